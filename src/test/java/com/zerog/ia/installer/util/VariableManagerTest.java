package com.zerog.ia.installer.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.encryption.JCEEncryption;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class VariableManagerTest {

    private static VariableManager managerOf(Installer installer) {
        VariableManager vm = new VariableManager();
        vm.initializeInstaller(installer);
        return vm;
    }

    @Test
    void substitutesThroughValuesAndDropsOrKeepsUnknownReferences() {
        Installer installer = new Installer();
        installer.getUnsubstitutableVariables().add("$RAW$");
        VariableManager vm = managerOf(installer);
        vm.setVariable("USER_INSTALL_DIR", "/opt/app");
        vm.setVariable("$BIN$", "$USER_INSTALL_DIR$/bin");
        vm.setVariable("RAW", "$USER_INSTALL_DIR$/raw");

        assertEquals("/opt/app/bin/run  end", vm.substitute("$BIN$/run $NOPE$ end"));
        assertEquals("/opt/app/bin/run $NOPE$ end", vm.substitute("$BIN$/run $NOPE$ end", false));
        // a lone $ is no reference; an unsubstitutable variable gives its value as it is
        assertEquals("cost $5 and $USER_INSTALL_DIR$/raw", vm.substitute("cost $5 and $RAW$"));
        // a variable that names itself ends
        vm.setVariable("LOOP", "$LOOP$!");
        assertTrue(vm.substitute("$LOOP$").endsWith("!"));
    }

    @Test
    void encryptedReplayVariableIsStoredAndWrittenEncrypted() {
        Installer installer = new Installer();
        // the project encrypts with JCE, under a key made as the build makes it
        installer.setUseJCEEncryption(true);
        installer.setEncryptionAlgorithm("AES");
        JCEEncryption.generateKey("AES");
        Vector replay = new Vector();
        replay.add(new ReplayVariable("$SECRET$", 4));
        installer.setReplayVariablesExcluded(replay);
        VariableManager vm = managerOf(installer);
        vm.setVariable("SECRET", "pw");

        assertEquals("pw", vm.getVariable("SECRET"));
        String stored = (String) vm.getEncryptedVariable("SECRET");
        assertNotEquals("pw", stored);
        assertEquals("pw", vm.decryptEncryptedValue(stored));
        assertEquals(null, vm.decryptEncryptedValue("not encrypted"));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        vm.dump(new PrintStream(out, true));
        String dump = out.toString();
        assertTrue(dump.contains("SECRET=" + stored), dump);
        assertTrue(!vm.substituteForLog("p=$SECRET$", true).contains("pw"));
    }
}

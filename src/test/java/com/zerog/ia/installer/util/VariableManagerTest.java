package com.zerog.ia.installer.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zerog.ia.installer.Installer;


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
    }
}

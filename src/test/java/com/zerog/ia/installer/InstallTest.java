package com.zerog.ia.installer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zerog.ia.installer.util.VariableFacade;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.ProjectXmlLoader;

class InstallTest {

    @Test
    void variablesSubstitute() {
        VariableFacade v = VariableFacade.getInstance();
        v.setVariable("$APP$", "Demo");
        v.setVariable("USER_INSTALL_DIR", "/opt/$APP$");
        assertEquals("/opt/Demo/bin", v.substitute("$USER_INSTALL_DIR$/bin"));
        // unknown references are dropped; a lone $ or one around non-names stays
        assertEquals("x/y", v.substitute("x$NOT_SET_ANYWHERE$/y"));
        assertEquals("costs $5 or $ 6 $APP", v.substitute("costs $5 or $ 6 $APP"));
        v.setVariable("LOOP", "$LOOP$!");
        assertTrue(v.substitute("$LOOP$").endsWith("!"));
    }

    @Test
    void projectInstallsItsFiles(@TempDir Path dir) throws Exception {
        Installer installer = ProjectXmlLoader.loadProject(new File(InstallTest.class.getResource("/sample/sample.iap_xml").toURI()));
        installer.setVariable("USER_INSTALL_DIR", dir.resolve("$PRODUCT_NAME$").toString());

        installer.install();

        Path home = dir.resolve("SampleApp");
        assertEquals("Sample application.\nSee LICENSE.txt.\n", Files.readString(home.resolve("readme.txt")));
        assertTrue(Files.isRegularFile(home.resolve("LICENSE.txt")));
        assertTrue(Files.isRegularFile(home.resolve("bin/run.sh")));
    }
}

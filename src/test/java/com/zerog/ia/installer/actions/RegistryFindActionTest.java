package com.zerog.ia.installer.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zerog.ia.installer.Installers;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Find Component in Registry inside a real install: product A, installed silently, registers its
 * component in the product registry file (written by XMLRegistryImpl, with the top-level
 * components element the repository reader requires); the install of product B, whose
 * pre-install holds the action with that component's id, reads the file through the repository
 * reader, finds the component and sets the count, locations and versions variables.
 */
class RegistryFindActionTest {
    private static final String COMPONENT = "5f3c2b1a-0e9d-4c8b-a7f6-e5d4c3b2a190";

    @Test
    void findsTheComponentAnEarlierInstallRegistered(@TempDir Path dir) throws Exception {
        byte[] before = Installers.saveRegistry(Installers.REGISTRY);
        Path src = Files.createDirectories(dir.resolve("src"));
        Files.writeString(src.resolve("a.txt"), "a");
        String a = Installers.project("", "      <property name=\"uniqueId\">" + COMPONENT + "</property>\n"
            + "      <piece class=\"com.zerog.ia.installer.actions.InstallFile\">\n"
            + "        <property name=\"sourcePath\">" + src + "</property>\n"
            + "        <property name=\"sourceName\">a.txt</property>\n"
            + "        <property name=\"destinationFolder\">$USER_INSTALL_DIR$</property>\n"
            + "        <property name=\"destinationName\">a.txt</property>\n"
            + "      </piece>\n" + Installers.UNINSTALLER)
            // the install registers the components of the features of the set it installs
            .replace("  </piece>\n</project>", "    <piece class=\"com.zerog.ia.installer.InstallBundle\" id=\"f1\">\n"
                + "      <property name=\"bundleName\">Application</property>\n"
                + "      <installChild ref=\"1\"/>\n"
                + "      <installChild ref=\"u0\"/>\n"
                + "    </piece>\n"
                + "    <piece class=\"com.zerog.ia.installer.InstallSet\">\n"
                + "      <property name=\"installSetName\">Typical</property>\n"
                + "      <installChild ref=\"f1\"/>\n"
                + "    </piece>\n  </piece>\n</project>");
        String b = Installers.project("    <preInstall>\n"
            + "      <piece class=\"com.zerog.ia.installer.actions.RegistryFindAction\">\n"
            + "        <property name=\"componentUUID\">" + COMPONENT + "</property>\n"
            + "      </piece>\n"
            + "    </preInstall>\n", Installers.UNINSTALLER)
            .replace("4c0b3a52-8a0e-4f7e-9d35-2b1f0e6a7c12", "8d7e6f50-4a3b-4c2d-9e1f-0a9b8c7d6e5f");
        Path first = dir.resolve("a");
        Path second = dir.resolve("b");
        try {
            Installers.REGISTRY.delete();
            Path da = Files.createDirectories(dir.resolve("runA"));
            String out = Installers.install(da, Installers.jar(da, a), first);
            Path db = Files.createDirectories(dir.resolve("runB"));
            out += Installers.install(db, Installers.jar(db, b), second);
            Properties found = Installers.variables(second);
            assertEquals("1", found.getProperty("REG_COMPONENT_COUNT"), out + Files.readString(Installers.REGISTRY.toPath()));
            // the folder that holds the component's registered path (A's install folder)
            assertEquals(dir.toString(), found.getProperty("REG_COMPONENT_LOCATIONS"), out);
            assertEquals("1.0.0.0", found.getProperty("REG_COMPONENT_VERSIONS"), out);
        } finally {
            Installers.restoreRegistry(Installers.REGISTRY, before);
        }
    }
}

package com.zerog.ia.installer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Maintenance mode: a project that enables it (its maintModeConfigs) is built by the command-line
 * builder and installed silently; the installed uninstaller run with -repair puts a deleted file
 * of the installed feature back from the media the install kept, and still uninstalls it all.
 */
class MaintenanceModeTest {

    @Test
    void repairPutsBackADeletedFile(@TempDir Path dir) throws Exception {
        byte[] before = Installers.REGISTRY.exists() ? Files.readAllBytes(Installers.REGISTRY.toPath()) : null;
        // outside the folder the build runs in: the script names sources under it by $IA_PROJECT_DIR$
        Path src = Files.createTempDirectory("maintenance-src");
        Files.writeString(src.resolve("a.txt"), "a");
        String project = Installers.project("    <maintModeConfigs>\n"
            + "      <property name=\"maintModeSupportEnabled\">true</property>\n"
            + "      <property name=\"repairInstallsEnabled\">true</property>\n"
            + "    </maintModeConfigs>\n",
            "      <piece class=\"com.zerog.ia.installer.actions.InstallFile\">\n"
            + "        <property name=\"sourcePath\">" + src + "</property>\n"
            + "        <property name=\"sourceName\">a.txt</property>\n"
            + "        <property name=\"destinationFolder\">$USER_INSTALL_DIR$</property>\n"
            + "        <property name=\"destinationName\">a.txt</property>\n"
            + "      </piece>\n" + Installers.UNINSTALLER)
            .replace("  </piece>\n</project>", "    <piece class=\"com.zerog.ia.installer.InstallBundle\" id=\"f1\">\n"
                + "      <property name=\"bundleName\">Application</property>\n"
                + "      <installChild ref=\"1\"/>\n"
                + "      <installChild ref=\"u0\"/>\n"
                + "    </piece>\n"
                + "    <piece class=\"com.zerog.ia.installer.InstallSet\">\n"
                + "      <property name=\"installSetName\">Typical</property>\n"
                + "      <installChild ref=\"f1\"/>\n"
                + "    </piece>\n  </piece>\n</project>");
        Path target = dir.resolve("app");
        try {
            String out = Installers.install(dir, Installers.jar(dir, project), target);
            assertTrue(Files.isRegularFile(target.resolve("a.txt")), out);
            // the repair takes the file from the media the install kept (InstData/Resource1.zip), not from the build's source
            Files.delete(src.resolve("a.txt"));
            Files.delete(target.resolve("a.txt"));
            // run as its launcher's class path has it: the uninstaller and, for repair, the kept media
            out = Installers.run(dir, target, target.resolve("uninstaller.jar") + java.io.File.pathSeparator
                + target.resolve("InstData/Resource1.zip"), "com.zerog.ia.installer.Main", "-u", "-repair", "-i", "silent");
            assertTrue(Files.isRegularFile(target.resolve("a.txt")), out);
            assertEquals("a", Files.readString(target.resolve("a.txt")), out);
            // the repaired install is still removed by its uninstaller
            out = Installers.uninstall(dir, target);
            assertFalse(Files.exists(target.resolve("a.txt")), out);
            assertFalse(Files.exists(target.resolve("uninstaller.jar")), out);
        } finally {
            Files.deleteIfExists(src.resolve("a.txt"));
            Files.delete(src);
            if (before == null) {
                Installers.REGISTRY.delete();
            } else {
                Files.write(Installers.REGISTRY.toPath(), before);
            }
        }
    }
}

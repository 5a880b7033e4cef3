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
 * builder and installed silently; the installed uninstaller adds a feature with -add, and with
 * -repair puts deleted files of the installed and added features back from the media the install
 * kept, and still uninstalls it all; with repair turned off, -repair ends with its message and
 * exit code 6003.
 */
class MaintenanceModeTest {

    @Test
    void repairPutsBackDeletedFilesOfTheInstalledAndAddedFeatures(@TempDir Path dir) throws Exception {
        byte[] before = Installers.REGISTRY.exists() ? Files.readAllBytes(Installers.REGISTRY.toPath()) : null;
        // under the project's folder and the folder the installer runs in: the uninstaller's script
        // keeps the name the build packed the sources by
        Path src = Files.createDirectories(dir.resolve("build/src"));
        Files.writeString(src.resolve("a.txt"), "a");
        Files.writeString(src.resolve("b.txt"), "b");
        String project = project(src, true);
        Path target = dir.resolve("app");
        try {
            String out = Installers.install(dir, Installers.jar(dir, project), target);
            assertTrue(Files.isRegularFile(target.resolve("a.txt")), out);
            assertFalse(Files.exists(target.resolve("b.txt")), out);
            // run as its launcher's class path has it: the uninstaller and, for add and repair, the kept media
            String classPath = target.resolve("uninstaller.jar") + java.io.File.pathSeparator + target.resolve("InstData/Resource1.zip");
            out = Installers.run(dir, target, classPath, "com.zerog.ia.installer.Main", "-u", "-add", "-i", "silent", "-DCHOSEN_INSTALL_SET=Full");
            assertTrue(Files.isRegularFile(target.resolve("b.txt")), out);
            // the repair takes the files from the media the install kept (InstData/Resource1.zip), not from the build's source;
            // the added feature is among the installed ones the add saved (CHOSEN_INSTALL_FEATURE_LIST)
            for (String name : new String[] {"a.txt", "b.txt"}) {
                Files.delete(src.resolve(name));
                Files.delete(target.resolve(name));
            }
            out = Installers.run(dir, target, classPath, "com.zerog.ia.installer.Main", "-u", "-repair", "-i", "silent");
            assertEquals("a", Files.readString(target.resolve("a.txt")), out);
            assertEquals("b", Files.readString(target.resolve("b.txt")), out);
            // the repaired install is still removed by its uninstaller
            out = Installers.uninstall(dir, target);
            assertFalse(Files.exists(target.resolve("a.txt")), out);
            assertFalse(Files.exists(target.resolve("b.txt")), out);
            assertFalse(Files.exists(target.resolve("uninstaller.jar")), out);
        } finally {
            if (before == null) {
                Installers.REGISTRY.delete();
            } else {
                Files.write(Installers.REGISTRY.toPath(), before);
            }
        }
    }

    @Test
    void aDisabledRepairEndsWithItsMessageAndCode(@TempDir Path dir) throws Exception {
        byte[] before = Installers.REGISTRY.exists() ? Files.readAllBytes(Installers.REGISTRY.toPath()) : null;
        Path src = Files.createDirectories(dir.resolve("build/src"));
        Files.writeString(src.resolve("a.txt"), "a");
        Path target = dir.resolve("app");
        try {
            Installers.install(dir, Installers.jar(dir, project(src, false)), target);
            String out = Installers.run(dir, target, target.resolve("uninstaller.jar").toString(),
                "com.zerog.ia.installer.Main", "-u", "-repair", "-i", "silent");
            // showMaintConsoleSupportError: its message block, then exit 6003 (the low byte on Unix)
            assertEquals(6003 & 0xFF, Installers.exitCode, out);
            assertFalse(out.substring(out.lastIndexOf("=====")).contains("Exception"), out);
        } finally {
            if (before == null) {
                Installers.REGISTRY.delete();
            } else {
                Files.write(Installers.REGISTRY.toPath(), before);
            }
        }
    }

    /**
     * A project with maintenance mode (add on, repair on or off): the Typical set's feature installs a.txt
     * from src and the uninstaller, the Full set adds a feature that installs b.txt.
     */
    private static String project(Path src, boolean repair) {
        return Installers.project("    <maintModeConfigs>\n"
            + "      <property name=\"maintModeSupportEnabled\">true</property>\n"
            + "      <property name=\"addFeaturesEnabled\">true</property>\n"
            + "      <property name=\"repairInstallsEnabled\">" + repair + "</property>\n"
            + "    </maintModeConfigs>\n",
            "      <piece class=\"com.zerog.ia.installer.actions.InstallFile\">\n"
            + "        <property name=\"sourcePath\">" + src + "</property>\n"
            + "        <property name=\"sourceName\">a.txt</property>\n"
            + "        <property name=\"destinationFolder\">$USER_INSTALL_DIR$</property>\n"
            + "        <property name=\"destinationName\">a.txt</property>\n"
            + "      </piece>\n" + Installers.UNINSTALLER)
            .replace("  </piece>\n</project>", "    <piece class=\"com.zerog.ia.installer.InstallComponent\" id=\"2\">\n"
                + "      <property name=\"componentName\">Extra</property>\n"
                + "      <piece class=\"com.zerog.ia.installer.actions.InstallFile\">\n"
                + "        <property name=\"sourcePath\">" + src + "</property>\n"
                + "        <property name=\"sourceName\">b.txt</property>\n"
                + "        <property name=\"destinationFolder\">$USER_INSTALL_DIR$</property>\n"
                + "        <property name=\"destinationName\">b.txt</property>\n"
                + "      </piece>\n"
                + "    </piece>\n"
                + "    <piece class=\"com.zerog.ia.installer.InstallBundle\" id=\"f1\">\n"
                + "      <property name=\"bundleName\">Application</property>\n"
                + "      <property name=\"shortName\">app</property>\n"
                + "      <installChild ref=\"1\"/>\n"
                + "      <installChild ref=\"u0\"/>\n"
                + "    </piece>\n"
                + "    <piece class=\"com.zerog.ia.installer.InstallSet\">\n"
                + "      <property name=\"installSetName\">Typical</property>\n"
                + "      <installChild ref=\"f1\"/>\n"
                + "    </piece>\n"
                + "    <piece class=\"com.zerog.ia.installer.InstallBundle\" id=\"f2\">\n"
                + "      <property name=\"bundleName\">Extras</property>\n"
                + "      <property name=\"shortName\">extra</property>\n"
                + "      <installChild ref=\"2\"/>\n"
                + "    </piece>\n"
                + "    <piece class=\"com.zerog.ia.installer.InstallSet\">\n"
                + "      <property name=\"installSetName\">Full</property>\n"
                + "      <installChild ref=\"f1\"/>\n"
                + "      <installChild ref=\"f2\"/>\n"
                + "    </piece>\n  </piece>\n</project>");
    }
}

package com.zerog.ia.installer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs a built installer the way its launcher does (unnamed.install, in its own JVM) on a
 * one-file project, in silent and in console mode, and checks that the file ends up in the install
 * folder given by the response file or typed at the console.
 */
class SilentInstallTest {

    private static String script(Path source, String preInstall, String componentExtra) {
        return Installers.project("    <variable name=\"USER_INSTALL_DIR\">/nonexistent/offered</variable>\n" + preInstall,
            componentExtra
            + "      <piece class=\"com.zerog.ia.installer.actions.InstallFile\" id=\"2\">\n"
            + "        <property name=\"sourcePath\">" + source + "</property>\n"
            + "        <property name=\"sourceName\">readme.txt</property>\n"
            + "        <property name=\"destinationFolder\">$USER_INSTALL_DIR$</property>\n"
            + "        <property name=\"destinationName\">readme.txt</property>\n"
            + "      </piece>\n");
    }

    /** The installer jar (Installers.jar) of the one-file project. */
    private static File installerJar(Path dir, String preInstall) throws Exception {
        return installerJar(dir, preInstall, "");
    }

    private static File installerJar(Path dir, String preInstall, String componentExtra) throws Exception {
        Path source = Files.createDirectories(dir.resolve("payload"));
        Files.writeString(source.resolve("readme.txt"), "hello");
        return Installers.jar(dir, script(source, preInstall, componentExtra));
    }

    /** Runs unnamed.install with the arguments and the console input; returns its output. */
    private static String run(Path dir, File jar, String input, String... args) throws Exception {
        return Installers.console(dir, dir, input, jar.getPath(), "unnamed.install", args);
    }

    @Test
    void silentInstallCopiesTheProjectFiles(@TempDir Path dir) throws Exception {
        Path target = dir.resolve("target");
        String out = Installers.install(dir, installerJar(dir, ""), target);
        assertEquals("hello", Files.readString(target.resolve("readme.txt")), out);
    }

    /** The text install log keeps its sections in order: header and creator before the command line's properties. */
    @Test
    void silentInstallLogStartsWithItsHeader(@TempDir Path dir) throws Exception {
        Path target = dir.resolve("target");
        String out = Installers.install(dir, installerJar(dir, ""), target);
        int at = out.indexOf("final log file name=");
        assertTrue(at >= 0, out);
        String log = Files.readString(Path.of(out.substring(at + 20).split("\\R")[0].trim()));
        assertTrue(log.startsWith("Installation Log for Sample"), log);
        assertTrue(log.indexOf("Installed by:") < log.indexOf("Free Memory:"), log);
    }

    @Test
    void consoleInstallAsksForTheFolderUntilItCanBeUsed(@TempDir Path dir) throws Exception {
        String preInstall = "    <preInstall><piece class=\"com.zerog.ia.installer.actions.InstallDirActionConsole\" id=\"10\"/></preInstall>\n"
            + "    <postInstall><piece class=\"com.zerog.ia.installer.actions.InstallCompleteActionConsole\" id=\"11\"/></postInstall>\n";
        Path chosen = dir.resolve("chosen");
        Path aFile = Files.writeString(dir.resolve("a-file"), "");
        // a relative folder and an existing file are refused and asked again
        String out = run(dir, installerJar(dir, preInstall), "relative/dir\n" + aFile + "\n" + chosen + "\n", "-i", "console");
        assertEquals(3, out.split("Where would you like to install\\?", -1).length - 1, out);
        assertFalse(Files.exists(dir.resolve("relative")), out);
        assertEquals("hello", Files.readString(chosen.resolve("readme.txt")), out);
        assertTrue(out.contains("Sample has been successfully installed to:") && out.contains(chosen.toString()), out);
    }

    @Test
    void consoleAnswersRecordedWithRReplaySilently(@TempDir Path dir) throws Exception {
        Path chosen = dir.resolve("chosen");
        // the project offers chosen as the folder, which an empty answer keeps
        String preInstall = "    <variable name=\"USER_INSTALL_DIR\">" + chosen + "</variable>\n"
            + "    <preInstall><piece class=\"com.zerog.ia.installer.actions.InstallDirActionConsole\" id=\"10\"/></preInstall>\n";
        File jar = installerJar(dir, preInstall);
        // a bare file name is written to the folder the installer runs in
        String out = run(dir, jar, "\n", "-i", "console", "-r", "recorded.properties");
        Path recorded = dir.resolve("recorded.properties");
        assertTrue(Files.isRegularFile(recorded), out);
        Files.delete(chosen.resolve("readme.txt"));
        out = run(dir, jar, "", "-i", "silent", "-f", recorded.toString());
        assertEquals("hello", Files.readString(chosen.resolve("readme.txt")), out + Files.readString(recorded));
    }

    /** A -f file that is not there leaves the installer.properties of the folder the installer runs from. */
    @Test
    void missingResponseFileFallsBackToTheFoldersInstallerProperties(@TempDir Path dir) throws Exception {
        Path target = dir.resolve("target");
        Files.writeString(dir.resolve("installer.properties"), "USER_INSTALL_DIR=" + target + "\n");
        String out = run(dir, installerJar(dir, ""), "", "-i", "silent", "-f", "missing.properties");
        assertEquals("hello", Files.readString(target.resolve("readme.txt")), out);
    }

    /** Install i5/OS Files signs on to the IBM i its variable names; where none answers (127.0.0.1) the connection's error ends it. */
    @Test
    void i5OSFilesEndWithTheConnectionsErrorWhereNoIBMiAnswers(@TempDir Path dir) throws Exception {
        String i5 = "      <piece class=\"com.zerog.ia.installer.iseries.i5OSFiles\">\n"
            + "        <property name=\"sourceFileDir\">" + dir + "</property>\n"
            + "        <property name=\"targetDirectory\">/home/app</property>\n"
            + "      </piece>\n";
        String out = Installers.install(dir, installerJar(dir, "", i5), dir.resolve("target"), "ia_signon_i5OS=127.0.0.1;user;secret");
        assertTrue(out.contains("java.net.ConnectException") && out.contains("Error: Install i5/OS Files"), out);
    }

    /**
     * Expand Archive and Expand Tar Archive take the archives packed with the installer from its
     * own media, and so does the update client; Create Shortcut links to the file its target action installs; the NT service
     * steps load and, off Windows, do nothing.
     */
    @Test
    void builtInstallerExpandsItsArchivesAndLinksTheInstalledFile(@TempDir Path dir) throws Exception {
        Path archives = Files.createDirectories(dir.resolve("archives"));
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(Files.newOutputStream(archives.resolve("bundle.zip")))) {
            zip.putNextEntry(new java.util.zip.ZipEntry("docs/guide.txt"));
            zip.write("zip".getBytes());
        }
        try (org.apache.commons.compress.archivers.tar.TarArchiveOutputStream tar = new org.apache.commons.compress.archivers.tar.TarArchiveOutputStream(
                new org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream(Files.newOutputStream(archives.resolve("bundle.tar.gz"))))) {
            org.apache.commons.compress.archivers.tar.TarArchiveEntry entry = new org.apache.commons.compress.archivers.tar.TarArchiveEntry("docs/guide.txt");
            entry.setSize(3);
            tar.putArchiveEntry(entry);
            tar.write("tar".getBytes());
            tar.closeArchiveEntry();
        }
        Files.writeString(archives.resolve("client.sh"), "client");
        String expand = "      <piece class=\"com.zerog.ia.installer.actions.%s\">\n"
            + "        <property name=\"sourcePath\">" + archives + "</property>\n"
            + "        <property name=\"sourceName\">%s</property>\n"
            + "        <property name=\"destinationFolder\">$USER_INSTALL_DIR$</property>\n"
            + "        <property name=\"destinationName\">%s</property>\n"
            + "      </piece>\n";
        String extra = String.format(expand, "ExpandFile", "bundle.zip", "zip") + String.format(expand, "ExpandTarArchive", "bundle.tar.gz", "tar")
            + "      <piece class=\"com.zerog.ia.installer.actions.CreateShortcut\">\n"
            + "        <property name=\"destinationFolder\">$USER_INSTALL_DIR$</property>\n"
            + "        <property name=\"destinationName\">readme-link</property>\n"
            + "        <property name=\"useInstalledFile\">true</property>\n"
            + "        <property name=\"targetAction\">2</property>\n"
            + "      </piece>\n"
            + "      <piece class=\"com.zerog.ia.installer.actions.PowerUpdateClient\">\n"
            + "        <property name=\"unixSourcePath\">" + archives + "</property>\n"
            + "        <property name=\"unixSourceName\">client.sh</property>\n"
            + "        <property name=\"destinationFolder\">$USER_INSTALL_DIR$</property>\n"
            + "      </piece>\n"
            + "      <piece class=\"com.zerog.ia.installer.actions.InstallNTService\"/>\n"
            + "      <piece class=\"com.zerog.ia.installer.actions.NTServiceController\"/>\n";
        File jar = installerJar(dir, "", extra);
        // the archives are no longer where the build found them
        Files.delete(archives.resolve("bundle.zip"));
        Files.delete(archives.resolve("bundle.tar.gz"));
        Files.delete(archives.resolve("client.sh"));
        Path target = dir.resolve("target");
        String out = Installers.install(dir, jar, target);
        assertEquals(0, Installers.exitCode, out);
        assertEquals("zip", Files.readString(target.resolve("zip/docs/guide.txt")), out);
        assertEquals("tar", Files.readString(target.resolve("tar/docs/guide.txt")), out);
        assertEquals(target.resolve("readme.txt"), Files.readSymbolicLink(target.resolve("readme-link")), out);
        assertEquals("client", Files.readString(target.resolve("client.sh")), out);
    }

    /** The install folders of this test's product that the product registry file lists. */
    private static List<String> registeredLocations(File registry) {
        unnamed.RegistryManager manager = unnamed.RegistryManager.getInstance();
        manager.loadRegistryFrom(registry.getPath(), true);
        List<String> locations = new ArrayList<>();
        for (Object p : java.util.Collections.list(manager.getProducts())) {
            if (((unnamed.IProductDescriptor) p).getUuid().toString().equals("4c0b3a52-8a0e-4f7e-9d35-2b1f0e6a7c12")) {
                locations.add(((unnamed.IProductDescriptor) p).getInstallationPath());
            }
        }
        return locations;
    }

    @Test
    void silentUninstallRemovesWhatTheInstallPut(@TempDir Path dir) throws Exception {
        // the install registers the product in the system registry: /var when it can be written,
        // else the (child's) user home; what the registry held before is put back afterwards
        File registry = Installers.registryFile(dir);
        byte[] before = Installers.saveRegistry(registry);
        Path target = dir.resolve("target");
        try {
            String folder = "      <piece class=\"com.zerog.ia.installer.actions.InstallDirectory\">\n"
                + "        <property name=\"destinationFolder\">$USER_INSTALL_DIR$</property>\n"
                + "        <property name=\"destinationName\">data</property>\n"
                + "      </piece>\n";
            String out = Installers.install(dir, installerJar(dir, "", Installers.UNINSTALLER + folder), target);
            assertTrue(Files.isRegularFile(target.resolve("readme.txt")), out);
            assertTrue(Files.isDirectory(target.resolve("data")), out);
            // the install log goes to the uninstaller's folder
            File[] logs = target.resolve("Logs").toFile().listFiles();
            assertTrue(logs != null && logs.length == 1 && logs[0].getName().contains("_Install_"), out);
            // the install log's action lines (folder, uninstaller) come out as texts, not resource keys
            assertFalse(out.contains("Installer.installLog."), out);
            // Install Uninstaller: the uninstaller's jar holding the serialized project
            try (java.util.zip.ZipFile jar = new java.util.zip.ZipFile(target.resolve("uninstaller.jar").toFile())) {
                assertTrue(jar.getEntry("InstallScript.iap_xml") != null, out);
            }
            assertTrue(registeredLocations(registry).contains(target.toString()), out);
            // the project's strings in its input language, which the build wrote (locales/custom_en), are read
            assertFalse(out.contains("locales/custom_en"), out);

            out = Installers.uninstall(dir, target);
            assertFalse(out.contains("locales/custom_en"), out);
            assertFalse(Files.exists(target.resolve("readme.txt")), out);
            assertFalse(Files.exists(target.resolve("uninstaller.jar")), out);
            // Create Folder's folder and the install log are removed too
            assertFalse(Files.exists(target.resolve("data")), out);
            assertFalse(logs[0].exists(), out);
            assertFalse(registeredLocations(registry).contains(target.toString()), out);
        } finally {
            Installers.restoreRegistry(registry, before);
        }
    }

    /** Installed twice into one folder, the product is registered once, so its uninstall leaves it unregistered. */
    @Test
    void reinstallIntoTheSameFolderIsRegisteredOnce(@TempDir Path dir) throws Exception {
        File registry = Installers.registryFile(dir);
        byte[] before = Installers.saveRegistry(registry);
        Path target = dir.resolve("target");
        try {
            File jar = installerJar(dir, "", Installers.UNINSTALLER);
            Installers.install(dir, jar, target);
            String out = Installers.install(dir, jar, target);
            assertEquals(1, java.util.Collections.frequency(registeredLocations(registry), target.toString()), out);
            out = Installers.uninstall(dir, target);
            assertFalse(registeredLocations(registry).contains(target.toString()), out);
        } finally {
            Installers.restoreRegistry(registry, before);
        }
    }
}

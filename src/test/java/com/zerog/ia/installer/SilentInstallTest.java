package com.zerog.ia.installer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs a built installer the way its launcher does (unnamed.install, in its own JVM) on a
 * one-file project, in silent and in console mode, and checks that the file ends up in the install
 * folder given by the response file or typed at the console.
 */
class SilentInstallTest {

    private static String script(Path source, String preInstall) {
        return script(source, preInstall, "");
    }

    private static String script(Path source, String preInstall, String componentExtra) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<project version=\"1\">\n"
            + "  <piece class=\"com.zerog.ia.installer.Installer\" id=\"0\">\n"
            + "    <property name=\"installerName\">Sample</property>\n"
            + "    <info><property name=\"productName\">Sample</property>"
            + "<property name=\"productID\">4c0b3a52-8a0e-4f7e-9d35-2b1f0e6a7c12</property></info>\n"
            + "    <variable name=\"PRODUCT_NAME\">Sample</variable>\n"
            + "    <variable name=\"USER_INSTALL_DIR\">/nonexistent/offered</variable>\n"
            + preInstall
            + "    <piece class=\"com.zerog.ia.installer.InstallComponent\" id=\"1\">\n"
            + "      <property name=\"componentName\">Core</property>\n"
            + componentExtra
            + "      <piece class=\"com.zerog.ia.installer.actions.InstallFile\" id=\"2\">\n"
            + "        <property name=\"sourcePath\">" + source + "</property>\n"
            + "        <property name=\"sourceName\">readme.txt</property>\n"
            + "        <property name=\"destinationFolder\">$USER_INSTALL_DIR$</property>\n"
            + "        <property name=\"destinationName\">readme.txt</property>\n"
            + "      </piece>\n"
            + "    </piece>\n"
            + "  </piece>\n"
            + "</project>\n";
    }

    /** The installer jar: preinstaller.properties, the install script and a manifest. */
    private static File installerJar(Path dir, String preInstall) throws Exception {
        return installerJar(dir, preInstall, "");
    }

    private static File installerJar(Path dir, String preInstall, String componentExtra) throws Exception {
        Path source = Files.createDirectories(dir.resolve("payload"));
        Files.writeString(source.resolve("readme.txt"), "hello");
        File jar = dir.resolve("installer.jar").toFile();
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest)) {
            out.putNextEntry(new ZipEntry("preinstaller.properties"));
            out.write("DefaultLanguage=en\nLocales=en\nProductName=Sample\nInstallerTitle=Sample\n".getBytes(StandardCharsets.ISO_8859_1));
            out.putNextEntry(new ZipEntry("InstallScript.iap_xml"));
            out.write(script(source, preInstall, componentExtra).getBytes(StandardCharsets.UTF_8));
        }
        return jar;
    }

    /** Runs unnamed.install with the arguments and the console input; returns its output. */
    private static String run(Path dir, File jar, String input, String... args) throws Exception {
        return run(dir, dir, jar.getPath(), "unnamed.install", input, args);
    }

    /** Runs the main class with the class path entries before the test's own, in the folder cwd. */
    private static String run(Path dir, Path cwd, String classPathFirst, String mainClass, String input, String... args) throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        List<String> command = new ArrayList<>(Arrays.asList(java, "-Djava.awt.headless=true", "-Drelaunched=true",
            // the install log of a project without an uninstaller goes to the user's home
            "-Duser.home=" + dir, "-cp", classPathFirst + File.pathSeparator + System.getProperty("java.class.path"), mainClass));
        command.addAll(Arrays.asList(args));
        ProcessBuilder pb = new ProcessBuilder(command);
        pb.directory(cwd.toFile());
        pb.redirectErrorStream(true);
        pb.redirectOutput(dir.resolve("out.txt").toFile());
        Path in = dir.resolve("in.txt");
        Files.writeString(in, input);
        pb.redirectInput(in.toFile());
        Process process = pb.start();
        assertTrue(process.waitFor(120, TimeUnit.SECONDS), "installer did not finish");
        return Files.readString(dir.resolve("out.txt"));
    }

    @Test
    void silentInstallCopiesTheProjectFiles(@TempDir Path dir) throws Exception {
        Path target = dir.resolve("target");
        Path response = dir.resolve("installer.properties");
        Files.writeString(response, "USER_INSTALL_DIR=" + target.toString().replace("\\", "\\\\") + "\n");
        String out = run(dir, installerJar(dir, ""), "", "-i", "silent", "-f", response.toString());
        assertEquals("hello", Files.readString(target.resolve("readme.txt")), out);
    }

    @Test
    void consoleInstallAsksForTheFolderUntilItCanBeUsed(@TempDir Path dir) throws Exception {
        String preInstall = "    <preInstall><piece class=\"com.zerog.ia.installer.actions.InstallDirActionConsole\" id=\"10\"/></preInstall>\n";
        Path chosen = dir.resolve("chosen");
        String out = run(dir, installerJar(dir, preInstall), "relative/dir\n" + chosen + "\n", "-i", "console");
        assertTrue(out.contains("Where would you like to install?"), out);
        assertFalse(Files.exists(dir.resolve("relative")), out);
        assertEquals("hello", Files.readString(chosen.resolve("readme.txt")), out);
    }

    /** The program's classes as a built installer carries them (IAClasses.zip), for the uninstaller it writes. */
    private static File classesZip(Path dir) throws Exception {
        Path classes = Path.of(LifeCycleManager.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        File zip = dir.resolve("IAClasses.zip").toFile();
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new FileOutputStream(zip));
                java.util.stream.Stream<Path> files = Files.walk(classes)) {
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                out.putNextEntry(new ZipEntry(classes.relativize(f).toString().replace(File.separatorChar, '/')));
                Files.copy(f, out);
            }
        }
        return zip;
    }

    @Test
    void consoleAnswersRecordedWithRReplaySilently(@TempDir Path dir) throws Exception {
        String preInstall = "    <preInstall><piece class=\"com.zerog.ia.installer.actions.InstallDirActionConsole\" id=\"10\"/></preInstall>\n";
        File jar = installerJar(dir, preInstall);
        Path chosen = dir.resolve("chosen");
        // a bare file name is written to the folder the installer runs in
        String out = run(dir, jar, chosen + "\n", "-i", "console", "-r", "recorded.properties");
        Path recorded = dir.resolve("recorded.properties");
        assertTrue(Files.isRegularFile(recorded), out);
        Files.delete(chosen.resolve("readme.txt"));
        out = run(dir, jar, "", "-i", "silent", "-f", recorded.toString());
        assertEquals("hello", Files.readString(chosen.resolve("readme.txt")), out + Files.readString(recorded));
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
        File registry = unnamed.RegistryManager.getSystemRegistryFile();
        if (!registry.getParent().equals("/var")) {
            registry = dir.resolve(unnamed.RegistryManager.REGISTRY_FILE_NAME).toFile();
        }
        byte[] before = registry.exists() ? Files.readAllBytes(registry.toPath()) : null;
        String uninstaller = "      <installChild ref=\"3\"/>\n"
            + "      <piece class=\"com.zerog.ia.installer.GhostDirectory\" id=\"4\">\n"
            + "        <property name=\"destinationFolder\">155</property>\n"
            + "        <piece class=\"com.zerog.ia.installer.actions.InstallUninstaller\" id=\"3\">\n"
            + "          <property name=\"destinationName\">Uninstall</property>\n"
            + "        </piece>\n"
            + "      </piece>\n";
        Path target = dir.resolve("target");
        Path response = dir.resolve("installer.properties");
        Files.writeString(response, "USER_INSTALL_DIR=" + target.toString().replace("\\", "\\\\") + "\n");
        try {
            File jar = installerJar(dir, "", uninstaller);
            String out = run(dir, dir, classesZip(dir) + File.pathSeparator + jar, "unnamed.install", "", "-i", "silent", "-f", response.toString());
            assertTrue(Files.isRegularFile(target.resolve("readme.txt")), out);
            assertTrue(Files.isRegularFile(target.resolve("uninstaller.jar")), out);
            assertTrue(registeredLocations(registry).contains(target.toString()), out);

            out = run(dir, target, target.resolve("uninstaller.jar").toString(), "com.zerog.ia.installer.Main", "", "-u", "-i", "silent");
            assertFalse(Files.exists(target.resolve("readme.txt")), out);
            assertFalse(Files.exists(target.resolve("uninstaller.jar")), out);
            assertFalse(registeredLocations(registry).contains(target.toString()), out);
        } finally {
            if (before != null) {
                Files.write(registry.toPath(), before);
            } else {
                registry.delete();
            }
        }
    }
}

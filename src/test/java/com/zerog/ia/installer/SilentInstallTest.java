package com.zerog.ia.installer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs a built installer the way its launcher does (unnamed.install -i silent, in its own JVM) and
 * checks that the files of its project end up in the install folder the response file names.
 */
class SilentInstallTest {

    @Test
    void silentInstallCopiesTheProjectFiles(@TempDir Path dir) throws Exception {
        Path source = Files.createDirectories(dir.resolve("payload"));
        Files.writeString(source.resolve("readme.txt"), "hello");
        Path target = dir.resolve("target");
        String script = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<project version=\"1\">\n"
            + "  <piece class=\"com.zerog.ia.installer.Installer\" id=\"0\">\n"
            + "    <property name=\"installerName\">Silent Sample</property>\n"
            + "    <info><property name=\"productName\">SilentSample</property>"
            + "<property name=\"productID\">4c0b3a52-8a0e-4f7e-9d35-2b1f0e6a7c12</property></info>\n"
            + "    <variable name=\"PRODUCT_NAME\">SilentSample</variable>\n"
            + "    <piece class=\"com.zerog.ia.installer.InstallComponent\" id=\"1\">\n"
            + "      <property name=\"componentName\">Core</property>\n"
            + "      <piece class=\"com.zerog.ia.installer.actions.InstallFile\" id=\"2\">\n"
            + "        <property name=\"sourcePath\">" + source + "</property>\n"
            + "        <property name=\"sourceName\">readme.txt</property>\n"
            + "        <property name=\"destinationFolder\">$USER_INSTALL_DIR$</property>\n"
            + "        <property name=\"destinationName\">readme.txt</property>\n"
            + "      </piece>\n"
            + "    </piece>\n"
            + "  </piece>\n"
            + "</project>\n";
        File jar = dir.resolve("installer.jar").toFile();
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest)) {
            out.putNextEntry(new ZipEntry("preinstaller.properties"));
            out.write("DefaultLanguage=en\nLocales=en\nProductName=SilentSample\nInstallerTitle=Silent Sample\n".getBytes(StandardCharsets.ISO_8859_1));
            out.putNextEntry(new ZipEntry("InstallScript.iap_xml"));
            out.write(script.getBytes(StandardCharsets.UTF_8));
        }
        Path response = dir.resolve("installer.properties");
        Files.writeString(response, "USER_INSTALL_DIR=" + target.toString().replace("\\", "\\\\") + "\n");

        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // the install log of a project without an uninstaller goes to the user's home
        ProcessBuilder pb = new ProcessBuilder(java, "-Djava.awt.headless=true", "-Drelaunched=true", "-Duser.home=" + dir,
            "-cp", System.getProperty("java.class.path") + File.pathSeparator + jar,
            "unnamed.install", "-i", "silent", "-f", response.toString());
        pb.directory(dir.toFile());
        pb.redirectErrorStream(true);
        pb.redirectOutput(dir.resolve("out.txt").toFile());
        Process process = pb.start();
        assertTrue(process.waitFor(120, TimeUnit.SECONDS), "installer did not finish");
        assertEquals("hello", Files.readString(target.resolve("readme.txt")), Files.readString(dir.resolve("out.txt")));
    }
}

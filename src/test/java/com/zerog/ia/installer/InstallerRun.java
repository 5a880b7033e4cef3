package com.zerog.ia.installer;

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
import java.util.zip.ZipOutputStream;

/**
 * Test helper: makes a one-project installer jar (preinstaller.properties + InstallScript.iap_xml,
 * as SilentInstallTest does) and runs it through unnamed.install in a child JVM.
 */
final class InstallerRun {

    private InstallerRun() {
    }

    /** A project: Installer piece with the product name and id, the given body inside it. */
    static String project(String name, String productId, String body) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<project version=\"1\">\n"
            + "  <piece class=\"com.zerog.ia.installer.Installer\" id=\"0\">\n"
            + "    <property name=\"installerName\">" + name + "</property>\n"
            + "    <info><property name=\"productName\">" + name + "</property>"
            + "<property name=\"productID\">" + productId + "</property></info>\n"
            + "    <variable name=\"PRODUCT_NAME\">" + name + "</variable>\n"
            + body + "  </piece>\n</project>\n";
    }

    /** The installer jar dir/jarName holding the project. */
    static File jar(Path dir, String jarName, String project) throws Exception {
        File jar = dir.resolve(jarName).toFile();
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest)) {
            out.putNextEntry(new ZipEntry("preinstaller.properties"));
            out.write("DefaultLanguage=en\nLocales=en\nProductName=Sample\nInstallerTitle=Sample\n".getBytes(StandardCharsets.ISO_8859_1));
            out.putNextEntry(new ZipEntry("InstallScript.iap_xml"));
            out.write(project.getBytes(StandardCharsets.UTF_8));
        }
        return jar;
    }

    /** The program's classes as a built installer carries them (IAClasses.zip), made once in dir. */
    static File classesZip(Path dir) throws Exception {
        File zip = dir.resolve("IAClasses.zip").toFile();
        if (zip.isFile()) {
            return zip;
        }
        Path classes = Path.of(LifeCycleManager.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
                java.util.stream.Stream<Path> files = Files.walk(classes)) {
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                out.putNextEntry(new ZipEntry(classes.relativize(f).toString().replace(File.separatorChar, '/')));
                Files.copy(f, out);
            }
        }
        return zip;
    }

    /** Runs the main class in cwd with the entries before the test's class path; returns exit code and output. */
    static Result run(Path dir, Path cwd, String classPathFirst, String mainClass, String input, String... args) throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        List<String> command = new ArrayList<>(Arrays.asList(java, "-Djava.awt.headless=true", "-Drelaunched=true",
            "-Duser.home=" + dir, "-cp", classPathFirst + File.pathSeparator + System.getProperty("java.class.path"), mainClass));
        command.addAll(Arrays.asList(args));
        ProcessBuilder pb = new ProcessBuilder(command);
        pb.directory(cwd.toFile());
        pb.redirectErrorStream(true);
        Path out = Files.createTempFile(dir, "out", ".txt");
        pb.redirectOutput(out.toFile());
        Path in = Files.createTempFile(dir, "in", ".txt");
        Files.writeString(in, input);
        pb.redirectInput(in.toFile());
        Process process = pb.start();
        boolean done = process.waitFor(120, TimeUnit.SECONDS);
        if (!done) {
            process.destroyForcibly();
        }
        assertTrue(done, "installer did not finish: " + Files.readString(out));
        return new Result(process.exitValue(), Files.readString(out));
    }

    /** Exit code and output of a run. */
    static final class Result {
        final int exit;
        final String out;

        Result(int exit, String out) {
            this.exit = exit;
            this.out = out;
        }

        @Override
        public String toString() {
            return "exit " + exit + "\n" + out;
        }
    }
}

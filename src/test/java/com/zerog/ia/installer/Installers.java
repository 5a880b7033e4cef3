package com.zerog.ia.installer;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Test helper: a project built into an installer jar by the command-line builder, installed
 * silently by unnamed.install in a child JVM, and uninstalled by the uninstaller it wrote.
 */
public final class Installers {
    /** The system registry the uninstaller writes where /var can be written. */
    public static final File REGISTRY = new File("/var/.com.zerog.registry.xml");

    /** An Install Uninstaller action in the install folder, for a component's body. */
    public static final String UNINSTALLER = "      <installChild ref=\"u1\"/>\n"
        + "      <piece class=\"com.zerog.ia.installer.GhostDirectory\">\n"
        + "        <property name=\"destinationFolder\">155</property>\n"
        + "        <piece class=\"com.zerog.ia.installer.actions.InstallUninstaller\" id=\"u1\">\n"
        + "          <property name=\"destinationName\">Uninstall</property>\n"
        + "        </piece>\n"
        + "      </piece>\n";

    private Installers() {
    }

    /**
     * A project: the variables and action lists (head), and one component holding body; an
     * UNINSTALLER in body goes, as the designer places it, into a component of its own that the
     * builder accepts as the uninstaller's (short name Uninstall_ZG-IA).
     */
    public static String project(String head, String body) {
        String uninstaller = !body.contains(UNINSTALLER) ? ""
            : "    <piece class=\"com.zerog.ia.installer.InstallComponent\" id=\"u0\">\n"
            + "      <property name=\"componentName\">Uninstall</property>\n"
            + "      <property name=\"shortName\">Uninstall_ZG-IA</property>\n" + UNINSTALLER + "    </piece>\n";
        body = body.replace(UNINSTALLER, "");
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<project version=\"1\">\n"
            + "  <piece class=\"com.zerog.ia.installer.Installer\" id=\"0\">\n"
            + "    <property name=\"installerName\">Sample</property>\n"
            + "    <info><property name=\"productName\">Sample</property>"
            + "<property name=\"productID\">4c0b3a52-8a0e-4f7e-9d35-2b1f0e6a7c12</property></info>\n"
            + "    <variable name=\"PRODUCT_NAME\">Sample</variable>\n"
            + head
            + "    <piece class=\"com.zerog.ia.installer.InstallComponent\" id=\"1\">\n"
            + "      <property name=\"componentName\">Core</property>\n"
            + body
            + "    </piece>\n"
            + uninstaller
            + "  </piece>\n"
            + "</project>\n";
    }

    /**
     * The installer the command-line builder makes of the project (Java target of a "Default"
     * configuration, added when the project has none), written to dir/installer.jar. Each custom-code
     * jar is named, as a project names it, by the custom actions and rules whose class it holds; the
     * builder merges its entries in and keeps the uninstall actions' code as uninstallerCustomCode.jar.
     */
    public static File jar(Path dir, String project, File... customCode) throws Exception {
        if (!project.contains("<buildConfiguration>")) {
            project = project.replaceFirst("(<piece class=\"com\\.zerog\\.ia\\.installer\\.Installer\"[^>]*>\n)",
                "$1    <buildConfiguration><property name=\"name\">Default</property></buildConfiguration>\n");
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("<property name=\"clientClassFullName\">([^<]+)</property>").matcher(project);
        StringBuilder named = new StringBuilder();
        while (m.find()) {
            String replacement = m.group();
            for (File code : customCode) {
                try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(code)) {
                    if (zip.getEntry(m.group(1).replace('.', '/') + ".class") != null) {
                        replacement += "<property name=\"resourcePath\">" + code.getAbsoluteFile().getParent() + File.separator
                            + "</property><property name=\"resourceName\">" + code.getName() + "</property>";
                        break;
                    }
                }
            }
            m.appendReplacement(named, java.util.regex.Matcher.quoteReplacement(replacement));
        }
        m.appendTail(named);
        Path projectFile = Files.createDirectories(dir.resolve("build")).resolve("installer.iap_xml");
        Files.writeString(projectFile, named);
        String[] result = build(dir, projectFile, "Default", "+j");
        String out = result[1];
        org.junit.jupiter.api.Assertions.assertEquals("0", result[0], out);
        Path built = dir.resolve("build/installer_Build_Output/Default/Web_Installers/Java/install.jar");
        assertTrue(Files.isRegularFile(built), out);
        return Files.copy(built, dir.resolve("installer.jar"), java.nio.file.StandardCopyOption.REPLACE_EXISTING).toFile();
    }

    /**
     * Builds the project file's configuration with the + flags in a child JVM (in dir, its output in
     * dir/build.txt) by the steps of the command-line build after its edition check
     * (unnamed.CommandLineBuildTest's main), with the builder's resource folder on the class path as
     * the designer has it; a -Dname=value flag is a setting of the build's JVM. Returns the build's
     * exit code and output.
     */
    public static String[] build(Path dir, Path projectFile, String config, String... flags) throws Exception {
        Path resources = Path.of(Installer.class.getProtectionDomain().getCodeSource().getLocation().toURI()).resolveSibling("resource");
        List<String> command = new ArrayList<>(Arrays.asList(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
            "-Djava.awt.headless=true", "-Duser.home=" + dir, "-cp", System.getProperty("java.class.path") + File.pathSeparator + resources,
            "unnamed.CommandLineBuildTest", projectFile.toString(), config));
        for (String flag : flags) {
            command.add(flag.startsWith("-D") ? 1 : command.size(), flag);
        }
        Path out = dir.resolve("build.txt");
        Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).redirectOutput(out.toFile()).start();
        process.getOutputStream().close();
        boolean ended = process.waitFor(180, TimeUnit.SECONDS);
        if (!ended) {
            process.destroyForcibly();
        }
        assertTrue(ended, "the build did not end: " + Files.readString(out));
        return new String[] {String.valueOf(process.exitValue()), Files.readString(out)};
    }

    /** A jar of the named classes (and their inner classes) from the folder they were compiled to. */
    public static File classJar(Path file, Class<?>... classes) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file.toFile()))) {
            for (Class<?> c : classes) {
                Path root = Path.of(c.getProtectionDomain().getCodeSource().getLocation().toURI());
                String name = c.getName().replace('.', '/');
                Path folder = root.resolve(name).getParent();
                String simple = name.substring(name.lastIndexOf('/') + 1);
                try (var files = Files.list(folder)) {
                    for (Path f : (Iterable<Path>) files::iterator) {
                        String n = f.getFileName().toString();
                        if (n.equals(simple + ".class") || n.startsWith(simple + "$")) {
                            out.putNextEntry(new ZipEntry(root.relativize(f).toString().replace(File.separatorChar, '/')));
                            Files.copy(f, out);
                        }
                    }
                }
            }
        }
        return file.toFile();
    }

    /** Installs silently into installDir (response file) by the jar, which carries the runtime classes as a built one does. */
    public static String install(Path dir, File jar, Path installDir, String... responses) throws Exception {
        Path response = dir.resolve("installer.properties");
        StringBuilder text = new StringBuilder("USER_INSTALL_DIR=" + installDir.toString().replace("\\", "\\\\") + "\n");
        for (String line : responses) {
            text.append(line).append('\n');
        }
        Files.writeString(response, text);
        return withLog(run(dir, dir, jar.toString(), "unnamed.install", "-i", "silent", "-f", response.toString()));
    }

    /** The output followed by the run's log, for the messages of failed checks. */
    private static String withLog(String out) throws Exception {
        int at = out.indexOf("final log file name=");
        Path log = at < 0 ? null : Path.of(out.substring(at + 20).split("\\R")[0].trim());
        return log != null && Files.isRegularFile(log) ? out + Files.readString(log) : out;
    }

    /** Runs the uninstaller the install wrote into installDir, from there. */
    public static String uninstall(Path dir, Path installDir) throws Exception {
        return withLog(run(dir, installDir, installDir.resolve("uninstaller.jar").toString(), "com.zerog.ia.installer.Main", "-u", "-i", "silent"));
    }

    /** The variables the install ended with (kept beside its uninstaller). */
    public static Properties variables(Path installDir) throws Exception {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(installDir.resolve("installvariables.properties").toFile())) {
            p.load(in);
        }
        return p;
    }

    /**
     * Runs the main class with the class path entries before the program's own (the test classes
     * left out, so test code reaches the child only through the jars given), in the folder cwd.
     */
    public static String run(Path dir, Path cwd, String classPathFirst, String mainClass, String... args) throws Exception {
        return console(dir, cwd, "", classPathFirst, mainClass, args);
    }

    /** As run, with the text typed (a console's answers) on the standard input. */
    public static String console(Path dir, Path cwd, String typed, String classPathFirst, String mainClass, String... args) throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        List<String> classPath = new ArrayList<String>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            if (!entry.replace('\\', '/').endsWith("target/test-classes")) {
                classPath.add(entry);
            }
        }
        List<String> command = new ArrayList<>(Arrays.asList(java, "-Djava.awt.headless=true", "-Drelaunched=true",
            "--add-opens", "java.base/jdk.internal.loader=ALL-UNNAMED",
            // the install log of a project without an uninstaller goes to the user's home
            "-Duser.home=" + dir, "-cp", classPathFirst + File.pathSeparator + String.join(File.pathSeparator, classPath), mainClass));
        command.addAll(Arrays.asList(args));
        ProcessBuilder pb = new ProcessBuilder(command);
        pb.directory(cwd.toFile());
        pb.redirectErrorStream(true);
        Path out = dir.resolve("out.txt");
        pb.redirectOutput(out.toFile());
        pb.redirectInput(Files.writeString(dir.resolve("in.txt"), typed).toFile());
        pb.environment().putAll(ENVIRONMENT);
        Process process = pb.start();
        if (!process.waitFor(120, TimeUnit.SECONDS)) {
            process.destroyForcibly();
            assertTrue(false, "installer did not finish: " + Files.readString(out));
        }
        exitCode = process.exitValue();
        return Files.readString(out);
    }

    /** Variables set in the environment of the installers and uninstallers run (e.g. HOME, where rpm keeps its database). */
    public static final java.util.Map<String, String> ENVIRONMENT = new java.util.HashMap<String, String>();

    /** The exit code of the last installer or uninstaller that run started. */
    public static int exitCode;

    /**
     * The registry file an install writes: the system one in /var when it can be written, else
     * the one in the (child's) user home, dir.
     */
    public static File registryFile(Path dir) {
        File registry = unnamed.RegistryManager.getSystemRegistryFile();
        return registry.getParent().equals("/var") ? registry : dir.resolve(unnamed.RegistryManager.REGISTRY_FILE_NAME).toFile();
    }

    /** The registry file's bytes, or null when there is none, for restoreRegistry. */
    public static byte[] saveRegistry(File registry) throws Exception {
        return registry.exists() ? Files.readAllBytes(registry.toPath()) : null;
    }

    /** Puts the registry file back as saveRegistry found it. */
    public static void restoreRegistry(File registry, byte[] before) throws Exception {
        if (before == null) {
            registry.delete();
        } else {
            Files.write(registry.toPath(), before);
        }
    }
}

package com.zerog.ia.installer;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Test helper: an installer jar laid out as a built one (preinstaller.properties, the project as
 * InstallScript.iap_xml, the launcher template, custom code merged in and kept as
 * uninstallerCustomCode.jar), installed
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

    /** A project: the variables and action lists (head), and one component holding body. */
    public static String project(String head, String body) {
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
            + "  </piece>\n"
            + "</project>\n";
    }

    /** The installer jar in dir; the entries of each custom-code jar are merged in, as the builder does. */
    public static File jar(Path dir, String project, File... customCode) throws Exception {
        File jar = dir.resolve("installer.jar").toFile();
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        Set<String> names = new HashSet<String>();
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest)) {
            out.putNextEntry(new ZipEntry("preinstaller.properties"));
            out.write("DefaultLanguage=en\nLocales=en\nProductName=Sample\nInstallerTitle=Sample\n".getBytes(StandardCharsets.ISO_8859_1));
            out.putNextEntry(new ZipEntry("InstallScript.iap_xml"));
            out.write(project.getBytes(StandardCharsets.UTF_8));
            // the launcher template the builder packs for Make Executable (and the uninstaller's launcher)
            out.putNextEntry(new ZipEntry("MakeExecutableAction_zg_ia_sf.jar"));
            ZipOutputStream launchers = new ZipOutputStream(out);
            launchers.putNextEntry(new ZipEntry("makeExecutable/laxunix.sh"));
            try (InputStream in = Installers.class.getResourceAsStream("/makeExecutable/laxunix.sh")) {
                in.transferTo(launchers);
            }
            launchers.finish();
            for (File code : customCode) {
                try (ZipInputStream in = new ZipInputStream(new FileInputStream(code))) {
                    for (ZipEntry e; (e = in.getNextEntry()) != null;) {
                        if (!e.isDirectory() && !e.getName().startsWith("META-INF/") && names.add(e.getName())) {
                            out.putNextEntry(new ZipEntry(e.getName()));
                            in.transferTo(out);
                        }
                    }
                }
                out.putNextEntry(new ZipEntry("uninstallerCustomCode.jar"));
                Files.copy(code.toPath(), out);
            }
        }
        return jar;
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

    /** Installs silently into installDir (response file), with the runtime classes (IAClasses.zip) beside the jar. */
    public static String install(Path dir, File jar, Path installDir, String... responses) throws Exception {
        Path response = dir.resolve("installer.properties");
        StringBuilder text = new StringBuilder("USER_INSTALL_DIR=" + installDir.toString().replace("\\", "\\\\") + "\n");
        for (String line : responses) {
            text.append(line).append('\n');
        }
        Files.writeString(response, text);
        return withLog(run(dir, dir, classesZip() + File.pathSeparator + jar, "unnamed.install", "-i", "silent", "-f", response.toString()));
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

    /** The runtime classes every built installer carries (made at process-classes). */
    private static String classesZip() {
        File zip = new File("target/resource/IAClasses.zip");
        assertTrue(zip.isFile(), "run the build's process-classes step first");
        return zip.getAbsolutePath();
    }

    /**
     * Runs the main class with the class path entries before the program's own (the test classes
     * left out, so test code reaches the child only through the jars given), in the folder cwd.
     */
    public static String run(Path dir, Path cwd, String classPathFirst, String mainClass, String... args) throws Exception {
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
        pb.redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")));
        pb.environment().putAll(ENVIRONMENT);
        Process process = pb.start();
        if (!process.waitFor(120, TimeUnit.SECONDS)) {
            process.destroyForcibly();
            assertTrue(false, "installer did not finish: " + Files.readString(out));
        }
        return Files.readString(out);
    }

    /** Variables set in the environment of the installers and uninstallers run (e.g. HOME, where rpm keeps its database). */
    public static final java.util.Map<String, String> ENVIRONMENT = new java.util.HashMap<String, String>();
}

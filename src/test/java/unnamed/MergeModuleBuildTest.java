package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.Installers;

/**
 * A merge module built by the command-line builder (+merge, behind the edition check as in
 * CommandLineBuildTest) installs as part of another installer: the parent project's Subinstaller
 * names the module's .iam.zip, the parent's pure-Java build (+j) packs it, and the parent's silent
 * install runs the module as a silent child installer into the parent's install folder.
 */
class MergeModuleBuildTest {

    @TempDir
    Path dir;

    /** Builds the project with the configuration Default and the flag, in a child JVM. */
    private String build(Path project, String flag) throws Exception {
        String resource = Paths.get(Installer.class.getProtectionDomain().getCodeSource().getLocation().toURI()).resolveSibling("resource").toString();
        Path out = dir.resolve("build.txt");
        Process process = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-Djava.awt.headless=true",
            "-Duser.home=" + dir, "-cp", System.getProperty("java.class.path") + File.pathSeparator + resource,
            CommandLineBuildTest.class.getName(), project.toString(), "Default", flag)
            .directory(dir.toFile()).redirectErrorStream(true).redirectOutput(out.toFile()).start();
        process.getOutputStream().close();
        boolean ended = process.waitFor(180, TimeUnit.SECONDS);
        if (!ended) {
            process.destroyForcibly();
        }
        assertTrue(ended, Files.readString(out));
        return Files.readString(out);
    }

    @Test
    void mergeModuleInstallsAsPartOfTheParentInstaller() throws Exception {
        Path sample = Paths.get(MergeModuleBuildTest.class.getResource("/sample/sample.iap_xml").toURI()).getParent();
        Path parent = parentProject("");
        String log = build(parent, "+j");
        // the installer runs from its own folder, where the module's child installer finds install.jar
        Path java = parent.resolveSibling("parent_Build_Output/Default/Web_Installers/Java");
        assertTrue(Files.isRegularFile(java.resolve("install.jar")), log);

        // a merge module's install saves the product registry: it is put back as it was
        byte[] before = Installers.saveRegistry(Installers.REGISTRY);
        Path app = dir.resolve("app");
        // the module's child installer writes its log to the home of the test's folder
        Installers.ENVIRONMENT.put("JAVA_TOOL_OPTIONS", "-Duser.home=" + dir);
        try {
            String out = Installers.install(java, java.resolve("install.jar").toFile(), app);
            assertEquals(Files.readString(sample.resolve("files/readme.txt")), Files.readString(app.resolve("readme.txt")), out);
            assertEquals(Files.readString(sample.resolve("files/bin/run.sh")), Files.readString(app.resolve("bin/run.sh")), out);
            assertTrue(Files.isRegularFile(app.resolve("LICENSE.txt")), out);
        } finally {
            Installers.ENVIRONMENT.remove("JAVA_TOOL_OPTIONS");
            Installers.restoreRegistry(Installers.REGISTRY, before);
        }
    }

    /**
     * Builds the sample as a merge module and writes the parent project that installs it;
     * extra goes into the parent's installer piece.
     */
    private Path parentProject(String extra) throws Exception {
        Path sample = Paths.get(MergeModuleBuildTest.class.getResource("/sample/sample.iap_xml").toURI()).getParent();
        Path module = dir.resolve("module");
        try (Stream<Path> files = Files.walk(sample)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Path to = module.resolve(sample.relativize(f).toString());
                if (Files.isDirectory(f)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(f, to);
                }
            }
        }
        String log = build(module.resolve("sample.iap_xml"), "+merge");
        Path modules = module.resolve("sample_Build_Output/Default/Merge_Modules");
        try (ZipFile zip = new ZipFile(modules.resolve("Sample_Application.iam.zip").toFile())) {
            String script = new String(zip.getInputStream(zip.getEntry("InstallScript.iap_xml")).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(script.contains("<property name=\"isMergeModule\">true</property>"), log + script);
        }

        Path parent = Files.createDirectories(dir.resolve("parent")).resolve("parent.iap_xml");
        Files.writeString(parent, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<project version=\"1\">\n"
            + "  <piece class=\"com.zerog.ia.installer.Installer\" id=\"0\">\n" + extra
            + "    <property name=\"installerName\">Parent</property>\n"
            + "    <info><property name=\"productName\">Parent</property><property name=\"installerName\">install</property>"
            + "<property name=\"productID\">7e1d2c3b-4a59-4687-9a0b-1c2d3e4f5a6b</property></info>\n"
            + "    <variable name=\"PRODUCT_NAME\">Parent</variable>\n"
            + "    <buildConfiguration><property name=\"name\">Default</property></buildConfiguration>\n"
            + "    <piece class=\"com.zerog.ia.installer.InstallComponent\" id=\"1\">\n"
            + "      <property name=\"componentName\">Parent Core</property>\n"
            + "      <piece class=\"com.zerog.ia.installer.actions.Subinstaller\" id=\"2\">\n"
            + "        <property name=\"resourcePath\">" + modules + "</property>\n"
            + "        <property name=\"resourceName\">Sample_Application.iam.zip</property>\n"
            + "        <property name=\"inheritsParentInstallDir\">true</property>\n"
            + "      </piece>\n"
            + "    </piece>\n"
            + "  </piece>\n</project>\n");
        return parent;
    }

    /**
     * In the GUI the parent runs its merge modules in parent installation mode: it starts an RMI
     * registry on a loopback port and hands the port to the child (IA_MergeModule_RMIServer_Port),
     * whose status log reports each file it installs to the parent's receiver, which shows it.
     */
    @Test
    void guiParentReceivesTheModulesProgressOverRmi() throws Exception {
        assumeTrue(System.getenv("DISPLAY") != null, "no display");
        // a wizard with one panel; the install set and the target system give the install content
        Path parent = parentProject("    <preInstall><piece class=\"com.zerog.ia.installer.actions.IntroAction\" id=\"12\"/></preInstall>\n"
            + "    <postInstall><piece class=\"com.zerog.ia.installer.actions.InstallFinishAction\" id=\"11\"/></postInstall>\n"
            + "    <piece class=\"com.zerog.ia.installer.InstallSet\" id=\"20\"><property name=\"installSetName\">Typical</property><installChild ref=\"22\"/></piece>\n"
            + "    <piece class=\"com.zerog.ia.installer.InstallBundle\" id=\"22\"><property name=\"bundleName\">Application</property><installChild ref=\"1\"/></piece>\n"
            + "    <piece class=\"com.zerog.ia.installer.hosts.OSHost\" id=\"5\"/>\n");
        String log = build(parent, "+j");
        Path java = parent.resolveSibling("parent_Build_Output/Default/Web_Installers/Java");
        assertTrue(Files.isRegularFile(java.resolve("install.jar")), log);
        Path app = dir.resolve("app");
        Path response = dir.resolve("installer.properties");
        Files.writeString(response, "USER_INSTALL_DIR=" + app + "\n");

        byte[] before = Installers.saveRegistry(Installers.REGISTRY);
        Path out = dir.resolve("gui.txt");
        try {
            // the parent's debug log shows what its RMI receiver is sent
            ProcessBuilder pb = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "--add-opens", "java.base/jdk.internal.loader=ALL-UNNAMED", "-Drelaunched=true", "-Dlax.debug.all=true",
                "-cp", java.resolve("install.jar") + File.pathSeparator + System.getProperty("java.class.path"),
                Driver.class.getName(), "-i", "swing", "-f", response.toString())
                .directory(java.toFile()).redirectErrorStream(true).redirectOutput(out.toFile());
            // the module's child JVM inherits the home too, so that its install log stays in the test's folder
            pb.environment().put("JAVA_TOOL_OPTIONS", "-Duser.home=" + dir);
            Process process = pb.start();
            process.getOutputStream().close();
            boolean ended = process.waitFor(90, TimeUnit.SECONDS);
            if (!ended) {
                process.destroyForcibly();
            }
            String text = Files.readString(out);
            assertTrue(ended && process.exitValue() == 0, text);
            assertTrue(text.contains("IA_MergeModule_RMIServer_Port="), text);
            assertTrue(text.contains("Merge module:  run.sh"), text);
            assertTrue(text.contains("Merge module:  readme.txt"), text);
            assertEquals(Files.readString(dir.resolve("module/files/bin/run.sh")), Files.readString(app.resolve("bin/run.sh")), text);
        } finally {
            Installers.restoreRegistry(Installers.REGISTRY, before);
        }
    }

    /** Starts the installer and presses Next on its introduction and on Install Complete; the installer exits on Done. */
    public static final class Driver {
        public static void main(String[] args) throws Exception {
            new Thread(() -> {
                try {
                    install.main(args);
                } catch (Throwable t) {
                    t.printStackTrace();
                    System.exit(4);
                }
            }, "installer").start();
            long end = System.currentTimeMillis() + 75000;
            String last = "";
            while (System.currentTimeMillis() < end) {
                for (java.awt.Frame f : java.awt.Frame.getFrames()) {
                    if (f instanceof InstallFrame && f.isShowing() && !((InstallFrame) f).getTitleText().trim().equals(last)) {
                        InstallFrame frame = (InstallFrame) f;
                        last = frame.getTitleText().trim();
                        if (last.equals("Introduction") || last.equals("Install Complete")) {
                            Thread.sleep(500);
                            javax.swing.SwingUtilities.invokeAndWait(() -> frame.getNavigationPanel().getNextButton().doClick());
                        }
                    }
                }
                Thread.sleep(100);
            }
            System.out.println("DRIVER: wizard stuck at " + last);
            System.exit(3);
        }
    }
}

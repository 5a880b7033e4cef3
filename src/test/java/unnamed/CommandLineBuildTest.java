package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Vector;
import java.util.zip.ZipFile;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.zerog.ia.designer.build.BuildConfiguration;
import com.zerog.ia.designer.build.BuildDistribution;
import com.zerog.ia.designer.build.BuildSettings;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.Installers;
import com.zerog.util.ZGUtil;

/**
 * The command-line build behind its edition check: `-b project Config +flags` passes
 * EditionFeatures.isAvailable(COMMAND_LINE_BUILD) only with a licensed edition (ProjectBuilderTest
 * shows it refused), so each test runs, in its own JVM, the steps runCommandLineBuild takes after
 * the check, with the sample project and a configuration of it.
 */
class CommandLineBuildTest {

    /**
     * The steps of runCommandLineBuild after the edition check, for a project, a configuration and
     * its + flags: load, apply the flags, make the build directories, build in a build thread and
     * exit as the command line does.
     */
    public static void main(String[] args) throws Exception {
        ZGUtil.setDesignerConsoleMode(true);
        FlexeraDesignTimeInit.init();
        // The sample's post-install Copy File names a file of the target machine, which the
        // resource check takes for a missing project file: the designer's preference lets the
        // build leave such an action out instead of stopping.
        com.zerog.ia.installer.util.Preferences.getPreferences().setStringProperty("designer.resource.manager.behavior", "continue");
        File file = new File(BuildFile.resolveProjectPath(new File(args[0])));
        Installer installer = BuildInstaller.openInstallerWithParent(null, file, false);
        BuildConfiguration configuration = null;
        for (Object c : installer.getBuildConfigurations()) {
            if (((BuildConfiguration) c).getFormattedName().equals(args[1])) {
                configuration = (BuildConfiguration) c;
            }
        }
        BuildSettings buildSettings = installer.getBuildSettings();
        BuildDistribution distribution = configuration.getBuildDistribution();
        for (int i = 2; i < args.length; i++) {
            CommandLineBuilder.applyPlatformOption(buildSettings, distribution, configuration, args[i]);
        }
        Vector names = new Vector();
        names.add(configuration.getName());
        BuildInstaller.verifyBuildResources(installer, false, names);
        if (!distribution.isWantWebInstaller() && !distribution.isWantCdRomInstaller() && !buildSettings.getWantMerge()
            && !distribution.isWantMergeModule()) {
            buildSettings.setWantWeb(true);
            distribution.setWantWebInstaller(true);
        }
        CommandLineBuilder.printBuildSummary(distribution, configuration);
        ProjectBuilder builder = (ProjectBuilder) InstallerBuilder.getBuilder(installer);
        builder.createBuildDirectories(true);
        Vector configurations = new Vector();
        configurations.add(configuration);
        BuildProgressMonitor monitor = new BuildProgressMonitor();
        Thread thread = builder.startBuild(null, monitor, false, configurations, configuration);
        thread.join();
        builder.closeBuild();
        BuildInstaller.exitBuild(monitor.getStatus() == 1 ? 0 : InstallerBuilder.exitCode);
    }

    @TempDir
    Path dir;

    /** Copies the sample project into the test's folder and builds it there (Installers.build); returns the output. */
    private String build(String config, String... flags) throws Exception {
        Path sample = Paths.get(CommandLineBuildTest.class.getResource("/sample/sample.iap_xml").toURI()).getParent();
        try (Stream<Path> files = Files.walk(sample)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Path to = dir.resolve("project").resolve(sample.relativize(f).toString());
                if (Files.isDirectory(f)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(f, to);
                }
            }
        }
        return Installers.build(dir, dir.resolve("project/sample.iap_xml"), config, flags);
    }

    private Path output(String config) {
        return dir.resolve("project/sample_Build_Output").resolve(config);
    }

    /**
     * The pure-Java web build of the sample's "Default" configuration (+j): the configuration read
     * from the project file gives the Java target, and the build writes the configuration's
     * Web_Installers folder: the web page and the installer jar, which holds the install script
     * written from the project, the installer's classes and Disk1/InstData/Resource1.zip with the
     * project's files; the jar, run silently, installs those files.
     */
    @Test
    void pureJavaBuildWritesAnInstallerJarThatInstallsTheProjectsFiles() throws Exception {
        String result = build("Default", "+j");
        assertTrue(result.contains("Build Configuration Name:     Default"), result);
        assertTrue(result.contains("Selected Build Targets:   Java"), result);
        Path web = output("Default").resolve("Web_Installers");
        assertTrue(Files.isRegularFile(web.resolve("InstData/WebInst.jar")), result);
        assertTrue(Files.readString(web.resolve("install.htm")).contains("href=\"Java/install.jar\""), result);
        // the project's configuration was used, not one made from the legacy build settings
        assertTrue(!Files.exists(dir.resolve("project/sampleBtmplocales_Default_Configuration")), result);
        Path jar = web.resolve("Java/install.jar");
        assertTrue(Files.isRegularFile(jar), result);
        try (ZipFile zip = new ZipFile(jar.toFile())) {
            String script = new String(zip.getInputStream(zip.getEntry("InstallScript.iap_xml")).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(script.contains("SampleApp"), script);
            assertNotNull(zip.getEntry("com/zerog/ia/installer/Main.class"), result);
            assertNotNull(zip.getEntry("unnamed/install.class"), result);
            Path resources = dir.resolve("Resource1.zip");
            Files.copy(zip.getInputStream(zip.getEntry("Disk1/InstData/Resource1.zip")), resources);
            try (ZipFile files = new ZipFile(resources.toFile())) {
                assertEquals(Files.readString(dir.resolve("project/files/readme.txt")),
                    new String(files.getInputStream(files.getEntry("$IA_PROJECT_DIR$/files/readme.txt")).readAllBytes(), StandardCharsets.UTF_8));
                assertNotNull(files.getEntry("$IA_PROJECT_DIR$/files/bin/run.sh"));
            }
        }
        assertTrue(Files.isRegularFile(dir.resolve("project/buildlog.xml")), result);

        // the built installer, run silently, puts the project's files in the install folder
        Path run = Files.createDirectories(dir.resolve("install"));
        Path app = dir.resolve("app");
        String installed = Installers.install(run, jar.toFile(), app);
        assertEquals(Files.readString(dir.resolve("project/files/readme.txt")), Files.readString(app.resolve("readme.txt")), installed);
        assertEquals(Files.readString(dir.resolve("project/files/bin/run.sh")), Files.readString(app.resolve("bin/run.sh")), installed);
        assertTrue(Files.isRegularFile(app.resolve("LICENSE.txt")), installed);
    }
    /**
     * The Unix shell installer of the sample's "Default" configuration (+l, Linux without a VM):
     * the Linux target is built beside the base Unix builder and writes Web_Installers/Linux/NoVM/
     * install.bin, whose shell header names where the installer zip (install script and runtime
     * classes) and the resource zip (the project's files) lie in the file.
     */
    @Test
    void unixBuildWritesAShellInstallerHoldingTheInstallerAndTheProjectsFiles() throws Exception {
        String result = build("Default", "+l");
        assertTrue(result.contains("Selected Build Targets:   Linux"), result);
        Path bin = output("Default").resolve("Web_Installers/Linux/NoVM/install.bin");
        assertTrue(Files.isRegularFile(bin), result);
        byte[] bytes = Files.readAllBytes(bin);
        String header = new String(bytes, 0, Math.min(bytes.length, 1024), StandardCharsets.ISO_8859_1);
        assertTrue(header.startsWith("#!/bin/sh"), header);
        assertTrue(header.contains("IA_UI_MODE=\"GUI\""), header);
        try (ZipFile zip = new ZipFile(cut(bytes, header, "IA_ZIP", "installer.zip").toFile())) {
            assertNotNull(zip.getEntry("InstallScript.iap_xml"), header);
            assertNotNull(zip.getEntry("com/zerog/ia/installer/Main.class"), header);
        }
        try (ZipFile files = new ZipFile(cut(bytes, header, "IA_RESOURCE", "Resource1.zip").toFile())) {
            assertEquals(Files.readString(dir.resolve("project/files/readme.txt")),
                new String(files.getInputStream(files.getEntry("$IA_PROJECT_DIR$/files/readme.txt")).readAllBytes(), StandardCharsets.UTF_8));
            assertNotNull(files.getEntry("$IA_PROJECT_DIR$/files/bin/run.sh"));
        }
    }

    /** The part of a shell installer that its header's NAME_OFFSET and NAME_SIZE point at, as a file. */
    private Path cut(byte[] bytes, String header, String name, String file) throws Exception {
        java.util.regex.Matcher offset = java.util.regex.Pattern.compile(name + "_OFFSET=(\\d+)").matcher(header);
        java.util.regex.Matcher size = java.util.regex.Pattern.compile(name + "_SIZE=(\\d+)").matcher(header);
        assertTrue(offset.find() && size.find(), header);
        int from = Integer.parseInt(offset.group(1));
        return Files.write(dir.resolve(file), Arrays.copyOfRange(bytes, from, from + Integer.parseInt(size.group(1))));
    }
}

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
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.zerog.ia.designer.build.BuildConfiguration;
import com.zerog.ia.designer.build.BuildDistribution;
import com.zerog.ia.designer.build.BuildSettings;
import com.zerog.ia.designer.build.BuildTarget;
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
        // the size of one disk of a CD-ROM build (bytes; none: CD-sized): no project or command-line
        // setting fills the distribution's media, so the test hands them in as a designer would
        if (System.getProperty("media.size") != null) {
            distribution.getSuggestedMedias().add(new com.zerog.resources.Media("Disk", Long.getLong("media.size")));
        }
        // the designer's limit of one resource zip (bytes), if given
        if (Integer.getInteger("zip.size.limit") != null) {
            com.zerog.ia.installer.util.Preferences.getPreferences().setIntegerProperty("designer.build.zip.size.limit", Integer.getInteger("zip.size.limit"));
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

    /** Copies the sample project into the test's folder and builds it there (Installers.build); returns exit code and output. */
    private String[] build(String config, String... flags) throws Exception {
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

    /**
     * A project that gives its installed files one fixed time (timestamp behaviour 2): the file in
     * the installer's resource zip carries that time, not its own.
     */
    @Test
    void aFixedFileTimeIsTheTimeOfTheProjectsFilesInTheInstaller() throws Exception {
        Path files = Files.createDirectories(dir.resolve("project/files"));
        Files.writeString(files.resolve("readme.txt"), "Read me\n");
        long time = java.time.LocalDateTime.of(2001, 2, 3, 4, 5, 6).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        Path project = dir.resolve("project/stamped.iap_xml");
        Files.writeString(project, Installers.project("    <property name=\"fileModificationTimestampBehavior\">2</property>\n"
            + "    <property name=\"fileModificationTimestamp\">" + time + "</property>\n"
            + "    <buildConfiguration><property name=\"name\">Default</property></buildConfiguration>\n",
            "      <piece class=\"com.zerog.ia.installer.actions.InstallFile\">\n"
            + "        <property name=\"sourcePath\">$IA_PROJECT_DIR$/files</property><property name=\"sourceName\">readme.txt</property>\n"
            + "        <property name=\"destinationFolder\">$USER_INSTALL_DIR$</property><property name=\"destinationName\">readme.txt</property>\n"
            + "      </piece>\n"));
        String[] result = Installers.build(dir, project, "Default", "+j");
        Path jar = dir.resolve("project/stamped_Build_Output/Default/Web_Installers/Java/install.jar");
        assertTrue(Files.isRegularFile(jar), result[1]);
        try (ZipFile zip = new ZipFile(jar.toFile())) {
            Path resources = dir.resolve("Resource1.zip");
            Files.copy(zip.getInputStream(zip.getEntry("Disk1/InstData/Resource1.zip")), resources);
            try (ZipFile zipped = new ZipFile(resources.toFile())) {
                assertEquals(time, zipped.getEntry("$IA_PROJECT_DIR$/files/readme.txt").getTime(), result[1]);
            }
        }
    }

    /** A custom action or panel whose class is not in its jar fails the build: no installer, and the exit code 2000 (8 bits on Unix). */
    @Test
    void buildOfACustomActionWithoutItsClassFails() throws Exception {
        File jar = Installers.classJar(Files.createDirectories(dir.resolve("project")).resolve("custom.jar"), Installers.class);
        Path project = dir.resolve("project/custom.iap_xml");
        for (String[] piece : new String[][] {{"CustomAction", "clientClassFullName"}, {"InstallPanelAction", "installPanelClassName"}}) {
            Files.writeString(project, Installers.project("    <buildConfiguration><property name=\"name\">Default</property></buildConfiguration>\n"
                + "    <postInstall><piece class=\"com.zerog.ia.installer.actions." + piece[0] + "\">\n"
                + "      <property name=\"resourcePath\">" + jar.getParent() + "</property><property name=\"resourceName\">custom.jar</property>\n"
                + "      <property name=\"" + piece[1] + "\">com.example.Missing</property>\n"
                + "    </piece></postInstall>\n", ""));
            String[] result = Installers.build(dir, project, "Default", "+j");
            assertEquals(String.valueOf(2000 & 0xff), result[0], result[1]);
            assertTrue(result[1].contains("The class com.example.Missing of the action " + piece[0] + " could not be found in custom.jar"), result[1]);
            assertTrue(!Files.exists(dir.resolve("project/custom_Build_Output/Default/Web_Installers/Java/install.jar")), result[1]);
        }
    }

    /**
     * Two features with one short name stop the build, and the error names the feature that
     * repeats it ("Nested Docs", a feature inside "Application"), not the feature that holds it.
     */
    @Test
    void buildWithARepeatedFeatureShortNameNamesTheRepeatingFeature() throws Exception {
        Path project = Files.createDirectories(dir.resolve("project")).resolve("features.iap_xml");
        Files.writeString(project, Installers.project("    <buildConfiguration><property name=\"name\">Default</property></buildConfiguration>\n"
            + "    <piece class=\"com.zerog.ia.installer.InstallBundle\" id=\"f1\"><property name=\"bundleName\">Documentation</property>"
            + "<property name=\"shortName\">docs</property><installChild ref=\"1\"/></piece>\n"
            + "    <piece class=\"com.zerog.ia.installer.InstallBundle\" id=\"f2\"><property name=\"bundleName\">Application</property>"
            + "<property name=\"shortName\">app</property><piece class=\"com.zerog.ia.installer.InstallBundle\" id=\"f3\">"
            + "<property name=\"bundleName\">Nested Docs</property><property name=\"shortName\">docs</property></piece>"
            + "<piece class=\"com.zerog.ia.installer.InstallBundle\" id=\"f4\"><property name=\"bundleName\">Samples</property>"
            + "<property name=\"shortName\">samples</property></piece></piece>\n", ""));
        String[] result = Installers.build(dir, project, "Default", "+j");
        assertTrue(result[1].contains("Two features have the same short name: Nested Docs"), result[1]);
        assertTrue(!Files.exists(dir.resolve("project/features_Build_Output/Default/Web_Installers/Java/install.jar")), result[1]);
    }

    private static String javaCommand() {
        return Paths.get(System.getProperty("java.home"), "bin", "java").toString();
    }

    private String[] run(List<String> cmd, File cwd, java.util.Map<String, String> environment) throws Exception {
        ProcessBuilder builder = new ProcessBuilder(cmd);
        if (environment != null) {
            builder.environment().putAll(environment);
        }
        Process process = builder.directory(cwd).redirectErrorStream(true)
            .redirectOutput(dir.resolve("out.txt").toFile()).start();
        process.getOutputStream().close();
        boolean ended = process.waitFor(180, TimeUnit.SECONDS);
        if (!ended) {
            process.destroyForcibly();
        }
        String output = Files.readString(dir.resolve("out.txt"));
        assertTrue(ended, "did not end: " + output);
        return new String[] {String.valueOf(process.exitValue()), output};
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
        String[] result = build("Default", "+j");
        assertTrue(result[1].contains("Build Configuration Name:     Default"), result[1]);
        assertTrue(result[1].contains("Selected Build Targets:   Java"), result[1]);
        // every file the build packs is there (the ICU licence; the Windows tools only in a build on Windows)
        assertTrue(!result[1].contains("FileNotFoundException"), result[1]);
        Path web = output("Default").resolve("Web_Installers");
        assertTrue(Files.isRegularFile(web.resolve("InstData/WebInst.jar")), result[1]);
        assertTrue(Files.readString(web.resolve("install.htm")).contains("href=\"Java/install.jar\""), result[1]);
        // the project's configuration was used, not one made from the legacy build settings
        assertTrue(!Files.exists(dir.resolve("project/sampleBtmplocales_Default_Configuration")), result[1]);
        Path jar = web.resolve("Java/install.jar");
        assertTrue(Files.isRegularFile(jar), result[1]);
        try (ZipFile zip = new ZipFile(jar.toFile())) {
            String script = new String(zip.getInputStream(zip.getEntry("InstallScript.iap_xml")).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(script.contains("SampleApp"), script);
            assertNotNull(zip.getEntry("com/zerog/ia/installer/Main.class"), result[1]);
            assertNotNull(zip.getEntry("unnamed/install.class"), result[1]);
            assertTrue(zip.getEntry("licenses/ICU-License.htm").getSize() > 0, result[1]);
            Path resources = dir.resolve("Resource1.zip");
            Files.copy(zip.getInputStream(zip.getEntry("Disk1/InstData/Resource1.zip")), resources);
            try (ZipFile files = new ZipFile(resources.toFile())) {
                assertEquals(Files.readString(dir.resolve("project/files/readme.txt")),
                    new String(files.getInputStream(files.getEntry("$IA_PROJECT_DIR$/files/readme.txt")).readAllBytes(), StandardCharsets.UTF_8));
                assertNotNull(files.getEntry("$IA_PROJECT_DIR$/files/bin/run.sh"));
            }
        }
        assertTrue(Files.isRegularFile(dir.resolve("project/buildlog.xml")), result[1]);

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
     * classes) and the resource zip (the project's files) lie in the file; the file installs them.
     */
    @Test
    void unixBuildWritesAShellInstallerHoldingTheInstallerAndTheProjectsFiles() throws Exception {
        String[] result = build("Default", "+l");
        assertTrue(result[1].contains("Selected Build Targets:   Linux"), result[1]);
        Path bin = output("Default").resolve("Web_Installers/Linux/NoVM/install.bin");
        assertTrue(Files.isRegularFile(bin), result[1]);
        byte[] bytes = Files.readAllBytes(bin);
        String header = new String(bytes, 0, Math.min(bytes.length, 1024), StandardCharsets.ISO_8859_1);
        assertTrue(header.startsWith("#!/bin/sh"), header);
        assertTrue(header.contains("IA_UI_MODE=\"GUI\""), header);
        // the self-installer script is the shipped self_extractors/unix/sis.sh, from the builder's resource folder
        assertTrue(new String(bytes, StandardCharsets.ISO_8859_1).contains(Files.readString(Path.of("target/resource/self_extractors/unix/sis.sh"))), header);
        try (ZipFile zip = new ZipFile(cut(bytes, header, "IA_ZIP", "installer.zip").toFile())) {
            assertNotNull(zip.getEntry("InstallScript.iap_xml"), header);
            assertNotNull(zip.getEntry("com/zerog/ia/installer/Main.class"), header);
        }
        try (ZipFile files = new ZipFile(cut(bytes, header, "IA_RESOURCE", "Resource1.zip").toFile())) {
            assertEquals(Files.readString(dir.resolve("project/files/readme.txt")),
                new String(files.getInputStream(files.getEntry("$IA_PROJECT_DIR$/files/readme.txt")).readAllBytes(), StandardCharsets.UTF_8));
            assertNotNull(files.getEntry("$IA_PROJECT_DIR$/files/bin/run.sh"));
        }

        // run by itself, its self-installer script cuts the archives out and starts the installer
        // with the java LAX_VM names: a silent install puts the project's files in the folder given
        // as -DUSER_INSTALL_DIR
        Path app = dir.resolve("unix app");
        Path tmp = Files.createDirectories(dir.resolve("tmp"));
        result = run(Arrays.asList("/bin/sh", bin.toString(), "-i", "silent", "-DUSER_INSTALL_DIR=" + app),
            dir.toFile(), java.util.Map.of("LAX_VM", javaCommand(), "IATEMPDIR", tmp.toString()));
        // the install log of a project without an uninstaller goes to the user's home
        java.util.regex.Matcher log = java.util.regex.Pattern.compile("final log file name=(\\S+)").matcher(result[1]);
        if (log.find()) {
            Files.deleteIfExists(Paths.get(log.group(1)));
        }
        assertEquals("0", result[0], result[1]);
        assertEquals(Files.readString(dir.resolve("project/files/readme.txt")), Files.readString(app.resolve("readme.txt")), result[1]);
        assertEquals(Files.readString(dir.resolve("project/files/bin/run.sh")), Files.readString(app.resolve("bin/run.sh")), result[1]);
        // the script removes the archives it cut out
        try (Stream<Path> left = Files.list(tmp)) {
            assertEquals(0, left.count(), result[1]);
        }
    }

    /**
     * The CD-ROM build of the pure-Java installer (+j +cd): the configuration's CDROM_Installers/Java/
     * Disk1/InstData folder gets the installer jar and, beside it, the disk's Resource1.zip with the
     * project's files and its MediaId.properties; the jar holds its own copy of the project's files.
     */
    @Test
    void cdRomBuildWritesTheInstallerAndTheDisksResources() throws Exception {
        String[] result = build("Default", "+j", "+cd");
        assertTrue(result[1].contains("CD-ROM"), result[1]);
        Path disk = output("Default").resolve("CDROM_Installers/Java/Disk1/InstData");
        try (ZipFile files = new ZipFile(disk.resolve("Resource1.zip").toFile())) {
            assertEquals(Files.readString(dir.resolve("project/files/readme.txt")),
                new String(files.getInputStream(files.getEntry("$IA_PROJECT_DIR$/files/readme.txt")).readAllBytes(), StandardCharsets.UTF_8));
            assertNotNull(files.getEntry("$IA_PROJECT_DIR$/files/bin/run.sh"), result[1]);
        }
        assertTrue(Files.readString(disk.resolve("MediaId.properties")).contains("MediaId=1"), result[1]);
        Path jar = disk.resolve("install.jar");
        try (ZipFile zip = new ZipFile(jar.toFile())) {
            assertNotNull(zip.getEntry("InstallScript.iap_xml"), result[1]);
            assertNotNull(zip.getEntry("InstallerData/InstalledMedias.properties"), result[1]);
            assertNotNull(zip.getEntry("$IA_PROJECT_DIR$/files/readme.txt"), result[1]);
        }
    }

    /**
     * A CD-ROM build whose disks are small spans the resources over Disk1, Disk2: the first disk
     * keeps the room the build reserves for a VM (23 MB) and takes what fits after it, the rest
     * goes to Disk2/InstData/Resource2.zip; the installer's media records name both disks.
     */
    @Test
    void cdRomBuildSpansTheResourcesOverDisksOfTheMediaSize() throws Exception {
        String[] result = build("Default", "+j", "+cd", "-Dmedia.size=" + (23L * 1024 * 1024 + 150));
        Path cd = output("Default").resolve("CDROM_Installers/Java");
        try (ZipFile first = new ZipFile(cd.resolve("Disk1/InstData/Resource1.zip").toFile());
             ZipFile second = new ZipFile(cd.resolve("Disk2/InstData/Resource2.zip").toFile())) {
            assertNotNull(first.getEntry("$IA_PROJECT_DIR$/files/readme.txt"), result[1]);
            assertNotNull(second.getEntry("$IA_PROJECT_DIR$/files/license.txt"), result[1]);
            assertNotNull(second.getEntry("$IA_PROJECT_DIR$/files/bin/run.sh"), result[1]);
            assertEquals(null, first.getEntry("$IA_PROJECT_DIR$/files/bin/run.sh"), result[1]);
        }
        assertTrue(Files.readString(cd.resolve("Disk2/InstData/MediaId.properties")).contains("MediaId=2"), result[1]);
        try (ZipFile zip = new ZipFile(cd.resolve("Disk1/InstData/install.jar").toFile())) {
            String medias = new String(zip.getInputStream(zip.getEntry("InstallerData/InstalledMedias.properties")).readAllBytes(), StandardCharsets.ISO_8859_1);
            assertTrue(medias.contains("MediaCount=2"), medias);
        }
    }

    /**
     * The designer's zip size limit bounds each zip, not the room the first disk keeps for a VM:
     * with a limit (1 MB) below that reserve (23 MB), the project's few files still go to Disk1's
     * Resource1.zip, one part, as the installer's media records say.
     */
    @Test
    void cdRomBuildKeepsTheVmReserveOutOfTheZipSizeLimit() throws Exception {
        String[] result = build("Default", "+j", "+cd", "-Dzip.size.limit=" + (1024 * 1024));
        Path disk = output("Default").resolve("CDROM_Installers/Java/Disk1/InstData");
        try (ZipFile files = new ZipFile(disk.resolve("Resource1.zip").toFile());
             ZipFile zip = new ZipFile(disk.resolve("install.jar").toFile())) {
            assertNotNull(files.getEntry("$IA_PROJECT_DIR$/files/bin/run.sh"), result[1]);
            String medias = new String(zip.getInputStream(zip.getEntry("InstallerData/InstalledMedias.properties")).readAllBytes(), StandardCharsets.ISO_8859_1);
            assertTrue(medias.contains("Disk1.Parts=1") && medias.contains("MediaCount=1"), medias);
        }
    }

    /** The configurations a -p build settings file gives for the project's configurations of the given names. */
    private Vector loadSettings(BuildSettings settings, String text, String... names) throws Exception {
        Vector configurations = new Vector();
        for (String name : names) {
            BuildConfiguration configuration = new BuildConfiguration();
            configuration.setName(name);
            configurations.add(configuration);
        }
        Path file = Files.writeString(dir.resolve("settings"), text);
        return BuildInstaller.loadExternalBuildSettings(file.toFile(), settings, configurations);
    }

    /**
     * A -p XML settings file: a property given by name and value attributes, as variables are, is
     * read as that value; each configuration element builds only the targets it lists.
     */
    @Test
    void xmlBuildSettingsFileGivesPropertiesAndEachConfigurationsOwnTargets() throws Exception {
        BuildSettings settings = new BuildSettings();
        Vector loaded = loadSettings(settings, "<Installer><properties><property name=\"out\" value=\"web\"/></properties>"
            + "<configuration name=\"Default\"/></Installer>", "Default");
        assertEquals(1, loaded.size());
        assertEquals("web", settings.getProperty("out"));
        loaded = loadSettings(new BuildSettings(), "<Installer><configuration name=\"First\"><target platform=\"java\"/></configuration>"
            + "<configuration name=\"Second\"><target platform=\"linux\"/></configuration></Installer>", "First", "Second");
        assertEquals(2, loaded.size());
        assertEquals(1, ((BuildConfiguration) loaded.get(1)).getBuildTargets().size());
        assertEquals(BuildTarget.LINUX_BUILD_PLATFORM, ((BuildTarget) ((BuildConfiguration) loaded.get(1)).getBuildTargets().get(0)).getPlatformType());
    }

    /** A -p properties file's named Unix name is the output folder of the configuration's named Unix installer. */
    @Test
    void propertiesBuildSettingsFileNamesTheNamedUnixOutput() throws Exception {
        Vector loaded = loadSettings(new BuildSettings(), "com.zerog.ia.build.platform.named_unix.novm=true\ncom.zerog.ia.build.platform.named_unix.name=MyUnix\n", "Default");
        assertEquals("MyUnix", ((BuildConfiguration) loaded.get(0)).getBuildTargets(BuildTarget.UNIX_ALL_BUILD_PLATFORM)[0].getOutputDir());
    }

    /** The part of a shell installer that its header's NAME_OFFSET and NAME_SIZE point at, as a file. */
    private Path cut(byte[] bytes, String header, String name, String file) throws Exception {
        java.util.regex.Matcher offset = java.util.regex.Pattern.compile(name + "_OFFSET=(\\d+)").matcher(header);
        java.util.regex.Matcher size = java.util.regex.Pattern.compile(name + "_SIZE=(\\d+)").matcher(header);
        assertTrue(offset.find() && size.find(), header);
        int from = Integer.parseInt(offset.group(1));
        return Files.write(dir.resolve(file), Arrays.copyOfRange(bytes, from, from + Integer.parseInt(size.group(1))));
    }

    /**
     * The Windows installer (+w) runs off Windows until it needs its native launcher: the launchers
     * are picked before the platform files are finished, and the copy of the exe stub, which this
     * machine lacks, stops the build with the builder's own stub-copy failure naming the stub.
     */
    @Test
    void windowsBuildStopsAtTheMissingLauncherStub() throws Exception {
        String[] result = build("Default", "+w");
        assertTrue(result[1].contains("Selected Build Targets:   Windows"), result[1]);
        assertTrue(result[1].contains("The Windows launcher stub could not be copied") && result[1].contains("CopyException: no such file: "), result[1]);
        assertTrue(result[1].contains("lax_gui_invoker.exe"), result[1]);
        assertTrue(!result[1].contains("NullPointerException"), result[1]);
        assertTrue(Files.isRegularFile(output("Default").resolve("Web_Installers/InstData/WebInst.jar")), result[1]);
    }

    /**
     * The Mac OS X installer (+x7, without a VM) is built off a Mac from the shipped Mac launcher
     * files: its NoVM install.zip holds the application bundle, with the Info.plist the builder
     * writes, the launcher as Contents/MacOS/<install name>, and the installer archive, the runtime
     * classes and the project's files under Contents/Resources/Java; the build exits with success.
     * With +cd the CD-ROM installer is the bundle itself, install.app in Disk1/InstData/NoVM, whose
     * relauncher.properties takes the heap sizes the sample leaves unset as empty values.
     */
    @Test
    void macBuildWritesTheZippedApplicationBundle() throws Exception {
        String[] result = build("Default", "+x7", "+cd");
        assertTrue(result[1].contains("Selected Build Targets:   MacOSX"), result[1]);
        assertEquals("0", result[0], result[1]);
        Path zipped = output("Default").resolve("Web_Installers/MacOSX/NoVM/install.zip");
        assertTrue(Files.isRegularFile(zipped), result[1]);
        try (ZipFile zip = new ZipFile(zipped.toFile())) {
            String entries = zip.stream().map(e -> e.getName()).reduce("", (a, b) -> a + b + "\n");
            String plist = new String(zip.getInputStream(zip.getEntry("install.app/Contents/Info.plist")).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(plist.contains("<key>CFBundleExecutable</key>") && plist.contains("<string>install</string>"), plist);
            assertTrue(plist.contains("<string>SelfExtractor.icns</string>"), plist);
            assertNotNull(zip.getEntry("install.app/Contents/Resources/SelfExtractor.icns"), entries);
            assertNotNull(zip.getEntry("install.app/Contents/MacOS/install"), entries);
            assertNotNull(zip.getEntry("install.app/Contents/Resources/Java/Execute.zip"), entries);
            assertNotNull(zip.getEntry("install.app/Contents/Resources/Java/IAClasses.zip"), entries);
            assertNotNull(zip.getEntry("install.app/Contents/Resources/Java/Disk1/InstData/Resource1.zip"), entries);
        }
        Path cdApp = output("Default").resolve("CDROM_Installers/MacOSX/Disk1/InstData/NoVM/install.app/Contents");
        assertTrue(Files.isRegularFile(cdApp.resolve("MacOS/install")) && Files.isRegularFile(cdApp.resolve("Resources/Java/Execute.zip")), result[1]);
        assertTrue(Files.readString(cdApp.resolve("Resources/Java/relauncher.properties")).contains("heap.initial=\n"), result[1]);
    }

    /**
     * A signed Mac build (+x7 +cd) whose key store password does not recover the signing key (the
     * key has a password of its own) fails with that error instead of going on unsigned.
     */
    @Test
    void macBuildWithAnUnrecoverableSigningKeyFails() throws Exception {
        Path store = Files.createDirectories(dir.resolve("project")).resolve("signer.p12");
        char[] password = "storepass".toCharArray();
        run(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair", "-keystore", store.toString(),
            "-storetype", "PKCS12", "-storepass", "storepass", "-alias", "signer", "-keyalg", "RSA", "-dname", "CN=Sample Signer"), dir.toFile(), null);
        java.security.KeyStore keys = java.security.KeyStore.getInstance("PKCS12");
        try (java.io.InputStream in = Files.newInputStream(store)) {
            keys.load(in, password);
        }
        keys.setKeyEntry("signer", keys.getKey("signer", password), "keypass".toCharArray(), keys.getCertificateChain("signer"));
        try (java.io.OutputStream out = Files.newOutputStream(store)) {
            keys.store(out, password);
        }
        java.util.Base64.Encoder base64 = java.util.Base64.getEncoder();
        Path project = dir.resolve("project/signed.iap_xml");
        Files.writeString(project, Installers.project("    <property name=\"codeSignOnMacEnabled\">true</property>\n"
            + "    <property name=\"pkcs12Certificate\">" + base64.encodeToString(store.toString().getBytes(StandardCharsets.UTF_8)) + "</property>\n"
            + "    <property name=\"keystorePassword\">" + base64.encodeToString("storepass".getBytes(StandardCharsets.UTF_8)) + "</property>\n"
            + "    <buildConfiguration><property name=\"name\">Default</property></buildConfiguration>\n", ""));
        String[] result = Installers.build(dir, project, "Default", "+x7", "+cd");
        assertTrue(!result[0].equals("0") && result[1].contains("UnrecoverableKeyException while code-signing OSX Executable"), result[1]);
    }

    /**
     * The generic Unix target (+u) copies the installer into its archive (UnixInstallWeb.zip, in the
     * build's temporary folder) and the build log records its web installer without a VM as built;
     * the target's own folder is made under Web_Installers.
     */
    @Test
    void genericUnixBuildMakesItsArchive() throws Exception {
        String[] result = build("Default", "+u");
        assertTrue(result[1].contains("Selected Build Targets:   GenericUnix"), result[1]);
        assertTrue(Files.isDirectory(output("Default").resolve("Web_Installers/GenericUnix")), result[1]);
        String log = Files.readString(dir.resolve("project/buildlog.xml"));
        assertTrue(log.contains("<Generic_Unix_Web_Installer_(without_VM) output=\"GenericUnix\" status=\"SUCCESS\">"), log);
    }

    /**
     * Several targets at once (+j +l +cd) share the configuration's Execute.zip: the Java target
     * copies its web and CD-ROM installers from the shared zips, and the Linux target, parented to
     * the base Unix builder, writes its shell installers beside them; the base builder gets the
     * Linux target's VM settings before its outputs are laid out, and builds the base Unix archive
     * the Linux .bin carries: the installer zip and the project's files, as a Linux-only one does.
     */
    @Test
    void severalTargetsBuildTheirInstallersFromTheSharedExecuteZip() throws Exception {
        String[] result = build("Default", "+j", "+l", "+cd");
        assertTrue(!result[1].contains("NullPointerException"), result[1]);
        Path web = output("Default").resolve("Web_Installers");
        Path disk = output("Default").resolve("CDROM_Installers/Disk1/InstData");
        for (Path jar : new Path[] {web.resolve("Java/install.jar"), disk.resolve("Java/install.jar")}) {
            try (ZipFile zip = new ZipFile(jar.toFile())) {
                assertNotNull(zip.getEntry("InstallScript.iap_xml"), result[1]);
            }
        }
        for (Path bin : new Path[] {web.resolve("Linux/NoVM/install.bin"), disk.resolve("Linux/NoVM/install.bin")}) {
            assertTrue(Files.readString(bin, StandardCharsets.ISO_8859_1).startsWith("#!/bin/sh"), result[1]);
        }
        assertTrue(Files.isRegularFile(disk.resolve("Resource1.zip")), result[1]);

        byte[] bytes = Files.readAllBytes(web.resolve("Linux/NoVM/install.bin"));
        String header = new String(bytes, 0, Math.min(bytes.length, 1024), StandardCharsets.ISO_8859_1);
        try (ZipFile zip = new ZipFile(cut(bytes, header, "IA_ZIP", "installer.zip").toFile());
             ZipFile files = new ZipFile(cut(bytes, header, "IA_RESOURCE", "Resource1.zip").toFile())) {
            assertNotNull(zip.getEntry("InstallScript.iap_xml"), header);
            assertNotNull(files.getEntry("$IA_PROJECT_DIR$/files/readme.txt"), header);
        }
    }
}

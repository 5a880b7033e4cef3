/*
 * Holds the build machinery for one installer project. A builder is created once per Installer and
 * cached in static tables. Its constructor reads the build settings and runs prepareBuild, which
 * lays out the resource and output paths, schedules intermediate files for deletion, and wires log
 * sinks into a new BuildTargets provider. Failures in these steps are not thrown to the caller:
 * they are wrapped and added to the errors vector, and mirrored in the static exit code, message
 * and detail fields. Temporary files are removed through the per-builder deletion schedule, or by
 * the static background cleanup that walks every recorded temp directory.
 */
package unnamed;
import com.zerog.common.java.io.FileUtil;
import com.zerog.ia.designer.build.ApplianceBuildConfiguration;
import com.zerog.ia.designer.build.BuildConfiguration;
import com.zerog.ia.designer.build.BuildSettings;
import com.zerog.ia.designer.build.BuildTarget;
import com.zerog.ia.installer.BuildServices;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.SoftwareIdentificationTag;
import com.zerog.ia.installer.util.IAStatement;
import com.zerog.ia.installer.util.Preferences;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.Stack;
import java.util.Vector;
import java.util.zip.ZipFile;

public class InstallerBuilder implements BuildServices, BuildEventSource, BuildTracker, ArchiveSource, BuildContext
{
    public ZGPathManager pathManager = ZGPathManager.getInstance();
    /**
     * Shared by all builders; cleanupAllTempFiles walks this list on a background thread and
     * deletes each entry recursively.
     */
    private static Vector createdTempDirs = new Vector();
    public BuildNotifier buildListeners = new BuildNotifier();
    /**
     * Maps each Installer to its builder. getBuilder checks it first, and renewBuilder removes an
     * entry so the next lookup creates a new builder. The 3 is only the initial table capacity.
     */
    private static Hashtable instanceCache = new Hashtable(3);
    /**
     * getBuilder falls back to this table when instanceCache has no entry; that lookup never adds
     * an entry here.
     */
    private static Hashtable installerOwners = new Hashtable(3);
    /**
     * The constructor increments this before copying it into instanceId, so the first builder gets
     * id 1, the second id 2, and so on.
     */
    private static int instanceCount = 0;
    /**
     * Read from preferences once, when the builder is constructed.
     */
    private boolean saveBeforeBuild = Preferences.getPreferences().getBooleanProperty("designer.saveproject.before.guibuild");
    private boolean buildEnabled = true;
    private static boolean anyBuildRunning = false;
    private static boolean anyBuildCancelled = false;
    private boolean buildSucceeded = true;
    /**
     * The static error-text fields below are filled in the static initializer from localized
     * resource values.
     */
    private static String buildOutputDir;
    private static int exitCode;
    private static final String errorPrefix;
    private static String exitDetail;
    private static final String defaultExitDetail;
    private static final String errorSuffix;
    private static final String helpText;
    private static final String helpSeparator;
    private static final String errorMiddle;
    private static final String checkFilesHint;
    private static final String diskSpaceHint;
    private static final String cancelText;
    private static final String defaultBuildKey;
    private static final String labelLocales;
    private static final String errorHeadClose;
    private static final String buildLabel;
    public static final String fullRelaunchMessage;
    private static final String fullQuitMessage;
    public static final String buildFailureTitle;
    private static final String fullFilesMessage;
    private static final String mergeText;
    private static final String fallbackText;
    private static Object buildLock;
    private static Object buildLock2;
    private BuildProgressListener buildListener = null;
    private BuildThread buildThread = null;
    private boolean guiMode = false;
    private BuildLog buildLog = null;
    private static Object currentBuildOwner;
    private static final String fileSeparator;
    private static boolean debugEnabled;
    private Installer installer;
    private Installer originalInstaller;
    private BuildSettings buildSettings;
    private BuildConfiguration buildConfiguration;
    private BuildConfiguration altBuildConfiguration;
    private ApplianceBuildConfiguration applianceConfiguration;
    /**
     * Set once from instanceCount; passed to createTempDir and printed when the builder is closed.
     */
    private final int instanceId;
    /**
     * Also serves as the monitor in setBuilt and setBuildSucceeded; each setter swaps in the
     * Boolean constant that matches its flag.
     */
    private Boolean built;
    /**
     * Set to TRUE in the constructor only when createTempDir reports success; resolveProjectFile
     * and setBuildSucceeded may later set it to FALSE.
     */
    private Boolean buildSucceeded2;
    /**
     * A counter held as an Integer; incrementActiveCount replaces it with a new Integer each time.
     */
    private Integer activeCount;
    /**
     * Collects wrapped exceptions from project-path resolution, zip reads and the log sink that
     * prepareBuild installs.
     */
    private Vector errors = new Vector();
    private boolean autoAdvance = false;
    private boolean debugMode = false;
    private BuildFile projectFile;
    private BuildFile installerDir;
    private BuildFile uninstallManifest;
    private BuildFile laxManifest;
    private BuildFile webExecuteZip;
    private BuildFile cdRomExecuteZip;
    private BuildFile userZipFile;
    private BuildFile iaClassesZip;
    /**
     * Static override for the build directory; while it is null, both build-directory getters use
     * the project-directory variable instead.
     */
    private static BuildFile customBuildDirectory;
    private BuildFile archiveFile;
    private BuildFile webDir;
    private BuildFile cdRomDir;
    private BuildFile installerDataDir;
    private BuildFile commonWebDir;
    private BuildFile commonCdRomDir;
    private BuildFile webInstallerDataDir;
    private BuildFile cdRomInstallerDataDir;
    private BuildFile webPlatformDataDir;
    private BuildFile cdRomPlatformDataDir;
    private BuildFile iamArchive;
    private BuildFile mergeDir;
    private BuildFile bundledVmDir;
    private BuildFile buildDir2;
    private BuildFile cdRomInstallersDir;
    public static BuildFile defaultOutputDirectory;
    private BuildFile appletDir;
    private BuildFile optimizedDir;
    private BuildFile iaClassesDir;
    private BuildFile manifestDir;
    private BuildFile jvmsDirectory;
    private BuildFile windowsDir;
    private BuildFile windows64Dir;
    private BuildFile linuxDir;
    private BuildFile buildTimeDir;
    private BuildFile aixDir;
    private BuildFile solarisDir;
    private BuildFile unixDir;
    private BuildFile genericUnixDir;
    private BuildFile nativeToolsDir;
    private BuildFile iawinDir;
    private BuildFile windows64NativeToolsDirectory;
    private BuildFile launchAnywhereDirectory;
    private BuildFile selfExtractorsDirectory;
    private BuildFile projectDirectory;
    private BuildFile webRootDirectory;
    private BuildFile comDirectory;
    private BuildFile appletClassFile;
    private BuildFile appletJarFile;
    private BuildFile appletImagesDir;
    private String splashName;
    private BuildFile splashFile;
    private long timestamp = 0L;
    private boolean needsRefresh = false;
    private static final File defaultVmDir;
    private Calendar buildStartTime = null;
    private Calendar buildEndTime = null;
    private Calendar configStartTime = null;
    private Calendar configEndTime = null;
    private Vector buildLog2 = null;
    private Vector commonZipMessages = null;
    /**
     * Created on first use by scheduleDeletion and handed off as a whole by
     * takeScheduledDeletions.
     */
    private Vector filesToDelete = null;
    private final Object stateLock = new Object();
    private final Object outputLock = new Object();
    private int activeIndex = -1;
    private static File tempRootDirectory;
    private boolean hasPendingBuild = false;
    private boolean cdRomOptimized = false;
    private boolean hasPendingCleanup = false;
    public static boolean debugMode2;
    private List buildSteps = new ArrayList();
    private List actionList = new ArrayList();
    private Map buildProperties = new HashMap();
    private int retryCount;
    private String duplicateFeatureName = "";
    /**
     * Replaced by a new BuildTargets on every prepareBuild call.
     */
    private BuildTargets actionProvider;
    /**
     * Preference read in the constructor; it decides whether a multi-configuration build keeps
     * going after one configuration fails.
     */
    private boolean continueOnError;
    private boolean externalBundleFound = true;
    private boolean buildInterrupted = false;
    private SoftwareIdentificationTag identificationTag;
    private List<ActionDescriptor> actionDescriptors = new ArrayList<>();
    public static List<String> launchArguments;
    public static boolean allowUi;
    private boolean buildInProgress = false;
    private Stack installerStack = new Stack();
    private Stack actionStack = new Stack();
    private static BuildConfiguration currentBuildConfiguration;
    private static int buildCount;
    private boolean hasPendingChanges;
    private boolean overrideFlagB;
    public static boolean batchMode;
    private boolean buildCancelled = false;
    private Object pendingLock = new Object();
    private Object buildLock3 = new Object();
    private Vector messageQueue = new Vector();

    /**
     * Runs once when the class loads. It registers a BuildServicesImpl as the service provider,
     * then builds the error texts by joining localized fragments. For example, buildFailureTitle
     * is the resource-directory fragment, then the project-file-location text, the "installer not
     * in use" hint and the tech-support suffix, in that order.
     */
    static
    {
        ServiceRegistry.provider = new BuildServicesImpl();
        buildOutputDir = null;
        errorPrefix = System.getProperty("line.separator");
        exitDetail = null;
        defaultExitDetail = IAResourceBundle.getValue("Designer.Build.BuildInstaller.unknownError");
        errorSuffix = IAResourceBundle.getValue("Designer.Build.BuildInstaller.runToTechSupport");
        helpText = IAResourceBundle.getValue("Designer.Build.BuildInstaller.relaunchIA");
        helpSeparator = IAResourceBundle.getValue("Designer.Build.BuildInstaller.quitOpenApps");
        errorMiddle = IAResourceBundle.getValue("Designer.Build.BuildInstaller.checkInstallerNotInUse");
        checkFilesHint = IAResourceBundle.getValue("Designer.Build.BuildInstaller.checkFilesExist");
        diskSpaceHint = IAResourceBundle.getValue("Designer.Build.BuildInstaller.checkDiskSpace");
        cancelText = IAResourceBundle.getValue("Designer.Build.BuildInstaller.resourceDir");
        // Combines the resource-directory fragment with the project-file location text; several
        // full messages below start with this prefix.
        defaultBuildKey = cancelText + IAResourceBundle.getValue("Designer.Build.BuildInstaller.projectFileResides");
        labelLocales = cancelText + IAResourceBundle.getValue("Designer.Build.BuildInstaller.tempDirLoc");
        errorHeadClose = IAResourceBundle.getValue("Designer.Build.BuildInstaller.tempDir");
        // Reads the same resource key as cancelText, so the two hold the same text.
        buildLabel = IAResourceBundle.getValue("Designer.Build.BuildInstaller.resourceDir");
        // The composite messages are fixed when the class loads, so they keep the locale that was
        // active at that point.
        fullRelaunchMessage = helpText + defaultBuildKey + errorSuffix;
        fullQuitMessage = helpSeparator + helpText + errorSuffix;
        buildFailureTitle = defaultBuildKey + errorMiddle + errorSuffix;
        fullFilesMessage = defaultBuildKey + checkFilesHint + errorSuffix;
        mergeText = IAResourceBundle.getValue("Designer.Build.Error.openningZipFile");
        fallbackText = IAResourceBundle.getValue("Designer.Build.Help.openningZipFile");
        buildLock = null;
        buildLock2 = null;
        currentBuildOwner = null;
        fileSeparator = ZGUtil.FILE_SEPARATOR_AS_STRING;
        debugEnabled = true;
        // Read from preferences once, when the class loads.
        defaultVmDir = Preferences.getPreferences().getInstallerVMsDirectory();
        tempRootDirectory = null;
        debugMode2 = false;
        launchArguments = new ArrayList<>();
        allowUi = true;
    }

    /**
     * Rejects a null installer with IllegalArgumentException, which getBuilder turns into a null
     * result. The installer and buildSettings fields must be set before prepareBuild runs, because
     * prepareBuild reads both. prepareBuild receives the first entry in the installer's
     * configuration list, so that list must not be empty.
     */
    private InstallerBuilder(Installer installer1)
    throws IllegalArgumentException
    {
        if(installer1 != null)
        {
            // Incremented before the id is assigned, so ids start at 1.
            instanceCount++;
            instanceId = instanceCount;
            built = Boolean.FALSE;
            activeCount = new Integer(0);
            installer = installer1;
            buildSettings = (BuildSettings)installer.getBuildSettings();
            // When createTempDir returns false, buildSucceeded2 is not assigned at this point.
            if(createTempDir(instanceId))
                buildSucceeded2 = Boolean.TRUE;
            prepareBuild((BuildConfiguration)installer.getBuildConfigurations().get(0));
            continueOnError = Preferences.getPreferences().getBooleanProperty("designer.multiple.build.one.fails.continue.building");
            // Continue-on-error and the identification tag are read only after prepareBuild has
            // finished.
            identificationTag = installer.getSoftwareIdentificationTag();
            return;
        }
        throw new IllegalArgumentException();
    }

    // Returns the cached builder for the installer, creating one if none exists yet.
    public static Object getBuilder(Installer installer1)
    {
        // Lookup order is instanceCache first, then installerOwners. A new builder is created only
        // when neither table holds one.
        InstallerBuilder builder1 = (InstallerBuilder)instanceCache.get(installer1);
        if(builder1 != null)
            return builder1;
        InstallerBuilder builder2 = (InstallerBuilder)installerOwners.get(installer1);
        if(builder2 != null)
            return builder2;
        try
        {
            // If the constructor throws, nothing is cached, so a later call for the same installer
            // tries again.
            instanceCache.put(installer1, new InstallerBuilder(installer1));
        }
        catch(IllegalArgumentException illegalargumentexception)
        {
            return null;
        }
        return (InstallerBuilder)instanceCache.get(installer1);
    }

    /**
     * Collects the keys that end with an underscore followed by the suffix. With suffix "en",
     * "title_en" and "a_fr_en" match, but "titleen" does not. Results follow the map's iteration
     * order, and an empty map gives an empty vector.
     */
    public static Vector findKeysWithSuffix(Map<String, String> map, String suffix)
    {
        Vector vector = new Vector();
        for(Map.Entry entry : map.entrySet())
        {
            if(((String)entry.getKey()).endsWith("_" + suffix))
                vector.add(entry.getKey());
        }
        return vector;
    }

    /**
     * Clears only the instanceCache entry. If installerOwners holds a builder for this installer,
     * getBuilder returns that one rather than a new builder.
     */
    public static Object renewBuilder(Installer installer1)
    {
        instanceCache.remove(installer1);
        return getBuilder(installer1);
    }

    public void addBuildObserver(Observer observer)
    {
        buildListeners.addObserver(observer);
    }

    public void removeBuildObserver(Observer observer)
    {
        buildListeners.deleteObserver(observer);
    }

    /**
     * Turns notification on in the notifier before passing obj to the registered observers.
     */
    private void notifyBuildEvent(Object obj)
    {
        buildListeners.setEnabled(true);
        buildListeners.notifyObservers(obj);
    }

    /**
     * Starts a thread and returns at once, so deletion runs alongside the caller. The thread walks
     * the shared createdTempDirs vector directly, without copying it.
     */
    public static void cleanupAllTempFiles()
    {
        (new Thread() {

            @Override
            public void run()
            {
                Enumeration enumeration = InstallerBuilder.createdTempDirs.elements();
                while(enumeration.hasMoreElements())
                {
                    InstallerBuilder.deleteRecursively((File)enumeration.nextElement());
                }
            }

        }
        ).start();
    }

    @Override
    public void finalize()
    {
        // Closing here means a builder that is garbage-collected still removes its temp directory
        // and clears the installer's built flag.
        closeBuild();
    }

    /**
     * Deletes this builder's temp directory, then marks the installer as not built. Before and
     * after, it logs a localized message; the first one includes instanceId.
     */
    public void closeBuild()
    {
        logBuildMessage(IAResourceBundle.getValue(IAResourceBundle.getValue("Designer.Build.BuildInstaller.closingInstance") + instanceId + " ..."));
        deleteTempDir();
        installer.setBuilt(false);
        logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.closed"));
    }

    public boolean isBuilt()
    {
        return built.booleanValue();
    }

    public void setBuilt(boolean flag)
    {
        synchronized(built)
        {
            if(flag)
                built = Boolean.TRUE;
            else
                built = Boolean.FALSE;
        }
    }

    public boolean isBuildSucceeded()
    {
        return buildSucceeded2.booleanValue();
    }

    private void setBuildSucceeded(boolean flag)
    {
        synchronized(built)
        {
            if(flag)
                buildSucceeded2 = Boolean.TRUE;
            else
                buildSucceeded2 = Boolean.FALSE;
        }
    }

    /**
     * Integer is immutable, so the count is raised by assigning a new Integer that holds the old
     * value plus one.
     */
    private void incrementActiveCount()
    {
        synchronized(activeCount)
        {
            activeCount = new Integer(activeCount.intValue() + 1);
        }
    }

    /**
     * In designer console mode, projectFile is left as it is. On an I/O error, a wrapped
     * IOException is added to errors, the success flag is set to FALSE, and the original stack
     * trace is printed.
     */
    public synchronized void resolveProjectFile()
    {
        try
        {
            if(!ZGUtil.isDesignerConsoleMode())
                projectFile = new BuildFile(getProjectFilePath());
        }
        catch(IOException ioexception)
        {
            Exception e = new IOException("An I/O exception has occured: " + ioexception.toString());
            e.fillInStackTrace();
            errors.addElement(e);
            buildSucceeded2 = Boolean.FALSE;
            ioexception.printStackTrace();
        }
    }

    /**
     * Uses the custom directory when one is set. Otherwise it resolves the project-directory
     * variable through the path manager, which gives a real path.
     */
    public static BuildFile getBuildDirectory()
    {
        if(customBuildDirectory != null)
            return customBuildDirectory;
        return new BuildFile(ZGPathManager.getInstance().getSubstitutedFilePath("$IA_PROJECT_DIR$"));
    }

    /**
     * Unlike getBuildDirectory, this returns the variable text itself when no custom directory is
     * set. A custom directory has its trailing separators removed.
     */
    public static String getBuildDirectoryPath()
    {
        if(customBuildDirectory != null)
            return FileUtil.removeTrailingSeparators(customBuildDirectory.getAbsolutePath());
        return "$IA_PROJECT_DIR$";
    }

    private String getProjectFilePath()
    throws IOException
    {
        // Normalizes the installer's project-file path; any IOException from the normalization
        // goes back to the caller.
        return BuildFile.normalizePath(installer.getProjectFile());
    }

    /**
     * Releases the provider's resources, then asks the JVM for a garbage collection.
     */
    private void releaseTargets()
    {
        actionProvider.releaseResources();
        System.gc();
    }

    /**
     * Resolves the project file, lays out the resource, output and web paths, picks or creates the
     * build configuration, and returns a new BuildTargets with its targets created. archiveFile
     * must already be set, because it is dereferenced for logging and for every output path. Unix
     * permission commands are queued along the way and committed at the end.
     */
    public BuildTargets prepareBuild(BuildConfiguration buildConfiguration1)
    {
        String resourceDir1 = BuildFile.normalizePath(ZGUtil.getResourceDirectory());
        try
        {
            // When running in console mode outside the project automation API, the project file
            // becomes a sibling in the build directory with "Build" inserted before the extension.
            // For example, if the extension is ".xml", then "Proj.xml" gives "ProjBuild.xml".
            if(ZGUtil.isDesignerConsoleMode() && !ZGUtil.isRunningProjAutoAPI())
            {
                BuildFile buildFile = new BuildFile(getProjectFilePath());
                String s = getProjectExtension(buildFile);
                projectFile = new BuildFile(getBuildDirectory(), buildFile.getName().substring(0, buildFile.getName().lastIndexOf(s)) + "Build" + s);
            } else
            {
                projectFile = new BuildFile(getProjectFilePath());
            }
        }
        catch(IOException ioexception)
        {
            Exception e = new IOException("An I/O exception has occured: " + ioexception.toString());
            e.fillInStackTrace();
            errors.addElement(e);
            setExitMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.unableToResolveProjectPath"));
            exitCode = 199;
            setExitDetail(IAResourceBundle.getValue("Designer.Build.BuildInstaller.tryReplaceProjectFileWithBackup"));
        }
        // Every resource path comes from the resource directory: projectDirectory is its parent,
        // and the others are fixed subfolders under it, such as jvms/windows or nativetools.
        iaClassesDir = new BuildFile(resourceDir1);
        projectDirectory = new BuildFile(iaClassesDir.getParent());
        manifestDir = new BuildFile(iaClassesDir, "manifests");
        nativeToolsDir = new BuildFile(iaClassesDir, "nativetools");
        jvmsDirectory = new BuildFile(iaClassesDir, "jvms");
        windowsDir = new BuildFile(jvmsDirectory, "windows");
        windows64Dir = new BuildFile(jvmsDirectory, "windows64");
        linuxDir = new BuildFile(jvmsDirectory, "linux");
        buildTimeDir = new BuildFile(jvmsDirectory, "hpux");
        aixDir = new BuildFile(jvmsDirectory, "aix");
        solarisDir = new BuildFile(jvmsDirectory, "solaris");
        unixDir = new BuildFile(jvmsDirectory, "unix");
        genericUnixDir = new BuildFile(jvmsDirectory, "generic-unix");
        launchAnywhereDirectory = new BuildFile(iaClassesDir, "launchanywheres");
        selfExtractorsDirectory = new BuildFile(iaClassesDir, "self_extractors");
        // The two native-tool folders use the relative resource directories of the Windows and
        // pure 64-bit Windows build platforms.
        iawinDir = new BuildFile(nativeToolsDir, BuildTarget.WINDOWS_BUILD_PLATFORM.getRelativeResourceDirectory());
        windows64NativeToolsDirectory = new BuildFile(nativeToolsDir, BuildTarget.WINDOWS_PURE_64BIT_BUILD_PLATFORM.getRelativeResourceDirectory());
        String foo = IAResourceBundle.getValue("Designer.Build.BuildInstaller.tempDirIs");
        String bar;
        // Falls back to a fixed English label when the localized text is missing or empty.
        // Otherwise it fills the #INSTALLANYWHERE# placeholder with a product name.
        if(foo == null || foo.equals(""))
        {
            bar = "InstallAnywhere temporary directory is:";
        } else
        {
            IAStatement iastatement = new IAStatement(foo);
            iastatement.setVariable("#INSTALLANYWHERE#", "InstallAnywhere");
            bar = iastatement.toString();
        }
        logBuildMessage(bar + ": " + archiveFile.getAbsolutePath());

        // On Unix, 755 permission commands are queued for the archive directory and for the
        // locales folder named after the installer. They take effect when commit runs near the end
        // of this method.
        if(ZGUtil.UNIX)
        {
            PermissionScript.getInstance().addSingleCommand(archiveFile.getPath(), "755", true, false);
            String s = getBuildDirectory().getAbsolutePath() + fileSeparator + installer.getVisualName().replace(' ', '_') + "locales";
            PermissionScript.getInstance().addSingleCommand(s, "755", true, false);
        }
        // Web and Cd_Rom each get CommonData/InstallerData/Execute.zip plus a PlatformData folder.
        // Shared installer data sits directly under the archive directory.
        installerDataDir = new BuildFile(archiveFile.getPath(), "InstallerData");
        webDir = new BuildFile(archiveFile.getPath(), "Web");
        cdRomDir = new BuildFile(archiveFile.getPath(), "Cd_Rom");
        commonWebDir = new BuildFile(webDir.getPath(), "CommonData");
        commonCdRomDir = new BuildFile(cdRomDir.getPath(), "CommonData");
        webInstallerDataDir = new BuildFile(commonWebDir.getPath(), "InstallerData");
        cdRomInstallerDataDir = new BuildFile(commonCdRomDir.getPath(), "InstallerData");
        webPlatformDataDir = new BuildFile(webDir.getPath(), "PlatformData");
        cdRomPlatformDataDir = new BuildFile(cdRomDir.getPath(), "PlatformData");
        webExecuteZip = new BuildFile(webInstallerDataDir.getPath(), "Execute.zip");
        cdRomExecuteZip = new BuildFile(cdRomInstallerDataDir.getPath(), "Execute.zip");
        // Spaces in the visual name become underscores, so "My App" gives "My_App.iam.zip".
        iamArchive = new BuildFile(installerDataDir.getPath(), installer.getVisualName().replace(' ', '_') + ".iam.zip");
        userZipFile = new BuildFile(archiveFile.getPath(), "user.zip");
        uninstallManifest = new BuildFile(installerDataDir.getPath(), "uninstallmanifest.txt");
        laxManifest = new BuildFile(installerDataDir.getPath(), "laxmanifest.txt");
        iaClassesZip = new BuildFile(installerDataDir.getPath(), "IAClasses.zip");
        // These intermediate files and folders are queued for deleteScheduledFiles. The .iam.zip
        // archive and the top-level InstallerData folder are not queued.
        scheduleDeletion(webExecuteZip);
        scheduleDeletion(cdRomExecuteZip);
        scheduleDeletion(userZipFile);
        scheduleDeletion(uninstallManifest);
        scheduleDeletion(laxManifest);
        scheduleDeletion(iaClassesZip);
        scheduleDeletion(commonWebDir);
        scheduleDeletion(commonCdRomDir);

        // Keeps the user splash file's extension. For example, "logo.png" gives the restored
        // default splash path followed by "Splash.png". A name with no dot gives just "Splash",
        // with no path prefix.
        int i = installer.getUserSplashName().lastIndexOf(".");
        if(i != -1)
            splashName = pathManager.restorePath(Installer.getDefaultUserSplashPath()) + "Splash" + installer.getUserSplashName().substring(i);
        else
            splashName = "Splash";
        // The configuration passed in is used only if the project has been imported to build
        // configurations, the installer's list is not empty, and the argument is not null. In
        // every other case a configuration is made from the legacy settings and appended to the
        // installer's list, so each such call makes the list longer by one.
        if(buildSettings.getProjectHasImportedToBuildConfiguration() && installer.getBuildConfigurations().size() > 0 && buildConfiguration1 != null)
        {
            buildConfiguration = buildConfiguration1;
        } else
        {
            buildConfiguration = BuildConfiguration.createFromLegacyBuildSettings(buildSettings);
            // When platform settings are ignored, the legacy configuration's targets are replaced
            // with the targets of the installer's first configuration.
            if(buildSettings.getIgnorePlatformSettings())
            {
                buildConfiguration.clearBuildTargets();
                BuildConfiguration buildconfiguration3 = (BuildConfiguration)installer.getBuildConfigurations().get(0);
                buildConfiguration.setBuildTargets(buildconfiguration3.getBuildTargets());
            }
            installer.getBuildConfigurations().add(buildConfiguration);
        }
        // Both branches copy the Windows and Unix UI modes from the build settings.
        buildConfiguration.setDefaultWindowsUIMode(buildSettings.getDefaultWindowsUIMode());
        buildConfiguration.setDefaultUnixUIMode(buildSettings.getDefaultUnixUIMode());
        actionProvider = new BuildTargets(this, buildConfiguration);
        // guiMode is false when a builder is constructed, so the prepareBuild call from the
        // constructor never adds this sink. Once added, it forwards messages as minor progress
        // steps only while the build is marked cancelled, and it ignores exceptions.
        if(guiMode)
            actionProvider.addExtraItem(new BuildLogSink() {

                @Override
                public void writeMessage(String message)
                {
                    if(isBuildCancelled())
                        reportMinorProgressStep(message, false);
                }

                @Override
                public void writeException(Exception exception)
                {
                }

            }
            );
        // The log sink releases the license on every message or exception, then records the
        // exception in errors or logs the message. Any Throwable from registering it is printed,
        // and preparation continues.
        try
        {
            actionProvider.addExtraItem(new BuildLogSink() {

                @Override
                public void writeException(Exception ex)
                {
                    LicenseManager.releaseLicense();
                    errors.add(ex);
                }

                @Override
                public void writeMessage(String str)
                {
                    LicenseManager.releaseLicense();
                    logBuildMessage(str);
                }

            }
            );
        }
        catch(Throwable e)
        {
            e.printStackTrace();
        }
        // The sinks are attached before createTargets runs.
        actionProvider.createTargets();
        createWebDirectories();
        if(ZGUtil.UNIX)
            PermissionScript.getInstance().commit();
        return actionProvider;
    }

    /**
     * Queues a 755 command for the CD-ROM installers folder on Unix. For web installers, it places
     * InstData and the splash file under buildDir2, then finishes all targets. It needs
     * cdRomInstallersDir or buildDir2 to be set whenever the matching distribution is requested.
     */
    private void prepareWebInstaller(BuildConfiguration buildconfiguration)
    {
        if(buildconfiguration.getBuildDistribution().isWantCdRomInstaller() && ZGUtil.UNIX)
            PermissionScript.getInstance().addSingleCommand(cdRomInstallersDir.getPath(), "755", true, false);
        if(buildconfiguration.getBuildDistribution().isWantWebInstaller())
        {
            appletDir = new BuildFile(buildDir2.getPath(), "InstData");
            splashFile = new BuildFile(appletDir.getPath(), splashName);
            if(ZGUtil.UNIX)
                PermissionScript.getInstance().addSingleCommand(buildDir2.getPath(), "755", true, false);
        }
        actionProvider.finishAllTargets();
    }

    /**
     * Web applet resources live under the "web" folder of the resource directory. Only the paths
     * are built here; nothing is created on disk.
     */
    private void createWebDirectories()
    {
        webRootDirectory = new BuildFile(iaClassesDir.getPath(), "web");
        comDirectory = new BuildFile(webRootDirectory.getPath(), "com");
        appletClassFile = new BuildFile(webRootDirectory.getPath(), "WebInst.cab");
        appletJarFile = new BuildFile(webRootDirectory.getPath(), "WebInst.jar");
        appletImagesDir = new BuildFile(webRootDirectory.getPath(), "images");
    }

    /**
     * The list is created on first use. The same file can be queued more than once.
     */
    private void scheduleDeletion(File file)
    {
        if(filesToDelete == null)
            filesToDelete = new Vector();
        filesToDelete.addElement(file);
    }

    // Hands out the scheduled files once and clears the schedule.
    private Enumeration takeScheduledDeletions()
    {
        // Taking the schedule resets it to null, so a second call returns null until
        // scheduleDeletion runs again.
        if(filesToDelete != null)
        {
            Enumeration enumeration = filesToDelete.elements();
            filesToDelete = null;
            return enumeration;
        } else
        {
            return null;
        }
    }

    /**
     * A failed deletion is reported only when a build log exists. Files get an extra caution note,
     * but directories do not. Because isFile is checked after the delete fails, the file-or-folder
     * choice reflects what is still on disk.
     */
    private void deleteScheduledFiles()
    {
        Enumeration enumeration = takeScheduledDeletions();
        if(enumeration != null)
        {
            Object pending = null;
            while(enumeration.hasMoreElements())
            {
                File file = (File)enumeration.nextElement();
                if(!deleteRecursively(file) && buildLog != null)
                {
                    IAStatement iastatement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.couldNotDelete"));
                    String s1 = "";
                    if(file.isFile())
                    {
                        iastatement.setVariable("#FILE_OR_FOLDER#", IAResourceBundle.getValue("Designer.Customizer.AGetUserInput.file"));
                        s1 = IAResourceBundle.getValue("Designer.Build.BuildInstaller.useFileWithCaution");
                    } else
                    {
                        iastatement.setVariable("#FILE_OR_FOLDER#", IAResourceBundle.getValue("Designer.Customizer.AGetUserInput.directory"));
                    }
                    buildLog.addOtherError(iastatement.toString() + " " + s1, false);
                }
            }
        }
    }

    /**
     * Returns 0 when the archive is null or has zero length, and also when reading fails. The zip
     * file is closed in the finally block, and errors while closing go through the same handler as
     * errors while reading.
     */
    @Override
    public long getEntrySize(BuildFile buildFile, String s)
    {
        ZipFile zipFile = null;
        if(buildFile != null && buildFile.length() != 0L)
        {
            try
            {
                zipFile = new ZipFile(buildFile);
                return zipFile.getEntry(s).getSize();
            }
            catch(IOException ioexception)
            {
                handleVmPackError(ioexception, buildFile);
            }
            finally
            {
                try
                {
                    if(zipFile != null)
                        zipFile.close();
                }
                catch(IOException ioexception1)
                {
                    handleVmPackError(ioexception1, buildFile);
                }
            }
        }
        return 0L;
    }

    /**
     * Wraps the exception into errors and sets buildSucceeded to false. It sets exit code 301 with
     * a message naming the file's absolute path, and a detail text that repeats the path and adds
     * the tech-support suffix. It then logs the failure and prints the stack trace.
     */
    private void handleVmPackError(Exception exception, File file)
    {
        Exception exception1 = new IOException("An I/O exception has occured: " + exception.toString());
        exception1.fillInStackTrace();
        errors.addElement(exception1);
        buildSucceeded = false;
        IAStatement iastatement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.vmPackFileFindError"));
        iastatement.setVariable("#FILE_LOCATION#", file.getAbsolutePath());
        setExitMessage(iastatement.toString());
        exitCode = 301;
        StringBuffer stringbuffer = new StringBuffer();
        IAStatement iastatement1 = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.ensurePlatformVMPackIsInstalled"));
        iastatement1.setVariable("#PLATFORM#", file.getAbsolutePath());
        stringbuffer.append(iastatement1.toString());
        stringbuffer.append(errorSuffix);
        setExitDetail(stringbuffer.toString());
        Object record = null;
        logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());
        exception.printStackTrace();
        // Outside console mode, buildThread must be non-null, because the running build thread is
        // aborted here.
        if(!ZGUtil.isDesignerConsoleMode())
            buildThread.abort();
    }

}

/*
 * Holds the build machinery for one installer project. A builder is created once per Installer and
 * cached in static tables. Its constructor reads the build settings and runs prepareBuild, which
 * lays out the resource and output paths, schedules intermediate files for deletion, and wires log
 * sinks into a new BuildTargetController provider. Failures in these steps are not thrown to the caller:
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
import com.zerog.ia.installer.Delete;
import java.awt.Frame;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.zip.ZipEntry;
import com.flexera.ia.vapp.datastructures.AmazonCredentialInformationImpl;
import com.flexera.ia.vapp.datastructures.VMWareCredentialInformationImpl;
import com.flexera.ia.vapp.datastructures.enums.CredentialType;
import com.flexera.ia.vapp.datastructures.interfaces.CredentialInformation;
import com.zerog.ia.designer.util.DesignerUtil;
import com.zerog.ia.designer.util.ExternalPropertySaver;
import com.zerog.ia.installer.actions.MakeExecutable;
import com.zerog.ia.installer.actions.Subinstaller;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.GregorianCalendar;
import com.zerog.ia.designer.util.ZGDesignTimePathManager;
import com.zerog.ia.installer.actions.CopyDirectory;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.InstallerUpdate;
import com.zerog.ia.installer.actions.ActionGroup;
import com.zerog.ia.installer.actions.CustomAction;
import com.zerog.ia.installer.actions.CustomActionBase;
import com.zerog.ia.installer.actions.InstallConsoleAction;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.util.BuildTimeVariableManager;
import com.zerog.ia.installer.util.DependenciesPropertyData;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.OutputStreamWriter;
import java.util.Properties;
import com.zerog.ia.installer.RuntimeUIMode;
import com.zerog.ia.installer.util.ExternalResourceBundle;
import com.zerog.resources.BuildInfo;
import com.zerog.resources.ZGBuildOutputStream;
import com.zerog.util.zip.ZipCreator;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.zip.ZipException;
import com.zerog.ia.installer.InstallerUpdateSettings;
import com.zerog.ia.designer.gui.DialogIACompatability;
import com.zerog.ia.designer.gui.DesignerColorPalette;
import com.zerog.ia.designer.util.ChooseBundledVMs;
import com.zerog.ia.installer.actions.CopyFile;
import com.zerog.ia.installer.util.SubInstallerVariableAtom;
import java.io.FileWriter;
import java.lang.reflect.Field;
import com.zerog.ia.designer.gui.DialogBuildStatus;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.InstallBundle;
import com.zerog.ia.installer.hosts.InstallHost;
import com.zerog.ia.installer.InstallComponent;
import com.zerog.ia.installer.InstallSet;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.text.DateFormat;

public abstract class InstallerBuilder implements BuildServices {
    /**
     * Shared singleton whose merge mode is switched on and off by writeLog, so every substituted
     * path resolved during a merge-module build depends on that mode.
     */
    public ZGPathManager pathManager = ZGPathManager.getInstance();
    /**
     * Shared by all builders; cleanupAllTempFiles walks this list on a background thread and
     * deletes each entry recursively.
     */
    static Vector createdTempDirs = new Vector();
    /**
     * Listeners notified by this builder.
     */
    public BuildListenerList buildListeners = new BuildListenerList();
    /**
     * Maps each Installer to its builder. getBuilder checks it first, and renewBuilder removes an
     * entry so the next lookup creates a new builder. The 3 is only the initial table capacity.
     */
    static Hashtable instanceCache = new Hashtable(3);
    /**
     * Maps each copied Installer to the builder that created it. pushProjectState adds the entry
     * and restoreProjectState removes it. getBuilder falls back to this table when instanceCache
     * has no entry; that lookup never adds an entry here.
     */
    static Hashtable installerOwners = new Hashtable(3);
    /**
     * The constructor increments this before copying it into instanceId, so the first builder gets
     * id 1, the second id 2, and so on.
     */
    static int instanceCount = 0;
    /**
     * Read once when the object is created and read again at the start of every runBuild, so a
     * preference change between builds takes effect. When true, the project is marked save-dirty
     * before the build and cleared afterwards, and debugMode is switched off for each
     * configuration.
     */
    boolean saveBeforeBuild = Preferences.getPreferences().getBooleanProperty("designer.saveproject.before.guibuild");
    boolean buildEnabled = true;
    private static boolean anyBuildRunning = false;
    private static boolean anyBuildCancelled = false;
    /**
     * Reset to true at the start of runBuild, of each configuration and of every saveAndBuild.
     * Later checks, copy failures and caught errors set it to false, and it feeds the final outcome
     * together with the build log's own success flag.
     */
    boolean buildSucceeded = true;
    /**
     * The static error-text fields below are filled in the static initializer from localized
     * resource values.
     */
    static String buildOutputDir;
    /**
     * Static, so it is shared by every builder instance and holds whatever code the most recent
     * fatal failure in any of them assigned.
     */
    static int exitCode;
    static final String errorPrefix;
    static String exitDetail;
    static final String defaultExitDetail;
    /**
     * These texts are appended after defaultBuildKey to form the exit details. The disk space
     * failure appends diskSpaceHint then errorSuffix, and the script write failure appends
     * errorMiddle then errorSuffix.
     */
    static final String errorSuffix;
    static final String helpText;
    static final String helpSeparator;
    static final String errorMiddle;
    private static final String checkFilesHint;
    static final String diskSpaceHint;
    static final String cancelText;
    static final String defaultBuildKey;
    private static final String labelLocales;
    static final String errorHeadClose;
    static final String buildLabel;
    public static final String fullRelaunchMessage;
    static final String fullQuitMessage;
    /**
     * Used as the exit detail for every fatal failure recorded in assembleComponents.
     */
    public static final String buildFailureTitle;
    private static final String fullFilesMessage;
    static final String mergeText;
    static final String fallbackText;
    /**
     * Holds the dialog argument of the latest runBuild call. The code casts it to DialogBuildStatus
     * to drive the major and minor progress bars and to close the dialog, so in GUI mode it must be
     * that type.
     */
    static Object buildLock;
    static Object buildLock2;
    BuildListener buildListener = null;
    /**
     * Dereferenced only outside designer console mode, when a failure must be reported to the
     * running build thread.
     */
    BuildThread buildThread = null;
    /**
     * Recomputed by runBuild for every configuration: true only when a parent window and a status
     * dialog were supplied and the designer is not in console mode. It decides between dialogs and
     * console messages, and whether finishBuildOutcome is called on the early read-only failure.
     */
    boolean guiMode = false;
    /**
     * Obtained from BuildLog.getInstance() in initBuildLog; every validator dereferences it, so
     * initBuildLog must set it first. It is handed to MultiSpanOutputStream when resources are
     * written to media outside merge mode.
     */
    BuildLog buildLog = null;
    private static Object currentBuildOwner;
    static final String fileSeparator;
    static boolean debugEnabled;
    Installer installer;
    Installer originalInstaller;
    BuildSettings buildSettings;
    BuildConfiguration buildConfiguration;
    /**
     * Used instead of the active and appliance configurations when a designer window is reloaded
     * during a save called with searchJustLoaded set.
     */
    BuildConfiguration altBuildConfiguration;
    ApplianceBuildConfiguration applianceConfiguration;
    /**
     * Set once from instanceCount; passed to createTempDir and printed when the builder is closed.
     */
    final int instanceId;
    /**
     * Also serves as the monitor in setBuilt and setBuildSucceeded; each setter swaps in the
     * Boolean constant that matches its flag.
     */
    Boolean built;
    /**
     * Set to TRUE in the constructor only when createTempDir reports success; resolveProjectFile
     * and setBuildSucceeded may later set it to FALSE.
     */
    Boolean buildSucceeded2;
    /**
     * A counter held as an Integer; incrementActiveCount replaces it with a new Integer each time.
     */
    Integer activeCount;
    /**
     * Collects wrapped exceptions from project-path resolution, zip reads and the log sink that
     * prepareBuild installs.
     */
    Vector errors = new Vector();
    /**
     * When true, saveAndBuild adopts the caller's guiMode, may show the saving dialog and flushes
     * collected errors to the log, and every report call advances its bar exactly one step,
     * whatever the caller's flag.
     */
    boolean autoAdvance = false;
    boolean debugMode = false;
    /**
     * Destination that ProjectWriter writes the project to.
     */
    BuildFile projectFile;
    BuildFile installerDir;
    private BuildFile uninstallManifest;
    private BuildFile laxManifest;
    private BuildFile webExecuteZip;
    private BuildFile cdRomExecuteZip;
    private BuildFile userZipFile;
    BuildFile iaClassesZip;
    /**
     * Static override for the build directory; while it is null, both build-directory getters use
     * the project-directory variable instead.
     */
    private static BuildFile customBuildDirectory;
    /**
     * Holds the current temporary build directory rather than an archive; createTempDir assigns it
     * and deleteTempDir removes it.
     */
    BuildFile archiveFile;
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
    BuildFile mergeDir;
    BuildFile bundledVmDir;
    BuildFile buildDir2;
    BuildFile cdRomInstallersDir;
    public static BuildFile defaultOutputDirectory;
    BuildFile appletDir;
    private BuildFile optimizedDir;
    BuildFile iaClassesDir;
    BuildFile manifestDir;
    private BuildFile jvmsDirectory;
    private BuildFile windowsDir;
    private BuildFile windows64Dir;
    private BuildFile linuxDir;
    BuildFile buildTimeDir;
    private BuildFile aixDir;
    private BuildFile solarisDir;
    private BuildFile unixDir;
    private BuildFile genericUnixDir;
    private BuildFile nativeToolsDir;
    BuildFile iawinDir;
    private BuildFile windows64NativeToolsDirectory;
    private BuildFile launchAnywhereDirectory;
    private BuildFile selfExtractorsDirectory;
    BuildFile projectDirectory;
    private BuildFile webRootDirectory;
    private BuildFile comDirectory;
    private BuildFile appletClassFile;
    private BuildFile appletJarFile;
    private BuildFile appletImagesDir;
    private String splashName;
    BuildFile splashFile;
    private long timestamp = 0L;
    private boolean needsRefresh = false;
    private static final File defaultVmDir;
    Calendar buildStartTime = null;
    Calendar buildEndTime = null;
    Calendar configStartTime = null;
    Calendar configEndTime = null;
    /**
     * Holds one text line per timed build step: the encoded step label followed by the elapsed
     * time. initBuildLog creates it fresh.
     */
    Vector buildLog2 = null;
    /**
     * When null, the per-phase timing messages are simply not collected; every append is guarded by
     * a null check.
     */
    Vector commonZipMessages = null;
    /**
     * Created on first use by scheduleDeletion and handed off as a whole by
     * takeScheduledDeletions.
     */
    private Vector filesToDelete = null;
    final Object stateLock = new Object();
    private final Object outputLock = new Object();
    /**
     * Caches the build-target count, with -1 meaning not yet computed. getBuildTargetCount fills it
     * on first use, and the per-configuration cleanup of runBuild sets it back to -1.
     */
    int activeIndex = -1;
    private static File tempRootDirectory;
    /**
     * True when the configuration wants a web installer and either asks for per-platform web
     * optimization or has exactly one build target. When true, the merge directory is created
     * before the build.
     */
    boolean hasPendingBuild = false;
    /**
     * The CD-ROM counterpart of hasPendingBuild: CD-ROM installer wanted, plus either per-platform
     * CD-ROM optimization or a single build target. When true, the bundled VM directory is created,
     * and getRequiredDiskSpace returns one fixed estimate per installer type instead of summing
     * over build targets.
     */
    boolean cdRomOptimized = false;
    /**
     * True only when both a merge module and per-platform merge optimization are wanted. Together
     * with hasPendingBuild, it decides whether the merge directory is created. It also decides
     * whether the manifest written by createMetaDataFile records Optimized as true or false, and
     * whether runMergeModuleBuild gives the classes list file to actionProvider or passes it to
     * writeLog.
     */
    boolean hasPendingCleanup = false;
    /**
     * Shared flag that is true when any of web, CD-ROM or merge-module output is wanted together
     * with its own per-platform optimization. The single-target rule of hasPendingBuild and
     * cdRomOptimized does not apply here.
     */
    public static boolean debugMode2;
    /**
     * Files whose names are resolved against outputDir and stored, with their parent directory
     * name, in every archive built by copyTree.
     */
    List buildSteps = new ArrayList();
    /**
     * Holds PendingEntry objects queued by both addResourceFile overloads, in call order.
     * assembleComponents copies them after zipToExecute and before zipToResources, into the jar in
     * merge mode and into the resource stream otherwise.
     */
    List actionList = new ArrayList();
    /**
     * Keyed by the written BuildFile; only non-null ProjectInfo results from
     * ProjectManager.writeProject are stored. Looked up with the install script BuildFile as key, a
     * non-null value becomes the IA-Digest line of the jar manifest.
     */
    Map buildProperties = new HashMap();
    /**
     * Counts the feature short names visited in validateFeatureShortNames and
     * collectFeatureShortNames; it is compared with the size of the name set to detect duplicates.
     */
    int featureShortNameCount;
    /**
     * Feature name of the most recent bundle whose short name had already been seen; it is appended
     * to the duplicate-name error message.
     */
    String duplicateFeatureName = "";
    /**
     * Replaced by a new BuildTargetController on every prepareBuild call. It supplies the platform
     * targets: for each configuration, runBuild calls prepareAllTargets before the compile,
     * allChecksPass after prepareBuild, getNonBaseTargets to iterate, and closeBuildTarget in the
     * cleanup that always runs.
     */
    BuildTargetController actionProvider;
    /**
     * Preference read in the constructor; it decides whether a multi-configuration build keeps
     * going after one configuration fails. When true, canContinueBuild leaves the thread running
     * after a non-user stop, finishBuildOutcome notifies the listener only for the first build or a
     * user cancel, and the outcome title reads as "build complete" with a label that says whether
     * errors occurred.
     */
    boolean continueOnError;
    /**
     * Starts true; when it is false, buildSplashProperties emits the missing-external-bundle
     * warning. Set to false by loadLocaleBundle whenever a bundle file cannot be opened or read;
     * nothing sets it back to true.
     */
    boolean externalBundleFound = true;
    /**
     * Set the first time the missing-external-bundle warning is emitted, so it is logged at most
     * once per instance even when there are many locale files.
     */
    boolean buildInterrupted = false;
    SoftwareIdentificationTag identificationTag;
    List<InstallerSaveListener> actionDescriptors = new ArrayList<>();
    public static List<String> launchArguments;
    public static boolean allowUi;
    /**
     * True for the duration of saveAndBuild. It is set back to false before each rethrow and at the
     * normal end.
     */
    private boolean buildInProgress = false;
    /**
     * installerStack and actionStack hold the previous installer and project file. pushProjectState
     * pushes to both and restoreProjectState pops both, so their depths stay equal.
     */
    Stack installerStack = new Stack();
    Stack actionStack = new Stack();
    static BuildConfiguration currentBuildConfiguration;
    /**
     * Set to the number of configurations and lowered by one at the start of each. The summary runs
     * only in the pass where it reaches 0. For 3 configurations it goes 2, 1, 0, so only the third
     * pass prints the summary, and only if that pass gets past its cleanup block without a continue
     * or return.
     */
    static int buildCount;
    private boolean hasPendingChanges;
    private boolean overrideFlagB;
    public static boolean batchMode;
    /**
     * Keeps the cancel error from being reported again when canContinueBuild is called repeatedly
     * after a cancel.
     */
    boolean buildCancelled = false;
    private Object pendingLock = new Object();
    private Object buildLock3 = new Object();
    /**
     * Holds PendingEntry objects added by both addUninstallerResourceFile overloads, in the order
     * they were added; getUninstallerResourceFiles hands back this live Vector, not a copy.
     */
    Vector messageQueue = new Vector();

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
    InstallerBuilder(Installer installer1)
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
            buildSettings = installer.getBuildSettings();
            // When createTempDir returns false, buildSucceeded2 is not assigned at this point.
            if(createTempDir(instanceId))
                buildSucceeded2 = Boolean.TRUE;
            // A project without configurations gets one made from its build settings (prepareBuild).
            prepareBuild(installer.getBuildConfigurations().isEmpty() ? null : (BuildConfiguration)installer.getBuildConfigurations().get(0));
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
            instanceCache.put(installer1, new ProjectBuilder(installer1));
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
        Vector matchingKeys = new Vector();
        for(Map.Entry entry : map.entrySet())
        {
            if(((String)entry.getKey()).endsWith("_" + suffix))
                matchingKeys.add(entry.getKey());
        }
        return matchingKeys;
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
    void notifyBuildEvent(Object obj)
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
        logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.closingInstance") + instanceId + " ...");
        deleteTempDir();
        installer.setBuilt(false);
        logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.closed"));
    }

    public static Object getInstance(Installer installer1)
    {
        return getBuilder(installer1);
    }

    /** Loads a project file for the designer, as opening it does. */
    public static Installer loadProject(File projectFile)
    {
        return BuildInstaller.openInstaller(projectFile);
    }

    /** Takes up the installer's build settings again after they were changed. */
    public void refresh(Object parent, boolean showMessages)
    {
        buildSettings = installer.getBuildSettings();
    }

    public boolean isBuildingNow()
    {
        return building;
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

    void setBuildSucceeded(boolean flag)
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

    String getProjectFilePath()
    throws IOException
    {
        // Normalizes the installer's project-file path; any IOException from the normalization
        // goes back to the caller.
        return BuildFile.normalizePath(installer.getProjectFile());
    }

    /**
     * Releases the provider's resources, then asks the JVM for a garbage collection.
     */
    void releaseTargets()
    {
        actionProvider.releaseResources();
        System.gc();
    }

    /**
     * Resolves the project file, lays out the resource, output and web paths, picks or creates the
     * build configuration, and returns a new BuildTargetController with its targets created. archiveFile
     * must already be set, because it is dereferenced for logging and for every output path. Unix
     * permission commands are queued along the way and committed at the end.
     */
    public BuildTargetController prepareBuild(BuildConfiguration buildConfiguration1)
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
        hpuxDir = buildTimeDir;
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
            FileCommandBatch.getInstance().addSingleCommand(archiveFile.getPath(), "755", true, false);
            String s = getBuildDirectory().getAbsolutePath() + fileSeparator + installer.getVisualName().replace(' ', '_') + "locales";
            FileCommandBatch.getInstance().addSingleCommand(s, "755", true, false);
        }
        // Web and Cd_Rom each get CommonData/InstallerData/Execute.zip plus a PlatformData folder.
        // Shared installer data sits directly under the archive directory.
        installerDataDir = new BuildFile(archiveFile.getPath(), "InstallerData");
        // The build's shared output is this InstallerData folder (the manifests and IAClasses.zip
        // named below go there); the platform targets work in the build's temp folder.
        outputDir = installerDataDir;
        sourceDirectory = archiveFile;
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
        // The web and CD installer archives under the names the build steps read them by.
        backupProject = webExecuteZip;
        cdCommonDir = cdRomExecuteZip;
        // Spaces in the visual name become underscores, so "My App" gives "My_App.iam.zip".
        iamArchive = new BuildFile(installerDataDir.getPath(), installer.getVisualName().replace(' ', '_') + ".iam.zip");
        userZipFile = new BuildFile(archiveFile.getPath(), "user.zip");
        // the project's custom code, zipped by assembleComponents (its manifest goes beside it)
        classFile = new BuildFile(archiveFile.getPath(), "customCode.zip");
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
        actionProvider = new BuildTargetController(this, buildConfiguration);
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
                    LicenseValidator.releaseLicense();
                    errors.add(ex);
                }

                @Override
                public void writeMessage(String str)
                {
                    LicenseValidator.releaseLicense();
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
            FileCommandBatch.getInstance().commit();
        return actionProvider;
    }

    /**
     * Queues a 755 command for the CD-ROM installers folder on Unix. For web installers, it places
     * InstData and the splash file under buildDir2, then finishes all targets. It needs
     * cdRomInstallersDir or buildDir2 to be set whenever the matching distribution is requested.
     */
    void prepareWebInstaller(BuildConfiguration buildconfiguration)
    {
        if(buildconfiguration.getBuildDistribution().isWantCdRomInstaller() && ZGUtil.UNIX)
            FileCommandBatch.getInstance().addSingleCommand(cdRomInstallersDir.getPath(), "755", true, false);
        if(buildconfiguration.getBuildDistribution().isWantWebInstaller())
        {
            appletDir = new BuildFile(buildDir2.getPath(), "InstData");
            splashFile = new BuildFile(appletDir.getPath(), splashName);
            if(ZGUtil.UNIX)
                FileCommandBatch.getInstance().addSingleCommand(buildDir2.getPath(), "755", true, false);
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
    void deleteScheduledFiles()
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
                    String cautionText = "";
                    if(file.isFile())
                    {
                        iastatement.setVariable("#FILE_OR_FOLDER#", IAResourceBundle.getValue("Designer.Customizer.AGetUserInput.file"));
                        cautionText = IAResourceBundle.getValue("Designer.Build.BuildInstaller.useFileWithCaution");
                    } else
                    {
                        iastatement.setVariable("#FILE_OR_FOLDER#", IAResourceBundle.getValue("Designer.Customizer.AGetUserInput.directory"));
                    }
                    buildLog.addOtherError(iastatement.toString() + " " + cautionText, false);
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
            buildThread.stopBuild();
    }


    /*
     * Builds installers on the caller's thread or on background threads, always going through
     * buildProject and then saveAndBuild. Each build first gets a numbered temporary directory under
     * the project directory. Failures are recorded in shared state: errorVector, buildSucceeded, and
     * the static exit message and exit code. The build threads read that state afterwards to decide
     * how to report the outcome. saveCopyAs points the installer at another project file for one
     * build, then restores its original path and flags. Registered InstallerSaveListeners receive save
     * progress and save failures.
     */

    /**
     * Static, so it is shared by all builders; createTempDir appends every directory it creates,
     * and no shown code removes entries.
     */
    private static Vector tempDirectories = new Vector();

    /**
     * Static, so the exit message is shared across instances rather than held per build.
     */
    static String exitMessage;

    BuildProgress buildProgress = null;

    boolean interactive = false;

    private Vector errorVector = new Vector();

    /**
     * True from the moment a build or save-copy is requested until its background thread finishes.
     */
    private boolean building = false;

    BuildFile buildDir;

    BuildFile backupProject;

    BuildFile cdCommonDir;

    public static BuildFile currentTempDir;

    /** The current build's temp directory, as the launcher actions read it (set with currentTempDir). */
    public static BuildFile buildTempDirectory;

    /**
     * Always the "Unix" child of the first temporary directory name, computed before any fallback
     * rename in createTempDir.
     */
    private BuildFile stagingRoot;

    private List<InstallerSaveListener> buildPreps = new ArrayList<InstallerSaveListener>();

    public static List<String> buildMessages;


    private Object saveLock = new Object();

    @Override
    public InputStream openZipEntry(BuildFile archiveDir, String archiveName, String filename, ZipFile zipfile) throws IOException {
        // Returns null without touching zipfile when archiveDir is null, and only logs when the
        // file has zero length.
        if (archiveDir != null) {
            if (archiveDir.length() != 0L) {
                try {
                    // On success the caller's zipfile argument is replaced; if opening fails, the
                    // error is recorded, exitCode becomes 301, and execution continues with the
                    // zipfile that was passed in.
                    zipfile = new ZipFile(archiveDir);
                } catch (IOException e2) {
                    Exception ex = new IOException("An I/O exception has occured: " + e2.toString());
                    ex.fillInStackTrace();
                    this.errorVector.addElement(ex);
                    this.buildSucceeded = false;
                    IAStatement statement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.platformVmPackFindError"));
                    statement.setVariable("#PLATFORM#", archiveName);
                    setExitMessage(statement.toString());
                    exitCode = 301;
                    StringBuffer buffer = new StringBuffer();
                    IAStatement statement2 = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.ensurePlatformVMPackIsInstalled"));
                    statement2.setVariable("#PLATFORM#", archiveName);
                    buffer.append(statement2.toString());
                    buffer.append(errorSuffix);
                    setExitDetail(buffer.toString());
                    logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());
                    e2.printStackTrace();
                    if (!ZGUtil.isDesignerConsoleMode()) {
                        this.buildProgress.showBuildFailure();
                    }
                }
                ZipEntry zipentry = zipfile == null ? null : zipfile.getEntry(filename);
                // An entry of size zero falls through to the final null, just as a missing archive
                // does.
                if (zipentry != null && zipentry.getSize() != 0L) {
                    try {
                        return zipfile.getInputStream(zipentry);
                    } catch (IOException e) {
                        Exception ex = new IOException("An I/O exception has occured: " + e.toString());
                        ex.fillInStackTrace();
                        this.errorVector.addElement(ex);
                        this.buildSucceeded = false;
                        setExitMessage("Error finding " + buildSettings.getNamedUnixPlatformName() + " VM (vm.tar.Z) inside VM pack.");
                        exitCode = 302;
                        StringBuffer b2 = new StringBuffer();
                        b2.append("Make sure you have a ");
                        b2.append(archiveName);
                        b2.append(" VM Pack installed. ");
                        b2.append(errorSuffix);
                        setExitDetail(b2.toString());
                        logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());
                        e.printStackTrace();
                        if (!ZGUtil.isDesignerConsoleMode()) {
                            this.buildProgress.showBuildFailure();
                        }
                        return null;
                    }
                }
            } else {
                this.logBuildMessage(archiveName + " VM pack not found: " + archiveDir);
            }
        }
        return null;
    }

    /**
     * Returns false only when the directory cannot be created, after marking the build failed;
     * stale directories from an earlier run are deleted first.
     */
    private boolean createTempDir(int buildIndex) {
        try {
            this.projectFile = new BuildFile(this.getProjectFilePath());
        } catch (IOException ex) {
            Exception e = new IOException("An I/O exception has occured: " + ex.toString());
            e.fillInStackTrace();
            this.errorVector.addElement(e);
            ex.printStackTrace();
        }
        // The name carries the build index, so index 1 gives ".buildinstaller1.tmp" inside the
        // project directory.
        this.archiveFile = new BuildFile(getBuildDirectory(), ".buildinstaller" + buildIndex + ".tmp");
        stagingRoot = new BuildFile(this.archiveFile, "Unix");
        if (this.archiveFile.exists()) {
            boolean success = true;
            try {
                Delete.delete(this.archiveFile);
            } catch (Exception e) {
                this.errorVector.addElement(e);
                success = false;
            }
            // When the stale directory cannot be removed, numbered names are tried instead. For
            // example, ".buildinstaller1.tmp2", then "…tmp3", are each deleted and re-checked,
            // until a name that does not exist is found.
            if (success == false) {
                this.logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.couldNotDeleteOldTempDirAndCreateNewOne"));
                int i = 2;
                String baseName = this.archiveFile.getPath();
                while (this.archiveFile.exists()) {
                    this.archiveFile = new BuildFile(baseName + i);
                    try {
                        Delete.delete(this.archiveFile);
                    } catch (Exception ignored) {
                    }
                    i++;
                }
            }
        }
        this.archiveFile.mkdirs();
        // mkdirs can fail silently, so existence is checked directly; the dialog appears only for
        // interactive builds outside console mode.
        if (!this.archiveFile.exists()) {
            this.logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.couldNotCreateTempDir"));
            setBuildSucceeded(false);
            if (interactive && !ZGUtil.isDesignerConsoleMode()) {
                new MessageDialog((Frame) buildTarget, IAResourceBundle.getValue("Designer.Build.BuildInstaller.setupError"), IAResourceBundle.getValue("Designer.Build.BuildInstaller.iaCannotBuidTempDir"), IAResourceBundle.getValue("Designer.Build.BuildInstaller.checkProjectWritable")).show();
            }
            return false;
        } else {
            // Hide the temporary directory on Windows
            if (ZGUtil.WIN32) {
                // attrib +h marks the directory hidden; the command runs without waiting for its
                // result.
                ZGUtil.execCommandLine("attrib +h \"" + this.archiveFile.getPath() + "\"", false, null, false);
            }
        }
        try {
            // deleteOnExit is looked up reflectively. A failed lookup only logs that the running
            // JVM lacks it, and a failed invocation is ignored.
            Method deleteOnExitMethod = File.class.getMethod("deleteOnExit");
            if (deleteOnExitMethod != null && this.archiveFile.exists()) {
                try {
                    deleteOnExitMethod.invoke(this.archiveFile);
                } catch (Throwable ex) {
                }
            }
        } catch (Throwable t) {
            IAStatement statement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.codeNotSupportedByJVM"));
            statement.setVariable("#SOME_JAVA_CODE#", "File.deleteOnExit");
            logBuildMessage(statement.toString());
        }
        // Publishes the directory through the static currentTempDir and records it in
        // tempDirectories and createdTempDirs.
        currentTempDir = this.archiveFile;
        buildTempDirectory = currentTempDir;
        tempDirectories.addElement(this.archiveFile);
        createdTempDirs.addElement(this.archiveFile);

        return true;
    }

    void deleteTempDir() {
        deleteRecursively(this.archiveFile);
    }

    /** The designer closed the project: this builder is forgotten and its temporary files go. */
    public void release() {
        instanceCache.remove(getInstaller());
        installerOwners.remove(getInstaller());
        deleteTempDir();
    }

    /**
     * Deletes depth-first, because File.delete fails on a non-empty directory. Null or missing
     * files count as success. Results from the child deletions are ignored, so only this file's
     * own delete decides the return value, and failures are printed to standard error.
     */
    static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            String[] childs = file.list();
            for (int i = 0; i < childs.length; i++) {
                deleteRecursively(new File(file.getAbsolutePath(), childs[i]));
            }
        }
        if (!file.delete()) {
            System.err.println("Unable to delete: " + file.getAbsolutePath());
            return false;
        }
        return true;
    }

    /**
     * Makes an independent copy by serializing the installer to memory and deserializing it again;
     * the buffer starts at 20480 bytes and grows as needed.
     */
    public static Installer copyInstaller(Installer inst) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1024 * 20);
        InstallerSerializer.serialize(baos, inst);
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
        return InstallerDeserializer.deserialize(bais);
    }

    /**
     * Runs a non-interactive build synchronously on the calling thread with no target, then
     * removes the temporary directory.
     */
    public static void runBuild(Installer workspace) throws IOException {
        InstallerBuilder builder = (InstallerBuilder) getBuilder(workspace);
        builder.buildProject(null, false, false, true, false);
        builder.deleteTempDir();
    }

    public synchronized Thread startBuild(Object obj, boolean showDialogs) {
        return startBuildThread(obj, showDialogs, true);
    }

    /**
     * Shared fields are set before the thread starts, so the build thread reads this call's target
     * and interactive flag. Console mode always forces interactive off, which suppresses dialogs.
     */
    synchronized Thread startBuildThread(Object obj, boolean str, final boolean b) {
        buildTarget = obj;
        this.interactive = str;
        if (ZGUtil.isDesignerConsoleMode()) {
            this.interactive = false;
        }

        this.building = true;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    buildProject(buildTarget, interactive, false, b, false);
                } catch (IOException e) {
                    hideStatusDialog();
                }
                if (interactive) {
                    hideStatusDialog();
                }
                // A successful outcome is expected to be reported inside saveAndBuild, so only
                // failures are finished here.
                if (!buildSucceeded) {
                    finishBuildOutcome(buildSucceeded, false);
                }
                notifyBuildEvent(new Object());
                // building is cleared only after listeners have been notified through
                // notifyBuildEvent.
                building = false;
                deleteTempDir();
            }
        });
        t.start();
        return t;
    }

    public synchronized void saveCopyAs(Object obj, final File file, boolean str) {
        buildTarget = obj;
        this.interactive = str;
        this.building = true;
        // Snapshots the current project file and the built and dirty flags so the original project
        // state can be restored once the copy has been written.
        final BuildFile oldProject = this.projectFile;
        final boolean oldBuilt = installer.getBuilt();
        final boolean oldSaveDirty = installer.getSaveDirty();
        final boolean oldBuildDirty = installer.getBuildDirty();
        IAStatement statement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.savingACopyOfProjectTo"));
        statement.setVariable("#FILE_LOCATION#", file.getAbsolutePath());
        this.logBuildMessage(statement.toString());
        // The copy is treated as an unbuilt, dirty project at the new path; initProjectFile runs
        // after the switch and again after the restore.
        this.installer.setProjectFile(file);
        this.installer.setBuilt(false);
        this.installer.setSaveDirty(true);
        this.installer.setBuildDirty(true);

        this.resolveProjectFile();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    buildProject(buildTarget, interactive, false, true, false);
                } catch (IOException e) {
                    hideStatusDialog();
                }
                // Restores happen before the outcome is reported, so any failure handling sees the
                // original project file and flags.
                installer.setBuilt(oldBuilt);
                installer.setBuildDirty(oldBuildDirty);
                installer.setSaveDirty(oldSaveDirty);
                installer.setProjectFile(oldProject);
                resolveProjectFile();

                // Unlike startBuildThread, success here explicitly hides the status dialog.
                if (!buildSucceeded) {
                    finishBuildOutcome(buildSucceeded, false);
                } else {
                    hideStatusDialog();
                }
                notifyBuildEvent(new Object());
                building = false;
            }
        }).start();
    }

    /**
     * Forwards all flags unchanged to saveAndBuild and always adds true as its last argument.
     */
    void buildProject(Object obj, boolean str, boolean b, boolean z, boolean b2) throws IOException {
        saveAndBuild(obj, str, b, z, b2, true);
    }

    /**
     * Listeners are appended without duplicate checks; a listener added twice is notified twice.
     */
    public void addActionDescriptor(InstallerSaveListener actiondesc) {
        this.buildPreps.add(actiondesc);
    }

    /**
     * Forwards a save progress message to each registered listener, in the order they were added.
     */
    public void notifySaveUpdate(String s) {
        for (InstallerSaveListener desc : buildPreps)
            desc.installerSaveUpdate(s);
    }

    /**
     * Forwards a save failure message to each registered listener, in the order they were added.
     */
    public void notifySaveFailed(String s) {
        for (InstallerSaveListener desc : buildPreps)
            desc.saveFailed(s);
    }



    /*
     * Saves an installer project to disk before a build, reporting progress and recording any failure
     * in shared exit state. saveAndBuild runs its steps in a fixed order. It computes the customized
     * launcher icon flag, makes sure the build temp directory exists, probes for free disk space and
     * assigns reference IDs. It then updates pieces, optionally populates labels and cleans
     * components, reduces appliance credentials to nicknames, writes the project through
     * ProjectWriter, restores the credentials and cleans up. Each failure path records an exception in
     * errors, sets buildSucceeded false, sets exitCode and the messages, stops a live build thread,
     * clears buildInProgress and rethrows. saveExternalProperties decides whether locale property
     * files need rewriting, and iconChangeArgs assembles the argument triple for the icon changer
     * tool.
     */
    
	static boolean sharedBuildFlag = false;

	private static String buildErrorNotice;
	private static String buildWarningText;
	private static String tempDirName;

	private BuildFile imagesDir;

	/**
	 * searchJustLoaded routes progress to reportMinorProgressStep instead of reportStatus, keeps
	 * the build thread, selects altBuildConfiguration for window reloads and is passed to every
	 * logMessage call. notifyListeners decides whether notifySaveUpdate and notifySaveFailed are
	 * called, and firePause enables the pause dialog. Throws IOException when the temp directory
	 * is missing, the disk probe fails or the project write fails.
	 */
	void saveAndBuild(Object target, boolean guiMode, boolean firePause, boolean android, boolean searchJustLoaded, boolean notifyListeners) throws IOException {
		buildSucceeded = true;

		buildInProgress = true;

		// Without autoAdvance, the guiMode field keeps whatever value it already had, and the
		// parameter is ignored.
		if (autoAdvance) {
			this.guiMode = guiMode;
		}
		buildTarget = target;

		// If the pieces are not to be saved (Build Non-Frozen Piece(s)) then drop the build thread
		if ((!searchJustLoaded) && buildThread != null) {
			buildThread = null;
		}

		// The same guard repeats before each phase. With searchJustLoaded the message goes to
		// reportMinorProgressStep, otherwise to reportStatus.
		if (this.guiMode && isBuildCancelled()) {
			if (autoAdvance && !searchJustLoaded) {
				showStatusDialog(buildTarget, IAResourceBundle.getValue("Designer.Build.BuildInstaller.savingProject"), false, false, estimateProgressSteps());
				if (notifyListeners) {
					notifySaveUpdate(IAResourceBundle.getValue("Designer.Build.BuildInstaller.savingProject"));
				}
			}
			if (searchJustLoaded) {
				reportMinorProgressStep(IAResourceBundle.getValue("Designer.Build.BuildInstaller.checkFreeDiskSpace"), true);
			} else {
				reportStatus(IAResourceBundle.getValue("Designer.Build.BuildInstaller.checkFreeDiskSpace"), true);
			}
		}

		// The preference defaults to true when absent. The build settings receive the same value
		// as the string "true" or "false".
		installer.setSecurityEnabled(Preferences.getPreferences().getBooleanProperty("designer.jvm.securefolder.check", true));
		buildSettings.setJVMSecurityCheck(Boolean.toString(installer.isSecurityEnabled()));

		//This section sets the 'customizedLauncherIcon' property based on whether the user
		//changed the icon of al least one executable
		if (installer != null) {
			// Reset to false first so a flag from an earlier save doesn't survive. The first
			// MakeExecutable with an ICO name sets it and ends the scan. Only if none has one are
			// Subinstallers checked the same way.
			installer.setCustomizedLauncherIcon(false);
			Enumeration mkExes = installer.getChildrenOfType(MakeExecutable.class);
			while (mkExes.hasMoreElements()) {
				Object child = mkExes.nextElement();
				if ((child instanceof MakeExecutable) && ((MakeExecutable) child).getExecutableIcon() != null && ((MakeExecutable) child).getExecutableIcon().getICOName() != null) {
					installer.setCustomizedLauncherIcon(true);
					break;
				}
			}
			if (!installer.isCustomizedLauncherIcon()) {
				Enumeration subMkExes = installer.getChildrenOfType(Subinstaller.class);
				while (subMkExes.hasMoreElements()) {
					if (((Subinstaller) subMkExes.nextElement()).isCustomizedLauncherIcon()) {
						installer.setCustomizedLauncherIcon(true);
						break;
					}
				}
			}
		}

		// Create the build temp directory if it is missing
		if (!archiveFile.exists() && canWriteFile(archiveFile)) {
			createBuildDirectories(searchJustLoaded);
		}

		// Checked again after the creation attempt, so this covers both a location that can't be
		// written and a creation that failed. The detail is the current exit message followed by
		// defaultBuildKey and errorSuffix.
		if (!archiveFile.exists()) {
			IOException ex = new IOException("The build temp directory can not be created. Unable to save or build.");
			ex.fillInStackTrace();
			errors.addElement(ex);
			buildSucceeded = false;
			exitCode = 666;
			setExitMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.couldNotCreateTempDir"));
			StringBuffer sb = new StringBuffer();
			sb.append(getCurrentExitMessage());
			sb.append(defaultBuildKey);
			sb.append(errorSuffix);
			setExitDetail(sb.toString());
			logMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage(), searchJustLoaded);
			if (notifyListeners) {
				notifySaveFailed(sb.toString());
			}
			ex.printStackTrace();

			// Stops a live build thread before rethrowing, so the build doesn't carry on after the
			// save has failed.
			if ((buildThread != null) && buildThread.isAlive()) {
				buildThread.stopBuild();
			}
			buildInProgress = false;
			throw ex;
		}

		logMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.checkFreeDiskSpace") + "...", searchJustLoaded);

		// Write a 2 MB probe file to check that there is free disk space
		File sp = new File(getBuildDirectory(), "ia" + System.currentTimeMillis());

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(sp);
			// 1024 writes of 2048 bytes give 2,097,152 bytes. Flushing after each write makes a
			// shortage show up as an IOException inside the loop rather than only at close.
			byte[] block = new byte[2048];
			for (int q = 0; q < 1024; q++) {
				fos.write(block);
				fos.flush();
			}
			fos.close();
			sp.delete();
		} catch (IOException ex) {
			IOException ee = new IOException("An I/O exception has occured: " + ex.toString());
			ee.fillInStackTrace();
			errors.addElement(ee);
			buildSucceeded = false;
			exitCode = 403;
			setExitMessage("Not Enough Disk Space");

			StringBuffer sb = new StringBuffer();
			sb.append("There was not enough free disk space to save the installer project. ");
			sb.append(defaultBuildKey);
			sb.append(diskSpaceHint);
			sb.append(errorSuffix);
			setExitDetail(sb.toString());
			logMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage(), searchJustLoaded);
			if (notifyListeners) {
				notifySaveFailed(sb.toString());
			}
			ex.printStackTrace();

			if ((buildThread != null) && buildThread.isAlive()) {
				buildThread.stopBuild();
			}
			// Close failures are swallowed, including the case where the stream never opened and
			// fos is still null.
			try {
				fos.close();
			} catch (Exception ez) {
			}
			sp.delete();
			buildInProgress = false;
			throw ex;
		} finally {
			// Runs on every path, so the probe is removed even when an earlier delete was skipped.
			sp.delete();
		}

		if (this.guiMode && isBuildCancelled()) {
			if (searchJustLoaded) {
				reportMinorProgressStep(IAResourceBundle.getValue("Designer.Build.BuildInstaller.savingProject") + "...", true);
			} else {
				reportStatus(IAResourceBundle.getValue("Designer.Build.BuildInstaller.savingProject") + "...", true);
			}
		}

		logMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.savingProject") + "...", searchJustLoaded);

		//If we have saved expressions (managed installations), and we haven't assigned
		//them an ID yet, assign it.
		if (installer.getManageExpressionID() == null) {
			// IDs are assigned only while null, so a project keeps the same reference IDs across
			// later saves.
			installer.setManageExpressionID(installer.getSavedExpressions().getReferenceID());
		}

		//If we have file extensions, and we haven't assigned them an ID yet, assign it.
		if (installer.getFileExtensionID() == null) {
			installer.setFileExtensionID(installer.getFileExtensions().getReferenceID());
		}

		installer.setSplashProperties();

		installer.setCategoriesTable(getCategoryNames());

		//Update each piece, timing it if timing messages are collected
		if (commonZipMessages != null) {
			// The start time is taken before updatePiece, so the logged span covers only the piece
			// update.
			Calendar _currentlyInBuild = GregorianCalendar.getInstance();
			logMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.updatingProjectPieces") + "...", searchJustLoaded);
			installer.updatePiece();
			if (commonZipMessages != null) {
				commonZipMessages.addElement(encodeName("    " + IAResourceBundle.getValue("Designer.Build.BuildInstaller.updatingProjectPieces") + ":") + ZGUtil.getTimeSpanString(_currentlyInBuild));
			}
		} else {
			logMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.updatingProjectPieces") + "...", searchJustLoaded);
			installer.updatePiece();
		}


		// Generate the project script
		File _newBuild = projectFile;

		if (this.guiMode && isBuildCancelled()) {
			if (searchJustLoaded) {
				reportMinorProgressStep(IAResourceBundle.getValue("Designer.Build.BuildInstaller.generatingScript") + "...", true);
			} else {
				reportStatus(IAResourceBundle.getValue("Designer.Build.BuildInstaller.generatingScript") + "...", true);
			}
		}
		logMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.generatingScript") + "...", searchJustLoaded);

		try {


			// Check the boolean flag on the BuildSettings and the decoration type on the primary
			// install frame, and auto-populate the uninstall labels if both require it
			if (installer.getBuildSettings().getAutoPopulateUninstallLabelsOnSave() && installer.getInstallFrameConfigurator().getDecorationType() == 2) {
				// Runs only when the settings flag is on and the primary install frame's
				// decoration type equals 2.
				DesignerUtil.autoPopulateUninstallLabelsVector(installer);
				// Update the Designer if need be:
				if (this.guiMode && target instanceof DesignerWindow) {
					// Set merge mode false
					ZGPathManager.getInstance().deactivateMergeMode();
					// Merge mode stays off while the window is reloaded with the changed
					// installer. Restoring it in finally keeps a failed reload from leaving it
					// off.
					try {

						if (searchJustLoaded && altBuildConfiguration != null) {
							((DesignerWindow) target).setInstallerObjectFull(installer, false, altBuildConfiguration, null);
						} else {
							// Building is disabled while the window takes the installer with the
							// active and appliance configurations.
							setBuildEnabled(false);
							((DesignerWindow) target).setInstallerObjectFull(installer, false, getActiveBuildConfiguration(), getApplianceBuildConfiguration());
							setBuildEnabled(true);
						}

					} finally {
						// Set merge mode true
						ZGPathManager.getInstance().restoreMergeMode();
					}
				}
			}

			// Check the boolean flag on the BuildSettings and the decoration type on the primary
			// install frame, and auto-populate the install labels if both require it
			if (installer.getBuildSettings().getAutoPopulateLabelsOnSave() && installer.getInstallFrameConfigurator().getDecorationType() == 2) {
				// Same condition and window reload as the uninstall labels above, but for the
				// install labels.
				logMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.populatingLabels") + "...", searchJustLoaded);
				DesignerUtil.autoPopulateInstallLabelsVector(installer);
				// Update the Designer if need be:
				if (this.guiMode && target instanceof DesignerWindow) {
					// Set merge mode false
					ZGPathManager.getInstance().deactivateMergeMode();
					try {

						if (searchJustLoaded && altBuildConfiguration != null) {
							((DesignerWindow) target).setInstallerObjectFull(installer, false, altBuildConfiguration, null);
						} else {
							setBuildEnabled(false);
							((DesignerWindow) target).setInstallerObjectFull(installer, false, getActiveBuildConfiguration(), getApplianceBuildConfiguration());
							setBuildEnabled(true);
						}

					} finally {
						// Set merge mode true
						ZGPathManager.getInstance().restoreMergeMode();
					}
				}
			}

			// Check the project build status and the boolean flag in the BuildSettings whether we should
			// auto-clean the unassigned components on build, and clean them if both require it
			if (isBuilt() && installer.getBuildSettings().getAutoCleanComponentsOnBuild()) {
				logMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.clnUnassignedFromProject") + "...", searchJustLoaded);
				DesignerUtil.cleanUnassignedComponents(installer);
			}

			// Update save/build date timestamps
			Date now = new Date();
			installer.getBuildSettings().setProjectSaveDate(now);
			// The save date is always set, the build date only when isBuilt() holds, and both
			// share the same instant.
			if (isBuilt()) {
				installer.getBuildSettings().setProjectBuildDate(now);
			}

			// Before the write, each appliance configuration's current credentials are stored as
			// backups. Their property maps are then replaced with those of a fresh Amazon or
			// VMWare credential object carrying only the nickname. The loop after the write sets
			// the backups back.
			Enumeration applianceBuildConfig = installer.getApplianceBuildConfigurations().elements();

			while (applianceBuildConfig != null && applianceBuildConfig.hasMoreElements()) {
				CredentialInformation nullifiedCredentialInfo = null;
				ApplianceBuildConfiguration applianceBuildConfiguration = (ApplianceBuildConfiguration) applianceBuildConfig.nextElement();

				// Reused for both the build and the deployment credentials of one configuration.
				String nickName = "";
				//Keep only the nickname of the credentials in the saved project; the backups are restored afterwards
				if (applianceBuildConfiguration.getCredentialInformation() != null) {
					applianceBuildConfiguration.setBackupCredentialInformation(applianceBuildConfiguration.getCredentialInformation());
					nickName = applianceBuildConfiguration.getCredentialInformation().getNickname();

					if (applianceBuildConfiguration.getCredentialInformation().getCredentialType() == CredentialType.Amazon) {
						nullifiedCredentialInfo = new AmazonCredentialInformationImpl();
					} else if (applianceBuildConfiguration.getCredentialInformation().getCredentialType() == CredentialType.VMWare) {
						nullifiedCredentialInfo = new VMWareCredentialInformationImpl();
					}

					nullifiedCredentialInfo.setNickname(nickName);
					applianceBuildConfiguration.getCredentialInformation().setNickname(nullifiedCredentialInfo.getNickname());
					// The live credential object is changed in place by clearing its map and
					// copying in the fresh object's entries.
					applianceBuildConfiguration.getCredentialInformation().getPropertiesRepresentationOfCredentialInformation().clear();
					applianceBuildConfiguration.getCredentialInformation().getPropertiesRepresentationOfCredentialInformation().putAll(nullifiedCredentialInfo.getPropertiesRepresentationOfCredentialInformation());
				}

				if (applianceBuildConfiguration.getDeploymentCredentialInformation() != null) {
					applianceBuildConfiguration.setBackupDeploymentCredentialInformation(applianceBuildConfiguration.getDeploymentCredentialInformation());
					nickName = applianceBuildConfiguration.getDeploymentCredentialInformation().getNickname();

					if (applianceBuildConfiguration.getDeploymentCredentialInformation().getCredentialType() == CredentialType.Amazon) {
						nullifiedCredentialInfo = new AmazonCredentialInformationImpl();
					} else if (applianceBuildConfiguration.getDeploymentCredentialInformation().getCredentialType() == CredentialType.VMWare) {
						nullifiedCredentialInfo = new VMWareCredentialInformationImpl();
					}

					nullifiedCredentialInfo.setNickname(nickName);
					applianceBuildConfiguration.getDeploymentCredentialInformation().setNickname(nullifiedCredentialInfo.getNickname());
					applianceBuildConfiguration.getDeploymentCredentialInformation().getPropertiesRepresentationOfCredentialInformation().clear();
					applianceBuildConfiguration.getDeploymentCredentialInformation().getPropertiesRepresentationOfCredentialInformation().putAll(nullifiedCredentialInfo.getPropertiesRepresentationOfCredentialInformation());
				}

			}

			// On the timed path the project is written without the isOutputWritable check.
			if (commonZipMessages != null) {
				Calendar currentlyInBuild = GregorianCalendar.getInstance();
				ProjectWriter.writeProject(_newBuild, installer, this.guiMode);
				if (commonZipMessages != null) {
					commonZipMessages.addElement(encodeName("    " + IAResourceBundle.getValue("Designer.Build.BuildInstaller.writingProjectToFile") + ":") + ZGUtil.getTimeSpanString(currentlyInBuild));
				}
			} else {

				// When output isn't writable, no exception is raised. A dialog in GUI mode, or an
				// error line on the console otherwise, reports it, and the save goes on without
				// writing the file.
				if (isOutputWritable()) {
					ProjectWriter.writeProject(_newBuild, installer, this.guiMode);

				} else if (this.guiMode && !ZGUtil.isDesignerConsoleMode()) {
					MessageDialog readOnlyDialog = new MessageDialog((Frame) buildTarget, IAResourceBundle.getValue("Designer.Build.BuildInstaller.readOnlyTitle"), IAResourceBundle.getValue("Designer.Build.BuildInstaller.readOnlyBuildText"), IAResourceBundle.getValue("Designer.Build.BuildInstaller.readOnlyBuildNarrative"));
					readOnlyDialog.show();
					if (notifyListeners) {
						notifySaveUpdate(IAResourceBundle.getValue("Designer.Build.BuildInstaller.readOnlyBuildNarrative"));
					}
				} else {
					BuildUsage.errorOut(IAResourceBundle.getValue("Designer.Build.BuildInstaller.readOnlyBuildNarrative"));
					if (notifyListeners) {
						notifySaveUpdate(IAResourceBundle.getValue("Designer.Build.BuildInstaller.readOnlyBuildNarrative"));
					}
				}
			}


			// Puts the backed-up build and deployment credentials back on each configuration after
			// the project file is written.
			Enumeration eApplianceBuildConfigs = installer.getApplianceBuildConfigurations().elements();

			while (eApplianceBuildConfigs != null && eApplianceBuildConfigs.hasMoreElements()) {
				ApplianceBuildConfiguration _applianceBuildConfig = (ApplianceBuildConfiguration) eApplianceBuildConfigs.nextElement();

				_applianceBuildConfig.setCredentialInformation(_applianceBuildConfig.getBackupCredentialInformation());
				_applianceBuildConfig.setDeploymentCredentialInformation(_applianceBuildConfig.getBackupDeploymentCredentialInformation());

			}


		} catch (IOException ex2) {
			Enumeration restoreConfigs = installer.getApplianceBuildConfigurations().elements();
			while (restoreConfigs != null && restoreConfigs.hasMoreElements()) {
				ApplianceBuildConfiguration restoreConfig = (ApplianceBuildConfiguration) restoreConfigs.nextElement();
				restoreConfig.setCredentialInformation(restoreConfig.getBackupCredentialInformation());
				restoreConfig.setDeploymentCredentialInformation(restoreConfig.getBackupDeploymentCredentialInformation());
			}
			IOException ee2 = new IOException("An I/O exception has occured: " + ex2.toString());
			ee2.fillInStackTrace();
			errors.addElement(ee2);
			buildSucceeded = false;
			exitCode = 403;
			setExitMessage("Error writing installer script to disk.");
			StringBuffer sb = new StringBuffer();
			sb.append(defaultBuildKey);
			sb.append(errorMiddle);
			sb.append(errorSuffix);
			setExitDetail(sb.toString());
			logMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage(), searchJustLoaded);
			if (notifyListeners) {
				notifySaveFailed(sb.toString());
			}
			ex2.printStackTrace();

			if ((buildThread != null) && buildThread.isAlive()) {
				buildThread.stopBuild();
			}
			buildInProgress = false;
			throw ex2;
		} finally {
			// Always marks the designer window ready, whether the write succeeded or failed.
			if (target instanceof DesignerWindow) {
				((DesignerWindow) target).markGuiReady();
			}
		}

		System.gc();

		// Provide for the "pause before build" debugging property
		if (this.guiMode && firePause && !ZGUtil.isDesignerConsoleMode()) {
			// The dialog text substitutes #PROJECT_FILE_PATH# with the absolute path of the
			// written project file.
			IAStatement pauseStatement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.pauseStatement"));
			pauseStatement.setVariable("#PROJECT_FILE_PATH#", _newBuild.getAbsolutePath());
			MessageDialog pauseDialog = new MessageDialog((Frame) target, IAResourceBundle.getValue("Designer.Build.BuildInstaller.iaBuilder"), IAResourceBundle.getValue("Designer.Build.BuildInstaller.developerRequestedBuildPause"), pauseStatement.toString());
			pauseDialog.setVisible(true);
		}

		// External properties are processed only when the android flag is set.
		if (android) {
			processExternalProperties(searchJustLoaded);
		}

		if (this.guiMode && isBuildCancelled()) {
			if (searchJustLoaded) {
				reportMinorProgressStep(IAResourceBundle.getValue("Designer.Build.BuildInstaller.cleaningUp") + "...", true);
			} else {
				reportStatus(IAResourceBundle.getValue("Designer.Build.BuildInstaller.cleaningUp") + "...", true);
			}
		}

		logMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.cleaningUp") + "...", searchJustLoaded);

		//Give some time for threads to end
		try {
			Thread.sleep(200L);
		} catch (InterruptedException ex) {
		}

		// Cleared only after the project has been written or the read-only case was reported.
		installer.setSaveDirty(false);

		// Log the collected errors now
		if (errors != null && autoAdvance) {
			// Each collected exception's message is logged. The Vector is then replaced so the
			// next save starts with no errors.
			for (int u = 0; u < errors.size(); u++) {
				logMessage(((Exception) errors.elementAt(u)).getMessage(), searchJustLoaded);
			}
			errors = new Vector();
		}

		deleteWindowsTempFile();
		System.gc();
		buildInProgress = false;
	}

	/**
	 * Returns the icon changer executable, the existing icon EXE and the output path. The output
	 * path is sourceExecutable concatenated directly with executableFilename, so any separator
	 * must already end sourceExecutable. For example, web temp path /w and an id other than 9 give
	 * /w/windows/IconChng.exe on a platform using "/".
	 */
	String[] iconChangeArgs(PlatformInstallerBuilder projectFile, BuildServices apiService, String existingIcon, String sourceExecutable, String executableFilename) {
		String platformDir = "windows";
		// Only a platform id of 9 selects the windows64 subfolder. Every other id uses windows.
		if (projectFile.getPlatform().getPlatformType().getPlatformId() == 9) {
			platformDir = "windows64";
		}
		String tmp[] = new String[3];
		//Set the filename of the IconChanger tool
		tmp[0] = apiService.getWebTempPath().getPath() + File.separator + platformDir + File.separator + "IconChng.exe";
		//Set the path to the existing icon EXE
		tmp[1] = apiService.getCdBuildPath().getPath() + File.separator + platformDir + File.separator + existingIcon;

		//Set the filename of the eventual file which will be created by Iconchng
		tmp[2] = sourceExecutable + executableFilename;
		return tmp;
	}

	/**
	 * Saves the externalized properties for the given build configuration, unless the
	 * project is not dirty and all locale folders of the build configurations already exist.
	 *
	 * @param searchJustLoaded whether progress is reported as a minor progress step
	 * @param _newBuild the build configuration to save the files for
	 */
	void saveExternalProperties(boolean searchJustLoaded, BuildConfiguration _newBuild) {
		// Process all the externalizable properties:
		if ((guiMode) && isBuildCancelled()) {
			if (searchJustLoaded) {
				reportMinorProgressStep(IAResourceBundle.getValue("Designer.Build.BuildInstaller.processExternalProps") + "...", true);
			} else {
				reportStatus(IAResourceBundle.getValue("Designer.Build.BuildInstaller.processExternalProps") + "...", true);
			}
		}
		logMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.processExternalProps") + "...", searchJustLoaded);

		// A dirty project always rewrites the properties. Otherwise a rewrite happens only if some
		// locale folder is missing.
		boolean dontCopy = installer.getSaveDirty();
		if (dontCopy == false) {
			Enumeration e1 = installer.getBuildConfigurations().elements();
			while (e1 != null && e1.hasMoreElements()) {
				BuildConfiguration configuration = (BuildConfiguration) e1.nextElement();
				String xmlFileName = installer.getProjectFile().getName();
				// Strips the extension from its first occurrence. "Setup.iap_xml" with formatted
				// name "Default" gives the folder "Setuplocales_Default" in the project directory.
				if (xmlFileName.endsWith(".iap_xml")) {
					xmlFileName = xmlFileName.substring(0, xmlFileName.indexOf(".iap_xml"));
				}
				String targetConfigCleaned = configuration.getFormattedName();
				BuildFile localeDir = new BuildFile(getBuildDirectory(), xmlFileName + "locales_" + targetConfigCleaned);
				logMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.localesDir") + ": " + localeDir.getPath(), searchJustLoaded);
				// A missing locale directory is created and forces a rewrite. The outer loop keeps
				// going, so later configurations' directories are still created.
				if (!localeDir.exists()) {
					dontCopy = true;
					localeDir.mkdir();
				} else {
					// Looks for a custom_<locale> folder for each locale to build. The first
					// missing one forces a rewrite and ends this scan.
					Enumeration e2 = buildConfiguration.getRelatedProjectSettings().getLocalesToBuild().elements();
					while (e2.hasMoreElements() && dontCopy == false) {
						String mLocale = (String) e2.nextElement();
						BuildFile f4 = new BuildFile(localeDir, "custom_" + mLocale);
						if (!f4.exists()) {
							dontCopy = true;
						}
					}
				}
			}

		}
		// The rewrite saves all external properties for the given configuration, unifies the
		// build's dynamic files and then writes the external ID information, in that order.
		if (dontCopy == true) {
			if ((guiMode) && isBuildCancelled()) {
				if (searchJustLoaded) {
					reportMinorProgressStep(IAResourceBundle.getValue("Designer.Build.BuildInstaller.savingExternalProperties") + "...", true);
				} else {
					reportStatus(IAResourceBundle.getValue("Designer.Build.BuildInstaller.savingExternalProperties") + "...", true);
				}
			}
			logMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.savingExternalProperties") + "...", searchJustLoaded);
			// update external property files
			ExternalPropertySaver saver = (ExternalPropertySaver) installer.getExternalPropertySaver();
			saver.saveAllExternalPropertiesForProject(_newBuild);
			saver.unifyBuildDynamicFiles(_newBuild);

			// Save the external ID information
			saver.writeExternalIDInfoToFile(_newBuild);
		} else {
			// Neither dirty nor missing any folder, so the existing property files are reused
			// unchanged.
			logMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.usingExistingExternalProperties") + "...", searchJustLoaded);
		}
	}


    /*
     * Runs the installer build and manages the temporary project copies it needs. startBuild resets
     * the static result fields, records the start time, optionally opens a progress dialog sized from
     * estimateProgressSteps, and hands the work to a BuildThread. For each configuration,
     * pushProjectState swaps in a fresh copy of the installer and a renamed project file, and
     * restoreProjectState pops both stacks and deletes the temporary project file and its locale
     * directories, so the two calls must be made in matched pairs. processExternalProperties decides
     * whether the external property data must be regenerated for every configuration or whether the
     * existing locale directories can be reused. The owner map, the current build configuration and
     * the exit fields are static, so all instances share them.
     */
   private static boolean globalBuildFlag = false;
   private static String buildFailedTitle;
   /**
    * When not null, this file replaces the loaded installer's project file before a command-line
    * build. In designer console mode this file, rather than the resolved copy, is what gets
    * registered as the project file, both in the path manager and on the loaded installer.
    */
   static File consoleProjectFile;

   /**
    * save_mode picks how progress is shown, as a minor progress step when true or as a status line
    * when false, and it is also passed through to logMessage.
    */
   void processExternalProperties(boolean save_mode) {
      if(this.guiMode && this.isBuildCancelled()) {
         if(save_mode) {
            this.reportMinorProgressStep(IAResourceBundle.getValue("Designer.Build.BuildInstaller.processExternalProps") + "...", true);
         } else {
            this.reportStatus(IAResourceBundle.getValue("Designer.Build.BuildInstaller.processExternalProps") + "...", true);
         }
      }

      this.logMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.processExternalProps") + "...", save_mode);
      // Unsaved changes force a full rewrite straight away, so the per-configuration directory
      // check below is skipped.
      boolean shouldWriteAllExternalIDData = this.installer.getSaveDirty();
      if(!shouldWriteAllExternalIDData) {
         Enumeration configurations = this.installer.getBuildConfigurations().elements();

         while(configurations != null && configurations.hasMoreElements()) {
            BuildConfiguration config = (BuildConfiguration)configurations.nextElement();
            String projectName = this.installer.getProjectFile().getName();
            // Strips the extension, so "MyApp.iap_xml" becomes "MyApp" and the directory checked
            // is "MyApplocales_" plus the configuration's formatted name.
            if(projectName.endsWith(".iap_xml")) {
               projectName = projectName.substring(0, projectName.indexOf(".iap_xml"));
            }

            String formattedBuildConfigurationName = config.getFormattedName();
            BuildFile locales = new BuildFile(getBuildDirectory(), projectName + "locales_" + formattedBuildConfigurationName);
            this.logMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.localesDir") + ": " + locales.getPath(), save_mode);
            // A missing locales directory forces a full rewrite. The directory is created so the
            // later save has somewhere to write, and the locale check is skipped for this
            // configuration. The outer loop still runs for the remaining configurations, creating
            // any of their directories that are missing.
            if(!locales.exists()) {
               shouldWriteAllExternalIDData = true;
               locales.mkdir();
               continue;
            }

            // The locale list always comes from this.buildConfiguration rather than the loop's
            // config, so every configuration's directory is checked against the same locales.
            Vector locsToBuild = this.buildConfiguration.getRelatedProjectSettings().getLocalesToBuild();

            // Stops at the first missing "custom_<locale>" directory. Once the flag is true, the
            // inner loop never runs again for later configurations.
            for(Enumeration localeEnum = locsToBuild.elements(); localeEnum.hasMoreElements() && !shouldWriteAllExternalIDData; ) {
               String localeStr = (String)localeEnum.nextElement();
               BuildFile temp = new BuildFile(locales, "custom_" + localeStr);
               if(!temp.exists()) {
                  shouldWriteAllExternalIDData = true;
               }
            }
         }
      }

      if(shouldWriteAllExternalIDData) {
         if(this.guiMode && this.isBuildCancelled()) {
            if(save_mode) {
               this.reportMinorProgressStep(IAResourceBundle.getValue("Designer.Build.BuildInstaller.savingExternalProperties") + "...", true);
            } else {
               this.reportStatus(IAResourceBundle.getValue("Designer.Build.BuildInstaller.savingExternalProperties") + "...", true);
            }
         }

         this.logMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.savingExternalProperties") + "...", save_mode);
         Enumeration configurations = this.installer.getBuildConfigurations().elements();

         // When a rewrite is needed, every configuration is rewritten, not just the one with
         // missing data. Each runs save, unify and ID-info write, in that order.
         while(configurations.hasMoreElements()) {
            BuildConfiguration config = (BuildConfiguration)configurations.nextElement();
            ExternalPropertySaver externalPropertySaver = (ExternalPropertySaver)this.installer.getExternalPropertySaver();
            externalPropertySaver.saveAllExternalPropertiesForProject(config);
            externalPropertySaver.unifyBuildDynamicFiles(config);
            externalPropertySaver.writeExternalIDInfoToFile(config);
         }
      } else {
         this.logMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.usingExistingExternalProperties") + "...", save_mode);
      }

   }

   /**
    * Returns the started build thread, or null when a build is already marked as running.
    */
   public Thread startBuild(Object o, BuildListener l, boolean guiBuild, Vector modeSettings, BuildConfiguration buildConfiguration) {
      exitCode = 0;
      buildOutputDir = null;
      exitDetail = null;
      // The build flag is set below before the thread starts, so a second call made while a build
      // runs is rejected here without replacing the listener or target.
      if(this.isBuilt()) {
         this.logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.alreadyBuilding"));
         return null;
      } else {
         this.buildStartTime = GregorianCalendar.getInstance();
         this.buildCancelled = false;
         this.buildSettings = this.installer.getBuildSettings();
         this.autoAdvance = false;
         this.buildListener = l;
         buildTarget = o;
         BuildPhaseManager.getInstance().prepareForBuild();
         this.installer.getInstallFrameConfigurator().setEnablePathSubst(Preferences.getPreferences().getBooleanProperty("designer.color.schemez", true));
         String e = formatTime(this.buildStartTime);
         this.logBuildMessage("[ " + e + " ] BUILD STARTING");
         // GUI mode needs a non-null target, a GUI request and a designer that is not in console
         // mode. Only in this mode is modeSettings.size() read, so modeSettings is dereferenced
         // only for GUI builds.
         this.guiMode = buildTarget != null && guiBuild && !ZGUtil.isDesignerConsoleMode();
         this.setBuilt(true);
         this.incrementActiveCount();
         if(this.guiMode) {
            // The dialog gets one major step per mode setting plus one. Its minor-step total is
            // the estimate plus two, which covers the extra steps reported outside the estimate.
            this.showBuildDialog(buildTarget, IAResourceBundle.getValue("Designer.Build.BuildInstaller.building"), true, true, modeSettings.size() + 1, this.estimateProgressSteps() + 2);
         }

         this.buildThread = new BuildThread(this.buildListener, buildTarget, this, this.getProgressDialog(), modeSettings, buildConfiguration);
         if(this.guiMode) {
            // run the build just below the UI thread's priority
            int dialog = Thread.currentThread().getPriority();
            // With a UI thread at priority 5 the build runs at 4. At priority 1, the lowest Java
            // allows, it stays at 1.
            this.buildThread.setPriority(dialog > 1?dialog - 1:dialog);
         }

         this.buildThread.start();
         return this.buildThread;
      }
   }

   /**
    * Computes the number of targets to build on the first call only and returns the cached value
    * afterward, even if the configuration changes later.
    */
   int getBuildTargetCount() {
      if(this.activeIndex == -1) {
         this.activeIndex = this.buildConfiguration.getNumberOfBuildTargetsToBeBuild();
      }

      return this.activeIndex;
   }

   // weighted number of progress steps the build is expected to report
   private int estimateProgressSteps() {
      // Worked example: 2 installers (14), a merge module optimized by platform with 3 targets
      // (36), unsaved changes (4) and a web installer (2), plus the fixed 8, gives 64. With
      // autoAdvance set, only the fixed 8 is counted.
      int progSteps = 0;
      if(!this.autoAdvance) {
         progSteps += this.buildConfiguration.getNumberOfInstallers() * 7;
         if(this.buildConfiguration.getBuildDistribution().isWantMergeModule()) {
            if(this.buildConfiguration.getBuildDistribution().isWantOptimizationByPlatformMerge()) {
               progSteps += this.buildConfiguration.getNumberOfBuildTargetsToBeBuild() * 12;
            } else {
               progSteps += 12;
            }
         }

         if(this.installer.getSaveDirty()) {
            progSteps += 4;
         } else {
            progSteps += 2;
         }

         if(this.buildConfiguration.getBuildDistribution().isWantWebInstaller()) {
            progSteps += 2;
         }
      }

      progSteps += 8;
      return progSteps;
   }

   /**
    * Checks the temporary project file if one is set, otherwise the project path. It returns true
    * for an absent file whose parent directory is writable or for an existing writable file, and
    * false if resolving the path throws.
    */
   boolean isOutputWritable() {
      Object fileToCheck = null;
      Object projectName = null;

      File file;
      try {
         String e = this.projectFile == null?this.getProjectFilePath():this.projectFile.getAbsolutePath();
         file = new File(e);
      } catch (IOException ex) {
         ex.printStackTrace();
         return false;
      }

      if(file != null && !file.exists() && file.getParentFile().canWrite()) {
         return true;
      } else if(file != null && file.canWrite()) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * Does nothing unless pushProjectState has run, since installerDir is set only there.
    */
   void restoreProjectState() {
      if(this.installerDir != null) {
         installerOwners.remove(this.installer);
         this.installer = (Installer)this.installerStack.pop();
         // Once the stack is back at the original installer, clearing originalInstaller lets the
         // next push capture whatever installer is current then.
         if(this.installer == this.originalInstaller) {
            this.originalInstaller = null;
         }

         // For "MyAppRelease.iap_xml" this deletes "MyAppReleaselocales" and
         // "MyAppReleaselocales_<formatted name>" beside the project, and then the project file
         // itself.
         String name1 = this.projectFile.getName();
         int index = name1.lastIndexOf(".iap_xml");
         if(index > -1) {
            name1 = name1.substring(0, index) + "locales";
         }

         BuildFile name2 = new BuildFile(this.projectFile.getParent(), name1);
         deleteRecursively(name2);
         name2 = new BuildFile(this.projectFile.getParent(), name1 + "_" + this.buildConfiguration.getFormattedName());
         deleteRecursively(name2);
         deleteRecursively(this.projectFile);
         this.projectFile = (BuildFile)this.actionStack.pop();
         // Reaching the original project file again clears installerDir, which makes the next call
         // to this method a no-op until another push.
         if(this.projectFile == this.installerDir) {
            this.installerDir = null;
         }
      }

   }

   /**
    * Each copy is taken from originalInstaller, not from the current installer, so nested pushes
    * always start from the project as it was first captured.
    */
   void pushProjectState(String configName, BuildConfiguration buildConfig) throws IOException, BuildException {
      if(this.originalInstaller == null) {
         this.originalInstaller = this.installer;
      }

      this.installerStack.push(this.installer);
      this.installer = copyInstaller(this.originalInstaller);
      installerOwners.put(this.installer, this);
      if(this.installerDir == null) {
         this.installerDir = this.projectFile;
      }

      this.actionStack.push(this.projectFile);
      String name = null;
      if(ZGUtil.isDesignerConsoleMode()) {
         // In console mode "MyAppBuild.iap_xml" becomes "MyApp", because a trailing "Build" is
         // dropped. The GUI path keeps "MyAppBuild".
         String baseName = this.installerDir.getName().substring(0, this.installerDir.getName().lastIndexOf(".iap"));
         if(baseName.endsWith("Build")) {
            name = baseName.substring(0, baseName.lastIndexOf("Build"));
         } else {
            name = baseName;
         }
      } else {
         name = this.installerDir.getName().substring(0, this.installerDir.getName().lastIndexOf(".iap"));
      }

      // The copy is saved under the base name plus the configuration name, for example "MyApp" +
      // configName + ".iap_xml", in the original project's directory.
      this.projectFile = new BuildFile(this.installerDir.getParent(), name + configName + ".iap_xml");
      this.installer.setProjectFile(this.projectFile);
      // Copies the original project's locales directory to the name that restoreProjectState later
      // deletes, so the copy starts with the same custom locale data.
      File customLocales2 = new File(this.installerDir.getParent(), name + "locales_" + buildConfig.getFormattedName());
      File localesDir = new File(this.projectFile.getParent(), name + configName + "locales_" + buildConfig.getFormattedName());
      if(customLocales2.exists()) {
         CopyDirectory.copyDirectory(customLocales2, localesDir);
      }

      if(ZGUtil.isDesignerConsoleMode() && consoleProjectFile != null) {
         ZGDesignTimePathManager designPathManager = ZGDesignTimePathManager.getInstance();
         designPathManager.setProjectFile(consoleProjectFile);
      }

      // The copied installer's appliance build configurations are emptied, so the temporary
      // project carries none of them.
      this.installer.getApplianceBuildConfigurations().removeAllElements();
   }

   private void clearSavedItems() {
      this.actionList.clear();
   }

   // fills in the configuration's output location from the build settings or a default next to the project
   void resolveBuildOutputLocation(BuildConfiguration configuration) {
      String property = getInstaller().getBuildSettings().getProperty("com.zerog.ia.build.options.output.location");
      if(property == null || property.trim().equals("")) {
         property = getInstaller().getBuildSettings().getProperty("OUTPUT_OPTION_LOCATION");
      }

      String formattedName = configuration.getFormattedName();
      String buildOutputLocation = configuration.getBuildOutputLocation();
      if(property != null && !property.trim().equals("")) {
         // Migrated configurations use the path as given. Others get a subfolder named after the
         // configuration, for example "out/<formatted name>".
         if(configuration.isConfigurationMigratedFromEarlierRelease()) {
            configuration.setBuildOutputLocation(property);
         } else {
            configuration.setBuildOutputLocation(property + File.separator + formattedName);
         }
      } else if(buildOutputLocation == null || buildOutputLocation.trim().equals("")) {
         String projectName = DesignerUtil.formatProjectFilename(getInstaller().getProjectFile().getName());
         // Names longer than 37 characters are cut to their first 36, so a 40-character name keeps
         // 36 characters while a 37-character name stays whole.
         if(projectName.length() > 37) {
            projectName = projectName.substring(0, 36);
         }

         // Spaces become underscores, so a project named "My App" builds into
         // "My_App_Build_Output" beside its project file.
         String outputDirName = projectName.replace(' ', '_') + "_Build_Output";
         String absolutePath = new File(getInstaller().getProjectFile().getParent(), outputDirName).getAbsolutePath();
         String configOutputPath = new File(absolutePath, formattedName).getAbsolutePath();
         if(configuration.isConfigurationMigratedFromEarlierRelease()) {
            configuration.setBuildOutputLocation(absolutePath);
         } else {
            configuration.setBuildOutputLocation(configOutputPath);
         }
      }

   }

   /** Same as getCurrentBuildConfiguration. */
   public static BuildConfiguration getBuildConfiguration() {
      return getCurrentBuildConfiguration();
   }

   /**
    * Static, so the value is shared by every builder instance and by callers outside a build.
    */
   public static BuildConfiguration getCurrentBuildConfiguration() {
      return currentBuildConfiguration;
   }

   public static void setCurrentBuildConfiguration(BuildConfiguration curBC) {
      currentBuildConfiguration = curBC;
   }

   /**
    * Writes the hasPendingChanges field, which isOverrideFlagA reads back. No other shown method
    * reads it.
    */
   public void setOverrideFlagA(boolean flag) {
      this.hasPendingChanges = flag;
   }

   public boolean isOverrideFlagA() {
      return this.hasPendingChanges;
   }

   public void setOverrideFlagB(boolean flag) {
      this.overrideFlagB = flag;
   }

   public boolean isOverrideFlagB() {
      return this.overrideFlagB;
   }

   /**
    * Returns the static debugEnabled field.
    */
   public static boolean isGlobalFlag() {
      return debugEnabled;
   }

    /*
     * Validates an installer project before and during a build, and writes some of its output files.
     * The checks cover custom code classes inside their jars, jar signing, the estimated size, the
     * automatic-update settings and Mac OS X signing options. The output files are the installer
     * update XML and per-directory JVM spec properties. Every failure path records its result in the
     * same places: the buildSucceeded flag, the static exitCode, the exit message and the build log's
     * script status. The harder failures also stop buildThread and reset BuildLog output, so
     * buildThread and buildLog must be set before any check runs.
     */

	BuildFile outputDir2;
	private BuildFile hpuxDir;


	/**
	 * Fails the build with exit code 3003. It records the message and detail, logs a failure line
	 * built from the current exit message, stops the build thread, then resets BuildLog output. An
	 * IOException from the reset is ignored, so the failure still finishes. Only in GUI mode is
	 * the outcome pushed back through finishBuildOutcome.
	 */
	void failBuild(String message, String detail)
	{
		buildSucceeded = false;
		setExitMessage(message);
		exitCode = 3003;
		StringBuffer buffer = new StringBuffer();
		buffer.append(detail);
		setExitDetail(buffer.toString());
		Object unusedResult = null;
		logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());
		buildThread.stopBuild();

		try
		{
			BuildLog.resetOutput();
		}
		catch (IOException e)
		{
		}

		if (guiMode)
		{
			finishBuildOutcome(buildSucceeded, true);
		}
	}


	/**
	 * Writes the installer update XML into the output directory.
	 */
	void writeInstallerUpdateXml()
	{
		try
		{
			// Builds a map from each target's platform type name to an option map. That option map
			// holds an empty-valued "NOVM" key and/or "VM" key, depending on which variants the
			// target builds.
			List targets = actionProvider.getNonBaseTargets();
			Map platforms = new HashMap();

			for (PlatformInstallerBuilder builder : (List<PlatformInstallerBuilder>) targets)
			{
				Map vmOptions = new HashMap();
				platforms.put(builder.getBuildTarget().getPlatformType().toString(), vmOptions);

				if (builder.getBuildTarget().getBuildNoVM())
				{
					vmOptions.put("NOVM", "");
				}

				if (builder.getBuildTarget().getBuildWithVM())
				{
					vmOptions.put("VM", "");
				}
			}

			// A false result from createXML is turned into an exception, so that it shares the
			// catch path with any runtime error thrown while the map is being built.
			if (!InstallerUpdate.getInstance().createXML(outputDir2.getPath(), installer, platforms, installer.getInstallerUpdateSettings().getDownloadURL()))
			{
				throw new Exception();
			}
		}
		catch (Throwable e)
		{
			// This catches Throwable, so a null settings object or target also ends here. It is
			// reported as a failure with exit code -1 and not rethrown.
			buildSucceeded = false;
			IAStatement statement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.installerUpdateXmlNotCreated"));
			setExitMessage(statement.toString());
			exitCode = -1;
			buildLog.setScriptStatus("FAILURE", statement.toString());
		}
	}

	/**
	 * Warns when any build configuration has a Mac OS X target and its signing settings conflict.
	 * Warnings go to both the build log status and the message log, and the build is never failed.
	 */
	void checkMacOsxSigning()
	{
		boolean hasMacTarget = false;
		Enumeration configurations = installer.getBuildConfigurations().elements();

		while (configurations.hasMoreElements())
		{
			Enumeration targets = ((BuildConfiguration) configurations.nextElement()).getBuildTargets().elements();

			// The inner loop stops once a Mac target is found. The outer loop still walks the
			// remaining configurations, but it tests nothing more in them.
			while (targets.hasMoreElements() && hasMacTarget == false)
			{
				// platform id 2 marks a Mac OS X build target
				if (((BuildTarget) targets.nextElement()).getPlatformType().getId() == 2)
				{
					hasMacTarget = true;
				}
			}
		}

		if (hasMacTarget)
		{
			boolean wantAuthentication = getInstaller().getBuildSettings().getWantAuthenticationMacOSX();
			boolean codeSignEnabled = installer.isCodeSignOnMacEnabled();
String warning;

			// Authentication was requested but code signing is off.
			if (wantAuthentication && codeSignEnabled == false )
			{
				warning = IAResourceBundle.getValue("Designer.Build.BuildInstaller.osx.authentication.certificate.warning");
				buildLog.setScriptStatus("WARNING", warning);
				logBuildMessage("WARNING: " + warning);
			}

			// Signing is enabled but the build is not running on Mac OS X.
			if (codeSignEnabled && ZGUtil.MACOSX == false)
			{
				warning = "Code-signatures for OSX installers are enabled. Codesigning can only be performed on OSX systems. On other systems, this will be skipped";
				buildLog.setScriptStatus("WARNING", warning);
				logBuildMessage("WARNING: " + warning);
			}
		}
	}

	/**
	 * Reads the authentication flag straight from the build settings property, with no check for a
	 * Mac target. Boolean.valueOf treats a missing property as false, so then no warning is given.
	 */
	private void checkMacOsxAuthentication()
	{
		boolean codeSignEnabled = installer.isCodeSignOnMacEnabled();
		boolean wantAuthentication = Boolean.valueOf(installer.getBuildSettings().getProperty("com.zerog.ia.installer.options.platform.macosx.authentication"));

		if (!codeSignEnabled && wantAuthentication)
		{
			String warning = IAResourceBundle.getValue("Designer.Build.OSX.CodeSigning.Authentication.warning");
			buildLog.setScriptStatus("WARNING", warning);
			logBuildMessage("WARNING: " + warning);
		}
	}

	/**
	 * Checks the form of a "regid." registration id: digits, a '-' at index 10,
	 * a month from 1 to 12 and a '.' at index 13.
	 */
	private boolean isRegistrationId(String id)
	{
		try
		{
			String value = id;

			if (value == null)
			{
				return false;
			}

			// Only strings longer than 14 characters can pass, and any shorter one falls through
			// to the final false. For example, "regid.2001-05.x.y" parses 200 from indexes 6 to 8
			// and month 5 from indexes 11 to 12, and it has '-' at 10 and '.' at 13, so it returns
			// true.
			if (value.length() > 14)
			{
				if (!value.startsWith("regid."))
				{
					return false;
				}
				int year = Integer.parseInt(value.substring(6, 9));
				int month = Integer.parseInt(value.substring(11, 13));

				if (value.startsWith("regid.") && value.charAt(10) == 45 && year >= 0 && month >= 1 && month <= 12 && value.charAt(13) == 46)
				{
					return true;
				}
				return false;
			}

			if (value.length() > 14)
			{
				return false;
			}
		}
		catch (NumberFormatException e)
		{
			// Non-numeric year or month characters make the id invalid instead of throwing.
			return false;
		}

		return false;
	}

	/**
	 * Decides whether the action's jar or any of its dependency jars is signed. The flag already
	 * stored on the action is the fallback whenever there is no raw resource path or a file check
	 * throws.
	 */
	private boolean checkArchivesSigned(CustomActionBase action)
	{
		boolean archivesSigned = action.isArchivesSigned();
		boolean signed = false;

		try
		{
			String resourceFile;

			// A null or empty raw resource path means there is no file to inspect, so the stored
			// flag is returned unchanged.
			if (action.getRawResourcePath() != null && !"".equals(action.getRawResourcePath()))
			{
				resourceFile = action.getRawResourcePath() + File.separator + action.getResourceName();
			}
			else
			{
				return archivesSigned;
			}

			resourceFile = (new File(resourceFile)).getPath();
			String substitutedPath = ZGPathManager.getInstance().getSubstitutedFilePath(resourceFile);
			signed = ZGUtil.isThisJarSigned((new File(substitutedPath)).getAbsolutePath());
		}
		catch (Exception e)
		{
			return archivesSigned;
		}

		// A signed main jar is enough, and dependencies are not looked at.
		if (signed)
		{
			return true;
		}
		// Each dependency names its jar as the substituted raw property value plus a separator
		// plus the property name. The first signed one returns true.
		Vector dependencies = action.getDependencies();

		if (dependencies != null)
		{
			try
			{
				for (int i = 0; i < dependencies.size(); ++i)
				{
					DependenciesPropertyData data = (DependenciesPropertyData) dependencies.elementAt(i);
					String substitutedPath = ZGPathManager.getInstance().getSubstitutedFilePath(data.getRawPropertyValue());
					String propertyName = data.getPropertyName();

					if (ZGUtil.isThisJarSigned((new File(substitutedPath + File.separator + propertyName)).getAbsolutePath()))
					{
						return true;
					}
					signed = false;
				}
			}
			catch (Exception e)
			{
				return archivesSigned;
			}
		}

		// When the main jar exists and no dependency is signed, this returns false even if the
		// stored flag was true.
		return signed;
	}

	/**
	 * Scans pieces for CustomAction instances whose client class cannot be found in their jar. It
	 * stops at the first such action, and the caller passes actionName only for the error text.
	 */
	private void checkCustomActions(Enumeration pieces, String actionName)
	{
		while (pieces.hasMoreElements())
		{
			Object piece = pieces.nextElement();

			if (!(piece instanceof CustomAction))
			{
				continue;
			}

			InstallPiece visualParent = ((CustomAction) piece).getVisualParent();

			if (visualParent != null)
			{
				// An enclosing action group whose rules fail ends the whole scan here, not just
				// this piece, so later pieces in the enumeration are not checked.
				if (!checkPieceRules(visualParent))
				{
					return;
				}
			}

			CustomAction action = (CustomAction) piece;
			// The signing result is written back to the action before the class lookup, so it is
			// updated even when the build later fails here.
			boolean archivesSigned = checkArchivesSigned(action);
			action.setArchivesSigned(archivesSigned);
			String resourcePath = action.getResourcePath();
			String resourceName = action.getResourceName();
			String classFullName = action.getClientClassFullName();
			String className = BuildTimeVariableManager.getInstance().substitute(classFullName);
			// The class counts as missing if the substituted class name, jar name or resource path
			// is null or blank, or if the class is not in the jar found at the substituted
			// resource path.
			boolean missing = className == null || "".equals(className.trim()) || resourceName == null || "".equals(resourceName.trim()) || resourcePath == null || "".equals(resourcePath.trim()) || !ZGUtil.isClassPresentInJarOrZip(pathManager.getSubstitutedFilePath(resourcePath), resourceName, className);

			if (missing)
			{
				IAStatement statement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.customCodeError"));
				statement.setVariable("#className#", className);
				statement.setVariable("#jarName#", resourceName);
				statement.setVariable("#actionName#", actionName);

				// The build fails with exit code 2000; in GUI mode the message is the exit message,
				// otherwise it goes to ErrorPrinter only.
				buildSucceeded = false;
				exitCode = 2000;
				if (guiMode)
				{
					setExitMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildHasStopped"));
					setExitMessage(statement.toString());
				}
				else
				{
					BuildUsage.errorOut(statement.toString());
				}

				// In both modes the failure is logged and the build thread is stopped. Reset
				// errors are ignored.
				logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());
				buildThread.stopBuild();

				try
				{
					BuildLog.resetOutput();
				}
				catch (IOException e)
				{
				}

				return;
			}
		}
	}

	/**
	 * Walks up the visual parent chain and evaluates the rules of each ActionGroup it meets. Other
	 * pieces pass without evaluation. The walk stops at the first failure: for an action in group
	 * G inside group H, G's rules are checked first, and H's rules only if G's pass.
	 */
	private boolean checkPieceRules(InstallPiece piece)
	{
		boolean rulesPass = true;

		if (piece instanceof ActionGroup)
		{
			rulesPass = piece.checkRulesSelf(null);
		}

		if (piece.getVisualParent() != null && rulesPass)
		{
			rulesPass = checkPieceRules(piece.getVisualParent());
		}

		return rulesPass;
	}

	/**
	 * Works the same way as checkCustomActions, for install panel actions. It checks class
	 * presence only and does not refresh the archive-signed flag.
	 */
	private void checkInstallPanelActions(Enumeration pieces, String actionName)
	{
		while (pieces.hasMoreElements())
		{
			Object piece = pieces.nextElement();

			if (!(piece instanceof InstallPanelAction))
			{
				continue;
			}

			// The exact class name test skips subclasses of InstallPanelAction, even though they
			// pass the instanceof test above.
			if (!"com.zerog.ia.installer.actions.InstallPanelAction".equals(piece.getClass().getName()))
			{
				continue;
			}

			InstallPiece visualParent = ((InstallPiece) piece).getVisualParent();

			if (visualParent != null)
			{
				if (!checkPieceRules(visualParent))
				{
					return;
				}
			}

			InstallPanelAction action = (InstallPanelAction) piece;
			String resourcePath = action.getResourcePath();
			String resourceName = action.getResourceName();
			String panelClassName = action.getInstallPanelClassName();
			String className = BuildTimeVariableManager.getInstance().substitute(panelClassName);
			boolean missing = className == null || "".equals(className.trim()) || resourceName == null || "".equals(resourceName.trim()) || resourcePath == null || "".equals(resourcePath.trim()) || !ZGUtil.isClassPresentInJarOrZip(pathManager.getSubstitutedFilePath(resourcePath), resourceName, className);

			if (missing)
			{
				IAStatement statement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.customCodeError"));
				statement.setVariable("#className#", className);
				statement.setVariable("#jarName#", resourceName);
				statement.setVariable("#actionName#", actionName);

				buildSucceeded = false;
				exitCode = 2000;
				if (guiMode)
				{
					setExitMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildHasStopped"));
					setExitMessage(statement.toString());
				}
				else
				{
					BuildUsage.errorOut(statement.toString());
				}

				logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());
				buildThread.stopBuild();

				try
				{
					BuildLog.resetOutput();
				}
				catch (IOException e)
				{
				}

				return;
			}
		}
	}

	/**
	 * Works the same way as checkCustomActions, for install console actions, including writing
	 * back the archive-signed flag.
	 */
	private void checkInstallConsoleActions(Enumeration pieces, String actionName)
	{
		while (pieces.hasMoreElements())
		{
			Object piece = pieces.nextElement();

			if (!(piece instanceof InstallConsoleAction))
			{
				continue;
			}

			// As with panels, only the exact InstallConsoleAction class is checked and subclasses
			// are skipped.
			if (!"com.zerog.ia.installer.actions.InstallConsoleAction".equals(piece.getClass().getName()))
			{
				continue;
			}

			InstallPiece visualParent = ((InstallPiece) piece).getVisualParent();

			if (visualParent != null)
			{
				if (!checkPieceRules(visualParent))
				{
					return;
				}
			}

			InstallConsoleAction action = (InstallConsoleAction) piece;
			boolean archivesSigned = checkArchivesSigned(action);
			action.setArchivesSigned(archivesSigned);
			String resourcePath = action.getResourcePath();
			String resourceName = action.getResourceName();
			String consoleClassName = action.getInstallConsoleClassName();
			String className = BuildTimeVariableManager.getInstance().substitute(consoleClassName);
			boolean missing = className == null || "".equals(className.trim()) || resourceName == null || "".equals(resourceName.trim()) || resourcePath == null || "".equals(resourcePath.trim()) || !ZGUtil.isClassPresentInJarOrZip(pathManager.getSubstitutedFilePath(resourcePath), resourceName, className);

			if (missing)
			{
				IAStatement statement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.customCodeError"));
				statement.setVariable("#className#", className);
				statement.setVariable("#jarName#", resourceName);
				statement.setVariable("#actionName#", actionName);

				buildSucceeded = false;
				exitCode = 2000;
				if (guiMode)
				{
					setExitMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildHasStopped"));
					setExitMessage(statement.toString());
				}
				else
				{
					BuildUsage.errorOut(statement.toString());
				}

				logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());
				buildThread.stopBuild();

				try
				{
					BuildLog.resetOutput();
				}
				catch (IOException e)
				{
				}

				return;
			}
		}
	}

	/**
	 * Checks each of the three action kinds in turn: first the pre-install, post-install,
	 * pre-uninstall and post-uninstall trees, then every child of that type in the installer. A
	 * piece found by both routes is checked twice. Every later call still runs after an earlier
	 * one has stopped the build.
	 */
	void checkAllActions(BuildThread thread)
	{
		Enumeration pieces = installer.recurseVisualChildren(installer.getPreInstallActions()).elements();
		this.checkCustomActions(pieces, "CustomAction");
		pieces = installer.recurseVisualChildren(installer.getPostInstallActions()).elements();
		this.checkCustomActions(pieces, "CustomAction");
		pieces = installer.recurseVisualChildren(installer.getPreUninstallActions()).elements();
		this.checkCustomActions(pieces, "CustomAction");
		pieces = installer.recurseVisualChildren(installer.getPostUninstallActions()).elements();
		this.checkCustomActions(pieces, "CustomAction");
		pieces = installer.getChildrenOfType(CustomAction.class);
		this.checkCustomActions(pieces, "CustomAction");
		pieces = installer.recurseVisualChildren(installer.getPreInstallActions()).elements();
		this.checkInstallPanelActions(pieces, "InstallPanelAction");
		pieces = installer.recurseVisualChildren(installer.getPostInstallActions()).elements();
		this.checkInstallPanelActions(pieces, "InstallPanelAction");
		pieces = installer.recurseVisualChildren(installer.getPreUninstallActions()).elements();
		this.checkInstallPanelActions(pieces, "InstallPanelAction");
		pieces = installer.recurseVisualChildren(installer.getPostUninstallActions()).elements();
		this.checkInstallPanelActions(pieces, "InstallPanelAction");
		pieces = installer.getChildrenOfType(InstallPanelAction.class);
		this.checkInstallPanelActions(pieces, "InstallPanelAction");
		pieces = installer.recurseVisualChildren(installer.getPreInstallActions()).elements();
		this.checkInstallConsoleActions(pieces, "InstallConsoleAction");
		pieces = installer.recurseVisualChildren(installer.getPostInstallActions()).elements();
		this.checkInstallConsoleActions(pieces, "InstallConsoleAction");
		pieces = installer.recurseVisualChildren(installer.getPreUninstallActions()).elements();
		this.checkInstallConsoleActions(pieces, "InstallConsoleAction");
		pieces = installer.recurseVisualChildren(installer.getPostUninstallActions()).elements();
		this.checkInstallConsoleActions(pieces, "InstallConsoleAction");
		pieces = installer.getChildrenOfType(InstallConsoleAction.class);
		this.checkInstallConsoleActions(pieces, "InstallConsoleAction");
	}

	boolean checkEstimatedSize(BuildThread thread)
	{
		boolean valid = true;

		try
		{
			// A blank estimate is accepted without parsing, while a null estimate throws on trim
			// and is reported as out of range.
			if (installer.getEstimatedSize().trim().length() > 0)
			{
				int size = Integer.parseInt(installer.getEstimatedSize());

				// The accepted range is 0 to 4194303 inclusive. For example, "5000000" is thrown
				// into the catch block and fails, and so does any value that Integer.parseInt
				// rejects.
				if (size < 0L || size > 4194303L)
				{
					throw new NumberFormatException();
				}
			}
		}
		catch (Exception e)
		{
			buildSucceeded = false;
			IAStatement statement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.estimatedSizeOutOfRange"));
			statement.setVariable("#estimatedSize#", installer.getEstimatedSize());
			setExitMessage(statement.toString());
			exitCode = -1;
			valid = false;
			buildLog.setScriptStatus("FAILURE", statement.toString());
		}

		return valid;
	}

	/**
	 * Applies only when automatic update is on. The download URL must be non-blank, pass
	 * InstallerUpdate.isValid and end with "iaupdate.xml". For example, a URL ending in
	 * "update.xml" is rejected. When install is not forced, the prompt title and message must both
	 * be non-blank.
	 */
	boolean checkInstallerUpdateSettings()
	{
		boolean valid = true;
		String errorMessage = "";

		try
		{
			if (installer.getInstallerUpdateSettings().isAutomaticUpdate())
			{
				String value;
				String promptMessage;
				value = installer.getInstallerUpdateSettings().getDownloadURL().trim();

				if (value.length() == 0)
				{
					errorMessage = IAResourceBundle.getValue("Designer.Build.BuildInstaller.installerUpdateDownloadUrlBlank");
					valid = false;
				}
				else if (!InstallerUpdate.isValid(value) || !value.endsWith("iaupdate.xml"))
				{
					errorMessage = IAResourceBundle.getValue("Designer.Build.BuildInstaller.installerUpdateDownloadUrlInvalid");
					valid = false;
				}

				// A prompt error replaces any URL error message set above, so only the last
				// problem found is reported.
				if (installer.getInstallerUpdateSettings().isForceInstall() == false)
				{
					value = installer.getInstallerUpdateSettings().getPromptTitle().trim();
					promptMessage = installer.getInstallerUpdateSettings().getPromptMessage().trim();

					if (value.length() == 0)
					{
						errorMessage = IAResourceBundle.getValue("Designer.Build.BuildInstaller.installerUpdatePromptTitleBlank");
						valid = false;
					}
					else if (promptMessage.length() == 0)
					{
						errorMessage = IAResourceBundle.getValue("Designer.Build.BuildInstaller.installerUpdatePromptMessageBlank");
						valid = false;
					}
				}

				// Throwing sends any failed check to the shared failure handling below. If a
				// getter itself throws first, errorMessage may still be the empty string when the
				// statement is built.
				if (valid == false)
				{
					throw new Exception();
				}
			}
		}
		catch (Throwable e)
		{
			valid = false;
			buildSucceeded = false;
			IAStatement statement = new IAStatement(errorMessage);
			setExitMessage(statement.toString());
			exitCode = -1;
			buildLog.setScriptStatus("FAILURE", statement.toString());
		}

		return valid;
	}

	/**
	 * Writes every entry of specs as a raw "key=value" line in UTF-8 to jvmspecs.properties,
	 * creating the directory and file when absent. A null directory writes nothing.
	 */
	void writeJvmSpecs(Properties specs, BuildFile directory)
	{
		if (directory == null)
		{
			return;
		}
		try
		{
			if (!directory.exists())
			{
				directory.mkdirs();
			}

			BuildFile specsFile = new BuildFile(directory, "jvmspecs.properties");

			if (!specsFile.exists())
			{
				specsFile.createNewFile();
			}

			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(specsFile), "UTF8"));
			// The Hashtable key enumeration gives no fixed order, so the line order in the file
			// can vary. Values are written as toString() with no property-file escaping.
			Enumeration keys = specs.keys();

			while (keys.hasMoreElements())
			{
				Object key = keys.nextElement();
				Object value = specs.get(key);
				String line = key.toString() + "=" + value.toString() + "\n";
				writer.write(line);
			}

			writer.close();
		}
		catch (FileNotFoundException e)
		{
			// I/O failures are only printed, and the caller is not told the file was not written.
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Adds the without-VM and with-VM build options of a target to properties. For each variant
	 * the target does not build, no keys are added.
	 */
	void writeVmProperties(BuildTarget target, Properties properties)
	{
		if (target.getBuildNoVM())
		{
			properties.setProperty("build.without.vm", "true");
			properties.setProperty("build.without.vm.search.option", "" + target.getWithoutVmSearchOption());

			// A null URL or checksum is stored as an empty string, because Properties cannot hold
			// null values.
			if (target.getWithoutVmSearchForVmIfNotFoundDownloadUrl() == null)
			{
				properties.setProperty("build.without.vm.not.found.download.url", "");
			}
			else
			{
				properties.setProperty("build.without.vm.not.found.download.url", target.getWithoutVmSearchForVmIfNotFoundDownloadUrl());
			}

			if (target.getWithoutVmDirectDownloadUrl() == null)
			{
				properties.setProperty("build.without.vm.direct.download.url", "");
			}
			else
			{
				properties.setProperty("build.without.vm.direct.download.url", target.getWithoutVmDirectDownloadUrl());
			}

			// Booleans and search options are stored through string concatenation, giving values
			// such as "true" or the option's decimal text.
			properties.setProperty("build.without.vm.not.found.download.url.md5Checksum.applicable", "" + target.getMd5CheckApplicable_search_notFound_download());

			if (target.getMd5CheckHash_search_notFound_download() == null)
			{
				properties.setProperty("build.without.vm.not.found.download.url.md5Checksum.value", "");
			}
			else
			{
				properties.setProperty("build.without.vm.not.found.download.url.md5Checksum.value", target.getMd5CheckHash_search_notFound_download());
			}

			properties.setProperty("build.without.vm.dont.search.download.url.md5Checksum.applicable", "" + target.getMd5CheckApplicable_dontSearch_download());

			if (target.getMd5CheckHash_dontSearch_download() == null)
			{
				properties.setProperty("build.without.vm.dont.search.download.url.md5Checksum.value", "");
			}
			else
			{
				properties.setProperty("build.without.vm.dont.search.download.url.md5Checksum.value", target.getMd5CheckHash_dontSearch_download());
			}
		}

		if (target.getBuildWithVM())
		{
			properties.setProperty("build.with.vm", "true");
			properties.setProperty("build.with.vm.search.option", "" + target.getWithVMSearchOption());
		}
	}

	BuildFile getJvmsDirectory()
	{
		return jvmsDirectory;
	}

	/**
	 * Maps a target's platform type to its output directory field. Types are compared by identity
	 * against the BuildTarget constants, and any type not listed, such as Mac OS X, returns null.
	 */
	BuildFile getPlatformDir(BuildTarget target)
	{
		if (target.getPlatformType() == BuildTarget.WINDOWS_BUILD_PLATFORM)
		{
			return windowsDir;
		}
		else if (target.getPlatformType() == BuildTarget.WINDOWS_PURE_64BIT_BUILD_PLATFORM)
		{
			return windows64Dir;
		}
		else if (target.getPlatformType() == BuildTarget.SOLARIS_BUILD_PLATFORM)
		{
			return solarisDir;
		}
		else if (target.getPlatformType() == BuildTarget.HPUX_BUILD_PLATFORM)
		{
			return hpuxDir;
		}
		else if (target.getPlatformType() == BuildTarget.AIX_BUILD_PLATFORM)
		{
			return aixDir;
		}
		else if (target.getPlatformType() == BuildTarget.LINUX_BUILD_PLATFORM)
		{
			return linuxDir;
		}
		else if (target.getPlatformType() == BuildTarget.UNIX_ALL_BUILD_PLATFORM)
		{
			return unixDir;
		}
		else if (target.getPlatformType() == BuildTarget.GENERIC_UNIX_BUILD_PLATFORM)
		{
			return genericUnixDir;
		}
		return null;
	}

	/**
	 * Gives the lowercase platform name for each listed type. It returns null for any other type,
	 * including the generic Unix type that getPlatformDir does map to a directory.
	 */
	String getPlatformName(BuildTarget target)
	{
		if (target.getPlatformType() == BuildTarget.WINDOWS_BUILD_PLATFORM)
		{
			return "windows";
		}
		else if (target.getPlatformType() == BuildTarget.WINDOWS_PURE_64BIT_BUILD_PLATFORM)
		{
			return "windows64";
		}
		else if (target.getPlatformType() == BuildTarget.SOLARIS_BUILD_PLATFORM)
		{
			return "solaris";
		}
		else if (target.getPlatformType() == BuildTarget.HPUX_BUILD_PLATFORM)
		{
			return "hpux";
		}
		else if (target.getPlatformType() == BuildTarget.AIX_BUILD_PLATFORM)
		{
			return "aix";
		}
		else if (target.getPlatformType() == BuildTarget.LINUX_BUILD_PLATFORM)
		{
			return "linux";
		}
		else if (target.getPlatformType() == BuildTarget.UNIX_ALL_BUILD_PLATFORM)
		{
			return "unix";
		}
		return null;
	}

    /*
     * Builds the installer archive for one build run. assembleComponents first zips the project's
     * custom code into a side archive. It then fills the primary installer jar with executable
     * content, pending entries, resources, the merged custom code, manifests, optional jvmspecs and an
     * encryption key, locale files and a generated pre-installer properties file, and finally writes
     * the media or web resource output. Failures are not thrown: each step records an exception in
     * errors and usually clears buildSucceeded, sets the shared exit code and messages, and notifies
     * the build thread. buildDestinationPaths builds the slash-joined InstallUninstaller value from
     * the destination name map.
     */
    

    // Instance Vars
    private static boolean      buildFlag  = false;

    /**
     * Target of the custom code zip; it is merged into the installer jar only when it exists and
     * is non-empty.
     */
    BuildFile classFile;

    /**
     * A file to be written into the installer archive, or listed for the uninstaller, under the
     * given entry name.
     */
    public class PendingEntry implements InstallerBuildInfo.UninstallerFile {
        private File file;
        private String entryName;
        
        public PendingEntry(File file, String entryName) {
            this.file = file;
            this.entryName = entryName;
        }
        
        public String getEntryName() {
            return entryName;
        }
        
        public File getFile() {
            return file;
        }

        public String getArchivePath() {
            return entryName;
        }
    }
    
    /**
     * Assembles the installer archive, its resources and the pre-installer properties.
     *
     * @param installerFile
     * @param typeAndVersions
     * @param executableIndex
     * @param xmlFile
     * @param buildInfo
     * @throws <b>IOException</b>
     */
    public boolean assembleComponents(BuildFile installerFile, Hashtable typeAndVersions,
        int executableIndex, BuildFile xmlFile, BuildInfo buildInfo) throws IOException {

        long totalZipCode = 0;
        // An earlier failure stops assembly before any file is created or scheduled for deletion.
        if ( !isBuildSucceeded() ) {
            return false;
        }
        logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.assemblingInstallerComponents") + "...");

        /* Custom code zip creation */
        if (!canContinueBuild()) return false;
        // Opened before the first custom code pass, which writes to the same classFile; the second
        // pass at the end of this block writes into this creator.
        ZipCreator customCodeOutputStream = new ZipCreator(classFile, false);
        BuildFile customCodeManifest = new BuildFile(classFile.getParent(), "manifest");
        // The manifest, custom code zip and installer file are all registered before any writing,
        // so they stay registered even if a later checkpoint returns early.
        scheduleDeletion(customCodeManifest);
        scheduleDeletion(classFile);
        scheduleDeletion(installerFile);
        
        try
        {
            Calendar startTime = GregorianCalendar.getInstance();
            if (!canContinueBuild()) return false;
            ZipCreator mirrorZipCreator = null;
            try {
                // First pass over the custom code with the shared static skipDependencies flag
                // set; any Throwable from it is swallowed, and the flag is reset in both catch and
                // finally so later zipping never runs with it set.
                CustomCodeState.skipDependencies = true;
                mirrorZipCreator = new ZipCreator(classFile, false);
                mirrorZipCreator.setNotifyWhenDuplicateEntries(false);
                installer.zipCustomCode(mirrorZipCreator, typeAndVersions);
                mirrorZipCreator.close();
                // Service files gathered during the first pass are discarded so the second pass
                // starts with an empty set.
                CustomCodeState.serviceFiles.clear();
                CustomCodeState.skipDependencies = false;
                 
            } catch(Throwable t) {
                CustomCodeState.skipDependencies = false;
            } finally {
                CustomCodeState.skipDependencies = false;
                if(mirrorZipCreator != null)
                    mirrorZipCreator.close();
            }
            // Second, normal pass; only an IOException from here or the first creator's
            // construction reaches the handler below.
            installer.zipCustomCode(customCodeOutputStream, typeAndVersions);
            customCodeOutputStream.close();
            // Each timing message is the padded localized label plus the time elapsed since
            // startTime.
            if (commonZipMessages != null) 
                commonZipMessages.addElement(encodeName("    " + IAResourceBundle.getValue("Designer.Build.BuildInstaller.zippingCustomCode") + ":") + ZGUtil.getTimeSpanString(startTime));
        }catch (IOException e) {
            // The original exception is wrapped in a new IOException whose message embeds it, and
            // that wrapper is what errors receives.
            Exception e1 = new IOException("An I/O exception has occured: " + e.toString());
            e1.fillInStackTrace();
            this.errors.addElement(e1);
            buildSucceeded=false;
            setExitMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.createCustomZipError"));
            // A failure here marks the build failed but does not return; assembly goes on to the
            // next checkpoint.
            exitCode = 403;
            setExitDetail(buildFailureTitle);
            logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());
            e.printStackTrace();
            if (!ZGUtil.isDesignerConsoleMode()) {
                buildThread.stopBuild();
            }
        }

        if (!canContinueBuild()) return false;

        /* Installer archive creation */
        if (!canContinueBuild()) return false;
        new BuildFile(ZGUtil.getResourceDirectory());
        // The primary jar is written straight to the installer file's absolute path, and duplicate
        // entries are accepted without notification.
        NoSpanOutputStream primaryJar = new NoSpanOutputStream(installerFile.getAbsolutePath());
        primaryJar.setNotifyWhenDuplicateEntries(false);
        
        ZGBuildOutputStream resourceStreamBuilder = null;
        boolean streamsHandled = false;
        // In merge mode no resource stream exists and resourceStreamBuilder stays null, so every
        // later use of it is guarded by the same merge-mode test or a null check.
        if(!pathManager.isMergeModeActive()) {
            // Web installers get a web output stream; otherwise media output is split using the
            // distribution's suggested medias and the disk space required for executableIndex.
            if(buildInfo.getIsWebInstaller())
                resourceStreamBuilder = new SingleSpanOutputStream(installerFile.getParent());
            else
                resourceStreamBuilder = new MultiSpanOutputStream(installerFile.getParent(),
                    buildConfiguration.getBuildDistribution().getSuggestedMedias(),
                    getRequiredDiskSpace(executableIndex), buildLog);
            resourceStreamBuilder.setNotifyWhenDuplicateEntries(false);

        }
        try {
            try {
                Calendar startTime = GregorianCalendar.getInstance();

                // Order matters: executable content first, then the pending entries, then
                // resources, so resources are written after everything the executable part placed.
                installer.zipToExecute( primaryJar , typeAndVersions);
                
                // add the pending files to the archive, or to the resource stream outside merge mode
                Iterator i = actionList.iterator();
                while(i.hasNext()) {
                    PendingEntry pe = (PendingEntry) i.next();
                    if(pathManager.isMergeModeActive())
                        addFileToStream(pe.getFile(), pe.getEntryName(), primaryJar);
                    else
                        addFileToStream(pe.getFile(), pe.getEntryName(), resourceStreamBuilder);
                }  
               
               
                if(pathManager.isMergeModeActive())
                    installer.zipToResources( primaryJar , typeAndVersions);
                else  {
                    installer.zipToResources( resourceStreamBuilder, typeAndVersions);
                    // Outside merge mode the resource stream and the jar are linked by an MD5
                    // entry for duplicates, written once all resources have been added.
                    addDuplicatesMd5Entry(resourceStreamBuilder, primaryJar);
                }
                if (commonZipMessages != null) {
                    commonZipMessages.addElement(encodeName("    " + 
                        IAResourceBundle.getValue(
                                "Designer.Build.BuildInstaller.zippingInstaller") + ":") + 
                            ZGUtil.getTimeSpanString(startTime));
                }

            } catch (Exception e1) {
                // Any exception from the executable, pending or resource zipping lands here with
                // exit code -1, and assembly continues to the next checkpoint.
                this.errors.addElement(e1);
                buildSucceeded=false;
                setExitMessage("Error generating the Installer ZIP file.");
                exitCode = -1;
                setExitDetail(buildFailureTitle);
                logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());
                e1.printStackTrace();
                if (!ZGUtil.isDesignerConsoleMode()) {
                    buildThread.stopBuild();
                }
            }
            if (!canContinueBuild()) return false;

            /* Merging in the Custom Code ZIP file */
            ZipFile customCodeJar = null;
            try {
                Calendar startTime = GregorianCalendar.getInstance();
                // An empty or missing custom code zip is skipped instead of being opened, since an
                // empty file is not a readable zip.
                if (classFile.exists() && classFile.length()>0) {
                    customCodeJar = new ZipFile(classFile);
                    primaryJar.mergeInZip(customCodeJar);
                    if (commonZipMessages != null) {
                        commonZipMessages.addElement("    Adding Custom Code:          " + ZGUtil.getTimeSpanString(startTime));
                    }
                }
            }catch (IOException e) {
                Exception e1 = new IOException("An I/O exception has occured: " + e.toString());
                e1.fillInStackTrace();
                this.errors.addElement(e1);
                buildSucceeded=false;
                setExitMessage("Error generating the Uninstaller JAR file. Couldn't add the Custome Code ZIP file.");
                exitCode = 403;
                setExitDetail(buildFailureTitle);
                logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());
                e.printStackTrace();
                if (!ZGUtil.isDesignerConsoleMode()) {
                    buildThread.stopBuild();
                }
            } finally {
                // Closed in finally so the ZipFile handle is released whether or not merging
                // succeeded.
                if (customCodeJar!=null) {
                    customCodeJar.close();
                }
            }

            if (!canContinueBuild()) return false;

            /* Adding the Custom Code Manifest file to the Installer */
            Calendar startTime = GregorianCalendar.getInstance();
            try {
                if (customCodeManifest.exists()) {
                    // Adding the Manifest to the JAR file.
                    String filePath = customCodeManifest.getParent() + File.separator + customCodeManifest.getName();
                    // Stored under cc/manifest with DEFLATED compression; a failure here is only
                    // recorded and does not fail the build.
                    primaryJar.addFile(new PathArchiveEntry("cc/manifest", ZipEntry.DEFLATED, -1, filePath));
                }
            }catch (IOException e) {
                Exception e1 = new IOException("An I/O exception has occured: " + e.toString());
                e1.fillInStackTrace();
                this.errors.addElement(e1);
                e.printStackTrace();
            }

            try
            {
                // Add jvmspecs as well to installers' zip, only for the listed platform ids.
                boolean isValidUnixExecutable = true;
                // Only the six platform ids tested below qualify for bundling jvmspecs; a negative
                // id, any other id, a null directory or a path that is not an existing directory
                // all disable it.
                int os = buildInfo.getPlatformIdForJVMSpecCreation();
                BuildFile jvmspecsTempDir = buildInfo.getDirWhereJVMSpecsHaveBeenCopied();
                if(os < 0)
                    isValidUnixExecutable= false;
                if( !(os == 4 || os == 9 ||
                os == 7 || os == 11
                || os == 10||os == 15))
                    isValidUnixExecutable= false;
                if(jvmspecsTempDir == null)
                    isValidUnixExecutable = false;
                // The short-circuit on isValidUnixExecutable keeps jvmspecsTempDir from being
                // dereferenced when it is null.
                if (!isValidUnixExecutable || !jvmspecsTempDir.exists() || !jvmspecsTempDir.isDirectory())
                    isValidUnixExecutable= false;

                if(isValidUnixExecutable)
                {
                    // An empty jvmspecs directory disables bundling, so no jvmspecs entries are
                    // added.
                    File[] jvmSpecsFiles = jvmspecsTempDir.listFiles();

                        // if jvmspecs contains some files.
                        if(jvmSpecsFiles.length <= 0)
                            isValidUnixExecutable = false;
                    }
                    if (isValidUnixExecutable) {
                    
                        File[] jvmSpecsFiles = jvmspecsTempDir.listFiles();
                    
                        byte[] buf = new byte[1024];
                        
                        for (int i = 0; i< jvmSpecsFiles.length; i++) {
                            FileInputStream is = new FileInputStream(jvmSpecsFiles[i]);
                            // Each listed file becomes a jar entry named jvmspecs/ plus the file
                            // name, for example jvmspecs/a.spec; the input stream is closed after
                            // each entry is added.
                            primaryJar.addInputStream(is, new ZipEntry("jvmspecs"  + "/" + jvmSpecsFiles[i].getName()));
                            is.close();
                        }
                   
                    }
            
            }catch (Exception e) {
                // Problems with jvmspecs are only recorded; they never clear buildSucceeded.
                Exception e1 = new IOException("An Exception has occured while bundling jvmspecs, verify.jar and the props file " + e.toString());
                e1.fillInStackTrace();
                this.errors.addElement(e1);
                e.printStackTrace();
            }
            
            /* Adding the Manifest file into the Installer */
            try {
                // The manifest is assembled in memory with newline-terminated lines using the
                // default charset, naming install as the main class.
                ByteArrayOutputStream manifest = new ByteArrayOutputStream();
                manifest.write("Manifest-Version: 1.0\n".getBytes());
                manifest.write("Add-Exports: java.desktop/com.apple.eio\n".getBytes());
                manifest.write("Main-Class: install\n".getBytes());
                manifest.write(("Created-By: " + FlexeraProductInfo.getProductName() + " " + Installer.getASCIICopyright() + "\n").getBytes());
                // IA-Digest is written only when buildProperties holds a value for this xmlFile
                // key.
                if (buildProperties.get(xmlFile) != null) {
                    manifest.write(("IA-Digest: "+buildProperties.get(xmlFile)+"\n").getBytes());
                }
                manifest.flush();
                ByteArrayInputStream bais = new ByteArrayInputStream(manifest.toByteArray());
                manifest.close();
                // The manifest entry is added after the merged custom code, which may already
                // contain entries of its own.
                primaryJar.addInputStream(bais, new ZipEntry("META-INF/MANIFEST.MF"));
                bais.close();
            }catch (IOException e) {
                Exception e1 = new IOException("An I/O exception has occured: " + e.toString());
                e1.fillInStackTrace();
                this.errors.addElement(e1);
                e.printStackTrace();
                logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.errorAddingManifestToJar"));
            }



            //add extra files for JCE encryption

            BuildSettings buildSettings = this.installer.getBuildSettings();

            // JCE encryption adds a generated key to the jar; an invalid VM choice fails the build
            // but key generation is still attempted.
            if(this.installer.getUseJCEEncryption()) {
                //Check if a valid VM was chosen to build this installer

                if (ZGUtil.checkForInvalidVM(buildSettings.getValidVMList(),
                                             "11.0")) {
                    buildSucceeded=false;
                    logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.jceInvalidVM"));
                }


                try {
                    // The encryption class is loaded by name and its static generateKey(String) is
                    // called through reflection, passing the installer's algorithm and receiving
                    // raw key bytes.
                    Class jceEncryptionClass =Class.forName("com.zerog.ia.installer.encryption.JCEEncryption");

                    // Call method generateKey using reflection on class

                    Method method =
                        jceEncryptionClass.getMethod("generateKey",
                                                     new Class[] {String.class});

                    byte[] key = (byte[])method.invoke(null, new Object[] {this.installer.getEncryptionAlgorithm()});

                    ByteArrayInputStream bais = new ByteArrayInputStream(key);

                    // The key bytes are stored under this image entry name unchanged.
                    primaryJar.addInputStream(bais,
                            new ZipEntry("com/zerog/ia/installer/images/startingLabelIcon.png"));

                    bais.close();

                }catch (IOException e) {
                Exception e1 = new IOException("An I/O exception has occured: " + e.toString());
                e1.fillInStackTrace();
                this.errors.addElement(e1);
                e.printStackTrace();
                }catch(Exception e) {
                    // Reflection failures such as a missing class or method are recorded as they
                    // are, without failing the build.
                    this.errors.addElement(e);
                }
            }

            if (!canContinueBuild()) return false;

            /* Adding all non-locale resources to the Installer */
            if (commonZipMessages != null){
                // This message's startTime was taken before the manifests, jvmspecs and key were
                // added, so it times all of those steps together.
                commonZipMessages.addElement(encodeName("    " + IAResourceBundle.getValue("Designer.Build.BuildInstaller.addingOtherResources") + ":") + ZGUtil.getTimeSpanString(startTime));
            }

            startTime=GregorianCalendar.getInstance();
            // DEFLATED is the default; for example, typeAndVersions containing a Windows key
            // switches locale and resource entries to STORED, while a map without MacOS, MacOSX or
            // Windows keys or a null map keeps DEFLATED.
            int compressionMethod = ZipEntry.DEFLATED;

            if(typeAndVersions != null)
              if(typeAndVersions.get("MacOS")!=null||
                 typeAndVersions.get("MacOSX")!=null||
                 typeAndVersions.get("Windows")!=null)
                      compressionMethod = ZipEntry.STORED;

            ExternalPropertySaver saver = (ExternalPropertySaver) installer.getExternalPropertySaver();
            try {
                //Add the Locale Files to the IA archives for runtime loading.
                Vector commonPropertyFiles = saver.getBuildDynamicFilenames(buildConfiguration);
                Vector staticPropertyFiles = saver.getBuildStaticFilenames(buildConfiguration);

                // Dynamic property files go under locales/ with the chosen compression.
                addFiles(primaryJar, compressionMethod, commonPropertyFiles, "locales/");

                //do not add the resources for the current locale.
                Enumeration propsEnum = commonPropertyFiles.elements();
                
                while(propsEnum.hasMoreElements()){
                    String primePropName = (String) propsEnum.nextElement();
                    // Image paths are loaded for every dynamic file except those ending in an
                    // underscore plus the current locale; with current locale en, a file ending
                    // _en is skipped while one ending _fr is processed.
                    if(!primePropName.endsWith("_"+ saver.getCurrentLocale().toString()))
                    
                        try {
                            ImagePathLoader.loadImagePaths( primePropName, primaryJar, compressionMethod);
                        } catch (IOException e) {
                            Exception e1 = new IOException("An I/O exception has occured: " + e.toString());
                            e1.fillInStackTrace();
                            this.errors.addElement(e1);
                            e.printStackTrace();
                        }                 
                }
                
                if (!canContinueBuild()) return false;

                /* Adding all static resources to installer file  */
                addFiles(primaryJar, compressionMethod,staticPropertyFiles,"i18nresources/" );
                if (!canContinueBuild()) return false;

                /* Adding External Bundles to the Installer */
                Enumeration externalEnum = this.installer.getExternalResourceBundles().elements();
                while(externalEnum.hasMoreElements()){
                   ExternalResourceBundle enb = (ExternalResourceBundle) externalEnum.nextElement();
                   String path = enb.getResourcePath();

                   // Resource paths are switched to the host's separator before being stored back
                   // on the bundle, so backslashes become slashes on Unix and slashes become
                   // backslashes on Windows.
                   if (ZGUtil.UNIX && path.indexOf('\\')!=-1) {
                       path = path.replace('\\', '/');
                   } else if (ZGUtil.WIN32 && path.indexOf('/')!=-1) {
                       path = path.replace('/', '\\');
                   }
                   enb.setResourcePath(path);
                   Hashtable mapping = new Hashtable();
                   // Maps the source bundle name for the locales being built to the bundle's own
                   // name, so addFilesMapped can rename entries placed under userLocales/.
                   mapping.put(enb.getSourceBundleName(buildConfiguration.getRelatedProjectSettings().getLocalesToBuild()),
                               enb.getBundleName());
                   addFilesMapped(primaryJar,compressionMethod,enb.getALLResourceFiles(buildConfiguration.getRelatedProjectSettings().getLocalesToBuild()),"userLocales/", mapping);
                }
            } catch (Exception e1) {
                // Any exception while adding locale, image or external bundle files fails the
                // build with exit code -1.
                this.errors.addElement(e1);
                buildSucceeded=false;
                setExitMessage("Error adding locale files to the Installer ZIP file.");
                exitCode = -1;
                setExitDetail(buildFailureTitle);
                logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());
                e1.printStackTrace();
                if (!ZGUtil.isDesignerConsoleMode()) {
                    buildThread.stopBuild();
                }
            }


            if (!canContinueBuild()) return false;


            // The temporary properties file lives in archiveFile's directory and is scheduled for
            // deletion before it is written.
            File preInstallerPropertiesFile = new BuildFile(archiveFile.getPath(), "tempPreInstallerProperties");
            scheduleDeletion(preInstallerPropertiesFile);
            Properties preInstallerProperties = new Properties();
            /* Create tempPreInstall.properties */
            //Locales
            preInstallerProperties.put("DefaultLanguage", installer.getInputLanguage());


            //Designer Chosen Default Locale
            String chosenDefaultLocale = buildConfiguration.getRelatedProjectSettings().getDefaultLocaleFromProject();
            // The designer's default locale is written only when the project sets one.
            if(chosenDefaultLocale != null)
                preInstallerProperties.put("Designer_Chosen_Default_Locale", chosenDefaultLocale);

            //Splash Text
            Hashtable splashTexts = buildSplashProperties(saver.getBuildDynamicFilenames(buildConfiguration), installer.getInputLanguage());
            preInstallerProperties.putAll(splashTexts);

            //Locales to build
            Vector localesToBuild = buildConfiguration.getRelatedProjectSettings().getLocalesToBuild();
            String localeStr = "";
            for(int i=0;i<localesToBuild.size();i++)
                localeStr = localeStr + (String) localesToBuild.elementAt(i) + " ";

            preInstallerProperties.put("Locales", localeStr);

            //Uninstaller Path
            preInstallerProperties.put("InstallUninstaller", buildDestinationPaths());

            //Add Option for Maintenance Mode Support
            preInstallerProperties.put("MaintModeEnabled",
                                       installer.getMaintModeConfigs().isMaintModeSupportEnabled()?"yes":"no");


            //Get the Updates Check Splash Screen properties.
            splashTexts = buildUpdatePromptProperties(saver.getBuildDynamicFilenames(buildConfiguration), installer.getInputLanguage());
            preInstallerProperties.putAll(splashTexts);

            preInstallerProperties.put("ia.custom.code.zip.size", ""+totalZipCode);


            // std error and std output redirection, stored with '/' separators
            preInstallerProperties.put("lax.stderr.redirect",
                                        FileUtil.normalizeFileName(buildSettings.getStderrRedirect(),
                                                                   '/'));
            preInstallerProperties.put("lax.stdout.redirect",
                                        FileUtil.normalizeFileName(buildSettings.getStdoutRedirect(),
                                                                   '/'));

            // Pure Java UI mode: either follows the platform modes or uses its own default.
            RuntimeUIMode modePref = installer.getRuntimeUIMode();
            // When following platform modes, Windows and Unix get their own default modes;
            // otherwise both keys receive the single pure Java default.
            if (modePref.getPureJavaFollowsPlatformUIMode()) {
                // WIN
                preInstallerProperties.put("lax.installer.windows.ui.default.purejava", modePref.getDefaultWinInstallerUIMode());
                // UNIX
                preInstallerProperties.put("lax.installer.unix.ui.default.purejava", modePref.getDefaultUnixInstallerUIMode());

            }
            else {
                preInstallerProperties.put("lax.installer.windows.ui.default.purejava", modePref.getDefaultPureJavaInstallerUIMode());
                preInstallerProperties.put("lax.installer.unix.ui.default.purejava", modePref.getDefaultPureJavaInstallerUIMode());
            }

            if (!canContinueBuild()) return false;

            OutputStream preInstallPropWriter=null;
            try{
                    // If the file cannot be opened, the error is recorded and the whole
                    // write-and-add step below is skipped without failing the build.
                    preInstallPropWriter = new BufferedOutputStream( new FileOutputStream( preInstallerPropertiesFile ) );
            }catch (IOException e) {
                Exception e1 = new IOException("An I/O exception has occured: " + e.toString());
                e1.fillInStackTrace();
                this.errors.addElement(e1);
                e.printStackTrace();
            }

            if(preInstallPropWriter!=null){
                // store writes the properties with the given header comment before the stream is
                // flushed and closed.
                preInstallerProperties.store(preInstallPropWriter, "Information needed before the Installer is loaded.");
                try {
                    preInstallPropWriter.flush();
                    preInstallPropWriter.close();
                } catch (IOException e1) {
                    Exception e2 = new IOException("An I/O exception has occured: " + e1.toString());
                    e2.fillInStackTrace();
                    this.errors.addElement(e2);
                    buildSucceeded=false;
                    setExitMessage("Error writing the pre-install properties file.");
                    exitCode = 403;
                    setExitDetail(InstallerBuilder.buildFailureTitle);
                    logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());
                    e1.printStackTrace();
                    if (!ZGUtil.isDesignerConsoleMode()) {
                        buildThread.stopBuild();
                    }
               }

                if (!canContinueBuild()) return false;



                try {
                    String filePath = preInstallerPropertiesFile.getParent() + File.separator + preInstallerPropertiesFile.getName();
                    Installer workspace = this.installer;
                    // Added as preinstaller.properties using the same compression chosen for
                    // locale files.
                    primaryJar.addFile(new PathArchiveEntry("preinstaller.properties", compressionMethod, -1, filePath));
                } catch (IOException e) {
                    Exception e2 = new IOException("An I/O exception has occured: " + e.toString());
                    e2.fillInStackTrace();
                    this.errors.addElement(e2);
                    buildSucceeded=false;
                    setExitMessage("Error adding pre-install properties file to the Installer ZIP file.");
                    exitCode = 503;
                    setExitDetail(InstallerBuilder.buildFailureTitle);
                    logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());
                    e.printStackTrace();
                    if (!ZGUtil.isDesignerConsoleMode()) {
                        buildThread.stopBuild();
                    }
                }
                if (!canContinueBuild()) return false;

            }

            if (!canContinueBuild()) return false;


            try {
                // add the iap_xml file
                    String filePath = xmlFile.getParent() + File.separator + xmlFile.getName();
                    // The install script is always added as InstallScript.iap_xml; failure fails
                    // the build with exit code 503.
                    primaryJar.addFile(new PathArchiveEntry("InstallScript.iap_xml", compressionMethod, -1, filePath));
               
                    

            } catch (IOException e1)
            {
                Exception e2 = new IOException("An I/O exception has occured: " + e1.toString());
                e2.fillInStackTrace();
                this.errors.addElement(e2);
                buildSucceeded=false;
                setExitMessage("Error adding the InstallScript file to the Installer ZIP file.");
                exitCode = 503;
                setExitDetail(InstallerBuilder.buildFailureTitle);
                logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());
                e1.printStackTrace();
                if (!ZGUtil.isDesignerConsoleMode()) {
                    buildThread.stopBuild();
                }
            }

            if (commonZipMessages != null) {
                commonZipMessages.addElement(
                    encodeName("    " + IAResourceBundle.getValue(
                        "Designer.Build.BuildInstaller.addingi18nResources") + ":") +
                    ZGUtil.getTimeSpanString(startTime));
            }

            streamsHandled = true;
        }catch(ThreadDeath td){
            streamsHandled = true;
            // On ThreadDeath both output streams are closed before it is rethrown, so the thread
            // still stops; a close failure is only logged.
            try{
                primaryJar.close();
                if(resourceStreamBuilder!=null)
                    resourceStreamBuilder.close();
            }catch (IOException ith){
                logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.couldNotCloseExecuteResourceStreamBuilder"));
            }
            throw td;
        } finally {
            if (!streamsHandled)
                closeStreamsQuietly(primaryJar, resourceStreamBuilder);
        }
        
        if(!pathManager.isMergeModeActive()) {
            // Media files and installed media records are written into the installer's directory
            // before the resource stream is closed.
            resourceStreamBuilder.saveMediaFiles(installerFile.getParentFile());
            resourceStreamBuilder.saveInstalledMedias(installerFile.getParentFile(), buildInfo);
        }

        try {
            if(resourceStreamBuilder!=null)
                resourceStreamBuilder.close();
        } catch (ZipException ze) {
            // A ZipException on close is only logged as a warning; other IOExceptions from close
            // propagate to the caller.
            FlexeraLog.warningOut("ZipException on closing resource output stream: "+ze.getMessage());
        }

        // The jar is closed last, and true is returned even if some steps recorded errors, so
        // callers must check the build status separately.
        primaryJar.close();
        logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.finishAssemblingInstallerComponents"));
        return true;
    }

    private static void closeStreamsQuietly(ZGBuildOutputStream jar, ZGBuildOutputStream resources) {
        try {
            jar.close();
        } catch (IOException e) {
        }
        try {
            if (resources != null)
                resources.close();
        } catch (IOException e) {
        }
    }

    private String buildDestinationPaths() {
        
            // For each non-empty destination name, in the order toKeyVector gives, the value gets
            // build-time substitution, then $PRODUCT_NAME$ replacement, then stripVariables if any
            // '$' remains. Each result is appended with a trailing slash; for example
            // "$PRODUCT_NAME$/Uninstall" with product name Foo becomes "Foo/Uninstall/".
            String destinfo = "";
            
            String appname = this.getInstaller().getProductName();
            BuildTimeVariableManager vmgr = BuildTimeVariableManager.getInstance();
            Map destmap = ExternalPropertySaver.destinationNameMap;
            
            Vector mapvec = toKeyVector(destmap);
            for(int i=0; i<mapvec.size(); i++) {
                if(destmap.containsKey(mapvec.get(i))) {
                    String val = (String)destmap.get(mapvec.get(i));
                    
                    // Empty values are skipped entirely and contribute no slash.
                    if(!val.isEmpty()) {
                        val = vmgr.substitute(val);
                        
                        if(val.contains("$PRODUCT_NAME$"))
                            val = val.replace("$PRODUCT_NAME$", appname);
                        
                        if(val.contains("$"))
                            val = this.stripVariables(val);
                        
                        // A value that strips to blank is replaced by a fallback built from the
                        // product name, for example "Change Foo Installation".
                        if(val.trim().isEmpty())
                            val = "Change "+appname+" Installation";
                        
                        destinfo += val+"/";
                    }
                }
            }
            
            
            return destinfo;
        
    }


    /*
     * Prepares the pieces of an installer build. It turns per-locale custom property files into
     * splash-screen and update-prompt properties, adds source files to a build archive under remapped
     * names, creates output directories with retries, and records installer file metadata for a
     * generated web page. All methods read shared instance state: the installer model, the build
     * configuration and the build directories. These must be non-null before the methods that
     * dereference them run. Failures are handled in two ways: file errors are collected in the errors
     * vector, and resource problems are reported through the build log instead of being thrown.
     */
    
	/**
	 * Static and overwritten by every startBuildThread or saveCopyAs call; createTempDir casts it
	 * to Frame for its error dialog, so in interactive GUI builds it must be a Frame.
	 */
	static Object buildTarget = null;
	BuildFile outputDir;

	/**
	 * Copies only the keys of the map into a new Vector, in the map's iteration order, and drops
	 * the values. An empty map yields an empty Vector.
	 */
	public static Vector toKeyVector(Map<String, String> map) {
		Vector temp = new Vector();
		for(Iterator i = map.entrySet().iterator();i.hasNext();) {
			temp.add((String)((Map.Entry)i.next()).getKey());
		}
		return temp;
	}

	/**
	 * Removes every $...$ segment and keeps the text around it. Trace for "a$B$c": part1 is "a"
	 * and part2 is "B$c"; part2 holds a second $, so the method recurses on "c" and returns "ac".
	 * With a lone $ ("a$b"), everything from the $ onward is dropped, giving "a".
	 */
	private String stripVariables(String s) {
		if (! s.contains("$")) return s;
		StringBuilder builder = new StringBuilder();
		String part1 = s.substring(0, s.indexOf("$"));
		String part2 = s.substring(s.indexOf("$") + 1);
		builder.append(part1);
		if (part2.contains("$"))
			builder.append(stripVariables(part2.substring(part2.indexOf("$") + 1)));
		return builder.toString();
	}

	/**
	 * Builds one Properties object from all the locale files. Localized values get keys ending in
	 * "_" plus the file's language suffix. Install-frame settings come from the installer and not
	 * from the files, so they are written once, also when no locale file is built.
	 */
	private Properties buildSplashProperties(Vector splashPropertiesFiles, String languageCode)
		   throws IOException {
		Properties newSplashProperties = new Properties();
		Enumeration e = splashPropertiesFiles.elements();
		while (e.hasMoreElements()) {
			String splashPropertiesFile = (String)e.nextElement();
			// Takes the text after the last "custom_" as the language, so ".../custom_fr" gives
			// "fr" and the locale "_fr". If "custom_" is absent, lastIndexOf returns -1 and the
			// substring starts at index 6.
			String mylang = splashPropertiesFile.substring(splashPropertiesFile.lastIndexOf("custom_") + 7);

			Properties splashValues = new Properties();
			try (FileInputStream splashIn = new FileInputStream(splashPropertiesFile)) {
				splashValues.load(splashIn);
			}

			// Entries in the file are keyed by the installer reference ID, for example
			// "Installer.<id>.splashScreenGUITitle".
			String id = "Installer." + installer.getReferenceID() + ".";
			String locale = "_" + mylang;

			// A missing entry reaches resolveLocalizedString as "", along with the locale suffix
			// and the resource-bundle default.
			newSplashProperties.put(
				"splashScreenGUIInstructions" + locale,
				resolveLocalizedString(
					splashValues.getProperty(id + "splashScreenGUIInstructions", ""),
					locale,
					IAResourceBundle.getValue("Installer.splashScreenGUIInstructions")));

			newSplashProperties.put(
				"splashScreenGUITitle" + locale,
				resolveLocalizedString(
					splashValues.getProperty(id + "splashScreenGUITitle", ""),
					locale,
					IAResourceBundle.getValue("Installer.splashScreenGUITitle")));

			newSplashProperties.put(
				"splashScreenGUIConfirm" + locale,
				resolveLocalizedString(
					splashValues.getProperty(id + "splashScreenGUIConfirm", ""),
					locale,
					IAResourceBundle.getValue("Installer.splashScreenGUIConfirm")));

			//Console install prompt.
			newSplashProperties.put(
				"splashScreenConsoleTitle" + locale,
				resolveLocalizedString(
					splashValues.getProperty(id + "splashScreenConsoleTitle", ""),
					locale,
					IAResourceBundle.getValue("Installer.splashScreenConsoleTitle")));

			newSplashProperties.put(
				"splashScreenConsolePrompt" + locale,
				resolveLocalizedString(
					splashValues.getProperty(id + "splashScreenConsolePrompt", ""),
					locale,
					IAResourceBundle.getValue("Installer.splashScreenConsolePrompt")));

			// Setting buildInterrupted before logging keeps later files from repeating the
			// warning.
			if(!externalBundleFound && !buildInterrupted) {
				buildInterrupted = true;
				buildLog.setScriptStatus(
					"WARNING",
					IAResourceBundle.getValue("Designer.ExternalResourceBundleNotFound.warning"));

				logBuildMessage(
					"WARNING: "
						+ IAResourceBundle.getValue("Designer.ExternalResourceBundleNotFound.warning"));
			}

			// There are three optional splash image slots: unnumbered, "1" and "2". Each one pairs
			// an ImageName key with a matching ImagePath key.
			String splashImageName = splashValues.getProperty(id + "splashScreenGUIImageName");
			if (splashImageName != null && !splashImageName.trim().equals("")) {
				String splashImagePath = ZGUtil.removeTrailingSlashes(splashValues.getProperty(id + "splashScreenGUIImagePath"));
				String cleanSplashImg = ZGUtil.removeLeadingSlashes(splashImageName);
				String splashImage = FileUtil.normalizeFileName(splashImagePath + File.separator + cleanSplashImg);
				// An image counts as found if the path exists after path-manager substitution, or
				// if findDirectory can locate it.
				boolean found = (new BuildFile(ZGPathManager.getInstance().getSubstitutedFilePath(splashImage))).exists();
				if(!found) found = ZGUtil.findDirectory(splashImage) != null;

				// Paths beginning with $IA_MERGE_RESOURCES$ are accepted without being found.
				// Other missing images are recorded as an install resource error for this locale,
				// and no property is written for that slot.
				if(!found && !splashImage.startsWith("$IA_MERGE_RESOURCES$")) {
					IAStatement errorMessage = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.splashImageError"));
					errorMessage.setVariable("#locale#", mylang);
					errorMessage.setVariable("#splashImage#", splashImage);
					BuildLog.getInstance().addInstallResourceError(installer.getVisualNameSelf(), mylang, splashImage, errorMessage.toString());
				} else {
					// The stored value is the archive path built from the image directory and the
					// name without leading slashes, not the normalized file-system path.
					splashImage = ZGUtil.makeZipArchivePath(splashImagePath, cleanSplashImg);
					newSplashProperties.put("splashScreenGUIImage" + locale, splashImage);
				}
			}
			splashImageName = splashValues.getProperty(id + "splashScreenGUIImageName1");
			if (splashImageName != null && !splashImageName.trim().equals("")) {
				String splashImagePath = ZGUtil.removeTrailingSlashes(splashValues.getProperty(id + "splashScreenGUIImagePath1"));
				String cleanSplashImg = ZGUtil.removeLeadingSlashes(splashImageName);
				String splashImage = FileUtil.normalizeFileName(splashImagePath + File.separator + cleanSplashImg);
				boolean found = (new BuildFile(ZGPathManager.getInstance().getSubstitutedFilePath(splashImage))).exists();
				if(!found) found = ZGUtil.findDirectory(splashImage) != null;

				if(!found && !splashImage.startsWith("$IA_MERGE_RESOURCES$")) {
					IAStatement errorMessage = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.splashImageError"));
					errorMessage.setVariable("#locale#", mylang);
					errorMessage.setVariable("#splashImage#", splashImage);
					BuildLog.getInstance().addInstallResourceError(installer.getVisualNameSelf(), mylang, splashImage, errorMessage.toString());
				} else {
					splashImage = ZGUtil.makeZipArchivePath(splashImagePath, cleanSplashImg);
					newSplashProperties.put("splashScreenGUIImage1" + locale, splashImage);
				}
			}
			splashImageName = splashValues.getProperty(id + "splashScreenGUIImageName2");
			if (splashImageName != null && !splashImageName.trim().equals("")) {
				String splashImagePath = ZGUtil.removeTrailingSlashes(splashValues.getProperty(id + "splashScreenGUIImagePath2"));
				String cleanSplashImg = ZGUtil.removeLeadingSlashes(splashImageName);
				String splashImage = FileUtil.normalizeFileName(splashImagePath + File.separator + cleanSplashImg);

				boolean found = (new BuildFile(ZGPathManager.getInstance().getSubstitutedFilePath(splashImage))).exists();
				if(!found) found = ZGUtil.findDirectory(splashImage) != null;
				if(!found && !splashImage.startsWith("$IA_MERGE_RESOURCES$")) {
					IAStatement errorMessage = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.splashImageError"));
					errorMessage.setVariable("#locale#", mylang);
					errorMessage.setVariable("#splashImage#", splashImage);
					BuildLog.getInstance().addInstallResourceError(installer.getVisualNameSelf(), mylang, splashImage, errorMessage.toString());
					continue;
				} else {
					splashImage = ZGUtil.makeZipArchivePath(splashImagePath, cleanSplashImg);
					newSplashProperties.put("splashScreenGUIImage2" + locale, splashImage);
				}
			}
		}

		newSplashProperties.put("displayFramelessWindow", installer.getInstallFrameConfigurator().isDisplayFramelessWindow() ? "true" : "false");
		newSplashProperties.put("minimizeBttnImagePath", ZGUtil.makeZipArchivePath(installer.getInstallFrameConfigurator().getMinimizeBttnImagePath(), null));
		newSplashProperties.put("minimzeBttnImageName", installer.getInstallFrameConfigurator().getMinimzeBttnImageName());
		newSplashProperties.put("closeBttnImagePath", ZGUtil.makeZipArchivePath(installer.getInstallFrameConfigurator().getCloseBttnImagePath(), null));
		newSplashProperties.put("closeBttnImageName", installer.getInstallFrameConfigurator().getCloseBttnImageName());
		newSplashProperties.put("fontName", installer.getInstallFrameConfigurator().getFontName());
		newSplashProperties.put("foregroundColor", installer.getInstallFrameConfigurator().getFontColorRGB() + "");
		newSplashProperties.put("fontSize", installer.getInstallFrameConfigurator().getFontSize() + "");
		newSplashProperties.put("fontStyle", installer.getInstallFrameConfigurator().getFontStyle() + "");
		newSplashProperties.put("installerIconImageName", installer.getInstallerIconImageName());
		newSplashProperties.put("displayButtonBehavior", installer.getInstallFrameConfigurator().getRuntimePanelDisplayButtonBehavior() + "");
		newSplashProperties.put("displayButtonColor", installer.getInstallFrameConfigurator().getRuntimePanelDisplayButtonColor() + "");
		newSplashProperties.put("hoverButtonBehavior", installer.getInstallFrameConfigurator().getRuntimePanelHoverButtonBehavior() + "");
		newSplashProperties.put("hoverButtonColor", installer.getInstallFrameConfigurator().getRuntimePanelHoverButtonColor() + "");
		newSplashProperties.put("selectedButtonBehavior", installer.getInstallFrameConfigurator().getRuntimePanelSelectedButtonBehavior() + "");
		newSplashProperties.put("selectedButtonColor", installer.getInstallFrameConfigurator().getRuntimePanelSelectedButtonColor() + "");
		newSplashProperties.put("disabledButtonBehavior", installer.getInstallFrameConfigurator().getRuntimePanelDisabledButtonBehavior() + "");
		newSplashProperties.put("disabledButtonColor", installer.getInstallFrameConfigurator().getRuntimePanelDisabledButtonColor() + "");

		newSplashProperties.put("useProgressBarColor", installer.getInstallFrameConfigurator().isUseProgressBarColor() + "");
		newSplashProperties.put("progressBarColorRGB", installer.getInstallFrameConfigurator().getProgressBarColorRGB() + "");

		// Set the ProductName
		newSplashProperties.put("ProductName", installer.getInstallerInfoData().getProductName());
		newSplashProperties.put("InstallerTitle", installer.getInstallerInfoData().getInstallerTitle());
		return newSplashProperties;

	}

	/**
	 * Passing a null mapping keeps each file name unchanged.
	 */
	private void addFiles(ZGBuildOutputStream wrappedArchive, int type, Vector files, String otherPath)
		   {
		addFilesMapped(wrappedArchive, type, files, otherPath, null);
	}

	/**
	 * Each file is added under otherPath plus its own name, possibly remapped; the directory part
	 * of the source path is not kept. Example: "/src/lib/a.jar" with otherPath "lib/" and mapping
	 * {"a" -> "b"} becomes archive path "lib/b.jar", read from "/src/lib/a.jar".
	 */
	private void addFilesMapped(ZGBuildOutputStream wrappedArchive, int type, Vector files, String otherPath, Hashtable paths)
		   {
		Vector fileVector = files;
		Enumeration e = fileVector.elements();
		String myPath;
		while (e.hasMoreElements()) {
			String filename = (String)e.nextElement();

			BuildFile myFile = new BuildFile(filename);

			myPath = otherPath + applyPrefixMapping(paths, myFile.getName());
			try {
				// Rebuilds the source path from the parent and the name with the platform
				// separator.
				String sourceFileName = myFile.getParent() + File.separator + myFile.getName();
				ZipEntrySource toAdd =
					new PathArchiveEntry(myPath, type, -1L, sourceFileName);
				wrappedArchive.addFile(toAdd);
			} catch (IOException ex) {
				IOException temp = new IOException("An I/O exception has occured: " + ex.toString());
				temp.fillInStackTrace();
				errors.addElement(temp);
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Works like buildSplashProperties, but uses the InstallerUpdateSettings reference ID and only
	 * the prompt message and title. Any exception ends the loop, and the properties collected up
	 * to that point are returned.
	 */
	private Properties buildUpdatePromptProperties(Vector splashPropertiesFiles, String languageCode) {
		Properties newProperties = new Properties();
		try {
			Enumeration e = splashPropertiesFiles.elements();
			while (e.hasMoreElements()) {
				String splashPropertiesFile = (String)e.nextElement();
				String mylang = splashPropertiesFile.substring(splashPropertiesFile.lastIndexOf("custom_") + 7);
				Properties splashValues = new Properties();
				try (FileInputStream splashIn = new FileInputStream(splashPropertiesFile)) {
					splashValues.load(splashIn);
				}
				String id = "InstallerUpdateSettings." + installer.getInstallerUpdateSettings().getReferenceID() + ".";
				String locale = "_" + mylang;
				newProperties.put("promptMessage" + locale, resolveLocalizedString(splashValues.getProperty(id + "promptMessage", ""), locale, InstallerUpdateSettings.DEFAULT_PROMPT_MESSAGE));
				newProperties.put("promptTitle" + locale, resolveLocalizedString(splashValues.getProperty(id + "promptTitle", ""), locale, InstallerUpdateSettings.DEFAULT_PROMPT_TITLE));
			}
		}catch(Exception ex) {

		}
		return newProperties;
	}

	/**
	 * Replaces the first matching key prefix with its mapped value. Example: {"old" -> "new"}
	 * turns "oldName.txt" into "newName.txt". Hashtable enumeration order is unspecified, so when
	 * two keys overlap, which one applies is not determined. A null mapping or no match returns
	 * the path unchanged.
	 */
	private String applyPrefixMapping(Hashtable prefixMapping, String path) {
		if (prefixMapping != null) {
			Enumeration keys = prefixMapping.keys();
			while (keys.hasMoreElements()) {
				String oldPath = (String)keys.nextElement();
				if (path.startsWith(oldPath)) {
					return (String)prefixMapping.get(oldPath) + path.substring(oldPath.length(), path.length());
				}
			}
		}
		return path;
	}

	/**
	 * Writes the duplicate tracker's MD5 stream into installArchive as the entry "duplicatesMD5s",
	 * then closes that stream.
	 */
	private void addDuplicatesMd5Entry(ZGBuildOutputStream outputStream, ZGBuildOutputStream installArchive) throws IOException {
		DuplicateTracker theDuplicates = DuplicateTracker.getInstance();
		InputStream duplicatesMd5Stream = theDuplicates.getDuplicatesMd5Stream(true);
		installArchive.addInputStream(duplicatesMd5Stream, new ZipEntry("duplicatesMD5s"));
		duplicatesMd5Stream.close();
	}

	public boolean createBuildDirectories(boolean showMessage) {
		logMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.creatingBuildDirectories") + "...", showMessage);
		// The non-short-circuit & always evaluates both operands. The directories are therefore
		// created even when the actions are not all complete.
		boolean result = canWriteFile(outputDir) & actionProvider.isAllComplete();

		setBuildSucceeded(result);

		return result;
	}

	/** A build failure told by its message alone (a platform builder's signing or notarizing step). */
	public void reportBuildFailure(String description) {
		buildSucceeded = false;
		reportError(description);
	}

	/** An internal error of a platform builder: printed, and the build fails with the message and code. */
	public void reportError(Throwable error, String message, int code) {
		error.printStackTrace();
		buildSucceeded = false;
		reportError(message);
		exitCode = code;
	}

	/** The path of the bundled VM pack resolveFiles finds, or null when there is none. */
	public String resolveBundledVm(String bundledVm, Vector vmList, String platformName) throws IOException {
		BuildFile vm = resolveFiles(bundledVm, vmList, platformName);
		return vm == null ? null : vm.getPath();
	}

	/** Makes an output directory of a platform builder (as canWriteFile does); false when it cannot be made. */
	public boolean registerOutput(File dir) {
		return canWriteFile(dir);
	}

	private static String formatTime(Calendar aCalendar) {
		return ZGUtil.getTime(aCalendar);
	}

	/**
	 * Creates the directory and all its parents. If it does not exist yet, the method retries
	 * mkdirs up to 10 times, 10 ms apart, for about 100 ms in total.
	 */
	@Override
	public boolean canWriteFile(File f) {
		int attempts = 0;
		boolean processInterrupted = false;

		if(f == null) {
			logBuildMessage("The File for Directory Creation is not valid.");
			return false;
		}

		f.mkdirs();
		// An interrupt ends the loop early. The result then depends only on how many attempts had
		// been counted, not on whether the directory exists.
		while (!f.exists() && (attempts < 10) && !processInterrupted) {
			try {
				Thread.sleep(10L);
				f.mkdirs();
				attempts++;
			} catch (InterruptedException e) {
				processInterrupted = true;
			}
		}

		if (attempts >= 10)
			logBuildMessage("Unable to create " + f.getAbsolutePath());

		return (attempts < 10);
	}

	/**
	 * Records one installer in two forms. Flat "zghtml.*" keys describe it directly. A nested map
	 * is appended both to the per-ID list and to the list of all installers. Paths are relative to
	 * buildDir2 and appletDir, and backslashes become forward slashes.
	 */
	void addInstallerEntries(String currentID, boolean hasVM, boolean hasNoVM, BuildFile vmFile, BuildFile novmFile, String tip, Properties files) {
		String b2 = buildDir2.getPath() + ZGUtil.FILE_SEPARATOR_AS_STRING;
		String ab = appletDir.getPath() + ZGUtil.FILE_SEPARATOR_AS_STRING;

		files.put("zghtml.bool." + currentID + ".vm", new Boolean( hasVM ).toString());
		files.put("zghtml.bool." + currentID + ".novm", new Boolean( hasNoVM ).toString());
		if ( hasVM ) {
			files.put("zghtml.installername." + currentID, vmFile.getName());
			files.put("zghtml." + currentID + ".vm.path", vmFile.getRelativePath( b2 ).replace('\\', '/'));
			files.put("zghtml.applet." + currentID + ".vm.path", vmFile.getRelativePath( ab ).replace('\\', '/'));
			files.put("zghtml." + currentID + ".vm.size", Long.toString(vmFile.length()));
			files.put("zghtml." + currentID + ".vm.size.readable", vmFile.getReadableSize());
		}
		if ( hasNoVM ) {
			// When both variants exist, the no-VM name overwrites the VM name here and in
			// "filename", because it is written second.
			files.put("zghtml.installername." + currentID, novmFile.getName());
			files.put("zghtml." + currentID + ".novm.path", novmFile.getRelativePath( b2 ).replace('\\', '/'));
			files.put("zghtml.applet." + currentID + ".novm.path", novmFile.getRelativePath( ab ).replace('\\', '/'));
			files.put("zghtml." + currentID + ".novm.size", Long.toString(novmFile.length()));
			files.put("zghtml." + currentID + ".novm.size.readable", novmFile.getReadableSize());
		} 
		Map vel = new HashMap();
		vel.put("hasVM", new Boolean( hasVM ).toString());
		vel.put("hasNoVM", new Boolean( hasNoVM ).toString());
		vel.put("directory", tip);
		// The display name is the directory with underscores turned into spaces, so
		// "Web_Installers" becomes "Web Installers".
		vel.put("name", TextUtil.replaceAll(tip, "_", " "));
		vel.put("is" + currentID, Boolean.TRUE.toString());
		if ( hasVM ) {
			vel.put("filename", vmFile.getName());
			Map vm = new HashMap();
			vm.put("name", vmFile.getName());
			vm.put("path", vmFile.getRelativePath( b2 ).replace('\\', '/'));
			vm.put("applet.path", vmFile.getRelativePath( ab ).replace('\\', '/'));
			vm.put("size", Long.toString(vmFile.length()));
			vm.put("size.readable", vmFile.getReadableSize());
			vel.put("vm", vm);
		}
		if ( hasNoVM ) {
			vel.put("filename", novmFile.getName());
			Map novm = new HashMap();
			novm.put("name", novmFile.getName());
			novm.put("path", novmFile.getRelativePath( b2 ).replace('\\', '/'));
			novm.put("appletPath", novmFile.getRelativePath( ab ).replace('\\', '/'));
			novm.put("size.readable", novmFile.getReadableSize());
			novm.put("size", Long.toString(novmFile.length()));
			vel.put("novm", novm);
		}
		getOrCreateList("zghtml." + currentID + ".installers", files).add(vel);
		getOrCreateList("zghtml.all.installers", files).add(vel);
	}

	/**
	 * Stores the list itself as a Properties value. A key that already maps to a non-ArrayList
	 * value causes a ClassCastException on the cast.
	 */
	private ArrayList getOrCreateList(String key, Properties files) {
		if(files.containsKey(key)) {
			return (ArrayList) files.get(key);
		}
		ArrayList installers = new ArrayList();
		files.put(key, installers);
		return installers;
	}

	/**
	 * Picks the web page template by language code: "de", "fr" and "ja" have their own files, and
	 * any other code falls back to install.en.htm. The template is read from the "web" folder
	 * under the resource directory.
	 */
	void selectWebPage() throws IOException {
		String language = "install.en.htm";

		if ( buildConfiguration.getBuildDistribution().getWebPageLanguage().equals( "en" ) )
			language = "install.en.htm";

		if ( buildConfiguration.getBuildDistribution().getWebPageLanguage().equals( "de" ) )
			language = "install.de.htm";

		if ( buildConfiguration.getBuildDistribution().getWebPageLanguage().equals( "fr" ) )
			language = "install.fr.htm";

		if ( buildConfiguration.getBuildDistribution().getWebPageLanguage().equals( "ja" ) )
			language = "install.ja.htm";


		generateWebPage( new BuildFile( ZGUtil.getResourceDirectory() + ZGUtil.FILE_SEPARATOR_AS_STRING + "web" + ZGUtil.FILE_SEPARATOR_AS_STRING + language ) );
	}


    /*
     * Builds installer archives and merge-module zips from the project's Installer model, and reports
     * each failure through shared state. Most failures follow one pattern: wrap the IOException into
     * errors, clear buildSucceeded, set the static exit message, code and detail, log the message, and
     * abort the build thread unless running in console mode. For a merge module, writeLog saves the
     * project state, turns on merge mode with a fresh id and builds the installer.
     * createMergeModuleZip then makes an inner .iam.zip through buildInstallerZipFile and merges it
     * into the final zip. It appends the metadata, advertised-variable and manifest files, which are
     * written under archiveFile's path and scheduled for deletion.
     */

    BuildFile cdRomInstallerDir;

    @Override
    public void addBuildInfoEntry(BuildFile buildFile, int compressionType, String vmPath, BuildInfo bi) {
        // Always uses the builder's current projectFile, never a project chosen by the caller.
        this.buildInstallerZipFile(buildFile, compressionType, vmPath, this.projectFile, bi);
    }

    private void buildInstallerZipFile(BuildFile installerZipFile, int compressionType, String vmPath, BuildFile projectFile2, BuildInfo buildInfo) {
        try {
            // A false result from assembleComponents is reported with code 799. Exceptions take
            // the catch path below and get code 403.
            if (!this.assembleComponents(installerZipFile, this.optimizePlatform(compressionType, vmPath), compressionType, projectFile2, buildInfo)) {
                this.buildSucceeded = false;
                InstallerBuilder.setExitMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildInstallerZipFileError"));
                exitCode = 799;
                InstallerBuilder.setExitDetail(buildFailureTitle);
                this.logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + InstallerBuilder.getCurrentExitMessage());
                if (!ZGUtil.isDesignerConsoleMode()) {
                    // In console mode nothing aborts, so the build carries on with buildSucceeded
                    // already false.
                    this.buildThread.stopBuild();
                }
            }
            // Also reached after a reported assembly failure. An IOException from opening the zip
            // is reported below with code 403.
            this.verifyZip(installerZipFile);
        }
        catch (IOException ioexception) {
            IOException iOException;
            // The wrapper carries the original text, and fillInStackTrace records this catch site
            // as its origin.
            iOException = new IOException("An I/O exception has occured: " + ioexception.toString());
            iOException.fillInStackTrace();
            this.errors.addElement(iOException);
            this.buildSucceeded = false;
            InstallerBuilder.setExitMessage("Error Building the Installer's ZIP file.");
            exitCode = 403;
            InstallerBuilder.setExitDetail(buildFailureTitle);
            this.logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + InstallerBuilder.getCurrentExitMessage());
            ioexception.printStackTrace();
            if (!ZGUtil.isDesignerConsoleMode()) {
                this.buildThread.stopBuild();
            }
        }
    }

    /**
     * Opening and closing the file is enough to check that the zip's central directory can be
     * read. A ZipException (malformed archive) goes to handleZipError, while other IOExceptions,
     * such as a missing file, propagate to the caller.
     */
    private void verifyZip(BuildFile finalIaj) throws IOException {
        ZipFile zipFile;
        try {
            zipFile = new ZipFile(finalIaj);
            zipFile.close();
        }
        catch (ZipException zipException) {
            this.handleZipError(zipException);
        }
    }

    /**
     * Copies the applet images directory, class file and jar into appletDir, then writes the
     * user's splash image to splashFile. An image-copy failure is reported and swallowed, but
     * class, jar and splash failures are rethrown using the exception that reportCopyError
     * returns.
     */
    void copyAppletFiles() throws IOException {
        BuildFile buildFile = this.appletImagesDir;
        // This variable is reused further down to hold the splash file's parent directory.
        File file = new File(this.appletDir, "images");
        try {
            CopyDirectory.copyDirectory(buildFile, file);
        }
        catch (IOException iOException) {
            this.reportCopyError(iOException, "Web Applet");
        }
        catch (BuildException buildException) {
            this.reportCopyError(buildException, "Web Applet");
        }
        try {
            BuildFile buildFile2 = this.appletDir;
            CopyFile.copyFile(this.appletClassFile, new File(buildFile2, this.appletClassFile.getName()));
            CopyFile.copyFile(this.appletJarFile, new File(buildFile2, this.appletJarFile.getName()));
        }
        catch (BuildException buildException) {
            throw this.reportCopyError(buildException, "Web Applet");
        }
        // splashDirectoryPath is the substituted splash directory and splashPath is the full path. For example,
        // directory "/p/img" and name "s.png" give "/p/img/s.png".
        String splashDirectoryPath = this.pathManager.getSubstitutedFilePath(this.installer.getUserSplashPath());
        String splashPath = this.pathManager.getSubstitutedFilePath(this.installer.getUserSplashPath()) + File.separator + this.installer.getUserSplashName();
        BuildFile sourceSplashFile = new BuildFile(splashDirectoryPath, this.installer.getUserSplashName());
        InputStream inputStream = ZGUtil.getInputStream(splashPath);
        // When no stream can be opened for the splash path, splash copying is skipped without any
        // report.
        if (inputStream != null) {
            try {
                BuildFile splashParentDirectory;
                // The canonical parent makes mkdirs create the real directory that will contain
                // splashFile before the output stream opens it.
                file = new File(this.splashFile.getCanonicalFile().getParent());
                splashParentDirectory = new BuildFile(file);
                splashParentDirectory.mkdirs();
                FileOutputStream fileOutputStream = new FileOutputStream(this.splashFile);
                ZGUtil.bufStreamCopy(inputStream, fileOutputStream, 65536);
                inputStream.close();
                fileOutputStream.flush();
                fileOutputStream.close();
                // Attributes are copied only when the source exists on disk as a file.
                if (sourceSplashFile.exists()) {
                    sourceSplashFile.copyAttributesTo(this.splashFile);
                }
            }
            catch (IOException iOException) {
                throw this.reportCopyError(iOException, "Web Applet");
            }
        }
    }

    /**
     * Reads the public static field scriptVersion by reflection to choose between suppressing the
     * compatibility dialog and warning the user. A null class does nothing.
     */
    static void checkProjectVersion(Class iaHeaderClass) {
        if (iaHeaderClass == null) {
            return;
        }
        try {
            Field field = iaHeaderClass.getField("scriptVersion");
            String scriptVersion = (String)field.get(null);
            if (scriptVersion != null) {
                // Keeps the text before the first space (char 32). The value needs a space: with
                // none, indexOf gives -1 and substring throws.
                scriptVersion = scriptVersion.substring(0, scriptVersion.indexOf(32));
            }
            // This is a lexicographic String comparison, not a numeric one. For example, "2.10"
            // compares below "2.5.2" because '1' sorts before '5'.
            if (scriptVersion != null && scriptVersion.compareTo("2.5.2") >= 0) {
                DialogIACompatability.setShowMe(false);
            } else if (!ZGUtil.isDesignerConsoleMode()) {
                DialogIACompatability.setShowMe(true);
            } else {
                System.err.println("The version of your project is incompatible with this version of InstallAnywhere.\nPlease open and save your project in a version of InstallAnywhere later than 2.5.5.\n");
            }
        }
        catch (NoSuchFieldException noSuchFieldException) {
            if (!ZGUtil.isDesignerConsoleMode()) {
                DialogIACompatability.setShowMe(true);
            } else {
                System.err.println("The version of your project is incompatible with this version of InstallAnywhere.\nPlease open and save your project in a version of InstallAnywhere later than 2.5.5.\n");
            }
            noSuchFieldException.printStackTrace(System.err);
        }
        catch (IllegalAccessException illegalAccessException) {
            if (!ZGUtil.isDesignerConsoleMode()) {
                DialogIACompatability.setShowMe(true);
            } else {
                System.err.println("The version of your project is incompatible with this version of InstallAnywhere.\nPlease open and save your project in a version of InstallAnywhere later than 2.5.5.\n");
            }
            illegalAccessException.printStackTrace(System.err);
        }
    }

    /**
     * Returns the first pack in vmPacks whose directory and file name exist on disk, or null if
     * none does. It logs a message naming the platform (platformName), the requested name (vmName) and
     * the substitute pack's display name.
     */
    private BuildFile findBundledVm(String vmName, Vector vmPacks, String platformName) {
        Object object = null;
        Enumeration enumeration = vmPacks.elements();
        while (enumeration.hasMoreElements()) {
            VMPackInfo vmPackInfo = (VMPackInfo)enumeration.nextElement();
            BuildFile buildFile = new BuildFile(vmPackInfo.getDirectory(), vmPackInfo.getFileName());
            if (!buildFile.exists()) continue;
            if (buildFile != null) {
                IAStatement statement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.platformVmPackFindError"));
                statement.setVariable("#PLATFORM#", platformName);
                IAStatement iAStatement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildUsing"));
                iAStatement.setVariable("#FILEPATH#", buildFile.getName());
                iAStatement.setVariable("#NAME#", vmPackInfo.getDisplayName());
                // The message reads: the platform statement, the requested name in quotes, then
                // the statement naming the pack used instead.
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(statement.toString());
                stringBuffer.append(" \"");
                stringBuffer.append(vmName);
                stringBuffer.append("\" ");
                stringBuffer.append(iAStatement.toString());
                if (this.buildLog != null) {
                    this.buildLog.addOtherError(stringBuffer.toString(), false);
                }
                object = null;
            }
            return buildFile;
        }
        return null;
    }

    @Override
    public BuildFile resolveFiles(String vmName, Vector vmPacks, String platformName) throws IOException {
        BuildFile buildFile = null;
        if (vmName != null) {
            buildFile = new BuildFile(vmName);
            if (!buildFile.exists()) {
                // Example: "x.vm" does not exist relative to the working directory, but a pack
                // with file name "x.vm" lives in "/vms", so the lookup moves on to "/vms/x.vm".
                String vmDirectory = this.findVmPathByName(vmName, vmPacks);
                // A blank directory is ignored so the lookup falls through to the next location.
                if (vmDirectory != null && vmDirectory.trim().length() > 0) {
                    buildFile = new BuildFile(vmDirectory, vmName);
                }
            }
            if (!buildFile.exists()) {
                buildFile = new BuildFile(ChooseBundledVMs.getUserInstallerVMsDirectory(), vmName);
            }
            if (!buildFile.exists()) {
                buildFile = new BuildFile(defaultVmDir, vmName);
            }
        }
        if (buildFile != null && buildFile.exists()) {
            return buildFile;
        }
        return this.findBundledVm(vmName, vmPacks, platformName);
    }

    /**
     * The loop never breaks, so when several packs share the file name, the last one's directory
     * wins. Gives null for a null pack list, a null or blank name, or no match.
     */
    private String findVmPathByName(String vmName, Vector vmPacks) {
        String vmDirectory = null;
        if (vmPacks != null && vmName != null && vmName.trim().length() > 0) {
            Enumeration enumeration = vmPacks.elements();
            while (enumeration.hasMoreElements()) {
                VMPackInfo vMPackInfo = (VMPackInfo)enumeration.nextElement();
                if (vMPackInfo.getFileName().equals(vmName)) {
                    vmDirectory = vMPackInfo.getDirectory();
                }
            }
        }
        return vmDirectory;
    }

    /**
     * Writes MM_manifest.properties with the merge-module id, the product version numbers and the
     * Optimized flag. The file is returned even if storeProperties failed, so it may be missing or
     * empty.
     */
    private File createMetaDataFile(String mmId) {
        BuildFile buildFile = new BuildFile(this.archiveFile.getPath(), "MM_manifest.properties");
        this.scheduleDeletion(buildFile);
        // The parent directories must exist before storeProperties opens a FileOutputStream on the
        // file.
        new File(buildFile.getParent()).mkdirs();
        Properties properties = new Properties();
        properties.put("ID", mmId);
        properties.put("IAMajorVersion", Integer.toString(FlexeraProductInfo.getMajorVersion()));
        // The minor version key is filled from getPatchLevel.
        properties.put("IAMinorVersion", Integer.toString(FlexeraProductInfo.getPatchLevel()));
        if (this.hasPendingCleanup) {
            properties.put("Optimized", "true");
        } else {
            properties.put("Optimized", "false");
        }
        this.storeProperties(buildFile, properties, IAResourceBundle.getValue("Designer.Build.BuildInstaller.metaData"));
        return buildFile;
    }

    /**
     * A failure to open the file is only added to errors and printed, and the method returns with
     * buildSucceeded unchanged. A failure while writing gets the full failure report. The description
     * is used both in the header comment and as the #PLATFORM# value.
     */
    private void storeProperties(File file, Properties properties, String description) {
        OutputStream bufferedOutputStream = null;
        try {
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
        }
        catch (IOException iOException) {
            Exception exception = new IOException("An I/O exception has occured: " + iOException.toString());
            exception.fillInStackTrace();
            this.errors.addElement(exception);
            iOException.printStackTrace();
        }
        if (bufferedOutputStream == null) return;
        try {
            // Properties.store writes the header comment and a timestamp comment, then the escaped
            // key=value lines.
            properties.store(bufferedOutputStream, "InstallAnywhere Merge Module: " + description);
            bufferedOutputStream.flush();
            bufferedOutputStream.close();
            return;
        }
        catch (IOException iOException) {
            Exception exception;
            exception = new IOException("An I/O exception has occured: " + iOException.toString());
            exception.fillInStackTrace();
            this.errors.addElement(exception);
            this.buildSucceeded = false;
            IAStatement iAStatement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.propertyFileWriteError"));
            iAStatement.setVariable("#PLATFORM#", description);
            InstallerBuilder.setExitMessage(iAStatement.toString());
            exitCode = 403;
            InstallerBuilder.setExitDetail(buildFailureTitle);
            this.logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + InstallerBuilder.getCurrentExitMessage());
            iOException.printStackTrace();
            try {
                bufferedOutputStream.flush();
                bufferedOutputStream.close();
            }
            catch (IOException iOException2) {}
            if (ZGUtil.isDesignerConsoleMode()) return;
            this.buildThread.stopBuild();
            return;
        }
    }

    /**
     * Each advertised variable's keys are prefixed with its 1-based position, so repeated names
     * stay distinct. For example, a second variable PORT with a null value gives "2PORT"="" plus
     * "2PORT.ia_prop_type" and "2PORT.ia_prop_phase". A "2PORT.ia_prop_comment" key is added only
     * when a comment exists.
     */
    private File createAdvertiseFile(long size) {
        BuildFile buildFile = new BuildFile(this.archiveFile.getPath(), "advertise.properties");
        this.scheduleDeletion(buildFile);
        Properties properties = new Properties();
        Enumeration enumeration = this.installer.getAdvertisedVariables().elements();
        int n = 0;
        while (enumeration.hasMoreElements()) {
            ++n;
            SubInstallerVariableAtom subInstallerVariableAtom = (SubInstallerVariableAtom)enumeration.nextElement();
            properties.put(n + subInstallerVariableAtom.getName(), subInstallerVariableAtom.getValue() == null ? "" : subInstallerVariableAtom.getValue());
            if (subInstallerVariableAtom.getComment() != null) {
                properties.put(n + subInstallerVariableAtom.getName() + ".ia_prop_comment", subInstallerVariableAtom.getComment());
            }
            properties.put(n + subInstallerVariableAtom.getName() + ".ia_prop_type", new Integer(subInstallerVariableAtom.getType()).toString());
            properties.put(n + subInstallerVariableAtom.getName() + ".ia_prop_phase", new Integer(subInstallerVariableAtom.getPhase()).toString());
        }
        // Adds a fixed 100 plus 40 per variable to the zip size. For example, size 5000 with 3
        // variables stores 5000+100+120 = 5220.
        properties.put("ZG_SUBINSTALLER_SIZE", Long.toString(size + (long)100 + (long)(40 * n)));
        if (!this.isBuildCancelled()) {
            this.finishBuildOutcome(false, true);
            return null;
        }
        this.storeProperties(buildFile, properties, IAResourceBundle.getValue("Designer.Build.BuildInstaller.advertisedVariables"));
        return buildFile;
    }

    /**
     * Writes each registered class's name on its own line and skips null entries. The finally
     * block flushes and closes the writer on every path, including the early return, and ignores
     * any close error.
     */
    private void writeClassesList(File file) {
        BufferedWriter bufferedWriter;
        Enumeration enumeration = ActionOptimizer.getInstance().getAllClasses().elements();
        bufferedWriter = null;
        try {
            bufferedWriter = new BufferedWriter(new FileWriter(file));
            while (enumeration.hasMoreElements()) {
                Class clazz = (Class)enumeration.nextElement();
                if (clazz == null) continue;
                bufferedWriter.write(clazz.getName());
                bufferedWriter.newLine();
            }
            return;
        }
        catch (IOException iOException) {
            IOException iOException2;
            iOException2 = new IOException("An I/O exception has occured: " + iOException.toString());
            iOException2.fillInStackTrace();
            this.errors.addElement(iOException2);
            this.buildSucceeded = false;
            InstallerBuilder.setExitMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.iaClassesListFileWriteError"));
            exitCode = 403;
            InstallerBuilder.setExitDetail(buildFailureTitle);
            this.logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + InstallerBuilder.getCurrentExitMessage());
            iOException.printStackTrace();
            if (ZGUtil.isDesignerConsoleMode()) return;
            this.buildThread.stopBuild();
            return;
        }
        finally {
            try {
                if (bufferedWriter != null) {
                    bufferedWriter.flush();
                    bufferedWriter.close();
                }
            }
            catch (IOException iOException) {}
        }
    }

    @Override
    public void writeLog(int compType, String msg, File metaDataFile) {
        try {
            ZGUtil.isTempBuildFileGettingCreated = true;
            this.pushProjectState("BMMtmp", this.getCurrentBuildConfiguration());
        }
        catch (IOException iOException) {
            iOException.printStackTrace();
        }
        catch (BuildException buildException) {
            buildException.printStackTrace();
        }
        Date d = new Date();
        // The id joins the product name and the current time in milliseconds. For example, product
        // "Demo" at time 12345 gives "Demo_12345", which is later written into the manifest.
        String identifier = this.installer.getInstallerInfoData().getProductName() + "_" + d.getTime();
        this.pathManager.setMergeMode(true, identifier);
        this.clearSavedItems();
        this.installer.build(this);
        // restoreProjectState and setMergeMode(false) must follow every push, but they run only if
        // build and createMergeModuleZip return normally.
        ZGUtil.isTempBuildFileGettingCreated = false;
        this.createMergeModuleZip(compType, msg, this.buildMergeModuleFile(), metaDataFile, identifier);
        this.restoreProjectState();
        this.pathManager.setMergeMode(false, null);
    }

    /**
     * With msg null, the inner zip goes in outputDir and the final zip directly in
     * cdRomInstallerDir. Otherwise the inner zip goes in mergeDir/msg/InstallerData and the final
     * zip in cdRomInstallerDir/msg. Both are named after the visual name with spaces made
     * underscores, e.g. "My App" gives "My_App.iam.zip".
     */
    private void createMergeModuleZip(int compType, String msg, BuildFile msgFile, File metaDataFile, String mmId) {
        // Captures the start time so the timing line can show how long the inner zip took.
        Calendar gregorianCalendar = GregorianCalendar.getInstance();
        BuildFile buildFile = null;
        ZipCreator zipCreator = null;
        BuildFile zipDirectory = null;
        if (msg == null) {
            zipDirectory = this.outputDir;
            buildFile = new BuildFile(this.cdRomInstallerDir.getPath() + File.separator + this.installer.getVisualName().replace(' ', '_') + ".iam.zip");
        } else {
            zipDirectory = new BuildFile(this.mergeDir.getPath(), msg + File.separator + "InstallerData");
            buildFile = new BuildFile(this.cdRomInstallerDir.getPath() + File.separator + msg + File.separator + this.installer.getVisualName().replace(' ', '_') + ".iam.zip");
        }
        BuildFile installerZipFile = new BuildFile(zipDirectory.getPath() + File.separator + this.installer.getVisualName().replace(' ', '_') + ".iam.zip");
        // Only the final zip's parent directory is created here.
        new File(buildFile.getParent()).mkdirs();
        this.buildInstallerZipFile(installerZipFile, compType, null, msgFile, new BuildInfo(true, false));
        GregorianCalendar.getInstance();
        if (msg != null) {
            // Place the name at the start of a blank, fixed-width field
            StringBuffer s = new StringBuffer("         ");
            // For "web" this gives "web" followed by six spaces. A name longer than nine
            // characters replaces the whole buffer, because StringBuffer.replace clamps its end to
            // the length.
            s.replace(0, msg.length(), msg);
            this.buildLog2.addElement(InstallerBuilder.encodeName(TextUtil.padToLength(s.toString(), 16) + ":" + IAResourceBundle.getValue("Designer.Build.BuildInstaller.mergeOptimizations")) + ZGUtil.getTimeSpanString(gregorianCalendar));
        } else {
            this.buildLog2.addElement(InstallerBuilder.encodeName(IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.all") + " : " + IAResourceBundle.getValue("Designer.Build.BuildInstaller.mergeOptimizations")) + ZGUtil.getTimeSpanString(gregorianCalendar));
        }
        if (!this.isBuildCancelled()) {
            this.finishBuildOutcome(false, true);
            return;
        }
        ZipFile zipFile = null;
        try {
            // Copies the inner zip's entries into the final zip before the extra files are
            // appended.
            zipCreator = new ZipCreator(buildFile, true);
            zipFile = new ZipFile(installerZipFile);
            zipCreator.mergeInZip(zipFile);
        }
        catch (IOException iOException) {
            IOException iOException2;
            iOException2 = new IOException("An I/O exception has occured: " + iOException.toString());
            iOException2.fillInStackTrace();
            this.errors.addElement(iOException2);
            this.buildSucceeded = false;
            InstallerBuilder.setExitMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.createZipFileForMergeModuleError"));
            exitCode = 403;
            InstallerBuilder.setExitDetail(fullRelaunchMessage);
            this.logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + InstallerBuilder.getCurrentExitMessage());
            iOException.printStackTrace();
            if (!ZGUtil.isDesignerConsoleMode()) {
                this.buildThread.stopBuild();
            }
        }
        finally {
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
            }
            catch (IOException iOException) {
                IOException iOException3;
                iOException3 = new IOException("An I/O exception has occured: " + iOException.toString());
                iOException3.fillInStackTrace();
                this.errors.addElement(iOException3);
                this.buildSucceeded = false;
                InstallerBuilder.setExitMessage("Error creating zipFile from existing zipfile for merge Module.");
                exitCode = 403;
                InstallerBuilder.setExitDetail(fullRelaunchMessage);
                this.logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + InstallerBuilder.getCurrentExitMessage());
                iOException.printStackTrace();
                if (!ZGUtil.isDesignerConsoleMode()) {
                    this.buildThread.stopBuild();
                }
            }
        }
        this.addFileToZip(zipCreator, metaDataFile.getParent(), metaDataFile.getName());
        // The size comes after the merge and the metadata file, so both are counted in
        // ZG_SUBINSTALLER_SIZE.
        File file = this.createAdvertiseFile(zipCreator.getSize());
        this.addFileToZip(zipCreator, file.getParent(), file.getName());
        if (this.buildConfiguration.getBuildDistribution().isMergeModuleReadOnly()) {
            this.addReadLocFile(zipCreator);
        }
        // The manifest is created and added last, after the optional read-only location file.
        File manifestFile = this.createMetaDataFile(mmId);
        this.addFileToZip(zipCreator, manifestFile.getParent(), manifestFile.getName());
        // Unlike the other handlers, a failed close leaves buildSucceeded unchanged and aborts the
        // build even in console mode.
        if (!zipCreator.close()) {
            Exception exception;
            exception = new IOException("An I/O exception has occured while closing: ");
            exception.fillInStackTrace();
            this.errors.addElement(exception);
            this.logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.problemClosingInstallerZipForMergeModule"));
            this.buildThread.stopBuild();
        }
        if (!this.isBuildCancelled()) {
            this.finishBuildOutcome(false, true);
            return;
        }
    }

    /**
     * Adds one file at the root of the zip, under its bare file name, read from srcDir plus the
     * separator plus that name. A ZipException only logs a warning and the build continues; any
     * other IOException is reported as a build failure.
     */
    void addFileToZip(ZipCreator zc, String srcDir, String fileToAdd) {
        try {
            ZipAdder zipAdder = new ZipAdder(zc);
            String sourcePath = srcDir + File.separator + fileToAdd;
            PathArchiveEntry fileSystemZipEntrySource = new PathArchiveEntry(fileToAdd, 0, -1L, sourcePath);
            zipAdder.addFile(fileSystemZipEntrySource);
        }
        catch (ZipException zipException) {
            // ZipException is a subclass of IOException, so it must be caught first or the general
            // handler would treat it as a failure.
            this.logBuildMessage(IAResourceBundle.getValue("Designer.DIMReference.BuildWarning") + ": " + zipException.getMessage());
            zipException.printStackTrace();
        }
        catch (IOException iOException) {
            Exception exception;
            exception = new IOException("An I/O exception has occured: " + iOException.toString());
            exception.fillInStackTrace();
            this.errors.addElement(exception);
            this.buildSucceeded = false;
            IAStatement iAStatement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.mergeFileError"));
            iAStatement.setVariable("#SOURCEFILE#", srcDir);
            iAStatement.setVariable("#TARGETFILE#", zc.toString());
            InstallerBuilder.setExitMessage(iAStatement.toString());
            exitCode = 403;
            InstallerBuilder.setExitDetail(fullRelaunchMessage);
            this.logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + InstallerBuilder.getCurrentExitMessage());
            iOException.printStackTrace();
            if (!ZGUtil.isDesignerConsoleMode()) {
                this.buildThread.stopBuild();
            }
        }
        if (this.isBuildCancelled()) return;
        this.finishBuildOutcome(false, true);
    }

    /**
     * Writes iaclassesList.txt under archiveFile's path and schedules it for deletion. The file is
     * returned even when writing it failed.
     */
    private File createClassesListFile() {
        BuildFile buildFile = new BuildFile(this.archiveFile.getPath(), "iaclassesList.txt");
        this.scheduleDeletion(buildFile);
        Object reserved = null;
        this.writeClassesList(buildFile);
        if (!this.isBuildCancelled()) {
            this.finishBuildOutcome(false, true);
        }
        return buildFile;
    }


    /*
     * Gives an installer build the callbacks it needs: it records failures, exit code and exit text,
     * hands out the build's directories, queues files for archiving, and estimates disk space. Every
     * failure reporter follows one pattern: it appends to errors, clears buildSucceeded, sets the
     * static exitCode and the exit message and detail, logs the failure, and usually asks buildThread
     * to abort unless the designer runs in console mode. The merge-module path flips installer flags
     * for a while, writes the project script into outputDir, then restores the flags and projectFile
     * in a finally block. The path resolvers build DiskN/InstData names, and copyBuildFile walks those
     * names for each media.
     */
    
    private static final String restartHelpText = helpText;
    private static final String resourceHintText = errorHeadClose;
    /**
     * Held as Object and cast to DialogBuildStatus in updateStatus; while it is null or in console
     * mode, status text goes to stderr instead.
     */
    static Object statusDialog;
    private static Object statusMonitor;
    private BuildEnvironment buildEnvironment = null;
    private BuildFile installerOutputFile;
    private BuildFile parentDirectory;
    private BuildFile resourceDir;
    private BuildFile mergeModuleDirectory;
    private BuildFile mergeModuleArchive;
    private BuildFile tempWorkDirectory;
    private BuildFile bundleDirectory;
    BuildFile jvmSpecDir;
    public static BuildFile sharedOutputDirectory;
    private BuildFile vmPackDirectory;
    private BuildFile launcherDirectory;
    private BuildFile iconsDirectory;
    private BuildFile splashDirectory;
    private BuildFile licenseDirectory;
    private BuildFile uninstallerDirectory;
    BuildFile mediaDirectory;
    private BuildFile logDirectory;
    private BuildFile reportDirectory;
    private BuildFile cacheDirectory;
    BuildFile stagingDirectory;
    private BuildFile scriptsDirectory;
    private BuildFile libraryDirectory;
    BuildFile sourceDirectory;
    private BuildFile localesDirectory;
    private BuildFile propertiesDirectory;
    private BuildFile cdRomCommonDirectory;
    BuildFile manifestFile;
    private BuildFile classesDirectory;
    private BuildFile resourceArchive;
    private BuildFile installerArchive;
    private BuildFile webInstallerDirectory;
    private BuildFile cdInstallerDirectory;
    private BuildFile buildLogFile;
    boolean buildStarted = false;
    private static File defaultSettingsDirectory;
    private Calendar buildStartDate = null;
    private Calendar buildEndDate = null;
    private Calendar stepStartDate = null;
    private Calendar stepEndDate = null;
    /**
     * Starts null and logTimestamp appends to it without a check, so it must be created before the
     * first timing call.
     */
    private Vector timingLog = null;
    private Vector warningLog = null;
    private Vector infoLog = null;
    private final Object errorLock = new Object();
    private final Object statusLock = new Object();
    private int currentTargetIndex = -1;
    private static File lastBuildDirectory;
    /**
     * File objects that copyCommonFiles copies by name from each file's own parent directory.
     * Filled by addCommonFile in call order; duplicates are kept.
     */
    List commonFiles = new ArrayList<>();
    /**
     * Read only by abortBuildThread; the report methods call buildThread.abortBuild directly and
     * ignore it.
     */
    private boolean abortSuppressed;

    /**
     * Marks the installer as a merge module that supports silent UI, refreshes its pieces, writes
     * the project to outputDir/InstallScript.iap_xml and returns that path. The finally block puts
     * the silent-UI flag back to its saved value, sets the merge flag to false rather than to a
     * saved value, and restores the projectFile field, so the field is the same after the call
     * even when an IOException occurs.
     */
    private BuildFile buildMergeModuleFile() {
		BuildFile toReturn;
		BuildFile lastProjectFile=projectFile;

		// Saved before any change because the finally block must restore it, whatever happens in
		// between.
		boolean originalSilentTime=installer.getSupportsSilentUI();

		try {
			installer.setIsMergeModule(true);
			installer.setSupportsSilentUI(true);

			logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.updatingProjectPieces") + "...");
			installer.updatePiece();
			// The field is swapped only for the length of this method; the finally block puts the
			// previous project file back.
			projectFile=new BuildFile(outputDir, "InstallScript.iap_xml");
			InstallerDigest pi = ProjectManager.writeProject(projectFile, installer, false);
			if (pi != null) { buildProperties.put(projectFile,pi); }
			processExternalProperties(true);

			// Example: if writeProject produced InstallScript.iap_xml.iap_xml, it is renamed to
			// InstallScript.iap_xml. If neither file exists, only a log message results, and the
			// path that does not exist is still returned.
			if (!projectFile.exists()) {
				File iapFile = new File(projectFile.getParent(),projectFile.getName()+".iap_xml");
				if (iapFile.exists()) {
					iapFile.renameTo(projectFile);
				}else{
					logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.mergeModuleIapNotExist"));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			installer.setSupportsSilentUI(originalSilentTime);
			installer.setIsMergeModule(false);
			// Captured before projectFile is restored, so the caller gets the merge-module script
			// and not the earlier project file.
			toReturn=projectFile;
			projectFile=lastProjectFile;
		}
		return toReturn;
	}

    /**
	 * Creates an empty readLoc file and adds it to the given zip.
	 */
	private void addReadLocFile(ZipCreator mergeCreator) {
		// The zero-length readLoc file is created as a child of archiveFile's path. A failure to
		// create it is ignored, and addFileToZip is still called for it.
		BuildFile readLocFile=new BuildFile(archiveFile.getPath(),"readLoc");

		try {
			FileOutputStream fos= new FileOutputStream(readLocFile);
			fos.close();
		}catch(IOException ioe) { }

		addFileToZip(mergeCreator,archiveFile.getPath(),"readLoc");
	}

	/**
     * Execute the builds for the merge module
     */
    void runMergeModuleBuild() {
		// Progress is shown only in GUI mode while the build is running; the log message below is
		// written in every case.
		if (guiMode) {
			if (isBuildRunning()) {
				reportMinorProgressStep(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildingMergeModule") + "...", false);
			}
		}

        logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildingMergeModule")+"...");

		// The classes list file goes either to every action through actionProvider or to writeLog,
		// as hasPendingCleanup decides.
		File mergeReportFile=createClassesListFile();

		if (hasPendingCleanup) {
			actionProvider.applyFileToAll(mergeReportFile);
		} else {
			writeLog(15, null, mergeReportFile);
		}

		if (guiMode) {
			if (isBuildRunning()) {
				reportProgressStep(IAResourceBundle.getValue("Designer.Build.BuildInstaller.finishBuildingMergeModule"), false);
			}
		}

		logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.finishBuildingMergeModule"));

		// SUCCESS is always recorded on success. On failure, FAILURE is recorded only if the
		// default configuration has at least one enabled pure-Java target; otherwise no merge
		// result is added at all.
		if (buildSucceeded) {
			buildLog.addPlatformResult("AllPlatformsMerge", "SUCCESS", null);
		} else {
			BuildTarget[] enabledTargets = getDefaultBuildConfiguration().getEnabledBuildTargets(BuildTarget.PURE_JAVA_BUILD_PLATFORM);
			if (enabledTargets.length > 0) {
				buildLog.addPlatformResult("AllPlatformsMerge", "FAILURE", getCurrentExitMessage());
			}
		}
	}

    @Override
    public void reportFailure(Exception failure)
    {
        // Only records the failure and clears buildSucceeded. It sets no exit message or code and
        // never aborts, so the build thread keeps running.
        IOException x = new IOException("An I/O exception has occured: " + failure.toString());
        x.fillInStackTrace();
        errors.addElement(x);
        buildSucceeded = false;

        // Debug
        failure.printStackTrace();
    }

    /**
     * Records a failure to copy a file and returns the wrapping exception.
     */
    private IOException reportCopyError(Exception fnf, String extraInfo)
    {
        // Only the first copy failure, seen while buildSucceeded is still true, records an error,
        // sets exit code 403 and the exit texts, and requests an abort. Later calls just return a
        // fresh wrapper and record nothing. The wrapper is returned so the caller can throw it.
        IOException x = new IOException("An I/O exception has occured: " + fnf.toString());
        if (buildSucceeded)
        {
            x.fillInStackTrace();
            errors.addElement(x);
            buildSucceeded = false;

            // The localized template gets the #FILE# placeholder replaced with extraInfo before it
            // becomes the exit message.
            IAStatement ia = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.fileCopyErrorToInstallDir"));
            ia.setVariable("#FILE#", extraInfo);
            setExitMessage(ia.toString());
            exitCode = 403;

            // The detail is helpText, then errorSuffix, then a localized note, in that order.
            StringBuffer sb = new StringBuffer();
            sb.append(helpText);
            sb.append(errorSuffix);
            sb.append(IAResourceBundle.getValue("Designer.Build.BuildInstaller.errorShouldNotAffectFuncOfInstaller"));
            setExitDetail(sb.toString());

            DialogBuildStatus pi = null;

            logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());

            if (!ZGUtil.isDesignerConsoleMode())
            {
                buildThread.stopBuild();
            }
        }


        return x;

    }

    @Override
    public void copyBuildFile(File origin, BuildFile destLocation, File secondLocation)
            throws IOException, BuildException
    {
        InstalledMedia installedMedia = null;
        FileInputStream fileMediaId = null;
        try
        {
            // Reads the media count from InstalledMedias.properties under origin. If that file is
            // missing, FileInputStream throws, and the exception reaches the caller after the
            // finally block runs.
            File propertyFileId = new File(origin, "InstalledMedias.properties");
            fileMediaId = new FileInputStream(propertyFileId);
            Properties mediaIdProperties = new Properties();
            mediaIdProperties.load(fileMediaId);
            installedMedia = new InstalledMedia(mediaIdProperties);
            // Media ids are 1-based up to getMediaCount inclusive; a count of zero copies nothing.
            for (int installedMediaID = 1; installedMediaID <= installedMedia.getMediaCount(); installedMediaID++)
            {
                int diskResourceID = 1;
                // Path for each single disk
                BuildFile diskPath = new BuildFile(secondLocation.getPath(), File.separator + MediaSpanUtil.diskDirName(installedMediaID));

                // Parts are probed in order, and the loop stops at the first missing part number.
                // Example: if Resource2.zip and Resource2-part2.zip exist but -part3 does not, two
                // files are copied for media 2.
                while (resolveDiskResourcePath(destLocation, installedMediaID, diskResourceID).exists())
                {
                    // Create the directory of each disk
                    diskPath.mkdirs();
                    // This suffix rule matches resolveDiskResourcePath, so the copied file keeps
                    // its source name, such as Resource2-part2.zip.
                    String suffix = (diskResourceID > 1) ? "-part" + new Integer(diskResourceID).toString() : "";
                    // Copy resourcex.zip in the appropriate disk directory
                    CopyFile.copyFile(resolveDiskResourcePath(destLocation, installedMediaID, diskResourceID++), diskPath + File.separator + "Resource" + installedMediaID + suffix + ".zip");
                }
                // We have finished copying resourcesx.zip file, let's now copy the MediaId.properties
                if (resolveTargetPath(destLocation, installedMediaID).exists())
                {
                    diskPath.mkdirs();
                    CopyFile.copyFile(resolveTargetPath(destLocation, installedMediaID), diskPath + File.separator + "MediaId.properties");
                }
            }
        } finally
        {
            // The properties stream is closed on both normal and exceptional exit; a close failure
            // is thrown as IOException.
            if (fileMediaId != null)
            {
                fileMediaId.close();
            }
        }
    }

    @Override
    public BuildFile resolveSubPath(BuildFile bf, int mediaId)
    {
        // Resolves next to bf, not under it. Example: bf /out/x with media 3 gives
        // /out/Disk3/InstData/Resource3.zip, which is the same path as resolveDiskResourcePath
        // with part 1.
        return new BuildFile(bf.getParent(),
                "Disk" + mediaId + File.separator +
                "InstData" + File.separator +
                "Resource" + mediaId + ".zip");
    }

    public BuildFile resolveDiskResourcePath(BuildFile bf, int mediaId, int resID)
    {
        // Part 1 gets no suffix and later parts get "-partN". Example: media 1, part 2 gives
        // Disk1/InstData/Resource1-part2.zip beside bf.
        String suffix = (resID > 1) ? "-part" + new Long(resID).toString() : "";
        return new BuildFile(bf.getParent(),
                "Disk" + mediaId + File.separator +
                "InstData" + File.separator +
                "Resource" + mediaId + suffix + ".zip");
    }

    @Override
    public BuildFile resolveTargetPath(BuildFile bf, int mediaId)
    {
        // Uses the same DiskN/InstData layout as the resource zips, so copyBuildFile finds each
        // media's MediaId.properties next to its zips.
        return new BuildFile(bf.getParent(),
                "Disk" + mediaId + File.separator +
                "InstData" + File.separator +
                "MediaId.properties");
    }


    @Override
    public void reportIoError(IOException ioX, String extraInfo)
    {
        // Sets exit code 403 with fullRelaunchMessage as detail. The abort request comes before
        // the log line, so the failure is logged after the thread has been told to stop.
        IOException x = new IOException("An I/O exception has occured: " + ioX.toString());
        x.fillInStackTrace();
        errors.addElement(x);
        buildSucceeded = false;
        setExitMessage(extraInfo);
        exitCode = 403;
        setExitDetail(fullRelaunchMessage);

        // Debug
        ioX.printStackTrace();

        if (!ZGUtil.isDesignerConsoleMode())
        {
            buildThread.stopBuild();
        }

        logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());
    }

    @Override
    public void reportMissingFile(FileNotFoundException fnf, String extraInfo)
    {
        // Sets exit code 400 with buildFailureTitle as detail. The original exception is wrapped
        // with a fixed prefix before it is stored.
        FileNotFoundException x = new FileNotFoundException("The following file was not found: " + fnf.toString());
        x.fillInStackTrace();
        errors.addElement(x);
        buildSucceeded = false;
        setExitMessage(extraInfo);
        exitCode = 400;
        setExitDetail(buildFailureTitle);

        logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());

        // Debug
        fnf.printStackTrace();

        if (!ZGUtil.isDesignerConsoleMode())
        {
            buildThread.stopBuild();
        }
    }

    @Override
    public void reportNullError(NullPointerException npe, String extraInfo)
    {
        // The NullPointerException is stored unwrapped. Unlike most reporters, it requests an
        // abort even in console mode.
        errors.addElement(npe);
        buildSucceeded = false;
        setExitMessage(extraInfo);
        exitCode = -1;
        setExitDetail(buildFailureTitle);

        logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());

        // Debug
        npe.printStackTrace();

        buildThread.stopBuild();
    }

    @Override
    public void reportOutOfMemory(OutOfMemoryError saveMe)
    {
        errors.addElement(saveMe);
        buildSucceeded = false;
        setExitMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildInstallerOutOfMemoryError"));
        exitCode = -1;
        setExitDetail(fullQuitMessage);
        // A collection is requested before the trace is printed and the message is logged, since
        // the JVM has just reported it is out of memory. This path always aborts, in any mode.
        System.gc();

        // Debug
        saveMe.printStackTrace();
        buildThread.stopBuild();

        logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());
    }

    @Override
    /**
     * Records a failure a target found: message and help text become the exit message and detail,
     * status the exit code; the build stops as reportException stops it.
     */
    public void logException(String message, String helpText, int status, Exception cause)
    {
        if (cause != null) {
            errors.addElement(cause);
        }
        buildSucceeded = false;
        setExitMessage(message);
        exitCode = status;
        setExitDetail(helpText);
        logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());
        if (!ZGUtil.isDesignerConsoleMode())
        {
            buildThread.stopBuild();
        }
    }

    public void reportException(Exception exception, String extraInfo)
    {
        // The exception is stored as given with exit code -1 and the relaunch detail; the abort is
        // skipped in console mode.
        errors.addElement(exception);
        buildSucceeded = false;
        setExitMessage(extraInfo);
        exitCode = -1;
        setExitDetail(fullRelaunchMessage);

        logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());
        // Debug
        exception.printStackTrace();

        if (!ZGUtil.isDesignerConsoleMode())
        {
            buildThread.stopBuild();
        }
    }

    @Override
    public void reportError(String err)
    {
        // Changes only the exit texts and code and logs them. It leaves errors and buildSucceeded
        // alone and never aborts, so the build continues.
        setExitMessage(err);
        exitCode = -1;
        setExitDetail(fullRelaunchMessage);
        logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());
    }

    @Override
    public void reportBuildFailure(BuildException be, String description, String fileName)
    {
        IOException x = new IOException("An I/O exception has occured: " + be.toString());
        x.fillInStackTrace();
        errors.addElement(x);
        buildSucceeded = false;
        setExitMessage(description);
        // Exit code 503. The detail is cancelText, then resourceHintText, then the localized
        // statement naming the quoted file and the resource directory, then errorSuffix.
        exitCode = 503;
        StringBuffer sb = new StringBuffer();
        sb.append(cancelText);
        sb.append(resourceHintText);
        
        IAStatement s = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.fileIsPresentInResDir"));        
        s.setVariable("#FILE#", "\""+fileName+"\"");
        s.setVariable("#DIRECTORY#", IAResourceBundle.getValue("Designer.Build.BuildInstaller.designerResourceDirectory"));
        
        sb.append(s.toString());
        sb.append(errorSuffix);
        setExitDetail(sb.toString());

        DialogBuildStatus pi = null;

        logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());

        if (!ZGUtil.isDesignerConsoleMode())
        {
            buildThread.stopBuild();
        }
    }


    @Override
    public void reportFatalError(Error err, String desc, int exitCode)
    {
        // The exitCode parameter shadows the static field, so the class-qualified name is needed
        // to store it. This reporter always aborts, in any mode.
        errors.addElement(err);
        buildSucceeded = false;
        setExitMessage(desc);
        InstallerBuilder.exitCode = exitCode;

        StringBuffer buff = new StringBuffer();
        buff.append(restartHelpText);
        buff.append("Optionally restart your computer. ");
        buff.append(errorSuffix);

        setExitDetail(buff.toString());

        DialogBuildStatus pi = null;

        // Debug
        err.printStackTrace();
        buildThread.stopBuild();

        logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());
    }

    /**
     * Returns the estimated amount of disk space in bytes the installer will need to build,
     * depending on the installer type or on the configured build targets.
     *
     * @param installerType installer type constant, used when building CD-ROM optimized
     */
    private long getRequiredDiskSpace(int installerType)
    {
    	// In CD-ROM optimized mode it returns a single estimate picked by installerType, and any
    	// type not listed falls back to the unix figure. Otherwise it sums over all platforms.
    	// Example: one Windows target that builds both with and without a VM adds 5,632,000 +
    	// 15,728,640 = 21,360,640 bytes.
    	long totalSize = 0;
    	
    	// Estimated sizes
    	long jirebuSize     = 5500 * 1024;              // ~5.5M
    	long winJVMSize     = 15 * 1024 * 1024;		    // ~15M
    	long unixJVMSize    = 23 * 1024 * 1024;         // ~23M
    	long hpuxJVMSize    = 37 * 1024 * 1024;         // ~37M
    	long minimumOfMac = 8 * 1024 * 1024; // 8M 
    	    	
        if (cdRomOptimized)
        {
            if (installerType == 6)
            {
                return winJVMSize;
            } else if (installerType == 9)
            {
                return hpuxJVMSize;
            } else if (installerType == 20) {
            	return minimumOfMac;
            }
            return unixJVMSize;
        }else{
        	// Mac targets count minimumOfMac as their no-VM cost and add nothing for VM builds.
        	totalSize = getPlatformDiskSpace(BuildTarget.MAC_BUILD_PLATFORM, minimumOfMac, 0);
        	totalSize += getPlatformDiskSpace(BuildTarget.WINDOWS_BUILD_PLATFORM, jirebuSize, winJVMSize);
        	totalSize += getPlatformDiskSpace(BuildTarget.WINDOWS_PURE_64BIT_BUILD_PLATFORM, jirebuSize, winJVMSize);
        	totalSize += getPlatformDiskSpace(BuildTarget.AIX_BUILD_PLATFORM, jirebuSize, unixJVMSize);
            totalSize += getPlatformDiskSpace(BuildTarget.HPUX_BUILD_PLATFORM, jirebuSize, hpuxJVMSize);
            totalSize += getPlatformDiskSpace(BuildTarget.LINUX_BUILD_PLATFORM, jirebuSize, unixJVMSize);
            totalSize += getPlatformDiskSpace(BuildTarget.SOLARIS_BUILD_PLATFORM, jirebuSize, unixJVMSize);
            totalSize += getPlatformDiskSpace(BuildTarget.UNIX_ALL_BUILD_PLATFORM, jirebuSize, unixJVMSize);
            // Generic unix and pure-Java targets add only the no-VM size; their VM builds count as
            // zero.
            totalSize += getPlatformDiskSpace(BuildTarget.GENERIC_UNIX_BUILD_PLATFORM, jirebuSize, 0);
            totalSize += getPlatformDiskSpace(BuildTarget.PURE_JAVA_BUILD_PLATFORM, jirebuSize, 0);   
        }
        
        return totalSize;
    }
    
    private long getPlatformDiskSpace(BuildTarget.BuildPlatform plaform, long jirebuSize, long plaformJVMSize){
    	// Sums over every target that getBuildTargets returns for the platform. A target with both
    	// flags set adds both sizes, and no targets gives 0.
    	BuildTarget[] allTarget = buildConfiguration.getBuildTargets(plaform);
    	long totalSize = 0;
    	for(int i=0; i < allTarget.length; i++){
    		if(allTarget[i].getBuildNoVM())
    			totalSize = totalSize + jirebuSize;
    		if(allTarget[i].getBuildWithVM()){
    			totalSize = totalSize + plaformJVMSize;
    		}
    	}
    	return totalSize;
    }

    /** Makes dir and the folders above it that are missing. */
    public void createDirectory(File dir) {
        dir.mkdirs();
    }

    @Override
    public void writeArtifact(LaxProperties properties, int type, BuildFile path) throws IOException {
        path.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(path);
        try {
            properties.store(out, null);
        } finally {
            out.close();
        }
    }

    // Adds a file to the list of common files
    public void addCommonFile(File pathToShared)
    {
        commonFiles.add(pathToShared);
    }

    public void updateStatus(InstallPiece piece, String msg)
    {
        updateStatus(piece, msg, null);
    }

    public void updateStatus(InstallPiece piece, String msg, String msg2)
    {
        // A null msg2 gives the piece's text followed by "..."; otherwise it gives "text: msg2". A
        // null piece throws here.
        String msg3 = piece.getDesignerText(msg) + ((msg2 == null) ? "..." : ": " + msg2);
        // The dialog shows the text and advances minor progress; if there is no dialog or in
        // console mode, the text goes to stderr. The message is logged in either case.
        if (statusDialog != null && !ZGUtil.isDesignerConsoleMode())
        {
            ((DialogBuildStatus) statusDialog).setMinorStatusLabel(msg3);
            ((DialogBuildStatus) statusDialog).incrementTotalMinorProgress();
        } else
        {
            System.err.println(msg3);
        }

        logBuildMessage(msg3);
    }

    public void notifyFatalError(InstallPiece piece, String keyWithoutPeriod)
    {
        notifyFatalError(piece, keyWithoutPeriod, "");
    }


    public void notifyFatalError(InstallPiece piece, String keyWithoutPeriod, String helpMessage)
    {
        // Fails the build with exit code -1 before the message is resolved, so the flag and code
        // are set even if resolving the text throws.
        buildSucceeded = false;
        exitCode = -1;
        if (piece == null)
        { // without a piece, the key is looked up in the resource bundle
            setExitMessage(IAResourceBundle.getValue(keyWithoutPeriod));
        } else
        {
            setExitMessage(piece.getDesignerText(keyWithoutPeriod));
        }
        logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());

        // A null or blank help message leaves the current exit detail unchanged.
        if (helpMessage != null && !helpMessage.trim().equals(""))
        {
            setExitDetail(helpMessage);
        }

        if (!ZGUtil.isDesignerConsoleMode())
        {
            buildThread.stopBuild();

        }

    }


    public void notifyFatalError(InstallPiece piece, String keyWithoutPeriod, Exception y)
    {
        // A null exception is allowed. The call then delegates with an empty help message, so the
        // exit detail is never changed on this path.
        if (y != null)
        {
            errors.addElement(y);
            // Debug
            y.printStackTrace();
        }
        notifyFatalError(piece, keyWithoutPeriod);
    }

    /**
     * Every caller reads this as "the build may go on": true while the build thread has not been
     * told to stop.
     */
    @Override
    public boolean isBuildCancelled()
    {
        return isBuildRunning();
    }

    @Override
    public boolean isBuildRunning()
    {
        return buildThread == null || !buildThread.isStopping();
    }

    /**
     * Gets the build options used for this build.
     *
     * @return build options used for this build
     */
    @Override
    public BuildSettings getBuildSettings()
    {
    	return installer.getBuildSettings();
    }


    public static String encodeName(String name)
    {
        return TextUtil.format(name, 33, 16, true);
    }

    public static String encodeOptimizedName(String encodedName)
    {
        // The encoded name is shortened through TextUtil.truncate, the localized optimizations
        // suffix is appended, and the whole string goes through encodeName again.
        String optimizedName = TextUtil.truncate(encodedName, 16) + ": " + IAResourceBundle.getValue("Designer.Build.BuildInstaller.optimizations");
        return encodeName(optimizedName);
    }

    public void addResourceFile(File f)
    {
        // "/" is the entry path used when the caller gives none.
        actionList.add(new PendingEntry(f, "/"));
    }

    public void addResourceFile(File f, String entryPath)
    {
        actionList.add(new PendingEntry(f, entryPath));
    }

    public static void addFileToStream(File file, String zipFileName, ZGBuildOutputStream stream)
    {
        if (file != null)
        {
            try
            {
                // The parent path goes through ZGPathManager substitution before the existence
                // check, so a file whose substituted path does not exist is skipped silently.
                String fileName = ZGPathManager.getInstance().getSubstitutedFilePath(file.getParent());
                String fileName1 = file.getName();
                BuildFile bf = new BuildFile(fileName, fileName1);

                if (bf.exists())
                {
                    long length = -1;

                    // Because bf exists, at least one part is almost always non-empty here. The
                    // length of -1 is passed on to FileSource as it is.
                    if (((fileName != null) && (fileName.length() != 0)) ||
                            ((fileName1 != null) && (fileName1.length() != 0)))
                    {
                        // The source path uses the substituted parent, while the archive entry
                        // name is built from zipFileName and the file's own name.
                        String fullFileName = fileName + File.separator + fileName1;
                        stream.addFile(new PathArchiveEntry(
                                ZGUtil.makeZipArchivePath(zipFileName, file.getName()), 0, length, fullFileName));
                    }
                }

            } catch (Exception e)
            {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public BuildFile getOutputDirectory()
    {
        // These interface getters return fields whose names differ from the getter names, such as
        // cdRomCommonDirectory for the output directory. Callers get whatever the field holds,
        // which may be null.
        return cdRomCommonDirectory;
    }

    @Override
    public BuildFile getTempDirectory()
    {
        return optimizedDir;
    }

    @Override
    public BuildFile getSourceDirectory()
    {
        return sourceDirectory;
    }

    @Override
    public BuildFile getTargetDirectory()
    {
        return cdRomInstallersDir;
    }

    @Override
    public BuildFile getResourcePath()
    {
        return resourceDir;
    }

    @Override
    public BuildFile getInstallerPath()
    {
        return parentDirectory;
    }

    @Override
    public void logTimestamp(String s, Calendar calendar)
    {
        // Appends the label followed by the time span that ZGUtil computes from the given
        // calendar.
        buildLog2.addElement(s + ZGUtil.getTimeSpanString(calendar));
    }

    @Override
    public BuildFile getCurrentPath()
    {
        return appletDir;
    }

    @Override
    public BuildFile getSharedPath()
    {
        // the CD-ROM targets' folders (setupPaths), in the build's own temp folder
        return cdRomPlatformDataDir;
    }

    public BuildEnvironment getBuildEnvironment()
    {
        return buildEnvironment;
    }

    public boolean isBuildSuccessful()
    {
        return buildSucceeded;
    }

    /**
     * Reports a non-critical status message when running with a GUI and the build is still running.
     *
     * @param s Current status.
     */
    @Override
    public void logMessage(String s)
    {
        // Outside GUI mode, or once the build has stopped, the message is dropped and not written
        // to the log.
        if (guiMode)
        {
            if (isBuildRunning())
            {
                reportMinorProgressStep(s, false);
            }
        }
    }

    public void setBuildSuccessful(boolean buildSucceeded)
    {
        // Can turn the flag back to true after failures; errors and the exit texts are left as
        // they were.
        this.buildSucceeded = buildSucceeded;
    }

    public void setExitCode(int exitCode)
    {
        // Static write, so it changes the exit code seen by every builder instance.
        InstallerBuilder.exitCode = exitCode;
    }

    public void abortBuildThread()
    {
        // The only abort path that honours abortSuppressed.
        if (!ZGUtil.isDesignerConsoleMode() && !abortSuppressed)
        {
            buildThread.stopBuild();
        }
    }

    @Override
    public BuildFile getCdOutputPath()
    {
        return cdCommonDir;
    }


    @Override
    public BuildFile getCdTempPath()
    {
        // the web targets' folders (setupPaths), in the build's own temp folder
        return webPlatformDataDir;
    }

    @Override
    public BuildFile getCdBuildPath()
    {
        return cdRomInstallerDir;
    }


    @Override
    public BuildFile getWebOutputPath()
    {
        return backupProject;
    }

    /**
     * Gets the name of the installer project being built.
     *
     * @return build name
     */
    @Override
    public String getBuildName()
    {
        // Build-time variables in the configured installer name are substituted before the name is
        // returned.
        String name = installer.getInstallerInfoData().getInstallerName();
        VariableFacade theVars = VariableFacade.getInstance();
        return theVars.substituteForBuildTimeVariables(name, false);
    }

    public void runWriter(BuildWriter writer, int installerType, BuildFile target) throws IOException
    {
        // The writer receives this builder's installer and buildLog along with the type and target
        // it was given.
        writer.write(installer, installerType, target, buildLog);
    }

    /**
     * Gets the file name of the project being built.
     *
     * @return project file name
     */
    public String getProjectFileName()
    {
        return installer.getProjectFile().getName();
    }

    /**
     * Whether a software tag creator id, with its build-time variables substituted, has the form
     * regid.YYYY-MM.domain.
     */
    boolean notifySaveFailedOrMatch(String tagCreatorRegid)
    {
        return SoftwareIdentificationTag.isValidRegid(tagCreatorRegid);
    }

    // ---- the build's paths and reports in the form the Mac OS X builder asks for them ----

    public BuildFile getTempDir()
    {
        return getTempDirectory();
    }

    /** Where the build works: the build directory. */
    public BuildFile getWorkDir()
    {
        return getBuildDirectory();
    }

    public BuildFile getManifestDir()
    {
        return manifestDir;
    }

    /** The installer's classes archive (InstallerData/IAClasses.zip). */
    public BuildFile getClassesZip()
    {
        return iaClassesZip;
    }

    public BuildFile getWebClassesZip()
    {
        return webExecuteZip;
    }

    public BuildFile getCdClassesZip()
    {
        return cdRomExecuteZip;
    }

    /** The resource archive of the given media beside the execute zip (DiskN/InstData/ResourceN.zip). */
    public BuildFile getResourceZip(BuildFile executeZip, int mediaId)
    {
        return resolveSubPath(executeZip, mediaId);
    }

    /** The media id file that goes with that resource archive. */
    public BuildFile getMediaIdFile(BuildFile executeZip, int mediaId)
    {
        return new BuildFile(resolveSubPath(executeZip, mediaId).getParent(), "MediaId.properties");
    }

    public InputStream openVmArchive(BuildFile vmPack, String platformName, String entryName, ZipFile zipFile) throws IOException
    {
        return openZipEntry(vmPack, platformName, entryName, zipFile);
    }

    /** Carries the installed-media data of a built installer over for its uninstaller. */
    public void convertUserData(File origin, BuildFile executeZip, File destination) throws IOException
    {
        copyBuildFile(origin, executeZip, destination);
    }

    public String getLastErrorMessage()
    {
        return getCurrentExitMessage();
    }

    public void reportIOException(IOException exception, String message)
    {
        reportIoError(exception, message);
    }

    public boolean isDebugEnabled()
    {
        return FlexeraLog.isDebugEnabled();
    }

    /** The operating system the build runs on, as the build log names it. */
    public String getPlatformName()
    {
        return System.getProperty("os.name");
    }

    public String getVersionString()
    {
        return FlexeraProductInfo.getVersionString();
    }

    /**
     * Whether the targets may report their installers as built: true while no step of the build
     * has failed.
     */
    public boolean isVmEnabled()
    {
        return buildSucceeded;
    }

    /** Hides the status dialog (a target that failed takes it down); showing is left to the build. */
    public void setStatusVisible(boolean visible)
    {
        if (!visible) {
            hideStatusDialog();
        }
    }

    /** A target's failure code (e.g. 403, an installer file that could not be written) becomes the exit code. */
    public void setProgress(int progress)
    {
        exitCode = progress;
        buildSucceeded = false;
    }

    /** Makes what the build has logged to the console so far visible. */
    public void flushBuildLog()
    {
        System.out.flush();
        System.err.flush();
    }

    /** Whether a build may write its output into dir. */
    public boolean isOutputComplete(BuildFile dir)
    {
        return canWriteFile(dir);
    }

    public File getProjectFile()
    {
        return installer.getProjectFile();
    }

    public String getExitMessage()
    {
        return getCurrentExitMessage();
    }

    @Override
    public BuildFile getWebTempPath()
    {
        return jvmSpecDir;
    }

    /**
     * Returns the installer object which originated this build.
     */
    @Override
    public Installer getInstaller()
    {
        return (installer);
    }

    @Override
    public BuildFile getWebBuildPath()
    {
        return iamArchive;
    }

    public boolean isGuiMode()
    {
        return guiMode;
    }

    public void reportBuildError(String message, String detail, int exitCode, Exception exception)
    {
        // The exception may be null; when it is present it is recorded and printed. The message,
        // detail and code come from the caller, and the abort is skipped in console mode.
        if (exception != null)
        {
            errors.addElement(exception);
            exception.printStackTrace();
        }
        buildSucceeded = false;
        setExitMessage(message);
        InstallerBuilder.exitCode = exitCode;
        setExitDetail(detail);
        logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());
        if (!ZGUtil.isDesignerConsoleMode())
        {
            buildThread.stopBuild();
        }
    }

    // Number of installers to build, including the merge module ones
    int getInstallerCount()
    {
        // Merge modules add to the count: one extra installer, or with optimization by platform,
        // one per target to be built. Example: 3 installers and 2 targets give 4 without platform
        // optimization and 5 with it.
        int numberOfInstallers = buildConfiguration.getNumberOfInstallers();
        if (buildConfiguration.getBuildDistribution().isWantMergeModule())
        {
            if (!buildConfiguration.getBuildDistribution().isWantOptimizationByPlatformMerge())
            {
                numberOfInstallers++;
            } else
            {
                numberOfInstallers += buildConfiguration.getNumberOfBuildTargetsToBeBuild();
            }
        }
        return numberOfInstallers;
    }



   /**
    * Returns the appliance build configuration.
    */
   public ApplianceBuildConfiguration getApplianceBuildConfiguration()
   {
      return applianceConfiguration;
   }

   /**
    * PURPOSE: workaround to delete file "ia_a1d3f5c9c4d1_temp" 
    *          on project directory drive (for Win32 only)
    */
   static void deleteWindowsTempFile()
   {
      // Does nothing on systems other than Windows.
      if(ZGUtil.WIN32)
      {
         String drive = "";
         String projectDirPath = getBuildDirectory().getAbsolutePath();
         if(projectDirPath != null)
            drive = projectDirPath.substring(0, 1).toUpperCase();
         File f = new File(drive + ":\\ia_a1d3f5c9c4d1_temp");
         if(f.exists())
            f.delete();
      }
   }

   String resolveLocalizedString(String filename, String necessaryExtension, String defaultText)
   {
      // An empty name yields defaultText, or an empty string when defaultText is null.
      if(filename.equals(""))
         return defaultText == null? "": defaultText;

      Vector bundles = installer.getExternalResourceBundles();
      ExtendedProperties rb = new ExtendedProperties();

      Vector localeNames = installer.getLocalesToBuild();
      // The first locale to build is used as the default language, so the locale list must not be
      // empty.
      String defaultLocale = (String)localeNames.get(0);
      String nameOfBundle = "";
      String pathToBundle = "";

      for (int i = 0; i < bundles.size(); i++) {
         ExternalResourceBundle erb = (ExternalResourceBundle)bundles.elementAt(i);

         // A bundle matches when the text just after the first "$L{" starts with its name plus a
         // dot; the first matching bundle wins. For "$L{msgs.title}" a bundle named "msgs"
         // matches.
         if (filename.indexOf("$L{") != -1 && filename.substring(filename.indexOf("$L{") + 3).startsWith(erb.getBundleName() + "."))
         {
            nameOfBundle = erb.getBundleName();
            pathToBundle = erb.getResourcePath();
            break;
         }
      }

      ZGPathManager pathManager = ZGPathManager.getInstance();

      if (filename.indexOf("$L{") != -1 && !filename.substring(filename.indexOf("$L{")).startsWith("$L{" + nameOfBundle))
         return filename;

      String defaultFilename = "";
      // A bundle file is loaded only when a bundle matched; the path goes through the path
      // manager's substitution first.
      if(!pathToBundle.equals(""))
         loadLocaleBundle(rb, necessaryExtension, pathManager.getSubstitutedFilePath(pathToBundle),defaultLocale);
      // extractLocaleKey returns the very same String object when the text has no "$L{", so the
      // reference test below returns that text unchanged.
      String externalKeyInBundle = extractLocaleKey(filename, nameOfBundle);
      if (externalKeyInBundle == filename)
         return filename;

      // An empty or null key means the placeholder had no closing brace, or had another "$L{"
      // before it; the default text is used then.
      if (externalKeyInBundle == null || externalKeyInBundle == "")
         defaultFilename = defaultText;
      else if (rb.containsKey(externalKeyInBundle))
         defaultFilename = TextUtil.replace(filename, filename.substring(filename.indexOf("$L{"), filename.indexOf("}") + 1), rb.get(externalKeyInBundle).toString());
      else {
         // Second attempt when the key is missing: the bundle is reloaded from the raw,
         // unsubstituted path using the default locale as the language.
         if(!pathToBundle.equals(""))
            loadLocaleBundle(rb, "_" + localeNames, pathToBundle,defaultLocale);

         if(rb.containsKey(extractLocaleKey(filename, nameOfBundle)))
            defaultFilename = TextUtil.replace(filename, filename.substring(filename.indexOf("$L{"), filename.indexOf("}") + 1), rb.get(externalKeyInBundle).toString());
         else
            defaultFilename = TextUtil.replace(filename, filename.substring(filename.indexOf("$L{"), filename.indexOf("}") + 1), "");
      }

      // Each pass replaces only the first placeholder, so the method recurses until none remain.
      if (defaultFilename.indexOf("$L{") != -1)
         defaultFilename = resolveLocalizedString(defaultFilename, necessaryExtension, defaultText);
      // A blank result is replaced by defaultText, which may itself be null.
      if (defaultFilename.trim().equals(""))
         defaultFilename = defaultText;
      return defaultFilename;
   }

   public void setBuildEnabled( boolean buildEnabled )
   {
      this.buildEnabled = buildEnabled;
   }

   /*
    * PURPOSE:
    * EFFECTS:
    *  returns the categoriesTable contents, or the default category
    *  entries ("<localized name>=<key>") when the table is empty.
    */
   Vector getCategoryNames()
   {
      // Falls back to built-in categories only when the installer's table is empty; a table with
      // any entry is used as is.
      if( installer.getCategoriesTable().size() == 0 )
      {
         Vector vReturnVector = new Vector() ;

         String[] categoryKeys = {
            "UninstallPhase.category.default.name.file",
            "UninstallPhase.category.default.name.lax",
            "UninstallPhase.category.default.name.link",
            "UninstallPhase.category.default.name.reg",
            "UninstallPhase.category.default.name.builtIn",
            "UninstallPhase.category.default.name.others",
            "UninstallPhase.category.default.name.folder" } ;

         for( int i = 0 ; i < categoryKeys.length ; i++ )
         {
            // Each entry has the form "<localized text>=<key>", so for the file category the entry
            // is the bundle value followed by "=UninstallPhase.category.default.name.file".
            vReturnVector.add( IAResourceBundle.getValue( categoryKeys[i] ) + "=" + categoryKeys[i] );
         }

         return vReturnVector ;
      }
      else
      {
         // The installer's own Vector is returned directly, so changes a caller makes to it reach
         // the installer's table.
         return installer.getCategoriesTable() ;
      }
   }

   
   public BuildConfiguration getActiveBuildConfiguration()
   {
      return buildConfiguration;
   }

   public BuildConfiguration getDefaultBuildConfiguration()
   {
      // Returns the same field as getActiveBuildConfiguration, so the default and active
      // configurations are always the same object here.
      return buildConfiguration;
   }

	/**
	 * Clearing the field sends later status messages to the console and makes
	 * reportStatusWithSteps print instead of stepping.
	 */
	void hideStatusDialog()
	{
		if (statusDialog != null && !ZGUtil.isDesignerConsoleMode()) {
			((DialogBuildStatus) statusDialog).hide();
			statusDialog = null;
		}
	}

    /**
     * Same rule as reportProgressStep, but applied to the minor label and minor bar.
     */
    synchronized void reportMinorProgressStep(String s, boolean flag)
    {
        if(progressDialog != null && !ZGUtil.isDesignerConsoleMode())
        {
            ((DialogBuildStatus)progressDialog).setMinorStatusLabel(s);
            if(flag || autoAdvance)
                ((DialogBuildStatus)progressDialog).nextMinorStep();
        } else
        {
        	System.err.println(s);
        }
    }

    /**
     * The major bar moves only when flag or autoAdvance is true; the label is updated in every
     * case.
     */
    synchronized void reportProgressStep(String s, boolean flag)
    {
        if(progressDialog != null && !ZGUtil.isDesignerConsoleMode())
        {
            ((DialogBuildStatus)progressDialog).setStatusLabel(s);
            if(flag || autoAdvance)
                ((DialogBuildStatus)progressDialog).nextStep();
        } else
        {
        	System.err.println(s);
        }
    }

    synchronized void reportStatus(String status, boolean advance)
    {
        reportStatusWithSteps(status, advance, true);
    }

	/**
	 * Sets the exit detail only if none has been set yet.
	 */
	public static void setExitDetail(String detail)
	{
		// Only a null detail is replaced, so the first non-null value stays for the rest of the
		// process; later calls change nothing.
		if(exitDetail == null)
			exitDetail = detail;
	}

	public static void setExitMessage(String msg)
	{
		exitMessage = msg;
	}

	static String getCurrentExitMessage()
	{
		return getExitMessage(getExitCode());
	}

    public void logBuildMessage(String message)
    {
        if(progressDialog != null && !ZGUtil.isDesignerConsoleMode())
        {
            synchronized(dialogLock)
            {
            	((DialogBuildStatus)progressDialog).addText(message + textSeparator);
                System.err.println(message);
            }
        } else
        {
            synchronized(consoleLock)
            {
                System.err.println(message);
            }
        }
    }

    /**
     * Unlike showBuildDialog, this always builds a new dialog, with no minor steps. Its thread
     * runs one priority level above the caller, and the caller waits at most 200 ms.
     */
    void showStatusDialog(Object owner, String s, boolean showCancel, boolean showDetails, int i)
    {
        if(guiMode && !ZGUtil.isDesignerConsoleMode())
        {
            statusDialog = new DialogBuildStatus((Frame)owner, s, true, showCancel, showDetails, i, 0, false);
            Thread thread = new Thread((Runnable)statusDialog);
            thread.setPriority(Thread.currentThread().getPriority() + 1);
            thread.start();
            try
            {
                thread.join(200L);
            }
            catch(InterruptedException interruptedexception) { }
        } else
        {
            statusDialog = null;
        }
    }

    static String getProjectExtension(File newProjectFile) {
        String ending = null;
        if (isIapProject(newProjectFile)) {
            ending = ".iap";
        } else if (isIapXmlProject(newProjectFile)) {
            ending = ".iap_xml";
        } else {
            System.err.println("The requested project is not a legacy or XML-formatted project!");
            Thread.dumpStack();
            ending = ".iap";
        }
        return ending;
    }



    void generateWebPage(BuildFile destFile) throws IOException {
        Properties env = new Properties();
        String webFilesBase = buildDir2.getPath() + ZGUtil.FILE_SEPARATOR_AS_STRING;
        String appletDirPath = appletDir.getPath() + ZGUtil.FILE_SEPARATOR_AS_STRING;
        String boolTrue = new Boolean(true).toString();
        String boolFalse = new Boolean(false).toString();
        env.put("zghtml.bool.true", boolTrue);
        env.put("zghtml.bool.false", boolFalse);
        env.put("zghtml.datetime", DateFormat.getDateInstance().format(new Date()));
        env.put("zghtml.splashscreen.path", splashFile.getRelativePath(webFilesBase).replace('\\', '/'));
        env.put("zghtml.splashscreen.height", Integer.toString(installer.getSplashHeight()));
        env.put("zghtml.splashscreen.width", Integer.toString(installer.getSplashWidth()));
        env.put("zghtml.prodname", installer.getInstallerInfoData().getProductName());
        env.put("zghtml.installername", installer.getInstallerInfoData().getInstallerName());
        Hashtable targetToStringMap = new Hashtable();
        targetToStringMap.put(BuildTarget.WINDOWS_BUILD_PLATFORM, "win32");
        targetToStringMap.put(BuildTarget.WINDOWS_PURE_64BIT_BUILD_PLATFORM, "win32");
        targetToStringMap.put(BuildTarget.MAC_BUILD_PLATFORM, "macosx");
        targetToStringMap.put(BuildTarget.AIX_BUILD_PLATFORM, "aix");
        targetToStringMap.put(BuildTarget.UNIX_ALL_BUILD_PLATFORM, "named_unix");
        targetToStringMap.put(BuildTarget.SOLARIS_BUILD_PLATFORM, "solaris");
        targetToStringMap.put(BuildTarget.LINUX_BUILD_PLATFORM, "linux");
        targetToStringMap.put(BuildTarget.HPUX_BUILD_PLATFORM, "hpux");
        targetToStringMap.put(BuildTarget.GENERIC_UNIX_BUILD_PLATFORM, "unix");
        targetToStringMap.put(BuildTarget.PURE_JAVA_BUILD_PLATFORM, "other");
        int numberVM = 0;
        int numberNoVM = 0;
        List listOfSubInstallers = this.actionProvider.getNonBaseTargets();
        for (PlatformInstallerBuilder bt : (List<PlatformInstallerBuilder>) listOfSubInstallers) {
            if (bt.getBuildTarget().getPlatformType() != BuildTarget.PURE_JAVA_BUILD_PLATFORM) {
                if (bt.getBuildTarget().getBuildWithVM()) {
                    numberVM++;
                }
                if (bt.getBuildTarget().getBuildNoVM()) {
                    numberNoVM++;
                }
                if (bt.getOutputName() != null && bt.getBuildTarget().getPlatformType() == BuildTarget.UNIX_ALL_BUILD_PLATFORM) {
                    env.put("zghtml.named_unix.name", bt.getOutputName());
                }
            }
            addInstallerEntries((String) targetToStringMap.get(bt.getBuildTarget().getPlatformType()),
                    bt.getBuildTarget().getBuildWithVM(),
                    bt.getBuildTarget().getBuildNoVM(),
                    bt.getWebVmTargetFile(),
                    bt.getWebOutputFile(),
                    bt.getOutputName(), env);
        }
        boolean otherNovmExists = false;
        for (PlatformInstallerBuilder bt : (List<PlatformInstallerBuilder>) listOfSubInstallers) {
            if (bt.getBuildTarget().getPlatformType() == BuildTarget.PURE_JAVA_BUILD_PLATFORM) {
                if (bt.getBuildTarget().getBuildNoVM()) {
                    otherNovmExists = true;
                    env.put("zghtml.installername.other", bt.getWebOutputFile().getName());
                    env.put("zghtml.other.novm.path", bt.getWebOutputFile().getRelativePath(webFilesBase).replace('\\', '/'));
                    env.put("zghtml.applet.other.novm.path", bt.getWebOutputFile().getRelativePath(appletDirPath).replace('\\', '/'));
                    env.put("zghtml.other.novm.size", Long.toString(bt.getWebOutputFile().length()));
                    env.put("zghtml.other.novm.size.readable", bt.getWebOutputFile().getReadableSize());
                }
            }
        }
        env.put("zghtml.bool.other.vm", boolFalse);
        env.put("zghtml.bool.other.novm", new Boolean(otherNovmExists).toString());
        env.put("zghtml.bool.any.vm", new Boolean(numberVM > 0).toString());
        env.put("zghtml.bool.any.novm", new Boolean(numberNoVM > 0).toString());
        int numberBuildTargets = this.actionProvider.countBuildTargets();
        env.put("zghtml.applet.numberplatforms", new Integer(numberBuildTargets).toString());
        String webInstallTemplateFileName = "install.en.htm";
        if (buildConfiguration.getBuildDistribution().getWebPageLanguage().equals("en")) {
            webInstallTemplateFileName = "install.en.htm";
        }
        if (buildConfiguration.getBuildDistribution().getWebPageLanguage().equals("de")) {
            webInstallTemplateFileName = "install.de.htm";
        }
        if (buildConfiguration.getBuildDistribution().getWebPageLanguage().equals("fr")) {
            webInstallTemplateFileName = "install.fr.htm";
        }
        if (buildConfiguration.getBuildDistribution().getWebPageLanguage().equals("ja")) {
            webInstallTemplateFileName = "install.ja.htm";
        }
        BuildFile src = new BuildFile(ZGUtil.getResourceDirectory() + ZGUtil.FILE_SEPARATOR_AS_STRING + "web" + ZGUtil.FILE_SEPARATOR_AS_STRING + webInstallTemplateFileName);
        BuildFile dest = new BuildFile(webFilesBase + "install.htm");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(new FileInputStream(src));
            out = new FileOutputStream(dest);
        } catch (FileNotFoundException e) {
            Exception e2 = new FileNotFoundException("The following file was not found: " + e.toString());
            e2.fillInStackTrace();
            errors.addElement(e2);
            if (in != null)
                in.close();
            return;
        }
        byte[] buff = new byte[1024];
        int buffPos = 0;
        int bytesRead = 0;
        boolean endOfFile = false;
        // copies the template while substituting the zghtml.* properties
        TemplateFilterInputStream hack = new TemplateFilterInputStream(in, env);
        try {
            while (endOfFile == false) {
                boolean currentBuffIsFull = false;
                while (currentBuffIsFull == false && endOfFile == false) {
                    bytesRead = hack.read(buff, buffPos, buff.length - buffPos);
                    if (bytesRead == -1) {
                        endOfFile = true;
                    } else {
                        buffPos += bytesRead;
                    }
                    if (buffPos == buff.length) {
                        currentBuffIsFull = true;
                    }
                }
                out.write(buff, 0, buffPos);
                bytesRead = 0;
                buffPos = 0;
            }
            in.close();
            out.flush();
            out.close();
        } catch (IOException e) {
            Exception e2 = new IOException("An I/O exception has occured: " + e.toString());
            e2.fillInStackTrace();
            errors.addElement(e2);
            logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + IAResourceBundle.getValue("Designer.Build.BuildInstaller.htmlGenFailed"));
        }
        if (ZGUtil.MACOS) {
            BuildFile.setFileTypeAndCreator(dest, "TEXT ", "udog");
        }
        logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.finishBuildingWebApplet"));
    }

    /**
     * succeeded is the build result and isBuild is passed on to logMessage; it also picks a blank line or a
     * spacer line before the error list.
     */
    void finishBuildOutcome(boolean succeeded, boolean isBuild) {
        // Project state is restored before any reporting, on success and on failure alike.
        this.restoreProjectState();
        if (this.errors.size() > 0) {
            if (isBuild) {
                this.printBlankLine();
            } else {
                this.printSpacerLine();
            }
            this.logMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.theFollowingBuildUnhandledError:\n"), isBuild);
            for (int i = 0; i < this.errors.size(); ++i) {
                this.logMessage(((Throwable)this.errors.elementAt(i)).getMessage(), isBuild);
            }
            this.errors = new Vector();
        }
        // With auto-advance in GUI designer mode, a generic event replaces the listener
        // notification, and a failure shows the exit message and detail in a dialog.
        if (this.autoAdvance && this.guiMode && !ZGUtil.isDesignerConsoleMode()) {
            this.notifyBuildEvent(new Object());
            if (!succeeded) {
                String message = BuildInstaller.getCurrentExitMessage();
                String detail = BuildInstaller.getCurrentExitDetail();
                new MessageDialog((Frame)buildTarget, IAResourceBundle.getValue("Designer.Build.BuildInstaller.saveError"), message, detail).show();
            }
        } else if (succeeded) {
            this.buildListener.setOutcome(1);
            this.reportProjectUsage();
            // The save-dirty flag is read before the listener is notified, so that it can be
            // written back below when no save preceded the build.
            boolean saveDirty = this.installer.getSaveDirty();
            if (!this.continueOnError) {
                this.notifyBuildEvent(this.buildListener);
            } else if (buildCount == 0 && !this.isOverrideFlagB() || this.buildThread.wasCancelledByUser()) {
                this.notifyBuildEvent(this.buildListener);
            }
            if (ZGUtil.UNIX) {
                FileCommandBatch.getInstance().commit();
            }
            // The success status shows only for the first build without the override flag.
            if (buildCount == 0 && !this.isOverrideFlagB()) {
                this.showSuccessStatus();
            }
            this.installer.setBuilt(true);
            this.installer.setBuildDirty(false);
            // After a save-first build, save-dirty takes the value of debugMode; otherwise the
            // value read before notification is restored.
            if (this.saveBeforeBuild) {
                this.installer.setSaveDirty(this.debugMode);
            } else {
                this.installer.setSaveDirty(saveDirty);
            }
            this.setBuilt(false);
        } else {
            // On failure the flag is captured in the same way; a save-first build then clears it,
            // and otherwise the value is restored.
            boolean saveDirty = this.installer.getSaveDirty();
            this.buildListener.setOutcome(0);
            if (!this.continueOnError) {
                this.notifyBuildEvent(this.buildListener);
            } else if (buildCount == 0 && !this.isOverrideFlagB() || this.buildThread.wasCancelledByUser()) {
                this.notifyBuildEvent(this.buildListener);
            }
            // Fatal errors are gathered first so that showFailureStatus can use the updated exit
            // message.
            this.reportFatalErrors();
            this.showFailureStatus();
            this.installer.setBuilt(false);
            this.installer.setBuildDirty(false);
            if (this.saveBeforeBuild) {
                this.installer.setSaveDirty(false);
            } else {
                this.installer.setSaveDirty(saveDirty);
            }
            this.setBuilt(false);
        }
        // The log is finished only when continueOnError is not set.
        if (this.buildLog != null && !this.continueOnError) {
            this.buildLog.endBuild();
        }
        this.deleteTempDir();
    }

   /**
    * PURPOSE: to obtain the string containing the property which is a key in a bundle.
    * given a filename string starting with $L{ and ending with } which includes bundle name.
    */
   static String extractLocaleKey(String filename, String bundleName)
   {
      // Example: "$L{msgs.title} x" with bundle "msgs" becomes "msgs.title} x", then "title} x"
      // once the bundle name and dot are cut off, then "title".
      String externalKeyInBundle = "";
      if (filename.indexOf("$L{") != -1) {
         externalKeyInBundle = filename.substring(filename.indexOf("$L") + 3);
         // The bundle name plus one character for the dot is skipped, so the caller must pass the
         // name that matched the placeholder.
         externalKeyInBundle = externalKeyInBundle.substring(bundleName.length() + 1);
         if (externalKeyInBundle.indexOf("}") != -1) {
            if (externalKeyInBundle.indexOf("$L{") != -1) {
               // Another "$L{" before the first "}" gives an empty key, which callers treat as
               // unresolvable.
               if (externalKeyInBundle.indexOf("$L{") > externalKeyInBundle.indexOf("}"))
                  externalKeyInBundle = externalKeyInBundle.substring(0, externalKeyInBundle.indexOf("}"));
               else
                  externalKeyInBundle = "";
            }
            else {
               externalKeyInBundle = externalKeyInBundle.substring(0, externalKeyInBundle.indexOf("}"));
            }
         }
         else {
            externalKeyInBundle = "";
         }
      }
      else
      {
         // The input object itself is returned here, not a copy; resolveLocalizedString relies on
         // this with a reference comparison.
         externalKeyInBundle = filename;
      }
      return externalKeyInBundle;
   }

   void loadLocaleBundle(ExtendedProperties rb,
                                 String necessaryExtension,
                                 String pathToBundle,String language)
   {
      // findLocalizedFile returns "" when no file exists, and opening "" throws
      // FileNotFoundException, so a missing bundle is handled by the same catch as an
      // unreadable path.
      try (FileInputStream bundleIn = new FileInputStream(findLocalizedFile(pathToBundle, necessaryExtension,language)))
      {
         rb.load(bundleIn);
      }
      catch (FileNotFoundException e)
      {
         externalBundleFound = false;
      }
      catch (IOException e)
      {
         externalBundleFound = false;
      }
   }

    /**
     * In dialog mode, advance=false with autoAdvance=false moves the bar two steps; any other
     * combination moves it one step. In console mode the status is only printed.
     */
    synchronized void reportStatusWithSteps(String status, boolean advance, boolean notify)
    {
        if(statusDialog != null && !ZGUtil.isDesignerConsoleMode())
        {
        	((DialogBuildStatus)statusDialog).setStatusLabel(status);
            if(!advance && !autoAdvance)
            {
                ((DialogBuildStatus)statusDialog).nextStep();
                ((DialogBuildStatus)statusDialog).nextStep();
            } else
            {
                ((DialogBuildStatus)statusDialog).nextStep();
            }
        } else
        {
        	System.err.println(status);
        }
        if(notify)
            notifySaveUpdate(status);
    }

	static int getExitCode()
	{
		return exitCode;
	}

	Object consoleLock = new Object();

	/**
	 * Dialog output and console output use separate locks, so a console write never waits for a
	 * dialog update.
	 */
	Object dialogLock = new Object();

	/**
	 * A null value means build messages go to System.err; showBuildDialog assigns this field and
	 * hideProgressDialog clears it.
	 */
	static Object progressDialog;

	static final String textSeparator = errorPrefix;

    static boolean isIapXmlProject(File newProjectFile) {
        return newProjectFile.getPath().toLowerCase().endsWith(".iap_xml");
    }

    static boolean isIapProject(File newProjectFile) {
        return newProjectFile.getPath().toLowerCase().endsWith(".iap");
    }

   /**
    * find the Locale file with the locale and extension specified.
    */
   public String findLocalizedFile(String path, String necessaryExtension, String language)
   {
      // Example: path "/res/msgs_en.properties" with extension "_fr" first tries
      // "/res/msgs_fr.properties"; if that is absent and language is "de", it tries
      // "/res/msgs_de.properties"; if neither exists it returns "".
      File fullPath = new File(path);
      String fileName = fullPath.getName();
      fileName = TextUtil.replace(fileName, getLocaleSuffix(fileName), necessaryExtension);

      File fileNew = new File(fullPath.getParent() + File.separator + fileName);
      if(fileNew.exists())
         return fullPath.getParent() + File.separator + fileName;

      // The second try swaps the suffix of the original name for "_" plus the language,
      // independent of the extension passed in.
      fileNew = new File(TextUtil.replace(fullPath.getParent() + File.separator + fullPath.getName(), getLocaleSuffix(fullPath.getName()), "_" + language));
      if(fileNew.exists())
         return TextUtil.replace(fullPath.getParent() + File.separator + fullPath.getName(), getLocaleSuffix(fullPath.getName()), "_" + language);
      else return "";
   }

   String getLocaleSuffix(String filename)
   {
      // The first suffix in array order that matches wins. "msgs_pt_BR.properties" does not end
      // with "_pt.properties", so the later "_pt_BR" entry is the one returned.
      String[] localesSupport = {"en", "ar", "eu", "ca", "zh_CN", "zh_TW", "cs", "da", "nl", "fi", "fr", "fr_CA", "de", "el", "iw", "hu", "in", "it", "ja", "ko", "no", "pl", "pt", "pt_BR", "ru", "sk", "sl", "es", "sv", "th", "tr", "hr_HR"};
      for (int i = 0; i < localesSupport.length; i++) {
         if(filename.endsWith("_" + localesSupport[i] + ".properties") || filename.endsWith("_" + localesSupport[i]))
            return "_" + localesSupport[i];
      }
      // A name with none of these suffixes yields an empty string.
      return "";
   }

   
   /**
    * Dump all actions in the project for reporting.
    */
   public void reportProjectUsage()
   {
      //report actions used in components
      reportActionUsage(installer.getChildrenOfType(InstallPiece.class));
      //report actions used
      reportActionUsage(installer.getPreInstallActions().elements());
      reportActionUsage(installer.getPostInstallActions().elements());
      reportActionUsage(installer.getPreUninstallActions().elements());
      reportActionUsage(installer.getPostUninstallActions().elements());
      
      // Maintenance mode is reported once if any one of the four maintenance features is enabled.
      if (installer.getMaintModeConfigs().isAddFeaturesEnabled() ||
            installer.getMaintModeConfigs().isRemoveFeaturesEnabled() ||
            installer.getMaintModeConfigs().isRepairInstallsEnabled() ||
            installer.getMaintModeConfigs().isUninstProductEnabled())
      {
         UsageReporter.report("Miscellaneous","MaintenanceMode", installer.getMaintModeConfigs().getClass().getName());
      }
      
      if (installer.getInstanceDefinition().isEnableInstanceManagement())
      {
         UsageReporter.report("Miscellaneous","InstanceManagement", installer.getInstanceDefinition().getClass().getName());
      }
      
      if (installer.getUpgradeSettings().isEnableUpgrade())
      {
         UsageReporter.report("Miscellaneous","Updrade", installer.getUpgradeSettings().getClass().getName());
      }

      // Each host that is not an OS host is reported by its visual name.
      Vector hosts = installer.getNonOSHosts();
      if (!hosts.isEmpty())
      {
         Iterator iter = hosts.iterator();
         while (iter.hasNext())
         {
            InstallHost host = (InstallHost)iter.next();
            UsageReporter.report("App/DB Server",host.getVisualName(), InstallHost.class.getName());
         }
      }

      Vector configs = installer.getBuildConfigurations();
      if (!configs.isEmpty())
      {
         Iterator iter = configs.iterator();
         while (iter.hasNext())
         {
            BuildConfiguration config = (BuildConfiguration)iter.next();
            // Configurations that build more than one locale each add a "Locales" report, so two
            // such configurations report it twice.
            if (config.getRelatedProjectSettings().getLocalesToBuild().size() > 1)
               UsageReporter.report("Miscellaneous", "Locales", BuildConfiguration.class.getName());
         }
      }
      // Flushed once, after every report from this method has been made, including those from
      // reportActionUsage.
      UsageReporter.flush();
   }

   /**
    * Maps a platform code to an OS label for progress reporting, then returns that platform's
    * properties; any code not listed returns null without looking up properties.
    */
   Hashtable optimizePlatform(int platform, String osString) {
       switch (platform) {
           case 6:
               // Reporting needs a web-based build, a true result from isBuildCancelled() and
               // per-platform web optimization turned on in the distribution settings; the cases
               // for codes 6 and 7 report a minor step, the others a full progress step.
               if (this.isWebBasedBuild && isBuildCancelled() && this.buildConfiguration.getBuildDistribution().isWantOptimizationByPlatformWeb()) {
                   IAStatement is = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.optimizingForOS"));
                   is.setVariable("#OS#", "Win32");
                   reportMinorProgressStep(is + "...", false);
                   logBuildMessage(is + "...");
               }
               break;
           case 10:
               if (this.isWebBasedBuild && isBuildCancelled() && this.buildConfiguration.getBuildDistribution().isWantOptimizationByPlatformWeb()) {
                   IAStatement is = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.optimizingForOS"));
                   is.setVariable("#OS#", "Linux");
                   reportProgressStep(is + "...", false);
                   logBuildMessage(is + "...");
               }
               break;
           case 4:
               if (this.isWebBasedBuild && isBuildCancelled() && this.buildConfiguration.getBuildDistribution().isWantOptimizationByPlatformWeb()) {
                   IAStatement is = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.optimizingForOS"));
                   is.setVariable("#OS#", "Solaris");
                   reportProgressStep(is + "...", false);
                   logBuildMessage(is + "...");
               }
               break;
           case 7:
               if (this.isWebBasedBuild && isBuildCancelled() && this.buildConfiguration.getBuildDistribution().isWantOptimizationByPlatformWeb()) {
                   // With no osString the localized all-Unix label is shown; otherwise osString
                   // itself becomes the OS name.
                   if (osString == null) {
                       IAStatement is = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.optimizingForOS"));
                       is.setVariable("#OS#", IAResourceBundle.getValue("Designer.Customizer.TBuild.unixAll"));
                       reportMinorProgressStep(is + "...", false);
                       logBuildMessage(is + "...");
                   } else if (this.isWebBasedBuild && isBuildCancelled() && this.buildConfiguration.getBuildDistribution().isWantOptimizationByPlatformWeb()) {
                       IAStatement is = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.optimizingForOS"));
                       is.setVariable("#OS#", osString);
                       reportMinorProgressStep(is + "...", false);
                       logBuildMessage(is + "...");
                   }
               }
               break;
           case 9:
               if (this.isWebBasedBuild && isBuildCancelled() && this.buildConfiguration.getBuildDistribution().isWantOptimizationByPlatformWeb()) {
                   IAStatement is = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.optimizingForOS"));
                   is.setVariable("#OS#", "HP-UX");
                   reportProgressStep(is + "...", false);
                   logBuildMessage(is + "...");
               }
               break;
           case 11:
               if (this.isWebBasedBuild && isBuildCancelled() && this.buildConfiguration.getBuildDistribution().isWantOptimizationByPlatformWeb()) {
                   IAStatement is = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.optimizingForOS"));
                   is.setVariable("#OS#", "AIX");
                   reportProgressStep(is + "...", false);
                   logBuildMessage(is + "...");
               }
               break;
           case 27:
               if (this.isWebBasedBuild && isBuildCancelled() && this.buildConfiguration.getBuildDistribution().isWantOptimizationByPlatformWeb()) {
                   IAStatement is = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.optimizingForOS"));
                   is.setVariable("#OS#", "OS400");
                   reportProgressStep(is + "...", false);
                   logBuildMessage(is + "...");
               }
               break;
           case 14:
               if (this.isWebBasedBuild && isBuildCancelled() && this.buildConfiguration.getBuildDistribution().isWantOptimizationByPlatformWeb()) {
                   IAStatement is = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.optimizingForOS"));
                   is.setVariable("#OS#", "Mac OS");
                   reportProgressStep(is + "...", false);
                   logBuildMessage(is + "...");
               }
               break;
           case 20:
               if (this.isWebBasedBuild && isBuildCancelled() && this.buildConfiguration.getBuildDistribution().isWantOptimizationByPlatformWeb()) {
                   IAStatement is = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.optimizingForOS"));
                   is.setVariable("#OS#", "Mac OS X");
                   reportProgressStep(is + "...", false);
                   logBuildMessage(is + "...");
               }
               break;
           default:
               return null;
       }
       // Reached for every listed code, whether or not progress was reported, and passes osString
       // through unchanged.
       return PlatformProperties.getProperties(platform, osString);
   }

	void printSpacerLine()
	{
		logBuildMessage("");
	}

	void printBlankLine()
	{
		logBuildMessage("");
	}

	Object getProgressDialog()
	{
		return progressDialog;
	}

	/**
	 * An existing dialog is reused by resetting both progress bars to their old step counts. It
	 * runs on its own thread at priority 10, and the caller waits at most 300 ms so the dialog can
	 * show before work goes on.
	 */
	void showBuildDialog(Object owner, String title, boolean showCancel, boolean showDetails, int steps, int minorSteps)
    {
        if(guiMode && !ZGUtil.isDesignerConsoleMode())
        {
            if(null == progressDialog) {
                progressDialog = new DialogBuildStatus((Frame)owner, title, true, showCancel, showDetails, steps, minorSteps, true);
                buildProgress = (BuildProgress) progressDialog;
            }
            else
            {
                ((DialogBuildStatus)progressDialog).resetMinorProgressBarWithSameNumberOfSteps();
                ((DialogBuildStatus)progressDialog).resetMajorProgressBarWithSameNumberOfSteps();
            }
            Thread thread = new Thread((Runnable)progressDialog);
            thread.setPriority(10);
            thread.start();
            try
            {
                thread.join(300L);
            }
            catch(InterruptedException interruptedexception)
            {
                interruptedexception.printStackTrace();
            }
        } else
        {
            progressDialog = null;
        }
    }

    /**
     * Logs the failure reason and details in every mode, then reports the outcome in the dialog or
     * the log the same way showSuccessStatus does, and finally lists the collected errors.
     */
    void showFailureStatus() {
        this.logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ".");
        this.logBuildMessage("  " + IAResourceBundle.getValue("Designer.Build.BuildInstaller.reason") + ": " + getCurrentExitMessage());
        // Both branches log the same text, but for 3003 a newline comes first, so a blank line
        // separates the reason from the details.
        if (currentExitCode == 3003) {
            this.logBuildMessage("\n" + "  " + IAResourceBundle.getValue("Designer.Build.BuildInstaller.suggestionOrDetails") + ": " + getCurrentExitDetail());
        } else {
            this.logBuildMessage("  " + IAResourceBundle.getValue("Designer.Build.BuildInstaller.suggestionOrDetails") + ": " + getCurrentExitDetail());
        }

        // The lines logged above are written even in GUI mode, so the log always records why the
        // build failed.
        if (guiMode == true) {
            if (ByteCodeConverterAgent.shouldKeepStatusDialogOpen()) {
                Font font = ((DialogBuildStatus
                )getProgressDialog()).getStatusLbl().getFont();
                // Besides the bold font, the label turns red here, but only off macOS; on macOS
                // the label keeps its default look.
                if (!ZGUtil.MACOS) {
                    if (DesignerColorPalette.DESIGNER_THEME_BLACK) {
                        ((DialogBuildStatus
                        )getProgressDialog()).getStatusLbl().setFont(DesignerColorPalette.DESIGNER_DEFAULT_BOLD_FONT);
                    } else {
                        ((DialogBuildStatus
                        )getProgressDialog()).getStatusLbl().setFont(new Font(font.getName(), Font.BOLD, font.getSize()));
                    }
                    ((DialogBuildStatus
                    )getProgressDialog()).getStatusLbl().setForeground(Color.red);
                }
                // With continueOnError true the title still reads "build complete", and only the
                // label mentions the error.
                if (continueOnError == false) {
                    ((DialogBuildStatus
                    )getProgressDialog()).setTitle(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildUnsuccessful"));
                    ((DialogBuildStatus
                    )getProgressDialog()).setStatusLabel(IAResourceBundle.getValue("Designer.Build.BuildInstaller.theBuildHasFailed"));
                } else {
                    ((DialogBuildStatus
                    )getProgressDialog()).setTitle(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildComplete"));
                    ((DialogBuildStatus
                    )getProgressDialog()).setStatusLabel(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildComplete.error"));
                }
                ((DialogBuildStatus
                )getProgressDialog()).getCancelBttn().setText(IAResourceBundle.getValue("Designer.Customizer.ok"));
                ((DialogBuildStatus
                )getProgressDialog()).getCancelBttn().setEnabled(true);
                ((DialogBuildStatus
                )getProgressDialog()).removeProgressBar();
                ((DialogBuildStatus
                )getProgressDialog()).setStatusUnsuccessful();
                ((DialogBuildStatus
                )getProgressDialog()).getCancelBttn().setEnabled(true);

                // Pressing OK closes the dialog
                ((DialogBuildStatus
                )getProgressDialog()).getCancelBttn().addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        hideProgressDialog();
                    }
                });

            } else {
                hideProgressDialog();
                // with no installer to point to, the failure and its reason show in a message dialog
                final String reason = getCurrentExitMessage().trim(), detail = getCurrentExitDetail();
                javax.swing.SwingUtilities.invokeLater(() -> new MessageDialog((Frame) buildTarget,
                        IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildUnsuccessful"), reason, detail).show());
            }
        } else {
            // This log line comes after the reason and details lines above.
            if (continueOnError == false) {
                this.logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildUnsuccessful") + ".");
            } else {
                this.logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildComplete.error") + ".");
            }
        }

        //Walk through the error vector and print out any errors found.
        reportErrors();
    }

    /**
     * Shows the success outcome in the dialog or the log, then lists any collected errors, so even
     * a successful build can end with error messages.
     */
    void showSuccessStatus() {
        if (guiMode == true) {
            // When this is false the dialog is hidden straight away, and the outcome is neither
            // shown in it nor logged.
            if (ByteCodeConverterAgent.shouldKeepStatusDialogOpen()) {
                Font font = ((DialogBuildStatus
                )getProgressDialog()).getStatusLbl().getFont();
                // On macOS the label font is left as it is; elsewhere it becomes bold, taken from
                // the palette under the dark theme or else built from the current font's name and
                // size with Font.BOLD.
                if (!ZGUtil.MACOS) {
                    if (DesignerColorPalette.DESIGNER_THEME_BLACK) {
                        ((DialogBuildStatus
                        )getProgressDialog()).getStatusLbl().setFont(DesignerColorPalette.DESIGNER_DEFAULT_BOLD_FONT);
                    } else {
                        ((DialogBuildStatus
                        )getProgressDialog()).getStatusLbl().setFont(new Font(font.getName(), Font.BOLD, font.getSize()));
                    }
                }
                // The same check appears in the log branch below, so GUI and text output use
                // matching wording.
                if (continueOnError == false) {
                    ((DialogBuildStatus
                    )getProgressDialog()).setTitle(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildSuccessful"));
                    ((DialogBuildStatus
                    )getProgressDialog()).setStatusLabel(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildSuccessful"));
                } else {
                    ((DialogBuildStatus
                    )getProgressDialog()).setTitle(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildComplete"));
                    ((DialogBuildStatus
                    )getProgressDialog()).setStatusLabel(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildComplete.noError"));
                }
                ((DialogBuildStatus
                )getProgressDialog()).getCancelBttn().setText(IAResourceBundle.getValue("Designer.Customizer.ok"));
                ((DialogBuildStatus
                )getProgressDialog()).getCancelBttn().setEnabled(true);
                ((DialogBuildStatus
                )getProgressDialog()).removeProgressBar();

                ((DialogBuildStatus
                )getProgressDialog()).setStatusSuccessful();

                // Pressing OK closes the dialog
                ((DialogBuildStatus
                )getProgressDialog()).getCancelBttn().addActionListener(new ActionListener() {
                    // Hides the dialog only when OK is pressed, so the result stays on screen
                    // until the user dismisses it.
                    public void actionPerformed(ActionEvent evt) {
                        hideProgressDialog();
                    }
                });

            } else {
                hideProgressDialog();
            }
        } else {
            // Without a GUI the outcome is a single log line.
            if (continueOnError == false) {
                this.logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildSuccessful"));
            } else {
                this.logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildComplete.noError"));
            }
        }

        //Walk through the error vector and print out any errors found.
        reportErrors();
    }

    void handleZipError(ZipException zipException) {
        this.errors.addElement(zipException);
        this.buildSucceeded = false;
        BuildInstaller.setExitMessage(zipErrorMessage);
        BuildInstaller.exitCode = 503;
        // On Windows the detail names the installer directory's parent; on other platforms it uses
        // the generic zip-file detail.
        BuildInstaller.setExitDetail(ZGUtil.WIN32 ? zipErrorDetailPrefix + " " + this.installerDir.getParent() : zipFileErrorDetail);
        this.logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + BuildInstaller.getCurrentExitMessage());
        zipException.printStackTrace();
        if (!ZGUtil.isDesignerConsoleMode()) {
            this.buildThread.stopBuild();
        }
    }

    /**
     * Joins every fatal error into the exit message and forces exit code -1, but only when
     * BuildLog returns a non-null list.
     */
    void reportFatalErrors() {
        System.err.println("BuildInstaller querying for fatal errors.");
        Vector fatalErrors = BuildLog.getInstance().getFatalErrors();
        if (fatalErrors != null) {
            StringBuffer stringBuffer = new StringBuffer();
            Enumeration enumeration = fatalErrors.elements();
            while (enumeration.hasMoreElements()) {
                // Each error becomes one tab-indented line, so ["A","B"] becomes "\tA\n\tB\n".
                stringBuffer.append("\t" + (String)enumeration.nextElement() + "\n");
            }
            // Exit code 3003 is checked before it is overwritten and gets a fixed message in place
            // of the joined list.
            if (exitCode == 3003) {
                BuildInstaller.setExitMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.rollback.incorrect"));
            } else {
                BuildInstaller.setExitMessage(stringBuffer.toString());
            }
            setExitCode(-1);
        }
    }

   
   /**
    * report usage of actions for the action list
    */
   public void reportActionUsage(Enumeration e)
   {
      // A null enumeration is accepted and reports nothing.
      while (e != null && e.hasMoreElements())
      {
         Object obj = e.nextElement();
         // Bundles, components, install sets and hosts are skipped; only objects whose toString
         // has "--" after its first character are parsed for a name.
         if (!(obj instanceof InstallBundle) && !(obj instanceof InstallComponent) && !(obj instanceof InstallSet) && !(obj instanceof InstallHost))
         {
            String name = obj.toString();
            if (name.indexOf("--") > 0)
            {
               if (obj instanceof InstallPanelAction)
               {
                  // The name starts six characters after "Panel" and ends at the first colon;
                  // "Panel Welcome: a -- b" reports "Welcome".
                  name = name.substring(name.indexOf("Panel") + 6).trim();
                  name = name.substring(0, name.indexOf(":"));
                  UsageReporter.report("Panel",name, obj.getClass().getName());
               }
               else if (obj instanceof InstallConsoleAction)
               {
                  name = name.substring(name.indexOf("--") + 2).trim();
                  // The name is the text between the first and second colons after "--"; "x --
                  // Console: Name: more" reports "Name".
                  name = name.substring(name.indexOf(":") + 1, name.indexOf(":",name.indexOf(":")+1)).trim();
                  UsageReporter.report("Console",name, obj.getClass().getName());
               }
               else if (obj instanceof Subinstaller && ((Subinstaller)obj).getVisualNameSelf().contains("Merge Module"))
               {
                  UsageReporter.report("Miscellaneous","Merge Module", obj.getClass().getName());
               }
               else
               {
                  // Other actions report the text before "--" after its last dot; "com.a.ShowMsg
                  // -- b" reports "ShowMsg".
                  name = name.substring(0, name.indexOf("--")).trim();
                  name = name.substring(name.lastIndexOf('.')+1);
                  UsageReporter.report("Action",name, obj.getClass().getName());
               }
            }
         }
      }
   }

   /**
    * Gates the progress reports in optimizeByAction and optimizePlatform; logging happens
    * regardless.
    */
   boolean isWebBasedBuild = false;

	/**
	 * Clearing the field sends later build messages to the console and makes the next
	 * showBuildDialog create a new dialog.
	 */
	void hideProgressDialog()
	{
		if (progressDialog != null && !ZGUtil.isDesignerConsoleMode()) {
			((DialogBuildStatus) progressDialog).hide();
			progressDialog = null;
		}
	}

	static String getCurrentExitDetail()
	{
		return getExitDetail(getExitCode());
	}

    /**
     * Logs each collected exception's message in the order it was added; two blank lines first set
     * the list apart from the outcome lines, and an empty vector prints nothing at all, not even
     * those blank lines.
     */
    void reportErrors() {
        Enumeration e = buildErrors.elements();
        if (e.hasMoreElements()) {
            printBlankLine();
            printBlankLine();

            while (e.hasMoreElements()) {
                // Only the message is logged, so the exception type and stack trace do not appear
                // in the output.
                Exception exception = (Exception) e.nextElement();
                this.logBuildMessage(exception.getMessage());
            }
        }
    }

    /**
     * The installers this build made, recorded by the platform builders through getBuildOptions;
     * in GUI mode it decides whether the status dialog stays open.
     */
    BuildOptions ByteCodeConverterAgent = new BuildOptions();

    public BuildOptions getBuildOptions() {
        return ByteCodeConverterAgent;
    }


    /*
     * Reports how a build ended, either by turning the progress dialog into a result screen in GUI
     * mode or by writing outcome lines to the build log. showSuccessStatus and showFailureStatus read
     * the same state: guiMode picks dialog or log, ByteCodeConverterAgent decides whether the dialog
     * stays open, and continueOnError picks the wording. A kept-open dialog gets an enabled OK button
     * whose listener hides it, while a dialog that is not kept open is hidden at once. Both methods
     * finish with reportErrors, which logs the message of every exception gathered in buildErrors.
     */




    /**
     * Static, so every instance reads the same value; showFailureStatus compares it with 3003 only
     * to choose how the details line is laid out.
     */
    static int currentExitCode;

    static final String zipErrorDetailPrefix = fallbackText;

    static final String zipErrorMessage = mergeText;

    public static final String zipFileErrorDetail = fallbackText;

	/**
	 * Code 0 yields an empty string; otherwise the stored detail is used, or defaultExitDetail
	 * when none was stored.
	 */
	static String getExitDetail(int exitCode)
	{
		if(exitCode == 0)
			return "";
		if(exitDetail == null)
			return defaultExitDetail;
		return exitDetail;
	}

    /**
     * Collects the IOExceptions and optimization exceptions of this build in the order they occur.
     * Every element must be an Exception, because reportErrors casts each one and any other type
     * would throw ClassCastException.
     */
    Vector buildErrors = new Vector();

    // Returns false once the build thread is stopping; a user cancel also cleans up the build directories.
    public boolean canContinueBuild() {
        // Stays true unless the build thread reports that it is stopping.
        boolean notStopping = true;
        if (this.buildThread != null && this.buildThread.isStopping()) {
            // The status dialog is only changed in GUI designer mode and when the build will not
            // continue past errors.
            if (statusDialog != null && !ZGUtil.isDesignerConsoleMode() && !this.continueOnError) {
                ((DialogBuildStatus)statusDialog).removeProgressBar();
                if (((DialogBuildStatus)statusDialog).getCancelBttn() != null) {
                    ((DialogBuildStatus)statusDialog).getCancelBttn().setEnabled(false);
                }
            }
            if (this.buildThread.wasCancelledByUser()) {
                // The cancel is written to the error log once, however often this method runs
                // afterwards.
                if (!this.buildCancelled) {
                    this.buildLog.addOtherError(IAResourceBundle.getValue("Designer.Build.BuildInstaller.cancelBuild"), true);
                    this.buildCancelled = true;
                }
                if (this.guiMode) {
                    this.reportMinorProgressStep(IAResourceBundle.getValue("Designer.Build.BuildInstaller.cleaningUpBuildDirectory") + "...", true);
                    // In GUI mode the output location is cleared, because the cancelled build's
                    // output directories are deleted below.
                    this.buildConfiguration.setBuildOutputLocation("");
                }
                this.logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildCancelledByUser"));
                this.logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.cleaningUpBuildDirectory") + "...");
                BuildInstaller.setExitMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildCancelledByUser"));
                // A user cancel sets exit code -1 and listener outcome 2; finishBuildOutcome sets
                // outcome 1 for success and 0 for failure.
                BuildInstaller.exitCode = -1;
                BuildInstaller.setExitDetail(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildDirectoryHasBeenDeleted"));
                this.buildListener.setOutcome(2);
                // Deletion failures are logged and not rethrown, so cancellation still finishes.
                try {
                    Delete.delete(this.buildDir2);
                    Delete.delete(this.cdRomInstallersDir);
                    Delete.delete(this.cdRomInstallerDir);
                }
                catch (Exception exception) {
                    this.logBuildMessage(" Couldn't delete installer directory:\n    " + exception.getMessage());
                }
            } else {
                // A stop not caused by the user, such as one requested after an error, is only
                // reported here; nothing is deleted.
                if (this.guiMode) {
                    this.reportProgressStep(IAResourceBundle.getValue("Designer.Build.BuildInstaller.errorStoppingBuild") + "...", false);
                }
                this.logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.errorStoppingBuild") + "...");
            }
            // With continueOnError set, only a user cancel stops the thread; other stops leave it
            // running.
            if (!this.continueOnError || this.buildThread.wasCancelledByUser()) {
                this.buildThread.stopBuild();
            }
            notStopping = false;
        }
        // The | operator binds tighter than &&, so the result is (notStopping | autoAdvance) &&
        // buildSucceeded. For example, not stopping but with buildSucceeded false gives false, and
        // stopping with autoAdvance and buildSucceeded both true gives true.
        return notStopping | this.autoAdvance && this.buildSucceeded;
    }


	/**
	 * Code 0 always yields an empty string, even if a message was set; a nonzero code with no
	 * message set yields the fixed generic text.
	 */
	static String getExitMessage(int exitCode)
	{
		if(exitCode == 0)
			return "";
		if(exitMessage == null && exitCode != 0)
			return "InstallAnywhere has experienced an error building/saving this project.";
		return exitMessage;
	}

    public void logMessage(String message, boolean isBuild)
    {
        logMessageFull(message, isBuild, true);
    }

    /**
     * isBuild picks the progress channel (logBuildMessage) or the status channel
     * (logStatusMessage). Only when notify is true is the text also passed to notifySaveUpdate.
     */
    public void logMessageFull(String msg, boolean isBuild, boolean notify)
    {
        if(isBuild)
            logBuildMessage(msg);
        else
            logStatusMessage(msg);
        if(notify)
            notifySaveUpdate(msg);
    }

    /**
     * With a dialog open, the message is added to the dialog and also echoed to System.err, both
     * under dialogLock.
     */
    public void logStatusMessage(String message)
    {
        if(statusDialog != null && !ZGUtil.isDesignerConsoleMode())
        {
            synchronized(dialogLock)
            {
            	((DialogBuildStatus)statusDialog).addText(message + textSeparator);
                System.err.println(message);
            }
        } else
        {
            synchronized(consoleLock)
            {
                System.err.println(message);
            }
        }
    }
}

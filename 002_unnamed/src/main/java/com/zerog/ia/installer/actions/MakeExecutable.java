package com.zerog.ia.installer.actions;

import com.flexera.ia.designer.windows.codesign.WindowsCodeSign;
import com.flexera.ia.designer.windows.codesign.WindowsCodeSignUtil;
import com.flexera.ia.designer.windows.codesign.WindowsCustomSign;
import com.zerog.common.java.io.FileUtil;
import com.zerog.ia.designer.build.BuildConfiguration;
import com.zerog.ia.designer.build.BuildSettings;
import com.zerog.ia.designer.build.BuildTarget;
import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.IAStatusLog;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.LifeCycleManager;
import com.zerog.ia.installer.Uninstaller;
import com.zerog.ia.installer.context.FileActionResource;
import com.zerog.ia.installer.uninstall.UninstallService;
import com.zerog.ia.installer.util.BOMEntry;
import com.zerog.ia.installer.util.BindingWin32;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.ia.installer.util.ExternalPropertyLoader;
import com.zerog.ia.installer.util.InstallFrameConfigurator;
import com.zerog.ia.installer.util.InstallerInfoData;
import com.zerog.ia.installer.util.InstallerUtil;
import com.zerog.ia.installer.util.LAXPropertyData;
import com.zerog.ia.installer.util.PropertyData;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.ia.installer.util.mrj.MRJOSType;
import com.zerog.ia.installer.util.mrj.MRJUtilsHelper;
import com.zerog.ia.script.NameManager;
import com.zerog.ia.script.ScriptObject;
import com.zerog.resources.ZGBuildOutputStream;
import com.zerog.resources.ZGExternalMediaLoader;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.TemporaryDirectory;
import com.zerog.util.VMArgSplitter;
import com.zerog.util.ZGUtil;
import com.zerog.util.expanders.ExpandToDiskJar;
import com.zerog.util.nativelib.macos.MacFile;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Window;
import java.beans.Beans;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;

import unnamed.FlexeraCodeSignatureCleaner;
import unnamed.MacCodeSigner;
import unnamed.UninstallerJarWriter;
import unnamed.FlexeraResourceFlags;
import unnamed.DefaultRegistryHandler;
import unnamed.InstallerBuilder;
import unnamed.BuildLog;
import unnamed.MacLauncherBuilder;
import unnamed.MacAppBundleBuilder;
import unnamed.Permissions;
import unnamed.FlexeraProductInfo;
import unnamed.FlexeraZipResource;
import unnamed.StreamActionResource;
import unnamed.TargetFile;
import unnamed.TargetFileFactory;
import unnamed.FileCopyException;
import unnamed.ProgressEvent;
import unnamed.TargetCheck;
import unnamed.TargetOutputStream;
import unnamed.DirectoryLogEntry;
import unnamed.CreatedFileRecord;
import unnamed.FlexeraUnixScriptWriter;
import unnamed.ExpandListener;
import unnamed.InstallerModeController;
import unnamed.GfxUtil;
import unnamed.FlexeraLog;
import unnamed.FlexeraSortComparison;
import unnamed.TextUtil;
import unnamed.FlexeraFile;
import unnamed.InfoPlistStrings;
import unnamed.InfoPlist;
import unnamed.FlexeraMacBinaryStream;
import unnamed.FlexeraMacBinaryDecoder;
import unnamed.ZipEntrySource;
import unnamed.FileCommandBatch;
import unnamed.PathArchiveEntry;
import unnamed.UninstallRecorder;

public class MakeExecutable extends PatternMatchingZipper
implements UninstallService, ExpandListener {

    private static final transient String lineSeparator = System.getProperty("line.separator");

    protected static final String sep = File.separator;

    protected static final transient VariableManager variableManager = VariableManager.getInstance();

    private boolean guiLauncher = true;

    public static final String DESCRIPTION = IAResourceBundle.getValue("Designer.Action.MakeExecutable.visualName");
    public static final String UNKNOWN = IAResourceBundle.getValue("Designer.Action.MakeExecutable.visualNameNotNamed");
    public static final int PROP_PIPE_WRITER_THREAD_PRIORITY = 7;
    public static final String DEFAULT_NAME = "";
    public static final String LOG_DESCRIPTION = IAResourceBundle.getValue("Installer.installLog.makeExecutable.description");
    public static final String IA_LAUNCHER_APP = "InstallAnywhere.app";

    public static final String staticPackageInfoNameString = "PkgInfo";
    public static final String staticInfoPlistNameString = "Info.plist";
    public static final String staticIAInfoPlistNameString = "IA_Info.plist";

    public static final String staticInfoPlistStringsNameString = "InfoPlist.strings";
    public static final String staticMRJAppPropertiesNameString = "MRJApp.properties";
    public static final String staticLaunchAnywhereIconsNameString = "LaunchAnywhere.icns";
    public static final String staticAuthenticatorIconsNameString = "Authenticator.icns";
    public static final String staticMRJJavaApplicationStubNameString = "JavaApplicationStub";
    public static final String staticMRJInstallAnywhereLauncherNameString = "InstallAnywhereMacLauncher";

    public static final String OSXBundlesDestinationSubDir = "Contents";

    private transient boolean pendingFlag = false;

    public static final transient String PROPS_PREFIX = "lax.";
    public static final String WINDOWS_MAKEEXECUTABLE_DIR = "makeExecutable/";
    public static final String WINDOWS64_MAKEEXECUTABLE_DIR = "makeExecutable_win64/";

    public static final String WINDOWS_INVOKER_GUI_LAUNCHER_WRAPPER_FILE = "lax_gui_invoker.exe";
    public static final String WINDOWS_HIGHEST_GUI_LAUNCHER_WRAPPER_FILE = "lax_gui_highest.exe";
    public static final String WINDOWS_ADMIN_GUI_LAUNCHER_WRAPPER_FILE = "lax_gui_admin.exe";
    public static final String WINDOWS_INVOKER_CONSOLE_LAUNCHER_WRAPPER_FILE = "lax_console_invoker.exe";
    public static final String WINDOWS_HIGHEST_CONSOLE_LAUNCHER_WRAPPER_FILE = "lax_console_highest.exe";
    public static final String WINDOWS_ADMIN_CONSOLE_LAUNCHER_WRAPPER_FILE = "lax_console_admin.exe";
    public static final String MERGE_MODULE_LAUNCHER_ZIP = "mmLaunchers";

    public static final int EXEC_LEVEL_AS_INVOKER      = 0;
    public static final int EXEC_LEVEL_HIGHEST_AVAILABLE = 1;
    public static final int EXEC_LEVEL_ADMINISTRATOR = 2;
    private int execLevel = EXEC_LEVEL_AS_INVOKER;
    private String launcherId = "";
    private String launcherIdPrefix = "";

    private final String launcherIdSeparator = "_";
    private final String windows64Platform = "windows64";
    private final String windowsPlatform = "windows";

    private transient Image designTimeIcon = null;

    private String destinationPathCache = null;

    public static final String CANNOT_USE_BUNDLE_VM_WARNING = IAResourceBundle.getValue("Installer.installLog.makeExecutable.launcherCannotPointedToBundledVM");

    public static final String VM_NOT_FOUND_WARNING = IAResourceBundle.getValue("Installer.installLog.makeExecutable.vmNotFound");

    private boolean buildingMacOSXInstallers = true;
    private boolean buildingUnixInstallers = true;
    private boolean buildingPureJavaInstallers = true;
    private boolean buildingWindowsInstallers = true;
    private boolean buildingWindows64Installers = true;

    public static final String LAX_PARENT_VM = "lax.parent.vm";

    public static final String propFileHeader = "LaunchAnywhere (tm) Executable Properties File - Acme Inc.";
    public static final String version = "24.0";
    public static final transient String VERSION = "lax.version";
    public static final transient String VERSION_COMMENT = "version of LaunchAnywhere that created this properties file";
    public static final transient String APP_NAME = "lax.application.name";
    public static final transient String APP_NAME_COMMENT = "the default name of this executable -- do not edit";
    public static final transient String MAIN_CLASS = "lax.main.class";
    public static final transient String MAIN_CLASS_COMMENT = "the class that contains the main method for the application";
    public static final transient String LAX_HDPI_SYSTEM_SCALE = "lax.highdpi.scaling.override.system";
    public static final transient String LAX_HDPI_SYSTEM_SCALE_COMMENT = "Override High DPI Scaling Override setting in Windows set to 'System' when set to true";
    public static final transient String LAX_SECURITY_CHECK = "lax.nl.designer.jvm.securefolder.check";
    public static final String mainMethod = "main";
    public static final transient String MAIN_METHOD = "lax.main.method";
    public static final transient String MAIN_METHOD_COMMENT = "the method in the main class that will be invoked";
    public static final String cmdLineDefault = "$CMD_LINE_ARGUMENTS$";
    public static final transient String CMD_LINE_ARGS = "lax.command.line.args";
    public static final transient String CMD_LINE_ARGS_COMMENT = "what will be passed to the main method -- be sure to quote arguments with spaces in them";
    public static final String defaultUserDir = ".";
    public static final transient String USER_DIR = "lax.user.dir";
    public static final transient String USER_DIR_COMMENT = "left blank, this property will cause the built-in launcher to not" + lineSeparator
            + "alter the platform default behavior for setting the user dir." + lineSeparator
            + "To override this you may set this property to a relative or absolute path." + lineSeparator
            + "Relative paths are relative to the launcher.";
    public static final transient String INSTALL_DIRECTORY = "lax.root.install.dir";
    public static final transient String INSTALL_DIRECTORY_COMMENT = "path to the installdir magic folder";
    public static final transient String NATIVE_LAUNCHER_INSTALL_DIRECTORY = "lax.dir";
    public static final transient String NATIVE_LAUNCHER_INSTALL_DIRECTORY_COMMENT = "path to directory holding LaunchAnywhere's built-in launcher";
    public static final String laxMainClass = "com.zerog.lax.LAX";
    public static final transient String LAX_MAIN_CLASS = "lax.nl.java.launcher.main.class";
    public static final transient String LAX_MAIN_CLASS_COMMENT = "main class of LaunchAnywhere's java launcher -- do not adjust";
    public static final transient String LAX_WIN32_LAUNCH_32_BIT_JVM = "lax.nl.win32.java.launcher.platform";
    public static final transient String LAX_WIN32_LAUNCH_32_BIT_JVM_COMMENT = "Set this variable to following values for launching on a 64 bit machine.\n0, to Prefer 64bit JVM, if not available use 32 bit JVM\n1, to Prefer 32bit JVM, if not available use 64 bit JVM\n2, to Prefer 64bit JVM, if not available exit with error\n3, to Prefer 32bit JVM, if not available exit with error";
    public static final String laxMainMethod = "main";
    public static final transient String LAX_MAIN_METHOD = "lax.nl.java.launcher.main.method";
    public static final transient String LAX_MAIN_METHOD_COMMENT = "main method of LaunchAnywhere's java launcher -- do not adjust";
    public static final String defaultIACP = "$IA_CLASSPATH$";
    public static final transient String CLASS_PATH = "lax.class.path";
    public static final transient String CLASS_PATH_COMMENT = "the Java classpath necessary to run this application" + lineSeparator
            + "Can be separated by colons (Mac OS/Unix) or semicolons (Windows)";
    public static final transient String CURRENT_VM = "lax.nl.current.vm";
    public static final transient String CURRENT_VM_COMMENT = "the VM to use for the next launch";
    public static final String stdinRedirect = "";
    public static final String stdinRedirectConsole = "console";
    public static final transient String STDIN_REDIRECT = "lax.stdin.redirect";
    public static final transient String STDIN_REDIRECT_COMMENT = "leave blank for no input, \"console\" to read from the console window," + lineSeparator
            + "and any path to a file to read from that file";
    public static final String laxFileDescription = "";
    public static final transient String LAX_FILE_DESCRIPTION = "lax.file.description";
    public static final transient String LAX_FILE_DESCRIPTION_COMMENT = "The description of the LaunchAnywhere that created this properties file";
    public static final String laxProductName = "";
    public static final transient String LAX_PRODUCT_NAME = "lax.product.name";
    public static final transient String LAX_PRODUCT_NAME_COMMENT = "The product name of the LaunchAnywhere that created this properties file";
    public static final String laxProductVersion = "";
    public static final transient String LAX_PRODUCT_VERSION = "lax.product.version";
    public static final transient String LAX_PRODUCT_VERSION_COMMENT = "The product version of the LaunchAnywhere that created this properties file";
    public static final String laxCopyright = "";
    public static final transient String LAX_COPYRIGHT = "lax.copyright";
    public static final transient String LAX_COPYRIGHT_COMMENT = "The copyright of the LaunchAnywhere that created this properties file";
    public static final String laxCompanyName = "";
    public static final transient String LAX_COMPANY_NAME = "lax.company.name";
    public static final transient String LAX_COMPANY_NAME_COMMENT = "The company name of LaunchAnywhere that created this properties file";
    public static final String stdoutRedirect = "";
    public static final String stdoutRedirectConsole = "console";
    public static final transient String STDOUT_REDIRECT = "lax.stdout.redirect";
    public static final transient String STDOUT_REDIRECT_COMMENT = "leave blank for no output, \"console\" to send to a console window," + lineSeparator
            + "and any path to a file to save to the file";
    public static final String stderrRedirect = "";
    public static final String stderrRedirectConsole = "console";
    public static final transient String STDERR_REDIRECT = "lax.stderr.redirect";
    public static final transient String STDERR_REDIRECT_COMMENT = STDOUT_REDIRECT_COMMENT;

    public static final int USE_RUNTIME_VM      = 0;
    public static final int USE_SEARCHED_VM     = 1;
    public static final int USE_NO_SPECIFIC_VM  = 2;
    public static final int USE_USER_CHOSEN_VM  = 3;

    public int launcherVMBehavior = USE_USER_CHOSEN_VM;

    public static final String vmList = "11.0+";
    public static final transient String VALID_VM_LIST = "lax.nl.valid.vm.list";
    public static final transient String VALID_VM_LIST_COMMENT = "Defines which VMs are valid for your project." + lineSeparator
            + "If the built-in launcher cannot find the current vm," + lineSeparator + "it will search for ones in this list";
    public static final String defaultMINMSJVERS = "2750";
    public static final transient String MINMSJVERS = "lax.nl.win32.microsoftvm.min.version";
    public static final transient String MINMSJVERS_COMMENT = "The minimum version of Microsoft's VM this application will run against";
    public static final transient String COMPILER = "lax.nl.java.compiler";
    public static final transient String VERIFIER = "lax.nl.java.option.check.source";

    private Object propertyMap = Collections.synchronizedMap(new LinkedHashMap());

    public static final transient String PROP_FILE_EXTENTION = ".lax";
    public static transient String laxJarSourceName = "lax.jar";
    public static transient String laxJarZipName = "makeExecutable/lax.jar";
    public static transient String laPathString = "launchanywheres";
    public static transient String nativetoolsPathString = "nativetools";
    public static transient String macWrapperSourceName = "laxmrj.bin";
    public static transient String macWrapperZipName = "makeExecutable/laxmrj.bin";
    public static transient String anyUNIXWrapperSourceName = "laxunix.sh";
    public static transient String anyUNIXWrapperZipName = "makeExecutable/laxunix.sh";

    public static final transient String MACOS_CREATOR = "lax.nl.macos.creator";
    public static final transient String MACOS_CREATOR_DEFAULT = "0Gla";
    public static final transient String MACOS_CREATOR_COMMENT = "MacOS creator code for this LaunchAnywhere." + lineSeparator
            + "Changing this will have no effect on your launcher after it hea beean created for the first time.";
    public static final transient String MACOSX_DO_NOT_EDIT = "Do not edit this property on Mac OS X" + lineSeparator + "See: ";
    public static final transient String MACOSX_GC_ASYNC = "com.apple.mrj.application.gc.async";
    public static final transient String MACOSX_GC_ASYNC_COMMENT = "specifying \"true\" is the same as the \"java -noasyncgc\" command" + lineSeparator
            + "line option";
    public static final transient String MACOSX_STDERR = "com.apple.mrj.application.stderr";
    public static final transient String MACOSX_STDERR_COMMENT = "specify \"/dev/null\" for no output, \"$SYSTEM\" to send output to Console.app," + lineSeparator
            + "\"$CONSOLE\" to send output to a Java console window, or any path to a file" + lineSeparator
            + "to save to that file";
    public static final transient String MACOSX_STDERR_APPEND = "com.apple.mrj.application.stderr.append";
    public static final transient String MACOSX_STDERR_APPEND_COMMENT = "specifying \"true\" will append to the stderr output file." + lineSeparator
            + "Only useful when stderr is to a file";
    public static final transient String MACOSX_STDOUT_APPEND = "com.apple.mrj.application.stdout.append";
    public static final transient String MACOSX_STDOUT_APPEND_COMMENT = "specifying \"true\" will append to the stdout output file." + lineSeparator
            + "Only useful when stdout is to a file";
    public static final transient String MACOSX_STDIN = "com.apple.mrj.application.stdin";
    public static final transient String MACOSX_STDIN_COMMENT = "specify \"/dev/null\" for no input," + lineSeparator
            + "or any path to a file to read stdin from that file";
    public static final transient String MACOSX_VERIFY = "com.apple.mrj.application.verify";
    public static final transient String MACOSX_VERIFY_COMMENT = "the same as the \"java -verifyXXXX\" command line option." + lineSeparator
            + "Legal values include \"remote,\" \"none,\" and \"all.\"";
    public static final transient String MACOSX_CLASSLOADING_VERBOSE = "com.apple.mrj.application.classloading.verbose";
    public static final transient String MACOSX_CLASSLOADING_VERBOSE_COMMENT = "specifying \"true\" is the same as the \"java -verbose\" command" + lineSeparator
            + "line option";
    public static final transient String MACOSX_GC_MIN = "com.apple.mrj.application.gc.min";
    public static final transient String MACOSX_GC_MIN_COMMENT = "the same as the \"java -Xms\" command line option.";
    public static final transient String MACOSX_STDOUT_UNICODE = "com.apple.mrj.application.stdout.unicode";
    public static final transient String MACOSX_STDOUT_UNICODE_COMMENT = "specifying \"true\" will save stdout output as unicode." + lineSeparator
            + "Only useful when stdout is to a file";
    public static final transient String MACOSX_STDERR_UNICODE = "com.apple.mrj.application.stderr.unicode";
    public static final transient String MACOSX_STDERR_UNICODE_COMMENT = "specifying \"true\" will save stderr output as unicode." + lineSeparator
            + "Only useful when stderr is to a file";
    public static final transient String MACOSX_GC_MAX = "com.apple.mrj.application.gc.max";
    public static final transient String MACOSX_GC_MAX_COMMENT = "the same as the \"java -Xmx\" command line option.";
    public static final transient String MACOSX_STDOUT = "com.apple.mrj.application.stdout";
    public static final transient String MACOSX_STDOUT_COMMENT = MACOSX_STDERR_COMMENT;
    public static final transient String MACOSX_STDERR_CREATOR = "com.apple.mrj.application.stderr.file.creator";
    public static final transient String MACOSX_STDERR_CREATOR_COMMENT = "default creator code for files created when stderr is redirected to a file."
            + lineSeparator + "Only useful when stderr is to a file.";
    public static final transient String MACOSX_BUILD_VERSION = "com.apple.mrj.application.build.version";
    public static final transient String MACOSX_BUILD_VERSION_COMMENT = "MRJAppBuilder build version to which this LaunchAnywhere corresponds";
    public static final transient String MACOSX_PARAMETERS = "com.apple.mrj.application.parameters";
    public static final transient String MACOSX_PARAMETERS_COMMENT = MACOSX_DO_NOT_EDIT + "lax.command.line.args";
    public static final transient String MACOSX_PROFILING = "com.apple.mrj.application.profiling";
    public static final transient String MACOSX_PROFILING_COMMENT = "specifying \"true\" is the same as the \"java -prof\" command" + lineSeparator + "line option";
    public static final transient String MACOSX_STDOUT_CREATOR = "com.apple.mrj.application.stdout.file.creator";
    public static final transient String MACOSX_STDOUT_CREATOR_COMMENT = "default creator code for files created when stdout is redirected to a file."
            + lineSeparator + "Only useful when stdout is to a file.";
    public static final transient String MACOSX_GROWBOX_INTRUDES = "com.apple.mrj.application.growbox.intrudes";
    public static final transient String MACOSX_GROWBOX_INTRUDES_COMMENT = "specifies how the growbox appears in growable windows with" + lineSeparator
            + "no scrollbars.";
    public static final transient String MACOSX_JITC_DISABLE = "com.apple.mrj.application.jitc.disable";
    public static final transient String MACOSX_JITC_DISABLE_COMMENT = "specifying \"true\" will disable the Java VM's Just-In-Time compiler";
    public static final transient String MACOSX_CLASSPATH = "com.apple.mrj.application.classpath";
    public static final transient String MACOSX_MAIN = "com.apple.mrj.application.main";

    public transient String genericWrapperPath;
    private BindingWin32 executableIcon;
    private ZipFile zipFile = null;
    public transient String classpath;
    public transient String fileSep = System.getProperty("file.separator");
    public transient boolean useCustomInstallFrame = false;
    private Vector tempFiles = new Vector();

    public static transient long guiLauncherSize = -1L;
    public static transient long consoleLauncherSize = -1L;

    static {
        ClassInfoManager.register(MakeExecutable.class, DESCRIPTION, "com/zerog/ia/designer/images/createExeAction.png");
    }

    public static String[] getSerializableProperties() {
        String[] props = {
            "unixPermissions",
            "overrideUnixPermissions",
            "guiLauncher",
            "propertyList",
            "shouldUninstall",
            "rollbackEnabledCancel",
            "rollbackEnabledError",
            "destinationName",
            "executableIcon",
            "mainClass",
            "execLevel",
            "launcherVMBehavior",
            "ruleExpression",
            "launcherId"
        };
        return props;
    }

    @Override
    public int getUninstallSequenceNum(){
        return 6500;
    }

    @Override
    public String getUninstallDisplayName(String uz){
        String fp = getUninstallFilePath(uz);
        if(fp != null) {
            return (new FlexeraFile(fp)).getName();
        }
        return "";
    }

    @Override
    public String getUninstallFilePath(String uz){
        return uz;
    }

    @Override
    public String[] uninstall(String uz){
        Vector bList = new Vector();
        IAStatus uninstallStatus = new IAStatus(this, IAStatus.INFO);
        uninstallStatus.setActionDescription(
            TextUtil.padRight(IAResourceBundle.getValue("Installer.installLog.makeExecutable.description.remove"),26) +
            uz
        );
        File f = new File(uz);
        String[] backupFiles = new String[]{};

        if(f.exists() && !deleteFile(uz)){
            backupFiles = new String[]{ uz };
            uninstallStatus.appendStatus(IAStatus.ERROR);
        }

        if (ZGUtil.WIN32 && !ZGUtil.getRunningPure()) {
            Uninstaller.getInstance().getLauncherWrappers().add(uz);
        }

        File laxJar = new File(f.getParent(), "lax.jar");
        if(laxJar.exists() && !deleteFile(laxJar.getAbsolutePath())){
            backupFiles = backupFiles.length == 0 ? new String[]{ laxJar.getAbsolutePath() } : new String[]{ uz, laxJar.getAbsolutePath() };
            uninstallStatus.appendStatus(IAStatus.ERROR);
        }
        IAStatusLog.getInstance().createLogDir();
        IAStatusLog.getInstance().addStatus(uninstallStatus);
        return backupFiles;
    }

    @Override
    public int getUninstallSortType(){
        return 0;
    }

    @Override
    public FlexeraSortComparison createSortComparisonObject(){ return null; }

    /** Removing a launcher and its lax.jar takes no measurable time. */
    @Override
    public long getEstimatedTimeToUninstall(String uz) {
        return 0L;
    }

    public MakeExecutable() {
        super();

        setDestinationName(DEFAULT_NAME);
    }

    public void addEntry(UninstallRecorder.Record record) {
        addLogEntry(record);
    }

    /** Records the launcher itself: the uninstaller runs the action's uninstall(path) on it. */
    public void addEntry(MakeExecutable launcher) {
        addLogEntry(new LauncherRecord(launcher));
    }

    /**
     * The uninstall record of a launcher (a file the uninstaller's file step removes): it keeps the
     * action's class and the launcher's path, and removing it runs uninstall(path) of a new action
     * of that class, which also removes the launcher's lax.jar.
     */
    private static class LauncherRecord extends CreatedFileRecord {
        private static final long serialVersionUID = 1L;
        private final String serviceClassName;

        LauncherRecord(MakeExecutable launcher) {
            super(launcher.getInstallComponent(), new File(launcher.getDestinationPath(), launcher.getDestinationName()).getAbsolutePath(),
                launcher.getShouldUninstall(), launcher.getRollbackEnabledCancel(), launcher.getRollbackEnabledError());
            this.serviceClassName = launcher.getClass().getName();
        }

        @Override
        public boolean remove() {
            try {
                UninstallService service = (UninstallService) Class.forName(serviceClassName).getDeclaredConstructor().newInstance();
                String[] left = service.uninstall(getPath());
                return left == null || left.length == 0;
            } catch (Exception e) {
                FlexeraLog.logError("could not remove " + getPath() + ": " + e);
                return false;
            }
        }
    }

    /** Deletes the file; true when it is gone. */
    protected boolean deleteFile(String path) {
        File file = new File(path);
        return !file.exists() || file.delete();
    }

    /** Where the action's resources come from: the installer's media. */
    public MakeExecutable getFileActionContext() {
        return this;
    }

    /** The resource of that name on the media; an empty one (size 0) when the installer has none. */
    public FileActionResource getFileActionResource(String name) {
        try {
            return ZGExternalMediaLoader.getInstance().getResource(name);
        } catch (IOException e) {
            StreamActionResource none = new StreamActionResource(new java.io.ByteArrayInputStream(new byte[0]));
            none.setName(name);
            return none;
        }
    }

    /** Gives the file the modification time; a negative time leaves it as it is. */
    protected void setFileModificationTimestamp(File file, long time) {
        if (time >= 0 && file != null && file.exists()) {
            file.setLastModified(time);
        }
    }

    protected void setFileModificationTimestamp(String path, long time) {
        setFileModificationTimestamp(new File(path), time);
    }

    /** The text log lines of this action start with. */
    public String getLogContext() {
        return getClass().getName() + " (" + getDestinationName() + ")";
    }

    /** The designer icon registered for this action's class. */
    public Image getClassIcon() {
        String[] info = (String[]) ClassInfoManager.getClassInfoTable().get(getClass());
        return info == null || info.length < 2 || info[1] == null ? null : GfxUtil.loadIcon(info[1]);
    }

    /** The launcher's file name with its variables substituted. */
    public String getVisualNameSelf2() {
        return variableManager.substitute(getDestinationName());
    }

    @Override
    public void setVisualParent(InstallPiece newParent) {
        super.setVisualParent(newParent);
        if (Beans.isDesignTime()) {
            addDesignTimeProperties();
        }
    }

    private Vector defaultPropertyNames() {
        Vector propNames = new Vector();

        propNames.addElement(MAIN_METHOD);
        propNames.addElement(USER_DIR);
        propNames.addElement(INSTALL_DIRECTORY);
        propNames.addElement(CMD_LINE_ARGS);
        propNames.addElement(STDOUT_REDIRECT);
        propNames.addElement(STDERR_REDIRECT);
        propNames.addElement(VALID_VM_LIST);
        propNames.addElement(CLASS_PATH);
        propNames.addElement(VERSION);
        propNames.addElement(MINMSJVERS);

        return propNames;
    }

    public void addDesignTimeProperties() {
        getInstaller();
        if (getPropertyValue(MAIN_METHOD) == null) {
            setPropertyList(
                new LAXPropertyData(
                    MAIN_METHOD,
                    mainMethod,
                    MAIN_METHOD_COMMENT
                )
            );
        }
        if (getPropertyValue(USER_DIR) == null) {
            setPropertyList(
                new LAXPropertyData(
                    USER_DIR,
                    defaultUserDir,
                    USER_DIR_COMMENT
                )
            );
        }
        if (getPropertyValue(INSTALL_DIRECTORY) == null) {
            setPropertyList(
                new LAXPropertyData(
                    INSTALL_DIRECTORY,
                    "$USER_INSTALL_DIR$",
                    INSTALL_DIRECTORY_COMMENT
                )
            );
        }
        if (getPropertyValue(CMD_LINE_ARGS) == null) {
            setPropertyList(
                new LAXPropertyData(
                    CMD_LINE_ARGS,
                    cmdLineDefault,
                    CMD_LINE_ARGS_COMMENT
                )
            );
        }
        if (getPropertyValue(STDIN_REDIRECT) == null) {
            if (getGuiLauncher()) {
                setPropertyList(
                    new LAXPropertyData(
                        STDIN_REDIRECT,
                        stdinRedirect,
                        STDIN_REDIRECT_COMMENT
                    )
                );
            } else {
                setPropertyList(
                    new LAXPropertyData(
                        STDIN_REDIRECT,
                        stdinRedirectConsole,
                        STDIN_REDIRECT_COMMENT
                    )
                );
            }
        }
        if (getPropertyValue(STDOUT_REDIRECT) == null) {
            if (getGuiLauncher()) {
                setPropertyList(
                    new LAXPropertyData(
                        STDOUT_REDIRECT,
                        stdoutRedirect,
                        STDOUT_REDIRECT_COMMENT
                    )
                );
            } else {
                setPropertyList(
                    new LAXPropertyData(
                        STDOUT_REDIRECT,
                        stdoutRedirectConsole,
                        STDOUT_REDIRECT_COMMENT
                    )
                );
            }
        }
        if (getPropertyValue(STDERR_REDIRECT) == null) {
            if (getGuiLauncher()) {
                setPropertyList(
                    new LAXPropertyData(
                        STDERR_REDIRECT,
                        stderrRedirect,
                        STDERR_REDIRECT_COMMENT
                    )
                );
            } else {
                setPropertyList(
                    new LAXPropertyData(
                        STDERR_REDIRECT,
                        stderrRedirectConsole,
                        STDERR_REDIRECT_COMMENT
                    )
                );
            }
        }
        if (getPropertyValue(VALID_VM_LIST) == null) {
            setPropertyList(
                new LAXPropertyData(
                    VALID_VM_LIST,
                    vmList,
                    VALID_VM_LIST_COMMENT
                )
            );
        }
        if (getPropertyValue(LAX_WIN32_LAUNCH_32_BIT_JVM) == null) {
            String val = Integer.toString(getInstaller().getLauncher64BitLaunchSetting());
            setPropertyList(
                new LAXPropertyData(
                    LAX_WIN32_LAUNCH_32_BIT_JVM,
                    val,
                    LAX_WIN32_LAUNCH_32_BIT_JVM_COMMENT
                )
            );
        }
        if (getPropertyValue(CLASS_PATH) == null) {
            setPropertyList(
                new LAXPropertyData(
                    CLASS_PATH,
                    defaultIACP,
                    CLASS_PATH_COMMENT
                )
            );
        }
        if (getPropertyValue(VERSION) == null) {
            setPropertyList(
                new LAXPropertyData(
                    VERSION,
                    version,
                    VERSION_COMMENT
                )
            );
        }
        if (getPropertyValue(MINMSJVERS) == null) {
            setPropertyList(
                new LAXPropertyData(
                    MINMSJVERS,
                    defaultMINMSJVERS,
                    MINMSJVERS_COMMENT
                )
            );
        }
        //Adding file description,product name,product version,copyright and company name
        if (getPropertyValue(LAX_FILE_DESCRIPTION) == null) {
            setPropertyList(
                new LAXPropertyData(
                    LAX_FILE_DESCRIPTION,
                    laxFileDescription,
                    LAX_FILE_DESCRIPTION_COMMENT
                )
            );
        }

        if (getPropertyValue(LAX_PRODUCT_NAME) == null) {
            setPropertyList(
                new LAXPropertyData(
                    LAX_PRODUCT_NAME,
                    laxProductName,
                    LAX_PRODUCT_NAME_COMMENT
                )
            );
        }

        if (getPropertyValue(LAX_PRODUCT_VERSION) == null) {
            setPropertyList(
                new LAXPropertyData(
                    LAX_PRODUCT_VERSION,
                    laxProductVersion,
                    LAX_PRODUCT_VERSION_COMMENT
                )
            );
        }

        if (getPropertyValue(LAX_COPYRIGHT) == null) {
            setPropertyList(
                new LAXPropertyData(
                    LAX_COPYRIGHT,
                    laxCopyright,
                    LAX_COPYRIGHT_COMMENT
                )
            );
        }

        if (getPropertyValue(LAX_COMPANY_NAME) == null) {
            setPropertyList(
                new LAXPropertyData(
                    LAX_COMPANY_NAME,
                    laxCompanyName,
                    LAX_COMPANY_NAME_COMMENT
                )
            );
        }
        if (getPropertyValue(LAX_HDPI_SYSTEM_SCALE) == null) {
            setPropertyList(
                new LAXPropertyData(
                    LAX_HDPI_SYSTEM_SCALE,
                    "false",
                    LAX_HDPI_SYSTEM_SCALE_COMMENT
                )
            );
        }
    }

    public void addInstallProperties(IAStatus logStatus) {
        getInstaller();
        if (getPropertyValue(APP_NAME) == null) {
            setPropertyList(
                new LAXPropertyData(
                    APP_NAME,
                    this.getDestinationName(),
                    APP_NAME_COMMENT
                )
            );
        }
        if (getPropertyValue(LAX_MAIN_CLASS) == null) {
            setPropertyList(
                new LAXPropertyData(
                    LAX_MAIN_CLASS,
                    laxMainClass,
                    LAX_MAIN_CLASS_COMMENT
                )
            );
        }
        if (getPropertyValue(LAX_MAIN_METHOD) == null) {
            setPropertyList(
                new LAXPropertyData(
                    LAX_MAIN_METHOD,
                    laxMainMethod,
                    LAX_MAIN_METHOD_COMMENT
                )
            );
        }
        if (getPropertyValue(NATIVE_LAUNCHER_INSTALL_DIRECTORY) == null) {
            setPropertyList(
                new LAXPropertyData(
                    NATIVE_LAUNCHER_INSTALL_DIRECTORY,
                    getDestinationPath(),
                    NATIVE_LAUNCHER_INSTALL_DIRECTORY_COMMENT
                )
            );
        }

        String val = System.getProperty(LAX_HDPI_SYSTEM_SCALE);
        if (getPropertyValue(LAX_HDPI_SYSTEM_SCALE) == null) {
            setPropertyList(
                new LAXPropertyData(
                    LAX_HDPI_SYSTEM_SCALE,
                    val,
                    LAX_HDPI_SYSTEM_SCALE_COMMENT
                )
            );
        }
        String runningInSecureMode = (getInstaller().isSecurityEnabled() ? "true" : "false");
        boolean isSameSecurityStatus = runningInSecureMode.equals(this.getPropertyValue(LAX_SECURITY_CHECK));
        if ((getPropertyValue(LAX_SECURITY_CHECK) == null) || !isSameSecurityStatus) {
            setPropertyList(
                new LAXPropertyData(
                    LAX_SECURITY_CHECK,
                    runningInSecureMode,
                    ""
                )
            );
        }
        if (getPropertyValue(MACOS_CREATOR) == null) {
            // Derive a printable two character creator suffix from the application name hash.
            int hash = this.getPropertyValue(APP_NAME).hashCode();
            char first = (char) ((hash & 0xffff) % 95 + 32);
            char second = (char) ((hash >>> 16) % 95 + 32);

            setPropertyList(
                new LAXPropertyData(
                    MACOS_CREATOR,
                    "0G" + second + first,
                    MACOS_CREATOR_COMMENT
                )
            );
        }
        setPropertyList(
            new LAXPropertyData(
                VERSION,
                version,
                VERSION_COMMENT
            )
        );
        String vm;
        try {
            vm = resolveCurrentVM();
        } catch (Exception vmEx) {
            vm = "";
            logStatus.appendStatus(
                vmEx.getMessage(),
                IAStatus.WARNING
            );
        }

        if (getInstaller().getIsMergeModule() && !installBundleVMForMergeModule()) {
            vm = System.getProperty(LAX_PARENT_VM);
        }
        setPropertyList(
            new LAXPropertyData(
                CURRENT_VM,
                vm,
                CURRENT_VM_COMMENT
            )
        );
    }

    /**
     * This method finds the VM to be used based on the Launcher behavior and returns path of selected VM.
     * If no vm is found then it returns an empty string.
     * @return vm
     * @throws Exception - if the runtime VM or the searched VM is not available.
     */
    public String resolveCurrentVM() throws Exception {
        String vm = getPropertyValue(CURRENT_VM);

        if (vm != null) {
            // Substitute any variables found in the user defined VM.
            return variableManager.substitute(vm);
        }

        int launcherBehavior = getLauncherVMBehavior();
        switch (launcherBehavior) {
            case USE_RUNTIME_VM :
                vm = getInstaller().getVMUsedByInstaller();
                if (vm == null) {
                    throw new Exception(CANNOT_USE_BUNDLE_VM_WARNING);
                }
                break;
            case USE_SEARCHED_VM :
                vm = getInstaller().getVMSelectedBySearchMechanism();
                if (vm == null) {
                    throw new Exception(VM_NOT_FOUND_WARNING);
                }
                break;
            case USE_NO_SPECIFIC_VM :
                vm = null;
                break;
            case USE_USER_CHOSEN_VM :
                vm = getInstaller().getVMSelectedByInstallerOrUser();
                break;
            default:
                vm = null;
                break;
        }
        if(vm == null){
            vm = "";
        }
        return relativizeToDestination(vm);
    }

    private String relativizeToDestination(String vm) {
        String destPath = this.getDestinationPath();
        String currentInstallDir = getInstaller().getInstallDir().toString();
        if(!currentInstallDir.endsWith(ZGUtil.FILE_SEPARATOR_AS_STRING)){
            currentInstallDir = currentInstallDir + ZGUtil.FILE_SEPARATOR_AS_STRING;
        }

        if (destPath.startsWith(currentInstallDir)) {
            if (vm.startsWith(currentInstallDir)) {
                return (new FlexeraFile(vm)).getRelativePath(destPath);
            }
        }

        return vm;
    }

    public void setPropertyList(Object propList) {
        int defaultPropsFound = 0;
        Vector defaultPropertyNames = defaultPropertyNames();
        Map properties = getLocalPropertyList();

        if (propList instanceof Vector) {
            int size = 0;
            Vector givenProps = ((Vector)propList);
            size = givenProps.size();
            if ((size != 0) && (!((givenProps.elementAt(0)) instanceof LAXPropertyData))) {
                // Convert plain PropertyData entries to LAXPropertyData.
                Vector newProps = new Vector(size);
                for (int x = 0; x < size; x++) {
                    PropertyData old = (PropertyData)(givenProps.elementAt(x));
                    LAXPropertyData newPD = new LAXPropertyData();
                    newPD.setPropertyName(old.getPropertyName());
                    newPD.setPropertyValue(old.getPropertyValue());
                    newPD.setPropertyComment(old.getPropertyComment());
                    newProps.addElement(newPD);
                }
                givenProps = newProps;
                newProps = null;
            }
            propertyMap = Collections.synchronizedMap(new LinkedHashMap());
            for (Enumeration e = givenProps.elements(); e.hasMoreElements(); ) {
                setPropertyList(e.nextElement());
            }
            for (int i=0;i<givenProps.size();i++) {
                LAXPropertyData pd = (LAXPropertyData)(givenProps.elementAt(i));
                if (defaultPropertyNames.contains(pd.getPropertyName())) {
                    defaultPropsFound++;
                }
                properties.put(pd.getPropertyName(), pd);
            }
            if (defaultPropsFound != defaultPropertyNames.size()) {
                addDesignTimeProperties();
            }
        } else {
            if (propList instanceof LAXPropertyData) {
                LAXPropertyData pd = (LAXPropertyData)propList;
                properties.put(pd.getPropertyName(), pd);
            }
        }
    }

    public Object getPropertyList() {
        Map propMap = getLocalPropertyList();
        Vector propList = new Vector();
        synchronized(propMap) {
            for (LAXPropertyData pd : (Collection<LAXPropertyData>) propMap.values()) {
                propList.addElement(pd);
            }
        }
        return propList;
    }

    public Map getLocalPropertyList() {
        if (propertyMap == null) {
            propertyMap = Collections.synchronizedMap(new LinkedHashMap());
        }
        return (Map)propertyMap;
    }

    @Override
    public void updatePieceSelf(){
        setTotalSize(1024*300);
    }

    @Override
    public void setReferenceState(int state) {
        super.setReferenceState(state);
        Map propMap = getLocalPropertyList();
        synchronized(propMap) {
            for (ScriptObject pd : (Collection<ScriptObject>) propMap.values()) {
                if (state == 0) {
                    pd.resetReferenceID();
                } else {
                    pd.releaseReferenceID();
                }
            }
        }
        if (executableIcon != null) {
            if (state == 0) {
                executableIcon.resetReferenceID();
            } else {
                executableIcon.releaseReferenceID();
            }
        }
    }

    @Override
    public void executeZipTo(ZGBuildOutputStream out, Hashtable platformsToLaunchers){
        BuildConfiguration buildConfig = InstallerBuilder.getBuildConfiguration();
        BuildSettings specs = installer.getBuildSettings();
        String fileSeparator = System.getProperty("file.separator");
        String makeExeDir32 = ZGUtil.getResourceDirectory().getAbsolutePath()+fileSeparator+laPathString+fileSeparator+windowsPlatform + fileSeparator;
        String makeExeDir64 = ZGUtil.getResourceDirectory().getAbsolutePath()+fileSeparator+laPathString+fileSeparator+windows64Platform + fileSeparator;

        boolean has32 = false;
        boolean has64 = false;
        boolean hasWindows32BuildTarget = false;
        boolean hasWindows64BuildTarget = false;

        if (platformsToLaunchers == null) {
            has32 = isBuildingWindowsInstallers() || isMergeModuleOnly(buildConfig);
            has64 = isBuildingWindows64Installers() || isMergeModuleOnly(buildConfig);
        } else {
            has32 = (platformsToLaunchers.get("Windows") != null);
            has64 = has32;
        }

        if (buildConfig.getEnabledBuildTargets(BuildTarget.WINDOWS_BUILD_PLATFORM).length > 0) {
            hasWindows32BuildTarget = true;
        }

        if (buildConfig.getEnabledBuildTargets(BuildTarget.WINDOWS_PURE_64BIT_BUILD_PLATFORM).length > 0) {
            hasWindows64BuildTarget = true;
        }

        has32 = has32 && hasWindows32BuildTarget;
        has64 = has64 && hasWindows64BuildTarget;

        if (has32) {
            addWindowsLauncher(out, makeExeDir32, specs.getUseWindowsConsoleLauncher(), false);
        }
        if (has64) {
            addWindowsLauncher(out, makeExeDir64, specs.getUseWindows64ConsoleLauncher(), true);
        }
    }

    public void addWindowsLauncher(ZGBuildOutputStream out, String launcherDir, boolean useConsole, boolean use64Bit){
        String makeExeBaseDir = null;
        String fileToZip = null;
        String zipName = null;

        if (use64Bit) {
            makeExeBaseDir = WINDOWS64_MAKEEXECUTABLE_DIR;
        } else {
            makeExeBaseDir = WINDOWS_MAKEEXECUTABLE_DIR;
        }
        launcherIdPrefix = (getLauncherId().length()==0)?"":(getLauncherId() + launcherIdSeparator);
        makeExeBaseDir = makeExeBaseDir + launcherIdPrefix;

        if (getGuiLauncher()) {
            switch (getExecLevel()) {
                case EXEC_LEVEL_AS_INVOKER:
                    fileToZip = launcherDir + WINDOWS_INVOKER_GUI_LAUNCHER_WRAPPER_FILE;
                    zipName = makeExeBaseDir + WINDOWS_INVOKER_GUI_LAUNCHER_WRAPPER_FILE;
                    break;
                case EXEC_LEVEL_HIGHEST_AVAILABLE:
                    fileToZip = launcherDir + WINDOWS_HIGHEST_GUI_LAUNCHER_WRAPPER_FILE;
                    zipName = makeExeBaseDir + WINDOWS_HIGHEST_GUI_LAUNCHER_WRAPPER_FILE;
                    break;
                case EXEC_LEVEL_ADMINISTRATOR:
                    fileToZip = launcherDir + WINDOWS_ADMIN_GUI_LAUNCHER_WRAPPER_FILE;
                    zipName = makeExeBaseDir + WINDOWS_ADMIN_GUI_LAUNCHER_WRAPPER_FILE;
                    break;
                default:
                    break;
            }
        } else {
            switch (getExecLevel()) {
                case EXEC_LEVEL_AS_INVOKER:
                    fileToZip = launcherDir + WINDOWS_INVOKER_CONSOLE_LAUNCHER_WRAPPER_FILE;
                    zipName = makeExeBaseDir + WINDOWS_INVOKER_CONSOLE_LAUNCHER_WRAPPER_FILE;
                    break;
                case EXEC_LEVEL_HIGHEST_AVAILABLE:
                    fileToZip = launcherDir + WINDOWS_HIGHEST_CONSOLE_LAUNCHER_WRAPPER_FILE;
                    zipName = makeExeBaseDir + WINDOWS_HIGHEST_CONSOLE_LAUNCHER_WRAPPER_FILE;
                    break;
                case EXEC_LEVEL_ADMINISTRATOR:
                    fileToZip = launcherDir + WINDOWS_ADMIN_CONSOLE_LAUNCHER_WRAPPER_FILE;
                    zipName = makeExeBaseDir + WINDOWS_ADMIN_CONSOLE_LAUNCHER_WRAPPER_FILE;
                    break;
                default:
                    break;
            }
        }

        String tempFileFullPath = InstallerBuilder.buildTempDirectory.getAbsolutePath() + File.separator + launcherIdPrefix + (new File(fileToZip)).getName();

        WindowsCodeSign winSign = getInstaller().getWinCodeSign();
        WindowsCustomSign winCustomSign = getInstaller().getWinCustomSign();
        int signSelect = winCustomSign.getSignSelect();

        if (winSign.getCertificationFileLoc().trim().equals(null) || winSign.getCertificationFileLoc().trim().equals("") || ( ( winSign.getSigningFromCertStore() == false ) && ( winSign.getPassword().trim().equals(null) || winSign.getPassword().trim().equals("") ) ) || signSelect != 0 ) {
            if (signSelect == 1 && !winCustomSign.getExtool().trim().equals(null) && !winCustomSign.getExtool().trim().equals("")) {
                // Sign with external tool
                try{
                    CopyFile.copyFile(new FlexeraFile(fileToZip), tempFileFullPath);
                }catch(FileCopyException e){
                    BuildLog.getInstance().addOtherError("Could not copy windows launcher to temp directory",false);
                }

                fileToZip = tempFileFullPath;
                setLauncherAttributes(fileToZip);
                if (ZGUtil.WIN32){
                    changeLauncherIcon(fileToZip);
                    String extTool = winCustomSign.getExtool();
                    String extArg = winCustomSign.getExtarg();
                    int signExitCode = WindowsCodeSignUtil.signExecutableAndLaunchersWithExternalTool(fileToZip,extTool,winCustomSign,installer,extArg);
                    if (signExitCode != 0) {
                        System.err.println(IAResourceBundle.getValue("Designer.Customizer.consoleWarning") + ": Windows Launcher " + IAResourceBundle.getValue("Designer.Build.BuildInstaller.swtag.codeSignFailure") + " : " + IAResourceBundle.getValue(WindowsCodeSignUtil.getErrorDescKey (signExitCode)) + ", Error Code : " + WindowsCodeSignUtil.getHexcode ());
                    }
                }
            } else {
                try{
                    CopyFile.copyFile(new FlexeraFile(fileToZip), tempFileFullPath);
                    if (ZGUtil.WIN32){
                        changeLauncherIcon(tempFileFullPath);
                    }
                }catch(FileCopyException e){
                    BuildLog.getInstance().addOtherError("Could not copy windows launcher to temp directory", false);
                }
                fileToZip = tempFileFullPath;
                setLauncherAttributes(fileToZip);
            }
        } else {
            String iAWinDigiSign = ZGUtil.getResourceDirectory().getAbsolutePath()+sep+nativetoolsPathString+sep+windowsPlatform+sep+"IAWinDigiSign.exe";
            try{
                CopyFile.copyFile(new FlexeraFile(fileToZip), tempFileFullPath);
            }catch(FileCopyException e){
                BuildLog.getInstance().addOtherError("Could not copy windows launcher to temp directory",false);
            }
            fileToZip = tempFileFullPath;

            setLauncherAttributes(fileToZip);
            if (ZGUtil.WIN32){
                changeLauncherIcon(fileToZip);
                int signExitCode = WindowsCodeSignUtil.signExecutableAndLaunchers(fileToZip,iAWinDigiSign,winSign,installer);
                if (signExitCode != 0) {
                    System.err.println(IAResourceBundle.getValue("Designer.Customizer.consoleWarning") + ": Windows Launcher " + IAResourceBundle.getValue("Designer.Build.BuildInstaller.swtag.codeSignFailure") + " : " + IAResourceBundle.getValue(WindowsCodeSignUtil.getErrorDescKey (signExitCode)));
                }
            }
        }

        if ( zipName == null || fileToZip == null) {
            return;
        }
        try {
            out.addFile(new PathArchiveEntry(ZipEntrySource.makeNameZipCompatible2(zipName), ZipOutputStream.STORED, -1L, fileToZip));
        }catch(Exception e) {
            BuildLog.getInstance().addOtherError("Could not zip windows launcher wrapper", false);
        }
    }

    public void changeLauncherIcon(String lFile){
        try{
            String resDirPlatform = windowsPlatform;
            InstallerBuilder bc = (InstallerBuilder)InstallerBuilder.getBuilder(installer);
            if (ZGUtil.isWinX64()) {
                resDirPlatform = windows64Platform;
            }
            if (getExecutableIcon() != null){
                String command[] = buildIconChangeCommand(bc,resDirPlatform,lFile,getExecutableIcon().getRawICOPath(),getExecutableIcon().getICOName());
                Process iconChangeProcess = (new ProcessBuilder(command)).start();
                iconChangeProcess.waitFor();
            }
        }catch(Throwable e){System.err.println(IAResourceBundle.getValue("Designer.Build.IconChangeFail") + getDestinationName());}
    }

    private static boolean isMergeModuleOnly(BuildConfiguration buildConfig){
        return buildConfig.getBuildDistribution().isWantMergeModule() && !buildConfig.getBuildDistribution().isWantOptimizationByPlatformMerge();
    }

    private void addUnixAndMacEntries(Hashtable platformsToLaunchers) {
        boolean has_unix = false;
        boolean has_mac = false;

        BuildConfiguration buildConfig = InstallerBuilder.getBuildConfiguration();

        if (platformsToLaunchers == null) {
            has_unix = isBuildingMacOSXInstallers() || isBuildingUnixInstallers() || isBuildingPureJavaInstallers() || isMergeModuleOnly(buildConfig);
            has_mac = isBuildingMacOSXInstallers() || isMergeModuleOnly(buildConfig);
        } else {
            has_unix = (platformsToLaunchers.get("Solaris") != null) ||
                       (platformsToLaunchers.get("Aix") != null) ||
                       (platformsToLaunchers.get("MacOSX") != null) ||
                       (platformsToLaunchers.get("hp") != null) ||
                       (platformsToLaunchers.get("Linux") != null ) || isMergeModuleOnly(buildConfig);

            has_mac = (platformsToLaunchers.get("MacOSX") != null) || isMergeModuleOnly(buildConfig);
        }

        Vector unmungedInstallables = new Vector();

        String sep = System.getProperty("file.separator");
        String makeExeDir = ZGUtil.getResourceDirectory().getAbsolutePath()
            + sep + laPathString + sep;

        if (has_unix) {
            String s = makeExeDir + "unix" + sep + anyUNIXWrapperSourceName;
            unmungedInstallables.addElement(
                new BOMEntry(
                    s,
                    ZipEntrySource.makeNameZipCompatible2(anyUNIXWrapperZipName),
                    false
                )
            );
        }
        if (has_mac) {

            String tempDirPath = null;
            String source = ZGUtil.getResourceDirectory() + File.separator + "launchanywheres" + File.separator + "macosx" + File.separator;
            String infoFile = source + staticPackageInfoNameString;
            unmungedInstallables.addElement(
                new BOMEntry(
                    infoFile,
                    ZipEntrySource.makeNameZipCompatible2(OSXBundlesDestinationSubDir + sep + staticPackageInfoNameString),
                    false
                )
            );
            infoFile = source + staticLaunchAnywhereIconsNameString;
            unmungedInstallables.addElement(
                new BOMEntry(
                    infoFile,
                    ZipEntrySource.makeNameZipCompatible2(OSXBundlesDestinationSubDir + sep + staticLaunchAnywhereIconsNameString),
                    false
                )
            );

            if (ZGUtil.MACOSX) {
                tempDirPath = InstallerBuilder.buildTempDirectory + File.separator + "tmp";
                File f = new File (tempDirPath);
                if(!f.exists()){
                    f.mkdir();
                    try {
                        // copy the launcher stubs into the temp dir so they can be signed
                        FileUtils.copyFile(new File(source+staticMRJJavaApplicationStubNameString), new File (tempDirPath+File.separator+staticMRJJavaApplicationStubNameString));
                        FileUtils.copyFile(new File(source+staticMRJInstallAnywhereLauncherNameString), new File (tempDirPath+File.separator+staticMRJInstallAnywhereLauncherNameString));
                    } catch (IOException e) {
                        BuildLog.getInstance().addOtherError("Could not copy launcher to tmp directory.",false);
                    }
                }

                if(getInstaller().isCodeSignOnMacEnabled()){
                    try {
                        signLauncher(tempDirPath+File.separator+staticMRJJavaApplicationStubNameString);
                        signLauncher(tempDirPath+File.separator+staticMRJInstallAnywhereLauncherNameString);
                    }catch (FileNotFoundException fe){
                        BuildLog.getInstance().addOtherError("Certificate not found..",false);
                    }catch ( IOException ie){
                        BuildLog.getInstance().addOtherError("Could not codesign the launchers.",false);
                    }
                }else{
                    clearCodeSignature(tempDirPath+File.separator+staticMRJJavaApplicationStubNameString);
                    clearCodeSignature(tempDirPath+File.separator+staticMRJInstallAnywhereLauncherNameString);
                }

                // add the temp files to the BOM
                String stubFile = tempDirPath+File.separator+staticMRJJavaApplicationStubNameString;
                unmungedInstallables.addElement(
                    new BOMEntry(
                        stubFile,
                        ZipEntrySource.makeNameZipCompatible2(OSXBundlesDestinationSubDir + sep + staticMRJJavaApplicationStubNameString),
                        false
                    )
                );
                stubFile = tempDirPath+File.separator+staticMRJInstallAnywhereLauncherNameString;
                unmungedInstallables.addElement(
                    new BOMEntry(
                        stubFile,
                        ZipEntrySource.makeNameZipCompatible2(OSXBundlesDestinationSubDir + sep + staticMRJInstallAnywhereLauncherNameString),
                        false
                    )
                );
            } else {
                String stubFile = source + staticMRJJavaApplicationStubNameString;
                unmungedInstallables.addElement(
                    new BOMEntry(
                        stubFile,
                        ZipEntrySource.makeNameZipCompatible2(OSXBundlesDestinationSubDir + sep + staticMRJJavaApplicationStubNameString),
                        false
                    )
                );
                stubFile = source + staticMRJInstallAnywhereLauncherNameString;
                unmungedInstallables.addElement(
                    new BOMEntry(
                        stubFile,
                        ZipEntrySource.makeNameZipCompatible2(OSXBundlesDestinationSubDir + sep + staticMRJInstallAnywhereLauncherNameString),
                        false
                    )
                );
            }
            String linkingFile = ZGUtil.getResourceDirectory() + File.separator + "linking.zip";
            unmungedInstallables.addElement(
                new BOMEntry(
                    linkingFile,
                    ZipEntrySource.makeNameZipCompatible2(OSXBundlesDestinationSubDir + sep + "linking.zip"),
                    false
                )
            );
            if(MacAppBundleBuilder.sharedDir != null) {
                String mmUninstallZip = MacAppBundleBuilder.sharedDir+File.separator+"mmUninstall.zip";
                unmungedInstallables.addElement(
                    new BOMEntry(
                        mmUninstallZip,
                        ZipEntrySource.makeNameZipCompatible2(OSXBundlesDestinationSubDir + sep + "mmUninstall.zip"),
                        false
                    )
                );
            }
            if (MacLauncherBuilder.sharedDir != null){
                String sharedLauncherZip = "mmLaunchers.zip";
                String launcherPath = MacLauncherBuilder.sharedDir+File.separator+sharedLauncherZip;
                unmungedInstallables.addElement(
                    new BOMEntry(
                        launcherPath,
                        ZipEntrySource.makeNameZipCompatible2(OSXBundlesDestinationSubDir + sep + sharedLauncherZip),
                        false
                    )
                );
            }

        }
        setEntries(unmungedInstallables);
    }

    private void clearCodeSignature(String path){
        try{
            new FlexeraCodeSignatureCleaner().clear(path);
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    private void signLauncher (String path) throws FileNotFoundException, IOException {
        try{
            MacCodeSigner signer = new MacCodeSigner(ZGPathManager.getInstance().getSubstitutedFilePath(ZGUtil.decodeDataViaDecoder((getInstaller().getPkcs12Certificate()))),ZGUtil.decodeDataViaDecoder(getInstaller().getKeystorePassword()),"");
            signer.setIdentifier("iainstall."+getInstaller().getInstallerInfoData().getProductID());
            signer.sign(path);
        } catch (Exception e){
            BuildLog.getInstance().addOtherError("Could not codesign the launchers.",false);
        }
    }

    @Override
    public void zipTo(ZGBuildOutputStream out, Hashtable platformsToLaunchers) {

        addUnixAndMacEntries(platformsToLaunchers);
        super.zipTo(out, platformsToLaunchers, true);

        if (getExecutableIcon() != null) {
            getExecutableIcon().zipTo(out, platformsToLaunchers);
        }
    }

    /**
     * Copies the specified stream to the specified output stream and closes the input stream.
     *
     * @param in is a InputStream to input.
     * @param out is a OutputStream to output.
     */
    private void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int numberRead = 0;
        while ((numberRead = in.read(buffer)) != -1)
        {
            out.write(buffer, 0, numberRead);
        }
        in.close();
    }

    @Override
    public Vector createEntries(Installer installer) {
        System.out.println("THIS SHOULD NOT HAPPEN!!!!");
        Thread.dumpStack();
        return new Vector();
    }

    /**
     * Returns the archive name holding the resources of this action.
     */
    @Override
    public String getArchiveName() {
        StringBuffer archiveNameBuffer = new StringBuffer();
        archiveNameBuffer.append("MakeExecutableAction");
        archiveNameBuffer.append("_zg_ia_sf.jar");
        return archiveNameBuffer.toString();
    }

    @Override
    public String getSourceLocation() {
        return "MakeExecutableDir" + File.separator;
    }

    @Override
    public boolean hasSource() {
        return true;
    }

    public static void writeLAX(Map props, OutputStream stream, String comment) {

        if(!ZGUtil.WIN32 && System.getProperty("os.name").indexOf("indows") == -1){
            props.remove(LAX_WIN32_LAUNCH_32_BIT_JVM);
        }

        // Store a copy of the keys in a sorted array.

        Vector keys = new Vector();

        synchronized(props) {
            for (Object key : props.keySet()) {
                keys.addElement(key);
            }
        }

        String sortedKeys[] = new String[keys.size()];

        int i = sortedKeys.length;
        while(i-- > 0){
            sortedKeys[i] = (String)keys.elementAt(i);
        }

        ZGUtil.xsort(sortedKeys, 0, sortedKeys.length - 1);
        i = 0;
        keys.removeAllElements();
        while(i < sortedKeys.length){
            keys.addElement(sortedKeys[i++]);
        }

        PrintStream ps = new PrintStream(stream);

        writeComment(ps, comment, null);

        ps.println("");

        for (Enumeration e = keys.elements(); e.hasMoreElements(); ) {
            String name = (String)e.nextElement();
            // The Mac OS creator code is not written to the properties file.
            if(name.equals(MACOS_CREATOR))continue;
            Object value = props.get(name);
            LAXPropertyData pd = null;
            if (value instanceof LAXPropertyData) {
                pd = (LAXPropertyData) props.get(name);
                writeComment(ps, pd.getPropertyComment(), pd.getPropertyName());
                ps.println("");
            }
            ps.print(name + "=");
            writePropertyValue(ps, variableManager.substitute(pd.getPropertyValue()));
            ps.println("");
            ps.println("");
        }
    }

    public static void writePropertyValue(PrintStream ps, String val) {
        boolean leadspace = false;
        int len = val.length();
        for (int i = 0; i < len; i++) {
            char c = val.charAt(i);
            switch(c){
              case '\t':
                ps.write('\\');
                ps.write('t');
                break;
              case '\n':
                ps.write('\\');
                ps.write('n');
                break;
              case '\r':
                ps.write('\\');
                ps.write('r');
                break;
              case '\\':
                ps.write('\\');
                ps.write('\\');
                break;
              default:
                if (c>=0x0020 && c<0x007f && (!leadspace || c != ' ')) {
                    ps.write(c);
                }else{
                    ps.write('\\');
                    ps.write('u');
                    ps.write(ZGUtil.toHex(c >> 12));
                    ps.write(ZGUtil.toHex(c >> 8));
                    ps.write(ZGUtil.toHex(c >> 4));
                    ps.write(ZGUtil.toHex(c >> 0));
                }
            }
            leadspace = false;
        }
        ps.println("");
    }

    public static void writeComment(
        PrintStream ps,
        String comment,
        String name
    ) {
        if (comment == null) {
            return;
        }
        if (name != null) {
            ps.println("#   " + name.toUpperCase());
            ps.print("#   ");
            for (int i = 0; i < name.length(); i++) {
                ps.print("-");
            }
            ps.println("");
        }

        comment = ZGUtil.normalizeLineEndings(comment);

        String ls = System.getProperty("line.separator");
        int start = 0;

        int idx;
        while ((idx = comment.indexOf(ls, start)) != -1) {
            ps.println("#   " + comment.substring(start, idx));
            start = idx + ls.length();
        }
        if (start < comment.length()) {
            ps.println("#   " + comment.substring(start));
        }
    }

    public String getPropertyValue(String property) {
        Map propMap = getLocalPropertyList();
        synchronized(propMap) {
            if (propMap.containsKey(property)) {
                return ((LAXPropertyData)propMap.get(property)).getPropertyValue();
            }
            return null;
        }
    }

    public String getPropertyValue(String property, boolean shouldRemove) {

        String value = getPropertyValue(property);
        if (value != null && shouldRemove) {
            getLocalPropertyList().remove(property);
        }

        return value;
    }

    public String getPropertyComment(String property) {
        Map propMap = getLocalPropertyList();
        synchronized(propMap) {
            if (propMap.containsKey(property)) {
                return ((LAXPropertyData)propMap.get(property)).getPropertyComment();
            }
            return null;
        }
    }

    public void postInstallProperties(Vector topLevelEntries) {
        InstallFile propFile = new InstallFile();
        propFile.setDestinationName(getPropsFileName());
        propFile.setMacBinary(false);

        propFile.setRisksReboot(true);

        final IAStatus propertyStatus = new IAStatus(
            TextUtil.padRight(IAResourceBundle.getValue("Installer.installLog.installFile.description"),26)
            + propFile.getDestinationName(), IAStatus.INFO);

        propertyStatus.setDestinationPath(propFile.getDestinationPath());
        propertyStatus.setDestinationName(propFile.getDestinationName());
        propertyStatus.setReportLevel(-2);

        try {
            PipedInputStream  in = new PipedInputStream();
            final PipedOutputStream out = new PipedOutputStream(in);

            // The properties are written on a separate thread while the pipe is read by the install entry.
            Thread p = new Thread("PropSaver"){
                @Override
                public void run(){
                    try {
                        MakeExecutable.writeLAX(
                            MakeExecutable.this.getLocalPropertyList(),
                            out,
                            propFileHeader
                        );
                        out.flush();
                        out.close();
                    }
                    catch (Exception e) {
                        propertyStatus.appendStatus(
                            IAResourceBundle.getValue("Installlog.MakeExecutable.failuretowriteproperties")+" "+MakeExecutable.this.getDestinationName(),
                            MakeExecutable.this.getErrorCode()
                        );
                        e.printStackTrace();
                    }
                }
            };
            p.setPriority(PROP_PIPE_WRITER_THREAD_PRIORITY);
            p.start();

            StreamActionResource installableEntry = new StreamActionResource(in);
            installableEntry.setName(propFile.getDestinationName());
            propFile.setNonZipActionResource(installableEntry);

        } catch (Exception e) {
            propertyStatus.appendStatus(
                IAResourceBundle.getValue("Installlog.MakeExecutable.failuretogenerateproperties")+" "+getDestinationName(),
                IAStatus.ERROR,
                IAResourceBundle.getValue("Installlog.MakeExecutable.operateincorrectly")
            );
            e.printStackTrace();
        }
        propFile.setShouldUninstall(getShouldUninstall());
        InstallPiece parent = getVisualParent();
        if (parent instanceof Action) {
            ((Action)parent).insertVisualInstallable(propFile, this);
            propFile.addInstallParents(getInstallParents());
        } else {
            propertyStatus.appendStatus(
                IAResourceBundle.getValue("Installlog.MakeExecutable.failuretoinstallproperties")+" "+getDestinationName(),
                getErrorCode()
            );
            System.err.println(LOG_DESCRIPTION + " parent is not an action!  Can't insert child actions.");
        }
        IAStatusLog.getInstance().addStatus(propertyStatus);
        topLevelEntries.addElement(propFile);
    }

    @Override
    public String getLogDescription() {
        return TextUtil.padRight(LOG_DESCRIPTION, 26) + getVisualNameSelf() + " " + IAResourceBundle.getValue("Installer.installLog.makeExecutable.note");
    }

    public int getErrorCode() {
        return IAStatus.FATAL_ERROR;
    }

    @Override
    public IAStatus installSelf() throws Exception {
        boolean status = true;

        IAStatus retval = new IAStatus(this, IAStatus.INFO);
        if ( !(this instanceof InstallUninstaller )) {
            IAStatusLog.getInstance().addStatus(retval);
        }

        String path = getInstaller().getClasspathStringRelativeTo(this);

        variableManager.setVariable("IA_CLASSPATH", path);
        // a project that does not list the class path has the designer's default: the project's class path
        if (getPropertyValue(CLASS_PATH) == null) {
            setPropertyList(new LAXPropertyData(CLASS_PATH, defaultIACP, CLASS_PATH_COMMENT));
        }

        ProgressEvent evt = new ProgressEvent(this, 0.1f);
        FlexeraFile outDir = new FlexeraFile(getDestinationPath());
        if (!outDir.exists()) {
            IAStatus dirStatus = new IAStatus(
                TextUtil.padRight(IAResourceBundle.getValue("Installer.installLog.installDirectory.description"),26)
                + outDir.getAbsolutePath()
            );
            dirStatus.setDestinationPath(outDir.getAbsolutePath());

            if (!outDir.mkdirs()) {
                dirStatus.appendStatus(getErrorCode());
            }
            long modTimeToUse = -1;
            if (getInstaller().getFileModificationTimestampBehavior() == 2) {
                modTimeToUse = getInstaller().getFileModificationTimestamp();
            }

            setFileModificationTimestamp(outDir, modTimeToUse);
            IAStatusLog.getInstance().addStatus(dirStatus);
        }

        try {
            loadResourceZip();
            Vector entries = new Vector();

            if(!InstallerModeController.isInstallSuppressed()){
                if (ZGUtil.getRunningPure()) {
                    if (ZGUtil.UNIX && !ZGUtil.MACOSX) {
                        prepareDestinationDir(entries, null);
                        goForUnixNoVM(evt, entries, retval);
                        addSelfToInstaller();
                    }
                    else{
                        status = false;
                        retval.appendStatus(
                            IAResourceBundle.getValue("Installlog.MakeExecutable.platformnotsupported"),
                            IAStatus.WARNING
                        );
                    }
                } else if (ZGUtil.WIN32) {
                    String[] command = new String []{};

                    // Changing Icon of the launcher using IconChng
                    String iconChng = ZGUtil.getResourceDirectory().getAbsolutePath()+File.separator+"IconChng.exe";

                    if (new File(iconChng).exists() && getExecutableIcon()!=null  && getExecutableIcon().getICOName() != null){

                        String dir = TemporaryDirectory.getCommonInstance().getAbsolutePath()+File.separator;

                        String iconPath = new File(getDestinationPath(),getExecutableIcon().getICOName()).getAbsolutePath();

                        FileActionResource fileActionResource = getFileActionContext().getFileActionResource(getExecutableIcon().getTempICOFile());

                        if ( fileActionResource.getSize() > 0L ) {
                            InputStream in = fileActionResource.getInputStream();

                            TargetFile out = TargetFileFactory.getInstance().create(iconPath);
                            out.setOverwrite(false);
                            out.putStream(in, true);

                            FlexeraFile iconFile = new FlexeraFile(iconPath);

                            addEntry(new CreatedFileRecord(
                                getInstallComponent(),
                                iconFile.getAbsolutePath(),
                                true,
                                getRollbackEnabledCancel(),
                                getRollbackEnabledError())
                            );

                            command = new String[] { iconChng, getDestinationPath()+getDestinationName(),iconFile.getAbsolutePath() };
                        }
                    }
                    prepareDestinationDir(entries, null);
                    goForWindows(evt, entries, retval);
                    addSelfToInstaller();
                    try {
                        if (command.length == 3 && !getInstaller().isBuildOnWindowsPlatform()) {
                            Process myproc = new ProcessBuilder(command).start();
                            myproc.waitFor();
                        }
                    } catch (Exception e) {
                        retval.appendStatus(
                            IAResourceBundle.getValue("Installlog.MakeExecutable.couldnotchangeicon") + " " + e.getMessage(),
                            IAStatus.WARNING
                        );
                    }
                } else if (ZGUtil.MACOS) {
                    prepareDestinationDir(entries, null);
                    goForMacOS(evt, entries, retval);
                    addSelfToInstaller();
                } else if (ZGUtil.MACOSX) {
                    if (isMacAppBundleUninstaller()) {
                        prepareDestinationDir(entries, null);
                        goForUnixBundledVM(evt, entries, retval);
                        addSelfToInstaller();
                    } else if(getGuiLauncher()){
                        prepareDestinationDir(entries,new File(new File(getDestinationPath(),getDestinationName()),"Contents/Resources/Java/"));
                        if(ZGUtil.isUseJava7AndAboveOracleVMOnMacOSX() && this instanceof InstallUninstaller){
                            goForMacOSUninstaller();
                        }else{
                            if (ZGUtil.isMacOSXVenturaAndAbove() || IA_LAUNCHER_APP.equals(getDestinationName())) {
                                goForMacOSXLauncher();
                            } else {
                                goForMacOSX();
                            }
                        }
                    }else{
                        prepareDestinationDir(entries, null);
                        goForUnixNoVM(evt, entries, retval);
                        addSelfToInstaller();
                    }
                } else if (ZGUtil.SOLARIS) {
                    prepareDestinationDir(entries, null);
                    goForUnixBundledVM(evt, entries, retval);
                    addSelfToInstaller();
                } else if (ZGUtil.UNIX_HPUX) {
                    prepareDestinationDir(entries, null);
                    goForUnixBundledVM(evt, entries, retval);
                    addSelfToInstaller();
                } else if (ZGUtil.UNIX_LINUX) {
                    prepareDestinationDir(entries, null);
                    goForUnixBundledVM(evt, entries, retval);
                    addSelfToInstaller();
                } else if (ZGUtil.UNIX_AIX) {
                    prepareDestinationDir(entries, null);
                    goForUnixBundledVM(evt, entries, retval);
                    addSelfToInstaller();
                } else if (ZGUtil.UNIX) {
                    prepareDestinationDir(entries, null);
                    if(getInstaller().shouldInstallBundledVM()){
                        goForUnixBundledVM(evt, entries, retval);
                    }
                    else{
                        goForUnixNoVM(evt, entries, retval);
                    }
                    addSelfToInstaller();
                } else {
                    status = false;
                    retval.appendStatus(
                        IAResourceBundle.getValue("Installlog.MakeExecutable.unrecognizedplatform"),
                        IAStatus.WARNING
                    );
                }
                installChildren(entries);
            }

        } catch (IOException e) {
            e.printStackTrace();
            retval.appendStatus(e.toString(), getErrorCode());
        } finally {
            closeResourceZip();
        }

        File fileExe = new File(getDestinationPath(), getDestinationName());
        if (!fileExe.exists()) {
            if(status == true) {
                if(fileExe.canWrite() == false) {
                    retval.appendStatus(
                        IAResourceBundle.getValue("Installlog.MakeExecutable.errorwritingcomponents"),
                        getErrorCode()
                    );
                } else {
                    retval.appendStatus(
                        IAResourceBundle.getValue("Installlog.MakeExecutable.errorgeneratingcomponents"),
                        getErrorCode()
                    );
                }
            }
        }

        return retval;

    }

    public boolean isMacAppBundleUninstaller(){
        boolean MAC_OSX = ZGUtil.MACOSX;
        boolean isInstallUninstaller = this instanceof InstallUninstaller;
        boolean isMacRuntimeMode = true;
        String cp = System.getProperty("java.class.path");
        if(VariableManager.getInstance().substitute(cp).toLowerCase().indexOf(".app")>-1){
            isMacRuntimeMode = false;
        }

        return (MAC_OSX)&&(isInstallUninstaller)&&(isMacRuntimeMode);
    }

    public Object getIconImage() {
        BindingWin32 iconBinding = getExecutableIcon();
        if ((iconBinding == null)||(iconBinding.getLargeIconName() == null)) return null;

        if (!Beans.isDesignTime()) {
            if (InstallerModeController.getApplicationMode() == 1 ||
                InstallerModeController.getApplicationMode() == 2  ) {
                return GfxUtil.createImage(ZGUtil.makeZipArchivePath(iconBinding.getLargeIconPath(), iconBinding.getLargeIconName()), 32, 32, true);
            }
            if (ZGUtil.WIN32 || ZGUtil.MACOS) {
                try {
                    return GfxUtil.createImage(ZGUtil.makeZipArchivePath(iconBinding.getLargeIconPath(), iconBinding.getLargeIconName()), 32, 32, true);
                }catch(Throwable e) {
                    System.err.println(getLogContext()+" could not create icon: "+e);
                    e.printStackTrace();
                    return null;
                }
            } else return null;
        } else {
            return GfxUtil.createImage(ZGUtil.makeFileSourcePath(iconBinding.getLargeIconPath(), iconBinding.getLargeIconName()), 32, 32, true);
        }
    }

    public void installChildren(Vector _entries) {
        IAStatus install_status = null;
        int myChildren = _entries.size();

        for (int x = 0; x < myChildren; x++) {
            Object entry = _entries.elementAt(x);
            if(entry != null){
                install_status = new IAStatus(entry, IAStatus.INFO);
                try {
                    ((Action)entry).setInstaller(installer);
                    install_status = ((Action)entry).installSelf();
                }catch(Throwable t) {
                    install_status.appendStatus(t.toString(), getErrorCode());
                    if(this instanceof InstallUninstaller){
                        System.err.println("Error installing uninstaller.  The uninstaller may fail to function");
                        install_status.appendStatus(
                            IAResourceBundle.getValue("Installlog.MakeExecutable.errorinstallinguninstaller"),
                            IAStatus.ERROR
                        );
                    } else {
                        System.err.println("Error installing LaunchAnywhere executable.  The launcher for one of the Java applications may fail to function");
                        install_status.appendStatus(
                            IAResourceBundle.getValue("Installlog.MakeExecutable.errorinstallingexecutable"),
                            IAStatus.FATAL_ERROR
                        );
                    }
                }

                IAStatusLog.getInstance().addStatus(install_status);
            }
        }

        // remove the installed entries from the trees, last one first
        for (int y = myChildren - 1; y >= 0; y--) {
            Object entry = _entries.elementAt(y);
            if (entry != null) {
                ((Action) entry).removeFromTrees();
            }
        }

    }

    public void addSelfToInstaller(){
        addEntry(this);
    }

    private void prepareDestinationDir(Vector entries, File destinationDir) {

        if (destinationDir == null) {
            destinationDir = new File(getDestinationPath());
        }

        if (!(this instanceof InstallUninstaller)) {
            if (!destinationDir.exists()) {
                IAStatus dirStatus = new IAStatus(
                    TextUtil.padRight(IAResourceBundle.getValue("Installer.installLog.installDirectory.description"),26)
                    + destinationDir.getAbsolutePath()
                );
                dirStatus.setDestinationPath(destinationDir.getAbsolutePath());
                if (!destinationDir.mkdirs()){
                    System.err.println("Did not copy lax.jar.  Could not make the path.");
                    Thread.dumpStack();
                    dirStatus.appendStatus(getErrorCode());
                }
                IAStatusLog.getInstance().addStatus(dirStatus);
            }
            InputStream manifest = ZGUtil.getInputStream("laxmanifest.txt");
            String installerLocation = ZGUtil.findInZips("com/zerog/ia/installer/Installer.class");
            File ia = new File(installerLocation);
            File laxJar = new File(destinationDir, "lax.jar");
            TargetCheck targetCheck = createTargetCheck();
            targetCheck.setTarget(laxJar.getAbsolutePath());
            targetCheck.check();
            if(!targetCheck.isPassed()){
                IAStatusLog.getInstance().addStatus(targetCheck.getStatus());
                return;
            }
            OutputStream os = null;
            try {
                TargetFile out = TargetFileFactory.getInstance().create(laxJar.getAbsolutePath());
                out.setOverwrite(true);
                os = out.getOutputStream();
                File referenceFile = null;
                if(os instanceof TargetOutputStream && os != null){
                    referenceFile = new File(((TargetOutputStream) os).getTarget().getPath());
                }
                else{
                    referenceFile = laxJar;
                }

                new UninstallerJarWriter(os, ia, new InputStream []{ manifest }).build();

                File installedLax = new File(destinationDir.getAbsolutePath(),"lax.jar");
                addEntry(new CreatedFileRecord(
                    getInstallComponent(),
                    installedLax.getAbsolutePath(),
                    getShouldUninstall(),
                    getRollbackEnabledCancel(),
                    getRollbackEnabledError())
                );

                long modTimeToUse = -1;
                if (getInstaller().getFileModificationTimestampBehavior() == 2) {
                    modTimeToUse = getInstaller().getFileModificationTimestamp();
                } else if (getInstaller().getFileModificationTimestampBehavior() == 1) {
                    modTimeToUse = ia.lastModified();
                }
                setFileModificationTimestamp(referenceFile, modTimeToUse);
            } catch(Throwable t) {
                System.gc();
                t.printStackTrace();
                IAStatus propertyStatus = new IAStatus(
                    TextUtil.padRight(IAResourceBundle.getValue("Installer.installLog.installFile.description"),26)
                    + "lax.jar");
                propertyStatus.setDestinationPath(destinationDir.getAbsolutePath());
                propertyStatus.setDestinationName("lax.jar");
                propertyStatus.appendStatus(
                    IAResourceBundle.getValue("Installlog.MakeExecutable.failtoinstalllax"),
                    getErrorCode()
                );
                IAStatusLog.getInstance().addStatus(propertyStatus);
            } finally {
                try{
                    if(os!=null) {
                        os.flush();
                        os.close();
                    }
                    if(manifest!=null){
                        manifest.close();
                    }
                }
                catch(Exception e){}
            }
        }
    }

    public void generateInfoPlist(OutputStream out, boolean generateForAuthenticator, String execName) throws IOException{
        boolean useJava7AndAboveOracleVMOnMacOSX = ZGUtil.isUseJava7AndAboveOracleVMOnMacOSX();
        InfoPlist writer = new InfoPlist(out,useJava7AndAboveOracleVMOnMacOSX);
        writer.writeHeader();
        String jvmVersionRequirement = getInstaller().getBuildSettings().getProperty("com.zerog.ia.installer.options.platform.macosx.vm.version","11.0+");
        writer.setJVMVersion(jvmVersionRequirement);

        String exeName = null;
        if(execName != null){
            exeName = execName;
        }
        else{
            exeName = getMacOSXExeName();
        }

        writer.setBundleName(exeName);
        writer.setExecutableName(exeName);
        writer.setBundleVersion(FlexeraProductInfo.getVersion());
        writer.setGetInfoString(FlexeraProductInfo.getProductName() + ", " + Installer.getIACopyright());
        if(generateForAuthenticator==true){
            writer.setIconFile("Authenticator.icns");
            writer.setMainNibFile("MainMenu");
            writer.setPrincipalClass("NSApplication");
            StringBuffer execPath = new StringBuffer();

            execPath.append("Contents/Resources/");
            execPath.append(getMacOSXExeName());
            execPath.append(".app/Contents/MacOS/");

            execPath.append(getMacOSXExeName());
            writer.addCustomProperty("ZGExecutable",execPath.toString());
            if(useCustomInstallFrame){
                InstallFrameConfigurator frameConfig = getInstaller().getInstallFrameConfigurator();
                if (frameConfig.getUseBackgroundImage()) {
                    String imageName = ZGUtil.makeZipArchivePath(frameConfig.getBackgroundImageName(), null);
                    writer.addCustomProperty("ZGBackgroundImage", imageName);
                    if (frameConfig.getFitBackgroundImageHorizontally()) {
                        writer.addCustomProperty("ZGBackgroundImageScaleHorizontally", "YES");
                    } else {
                        writer.addCustomProperty("ZGBackgroundImageScaleHorizontally", "NO");
                    }
                    if (frameConfig.getFitBackgroundImageVertically()) {
                        writer.addCustomProperty("ZGBackgroundImageScaleVertically", "YES");
                    } else {
                        writer.addCustomProperty("ZGBackgroundImageScaleVertically", "NO");
                    }
                }
                if (frameConfig.getDecorationType() == 1) {
                    String imageName = ZGUtil.makeZipArchivePath(frameConfig.getLabelBackgroundImageName(), null);

                    writer.addCustomProperty("ZGPanelImagePreAuthentication", imageName);

                    writer.addCustomProperty("ZGPanelImagePostAuthentication", imageName);
                }
                String showGUI = getInstaller().getBuildSettings().getProperty("com.zerog.ia.installer.options.platform.macosx.authentication.gui");
                if (Boolean.valueOf(showGUI).booleanValue()) {
                    writer.addCustomProperty("ZGShouldShowGUI", "YES");
                } else {
                    writer.addCustomProperty("ZGShouldShowGUI", "NO");
                }
            }else{
                writer.addCustomProperty("ZGShouldShowGUI", "NO");
            }
            writer.addCustomProperty("ZGAuthenticatorMode", "uninstall");

        }else{
            writer.setIconFile("LaunchAnywhere.icns");
            convertLAXPropertiesToPlist(writer);
        }
        if(System.getProperty("lax.bundled.vm") != null){
            if(System.getProperty("lax.bundled.vm").equals("true")){
                if(getInstaller().getIsMergeModule() && !installBundleVMForMergeModule()) {
                    writer.setBundledJREPath(System.getProperty(LAX_PARENT_VM));
                } else {
                    writer.setBundledJREPath(VariableManager.getInstance().substitute(getInstaller().getBundledJREDestPathRootWithVariables()));
                }
                writer.setUseSystemJava("false");
            }
            else{
                writer.setBundledJREPath("");
                if(ZGUtil.isUseJava7AndAboveOracleVMOnMacOSX()){
                    writer.setUseSystemJava("true");
                }else{
                    writer.setUseSystemJava("false");
                }
            }
        }
        else{
            writer.setBundledJREPath("");
            writer.setUseSystemJava("false");
        }
        String jrePath = System.getProperty("lax.jre.path");
        if(jrePath != null) {
            writer.setJREPath(jrePath);
        }
        else {
            writer.setJREPath("true");
        }
        if (this instanceof InstallUninstaller) {
            writer.setLauncherType("uninstaller");
        } else {
            writer.setLauncherType("launchanywhere");
        }
        writer.close();
    }

    private void writeInfoPlistStrings(OutputStream out) throws IOException{
        InfoPlistStrings writer = new InfoPlistStrings();
        writer.setBundleName(getMacOSXExeName());
        writer.setCopyright(getInstaller().getInstallerInfoData().getCopyright());
        writer.setShortVersion(getInstaller().getInstallerInfoData().getVersionAsString());
        writer.setVersion(getInstaller().getInstallerInfoData().getVersionAsString());
        writer.writeTo(out);
    }

    private void putPlistProperty(InfoPlist writer, String propertyName,
                                  String checkFor, String checkFor_replaceWith,
                                  String default_value) {
        String value = getPropertyValue(propertyName, true);
        if(value == null || value.trim().equals("")) {
            if(default_value != null) writer.addJavaProperty(propertyName, default_value);
        }
        else {
            if( checkFor != null && value.trim().equals(checkFor) ) {
                value = checkFor_replaceWith;
            }
            writer.addJavaProperty(variableManager.substitute(propertyName), variableManager.substitute(value));
        }
    }

    public void convertLAXPropertiesToPlist(InfoPlist writer) {
        Map propMap = getLocalPropertyList();
        String cp = getPropertyValue(CLASS_PATH, true);
        if(ZGUtil.isRunningAuthenticated()){
            cp=toRelativeClassPath(cp);
        }
        if(!(this instanceof InstallUninstaller)){
            cp += ":$JAVAROOT/"+laxJarSourceName;
        }
        cp = ZGUtil.removeDoubleSlashes(cp + ":$JAVAROOT/linking.zip");
        StringTokenizer st = new StringTokenizer(cp, ":");
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            String val = variableManager.substitute(token);
            if(ZGUtil.isUseJava7AndAboveOracleVMOnMacOSX() && val.endsWith("$JAVAROOT/uninstaller.jar")){
                if(ZGUtil.isRunningAuthenticated() && ZGUtil.isThisAuthenticatedInstallersOnOSX()){
                    val = "../../../uninstaller.jar:uninstaller.jar";
                }else{
                    val = "uninstaller.jar";
                }
            }
            writer.addClassPathEntry(val);
        }
        writer.setMainClass("com.zerog.lax.LAX");

        /*Write the standard out/err/in*/
        putPlistProperty(writer, STDIN_REDIRECT, null , null, "console");
        putPlistProperty(writer, STDOUT_REDIRECT, null, null, "console");
        putPlistProperty(writer, STDERR_REDIRECT, null, null, "console");
        putPlistProperty(writer, MACOSX_GROWBOX_INTRUDES, null, null, "true");
        String property = getPropertyValue("lax.nl.java.option.java.heap.size.initial", true);
        if(property != null){
            // Do not prefix when the value already is an Xms option.
            writer.addVMOption((property.toLowerCase().startsWith("-xms")) ? property : "-Xms"+property);
        }
        else{
            writer.addVMOption("-Xms32M");
        }
        property = getPropertyValue("lax.nl.java.option.java.heap.size.max", true);
        if(property != null){
            // Do not prefix when the value already is an Xmx option.
            writer.addVMOption((property.toLowerCase().startsWith("-xmx")) ? property : "-Xmx"+property);
        }
        else{
            writer.addVMOption("-Xmx64M");
        }
        /*
        Pass -d32 or -d64 from the installer VM arguments on to the plist.
        */
        String vmArgs = getInstaller().getBuildSettings().getProperty("com.zerog.ia.installer.options.arguments");
        if(vmArgs != null){
            try{
                String[] args = VMArgSplitter.parseAndSplitVMOptionsIntoStrings(vmArgs, true);
                for(int i=0;i<args.length;i++){
                    if("-d32".equals(args[i])){
                        writer.addVMOption("-d32");
                        break;
                    }

                    if("-d64".equals(args[i])){
                        writer.addVMOption("-d64");
                        break;
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        property = getPropertyValue("lax.nl.java.option.additional", true);
        if(property != null){
            propMap.remove("lax.nl.java.option.additional");
            writer.addVMOption(property);
        }

        propMap.remove(COMPILER);
        propMap.remove(CURRENT_VM);
        propMap.remove(MINMSJVERS);
        propMap.remove(USER_DIR);
        propMap.remove(VALID_VM_LIST);
        propMap.remove(LAX_WIN32_LAUNCH_32_BIT_JVM);
        propMap.remove("lax.installer.unix.ui.default");

        if(ZGUtil.MACOSX && (this instanceof InstallUninstaller && LifeCycleManager.isMergeModule())){
            LAXPropertyData pd = new LAXPropertyData(CMD_LINE_ARGS, "-u", "");

            pd.setInstaller(getInstaller());
            propMap.put(CMD_LINE_ARGS, pd);
        }

        /*Write the remaining properties*/
        synchronized(propMap) {
            for (String name : (Set<String>) propMap.keySet()) {
                String val = ((LAXPropertyData)propMap.get(name)).getPropertyValue();
                val = variableManager.substitute(val);
                writer.addJavaProperty(variableManager.substitute(name), variableManager.substitute(val));
            }
        }
    }

    private String toRelativeClassPath(String cp){
        StringBuilder sb=new StringBuilder();
        StringTokenizer st = new StringTokenizer(cp, ":");
        int count=st.countTokens();
        int current=1;
        while (st.hasMoreTokens()) {
            String row = st.nextToken();
            if(this instanceof InstallUninstaller) {
                sb.append("../../../");
                sb.append(row);
                sb.append(":");
                sb.append(row);
            } else {
                sb.append(row);
            }
            if(count>current) {
                sb.append(":");
            }
            current++;
        }
        return sb.toString();
    }

    /**
     * Whether launcher resources are taken from Execute.zip instead of the resource archive.
     */
    private boolean isExecuteZipAvailable() {
        boolean toReturn = false;
        if (InstallerModeController.hasApplicationType()) {
            short podsApplicationType = InstallerModeController.getApplicationType();
            if (podsApplicationType == 1 || podsApplicationType == 3) {
                toReturn = true;
            }
        }
        return toReturn;
    }

    public void goForMacOSX() {
        long modTimeToUse = -1;
        if (getInstaller().getFileModificationTimestampBehavior() == 2) {
            modTimeToUse = getInstaller().getFileModificationTimestamp();
        }

        Map propMap = getLocalPropertyList();

        String makeExeDir = getNormalizedDestinationPath();
        String _finalDest = makeExeDir + getDestinationName();
        File finalDestFile = new File(_finalDest);
        finalDestFile.mkdirs();
        addDirectoryAction(finalDestFile);

        //write the Contents directory
        File contentsDir = new File (finalDestFile,"Contents");
        //write the MacOS directory
        File macosdir = new File(contentsDir, "MacOS");
        macosdir.mkdirs();
        File resources = new File(contentsDir, "Resources");
        File javadir = new File(resources, "Java");
        javadir.mkdirs();

        File plist = new File(finalDestFile,"Contents"+sep+staticInfoPlistNameString);
        File iaplist = new File(finalDestFile.getParentFile(), staticIAInfoPlistNameString);
        File plistStrings = new File(resources, staticInfoPlistStringsNameString);

        TargetCheck targetCheck = createTargetCheck();
        try {
            targetCheck.setTarget(plist.getAbsolutePath());
            targetCheck.check();
            if(targetCheck.isPassed()){
                FileOutputStream out = new FileOutputStream(plist);
                try {
                    if(ZGUtil.isUseJava7AndAboveOracleVMOnMacOSX()&& this instanceof InstallUninstaller){
                        FileOutputStream out1 = new FileOutputStream(iaplist);
                        try {
                            writeInfoPlist(out1, false);
                        } finally {
                            out1.close();
                        }
                    }else{
                        generateInfoPlist(out, false, null);
                    }
                } finally {
                    out.close();
                }
            }else{
                IAStatusLog.getInstance().addStatus(targetCheck.getStatus());
            }

            targetCheck = createTargetCheck();
            targetCheck.setTarget(plistStrings.getAbsolutePath());
            targetCheck.check();
            if(targetCheck.isPassed()){
                FileOutputStream out = new FileOutputStream(plistStrings);
                writeInfoPlistStrings(out);
                out.close();
            }
            if (isExecuteZipAvailable()) {
                String executeZip=ZGUtil.findInPaths("Execute.zip");
                if(executeZip!=null) {
                    CopyFile.copyFile(executeZip+sep+OSXBundlesDestinationSubDir+sep+staticPackageInfoNameString,finalDestFile+sep+OSXBundlesDestinationSubDir+sep+staticPackageInfoNameString);
                }
            } else {
                unZipToPath(OSXBundlesDestinationSubDir+sep+staticPackageInfoNameString,finalDestFile+sep+OSXBundlesDestinationSubDir+sep+staticPackageInfoNameString);
            }
            installBundledJREIfNeeded();
            BindingWin32 iconEntry = getExecutableIcon();
            if(iconEntry!=null && iconEntry.getMacOSXIconName() != null){
                String icon = ZGUtil.makeZipArchivePath(iconEntry.getMacOSXIconPath() ,iconEntry.getMacOSXIconName());
                if (icon != null) {
                    IAStatus iconStatus = new IAStatus(
                        TextUtil.padRight(LOG_DESCRIPTION,26)
                        + "Create Icon:"
                        + getDestinationPath()
                        + sep
                        + getDestinationName()
                    );
                    iconStatus.setDestinationPath(getDestinationPath());
                    iconStatus.setDestinationName(getDestinationName());
                    try{

                        TargetCheck tempCheck = createTargetCheck();

                        InputStream in = getFileActionContext().getFileActionResource(icon).getInputStream();
                        TargetFile out = TargetFileFactory.getInstance().create(resources.getAbsolutePath()+sep+"LaunchAnywhere.icns");
                        tempCheck.setTarget(out.getPath());
                        tempCheck.check();
                        if(tempCheck.isPassed()){
                            out.write(in);
                        }
                    } catch (Exception e) {
                        iconStatus.appendStatus(IAResourceBundle.getValue("Installlog.MakeExecutable.errorgeneratingicon"), IAStatus.WARNING, e.toString());
                        e.printStackTrace();
                        if(isExecuteZipAvailable()) {
                            CopyFile.copyFile(ZGUtil.findInPaths("Execute.zip")+sep+OSXBundlesDestinationSubDir+sep+"LaunchAnywhere.icns",resources.getAbsolutePath()+sep+"LaunchAnywhere.icns");
                        } else {
                            unZipToPath(OSXBundlesDestinationSubDir+sep+"LaunchAnywhere.icns",resources.getAbsolutePath()+sep+"LaunchAnywhere.icns");
                        }
                    }
                    IAStatusLog.getInstance().addStatus(iconStatus);
                }
            } else {
                if(isExecuteZipAvailable()) {
                    CopyFile.copyFile(ZGUtil.findInPaths("Execute.zip")+sep+OSXBundlesDestinationSubDir+sep+"LaunchAnywhere.icns",resources.getAbsolutePath()+sep+"LaunchAnywhere.icns");
                } else {
                    unZipToPath(OSXBundlesDestinationSubDir+sep+"LaunchAnywhere.icns",resources.getAbsolutePath()+sep+"LaunchAnywhere.icns");
                }
            }

            if(isExecuteZipAvailable()) {
                String executeZip=  ZGUtil.findInPaths("Execute.zip");
                if(executeZip!=null){
                    double javaSpecVersion = Double.parseDouble(System.getProperty ("java.specification.version"));
                    if(javaSpecVersion < 11.0) {
                        CopyFile.copyFile(executeZip+sep+OSXBundlesDestinationSubDir+sep+staticMRJJavaApplicationStubNameString,macosdir+sep+getMacOSXExeName());
                    } else {
                        CopyFile.copyFile(executeZip+sep+OSXBundlesDestinationSubDir+sep+staticMRJInstallAnywhereLauncherNameString,macosdir+sep+getMacOSXExeName());
                    }
                    CopyFile.copyFile(executeZip+sep+OSXBundlesDestinationSubDir+sep+"linking.zip",javadir.getAbsolutePath()+sep+"linking.zip");
                }
            } else {
                double javaSpecVersion = Double.parseDouble(System.getProperty ("java.specification.version"));
                if(javaSpecVersion < 11.0) {
                    unZipToPath(OSXBundlesDestinationSubDir+sep+staticMRJJavaApplicationStubNameString,macosdir+sep+getMacOSXExeName());
                } else {
                    unZipToPath(OSXBundlesDestinationSubDir+sep+staticMRJInstallAnywhereLauncherNameString,macosdir+sep+getMacOSXExeName());
                }
                unZipToPath(OSXBundlesDestinationSubDir+sep+"linking.zip",javadir.getAbsolutePath()+sep+"linking.zip");
            }

            if (this instanceof InstallUninstaller) {
                String locale = (ExternalPropertyLoader.getStaticLocale()).toString();

                if(!locale.equalsIgnoreCase("en")){
                    File localeLproj =  new File (resources,locale+".lproj");
                    localeLproj.mkdirs();
                    addDirectoryAction(localeLproj);
                }
                //Adding the en.lproj always
                File localeLproj =  new File (resources,"en.lproj");
                localeLproj.mkdirs();
                addDirectoryAction(localeLproj);

            } else {
                Locale [] locales = ExternalPropertyLoader.localesAvailableForInstall();
                for(int i=0;i<locales.length;i++){
                    File localeLproj =  new File (resources,locales[i]+".lproj");
                    localeLproj.mkdirs();
                    addDirectoryAction(localeLproj);
                }
            }
            String perms;

            if (getOverrideUnixPermissions()) {
                perms = getUnixPermissions();
                if(ZGUtil.MACOSX && ZGUtil.isRunningAuthenticator()){
                    FileCommandBatch.getInstance().setPermissionsAndGroup(FlexeraFile.from(finalDestFile), new int[]{0,1}, new String[]{perms, ZGUtil.getUnixAdminGroupName()}, true);
                }
                else{
                    FileCommandBatch.getInstance().setPermissions(FlexeraFile.from(finalDestFile), perms, true, false);
                }
            } else {
                perms = "755";
                if(ZGUtil.MACOSX && ZGUtil.isRunningAuthenticator()){
                    FileCommandBatch.getInstance().setPermissionsAndGroup(FlexeraFile.from(finalDestFile), new int[]{0,1}, new String[]{"775", ZGUtil.getUnixAdminGroupName()}, true);
                }
                else{
                    FileCommandBatch.getInstance().setPermissions(FlexeraFile.from(finalDestFile), perms, true, false);
                }
            }
            setFileModificationTimestamp(resources.getAbsolutePath()+sep+"LaunchAnywhere.icns", modTimeToUse);
            setFileModificationTimestamp(macosdir+sep+getMacOSXExeName(), modTimeToUse);
            setFileModificationTimestamp(plist, modTimeToUse);
            setFileModificationTimestamp(javadir, modTimeToUse);
            setFileModificationTimestamp(resources, modTimeToUse);
            setFileModificationTimestamp(macosdir, modTimeToUse);
            setFileModificationTimestamp(contentsDir, modTimeToUse);
            setFileModificationTimestamp(finalDestFile, modTimeToUse);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void goForMacOSXLauncher(){
        long modTimeToUse = -1;
        if (getInstaller().getFileModificationTimestampBehavior() == 2) {
            modTimeToUse = getInstaller().getFileModificationTimestamp();
        }
        Map propMap = getLocalPropertyList();
        String normalizedDestinationPath = getNormalizedDestinationPath();
        if(LifeCycleManager.isMergeModule()){
            extractMergeModuleZip(normalizedDestinationPath, MERGE_MODULE_LAUNCHER_ZIP);
        }
        String filename = normalizedDestinationPath+getDestinationName();
        TargetCheck targetCheck = createTargetCheck();
        File destinationFile = new File (filename);
        File plist = null;
        try {
            targetCheck.check();
            if(targetCheck.isPassed()){
                if(IA_LAUNCHER_APP.equals(getDestinationName())
                        && destinationFile.exists()){
                    try{
                        FileUtil.deleteRecursively(destinationFile);
                    }catch(Exception e){

                    }
                }
                this.copyMacLauncher(destinationFile);
                addDirectoryAction(destinationFile);

                File parentFile = destinationFile.getParentFile();
                String appName = ".app";
                String destinationName = this.getDestinationName();
                if(destinationName.toLowerCase().endsWith(appName)) {
                    destinationName = destinationName.substring(0, destinationName.length() - appName.length());
                }
                String plistFileName = destinationName + ".plist";
                plist = new File (parentFile,plistFileName);
                addEntry(
                    new CreatedFileRecord(
                        getInstallComponent(),
                        plist.getAbsolutePath(),
                        true,
                        getRollbackEnabledCancel(),
                        getRollbackEnabledError())
                );
                if(getDestinationName().equals(IA_LAUNCHER_APP)){
                    copyUninstallPlist(plist);
                }else{
                    FileOutputStream out = new FileOutputStream(plist);
                    writeInfoPlist(out, false);
                    out.close();
                }
            } else{
                if(destinationFile.exists()){
                    addDirectoryAction(destinationFile);
                }
                IAStatusLog.getInstance().addStatus(targetCheck.getStatus());
            }
            {
                String perms;
                if (getOverrideUnixPermissions()) {
                    perms = getUnixPermissions();

                    if(ZGUtil.MACOSX && ZGUtil.isRunningAuthenticator()){
                        FileCommandBatch.getInstance().setPermissionsAndGroup(FlexeraFile.from(destinationFile), new int[]{0,1}, new String[]{perms, ZGUtil.getUnixAdminGroupName()}, true);
                    }
                    else{
                        FileCommandBatch.getInstance().setPermissions(FlexeraFile.from(destinationFile), perms, true, false);
                    }
                } else {
                    perms = "755";
                    if(ZGUtil.MACOSX && ZGUtil.isRunningAuthenticator()){
                        FileCommandBatch.getInstance().setPermissionsAndGroup(FlexeraFile.from(destinationFile), new int[]{0,1}, new String[]{"775", ZGUtil.getUnixAdminGroupName()}, true);
                    }
                    else{
                        FileCommandBatch.getInstance().setPermissions(FlexeraFile.from(destinationFile), perms, true, false);
                    }
                }
            }
            installBundledJREIfNeeded();
            setFileModificationTimestamp(destinationFile, modTimeToUse);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void copyUninstallPlist(File infoPlistFile){
        File originalPlist = new File(VariableFacade.getInstance().substitute("$USER_INSTALL_DIR$") + File.separator
                + "InstallAnywhere.app" + File.separator + "Contents" + File.separator + "Info.plist");

        try{
            CopyFile.copyFile(originalPlist, infoPlistFile);
        }catch(FileCopyException e){

        }
        try {
            FileUtil.replaceSelected(infoPlistFile, "$USER_INSTALL_DIR$", VariableManager.getInstance().substitute("$USER_INSTALL_DIR$"));
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void copyMacLauncher(File installAnywhere){
        Boolean isCdLauncher = false;
        if(System.getProperty("com.flexera.cd.launcher") != null){
            isCdLauncher = System.getProperty("com.flexera.cd.launcher").equals("true");
        }
        if(!isCdLauncher){
            File launcherPath = new File(System.getProperty("java.tmp.ia.path") + File.separator + installAnywhere.getName());
            if(LifeCycleManager.isMergeModule()){
                launcherPath = new File(System.getProperty("java.tmp.ia.path") + File.separator + MERGE_MODULE_LAUNCHER_ZIP + File.separator + installAnywhere.getName());
            }
            try {
                copyRecursively(launcherPath, installAnywhere);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else{
            if(System.getProperty("java.tmp.ia.cd.dir") != null){
                File cdDirectory = new File(new File(System.getProperty("java.tmp.ia.cd.dir")).getParent() + File.separator + "launchers.zip");
                ZGUtil.extract(cdDirectory.getAbsolutePath(), installAnywhere.getParentFile().getAbsolutePath());
            }
        }

    }

    private void goForMacOSUninstaller(){

        long modTimeToUse = -1;
        if (getInstaller().getFileModificationTimestampBehavior() == 2) {
            modTimeToUse = getInstaller().getFileModificationTimestamp();
        }
        Map propMap = getLocalPropertyList();
        String normalizedDestinationPath = getNormalizedDestinationPath();
        if(LifeCycleManager.isMergeModule()){
            extractMergeModuleZip(normalizedDestinationPath, "mmUninstall");
        }
        String filename = normalizedDestinationPath+getDestinationName();
        TargetCheck targetCheck = createTargetCheck();
        File destinationFile = new File (filename);
        File plist = null;
        try{
            targetCheck.check();
            if(targetCheck.isPassed()){
                // Copy the uninstall app bundle with all its resources and write only the plist.
                this.copyUninstallResources(destinationFile);
                addDirectoryAction(destinationFile);
                plist = new File(destinationFile.getParentFile(),staticIAInfoPlistNameString);
                FileOutputStream out = new FileOutputStream(plist);
                writeInfoPlist(out, false);
                out.close();
            }else{
                if(destinationFile.exists()){
                    addDirectoryAction(destinationFile);
                }
                IAStatusLog.getInstance().addStatus(targetCheck.getStatus());
            }
            {
                String perms;
                if (getOverrideUnixPermissions()) {
                    perms = getUnixPermissions();
                    if(ZGUtil.MACOSX && ZGUtil.isRunningAuthenticator()){
                        FileCommandBatch.getInstance().setPermissionsAndGroup(FlexeraFile.from(destinationFile), new int[]{0,1}, new String[]{perms, ZGUtil.getUnixAdminGroupName()}, true);
                    }else{
                        FileCommandBatch.getInstance().setPermissions(FlexeraFile.from(destinationFile), perms, true, false);
                    }
                } else {
                    perms = "755";
                    if(ZGUtil.MACOSX && ZGUtil.isRunningAuthenticator()){
                        FileCommandBatch.getInstance().setPermissionsAndGroup(FlexeraFile.from(destinationFile), new int[]{0,1}, new String[]{"775", ZGUtil.getUnixAdminGroupName()}, true);
                    }else{
                        FileCommandBatch.getInstance().setPermissions(FlexeraFile.from(destinationFile), perms, true, false);
                    }
                }
            }
            installBundledJREIfNeeded();
            setFileModificationTimestamp(destinationFile, modTimeToUse);

        }catch(Exception e){
            e.printStackTrace();
        }

        File resources = new File(new File(destinationFile, "Contents"), "Resources");
        BindingWin32 iconEntry = getExecutableIcon();
        if(iconEntry!=null && iconEntry.getMacOSXIconName() != null){
            String icon = ZGUtil.makeZipArchivePath(iconEntry.getMacOSXIconPath() ,iconEntry.getMacOSXIconName());
            if (icon != null) {
                IAStatus iconStatus = new IAStatus(
                    TextUtil.padRight(LOG_DESCRIPTION,26)
                    + "Create Icon:"
                    + getDestinationPath()
                    + sep
                    + getDestinationName()
                );
                iconStatus.setDestinationPath(getDestinationPath());
                iconStatus.setDestinationName(getDestinationName());
                String iconForMode = System.getProperty("ia.authenticated.mode");
                String icnsForAuth = "LaunchAnywhere.icns";
                if(iconForMode != null && iconForMode.equals("true")){
                    icnsForAuth = "Authenticator.icns";
                }
                try{
                    TargetCheck tempCheck = createTargetCheck();
                    InputStream in = getFileActionContext().getFileActionResource(icon).getInputStream();
                    TargetFile out = TargetFileFactory.getInstance().create(resources.getAbsolutePath()+sep+icnsForAuth);
                    tempCheck.setTarget(out.getPath());
                    tempCheck.check();
                    if(tempCheck.isPassed()){
                        out.write(in);
                    }
                    if(iconForMode != null && iconForMode.equals("true")){
                        String authResourcesDir = resources + sep + getDestinationName() + sep + "Contents";
                        File authResources = new File(authResourcesDir, "Resources");
                        TargetCheck tempCheck2 = createTargetCheck();
                        InputStream in2 = getFileActionContext().getFileActionResource(icon).getInputStream();
                        TargetFile out2 = TargetFileFactory.getInstance().create(authResources.getAbsolutePath()+sep+"LaunchAnywhere.icns");
                        tempCheck2.setTarget(out2.getPath());
                        tempCheck2.check();
                        if(tempCheck2.isPassed()){
                            out2.write(in2);
                        }
                    }
                }catch (Exception e){
                    iconStatus.appendStatus(IAResourceBundle.getValue("Installlog.MakeExecutable.errorgeneratingicon"), IAStatus.WARNING, e.toString());
                    e.printStackTrace();
                    if(this.isExecuteZipAvailable()){
                        String executeZip = ZGUtil.findInPaths("Execute.zip");
                        try{
                            CopyFile.copyFile(executeZip+sep+OSXBundlesDestinationSubDir+sep+"LaunchAnywhere.icns",resources.getAbsolutePath()+sep+"LaunchAnywhere.icns");
                        }catch(FileCopyException copyEx){
                            copyEx.printStackTrace();
                        }
                    }else{
                        try {
                            this.unZipToPath(OSXBundlesDestinationSubDir+sep+"LaunchAnywhere.icns",resources.getAbsolutePath()+sep+"LaunchAnywhere.icns");
                        } catch (IOException ioEx) {
                            ioEx.printStackTrace();
                        }
                    }
                }
                IAStatusLog.getInstance().addStatus(iconStatus);
            }
        }else if(this.isExecuteZipAvailable()){
            String executeZip = ZGUtil.findInPaths("Execute.zip");
            try{
                CopyFile.copyFile(executeZip+sep+OSXBundlesDestinationSubDir+sep+"LaunchAnywhere.icns",resources.getAbsolutePath()+sep+"LaunchAnywhere.icns");
            }catch(FileCopyException e){
                e.printStackTrace();
            }
        }
    }

    private void extractMergeModuleZip(String destination, String zipFileName){
        Enumeration entries = zipFile.entries();
        BufferedInputStream inStream = null;
        FileOutputStream zip = null;
        try{
            String zipFilePath = new File(zipFile.getName()).getParent()+File.separator+zipFileName;
            zip = new FileOutputStream(zipFilePath);
            while(entries.hasMoreElements()){
                ZipEntry entry = (ZipEntry)entries.nextElement();
                String zipName = OSXBundlesDestinationSubDir+"/" + zipFileName + ".zip";
                if(entry.getName().equals(zipName)){
                    inStream = new BufferedInputStream(zipFile.getInputStream(entry));
                    while (inStream.available()>0){
                        zip.write(inStream.read());
                    }
                    zip.close();
                    inStream.close();
                    inStream = null;
                    if (MERGE_MODULE_LAUNCHER_ZIP.equals(zipFileName))
                        break;
                }
            }

            zip.flush();
            zip.close();
            zip = null;
            ZipFile mmZip = new ZipFile (zipFilePath);
            try {
                if (MERGE_MODULE_LAUNCHER_ZIP.equals(zipFileName)) {
                    File f1 = new File(System.getProperty("java.tmp.ia.path") + File.separator + MERGE_MODULE_LAUNCHER_ZIP);
                    extractZipTo(mmZip, f1.getAbsolutePath() );
                } else {
                    extractZipTo(mmZip,destination);
                }
            } finally {
                mmZip.close();
            }
        }catch (FileNotFoundException fne){
            fne.printStackTrace();
        }catch (IOException ioe){
            ioe.printStackTrace();
        }finally {
            try{
                if(inStream != null) inStream.close();
                if (zip != null) zip.close();
            } catch (IOException ioe)
            {
                ioe.printStackTrace();
            }
        }

    }

    private void extractZipTo(ZipFile src, String destination){
        Enumeration entries = src.entries();
        FileOutputStream result = null;
        InputStream in = null;
        try{

            while (entries.hasMoreElements()){
                ZipEntry entry = (ZipEntry)entries.nextElement();
                in= src.getInputStream(entry);
                byte [] buffer = new byte[1024];
                File f = new File(destination + File.separator + entry.getName());
                if (entry.isDirectory()) {
                    f.mkdirs();
                } else {
                    f.getParentFile().mkdirs();
                    f.createNewFile();
                    result = new FileOutputStream(f);
                    int size;
                    while ((size = in.read(buffer)) != -1) {
                        result.write(buffer, 0, size);
                    }
                    result.flush();
                    in.close();
                    result.close();
                    in = null;
                    result = null;
                }
            }
        }catch(IOException ioe){
            ioe.printStackTrace();
        }finally{
            try{
                if(in != null)in.close();
                if(result != null)result.close();
            }catch(IOException ioe){
                ioe.printStackTrace();
            }
        }

    }

    private void copyUninstallResources(File uninstallAppBundle){
        Boolean isCdLauncher = false;
        if(System.getProperty("com.flexera.cd.launcher") != null){
            isCdLauncher = System.getProperty("com.flexera.cd.launcher").equals("true");
        }
        if(!isCdLauncher){
            // This directory has the uninstall app bundle with all the resources.
            File uninstallResource = new File(System.getProperty("java.tmp.ia.path") + File.separator + uninstallAppBundle.getName());
            try{
                copyRecursively(uninstallResource, uninstallAppBundle);
            }catch(IOException e){
                e.printStackTrace();
            }
        }else{
            if(System.getProperty("java.tmp.ia.cd.dir") != null){
                File cdDirectory = new File(new File(System.getProperty("java.tmp.ia.cd.dir")).getParent() + File.separator + "uninstall.zip");
                ZGUtil.extract(cdDirectory.getAbsolutePath(), uninstallAppBundle.getParentFile().getAbsolutePath());
            }
        }
    }

    private void copyRecursively(File src, File dest) throws IOException{
        if(src.isDirectory()){
            if(!dest.exists()){
                dest.mkdirs();
            }
            String[] list = src.list();
            for(String file : list){
                File srcFile = new File(src, file);
                File destFile = new File(dest, file);
                copyRecursively(srcFile, destFile);
            }
        }else{
            try{
                InputStream in = new FileInputStream(src);
                try {
                    OutputStream out = new FileOutputStream(dest);
                    try {
                        byte[] buffer = new byte[1024];
                        int length;
                        while((length = in.read(buffer)) > 0){
                            out.write(buffer, 0, length);
                        }
                    } finally {
                        out.close();
                    }
                } finally {
                    in.close();
                }
            }catch(FileNotFoundException fne){
                throw fne;
            }catch(IOException ioe){
                throw ioe;
            }
        }
    }

    public void addDirectoryAction(File destination){
        addEntry(
            new DirectoryLogEntry(
                getInstallComponent(),
                FlexeraFile.from(destination),
                getShouldUninstall(),
                getRollbackEnabledCancel(),
                getRollbackEnabledError(),
                true
            )
        );
    }

    public void unZipToPath(String zipEntry, String destination) throws IOException{
        TargetCheck targetCheck = createTargetCheck();
        targetCheck.setTarget(destination);
        targetCheck.check();
        if(targetCheck.isPassed()){
            InputStream in = getResourceStream(zipEntry);
            File out = new File(destination);
            if(in != null){
                FileOutputStream fout = new FileOutputStream(out);
                copyStream(in, fout);
                fout.flush();
                fout.close();
            }
        }else{
            IAStatusLog.getInstance().addStatus(targetCheck.getStatus());
        }
    }

    public void goForMacOS(ProgressEvent evt, Vector bL, IAStatus retval) throws IOException {

        classpath = getPropertyValue(CLASS_PATH);
        classpath = variableManager.substitute(classpath);

        if(!(this instanceof InstallUninstaller)) {
            classpath += ":" + laxJarSourceName;
        }
        if (InstallerModeController.hasApplicationType()) {
            short podsApplicationType = InstallerModeController.getApplicationType();
            if (podsApplicationType == 1 || podsApplicationType == 3) {
                // Add the classpath entries of the installer explicitly in these modes.
                Vector cp = getInstaller().getClasspath();
                if (cp != null) {
                    Enumeration e = cp.elements();
                    while (e.hasMoreElements()) {
                        Object o = e.nextElement();
                        if (o instanceof InstallFile) {
                            String f = ((InstallFile) o).getDestinationPath() + File.separator + ((InstallFile) o).getDestinationName();
                            this.classpath += ";" + f;
                        } else if (o instanceof InstallDirectory) {
                            String f = ((InstallDirectory) o).getDestinationPath() + File.separator + ((InstallDirectory) o).getDestinationName();
                            this.classpath += ";" + f;
                        }
                    }
                }
            }
        }
        classpath = ZGUtil.removeDoubleSlashes(classpath);
        classpath = classpath.replace('\\', '/');
        classpath = classpath.replace(';', ':');
        setPropertyList(
            new LAXPropertyData(
                CLASS_PATH,
                classpath,
                CLASS_PATH_COMMENT
            )
        );
        installBundledJREIfNeeded();
        addInstallProperties(retval);

        InputStream zippedStream = getResourceStream(macWrapperZipName);
        FlexeraMacBinaryStream inputWrapper = new FlexeraMacBinaryStream(zippedStream, getDestinationName());

        // Wait a second so the written file is not older than the archive it comes from.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException ex) {
        }

        File outDir = new File(getDestinationPath());
        if (!outDir.exists()) {
            IAStatus dirStatus = new IAStatus(
                TextUtil.padRight(IAResourceBundle.getValue("Installer.installLog.installDirectory.description"),26)
                + outDir.getAbsolutePath()
            );
            dirStatus.setDestinationPath(outDir.getAbsolutePath());
            if (!outDir.mkdirs()) {
                dirStatus.appendStatus(getErrorCode());
            }
            IAStatusLog.getInstance().addStatus(dirStatus);
        }

        FlexeraMacBinaryDecoder.decodeTo(inputWrapper, getDestinationPath());
        zippedStream.close();

        postInstallProperties(bL);

        BindingWin32 iconEntry = getExecutableIcon();
        if(iconEntry!=null && iconEntry.getLargeIconName() != null
                           && iconEntry.getSmallIconName() != null){
            String largeIcon = ZGUtil.makeZipArchivePath(iconEntry.getLargeIconPath(),iconEntry.getLargeIconName());
            String smallIcon = ZGUtil.makeZipArchivePath(iconEntry.getSmallIconPath(),iconEntry.getSmallIconName());
            if (largeIcon != null && smallIcon != null) {
                IAStatus iconStatus = new IAStatus(
                    TextUtil.padRight(LOG_DESCRIPTION,26)
                    + "Create Icon:"
                    + getDestinationPath()
                    + sep
                    + getDestinationName()
                );
                iconStatus.setDestinationPath(getDestinationPath());
                iconStatus.setDestinationName(getDestinationName());
                try {
                    Window w = new Frame();
                    w.addNotify();
                    Image largeIconImage = GfxUtil.loadScaledImage(largeIcon,w,32,32,null,-1L,false);
                    Image smallIconImage = GfxUtil.loadScaledImage(smallIcon,w,16,16,null,-1L,false);
                    w.dispose();

                    int largeIconIntArray[] = GfxUtil.getPixels(largeIconImage);
                    int smallIconIntArray[] = null;
                    if(smallIconImage != null){
                        smallIconIntArray = GfxUtil.getPixels(smallIconImage);
                    }

                    String s = System.getProperty("file.separator");
                    MacFile iconFile =new MacFile( new FlexeraFile(getDestinationPath()+s+getDestinationName()));

                    if (smallIconIntArray == null){
                        iconFile.setIcon(largeIconIntArray);
                    } else {
                        iconFile.setIcon(largeIconIntArray,smallIconIntArray);
                    }
                } catch (Exception e) {
                    iconStatus.appendStatus(
                        IAResourceBundle.getValue("Installlog.MakeExecutable.errorgeneratingicon"),
                        IAStatus.WARNING,
                        e.toString()
                    );
                    e.printStackTrace();
                }
                IAStatusLog.getInstance().addStatus(iconStatus);
            }
        }
        //make native changes to file
        try {
            MacFile mf = new MacFile(getDestinationPath()+sep+getDestinationName());
            mf.prepareNativeFile();

            MRJOSType  mOS = new MRJOSType(MRJUtilsHelper.OSTypeToInt(getPropertyValue(MACOS_CREATOR)));

            mf.setFileCreator(mOS.toInt());
            mf.setCreatorInBNDL(mOS.toInt(), 128);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void goForWindows(ProgressEvent evt, Vector bL, IAStatus retval) throws IOException {
        long modTimeToUse = -1;
        if (getInstaller().getFileModificationTimestampBehavior() == 2) {
            modTimeToUse = getInstaller().getFileModificationTimestamp();
        }

        String finalPath = getDestinationPath() + getDestinationName();
        FlexeraFile outDir = new FlexeraFile(getDestinationPath());
        if (!outDir.exists()) {
            IAStatus dirStatus = new IAStatus(
                TextUtil.padRight(IAResourceBundle.getValue("Installer.installLog.installDirectory.description"),26)
                + outDir.getAbsolutePath()
            );
            dirStatus.setDestinationPath(outDir.getAbsolutePath());
            if (!outDir.mkdirs()) {
                dirStatus.appendStatus(getErrorCode());
            }
            setFileModificationTimestamp(outDir, modTimeToUse);
            IAStatusLog.getInstance().addStatus(dirStatus);
        }
        if (getInstaller().getCommonDirectory() != null) {
            String defaultCD = getInstaller().getCommonDirectory().getPath() + sep + "..\\Windows\\resource\\";
        }

        classpath = getPropertyValue(CLASS_PATH);
        classpath = variableManager.substitute(classpath);

        if(!(this instanceof InstallUninstaller)) {
            classpath += ";" + laxJarSourceName;
        }

        if (InstallerModeController.hasApplicationType()) {
            short podsApplicationType = InstallerModeController.getApplicationType();
            if (podsApplicationType == 1 || podsApplicationType == 3) {
                // Add the classpath entries of the installer explicitly in these modes.
                Vector cp = getInstaller().getClasspath();
                if (cp != null) {
                    Enumeration e = cp.elements();
                    while (e.hasMoreElements()) {
                        Object o = e.nextElement();
                        if (o instanceof InstallFile) {
                            String f = ((InstallFile) o).getDestinationPath() + File.separator + ((InstallFile) o).getDestinationName();
                            this.classpath += ";" + f;
                        } else if (o instanceof InstallDirectory) {
                            String f = ((InstallDirectory) o).getDestinationPath() + File.separator + ((InstallDirectory) o).getDestinationName();
                            this.classpath += ";" + f;
                        }
                    }
                }
            }

        }
        classpath = ZGUtil.removeDoubleSlashes(classpath);
        classpath = classpath.replace('/', '\\');
        classpath = classpath.replace(':', ';');
        setPropertyList(
            new LAXPropertyData(
                CLASS_PATH,
                classpath,
                CLASS_PATH_COMMENT
            )
        );
        installBundledJREIfNeeded();
        addInstallProperties(retval);

        String tempLauncherCommand = getDestinationPath() + getDestinationName();

        if (ZGUtil.WIN32 && !ZGUtil.getRunningPure() && !(this instanceof InstallUninstaller)) {
            applyDpiCompatibility(tempLauncherCommand);
        }

        IAStatus propertyStatus = new IAStatus(
            TextUtil.padRight(IAResourceBundle.getValue("Installer.installLog.installFile.description"),26)
            + tempLauncherCommand
        );
        propertyStatus.setDestinationPath(getDestinationPath());
        propertyStatus.setDestinationName(getDestinationName());
        if (!outDir.exists() && !outDir.mkdirs() || !outDir.isDirectory()) {
            propertyStatus.appendStatus(getErrorCode());
        }

        installWindowsLauncher(tempLauncherCommand, modTimeToUse, propertyStatus);

        IAStatusLog.getInstance().addStatus(propertyStatus);

        postInstallProperties(bL);
    }

    private void applyDpiCompatibility(String executablePath) {
        if (!(ZGUtil.WIN32 && !ZGUtil.getRunningPure())) {
            return;
        }
        if (InstallerUtil.hasSystemClassesKey() == false) {
            FlexeraLog.logDebug(DESCRIPTION + ":  Could not access registry to change compatibility settings.");
            return;
        }
        String temp = getPropertyValue(LAX_HDPI_SYSTEM_SCALE);
        if(temp != null) {
            temp = temp.trim().toLowerCase();
            DefaultRegistryHandler regman = DefaultRegistryHandler.getInstance();
            String key = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion\\AppCompatFlags\\Layers";

            try {
                int access = 983103;
                if (!ZGUtil.isWin64()){
                    access |= 0x100;
                }
                if(temp.equals("true")) {
                    regman.keyExists(key, access);
                    regman.setValue(key, executablePath, "~PERPROCESSSYSTEMDPIFORCEOFF DPIUNAWARE", access);
                }
                else {
                    InstallerUtil.resetDpiUnaware(key, executablePath);
                }
            } catch(Throwable e) {
                FlexeraLog.logDebug(DESCRIPTION + ":  Error occured while changing high dpi compatibility settings.");
            }
        }
    }

    /**
     * Installs the bundled VM when one should be installed, unless this is a merge module that uses the parent's VM.
     */
    private void installBundledJREIfNeeded(){
        if(getInstaller().shouldInstallBundledVM()){
            boolean isMergeModule = getInstaller().getIsMergeModule();
            if(isMergeModule && installBundleVMForMergeModule()){
                getInstaller().installBundledJRE();
            } else if(!isMergeModule){
                getInstaller().installBundledJRE();
            }
        }
    }

    public void installWindowsLauncher(String destination, long modTimeToUse, IAStatus propertyStatus) {
        String resourceZipFilePath = "dummy";
        String explicitTargetCond = (String) VariableFacade.getInstance().getVariable("ISTARGETWIN64");
        if (ZGUtil.isTargetWinX64((String) VariableFacade.getInstance().getVariable("lax.resource.dir")) || (explicitTargetCond != null && 0 == explicitTargetCond.compareTo("Yes"))) {
            resourceZipFilePath = WINDOWS64_MAKEEXECUTABLE_DIR;
        } else {
            resourceZipFilePath = WINDOWS_MAKEEXECUTABLE_DIR;
        }
        launcherIdPrefix = (getLauncherId().length()==0)?"":(getLauncherId() + launcherIdSeparator);
        resourceZipFilePath = resourceZipFilePath + launcherIdPrefix;

        if (getGuiLauncher()) {
            switch (getExecLevel()) {
                case EXEC_LEVEL_AS_INVOKER:
                    resourceZipFilePath = resourceZipFilePath + WINDOWS_INVOKER_GUI_LAUNCHER_WRAPPER_FILE;
                    break;
                case EXEC_LEVEL_HIGHEST_AVAILABLE:
                    resourceZipFilePath = resourceZipFilePath + WINDOWS_HIGHEST_GUI_LAUNCHER_WRAPPER_FILE;
                    break;
                case EXEC_LEVEL_ADMINISTRATOR:
                    resourceZipFilePath = resourceZipFilePath + WINDOWS_ADMIN_GUI_LAUNCHER_WRAPPER_FILE;
                    break;
                default:
                    break;
            }
        } else {
            switch (getExecLevel()) {
                case EXEC_LEVEL_AS_INVOKER:
                    resourceZipFilePath = resourceZipFilePath + WINDOWS_INVOKER_CONSOLE_LAUNCHER_WRAPPER_FILE;
                    break;
                case EXEC_LEVEL_HIGHEST_AVAILABLE:
                    resourceZipFilePath = resourceZipFilePath + WINDOWS_HIGHEST_CONSOLE_LAUNCHER_WRAPPER_FILE;
                    break;
                case EXEC_LEVEL_ADMINISTRATOR:
                    resourceZipFilePath = resourceZipFilePath + WINDOWS_ADMIN_CONSOLE_LAUNCHER_WRAPPER_FILE;
                    break;
                default:
                    break;
            }
        }
        installLauncherFile(resourceZipFilePath, destination, getErrorCode(), propertyStatus);
    }

    public void installLauncherFile(String zippedPath, String destination, int errorCode, IAStatus propertyStatus) {
        try{
            InputStream zippedData = ZGUtil.getInputStream(zippedPath);
            TargetFile out = TargetFileFactory.getInstance().create(destination);
            out.setOverwrite(true);
            InstallFile.installFile(zippedData, out, null, zippedData.available());
        } catch (Exception e) {
            propertyStatus.appendStatus(
                LOG_DESCRIPTION
                + " "
                + IAResourceBundle.getValue("Installlog.MakeExecutable.errorinstallinglauncher"),
                errorCode,
                e.toString()
            );
        }
    }

    public void copyWindowsWrapper(String destination, long modTimeToUse, int errorCode, IAStatus propertyStatus) {
        String toCopy = System.getProperty("user.dir")
                        + "\\" + System.getProperty("lax.application.name")
                        + ".exe";
        if (!new File(toCopy).exists()) {
            propertyStatus.appendStatus(
                LOG_DESCRIPTION + IAResourceBundle.getValue("Installlog.MakeExecutable.couldnotfindlauncher"),
                errorCode
            );
            System.err.println(LOG_DESCRIPTION + " goForWindows() - Could not find wrapper:  " + toCopy);
        } else {
            TargetCheck targetCheck = createTargetCheck();
            targetCheck.setTarget(new File(destination).getAbsolutePath());
            targetCheck.check();
            if(targetCheck.isPassed()){
                try {
                    setFileModificationTimestamp(CopyFile.copyFile(new File(toCopy), new File(destination), true).getPath(), modTimeToUse);
                } catch (Exception e) {
                    propertyStatus.appendStatus(
                        LOG_DESCRIPTION + IAResourceBundle.getValue("Installlog.MakeExecutable.errorinstallinglauncher"),
                        errorCode,
                        e.toString()
                    );
                    e.printStackTrace();
                }
            } else {
                propertyStatus.appendStatus(targetCheck.getMessage(), IAStatus.SUCCESS);
            }
        }
    }

    private void goForUnixBundledVM(ProgressEvent evt, Vector bL, IAStatus retval) throws IOException {
        String classp = "";
        installBundledJREIfNeeded();
        goForUnix(evt, bL, retval);
    }

    private void goForUnixNoVM(ProgressEvent evt, Vector bL, IAStatus retval) throws IOException {
        String classp = "";

        goForUnix(evt, bL, retval);
    }

    private void goForUnix(ProgressEvent evt, Vector bL, IAStatus retval) throws IOException {

        long modTimeToUse = -1;
        if (getInstaller().getFileModificationTimestampBehavior() == 2) {
            modTimeToUse = getInstaller().getFileModificationTimestamp();
        }

        classpath = getPropertyValue(CLASS_PATH);
        classpath = variableManager.substitute(classpath);

        if(!(this instanceof InstallUninstaller)) {
            classpath += ":" + laxJarSourceName;
        }
        if (InstallerModeController.hasApplicationType()) {
            short podsApplicationType = InstallerModeController.getApplicationType();
            if (podsApplicationType == 1 || podsApplicationType == 3) {
                // Add the classpath entries of the installer explicitly in these modes.
                Vector cp = getInstaller().getClasspath();
                if (cp != null) {
                    Enumeration e = cp.elements();
                    while (e.hasMoreElements()) {
                        Object o = e.nextElement();
                        if (o instanceof InstallFile) {
                            String f = ((InstallFile) o).getDestinationPath() + File.separator + ((InstallFile) o).getDestinationName();
                            this.classpath += ";" + f;
                        } else if (o instanceof InstallDirectory) {
                            String f = ((InstallDirectory) o).getDestinationPath() + File.separator + ((InstallDirectory) o).getDestinationName();
                            this.classpath += ";" + f;
                        }
                    }
                }
            }

        }
        classpath = ZGUtil.removeDoubleSlashes(classpath);
        classpath = classpath.replace('\\', '/');
        classpath = classpath.replace(';', ':');
        setPropertyList(
            new LAXPropertyData(
                CLASS_PATH,
                classpath,
                CLASS_PATH_COMMENT
            )
        );

        addInstallProperties(retval);

        String finalPath = getDestinationPath();
        File newFile = new File(finalPath);
        if(!newFile.exists()){
            IAStatus dirStatus = new IAStatus(
                TextUtil.padRight(IAResourceBundle.getValue("Installer.installLog.installDirectory.description"),26)
                + newFile.getAbsolutePath()
            );
            dirStatus.setDestinationPath(getDestinationPath());
            if(!newFile.mkdirs()) {
                dirStatus.appendStatus(
                    getErrorCode()
                );
            }
            setFileModificationTimestamp(newFile, modTimeToUse);
            IAStatusLog.getInstance().addStatus(dirStatus);
        }

        if (!finalPath.endsWith("/")) {
            finalPath += fileSep;
        }
        finalPath += getDestinationName();

        TargetCheck targetCheck = createTargetCheck();
        targetCheck.setTarget(finalPath);
        targetCheck.check();
        if(!targetCheck.isPassed()){
            IAStatusLog.getInstance().addStatus(targetCheck.getStatus());
        }
        else if (getOverrideUnixPermissions()) {
            InputStream zippedStream = getResourceStream(anyUNIXWrapperZipName);
            if(zippedStream!= null){
                FlexeraUnixScriptWriter.writeWithPermissions(finalPath, zippedStream, getUnixPermissions());
            }
            else{
                expandUnixWrapper(finalPath, zippedStream, true);
            }
        } else {
            InputStream zippedStream = getResourceStream(anyUNIXWrapperZipName);
            if(zippedStream!= null){
                FlexeraUnixScriptWriter.write(finalPath, zippedStream);
            }
            else{
                expandUnixWrapper(finalPath, zippedStream, false);
            }
        }
        postInstallProperties(bL);
        if (InstallerModeController.hasApplicationType()) {
            short podsApplicationType = InstallerModeController.getApplicationType();
            if (podsApplicationType == 1 || podsApplicationType == 3) {
                deleteTempFiles();
            }
        }

    }

    private void deleteTempFiles(){
        if(tempFiles.size()>0){
            Enumeration e2 = tempFiles.elements();
            while(e2.hasMoreElements()){
                String tempFile = (String)e2.nextElement();
                File file = new File(tempFile);
                if(file.exists())file.delete();

            }
        }
    }

    private void expandUnixWrapper(String finalPath, InputStream zippedStream, boolean needSetPermissons) throws IOException,FileNotFoundException {

        if (InstallerModeController.hasApplicationType()) {
            short podsApplicationType = InstallerModeController.getApplicationType();
            if (podsApplicationType == 1 || podsApplicationType == 3) {
                String resourceArchivePath = ZGUtil.findInZips("MakeExecutableAction_zg_ia_sf.jar");
                ExpandToDiskJar expander = new ExpandToDiskJar();
                ProgressEvent evt = new ProgressEvent(this, 0.0f);
                if (progressEvent == null) {
                    progressEvent = evt;
                }
                expander.addExpandListener(this);

                if (zipFile==null){
                    InputStream archiveStream = expander.expandEntry(new ZipFile(resourceArchivePath), "MakeExecutableAction_zg_ia_sf.jar", getDestinationName(), getShouldUninstall(),
                            getRollbackEnabledCancel(), getRollbackEnabledError(),null);
                    String pathToExpandedResource = ZGUtil.findInPaths("Resource1.zip");
                    expander.expandAll(archiveStream, pathToExpandedResource+File.separator, true, null, false, false);
                    zippedStream = new FileInputStream(pathToExpandedResource+File.separator+"makeExecutable"+File.separator+"laxunix.sh");
                    tempFiles.add(pathToExpandedResource+File.separator+"makeExecutable"+File.separator+"laxunix.sh");
                    tempFiles.add(pathToExpandedResource+File.separator+"makeExecutable");
                }
                if(needSetPermissons){
                    FlexeraUnixScriptWriter.writeWithPermissions(finalPath, zippedStream, getUnixPermissions());
                }else{
                    FlexeraUnixScriptWriter.write(finalPath, zippedStream);
                }
            }
        }

    }

    public void setExecutableIcon(BindingWin32 newExeIcon) {
        executableIcon = newExeIcon;
        designTimeIcon = null;
    }

    public BindingWin32 getExecutableIcon() {

        // at design time load the icon shown in the designer tree
        if (Beans.isDesignTime() && executableIcon != null) {
            if ((executableIcon.getSmallIconName() != null) && (!ZGUtil.isDesignerConsoleMode())) {
                designTimeIcon = GfxUtil.loadIcon(
                    ZGUtil.makeFileSourcePath(
                        executableIcon.getRawSmallIconPath(),
                        executableIcon.getSmallIconName()
                    )
                );
            }
        }
        return executableIcon;
    }

    public void resetTempICOFile(){
        if (Beans.isDesignTime() && executableIcon != null) {
            String rawICOPath = executableIcon.getRawICOPath();
            if(rawICOPath != null){
                String oldTempICOFilePath = executableIcon.getTempICOFile();
                try{
                    rawICOPath = pathManager.getSubstitutedFilePath(rawICOPath);
                    if(rawICOPath != null){
                        PathArchiveEntry tempICOFile = new PathArchiveEntry(ZGUtil.makeZipArchivePath(rawICOPath, executableIcon.getICOName()),"");
                        executableIcon.setTempICOFile(tempICOFile.getTempFilePath());
                    }
                }catch(Exception e){
                    executableIcon.setTempICOFile(oldTempICOFilePath);
                }
            }
        }
    }

    public String getLauncherId() {
        return launcherId;
    }

    public void setLauncherId(String newId) {
        launcherId = newId;
    }

    public String getPropsFileName() {
        String n = getDestinationName();

        if (n.toUpperCase().endsWith(".EXE")) {
            n = n.substring(0, n.length() - 4) + PROP_FILE_EXTENTION;
        } else {
            n += PROP_FILE_EXTENTION;
        }
        if(ZGUtil.UNIX_AIX){
            n = NameManager.munge(n,false,false,true);
        }
        return n;
    }

    public String getMainClass() {
        return getPropertyValue(MAIN_CLASS);
    }

    public void setMainClass(String mainClass) {
        LAXPropertyData pd = (LAXPropertyData)getLocalPropertyList().get(MAIN_CLASS);
        if (pd != null) {
            pd.setPropertyValue(mainClass);
        } else {
            setPropertyList(
                new LAXPropertyData(
                    MAIN_CLASS,
                    mainClass,
                    MAIN_CLASS_COMMENT
                )
            );
        }
    }

    @Override
    public long getSizeSelf() {
        long size = 0;

        // Size of the wrapper program

        if (getGuiLauncher()) {
            size += getGuiLauncherSize();
        }
        else {
            size += getConsoleLauncherSize();
        }

        if (ZGUtil.MACOS || ZGUtil.MACOSX || ZGUtil.UNIX  || ZGUtil.WIN32) {
            size += 50 * 750;
            size += 160 * 50;
        }
        return size;
    }

    public long getGuiLauncherSize() {
        if(guiLauncherSize < 0){
            if (ZGUtil.MACOS) {
                guiLauncherSize = ZGUtil.getFileSize( macWrapperZipName );
            } else if (ZGUtil.MACOSX) {
                if (getGuiLauncher()) {
                    // estimated size of the Mac OS X launcher
                    guiLauncherSize = 135000L;
                }
            } else if (ZGUtil.WIN32) {
                guiLauncherSize = 320000L;
            } else if (ZGUtil.UNIX) {
                guiLauncherSize = getConsoleLauncherSize();
            } else guiLauncherSize = 0;
        }
        return guiLauncherSize;
    }

    public long getConsoleLauncherSize() {
        if(consoleLauncherSize < 0){
            if (ZGUtil.MACOS) {
                consoleLauncherSize = getGuiLauncherSize();
            } else if (ZGUtil.UNIX) {
                consoleLauncherSize = 45000L;
            } else if (ZGUtil.WIN32) {
                consoleLauncherSize = 320000L;
            } else {
                consoleLauncherSize = 0;
            }
        }
        return consoleLauncherSize;
    }

    @Override
    public void setDestinationName(String value) {
        if (value.trim().equals("")) {
            super.setDestinationName(DEFAULT_NAME);
        } else {
            super.setDestinationName(value);
        }
    }

    @Override
    public String getDestinationName() {
        String name = destinationName;

        if (!Beans.isDesignTime() && destinationName != null && !InstallerModeController.isInstallSuppressed()) {
            name = variableManager.substitute(destinationName,false);
        }

        if (!Beans.isDesignTime()) {
            if (ZGUtil.WIN32) {
                if (!name.endsWith(".exe")) {
                    name += ".exe";
                }
            } else if( ZGUtil.MACOSX ){
                if(isMacAppBundleUninstaller()){
                    String appName = ".app";
                    if(name.toLowerCase().endsWith(appName)) {
                        name = name.substring(0, name.length() - appName.length());
                    }
                }else if(getGuiLauncher()){
                    if (!name.endsWith(".app")) {
                        name += ".app";
                    }
                }
                else if(!name.endsWith(".command")){
                    name += ".command";
                }
            }
            else if(ZGUtil.UNIX_AIX){
                name = NameManager.munge(name,false,false,true);
            }
        }
        return name;
    }

    public String getMacOSXExeName() {
        String exeName = getVisualNameSelf2();

        if (exeName.endsWith(".app")) {
            exeName = exeName.substring(0, exeName.length() - 4);
        }

        return exeName;
    }

    public String getNormalizedDestinationPath() {
        if (destinationPathCache == null) {
            destinationPathCache = ZGUtil.removeDoubleSlashes(getDestinationPath());
        }
        return destinationPathCache;
    }

    public String getLaxDestinationName() {
        String name = destinationName;

        if (!Beans.isDesignTime() && destinationName != null) {
            name = variableManager.substitute(destinationName,false);
        }

        name += ".lax";

        return name;
    }

    @Override
    public String getVisualNameSelf() {
        if (Beans.isDesignTime()) {
            String s = UNKNOWN;

            try {
                s = getDestinationName();
                if (s == null || s.trim().equals("")) {
                    s = UNKNOWN;
                }
            } catch (Exception e) {
                s = UNKNOWN;
            }

            return s;
        } else {
            return super.getVisualNameSelf();
        }
    }

    @Override
    public boolean isInInvalidState() {
        boolean val = super.isInInvalidState();
        if (!val && !(this instanceof InstallUninstaller)) {
            String mainClassName = getPropertyValue(MAIN_CLASS);
            val = (mainClassName == null || mainClassName.trim().equals(""));
        }
        return val;
    }

    @Override
    public Image getMyDesignerTreeIcon() {

        if(designTimeIcon == null && executableIcon != null) {
            getExecutableIcon();
        }
        if (designTimeIcon == null) {
            return getClassIcon();
        } else {

            Component c = new Component() {};

            if (designTimeIcon.getWidth(c) > 22 || designTimeIcon.getHeight(c) > 22) {
                designTimeIcon = designTimeIcon.getScaledInstance(22, 22, 1);
            }
            return designTimeIcon;

        }
    }

    public boolean getGuiLauncherFromCustomizer() {
        return guiLauncher;
    }

    public boolean getGuiLauncher() {
        return guiLauncher;
    }

    public void setGuiLauncher(boolean b) {
        guiLauncher = b;
        if (!b) {
            setPropertyList(
                new LAXPropertyData(
                    STDIN_REDIRECT,
                    stdinRedirectConsole,
                    STDIN_REDIRECT_COMMENT
                )
            );
            setPropertyList(
                new LAXPropertyData(
                    STDOUT_REDIRECT,
                    stdoutRedirectConsole,
                    STDOUT_REDIRECT_COMMENT
                )
            );
            setPropertyList(
                new LAXPropertyData(
                    STDERR_REDIRECT,
                    stderrRedirectConsole,
                    STDERR_REDIRECT_COMMENT
                )
            );
        } else {
            String temp = getPropertyValue(STDIN_REDIRECT);
            if(temp == null || temp.equals(stdinRedirectConsole)) {
                setPropertyList(
                    new LAXPropertyData(
                        STDIN_REDIRECT,
                        stdinRedirect,
                        STDIN_REDIRECT_COMMENT
                    )
                );
            }
            temp = getPropertyValue(STDOUT_REDIRECT);
            if(temp == null || temp.equals(stdoutRedirectConsole)) {
                setPropertyList(
                    new LAXPropertyData(
                        STDOUT_REDIRECT,
                        stdoutRedirect,
                        STDOUT_REDIRECT_COMMENT
                    )
                );
            }
            temp = getPropertyValue(STDERR_REDIRECT);
            if(temp == null || temp.equals(stderrRedirectConsole)) {
                setPropertyList(
                    new LAXPropertyData(
                        STDERR_REDIRECT,
                        stderrRedirect,
                        STDERR_REDIRECT_COMMENT
                    )
                );
            }
        }
    }

    public int getExecLevel() {
        return execLevel;
    }

    public void setExecLevel(int level) {
        execLevel = level;
    }

    public static boolean canBeDisplayed() {
        return Permissions.isGranted(permissionKey);
    }

    @Override
    public boolean hasInstallPermissions(){
        return Permissions.isGranted(permissionKey);
    }

    public static boolean canBePreAction() {
        return false;
    }

    public static boolean canBePostAction() {
        return false;
    }

    @Override
    public String[] getExternalizedProperties(){
        String[] s = {
            "destinationName"
        };
        return s;
    }

    public boolean shouldInstall() {
        String mainClassName = getMainClass();
        return ( mainClassName != null && mainClassName.length() > 0);
    }

    @Override
    public boolean evalInstallRules(Hashtable hashtable) {
        return ( shouldInstall() && super.evalInstallRules(hashtable) );
    }

    public void setLaxJarSize(long value) { }
    public void setMwSize(long value) { }
    public void setUwSize(long value) { }
    public void setWwSize(long value) { }
    public void setMacVmSize(long value) { }
    public void setUnixVmSize(long value) { }
    public void setLinuxVmSize(long value) { }
    public void setSolarisVmSize(long value) { }
    public void setHpUxVmSize(long value) { }
    public void setWinVmSize(long value) { }

    //For resources
    @Override
    public String getResourceType() {
        return "executable";
    }

    @Override
    public String getResourceArguments(){
        return null;
    }

    public void loadResourceZip() {
        String archiveName = getArchiveName();
        try{
            ZGExternalMediaLoader lmr = ZGExternalMediaLoader.getInstance();
            if(LifeCycleManager.isMergeModule()){
                zipFile = new FlexeraZipResource(lmr.getResource(archiveName)).getZipFile();
            }else{
                FileActionResource fa = lmr.getResource(archiveName);
                if(fa instanceof FlexeraZipResource){
                    zipFile = ((FlexeraZipResource)fa).getZipFile();
                }
            }
        } catch (IOException e) {
            IAStatus propertyStatus = null;
            if (!FlexeraResourceFlags.emptyResourceJar) {
                propertyStatus = new IAStatus(
                    TextUtil.padRight(IAResourceBundle.getValue("Installlog.MakeExecutable.NoEntryFound"),26)
                    + archiveName
                );
                propertyStatus.appendStatus(getErrorCode());
            } else {
                propertyStatus = new IAStatus(
                    TextUtil.padRight(LOG_DESCRIPTION,26)
                    + IAResourceBundle.getValue("InstallLog.MakeExecutable.EmptyResourceJar")
                );
                propertyStatus.appendStatus(94);
            }
            IAStatusLog.getInstance().addStatus(propertyStatus);
        }
    }

    private void closeResourceZip() {
        if (zipFile != null) {
            try {
                zipFile.close();
            } catch (IOException ex) {
            }
        }
    }

    public InputStream getResourceStream(String pathInResources){
        ExpandToDiskJar expander = new ExpandToDiskJar();
        expander.addExpandListener(this);

        try {
            InputStream in = null;
            if(zipFile != null) {
                in = expander.expandEntry(zipFile,pathInResources, getDestinationName(), getShouldUninstall(),
                        getRollbackEnabledCancel(), getRollbackEnabledError(),null);
            }
            return in;
        }
        catch (IOException e){
            if (FlexeraLog.isDebugEnabled()) {
                e.printStackTrace();
            }
            return null;
        }
    }

    @Override
    public boolean usesResourceArchive(){
        return true;
    }

    public boolean isBuildingMacOSXInstallers() {
        return buildingMacOSXInstallers;
    }

    public void setBuildingMacOSXInstallers(boolean b) {
        buildingMacOSXInstallers = b;
    }

    public boolean isBuildingPureJavaInstallers() {
        return buildingPureJavaInstallers;
    }

    public void setBuildingPureJavaInstallers(boolean b) {
        buildingPureJavaInstallers = b;
    }

    public boolean isBuildingUnixInstallers() {
        return buildingUnixInstallers;
    }

    public void setBuildingUnixInstallers(boolean b) {
        buildingUnixInstallers = b;
    }

    public boolean isBuildingWindowsInstallers() {
        return buildingWindowsInstallers;
    }

    public void setBuildingWindowsInstallers(boolean b) {
        buildingWindowsInstallers = b;
    }

    public boolean isBuildingWindows64Installers() {
        return buildingWindows64Installers;
    }

    public void setBuildingWindows64Installers(boolean b) {
        buildingWindows64Installers = b;
    }

    public void setLauncherVMBehavior(int behavior) {
        this.launcherVMBehavior = behavior;
    }

    public int getLauncherVMBehavior() {
        return launcherVMBehavior;
    }

    @Override
    public String getDesignerText(String variablePart) {
        StringBuffer sb = new StringBuffer("Designer.MakeExecutable.");
        sb.append(variablePart);
        return IAResourceBundle.getValue(sb.toString());
    }

    /**
     * Writes the Info.plist for a Mac OS X launcher, including the resolved JRE path.
     */
    public void writeInfoPlist(OutputStream out, boolean generateForAuthenticator) throws IOException{
        String vm;
        try {
            vm = resolveCurrentVM();
        } catch (Exception e) {
            vm = "";
        }

        InfoPlist writer = new InfoPlist(out, true);
        String jvmVersionRequirement = getInstaller().getBuildSettings().getProperty("com.zerog.ia.installer.options.platform.macosx.vm.version","11.0+");
        writer.setJVMVersion(jvmVersionRequirement);
        if(generateForAuthenticator==true){
            writer.setIconFile("Authenticator.icns");
        } else {
            writer.setIconFile("LaunchAnywhere.icns");
        }
        this.convertLAXPropertiesToPlist(writer);
        if(System.getProperty("lax.bundled.vm") != null){
            if(System.getProperty("lax.bundled.vm").equals("true")){
                if(getInstaller().getIsMergeModule() && !installBundleVMForMergeModule()){
                    writer.setUseBundledJRE("false");
                    writer.setBundledJREPath(System.getProperty(LAX_PARENT_VM));
                } else {
                    writer.setBundledJREPath(VariableManager.getInstance().substitute(getInstaller().getBundledJREDestPathRootWithVariables()));
                }
                writer.setUseSystemJava("false");
            }
            else{
                writer.setBundledJREPath("");
                if(ZGUtil.isUseJava7AndAboveOracleVMOnMacOSX()){
                    writer.setUseSystemJava("true");
                }else{
                    writer.setUseSystemJava("false");
                }
            }
        }
        else{
            writer.setBundledJREPath("");
            writer.setUseSystemJava("false");
        }

        String jrePath = System.getProperty("lax.jre.path");
        if(jrePath != null){
            writer.setJREPath(jrePath);
        }else{
            writer.setJREPath("true");
        }

        if (null != vm && !vm.isEmpty() && !vm.contains("../")) {
            writer.setBundledJREPath("");
            writer.setJREPath(vm);
        }

        if (this instanceof InstallUninstaller) {
            writer.setLauncherType("uninstaller");
        } else {
            writer.setLauncherType("launchanywhere");
        }
        writer.close();
    }

    public boolean installBundleVMForMergeModule() {
        String vm = System.getProperty(LAX_PARENT_VM);
        if (vm == null) {
            return true;
        } else {
            if (vm.trim().length() == 0) {
                return true;
            }
        }
        return false;
    }

    public void setLauncherAttributes(String launcherPath) {
        if(ZGUtil.WIN32 && getInstaller().isApplyLauncherFileAttributes()){
            String iaFileAttributes = ZGUtil.getResourceDirectory().getAbsolutePath() + File.separator + "nativetools" + File.separator + "windows" + File.separator + "IAFileAttributes.exe";
            InstallerInfoData dataObject = installer.getInstallerInfoData();
            // Create command string to be executed.
            String command = "\"" + iaFileAttributes + "\" -ExecutablePath \"" + launcherPath + "\" -CompanyName \""
                    + (getPropertyValue(MakeExecutable.LAX_COMPANY_NAME).isEmpty()?dataObject.getVendorName():getPropertyValue(MakeExecutable.LAX_COMPANY_NAME)) + "\" -FileDescription \""
                    + (getPropertyValue(MakeExecutable.LAX_FILE_DESCRIPTION).isEmpty()?dataObject.getProductDescription():getPropertyValue(MakeExecutable.LAX_FILE_DESCRIPTION)) + "\" -ProductVersion "
                    + (getPropertyValue(MakeExecutable.LAX_PRODUCT_VERSION).isEmpty()?dataObject.getVersionAsString():getPropertyValue(MakeExecutable.LAX_PRODUCT_VERSION)) + " -FileVersion "
                    + (getPropertyValue(MakeExecutable.VERSION).isEmpty()?dataObject.getVersionAsString():getPropertyValue(MakeExecutable.VERSION)) + " -ProductName \""
                    + (getPropertyValue(MakeExecutable.LAX_PRODUCT_NAME).isEmpty()?dataObject.getProductName():getPropertyValue(MakeExecutable.LAX_PRODUCT_NAME)) + "\" -Copyright \""
                    + (getPropertyValue(MakeExecutable.LAX_COPYRIGHT).isEmpty()?dataObject.getCopyright():getPropertyValue(MakeExecutable.LAX_COPYRIGHT)) + "\"";

            try {
                if (new ProcessBuilder(command).start().waitFor() != 0) {
                    System.err.println(IAResourceBundle.getValue("Designer.Build.FileAttributeChangeFail"));
                }
            } catch (Throwable e) {
                System.err.print(command + " failed to execute");
            }
        }
    }

    private String[] buildIconChangeCommand(InstallerBuilder bc, String resPlatform, String launcherPath,
            String rawIcoPath, String icoName) {
        String fOutput = "";
        String iconChangeLoc = bc.getWebTempPath().getPath()+File.separator+resPlatform+File.separator+"IconChng.exe";
        String arguments[] = new String[3];
        arguments[0] = iconChangeLoc;
        arguments[1] = launcherPath;
        arguments[2] = ZGPathManager.getInstance().getSubstitutedFilePath(rawIcoPath)+icoName;
        return arguments;
    }

}

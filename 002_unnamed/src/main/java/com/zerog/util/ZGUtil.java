/*
 * Holds program-wide constants and static state, all shared by every caller: file and zip names,
 * system properties read once when the class loads, integer codes for platforms, platform groups,
 * CPU architectures, VM vendors and VM kinds, boolean flags for those, and mutable caches for
 * paths, zip archives, Linux release data and registration logging. Every final field with no
 * initializer here must be assigned exactly once during class initialization before the class can
 * be used. Fields that read earlier fields through the ZGUtil prefix rely on declaration order,
 * because static initializers run top to bottom.
 */
package com.zerog.util;
import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;
import unnamed.ZipArchive;

/*
 * Installer utility class: constants, platform and VM flags, cached paths and registration state.
 */
public class ZGUtil
{
    /**
     * Public, non-final and mutable, so any code can change it at run time; every reader then sees
     * the new value.
     */
    public static boolean DESIGNER_CONSOLE_MODE = false;
    public static boolean UNINSTALLING = false;
    public static final String WIN32_HELPER_APP = "ZGWin32LaunchHelper.exe";
    public static final String USE_JAVA7_ORACLE_VM = "ia.use.java7.launcher";
    /**
     * Together with the load factor below, this sizes the directories table: 20 × 0.8 gives a
     * threshold of 16, so the table rehashes once it holds about 16 entries.
     */
    public static final int INITIAL_DIR_HASH_CAPACITY = 20;
    public static final float INITIAL_DIR_HASH_LOAD = 0.8F;
    private static boolean verticalPanel = false;
    private static boolean horizontalPanel = false;
    /**
     * The scheme that starts a Java jar URL, as in jar:file:/path/app.jar!/entry.
     */
    private static final String JAR_PREFIX = "jar:";
    public static final String FILE_SEPARATOR_AS_STRING = System.getProperty("file.separator");
    /**
     * Takes the first character of the separator property, for example the backslash on Windows.
     * Because it reads the field through the class name, moving it above that field would still
     * compile, but it would then read null and class loading would fail with a
     * NullPointerException.
     */
    public static final char FILE_SEPARATOR = ZGUtil.FILE_SEPARATOR_AS_STRING.charAt(0);
    public static final String LINE_SEP = System.getProperty("line.separator");
    public static final String PATH_SEPARATOR = System.getProperty("path.separator");
    public static final String USER_HOME = System.getProperty("user.home");
    public static final String IA_HIDDEN_DIRECTORY = "InstallAnywhere";
    public static final String IA_HIDDEN_DIR_BETA_SUFIX = "B";
    public static final String EDITION_INFORMATION_PASSING_FILE = "iafe0341abai96.edi";
    // Maps server and newer Windows releases to their display names; otherwise the VM's own os.name.
    public static final String OS_NAME = (System.getProperty("os.name").equalsIgnoreCase("Windows Server 2003") ? "Windows 2003" :  isPlatformWin2016() ? "Windows 2016" : (isPlatformWin2019() ? "Windows 2019": (isPlatformWin2022() ? "Windows 2022" : (isPlatformWin2025() ? "Windows 2025" : (isPlatformWin10() ? "Windows 10" : (isPlatformWin11() ? "Windows 11" : System.getProperty("os.name")))))));
    public static final String JAVA_VERSION = System.getProperty("java.version");
    public static final String OS_VERSION = System.getProperty("os.version");
    public static final String ADV_PROPERTY_INSTALLER_SIZE = "ZG_SUBINSTALLER_SIZE";
    public static final String SUB_INSTALLER_DISK_SPACE_REQUIRED = "DISK_SPACE_REQUIRED";
    public static final String CUSTOM_CODE_MANIFEST_EXTENSION = ".ccm";
    public static final String MD5ED_PASSWORD_FILE_EXTENSION = ".iamd5";
    public static final String IA_TEMP_FOLDER_MUST_DELETE = "ia_a1d3f5c9c4d1_temp";
    public static final String RED_HAT_ENTERPRISE_LINUX = "Red Hat Enterprise Linux";
    public static final String CENTOS = "CentOS";
    public static final String FEDORA = "Fedora";
    public static final String OPENSUSE = "openSUSE";
    public static final String SLES = "SUSE Linux Enterprise";
    public static final String UBUNTU = "Ubuntu";
    public static final String WITH_VM = "withvm";
    public static final String WITHOUT_VM = "withoutvm";
    /**
     * Non-final and public, so the class path stored here can be replaced after startup.
     */
    public static String CLASS_PATH;
    private static final String[] CLASS_PATH_DIRECTORY_PATHS;
    private static Vector classPathAdditionalZipFilePaths = new Vector<>();
    public static String zipCache;
    public static String pathCache;
    /**
     * Raw-typed table built with the same 20 and 0.8 as the constants above. Hashtable rejects
     * null keys and values, so storing either throws NullPointerException.
     */
    public static Hashtable directories = new Hashtable<>(20, 0.8F);
    public static boolean isNamePresent = false;
    public static boolean isVersionPresent = false;
    public static String osNameUniversal = "";
    public static String osVersionUniversal = "";
    /**
     * All entries are lowercase, and both spellings are listed for DG/UX and HP-UX, so an entry
     * added here must also be lowercase.
     */
    public static final String[] UNIX_NAMES = { "unix", "irix", "bsd", "aix", "dg/ux", "dgux", "linux", "machten",
            "nextstep", "rhapsody", "hp-ux", "hpux", "sunos", "solaris", "mac os x" };
    /**
     * Platform codes. A few names share a value, and the group codes below (6, 7, 14, 15, 27) use
     * numbers that no platform code takes, so one int can hold either kind without ambiguity.
     */
    public static final int P_WINNT = 2;
    public static final int P_MACOS = 3;
    public static final int P_SOLARIS = 4;
    /**
     * Same value as P_SOLARIS, so comparing against either name matches the same platform.
     */
    public static final int P_UNIX_SOLARIS = 4;
    public static final int P_OS2 = 5;
    public static final int G_WIN32 = 6;
    public static final int G_UNIX = 7;
    public static final int P_UNIX_SUNOS = 8;
    public static final int P_UNIX_HPUX = 9;
    public static final int P_UNIX_LINUX = 10;
    public static final int P_UNIX_AIX = 11;
    public static final int P_UNIX_IRIX = 12;
    public static final int P_UNIX_DGUX = 13;
    public static final int P_UNIX_FREEBSD = 21;
    public static final int P_UNIX_COMPDGUX = 18;
    public static final int P_UNIX_RHAPSODY = 19;
    public static final int P_UNIX_MACOSX = 20;
    public static final int P_UNIX_OS400 = 25;
    public static final int P_UNIX_ZOS = 26;
    public static final int G_MACOS = 14;
    public static final int G_UNKNOWN = 15;
    public static final int G_OS400 = 27;
    public static final int P_WIN2K = 17;
    public static final int P_WINXP = 23;
    public static final int P_WIN2K3 = 24;
    public static final int P_WINVISTA = 26;
    public static final int P_WIN7 = 28;
    public static final int P_WIN8 = 29;
    public static final int P_WIN8_1 = 30;
    public static final int P_WIN_10 = 31;
    public static final int P_WIN_2016 = 32;
    public static final int P_WIN_2019 = 33;
    public static final int P_WIN_2022 = 34;
    public static final int P_WIN_11 = 35;
    public static final int P_WIN_2025 = 36;
    /**
     * Architecture codes. Because ARCHITECTURE is a plain static int, it starts at 0, which is
     * A_UNKNOWN, until something assigns it.
     */
    public static final int A_UNKNOWN = 0;
    public static final int A_X86 = 1;
    public static final int A_PPC = 2;
    public static final int A_ALPHA = 3;
    public static final int A_MIPS = 4;
    public static final int A_68K = 5;
    public static final int A_SPARC = 6;
    public static final int A_PARISC = 7;
    public static final int A_POWER = 8;
    public static final int A_IA64 = 9;
    public static final int A_AMD64 = 10;
    public static final int A_S390 = 11;
    public static final int A_PPC64 = 12;
    /**
     * Not final, unlike PLATFORM and PLATFORMGROUP, so it can be overwritten after class
     * initialization.
     */
    public static int ARCHITECTURE;
    /**
     * Blank finals from here through UNIX get their single assignment during class initialization,
     * after which they cannot change.
     */
    public static final int PLATFORM;
    public static final int PLATFORMGROUP;
    public static final boolean WINNT;
    public static final boolean WIN2K;
    public static final boolean WINXP;
    public static final boolean WIN2K3;
    public static final boolean WINVISTA;
    public static final boolean WIN7;
    public static final boolean WIN8;
    public static final boolean WIN8_1;
    public static final boolean WIN10;
    public static final boolean WIN11;
    public static final boolean WIN2016;
    public static final boolean WIN2019;
    public static final boolean WIN2022;
    public static final boolean WIN2025;
    public static final boolean MACOS;
    public static final boolean MACOSX;
    public static final boolean OS2;
    public static final boolean SOLARIS;
    public static final boolean UNIX_SOLARIS;
    public static final boolean UNIX_SUNOS;
    public static final boolean UNIX_HPUX;
    public static final boolean UNIX_LINUX;
    public static final boolean UNIX_AIX;
    public static final boolean UNIX_IRIX;
    public static final boolean UNIX_DGUX;
    public static final boolean UNIX_COMPDGUX;
    public static final boolean UNIX_FREEBSD;
    public static final boolean UNIX_RHAPSODY;
    public static final boolean UNIX_MACOSX;
    public static final boolean UNIX_OS400;
    public static final boolean UNIX_ZOS;
    public static final boolean NETWARE;
    public static final boolean WIN32;
    public static final boolean UNIX;
    /**
     * Vendor codes. VENDOR defaults to 0, which matches neither V_SUN nor V_MS, until it is set.
     */
    public static final int V_SUN = 1;
    public static final int V_MS = 2;
    public static int VENDOR;
    public static boolean SUN;
    public static boolean MS;
    /**
     * VM-kind codes. VM likewise starts at 0, which is neither VM_JDK nor VM_JRE.
     */
    public static final int VM_JDK = 1;
    public static final int VM_JRE = 2;
    public static int VM;
    public static boolean JDK;
    public static boolean JRE;
    public static boolean MRJ_20;
    public static boolean JAVA_2;
    public static boolean JAVA_2_PLUS;
    public static boolean JAVA_1;
    /**
     * Names as reported in the os.name property. The Windows 2003 and 2016–2025, 10 and 11 strings
     * are exactly the values that OS_NAME can be mapped to, so comparing OS_NAME with these
     * constants matches after that mapping.
     */
    public static final String VM_NAME_FOR_WINDOWS_NT = "Windows NT";
    public static final String VM_NAME_FOR_WINDOWS_2K = "Windows 2000";
    public static final String VM_NAME_FOR_WINDOWS_XP = "Windows XP";
    public static final String VM_NAME_FOR_WINDOWS_VISTA = "Windows Vista";
    public static final String VM_NAME_FOR_WINDOWS_7 = "Windows 7";
    public static final String VM_NAME_FOR_WINDOWS_8 = "Windows 8";
    public static final String VM_NAME_FOR_WINDOWS_10 = "Windows 10";
    public static final String VM_NAME_FOR_WINDOWS_11 = "Windows 11";
    public static final String VM_NAME_FOR_WINDOWS_2016 = "Windows 2016";
    public static final String VM_NAME_FOR_WINDOWS_2019 = "Windows 2019";
    public static final String VM_NAME_FOR_WINDOWS_2022 = "Windows 2022";
    public static final String VM_NAME_FOR_WINDOWS_2025 = "Windows 2025";
    /**
     * A VM reporting "Windows Server 2003" produces an OS_NAME of this string, not the raw
     * property value.
     */
    public static final String VM_NAME_FOR_WINDOWS_2K3 = "Windows 2003";
    public static final String VM_NAME_FOR_MAC_OS = "Mac OS";
    public static final String VM_NAME_FOR_SOLARIS = "Solaris";
    public static final String VM_NAME_FOR_SUNOS = "SunOS";
    public static final String VM_NAME_FOR_HPUX = "HP-UX";
    public static final String VM_NAME_FOR_LINUX = "Linux";
    public static final String VM_NAME_FOR_AIX = "AIX";
    public static final String VM_NAME_FOR_FREEBSD = "FreeBSD";
    public static final String VM_NAME_FOR_MACOSX = "Mac OS X";
    public static final String VM_NAME_FOR_NETWARE = "NetWare";
    public static final String VM_NAME_FOR_OS400 = "OS/400";
    public static final String VM_NAME_FOR_UNLISTED_PLATFORMS = "Unlisted Platforms";
    /**
     * Starts at 0, a value that no P_ or G_ constant uses.
     */
    public static int currentPlatform = 0;
    /**
     * Plain String comparison, character by character: "1.8.0" gives true because '8' > '1', and
     * "11.0.2" gives true because '1' > '.' at the second character. It reads JAVA_VERSION through
     * the class name, so that field must stay declared above this one.
     */
    public static final boolean GTE_JDK_117 = ZGUtil.JAVA_VERSION.compareTo("1.1.7") >= 0;
    public static boolean hack116win32;
    /**
     * Boxed type, so null is a third state separate from true and false.
     */
    public static Boolean runningJDK;
    public static byte[] ZGUTIL_BUFFER;
    public static boolean runtimeExecHasBeenTested;
    public static boolean EXEC_NULL_INHERITS_ENV;
    public static final String RESOURCE_ZIP_FILE_NAME = "Resource1.zip";
    public static final String INSTALLER_ZIP_FILE_NAME = "Execute.zip";
    public static final String LAUNCHERS_ZIP_FILE_NAME = "launchers.zip";
    public static final String JRE_ZIP_FILE_NAME = "jre.zip";
    public static final String INSTALL_SCRIPT_ZIP_FILE_NAME = "installscript.zip";
    public static final String IACLASSES_FILE_NAME = "IAClasses.zip";
    /**
     * A negative sentinel, passed where a timestamp value is expected.
     */
    public static final long PRESERVE_TIME_STAMP = -1;
    public static final String UNINSTALL_ZIP_FILE_NAME = "uninstall.zip";
    public static String strDateConsole;
    private static boolean runningProjAutoAPI;
    public static final String removableFilename = "removablesList.txt";
    public static boolean isTempBuildFileGettingCreated;
    /**
     * 96 is the usual baseline screen DPI. The two cached DPI fields below are plain ints and
     * start at 0 until assigned.
     */
    private static final int DEFAULT_DPI = 96;
    private static final float DPI_DELTA = 1.042F;
    private static int SYSTEM_CURRENT_DPI;
    private static int SYSTEM_DPI_SCALE;
    public static final String BASH_FUNC = "BASH_FUNC";
    public static final String FUNC_NAME = "FUNC_NAME";
    public static final String FUNC_DATA = "FUNC_DATA";
    /**
     * Blank final, assigned once during initialization. The two constants below are the JDK's
     * historical names for the UTF-8 and ISO-8859-1 charsets, which String and stream constructors
     * accept.
     */
    public static final String ENCODING;
    public static final String UTF_8_ENCODING = "UTF8";
    public static final String ISO_8859_ENCODING = "8859_1";
    private static final boolean runningAuthenticated;
    private static boolean runsAuthenticator;
    public static boolean debug;
    private static ZipArchive installerZipFile;
    private static String installerZipFilePath;
    public static boolean RUNNING_PURE;
    public static boolean RUNNING_I5;
    public static final Class[] parameters;
    public static boolean shouldThisEvaluateRulesBeforeHand;
    private static String dotAppPath;
    private static String macOSXStartupVolumeName;
    /**
     * Neither final nor initialized here, so it is null until assigned.
     */
    public static char[] hexDigit;
    /**
     * The separator Locale.toString places between fields, as in en_US.
     */
    public static final char LOCALE_FIELD_DELIMITER_CHAR = '_';
    private static String fileDialogStartingDir;
    private static File resourceDirectory;
    public static final String IA_CUSTOM_CODE_ZIP_SIZE_PROP = "ia.custom.code.zip.size";
    /**
     * Paired with the property name above: one names the system property, and the other is the
     * same key in $...$ variable form.
     */
    public static final String IA_CUSTOM_CODE_ZIP_SIZE_VAR = "$IA_CUSTOM_CODE_ZIP_SIZE$";
    private static ArrayList registrationDebugMessages;
    private static boolean shouldLogRegistrationMessages;
    private static boolean registrationStarted;
    private static boolean dumpRegistrationLogsEnabled;
    private static String etcRedhatReleaseContents;
    private static String etcSuSEReleaseContents;
    /**
     * Boxed flags, so null stays distinct from a resolved true or false, and unboxing one while it
     * is null throws NullPointerException.
     */
    private static Boolean redhatFlag;
    private static Boolean suseFlag;
    private static String redhatVersion;
    private static String suseVersion;
    /**
     * The final modifier fixes only these array references. Their elements can still be written by
     * any code in this class.
     */
    private static final String[] signatureFileEndTags;
    private static final String[] signatureFileStartTags;
    public static String linkTargetPath;
}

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
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.beans.Beans;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Random;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.ScrollPaneConstants;
import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.ConsoleBasedAAMgr;
import com.zerog.ia.installer.InstallBundle;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.InstallerMetaData;
import com.zerog.ia.installer.LifeCycleManager;
import com.zerog.ia.installer.Rule;
import com.zerog.ia.installer.actions.BundlesSignedJars;
import com.zerog.ia.installer.actions.CustomAction;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.rules.CustomRule;
import com.zerog.ia.installer.util.BuildTimeVariableManager;
import com.zerog.ia.installer.util.InstallerUtil;
import com.zerog.ia.installer.util.Preferences;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.resources.ZGExternalMediaLoader;
import org.apache.commons.codec.binary.Base64;
import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;
import unnamed.CommandLineTokenizer;
import unnamed.FlexeraLog;

import unnamed.FlexeraFile;
import unnamed.HfsFileInputStream;
import unnamed.HfsFileOutputStream;
import unnamed.InstalledFeatureRegistry;
import unnamed.InstallerModeController;
import unnamed.InstallerScrollPane;
import unnamed.MacPathConverter;
import unnamed.MacStartupDisk;
import unnamed.NumericUtil;
import unnamed.ObjectComparator;

import unnamed.FlexeraCommand;
import unnamed.SortKeyProvider;
import unnamed.FlexeraProductInfo;
import unnamed.RegistryElement;
import unnamed.ClassPathZip;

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
    public static boolean hack116win32 = false;
    /**
     * Boxed type, so null is a third state separate from true and false.
     */
    public static Boolean runningJDK = null;
    public static byte[] ZGUTIL_BUFFER = new byte[0x20000];
    public static boolean runtimeExecHasBeenTested = false;
    public static boolean EXEC_NULL_INHERITS_ENV = true;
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
    public static String strDateConsole = "null";
    private static boolean runningProjAutoAPI = false;
    public static final String removableFilename = "removablesList.txt";
    public static boolean isTempBuildFileGettingCreated = false;
    /**
     * 96 is the usual baseline screen DPI. The two cached DPI fields below are plain ints and
     * start at 0 until assigned.
     */
    private static final int DEFAULT_DPI = 96;
    private static final float DPI_DELTA = 1.042F;
    private static int SYSTEM_CURRENT_DPI = 96;
    private static int SYSTEM_DPI_SCALE = 100;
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
    private static ClassPathZip installerZipFile = null;
    private static String installerZipFilePath = null;
    public static boolean RUNNING_PURE = false;
    public static boolean RUNNING_I5 = false;
    public static final Class[] parameters = new Class[] { URL.class };
    public static boolean shouldThisEvaluateRulesBeforeHand = false;
    private static String dotAppPath = null;
    private static String macOSXStartupVolumeName = null;
    /**
     * Neither final nor initialized here, so it is null until assigned.
     */
    public static char[] hexDigit = new char[] {'0', '1', '2', '3', '4', '5', '6', '7',
        	'8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    /**
     * The separator Locale.toString places between fields, as in en_US.
     */
    public static final char LOCALE_FIELD_DELIMITER_CHAR = '_';
    private static String fileDialogStartingDir = null;
    private static File resourceDirectory = null;
    public static final String IA_CUSTOM_CODE_ZIP_SIZE_PROP = "ia.custom.code.zip.size";
    /**
     * Paired with the property name above: one names the system property, and the other is the
     * same key in $...$ variable form.
     */
    public static final String IA_CUSTOM_CODE_ZIP_SIZE_VAR = "$IA_CUSTOM_CODE_ZIP_SIZE$";
    private static ArrayList registrationDebugMessages = new ArrayList();
    private static boolean shouldLogRegistrationMessages = true;
    private static boolean registrationStarted = false;
    private static boolean dumpRegistrationLogsEnabled = true;
    private static String etcRedhatReleaseContents = null;
    private static String etcSuSEReleaseContents = null;
    /**
     * Boxed flags, so null stays distinct from a resolved true or false, and unboxing one while it
     * is null throws NullPointerException.
     */
    private static Boolean redhatFlag = null;
    private static Boolean suseFlag = null;
    private static String redhatVersion = null;
    private static String suseVersion = null;
    /**
     * The final modifier fixes only these array references. Their elements can still be written by
     * any code in this class.
     */
    private static final String[] signatureFileEndTags = new String[]
        {
            ".SF", ".sf", ".DSA", ".dsa", ".RSA",
            ".rsa", ".PGP", ".pgp"
        };
    private static final String[] signatureFileStartTags = new String[]
        {
            "SIG-"
        };
    public static String linkTargetPath;


	static
{
        int pfInt = 0,  pggInt = 0;
        boolean wn=false, w2k=false, wxp=false, w2k3=false, wvs=false, w7=false, w8=false, w8_1=false, w10=false,
        w11=false, w2016=false, w2019=false, w2022=false, w2025=false, mo=false, mox=false, os2=false,
        sol=false, ss=false, us=false, uh=false, ul=false, ua=false, ui=false,
        ud=false, uc=false, ur=false, unixmacosx=false, fBSD=false, uos400=false, uzos=false, unw=false, wi32=false,
        un=false, nw=false;

        String osNameLowerCase = OS_NAME.toLowerCase();
        String vendorLowerCase = System.getProperty("java.vendor").toLowerCase();
        String osVersionLowerCase = System.getProperty("os.version").toLowerCase();
        if(osNameLowerCase.equals("windows xp") && osVersionLowerCase.charAt(0)!='6')
        {
            pfInt = P_WINXP;
            wxp=true; //Windows XP
        }
        else if(osNameLowerCase.indexOf("windows")>-1 && osNameLowerCase.indexOf("2000")>-1)
        {
            pfInt = P_WIN2K;
            w2k=true; //Windows 2000
        }
        else if(osNameLowerCase.indexOf("windows")>-1 && osNameLowerCase.indexOf("2003")>-1)
        {
            pfInt = P_WIN2K3;
            w2k3=true; //Windows 2003
        }
        else if(osNameLowerCase.indexOf("windows")>-1 && osVersionLowerCase.charAt(0)=='6' && osVersionLowerCase.indexOf("6.0")>-1) 
        {
        	pfInt = P_WINVISTA;
        	wvs=true; //Windows Vista
        }
        else if(osNameLowerCase.indexOf("windows 7")>-1)
        {
        	pfInt = P_WIN7;
        	w7=true; //Windows7
        }
        else if(osNameLowerCase.indexOf("windows")>-1 && osVersionLowerCase.charAt(0)=='6' && osVersionLowerCase.indexOf("6.1")>-1)
        {
        	pfInt = P_WIN7;
        	w7=true; //Windows7
        }
        else if(osNameLowerCase.indexOf("windows")>-1 && osNameLowerCase.indexOf("2016")>-1)
        {
        	pfInt = P_WIN_2016;
        	w2016=true; //Windows 2016
        } else if(osNameLowerCase.indexOf("windows")>-1 && osNameLowerCase.indexOf("2019")>-1) {
            pfInt = P_WIN_2019;
            w2019 = true; //Windows 2019
        } else if(osNameLowerCase.indexOf("windows")>-1 && osNameLowerCase.indexOf("2022")>-1) {
            pfInt = P_WIN_2022;
            w2022 = true; //Windows 2022
        }else if(osNameLowerCase.indexOf("windows")>-1 && osNameLowerCase.indexOf("2025")>-1) {
            pfInt = P_WIN_2025;
            w2025 = true; //Windows 2025
        }
        else if(osNameLowerCase.indexOf("windows 10")>-1)
        {
        	pfInt = P_WIN_10;
        	w10=true; //Windows 10
        }
        else if(osNameLowerCase.indexOf("windows 11")>-1){
        	pfInt = P_WIN_11;
        	w11=true; //Windows 11
        }
        else if(osNameLowerCase.indexOf("windows")>-1 && osVersionLowerCase.charAt(0)=='6' && osVersionLowerCase.indexOf("6.2")>-1)
        {
        	pfInt = P_WIN8;
        	w8=true; //Windows8
        }
        else if(osNameLowerCase.indexOf("windows")>-1 && osVersionLowerCase.charAt(0)=='6' && osVersionLowerCase.indexOf("6.3")>-1)
        {
        	pfInt = P_WIN8_1;
        	w8_1=true; //Windows8.1
        }
        else if(osNameLowerCase.indexOf("windows nt")>-1)
        {
            pfInt = P_WINNT;
            wn=true;
        }
        else if(osNameLowerCase.equals("macos") || (osNameLowerCase.equals("mac os") && osVersionLowerCase.charAt(0)<='9' && osVersionLowerCase.charAt(0)>='7'))
        {
            pfInt = P_MACOS;
            mo=true;
        }
        else if(osNameLowerCase.equals("mac os x"))
        {
            pfInt = P_UNIX_MACOSX;
            mox=true;
            unixmacosx=true;
        }        
        else if(osNameLowerCase.indexOf("solaris") >= 0)
        {
            pfInt = P_SOLARIS;
		sol = true;
		ss = true;
        }
        else if(osNameLowerCase.indexOf("sun") >= 0)
        {
		if(osVersionLowerCase.charAt(0) == '4')
                {
                    pfInt = P_UNIX_SUNOS;
                    us = true;
                }
		else
                {
                    pfInt = P_SOLARIS;
                    sol = true;
                    ss = true;
                }
        }
        else if(osNameLowerCase.indexOf("hp") >= 0)
        {
            pfInt = P_UNIX_HPUX;
            uh = true;
        }
        else if(osNameLowerCase.indexOf("freebsd") >= 0)
        {
            pfInt = P_UNIX_FREEBSD;
            fBSD = true;
        }       
        else if(osNameLowerCase.indexOf("os/400") >= 0)
        {
            pfInt = P_UNIX_OS400;
            uos400 = true;
        }
        else if(osNameLowerCase.indexOf("z/os") >= 0)
        {
        pfInt = P_UNIX_ZOS;
        uzos = true;
    }
        else if(osNameLowerCase.indexOf("linux") >= 0)
        {
            pfInt = P_UNIX_LINUX;
            ul = true;
        }
        else if(osNameLowerCase.indexOf("aix") >= 0)
        {
            pfInt = P_UNIX_AIX;
            ua = true;
        }
        else if(osNameLowerCase.indexOf("irix") >= 0)
        {
            pfInt = P_UNIX_IRIX;
            ui = true;
        }
        else if((osNameLowerCase.indexOf("dg") >= 0)
              || (osNameLowerCase.indexOf("osf") > -1))
        {
            pfInt = P_UNIX_DGUX;
            ud = true;
        }
        else if(osNameLowerCase.indexOf("compaq") > -1 && osNameLowerCase.indexOf("unix") > -1)
        {
            pfInt = P_UNIX_COMPDGUX;
            uc = true;
        }
        else if(osNameLowerCase.indexOf("rhapsody") > -1)
        {
            pfInt = P_UNIX_RHAPSODY;
            ur = true;
        }
        else if(osNameLowerCase.equals("os/2"))
        {
            pfInt = P_OS2;
            os2 = true;
        }
        else if(osNameLowerCase.equalsIgnoreCase("NetWare"))
        {
            nw = true;
            pfInt = 0;
        }
        else
        {
            pfInt = 0;
        }

        if(wn || w2k || wxp || w2k3 || wvs || w7 || w8 || w8_1 || w10 || w11 || w2016 || w2019 || w2022 || w2025)
        {
            // Windows group
            pggInt = G_WIN32;
            wi32 = true;
        }
        else if(ss || us || ul || ua || ui || uc || ud || uh || fBSD || ur || unixmacosx
                || uos400 || uzos || unw)
        {
            // Unix group
            pggInt = G_UNIX;
            un = true;
        }
        else if (mo)
        {
          pggInt = G_MACOS;
        }
        else if(nw)
        {
            un = false;
            pggInt = G_UNKNOWN;
        }
        else
        {
            // Unknown platforms are treated as Unix
            un = true;
            pggInt = G_UNIX;
        }

        PLATFORM = pfInt;
        PLATFORMGROUP = pggInt;
        WINNT = wn;
        WIN2K = w2k;
        WINXP = wxp;
        WIN2K3 = w2k3;
        WINVISTA = wvs;
        WIN7 = w7;
        WIN8 = w8;
        WIN8_1 = w8_1;
        WIN10 = w10;
        WIN11 = w11;
        WIN2016 = w2016;
        WIN2019 = w2019;
        WIN2022 = w2022;
        WIN2025 = w2025;
        MACOS = mo;
        MACOSX = mox;
        OS2 = os2;
        SOLARIS = sol;
        UNIX_SOLARIS = ss;
        UNIX_SUNOS = us;
        UNIX_HPUX = uh;
        UNIX_LINUX = ul;
        UNIX_AIX = ua;
        UNIX_IRIX = ui;
        UNIX_DGUX = ud;
        UNIX_COMPDGUX = uc;
        UNIX_FREEBSD = fBSD;
        UNIX_RHAPSODY = ur;
        UNIX_MACOSX = unixmacosx;
		UNIX_OS400 = uos400;
		UNIX_ZOS = uzos;
        WIN32 = wi32;
        UNIX = un;
        NETWARE = nw;

        //1.1.3 on macos is a special case
        if((MACOS) && (JAVA_VERSION.equals("1.1.3")))
            MRJ_20 = true;
        else
            MRJ_20 = false;

        if(JAVA_VERSION.startsWith("1.2") || JAVA_VERSION.startsWith("1.3") || JAVA_VERSION.startsWith("1.4") ||
            JAVA_VERSION.startsWith("1.5") || JAVA_VERSION.startsWith("2.0"))
        {
            JAVA_2 = true;
            if(JAVA_VERSION.startsWith("1.2") || JAVA_VERSION.startsWith("1.3.0") || JAVA_VERSION.equals("1.3"))
            {
                JAVA_2_PLUS = false;
            }
            else if (MACOSX && "10.0".equals(System.getProperty("os.version")))
            {
                JAVA_2_PLUS = false;
            } else
            {
                JAVA_2_PLUS = true;
            }
            JAVA_1 = false;
        }
        else if((JAVA_VERSION.indexOf("1.2") != -1 && JAVA_VERSION.indexOf("1.1.2") == -1) ||
            (JAVA_VERSION.indexOf("1.3") != -1 && JAVA_VERSION.indexOf("1.1.3") == -1) ||
            (JAVA_VERSION.indexOf("1.4") != -1 && JAVA_VERSION.indexOf("1.1.4") == -1) ||
            (JAVA_VERSION.indexOf("1.5") != -1 && JAVA_VERSION.indexOf("1.1.5") == -1) ||
            (JAVA_VERSION.indexOf("2.0") != -1 && JAVA_VERSION.indexOf("1.1.2.0") == -1))
        {
            JAVA_2 = true;
            if(JAVA_VERSION.indexOf("1.2") != -1 || JAVA_VERSION.indexOf("1.3.0") != -1 || JAVA_VERSION.equals("1.3"))
            {
                JAVA_2_PLUS = false;
            }
            else if (MACOSX && "10.0".equals(System.getProperty("os.version")))
            {
                JAVA_2_PLUS = false;
            } else
            {
                JAVA_2_PLUS = true;
            }
            JAVA_1 = false;
        }
        else
        {
            JAVA_2 = false;
            JAVA_2_PLUS = false;
            JAVA_1 = true;
        }


        if( vendorLowerCase.indexOf("sun") != -1 ||
            vendorLowerCase.indexOf("symantec") != -1)
        {
            VENDOR = V_SUN;
            SUN = true;
            MS = false;
        }
        else if(vendorLowerCase.indexOf("microsoft") != -1)
        {
            VENDOR = V_MS;
            SUN = false;
            MS = true;
        }
        else
        {
            VENDOR = 0;
            SUN = false;
            MS = false;
        }

        final String osArchitectureString = System.getProperty("os.arch");
        if (UNIX_HPUX) {
            ARCHITECTURE = getHpuxCompatibility(osArchitectureString.toLowerCase(Locale.ENGLISH));
        } else {

            if (isX86Compatible(osArchitectureString)) {
                ARCHITECTURE = A_X86;
            } else if (osArchitectureString.equals("alpha")) {
                ARCHITECTURE = A_ALPHA;
            } else if (osArchitectureString.equalsIgnoreCase("powerpc") || osArchitectureString.equalsIgnoreCase("ppc")) {
                ARCHITECTURE = A_PPC;
            } else if (osArchitectureString.equalsIgnoreCase("ppc64")) {
                ARCHITECTURE = A_PPC64;
            } else if (osArchitectureString.toLowerCase().contains("sparc")) {
                ARCHITECTURE = A_SPARC;
            } else if (osArchitectureString.equalsIgnoreCase("mips")) {
                ARCHITECTURE = A_MIPS;
            } else if (osArchitectureString.equalsIgnoreCase("pa-risc")) {
                ARCHITECTURE = A_PARISC;
            } else if (osArchitectureString.equalsIgnoreCase("power")) {
                ARCHITECTURE = A_POWER;
            } else if (osArchitectureString.equalsIgnoreCase("ia64")) {
                ARCHITECTURE = A_IA64;
            } else if (osArchitectureString.equalsIgnoreCase("x86_64")) {
                ARCHITECTURE = A_AMD64;
            } else if (osArchitectureString.equalsIgnoreCase("amd64")) {
                ARCHITECTURE = A_AMD64;
            } else if (osArchitectureString.equalsIgnoreCase("x64")) {
                ARCHITECTURE = A_AMD64;
            } else if (osArchitectureString.toLowerCase().startsWith("s390")) {
                ARCHITECTURE = A_S390;
            } else {
                ARCHITECTURE = A_UNKNOWN;
            }

        }

		//See if we have the sun.tools.javac.Main class
        boolean foundJavac;
        try
        {
            Class.forName("sun.tools.javac.Main");
            foundJavac = true;
        }
        catch(Throwable throwable)
        {
            foundJavac = false;
        }

		if(foundJavac)
        {
            VM = 1;
            JDK = true;
            JRE = false;
        }
        else
        {
            VM = 2;
            JDK = false;
            JRE = true;
        }


        hack116win32 = (JAVA_VERSION.compareTo("1.1.6") >= 0) && WIN32;


        SYSTEM_CURRENT_DPI = extractSystemCurrentDPI();
        SYSTEM_DPI_SCALE = calculateDPIScalePercentage();


        String encoding = "UTF8";
        try {
            byte[] bytes = {0x08, 0x04, 0x4D};
            // Fails only when the UTF8 charset is unsupported
            new String(bytes,"UTF8");
        } catch (Exception e) {
            encoding = "8859_1";
        }

        ENCODING = encoding;

    }
    static {
        debug = FlexeraLog.isDebugEnabled();
        runningAuthenticated = "root".equals(System.getProperty("user.name").toLowerCase());
        if (debug && runningAuthenticated)
            System.err.println("Installer: Running authenticated");

        if(MACOSX)
            System.setProperty("ia.use.java7.launcher","true");

        if (MACOSX && runningAuthenticated){
            String path = getAuthenticatorDirFromClassPath();
            File authenticatorFile = new File(path, "Contents/Resources/Authenticator.icns");
            runsAuthenticator = authenticatorFile.exists();

            final String obfuscatedTempName = ".authenticator.properties";

				if ((USER_HOME != null) && (USER_HOME.indexOf("root") == -1)){
					File c = null;
					c = new File("/tmp/" + obfuscatedTempName + ".99");
					File temp = c;
					int i = 98;
					boolean notFound = true;
					long curTime = System.currentTimeMillis();
					if (debug) {System.err.println("CurrentTime: " + curTime);}
					// Look for a properties file written within the last minute, remembering the most recent one
					while (notFound && i > -1) {
						c = new File("/tmp/" + obfuscatedTempName + "." + i);
						if (curTime - c.lastModified() < 60000) {
							if (debug) {System.err.println("Diff: " + (curTime - c.lastModified()));}
							notFound = false;
				        } else if (curTime - c.lastModified() < curTime - temp.lastModified()) {
				        	if (debug) {System.err.println("Best match updated: " + c.getPath());}
							temp = c;
						}
						--i;
					}
					if (notFound) {
						c = temp;
					}
					if (c.exists() && isOwnedBySameUserAs(c, USER_HOME)) {
						try {
							FileInputStream temporaryFis = new FileInputStream(c);
							Properties temporaryProperties = new Properties();
							Properties systemProperties = System.getProperties();
							temporaryProperties.load(temporaryFis);

							System.err.println("Properties for authenticated installer loaded!");

							temporaryFis.close();
							temporaryFis = null;
						    String tmpStr = null;
							if ((tmpStr = temporaryProperties.getProperty("ia.authenticator.user.name", null)) != null) {
								systemProperties.put("user.name", tmpStr);
								if (debug) {System.err.println("user.name: " + System.getProperty("user.name"));}
							}
							if ((tmpStr = temporaryProperties.getProperty("ia.authenticator.user.home", null)) != null) {
								systemProperties.put("user.home", tmpStr);
								if (debug) {System.err.println("user.home: " + System.getProperty("user.home"));}
							}
							if ((tmpStr = temporaryProperties.getProperty("ia.authenticator.user.group", null)) != null) {
								systemProperties.put("user.group", tmpStr);
								if (debug) {System.err.println("user.group: " + System.getProperty("user.group"));}
							}									
							if ((tmpStr = temporaryProperties.getProperty("ia.authenticator.admin.group", null)) != null) {
								systemProperties.put("admin.group", tmpStr);
								if (debug) {System.err.println("admin.group: " + System.getProperty("admin.group"));}
							}
								
								
								// Don't delete file when in debug mode.
							if (!debug) {
								c.delete();
							}
						} catch (IOException ex) {
							System.err.println("Unable to read authenticator properties");
						}
					} else {
						System.err.println("Unable to find authenticator properties");
					}
				} else {
					System.err.println("Properties file for authenticator not read as user is truly \"root\"");
				}
	    }
            if (System.getProperty("file.separator").length() != 1)
            {
                System.err.println("ZGUtil: "
                    + "ASSERTION FAILED: file.separator is longer than one char.");
            }

            String newClassPath = "";
            String classPath = System.getProperty("java.class.path");
            StringTokenizer st = new StringTokenizer(classPath, PATH_SEPARATOR);
            while (st.hasMoreElements())
            {
                String pathElement = (String) st.nextElement();
                File pathElementFile = new File(pathElement);
                if (pathElementFile.exists())
                {
                    String rawPathElement = pathElement;
                    pathElement = pathElement.replace('\\', '/');
                    pathElement = pathElement.toLowerCase();
                    pathElement = removeTrailingSlashes(pathElement);
                    if (pathElement.endsWith("lib/classes.zip") == false)
                    	if (pathElement.endsWith("lib/classes.jar") == false)
                    		if (pathElement.endsWith("lib/tools.jar") == false)
                    			if (pathElement.endsWith("lib/dt.jar") == false)
                    				if (pathElement.endsWith("lib/jaws.jar") == false)
                    					if (pathElement.endsWith("lib/rt.jar") == false)
                    						if (pathElement.endsWith("lib/i18n.jar") == false)
                    							if (pathElement.endsWith("lib/sunrsasign.jar") == false)
                    								if (pathElement.endsWith("trustlib/tclasses.zip") == false)
                                                        if (pathElement.endsWith("java/trustlib") == false)
                                                            if (pathElement.endsWith("java/classes") == false)
                                                                if (pathElement.endsWith("classes/classes.zip") == false)
			                    							if (pathElement.endsWith("ui.jar") == false)
			                        							if (pathElement.endsWith("classes.jar") == false)
			                        								if (pathElement.endsWith("ndeditors.zip") == false)
			                        									if (pathElement.endsWith("ndlicense.zip") == false)
			                        										if (pathElement.endsWith("ndmisc.zip") == false)
			                        											if (pathElement.endsWith("ndui.zip") == false)
			                        											    if (pathElement.endsWith("swing.jar") == false)
			                        												if (pathElement.endsWith("swingall.jar") == false)
			                        													if (pathElement.endsWith("support.jar") == false)
			                        														if (pathElement.endsWith("support1.jar") == false)
                                			                                                if (pathElement.endsWith("windows.jar") == false)
                                                                                                if (pathElement.endsWith("jlf.jar") == false)
                                                                                                    if (pathElement.endsWith("motif.jar") == false)
                                                                                                        if (pathElement.endsWith("mac.jar") == false)
                                                                                                            if (pathElement.endsWith("macos.jar") == false)
                                                                                                                if (pathElement.endsWith("classes.ms.zip") == false)
                                  			                                                                  	    if (pathElement.endsWith("mrjclasses.zip") == false
                                  			                                                                  		&& pathElement.endsWith("jdkclasses.zip") == false
                                  			                                                                  		&& pathElement.endsWith("jreclasses.zip") == false
                                                                                                                    && pathElement.endsWith("compiler.zip") == false
                                                                                                                    && pathElement.endsWith("linking.zip") == false
                                                                                                                    && pathElement.endsWith("update.jar") == false
                                                                                                                    && pathElement.endsWith("ant.jar") == false
                                                                                                                    && pathElement.endsWith("saxon.jar") == false //This is the Saxon Jar. do not add
                                                                                                                    && pathElement.endsWith("lax.jar") == false) {
                                                                                                                        newClassPath += rawPathElement + PATH_SEPARATOR;
                                    			                                                                    }
            }
        }
        //Remove the extra PATH_SEPARATOR
        CLASS_PATH = newClassPath.substring(0, newClassPath.length() - 1);

        StringTokenizer tokenizedClassPath
            = new StringTokenizer(CLASS_PATH, PATH_SEPARATOR, false);
        String currentClassPathElement = null;
        File currentClassPathElementFile;

        Vector directoryClassPaths = new Vector();
        while(tokenizedClassPath.hasMoreTokens())
        {
            currentClassPathElement = tokenizedClassPath.nextToken();
            currentClassPathElementFile = new File(currentClassPathElement);
            if (currentClassPathElementFile.exists() == false) continue;
            currentClassPathElement
                = removeTrailingSlashes(
                    FlexeraFile.getNormalizedPath(currentClassPathElementFile));
            if (currentClassPathElementFile.isDirectory())
            {
                directoryClassPaths.addElement(currentClassPathElement);
            }
        }

        CLASS_PATH_DIRECTORY_PATHS = new String[directoryClassPaths.size()];
        directoryClassPaths.copyInto(CLASS_PATH_DIRECTORY_PATHS);

        tokenizedClassPath = null;
        currentClassPathElementFile = null;
        directoryClassPaths = null;
}
    static {
        if (MACOS || MACOSX || UNIX) {
            directories.put("/", new Boolean(true));
        }
        // Walks up from the working directory in the background so parent directories are looked up early
        Thread directoryPrewalker = new Thread() {
            @Override
            public void run()
            {
                try
                {
                    File directory;
                    try {
                        directory = new FlexeraFile(System.getProperty("user.dir"));
                    } catch (Exception _ex) {
                        directory = null;
                    }
                    while (directory != null)
                    {
                        if (hack116win32)
                        {
                            String absolutePath = directory.getAbsolutePath();
                            if (!absolutePath.endsWith(":\\"))
                            {
                                directory = new File(removeTrailingSlashes(absolutePath));
                            }
                        }
                        String parentDirectory = getParentDirectory(directory);
                        if (parentDirectory == null)
                        {
                            break;
                        }
                        if (MACOS)
                        {
                            if (parentDirectory.equals("/") == false)
                            {
                                parentDirectory = removeTrailingSlashes(parentDirectory);
                            }
                        }
                        else
                        {
                            parentDirectory = removeTrailingSlashes(parentDirectory);
                        }
                        try {
                            directory = newDirectory(parentDirectory);
                        } catch (Exception _ex) {
                            break;
                        }
                    }
                }
                catch (Exception _ex) { }
            }
        };
        directoryPrewalker.setPriority(Thread.MIN_PRIORITY);
        directoryPrewalker.setName("DirectoryPrewalker");
        directoryPrewalker.start();
    }

        private static boolean isOwnedBySameUserAs(File file, String referencePath) {
            try {
                return Files.getOwner(file.toPath(), LinkOption.NOFOLLOW_LINKS)
                        .equals(Files.getOwner(new File(referencePath).toPath()));
            } catch (Exception e) {
                return false;
            }
        }

    /**
     * A new RE is compiled on every call, and in debug mode the match runs twice. A malformed
     * pattern prints its stack trace and yields false instead of throwing.
     */
    public static boolean regexMatches(String subject, String pattern) {
        try {
            final RE re = new RE(pattern);
            if (ZGUtil.debug) {
                System.out.println("Matching " + pattern + " with " + subject + " = " + re.match(subject));
            }
            return re.match(subject);
        }
        catch (RESyntaxException ex) {
            ex.printStackTrace();
            return false;
        }
    }
    
    
    /**
     * Each Windows check lower-cases the descriptive OS name with Locale.ENGLISH, so the substring
     * test ignores case whatever the default locale is. A null name gives false.
     */
    private static boolean isPlatformWin10() {
        boolean matches = false;
        final String descOSName = getDescOSName();
        if (null != descOSName && descOSName.toLowerCase(Locale.ENGLISH).contains("windows 10")) {
            matches = true;
        }
        return matches;
    }
    
    public static boolean isPlatformWin11() {
        boolean matches = false;
        final String descOSName = getDescOSName();
        if (null != descOSName && descOSName.toLowerCase(Locale.ENGLISH).contains("windows 11")) {
            matches = true;
        }
        return matches;
    }
    
    /**
     * The server checks look for the full "windows server <year>" phrase, so a server name does
     * not satisfy the desktop checks for 10 or 11.
     */
    public static boolean isPlatformWin2016() {
        boolean matches = false;
        final String descOSName = getDescOSName();
        if (null != descOSName && descOSName.toLowerCase(Locale.ENGLISH).contains("windows server 2016")) {
            matches = true;
        }
        return matches;
    }
    
    public static boolean isPlatformWin2019() {
        boolean matches = false;
        final String descOSName = getDescOSName();
        if (null != descOSName && descOSName.toLowerCase(Locale.ENGLISH).contains("windows server 2019")) {
            matches = true;
        }
        return matches;
    }
    
    public static boolean isPlatformWin2022() {
        boolean matches = false;
        final String descOSName = getDescOSName();
        if (null != descOSName && descOSName.toLowerCase(Locale.ENGLISH).contains("windows server 2022")) {
            matches = true;
        }
        return matches;
    }
    
    public static boolean isPlatformWin2025() {
        boolean matches = false;
        final String descOSName = getDescOSName();
        if (null != descOSName && descOSName.toLowerCase(Locale.ENGLISH).contains("windows server 2025")) {
            matches = true;
        }
        return matches;
    }
    
    
    /**
     * Exact, case-sensitive comparison: "X86" or "i686" give false, and a null argument throws.
     */
    public static boolean isX86Compatible(final String arch) {
        return arch.equals("x86") || arch.equals("i386");
    }

    /**
     * The PA-RISC pattern is tested first, so a name matching both patterns yields A_PARISC. Only
     * names matching "ia.?64" (for example "ia64" or "ia_64") yield A_IA64, and anything
     * unrecognised falls back to A_PARISC.
     */
    public static int getHpuxCompatibility(final String arch) {
        int architecture;
        if (regexMatches(arch, "pa.?risc.*")) {
            architecture = A_PARISC;
        }
        else if (regexMatches(arch, "ia.?64.*")) {
            architecture = A_IA64;
            if (regexMatches(arch, "ia.?64w")) {
                architecture = A_IA64;
            }
        }
        else {
            architecture = A_PARISC;
        }
        return architecture;
    }
    
    /**
     * Truncates to whole seconds, then renders lowercase hex: 1500 ms becomes 1000, which becomes
     * "3e8".
     */
    public static String formatZipTime(final long time) {
        return Long.toHexString(removeMilliseconds(time));
    }
    
    /**
     * Integer division truncates toward zero, so 1999 becomes 1000 and -1500 becomes -1000.
     */
    public static long removeMilliseconds(final long time) {
        return time / 1000L * 1000L;
    }
    
    public static boolean inDaylightTime() {
        return inDaylightTime(Calendar.getInstance().getTime());
    }
    
    public static boolean inDaylightTime(final long time) {
        return inDaylightTime(new Date(time));
    }
    
    public static boolean inDaylightTime(final Calendar calendar) {
        return inDaylightTime(calendar.getTime());
    }
    
    /**
     * All inDaylightTime overloads funnel here and always judge against the JVM default time zone.
     */
    public static boolean inDaylightTime(final Date date) {
        return TimeZone.getDefault().inDaylightTime(date);
    }
    
    /**
     * On macOS High Sierra and later the JVM default locale is used. Elsewhere the locale comes
     * from a fresh MessageFormat, which takes the default format locale.
     */
    public static Locale getSystemLocale() {
        if ((ZGUtil.MACOS || ZGUtil.MACOSX) && isOSXHighSierraAndAbove()) {
            return Locale.getDefault();
        }
        return new MessageFormat("*").getLocale();
    }
    
    public static String getTime() {
        return getTime(Calendar.getInstance().getTime().getTime());
    }
    
    /**
     * The locale is fixed, so the text does not vary with the user's settings.
     */
    public static String getTime(final long date) {
        final Calendar instance = GregorianCalendar.getInstance();
        instance.setTime(new Date(date));
        return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, new Locale("sv", "SE")).format(instance.getTime());
    }
    
    public static String getTime(final Calendar calendar) {
        return getTime(calendar.getTime().getTime());
    }

    
    /**
     * Splits end - start into {days, hours, minutes, seconds, ms}. For example, start = 0 and
     * end = 90061001 give {1, 1, 1, 1, 1}. If end < start, every component comes out negative.
     */
    public static int[] timeSpan(final long start, final long end) {
        final int[] span = new int[5];
        final long msPerDay = 86400000L;
        final long msPerHour = 3600000L;
        final long msPerMinute = 60000L;
        span[0] = (int)((end - start) / msPerDay);
        final int restOfDay = (int)((end - start) % msPerDay);
        span[1] = restOfDay / (int)msPerHour;
        final int restOfHour = restOfDay % (int)msPerHour;
        span[2] = restOfHour / (int)msPerMinute;
        final int restOfMinute = restOfHour % (int)msPerMinute;
        span[3] = restOfMinute / 1000;
        span[4] = restOfMinute % 1000;
        return span;
    }
    
    public static String getTimeSpanString(final Calendar start) {
        return getTimeSpanString(start, GregorianCalendar.getInstance());
    }
    
    public static String getTimeSpanString(final Calendar start, final Calendar end) {
        return formatTimeString(timeSpan(start.getTime().getTime(), end.getTime().getTime()));
    }
    
    public static String getTimeSpanString(final long start, final long end) {
        return formatTimeString(timeSpan(start, end));
    }
    
    /**
     * Hours, minutes and seconds are right-aligned to width 2 by taking "  ".substring(digit
     * count), and ms to width 3. A zero field becomes six spaces, except a zero ms field, which
     * adds nothing. Days are never printed, but a non-zero day count makes the next printed field
     * use ", " instead of a two-space lead. For example, {0,1,5,0,250} gives " 1 h,  5 m      ,
     * 250 ms". A field too wide for its pad, such as 100 hours or a negative ms value, makes
     * substring throw, and the whole result becomes " ".
     */
    public static String formatTimeString(final int[] span) {
        String text = new String();
        try {
            if (span[1] != 0) {
                text += "  ".substring(("" + span[1]).length());
                text = text + span[1] + " h";
            }
            else {
                text += "      ";
            }
            if (span[2] != 0) {
                if (span[1] == 0 && span[0] == 0) {
                    text += "  ";
                }
                else {
                    text += ", ";
                }
                text += "  ".substring(("" + span[2]).length());
                text = text + span[2] + " m";
            }
            else {
                text += "      ";
            }
            if (span[3] != 0) {
                if (span[2] == 0 && span[1] == 0 && span[0] == 0) {
                    text += "  ";
                }
                else {
                    text += ", ";
                }
                text += "  ".substring(("" + span[3]).length());
                text = text + span[3] + " s";
            }
            else {
                text += "      ";
            }
            if (span[4] != 0) {
                if (span[3] == 0 && span[2] == 0 && span[1] == 0 && span[0] == 0) {
                    text += "  ";
                }
                else {
                    text += ", ";
                }
                text += "   ".substring(("" + span[4]).length());
                text = text + span[4] + " ms";
            }
        }
        catch (StringIndexOutOfBoundsException ex) {
            text = " ";
        }
        return text;
    }
    
    /**
     * Trailing slashes are stripped first, so on Windows or OS/2 "C:/" becomes "C:\". Any open
     * failure is rethrown as a new IOException naming the raw argument; the original cause is not
     * attached.
     */
    public static ZipFile openZipFile(String path) throws IOException {
        final ZipFile zipFile;
        try {
            zipFile = new ZipFile(removeTrailingSlashes(path));
        }
        catch (IOException ex) {
            throw new IOException("ZGUtil.openZipFile(): Couldn't open " + path);
        }
        return zipFile;
    }
    
    public static void closeZipFile(final ZipFile zipFile) throws IOException {
        try {
            zipFile.close();
        }
        catch (IOException ex) {
            throw new IOException("ZGUtil.closeZipFile: couldn't close " + zipFile.getName());
        }
    }

    /**
     * Leading slashes are removed because entry names are stored without them, so "/a/b" looks up
     * "a/b". ZipEntry.getSize returns -1 when the size is not recorded.
     */
    public static long getSizeOfZipEntry(final ZipFile zipFile, String entryName) throws IOException {
        entryName = removeLeadingSlashes(entryName);
        final ZipEntry entry = zipFile.getEntry(entryName);
        if (entry == null) {
            throw new IOException("ZGUtil.getSizeOfZipEntry: " + entryName + " is not in " + zipFile.getName());
        }
        return entry.getSize();
    }
    
    /**
     * The caller must close the returned stream. The stream reads from zipFile, so zipFile must
     * stay open while it is used. A missing entry, a failed open and a null stream each raise an
     * IOException with a different message.
     */
    public static InputStream getInputStreamFromZipEntry(final ZipFile zipFile, String entryName) throws IOException {
        entryName = removeLeadingSlashes(entryName);
        final ZipEntry entry = zipFile.getEntry(entryName);
        if (entry == null) {
            throw new IOException("ZGUtil.getInputStreamFromZipEntry: " + entryName + " is not in " + zipFile.getName());
        }
        InputStream inputStream = null;
        try {
            inputStream = zipFile.getInputStream(entry);
        }
        catch (IOException ex) {
            throw new IOException("ZGUtil.getInputStreamFromZipEntry (a): couldn't get InputStream for " + zipFile.getName() + "*" + entryName);
        }
        if (inputStream == null) {
            throw new IOException("ZGUtil.getInputStreamFromZipEntry (b): couldn't get InputStream for " + zipFile.getName() + "*" + entryName);
        }
        return inputStream;
    }

    /**
     * Opens the archive at archivePath through openZipFile and returns a stream for entry
     * entryName.
     */
    public static InputStream getInputStreamFromZipEntryX(final String archivePath, final String entryName) throws IOException {
        ZipFile openZipFile = null;
        openZipFile = openZipFile(archivePath);
        final ZipFile archive = openZipFile;
        try {
            return new FilterInputStream(getInputStreamFromZipEntry(openZipFile, entryName)) {
                @Override
                public void close() throws IOException {
                    try {
                        super.close();
                    } finally {
                        archive.close();
                    }
                }
            };
        } catch (IOException ex) {
            try {
                archive.close();
            } catch (IOException ignored) {
                // the original error is reported
            }
            throw ex;
        }
    }

    public static String findDirectory(final String name) {
        return findDirectory(name, null);
    }
    
    /**
     * Lookup order: the hint archive (cached on a hit), then the cached archive, then the
     * cached directory, then full searches. Each hit returns the container path plus "/" via post.
     * A full-search hit also replaces the matching cache.
     */
    public static synchronized String findDirectory(final String str, final String hintArchive) {
        // hadZipCache/hadPathCache: a zip/path cache was present; searchedZips/searchedPaths: a full
        // search was already done
        boolean hadZipCache = false;
        boolean hadPathCache = false;
        boolean searchedZips = false;
        boolean searchedPaths = false;
        if (hintArchive != null && isInZip(hintArchive, str)) {
            ZGUtil.zipCache = hintArchive;
            return post(hintArchive, str);
        }
        if (ZGUtil.zipCache != null) {
            hadZipCache = true;
            if (isInZip(ZGUtil.zipCache, str)) {
                return post(ZGUtil.zipCache, str);
            }
        }
        if (ZGUtil.pathCache != null) {
            hadPathCache = true;
            if (isInPath(ZGUtil.pathCache, str)) {
                return post(ZGUtil.pathCache, str);
            }
        }
        // This block only changes the search order. If a cached archive missed, directories are
        // scanned before archives are rescanned in the second stage; otherwise archives come
        // first. When everythingCached is true, both full scans happen below in
        // archive-then-directory order.
        if (!everythingCached()) {
            if (!hadZipCache) {
                searchedZips = true;
                final String inZips = findInZips(str);
                if (inZips != null) {
                    ZGUtil.zipCache = removeTrailingSlashes(inZips);
                    return post(ZGUtil.zipCache, str);
                }
            }
            if (!hadPathCache) {
                searchedPaths = true;
                final String inPaths = findInPaths(str);
                if (inPaths != null) {
                    ZGUtil.pathCache = removeTrailingSlashes(inPaths);
                    return post(ZGUtil.pathCache, str);
                }
            }
        }
        // The searchedZips and searchedPaths flags keep a scan that already ran in the block above
        // from running again.
        if (!searchedZips) {
            final String inZips2 = findInZips(str);
            if (inZips2 != null) {
                ZGUtil.zipCache = removeTrailingSlashes(inZips2);
                return post(ZGUtil.zipCache, str);
            }
        }
        if (!searchedPaths) {
            final String inPaths2 = findInPaths(str);
            if (inPaths2 != null) {
                ZGUtil.pathCache = removeTrailingSlashes(inPaths2);
                return post(ZGUtil.pathCache, str);
            }
        }
        return null;
    }
    
    public static String removeTrailingSlashes(final String path) {
        return removeTrailingSlashes(path, true);
    }
    
    /**
     * Null or empty input gives "", and a lone slash is kept. Any backslash after the first
     * character triggers replacing every backslash, including one at index 0: "\a\b" becomes
     * "/a/b". "\abc" is returned unchanged because the loop starts at index 1.
     */
    public static String normalizeForI5Path(final String str) {
        if (str == null || str.length() == 0) {
            return "";
        }
        if (str.length() == 1 && (str.charAt(0) == '/' || str.charAt(0) == '\\')) {
            return str;
        }
        char c = '\0';
        String normalized = str;
        for (int i = 1; i < str.length(); ++i) {
            if ((c = normalized.charAt(i)) == '\\') {
                normalized = normalized.replace('\\', '/');
            }
        }
        return normalized;
    }
    
    /**
     * Strips every trailing '/' or '\' but never shortens the string below one character, so "///"
     * becomes "/". With restoreDriveSeparator set on Windows or OS/2, a bare drive such as "C:"
     * (from "C:/") gets File.separator back to become "C:\". Null or empty input gives "".
     */
    public static String removeTrailingSlashes(final String str, final boolean restoreDriveSeparator) {
        if (str == null || str.length() == 0) {
            return "";
        }
        if (str.length() == 1 && (str.charAt(0) == '/' || str.charAt(0) == '\\')) {
            return str;
        }
        char c = '\0';
        String trimmed = str;
        do {
            if ((c = trimmed.charAt(trimmed.length() - 1)) == '/' || c == '\\') {
                if (trimmed.length() <= 1) {
                    break;
                }
                trimmed = trimmed.substring(0, trimmed.length() - 1);
            }
        } while (c == '/' || c == '\\');
        if (restoreDriveSeparator && (ZGUtil.WIN32 || ZGUtil.OS2) && trimmed.endsWith(":")) {
            trimmed += File.separator;
        }
        return trimmed;
    }
    
    /**
     * Removes every occurrence of c. A null text throws.
     */
    public static String stripChar(final String text, final char c) {
        final StringBuffer sb = new StringBuffer();
        for (int i = 0; i < text.length(); ++i) {
            if (text.charAt(i) != c) {
                sb.append(text.charAt(i));
            }
        }
        return sb.toString();
    }
    
    /**
     * Collapses each run of mixed '/' and '\' to the run's last character, so "a//\b" becomes
     * "a\b" and "a//" becomes "a/". Input with no adjacent slash pair is returned as is. On
     * Windows, a leading "//" or "\\" is kept intact if the path, or some ancestor longer than two
     * characters, exists; otherwise it collapses like any other run.
     */
    public static String removeDoubleSlashes(String path) {
        if (path != null && path.length() >= 2 && (path.indexOf("//") >= 0 || path.indexOf("\\\\") >= 0 || path.indexOf("/\\") >= 0 || path.indexOf("\\/") >= 0)) {
            String prefix = "";
            if (ZGUtil.WIN32 && (path.startsWith("//") || path.startsWith("\\\\"))) {
                File file = null;
                for (String absolutePath = path; absolutePath != null && absolutePath.length() > 2; absolutePath = file.getParent()) {
                    file = new File(absolutePath);
                    if (file.exists()) {
                        prefix = path.substring(0, 2);
                        path = path.substring(2);
                        break;
                    }
                }
            }
            final int length = path.length();
            final StringBuffer sb = new StringBuffer(prefix.length() + length).append(prefix);
            int copiedTo = 0;
            int nextChar;
            for (int j = 0; j < length - 1; ++j) {
                final char char1;
                if (((char1 = path.charAt(j)) == '/' || char1 == '\\') && ((nextChar = path.charAt(j + 1)) == '/' || nextChar == '\\')) {
                    int k;
                    // k stops at the first non-slash character or at the end. Setting j to k and
                    // then incrementing skips that character, which cannot start a slash pair
                    // anyway.
                    for (k = j + 1; k < length && (path.charAt(k) == '/' || path.charAt(k) == '\\'); ++k) {}
                    sb.append(path.substring(copiedTo, j)).append(path.charAt(k - 1));
                    j = k;
                    copiedTo = k;
                }
            }
            if (copiedTo < length) {
                sb.append(path.substring(copiedTo));
            }
            path = sb.toString();
        }
        return path;
    }
    
    /**
     * A null base becomes "", so a null base with child "x" yields File.separator + "x". The join
     * may double separators, for example "/opt/" + "/" + "a", and removeDoubleSlashes turns that
     * into "/opt/a".
     */
    public static String makeRawSourcePath(String base, final String child) {
        if (base == null) {
            base = "";
        }
        String str;
        if (child != null) {
            str = base + File.separator + child;
        }
        else {
            str = base;
        }
        return removeDoubleSlashes(str);
    }
    
    /**
     * Unlike removeTrailingSlashes, null or empty input is returned unchanged. At least one
     * character is kept: "//a" becomes "a" and "///" becomes "/".
     */
    public static String removeLeadingSlashes(final String str) {
        if (str == null || str.length() == 0) {
            return str;
        }
        if (str.length() == 1 && (str.charAt(0) == '/' || str.charAt(0) == '\\')) {
            return str;
        }
        char c = '\0';
        String trimmed = str;
        while ((c = trimmed.charAt(0)) == '/' || c == '\\') {
            if (trimmed.length() <= 1) {
                break;
            }
            trimmed = trimmed.substring(1);
        }
        return trimmed;
    }
    
    /**
     * Builds findDirectory's result from the container path alone: "/opt/lib.zip" becomes
     * "/opt/lib.zip/".
     */
    public static String post(final String str, final String name) {
        return str + "/";
    }
    
    /**
     * Returns false as soon as an existing class-path entry, normalised through
     * FlexeraFile.pathOf and trailing-slash removal, matches neither cache. Entries that do not
     * exist are ignored, so an empty class path gives true.
     */
    public static boolean everythingCached() {
        final String classPath = ZGUtil.CLASS_PATH.replace(ZGUtil.FILE_SEPARATOR, '/');
        final StringTokenizer stringTokenizer = new StringTokenizer(classPath, ZGUtil.PATH_SEPARATOR, false);
        boolean foundUncached = false;
        File file = null;
        while (stringTokenizer.hasMoreTokens()) {
            final String entry = stringTokenizer.nextToken();
            file = new File(entry);
            if (file.exists()) {
                final String entryPath = removeTrailingSlashes(FlexeraFile.pathOf(file));
                if (!entryPath.equals(ZGUtil.zipCache) && !entryPath.equals(ZGUtil.pathCache)) {
                    foundUncached = true;
                    break;
                }
            }
        }
        if (foundUncached) {
            return false;
        }
        return true;
    }

    /**
     * Returns the first configured directory containing name, or null if none does.
     */
    public static String findInPaths(final String name) {
        final int length = ZGUtil.CLASS_PATH_DIRECTORY_PATHS.length;
        for (int i = 0; i < length; ++i) {
            final String directory = ZGUtil.CLASS_PATH_DIRECTORY_PATHS[i];
            if (isInPath(directory, name)) {
                return directory;
            }
        }
        return null;
    }
    
    /**
     * Converts separators to '/' and ensures a trailing '/' before testing existence: "lib" with
     * "a/b.txt" checks "lib/a/b.txt". An empty directory string makes charAt(-1) throw.
     */
    public static boolean isInPath(String directory, final String name) {
        directory = directory.replace(ZGUtil.FILE_SEPARATOR, '/');
        if (directory.charAt(directory.length() - 1) != '/') {
            directory = directory.concat("/");
        }
        if (new File(directory + name).exists()) {
            return true;
        }
        return false;
    }
    
    /**
     * Checks the archives known to ClassPathZip in their returned order and gives the getName2 of
     * the first one holding str.
     */
    public static String findInZips(final String str) {
        final ClassPathZip[] zipFiles = ClassPathZip.getZipFiles();
        for (int i = 0; i < zipFiles.length; ++i) {
            if (zipFiles[i].exists(str)) {
                return zipFiles[i].getName2();
            }
        }
        return null;
    }

    /**
     * Only class-path entries ending in ".zip" (case-sensitive) are considered. The entry name is
     * tried as given, then with backslashes turned into '/'. Archives that fail to open are
     * skipped silently.
     */
    public static String findInZipsInJavaClassPath(final String str) {
        final String classPath = System.getProperty("java.class.path");
        final StringTokenizer stringTokenizer = new StringTokenizer(classPath, File.pathSeparator);
        final ArrayList list = new ArrayList();
        while (stringTokenizer.hasMoreTokens()) {
            final String entry = stringTokenizer.nextToken();
            if (entry.endsWith(".zip")) {
                list.add(entry);
            }
        }
        Iterator<String> iterator = list.iterator();
        while (iterator != null && iterator.hasNext()) {
            final Object next = iterator.next();
            if (next instanceof String) {
                try (final ZipFile zipFile = new ZipFile((String)next)) {
                    if (zipFile.getEntry(str) != null) {
                        return (String)next;
                    }
                    if (zipFile.getEntry(str.replaceAll("\\\\", "/")) != null) {
                        return (String)next;
                    }
                }
                catch (IOException ex) {}
            }
        }
        return null;
    }

    /**
     * Registers the archive with ClassPathZip, so later findInZips calls can find entries in it.
     */
    public static void addZipFileToPath(final String str) {
        ClassPathZip.addZipFile(new File(str));
    }
    
    /**
     * The ZipFile is opened and closed around the check. Any IOException prints a stack trace and
     * yields false, and a null archive path also yields false.
     */
    public static boolean isInZip(final String archivePath, final String entryName) {
        boolean exists = false;
        ZipFile zipFile = null;
        if (archivePath != null) {
            final String slashedPath = archivePath.replace(ZGUtil.FILE_SEPARATOR, '/');
            try {
                zipFile = new ZipFile(slashedPath);
                exists = new ClassPathZip(zipFile.getName()).exists(entryName);
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        if (zipFile != null) {
            try {
                zipFile.close();
            }
            catch (IOException ex2) {
                ex2.printStackTrace();
            }
        }
        return exists;
    }
    
    /**
     * In a pure run with a non-zero rollback state, the path is recomputed on every call from the
     * first class-path entry. An empty class path makes nextToken throw.
     */
    public static String getInstallerZipFilePath() {
        if (getRunningPure() && InstallerModeController.getRollbackState() != 0) {
            final String classPath = System.getProperty("java.class.path");
            final StringTokenizer stringTokenizer = new StringTokenizer(classPath, File.pathSeparator);
            final String firstEntry = stringTokenizer.nextToken();
            ZGUtil.installerZipFilePath = new File(firstEntry).getAbsolutePath();
            // For rollback states 1 and 3, if a second class-path entry exists, it replaces the
            // first. The suffix, chosen by the IA_INSTALLER_OPTIONS variable, is appended directly
            // to that token.
            if ((InstallerModeController.getRollbackState() == 1 || InstallerModeController.getRollbackState() == 3) && stringTokenizer.hasMoreTokens()) {
                String path;
                if (VariableManager.getInstance().getVariable("IA_INSTALLER_OPTIONS").toString().equalsIgnoreCase("true")) {
                    path = stringTokenizer.nextToken() + "Resource1.zip";
                }
                else {
                    path = stringTokenizer.nextToken() + "duplicatesMD5s";
                }
                ZGUtil.installerZipFilePath = new File(path).getAbsolutePath();
            }
            return ZGUtil.installerZipFilePath;
        }
        // In unattended or rollback mode the lookup is repeated on every call and its result is
        // not stored.
        if (InstallerModeController.isUnattended() || InstallerModeController.isRollbackMode()) {
            return findInZips("uninstaller.properties");
        }
        // Otherwise the three resource names are probed in order, and each miss is logged. If all
        // three miss, the field stays null and the next call probes again.
        if (ZGUtil.installerZipFilePath == null && InstallerModeController.getRollbackState() == 0) {
            ZGUtil.installerZipFilePath = findInZips("preinstaller.properties");
            if (ZGUtil.installerZipFilePath == null) {
                System.err.println("*** Installer.getZipFile(): 'preinstaller.properties' not found!");
                ZGUtil.installerZipFilePath = findInZips("cc/manifest");
            }
            if (ZGUtil.installerZipFilePath == null) {
                System.err.println("*** Installer.getZipFile(): 'cc/manifest' not found!");
                ZGUtil.installerZipFilePath = findInZips("SplashNew.png");
            }
        }
        return ZGUtil.installerZipFilePath;
    }
    
    /**
     * The path is matched by exact string equality against each registered archive's getName2; if
     * several match, the last one wins. No match throws IllegalStateException. Once found, the
     * archive is reused, and the success message is printed only once.
     */
    public static ClassPathZip getInstallerZip() {
        if (ZGUtil.installerZipFile == null) {
            final String installerZipFilePath = getInstallerZipFilePath();
            final ClassPathZip[] zipFiles = ClassPathZip.getZipFiles();
            for (int i = 0; i < zipFiles.length; ++i) {
                if (zipFiles[i].getName2().equals(installerZipFilePath)) {
                    ZGUtil.installerZipFile = zipFiles[i];
                }
            }
            if (ZGUtil.installerZipFile == null) {
                throw new IllegalStateException("ZGUtil: Unable to find data zip: " + installerZipFilePath);
            }
            System.err.println("ZGUtil: Data zip found in: " + installerZipFilePath);
        }
        return ZGUtil.installerZipFile;
    }
    
    /**
     * The relative form is tried first, then the absolute one. Each form is recorded separately in
     * the directories table.
     */
    public static boolean isDirectory(final File file) {
        return isDirectoryHelper(file, file.getPath()) || isDirectoryHelper(file, file.getAbsolutePath());
    }
    
    /**
     * Except on classic Mac OS, a missing file is never a directory, and neither is a name ending
     * in ':' unless it is exactly two characters long: "C:" passes, "vol:" does not. A listable
     * file is a directory. Otherwise the last stored verdict for this exact string is reused,
     * defaulting to false. Every outcome is written back to the table.
     */
    public static boolean isDirectoryHelper(final File key, final String str) {
        boolean booleanValue;
        if (!ZGUtil.MACOS && (!key.exists() || (str.endsWith(":") && str.length() != 2))) {
            booleanValue = false;
        }
        else if (key.list() != null) {
            booleanValue = true;
        }
        else {
            Boolean b;
            if ((b = (Boolean)ZGUtil.directories.get(str)) != null) {
                booleanValue = b;
            }
            else {
                booleanValue = false;
            }
        }
        ZGUtil.directories.put(str, new Boolean(booleanValue));
        return booleanValue;
    }
    
    /**
     * Candidates are tried in order, and the first that isDirectory accepts is returned: path plus
     * a separator (only with hack116win32), then path, then path without its last character, then
     * path plus a separator. If none qualifies, the result is null.
     */
    public static File newDirectory(final String path) {
        if (ZGUtil.hack116win32) {
            try {
                final FlexeraFile fraFile = new FlexeraFile(path + ZGUtil.FILE_SEPARATOR);
                if (isDirectory(fraFile)) {
                    return fraFile;
                }
            }
            catch (NullPointerException ex) {}
        }
        try {
            final FlexeraFile fraFile2 = new FlexeraFile(path);
            if (isDirectory(fraFile2)) {
                return fraFile2;
            }
        }
        catch (NullPointerException ex2) {}
        try {
            final FlexeraFile fraFile3 = new FlexeraFile(path.substring(0, path.length() - 1));
            if (isDirectory(fraFile3)) {
                return fraFile3;
            }
        }
        catch (NullPointerException ex3) {}
        catch (StringIndexOutOfBoundsException ex4) {
            final File file = new File("/");
            if (isDirectory(file)) {
                return file;
            }
        }
        try {
            final FlexeraFile fraFile4 = new FlexeraFile(path + ZGUtil.FILE_SEPARATOR);
            if (isDirectory(fraFile4)) {
                return fraFile4;
            }
            return null;
        }
        catch (NullPointerException ex5) {
            return null;
        }
    }

    /**
     * Strips as many trailing characters from the absolute path as the name from
     * FlexeraFile.getName has, so the separator stays. For example, "/a/b/c.txt" with name "c.txt"
     * gives "/a/b/". A null file gives "" but an empty name gives null, so callers must handle
     * both.
     */
    public static String getParentDirectory(File file) {
        if (file == null)
            return "";
        String path = file.getAbsolutePath();
        String name = FlexeraFile.getName(file);
        int len = name.length();

        if (len == 0)
            return null;

        return path.substring(0, path.length() - len);
    }

    /**
     * A close failure is printed with a stack dump and never rethrown, so callers can use this in
     * cleanup paths; null is ignored.
     */
    public static void closeInputStream(InputStream is) {
        try {
            if (is!=null) is.close();
        }
        catch (Exception e) {
            System.err.println("Error Closing InputStream: " + e);
            Thread.dumpStack();
        }
    }

    /*
        Opens the named resource, reporting failures on System.err.
    */
    public static InputStream getInputStream(String resourceName) {
    	return getInputStream(resourceName,true);
    }

    /*
        Looks for the resource on the system classpath, then inside a ZIP or JAR named in its path,
        then in the directory found for it, and finally at its substituted file path.
    */
    public static InputStream getInputStream(String resourceName, boolean reportErrors) {
        // A null name fails at once; an empty name is not caught here.
        if (resourceName == null) {
            if (reportErrors) {
                System.err.println("## ZGUtil.getInputStream: target was null or of zero (0) length!");
                Thread.dumpStack();
            }
            return null;
        }

        // Backslashes become forward slashes before removeDoubleSlashes runs, so Windows-style
        // names are normalised for both class loader and archive lookups.
        String localName = removeDoubleSlashes(resourceName.trim().replace('\\', '/'));
        InputStream stream = ClassLoader.getSystemResourceAsStream(localName);
        if (stream != null) {
            return stream;
        }
        // On Mac and Unix a relative name replaces the substituted path with a root-anchored one,
        // so that later file fallbacks open from the root.
        String fullPath = ZGPathManager.getInstance().getSubstitutedFilePath(localName);
        if ((MACOS || MACOSX || UNIX) && localName.charAt(0) != FILE_SEPARATOR) {
            fullPath = FILE_SEPARATOR + localName;
        }
        // at design time the resource is read straight from the file system
        if (Beans.isDesignTime()) {
            try {
                return new FileInputStream(fullPath);
            } catch (Exception dontCare) {
                // fall through to the other lookups
            }
        }

        try {
            String lowerName = localName.toLowerCase();
            try {
                // ".zip" is searched first and ".jar" only if no ".zip" occurs. For
                // "lib/a.jar/res/x.png" the archive is "lib/a.jar" and the entry is "/res/x.png",
                // including its leading slash.
                int slashex = lowerName.lastIndexOf(".zip");
                if (slashex == -1) {
                    slashex = lowerName.lastIndexOf(".jar");
                }
                if (slashex != -1) {
                    String targetJARorZIP = localName.substring(0, slashex + 4);
                    // The archive step runs only when the archive prefix exists as a real file;
                    // otherwise stream stays null and the directory lookup takes over.
                    if (new File(targetJARorZIP).exists()) {
                        stream = getInputStreamFromZipEntryX(targetJARorZIP, localName.substring(slashex + 4));
                    }
                }
            }
            catch (Exception wontWork) {
                if (reportErrors) {
                    System.err.println("ZGUtil.getInputStream(): resource not found in ZIP or JAR.");
                    System.err.println("    " + wontWork);
                }
            }

            if (stream == null) {
                // A directory ending in ".zip/" or ".jar/" is treated as an archive and the whole
                // local name becomes the entry. Any other directory is joined directly with the
                // name, so findDirectory's result must end in a separator. With no directory the
                // computed full path is opened.
                String dir = findDirectory(localName);
                if (dir != null) {
                    if (!dir.toLowerCase().endsWith(".zip/") && !dir.toLowerCase().endsWith(".jar/")) {
                        stream = new FileInputStream(dir + localName);
                    } else {
                        stream = getInputStreamFromZipEntryX(dir, localName);
                    }
                } else {
                    stream = new FileInputStream(fullPath);
                }
            }
        } catch (Exception e) {
            // Any failure in the archive or directory steps gets one last try at the full path,
            // and the error is reported only if that try also fails.
            try {
                stream = new FileInputStream(fullPath);
            } catch (Exception goodGrief) {
                // reported below
            }
            if (stream == null && reportErrors) {
                System.err.println("ZGUtil.getInputStream(): unable to load resource: ");
                System.err.println("    " + resourceName);
                e.printStackTrace();
            }
        }
        return stream;
    }


    /*
        Sums the lengths of the files listed for the given directory.
    */
    public static long sizeDirectoryContents(String dirname) {

        // Sums lengths of every path listed with listPaths(true); a FileNotFoundException returns
        // whatever total was gathered so far, which is 0 if listing itself failed.
        long size = 0;
        try {
            String[] paths = new FlexeraFile(dirname).listPaths(true);

            for (int i = 0; i < paths.length; i++) {
                size += new FlexeraFile(paths[i]).length();
            }
            return size;
        } catch (FileNotFoundException e) {
            return size;
        }
    }


    /**
     * RUNNING_PURE is written by the synchronized setter but read here without a lock.
     */
    public static boolean getRunningPure() {
        return RUNNING_PURE;
    }

    public synchronized static void setRunningPure(boolean x) {
        RUNNING_PURE = x;
    }

    public synchronized static void setRunningI5(boolean x) {
        RUNNING_I5 = x;
    }

    /**
     * The answer comes from isJARBuiltForSystemi alone; the flag stored by setRunningI5 is not
     * consulted here.
     */
    public static boolean getRunningI5() {
        if (isJARBuiltForSystemi()) {
            return true;
        }

        return false;
    }

    /**
     * Only an authenticated Mac OS X run honours the admin.group system property; every other
     * case, or a missing property, returns "admin".
     */
    public static String getUnixAdminGroupName() {
      if (MACOSX && isRunningAuthenticated()) {
        String property = System.getProperty("admin.group");
        if (property != null) {
          return property;
        }
      }
      return "admin";
    }
    
   /**
    * Mirrors getUnixAdminGroupName with the user.group property, but falls back to an empty string
    * and is an instance method.
    */
   public String getUserGroupName() {
      if (MACOSX && isRunningAuthenticated()) {
        String property = System.getProperty("user.group");
        if (property != null) {
          return property;
        }
      }
      return "";
    }


	/**
	* Finds a supported Linux distribution named in /etc/*-release.
	* @return the distribution name, Red Hat Enterprise Linux if none matched
	*/

    public static String getValidTargetDistro() {
        BufferedReader reader;
        String distro = "";
        String line;
        Process process;
        // The glob is expanded by the shell, so every matching release file is concatenated into
        // one stream.
        String[] pb = {"/bin/sh", "-c", "cat /etc/*-release"};
        HashSet<String> distros = new HashSet<>();
        distros.add("Red Hat Enterprise Linux");
        distros.add("CentOS");
        distros.add("Fedora");
        distros.add("openSUSE");
        distros.add("SUSE Linux Enterprise");
        distros.add("Ubuntu");
        try {
            process = new ProcessBuilder(pb).start();
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String out = "";
            // Every output line is checked against every known name, ignoring case. A later
            // matching line overwrites an earlier match. Within one line the first name hit in
            // HashSet iteration order wins.
            while ((line = reader.readLine()) != null) {
                for (String dstr : distros) {
                    if (line.toLowerCase().contains(dstr.toLowerCase())) {
                        distro = dstr;
                        break;
                    }
                }
            }

            process.waitFor();
            reader.close();
        } catch (IOException | InterruptedException ex) {
            System.err.println(ex.getClass().getName() + ": " + ex.getMessage());
        }
        // Any failure to run the command, or output naming none of the known distributions, falls
        // back to the Red Hat name.
        if (distro.isEmpty()) {
            distro = "Red Hat Enterprise Linux";
        }
        return distro;
    }

    /**
	* Check for duplicate file name and return a unique one
	* @param directoryPath the directory to list
	* @param file, the file to check
	* @return fileName that is unique in target directory
	*/

    public static File checkDuplicateFileName(String directoryPath, File file) {
        BufferedReader reader;
        String line;
        Process process;
        // the directory is passed as a positional argument so the shell does not interpret it
        String[] pb = {"/bin/sh", "-c", "cd \"$1\" && ls", "sh", String.valueOf(directoryPath)};
        // The name and directory are split at the last '/', so the directory part keeps its
        // trailing slash, for example "/tmp/out/" and "a.txt" from "/tmp/out/a.txt".
        String fileName = file.toString().substring(file.toString().lastIndexOf('/')+1);
        String directory = file.toString().substring(0, file.toString().lastIndexOf('/')+1);
        try {
            process = new ProcessBuilder(pb).start();
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String out = "";
            boolean duplicate = false;
            while ((line = reader.readLine()) != null) {
                // Each listed entry and the name are lowercased, then the entry is tested for
                // containing the name, so a listed "old_a.txt" also counts as a duplicate of "a.txt".
                if (line.toLowerCase().contains(fileName.toLowerCase())) {
                    duplicate = true;
                }
            }
            if (duplicate) {
                //make a unique name
                int dot = fileName.lastIndexOf(".");
                if (dot == -1) {
                    fileName = fileName+(int)(Math.random() * 10000);
                } else {
                    fileName = fileName.substring(0, dot)+(int)(Math.random() * 10000)+fileName.substring(dot);
                }
            }
            process.waitFor();
            reader.close();
        } catch (IOException | InterruptedException ex) {
            System.err.println(ex.getClass().getName() + ": " + ex.getMessage());
        }

        //return file object
        return new File(directory+fileName);
    }

    /**
	* Removes the given path recursively.
	* @param dir the path to remove
	*/

    public static void cleanDirectory(String dir) {

        Process process;
        // the path is passed as a positional argument so the shell does not interpret it
        String[] pb = {"/bin/sh", "-c", "rm -rf -- \"$1\"", "sh", String.valueOf(dir)};
        // Waits for the removal to finish so callers can rely on it having run; failures to start
        // or interruption are only printed, and the exit status is not examined.
        try {
            process = new ProcessBuilder(pb).start();

            process.waitFor();
        } catch (IOException | InterruptedException ex) {
            System.err.println(ex.getClass().getName() + ": " + ex.getMessage());
        }

    }

  /**
   * Adds the given jar file to the system classloader classpath.  The path must point to a valid jar file.
   * @see #addToClassPath
    * @throws InvocationTargetException
    * @throws IOException
   */
  public static void addJarFileToSystemClassLoader(String file) throws InvocationTargetException, IOException
  {
    // An absent path is reported as IOException before any class loader work happens.
    File classpathFile = new File(file);
    if (!classpathFile.exists()){
      throw new IOException("Can not load file " + file + " - Does not exist");
    }
    addJarFileToSystemClassLoader(classpathFile);
  }

  /**
   * Adds the given file to the JVM classloader classpath.
    * JVM-9 and above require a separate method.
   * @see #addToClassPath
    * @throws MalformedURLException
    * @throws InvocationTargetException
   */
  public static void addJarFileToSystemClassLoader(File classpathFile)
    throws MalformedURLException, InvocationTargetException {

    // From Java 9 the system loader is no longer a URLClassLoader, so a separate reflective route
    // is taken and its errors are printed rather than thrown.
    if (ZGUtil.isJava9AndAbove()) {
      FlexeraLog.log("Using Java-9 and above ClassLoader");
      ZGUtil.addJarFileToSystemClassLoaderJVM9(classpathFile);
      return;
    } else {
      FlexeraLog.log("Using Java-8 and below ClassLoader");
    }
    /******
     * JVM-8 and below: the system ClassLoader is a URLClassLoader
     */
    URL jarFileURL = null;
    try {
      jarFileURL = classpathFile.toURI().toURL();
    } catch (MalformedURLException exception) {
      throw exception;
    }
    if (jarFileURL == null) {
      return;
    }
    URLClassLoader systemClassLoader = (URLClassLoader) ClassLoader.getSystemClassLoader();
    URL[] urls = systemClassLoader.getURLs();
    // A URL already on the loader, compared as text ignoring case, is skipped so the same JAR is
    // not added twice.
    for (int i = 0; i < urls.length; i++) {
      if (urls[i].toString().equalsIgnoreCase(jarFileURL.toString())) {
        return;
      }
    }

    Class<?> sysclass = URLClassLoader.class;
    try {
      // addURL is protected on URLClassLoader, so it is found by reflection with the parameters
      // array and made accessible before being invoked on the system loader.
      Method method = sysclass.getDeclaredMethod("addURL", parameters);
      method.setAccessible(true);
      method.invoke(systemClassLoader, jarFileURL);
    } catch (Throwable t) {
      System.err.println("Error, could not add URL " + jarFileURL +
        " to system classloader");
      throw new InvocationTargetException(t, "Could not add URL " + jarFileURL +
        " to system classloader");
    }
  }

    public static void addJarFileToSystemClassLoaderJVM9(File classpathFile) {

    URL jarFileURL = null;
    try {
      jarFileURL = classpathFile.toURI().toURL();
    } catch (MalformedURLException exception) {
        System.err.println("Error, cannot convert file path to URL format.");
      return;
    }
    Class<? extends ClassLoader> targetClassLoader =
      ClassLoader.getSystemClassLoader().getClass();
    Field field = null;
    try {
      // From Java 16 the "ucp" field is looked up on the superclass of the system loader's class
      // instead of on that class itself.
      if (isJava16AndAbove()) {
        field = targetClassLoader.getSuperclass().getDeclaredField("ucp");
      } else {
        field = targetClassLoader.getDeclaredField("ucp");
      }
      field.setAccessible(true);
    } catch (Exception exception) {
        System.err.println("Error, cannot load 'ucp' field object from ClassLoader class object.");
      return;
    }
    Class<?> classURLClassPath;
      try {
          classURLClassPath = Class.forName("jdk.internal.loader.URLClassPath");
      } catch (ClassNotFoundException exception) {
          System.err.println("Error, cannot load URLClassPath class object");
          return;
      }

    Method method;
    try {
      // addURL is looked up on jdk.internal.loader.URLClassPath and invoked on the loader's "ucp"
      // object. Each failed step prints a message and returns without throwing.
      method = classURLClassPath.getDeclaredMethod("addURL", URL.class);
    } catch (Exception exception) {
        System.err.println("Error, cannot load 'addURL' method object from URLClassPath class object.");
      return;
    }
    ClassLoader currentLoader = ClassLoader.getSystemClassLoader();
    try {
      method.invoke(field.get(currentLoader), jarFileURL);
    } catch (Exception exception) {
        System.err.println("Error, could not add URL " + jarFileURL + " to system classloader");
    }
  }

  /**
   * traverses the path param and adds all jars found to the system classpath.
   */
  public static void addToClassPath(String p) {
    // Walks the tree depth first, adding every file ending in ".jar" or ".zip", ignoring case. A
    // path that is not a listable directory yields null from listFiles and ends the call. Failures
    // for one archive are swallowed so the others are still added.
    File file = new File(p);
    File fs[] = file.listFiles();
    if (fs == null) return;
    for (int i = 0; i < fs.length; i++) {
      if (fs[i].isFile()) {
        if (fs[i].getName().toLowerCase().endsWith(".jar")
          || fs[i].getName().toLowerCase().endsWith(".zip")) {
          try {
            addJarFileToSystemClassLoader(fs[i]);
          } catch (Exception e) {
            // ignored; go on with the next file
          }
        }
      } else if (fs[i].isDirectory()) {
        addToClassPath(fs[i].getAbsolutePath());
      }
    }
  }

  public static boolean isRunningAuthenticated() {
    return runningAuthenticated;
  }

  public static boolean isRunningAuthenticator() {
    return runsAuthenticator;
  }

    public static String getAuthenticatorDirFromClassPath() {

        // The result is cached only once found; when no entry matches, the class path is rescanned
        // on each call and null is returned.
        if (dotAppPath == null) {
            StringTokenizer st = new StringTokenizer(System.getProperty("java.class.path"), File.pathSeparator);
            while (st.hasMoreTokens()) {
                String s = st.nextToken();
                int idx;
                // only entries that contain ".app" more than once
                if ((idx = s.indexOf(".app")) != -1 && s.lastIndexOf(".app") != idx) {
                    dotAppPath = s.substring(0, idx + 4);
                    break;
                }
            }
        }
        return dotAppPath;
    }

  public static String getMacOSXStartupVolumeName() {
        if (!MACOSX) return null;

    /**
     * the startup disk is queried only on Mac OS X
     */
    if (macOSXStartupVolumeName == null) {
      String s = MacStartupDisk.getStartupDiskInfo();
      if (s == null || s.trim().equals("")) {
        macOSXStartupVolumeName = "Mac OS X Startup Disk";
      } else {
        int i = s.indexOf(':');
        if (i > 0)
          macOSXStartupVolumeName = s.substring(0, i);
        else
          macOSXStartupVolumeName = s;
      }
    }
    return macOSXStartupVolumeName;
  }


  public static boolean isMacOSXVenturaAndAbove() {

    //check if OS is mac, else return false
    if (!MACOSX) {
      return false;
    }
    // check and return if the mac version is OSX-13 and above

      boolean verAbove = false;
      Process process;

      String[] pb = {"sw_vers", "-productVersion"};
      try {
          process = new ProcessBuilder(pb).start();
          // Closing the child's stdin gives it end of input at once, so it cannot wait on input.
          process.getOutputStream().close();
          BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
          String out = "";
          String verStr = reader.readLine();
          process.waitFor();
          int verInt = 0;
          if (verStr != null) {
              // Only the major number before the first dot is compared, so "13.4.1" gives 13 and
              // true, while "10.15.7" gives 10 and false.
              if (verStr.indexOf(".") != -1) {
                  verStr = verStr.trim().split("\\.")[0];
              } else {
                  verStr = verStr.trim();
              }
              verInt = Integer.parseInt(verStr.trim());
              // check for version 13 and above
              if (verInt >= 13) {
                  verAbove = true;
              }
          }

      } catch (Throwable e) {
      verAbove = false;
    }
      return verAbove;
  }

    /**
     * Builds a phrase of the form "file" inside-text "folder" on-text "volume" from the
     * ChooseFile.macInsideStr and ChooseFile.macOnStr texts. For "/Volumes/Data/docs/a.txt" the
     * volume is "Data", the relative path "/docs/a.txt", the file "a.txt" and the folder "docs".
     */
    public static String getMacPathAsVisualString(String choosenAbsolutePath, boolean choosenAsFile) {
        StringBuilder visualPath = new StringBuilder();
        String volume_name;
        String filename = "";
        String folder = "";
        String relativePath;

        StringTokenizer st = new StringTokenizer(choosenAbsolutePath, File.separator);
        String token = File.separator;
        try {
            // An empty path or one made only of separators leaves token as the separator string,
            // since nextToken's exception is ignored.
            token = st.nextToken();
        } catch (Exception e) {
        }

        if (MACOS) {
            volume_name = token;
            relativePath = choosenAbsolutePath.substring(choosenAbsolutePath.indexOf(volume_name) + volume_name.length());
        } else if ("Volumes".equalsIgnoreCase(token)) {   //mounted volumes are under /Volumes
            volume_name = st.nextToken(); //next string is the volumename
            relativePath = choosenAbsolutePath.substring(choosenAbsolutePath.indexOf(volume_name) + volume_name.length());
        } else if ("Network".equalsIgnoreCase(token)) {
            volume_name = "Network";
            relativePath = choosenAbsolutePath.substring(choosenAbsolutePath.indexOf(volume_name) + volume_name.length());
        } else {
            // A path outside /Volumes and /Network is taken to be on the startup disk, so the
            // tokenizer restarts and all tokens are scanned for the file name.
            volume_name = getMacOSXStartupVolumeName();
            st = new StringTokenizer(choosenAbsolutePath, File.separator);
            relativePath = removeLeadingSlashes(choosenAbsolutePath);
        }

        while (st.hasMoreTokens()) {
            token = st.nextToken();
            filename = token;
        }


        // No tokens after the volume means the volume itself was chosen, so only the on-volume
        // phrase is returned.
        if (filename == null || filename.trim().equals("")) { //have the volume name
            visualPath.append(IAResourceBundle.getValue("ChooseFile.macOnStr")).append(" \"").append(volume_name).append("\"");
            return visualPath.toString();
        }

        // The parent is everything before the last occurrence of the file name in the relative
        // path, and its last token becomes the folder.
        int endIndex = relativePath.lastIndexOf(filename); //find the filename from start
        //if greater than 0 then we've folder
        String parentPath;
        if (endIndex > 0) {
            parentPath = relativePath.substring(0, endIndex);
        } else {
            parentPath = "";
        }
        //FetchPresentFolder:
        st = new StringTokenizer(parentPath, File.separator);
        while (st.hasMoreTokens()) {
            token = st.nextToken();
            folder = token;
        }
        //always prefer what the user have choosen for a directory as filename
        if (choosenAsFile && new File(choosenAbsolutePath).isDirectory()) {
            folder = filename;
        } else {
            visualPath.append("\"").append(filename).append("\" ");
        }

        //file choosen under a folder
        if (folder != null && !folder.trim().equals("")) {
            visualPath.append(IAResourceBundle.getValue("ChooseFile.macInsideStr")).append(" \"").append(folder).append("\" ");
        }

        visualPath.append(IAResourceBundle.getValue("ChooseFile.macOnStr")).append(" \"").append(volume_name).append("\"");
        return visualPath.toString();
    }

    /**
     * Check if the given os name matches the current os name.
     * Known Windows versions are answered from the WIN* flags.
     *
     * @param osName the os to check for
     * @param currentOsName the os name to compare against
     * @param useRegex treat <code>osName</code> as a regular expression
     * @return <code>true</code> if the names match.
     */
    public static boolean runningOnPlatform(String osName, String currentOsName, boolean useRegex) {
        // The Windows names return a precomputed flag without looking at currentOsName or
        // useRegex. "MacOS" is rewritten to "Mac OS" and then compared like any other name.
        if (osName.equals("MacOS")) {
            osName = "Mac OS";
        } else if (osName.equals("Windows 7")) {
            return WIN7;
        } else if (osName.equals("Windows 8")) {
            return WIN8 || WIN8_1;
        } else if (osName.equals("Windows 10")) {
            return WIN10;
        } else if (osName.equals("Windows 11")) {
            return WIN11;
        } else if (osName.equals("Windows 2016")) {
            return WIN2016;
        } else if (osName.equals("Windows 2019")) {
            return WIN2019;
        } else if (osName.equals("Windows 2022")) {
            return WIN2022;
        } else if (osName.equals("Windows 2025")) {
            return WIN2025;
        } else if (osName.equals("Windows Vista")) {
            return WINVISTA;
        }
        if (useRegex) {
            // String.matches requires the pattern to match the whole current name, not a
            // substring.
            return currentOsName.matches(osName);
        } else {
            return osName.equals(currentOsName);
        }
    }

    /**
     * Check if the currently running os matches the specified os.
     * OS_NAME is used for the current os.
     *
     * @param osName your os
     * @return <code>true</code> if the platform given by param <code>osName</code> is
     * currently running.
     */
    public static boolean runningOnPlatform(String osName) {
        return runningOnPlatform(osName, OS_NAME, false);
    }

    /**
     * Check if the currently running os matches the specified os.
     * OS_NAME is used for the current os.
     *
     * @param osName The name of the OS
     * @param useRegex Use Regular Expressions
     * @return <code>true</code> if the platform given by param <code>osName</code> is
     * currently running.
     */
    public static boolean runningOnPlatform(String osName, boolean useRegex) {
        return runningOnPlatform(osName, OS_NAME, useRegex);
    }

    /**
     * Check if the currently running os matches the specified os
     *
     * @param osName The name of the OS
     * @param currentOsName The os name to compare against
     * @return <code>true</code> if the same.
     */
    public static boolean runningOnPlatform(String osName, String currentOsName) {
        return runningOnPlatform(osName, currentOsName, false);
    }

  /**
   * In-place quicksort of the inclusive range lo..hi, ignoring case, with arr[lo] as pivot. It is
   * not stable, and null elements make toLowerCase throw. For ["b","A","c"], i stops at 2 and j at
   * 1, the pivot is swapped with "A", and the result is ["A","b","c"] with no recursion needed.
   */
  public static void xsort (String arr[], int lo, int hi) {
    if (lo >= hi) return;
    int i = lo, j = hi;
    String pv = arr[lo].toLowerCase();
    String temp;
    while (i < j) {
      while (i <= hi && arr[i].toLowerCase().compareTo(pv) <= 0) i++;
      while (j >= lo && arr[j].toLowerCase().compareTo(pv) > 0) j--;
      if (i < j) {
          temp = arr[i];
          arr[i] = arr[j];
          arr[j] = temp;
      }
    }
    temp = arr[lo];
    arr[lo] = arr[j];
    arr[j] = temp;
    // Recursion happens only for sub-ranges with at least two elements.
    if (lo < j-1) xsort (arr, lo, j-1);
    if (j+1 < hi) xsort (arr, j+1, hi);
  }

  /**
   * Same partition scheme, keyed by the provider's sort key lowercased. getSortKey is called again
   * for every comparison, so it should be cheap and consistent.
   */
  public static void xsort (Object objs[], int lo, int hi, SortKeyProvider fc) {
    if (lo >= hi) return;
    int i = lo, j = hi;
    String pv = fc.getSortKey(objs[lo]).toLowerCase();
    Object temp;
    while (i < j) {
      while (i <= hi && fc.getSortKey(objs[i]).toLowerCase().compareTo(pv) <= 0) i++;
      while (j >= lo && fc.getSortKey(objs[j]).toLowerCase().compareTo(pv) > 0) j--;
      if (i < j) {
          temp = objs[i];
          objs[i] = objs[j];
          objs[j] = temp;
      }
    }
    temp = objs[lo];
    objs[lo] = objs[j];
    objs[j] = temp;
    if (lo < j-1) xsort (objs, lo, j-1, fc);
    if (j+1 < hi) xsort (objs, j+1, hi, fc);
  }

  /**
   * Ordering comes solely from the comparator's sign: elements comparing less than or equal to the
   * pivot stay left.
   */
  public static void xsort (Object objs[], int lo, int hi, ObjectComparator fc) {
    if (lo >= hi) return;
    int i = lo, j = hi;
    Object pv = objs[lo];
    Object temp;
    while (i < j) {
      while (i <= hi && fc.compare(objs[i], pv) <= 0) i++;
      while (j >= lo && fc.compare(objs[j], pv) > 0) j--;
      if (i < j) {
        temp = objs[i];
        objs[i] = objs[j];
        objs[j] = temp;
      }
    }
    temp = objs[lo];
    objs[lo] = objs[j];
    objs[j] = temp;
    if (lo < j-1) xsort (objs, lo, j-1, fc);
    if (j+1 < hi) xsort (objs, j+1, hi, fc);
  }

  /**
   * Vector form of the comparator sort, swapping through elementAt and setElementAt so the Vector
   * is rearranged in place.
   */
  public static void xsort(Vector objs, int lo, int hi, ObjectComparator fc) {
    if (lo >= hi) return;
    int i = lo, j = hi;
    Object pv = objs.elementAt(lo);
    Object temp;
    while (i < j) {
      while ((i <= hi) && (fc.compare(objs.elementAt(i), pv) <= 0))
	i++;
      while ((j >= lo) && (fc.compare(objs.elementAt(j), pv) > 0))
	j--;
      if (i < j) {
	temp = objs.elementAt(i);
	objs.setElementAt(objs.elementAt(j), i);
	objs.setElementAt(temp, j);
      }
    }
    temp = objs.elementAt(lo);
    objs.setElementAt(objs.elementAt(j), lo);
    objs.setElementAt(temp, j);

    if (lo < j-1)
      xsort(objs, lo, j-1, fc);
    if (j+1 < hi)
      xsort(objs, j+1, hi, fc);
  }

  /**
   * Esentially, mixes the members of an array.
   * @param seedling
   * @param inOrder
   * @param fromIndex
   * @param toIndex
   */
  public static void randomizeArray(long seedling, Object [] inOrder, int fromIndex, int toIndex) {
    // A from index greater than the to index leaves the array untouched. The same seed always
    // gives the same permutation of the range.
    if (fromIndex <= toIndex) {
      Random r;
      int randyNum;
      Object [] jumbled = new Object[inOrder.length];
      r = new Random(seedling);
      int len = toIndex - fromIndex + 1;
      boolean [] flags = new boolean[len];
      int leftToDo = len;
      while (leftToDo > 0) {
        // Each element of the range, taken in order from fromIndex, is placed into a free slot
        // chosen by the random number modulo the range length. An occupied slot is stepped past by
        // adding 23. If that slot is also taken, a fresh random number is drawn.
        randyNum = Math.abs(r.nextInt());
        boolean done = false;
        while (!done) {
          if (flags[randyNum%len] == false) {
            jumbled[randyNum%len] = inOrder[toIndex + 1 - leftToDo];
            flags[randyNum%len] = true;
            done = true;
            leftToDo--;
          }
          else {
            randyNum = Math.abs((randyNum + 23)); // Skip this number, we need to make unique jumbles.
          }
          if (flags[randyNum%len] == true) {
            randyNum = Math.abs(r.nextInt());
          }
        }
      }
      // The shuffled slots, 0 to len-1, are copied back over fromIndex..toIndex; elements outside
      // the range are not moved.
      for (int i = fromIndex; i <= toIndex; i++) {
        inOrder[i] = jumbled[i - fromIndex];
      }
    }
  }

    
	private static String getDescOSName() {
		if (!isNamePresent) {
			osNameUniversal = System.getProperty("os.name");
			isNamePresent = true;
		}
		return osNameUniversal;
	}
	
	private static String getDescOSVersion() {
		if (!isVersionPresent) {
			osVersionUniversal = System.getProperty("os.version");
			isVersionPresent = true;
		}
		return osVersionUniversal;
	}

    /**
     * Dump out properties and other relative information for troubleshooting
     * @param out printStream to write out dump info to
     * @param args command line argument(s)
     */
    public static void prettyPrintProperties(PrintStream out, String[] args) {
        out.println("__________________________________________________________________________");
        out.println();
		String currentDate =null;
		if(LifeCycleManager.getInstaller()!=null
				&& LifeCycleManager.getInstaller().getInstaller() != null
				&& LifeCycleManager.getInstaller().getInstaller().getDateFormatChange()){
	           
			String defaultFormat = ((SimpleDateFormat.getDateInstance(SimpleDateFormat.LONG,Locale.ENGLISH).format(new java.util.Date())).toUpperCase())
	            			+ " " + ((SimpleDateFormat.getTimeInstance(SimpleDateFormat.LONG,Locale.ENGLISH).format(new java.util.Date())).toUpperCase());

			currentDate=LifeCycleManager.dateFormation(new SimpleDateFormat("MMMM dd, yyyy hh:mm:ss aa z",Locale.ENGLISH),new SimpleDateFormat("EEE yyyy-MM-dd HH:mm:ss z") ,defaultFormat);

	            out.println(currentDate);
	            out.println();
		}
		else {
	        out.println(currentDate=new SimpleDateFormat("EEE MMM dd hh:mm:ss z yyyy", IAResourceBundle.getDesiredLocale()).format(new java.util.Date()));;
	        strDateConsole=new SimpleDateFormat("EEE MMM dd hh:mm:ss z aa yyyy", IAResourceBundle.getDesiredLocale()).format(new java.util.Date());;

	        out.println();
		}
        out.println(IAResourceBundle.getValue("Installer.installLog.freeMemory") + " " + Runtime.getRuntime().freeMemory()/1024 + " " +
                             IAResourceBundle.getValue("CustomizeBundlesPanel.kiloByteStr")); // Free Memory: %d kB //$NON-NLS-1$ //$NON-NLS-2$ // $NON-NLS-3$
        out.println(IAResourceBundle.getValue("Installer.installLog.totalMemory") + " " + Runtime.getRuntime().totalMemory()/1024 + " " +
                             IAResourceBundle.getValue("CustomizeBundlesPanel.kiloByteStr")); // Total Memory: %d kB //$NON-NLS-1$ // $NON-NLS-2$ // $NON-NLS-3$
        out.println();

        if (args != null) {
            if (args.length > 0) {
                if (out != System.err || Beans.isDesignTime()) {
                    out.println(args.length + " " + IAResourceBundle.getValue("Installer.installLog.commandLineArgs")); // %d command line arguments: // //$NON-NLS-1$ // $NON-NLS-2$
                }
                int i = 0;
                do {
                    if (("-i".equals(args[i])) && Beans.isDesignTime()) {
                        out.println(i + ":" + "  " + args[i]);
                        i++;
                        String initialRawString = args[i];
                        String patchedRawString = initialRawString.replaceAll("\\\\", "/");  //$NON-NLS-1$//$NON-NLS-2$
                        String filePathString = patchedRawString.substring(0, patchedRawString.lastIndexOf("/") + 1);  //$NON-NLS-1$
                        String fileNameString = patchedRawString.substring(patchedRawString.lastIndexOf("/") + 1); //$NON-NLS-1$
                        // Mask every visible character and space of the file name
                        Pattern pattern = Pattern.compile("[\\p{Graph}|[ ]]");  //$NON-NLS-1$
                        Matcher matcher = pattern.matcher(fileNameString);
                        out.println(i + ":" + "  "  //$NON-NLS-1$ // $NON-NLS-2$
                                        + filePathString + matcher.replaceAll("*")); //$NON-NLS-1$
                    } else if (out != System.err || Beans.isDesignTime()){
                        out.println(i + ":" + "  " + args[i]);
                    }
                } while (++i < args.length);
            } else {
                out.println(IAResourceBundle.getValue("Installer.installLog.noArguments")); // No command line arguments //$NON-NLS-1$
            }
            out.println();
        }

        //
        // On UNIX (but not Mac OS X), use the launcher's iatempdir, if set,
        // as java.io.tmpdir. The system property is looked up case-insensitively.
        //
        if (UNIX && !MACOSX && !Beans.isDesignTime()) {
            String iaTempDir = systemGetPropertyNoCase("lax.nl.env.iatempdir");
            if (iaTempDir == null && InstallerModeController.getModeProperties() != null) {
                iaTempDir = InstallerModeController.getModeProperties().getProperty("lax.nl.env.iatempdir");
            }
            if (iaTempDir != null) {
                System.setProperty("java.io.tmpdir", iaTempDir);
            }
        }

        out.println("java.class.path:");
        StringTokenizer classpathtok = new StringTokenizer(System.getProperty("java.class.path"), System.getProperty("path.separator"));
        while (classpathtok.hasMoreElements()) {
            out.println("    " + (String)classpathtok.nextElement());
        }
        out.println();

        out.println("ZGUtil.CLASS_PATH:");
        classpathtok = new StringTokenizer(CLASS_PATH, System.getProperty("path.separator"));
        while (classpathtok.hasMoreElements()) {
            out.println("    " + (String)classpathtok.nextElement());
        }
        out.println();

        out.println("sun.boot.class.path:");
        classpathtok = new StringTokenizer(System.getProperty("sun.boot.class.path", "<none specified>"), System.getProperty("path.separator"));
        while (classpathtok.hasMoreElements()) {
            out.println("    " + (String)classpathtok.nextElement());
        }
        out.println();

        out.println("java.ext.dirs:");
        classpathtok = new StringTokenizer(System.getProperty("java.ext.dirs", "<none specified>"), System.getProperty("path.separator"));
        while (classpathtok.hasMoreElements()) {
            out.println("    " + (String)classpathtok.nextElement());
        }
        out.println();

        out.println("java.version                  == " + System.getProperty("java.version") + " (Java " + (JAVA_2 ? "2" : "1") + (JAVA_2_PLUS ? "+" : "") + ")");
        if (MACOS || MACOSX) {
            out.println("mrj.version                   == " + System.getProperty("mrj.version"));
        }
        out.println("java.vm.name                  == " + System.getProperty("java.vm.name"));
        out.println("java.vm.vendor                == " + System.getProperty("java.vm.vendor"));
        out.println("java.vm.version               == " + System.getProperty("java.vm.version"));
        out.println("java.vm.specification.name    == " + System.getProperty("java.vm.specification.name"));
        out.println("java.vm.specification.vendor  == " + System.getProperty("java.vm.specification.vendor"));
        out.println("java.vm.specification.version == " + System.getProperty("java.vm.specification.version"));
        out.println("java.specification.name       == " + System.getProperty("java.specification.name"));
        out.println("java.specification.vendor     == " + System.getProperty("java.specification.vendor"));
        out.println("java.specification.version    == " + System.getProperty("java.specification.version"));
        out.println("java.vendor                   == " + System.getProperty("java.vendor"));
        out.println("java.vendor.url               == " + System.getProperty("java.vendor.url"));
        out.println("java.class.version            == " + System.getProperty("java.class.version"));
        out.println("java.library.path             == " + System.getProperty("java.library.path"));
        out.println("java.compiler                 == " + System.getProperty("java.compiler"));
        out.println("java.home                     == " + System.getProperty("java.home"));
        out.println("java.io.tmpdir                == " + System.getProperty("java.io.tmpdir"));
        out.println("os.name                       == " + getDescOSName());
        out.println("os.arch                       == " + System.getProperty("os.arch"));
        out.println("os.version                    == " + getDescOSVersion());
        out.println("path.separator                == " + System.getProperty("path.separator"));
        out.println("file.separator                == " + System.getProperty("file.separator"));
        out.println("file.encoding                 == " + System.getProperty("file.encoding"));
        out.println("user.name                     == " + System.getProperty("user.name"));
        out.println("user.home                     == " + System.getProperty("user.home"));
        out.println("user.dir                      == " + System.getProperty("user.dir"));
        out.println("user.language                 == " + System.getProperty("user.language"));
        out.println("user.region                   == " + System.getProperty("user.region"));

        out.println("__________________________________________________________________________");
        out.println();
    }

    /*
     * Return a data structure that describes most of the system information
     * printed by prettyPrintProperties().
     */
    public static RegistryElement getPropertiesXML(String[] args) {
        String             nameAttr            = "name"; //$NON-NLS-1$
        String             sysPropElement      = "SystemProperty"; //$NON-NLS-1$

        RegistryElement               startupInfo         = new RegistryElement("StartupInfo"); // Startup Info //$NON-NLS-1$

        startupInfo.addTextElement("FreeMemory", String.valueOf(Runtime.getRuntime().freeMemory()/1024) + " kB");
        startupInfo.addTextElement("TotalMemory", String.valueOf(Runtime.getRuntime().totalMemory()/1024) + " kB");

        RegistryElement               commandLineArgs     = new RegistryElement("CommandLineArgs");
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                commandLineArgs.addTextElement("Argument", args[i]);
            }
        }
        startupInfo.addChild(commandLineArgs);

        startupInfo.addChild(getXMLStartupPath("java.class.path"));
        startupInfo.addChild(getXMLStartupPath("ZGUtil.CLASS_PATH"));
        startupInfo.addChild(getXMLStartupPath("sun.boot.class.path"));
        startupInfo.addChild(getXMLStartupPath("java.ext.dirs"));

        RegistryElement               sysProp = startupInfo.addTextElement(sysPropElement, System.getProperty("java.version") + " (Java " + //$NON-NLS-1$
                                                                              (JAVA_2       ? "2" : "1") +
                                                                              (JAVA_2_PLUS  ? "+" : "") + ")");
        sysProp.setAttribute(nameAttr, "java.version"); // //$NON-NLS-1$
        if (MACOS || MACOSX) {
            startupInfo.addChild(getXMLSystemProperty("mrj.version"));
        }
        startupInfo.addChild(getXMLSystemProperty("java.vm.name"));
        startupInfo.addChild(getXMLSystemProperty("java.vm.vendor"));
        startupInfo.addChild(getXMLSystemProperty("java.vm.version"));
        startupInfo.addChild(getXMLSystemProperty("java.vm.specification.name"));
        startupInfo.addChild(getXMLSystemProperty("java.vm.specification.vendor"));
        startupInfo.addChild(getXMLSystemProperty("java.vm.specification.version"));
        startupInfo.addChild(getXMLSystemProperty("java.specification.name"));
        startupInfo.addChild(getXMLSystemProperty("java.specification.vendor"));
        startupInfo.addChild(getXMLSystemProperty("java.specification.version"));
        startupInfo.addChild(getXMLSystemProperty("java.vendor"));
        startupInfo.addChild(getXMLSystemProperty("java.vendor.url"));

        startupInfo.addChild(getXMLSystemProperty("java.class.version"));
        startupInfo.addChild(getXMLSystemProperty("java.compiler"));
        startupInfo.addChild(getXMLSystemProperty("java.home"));
        startupInfo.addChild(getXMLSystemProperty("java.io.tmpdir"));        
        startupInfo.addChild(getXMLSystemProperty("os.name"));
        startupInfo.addChild(getXMLSystemProperty("os.arch"));
        startupInfo.addChild(getXMLSystemProperty("os.version"));
        startupInfo.addChild(getXMLSystemProperty("path.separator"));
        startupInfo.addChild(getXMLSystemProperty("file.separator"));
        startupInfo.addChild(getXMLSystemProperty("file.encoding"));
        startupInfo.addChild(getXMLSystemProperty("user.name"));
        startupInfo.addChild(getXMLSystemProperty("user.home"));
        startupInfo.addChild(getXMLSystemProperty("user.dir"));
        startupInfo.addChild(getXMLSystemProperty("user.language"));
        startupInfo.addChild(getXMLSystemProperty("user.region"));

        return startupInfo;
    }

    private static RegistryElement getXMLStartupPath(String property) {
        RegistryElement                   startupPath         = new RegistryElement("StartupPath");
        startupPath.setAttribute("name", property);

        StringTokenizer classpathtok = null;
        if (property.equals("ZGUtil.CLASS_PATH")) {
            classpathtok = new StringTokenizer(CLASS_PATH, System.getProperty("path.separator"));
        } else {
            classpathtok = new StringTokenizer(System.getProperty(property, "<none specified>"), System.getProperty("path.separator"));
        }
        while (classpathtok.hasMoreElements()) {
            startupPath.addTextElement("PathElement", (String) classpathtok.nextElement());
        }

        return startupPath;
    }

    private static RegistryElement getXMLSystemProperty(String key) {
        RegistryElement sysProp = new RegistryElement("SystemProperty", System.getProperty(key)); //$NON-NLS-1$
        sysProp.setAttribute("name", key); //$NON-NLS-1$
        return sysProp;
    }

    /**
     * Copies bytes from a stream to another stream, using a new buffer of the given size.
     *
     * @param in the <CODE>InputStream</CODE> from which bytes are copied.
     * @param out the <CODE>OutputStream</CODE> to which bytes are copied.
     * @param theBufferSize the size of the buffer used for copying.
     *
     * @return the number of bytes copied.
     *
     * @exception IOException if an I/O related error occurs.
     */
    static public long bufStreamCopy(InputStream in, OutputStream out, int theBufferSize) throws IOException {
        return bufStreamCopy(in, out, new byte[theBufferSize]);
    }

    /**
     * Copies bytes from a stream to another stream, using a big, shared buffer.
     *
     * @param in the <CODE>InputStream</CODE> from which bytes are copied.
     * @param out the <CODE>OutputStream</CODE> to which bytes are copied.
     *
     * @return the number of bytes copied.
     *
     * @exception IOException if an I/O related error occurs.
     */
    static public long bufStreamCopy(InputStream in, OutputStream out) throws IOException {
        // This routine is allowed to be called from multiple threads, so
        // if we're going to use a global buffer, we must sync on that
        // buffer object.
        //
        synchronized(ZGUTIL_BUFFER) {
            return bufStreamCopy(in, out, ZGUTIL_BUFFER);
        }

    }

    /**
     * Copies bytes from a stream to another stream, using a specified buffer.
     *
     * @param in the <CODE>InputStream</CODE> from which bytes are copied.
     * @param out the <CODE>OutputStream</CODE> to which bytes are copied.
     * @param buf the <CODE>byte</CODE> buffer used for copying bytes.
     *
     * @return the number of bytes copied.
     *
     * @exception IOException if an I/O related error occurs.
     */
    static public long bufStreamCopy(InputStream in, OutputStream out, byte[] buf) throws IOException {
        long bytesRead = 0;
        int bufferCount = 0;

        if (in instanceof HfsFileInputStream && out instanceof HfsFileOutputStream) {
            bytesRead = bufHFSStreamCopy((HfsFileInputStream)in, (HfsFileOutputStream)out, buf);
        } else {
            bufferCount = in.read(buf, 0, buf.length);
            while (bufferCount != -1) {
                out.write(buf, 0, bufferCount);
                bytesRead += bufferCount;
                bufferCount = in.read(buf, 0, buf.length);
            }

            out.flush();
        }

        return bytesRead;
    }

    // Copies the data fork, then the resource fork, then the finder info.
    static public long bufHFSStreamCopy(HfsFileInputStream in, HfsFileOutputStream out, byte[] buf) throws IOException {
        long bytesRead = 0;
        int bufferCount;

        bufferCount = in.readData(buf, 0, buf.length);
        while (bufferCount != -1) {
            out.writeData(buf, 0, bufferCount);
            bytesRead += bufferCount;
            bufferCount = in.readData(buf, 0, buf.length);
        }

        out.flushData();

        buf = new byte[2048];
        bufferCount = in.readRsrc(buf, 0, buf.length);
        while (bufferCount != -1) {
            out.writeRsrc(buf, 0, bufferCount);
            bytesRead += bufferCount;
            bufferCount = in.readRsrc(buf, 0, buf.length);
        }

        out.flushRsrc();

        buf = new byte[128 * 1024];
        bufferCount = in.readFinfo(buf, 0, buf.length);
        while (bufferCount != -1) {
            out.writeFinfo(buf, 0, bufferCount);
            bytesRead += bufferCount;
            bufferCount = in.readFinfo(buf, 0, buf.length);
        }

        out.flushFinfo();

        return bytesRead;
    }

    static public long concatenateFiles(FlexeraFile out, FlexeraFile in1, FlexeraFile in2) throws IOException, FileNotFoundException {
        return concatenateFiles(out, in1, in2, 65536);
    }

    static public long concatenateFiles(FlexeraFile out, FlexeraFile in1, FlexeraFile in2, int bufferSize) throws IOException, FileNotFoundException {
        return concatenateFiles(out, in1, in2, new byte[bufferSize]);
    }

    static public long concatenateFiles(FlexeraFile out, FlexeraFile in1, FlexeraFile in2, byte[] buffer) throws IOException, FileNotFoundException {
        long byteCount = 0;

        FileOutputStream fos = new FileOutputStream(out);
        FileInputStream fis1 = new FileInputStream(in1);
        FileInputStream fis2 = new FileInputStream(in2);

        byteCount =  bufStreamCopy(fis1, fos, buffer);
        closeInputStream(fis1);

        byteCount +=  bufStreamCopy(fis2, fos, buffer);
        closeInputStream(fis2);

        fos.close();

        return byteCount;
    }

    static public void appendStringToFile(FlexeraFile fileToBeAppended, String stringToAppend)
        throws IOException, FileNotFoundException {
        if (!ZGUtil.MACOS) {
            FileOutputStream fos = new FileOutputStream(fileToBeAppended.getAbsolutePath(), true);
            fos.write(stringToAppend.getBytes());
            fos.flush();
            fos.close();
        } else {
            RandomAccessFile raf = new RandomAccessFile(fileToBeAppended, "rw");
            raf.seek(raf.length());
            raf.write(stringToAppend.getBytes());
            raf.close();
        }
    }

    static public void appendStringsToFile(FlexeraFile fileToBeAppended, byte[] iLineTerminatorChars, String[] stringToAppend)
                    throws IOException, FileNotFoundException {
        if (!ZGUtil.MACOS) {
            FileOutputStream fos = new FileOutputStream(fileToBeAppended.getAbsolutePath(), true);
            for (int i = 0; i < stringToAppend.length; i++) {
                fos.write(stringToAppend[i].getBytes());
                fos.write(iLineTerminatorChars);
            }

            fos.flush();
            fos.close();
        } else {
            RandomAccessFile raf = new RandomAccessFile(fileToBeAppended, "rw");
            raf.seek(raf.length());
            for (int i = 0; i < stringToAppend.length; i++) {
                raf.write(stringToAppend[i].getBytes());
                raf.write(iLineTerminatorChars);
            }

            raf.close();
        }
    }

    public static String removeLineEndings(String origStr) {
        int length = origStr.length();
        String newStr = origStr;
        if (length > 0) {
            if (origStr.indexOf("\r\n") == (length - 2)) {
                if (length > 1) {
                    newStr = origStr.substring(0, length - 2);
                }
            } else if (origStr.indexOf("\r") == (length - 1) || origStr.indexOf("\n") == (length - 1)) {
                newStr = origStr.substring(0, length - 1);
            }
        } else {
            newStr = "";
        }
        return newStr;
    }

    public static String normalizeLineEndings(String s) {
        return ZGUtil.normalizeLineEndings(s, true, true, true, null);
    }

    public static String normalizeLineEndings(String s, boolean fixLoneCR, boolean fixCRLF, boolean fixLoneLF) {
        return ZGUtil.normalizeLineEndings(s, fixLoneCR, fixCRLF, fixLoneLF, null);
    }

    public static String normalizeLineEndings(String s, boolean fixLoneCR, boolean fixCRLF, boolean fixLoneLF, String lineSeparator) {
        String workingS = s;

        if (lineSeparator == null) {
            lineSeparator = System.getProperty("line.separator");
        }

        int index = 0;
        int eolIndex = 0;
        int lastIndex = s.length() - 1;

        // Line endings to fix are first marked with \u0004, then replaced by the separator.
        if (fixCRLF) {
            do {
                index = workingS.indexOf("\r\n", eolIndex);
                eolIndex = index + 1;
                if (index != -1) {
                    workingS = workingS.substring(0, index) + "\u0004" + workingS.substring(index + 2);
                }
            } while (index != -1);
        }

        if (fixLoneCR) {
            do {
                index = workingS.indexOf("\r", eolIndex);
                eolIndex = index + 1;
                // Handle the lone case.
                if (index != -1 &&
                    (
                        // If we're also fixing CRLFs, don't worry at this point about
                        // whether the next char is an LF.
                        fixCRLF ||

                        // Otherwise the CR is lone if it is the last char or
                        // the next char isn't LF (\n).
                        index == lastIndex || s.charAt(index + 1) != '\n')) {
                    workingS = workingS.substring(0, index) + "\u0004" + workingS.substring(index + 1);
                }
            } while (index != -1);
        }

        if (fixLoneLF) {
            do {
                index = workingS.indexOf("\n", eolIndex);
                eolIndex = index + 1;
                // Handle the lone case.
                if (index != -1 &&
                    (
                        // If we're also fixing CRLFs, any LF is replaced; otherwise
                        // the LF is lone if it is the first char or the previous
                        // char isn't CR (\r).
                        fixCRLF || index == 0 || s.charAt(index - 1) != '\r')) {
                    workingS = workingS.substring(0, index) + "\u0004" + workingS.substring(index + 1);
                }
            } while (index != -1);
        }

        do {
            index = workingS.indexOf("\u0004", eolIndex);
            eolIndex = index + 1;
            if (index != -1) {
                workingS = workingS.substring(0, index) + lineSeparator + workingS.substring(index + 1);
            }
        } while (index != -1);

        return workingS;
    }

    /**
     * Byte Array Concatenation.
     */
    static public byte[] byteArrayConcat(byte[] a, byte[] b) {
        if (a == null || b == null) {
            throw new NullPointerException();
        }
        byte [] c = new byte[a.length + b.length];
        System.arraycopy(a, 0, c, 0, a.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    static public String escapeBackslashes(String someString) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < someString.length(); i++) {
            if (someString.charAt(i) == '\\') {
                sb.append("\\\\");
            } else {
                sb.append(someString.charAt(i));
            }
        }
        return sb.toString();
    }

    /**
     * List output of ZIP file recursive scanning, filtered by a filename filter.
     * @param zipFile - ZIP file
     * @param dir - prefix dir
     * @param inner - include dirs
     * @param fnf - filename filter
     * @return accepted entry names, with '/' replaced by FILE_SEPARATOR
     */
    static public String[] ziprlistsa(ZipFile zipFile, String dir, boolean inner, FilenameFilter fnf) {
    	Vector v = new Vector();
    	String[] resultUnfiltered=null;
        try {
        	ClassPathZip sheThinksItsAFile = new ClassPathZip(zipFile.getName());
            resultUnfiltered=sheThinksItsAFile.listChildren(dir, inner, true);
        } catch (IOException e2) {
            e2.printStackTrace();
            return new String[0];
        }
        for (int i = 0; i < resultUnfiltered.length; i++) {
            // Looking for item filenames
            int idx = resultUnfiltered[i].lastIndexOf('/');
            String _dir = resultUnfiltered[i].substring(0, idx);
            String _id = resultUnfiltered[i].substring(idx + 1);
            if (fnf.accept(new File(_dir), _id)) {
                v.addElement(resultUnfiltered[i].replace('/', FILE_SEPARATOR));
            }
        }
        String[] result = new String[v.size()];
        v.copyInto(result);
        return result;
    }

    public static String[] getStringArrayFromDelimitedString(String sourceString, String delimiterString) {
        Vector items = new Vector(4,4);

        if (sourceString == null) {
            return null;
        }

        StringTokenizer tok = new StringTokenizer(sourceString, delimiterString);
        while (tok.hasMoreElements()) {
            items.addElement(tok.nextToken());
        }

        String[] vals = new String[items.size()];
        items.copyInto(vals);

        return vals;
    }

  /**
   * Every element is followed by the delimiter, including the last one, so {"a","b"} with ","
   * gives "a,b,". Both a null array and an empty array give null, and a null element would throw.
   */
  public static String getDelimitedString(String[] strings, String delimiter) {
    int capacity = 0;
    if (strings == null) {
      return null;
    } else if (strings.length == 0) {
      return null;
    } else {
      // The starting size is a guess based on the first string; ensureCapacity in the loop grows
      // the buffer when later strings are longer.
      StringBuffer buffer = new StringBuffer((strings[0].length() + delimiter.length()) * strings.length);

      for(int index = 0; index < strings.length; ++index) {
        capacity += strings[index].length() + delimiter.length();
        buffer.ensureCapacity(capacity);
        buffer.append(strings[index]);
        buffer.append(delimiter);
      }

      return buffer.toString();
    }
  }

  /**
   * Every element must be a String, or copyInto throws ArrayStoreException; an empty vector gives
   * null through the array overload.
   */
  public static String getDelimitedString(Vector vector, String delimiter) {
    String[] strings = new String[vector.size()];
    vector.copyInto(strings);
    return getDelimitedString(strings, delimiter);
  }

  /**
   * Only the system property names are lower-cased before comparing, so the caller must pass the
   * name in lower case. The first match in enumeration order wins, and null is returned when
   * nothing matches.
   */
  public static String systemGetPropertyNoCase(String name) {
    Enumeration names = System.getProperties().propertyNames();
    while(names.hasMoreElements()) {
      String propertyName = (String)names.nextElement();
      if (propertyName.toLowerCase().equals(name)) {
        return System.getProperty(propertyName);
      }
    }

    return null;
  }

  public static String decodeExternalProperty(String value) {
    StringBuffer buffer = null;
    int copyStart = 0;
    int length = value.length();
    int index = 0;

    boolean done;
    // Each pass jumps to the next backslash; index += 2 then skips the escape pair so that an
    // escaped backslash is not read again as the start of a new escape.
    for(done = false; !done && (index = value.indexOf("\\", index)) != -1; index += 2) {
      // A backslash as the last character cannot start an escape, so scanning stops and the tail
      // copy below keeps it as written.
      if (index >= length - 1) {
        done = true;
      } else {
        if (buffer == null) {
          buffer = new StringBuffer(length);
        }

        buffer.append(value.substring(copyStart, index));
        // Any other escaped character falls to the empty default branch, so the backslash and the
        // character after it are both dropped.
        copyStart = index + 2;
        switch(value.charAt(index + 1)) {
          case '\\' -> buffer.append('\\');
          case '"' -> buffer.append("\"");
          case 'n' -> buffer.append('\n');
          case 'r' -> buffer.append('\r');
          case 't' -> buffer.append('\t');
          case 'f' -> buffer.append('\f');
          case 'u' -> {
            int position = index + 2;
            int code = 0;
            int digits = 0;

            while(digits < 4 && position < length) {
              char hexChar = value.charAt(position);
              int offset;
              if ((offset = getOffset(hexChar)) != -1) {
                // The offset turns an ASCII hex digit into its value; for example 'C' is 67, 67 -
                // 55 = 12, and code shifts left one nibble for each digit.
                code = (code << 4) + hexChar - offset;
                ++position;
                ++digits;
                continue;
              }

              // not a hex digit: keep the escape as written
              buffer.append("\\u");

              for(; digits > 0; --digits) {
                buffer.append(value.charAt(position - digits));
              }

              // -1 marks that the digits were already copied back as text, so no character is
              // appended below.
              code = -1;
              break;
            }

            if (code != -1) {
              buffer.append((char)code);
            }

            copyStart = position;
          }
          default -> {
          }
        }
      }
    }

    // Copies whatever follows the last escape; this runs only when at least one escape was seen.
    if (copyStart <= length && buffer != null) {
      buffer.append(value.substring(copyStart, length));
    }

    return buffer == null ? value : buffer.toString();
  }

  /**
   * Returns the amount to subtract from an ASCII hex digit to get its value, or -1 when the
   * character is not hex: '7' (55) - 48 = 7, 'B' (66) - 55 = 11, 'b' (98) - 87 = 11.
   */
  private static int getOffset(int character) {
    if (character >= 48 && character <= 57) {
      return 48;
    } else if (character >= 65 && character <= 70) {
      return 55;
    } else {
      return character >= 97 && character <= 102 ? 87 : -1;
    }
  }

  /**
   * Escapes newline, carriage return, tab, form feed, double quote and escapeChar by writing
   * escapeChar before a letter or the quote; with escapeChar '\\' a tab becomes \t and a backslash
   * becomes \\. The buffer is only built at the first special character, so text without one comes
   * back unchanged.
   */
  public static String encodeExternalProperty(String value, char escapeChar) {
    StringBuffer buffer = null;
    int length = value.length();
    int copyStart = 0;

    int index;
    char character;
    for(index = 0; index < length; ++index) {
      character = value.charAt(index);
      if (character == '\n' || character == '\r' || character == '\t' || character == '\f' || character == '"' || character == escapeChar) {
        if (buffer == null) {
          // The buffer starts from the plain text before the first special character; later
          // matches append only the run since the previous one.
          buffer = new StringBuffer(value.substring(copyStart, index));
        } else {
          buffer.append(value.substring(copyStart, index));
        }

        buffer.append(escapeChar);
        switch(character) {
          case '\f' -> buffer.append('f');
          case '\n' -> buffer.append('n');
          case '\r' -> buffer.append('r');
          case '\t' -> buffer.append('t');
          case '"' -> buffer.append('"');
          default -> {
          }
        }

        // For the escape character itself the switch appends nothing, so a backslash is added here
        // after escapeChar.
        if (character == escapeChar) {
          buffer.append("\\");
        }

        copyStart = index + 1;
      }
    }

    if (buffer == null) {
      return value;
    } else {
      // Appends the plain run after the last escaped character when there is one.
      if (copyStart != index) {
        buffer.append(value.substring(copyStart, index));
      }

      return new String(buffer);
    }
  }

  /**
   * Replaces each selected character with escapeChar, 'u' and four hex digits of its 16-bit value,
   * high nibble first. Characters at 128 or above are always escaped; the special characters
   * (including both quote kinds) are escaped only when escapeSpecialChars is set, and escapeChar
   * itself only when escapeEscapeChar is set.
   */
  public static String encode(String value, boolean escapeEscapeChar, boolean escapeSpecialChars, char escapeChar) {
    StringBuffer buffer = null;
    int length = value.length();
    int copyStart = 0;

    int index;
    char character;
    for(index = 0; index < length; ++index) {
      character = value.charAt(index);
      if (character >= 128 || escapeSpecialChars && (character == '\n' || character == '\r' || character == '\t' || character == '\f' || character == '"' || character == '\'') || escapeEscapeChar && character == escapeChar) {
        if (buffer == null) {
          buffer = new StringBuffer(value.substring(copyStart, index));
        } else {
          buffer.append(value.substring(copyStart, index));
        }

        buffer.append(escapeChar);
        buffer.append('u');
        buffer.append(toHex(character >> 12 & 15));
        buffer.append(toHex(character >> 8 & 15));
        buffer.append(toHex(character >> 4 & 15));
        buffer.append(toHex(character >> 0 & 15));
        copyStart = index + 1;
      }
    }

    if (buffer == null) {
      return value;
    } else {
      if (copyStart != index) {
        buffer.append(value.substring(copyStart, index));
      }

      return new String(buffer);
    }
  }

  public static String decode(String value, char escapeChar) {
    StringBuffer buffer = null;
    int length = value.length();
    int copyStart = 0;

    int index;
    int code;
    int offset;
    outer:
    for(index = 0; index < length; ++index) {
      if (value.charAt(index) == escapeChar && index + 5 < length && value.charAt(index + 1) == 'u') {
        if (buffer == null) {
          buffer = new StringBuffer(value.substring(copyStart, index));
        } else {
          buffer.append(value.substring(copyStart, index));
        }

        code = 0;

        for(offset = 2; offset < 6; ++offset) {
          char hexChar = value.charAt(index + offset);
          switch(hexChar) {
            case '0':
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '7':
            case '8':
            case '9':
              // The digits build code one nibble at a time: for 0041, code goes 0, 0, 4, then
              // 4*16+1 = 65.
              code = (code << 4) + hexChar - 48;
              break;
            case 'A':
            case 'B':
            case 'C':
            case 'D':
            case 'E':
            case 'F':
              code = (code << 4) + 10 + hexChar - 65;
              break;
            case 'a':
            case 'b':
            case 'c':
            case 'd':
            case 'e':
            case 'f':
              code = (code << 4) + 10 + hexChar - 97;
              break;
            default:
              // With a non-hex digit, the text before the escape is already in the buffer; moving
              // copyStart back to index lets the escape be copied later as written.
              copyStart = index;
              continue outer;
          }
        }

        buffer.append((char)code);
        // Skips the five remaining characters of the escape; the loop increment moves past the
        // last one.
        index += 5;
        copyStart = index + 1;
      }
    }

    if (buffer == null) {
      return value;
    } else {
      if (copyStart != index) {
        buffer.append(value.substring(copyStart, index));
      }

      return new String(buffer);
    }
  }

  /**
   * Masking with 15 keeps the index inside the 16-entry table for any int.
   */
  public static char toHex(int nibble) {
    return hexDigit[nibble & 15];
  }

  /**
   * Keeps, in order, only the arguments for which File.exists is true, which includes directories
   * as well as files.
   */
  public static String[] removeNonFileArgs(String[] args) {
    Vector fileArgs = new Vector();

    for(int index = 0; index < args.length; ++index) {
      File file = new File(args[index]);
      if (file.exists()) {
        fileArgs.addElement(args[index]);
      }
    }

    String[] result = new String[fileArgs.size()];
    fileArgs.copyInto(result);
    return result;
  }

  /**
   * formatCommandLine splits the string and applies the platform quoting before it is run; the
   * debug argument is passed on as false.
   */
  public static boolean execCommandLine(String commandLine, boolean unusedFlag, boolean waitForCompletion, String workingDirectory, boolean useLaunchHelper) {
    String[] commands = formatCommandLine(commandLine);
    return execCommandLine(commands, waitForCompletion, workingDirectory, false, useLaunchHelper);
  }

  public static boolean execCommandLine(String commandLine, boolean waitForCompletion, String workingDirectory, boolean useLaunchHelper) {
    String[] commands = formatCommandLine(commandLine);
    return execCommandLine(commands, waitForCompletion, workingDirectory, false, useLaunchHelper);
  }

  public static boolean execCommandLine(String commandLine, boolean waitForCompletion, String workingDirectory, boolean debug, boolean useLaunchHelper) {
    String[] commands = formatCommandLine(commandLine);
    return execCommandLine(commands, waitForCompletion, workingDirectory, debug, useLaunchHelper);
  }

  /**
   * commands[0] is the program and the rest are its arguments, so the array must have at least one
   * entry or building the argument array throws. The result is the started flag from commandExec,
   * which stays false unless the call waited and the runner reached STATE_COMPLETE.
   */
  public static boolean execCommandLine(String[] commands, boolean waitForCompletion, String workingDirectory, boolean debug, boolean useLaunchHelper) {
    boolean succeeded = false;
    if (!UNIX && !MACOSX) {
      if (WIN32) {
        String toolsDir;
        // At design time the tools directory is the nativetools/windows folder under the resource
        // directory, and removeDoubleSlashes merges the joined separators; otherwise the resource
        // directory itself is used.
        if (Beans.isDesignTime()) {
          toolsDir = removeDoubleSlashes(FlexeraFile.pathOf(getResourceDirectory()) + File.separator + "nativetools" + File.separator + "windows");
        } else {
          toolsDir = FlexeraFile.pathOf(getResourceDirectory());
        }

        if (useLaunchHelper) {
          // run the command through the launch helper executable
          String program = toolsDir + File.separator + "ZGWin32LaunchHelper.exe";
          // With the launch helper, the helper executable becomes the program and the whole
          // original command, including its own program name, becomes the helper's argument list.
          String[] helperCommands = new String[commands.length + 1];
          helperCommands[0] = program;

          for(int index = 0; index < commands.length; ++index) {
            helperCommands[index + 1] = commands[index];
          }

          program = helperCommands[0];
          String[] arguments = new String[helperCommands.length - 1];

          for(int index = 1; index < helperCommands.length; ++index) {
            arguments[index - 1] = helperCommands[index];
          }

          succeeded = commandExec(program, arguments, waitForCompletion).started;
        } else {
          String program = commands[0];
          String[] arguments = new String[commands.length - 1];

          for(int index = 1; index < commands.length; ++index) {
            arguments[index - 1] = commands[index];
          }

          succeeded = commandExec(program, arguments, waitForCompletion).started;
        }
      }
    } else {
      String[] arguments = new String[commands.length - 1];

      for(int index = 1; index < commands.length; ++index) {
        arguments[index - 1] = commands[index];
      }

      succeeded = commandExec(commands[0], arguments, waitForCompletion).started;
    }

    return succeeded;
  }

  /**
   * The runner always captures output and runs on a new thread. Only when waitForCompletion is set
   * does the call join the thread and fill in the result, so a call that does not wait returns the
   * defaults: started false, exit code -1 and null output buffers.
   */
  public static CommandResult commandExec(String command, String[] arguments, boolean waitForCompletion) {
    CommandResult result = new CommandResult();
    FlexeraCommand runner = new FlexeraCommand(command);
    runner.setCaptureOutput(true);
    runner.setWaitOnRun(waitForCompletion);
    runner.setRunInTerminal2(false);
    runner.setArguments(arguments);
    Thread thread = new Thread(runner);
    thread.start();
    if (waitForCompletion) {
      try {
        thread.join();
        // started is true only when the runner ended in STATE_COMPLETE; the exit code is copied
        // only when the runner has one, so -1 remains otherwise.
        result.started = runner.getState() == FlexeraCommand.STATE_COMPLETE;
        result.completed = result.started;
        if (runner.getExitCode() != null) {
          result.exitCode = runner.getExitCode();
        }

        result.output = runner.getStdoutBuffer();
        result.errorOutput = runner.getStderrBuffer();
      } catch (InterruptedException e) {
        // An interrupted join is reported on stderr, and the result keeps its defaults.
        System.err.println(e.getClass().getName() + ": " + e.getMessage());
      }
    }

    return result;
  }

  /**
   * Puts a backslash before every space, so "a b" becomes "a\ b"; other characters are copied as
   * they are.
   */
  public static String escapeSpaces(String value) {
    StringBuffer buffer = new StringBuffer();

    for(int index = 0; index < value.length(); ++index) {
      if (value.charAt(index) == ' ') {
        buffer.append("\\ ");
      } else {
        buffer.append(value.charAt(index));
      }
    }

    return buffer.toString();
  }

  /**
   * Launches through Runtime.exec with a null environment, which inherits the current one, and
   * never waits for the process.
   */
  public static boolean execMacCommandLine(String[] commands, boolean waitForCompletion, String workingDirectory, boolean verbose) {
    // On MACOS, arguments that are not existing files are dropped, except when the program is
    // "java" and MRJ_20 is false.
    if (MACOS && (!commands[0].equals("java") || MRJ_20)) {
      commands = removeNonFileArgs(commands);
    }

    // An empty command after filtering counts as success, and nothing is launched.
    if (commands.length <= 0) {
      if (verbose) {
        System.err.println("No arguments to exec, skipping...");
      }

      return true;
    } else {
      try {
        if (verbose) {
          System.err.println("Arguments to exec");

          for(int index = 0; index < commands.length; ++index) {
            System.err.println("Arg " + index + ": " + '|' + commands[index] + '|');
          }
        }

        if (verbose) {
          System.err.println("EXEC 1----------------------------- BEGIN");
        }

        Runtime.getRuntime().exec(commands, (String[])null);
      } catch (IOException e) {
        // The argument list is printed here only when verbose mode has not already printed it.
        if (!verbose) {
          System.err.println("Arguments to exec");

          for(int index = 0; index < commands.length; ++index) {
            System.err.println("Arg " + index + ": " + '|' + commands[index] + '|');
          }
        }

        System.err.println("EXEC ------------------------------ ERROR");
        System.err.println("Error executing command:\n    " + e);
        System.err.println("EXEC ------------------------------ END");
        return false;
      }

      System.err.println("not waiting for process to complete.");
      if (verbose) {
        System.err.println("EXEC ------------------------------ END");
      }

      return true;
    }
  }

  /**
   * Only tokens whose type is -10, -11 or -12 are kept, in order; any other token type is dropped.
   * If the tokenizer throws, the stack trace is printed and the tokens read so far are still
   * returned.
   */
  public static String[] getArgArray(String commandLine) {
    Vector args = new Vector();
    CommandLineTokenizer tokenizer = new CommandLineTokenizer(new StringReader(commandLine));

    try {
      String token;
      while((token = tokenizer.nextToken()) != null) {
        if (tokenizer.getTokenType() == -10) {
          args.addElement(token);
        } else if (tokenizer.getTokenType() == -11) {
          args.addElement(token);
        } else if (tokenizer.getTokenType() == -12) {
          args.addElement(token);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    String[] result = new String[args.size()];
    args.copyInto(result);
    return result;
  }

  /**
   * The array is changed in place by formatCommandsForPlatform before it is returned.
   */
  public static String[] formatCommandLine(String commandLine) {
    String[] args = getArgArray(commandLine);
    formatCommandsForPlatform(args);
    return args;
  }

  /**
   * Rewrites the array in place; a null or empty array is left untouched. On MACOS each entry is
   * converted only when MRJ_20 is set. On WIN32 the quoting depends on whether the program ends in
   * .exe or .bat, and any other program is left unquoted.
   */
  public static void formatCommandsForPlatform(String[] commands) {
    if (commands != null && commands.length != 0) {
      if (MACOS) {
        for(int index = 0; index < commands.length; ++index) {
          if (MRJ_20) {
            commands[index] = MacPathConverter.convert(commands[index]);
          }
        }
      } else if (WIN32) {
        boolean quotedArgument;
        for(int index = 0; index < commands.length; ++index) {
          if (commands[index].length() == 0) {
            // Empty arguments become a pair of quotes, so every entry has a first character for
            // the charAt(0) checks below.
            commands[index] = "\"\"";
          }
        }

        if (commands[0].toLowerCase().endsWith(".exe")) {
          for(int index = 0; index < commands.length; ++index) {
            // For an .exe, every entry, the program included, that holds a space and does not
            // already start with a quote is wrapped in quotes.
            if (commands[index].charAt(0) != '"' && commands[index].indexOf(" ") != -1) {
              commands[index] = '"' + commands[index] + '"';
            }
          }
        } else if (commands[0].toLowerCase().endsWith(".bat")) {
          quotedArgument = false;

          // For a .bat, the arguments are scanned from last to first, never reaching index 0, and
          // quotedArgument records whether any of them was quoted.
          for(int index = commands.length - 1; index > 0; --index) {
            if (commands[index].charAt(0) != '"' && commands[index].indexOf(" ") != -1) {
              quotedArgument = true;
              commands[index] = '"' + commands[index] + '"';
            }
          }

          if (commands[0].charAt(0) != '"' && commands[0].indexOf(" ") != -1) {
            // When an argument was quoted, a program path with spaces is converted through
            // FlexeraFile.toBatchPath instead of being wrapped in quotes.
            if (quotedArgument) {
              commands[0] = FlexeraFile.toBatchPath(commands[0]);
            } else {
              commands[0] = '"' + commands[0] + '"';
            }
          }
        }
      }

    }
  }

  public static String stripDotDots(String path) {
    return stripDotDots(path, "", 0);
  }

  /**
   * Removes ".." segments by recursion. depth counts the pending "..", and suffix collects the
   * text already processed to the right. The separator is "/" only on UNIX and backslash
   * elsewhere. Example with "/": "/a/b/../c" splits at the last ".." into "/a/b/.." with suffix
   * "c". Removing ".." gives "/a/b" with depth 1, removing one segment gives "/a", and the result
   * is "/a/c".
   */
  public static String stripDotDots(String path, String suffix, int depth) {
    String separator = new String("\\");
    if (UNIX) {
      separator = new String("/");
    }

    if (path.endsWith("..")) {
      // length - 3 drops the ".." and the separator before it, and depth grows by one for each
      // ".." removed.
      return stripDotDots(path.substring(0, path.length() - 3), suffix, ++depth);
    } else if (depth > 0) {
      // Each pending ".." removes the last separator and the segment after it.
      return stripDotDots(path.substring(0, path.lastIndexOf(separator)), suffix, --depth);
    } else {
      int dotDotIndex = path.lastIndexOf("..");
      // With no pending depth, the path is cut at its last "..", and the text after it and its
      // separator is moved to the front of the suffix. When no ".." is left, the suffix is joined
      // back onto the path.
      return dotDotIndex > -1 ? stripDotDots(path.substring(0, dotDotIndex + 2), path.substring(dotDotIndex + 3, path.length()) + (suffix.equals("") ? "" : separator + suffix), depth) : (suffix.equals("") ? path : path + separator + suffix);
    }
  }

  /**
   * sh, ksh, bash and zsh all map to "sh", and csh and tcsh map to "csh"; any other shell gives
   * the empty string.
   */
  public static String getZGEnvironmentName(String shell, boolean capitalized) {
    String name = "";
    if (!shell.equals("sh") && !shell.equals("ksh") && !shell.equals("bash") && !shell.equals("zsh")) {
      if (shell.equals("csh") || shell.equals("tcsh")) {
        name = capitalized ? "Csh" : "csh";
      }
    } else {
      name = capitalized ? "Sh" : "sh";
    }

    return name;
  }

  /**
   * Codes that are not listed fall to the default branch and keep "Unknown" or "unknown"; codes 29
   * and 30 both map to Win8.
   */
  public static String getZGPlatformName(int platform, boolean capitalized) {
    String name = capitalized ? "Unknown" : "unknown";
    switch(platform) {
      case 2 -> name = capitalized ? "Winnt" : "winnt";
      case 3 -> name = capitalized ? "Macos" : "macos";
      case 4 -> name = capitalized ? "Solaris" : "solaris";
      case 5 -> name = capitalized ? "Os2" : "os2";
      case 6 -> name = capitalized ? "Win32" : "win32";
      case 7 -> name = capitalized ? "Unix" : "unix";
      case 17 -> name = capitalized ? "Win2K" : "win2k";
      case 20 -> name = capitalized ? "Macosx" : "macosx";
      case 23 -> name = capitalized ? "Winxp" : "winxp";
      case 24 -> name = capitalized ? "Win2K3" : "win2k3";
      case 26 -> name = capitalized ? "Winvista" : "winvista";
      case 28 -> name = capitalized ? "Win7" : "win7";
      case 29, 30 -> name = capitalized ? "Win8" : "win8";
      case 31 -> name = capitalized ? "Win10" : "win10";
      case 32 -> name = capitalized ? "Win2016" : "win2016";
      case 33 -> name = capitalized ? "Win2019" : "win2019";
      case 34 -> name = capitalized ? "Win2022" : "win2022";
      case 35 -> name = capitalized ? "Win11" : "win11";
      case 36 -> name = capitalized ? "Win2025" : "win2025";
      default -> {
      }
    }

    return name;
  }

  /**
   * readable chooses a descriptive label or a short token, except for codes 9 and 10, which always
   * give the long label, and codes 7 and 8, which give the same text either way.
   */
  public static String getZGArchitectureName(int architecture, boolean readable) {
    String name = readable ? "Unknown" : "unknown";
    switch(architecture) {
      case 0 -> name = readable ? "Unknown" : "unknown";
      case 1 -> name = readable ? "Intel 32-bit (x86, IA-32, i386)" : "i386";
      case 2 -> name = readable ? "PowerPC" : "ppc";
      case 3 -> name = readable ? "DEC Alpha" : "alpha";
      case 4 -> name = readable ? "MIPS" : "mips";
      case 5 -> name = readable ? "Motorola 68k" : "68k";
      case 6 -> name = readable ? "SPARC" : "sparc";
      case 7 -> name = readable ? "HP PA-RISC" : "HP PA-RISC";
      case 8 -> name = readable ? "Power" : "Power";
      case 9 -> name = "Intel 64-bit (IA-64, Itanium)";
      case 10 -> name = "AMD 64-bit (AMD64, x86-64, x64, Intel EM64T)";
      case 11 -> name = readable ? "IBM System/390" : "s390";
      case 12 -> name = readable ? "PowerPC 64-bit" : "ppc64";
      default -> {
      }
    }

    return name;
  }

  /**
   * Amounts strictly above the 1024 and 1048576 thresholds use k or M, so exactly 1048576 gives
   * "1024k" and exactly 1024 gives "1024bytes", with no space before the unit.
   */
  public static String getReadableAmount(long amount) {
    String readable = "";
    if (amount > 1048576L) {
      // one decimal digit of megabytes
      readable = Long.toString(amount / 1048576L) + "." + Long.toString(amount % 1048576L * 10L / 1048576L).charAt(0) + "M";
    } else if (amount > 1024L) {
      readable = Long.toString(amount / 1024L) + "k";
    } else {
      readable = Long.toString(amount) + "bytes";
    }

    return readable;
  }

  /**
   * Returns -1, 0 or 1. The first differing byte decides, using Java's signed byte order, so
   * (byte)0x80 sorts below 0x01. When one array is a prefix of the other, the shorter one sorts
   * first.
   */
  public static byte compareByteArrays(byte[] first, byte[] second) {
    int difference = first.length - second.length;

    for(int index = 0; index < first.length && index < second.length; ++index) {
      if (first[index] > second[index]) {
        difference = 1;
        break;
      }

      if (first[index] < second[index]) {
        difference = -1;
        break;
      }
    }

    int result = 0;
    if (difference < 0) {
      result = -1;
    }

    if (difference > 0) {
      result = 1;
    }

    return (byte)result;
  }

  /**
   * The number of underscores chooses the form: "en" gives language only, "en_US" gives language
   * and country, and "en_US_X" gives a variant as well. An empty id or one with three or more
   * underscores gives the default locale.
   */
  public static Locale makeLocaleFromLocaleId(String localeId) {
    int underscoreIndex = -1;
    int underscoreCount = 0;

    do {
      underscoreIndex = localeId.indexOf(95, underscoreIndex + 1);
      if (underscoreIndex != -1) {
        ++underscoreCount;
      }
    } while(underscoreIndex != -1);

    String language;
    String country;
    switch(underscoreCount) {
      case 0:
        if (localeId.length() < 1) {
          return Locale.getDefault();
        }

        return new Locale(localeId, "");
      case 1:
        language = localeId.substring(0, localeId.indexOf(95));
        country = localeId.substring(language.length() + 1);
        return new Locale(language, country);
      case 2:
        language = localeId.substring(0, localeId.indexOf(95));
        // The country runs from after the first underscore up to the second, so "en__X" gives an
        // empty country and variant "X".
        country = localeId.substring(language.length() + 1, localeId.indexOf(95, language.length() + 1));
        String variant = localeId.substring(language.length() + country.length() + 2);
        return new Locale(language, country, variant);
      default:
        return Locale.getDefault();
    }
  }

  public static boolean isDesignerConsoleMode() {
    return DESIGNER_CONSOLE_MODE;
  }

  public static void setDesignerConsoleMode(boolean designerConsoleMode) {
    DESIGNER_CONSOLE_MODE = designerConsoleMode;
  }

  /**
   * The parameter shadows the static field. A path to a file is replaced by its parent directory,
   * and the value is stored only when the resulting path exists. At design time it is also saved
   * to the preferences and written at once; a null argument changes nothing.
   */
  public static void setFileDialogStartingDir(String fileDialogStartingDir) {
    if (fileDialogStartingDir != null) {
      FlexeraFile file = new FlexeraFile(fileDialogStartingDir);
      if (file.isFile()) {
        fileDialogStartingDir = file.getParent();
        if (fileDialogStartingDir != null) {
          file = new FlexeraFile(fileDialogStartingDir);
        }
      }

      if (file.exists()) {
        ZGUtil.fileDialogStartingDir = fileDialogStartingDir;
        if (Beans.isDesignTime()) {
          Preferences.getPreferences().setStringProperty("designer.files.dialog.startdirectory", ZGUtil.fileDialogStartingDir);
          Preferences.getPreferences().writeProperties();
        }
      }
    }
  }

  /**
   * Holder filled by commandExec; the defaults (exit code -1, started false, null buffers) remain
   * when the process was not waited for or did not report a value.
   */
  public static class CommandResult {
    public StringBuffer output = null;
    public StringBuffer errorOutput = null;
    public int exitCode = -1;
    public boolean started = false;
    /** Same as started: the command ran to its end (callers read either name). */
    public boolean completed = false;
  }

    /**
     * Returns the default path used by FileDialogs.
     */
    public static String getFileDialogStartingDir()
    {
        // The lookup runs only on the first call, so the result is a fixed directory for the life
        // of the process.
        if (fileDialogStartingDir == null)
        {
            if (Beans.isDesignTime())
            {
                // Only at design time can a saved preference decide the directory; a null
                // preference falls through to the platform defaults below.
                fileDialogStartingDir = Preferences.getPreferences().getStringProperty("designer.files.dialog.startdirectory", null);
            }
            if (fileDialogStartingDir == null)
            {
                if (MACOS)
                {
                    fileDialogStartingDir = "/";
                }
                else
                {// windows and Unix/Linux
                    if (WIN32)
                    {
                        // try C drive on the box
                        fileDialogStartingDir = "C:\\";
                        // Each fallback is taken only if the previous drive root is missing, so on
                        // a machine without C: or D: the user's home directory is used.
                        if (!new File(fileDialogStartingDir).exists())
                        {
                            fileDialogStartingDir = "D:\\";
                        }
                        // try user.home as last resort
                        if (!new File(fileDialogStartingDir).exists())
                        {
                            fileDialogStartingDir = System.getProperty("user.home");
                        }
                    }
                    else
                    {
                        fileDialogStartingDir = System.getProperty("user.home");//unix
                    }
                }
            }
        }
        return fileDialogStartingDir;
    }

    /**
     * Generates a path by concatenating the two supplied paths, separated by File.separator.
     * @param parentPath The parent directory of the child directory or file.
     * @param childPath
     * @return
     */
    public static String makeFileSourcePath(String parentPath, String childPath)
    {
        // Unlike makeRawFileSourcePath, the parent path here is first run through the path
        // manager's substitution, so parse variables in it are replaced before joining.
        String finalPath;
        if (parentPath == null)
        {
            // A null parent becomes "", so a child "x" turns into File.separator + "x" before the
            // double-slash cleanup.
            parentPath = "";
        }
        else
        {
            parentPath = ZGPathManager.getInstance().getSubstitutedFilePath(parentPath);
        }

        if (childPath != null)
        {
            finalPath = parentPath + File.separator + childPath;
        }
        else
        {
            // A null child returns the (substituted) parent alone, with no trailing separator
            // added.
            finalPath = parentPath;
        }

        return removeDoubleSlashes(finalPath);

    }

    /**
     * Generates a path by concatenating the two supplied paths, separated by File.separator.  Keeps parse variables in place.
     * @param parentPath The parent directory of the child directory or file.
     * @param childPath
     * @return
     */
    public static String makeRawFileSourcePath(String parentPath, String childPath)
    {
        // Joins the parts exactly as given, with no variable substitution; makeDestinationPath
        // relies on this raw join before decoding.
        String finalPath;
        if (parentPath == null)
        {
            parentPath = "";
        }

        if (childPath != null)
        {// append
            finalPath = parentPath + File.separator + childPath;
        }
        else
        {
            finalPath = parentPath;
        }
        finalPath = removeDoubleSlashes(finalPath);

        return finalPath;
    }

    /**
     * Generates a path by concatenating the two supplied paths, separated by '/'.  The resulting path uses a platform
     * independent directory separator (ie. '/')
     * @param parentPath The parent directory of the child directory or file.
     * @param childPath
     * @return
     */
    public static String makeZipArchivePath(String parentPath, String childPath)
    {
        // Zip encoding is on by default, so callers get a path already escaped with the '@' escape
        // character.
        return makeZipArchivePath(parentPath, childPath, true);
    }

    /**
     * Generates a path by concatenating the two supplied paths, separated by '/'.  The resulting path uses a platform
     * independent directory separator (ie. '/')
     * @param parentPath The parent directory of the child directory or file.
     * @param childPath
     * @param useEncoding
     * @return
     */
    public static String makeZipArchivePath(String parentPath, String childPath, boolean useEncoding)
    {
        String finalPath;
        if (parentPath == null)
        {
            parentPath = "";
        }
        if (childPath != null)
        {// append
            finalPath = parentPath + "/" + childPath;
        }
        else
        {
            finalPath = parentPath;
        }
        // Backslashes become '/' before the slash helpers run, so a Windows parent such as
        // "dir\\sub" and a child "f.txt" give "dir/sub/f.txt" as the entry name.
        finalPath = finalPath.replace('\\', '/');
        finalPath = removeDoubleSlashes(finalPath);
        // Zip entry names are kept relative and free of a trailing slash by trimming both ends
        // after the double-slash cleanup.
        finalPath = removeLeadingSlashes(finalPath);
        finalPath = removeTrailingSlashes(finalPath);
        // Do not allow : in zip entries
        finalPath = finalPath.replace(':', '_');

        if (useEncoding)
        {
            // Encoding runs last, after all separator and ':' changes, so the escape pass sees the
            // final name.
            finalPath = defaultZipEncoding(finalPath);
        }

        return finalPath;
    }

    /**
     * Encodes a zip entry path using the default escape character.
     * @param zipEntryPath A string to encode.
     * @return An encoded string.
     */
    public static String defaultZipEncoding(String zipEntryPath)
    {
        // The '@' escape character here must match the one in defaultZipDecoding so that names
        // survive the round trip.
        return encode(zipEntryPath, true, false, '@');
    }

    /**
     * Decodes a zip entry path using the default escape character.
     * @param zipEntryPath An encoded string to decode.
     * @return A a decoded string.
     */
    public static String defaultZipDecoding(String zipEntryPath)
    {
        return decode(zipEntryPath, '@');
    }

    /**
     * Generates a path by concatenating the two supplied paths, separated by File.separator.  And then it decodes the path so that it is
     * pointing to the correct source folder.
     * @param parentPath The parent directory of the child directory or file.
     * @param childPath
     * @return
     */
    public static String makeDestinationPath(String parentPath, String childPath)
    {
        String rawResult = makeRawFileSourcePath(parentPath, childPath);
        // Decoding reverses the '@' encoding applied by makeZipArchivePath, turning an entry-style
        // name back into the on-disk name.
        return defaultZipDecoding(rawResult);
    }

    /**
     * Turns an arbitrary variable name into a Java identifier with a "___" prefix, e.g. "my
     * var.x-1" becomes "my_var_x-1", then '-' is replaced by '0', giving "___my_var_x01"; null is
     * returned unchanged.
     */
    public static String makeJavaIdentifierCompatible(String variableName)
    {
        if (variableName != null)
        {
            variableName = variableName.replace(' ', '_');
            variableName = variableName.replace('.', '_');
            StringBuffer name = new StringBuffer(variableName);
            for (int z = 0; z < name.length(); z++)
            {
                // Every character that can't appear inside an identifier is overwritten with '0'
                // in place, so the length never changes.
                if (!Character.isJavaIdentifierPart(name.charAt(z)))
                {
                    name.setCharAt(z, '0');
                }
            }
            // The "___" prefix also keeps a name that starts with a digit a legal identifier, and
            // it is added only once.
            if (!variableName.startsWith("___"))
            {
                name.insert(0, "___");
            }
            variableName = name.toString();
        }
        return variableName;
    }

    /**
     * The result is a sibling of the resource directory named "isus"; null when no resource
     * directory can be found.
     */
    public static File getISUSDirectory()
    {
        File resourceDir = getResourceDirectory();
        if (resourceDir != null)
        {
            return new File(resourceDir.getParent(), "isus");
        }
        return null;
    }

    public static File getResourceDirectory()
    {
        boolean resourceDirFound = false;
        // During a rollback uninstall the rollback path wins, and a new object is returned each
        // time without touching the cache.
        if (InstallerModeController.isRollbackMode() && LifeCycleManager.pathRollbackUninstaller != null)
        {
            File rolBackInstallDir = new File(LifeCycleManager.pathRollbackUninstaller + File.separator + "resource" + File.separator);

            return new FlexeraFile(rolBackInstallDir);
        }
        // Only at runtime, outside an uninstaller, for a merge module on Windows, the resource
        // directory comes from the substituted variable instead of the search below; this result
        // is not cached either.
        if ( !Beans.isDesignTime() && !InstallerModeController.isUnattended() && LifeCycleManager.isMergeModule() && ZGUtil.WIN32)
        {
            return new File(VariableManager.getInstance().substitute("$ZG_SUPER_INSTALLER_RESOURCE_DIR$"));
        }

        // The search below runs only while the cache is null. Its steps are tried in order and
        // stop at the first candidate that isValidResourceDir accepts.
        if (resourceDirectory == null)
        {
            FlexeraLog
                    .log("Looking for 'resource' directory using the CLASS_PATH...");

            // Contains our CLASSPATH at both designtime and runtime; falls back to CLASS_PATH if not set
            String laxClassPath = System.getProperty("lax.class.path", CLASS_PATH);
            // The string split here must be non-null, so lax.class.path or CLASS_PATH has to be
            // set before the first call.
            StringTokenizer tokenizer = new StringTokenizer(laxClassPath, PATH_SEPARATOR);
            while (tokenizer.hasMoreElements())
            {
                String candidateTmp = removeTrailingSlashes((String) tokenizer.nextElement());
                // Matching the suffix "esource" accepts both "resource" and "Resource" entries
                // after trailing slashes are removed.
                if (!candidateTmp.endsWith("esource"))
                {
                    continue;
                }
                // The cache field is written for every candidate tried, even ones that fail
                // validation; later steps overwrite it.
                resourceDirectory = new FlexeraFile(candidateTmp);
                if (isValidResourceDir(resourceDirectory))
                {
                    // that's us...
                    resourceDirFound = true;
                    break;
                }
            }

            if (!resourceDirFound)
            {
                FlexeraLog.log("Looking for 'resource' directory using the java.home variable...");
                // Check the parent directory of java.home
                FlexeraFile javaHomeDir = new FlexeraFile(System.getProperty("java.home"));
                // The parent of java.home is tried because a bundled runtime may sit beside the
                // resource directory; a root java.home has no parent, so java.home itself is
                // checked.
                if (javaHomeDir.getParent() != null)
                {// we have a parent and we check in the parent directory
                    resourceDirectory = new FlexeraFile(javaHomeDir.getParent());
                }
                else
                {// we can only check the java.home directory
                    resourceDirectory = javaHomeDir;
                }
                if (isValidResourceDir(resourceDirectory))
                {// that's us...
                    resourceDirFound = true;
                }
            }

            if (!resourceDirFound)
            {
                FlexeraLog
                        .log("Looking for 'resource' directory by inspecting the directories under the installer's temp dir...");
                resourceDirectory = inspectInstallerSubDirsLookingForResourceDir();
                if (resourceDirectory != null)
                {
                    resourceDirFound = true;
                }
            }

            // Uninstallers skip this step, so lax.resource.dir is read only during install.
            if (!InstallerModeController.isUnattended() && !resourceDirFound)
            {
                FlexeraLog.log("Looking for 'resource' directory using the lax.resource.dir variable...");
                File commonDir = Installer.getCommonDirectory();

                // lax.resource.dir is resolved relative to the parent of the common directory
                String javaHomeVarValue = System.getProperty("lax.resource.dir");

                if ( (commonDir != null) && (javaHomeVarValue != null))
                {
                    // The path is built as commonDir/../<lax.resource.dir>/resource, e.g. common
                    // "/a/common" and property "lib" give "/a/common/../lib/resource".
                    resourceDirectory = new FlexeraFile(commonDir.getPath() + File.separator + ".." +
                            File.separator + javaHomeVarValue + File.separator + "resource");
                    if (isValidResourceDir(resourceDirectory))
                    {// that's us...
                        resourceDirFound = true;
                    }
                }
            }

            if (!resourceDirFound)
            {
                FlexeraLog.log("Resource directory not found, trying the default location...");
                // This relative "resource" candidate stays in the cache at runtime even if it
                // fails validation, so later calls return it without searching again.
                resourceDirectory = new FlexeraFile("resource");
                if (isValidResourceDir(resourceDirectory))
                {// that's us...
                    resourceDirFound = true;
                }
            }
            if (resourceDirFound)
            {
                FlexeraLog.log("Resource dir found under '" +
                        resourceDirectory.getAbsolutePath() + "'.");
                // now that we found a resource dir, let's assess its content and derive accordingly
                resourceDirectory = new FlexeraFile(FlexeraFile.resolveDirectory(resourceDirectory));
            }
            else
            {
                FlexeraLog.log("Can NOT find the installer 'resource' directory.");
                if (Beans.isDesignTime())
                {
                    // Only at design time is a failed search cleared, so the next call tries the
                    // whole chain again.
                    resourceDirectory = null;
                }
            }
        }
        return resourceDirectory;
    }

    /**
     * Influxes the contents from mergeTree into currentTree.
     * @param currentTree Target Vector to which objects are added.
     * @param mergeTree Contents are added, erasing duplicates, from this Vector
     */
    public static void mergeVectors(Vector currentTree, Vector mergeTree)
    {
        // A null mergeTree leaves currentTree unchanged; a non-null mergeTree needs a non-null
        // currentTree.
        if (mergeTree != null)
        {
            int max = mergeTree.size();
            int i = 0;
            while (i < max)
            {
                // Null elements are skipped and equals-based contains stops repeats. Since
                // currentTree grows as items are added, current [a,b] merged with [b,null,c,c]
                // gives [a,b,c].
                if ( (mergeTree.elementAt(i) != null) &&
                        (!currentTree.contains(mergeTree.elementAt(i))))
                {
                    currentTree.addElement(mergeTree.elementAt(i));
                }
                i++;
            }
        }
    } // End mergeVectors(Vector, Vector)

    /**
     * Returns a file's approximate size based on compressed or uncompressed form.
     * @param path
     * @return
     */
    public static long getFileSize(String path)
    {
        // Returns 0 for a null path; otherwise the size from the first source that answers: the
        // disk, the media loader, or an entry in a zip found by findInZips.
        long size = 0;
        if (path != null)
        {
            String zipPath = null;
            File aFile = null;
            // At design time a file on disk is read directly, and zips are searched only when it
            // is missing.
            if (Beans.isDesignTime())
            {
                aFile = new File(path);
                if (!aFile.exists())
                {
                    zipPath = findInZips(path);
                }
            }
            else
            {
                ZGExternalMediaLoader loader = ZGExternalMediaLoader.getInstance();
                try
                {
                    // At runtime the media loader is asked first; an IOException from it is the
                    // signal to look in the zips.
                    size += loader.getFileObject(path).getSize();
                }
                catch (IOException ex)
                {
                    zipPath = findInZips(path);
                }
            }

            if (zipPath != null)
            {
                ZipFile embeddedZip = null;
                try
                {
                    embeddedZip = new ZipFile(zipPath);
                    ZipEntry entry = embeddedZip.getEntry(path);
                    // ZipEntry.getSize gives the uncompressed size, or -1 when the archive doesn't
                    // record it. A missing entry throws inside this try and is only printed, so
                    // the size stays 0.
                    size += entry.getSize();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    if (embeddedZip != null)
                    {
                        try
                        {
                            embeddedZip.close();
                        } catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
            else if (null != aFile)
            {
                // At design time a file found neither on disk nor in a zip still reaches here, and
                // File.length gives 0 for it.
                size += aFile.length();
            }
        }
        return size;
    }

    /**
     * Returns the total size of files, based on compressed or uncompressed form,
     * @param paths
     * @return
     */
    public static long getFileSize(Vector paths)
    {
        long size = 0;
        if (paths != null)
        {
            Enumeration enu = paths.elements();
            while (enu.hasMoreElements())
            {
                // Each element must be a String or the cast fails; the result is the sum of the
                // single-path sizes.
                size += getFileSize((String) enu.nextElement());
            }
        }
        return size;
    }

    /**
     *  Returns the total size of files, based on compressed or uncompressed form,
     * @param paths
     * @return
     */
    public static long getFileSize(String[] paths)
    {
        long size = 0;
        if (paths != null)
        {
            for (int i = 0; i < paths.length; i++)
            {
                size += getFileSize(paths[i]);
            }
        }
        return size;
    }

    /**
     * Returns the name of the instance without the package information.
     */
    public static String getUnqualifiedClassName(Object obj)
    {
        if (obj == null)
        {
            return null;
        }
        // Delegates to the Class overload, so both overloads give the same result for an object
        // and its class.
        return getUnqualifiedClassName(obj.getClass());
    }

    /**
     * Returns the name of the class without the package information.
     */
    public static String getUnqualifiedClassName(Class aClass)
    {
        if (aClass == null)
        {
            return null;
        }

        String className = aClass.getName();
        int dotIndex = className.lastIndexOf('.');
        // With no dot, lastIndexOf gives -1 and the whole name is kept; e.g. "java.util.Vector"
        // gives "Vector", and a nested "a.B$C" gives "B$C".
        return className.substring(dotIndex + 1);
    }

    /**
     * Rewrites zipFile so that the entry named entryName holds the bytes of destFilePath, copying
     * all other entries as they are; synchronized so concurrent calls don't interleave their
     * temp-file work.
     */
    public synchronized static void replaceFileInZip(String zipFile, String destFilePath, String entryName)
            throws IOException, FileNotFoundException
    {
        FlexeraFile archive = new FlexeraFile(zipFile);
        if (archive.exists())
        {
            Random rand = new Random();
            int val = Math.abs(rand.nextInt());
            // The temp copy has a random name relative to the working directory, so that directory
            // must be writable.
            String onDiskZipFileName = val + ".zip";
            FlexeraFile tempFile = new FlexeraFile(onDiskZipFileName);
            String temOnDiskZipFileName = tempFile.getAbsolutePath();
            FlexeraFile.copyFile(archive, tempFile);
            // The original is copied to the temp file and deleted before the rewrite, and every
            // entry is then read from the temp copy.
            archive.delete();

            archive = new FlexeraFile(zipFile); //string to File

            ZipFile aZipFile = new ZipFile(temOnDiskZipFileName);
            ZipOutputStream outZipFile = new ZipOutputStream(new FileOutputStream(zipFile));

            File toReplaceFile = new File(destFilePath);

            ZipEntry newToReplaceFile = new ZipEntry(entryName);
            ZipEntry oldToReplaceFile = aZipFile.getEntry(entryName);
            // A new or directory entry is written STORED; otherwise the old entry's compression
            // method and comment are carried over.
            if ( (oldToReplaceFile == null) || (oldToReplaceFile.isDirectory()))
            {
                newToReplaceFile.setMethod(ZipEntry.STORED);
            }
            else
            {
                newToReplaceFile.setComment(oldToReplaceFile.getComment());
                newToReplaceFile.setMethod(oldToReplaceFile.getMethod());
            }

            if (toReplaceFile.exists())
            {

                // Size and CRC are set from the replacement file before writing, because
                // ZipOutputStream requires both for a STORED entry when putNextEntry is called.
                newToReplaceFile.setSize(toReplaceFile.length());
                CRC32 crc = new CRC32();
                InputStream toReplaceFileStream = new FileInputStream(toReplaceFile);
                int b;
                while ( (b = toReplaceFileStream.read()) != -1)
                {
                    crc.update((byte) b);
                }
                toReplaceFileStream.close();
                toReplaceFileStream = null;
                newToReplaceFile.setCrc(crc.getValue());

                Enumeration enu = aZipFile.entries();
                // Only names present in the old archive are copied, so the replacement is written
                // only when entryName already exists there; an absent name adds nothing.
                while (enu.hasMoreElements())
                {
                    ZipEntry zipEntry = (ZipEntry) enu.nextElement();
                    InputStream is;
                    if (zipEntry.getName().equals(newToReplaceFile.getName()))
                    {
                        is = new FileInputStream(toReplaceFile);
                        outZipFile.putNextEntry(newToReplaceFile);
                    }
                    else
                    {
                        is = aZipFile.getInputStream(zipEntry);
                        outZipFile.putNextEntry(zipEntry);
                    }

                    // A single copy loop serves both the replacement file and the original
                    // entries; b is reused as the count of bytes read.
                    byte[] buffer = new byte[8192];
                    while ( (b = is.read(buffer)) != -1)
                    {
                        outZipFile.write(buffer, 0, b);
                    }
                    outZipFile.flush();
                    outZipFile.closeEntry();
                    is.close();
                    is = null;
                }
                // The output must be closed before the temp file is deleted, since that close
                // writes the zip's central directory.
                outZipFile.close();
                aZipFile.close();

                File theTmpFile = new File(temOnDiskZipFileName);
                theTmpFile.delete();
            }
            else
            {
                aZipFile.close();
                try
                {
                    outZipFile.close();
                }
                catch (IOException ex)
                {
                    // the archive is restored below
                }
                archive.delete();
                FlexeraFile.copyFile(tempFile, archive);

                File theTmpFile = new File(temOnDiskZipFileName);
                theTmpFile.delete();

                // When the replacement file is missing, the original archive is restored from the
                // temp copy, and the temp ZipFile is closed and deleted before this exception is
                // thrown.
                throw new FileNotFoundException("No such file: " + destFilePath);
            }
        }
        else
        {
            throw new FileNotFoundException("Zip file not found: " + zipFile);
        }
    }

    public static void startRegistrationLogging()
    {
        // Each start replaces the list, so messages from an earlier session are dropped.
        registrationDebugMessages = new ArrayList();
        registrationStarted = true;

    }
    public static void stopRegistrationLogging()
    {
        // Stopping only blocks new messages; the collected ones remain available to the dump
        // methods.
        registrationStarted = false;
    }

    public static void addToRegistrationLog(String sqlStr, String subKey, String valueSet)
    {
        // A message is kept only when logging is switched on and a session is active; each is
        // stored as "#sql#subKey# :value".
        if (shouldLogRegistrationMessages && registrationStarted)
        {
            registrationDebugMessages.add("#" + sqlStr + "#" + subKey + "# :" + valueSet);

        }
    }

    public static void dumpRegistrationLogs(PrintStream out)
    {
        // When dumping is disabled nothing is printed, not even the banner lines.
        if ( !dumpRegistrationLogsEnabled)
        {
            return;
        }

        Iterator itr = null;

        out.println("======================");
        out.println("   Registration Logs");
        out.println("======================");

        itr = registrationDebugMessages.iterator();
        while ( ( (itr) != null) && itr.hasNext())
        {
            out.println( (String) itr.next());
        }
        out.println("======================");

    }

    public static String dumpRegistrationLogs()
    {
        if ( !dumpRegistrationLogsEnabled)
        {
            return "";
        }

        StringBuffer dump = new StringBuffer();
        Iterator itr = null;

        // Needs startRegistrationLogging to have run, since the list is only created there.
        itr = registrationDebugMessages.iterator();
        while ( ( (itr) != null) && itr.hasNext())
        {
            dump.append((String) itr.next());
            dump.append("\\n");
        }

        return dump.toString();

    }

    public static File getHiddenIADirectory()
    {
        // The versioned directory, e.g. the root plus "/80/Premier" for version "80".
        return getHiddenIADirectory(getHiddenIASubDirectory());
    }

    private static File getHiddenIADirectory(String iaSubDirectory)
    {
        if (WIN32)
        {
            return getWindowsHiddenIADirectory(iaSubDirectory);
        }
        else
        {
            return getUnixHiddenIADirectory(iaSubDirectory);
        }
    }

    public static File getHiddenIARootDirectory()
    {
        // An empty sub-directory gives the hidden root directory itself.
        return getHiddenIADirectory("");
    }

    public static String getHiddenIASubDirectory()
    {
        return getHiddenIASubDirectory(getVersionStringForHiddenDirectory());
    }

    public static String getVersionStringForHiddenDirectory()
    {
        // Major and minor versions are joined with no separator, so 8 and 0 give "80", and a beta
        // build gives "80B".
        String version = "" + FlexeraProductInfo.getMajorVersion() + FlexeraProductInfo.getMinorVersion();
        if (FlexeraProductInfo.isPrerelease())
        {
            version = version + "B";
        }
        return version;
    }

    public static String getHiddenIASubDirectory(String versionString)
    {
        // For version "80" on Unix this gives "/80/Premier"; the leading separator lets callers
        // append it straight onto the root name.
        return File.separator + versionString + File.separator + "Premier";
    }

    private static File getWindowsHiddenIADirectory(String subDir)
    {
        //get the user's home directory
        FlexeraFile rootDir = new FlexeraFile(USER_HOME, "InstallAnywhere");
        // The hide command runs only when the root is first created, so a root that already exists
        // is never hidden again.
        if (!rootDir.exists())
        {
            rootDir.mkdir();

            //Attrib the rootDir into a hidden directory.  This is done because of potential
            //permissions problems.  A latter installation could be done by an elevated super user
            //who may have permission issues with an already hidden directory.
            String[] attribCommand = new String[]
                                     {"attrib", "+h", "\"" + rootDir.getAbsolutePath() + "\""};
            // The path is quoted so that a home directory with spaces reaches attrib as one
            // argument.
            execCommandLine(attribCommand, false, "", false, false);

        } //end if rootDir does not exit
        //now add the subDir to the rootDir to create the IA Hidden dir
        return new FlexeraFile(rootDir, subDir);
    }

    private static File getUnixHiddenIADirectory(String subDir)
    {
        //get the user's home directory
        FlexeraFile rootDir = new FlexeraFile(USER_HOME, ".InstallAnywhere" +  subDir);
        if (!rootDir.exists())
        {
            // mkdir makes one level only, so a versioned path whose parent doesn't exist yet is
            // returned without being created.
            rootDir.mkdir();
        } //end if rootDir does not exit

        return rootDir;
    }

    private static boolean isJARBuiltForSystemi()
    {
        FlexeraLog.logVerbose("searching classpath contents...");

        // The test uses the working directory (user.dir), not the class path.
        String cp = System.getProperty("user.dir");
        FlexeraLog.logVerbose("in isJARBuiltForSystemi : classpath " + cp);

        File isDir = new File(cp);
        //true if the working directory is an OS400 directory
        if (isDir.getAbsolutePath().endsWith("OS400") && ( (isDir.isDirectory())))
        {
            return true;
        }
        return false;
    }

    /** Returns the contents of the file /etc/redhat-release, if
     *  it exists. This file is only found on RedHat and RedHat-derived
     *  systems. */
    private static String getEtcRedhatReleaseContents()
    {
        File etcRedhatReleaseFile = new File("/etc/redhat-release");
        // Returns null unless UNIX_LINUX is set and the file exists; the existence check runs on
        // every call, before the cached contents are used.
        if (UNIX_LINUX && etcRedhatReleaseFile.exists())
        {
            if (etcRedhatReleaseContents == null)
            {
                try
                {
                    BufferedReader reader = new BufferedReader(
                            new FileReader("/etc/redhat-release"));
                    // This should only ever be one line
                    etcRedhatReleaseContents = reader.readLine();
                    reader.close();
                } catch (IOException e)
                {
                    System.err.println(e.getClass().getName() + ": " + e.getMessage());
                }
            }
            return etcRedhatReleaseContents;
        }
        else
        {
            return null;
        }
    }

    /** Returns the "VERSION =" line of the file /etc/SuSE-release, if
     *  it exists. This file is only found on SuSE Linux
     *  systems. */
    private static String getEtcSuSEReleaseContents()
    {
        File etcSuSEReleaseFile = new File("/etc/SuSE-release");
        if (UNIX_LINUX && etcSuSEReleaseFile.exists())
        {
            if (etcSuSEReleaseContents == null)
            {
                // Set to "" before reading, so a failed read or a file with no VERSION line still
                // caches a non-null value and isSuseLinux reports true.
                etcSuSEReleaseContents = "";
                try
                {
                    BufferedReader reader = new BufferedReader(
                            new FileReader("/etc/SuSE-release"));
                    String line = null;
                    while ( (line = reader.readLine()) != null)
                    {
                        // When several lines match, the last one wins.
                        if (line.startsWith("VERSION ="))
                        {
                            etcSuSEReleaseContents = line;
                        }
                    }
                    reader.close();
                } catch (IOException e)
                {
                    System.err.println(e.getClass().getName() + ": " + e.getMessage());
                }
            }
            return etcSuSEReleaseContents;
        }
        else
        {
            return null;
        }
    }

    /** Returns true if this is a RedHat Linux installation,
     *  regardless of the version. Returns false if this is not
     *  a RedHat Linux installation. */
    public static boolean isRedhat()
    {
        if (redhatFlag == null)
        {
            // The answer is fixed on first call; a failed read of the release file caches false
            // here.
            redhatFlag = new Boolean(getEtcRedhatReleaseContents() != null);
        }
        return redhatFlag.booleanValue();
    }

    /** Returns true if this is a SuSE Linux installation,
     *  regardless of the version. Returns false if this is not a SuSE Linux installation. */
    public static boolean isSuseLinux()
    {
        if (suseFlag == null)
        {
            suseFlag = new Boolean(getEtcSuSEReleaseContents() != null);
        }
        return suseFlag.booleanValue();
    }

    /** Returns the RedHat version string from /etc/redhat-release
     *  regardless of the version. Returns "" for others */
    public static String getRedhatVersion()
    {
        if (!isRedhat())
        {
            return "";
        }
        if (redhatVersion == null)
        {
            String prefix = "Red Hat Linux release ";
            String releaseString = getEtcRedhatReleaseContents();
            // The version is taken between the fixed-length prefix and the space before '('. For
            // "Red Hat Linux release 9 (abc)", '(' is at 24, endIndex is 23 and the prefix length
            // is 22, so the result is "9". The prefix text itself is not checked.
            int endIndex = releaseString.indexOf('(') - 1;
            if (endIndex >= prefix.length())
            {
                redhatVersion = releaseString.substring(prefix.length(),
                        endIndex);
            }
            else
            {
                // A line too short or without '(' yields "", so isRedhat9 is false.
                redhatVersion = "";
            }
        }
        return redhatVersion;
    }

    /** Returns the SuSE version string from /etc/SuSE-release
     *  regardless of the version. Returns "" for others */
    public static String getSuSEVersion()
    {
        if (!isSuseLinux())
        {
            return "";
        }
        if (suseVersion == null)
        {
            String prefix = "VERSION = ";
            String releaseString = getEtcSuSEReleaseContents();
            String excerpt = "";
            int length = releaseString.length();
            StringTokenizer tokenizer = new StringTokenizer(releaseString, ".");
            int i = 0;
            if (tokenizer.countTokens() > 2)
            {
                while (i < 2) // Build a string containing only the first two parts of the version number
                {
                    excerpt = excerpt + tokenizer.nextToken().toString();
                    if (i == 0)
                    {
                        excerpt = excerpt + ".";
                    }
                    i++;
                }
                return excerpt;
            }
            if (length >= prefix.length())
            {
                // For the line "VERSION = 11.1" the split on '.' gives two tokens, so this branch
                // runs, and cutting the 10-character prefix caches "11.1".
                suseVersion = releaseString.substring(prefix.length(), length);


            }
            else
            {
                suseVersion = "";
            }
        }
        return suseVersion;
    }

    /** Returns true if this is a RedHat Linux installation,
     *  where the version is the right major version (9), however,
     *  if this is not a RedHat Linux installation or not a major
     *  version 9 release, it will return false. */
    public static boolean isRedhat9()
    {
        // Depends on getRedhatVersion's parse, so "9" and "9.0" both count as version 9.
        return (UNIX_LINUX && isRedhat() && getRedhatVersion().startsWith("9"));
    }

    /** Returns true if this is a SuSE Linux installation which is 11 or newer
     *  Returns false if this is not a SuSE Linux installation otherwise. */
    public static boolean isSuSE11AndGreater()
    {
        double suseVersion = 0;
        String version = getSuSEVersion();
        if (!"".equals(version))
        {
            // The version must be numeric here, or Double.parseDouble throws
            // NumberFormatException; "11.1" parses to 11.1, which passes, and "10.3" fails.
            suseVersion = Double.parseDouble(version);
        }
        return (UNIX_LINUX && isSuseLinux() && (suseVersion >= 11));
    }

    public static boolean isWin64()
    {
        // Based on the JVM's os.arch, so any architecture name containing "64" counts, and a
        // 32-bit JVM on 64-bit Windows reports false.
        return (WIN32 && (System.getProperty("os.arch").indexOf("64") != -1));
    }

    public static boolean isWinX64()
    {
        // Narrower than isWin64: only "amd64" or "x64" in os.arch count.
        return WIN32 && ( (System.getProperty("os.arch").indexOf("amd64") != -1)
                || (System.getProperty("os.arch").indexOf("x64") != -1));
    }

    // Checks the OS architecture rather than the JVM architecture.
    public static boolean isOSWinX64()
    {
        // Reads the process environment, so a 32-bit JVM on 64-bit Windows, which sees
        // PROCESSOR_ARCHITECTURE as x86, still gives false.
        return WIN32 && 0 == System.getenv("PROCESSOR_ARCHITECTURE").compareToIgnoreCase("amd64");
    }

    public static boolean isOSWin64Bit()
    {
        // For 32 bit JVM on a 64 bit OS, processor architecture
        // would be defined as X86.  To avoid referencing a
        // missing variable, we must catch the variable's absence
        boolean targetIsWin64 = true;
        // Only an x86 JVM needs the extra check; a 32-bit process on 64-bit Windows has
        // PROCESSOR_ARCHITEW6432 set, so its absence means a 32-bit OS. Any other architecture
        // counts as 64-bit.
        if (System.getProperty("os.arch").equalsIgnoreCase("X86"))
        {
            if (System.getenv("PROCESSOR_ARCHITEW6432") == null)
            {
                targetIsWin64 = false;
            }
        }
        return WIN32 && targetIsWin64;
    }

    public static boolean isTargetWinX64(String platformId)
    {
        if (platformId == null)
        {
            return false;
        }
        // Takes the text after the last backslash, or the whole id when there is none; e.g.
        // "x\\Windows_Pure_64_Bit" gives "Windows_Pure_64_Bit".
        String platform = platformId.substring(platformId.lastIndexOf("\\") + 1);
        // At design time this always returns false, whatever the id.
        if (!Beans.isDesignTime() && platform.equals("Windows_Pure_64_Bit"))
        {
            return true;
        }
        return false;
    }

    public static String getColorAsHexString(Color aColor)
    {
        // Each channel becomes two upper-case hex digits, so new Color(255, 128, 10) gives
        // "FF800A".
        return intToHex(aColor.getRed()) + intToHex(aColor.getGreen()) + intToHex(aColor.getBlue());
    }

    private static String intToHex(int inColor)
    {
        String toHex = Integer.toHexString(inColor);
        // Values 0 to 15 produce a single hex digit, so a leading zero keeps the width at two; 10
        // becomes "a", then "0a", then "0A".
        if (inColor < 16)
        {
            toHex = "0" + toHex; // If it's less than 10 hex, need to pad with 0
        }
        return toHex.toUpperCase();
    }

	/**
	 * Returns true when the comma/space separated VM list should be rejected: empty list, a legacy
	 * VM name, an unparsable minVersion, or a "1.x" entry below the minimum. Example with
	 * minVersion "1.5": minor becomes 4, and "JDK1.4" matches "1.4" at its end, so the result is
	 * true.
	 */
	public static boolean checkForInvalidVM(final String vmList, final String minVersion) {
		// An empty list is treated as invalid, not as "nothing to check".
		if (vmList.equals("")) {
			return true;
		}
		final StringTokenizer vmTokens = new StringTokenizer(vmList, ", ");
		while (vmTokens.hasMoreTokens()) {
			final String vmName = vmTokens.nextToken().toUpperCase();
			if (checkForOldVM(vmName)) {
				return true;
			}
			// minVersion is re-parsed for every VM token; only its second dot-separated part (the
			// minor number) is used.
			StringTokenizer versionTokens = new StringTokenizer(minVersion, ".");
			try {
				versionTokens.nextToken();
				int minor = new Integer(versionTokens.nextToken()).intValue();
				--minor;
				// a listed VM "1.x" below the minimum minor version (and not e.g. "1.1x") makes the list invalid
				while (minor > 0) {
					if (vmName.indexOf("1." + minor) > -1) {
						try {
							final int afterVersion = vmName.indexOf("1." + minor) + ("1." + minor).length();
							// A digit right after the match means a longer version, e.g. "1.1"
							// inside "JRE1.10", which is not counted as the older VM; only the
							// first occurrence found by indexOf is checked.
							if (afterVersion > vmName.length() - 1 || !Character.isDigit(vmName.charAt(afterVersion))) {
								return true;
							}
						} catch (final IndexOutOfBoundsException e) {
							return true;
						}
					}
					--minor;
				}
			} catch (final NumberFormatException e) {
				FlexeraLog.debugOut("Invalid VM Check received bad min version");
				return true;
			} catch (final NoSuchElementException e) {
				FlexeraLog.debugOut("Invalid VM Check received bad min version");
				return true;
			}
		}
		return false;
	}
	/**
	 * Unlike checkForInvalidVM, this rejects only VMs naming exactly the minimum minor version:
	 * with minVersion "1.5", any token containing "1.5" (including "1.50") returns true, and older
	 * versions pass.
	 */
	public static boolean checkForSpecificInvalidVM(final String vmList, final String minVersion) {
		if (vmList.equals("")) {
			return true;
		}
		final StringTokenizer vmTokens = new StringTokenizer(vmList, ", ");
		while (vmTokens.hasMoreTokens()) {
			final String vmName = vmTokens.nextToken().toUpperCase();
			if (checkForOldVM(vmName)) {
				return true;
			}
			StringTokenizer versionTokens = new StringTokenizer(minVersion, ".");
			try {
				versionTokens.nextToken();
				final int minor = new Integer(versionTokens.nextToken()).intValue();
				if (vmName.indexOf("1." + minor) > -1) {
					return true;
				}
			} catch (final NumberFormatException e) {
				FlexeraLog.debugOut("Invalid VM Check received bad min version");
				return true;
			} catch (final NoSuchElementException e) {
				FlexeraLog.debugOut("Invalid VM Check received bad min version");
				return true;
			}
		}
		return false;
	}
	/**
	 * Compares against upper-cased tokens, so callers' "j1" or "msj" also match.
	 */
	private static boolean checkForOldVM(final String vmName) {
		if (vmName.equals("J1") || vmName.equals("J2") || vmName.equals("MSJ") || vmName.equals("JDK_J1") || vmName.equals("JDK_J2") || vmName.equals("JRE_J1") || vmName.equals("JRE_J2")) {
			return true;
		}
		return false;
	}
	public static boolean isRunningProjAutoAPI() {
		return ZGUtil.runningProjAutoAPI;
	}
	public static void setRunningProjAutoAPI(final boolean runningProjAutoAPI) {
		ZGUtil.runningProjAutoAPI = runningProjAutoAPI;
	}
	/**
	 * Scans subdirectories of the current directory, skipping InstallerData in any letter case,
	 * for a child named "resource"; the first valid one in listing order wins, and null means none
	 * was found.
	 */
	private static File inspectInstallerSubDirsLookingForResourceDir() {
		for (final File subDir : new FlexeraFile(".").listFiles()) {
			if (subDir.isDirectory() && !subDir.getName().equalsIgnoreCase("InstallerData")) {
				final FlexeraFile resourceDir = new FlexeraFile(subDir, "resource");
				if (isValidResourceDir(resourceDir)) {
					return resourceDir;
				}
				continue;
			}
		}
		return null;
	}
	private static boolean isValidResourceDir(final File dir) {
		// The suffix test accepts "resource" or "Resource"; the directory must also exist.
		return dir != null && dir.getName().endsWith("esource") && dir.exists() && dir.isDirectory();
	}
	public static boolean isIconImageFile(final String fileName) {
		if (fileName != null) {
			final String lowerName = fileName.toLowerCase();
			return lowerName.endsWith(".png") || lowerName.endsWith(".gif");
		}
		return false;
	}
	/**
	 * Depth-first search that returns the parent directory of the first file whose absolute path
	 * equals dirPath + fileName, or null. dirPath must be absolute and end with a separator,
	 * because child paths are built by plain concatenation. Every visited path is printed to
	 * standard output.
	 */
	public static String searchFile(final String dirPath, final String fileName) {
		final File dir = new File(dirPath);
		String foundDir = null;
		final String[] children = dir.list();
		final File parentDir = new File(new File(dirPath).getParent());
		if (children != null) {
			for (int i = 0; i < children.length; ++i) {
				final File child = new File(dirPath + children[i]);
				if (child.isFile()) {
					System.out.println(child.getAbsolutePath());
					if (child.getAbsolutePath().equals(dirPath + fileName)) {
						foundDir = child.getParent();
					}
				} else {
					System.out.println(child.getAbsolutePath());
					// Subdirectories are searched with a trailing separator added, so the
					// concatenation rule holds at every depth.
					foundDir = searchFile(child.getAbsolutePath() + File.separator, fileName);
				}
				if (foundDir != null) {
					return foundDir;
				}
			}
		}
		return foundDir;
	}
	/**
	 * Returns the directory that holds the registered uninstaller, or null when the registry has
	 * no uninstaller path.
	 */
	public static String getUninstallerLocation() {
		final String unusedLocation = null;
		final String unusedValue = null;
		final String uninstallerPath = InstalledFeatureRegistry.getInstance().getUninstallerPath();
		String location = null;
		if (uninstallerPath != null) {
			final File uninstallerFile = new File(uninstallerPath);
			location = uninstallerFile.getParent();
		}
		return location;
	}
	/**
	 * The TreeSet sorts and removes duplicates: {"b","a"} and {"a","c"} give {"a","b","c"}.
	 * Elements must be mutually comparable Strings; anything else fails in the TreeSet or the
	 * String cast, and a null element fails under natural ordering.
	 */
	public static String[] mergeStringArray(final Comparable[] first, final Comparable[] second) {
		final List firstList = Arrays.asList(first);
		final List secondList = Arrays.asList(second);
		final SortedSet merged = new TreeSet(firstList);
		merged.addAll(secondList);
		final String[] result = new String[merged.size()];
		final Iterator iterator = merged.iterator();
		int index = 0;
		while (iterator.hasNext()) {
			result[index] = (String)iterator.next();
			++index;
		}
		return result;
	}
	/**
	 * A bundle counts as installed when any bundle in the registry for its installer has the same
	 * short name; the match is case-sensitive.
	 */
	public static boolean checkIfAlreadyInstalled(final InstallBundle bundle) {
		final Vector installedBundles = InstalledFeatureRegistry.getInstalledBundles(bundle.getInstaller());
		for (int i = 0; i < installedBundles.size(); ++i) {
			if (((InstallBundle)installedBundles.get(i)).getShortName().equals(bundle.getShortName())) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Installer variables in jarPath are substituted before the path is resolved. A missing file
	 * throws IOException, and the scan stops at the first signature-related entry.
	 */
	public static boolean isThisJarSigned(final String jarPath) throws IOException {
		final File jar = new File(VariableManager.getInstance().substitute(jarPath));
		if (!jar.exists()) {
			throw new IOException("Specified Jar File does not exist");
		}
		try (final JarFile jarFile = new JarFile(jar)) {
			final Enumeration entries = jarFile.entries();
			while (entries.hasMoreElements()) {
				if (isThisZipEntryASignatureRelatedEntry((ZipEntry)entries.nextElement())) {
					return true;
				}
			}
			return false;
		}
	}
	private static boolean isThisZipEntryASignatureRelatedEntry(final ZipEntry entry) {
		if (entry == null) {
			return false;
		}
		// Only names containing "META-INF/" qualify; the remainder must be non-empty and hold no
		// further '/', so files in META-INF subdirectories are not treated as signature files.
		if (entry.getName().indexOf("META-INF/") == -1) {
			return false;
		}
		String metaInfName = entry.getName().substring("META-INF/".length());
		if (metaInfName.equals("")) {
			return false;
		}
		if (metaInfName.indexOf("/") != -1) {
			return false;
		}
		for (int i = 0; i < ZGUtil.signatureFileEndTags.length; ++i) {
			if (metaInfName.endsWith(ZGUtil.signatureFileEndTags[i])) {
				return true;
			}
		}
		for (int i = 0; i < ZGUtil.signatureFileStartTags.length; ++i) {
			if (metaInfName.startsWith(ZGUtil.signatureFileStartTags[i])) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Copies every non-signature entry of the source jar into sourcePath + ".tmp", then renames
	 * the temp file to targetPath. If copying throws, the error is printed, the temp file is
	 * deleted and targetPath is left as it was. The source jar is never modified.
	 */
	public static void deleteSignatureEntriesFromJarIfSignedAndSaveAs(final String sourcePath, final String targetPath) throws IOException {
		final String jarPath = sourcePath;
		final File sourceFile = new File(jarPath);
		final File tempFile = new File(jarPath + ".tmp");
		if (!tempFile.exists()) {
			tempFile.createNewFile();
		}
		final JarFile jarFile = new JarFile(sourceFile);
		boolean copied = false;
		try {
			jarFile.getManifest();
			final JarOutputStream output = new JarOutputStream(new FileOutputStream(tempFile));
			final byte[] buffer = new byte[1024];
			try {
				try {
					final Enumeration entries = jarFile.entries();
					while (entries.hasMoreElements()) {
						final JarEntry entry = (JarEntry)entries.nextElement();
						if (!isThisZipEntryASignatureRelatedEntry(entry)) {
							final InputStream input = jarFile.getInputStream(entry);
							// The source JarEntry is reused, so each entry keeps its name and
							// metadata from the source jar.
							output.putNextEntry(entry);
							int read = -1;
							while ((read = input.read(buffer)) != -1) {
								output.write(buffer, 0, read);
							}
							input.close();
						}
					}
					// Set only after every entry is written; the finally blocks and the rename
					// depend on it.
					copied = true;
				} catch (final Exception e) {
					e.printStackTrace();
				}
			} finally {
				output.flush();
				output.close();
			}
		} finally {
			jarFile.close();
			if (!copied) {
				tempFile.delete();
			}
		}
		if (copied) {
			tempFile.renameTo(new File(targetPath));
			tempFile.delete();
		}
	}
	public static String replaceAll(final String text, final String target, final String replacement) {
		return replaceAll(text, target, replacement, false);
	}
	/**
	 * When target equals replacement the text comes back untouched, even in word-boundary mode,
	 * where whitespace would otherwise be normalised.
	 */
	public static String replaceAll(final String text, final String target, final String replacement, final boolean wordBoundary) {
		if (target.equals(replacement)) {
			return text;
		}
		if (wordBoundary) {
			return replaceAllBasedOnWordBoundary(text, target, replacement);
		}
		return replaceAllIrrespectiveOfWordBoundary(text, target, replacement);
	}
	/**
	 * Splits on whitespace, so the output has single spaces between tokens. Leading '(' are copied
	 * out and trailing ')' held back, so only the bare token is compared. Example with target "y"
	 * and replacement "z": "(x && y)" gives "(", "x ", "&& ", "z", ")", that is "(x && z)".
	 */
	private static String replaceAllBasedOnWordBoundary(final String text, final String target, final String replacement) {
		final StringTokenizer tokens = new StringTokenizer(text);
		final StringBuffer result = new StringBuffer();


		while (tokens.hasMoreTokens()) {
			String token = tokens.nextToken();
			final StringBuffer closingParens = new StringBuffer();
			while (token.startsWith("(")) {
				result.append("(");
				token = token.substring(1);
			}
			while (token.endsWith(")")) {
				closingParens.append(")");
				token = token.substring(0, token.length() - 1);
			}
			if (token.equals(target) && tokens.hasMoreTokens()) {
				result.append(replacement + " ");
			} else if (token.equals(target)) {
				result.append(replacement);
			} else if (tokens.hasMoreTokens()) {
				result.append(token + " ");
			} else {
				result.append(token);
			}
			result.append(closingParens.toString());
		}
		return result.toString();
	}
	/**
	 * Replaces non-overlapping occurrences from left to right: "aXbXc" with "X" to "--" gives
	 * "a--b--c". Replaced text is never searched again.
	 */
	private static String replaceAllIrrespectiveOfWordBoundary(final String text, final String target, final String replacement) {
		final StringBuffer result = new StringBuffer();
		String remaining = new String(text);
		if (remaining.indexOf(target) == -1) {
			return remaining;
		}
		while (remaining.indexOf(target) != -1) {
			final int index = remaining.indexOf(target);
			result.append(remaining.substring(0, index) + replacement);
			remaining = remaining.substring(index + target.length());
		}
		result.append(remaining);
		return result.toString();
	}
	public static boolean contains(final String text, final String part) {
		return text.indexOf(part) != -1;
	}
	/**
	 * Appends the rule's id to the piece's expression, joined by " && ". A null id is reported on
	 * standard error and leaves the piece unchanged; an empty expression becomes just the id.
	 */
	public static void setRuleExpressionForInstallPiece(final InstallPiece piece, final Rule rule) {
		if (rule.getRuleId() == null) {
			if (rule.toString() != null) {
				System.err.println("Rule ID for rule " + rule.toString() + " is null");
				return;
			}
			return;
		} else {
			if ("".equals(piece.getRuleExpression())) {
				piece.setRuleExpression(rule.getRuleId());
				return;
			}
			piece.setRuleExpression(piece.getRuleExpression() + " && " + rule.getRuleId());
		}
	}
	/**
	 * Same joining as the InstallPiece overload, but returns the new string: "" plus rule R1 gives
	 * "R1", "R1" plus R2 gives "R1 && R2", and a rule with a null id gives null.
	 */
	public static String setRuleExpressionForInstallPiece(final String expression, final Rule rule) {
		if (rule.getRuleId() == null) {
			if (rule.toString() != null) {
				System.err.println("Rule ID for rule " + rule.toString() + " is null");
				return null;
			}
			return null;
		} else {
			final String originalExpression = expression;
			if ("".equals(expression)) {
				return "" + rule.getRuleId();
			}
			return expression + " && " + rule.getRuleId();
		}
	}
	/**
	 * Removes dangling operators left after part of an expression is cut out: "&& A || B &&"
	 * becomes "A || B". Trailing "!" is stripped too, but a leading "!" stays because it is a
	 * valid negation.
	 */
	public static String trimRuleExpression(final String expression) {
		String trimmed = expression.trim();
		// strip dangling operators from the end, then from the start
		while (trimmed.endsWith("&&") || trimmed.endsWith("||") || trimmed.endsWith("!")) {
			while (trimmed.endsWith("&&")) {
				trimmed = trimmed.substring(0, trimmed.lastIndexOf("&&"));
				trimmed = trimmed.trim();
			}
			while (trimmed.endsWith("||")) {
				trimmed = trimmed.substring(0, trimmed.lastIndexOf("||"));
				trimmed = trimmed.trim();
			}
			while (trimmed.endsWith("!")) {
				trimmed = trimmed.substring(0, trimmed.lastIndexOf("!"));
				trimmed = trimmed.trim();
			}
		}
		while (trimmed.startsWith("&&") || trimmed.startsWith("||")) {
			while (trimmed.startsWith("&&")) {
				trimmed = trimmed.substring(2);
				trimmed = trimmed.trim();
			}
			while (trimmed.startsWith("||")) {
				trimmed = trimmed.substring(2);
				trimmed = trimmed.trim();
			}
		}
		return trimmed;
	}
	/**
	 * Cuts removedPart out of the expression, as a whole rule ID and never inside a longer ID, and
	 * cleans the rest with trimRuleExpression. Removing "C" from "A && B && C" gives "A && B",
	 * removing "B" gives "A && C" and removing "A" gives "B && C". A null expression gives "", a
	 * null part returns the expression unchanged, and a part not found gives "".
	 */
	public static String reconstructRuleExpression(final String expression, final String removedPart) {
		String result = "";
		if (expression == null) {
			return "";
		}
		if (removedPart == null) {
			return expression;
		}
		int at = expression.indexOf(removedPart);
		while (at != -1 && (at > 0 && Character.isJavaIdentifierPart(expression.charAt(at - 1))
				|| at + removedPart.length() < expression.length() && Character.isJavaIdentifierPart(expression.charAt(at + removedPart.length())))) {
			at = expression.indexOf(removedPart, at + 1);
		}
		if (at != -1) {
			final String head = expression.substring(0, at);
			final String tail = expression.substring(at + removedPart.length());
			result = trimRuleExpression(trimRuleExpression(head) + " " + tail.trim());
		}
		return result;
	}
	/**
	 * Runs "ls -l" on the file, so it depends on an ls command being available. A listing that
	 * starts with 'l' marks a symbolic link; the text two characters past the first '>' (the "->"
	 * arrow) is taken as the target and stored in linkTargetPath.
	 */
	public static boolean isLinkAliasOrShortcutFile(final File file) {
		String listing = null;
		try {
			final String[] command = { "ls", "-l", file.getAbsolutePath() };
			final Process process = new ProcessBuilder(command).start();
			listing = getOutputAsString(process.getInputStream());
			if (listing != null && !listing.equals("") && listing.charAt(0) == 'l') {
				final String target = listing.trim().substring(listing.trim().indexOf(">") + 2).trim();
				if (target != null && !target.equals("")) {
					createLinkTargetPath(target);
				}
			}
			// The output is read to the end before waiting, so the child cannot block on a full
			// pipe.
			process.waitFor();
		} catch (final IOException e) {
			e.printStackTrace();
		} catch (final InterruptedException e) {
			e.printStackTrace();
		}
		// Command failures are only printed, leaving listing null, so any error makes the method
		// return false.
		if (listing != null && !listing.equals("") && listing.charAt(0) == 'l') {
			System.out.print("RESULT" + listing);
			return true;
		}
		return false;
	}
	/**
	 * Reads the whole stream with the platform default charset and always closes it, even after a
	 * read error; it returns null if reading fails.
	 */
	public static String getOutputAsString(final InputStream stream) {
		String output = null;
		try {
			final Writer writer = new StringWriter();
			final char[] buffer = new char[1024];
			final Reader reader = new BufferedReader(new InputStreamReader(stream));
			int read;
			while ((read = reader.read(buffer)) != -1) {
				writer.write(buffer, 0, read);
			}
			output = writer.toString();
		} catch (final IOException e) {
			e.printStackTrace();
		} finally {
			try {
				stream.close();
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
		return output;
	}
	private static void createLinkTargetPath(final String linkTargetPath) {
		ZGUtil.linkTargetPath = linkTargetPath;
	}
	/**
	 * Only the exact CustomRule class, CustomAction and UCustomAction classes, any
	 * InstallPanelAction, or a BundlesSignedJars that bundles its dependent jar can trigger
	 * signed-jar handling. Subclasses of the first two are ignored. The instanceof chain is
	 * ordered, so a piece matching an earlier branch never reaches a later one.
	 */
	public static void verifyForSignedJars(final InstallPiece piece) {
		boolean archivesSigned = false;
		CustomRule customRule = null;
		CustomAction customAction = null;
		InstallPanelAction panelAction = null;
		BundlesSignedJars bundlesSignedJars = null;
		if (piece instanceof CustomRule) {
			customRule = (CustomRule)piece;
			if (customRule.getClass().getName().equals("com.zerog.ia.installer.rules.CustomRule")) {
				archivesSigned = customRule.isArchivesSigned();
			}
		} else if (piece instanceof CustomAction) {
			customAction = (CustomAction)piece;
			final String className = customAction.getClass().getName();
			if (className.equals("com.zerog.ia.installer.actions.CustomAction") || className.equals("com.zerog.ia.installer.actions.UCustomAction")) {
				archivesSigned = customAction.isArchivesSigned();
			}
		} else if (piece instanceof InstallPanelAction) {
			panelAction = (InstallPanelAction)piece;
			archivesSigned = panelAction.isArchivesSigned();
		} else if (piece instanceof BundlesSignedJars && (bundlesSignedJars = (BundlesSignedJars)piece).shouldBundleDependentJar()) {
			archivesSigned = true;
		}
		// Handling goes to the GUI manager in GUI mode and to the console manager in every other
		// mode.
		if (archivesSigned) {
			if (InstallerModeController.isGuiMode()) {
				AAMgr.getInstance().verifyAndManageForSignedJars(piece);
			} else {
				ConsoleBasedAAMgr.getInstance().verifyAndManageForSignedJars(piece);
			}
		}
	}
	/**
	 * Runs the Windows tasklist in CSV form without a header and compares processName exactly and
	 * case-sensitively with each image name. If the command cannot run, the list stays empty and
	 * the result is false.
	 */
	public static boolean isProcessRunning(final String processName) {
		final Runtime runtime = Runtime.getRuntime();
		final String[] command = new String[] { "tasklist.exe", "/fo", "csv", "/nh" };
		final List processNames = new ArrayList();
		final int unusedCount = 0;
		BufferedReader reader = null;
		try {
			final Process process = runtime.exec(command);
			final InputStream input = process.getInputStream();
			final InputStreamReader inputReader = new InputStreamReader(input);
			reader = new BufferedReader(inputReader);
			String line = "";
			while ((line = reader.readLine()) != null) {
				if (!line.trim().equals("")) {
					// Each line starts with the quoted image name: "\"java.exe\",\"1234\",..."
					// becomes java.exe after the leading quote is dropped and the line is cut at
					// the next quote.
					line = line.substring(1);
					line = line.substring(0, line.indexOf("\""));
					processNames.add(line);
				}
			}
		} catch (final IOException e) {
			e.printStackTrace();
		}
		if (processNames.contains(processName)) {
			final boolean running = true;
			return true;
		}
		final boolean running = false;
		return false;
	}
	/**
	 * Expects a dotted class name without a ".class" suffix or '/'; names breaking either rule
	 * return false. Two or more '$', or two or more '@' while isTempBuildFileGettingCreated is
	 * false, return true without opening the archive.
	 */
	public static boolean isClassPresentInJarOrZip(final String directory, final String archiveName, String className) {
		if (className.endsWith(".class")) {
			return false;
		}
		if ((className.indexOf("$") != -1 && className.indexOf("$") != className.lastIndexOf("$")) || (className.indexOf("@") != -1 && className.indexOf("@") != className.lastIndexOf("@") && !ZGUtil.isTempBuildFileGettingCreated)) {
			return true;
		}
		if (className.contains("/")) {
			return false;
		}
		// "com.a.B$C" becomes "com/a/B$C.class", the entry path inside the archive.
		className = className.replace('.', '/');
		className += ".class";
		final File archive = new File(directory, archiveName);
		try (final JarFile jarFile = new JarFile(archive)) {
			ZipEntry entry = jarFile.getEntry(className);
			if (entry == null) {
				entry = jarFile.getJarEntry(className);
			}
			if (entry == null) {
				return false;
			}
			return true;
		} catch (final IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	/**
	 * Runs "cmd.exe /c set" when os.name contains "windows" and "env" otherwise, and turns each
	 * output line into a property. Lines without '=' are skipped, and any exception reaches the
	 * caller as a Throwable.
	 */
	public static Properties getEnvVars() throws Throwable {
		Process process = null;
		final Properties envVars = new Properties();
		final String[] windowsCommand = { "cmd.exe", "/c", "set" };
		final String unixCommand = "env";
		if (System.getProperty("os.name").toLowerCase().indexOf("windows") > -1) {
			process = new ProcessBuilder(windowsCommand).start();
		} else {
			process = new ProcessBuilder(unixCommand).start();
		}
		String line = "";
		final BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
		while ((line = reader.readLine()) != null) {
			// 61 is the character code of '='. Splitting at the first '=' keeps values that
			// themselves contain '='.
			final int equalsIndex = line.indexOf(61);
			// An exported bash function can span several lines; handleBashFunction reads those
			// extra lines from the same reader, so they are never parsed as variables.
			if (line.contains("BASH_FUNC")) {
				final Map function = handleBashFunction(line, reader);
				envVars.setProperty((String)function.get("FUNC_NAME"), (String)function.get("FUNC_DATA"));
			} else if (equalsIndex != -1) {
				envVars.setProperty(line.substring(0, equalsIndex), line.substring(equalsIndex + 1));
			}
		}
		process.waitFor();
		return envVars;
	}
	// Reads an exported bash function (possibly spanning several lines) into its name and body.
	private static Map<String, String> handleBashFunction(final String line, final BufferedReader reader) throws IOException {
		final Map function = new HashMap();
		if (line.indexOf(61) != -1) {
			// The name runs from after "FUNC_" to two characters before the first '=', dropping a
			// two-character suffix such as "()": "BASH_FUNC_f()=() { echo hi; }" yields "f".
			final String name = line.substring(line.indexOf("FUNC_") + 5, line.indexOf("=") - 2);
			function.put("FUNC_NAME", name);
		} else {
			function.put("FUNC_NAME", "");
		}
		// A body on one line is the text between the first '{' and the first '}', so the example
		// above gives " echo hi; ".
		if (line.contains("{") && line.contains("}")) {
			final String body = line.substring(line.indexOf("{") + 1, line.indexOf("}"));
			function.put("FUNC_DATA", body);
		} else if (line.contains("{")) {
			String body = line.substring(line.indexOf("{") + 1, line.length());
			String nextLine = "";
			// Following lines are joined without separators until a line containing '}'; that line
			// is consumed and dropped, as are the end of the stream and the closing text.
			while ((nextLine = reader.readLine()) != null && !nextLine.contains("}")) {
				body += nextLine;
			}
			function.put("FUNC_DATA", body);
		} else {
			function.put("FUNC_DATA", "");
		}
		return function;
	}
	/**
	 * Counts lines as BufferedReader splits them. A missing file gives 0, and a read error returns
	 * the count reached so far.
	 */
	public static int getNumberOfLinesInFile(final File file) {
		BufferedReader reader = null;
		int lineCount = 0;
		try {
			reader = new BufferedReader(new FileReader(file));
			while (reader.readLine() != null) {
				++lineCount;
			}
			reader.close();
		} catch (final FileNotFoundException ex) {} catch (final IOException ex2) {}
		return lineCount;
	}
	/**
	 * Base64-encodes the UTF-8 bytes of data ("hi" gives "aGk="). Null or empty input comes back
	 * unchanged.
	 */
	public static String encodeDataViaEncoder(String data) {
		try {
			if (data != null && !data.isEmpty()) {
				final byte[] encoded = Base64.encodeBase64(data.getBytes("UTF-8"));
				data = new String(encoded, "UTF-8");
			}
		} catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return data;
	}
	/**
	 * Inverse of encodeDataViaEncoder, decoding the result as UTF-8. Null or empty input comes
	 * back unchanged.
	 */
	public static String decodeDataViaDecoder(String data) {
		try {
			if (data != null && !data.isEmpty()) {
				final byte[] decoded = Base64.decodeBase64(data.getBytes("UTF-8"));
				data = new String(decoded, "UTF-8");
			}
		} catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return data;
	}
	/**
	 * True only when Integer.parseInt accepts the text. "12" and "-3" pass; "12.0", " 12", null
	 * and "2147483648" (out of int range) fail.
	 */
	public static boolean isIntegerNumber(final String value) {
		final int unused = 0;
		try {
			Integer.parseInt(value);
		} catch (final NumberFormatException e) {
			return false;
		}
		return true;
	}
	/**
	 * Same test as isIntegerNumber but with long range, so "2147483648" passes here.
	 */
	public static boolean isLongNumber(final String value) {
		final int unused = 0;
		try {
			Long.parseLong(value);
		} catch (final NumberFormatException e) {
			return false;
		}
		return true;
	}
	/**
	 * True only when the system property ia.use.java7.launcher, trimmed and in any letter case,
	 * equals "true"; an unset property gives false.
	 */
	public static boolean isUseJava7AndAboveOracleVMOnMacOSX() {
		final String property = System.getProperty("ia.use.java7.launcher");
		if (property == null) {
			return false;
		}
		if (property.trim().toLowerCase().equals("true")) {
			return true;
		}
		return false;
	} //Display Dpi Scale percentage

    public static int getSystemCurrentDPI() {
        return SYSTEM_CURRENT_DPI;
    }
    
    /**
     * Falls back to 96 when the toolkit throws, for example when no display is available.
     */
    public static int getDPIUsingJavaAPI(){
    	try{
    		return Toolkit.getDefaultToolkit().getScreenResolution();
    	}catch(Exception e){
    		//fall back to the default DPI
    	}
    	return 96;
    }

    /**
     * Starts from the current SYSTEM_CURRENT_DPI, so every failed probe below leaves that value
     * unchanged.
     */
    private static int extractSystemCurrentDPI()
    {
        //default value
    	int dpi = SYSTEM_CURRENT_DPI;

    	//For Windows and MAC
    	if (WIN32 || MACOSX) {
    		dpi = getDPIUsingJavaAPI();
    		return dpi;
    	}
        
    	//For Unix
        if (!WIN32 || !MACOSX) {
                
        	// Runs xrdb through the shell and takes the first line containing "xft.dpi:"
        	// case-insensitively; for "Xft.dpi:\t144" the 8-character prefix is cut and the
        	// trimmed "144" is parsed.
        	String[] xrdbQueryCommand = {"/bin/sh",
        			"-c", "xrdb -query"};
        	Process process;
        	String textFind = "xft.dpi:";

        	try {
        		process = new ProcessBuilder(xrdbQueryCommand).start();
        		BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        		String xrdbLine = null;
        		while ((xrdbLine = reader.readLine()) != null)
        		{
        			if (xrdbLine.toLowerCase().contains(textFind)) {
        				xrdbLine = xrdbLine.substring(textFind.length());
        				xrdbLine = xrdbLine.trim();

        				break;
        			}
        		}

        		// If no line matched, the loop ends with xrdbLine null and dpi is left as it was;
        		// a value that does not parse is also ignored through the catch.
        		if (xrdbLine != null) {
        			dpi = Integer.parseInt(xrdbLine);
        		}
        	} catch (Exception e1) {
        		//keep the current value
        	}
        	// An xrdb value below 96, or no value at all when the starting DPI was below 96, is
        	// replaced by the toolkit resolution.
        	if(dpi<96){
        		dpi = getDPIUsingJavaAPI();
        	}
        }

        return dpi;
    }

    /**
     * It calculates the DPI scale percentage from the current system DPI.
     *
     * @return int - calculated DPI scale percentage
     */
    private static int calculateDPIScalePercentage() {

            // Maps DPI to a percentage: 96 DPI gives round(100.032) = 100, 120 gives 125, 144
            // gives 150.
            return Math.round(SYSTEM_CURRENT_DPI * 1.042f);

    }


    /**
     * It will return the Scale Percentage of the DPI
     *
     * @return int - DPI percentage value
     */
    public static int getDPIScalePercentage() {
            return SYSTEM_DPI_SCALE;
    }

    /**
     * It calculates and returns the passed size scaled by the current
     * system DPI.
     *
     * @param size
     *            - size at the default DPI
     * @return int - scaled 'size' value
     */
    public static int getDPIScaleSize(float size) {
		//Divide the size by 96 which is default DPI and then multiply with scaled value to set the proper position value
            if(!Beans.isDesignTime() && (InstallerModeController.getUiMode() == 1 || InstallerModeController.getUiMode() == 2 )) {
                // A scale below 100 resets both shared fields to 96 and 100, so this call and all
                // later callers see no scaling.
                if(SYSTEM_DPI_SCALE<100){
                    //fall back to the default DPI and scale
                    SYSTEM_CURRENT_DPI = 96;
					SYSTEM_DPI_SCALE = 100;
                }
                // Example: size 16 at 144 DPI gives 16 / 96 * 144 = 24; the result is truncated,
                // not rounded.
                return (int)(size/96.0f*SYSTEM_CURRENT_DPI);
            }
            
            return (int) size;
    }

    public static ImageIcon scaleIcon(Icon icon) {
        ImageIcon image = null;
        if (icon != null) {
            int width = icon.getIconWidth();
            int height = icon.getIconHeight();

            // Only the target size is scaled; the buffer below is still painted at the icon's
            // original size and then resampled.
            width = getDPIScaleSize(width);
            height = getDPIScaleSize(height);
            
            // Creating a buffered image from Icon
            BufferedImage bi =
                    new BufferedImage(icon.getIconWidth(), icon.getIconHeight(),
                                      BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = bi.createGraphics();
            // Painting with a null component, unlike getScaledComponentIcon, which passes the real
            // component to paintIcon.
            icon.paintIcon(null, g, 0, 0);
            Image scaledImage = bi.getScaledInstance(width, height, Image.SCALE_SMOOTH);
            image = new ImageIcon(scaledImage);
        }
        return image;
    }

    public static boolean hasHighDPISettings(){
    	// Strictly greater than 100, so a 96 DPI display (scale 100) is not high DPI, while 120
    	// DPI (scale 125) is.
    	return SYSTEM_DPI_SCALE > 100;
    }

    public static Image getARGBImage(Image img, int width, int height) {
        // create the buffered image 
        BufferedImage bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = bufferedImage.createGraphics();
        // Draws the source image stretched to width by height into an ARGB buffer, so transparency
        // is kept and the result always has exactly the requested size.
        g2.drawImage(img, 0, 0, width, height, null); 
        g2.dispose(); 
        return bufferedImage;
    }
    
    public static boolean isJava9AndAbove(){
		// Old-style versions begin with "1." (for example "1.8.0_292"), while "11.0.2" begins with
		// "11", which is treated as 9 or above.
		if(JAVA_VERSION.length()>1){
			return !JAVA_VERSION.substring(0,2).equals("1.");
		}else {
			return !JAVA_VERSION.equals("1.");
		}
	}
    
    public static boolean isJava16AndAbove(){
    	//if lower than java 9 then no need to  check
		if(!isJava9AndAbove()) return false;

		String latestJAVA_VERSION = "";
		if(JAVA_VERSION.length()>1){
			// Only the first two characters are parsed, so "17.0.1" gives 17; a prefix that
			// NumericUtil rejects falls through to false.
			latestJAVA_VERSION = JAVA_VERSION.substring(0,2);

			if(NumericUtil.isNumeric(latestJAVA_VERSION)){
				if(Integer.parseInt(latestJAVA_VERSION)>=16) return true;
			}
		}

		return false;
	}

	public static boolean isJava21AndAbove(){
		//if lower than java 16 then no need to  check
		if(!isJava16AndAbove()) return false;

		String latestJAVA_VERSION = "";
		if(JAVA_VERSION.length()>1){
			// Same two-character prefix test as in isJava16AndAbove, now compared against 21.
			latestJAVA_VERSION = JAVA_VERSION.substring(0,2);

			if(NumericUtil.isNumeric(latestJAVA_VERSION)){
				if(Integer.parseInt(latestJAVA_VERSION)>=21) return true;
			}
		}

		return false;
	}

	/**
     * Returns antialiasing rendering hints merged with the desktop font hints.
     *
     * @return the rendering hints
     */
    public static Map getRenderingHints() { 
    	
    	Map renderingHints = new HashMap();
    	
    	renderingHints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		renderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		renderingHints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
		
		// Desktop font hints are merged after the defaults, so any key they share, such as text
		// antialiasing, takes the desktop value.
		Map fontRenderingHints = (Map)Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints");
		
		if (fontRenderingHints != null)
		{
			renderingHints.putAll(fontRenderingHints);
		}
		
		return renderingHints;
	}
	
	public static boolean isWin2008Server(){
		String osName = ZGUtil.getDescOSName();
		boolean isWindow2008ServerR2VersionMatched = false;
		boolean isWindow2008ServerR2NameMatched = false;
		
		// This first test and the name test below both lowercase the name; both the name test
		// and the version test must match.
		if(osName.toLowerCase(Locale.ENGLISH).indexOf("windows")>-1){
	   	
		   	String osVersion = ZGUtil.getDescOSVersion();
			// A version containing "6.0" or "6.1" satisfies the version half of the check.
			if(null != osVersion && (osVersion.contains("6.0") || osVersion.contains("6.1")))
				isWindow2008ServerR2VersionMatched = true;
			
		   	if(null != osName && osName.toLowerCase(Locale.ENGLISH).contains("windows server 2008"))
		   		isWindow2008ServerR2NameMatched = true;
			
		}
		
		 return isWindow2008ServerR2NameMatched && isWindow2008ServerR2VersionMatched ? true : false;
	}

	public static boolean isOSXHighSierraAndAbove(){

		// Example: "10.13.6" gives major 10 and minor 13 > 12, so true; "11.2" is true from the
		// major alone; "10.12.6" is false. A non-numeric leading part makes parseInt throw to the
		// caller.
		if(!"".equals(OS_VERSION)){
			String osVersionSplit[] = OS_VERSION.split("\\.");
			if(Integer.parseInt(osVersionSplit[0])>10)
				return true;

			else if(Integer.parseInt(osVersionSplit[0]) == 10 && Integer.parseInt(osVersionSplit[1])>12){
				return true;
			}
		}

		return false;
	}

	/**
	 * True only on macOS and only when the ia.authenticated.mode system property is exactly
	 * "true".
	 */
	public static boolean isThisAuthenticatedInstallersOnOSX(){
    	boolean value = false;

    	String property = System.getProperty("ia.authenticated.mode");
    	if(null!=property && property.equals("true"))
    		value = true;

    	return ZGUtil.MACOSX && value;
    }

	public static void extract(String zipFile, String destDir) {
		// Entries are copied 1024 bytes at a time; every file written before an IOException stays
		// on disk.
		byte[] buffer = new byte[1024];
		try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile))) {
			// The trailing separator keeps a sibling folder such as "dest2" from passing the
			// prefix test meant for "dest".
			String destPath = new File(destDir).getCanonicalPath() + File.separator;
			for (ZipEntry entry = zis.getNextEntry(); entry != null; entry = zis.getNextEntry()) {
				String name = entry.getName();
				File file = new File(destDir + File.separator + name);
				// skip entries that would be written outside the target folder
				if (!file.getCanonicalPath().startsWith(destPath)) {
					continue;
				}
				// Parent folders are created for every entry, and an entry's content is written to
				// a file even when the entry is itself a directory name.
				new File(file.getParent()).mkdirs();
				try (FileOutputStream fos = new FileOutputStream(file)) {
					int read;
					while ((read = zis.read(buffer)) > 0) {
						fos.write(buffer, 0, read);
					}
				}
			}
			zis.closeEntry();
			zis.close();
		} catch (IOException e) {
			//extraction stops on the first error
		}
	}

	public static void deleteDirectory(File dir) throws IOException {
		if (dir.isDirectory()) {
			// An empty folder is deleted at once; otherwise each child is removed recursively, and
			// the folder is listed again so it is deleted only if nothing was left behind.
			if (dir.list().length == 0) {
				dir.delete();
			} else {
				for (String child : dir.list()) {
					deleteDirectory(new File(dir, child));
				}
				// delete the folder once all its children are gone
				if (dir.list().length == 0) {
					dir.delete();
				}
			}
		} else {
			// Plain files, and paths that do not exist, go straight to delete; its boolean result
			// is ignored.
			dir.delete();
		}
	}

	public static boolean isThisGenericUnixRunningOnOSX(){
		boolean value = true;

		String classPath = System.getProperty("java.class.path");
		// The classpath is expanded through VariableManager and lowercased before searching, so
		// ".APP" and ".Jar" also match.
		String resolvedClassPath = VariableManager.getInstance().substitute(classPath).toLowerCase();
		// a classpath inside an .app bundle without jars means a native OSX launcher
		if(resolvedClassPath.indexOf(".app") > -1 && resolvedClassPath.indexOf(".jar") <= -1)
			value = false;

		return ZGUtil.MACOSX && value;
	}

	public static void makePanelTransparent(JComponent component) {
		// At run time the AAMgr installer is preferred and the LifeCycleManager installer is only
		// the fallback; at design time only the LifeCycleManager installer is consulted.
		InstallerMetaData installer = LifeCycleManager.getInstaller();
		if (!Beans.isDesignTime()) {
			if (AAMgr.getInstance() != null && AAMgr.getInstance().getInstaller() != null) {
				if (AAMgr.getInstance().getInstaller().getInstallFrameConfigurator()
						.getAllowTransparentInstallerFrameUI()) {
					// A fully transparent background together with setOpaque(false) stops Swing
					// from painting the component's background at all.
					component.setBackground(new Color(0, 0, 0, 0));
					component.setOpaque(false);
				}
			} else if (installer != null && installer.getInstaller() != null
					&& installer.getInstaller().getInstallFrameConfigurator().getAllowTransparentInstallerFrameUI()) {
				component.setBackground(new Color(0, 0, 0, 0));
				component.setOpaque(false);
			}
		} else if (installer != null && installer.getInstaller() != null
				&& installer.getInstaller().getInstallFrameConfigurator().getAllowTransparentInstallerFrameUI()) {
			component.setBackground(new Color(0, 0, 0, 0));
			component.setOpaque(false);
		}
	}

	public static boolean isUbuntu15() {
		try {
			String[] lsbReleaseCommand = {"lsb_release", "-a"};
			Process process = new ProcessBuilder(lsbReleaseCommand).start();
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String output = "";
			String line;
			while ((line = reader.readLine()) != null) {
				// Output is scanned as it accumulates, so the method returns as soon as "Ubuntu
				// 15" appears without reading the rest.
				output = output + line + "\n";
				if (output.contains("Ubuntu 15")) {
					return true;
				}
			}
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static long getFileOrFolderSize(File file) {
		long size = 0L;
		try {
			if (file.isDirectory()) {
				// Sums file lengths recursively; if listFiles returns null for an unreadable
				// folder, the exception is caught and the total gathered so far is returned.
				for (File child : file.listFiles()) {
					if (child.isFile()) {
						size += child.length();
					} else {
						size += getFileOrFolderSize(child);
					}
				}
			} else if (file.isFile()) {
				size += file.length();
			}
		} catch (Exception e) {
			System.err.println("Unable to get the size of the file : " + file.getAbsolutePath());
		}
		return size;
	}

	public static void killHTService() {
		if (MACOSX && isRunningAuthenticator()) {
			// Runs only on macOS when isRunningAuthenticator is true; the process is started and
			// not waited on, so its exit status is never checked.
			ProcessBuilder builder = new ProcessBuilder("launchctl", "remove", "com.flexera.ia.launcher");
			try {
				builder.start();
			} catch (IOException e) {
				System.err.println("Unable to kill Helper Tool(HT) Service");
			}
		}
	}

	public static boolean isWinHighContrastSet() {
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Boolean highContrast = false;
		if (WIN32) {
			// Read only on Windows; on every other platform the result stays false.
			highContrast = (Boolean) toolkit.getDesktopProperty("win.highContrast.on");
		}
		return highContrast;
	}

	public static boolean isCustomCodePanel(Component comp) {
		boolean isCustomPanel = false;

		if(comp != null && comp instanceof Container){
			// Only a direct subclass matches: a CustomCodePanel instance itself, or a class two
			// levels below it, gives false.
			Class compClass = comp.getClass().getSuperclass();

			if(compClass!=null && compClass == CustomCodePanel.class){
				isCustomPanel = true;
			}
		}
		return isCustomPanel;
	}

	public static boolean isHighDPIWithJava9AndAbove(){
		// Combines platform (Windows, or Unix other than macOS), run time, Java 9 or newer, and a
		// scale above 100.
		return (WIN32 || (UNIX && !MACOSX)) && !Beans.isDesignTime() && ZGUtil.isJava9AndAbove() && ZGUtil.hasHighDPISettings();
	}

	public static ImageIcon getScaledComponentIcon(Icon icon, Component component) {
		ImageIcon image = null;
		if (icon != null) {
			int width = icon.getIconWidth();
			int height = icon.getIconHeight();

			width = ZGUtil.getDPIScaleSize(width);
			height = ZGUtil.getDPIScaleSize(height);

			// Creating a buffered image from Icon
			BufferedImage bi =
					new BufferedImage(icon.getIconWidth(), icon.getIconHeight(),
							BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = bi.createGraphics();
			// Passing the component lets the icon paint with that component's properties;
			// otherwise this matches scaleIcon.
			icon.paintIcon(component, g, 0, 0);
			Image scaledImage = bi.getScaledInstance(width, height, Image.SCALE_SMOOTH);
			image = new ImageIcon(scaledImage);
		}
		return image;
	}
	public static Component getScrollComponent(Component component){
		try {
			// With neither flag set the component is returned as is, with no scroll pane.
			if (!ZGUtil.isVerticalPanel() && !ZGUtil.isHorizontalPanel()) {
				return component;
			}
			InstallerScrollPane scrollPane = null;
			if (ZGUtil.isVerticalPanel() && !ZGUtil.isHorizontalPanel()) {
				// For vertical-only scrolling the preferred width is replaced by that of a fresh
				// empty JPanel while the height is kept, so only the height drives the vertical
				// scrollbar.
				component.setPreferredSize(new Dimension(new JPanel().getPreferredSize().width, component.getPreferredSize().height));
				scrollPane = new InstallerScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
						ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			} else if (!ZGUtil.isVerticalPanel() && ZGUtil.isHorizontalPanel()) {
				scrollPane = new InstallerScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
						ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			} else {
				scrollPane = new InstallerScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
						ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			}
			// The pane and its viewport are made non-opaque and borderless so the wrapped panel
			// still shows whatever is painted behind it.
			scrollPane.setViewportView(component);
			scrollPane.setBorderVisible(false);
			scrollPane.setOpaque(false);
			scrollPane.getViewport().setOpaque(false);
			return scrollPane;
		}catch(Throwable e){
			// Any failure while building the pane returns the original component unwrapped.
			return component;
		}
	}


	public static boolean isHorizontalPanel() {
		return horizontalPanel;
	}

	public static void setHorizontalPanel(boolean horizontalPanel) {
		ZGUtil.horizontalPanel = horizontalPanel;
	}

	public static boolean isVerticalPanel() {
		return verticalPanel;
	}

	public static void setVerticalPanel(boolean verticalPanel) {
		ZGUtil.verticalPanel = verticalPanel;
	}
	
	public static float getSysCurrentDPI(){
		// Returns the stored integer DPI as a float; rounding an int does not change it.
		return Math.round(SYSTEM_CURRENT_DPI);
	}

	private static String getInstalledJavaVersion(String javaBinDir)
    {
        String version = "";
        try
        {
        	String classPath = System.getProperty("java.class.path");
            String javaExecutables = javaBinDir + File.separator + "java";
		    // Launches the java binary in javaBinDir with this process's classpath to run
		    // VersionDetector and takes its trimmed output; an unstarted or failed run gives "",
		    // an exception gives null.
		    CommandResult res = commandExec(javaExecutables, new String[] { "-cp", classPath, "com.zerog.util.VersionDetector"},true);
            if(res.started && res.exitCode==0)
                version = res.output.toString().trim();
        }
        catch(Exception e)
        {
            version = null;
        }
        return version;
    }

    private static String getInstalledJavaBit(String javaBinDir)
    {
        String bit = "";
        try
        {
        	String classPath = System.getProperty("java.class.path");
            String javaExecutables = javaBinDir + File.separator + "java";
		    // Same probe as getInstalledJavaVersion, running BitDetector instead.
		    CommandResult res = commandExec(javaExecutables, new String[] { "-cp", classPath, "com.zerog.util.BitDetector"},true);
            if(res.started && res.exitCode==0)
                bit = res.output.toString().trim();
        }
        catch(Exception e)
        {
            bit = null;
        }
        return bit;
    }

    private static String getInstallerProperty(String prevInstallationDir, String propName){

    	String tmpPrevInstDir = "";
    	tmpPrevInstDir = prevInstallationDir;
    	String propValue = "";

    	// Searches the whole tree under the previous installation folder and uses the first
    	// installvariables.properties found, matching the name case-insensitively.
    	File installvariablesProperties = findFile(tmpPrevInstDir,"installvariables.properties");

		if(installvariablesProperties == null)return null;

		try{
			if(installvariablesProperties != null){
				FileInputStream fis = new FileInputStream(installvariablesProperties);
				Properties properties = new Properties();
				properties.load(fis);
				fis.close();
				// Yields null when the key is absent, the same as when the file is missing or
				// cannot be read.
				propValue = properties.getProperty(propName);

			}
		}catch(Exception e){
			return null;
		}

    	return propValue;
    }

    public static String getJREOfPreviousInstallation(String prevInstallationDir)
    {
    	String val = getInstallerProperty(prevInstallationDir, "INSTALLER_JAVA_DOT_HOME");

    	if(val==null)return null;

    	// Example: a stored value of /opt/app/jre becomes /opt/app/jre/bin, the folder the java
    	// probes run from.
    	return val + File.separator + "bin";
    }

    public static String getJREVersionOfPrevInstallation(String prevInstallationDir)
    {
        String prevInstallerJREDir = getJREOfPreviousInstallation(prevInstallationDir);
        if(prevInstallerJREDir == null) return null;

        return getInstalledJavaVersion(prevInstallerJREDir);
    }

    public static String getJREBitOfPrevInstallation(String prevInstallationDir)
    {
        String prevInstallerJREDir = getJREOfPreviousInstallation(prevInstallationDir);
        if(prevInstallerJREDir == null) return null;

        return getInstalledJavaBit(prevInstallerJREDir);
    }

    public static String getVMOptionOfPreviousInstallation(String prevInstallationDir)
    {
    	String extractorDir = getInstallerProperty(prevInstallationDir, "EXTRACTOR_DIR");
		if(extractorDir == null)return null;
		// An EXTRACTOR_DIR ending in "NoVM" maps to "withoutvm"; any other value, including an
		// empty one, maps to "withvm".
		return (extractorDir.endsWith("NoVM") ? "withoutvm" : "withvm");
    }

    public static String getCurrentJavaBit() 
    {
        String bitString = System.getProperty("sun.arch.data.model");
        if(bitString != null)
        {
        	bitString = bitString.trim();
        }
        return bitString;
    }

    public static String getCurrentJavaVersion() 
    {
        String version = System.getProperty("java.specification.version");
        if(version != null)
        {
        	version = version.trim();
        }
        return version;
    }

    public static String getVMOptionOfCurrentInstallation() 
    {

    	String buildOpt = null;

    	File jvmspecsProperties = null;

    	// The properties path is relative to the working folder and differs between Windows and
    	// Unix layouts; with neither flag set, or the file missing, the result is null.
    	if(WIN32){
    		jvmspecsProperties = new File(System.getProperty("user.dir")+File.separator+"jvmspecs"+File.separator+"jvmspecs.properties");
    	} else if(UNIX) {
    		jvmspecsProperties = new File(System.getProperty("user.dir")+File.separator+"InstallerData"+File.separator+"jvmspecs"+File.separator+"jvmspecs.properties");
    	}

    	try{
    		if(jvmspecsProperties != null && jvmspecsProperties.exists()){
    			FileInputStream fis = new FileInputStream(jvmspecsProperties);
    			Properties properties = new Properties();
    			properties.load(fis);
    			fis.close();
    			buildOpt = properties.getProperty("build.option");
    		}
    	}catch(Exception e){
    		return null;
    	}

    	return buildOpt;
    }

    public static InputStream getSystemResourceAsStream(String res)
    {
        InputStream inputStream = null;

        int count = 0;

        URL url = ClassLoader.getSystemResource(res);

        // Nested jar URLs carry more than one "!/" separator; the code counts them and rewrites
        // only when there are two or more.
        if (url != null && url.toString().trim().startsWith("jar:") ) {
        	try {

        		String regex = "!/";
        		String resourcePath = url.toString().trim();
        		Pattern pattern = Pattern.compile( regex );
        		Matcher matcher = pattern.matcher(resourcePath);

        		while(matcher.find()){
        			count++;
        		}

        		// nested jar URLs: escape every separator except the last one
        		if(count > 1 ){

        			int index = resourcePath.lastIndexOf(regex);
        			if(index != -1){
        				// Example: "jar:file:/a.jar!/b.jar!/r.txt" becomes
        				// "jar:file:/a.jar%21/b.jar!/r.txt", escaping every separator except the
        				// last.
        				String urlChanged = new StringBuilder()
        				.append(resourcePath.substring(0,index).replaceAll(regex, "%21/"))
        				.append(resourcePath.substring(index, resourcePath.length()))
        				.toString();
        				url = new URL(urlChanged);
        			}

        		}

        	}catch(Exception ex){}
        }

        try {
            // Returns null when the resource is not found or cannot be opened; a failed rewrite
            // above still leaves the original URL to open.
            inputStream = url != null ? url.openStream()
                                      : null;
        } catch (IOException e) {
        }

        return inputStream;

    }

    /**
     * whether the input string value is a source path
     *
     * @param path
     * @return true if the first path element is a $...$ variable
     */
    public static boolean isSourcePath(String path) {
		boolean sourcePath = false;
		if(path!=null && !path.isEmpty()){
			try{
				// Leading slashes and backslashes are skipped, so "/$DIR$/a.png" and "$DIR$\a.png"
				// both count; a lone "$" token also counts.
				StringTokenizer st = new StringTokenizer(path.trim(), "\\/");
				if (st.hasMoreTokens()){
					String token = st.nextToken();
					if(token!=null && token.startsWith("$") && token.endsWith("$"))
						sourcePath = true;
				}
			}catch(Exception e){
				sourcePath = false;
			}
		}
		return sourcePath;
	}

	public static byte[] addZip64Header(byte[] extraField){
		// When the build-time marker expands to "true", the array is returned untouched and no
		// prefix is added.
		if(BuildTimeVariableManager.getInstance() != null && BuildTimeVariableManager.getInstance().substitute(InstallerUtil.extraFieldValidationMarker).trim().equalsIgnoreCase("true")) return extraField;

		if (extraField == null || isZip64HeaderPresent(extraField)) return extraField;
		int len = extraField.length;
		byte[] localExtraField = null;
		// Prepends 4 bytes: a 2-byte id and the 2-byte length of the original data. Example: 6
		// bytes in gives 10 out, with bytes 2 and 3 set to 6 and 0.
		localExtraField = new byte[extraField.length + 4];
		System.arraycopy(extraField, 0, localExtraField, 4, extraField.length);
		extraField = localExtraField;

		setHBytes(extraField, 0, 3245);
		setHBytes(extraField, 2, len);
		return extraField;
	}
	public static boolean isZip64HeaderPresent(byte[] extra) {
		if (extra == null) return false;
		if (extra.length < 1) return false;
		// Only the first byte is tested, so any array that happens to start with this byte counts
		// as already prefixed and is never changed by addZip64Header.
		if (extra[0] != -83) return false;
		return true;
	}
	private static void setHBytes(byte[] b, int index, int value) {
		// Writes the value low byte first; bits above 16 are dropped.
		b[index + 0] = (byte)value;
		b[index + 1] = (byte)(value >> 8);
	}
	public static byte[] getExtraField(byte[] extraField){
		if(extraField != null && isZip64HeaderPresent(extraField)){
			try {
				// Removes the 4-byte prefix but keeps the original length, so a 10-byte input
				// returns 6 payload bytes followed by 4 zero bytes; inputs shorter than 4 bytes
				// make arraycopy throw and are returned unchanged.
				byte[] transform = new byte[extraField.length];
				System.arraycopy(extraField, 4, transform, 0, transform.length - 4);
				return transform;
			} catch(Exception e) {
				return extraField;
			}
		}	
		return extraField;
	}
	
	public static File findFile(String path, String fileName){
		try {
			File file = new File(path);

			// A folder whose name matches is not returned; the search always descends into it
			// instead.
			if(file.isFile() && fileName.equalsIgnoreCase(file.getName())){
				return file;
			}else if(file.isDirectory()){
				String[] list = file.list();
				for(String name : list){
					// Depth-first in the order file.list returns names, returning the first match;
					// any exception ends the search with null.
					File f = findFile(path+File.separator+name, fileName);
					if(null != f){
						return f;
					}
				}
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	public static boolean isClassPresent(String clsName)
    {
    	try 
    	{
    		// Class.forName also initializes the class; only ClassNotFoundException becomes false,
    		// so other errors reach the caller.
    		Class.forName(clsName);
		}
    	catch (ClassNotFoundException e) 
    	{
			return false;
		}
    	
		return true;
    }
	
	public static boolean isCmdArgsContainsDVariable(String[] cmdLineArgs){
		boolean found = false;
		if(null != cmdLineArgs)
			for (String arg : cmdLineArgs) {
				// Each argument is trimmed before the test, so " -Dkey=value" counts; a null array
				// gives false.
				if(arg.trim().startsWith("-D")){
					found = true;
					break;
				}
			}
		return found;
	}
}

package com.zerog.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import unnamed.ArchiveFile;
import unnamed.DebugOptions;
import unnamed.NormalizedFile;

public class ZGUtil
{
        public static final String PATH_SEPARATOR = System.getProperty("path.separator");
            public static final String USER_HOME = System.getProperty("user.home");
        public static final String JAVA_VERSION = System.getProperty("java.version");

    public static String CLASS_PATH;
    private static final String[] CLASS_PATH_DIRECTORY_PATHS;
    public static Hashtable directories = new Hashtable(20, 0.8F);
    public static int ARCHITECTURE;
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

    public static int VENDOR;
                public static boolean SUN;
                public static boolean MS;
    public static int VM;
    public static boolean JDK;
                public static boolean JRE;
        public static boolean MRJ_20;
    public static boolean JAVA_2;
        public static boolean JAVA_2_PLUS;
                public static boolean JAVA_1;
    public static boolean hack116win32 = false;
    public static Boolean runningJDK = null;

    public static byte[] ZGUTIL_BUFFER = new byte[0x20000]; //128K
        public static boolean runtimeExecHasBeenTested = false;
        public static boolean EXEC_NULL_INHERITS_ENV = true;
            public static String strDateConsole = "null";

        private static boolean runningProjAutoAPI = false;
        public static boolean isTempBuildFileGettingCreated = false;

        private static int SYSTEM_CURRENT_DPI = 96;
        private static int SYSTEM_DPI_SCALE = 100;

    public static final String ENCODING;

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
            pfInt = 23;
            wxp=true; //Windows XP
        }
        else if(osNameLowerCase.indexOf("windows")>-1 && osNameLowerCase.indexOf("2000")>-1)
        {
            pfInt = 17;
            w2k=true; //Windows 2000
        }
        else if(osNameLowerCase.indexOf("windows")>-1 && osNameLowerCase.indexOf("2003")>-1)
        {
            pfInt = 24;
            w2k3=true; //Windows 2003
        }
        else if(osNameLowerCase.indexOf("windows")>-1 && osVersionLowerCase.charAt(0)=='6' && osVersionLowerCase.indexOf("6.0")>-1) 
        {
        	pfInt = 26;
        	wvs=true; //Windows Vista
        }
        else if(osNameLowerCase.indexOf("windows 7")>-1)
        {
        	pfInt = 28;
        	w7=true; //Windows7
        }
        else if(osNameLowerCase.indexOf("windows")>-1 && osVersionLowerCase.charAt(0)=='6' && osVersionLowerCase.indexOf("6.1")>-1)
        {
        	pfInt = 28;
        	w7=true; //Windows7
        }
        else if(osNameLowerCase.indexOf("windows")>-1 && osNameLowerCase.indexOf("2016")>-1)
        {
        	pfInt = 32;
        	w2016=true; //Windows 2016
        } else if(osNameLowerCase.indexOf("windows")>-1 && osNameLowerCase.indexOf("2019")>-1) {
            pfInt = 33;
            w2019 = true; //Windows 2019
        } else if(osNameLowerCase.indexOf("windows")>-1 && osNameLowerCase.indexOf("2022")>-1) {
            pfInt = 34;
            w2022 = true; //Windows 2022
        }else if(osNameLowerCase.indexOf("windows")>-1 && osNameLowerCase.indexOf("2025")>-1) {
            pfInt = 36;
            w2025 = true; //Windows 2025
        }
        else if(osNameLowerCase.indexOf("windows 10")>-1)
        {
        	pfInt = 31;
        	w10=true; //Windows 10
        }
        else if(osNameLowerCase.indexOf("windows 11")>-1){
        	pfInt = 35;
        	w11=true; //Windows 11
        }
        else if(osNameLowerCase.indexOf("windows")>-1 && osVersionLowerCase.charAt(0)=='6' && osVersionLowerCase.indexOf("6.2")>-1)
        {
        	pfInt = 29;
        	w8=true; //Windows8
        }
        else if(osNameLowerCase.indexOf("windows")>-1 && osVersionLowerCase.charAt(0)=='6' && osVersionLowerCase.indexOf("6.3")>-1)
        {
        	pfInt = 30;
        	w8_1=true; //Windows8.1
        }
        else if(osNameLowerCase.indexOf("windows nt")>-1)
        {
            pfInt = 2;
            wn=true;
        }
        else if(osNameLowerCase.equals("macos") || (osNameLowerCase.equals("mac os") && osVersionLowerCase.charAt(0)<='9' && osVersionLowerCase.charAt(0)>='7'))
        {
            pfInt = 3;
            mo=true;
        }
        else if(osNameLowerCase.equals("mac os x"))
        {
            pfInt = 20;
            mox=true;
            unixmacosx=true;
        }        
        else if(osNameLowerCase.indexOf("solaris") >= 0)
        {
            pfInt = 4;
		sol = true;
		ss = true;
        }
        else if(osNameLowerCase.indexOf("sun") >= 0)
        {
		if(osVersionLowerCase.charAt(0) == '4')
                {
                    pfInt = 8;
                    us = true;
                }
		else
                {
                    pfInt = 4;
                    sol = true;
                    ss = true;
                }
        }
        else if(osNameLowerCase.indexOf("hp") >= 0)
        {
            pfInt = 9;
            uh = true;
        }
        else if(osNameLowerCase.indexOf("freebsd") >= 0)
        {
            pfInt = 21;
            fBSD = true;
        }       
        else if(osNameLowerCase.indexOf("os/400") >= 0)
        {
            pfInt = 25;
            uos400 = true;
        }
        else if(osNameLowerCase.indexOf("z/os") >= 0)
        {
        pfInt = 26;
        uzos = true;
    }
        else if(osNameLowerCase.indexOf("linux") >= 0)
        {
            pfInt = 10;
            ul = true;
        }
        else if(osNameLowerCase.indexOf("aix") >= 0)
        {
            pfInt = 11;
            ua = true;
        }
        else if(osNameLowerCase.indexOf("irix") >= 0)
        {
            pfInt = 12;
            ui = true;
        }
        else if((osNameLowerCase.indexOf("dg") >= 0)
              || (osNameLowerCase.indexOf("osf") > -1))
        {
            pfInt = 13;
            ud = true;
        }
        else if(osNameLowerCase.indexOf("compaq") > -1 && osNameLowerCase.indexOf("unix") > -1)
        {
            pfInt = 18;
            uc = true;
        }
        else if(osNameLowerCase.indexOf("rhapsody") > -1)
        {
            pfInt = 19;
            ur = true;
        }
        else if(osNameLowerCase.equals("os/2"))
        {
            pfInt = 5;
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
            pggInt = 6;
            wi32 = true;
        }
        else if(ss || us || ul || ua || ui || uc || ud || uh || fBSD || ur || unixmacosx
                || uos400 || uzos || unw)
        {
            // Unix group
            pggInt = 7;
            un = true;
        }
        else if (mo)
        {
          pggInt = 14;
        }
        else if(nw)
        {
            un = false;
            pggInt = 15;
        }
        else
        {
            // Unknown platforms are treated as Unix
            un = true;
            pggInt = 7;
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
            VENDOR = 1;
            SUN = true;
            MS = false;
        }
        else if(vendorLowerCase.indexOf("microsoft") != -1)
        {
            VENDOR = 2;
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
                ARCHITECTURE = 1;
            } else if (osArchitectureString.equals("alpha")) {
                ARCHITECTURE = 3;
            } else if (osArchitectureString.equalsIgnoreCase("powerpc") || osArchitectureString.equalsIgnoreCase("ppc")) {
                ARCHITECTURE = 2;
            } else if (osArchitectureString.equalsIgnoreCase("ppc64")) {
                ARCHITECTURE = 12;
            } else if (osArchitectureString.toLowerCase().contains("sparc")) {
                ARCHITECTURE = 6;
            } else if (osArchitectureString.equalsIgnoreCase("mips")) {
                ARCHITECTURE = 4;
            } else if (osArchitectureString.equalsIgnoreCase("pa-risc")) {
                ARCHITECTURE = 7;
            } else if (osArchitectureString.equalsIgnoreCase("power")) {
                ARCHITECTURE = 8;
            } else if (osArchitectureString.equalsIgnoreCase("ia64")) {
                ARCHITECTURE = 9;
            } else if (osArchitectureString.equalsIgnoreCase("x86_64")) {
                ARCHITECTURE = 10;
            } else if (osArchitectureString.equalsIgnoreCase("amd64")) {
                ARCHITECTURE = 10;
            } else if (osArchitectureString.equalsIgnoreCase("x64")) {
                ARCHITECTURE = 10;
            } else if (osArchitectureString.toLowerCase().startsWith("s390")) {
                ARCHITECTURE = 11;
            } else {
                ARCHITECTURE = 0;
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

// **************************************************************************
// ************************** Static Initializers ***************************
// **************************************************************************

    private static final boolean runningAuthenticated;
    private static boolean runsAuthenticator;
    public static boolean debug;
    static {
        debug = DebugOptions.isDebugEnabled();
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
                    NormalizedFile.getNormalizedPath(currentClassPathElementFile));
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
                        directory = new NormalizedFile(System.getProperty("user.dir"));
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

        // Abstracted JAR strategy
        private static ArchiveFile installerZipFile = null;
        private static String installerZipFilePath = null;
        public static boolean RUNNING_PURE = false;
        public static boolean RUNNING_I5 = false;
	public static final Class[] parameters = new Class[] { URL.class };

        public static boolean shouldThisEvaluateRulesBeforeHand = false;

        private static String dotAppPath = null;
        private static String macOSXStartupVolumeName = null;
        
        public static char[] hexDigit = new char[] {'0', '1', '2', '3', '4', '5', '6', '7',
        	'8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        
        private static String fileDialogStartingDir  = null;
        private static File resourceDirectory = null;
        
        private static ArrayList registrationDebugMessages = new ArrayList();
        private static boolean shouldLogRegistrationMessages = true;
        private static boolean registrationStarted = false;
        private static boolean dumpRegistrationLogsEnabled = true;
        
        private static String etcRedhatReleaseContents = null;
        private static String etcSuSEReleaseContents = null;
        private static Boolean redhatFlag = null;
        private static Boolean suseFlag = null;
        private static String redhatVersion = null;
        private static String suseVersion = null;
        
        private static final String[] signatureFileEndTags = new String[]
        {
            ".SF", ".sf", ".DSA", ".dsa", ".RSA",
            ".rsa", ".PGP", ".pgp"
        };

        private static final String[] signatureFileStartTags = new String[]
        {
            "SIG-"
        };

        private static boolean isOwnedBySameUserAs(File file, String referencePath) {
            try {
                return Files.getOwner(file.toPath(), LinkOption.NOFOLLOW_LINKS)
                        .equals(Files.getOwner(new File(referencePath).toPath()));
            } catch (Exception e) {
                return false;
            }
        }

}

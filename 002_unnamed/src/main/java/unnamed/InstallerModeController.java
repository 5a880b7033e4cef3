package unnamed;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.LifeCycleManager;
import com.zerog.ia.installer.RunTimeUpgradeManager;
import com.zerog.ia.installer.util.IACommandLineParserNew;
import com.zerog.ia.installer.util.ReplayVariableManager;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGSys;
import com.zerog.util.ZGUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;

public class InstallerModeController implements InstallerModeConstants {

	private static ModeProperties modeProperties  = new ModeProperties();
	// 0 = undefined, 2 = GUI, 3 = console, 4 = silent
	private static int uiMode = 0;
	private static boolean uiModeFromArgs = false;
	private static boolean unattended;
	private static boolean rollbackMode = false;
	private static String[] commandLineArgs  = null;
	private static boolean rollbackUiChanged  = false;
	private static boolean rollbackConsoleUsed  = false;
	private static boolean forceFlag = false;
     
    private static String mainSetting = "";
    
	private static boolean defaultPropertiesFound = false;
	private static boolean noReplay = false;
	private static boolean reservedFlag = false;
	private static boolean lockedFlag = false;
	private static boolean extraOptionFlag = false;
	private static short rollbackState = -1;

	private static boolean silentInstall = false;
	private static boolean seaInfoLoaded = false; 
	private static String seaBaseName; 
	private static String extractorDirectory; 

	private static boolean maintFlag = false; 

	private static boolean maintenanceMode = false;
	// 1 add, 2 remove, 3 repair, 4 uninstall; -1 none
	private static short maintenanceOption = -1;
	private static boolean maintOptionApplied = false;
	private static boolean rollingBack = false;
	private static boolean uninstallerLoaded = false;
	private static boolean instanceSelected = false;

	public static boolean isForceFlag() 
    {
		return InstallerModeController.forceFlag;
	}
	
	public static void setForceFlag(boolean forceFlag) {
		InstallerModeController.forceFlag = forceFlag;
	}
	
	public static short getRollbackState() {
		return rollbackState;
	}
	public static void setRollbackState(short rollbackState) {
		InstallerModeController.rollbackState = rollbackState;
	}

	public static boolean isSilentInstall() {
		return silentInstall;
	}
	public static void setSilentInstall(boolean silentInstall) {
		InstallerModeController.silentInstall = silentInstall;
	}

	public static String getMainSetting() 
	{
		return mainSetting;
	}
	
    public static void setMainSetting(String mainSetting) 
    {
		InstallerModeController.mainSetting = mainSetting;
	}
    
	/**
	 * Callers already holding the old map from getModeProperties keep seeing it, not the new one.
	 */
	static public void resetModeProperties() {
		modeProperties = new ModeProperties();  
	}


	/**
	 * Parses installer arguments into replay, locale, help, properties-file and UI-mode settings.
	 * Returns "" except when -r names a path that cannot be written, which is then returned. A
	 * help request or an -f that resolves to nothing prints usage and exits.
	 */
	static public String processCommandLineOptions(String[] args, boolean doMaintMode) {
		String logID = new String("InstallerModeController::processIACommandLineOptions()");
		String mode = null;
		String result = "";
		IACommandLineParserNew parser = null;
		File propsFile = null;
		setDefaultPropertiesFound(false);
		setNoReplay(false);

		try {
			String pFileSpecified = null;
			if (args.length > 0)  {
				InstallerModeController.commandLineArgs = args; 
				boolean isHelpArg = false;

				StringBuffer buf = new StringBuffer();
				for (int i = 0; i < args.length; i++)
				{
					buf.append(args[i]);
					if ("-help".equalsIgnoreCase(args[i]) || "/help".equalsIgnoreCase(args[i]))
					{
						isHelpArg = true;
					}
				}

				parser = IACommandLineParserNew.getInstance();
				parser.setPrintErrorOnUnrecogonizedOption(true);
				try
				{
					parser.parseArguements(args);
				}
				catch (CommandLineParseException e)
				{
					isHelpArg = true;
				}

				result = parser.getArgument("r");
				String seaFileName = null;

				try {
					// True when getRunningPure() returns true, or on macOS. Then the working
					// directory is the response-file base; otherwise it is the parent of the path
					// on the first line of the sea_loc file.
					if (!ZGUtil.getRunningPure()==false || ZGUtil.MACOSX) {
						seaFileName= new File(System.getProperty("user.dir")).getAbsolutePath();
					} else {
						BufferedReader seaLocReader = new BufferedReader(new InputStreamReader(new FileInputStream(SeaLocator.getSeaLocFile()),"UTF-8"));
						String readLocate;
						try {
							readLocate = seaLocReader.readLine();
						} finally {
							seaLocReader.close();
						}
						seaFileName = new File(readLocate).getParent();
					}
				} catch (IOException ioex) {
					// seaFileName stays null here. Logging is skipped in silent mode, which still
					// reflects any earlier setting because the mode from these arguments is
					// applied only at the end.
					if (InstallerModeController.getUiMode() != 4) {
						FlexeraLog.logDebug("Installer: No 'sea_loc' in working directory, could not define $EXTRACTOR_EXECUTABLE$");
					}
				}

				if (result != null) {
					ReplayVariableManager.getInstance().setEnabled(true);
					String currentDir = System.getProperty("user.dir");
					// A usable path is consumed and result becomes "". An empty or unwritable
					// value stays in result and is returned to the caller.
					if (!result.equals("") && isWritablePath(result)) {
						File rPath = new File(result);
						// A target inside the working directory is redirected next to the
						// installer. "-r out.properties" becomes <seaFileName>/out.properties,
						// while a value containing a separator becomes installer.properties there.
						if (rPath.getAbsolutePath().startsWith(currentDir) && 
								!ZGUtil.MACOSX) {
							if (result.indexOf(File.separator)==-1) {
								ReplayVariableManager.getInstance().setOutputFile (seaFileName +File.separator+rPath.getName());
							} else {
								ReplayVariableManager.getInstance().setOutputFile (seaFileName +File.separator+"installer.properties");
							} 
						} else {
							ReplayVariableManager.getInstance().setOutputFile(result);
						}
						result = "";
					} 
				} else {
					// Without a value the parser yields null, yet a bare "-r" still turns on
					// replay to installer.properties beside the installer.
					setNoReplay(true);
					for (int i = 0; i < args.length; i++) {
						if (args[i].equals("-r")) {
							ReplayVariableManager.getInstance().setEnabled(true);
							ReplayVariableManager.getInstance().setOutputFile (seaFileName +File.separator+"installer.properties");
						}
					}
					result = "";
				}

				String localeAbbrev  = parser.getArgument("l");
				String country = "";
				String language = "";
				if (localeAbbrev != null)
				{
					System.out.println("locale being set to: " + localeAbbrev);
					InstallerModeController.getModeProperties().put("locale", localeAbbrev);
					// A leading underscore (index 0) does not split, so the whole value becomes
					// the language. Example: "fr_ca" gives language "fr" and country "CA".
					if ( localeAbbrev.indexOf("_") > 0) {
						country = localeAbbrev.substring(localeAbbrev.indexOf("_")+1);
						language = localeAbbrev.substring(0, localeAbbrev.indexOf("_"));
					}else {
						language = localeAbbrev;
					}
					Locale aLocale = new Locale(language, country.toUpperCase());

					Object desiredLocale = IAResourceBundle.setDesiredResourceBundle(aLocale).getInstallerLocale().getLocale();
					// When the bundle resolves to another locale, the nearest supported one is
					// made current and recorded in place of the requested value.
					if (!aLocale.equals(desiredLocale))
					{
						ZGSys.out.println("The desired locale is not supported by this installer.");
						InstallerLocale.setCurrentLocale(InstallerLocale.findSupportedLocale(aLocale));
						InstallerModeController.getModeProperties().put("locale", InstallerLocale.getCurrentLocale().getLocale().toString());
					}
				}

				if(parser.getArgument("tempdir") != null) {
					// -tempdir is honoured here only on macOS.
					if(ZGUtil.MACOSX) {
						System.setProperty("java.io.tmpdir", parser.getArgument("tempdir"));
					}
				}
				String helpStr = parser.getArgument("?");
				if (helpStr != null) {
					isHelpArg = true;
				}
				// Usage is printed unless no help was requested or the arguments join to exactly
				// "-r". A parse failure counts as a help request, so a bare "-r" has to be let
				// through here.
				if ((buf.toString().equals("-r")) || (!isHelpArg)) {
				} else {
					InstallerModeController.printUsage(false, doMaintMode);
					// Exit code 1001 marks a usage stop; the sleep and loop keep this thread from
					// returning into the install.
					System.exit(1001);
					try {
						Thread.sleep(1000);
					}catch (Throwable t) {}
					while (true) {} 
				}

				pFileSpecified = parser.getArgument("f");
				FlexeraLog.debugOut("propertiesFileName = " + pFileSpecified);
				
				String unattendedPar = parser.getArgument("u");
                InstallerModeController.setUnattended(unattendedPar != null);

				String debugFlag = parser.getArgument("d");
                if (debugFlag != null) 
                {
                    System.getProperties().put("lax.debug.all", "true");
                }
			} 

            if (!isUnattended()) {
                //if unattended was not explicitly specified, then determine
                //if we are running in unattended mode by the presence/absence
                //of the InstallProgressAction. If that action is
                //not there, then we are in unattended mode.
                if ((Action.isFound("InstallProgressAction")) == false) {
                    setUnattended(true);
                }
            }
            
            // Get main setting file location first
			propsFile = null;
			// The -f path is tried as given, then relative to the extractor directory. A missing
			// file or a directory counts as not found.
			if (pFileSpecified != null) {
				propsFile = new File(pFileSpecified);
				if ( (propsFile == null) || (!propsFile.exists()) || (propsFile.isDirectory()) )	{
					pFileSpecified = InstallerModeController.getExtractorDirectory() + File.separator + pFileSpecified;
					propsFile = new File(pFileSpecified);
					if ( (propsFile == null) || (!propsFile.exists()) || (propsFile.isDirectory()) )	{
						propsFile = null;
					}
				}
			} 
            
            if (propsFile == null)	{
				// Set whenever the default lookup runs, even if neither default file turns up.
				setDefaultPropertiesFound(true);
				String pathToUse = InstallerModeController.getExtractorDirectory() + File.separator;				
				String currentDir;
				
				// Look for installer.properties if present
				String defaultPropsFile = "";
				
				// when started from the CD launcher, skip the lookup for authenticated installers
				Boolean cdLauncher = true;
				if(System.getProperty("com.flexera.cd.launcher") != null && System.getProperty("com.flexera.cd.launcher").equals("true")) {
					cdLauncher = false;
				}

				// authenticated installers on OSX keep the properties file three directories further up
				if(ZGUtil.isThisAuthenticatedInstallersOnOSX() && cdLauncher) {
					String authenticatedPropsUrl = new File(pathToUse).getParentFile().getParentFile().getParentFile().getPath() + File.separator;
					FlexeraLog.debugOut("Default properties location[Authenticated]  = " + authenticatedPropsUrl);
					currentDir = authenticatedPropsUrl;
					defaultPropsFile = currentDir + "installer.properties";
					propsFile = new File(defaultPropsFile);
				} else {
					FlexeraLog.debugOut("Default properties location = " + pathToUse);
					currentDir = pathToUse;
					defaultPropsFile = currentDir + "installer.properties";
					propsFile = new File(defaultPropsFile);
				}
				
				if ( (propsFile == null) || (!propsFile.exists()) || (propsFile.isDirectory()) )
				{
					// Second default name, e.g. "setup.properties" for an installer whose sea_loc
					// entry is setup.bin.
					defaultPropsFile = currentDir + getInstallerBaseName() + ".properties";
					propsFile = new File(defaultPropsFile);
					if ( (propsFile == null) || (!propsFile.exists()) || (propsFile.isDirectory()) )	{
						propsFile = null;
					} 
				} 
			}
            
			if (propsFile != null) {
				setMainSetting(propsFile.getAbsolutePath());
				// A properties file fixes the mode, except that -i still overrides it below. -m is
				// only consulted when no file was found.
				mode = readUiModeFromProperties(propsFile);
				if (parser != null){
					String str = parser.getArgument("i");
					if (str != null){
						mode = null;
					} 
				} 
			} else {
				if (parser != null)	{
					String str = parser.getArgument("m");
					if (str != null)	{
						mode = parser.getArgument("m");
					}
				} 
			} 

			if (propsFile == null)	{
				boolean found = false;
				for (int i = 0; i < args.length; i++) {
					if (args[i].equals("-f")) {
						found = true;
					}
				}
				// Only an explicit -f that resolved to nothing is an error; without -f the run
				// continues on defaults.
				if (found) {
					ZGSys.consoleOut.println("Error! - Valid properties/response file not specified in command line and not found in default directory");
					throw new IllegalArgumentException();
				}
			} 

			if (parser != null) {
                String s = parser.getArgument("i");
				if (s != null) {
					mode = parser.getArgument("i");
				} 
				// Copied after the file was loaded, so command-line properties replace file values
				// with the same key.
				copyProperties(parser.getProperties(), InstallerModeController.getModeProperties());
			} 
		} catch (IllegalArgumentException iae) {
			InstallerModeController.printUsage(true, true);
			System.exit(1001);
			try {
				Thread.sleep(1000);
			}catch (Throwable t) {}
			while (true) {} 
		} 
		// Runs even with no arguments, so the platform default mode is applied.
		setUiModeFromCommandLine(mode);
		return result;
	} 


	static public void printUsage(boolean errors, boolean isUninstaller) {
		String localizedAppName = getInstallerBaseName();
		if(localizedAppName == null)
		{
			localizedAppName = System.getProperty("lax.application.name");
		}
		if (localizedAppName == null ) {
		    localizedAppName = "<NameOfInstaller>";
		}
		
		if(errors)
		{
			ZGSys.consoleOut.println("Command Line Arguments contain illegal values.");
			ZGSys.consoleOut.println();
		}
		
		ZGSys.consoleOut.println("Usage: " + localizedAppName + " [-f <path_to_installer_properties_file>" +
				" | -options]");
		ZGSys.consoleOut.println("            (to execute the installer)");
		ZGSys.consoleOut.println();
        ZGSys.consoleOut.println("Where options include:");
		ZGSys.consoleOut.println("    -? \t    Show this help text");
		ZGSys.consoleOut.println("    -h \t    Show this help text");
		ZGSys.consoleOut.println("    -help   Show this help text");
		ZGSys.consoleOut.println("    --help  Show this help text");
		ZGSys.consoleOut.println("    -i [gui | console | silent]");
		ZGSys.consoleOut.println("            Specify the user interface mode for the installer");
		ZGSys.consoleOut.println("    -tempdir <path>");
		ZGSys.consoleOut.println("            Specify the path for Temp Directory for the installer");
		ZGSys.consoleOut.println("    -D<name>=<value>");
		ZGSys.consoleOut.println("            Specify installer properties");
		ZGSys.consoleOut.println("    -r <path_to_generate_response_file>");
		ZGSys.consoleOut.println("            Generates response file.");
		ZGSys.consoleOut.println("JVM heap size options are only applicable to Installers");
		ZGSys.consoleOut.println("    -jvmxms <size>");
		ZGSys.consoleOut.println("            Specify JVM initial heap size.");
		ZGSys.consoleOut.println("    -jvmxmx <size>");
		ZGSys.consoleOut.println("            Specify JVM maximum heap size.");
        
		if (isUninstaller)
		{
			ZGSys.consoleOut.println("The options field may also include the following in case of uninstaller");
			ZGSys.consoleOut.println("if it is enabled for Maintenance Mode");
			ZGSys.consoleOut.println("    -add <feature_name_1> [<feature_name_2 ...]");
			ZGSys.consoleOut.println("            Add Specified Features");
			ZGSys.consoleOut.println("    -remove <feature_name_1> [<feature_name_2 ...]");
			ZGSys.consoleOut.println("            Remove Specified Features");
			ZGSys.consoleOut.println("    -repair");
			ZGSys.consoleOut.println("            Repair Installation");
			ZGSys.consoleOut.println("    -uninstall");
			ZGSys.consoleOut.println("            Uninstall");
			ZGSys.consoleOut.println();
		}
		
		ZGSys.consoleOut.println("Notes:");
		ZGSys.consoleOut.println("    1. The path to the installer properties file may be either absolute,");
		ZGSys.consoleOut.println("       or relative to the directory in which the installer resides.");
		ZGSys.consoleOut.println("    2. If an installer properties file is specified and exists, all other");
		ZGSys.consoleOut.println("       command line options will be ignored.");
		ZGSys.consoleOut.println("    3. If a properties file named either 'installer.properties' or ");
		ZGSys.consoleOut.println("       <NameOfInstaller>.properties resides in the same directory as the");
		ZGSys.consoleOut.println("       installer, it will automatically be used, overriding all other command");
		ZGSys.consoleOut.println("       line options, unless the '-f' option is used to point to another valid");
		ZGSys.consoleOut.println("       properties file.");
		ZGSys.consoleOut.println("    4. If an installer properties file is specified but does not exist, the");
		ZGSys.consoleOut.println("       default properties file, if present, will be used.  Otherwise, any");
		ZGSys.consoleOut.println("       supplied command line options will be used, or if no additional");
		ZGSys.consoleOut.println("       options were specified, the installer will be run using the default");
		ZGSys.consoleOut.println("       settings.");
		
		return;
	} 


	/**
	 * Returns "" when the file is null or cannot be read, and null when it has neither key. Both
	 * keys are removed so the mode does not travel on as an ordinary property.
	 */
	static private String readUiModeFromProperties(File aFile) {
		String uiModeProp = "";
		if (aFile != null) {
			try {
				FlexeraLog.debugOut("Installer PropertiesFile = " + aFile.getAbsolutePath());
                modeProperties.loadProperties(new InputStreamReader(new FileInputStream(aFile),"UTF-8"),true);
				uiModeProp = getModeProperties().getProperty("ia.installer.interface");
				if (uiModeProp == null) {
					uiModeProp = getModeProperties().getProperty("INSTALLER_UI");
				}
				getModeProperties().remove("ia.installer.interface");
				getModeProperties().remove("INSTALLER_UI");
			} catch (FileNotFoundException e) {
				FlexeraLog.errorOut("The installer properties file was not found.  Using installer defaults.");
			} catch (IOException e) {
				FlexeraLog.errorOut("Error loading the installer properties file.  Using installer defaults.");
			}
		}
		return uiModeProp;
	}

	private static void setUiModeFromArgs(boolean uiModeFromArgs) {
		InstallerModeController.uiModeFromArgs = uiModeFromArgs;
	}


	static private void setUiModeFromCommandLine(String mode) {
		String logID = new String("InstallerModeController::setInstallerUIModeFromCommandLineArgumens()");
		if (mode == null)	{
			logTrace(logID,"mode=<null>");
		} else {
			logTrace(logID,"mode="+mode);
		}
		// An explicit mode sets uiModeFromArgs, which turns setUiModeIfUnset into a no-op from
		// then on.
		if ( (mode == null) || (mode.equals("")) ) {
			setUiModeFromArgs(false);
			mode = "";
            // macOS falls back to the Unix default and then to GUI. On Unix and Windows an unset
            // default leaves uiMode unchanged.
            if (ZGUtil.MACOSX) {
				mode = System.getProperty("lax.installer.macosx.ui.default");
				if (mode == null) {
					mode = System.getProperty("lax.installer.unix.ui.default","GUI");
				}
				FlexeraLog.debugOut ("MacOSX Default UIMode is: " + mode);
			} else if (ZGUtil.UNIX) {
				mode = System.getProperty("lax.installer.unix.ui.default","");
				FlexeraLog.debugOut ("Unix Default UIMode is: " + mode);
			} else if (ZGUtil.WIN32) {
				mode = System.getProperty("lax.installer.windows.ui.default","");
				FlexeraLog.debugOut ("Windows Default UIMode is: " + mode);
			}
		} else {
			setUiModeFromArgs(true);
		}
		if (mode != null && !mode.trim().equals("")) {
			setUiMode(mode);
		}
	} 


	/**
	 * Matching ignores case and surrounding spaces. Entry 2 of UI_MODE_NAMES maps to GUI, 3 to
	 * console and 4 to silent; entry 1 is reported as unsupported AWT and run as GUI. Unknown
	 * names reset uiMode to 0.
	 */
	public static void setUiMode(String mode) {
		String modeName = mode.trim().toUpperCase(IAResourceBundle.getDefaultLocale());
		if (modeName.equals("GUI") || modeName.equals(UI_MODE_NAMES[2])) {
			uiMode = resolveGuiOrConsoleMode();
		} else if (modeName.equals(UI_MODE_NAMES[1])) {
			FlexeraLog.errorOut("AWT UI mode not supported.  Installer will run in SWING mode.");
			uiMode = resolveGuiOrConsoleMode();
		} else if (modeName.equals("TEXT") || modeName.equals(UI_MODE_NAMES[3])) {
			uiMode = 3;
		} else if (modeName.equals(UI_MODE_NAMES[4])) {
			uiMode = 4;
		} else {
			ZGSys.consoleOut.println();
			ZGSys.consoleOut.println("'" + modeName + "' is not a valid user interface mode.");
			ZGSys.consoleOut.println();
			uiMode = 0;
		}
	}


	public static void setUiModeIfUnset(String mode) {
		if (!uiModeFromArgs) {
			setUiMode(mode);
		}
	}


	public static int getGuiUiMode() {
		return 2;
	}


	/**
	 * A GUI request falls back to console (3) when the platform has no GUI support.
	 */
	private static int resolveGuiOrConsoleMode() {
		int result = 0;
		if (LifeCycleManager.platformSupportsGUI) {
			result = 2;
		} else {
			ZGSys.consoleOut.println();
			ZGSys.consoleOut.println("Graphical installers are not supported by the VM. The console mode should be used instead...");
			ZGSys.consoleOut.println();
			result = 3;
		}
		return result;
	}


	/**
	 * Reads only the first line of sea_loc. "/opt/app/setup.bin" gives directory "/opt/app" and
	 * base name "setup"; a name without a dot is kept whole. seaInfoLoaded is set even on failure,
	 * so a missing file is not retried and both values stay null.
	 */
	private static void loadSeaFileName() {
		if (!seaInfoLoaded) {
			try {
				BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(SeaLocator.getSeaLocFile()),"UTF-8"));
				String tempName;
				try {
					tempName = br.readLine();
				} finally {
					br.close();
				}
				File sampleFile= new File(tempName);
				extractorDirectory = sampleFile.getParent();
				seaBaseName = sampleFile.getName();
				int index = seaBaseName.lastIndexOf(".");
				if (index != -1) {
					seaBaseName = seaBaseName.substring(0, index);
					FlexeraLog.debugOut("seaFilename = " + seaBaseName);
				} 
			} catch (Exception ex) {
				FlexeraLog.debugOut("InstallerModeController: No lock file present.");
			}
		} 
		seaInfoLoaded = true;
	} 


	static private  String getInstallerBaseName() {
		if (seaBaseName == null) {
			loadSeaFileName();
		}
		return seaBaseName;
	} 


	static private  String getExtractorDirectory() {
		// Outside rollback mode the first call reads sea_loc and falls back to user.dir.
		if ( (extractorDirectory == null) && (!isRollbackMode()) ) {
			loadSeaFileName();
			if (extractorDirectory == null) {
				FlexeraLog.debugOut("Extractor Directory Not Found, using 'user.dir'");
				extractorDirectory = System.getProperty("user.dir");
			}
		} else if (isRollbackMode()) {
            extractorDirectory = LifeCycleManager.pathRollbackUninstaller;
		}
		return extractorDirectory;	
	}


	static public int getUiMode() {
		return uiMode;
	}


	static public String getLocaleProperty() {
		return InstallerModeController.getModeProperties().getProperty("locale");
	}


	static public boolean isShowTooltip() {
		String retVal = InstallerModeController.getModeProperties().getProperty("iashowtooltip"); 
		
        // True only for "true" in any case, ignoring surrounding whitespace.
        if (retVal != null && retVal.trim().toLowerCase().equalsIgnoreCase("true")) {
			return true;
		} else {
			return false;
		}
	}


	static public boolean isUnattended() {
		return unattended;
	} 


	static public void setUnattended(boolean unattended) {
		InstallerModeController.unattended = unattended;
	}


	public static boolean isLockedFlag() {
		return lockedFlag;
	}


	public static void setLockedFlag(boolean lockedFlag) {
		InstallerModeController.lockedFlag = lockedFlag;
	}


	static public Properties getModeProperties() {
		return modeProperties;
	}


	/**
	 * Keys must be Strings. Values already in destination under the same key are replaced, and a
	 * null source copies nothing.
	 */
	static private void copyProperties(Properties source, Properties destination) {
		if (source != null) {
			Enumeration keys = source.keys();
			while (keys.hasMoreElements()) {
				String key = (String)keys.nextElement();
				destination.put(key, source.get(key));
			} 
		} 
	}


	// trace output is disabled
	static public void logTrace(String logID, String s) {
	}


    public static boolean isConsoleMode() 
    {
        if (getUiMode() == 4) 
        {
            return false;
        } 
        else if (getUiMode() == 3) 
        {
            return true;
        } 
        else  
        {
            return false;
        } 
    } 



    public static boolean isSilentMode() 
    {
        if (getUiMode() == 4) 
        {
            return true;
        } 
        else  
        {
            return false;
        } 
    } 

 
    /**
     * Undefined mode (0) counts as GUI, as does any value other than 3 and 4.
     */
    public static boolean isGuiMode() 
    {
        if (getUiMode() == 4 || getUiMode() == 3) 
        {
            return false;
        } 
        else  
        {
            return true;
        } 
    } 


    public static String[] getCommandLineArgs() 
    {
        return commandLineArgs;
    } 


    public static boolean isRollbackMode() 
    {
        return rollbackMode;
    } 


    /**
     * The previous mode is recorded before uiMode is forced to silent (4) whatever the argument:
     * rollbackUiChanged when it was GUI, rollbackConsoleUsed when it was already silent.
     */
    public static void setRollbackMode(boolean rollbackMode) 
    {
        if (isGuiMode()) 
        {
            rollbackUiChanged = true;
        } 
        if (getUiMode() == 4) 
        {
            rollbackConsoleUsed = true;
        } 
        InstallerModeController.rollbackMode = rollbackMode;
        uiMode = 4;
        InstallVariable ivr = null;
        if (rollbackMode) 
        {
            // IA_ROLLBACK is unlocked only long enough to write "true", then locked again. Leaving
            // rollback only locks it and keeps its value.
            ivr = (InstallVariable)VariableManager.getInstance().getVariable("IA_ROLLBACK");
            if(ivr != null) {
                ivr.setModifiable(true);
            }
            VariableManager.getInstance().setVariable("IA_ROLLBACK", "true");
            if(ivr != null) {
                ivr.setModifiable(false);
            }
        } 
        else  
        {
            ivr = (InstallVariable)VariableManager.getInstance().getVariable("IA_ROLLBACK");
            if(ivr != null) {
                ivr.setModifiable(false);
            }
        } 
    } 


    public static boolean isRollbackUiChanged() 
    {
        return rollbackUiChanged;
    } 


    public static boolean isRollbackConsoleUsed() 
    {
        return rollbackConsoleUsed;
    } 
    
    /**
     * Probes writability by creating the file and deleting it again on success; any IOException
     * yields false. A directory is probed through an installer.properties inside it.
     */
    public static boolean isWritablePath(String rPath) 
    {        
        
    	boolean result = false;
        String fileName = "";
        String sep = File.separator;
        String file = "";
        String absPath = rPath;
        
        //determine if this is a legit file or directory
        File local = new File(rPath);
        if(local.isDirectory())
        {
        	absPath = local.getAbsolutePath();
        	// Adds a separator only when missing: "/tmp/out" becomes
        	// "/tmp/out/installer.properties".
        	String lastChar = absPath.substring(absPath.length()-sep.length());
        	if(!lastChar.equals(sep))
        	{
        		absPath += sep;
        	}
        	file = "installer.properties";
        	absPath += file;
        }
        
        //test to see if file can be created in this directory
        FileOutputStream propOut;
        try
        {
        	propOut = new FileOutputStream(absPath);
        	//create the file
        	propOut.close();
        	result = true;
        }
        catch(IOException io)
        {
        	//signal that the file cannot be successfully generated
        	result = false;
        	return result;
        }
        finally
        {
        	//delete the file
        	local = new File (absPath);
        	if(local.exists() && result)
        	{
        		local.delete();
        	}
        }
        
        
    	return result;
    }

    /**
     * True only for a locked installation whose rollback state is 1 or 3.
     */
    public static boolean isMaintenanceStart() 
    {
        if (isLockedFlag()) 
        {
            if (getRollbackState() == 1) 
            {
                return true;
            } 
            else if (getRollbackState() == 3) 
            {
                return true;
            } 
            else  
            {
                return false;
            } 
        } 
        else  
        {
            return false;
        } 
    } 


    /**
     * Same test as isMaintenanceStart, but adding features or repair must also be enabled;
     * installer must not be null.
     */
    public static boolean canModifyInstallation(Installer installer) 
    {
        if (isLockedFlag()  && (installer.getMaintModeConfigs().isAddFeaturesEnabled() || installer.getMaintModeConfigs().isRepairInstallsEnabled()))  
        {
            if (getRollbackState() == 1) 
            {
                return true;
            } 
            else if (getRollbackState() == 3) 
            {
                return true;
            } 
            else  
            {
                return false;
            } 
        } 
        else  
        {
            return false;
        } 
    } 
    
    public static void setMaintFlag(boolean changesCancel) 
    {
        maintFlag = changesCancel;
    } 


    public static boolean isMaintFlag() 
    {
        return maintFlag;
    } 


    public static boolean isExtraOptionFlag() 
    {
        return extraOptionFlag;
    } 


    public static void setExtraOptionFlag(boolean extraOption) 
    {
        extraOptionFlag = extraOption;
    } 



	public static boolean isDefaultPropertiesFound() 
	{
		return defaultPropertiesFound;
	}


	public static void setDefaultPropertiesFound(boolean afoundDefault) 
	{
		defaultPropertiesFound = afoundDefault;
	}


	public static boolean isNoReplay() 
	{
		return noReplay;
	}

	public static void setNoReplay(boolean noReplay) 
	{
		InstallerModeController.noReplay = noReplay;
	}

	// ---- members that callers use under the names InstallerMode/FlexeraInstallMode ----

	/** The run is the uninstaller (set by -u, or when the project has no install progress). */
	public static boolean isUninstaller()
	{
		return isUnattended();
	}

	public static boolean isUninstall()
	{
		return isUnattended();
	}

	public static void setUninstaller(boolean uninstaller)
	{
		setUnattended(uninstaller);
	}

	public static boolean isRollbackUninstall()
	{
		return isRollbackMode() && isUnattended();
	}

	public static boolean isMaintenanceMode()
	{
		return maintenanceMode;
	}

	public static void setMaintenanceMode(boolean maintenanceMode)
	{
		InstallerModeController.maintenanceMode = maintenanceMode;
	}

	public static short getMaintenanceOption()
	{
		return maintenanceOption;
	}

	/**
	 * Applying an option (1 add, 2 remove, 3 repair, 4 uninstall) happens once per run; the run
	 * then processes that operation (getProcessingMode).
	 */
	public static void setMaintenanceOption(short maintenanceOption)
	{
		InstallerModeController.maintenanceOption = maintenanceOption;
		setRollbackState(maintenanceOption);
		maintOptionApplied = true;
	}

	/** What this run does: 0 install, 1 add features, 2 remove features, 3 repair, 4 uninstall. */
	public static int getProcessingMode()
	{
		return getRollbackState();
	}

	public static int getUIMode()
	{
		return getUiMode();
	}

	/** The properties the run was launched with (the installer's launch and mode settings). */
	public static Properties getLaunchProperties()
	{
		return getModeProperties();
	}

	/** The maintenance option (1 add, 2 remove, 3 repair, 4 uninstall), as the progress panel asks. */
	public static short getMaintenanceMode()
	{
		return getMaintenanceOption();
	}

	/**
	 * Whether this installer runs merge modules as their parent and shows their progress: a
	 * top-level (not merge module) installer with a GUI.
	 */
	public static boolean isParentInstallationMode()
	{
		return !com.zerog.ia.installer.LifeCycleManager.isMergeModule() && isGuiMode();
	}

	/** Whether the installer's resources can be found in the zips on the class path. */
	public static boolean shouldSearchInstallerZips(com.zerog.ia.installer.Installer installer)
	{
		return installer != null && unnamed.ClassPathZip.getZipFiles().length > 0;
	}

	/** Whether the progress panel leaves out the names of the pieces it installs; it shows them. */
	public static boolean hideProcessedElementNames()
	{
		return false;
	}

	/** The install is being undone after a fatal error. */
	public static boolean isRollingBack()
	{
		return rollingBack;
	}

	public static void setRollingBack(boolean rollingBack)
	{
		InstallerModeController.rollingBack = rollingBack;
	}

	public static boolean isMaintOptionApplied()
	{
		return maintOptionApplied;
	}

	/** -add, -remove, -repair or -uninstall is on the command line. */
	public static boolean isMaintOptionSpecified()
	{
		String[] args = getCommandLineArgs();
		for (int i = 0; args != null && i < args.length; i++) {
			if (args[i].equalsIgnoreCase("-add") || args[i].equalsIgnoreCase("-remove")
					|| args[i].equalsIgnoreCase("-repair") || args[i].equalsIgnoreCase("-uninstall")) {
				return true;
			}
		}
		return false;
	}

	/** The properties or response file this run reads its settings from ("" when none). */
	public static String getResponseFilePath()
	{
		return getMainSetting();
	}

	/** Nothing in the installer turns the splash screen off. */
	public static boolean isSplashDisabled()
	{
		return false;
	}

	/** An upgrade failed when a previous product it had to uninstall could not be uninstalled. */
	public static boolean isUpgradeFailed()
	{
		return !RunTimeUpgradeManager.getInstance().getProductsWhoseUninstallationFailed().isEmpty();
	}

	/** The uninstaller of an installed instance was loaded to modify that instance. */
	public static void setUninstallerLoaded(boolean uninstallerLoaded)
	{
		InstallerModeController.uninstallerLoaded = uninstallerLoaded;
	}

	/** An installed instance was chosen to be modified. */
	public static void setInstanceSelected(boolean instanceSelected)
	{
		InstallerModeController.instanceSelected = instanceSelected;
	}

	public static boolean isUninstallMode()
	{
		return isUnattended();
	}

	/** The uninstaller of an installed instance was loaded, so its files come from its directory. */
	public static boolean isRunningFromUninstallerDirectory()
	{
		return uninstallerLoaded;
	}

	/** An installed instance was chosen and loaded: the variables saved with it are used. */
	public static boolean isUsingVariableSnapshot()
	{
		return uninstallerLoaded && instanceSelected;
	}

	/** The locale given on the command line (-l) or in the properties file; null when none. */
	public static String getLocaleOverride()
	{
		return getLocaleProperty();
	}

	/** A properties or response file was found for this run. */
	public static boolean hasResponseFile()
	{
		return getMainSetting() != null && getMainSetting().length() > 0;
	}

	/**
	 * The uninstall runs inside the installer's own process, to roll back a failed install: its
	 * properties come from the installer, not from uninstaller.jar.
	 */
	public static boolean isEmbeddedUninstall()
	{
		return isRollbackUninstall();
	}

	/**
	 * The install script is read from the uninstaller's own archive even when one is on the class
	 * path: the installer's script is there during a rollback uninstall.
	 */
	public static boolean isDirectScriptLoad()
	{
		return isRollbackUninstall();
	}

	// ---- members that the wizard (AAMgr, InstallFrame) uses under the name InstallMode ----

	/** The maintenance option this run carries out: 0 a plain install, 1 add, 2 remove, 3 repair, 4 uninstall. */
	public static int getMode()
	{
		return maintenanceOption < 0 ? 0 : maintenanceOption;
	}

	/** The user-interface mode (1 AWT, 2 Swing, 3 console, 4 silent). */
	public static int getUiType()
	{
		return getUiMode();
	}

	/** The mode the progress panel's image follows: that of the user interface. */
	public static int getProgressImageMode()
	{
		return getUiMode();
	}

	/** The maintenance panel (add, remove, repair, uninstall) may be offered in this run. */
	public static boolean isMaintModeAllowed()
	{
		return isMaintenanceMode();
	}

	/** An uninstall that runs inside the installer (a rollback) keeps the installer's step labels. */
	public static boolean isUninstallLabelSuppressed()
	{
		return isRollbackUninstall();
	}

	/** The installer runs only to uninstall (the rollback of a failed install). */
	public static boolean isUninstallerOnly()
	{
		return isEmbeddedUninstall();
	}

	/** AAMgr says the uninstaller-only run is leaving; nothing in this program reads it. */
	public static void setExitingUninstaller(boolean exiting)
	{
	}

	// ---- members that AAMgrBase uses under the name InstallerState ----

	/** This installer was not started by another one's Subinstaller action (as a merge module). */
	public static boolean isTopLevelInstaller()
	{
		return !LifeCycleManager.isMergeModule();
	}

	/** The pre-install runs even where a parent installer asked to skip it (the force flag). */
	public static boolean isForcedPreInstall()
	{
		return isForceFlag();
	}

	/** The run is being undone, so the wizard leaves the group it is in. */
	public static boolean isAborting()
	{
		return isRollingBack();
	}

	/** The install is skipped when the upgrade could not uninstall a previous product. */
	public static boolean shouldSkipOnUpgradeFailure()
	{
		return isUpgradeFailed();
	}

	/** Same as getProcessingMode: 0 install, 1 add features, 2 remove features, 3 repair, 4 uninstall. */
	public static int getInstallMode()
	{
		return getProcessingMode();
	}

	/** Same as getProcessingMode. */
	public static int getApplicationMode()
	{
		return getProcessingMode();
	}

	/**
	 * Actions only read their settings (and install nothing) while the uninstaller runs, unless
	 * it runs to add features (1) or to repair (3), which install again.
	 */
	public static boolean isInstallSuppressed()
	{
		return isUninstaller() && getProcessingMode() != 1 && getProcessingMode() != 3;
	}

	/** A merge module runs in its parent's temp folder, so the common temp folder may not exist yet. */
	public static boolean needsCommonTempDir()
	{
		return LifeCycleManager.isMergeModule();
	}

	/** A flat Mac bundle keeps the launcher beside its jar; only Mac installers make one. */
	public static boolean isMacBundleFlat()
	{
		return false;
	}

	private static short applicationType = -1;

	/** The packaging type of the running installer: no launcher of this program gives one, so it stays unset. */
	public static boolean hasApplicationType()
	{
		return applicationType >= 0;
	}

	public static short getApplicationType()
	{
		return applicationType;
	}

	/** What a parent installer passed to this merge module; its settings arrive as variables. */
	public static Properties getParentProperties()
	{
		Properties parent = new Properties();
		String[] keys = {"PARENT_INSTALLER_UI", "INSTALLER_UI", "MERGE_MODULE"};
		for (int i = 0; i < keys.length; i++) {
			Object value = VariableManager.getInstance().getVariable(keys[i]);
			if (value != null) {
				parent.put(keys[i], value.toString());
			}
		}
		return parent;
	}
}

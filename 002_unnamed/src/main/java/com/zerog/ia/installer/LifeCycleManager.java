package com.zerog.ia.installer;

import com.zerog.common.java.io.FileUtil;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.PreviousRequestException;
import com.zerog.ia.installer.actions.ActionGroup;
import com.zerog.ia.installer.actions.FileAssociationAction;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.actions.InstallUninstaller;
import com.zerog.ia.installer.actions.Subuninstaller;
import com.zerog.ia.installer.consoles.UninstallRollbackConsoleUI;
import com.zerog.ia.installer.installpanels.ProgressActionPanel;
import com.zerog.ia.installer.rules.operators.RuleEvaluationUtility;
import com.zerog.ia.installer.uninstall.UninstallCategoryFactory;
import com.zerog.ia.installer.util.BidiUtilFactory;
import com.zerog.ia.installer.util.BuildTimeVariableManager;
import com.zerog.ia.installer.util.ExternalPropertyLoader;
import com.zerog.ia.installer.util.InstallerUtil;
import com.zerog.ia.installer.util.PreflightableConsole;
import com.zerog.ia.installer.util.ProgressMonitor;
import com.zerog.ia.installer.util.ReplayVariableManager;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.ia.installer.util.VariableSnapshotManager;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;
import com.zerog.ia.installer.util.service.ServiceManagerFacade;
import com.zerog.ia.platform.Sys;
import com.zerog.ui.gui.iStandardDialog;
import com.zerog.util.DebugOutputConfig;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.TemporaryDirectory;
import com.zerog.util.ZGSys;
import com.zerog.util.ZGUtil;
import com.zerog.util.nativelib.win32.Win32File;
import com.zerog.xml.parser.ParseException;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.beans.Beans;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;
import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import unnamed.FlexeraFile;
import unnamed.ConsoleLog;
import unnamed.DebugOutput;
import unnamed.DebugSettings;
import unnamed.DialogFactory;
import unnamed.DigestMismatchException;
import unnamed.DirectoryContentsLister;
import unnamed.EditionFeatures;
import unnamed.ExtendedProperties;
import unnamed.FeatureLicense;
import unnamed.FeatureUninstallList;
import unnamed.FileCleaner;
import unnamed.FileVariable;
import unnamed.FlexeraFileEncoding;
import unnamed.FlexeraLog;
import unnamed.InstallerFonts;
import unnamed.GfxUtil;
import unnamed.InstallLogEvent;
import unnamed.InstallLogListener;
import unnamed.InstallInstanceNumVariable;
import unnamed.InstallPanel;
import unnamed.VmLocator;
import unnamed.InstallScriptParser;
import unnamed.InstallSessionState;
import unnamed.InstallVariable;
import unnamed.InstalledFeatureRegistry;
import unnamed.InstallerArchive;
import unnamed.InstallerDigest;
import unnamed.InstallerFrameFactory;
import unnamed.InstallerLoader;
import unnamed.InstallerModeController;
import unnamed.InstallerResources;
import unnamed.InstanceManagementConsole;
import unnamed.InstanceManagementOptionVariable;
import unnamed.InstanceModifyPathVariable;
import unnamed.LocaleEntry;
import unnamed.LocaleChooser;
import unnamed.LocaleSplashScreen;
import unnamed.LocationVariable;
import unnamed.LookAndFeelSupport;
import unnamed.MaintenanceModeVariable;
import unnamed.MessageDialog;
import unnamed.MultipleLaunchChecker;
import unnamed.NativeLoader;
import unnamed.NativeSupport;
import unnamed.NumberVariable;
import unnamed.OptionVariable;
import unnamed.OutputTargets;
import unnamed.PathVariable;
import unnamed.PreflightableAction;
import unnamed.ProgressIndicator;
import unnamed.WrappedInstallPanel;
import unnamed.DefaultRegistryHandler;
import unnamed.RegistryManager;
import unnamed.RegistryStateVariable;
import unnamed.RollbackVariable;
import unnamed.RuntimeLog;
import unnamed.SplashFactory;
import unnamed.SplashWindow;
import unnamed.StreamCopier;
import unnamed.TempResourceCleaner;
import unnamed.UninstallEvent;
import unnamed.UninstallLogListener;
import unnamed.UninstallRegistry;
import unnamed.UninstallRegistryException;
import unnamed.UninstallerLoader;
import unnamed.UninstallerSetupException;
import unnamed.UninstallerException;
import unnamed.UpgradeMaintenanceLocationVariable;
import unnamed.FlexeraProductInfo;
import unnamed.XmlNode;
import unnamed.XMLFileReader;

public class LifeCycleManager
{
    private static final int CONSOLE_HELP_WIDTH = 79;
    private static final String VAR_PRODUCT_NAME = "$PRODUCT_NAME$";

    private static Stack installerStack = new Stack();

    private boolean rulesPassed = true;

    private VariableFacade variableFacade = VariableFacade.getInstance();
    private Installer installer;
    private boolean alternateMode;

    //Locale Selector variables - default to English
    private Locale[] availableLocales;
    /**
     * Fallback locale for getLocalizedProperty when no localized value is found.
     */
    private Locale defaultLocale = Locale.ENGLISH;
    private Locale currentLocale = defaultLocale;

    private ExtendedProperties customCodeProperties;
    private ExtendedProperties uninstallerProperties;

    private InstallLogListener installListener;
    private ZGSys.SystemEventListener eventListener;
    private UninstallLogListener uninstallListener;
    private boolean loadFromClasspath = true;
    private String errorMessage = null;
    public static boolean platformSupportsGUI = true;
    public static String uninstallName;
    public static String pathRollbackUninstaller;
    private MaintModeConfiguration maintModeConfig;
    private boolean maintModeEnabled = false;
    private SplashWindow splashScreen = null;
    private String[] commandLineArgs = null;
    private short maintModeOption = -1;
    public static HashMap subInstallerDirPathMap = new HashMap();
    public static boolean installRollback = false;
    private static Object lock;
    private String installDirectory = "";

    private int exitCode = 0;
    public static boolean isSilentOrConsoleMode = false;

    public  boolean forceReboot;
    // width-to-height ratio of the splash image
    public float progressFraction = 0.0F;
    public static String installUninstallerName="";
    /**
     * This runs at class load, before any instance exists. The UI mode is taken from
     * Main.cmdLineArgs. Headless, silent or console runs never initialise the look and feel. Any
     * failure while doing so disables GUI support instead of stopping class loading.
     */
    static 
    {
    	setUIModeForInstallationAndUninstallation(Main.cmdLineArgs);
    	
        try 
        {
            if (GraphicsEnvironment.isHeadless())
            {
                platformSupportsGUI = false;
            }
            else if(isSilentOrConsoleMode){
            	platformSupportsGUI=false;
            }
            else
            {
            	// Install the look and feel
            	LookAndFeelSupport.initLookAndFeel();
                platformSupportsGUI = true;
            }
        }
        catch (Throwable t)
        {
            System.err.println("GUI mode is not supported : " + t.getMessage());
            platformSupportsGUI = false;
        }
    }
    
    private static void readUninstallerUIMode(String[] cmdLineArgs){
    	// With "-i" given, the UI mode comes from the following argument. Otherwise it falls back
    	// to the defaultUIMode entry in uninstaller.properties inside uninstaller.jar.
    	if(Arrays.asList(cmdLineArgs).contains("-i")){
			for(int i=0;i<cmdLineArgs.length;i++){
				if(cmdLineArgs[i].equalsIgnoreCase("-i") && i + 1 < cmdLineArgs.length)
					if(cmdLineArgs[i+1].equalsIgnoreCase("silent") || cmdLineArgs[i+1].equalsIgnoreCase("console"))
						isSilentOrConsoleMode = true;
			}
			
    	}
    	else{
    		String pathName = "";
	    	if (!ZGUtil.getRunningPure())
	        {
	           // Everything up to the first colon of the system resource URL is stripped. For
	           // example, "file:/opt/app/" becomes "/opt/app/", the directory searched for
	           // uninstaller.jar.
	           URL jarLoc = ClassLoader.getSystemResource(".");
	           String jarLocStr = jarLoc.toString();
	           int startIdx = jarLocStr.indexOf(":");
	           pathName = jarLocStr.substring(startIdx+1);
	        }
	        else
	        {
	          pathName = System.getProperty("user.dir");
	        }
	    	try{
		    	File installDir = new File(pathName);
		    	File[] listOfFiles = installDir.listFiles();
		    	if(null != listOfFiles)
		    		for (int i = 0; i < listOfFiles.length; i++) 
		    		{
		    	        if (listOfFiles[i].isFile() && null!=listOfFiles[i].getName()&& listOfFiles[i].getName().equalsIgnoreCase("uninstaller.jar")) 
		    	        {
		    	        	File jarLocation = new File(listOfFiles[i].toString());
		    	        	try (JarFile uninstallerJar = new JarFile(jarLocation.getAbsolutePath())) {
		    	        		Enumeration enumEntries = uninstallerJar.entries();
		    	        		while (enumEntries.hasMoreElements()) 
		    	        		{
		    	        			JarEntry file = (JarEntry) enumEntries.nextElement();
		    	        			
		    	        			if (file.getName().equalsIgnoreCase("uninstaller.properties")) 
		    	        			{
		    	        				//extract the file from the jar next to it
		    	        				File f = new File(file.toString());
		    	        				// The entry is written beside uninstaller.jar so
		    	        				// Properties can load it, then deleted after defaultUIMode
		    	        				// is read.
		    	        				File tempDirectory = new File(installDir + File.separator + f);
		    	        				
		    	        				try (InputStream is = uninstallerJar.getInputStream(file);
		    	        						FileOutputStream fos = new FileOutputStream(tempDirectory)) {
		    	        					while (is.available() > 0) 
		    	        					{
		    	        						fos.write(is.read());
		    	        					}
		    	        				}
		    	        				
		    	        				Properties props = new Properties();
		    	        				try (FileInputStream propsIn = new FileInputStream(tempDirectory)) {
		    	        					props.load(propsIn);
		    	        				}
		    	        				String propertyValue = props.getProperty("defaultUIMode");
		    	        				if(propertyValue != null && (propertyValue.equalsIgnoreCase("Console") || propertyValue.equalsIgnoreCase("Silent"))){
		    	        					isSilentOrConsoleMode = true;
		    	        				}
		    	        				
		    	        				// delete the extracted copy
		    	        				tempDirectory.delete();
		    	        			}
		    	        		}
		    	        	}
		    	        	catch (Exception ex){
		    	        		// an unreadable uninstaller.jar leaves the UI mode unchanged
		    	        	}
		    	       } 
		    	    }
	    	}
	    	catch(Exception ex){
	    		System.out.println("Exceptione is ="+ex.getMessage());
	    	}
		}
    }
    
    public static void setUIModeForInstallationAndUninstallation(String[] cmdLineArgs){
    	// An empty argument array leaves isSilentOrConsoleMode false. Any "-u" argument switches
    	// to the uninstaller rules.
    	if(cmdLineArgs.length >0){
	    	if(Arrays.asList(cmdLineArgs).contains("-u")){
	    		readUninstallerUIMode(cmdLineArgs);
	    	}
	    	else{
	    		parseInstallUIMode(cmdLineArgs);
	    	}
    	
    	}
    		
    }
    
    private static void parseInstallUIMode(String[] cmdLineArgs){
    	for(int i=0;i<cmdLineArgs.length;i++){
    		if(cmdLineArgs[i].equalsIgnoreCase("-i")||cmdLineArgs[i].equalsIgnoreCase("-m")){
    			try{
	    			// A "-i" or "-m" flag with nothing after it lands in the catch. It shows the
	    			// error dialog, also writes the message to stderr for non-GUI runs, and exits
	    			// with 2000.
	    			if(cmdLineArgs[i+1].equalsIgnoreCase("silent") || cmdLineArgs[i+1].equalsIgnoreCase("console"))
	    				isSilentOrConsoleMode = true;
    			}
    			catch(ArrayIndexOutOfBoundsException ae){
    				iStandardDialog dlg =
					DialogFactory.createDetailedDialog(IAResourceBundle.getValue("Installer.uiSupportError.message.title"),
							IAResourceBundle.getValue("Installer.uiSupportError.message.label"),
							IAResourceBundle.getValue("Installer.uiSupportError.message.narrative")
								);
							dlg.setAlertLevel(1);
							dlg.setVisible(true);
							ZGSys.err.println();
							ZGSys.err.println("=======================================================");
							ZGSys.err.println();
							ZGSys.err.println(IAResourceBundle.getValue("Installer.uiSupportError.message.label"));
							ZGSys.err.println();
							ZGSys.err.println(IAResourceBundle.getValue("Installer.uiSupportError.message.narrative"));
							ZGSys.err.println();
							ZGSys.err.println("=======================================================");
							ZGSys.err.println();
							System.exit(2000);	
    			}
    		}
    		
    	}
    }
    
    private static boolean authLoaded=false;
    
    private static String overTopLocation="";
    
    
    /**
     * The result is cached per directory. A repeated directory returns the cached value without
     * asking InstanceDetector again. A new non-blank directory recomputes and replaces the cache.
     * A null or blank directory returns false.
     */
    public static boolean checkOverTopInstallationOverSameLocation(Installer inst,String currentDirectory){
    	if(overTopLocation !=null && !overTopLocation.trim().equals("")){
       		if(overTopLocation.equals(currentDirectory)){
       			return authLoaded;
       		} else if(currentDirectory !=null && !currentDirectory.trim().equals("")){
        			authLoaded=InstanceDetector.getInstance().isThisOvertopInstallationBasedOnPhysicalLocation(inst,currentDirectory);
        			overTopLocation=currentDirectory;
            		return authLoaded;
        		}
       	}else if(currentDirectory !=null && !currentDirectory.trim().equals("")){
    			authLoaded=InstanceDetector.getInstance().isThisOvertopInstallationBasedOnPhysicalLocation(inst,currentDirectory);
    			overTopLocation=currentDirectory;
        		return authLoaded;
    		}
       	return false;
    }
   
    
    
    public static boolean installerOrUninstallerRuntime = false;
    
    public static boolean includeTimestampInLogs = false;

    private boolean proceedAllowed = true;

    public LifeCycleManager()
    {
    }
    public LifeCycleManager(Properties propertiesForUninstallerMode)
    {
        this.uninstallerProperties = ((ExtendedProperties)propertiesForUninstallerMode);
    }


    public void executeApplication(String[] args)
        throws Throwable
    {
        // The metadata with its fresh variable managers is pushed before init, so initialisation
        // already resolves variables through it.
        InstallerMetaData metaData = new InstallerMetaData();
        metaData.setVariableManager(new VariableManager());
        metaData.setBuildTimeVariableManager(new BuildTimeVariableManager());
        metaData.setMagicFolders(new Hashtable());
        pushInstaller(metaData);

        setInstallerRuntime(true);
        try {
            init(args);
            FlexeraLog.debugOut("Loading variables from properties file...");
            this.variableFacade.convertPropertiesToIAVariables(InstallerModeController.getModeProperties());
            // Rollback state 0 is reported as "install" and 4 as "uninstall" by printActionStatus,
            // so unattended runs start in the uninstall state.
            if(!InstallerModeController.isUnattended()) {
                InstallerModeController.setRollbackState((short) 0);
            }
            else {
                InstallerModeController.setRollbackState((short) 4);
            }
            
            this.commandLineArgs=args;
            if(InstallerModeController.isUnattended()){
                this.applyUpgradeFlag(args);
            }
            // Rollback mode always uses the console path, even when GUI mode is selected.
            if ((InstallerModeController.isGuiMode()) && (!InstallerModeController.isRollbackMode())) {
                runGuiInstall();
            }
            else{
                consoleInstallMain();
            }
        } catch (Throwable t) {
            // ThreadDeath is rethrown without logging. A failure while writing the status log is
            // printed and swallowed, so the original throwable is still the one rethrown.
            if (!(t instanceof ThreadDeath)) {
                try {
                    t.printStackTrace(System.err);
                    System.err.flush();
                    IAStatus status = new IAStatus("Product Installer:        ");
                    status.appendStatus(IAResourceBundle.getValue("Installlog.LifeCycleManager.UnhandledException"), IAStatus.FATAL_ERROR, t.toString());
                    IAStatusLog.getInstance().addStatus(status);
                    IAStatusLog.getInstance().reportLog();
                }
                catch (Throwable culprit) {
                    culprit.printStackTrace();
                }
            }
            throw t;
        }
    }
    
    private void applyUpgradeFlag(String[] args){
        for(int i=0;i < args.length;i++){
            String str = args[i];
            // The match is a case-insensitive prefix. The system property set here makes
            // checkMultipleLaunch skip its check.
            if(str.toLowerCase().startsWith("-duninstall.part.of.upgrade=true")){
                System.setProperty("uninstall.part.of.upgrade","true");
            }
        }
    }
    
    private static void setInstallerRuntime(boolean isInstaller){
    	installerOrUninstallerRuntime = isInstaller;
    }
    
    
    public void init(String[] args){
        //initializing default instance
        FlexeraFileEncoding.getInstance().initialize2();
        
        ZGSys.initialize();
        // Preinstaller properties are loaded before command-line processing, which receives
        // isMaintenanceModeEnabled(). They are loaded again afterwards.
        loadPreinstallerProperties(false);
        installDirectory = InstallerModeController.processCommandLineOptions(args,this.isMaintenanceModeEnabled());
        loadPreinstallerProperties(true);
        String localeToUse = InstallerModeController.getLocaleProperty();
        if (localeToUse != null)
        {
            this.currentLocale = ZGUtil.makeLocaleFromLocaleId(localeToUse);
        }
        try
        {
            if (!ZGUtil.getRunningPure())
            {
                NativeSupport.getProvider().loadNativeLibraries();
            }
        }
        catch (NativeLoader.NativeLoadException eNLE)
        {
            // Native load code 2 reports that the platform is unsupported and exits with 2005. Any
            // other code is rethrown to the caller.
            switch (eNLE.code)
            {
            case 2:
                if (!InstallerModeController.isGuiMode()) {
                    ZGSys.err.println("Win64 not supported");
                }
                else {
				    DialogFactory.createDialog(
						"Win64 not supported",
						"The author of the package you are installing did not include support for this platform.").show();
                }
				System.exit(2005);
                break;
            default:
                throw eNLE;
            }
        }
        // classpath changes
        String basePath = "";
        try
        {
        	// Failing to add java.home/lib to the classpath is only logged and does not stop
        	// initialisation.
        	basePath = System.getProperty("java.home") + File.separator + "lib";
            ZGUtil.addToClassPath(basePath);
        }
        catch (Throwable ex)
        {
            FlexeraLog.logDebug("Error, could not add " + basePath + " to classpath");
        }
        boolean uninstnformationFilled = false;
        
        // Unattended runs process the uninstaller properties before choosing a locale. Both
        // branches call selectLocale exactly once.
        if(InstallerModeController.isUnattended()){
            loadUninstallerProperties();
            Uninstaller unt=Uninstaller.getInstance();
            unt.processUninstallerProperties(uninstallerProperties);
            selectLocale();
            uninstnformationFilled = true;
            showUninstallRestartDialog(unt.getUninstallDescriptorList().
                                       getProductID().
                                       toString());
        }

        if(!uninstnformationFilled){
            selectLocale();
        }
    
        if(DebugSettings.debugEnabled){
            DebugOutput.instance.setTarget(OutputTargets.STANDARD);
        }
        // UI mode 4 suppresses the banner.
        if(InstallerModeController.getUiMode() != 4){
            printBanner(System.err,args);
        }
        parseMaintenanceMode(args);
        deleteWmicBatchFile();
        
        Beans.setDesignTime(false);
   }
    
    private boolean isMaintenanceModeEnabled(){
        if(null != customCodeProperties 
           && customCodeProperties.getProperty("MaintModeEnabled", "no").equalsIgnoreCase("yes"))
        {
            return true;
        }
        return false;
    }
    
    private void checkMultipleLaunch(){
	// Merge modules and uninstalls run as part of an upgrade never check for multiple launches.
	if(isMergeModule()){
		return;
	}
	String uninstProp=System.getProperty("uninstall.part.of.upgrade");
	if(uninstProp!=null&&uninstProp.equalsIgnoreCase("true"))
	return;
   	if(installer.isMultipleLaunch()){
   	  // Without installer info data there is no product ID, so the check is skipped.
   	  if(installer.getInstallerInfoData()!=null){
      	MultipleLaunchChecker mulCheckr=new MultipleLaunchChecker(installer.getInstallerInfoData().getProductID().toString(),this.installer);
      	boolean alreadyExists=mulCheckr.isAlreadyLaunched();
      	if(alreadyExists){
      		mulCheckr.handleAlreadyLaunched();	
      	}}}
    }
    
    private void parseMaintenanceMode(String[] args) {
    	
    	//Maintenance mode options are only honored by a non-GUI uninstaller runtime
		if (InstallerModeController.isUnattended() && !InstallerModeController.isGuiMode()) {
			boolean acceptedMaintModeOption = false;
			for (int i = 0; i < args.length; i++) {
				String argument = args[i];
				// Only the first maintenance option is accepted. A second one prints usage and
				// exits with 1001. Codes: 0 add, 1 remove, 2 repair, 3 uninstall.
				if (!acceptedMaintModeOption && argument.equalsIgnoreCase("-add")) {
					this.maintModeOption =  0;
					acceptedMaintModeOption = true;
				} else if (!acceptedMaintModeOption && argument.equalsIgnoreCase("-remove")) {
					this.maintModeOption =  1;
					acceptedMaintModeOption = true;
				} else if (!acceptedMaintModeOption && argument.equalsIgnoreCase("-repair")) {
					this.maintModeOption =  2;
					acceptedMaintModeOption = true;
				} else if (!acceptedMaintModeOption && argument.equalsIgnoreCase("-uninstall")) {
					this.maintModeOption =  3;
					acceptedMaintModeOption = true;
				} else if (acceptedMaintModeOption && (argument.equalsIgnoreCase("-repair") || argument.equalsIgnoreCase("-uninstall") || argument.equalsIgnoreCase("-add") || argument.equalsIgnoreCase("-remove")) ){
					System.err.println("===================================");
					System.err.println(IAResourceBundle.getValue("Installer.maintMode.console.duplicate.maint.mode.options.present"));
					System.err.println("===================================");
					System.out.println(IAResourceBundle.getValue("Installer.maintMode.console.duplicate.maint.mode.options.present"));
					InstallerModeController.printUsage(true, true);
					this.maintModeOption = -1;
					System.exit(1001);
				}
			}
			// An accepted maintenance option forces a silent run.
			if (acceptedMaintModeOption && maintModeOption != -1) {
				InstallerModeController.setSilentInstall(true);
			}
		}
	}
    
    /**
     * Registers a system event listener that shuts the installer down
     * when the system reports an event.
     */
    private void registerEventListener(){
        eventListener = new ZGSys.SystemEventListener(){

            @Override
            public void handleEvent(EventObject eo) {
                // Any system event shuts down with code 1000 and no reboot.
                shutdown(1000,false);
            }
        };
        ZGSys.addSystemEventListener(eventListener);
    }
    
        
	private void showUninstallRestartDialog(String productNumber) {
		iStandardDialog modalDialog = null;
		final TemporaryDirectory tmp = TemporaryDirectory.getSystemInstance();
		// The dialog appears only for Windows GUI unattended runs when the temporary directory
		// holds an entry named by the product ID.
		if (ZGUtil.WIN32 && InstallerModeController.isUnattended() && new File(tmp,productNumber).exists() && InstallerModeController.isGuiMode()) {
			modalDialog = DialogFactory.createDialog(IAResourceBundle.getValue("UninstallRestart.title",currentLocale),
				                          IAResourceBundle.getValue("UninstallRestart.message",currentLocale));
			modalDialog.setAlertLevel(3);
			modalDialog.setCancelButtonVisible(true);
			modalDialog.setCancelButtonLabel(IAResourceBundle.getValue("UninstallRestart.continue",currentLocale));
			modalDialog.setDefaultButtonLabel(IAResourceBundle.getValue("UninstallRestart.exit",currentLocale));
			modalDialog.setVisible(true);
			// A last-button value of 1 exits with 1000. Any other result continues.
			if (modalDialog.getLastButtonPressed() == 1) {
				System.exit(1000);
			}
		}
	} 
	
	private void setInstallerUIVariable(){
		// getUiMode() indexes UI_MODE_NAMES directly, so it must stay within the array.
		this.variableFacade.setVariable("INSTALLER_UI", InstallerModeController.UI_MODE_NAMES[InstallerModeController.getUiMode()]);
	} 
	
	private void setWow64Variable() {
		this.variableFacade.setVariable("IS_RUNNING_WOW64", (ZGUtil.WIN32 && !ZGUtil.getRunningPure() && Sys.isRunningWow64()? "YES" : "NO"));
	} 
    /**
     * Each call adds 7 script increments, but only while the action index is below totalTasks.
     * Otherwise it adds nothing.
     */
    private static void updateProgress(int numberPreflightTaskPerformed,int totalTasks){  
        if (numberPreflightTaskPerformed < totalTasks) {
            for (int i=0; i<7; i++) {
                ProgressMonitor.updateScriptIncrement();
            }
        }
    }

    public void preflightInstallerResources() { 
        if (ZGUtil.MACOSX && InstallerModeController.getUiMode() != 4) {
        	ZGUtil.getMacOSXStartupVolumeName();
        }
        installer.preflight();
        Vector preflightActions = installer.getPreInstallActions();
        // Mode 3 preflights only PreflightableConsole actions, on threads. Modes 1 and 2 preflight
        // pre- and post-install actions in order. Other modes preflight no actions.
        if (InstallerModeController.getUiMode() == 3) {
            preflightActionsInThreads(PreflightableConsole.class,preflightActions);
        }
        else if (InstallerModeController.getUiMode() == 1 || InstallerModeController.getUiMode() == 2) {
            // Each pre-install action gets 14 or 21 progress increments. The total passed here is
            // size+2, so every pre-install index is below it and always advances progress.
            preflightActions(preflightActions, preflightActions.size()+2);
            // Post-install actions are measured against the pre-install count. With 5 pre-install
            // and 8 post-install actions, post-install indices 5 to 7 add no progress.
            preflightActions(installer.getPostInstallActions(), preflightActions.size());            
        }
    }
    
    private void preflightActions(Vector actions, int totalTasks) {
        for (int i = 0; i < actions.size(); i++) {
            Calendar preflightStart = GregorianCalendar.getInstance();
            InstallPiece installPiece = (InstallPiece)actions.elementAt(i);
            // Each action calls updateProgress three times. The exception is a panel action
            // without a proxy controller, which calls it twice: 21 or 14 increments.
            updateProgress(i,totalTasks);
            if (installPiece instanceof InstallPanelAction) {
                if (((InstallPanelAction)installPiece).isArchivesSigned()){
                    ZGUtil.verifyForSignedJars(installPiece);
                }
                InstallPanel installPanel = ((InstallPanelAction)installPiece).getInstallPanel();
                if (installPanel  instanceof WrappedInstallPanel) {
                    WrappedInstallPanel proxyControllerPanel = (WrappedInstallPanel)installPanel;
                    updateProgress(i,totalTasks);
                    proxyControllerPanel.getProxy().preflightPanelProxy();
                }
            }
            else {
                updateProgress(i,totalTasks);
            }
            updateProgress(i,totalTasks);
            FlexeraLog.warningOut("GUI LOAD TIMING: preflight '" + installPiece.getClass() + "' :" + ZGUtil.getTimeSpanString(preflightStart));
        }
    }
    
    private static void preflightActionsInThreads(Class c, Vector actions) {
        
        // Threads are started and never joined, so preflight may still be running when this
        // returns. The 500 ms sleep staggers their starts. A null vector is skipped.
        for (int i=0; actions != null && i < actions.size(); i++) {
            Object o = actions.elementAt(i);
            if (c.isAssignableFrom(o.getClass())) {
                PreflightThread thread = new PreflightThread((PreflightableAction)o);
                thread.start();
                // yield
                try {
                    Thread.yield();
                    Thread.sleep(500);
                    Thread.yield();
                }
                catch (Exception exception) {
                    // noop
                }
                
            }
        }
    }
    
    // Runs an action's preflight, retrying after an OutOfMemoryError
    static  class PreflightThread extends Thread {
        public PreflightableAction action;
        public PreflightThread(PreflightableAction action) {
            this.action = action;
        }
        @Override
        public void run(){
            boolean wait = true;
            do {
                try {
                    this.action.preflight();
                    wait = false;
                }
                catch (java.lang.OutOfMemoryError err) {
                    System.gc();
                    System.gc();
                    System.err.println("*** OutOfMemoryError occurred during preflight:\n    " + this.action);
                    wait = true;
                    // sleep the thread
                    try { Thread.sleep(250); } 
                    catch (Exception ex) { }
                    System.gc();
                }
            } while (wait);
        }
    }
    
    private boolean checkInstallPrerequisites(){
        // The listener is registered before any prompt, so a system event during locale selection
        // still shuts down.
        registerEventListener();
        if ((alternateMode) && (InstallerModeController.getUiMode() == 3)){
            if (!ZGUtil.MACOSX){
                selectConsoleLocale();
            }
            else{
                currentLocale = Locale.ENGLISH;
            }
        }
        // Locale ids starting with "ar" or "iw" (Hebrew's legacy Java code) are rejected in
        // console mode.
        if((!isMergeModule()) && (currentLocale.toString().startsWith("ar") || currentLocale.toString().startsWith("iw")) && (InstallerModeController.getUiMode() == 3)){
            showErrorDialog("", "", "Arabic and Hebrew locales are not supported in console mode.");
        }
        
        
        boolean ready = prepareInstaller();
        if(ready) {
            checkMultipleLaunch();
            addAdditionalClasspaths();
            String productName = this.variableFacade.substitute(VAR_PRODUCT_NAME);
            String createdWith = "(" + IAResourceBundle.getValue("Installlog.LifeCycleManager.createdWith") + ")";
            // The name is padded so name plus suffix fills 79 columns. A 20-character name and
            // 30-character suffix get 29 spaces. A longer combination gets none and overflows.
            int numberSpacesRequired = CONSOLE_HELP_WIDTH - createdWith.length() - productName.length();
            for (int i = 0; i < numberSpacesRequired; i++) {
                productName += ' ';
            }
            String PIvendorText = productName + createdWith;
            if (InstallerModeController.getUiMode() == 3) {
                printConsoleHeader(PIvendorText);
            }
        }
        return ready;
    }
    
    /**
     * Adds the installer's additional classpath entries to the system class
     * loader; relative entries are resolved against $EXTRACTOR_DIR$.
     */
    private void addAdditionalClasspaths(){
        File jarFile = null;
        if(installer != null){
            Vector additionalClassPaths = installer.getAdditionalClasspaths();
            String extractorDirectory = VariableManager.getInstance().substitute("$EXTRACTOR_DIR$");
            if(additionalClassPaths != null && additionalClassPaths.size() > 0){
                for(int i = 0;i < additionalClassPaths.size();i++){
                    String classPath = (String)additionalClassPaths.get(i);
                    classPath = classPath.trim();
                    classPath = VariableManager.getInstance().substitute(classPath);
                    // Variables are substituted before the absolute check. Relative results are
                    // resolved against $EXTRACTOR_DIR$.
                    if(!(new File(classPath)).isAbsolute()){
                        //convert to absolute path
                        classPath = extractorDirectory + File.separator + classPath;
                    }
                    jarFile = new File(classPath);
                    // A jar that cannot be added is reported and skipped, and the remaining
                    // entries are still processed.
                    try{
                        ZGUtil.addJarFileToSystemClassLoader(jarFile);
                    }
                    catch(MalformedURLException ce){
                        System.err.println("URL exception while attempting to set additionalClasspath settings");
                    }catch(InvocationTargetException ie){
                        System.err.println("Invocation exception while attempting to set additionalClasspath settings");
                    }
                }
            }
        }
    }
    
    private void printActionStatus(){
        String messageKey = "";
        String actionType = InstallerModeController.UI_MODE_NAMES[InstallerModeController.getUiMode()];
        // Unlocked runs choose only between install and uninstall. Locked runs map rollback state
        // 1 to add, 2 to remove, 3 to repair, 4 to uninstall and 0 to install. Any other state
        // prints just "...".
        if(!InstallerModeController.isLockedFlag()){
            if(InstallerModeController.isUnattended())
                messageKey = getActionMessage(actionType,"uninstall");
            else
                messageKey = getActionMessage(actionType,"install");
        }else{
            short modifyState = InstallerModeController.getRollbackState();
            if(modifyState == 1){
                messageKey = getActionMessage(actionType,"addFeatures");
            }else if(modifyState == 3){
                messageKey = getActionMessage(actionType,"repair");
            }else if(modifyState == 2){
                messageKey = getActionMessage(actionType,"removeFeatures");
            }else if(modifyState == 4){
                messageKey = getActionMessage(actionType,"uninstall");
            }else if(modifyState == 0){
                messageKey = getActionMessage(actionType,"install");
            }
        }
        ZGSys.out.println(messageKey+"...");
        ZGSys.out.println();
    }
    
    private String getActionMessage(String actionType, String action){
        // A mode name "Silent" with action "repair" gives the key
        // "Installlog.LifeCycleManager.silent.repair".
        StringBuilder key = new StringBuilder("Installlog.LifeCycleManager.");
        key.append(actionType.toLowerCase());
        key.append(".");
        key.append(action);
        return IAResourceBundle.getValue(key.toString());
    }
    private void checkRulesAndAbort(){
        // Uninstall merge modules load Unix authentication before it is checked below.
        if(isUninstallMergeModule()){
            loadUnixAuthentication();
        }
        // Rules are evaluated and stored before authentication is checked, so they run even when
        // authentication fails.
        rulesPassed = installer.checkRules();
        if ((!installer.checkUnixAuthentication())||(!rulesPassed)){
        	ZGSys.out.println();
        	ZGSys.out.println(installer.getRulesFailedMessage());
            IAStatus iastatus = new IAStatus("Installer:                " + this.variableFacade.substitute(VAR_PRODUCT_NAME));
            iastatus.appendStatus(IAResourceBundle.getValue("Installlog.Installer.NothingInstalled"),94,installer.getRulesFailedMessage());
            IAStatusLog.getInstance().addStatus(iastatus);
            // Either failure records a nothing-installed status and shuts down with 2002,
            // rebooting only if the installer requests it on Windows.
            shutdown(2002,installer.getShouldRebootOnWindows());
        }
    }

    private boolean guiEnabled = true;


    public void consoleInstallMain(){
        if (installDirectory != null && installDirectory.length() > 0) {
            ZGSys.err.println("\n\nThe resource \"" + installDirectory + "\" is not accessible. Installer exiting...\n");
            try{
                Thread.sleep(4000);
            }catch(InterruptedException ie){
                ZGSys.err.println(ie);
            }
            // The exit happens before any prerequisite check, so a non-empty installDirectory
            // always ends a console run with code 2008; the 4 second pause leaves the message on
            // screen first.
            System.exit(2008);
        }
        if (checkInstallPrerequisites()) {
            initConsoleInstall();
            // Must run before the branch chain below, because it turns maintModeOption into the
            // maintenance mode, option and uninstaller flag that the chain reads.
            applyMaintModeOption();
            if (InstallerModeController.getUiMode() == 3) {
                printActionStatus();
            }
            installer.authorizeConsoleInstaller();
            refreshGlobalRegLocation();
            getEnable8dot3();
            checkNothingToAdd();
            if (InstallerModeController.isUninstaller() && !installer.getMaintModeConfigs().isMaintModeSupportEnabled()) {
                installer.setPreInstallActions(installer.getPreUninstallActions());
                installer.setPostInstallActions(installer.getPostUninstallActions());
            } else if (installer.getMaintModeConfigs().isMaintModeSupportEnabled() && installer.getMaintModeConfigs().isAddFeaturesEnabled() && InstallerModeController.isMaintenanceMode() && InstallerModeController.getMaintenanceOption() == 1) {
                // The variable is fetched before it is set, so it is locked only if it already
                // existed; a newly created one stays modifiable.
                InstallVariable mop = (InstallVariable)VariableManager.getInstance().getVariable("IA_MAINTENANCE_OPTION");
                VariableManager.getInstance().setVariable("IA_MAINTENANCE_OPTION", "ADD");
                if (mop != null) {
                    mop.setModifiable(false);
                }
            } else if (installer.getMaintModeConfigs().isMaintModeSupportEnabled() && installer.getMaintModeConfigs().isRemoveFeaturesEnabled() && InstallerModeController.isMaintenanceMode() && InstallerModeController.getMaintenanceOption() == 2) {
                InstallVariable mop = (InstallVariable)VariableManager.getInstance().getVariable("IA_MAINTENANCE_OPTION");
                VariableManager.getInstance().setVariable("IA_MAINTENANCE_OPTION", "REMOVE");
                if (mop != null) {
                    mop.setModifiable(false);
                }
                // Remove and uninstall reuse the install pipeline by putting the uninstall pre and
                // post actions in place of the install ones.
                installer.setPreInstallActions(installer.getPreUninstallActions());
                installer.setPostInstallActions(installer.getPostUninstallActions());
            } else if (installer.getMaintModeConfigs().isMaintModeSupportEnabled() && installer.getMaintModeConfigs().isRepairInstallsEnabled() && InstallerModeController.isMaintenanceMode() && InstallerModeController.getMaintenanceOption() == 3) {
                InstallVariable mop = (InstallVariable)VariableManager.getInstance().getVariable("IA_MAINTENANCE_OPTION");
                VariableManager.getInstance().setVariable("IA_MAINTENANCE_OPTION", "REPAIR");
                if (mop != null) {
                    mop.setModifiable(false);
                }
                setChosenFeatureList();
            } else if (installer.getMaintModeConfigs().isMaintModeSupportEnabled() && installer.getMaintModeConfigs().isUninstProductEnabled() && InstallerModeController.isMaintenanceMode() && InstallerModeController.getMaintenanceOption() == 4) {
                installer.setUninstallsAll(true);
                InstallVariable mop = (InstallVariable)VariableManager.getInstance().getVariable("IA_MAINTENANCE_OPTION");
                VariableManager.getInstance().setVariable("IA_MAINTENANCE_OPTION", "UNINSTALL");
                if (mop != null) {
                    mop.setModifiable(false);
                }
                installer.setPreInstallActions(installer.getPreUninstallActions());
                installer.setPostInstallActions(installer.getPostUninstallActions());
            } else if (InstallerModeController.isUninstaller() && installer.getMaintModeConfigs().isMaintModeSupportEnabled() && !InstallerModeController.isMaintOptionSpecified()) {
                installer.setPreInstallActions(installer.getPreUninstallActions());
                installer.setPostInstallActions(installer.getPostUninstallActions());
                InstallVariable mop = (InstallVariable)VariableManager.getInstance().getVariable("IA_MAINTENANCE_OPTION");
                VariableManager.getInstance().setVariable("IA_MAINTENANCE_OPTION", "UNINSTALL");
                if (mop != null) {
                    mop.setModifiable(false);
                }
            } else if (InstallerModeController.isUninstaller() && installer.getMaintModeConfigs().isMaintModeSupportEnabled() && !installer.getMaintModeConfigs().isUninstProductEnabled()) {
                showMaintConsoleSupportError(IAResourceBundle.getValue("Installer.uninstaller.not.enabled"), 6000);
            }
            FlexeraLog.log("Pre-flighting resources...");
            preflightInstallerResources();
            FlexeraLog.log("Initializing sequences runner...");
            ConsoleBasedAAMgr.getInstance(installer).initAAMgr(installer);
            FlexeraLog.log("Running pre-install sequence...");
            ConsoleBasedAAMgr.getInstance(installer).runPreInstall();
            // Add (1) and repair (3) install again, after the do-not-install rules are removed
            // from every install set.
            if (InstallerModeController.isMaintenanceMode() && ((InstallerModeController.getMaintenanceOption() == 1) || (InstallerModeController.getMaintenanceOption() == 3))) {
                Enumeration en = installer.getInstallSetsUnfiltered();
                while (en.hasMoreElements()) {
                    InstallPiece ip = (InstallPiece)en.nextElement();
                    if (ip instanceof InstallSet) {
                        installer.removeDoNotInstallRules(ip);
                    }
                }
                FlexeraLog.log("Installing...");
                installer.install();
            } else if (RunTimeUpgradeManager.getInstance().isRunningInUpgradeMode() && InstallerModeController.isUpgradeFailed()) {
                FlexeraLog.log("Skipping install due to upgrade failure...");
            }else if (!InstallerModeController.isUninstaller()) {
                FlexeraLog.log("Installing...");
                installer.install();
            } else if (InstallerModeController.isUninstaller() || InstallerModeController.getMaintenanceOption()==2) {
                IAStatusLog.getInstance().setUninstallWasStarted(true);
            }
            FlexeraLog.log("Running post-install sequence...");
            // Runs on every branch above, including a skipped install, and is followed by exit
            // with the reboot flag.
            ConsoleBasedAAMgr.getInstance(installer).runPostInstall();
            exitInstaller(installer.getShouldRebootOnWindows());
        } else {
            showError("Unable to load and to prepare the installer in console or silent mode.");
        }
    }

    private void checkNothingToAdd(){
        if(InstallerModeController.isMaintenanceMode() && InstallerModeController.getMaintenanceOption()==1){
            InstalledFeatureRegistry.load();
            Vector top_level_bundles = InstalledFeatureRegistry.getInstalledBundles(installer);
            Vector installBundles = collectBundles(installer);
            // The project's bundles are the subset and the installed bundles the superset; if
            // either list is empty, no error is shown.
            if(installBundles!=null && top_level_bundles!=null && containsAll(installBundles,top_level_bundles)){
                showMaintConsoleSupportError(IAResourceBundle.getValue("Installer.maintMode.Console.add.nothingToAdd"), 6005);
            }
        }
    }

    // True when both vectors are non-empty and every element of subset is also in superset.
    private boolean containsAll(Vector subset, Vector superset){
        if(subset==null || superset==null){
            return false;
        }
        if((subset.size()==0) || (superset.size()==0)){
            return false;
        }
        // A subset larger than the superset cannot fit, so this returns before the element scan;
        // contains() compares with equals().
        if(subset.size()>superset.size()){
            return false;
        }
        for (Enumeration en = subset.elements(); en.hasMoreElements();) {
            Object o = en.nextElement();
            if (!superset.contains(o)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Depth-first, parents before children, starting from the unfiltered top-level bundles.
     */
    private Vector collectBundles(Installer installer){
        Vector installBundles = new Vector();
        Enumeration top_level_bundles = installer.getInstallBundlesUnfiltered();
        while(top_level_bundles!=null && top_level_bundles.hasMoreElements()){
            InstallBundle installBundle = (InstallBundle)top_level_bundles.nextElement();
            installBundles.add(installBundle);
            if(installBundle.getVisualChildren()!= null && installBundle.getVisualChildrenVector().size()>0){
                collectChildBundles(installBundle,installBundles);
            }
        }
        return installBundles;
    }

    private void collectChildBundles(InstallBundle parent,Vector installBundles){
        Enumeration children = parent.getVisualChildren();
        if(children==null || !children.hasMoreElements()){
            return;
        }
        while(children.hasMoreElements()){
            Object obj = children.nextElement();
            // Children that are not InstallBundle are skipped, and their own children are not
            // visited.
            if(obj instanceof InstallBundle){
                InstallBundle installBundle = (InstallBundle)obj;
                installBundles.add(installBundle);
                if(installBundle.getVisualChildren()!= null && installBundle.getVisualChildrenVector().size()>0){
                    collectChildBundles(installBundle,installBundles);
                }
            }
        }
    }
    private static void printConsoleHeader(String text)
    {
        ZGSys.out.println("===============================================================================");
        ZGSys.out.println(text);
        // The underline has one dash per character, e.g. "Install" gets 7 dashes.
        for (int i = 0; i < text.length(); i++)
        {
            ZGSys.out.print("-");
        }
        ZGSys.out.println();
        ZGSys.out.println();
    }

    private SplashWindow showSplash() {
        Frame frame;
        // UI mode 1 gets an AWT Frame; every other mode gets a Swing JFrame.
        if (InstallerModeController.getUiMode()==1) {
            frame = new Frame();
        } else {
            frame = new JFrame();
        }
        // Creates the native peer before the splash is built on this frame.
        frame.addNotify();
        final SplashWindow splash = this.createSplashScreen(frame);
        if (splash != null) {
            if (this.alternateMode) {
                this.showWindowAndPause(splash);
                // Polls every 500 ms until a locale is chosen or the dialog is cancelled; this
                // assumes createSplashScreen returns a LocaleSplashScreen in alternate mode.
                while (!(((LocaleSplashScreen)splash).isLocaleChosen())
                       && !(((LocaleSplashScreen)splash).isCancelled())) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ie) {
                        System.err.println(ie);
                    }
                }
                if (((LocaleSplashScreen)splash).isCancelled()) {
                    // Cancelling the locale choice exits without a reboot.
                    this.exitInstaller(false);
                }
                this.currentLocale = ((LocaleSplashScreen)splash).getChosenLocale();
            } else {
                // The splash runs on its own thread at top priority, so this thread can go on
                // loading the installer.
                Thread preInstaller = new Thread("showUserSplash") {
                    @Override
                    public void run() {
                        this.setPriority(Thread.MAX_PRIORITY);
                        LifeCycleManager.this.showWindowAndPause(splash);
                    }
                };
                preInstaller.start();
                if (ZGUtil.WIN32) {
                    FlexeraFile iconDir = new FlexeraFile(System.getProperty("user.dir") + "\\icon");
                    if (iconDir.exists() && iconDir.isDirectory()) {
                        String[] iconList = iconDir.list();
                        // Only the first entry of the icon folder is tried, and only if it is an
                        // icon image file.
                        if ((iconList != null) && (iconList.length > 0) && (ZGUtil.isIconImageFile(iconList[0]))) {
                            FlexeraFile iconPath = new FlexeraFile(System.getProperty("user.dir") + "\\icon", iconList[0]);
                            frame.setIconImage(GfxUtil.loadImage(iconPath.getPath()));
                        }
                    }
                }
                // Gives the splash thread time to show before loading continues; an interrupt is
                // ignored.
                try {
                    Thread.sleep(500);
                } catch (Exception e) {
                }
            }
        }
        return splash;
    }

    private void loadUnixAuthentication(){
        try{
            // A missing UNIX_AUTHENTICATION value parses as false.
            String isUnixAuthentication = VariableManager.getInstance().getValueOfVariable("UNIX_AUTHENTICATION");
            String errMessage = VariableManager.getInstance().getValueOfVariable("UNIX_AUTHENTICATION_ERR_MSG");
            this.installer.setUnixAuthentication(Boolean.parseBoolean(isUnixAuthentication));
            this.installer.setUnixAuthenticationErrMessage(errMessage);
        }catch(Exception ex){
            System.err.println("Not initializing variables from subinstaller");
        }
    }

    private void authorizeAndCheckRules(SplashWindow splash) {
        if (isUninstallMergeModule()) {
            loadUnixAuthentication();
        }
        // Either failure backs off the progress bar, asks for GUI authorization on the splash
        // frame, and shows the rules-failed dialog.
        if (!this.installer.checkUnixAuthentication() || !this.installer.checkRules()) {
            decrementProgress(splash);
            this.installer.authorizeGUIInstaller(splash.getFrame());
            this.installer.showRulesFailedDialog();
        }
    }

    private void runGuiInstall() {
        SplashWindow splash;

        // Starts the optional accessibility engine when it is on the classpath.
        try {
            // Any failure here, such as the class not being present, is ignored and the install
            // goes on.
            final Class svkClass = Class.forName("com.ibm.sns.svk.AccessEngine");
            final Constructor svkMethod = svkClass.getConstructor(null);
            final Object obj = svkMethod.newInstance(null);
        } catch (Exception e) {
        }

        splash = null;
        if (platformSupportsGUI) {
            if (installDirectory != null && installDirectory.length() > 0) {
                iStandardDialog errorD = DialogFactory.createAlertDialog("Warning", "The resource \"" + installDirectory + "\" is not accessible. Installer exiting...");
                errorD.setAlertLevel(0);
                errorD.setVisible(true);
                // Only button 1 exits with 2008; any other button lets the GUI install go on.
                if (errorD.getLastButtonPressed() == 1) {
                    System.exit(2008);
                }
            }
            if(!InstallerModeController.isSplashDisabled()){
                splash = this.showSplash();
                if (splash != null) {
                    this.splashScreen = splash;
                }
            }
        }

        // The order matters: the action manager is set up before the registry location, 8.3
        // setting and rules are checked, and resources are pre-flighted before the pre-install
        // phase.
        if (prepareInstaller()) {
            checkMultipleLaunch();
            addAdditionalClasspaths();
            AAMgr.getInstance().initAAMgr(installer);
            refreshGlobalRegLocation();
            getEnable8dot3();
            authorizeAndCheckRules(splash);
            preflightInstallerResources();
            runPreInstallPhase(splash);
        } else {
            showError("Unable to load and to prepare the installer in GUI mode.");

        }
    }

    private void applyMaintModeOption() {
        // Applies only to an uninstaller with maintenance support on and an option given; it is
        // skipped once the option is marked as applied.
        if (!InstallerModeController.isMaintOptionApplied() && InstallerModeController.isUninstaller() && installer.getMaintModeConfigs().isMaintModeSupportEnabled() && InstallerModeController.isMaintOptionSpecified()) {
            // Maps maintModeOption 0, 1, 2 and 3 to maintenance options 1 (add), 2 (remove), 3
            // (repair) and 4 (uninstall); the default -1 matches none of these.
            if (maintModeOption == 0) {
                if (!installer.getMaintModeConfigs().isAddFeaturesEnabled()) {
                    showMaintConsoleSupportError(IAResourceBundle.getValue("Installer.maintMode.Console.add.notenabled"), 6001);
                }
                // The mode is still set after the not-enabled message is shown.
                InstallerModeController.setMaintenanceMode(true);
                InstallerModeController.setMaintenanceOption((short) 1);
                // Add and repair clear the uninstaller flag so the console flow installs; remove
                // and uninstall keep it set.
                InstallerModeController.setUninstaller(false);
            } else if (maintModeOption == 1) {
                if (!installer.getMaintModeConfigs().isRemoveFeaturesEnabled()) {
                    showMaintConsoleSupportError(IAResourceBundle.getValue("Installer.maintMode.Console.remove.notenabled"), 6002);
                }
                InstallerModeController.setMaintenanceMode(true);
                InstallerModeController.setMaintenanceOption((short) 2);
            } else if (maintModeOption == 2) {
                if (!installer.getMaintModeConfigs().isRepairInstallsEnabled()) {
                    showMaintConsoleSupportError(IAResourceBundle.getValue("Installer.maintMode.Console.repair.notenabled"), 6003);
                }
                InstallerModeController.setMaintenanceMode(true);
                InstallerModeController.setMaintenanceOption((short) 3);
                InstallerModeController.setUninstaller(false);
            } else if (maintModeOption == 3) {
                if (!installer.getMaintModeConfigs().isUninstProductEnabled()) {
                    showMaintConsoleSupportError(IAResourceBundle.getValue("Installer.maintMode.Console.uninstall.notenabled"), 6004);
                }
                InstallerModeController.setMaintenanceMode(true);
                InstallerModeController.setMaintenanceOption((short) 4);
            }

        }
    }

    private static boolean initialized;

    /**
     * Returns false only when the script cannot be loaded; every other failure below is logged or
     * shown and preparation continues. The locale is set first so strings loaded afterwards use
     * it.
     */
    private boolean prepareInstaller()
    {
        FlexeraLog.debugOut( "Setting the desired locale..." );

        ExternalPropertyLoader.setStaticLocale( currentLocale );
        IAResourceBundle.setDesiredLocale( currentLocale );
        if ( ( InstallerModeController.isGuiMode() && platformSupportsGUI ) || ZGUtil.MACOSX ) {
            IAResourceBundle.installJavaStrings();
            BidiUtilFactory.initialize( currentLocale );
        }
        if ( InstallerModeController.isUnattended() )
        {
            FlexeraLog.debugOut( "Loading uninstall registry..." );
            UninstallRegistry.getInstance().load( false );
        }
        FlexeraLog.debugOut( "Loading script..." );
        installer = loadInstaller();
        if ( installer == null )
        {
            FlexeraLog.logError( "Unable to load the script." );
            return false;
        }
        FlexeraLog.debugOut( "Setting up the metadata..." );
        getInstaller().setInstaller( installer );
        // Merge modules skip the response-file reset, the installer update check and the
        // maintenance and rollback variables.
        if ( !installer.getIsMergeModule() ) {
            if (!installer.isReadDefaultResponseFile() && InstallerModeController.isDefaultPropertiesFound())
                InstallerModeController.resetModeProperties();
            setResponseFilePath();
            boolean isOSXAndConsole = (ZGUtil.MACOS || ZGUtil.MACOSX) && InstallerModeController.isConsoleMode();
            // The update check runs only for interactive GUI or console runs, and never for
            // console mode on macOS.
            if ( !InstallerModeController.isUnattended() && (InstallerModeController.isGuiMode() || InstallerModeController.isConsoleMode()) && !isOSXAndConsole)
            {

                if ( installer.getInstallerUpdateSettings().isAutomaticUpdate()) {
                    InstallerUpdate.getInstance().doInstallerUpdateAction(installer, installer.getInstallerUpdateSettings().getDownloadURL());
                }

                Window parent = null;
                if (InstallerUpdate.getInstance().isInstallerUpdateRequired()) {
                    if (InstallerModeController.isGuiMode()) {
                        try {
                            // If the splash screen is absent or not a GUI splash, the update
                            // dialog gets no parent window.
                            parent = this.splashScreen.getWindow();
                        } catch (Exception e) {
                            parent = null;
                        }
                    }
                }

                // A non-forced update prompts the user; a forced one installs the latest build
                // without asking.
                if ( InstallerUpdate.getInstance().isInstallerUpdateRequired() && ( !( getInstaller().getInstaller().getInstallerUpdateSettings().isForceInstall() ) ) ) {
                    InstallerUpdate.getInstance().initializeSplashParent(parent);
                    String promptMessage = installer.getInstallerUpdateSettings().getPromptMessage();
                    String promptTitle = installer.getInstallerUpdateSettings().getPromptTitle();
                    if (InstallerModeController.isGuiMode() || InstallerModeController.isConsoleMode()) {
                        // Only a value wrapped as $L{...} is swapped for a locale lookup. The
                        // lookup uses the fixed key name, not the text inside the braces.
                        if ((promptMessage != null) && (promptMessage.trim().startsWith("$L{") && (promptMessage.trim().endsWith("}")))) {
                            promptMessage = resolveLocalizedProperty("promptMessage");
                        }
                        if ((promptTitle != null) && (promptTitle.trim().startsWith("$L{") && (promptTitle.trim().endsWith("}")))) {
                            promptTitle = resolveLocalizedProperty("promptTitle");
                        }
                    }
                    InstallerUpdate.getInstance().promptUserForUpdate(promptMessage, promptTitle);

                    // On macOS, once the authenticator has successfully relaunched the updated
                    // installer, this instance exits.
                    if (ZGUtil.MACOSX && ZGUtil.isRunningAuthenticator() && InstallerUpdate.getInstance().macLaunchSuccess) {
                        exitInstaller(false);
                    }
                } else if (InstallerUpdate.getInstance().isInstallerUpdateRequired() && (getInstaller().getInstaller().getInstallerUpdateSettings().isForceInstall())) {
                    InstallerUpdate.getInstance().initializeSplashParent(parent);
                    InstallerUpdate.getInstance().doInstallLatest();

                    if (ZGUtil.MACOSX && ZGUtil.isRunningAuthenticator() && InstallerUpdate.getInstance().macLaunchSuccess) {
                        exitInstaller(false);
                    }
                }
            }
        }
        // Security mode is on only for a non-pure Windows run where the administrator check
        // returns exactly 1.
        if ( ZGUtil.WIN32 && ( !( ZGUtil.getRunningPure() ) ) && ( Win32File.isAdministrator() == 1 ) )
            InstallerUtil.setSecurityMode( true );
        else {
            InstallerUtil.setSecurityMode( false );
        }
        if ( ( ZGUtil.WIN32 ) &&
                ( InstallerModeController.isUnattended() ) )
            try {
                // The list is cleared before refilling so repeated preparation does not collect
                // duplicates. A failure only gets logged.
                Uninstaller.getInstance().getInstallerObjects().clear();
                for (Enumeration enumeration = installer.getChildrenOfType(FileAssociationAction.class); enumeration.hasMoreElements(); ) {
                    Object faObject = enumeration.nextElement();
                    Uninstaller.getInstance().getInstallerObjects().add(faObject);
                }
                Vector v = installer.getPostInstallActions();
                Uninstaller.getInstance().getInstallerObjects().addAll(v);
            } catch (Throwable t) {
                FlexeraLog.logDebug("Error occured while preparing file association objects for uninstaller");
            }

        if ( ( EditionFeatures.isFeatureEnabled( 20 ) ) &&
                ( installer.checkUnixAuthentication() ) )
        {
            // forceReboot is set whenever this block is entered, whichever upgrade or instance
            // branch follows.
            forceReboot = true;
            boolean upgradeEnabled = installer.getUpgradeSettings().getEnableUpgrade();
            boolean instanceManagementEnabled = installer.getInstanceDefinition().isEnableInstanceManagement();
            boolean maintModeConfigEnabled = installer.getMaintModeConfigs().isMaintModeSupportEnabled();
            boolean validateInstance = ( instanceManagementEnabled ) && ( maintModeConfigEnabled );
            if ( !InstallerModeController.isUnattended() ) {		// skipped when running unattended
                if ( ( upgradeEnabled ) && ( !validateInstance ) ) {	//Run-time Upgrade WITHOUT Instance Management
                    setUpgradeInstanceOption();
                    runUpgrade();
                } else if ( ( validateInstance ) && ( !( upgradeEnabled ) ) ) { //New Instance
                    prepareNewInstance( forceReboot );
                } else if ( ( validateInstance ) && ( upgradeEnabled ) ) {
                    validateInstanceSupport( forceReboot );
                    setUpgradeInstanceOption(); // Setup the variable(s) for upgrade instance.
                    runUpgrade();
                } else {
                    resetInstanceOptionsToNew();
                }

            }
        }
        if (!installer.getIsMergeModule() ) {
            setMaintenanceModeVariable(installer);
            resetRollbackVariable(installer);
        }
        if ( InstallerModeController.isUnattended() )
        {
            this.maintModeConfig = installer.getMaintModeConfigs();
            this.maintModeEnabled = maintModeConfig.isMaintModeSupportEnabled();

            FlexeraLog.debugOut( "Configuring uninstall-specific user interface..." );
            checkUiSupport();
            loadInstallVariables();

            // UI mode 2 without maintenance support uses the uninstall actions and uninstaller
            // title. Every other case, including mode 2 with maintenance enabled, gets the
            // maintenance title.
            if ( ( InstallerModeController.getUiMode() == 2 ) && !this.maintModeEnabled ) {
                useUninstallActions( installer );
                VariableFacade.getInstance().setVariable( "UNINSTALLER_TITLE", installer.getInstallFrameConfigurator().getUninstallerTitle() );
            } else {
                VariableFacade.getInstance().setVariable( "MAINTMODE_TITLE", installer.getInstallFrameConfigurator().getMaintModeTitle() );
            }

            setupInstallLabels( installer, this.maintModeEnabled );
            registerUninstallListener();
        }
        FlexeraLog.debugOut( "Configuring user interface..." );
        initializeInstaller();

        FlexeraLog.debugOut("Initializing system VMs list...");
        runInBackground();

        FlexeraLog.debugOut("Initializing magic folders...");
        MagicFolder.setInitializePaths(installer, true);
        MagicFolder.initializeAllMagicFolderPaths();

        FlexeraLog.debugOut( "Setting the UI mode variable..." );
        setInstallerUIVariable();

        FlexeraLog.debugOut( "Setting the isRunningWOW64 variable..." );
        setWow64Variable();
        setInstallerTempDirVariable();

        FlexeraLog.debugOut( "Defining the default install set..." );
        installer.checkRulesAndSetDefaultInstallSet();

        FlexeraLog.debugOut( "Creating InstallerResources singleton..." );
        InstallerResources.createInstance( installer );

        FlexeraLog.debugOut( "Loading variables from properties file..." );
        variableFacade.convertPropertiesToIAVariables( InstallerModeController.getModeProperties() );
        // a response file's CHOSEN_INSTALL_SET (as -r records it) chooses the install set
        InstallSet replayedSet = InstallerModeController.getModeProperties() == null ? null
            : installer.getInstallSet( InstallerModeController.getModeProperties().getProperty( "CHOSEN_INSTALL_SET", "" ) );
        if ( replayedSet != null )
        {
            installer.setChosenInstallSet( replayedSet );
            installer.addInstallSetInfoToVariables( replayedSet );
        }

        if ( InstallerModeController.isUnattended() )
        {
            try
            {
                Uninstaller.getInstance().getUninstallDescriptorList().registriesHaveBeenReloaded();
                processUninstallFeatureList();
                FlexeraLog.debugOut( "Finished loading the uninstall registry." );
            }
            catch ( UninstallRegistryException e )
            {
                // A registry error is shown to the user but preparation still continues and
                // returns true.
                Uninstaller.getInstance().showExceptionDialog( e );
            }
        }

        if ( customCodeProperties != null )
        {
            FlexeraLog.debugOut( "Setting custom-code variables..." );
            // Falls back to "-1" when the stored zip size is absent.
            String storedCustomCodeZipSize = customCodeProperties.getProperty( "ia.custom.code.zip.size", "-1" );
            variableFacade.setVariable( "$IA_CUSTOM_CODE_ZIP_SIZE$", storedCustomCodeZipSize );
        }

        if ( InstallerModeController.isGuiMode() )
        {
            FlexeraLog.debugOut( "Configuring GUI fonts..." );
            InstallerFonts.buildFonts();

            FlexeraLog.debugOut( "Configuring Installer frame size..." );
            applyInstallPanelSize();
        }
        setIncludeTimestampInLogs(installer.isIncludeTimestamp());

        	// installer is always non-null here, because a failed load has already returned false.
        	// Only interactive Windows runs configure file associations.
        	if (ZGUtil.WIN32 && !InstallerModeController.isUnattended() && installer != null) {
        		try {
        			// To configure File Association at very beginning
        			// Parsing top level fa objects
        			Enumeration mainFAObjs = installer.getChildrenOfType(FileAssociationAction.class);
        			initializeFileAssociations(mainFAObjs);
        			Enumeration postInstallFAObjs = installer.getPostInstallActions().elements();
        			initializeFileAssociations(postInstallFAObjs);
				} catch (Throwable e) {
					FlexeraLog.logDebug("Error occured while initializing file association objects for installer");
				}
        	}
        return true;
    }

    /**
     * Recurses into action groups so nested file associations get the same treatment. Each one is
     * stamped with the current time and the product ID. A blank ProgID is replaced by one built
     * from the normalized extension and that ID.
     */
    private void initializeFileAssociations(Enumeration faObjs) {
    	while(faObjs.hasMoreElements()) {
    		Object faObject = faObjs.nextElement();
    		if (faObject instanceof ActionGroup) {
    			Enumeration enumeration = ((ActionGroup)faObject).getChildrenOfType(FileAssociationAction.class);
    			initializeFileAssociations(enumeration);
    		}
    		if(faObject instanceof FileAssociationAction) {
    			FileAssociationAction fa = ((FileAssociationAction)faObject);
    			String extension = InstallerUtil.normalizeExtension(fa.getExtension());
    			fa.setTimeStamp(formatTimestamp());
    			String buildVer = installer.getInstallerInfoData().getProductID().toString();
    			fa.setCreatedBy(buildVer);
    			if (fa.getProgID().trim().length() == 0) {
    				String progID = InstallerUtil.createAutoProgId(extension, buildVer);
    				fa.setProgID(progID);
    			}
    		}
    	}
    }

    /**
     * Local time with millisecond precision. A new formatter is built per call because
     * SimpleDateFormat is not thread-safe.
     */
    private String formatTimestamp() {
    	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    	return dateFormat.format(new Date());
	}

    /**
     * Either way the caller blocks until prepareRuntimeUpgrade finishes. In GUI mode it runs on
     * the Swing event thread via invokeAndWait; otherwise it runs on a new thread that is joined.
     */
    private void runUpgrade() {
	    try
	    {
	    	 Runnable runnable = new Runnable() {
				  @Override
				  public void run() {
	    		  if ( !( installer.getIsMergeModule() ) )
	    	        {
	    	            if ( ( ( InstallerModeController.isGuiMode() ) && ( LifeCycleManager.platformSupportsGUI ) ) || (ZGUtil.MACOSX) )
	    	            {
	    	                IAResourceBundle.installJavaStrings();
	    	                BidiUtilFactory.initialize( currentLocale );
	    	            }
	    	            initializeUpgradeRun();
	    	        }
	    	    }
		    };
		    if ((InstallerModeController.isGuiMode()) && platformSupportsGUI) {
		   	 SwingUtilities.invokeAndWait(runnable);
		   } else {
		   	 Thread thread = new Thread(runnable);
		   	 thread.start();
		   	 thread.join();
		   }

	    } catch (InvocationTargetException | InterruptedException e) {
			FlexeraLog.warningOut("Error occured during Runtime Upgrade !");
		}
    }

    /**
     * Looks up keyName_<locale> first, then keyName_<language> taken from the first two
     * characters, then keyName_<default locale>. For fr_CA and "promptTitle" it tries
     * promptTitle_fr_CA, then promptTitle_fr, then promptTitle_en. Requires customCodeProperties
     * to be loaded, and the result goes through variable substitution.
     */
    private String resolveLocalizedProperty(String keyName) {
    	String locProp = null;
    	locProp = customCodeProperties.getProperty(keyName + "_"  + currentLocale.toString());
    	if ((locProp == null) || (locProp.trim().equals(""))) {
    		if (currentLocale.toString().contains("_"))
    			locProp = customCodeProperties.getProperty(keyName + "_" + currentLocale.toString().substring(0,2));
    	}

    	if ((locProp == null) || (locProp.trim().equals("")))
    		locProp = customCodeProperties.getProperty(keyName + "_" + defaultLocale.toString());

    	return VariableFacade.getInstance().substitute(locProp);
    }

	/**
	 * Unattended runs force IA_ROLLBACK to "false" before locking it. Other runs only lock it,
	 * keeping its current value.
	 */
	private void resetRollbackVariable(Installer installer){
    	if ( InstallerModeController.isUnattended() ) {
    	  RollbackVariable rollback = (RollbackVariable)VariableManager.getInstance().getVariable("IA_ROLLBACK");
    	  VariableManager.getInstance().setVariable("IA_ROLLBACK", "false");
    	  if ( rollback != null )
    	    rollback.setWritable( false );
    	  }else {
    		  RollbackVariable rollback = (RollbackVariable)VariableManager.getInstance().getVariable("IA_ROLLBACK");
    		  if ( rollback != null ) {
      		   rollback.setWritable(false);
      	   	    }
    	  }
    }

	/**
	 * IA_MAINTENANCE_MODE always mirrors whether maintenance support is enabled and is then
	 * locked, whatever the run mode.
	 */
	private void setMaintenanceModeVariable(Installer installer){
		MaintenanceModeVariable maintMode = (MaintenanceModeVariable)VariableManager.getInstance().getVariable("IA_MAINTENANCE_MODE");

		if ( InstallerModeController.isUnattended() ) {
			if(installer.getMaintModeConfigs().isMaintModeSupportEnabled()){
				VariableManager.getInstance().setVariable("IA_MAINTENANCE_MODE", "true");
			}else{
				VariableManager.getInstance().setVariable("IA_MAINTENANCE_MODE", "false");
			}
			if ( maintMode != null )
				maintMode.setWritable( false );
		}else{
			if(installer.getMaintModeConfigs().isMaintModeSupportEnabled()){
				VariableManager.getInstance().setVariable("IA_MAINTENANCE_MODE", "true");
			}else{
				VariableManager.getInstance().setVariable("IA_MAINTENANCE_MODE", "false");
			}
			if ( maintMode != null ) {
				maintMode.setWritable( false );
			}
		}
	}

	/**
	 * Returns true without reloading unless running unattended in a UI mode other than 4. Any
	 * exception during the reload is swallowed and gives false.
	 */
	private boolean reloadForUninstall()
  {
		try {
      FlexeraProductInfo.getMajorVersion();
      if ((!InstallerModeController.isUnattended()) || (InstallerModeController.getUiMode() == 4)) {
        return true;
      }
      // Fresh, empty variable managers and magic folders, so nothing set by the first script load
      // carries into the reloaded one.
      InstallerMetaData meta = new InstallerMetaData();
      meta.setVariableManager(new VariableManager());
      meta.setBuildTimeVariableManager(new BuildTimeVariableManager());
      meta.setMagicFolders(new Hashtable());

      // Pop comes before push so the fresh metadata takes the place of the current entry.
      popInstaller();
      pushInstaller(meta);

      loadUninstallerProperties();
      Uninstaller uninstaller = Uninstaller.getInstance();
      uninstaller.processUninstallerProperties(uninstallerProperties);

      selectLocale();
      showUninstallRestartDialog(uninstaller.getUninstallDescriptorList().getProductID().toString());

      FlexeraLog.debugOut("Re - Loading script...");
      installer = loadInstaller();
      boolean assignUninstallAllRules = false;
      // Scripts older than major version 11 get default uninstall categories and, further down,
      // are marked to uninstall everything.
      if (installer.getSourceScriptVersionMajor() < 11) {
        new UninstallCategoryFactory().createDefaultUninstallCategories(installer);
        assignUninstallAllRules = true;
      }

      // Scripts older than major version 12 get rules assigned to their pieces. Install actions
      // are included only when maintenance mode offers add-features or repair.
      if (installer.getSourceScriptVersionMajor() < 12)
      {
        assignDefaultRuleExpressions(installer.getPreUninstallActions());
        assignDefaultRuleExpressions(installer.getPostUninstallActions());
        assignDefaultRuleExpressions(installer.getVisualChildrenVector());
        assignDefaultRuleExpressions(installer.getInstallChildrenVector());
        if ((installer.getMaintModeConfigs().isMaintModeSupportEnabled()) &&
          ((installer.getMaintModeConfigs().isAddFeaturesEnabled()) || (installer.getMaintModeConfigs().isRepairInstallsEnabled())))
        {
          assignDefaultRuleExpressions(installer.getPreInstallActions());
          assignDefaultRuleExpressions(installer.getPostInstallActions());
        }
      }
      FlexeraLog.debugOut( "Re-Loading uninstall registry..." );
      UninstallRegistry.getInstance().load( false );
      if ( installer != null ) {
        FlexeraLog.debugOut( "Setting up the metadata..." );
        getInstaller().setInstaller( installer );
        loadInstallVariables();
        // Each variable is made writable only for the time it is set
        InstanceManagementOptionVariable instanceMgmtOpt = (InstanceManagementOptionVariable)VariableManager.getInstance().getVariable("IA_INSTANCE_MANAGEMENT_OPTION");
        instanceMgmtOpt.setWritable(true);
        VariableManager.getInstance().setVariable("IA_INSTANCE_MANAGEMENT_OPTION", "MODIFY");
        instanceMgmtOpt.setWritable(false);
        UpgradeMaintenanceLocationVariable maintFolder = (UpgradeMaintenanceLocationVariable)VariableManager.getInstance().getVariable("IA_UPGRADE_MAINTENANCE_LOCATION");
        maintFolder.setWritable(true);
        VariableManager.getInstance().setVariable("IA_UPGRADE_MAINTENANCE_LOCATION", RunTimeUpgradeManager.getInstance().getMaintModeLocation());
        maintFolder.setWritable(false);
        InstanceModifyPathVariable modifyFolder = (InstanceModifyPathVariable)VariableManager.getInstance().getVariable("IA_INSTANCE_MODIFY_PATH");
        modifyFolder.setWritable(true);
        VariableManager.getInstance().setVariable("IA_INSTANCE_MODIFY_PATH", VariableManager.getInstance().getVariable("$USER_INSTALL_DIR$"));
        modifyFolder.setWritable(false);
        // Only unattended UI mode 3 also sets up the uninstall instance and resets
        // USER_INSTALL_DIR.
        if ((InstallerModeController.isUnattended()) && (InstallerModeController.getUiMode() == 3)) {
          prepareUninstallInstance(installer);
            // The install directory is taken as the parent of the uninstaller location, so an
            // uninstaller folder /opt/App/Uninstall gives /opt/App.
            File uninstallerHome = new File(ZGUtil.getUninstallerLocation());
          String installDir = uninstallerHome.getParentFile().toString();
          VariableManager.getInstance().setVariable("USER_INSTALL_DIR", installDir);
        }

        if (assignUninstallAllRules)
        {
          installer.setUninstallsAll(true);
        }
        return true;
      }
      FlexeraLog.logError("Unable to load the script.");
      return false;
    } catch (Exception e) {
    }
    return false;
  }

  private void prepareUninstallInstance(Installer installer) {
    InstanceManagementConsole.promptMaintenanceMode(installer);
  }

  /**
   * With nothing installed this always allows the install. Otherwise the answer comes from a
   * dialog: type 1 uses the max-instances dialog. Type 3 uses the max-instances dialog at or over
   * the limit and the additional-instance dialog below it. Type 2 uses the additional-instance
   * dialog, and any other type gives false.
   */
  private boolean canInstallInstance() {
     InstanceDetector iDetector = InstanceDetector.getInstance();
     iDetector.setIDefinition(this.installer.getInstanceDefinition());
     int numberInstancesInstalled = iDetector.getNumberOfInstancesAlreadyInstalledOnHost(installer);
     boolean present = false;
     if (numberInstancesInstalled > 0) {
      final Vector _currentInstances = iDetector.getAlreadyInstalledInstanceNamesVector(installer);
       if (installer.getInstanceDefinition().getInstanceType() == 1) {
         if (numberInstancesInstalled >= 1) {
           present = false;
           if (InstanceManagementConsole.chooseInstanceToModify(installer, _currentInstances, true)) {
             present = true;
           }
         }
       }
       else if (installer.getInstanceDefinition().getInstanceType() == 3) {
         if (numberInstancesInstalled >= installer.getInstanceDefinition().getNumInstances()) {
           present = false;
           if (InstanceManagementConsole.chooseInstanceToModify(installer, _currentInstances, true)) {
             present = true;
           }
         } else if (numberInstancesInstalled > 0) {
           present = false;
           if (InstanceManagementConsole.chooseInstallOrModify(installer, _currentInstances)) {
             present = true;
           }
         } else {
           present = true;
         }
       }
       else if (installer.getInstanceDefinition().getInstanceType() == 2) {
         if (numberInstancesInstalled > 0) {
           present = false;
           if (InstanceManagementConsole.chooseInstallOrModify(installer, _currentInstances)) {
             present = true;
           }
         }
       }
     }
     else
     {
       if (numberInstancesInstalled == 0) {
         present = true;
       }
     }

     return present;
   }

  /**
   * With no upgraded instance installed this always returns true. Otherwise type 1 gives false,
   * type 3 gives true only below the limit, type 2 gives true, and any other type gives false. No
   * dialog is shown here.
   */
  private boolean canUpgradeInstance() {
    InstanceDetector iDetector = InstanceDetector.getInstance();
    iDetector.setIDefinition(this.installer.getInstanceDefinition());
    int numberUpgradeInstancesInstalled = iDetector.getNumberOfUpgradedInstancesAlreadyInstalledOnHost(installer);
    boolean present = false;
    if (numberUpgradeInstancesInstalled > 0) {
      iDetector.getAlreadyInstalledInstanceNamesVector(installer);
      if (installer.getInstanceDefinition().getInstanceType() == 1) {
        if (numberUpgradeInstancesInstalled >= 1) {
          present = false;
        }
      }
      else if (installer.getInstanceDefinition().getInstanceType() == 3) {
        if (numberUpgradeInstancesInstalled >= installer.getInstanceDefinition().getNumInstances()) {
          present = false;
        }
        else if (numberUpgradeInstancesInstalled > 0) {
          present = true;
        }
        else if (numberUpgradeInstancesInstalled <= 0) {
          present = true;
        }
      }
      else if (installer.getInstanceDefinition().getInstanceType() == 2) {
        if (numberUpgradeInstancesInstalled > 0) {
          present = true;
        }
      }
    }
    else
    {
      if (numberUpgradeInstancesInstalled == 0) {
        present = true;
      }
    }

    return present;
  }

  /**
   * Publishes the number this install would get, which is the installed count plus one for an
   * interactive, non-merge-module run. With 2 installed it publishes 3; any other run publishes
   * -1. Returns true for type 3 below the limit, for type 2 always, for type 1 only when none is
   * installed, and false for any other type.
   */
  private boolean setInstallInstanceNumber() {
    InstanceDetector iDetector = InstanceDetector.getInstance();
    iDetector.setIDefinition(this.installer.getInstanceDefinition());
    int numberInstancesInstalled = iDetector.getNumberOfInstancesAlreadyInstalledOnHost(installer);
    boolean doInstall = false;
    int instanceNumber;
    if (!(InstallerModeController.isUnattended()) && (!(this.installer.getIsMergeModule())))
      instanceNumber = numberInstancesInstalled + 1;
     else {
      instanceNumber = -1;
    }
    InstallInstanceNumVariable installInstanceNum = (InstallInstanceNumVariable)VariableManager.getInstance().getVariable("IA_INSTALL_INSTANCE_NUM");
    installInstanceNum.setWritable(true);
    VariableManager.getInstance().setVariable("IA_INSTALL_INSTANCE_NUM", new Integer(instanceNumber).toString());
    installInstanceNum.setWritable(false);
    if ((installer.getInstanceDefinition().getInstanceType() == 3) && (numberInstancesInstalled < installer.getInstanceDefinition().getNumInstances()))
      doInstall = true;
    else if (installer.getInstanceDefinition().getInstanceType() == 2)
      doInstall = true;
    else if (installer.getInstanceDefinition().getInstanceType() == 1) {
      if (numberInstancesInstalled == 0) {
        doInstall = true;
      }
    }
    return doInstall;
  }


    /**
     * Returns true when no instances are found. Otherwise returns the dialog's result, or false
     * for a negative count or an instance type with no branch. The splash is hidden while the
     * modal dialog shows and restored afterwards.
     */
    private boolean checkExistingInstances() {
        boolean returnVal = false;

        InstanceDetector detector = InstanceDetector.getInstance();
        detector.setIDefinition(installer.getInstanceDefinition());
        int numberOfInstancesDetected = detector.getNumberOfInstancesAlreadyInstalledOnHost(installer);

        if (numberOfInstancesDetected > 0){
            ManageInstancesCustomizer cust = new ManageInstancesCustomizer(installer, detector.getAlreadyInstalledInstances(installer));

            if (installer.getInstanceDefinition().getInstanceType() == 1 && numberOfInstancesDetected >= 1){
                if (splashScreen != null){
                    splashScreen.setVisible(false);
                }
                cust.setDialogOption(0);
                cust.setVisible(true);
                returnVal = cust.isReturnValue();
                if (splashScreen != null){
                    splashScreen.setVisible(true);
                }
            }else if (installer.getInstanceDefinition().getInstanceType() == 3){
                // For type 3, dialog option 0 is used once the count reaches getNumInstances;
                // below that, option 1.
                if (numberOfInstancesDetected >= installer.getInstanceDefinition().getNumInstances()){
                    //Maximum number reached
                    if (splashScreen != null){
                        splashScreen.setVisible(false);
                    }
                    cust.setDialogOption(0);
                    cust.setVisible(true);
                    returnVal = cust.isReturnValue();
                    if (splashScreen != null){
                        splashScreen.setVisible(true);
                    }

                }else if (numberOfInstancesDetected > 0){
                    // Instances already installed, choose which to remove
                    if (splashScreen != null){
                        splashScreen.setVisible(false);
                    }
                    cust.setDialogOption(1);
                    cust.setVisible(true);
                    returnVal = cust.isReturnValue();
                    if (splashScreen != null){
                        splashScreen.setVisible(true);
                    }
                }else if (numberOfInstancesDetected <= 0){
                    returnVal = true;
                }

            }else if (installer.getInstanceDefinition().getInstanceType() == 2 && numberOfInstancesDetected > 0){
                if (splashScreen != null){
                    splashScreen.setVisible(false);
                }
                cust.setDialogOption(1);
                cust.setVisible(true);
                returnVal = cust.isReturnValue();
                if (splashScreen != null){
                    splashScreen.setVisible(true);
                }
            }
        }else if (numberOfInstancesDetected == 0){
            returnVal = true;
        }

        return returnVal;
    } 

    /**
     * Cleans up the feature uninstall list, if one is set.
     */
    private void processUninstallFeatureList() {
        // Does nothing when no list has been stored under FEATURE_UNINSTALL_LIST.
        FeatureUninstallList uninstFeatureList = (FeatureUninstallList) variableFacade.getVariable("FEATURE_UNINSTALL_LIST");
        if (uninstFeatureList != null) uninstFeatureList.cleanup();
    }

    /**
     * Spawns a thread that builds the list of the system's Java VMs (not on Mac OS X).
     */
    private void runInBackground() {
        // On Mac OS X no thread is started here.
        if (!ZGUtil.MACOSX) {
            (new Thread() {
                @Override
                public void run() {
                    VmLocator.searchVms(installer);
                }
            }).start();
        }
    }

    private void applyInstallPanelSize(){

        Object installPanelWidthSpec = null;
        Object installPanelHeightSpec = null;

        // At design time the variables are not read, so the frame configurator's size is used.
        if (!Beans.isDesignTime()){
            installPanelWidthSpec = VariableManager.getInstance().getVariable("INSTALLPANEL_WIDTH");
            installPanelHeightSpec = VariableManager.getInstance().getVariable("INSTALLPANEL_HEIGHT");
        }

        // Variable values go through Integer.parseInt; a value of "600" gives 600, and non-numeric
        // text throws NumberFormatException.
        int panelWidth = installPanelWidthSpec != null ? Integer.parseInt(installPanelWidthSpec.toString()) : installer.getInstallFrameConfigurator().getInstallFrameWidth();
        int panelHeight = installPanelHeightSpec != null ? Integer.parseInt(installPanelHeightSpec.toString()) : installer.getInstallFrameConfigurator().getInstallFrameHeight();

        InstallerFonts.computeLayout(new Dimension(panelWidth, panelHeight), installer.getInstallFrameConfigurator().getResizePanelDecorations());
    }

    private void registerUninstallListener(){
        // Only exceptions and exits are acted on; progress and text events are ignored.
        uninstallListener = new UninstallLogListener (){
            public void categoryStarted(UninstallEvent se) {}
            public void categoryPercentDone(UninstallEvent se) {}
            public void displayTextChanged(UninstallEvent se) {}
            public void productUninstalled(UninstallEvent se) {}
            public void exceptionOccurred(UninstallEvent se) {
                exitWithException();
            }

            public void uninstallerExited(UninstallEvent se) {
                shutdown(se.getExitCode(), se.isForcedExit());
            }
        };

        // Registered with both sources, so an exception or exit reported by either one reaches
        // this manager.
        Uninstaller.getInstance().addUninstallListener(uninstallListener);
        IAStatusLog.addUninstallListener(uninstallListener);
    }

    private void loadInstallVariables(){
        //Retrieve saved variables
        Properties mungedVars = new Properties();
        InputStream installvars = null;
        // The stream is opened before the snapshot check, so the file is looked up even when
        // snapshot values replace it.
        if (!InstallerModeController.isRunningFromUninstallerDirectory()){
            installvars = ClassLoader.getSystemResourceAsStream("installvariables.properties");
        } else {
            try {
                installvars = new FileInputStream( new File(Uninstaller.getInstance().getUninstallerJarDirectory(), "installvariables.properties"));
            } catch (FileNotFoundException fnfe){
                showPropertiesMissingErrorAndExit();
            }
        }
        // Snapshot values are used as they are and the properties file is not read.
        if (InstallerModeController.isUsingVariableSnapshot()){
            mungedVars = VariableSnapshotManager.varAsProps;
        } else {
            // Load the properties file
            if (installvars == null
                    &&  Uninstaller.getInstance() != null) {
                // Look in the uninstall directory if it was not found in the installer jar
                try {
                    installvars = new FileInputStream(new File(Uninstaller.getInstance().getUninstallerJarDirectory(), "installvariables.properties"));
                } catch (IOException ioe) {
                    showPropertiesMissingErrorAndExit();
                }

                // on Mac, look for installvariables.properties relative to the jar holding the uninstaller classes
                if (installvars == null
                        && ZGUtil.MACOSX
                        && !ZGUtil.getRunningPure()
                        && ZGUtil.isRunningAuthenticated()) {
                    String path = ZGUtil.findInZips("com/zerog/ia/installer/Uninstaller.class");
                    File installVariablesFile = null;
                    // The properties file is looked for five levels above the located path: for
                    // /A/B/C/D/E/F/x, four getParentFile calls reach /A/B/C and getParent gives
                    // /A/B. The path needs at least that many ancestors, or getParentFile returns
                    // null and the chain throws.
                    File file = new File(path), parentFile = file.getParentFile().getParentFile().getParentFile().getParentFile();
                    String fileLocation = parentFile.getParent();
                    File testFile = new File(fileLocation, "installvariables.properties");
                    if (testFile.exists()) {
                        installVariablesFile = testFile;
                    } else {
                        // Fallback is eight levels above the same path, tried only when the
                        // five-level candidate does not exist; this one is opened without an
                        // existence check, so a missing file goes to the open's catch.
                        parentFile = file.getParentFile().getParentFile().getParentFile().getParentFile().getParentFile().getParentFile().getParentFile();
                        fileLocation = parentFile.getParent();
                        installVariablesFile = new File(fileLocation, "installvariables.properties");
                    }
                    try {
                        installvars = new FileInputStream(installVariablesFile);
                    } catch (IOException e) {
                        showPropertiesMissingErrorAndExit();
                    }
                } else if (installvars == null
                        && ZGUtil.MACOSX
                        && !ZGUtil.getRunningPure()
                        && !ZGUtil.isRunningAuthenticated()) {
                    String path = ZGUtil.findInZips("com/zerog/ia/installer/Uninstaller.class");
                    File installVariablesFile = null;
                    if(ZGUtil.isUseJava7AndAboveOracleVMOnMacOSX()){
                        // java 7 and above install
                        File file = new File(path);
                        // With Java 7 and above on Mac OS X, the properties file is expected in
                        // the same directory as the located path.
                        installVariablesFile = new File(file.getParent(), "installvariables.properties");
                    } else {
                        // other Java layouts
                        File file = new File(path), parentFile = file.getParentFile().getParentFile().getParentFile().getParentFile();
                        String fileLocation = parentFile.getParent();
                        File testFile = new File(fileLocation, "installvariables.properties");
                        if (testFile.exists()) {
                            installVariablesFile = testFile;
                        } else {
                            // Same eight-level fallback as in the authenticated branch, for Java
                            // layouts other than Java 7 and above.
                            parentFile = file.getParentFile().getParentFile().getParentFile().getParentFile().getParentFile().getParentFile().getParentFile();
                            fileLocation = parentFile.getParent();
                            installVariablesFile = new File(fileLocation, "installvariables.properties");
                        }
                    }

                    try {
                        installvars = new FileInputStream(installVariablesFile);
                    } catch (IOException e) {
                        showPropertiesMissingErrorAndExit();
                    }
                }             
            }
            // Last check after every lookup path has been tried.
            if (installvars == null) {
                RuntimeLog.error("Did not detect installvariables.properties file");
                showPropertiesMissingErrorAndExit();
            }

            try {
                mungedVars.load(installvars);
            } catch (IOException ioe) {
                System.err.println("Not initializing variables from installer.");
            }
        }

        //Dump the variables
        Enumeration varNames = mungedVars.keys();
        String varName  = null;
        String varValue = null;
        while (varNames.hasMoreElements()) {
            varName  = (String) varNames.nextElement();
            varValue = (String) mungedVars.get(varName);

            VariableFacade.getInstance().setVariable(varName, varValue);
        }

    }

    private void useUninstallActions(Installer myInstaller){
        // Swapping in the uninstall action lists lets the install flow, and the label setup that
        // reads these lists, run the uninstall actions.
        myInstaller.setPreInstallActions(myInstaller.getPreUninstallActions());
        myInstaller.setPostInstallActions(myInstaller.getPostUninstallActions());
    }

    private void setupInstallLabels(Installer myInstaller, boolean uninstallOnly) {
        // The stock uninstaller labels are used only in uninstall mode with decoration type 2 and
        // the label setting enabled, and never for uninstallOnly or maintenance runs. Otherwise
        // labels are built from the action lists.
        boolean useStandardUninstallerLabels = (InstallerModeController.isUninstallMode() && myInstaller.getInstallFrameConfigurator().getDecorationType() == 2 && myInstaller.getInstallFrameConfigurator().getEnableUninstallerLabelSetting() && !uninstallOnly && !InstallerModeController.isMaintenanceMode());
        if (useStandardUninstallerLabels) {
            myInstaller.setInstallLabels(myInstaller.getOrderedUnInstallLabels());
            myInstaller.setInstallLabelsOrder(myInstaller.getUninstallLabelsOrder());
        } else {
            Vector installLabels = new Vector();
            int position = 0;
            boolean foundFirstInstallPanelAction = false;
            for (Enumeration e = myInstaller.getPreInstallActions().elements(); e.hasMoreElements(); ) {
                Object o = e.nextElement();
                if (o instanceof InstallPanelAction) {
                    if (!foundFirstInstallPanelAction) {
                        installLabels.addElement(IAResourceBundle.getValue("IntroAction.stepTitle"));
                        foundFirstInstallPanelAction = true;
                        ((InstallPanelAction) o).setLabelOption(2);
                        position++;
                    } else {
                        ((InstallPanelAction) o).setLabelOption(3);
                    }
                    ((InstallPanelAction) o).setLabelIndex(0);
                }
            }
            // With two pre-install panels and three post-install panels, labels are [intro,
            // progress, complete], the progress index is 1 and every post panel gets index 2. With
            // no pre-install panel, the progress label sits at 0.
            int progressPosition = position;
            if (!uninstallOnly) {
                installLabels.addElement(IAResourceBundle.getValue("UnInstallerFrame.labelStr1"));
            } else {
                installLabels.addElement(IAResourceBundle.getValue("MaintenenceModeRuntimePanelSettings.stepTitle"));
            }
            position++;
            boolean finishAdded = false;
            for (Enumeration e = myInstaller.getPostInstallActions().elements(); e.hasMoreElements(); ) {
                // Every post-install element must be an InstallPiece, or this cast throws
                // ClassCastException.
                InstallPiece installPiece = (InstallPiece) e.nextElement();
                InstallPiece installPanelAction = null;
                // For an action group, the panel found inside it carries the label option and
                // index in place of the group.
                if (installPiece instanceof ActionGroup) {
                    installPanelAction = findFirstPanelAction(installPiece, uninstallOnly);
                }
                if (installPiece instanceof InstallPanelAction || (installPanelAction != null)) {
                    // The completion label is added only once, before the first post-install
                    // panel; with no such panel the list has no completion label.
                    if (!finishAdded) {
                        if (!uninstallOnly) {
                            installLabels.addElement(IAResourceBundle.getValue("UFinal.completeLbl"));
                        } else {
                            installLabels.addElement(IAResourceBundle.getValue("MaintModeFinal.completeLbl"));
                        }
                        finishAdded = true;
                        if (installPanelAction != null) {
                            ((InstallPanelAction) installPanelAction).setLabelOption(2);
                        } else {
                            ((InstallPanelAction) installPiece).setLabelOption(2);
                        }
                    } else {
                        if (installPanelAction != null) {
                            ((InstallPanelAction) installPanelAction).setLabelOption(3);
                        } else {
                            ((InstallPanelAction) installPiece).setLabelOption(3);
                        }
                    }
                    // all post-uninstall panels share the completion label
                    if (installPanelAction != null) {
                        ((InstallPanelAction) installPanelAction).setLabelIndex(position);
                    } else {
                        ((InstallPanelAction) installPiece).setLabelIndex(position);
                    }
                }
            }

            myInstaller.setInstallLabels(installLabels);
            // One order entry per label, as strings "0", "1", and so on.
            Vector labelsOrder = new Vector();
            int index = 0;
            for (Iterator it = installLabels.iterator(); it.hasNext(); ) {
                it.next();
                labelsOrder.addElement(new Integer(index++).toString());
            }
            myInstaller.setInstallLabelsOrder(labelsOrder);
            myInstaller.setInstallProgressLabelOption(2);
            myInstaller.setInstallProgressLabelIndex(progressPosition);
        }
    }

    private void selectConsoleLocale(){
        String titleStr      = getLocalizedProperty("splashScreenConsoleTitle");
        String chooserStr    = getLocalizedProperty("splashScreenConsolePrompt");
        String version       = "";
        String copyright     = "";

        boolean isWin = ZGUtil.WIN32;
        boolean isWinPlatform64 = ZGUtil.isWin64() || ZGUtil.isWinX64();

        printConsoleHeader(titleStr);

        LocaleChooser chooser = new LocaleChooser(availableLocales);
        LocaleEntry [] locales = chooser.getLocaleEntries();
        if(isWin || isWinPlatform64)
            LocaleEntry.forLocale(chooser.getSystemLocale()).getWindowsDisplayName();
        else
            LocaleEntry.forLocale(chooser.getSystemLocale()).getDisplayName();

        Vector localeDescriptions = new Vector(locales.length);

        int initialChoice = -1;

        LocaleEntry [] sortedLocales = chooser.sortEntries(locales);
        for(int i = 0; i < sortedLocales.length; i++)
        {
            String localeDesc = "";
            if(isWin || isWinPlatform64)
                localeDesc = sortedLocales[i].getWindowsDisplayName();
            else
                localeDesc = sortedLocales[i].getDisplayName();
            localeDescriptions.addElement(localeDesc);
        }

        boolean langFound = false;
        Locale sysLocale = LocaleEntry.forLocale(chooser.getSystemLocale()).getLocale();

        Locale toSelect = sysLocale;

        // An exact match stops the loop. A language-only match does not, so a later exact match
        // still wins over it.
        for(int i = 0; i < sortedLocales.length; i++){
            if (sysLocale.equals(sortedLocales[i].getLocale())){
                langFound = true;
                toSelect = sysLocale;
                break;
            }else if (sysLocale.getLanguage().equals(sortedLocales[i].toString())){
                langFound = true;
                toSelect = new Locale(sysLocale.getLanguage());
            }
        }

        // Preselection is by display-name text, so the names looked up must come from the same
        // Windows or non-Windows variant used to fill localeDescriptions. indexOf returns -1 when
        // no entry matches.
        if(! langFound){
            if(isWin || isWinPlatform64)
                initialChoice = localeDescriptions.indexOf(LocaleEntry.getDefaultEntry().getWindowsDisplayName());
            else
                initialChoice = localeDescriptions.indexOf(LocaleEntry.getDefaultEntry().getDisplayName());
        }else{
            if(isWin || isWinPlatform64)
                initialChoice = localeDescriptions.indexOf(LocaleEntry.forLocale(toSelect).getWindowsDisplayName());
            else
                initialChoice = localeDescriptions.indexOf(LocaleEntry.forLocale(toSelect).getDisplayName());
        }

        // Stays 0 if the prompt throws PreviousRequestException, which selects the first sorted
        // locale.
        int selectedLocale = 0;

        try
        {
            ZGSys.setConsoleOutputEnabled(false);
            if(isWin || isWinPlatform64)
                selectedLocale = ConsoleUtils.getInstance().createWindowsChoiceListAndGetValue(chooserStr, localeDescriptions, initialChoice);
            else
                selectedLocale = ConsoleUtils.getInstance().createChoiceListAndGetValue(chooserStr, localeDescriptions, initialChoice);
            ZGSys.setConsoleOutputEnabled(true);
        }catch(PreviousRequestException pre){}
        finally {
            ZGSys.setConsoleOutputEnabled(true);
        }

        currentLocale = sortedLocales[selectedLocale].getLocale();
        System.err.println("Selected Locale = " + sortedLocales[selectedLocale].getDisplayName());
    }

    private String getLocalizedProperty(String key){
        // Lookup order: key with the full locale, then with its first two characters, then with
        // the default locale. For key "splashScreenGUITitle" and locale fr_CA this tries
        // splashScreenGUITitle_fr_CA, splashScreenGUITitle_fr, then splashScreenGUITitle_en. The
        // result can be null, and customCodeProperties must be set.
        String localizedProperty = customCodeProperties.getProperty(key + "_" + currentLocale.toString());

        if (((localizedProperty == null) || localizedProperty.trim().equals("")) ) {
            if(currentLocale.toString().contains("_")){
                localizedProperty = customCodeProperties.getProperty(key + "_" + currentLocale.toString().substring(0,2));
            } 
        }

        // When LOCALE_SELECTION is disabled, the default-locale value always replaces any
        // localized one.
        if ( !FeatureLicense.isFeatureEnabled(FeatureLicense.LOCALE_FEATURE)
                || (localizedProperty == null)
                || localizedProperty.trim().equals("") ) {

            localizedProperty = customCodeProperties.getProperty(key + "_" + defaultLocale.toString());
        }

        return localizedProperty;
    }

    private SplashWindow createSplashScreen(Frame f){

        //Values read from customCode.properties
        String splashScreenImage = null;
        String splashScreenSmallImage = null;
        String splashScreenRetinaImage = null;
        String splashScreenTitle = null;
        String splashScreenConfirm = null;
        String instructions = null;
        String displayFramelessWindow = "false";
        String minimizeBttnImageLocation = null;
        String minimizeBttnImageName = null;
        String closeBttnImageLocation = null;
        String closeBttnImageName = null;
        String installerPanelFont = null;
        int    splashScreenFontColor = 0;
        int splashScreenFontSize = 0;
        int splashScreenFontWeight = 0;
        String installerIconImageName = null;

        //Buttons
        int displayTextButtonBehavior = 0;
        int displayTextButtonFontColor = 0;
        int hoverTextButtonBehavior = 0;
        int hoverTextButtonColor = 0;
        int selectedTextButtonBehavior = 0;
        int selectedTextButtonColor = 0;
        int disabledTextButtonBehavior = 0;
        int disabledTextButtonColor = 0;
        ArrayList buttonSettings = new ArrayList();

        //Progress Bar
        String useProgressBarDefaultColor = "true";
        int progressBarColorRGB = 0;

        // Install mode reads every setting from customCodeProperties. Each numeric key goes
        // through Integer.parseInt, so a missing or non-numeric value throws
        // NumberFormatException, and displayFramelessWindow must be present for the equals calls
        // below.
        if ( (!InstallerModeController.isUninstallMode()) && (customCodeProperties != null) ){

            splashScreenImage = getLocalizedProperty("splashScreenGUIImage");
            splashScreenSmallImage = getLocalizedProperty("splashScreenGUIImage1");
            splashScreenRetinaImage = getLocalizedProperty("splashScreenGUIImage2");

            splashScreenTitle = getLocalizedProperty("splashScreenGUITitle");
            splashScreenConfirm = getLocalizedProperty("splashScreenGUIConfirm");

            instructions = getLocalizedProperty("splashScreenGUIInstructions");

            //Setting up For Frameless window & Key values
            displayFramelessWindow = customCodeProperties.getProperty("displayFramelessWindow");
            installerPanelFont = customCodeProperties.getProperty("fontName");
            splashScreenFontColor = Integer.parseInt(customCodeProperties.getProperty("foregroundColor"));
            splashScreenFontSize = InstallerFonts.scaleDpi(Integer.parseInt(customCodeProperties.getProperty("fontSize")));
            splashScreenFontWeight = Integer.parseInt(customCodeProperties.getProperty("fontStyle"));
            installerIconImageName =  customCodeProperties.getProperty("installerIconImageName");

            if (displayFramelessWindow.equals("true")){
                minimizeBttnImageLocation = customCodeProperties.getProperty("minimizeBttnImagePath");
                minimizeBttnImageName = customCodeProperties.getProperty("minimzeBttnImageName");
                closeBttnImageLocation = customCodeProperties.getProperty("closeBttnImagePath");
                closeBttnImageName = customCodeProperties.getProperty("closeBttnImageName");
            }

            //Setting up Buttons
            displayTextButtonBehavior = Integer.parseInt(customCodeProperties.getProperty("displayButtonBehavior"));
            displayTextButtonFontColor = Integer.parseInt(customCodeProperties.getProperty("displayButtonColor"));
            hoverTextButtonBehavior = Integer.parseInt(customCodeProperties.getProperty("hoverButtonBehavior"));
            hoverTextButtonColor = Integer.parseInt(customCodeProperties.getProperty("hoverButtonColor"));
            selectedTextButtonBehavior = Integer.parseInt(customCodeProperties.getProperty("selectedButtonBehavior"));
            selectedTextButtonColor = Integer.parseInt(customCodeProperties.getProperty("selectedButtonColor"));
            disabledTextButtonBehavior = Integer.parseInt(customCodeProperties.getProperty("disabledButtonBehavior"));
            disabledTextButtonColor = Integer.parseInt(customCodeProperties.getProperty("disabledButtonColor"));

            // The index order of buttonSettings is part of the contract with the splash factories:
            // behavior then color for display, hover, selected and disabled.
            buttonSettings.add(0, Integer.valueOf(displayTextButtonBehavior));
            buttonSettings.add(1, Integer.valueOf(displayTextButtonFontColor));
            buttonSettings.add(2, Integer.valueOf(hoverTextButtonBehavior));
            buttonSettings.add(3, Integer.valueOf(hoverTextButtonColor));
            buttonSettings.add(4, Integer.valueOf(selectedTextButtonBehavior));
            buttonSettings.add(5, Integer.valueOf(selectedTextButtonColor));
            buttonSettings.add(6, Integer.valueOf(disabledTextButtonBehavior));
            buttonSettings.add(7, Integer.valueOf(disabledTextButtonColor));

            //Setting up progress bar
            useProgressBarDefaultColor = customCodeProperties.getProperty("useProgressBarColor");
            progressBarColorRGB = Integer.parseInt(customCodeProperties.getProperty("progressBarColorRGB"));

        }else if ((InstallerModeController.isUninstallMode()) || (uninstallerProperties != null)){
            //uninstall mode or uninstaller properties
            splashScreenImage = uninstallerProperties.getProperty("splashScreenGUIImage");
            splashScreenSmallImage = uninstallerProperties.getProperty("splashScreenGUIImage1");
            splashScreenRetinaImage = uninstallerProperties.getProperty("splashScreenGUIImage2");
            splashScreenTitle = uninstallerProperties.getProperty("splashScreenGUITitle");
        }

        splashScreenTitle = variableFacade.substitute(splashScreenTitle);
        splashScreenConfirm = variableFacade.substitute(splashScreenConfirm);
        Image splashImage = null;
        
        int scaledWidth = 0, tmpWidth = 0;
        if  (ZGUtil.hasHighDPISettings()) {
          
          int dpiScale = ZGUtil.getDPIScalePercentage();
          // Image choice by DPI scale: below 125 keeps the main image, 125 to 175 inclusive uses
          // image1, above 175 uses image2. If the chosen property is unset, the image path becomes
          // null.
          if (dpiScale >= 125 && dpiScale <= 175 ) {
              splashScreenImage = splashScreenSmallImage;
            } else if (dpiScale > 175 ) {
              splashScreenImage = splashScreenRetinaImage;
            }
        }

        if (ZGUtil.hasHighDPISettings() && splashScreenImage != null && !splashScreenImage.trim().equals("")){
            
                //Normalize the path to forward slashes before splitting it into folder and file name.
                //If an error occurs during image loading, the default image is used instead.

                splashScreenImage = splashScreenImage.replaceAll("/+", "/");
                splashScreenImage = splashScreenImage.replaceAll("\\\\", "/");

                // For "a\\b//c.png", the two replaceAll calls give "a/b/c.png", so fileName is
                // "c.png" and initialPath is "a/b". The path must contain at least one separator,
                // because substring(0, -1) throws.
                String fileName = splashScreenImage.substring(splashScreenImage.lastIndexOf('/')+1);

                String initialPath = splashScreenImage.substring(0, splashScreenImage.lastIndexOf('/'));

                try{
                    InputStream scrStream = ZGUtil.getInputStream(splashScreenImage);
                    BufferedImage bufferedImage = ImageIO.read(scrStream);
                    // Get the progress fraction from size of splash image
                    progressFraction =  (float)bufferedImage.getWidth()/(float)bufferedImage.getHeight();
                    // The unscaled width is kept for createScaledSplash below.
                    tmpWidth = bufferedImage.getWidth();
                    Dimension size = getScaledSplashDimension(bufferedImage.getWidth(), bufferedImage.getHeight());
                    // The static flag is set only around the scaled load, so other loads through
                    // GfxUtil are not scaled.
                    GfxUtil.highDpiScaling = true;
                    splashImage = GfxUtil.loadImageScaled(ZGUtil.makeFileSourcePath(initialPath,fileName),size.width,size.height);
                    GfxUtil.highDpiScaling = false;
                }catch(IOException ioe){
                    RuntimeLog.warning("Error scaling splash screen image. Falling back to default image...");
                }

        }else if (splashScreenImage != null && !splashScreenImage.trim().equals("")){
            splashImage = GfxUtil.loadImage(splashScreenImage);
            // Get the progress fraction from size of splash image
            progressFraction =  (float)splashImage.getWidth(null)/(float)splashImage.getHeight(null);
        }

        SplashWindow mySplash = null;

        // Reached when no image path was set, or when high-DPI loading failed with an IOException.
        // Installer windows are then built from the same settings without an image.
        if (splashImage == null){
            RuntimeLog.warning("Error loading splash screen image. Falling back to default image...");
            mySplash = createInstallerWindow(f, displayFramelessWindow, minimizeBttnImageName, minimizeBttnImageLocation, closeBttnImageName, closeBttnImageLocation, splashScreenFontColor, installerPanelFont, splashScreenFontSize, splashScreenFontWeight, installerIconImageName, buttonSettings, useProgressBarDefaultColor, progressBarColorRGB);
        }else if ( (!InstallerModeController.isUninstallMode()) && (alternateMode)){

            if (displayFramelessWindow.equals("true")){
                mySplash = SplashFactory.createFramelessLocaleSplash(splashScreenTitle, splashScreenConfirm, instructions, splashImage, availableLocales, f, displayFramelessWindow,  minimizeBttnImageName, minimizeBttnImageLocation, closeBttnImageName, closeBttnImageLocation,  splashScreenFontColor, installerPanelFont, splashScreenFontSize, splashScreenFontWeight, buttonSettings, useProgressBarDefaultColor, progressBarColorRGB);
            }else{
                mySplash = SplashFactory.createLocaleSplash(splashScreenTitle, splashScreenConfirm, instructions, splashImage, availableLocales, f, splashScreenFontColor, installerPanelFont, splashScreenFontSize, splashScreenFontWeight, installerIconImageName, buttonSettings, useProgressBarDefaultColor, progressBarColorRGB);
            }

        }else if (displayFramelessWindow.equals("true")) {
            mySplash = SplashFactory.createFramelessSplash(splashScreenTitle,splashImage, true, ZGUtil.WIN32, f, displayFramelessWindow, minimizeBttnImageName, minimizeBttnImageLocation, closeBttnImageName, closeBttnImageLocation, splashScreenFontColor, installerPanelFont, splashScreenFontSize, splashScreenFontWeight, alternateMode, useProgressBarDefaultColor, progressBarColorRGB);
        }else {
                mySplash = SplashFactory.createSplash(splashScreenTitle,splashImage, true, ZGUtil.WIN32, f, splashScreenFontColor, installerPanelFont, splashScreenFontSize, splashScreenFontWeight, installerIconImageName, alternateMode, useProgressBarDefaultColor, progressBarColorRGB);
        }

        // The progress bar is registered before the splash is attached, so progress reported
        // during attach already reaches this bar.
        ProgressMonitor.setProgressBar(mySplash.getProgressBar());
        mySplash.attachToFrame(f);
        
        // on high DPI screens, rebuild the splash when it does not fit in 90% of the screen
        if (ZGUtil.hasHighDPISettings() && mySplash instanceof SplashWindow){
          Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
          int screenWidth = screenSize.width;
          // For a 1920x1080 screen the limits are 1728 wide and 972 high; exceeding either
          // rebuilds the splash at those bounds.
          int scaledHeight = ((int) (screenSize.height * .9));
          int scaledHeightWidth = ((int) (screenWidth * .9));
          if ((mySplash.getSize().height > scaledHeight)|| (mySplash.getSize().width > scaledHeightWidth)){
            mySplash = createScaledSplash(mySplash, scaledHeightWidth, scaledHeight,  splashScreenImage, displayFramelessWindow, f, splashScreenTitle, splashScreenConfirm, instructions, minimizeBttnImageName, minimizeBttnImageLocation, closeBttnImageName, closeBttnImageLocation, splashScreenFontColor, installerPanelFont,  splashScreenFontSize,  splashScreenFontWeight, buttonSettings, useProgressBarDefaultColor, progressBarColorRGB, installerIconImageName, tmpWidth);
          }
         }
        
        return mySplash;
    }


    /**
     * Without a splash name, a plain frame with no image is built. With one, the splash image is
     * loaded from the zip path. The locale chooser frame, the only one that receives the numbers
     * list, is used only when installing in alternate mode.
     */
    private SplashWindow createInstallerWindow(Object owner, String firstText, String secondText, String thirdText, String fourthText, String fifthText, int firstNumber, String sixthText, int secondNumber, int thirdNumber, String seventhText, ArrayList<Integer> numbers, String eighthText, int fourthNumber) {
        String splashName = Installer.getDefaultUserSplashName();
        if (splashName == null || splashName.trim().equals("")) {
            return InstallerFrameFactory.createInstallerFrame(null, null, true, ZGUtil.WIN32, (Frame)owner, firstText, secondText, thirdText, fourthText, fifthText, firstNumber, sixthText, secondNumber, thirdNumber, this.alternateMode, eighthText, fourthNumber);
        } else {
            splashName = ZGUtil.makeZipArchivePath(Installer.getDefaultUserSplashPath(), splashName);
            return !InstallerModeController.isUninstaller() && this.alternateMode ? InstallerFrameFactory.createLocaleChooserFrame(null, null, null, GfxUtil.loadImage(splashName), this.availableLocales, (Frame)owner, firstText, secondText, thirdText, fourthText, fifthText, firstNumber, sixthText, secondNumber, thirdNumber, numbers, eighthText, fourthNumber) : InstallerFrameFactory.createInstallerFrame(null, GfxUtil.loadImage(splashName), true, ZGUtil.WIN32, (Frame)owner, firstText, secondText, thirdText, fourthText, fifthText, firstNumber, sixthText, secondNumber, thirdNumber, this.alternateMode, eighthText, fourthNumber);
        }
    }

    /**
     * Runs only for installers and only once, because a non-null customCodeProperties skips it.
     * Any failure sets the properties back to null, which makes selectLocale skip the locale list.
     */
    private void loadPreinstallerProperties(boolean fromClasspath) {
        if (!InstallerModeController.isUninstaller() && this.customCodeProperties == null) {
            this.customCodeProperties = new ExtendedProperties();
            InputStream stream = null;
            try {
                stream = ZGUtil.getInputStream("preinstaller.properties", fromClasspath);
                this.customCodeProperties.load(stream);
                this.defaultLocale = new Locale(this.customCodeProperties.getProperty("DefaultLanguage", "en"), "", "");
                this.currentLocale = this.defaultLocale;
                IAResourceBundle.setDefaultResourceBundle(this.currentLocale);
                // Product variables are set only after the stream is loaded, since they read
                // ProductName and InstallerTitle from it.
                this.setProductVariables(this.customCodeProperties);
                String chosenLocale = this.customCodeProperties.getProperty("Designer_Chosen_Default_Locale", "en");
                // the locale id starts two characters after the '-' separator; an id without one
                // is the locale id itself
                Locale designerLocale = new Locale(chosenLocale.indexOf(45) < 0 ? chosenLocale.trim() : chosenLocale.substring(chosenLocale.indexOf(45) + 2), "", "");
                LocaleEntry.setDefault(LocaleEntry.forLocale(designerLocale));
                this.setInstallUninstallerName(this.customCodeProperties.getProperty("InstallUninstaller"));
            } catch (Exception e) {
                if (InstallerModeController.isUninstaller()) {
                    System.err.println("preinstaller.properties not found.");
                }

                this.customCodeProperties = null;
            } finally {
                try {
                    if (stream != null) {
                        stream.close();
                    }
                } catch (IOException e) {
                }

            }

        }
    }

    public void setInstallUninstallerName(String name) {
        installUninstallerName = name;
    }

    private void setProductVariables(Properties properties) {
        this.variableFacade.setVariable("$PRODUCT_NAME$", properties.getProperty("ProductName"));
        this.variableFacade.setVariable("$INSTALLER_TITLE$", properties.getProperty("InstallerTitle"));
    }

    /**
     * The Throwable catch guarantees that System.exit(2000) is reached even when the dialog fails.
     * On macOS with Java 1.3.0 the process stays up five more seconds after the dialog.
     */
    private static void exitWithException() {
        String message = IAResourceBundle.getValue("UnInstaller.exceptionStr");
        ZGSys.consoleStream.println(message);

        try {
            if (InstallerModeController.isGuiMode()) {
                DialogFactory.createMessageDialog(message, "").show();
                if (ZGUtil.MACOSX && "1.3.0".equals(ZGUtil.JAVA_VERSION)) {
                    Thread.sleep(5000L);
                }
            }
        } catch (Throwable e) {
        }

        System.exit(2000);
    }

    /**
     * Runs only for uninstallers and only once. Embedded uninstalls take their properties from
     * InstallUninstaller instead of reading uninstaller.properties.
     */
    private void loadUninstallerProperties() {
        if (InstallerModeController.isUninstaller() && this.uninstallerProperties == null) {
            this.uninstallerProperties = new ExtendedProperties();
            InputStream stream = null;

            try {
                if (InstallerModeController.isEmbeddedUninstall()) {
                    this.uninstallerProperties = null;
                    this.uninstallerProperties = InstallUninstaller.getUninstallerProperties();
                } else {
                    stream = ZGUtil.getInputStream("uninstaller.properties");
                    this.uninstallerProperties.load(stream);
                }

                // The same "defaultlocale" value drives both the resource bundle and
                // defaultLocale.
                IAResourceBundle.setDefaultResourceBundle(new Locale(this.uninstallerProperties.getProperty("defaultlocale"), ""));
                this.defaultLocale = new Locale(this.uninstallerProperties.getProperty("defaultlocale"), "");
                this.currentLocale = this.defaultLocale;
                this.setProductVariables(this.uninstallerProperties);
            } catch (IOException e) {
                System.err.println("uninstaller.properties not found.");
                this.uninstallerProperties = null;
                // A missing properties file ends the process here.
                exitWithException();
            } finally {
                try {
                    stream.close();
                } catch (Exception e) {
                }

            }

        }
    }

    /**
     * Uninstallers never use alternate mode. A "locale" property wins and also sets the
     * user.language system property; otherwise the uninstaller's own locale is used.
     */
    private void selectLocale() {
        if (InstallerModeController.isUninstaller()) {
            this.alternateMode = false;
            if (this.uninstallerProperties != null && this.uninstallerProperties.getProperty("locale") != null) {
                this.currentLocale = ZGUtil.makeLocaleFromLocaleId(this.uninstallerProperties.getProperty("locale"));
                System.setProperty("user.language", this.currentLocale.getLanguage());
                IAResourceBundle.setDefaultLocale(this.currentLocale);
                IAResourceBundle.setDesiredLocale(this.currentLocale);
            } else {
                this.currentLocale = Uninstaller.getInstance().getLocale();
            }
        } else if (this.customCodeProperties != null && InstallerModeController.getLocaleOverride() == null) {
            this.availableLocales = parseLocales((String)this.customCodeProperties.get("Locales"));
            this.availableLocales = filterUnsupportedLocales(this.availableLocales);
            LocaleChooser chooser = new LocaleChooser(this.availableLocales);
            // Alternate mode needs both more than one locale in the chooser and at least two
            // available locales. Otherwise the first listed locale is used without asking.
            if (chooser.getLocales().length > 1) {
                this.alternateMode = this.availableLocales.length >= 2;
            }

            if (this.alternateMode) {
                this.currentLocale = LocaleEntry.forLocale(chooser.getChosenLocale()).getLocale();
            } else {
                this.currentLocale = this.availableLocales[0];
            }
        }

        // Must follow locale selection, because bidi setup depends on the final currentLocale.
        if (InstallerModeController.isGuiMode() && platformSupportsGUI) {
            BidiUtilFactory.initialize(this.currentLocale);
        }

    }

    /**
     * Runs only when feature 20 is not enabled. Matching is exact on Locale.toString(), so "pt_BR"
     * is dropped but "pt" is kept. Kept locales come first, in input order. The returned array
     * keeps the input's length, and its trailing slots stay null.
     */
    private static Locale[] filterUnsupportedLocales(Locale[] locales) {
        if (!FeatureLicense.isFeatureEnabled(20)) {
            try {
                Locale[] kept = new Locale[locales.length];
                int keptCount = 0;

                for(int index = 0; index < locales.length; ++index) {
                    boolean unsupported = false;
                    if (locales[index].toString().equals("eu")) {
                        unsupported = true;
                    }

                    if (locales[index].toString().equals("pt_BR")) {
                        unsupported = true;
                    }

                    if (locales[index].toString().equals("ca")) {
                        unsupported = true;
                    }

                    if (locales[index].toString().equals("fr_CA")) {
                        unsupported = true;
                    }

                    if (locales[index].toString().equals("cs")) {
                        unsupported = true;
                    }

                    if (locales[index].toString().equals("da")) {
                        unsupported = true;
                    }

                    if (locales[index].toString().equals("nl")) {
                        unsupported = true;
                    }

                    if (locales[index].toString().equals("fi")) {
                        unsupported = true;
                    }

                    if (locales[index].toString().equals("el")) {
                        unsupported = true;
                    }

                    if (locales[index].toString().equals("hu")) {
                        unsupported = true;
                    }

                    if (locales[index].toString().equals("in")) {
                        unsupported = true;
                    }

                    if (locales[index].toString().equals("ko")) {
                        unsupported = true;
                    }

                    if (locales[index].toString().equals("no")) {
                        unsupported = true;
                    }

                    if (locales[index].toString().equals("pl")) {
                        unsupported = true;
                    }

                    if (locales[index].toString().equals("pu")) {
                        unsupported = true;
                    }

                    if (locales[index].toString().equals("ru")) {
                        unsupported = true;
                    }

                    if (locales[index].toString().equals("sk")) {
                        unsupported = true;
                    }

                    if (locales[index].toString().equals("sl")) {
                        unsupported = true;
                    }

                    if (locales[index].toString().equals("th")) {
                        unsupported = true;
                    }

                    if (locales[index].toString().equals("tr")) {
                        unsupported = true;
                    }

                    if (locales[index].toString().equals("he")) {
                        unsupported = true;
                    }

                    if (locales[index].toString().equals("ar")) {
                        unsupported = true;
                    }

                    if (locales[index].toString().equals("zh")) {
                        unsupported = true;
                    }

                    if (locales[index].toString().equals("hr_HR")) {
                        unsupported = true;
                    }

                    if (!unsupported) {
                        kept[keptCount] = locales[index];
                        ++keptCount;
                    }
                }

                locales = kept;
            } catch (Exception e) {
            }

            return locales;
        } else {
            return locales;
        }
    }

    /**
     * Splits on spaces and tabs, so "en fr de" gives three locales. Null or blank input gives a
     * single English locale, and non-blank input always gives at least one.
     */
    private static Locale[] parseLocales(String localeIds) {
        if (localeIds != null && !localeIds.trim().equals("")) {
            StringTokenizer tokenizer = new StringTokenizer(localeIds, " \t");
            Vector tokens = new Vector();

            while(tokenizer.hasMoreElements()) {
                tokens.addElement(tokenizer.nextElement());
            }

            Locale[] locales = new Locale[tokens.size()];

            for(int index = 0; index < tokens.size(); ++index) {
                locales[index] = ZGUtil.makeLocaleFromLocaleId((String)tokens.elementAt(index));
            }

            return locales;
        } else {
            return new Locale[]{new Locale("en", "")};
        }
    }

    /**
     * The window is shown only when rules passed and a frame exists. The 500 ms pause with yields
     * happens either way and gives other threads a chance to run.
     */
    private void showWindowAndPause(SplashWindow frame) {
        if (this.rulesPassed && frame != null) {
            frame.setVisible(true);
        }

        try {
            Thread.yield();
            Thread.sleep(500L);
            Thread.yield();
        } catch (Exception e) {
        }

    }

    /**
     * Lowers the progress value by 5, for example 40 to 35. Does nothing without a frame.
     */
    private void decrementProgress(SplashWindow frame) {
        if (frame != null) {
            ProgressIndicator progress = frame.getProgressIndicator();
            progress.setValue(progress.getCurrentValue() - 5);
        }

    }

    /**
     * Polls every 500 ms until the frame is visible, with no time limit. Embedded uninstalls skip
     * GUI authorization.
     */
    private void runPreInstallPhase(SplashWindow frame) {
        if (frame != null) {
            while(!frame.isVisible()) {
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    System.err.println(e);
                }
            }
        }

        this.decrementProgress(frame);
        if (!InstallerModeController.isEmbeddedUninstall()) {
            this.installer.authorizeGUIInstaller(frame != null ? frame.getFrame() : null);
        }

        AAMgr.getInstance().runPreInstall(frame);
    }

    /**
     * The script is looked up on the classpath first, then next to the archive holding
     * Uninstaller.class, then, on macOS, above the application bundle. Returns null when none is
     * found or parsing fails.
     */
    private Installer loadInstaller() {
        ZipFile zipFile = null;
        InputStream stream = null;
        if (this.loadFromClasspath) {
            stream = ZGUtil.getSystemResourceAsStream("InstallScript.iap_xml");
            // Operator precedence groups this as (stream == null && uninstaller) || direct script
            // load, so a direct script load always searches for the file, even when the classpath
            // resource was found.
            if (stream == null && InstallerModeController.isUninstaller() || InstallerModeController.isDirectScriptLoad()) {
                try {
                    String classLocation = ZGUtil.findInZips("com/zerog/ia/installer/Uninstaller.class");
                    String parent = null;
                    File classFile;
                    if (ZGUtil.MACOSX && ZGUtil.isRunningAuthenticated()) {
                        if (ZGUtil.getRunningPure()) {
                            classFile = new File(classLocation);
                            parent = classFile.getParent();
                        } else {
                            classFile = new File(classLocation);
                            parent = classFile.getParent();
                        }
                    } else {
                        classFile = new File(classLocation);
                        parent = classFile.getParent();
                    }

                    boolean notFound = false;

                    try {
                        File scriptFile = new File(parent, "InstallScript.iap_xml");
                        stream = new FileInputStream(scriptFile);
                    } catch (Exception e) {
                        notFound = true;
                    }

                    // inside a Mac application bundle, look four levels above the Java folder
                    if (notFound && ZGUtil.MACOSX && parent.endsWith("Java")) {
                        String bundleParent = (new File(parent)).getParentFile().getParentFile().getParentFile().getParent();
                        if ((new File(bundleParent)).exists()) {
                            File scriptFile = new File(bundleParent, "InstallScript.iap_xml");
                            stream = new FileInputStream(scriptFile);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("Direct loading for presumed pure java uninstaller script failed.");
                }
            }
        } else {
            try {
                // When loading from a zip, the errorMessage field is used as the zip path.
                zipFile = new ZipFile(this.errorMessage);
                stream = zipFile.getInputStream(zipFile.getEntry("InstallScript.iap_xml"));
            } catch (Exception e) {
                System.err.println("could not find script in zip");
            }
        }

        if (stream == null) {
            System.err.println("Couldn't find the InstallScript to run the installer from!");
            closeScriptZip(zipFile);
            return null;
        } else {
            // A null digest is passed when the manifest has no IA-Digest attribute. Every failure
            // returns null; a digest mismatch also shows a dialog, which shuts down the run.
            try {
                return InstallScriptParser.parse(stream, readDigestFromInstallerZipManifest());
            } catch (DigestMismatchException e) {
                FlexeraLog.logError(e.getMessage());
                this.showErrorDialog(IAResourceBundle.getValue("Installer.unexpectedChanges.title"), IAResourceBundle.getValue("Installer.unexpectedChanges.label"), IAResourceBundle.getValue("Installer.unexpectedChanges.message"));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeScriptZip(zipFile);
            }

            return null;
        }
    }

    private static void closeScriptZip(ZipFile zipFile) {
        if (zipFile != null) {
            try {
                zipFile.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Returns null when the manifest lacks IA-Digest, and for an uninstaller, whose script comes
     * from its own jar, which records none; otherwise the value must parse as an InstallerDigest.
     */
    public static InstallerDigest readDigestFromInstallerZipManifest() throws InstallerArchive.ArchiveException, IOException, DigestMismatchException {
        if (InstallerModeController.isUninstaller()) {
            return null;
        }
        InputStream stream = InstallerArchive.getInstance().getEntryStream("META-INF/MANIFEST.MF");
        Manifest manifest = new Manifest(stream);
        String digest = manifest.getMainAttributes().getValue("IA-Digest");
        return digest == null ? null : InstallerDigest.parse(digest);
    }

    /**
     * The listener is registered first so that install events raised by later steps reach
     * shutdown. External properties are loaded only by the root instance.
     */
    private void initializeInstaller() {
        this.registerInstallListener();
        this.checkUiSupport();
        IAStatusLog.setInstaller(this.installer);
        this.installer.checkAuthorization();
        if (this.isRoot()) {
            if (InstallerModeController.getUiMode() != 4) {
                System.err.println("Loading externalized properties");
            }

            this.installer.getExternalPropertyLoader().loadExternalProperties();
        }

    }

    /**
     * Each UI mode is checked against what the installer supports. Any message found ends the run
     * through showDialog with exit code 2006, and unknown modes always pass.
     */
    private void checkUiSupport() {
        String message = null;
        switch(InstallerModeController.getUiMode()) {
        case 0:
            message = IAResourceBundle.getValue("Installer.uiSupportError.message.narrative");
            break;
        case 1:
            if (!this.installer.getSupportsAWTUI()) {
                message = IAResourceBundle.getValue("Installer.uiSupportError.message.narrative");
            }
            break;
        case 2:
            // Mode 2 accepts AWT as a fallback for Swing, but not on macOS.
            if (!this.installer.getSupportsSwingUI() && (!this.installer.getSupportsAWTUI() || ZGUtil.MACOSX)) {
                message = IAResourceBundle.getValue("Installer.uiSupportError.message.narrative");
            }
            break;
        case 3:
            // On macOS, mode 3 is refused outright unless this is a generic Unix build running on
            // OS X.
            if (ZGUtil.MACOSX && !ZGUtil.isThisGenericUnixRunningOnOSX()) {
                message = IAResourceBundle.getValue("Installer.uiSupportError.message.label");
            } else if (!this.installer.getSupportsConsoleUI()) {
                message = IAResourceBundle.getValue("Installer.uiSupportError.message.narrative");
            }
            break;
        case 4:
            String partOfUpgrade = System.getProperty("uninstall.part.of.upgrade");
            boolean upgrading = false;
            if (partOfUpgrade != null && partOfUpgrade.equalsIgnoreCase("true")) {
                upgrading = true;
            }

            // Merge modules pass mode 4 even without silent UI support.
            if (!this.installer.getSupportsSilentUI() && !this.installer.getIsMergeModule()) {
                message = IAResourceBundle.getValue("Installer.uiSupportError.message.narrative");
            }

            // When uninstall.part.of.upgrade is "true" (any case), mode 4 never fails, even
            // without silent support.
            if (upgrading) {
                message = null;
            }
            break;
        default:
            break;
        }

        if (message != null) {
            this.showUiSupportError(message, 2006);
        }

    }

    private void registerInstallListener() {
        // Forwards the event's exit code and flag to shutdown. The same listener is registered on
        // both the installer and IAStatusLog.
        this.installListener = new InstallLogListener() {
            @Override
            public void logEventOccurred(InstallLogEvent event) {
                LifeCycleManager.this.shutdown(event.getID(), event.isSuccess());
            }
        };
        this.installer.addInstallListener(this.installListener);
        IAStatusLog.addInstallListener(this.installListener);
    }

    private static void printBanner(PrintStream stream, String[] properties) {
        stream.println("__________________________________________________________________________");
        stream.println();
        stream.println(FlexeraProductInfo.getProductName());
        stream.println("Version: " + FlexeraProductInfo.getVersionString());
        ZGUtil.prettyPrintProperties(stream, properties);
    }

    private void exitInstaller(boolean flag) {
        this.shutdown(0, flag);
    }

    private void showError(String message) {
        this.showUiSupportError(message, 2000);
    }

    private void showUiSupportError(String message, int code) {
        this.showDialog(IAResourceBundle.getValue("Installer.uiSupportError.message.title"), IAResourceBundle.getValue("Installer.uiSupportError.message.label"), message, code);
    }

    private void showInstanceSupportError(String message, int code) {
        this.showDialog(IAResourceBundle.getValue("Installer.instanceSupportError.message.title"), IAResourceBundle.getValue("Installer.instanceSupportError.message.label"), message, code);
    }

    private void showMaintConsoleSupportError(String message, int code) {
        this.showDialog(IAResourceBundle.getValue("Installer.maintMode.Console.SupportError.message.title"), IAResourceBundle.getValue("Installer.maintMode.Console.SupportError.message.label"), message, code);
    }

    private void showErrorDialog(String title, String label, String message) {
        this.showDialog(title, label, message, 2000);
    }

    private void printErrorBlock(String label, String message) {
        System.err.println();
        System.err.println("=======================================================");
        System.err.println();
        System.err.println(label);
        System.err.println();
        System.err.println(message);
        System.err.println();
        System.err.println("=======================================================");
        System.err.println();
    }

    private void printMessageBlock(String label, String message) {
        ZGSys.consoleStream.println();
        ZGSys.consoleStream.println("=======================================================");
        ZGSys.consoleStream.println();
        ZGSys.consoleStream.println(label);
        ZGSys.consoleStream.println();
        ZGSys.consoleStream.println(message);
        ZGSys.consoleStream.println();
        ZGSys.consoleStream.println("=======================================================");
        ZGSys.consoleStream.println();
    }

    private void showDialog(String title, String label, String message, int code) {
        this.printMessageBlock(label, message);
        // Modes 3 and 4 get console output only, except on macOS, which always tries the dialog.
        boolean showGraphical = InstallerModeController.getUiMode() != 3 && InstallerModeController.getUiMode() != 4 || ZGUtil.MACOSX;
        if (showGraphical) {
            try {
                iStandardDialog dialog = DialogFactory.createAlertDialog(title, label, message);
                dialog.setAlertLevel(1);
                dialog.setVisible(true);
                if (ZGUtil.MACOSX && "1.3.0".equals(ZGUtil.JAVA_VERSION)) {
                    Thread.sleep(5000L);
                }
            } catch (Throwable e) {
            }
        }

        // Shutdown runs even when the dialog throws, so every call to showDialog ends the run with
        // the given code.
        this.shutdown(code, false);
    }

    /**
     * Embedded uninstalls neither report the log nor store replay variables.
     */
    private void cleanupUninstaller() {
        Uninstaller.getInstance().removeUninstallListener(this.uninstallListener);
        if (!InstallerModeController.isEmbeddedUninstall()) {
            // 2006 is the exit code checkUiSupport passes, so that exit skips the status log
            // report.
            if (this.exitCode != 2006) {
                IAStatusLog.getInstance().reportLog();
            }

            this.storeReplayVariables();
        }

    }

    private void storeReplayVariables() {
        if (this.isRoot()) {
            try {
                if (ReplayVariableManager.getInstance().getEnabled() && !this.isSilentReplayPending()) {
                    System.out.println("(X) storing replay variable manager");
                    ReplayVariableManager.getInstance().store();
                }
            } catch (Throwable e) {
                e.printStackTrace();
                System.gc();
            }

        }
    }

    /**
     * Pending means mode 4 with a response file and no default response file being generated;
     * replay variables are not stored in that case.
     */
    private boolean isSilentReplayPending() {
        boolean pending = false;
        if (InstallerModeController.getUiMode() == 4 && !this.installer.isGenerateDefaultSilentResponseFile() && InstallerModeController.hasResponseFile()) {
            pending = true;
        }

        return pending;
    }

    /**
     * The snapshot store is outside the try, so its failures propagate. Failures in the replay
     * store or in log reporting are only printed.
     */
    private void storeSessionState() {
        if (this.isRoot()) {
            VariableSnapshotManager.getInstance().store();

            try {
                if (ReplayVariableManager.getInstance().getEnabled() && !this.isSilentReplayPending()) {
                    System.out.println("(X) storing replay variable manager");
                    ReplayVariableManager.getInstance().store();
                }

                IAStatusLog.getInstance().reportLog();
                IAStatusLog.getInstance().updateRollbackErrorInfo();
            } catch (Throwable e) {
                e.printStackTrace();
                System.gc();
            }

        }
    }

    /**
     * A failed registry commit does not stop service shutdown or temp cleanup. The global registry
     * is updated unless the installer opts out, and never when no installer is loaded.
     */
    private void commitAndShutdownServices() {
        if (this.isRoot()) {
            try {
                boolean updateGlobalRegistry = false;
                if (this.installer != null) {
                    updateGlobalRegistry = !this.installer.getNotUpdateGlobalRegistry();
                }

                if (InstallerModeController.getUiMode() != 4) {
                    System.out.println("(X) commiting registry");
                }

                RegistryManager.getInstance().commit(updateGlobalRegistry);
            } catch (Throwable e) {
                e.printStackTrace();
                System.gc();
            }

            if (InstallerModeController.getUiMode() != 4) {
                System.out.println("(X) shutting down service manager");
            }

            ServiceManagerFacade.getInstance().shutdownServices();
            if (InstallerModeController.getUiMode() != 4) {
                System.out.println("(X) cleaning up temporary directories");
            }

            TempResourceCleaner.cleanUp();
            TemporaryDirectory.wipeOutAutoDeleteInstances();
        }

    }

    /**
     * Keeps order, so {"a"} and {"b","c"} give {"a","b","c"}.
     */
    private String[] concatArrays(String[] first, String[] second) {
        ArrayList combined = new ArrayList(Arrays.asList(first));
        combined.addAll(Arrays.asList(second));
        Object[] items = combined.toArray();
        String[] result = new String[items.length];

        for(int index = 0; index < items.length; ++index) {
            result[index] = (String)items[index];
        }

        return result;
    }

    private void cleanUpUninstallerFiles(boolean shouldRestartComputer) {
        String[] it = null;
        String[] removablesList = null;
        // Full cleanup runs only for a full uninstall whose uninstall phase was reached. Otherwise
        // only the std stream log files are handled, in the last branch.
        if (Uninstaller.getInstance().getUninstallDescriptorList().isFullUninstall() && Uninstaller.getInstance().getUninstallPhaseReached()) {
            removablesList = readRemovablesList();
            if (installer != null && installer.getLogEnabled() && installer.getStdErrEnabled()) {
                try {
                    Thread.sleep(5000L);
                }
                catch (InterruptedException ex2) {
                    ex2.printStackTrace();
                }
                // The file paths returned here are added to the cleanup list.
                it = appendStdErrAndStdOutToLog(installer.getLogEnabled(), installer.getStdErrEnabled());
            }
            try {
                // In rollback mode the std stream log file is taken out of the unremovable paths
                // so that cleanup leaves it in place.
                if (IAStatusLog.getInstance().shouldUninstall && InstallerModeController.isRollbackMode()) {
                    final String[] unremovablePaths = Uninstaller.getInstance().getUnremovablePaths();
                    final List list = new ArrayList(Arrays.asList(unremovablePaths));
                    if (IAStatusLog.getInstance().getLogFileToAppendStdErrAndStdOut() != null) {
                        if (list.contains(IAStatusLog.getInstance().getLogFileToAppendStdErrAndStdOut().getAbsolutePath())) {
                            list.remove(IAStatusLog.getInstance().getLogFileToAppendStdErrAndStdOut().getAbsolutePath());
                        }
                    }
                    String[] signedjars = (String[])list.toArray(new String[list.size()]);
                    String[] signedjarsToRemove = null;
                    if (it != null) {
                        signedjars = this.concatArrays(it, signedjars);
                    }
                    if (InstallerModeController.isGuiMode() && !InstallerModeController.isRollbackMode()) {
                        List jarsToRemoveList = null;
                        if (AAMgr.getInstance()!=null) {
                        	jarsToRemoveList = AAMgr.getInstance().signedJarFilesToDelete;
                        }
                        if (jarsToRemoveList != null) {
                            if (jarsToRemoveList.size() > 0) {
                                signedjarsToRemove = new String[jarsToRemoveList.size()];
                                jarsToRemoveList.toArray(signedjarsToRemove);
                                for (int i = 0; i < signedjarsToRemove.length; ++i) {
                                    signedjarsToRemove[i] = ZGUtil.removeDoubleSlashes(signedjarsToRemove[i]);
                                }
                                if (signedjarsToRemove != null) {
                                    signedjars = this.concatArrays(signedjarsToRemove, signedjars);
                                }
                            }
                        }
                    }
                    else {
                        List jarsToRemoveList = null;
                        if (ConsoleBasedAAMgr.getInstance() != null) {
                        	jarsToRemoveList = ConsoleBasedAAMgr.getInstance().signedJarFilesToDelete;
                        }
                        if (jarsToRemoveList != null) {
                            if (jarsToRemoveList.size() > 0) {
                                signedjarsToRemove = new String[jarsToRemoveList.size()];
                                jarsToRemoveList.toArray(signedjarsToRemove);
                                for (int i = 0; i < signedjarsToRemove.length; ++i) {
                                    signedjarsToRemove[i] = ZGUtil.removeDoubleSlashes(signedjarsToRemove[i]);
                                }
                                if (signedjarsToRemove != null) {
                                    signedjars = this.concatArrays(signedjarsToRemove, signedjars);
                                }
                            }
                        }
                    }
                    FileCleaner.cleanUp(signedjars, shouldRestartComputer);
                }
                else {
                    String[] signedjars2 = Uninstaller.getInstance().getUnremovablePaths();
                    String[] signedjarsToRemove2 = null;
                    if (it != null) {
                        signedjars2 = this.concatArrays(it, signedjars2);
                    }
                    // The removables list read above is added only in this branch, not in the
                    // rollback branch.
                    if (removablesList != null && removablesList.length > 0) {
                        signedjars2 = this.concatArrays(removablesList, signedjars2);
                    }
                    if (InstallerModeController.isGuiMode() && !InstallerModeController.isRollbackMode()) {
                        List jarsToRemoveList2 = null;
                        if (AAMgr.getInstance() != null) {
                        	jarsToRemoveList2 = AAMgr.getInstance().signedJarFilesToDelete;
                        }
                        if (jarsToRemoveList2 != null) {
                            if (jarsToRemoveList2.size() > 0) {
                                signedjarsToRemove2 = new String[jarsToRemoveList2.size()];
                                jarsToRemoveList2.toArray(signedjarsToRemove2);
                                for (int i = 0; i < signedjarsToRemove2.length; ++i) {
                                    signedjarsToRemove2[i] = ZGUtil.removeDoubleSlashes(signedjarsToRemove2[i]);
                                }
                                if (signedjarsToRemove2 != null) {
                                    signedjars2 = this.concatArrays(signedjarsToRemove2, signedjars2);
                                }
                            }
                        }
                    }
                    else {
                        List jarsToRemoveList2 = null;
                        if (ConsoleBasedAAMgr.getInstance() != null) {
                        	jarsToRemoveList2 = ConsoleBasedAAMgr.getInstance().signedJarFilesToDelete;
                        }
                        if (jarsToRemoveList2 != null) {
                            if (jarsToRemoveList2.size() > 0) {
                                signedjarsToRemove2 = new String[jarsToRemoveList2.size()];
                                jarsToRemoveList2.toArray(signedjarsToRemove2);
                                for (int i = 0; i < signedjarsToRemove2.length; ++i) {
                                    signedjarsToRemove2[i] = ZGUtil.removeDoubleSlashes(signedjarsToRemove2[i]);
                                }
                                if (signedjarsToRemove2 != null) {
                                    signedjars2 = this.concatArrays(signedjarsToRemove2, signedjars2);
                                }
                            }
                        }
                    }
                    FileCleaner.cleanUp(signedjars2, shouldRestartComputer);
                }
            }
            catch (FileNotFoundException ex) {
                System.err.println("Unable to clean up due to: ");
                ex.printStackTrace();
                if (installer != null && installer.getLogEnabled() && installer.getStdErrEnabled()) {
                    try {
                        Thread.sleep(5000L);
                    }
                    catch (InterruptedException ex3) {
                        ex3.printStackTrace();
                    }
                    appendStdErrAndStdOutToLog(installer.getLogEnabled(), installer.getStdErrEnabled());
                }
            }
        }
        else if (!InstallerModeController.isRollbackMode() && installer != null && installer.getLogEnabled() && installer.getStdErrEnabled()) {
            if (FlexeraLog.isDebugLevelEnabled()) {
                try {
                    Thread.sleep(5000L);
                }
                catch (InterruptedException ex3) {
                    ex3.printStackTrace();
                }
            }
            removablesList = appendStdErrAndStdOutToLog(installer.getLogEnabled(), installer.getStdErrEnabled());
            if (removablesList != null) {
                FileCleaner.cleanUp(removablesList, shouldRestartComputer);
            }
        }
    }
    private void cleanUpCommonDirectory(boolean shouldRestartComputer) {
        String[] it = null;
        // Only the root run cleans the common directory, and only when shouldCleanCommonDirectory
        // allows it.
        if (this.isRoot() && shouldCleanCommonDirectory()) {
            final File commonDirectory = Installer.getCommonDirectory();
            if (installer != null && !InstallerModeController.isRollbackMode() && installer.getLogEnabled() && installer.getStdErrEnabled()) {
                try {
                    Thread.sleep(5000L);
                }
                catch (InterruptedException ex3) {
                    ex3.printStackTrace();
                }
                it = appendStdErrAndStdOutToLog(installer.getLogEnabled(), installer.getStdErrEnabled());
            }
            // With no common directory, the std stream files collected above are not passed to
            // cleanup.
            if (commonDirectory == null) {
                System.err.println("Unable to locate the common directory in order to do cleanup.");
            }
            else {
                final String parent = commonDirectory.getParent();
                // Everything listed under the parent of the common directory is scheduled for
                // removal, not only the common directory itself.
                final DirectoryContentsLister veryCleverDirectoryContentsLister = new DirectoryContentsLister(parent);
                try {
                    String[] signedjarsToRemove3 = veryCleverDirectoryContentsLister.listContents(true);
                    if (it != null) {
						signedjarsToRemove3 = this.concatArrays(it, signedjarsToRemove3);
                    }
                    if (InstallerModeController.isGuiMode() && !InstallerModeController.isRollbackMode()) {
                        List jarsToRemoveList3 = null;
                        if (AAMgr.getInstance()!=null) {
                        	jarsToRemoveList3 = AAMgr.getInstance().signedJarFilesToDelete;
                        }
                        if (jarsToRemoveList3 != null) {
                            if (jarsToRemoveList3.size() > 0) {
                                String[] signedjarsToRemove4 = null;
                                signedjarsToRemove4 = new String[jarsToRemoveList3.size()];
                                jarsToRemoveList3.toArray(signedjarsToRemove4);
                                for (int i = 0; i < signedjarsToRemove4.length; ++i) {
                                    signedjarsToRemove4[i] = ZGUtil.removeDoubleSlashes(signedjarsToRemove4[i]);
                                }
                                if (signedjarsToRemove4 != null) {
                                    signedjarsToRemove3 = this.concatArrays(signedjarsToRemove4, signedjarsToRemove3);
                                }
                            }
                        }
                    }
                    else {
                        List jarsToRemoveList3 = null;
                        if (ConsoleBasedAAMgr.getInstance() != null) {
                        	jarsToRemoveList3 = ConsoleBasedAAMgr.getInstance().signedJarFilesToDelete;
                        }
                        if (jarsToRemoveList3 != null) {
                            if (jarsToRemoveList3.size() > 0) {
                                String[] signedjarsToRemove4 = null;
                                signedjarsToRemove4 = new String[jarsToRemoveList3.size()];
                                jarsToRemoveList3.toArray(signedjarsToRemove4);
                                for (int i = 0; i < signedjarsToRemove4.length; ++i) {
                                    signedjarsToRemove4[i] = ZGUtil.removeDoubleSlashes(signedjarsToRemove4[i]);
                                }
                                if (signedjarsToRemove4 != null) {
                                    signedjarsToRemove3 = this.concatArrays(signedjarsToRemove4, signedjarsToRemove3);
                                }
                            }
                        }
                    }
                    FileCleaner.cleanUp(signedjarsToRemove3, shouldRestartComputer);
                }
                catch (FileNotFoundException ex) {
                    System.err.println("Unable to clean up due to: ");
                    ex.printStackTrace();
                    if (installer != null && installer.getLogEnabled() && installer.getStdErrEnabled()) {
                        try {
                            Thread.sleep(5000L);
                        }
                        catch (InterruptedException ex4) {
                            ex4.printStackTrace();
                        }
                        appendStdErrAndStdOutToLog(installer.getLogEnabled(), installer.getStdErrEnabled());
                    }
                }
            }
        }
        else if (!InstallerModeController.isRollbackMode() && installer != null && installer.getLogEnabled() && installer.getStdErrEnabled()) {
            if (FlexeraLog.isDebugLevelEnabled()) {
                try {
                    Thread.sleep(5000L);
                }
                catch (InterruptedException ex4) {
                    ex4.printStackTrace();
                }
            }
            final String[] logFiles = appendStdErrAndStdOutToLog(installer.getLogEnabled(), installer.getStdErrEnabled());
            if (logFiles != null) {
                FileCleaner.cleanUp(logFiles, shouldRestartComputer);
            }
        }
    }
    private void shutdown(int exitValue, boolean shouldRestartComputer) {
        // Nothing is printed to stderr when the UI mode is 4.
        if (InstallerModeController.getUiMode() != 4)
            System.err.println("SHUTDOWN REQUESTED");
        // Runs before the try and before the listeners are removed, so an exception from it leaves
        // shutdown without exiting.
        this.writeMergeModuleOutputs();
        try {
            if (installer != null) {
                installer.removeInstallListener(installListener);
            }
            ZGSys.removeSystemListener(eventListener);
            this.commitAndShutdownServices();
            // Unattended runs record exitValue in exitCode and exit with it unchanged. Only the
            // interactive root path below replaces a zero value with the status log's exit value.
            if (InstallerModeController.isUnattended()) {
                this.exitCode = exitValue;
                // In rollback mode the session state is stored and the common directory cleaned
                // before the uninstaller cleanup, and the process always exits below.
                if (InstallerModeController.isRollbackMode()) {
                    this.storeSessionState();
                    this.cleanUpCommonDirectory(shouldRestartComputer);
                }
                this.cleanupUninstaller();
                this.cleanUpUninstallerFiles(shouldRestartComputer);
                if (InstallerModeController.isRollbackMode()) {
                    deleteTempFile();
                    // The unattended paths gate killHTService on isUninstallMergeModule, while the
                    // interactive paths gate it on isMergeModule.
                    if (!LifeCycleManager.isUninstallMergeModule()) {
                        ZGUtil.killHTService();
                    }
                    System.exit(exitValue);
                }
                // A non-root unattended run, or one whose rollback UI changed, returns from here
                // without exiting.
                if (this.isRoot() && !InstallerModeController.isRollbackUiChanged()) {
                    deleteTempFile();
                    if (!LifeCycleManager.isUninstallMergeModule()) {
                        ZGUtil.killHTService();
                    }
                    System.exit(exitValue);
                }
            }
            else {
                if (this.isRoot()) {
                    if (exitValue == 0) {
                        exitValue = IAStatusLog.getInstance().getExitValue();
                    }
                    if (InstallerModeController.getUiMode() != 4) {
                        System.err.println("Exiting with exit code: " + exitValue);
                    }
                    // Rollback does not exit here. runRollback may call shutdownForRestart, which
                    // re-enters shutdown, and the non-rollback block below is skipped.
                    if (InstallerModeController.isRollbackMode()) {
                        this.runRollback();
                    }
                    else {
                        this.writeAdditionalFilesToRemovablesList();
                        this.storeSessionState();
                        this.cleanUpCommonDirectory(shouldRestartComputer);
                        deleteTempFile();
                        if (!LifeCycleManager.isMergeModule()) {
                            ZGUtil.killHTService();
                        }
                        System.exit(exitValue);
                    }
                }
                // Non-root callers reach this too, so every interactive run outside rollback mode
                // ends in System.exit here.
                if (!InstallerModeController.isRollbackMode()) {
                    this.writeAdditionalFilesToRemovablesList();
                    this.storeSessionState();
                    this.cleanUpCommonDirectory(shouldRestartComputer);
                    deleteTempFile();
                    if (!LifeCycleManager.isMergeModule()) {
                        ZGUtil.killHTService();
                    }
                    System.exit(exitValue);
                }
            }
        }
        catch (Throwable t) {
            if (FlexeraLog.isBaseLevelEnabled()) {
                t.printStackTrace();
            }
            if (!isUninstallMergeModule() && !isMergeModule()) {
                ZGUtil.killHTService();
            }
            System.exit(2000);
        }
        // A root caller that reaches this point never returns from shutdown.
        if (this.isRoot()) {
            try {
                Thread.sleep(1000L);
            }
            catch (Throwable t2) {}
            // block here indefinitely
            while (true) {}
        }
    }
    /**
     * Chooses the installer whose installSelf runs the rollback. A merge module uses the status
     * log's installer. Otherwise the console or GUI installer is used, falling back to the status
     * log's installer when that one is null.
     */
    private void runRollback() throws Throwable {
        Installer rollbackInstaller = null;
        if (isMergeModule()) {
            Installer returnInstaller = IAStatusLog.getInstaller();
            if (returnInstaller != null) {
                returnInstaller.installSelf();
            }
        }
        else {
            if (InstallerModeController.isRollbackConsoleUsed()) {
                rollbackInstaller = IAStatusLog.getInstaller();
            }
            else if (LifeCycleManager.platformSupportsGUI) {
                rollbackInstaller = AAMgr.getInstance().getInstaller();
            }
            if (rollbackInstaller != null) {
                rollbackInstaller.installSelf();
            }
            else {
                Installer returnInstaller2 = IAStatusLog.getInstaller();
                if (returnInstaller2 != null) {
                    returnInstaller2.installSelf();
                }
            }
        }
        // The path comes from ZGUtil unless on Mac OS with the authenticator running outside pure
        // mode, where uninstaller.jar is searched for under the install directory. A null result
        // from either way also falls back to that search.
        if ((!ZGUtil.MACOS && !ZGUtil.MACOSX) || !ZGUtil.isRunningAuthenticator() || ZGUtil.getRunningPure()) {
            LifeCycleManager.pathRollbackUninstaller = ZGUtil.getUninstallerLocation();
        }
        else {
            LifeCycleManager.pathRollbackUninstaller = VariableFacade.getInstance().substitute("$USER_INSTALL_DIR$") + File.separator;
            LifeCycleManager.pathRollbackUninstaller = ZGUtil.searchFile(LifeCycleManager.pathRollbackUninstaller, "uninstaller.jar");
        }
        if (LifeCycleManager.pathRollbackUninstaller == null) {
            LifeCycleManager.pathRollbackUninstaller = VariableFacade.getInstance().substitute("$USER_INSTALL_DIR$") + File.separator;
            LifeCycleManager.pathRollbackUninstaller = ZGUtil.searchFile(LifeCycleManager.pathRollbackUninstaller, "uninstaller.jar");
        }
        // Sub-uninstallers run before unattended mode is set and before the uninstaller properties
        // are loaded.
        this.uninstallSubInstallers();
        // Set outside the try, but the finally always resets it to false, including after an
        // UninstallerException has been shown.
        InstallerModeController.setUnattended(true);
        try {
            this.loadUninstallerProperties();
            final Uninstaller uninstaller = Uninstaller.getInstance();
            uninstaller.processUninstallerProperties(this.uninstallerProperties);
            this.selectLocale();
            this.showUninstallRestartDialog(uninstaller.getUninstallDescriptorList().getProductID().toString());
            InstallSessionState.getInstance().setActive(false);
            this.registerUninstallListener();
            final Uninstaller uninstance = Uninstaller.getInstance();
            uninstance.getUninstallDescriptorList().registriesHaveBeenReloaded();
            this.processUninstallFeatureList();
            FlexeraLog.debugOut("Finished loading the uninstall registry.");
            if (InstallerModeController.isRollbackUiChanged() || InstallerModeController.isRollbackConsoleUsed()) {
                final InstallRollbackProgressUI installRollbackProgressUI = new InstallRollbackProgressUI();
                installRollbackProgressUI.setup();
                installRollbackProgressUI.executeRollback(installer);
            }
            else {
                ZGSys.consoleOut.println("\n\n" + IAResourceBundle.getValue("Installer.rollback.console.rollbackInfo"));
                final UninstallRollbackConsoleUI uninstallRollbackConsoleUI = new UninstallRollbackConsoleUI();
                uninstallRollbackConsoleUI.setup();
                uninstallRollbackConsoleUI.executeConsoleAction(installer);
            }
            if (InstallerModeController.isRollbackConsoleUsed()) {
                // The reboot flag is forced only on Windows, for a non-merge-module installer that
                // asked to restart for rollback.
                if (ZGUtil.WIN32 && !isMergeModule() && installer.isRestartForRollback()) {
                    installer.setShouldRebootOnWindows(true);
                }

                shutdownForRestart(installer.getShouldRebootOnWindows());
            }
            else if (InstallerModeController.isRollbackUiChanged()) {
                AAMgr.getInstance().runPostInstall();
            }
            else if (!InstallerModeController.isRollbackConsoleUsed()) {
                ConsoleBasedAAMgr.getInstance(installer).runPostInstall();
            }
        }
        catch (UninstallerException e) {
            Uninstaller.getInstance().showExceptionDialog(e);
        }
        finally {
            InstallerModeController.setUnattended(false);
        }
    }
    /**
     * Always passes exit value 7000 to shutdown.
     */
    private void shutdownForRestart(boolean shouldRestartComputer) {
        this.shutdown(7000, shouldRestartComputer);
    }
    private void uninstallSubInstallers() {
        // Does nothing for a merge module or an empty map. The map must be non-null here.
        if (!LifeCycleManager.isMergeModule() && LifeCycleManager.subInstallerDirPathMap.size() > 0) {
            try {
                final Iterator iterator = LifeCycleManager.subInstallerDirPathMap.values().iterator();
                while (iterator.hasNext()) {
                    final String string = iterator.next().toString();
                    final File file = new File(string);
                    // Paths that no longer exist are skipped. Each existing path is run as a
                    // sub-uninstaller with UI mode 2.
                    if (file.exists()) {
                        final Subuninstaller subuninstaller = new Subuninstaller();
                        subuninstaller.setCommandLineArgs(string);
                        subuninstaller.setUIMode(2);
                        subuninstaller.installSelf();
                    }
                }
                // After the sub-uninstallers have run, the rollback uninstaller path is searched
                // for again under the install directory on Mac OS with the authenticator outside
                // pure mode.
                if ((ZGUtil.MACOS || ZGUtil.MACOSX) && ZGUtil.isRunningAuthenticator()) {
                    if (!ZGUtil.getRunningPure()) {
                        LifeCycleManager.pathRollbackUninstaller = VariableFacade.getInstance().substitute("$USER_INSTALL_DIR$") + File.separator;
                        LifeCycleManager.pathRollbackUninstaller = ZGUtil.searchFile(LifeCycleManager.pathRollbackUninstaller, "uninstaller.jar");
                    }
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void writeMergeModuleOutputs() {
        if (installer != null) {
            if (LifeCycleManager.isMergeModule() == true) {
                VariableManager.getInstance().dump(System.out);
                final Properties outputVarProperties = new ExtendedProperties();
                final Object outputVariables = VariableManager.getInstance().getVariable("__subinstaller.output.variables");
                if (outputVariables != null) {
                    // The delimiters are '[', ',' and ']', so a value such as "[A, B]" gives the
                    // names "A" and "B" once trimmed. Names that have no variable set are skipped.
                    final StringTokenizer st = new StringTokenizer(outputVariables.toString(), "[,]");
                    while (st.hasMoreTokens()) {
                        final String variableName = st.nextToken().trim();
                        final Object variable = VariableManager.getInstance().getVariable(variableName);
                        if (variable != null) {
                            final String substitutedVariable = VariableManager.getInstance().substituteKeepingFileSepsAndUnknownVars(variable.toString());
                            String fixedOutputVar = null;
                            if (ZGUtil.WIN32) {
                                final String oldVar = "\\\\";
                                // In a Java regex the pattern "\\\\" matches one backslash, and
                                // the replacement "\\$/\\$" yields the literal "$/$", so "C:\Temp"
                                // is written out as "C:$/$Temp".
                                final String newVar = "\\$/\\$";
                                fixedOutputVar = substitutedVariable.replaceAll(oldVar, newVar);
                            }
                            else {
                                fixedOutputVar = substitutedVariable;
                            }
                            FlexeraLog.infoOut("OUTPUT VARIABLE: " + variableName + "=" + fixedOutputVar);
                            outputVarProperties.setProperty(variableName, fixedOutputVar);
                        }
                    }
                    try {
                        final String filename = VariableManager.getInstance().getVariable("__subinstaller.output.filename").toString();
                        final File file = new File(filename);
                        // Opened in append mode, so each run adds its properties after whatever
                        // the file already holds.
                        try (final FileOutputStream os = new FileOutputStream(file, true)) {
                            outputVarProperties.store(os, "");
                        }
                    }
                    catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }
                final Properties outputRbProperties = new ExtendedProperties();
                // When running as a merge module these filename variables must be set, because the
                // looked-up values are dereferenced without a null check.
                final String filenameMain = VariableManager.getInstance().getVariable("__subinstaller.outputRb.filename").toString();
                final File fileMain = new File(filenameMain);
                // The rollback installed-directory entry is written only for rollback-enabled
                // projects. The uninstall-command entry below is written either way.
                if (installer.isRollbackEnabledProject()) {
                    if (ZGUtil.MACOS || ZGUtil.MACOSX) {
                        String uninstallerLocation = ZGUtil.getUninstallerLocation();
                        if (uninstallerLocation != null && !ZGUtil.getRunningPure()) {
                            File file = null;
                            if (ZGUtil.isUseJava7AndAboveOracleVMOnMacOSX()) {
                                file = new File(uninstallerLocation);
                            }
                            else {
                                // Precondition: the location must contain
                                // "Contents/Resources/Java", or indexOf returns -1 and substring
                                // throws. For
                                // "/Apps/P.app/Contents/Resources/Java/uninstaller.jar" the cut
                                // gives "/Apps/P.app/", and its parent "/Apps" is stored.
                                final int trueIndex = uninstallerLocation.indexOf("Contents/Resources/Java");
                                String divertstatuslog = uninstallerLocation.substring(0, trueIndex);
                                file = new File(divertstatuslog);
                            }
                            uninstallerLocation = file.getParentFile().getAbsolutePath();
                        }
                        if (uninstallerLocation != null) {
                            final String var = escapeBackslashes(uninstallerLocation);
                            outputRbProperties.setProperty("IA_mergeModule_installed_dir", var);
                        }
                    }
                    else {
                        final String uninstallerLocation = ZGUtil.getUninstallerLocation();
                        if (uninstallerLocation != null) {
                            final String var = escapeBackslashes(uninstallerLocation);
                            outputRbProperties.setProperty("IA_mergeModule_installed_dir", var);
                        }
                    }
                }
                final Properties outputUninstallCmdProperties = new ExtendedProperties();
                final String uninstallationCmdFileName = VariableManager.getInstance().getVariable("__subinstaller.mergeModuleUninstall.filename").toString();
                final File uninstallCmdFile = new File(uninstallationCmdFileName);
                if (ZGUtil.MACOS || ZGUtil.MACOSX) {
                    String uninstallerLocation2 = ZGUtil.getUninstallerLocation();
                    if (uninstallerLocation2 != null && !ZGUtil.getRunningPure()) {
                        File file2 = null;
                        // Unlike the rollback entry above, the Java 7 branch here stores the
                        // uninstaller location itself rather than its parent. The older-VM branch
                        // stores the directory that holds the bundle, for example "/Apps".
                        if (ZGUtil.isUseJava7AndAboveOracleVMOnMacOSX()) {
                            file2 = new File(uninstallerLocation2);
                        }
                         else {
                            final int trueIndex2 = uninstallerLocation2.indexOf("Contents/Resources/Java");
                            String divertstatuslog2 = uninstallerLocation2.substring(0, trueIndex2);
                            file2 = new File(divertstatuslog2).getParentFile();
                        }
                        
                        uninstallerLocation2 = file2.getAbsolutePath();
                    }
                    if (uninstallerLocation2 != null) {
                        outputUninstallCmdProperties.setProperty("IA_mergeModule_installed_dir_forUninstallation", escapeBackslashes(uninstallerLocation2));
                    }
                }
                else {
                    final String uninstallerLocation2 = ZGUtil.getUninstallerLocation();
                    if (uninstallerLocation2 != null) {
                        outputUninstallCmdProperties.setProperty("IA_mergeModule_installed_dir_forUninstallation", escapeBackslashes(uninstallerLocation2));
                    }
                }
                final String logFile = VariableManager.getInstance().getVariable("__subinstaller.tempLogFile.filename").toString();
                final String stderror = VariableManager.getInstance().getVariable("__subinstaller.tempErrorFile.filename").toString();
                final String stdout = VariableManager.getInstance().getVariable("__subinstaller.tempOutFile.filename").toString();
                if (IAStatusLog.getInstance().getTempInstallLogFile() != null) {
                    this.copyFile(IAStatusLog.getInstance().getTempInstallLogFile().getAbsolutePath(), logFile);
                }
                // stdout is copied only when a stderr file exists, and in that case the stdout
                // file is assumed to exist too.
                if (DebugOutputConfig.stdErrFile() != null) {
                    this.copyFile(DebugOutputConfig.stdErrFile().getAbsolutePath(), stderror);
                    this.copyFile(DebugOutputConfig.stdOutFile().getAbsolutePath(), stdout);
                }
                // This test ignores case, unlike the exact "true" test in isMergeModule.
                if ("true".equalsIgnoreCase(IAStatusLog.getInstance().getIsMergeModuleRolledback())) {
                    IAStatusLog.getInstance().updateMergeModuleRbStatus(outputRbProperties);
                }
                try {
                    try (FileOutputStream rbOut = new FileOutputStream(fileMain, true)) {
                        outputRbProperties.store(rbOut, "");
                    }
                    try (FileOutputStream cmdOut = new FileOutputStream(uninstallCmdFile, true)) {
                        outputUninstallCmdProperties.store(cmdOut, "");
                    }
                }
                catch (IOException ioe) {
                    ioe.printStackTrace();
                }
                final Object filenameVarVar = VariableManager.getInstance().getVariable("__subinstaller.variableManager.filename");
                if (filenameVarVar != null) {
                    try {
                        VariableManager.getInstance().writeToFile(new File(filenameVarVar.toString()));
                    }
                    catch (IOException ioe2) {
                        ioe2.printStackTrace();
                    }
                }
            }
        }
    }
    
    /**
     * Only the exact lowercase string "true" counts. "TRUE" or an unsubstituted value gives false.
     */
    public static boolean isMergeModule() {
        final VariableFacade vf = VariableFacade.getInstance();
        final String substitutedVarValue = vf.substitute("$MERGE_MODULE$");
        return "true".equals(substitutedVarValue);
    }
    
    /**
     * Cleanup is skipped when running pure, on Mac OS X, when the file from Installer.findSeaLoc()
     * does not exist, or for a merge module.
     */
    private static boolean shouldCleanCommonDirectory() {
        return !ZGUtil.getRunningPure() && !ZGUtil.MACOSX && Installer.findSeaLoc().exists() && !isMergeModule();
    }
    
    /**
     * The zip file name is stored in the field errorMessage.
     */
    public void setZipToLoadScriptFrom(final String zipFileName) {
        this.loadFromClasspath = false;
        this.errorMessage = zipFileName;
    }
    
    /**
     * The root flag is kept in the field guiEnabled, which isRoot reads.
     */
    public void setRoot(final boolean root) {
        this.guiEnabled = root;
    }
    
    public boolean isRoot() {
        return this.guiEnabled;
    }
    /**
     * When the stack is empty, this creates and pushes a fresh entry with empty magic folders and
     * new variable managers. Otherwise it returns the top entry without removing it, so repeated
     * calls share one instance.
     */
    public static InstallerMetaData getInstaller() {
        if (LifeCycleManager.installerStack.empty()) {
            InstallerMetaData in = new InstallerMetaData();
            in.setMagicFolders(new Hashtable());
            in.setVariableManager(new VariableManager());
            in.setBuildTimeVariableManager(new BuildTimeVariableManager());
            LifeCycleManager.installerStack.push(in);
        }
        return (InstallerMetaData)LifeCycleManager.installerStack.peek();
    }

    public boolean instanceAllowed;

    public static InstallerMetaData getInstallerData(InputStream stream)
    {
        InstallerMetaData currentInstaller = getInstaller();
        InstallerMetaData data = new InstallerMetaData();
        pushInstaller(data);
        VariableManager manager = new VariableManager();
        data.setVariableManager(manager);
        data.setBuildTimeVariableManager(new BuildTimeVariableManager());
        data.setMagicFolders(new Hashtable<>());
        Installer loadedInstaller = InstallerLoader.load(stream);
        data.setInstaller(loadedInstaller);
        manager.loadParentExternalResourcesToChildMergeModule(currentInstaller.getInstaller(), loadedInstaller);
        MagicFolder.setInitializePaths(data.getInstaller(), true);
        MagicFolder.initializeAllMagicFolderPaths();
        return popInstaller();
    }

    public static void pushInstaller(InstallerMetaData data)
    {
        installerStack.push(data);
    }

    public static InstallerMetaData popInstaller()
    {
        if (installerStack.empty()) {
            return null;
        }
        return (InstallerMetaData) installerStack.pop();
    }

    private String escapeBackslashes(String text)
    {
        if (ZGUtil.WIN32) {
            text = Pattern.compile("\\\\").matcher(text).replaceAll("\\\\\\\\u005c");
        }
        return text;
    }

    private void applyChosenFeatures()
    {
        Vector features = InstalledFeatureRegistry.getInstalledBundles(installer);
        InstallSet chosenInstallSet = installer.getChosenInstallSet();
        chosenInstallSet.removeAllFeatures();
        for (int i = 0; i < features.size(); i++) {
            InstallBundle bundle = (InstallBundle) features.get(i);
            chosenInstallSet.addFeature(bundle);
            bundle.addInstallParent(chosenInstallSet);
        }
        installer.setSetToInstall(chosenInstallSet);
        chosenInstallSet.setInstaller(installer);
        installer.setDefaultInstallSet(chosenInstallSet);
        installer.addInstallSetInfoToVariables(chosenInstallSet);
        if (features != null) {
            Enumeration enumeration = features.elements();
            String shortNames = "";
            String featureNames = "";
            while (enumeration.hasMoreElements()) {
                InstallBundle bundle = (InstallBundle) enumeration.nextElement();
                shortNames = shortNames + bundle.getShortName();
                featureNames = featureNames + bundle.getFeatureName();
                if (enumeration.hasMoreElements()) {
                    shortNames = shortNames + ", ";
                    featureNames = featureNames + ", ";
                }
                if (chosenInstallSet != null
                        && (bundle.getInstallParents() == null || bundle.getInstallParentsVector().isEmpty())) {
                    bundle.addInstallParent(chosenInstallSet);
                }
            }
            VariableManager.getInstance().setVariable("CHOSEN_INSTALL_FEATURE_LIST", shortNames);
            VariableManager.getInstance().setVariable("CHOSEN_INSTALL_FEATURE_LIST_LONG", featureNames);
        } else {
            VariableManager.getInstance().setVariable("CHOSEN_INSTALL_FEATURE_LIST", "");
            VariableManager.getInstance().setVariable("CHOSEN_INSTALL_FEATURE_LIST_LONG", "");
        }
    }

    // Searches the visual children, descending into action groups, for the first panel action.
    private static InstallPiece findFirstPanelAction(InstallPiece piece, boolean searchEnabled)
    {
        if (searchEnabled) {
            Enumeration visualChildren = piece.getVisualChildren();
            if (visualChildren != null) {
                while (visualChildren.hasMoreElements()) {
                    InstallPiece child = (InstallPiece) visualChildren.nextElement();
                    if (child instanceof ActionGroup) {
                        InstallPiece found = findFirstPanelAction(child, searchEnabled);
                        if (found != null) {
                            return found;
                        }
                        continue;
                    }
                    if (child instanceof InstallPanelAction) {
                        return child;
                    }
                }
            }
        }
        return null;
    }

    public static boolean copyStream(InputStream input, OutputStream output)
    {
        try {
            byte[] buffer = new byte[1024];
            int read;
            while ((read = input.read(buffer)) > 0) {
                output.write(buffer, 0, read);
            }
            input.close();
            output.close();
            return true;
        } catch (IOException e) {
            System.err.println("Error occured while copying signed jars to temp destination");
            e.printStackTrace();
            return false;
        }
    }

    private void copyFile(String sourcePath, String targetPath)
    {
        try {
            File source = new File(sourcePath);
            File target = new File(targetPath);
            InputStream input = new FileInputStream(source);
            OutputStream output = new FileOutputStream(target);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = input.read(buffer)) > 0) {
                output.write(buffer, 0, read);
            }
            input.close();
            output.close();
        } catch (FileNotFoundException e) {
            System.err.println(e.getMessage() + " in the specified directory.");
        } catch (IOException e) {
            System.err.println(e.getMessage());
        }
    }

    // Appends the captured stderr and stdout files to the install log, as XML elements or plain text.
    private String[] appendStdErrAndStdOutToLog(boolean appendRequested, boolean outputCaptured)
    {
        IAStatusLog instance = IAStatusLog.getInstance();
        String[] outputPaths = null;
        if (DebugOutputConfig.stdErrFile() != null && DebugOutputConfig.stdOutFile() != null) {
            outputPaths = new String[]{DebugOutputConfig.stdErrFile().getAbsolutePath(),
                    DebugOutputConfig.stdOutFile().getAbsolutePath()};
        }
        if (IAStatusLog.shouldProduceLog && IAStatusLog.conditionalLog) {
            FlexeraFile logFileToAppendStdErrAndStdOut = instance.getLogFileToAppendStdErrAndStdOut();
            PrintWriter writer = null;
            PrintStream printStream = null;
            FileInputStream errInput = null;
            FileInputStream outInput = null;
            try {
                if (appendRequested && outputCaptured) {
                    if (instance.isLogFormatXML()) {
                        XmlNode logRoot = new XMLFileReader(logFileToAppendStdErrAndStdOut).readRoot();
                        if (DebugOutputConfig.errFile != null) {
                            if (getInstaller() != null && getInstaller().getInstaller() != null
                                    && getInstaller().getInstaller().getDateFormatChange()) {
                                String content = FileUtil.readFileToString(dateFormatConsole().getAbsolutePath());
                                XmlNode entry = new XmlNode("STDERR");
                                entry.setText(content);
                                entry.markAsCData();
                                logRoot.addChild(entry);
                            } else {
                                String content = FileUtil.readFileToString(DebugOutputConfig.errFile.getAbsolutePath());
                                XmlNode entry = new XmlNode("STDERR");
                                entry.setText(content);
                                entry.markAsCData();
                                logRoot.addChild(entry);
                            }
                        }
                        if (DebugOutputConfig.outFile != null) {
                            String content = FileUtil.readFileToString(DebugOutputConfig.outFile.getAbsolutePath());
                            XmlNode entry = new XmlNode("STDOUT");
                            entry.setText(content);
                            entry.markAsCData();
                            logRoot.addChild(entry);
                        }
                        if (logFileToAppendStdErrAndStdOut.exists()) {
                            logFileToAppendStdErrAndStdOut.delete();
                        }
                        instance.printXMLLog(logRoot, new FileOutputStream(logFileToAppendStdErrAndStdOut),
                                logFileToAppendStdErrAndStdOut);
                    } else {
                        FileOutputStream logOutput = new FileOutputStream(logFileToAppendStdErrAndStdOut, true);
                        writer = new PrintWriter(logOutput);
                        printStream = new PrintStream(logOutput);
                        if (DebugOutputConfig.errFile != null) {
                            printStream.println("====================STDERR ENTRIES==================");
                            printStream.println();
                            if (getInstaller() != null && getInstaller().getInstaller() != null
                                    && getInstaller().getInstaller().getDateFormatChange()) {
                                errInput = new FileInputStream(dateFormatConsole());
                                StreamCopier.copy(errInput, logOutput, true, false);
                            } else {
                                errInput = new FileInputStream(DebugOutputConfig.errFile);
                                StreamCopier.copy(errInput, logOutput, true, false);
                            }
                        }
                        if (DebugOutputConfig.outFile != null) {
                            printStream.println("====================STDOUT ENTRIES==================");
                            printStream.println();
                            outInput = new FileInputStream(DebugOutputConfig.outFile);
                            StreamCopier.copy(outInput, logOutput, true, false);
                        }
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return outputPaths;
            } catch (IOException e) {
                e.printStackTrace();
                return outputPaths;
            } catch (ParseException e) {
                e.printStackTrace();
                return outputPaths;
            } catch (NullPointerException e) {
                e.printStackTrace();
                return outputPaths;
            } finally {
                try {
                    if (errInput != null) {
                        errInput.close();
                    }
                    if (outInput != null) {
                        outInput.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (printStream != null) {
                    printStream.flush();
                    printStream.close();
                }
                if (writer != null) {
                    writer.flush();
                    writer.close();
                }
            }
            return outputPaths;
        }
        return outputPaths;
    }

    private String[] readRemovablesList()
    {
        String[] paths = null;
        File file = new File(ZGUtil.getUninstallerLocation() + File.separator + "removablesList.txt");
        file.getAbsolutePath();
        if (file.exists() && file.isFile() && file.canRead()) {
            try {
                paths = FileUtil.readFileContentsToStringArray(file);
            } catch (IOException e) {
                System.err.println("I/O error occured reading additinal paths list");
                e.printStackTrace();
            }
            return paths;
        }
        return paths;
    }

    // Appends the installer's additional files to the uninstaller's removables list, skipping entries already listed.
    private void writeAdditionalFilesToRemovablesList()
    {
        if (installer == null) {
            return;
        }
        Vector additionalFileList = installer.getAdditionalFileList();
        BufferedWriter writer = null;
        if (null != additionalFileList && additionalFileList.size() > 0) {
            try {
                if (installer.getUninstaller() == null) {
                    return;
                }
                File file = new File(ZGUtil.getUninstallerLocation() + File.separator + "removablesList.txt");
                writer = new BufferedWriter(new FileWriter(file, true));
                for (int i = 0; i < additionalFileList.size(); i++) {
                    if (!isListedInFile(additionalFileList.get(i).toString(), file)) {
                        writer.write(additionalFileList.get(i).toString());
                        writer.newLine();
                    }
                }
                writer.flush();
            } catch (IOException e) {
                System.err.println("I/O error occured writing additional files list ");
                e.printStackTrace();
            } finally {
                try {
                    if (writer != null) {
                        writer.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private boolean isListedInFile(String entry, File file)
    {
        try {
            String[] lines = FileUtil.readFileContentsToStringArray(file);
            if (null != lines && lines.length > 0) {
                for (int i = 0; i < lines.length; i++) {
                    if (entry.equals(lines[i])) {
                        return true;
                    }
                }
                return false;
            }
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void assignDefaultRuleExpressions(Vector pieces)
    {
        if (pieces != null && pieces.size() > 0) {
            Enumeration enumeration = pieces.elements();
            if (enumeration == null) {
                return;
            }
            while (enumeration.hasMoreElements()) {
                Object element = enumeration.nextElement();
                if (element instanceof InstallPiece) {
                    InstallPiece piece = (InstallPiece) element;
                    assignDefaultRuleExpression(piece);
                    assignDefaultRuleExpressions(piece.getVisualChildrenVector());
                }
            }
            return;
        }
    }

    private void assignDefaultRuleExpression(InstallPiece piece)
    {
        String ruleExpression = piece.getRuleExpression();
        if (ruleExpression == null || ruleExpression.trim().equals("")) {
            Vector rulesVector = piece.getRulesVector();
            if (rulesVector != null && rulesVector.size() > 0) {
                RuleEvaluationUtility.assignDefaultRuleExpressionForPiece(piece, rulesVector);
            }
        }
    }

    public static boolean isUninstallMergeModule()
    {
        return InstallerModeController.isUninstall()
                && "true".equals(VariableFacade.getInstance().substitute("$INSTALLER_MERGE_MODULE$"));
    }

    // Removes the temporary marker file from the root of the install directory's drive.
    private static void deleteTempFile()
    {
        if (ZGUtil.WIN32) {
            String driveLetter = "";
            String installDir = VariableFacade.getInstance().substitute("$USER_INSTALL_DIR$");
            if (installDir != null && !installDir.equals("")) {
                driveLetter = installDir.substring(0, 1).toUpperCase();
            }
            File file = new File(driveLetter + ":\\ia_a1d3f5c9c4d1_temp");
            if (file.exists()) {
                file.delete();
            }
        }
    }

    private void checkInstanceSupport(boolean isSuccess)
    {
        OptionVariable optionVariable = (OptionVariable) VariableManager.getInstance().getVariable("IA_INSTANCE_MANAGEMENT_OPTION");
        optionVariable.setModifiable(true);
        VariableManager.getInstance().setVariable("IA_INSTANCE_MANAGEMENT_OPTION", "NEW");
        optionVariable.setModifiable(false);
        PathVariable modifyPathVariable = (PathVariable) VariableManager.getInstance().getVariable("IA_INSTANCE_MODIFY_PATH");
        modifyPathVariable.setModifiable(true);
        VariableManager.getInstance().setVariable("IA_INSTANCE_MODIFY_PATH", "");
        modifyPathVariable.setModifiable(false);
        NumberVariable instanceNumVariable = (NumberVariable) VariableManager.getInstance().getVariable("IA_INSTALL_INSTANCE_NUM");
        instanceNumVariable.setModifiable(true);
        VariableManager.getInstance().setVariable("IA_INSTALL_INSTANCE_NUM", "1");
        instanceNumVariable.setModifiable(false);
        if (installer.getInstanceDefinition().getInstanceType() == 3 && installer.getInstanceDefinition().getNumInstances() <= 0) {
            printErrorBlock(IAResourceBundle.getValue("Installer.instanceSupportError.message.title"),
                    IAResourceBundle.getValue("Installer.instanceSupportError.message.message"));
            showInstanceSupportError(IAResourceBundle.getValue("Installer.instanceSupportError.message.message"), 5000);
        }
        if (InstallerModeController.isGuiMode()) {
            isSuccess = chooseInstanceGui();
        } else if (InstallerModeController.getUiMode() == 3) {
            isSuccess = chooseInstanceConsole();
        } else if (InstallerModeController.getUiMode() == 4) {
            isSuccess = chooseInstanceSilent();
            if (isSuccess && !InstallerModeController.isUninstall() && !installer.getIsMergeModule()) {
                NumberVariable newInstanceNumVariable = (NumberVariable) VariableManager.getInstance().getVariable("IA_INSTALL_INSTANCE_NUM");
                newInstanceNumVariable.setModifiable(true);
                VariableManager.getInstance()
                        .setVariable("IA_INSTALL_INSTANCE_NUM",
                        Integer.valueOf(InstanceDetector.getInstance().getNumberOfInstancesAlreadyInstalledOnHost(installer)
                        + 1));
                newInstanceNumVariable.setModifiable(false);
            }
        }
        if (!isSuccess) {
            if (InstallerModeController.getUiMode() == 4) {
                printErrorBlock(IAResourceBundle.getValue("Installer.instanceSupportError.message.title"),
                        IAResourceBundle.getValue("Installer.instanceSupportError.message.message"));
            }
            shutdown(5000, false);
        } else if (!applyChosenInstance()) {
            if (InstallerModeController.getUiMode() == 4) {
                printErrorBlock(IAResourceBundle.getValue("Installer.instanceSupportError.message.title"),
                        IAResourceBundle.getValue("Installer.instanceSupportError.message.instanceerror"));
            }
            showInstanceSupportError(IAResourceBundle.getValue("Installer.instanceSupportError.message.instanceerror"), 5000);
        }
    }

    private void setUpgradeInstanceOption()
    {
        OptionVariable optionVariable = (OptionVariable) VariableManager.getInstance().getVariable("IA_INSTANCE_MANAGEMENT_OPTION");
        optionVariable.setModifiable(true);
        VariableManager.getInstance().setVariable("IA_INSTANCE_MANAGEMENT_OPTION", "UPGRADE");
        optionVariable.setModifiable(false);
    }

    private void resetInstanceOptionsToNew()
    {
        OptionVariable optionVariable = (OptionVariable) VariableManager.getInstance().getVariable("IA_INSTANCE_MANAGEMENT_OPTION");
        optionVariable.setModifiable(true);
        VariableManager.getInstance().setVariable("IA_INSTANCE_MANAGEMENT_OPTION", "NEW");
        optionVariable.setModifiable(false);
        NumberVariable instanceNumVariable = (NumberVariable) VariableManager.getInstance().getVariable("IA_INSTALL_INSTANCE_NUM");
        instanceNumVariable.setModifiable(true);
        VariableManager.getInstance().setVariable("IA_INSTALL_INSTANCE_NUM", "1");
        instanceNumVariable.setModifiable(false);
    }

    private void setResponseFilePath()
    {
        FileVariable responseFileVariable = (FileVariable) VariableManager.getInstance().getVariable("IA_RESPONSEFILE_PATH");
        if (responseFileVariable != null) {
            responseFileVariable.setModifiable(true);
            VariableManager.getInstance().setVariable("IA_RESPONSEFILE_PATH", InstallerModeController.getResponseFilePath());
            responseFileVariable.setModifiable(false);
        }
    }

    // Hides the splash screen while the upgrade run is initialized.
    private void initializeUpgradeRun()
    {
        if (splashScreen != null) {
            splashScreen.setVisible(false);
        }
        RunTimeUpgradeManager instance = RunTimeUpgradeManager.getInstance();
        instance.initializeUpgradeRun(installer);
        if (instance.isUpgradeinMaintMode()) {
            applyChosenInstance();
        }
        if (splashScreen != null) {
            splashScreen.setVisible(true);
        }
    }

    private static void setIncludeTimestampInLogs(boolean includeTimestampInLogs)
    {
        LifeCycleManager.includeTimestampInLogs = includeTimestampInLogs;
    }

    // On Windows versions 5.x, removes the batch file left behind by wmic calls.
    private void deleteWmicBatchFile()
    {
        String osName = System.getProperty("os.name").toLowerCase();
        String osVersion = System.getProperty("os.version").toLowerCase();
        if (osName.indexOf("windows") > -1 && osVersion.charAt(0) == '5') {
            FlexeraFile batchFile = new FlexeraFile(System.getProperty("user.dir") + "\\TempWmicBatchFile.bat");
            if (batchFile != null && batchFile.exists() && batchFile.isFile()) {
                batchFile.delete();
                ConsoleLog.debug("Deleted the wmic temporary batch file");
            }
        }
    }

    private void exitOnMissingProperties()
    {
        if (InstallerModeController.isGuiMode()) {
            MessageDialog.create(IAResourceBundle.getValue("UFinal.FileMissingStr"),
                    IAResourceBundle.getValue("UFinal.installvariables.propertiesMissingStr")).show();
        } else {
            ConsoleLog.print(IAResourceBundle.getValue("UFinal.installvariables.propertiesMissingStr"));
        }
        System.exit(2010);
    }

    private void checkNewInstanceSupport(boolean isSuccess)
    {
        OptionVariable optionVariable = (OptionVariable) VariableManager.getInstance().getVariable("IA_INSTANCE_MANAGEMENT_OPTION");
        optionVariable.setModifiable(true);
        VariableManager.getInstance().setVariable("IA_INSTANCE_MANAGEMENT_OPTION", "NEW");
        optionVariable.setModifiable(false);
        PathVariable modifyPathVariable = (PathVariable) VariableManager.getInstance().getVariable("IA_INSTANCE_MODIFY_PATH");
        modifyPathVariable.setModifiable(true);
        VariableManager.getInstance().setVariable("IA_INSTANCE_MODIFY_PATH", "");
        modifyPathVariable.setModifiable(false);
        NumberVariable instanceNumVariable = (NumberVariable) VariableManager.getInstance().getVariable("IA_INSTALL_INSTANCE_NUM");
        instanceNumVariable.setModifiable(true);
        VariableManager.getInstance().setVariable("IA_INSTALL_INSTANCE_NUM", "1");
        instanceNumVariable.setModifiable(false);
        if (installer.getInstanceDefinition().getInstanceType() == 3 && installer.getInstanceDefinition().getNumInstances() <= 0) {
            printErrorBlock(IAResourceBundle.getValue("Installer.instanceSupportError.message.title"),
                    IAResourceBundle.getValue("Installer.instanceSupportError.message.message"));
            showInstanceSupportError(IAResourceBundle.getValue("Installer.instanceSupportError.message.message"), 5000);
        }
        if (InstallerModeController.isGuiMode()) {
            instanceAllowed = checkNewInstanceGui();
        } else if (InstallerModeController.getUiMode() == 3) {
            instanceAllowed = checkNewInstanceConsole();
        } else if (InstallerModeController.getUiMode() == 4) {
            instanceAllowed = checkNewInstanceSilent();
        }
        if (!instanceAllowed) {
            if (InstallerModeController.getUiMode() == 4) {
                printErrorBlock(IAResourceBundle.getValue("Installer.instanceSupportError.message.title"),
                        IAResourceBundle.getValue("Installer.instanceSupportError.message.message"));
            }
            shutdown(5000, false);
        }
    }


	/**
	 * Sets the upgrade dialog option for the already installed instances,
	 * hiding the splash screen while doing so.
	 */
	private boolean checkUpgradeDialog() {
		boolean canUpgrade = true;

		InstanceDetector instanceDetector = InstanceDetector.getInstance();
		instanceDetector.setIDefinition(installer.getInstanceDefinition());

		int count = instanceDetector.getNumberOfUpgradedInstancesAlreadyInstalledOnHost(installer);
		if (count > 0) {
			// Type 1 with any installed instance and type 3 once the count reaches getNumInstances
			// select option 0; the other type 3 counts and type 2 select option 3.
			if (installer.getInstanceDefinition().getInstanceType() == 1 && count >= 1) {

				// The splash is hidden while the dialog option is set and shown again afterwards,
				// so it does not cover the dialog.
				if (splashScreen != null)
					splashScreen.setVisible(false);

				RunTimeUpgradeManager.getInstance().setDialogOption(0);

				if (splashScreen != null)
					splashScreen.setVisible(true);

			}
			else if (installer.getInstanceDefinition().getInstanceType() == 3) {
				if (count >= installer.getInstanceDefinition()
				.getNumInstances()) {

					if (splashScreen != null)
						splashScreen.setVisible(false);

					RunTimeUpgradeManager.getInstance().setDialogOption(0);

					if (splashScreen != null)
						splashScreen.setVisible(true);

				}
				else{
					if (count > 0) {
						if (splashScreen != null)
							splashScreen.setVisible(false);

						RunTimeUpgradeManager.getInstance().setDialogOption(3);

						if (splashScreen != null)
							splashScreen.setVisible(true);

					}
					else if (count <= 0) {
						canUpgrade = true;
					}
				}
			}
			else if (installer.getInstanceDefinition().getInstanceType() == 2) {
				if (count > 0) {
					if (splashScreen != null)
						splashScreen.setVisible(false);

					RunTimeUpgradeManager.getInstance().setDialogOption(3);

					if (splashScreen != null)
						splashScreen.setVisible(true);

				}
			}
		} else if (count == 0) {
			canUpgrade = true;

		}

		// The result is always true; the only effect is the dialog option.
		return canUpgrade;

	}

	/**
	 * Selects the same dialog options as checkUpgradeDialog but leaves the splash screen alone.
	 */
	private boolean setUpgradeDialogOption() {
		boolean canUpgrade = true;

		InstanceDetector instanceDetector = InstanceDetector.getInstance();
		instanceDetector.setIDefinition(installer.getInstanceDefinition());

		int count = instanceDetector.getNumberOfUpgradedInstancesAlreadyInstalledOnHost(installer);

		if (count > 0) {
			instanceDetector.getAlreadyInstalledInstanceNamesVector(installer);
			if (installer.getInstanceDefinition().getInstanceType() == 1
					&& count >= 1) {
				RunTimeUpgradeManager.getInstance().setDialogOption(0);

			}
			else if (installer.getInstanceDefinition().getInstanceType() == 3) {
				if (count >= installer.getInstanceDefinition().getNumInstances()) {
					RunTimeUpgradeManager.getInstance().setDialogOption(0);
				} else {
					if (count > 0) {
						RunTimeUpgradeManager.getInstance().setDialogOption(3);

					} else if (count <= 0) {
						canUpgrade = true;
					}
				}
			}
			else if (installer.getInstanceDefinition().getInstanceType() == 2) {
				if (count > 0) {
					RunTimeUpgradeManager.getInstance().setDialogOption(3);
				}
			}
		} else if (count == 0) {
			canUpgrade = true;
		}

		return canUpgrade;
	}

	//Sets IA_GLOBAL_REG_LOCATION from the current global registry location
	private void refreshGlobalRegLocation() {
		LocationVariable ivGlobalRegLoc = (LocationVariable)VariableManager.getInstance().getVariable("IA_GLOBAL_REG_LOCATION");
		// The variable is writable only for this one update.
		ivGlobalRegLoc.setWritable(true);
		VariableManager.getInstance().setVariable("IA_GLOBAL_REG_LOCATION", RegistryManager.getInstance().getRegistryFile().getPath());
		ivGlobalRegLoc.setWritable(false);
	}

	//Sets IA_8DOT3_FILENAMECREATION_STATE from the NtfsDisable8dot3NameCreation registry value
	public void getEnable8dot3() {

		if (ZGUtil.WIN32 && !ZGUtil.getRunningPure()) {

			DefaultRegistryHandler ivReg = DefaultRegistryHandler.getInstance();
			RegistryStateVariable fileVar = (RegistryStateVariable) VariableManager
					.getInstance()
					.getVariable(
							"IA_8DOT3_FILENAMECREATION_STATE");
			if (fileVar != null) {
				Object value = ivReg
						.getRegistryKeyValue(
								"HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control\\FileSystem",
								"NtfsDisable8dot3NameCreation");
				// The variable is unlocked only for the write and locked again afterwards.
				fileVar.setUnlocked(true);
				// A registry value of 0 gives "True"; any other value or a missing value gives
				// "False".
				if (value != null) {
					if (((Integer) value).intValue() == 0) {
		
						VariableManager.getInstance().setVariable(
								"IA_8DOT3_FILENAMECREATION_STATE", "True");
					} else {
		
						VariableManager.getInstance().setVariable(
								"IA_8DOT3_FILENAMECREATION_STATE", "False");
					}
				} else
		
					VariableManager.getInstance().setVariable(
							"IA_8DOT3_FILENAMECREATION_STATE", "False");
				fileVar.setUnlocked(false);
			}
		}
	}

	/**
	 * Normalizes the path to forward slashes and splits off the file name. For example
	 * "a//b\c.png" becomes "a/b/c.png", name "c.png", directory "a/b".
	 */
	private SplashWindow createScaledSplash(SplashWindow splash,
			int maxSplashWidth, int maxSplashHeight, String splashFileName, String splashName,
			java.awt.Frame splashFrame, String message, String buttonLabel,
			String imageDirName, String spinner, String textColor,
			String indeterminateMessage, String browserPath, int x, String spaceBar,
			int indicatorHeight, int indicatorWidth, java.util.ArrayList<Integer> indicatorYOffsets,
			String bgColor, int progBarY, String barColor, int splashMinWidth) {

		SplashWindow ivSplashScreen = null;

		String cleanPath = splashFileName.replaceAll("/+", "/").replaceAll(
				"\\\\", "/");
		String splashImageFileName = cleanPath.substring(cleanPath.lastIndexOf('/') + 1);
		String splashImageFilePath = cleanPath.substring(0, cleanPath.lastIndexOf('/'));
		try {
			int actualHeight = splash.getSize().height;
			Image baseImage = splash.getImage();
			float imageHeight = baseImage
					.getHeight(null);
			float imageWidth = baseImage
					.getWidth(null);
			float scaledWidth = imageWidth;
			float scaledHeight = imageHeight;
			// When the component is taller than allowed, only the image shrinks; the component's
			// own extra height stays. For example a component of 600, image of 550 and maximum of
			// 500 gives 500 - 50 = 450.
			if(actualHeight > maxSplashHeight) {
				//keep the image within the height left after the component's extra height
				scaledHeight = maxSplashHeight - (actualHeight - imageHeight);
				// The width to height ratio is recorded only the first time, while
				// progressFraction is still zero or less.
				if(progressFraction <= 0)
					progressFraction = imageWidth / imageHeight;
			}
			//keep the width between the minimum and maximum splash width
			if(scaledWidth < splashMinWidth)
				scaledWidth = (float) (splashMinWidth);
			if(scaledWidth > maxSplashWidth)
				scaledWidth = maxSplashWidth;

			// The high DPI flag is on only around the load and reset straight after; the catch
			// branch sets and resets it again.
			GfxUtil.highDpiScaling = true;
			Image scaledImage = GfxUtil.loadImageScaled(ZGUtil
					.makeFileSourcePath(splashImageFilePath, splashImageFileName),
					(int)scaledWidth, (int) scaledHeight);
			GfxUtil.highDpiScaling = false;
			ivSplashScreen = createSplashWindow(splashName,
					scaledImage, splashFrame, message,
					buttonLabel, imageDirName, spinner, textColor,
					indeterminateMessage, browserPath, x,
					spaceBar, indicatorHeight, indicatorWidth, indicatorYOffsets, bgColor,
					progBarY, barColor);
			//if this fails use the default image size scaled by DPI
		} catch (Throwable t) {
			System.err.println("Error scaling splash screen");
			GfxUtil.highDpiScaling = true;
			Image scaledImage = GfxUtil.loadImageScaled(ZGUtil
					.makeFileSourcePath(splashImageFilePath, splashImageFileName),
					ZGUtil.getDPIScaleSize(470.0F),
					ZGUtil.getDPIScaleSize(265.0F));
			GfxUtil.highDpiScaling = false;
			ivSplashScreen = createSplashWindow(splashName,
					scaledImage, splashFrame, message,
					buttonLabel, imageDirName, spinner, textColor,
					indeterminateMessage, browserPath, x,
					spaceBar, indicatorHeight, indicatorWidth, indicatorYOffsets, bgColor,
					progBarY, barColor);
		}
		return ivSplashScreen;
	}

	private SplashWindow createSplashWindow(String splashName,
			Image splashImage, java.awt.Frame splashFrame,
			String message, String buttonLabel, String imageDirName, String spinner,
			String textColor, String indeterminateMessage, String browserPath,
			int x, String spaceBar, int indicatorHeight, int indicatorWidth,
			java.util.ArrayList<Integer> indicatorYOffsets, String bgColor, int progBarY,
			String barColor) {
		SplashWindow ivSplashScreen = null;
		
		// Alternate factories are used only in alternate mode outside unattended installs;
		// splashName "true" picks the extended variant.
		if ((!InstallerModeController.isUnattended())
				&& alternateMode) {
			if (splashName.equals("true")) {
				ivSplashScreen = SplashFactory.createAlternateExtended(
						message, buttonLabel, imageDirName,
						splashImage, availableLocales, splashFrame,
						splashName, spinner, textColor, indeterminateMessage, browserPath,
						x, spaceBar, indicatorHeight,
						indicatorWidth, indicatorYOffsets, bgColor, progBarY);
			} else {
				ivSplashScreen = SplashFactory.createAlternateBasic(
						message, buttonLabel, imageDirName,
						splashImage, availableLocales, splashFrame,
						x, spaceBar, indicatorHeight,
						indicatorWidth, barColor, indicatorYOffsets,
						bgColor, progBarY);
			}
		} else {
			if (splashName.equals("true")) {
				ivSplashScreen = SplashFactory.createExtended(
						message, splashImage, true,
						ZGUtil.WIN32, splashFrame, splashName, spinner, textColor,
						indeterminateMessage, browserPath, x, spaceBar, indicatorHeight,
						indicatorWidth, alternateMode, bgColor, progBarY);
			} else {
				ivSplashScreen = SplashFactory.createBasic(
						message, splashImage, true,
						ZGUtil.WIN32, splashFrame, x, spaceBar, indicatorHeight,
						indicatorWidth, barColor, alternateMode, bgColor, progBarY);
			}
		}
		return ivSplashScreen;
	}

	private Dimension getScaledSplashDimension(int splashWidth,
			int splashHeight) {
		Dimension scaledDim = new Dimension(splashWidth, splashHeight);
		
		//Sizes above the default 470 x 265 grow from the DPI scaled default size
		//by a fraction of the extra size
		int defHeight = ZGUtil.getDPIScaleSize(265.0F);
		int defWidth = ZGUtil.getDPIScaleSize(470.0F);

		float mFactor = 0.04f;
		// Below 300 percent scaling the extra size grows by a tenth, otherwise by 4 percent. For
		// example a height of 365 at 150 percent gives the scaled default height + 10.
		if (ZGUtil.getDPIScalePercentage() < 300)
			mFactor = 0.10f;

		if (splashHeight > 265)
			scaledDim.height = defHeight
					+ (int) (mFactor * (splashHeight - 265));
		else
			scaledDim.height = ZGUtil
					.getDPIScaleSize(splashHeight);

		if (splashWidth > 470)
			scaledDim.width = defWidth + (int) (mFactor * (splashWidth - 470));
		else
			scaledDim.width = ZGUtil
					.getDPIScaleSize(splashWidth);

		// The result is never smaller than the requested size; if scaling came out smaller it
		// becomes the requested size + 1.
		if (scaledDim.width < splashWidth)
			scaledDim.width = splashWidth + 1;

		if (scaledDim.height < splashHeight)
			scaledDim.height = splashHeight + 1;

		return scaledDim;
	}

	/**
	 * This method checks the given string is valid date
	 */
	public static Boolean checkValidDate(String input) {
		SimpleDateFormat formatDate = new SimpleDateFormat(
				"EEE MMM dd hh:mm:ss z yyyy", Locale.ENGLISH);
		try {
			formatDate.parse(input.trim());

		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * The method conversts the given date string into a predefined format
	 */
	public static String replaceDate(String input) {
		String getDate = dateFormation(new SimpleDateFormat(
				"EEE MMM dd hh:mm:ss ZZ yyyy", Locale.ENGLISH),
				new SimpleDateFormat("EEE yyyy-MM-dd HH:mm:ss z"), input);

		// The target pattern yields day, date, time and zone separated by spaces, so index 2 is
		// the time.
		String[] trimedInput = getDate.split(" ");

		String time = trimedInput[2];
		String getTime = "null";
		String[] parsedTime = time.split(":");

		String hours = parsedTime[0];
		String minutes = parsedTime[1];
		// Keeps only the first two characters of the seconds field.
		String seconds = parsedTime[2].substring(0, 2);
		// AM or PM comes from ZGUtil.strDateConsole, not from the line, so every rewritten line
		// gets the same half of the day.
		String meridiem = ZGUtil.strDateConsole.contains("PM") ? "PM" : "AM";
		
		if(meridiem.equals("AM")){
			// Converts to a 24 hour clock: in AM "12" becomes "00"; in PM an hour below 12 gets 12
			// added, so "03" becomes "15".
			if(hours.equals("12")) hours="00";
			getTime = hours+ ":" + minutes + ":" + seconds;
		}
		else{
			if(hours.equals("12")) hours=hours;
			else if (Integer.parseInt(hours) < 12)
				hours=String.valueOf(Integer.parseInt(hours)+12);
			getTime = hours+ ":" + minutes + ":" + seconds;
		}

		 
		// String.replace changes every occurrence of the old time text in the line.
		getDate = getDate.replace(trimedInput[2], getTime);

		return getDate;
	}

	/**
	 * This method formats the date based on the parameters passed
	 */
	//From java version 20 on the current date is formatted instead of the parsed one
	public static String dateFormation(DateFormat sourceFormat,
			DateFormat targetFormat, String input) {
		Date dateFormat = new Date();
		int jdkVersion = 0;
		String jdkvalue = System.getProperty("java.version");
		// Reads the major version from the first two characters. "17.0.2" gives 17, while "1.8.0"
		// gives "1.", which fails to parse and counts as 1.
		if (jdkvalue.length() > 1) {
			try {
				jdkvalue = jdkvalue.substring(0, 2);
				jdkVersion = Integer.parseInt(jdkvalue);
			} catch (NumberFormatException e) {
				jdkVersion = 1;
			}
		} else
			jdkVersion = 1;
		// From version 20 on the input is not parsed and the current time is formatted. If parsing
		// fails, the current time is used as well.
		if (jdkVersion < 20) {
			try {
				dateFormat = sourceFormat.parse(input);
			} catch (java.text.ParseException e) {
				e.printStackTrace();
			}
		}
		input = targetFormat.format(dateFormat);
		return input;
	}

	/**
	 * This method rewrites the dates in the error output file through a temp file
	 */
	public static File dateFormatConsole() throws IOException {
		String fileName = DebugOutputConfig.errFile.getAbsolutePath();
		File oldFile = new File(fileName);
		// The temp file sits in the same directory as the error file, so the rename below stays
		// within one directory.
		File newFile = File.createTempFile("temp1", ".tmp",
				DebugOutputConfig.errFile.getParentFile());
		String line = null;

		BufferedReader read = null;
		BufferedWriter write = null;
		try {
			read = new BufferedReader(new FileReader(oldFile));
			write = new BufferedWriter(new FileWriter(newFile));

			while ((line = read.readLine()) != null) {
				// Only lines that are a whole date in the Date.toString style are rewritten; every
				// other line is copied unchanged.
				if (checkValidDate(line)) {
					line = replaceDate(line);
				}
				write.write(line + "\n");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (read != null)
					read.close();
			} catch (IOException e7) {
			}
			try {
				if (write != null)
					write.close();
			} catch (IOException e4) {
			}
		}
		oldFile = new File(fileName);
		// The original is deleted first because renaming onto an existing file can fail on some
		// platforms.
		oldFile.delete();

		newFile.renameTo(oldFile);
		if (ZGUtil.UNIX || ZGUtil.UNIX_LINUX || ZGUtil.UNIX_AIX ||
				ZGUtil.MACOS || ZGUtil.MACOSX)
			return oldFile;
		else
			return newFile;
	}

	public static void setLock() {
		// The lock is taken only in GUI mode outside a merge module; otherwise it stays null and
		// checkLock returns at once.
		if (!InstallerModeController.isGuiMode())
			return;

		if (isMergeModule()) {
			return;
		}
		lock = ProgressActionPanel
				.getInstanceIfInstantiated().getLock();
	}

	public static void checkLock() {
		if (!InstallerModeController.isGuiMode())
			return;

		if (isMergeModule()) {
			return;
		}
		if (lock == null)
			return;

		synchronized (lock) {
			boolean taskThreadSuspended = ProgressActionPanel
					.getInstanceIfInstantiated()
					.isTaskThreadSuspended();

			//wait while the progress panel keeps the task thread suspended
			while (taskThreadSuspended) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					// Restores the interrupt flag and stops waiting instead of losing the
					// interrupt.
					Thread.currentThread().interrupt();
					break;
				}
				taskThreadSuspended = ProgressActionPanel
						.getInstanceIfInstantiated()
						.isTaskThreadSuspended();
			}

		}
	}

    // ---- called by the members above and defined in none of the pieces: written from their callers ----

    /**
     * Console and silent counterpart of the GUI's authorizeAndCheckRules: the install rules and the
     * Unix authentication are checked before the console flow goes on.
     */
    private void initConsoleInstall() {
        checkRulesAndAbort();
    }

    // Repair re-installs the features chosen in the installed product.
    private void setChosenFeatureList() {
        // a silent repair has no set chosen: the installed features go into the set to install
        if (installer.getChosenInstallSet() == null) {
            installer.setChosenInstallSet(installer.getSetToInstall() != null ? installer.getSetToInstall() : new InstallSet());
        }
        applyChosenFeatures();
    }

    // Instance management without upgrade: the user may install a new instance or stop.
    private void prepareNewInstance(boolean forceReboot) {
        checkNewInstanceSupport(forceReboot);
    }

    // Instance management with upgrade: the user chooses a new instance or one to modify.
    private void validateInstanceSupport(boolean forceReboot) {
        checkInstanceSupport(forceReboot);
    }

    private void showPropertiesMissingErrorAndExit() {
        exitOnMissingProperties();
    }

    private boolean checkNewInstanceGui() {
        return checkExistingInstances();
    }

    private boolean checkNewInstanceConsole() {
        return canInstallInstance();
    }

    private boolean checkNewInstanceSilent() {
        return setInstallInstanceNumber();
    }

    /** Lets the user choose between a new instance and modifying an installed one (dialog option 1). */
    private boolean chooseInstanceGui() {
        InstanceDetector detector = InstanceDetector.getInstance();
        detector.setIDefinition(installer.getInstanceDefinition());
        if (detector.getNumberOfInstancesAlreadyInstalledOnHost(installer) <= 0) {
            return true;
        }
        ManageInstancesCustomizer cust = new ManageInstancesCustomizer(installer, detector.getAlreadyInstalledInstances(installer));
        if (splashScreen != null) {
            splashScreen.setVisible(false);
        }
        cust.setDialogOption(1);
        cust.setVisible(true);
        if (splashScreen != null) {
            splashScreen.setVisible(true);
        }
        return cust.isReturnValue();
    }

    private boolean chooseInstanceConsole() {
        InstanceDetector detector = InstanceDetector.getInstance();
        detector.setIDefinition(installer.getInstanceDefinition());
        Vector instances = detector.getAlreadyInstalledInstanceNamesVector(installer);
        if (instances == null || instances.isEmpty()) {
            return true;
        }
        return InstanceManagementConsole.chooseInstallOrModify(installer, instances);
    }

    // A silent run installs a new instance unless IA_INSTANCE_MODIFY_PATH names one to modify.
    private boolean chooseInstanceSilent() {
        String modifyPath = getInstanceModifyPath();
        if (modifyPath.length() == 0) {
            return true;
        }
        try {
            return UninstallerLoader.setupUninstaller(installer, modifyPath);
        } catch (UninstallerSetupException e) {
            return false;
        }
    }

    /**
     * A new instance needs nothing more; an instance to modify must have its uninstaller in the
     * product registry, and its path becomes the install directory.
     */
    private boolean applyChosenInstance() {
        String modifyPath = getInstanceModifyPath();
        if (modifyPath.length() == 0) {
            return true;
        }
        if (InstanceDetector.getInstance().getUninstallerLocation(installer, modifyPath) == null) {
            return false;
        }
        VariableManager.getInstance().setVariable("USER_INSTALL_DIR", modifyPath);
        return true;
    }

    private String getInstanceModifyPath() {
        Object path = VariableManager.getInstance().getVariable("IA_INSTANCE_MODIFY_PATH");
        String value = path == null ? "" : VariableManager.getInstance().substitute("$IA_INSTANCE_MODIFY_PATH$");
        return value == null || value.equals("$IA_INSTANCE_MODIFY_PATH$") ? "" : value.trim();
    }

    /** INSTALLER_TEMP_DIR: this run's temporary folder (deleted when the installer exits) for the actions' work files. */
    private void setInstallerTempDirVariable() {
        try {
            this.variableFacade.setVariable("INSTALLER_TEMP_DIR", TemporaryDirectory.getCommonInstance().getPath());
        } catch (IOException e) {
            FlexeraLog.logError("LifeCycleManager: no temporary folder: " + e.getMessage());
        }
    }
}

package com.zerog.ia.installer;

import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.util.BuildTimeVariableManager;
import com.zerog.ia.installer.util.PreflightableConsole;
import com.zerog.ia.installer.util.ProgressMonitor;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.ia.platform.Sys;
import com.zerog.ui.gui.iStandardDialog;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.TemporaryDirectory;
import com.zerog.util.ZGSys;
import com.zerog.util.ZGUtil;
import java.awt.GraphicsEnvironment;
import java.beans.Beans;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.Stack;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import unnamed.DebugSettings;
import unnamed.InstallPanelView;
import unnamed.ProxyControllerPanel;
import unnamed.DebugOutput;
import unnamed.MultipleLaunchChecker;
import unnamed.InstallEventListener;
import unnamed.UninstallEventListener;
import unnamed.PreflightableAction;
import unnamed.RuntimeSettings;
import unnamed.DialogFactory;
import unnamed.LookAndFeelSupport;
import unnamed.SplashWindow;
import unnamed.ExtendedProperties;
import unnamed.DebugLog;
import unnamed.DefaultInstanceHolder;
import unnamed.OutputTargets;
import unnamed.NativeSupport;
import unnamed.NativeLoader;

public class LifeCycleManager
{
    private static final int CONSOLE_HELP_WIDTH = 79;
    private static final String VAR_PRODUCT_NAME = "$PRODUCT_NAME$";

    private static Stack installerStack = new Stack();

    private boolean rulesPassed = true;

    private VariableFacade variableFacade = VariableFacade.getInstance();
    private Installer installer;
    private boolean alternateMode;

    private Locale[] availableLocales;
    private Locale defaultLocale = Locale.ENGLISH;
    private Locale currentLocale = defaultLocale;

    private ExtendedProperties customCodeProperties;
    private ExtendedProperties uninstallerProperties;

    private InstallEventListener installListener;
    private ZGSys.SystemEventListener eventListener;
    private UninstallEventListener uninstallListener;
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
				if(cmdLineArgs[i].equalsIgnoreCase("-i"))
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
		    	        	try {
		    	        		JarFile uninstallerJar = new JarFile(jarLocation.getAbsolutePath());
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
		    	        				
		    	        				InputStream is = uninstallerJar.getInputStream(file);
		    	        				FileOutputStream fos = new FileOutputStream(tempDirectory);
		    	        				while (is.available() > 0) 
		    	        				{
		    	        					fos.write(is.read());
		    	        				}
		    	        				fos.close();
		    	        				is.close();
		    	        				
		    	        				Properties props = new Properties();
		    	        				FileInputStream propsIn = new FileInputStream(tempDirectory);
		    	        				props.load(propsIn);
		    	        				propsIn.close();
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
            DebugLog.debugOut("Loading variables from properties file...");
            this.variableFacade.convertPropertiesToIAVariables(RuntimeSettings.getModeProperties());
            // Rollback state 0 is reported as "install" and 4 as "uninstall" by printActionStatus,
            // so unattended runs start in the uninstall state.
            if(!RuntimeSettings.isUnattended()) {
                RuntimeSettings.setRollbackState((short) 0);
            }
            else {
                RuntimeSettings.setRollbackState((short) 4);
            }
            
            this.commandLineArgs=args;
            if(RuntimeSettings.isUnattended()){
                this.applyUpgradeFlag(args);
            }
            // Rollback mode always uses the console path, even when GUI mode is selected.
            if ((RuntimeSettings.isGuiMode()) && (!RuntimeSettings.isRollbackMode())) {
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
                    status.appendStatus(IAResourceBundle.getValue("Installlog.LifeCycleManager.UnhandledException"), 96, t.toString());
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
        DefaultInstanceHolder.getInstance().initialize2();
        
        ZGSys.initialize();
        // Preinstaller properties are loaded before command-line processing, which receives
        // isMaintenanceModeEnabled(). They are loaded again afterwards.
        loadPreinstallerProperties(false);
        installDirectory = RuntimeSettings.processCommandLineOptions(args,this.isMaintenanceModeEnabled());
        loadPreinstallerProperties(true);
        String localeToUse = RuntimeSettings.getLocaleProperty();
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
                if (!RuntimeSettings.isGuiMode()) {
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
            DebugLog.logDebug("Error, could not add " + basePath + " to classpath");
        }
        boolean uninstnformationFilled = false;
        
        // Unattended runs process the uninstaller properties before choosing a locale. Both
        // branches call selectLocale exactly once.
        if(RuntimeSettings.isUnattended()){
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
        if(RuntimeSettings.getUiMode() != 4){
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
		if (RuntimeSettings.isUnattended() && !RuntimeSettings.isGuiMode()) {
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
					RuntimeSettings.printUsage(true, true);
					this.maintModeOption = -1;
					System.exit(1001);
				}
			}
			// An accepted maintenance option forces a silent run.
			if (acceptedMaintModeOption && maintModeOption != -1) {
				RuntimeSettings.setSilentInstall(true);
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
		if (ZGUtil.WIN32 && RuntimeSettings.isUnattended() && new File(tmp,productNumber).exists() && RuntimeSettings.isGuiMode()) {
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
		this.variableFacade.setVariable("INSTALLER_UI", RuntimeSettings.UI_MODE_NAMES[RuntimeSettings.getUiMode()]);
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
        if (ZGUtil.MACOSX && RuntimeSettings.getUiMode() != 4) {
        	ZGUtil.getMacOSXStartupVolumeName();
        }
        installer.preflight();
        Vector preflightActions = installer.getPreInstallActions();
        // Mode 3 preflights only PreflightableConsole actions, on threads. Modes 1 and 2 preflight
        // pre- and post-install actions in order. Other modes preflight no actions.
        if (RuntimeSettings.getUiMode() == 3) {
            preflightActionsInThreads(PreflightableConsole.class,preflightActions);
        }
        else if (RuntimeSettings.getUiMode() == 1 || RuntimeSettings.getUiMode() == 2) {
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
                InstallPanelView installPanel = ((InstallPanelAction)installPiece).getInstallPanel();
                if (installPanel  instanceof ProxyControllerPanel) {
                    ProxyControllerPanel proxyControllerPanel = (ProxyControllerPanel)installPanel;
                    updateProgress(i,totalTasks);
                    proxyControllerPanel.getPanelProxy().preflightPanelProxy();
                }
            }
            else {
                updateProgress(i,totalTasks);
            }
            updateProgress(i,totalTasks);
            DebugLog.warningOut("GUI LOAD TIMING: preflight '" + installPiece.getClass() + "' :" + ZGUtil.getTimeSpanString(preflightStart));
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
        if ((alternateMode) && (RuntimeSettings.getUiMode() == 3)){
            if (!ZGUtil.MACOSX){
                selectConsoleLocale();
            }
            else{
                currentLocale = Locale.ENGLISH;
            }
        }
        // Locale ids starting with "ar" or "iw" (Hebrew's legacy Java code) are rejected in
        // console mode.
        if((!isMergeModule()) && (currentLocale.toString().startsWith("ar") || currentLocale.toString().startsWith("iw")) && (RuntimeSettings.getUiMode() == 3)){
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
            if (RuntimeSettings.getUiMode() == 3) {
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
        String actionType = RuntimeSettings.UI_MODE_NAMES[RuntimeSettings.getUiMode()];
        // Unlocked runs choose only between install and uninstall. Locked runs map rollback state
        // 1 to add, 2 to remove, 3 to repair, 4 to uninstall and 0 to install. Any other state
        // prints just "...".
        if(!RuntimeSettings.isLockedFlag()){
            if(RuntimeSettings.isUnattended())
                messageKey = getActionMessage(actionType,"uninstall");
            else
                messageKey = getActionMessage(actionType,"install");
        }else{
            short modifyState = RuntimeSettings.getRollbackState();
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
}

package com.zerog.ia.installer;
import com.zerog.ia.installer.actions.ActionGroup;
import com.zerog.ia.installer.actions.FileAssociationAction;
import com.zerog.ia.installer.uninstall.UninstallCategoryFactory;
import com.zerog.ia.installer.util.BidiUtilFactory;
import com.zerog.ia.installer.util.BuildTimeVariableManager;
import com.zerog.ia.installer.util.ExternalPropertyLoader;
import com.zerog.ia.installer.util.InstallerUtil;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGSys;
import com.zerog.util.ZGUtil;
import com.zerog.util.nativelib.win32.Win32File;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;
import javax.swing.SwingUtilities;
import unnamed.EditionFeatures;
import unnamed.ExecutionMode;
import unnamed.FontConfigurator;
import unnamed.GuiSplashScreen;
import unnamed.InstallInstanceNumVariable;
import unnamed.InstallListener;
import unnamed.InstallProperties;
import unnamed.InstallerResources;
import unnamed.InstanceDialogs;
import unnamed.InstanceManagementOptionVariable;
import unnamed.InstanceModifyPathVariable;
import unnamed.LogOutput;
import unnamed.MaintenanceModeVariable;
import unnamed.RollbackVariable;
import unnamed.SplashScreen;
import unnamed.UninstallRegistry;
import unnamed.UninstallRegistryException;
import unnamed.UpgradeMaintenanceLocationVariable;
import unnamed.VersionInfo;

public class LifeCycleManager
{
    private VariableFacade variableFacade = VariableFacade.getInstance();
    private Installer installer;
    private Locale defaultLocale = Locale.ENGLISH;
    private Locale currentLocale = defaultLocale;
    private InstallProperties customCodeProperties;
    private InstallProperties uninstallerProperties;
    private InstallListener installListener;
    private ZGSys.EventListener eventListener;
    public static boolean platformSupportsGUI;
    private MaintModeConfiguration maintModeConfig;
    private boolean maintModeEnabled = false;
    private SplashScreen splashScreen = null;
    public boolean forceReboot;
    private static boolean initialized;

    /**
     * Returns false only when the script cannot be loaded; every other failure below is logged or
     * shown and preparation continues. The locale is set first so strings loaded afterwards use
     * it.
     */
    private boolean prepareInstaller()
    {
        LogOutput.debugOut( "Setting the desired locale..." );

        ExternalPropertyLoader.setStaticLocale( currentLocale );
        IAResourceBundle.setDesiredLocale( currentLocale );
        if ( ( ExecutionMode.isGuiMode() && platformSupportsGUI ) || ZGUtil.MACOSX ) {
            IAResourceBundle.installJavaStrings();
            BidiUtilFactory.initialize( currentLocale );
        }
        if ( ExecutionMode.isUnattended() )
        {
            LogOutput.debugOut( "Loading uninstall registry..." );
            UninstallRegistry.getInstance().load( false );
        }
        LogOutput.debugOut( "Loading script..." );
        installer = loadInstaller();
        if ( installer == null )
        {
            LogOutput.logError( "Unable to load the script." );
            return false;
        }
        LogOutput.debugOut( "Setting up the metadata..." );
        getInstaller().setInstaller( installer );
        // Merge modules skip the response-file reset, the installer update check and the
        // maintenance and rollback variables.
        if ( !installer.getIsMergeModule() ) {
            if (!installer.isReadDefaultResponseFile() && ExecutionMode.isDefaultPropertiesFound())
                ExecutionMode.resetModeProperties();
            setResponseFilePath();
            boolean isOSXAndConsole = (ZGUtil.MACOS || ZGUtil.MACOSX) && ExecutionMode.isConsoleMode();
            // The update check runs only for interactive GUI or console runs, and never for
            // console mode on macOS.
            if ( !ExecutionMode.isUnattended() && (ExecutionMode.isGuiMode() || ExecutionMode.isConsoleMode()) && !isOSXAndConsole)
            {

                if ( installer.getInstallerUpdateSettings().isAutomaticUpdate()) {
                    InstallerUpdate.getInstance().doInstallerUpdateAction(installer, installer.getInstallerUpdateSettings().getDownloadURL());
                }

                Window parent = null;
                if (InstallerUpdate.getInstance().isInstallerUpdateRequired()) {
                    if (ExecutionMode.isGuiMode()) {
                        try {
                            // If the splash screen is absent or not a GUI splash, the update
                            // dialog gets no parent window.
                            parent = ((GuiSplashScreen) this.splashScreen).getWindow();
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
                    if (ExecutionMode.isGuiMode() || ExecutionMode.isConsoleMode()) {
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
                ( ExecutionMode.isUnattended() ) )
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
                LogOutput.logDebug("Error occured while preparing file association objects for uninstaller");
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
            if ( !ExecutionMode.isUnattended() ) {		// skipped when running unattended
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
        if ( ExecutionMode.isUnattended() )
        {
            this.maintModeConfig = installer.getMaintModeConfigs();
            this.maintModeEnabled = maintModeConfig.isMaintModeSupportEnabled();

            LogOutput.debugOut( "Configuring uninstall-specific user interface..." );
            checkUiSupport();
            loadInstallVariables();

            // UI mode 2 without maintenance support uses the uninstall actions and uninstaller
            // title. Every other case, including mode 2 with maintenance enabled, gets the
            // maintenance title.
            if ( ( ExecutionMode.getUiMode() == 2 ) && !this.maintModeEnabled ) {
                useUninstallActions( installer );
                VariableFacade.getInstance().setVariable( "UNINSTALLER_TITLE", installer.getInstallFrameConfigurator().getUninstallerTitle() );
            } else {
                VariableFacade.getInstance().setVariable( "MAINTMODE_TITLE", installer.getInstallFrameConfigurator().getMaintModeTitle() );
            }

            setupInstallLabels( installer, this.maintModeEnabled );
            registerUninstallListener();
        }
        LogOutput.debugOut( "Configuring user interface..." );
        initializeInstaller();

        LogOutput.debugOut("Initializing system VMs list...");
        runInBackground();

        LogOutput.debugOut("Initializing magic folders...");
        MagicFolder.setInitializePaths(installer, true);
        MagicFolder.initializeAllMagicFolderPaths();

        LogOutput.debugOut( "Setting the UI mode variable..." );
        setInstallerUIVariable();

        LogOutput.debugOut( "Setting the isRunningWOW64 variable..." );
        setWow64Variable();

        LogOutput.debugOut( "Defining the default install set..." );
        installer.checkRulesAndSetDefaultInstallSet();

        LogOutput.debugOut( "Creating InstallerResources singleton..." );
        InstallerResources.createInstance( installer );

        LogOutput.debugOut( "Loading variables from properties file..." );
        variableFacade.convertPropertiesToIAVariables( ExecutionMode.getModeProperties() );

        if ( ExecutionMode.isUnattended() )
        {
            try
            {
                Uninstaller.getInstance().getUninstallDescriptorList().registriesHaveBeenReloaded();
                processUninstallFeatureList();
                LogOutput.debugOut( "Finished loading the uninstall registry." );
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
            LogOutput.debugOut( "Setting custom-code variables..." );
            // Falls back to "-1" when the stored zip size is absent.
            String storedCustomCodeZipSize = customCodeProperties.getProperty( "ia.custom.code.zip.size", "-1" );
            variableFacade.setVariable( "$IA_CUSTOM_CODE_ZIP_SIZE$", storedCustomCodeZipSize );
        }

        if ( ExecutionMode.isGuiMode() )
        {
            LogOutput.debugOut( "Configuring GUI fonts..." );
            FontConfigurator.buildFonts();

            LogOutput.debugOut( "Configuring Installer frame size..." );
            applyInstallPanelSize();
        }
        setIncludeTimestampInLogs(installer.isIncludeTimestamp());

        	// installer is always non-null here, because a failed load has already returned false.
        	// Only interactive Windows runs configure file associations.
        	if (ZGUtil.WIN32 && !ExecutionMode.isUnattended() && installer != null) {
        		try {
        			// To configure File Association at very beginning
        			// Parsing top level fa objects
        			Enumeration mainFAObjs = installer.getChildrenOfType(FileAssociationAction.class);
        			initializeFileAssociations(mainFAObjs);
        			Enumeration postInstallFAObjs = installer.getPostInstallActions().elements();
        			initializeFileAssociations(postInstallFAObjs);
				} catch (Throwable e) {
					LogOutput.logDebug("Error occured while initializing file association objects for installer");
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
	    	            if ( ( ( ExecutionMode.isGuiMode() ) && ( LifeCycleManager.platformSupportsGUI ) ) || (ZGUtil.MACOSX) )
	    	            {
	    	                IAResourceBundle.installJavaStrings();
	    	                BidiUtilFactory.initialize( currentLocale );
	    	            }
	    	            prepareRuntimeUpgrade();
	    	        }
	    	    }
		    };
		    if ((ExecutionMode.isGuiMode()) && platformSupportsGUI) {
		   	 SwingUtilities.invokeAndWait(runnable);
		   } else {
		   	 Thread thread = new Thread(runnable);
		   	 thread.start();
		   	 thread.join();
		   }

	    } catch (InvocationTargetException | InterruptedException e) {
			LogOutput.warningOut("Error occured during Runtime Upgrade !");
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
    	if ( ExecutionMode.isUnattended() ) {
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

		if ( ExecutionMode.isUnattended() ) {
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
      VersionInfo.getMajorVersion();
      if ((!ExecutionMode.isUnattended()) || (ExecutionMode.getUiMode() == 4)) {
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

      LogOutput.debugOut("Re - Loading script...");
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
        assignRulesToPieces(installer.getPreUninstallActions());
        assignRulesToPieces(installer.getPostUninstallActions());
        assignRulesToPieces(installer.getVisualChildrenVector());
        assignRulesToPieces(installer.getInstallChildrenVector());
        if ((installer.getMaintModeConfigs().isMaintModeSupportEnabled()) &&
          ((installer.getMaintModeConfigs().isAddFeaturesEnabled()) || (installer.getMaintModeConfigs().isRepairInstallsEnabled())))
        {
          assignRulesToPieces(installer.getPreInstallActions());
          assignRulesToPieces(installer.getPostInstallActions());
        }
      }
      LogOutput.debugOut( "Re-Loading uninstall registry..." );
      UninstallRegistry.getInstance().load( false );
      if ( installer != null ) {
        LogOutput.debugOut( "Setting up the metadata..." );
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
        if ((ExecutionMode.isUnattended()) && (ExecutionMode.getUiMode() == 3)) {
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
      LogOutput.logError("Unable to load the script.");
      return false;
    } catch (Exception e) {
    }
    return false;
  }

  private void prepareUninstallInstance(Installer installer) {
    InstanceDialogs.setupUninstallInstance(installer);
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
           if (InstanceDialogs.handleMaxInstances(installer, _currentInstances, true)) {
             present = true;
           }
         }
       }
       else if (installer.getInstanceDefinition().getInstanceType() == 3) {
         if (numberInstancesInstalled >= installer.getInstanceDefinition().getNumInstances()) {
           present = false;
           if (InstanceDialogs.handleMaxInstances(installer, _currentInstances, true)) {
             present = true;
           }
         } else if (numberInstancesInstalled > 0) {
           present = false;
           if (InstanceDialogs.handleAdditionalInstance(installer, _currentInstances)) {
             present = true;
           }
         } else {
           present = true;
         }
       }
       else if (installer.getInstanceDefinition().getInstanceType() == 2) {
         if (numberInstancesInstalled > 0) {
           present = false;
           if (InstanceDialogs.handleAdditionalInstance(installer, _currentInstances)) {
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
    if (!(ExecutionMode.isUnattended()) && (!(this.installer.getIsMergeModule())))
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

}

/*
 * Brings an installer project saved by an older designer release up to the current project model.
 * The project's source script major version, and sometimes its minor version, decides which
 * conversion steps run. migrateLegacyInstaller runs a long chain of blocks in order, each guarded
 * by retVal. Once any interactive step returns false, every later block is skipped and false goes
 * back to the caller. Dialog-based steps and image-path fixes run only outside designer console
 * mode, while the data conversions also run in console mode. The private helpers walk the
 * install-piece trees recursively, assigning rule IDs and building rule expressions joined by each
 * piece's AND/OR setting.
 */
package unnamed;
import com.zerog.ia.designer.build.ApplianceBuildConfiguration;
import com.zerog.ia.designer.build.BuildConfiguration;
import com.zerog.ia.designer.build.BuildSettings;
import com.zerog.ia.designer.build.BuildTarget;
import com.zerog.ia.designer.util.DesignerUtil;
import com.zerog.ia.designer.util.InstallPanelsDialog;
import com.zerog.ia.installer.DynamicMergeModule;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.MaintenenceModeRuntimePanelSettings;
import com.zerog.ia.installer.Rule;
import com.zerog.ia.installer.UpgradeConfiguration;
import com.zerog.ia.installer.UpgradeSettings;
import com.zerog.ia.installer.actions.CopyDirectory;
import com.zerog.ia.installer.actions.ExecuteUninstallCategoryMergeModules;
import com.zerog.ia.installer.actions.Subinstaller;
import com.zerog.ia.installer.actions.UninstallCategory;
import com.zerog.ia.installer.hosts.DBHost;
import com.zerog.ia.installer.hosts.JEEHost;
import com.zerog.ia.installer.rules.FileModificationCheck;
import com.zerog.ia.installer.rules.TagChk;
import com.zerog.ia.installer.uninstall.UninstallCategoryFactory;
import com.zerog.ia.installer.util.InstallFrameConfigurator;
import com.zerog.ia.installer.util.SubInstallerVariableAtom;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Holds only static helpers and no instance fields. The implemented constant interfaces supply
 * shared constants to the code here.
 */
public class BuildServicesImpl implements DesignerConstants, BuildConstants, InstallerConstants, ProjectConstants {

    /**
     * Migrates a project saved by an earlier version; returns false if the migration was cancelled.
     */
    static boolean migrateLegacyInstaller(Installer installer,
                                                  File file,
                                                  boolean legacyConversion)
    {
        // Starts true and only ever turns false, when a dialog or a DesignerUtil check reports
        // cancellation. Every later step tests it first, so a cancel stops all migration that
        // follows.
        boolean retVal = true;
        // In console mode no dialog can be shown, so the confirmation prompt, the theme reset and
        // the image-path fixes below are all skipped.
        if (!ZGUtil.isDesignerConsoleMode()) {
            if (installer.getSourceScriptVersionMajor() < 15) {
                final Object[] options = { 
                        IAResourceBundle.getValue("Designer.BuildConfiguration.conversion.dialog.options.OkOption"), 
                        IAResourceBundle.getValue("Designer.BuildConfiguration.conversion.dialog.options.CancelOption")
                    };
            }

            if (retVal) {
                // Only projects older than major version 11 are asked to confirm the conversion
                // before anything else changes.
                if (installer.getSourceScriptVersionMajor() < 11) {
                    final Object[] options = { 
                            IAResourceBundle.getValue("Designer.BuildConfiguration.conversion.dialog.options.OkOption"), 
                            IAResourceBundle.getValue("Designer.BuildConfiguration.conversion.dialog.options.CancelOption")
                        };
                    
                    // With custom options the result is the index of the chosen button: 0 for OK,
                    // 1 for Cancel, or CLOSED_OPTION (-1) if the dialog window is closed.
                    final int n = JOptionPane.showOptionDialog(null,
                                                               "<html>" + IAResourceBundle.getValue("Designer.BuildConfiguration.conversion.dialog.description") + "</html>",
                                                               IAResourceBundle.getValue("Designer.BuildConfiguration.conversion.dialog.title"),
                                                               JOptionPane.YES_NO_OPTION,
                                                               JOptionPane.WARNING_MESSAGE,
                                                               null,
                                                               options,
                                                               options[0]);
                    // NO_OPTION equals 1, the index of the Cancel button, and CLOSED_OPTION covers
                    // a dismissed window. For example, n = 1 or n = -1 sets retVal false, while n
                    // = 0 keeps the migration going.
                    if (n == JOptionPane.NO_OPTION || n == JOptionPane.CANCEL_OPTION || n == JOptionPane.CLOSED_OPTION) {
                        retVal = false;
                    }
                }

                // Projects older than 18 get the default theme with an empty theme location.
                // Existing absolute image folder paths then gain a trailing separator.
                if (retVal && installer.getSourceScriptVersionMajor() < 18) {
                    
                    installer.getInstallFrameConfigurator().setIaCurrentThemeName(InstallPanelsDialog.DEFAULT_THEME_NAME);
                    installer.getInstallFrameConfigurator().setIaCurrentThemeLocation("");
                    
                    final InstallFrameConfigurator installFrameConfigurator = installer.getInstallFrameConfigurator();
                    final String separator = File.separator;
                    // The absolute test uses the path after variable substitution, but the
                    // separator is appended to the stored, unsubstituted value. For example, a
                    // stored value that substitutes to /opt/img becomes that stored value plus
                    // "/". Relative paths and values already ending in the separator stay
                    // unchanged.
                    if (new File(ZGPathManager.getInstance().getSubstitutedFilePath(installFrameConfigurator.getBackgroundImagePath())).isAbsolute() && !installFrameConfigurator.getBackgroundImagePath().endsWith(separator)) {
                        installFrameConfigurator.setBackgroundImagePath(installFrameConfigurator.getBackgroundImagePath() + separator);
                    }
                    if (new File(ZGPathManager.getInstance().getSubstitutedFilePath(installFrameConfigurator.getMinimizeBttnImagePath())).isAbsolute() && !installFrameConfigurator.getMinimizeBttnImagePath().endsWith(separator)) {
                        installFrameConfigurator.setMinimizeBttnImagePath(installFrameConfigurator.getMinimizeBttnImagePath() + separator);
                    }
                    if (new File(ZGPathManager.getInstance().getSubstitutedFilePath(installFrameConfigurator.getCloseBttnImagePath())).isAbsolute() && !installFrameConfigurator.getCloseBttnImagePath().endsWith(separator)) {
                        installFrameConfigurator.setCloseBttnImagePath(installFrameConfigurator.getCloseBttnImagePath() + separator);
                    }
                    if (new File(ZGPathManager.getInstance().getSubstitutedFilePath(installFrameConfigurator.getLabelBackgroundImagePath())).isAbsolute() && !installFrameConfigurator.getLabelBackgroundImagePath().endsWith(separator)) {
                        installFrameConfigurator.setLabelBackgroundImagePath(installFrameConfigurator.getLabelBackgroundImagePath() + separator);
                    }
                    // The panel image path and the install progress image path are held on the
                    // installer, not on the frame configurator, so they are read and written
                    // there.
                    if (new File(ZGPathManager.getInstance().getSubstitutedFilePath(installer.getPanelImagePath())).isAbsolute() && !installer.getPanelImagePath().endsWith(separator)) {
                        installer.setPanelImagePath(installer.getPanelImagePath() + separator);
                    }
                    if (new File(ZGPathManager.getInstance().getSubstitutedFilePath(installFrameConfigurator.getCurrentLabelIconPath())).isAbsolute() && !installFrameConfigurator.getCurrentLabelIconPath().endsWith(separator)) {
                        installFrameConfigurator.setCurrentLabelIconPath(installFrameConfigurator.getCurrentLabelIconPath() + separator);
                    }
                    if (new File(ZGPathManager.getInstance().getSubstitutedFilePath(installFrameConfigurator.getPreviousLabelIconPath())).isAbsolute() && !installFrameConfigurator.getPreviousLabelIconPath().endsWith(separator)) {
                        installFrameConfigurator.setPreviousLabelIconPath(installFrameConfigurator.getPreviousLabelIconPath() + separator);
                    }
                    if (new File(ZGPathManager.getInstance().getSubstitutedFilePath(installFrameConfigurator.getFutureLabelIconPath())).isAbsolute() && !installFrameConfigurator.getFutureLabelIconPath().endsWith(separator)) {
                        installFrameConfigurator.setFutureLabelIconPath(installFrameConfigurator.getFutureLabelIconPath() + separator);
                    }
                    if (new File(ZGPathManager.getInstance().getSubstitutedFilePath(installer.getInstallProgressImagePath())).isAbsolute() && !installer.getInstallProgressImagePath().endsWith(separator)) {
                        installer.setInstallProgressImagePath(installer.getInstallProgressImagePath() + separator);
                    }
                    
                    // Map the old background behavior 4 to behavior 3
                    if ( installFrameConfigurator.getInstallPanelBackgroundSettings().getBehavior() == 4 ) {
                        installFrameConfigurator.getInstallPanelBackgroundSettings().setBehavior(3);
                    }
                    
                }
            }
        } 

        /* Convert old speed folder option to new option, also in console mode */
        if (retVal && installer.getSourceScriptVersionMajor() < 12) {
            DesignerUtil.migrateSpeedFolderOption(installer);
        }
        
        if (retVal) {
            // The result replaces retVal, so this check can end the migration even when every
            // earlier step succeeded.
            retVal = DesignerUtil.maybeAlertContainOldMM(installer);
        }

        // Only projects saved at exactly version 5.0 get their install-complete panels converted.
        // Files that isIamZipProject reports as zip projects are skipped.
        if (retVal && installer.getSourceScriptVersionMajor() == 5 &&
            installer.getSourceScriptVersionMinor() == 0) {
            if (!BuildInstaller.isIamZipProject(file)) {
                DesignerUtil.maybeConvert50InstallCompletePanels(installer);
            }
        }

        // Projects older than 7 get a fixed title text colour. Color.black.getRGB() is opaque
        // black, 0xFF000000.
        if (retVal && installer.getSourceScriptVersionMajor() < 7) {
            installer.getInstallFrameConfigurator().setTitleTextColorRGB(Color.black.getRGB());

            // Convert the variable atoms of sub-installer objects
            SubInstallerVariableAtom.convertVariableAtoms(installer.getAdvertisedVariables());
        }

        // Merge-module projects skip both the AWT settings removal and the valid VM list
        // conversion. Either call can set retVal to false and stop the migration.
        if (retVal && !installer.getIsMergeModule()) {
            retVal = DesignerUtil.maybeRemoveAWTSettings(installer);
        }

        // Convert Valid VM list to the new organization
        if (retVal && !installer.getIsMergeModule()) {
            retVal = DesignerUtil.maybeConvertValidVMList(installer);
        }

        // add default versions of the uninstall panels
        if (retVal &&
            (installer.getSourceScriptVersionMajor() < 6 || legacyConversion) &&
            !BuildInstaller.isIamZipProject(file)) {
            // Default uninstall panels are added for projects older than 6, or for any version
            // when legacyConversion is requested, but never for zip projects.
            DesignerUtil.addDefaultUninstallPanels(installer);
        }

        // Runs only when the project has exactly one build configuration and is older than 11.
        // That single configuration is renamed to the migrated-configuration resource string,
        // added to the project build and marked as migrated. It takes the project's locales and
        // the merge-module and platform-merge flags from the old build settings. Boolean.valueOf
        // gives true only for "true" in any case, so a missing property yields false.
        if (retVal &&
            installer.getBuildConfigurations() != null &&
            installer.getBuildConfigurations().size() == 1 &&
            installer.getSourceScriptVersionMajor() < 11) {

            ((BuildConfiguration)installer.getBuildConfigurations()
             .get(0)).setName(IAResourceBundle.
                              getValue("Designer." +
                                       "BuildConfiguration." +
                                       "old." +
                                       "migratedConfiguration." +
                                       "name"));
            ((BuildConfiguration)installer.getBuildConfigurations()
             .get(0)).setAddToProjectBuild(true);

            ((BuildConfiguration)installer.getBuildConfigurations()
             .get(0)).getRelatedProjectSettings().setLocalesToBuild(installer.
                                                                  getLocalesToBuild());
            ((BuildConfiguration)installer.getBuildConfigurations()
             .get(0)).setConfigurationMigratedFromEarlierRelease(true);

            ((BuildConfiguration)installer.getBuildConfigurations()
             .get(0)).getBuildDistribution().setWantMergeModule(Boolean.valueOf(installer.getBuildSettings().getProperty("com.zerog.ia.build." +
                                                                                                                         "options." +
                                                                                                                         "output." +
                                                                                                                         "merge")));
            ((BuildConfiguration)installer.getBuildConfigurations()
             .get(0)).getBuildDistribution().setMergeModuleReadOnly(Boolean.valueOf(installer.getBuildSettings().getProperty("com.zerog.ia.build." +
                                                                                                                           "options." +
                                                                                                                           "output." +
                                                                                                                           "merge.read" +
                                                                                                                           ".only")));
            ((BuildConfiguration)installer.getBuildConfigurations()
             .get(0)).getBuildDistribution().setWantOptimizationByPlatformMerge(Boolean.valueOf(installer.getBuildSettings().getProperty("com.zerog.ia.build." +
                                                                                                                                         "options." +
                                                                                                                                         "optimization." +
                                                                                                                                         "platform." +
                                                                                                                                         "merge")));


            String value;
            // The designer locale's language code is passed as the fallback value. A stored
            // "German" or "French", in any letter case, is replaced by "English". Every other
            // value, including the locale code fallback, is used unchanged.
            if ((value
                 = installer.getBuildSettings().
                 getProperty("com.zerog.ia.build." +
                             "options.webpage." +
                             "language",
                             IAResourceBundle.
                             getDesignerLocale().
                             getLanguage())).
                equalsIgnoreCase("German") ||
                value.
                equalsIgnoreCase("French")) {
                value = "English";
            }

            ((BuildConfiguration)installer.getBuildConfigurations()
             .get(0)).getBuildDistribution().setWebPageLanguage(value);


            // With no project file there is no folder to copy locales from, so the
            // per-configuration locale copy is skipped.
            if (file != null) {
                // The file name must contain ".iap", since lastIndexOf returns -1 otherwise and
                // substring(0, -1) throws. For example, Setup.iap gives "Setup", so the folder
                // read is Setuplocales next to the project file.
                String s = file.getName().substring(0,
                                                    file.getName().
                                                    lastIndexOf(".iap"));

                File localesDir = new File(file.getParent(), s + "locales");

                // Uses the configuration name set just above, so the rename must come first. A
                // name with spaces, such as "A B", gives the suffix "locales_A_B", with the name
                // trimmed first.
                File configLocalesDir = new File(file.getParent(), s +
                                       "locales_" + ((BuildConfiguration)installer.getBuildConfigurations().get(0)).getName().trim().replace(' ', '_'));

                if (localesDir.exists()) {
                    try {
                        // A failed copy is only printed. retVal stays unchanged and the migration
                        // continues without the copied locales.
                        CopyDirectory.copyDirectory(localesDir, configLocalesDir);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (CopyException fileorfoldernot) {
                        fileorfoldernot.printStackTrace();
                    }
                }
            }
        }

        // conversions for projects older than 11

        if (retVal &&
            installer.getSourceScriptVersionMajor() < 11) {

            // Projects older than 11 have rollback turned off and get maintenance-mode
            // configurations set by DesignerUtil.
            installer.setRollbackEnabledProject(false);
            DesignerUtil.setMaintModeConfigurations(installer);
        }
	
	if (retVal) {
	    // Projects older than 11 get the default uninstall categories. Projects at major version
	    // 11 keep theirs but gain an ExecuteUninstallCategoryMergeModules action at the end of the
	    // last category. Version 12 and later are left as they are.
	    if (installer.getSourceScriptVersionMajor() < 11)
		new UninstallCategoryFactory().createDefaultUninstallCategories(installer);
	    else if (installer.getSourceScriptVersionMajor() == 11) {
		Vector uninstallCategories = installer.getUninstallCategories();
		// A null or empty category list has no last entry, so nothing is appended.
		if (uninstallCategories != null && uninstallCategories.size() > 0)
		    ((UninstallCategory) uninstallCategories
		     .get(uninstallCategories.size() - 1)).addVisualChild
			(new ExecuteUninstallCategoryMergeModules());
	    }
	}

        if (retVal) {
            // Runtime panel settings are replaced for projects older than 11 and for exactly 11.0.
            // A project at 11.1, for example, keeps its own settings.
            boolean addMaintModeSettings = false;
            if (installer.getSourceScriptVersionMajor() < 11) {
                addMaintModeSettings = true;
            }
            if (installer.getSourceScriptVersionMajor() == 11 &&
                installer.getSourceScriptVersionMinor() == 0) {
                addMaintModeSettings = true;

            }

            if (addMaintModeSettings) {
                installer.getMaintModeConfigs().setRuntimePanelSettings(
                                                                    new MaintenenceModeRuntimePanelSettings());
            }
        }

        if (retVal) {

            // Both branches make the same call, so external properties are converted whenever
            // legacyConversion is true, whatever the version, and never when it is false.
            if (installer != null && legacyConversion && installer.getSourceScriptVersionMajor() < 11) {
                DesignerUtil.convertLegacyExternalProperties(installer,
                                                             file);
            }
            else if (installer != null && legacyConversion) {

                DesignerUtil.convertLegacyExternalProperties(installer, file);
            }

        }

        // Declared outside the block because the version-15 step below reuses the Windows UI mode
        // for the 64-bit Windows default.
        String winUIModeValue = "";
        if (retVal) {
            // The value comes from the runtime UI mode object when there is one, otherwise from
            // the old build settings property. It is written back only when it is non-blank.
            if(installer.getRuntimeUIMode() != null) {
                winUIModeValue = installer.getRuntimeUIMode().getDefaultWinInstallerUIMode();
            } else {
                winUIModeValue = installer.getBuildSettings().
                    getProperty("com.zerog.ia.installer.options.platform.windows.ui.default");
            }
            
            if (winUIModeValue != null && !winUIModeValue.trim().equals("")) {
                installer.getRuntimeUIMode().setDefaultWinInstallerUIMode(winUIModeValue);
            }            
            
            String unixUIModeValue = "";
            if(installer.getRuntimeUIMode() != null) {
                unixUIModeValue = installer.getRuntimeUIMode().getDefaultUnixInstallerUIMode();
            } else {
                unixUIModeValue = installer.getBuildSettings().
                    getProperty("com.zerog.ia.installer.options.platform.unix.ui.default");
            }           
            
            if (unixUIModeValue != null && !unixUIModeValue.trim().equals("")) {
                installer.getRuntimeUIMode().setDefaultUnixInstallerUIMode(unixUIModeValue);
            }
            
             // When the project does not support the Swing UI, the pure-Java default mode copies
             // the Windows value read above, even when that value is empty or null.
             if (!installer.getSupportsSwingUI()) {
                installer.getRuntimeUIMode().setDefaultPureJavaInstallerUIMode(winUIModeValue);
            }
        }
        
        // Rule expressions are generated first for the installer itself, then for every top-level
        // collection of pieces. A piece reached from several collections keeps the expression set
        // on its first visit, unless that expression was empty, in which case it is built again.
        if(retVal && installer.getSourceScriptVersionMajor() < 12) {
        	generateRuleExpressions(installer); // Generate rule expressions from the existing rules.
        	processInstallPieces(installer.getPreInstallActions().elements());
            processInstallPieces(installer.getPreUninstallActions().elements());
            processInstallPieces(installer.getPostInstallActions().elements());
            processInstallPieces(installer.getPostUninstallActions().elements());
            processInstallPieces(installer.getVisualChildren());
            processInstallPieces(installer.getInstallChildren());
            processInstallPieces(installer.getInstallBundles());
            processInstallPieces(installer.getInstallComponentsUnfiltered());
            processInstallPieces(installer.getInstallSets());
            processInstallPieces(installer.getInstallHosts().elements());
            // Uninstall categories go through the helper that skips a null or empty list.
            processUninstallCategories(installer.getUninstallCategories());
            // Merge modules of existing projects no longer uninstall with their parent.
            disableMergeModuleUninstall(installer);
        }
        
        if(retVal && installer.getSourceScriptVersionMajor() < 12) {
            DesignerUtil.setLogSettings(installer);
        }
                
        // Propagate the Windows console launcher setting to all build targets
        if(retVal && installer.getSourceScriptVersionMajor() < 12) {  
            
            // The Windows console launcher flag is read once from the build settings and pushed
            // into every build target of every configuration.
            BuildSettings buildSettings = installer.getBuildSettings();
            boolean windowsConsoleLauncherDefaultEnabled = buildSettings.getUseWindowsConsoleLauncher();
                      
            int size = installer.getBuildConfigurations().size(); 
            
            for (int i = 0; i < size; i++) {
                BuildConfiguration currentConfiguration = (BuildConfiguration)installer.getBuildConfigurations().get(i);
                currentConfiguration.propogateWinLauncherSettingsToAllBuildTargets(windowsConsoleLauncherDefaultEnabled);
            }
            
        }
        
         // Projects older than 17 get a default appliance configuration when none exists yet, and
         // their DIM references are emptied.
         if(retVal && installer.getSourceScriptVersionMajor() < 17) {    
            if(installer.getApplianceBuildConfigurations() == null
                    || installer.getApplianceBuildConfigurations().size() <= 0){
                ApplianceBuildConfiguration defaultBuildConf = ApplianceBuildConfiguration.generateNewApplianceConfiguration("Default Appliance Configuration", 0, installer);
                installer.getApplianceBuildConfigurations().add(defaultBuildConf);
            }
            
            installer.getDIMReferences().clear();
            
        }
         
        if(retVal && installer.getSourceScriptVersionMajor() < 15) {
            // add a 64-bit Windows target to each configuration that has none
            int size = installer.getBuildConfigurations().size();
            for (int i = 0; i < size; i++) {
                BuildConfiguration current = (BuildConfiguration)installer.getBuildConfigurations().get(i);
                // Only configurations without a 64-bit Windows target get a default one. A
                // configuration that already has one is left unchanged, so running this twice adds
                // no duplicates.
                if (current.getBuildTargets(BuildTarget.WINDOWS_PURE_64BIT_BUILD_PLATFORM).length == 0) {
                    BuildTarget defaultGen64BitTarget = new BuildTarget (BuildTarget.WINDOWS_PURE_64BIT_BUILD_PLATFORM);                    
                    current.getBuildTargets().add(defaultGen64BitTarget);
                }
            }
            
            // Uses the Windows UI mode read in the earlier block, so the 64-bit Windows installer
            // starts with the same default mode.
            if(winUIModeValue != null && !winUIModeValue.trim().equals("")) {
                installer.getRuntimeUIMode().setDefaultWin64InstallerUIMode(winUIModeValue);
            }   
        }
        
        // For projects older than 16 the upgrade code is copied from the product ID in both
        // branches, and at least one upgrade configuration is made to exist.
        if (retVal && installer.getSourceScriptVersionMajor() < 16) {
            // set the upgrade code from the product ID
            UpgradeSettings upgradeSettings = installer.getUpgradeSettings();
            if (upgradeSettings != null ) {
                installer.getInstallerInfoData().setUpgradeCode(installer.getInstallerInfoData().getProductID());
                // Existing upgrade settings have upgrading turned off explicitly. Newly created
                // settings keep whatever the UpgradeSettings constructor sets.
                upgradeSettings.setEnableUpgrade(false);
                if (upgradeSettings.getUpgradeConfigurationsList().isEmpty()) {
                    upgradeSettings.getUpgradeConfigurationsList().add(new UpgradeConfiguration());
                }
            } else {
                UpgradeSettings migratedUpgradeSettings = new UpgradeSettings();
                installer.getInstallerInfoData().setUpgradeCode(installer.getInstallerInfoData().getProductID());
                if (migratedUpgradeSettings.getUpgradeConfigurationsList().isEmpty()) {
                    migratedUpgradeSettings.getUpgradeConfigurationsList().add(new UpgradeConfiguration());
                }
                installer.setUpgradeSettings(migratedUpgradeSettings);
            }
        }
        
        if (retVal && installer.getSourceScriptVersionMajor() < 16) {
            
            // All visual children are fetched once, then filtered twice, into database hosts and
            // into application server hosts.
            Vector allVisualChildren = installer.getAllVisualChildren();
            
            final Vector dbHosts = new Vector();
            for (final Object o : allVisualChildren) {
               if(o instanceof DBHost){
                   dbHosts.add((DBHost)o);
               }
            }
            
            // The reconfiguration alert appears at most once, for the first host whose type is
            // being replaced. Firebird, Sybase ASE, Interbase and MySQL hosts all become MySQL,
            // with an empty dependency list and the MySQL driver class.
            boolean dbServerTypeMigrationDialogShown = false;
            if (!dbHosts.isEmpty()) {
                for(int i=0; i<dbHosts.size(); i++){
                    DBHost dbHost = (DBHost) dbHosts.get(i);
                    String serverType = dbHost.getServerType();
                    if( serverType.equals("Firebird") || serverType.equals("Sybase ASE") || 
                            serverType.equals("Interbase") || serverType.equals("MySQL")) {
                        if( !dbServerTypeMigrationDialogShown ) {
                            DesignerUtil.checkAndAlertServerTypeReconfiguration(serverType);
                            dbServerTypeMigrationDialogShown = true;
                        }
                        dbHost.setServerType("MySQL");
                        dbHost.setDependenciesList( new Vector() );
                        dbHost.setJdbcDriverClass("com.mysql.jdbc.Driver");
                    }
                    // Every database host is renamed by its position among the hosts found,
                    // whatever its type. For example, the third one becomes DBHost_3.
                    dbHost.setDbHostName("DBHost_" + (i+1));
                }
            }
            
            final Vector jeeHosts = new Vector();
            for (final Object o : allVisualChildren) {
               if(o instanceof JEEHost){
                   jeeHosts.add((JEEHost)o);
               }
            }
           
            boolean jeeServerTypeMigrationDialogShown = false;
            if (!jeeHosts.isEmpty()) {
                for (int i = 0; i < jeeHosts.size(); i++) {
                    JEEHost jeeHost = (JEEHost) jeeHosts.get(i);
                    String serverType = jeeHost.getServerType();
                    // Unlike the database case, the message is shown for the first application
                    // server host whatever its server type, and only once.
                    if ( !jeeServerTypeMigrationDialogShown ) {
                        DesignerUtil.migrationMessageForJEEHost(serverType);
                        jeeServerTypeMigrationDialogShown = true;
                    }
                    // "sun" and "resin" hosts become "tomcat". Every host is then named by
                    // position, for example AppServerHost_2 for the second one.
                    if (serverType.equals("sun") || serverType.equals("resin")) {
                        jeeHost.setServerType("tomcat");
                    }
                    jeeHost.setServerName("AppServerHost_" + (i + 1));
                }
            }
           
            Enumeration<BuildConfiguration> buildConfigurationEnumer = installer.getBuildConfigurations().elements();
            while (buildConfigurationEnumer.hasMoreElements()) {
                BuildConfiguration buildConfig = buildConfigurationEnumer.nextElement();

                final BuildTarget[] macBuildTargets = buildConfig.getBuildTargets(BuildTarget.MAC_BUILD_PLATFORM);
                for (final BuildTarget macBuildTarget : macBuildTargets) {
                    // Mac build targets whose without-VM search option is 13 are set to 10, in
                    // every build configuration. Other values are kept.
                    if (13 == macBuildTarget.getWithoutVmSearchOption()) {
                        macBuildTarget.setWithoutVmSearchOption((short) 10);
                    }
                }
            }
        }
        
        // True means every applicable step ran. False means a confirmation or check stopped the
        // chain, and steps already applied stay applied.
        return retVal;
    }
    
    /**
     * Stops merge modules from being uninstalled with their parent. Static ones are found as
     * Subinstaller children of the installer, and dynamic ones among the suite objects. Dynamic
     * ones also get their progress dialog turned on.
     */
    private static void disableMergeModuleUninstall(Installer installer) {
        // Disable uninstall with parent for static merge modules
        final Enumeration st = installer.getChildrenOfType(Subinstaller.class);
        // getChildrenOfType is allowed to return null, and the loop then does nothing.
        while (st != null && st.hasMoreElements()) {
            Subinstaller sub = (Subinstaller) st.nextElement();
            sub.setUninstallMergeModuleWithParent(false);
        }
        // Disable uninstall with parent for dynamic merge modules
        Enumeration suiteObjects = installer.getSuiteObjects().elements();
        while (suiteObjects.hasMoreElements()) {
            Object obj = suiteObjects.nextElement();
            if (obj instanceof DynamicMergeModule) {     
                ((DynamicMergeModule) obj).setUninstallWithParent(false);
                ((DynamicMergeModule) obj).setShowProgressDiaglog(true);
            }
        }

    }
    
    /**
     * Returns at once for a null or empty list, otherwise handles the categories like any other
     * install pieces.
     */
    private static void processUninstallCategories(Vector v) {
        if (v == null || v.isEmpty()) {
            return;
        }
        processInstallPieces(v.elements());
    }
    
    /**
     * Each element must be an InstallPiece or the cast throws. A null enumeration is treated as
     * empty.
     */
    private static void processInstallPieces(Enumeration currentActions) {
        while (currentActions != null && currentActions.hasMoreElements()) {
            InstallPiece ip = (InstallPiece)currentActions.nextElement();

            generateRuleExpressions(ip);
        }
    }

    /**
     * Fills a piece's rule expression only when it is blank, joining its rule IDs with " && " when
     * its rules are ANDed and " || " otherwise. For example, rules A, a TagChk T and B under AND
     * give "idA && idB". It then recurses into visual and install children, even when the piece
     * already had an expression.
     */
    private static void generateRuleExpressions(InstallPiece ip) {
        String rulesString = "";
        String logicalOp = "";
        
        if (ip.getLogically_AND_Rules()) {
            logicalOp = " && ";
        } else {
            logicalOp = " || ";
        }
        
        // A null or whitespace-only expression is rebuilt. A piece with no rules is given an empty
        // expression.
        if (ip.getRuleExpression() == null || ip.getRuleExpression().trim().equals("")) {
            Vector allRules = ip.getAllRules();
            if (allRules != null && !allRules.isEmpty()) {
                Enumeration allRulesEnum = allRules.elements();
                while (allRulesEnum != null && allRulesEnum.hasMoreElements()) {
                    Rule currentRule = (com.zerog.ia.installer.Rule)allRulesEnum.nextElement();
                    // A FileModificationCheck whose timestamp is zero or negative gets the current
                    // time, so it has a valid baseline.
                    if (currentRule instanceof com.zerog.ia.installer.rules.FileModificationCheck) {
                        if (((com.zerog.ia.installer.rules.FileModificationCheck)currentRule).getTimestamp() <= 0) {
                            ((com.zerog.ia.installer.rules.FileModificationCheck)currentRule).setTimestamp(System.currentTimeMillis());
                        }
                    }
                    // IDs are assigned before the TagChk test, so tag checks get an ID too even
                    // though they never appear in the expression.
                    currentRule.generateAndSetRuleId();
                
                    // tag checks don't need to be included in the generated
                    // rule expression
                    if (currentRule instanceof TagChk) {
                        continue;
                    }      
                    
                    // The first ID goes in without an operator, so no expression starts with " &&
                    // " or " || ".
                    if ("".equals(rulesString)) {
                        rulesString = rulesString + currentRule.getRuleId();
                    } else {
                        rulesString = rulesString + logicalOp + currentRule.getRuleId();
                    }
                }
            }
            ip.setRuleExpression(rulesString);
        }
        
        // Children are handled after their parent, depth-first, first the visual children and then
        // the install children.
        Enumeration visualChildren = ip.getVisualChildren();
        while (visualChildren != null && visualChildren.hasMoreElements()) {
            InstallPiece subIP = (InstallPiece)visualChildren.nextElement();
            
            generateRuleExpressions(subIP);
        }
        
        Enumeration installChildren = ip.getInstallChildren();
        while (installChildren != null && installChildren.hasMoreElements()) {
            InstallPiece subIP = (InstallPiece)installChildren.nextElement();
            
            generateRuleExpressions(subIP);
        }
    }
}

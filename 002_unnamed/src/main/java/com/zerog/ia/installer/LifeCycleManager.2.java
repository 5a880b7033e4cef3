package com.zerog.ia.installer;

import com.zerog.ia.installer.util.VariableManager;
import com.zerog.ui.gui.iStandardDialog;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGSys;
import com.zerog.util.ZGUtil;
import java.awt.Frame;
import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;
import javax.swing.JFrame;
import unnamed.DebugLog;
import unnamed.DialogFactory;
import unnamed.ImageLoader;
import unnamed.InstallVariable;
import unnamed.InstalledFeatureRegistry;
import unnamed.InstallerFile;
import unnamed.InstallerMode;
import unnamed.LocaleSplashScreen;
import unnamed.SplashScreen;

public class LifeCycleManager {

    private Installer installer;
    private boolean alternateMode;
    private Locale[] availableLocales;
    private Locale defaultLocale = Locale.ENGLISH;
    private Locale currentLocale = defaultLocale;
    private String errorMessage = null;
    public static boolean platformSupportsGUI;
    private MaintModeConfiguration maintModeConfig;
    private boolean maintModeEnabled = false;
    private SplashScreen splashScreen = null;
    private short maintModeOption = -1;
    private static Object lock;
    private String installDirectory = "";
    private int exitCode = 0;
    public boolean forceReboot;
    public float progressFraction = 0;
    private static boolean authLoaded;
    private static String overTopLocation;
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
            if (InstallerMode.getUiMode() == 3) {
                printActionStatus();
            }
            installer.authorizeConsoleInstaller();
            refreshGlobalRegLocation();
            getEnable8dot3();
            checkNothingToAdd();
            if (InstallerMode.isUninstaller() && !installer.getMaintModeConfigs().isMaintModeSupportEnabled()) {
                installer.setPreInstallActions(installer.getPreUninstallActions());
                installer.setPostInstallActions(installer.getPostUninstallActions());
            } else if (installer.getMaintModeConfigs().isMaintModeSupportEnabled() && installer.getMaintModeConfigs().isAddFeaturesEnabled() && InstallerMode.isMaintenanceMode() && InstallerMode.getMaintenanceOption() == 1) {
                // The variable is fetched before it is set, so it is locked only if it already
                // existed; a newly created one stays modifiable.
                InstallVariable mop = (InstallVariable)VariableManager.getInstance().getVariable("IA_MAINTENANCE_OPTION");
                VariableManager.getInstance().setVariable("IA_MAINTENANCE_OPTION", "ADD");
                if (mop != null) {
                    mop.setModifiable(false);
                }
            } else if (installer.getMaintModeConfigs().isMaintModeSupportEnabled() && installer.getMaintModeConfigs().isRemoveFeaturesEnabled() && InstallerMode.isMaintenanceMode() && InstallerMode.getMaintenanceOption() == 2) {
                InstallVariable mop = (InstallVariable)VariableManager.getInstance().getVariable("IA_MAINTENANCE_OPTION");
                VariableManager.getInstance().setVariable("IA_MAINTENANCE_OPTION", "REMOVE");
                if (mop != null) {
                    mop.setModifiable(false);
                }
                // Remove and uninstall reuse the install pipeline by putting the uninstall pre and
                // post actions in place of the install ones.
                installer.setPreInstallActions(installer.getPreUninstallActions());
                installer.setPostInstallActions(installer.getPostUninstallActions());
            } else if (installer.getMaintModeConfigs().isMaintModeSupportEnabled() && installer.getMaintModeConfigs().isRepairInstallsEnabled() && InstallerMode.isMaintenanceMode() && InstallerMode.getMaintenanceOption() == 3) {
                InstallVariable mop = (InstallVariable)VariableManager.getInstance().getVariable("IA_MAINTENANCE_OPTION");
                VariableManager.getInstance().setVariable("IA_MAINTENANCE_OPTION", "REPAIR");
                if (mop != null) {
                    mop.setModifiable(false);
                }
                setChosenFeatureList();
            } else if (installer.getMaintModeConfigs().isMaintModeSupportEnabled() && installer.getMaintModeConfigs().isUninstProductEnabled() && InstallerMode.isMaintenanceMode() && InstallerMode.getMaintenanceOption() == 4) {
                installer.setUninstallsAll(true);
                InstallVariable mop = (InstallVariable)VariableManager.getInstance().getVariable("IA_MAINTENANCE_OPTION");
                VariableManager.getInstance().setVariable("IA_MAINTENANCE_OPTION", "UNINSTALL");
                if (mop != null) {
                    mop.setModifiable(false);
                }
                installer.setPreInstallActions(installer.getPreUninstallActions());
                installer.setPostInstallActions(installer.getPostUninstallActions());
            } else if (InstallerMode.isUninstaller() && installer.getMaintModeConfigs().isMaintModeSupportEnabled() && !InstallerMode.isMaintOptionSpecified()) {
                installer.setPreInstallActions(installer.getPreUninstallActions());
                installer.setPostInstallActions(installer.getPostUninstallActions());
                InstallVariable mop = (InstallVariable)VariableManager.getInstance().getVariable("IA_MAINTENANCE_OPTION");
                VariableManager.getInstance().setVariable("IA_MAINTENANCE_OPTION", "UNINSTALL");
                if (mop != null) {
                    mop.setModifiable(false);
                }
            } else if (InstallerMode.isUninstaller() && installer.getMaintModeConfigs().isMaintModeSupportEnabled() && !installer.getMaintModeConfigs().isUninstProductEnabled()) {
                showMaintConsoleSupportError(IAResourceBundle.getValue("Installer.uninstaller.not.enabled"), 6000);
            }
            DebugLog.log("Pre-flighting resources...");
            preflightInstallerResources();
            DebugLog.log("Initializing sequences runner...");
            ConsoleBasedAAMgr.getInstance(installer).initAAMgr(installer);
            DebugLog.log("Running pre-install sequence...");
            ConsoleBasedAAMgr.getInstance(installer).runPreInstall();
            // Add (1) and repair (3) install again, after the do-not-install rules are removed
            // from every install set.
            if (InstallerMode.isMaintenanceMode() && ((InstallerMode.getMaintenanceOption() == 1) || (InstallerMode.getMaintenanceOption() == 3))) {
                Enumeration en = installer.getInstallSetsUnfiltered();
                while (en.hasMoreElements()) {
                    InstallPiece ip = (InstallPiece)en.nextElement();
                    if (ip instanceof InstallSet) {
                        installer.removeDoNotInstallRules(ip);
                    }
                }
                DebugLog.log("Installing...");
                installer.install();
            } else if (RunTimeUpgradeManager.getInstance().isRunningInUpgradeMode() && InstallerMode.isUpgradeFailed()) {
                DebugLog.log("Skipping install due to upgrade failure...");
            }else if (!InstallerMode.isUninstaller()) {
                DebugLog.log("Installing...");
                installer.install();
            } else if (InstallerMode.isUninstaller() || InstallerMode.getMaintenanceOption()==2) {
                IAStatusLog.getInstance().setUninstallWasStarted(true);
            }
            DebugLog.log("Running post-install sequence...");
            // Runs on every branch above, including a skipped install, and is followed by exit
            // with the reboot flag.
            ConsoleBasedAAMgr.getInstance(installer).runPostInstall();
            exitInstaller(installer.getShouldRebootOnWindows());
        } else {
            showError("Unable to load and to prepare the installer in console or silent mode.");
        }
    }

    private void checkNothingToAdd(){
        if(InstallerMode.isMaintenanceMode() && InstallerMode.getMaintenanceOption()==1){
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
            Object obj =(Object)children.nextElement();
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

    private SplashScreen showSplash() {
        Frame frame;
        // UI mode 1 gets an AWT Frame; every other mode gets a Swing JFrame.
        if (InstallerMode.getUiMode()==1) {
            frame = new Frame();
        } else {
            frame = new JFrame();
        }
        // Creates the native peer before the splash is built on this frame.
        frame.addNotify();
        final SplashScreen splash = this.createSplashScreen(frame);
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
                    InstallerFile iconDir = new InstallerFile(System.getProperty("user.dir") + "\\icon");
                    if (iconDir.exists() && iconDir.isDirectory()) {
                        String[] iconList = iconDir.list();
                        // Only the first entry of the icon folder is tried, and only if it is an
                        // icon image file.
                        if ((iconList != null) && (iconList.length > 0) && (ZGUtil.isIconImageFile(iconList[0]))) {
                            InstallerFile iconPath = new InstallerFile(System.getProperty("user.dir") + "\\icon", iconList[0]);
                            frame.setIconImage(ImageLoader.loadImage(iconPath.getPath()));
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

    private void authorizeAndCheckRules(SplashScreen splash) {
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
        SplashScreen splash;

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
            if(!InstallerMode.isSplashDisabled()){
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
        if (!InstallerMode.isMaintOptionApplied() && InstallerMode.isUninstaller() && installer.getMaintModeConfigs().isMaintModeSupportEnabled() && InstallerMode.isMaintOptionSpecified()) {
            // Maps maintModeOption 0, 1, 2 and 3 to maintenance options 1 (add), 2 (remove), 3
            // (repair) and 4 (uninstall); the default -1 matches none of these.
            if (maintModeOption == 0) {
                if (!installer.getMaintModeConfigs().isAddFeaturesEnabled()) {
                    showMaintConsoleSupportError(IAResourceBundle.getValue("Installer.maintMode.Console.add.notenabled"), 6001);
                }
                // The mode is still set after the not-enabled message is shown.
                InstallerMode.setMaintenanceMode(true);
                InstallerMode.setMaintenanceOption((short) 1);
                // Add and repair clear the uninstaller flag so the console flow installs; remove
                // and uninstall keep it set.
                InstallerMode.setUninstaller(false);
            } else if (maintModeOption == 1) {
                if (!installer.getMaintModeConfigs().isRemoveFeaturesEnabled()) {
                    showMaintConsoleSupportError(IAResourceBundle.getValue("Installer.maintMode.Console.remove.notenabled"), 6002);
                }
                InstallerMode.setMaintenanceMode(true);
                InstallerMode.setMaintenanceOption((short) 2);
            } else if (maintModeOption == 2) {
                if (!installer.getMaintModeConfigs().isRepairInstallsEnabled()) {
                    showMaintConsoleSupportError(IAResourceBundle.getValue("Installer.maintMode.Console.repair.notenabled"), 6003);
                }
                InstallerMode.setMaintenanceMode(true);
                InstallerMode.setMaintenanceOption((short) 3);
                InstallerMode.setUninstaller(false);
            } else if (maintModeOption == 3) {
                if (!installer.getMaintModeConfigs().isUninstProductEnabled()) {
                    showMaintConsoleSupportError(IAResourceBundle.getValue("Installer.maintMode.Console.uninstall.notenabled"), 6004);
                }
                InstallerMode.setMaintenanceMode(true);
                InstallerMode.setMaintenanceOption((short) 4);
            }

        }
    }
}

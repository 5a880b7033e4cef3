package com.zerog.ia.installer;
import com.zerog.ia.api.pub.PreviousRequestException;
import com.zerog.ia.installer.actions.ActionGroup;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.util.ProgressMonitor;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.ia.installer.util.VariableSnapshotManager;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGSys;
import com.zerog.util.ZGUtil;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.beans.Beans;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import javax.imageio.ImageIO;

import unnamed.ConsoleChoicePrompt;
import unnamed.RuntimeFeatures;
import unnamed.UninstallEvent;
import unnamed.UninstallEventListener;
import unnamed.FeatureUninstallList;
import unnamed.SourceResolver;
import unnamed.RuntimeMode;
import unnamed.PanelLayout;
import unnamed.SplashFactory;
import unnamed.SplashImageLoader;
import unnamed.SplashWindow;
import unnamed.InstallRunner;
import unnamed.ScalableSplashWindow;
import unnamed.LocaleEntry;
import unnamed.LocaleChooser;
import unnamed.LocaleDescriptors;
import unnamed.CustomProperties;
import unnamed.RuntimeLog;

/**
 * Manages the entire Installer lifecycle.
 *
 */
public class LifeCycleManager{

    private VariableFacade         variableFacade      = VariableFacade.getInstance();
    private Installer              installer;
    private boolean                alternateMode = false;

    //Locale Selector variables - default to English
    private Locale[]               availableLocales   = null;
    /**
     * Fallback locale for getLocalizedProperty when no localized value is found.
     */
    private Locale                 defaultLocale      = Locale.ENGLISH;
    private Locale                 currentLocale      = defaultLocale;
    private CustomProperties      customCodeProperties     = null;

    private CustomProperties      uninstallerProperties    = null;

    private UninstallEventListener  uninstallListener        = null;

    private SplashWindow splashScreen = null;

    // width-to-height ratio of the splash image
    public float progressFraction = 0.0F;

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
     * Spawns a thread to kickoff the installation process (not on Mac OS X).
     */
    private void runInBackground() {
        // On Mac OS X no thread is started here.
        if (!ZGUtil.MACOSX) {
            (new Thread() {
                @Override
                public void run() {
                    InstallRunner.runInstall(installer);
                }
            }).start();
        }
    }

    private void applyInstallPanelSize(){

        Object installPanelWidthSpec = null;
        Object installPanelHeightSpec = null;

        // At design time the variables are not read, so the frame configurator's size is used.
        if (!Beans.isDesignTime()){
            installPanelWidthSpec = (Object)VariableManager.getInstance().getVariable("INSTALLPANEL_WIDTH");
            installPanelHeightSpec = (Object)VariableManager.getInstance().getVariable("INSTALLPANEL_HEIGHT");
        }

        // Variable values go through Integer.parseInt; a value of "600" gives 600, and non-numeric
        // text throws NumberFormatException.
        int panelWidth = installPanelWidthSpec != null ? Integer.parseInt(installPanelWidthSpec.toString()) : installer.getInstallFrameConfigurator().getInstallFrameWidth();
        int panelHeight = installPanelHeightSpec != null ? Integer.parseInt(installPanelHeightSpec.toString()) : installer.getInstallFrameConfigurator().getInstallFrameHeight();

        PanelLayout.setInstallPanelSize(new Dimension(panelWidth, panelHeight), installer.getInstallFrameConfigurator().getResizePanelDecorations());
    }

    private void registerUninstallListener(){
        // Only exceptions and exits are acted on; progress and text events are ignored.
        uninstallListener = new UninstallEventListener (){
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
        if (!RuntimeMode.isRunningFromUninstallerDirectory()){
            installvars = ClassLoader.getSystemResourceAsStream("installvariables.properties");
        } else {
            try {
                installvars = new FileInputStream( new File(Uninstaller.getInstance().getUninstallerJarDirectory(), "installvariables.properties"));
            } catch (FileNotFoundException fnfe){
                showPropertiesMissingErrorAndExit();
            }
        }
        // Snapshot values are used as they are and the properties file is not read.
        if (RuntimeMode.isUsingVariableSnapshot()){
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
        boolean useStandardUninstallerLabels = (RuntimeMode.isUninstallMode() && myInstaller.getInstallFrameConfigurator().getDecorationType() == 2 && myInstaller.getInstallFrameConfigurator().getEnableUninstallerLabelSetting() && !uninstallOnly && !RuntimeMode.isMaintenanceMode());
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
                    installPanelAction = findInstallPanelAction(installPiece, uninstallOnly);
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
            LocaleDescriptors.forLocale(chooser.getSystemLocale()).getWindowsDisplayName();
        else
            LocaleDescriptors.forLocale(chooser.getSystemLocale()).getDisplayName();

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
        Locale sysLocale = LocaleDescriptors.forLocale(chooser.getSystemLocale()).getLocale();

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
                initialChoice = localeDescriptions.indexOf(LocaleDescriptors.getDefaultEntry().getWindowsDisplayName());
            else
                initialChoice = localeDescriptions.indexOf(LocaleDescriptors.getDefaultEntry().getDisplayName());
        }else{
            if(isWin || isWinPlatform64)
                initialChoice = localeDescriptions.indexOf(LocaleDescriptors.forLocale(toSelect).getWindowsDisplayName());
            else
                initialChoice = localeDescriptions.indexOf(LocaleDescriptors.forLocale(toSelect).getDisplayName());
        }

        // Stays 0 if the prompt throws PreviousRequestException, which selects the first sorted
        // locale.
        int selectedLocale = 0;

        try
        {
            ZGSys.setConsoleOutputEnabled(false);
            if(isWin || isWinPlatform64)
                selectedLocale = ConsoleChoicePrompt.getInstance().createWindowsChoiceListAndGetValue(chooserStr, localeDescriptions, initialChoice);
            else
                selectedLocale = ConsoleChoicePrompt.getInstance().createChoiceListAndGetValue(chooserStr, localeDescriptions, initialChoice);
            ZGSys.setConsoleOutputEnabled(true);
        }catch(PreviousRequestException pre){}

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
        if ( !RuntimeFeatures.isEnabled(RuntimeFeatures.LOCALE_SELECTION)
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
        if ( (!RuntimeMode.isUninstallMode()) && (customCodeProperties != null) ){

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
            splashScreenFontSize = PanelLayout.scaleFontSize(Integer.parseInt(customCodeProperties.getProperty("fontSize")));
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

        }else if ((RuntimeMode.isUninstallMode()) || (uninstallerProperties != null)){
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

        if (ZGUtil.hasHighDPISettings()){
            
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
                    InputStream scrStream = SourceResolver.getInstance().resolve(splashScreenImage).getInputStream();
                    BufferedImage bufferedImage = ImageIO.read(scrStream);
                    // Get the progress fraction from size of splash image
                    progressFraction =  (float)bufferedImage.getWidth()/(float)bufferedImage.getHeight();
                    // The unscaled width is kept for createScaledSplash below.
                    tmpWidth = bufferedImage.getWidth();
                    Dimension size = getScaledSplashDimension(bufferedImage.getWidth(), bufferedImage.getHeight());
                    // The static flag is set only around the scaled load, so other loads through
                    // SplashImageLoader are not scaled.
                    SplashImageLoader.scaleForHighDpi = true;
                    splashImage = SplashImageLoader.loadScaledImage(ZGUtil.makeFileSourcePath(initialPath,fileName),size.width,size.height);
                    SplashImageLoader.scaleForHighDpi = false;
                }catch(IOException ioe){
                    RuntimeLog.warning("Error scaling splash screen image. Falling back to default image...");
                }

        }else if (splashScreenImage != null && !splashScreenImage.trim().equals("")){
            splashImage = SplashImageLoader.loadImage(splashScreenImage);
            // Get the progress fraction from size of splash image
            progressFraction =  (float)splashImage.getWidth(null)/(float)splashImage.getHeight(null);
        }

        SplashWindow mySplash = null;

        // Reached when no image path was set, or when high-DPI loading failed with an IOException.
        // Installer windows are then built from the same settings without an image.
        if (splashImage == null){
            RuntimeLog.warning("Error loading splash screen image. Falling back to default image...");
            mySplash = createInstallerWindow(f, displayFramelessWindow, minimizeBttnImageName, minimizeBttnImageLocation, closeBttnImageName, closeBttnImageLocation, splashScreenFontColor, installerPanelFont, splashScreenFontSize, splashScreenFontWeight, installerIconImageName, buttonSettings, useProgressBarDefaultColor, progressBarColorRGB);
        }else if ( (!RuntimeMode.isUninstallMode()) && (alternateMode)){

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
        if (ZGUtil.hasHighDPISettings() && mySplash instanceof ScalableSplashWindow){
          Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
          int screenWidth = screenSize.width;
          // For a 1920x1080 screen the limits are 1728 wide and 972 high; exceeding either
          // rebuilds the splash at those bounds.
          int scaledHeight = ((int) (screenSize.height * .9));
          int scaledHeightWidth = ((int) (screenWidth * .9));
          if ((mySplash.getSize().height > scaledHeight)|| (mySplash.getSize().width > scaledHeightWidth)){
            mySplash = createScaledSplash((ScalableSplashWindow) mySplash, scaledHeightWidth, scaledHeight,  splashScreenImage, displayFramelessWindow, f, splashScreenTitle, splashScreenConfirm, instructions, minimizeBttnImageName, minimizeBttnImageLocation, closeBttnImageName, closeBttnImageLocation, splashScreenFontColor, installerPanelFont,  splashScreenFontSize,  splashScreenFontWeight, buttonSettings, useProgressBarDefaultColor, progressBarColorRGB, installerIconImageName, tmpWidth);
          }
         }
        
        return mySplash;
    }

}

package com.zerog.ia.installer;

import com.zerog.ia.installer.actions.InstallUninstaller;
import com.zerog.ia.installer.util.BidiUtilFactory;
import com.zerog.ia.installer.util.ReplayVariableManager;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.VariableSnapshotManager;
import com.zerog.ia.installer.util.service.ServiceManagerFacade;
import com.zerog.ui.gui.iStandardDialog;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.TemporaryDirectory;
import com.zerog.util.ZGSys;
import com.zerog.util.ZGUtil;
import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Properties;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.Manifest;
import java.util.zip.ZipFile;
import unnamed.DialogFactory;
import unnamed.DigestMismatchException;
import unnamed.ErrorLogger;
import unnamed.FeatureLicense;
import unnamed.ImageResources;
import unnamed.InstallEvent;
import unnamed.InstallEventListener;
import unnamed.InstallScriptParser;
import unnamed.InstallerArchive;
import unnamed.InstallerDigest;
import unnamed.InstallerFrame;
import unnamed.InstallerFrameFactory;
import unnamed.InstallerProperties;
import unnamed.LanguageSelection;
import unnamed.LaunchMode;
import unnamed.LocaleChooser;
import unnamed.ProductVersion;
import unnamed.ProgressIndicator;
import unnamed.RegistryManager;
import unnamed.TempResourceCleaner;
import unnamed.UninstallEventListener;

/**
 * Drives start-up and shutdown. It loads the properties, picks the locale, builds the window,
 * loads the install script, reports errors and commits state on exit.
 */
public class LifeCycleManager {

    private static Stack installerStack = new Stack();
    private boolean rulesPassed = true;
    private VariableFacade variableFacade = VariableFacade.getInstance();
    private Installer installer;
    private boolean alternateMode;
    private Locale[] availableLocales;
    private Locale defaultLocale = Locale.ENGLISH;
    private Locale currentLocale = defaultLocale;
    private InstallerProperties customCodeProperties;
    private InstallerProperties uninstallerProperties;
    private InstallEventListener installListener;
    private UninstallEventListener uninstallListener;
    private boolean loadFromClasspath = true;
    private String errorMessage = null;
    public static boolean platformSupportsGUI;
    private int exitCode = 0;
    public static String installUninstallerName;

    /**
     * Without a splash name, a plain frame with no image is built. With one, the splash image is
     * loaded from the zip path. The locale chooser frame, the only one that receives the numbers
     * list, is used only when installing in alternate mode.
     */
    private InstallerFrame createInstallerWindow(Object owner, String firstText, String secondText, String thirdText, String fourthText, String fifthText, int firstNumber, String sixthText, int secondNumber, int thirdNumber, String seventhText, ArrayList<Integer> numbers, String eighthText, int fourthNumber) {
        String splashName = Installer.getDefaultUserSplashName();
        if (splashName == null || splashName.trim().equals("")) {
            return InstallerFrameFactory.createInstallerFrame(null, null, true, ZGUtil.WIN32, (Frame)owner, firstText, secondText, thirdText, fourthText, fifthText, firstNumber, sixthText, secondNumber, thirdNumber, this.alternateMode, eighthText, fourthNumber);
        } else {
            splashName = ZGUtil.makeZipArchivePath(Installer.getDefaultUserSplashPath(), splashName);
            return !LaunchMode.isUninstaller() && this.alternateMode ? InstallerFrameFactory.createLocaleChooserFrame(null, null, null, ImageResources.getImage(splashName), this.availableLocales, (Frame)owner, firstText, secondText, thirdText, fourthText, fifthText, firstNumber, sixthText, secondNumber, thirdNumber, numbers, eighthText, fourthNumber) : InstallerFrameFactory.createInstallerFrame(null, ImageResources.getImage(splashName), true, ZGUtil.WIN32, (Frame)owner, firstText, secondText, thirdText, fourthText, fifthText, firstNumber, sixthText, secondNumber, thirdNumber, this.alternateMode, eighthText, fourthNumber);
        }
    }

    /**
     * Runs only for installers and only once, because a non-null customCodeProperties skips it.
     * Any failure sets the properties back to null, which makes selectLocale skip the locale list.
     */
    private void loadPreinstallerProperties(boolean fromClasspath) {
        if (!LaunchMode.isUninstaller() && this.customCodeProperties == null) {
            this.customCodeProperties = new InstallerProperties();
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
                // the locale id starts two characters after the '-' separator
                Locale designerLocale = new Locale(chosenLocale.toString().substring(chosenLocale.toString().indexOf(45) + 2, chosenLocale.toString().length()), "", "");
                LanguageSelection.setDefault(LanguageSelection.forLocale(designerLocale));
                this.setInstallUninstallerName(this.customCodeProperties.getProperty("InstallUninstaller"));
            } catch (Exception e) {
                if (LaunchMode.isUninstaller()) {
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
            if (LaunchMode.isGuiMode()) {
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
        if (LaunchMode.isUninstaller() && this.uninstallerProperties == null) {
            this.uninstallerProperties = new InstallerProperties();
            InputStream stream = null;

            try {
                if (LaunchMode.isEmbeddedUninstall()) {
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
        if (LaunchMode.isUninstaller()) {
            this.alternateMode = false;
            if (this.uninstallerProperties != null && this.uninstallerProperties.getProperty("locale") != null) {
                this.currentLocale = ZGUtil.makeLocaleFromLocaleId(this.uninstallerProperties.getProperty("locale"));
                System.setProperty("user.language", this.currentLocale.getLanguage());
                IAResourceBundle.setDefaultLocale(this.currentLocale);
                IAResourceBundle.setDesiredLocale(this.currentLocale);
            } else {
                this.currentLocale = Uninstaller.getInstance().getLocale();
            }
        } else if (this.customCodeProperties != null && LaunchMode.getLocaleOverride() == null) {
            this.availableLocales = parseLocales((String)this.customCodeProperties.get("Locales"));
            this.availableLocales = filterUnsupportedLocales(this.availableLocales);
            LocaleChooser chooser = new LocaleChooser(this.availableLocales);
            // Alternate mode needs both more than one locale in the chooser and at least two
            // available locales. Otherwise the first listed locale is used without asking.
            if (chooser.getLocales().length > 1) {
                this.alternateMode = this.availableLocales.length >= 2;
            }

            if (this.alternateMode) {
                this.currentLocale = LanguageSelection.forLocale(chooser.getChosenLocale()).getLocale();
            } else {
                this.currentLocale = this.availableLocales[0];
            }
        }

        // Must follow locale selection, because bidi setup depends on the final currentLocale.
        if (LaunchMode.isGuiMode() && platformSupportsGUI) {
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
    private void showWindowAndPause(InstallerFrame frame) {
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
    private void decrementProgress(InstallerFrame frame) {
        if (frame != null) {
            ProgressIndicator progress = frame.getProgressIndicator();
            progress.setValue(progress.getCurrentValue() - 5);
        }

    }

    /**
     * Polls every 500 ms until the frame is visible, with no time limit. Embedded uninstalls skip
     * GUI authorization.
     */
    private void runPreInstallPhase(InstallerFrame frame) {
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
        if (!LaunchMode.isEmbeddedUninstall()) {
            this.installer.authorizeGUIInstaller(frame.getFrame());
        }

        AAMgr.getInstance().runPreInstall(frame);
    }

    /**
     * The script is looked up on the classpath first, then next to the archive holding
     * Uninstaller.class, then, on macOS, above the application bundle. Returns null when none is
     * found or parsing fails.
     */
    private Installer loadInstaller() {
        InputStream stream = null;
        if (this.loadFromClasspath) {
            stream = ZGUtil.getSystemResourceAsStream("InstallScript.iap_xml");
            // Operator precedence groups this as (stream == null && uninstaller) || direct script
            // load, so a direct script load always searches for the file, even when the classpath
            // resource was found.
            if (stream == null && LaunchMode.isUninstaller() || LaunchMode.isDirectScriptLoad()) {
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
                ZipFile zipFile = new ZipFile(this.errorMessage);
                stream = zipFile.getInputStream(zipFile.getEntry("InstallScript.iap_xml"));
            } catch (Exception e) {
                System.err.println("could not find script in zip");
            }
        }

        if (stream == null) {
            System.err.println("Couldn't find the InstallScript to run the installer from!");
            return null;
        } else {
            // A null digest is passed when the manifest has no IA-Digest attribute. Every failure
            // returns null; a digest mismatch also shows a dialog, which shuts down the run.
            try {
                return InstallScriptParser.parse(stream, readDigestFromInstallerZipManifest());
            } catch (DigestMismatchException e) {
                ErrorLogger.logError(e.getMessage());
                this.showErrorDialog(IAResourceBundle.getValue("Installer.unexpectedChanges.title"), IAResourceBundle.getValue("Installer.unexpectedChanges.label"), IAResourceBundle.getValue("Installer.unexpectedChanges.message"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    /**
     * Returns null when the manifest lacks IA-Digest; otherwise the value must parse as an
     * InstallerDigest.
     */
    public static InstallerDigest readDigestFromInstallerZipManifest() throws InstallerArchive.ArchiveException, IOException, DigestMismatchException {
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
            if (LaunchMode.getUiMode() != 4) {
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
        switch(LaunchMode.getUiMode()) {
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
        this.installListener = new InstallEventListener() {
            @Override
            public void handleEvent(InstallEvent event) {
                LifeCycleManager.this.shutdown(event.getExitCode(), event.getFlag());
            }
        };
        this.installer.addInstallListener(this.installListener);
        IAStatusLog.addInstallListener(this.installListener);
    }

    private static void printBanner(PrintStream stream, String[] properties) {
        stream.println("__________________________________________________________________________");
        stream.println();
        stream.println(ProductVersion.getProductName());
        stream.println("Version: " + ProductVersion.getVersionString());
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
        boolean showGraphical = LaunchMode.getUiMode() != 3 && LaunchMode.getUiMode() != 4 || ZGUtil.MACOSX;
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
        if (!LaunchMode.isEmbeddedUninstall()) {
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
        if (LaunchMode.getUiMode() == 4 && !this.installer.isGenerateDefaultSilentResponseFile() && LaunchMode.hasResponseFile()) {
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

                if (LaunchMode.getUiMode() != 4) {
                    System.out.println("(X) commiting registry");
                }

                RegistryManager.getInstance().commit(updateGlobalRegistry);
            } catch (Throwable e) {
                e.printStackTrace();
                System.gc();
            }

            if (LaunchMode.getUiMode() != 4) {
                System.out.println("(X) shutting down service manager");
            }

            ServiceManagerFacade.getInstance().shutdownServices();
            if (LaunchMode.getUiMode() != 4) {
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
}

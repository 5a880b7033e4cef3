/*
 * Runs the checks that come before an installer build and a few of its build steps, writing every
 * outcome to a shared build log. Each validate method looks at one part of the Installer:
 * maintenance-mode options, the uninstaller component, no-VM download settings, or feature short
 * names. On a problem, each one follows the same failure path: log the error, clear
 * buildSucceeded, set the exit message, detail and code, stop the BuildThread, reset log output
 * and, in GUI mode, report the outcome. initBuildLog must run before the validators and build
 * steps, because they write to buildLog and buildLog2. Rule expressions are only checked to log
 * warnings, by walking the install tree recursively.
 */
package unnamed;
import com.zerog.ia.designer.build.BuildConfiguration;
import com.zerog.ia.designer.build.BuildTarget;
import com.zerog.ia.installer.BuildServices;
import com.zerog.ia.installer.InstallBundle;
import com.zerog.ia.installer.InstallComponent;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.actions.InstallUninstaller;
import com.zerog.ia.installer.rules.operators.RuleEvaluationUtility;
import com.zerog.ia.installer.rules.operators.RuleValidationException;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;
import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;

/**
 * Builds an installer from the project's Installer.
 */
public class BuildInstaller implements BuildServices, BuildProgressSource, BuildStatusProvider, BuildErrorReporter, BuildEventHandler {
    /**
     * Starts true and is only ever cleared; every failure path below sets it to false before
     * passing it to finishBuildOutcome.
     */
    private boolean buildSucceeded = true;
    /**
     * Static, so it keeps the last failure code set by any instance: 800 duplicate feature short
     * names, 801 uninstaller component, 1000 maintenance mode, 1100 missing build log, 1200 no-VM
     * target settings.
     */
    private static int exitCode;
    private static final String buildLabel;
    private static final String fallbackText;
    /**
     * When true, failures and the web-page step also report to the progress UI, through
     * finishBuildOutcome and reportMinorProgressStep.
     */
    private boolean guiMode = false;
    private Installer installer;             // The product file we are building.
    private Vector errors = new Vector();             // A vector of exceptions that have occured while building.
    private BuildDirectory projectDir;
    private BuildDirectory buildDir;
    private BuildDirectory backupProject;
    private BuildDirectory cdCommonDir;
    private Calendar buildStartTime = null;  //Time build started
    /**
     * Obtained from BuildLog.getInstance() in initBuildLog; every validator dereferences it, so
     * initBuildLog must set it first.
     */
    private BuildLog buildLog = null;
    /**
     * Holds one text line per timed build step: the encoded step label followed by the elapsed
     * time. initBuildLog creates it fresh.
     */
    private Vector buildLog2 = null;
    /**
     * Counts the feature short names visited in validateFeatureShortNames and
     * collectFeatureShortNames; it is compared with the size of the name set to detect duplicates.
     */
    private int retryCount;
    /**
     * Feature name of the most recent bundle whose short name had already been seen; it is
     * appended to the duplicate-name error message.
     */
    private String duplicateFeatureName = "";
    private Stack installerStack = new Stack();

    /**
     * Fails the build when maintenance-mode support is on but none of the add, remove, repair or
     * uninstall options is enabled. The result argument passes through unchanged unless the check
     * fails, and then false is returned, so in this method false means failure.
     */
    private boolean validateMaintModeOptions(BuildThread buildThread, boolean result) {
        if (this.installer.getMaintModeConfigs().isMaintModeSupportEnabled()) {
            // ORs the four option flags together; a single enabled option is enough to pass.
            boolean x = false;
            x = x || this.installer.getMaintModeConfigs().isAddFeaturesEnabled();
            x = x || this.installer.getMaintModeConfigs().isRemoveFeaturesEnabled();
            x = x || this.installer.getMaintModeConfigs().isRepairInstallsEnabled();
            x = x || this.installer.getMaintModeConfigs().isUninstProductEnabled();

            if (!x) {
                String error = (String) IAResourceBundle.getValue("Designer.maintmode.build.atleastOneOptionSelected");
                this.buildLog.addOtherError(error, true);
                this.buildSucceeded = false;
                setExitMessage(error);
                exitCode = 1000;
                StringBuffer detail = new StringBuffer();
                detail.append((String) IAResourceBundle.getValue("Designer.maintmode.build.Ensure.atleastOneOptionSelected"));
                setExitDetail((String) detail.toString());

                Object threadTemp = null;
                logBuildMessage((String) IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());
                // The failure sequence is the same in every validator: stop the thread, reset log
                // output while ignoring I/O errors, then report the outcome in GUI mode.
                buildThread.stopBuild();
                try {
                    BuildLog.resetOutput();
                } catch (IOException ioe) {
                }
                // Only the GUI gets an explicit outcome callback; in other modes the exit message,
                // detail and code set above carry the result.
                if (this.guiMode) {
                    finishBuildOutcome(this.buildSucceeded, true);
                }
                result = false;

            }
        }
        return result;
    }

    /**
     * Fetches the build log singleton and starts a new build entry for the product name and
     * project file. On success it also creates buildLog2 and records the start time. It returns
     * result unchanged, or false when no log is available.
     */
    private boolean initBuildLog(BuildThread buildThread, boolean result) {
        // Initialize the build log file.
        try {
            this.buildLog = BuildLog.getInstance();

            // fail the build if no build log is available
            if (this.buildLog == null) {
                String error = (String) IAResourceBundle.getValue("Designer.build.buildlog.not.available");
                logBuildMessage(error);
                exitCode = 1100;
                setExitMessage(error);
                markBuildFailure(true);
                this.buildSucceeded = false;

                StringBuffer detail = new StringBuffer();
                detail.append((String) IAResourceBundle.getValue("Designer.build.buildlog.not.available.providePermissions"));
                setExitDetail((String) detail.toString());
                Object threadTemp = null;
                buildThread.stopBuild();
                // Unlike in the validators, the GUI callback is also skipped when the designer
                // runs in console mode.
                if (this.guiMode && !ZGUtil.isDesignerConsoleMode()) {

                    finishBuildOutcome(this.buildSucceeded, true);
                }
                result = false;
                return result;
            }

            this.buildLog.startBuild(this.installer.getInstallerInfoData().getProductName(), getProjectFilePath());
            this.buildLog2 = new Vector();
            // Start time of the whole build, set only after startBuild has returned normally.
            this.buildStartTime = GregorianCalendar.getInstance();
        } catch (IOException e) {
            System.err.println("Failure Initing Build Log");
        }
        return result;
    }


    /*Validates the rules expressions of the whole install tree (including sub folders)*/
    private void validateInstallTree() {
        // Checks the installer's own rules first, then each section of the install tree. Invalid
        // rules only log warnings and never stop the build. Each call passes a localized section
        // label that appears in the warning text.
        String piecesType = "";
        if (!this.rulesAreValid(this.installer)) {
            logBuildMessage((String) IAResourceBundle.getValue("Designer.Customizer.warning") + "!" + (String) IAResourceBundle.getValue("Designer.rules.new.build.warninglbl") + "Project > Rules");
        }
        piecesType = (String) IAResourceBundle.getValue("Designer.Customizer.TInstallTree.installSets");
        this.checkRulesRecursively(this.installer.getInstallSets(), piecesType);
        piecesType = (String) IAResourceBundle.getValue("Designer.Customizer.TInstallTree.features");
        this.checkRulesRecursively(this.installer.getInstallBundles(), piecesType);
        piecesType = (String) IAResourceBundle.getValue("Designer.Customizer.TInstallTree.components");
        this.checkRulesRecursively(this.installer.getInstallComponentsUnfiltered(), piecesType);
        piecesType = (String) IAResourceBundle.getValue("Designer.Customizer.THost");
        // Hosts and action lists are held as vectors, so their elements() are passed; the other
        // sections are already passed as enumerations.
        this.checkRulesRecursively(this.installer.getInstallHosts().elements(), piecesType);
        piecesType = (String) IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.preinstall");
        this.checkRulesRecursively(this.installer.getPreInstallActions().elements(), piecesType);
        // Visual children and install children are both checked under the same files label.
        piecesType = (String) IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.files");
        this.checkRulesRecursively(this.installer.getVisualChildren(), piecesType);
        piecesType = (String) IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.files");
        this.checkRulesRecursively(this.installer.getInstallChildren(), piecesType);
        piecesType = (String) IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.postInstall");
        this.checkRulesRecursively(this.installer.getPostInstallActions().elements(), piecesType);
        piecesType = (String) IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.preuninstall");
        this.checkRulesRecursively(this.installer.getPreUninstallActions().elements(), piecesType);
        piecesType = (String) IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.uninstall");
        this.checkRulesRecursively(this.installer.getUninstallCategories().elements(), piecesType);
        piecesType = (String) IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.postuninstall");
        this.checkRulesRecursively(this.installer.getPostUninstallActions().elements(), piecesType);
    }


    /**
     * Fails the build with code 801 when the single uninstaller found in the tree sits under a
     * component whose short name and component names match none of the accepted
     * uninstall-component names, the localized one included. It runs only while result is false
     * and returns true on failure, so in this method true means the build was stopped.
     */
    @SuppressWarnings("unchecked")
    private boolean validateUninstallerComponent(BuildThread buildThread, boolean result) {
        Enumeration enumUninstallComp = this.installer.getChildrenOfType(InstallUninstaller.class);
        // The enumeration is drained into a Vector so its size can be tested and its element read
        // more than once.
        if (enumUninstallComp != null && enumUninstallComp.hasMoreElements() && !result) {
            //ensure the only 1 component of uninstaller type exists
            Vector uninstallComp = new Vector();
            while (enumUninstallComp.hasMoreElements()) {
                uninstallComp.add(enumUninstallComp.nextElement());
            }
            // Only the case of exactly one uninstaller is checked, and only its first install
            // parent. Zero or several uninstallers, or a parent that is not an InstallComponent,
            // pass without error.
            if (uninstallComp.size() == 1 && ((InstallPiece) uninstallComp.get(0)).getInstallParentsVector() != null
                    && ((InstallPiece) uninstallComp.get(0)).getInstallParentsVector().size() > 0) {
                InstallPiece ip = (InstallPiece) ((InstallPiece) uninstallComp.get(0)).getInstallParentsVector().get(0);
                if (ip instanceof InstallComponent) {
                    InstallComponent uninstallCompToBePresent = (InstallComponent) ip;
                    // All three name tests must fail for the build to fail; matching any accepted
                    // name passes. The short name is compared ignoring case, the component names
                    // exactly.
                    if (!uninstallCompToBePresent.getShortName().equalsIgnoreCase("Uninstall_ZG-IA")
                            && !uninstallCompToBePresent.getComponentName().equals("InstallAnywhere Uninstall Component")
                            /*also accept the localized name of the uninstall component*/
                            && !uninstallCompToBePresent.getComponentName().equals(IAResourceBundle.getValue("Designer.Util.DesignerUtil.installAnywhereUninstallComponent"))) {
                        //fail the build
                        String error = (String) IAResourceBundle.getValue("Designer.Build.BuildInstaller.uninstallerComponent.incorrect");
                        this.buildLog.addOtherError(error, true);
                        this.buildSucceeded = false;
                        setExitMessage(error);
                        exitCode = 801;

                        StringBuffer detail = new StringBuffer();
                        detail.append((String) IAResourceBundle.getValue("Designer.Build.BuildInstaller.uninstallerComponent.incorrect.help"));
                        setExitDetail((String) detail.toString());
                        Object threadTemp = null;

                        logBuildMessage((String) IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());
                        buildThread.stopBuild();
                        try {
                            BuildLog.resetOutput();
                        } catch (IOException ioe) {
                        }
                        if (this.guiMode) {
                            finishBuildOutcome(this.buildSucceeded, true);
                        }
                        result = true;

                    }
                }
            }
        }
        return result;
    }


    /*Validates the VM download settings of the build targets built without a VM*/
    @SuppressWarnings("unchecked")
    private boolean validateBuildTargets(BuildThread buildThread, boolean result) {
        Enumeration configs = this.installer.getBuildConfigurations().elements();
        while (configs.hasMoreElements()) {
            BuildConfiguration config = (BuildConfiguration) configs.nextElement();
            Enumeration buildTargets = config.getBuildTargets().elements();
            while (buildTargets.hasMoreElements()) {
                BuildTarget buildTarget = (BuildTarget) buildTargets.nextElement();
                // Read once per target. Option 11 is checked against the SearchForVmIfNotFound URL
                // and the search_notFound hash getters; option 12 is checked against the
                // DirectDownload URL and the dontSearch hash getters.
                short vmOption = buildTarget.getWithoutVmSearchOption();
                // The null-or-blank test comes first, so the trim() calls in the later branches
                // never see null; the else-if chain reports at most one URL problem per option.
                if (buildTarget.isBuildNoVM() && (vmOption == 11)) {
                    //download from URL option selected however download URL is empty
                    if (buildTarget.getWithoutVmSearchForVmIfNotFoundDownloadUrl() == null
                            || buildTarget.getWithoutVmSearchForVmIfNotFoundDownloadUrl().trim().equals("")) {
                        String error = (String) IAResourceBundle.getValue("Designer.Customizer.TBuild.validation.downloadURLEmpty");
                        this.buildLog.addOtherError(error, true);
                        this.buildSucceeded = false;
                        setExitMessage(error);
                        exitCode = 1200;
                        StringBuffer detail = new StringBuffer();
                        detail.append((String) IAResourceBundle.getValue("Designer.Customizer.TBuild.validation.ensuredownloadURLNotEmpty"));
                        setExitDetail((String) detail.toString());
                        Object threadTemp = null;

                        logBuildMessage((String) IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());
                        buildThread.stopBuild();
                        try {
                            BuildLog.resetOutput();
                        } catch (IOException ioe) {
                        }
                        if (this.guiMode) {
                            finishBuildOutcome(this.buildSucceeded, true);
                        }
                        result = true;
                    }
                    //URL must not point to the vendor's site
                    else if (buildTarget.getWithoutVmSearchForVmIfNotFoundDownloadUrl().trim().toLowerCase().indexOf("vendor.example") >= 0) {
                        // The URL is trimmed and lower-cased before the search, so the host text
                        // matches in any letter case and anywhere in the URL.
                        String error = (String) IAResourceBundle.getValue("Designer.Customizer.TBuild.validation.flexeraUrlPresent");
                        this.buildLog.addOtherError(error, true);
                        this.buildSucceeded = false;
                        setExitMessage(error);
                        exitCode = 1200;
                        StringBuffer detail = new StringBuffer();
                        detail.append((String) IAResourceBundle.getValue("Designer.Customizer.TBuild.validation.ensureNonFlexeraUrl"));
                        setExitDetail((String) detail.toString());
                        Object threadTemp = null;

                        logBuildMessage((String) IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());
                        buildThread.stopBuild();
                        try {
                            BuildLog.resetOutput();
                        } catch (IOException ioe) {
                        }
                        if (this.guiMode) {
                            finishBuildOutcome(this.buildSucceeded, true);
                        }
                        result = true;
                    } else if (buildTarget.getWithoutVmSearchForVmIfNotFoundDownloadUrl().trim().startsWith("https")
                            || buildTarget.getWithoutVmSearchForVmIfNotFoundDownloadUrl().trim().startsWith("sftp")) {
                        String error = (String) IAResourceBundle.getValue("Designer.Customizer.TBuild.validation.httpsNotSupported");
                        this.buildLog.addOtherError(error, true);
                        this.buildSucceeded = false;
                        setExitMessage(error);
                        exitCode = 1200;
                        StringBuffer detail = new StringBuffer();
                        detail.append((String) IAResourceBundle.getValue("Designer.Customizer.TBuild.validation.ensuresimpleHTTPorFTP"));
                        setExitDetail((String) detail.toString());
                        Object threadTemp = null;

                        logBuildMessage((String) IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());
                        buildThread.stopBuild();
                        try {
                            BuildLog.resetOutput();
                        } catch (IOException ioe) {
                        }
                        if (this.guiMode) {
                            finishBuildOutcome(this.buildSucceeded, true);
                        }
                        result = true;
                    }
                }
                // The same three URL checks as above, applied to the direct download URL of option
                // 12.
                if (buildTarget.isBuildNoVM() && (vmOption == 12)) {

                    //download from URL option selected however download URL is empty
                    if (buildTarget.getWithoutVmDirectDownloadUrl() == null
                            || buildTarget.getWithoutVmDirectDownloadUrl().trim().equals("")) {
                        String error = (String) IAResourceBundle.getValue("Designer.Customizer.TBuild.validation.downloadURLEmpty");
                        this.buildLog.addOtherError(error, true);
                        this.buildSucceeded = false;
                        setExitMessage(error);
                        exitCode = 1200;
                        StringBuffer detail = new StringBuffer();
                        detail.append((String) IAResourceBundle.getValue("Designer.Customizer.TBuild.validation.ensuredownloadURLNotEmpty"));
                        setExitDetail((String) detail.toString());
                        Object threadTemp = null;

                        logBuildMessage((String) IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());
                        buildThread.stopBuild();
                        try {
                            BuildLog.resetOutput();
                        } catch (IOException ioe) {
                        }
                        if (this.guiMode) {
                            finishBuildOutcome(this.buildSucceeded, true);
                        }
                        result = true;
                    }
                    //URL must not point to the vendor's site
                    else if (buildTarget.getWithoutVmDirectDownloadUrl().trim().toLowerCase().indexOf("vendor.example") >= 0) {
                        String error = (String) IAResourceBundle.getValue("Designer.Customizer.TBuild.validation.flexeraUrlPresent");
                        this.buildLog.addOtherError(error, true);
                        this.buildSucceeded = false;
                        setExitMessage(error);
                        exitCode = 1200;
                        StringBuffer detail = new StringBuffer();
                        detail.append((String) IAResourceBundle.getValue("Designer.Customizer.TBuild.validation.ensureNonFlexeraUrl"));
                        setExitDetail((String) detail.toString());
                        Object threadTemp = null;

                        logBuildMessage((String) IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());
                        buildThread.stopBuild();
                        try {
                            BuildLog.resetOutput();
                        } catch (IOException ioe) {
                        }
                        if (this.guiMode) {
                            finishBuildOutcome(this.buildSucceeded, true);
                        }
                        result = true;

                    } else if (buildTarget.getWithoutVmDirectDownloadUrl().trim().startsWith("https")
                            || buildTarget.getWithoutVmDirectDownloadUrl().trim().startsWith("sftp")) {
                        String error = (String) IAResourceBundle.getValue("Designer.Customizer.TBuild.validation.httpsNotSupported");
                        this.buildLog.addOtherError(error, true);
                        this.buildSucceeded = false;
                        setExitMessage(error);
                        exitCode = 1200;
                        StringBuffer detail = new StringBuffer();
                        detail.append((String) IAResourceBundle.getValue("Designer.Customizer.TBuild.validation.ensuresimpleHTTPorFTP"));
                        setExitDetail((String) detail.toString());
                        Object threadTemp = null;

                        logBuildMessage((String) IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());
                        buildThread.stopBuild();
                        try {
                            BuildLog.resetOutput();
                        } catch (IOException ioe) {
                        }
                        if (this.guiMode) {
                            finishBuildOutcome(this.buildSucceeded, true);
                        }
                        result = true;

                    }

                }

                // MD5 checksum check enabled, but the checksum hash is empty
                if (buildTarget.isBuildNoVM() && (vmOption == 11)) {
                    // Runs even when a URL check above already failed this target, so one target
                    // can add a second error and repeat the stop sequence.
                    if (buildTarget.getMd5CheckApplicable_search_notFound_download() && (buildTarget.getMd5CheckHash_search_notFound_download() == null
                            || "".equals(buildTarget.getMd5CheckHash_search_notFound_download()))) {
                        String error = (String) IAResourceBundle.getValue("Designer.Customizer.TBuild.validation.md5ChecksumHashEmpty");
                        this.buildLog.addOtherError(error, true);
                        this.buildSucceeded = false;
                        setExitMessage(error);
                        exitCode = 1200;
                        StringBuffer detail = new StringBuffer();
                        detail.append((String) IAResourceBundle.getValue("Designer.Customizer.TBuild.validation.ensureMd5ChecksumHashNotEmpty"));
                        setExitDetail((String) detail.toString());
                        Object threadTemp = null;

                        logBuildMessage((String) IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());
                        buildThread.stopBuild();
                        try {
                            BuildLog.resetOutput();
                        } catch (IOException ioe) {
                        }
                        if (this.guiMode) {
                            finishBuildOutcome(this.buildSucceeded, true);
                        }
                        result = true;
                    }

                }
                // MD5 checksum check enabled, but the checksum hash is empty
                if (buildTarget.isBuildNoVM() && (vmOption == 12)) {

                    // The same hash check for option 12, using the direct-download MD5 settings.
                    if (buildTarget.getMd5CheckApplicable_dontSearch_download() && (buildTarget.getMd5CheckHash_dontSearch_download() == null
                            || "".equals(buildTarget.getMd5CheckHash_dontSearch_download()))) {
                        String error = (String) IAResourceBundle.getValue("Designer.Customizer.TBuild.validation.md5ChecksumHashEmpty");
                        this.buildLog.addOtherError(error, true);
                        this.buildSucceeded = false;
                        setExitMessage(error);
                        exitCode = 1200;
                        StringBuffer detail = new StringBuffer();
                        detail.append((String) IAResourceBundle.getValue("Designer.Customizer.TBuild.validation.ensureMd5ChecksumHashNotEmpty"));
                        setExitDetail((String) detail.toString());
                        Object threadTemp = null;

                        logBuildMessage((String) IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());
                        buildThread.stopBuild();
                        try {
                            BuildLog.resetOutput();
                        } catch (IOException ioe) {
                        }
                        if (this.guiMode) {
                            finishBuildOutcome(this.buildSucceeded, true);
                        }
                        result = true;
                    }

                }
            }
        }
        return result;
    }


    /**
     * Fails the build with code 800 when two feature short names coincide after lower-casing and
     * trimming. Each name visited is added to a set and counted in retryCount; the set ignores
     * repeats, so a size smaller than the count means a duplicate. For short names "Core", "docs"
     * and " core ", the count reaches 3 but the set holds {core, docs}, so the check fails.
     */
    @SuppressWarnings("unchecked")
    private boolean validateFeatureShortNames(BuildThread buildThread, boolean result) {
        Enumeration enumInstallBundleChildren = null;
        InstallBundle installbundle = null;
        Set featurePieceNames = new HashSet();
        // Reset here because collectFeatureShortNames adds to the same counter during this pass.
        this.retryCount = 0;

        //Verify that feature short names are unique, if not cancel the build
        enumInstallBundleChildren = this.installer.getInstallBundles();
        // The loop also ends once a failure has set result to true, so at most one duplicate error
        // is reported per call.
        while (enumInstallBundleChildren.hasMoreElements() && !result) {
            installbundle = (InstallBundle) enumInstallBundleChildren.nextElement();
            // A bundle without visual children contributes only its own name and one count.
            if (installbundle.getAllVisualChildren() == null || installbundle.getAllVisualChildren().size() == 0) {
                // Repeats are still added and counted; the set simply does not grow, and that gap
                // is what the size check detects.
                if (featurePieceNames.contains(installbundle.getShortName().toLowerCase().trim())) {
                    this.duplicateFeatureName = installbundle.getFeatureName();
                }
                featurePieceNames.add((installbundle.getShortName().toLowerCase().trim()));
                this.retryCount++;
            } else {
                this.retryCount++;
                // Nested bundles among the children are walked by collectFeatureShortNames, which
                // adds and counts their names and those of their descendants.
                Vector featurePieces = installbundle.getAllVisualChildren();
                if (featurePieces != null) {
                    Iterator features = featurePieces.iterator();
                    while (features.hasNext()) {
                        if (featurePieceNames.contains(installbundle.getShortName().toLowerCase().trim())) {
                            this.duplicateFeatureName = installbundle.getFeatureName();
                        }
                        featurePieceNames.add((installbundle.getShortName().toLowerCase().trim()));
                        Object f = features.next();
                        if (f instanceof InstallBundle) {
                            InstallBundle childIB = (InstallBundle) f;
                            featurePieceNames = this.collectFeatureShortNames(childIB, featurePieceNames);
                        }
                    }
                }
            }
            // Checked after every top-level bundle, so the error fires as soon as the running
            // totals diverge.
            if (featurePieceNames.size() != this.retryCount) {
                String error = ((String) IAResourceBundle.getValue("Designer.Build.BuildInstaller.duplicateFeatureShortName")) + " " + this.duplicateFeatureName;
                this.buildLog.addOtherError(error, true);
                this.buildSucceeded = false;
                setExitMessage(error);
                exitCode = 800;

                StringBuffer detail = new StringBuffer();
                detail.append((String) IAResourceBundle.getValue("Designer.Build.BuildInstaller.ensureUniqueShortNames"));
                setExitDetail((String) detail.toString());
                Object threadTemp = null;

                logBuildMessage((String) IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());
                buildThread.stopBuild();
                try {
                    BuildLog.resetOutput();
                } catch (IOException ioe) {
                }
                if (this.guiMode) {
                    finishBuildOutcome(this.buildSucceeded, true);
                }
                result = true;

            }
        }

        return result;
    }

    /** Checks that the rules expression of the given piece is valid.
     * @param i the piece to check
     * @return true if the piece's rules are valid
     */
    private boolean rulesAreValid(InstallPiece i) {
        // Validity depends only on whether validateRulesExpression throws RuleValidationException;
        // any other exception propagates to the caller.
        boolean rulesAreValid = true;
        try {
            RuleEvaluationUtility.validateRulesExpression(i, true);
        } catch (RuleValidationException e) {
            rulesAreValid = false;
        }

        return rulesAreValid;
    }


    /**
     * Walks the pieces depth-first, checking children before the piece itself, and logs a warning
     * with the section label for each piece whose rules are invalid. It descends into visual
     * children when present, otherwise into install children, and treats a null enumeration as
     * empty. The return value covers only the pieces at this level, because the results of the
     * recursive calls are not used.
     */
    private boolean checkRulesRecursively(Enumeration components, String piecesType) {
        boolean rulesAreValid = true;
        if (components != null) {
            while (components.hasMoreElements()) {
                InstallPiece i = (InstallPiece) components.nextElement();
                if (i.getVisualChildren() != null) {
                    this.checkRulesRecursively(i.getVisualChildren(), piecesType);
                } else if (i.getInstallChildren() != null) {
                    this.checkRulesRecursively(i.getInstallChildren(), piecesType);
                }
                if (!this.rulesAreValid(i)) {
                    logBuildMessage((String) IAResourceBundle.getValue("Designer.Customizer.warning") + "! " + (String) IAResourceBundle.getValue("Designer.rules.new.build.warninglbl") + " " + piecesType);
                    rulesAreValid = false;
                }
            }
        }
        return rulesAreValid;
    }

    /**
     * Sets every configuration's output location to the empty string, changing the passed
     * installer's configurations in place.
     */
    private void clearBuildOutputLocations(Installer installer) {
        Enumeration buildOutputEnumerator = installer.getBuildConfigurations().elements();
        while (buildOutputEnumerator.hasMoreElements()) {
            BuildConfiguration config = ((BuildConfiguration) buildOutputEnumerator.nextElement());
            config.setBuildOutputLocation("");
        }
    }

    /**
     * Clears the output locations of all configurations not in the given vector. Membership uses
     * Vector.contains, so it depends on BuildConfiguration equality, not on the name comparison in
     * containsConfigurationNamed.
     */
    private void clearOutputLocationsExcept(Installer installer, Vector configurations) {
        Enumeration buildOutputEnumerator = installer.getBuildConfigurations().elements();
        while (buildOutputEnumerator.hasMoreElements()) {
            BuildConfiguration config = ((BuildConfiguration) buildOutputEnumerator.nextElement());
            if (!configurations.contains(config)) {
                config.setBuildOutputLocation("");
            }
        }
    }

    /**
     * Matches by name rather than by identity, so a distinct object with the same name counts as
     * present; stops at the first match. Throws NullPointerException if config's name is null.
     */
    private boolean containsConfigurationNamed(Vector configurations, BuildConfiguration config) {
        boolean containsConfig = false;
        Enumeration buildOutputEnumerator = configurations.elements();
        while (buildOutputEnumerator.hasMoreElements()) {
            BuildConfiguration configCheck = ((BuildConfiguration) buildOutputEnumerator.nextElement());
            if (config.getName().equals(configCheck.getName())) {
                containsConfig = true;
                break;
            }
        }
        return containsConfig;
    }


    /**
     * Recursively delete a directory including both empty directories and non-empty
     * directories.
     *
     * @param path the directory to delete
     * @return true if and only if the file or directory is successfully deleted; false otherwise.
     */
    public static boolean deleteDirectory(File path) {
        // Children are deleted first because File.delete() fails on a non-empty directory. Their
        // results are ignored, so a child that cannot be removed shows up only as a false return
        // for the parent. A path that does not exist goes straight to delete(), which then returns
        // false.
        if (path.exists()) {
            // listFiles() returns null for a plain file or on an I/O error; in that case only the
            // path itself is deleted.
            File[] files = path.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        deleteDirectory(files[i]);
                    } else {
                        files[i].delete();
                    }
                }
            }
        }
        return (path.delete());
    }

    /**
     * Adds childIB's normalized short name to the shared set, counts it in retryCount, and records
     * its feature name if the name was already present. It then recurses into nested bundles among
     * its visual children. It returns the same set it was given, so callers may reassign or ignore
     * the result.
     */
    private Set collectFeatureShortNames(InstallBundle childIB, Set featurePieceNames) {
        if (featurePieceNames.contains(childIB.getShortName().toLowerCase().trim())) {
            this.duplicateFeatureName = childIB.getFeatureName();
        }
        featurePieceNames.add((childIB.getShortName().toLowerCase().trim()));
        this.retryCount++;
        if (childIB.getVisualChildren() != null) {
            Enumeration childIBChildren = childIB.getVisualChildren();
            while (childIBChildren.hasMoreElements()) {
                Object f = childIBChildren.nextElement();
                if (f instanceof InstallBundle) {
                    InstallBundle childchildIB = (InstallBundle) f;
                    featurePieceNames = this.collectFeatureShortNames(childchildIB, featurePieceNames);
                }
            }
        }
        return featurePieceNames;
    }


    /**
     * Delegates straight to createWebPageImpl.
     */
    private void createWebPage() {

        this.createWebPageImpl();

    }

    private void createWebPageImpl() {
        // The progress step is shown only in GUI mode, but the message goes to the build log in
        // every mode.
        if (this.guiMode) //report progress
        {
            this.reportMinorProgressStep((String) IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildingWebPageForInstaller") + "...", false);
        }
        logBuildMessage((String) IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildingWebPageForInstaller") + "...");
        try {
            // Start time for the elapsed-time entry appended to buildLog2 once the HTML has been
            // generated; buildLog2 must already exist from initBuildLog.
            Calendar time = GregorianCalendar.getInstance();
            this.generateWebInstallerHtml();
            // The localized label is padded to 16 characters before the colon and the elapsed time
            // are appended.
            String s = TextPadding.pad((String) IAResourceBundle.getValue("Designer.Build.BuildInstaller.webApplet"), 16);
            this.buildLog2.addElement(BuildInstaller.encodeName(s + ":") + ZGUtil.getTimeSpanString(time));
        } catch (IOException e) {
            // An I/O failure is wrapped, stored in errors and logged, but it is not rethrown and
            // does not clear buildSucceeded, so the build goes on without the web page. The log
            // call passes false where the validators pass true.
            Exception exception = new IOException("An I/O exception has occured: " + e.toString());
            exception.fillInStackTrace();
            this.errors.addElement(exception);
            e.printStackTrace();
            this.buildLog.addOtherError((String) IAResourceBundle.getValue("Designer.Build.BuildInstaller.createWebAppletFailure") + ": " + e.getLocalizedMessage(), false);
        }
    }

    /**
     * Runs the build actions and records their elapsed time in buildLog2. An IOException is logged
     * with the current exit message and rethrown, so the caller decides how the build ends.
     */
    private void copyPlatformFiles() throws IOException {
        try {
            Calendar time = GregorianCalendar.getInstance();
            this.runActions();
            this.buildLog2.addElement(BuildInstaller.encodeName((String) IAResourceBundle.getValue("Designer.Build.BuildInstaller.copyingPlatformSpecificFiles") + ":") + ZGUtil.getTimeSpanString(time));
        } catch (IOException e) {
            this.buildLog.addOtherError((String) IAResourceBundle.getValue("Designer.Build.BuildInstaller.copyPlatformSpecificFileError") + ": " + getCurrentExitMessage(), true);
            throw e;
        }
    }

}

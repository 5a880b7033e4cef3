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
import java.io.Closeable;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;
import com.zerog.ia.designer.build.BuildSettings;
import com.zerog.ia.designer.gui.DialogBuildStatus;
import com.zerog.ia.designer.util.DesignerUtil;
import com.zerog.ia.installer.Delete;
import com.zerog.ia.installer.SoftwareIdentificationTag;
import com.zerog.ia.installer.actions.CopyFile;
import com.zerog.ia.installer.util.Preferences;
import com.zerog.ia.licensing.EditionHelper;
import com.zerog.resources.BuildInfo;
import com.zerog.util.zip.ZipCreator;
import java.awt.Frame;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import com.zerog.ia.designer.gui.DesignerColorPalette;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import com.zerog.common.java.io.InputStreamUtil;
import com.zerog.ia.designer.build.ApplianceBuildConfiguration;
import com.zerog.ia.installer.actions.CopyDirectory;
import com.zerog.ia.installer.actions.Subinstaller;
import com.zerog.ia.installer.util.IAStatement;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.ia.script.NameManager;
import gjc.v6.Main;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import org.apache.regexp.RE;
import com.flexera.ia.credstore.CredentialStore;
import com.flexera.ia.credstore.IACredentialStoreIdentity;
import com.flexera.ia.credstore.InstallAnywhereCredentialStore;
import com.flexera.ia.vapp.baselinevm.BaselineVM;
import com.flexera.ia.vapp.chooseavm.ChoosenVMInfo;
import com.flexera.ia.vapp.chooseavm.VMTemplateTypeOption;
import com.flexera.ia.vapp.datastructures.TargetHypervisorType;
import com.flexera.ia.vapp.datastructures.VirtualAppliance;
import com.flexera.ia.vapp.datastructures.VirtualMachine;
import com.flexera.ia.vapp.datastructures.VirtualMachineCollection;
import com.flexera.ia.vapp.datastructures.VirtualSystemEntityStartupInfo;
import com.flexera.ia.vapp.datastructures.hardware.VirtualHardwareProfile;
import com.flexera.ia.vapp.datastructures.interfaces.VirtualHardwareEntity;
import com.flexera.ia.vapp.datastructures.interfaces.VirtualMachineEntity;
import com.flexera.ia.vapp.datastructures.interfaces.VirtualSystemEntity;
import com.flexera.ia.vapp.managers.BaselineVMManager;
import com.zerog.ia.designer.util.MergeServices;
import com.zerog.ia.designer.util.ZGDesignTimePathManager;
import com.zerog.ia.installer.actions.MakeExecutable;
import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationTargetException;
import com.zerog.ia.installer.DynamicMergeModule;
import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.HierarchicalScriptObject;
import com.zerog.ia.installer.Project;
import com.zerog.ia.installer.actions.MaintModeAction;
import com.zerog.ia.installer.actions.MaintModeActionBeanInfo;
import com.zerog.ia.installer.actions.SubinstallerBeanInfo;
import com.zerog.ia.installer.installpanels.MaintModePanel;
import com.zerog.ia.script.ScriptObject;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.StringTokenizer;
import java.util.zip.ZipOutputStream;
import com.flexera.ia.credstore.CredentialStoreException;
import com.flexera.ia.credstore.CredentialStoreKeyException;
import com.flexera.ia.vapp.datastructures.AmazonCredentialInformationImpl;
import com.flexera.ia.vapp.datastructures.AmazonVAppCreationHelperHost;
import com.flexera.ia.vapp.datastructures.VMWareCredentialInformationImpl;
import com.flexera.ia.vapp.datastructures.interfaces.CredentialInformation;
import com.zerog.ia.installer.InstallSet;
import com.zerog.ia.installer.actions.InstallConsoleAction;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.hosts.InstallHost;
import com.zerog.ia.installer.util.BuildTimeVariableManager;
import com.zerog.ia.installer.util.ExternalResourceBundle;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds an installer from the project's Installer.
 */
public abstract class BuildInstaller extends InstallerBuilder implements BuildServices, BuildConstants, FileConstants, DesignerConstants, ProjectConstants, InstallerBuildInfo {

    /**
     * Builders are made only by InstallerBuilder.getBuilder, one per Installer.
     */
    BuildInstaller(Installer installer) {
        super(installer);
    }
             // The product file we are building.
             // A vector of exceptions that have occured while building.
    private BuildFile projectDir;
  //Time build started

    /**
     * Fails the build when maintenance-mode support is on but none of the add, remove, repair or
     * uninstall options is enabled. The result argument passes through unchanged unless the check
     * fails, and then false is returned, so in this method false means failure.
     */
    boolean validateMaintModeOptions(BuildThread buildThread, boolean result) {
        if (this.installer.getMaintModeConfigs().isMaintModeSupportEnabled()) {
            // ORs the four option flags together; a single enabled option is enough to pass.
            boolean anyOptionEnabled = false;
            anyOptionEnabled = anyOptionEnabled || this.installer.getMaintModeConfigs().isAddFeaturesEnabled();
            anyOptionEnabled = anyOptionEnabled || this.installer.getMaintModeConfigs().isRemoveFeaturesEnabled();
            anyOptionEnabled = anyOptionEnabled || this.installer.getMaintModeConfigs().isRepairInstallsEnabled();
            anyOptionEnabled = anyOptionEnabled || this.installer.getMaintModeConfigs().isUninstProductEnabled();

            if (!anyOptionEnabled) {
                String error = IAResourceBundle.getValue("Designer.maintmode.build.atleastOneOptionSelected");
                this.buildLog.addOtherError(error, true);
                this.buildSucceeded = false;
                setExitMessage(error);
                exitCode = 1000;
                StringBuffer detail = new StringBuffer();
                detail.append(IAResourceBundle.getValue("Designer.maintmode.build.Ensure.atleastOneOptionSelected"));
                setExitDetail(detail.toString());

                logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());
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
    boolean initBuildLog(BuildThread buildThread, boolean result) {
        // Initialize the build log file.
        try {
            this.buildLog = BuildLog.getInstance();

            // fail the build if no build log is available
            if (this.buildLog == null) {
                String error = IAResourceBundle.getValue("Designer.build.buildlog.not.available");
                logBuildMessage(error);
                exitCode = 1100;
                setExitMessage(error);
                setBuildSucceeded(false);
                this.buildSucceeded = false;

                StringBuffer detail = new StringBuffer();
                detail.append(IAResourceBundle.getValue("Designer.build.buildlog.not.available.providePermissions"));
                setExitDetail(detail.toString());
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
    void validateInstallTree() {
        // Checks the installer's own rules first, then each section of the install tree. Invalid
        // rules only log warnings and never stop the build. Each call passes a localized section
        // label that appears in the warning text.
        String piecesType = "";
        if (!this.rulesAreValid(this.installer)) {
            logBuildMessage(IAResourceBundle.getValue("Designer.Customizer.warning") + "!" + IAResourceBundle.getValue("Designer.rules.new.build.warninglbl") + "Project > Rules");
        }
        piecesType = IAResourceBundle.getValue("Designer.Customizer.TInstallTree.installSets");
        this.checkRulesRecursively(this.installer.getInstallSets(), piecesType);
        piecesType = IAResourceBundle.getValue("Designer.Customizer.TInstallTree.features");
        this.checkRulesRecursively(this.installer.getInstallBundles(), piecesType);
        piecesType = IAResourceBundle.getValue("Designer.Customizer.TInstallTree.components");
        this.checkRulesRecursively(this.installer.getInstallComponentsUnfiltered(), piecesType);
        piecesType = IAResourceBundle.getValue("Designer.Customizer.THost");
        // Hosts and action lists are held as vectors, so their elements() are passed; the other
        // sections are already passed as enumerations.
        this.checkRulesRecursively(this.installer.getInstallHosts().elements(), piecesType);
        piecesType = IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.preinstall");
        this.checkRulesRecursively(this.installer.getPreInstallActions().elements(), piecesType);
        // Visual children and install children are both checked under the same files label.
        piecesType = IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.files");
        this.checkRulesRecursively(this.installer.getVisualChildren(), piecesType);
        piecesType = IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.files");
        this.checkRulesRecursively(this.installer.getInstallChildren(), piecesType);
        piecesType = IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.postInstall");
        this.checkRulesRecursively(this.installer.getPostInstallActions().elements(), piecesType);
        piecesType = IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.preuninstall");
        this.checkRulesRecursively(this.installer.getPreUninstallActions().elements(), piecesType);
        piecesType = IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.uninstall");
        this.checkRulesRecursively(this.installer.getUninstallCategories().elements(), piecesType);
        piecesType = IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.postuninstall");
        this.checkRulesRecursively(this.installer.getPostUninstallActions().elements(), piecesType);
    }


    /**
     * Fails the build with code 801 when the single uninstaller found in the tree sits under a
     * component whose short name and component names match none of the accepted
     * uninstall-component names, the localized one included. It runs only while result is false
     * and returns true on failure, so in this method true means the build was stopped.
     */
    @SuppressWarnings("unchecked")
    boolean validateUninstallerComponent(BuildThread buildThread, boolean result) {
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
                        String error = IAResourceBundle.getValue("Designer.Build.BuildInstaller.uninstallerComponent.incorrect");
                        this.buildLog.addOtherError(error, true);
                        this.buildSucceeded = false;
                        setExitMessage(error);
                        exitCode = 801;

                        StringBuffer detail = new StringBuffer();
                        detail.append(IAResourceBundle.getValue("Designer.Build.BuildInstaller.uninstallerComponent.incorrect.help"));
                        setExitDetail(detail.toString());

                        logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());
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
    boolean validateBuildTargets(BuildThread buildThread, boolean result) {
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
                        String error = IAResourceBundle.getValue("Designer.Customizer.TBuild.validation.downloadURLEmpty");
                        this.buildLog.addOtherError(error, true);
                        this.buildSucceeded = false;
                        setExitMessage(error);
                        exitCode = 1200;
                        StringBuffer detail = new StringBuffer();
                        detail.append(IAResourceBundle.getValue("Designer.Customizer.TBuild.validation.ensuredownloadURLNotEmpty"));
                        setExitDetail(detail.toString());

                        logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());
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
                        String error = IAResourceBundle.getValue("Designer.Customizer.TBuild.validation.flexeraUrlPresent");
                        this.buildLog.addOtherError(error, true);
                        this.buildSucceeded = false;
                        setExitMessage(error);
                        exitCode = 1200;
                        StringBuffer detail = new StringBuffer();
                        detail.append(IAResourceBundle.getValue("Designer.Customizer.TBuild.validation.ensureNonFlexeraUrl"));
                        setExitDetail(detail.toString());

                        logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());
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
                        String error = IAResourceBundle.getValue("Designer.Customizer.TBuild.validation.httpsNotSupported");
                        this.buildLog.addOtherError(error, true);
                        this.buildSucceeded = false;
                        setExitMessage(error);
                        exitCode = 1200;
                        StringBuffer detail = new StringBuffer();
                        detail.append(IAResourceBundle.getValue("Designer.Customizer.TBuild.validation.ensuresimpleHTTPorFTP"));
                        setExitDetail(detail.toString());

                        logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());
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
                        String error = IAResourceBundle.getValue("Designer.Customizer.TBuild.validation.downloadURLEmpty");
                        this.buildLog.addOtherError(error, true);
                        this.buildSucceeded = false;
                        setExitMessage(error);
                        exitCode = 1200;
                        StringBuffer detail = new StringBuffer();
                        detail.append(IAResourceBundle.getValue("Designer.Customizer.TBuild.validation.ensuredownloadURLNotEmpty"));
                        setExitDetail(detail.toString());

                        logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());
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
                        String error = IAResourceBundle.getValue("Designer.Customizer.TBuild.validation.flexeraUrlPresent");
                        this.buildLog.addOtherError(error, true);
                        this.buildSucceeded = false;
                        setExitMessage(error);
                        exitCode = 1200;
                        StringBuffer detail = new StringBuffer();
                        detail.append(IAResourceBundle.getValue("Designer.Customizer.TBuild.validation.ensureNonFlexeraUrl"));
                        setExitDetail(detail.toString());

                        logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());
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
                        String error = IAResourceBundle.getValue("Designer.Customizer.TBuild.validation.httpsNotSupported");
                        this.buildLog.addOtherError(error, true);
                        this.buildSucceeded = false;
                        setExitMessage(error);
                        exitCode = 1200;
                        StringBuffer detail = new StringBuffer();
                        detail.append(IAResourceBundle.getValue("Designer.Customizer.TBuild.validation.ensuresimpleHTTPorFTP"));
                        setExitDetail(detail.toString());

                        logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());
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
                        String error = IAResourceBundle.getValue("Designer.Customizer.TBuild.validation.md5ChecksumHashEmpty");
                        this.buildLog.addOtherError(error, true);
                        this.buildSucceeded = false;
                        setExitMessage(error);
                        exitCode = 1200;
                        StringBuffer detail = new StringBuffer();
                        detail.append(IAResourceBundle.getValue("Designer.Customizer.TBuild.validation.ensureMd5ChecksumHashNotEmpty"));
                        setExitDetail(detail.toString());

                        logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());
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
                        String error = IAResourceBundle.getValue("Designer.Customizer.TBuild.validation.md5ChecksumHashEmpty");
                        this.buildLog.addOtherError(error, true);
                        this.buildSucceeded = false;
                        setExitMessage(error);
                        exitCode = 1200;
                        StringBuffer detail = new StringBuffer();
                        detail.append(IAResourceBundle.getValue("Designer.Customizer.TBuild.validation.ensureMd5ChecksumHashNotEmpty"));
                        setExitDetail(detail.toString());

                        logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());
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
     * trimming. Each name visited is added to a set and counted in featureShortNameCount; the set ignores
     * repeats, so a size smaller than the count means a duplicate. For short names "Core", "docs"
     * and " core ", the count reaches 3 but the set holds {core, docs}, so the check fails.
     */
    @SuppressWarnings("unchecked")
    boolean validateFeatureShortNames(BuildThread buildThread, boolean result) {
        Enumeration enumInstallBundleChildren = null;
        InstallBundle feature = null;
        Set featurePieceNames = new HashSet();
        // Reset here because collectFeatureShortNames adds to the same counter during this pass.
        this.featureShortNameCount = 0;

        //Verify that feature short names are unique, if not cancel the build
        enumInstallBundleChildren = this.installer.getInstallBundles();
        // The loop also ends once a failure has set result to true, so at most one duplicate error
        // is reported per call.
        while (enumInstallBundleChildren.hasMoreElements() && !result) {
            feature = (InstallBundle) enumInstallBundleChildren.nextElement();
            // A bundle without visual children contributes only its own name and one count.
            if (feature.getAllVisualChildren() == null || feature.getAllVisualChildren().size() == 0) {
                // Repeats are still added and counted; the set simply does not grow, and that gap
                // is what the size check detects.
                if (featurePieceNames.contains(feature.getShortName().toLowerCase().trim())) {
                    this.duplicateFeatureName = feature.getFeatureName();
                }
                featurePieceNames.add((feature.getShortName().toLowerCase().trim()));
                this.featureShortNameCount++;
            } else {
                this.featureShortNameCount++;
                // Nested bundles among the children are walked by collectFeatureShortNames, which
                // adds and counts their names and those of their descendants.
                Vector featurePieces = feature.getAllVisualChildren();
                if (featurePieces != null) {
                    if (featurePieceNames.contains(feature.getShortName().toLowerCase().trim())) {
                        this.duplicateFeatureName = feature.getFeatureName();
                    }
                    featurePieceNames.add((feature.getShortName().toLowerCase().trim()));
                    Iterator features = featurePieces.iterator();
                    while (features.hasNext()) {
                        Object piece = features.next();
                        if (piece instanceof InstallBundle) {
                            InstallBundle childIB = (InstallBundle) piece;
                            featurePieceNames = this.collectFeatureShortNames(childIB, featurePieceNames);
                        }
                    }
                }
            }
            // Checked after every top-level bundle, so the error fires as soon as the running
            // totals diverge.
            if (featurePieceNames.size() != this.featureShortNameCount) {
                String error = IAResourceBundle.getValue("Designer.Build.BuildInstaller.duplicateFeatureShortName") + " " + this.duplicateFeatureName;
                this.buildLog.addOtherError(error, true);
                this.buildSucceeded = false;
                setExitMessage(error);
                exitCode = 800;

                StringBuffer detail = new StringBuffer();
                detail.append(IAResourceBundle.getValue("Designer.Build.BuildInstaller.ensureUniqueShortNames"));
                setExitDetail(detail.toString());

                logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());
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
                    logBuildMessage(IAResourceBundle.getValue("Designer.Customizer.warning") + "! " + IAResourceBundle.getValue("Designer.rules.new.build.warninglbl") + " " + piecesType);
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
    void clearBuildOutputLocations(Installer installer) {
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
    void clearOutputLocationsExcept(Installer installer, Vector configurations) {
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
    boolean containsConfigurationNamed(Vector configurations, BuildConfiguration config) {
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
     * Adds childIB's normalized short name to the shared set, counts it in featureShortNameCount, and records
     * its feature name if the name was already present. It then recurses into nested bundles among
     * its visual children. It returns the same set it was given, so callers may reassign or ignore
     * the result.
     */
    private Set collectFeatureShortNames(InstallBundle childIB, Set featurePieceNames) {
        if (featurePieceNames.contains(childIB.getShortName().toLowerCase().trim())) {
            this.duplicateFeatureName = childIB.getFeatureName();
        }
        featurePieceNames.add((childIB.getShortName().toLowerCase().trim()));
        this.featureShortNameCount++;
        if (childIB.getVisualChildren() != null) {
            Enumeration childIBChildren = childIB.getVisualChildren();
            while (childIBChildren.hasMoreElements()) {
                Object child = childIBChildren.nextElement();
                if (child instanceof InstallBundle) {
                    InstallBundle childchildIB = (InstallBundle) child;
                    featurePieceNames = this.collectFeatureShortNames(childchildIB, featurePieceNames);
                }
            }
        }
        return featurePieceNames;
    }


    /**
     * Delegates straight to createWebPageImpl.
     */
    void createWebPage() {

        this.createWebPageImpl();

    }

    private void createWebPageImpl() {
        // The progress step is shown only in GUI mode, but the message goes to the build log in
        // every mode.
        if (this.guiMode) //report progress
        {
            this.reportMinorProgressStep(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildingWebPageForInstaller") + "...", false);
        }
        logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildingWebPageForInstaller") + "...");
        try {
            // Start time for the elapsed-time entry appended to buildLog2 once the HTML has been
            // generated; buildLog2 must already exist from initBuildLog.
            Calendar time = GregorianCalendar.getInstance();
            this.generateWebInstallerHtml();
            // The localized label is padded to 16 characters before the colon and the elapsed time
            // are appended.
            String label = TextPadding.pad(IAResourceBundle.getValue("Designer.Build.BuildInstaller.webApplet"), 16);
            this.buildLog2.addElement(BuildInstaller.encodeName(label + ":") + ZGUtil.getTimeSpanString(time));
        } catch (IOException e) {
            // An I/O failure is wrapped, stored in errors and logged, but it is not rethrown and
            // does not clear buildSucceeded, so the build goes on without the web page. The log
            // call passes false where the validators pass true.
            Exception exception = new IOException("An I/O exception has occured: " + e.toString());
            exception.fillInStackTrace();
            this.errors.addElement(exception);
            e.printStackTrace();
            this.buildLog.addOtherError(IAResourceBundle.getValue("Designer.Build.BuildInstaller.createWebAppletFailure") + ": " + e.getLocalizedMessage(), false);
        }
    }

    /**
     * Runs the build actions and records their elapsed time in buildLog2. An IOException is logged
     * with the current exit message and rethrown, so the caller decides how the build ends.
     */
    void copyPlatformFiles() throws IOException {
        try {
            Calendar time = GregorianCalendar.getInstance();
            this.runActions();
            this.buildLog2.addElement(BuildInstaller.encodeName(IAResourceBundle.getValue("Designer.Build.BuildInstaller.copyingPlatformSpecificFiles") + ":") + ZGUtil.getTimeSpanString(time));
        } catch (IOException e) {
            this.buildLog.addOtherError(IAResourceBundle.getValue("Designer.Build.BuildInstaller.copyPlatformSpecificFileError") + ": " + getCurrentExitMessage(), true);
            throw e;
        }
    }


    /*
     * Drives the main stages of an installer build. It copies common files and the IA class archive
     * into the output directory, writes edition info into that archive, and assembles the common
     * resource zips. It also merges zips into an installer archive, generates the web-installer HTML
     * and reports the final outcome. Every stage asks canContinueBuild, which watches the build thread
     * for a stop or a user cancel. Failures follow one pattern: a wrapped exception goes into errors,
     * buildSucceeded turns false, the static exit message, exitCode and exit detail are set, and
     * outside console mode the build thread is told to stop. Timing lines collect in buildLog2, and
     * finishBuildOutcome runs last to report errors, notify the listener, set the installer's built
     * and dirty flags and remove the temp directory.
     */
    
    private static boolean staticBuildFlag = false;
    public static final String buildErrorDetail = buildFailureTitle;
    private BuildFile webCommonDir;
    private BuildFile buildTempDir;
    private BuildFile backupFile;
    private BuildFile customFile;
    private Object instanceLock = new Object();

    void copyCommonFiles(BuildConfiguration buildConfiguration) throws IOException {
        if (this.guiMode) {
            // GUI mode adds a visible progress step; the log line below is written in every mode.
            this.reportMinorProgressStep(IAResourceBundle.getValue("Designer.Build.BuildInstaller.copyingCommonFiles") + "...", true);
        }
        this.logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.copyingCommonFiles") + "...");
        try {
            // Start time for the span that ZGUtil.getTimeSpanString formats into the buildLog2
            // line.
            Calendar calendar = GregorianCalendar.getInstance();
            // Applet files are only needed for a web installer; the common files are copied for
            // every distribution.
            if (buildConfiguration.getBuildDistribution().isWantWebInstaller()) {
                this.copyAppletFiles();
            }
            this.copyCommonFiles(this.outputDir);
            this.buildLog2.addElement(BuildInstaller.encodeName(IAResourceBundle.getValue("Designer.Build.BuildInstaller.copyingCommonFiles") + ":") + ZGUtil.getTimeSpanString(calendar));
        }
        catch (IOException e) {
            // The IOException is reported through buildLog instead of being rethrown, and the
            // timing line is skipped.
            this.buildLog.addOtherError(IAResourceBundle.getValue("Designer.Build.BuildInstaller.fileCopyFailure") + ": " + BuildInstaller.getCurrentExitMessage(), true);
        }
    }

    void copyIAClasses() throws IOException {
        try {
            // Optimisation by action runs only when the setting asks for it and the installer has
            // no install-time subinstallers; otherwise the stock archive is copied.
            if (this.buildSettings.getWantOptimizationByAction() && !DesignerUtil.installerHasInstallTimeSubinstallers(this.installer)) {
                Calendar calendar = GregorianCalendar.getInstance();
                this.optimizeByAction();
                this.buildLog2.addElement(BuildInstaller.encodeName(IAResourceBundle.getValue("Designer.Build.BuildInstaller.optimizeByPlatform") + ":") + ZGUtil.getTimeSpanString(calendar));
                // Both branches finish by writing edition info into the same
                // outputDir/IAClasses.zip.
                this.packageIAClasses(new BuildFile(this.outputDir.getPath() + fileSeparator + "IAClasses.zip"));
            } else {
                this.copyIAClassesZip();
                this.packageIAClasses(new BuildFile(this.outputDir.getPath() + fileSeparator + "IAClasses.zip"));
            }
        }
        catch (IOException e) {
            // The message depends only on the optimisation setting, not on which branch ran: with
            // optimisation wanted but subinstallers present, a copy failure still gets the
            // optimisation message.
            if (this.buildSettings.getWantOptimizationByAction()) {
                this.buildLog.addOtherError(IAResourceBundle.getValue("Designer.Build.BuildInstaller.createOptimizedIAClassesFailure") + ": " + BuildInstaller.getCurrentExitMessage(), true);
            } else {
                this.buildLog.addOtherError(IAResourceBundle.getValue("Designer.Build.BuildInstaller.copyIAClassesFailure") + ": " + BuildInstaller.getCurrentExitMessage(), true);
            }
        }
    }

    /**
     * Writes into target every entry of archive, then file under the name entryName; an entry of
     * archive with that name is replaced. Failures go to the build log.
     */
    static void appendToZip(File file, String entryName, File archive, File target) {
        byte[] buffer = new byte[8192];
        try (ZipFile source = new ZipFile(archive);
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(target))) {
            Enumeration entries = source.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                if (entry.getName().equals(entryName)) {
                    continue;
                }
                out.putNextEntry(new ZipEntry(entry.getName()));
                try (InputStream in = source.getInputStream(entry)) {
                    for (int n; (n = in.read(buffer)) > 0;) {
                        out.write(buffer, 0, n);
                    }
                }
                out.closeEntry();
            }
            out.putNextEntry(new ZipEntry(entryName));
            try (InputStream in = new FileInputStream(file)) {
                for (int n; (n = in.read(buffer)) > 0;) {
                    out.write(buffer, 0, n);
                }
            }
            out.closeEntry();
        } catch (IOException e) {
            target.delete();
            BuildLog.getInstance().addOtherError(e.toString(), true);
        }
    }

    // Adds the edition info to the archive through a temporary copy, then copies it back.
    private void packageIAClasses(BuildFile zipFile) {
        System.gc();
        // nextInt can be negative, so the value lies between -999 and 999; with -42 the temp files
        // are "-42lic.info" and "IAClasses-42.zip".
        int randomValue = new Random().nextInt() % 1000;
        File licenseFile = new File(System.getProperty("java.io.tmpdir") + File.separator + randomValue + "lic.info");
        EditionHelper.writeEditionInfoToFile(licenseFile);
        BuildFile iAClassesZip = new BuildFile(System.getProperty("java.io.tmpdir") + File.separator + "IAClasses" + randomValue + ".zip");
        // The output archive is left as it is while the temp archive receives its entries plus the
        // edition info under the name iAlIC.info.
        BuildInstaller.appendToZip(licenseFile, "iAlIC.info", zipFile, new BuildFile(iAClassesZip));
        try {
            // A copy failure only prints a stack trace; the temp files below are still removed.
            if (iAClassesZip.exists()) {
                CopyFile.copyFile(iAClassesZip, zipFile);
            }
        }
        catch (FileCopyException licenseCheckException) {
            licenseCheckException.printStackTrace();
        }
        iAClassesZip.delete();
        // If the immediate delete fails, the JVM is asked to remove the file on exit instead.
        if (iAClassesZip.exists()) {
            iAClassesZip.deleteOnExit();
        }
        licenseFile.delete();
        if (licenseFile.exists()) {
            licenseFile.deleteOnExit();
        }
        System.gc();
    }

    void assembleCommonResources() throws IOException {
        // Common resources are needed if a web or CD-ROM installer is wanted and not skipped by
        // actionProvider, or if a merge module is wanted with no cleanup pending.
        if ((this.buildConfiguration.getBuildDistribution().isWantWebInstaller() && !this.actionProvider.isWebInstallerSkipped() || this.buildConfiguration.getBuildDistribution().isWantCdRomInstaller() && !this.actionProvider.isCdRomInstallerSkipped() || this.buildConfiguration.getBuildDistribution().isWantMergeModule() && !this.hasPendingCleanup)) {
            if (this.guiMode) {
                this.reportMinorProgressStep(IAResourceBundle.getValue("Designer.Build.BuildInstaller.assemblingCommonResources") + "...", true);
            }
            this.logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.assemblingCommonResources") + "...");
            // A fresh vector collects whatever the addBuildInfoEntry calls below leave in it.
            this.commonZipMessages = new Vector();
            Calendar calendar = GregorianCalendar.getInstance();
            if (this.buildConfiguration.getBuildDistribution().isWantCdRomInstaller() && !this.actionProvider.isCdRomInstallerSkipped()) {
                // The CD-ROM layout gets its own BuildInfo in cdCommonDir, with a false first
                // flag.
                this.addBuildInfoEntry(this.cdCommonDir, 15, null, new BuildInfo(false, false));
            }
            // Web installers and merge modules share webCommonDir and a BuildInfo with a true
            // first flag, so either one alone builds that entry.
            if ((this.buildConfiguration.getBuildDistribution().isWantWebInstaller() && !this.actionProvider.isWebInstallerSkipped()) || (this.buildConfiguration.getBuildDistribution().isWantMergeModule() && !this.hasPendingCleanup)) {
                this.addBuildInfoEntry(this.getWebClassesZip(), 15, null, new BuildInfo(true, false));
            }
            this.buildLog2.addElement("");
            this.buildLog2.addElement(BuildInstaller.encodeName(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildingCommonZip") + ":") + ZGUtil.getTimeSpanString(calendar));
            // Collected messages follow the timing line, and blank lines on both sides set the
            // block apart in buildLog2.
            for (int i = 0; i < this.commonZipMessages.size(); ++i) {
                this.buildLog2.addElement(this.commonZipMessages.elementAt(i));
            }
            this.buildLog2.addElement("");
            // Reset to null so the vector exists only during this assembly.
            this.commonZipMessages = null;
        }
    }

    public BuildFile getBuildTempDirectory() {
        return buildTempDirectory; // the build's temp folder, as createTempDir publishes it
    }

    public BuildFile getLinkingDir() {
        return this.iaClassesDir;
    }

    /**
     * Removes all five working directories; the cancel path in canContinueBuild deletes only the
     * first three of them.
     */
    void deleteTempDirectories() {
        BuildInstaller.deleteRecursively(this.buildDir2);
        BuildInstaller.deleteRecursively(this.cdRomInstallersDir);
        BuildInstaller.deleteRecursively(this.cdRomInstallerDir);
        BuildInstaller.deleteRecursively(this.mergeDir);
        BuildInstaller.deleteRecursively(this.bundledVmDir);
    }

    @Override
    public void copyFiles(BuildFile zipFile, BuildFile destinationFile, boolean containsMediaId) throws IOException {
        this.copyTree(zipFile, destinationFile, containsMediaId, false, false);
    }

    @Override
    public void copyTree(BuildFile zipFile, BuildFile destinationFile, boolean containsMediaId, boolean wantsLinking, boolean wantsResources) throws IOException {
        // Both paths must be non-null; the check runs before any cancellation test, so nulls
        // always throw.
        if (destinationFile == null || zipFile == null) {
            throw new NullPointerException("sources can't be null");
        }
        // The archive is built in stages: merge the source zip, add IAClasses entries, add
        // manifest and property files, then add optional linking files. Each stage is separated by
        // a cancellation check.
        if (!this.canContinueBuild()) {
            return;
        }
        // All later stages write into this one ZipCreator on the destination file.
        ZipCreator zipCreator = new ZipCreator(destinationFile, false);
        ZipFile sourceZip = null;
        try {
            sourceZip = new ZipFile(zipFile);
            zipCreator.mergeInZip(sourceZip);
        }
        catch (ZipException zipException) {
            // A malformed source zip records exit code 503 through handleZipError.
            this.handleZipError(zipException);
        }
        catch (IOException ioException) {
            // Any other I/O failure while merging records exit code 403 with the zip-file detail.
            IOException wrappedException = new IOException("An I/O exception has occured: " + ioException.toString());
            wrappedException.fillInStackTrace();
            this.errors.addElement(wrappedException);
            this.buildSucceeded = false;
            BuildInstaller.setExitMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.gerExeZipFileError"));
            BuildInstaller.exitCode = 403;
            BuildInstaller.setExitDetail(zipFileErrorDetail);
            this.logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + BuildInstaller.getCurrentExitMessage());
            ioException.printStackTrace();
            if (!ZGUtil.isDesignerConsoleMode()) {
                this.buildThread.stopBuild();
            }
        }
        finally {
            // The source ZipFile is closed whether or not the merge succeeded.
            if (sourceZip != null) {
                sourceZip.close();
            }
        }
        if (!this.canContinueBuild()) {
            zipCreator.close();
            return;
        }
        ZipFile classesZip = null;
        try {
            classesZip = new ZipFile(this.iaClassesZip);
            Enumeration entries = classesZip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = (ZipEntry)entries.nextElement();
                // Manifest entries from IAClasses.zip are skipped, so the merged archive keeps
                // only the manifest added later. Locale.ENGLISH makes the upper-case match
                // independent of the default locale.
                if (zipEntry.getName().toUpperCase(Locale.ENGLISH).endsWith("META-INF/MANIFEST.MF")) continue;
                try {
                    // One stream supplies the entry descriptor and is closed; a fresh stream then
                    // supplies the data that is actually written.
                    InputStream inputStream = classesZip.getInputStream(zipEntry);
                    StreamArchiveEntry archiveEntry = new StreamArchiveEntry(zipEntry.getName(), ZipEntry.DEFLATED, -1L, inputStream);
                    inputStream.close();
                    inputStream = classesZip.getInputStream(zipEntry);
                    zipCreator.addInputStream(inputStream, archiveEntry.getEntry());
                    inputStream.close();
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                    this.logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.BuildWarning") + ": " + exception.getMessage());
                    continue;
                }
            }
        }
        catch (IOException ioException) {
            IOException wrappedException = new IOException("An I/O exception has occured: " + ioException.toString());
            wrappedException.fillInStackTrace();
            this.errors.addElement(wrappedException);
            this.buildSucceeded = false;
            BuildInstaller.setExitMessage("Error adding \"IAClasses.zip\" file.");
            BuildInstaller.exitCode = 403;
            BuildInstaller.setExitDetail(buildErrorDetail);
            this.logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + BuildInstaller.getCurrentExitMessage());
            ioException.printStackTrace();
            if (!ZGUtil.isDesignerConsoleMode()) {
                this.buildThread.stopBuild();
            }
        }
        finally {
            if (classesZip != null) {
                classesZip.close();
            }
        }
        if (!this.canContinueBuild()) {
            zipCreator.close();
            return;
        }
        // The manifest and build-time files are stored relative to their parent, and the property
        // files keep their parent directory name.
        try {
            // the two jar manifests copyCommonFiles put in the output folder
            this.addFileToZip(zipCreator, new BuildFile(this.outputDir, "uninstallmanifest.txt"));
            this.addFileToZip(zipCreator, new BuildFile(this.outputDir, "laxmanifest.txt"));
            // Both property files are expected beside the source zip and are stored under that
            // directory's name.
            this.addParentFileToZip(zipCreator, new BuildFile(zipFile.getParentFile(), "InstalledMedias.properties"));
            this.addParentFileToZip(zipCreator, new BuildFile(zipFile.getParentFile(), "MediaFiles.properties"));
            // MediaId.properties and Resource1.zip are read from the first disk directory beside
            // the source zip, named by MediaSpanUtil.diskDirName(1L).
            if (containsMediaId) {
                this.addZipEntry(zipCreator, new BuildFile(zipFile.getParent()), MediaSpanUtil.diskDirName(1L) + File.separator + "MediaId.properties");
            }
            if (wantsResources) {
                this.addZipEntry(zipCreator, new BuildFile(zipFile.getParent()), MediaSpanUtil.diskDirName(1L) + File.separator + "Resource1.zip");
            }
            // Each build step is looked up by name in outputDir, whatever its original directory.
            for (File file : (List<File>)this.buildSteps) {
                BuildFile outputFile = new BuildFile(this.outputDir, file.getName());
                this.addParentFileToZip(zipCreator, outputFile);
            }
        }
        catch (IOException ioException) {
            IOException wrappedException = new IOException("An I/O exception has occured: " + ioException.toString());
            wrappedException.fillInStackTrace();
            this.errors.addElement(wrappedException);
            this.buildSucceeded = false;
            BuildInstaller.setExitMessage("Error storing the JARBuilder manifest files.");
            BuildInstaller.exitCode = 403;
            BuildInstaller.setExitDetail(buildErrorDetail);
            this.logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + BuildInstaller.getCurrentExitMessage());
            ioException.printStackTrace();
            if (!ZGUtil.isDesignerConsoleMode()) {
                this.buildThread.stopBuild();
            }
        }
        // Linking adds the two iawin files (on Windows, as the other native Windows tools),
        // merges every entry of linking.zip and then stores linking.zip itself as an entry.
        if (wantsLinking) {
            if (ZGUtil.WIN32) {
                this.addFileToZip(zipCreator, this.iawinDir.getPath(), "iawin32.dll");
                this.addFileToZip(zipCreator, this.iawinDir.getPath(), "remove.exe");
            }
            BuildFile source = new BuildFile(this.iaClassesDir, "linking.zip");
            ZipFile linkingZip = new ZipFile(source);
            try {
                zipCreator.mergeInZip(linkingZip);
            } finally {
                linkingZip.close();
            }
            this.addFileToZip(zipCreator, new BuildFile(this.iaClassesDir, "linking.zip"));
        }
        // Closing the ZipCreator is the step that completes the archive on disk.
        zipCreator.close();
        // On Mac OS, the fixed type and creator codes are set on the base Unix target's output
        // file rather than on destinationFile.
        if (ZGUtil.MACOS) {
            BuildFile.setFileTypeAndCreator(this.actionProvider.getBaseUnixTarget().getOutputFile(), "ZIP ", "MWZP");
        }
    }

    private void addFileToZip(ZipCreator zipCreator, BuildFile in) throws IOException, ZipException {
        // The entry name is the path after the parent, with the leading separator kept:
        // "/out/a/m.mf" with parent "/out/a" gives "/m.mf".
        String entryName = in.getPath().substring(in.getParent().length());
        this.addZipEntry(zipCreator, new BuildFile(in.getParent()), entryName);
    }

    private void addParentFileToZip(ZipCreator zipCreator, BuildFile zipFile) throws IOException, ZipException {
        // The name keeps one directory level: "/out/d1/x.properties" has grandparent "/out", so
        // the name is "/d1/x.properties".
        String grandparentPath = zipFile.getParentFile().getParent();
        String entryName = zipFile.getPath().substring(grandparentPath.length());
        this.addZipEntry(zipCreator, new BuildFile(grandparentPath), entryName);
    }

    private void addZipEntry(ZipCreator zipCreator, BuildFile in, String namePattern) throws IOException, ZipException {
        // The name doubles as the entry name and as the path resolved under the base directory.
        zipCreator.addFile(new FileArchiveEntry(namePattern, ZipEntry.DEFLATED, -1L, new BuildFile(in, namePattern)));
    }

    private void generateWebInstallerHtml() throws IOException {
        // HTML generation is skipped entirely once the build is stopping.
        if (!this.canContinueBuild()) {
            return;
        }
        try {
            this.selectWebPage();
        }
        catch (IOException ioException) {
            this.logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildError") + ": " + IAResourceBundle.getValue("Designer.Build.BuildInstaller.htmlGenFailed"));
            // Only the first failure of the build sets the exit state; a later HTML failure is
            // only logged.
            if (this.buildSucceeded) {
                IOException wrappedException = new IOException("An I/O exception has occured: " + ioException.toString());
                wrappedException.fillInStackTrace();
                this.errors.addElement(wrappedException);
                this.buildSucceeded = false;
                BuildInstaller.setExitMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.htmlGenForWebInstallerError"));
                BuildInstaller.exitCode = 403;
                StringBuffer detail = new StringBuffer();
                detail.append(defaultBuildKey);
                detail.append(errorSuffix);
                detail.append(IAResourceBundle.getValue("Designer.Build.BuildInstaller.errorShouldNotAffectFuncOfInstaller"));
                BuildInstaller.setExitDetail(detail.toString());
                this.logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + BuildInstaller.getCurrentExitMessage());
                ioException.printStackTrace();
                if (!ZGUtil.isDesignerConsoleMode()) {
                    this.buildThread.stopBuild();
                }
            }
        }
        catch (Exception exception) {
            this.logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.htmlGenFailed"));
            if (this.buildSucceeded) {
                this.errors.addElement(exception);
                this.buildSucceeded = false;
                BuildInstaller.setExitMessage("Error Generating the HTML for the Web Installer.");
                BuildInstaller.exitCode = -1;
                StringBuffer detail = new StringBuffer();
                detail.append(defaultBuildKey);
                detail.append(errorSuffix);
                detail.append("This error should not affect the functionality of the individual installers.");
                BuildInstaller.setExitDetail(detail.toString());
                this.logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + BuildInstaller.getCurrentExitMessage());
                if (!ZGUtil.isDesignerConsoleMode()) {
                    this.buildThread.stopBuild();
                }
            }
            exception.printStackTrace();
        }
    }

    void saveAndBuild() throws IOException {
        try {
            if (!this.canContinueBuild()) {
                return;
            }
            // Auto-advance is cleared before saving, which changes the result of canContinueBuild
            // and the branch finishBuildOutcome takes.
            this.autoAdvance = false;
            if (this.saveBeforeBuild) {
                // A full save-and-build runs only when the output is writable; otherwise only
                // external properties are processed. The pause preference defaults to false.
                if (this.isOutputWritable()) {
                    this.buildProject(buildTarget, this.guiMode, Preferences.getPreferences().getBooleanProperty("designer.build.gui.pause-after-save", false), true, true);
                } else {
                    this.processExternalProperties(true);
                }
            }
        }
        catch (IOException ioException) {
            IOException wrappedException = new IOException("An I/O exception has occured: " + ioException.toString());
            wrappedException.fillInStackTrace();
            this.errors.addElement(wrappedException);
            ioException.printStackTrace();
            throw wrappedException;
        }
        if (!this.canContinueBuild()) {
            return;
        }
    }

    private BuildFile buildDirectory;

    public static void compileProject(Object parent, File iapFile, boolean showMessages) throws IOException {
        boolean promptUser = showMessages && (parent != null);
        try {
            Class.forName("gjc.v6.Main");
        } catch (Throwable t) {
            System.err.println("Compiler is not present, aborting build.");
            if (showMessages && !ZGUtil.isDesignerConsoleMode()) {
                new MessageDialog((Frame) parent, IAResourceBundle.getValue("Designer.Build.BuildInstaller.iaBuilder"), IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure"), IAResourceBundle.getValue("Designer.Build.BuildInstaller.compilerNotFoundFailure")).setVisible(true);
            } else {
                System.err.println("The build failed because gjc was not present.");
            }
            try {
                ((BuildThread) Thread.currentThread()).stopBuild();
            } catch (ClassCastException cce) {
            }
            t.printStackTrace();
        }
        String iapFileName = BuildFile.getFileName(iapFile);
        BuildFile javaFile = null;
        if (!iapFileName.endsWith(".java")) {
            javaFile = new BuildFile(iapFile.getParent() + fileSeparator + NameManager.munge(iapFileName.substring(0, iapFileName.length() - 4)) + ".java");
        } else {
            javaFile = new BuildFile(iapFile);
        }
        String[] sourceFiles = new String[]{javaFile.getPath()};
        try {
            Main.main(sourceFiles);
        } catch (Throwable th) {
            System.err.println("COMPILER ERROR: Exception during project compilation: " + th.getMessage());
            th.printStackTrace();
            if (promptUser && !ZGUtil.isDesignerConsoleMode()) {
                IAStatement statement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.installScriptErrorStatement"));
                statement.setVariable("#BACKUP_PROJECT_ENDING#", "Backup.iap");
                new MessageDialog((Frame) parent, IAResourceBundle.getValue("Designer.Build.BuildInstaller.iaBuilder"), IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure"), statement.toString()).setVisible(true);
            } else {
                System.err.println("The build (or save) failed due to errors in the script.\nPlease report this to InstallAnywhere Technical Support");
            }
            try {
                ((BuildThread) Thread.currentThread()).stopBuild();
            } catch (ClassCastException cce) {
            }
        }
        javaFile.delete();
    }

    static boolean isIamZipProject(File newProjectFile) {
        return newProjectFile.getPath().toLowerCase().endsWith(".iam.zip");
    }

    private static boolean isIatProject(File newProjectFile) {
        return newProjectFile.getPath().toLowerCase().endsWith(".iat");
    }

    public static byte[] readProjectBytes(File newProjectFile) throws Exception {
        byte[] returnBytes = null;
        if (isIapProject(newProjectFile)) {
            FileInputStream in = new FileInputStream(newProjectFile);
            returnBytes = InputStreamUtil.getAllBytesFromStream(in);
            in.close();
            in = null;
        } else {
            throw new Exception();
        }
        return returnBytes;
    }

    private static boolean isValidProjectFile(File newProjectFile) {
        boolean result = isIapProject(newProjectFile) || isIapXmlProject(newProjectFile) || isIamZipProject(newProjectFile) || isIatProject(newProjectFile);
        if (result == false) {
            System.err.println("BuildInstaller: requested file is not an InstallAnywhere project file: ");
            System.err.println("    - " + newProjectFile);
        }
        return result;
    }

    public static File prepareBuildCopy(File newProjectFile) throws IOException, BuildException {
        if (ZGUtil.isDesignerConsoleMode()) {
            if (!isIamZipProject(newProjectFile) && !ZGUtil.isRunningProjAutoAPI()) {
                consoleProjectFile = newProjectFile;
                File destinationFolder = getBuildDirectory();
                if (destinationFolder == null || (destinationFolder.exists() == false)) {
                    destinationFolder = newProjectFile.getParentFile();
                }
                String ending = getProjectExtension(newProjectFile);
                File target = new File(destinationFolder, newProjectFile.getName().substring(0, newProjectFile.getName().lastIndexOf(ending)) + "Build" + ending);
                CopyFile.copyFile(newProjectFile, target);
                File newLocaleDir = new File(newProjectFile.getParent(), newProjectFile.getName().substring(0, newProjectFile.getName().lastIndexOf(ending)) + "locales");
                File buildLocaleDir = new File(destinationFolder, newProjectFile.getName().substring(0, newProjectFile.getName().lastIndexOf(ending)) + "Buildlocales");
                if (newLocaleDir.exists()) {
                    CopyDirectory.copyDirectory(newLocaleDir, buildLocaleDir);
                }
                File buildFile = new File(destinationFolder, newProjectFile.getName().substring(0, newProjectFile.getName().lastIndexOf(ending)) + "Build" + ending);
                System.err.println("Copying " + buildFile.getPath() + ". Using copy for build.");
                System.err.println("Original project unchanged");
                return buildFile;
            }
        }
        return newProjectFile;
    }

    public static boolean isSecurityFacadeJarName(String jarName) {
        if (jarName.endsWith("_zg_ia_sf.jar")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isSecurityFacadeJar(File file) {
        return isSecurityFacadeJarName(file.getName());
    }

    public static boolean isCustomLocaleName(String localeFileName) {
        if (localeFileName == null || localeFileName.length() < "custom".length()) {
            return false;
        }
        String prefixI18N = "i18nresources/custom_";
        String prefixReadLoc = "locales/custom_";
        return ((localeFileName.startsWith(prefixI18N) && ((localeFileName.length() == prefixI18N.length() + 2) || (localeFileName.length() == prefixI18N.length() + 5)))
                || (localeFileName.startsWith(prefixReadLoc) && ((localeFileName.length() == prefixReadLoc.length() + 2) || (localeFileName.length() == prefixReadLoc.length() + 5))));
    }

    public static String getSecurityFacadeJarPrefix(File file) {
        if (isSecurityFacadeJar(file)) {
            return file.getName().substring(0, file.getName().indexOf("_zg_ia_sf.jar"));
        } else {
            return null;
        }
    }

    public static String getMergeModuleId(File mergeModulePropertiesFile) {
        String mergeModuleID = null;
        Properties mergeModuleProperties = Subinstaller.readMergeModuleMetaProperties(mergeModulePropertiesFile);
        if (mergeModuleProperties != null) {
            mergeModuleID = mergeModuleProperties.getProperty("ID");
        }
        return mergeModuleID;
    }

    private static boolean isOptimizedMergeModule(File mergeModulePropertiesFile) {
        Properties mergeModuleProperties = Subinstaller.readMergeModuleMetaProperties(mergeModulePropertiesFile);
        if (mergeModuleProperties != null) {
            String isOptimized = mergeModuleProperties.getProperty("Optimized");
            if (isOptimized != null && isOptimized.equals("true")) {
                return true;
            }
        }
        return false;
    }

    public static void extractAllCompiledClasses(File ccmZipFile) throws Exception {
        extractCcmEntries(ccmZipFile, null, null, null);
    }

    public static void extractCcmEntries(File ccmZipFile, String pathPrefix, RE rePattern, String replacementString) throws Exception {
        ZipFile zipFile = new ZipFile(ccmZipFile);
        try {
            Enumeration entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String entryName = ((ZipEntry) entries.nextElement()).getName();
                if (entryName.endsWith(".ccm")) {
                    ZGPathManager pathManager = ZGPathManager.getInstance();
                    String filePath = pathManager.getSubstitutedFilePath(entryName.substring(0, entryName.lastIndexOf(".ccm")));
                    if (filePath.indexOf("$IA_PROJECT_DIR$") > -1) {
                        filePath = pathManager.getSubstitutedFilePath(filePath);
                    }
                    if (rePattern != null && rePattern.match(filePath)) {
                        filePath = pathPrefix + File.separator + rePattern.subst(filePath, replacementString);
                    }
                    File newDeployableFile = new File(filePath);
                    File newDeployableFileDirectory = newDeployableFile.getParentFile();
                    newDeployableFileDirectory.mkdirs();
                    InputStream in = null;
                    FileOutputStream out = null;
                    try {
                        in = ZGUtil.getInputStreamFromZipEntry(zipFile, entryName);
                        out = new FileOutputStream(newDeployableFile);
                        new CompiledClassWriter(out, ccmZipFile, new InputStream[]{in}).write();
                    } catch (IOException ioe) {
                        throw ioe;
                    } finally {
                        try {
                            if (out != null) {
                                out.flush();
                                out.close();
                            }
                            if (in != null) {
                                in.close();
                            }
                        } catch (IOException ioe) {
                        }
                    }
                }
            }
        } finally {
            zipFile.close();
        }
    }

    private static void loadAndRunProject(File projectZipFile) throws Exception {
        extractAllCompiledClasses(projectZipFile);
        ProjectArchiveHandler ccmExtractor = ProjectArchiveHandlers.DEFAULT.forFile(projectZipFile);
        ccmExtractor.setDestinationDirectory(getBuildDirectory());
        ccmExtractor.extract();
    }

    private static boolean hasReadLocEntry(File zipFile) {
        boolean readLocEntryExists = false;
        try {
            ZipFile zf = new ZipFile(zipFile);
            ZipEntry readLocZipEntry = zf.getEntry("readLoc");
            zf.close();
            if (readLocZipEntry != null) {
                readLocEntryExists = true;
            }
        } catch (Exception e) {
        }
        return readLocEntryExists;
    }

    public static Installer openInstaller(File newProjectFile) {
        return openInstallerWithParent(null, newProjectFile, false);
    }

    public static Installer openInstallerWithParent(Object parent, File newProjectFile, boolean showMessages) throws IllegalArgumentException {
        return openInstallerWithOptions(parent, newProjectFile, showMessages, false);
    }

    public static Installer openInstallerWithOptions(Object parent, File newProjectFile, boolean showMessages, boolean dontCheckLocale) throws IllegalArgumentException {
        return loadInstaller(parent, newProjectFile, showMessages, dontCheckLocale, false);
    }


    /*
     * Turns a project file on disk into a loaded Installer. It handles three source forms: an XML
     * project, a zipped merge-module project, and a legacy script. A legacy script is either compiled
     * class bytes or Java source that is compiled first, and it is then defined through a script class
     * loader and started by reflection. Several things are shared across calls and must stay
     * consistent: the static ProjectXmlLoader.loadStatus and listener list, and the path manager's
     * current project file, which is set early and reset on nearly every failure path. Once an
     * Installer exists, it goes through resource checks, version checks, backup, migration,
     * launcher-id repair and appliance repair before it is returned. Every failure yields null, with
     * the message routed through showErrorDialog and the interactive flag.
     */
    
    
  private static boolean globalFlag = false;
  private static boolean globalOptionSet = false;
  private Installer secondaryInstaller;
  private BuildFile scriptFile;

  /**
   * Loads an installer project (XML, merge module or legacy script), converting older formats where needed.
   */
  public static Installer loadInstaller(Object owner, File file, boolean interactive, boolean showProgress, boolean checkReadOnly) throws IllegalArgumentException {
    Installer installer = null;
    // Derives the backup name that is quoted in error messages. A name already ending in
    // "Backup.iap" is kept; otherwise the text before the first dot gets "Backup.iap" appended, so
    // "Setup.iap_xml" becomes "SetupBackup.iap" and "My.Setup.iap" becomes "MyBackup.iap".
    String backupName = file.getName().endsWith("Backup.iap") ? file.getName() : file.getName().substring(0, file.getName().indexOf(".")) + "Backup.iap";
    ResourceManager resourceManager = null;
    // The checker is created when the preference is on (it defaults to true) or in console mode;
    // when it stays null, the resource verification near the end is skipped, and only the
    // merge-module branch may create it later.
    if (Preferences.getPreferences().getBooleanProperty("designer.resource.manager.checkonload", true) || ZGUtil.isDesignerConsoleMode()) {
      resourceManager = new ResourceManager(owner);
    }
    try {
      // Non-interactive loads accept only ".iap_xml" files (case-insensitive) or merge-module
      // zips; any other file returns null after the console notice, with no dialog.
      if (!interactive && !file.getName().toLowerCase().endsWith(".iap_xml") && !isIamZipProject(file)) {
        System.err.println("BuildInstaller: Legacy Project Files must be converted to the newer");
        System.err.println("                XML-based Project File format before attempting a");
        System.err.println("                command-line build.  BuildInstaller exiting...");
        return null;
      } else {
        // converted becomes 1 once this call has converted a legacy project, which suppresses the
        // later conversion prompts for the same load.
        int converted = 0;
        boolean usedTempFile = false;
        BuildFile tempScriptFile = null;
        // From here on, interactive is true only when there is an owner, the caller asked for it,
        // and the designer is not in console mode. Every listener and dialog decision below
        // depends on this flag.
        if (owner == null || !interactive || ZGUtil.isDesignerConsoleMode()) {
          interactive = false;
        }
        // Checks run in order: validity, old merge-module version (always checked), then the
        // read-only and optimized checks (only when checkReadOnly is set); the first one that
        // fails ends the load.
        if (!isValidProjectFile(file)) {
          return null;
        } else if (isIamZipProject(file) && Subinstaller.isOldMM(file)) {
          showErrorDialog(owner, IAResourceBundle.getValue("Designer.Build.BuildInstaller.mergeModuleOldVersion"), interactive);
          return null;
        } else if (isIamZipProject(file) && hasReadLocEntry(file) && checkReadOnly) {
          showErrorDialog(owner, IAResourceBundle.getValue("Designer.Build.BuildInstaller.mergeModuleReadOnly"), interactive);
          return null;
        } else if (isIamZipProject(file) && isOptimizedMergeModule(file) && checkReadOnly) {
          showErrorDialog(owner, IAResourceBundle.getValue("Designer.Build.BuildInstaller.mergeModuleBuiltOptimized"), interactive);
          return null;
        } else {
          // For merge modules, the resource check is told to skip uninstall actions.
          if (isIamZipProject(file) && resourceManager != null) {
            resourceManager.setSkipUninstallActions(true);
          }

          System.err.println("BuildInstaller: Asked to load " + file.getPath());

          File resolvedFile;
          try {
            // All later loading reads the file returned here, not the argument; an IOException
            // prints its trace and returns null before any project file is registered.
            resolvedFile = prepareBuildCopy(file);
          } catch (IOException e) {
            e.printStackTrace();
            return null;
          }
          // The file is registered unless it is a merge module and a project file is already set,
          // so opening a merge module keeps the project that is already registered.
          if (!isIamZipProject(resolvedFile) || !ZGDesignTimePathManager.isProjectFileSet()) {
            if (ZGUtil.isDesignerConsoleMode() && consoleProjectFile != null) {
              ZGPathManager.getInstance().setProjectFile(consoleProjectFile);
            } else {
              ZGPathManager.getInstance().setProjectFile(resolvedFile);
            }
          }

          // loadedClass stays null for XML and merge-module projects, so the reflective script
          // handling at the loadedClass check further down runs only for legacy scripts.
          Class loadedClass = null;
          boolean legacyFormat = false;
          if (isIapXmlProject(resolvedFile)) {
            // Progress and error listeners are attached only for interactive loads, and the
            // finally block removes them so they do not carry over into the next load.
            if (interactive) {
              if (showProgress) {
                ProjectXmlLoader.addListener(new ProjectLoadProgress(owner, "Project"));
              }
              ProjectXmlLoader.addListener(new ProjectLoadErrorHandler(owner));
            }

            try {
              // A load exception is only printed; installer then stays null, and the status and
              // null checks below decide the outcome.
              installer = ProjectXmlLoader.loadProject(resolvedFile);
            } catch (Exception e) {
              e.printStackTrace();
            } finally {
              if (interactive) {
                ProjectXmlLoader.removeListeners();
              }
            }

            // loadStatus is a static shared by all loads. A value of -1 aborts with null, and both
            // -1 and 1 are reset to 0 so the next load starts from a clean status.
            if (ProjectXmlLoader.loadStatus == -1) {
              ProjectXmlLoader.loadStatus = 0;
              return null;
            }

            if (ProjectXmlLoader.loadStatus == 1) {
              ProjectXmlLoader.loadStatus = 0;
            }

            if (installer == null) {
              return null;
            }
          } else if (isIamZipProject(resolvedFile)) {
            // Outside console mode, a merge module always gets a resource checker with
            // missing-resource behaviour 3, even when the preference left it null.
            if (!ZGUtil.isDesignerConsoleMode()) {
              if (resourceManager == null) {
                resourceManager = new ResourceManager(owner);
              }
              resourceManager.setMissingBehavior(3);
            }
            // The project XML is read from inside the merge-module archive rather than from a
            // plain file.
            InputStream projectFileInputStream = MergeServices.getProjectFileInputStream(resolvedFile);
            if (interactive) {
              if (showProgress) {
                ProjectXmlLoader.addListener(new ProjectLoadProgress(owner, "MergeModule"));
              }
              ProjectXmlLoader.addListener(new ProjectLoadErrorHandler(owner));
            }

            try {
              installer = ProjectXmlLoader.loadProjectStream(projectFileInputStream);
            } catch (Exception e) {
              e.printStackTrace();
            } finally {
              if (interactive) {
                ProjectXmlLoader.removeListeners();
              }
            }

            if (installer == null) {
              return null;
            }
          } else {
            // legacyFormat is passed to migrateLegacyInstaller near the end, so legacy-only
            // migration steps know which path produced the installer.
            legacyFormat = true;

            byte[] projectBytes;
            try {
              // A read failure is rethrown, so it reaches the outermost catch and produces the
              // generic "unable to load" message.
              projectBytes = readProjectBytes(resolvedFile);
            } catch (Exception e) {
              e.printStackTrace();
              throw e;
            }
            // -889275714 is 0xCAFEBABE, the magic number of a compiled class file
            if ((projectBytes[0] + 256 << 24) + (projectBytes[1] + 256 << 16) + (projectBytes[2] + 256 << 8) + (projectBytes[3] + 256 << 0) != -889275714) {
              // Only the first 2048 bytes (fewer in a shorter file), decoded with the platform
              // default charset, are searched for the class declaration.
              String header = new String(projectBytes, 0, Math.min(2048, projectBytes.length));
              int classNameStart = header.indexOf("public class ") + 13;
              int classNameEnd;
              // indexOf returns -1 when the phrase is missing, so classNameStart is -1 + 13 = 12;
              // any value of 12 or less therefore means no "public class " was found.
              if (classNameStart <= 12) {
                IAStatement statement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.unableToLoadProject"));
                statement.setVariable("#FILENAME#", backupName);
                showErrorDialog(owner, statement.output(), interactive);
                ZGDesignTimePathManager.resetProjectFile();
                return null;
              }

              classNameEnd = classNameStart;

              // The do-while always moves at least one character, then stops at the first
              // non-identifier character; "public class Foo extends" yields "Foo".
              do {
                ++classNameEnd;
              } while (Character.isJavaIdentifierPart(header.charAt(classNameEnd)));

              String className = header.substring(classNameStart, classNameEnd);
              if (className.toLowerCase().equals("installscript.zip")) {
                System.err.println("BuildInstaller: Project source needs to be converted to new format");

                try {
                  // Before converting, the project is copied to "<name>_old.iap" (for example
                  // "Setup.iap" to "Setup_old.iap"), and its "SetupBackup.iap" companion, if
                  // present, is copied to "SetupBackup_old.iap". Copy failures are only logged,
                  // and conversion still goes ahead.
                  CopyFile.copyFile(resolvedFile, new File(resolvedFile.getParent(),
                          resolvedFile.getName().substring(0, resolvedFile.getName().indexOf(".iap")) + "_old.iap"));
                  BuildFile backupCopy = new BuildFile(resolvedFile.getParent(),
                          resolvedFile.getName().substring(0, resolvedFile.getName().indexOf(".iap")) + "Backup.iap");
                  if (backupCopy.exists()) {
                    CopyFile.copyFile(backupCopy, new File(backupCopy.getParent(),
                            backupCopy.getName().substring(0, backupCopy.getName().indexOf(".iap")) + "_old.iap"));
                  }
                } catch (CopyException copyException) {
                  copyException.printStackTrace();
                  System.err.println("Unable to create backups of project to be converted");
                }

                try {
                  // The converted file replaces resolvedFile for every later step; any conversion
                  // exception reports the product version, the error and the backup name, then
                  // aborts.
                  resolvedFile = InstallScriptConverter.convertInstallScript(resolvedFile, null);
                  converted = 1;
                } catch (Exception e) {
                  e.printStackTrace();
                  IAStatement statement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.convertProjectVersion"));
                  statement.setVariable("#VERSIONNUM#", Installer.getVersionNumberString());
                  statement.setVariable("#ERROR#", e.toString());
                  statement.setVariable("#FILENAME#", backupName);
                  showErrorDialog(owner, statement.output(), interactive);
                  ZGDesignTimePathManager.resetProjectFile();
                  return null;
                }

                System.err.println("BuildInstaller: Project has been converted.");
              } else {
                // Compiles the source into a temporary script file. Its bytes are read in the
                // block below and the file is deleted after the class is loaded; null means
                // compilation failed and the load aborts.
                tempScriptFile = (BuildFile) compileJavaSource(owner, resolvedFile, className, projectBytes, interactive);

                try {
                  CopyFile.copyFile(resolvedFile, new File(resolvedFile.getParent(),
                          resolvedFile.getName().substring(0, resolvedFile.getName().indexOf(".iap")) + "_old.iap"));
                } catch (CopyException copyException) {
                  copyException.printStackTrace();
                  System.err.println("Unable to create backups of project to be converted");
                }

                if (tempScriptFile == null) {
                  ZGDesignTimePathManager.resetProjectFile();
                  return null;
                }

                usedTempFile = true;
              }

              try {

                FileInputStream inputStream;
                // projectBytes is reloaded from the compiled temp file, or from resolvedFile after
                // conversion, so it holds class bytes for the class loader.
                if (usedTempFile) {
                  inputStream = new FileInputStream(tempScriptFile);
                } else {
                  inputStream = new FileInputStream(resolvedFile);
                }

                // The stream is closed only after a successful read; any exception resets the
                // project file and returns null.
                projectBytes = InputStreamUtil.getAllBytesFromStream(inputStream);
                if (inputStream != null) {
                  inputStream.close();
                }

              } catch (Exception e) {
                e.printStackTrace();
                ZGDesignTimePathManager.resetProjectFile();
                return null;
              }
            }

            // The script class loader is required for every legacy script; without it, nothing can
            // be defined and the load ends.
            ScriptClassLoader scriptLoader = ScriptClassLoader.getInstance(true);
            if (scriptLoader == null) {
              System.err.println("BuildInstaller: Couldn't get the ScriptClassLoader.");
              ZGDesignTimePathManager.resetProjectFile();
              return null;
            }

            // The class name is read from the class bytes themselves. A case-insensitive name of
            // "installscript" marks the older script format, which is converted only when a backup
            // file exists.
            if (ClassNameReader.readClassName(new ByteArrayInputStream(projectBytes)).toLowerCase().equals("installscript")) {
              // Drops the last four characters, which assumes a four-character extension:
              // "/p/Setup.iap" gives "/p/SetupBackup.iap".
              File backupFile = new File(resolvedFile.getPath().substring(0, resolvedFile.getPath().length() - 4) + "Backup.iap");
              if (backupFile.exists()) {
                System.err.println("BuildInstaller: Project needs to be converted to new format");
                IAStatement statement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.convertProject35"));
                statement.setVariable("#PROJECTNAME#", resolvedFile.getName());
                statement.setVariable("#VERSIONNUM#", Installer.getVersionNumberString());
                statement.setVariable("#BACKUP#", resolvedFile.getName().substring(0, resolvedFile.getName().indexOf(".iap")) + "_old.iap");
                String conversionPrompt = statement.output();
                // The load aborts when it is non-interactive, when the user declines, or when this
                // call already converted the file; confirmConversion is asked only when
                // interactive, because of short-circuit evaluation.
                if (!interactive || !confirmConversion(owner, conversionPrompt) || converted != 0) {
                  String prompt;
                  if (interactive) {
                    IAStatement refusalStatement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.needsConversion"));
                    refusalStatement.setVariable("#VERSIONNUM#", Installer.getVersionNumberString());
                    prompt = refusalStatement.output();
                  } else {
                    IAStatement refusalStatement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.moreConversion1"));
                    refusalStatement.setVariable("#VERSIONNUM#", Installer.getVersionNumberString());
                    refusalStatement.setVariable("#BACKUP#", "Backup.iap");
                    prompt = refusalStatement.output();
                  }

                  System.err.println("BuildInstaller: User declined conversion.");
                  showErrorDialog(owner, prompt, interactive);
                  ZGDesignTimePathManager.resetProjectFile();
                  return null;
                }

                try {
                  CopyFile.copyFile(resolvedFile, new File(resolvedFile.getParent(),
                          resolvedFile.getName().substring(0, resolvedFile.getName().indexOf(".iap")) + "_old.iap"));
                  BuildFile backupCopy = new BuildFile(resolvedFile.getParent(),
                          resolvedFile.getName().substring(0, resolvedFile.getName().indexOf(".iap")) + "Backup.iap");
                  if (backupCopy.exists()) {
                    CopyFile.copyFile(backupCopy, new File(backupCopy.getParent(),
                            backupCopy.getName().substring(0, backupCopy.getName().indexOf(".iap")) + "_old.iap"));
                  }
                } catch (CopyException copyException) {
                  copyException.printStackTrace();
                  System.err.println("Unable to create backups of project to be converted");
                }

                try {
                  // Conversion reads the backup file, not resolvedFile. An owner that is not a
                  // Frame makes the cast throw, and the catch below handles that like a failed
                  // conversion.
                  resolvedFile = InstallScriptConverter.convertInstallScript(backupFile, (Frame) owner);
                  converted = 1;
                } catch (Exception e) {
                  e.printStackTrace();
                  IAStatement failureStatement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.convertProjectVersion"));
                  failureStatement.setVariable("#VERSIONNUM#", Installer.getVersionNumberString());
                  failureStatement.setVariable("#ERROR#", e.toString());
                  failureStatement.setVariable("#FILENAME#", backupName);
                  showErrorDialog(owner, failureStatement.output(), interactive);
                  ZGDesignTimePathManager.resetProjectFile();
                  return null;
                }

                IAStatement successStatement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.successfullyConverted"));
                successStatement.setVariable("#VERSIONNUM#", Installer.getVersionNumberString());
                String successMessage = successStatement.output();
                System.err.println("BuildInstaller: Project has been converted.");
                // The success notice is shown through the same dialog helper that shows errors.
                showErrorDialog(owner, successMessage, interactive);

                try {
                  // The converted file's bytes replace projectBytes so that the converted class is
                  // the one defined below.
                  FileInputStream convertedStream = new FileInputStream(resolvedFile);
                  try {
                    projectBytes = InputStreamUtil.getAllBytesFromStream(convertedStream);
                  } finally {
                    convertedStream.close();
                  }
                } catch (Exception e) {
                  System.err.println("BuildInstaller: Couldn't load converted project!");
                  e.printStackTrace();
                  ZGDesignTimePathManager.resetProjectFile();
                  return null;
                }
              }
            }

            try {
              // A LinkageError while defining the class, such as malformed class bytes, is
              // reported with the "more conversion" message and ends the load.
              loadedClass = scriptLoader.loadScriptClass(projectBytes);
            } catch (LinkageError e) {
              System.err.println(e.getMessage());
              e.printStackTrace();
              IAStatement statement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.moreConversion1"));
              statement.setVariable("#VERSIONNUM#", Installer.getVersionNumberString());
              statement.setVariable("#BACKUP#", "Backup.iap");
              showErrorDialog(owner, statement.output(), interactive);
              ZGDesignTimePathManager.resetProjectFile();
              return null;
            }

            // The temporary script file is deleted with up to five retries, 250 ms apart, calling
            // System.gc() before each try; a final delete follows whose result is ignored. An
            // interrupt simply ends the retries.
            if (usedTempFile) {
              try {
                System.gc();
                int attempt = 0;

                while (attempt < 5 && !tempScriptFile.delete()) {
                  System.err.println("BuildInstaller: Error removing temp Script File. Retrying...");
                  Thread.sleep(250L);
                  System.gc();
                  ++attempt;
                }

                tempScriptFile.delete();
              } catch (InterruptedException e) {
                ;
              }
            }
          }

          if (loadedClass != null) {
            try {
              // Calls the script class's public static no-argument loadScript method, then merges
              // the installer's action vectors. Any Throwable, including a missing method or a
              // null result at mergeActionVectors, goes to the catch below.
              installer = (Installer) loadedClass.getMethod("loadScript").invoke((Object) null);
              installer.mergeActionVectors();
            } catch (Throwable e) {
              // ScriptLoadAbortedException, thrown directly or wrapped in
              // InvocationTargetException, aborts silently with no dialog; any other failure is
              // unwrapped to its cause and reported with a suggestion to load the backup.
              Throwable thrown = e;
              if (thrown instanceof ScriptLoadAbortedException) {
                ZGDesignTimePathManager.resetProjectFile();
                return null;
              }

              if (thrown instanceof InvocationTargetException) {
                Throwable targetException = ((InvocationTargetException) thrown).getTargetException();
                if (targetException instanceof ScriptLoadAbortedException) {
                  ZGDesignTimePathManager.resetProjectFile();
                  return null;
                }

                targetException.printStackTrace();
                thrown = targetException;
              } else {
                thrown.printStackTrace();
              }

              IAStatement statement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.tryLoadingBackup"));
              statement.setVariable("#BACKUPFILE#", backupName);
              statement.setVariable("#ERROR#", thrown.toString());
              showErrorDialog(owner, statement.output(), interactive);
              ZGDesignTimePathManager.resetProjectFile();
              return null;
            }

            // A null installer from loadScript is diagnosed by comparing versions: major first,
            // then the script's minor against the product patch level, then the script's revision
            // against the service pack. The first difference picks the message. A product part
            // larger than the script's gives "bad script version", and a smaller one gives
            // "project more recent". When all three match, a generic bad-version message is used.
            if (installer == null) {
              int currentMajor = FlexeraProductInfo.getMajorVersion();
              int currentMinor = FlexeraProductInfo.getPatchLevel();
              int currentRevision = FlexeraProductInfo.getServicePack();
              String versionString = Installer.getVersionString();
              int scriptMajor;
              int scriptMinor;
              int scriptRevision;

              String scriptVersion;
              // The script class must expose the static fields majorVersion, minorVersion,
              // revisionVersion and scriptVersion; if any is missing, the reflective read throws
              // and the user is pointed to the backup.
              try {
                scriptMajor = loadedClass.getField("majorVersion").getInt((Object) null);
                scriptMinor = loadedClass.getField("minorVersion").getInt((Object) null);
                scriptRevision = loadedClass.getField("revisionVersion").getInt((Object) null);
                scriptVersion = (String) loadedClass.getField("scriptVersion").get((Object) null);
              } catch (Exception e) {
                IAStatement statement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.tryLoadingBackup"));
                statement.setVariable("#BACKUPFILE#", backupName);
                statement.setVariable("#ERROR#", e.toString());
                showErrorDialog(owner, statement.output(), interactive);
                ZGDesignTimePathManager.resetProjectFile();
                return null;
              }

              if (currentMajor > scriptMajor) {
                IAStatement statement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.badScriptVersion"));
                statement.setVariable("#BACKUPFILE#", backupName);
                statement.setVariable("#SCRIPTVERSION#", scriptVersion);
                statement.setVariable("#IAVERSION#", versionString);
                showErrorDialog(owner, statement.output(), interactive);
                ZGDesignTimePathManager.resetProjectFile();
                return null;
              }

              if (currentMajor < scriptMajor) {
                IAStatement statement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.thisProjectMoreRecent"));
                statement.setVariable("#SCRIPTVERSION#", scriptVersion);
                statement.setVariable("#OURVERSION#", versionString);
                showErrorDialog(owner, statement.output(), interactive);
                ZGDesignTimePathManager.resetProjectFile();
                return null;
              }

              if (currentMinor > scriptMinor) {
                IAStatement statement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.badScriptVersion"));
                statement.setVariable("#BACKUPFILE#", backupName);
                statement.setVariable("#SCRIPTVERSION#", scriptVersion);
                statement.setVariable("#IAVERSION#", versionString);
                showErrorDialog(owner, statement.output(), interactive);
                ZGDesignTimePathManager.resetProjectFile();
                return null;
              }

              if (currentMinor < scriptMinor) {
                IAStatement statement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.thisProjectMoreRecent"));
                statement.setVariable("#SCRIPTVERSION#", scriptVersion);
                statement.setVariable("#OURVERSION#", versionString);
                showErrorDialog(owner, statement.output(), interactive);
                ZGDesignTimePathManager.resetProjectFile();
                return null;
              }

              if (currentRevision > scriptRevision) {
                IAStatement statement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.badScriptVersion"));
                statement.setVariable("#BACKUPFILE#", backupName);
                statement.setVariable("#SCRIPTVERSION#", scriptVersion);
                statement.setVariable("#IAVERSION#", versionString);
                showErrorDialog(owner, statement.output(), interactive);
                ZGDesignTimePathManager.resetProjectFile();
                return null;
              }

              if (currentRevision < scriptRevision) {
                IAStatement statement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.thisProjectMoreRecent"));
                statement.setVariable("#SCRIPTVERSION#", scriptVersion);
                statement.setVariable("#OURVERSION#", versionString);
                showErrorDialog(owner, statement.output(), interactive);
                ZGDesignTimePathManager.resetProjectFile();
                return null;
              }

              IAStatement statement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.scriptBadVersion"));
              statement.setVariable("#BACKUPFILE#", backupName);
              showErrorDialog(owner, statement.output(), interactive);
              ZGDesignTimePathManager.resetProjectFile();
              return null;
            }

            String name = resolvedFile.getName();
            String baseName = DesignerUtil.formatProjectFilename(name);
            String extension = getProjectExtension(resolvedFile);
            // A script class that implements no interfaces, and was not converted earlier in this
            // call, needs conversion. The prompt mentions the new ".iap_xml" name only when
            // isIapProject is true for the file.
            if (loadedClass.getInterfaces().length == 0 && converted == 0) {
              System.err.println("BuildInstaller: Project needs to be converted to new format");
              IAStatement statement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.needsConervsionBackedup"));
              statement.setVariable("#PROJNAME#", name);
              statement.setVariable("#VERSIONNUM#", Installer.getVersionNumberString());
              statement.setVariable("#BASENAME#", baseName);
              statement.setVariable("#EXT#", extension);
              IAStatement convertedStatement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.newlyConvertedProject"));
              convertedStatement.setVariable("#PROJNAME#", baseName + ".iap_xml");
              statement.setVariable("#CONVERTED#", isIapProject(resolvedFile) ? convertedStatement.output() : "");
              String conversionPrompt = statement.output();
              // Non-interactive loads always abort here, and so do interactive ones where the user
              // declines.
              if (!interactive || !confirmConversion(owner, conversionPrompt)) {
                String message;
                if (interactive) {
                  IAStatement refusalStatement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.needsConversion"));
                  refusalStatement.setVariable("#VERSIONNUM#", Installer.getVersionNumberString());
                  message = refusalStatement.output();
                  System.err.println("BuildInstaller: User declined conversion.");
                } else {
                  IAStatement refusalStatement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.moreConversion1"));
                  refusalStatement.setVariable("#VERSIONNUM#", Installer.getVersionNumberString());
                  refusalStatement.setVariable("#BACKUP#", "Backup.iap");
                  message = refusalStatement.output();
                }

                showErrorDialog(owner, message, interactive);
                ZGDesignTimePathManager.resetProjectFile();
                return null;
              }

              IAStatement successStatement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.successfullyConverted"));
              successStatement.setVariable("#VERSIONNUM#", Installer.getVersionNumberString());
              String message = successStatement.output();
              System.err.println("BuildInstaller: Project has been converted.");

              try {
                // If conversion throws an IOException, the success message is replaced by an error
                // message built from the current exit message, the exception and the backup name,
                // and loading still continues with the installer already loaded.
                resolvedFile = convertProject(installer, resolvedFile, interactive, owner);
              } catch (IOException e) {
                IAStatement failureStatement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.errorConverting"));
                failureStatement.setVariable("#VERSIONNUM#", Installer.getVersionNumberString());
                BuildInstaller builder = (BuildInstaller) getBuilder(installer);
                failureStatement.setVariable("#ERRORMSG#", getCurrentExitMessage());
                failureStatement.setVariable("#EXCEPTION#", e.toString());
                failureStatement.setVariable("#BACKUP#", backupName);
                message = failureStatement.output();
                System.err.println("BuildInstaller: Project has been converted.");
              }

              showErrorDialog(owner, message, interactive);

              try {
                InputStreamUtil.getAllBytesFromStream(new FileInputStream(resolvedFile));
              } catch (Exception e) {
                System.err.println("BuildInstaller: Couldn't load converted project!");
                e.printStackTrace();
                ZGDesignTimePathManager.resetProjectFile();
                return null;
              }
            }

            // Applies legacy interface defaults based on the script's version fields.
            try {
              int majorVersion = loadedClass.getField("majorVersion").getInt((Object) null);
              int minorVersion = loadedClass.getField("minorVersion").getInt((Object) null);
              // True for any major below 4, or for major 4 with minor at most 1. Version 4.1 gets
              // the defaults, while 4.2 and 5.0 do not.
              if (majorVersion < 4 || majorVersion <= 4 && minorVersion <= 1) {
                installer.setPreferredGUIMode(1);
                installer.setSupportsAWTUI(true);
                installer.setSupportsSwingUI(false);
                installer.setInstallProgressImageOption(0);
                DesignerUtil.autoPopulateInstallLabelsVector(installer);
                DesignerUtil.autoPopulateUninstallLabelsVector(installer);
                installer.getInstallFrameConfigurator().setDecorationType(1);
                installer.getInstallFrameConfigurator().setBevelDecoration(true);
                // Console and silent UI support follow whether feature 20 is enabled in the
                // license.
                if (FeatureLicense.isFeatureEnabled(20)) {
                  installer.setSupportsConsoleUI(true);
                  installer.setSupportsSilentUI(true);
                } else {
                  installer.setSupportsConsoleUI(false);
                  installer.setSupportsSilentUI(false);
                }
              }

              // Scripts with major 5 or higher are offered conversion. Non-interactive loads skip
              // the prompt and continue unconverted, while an interactive refusal aborts the load.
              if (majorVersion >= 5) {
                IAStatement statement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.needsConervsionBackedup"));
                statement.setVariable("#PROJNAME#", name);
                statement.setVariable("#VERSIONNUM#", Installer.getVersionNumberString());
                statement.setVariable("#BASENAME#", baseName);
                statement.setVariable("#EXT#", extension);
                IAStatement convertedStatement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.newlyConvertedProject"));
                convertedStatement.setVariable("#PROJNAME#", baseName + ".iap_xml");
                statement.setVariable("#CONVERTED#", isIapProject(resolvedFile) ? convertedStatement.output() : "");
                String conversionPrompt = statement.output();
                if (interactive && confirmConversion(owner, conversionPrompt)) {
                  try {
                    resolvedFile = convertProject(installer, resolvedFile, interactive, owner);
                  } catch (IOException e) {
                    e.printStackTrace();
                    System.err.println("Unable to create backups of project to be converted");
                  }
                } else if (interactive) {
                  IAStatement refusalStatement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.needsConversion"));
                  refusalStatement.setVariable("#VERSIONNUM#", Installer.getVersionNumberString());
                  String message = refusalStatement.output();
                  System.err.println("BuildInstaller: User declined conversion.");
                  showErrorDialog(owner, message, interactive);
                  ZGDesignTimePathManager.resetProjectFile();
                  return null;
                }
              }
            } catch (Exception e) {
              System.err.println("*** Error determining script version information");
              e.printStackTrace();
              installer.setPreferredGUIMode(1);
              installer.setSupportsAWTUI(true);
              installer.setSupportsSwingUI(false);
              installer.setInstallProgressImageOption(0);
              DesignerUtil.autoPopulateInstallLabelsVector(installer);
              installer.getInstallFrameConfigurator().setDecorationType(1);
              installer.getInstallFrameConfigurator().setBevelDecoration(true);
              if (FeatureLicense.isFeatureEnabled(20)) {
                installer.setSupportsConsoleUI(true);
                installer.setSupportsSilentUI(true);
              } else {
                installer.setSupportsConsoleUI(false);
                installer.setSupportsSilentUI(false);
              }
            }
          }

          if (isIamZipProject(resolvedFile)) {
            // The merge path is the shared merge-resources directory, a separator, and the
            // module's id, so each module gets its own subdirectory.
            installer.setMergePath(MergeModuleInstallerLoader.getMergeResourcesDir() + File.separator + getMergeModuleId(resolvedFile));
          }

          // The finally block releases merge resources for merge modules on every exit from this
          // block, including the early returns inside it.
          try {
            if (isIamZipProject(resolvedFile)) {
              loadAndRunProject(resolvedFile);
            }

            if (installer == null) {
              ZGDesignTimePathManager.resetProjectFile();
            } else {
              int proceed = 1;
              // Resources are verified only for interactive loads that have a checker; cancelling
              // the check makes proceed 0, and the load returns null.
              if (resourceManager != null && interactive) {
                resourceManager.verifyResources(installer);
                proceed = !resourceManager.isCancelled() ? 1 : 0;
                if (ZGUtil.isDesignerConsoleMode() && resourceManager.getMissingBehavior() == 1 && resourceManager.getValidationStatus() == 2) {
                  setExitMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.resourceMissing"));
                  setExitDetail(IAResourceBundle.getValue("Designer.Build.BuildInstaller.resourceMissingHelp"));
                  exitBuild(1);
                }
              }

              if (proceed == 0) {
                return null;
              }

              // Authorization, removal of empty ghost directories and the project-version check
              // run in this order once the resource check passes.
              installer.checkAuthorization();
              installer.removeEmptyGhostDirectories();
              checkProjectVersion(loadedClass);
              // Console runs that are not driven by the automation API register
              // consoleProjectFile; merge modules never set the installer's project file.
              if (ZGUtil.isDesignerConsoleMode() && !isIamZipProject(resolvedFile) && !ZGUtil.isRunningProjAutoAPI()) {
                installer.setProjectFile(consoleProjectFile);
              } else if (!isIamZipProject(resolvedFile)) {
                installer.setProjectFile(resolvedFile);
              }

              // A freshly loaded installer is always marked dirty and not built, so the next build
              // cannot reuse earlier output.
              installer.setBuildDirty(true);
              installer.setBuilt(false);
            }

            // A script with a newer major, or with the same major and a minor above the product's
            // patch level, needs the user's consent to open; declining returns null.
            if (installer.getSourceScriptVersionMajor() > FlexeraProductInfo.getMajorVersion()) {
              if (!confirmOpenNewerScript(owner)) {
                return null;
              }
            } else if (installer.getSourceScriptVersionMajor() == FlexeraProductInfo.getMajorVersion() && installer.getSourceScriptVersionMinor() > FlexeraProductInfo.getPatchLevel()
                    && !confirmOpenNewerScript(owner)) {
              return null;
            }

            // Projects from an older major version are backed up outside console mode. The backup
            // name appends a dot and a random number from 100 to 999 (nextInt(900) + 100), with
            // the product year inserted first when one is recorded, such as "Setup.iap_xml.457".
            if (installer.getSourceScriptVersionMajor() < FlexeraProductInfo.getMajorVersion() && !ZGUtil.isDesignerConsoleMode()) {
              String parent = resolvedFile.getParent();
              String name = resolvedFile.getName();
              String productYear = installer.getSourceScriptProductYear().trim();
              String absolutePath = new File(parent, name + "." + Math.abs((new Random()).nextInt(900) + 100)).getAbsolutePath();
              if (productYear.trim().length() > 0) {
                absolutePath = new File(parent, name + "." + productYear + "." + Math.abs((new Random()).nextInt(900) + 100)).getAbsolutePath();
              }

              // If the required backup is not allowed, the load is abandoned before anything is
              // written.
              if (!DesignerUtil.maybeRequireBackup(absolutePath)) {
                return null;
              }

              backupProjectFile(resolvedFile, absolutePath);
              ((BuildInstaller) getBuilder(installer)).startBuild(null, false);
              // For source scripts with a major below 23, the developer username, app password and
              // team identifier are re-encoded with ZGUtil.encodeDataViaEncoder.
              if (installer.getSourceScriptVersionMajor() < 23) {
                installer.setDeveloperUsername(ZGUtil.encodeDataViaEncoder(installer.getDeveloperUsername()));
                installer.setDeveloperAppPassword(ZGUtil.encodeDataViaEncoder(installer.getDeveloperAppPassword()));
                installer.setTeamIdentifier(ZGUtil.encodeDataViaEncoder(installer.getTeamIdentifier()));
              }
            }

            // Migration can veto the load; a false result returns null, and the finally block
            // still releases merge resources.
            if (!BuildServicesImpl.migrateLegacyInstaller(installer, resolvedFile, legacyFormat)) {
              return null;
            }

            // On the very first load, when no start directory preference exists, the project's
            // directory becomes the default for file dialogs and is saved to the preferences.
            if (Preferences.getPreferences().getStringProperty("designer.files.dialog.startdirectory", (String) null) == null) {
              String startDirectory = BuildFile.getDirectoryPath(resolvedFile);
              ZGUtil.setFileDialogStartingDir(startDirectory);
              Preferences.getPreferences().setStringProperty("designer.files.dialog.startdirectory", startDirectory);
              Preferences.getPreferences().writeProperties();
            }
          } finally {
            if (isIamZipProject(resolvedFile)) {
              MergeModuleInstallerLoader.releaseMergeResources();
            }

          }

          // On Windows, every MakeExecutable piece that has an icon but an empty launcher id gets
          // a random id from 0 to 99. Pieces are matched by exact class or by a case-insensitive
          // simple name, and any Throwable, such as a failed cast, stops the pass with a log line.
          if (ZGUtil.WIN32) {
            try {
              Random random = new Random();
              Enumeration childrenOfType = installer.getChildrenOfType(InstallPiece.class);

              while (childrenOfType.hasMoreElements()) {
                InstallPiece piece = (InstallPiece) childrenOfType.nextElement();
                if (piece.getClass() == MakeExecutable.class || (new MakeExecutable()).getClass().getSimpleName().equalsIgnoreCase(piece.getClass().getSimpleName())) {
                  MakeExecutable executable = (MakeExecutable) piece;
                  if (executable.getLauncherId().length() == 0 && executable.getExecutableIcon() != null) {
                    executable.setLauncherId(String.valueOf(random.nextInt(100)));
                  }
                }
              }
            } catch (Throwable thr) {
              System.err.println("Problem setting launcher id of launcher");
            }
          }

          try {
            // Repairs each appliance build configuration. Any exception in this pass, such as an
            // appliance with no children when get(0) runs, is printed, and the installer is still
            // returned.
            if (installer.getApplianceBuildConfigurations() != null) {
              Enumeration configurations = installer.getApplianceBuildConfigurations().elements();

              while (configurations != null && configurations.hasMoreElements()) {
                ApplianceBuildConfiguration configuration = (ApplianceBuildConfiguration) configurations.nextElement();
                VirtualAppliance applianceSettings = configuration.getApplianceSettings();
                // An appliance whose first child is a bare virtual machine is restructured: its
                // children are cleared, and the machine is placed inside a new "Default VM Tier"
                // collection with fresh startup info.
                VirtualSystemEntity entity = (VirtualSystemEntity) applianceSettings.getChildren().get(0);
                if (entity instanceof VirtualMachineEntity) {
                  VirtualMachine machine = (VirtualMachine) entity;
                  applianceSettings.getChildren().clear();
                  VirtualSystemEntityStartupInfo info = new VirtualSystemEntityStartupInfo();
                  VirtualMachineCollection collection = VirtualMachineCollection.createVirtualMachineCollection(applianceSettings, "Default VM Tier", "");
                  collection.setVseStartupInfo(info);
                  collection.addChild(machine);
                  applianceSettings.addChild(collection);
                }

                // Stored credentials are resolved by nickname from the credential store. A null or
                // blank nickname skips the lookup, and a failed lookup is only logged and keeps
                // the existing information.
                if (configuration != null && configuration.getCredentialInformation() != null) {
                  String nickname = configuration.getCredentialInformation().getNickname();
                  if (nickname != null && !nickname.trim().equals("")) {
                    IACredentialStoreIdentity identity = new IACredentialStoreIdentity();
                    CredentialStore instance = InstallAnywhereCredentialStore.getInstance(installer, identity);

                    try {
                      configuration.setCredentialInformation(instance.getCredentialsForSpecifiedKey(identity, nickname));
                    } catch (Exception e) {
                      System.err.println("Could not locate the specified key " + e.getMessage());
                    }
                  }
                }

                if (configuration.getDeploymentCredentialInformation() != null) {
                  String nickname = configuration.getDeploymentCredentialInformation().getNickname();
                  if (nickname != null && !nickname.trim().equals("")) {
                    IACredentialStoreIdentity identity = new IACredentialStoreIdentity();
                    CredentialStore instance = InstallAnywhereCredentialStore.getInstance(installer, identity);

                    try {
                      configuration.setDeploymentCredentialInformation(instance.getCredentialsForSpecifiedKey(identity, nickname));
                    } catch (Exception e) {
                      System.err.println("Could not locate the specified key " + e.getMessage());
                    }
                  }
                }

                // Within each hardware profile of each VM, hardware item ids must be unique.
                // DesignerUtil.allocatedIds is a shared list that is cleared for every profile,
                // and a repeated id reports a tampered hardware section with exit code 3001.
                Iterator iterator = configuration.getApplianceSettings().getAllChildVirtualMachinesInAppliance().iterator();

                while (iterator.hasNext()) {
                  for (VirtualHardwareProfile profile : (List<VirtualHardwareProfile>) ((VirtualMachineEntity) iterator.next())
                          .getVirtualHardwareInformation().getVirtualHardwareProfileList()) {
                    List hardwareItems = profile.getHardwareItems();
                    DesignerUtil.allocatedIds.clear();

                    for (VirtualHardwareEntity hardwareEntity : (List<VirtualHardwareEntity>) hardwareItems) {
                      int id = hardwareEntity.getId();
                      if (!DesignerUtil.allocatedIds.contains(id)) {
                        DesignerUtil.allocatedIds.add(id);
                      } else {
                        setExitMessage(IAResourceBundle.getValue("Designer.VirtualApp.HardwareSection.Tempered"));
                        setExitDetail(IAResourceBundle.getValue("Designer.VirtualApp.HardwareSection.Tempered.Help"));
                        exitBuild(3001);
                      }
                    }
                  }
                }

                // VMs without a chosen template get a default one: the first installed baseline VM
                // for hypervisor type 0 and the VM's JeOS type. When none is installed, only a
                // "not available" display name is set and no template path.
                for (VirtualMachineEntity vmEntity : (List<VirtualMachineEntity>) configuration.getApplianceSettings().getAllChildVirtualMachinesInAppliance()) {
                  if (vmEntity.getChoosenVMInfo() == null) {
                    List installedBaseLineVMs = BaselineVMManager.getInstance().getInstalledBaseLineVMs(new TargetHypervisorType(0), vmEntity.getOSInformation().getJeosType());
                    ChoosenVMInfo info = new ChoosenVMInfo();
                    info.setTemplateTypeOption(VMTemplateTypeOption.IA_VM_TEMPLATE);
                    if (installedBaseLineVMs != null && installedBaseLineVMs.size() > 0) {
                      info.setVmTemplatePath(ZGPathManager.getInstance().createPathBasedOnAccessPath(((BaselineVM) installedBaseLineVMs.get(0)).getPathOfBaselineInfoXML()));
                      info.setVmTemplateName(((BaselineVM) installedBaseLineVMs.get(0)).getDisplayName());
                    } else {
                      info.setVmTemplateName(IAResourceBundle.getValue("Designer.VirtualApp.VMTemplates.NotAvailable"));
                    }

                    vmEntity.setChoosenVMInfo(info);
                  }
                }
              }
            }

            // The installer is returned even if the post-load repairs above throw, because it is
            // already fully loaded at that point.
            return installer;
          } catch (Exception e) {
            e.printStackTrace();
            return installer;
          }
        }
      }
    } catch (Throwable e) {
      // Any Throwable that escapes the steps above, including rethrown read errors, becomes one
      // failure message: "IAScript.loadScript() failed:", errorPrefix, four spaces, then the
      // exception text. The project file is then reset and null returned.
      System.err.println("BuildInstaller: error loading project file:");
      e.printStackTrace();
      StringBuffer buffer = new StringBuffer();
      IAStatement statement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.unableLoadProjectFailure"));
      buffer.append("IAScript.loadScript() failed:");
      buffer.append(errorPrefix);
      buffer.append("    ");
      buffer.append(e.toString());
      statement.setVariable("#ERROR#", buffer.toString());
      showErrorDialog(owner, statement.output(), interactive);
      ZGDesignTimePathManager.resetProjectFile();
      return null;
    }
  }


    /*
     * Drives the console or designer side of an installer build: it converts older projects, compiles
     * generated Java source, loads external build settings and ends the run with an exit code. Build
     * and status messages go to a DialogBuildStatus when one is open and the designer is not in
     * console mode, and to System.err otherwise. Both dialogs and the exit code, message and detail
     * are static, so every instance shares them. exitBuild reads that exit state to print its report
     * before terminating. Text added to a dialog is serialized on dialogLock, and plain console output
     * on consoleLock.
     */

	/**
	 * Static switches read and written through their accessors; they hold one value for the whole
	 * process, not one per instance.
	 */
	private static boolean skipPrompts = false;
	private static boolean forceRebuild = false;

	/**
	 * Saves a copy of the project as baseName + "_old" + extension and does the same for a Backup
	 * file if one exists. Each original is removed from the recent-projects list and deleted. A
	 * failed copy is only logged, and conversion goes on.
	 */
	private static File convertProject(Installer installer, File file, boolean interactive, Object owner) throws IOException {
		String extension = getProjectExtension(file);
		String parent = file.getParent();
		String name = file.getName();
		String baseName = DesignerUtil.formatProjectFilename(name);
		try {
			// Example: if baseName is "Demo" and the extension is ".iap", the copy is written to
			// "Demo_old.iap" in the same directory.
			CopyFile.copyFile(file, new File(parent, baseName + "_old" + extension));
			Preferences.getPreferences().removeFileFromRecentProjects(file);
			file.delete();
			BuildFile backup = new BuildFile(parent, baseName + "Backup" + extension);
			if (backup.exists()) {
				CopyFile.copyFile(backup, new File(parent, baseName + "Backup_old" + extension));
				Preferences.getPreferences().removeFileFromRecentProjects(backup);
				backup.delete();
			}
		} catch (FileCopyException ex) {
			ex.printStackTrace();
			System.err.println("Unable to create backups of project to be converted");
		}
		// The check ignores case; any other name is replaced with baseName + ".iap_xml" before the
		// save, so the converted project is written under the new name.
		if (!name.toLowerCase().endsWith(".iap_xml")) {
			String newName = baseName + ".iap_xml";
			file = new File(parent, newName);
			installer.setProjectFile(file);
		}
		System.err.println("BuildInstaller: Preparing to save converted project to:");
		System.err.println("    " + file.getAbsolutePath());
		// Joining the build thread makes sure the converted project is saved before its file is
		// added to the recent list; any exception from join is ignored.
		Thread thread = ((BuildInstaller) getBuilder(installer)).startBuildThread(owner, interactive, false);
		try {
			thread.join();
		} catch (Exception e) {
		}
		Preferences.getPreferences().append(installer.getProjectFile());
		return installer.getProjectFile();
	}

	/**
	 * Prints the message, the detail and the code. A build token is released only if the console
	 * is licensed and a license is checked out, and a failed release is reported on System.out
	 * without stopping the exit. Licenses are then released and the JVM ends with exitCode.
	 */
	static void exitBuild(int exitCode) {
		System.err.println(getExitMessage(exitCode));
		System.err.println(getExitDetail(exitCode));
		System.err.println("EXITING: " + exitCode);
		if (LicenseChecker.isConsoleLicensed() && LicenseChecker.isLicenseCheckedOut()) {
			try {
				BuildTokenManager.getInstance().releaseToken();
			} catch (Exception e) {
				System.out.println("Simultaneous Build Manager: Errors occurred in releasing token");
			}
		}
		LicenseValidator.releaseLicenses();
		System.exit(exitCode);
	}

	public static boolean isForceRebuild()
	{
		return forceRebuild;
	}

	public static void setForceRebuild(boolean setting)
	{
		forceRebuild = setting;
	}

	public static boolean isSkipPrompts()
	{
		return skipPrompts;
	}

	public static void setSkipPrompts(boolean setting)
	{
		skipPrompts = setting;
	}

    /**
     * A dialog is shown only when the call is interactive, an owner exists and the designer is not
     * in console mode. An owner that is not a Frame gives the dialog no parent.
     */
    private static void showErrorDialog(Object owner, String message, boolean interactive)
    {
        if(interactive && owner != null && !ZGUtil.isDesignerConsoleMode())
            new MessageDialog((owner instanceof Frame ? (Frame)owner : null), IAResourceBundle.getValue("Designer.Build.BuildInstaller.iaBuilder"), IAResourceBundle.getValue("Designer.Build.BuildInstaller.iaProjectLoadString"), message).setVisible(true);
        else
            System.err.println(message);
    }

    /**
     * Gets approval to convert a project from an older version to the current version.
     * If preference not to ask is set, the dialog is not displayed, and the conversion approval is returned.
     */
    private static boolean confirmConversion(Object owner, String fileName)
    {
    	// In console mode this returns false without checking the always-convert preference, so
    	// conversion is refused there.
    	boolean isInteractive = ZGUtil.isDesignerConsoleMode() ? false : true;
    	if(!isInteractive) {
    		System.err.println("The project file specified needs to be converted to the latest InstallAnywhere format.");
    		return false;
    	}
        Preferences prefs = Preferences.getPreferences();
        if(prefs.getBooleanProperty("designer.loadinstaller.convertprojects.always", false))
            return true;
        MessageDialog messageDialog = new MessageDialog((Frame)owner, IAResourceBundle.getValue("Designer.Build.BuildInstaller.iaBuilder"), IAResourceBundle.getValue("Designer.Build.BuildInstaller.qConvertToNewIAformat"), fileName);
        messageDialog.setDefaultButtonLabel(IAResourceBundle.getValue("Designer.Build.BuildInstaller.convert"));
        messageDialog.setCancelButtonLabel(IAResourceBundle.getValue("Designer.Customizer.cancel"));
        messageDialog.setCancelButtonVisible(true);
        messageDialog.setCheckboxVisible(true);
        messageDialog.setCheckboxLabel(IAResourceBundle.getValue("Designer.Build.BuildInstaller.alwaysConvertProjectFiles"));
        messageDialog.setVisible(true);
        // Only button 1 approves. Any other result cancels, and the checkbox choice is saved and
        // written out only on approval.
        switch(messageDialog.getLastButtonPressed())
        {
        case 1:
            System.err.println("BuildInstaller: User approved conversion.");
            if(messageDialog.isCheckboxSelected())
            {
                prefs.setBooleanProperty("designer.loadinstaller.convertprojects.always", true);
                prefs.writeProperties();
            }
            return true;

        default:
            System.err.println("BuildInstaller: User canceled project load.");
        	return false;
        }
    }
    /**
     * Warns that the script is newer; returns false if the user cancels.
     */
    private static boolean confirmOpenNewerScript(Object owner)
    {
        MessageDialog messageDialog = new MessageDialog((owner instanceof Frame ? (Frame)owner : null), IAResourceBundle.getValue("Designer.Build.BuildInstaller.iaBuilder"), IAResourceBundle.getValue("Designer.Build.BuildInstaller.iaProjectLoadString"), IAResourceBundle.getValue("Designer.Build.BuildInstaller.scriptNewer"));
        messageDialog.setCancelButtonVisible(true);
        messageDialog.setVisible(true);
        // Only button 2 counts as cancel; every other result means open anyway.
        return messageDialog.getLastButtonPressed() != 2;
    }
    /**
     * Writes the given Java source next to the file, compiles it and returns the class file.
     */
	public static File compileJavaSource(Object owner, File file, String fileName, byte sourceBuffer[], boolean interactive)
	{
		String directory = file.getParent();
		// A trailing separator is added so the file names built below land inside that directory;
		// for example, parent "/proj" and name "Setup" give "/proj/Setup.java".
		if (!directory.endsWith(ZGUtil.FILE_SEPARATOR_AS_STRING))
			directory = directory + ZGUtil.FILE_SEPARATOR_AS_STRING;
		BuildFile compilerSourceFile = new BuildFile(directory + fileName + ".java");
		try
		{
			// A write failure shows a load-failure message with the exception text and returns
			// null before any compile is tried.
			FileOutputStream sourceOut = new FileOutputStream(compilerSourceFile);
			sourceOut.write(sourceBuffer);
			sourceOut.close();
		}
		catch(IOException ioException)
		{
			StringBuffer errorMsg = new StringBuffer();
			IAStatement statement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.unableLoadProjectFailure"));
			errorMsg.append(IAResourceBundle.getValue("Designer.Build.BuildInstaller.writeError"));
			errorMsg.append(textSeparator);
			errorMsg.append("    ");
			errorMsg.append(ioException.toString());
			statement.setVariable("#ERROR#", errorMsg.toString());
			showErrorDialog(owner, statement.output(), interactive);
			return null;
		}
		try
		{
			// An IOException from compiling is reported with the same write-error message and
			// returns null; the source file is then left on disk.
			compileProject(owner, compilerSourceFile, interactive);
		}
		catch(IOException ioException)
		{
			StringBuffer errorMsg = new StringBuffer();
			IAStatement statement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.unableLoadProjectFailure"));
			errorMsg.append(IAResourceBundle.getValue("Designer.Build.BuildInstaller.writeError"));
			errorMsg.append(textSeparator);
			errorMsg.append("    ");
			errorMsg.append(ioException.toString());
			statement.setVariable("#ERROR#", errorMsg.toString());
			showErrorDialog(owner, statement.output(), interactive);
			return null;
		}
		// The source is deleted once compileProject returns normally, whether or not it produced a
		// class file.
		compilerSourceFile.delete();
		BuildFile compiledClassFile = new BuildFile(directory + fileName + ".class");
		// A missing class file is the only sign of a failed compile here, and it is reported as a
		// backup compilation failure with a null return.
		if(!compiledClassFile.exists())
		{
			IAStatement statement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.unableLoadProjectFailure"));
			statement.setVariable("#ERROR#", IAResourceBundle.getValue("Designer.Build.BuildInstaller.backupCompilationFailure"));
			showErrorDialog(owner, statement.output(), interactive);
			return null;
		}
		return compiledClassFile;
	}

	/**
	 * Returns the configurations read from the file. On any exception the trace and an error block
	 * are printed and the empty Vector made at the start is returned.
	 */
	static Vector loadExternalBuildSettings(File externalSettingsFile, BuildSettings buildSettings, Vector platformStructs) {
		Vector loadedSettings = new Vector();
		System.err.println("BuildInstaller: Loading external build settings file: " + externalSettingsFile.toString());
		BuildPropertiesLoader settingsReader = new BuildPropertiesLoader();
		try {
			settingsReader.setConfigurations(platformStructs);
			settingsReader.setBuildSettings(buildSettings);
			loadedSettings = settingsReader.loadConfigurations(externalSettingsFile);
		} catch (Exception exception) {
			exception.printStackTrace();
			BuildUsage.printSeparator(System.err);
			System.err.println("The reading of build settings properties file failed");
			System.err.println("Error: " + exception.getMessage());
			System.err.println("Using project settings");
			BuildUsage.printSeparator(System.err);
		}
		return loadedSettings;
	}
	
	/**
	 * Only the third argument is checked, so args must hold at least three entries;
	 * "-applianceMode" anywhere else is not seen.
	 */
	static boolean isApplianceMode(String[] args) {
		boolean isApplianceMode = false;
		if (args[2].equals("-applianceMode")) {
			isApplianceMode = true;
		}
		return isApplianceMode;
	}
	

    /*
     * Runs parts of an installer build: it checks resources against the chosen build configurations,
     * applies a product version string, copies the IAClasses.zip runtime archive and the shared
     * manifest files into the output directory, and cuts that archive down to the classes the
     * ActionOptimizer accepts. Cutting the archive down starts from markInstallerObjects, which walks
     * the installer's script-object graph and uses the NameManager marks so each object is visited
     * once. Every visited class, rule class, subinstaller class and uninstall action class is
     * registered with the ActionOptimizer singleton before initialize() runs and the zip is filtered.
     * Failures add the exception to buildErrors, clear wasBuildSuccessful, set the shared exit
     * message, detail and code, and log the failure.
     */
    
    

   /**
    * Opening text of the exit detail that copyIAClassesZip and copyBuildFile assemble, followed by
    * ERROR_HEAD_CLOSE.
    */
   private static final String CANCEL_STR = cancelText;
   private static final String ERROR_HEAD_CLOSE = errorHeadClose;
   /**
    * Only copyBuildFile inserts this between the resource-directory hint and ERROR_SUFFIX.
    */
   private static final String BUILD_LABEL = buildLabel;
   private static final String ERROR_SUFFIX = errorSuffix;
   /**
    * Exit detail set when the filtered IAClasses.zip cannot be written in optimizeByAction.
    */
   private static final String OPTIMIZATION_FAILURE_DETAIL = buildFailureTitle;

   /**
    * Starts true and is only ever set to false here, by a copy or optimization failure.
    */
   private boolean wasBuildSuccessful = true;

   /**
    * Receives the WARNING status when action optimization fails; optimizeByAction takes it from
    * the shared build log when it is unset.
    */
   private BuildLog statusReporter = null;

   /**
    * Joins directory paths and file names when building source and destination paths.
    */
   private static final String FILE_SEPARATOR = fileSeparator;
   private BuildFile buildCacheDirectory;
   private BuildFile resourceDirectory;
   /**
    * Destination of IAClasses.zip, both the filtered one and the fallback copy.
    */
   private BuildFile outputDirectory;
   private BuildFile installerDirectory;
   private BuildFile generatedInstallerMediaDirectory;
   private BuildFile workDirectory;
   /**
    * Source directory of the unfiltered IAClasses.zip read by copyIAClassesZip and
    * optimizeByAction.
    */
   private BuildFile iaClassesDirectory;
   /**
    * Holds uninstallmanifest.txt and laxmanifest.txt, which copyCommonFiles copies before the
    * common files.
    */
   private BuildFile manifestDirectory;

   /**
    * Picks which configurations to verify and a verifier mode, runs the verifier, and ends the
    * build with code 1 only when it reports missing resources with the stopping behaviour.
    */
   static void verifyBuildResources(Installer installer, boolean verifyWarningY, Vector buildConfigurations) {
       ResourceManager resourceMgr = new ResourceManager(null);
       Vector selectedConfigurations = new Vector();

       Vector configurations = installer.getBuildConfigurations();
       Vector allConfigurations = new Vector();
       // buildConfigurations holds names, not objects, so a configuration is selected when its
       // name appears there; the selection keeps the installer's order, and repeated names do not
       // select a configuration twice.
       for (int i = 0; i < configurations.size(); i++) {
           BuildConfiguration config = (BuildConfiguration) configurations.get(i);
           allConfigurations.add(config);
           if (buildConfigurations.contains(config.getName()))
               selectedConfigurations.add(configurations.get(i));
       }
       resourceMgr.setBuildConfigurations(selectedConfigurations);
       // Three cases: no name matched with the flag set gives an empty selection in mode 7; no
       // match without the flag verifies all configurations in mode 9; any match uses the
       // selection in mode 10, whatever the flag.
       if (verifyWarningY && selectedConfigurations.size() == 0) {
           resourceMgr.setBuildMode(7);
       } else if (!verifyWarningY && selectedConfigurations.size() == 0) {
           resourceMgr.setBuildConfigurations(allConfigurations);
           resourceMgr.setBuildMode(9);
       } else {
           resourceMgr.setBuildMode(10);
       }
       resourceMgr.verifyResources(installer);
       // Any other combination of missing behaviour and validation status returns normally and
       // lets the build continue.
       int behavior = resourceMgr.getMissingBehavior();
       // Stop the build when required resources are missing.
       if (behavior == 1 && resourceMgr.getValidationStatus() == 2) {
           setExitMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.resourceMissing"));
           setExitDetail(IAResourceBundle.getValue("Designer.Build.BuildInstaller.resourceMissingHelp"));
           exitBuild(1);
       }
   }

   /**
    * Does nothing unless buildProperties starts with the productVersion prefix; otherwise it
    * splits the value on dots and stores up to four integer parts in the installer info data.
    */
   static void applyProductVersion(Installer installer, String buildProperties) {
       boolean majorSet = false;
       boolean minorSet = false;
       boolean revisionSet = false;
       boolean subRevisionSet = false;
       if (buildProperties.startsWith("productVersion=")) {
           // Trims the text, then takes everything after the character that indexOf(61) finds.
           String productVersion = buildProperties.trim().substring(buildProperties.trim().indexOf(61) + 1);
           StringTokenizer st = new StringTokenizer(productVersion, ".");
           System.out.println(st.countTokens());
           // Accepts one to four dot-separated parts; five or more parts, or a value with no
           // parts, ends the build with code 200.
           if (st.countTokens() > 4 || st.countTokens() < 1) {
               BuildUsage.printSeparator(System.err);
               System.err.println("\nInvalid product version format...");
               System.err.println("\nTerminating build.");
               BuildUsage.printSeparator(System.err);
               BuildUsage.printNewline(System.err);
               exitBuild(200);
           } else {
               try {
                   // Each token fills the next unset field, in the order major, minor, revision,
                   // sub-revision; a version part of 1.2.3 sets major 1, minor 2 and revision 3
                   // and leaves the sub-revision as it was. The count check guarantees at most
                   // four tokens, so every pass consumes one.
                   while (st.hasMoreTokens()) {
                       if (!majorSet) {
                           int num = Integer.parseInt(st.nextToken());
                           installer.getInstallerInfoData().setProductVersionMajor(num);
                           majorSet = true;
                       } else if (!minorSet) {
                           int num = Integer.parseInt(st.nextToken());
                           installer.getInstallerInfoData().setProductVersionMinor(num);
                           minorSet = true;
                       } else if (!revisionSet) {
                           int num = Integer.parseInt(st.nextToken());
                           installer.getInstallerInfoData().setProductVersionRevision(num);
                           revisionSet = true;
                       } else if (!subRevisionSet) {
                           int num = Integer.parseInt(st.nextToken());
                           installer.getInstallerInfoData().setProductVersionSubRevision(num);
                           subRevisionSet = true;
                       }
                   }
               } catch (NumberFormatException nfe) {
                   BuildUsage.printSeparator(System.err);
                   System.err.println("\nInvalid product version format...");
                   System.err.println("\nTerminating build.");
                   BuildUsage.printSeparator(System.err);
                   BuildUsage.printNewline(System.err);
                   exitBuild(200);
               }
           }
       }
   }

   /**
    * Writes destZipFile as a copy of every entry of sourceZipFile plus one new entry called name
    * holding the bytes of file; exceptions are only printed, so the caller cannot tell that the
    * copy failed.
    */
   private static void addFileToZip(File file, String name, BuildFile sourceZipFile, BuildFile destZipFile) {
       try {
           ZipFile oldZipFile = new ZipFile(sourceZipFile);
           ZipOutputStream oldZipFileOut = new ZipOutputStream(new FileOutputStream(destZipFile));
           Enumeration files = oldZipFile.entries();
           while (files.hasMoreElements()) {
               ZipEntry entry = (ZipEntry) files.nextElement();
               // Reuses the source ZipEntry objects, so each copied entry keeps its name and
               // metadata.
               oldZipFileOut.putNextEntry(entry);
               StreamCopier.copy(oldZipFile.getInputStream(entry), oldZipFileOut, true, false);
               oldZipFileOut.closeEntry();
           }
           // The added entry goes after all copied entries.
           ZipEntry manifestDataEntry = new ZipEntry(name);
           oldZipFileOut.putNextEntry(manifestDataEntry);
           StreamCopier.copy(new FileInputStream(file), oldZipFileOut, true, false);
           oldZipFileOut.flush();
           oldZipFileOut.close();
       } catch (ZipException e) {
           e.printStackTrace();
       } catch (FileNotFoundException e) {
           e.printStackTrace();
       } catch (IOException e) {
           e.printStackTrace();
       }
   }

   /**
    * Copies every entry of iaClassesDir/IAClasses.zip into outputDirectory/IAClasses.zip
    * without filtering; optimizeByAction uses it as a fallback when filtering fails.
    */
   private void copyIAClassesZip() throws IOException {
       ZipFile source = null;
       ZipOutputStream out = null;
       try {
           BuildFile dest = new BuildFile(this.outputDir.getPath() + FILE_SEPARATOR + "IAClasses.zip");
           source = new ZipFile(new BuildFile(this.iaClassesDir.getPath() + FILE_SEPARATOR + "IAClasses.zip"));
           out = new ZipOutputStream(new FileOutputStream(dest));
           Enumeration zipEntries = source.entries();
           while (zipEntries.hasMoreElements()) {
               ZipEntry zipEntry = (ZipEntry) zipEntries.nextElement();
               zipEntry.setCompressedSize(-1);
               out.putNextEntry(zipEntry);
               StreamCopier.copy(source.getInputStream(zipEntry), out, true, false);
               out.closeEntry();
           }
           out.flush();
           out.close();
       } catch (IOException e) {
           // Only the text of the original exception goes into the new IOException; the original
           // is not attached as its cause.
           IOException ioe = new IOException("An I/O exception has occured: " + e.toString());
           ioe.fillInStackTrace();
           this.buildErrors.addElement(ioe);
           this.wasBuildSuccessful = false;
           IAStatement is = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.fileCopyError"));
           is.setVariable("#FILE#", "IAClasses.zip");
           setExitMessage(is.toString());
           // Uses -1 rather than the 503 that copyBuildFile sets, so the exit code tells this copy
           // failure apart from the others.
           exitCode = -1;
           StringBuffer sb = new StringBuffer();
           sb.append(CANCEL_STR);
           sb.append(ERROR_HEAD_CLOSE);
           is = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.fileIsPresentInResDir"));
           is.setVariable("#FILE#", "\"IAClasses.zip\"");
           is.setVariable("#DIRECTORY#", IAResourceBundle.getValue("Designer.Build.BuildInstaller.designerResourceDirectory"));
           sb.append(is.toString() + ERROR_SUFFIX);
           setExitDetail(sb.toString());
           logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());
           // In GUI mode the build thread is told about the failure before the exception reaches
           // the caller.
           if (!ZGUtil.isDesignerConsoleMode())
               this.buildThread.stopBuild();
           throw ioe;
       } finally {
           closeArchiveQuietly(out);
           closeArchiveQuietly(source);
       }
   }

   private static void closeArchiveQuietly(Closeable closeable) {
       if (closeable != null) {
           try {
               closeable.close();
           } catch (IOException ignored) {
           }
       }
   }

   /**
    * Copies the two manifest files and then each common file into destination. Before each copy it
    * checks isBuildCancelled() and returns quietly if that reports false, so the closing log
    * message appears only after every file is copied.
    */
   void copyCommonFiles(BuildFile destination) throws IOException {
       if (!isBuildCancelled()) {
           return;
       }
       copyBuildFile(this.manifestDir, destination, "uninstallmanifest.txt");
       if (!isBuildCancelled()) {
           return;
       }
       copyBuildFile(this.manifestDir, destination, "laxmanifest.txt");

       // Files keep only their names, so files from different parent directories all land directly
       // in destination.
       Iterator buildFiles = this.commonFiles.iterator();
       while (buildFiles.hasNext()) {
           if (!isBuildCancelled()) {
               return;
           }

           File file = (File) buildFiles.next();
           copyBuildFile(new BuildFile(file.getParent()), destination, file.getName());
       }
       logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.finishCopyingCommonFiles"));
   }

   /**
    * The same fileName is joined to both directories, so the copy keeps its name.
    */
   private void copyBuildFile(BuildFile sourceDirectory, BuildFile destination, String fileName) throws IOException {
       try {
           CopyFile.copyFile(new BuildFile(sourceDirectory.getPath() + FILE_SEPARATOR + fileName),
                   new BuildFile(destination.getPath() + FILE_SEPARATOR + fileName));
       } catch (CopyException cfe) {
           IOException ioe = new IOException("An I/O exception has occured: " + cfe.toString());
           ioe.fillInStackTrace();
           this.buildErrors.addElement(ioe);
           this.wasBuildSuccessful = false;
           IAStatement is = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.fileCopyError"));
           is.setVariable("#FILE#", fileName);
           setExitMessage(is.toString());
           exitCode = 503;
           StringBuffer sb = new StringBuffer();
           sb.append(CANCEL_STR);
           sb.append(ERROR_HEAD_CLOSE);
           is = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.fileIsPresentInResDir"));
           is.setVariable("#FILE#", "\"" + fileName + "\"");
           is.setVariable("#DIRECTORY#", "\"" + sourceDirectory + "\"");
           sb.append(is.toString() + BUILD_LABEL + ERROR_SUFFIX);
           setExitDetail(sb.toString());
           logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());
           if (!ZGUtil.isDesignerConsoleMode())
               this.buildThread.stopBuild();
           // The rethrow stops the caller, so in copyCommonFiles the first failed copy ends the
           // remaining copies.
           throw ioe;
       }
   }

   /**
    * Always registers the maintenance-mode action, its bean info and its panel with the given
    * loader, whatever installer is passed.
    */
   public void addMaintModeClasses(Installer installer, ActionOptimizer loader) {
       loader.addActionClass(MaintModeAction.class);
       loader.addActionClass(MaintModeActionBeanInfo.class);
       loader.addActionClass(MaintModePanel.class);
   }

   /**
    * Only runs when the build settings ask for optimization by action. It registers the classes
    * that must survive, marks the script-object graph, then rewrites IAClasses.zip with only the
    * entries the optimizer accepts, falling back to an unfiltered copy on I/O failure.
    */
   public void optimizeByAction() throws IOException {
       if (!this.buildSettings.getWantOptimizationByAction()) {
           return;
       }

       // The progress step is reported only for web-based builds; the log message is always
       // written.
       if (this.isWebBasedBuild && isBuildCancelled()) {
           reportMinorProgressStep(IAResourceBundle.getValue("Designer.Build.BuildInstaller.optimizeInstallerActions"), true);
       }
       logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.optimizeInstallerActions"));
       boolean foundDimCustomAction = false;
       // Stops scanning suites at the first DynamicMergeModule, so the Subinstaller classes are
       // added once, however many such suites exist.
       Enumeration allSuites = this.installer.getSuiteObjects().elements();
       while (allSuites.hasMoreElements() && !foundDimCustomAction) {
           Project project = (Project) allSuites.nextElement();
           if (project instanceof DynamicMergeModule) {
               foundDimCustomAction = true;
               ActionOptimizer.getInstance().addActionClass(Subinstaller.class);
               ActionOptimizer.getInstance().addActionClass(SubinstallerBeanInfo.class);
           }
       }
       // Each subinstaller contributes the classes it lists as needed.
       Enumeration subs = DesignerUtil.getAllSubinstallersInInstaller(this.installer).elements();
       while (subs.hasMoreElements()) {
           Subinstaller sub = (Subinstaller) subs.nextElement();
           ActionOptimizer.getInstance().addRequestedClasses(sub.getNeededClasses());
       }
       // Uninstall actions contribute their runtime classes as selected classes, not as action
       // classes.
       Enumeration allUninstallActions = this.installer.getAllUninstallActions().elements();
       Vector uninstallActionClasses = new Vector();
       while (allUninstallActions.hasMoreElements()) {
           uninstallActionClasses.addElement(allUninstallActions.nextElement().getClass());
       }
       ActionOptimizer.getInstance().addSelectedClasses(uninstallActionClasses);
       // Marking and the maintenance-mode registrations come before initialize(), so every
       // registration is in place when the optimizer is initialized.
       markInstallerObjects(this.installer);
       addMaintModeClasses(this.installer, ActionOptimizer.getInstance());
       ActionOptimizer.getInstance().initialize();
       BuildFile src = new BuildFile(this.iaClassesDir, "IAClasses.zip");
       BuildFile dest = new BuildFile(this.outputDir, "IAClasses.zip");
       dest.getParentFile().mkdirs();
       ZipFile source = null;
       ZipOutputStream out = null;
       try {
           source = new ZipFile(src);
           out = new ZipOutputStream(new FileOutputStream(dest));
           Enumeration zipEntries = source.entries();
           ZipEntry zipEntry = null;
           ZipEntry classEntry = null;
           InputStream in = null;
           boolean isClassResource = false;
           int read = 0;
           byte[] buffer = new byte[8192];
           ActionOptimizer loader = ActionOptimizer.getInstance();
           while (zipEntries.hasMoreElements()) {
               zipEntry = (ZipEntry) zipEntries.nextElement();
               String name = zipEntry.getName();
               // This test is the filter: entries that isClassResource rejects are left out of the
               // output archive.
               if (loader.isClassResource(name)) {
                   isClassResource = true;
                   zipEntry = source.getEntry(name);
                   // The new entry takes only the name, size, method and, for stored entries, the
                   // CRC; ZipOutputStream needs the size and CRC in advance for STORED entries.
                   classEntry = new ZipEntry(name);
                   in = source.getInputStream(zipEntry);
                   if (in != null) {
                       classEntry.setSize(zipEntry.getSize());
                       if (zipEntry.getMethod() == 0) // Stored
                           classEntry.setCrc(zipEntry.getCrc());
                       classEntry.setMethod(zipEntry.getMethod());
                       out.putNextEntry(classEntry);
                       // read is reset to 0 after each entry; without that, it would still be -1
                       // and the copy loop would be skipped for every later entry.
                       while (read != -1) {
                           read = in.read(buffer);
                           if (read != -1)
                               out.write(buffer, 0, read);
                       }
                       read = 0;
                       out.flush();
                       out.closeEntry();
                       in.close();
                   } else {
                       // An entry with no input stream is logged and left out of the output.
                       logBuildMessage("!!!! BuildInstaller: ActionOpt: null InputStream for:\n   " + name);
                   }
               }
           }
           out.flush();
           out.close();
       } catch (IOException e) {
           e.printStackTrace();
           closeArchiveQuietly(out);
           closeArchiveQuietly(source);
           if (this.statusReporter == null) {
               this.statusReporter = BuildLog.getInstance();
           }
           if (this.statusReporter != null) {
               this.statusReporter.setScriptStatus("WARNING", IAResourceBundle.getValue("Designer.Build.BuildInstaller.failOptimization"));
           }
           buildErrors.addElement(e);
           this.wasBuildSuccessful = false;
           setExitMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.createOptimizedByActionFileFailure"));
           exitCode = 503;
           setExitDetail(OPTIMIZATION_FAILURE_DETAIL);
           System.gc();
           logBuildMessage(IAResourceBundle.getValue("Designer.DIMReference.BuildWarning") + ": " + getCurrentExitMessage());
           try {
               copyIAClassesZip();
               packageIAClasses(new BuildFile(this.outputDir.getPath() + FILE_SEPARATOR + "IAClasses.zip"));
           } catch (IOException ioException) {
               // If the fallback also fails, the original optimization exception is rethrown, not
               // the fallback's.
               throw e;
           }
       } finally {
           closeArchiveQuietly(out);
           closeArchiveQuietly(source);
       }
       // Also logged after a successful fallback, because the catch block only throws when the
       // fallback fails.
       logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.finishOptimizingByAction"));
   }

   /**
    * Synchronized on the class because the NameManager and ActionOptimizer are shared singletons.
    * Clearing the marks first keeps an earlier run from hiding objects from this one; it then
    * marks the root and walks its properties and visual children.
    */
   public static final synchronized void markInstallerObjects(Installer codePathRoot) {
       NameManager nameManager = NameManager.getInstance();
       nameManager.purgeMarks();

       markObject(codePathRoot, nameManager);
       markChildren(codePathRoot, nameManager);

       System.gc();
   }

   /**
    * Registers the class of every object passed, even one already marked, because registration
    * comes before the mark check. Returns false for an object marked before and true for a newly
    * marked one, which markChildren uses to avoid walking an object twice.
    */
   public static final boolean markObject(ScriptObject codePathRoot, NameManager nameManager) {
       boolean newObject = true;

       ActionOptimizer.getInstance().addActionClass(codePathRoot.getClass());
       if (nameManager.isMarked(codePathRoot)) { // The object has been previously marked
           newObject = false;
           return newObject;
       } else { // The object has not been previously marked
           nameManager.mark(codePathRoot);
       }

       // Recursion into visual children happens only for hierarchical objects, and is skipped for
       // FileActions whose contents have not changed; such FileActions are still marked and their
       // class registered.
       if (codePathRoot instanceof HierarchicalScriptObject &&
           !(codePathRoot instanceof FileAction && !((FileAction) codePathRoot).haveContentsChanged())) { // Sometimes FileActions should be ignored
           if (codePathRoot instanceof HierarchicalScriptObject) {
               Enumeration children = ((HierarchicalScriptObject) codePathRoot).getVisualChildren();

               if (children != null) {
                   while (children.hasMoreElements()) {
                       // Each visual child is cast to HierarchicalScriptObject, and the child's
                       // return value is not used.
                       markObject((HierarchicalScriptObject) children.nextElement(), nameManager);
                   }
               }
           }

           // Rule classes of an InstallPiece are registered, but the rule objects themselves are
           // not marked.
           if (codePathRoot instanceof InstallPiece) {
               Enumeration rules = ((InstallPiece) codePathRoot).getRules();
               if (rules != null) {
                   while (rules.hasMoreElements()) {
                       ActionOptimizer.getInstance().addRuleClass(rules.nextElement().getClass());
                   }
               }
           }
       }
       return newObject;
   }

   /**
    * Marks the script objects reachable through the readable and writable bean
    * properties and the visual children of the given object.
    *
    * @param codePathRoot the ScriptObject whose children are marked.
    * @param nameManager a NameManager instance to track object name/mark state.
    */
   public static final void markChildren(ScriptObject codePathRoot, NameManager nameManager) {
       // The JavaBeans Introspector supplies the property list; only properties with both a getter
       // and a setter are followed.
       Class clazz = codePathRoot.getClass();
       try {
           PropertyDescriptor[] props = Introspector.getBeanInfo(clazz).getPropertyDescriptors();
           PropertyDescriptor prop = null;
           Method getter = null;
           Method setter = null;
           Class getterReturnType = null;
           Object prop_value = null;
           ScriptObject script = null;
           for (int i = 0; i < props.length; i++) {
               // The try sits inside the loop, so a property whose getter throws is printed and
               // skipped and the remaining properties are still visited.
               try {
                   prop = props[i];
                   getter = prop.getReadMethod();
                   setter = prop.getWriteMethod();
                   if (getter != null && setter != null) {
                       getterReturnType = getter.getReturnType();
                       prop_value = getter.invoke(codePathRoot);
                       if (prop_value != null) {
                           // A getter declared as returning Object takes the value's runtime
                           // class, so an Object-typed property holding a Vector is still scanned
                           // below.
                           if (getterReturnType == Object.class)
                               getterReturnType = prop_value.getClass();

                           if (prop_value instanceof ScriptObject) {
                               script = (ScriptObject) prop_value;
                               // The walk goes deeper only when markObject reports a new object,
                               // which stops cycles in the object graph from recursing forever.
                               if (markObject(script, nameManager))
                                   markChildren(script, nameManager);
                           } else {
                               // The exact class name is compared, so a property declared as a
                               // Vector subclass is not scanned; elements that are not
                               // ScriptObjects are ignored.
                               if (getterReturnType.getName().equals("java.util.Vector")) {
                                   Enumeration elements = ((Vector) prop_value).elements();
                                   Object element;
                                   while (elements.hasMoreElements()) {
                                       element = elements.nextElement();
                                       if (element instanceof ScriptObject) {
                                           script = (ScriptObject) element;
                                           if (markObject(script, nameManager))
                                               markChildren(script, nameManager);
                                       }
                                   }
                               }
                           }
                       }
                   }
               }
               catch (Exception ie) {
                   System.err.println(ie);
                   ie.printStackTrace();
               }
           }
       }
       catch (Exception e) {
           System.err.println(e);
           e.printStackTrace();
       }

       boolean isHierarchical = (codePathRoot instanceof HierarchicalScriptObject);
       // Uses the same unchanged-FileAction exclusion as markObject, but passes visual children to
       // markChildren directly, without the mark check used for properties, so each child's
       // properties are walked every time its parent is walked.
       if (isHierarchical && !(codePathRoot instanceof FileAction && !((FileAction) codePathRoot).haveContentsChanged())) {
           if (isHierarchical) {
               Enumeration children = ((HierarchicalScriptObject) codePathRoot).getVisualChildren();
               if (children != null) {
                   while (children.hasMoreElements()) {
                       markChildren((HierarchicalScriptObject) children.nextElement(), nameManager);
                   }
               }
           }
       }
   }

   /**
    * Proceeds only while isBuildCancelled() reports true. Each non-base target is finished in the
    * registry's order, and media targets first get the installer and set the shared code-sign
    * warning flag.
    */
   private void runActions() throws IOException {
       if (!isBuildCancelled()) {
           return;
       }

       Iterator buildTargets = this.actionProvider.getNonBaseTargets().iterator();
       FlexeraWin32Builder mediaCreationAction = null;

       while (buildTargets.hasNext()) {
           PlatformInstallerBuilder buildTarget = (PlatformInstallerBuilder) buildTargets.next();
           if (buildTarget instanceof FlexeraWin32Builder) {
               mediaCreationAction = (FlexeraWin32Builder) buildTarget;
               // Static flag, so it stays set for later status reporting once any media target is
               // seen.
               BuildLog.codeSignWarningPending = true;
               mediaCreationAction.setInstaller(this.installer);
           }

           buildTarget.finishBuildIfNeeded();
       }

       if (!isBuildCancelled()) {
           return;
       }
   }


    /*
     * Serves as the build-time services object for an installer project: it holds the active build and
     * appliance configurations, collects uninstaller resource files, and checks project settings such
     * as right-to-left locale VM support and Mac UI mode before a build goes on. It resolves
     * $L{bundle.key} placeholders against the project's external resource bundles, finding
     * locale-specific properties files by swapping the locale suffix in a file name. Static helpers
     * open the installer from a project file and add, query or remove Amazon and VMware credentials in
     * its credential store. It also walks the installer's pieces, action lists, hosts and build
     * configurations to report feature usage, flushing the reporter once at the end. Most instance
     * methods read the installer field, so it must be set before they run.
     */

   private BuildFile projectLocation;
   BuildFile outputLocation;
   private BuildFile tempLocation;
   private BuildFile resourceLocation;
   private BuildFile libraryLocation;
   public static boolean verboseOutput;
   private int errorCount;
   private String statusText = "";

   /**
    * Right-to-left locales (Hebrew, Arabic) need a valid VM of version 11.0 or later.
    */
   boolean checkBidiVMSupport(BuildLog log)
   {
      // A build is treated as right-to-left when any locale to build is "iw" or "ar"; the scan
      // does not stop at the first match.
      Vector localesToBuild = buildConfiguration.getRelatedProjectSettings().getLocalesToBuild();
      boolean bidiLocale = false;
      for (int i = 0; i < localesToBuild.size(); i++)
      {
         String locale = (String)localesToBuild.get(i);
         if (locale.equals("iw") || locale.equals("ar"))
            bidiLocale = true;
      }
      if (bidiLocale)
      {
         // The VM check runs only for right-to-left builds; any other locale set returns true
         // whatever the valid VM list holds. When the check fails, an error is logged and false is
         // returned.
         boolean invalidVM = ZGUtil.checkForInvalidVM(installer.getBuildSettings().getValidVMList(), "11.0");
         if (invalidVM)
            log.addOtherError(IAResourceBundle.getValue("Designer.Build.BuildInstaller.bidiInvalidVM"), true);
         return !invalidVM;
      }
      return true;
   }
   
   public Vector getUninstallerFiles()
   {
      return getUninstallerResourceFiles();
   }

   public FlexeraFile getResourcesDirectory()
   {
      return new FlexeraFile(ZGUtil.getResourceDirectory());
   }
   
   public Vector getUninstallerResourceFiles()
   {
      return messageQueue;
   }
   
   public void addUninstallerResourceFile(File file)
   {
      // The one-argument form stores an empty entry name rather than null, so getEntryName never
      // returns null for these entries.
      messageQueue.add(new PendingEntry(file, ""));
   }
   
   public void addUninstallerResourceFile(File file, String entryName)
   {
      messageQueue.add(new PendingEntry(file, entryName));
   }
   
   public void setActiveBuildConfiguration( BuildConfiguration
      buildConfiguration )
   {
      this.buildConfiguration = buildConfiguration;
   }

   public boolean isBuildEnabled()
   {
      return buildEnabled;
   }

   /**
    * loadBuildTimeVariables
    * PURPOSE: loads BuildTimeVaraiblesManager with vars from designer project
    *          and from system environment/properties
    * ASSUMPTIONS: invokes readBuildTimeVariablesFromEnvVariables to read env vars
    */
   public void loadBuildTimeVariables(Installer installer)
   {
      // Three sources are loaded in order: project variables first, then the properties file, then
      // environment variables and system properties.
      BuildTimeVariableManager.getInstance().setDataToVariableManager(installer.getBuildTimeVariables());
      BuildTimeVariableManager.getInstance().addVariablesFromPropertiesFile();
      BuildTimeVariableManager.getInstance().readBuildTimeVariablesFromEnvVariables(true);
   }

   /**
    * Sets the appliance build configuration.
    */
   public void setApplianceBuildConfiguration(ApplianceBuildConfiguration applianceConfig)
   {
      this.applianceConfiguration = applianceConfig;
   }

   /**
    * Builds Amazon credential details, including key values, certificate and private key paths and
    * a helper host, then saves them under nickName in the store of the installer opened from
    * fileProject.
    */
   public static void addAmazonCredential(File fileProject, String nickName, String accessKey, String secretKey, String accountNumber, String privateKey, String x509Cert, String hostName, String hostLoginName, String hostPassword)
      throws CredentialStoreException, CredentialStoreKeyException {
      AmazonCredentialInformationImpl credInfo = new AmazonCredentialInformationImpl();
      credInfo.setAccessKey(accessKey);
      credInfo.setAccountNumber(accountNumber);
      credInfo.setPathToAmazonIssuedPrivateKey(privateKey);
      credInfo.setPathToAmazonIssuedX509Certificate(x509Cert);
      credInfo.setSecretKey(secretKey);
      credInfo.setNickname(nickName);

      AmazonVAppCreationHelperHost amazonHost = new AmazonVAppCreationHelperHost();
      amazonHost.setHostname(hostName);
      amazonHost.setPassword(hostLoginName);
      amazonHost.setUsername(hostLoginName);

      credInfo.setVAppCreationHelperHostMachine(amazonHost);
      storeCredential(fileProject, nickName, credInfo);
   }

   /**
    * Builds VMware credential details for the direct host and the associated ESXi host, with the
    * protocol fixed to https, and saves them under nickName.
    */
   public static void addVMWareCredential(File fileProject, String nickName, String hostName, String userName, String password, String dataStoreName, String dataCenterName, String resourcePoolName, boolean useVcenterAPI, String esxiHostName, String esxiUserName, String esxiPassword, String esxiDataStoreName, String esxiDataCenterName, String esxiResourcePool)
			throws CredentialStoreException, CredentialStoreKeyException {
		VMWareCredentialInformationImpl credInfo = new VMWareCredentialInformationImpl();
		credInfo.setAssociatedESXiDatacenter(esxiDataCenterName);
		credInfo.setAssociatedESXiDatastore(esxiDataStoreName);
		credInfo.setAssociatedESXiPassword(esxiPassword);
		credInfo.setAssociatedESXiServer(esxiHostName);
		credInfo.setAssociatedESXiUsername(esxiUserName);
		credInfo.setAssociatedResourcePoolName(esxiResourcePool);
		credInfo.setVcenter(useVcenterAPI);
		credInfo.setDatacenterName(dataCenterName);
		credInfo.setDatastoreName(dataStoreName);
		credInfo.setHostName(hostName);
		credInfo.setPassword(password);
		credInfo.setUserName(userName);
		credInfo.setProtocol("https");
		credInfo.setResourcePoolName(resourcePoolName);
		credInfo.setNickname(nickName);

		storeCredential(fileProject, nickName, credInfo);
	}

   private static void storeCredential(File fileProject, String nickName, CredentialInformation credInfo)
      throws CredentialStoreException, CredentialStoreKeyException {
      // Each call makes a new identity object and fetches the store for the installer opened from
      // fileProject; isCredentialPresent and removeCredential follow the same steps.
      IACredentialStoreIdentity credStoreId = new IACredentialStoreIdentity();

      InstallAnywhereCredentialStore credsStore = InstallAnywhereCredentialStore.getInstance(openInstaller(fileProject), credStoreId);
      credsStore.addCredentialToStore(credInfo, credStoreId, nickName);
   }

   /**
    * Project automation's form of addAmazonCredential: the login to the helper machine is the
    * account user at url, without a password; the region is not kept.
    */
   public static void createAmazonCredentials(File fileProject, String nickName, String region, String accessKeyId, String secretAccessKey, String url,
         String accountNumber, String userName, String signingCertificate, String privateKey) throws CredentialStoreException, CredentialStoreKeyException {
      addAmazonCredential(fileProject, nickName, accessKeyId, secretAccessKey, accountNumber, privateKey, signingCertificate, url, userName, "");
   }

   /**
    * Project automation's VMware credentials: server (url, port), login (user name and password,
    * or API key and secret, or a certificate and private key), resource pool and data center;
    * every value is kept in the credentials' property map.
    */
   public static void createVMwareCredentials(File fileProject, String nickName, String url, String port, String accessKeyId, String secretAccessKey,
         String resourcePool, String dataCenter, boolean useCertificate, String certificate, String privateKey, String userName, String password,
         String firstName, String surname) throws CredentialStoreException, CredentialStoreKeyException {
      VMWareCredentialInformationImpl credInfo = new VMWareCredentialInformationImpl();
      credInfo.setNickname(nickName);
      credInfo.setHostName(url);
      credInfo.setUserName(userName);
      credInfo.setPassword(password);
      credInfo.setResourcePoolName(resourcePool);
      credInfo.setDatacenterName(dataCenter);
      credInfo.setProtocol("https");
      java.util.Properties props = credInfo.getPropertiesRepresentationOfCredentialInformation();
      String[][] extra = {{"Port", port}, {"AccessKeyId", accessKeyId}, {"SecretAccessKey", secretAccessKey}, {"UseCertificate", String.valueOf(useCertificate)},
            {"Certificate", certificate}, {"PrivateKey", privateKey}, {"FirstName", firstName}, {"Surname", surname}};
      for (int i = 0; i < extra.length; i++) {
         if (extra[i][1] != null) {
            props.setProperty(extra[i][0], extra[i][1]);
         }
      }
      storeCredential(fileProject, nickName, credInfo);
   }

   public static boolean isCredentialPresent(File fileProject, String nickName) throws CredentialStoreException
   {
      IACredentialStoreIdentity credStoreId = new IACredentialStoreIdentity();
      InstallAnywhereCredentialStore credsStore = InstallAnywhereCredentialStore.getInstance(openInstaller(fileProject), credStoreId);
      return credsStore.isCredentialPresentInStore(nickName, credStoreId);
   }

   public static void removeCredential(File fileProject, String nickName) throws CredentialStoreException, CredentialStoreKeyException
   {
      IACredentialStoreIdentity credStoreId = new IACredentialStoreIdentity();
      InstallAnywhereCredentialStore credsStore = InstallAnywhereCredentialStore.getInstance(openInstaller(fileProject), credStoreId);
      credsStore.removeCredentialFromStore(credStoreId, nickName);
   }
   
   /**
    * Returns continueBuild unchanged unless some build configuration enables a Mac target, with or
    * without a VM, while the runtime UI mode disallows Mac targets.
    */
   boolean checkOsxUiModeSupport(BuildThread build, boolean continueBuild)
   {
      Enumeration e = installer.getBuildConfigurations().elements();
      while (e.hasMoreElements())
      {
         BuildConfiguration bc = (BuildConfiguration)e.nextElement();

         Enumeration e2 =  bc.getBuildTargets().elements();
         while (e2.hasMoreElements())
         {
            BuildTarget target = (BuildTarget)e2.nextElement();
            // platform id 2 is the Mac OS X target
            if ((target.getPlatformType().getId() == 2
                  && (target.isBuildNoVM() || target.isBuildWithVM())) &&
                        !installer.getRuntimeUIMode().getShouldBuildOSXTargets())
            {
               String errorString = IAResourceBundle.getValue("Designer.Build.BuildInstaller.osx.uimode.error");
               // On a match the error is logged, the build is marked failed, the exit message and
               // detail are set, a failure message is logged, the build thread is stopped and the
               // log output is reset.
               buildLog.addOtherError(errorString, true);
               buildSucceeded = false;
               //set the exit message and exception message no matter the
               //results of previous buildLog.addOtherError calls
               setExitMessage(errorString);
               StringBuffer sb = new StringBuffer();
               sb.append(IAResourceBundle.getValue("Designer.Build.BuildInstaller.osx.uimode.error"));
               setExitDetail(sb.toString());
               logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());
               build.stopBuild();
               try
               {
                  // An IOException from resetting the log is ignored so that the failure handling
                  // still finishes.
                  BuildLog.resetOutput();
               }
               catch (IOException e1){}
               if(guiMode)
               {
                  // Only GUI builds report the outcome here.
                  finishBuildOutcome(buildSucceeded, true);
               }
               continueBuild = false;
               // The break leaves only the inner target loop; the remaining build configurations
               // are still scanned.
               break;
            }
         }
      }
      return continueBuild;
   }
   
   /**
    * Backup currently open project file
    * @param oldProjFile
    * @param newProjFileDir
    */
   private static void backupProjectFile(File oldProjFile, String newProjFileDir)
   {
      try
      {
         // Any failure while copying only prints a message to standard error; no exception reaches
         // the caller.
         CopyFile.copyFile(oldProjFile, new File(newProjFileDir));
      }
      catch (Exception e)
      {
         System.err.println("Unable to create backup of the project");
      }
   }
   
   void applyPlatformServiceSupport()
   {
      // Prompts are skipped exactly when the build settings require platform service support.
      setSkipPrompts(getBuildSettings().getRequiresPlatformServiceSupport());
   }
   
   void updateServiceSupport()
   {
      // Starts from the build settings' own flag, then checks each Project among the suite objects
      // and stops at the first that requires service support; a rebuild is forced if any source
      // requires it.
      boolean anyProjectRequiresServiceSupport = getBuildSettings().getRequiresServiceSupport();

      if (!anyProjectRequiresServiceSupport)
      { // will be "true" if any project has service support enabled
         Enumeration e = installer.getSuiteObjects().elements();
         while (!anyProjectRequiresServiceSupport && e.hasMoreElements())
         {
            Object obj = e.nextElement();
            if (obj instanceof Project)
            {
               Project p = (Project)obj;
               anyProjectRequiresServiceSupport = anyProjectRequiresServiceSupport || p.getRequiresServiceSupport();
            }
         }
      }
      setForceRebuild(anyProjectRequiresServiceSupport);
   }
}

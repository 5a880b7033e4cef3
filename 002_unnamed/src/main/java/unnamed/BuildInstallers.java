/*
 * Builds installers for a list of build configurations in one call to runBuild. It first checks
 * the project (log setup, maintenance-mode options, OS X UI mode, install tree, uninstaller,
 * rollback, feature short names, build targets, write access). It then loops over the
 * configurations: it resolves an output directory, compiles the project once, copies the shared
 * class, common, platform and resource files, and asks each non-base platform target to build its
 * installers without and then with a bundled VM. Per-configuration state lives in instance fields.
 * The status dialog, parent window, exit code and remaining-configuration count are statics, so
 * instances share them. After the last configuration, a timing summary is logged and the output
 * listener gets the output folders.
 */
package unnamed;

import com.zerog.ia.designer.build.BuildConfiguration;
import com.zerog.ia.designer.gui.DialogBuildStatus;
import com.zerog.ia.designer.gui.PlugInDetector;
import com.zerog.ia.designer.util.DesignerUtil;
import com.zerog.ia.designer.util.DiscoverJavaVMSpecFileUtility;
import com.zerog.ia.installer.Delete;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.SoftwareIdentificationTag;
import com.zerog.ia.installer.actions.BuildTimeMergeModule;
import com.zerog.ia.installer.actions.MakeExecutable;
import com.zerog.ia.installer.util.BuildTimeVariableManager;
import com.zerog.ia.installer.util.IAStatement;
import com.zerog.ia.installer.util.InstallerUtil;
import com.zerog.ia.installer.util.Preferences;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Stack;
import java.util.Vector;

/**
 * Passes itself as the callback object to installer.build and to the merge-module archive
 * builders, so the interfaces it implements are how those collaborators report back into the build
 * in progress.
 */
public abstract class BuildInstallers extends BuildInstaller implements BuildServices {

    /**
     * Builders are made only by InstallerBuilder.getBuilder, one per Installer.
     */
    BuildInstallers(Installer installer) {
        super(installer);
    }
    private static boolean sharedCancelFlag = false;

    /**
     * configs holds the BuildConfiguration objects to build, in order. altConfig is only compared
     * against configs at the end: if it is found, the listener is pointed at its output folders,
     * otherwise at empty paths.
     */
    public void runBuild(Object parentWindow, BuildListener buildListener, Object dialog, BuildThread thread, Vector configs, BuildConfiguration altConfig) {
        this.saveBeforeBuild = Preferences.getPreferences().getBooleanProperty("designer.saveproject.before.guibuild");
        buildLock = dialog; // the status dialog the progress steps below report to, before the first configuration
        this.logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.preparingToBuild") + "...");
        if (this.installer != null) {
            this.installer.setBuildOnWindowsPlatform(ZGUtil.WIN32);
        }
        // Flag A is set whenever a configuration is abandoned under continueOnError, or when the
        // configuration loop is skipped entirely. Clearing it here means the check at the end
        // reflects only this run.
        this.setOverrideFlagA(false);
        this.buildSucceeded = true;
        this.altBuildConfiguration = altConfig;
        this.clearBuildOutputLocations(this.installer);
        this.clearOutputLocationsExcept(this.installer, configs);
        boolean urlUpdated = false;
        // These three checks stop the run when they return false. The checks below (uninstaller
        // component, feature short names, build targets) have the opposite sense and stop the run
        // when they return true.
        if (!this.initBuildLog(thread, true)) {
            return;
        }
        if (!this.validateMaintModeOptions(thread, true)) {
            return;
        }
        if (!this.checkOsxUiModeSupport(thread, true)) {
            return;
        }
        this.validateInstallTree();
        if (this.validateUninstallerComponent(thread, false)) {
            return;
        }
        // A rollback-enabled project must contain an uninstaller. Without one, the build fails
        // before any configuration is touched.
        boolean missingUninstaller = !InstallerUtil.hasUninstaller(this.installer) && this.installer.isRollbackEnabledProject();
        if (missingUninstaller) {
            this.failBuild(IAResourceBundle.getValue("Designer.Build.BuildInstaller.rollback.incorrect"), IAResourceBundle.getValue("Designer.Build.BuildInstaller.rollback.incorrect.help"));
            return;
        }
        this.applyPlatformServiceSupport();
        this.updateServiceSupport();
        this.checkMacOsxSigning();
        if (this.validateFeatureShortNames(thread, false)) {
            return;
        }
        if (this.validateBuildTargets(thread, false)) {
            return;
        }
        // For a licensed designer where checkAuthorization returns 0 or 1, a writable project is
        // marked save-dirty when saving before build is on. A read-only project only triggers a
        // warning here (dialog in GUI mode, console error otherwise), and the decision to fail is
        // made just below.
        if (LicenseChecker.isLicensed() && (this.installer.checkAuthorization() == 0 || this.installer.checkAuthorization() == 1)) {
            if (this.isOutputWritable()) {
                if (this.saveBeforeBuild) {
                    this.installer.setSaveDirty(true);
                }
            } else if (this.guiMode && !ZGUtil.isDesignerConsoleMode()) {
                new MessageDialog((Frame)buildTarget, IAResourceBundle.getValue("Designer.Build.BuildInstaller.readOnlyTitle"), IAResourceBundle.getValue("Designer.Build.BuildInstaller.readOnlyBuildText"), IAResourceBundle.getValue("Designer.Build.BuildInstaller.readOnlyBuildNarrative")).show();
            } else {
                BuildUsage.errorOut(IAResourceBundle.getValue("Designer.Build.BuildInstaller.readOnlyBuildNarrative"));
            }
        }
        // Read-only project outcomes: licensed and save-dirty gives only the warning and the build
        // goes on. Read-only and unlicensed gives a failure with exit code 103 in the next branch.
        // Licensed and not dirty matches neither branch and the build goes on silently.
        if (!this.isOutputWritable() && LicenseChecker.isLicensed() && this.installer.getSaveDirty()) {
            if (this.guiMode && !ZGUtil.isDesignerConsoleMode()) {
                new MessageDialog((Frame)buildTarget, IAResourceBundle.getValue("Designer.Build.BuildInstaller.readOnlyTitle"), IAResourceBundle.getValue("Designer.Build.BuildInstaller.readOnlyBuildText"), IAResourceBundle.getValue("Designer.Build.BuildInstaller.readOnlyBuildNarrative")).show();
            } else {
                BuildUsage.errorOut(IAResourceBundle.getValue("Designer.Build.BuildInstaller.readOnlyBuildNarrative"));
            }
        } else if (!this.isOutputWritable() && (!LicenseChecker.isLicensed() || this.installer.getSaveDirty())) {
            this.buildLog.addOtherError(IAResourceBundle.getValue("Designer.Build.BuildInstaller.projectFileIsReadOnlyUnableToBuild") + "...", true);
            this.buildSucceeded = false;
            this.setExitMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.unlicensedDesignerCannotBuildReadOnlyProject"));
            exitCode = 103;
            // The failure detail joins the resource text about checking out the project,
            // defaultBuildKey and errorSuffix. This is the text shown alongside the exit message.
            StringBuffer b = new StringBuffer();
            b.append(IAResourceBundle.getValue("Designer.Build.BuildInstaller.ifUsingCVSMakeSureToCheckOut"));
            b.append(defaultBuildKey);
            b.append(errorSuffix);
            this.setExitDetail(b.toString());
            this.logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + this.getCurrentExitMessage());
            // Tells the build thread to abort and resets the build log output before returning.
            // Only GUI mode gets a finishBuildOutcome call on this path.
            thread.stopBuild();
            try {
                BuildLog.resetOutput();
            }
            catch (IOException ex) {
                // empty catch block
            }
            if (this.guiMode) {
                this.finishBuildOutcome(this.buildSucceeded, true);
            }
            return;
        }
        // Build-time variables are loaded once per run, before actions are checked and before any
        // configuration is built.
        this.loadBuildTimeVariables(this.getInstaller());
        this.checkAllActions(thread);
        if (this.installer != null) {
            // Each MakeExecutable action that has an executable icon gets its temporary ICO file
            // reset before the configurations are built.
            Enumeration execEnum = this.installer.getChildrenOfType(MakeExecutable.class);
            while (execEnum.hasMoreElements()) {
                MakeExecutable makeExec = (MakeExecutable)execEnum.nextElement();
                if (!(makeExec instanceof MakeExecutable) || makeExec.getExecutableIcon() == null) continue;
                makeExec.resetTempICOFile();
            }
        }
        // A true result from isBuildCancelled lets the configuration loop run. A false result
        // skips all configurations and sets override flag A instead. The same call is repeated
        // after each major step below, and a false result there abandons the configuration.
        if (this.isBuildCancelled()) {
            Enumeration configEnum = configs.elements();
            buildCount = configs.size();
            configLoop:
            while (configEnum.hasMoreElements()) {
                this.buildInterrupted = false;
                this.buildConfiguration = (BuildConfiguration)configEnum.nextElement();
                this.resolveBuildOutputLocation(this.buildConfiguration);
                // When the output location's last folder is named with the configuration's
                // formatted name, the whole folder is deleted before building. For example, a
                // location ending in /Default_Config with formatted name Default_Config is wiped,
                // while a chosen folder with any other name is left alone. A failed delete ends the
                // run with exit code 103.
                if (new File(this.buildConfiguration.getBuildOutputLocation()).getName().equals(this.buildConfiguration.getFormattedName())) {
                    try {
                        deleteDirectory(new File(this.buildConfiguration.getBuildOutputLocation()));
                    }
                    catch (Exception ex) {
                        this.buildLog.addOtherError(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildOutputDirNotWritable") + "...", true);
                        this.buildSucceeded = false;
                        this.setExitMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildOutputDirNotWritable"));
                        exitCode = 103;
                        StringBuffer b = new StringBuffer();
                        b.append(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildOutputDirNotWritable.msg"));
                        this.setExitDetail(b.toString());
                        this.logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + this.getCurrentExitMessage());
                        thread.stopBuild();
                        try {
                            BuildLog.resetOutput();
                        }
                        catch (IOException ex2) {
                            // empty catch block
                        }
                        if (this.guiMode) {
                            this.finishBuildOutcome(this.buildSucceeded, true);
                        }
                        return;
                    }
                }
                // Flag B stays true while this configuration is being built and is set back to
                // false in the cleanup that always runs.
                this.setCurrentBuildConfiguration(this.buildConfiguration);
                this.setOverrideFlagB(true);
                --buildCount;
                this.buildLog.startConfiguration(this.buildConfiguration.getName());
                // In GUI mode, the minor progress bar is reset and both bars show which
                // configuration is being prepared.
                if (this.guiMode && this.isBuildCancelled()) {
                    ((DialogBuildStatus)buildLock).resetMinorProgressBarWithSameNumberOfSteps();
                    this.reportProgressStep(IAResourceBundle.getValue("Designer.build.progressbar.major.status.building.lbl") + this.buildConfiguration.getName() + "...", true);
                    this.reportMinorProgressStep(IAResourceBundle.getValue("Designer.Build.BuildInstaller.preparingToBuild") + " " + this.buildConfiguration.getName() + "...", true);
                } else if (this.guiMode && this.continueOnError) {
                    ((DialogBuildStatus)buildLock).resetMinorProgressBarWithSameNumberOfSteps();
                    this.reportProgressStep(IAResourceBundle.getValue("Designer.build.progressbar.major.status.building.lbl") + this.buildConfiguration.getName() + "...", true);
                    this.reportMinorProgressStep(IAResourceBundle.getValue("Designer.Build.BuildInstaller.preparingToBuild") + " " + this.buildConfiguration.getName() + "...", true);
                    this.finishBuildOutcome(true, true);
                }
                // Start time for this configuration. The cleanup block adds the elapsed time to
                // the timing list even when the configuration fails.
                this.configStartTime = GregorianCalendar.getInstance();
                this.buildLog2.addElement("");
                this.buildLog2.addElement(IAResourceBundle.getValue("Designer.BuildConfiguration.timing.buildStarted") + this.buildConfiguration.getName());
                if (this.saveBeforeBuild) {
                    this.debugMode = false;
                }
                this.autoAdvance = false;
                // The call arguments are copied into fields and statics on every pass, so the
                // helper methods called later in the pass read the current window, listener,
                // dialog and thread.
                buildTarget = parentWindow;
                this.buildSucceeded = true;
                this.buildListener = buildListener;
                buildLock = dialog;
                this.buildThread = thread;
                this.hasPendingBuild = this.buildConfiguration.getBuildDistribution().isWantOptimizationByPlatformWeb() && this.buildConfiguration.getBuildDistribution().isWantWebInstaller();
                this.cdRomOptimized = this.buildConfiguration.getBuildDistribution().isWantOptimizationByPlatformCdRom() && this.buildConfiguration.getBuildDistribution().isWantCdRomInstaller();
                this.hasPendingCleanup = this.buildConfiguration.getBuildDistribution().isWantOptimizationByPlatformMerge() && this.buildConfiguration.getBuildDistribution().isWantMergeModule();
                // Example: web installer wanted, per-platform web optimization off, and
                // getBuildTargetCount() returns 1, so hasPendingBuild becomes true even though the
                // optimization flag is off. The CD-ROM rule below works the same way.
                if (this.buildConfiguration.getBuildDistribution().isWantWebInstaller() && !this.hasPendingBuild && this.getBuildTargetCount() == 1 && this.buildConfiguration.getBuildDistribution().isWantWebInstaller()) {
                    this.hasPendingBuild = true;
                }
                if (this.buildConfiguration.getBuildDistribution().isWantCdRomInstaller() && !this.cdRomOptimized && this.getBuildTargetCount() == 1 && this.buildConfiguration.getBuildDistribution().isWantCdRomInstaller()) {
                    this.cdRomOptimized = true;
                }
                debugMode2 = this.buildConfiguration.getBuildDistribution().isWantWebInstaller() && this.buildConfiguration.getBuildDistribution().isWantOptimizationByPlatformWeb() || this.buildConfiguration.getBuildDistribution().isWantCdRomInstaller() && this.buildConfiguration.getBuildDistribution().isWantOptimizationByPlatformCdRom() || this.buildConfiguration.getBuildDistribution().isWantMergeModule() && this.buildConfiguration.getBuildDistribution().isWantOptimizationByPlatformMerge();
                this.guiMode = parentWindow != null && buildLock != null && !ZGUtil.isDesignerConsoleMode();
                // When isBuildSucceeded returns false, the output location is cleared and the
                // archive directory is created. If that directory cannot be created, the run ends.
                // GUI mode also records an exit message and detail and reports failure, while
                // console mode just returns.
                if (!this.isBuildSucceeded()) {
                    this.buildConfiguration.setBuildOutputLocation("");
                    if (!this.canWriteFile(this.archiveFile)) {
                        if (this.guiMode) {
                            this.buildSucceeded = false;
                            this.setExitMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildHasStopped"));
                            StringBuffer b = new StringBuffer();
                            b.append(IAResourceBundle.getValue("Designer.Build.BuildInstaller.cannotCreateTempDirErrMsg"));
                            b.append(defaultBuildKey);
                            b.append(helpText);
                            b.append(errorSuffix);
                            this.setExitDetail(b.toString());
                            this.finishBuildOutcome(this.buildSucceeded, true);
                        }
                        return;
                    }
                }
                // This block is the abandon pattern repeated after every step: clear the output
                // location, then either end the run with a failed outcome or, under
                // continueOnError, set flag A, report this configuration and move on to the next
                // one.
                if (!this.isBuildCancelled()) {
                    this.buildConfiguration.setBuildOutputLocation("");
                    if (!this.continueOnError) {
                        this.finishBuildOutcome(false, true);
                        return;
                    }
                    this.setOverrideFlagA(true);
                    this.finishBuildOutcome(true, true);
                    continue;
                }
                // In console mode, every BuildTimeMergeModule among the pre-install and
                // post-install actions is asked to ensure its merge resources before the build.
                if (ZGUtil.isDesignerConsoleMode()) {
                    Enumeration enumPre = this.installer.getPreInstallActions().elements();
                    while (enumPre.hasMoreElements()) {
                        Object action = enumPre.nextElement();
                        if (!(action instanceof BuildTimeMergeModule)) continue;
                        ((BuildTimeMergeModule)action).ensureMergeResources();
                    }
                    Enumeration enumPost = this.installer.getPostInstallActions().elements();
                    while (enumPost.hasMoreElements()) {
                        Object action = enumPost.nextElement();
                        if (!(action instanceof BuildTimeMergeModule)) continue;
                        ((BuildTimeMergeModule)action).ensureMergeResources();
                    }
                }
                // With no installers selected, the run ends right here after logging the error, as
                // a failed outcome; the remaining configurations are not built.
                if (this.getInstallerCount() <= 0) {
                    this.buildLog.addOtherError(IAResourceBundle.getValue("Designer.Build.BuildInstaller.noPlatformOptionsSelected") + "...", true);
                    try {
                        BuildLog.resetOutput();
                    }
                    catch (IOException ex) {
                        // empty catch block
                    }
                    this.finishBuildOutcome(false, true);
                    return;
                }
                // The bidi VM check result replaces buildSucceeded. Only the cancellation check
                // that follows can abandon the configuration at this point.
                this.buildSucceeded = this.checkBidiVMSupport(this.buildLog);
                if (!this.isBuildCancelled()) {
                    this.buildConfiguration.setBuildOutputLocation("");
                    if (!this.continueOnError) {
                        this.finishBuildOutcome(false, true);
                        return;
                    }
                    this.setOverrideFlagA(true);
                    this.finishBuildOutcome(true, true);
                    continue;
                }
                // The outer try/finally runs the per-configuration cleanup on every exit from the
                // try body, including continue, return and caught errors.
                try {
                    try {
                        this.outputDir2 = null;
                        // A user-chosen location is used after path-variable substitution, unless
                        // it names an existing file. In that case a message goes to stderr and the
                        // default location is used instead.
                        String buildLoc = this.buildConfiguration.getBuildOutputLocation();
                        if (buildLoc != null && !buildLoc.trim().equals("")) {
                            String substitutedLocation = ZGPathManager.getInstance().getSubstitutedFilePath(buildLoc);
                            this.outputDir2 = new BuildFile(substitutedLocation);
                            if (this.outputDir2.exists() && this.outputDir2.isFile()) {
                                System.err.println("BuildInstallers: chosen location is a file, using default location");
                                this.outputDir2 = null;
                            }
                        }
                        if (this.outputDir2 == null) {
                            String projectFileName = this.installer.getProjectFile().getName();
                            String filename = DesignerUtil.formatProjectFilename(projectFileName);
                            // Names longer than 37 characters are cut to their first 36. A
                            // 40-character name keeps 36 characters, a 37-character name is kept
                            // whole, and spaces then become underscores.
                            if (filename.length() > 37) {
                                filename = filename.substring(0, 36);
                            }
                            // Example: if formatProjectFilename gives "My Project", the folder is
                            // My_Project_Build_Output in the project directory. A configuration
                            // named "Default Configuration" adds the subfolder
                            // Default_Configuration, unless the configuration was migrated from an
                            // earlier release.
                            String buildOutputRootDir = filename.replace(' ', '_') + "_Build_Output";
                            this.outputDir2 = new BuildFile(getBuildDirectory(), buildOutputRootDir);
                            if (!this.buildConfiguration.isConfigurationMigratedFromEarlierRelease()) {
                                this.outputDir2 = new BuildFile(this.outputDir2.getPath(), this.buildConfiguration.getName().replace(' ', '_'));
                            }
                        }
                        // These three subfolder names are the same ones reported to the listener
                        // at the end, so the two places must agree.
                        this.buildDir2 = new BuildFile(this.outputDir2.getPath(), "Web_Installers");
                        this.cdRomInstallersDir = new BuildFile(this.outputDir2.getPath(), "CDROM_Installers" + File.separator);
                        this.cdRomInstallerDir = new BuildFile(this.outputDir2.getPath(), "Merge_Modules");
                        // the working folders of the per-platform merges and the bundled VMs, in the build's temp folder
                        this.mergeDir = new BuildFile(this.archiveFile.getPath(), "merge");
                        this.bundledVmDir = new BuildFile(this.archiveFile.getPath(), "bundledVMs");
                        // Targets are prepared and scheduled files and temp directories are
                        // deleted before prepareBuild. Only after that are the target checks read.
                        this.actionProvider.prepareAllTargets();
                        this.deleteScheduledFiles();
                        this.deleteTempDirectories();
                        this.prepareBuild(this.buildConfiguration);
                        // When the target checks fail, continueOnError skips to the next
                        // configuration (the cleanup still runs). Otherwise the thread is told to
                        // abort.
                        if (!this.actionProvider.allChecksPass()) {
                            if (this.continueOnError) {
                                continue;
                            }
                            thread.stopBuild();
                        }
                        this.prepareWebInstaller(this.buildConfiguration);
                        // The archive directory is rebuilt from empty for every configuration,
                        // whether or not it existed.
                        if (this.archiveFile.exists()) {
                            deleteRecursively(this.archiveFile);
                            this.createBuildDirectories(true);
                        } else {
                            this.createBuildDirectories(true);
                        }
                        if (this.backupProject.exists()) {
                            this.backupProject.delete();
                        }
                        if (this.cdCommonDir.exists()) {
                            this.cdCommonDir.delete();
                        }
                        if (this.outputDir.exists()) {
                            deleteRecursively(this.outputDir);
                            this.canWriteFile(this.outputDir);
                        }
                        BuildFile file2Del = resolveSubPath(this.backupProject, 1);
                        if (file2Del.exists()) {
                            file2Del.delete();
                        }
                        file2Del = resolveSubPath(this.cdCommonDir, 1);
                        if (file2Del.exists()) {
                            file2Del.delete();
                        }
                        // The applet directory is created only when a web installer is wanted and
                        // the configuration has installers. The bundled VM and merge directories
                        // follow the optimization flags worked out above.
                        if (this.buildConfiguration.getBuildDistribution().isWantWebInstaller() && this.buildConfiguration.getNumberOfInstallers() > 0) {
                            this.canWriteFile(this.appletDir);
                        }
                        if (this.cdRomOptimized) {
                            this.canWriteFile(this.bundledVmDir);
                        }
                        if (this.hasPendingBuild || this.hasPendingCleanup) {
                            this.canWriteFile(this.mergeDir);
                        }
                        // Tag check rules are cleared before the compile, rebuilt from this
                        // configuration's tags once saveAndBuild has run (when that list is
                        // non-empty), and cleared again in the cleanup block.
                        this.installer.clearAllTagCheckRules();
                        // saveAndBuild runs at most once per runBuild call, in the first
                        // configuration that reaches this point. Later configurations reuse its
                        // output. An IOException marks the script status as failed and abandons
                        // the configuration without setting the flag.
                        if (!urlUpdated) {
                            try {
                                this.commonZipMessages = new Vector();
                                Calendar singleStart = GregorianCalendar.getInstance();
                                this.saveAndBuild();
                                this.buildLog2.addElement("");
                                this.buildLog2.addElement(encodeName(IAResourceBundle.getValue("Designer.Build.BuildInstaller.compileAndCopy") + ":") + ZGUtil.getTimeSpanString(singleStart));
                                for (int i = 0; i < this.commonZipMessages.size(); ++i) {
                                    this.buildLog2.addElement(this.commonZipMessages.elementAt(i));
                                }
                                this.buildLog2.addElement("");
                                this.commonZipMessages = null;
                            }
                            catch (IOException ioe) {
                                this.buildLog.setScriptStatus("FAILURE", this.getCurrentExitMessage());
                                this.buildSucceeded = false;
                                this.buildConfiguration.setBuildOutputLocation("");
                                if (!this.continueOnError) {
                                    this.finishBuildOutcome(false, true);
                                    return;
                                }
                                this.setOverrideFlagA(true);
                                this.finishBuildOutcome(true, true);
                                continue;
                            }
                            urlUpdated = true;
                        }
                        if (this.buildConfiguration.getTagsInConfiguration() != null && !this.buildConfiguration.getTagsInConfiguration().isEmpty()) {
                            this.installer.recomputeAndSetAllTagCheckRules(this.buildConfiguration.getTagsInConfiguration());
                        }
                        if (this.saveBeforeBuild) {
                            this.installer.setSaveDirty(false);
                        }
                        this.installer.setBuildDirty(false);
                        BuildTimeVariableManager btvm = BuildTimeVariableManager.getInstance();
                        // Neither SWID problem stops the build. A required tag that is not
                        // included, or a tag creator regid that fails validation after variable
                        // substitution, only adds a warning to the log and the script status.
                        if (this.identificationTag.isSwidRequired() && !this.installer.isSwidTagIncluded()) {
                            this.buildLog.setScriptStatus("WARNING", IAResourceBundle.getValue("Designer.Build.BuildInstaller.swtag.warning"));
                            this.logBuildMessage("WARNING: " + IAResourceBundle.getValue("Designer.Build.BuildInstaller.swtag.warning"));
                        } else if (this.identificationTag.isSwidRequired() && !this.identificationTag.isValidTagCreatorId() && !this.notifySaveFailedOrMatch(btvm.substitute(this.identificationTag.getTagCreatorRegid(), false))) {
                            this.buildLog.setScriptStatus("WARNING", IAResourceBundle.getValue("Designer.Customizer.TInstaller.swtag.tagCreatorId.warning"));
                            this.logBuildMessage("WARNING: " + IAResourceBundle.getValue("Designer.Customizer.TInstaller.swtag.tagCreatorId.warning"));
                        }
                        // The static temp-build flag is true only while installer.build runs. The
                        // project state pushed under "Btmp" is undone by restoreProjectState in
                        // the cleanup block.
                        ZGUtil.isTempBuildFileGettingCreated = true;
                        this.pushProjectState("Btmp", this.buildConfiguration);
                        this.installer.build(this);
                        ZGUtil.isTempBuildFileGettingCreated = false;
                        // The snapshot of the built project is kept in buildProperties under the
                        // project file. A null snapshot is not stored.
                        InstallerDigest tempInstaller = InstallerSnapshots.create(this.projectFile, this.installer, false);
                        if (tempInstaller != null) {
                            this.buildProperties.put(this.projectFile, tempInstaller);
                        }
                        this.saveExternalProperties(true, this.buildConfiguration);
                        if (!this.isBuildCancelled()) {
                            this.buildConfiguration.setBuildOutputLocation("");
                            if (!this.continueOnError) {
                                this.finishBuildOutcome(false, true);
                                return;
                            }
                            this.setOverrideFlagA(true);
                            this.finishBuildOutcome(true, true);
                            continue;
                        }
                        if (this.buildSucceeded) {
                            this.buildLog.setScriptStatus("SUCCESS", null);
                        }
                        // Each copy step only runs when there are installers. An IOException from
                        // it abandons the configuration, and under continueOnError it also stops
                        // the thread's running state.
                        if (this.getInstallerCount() > 0) {
                            try {
                                this.copyIAClasses();
                            }
                            catch (IOException e) {
                                this.buildConfiguration.setBuildOutputLocation("");
                                if (!this.continueOnError) {
                                    this.finishBuildOutcome(false, true);
                                    return;
                                }
                                thread.setRunning(false);
                                this.setOverrideFlagA(true);
                                this.finishBuildOutcome(true, true);
                                continue;
                            }
                        }
                        System.gc();
                        if (!this.isBuildCancelled()) {
                            this.buildConfiguration.setBuildOutputLocation("");
                            if (!this.continueOnError) {
                                this.finishBuildOutcome(false, true);
                                return;
                            }
                            this.setOverrideFlagA(true);
                            this.finishBuildOutcome(true, true);
                            continue;
                        }
                        boolean hasStubs = this.buildConfiguration.hasUnixBuildTargets() && !(this.hasPendingBuild && this.cdRomOptimized);
                        if (this.buildConfiguration.getNumberOfInstallers() > 0) {
                            try {
                                this.copyCommonFiles(this.buildConfiguration);
                            }
                            catch (IOException e) {
                                this.buildConfiguration.setBuildOutputLocation("");
                                if (!this.continueOnError) {
                                    this.finishBuildOutcome(false, true);
                                    return;
                                }
                                thread.setRunning(false);
                                this.setOverrideFlagA(true);
                                this.finishBuildOutcome(true, true);
                                continue;
                            }
                        }
                        if (!this.isBuildCancelled()) {
                            this.buildConfiguration.setBuildOutputLocation("");
                            if (!this.continueOnError) {
                                this.finishBuildOutcome(false, true);
                                return;
                            }
                            this.setOverrideFlagA(true);
                            this.finishBuildOutcome(true, true);
                            continue;
                        }
                        if (this.getInstallerCount() > 0) {
                            try {
                                this.copyPlatformFiles();
                            }
                            catch (IOException e) {
                                this.buildConfiguration.setBuildOutputLocation("");
                                if (!this.continueOnError) {
                                    this.finishBuildOutcome(false, true);
                                    return;
                                }
                                thread.setRunning(false);
                                this.setOverrideFlagA(true);
                                this.finishBuildOutcome(true, true);
                                continue;
                            }
                        }
                        if (!this.isBuildCancelled()) {
                            this.buildConfiguration.setBuildOutputLocation("");
                            if (!this.continueOnError) {
                                this.finishBuildOutcome(false, true);
                                return;
                            }
                            this.setOverrideFlagA(true);
                            this.finishBuildOutcome(true, true);
                            continue;
                        }
                        // The two static archive locations are cleared for every configuration and
                        // set to the archive directory only when merge modules are wanted. The
                        // uninstaller archive and the launchers are then built into that directory
                        // before the installer resources are copied.
                        if (this.getInstallerCount() > 0) {
                            try {
                                MacAppBundleBuilder.sharedDir = null;
                                MacLauncherBuilder.laxJarFile = null;
                                MacLauncherBuilder.sharedDir = null;
                                if (this.buildConfiguration.getBuildDistribution().isWantMergeModule()) {
                                    MacAppBundleBuilder.sharedDir = this.archiveFile;
                                    new MacAppBundleBuilder(this.archiveFile, this.iaClassesDir, this, "mmUninstall", true).buildInstallerArchive();
                                    MacLauncherBuilder.laxJarFile = this.archiveFile;
                                    MacLauncherBuilder.sharedDir = this.archiveFile;
                                    new MacLauncherBuilder(this.archiveFile, this.iaClassesDir, this, "mmLaunchers", true).buildLaunchers();
                                }
                                this.assembleCommonResources();
                            }
                            catch (IOException e) {
                                this.buildConfiguration.setBuildOutputLocation("");
                                if (!this.continueOnError) {
                                    this.finishBuildOutcome(false, true);
                                    return;
                                }
                                this.setOverrideFlagA(true);
                                this.finishBuildOutcome(true, true);
                                continue;
                            }
                        }
                        // The update-settings result gates both the platform builds below and
                        // writing the update XML.
                        boolean canUpdateAutomatically = this.checkInstallerUpdateSettings();
                        // Stays -1 unless a target build is abandoned under continueOnError. A
                        // value of 0 sends control to the next configuration after the
                        // update-metadata step.
                        int targetState = -1;
                        Iterator targets = this.actionProvider.getNonBaseTargets().iterator();
                        // A finished target starts the next pass; any other outcome leaves the loop after the steps below
                        while (true) {
                            if (targets.hasNext()) {
                                PlatformInstallerBuilder currentTarget = (PlatformInstallerBuilder)targets.next();
                                // A target is built only when the update settings allow it.
                                // Windows targets must also pass checkEstimatedSize. When a target
                                // does not qualify, the loop goes on to the closing steps and
                                // leaves without trying the remaining targets.
                                if ((!(currentTarget instanceof FlexeraWin32Builder) || this.checkEstimatedSize(thread)) && canUpdateAutomatically) {
                                    if (currentTarget instanceof ResourceIntensivePlatformBuilder) {
                                        this.releaseTargets();
                                    }
                                    // On a Windows host, building a Windows target runs the
                                    // icon-change command for each of the six launcher
                                    // executables. When the stored icon path is the bare base
                                    // image folder, it is replaced by that folder under the
                                    // resource directory. Launch errors and interrupts are printed
                                    // and ignored.
                                    if (ZGUtil.WIN32 && currentTarget instanceof FlexeraWin32Builder) {
                                        FlexeraWin32Builder webTarget = (FlexeraWin32Builder)currentTarget;
                                        String atlasIconFileName = this.installer.getInstallerIconPath();
                                        String iconName = this.installer.getInstallerIconName();
                                        String baseIconDir = "com/zerog/ia/installer/images/";
                                        String[] executables = new String[]{"iase_gui_invoker.exe", "iase_gui_highest.exe", "iase_gui_admin.exe", "iase_console_invoker.exe", "iase_console_highest.exe", "iase_console_admin.exe"};
                                        InstallerBuilder webBuilder = (InstallerBuilder)this.getBuilder(this.installer);
                                        webBuilder.getWebTempPath().getParent();
                                        if (atlasIconFileName.equals(baseIconDir)) {
                                            String respath = ZGUtil.getResourceDirectory().getAbsolutePath();
                                            BuildFile imageDirPath = new BuildFile(respath + File.separator + "images" + File.separator + baseIconDir);
                                            String imageDirPathStr = imageDirPath.getAbsolutePath();
                                            atlasIconFileName = imageDirPathStr + File.separator;
                                        }
                                        String iconNeedingChange = ZGPathManager.getInstance().getSubstitutedFilePath(atlasIconFileName);
                                        try {
                                            for (int iconPathIndex = 0; iconPathIndex < executables.length; ++iconPathIndex) {
                                                Process iconProcess = Runtime.getRuntime().exec(iconChangeArgs(webTarget, webBuilder, executables[iconPathIndex], iconNeedingChange, iconName));
                                                iconProcess.getOutputStream().close();
                                                iconProcess.waitFor();
                                                iconProcess.getInputStream().close();
                                                iconProcess.getErrorStream().close();
                                                // Waits for each command to finish and then 200 ms,
                                                // so the six commands run one after another rather
                                                // than all at once.
                                                Thread.sleep(200L);
                                            }
                                        }
                                        catch (IOException io) {
                                            io.printStackTrace();
                                        }
                                        catch (InterruptedException inte) {
                                            inte.printStackTrace();
                                        }
                                    }
                                    // These properties are written to the target's JVM specs
                                    // folder twice: with build.option set to withoutvm before the
                                    // no-VM build, and to withvm before the VM build.
                                    Properties properties = new Properties();
                                    BuildFile jvmSpecsFolder = currentTarget.getJvmSpecsFolder();
                                    try {
                                        if (currentTarget.getBuildTarget().isVMSpecsApplicable() && currentTarget.isSupported()) {
                                            properties.setProperty("build.jvmspec.applicable", "true");
                                            this.writeVmProperties(currentTarget.getBuildTarget(), properties);
                                            BuildFile platformSpecificJvmSpedDir = this.getPlatformDir(currentTarget.getBuildTarget());
                                            // Search order: paths from the designer preference,
                                            // then paths from the lax.nl.env.IA_JVM_SPECS_PATHS
                                            // system property, each joined with the platform name,
                                            // and finally the platform-specific spec directory. A
                                            // preference entry /specs becomes /specs/ followed by
                                            // the platform name.
                                            ArrayList jvmSpecPathList = DiscoverJavaVMSpecFileUtility.getPathsFromProperty(Preferences.getPreferences().getStringProperty("designer.resource.paths.jvmspecs", ""));
                                            ArrayList jvmSpecPathListFromCommndLine = DiscoverJavaVMSpecFileUtility.getPathsFromProperty(System.getProperty("lax.nl.env.IA_JVM_SPECS_PATHS", ""));
                                            ArrayList jvmSpecSearchList = new ArrayList();
                                            Iterator jvmSpecPathListIterator = jvmSpecPathList.iterator();
                                            while (jvmSpecPathListIterator != null && jvmSpecPathListIterator.hasNext()) {
                                                File file = (File)jvmSpecPathListIterator.next();
                                                jvmSpecSearchList.add(new BuildFile(file, this.getPlatformName(currentTarget.getBuildTarget())));
                                            }
                                            jvmSpecPathListIterator = jvmSpecPathListFromCommndLine.iterator();
                                            while (jvmSpecPathListIterator != null && jvmSpecPathListIterator.hasNext()) {
                                                File file = (File)jvmSpecPathListIterator.next();
                                                jvmSpecSearchList.add(new BuildFile(file, this.getPlatformName(currentTarget.getBuildTarget())));
                                            }
                                            jvmSpecSearchList.add(platformSpecificJvmSpedDir);
                                            // Specs and their resources are copied only when both
                                            // the platform directory and the target's specs folder
                                            // exist as values. The specs folder is created first
                                            // if it is not on disk.
                                            if (platformSpecificJvmSpedDir != null && jvmSpecsFolder != null) {
                                                if (!jvmSpecsFolder.exists()) {
                                                    jvmSpecsFolder.mkdirs();
                                                }
                                                currentTarget.copyMatchingJvmSpecs(properties, jvmSpecSearchList, jvmSpecsFolder);
                                                currentTarget.copyVerifyJar(this.getJvmsDirectory(), jvmSpecsFolder);
                                            }
                                        } else {
                                            properties.setProperty("build.jvmspec.applicable", "false");
                                            // When VM specs do not apply, the search option is
                                            // recorded only when the without-VM option equals 12
                                            // (together with its direct download URL) or otherwise
                                            // when the with-VM option equals 21.
                                            if (12 == currentTarget.getBuildTarget().getWithoutVmSearchOption()) {
                                                properties.setProperty("build.without.vm.search.option", "" + currentTarget.getBuildTarget().getWithoutVmSearchOption());
                                                properties.setProperty("build.without.vm.direct.download.url", currentTarget.getBuildTarget().getWithoutVmDirectDownloadUrl());
                                            } else if (21 == currentTarget.getBuildTarget().getWithVMSearchOption()) {
                                                properties.setProperty("build.with.vm.search.option", "" + currentTarget.getBuildTarget().getWithVMSearchOption());
                                            }
                                        }
                                        properties.setProperty("build.option", "withoutvm");
                                        this.writeJvmSpecs(properties, jvmSpecsFolder);
                                    }
                                    catch (Exception e) {
                                        e.printStackTrace();
                                        this.buildConfiguration.setBuildOutputLocation("");
                                        if (!this.continueOnError) {
                                            this.finishBuildOutcome(false, true);
                                            return;
                                        }
                                        thread.setRunning(false);
                                        this.setOverrideFlagA(true);
                                        this.finishBuildOutcome(true, true);
                                        continue configLoop;
                                    }
                                    // The no-VM build runs first. The VM build runs only if the
                                    // check after it passes. When the check after the VM build
                                    // also passes, memory is collected and the next target starts.
                                    currentTarget.runNoVmBuild();
                                    if (!this.isBuildCancelled()) {
                                        this.buildConfiguration.setBuildOutputLocation("");
                                        if (!this.continueOnError) {
                                            this.finishBuildOutcome(false, true);
                                            return;
                                        }
                                        this.setOverrideFlagA(true);
                                        this.finishBuildOutcome(true, true);
                                        targetState = 0;
                                    } else {
                                        properties.setProperty("build.option", "withvm");
                                        this.writeJvmSpecs(properties, jvmSpecsFolder);
                                        currentTarget.runVmBuild();
                                        if (this.isBuildCancelled()) {
                                            System.gc();
                                            continue;
                                        }
                                        this.buildConfiguration.setBuildOutputLocation("");
                                        if (!this.continueOnError) {
                                            this.finishBuildOutcome(false, true);
                                            return;
                                        }
                                        this.setOverrideFlagA(true);
                                        this.finishBuildOutcome(true, true);
                                        targetState = 0;
                                    }
                                }
                            }
                            // With automatic updates on, the update XML is written when the
                            // settings check allowed it. With them off, an UpdateMetadata folder
                            // beside the output directory is deleted, and any error doing so is
                            // ignored.
                            if (this.installer.getInstallerUpdateSettings().isAutomaticUpdate()) {
                                if (canUpdateAutomatically) {
                                    this.writeInstallerUpdateXml();
                                }
                            } else {
                                try {
                                    File updateDir = new File(this.outputDir2.getPath());
                                    String parentDir = updateDir.getParent();
                                    File updateMetaDataDir = new File(parentDir + File.separator + "UpdateMetadata");
                                    if (updateMetaDataDir.exists()) {
                                        Delete.deleteDirectory(updateMetaDataDir);
                                    }
                                }
                                catch (Exception e) {
                                    // empty catch block
                                }
                            }
                            // An abandoned target moves straight to the next configuration. Like
                            // every continue inside the try, this skips the summary check after
                            // the cleanup block.
                            if (targetState == 0) {
                                this.buildSucceeded = true;
                                thread.setRunning(false);
                                continue configLoop;
                            }
                            // A merge-module failure turns path merge mode off before following
                            // the abandon pattern.
                            if (this.buildConfiguration.getBuildDistribution().isWantMergeModule()) {
                                try {
                                    this.runMergeModuleBuild();
                                }
                                catch (Exception e) {
                                    this.pathManager.setMergeMode(false, "");
                                    this.buildConfiguration.setBuildOutputLocation("");
                                    if (!this.continueOnError) {
                                        this.finishBuildOutcome(false, true);
                                        return;
                                    }
                                    thread.setRunning(false);
                                    this.setOverrideFlagA(true);
                                    this.finishBuildOutcome(true, true);
                                    continue configLoop;
                                }
                            }
                            if (!this.isBuildCancelled()) {
                                this.buildConfiguration.setBuildOutputLocation("");
                                if (!this.continueOnError) {
                                    this.finishBuildOutcome(false, true);
                                    return;
                                }
                                this.setOverrideFlagA(true);
                                this.finishBuildOutcome(true, true);
                                continue configLoop;
                            }
                            System.gc();
                            if (this.buildConfiguration.getBuildDistribution().isWantWebInstaller() && this.buildConfiguration.getNumberOfInstallers() > 0) {
                                this.createWebPage();
                            }
                            if (!this.isBuildCancelled()) {
                                this.buildConfiguration.setBuildOutputLocation("");
                                if (!this.continueOnError) {
                                    this.finishBuildOutcome(false, true);
                                    return;
                                }
                                this.setOverrideFlagA(true);
                                this.finishBuildOutcome(true, true);
                                continue configLoop;
                            }
                            new PlugInDetectionTask(new PlugInDetector(), this).run();
                            // On a Unix host, mode 755 is queued through FileCommandBatch for
                            // the web and CD-ROM installer folders that this configuration
                            // produces.
                            if (ZGUtil.UNIX) {
                                if (this.buildConfiguration.getBuildDistribution().isWantWebInstaller()) {
                                    FileCommandBatch.getInstance().addSingleCommand(this.buildDir2.getPath(), "755", true, false);
                                }
                                if (this.buildConfiguration.getBuildDistribution().isWantCdRomInstaller()) {
                                    FileCommandBatch.getInstance().addSingleCommand(this.cdRomInstallersDir.getPath(), "755", true, false);
                                }
                            }
                            if (!this.isBuildCancelled()) {
                                this.buildConfiguration.setBuildOutputLocation("");
                                if (!this.continueOnError) {
                                    this.finishBuildOutcome(false, true);
                                    return;
                                }
                                this.setOverrideFlagA(true);
                                this.finishBuildOutcome(true, true);
                                continue configLoop;
                            }
                            break;
                        }
                    }
                    catch (OutOfMemoryError e) {
                        this.errors.addElement(e);
                        this.buildSucceeded = false;
                        this.setExitMessage("Installer Build has failed due to an Out of Memory condition.");
                        exitCode = -1;
                        this.setExitDetail(fullQuitMessage);
                        System.gc();
                        e.printStackTrace();
                        this.logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + this.getCurrentExitMessage());
                        this.buildLog.addOtherError(this.getCurrentExitMessage(), true);
                        this.finishBuildOutcome(false, true);
                    }
                    catch (ThreadDeath death) {
                        this.logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.cancelBuild"));
                        IAStatement statement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.deleting"));
                        statement.setVariable("#FILE#", this.buildDir2.getPath());
                        this.logBuildMessage(statement + "...");
                        this.buildLog.addOtherError(this.getCurrentExitMessage(), true);
                        try {
                            Delete.delete(this.buildDir2);
                            Delete.delete(this.cdRomInstallersDir);
                            Delete.delete(this.cdRomInstallerDir);
                        }
                        catch (Exception e) {
                            this.errors.addElement(e);
                            e.printStackTrace();
                        }
                        if (this.guiMode) {
                            this.hideProgressDialog();
                        }
                        this.setBuilt(false);
                        death.printStackTrace();
                    }
                    catch (Throwable e) {
                        e.printStackTrace();
                        this.buildSucceeded = false;
                        this.setExitMessage(e.getMessage() + " (" + e.getClass().getName() + ")");
                        exitCode = -1;
                        this.setExitDetail(errorSuffix);
                        this.buildLog.addOtherError(this.getCurrentExitMessage(), true);
                        this.logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + this.getCurrentExitMessage());
                    }
                } finally {
                    // Always runs: closes the target, clears tag rules, records this
                    // configuration's time, ends its log section, restores the project state
                    // pushed before installer.build, closes the minor progress dialog in GUI mode
                    // and resets the log output.
                    this.actionProvider.closeBuildTarget();
                    this.activeIndex = -1;
                    this.installer.clearAllTagCheckRules();
                    this.configEndTime = GregorianCalendar.getInstance();
                    this.buildLog2.addElement(IAResourceBundle.getValue("Designer.BuildConfiguration.timing.buildConfigTime") + ZGUtil.getTimeSpanString(this.configStartTime));
                    this.buildLog.endConfiguration();
                    this.restoreProjectState();
                    if (this.guiMode && !ZGUtil.isDesignerConsoleMode() && buildLock != null) {
                        ((DialogBuildStatus)buildLock).shootOutMinor();
                    }
                    this.setOverrideFlagB(false);
                    try {
                        BuildLog.resetOutput();
                    }
                    catch (IOException ioe2) {
                        // empty catch block
                    }
                }
                // Reached only in the pass where the remaining count hits 0 and the body did not
                // leave by continue or return. The listener then learns the output folders, and
                // the timing breakdown and total time are logged.
                if (buildCount == 0) {
                    // The listener gets web, CD-ROM and merge-module folders under altConfig's
                    // output location only for the distributions that altConfig wants. When
                    // altConfig is not among the configurations, every location is an empty path.
                    boolean configFound = this.containsConfigurationNamed(configs, altConfig);
                    this.logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildProcessFinished"));
                    if (configFound) {
                        if (altConfig.getBuildDistribution().isWantWebInstaller()) {
                            this.buildListener.setWebInstallersLocation(new BuildFile(altConfig.getBuildOutputLocation(), "Web_Installers"));
                        }
                        if (altConfig.getBuildDistribution().isWantCdRomInstaller()) {
                            this.buildListener.setCdRomInstallersLocation(new BuildFile(altConfig.getBuildOutputLocation(), "CDROM_Installers"));
                        }
                        if (altConfig.getBuildDistribution().isWantMergeModule()) {
                            this.buildListener.setMergeModulesLocation(new BuildFile(altConfig.getBuildOutputLocation(), "Merge_Modules"));
                        }
                        this.buildListener.setBuildOutputLocation(new BuildFile(altConfig.getBuildOutputLocation()));
                    } else {
                        this.buildListener.setWebInstallersLocation(new File(""));
                        this.buildListener.setCdRomInstallersLocation(new File(""));
                        this.buildListener.setMergeModulesLocation(new File(""));
                        this.buildListener.setBuildOutputLocation(new File(""));
                    }
                    this.buildEndTime = GregorianCalendar.getInstance();
                    this.logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildTimeBreakdown") + ":");
                    for (int i = 0; i < this.buildLog2.size(); ++i) {
                        this.logBuildMessage((String)this.buildLog2.elementAt(i));
                    }
                    this.logBuildMessage("===========================================================");
                    // Pads the total-time label to 16 characters so it lines up with the other
                    // timing lines.
                    String label = TextPadding.pad(IAResourceBundle.getValue("Designer.Build.BuildInstaller.totalBuildTime"), 16);
                    this.logBuildMessage(encodeName(label + ":") + ZGUtil.getTimeSpanString(this.buildStartTime, this.buildEndTime));
                    this.logBuildMessage("===========================================================");
                    thread = null;
                    this.deleteScheduledFiles();
                    // On success in GUI mode, the status dialog is closed, then a one-second pause
                    // comes before the final outcome is reported.
                    if (this.buildSucceeded) {
                        if (this.guiMode && !ZGUtil.isDesignerConsoleMode()) {
                            ((DialogBuildStatus)buildLock).shootOut();
                        }
                        try {
                            Thread.sleep(1000L);
                        }
                        catch (InterruptedException iex) {
                            // empty catch block
                        }
                    }
                    // The run counts as successful only when both this object's flag and the
                    // shared build log report success.
                    this.finishBuildOutcome(this.buildSucceeded && BuildLog.getInstance().isBuildSuccessful(), true);
                    BuildCompletion.notifyFinished();
                }
            }
        } else {
            // When the configuration loop is skipped, flag A makes the closing check below close
            // the dialog and report failure.
            this.setOverrideFlagA(true);
        }
        // Any abandoned configuration, or a skipped loop, ends a GUI run by closing the status
        // dialog and reporting a failed outcome, even if a success was reported for an earlier
        // configuration.
        if (this.isOverrideFlagA() && this.guiMode && !ZGUtil.isDesignerConsoleMode() && buildLock != null) {
            ((DialogBuildStatus)buildLock).shootOut();
            this.finishBuildOutcome(false, true);
        }
        if (this.continueOnError && this.buildLog != null) {
            this.buildLog.endBuild();
        }
        // Runs only when the method reaches its end. The early returns above skip this temp-file
        // deletion.
        this.deleteWindowsTempFile();
    }
}

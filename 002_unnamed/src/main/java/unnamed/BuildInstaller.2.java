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
package unnamed;
import com.zerog.ia.designer.build.BuildConfiguration;
import com.zerog.ia.designer.build.BuildSettings;
import com.zerog.ia.designer.gui.DialogBuildStatus;
import com.zerog.ia.designer.util.DesignerUtil;
import com.zerog.ia.installer.BuildServices;
import com.zerog.ia.installer.Delete;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.SoftwareIdentificationTag;
import com.zerog.ia.installer.actions.CopyFile;
import com.zerog.ia.installer.util.Preferences;
import com.zerog.ia.licensing.EditionHelper;
import com.zerog.resources.BuildInfo;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;
import com.zerog.util.zip.ZipCreator;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * One instance serves as build services, progress handler, zip-merge services, cancellation source
 * and output services, so helper code reaches the same state through any of these interfaces.
 */
public class BuildInstaller
implements BuildServices, BuildProgressHandler, ZipMergeServices, BuildCancellationSource, BuildOutputServices {
    /**
     * Read once at construction; it decides whether saveAndBuild saves first and how
     * finishBuildOutcome resets the installer's save-dirty flag.
     */
    private boolean saveBeforeBuild = Preferences.getPreferences().getBooleanProperty("designer.saveproject.before.guibuild");
    private static boolean staticBuildFlag = false;
    /**
     * Starts true and is only ever set to false in the code here; canContinueBuild folds it into
     * its result, and generateWebInstallerHtml records only the first failure while it is still
     * true.
     */
    private boolean buildSucceeded = true;
    /**
     * Static, so every instance shares one exit code; reportFatalErrors reads it before
     * overwriting it with -1.
     */
    private static int exitCode;
    private static final String errorSuffix;
    private static final String defaultBuildKey;
    public static final String zipFileErrorDetail;
    public static final String buildErrorDetail;
    private static final String zipErrorMessage;
    private static final String zipErrorDetailPrefix;
    /**
     * Held as Object and cast to DialogBuildStatus wherever the progress bar or cancel button is
     * touched.
     */
    private static Object statusDialog;
    private static Object buildLock;
    private BuildListener buildListener = null;
    private BuildThread buildThread = null;
    private boolean guiMode = false;
    private BuildErrorLog buildLog = null;
    /**
     * Cast to Frame when it parents the error dialog, and passed as-is to buildProject.
     */
    private static Object buildTarget;
    private static final String fileSeparator;
    private Installer installer;
    private BuildSettings buildSettings;
    private BuildConfiguration buildConfiguration;
    /**
     * Holds Throwables; finishBuildOutcome prints each message and then replaces the vector, so
     * errors are reported once per outcome.
     */
    private Vector errors = new Vector();
    private boolean autoAdvance = false;
    private boolean debugMode = false;
    private ExtendedFile installerDir;
    private ExtendedFile projectFile;
    private ExtendedFile manifestFile;
    private ExtendedFile buildTimeDir;
    private ExtendedFile webCommonDir;
    private ExtendedFile cdCommonDir;
    private ExtendedFile iaClassesZip;
    private ExtendedFile buildTempDir;
    private ExtendedFile outputDir;
    private ExtendedFile backupFile;
    private ExtendedFile mergeDir;
    private ExtendedFile bundledVmDir;
    private ExtendedFile cdRomInstallerDir;
    private ExtendedFile buildDir2;
    private ExtendedFile cdRomInstallersDir;
    private ExtendedFile iaClassesDir;
    private ExtendedFile customFile;
    private ExtendedFile iawinDir;
    /**
     * Timing and section lines are appended here by the copy and assembly stages, so it must be
     * non-null before those stages run.
     */
    private Vector buildLog2 = null;
    /**
     * Non-null only while assembleCommonResources runs; outside that window it is null.
     */
    private Vector commonZipMessages = null;
    private boolean hasPendingCleanup = false;
    /**
     * Files whose names are resolved against outputDir and stored, with their parent directory
     * name, in every archive built by copyTree.
     */
    private List buildSteps = new ArrayList();
    private BuildTargetInfo actionProvider;
    /**
     * When true, canContinueBuild leaves the thread running after a non-user stop, and
     * finishBuildOutcome notifies the listener only for the first build or a user cancel.
     */
    private boolean continueOnError;
    private SoftwareIdentificationTag identificationTag;
    public static List<String> launchArguments;
    private static int buildCount;
    /**
     * Keeps the cancel error from being reported again when canContinueBuild is called repeatedly
     * after a cancel.
     */
    private boolean buildCancelled = false;
    private Object instanceLock = new Object();
    private Vector messageQueue = new Vector();

    private void copyCommonFiles(BuildConfiguration buildConfiguration) throws IOException {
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
            this.copyCommonFilesTo(this.outputDir);
            this.buildLog2.addElement(BuildInstaller.encodeName(IAResourceBundle.getValue("Designer.Build.BuildInstaller.copyingCommonFiles") + ":") + ZGUtil.getTimeSpanString(calendar));
        }
        catch (IOException e) {
            // The IOException is reported through buildLog instead of being rethrown, and the
            // timing line is skipped.
            this.buildLog.reportError(IAResourceBundle.getValue("Designer.Build.BuildInstaller.fileCopyFailure") + ": " + BuildInstaller.getCurrentExitMessage(), true);
        }
    }

    private void copyIAClasses() throws IOException {
        try {
            // Optimisation by action runs only when the setting asks for it and the installer has
            // no install-time subinstallers; otherwise the stock archive is copied.
            if (this.buildSettings.getWantOptimizationByAction() && !DesignerUtil.installerHasInstallTimeSubinstallers(this.installer)) {
                Calendar calendar = GregorianCalendar.getInstance();
                this.optimizeActions();
                this.buildLog2.addElement(BuildInstaller.encodeName(IAResourceBundle.getValue("Designer.Build.BuildInstaller.optimizeByPlatform") + ":") + ZGUtil.getTimeSpanString(calendar));
                // Both branches finish by writing edition info into the same
                // outputDir/IAClasses.zip.
                this.packageIAClasses(new ExtendedFile(this.outputDir.getPath() + fileSeparator + "IAClasses.zip"));
            } else {
                this.copyIAClassesZip();
                this.packageIAClasses(new ExtendedFile(this.outputDir.getPath() + fileSeparator + "IAClasses.zip"));
            }
        }
        catch (IOException e) {
            // The message depends only on the optimisation setting, not on which branch ran: with
            // optimisation wanted but subinstallers present, a copy failure still gets the
            // optimisation message.
            if (this.buildSettings.getWantOptimizationByAction()) {
                this.buildLog.reportError(IAResourceBundle.getValue("Designer.Build.BuildInstaller.createOptimizedIAClassesFailure") + ": " + BuildInstaller.getCurrentExitMessage(), true);
            } else {
                this.buildLog.reportError(IAResourceBundle.getValue("Designer.Build.BuildInstaller.copyIAClassesFailure") + ": " + BuildInstaller.getCurrentExitMessage(), true);
            }
        }
    }

    // Adds the edition info to the archive through a temporary copy, then copies it back.
    private void packageIAClasses(ExtendedFile zipFile) {
        System.gc();
        // nextInt can be negative, so the value lies between -999 and 999; with -42 the temp files
        // are "-42lic.info" and "IAClasses-42.zip".
        int randomValue = new Random().nextInt() % 1000;
        File licenseFile = new File(System.getProperty("java.io.tmpdir") + File.separator + randomValue + "lic.info");
        EditionHelper.writeEditionInfoToFile(licenseFile);
        ExtendedFile iAClassesZip = new ExtendedFile(System.getProperty("java.io.tmpdir") + File.separator + "IAClasses" + randomValue + ".zip");
        // The output archive is left as it is while the temp archive receives its entries plus the
        // edition info under the name iAlIC.info.
        BuildInstaller.appendToZip(licenseFile, "iAlIC.info", zipFile, new ExtendedFile(iAClassesZip));
        try {
            // A copy failure only prints a stack trace; the temp files below are still removed.
            CopyFile.copyFile(iAClassesZip, zipFile);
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

    private void assembleCommonResources() throws IOException {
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
                this.addBuildInfoEntry(this.webCommonDir, 15, null, new BuildInfo(true, false));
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

    @Override
    public ExtendedFile getBuildTempDirectory() {
        return this.buildTempDir;
    }

    public ExtendedFile getLinkingDir() {
        return this.iaClassesDir;
    }

    /**
     * Removes all five working directories; the cancel path in canContinueBuild deletes only the
     * first three of them.
     */
    private void deleteTempDirectories() {
        BuildInstaller.deleteRecursively(this.buildDir2);
        BuildInstaller.deleteRecursively(this.cdRomInstallersDir);
        BuildInstaller.deleteRecursively(this.cdRomInstallerDir);
        BuildInstaller.deleteRecursively(this.mergeDir);
        BuildInstaller.deleteRecursively(this.bundledVmDir);
    }

    // Returns false once the build thread is stopping; a user cancel also cleans up the build directories.
    @Override
    public boolean canContinueBuild() {
        // Stays true unless the build thread reports that it is stopping.
        boolean bl = true;
        if (this.buildThread != null && this.buildThread.isStopping()) {
            // The status dialog is only changed in GUI designer mode and when the build will not
            // continue past errors.
            if (statusDialog != null && !ZGUtil.isDesignerConsoleMode() && !this.continueOnError) {
                ((DialogBuildStatus)statusDialog).removeProgressBar();
                if (((DialogBuildStatus)statusDialog).getCancelBttn() != null) {
                    ((DialogBuildStatus)statusDialog).getCancelBttn().setEnabled(false);
                }
            }
            if (this.buildThread.wasCancelledByUser()) {
                // The cancel is written to the error log once, however often this method runs
                // afterwards.
                if (!this.buildCancelled) {
                    this.buildLog.reportError(IAResourceBundle.getValue("Designer.Build.BuildInstaller.cancelBuild"), true);
                    this.buildCancelled = true;
                }
                if (this.guiMode) {
                    this.reportMinorProgressStep(IAResourceBundle.getValue("Designer.Build.BuildInstaller.cleaningUpBuildDirectory") + "...", true);
                    // In GUI mode the output location is cleared, because the cancelled build's
                    // output directories are deleted below.
                    this.buildConfiguration.setBuildOutputLocation("");
                }
                this.logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildCancelledByUser"));
                this.logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.cleaningUpBuildDirectory") + "...");
                BuildInstaller.setExitMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildCancelledByUser"));
                // A user cancel sets exit code -1 and listener outcome 2; finishBuildOutcome sets
                // outcome 1 for success and 0 for failure.
                BuildInstaller.exitCode = -1;
                BuildInstaller.setExitDetail(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildDirectoryHasBeenDeleted"));
                this.buildListener.setOutcome(2);
                // Deletion failures are logged and not rethrown, so cancellation still finishes.
                try {
                    Delete.delete(this.buildDir2);
                    Delete.delete(this.cdRomInstallersDir);
                    Delete.delete(this.cdRomInstallerDir);
                }
                catch (Exception exception) {
                    this.logBuildMessage(" Couldn't delete installer directory:\n    " + exception.getMessage());
                }
            } else {
                // A stop not caused by the user, such as one requested after an error, is only
                // reported here; nothing is deleted.
                if (this.guiMode) {
                    this.reportProgressStep(IAResourceBundle.getValue("Designer.Build.BuildInstaller.errorStoppingBuild") + "...", false);
                }
                this.logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.errorStoppingBuild") + "...");
            }
            // With continueOnError set, only a user cancel stops the thread; other stops leave it
            // running.
            if (!this.continueOnError || this.buildThread.wasCancelledByUser()) {
                this.buildThread.stopBuild();
            }
            bl = false;
        }
        // The | operator binds tighter than &&, so the result is (bl | autoAdvance) &&
        // buildSucceeded. For example, not stopping but with buildSucceeded false gives false, and
        // stopping with autoAdvance and buildSucceeded both true gives true.
        return bl | this.autoAdvance && this.buildSucceeded;
    }

    /**
     * bl is the build result and bl2 is passed on to logMessage; it also picks a blank line or a
     * spacer line before the error list.
     */
    private void finishBuildOutcome(boolean bl, boolean bl2) {
        // Project state is restored before any reporting, on success and on failure alike.
        this.restoreProjectState();
        if (this.errors.size() > 0) {
            if (bl2) {
                this.printBlankLine();
            } else {
                this.printSpacerLine();
            }
            this.logMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.theFollowingBuildUnhandledError:\n"), bl2);
            for (int i = 0; i < this.errors.size(); ++i) {
                this.logMessage(((Throwable)this.errors.elementAt(i)).getMessage(), bl2);
            }
            this.errors = new Vector();
        }
        // With auto-advance in GUI designer mode, a generic event replaces the listener
        // notification, and a failure shows the exit message and detail in a dialog.
        if (this.autoAdvance && this.guiMode && !ZGUtil.isDesignerConsoleMode()) {
            this.notifyBuildEvent(new Object());
            if (!bl) {
                String string = BuildInstaller.getCurrentExitMessage();
                String string2 = BuildInstaller.getCurrentExitDetail();
                new ErrorDetailDialog((Frame)buildTarget, IAResourceBundle.getValue("Designer.Build.BuildInstaller.saveError"), string, string2).show();
            }
        } else if (bl) {
            this.buildListener.setOutcome(1);
            this.reportProjectUsage();
            // The save-dirty flag is read before the listener is notified, so that it can be
            // written back below when no save preceded the build.
            boolean bl3 = this.installer.getSaveDirty();
            if (!this.continueOnError) {
                this.notifyBuildEvent(this.buildListener);
            } else if (buildCount == 0 && !this.isOverrideFlagB() || this.buildThread.wasCancelledByUser()) {
                this.notifyBuildEvent(this.buildListener);
            }
            if (ZGUtil.UNIX) {
                UnixBuildHelper.getInstance().commit();
            }
            // The success status shows only for the first build without the override flag.
            if (buildCount == 0 && !this.isOverrideFlagB()) {
                this.showSuccessStatus();
            }
            this.installer.setBuilt(true);
            this.installer.setBuildDirty(false);
            // After a save-first build, save-dirty takes the value of debugMode; otherwise the
            // value read before notification is restored.
            if (this.saveBeforeBuild) {
                this.installer.setSaveDirty(this.debugMode);
            } else {
                this.installer.setSaveDirty(bl3);
            }
            this.setBuilt(false);
        } else {
            // On failure the flag is captured in the same way; a save-first build then clears it,
            // and otherwise the value is restored.
            boolean bl4 = this.installer.getSaveDirty();
            this.buildListener.setOutcome(0);
            if (!this.continueOnError) {
                this.notifyBuildEvent(this.buildListener);
            } else if (buildCount == 0 && !this.isOverrideFlagB() || this.buildThread.wasCancelledByUser()) {
                this.notifyBuildEvent(this.buildListener);
            }
            // Fatal errors are gathered first so that showFailureStatus can use the updated exit
            // message.
            this.reportFatalErrors();
            this.showFailureStatus();
            this.installer.setBuilt(false);
            this.installer.setBuildDirty(false);
            if (this.saveBeforeBuild) {
                this.installer.setSaveDirty(false);
            } else {
                this.installer.setSaveDirty(bl4);
            }
            this.setBuilt(false);
        }
        // The log is finished only when continueOnError is not set.
        if (this.buildLog != null && !this.continueOnError) {
            this.buildLog.finish();
        }
        this.deleteTempDir();
    }

    /**
     * Joins every fatal error into the exit message and forces exit code -1, but only when
     * BuildErrorLog returns a non-null list.
     */
    private void reportFatalErrors() {
        System.err.println("BuildInstaller querying for fatal errors.");
        Vector vector = BuildErrorLog.getInstance().getFatalErrors();
        if (vector != null) {
            StringBuffer stringBuffer = new StringBuffer();
            Enumeration enumeration = vector.elements();
            while (enumeration.hasMoreElements()) {
                // Each error becomes one tab-indented line, so ["A","B"] becomes "\tA\n\tB\n".
                stringBuffer.append("\t" + (String)enumeration.nextElement() + "\n");
            }
            // Exit code 3003 is checked before it is overwritten and gets a fixed message in place
            // of the joined list.
            if (exitCode == 3003) {
                BuildInstaller.setExitMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.rollback.incorrect"));
            } else {
                BuildInstaller.setExitMessage(stringBuffer.toString());
            }
            BuildInstaller.setExitCode(-1);
        }
    }

    @Override
    public void copyFiles(ExtendedFile zipFile, ExtendedFile destinationFile, boolean containsMediaId) throws IOException {
        this.copyTree(zipFile, destinationFile, containsMediaId, false, false);
    }

    @Override
    public void copyTree(ExtendedFile zipFile, ExtendedFile destinationFile, boolean containsMediaId, boolean wantsLinking, boolean wantsResources) throws IOException {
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
        ZipFile zipFile2 = null;
        try {
            zipFile2 = new ZipFile(zipFile);
            zipCreator.mergeInZip(zipFile2);
        }
        catch (ZipException zipException) {
            // A malformed source zip records exit code 503 through handleZipError.
            this.handleZipError(zipException);
        }
        catch (IOException iOException) {
            // Any other I/O failure while merging records exit code 403 with the zip-file detail.
            IOException iOException2 = new IOException("An I/O exception has occured: " + iOException.toString());
            iOException2.fillInStackTrace();
            this.errors.addElement(iOException2);
            this.buildSucceeded = false;
            BuildInstaller.setExitMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.gerExeZipFileError"));
            BuildInstaller.exitCode = 403;
            BuildInstaller.setExitDetail(zipFileErrorDetail);
            this.logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + BuildInstaller.getCurrentExitMessage());
            iOException.printStackTrace();
            if (!ZGUtil.isDesignerConsoleMode()) {
                this.buildThread.stopBuild();
            }
        }
        finally {
            // The source ZipFile is closed whether or not the merge succeeded.
            if (zipFile2 != null) {
                zipFile2.close();
            }
        }
        if (!this.canContinueBuild()) {
            return;
        }
        try {
            ZipFile zipFile3 = new ZipFile(this.iaClassesZip);
            Enumeration enumeration = zipFile3.entries();
            while (enumeration.hasMoreElements()) {
                ZipEntry zipEntry = (ZipEntry)enumeration.nextElement();
                // Manifest entries from IAClasses.zip are skipped, so the merged archive keeps
                // only the manifest added later. Locale.ENGLISH makes the upper-case match
                // independent of the default locale.
                if (zipEntry.getName().toUpperCase(Locale.ENGLISH).endsWith("META-INF/MANIFEST.MF")) continue;
                try {
                    // One stream supplies the entry descriptor and is closed; a fresh stream then
                    // supplies the data that is actually written.
                    InputStream inputStream = zipFile3.getInputStream(zipEntry);
                    InputStreamZipEntry zipEntry2 = new InputStreamZipEntry(zipEntry.getName(), 8, -1L, inputStream);
                    inputStream.close();
                    inputStream = zipFile3.getInputStream(zipEntry);
                    zipCreator.addInputStream(inputStream, zipEntry2.getZipEntry());
                    inputStream.close();
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                    this.logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.BuildWarning") + ": " + exception.getMessage());
                    continue;
                }
            }
        }
        catch (IOException iOException) {
            IOException iOException3 = new IOException("An I/O exception has occured: " + iOException.toString());
            iOException3.fillInStackTrace();
            this.errors.addElement(iOException3);
            this.buildSucceeded = false;
            BuildInstaller.setExitMessage("Error adding \"IAClasses.zip\" file.");
            BuildInstaller.exitCode = 403;
            BuildInstaller.setExitDetail(buildErrorDetail);
            this.logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + BuildInstaller.getCurrentExitMessage());
            iOException.printStackTrace();
            if (!ZGUtil.isDesignerConsoleMode()) {
                this.buildThread.stopBuild();
            }
        }
        if (!this.canContinueBuild()) {
            return;
        }
        // The manifest and build-time files are stored relative to their parent, and the property
        // files keep their parent directory name.
        try {
            this.addFileToZip(zipCreator, this.manifestFile);
            this.addFileToZip(zipCreator, this.buildTimeDir);
            // Both property files are expected beside the source zip and are stored under that
            // directory's name.
            this.addParentFileToZip(zipCreator, new ExtendedFile(zipFile.getParentFile(), "InstalledMedias.properties"));
            this.addParentFileToZip(zipCreator, new ExtendedFile(zipFile.getParentFile(), "MediaFiles.properties"));
            // MediaId.properties and Resource1.zip are read from the first disk directory beside
            // the source zip, named by DiskLayout.diskDirName(1L).
            if (containsMediaId) {
                this.addZipEntry(zipCreator, new ExtendedFile(zipFile.getParent()), DiskLayout.diskDirName(1L) + File.separator + "MediaId.properties");
            }
            if (wantsResources) {
                this.addZipEntry(zipCreator, new ExtendedFile(zipFile.getParent()), DiskLayout.diskDirName(1L) + File.separator + "Resource1.zip");
            }
            // Each build step is looked up by name in outputDir, whatever its original directory.
            for (File file : (List<File>)this.buildSteps) {
                ExtendedFile file2 = new ExtendedFile(this.outputDir, file.getName());
                this.addParentFileToZip(zipCreator, file2);
            }
        }
        catch (IOException iOException) {
            IOException iOException4 = new IOException("An I/O exception has occured: " + iOException.toString());
            iOException4.fillInStackTrace();
            this.errors.addElement(iOException4);
            this.buildSucceeded = false;
            BuildInstaller.setExitMessage("Error storing the JARBuilder manifest files.");
            BuildInstaller.exitCode = 403;
            BuildInstaller.setExitDetail(buildErrorDetail);
            this.logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + BuildInstaller.getCurrentExitMessage());
            iOException.printStackTrace();
            if (!ZGUtil.isDesignerConsoleMode()) {
                this.buildThread.stopBuild();
            }
        }
        // Linking adds the two iawin files, merges every entry of linking.zip and then stores
        // linking.zip itself as an entry.
        if (wantsLinking) {
            this.addDirectoryFileToZip(zipCreator, this.iawinDir.getPath(), "iawin32.dll");
            this.addDirectoryFileToZip(zipCreator, this.iawinDir.getPath(), "remove.exe");
            ExtendedFile source = new ExtendedFile(this.iaClassesDir, "linking.zip");
            zipCreator.mergeInZip(new ZipFile(source));
            this.addFileToZip(zipCreator, new ExtendedFile(this.iaClassesDir, "linking.zip"));
        }
        // Closing the ZipCreator is the step that completes the archive on disk.
        zipCreator.close();
        // On Mac OS, the fixed type and creator codes are set on the base Unix target's output
        // file rather than on destinationFile.
        if (ZGUtil.MACOS) {
            ExtendedFile.setFileTypeAndCreator(this.actionProvider.getBaseUnixTarget().getOutputFile(), "ZIP ", "MWZP");
        }
    }

    private void addFileToZip(ZipCreator zipCreator, ExtendedFile in) throws IOException, ZipException {
        // The entry name is the path after the parent, with the leading separator kept:
        // "/out/a/m.mf" with parent "/out/a" gives "/m.mf".
        String string = in.getPath().substring(in.getParent().length());
        this.addZipEntry(zipCreator, new ExtendedFile(in.getParent()), string);
    }

    private void addParentFileToZip(ZipCreator zipCreator, ExtendedFile zipFile) throws IOException, ZipException {
        // The name keeps one directory level: "/out/d1/x.properties" has grandparent "/out", so
        // the name is "/d1/x.properties".
        String string = zipFile.getParentFile().getParent();
        String string2 = zipFile.getPath().substring(string.length());
        this.addZipEntry(zipCreator, new ExtendedFile(string), string2);
    }

    private void addZipEntry(ZipCreator zipCreator, ExtendedFile in, String namePattern) throws IOException, ZipException {
        // The name doubles as the entry name and as the path resolved under the base directory; 8
        // matches ZipEntry.DEFLATED.
        zipCreator.addFile(new FileZipEntry(namePattern, 8, -1L, new ExtendedFile(in, namePattern)));
    }

    private void handleZipError(ZipException zipException) {
        this.errors.addElement(zipException);
        this.buildSucceeded = false;
        BuildInstaller.setExitMessage(zipErrorMessage);
        BuildInstaller.exitCode = 503;
        // On Windows the detail names the installer directory's parent; on other platforms it uses
        // the generic zip-file detail.
        BuildInstaller.setExitDetail(ZGUtil.WIN32 ? zipErrorDetailPrefix + " " + this.installerDir.getParent() : zipFileErrorDetail);
        this.logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + BuildInstaller.getCurrentExitMessage());
        zipException.printStackTrace();
        if (!ZGUtil.isDesignerConsoleMode()) {
            this.buildThread.stopBuild();
        }
    }

    private void generateWebInstallerHtml() throws IOException {
        // HTML generation is skipped entirely once the build is stopping.
        if (!this.canContinueBuild()) {
            return;
        }
        try {
            this.selectWebPage();
        }
        catch (IOException iOException) {
            this.logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildError") + ": " + IAResourceBundle.getValue("Designer.Build.BuildInstaller.htmlGenFailed"));
            // Only the first failure of the build sets the exit state; a later HTML failure is
            // only logged.
            if (this.buildSucceeded) {
                IOException iOException2 = new IOException("An I/O exception has occured: " + iOException.toString());
                iOException2.fillInStackTrace();
                this.errors.addElement(iOException2);
                this.buildSucceeded = false;
                BuildInstaller.setExitMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.htmlGenForWebInstallerError"));
                BuildInstaller.exitCode = 403;
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(defaultBuildKey);
                stringBuffer.append(errorSuffix);
                stringBuffer.append(IAResourceBundle.getValue("Designer.Build.BuildInstaller.errorShouldNotAffectFuncOfInstaller"));
                BuildInstaller.setExitDetail(stringBuffer.toString());
                Object object = null;
                this.logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + BuildInstaller.getCurrentExitMessage());
                iOException.printStackTrace();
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
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(defaultBuildKey);
                stringBuffer.append(errorSuffix);
                stringBuffer.append("This error should not affect the functionality of the individual installers.");
                BuildInstaller.setExitDetail(stringBuffer.toString());
                Object object = null;
                this.logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + BuildInstaller.getCurrentExitMessage());
                if (!ZGUtil.isDesignerConsoleMode()) {
                    this.buildThread.stopBuild();
                }
            }
            exception.printStackTrace();
        }
    }

    private void saveAndBuild() throws IOException {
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
        catch (IOException iOException) {
            IOException iOException2 = new IOException("An I/O exception has occured: " + iOException.toString());
            iOException2.fillInStackTrace();
            this.errors.addElement(iOException2);
            iOException.printStackTrace();
            throw iOException2;
        }
        if (!this.canContinueBuild()) {
            return;
        }
    }

}

/*
 * Builds installers on the caller's thread or on background threads, always going through
 * buildProject and then saveAndBuild. Each build first gets a numbered temporary directory under
 * the project directory. Failures are recorded in shared state: errorVector, buildSucceeded, and
 * the static exit message and exit code. The build threads read that state afterwards to decide
 * how to report the outcome. saveCopyAs points the installer at another project file for one
 * build, then restores its original path and flags. Registered InstallerSaveListeners receive save
 * progress and save failures.
 */
package unnamed;
import com.zerog.ia.designer.build.BuildSettings;
import com.zerog.ia.installer.BuildServices;
import com.zerog.ia.installer.Delete;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.util.IAStatement;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;
import java.awt.Frame;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class InstallerBuilder implements BuildServices, BuildContext, BuildHost, ProjectHandler, SaveHandler {

    public ZGPathManager pathManager = ZGPathManager.getInstance();

    /**
     * Static, so it is shared by all builders; createTempDir appends every directory it creates,
     * and no shown code removes entries.
     */
    private static Vector tempDirectories = new Vector();

    /**
     * Starts true and is only cleared by failure paths; the build threads read it after
     * buildProject returns to choose between finishBuildOutcome and simply hiding the status
     * dialog.
     */
    private boolean buildSucceeded = true;

    private static String exitMessage;

    /**
     * Set on failure, for example 301 when the archive cannot be opened and 302 when an entry
     * cannot be read in openZipEntry.
     */
    private static int exitCode;

    private static final String defaultExitDetail;

    private static final String errorSuffix;

    private static final String helpText;

    private static final String helpSeparator;

    private static final String errorMiddle;

    private static final String checkFilesHint;

    private static final String diskSpaceHint;

    private static final String cancelText;

    private BuildProgress buildProgress = null;

    private boolean interactive = false;

    /**
     * Static and overwritten by every startBuildThread or saveCopyAs call; createTempDir casts it
     * to Frame for its error dialog, so in interactive GUI builds it must be a Frame.
     */
    private static Object buildTarget;

    private Installer installer;

    private BuildSettings buildSettings;

    private Vector errorVector = new Vector();

    /**
     * True from the moment a build or save-copy is requested until its background thread finishes.
     */
    private boolean building = false;

    private BuildFile projectFile;

    private BuildFile buildDir;

    private BuildFile backupProject;

    private BuildFile cdCommonDir;

    /**
     * Holds the current temporary build directory rather than an archive; createTempDir assigns it
     * and deleteTempDir removes it.
     */
    private BuildFile archiveFile;

    public static BuildFile currentTempDir;

    /**
     * Always the "Unix" child of the first temporary directory name, computed before any fallback
     * rename in createTempDir.
     */
    private BuildFile stagingRoot;

    private List<InstallerSaveListener> buildPreps = new ArrayList<InstallerSaveListener>();

    public static List<String> buildMessages;

    public static boolean batchMode;

    private Stack installerStack = new Stack();

    private Object buildLock = new Object();

    private Object saveLock = new Object();

    private Vector messageQueue = new Vector();

    @Override
    public InputStream openZipEntry(BuildFile archiveDir, String archiveName, String filename, ZipFile zipfile) throws IOException {
        // Returns null without touching zipfile when archiveDir is null, and only logs when the
        // file has zero length.
        if (archiveDir != null) {
            if (archiveDir.length() != 0L) {
                try {
                    // On success the caller's zipfile argument is replaced; if opening fails, the
                    // error is recorded, exitCode becomes 301, and execution continues with the
                    // zipfile that was passed in.
                    zipfile = new ZipFile(archiveDir);
                } catch (IOException e2) {
                    Exception ex = new IOException("An I/O exception has occured: " + e2.toString());
                    ex.fillInStackTrace();
                    this.errorVector.addElement(ex);
                    this.buildSucceeded = false;
                    IAStatement statement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.platformVmPackFindError"));
                    statement.setVariable("#PLATFORM#", archiveName);
                    setExitMessage(statement.toString());
                    exitCode = 301;
                    StringBuffer buffer = new StringBuffer();
                    IAStatement statement2 = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.ensurePlatformVMPackIsInstalled"));
                    statement2.setVariable("#PLATFORM#", archiveName);
                    buffer.append(statement2.toString());
                    buffer.append(errorSuffix);
                    setExitDetail(buffer.toString());
                    logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());
                    e2.printStackTrace();
                    if (!ZGUtil.isDesignerConsoleMode()) {
                        this.buildProgress.showBuildFailure();
                    }
                }
                ZipEntry zipentry = zipfile.getEntry(filename);
                // An entry of size zero falls through to the final null, just as a missing archive
                // does.
                if (zipentry.getSize() != 0L) {
                    try {
                        return zipfile.getInputStream(zipentry);
                    } catch (IOException e) {
                        Exception ex = new IOException("An I/O exception has occured: " + e.toString());
                        ex.fillInStackTrace();
                        this.errorVector.addElement(ex);
                        this.buildSucceeded = false;
                        setExitMessage("Error finding " + buildSettings.getNamedUnixPlatformName() + " VM (vm.tar.Z) inside VM pack.");
                        exitCode = 302;
                        StringBuffer b2 = new StringBuffer();
                        b2.append("Make sure you have a ");
                        b2.append(archiveName);
                        b2.append(" VM Pack installed. ");
                        b2.append(errorSuffix);
                        setExitDetail(b2.toString());
                        logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());
                        e.printStackTrace();
                        if (!ZGUtil.isDesignerConsoleMode()) {
                            this.buildProgress.showBuildFailure();
                        }
                        return null;
                    }
                }
            } else {
                this.logBuildMessage(archiveName + " VM pack not found: " + archiveDir);
            }
        }
        return null;
    }

    /**
     * Returns false only when the directory cannot be created, after marking the build failed;
     * stale directories from an earlier run are deleted first.
     */
    private boolean createTempDir(int buildIndex) {
        try {
            this.projectFile = new BuildFile(this.getProjectFilePath());
        } catch (IOException ex) {
            Exception e = new IOException("An I/O exception has occured: " + ex.toString());
            e.fillInStackTrace();
            this.errorVector.addElement(e);
            ex.printStackTrace();
        }
        // The name carries the build index, so index 1 gives ".buildinstaller1.tmp" inside the
        // project directory.
        this.archiveFile = new BuildFile(getProjectDirectory(), ".buildinstaller" + buildIndex + ".tmp");
        stagingRoot = new BuildFile(this.archiveFile, "Unix");
        if (this.archiveFile.exists()) {
            boolean success = true;
            try {
                Delete.delete(this.archiveFile);
            } catch (Exception e) {
                this.errorVector.addElement(e);
                success = false;
            }
            // When the stale directory cannot be removed, numbered names are tried instead. For
            // example, ".buildinstaller1.tmp2", then "…tmp3", are each deleted and re-checked,
            // until a name that does not exist is found.
            if (success == false) {
                this.logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.couldNotDeleteOldTempDirAndCreateNewOne"));
                int i = 2;
                String baseName = this.archiveFile.getPath();
                while (this.archiveFile.exists()) {
                    this.archiveFile = new BuildFile(baseName + i);
                    try {
                        Delete.delete(this.archiveFile);
                    } catch (Exception ignored) {
                    }
                    i++;
                }
            }
        }
        this.archiveFile.mkdirs();
        // mkdirs can fail silently, so existence is checked directly; the dialog appears only for
        // interactive builds outside console mode.
        if (!this.archiveFile.exists()) {
            this.logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.couldNotCreateTempDir"));
            setBuildSucceeded(false);
            if (interactive && !ZGUtil.isDesignerConsoleMode()) {
                new MessageDialog((Frame) buildTarget, IAResourceBundle.getValue("Designer.Build.BuildInstaller.setupError"), IAResourceBundle.getValue("Designer.Build.BuildInstaller.iaCannotBuidTempDir"), IAResourceBundle.getValue("Designer.Build.BuildInstaller.checkProjectWritable")).show();
            }
            return false;
        } else {
            // Hide the temporary directory on Windows
            if (ZGUtil.WIN32) {
                // attrib +h marks the directory hidden; the command runs without waiting for its
                // result.
                ZGUtil.execCommandLine("attrib +h \"" + this.archiveFile.getPath() + "\"", false, null, false);
            }
        }
        try {
            // deleteOnExit is looked up reflectively. A failed lookup only logs that the running
            // JVM lacks it, and a failed invocation is ignored.
            Method deleteOnExitMethod = File.class.getMethod("deleteOnExit");
            if (deleteOnExitMethod != null && this.archiveFile.exists()) {
                try {
                    deleteOnExitMethod.invoke(this.archiveFile);
                } catch (Throwable ex) {
                }
            }
        } catch (Throwable t) {
            IAStatement statement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.codeNotSupportedByJVM"));
            statement.setVariable("#SOME_JAVA_CODE#", "File.deleteOnExit");
            logBuildMessage(statement.toString());
        }
        // Publishes the directory through the static currentTempDir and records it in
        // tempDirectories.
        currentTempDir = this.archiveFile;
        tempDirectories.addElement(this.archiveFile);

        deleteTempDir();

        return true;
    }

    private void deleteTempDir() {
        deleteRecursively(this.archiveFile);
    }

    /**
     * Deletes depth-first, because File.delete fails on a non-empty directory. Null or missing
     * files count as success. Results from the child deletions are ignored, so only this file's
     * own delete decides the return value, and failures are printed to standard error.
     */
    private static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            String[] childs = file.list();
            for (int i = 0; i < childs.length; i++) {
                deleteRecursively(new File(file.getAbsolutePath(), childs[i]));
            }
        }
        if (!file.delete()) {
            System.err.println("Unable to delete: " + file.getAbsolutePath());
            return false;
        }
        return true;
    }

    /**
     * Makes an independent copy by serializing the installer to memory and deserializing it again;
     * the buffer starts at 20480 bytes and grows as needed.
     */
    public static Installer copyInstaller(Installer inst) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1024 * 20);
        InstallerSerializer.serialize(baos, inst);
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
        Installer installer = InstallerDeserializer.deserialize(bais);
        return installer;
    }

    /**
     * Runs a non-interactive build synchronously on the calling thread with no target, then
     * removes the temporary directory.
     */
    public static void runBuild(Installer workspace) throws IOException {
        InstallerBuilder builder = (InstallerBuilder) getBuilder(workspace);
        builder.buildProject(null, false, false, true, false);
        builder.deleteTempDir();
    }

    public synchronized Thread startBuild(Object obj, boolean showDialogs) {
        return startBuildThread(obj, showDialogs, true);
    }

    /**
     * Shared fields are set before the thread starts, so the build thread reads this call's target
     * and interactive flag. Console mode always forces interactive off, which suppresses dialogs.
     */
    private synchronized Thread startBuildThread(Object obj, boolean str, final boolean b) {
        buildTarget = obj;
        this.interactive = str;
        if (ZGUtil.isDesignerConsoleMode()) {
            this.interactive = false;
        }

        this.building = true;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    buildProject(buildTarget, interactive, false, b, false);
                } catch (IOException e) {
                    hideStatusDialog();
                }
                if (interactive) {
                    hideStatusDialog();
                }
                // A successful outcome is expected to be reported inside saveAndBuild, so only
                // failures are finished here.
                if (!buildSucceeded) {
                    finishBuildOutcome(buildSucceeded, false);
                }
                notifyBuildEvent(new Object());
                // building is cleared only after listeners have been notified through
                // notifyBuildEvent.
                building = false;
                deleteTempDir();
            }
        });
        t.start();
        return t;
    }

    public synchronized void saveCopyAs(Object obj, final File file, boolean str) {
        buildTarget = obj;
        this.interactive = str;
        this.building = true;
        // Snapshots the current project file and the built and dirty flags so the original project
        // state can be restored once the copy has been written.
        final BuildFile oldProject = this.projectFile;
        final boolean oldBuilt = installer.getBuilt();
        final boolean oldSaveDirty = installer.getSaveDirty();
        final boolean oldBuildDirty = installer.getBuildDirty();
        IAStatement statement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.savingACopyOfProjectTo"));
        statement.setVariable("#FILE_LOCATION#", file.getAbsolutePath());
        this.logBuildMessage(statement.toString());
        // The copy is treated as an unbuilt, dirty project at the new path; initProjectFile runs
        // after the switch and again after the restore.
        this.installer.setProjectFile(file);
        this.installer.setBuilt(false);
        this.installer.setSaveDirty(true);
        this.installer.setBuildDirty(true);

        this.initProjectFile();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    buildProject(buildTarget, interactive, false, true, false);
                } catch (IOException e) {
                    hideStatusDialog();
                }
                // Restores happen before the outcome is reported, so any failure handling sees the
                // original project file and flags.
                installer.setBuilt(oldBuilt);
                installer.setBuildDirty(oldBuildDirty);
                installer.setSaveDirty(oldSaveDirty);
                installer.setProjectFile(oldProject);
                initProjectFile();

                // Unlike startBuildThread, success here explicitly hides the status dialog.
                if (!buildSucceeded) {
                    finishBuildOutcome(buildSucceeded, false);
                } else {
                    hideStatusDialog();
                }
                notifyBuildEvent(new Object());
                building = false;
            }
        }).start();
    }

    /**
     * Forwards all flags unchanged to saveAndBuild and always adds true as its last argument.
     */
    private void buildProject(Object obj, boolean str, boolean b, boolean z, boolean b2) throws IOException {
        saveAndBuild(obj, str, b, z, b2, true);
    }

    /**
     * Listeners are appended without duplicate checks; a listener added twice is notified twice.
     */
    public void addActionDescriptor(InstallerSaveListener actiondesc) {
        this.buildPreps.add(actiondesc);
    }

    /**
     * Forwards a save progress message to each registered listener, in the order they were added.
     */
    public void notifySaveUpdate(String s) {
        for (InstallerSaveListener desc : buildPreps)
            desc.installerSaveUpdate(s);
    }

    /**
     * Forwards a save failure message to each registered listener, in the order they were added.
     */
    public void notifySaveFailed(String s) {
        for (InstallerSaveListener desc : buildPreps)
            desc.saveFailed(s);
    }


}

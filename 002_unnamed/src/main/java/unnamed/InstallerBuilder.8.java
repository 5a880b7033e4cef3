/*
 * Builds installer archives and merge-module zips from the project's Installer model, and reports
 * each failure through shared state. Most failures follow one pattern: wrap the IOException into
 * errors, clear buildSucceeded, set the static exit message, code and detail, log the message, and
 * abort the build thread unless running in console mode. For a merge module, writeLog saves the
 * project state, turns on merge mode with a fresh id and builds the installer.
 * createMergeModuleZip then makes an inner .iam.zip through buildInstallerZipFile and merges it
 * into the final zip. It appends the metadata, advertised-variable and manifest files, which are
 * written under archiveFile's path and scheduled for deletion.
 */
package unnamed;
import com.zerog.ia.designer.build.BuildConfiguration;
import com.zerog.ia.designer.gui.DialogIACompatability;
import com.zerog.ia.designer.util.ChooseBundledVMs;
import com.zerog.ia.installer.BuildServices;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.actions.CopyDirectory;
import com.zerog.ia.installer.actions.CopyFile;
import com.zerog.ia.installer.util.IAStatement;
import com.zerog.ia.installer.util.SubInstallerVariableAtom;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.resources.BuildInfo;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;
import com.zerog.util.zip.ZipCreator;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class InstallerBuilder
implements BuildServices,
BuildCallbacks,
BuildContext,
BuildNotifier,
BuildReporter {
    /**
     * Shared singleton whose merge mode is switched on and off by writeLog, so every substituted
     * path resolved during a merge-module build depends on that mode.
     */
    public ZGPathManager pathManager = ZGPathManager.getInstance();
    /**
     * Starts true and is only ever cleared in the code here; nothing shown sets it back to true.
     */
    private boolean buildSucceeded = true;
    /**
     * Static, so it is shared by every builder in the VM: 799 marks a failed component assembly
     * and 403 marks the I/O failures.
     */
    private static int exitCode;
    private static final String labelLocales;
    public static final String fullRelaunchMessage;
    public static final String buildFailureTitle;
    private BuildThread buildThread = null;
    private boolean guiMode = false;
    private BuildLog buildLog = null;
    private Installer installer;
    private BuildConfiguration buildConfiguration;
    /**
     * Collects wrapped IOExceptions for later reporting; none of them are thrown from here.
     */
    private Vector errors = new Vector();
    private BuildFile projectFile;
    private BuildFile buildDir;
    private BuildFile backupProject;
    private BuildFile cdCommonDir;
    private BuildFile archiveFile;
    private BuildFile outputDir;
    private BuildFile mergeDir;
    private BuildFile bundledVmDir;
    private BuildFile iamArchive;
    private BuildFile cdRomInstallerDir;
    private BuildFile appletDir;
    private BuildFile buildTimeDir;
    private BuildFile appletClassFile;
    private BuildFile appletJarFile;
    private BuildFile appletImagesDir;
    private BuildFile splashFile;
    private static final File defaultVmDir;
    /**
     * Receives one timing line per merge-module zip; it must be non-null before
     * createMergeModuleZip runs, or addElement throws.
     */
    private Vector buildLog2 = null;
    /**
     * Decides whether the manifest written by createMetaDataFile records Optimized as true or
     * false.
     */
    private boolean hasPendingCleanup = false;
    private static Object buildLock2;
    private boolean hasPendingChanges;

    @Override
    public void addBuildInfoEntry(BuildFile buildFile, int compressionType, String vmPath, BuildInfo bi) {
        // Always uses the builder's current projectFile, never a project chosen by the caller.
        this.buildInstallerZipFile(buildFile, compressionType, vmPath, this.projectFile, bi);
    }

    private void buildInstallerZipFile(BuildFile installerZipFile, int compressionType, String vmPath, BuildFile projectFile2, BuildInfo buildInfo) {
        try {
            // A false result from assembleComponents is reported with code 799. Exceptions take
            // the catch path below and get code 403.
            if (!this.assembleComponents(installerZipFile, this.optimizePlatform(compressionType, vmPath), compressionType, projectFile2, buildInfo)) {
                this.buildSucceeded = false;
                InstallerBuilder.setExitMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildInstallerZipFileError"));
                exitCode = 799;
                InstallerBuilder.setExitDetail(buildFailureTitle);
                this.logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + InstallerBuilder.getCurrentExitMessage());
                if (!ZGUtil.isDesignerConsoleMode()) {
                    // In console mode nothing aborts, so the build carries on with buildSucceeded
                    // already false.
                    this.buildThread.abortBuild();
                }
            }
            // Also reached after a reported assembly failure. An IOException from opening the zip
            // is reported below with code 403.
            this.verifyZip(installerZipFile);
        }
        catch (IOException ioexception) {
            IOException iOException;
            // The wrapper carries the original text, and fillInStackTrace records this catch site
            // as its origin.
            iOException = new IOException("An I/O exception has occured: " + ioexception.toString());
            iOException.fillInStackTrace();
            this.errors.addElement(iOException);
            this.buildSucceeded = false;
            InstallerBuilder.setExitMessage("Error Building the Installer's ZIP file.");
            exitCode = 403;
            InstallerBuilder.setExitDetail(buildFailureTitle);
            this.logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + InstallerBuilder.getCurrentExitMessage());
            ioexception.printStackTrace();
            if (!ZGUtil.isDesignerConsoleMode()) {
                this.buildThread.abortBuild();
            }
        }
    }

    /**
     * Opening and closing the file is enough to check that the zip's central directory can be
     * read. A ZipException (malformed archive) goes to handleZipError, while other IOExceptions,
     * such as a missing file, propagate to the caller.
     */
    private void verifyZip(BuildFile finalIaj) throws IOException {
        ZipFile zipFile;
        try {
            zipFile = new ZipFile(finalIaj);
            zipFile.close();
        }
        catch (ZipException zipException) {
            this.handleZipError(zipException);
        }
    }

    /**
     * Copies the applet images directory, class file and jar into appletDir, then writes the
     * user's splash image to splashFile. An image-copy failure is reported and swallowed, but
     * class, jar and splash failures are rethrown using the exception that reportCopyError
     * returns.
     */
    private void copyAppletFiles() throws IOException {
        BuildFile buildFile = this.appletImagesDir;
        // This variable is reused further down to hold the splash file's parent directory.
        File file = new File(this.appletDir, "images");
        try {
            CopyDirectory.copyDirectory(buildFile, file);
        }
        catch (IOException iOException) {
            this.reportCopyError(iOException, "Web Applet");
        }
        catch (BuildException buildException) {
            this.reportCopyError(buildException, "Web Applet");
        }
        try {
            BuildFile buildFile2 = this.appletDir;
            CopyFile.copyFile(this.appletClassFile, new File(buildFile2, this.appletClassFile.getName()));
            CopyFile.copyFile(this.appletJarFile, new File(buildFile2, this.appletJarFile.getName()));
        }
        catch (BuildException buildException) {
            throw this.reportCopyError(buildException, "Web Applet");
        }
        // string is the substituted splash directory and string2 is the full path. For example,
        // directory "/p/img" and name "s.png" give "/p/img/s.png".
        String string = this.pathManager.getSubstitutedFilePath(this.installer.getUserSplashPath());
        String string2 = this.pathManager.getSubstitutedFilePath(this.installer.getUserSplashPath()) + File.separator + this.installer.getUserSplashName();
        BuildFile buildFile3 = new BuildFile(string, this.installer.getUserSplashName());
        InputStream inputStream = ZGUtil.getInputStream(string2);
        // When no stream can be opened for the splash path, splash copying is skipped without any
        // report.
        if (inputStream != null) {
            try {
                BuildFile buildFile4;
                // The canonical parent makes mkdirs create the real directory that will contain
                // splashFile before the output stream opens it.
                file = new File(this.splashFile.getCanonicalFile().getParent());
                buildFile4 = new BuildFile(file);
                buildFile4.mkdirs();
                FileOutputStream fileOutputStream = new FileOutputStream(this.splashFile);
                ZGUtil.bufStreamCopy(inputStream, fileOutputStream, 65536);
                inputStream.close();
                fileOutputStream.flush();
                fileOutputStream.close();
                // Attributes are copied only when the source exists on disk as a file.
                if (buildFile3.exists()) {
                    buildFile3.copyAttributesTo(this.splashFile);
                }
            }
            catch (IOException iOException) {
                throw this.reportCopyError(iOException, "Web Applet");
            }
        }
    }

    /**
     * Reads the public static field scriptVersion by reflection to choose between suppressing the
     * compatibility dialog and warning the user. A null class does nothing.
     */
    private static void checkProjectVersion(Class iaHeaderClass) {
        if (iaHeaderClass == null) {
            return;
        }
        try {
            Field field = iaHeaderClass.getField("scriptVersion");
            String string2 = (String)field.get(null);
            if (string2 != null) {
                // Keeps the text before the first space (char 32). The value needs a space: with
                // none, indexOf gives -1 and substring throws.
                string2 = string2.substring(0, string2.indexOf(32));
            }
            // This is a lexicographic String comparison, not a numeric one. For example, "2.10"
            // compares below "2.5.2" because '1' sorts before '5'.
            if (string2 != null && string2.compareTo("2.5.2") >= 0) {
                DialogIACompatability.setShowMe(false);
            } else if (!ZGUtil.isDesignerConsoleMode()) {
                DialogIACompatability.setShowMe(true);
            } else {
                System.err.println("The version of your project is incompatible with this version of InstallAnywhere.\nPlease open and save your project in a version of InstallAnywhere later than 2.5.5.\n");
            }
        }
        catch (NoSuchFieldException noSuchFieldException) {
            if (!ZGUtil.isDesignerConsoleMode()) {
                DialogIACompatability.setShowMe(true);
            } else {
                System.err.println("The version of your project is incompatible with this version of InstallAnywhere.\nPlease open and save your project in a version of InstallAnywhere later than 2.5.5.\n");
            }
            noSuchFieldException.printStackTrace(System.err);
        }
        catch (IllegalAccessException illegalAccessException) {
            if (!ZGUtil.isDesignerConsoleMode()) {
                DialogIACompatability.setShowMe(true);
            } else {
                System.err.println("The version of your project is incompatible with this version of InstallAnywhere.\nPlease open and save your project in a version of InstallAnywhere later than 2.5.5.\n");
            }
            illegalAccessException.printStackTrace(System.err);
        }
    }

    /**
     * Returns the first pack in vector whose directory and file name exist on disk, or null if
     * none does. It logs a message naming the platform (string2), the requested name (string) and
     * the substitute pack's display name.
     */
    private BuildFile findBundledVm(String string, Vector vector, String string2) {
        Object object = null;
        Enumeration enumeration = vector.elements();
        while (enumeration.hasMoreElements()) {
            VMPackInfo vmPackInfo = (VMPackInfo)enumeration.nextElement();
            BuildFile buildFile = new BuildFile(vmPackInfo.getDirectory(), vmPackInfo.getFileName());
            if (!buildFile.exists()) continue;
            if (buildFile != null) {
                IAStatement statement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.platformVmPackFindError"));
                statement.setVariable("#PLATFORM#", string2);
                IAStatement iAStatement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildUsing"));
                iAStatement.setVariable("#FILEPATH#", buildFile.getName());
                iAStatement.setVariable("#NAME#", vmPackInfo.getDisplayName());
                // The message reads: the platform statement, the requested name in quotes, then
                // the statement naming the pack used instead.
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(statement.toString());
                stringBuffer.append(" \"");
                stringBuffer.append(string);
                stringBuffer.append("\" ");
                stringBuffer.append(iAStatement.toString());
                if (this.buildLog != null) {
                    this.buildLog.addOtherError(stringBuffer.toString(), false);
                }
                object = null;
            }
            return buildFile;
        }
        return null;
    }

    @Override
    public BuildFile resolveFiles(String string, Vector vector, String string2) throws IOException {
        BuildFile buildFile = null;
        if (string != null) {
            buildFile = new BuildFile(string);
            if (!buildFile.exists()) {
                // Example: "x.vm" does not exist relative to the working directory, but a pack
                // with file name "x.vm" lives in "/vms", so the lookup moves on to "/vms/x.vm".
                String string3 = this.findVmPathByName(string, vector);
                // A blank directory is ignored so the lookup falls through to the next location.
                if (string3 != null && string3.trim().length() > 0) {
                    buildFile = new BuildFile(string3, string);
                }
            }
            if (!buildFile.exists()) {
                buildFile = new BuildFile(ChooseBundledVMs.getUserInstallerVMsDirectory(), string);
            }
            if (!buildFile.exists()) {
                buildFile = new BuildFile(defaultVmDir, string);
            }
        }
        if (buildFile != null && buildFile.exists()) {
            return buildFile;
        }
        return this.findBundledVm(string, vector, string2);
    }

    /**
     * The loop never breaks, so when several packs share the file name, the last one's directory
     * wins. Gives null for a null vector, a null or blank name, or no match.
     */
    private String findVmPathByName(String string, Vector vector) {
        String string2 = null;
        if (vector != null && string != null && string.trim().length() > 0) {
            Enumeration enumeration = vector.elements();
            while (enumeration.hasMoreElements()) {
                VMPackInfo vMPackInfo = (VMPackInfo)enumeration.nextElement();
                if (vMPackInfo.getFileName().equals(string)) {
                    string2 = vMPackInfo.getDirectory();
                }
            }
        }
        return string2;
    }

    /**
     * Writes MM_manifest.properties with the merge-module id, the product version numbers and the
     * Optimized flag. The file is returned even if storeProperties failed, so it may be missing or
     * empty.
     */
    private File createMetaDataFile(String string) {
        BuildFile buildFile = new BuildFile(this.archiveFile.getPath(), "MM_manifest.properties");
        this.scheduleDeletion(buildFile);
        // The parent directories must exist before storeProperties opens a FileOutputStream on the
        // file.
        new File(buildFile.getParent()).mkdirs();
        Properties properties = new Properties();
        properties.put("ID", string);
        properties.put("IAMajorVersion", Integer.toString(ProductVersion.getMajorVersion()));
        // The minor version key is filled from getPatchLevel.
        properties.put("IAMinorVersion", Integer.toString(ProductVersion.getPatchLevel()));
        if (this.hasPendingCleanup) {
            properties.put("Optimized", "true");
        } else {
            properties.put("Optimized", "false");
        }
        this.storeProperties(buildFile, properties, IAResourceBundle.getValue("Designer.Build.BuildInstaller.metaData"));
        return buildFile;
    }

    /**
     * A failure to open the file is only added to errors and printed, and the method returns with
     * buildSucceeded unchanged. A failure while writing gets the full failure report. The string
     * is used both in the header comment and as the #PLATFORM# value.
     */
    private void storeProperties(File file, Properties properties, String string) {
        OutputStream bufferedOutputStream = null;
        try {
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
        }
        catch (IOException iOException) {
            Exception exception = new IOException("An I/O exception has occured: " + iOException.toString());
            exception.fillInStackTrace();
            this.errors.addElement(exception);
            iOException.printStackTrace();
        }
        if (bufferedOutputStream == null) return;
        try {
            // Properties.store writes the header comment and a timestamp comment, then the escaped
            // key=value lines.
            properties.store(bufferedOutputStream, "InstallAnywhere Merge Module: " + string);
            bufferedOutputStream.flush();
            bufferedOutputStream.close();
            return;
        }
        catch (IOException iOException) {
            Exception exception;
            exception = new IOException("An I/O exception has occured: " + iOException.toString());
            exception.fillInStackTrace();
            this.errors.addElement(exception);
            this.buildSucceeded = false;
            IAStatement iAStatement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.propertyFileWriteError"));
            iAStatement.setVariable("#PLATFORM#", string);
            InstallerBuilder.setExitMessage(iAStatement.toString());
            exitCode = 403;
            InstallerBuilder.setExitDetail(buildFailureTitle);
            this.logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + InstallerBuilder.getCurrentExitMessage());
            iOException.printStackTrace();
            try {
                bufferedOutputStream.flush();
                bufferedOutputStream.close();
            }
            catch (IOException iOException2) {}
            if (ZGUtil.isDesignerConsoleMode()) return;
            this.buildThread.abortBuild();
            return;
        }
    }

    /**
     * Each advertised variable's keys are prefixed with its 1-based position, so repeated names
     * stay distinct. For example, a second variable PORT with a null value gives "2PORT"="" plus
     * "2PORT.ia_prop_type" and "2PORT.ia_prop_phase". A "2PORT.ia_prop_comment" key is added only
     * when a comment exists.
     */
    private File createAdvertiseFile(long size) {
        BuildFile buildFile = new BuildFile(this.archiveFile.getPath(), "advertise.properties");
        this.scheduleDeletion(buildFile);
        Properties properties = new Properties();
        Enumeration enumeration = this.installer.getAdvertisedVariables().elements();
        int n = 0;
        while (enumeration.hasMoreElements()) {
            ++n;
            SubInstallerVariableAtom subInstallerVariableAtom = (SubInstallerVariableAtom)enumeration.nextElement();
            properties.put(n + subInstallerVariableAtom.getName(), subInstallerVariableAtom.getValue() == null ? "" : subInstallerVariableAtom.getValue());
            if (subInstallerVariableAtom.getComment() != null) {
                properties.put(n + subInstallerVariableAtom.getName() + ".ia_prop_comment", subInstallerVariableAtom.getComment());
            }
            properties.put(n + subInstallerVariableAtom.getName() + ".ia_prop_type", new Integer(subInstallerVariableAtom.getType()).toString());
            properties.put(n + subInstallerVariableAtom.getName() + ".ia_prop_phase", new Integer(subInstallerVariableAtom.getPhase()).toString());
        }
        // Adds a fixed 100 plus 40 per variable to the zip size. For example, size 5000 with 3
        // variables stores 5000+100+120 = 5220.
        properties.put("ZG_SUBINSTALLER_SIZE", Long.toString(size + (long)100 + (long)(40 * n)));
        if (!this.isBuildCancelled()) {
            this.finishBuildOutcome(false, true);
            return null;
        }
        this.storeProperties(buildFile, properties, IAResourceBundle.getValue("Designer.Build.BuildInstaller.advertisedVariables"));
        return buildFile;
    }

    /**
     * Writes each registered class's name on its own line and skips null entries. The finally
     * block flushes and closes the writer on every path, including the early return, and ignores
     * any close error.
     */
    private void writeClassesList(File file) {
        BufferedWriter bufferedWriter;
        Enumeration enumeration = ClassRegistry.getInstance().getAllClasses().elements();
        bufferedWriter = null;
        try {
            bufferedWriter = new BufferedWriter(new FileWriter(file));
            while (enumeration.hasMoreElements()) {
                Class clazz = (Class)enumeration.nextElement();
                if (clazz == null) continue;
                bufferedWriter.write(clazz.getName());
                bufferedWriter.newLine();
            }
            return;
        }
        catch (IOException iOException) {
            IOException iOException2;
            iOException2 = new IOException("An I/O exception has occured: " + iOException.toString());
            iOException2.fillInStackTrace();
            this.errors.addElement(iOException2);
            this.buildSucceeded = false;
            InstallerBuilder.setExitMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.iaClassesListFileWriteError"));
            exitCode = 403;
            InstallerBuilder.setExitDetail(buildFailureTitle);
            this.logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + InstallerBuilder.getCurrentExitMessage());
            iOException.printStackTrace();
            if (ZGUtil.isDesignerConsoleMode()) return;
            this.buildThread.abortBuild();
            return;
        }
        finally {
            try {
                if (bufferedWriter != null) {
                    bufferedWriter.flush();
                    bufferedWriter.close();
                }
            }
            catch (IOException iOException) {}
        }
    }

    @Override
    public void writeLog(int compType, String msg, File metaDataFile) {
        try {
            ZGUtil.isTempBuildFileGettingCreated = true;
            this.pushProjectState("BMMtmp", this.getCurrentBuildConfiguration());
        }
        catch (IOException iOException) {
            iOException.printStackTrace();
        }
        catch (BuildException buildException) {
            buildException.printStackTrace();
        }
        Date d = new Date();
        // The id joins the product name and the current time in milliseconds. For example, product
        // "Demo" at time 12345 gives "Demo_12345", which is later written into the manifest.
        String identifier = this.installer.getInstallerInfoData().getProductName() + "_" + d.getTime();
        this.pathManager.setMergeMode(true, identifier);
        this.clearSavedItems();
        this.installer.build(this);
        // restoreProjectState and setMergeMode(false) must follow every push, but they run only if
        // build and createMergeModuleZip return normally.
        ZGUtil.isTempBuildFileGettingCreated = false;
        this.createMergeModuleZip(compType, msg, this.getTempProjectFile(), metaDataFile, identifier);
        this.restoreProjectState();
        this.pathManager.setMergeMode(false, null);
    }

    /**
     * With msg null, the inner zip goes in outputDir and the final zip directly in
     * cdRomInstallerDir. Otherwise the inner zip goes in mergeDir/msg/InstallerData and the final
     * zip in cdRomInstallerDir/msg. Both are named after the visual name with spaces made
     * underscores, e.g. "My App" gives "My_App.iam.zip".
     */
    private void createMergeModuleZip(int compType, String msg, BuildFile msgFile, File metaDataFile, String mmId) {
        // Captures the start time so the timing line can show how long the inner zip took.
        Calendar gregorianCalendar = GregorianCalendar.getInstance();
        BuildFile buildFile = null;
        ZipCreator zipCreator = null;
        BuildFile buildFile2 = null;
        if (msg == null) {
            buildFile2 = this.outputDir;
            buildFile = new BuildFile(this.cdRomInstallerDir.getPath() + File.separator + this.installer.getVisualName().replace(' ', '_') + ".iam.zip");
        } else {
            buildFile2 = new BuildFile(this.mergeDir.getPath(), msg + File.separator + "InstallerData");
            buildFile = new BuildFile(this.cdRomInstallerDir.getPath() + File.separator + msg + File.separator + this.installer.getVisualName().replace(' ', '_') + ".iam.zip");
        }
        BuildFile buildFile3 = new BuildFile(buildFile2.getPath() + File.separator + this.installer.getVisualName().replace(' ', '_') + ".iam.zip");
        // Only the final zip's parent directory is created here.
        new File(buildFile.getParent()).mkdirs();
        this.buildInstallerZipFile(buildFile3, compType, null, msgFile, new BuildInfo(true, false));
        GregorianCalendar.getInstance();
        if (msg != null) {
            // Place the name at the start of a blank, fixed-width field
            StringBuffer s = new StringBuffer("         ");
            // For "web" this gives "web" followed by six spaces. A name longer than nine
            // characters replaces the whole buffer, because StringBuffer.replace clamps its end to
            // the length.
            s.replace(0, msg.length(), msg);
            this.buildLog2.addElement(InstallerBuilder.formatTimingLabel(TextUtil.padToLength(s.toString(), 16) + ":" + IAResourceBundle.getValue("Designer.Build.BuildInstaller.mergeOptimizations")) + ZGUtil.getTimeSpanString(gregorianCalendar));
        } else {
            this.buildLog2.addElement(InstallerBuilder.formatTimingLabel(IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.all") + " : " + IAResourceBundle.getValue("Designer.Build.BuildInstaller.mergeOptimizations")) + ZGUtil.getTimeSpanString(gregorianCalendar));
        }
        if (!this.isBuildCancelled()) {
            this.finishBuildOutcome(false, true);
            return;
        }
        ZipFile zipFile = null;
        try {
            // Copies the inner zip's entries into the final zip before the extra files are
            // appended.
            zipCreator = new ZipCreator(buildFile, true);
            zipFile = new ZipFile(buildFile3);
            zipCreator.mergeInZip(zipFile);
        }
        catch (IOException iOException) {
            IOException iOException2;
            iOException2 = new IOException("An I/O exception has occured: " + iOException.toString());
            iOException2.fillInStackTrace();
            this.errors.addElement(iOException2);
            this.buildSucceeded = false;
            InstallerBuilder.setExitMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.createZipFileForMergeModuleError"));
            exitCode = 403;
            InstallerBuilder.setExitDetail(fullRelaunchMessage);
            this.logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + InstallerBuilder.getCurrentExitMessage());
            iOException.printStackTrace();
            if (!ZGUtil.isDesignerConsoleMode()) {
                this.buildThread.abortBuild();
            }
        }
        finally {
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
            }
            catch (IOException iOException) {
                IOException iOException3;
                iOException3 = new IOException("An I/O exception has occured: " + iOException.toString());
                iOException3.fillInStackTrace();
                this.errors.addElement(iOException3);
                this.buildSucceeded = false;
                InstallerBuilder.setExitMessage("Error creating zipFile from existing zipfile for merge Module.");
                exitCode = 403;
                InstallerBuilder.setExitDetail(fullRelaunchMessage);
                this.logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + InstallerBuilder.getCurrentExitMessage());
                iOException.printStackTrace();
                if (!ZGUtil.isDesignerConsoleMode()) {
                    this.buildThread.abortBuild();
                }
            }
        }
        this.addFileToZip(zipCreator, metaDataFile.getParent(), metaDataFile.getName());
        // The size comes after the merge and the metadata file, so both are counted in
        // ZG_SUBINSTALLER_SIZE.
        File file = this.createAdvertiseFile(zipCreator.getSize());
        this.addFileToZip(zipCreator, file.getParent(), file.getName());
        if (this.buildConfiguration.getBuildDistribution().isMergeModuleReadOnly()) {
            this.addReadLocFile(zipCreator);
        }
        // The manifest is created and added last, after the optional read-only location file.
        File file2 = this.createMetaDataFile(mmId);
        this.addFileToZip(zipCreator, file2.getParent(), file2.getName());
        // Unlike the other handlers, a failed close leaves buildSucceeded unchanged and aborts the
        // build even in console mode.
        if (!zipCreator.close()) {
            Exception exception;
            exception = new IOException("An I/O exception has occured while closing: ");
            exception.fillInStackTrace();
            this.errors.addElement(exception);
            this.logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.problemClosingInstallerZipForMergeModule"));
            this.buildThread.abortBuild();
        }
        if (!this.isBuildCancelled()) {
            this.finishBuildOutcome(false, true);
            return;
        }
    }

    /**
     * Adds one file at the root of the zip, under its bare file name, read from srcDir plus the
     * separator plus that name. A ZipException only logs a warning and the build continues; any
     * other IOException is reported as a build failure.
     */
    private void addFileToZip(ZipCreator zc, String srcDir, String fileToAdd) {
        try {
            ZipAdder zipAdder = new ZipAdder(zc);
            String string = srcDir + File.separator + fileToAdd;
            FileSystemZipEntrySource fileSystemZipEntrySource = new FileSystemZipEntrySource(fileToAdd, 0, -1L, string);
            zipAdder.addFile(fileSystemZipEntrySource);
        }
        catch (ZipException zipException) {
            // ZipException is a subclass of IOException, so it must be caught first or the general
            // handler would treat it as a failure.
            this.logBuildMessage(IAResourceBundle.getValue("Designer.DIMReference.BuildWarning") + ": " + zipException.getMessage());
            zipException.printStackTrace();
        }
        catch (IOException iOException) {
            Exception exception;
            exception = new IOException("An I/O exception has occured: " + iOException.toString());
            exception.fillInStackTrace();
            this.errors.addElement(exception);
            this.buildSucceeded = false;
            IAStatement iAStatement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.mergeFileError"));
            iAStatement.setVariable("#SOURCEFILE#", srcDir);
            iAStatement.setVariable("#TARGETFILE#", zc.toString());
            InstallerBuilder.setExitMessage(iAStatement.toString());
            exitCode = 403;
            InstallerBuilder.setExitDetail(fullRelaunchMessage);
            this.logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + InstallerBuilder.getCurrentExitMessage());
            iOException.printStackTrace();
            if (!ZGUtil.isDesignerConsoleMode()) {
                this.buildThread.abortBuild();
            }
        }
        if (this.isBuildCancelled()) return;
        this.finishBuildOutcome(false, true);
    }

    /**
     * Writes iaclassesList.txt under archiveFile's path and schedules it for deletion. The file is
     * returned even when writing it failed.
     */
    private File createClassesListFile() {
        BuildFile buildFile = new BuildFile(this.archiveFile.getPath(), "iaclassesList.txt");
        this.scheduleDeletion(buildFile);
        Object reserved = null;
        this.writeClassesList(buildFile);
        if (!this.isBuildCancelled()) {
            this.finishBuildOutcome(false, true);
        }
        return buildFile;
    }

}

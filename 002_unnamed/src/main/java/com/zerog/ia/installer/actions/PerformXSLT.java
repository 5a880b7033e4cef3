/*
 * Runs an XSLT stylesheet over an XML file during installation and sends the result to a file, to
 * an installer variable, or back over the source file. installSelf drives performTransform.
 * performTransform opens the source, stylesheet and destination streams in that order, runs the
 * JAXP transformer and closes the streams. It then finishes by destination type: it copies a
 * temporary result over the source after making a .bak backup, or decodes the buffered bytes into
 * a variable. The fields tempFile, outputEncoding and backupFilePath carry state from earlier
 * steps to later ones within the same run. At build time zipTo packs a stylesheet resource so that
 * the install-time archive lookup can find it.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.GeneralAction;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.ResourceUser;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.resources.ZGBuildOutputStream;
import com.zerog.resources.ZGExternalMediaLoader;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.beans.Beans;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import unnamed.Assertions;
import unnamed.Permissions;
import unnamed.ManagedFile;
import unnamed.ManagedFileFactory;
import unnamed.ManagedFileException;
import unnamed.TargetEvent;
import unnamed.TargetListener;
import unnamed.ZipEndEvent;
import unnamed.ZipStartEvent;
import unnamed.DeletableFile;
import unnamed.FileArchiveEntry;

/**
 * Listens to its target FileAction so that a target event of type 1 clears the reference.
 */
public class PerformXSLT extends GeneralAction implements ResourceUser, TargetListener {
    private static final long permissionKey = Permissions.PERFORM_XSLT;
    /**
     * getVisualNameSelf uses TAG at design time and INSTALL_TAG at install time; both end in a
     * separator so a file name can be appended directly.
     */
    public static final String TAG = IAResourceBundle.getValue("Designer.Action.PerformXSLT.visualName") + ": ";
    public static final String INSTALL_TAG = IAResourceBundle.getValue("Designer.Action.PerformXSLT.performingXSLtransform") + " ";
    public static final String DESCRIPTION = IAResourceBundle.getValue("Designer.Action.PerformXSLT.visualName");
    public static final String NONE_YET = IAResourceBundle.getValue("Designer.Customizer.noFileSpecified");
    /**
     * Set by backupFile to the path of the .bak copy, and read after the transform to record that
     * backup for deletion when the action runs post-install.
     */
    private String backupFilePath = null;
    /**
     * Type codes for the three *FileType fields; the switches use the raw numbers: source accepts
     * 0 (target action's installed file) and 1 (system path), stylesheet accepts 0, 1 and 2
     * (archived resource), destination accepts 1 (file), 3 (variable) and 4 (temp file copied over
     * the source).
     */
    public static final int INSTALLED = 0;
    public static final int EXISTING = 1;
    public static final int PREDEFINED = 2;
    public static final int IA_VARIABLE = 3;
    public static final int ORIGINAL_FILE = 4;
    /**
     * Bean property names persisted for this action; each pairs with a getter and setter, e.g.
     * "resourcePath" with getResourcePath and setResourcePath.
     */
    private static final String[] serializableProperties = new String[]{"targetAction", "sourceFileType", "sourceSystemFilePath", "transformationFileType", "transformationInstalledFilePath", "transformationSystemFilePath", "resourceName", "resourcePath", "destinationFileType", "destinationFilePath", "destinationVariable"};
    /**
     * All three types default to 1: system-path source, system-path stylesheet and file
     * destination.
     */
    private int sourceFileType = 1;
    private String sourceSystemFilePath;
    private FileAction targetAction;
    private int transformationFileType = 1;
    private String transformationInstalledFilePath;
    private String transformationSystemFilePath;
    private int destinationFileType = 1;
    private String destinationFilePath;
    /**
     * Name of the variable that receives the result for destination type 3; the getter returns it
     * unsubstituted, so the dollar-delimited form goes to setVariable as is.
     */
    private String destinationVariable = "$XML_TRANSFORM_RESULT$";
    /**
     * Stored relative to the path manager's access path; getResourcePath restores it to a usable
     * path, while zipTo passes the raw form to getSubstitutedFilePath.
     */
    private String rawResourcePath;
    private String resourceName;
    /**
     * Created by openDestinationStream for destination type 4 and read by replaceFileFromOutput
     * after the streams are closed.
     */
    private File tempFile;
    /** The output encoding of the last transform, read by storeOutputVariable. */
    private String outputEncoding = "UTF-8";

    static {
        ClassInfoManager.registerClassInfo(PerformXSLT.class, DESCRIPTION, "com/zerog/ia/designer/images/actions/XSLTransform.png");
    }

    public String getResourceName() {
        return this.resourceName;
    }

    public void setResourceName(String inputString) {
        this.resourceName = inputString;
    }

    public String getRawResourcePath() {
        return this.rawResourcePath;
    }

    public String getResourcePath() {
        return pathManager.restorePath(this.rawResourcePath);
    }

    public void setResourcePath(String resourcePath) {
        this.rawResourcePath = pathManager.createPathBasedOnAccessPath(resourcePath);
    }

    public void setSourceSystemFilePath(String inputString) {
        this.sourceSystemFilePath = inputString;
    }

    public String getSourceSystemFilePath() {
        // Paths are stored with variable placeholders and substituted on every read, so they
        // resolve against the variable values at the moment of the call, not when they were set.
        return variableManager.substitute(this.sourceSystemFilePath);
    }

    public void setTransformationInstalledFilePath(String inputString) {
        this.transformationInstalledFilePath = inputString;
    }

    public String getTransformationInstalledFilePath() {
        return variableManager.substitute(this.transformationInstalledFilePath);
    }

    public void setTransformationSystemFilePath(String inputString) {
        this.transformationSystemFilePath = inputString;
    }

    public String getTransformationSystemFilePath() {
        return variableManager.substitute(this.transformationSystemFilePath);
    }

    public void setDestinationFilePath(String inputString) {
        this.destinationFilePath = inputString;
    }

    public String getDestinationFilePath() {
        return variableManager.substitute(this.destinationFilePath);
    }

    public String getDestinationVariable() {
        return this.destinationVariable;
    }

    public void setDestinationVariable(String id) {
        this.destinationVariable = id;
    }

    public int getSourceFileType() {
        return this.sourceFileType;
    }

    public void setSourceFileType(int fileType) {
        this.sourceFileType = fileType;
    }

    public int getTransformationFileType() {
        return this.transformationFileType;
    }

    public void setTransformationFileType(int fileType) {
        this.transformationFileType = fileType;
    }

    public int getDestinationFileType() {
        return this.destinationFileType;
    }

    public void setDestinationFileType(int fileType) {
        this.destinationFileType = fileType;
    }

    public void setTargetAction(FileAction inputAction) {
        // Unregisters from the previous target before registering with the new one, so at most one
        // FileAction notifies this action; null detaches without attaching anything.
        if (this.targetAction != null) {
            this.targetAction.removeTargetListener(this);
        }
        this.targetAction = inputAction;
        if (this.targetAction != null) {
            this.targetAction.addTargetListener(this);
        }
    }

    public FileAction getTargetAction() {
        return this.targetAction;
    }

    public void targetChanged(TargetEvent targetEvent) {
        // Drops the target through setTargetAction, which also removes this listener from it.
        if (targetEvent.getType() == 1) {
            this.setTargetAction(null);
        }
    }

    @Override
    public void releaseTarget() {
        if (this.targetAction != null) {
            this.targetAction.removeTargetListener(this);
        }
    }

    public String getLogDescription() {
        // The log line is TAG, two spaces, then either the target's destination name or a
        // localized no-target text; the source type is not consulted here.
        StringBuffer buffer = new StringBuffer(TAG + "  ");
        if (this.getTargetAction() == null) {
            buffer.append(IAResourceBundle.getValue("Installer.installLog.asciiFileManipulator.noTargetChosen"));
        } else {
            buffer.append(this.getTargetAction().getDestinationName());
        }
        return buffer.toString();
    }

    public String getVisualNameSelf() {
        String fileName = "";
        String start = Beans.isDesignTime() ? TAG : INSTALL_TAG;
        // Only source types 0 and 1 contribute a file name; any other type falls through to the
        // no-file text.
        if (this.getSourceFileType() == 0) {
            if (this.getTargetAction() != null) {
                fileName = this.getTargetAction().getDestinationName();
            }
        } else if (this.getSourceFileType() == 1) {
            fileName = this.trimVisualName(this.getSourceSystemFilePath());
        }
        String result;
        if (fileName != null && !fileName.equals("")) {
            // Multi-line names keep only their first line, e.g. "a.xml\nb" becomes "a.xml...";
            // names over 63 characters are cut to 60 plus "...", so a 70-character name becomes 63
            // characters.
            int index = fileName.indexOf("\n");
            if (index != -1) {
                fileName = fileName.substring(0, index) + "...";
            }
            if (fileName.length() > 63) {
                fileName = fileName.substring(0, 60) + "...";
            }
            result = start + fileName;
        } else {
            result = start + NONE_YET;
        }
        return result;
    }

    public File resolveSourceFile() throws IOException {
        File result = null;
        // Type 0 checks the target action and both parts of its destination before building the
        // file from them; type 1 uses the substituted system path. A missing or empty value raises
        // IllegalArgumentException through checkActionArgument.
        switch(this.getSourceFileType()) {
            case 0:
                this.checkActionArgument("target action", this.getTargetAction());
                this.checkActionArgument("action source path", this.getTargetAction().getDestinationPath());
                this.checkActionArgument("action source name", this.getTargetAction().getDestinationName());
                result = this.getTargetFile();
                break;
            case 1:
                this.checkActionArgument("source file", this.getSourceSystemFilePath());
                result = new File(this.getSourceSystemFilePath());
                break;
            default:
                Assertions.fail("illegal source type");
        }
        Assertions.notNull("invalid source", result);
        return result;
    }

    public InputStream openSourceStream() throws IOException {
        // The caller owns the returned stream; performTransform closes it in its finally block.
        return new FileInputStream(this.resolveSourceFile());
    }

    public InputStream openTransformationStream() throws FileNotFoundException {
        InputStream result = null;
        // Types 0 and 1 open a substituted path directly; type 2 reads the stylesheet from the
        // installer's archive at the path built from resource path and name, the same path zipTo
        // writes at build time.
        switch(this.getTransformationFileType()) {
            case 0:
                this.checkActionArgument("transformation file (installed)", this.getTransformationInstalledFilePath());
                result = new FileInputStream(this.getTransformationInstalledFilePath());
                break;
            case 1:
                this.checkActionArgument("transformation file (system)", this.getTransformationSystemFilePath());
                result = new FileInputStream(this.getTransformationSystemFilePath());
                break;
            case 2:
                this.checkActionArgument("resource path", this.getResourcePath());
                this.checkActionArgument("resource name", this.getResourceName());
                try {
                    result = ZGExternalMediaLoader.getInstance().getResourceStream(ZGUtil.makeZipArchivePath(this.getResourcePath(), this.getResourceName()));
                } catch (IOException e) {
                    // An IOException from the media loader is printed and turned into an assertion
                    // failure rather than propagated.
                    e.printStackTrace();
                    Assertions.fail("resource not found or IOexception raised");
                }
                break;
            default:
                Assertions.fail("illegal transformation type");
        }
        Assertions.notNull("invalid transform stream", result);
        return result;
    }

    public OutputStream openDestinationStream() throws IOException {
        OutputStream result = null;
        switch(this.getDestinationFileType()) {
            // Type 1 writes through a ManagedFile with overwrite enabled at the absolute form of
            // the substituted path; type 3 buffers in memory for storeOutputVariable; type 4
            // writes to a new temp file kept in tempFile.
            case 1:
                this.checkActionArgument("destination file", this.getDestinationFilePath());
                ManagedFile manager = ManagedFileFactory.getInstance().getFile(new File(this.getDestinationFilePath()).getAbsolutePath());
                manager.setOverwrite(true);
                result = manager.getOutputStream();
                break;
            case 3:
                result = new ByteArrayOutputStream();
                break;
            case 4:
                this.tempFile = this.createTempFile();
                result = new FileOutputStream(this.tempFile);
                break;
            default:
                Assertions.fail("illegal destination type");
        }
        Assertions.notNull("invalid destination stream", result);
        return result;
    }

    private File createTempFile() {
        VariableManager man = VariableManager.getInstance();
        // The name is "perform-xslt-" plus the current milliseconds, a dash and a random double,
        // inside the directory given by $INSTALLER_TEMP_DIR$; the FileOutputStream creates the
        // file when it opens.
        String dirpath = man.substitute("$INSTALLER_TEMP_DIR$");
        StringBuffer sb = new StringBuffer("perform-xslt-");
        sb.append(System.currentTimeMillis()).append("-").append(Math.random());
        return new File(dirpath, sb.toString());
    }

    public void checkActionArgument(String argumentDescription, Object argumentValue) {
        // Rejects null with an "Invalid" message and an empty String with an "Empty" one;
        // non-String values are checked for null only. installSelf turns the resulting
        // IllegalArgumentException into an error status.
        if (argumentValue == null) {
            throw new IllegalArgumentException("Invalid action argument: " + argumentDescription);
        } else if (argumentValue instanceof String && ((String)argumentValue).equals("")) {
            throw new IllegalArgumentException("Empty action argument: " + argumentDescription);
        }
    }

    private static void logMessage(String message) {
        System.err.println("PerformXSLT: " + message);
    }

    private static void logFailure(String message, Throwable exception) {
        logMessage(message + " " + exception);
        exception.printStackTrace();
    }

    public IAStatus installSelf() {
        // Starts as INFO and gains an ERROR entry with a localized message for each of the four
        // caught failure kinds, so these failures are reported in the status instead of thrown.
        IAStatus result = new IAStatus(this, IAStatus.INFO);
        try {
            this.performTransform();
        } catch (IllegalArgumentException e) {
            PerformXSLT.logFailure("FAILED", e);
            result.appendStatus(IAResourceBundle.getValue("Installlog.PerformXSLT.InvalidArgument"), IAStatus.ERROR, e.getMessage());
        } catch (TransformerException e) {
            PerformXSLT.logFailure("FAILED", e);
            result.appendStatus(IAResourceBundle.getValue("Installlog.PerformXSLT.TransformationFailed"), IAStatus.ERROR, e.getMessage());
        } catch (IOException e) {
            PerformXSLT.logFailure("FAILED", e);
            result.appendStatus(IAResourceBundle.getValue("Installlog.PerformXSLT.IOerror"), IAStatus.ERROR, e.getMessage());
        } catch (ManagedFileException e) {
            PerformXSLT.logFailure("FAILED", e);
            result.appendStatus(IAResourceBundle.getValue("Installlog.PerformXSLT.Fileerror"), IAStatus.ERROR, e.getMessage());
        }
        return result;
    }

    private void performTransform() throws TransformerException, IOException, ManagedFileException {
        InputStream sourceStream = null;
        InputStream transformationStream = null;
        OutputStream destinationStream = null;
        try {
            // If a later open fails, the finally block still closes the streams opened before it.
            sourceStream = this.openSourceStream();
            transformationStream = this.openTransformationStream();
            destinationStream = this.openDestinationStream();
            this.runTransform(sourceStream, transformationStream, destinationStream);
            PerformXSLT.logMessage("transformation completed successfully");
        }
        finally {
            if (sourceStream != null) {
                sourceStream.close();
            }
            if (transformationStream != null) {
                transformationStream.close();
            }
            if (destinationStream != null) {
                destinationStream.close();
            }
        }
        // Runs only after the streams are closed, so the temp file is complete before it is
        // copied; the byte buffer is still readable because closing a ByteArrayOutputStream has no
        // effect.
        if (this.getDestinationFileType() == 4) {
            this.replaceSourceFromOutput();
        } else if (this.getDestinationFileType() == 3) {
            this.storeOutputVariable(destinationStream, this.getDestinationVariable());
        }
        // Files written by a post-install action are recorded for removal on uninstall
        DeletableFile file = null;
        if (this.isPostInstallAction()) {
            // Destination type 1 records the written file, and type 4 records the .bak backup
            // because the source itself is overwritten in place; type 3 writes no file.
            if (this.getDestinationFileType() == 1) {
                file = new DeletableFile(this.getDestinationFilePath());
            } else if (this.getDestinationFileType() == 4) {
                file = new DeletableFile(this.backupFilePath);
            }
            if (null != file) {
                installRecorder.recordFilesToDelete(file);
            }
        }
    }

    private File getTargetFile() {
        // Joins the target action's destination directory and name, e.g. "/opt/app" and "conf.xml"
        // give /opt/app/conf.xml.
        return new File(this.getTargetAction().getDestinationPath(), this.getTargetAction().getDestinationName());
    }

    private void replaceSourceFromOutput() throws IOException, ManagedFileException {
        // Picks the same file that resolveSourceFile read from, so the result replaces the input
        // it was computed from.
        switch(this.getSourceFileType()) {
            case 0:
                this.replaceFileFromOutput(this.getTargetFile());
                break;
            case 1:
                this.replaceFileFromOutput(new File(this.getSourceSystemFilePath()));
                break;
            default:
                Assertions.fail("illegal source type");
        }
    }

    // Backs up the original file, then overwrites it with the transformation result
    private void replaceFileFromOutput(File source) throws IOException, ManagedFileException {
        this.backupFile(source);
        this.copyFileChecked(this.tempFile, source, true);
    }

    private void backupFile(File source) throws IOException, ManagedFileException {
        this.checkActionArgument("source file for backup", source);
        // The backup path is the source path plus ".bak", e.g. conf.xml.bak beside conf.xml; it is
        // copied with asciiMode false, while the result copy in replaceFileFromOutput uses true.
        this.backupFilePath = source + ".bak";
        this.copyFileChecked(source, new File(this.backupFilePath), false);
    }

    private void copyFileChecked(File source, File target, boolean asciiMode) throws IOException, ManagedFileException {
        // Refuses a source file that is missing or null, or a null target, with
        // IllegalArgumentException before delegating to CopyFile.
        if (source == null || !source.exists()) {
            throw new IllegalArgumentException("Invalid source file for copy: " + source);
        }
        if (target == null) {
            throw new IllegalArgumentException("Invalid target file for copy");
        }
        CopyFile.copyFile(source, target, asciiMode);
    }

    private void storeOutputVariable(OutputStream outputStream, String variableName) throws IOException {
        this.checkActionArgument("IA variable name", variableName);
        // Valid only for destination type 3, where openDestinationStream created a
        // ByteArrayOutputStream.
        Assertions.isTrue("invalid destination stream for variable", outputStream instanceof ByteArrayOutputStream);
        ByteArrayOutputStream byteStream = (ByteArrayOutputStream)outputStream;
        byte[] contents = byteStream.toByteArray();
        // Decodes with the output encoding of the transform, UTF-8 unless the stylesheet declares another.
        String value = new String(contents, this.outputEncoding);
        variableManager.setVariable(variableName, value);
    }

    private void runTransform(InputStream sourceStream, InputStream transformationStream, OutputStream destinationStream) throws TransformerException {
        Assertions.notNull("invalid source stream", sourceStream);
        Assertions.notNull("invalid transform stream", transformationStream);
        Assertions.notNull("invalid destination stream", destinationStream);
        // A new factory and transformer are built on each run; the stylesheet is compiled from its
        // buffered stream before the source is read.
        TransformerFactory factory = TransformerFactory.newInstance();
        BufferedInputStream bufferedTransformStream = new BufferedInputStream(transformationStream);
        Transformer transformer = factory.newTransformer(new StreamSource(bufferedTransformStream));
        // Saved into outputEncoding before the transform runs, because storeOutputVariable reads
        // that field later in the same run; a null property falls back to UTF-8.
        String encoding = transformer.getOutputProperty(OutputKeys.ENCODING);
        this.outputEncoding = encoding == null ? "UTF-8" : encoding;
        BufferedInputStream bufferedSourceStream = new BufferedInputStream(sourceStream);
        transformer.transform(new StreamSource(bufferedSourceStream), new StreamResult(destinationStream));
    }

    public void zipTo(ZGBuildOutputStream zgb, Hashtable alreadyZippedFilesTable) throws Exception {
        // After the base class content, packs the stylesheet resource between the start and end
        // events; with no resource name, only the events are sent. The file is read from the
        // substituted raw path joined with the name and stored under the archive path that type 2
        // of openTransformationStream opens.
        super.zipTo(zgb, alreadyZippedFilesTable);
        this.processEvent(new ZipStartEvent(this));
        String filebase = this.getResourceName();
        String path = pathManager.getSubstitutedFilePath(this.getRawResourcePath());
        if (!(filebase == null || filebase.equals(""))) {
            String sourcePath = path + File.separator + filebase;
            zgb.addFile(new FileArchiveEntry(ZGUtil.makeZipArchivePath(this.getResourcePath(), this.getResourceName()), 0, -1L, sourcePath));
        }
        this.processEvent(new ZipEndEvent(this));
    }

    public static String[] getSerializableProperties() {
        return serializableProperties;
    }

    public static boolean canBeDisplayed() {
        // canBeDisplayed and hasInstallPermissions test the same permission key.
        return Permissions.isGranted(permissionKey);
    }

    public boolean hasInstallPermissions() {
        return Permissions.isGranted(permissionKey);
    }

    public static boolean canBePreAction() {
        return true;
    }

    public static boolean canBePostAction() {
        return true;
    }

    public void declone(InstallPiece target) {
        // Copies the target through setTargetAction so that this copy registers itself as a
        // listener on that target.
        super.declone(target);
        if (target instanceof PerformXSLT) {
            this.setTargetAction(((PerformXSLT)target).getTargetAction());
        }
    }
}

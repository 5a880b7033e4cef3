package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.context.FileActionResource;

import unnamed.TargetFile;
import unnamed.TargetFileFactory;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Puts one file of the project at its destination: the file sourceName in the folder
 * sourcePath, which is kept in the project's stored form (see ZGPathManager).
 */
public class InstallFile extends FileAction {
    /** Adds the file (once) and the pieces under it to the installer being built. */
    @Override
    public void zipTo(com.zerog.resources.ZGBuildOutputStream out, java.util.Hashtable conditionChoices) {
        com.zerog.ia.designer.build.ZipToUtility.installFileZipTo(this, getInstaller(), out, conditionChoices);
    }

    /** The file action's zipTo, for installFileZipTo after it added the file itself. */
    public void superZipTo(com.zerog.resources.ZGBuildOutputStream out, java.util.Hashtable conditionChoices) throws Exception {
        super.zipTo(out, conditionChoices);
    }

    public static String[] getSerializableProperties() {
        return new String[] {"sourcePath", "sourceName", "destinationFolder", "destinationName", "description"};
    }

    @Override
    public long getSizeSelf() {
        return getSourceFile().length();
    }

    @Override
    public String getDestinationName() {
        String name = super.getDestinationName();
        return name.length() == 0 && sourceName != null ? sourceName : name;
    }

    @Override
    public String getLogDescription() {
        return "Install File: " + getDestinationFile().getPath();
    }

    /** A resource (generated properties, a resource from the media) written instead of the source file. */
    private transient FileActionResource nonZipActionResource;
    private boolean macBinary;
    private boolean risksReboot;

    public void setNonZipActionResource(FileActionResource resource) {
        this.nonZipActionResource = resource;
    }

    public FileActionResource getNonZipActionResource() {
        return nonZipActionResource;
    }

    public void setMacBinary(boolean macBinary) {
        this.macBinary = macBinary;
    }

    public boolean getMacBinary() {
        return macBinary;
    }

    public void setRisksReboot(boolean risksReboot) {
        this.risksReboot = risksReboot;
    }

    public boolean getRisksReboot() {
        return risksReboot;
    }

    /**
     * Writes the stream to the output and closes both. The piece, when given, is told the progress
     * as the fraction of size written.
     */
    /** Writes the stream into the target file (nothing when it exists and may not be overwritten). */
    public static void installFile(java.io.InputStream in, TargetFile out, com.zerog.ia.installer.InstallPiece piece, long size) throws java.io.IOException {
        java.io.OutputStream stream = out.getOutputStream();
        if (stream == null) {
            in.close();
            return;
        }
        installFile(in, stream, piece, size);
    }

    public static void installFile(java.io.InputStream in, java.io.OutputStream out, com.zerog.ia.installer.InstallPiece piece, long size) throws java.io.IOException {
        byte[] buffer = new byte[65536];
        long written = 0;
        unnamed.ProgressEvent progress = piece == null ? null : new unnamed.ProgressEvent(piece, 0.0f);
        try {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                written += n;
                if (progress != null && size > 0) {
                    progress.setProgress(Math.min(1.0f, (float) written / size));
                    piece.processEvent(progress);
                }
            }
        } finally {
            out.close();
            in.close();
        }
    }

    @Override
    public IAStatus installSelf() throws Exception {
        IAStatus status = newStatus();
        File destination = getDestinationFile();
        if (nonZipActionResource != null) {
            TargetFile target = TargetFileFactory.getInstance().create(destination.getAbsolutePath());
            target.setTracked(getShouldUninstall());
            target.putStream(nonZipActionResource.getInputStream(), true);
            return status;
        }
        File source = getSourceFile();
        if (!source.isFile()) {
            // a built installer carries the file in its media, by the archive path the build gave it
            FileActionResource resource;
            try {
                resource = com.zerog.resources.ZGExternalMediaLoader.getInstance().getResource(
                    com.zerog.util.ZGUtil.makeZipArchivePath(getSourcePath(), getSourceName()));
            } catch (java.io.IOException e) {
                status.appendStatus("source file not found: " + source, IAStatus.ERROR);
                return status;
            }
            TargetFile target = TargetFileFactory.getInstance().create(destination.getAbsolutePath());
            target.setTracked(getShouldUninstall());
            target.putStream(resource.getInputStream(), true);
            return status;
        }
        File dir = destination.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            status.appendStatus("could not create " + dir, IAStatus.ERROR);
            return status;
        }
        boolean existed = destination.exists();
        Files.copy(source.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
        // a file the install created is recorded for the uninstaller and for rollback
        if (!existed) {
            addLogEntry(new unnamed.CreatedFileRecord(getInstallComponent(), destination.getAbsolutePath(), getShouldUninstall(), getRollbackEnabledCancel(), getRollbackEnabledError()));
        }
        return status;
    }
}

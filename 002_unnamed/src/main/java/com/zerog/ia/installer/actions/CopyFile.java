package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.Installer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import unnamed.CopyResult;

/**
 * Copies a file that is already on the target machine (its path may hold variables) to the
 * destination when the installer runs. The static copyFile methods are the file copy the
 * other actions use.
 */
public class CopyFile extends FileAction {
    public static String[] getSerializableProperties() {
        return new String[] {"sourcePath", "destinationFolder", "destinationName", "description"};
    }

    /** A path on the machine being installed to, kept as written (it may hold variables). */
    @Override
    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    @Override
    public String getDestinationName() {
        String name = super.getDestinationName();
        return name.length() == 0 ? new File(variableFacade.substitute(sourcePath)).getName() : name;
    }

    @Override
    public String getLogDescription() {
        return "Copy File: " + getDestinationFile().getPath();
    }

    @Override
    public IAStatus installSelf() {
        IAStatus status = newStatus();
        File source = new File(variableFacade.substitute(sourcePath));
        try {
            copyFile(source, getDestinationFile());
        } catch (IOException e) {
            status.appendStatus("could not copy " + source + ": " + e.getMessage(), IAStatus.ERROR);
        }
        return status;
    }

    public static void copyFile(String source, String destination) throws unnamed.FileCopyException {
        copyFile(new File(source), new File(destination));
    }

    public static void copyFile(File source, String destination) throws unnamed.FileCopyException {
        copyFile(source, new File(destination));
    }

    public static CopyResult copyFile(File source, File destination) throws unnamed.FileCopyException {
        copyFile(source, destination, true);
        return new CopyResult(source, destination);
    }

    public static void copyFile(File source, File destination, Installer installer, boolean overwrite) throws unnamed.FileCopyException {
        copyFile(source, destination, overwrite);
    }

    /**
     * Copies the file, creating the destination's folder, and returns the destination. An
     * existing destination is replaced only when overwrite is set.
     */
    public static File copyFile(File source, File destination, boolean overwrite) throws unnamed.FileCopyException {
        if (!source.isFile()) {
            throw new unnamed.FileCopyException("no such file: " + source);
        }
        if (destination.exists() && !overwrite) {
            return destination;
        }
        File dir = destination.getAbsoluteFile().getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new unnamed.FileCopyException("cannot create " + dir);
        }
        try {
            Files.copy(source.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
        } catch (IOException e) {
            throw new unnamed.FileCopyException("cannot copy " + source + " to " + destination, e);
        }
        return destination;
    }
}

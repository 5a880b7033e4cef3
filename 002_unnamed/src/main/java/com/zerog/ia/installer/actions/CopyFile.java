package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.Installer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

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

    public static void copyFile(String source, String destination) throws IOException {
        copyFile(new File(source), new File(destination));
    }

    public static void copyFile(File source, String destination) throws IOException {
        copyFile(source, new File(destination));
    }

    public static void copyFile(File source, File destination) throws IOException {
        copyFile(source, destination, true);
    }

    public static void copyFile(File source, File destination, Installer installer, boolean overwrite) throws IOException {
        copyFile(source, destination, overwrite);
    }

    /**
     * Copies the file, creating the destination's folder, and returns the destination. An
     * existing destination is replaced only when overwrite is set.
     */
    public static File copyFile(File source, File destination, boolean overwrite) throws IOException {
        if (!source.isFile()) {
            throw new IOException("no such file: " + source);
        }
        if (destination.exists() && !overwrite) {
            return destination;
        }
        File dir = destination.getAbsoluteFile().getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        Files.copy(source.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
        return destination;
    }
}

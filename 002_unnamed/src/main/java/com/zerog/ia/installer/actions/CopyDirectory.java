package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.IAStatus;

import java.io.File;
import java.io.IOException;

/**
 * Copies a folder that is already on the target machine, with everything under it, to the
 * destination when the installer runs. copyDirectory is the tree copy the builder uses.
 */
public class CopyDirectory extends FileAction {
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
        return "Copy Folder: " + getDestinationFile().getPath();
    }

    @Override
    public IAStatus installSelf() {
        IAStatus status = newStatus();
        File source = new File(variableFacade.substitute(sourcePath));
        try {
            copyDirectory(source, getDestinationFile());
        } catch (IOException e) {
            status.appendStatus("could not copy " + source + ": " + e.getMessage(), IAStatus.ERROR);
        }
        return status;
    }

    /** Copies the contents of source into destination, replacing files that are there. */
    public static void copyDirectory(File source, File destination) throws IOException {
        if (!source.isDirectory()) {
            throw new IOException("no such folder: " + source);
        }
        if (!destination.isDirectory() && !destination.mkdirs()) {
            throw new IOException("cannot create " + destination);
        }
        File[] entries = source.listFiles();
        if (entries == null) {
            throw new IOException("cannot list " + source);
        }
        for (File entry : entries) {
            File target = new File(destination, entry.getName());
            if (entry.isDirectory()) {
                copyDirectory(entry, target);
            } else {
                CopyFile.copyFile(entry, target, true);
            }
        }
    }
}

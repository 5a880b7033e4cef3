package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.IAStatus;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Puts one file of the project at its destination. The source path is kept in the project's
 * stored form (see ZGPathManager) and resolved when the file is installed.
 */
public class InstallFile extends FileAction {
    private String sourcePath;

    public static String[] getSerializableProperties() {
        return new String[] {"sourcePath", "destinationFolder", "destinationName", "description"};
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath == null ? null : pathManager.createPathBasedOnAccessPath(sourcePath);
        this.sourceName = sourcePath == null ? null : new File(sourcePath).getName();
    }

    public File getSourceFile() {
        return sourceFile != null ? sourceFile : new File(pathManager.getSubstitutedFilePath(sourcePath));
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

    @Override
    public IAStatus installSelf() throws Exception {
        IAStatus status = newStatus();
        File source = getSourceFile();
        File destination = getDestinationFile();
        if (!source.isFile()) {
            status.appendStatus("source file not found: " + source, IAStatus.ERROR);
            return status;
        }
        File dir = destination.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            status.appendStatus("could not create " + dir, IAStatus.ERROR);
            return status;
        }
        Files.copy(source.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
        return status;
    }
}

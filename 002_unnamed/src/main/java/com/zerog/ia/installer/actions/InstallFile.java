package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.IAStatus;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Puts one file of the project at its destination: the file sourceName in the folder
 * sourcePath, which is kept in the project's stored form (see ZGPathManager).
 */
public class InstallFile extends FileAction {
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

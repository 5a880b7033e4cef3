package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.IAStatus;

import java.io.File;

/**
 * Creates a directory at its destination, then installs the file actions it holds into it.
 */
public class InstallDirectory extends FileAction {

    @Override
    public String getLogDescription() {
        return "Create Folder: " + getDestinationFile().getPath();
    }

    @Override
    public IAStatus installSelf() {
        IAStatus status = newStatus();
        File dir = getDestinationFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            status.appendStatus("could not create " + dir, IAStatus.ERROR);
        }
        return status;
    }
}

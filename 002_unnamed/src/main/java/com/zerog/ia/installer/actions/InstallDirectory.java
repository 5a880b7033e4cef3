package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.util.InstallerUtil;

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
        try {
            // the folders it makes are recorded for the uninstaller, as InstallerUtil makes them
            InstallerUtil.createDirectory(dir, getInstallComponent(), getShouldUninstall(), false, false, true, true, true, false, -1);
        } catch (Exception e) {
            // a file of that name: reported below
        }
        if (!dir.isDirectory()) {
            status.appendStatus("could not create " + dir, IAStatus.ERROR);
        }
        return status;
    }
}

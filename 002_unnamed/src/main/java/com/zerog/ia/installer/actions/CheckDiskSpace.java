package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.InstallSet;

import java.io.File;

/**
 * The wizard's last step before the install: it checks that the volume of the install directory
 * has room for the chosen install set and the bundled VM. Its panel (CheckDiskSpacePanel) is
 * shown only when there is not enough room.
 */
public class CheckDiskSpace extends InstallPanelAction {
    private transient InstallSet setToInstall;
    private transient long vmSize;

    public CheckDiskSpace() {
        setTitle("Check Disk Space");
    }

    public CheckDiskSpace(InstallSet setToInstall, long vmSize) {
        this();
        this.setToInstall = setToInstall;
        this.vmSize = vmSize;
    }

    public void setInstallSet(InstallSet setToInstall) {
        this.setToInstall = setToInstall;
    }

    /** Bytes the install needs: the set's size and the bundled VM. */
    public long getRequiredDiskSpace() {
        return (setToInstall == null ? 0L : setToInstall.resetAndGetSize()) + vmSize;
    }

    /** The install directory, or its nearest existing parent, whose volume is checked. */
    public File getVolume() {
        String dir = variableFacade.substitute("$USER_INSTALL_DIR$");
        File f = new File(dir == null || dir.length() == 0 ? System.getProperty("user.dir") : dir).getAbsoluteFile();
        while (f != null && !f.exists()) {
            f = f.getParentFile();
        }
        return f;
    }

    public long getAvailableDiskSpace() {
        File volume = getVolume();
        return volume == null ? 0L : volume.getUsableSpace();
    }

    public boolean isEnoughDiskSpace() {
        return getAvailableDiskSpace() >= getRequiredDiskSpace();
    }
}

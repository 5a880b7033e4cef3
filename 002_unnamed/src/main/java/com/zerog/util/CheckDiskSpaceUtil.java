package com.zerog.util;

import com.zerog.ia.installer.InstallSet;

/**
 * The disk space an install needs: the size of the chosen install set and of the bundled VM.
 */
public class CheckDiskSpaceUtil {
    private final InstallSet setToInstall;
    private final long vmSize;

    public CheckDiskSpaceUtil(InstallSet setToInstall, long vmSize) {
        this.setToInstall = setToInstall;
        this.vmSize = vmSize;
    }

    public long requiredDiskSpaceInBytes() {
        return (setToInstall == null ? 0L : setToInstall.resetAndGetSize()) + vmSize;
    }
}

package com.zerog.ia.installer.util.magicfolders;

import java.io.File;

import com.zerog.util.ZGUtil;

/**
 * The root of the system drive: $SYSTEM_DRIVE_ROOT$, "C:\" (the %SystemDrive%) on Windows and "/"
 * elsewhere.
 */
public class SystemDriveRootMF extends MagicFolder {
    public SystemDriveRootMF() {
        super(157, "SYSTEM_DRIVE_ROOT");
    }

    @Override
    public String getPath() {
        if (ZGUtil.WIN32) {
            String drive = System.getenv("SystemDrive");
            return (drive == null || drive.length() == 0 ? "C:" : drive) + File.separator;
        }
        return File.separator;
    }
}

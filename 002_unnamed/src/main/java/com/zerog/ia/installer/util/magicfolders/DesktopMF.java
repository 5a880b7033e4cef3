package com.zerog.ia.installer.util.magicfolders;

import java.io.File;

/**
 * The desktop folder of the user who runs the installer: $DESKTOP$ (the Desktop folder in the
 * home folder). The install log goes here on Windows and Mac OS when the project names no log
 * folder.
 */
public class DesktopMF extends MagicFolder {
    public DesktopMF() {
        super(16, "DESKTOP");
    }

    @Override
    public String getPath() {
        return System.getProperty("user.home") + File.separator + "Desktop";
    }
}

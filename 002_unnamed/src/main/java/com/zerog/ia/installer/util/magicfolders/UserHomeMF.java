package com.zerog.ia.installer.util.magicfolders;

/**
 * The home folder of the user who runs the installer: $USER_HOME$. The install log goes here on
 * Unix when the project names no log folder and has no uninstaller folder.
 */
public class UserHomeMF extends MagicFolder {
    public UserHomeMF() {
        super(994, "USER_HOME");
    }

    @Override
    public String getPath() {
        return System.getProperty("user.home");
    }
}

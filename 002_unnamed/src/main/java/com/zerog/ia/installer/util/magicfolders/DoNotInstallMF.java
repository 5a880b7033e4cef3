package com.zerog.ia.installer.util.magicfolders;

/** The destination of files that are not installed (kept in the project for other uses). */
public class DoNotInstallMF extends MagicFolder {
    public DoNotInstallMF() {
        super(993, "DO_NOT_INSTALL");
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public String getPath() {
        return "";
    }
}

package com.zerog.ia.installer.util.magicfolders;

/**
 * The folder the product is installed into: $USER_INSTALL_DIR$.
 */
public class InstallDirMF extends MagicFolder {
    public InstallDirMF() {
        super(155, "USER_INSTALL_DIR");
    }
}

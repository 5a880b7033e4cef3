package com.zerog.ia.installer;

/**
 * Finds the run-time data (variables, magic folders) of the installer a piece belongs to. A piece
 * runs while its installer is the current one (a merge module's pieces while the merge module
 * is), so that is the current installer's data.
 */
public enum InstallerMetaDataCache {
    INSTANCE;

    public InstallerMetaData get(InstallPiece piece) {
        return LifeCycleManager.getInstaller();
    }
}

package com.zerog.ia.installer;

import com.zerog.ia.installer.util.BuildTimeVariableManager;
import com.zerog.ia.installer.util.VariableManager;

import java.util.Hashtable;

/**
 * What belongs to one loaded installer while it runs: its install tree, its variables (install
 * and build-time) and its magic folders. The life cycle manager keeps a stack of them, so a merge
 * module loaded inside an installer has its own.
 */
public class InstallerMetaData {
    private Installer installer;
    private VariableManager variableManager;
    private BuildTimeVariableManager buildTimeVariableManager;
    private Hashtable magicFolders;

    public Installer getInstaller() {
        return installer;
    }

    public void setInstaller(Installer installer) {
        this.installer = installer;
    }

    public VariableManager getVariableManager() {
        return variableManager;
    }

    public void setVariableManager(VariableManager variableManager) {
        this.variableManager = variableManager;
    }

    public BuildTimeVariableManager getBuildTimeVariableManager() {
        return buildTimeVariableManager;
    }

    public void setBuildTimeVariableManager(BuildTimeVariableManager buildTimeVariableManager) {
        this.buildTimeVariableManager = buildTimeVariableManager;
    }

    public Hashtable getMagicFolders() {
        return magicFolders;
    }

    public void setMagicFolders(Hashtable magicFolders) {
        this.magicFolders = magicFolders;
    }
}

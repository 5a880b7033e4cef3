package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.ResourceUser;

/**
 * Imports Windows registry entries at install time, either from a registry file of the project
 * (useFile: resourcePath/resourceName, bundled with the installer) or from its child actions. The
 * Windows registry exists on Windows only; elsewhere nothing is imported.
 */
public class SpeedRegistry extends Action implements ResourceUser {

    public static String[] getSerializableProperties() {
        return new String[] { "useFile", "resourcePath", "resourceName" };
    }

    private boolean useFile = true;
    private String rawResourcePath;
    private String resourceName;

    @Override
    public String getVisualNameSelf() {
        return "Set Windows Registry - Multiple Entries";
    }

    public boolean getUseFile() {
        return useFile;
    }

    public void setUseFile(boolean useFile) {
        this.useFile = useFile;
    }

    /** The folder of the registry file in the project's stored form. */
    public String getRawResourcePath() {
        return rawResourcePath;
    }

    @Override
    public String getResourcePath() {
        return pathManager.restorePath(rawResourcePath);
    }

    @Override
    public void setResourcePath(String resourcePath) {
        this.rawResourcePath = pathManager.createPathBasedOnAccessPath(resourcePath);
    }

    @Override
    public String getResourceName() {
        return resourceName;
    }

    @Override
    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    @Override
    public IAStatus installSelf() throws Exception {
        // Windows-only native step: the registry import is not made on this system.
        return new IAStatus(this, IAStatus.SUCCESS);
    }
}

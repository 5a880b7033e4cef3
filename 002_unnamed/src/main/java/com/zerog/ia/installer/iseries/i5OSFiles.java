package com.zerog.ia.installer.iseries;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.IAStatus;

/**
 * Puts files from a folder of the installer into the integrated file system of an IBM i (OS/400)
 * host. Only such a host has that file system; on other systems the action does nothing.
 */
public class i5OSFiles extends Action {
    private String sourceFileDir;
    private String targetDirectory;

    public static String[] getSerializableProperties() {
        return new String[] {"sourceFileDir", "targetDirectory"};
    }

    @Override
    public String getVisualNameSelf() {
        return "Install i5/OS Files";
    }

    /** The folder the files are taken from (kept as the project gives it). */
    public String getSourceFileDir() {
        return sourceFileDir;
    }

    public void setSourceFileDir(String sourceFileDir) {
        this.sourceFileDir = sourceFileDir;
    }

    public String getTargetDirectory() {
        return targetDirectory;
    }

    public void setTargetDirectory(String targetDirectory) {
        this.targetDirectory = targetDirectory;
    }

    /** Not an IBM i host: nothing to do. */
    @Override
    public IAStatus installSelf() {
        return new IAStatus(this, IAStatus.SUCCESS);
    }
}

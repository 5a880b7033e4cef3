package com.zerog.ia.installer.iseries;

import com.ibm.as400.access.IFSFile;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.iseries.service.i5OSActionServiceImpl;

import java.io.File;

/**
 * Puts the files of a folder on the installing machine into a folder of the integrated file
 * system (IFS) of the IBM i (OS/400) host that the i5/OS service signs on to.
 */
public class i5OSFiles extends i5OSActionServiceImpl {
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

    /**
     * Makes the target folder on the host, with the folders it lacks, and copies each file of the
     * source folder (variables substituted) into it; the files and folders are recorded as the
     * action's resources. Where no IBM i answers, the connection's error ends the action.
     */
    @Override
    public IAStatus installSelf() throws Exception {
        String target = variables.substitute(targetDirectory);
        IFSFile folder = new IFSFile(i5.geti5(), target);
        if (!folder.exists()) {
            mkdirs(folder);
        }
        for (File file : new File(variables.substitute(sourceFileDir)).listFiles()) {
            if (file.isFile()) {
                i5.moveModule2Host(i5.geti5(), file, target + "/" + file.getName(), false);
                i5OSResource resource = new i5OSResource();
                resource.setResourceArguments(new String[] {OS400_UNINSTALL_FILE, target + "/" + file.getName()});
                addResource(resource);
            }
        }
        addDirectoryToResource();
        return super.installSelf();
    }
}

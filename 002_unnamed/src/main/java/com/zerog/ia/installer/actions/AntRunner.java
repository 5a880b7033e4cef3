package com.zerog.ia.installer.actions;

import com.zerog.ia.designer.build.ZipToUtility;
import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.ResourceDependent;
import com.zerog.ia.installer.ResourceUser;
import com.zerog.resources.ZGBuildOutputStream;
import com.zerog.util.ZGUtil;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Runs an Ant build script during the install. With buildScriptFileType 0 the script is a file of
 * the project that the build adds to the installer; a properties file can go with it. The script
 * is run with the ant command of the target system, in the folder given by workingDirectory.
 */
public class AntRunner extends Action implements ResourceUser, ResourceDependent {
    private int buildScriptFileType;
    private String rawResourcePath;
    private String resourceName;
    private boolean useBuildProperties;
    private String rawBuildPropertiesPath;
    private String buildPropertiesName;
    private String targets = "";
    private String workingDirectory = "$USER_INSTALL_DIR$";
    private Vector dependencies = new Vector();

    public static String[] getSerializableProperties() {
        return new String[] {"buildScriptFileType", "resourcePath", "resourceName", "useBuildProperties", "buildPropertiesPath", "buildPropertiesName", "targets", "workingDirectory", "dependencies"};
    }

    @Override
    public String getVisualNameSelf() {
        return "Execute Ant Script: " + (resourceName == null ? "" : resourceName);
    }

    /** 0: the script is a file of the project bundled with the installer. */
    public int getBuildScriptFileType() {
        return buildScriptFileType;
    }

    public void setBuildScriptFileType(int type) {
        this.buildScriptFileType = type;
    }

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

    public boolean getUseBuildProperties() {
        return useBuildProperties;
    }

    public void setUseBuildProperties(boolean use) {
        this.useBuildProperties = use;
    }

    public String getRawBuildPropertiesPath() {
        return rawBuildPropertiesPath;
    }

    public String getBuildPropertiesPath() {
        return pathManager.restorePath(rawBuildPropertiesPath);
    }

    public void setBuildPropertiesPath(String path) {
        this.rawBuildPropertiesPath = pathManager.createPathBasedOnAccessPath(path);
    }

    public String getBuildPropertiesName() {
        return buildPropertiesName;
    }

    public void setBuildPropertiesName(String name) {
        this.buildPropertiesName = name;
    }

    /** The targets to run, separated by spaces or commas; none runs the script's default target. */
    public String getTargets() {
        return targets;
    }

    public void setTargets(String targets) {
        this.targets = targets;
    }

    public String getWorkingDirectory() {
        return workingDirectory;
    }

    public void setWorkingDirectory(String workingDirectory) {
        this.workingDirectory = workingDirectory;
    }

    @Override
    public Vector getDependencies() {
        return dependencies;
    }

    public void setDependencies(Vector dependencies) {
        this.dependencies = dependencies;
    }

    /** The dependencies as DependenciesPropertyData (name and folder). */
    public Vector getPropertyList() {
        return dependencies;
    }

    @Override
    public void zipTo(ZGBuildOutputStream out, Hashtable conditionChoices) throws Exception {
        ZipToUtility.antRunnerZipTo(this, getInstaller(), out, conditionChoices);
    }

    @Override
    public IAStatus installSelf() throws Exception {
        if (resourceName == null || resourceName.length() == 0) {
            return new IAStatus(this, IAStatus.ERROR);
        }
        File work = new File(variableFacade.substitute(workingDirectory));
        File script = extract(getResourcePath(), resourceName);
        List command = new ArrayList();
        command.add(ZGUtil.WIN32 ? "ant.bat" : "ant");
        command.add("-buildfile");
        command.add(script.getAbsolutePath());
        if (useBuildProperties && buildPropertiesName != null && buildPropertiesName.length() > 0) {
            command.add("-propertyfile");
            command.add(extract(getBuildPropertiesPath(), buildPropertiesName).getAbsolutePath());
        }
        StringTokenizer tokens = new StringTokenizer(variableFacade.substitute(targets), " ,");
        while (tokens.hasMoreTokens()) {
            command.add(tokens.nextToken());
        }
        ProcessBuilder builder = new ProcessBuilder(command).inheritIO();
        if (work.isDirectory()) {
            builder.directory(work);
        }
        int exit = builder.start().waitFor();
        return new IAStatus(this, exit == 0 ? IAStatus.SUCCESS : IAStatus.ERROR);
    }

    /** Copies a file the build put into the installer to a temporary file. */
    private static File extract(String path, String name) throws Exception {
        File file = File.createTempFile("ant", "_" + name);
        file.deleteOnExit();
        try (InputStream in = ZGUtil.getInputStream(ZGUtil.makeZipArchivePath(path, name))) {
            if (in == null) {
                throw new java.io.FileNotFoundException(name);
            }
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }
}

package com.zerog.ia.installer.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import com.zerog.ia.installer.LifeCycleManager;

/**
 * The variables known when an installer is built (the project's build-time variables, a
 * properties file, the environment and the system properties), substituted into the project's
 * paths and names as VariableManager substitutes install variables. Each loaded installer has
 * its own, kept with its InstallerMetaData.
 */
public class BuildTimeVariableManager extends VariableManager {
    /** The properties file of build-time variables, read from the working directory. */
    public static final String PROPERTIES_FILE = "buildtimevariables.properties";

    public static BuildTimeVariableManager getInstance() {
        return LifeCycleManager.getInstaller().getBuildTimeVariableManager();
    }

    /** Sets each name and value of the map (the project's build-time variables). */
    public void setDataToVariableManager(Map data) {
        if (data == null) {
            return;
        }
        for (Iterator it = data.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            setVariable(String.valueOf(entry.getKey()), entry.getValue());
        }
    }

    /** Adds the variables of the properties file; a missing file adds none. */
    public void addVariablesFromPropertiesFile() {
        File file = new File(PROPERTIES_FILE);
        if (!file.isFile()) {
            return;
        }
        Properties props = new Properties();
        try {
            InputStream in = new FileInputStream(file);
            try {
                props.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            System.err.println("Build-time variables: cannot read " + file.getAbsolutePath() + ": " + e.getMessage());
            return;
        }
        setDataToVariableManager(props);
    }

    /**
     * Adds the environment variables and then the system properties; a variable that is already
     * set is replaced only when overwrite is true.
     */
    public void readBuildTimeVariablesFromEnvVariables(boolean overwrite) {
        addAll(System.getenv(), overwrite);
        addAll(System.getProperties(), overwrite);
    }

    private void addAll(Map values, boolean overwrite) {
        for (Iterator it = values.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            String name = String.valueOf(entry.getKey());
            if (overwrite || getVariable(name) == null) {
                setVariable(name, entry.getValue());
            }
        }
    }
}

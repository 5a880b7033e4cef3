package com.zerog.ia.installer;

import java.io.File;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * The root of a project's install tree. It holds the install sets, features and components as
 * visual children, and the install variables the project defines.
 */
public class Installer extends InstallPiece implements Installable {
    private String installerName = "Untitled Installer";
    private File projectFile;
    private final Properties projectVariables = new Properties();

    public static String[] getSerializableProperties() {
        return new String[] {"installerName", "description"};
    }

    public String getInstallerName() {
        return installerName;
    }

    public void setInstallerName(String installerName) {
        this.installerName = installerName;
    }

    @Override
    public String getVisualNameSelf() {
        return variableFacade.substitute(installerName);
    }

    @Override
    public Installer getInstaller() {
        return this;
    }

    public File getProjectFile() {
        return projectFile;
    }

    public void setProjectFile(File projectFile) {
        this.projectFile = projectFile;
    }

    /** Variables defined in the project, by name without the $ delimiters; values stay raw. */
    public Properties getProjectVariables() {
        return projectVariables;
    }

    /** Defines a project variable and makes it current for substitution. */
    public void defineVariable(String name, String value) {
        projectVariables.setProperty(name, value);
        setVariable(name, value);
    }

    public Object getVariable(String name) {
        return variableFacade.getVariable(name);
    }

    public void setVariable(String name, Object value) {
        variableFacade.setVariable(name, value);
    }

    public Enumeration getInstallComponents() {
        return getChildrenOfType(InstallComponent.class).elements();
    }

    /** Installs each installable child in order. */
    @Override
    public void install() throws Exception {
        Enumeration children = getVisualChildren();
        while (children != null && children.hasMoreElements()) {
            Object child = children.nextElement();
            if (child instanceof Installable) {
                ((Installable)child).install();
            }
        }
    }
}

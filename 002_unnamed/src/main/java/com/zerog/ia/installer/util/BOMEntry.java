package com.zerog.ia.installer.util;

import java.io.Serializable;

/**
 * One line of an action's bill of materials: a source file or folder on the build machine and the
 * path its contents get inside the action's archive, with optional Unix permissions and whether the
 * destination joins the installed application's classpath.
 */
public class BOMEntry implements Serializable {

    private final String sourcePath;
    private final String destinationPath;
    private final boolean directory;
    private String permissions;
    private boolean inClasspath;

    public BOMEntry(String sourcePath, String destinationPath, boolean directory) {
        this.sourcePath = sourcePath;
        this.destinationPath = destinationPath == null ? "" : destinationPath;
        this.directory = directory;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public String getDestinationPath() {
        return destinationPath;
    }

    public boolean isDirectory() {
        return directory;
    }

    public boolean isFile() {
        return !directory;
    }

    public String getPermissions() {
        return permissions;
    }

    public void setPermissions(String permissions) {
        this.permissions = permissions;
    }

    public boolean inClasspath() {
        return inClasspath;
    }

    public void setInClasspath(boolean inClasspath) {
        this.inClasspath = inClasspath;
    }

    public String toString() {
        return sourcePath + " -> " + destinationPath;
    }
}

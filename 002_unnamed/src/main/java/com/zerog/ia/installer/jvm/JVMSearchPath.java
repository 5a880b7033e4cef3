package com.zerog.ia.installer.jvm;

import java.io.Serializable;

/**
 * A place the installer looks for Java VMs: a folder (or a list of folders, or one of the markers
 * &lt;PATH_ENVIRONMENT_VARIABLE&gt; and &lt;WINDOWS_REGISTRY&gt;) and how deep below it to look:
 * 0 the folder itself, 1 also its subfolders, 2 the whole tree.
 */
public class JVMSearchPath implements Serializable {
    private String location;
    private int searchType;

    public static String[] getSerializableProperties() {
        return new String[] {"location", "searchType"};
    }

    public JVMSearchPath() {
    }

    public JVMSearchPath(String location) {
        this.location = location;
    }

    public JVMSearchPath(String location, int searchType) {
        this.location = location;
        this.searchType = searchType;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getSearchType() {
        return searchType;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    @Override
    public String toString() {
        return location;
    }
}

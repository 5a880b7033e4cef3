package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.util.BOMEntry;

import java.io.File;
import java.util.Vector;

/**
 * Installs the contents of a project folder (sourcePath/sourceName) into the destination, through
 * the archive the pattern matching zipper builds. The uninstaller removes the folder recursively
 * when recursivelyUninstall is set.
 */
public class InstallDirCont extends PatternMatchingZipper {

    public static String[] getSerializableProperties() {
        return new String[] { "sourcePath", "sourceName", "destinationFolder", "directoryName", "recursivelyUninstall", "patternMatcher", "totalSize", "overrideUnixPermissions", "unixPermissions" };
    }

    private boolean recursivelyUninstall = false;

    public boolean getRecursivelyUninstall() {
        return recursivelyUninstall;
    }

    public void setRecursivelyUninstall(boolean recursivelyUninstall) {
        this.recursivelyUninstall = recursivelyUninstall;
    }

    @Override
    public String getVisualNameSelf() {
        return getSourceName() == null ? "Install Directory Contents" : getSourceName();
    }

    /** One entry: the whole source folder, its contents at the top of the archive. */
    @Override
    public Vector createEntries(Installer installer) {
        Vector entries = new Vector();
        if (getSourcePath() != null && getSourceName() != null) {
            entries.addElement(new BOMEntry(getSourcePath() + File.separator + getSourceName(), "", true));
        }
        return entries;
    }
}

package com.zerog.ia.installer.hosts;

import com.zerog.ia.installer.GhostDirectory;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;

import java.util.Enumeration;

/**
 * The target machine's operating system in the install tree. Its visual children are the
 * GhostDirectory of each magic folder (install folder, shortcuts folder, ...) that files are put in.
 */
public class OSHost extends InstallHost {

    @Override
    public String getVisualNameSelf() {
        return "Operating System";
    }

    /**
     * The target system gets the files of its magic folders and the installer's components, so it
     * has content when either is there.
     */
    @Override
    public boolean hasContent() {
        if (super.hasContent()) {
            return true;
        }
        Enumeration components = getInstaller() == null ? null : getInstaller().getInstallComponents();
        return components != null && components.hasMoreElements();
    }

    /** The ghost directory of the magic folder, made and added when there is none yet. */
    public GhostDirectory getGhostDirectory(MagicFolder folder) {
        Enumeration children = getVisualChildren();
        while (children != null && children.hasMoreElements()) {
            Object child = children.nextElement();
            if (child instanceof GhostDirectory && ((GhostDirectory) child).getDestinationFolder() == folder) {
                return (GhostDirectory) child;
            }
        }
        GhostDirectory directory = new GhostDirectory();
        directory.setDestinationFolder(folder);
        addVisualChild(directory);
        return directory;
    }
}

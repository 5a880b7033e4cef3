package com.zerog.ia.installer.hosts;

import java.util.Enumeration;

import com.zerog.ia.installer.InstallPiece;

/**
 * A host an installer installs onto (the target system, an application server, a database
 * server): the actions that install onto it are its visual children.
 */
public abstract class InstallHost extends InstallPiece {

    /** Whether any action installs onto this host. */
    public boolean hasContent() {
        Enumeration children = getVisualChildren();
        return children != null && children.hasMoreElements();
    }
}

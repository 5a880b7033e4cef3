package com.zerog.ia.installer;

import java.io.File;
import java.util.Vector;

import unnamed.InstallRecorder;

/**
 * An action that installs no file of its own but works on the system or on what other actions
 * installed (a transform, an environment refresh, a registry search).
 */
public abstract class GeneralAction extends Action {
    protected static InstallRecorder installRecorder = InstallRecorder.getInstance();

    /** The last element of a path, as the action's name shows it; "" for none. */
    public String trimVisualName(String path) {
        if (path == null) {
            return "";
        }
        String trimmed = path.trim();
        int slash = Math.max(trimmed.lastIndexOf('/'), trimmed.lastIndexOf(File.separatorChar));
        return slash >= 0 && slash < trimmed.length() - 1 ? trimmed.substring(slash + 1) : trimmed;
    }

    /** True when the action is in the installer's post-install list. */
    public boolean isPostInstallAction() {
        Installer installer = getInstaller();
        if (installer == null) {
            return false;
        }
        Vector post = installer.getPostInstallActions();
        return post != null && post.contains(this);
    }
}

package com.zerog.ia.installer;

import java.util.Enumeration;
import java.util.Vector;

import com.zerog.ia.installer.actions.Subinstaller;

/**
 * A merge module merged into the project "dynamically": its pieces stay linked to the module's
 * archive (.iam.zip), which is read again when the project is refreshed, instead of being copied in
 * for good. The merged pieces (their Subinstaller in particular) take the archive's location from
 * here.
 */
public class DynamicMergeModule extends Project {
    private String resourcePath;
    private String resourceName;
    private boolean uninstallWithParent = true;
    private boolean showProgressDialog = false;

    public static String[] getSerializableProperties() {
        return new String[] {"name", "projectLocation", "date", "version", "inputLanguage", "vendor", "requiresServiceSupport",
                "resourcePath", "resourceName", "uninstallWithParent", "showProgressDiaglog"};
    }

    /** The folder of the module's archive (as stored, with its access path). */
    public String getResourcePath() {
        return resourcePath;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public boolean getUninstallWithParent() {
        return uninstallWithParent;
    }

    public void setUninstallWithParent(boolean uninstallWithParent) {
        this.uninstallWithParent = uninstallWithParent;
    }

    public boolean getShowProgressDiaglog() {
        return showProgressDialog;
    }

    public void setShowProgressDiaglog(boolean showProgressDialog) {
        this.showProgressDialog = showProgressDialog;
    }

    /**
     * Reads the archives of the installer's dynamic merge modules again: each merge module action
     * that belongs to one reloads the variables its module advertises.
     */
    public static void refreshAll(Installer installer) {
        if (installer == null) {
            return;
        }
        Vector actions = installer.getChildrenOfTypeVector(Subinstaller.class);
        for (int i = 0; i < Installer.ACTION_LISTS.length; i++) {
            for (Object o : installer.recurseVisualChildren(installer.getActionList(Installer.ACTION_LISTS[i]))) {
                if (o instanceof Subinstaller && !actions.contains(o)) {
                    actions.addElement(o);
                }
            }
        }
        for (Enumeration e = actions.elements(); e.hasMoreElements();) {
            Subinstaller subinstaller = (Subinstaller) e.nextElement();
            if (subinstaller.isDynamic()) {
                subinstaller.loadAdvertisedVariables();
            }
        }
    }
}

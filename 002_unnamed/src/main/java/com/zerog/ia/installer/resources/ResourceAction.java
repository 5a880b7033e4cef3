package com.zerog.ia.installer.resources;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.IAStatus;

import java.util.Vector;

import unnamed.InstallResource;

/**
 * An action that records what it installs as resources (see InstallResource); installing the
 * action itself logs the resources it recorded and keeps them for the uninstaller.
 */
public abstract class ResourceAction extends Action {

    private boolean shouldUninstall = true;
    private boolean rollbackEnabledCancel = true;
    private boolean rollbackEnabledError = true;
    private final transient Vector resources = new Vector();

    /** The action's name in the install tree and log: its class name, for actions that give none. */
    @Override
    public String getVisualNameSelf() {
        return getClass().getName().substring(getClass().getName().lastIndexOf('.') + 1);
    }

    public void addResource(InstallResource resource) {
        resources.addElement(resource);
    }

    /** The resources recorded so far, in the order they were installed. */
    public Vector getResources() {
        return resources;
    }

    public boolean getShouldUninstall() {
        return shouldUninstall;
    }

    public void setShouldUninstall(boolean shouldUninstall) {
        this.shouldUninstall = shouldUninstall;
    }

    public boolean getRollbackEnabledCancel() {
        return rollbackEnabledCancel;
    }

    public void setRollbackEnabledCancel(boolean rollbackEnabledCancel) {
        this.rollbackEnabledCancel = rollbackEnabledCancel;
    }

    public boolean getRollbackEnabledError() {
        return rollbackEnabledError;
    }

    public void setRollbackEnabledError(boolean rollbackEnabledError) {
        this.rollbackEnabledError = rollbackEnabledError;
    }

    @Override
    public IAStatus installSelf() throws Exception {
        IAStatus status = new IAStatus(this, IAStatus.SUCCESS);
        for (int i = 0; i < resources.size(); i++) {
            InstallResource resource = (InstallResource) resources.elementAt(i);
            status.appendStatus(resource.getResourceType() + ": " + resource.getResourceArguments(), IAStatus.INFO);
        }
        return status;
    }
}

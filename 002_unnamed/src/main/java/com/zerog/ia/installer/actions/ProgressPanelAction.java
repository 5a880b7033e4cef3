package com.zerog.ia.installer.actions;

/**
 * A panel that shows the progress of the install phase; the wizard creates the install or the
 * uninstall variant by name (InstallProgressAction, UninstallProgressAction). Both show the
 * progress panel InstallProgressActionPanel.
 */
public class ProgressPanelAction extends InstallPanelAction {
    public ProgressPanelAction() {
        setInstallPanelClassName("com.zerog.ia.installer.installpanels.InstallProgressActionPanel");
    }
}

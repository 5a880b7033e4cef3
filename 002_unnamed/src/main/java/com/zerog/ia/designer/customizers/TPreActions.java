package com.zerog.ia.designer.customizers;

import com.zerog.ia.designer.DesignerHost;
import com.zerog.ia.designer.gui.zgbutton.ZGTaskButton;
import com.zerog.ia.installer.util.AvailabilityType;

import unnamed.InstallTreeModel;

/**
 * The designer's Pre-Install task: the actions the installer runs before it installs the files (the panels and steps the user goes through), with the selected one's properties below.
 */
public class TPreActions extends TActions {

    public TPreActions(ZGTaskButton taskButton, DesignerHost host) {
        super(taskButton, host);
    }

    @Override
    protected InstallTreeModel createTreeModel() {
        return new InstallTreeModel("Pre-Install", getInstaller() == null ? new java.util.Vector() : getInstaller().getPreInstallActions());
    }

    @Override
    protected AvailabilityType getAvailabilityType() {
        return AvailabilityType.PREINSTALL;
    }
}

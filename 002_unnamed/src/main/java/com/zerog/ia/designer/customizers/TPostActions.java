package com.zerog.ia.designer.customizers;

import com.zerog.ia.designer.DesignerHost;
import com.zerog.ia.designer.gui.zgbutton.ZGTaskButton;
import com.zerog.ia.installer.util.AvailabilityType;

import unnamed.InstallTreeModel;

/**
 * The designer's Post-Install task: the actions the installer runs after the files are installed, with the selected one's properties below.
 */
public class TPostActions extends TActions {

    public TPostActions(ZGTaskButton taskButton, DesignerHost host) {
        super(taskButton, host);
    }

    @Override
    protected InstallTreeModel createTreeModel() {
        return new InstallTreeModel("Post-Install", getInstaller() == null ? new java.util.Vector() : getInstaller().getPostInstallActions());
    }

    @Override
    protected AvailabilityType getAvailabilityType() {
        return AvailabilityType.POSTINSTALL;
    }
}

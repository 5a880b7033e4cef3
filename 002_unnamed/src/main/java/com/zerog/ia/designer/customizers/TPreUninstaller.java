package com.zerog.ia.designer.customizers;

import com.zerog.ia.designer.DesignerHost;
import com.zerog.ia.designer.gui.zgbutton.ZGTaskButton;
import com.zerog.ia.installer.util.AvailabilityType;

import unnamed.InstallTreeModel;

/**
 * The designer's Pre-Uninstall task: the actions the uninstaller runs before it removes the product, with the selected one's properties below.
 */
public class TPreUninstaller extends TActions {

    public TPreUninstaller(ZGTaskButton taskButton, DesignerHost host) {
        super(taskButton, host);
    }

    @Override
    protected InstallTreeModel createTreeModel() {
        return new InstallTreeModel("Pre-Uninstall", getInstaller() == null ? new java.util.Vector() : getInstaller().getPreUninstallActions());
    }

    @Override
    protected AvailabilityType getAvailabilityType() {
        return AvailabilityType.PREUNINSTALL;
    }
}

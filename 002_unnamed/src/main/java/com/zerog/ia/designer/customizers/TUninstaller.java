package com.zerog.ia.designer.customizers;

import com.zerog.ia.designer.DesignerHost;
import com.zerog.ia.designer.gui.zgbutton.ZGTaskButton;
import com.zerog.ia.installer.util.AvailabilityType;

import unnamed.InstallTreeModel;

/**
 * The designer's Uninstall task: the project's uninstall categories and their steps, with the
 * selected one's properties below.
 */
public class TUninstaller extends TActions {

    public TUninstaller(ZGTaskButton taskButton, DesignerHost host) {
        super(taskButton, host);
    }

    @Override
    protected InstallTreeModel createTreeModel() {
        return new InstallTreeModel("Uninstall", getInstaller() == null ? new java.util.Vector() : getInstaller().getUninstallCategories());
    }

    @Override
    protected AvailabilityType getAvailabilityType() {
        return AvailabilityType.UNINSTALL;
    }
}

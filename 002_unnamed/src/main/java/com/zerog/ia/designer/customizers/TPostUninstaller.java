package com.zerog.ia.designer.customizers;

import com.zerog.ia.designer.DesignerHost;
import com.zerog.ia.designer.gui.zgbutton.ZGTaskButton;
import com.zerog.ia.installer.util.AvailabilityType;

import unnamed.InstallTreeModel;

/**
 * The designer's Post-Uninstall task: the actions the uninstaller runs after it removed the product, with the selected one's properties below.
 */
public class TPostUninstaller extends TActions {

    public TPostUninstaller(ZGTaskButton taskButton, DesignerHost host) {
        super(taskButton, host);
    }

    @Override
    protected InstallTreeModel createTreeModel() {
        return new InstallTreeModel("Post-Uninstall", getInstaller() == null ? new java.util.Vector() : getInstaller().getPostUninstallActions());
    }

    @Override
    protected AvailabilityType getAvailabilityType() {
        return AvailabilityType.POSTUNINSTALL;
    }
}

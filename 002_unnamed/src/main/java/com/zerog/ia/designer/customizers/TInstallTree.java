package com.zerog.ia.designer.customizers;

import com.zerog.ia.designer.DesignerHost;
import com.zerog.ia.designer.gui.zgbutton.ZGTaskButton;

/**
 * The Organization task: the project's install pieces as the Install task's tree shows them
 * (features, components). Only shown when the licence enables the Organization task.
 */
public class TInstallTree extends TaskGroupCustomizer {

    public TInstallTree(ZGTaskButton taskButton, DesignerHost host) {
        super(taskButton, host);
    }

    public void createUI() {
        TActions tree = new TActions(new ZGTaskButton("Organization", null), host);
        tree.createUI();
        addTask(tree, "Organization");
    }

    /** Shows the project again after another project was merged into it. */
    public void refreshAfterMerge() {
        setObject(getInstaller());
    }
}

package com.zerog.ia.designer.customizers;

import com.zerog.ia.designer.DesignerHost;
import com.zerog.ia.designer.gui.zgbutton.ZGTaskButton;

/** The Installer UI task: the installer's look and feel. */
public class TInstallerUI extends TaskGroupCustomizer {

    public TInstallerUI(ZGTaskButton taskButton, DesignerHost host) {
        super(taskButton, host);
    }

    public void createUI() {
        TLookAndFeelPropertySheet lookAndFeel = new TLookAndFeelPropertySheet(new ZGTaskButton("Look & Feel", null), host);
        lookAndFeel.createUI();
        addTask(lookAndFeel, "Look & Feel");
    }
}

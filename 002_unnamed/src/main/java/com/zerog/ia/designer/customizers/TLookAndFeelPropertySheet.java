package com.zerog.ia.designer.customizers;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JTextField;

import com.zerog.ia.designer.DesignerHost;
import com.zerog.ia.designer.TaskCustomizer;
import com.zerog.ia.designer.gui.zgbutton.ZGTaskButton;
import com.zerog.ia.installer.Installer;

/** The installer's look: the title its window shows (the product name). */
public class TLookAndFeelPropertySheet extends TaskCustomizer implements ActionListener {
    private final JTextField title = new JTextField(30);

    public TLookAndFeelPropertySheet(ZGTaskButton taskButton, DesignerHost host) {
        super(taskButton, host);
    }

    public void createUI() {
        add(new JLabel("Installer title:"), 0, 0, 1, 1, GridBagConstraints.NONE, new Insets(cUpperTopPad, cLeftPad, 0, 5),
                GridBagConstraints.NORTHWEST, 0.0, 1.0);
        add(title, 1, 0, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(cUpperTopPad, 0, 0, cRightPad),
                GridBagConstraints.NORTHWEST, 1.0, 1.0);
        title.addActionListener(this);
    }

    public void setObject(Object object) {
        super.setObject(object);
        Installer installer = getInstaller();
        title.setText(installer == null ? "" : installer.getInstallerName());
    }

    /** Enter in the field names the installer anew. */
    public void actionPerformed(ActionEvent e) {
        Installer installer = getInstaller();
        if (installer != null && !title.getText().equals(installer.getInstallerName())) {
            installer.setInstallerName(title.getText());
            installer.setSaveDirty(true);
        }
    }
}

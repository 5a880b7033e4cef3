package com.zerog.ia.designer;

import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import com.zerog.ia.installer.Installer;
import com.zerog.util.IAResourceBundle;

/**
 * The part of the Install task that switches the project's rollback on or off (a failed or
 * cancelled install undoes what its actions did).
 */
public class RollbackContainer extends JPanel implements ItemListener {
    private final JCheckBox enableRollback = new JCheckBox(IAResourceBundle.getValue("Designer.Customizer.Rollback.enable"));
    private Installer installer;

    public RollbackContainer() {
        super(new FlowLayout(FlowLayout.LEADING));
        setOpaque(false);
        enableRollback.setOpaque(false);
        enableRollback.addItemListener(this);
        add(enableRollback);
    }

    public void setInstaller(Installer installer) {
        this.installer = installer;
        enableRollback.setSelected(installer != null && installer.isRollbackEnabledProject());
    }

    public void itemStateChanged(ItemEvent e) {
        if (installer != null) {
            installer.setRollbackEnabledProject(enableRollback.isSelected());
        }
    }
}

package com.zerog.ia.designer.customizers;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JLabel;

import com.zerog.ia.designer.DesignerHost;
import com.zerog.ia.designer.TaskCustomizer;
import com.zerog.ia.designer.build.BuildSettings;
import com.zerog.ia.designer.gui.zgbutton.ZGTaskButton;
import com.zerog.ia.installer.Installer;

/** The project's information: its name, its project file and when it was last saved and built. */
public class TProjInfo extends TaskCustomizer {
    private final JLabel name = new JLabel();
    private final JLabel file = new JLabel();
    private final JLabel saved = new JLabel();
    private final JLabel built = new JLabel();

    public TProjInfo(ZGTaskButton taskButton, DesignerHost host) {
        super(taskButton, host);
    }

    public void createUI() {
        String[] labels = {"Project:", "Project file:", "Last saved:", "Last built:"};
        JLabel[] values = {name, file, saved, built};
        for (int i = 0; i < labels.length; i++) {
            add(new JLabel(labels[i]), 0, i, 1, 1, GridBagConstraints.NONE, new Insets(cUpperTopPad, cLeftPad, 0, 5),
                    GridBagConstraints.WEST, 0.0, 0.0);
            add(values[i], 1, i, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(cUpperTopPad, 0, 0, cRightPad),
                    GridBagConstraints.WEST, 1.0, i == labels.length - 1 ? 1.0 : 0.0);
        }
    }

    public void setObject(Object object) {
        super.setObject(object);
        setupSaveBuildDateInfo();
    }

    /** Shows the project's name, file and save and build dates as they are now. */
    public void setupSaveBuildDateInfo() {
        Installer installer = getInstaller();
        if (installer == null) {
            return;
        }
        name.setText(installer.getVisualName());
        file.setText(installer.getProjectFile() == null ? "" : installer.getProjectFile().getAbsolutePath());
        BuildSettings settings = installer.getBuildSettings();
        saved.setText(settings == null || settings.getProjectSaveDate() == null ? "" : settings.getProjectSaveDate());
        built.setText(settings == null || settings.getProjectBuildDate() == null ? "" : settings.getProjectBuildDate());
    }
}

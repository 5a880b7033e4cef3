package com.zerog.ia.designer.customizers;

/**
 * The designer's advanced (maintenance mode) settings view. Its choices stay for the session in
 * these flags: maintenance mode support, and which maintenance options (add, remove, repair
 * features) are selected.
 */
public class TAdvanced extends com.zerog.ia.designer.TaskCustomizer implements java.awt.event.ItemListener {
    public static boolean maintModeSupport;
    public static boolean addFeatureSelected;
    public static boolean removeFeatureSelected;
    public static boolean repairFeatureSelected;

    private final javax.swing.JCheckBox[] boxes = {
            new javax.swing.JCheckBox("Maintenance mode support"), new javax.swing.JCheckBox("Add features"),
            new javax.swing.JCheckBox("Remove features"), new javax.swing.JCheckBox("Repair installation")};

    public TAdvanced(com.zerog.ia.designer.gui.zgbutton.ZGTaskButton taskButton, com.zerog.ia.designer.DesignerHost host) {
        super(taskButton, host);
    }

    /** One box for each maintenance option, bound to the project's maintenance configuration. */
    public void createUI() {
        for (int i = 0; i < boxes.length; i++) {
            add(boxes[i], 0, i, 1, 1, java.awt.GridBagConstraints.NONE, new java.awt.Insets(cUpperTopPad, cLeftPad, 0, cRightPad),
                    java.awt.GridBagConstraints.NORTHWEST, 1.0, i == boxes.length - 1 ? 1.0 : 0.0);
            boxes[i].addItemListener(this);
        }
    }

    public void setObject(Object object) {
        super.setObject(object);
        setup();
    }

    public void setup() {
        com.zerog.ia.installer.Installer installer = getInstaller();
        if (installer == null || installer.getMaintModeConfigs() == null) {
            return;
        }
        com.zerog.ia.installer.MaintModeConfiguration config = installer.getMaintModeConfigs();
        boolean[] values = {config.isMaintModeSupportEnabled(), config.isAddFeaturesEnabled(),
                config.isRemoveFeaturesEnabled(), config.isRepairInstallsEnabled()};
        for (int i = 0; i < boxes.length; i++) {
            boxes[i].removeItemListener(this);
            boxes[i].setSelected(values[i]);
            boxes[i].addItemListener(this);
        }
        readFlags();
    }

    private void readFlags() {
        maintModeSupport = boxes[0].isSelected();
        addFeatureSelected = boxes[1].isSelected();
        removeFeatureSelected = boxes[2].isSelected();
        repairFeatureSelected = boxes[3].isSelected();
    }

    public void itemStateChanged(java.awt.event.ItemEvent e) {
        com.zerog.ia.installer.Installer installer = getInstaller();
        readFlags();
        if (installer == null || installer.getMaintModeConfigs() == null) {
            return;
        }
        com.zerog.ia.installer.MaintModeConfiguration config = installer.getMaintModeConfigs();
        config.setMaintModeSupportEnabled(maintModeSupport);
        config.setAddFeaturesEnabled(addFeatureSelected);
        config.setRemoveFeaturesEnabled(removeFeatureSelected);
        config.setRepairInstallsEnabled(repairFeatureSelected);
        installer.setSaveDirty(true);
    }
}

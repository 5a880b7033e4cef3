package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Installer;
import com.zerog.util.IAResourceBundle;

/**
 * The maintenance panel of an installed product's uninstaller: the choice between adding
 * features, removing features, repairing and uninstalling (MaintModePanel). Its texts are saved
 * with the project.
 */
public class MaintModeAction extends InstallPanelAction {
    private String stepTitle = IAResourceBundle.getValue("MaintModeAction.stepTitle");
    private String instructions = IAResourceBundle.getValue("MaintModeAction.instructions");
    private String addLabel = IAResourceBundle.getValue("MaintModeAction.addLabel");
    private String addDesc = IAResourceBundle.getValue("MaintModeAction.addDesc");
    private String remLabel = IAResourceBundle.getValue("MaintModeAction.remLabel");
    private String remDesc = IAResourceBundle.getValue("MaintModeAction.remDesc");
    private String repLabel = IAResourceBundle.getValue("MaintModeAction.repLabel");
    private String repDesc = IAResourceBundle.getValue("MaintModeAction.repDesc");
    private String uninstLabel = IAResourceBundle.getValue("MaintModeAction.uninstLabel");
    private String uninstDesc = IAResourceBundle.getValue("MaintModeAction.uninstDesc");
    /** Set when the user chose to uninstall the whole product (not only some features). */
    private transient boolean uninstallsAll = false;

    public static String[] getSerializableProperties() {
        return new String[] {"stepTitle", "instructions", "addLabel", "addDesc", "remLabel", "remDesc", "repLabel", "repDesc",
            "uninstLabel", "uninstDesc"};
    }

    public MaintModeAction() {
        setTitle(stepTitle);
    }

    public MaintModeAction(Installer installer) {
        this();
        setInstaller(installer);
    }

    public String getStepTitle() {
        return stepTitle;
    }

    public void setStepTitle(String stepTitle) {
        this.stepTitle = stepTitle;
        setTitle(stepTitle);
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public String getAddLabel() {
        return addLabel;
    }

    public void setAddLabel(String addLabel) {
        this.addLabel = addLabel;
    }

    public String getAddDesc() {
        return addDesc;
    }

    public void setAddDesc(String addDesc) {
        this.addDesc = addDesc;
    }

    public String getRemLabel() {
        return remLabel;
    }

    public void setRemLabel(String remLabel) {
        this.remLabel = remLabel;
    }

    public String getRemDesc() {
        return remDesc;
    }

    public void setRemDesc(String remDesc) {
        this.remDesc = remDesc;
    }

    public String getRepLabel() {
        return repLabel;
    }

    public void setRepLabel(String repLabel) {
        this.repLabel = repLabel;
    }

    public String getRepDesc() {
        return repDesc;
    }

    public void setRepDesc(String repDesc) {
        this.repDesc = repDesc;
    }

    public String getUninstLabel() {
        return uninstLabel;
    }

    public void setUninstLabel(String uninstLabel) {
        this.uninstLabel = uninstLabel;
    }

    public String getUninstDesc() {
        return uninstDesc;
    }

    public void setUninstDesc(String uninstDesc) {
        this.uninstDesc = uninstDesc;
    }

    public boolean getUninstallsAll() {
        return uninstallsAll;
    }

    public void setUninstallsAll(boolean uninstallsAll) {
        this.uninstallsAll = uninstallsAll;
    }
}

package com.zerog.ia.installer.rules;

import com.zerog.ia.installer.Rule;

import java.util.Hashtable;

import unnamed.InstallerModeController;

/**
 * Passes when the installer runs in one of the checked modes: a first installation, an
 * uninstall, or the maintenance options chosen in $IA_MAINTENANCE_OPTION$ (ADD, REPAIR, REMOVE,
 * UNINSTALL).
 */
public class RunningModeChk extends Rule {
    private boolean checkIsInstallation;
    private boolean checkIsUninstallation;
    private boolean checkIsAddFeatures;
    private boolean checkIsRepairInstallation;
    private boolean checkIsRemoveFeatures;

    public static String[] getSerializableProperties() {
        return new String[] {"checkIsInstallation", "checkIsUninstallation", "checkIsAddFeatures", "checkIsRepairInstallation", "checkIsRemoveFeatures"};
    }

    @Override
    public String getVisualNameSelf() {
        return "Check Running Mode";
    }

    @Override
    public boolean checkSelf(Hashtable variableValues) {
        String option = variableFacade.substitute("$IA_MAINTENANCE_OPTION$");
        boolean uninstalling = InstallerModeController.isUninstaller() || "UNINSTALL".equals(option);
        boolean maintenance = "ADD".equals(option) || "REPAIR".equals(option) || "REMOVE".equals(option);
        return (checkIsInstallation && !uninstalling && !maintenance)
            || (checkIsUninstallation && uninstalling)
            || (checkIsAddFeatures && "ADD".equals(option))
            || (checkIsRepairInstallation && "REPAIR".equals(option))
            || (checkIsRemoveFeatures && "REMOVE".equals(option));
    }

    public boolean getCheckIsInstallation() {
        return checkIsInstallation;
    }

    public void setCheckIsInstallation(boolean check) {
        this.checkIsInstallation = check;
    }

    public boolean getCheckIsUninstallation() {
        return checkIsUninstallation;
    }

    public void setCheckIsUninstallation(boolean check) {
        this.checkIsUninstallation = check;
    }

    public boolean getCheckIsAddFeatures() {
        return checkIsAddFeatures;
    }

    public void setCheckIsAddFeatures(boolean check) {
        this.checkIsAddFeatures = check;
    }

    public boolean getCheckIsRepairInstallation() {
        return checkIsRepairInstallation;
    }

    public void setCheckIsRepairInstallation(boolean check) {
        this.checkIsRepairInstallation = check;
    }

    public boolean getCheckIsRemoveFeatures() {
        return checkIsRemoveFeatures;
    }

    public void setCheckIsRemoveFeatures(boolean check) {
        this.checkIsRemoveFeatures = check;
    }
}

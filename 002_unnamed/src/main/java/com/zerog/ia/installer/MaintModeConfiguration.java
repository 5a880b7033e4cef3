package com.zerog.ia.installer;

/**
 * The project's maintenance mode settings: whether the installed product can be changed later
 * (add or remove features, repair, uninstall), the images of the maintenance panel, and whether
 * the designer has filled the maintenance actions in once already.
 */
public class MaintModeConfiguration {

    private boolean maintModeSupportEnabled = false;
    private boolean addFeaturesEnabled = false;
    private boolean removeFeaturesEnabled = false;
    private boolean repairInstallsEnabled = false;
    private boolean uninstProductEnabled = true;
    private boolean firstTimeMaintModeAutoPopulateDone = false;
    private boolean firstTimeAddFeaturesPopulationDone = false;
    private boolean firstTimeRemoveFeaturesPopulationDone = false;
    private boolean firstTimeRepairProductPopulationDone = false;
    private MaintenenceModeRuntimePanelSettings runtimePanelSettings = new MaintenenceModeRuntimePanelSettings();

    public static String[] getSerializableProperties() {
        return new String[] {"maintModeSupportEnabled", "addFeaturesEnabled", "removeFeaturesEnabled", "repairInstallsEnabled",
            "uninstProductEnabled", "firstTimeMaintModeAutoPopulateDone", "firstTimeAddFeaturesPopulationDone",
            "firstTimeRemoveFeaturesPopulationDone", "firstTimeRepairProductPopulationDone", "runtimePanelSettings"};
    }

    public boolean isMaintModeSupportEnabled() { return maintModeSupportEnabled; }
    public void setMaintModeSupportEnabled(boolean b) { maintModeSupportEnabled = b; }
    public boolean isAddFeaturesEnabled() { return addFeaturesEnabled; }
    public void setAddFeaturesEnabled(boolean b) { addFeaturesEnabled = b; }
    public boolean isRemoveFeaturesEnabled() { return removeFeaturesEnabled; }
    public void setRemoveFeaturesEnabled(boolean b) { removeFeaturesEnabled = b; }
    public boolean isRepairInstallsEnabled() { return repairInstallsEnabled; }
    public void setRepairInstallsEnabled(boolean b) { repairInstallsEnabled = b; }
    public boolean isUninstProductEnabled() { return uninstProductEnabled; }
    public void setUninstProductEnabled(boolean b) { uninstProductEnabled = b; }
    public boolean isFirstTimeMaintModeAutoPopulateDone() { return firstTimeMaintModeAutoPopulateDone; }
    public void setFirstTimeMaintModeAutoPopulateDone(boolean b) { firstTimeMaintModeAutoPopulateDone = b; }
    public boolean isFirstTimeAddFeaturesPopulationDone() { return firstTimeAddFeaturesPopulationDone; }
    public void setFirstTimeAddFeaturesPopulationDone(boolean b) { firstTimeAddFeaturesPopulationDone = b; }
    public boolean isFirstTimeRemoveFeaturesPopulationDone() { return firstTimeRemoveFeaturesPopulationDone; }
    public void setFirstTimeRemoveFeaturesPopulationDone(boolean b) { firstTimeRemoveFeaturesPopulationDone = b; }
    public boolean isFirstTimeRepairProductPopulationDone() { return firstTimeRepairProductPopulationDone; }
    public void setFirstTimeRepairProductPopulationDone(boolean b) { firstTimeRepairProductPopulationDone = b; }
    public MaintenenceModeRuntimePanelSettings getRuntimePanelSettings() { return runtimePanelSettings; }
    public void setRuntimePanelSettings(MaintenenceModeRuntimePanelSettings settings) { runtimePanelSettings = settings; }
}

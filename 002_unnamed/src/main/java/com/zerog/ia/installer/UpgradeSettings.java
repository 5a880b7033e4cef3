package com.zerog.ia.installer;

import java.util.List;
import java.util.Vector;

/**
 * Whether an installer upgrades an installed instance of the product, and how: the upgrade
 * configurations that find the instances, and what the upgrade keeps.
 */
public class UpgradeSettings {

    private boolean enableUpgrade = false;
    private boolean abortInstallationIfUninstallFails = true;
    private boolean allowCustomizationOfUserInstallDirectory = false;
    private boolean retainFeaturePreferences = true;
    private List upgradeConfigurationsList = new Vector();

    public boolean getEnableUpgrade() { return enableUpgrade; }
    public boolean isEnableUpgrade() { return enableUpgrade; }
    public void setEnableUpgrade(boolean b) { enableUpgrade = b; }
    public boolean getAbortInstallationIfUninstallFails() { return abortInstallationIfUninstallFails; }
    public void setAbortInstallationIfUninstallFails(boolean b) { abortInstallationIfUninstallFails = b; }
    public boolean getAllowCustomizationOfUserInstallDirectory() { return allowCustomizationOfUserInstallDirectory; }
    public void setAllowCustomizationOfUserInstallDirectory(boolean b) { allowCustomizationOfUserInstallDirectory = b; }
    public boolean getRetainFeaturePreferences() { return retainFeaturePreferences; }
    public void setRetainFeaturePreferences(boolean b) { retainFeaturePreferences = b; }
    private boolean automaticallyRemoveAllExistingInstallations = false;
    /** Whether every eligible instance is uninstalled without asking the user which one. */
    public boolean getAutomaticallyRemoveAllExistingInstallations() { return automaticallyRemoveAllExistingInstallations; }
    public void setAutomaticallyRemoveAllExistingInstallations(boolean b) { automaticallyRemoveAllExistingInstallations = b; }
    public List getUpgradeConfigurationsList() { return upgradeConfigurationsList; }
    public void setUpgradeConfigurationsList(List list) { upgradeConfigurationsList = list; }
}

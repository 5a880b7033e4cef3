package com.zerog.ia.designer.build;

import com.flexera.ia.vapp.datastructures.VirtualAppliance;
import com.flexera.ia.vapp.datastructures.VirtualMachine;
import com.flexera.ia.vapp.datastructures.VirtualMachineCollection;
import com.flexera.ia.vapp.datastructures.VirtualSystemEntityStartupInfo;
import com.flexera.ia.vapp.datastructures.interfaces.CredentialInformation;
import com.zerog.ia.installer.Installer;

/**
 * One virtual appliance build configuration of a project: its name, whether a project build
 * includes it, the appliance (tiers and virtual machines) and the credentials for building and
 * deploying it. The backups hold the credentials while the project file is written with
 * nicknames only.
 */
public class ApplianceBuildConfiguration {

    private String nameOfConfiguration;
    private int hypervisorType;
    private boolean addToProjectBuild = true;
    private VirtualAppliance applianceSettings = new VirtualAppliance();
    private CredentialInformation credentialInformation;
    private CredentialInformation deploymentCredentialInformation;
    private transient CredentialInformation backupCredentialInformation;
    private transient CredentialInformation backupDeploymentCredentialInformation;

    /**
     * A new configuration for the given hypervisor type, with one tier holding one virtual
     * machine named after the project.
     */
    public static ApplianceBuildConfiguration generateNewApplianceConfiguration(String name, int hypervisorType, Installer installer) {
        ApplianceBuildConfiguration config = new ApplianceBuildConfiguration();
        config.setNameOfConfiguration(name);
        config.hypervisorType = hypervisorType;
        VirtualMachineCollection tier = VirtualMachineCollection.createVirtualMachineCollection(config.applianceSettings, "Default VM Tier", "");
        tier.setVseStartupInfo(new VirtualSystemEntityStartupInfo());
        tier.addChild(new VirtualMachine(installer == null ? "VM" : installer.getInstallerName()));
        config.applianceSettings.addChild(tier);
        return config;
    }

    public String getNameOfConfiguration() {
        return nameOfConfiguration;
    }

    public void setNameOfConfiguration(String name) {
        this.nameOfConfiguration = name;
    }

    public int getHypervisorType() {
        return hypervisorType;
    }

    public boolean isAddToProjectBuild() {
        return addToProjectBuild;
    }

    public void setAddToProjectBuild(boolean addToProjectBuild) {
        this.addToProjectBuild = addToProjectBuild;
    }

    public VirtualAppliance getApplianceSettings() {
        return applianceSettings;
    }

    public void setApplianceSettings(VirtualAppliance applianceSettings) {
        this.applianceSettings = applianceSettings;
    }

    public CredentialInformation getCredentialInformation() {
        return credentialInformation;
    }

    public void setCredentialInformation(CredentialInformation info) {
        this.credentialInformation = info;
    }

    public CredentialInformation getDeploymentCredentialInformation() {
        return deploymentCredentialInformation;
    }

    public void setDeploymentCredentialInformation(CredentialInformation info) {
        this.deploymentCredentialInformation = info;
    }

    public CredentialInformation getBackupCredentialInformation() {
        return backupCredentialInformation;
    }

    public void setBackupCredentialInformation(CredentialInformation info) {
        this.backupCredentialInformation = info;
    }

    public CredentialInformation getBackupDeploymentCredentialInformation() {
        return backupDeploymentCredentialInformation;
    }

    public void setBackupDeploymentCredentialInformation(CredentialInformation info) {
        this.backupDeploymentCredentialInformation = info;
    }

    public String toString() {
        return nameOfConfiguration;
    }
}

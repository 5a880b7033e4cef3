/*
 * Adapts an Installer to the InstallerContext interface by forwarding variable, install-set,
 * feature and product lookups to the wrapped installer, while the registry is simply the one
 * passed to the constructor. It always reports an install rather than an uninstall, and it refuses
 * any request to select features for uninstall.
 */
package com.zerog.ia.installer;

import com.zerog.registry.FeatureDescriptor;
import com.zerog.registry.UUID;

import unnamed.InstallerContext;
import unnamed.ProductRegistry;
import unnamed.VmLocator;
import unnamed.VmInfo;

public class InstallVariableContext
implements InstallerContext {
    /**
     * Every method except getRegistry reads or changes this installer, so changes made through the
     * context are visible to the installer itself.
     */
    private Installer installer;
    /**
     * Held exactly as given; nothing here loads or refreshes it.
     */
    private ProductRegistry registry;

    public InstallVariableContext(Installer installer, ProductRegistry registry) {
        this.installer = installer;
        this.registry = registry;
    }

    @Override
    public VmInfo getSelectedJVMInfo() {
        // The true flag is passed through unchanged to VmLocator.getVm.
        return VmLocator.getVm(this.installer, true);
    }

    @Override
    public UUID getProductID() {
        return this.installer.getInstallerInfoData().getProductID();
    }

    @Override
    public String getProductPath() {
        return this.installer.getInstallDir().getPath();
    }

    @Override
    public ProductRegistry getRegistry() {
        return this.registry;
    }

    @Override
    public Object getVariable(String variableName) {
        return this.installer.getVariable(variableName);
    }

    @Override
    public void setVariable(String variableName, Object variableValue) {
        this.installer.setVariable(variableName, variableValue);
    }

    @Override
    public void removeVariable(String variableName) {
        this.installer.removeVariable(variableName);
    }

    @Override
    public InstallSet getSelectedInstallSet() {
        return this.installer.getChosenInstallSet();
    }

    @Override
    public InstallSet getInstallSet(String name) {
        return this.installer.getInstallSet(name);
    }

    @Override
    public void selectInstallSet(InstallSet installSet) {
        this.installer.setSetToInstall(installSet);
    }

    @Override
    public InstallSet createCustomInstallSet() {
        // The installer's one custom set is reused rather than created, and every call empties it,
        // so features added to it before this call are lost.
        InstallSet customInstallSet = this.installer.getCustomInstallSet();
        customInstallSet.removeAllFeatures();
        return customInstallSet;
    }

    @Override
    public InstallBundle getFeature(String name) {
        return this.installer.getFeature(name);
    }

    @Override
    public boolean isUninstall() {
        return false;
    }

    @Override
    public void selectFeaturesToUninstall(FeatureDescriptor[] fds) {
        throw new UnsupportedOperationException("Cannot select features to uninstall at install time.");
    }

    public Installer getInstaller() {
        return this.installer;
    }
}

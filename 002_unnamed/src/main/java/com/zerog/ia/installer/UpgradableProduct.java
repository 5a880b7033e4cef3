package com.zerog.ia.installer;

import com.zerog.ia.installer.actions.Subuninstaller;

import unnamed.IProductDescriptor;

/**
 * An installed instance an installer may upgrade: the instance's registry entry and the upgrade
 * configuration it satisfies. Upgrading it runs its uninstaller at the end of the pre-install
 * phase.
 */
public class UpgradableProduct {
    private final IProductDescriptor productDescriptor;
    private final UpgradeConfiguration configuration;

    public UpgradableProduct(IProductDescriptor productDescriptor, UpgradeConfiguration configuration) {
        this.productDescriptor = productDescriptor;
        this.configuration = configuration;
    }

    public IProductDescriptor getProductDescriptor() {
        return productDescriptor;
    }

    public UpgradeConfiguration getUpgradeConfiguration() {
        return configuration;
    }

    public String getVersion() {
        return productDescriptor.getVersion();
    }

    /** The uninstaller (uninstaller.jar's launcher) the instance's uninstall component recorded. */
    public String getUninstallerLocationFromUninstallComponent() {
        Installer installer = LifeCycleManager.getInstaller() == null ? null : LifeCycleManager.getInstaller().getInstaller();
        return InstanceDetector.getInstance().getUninstallerLocation(installer, productDescriptor.getInstallationPath());
    }

    /**
     * Adds a silent run of the instance's uninstaller as the last pre-install action; its exit
     * code goes to the upgrade exit code variable.
     */
    public void addUninstallProductActionToEndOfPreInstallPhase(Installer installer) {
        String uninstaller = getUninstallerLocationFromUninstallComponent();
        if (uninstaller == null) {
            return;
        }
        Subuninstaller action = new Subuninstaller();
        // the folder Subuninstaller finds the uninstaller in, and the flag it hands on to it
        action.setCommandLineArgs(new java.io.File(uninstaller).getParent() + " -D" + RunTimeUpgradeManager.UNINSTALL_PART_OF_UPGRADE + "=true");
        action.setUIMode(Subuninstaller.UI_MODE_SILENT);
        action.setPartOfUpgrade(true);
        action.setProductBeingUninstalledAsPartOfUpgrade(productDescriptor.getName());
        action.setExitCodeVar(RunTimeUpgradeManager.UPGRADE_PROCESS_EXIT_CODE_VARIABLE);
        action.setInstaller(installer);
        installer.getPreInstallActions().addElement(action);
    }

    public boolean equals(Object o) {
        return o instanceof UpgradableProduct
                && String.valueOf(((UpgradableProduct) o).productDescriptor.getInstallationPath()).equals(String.valueOf(productDescriptor.getInstallationPath()));
    }

    public int hashCode() {
        return String.valueOf(productDescriptor.getInstallationPath()).hashCode();
    }

    public String toString() {
        return getVersion() + " " + productDescriptor.getInstallationPath();
    }
}

package com.zerog.ia.installer.actions;

/**
 * The "Software Database" step of the uninstall: takes the product out of the product registry
 * that the install registered it in (Installer.registerToSoftwareDatabases); the registry is
 * written back when the uninstaller ends.
 */
public class ExecuteUninstallCategorySwDB extends ExecuteUninstallAction {
    @Override
    public com.zerog.ia.installer.IAStatus installSelf() {
        unnamed.IProductDescriptor product = com.zerog.ia.installer.Uninstaller.getInstance().getUninstallDescriptorList().getProduct();
        if (product != null && unnamed.RegistryManager.getInstance().getCurrentRegistry() != null) {
            unnamed.RegistryManager.getInstance().getCurrentRegistry().removeProduct(product);
        }
        return super.installSelf();
    }
}

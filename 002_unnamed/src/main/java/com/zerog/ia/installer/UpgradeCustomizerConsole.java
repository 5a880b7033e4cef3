package com.zerog.ia.installer;

import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.PreviousRequestException;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGSys;

import java.util.List;
import java.util.Vector;

import unnamed.UninstallerLoader;
import unnamed.UninstallerSetupException;

/**
 * The console form of the upgrade dialog: the user upgrades one of the eligible instances, modifies
 * an upgraded instance that offers maintenance mode, or goes on without upgrading.
 */
public class UpgradeCustomizerConsole {
    public UpgradeCustomizerConsole(Installer installer, List<String> upgradableInstances, List<String> modifiableInstances) {
        RunTimeUpgradeManager manager = RunTimeUpgradeManager.getInstance();
        Vector choices = new Vector();
        for (String s : upgradableInstances) {
            choices.addElement(IAResourceBundle.getValue("Installer.instanceManagement.customizer.upgrade.UpgradeInstance") + ": " + s);
        }
        for (String s : modifiableInstances) {
            choices.addElement(IAResourceBundle.getValue("Installer.instanceManagement.customizer.upgrade.ModifyInstance") + ": " + s);
        }
        choices.addElement(IAResourceBundle.getValue("Installer.instanceManagement.customizer.upgrade.dontUpgrade"));
        ZGSys.out.println(IAResourceBundle.getValue("Installer.instanceManagement.customizer.upgrade.title"));
        int choice;
        try {
            choice = ConsoleUtils.getInstance().createChoiceListAndGetValue("", choices, 0);
        } catch (PreviousRequestException e) {
            choice = choices.size() - 1;
        }
        if (choice < upgradableInstances.size()) {
            UpgradableProduct product = manager.getProductsEligibleForUpgrade().get(choice);
            manager.getUserSelectedProducts().clear();
            manager.getUserSelectedProducts().add(product);
            VariableManager.getInstance().setVariable("USER_INSTALL_DIR", product.getProductDescriptor().getInstallationPath());
            manager.initVarSerializedFromInstaller(product.getUninstallerLocationFromUninstallComponent());
            manager.triggerUpgradeInitialization();
        } else if (choice < upgradableInstances.size() + modifiableInstances.size()) {
            String selected = modifiableInstances.get(choice - upgradableInstances.size());
            String location = manager.stripVersion(selected);
            VariableManager.getInstance().setVariable("IA_UPGRADE_MAINTENANCE_LOCATION", location);
            manager.setMaintModeLocation(location);
            manager.setUpgradeinMaintMode(true);
            try {
                UninstallerLoader.setupUninstaller(installer, (String) manager.getMapsOfUpgradedProductsPathWithMaintMode().get(selected.trim()));
            } catch (UninstallerSetupException e) {
                ZGSys.err.println(e.getMessage());
            }
        }
    }
}

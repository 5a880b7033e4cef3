package com.zerog.ia.installer;

import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGSys;

import java.util.List;

/**
 * Tells a console user that the same or a newer version of the product is installed (the paths of
 * those instances), and stops the installer.
 */
public class AbortUpgradeConsole {
    public void createHigherVersionDialog() {
        ZGSys.out.println(IAResourceBundle.getValue("Installer.instanceManagement.customizer.upgrade.higherVersion"));
        List paths = RunTimeUpgradeManager.getInstance().getHigherVersionInstalledProductsPath();
        for (int i = 0; i < paths.size(); i++) {
            ZGSys.out.println("    " + paths.get(i));
        }
        System.exit(8000);
    }
}

package com.zerog.ia.installer;

import com.zerog.util.IAResourceBundle;

import java.util.List;

import javax.swing.JOptionPane;

/**
 * Tells the user in a dialog that the same or a newer version of the product is installed (the
 * paths of those instances), and stops the installer.
 */
public class AbortUpgradeGUI {
    public void createHigherVersionDialog() {
        StringBuffer message = new StringBuffer(IAResourceBundle.getValue("Installer.instanceManagement.customizer.upgrade.higherVersion"));
        List paths = RunTimeUpgradeManager.getInstance().getHigherVersionInstalledProductsPath();
        for (int i = 0; i < paths.size(); i++) {
            message.append('\n').append(paths.get(i));
        }
        JOptionPane.showMessageDialog(null, message.toString(), IAResourceBundle.getValue("Installer.instanceManagement.customizer.upgrade.title"), JOptionPane.WARNING_MESSAGE);
        System.exit(8000);
    }
}

package com.zerog.ia.installer.installpanels;

import com.zerog.ia.api.priv.ZGInstallPanelProxy;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.actions.CheckDiskSpace;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.util.IAResourceBundle;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JLabel;

/**
 * Shown only when the install does not fit: it names the volume, the space needed and the space
 * left. Next stays refused until room has been made (or the install directory changed).
 */
public class CheckDiskSpacePanel extends ZGInstallPanelProxy {
    private final JLabel message = new JLabel();

    public CheckDiskSpacePanel(InstallPanelAction action) {
        super(action);
    }

    private CheckDiskSpace check() {
        return (CheckDiskSpace) getAction();
    }

    public void preparePanelProxy() {
        rootPanel.add(message, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST, 1.0, 1.0);
    }

    public boolean setupUIProxy(CustomCodePanelProxy customCodePanelProxy) {
        if (check().isEnoughDiskSpace()) {
            return false;
        }
        message.setText("<html>" + IAResourceBundle.getValue("CheckDiskSpacePanel.notEnoughSpace") + "<br><br>"
                + check().getVolume() + "<br>" + IAResourceBundle.getValue("CheckDiskSpacePanel.required") + " " + kb(check().getRequiredDiskSpace())
                + "<br>" + IAResourceBundle.getValue("CheckDiskSpacePanel.available") + " " + kb(check().getAvailableDiskSpace()) + "</html>");
        return true;
    }

    private static String kb(long bytes) {
        return (bytes / 1024) + " " + IAResourceBundle.getValue("CustomizeBundlesPanel.kiloByteStr");
    }

    public boolean okToContinueProxy() {
        return check().isEnoughDiskSpace();
    }

    public String getTitleProxy() {
        return IAResourceBundle.getValue("CheckDiskSpacePanel.title");
    }
}

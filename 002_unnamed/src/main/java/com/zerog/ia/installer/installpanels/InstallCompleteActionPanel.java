package com.zerog.ia.installer.installpanels;

import com.zerog.ia.api.priv.ZGInstallPanelProxy;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.actions.DisplayMessage;
import com.zerog.ia.installer.actions.InstallCompleteAction;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.util.BidiUtilFactory;
import com.zerog.ia.installer.util.VariableFacade;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.SwingConstants;

import unnamed.InstallerFonts;
import unnamed.TextLabel;

/**
 * The last panel of an install (InstallCompleteAction) or of an uninstall (its subclass): a
 * message on top, here the action's message with its variables resolved.
 */
public class InstallCompleteActionPanel extends ZGInstallPanelProxy {
    protected TextLabel topLineLabel;

    public InstallCompleteActionPanel(InstallPanelAction action) {
        super(action);
    }

    public boolean setupUIProxy(CustomCodePanelProxy customCodePanelProxy) {
        String message = "";
        if (panelAction instanceof InstallCompleteAction) {
            message = ((InstallCompleteAction) panelAction).getMessage();
        } else if (panelAction instanceof DisplayMessage) {
            message = ((DisplayMessage) panelAction).getMessage();
        }
        if (topLineLabel == null) {
            topLineLabel = new TextLabel("", SwingConstants.LEADING, 20);
            topLineLabel.setFont(InstallerFonts.getInstallerFont());
            topLineLabel.setForeground(InstallerFonts.getFontColor());
            contentPanel.add(topLineLabel, 0, 0, 1, 1, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST, 1.0, 1.0);
        }
        topLineLabel.setLabelText(BidiUtilFactory.getInstance().applyTextOrientation(VariableFacade.getInstance().substitute(message)));
        return true;
    }

    public String getAccessibleDescriptionProxy() {
        return topLineLabel == null ? "" : topLineLabel.getLabelText();
    }
}

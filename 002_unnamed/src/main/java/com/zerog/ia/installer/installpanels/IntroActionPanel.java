package com.zerog.ia.installer.installpanels;

import com.zerog.ia.api.priv.ZGInstallPanelProxy;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.actions.IntroAction;
import com.zerog.ia.installer.util.BidiUtilFactory;
import com.zerog.ia.installer.util.VariableFacade;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import unnamed.ComponentFactory;
import unnamed.InstallerFonts;
import unnamed.InstallerTextArea;

/**
 * The first panel of an install (IntroAction): the action's message, its variables resolved (as
 * in the title).
 */
public class IntroActionPanel extends ZGInstallPanelProxy {
    private InstallerTextArea messageText;

    public IntroActionPanel(InstallPanelAction action) {
        super(action);
    }

    @Override
    public void preparePanelProxy() {
        messageText = ComponentFactory.createTextArea(false);
        messageText.setFont(InstallerFonts.getTextFont());
        messageText.setForeground(InstallerFonts.getTextColor());
        messageText.setOpaque(false);
        messageText.setComponentOrientation(BidiUtilFactory.getInstance().getPreferredOrientation());
        contentPanel.add(messageText, 0, 0, 1, 1, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST, 1.0, 1.0);
    }

    @Override
    public boolean setupUIProxy(CustomCodePanelProxy customCodePanelProxy) {
        String message = VariableFacade.getInstance().substitute(getMessage());
        messageText.setText(BidiUtilFactory.getInstance().applyTextOrientation(message));
        return true;
    }

    /** The message of the action shown. */
    protected String getMessage() {
        return ((IntroAction) panelAction).getMessage();
    }

    @Override
    public String getTitleProxy() {
        return VariableFacade.getInstance().substitute(super.getTitleProxy());
    }

    @Override
    public String getAccessibleDescriptionProxy() {
        return messageText == null ? "" : messageText.getText();
    }
}

package com.zerog.ia.installer.installpanels;

import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.actions.UninstallIntroAction;

/**
 * The first panel of an uninstall (UninstallIntroAction): laid out as the install's introduction,
 * with the uninstall's message.
 */
public class UninstallIntroActionPanel extends IntroActionPanel {

    public UninstallIntroActionPanel(InstallPanelAction action) {
        super(action);
    }

    @Override
    protected String getMessage() {
        return ((UninstallIntroAction) panelAction).getMessage();
    }
}

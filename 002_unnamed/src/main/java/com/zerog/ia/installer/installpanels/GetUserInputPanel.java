package com.zerog.ia.installer.installpanels;

import com.zerog.ia.api.priv.ZGInstallPanelProxy;
import com.zerog.ia.installer.actions.InstallPanelAction;

/** The panel of a Get User Input action. */
public class GetUserInputPanel extends ZGInstallPanelProxy {
    public GetUserInputPanel(InstallPanelAction action) {
        super(action);
    }

    /**
     * Whether the Get User Input panel shown lets Next be enabled: its required input is given. A
     * Get User Input action of this project model has no input controls, so nothing is missing.
     */
    public static boolean enableDisableNextButton() {
        return true;
    }
}

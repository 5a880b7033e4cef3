package com.zerog.ia.installer.installpanels;

import com.zerog.ia.api.priv.ZGInstallPanelProxy;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.InstallSet;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.util.BidiUtilFactory;
import com.zerog.util.IAResourceBundle;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.Vector;

import unnamed.ComponentFactory;
import unnamed.InstallerButtonGroup;
import unnamed.InstallerFonts;
import unnamed.InstallerRadioButton;
import unnamed.InstallerTextArea;

/**
 * The wizard's choice of the install set (ChooseInstallSetAction), as its console counterpart
 * asks it: one radio button a set, the chosen (else the default) set selected; Next makes the
 * selected set the installer's chosen set and puts its names into $CHOSEN_INSTALL_SET$ and
 * $CHOSEN_INSTALL_SET_LONG$. Without install sets the panel is not shown.
 */
public class ChooseInstallSetActionPanel extends ZGInstallPanelProxy {
    private Vector sets = new Vector();
    private Vector buttons = new Vector();

    public ChooseInstallSetActionPanel(InstallPanelAction action) {
        super(action);
    }

    private Installer installer() {
        return panelAction.getInstaller();
    }

    @Override
    public boolean setupUIProxy(CustomCodePanelProxy customCodePanelProxy) {
        sets = installer() == null ? new Vector() : installer().getInstallSetsVector();
        if (sets.isEmpty()) {
            return false;
        }
        contentPanel.removeAll();
        buttons.removeAllElements();
        InstallerTextArea prompt = ComponentFactory.createTextArea(false);
        prompt.setFont(InstallerFonts.getTextFont());
        prompt.setForeground(InstallerFonts.getTextColor());
        prompt.setOpaque(false);
        prompt.setText(BidiUtilFactory.getInstance().applyTextOrientation(IAResourceBundle.getValue("ChooseInstallSetActionConsole.prompt")));
        contentPanel.add(prompt, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), GridBagConstraints.NORTHWEST, 1.0, 0.0);
        InstallSet chosen = installer().getChosenInstallSet() != null ? installer().getChosenInstallSet() : installer().getSetToInstall();
        InstallerButtonGroup group = ComponentFactory.createButtonGroup();
        for (int i = 0; i < sets.size(); i++) {
            InstallSet set = (InstallSet) sets.elementAt(i);
            InstallerRadioButton button = ComponentFactory.createRadioButton(BidiUtilFactory.getInstance().applyTextOrientation(set.getVisualNameSelf()));
            button.setToolTipText(set.getDescription());
            button.setSelected(set == chosen || (chosen == null && i == 0));
            group.addButton(button);
            buttons.addElement(button);
            contentPanel.add(button, 0, i + 1, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), GridBagConstraints.NORTHWEST, 1.0, 0.0);
        }
        contentPanel.add(ComponentFactory.createSpacer(), 0, sets.size() + 1, 1, 1, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST, 1.0, 1.0);
        return true;
    }

    @Override
    public boolean okToContinueProxy() {
        for (int i = 0; i < buttons.size(); i++) {
            if (((InstallerRadioButton) buttons.elementAt(i)).isSelected()) {
                InstallSet set = (InstallSet) sets.elementAt(i);
                installer().setChosenInstallSet(set);
                installer().addInstallSetInfoToVariables(set);
            }
        }
        return true;
    }
}

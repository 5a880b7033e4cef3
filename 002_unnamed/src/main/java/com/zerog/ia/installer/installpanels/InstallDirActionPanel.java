package com.zerog.ia.installer.installpanels;

import com.zerog.ia.api.priv.ZGInstallPanelProxy;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.actions.InstallDirAction;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.util.BidiUtilFactory;
import com.zerog.ia.installer.util.MnemonicString;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ui.gui.iStandardDialog;
import com.zerog.util.IAResourceBundle;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import unnamed.ComponentFactory;
import unnamed.DialogFactory;
import unnamed.DirectoryChooserDialog;
import unnamed.FrameUtil;
import unnamed.InstallerButton;
import unnamed.InstallerFonts;
import unnamed.InstallerTextArea;
import unnamed.ThemedTextField;

/**
 * The wizard's choice of the install folder (InstallDirAction): the action's message, a field
 * holding $USER_INSTALL_DIR$ and a Choose button. Next takes the field into $USER_INSTALL_DIR$;
 * an answer the console would refuse (InstallDirAction.isValidInstallDir) is refused with the
 * same message, and the panel stays.
 */
public class InstallDirActionPanel extends ZGInstallPanelProxy implements ActionListener {
    private InstallerTextArea messageText;
    private ThemedTextField folderField;
    private InstallerButton chooseButton;

    public InstallDirActionPanel(InstallPanelAction action) {
        super(action);
    }

    @Override
    public void preparePanelProxy() {
        messageText = ComponentFactory.createTextArea(false);
        messageText.setFont(InstallerFonts.getTextFont());
        messageText.setForeground(InstallerFonts.getTextColor());
        messageText.setOpaque(false);
        folderField = new ThemedTextField();
        MnemonicString chooseLabel = new MnemonicString(IAResourceBundle.getValue("InstallDirAction.chooseStr"));
        chooseButton = ComponentFactory.createButton(chooseLabel.toString(), null);
        chooseButton.setMnemonic(chooseLabel.getMnemonicChar());
        chooseButton.addActionListener(this);
        contentPanel.add(messageText, 0, 0, 2, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), GridBagConstraints.NORTHWEST, 1.0, 0.0);
        contentPanel.add(folderField, 0, 1, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), GridBagConstraints.WEST, 1.0, 0.0);
        contentPanel.add(chooseButton, 1, 1, 1, 1, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.EAST, 0.0, 0.0);
        contentPanel.add(ComponentFactory.createSpacer(), 0, 2, 2, 1, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST, 1.0, 1.0);
    }

    @Override
    public boolean setupUIProxy(CustomCodePanelProxy customCodePanelProxy) {
        VariableFacade variables = VariableFacade.getInstance();
        messageText.setText(BidiUtilFactory.getInstance().applyTextOrientation(variables.substitute(((InstallDirAction) panelAction).getMessage())));
        folderField.setText(variables.substitute("$USER_INSTALL_DIR$"));
        return true;
    }

    @Override
    public boolean okToContinueProxy() {
        String answer = folderField.getText();
        if (!InstallDirAction.isValidInstallDir(answer)) {
            iStandardDialog dialog = DialogFactory.createStandardDialog(FrameUtil.getParentFrame((Component) contentPanel),
                getTitleProxy(), "", IAResourceBundle.getValue("InstallDirActionConsole.invalidDirectory"));
            dialog.setAlertLevel(1);
            dialog.setVisible(true);
            return false;
        }
        VariableFacade.getInstance().setVariable("$USER_INSTALL_DIR$", new File(answer.trim()).getPath());
        return true;
    }

    /** Choose: a folder picked in the chooser goes into the field. */
    @Override
    public void actionPerformed(ActionEvent event) {
        String chosen = new DirectoryChooserDialog(FrameUtil.getParentFrame((Component) contentPanel)).choose();
        if (chosen != null) {
            folderField.setText(chosen);
        }
    }

    @Override
    public String getAccessibleDescriptionProxy() {
        return messageText == null ? "" : messageText.getText();
    }
}

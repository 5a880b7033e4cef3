package com.zerog.ia.installer.installpanels;

import com.zerog.ia.api.priv.ZGInstallPanelProxy;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.actions.TomcatDeploymentOptionsAction;
import com.zerog.ia.installer.util.BidiUtilFactory;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.util.IAResourceBundle;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JTextField;

import unnamed.ComponentFactory;
import unnamed.InstallerButtonGroup;
import unnamed.InstallerFonts;
import unnamed.InstallerRadioButton;
import unnamed.InstallerTextArea;
import unnamed.SecureTextField;
import unnamed.ThemedCheckBox;
import unnamed.ThemedTextField;

/**
 * The wizard's panel of TomcatDeploymentOptionsAction: the action's prompt, a choice between a
 * Tomcat server folder on this computer and a running server reached through its manager, and the
 * settings of each (server folder; host name, port, user name, password, SSL). The fields show the
 * current values of the variables the action names; Next puts the answers into those variables
 * ($TOMCAT_DEPLOYMENT_OPTION$ gets LOCAL_OPTION or REMOTE_OPTION, the SSL status "true" or "false").
 */
public class TomcatDeploymentOptionsPanel extends ZGInstallPanelProxy {
    public static final String LOCAL_OPTION = "local";
    public static final String REMOTE_OPTION = "remote";

    private InstallerTextArea promptText;
    private InstallerRadioButton localButton;
    private InstallerRadioButton remoteButton;
    private ThemedTextField serverPathField;
    private ThemedTextField hostNameField;
    private ThemedTextField portField;
    private ThemedTextField usernameField;
    private SecureTextField passwordField;
    private ThemedCheckBox sslBox;

    public TomcatDeploymentOptionsPanel(InstallPanelAction action) {
        super(action);
    }

    private TomcatDeploymentOptionsAction action() {
        return (TomcatDeploymentOptionsAction) panelAction;
    }

    @Override
    public void preparePanelProxy() {
        promptText = ComponentFactory.createTextArea(false);
        promptText.setFont(InstallerFonts.getTextFont());
        promptText.setForeground(InstallerFonts.getTextColor());
        promptText.setOpaque(false);
        localButton = ComponentFactory.createRadioButton(text("local"));
        remoteButton = ComponentFactory.createRadioButton(text("remote"));
        InstallerButtonGroup group = ComponentFactory.createButtonGroup();
        group.addButton(localButton);
        group.addButton(remoteButton);
        serverPathField = new ThemedTextField();
        hostNameField = new ThemedTextField();
        portField = new ThemedTextField();
        usernameField = new ThemedTextField();
        passwordField = new SecureTextField();
        sslBox = ComponentFactory.createCheckBox(text("ssl"));
        contentPanel.add(promptText, 0, 0, 2, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), GridBagConstraints.NORTHWEST, 1.0, 0.0);
        contentPanel.add(localButton, 0, 1, 2, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST, 1.0, 0.0);
        addRow(2, "serverPath", serverPathField);
        contentPanel.add(remoteButton, 0, 3, 2, 1, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), GridBagConstraints.NORTHWEST, 1.0, 0.0);
        addRow(4, "hostName", hostNameField);
        addRow(5, "port", portField);
        addRow(6, "username", usernameField);
        addRow(7, "password", passwordField);
        contentPanel.add(sslBox, 0, 8, 2, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, 0), GridBagConstraints.NORTHWEST, 1.0, 0.0);
        contentPanel.add(ComponentFactory.createSpacer(), 0, 9, 2, 1, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST, 1.0, 1.0);
    }

    private static String text(String name) {
        return IAResourceBundle.getValue("TomcatDeploymentOptionsPanel." + name);
    }

    /** A label and its field, indented under their option. */
    private void addRow(int row, String label, JComponent field) {
        contentPanel.add(ComponentFactory.createLabel(text(label)), 0, row, 1, 1, GridBagConstraints.NONE, new Insets(2, 20, 2, 5), GridBagConstraints.WEST, 0.0, 0.0);
        contentPanel.add(field, 1, row, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 0), GridBagConstraints.WEST, 1.0, 0.0);
    }

    @Override
    public boolean setupUIProxy(CustomCodePanelProxy customCodePanelProxy) {
        VariableFacade variables = VariableFacade.getInstance();
        TomcatDeploymentOptionsAction action = action();
        promptText.setText(BidiUtilFactory.getInstance().applyTextOrientation(action.getPrompt()));
        boolean remote = REMOTE_OPTION.equals(variables.substitute(action.getDeploymentOptionChoice()));
        localButton.setSelected(!remote);
        remoteButton.setSelected(remote);
        show(serverPathField, action.getTomcatServerPath());
        show(hostNameField, action.getTomcatHostName());
        show(portField, action.getTomcatPort());
        show(usernameField, action.getTomcatUsername());
        show(passwordField, action.getTomcatPassword());
        sslBox.setSelected("true".equals(variables.substitute(action.getTomcatSSLConnectionStatus())));
        return true;
    }

    /** The field shows the variable's value. */
    private static void show(JTextField field, String variable) {
        field.setText(VariableFacade.getInstance().substitute(variable));
    }

    @Override
    public boolean okToContinueProxy() {
        VariableFacade variables = VariableFacade.getInstance();
        TomcatDeploymentOptionsAction action = action();
        variables.setVariable(action.getDeploymentOptionChoice(), remoteButton.isSelected() ? REMOTE_OPTION : LOCAL_OPTION);
        variables.setVariable(action.getTomcatServerPath(), serverPathField.getText().trim());
        variables.setVariable(action.getTomcatHostName(), hostNameField.getText().trim());
        variables.setVariable(action.getTomcatPort(), portField.getText().trim());
        variables.setVariable(action.getTomcatUsername(), usernameField.getText().trim());
        variables.setVariable(action.getTomcatPassword(), new String(passwordField.getPassword()));
        variables.setVariable(action.getTomcatSSLConnectionStatus(), String.valueOf(sslBox.isSelected()));
        return true;
    }

    @Override
    public String getAccessibleDescriptionProxy() {
        return promptText == null ? "" : promptText.getText();
    }
}

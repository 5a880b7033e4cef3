/*
 * Builds the final installer panel, which can show a status text, a checkbox that launches a
 * program, and Windows restart choices. setupUIProxy lays out rows top to bottom in contentPanel,
 * with a shared row counter. The install-success and restart-needed variables pick which messages
 * appear, and the action's settings pick between launching a named launcher and launching a
 * command line. The launch checkbox is offered only after a successful install when no restart
 * controls are shown. Its work is attached as a listener to the Next button. The Yes/No restart
 * buttons write YES or NO into $USER_REQUESTED_RESTART$, both at setup and when the selection
 * changes.
 */
package com.zerog.ia.installer.installpanels;

import com.zerog.ia.api.priv.ZGInstallPanelProxy;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.actions.InstallFinishAction;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.util.BidiUtilFactory;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Beans;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

import unnamed.AccessibleButton;
import unnamed.AccessibleText;
import unnamed.InstallerButtonGroup;
import unnamed.ThemedCheckBox;
import unnamed.ComponentFactory;
import unnamed.InstallerLabel;
import unnamed.CertifiedBourneExec;
import unnamed.InstallerLog;
import unnamed.InstallerRadioButton;
import unnamed.InstallerTextArea;
import unnamed.InstallerFonts;
import unnamed.ToolTipSettings;

public class InstallFinishPanel extends ZGInstallPanelProxy implements ItemListener {
    /**
     * Variable checked for YES_REQUIRED or YES_RECOMMENDED to decide whether restart controls
     * apply.
     */
    public static final String REBOOT_SUCCESS_VARIABLE_NAME = "$RESTART_NEEDED$";
    /**
     * Variable whose value, for example SUCCESS, selects the install status message and gates the
     * launch checkbox.
     */
    public static final String INSTALL_SUCCESS_VARIABLE_NAME = "$INSTALL_SUCCESS$";
    private InstallerRadioButton yesRestartButton;
    private InstallerRadioButton noRestartButton;
    private InstallerButtonGroup restartButtonGroup;
    private InstallerLabel restartMessageLabel;
    private ThemedCheckBox launchCheckBox;
    /**
     * Command built during setup and read later by the Next-button listener; it stays null when no
     * launch target is configured.
     */
    private String launchCommand;
    /**
     * Placeholder texts meaning that no launcher or command was configured; matching either
     * suppresses the launch option.
     */
    public static final String NO_LAUNCHER_ADDED = "<No launchers added to Install Phase>";
    public static final String NO_COMMAND_SPECIFIED = "<No command specified>";

    public InstallFinishPanel(InstallPanelAction action) {
        super(action);
    }

    @Override
    public String getTitleProxy() {
        return VariableFacade.getInstance().substitute(((InstallFinishAction)this.panelAction).getWindowTitle());
    }

    @Override
    public boolean setupUIProxy(CustomCodePanelProxy customCodePanelProxy) {
        // In the designer the panel can be rebuilt repeatedly, so old components are cleared first
        // to avoid duplicates.
        if (Beans.isDesignTime()) {
            this.contentPanel.removeAll();
        }
        String message = VariableFacade.getInstance().substitute(this.getDisplayMessage());
        String userRequestedRestart = VariableFacade.getInstance().substitute("$USER_REQUESTED_RESTART$");
        // Next free grid row; each full-width component placed below another increments it.
        int row = 0;
        // The status area shows the install message, or the restart message when only that one
        // applies.
        if (this.hasStatusMessage()) {
            InstallerTextArea statusText = ComponentFactory.createTextArea(false);
            statusText.setFont(InstallerFonts.getTextFont());
            statusText.setForeground(InstallerFonts.getTextColor());
            statusText.setEditable(false);
            statusText.setText(BidiUtilFactory.getInstance().applyTextOrientation(message));
            if (statusText != null) {
                ((AccessibleText)statusText).setAccessibleId("LBL_1");
                if (ToolTipSettings.isEnabled()) {
                    ((AccessibleText)statusText).setToolTipText(((AccessibleText)statusText).getAccessibleId());
                } else {
                    ((AccessibleText)statusText).setToolTipText(null);
                }
            }
            statusText.setComponentOrientation(BidiUtilFactory.getInstance().getPreferredOrientation());
            statusText.setBackground(this.contentPanel.getBackground());
            // On AIX and HP-UX the text color is forced to black.
            if (ZGUtil.UNIX_AIX || ZGUtil.UNIX_HPUX) {
                statusText.setForeground(SystemColor.black);
            }
            // Weights of 1.0 let the status text take the panel's spare space, pushing later rows
            // to the bottom.
            this.contentPanel.add((Component)statusText, 0, row++, 1, 1, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST, 1.0, 1.0);
            ZGUtil.makePanelTransparent((JComponent)statusText);
            ZGUtil.makePanelTransparent((JComponent)this.contentPanel);
        }
        String launchText = VariableFacade.getInstance().substitute(((InstallFinishAction)this.panelAction).getLaunchText());
        // An empty configured label falls back to the default text from the resource bundle.
        if (launchText.length() == 0 || launchText == null) {
            launchText = IAResourceBundle.getValue("InstallFinishAction.launchTextField");
        }
        // Radio choice 0 launches a selected launcher, and 1 launches a free command line; the
        // placeholder strings mean nothing was configured.
        if (((InstallFinishAction)this.panelAction).getRadioSelected() == 0 && ((InstallFinishAction)this.panelAction).getLaunchComboBox() != null && !((InstallFinishAction)this.panelAction).getLaunchComboBox().equals(NO_LAUNCHER_ADDED)) {
            if (ZGUtil.WIN32) {
                // On Windows the launcher path gets .exe appended, for example "C:/Prog/App"
                // becomes "C:/Prog/App.exe".
                this.launchCommand = VariableFacade.getInstance().substitute(((InstallFinishAction)this.panelAction).getLaunchComboBox()) + ".exe";
            } else if (ZGUtil.MACOSX || ZGUtil.MACOS) {
                this.launchCommand = VariableFacade.getInstance().substitute(((InstallFinishAction)this.panelAction).getLaunchComboBox()) + ".app";
                this.launchCommand = this.launchCommand.replace('\\', '/');
                String appPath = this.launchCommand;
                // On Mac the .app path is turned into a runnable form: spaces are escaped and the
                // bundle's executable name is passed along.
                this.launchCommand = CertifiedBourneExec.formatExecutable(this.launchCommand.replace(" ", "\\ "), CertifiedBourneExec.getMacExecutableName(this.launchCommand), false);
            } else {
                this.launchCommand = VariableFacade.getInstance().substitute(((InstallFinishAction)this.panelAction).getLaunchComboBox());
                this.launchCommand = this.launchCommand.replace('\\', '/');
                // On other platforms backslashes become slashes and spaces are escaped, so later
                // argument splitting keeps the path as one token.
                this.launchCommand = this.launchCommand.replace(" ", "\\ ");
            }
        } else if (((InstallFinishAction)this.panelAction).getRadioSelected() == 1 && ((InstallFinishAction)this.panelAction).getLaunchCommandLine() != null && !((InstallFinishAction)this.panelAction).getLaunchCommandLine().equals(NO_COMMAND_SPECIFIED)) {
            // A command line keeps its spaces unescaped, because they separate the command from
            // its arguments.
            this.launchCommand = VariableFacade.getInstance().substitute(((InstallFinishAction)this.panelAction).getLaunchCommandLine());
            this.launchCommand = this.launchCommand.replace('\\', '/');
        }
        if (this.launchCommand != null && this.launchCommand.length() > 0) {
            String launchPath = null;
            if (((InstallFinishAction)this.panelAction).getRadioSelected() == 0) {
                // Removes the escaping again to get the real file path, for example "/opt/My\ App"
                // becomes "/opt/My App", which the exists check and direct exec need.
                launchPath = this.launchCommand.replace("\\ ", " ");
            } else if (((InstallFinishAction)this.panelAction).getRadioSelected() == 1) {
                launchPath = this.launchCommand;
            }
            String launchTarget = launchPath;
            File file = new File(launchPath);
            // The checkbox appears only when the install succeeded, no restart controls are shown,
            // the action enables launching, and either the launcher file exists or a command line
            // is used.
            if (VariableFacade.getInstance().substitute("$INSTALL_SUCCESS$").equalsIgnoreCase("SUCCESS") && !this.showsRestartControls() && ((InstallFinishAction)this.panelAction).getLaunchCheckBox() && (((InstallFinishAction)this.panelAction).getRadioSelected() == 0 && file.exists() || ((InstallFinishAction)this.panelAction).getRadioSelected() == 1)) {
                this.launchCheckBox = new ThemedCheckBox(launchText);
                // Pre-checked, so pressing Next launches the target unless the user clears it.
                this.launchCheckBox.setSelected(true);
                this.launchCheckBox.setComponentOrientation(BidiUtilFactory.getInstance().getPreferredOrientation());
                // Uses the current row without incrementing it, so restart rows added later start
                // on this same row.
                this.contentPanel.add((Component)this.launchCheckBox, 0, row, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), GridBagConstraints.SOUTHEAST, 0.0, 0.0);
                // With no spaces in the path, on Windows, or in command-line mode, the command is
                // split into arguments. Otherwise the unescaped path is run as one element, so its
                // spaces are not treated as separators.
                if (!launchPath.contains(" ") || ZGUtil.WIN32 || ((InstallFinishAction)this.panelAction).getRadioSelected() != 0) {
                    // The launch runs when Next is clicked, and only if the checkbox is still
                    // selected at that moment.
                    AAMgr.getInstance().getAAFrame().getNavigationPanel().getNextButton().addActionListener(new ActionListener(){

                        @Override
                        public void actionPerformed(ActionEvent event) {
                            if (InstallFinishPanel.this.launchCheckBox.isSelected()) {
                                // The command is split into tokens, and each token is substituted
                                // again so that variables inside it are resolved.
                                String[] args = ZGUtil.getArgArray(VariableFacade.getInstance().substitute(InstallFinishPanel.this.launchCommand, false));
                                for (int i = 0; i < args.length; ++i) {
                                    args[i] = VariableFacade.getInstance().substitute(args[i], false);
                                }
                                ZGUtil.formatCommandsForPlatform(args);
                                String command = args[0];
                                // The first token is the program and the remaining tokens become
                                // its arguments.
                                String[] commandArgs = new String[args.length - 1];
                                for (int i = 1; i < args.length; ++i) {
                                    commandArgs[i - 1] = args[i];
                                }
                                ZGUtil.commandExec(command, commandArgs, false);
                            }
                        }
                    });
                } else {
                    AAMgr.getInstance().getAAFrame().getNavigationPanel().getNextButton().addActionListener(new ActionListener(){

                        @Override
                        public void actionPerformed(ActionEvent event) {
                            if (InstallFinishPanel.this.launchCheckBox.isSelected()) {
                                try {
                                    // A one-element array passes the whole path to exec, so a path
                                    // such as "/opt/My App" is not broken at the space.
                                    String[] command = new String[]{launchTarget};
                                    Runtime.getRuntime().exec(command);
                                }
                                catch (IOException e) {
                                    InstallerLog.debugOut(IAResourceBundle.getValue("InstallFinishAction.launchException") + launchTarget);
                                }
                            }
                        }
                    });
                }
            }
        }
        // Restart rows appear only when a restart choice is offered or both status messages must
        // be shown.
        if (this.showsRestartControls()) {
            if (this.showRestartChoice()) {
                this.yesRestartButton = ComponentFactory.createRadioButton(IAResourceBundle.getValue("UFinal.restartYesMessage"));
                this.noRestartButton = ComponentFactory.createRadioButton(IAResourceBundle.getValue("UFinal.restartNoMessage"));
                // A prior YES or NO answer is restored; with no answer recorded, Yes is
                // preselected. Other values leave both buttons unselected.
                if (userRequestedRestart != null && !"".equals(userRequestedRestart)) {
                    if (userRequestedRestart != null) {
                        if ("YES".equals(userRequestedRestart)) {
                            this.yesRestartButton.setSelected(true);
                            this.noRestartButton.setSelected(false);
                        } else if ("NO".equals(userRequestedRestart)) {
                            this.yesRestartButton.setSelected(false);
                            this.noRestartButton.setSelected(true);
                        }
                    }
                } else {
                    this.yesRestartButton.setSelected(true);
                    this.noRestartButton.setSelected(false);
                }
                // Grouping makes the two buttons mutually exclusive.
                this.restartButtonGroup = ComponentFactory.createButtonGroup();
                this.restartButtonGroup.addButton(this.yesRestartButton);
                this.restartButtonGroup.addButton(this.noRestartButton);
            }
            // When both messages apply, the status area holds the install message and this label
            // holds the restart message.
            if (this.shouldShowBothMessages()) {
                this.restartMessageLabel = new InstallerLabel(VariableFacade.getInstance().substitute(this.getDisplayedRestartMessage()));
                this.contentPanel.add((Component)this.restartMessageLabel, 0, row++, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.SOUTHWEST, 0.0, 0.0);
            }
            if (this.showRestartChoice()) {
                // Without the label above, a 10-pixel gap separates the buttons from the content
                // before them.
                int topInset = 10;
                if (this.shouldShowBothMessages()) {
                    topInset = 0;
                }
                this.contentPanel.add((Component)this.yesRestartButton, 0, row++, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(topInset, 5, 0, 0), GridBagConstraints.SOUTHEAST, 0.0, 0.0);
                this.contentPanel.add((Component)this.noRestartButton, 0, row++, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), GridBagConstraints.SOUTHEAST, 0.0, 0.0);
                // Listeners are added after the first selection, so the early setSelected calls do
                // not write the variable.
                this.noRestartButton.addItemListener(this);
                this.yesRestartButton.addItemListener(this);
                if (userRequestedRestart != null && !"".equals(userRequestedRestart)) {
                    if (userRequestedRestart != null) {
                        if ("YES".equals(userRequestedRestart)) {
                            this.yesRestartButton.setSelected(true);
                            this.noRestartButton.setSelected(false);
                        } else if ("NO".equals(userRequestedRestart)) {
                            this.yesRestartButton.setSelected(false);
                            this.noRestartButton.setSelected(true);
                        }
                    }
                } else {
                    this.yesRestartButton.setSelected(true);
                    this.noRestartButton.setSelected(false);
                }
                // The variable is written directly, because re-selecting an already selected
                // button may fire no item event.
                if (this.yesRestartButton.isSelected()) {
                    VariableFacade.getInstance().setVariable("$USER_REQUESTED_RESTART$", "YES");
                } else if (this.noRestartButton.isSelected()) {
                    VariableFacade.getInstance().setVariable("$USER_REQUESTED_RESTART$", "NO");
                }
            }
        }
        // Failures while assigning ids or tooltips are only logged, so the panel still displays.
        try {
            this.setComponentIds();
        }
        catch (Exception e) {
            InstallerLog.logDebug("Failed to setComponentIDs()");
        }
        try {
            this.showToolTips2(ToolTipSettings.isEnabled());
        }
        catch (Exception e) {
            InstallerLog.logDebug("Failed to showToolTips()");
        }
        return true;
    }

    /**
     * Returns the restart message only when both message kinds are enabled and an install message
     * exists; otherwise it returns an empty string.
     */
    private String getDisplayedRestartMessage() {
        InstallFinishAction installFinishAction = (InstallFinishAction)this.panelAction;
        String installMessage = this.getInstallStatusMessage();
        String restartMessage = this.getRestartStatusMessage();
        if (installFinishAction.getShowsInstallStatusMessage() && installFinishAction.getShowsRebootStatusMessage() && installMessage != null && !installMessage.equals("")) {
            return restartMessage;
        }
        return "";
    }

    /**
     * Returns the install message first if it applies, otherwise the restart message, and
     * otherwise an empty string.
     */
    private String getDisplayMessage() {
        InstallFinishAction installFinishAction = (InstallFinishAction)this.panelAction;
        String installMessage = this.getInstallStatusMessage();
        if (this.shouldShowInstallMessage()) {
            return this.getInstallStatusMessage();
        }
        if (this.shouldShowRestartMessage()) {
            return this.getRestartStatusMessage();
        }
        return "";
    }

    /**
     * Maps the install status to its configured message text; an empty status counts as SUCCESS.
     */
    private String getInstallStatusMessage() {
        InstallFinishAction installFinishAction = (InstallFinishAction)this.panelAction;
        String status = VariableFacade.getInstance().substitute("$INSTALL_SUCCESS$");
        // In the designer the variable is not resolved and comes back as its own name, so SUCCESS
        // is used for the preview.
        if (Beans.isDesignTime() && status.equals("$INSTALL_SUCCESS$")) {
            status = "SUCCESS";
        }
        if (status == null || "".equals(status.trim())) {
            status = "SUCCESS";
        }
        return installFinishAction.getMessageTextForVariableString(status);
    }

    /**
     * Looks up the message configured for the current $RESTART_NEEDED$ value, for example
     * YES_REQUIRED.
     */
    private String getRestartStatusMessage() {
        String restartNeeded = VariableFacade.getInstance().substitute("$RESTART_NEEDED$");
        return ((InstallFinishAction)this.panelAction).getMessageTextForVariableString(restartNeeded);
    }

    @Override
    public void preparePanelProxy() {
    }

    @Override
    public void itemStateChanged(ItemEvent event) {
        String text = ((AbstractButton)event.getSource()).getText();
        // Only selection events are handled; a deselection is covered by the other button in the
        // group becoming selected.
        if (event.getStateChange() == ItemEvent.SELECTED) {
            if (text.equals(IAResourceBundle.getValue("UFinal.restartYesMessage"))) {
                VariableFacade.getInstance().setVariable("$USER_REQUESTED_RESTART$", "YES");
            } else if (text.equals(IAResourceBundle.getValue("UFinal.restartNoMessage"))) {
                VariableFacade.getInstance().setVariable("$USER_REQUESTED_RESTART$", "NO");
            }
        }
    }

    /**
     * True only for the values YES_REQUIRED and YES_RECOMMENDED.
     */
    private boolean isRestartRequired() {
        String restartNeeded = VariableFacade.getInstance().substitute("$RESTART_NEEDED$");
        return restartNeeded.equals("YES_REQUIRED") || restartNeeded.equals("YES_RECOMMENDED");
    }

    private boolean hasStatusMessage() {
        return this.shouldShowInstallMessage() || this.shouldShowRestartMessage();
    }

    /**
     * The Yes/No choice is offered only on Windows, when a restart is needed, user choice is
     * allowed, and reboot messages are enabled.
     */
    private boolean showRestartChoice() {
        return ((InstallFinishAction)this.panelAction).getAllowUserChoice() && ZGUtil.WIN32 && this.isRestartRequired() && ((InstallFinishAction)this.panelAction).getShowsRebootStatusMessage();
    }

    /**
     * Restart messages appear only on Windows, when reboot status messages are enabled and a
     * non-empty message is configured.
     */
    private boolean shouldShowRestartMessage() {
        String restartMessage = this.getRestartStatusMessage();
        return restartMessage != null && !restartMessage.equals("") && ((InstallFinishAction)this.panelAction).getShowsRebootStatusMessage() && ZGUtil.WIN32;
    }

    private boolean shouldShowInstallMessage() {
        String installMessage = this.getInstallStatusMessage();
        return installMessage != null && !installMessage.equals("") && ((InstallFinishAction)this.panelAction).getShowsInstallStatusMessage();
    }

    private boolean shouldShowBothMessages() {
        return this.shouldShowRestartMessage() && this.shouldShowInstallMessage();
    }

    /**
     * True when either restart buttons or the separate restart label will be shown; when true, the
     * launch checkbox is suppressed.
     */
    private boolean showsRestartControls() {
        return this.showRestartChoice() || this.shouldShowBothMessages();
    }

    @Override
    public String getAccessibleDescriptionProxy() {
        // The accessible description matches the text shown in the status area.
        return this.getDisplayMessage();
    }

    /**
     * Ids are assigned only to buttons that were created, so panels without restart choices skip
     * this step.
     */
    private void setComponentIds() {
        if (this.yesRestartButton != null) {
            ((AccessibleButton)((Object)this.yesRestartButton)).setComponentId("RDOBTN_1");
        }
        if (this.noRestartButton != null) {
            ((AccessibleButton)((Object)this.noRestartButton)).setComponentId("RDOBTN_2");
        }
    }

    /**
     * When tooltips are enabled each button shows its component id; when disabled, any tooltip is
     * cleared.
     */
    private void showToolTips2(boolean show) {
        if (show) {
            if (this.yesRestartButton != null) {
                ((AccessibleButton)((Object)this.yesRestartButton)).setToolTipText(((AccessibleButton)((Object)this.yesRestartButton)).getComponentId());
            }
            if (this.noRestartButton != null) {
                ((AccessibleButton)((Object)this.noRestartButton)).setToolTipText(((AccessibleButton)((Object)this.noRestartButton)).getComponentId());
            }
        } else {
            if (this.yesRestartButton != null) {
                ((AccessibleButton)((Object)this.yesRestartButton)).setToolTipText(null);
            }
            if (this.noRestartButton != null) {
                ((AccessibleButton)((Object)this.noRestartButton)).setToolTipText(null);
            }
        }
    }

}

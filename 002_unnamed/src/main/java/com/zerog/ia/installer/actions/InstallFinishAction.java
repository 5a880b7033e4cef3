package com.zerog.ia.installer.actions;

/**
 * The last panel of an install: tells whether the install succeeded ($INSTALL_SUCCESS$) and,
 * when a restart is needed ($RESTART_NEEDED$), says so.
 */
public class InstallFinishAction extends InstallPanelAction {
    private String installSuccessMessage = "Congratulations! $PRODUCT_NAME$ has been successfully installed to:\n\n$USER_INSTALL_DIR$\n\nPress \"Done\" to quit the installer.";
    private String installFailedMessage = "The installation of $PRODUCT_NAME$ is complete, but some errors occurred during the install.\n\nPlease see the installation log for details.";
    private String rebootRequiredMessage = "Please restart your system to complete the installation.";

    public static String[] getSerializableProperties() {
        return new String[] {"title", "installSuccessMessage", "installFailedMessage", "rebootRequiredMessage", "showsInstallStatusMessage", "showsRebootStatusMessage", "allowUserChoice", "launchCheckBox", "launchText", "radioSelected", "launchComboBox", "launchCommandLine"};
    }

    public InstallFinishAction() {
        setTitle("Install Complete");
    }

    public String getInstallSuccessMessage() {
        return installSuccessMessage;
    }

    public void setInstallSuccessMessage(String message) {
        this.installSuccessMessage = message;
    }

    public String getInstallFailedMessage() {
        return installFailedMessage;
    }

    public void setInstallFailedMessage(String message) {
        this.installFailedMessage = message;
    }

    // ---- what the panel (InstallFinishPanel) shows, and the program it may start ----

    private boolean showsInstallStatusMessage = true;
    private boolean showsRebootStatusMessage = true;
    private boolean allowUserChoice = true;
    private boolean launchCheckBox = false;
    private String launchText = "";
    /** 0: start the launcher chosen in launchComboBox; 1: run launchCommandLine. */
    private int radioSelected = 0;
    private String launchComboBox;
    private String launchCommandLine;

    public String getWindowTitle() {
        return getTitle();
    }

    public boolean getShowsInstallStatusMessage() {
        return showsInstallStatusMessage;
    }

    public void setShowsInstallStatusMessage(boolean b) {
        this.showsInstallStatusMessage = b;
    }

    /** The restart message is shown (and, on Windows, the choice to restart now). */
    public boolean getShowsRebootStatusMessage() {
        return showsRebootStatusMessage;
    }

    public void setShowsRebootStatusMessage(boolean b) {
        this.showsRebootStatusMessage = b;
    }

    /** The user may choose to restart now or later. */
    public boolean getAllowUserChoice() {
        return allowUserChoice;
    }

    public void setAllowUserChoice(boolean b) {
        this.allowUserChoice = b;
    }

    /** A check box offers to start a program when the installer closes. */
    public boolean getLaunchCheckBox() {
        return launchCheckBox;
    }

    public void setLaunchCheckBox(boolean b) {
        this.launchCheckBox = b;
    }

    public String getLaunchText() {
        return launchText == null ? "" : launchText;
    }

    public void setLaunchText(String text) {
        this.launchText = text;
    }

    public int getRadioSelected() {
        return radioSelected;
    }

    public void setRadioSelected(int i) {
        this.radioSelected = i;
    }

    /** The launcher (its path without the platform's extension) the check box starts. */
    public String getLaunchComboBox() {
        return launchComboBox;
    }

    public void setLaunchComboBox(String launcher) {
        this.launchComboBox = launcher;
    }

    public String getLaunchCommandLine() {
        return launchCommandLine;
    }

    public void setLaunchCommandLine(String commandLine) {
        this.launchCommandLine = commandLine;
    }

    /**
     * The message for a value of $INSTALL_SUCCESS$ (SUCCESS; WARNING, NONFATAL_ERROR, FATAL_ERROR)
     * or of $RESTART_NEEDED$ (YES_REQUIRED, YES_RECOMMENDED); "" for any other value.
     */
    public String getMessageTextForVariableString(String value) {
        if ("SUCCESS".equals(value)) {
            return installSuccessMessage;
        }
        if ("WARNING".equals(value) || "NONFATAL_ERROR".equals(value) || "FATAL_ERROR".equals(value)) {
            return installFailedMessage;
        }
        if ("YES_REQUIRED".equals(value) || "YES_RECOMMENDED".equals(value)) {
            return rebootRequiredMessage;
        }
        return "";
    }

    public String getRebootRequiredMessage() {
        return rebootRequiredMessage;
    }

    public void setRebootRequiredMessage(String message) {
        this.rebootRequiredMessage = message;
    }
}

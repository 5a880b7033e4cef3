package com.zerog.ia.installer.actions;

/**
 * The last panel of an uninstall: tells whether everything was removed, and lists what could not
 * be when $UNINSTALL_SUCCESS$ says the uninstall is incomplete.
 */
public class UninstallCompleteAction extends DisplayMessage {
    private String uninstallSuccessMessage = "All items were successfully uninstalled.";
    private String uninstallIncompleteMessage = "Some items could not be removed.";
    private String uninstallSkippedMessage = "The uninstall was skipped.";
    private String rebootRequiredMessage = "Please restart your system to complete the uninstall.";
    private boolean showsUnhandledFileList = true;

    public static String[] getSerializableProperties() {
        return new String[] {"title", "uninstallSuccessMessage", "uninstallIncompleteMessage", "uninstallSkippedMessage", "rebootRequiredMessage", "showsUnhandledFileList", "rebootRecommendedMessage", "rebootNotNeededMessage", "showsInstallStatusMessage", "showsRebootStatusMessage", "allowUserChoice", "message", "exitButtonEnabled"};
    }

    public UninstallCompleteAction() {
        setTitle("Uninstall Complete");
    }

    public String getUninstallSuccessMessage() {
        return uninstallSuccessMessage;
    }

    public void setUninstallSuccessMessage(String message) {
        this.uninstallSuccessMessage = message;
    }

    public String getUninstallIncompleteMessage() {
        return uninstallIncompleteMessage;
    }

    public void setUninstallIncompleteMessage(String message) {
        this.uninstallIncompleteMessage = message;
    }

    public String getUninstallSkippedMessage() {
        return uninstallSkippedMessage;
    }

    public void setUninstallSkippedMessage(String message) {
        this.uninstallSkippedMessage = message;
    }

    public String getRebootRequiredMessage() {
        return rebootRequiredMessage;
    }

    public void setRebootRequiredMessage(String message) {
        this.rebootRequiredMessage = message;
    }

    private String rebootRecommendedMessage = "A restart of your system is recommended to complete the uninstall.";
    private String rebootNotNeededMessage = "";
    private boolean showsInstallStatusMessage = true;
    private boolean showsRebootStatusMessage = true;
    private boolean allowUserChoice = true;

    public String getRebootRecommendedMessage() {
        return rebootRecommendedMessage;
    }

    public void setRebootRecommendedMessage(String message) {
        this.rebootRecommendedMessage = message;
    }

    public String getRebootNotNeededMessage() {
        return rebootNotNeededMessage;
    }

    public void setRebootNotNeededMessage(String message) {
        this.rebootNotNeededMessage = message;
    }

    /** The top line (uninstall complete, incomplete or skipped) is shown. */
    public boolean getShowsInstallStatusMessage() {
        return showsInstallStatusMessage;
    }

    public void setShowsInstallStatusMessage(boolean b) {
        this.showsInstallStatusMessage = b;
    }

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

    public boolean getShowsUnhandledFileList() {
        return showsUnhandledFileList;
    }

    public void setShowsUnhandledFileList(boolean shows) {
        this.showsUnhandledFileList = shows;
    }
}

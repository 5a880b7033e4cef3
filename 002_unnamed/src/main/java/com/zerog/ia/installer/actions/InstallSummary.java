package com.zerog.ia.installer.actions;

/**
 * The panel that shows what is about to be installed (product, folders, disk space) before the install starts.
 */
public class InstallSummary extends InstallPanelAction {
    private String message = "Please Review the Following Before Continuing:";

    public static String[] getSerializableProperties() {
        return new String[] {"title", "message"};
    }

    public InstallSummary() {
        setTitle("Pre-Installation Summary");
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

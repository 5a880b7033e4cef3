package com.zerog.ia.installer.actions;

/**
 * A panel that shows a message. The panel may also enable the installer's exit button (for a
 * last panel of an install or uninstall).
 */
public class DisplayMessage extends InstallPanelAction {
    private String message = "";
    private boolean exitButtonEnabled;

    public static String[] getSerializableProperties() {
        return new String[] {"title", "message", "exitButtonEnabled"};
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isExitButtonEnabled() {
        return exitButtonEnabled;
    }

    public void setExitButtonEnabled(boolean exitButtonEnabled) {
        this.exitButtonEnabled = exitButtonEnabled;
    }
}

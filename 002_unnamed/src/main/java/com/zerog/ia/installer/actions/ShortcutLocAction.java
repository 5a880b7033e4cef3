package com.zerog.ia.installer.actions;

/**
 * The panel where the user chooses where the product's shortcuts (links) are created.
 */
public class ShortcutLocAction extends InstallPanelAction {
    private String message = "Where would you like to create product icons?";

    public static String[] getSerializableProperties() {
        return new String[] {"title", "message"};
    }

    public ShortcutLocAction() {
        setTitle("Choose Shortcut Folder");
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

package com.zerog.ia.installer.actions;

/**
 * The panel where the user chooses the install folder ($USER_INSTALL_DIR$).
 */
public class InstallDirAction extends InstallPanelAction {
    private String message = "Where would you like to install?";

    public static String[] getSerializableProperties() {
        return new String[] {"title", "message"};
    }

    public InstallDirAction() {
        setTitle("Choose Install Folder");
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

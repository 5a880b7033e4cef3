package com.zerog.ia.installer.actions;

/**
 * The first panel of an uninstall: tells what is about to be removed.
 */
public class UninstallIntroAction extends InstallPanelAction {
    private String message = "About to uninstall...\n\n$PRODUCT_NAME$\n\nThis will remove features installed by the installer. It will not remove files and folders created after the installation.";

    public static String[] getSerializableProperties() {
        return new String[] {"title", "message"};
    }

    public UninstallIntroAction() {
        setTitle("Uninstall $PRODUCT_NAME$");
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

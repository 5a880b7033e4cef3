package com.zerog.ia.installer.actions;

/**
 * The first panel of an install: introduces the product to be installed.
 */
public class IntroAction extends InstallPanelAction {
    private String message = "This installer will guide you through the installation of $PRODUCT_NAME$.\n\nIt is strongly recommended that you quit all programs before continuing with this installation.\n\nClick the 'Next' button to proceed to the next screen.";

    public static String[] getSerializableProperties() {
        return new String[] {"title", "message"};
    }

    public IntroAction() {
        setTitle("Introduction");
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

package com.zerog.ia.installer.util;

/** The help of the installer or of one panel: a title and a text, shown only when showHelp is set. Saved with the project. */
public class Help {
    private boolean showHelp = true;
    private String title = "";
    private String helpText = "";

    public boolean getShowHelp() {
        return showHelp;
    }

    public void setShowHelp(boolean showHelp) {
        this.showHelp = showHelp;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHelpText() {
        return helpText;
    }

    public void setHelpText(String helpText) {
        this.helpText = helpText;
    }
}

package com.zerog.ia.installer.actions;

/**
 * The last console step of an uninstall: tells the result.
 */
public class UninstallCompleteActionConsole extends InstallConsoleAction {
    public static String[] getSerializableProperties() {
        return new String[] {"title"};
    }

    private String title = "Uninstall Complete";

    @Override
    public String getVisualNameSelf() {
        return title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

package com.zerog.ia.installer.actions;

/**
 * The console form of the uninstall introduction.
 */
public class UninstallIntroActionConsole extends InstallConsoleAction {
    public static String[] getSerializableProperties() {
        return new String[] {"title"};
    }

    private String title = "Uninstall $PRODUCT_NAME$";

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

package com.zerog.ia.installer.actions;

/**
 * The console step where the user chooses to uninstall the whole product or only some features.
 */
public class AllOrFeaturesActionConsole extends InstallConsoleAction {
    public static String[] getSerializableProperties() {
        return new String[] {"title"};
    }

    private String title = "Uninstall Options";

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

package com.zerog.ia.installer.actions;

/**
 * The console form of IntroActionRepairFeature: the first panel when an installed product is repaired.
 */
public class IntroActionRepairFeatureConsole extends IntroActionConsole {
    public static String[] getSerializableProperties() {
        return new String[] {"title"};
    }

    private String title = "Repair Installation";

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

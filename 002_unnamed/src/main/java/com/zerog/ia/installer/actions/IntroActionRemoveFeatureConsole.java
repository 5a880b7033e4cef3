package com.zerog.ia.installer.actions;

/**
 * The console form of IntroActionRemoveFeature: the first panel when features are removed from an installed product.
 */
public class IntroActionRemoveFeatureConsole extends IntroActionConsole {
    public static String[] getSerializableProperties() {
        return new String[] {"title"};
    }

    private String title = "Remove Features";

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

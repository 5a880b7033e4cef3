package com.zerog.ia.installer.actions;

/**
 * The console form of IntroActionAddFeature: the first panel when features are added to an installed product.
 */
public class IntroActionAddFeatureConsole extends IntroActionConsole {
    public static String[] getSerializableProperties() {
        return new String[] {"title"};
    }

    private String title = "Add Features";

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

package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.SimpleImageResourceUser;

/**
 * Wizard panel that asks which install set to install. With customize, the user may change the
 * features of the chosen set; with bundles only, the panel lists features instead of sets. Each
 * set's image is the install set's own; the panel's image is that of its customize choice.
 */
public class ChooseInstallSetAction extends InstallPanelAction implements SimpleImageResourceUser {

    public static String[] getSerializableProperties() {
        return new String[] { "title", "customize", "bundlesOnly", "imagePath", "imageName" };
    }

    /** The icon of the "Custom" install set when the project gives none. */
    public static final String defaultInstallSetCustomizeIconPath = "com/zerog/ia/installer/images/";
    public static final String defaultInstallSetCustomizeIconName = "customIconNew.png";

    private boolean customize = false;
    private boolean bundlesOnly = false;

    public ChooseInstallSetAction() {
        setTitle("Choose Install Set");
    }

    @Override
    public String getVisualNameSelf() {
        return "Choose Install Set";
    }

    public boolean getCustomize() {
        return customize;
    }

    public void setCustomize(boolean customize) {
        this.customize = customize;
    }

    public boolean getBundlesOnly() {
        return bundlesOnly;
    }

    public void setBundlesOnly(boolean bundlesOnly) {
        this.bundlesOnly = bundlesOnly;
    }
}

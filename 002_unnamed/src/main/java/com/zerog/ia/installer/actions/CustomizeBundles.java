package com.zerog.ia.installer.actions;

/**
 * The wizard panel that lets the user choose the features of the chosen install set
 * (CustomizeBundlesPanel); the wizard commits the choice before the install.
 */
public class CustomizeBundles extends InstallPanelAction {
    private String prompt = "Choose the features to install:";
    private boolean enabled = true;

    public static String[] getSerializableProperties() {
        return new String[] {"prompt", "enabled"};
    }

    public CustomizeBundles() {
        setTitle("Choose Product Features");
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}

package com.zerog.ia.api.pub;

import javax.swing.JPanel;

/**
 * The base class of a project's own installer panels: the installer shows the panel in its frame,
 * lets it build its contents through setupUI, and asks it before moving to the next or previous
 * panel.
 */
public abstract class CustomCodePanel extends JPanel {
    protected CustomCodePanelProxy customCodePanelProxy;

    /** Builds the panel's contents; false when the panel should be skipped. */
    public abstract boolean setupUI(CustomCodePanelProxy proxy);

    /** Called each time the panel is shown. */
    public void panelIsDisplayed() {
    }

    public boolean okToContinue() {
        return true;
    }

    public boolean okToGoPrevious() {
        return true;
    }

    public String getTitle() {
        return "";
    }
}

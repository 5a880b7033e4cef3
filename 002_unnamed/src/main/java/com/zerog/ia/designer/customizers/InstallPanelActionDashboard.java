package com.zerog.ia.designer.customizers;

/** The property panel of a panel action; an uninstall panel and a panel without tabs show less. */
public abstract class InstallPanelActionDashboard extends ActionDashboard {
    private boolean uninstallPanel;
    private boolean showsTabs = true;

    public void setUninstallPanel(boolean uninstallPanel) {
        this.uninstallPanel = uninstallPanel;
    }

    public boolean isUninstallPanel() {
        return uninstallPanel;
    }

    public void setShowsTabs(boolean showsTabs) {
        this.showsTabs = showsTabs;
    }

    public boolean getShowsTabs() {
        return showsTabs;
    }
}

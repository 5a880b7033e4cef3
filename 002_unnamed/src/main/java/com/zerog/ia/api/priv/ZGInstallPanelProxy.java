package com.zerog.ia.api.priv;

import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.util.InstallFrameConfigurator;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import unnamed.ContentPanel;
import unnamed.GridBagPanel;
import unnamed.InstallPanel;
import unnamed.WrappedInstallPanel;

/**
 * Base of the wizard's built-in panels. A subclass builds its components into rootPanel (also
 * reachable as gridPanel) or into contentPanel, and answers the *Proxy hooks; the wizard shows it
 * through the WrappedInstallPanel returned by getPanel().
 */
public class ZGInstallPanelProxy {
    protected InstallPanelAction panelAction;
    /** The same action, under the name some panels use. */
    protected InstallPanelAction installPanelAction;
    /** Set by a panel once it has built its components. */
    public boolean initialized = false;
    /** The constants of grid-bag layouts, for panels that name them through a field. */
    protected final GridBagConstraints gridBagConstraints = new GridBagConstraints();
    public GridBagPanel rootPanel = new GridBagPanel();
    public GridBagPanel gridPanel = rootPanel;
    public ContentPanel contentPanel = new ContentPanel();
    public boolean panelPrepared = false;
    private WrappedInstallPanel panel;

    public ZGInstallPanelProxy(InstallPanelAction action) {
        panelAction = action;
        installPanelAction = action;
    }

    public InstallPanelAction getAction() {
        return panelAction;
    }

    /** The component the wizard shows for this panel, made on first use. */
    public InstallPanel getPanel() {
        if (panel == null) {
            panel = new WrappedInstallPanel(this);
        }
        return panel;
    }

    /**
     * The root panel, with contentPanel placed in it when a subclass put its components there.
     */
    public GridBagPanel getRootPanel() {
        if (contentPanel.getParent() == null && contentPanel.getComponentCount() > 0) {
            rootPanel.add(contentPanel, 0, 99, 0, 1, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST, 1.0, 1.0);
        }
        return rootPanel;
    }

    /** The frame settings of the installer the panel's action belongs to; null when unknown. */
    public InstallFrameConfigurator getPanelSettings() {
        if (panelAction == null || panelAction.getInstaller() == null) {
            return null;
        }
        return panelAction.getInstaller().getInstallFrameConfigurator();
    }

    /** Runs before the panel is first prepared. */
    public void preflightPanelProxy() {
    }

    /** Builds the components; runs once, before the first setupUIProxy. */
    public void preparePanelProxy() {
    }

    /** Fills the panel before each showing; false skips the panel. */
    public boolean setupUIProxy(CustomCodePanelProxy customCodePanelProxy) {
        return true;
    }

    public void panelIsDisplayedProxy() {
    }

    public boolean okToContinueProxy() {
        return true;
    }

    public boolean okToGoPreviousProxy() {
        return true;
    }

    /** What a screen reader says about the panel besides its title. */
    public String getAccessibleDescriptionProxy() {
        return "";
    }

    public String getTitleProxy() {
        return panelAction == null ? "" : panelAction.getTitle();
    }
}

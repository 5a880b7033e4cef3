package com.zerog.ia.installer.installpanels;

import com.zerog.ia.api.priv.ZGInstallPanelProxy;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.InstallSet;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.actions.CheckDiskSpace;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.actions.InstallSummary;
import com.zerog.ia.installer.util.BidiUtilFactory;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.util.IAResourceBundle;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import unnamed.ComponentFactory;
import unnamed.InstallerFonts;
import unnamed.InstallerTextArea;

/**
 * The pre-install summary (InstallSummary): the action's message, then the product, the install
 * folder, the install set to install (when the project has sets) and the disk space it needs
 * beside the space left on the folder's volume. Refilled each time it is shown.
 */
public class InstallSummaryPanel extends ZGInstallPanelProxy {
    private InstallerTextArea summaryText;

    public InstallSummaryPanel(InstallPanelAction action) {
        super(action);
    }

    @Override
    public void preparePanelProxy() {
        summaryText = ComponentFactory.createTextArea(false);
        summaryText.setFont(InstallerFonts.getTextFont());
        summaryText.setForeground(InstallerFonts.getTextColor());
        summaryText.setOpaque(false);
        contentPanel.add(summaryText, 0, 0, 1, 1, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST, 1.0, 1.0);
    }

    @Override
    public boolean setupUIProxy(CustomCodePanelProxy customCodePanelProxy) {
        VariableFacade variables = VariableFacade.getInstance();
        Installer installer = panelAction.getInstaller();
        StringBuffer text = new StringBuffer(variables.substitute(((InstallSummary) panelAction).getMessage())).append("\n\n");
        text.append(IAResourceBundle.getValue("InstallSummary.productName")).append("\n    ").append(variables.substitute("$PRODUCT_NAME$")).append("\n\n");
        text.append(IAResourceBundle.getValue("InstallSummary.installFolder")).append("\n    ").append(variables.substitute("$USER_INSTALL_DIR$")).append("\n\n");
        InstallSet set = installer == null ? null : installer.getSetToInstall();
        if (set != null) {
            text.append(IAResourceBundle.getValue("InstallSummary.installSet")).append("\n    ").append(set.getVisualNameSelf()).append("\n\n");
        }
        CheckDiskSpace space = new CheckDiskSpace(set, 0L);
        text.append(IAResourceBundle.getValue("InstallSummary.diskSpace")).append("\n    ")
            .append(IAResourceBundle.getValue("CheckDiskSpacePanel.required")).append(' ').append(kb(space.getRequiredDiskSpace())).append("\n    ")
            .append(IAResourceBundle.getValue("CheckDiskSpacePanel.available")).append(' ').append(kb(space.getAvailableDiskSpace()));
        summaryText.setText(BidiUtilFactory.getInstance().applyTextOrientation(text.toString()));
        return true;
    }

    private static String kb(long bytes) {
        return (bytes / 1024) + " " + IAResourceBundle.getValue("CustomizeBundlesPanel.kiloByteStr");
    }

    @Override
    public String getAccessibleDescriptionProxy() {
        return summaryText == null ? "" : summaryText.getText();
    }
}

package com.zerog.ia.installer.installpanels;

import com.zerog.ia.api.priv.ZGInstallPanelProxy;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.InstallBundle;
import com.zerog.ia.installer.InstallSet;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.actions.CustomizeBundles;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.util.VariableFacade;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

/**
 * Lets the user choose the features (bundles) of the chosen install set, one check box each;
 * commitFeatureSelection makes the choice the set's features before the install.
 */
public class CustomizeBundlesPanel extends ZGInstallPanelProxy {
    private final JLabel promptLabel = new JLabel();
    private Vector features = new Vector();
    private final Vector boxes = new Vector();

    public CustomizeBundlesPanel(InstallPanelAction action) {
        super(action);
    }

    public boolean setupUIProxy(CustomCodePanelProxy customCodePanelProxy) {
        Installer installer = getAction().getInstaller();
        if (installer == null) {
            return false;
        }
        Vector selected = new Vector();
        InstallSet set = installer.getChosenInstallSet();
        if (boxes.isEmpty() && set != null) {
            selected.addAll(set.getFeatures());
        } else {
            for (int i = 0; i < boxes.size(); i++) {
                if (((JCheckBox) boxes.elementAt(i)).isSelected()) {
                    selected.addElement(features.elementAt(i));
                }
            }
        }
        features = installer.getChildrenOfTypeVector(InstallBundle.class);
        rootPanel.removeAll();
        boxes.removeAllElements();
        promptLabel.setText(VariableFacade.getInstance().substitute(((CustomizeBundles) getAction()).getPrompt()));
        rootPanel.add(promptLabel, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), GridBagConstraints.NORTHWEST, 1.0, 0.0);
        for (int i = 0; i < features.size(); i++) {
            InstallBundle bundle = (InstallBundle) features.elementAt(i);
            JCheckBox box = new JCheckBox(bundle.getVisualNameSelf(), selected.contains(bundle));
            box.setOpaque(false);
            if (bundle.getDescription() != null) {
                box.setToolTipText(VariableFacade.getInstance().substitute(bundle.getDescription()));
            }
            boxes.addElement(box);
            rootPanel.add(box, 0, i + 1, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 2, 0), GridBagConstraints.NORTHWEST, 1.0, 0.0);
        }
        rootPanel.add(new JLabel(), 0, features.size() + 1, 1, 1, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST, 1.0, 1.0);
        return !features.isEmpty();
    }

    /** Makes the checked features the chosen install set's features. */
    public void commitFeatureSelection() {
        Installer installer = getAction().getInstaller();
        if (installer == null || boxes.isEmpty()) {
            return;
        }
        InstallSet set = installer.getChosenInstallSet();
        if (set == null) {
            return;
        }
        StringBuffer list = new StringBuffer();
        for (int i = 0; i < features.size(); i++) {
            InstallBundle bundle = (InstallBundle) features.elementAt(i);
            boolean chosen = ((JCheckBox) boxes.elementAt(i)).isSelected();
            if (!chosen && set.isInstallChildPresent(bundle)) {
                set.removeInstallChild(bundle);
            } else if (chosen) {
                if (!set.isInstallChildPresent(bundle)) {
                    set.addInstallChild(bundle);
                }
                list.append(list.length() > 0 ? "," : "").append(bundle.getShortName());
            }
        }
        VariableFacade.getInstance().setVariable("CHOSEN_INSTALL_FEATURE_LIST", list.toString());
    }
}

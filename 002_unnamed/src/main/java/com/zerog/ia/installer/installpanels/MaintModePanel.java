/*
 * Shows a maintenance-mode panel with four radio choices: add features, remove features, repair,
 * and uninstall. Each choice is wrapped in an option panel with a scaled icon, a label and a
 * description. The UI is built once, by whichever of preparePanelProxy or setupUIProxy runs first,
 * always in the order createUI, addRadioListeners, buildLayout. setupUIProxy then fills in texts
 * from the MaintModeAction and preselects a radio. Selecting a radio sets the mode controller's
 * maintenance option, writes IA_MAINTENANCE_OPTION and starts the pre-install sequence, using
 * either the uninstall or the install action lists.
 */
package com.zerog.ia.installer.installpanels;

import com.zerog.ia.api.priv.ZGInstallPanelProxy;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.AAMgrBase;
import com.zerog.ia.installer.IAStatusLog;
import com.zerog.ia.installer.InstallBundle;
import com.zerog.ia.installer.InstallSet;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.MaintModeConfiguration;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.actions.MaintModeAction;
import com.zerog.ia.installer.util.BidiUtil;
import com.zerog.ia.installer.util.BidiUtilFactory;
import com.zerog.ia.installer.util.MnemonicString;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.util.ZGUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Beans;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;

import unnamed.GridBagPanel;
import unnamed.InstallPhase;
import unnamed.MaintOptionPanel;
import unnamed.InstallVariable;
import unnamed.InstalledFeatureRegistry;
import unnamed.InstallerModeController;
import unnamed.LafColors;
import unnamed.InstallerFonts;
import unnamed.ComponentFactory;
import unnamed.GfxUtil;
import unnamed.ContentArea;
import unnamed.RadioGroup;
import unnamed.RadioButton;
import javax.swing.JPanel;
import unnamed.SwingRadioButton;
import unnamed.PaddedContentArea;
import unnamed.TextLabel;
import unnamed.FlexeraLog;

public class MaintModePanel extends ZGInstallPanelProxy {
    /**
     * Created in buildLayout; setupUIProxy sets its font and text, so buildLayout must run before
     * setupUIProxy reaches it.
     */
    private TextLabel instructionLabel;

    /**
     * Holds only the enabled option panels, in add, remove, repair, uninstall order;
     * selectActiveRadio scans its children in that order.
     */
    private JPanel optionsPanel;

    private RadioButton addRadio;

    private RadioButton removeRadio;

    private RadioButton repairRadio;

    private RadioButton uninstallRadio;

    /**
     * Each option panel wraps its radio, so buildLayout adds only these panels and never the
     * radios themselves.
     */
    private MaintOptionPanel addOption;

    private MaintOptionPanel removeOption;

    private MaintOptionPanel repairOption;

    private MaintOptionPanel uninstallOption;

    private RadioGroup radioGroup = null;

    public VariableFacade variableFacade = VariableFacade.getInstance();

    /**
     * Assigned in buildLayout and read by setupUIProxy; it stays null until the layout is built.
     */
    private MaintModeConfiguration maintConfig;

    /**
     * Guards the one-time build so repeated setup calls do not recreate components or register the
     * listener twice.
     */
    private boolean initialized = false;

    /**
     * These labels and descriptions stay empty here; createUI builds the option panels with them,
     * and setupUIProxy later overwrites them with the action's texts.
     */
    private String addLabel = "";

    private String addDescription = "";

    private String removeLabel = "";

    private String removeDescription = "";

    private String repairLabel = "";

    private String repairDescription = "";

    private String uninstallLabel = "";

    private String uninstallDescription = "";

    private ContentArea contentPanel;

    /**
     * Initial instruction text for the label; setupUIProxy replaces it with the action's
     * instructions.
     */
    private String instructions = "";

    private transient Installer installer;

    /**
     * One listener is shared by all four radios and registered in addRadioListeners.
     */
    public ItemListener itemListener;

    /**
     * The installer comes from the action, and createUI reads image paths through it, so the
     * action must supply an installer before the UI is built.
     */
    public MaintModePanel(InstallPanelAction action) {
        super(action);
        installer = action.getInstaller();
    }

    @Override
    public void preparePanelProxy() {
        // Without this guard a second call would rebuild the components and attach a second copy
        // of the listener.
        if (!initialized) {
            createUI();
            addRadioListeners();
            buildLayout();
            initialized = true;
        }
    }

    /**
     * Creates the radios, the option panels and the content area but does not place them;
     * buildLayout does that afterwards.
     */
    public void createUI() {
        radioGroup = ComponentFactory.createRadioGroup();
        ImageIcon icon1 = null;
        ImageIcon icon2 = null;
        ImageIcon icon3 = null;
        ImageIcon icon4 = null;
        // panelAction must be set before the cast below.
        if (this.panelAction == null) {
            this.panelAction = getAction();
        }
        contentPanel = new PaddedContentArea(20, 30);
        // Falls back to the look-and-feel default background when the factory has none.
        Color lafBackColor = ComponentFactory.lafBackgroundColor != null ? ComponentFactory.lafBackgroundColor : LafColors.getDefaultBackground();
        contentPanel.setBackground(lafBackColor);
        contentPanel.setBorderVisible(false);
        addRadio = ComponentFactory.createRadioButton();
        removeRadio = ComponentFactory.createRadioButton();
        repairRadio = ComponentFactory.createRadioButton();
        uninstallRadio = ComponentFactory.createRadioButton();
        try {
            // If the action is not a MaintModeAction, the ClassCastException is caught below; all
            // icons stay null and the option panels are still built without images.
            MaintModeAction mypanel = (MaintModeAction) this.panelAction;
            // Icons are 32 pixels square, scaled up on high-DPI displays except at design time.
            int imgSize = 32;
            if (ZGUtil.hasHighDPISettings() && !Beans.isDesignTime()) {
                imgSize = ZGUtil.getDPIScaleSize(imgSize);
            }
            // Each icon is loaded from the path and name in the runtime panel settings, joined
            // into a zip archive path and scaled to imgSize. The first failure skips the remaining
            // loads, so earlier icons keep their images and later ones stay null.
            icon1 = new ImageIcon(GfxUtil.loadImageScaled(ZGUtil.makeZipArchivePath(installer.getMaintModeConfigs().getRuntimePanelSettings().getAddImagePath(), installer.getMaintModeConfigs().getRuntimePanelSettings().getAddImageName(), true), imgSize, imgSize));
            icon2 = new ImageIcon(GfxUtil.loadImageScaled(ZGUtil.makeZipArchivePath(installer.getMaintModeConfigs().getRuntimePanelSettings().getRemoveImagePath(), installer.getMaintModeConfigs().getRuntimePanelSettings().getRemImageName(), true), imgSize, imgSize));
            icon3 = new ImageIcon(GfxUtil.loadImageScaled(ZGUtil.makeZipArchivePath(installer.getMaintModeConfigs().getRuntimePanelSettings().getRepairImagePath(), installer.getMaintModeConfigs().getRuntimePanelSettings().getRepImageName(), true), imgSize, imgSize));
            icon4 = new ImageIcon(GfxUtil.loadImageScaled(ZGUtil.makeZipArchivePath(installer.getMaintModeConfigs().getRuntimePanelSettings().getUninstallImagePath(), installer.getMaintModeConfigs().getRuntimePanelSettings().getUninstImageName(), true), imgSize, imgSize));
        } catch (Exception e) {
            System.err.println(e);
            e.printStackTrace();
        }
        // The group makes the four radios mutually exclusive.
        radioGroup.addButton(addRadio);
        radioGroup.addButton(removeRadio);
        radioGroup.addButton(repairRadio);
        radioGroup.addButton(uninstallRadio);
        MnemonicString mnAddLabel = new MnemonicString(addLabel);
        MnemonicString mnRemoveLabel = new MnemonicString(removeLabel);
        MnemonicString mnRepairLabel = new MnemonicString(repairLabel);
        MnemonicString mnUninstallLabel = new MnemonicString(uninstallLabel);
        // Each option panel receives the MnemonicString's toString text rather than the raw label.
        addOption = new MaintOptionPanel(addRadio, icon1, mnAddLabel.toString(), addDescription);
        removeOption = new MaintOptionPanel(removeRadio, icon2, mnRemoveLabel.toString(), removeDescription);
        repairOption = new MaintOptionPanel(repairRadio, icon3, mnRepairLabel.toString(), repairDescription);
        uninstallOption = new MaintOptionPanel(uninstallRadio, icon4, mnUninstallLabel.toString(), uninstallDescription);
    }

    @Override
    public boolean setupUIProxy(CustomCodePanelProxy customPanel) {
        // Same one-time build as preparePanelProxy; this method may be the first to run.
        if (!initialized) {
            createUI();
            addRadioListeners();
            buildLayout();
            initialized = true;
        }
        // The action's labels and descriptions replace the empty strings the option panels were
        // built with.
        MaintModeAction mmc = (MaintModeAction) getAction();
        addOption.setName(mmc.getAddLabel());
        addOption.setDescription(mmc.getAddDesc());
        removeOption.setName(mmc.getRemLabel());
        removeOption.setDescription(mmc.getRemDesc());
        repairOption.setName(mmc.getRepLabel());
        repairOption.setDescription(mmc.getRepDesc());
        uninstallOption.setName(mmc.getUninstLabel());
        uninstallOption.setDescription(mmc.getUninstDesc());
        // Preselection priority is uninstall, then repair, then remove, then add. For example,
        // with repair and remove enabled but uninstall off, repair is selected. When maintenance
        // support is off, nothing is selected and nothing is clicked.
        if (maintConfig.isMaintModeSupportEnabled()) {
            if (maintConfig.isUninstProductEnabled()) {
                uninstallRadio.setSelected(true);
            } else if (maintConfig.isRepairInstallsEnabled()) {
                repairRadio.setSelected(true);
            } else if (maintConfig.isRemoveFeaturesEnabled()) {
                removeRadio.setSelected(true);
            } else if (maintConfig.isAddFeaturesEnabled()) {
                addRadio.setSelected(true);
            }
            // Simulates a click on the preselected radio in layout order.
            selectActiveRadio();
        }
        BidiUtil bFactory = BidiUtilFactory.getInstance();
        instructionLabel.setFont(InstallerFonts.getInstallerFont());
        instructionLabel.setText(bFactory.applyTextOrientation(mmc.getInstructions()));
        try {
            // Assigns LBL_1 and RDOBTN_1 to RDOBTN_4 in add, remove, repair, uninstall order. A
            // failure is only logged at debug level, and the panel still reports success.
            setInstructionKey();
            setRadioMetadata(addRadio, 1, mmc.getAddLabel(), mmc.getAddDesc());
            setRadioMetadata(removeRadio, 2, mmc.getRemLabel(), mmc.getRemDesc());
            setRadioMetadata(repairRadio, 3, mmc.getRepLabel(), mmc.getRepDesc());
            setRadioMetadata(uninstallRadio, 4, mmc.getUninstLabel(), mmc.getUninstDesc());
        } catch (Exception e) {
            FlexeraLog.logDebug("Failed to setComponentIDs()");
        }
        try {
            // Tooltip failures are also logged and ignored.
            setToolTipsEnabled(InstallerModeController.isShowTooltip());
        } catch (Exception e) {
            FlexeraLog.logDebug("Failed to showToolTips()");
        }
        return true;
    }

    // Clicks the first selected radio button so its listener runs for the preselected option
    private void selectActiveRadio() {
        MaintOptionPanel option = null;
        RadioButton radio = null;
        // Components are visited in layout order, so only enabled options are considered.
        Component comp[] = optionsPanel.getComponents();
        for (int i = 0, n = comp.length; i < n; i++) {
            if (comp[i] instanceof MaintOptionPanel) {
                option = (MaintOptionPanel) comp[i];
            }
            // Within an option, the search ends at the first radio found selected; the method
            // returns after a single click.
            Component opComp[] = option.getComponents();
            for (int j = 0, nn = opComp.length; j < nn; j++) {
                if (opComp[j] instanceof RadioButton) {
                    radio = (RadioButton) opComp[j];
                }
                if (radio.isSelected()) {
                    radio.doClick();
                    return;
                }
            }
        }
    }

    private void addRadioListeners() {
        // The listener fires for both selection and deselection. It ignores the event source and
        // branches on whichever radio is currently selected.
        itemListener = new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent evt) {
                // Maintenance mode is switched on for every branch.
                InstallerModeController.setMaintenanceMode(true);
                if (removeRadio.isSelected()) {
                    InstallerModeController.setUninstaller(true);
                    // Option codes are 1 add, 2 remove, 3 repair and 4 uninstall; runInstallation
                    // maps 2 and 4 to the uninstall action lists.
                    InstallerModeController.setMaintenanceOption((short) 2);
                    ((MaintModeAction) getAction()).setUninstallsAll(!removeRadio.isSelected());
                    // The variable is fetched before the write so that its changed flag can be
                    // cleared afterwards; it is null if not registered.
                    InstallVariable variable = (InstallVariable) VariableManager.getInstance().getVariable("IA_MAINTENANCE_OPTION");
                    VariableManager.getInstance().setVariable("IA_MAINTENANCE_OPTION", "REMOVE");
                    if (variable != null) {
                        variable.setChanged(false);
                    }
                    runInstallation();
                } else if (uninstallRadio.isSelected()) {
                    InstallerModeController.setUninstaller(true);
                    InstallerModeController.setMaintenanceOption((short) 4);
                    ((MaintModeAction) getAction()).setUninstallsAll(uninstallRadio.isSelected());
                    InstallVariable variable = (InstallVariable) VariableManager.getInstance().getVariable("IA_MAINTENANCE_OPTION");
                    VariableManager.getInstance().setVariable("IA_MAINTENANCE_OPTION", "UNINSTALL");
                    if (variable != null) {
                        variable.setChanged(false);
                    }
                    runInstallation();
                } else if (addRadio.isSelected()) {
                    InstallerModeController.setUninstaller(false);
                    InstallerModeController.setMaintenanceOption((short) 1);
                    InstallVariable variable = (InstallVariable) VariableManager.getInstance().getVariable("IA_MAINTENANCE_OPTION");
                    VariableManager.getInstance().setVariable("IA_MAINTENANCE_OPTION", "ADD");
                    if (variable != null) {
                        variable.setChanged(false);
                    }
                    runInstallation();
                } else if (repairRadio.isSelected()) {
                    InstallerModeController.setUninstaller(false);
                    InstallerModeController.setMaintenanceOption((short) 3);
                    InstallVariable variable = (InstallVariable) VariableManager.getInstance().getVariable("IA_MAINTENANCE_OPTION");
                    VariableManager.getInstance().setVariable("IA_MAINTENANCE_OPTION", "REPAIR");
                    if (variable != null) {
                        variable.setChanged(false);
                    }
                    // Repair first rebuilds the install set from the installed features, then
                    // starts the sequence.
                    applyFeatureSelection();
                    runInstallation();
                }
            }

            // Replaces the install set's contents with the bundles reported as installed and
            // publishes them as the chosen feature lists.
            private void applyFeatureSelection() {
                Vector selectedFeatures = InstalledFeatureRegistry.getInstalledBundles(installer);
                InstallSet tmpSet = installer.getChosenInstallSet();
                // the uninstaller chose no set: the installed features go into the set to install
                if (tmpSet == null) {
                    // Fallback order is the chosen set, then the set to install, then a new empty
                    // set; the result is stored as the chosen set.
                    tmpSet = installer.getSetToInstall() != null ? installer.getSetToInstall() : new InstallSet();
                    installer.setChosenInstallSet(tmpSet);
                }
                // Clearing first makes the set hold exactly the installed bundles, with no
                // leftovers from earlier choices.
                tmpSet.removeAllFeatures();
                for (int i = 0; i < selectedFeatures.size(); i++) {
                    InstallBundle currentFeature = (InstallBundle) selectedFeatures.get(i);
                    tmpSet.addFeature(currentFeature);
                    currentFeature.addInstallParent(tmpSet);
                }
                // The same set becomes the set to install and the default set, and its info is
                // copied into variables.
                installer.setSetToInstall(tmpSet);
                tmpSet.setInstaller(installer);
                installer.setDefaultInstallSet(tmpSet);
                installer.addInstallSetInfoToVariables(tmpSet);
                if (selectedFeatures != null) {
                    Enumeration features = selectedFeatures.elements();
                    String tmpString1 = "";
                    String tmpString2 = "";
                    // Names are joined with ", "; for example, two bundles with short names A and
                    // B give "A, B". Feature names build the long list the same way.
                    while (features.hasMoreElements()) {
                        InstallBundle b = (InstallBundle) features.nextElement();
                        tmpString1 += b.getShortName();
                        tmpString2 += b.getFeatureName();
                        if (features.hasMoreElements()) {
                            tmpString1 += ", ";
                            tmpString2 += ", ";
                        }
                        // Bundles still without an install parent are linked to this set.
                        if (tmpSet != null && (b.getInstallParents() == null || b.getInstallParentsVector().isEmpty())) {
                            b.addInstallParent(tmpSet);
                        }
                    }
                    VariableManager.getInstance().setVariable("CHOSEN_INSTALL_FEATURE_LIST", tmpString1);
                    VariableManager.getInstance().setVariable("CHOSEN_INSTALL_FEATURE_LIST_LONG", tmpString2);
                } else {
                    VariableManager.getInstance().setVariable("CHOSEN_INSTALL_FEATURE_LIST", "");
                    VariableManager.getInstance().setVariable("CHOSEN_INSTALL_FEATURE_LIST_LONG", "");
                }
            }
        };
        // All four radios share one listener, so each change runs the branch logic above.
        addRadio.addItemListener(itemListener);
        removeRadio.addItemListener(itemListener);
        repairRadio.addItemListener(itemListener);
        uninstallRadio.addItemListener(itemListener);
    }

    private void buildLayout() {
        BidiUtil bFactory = BidiUtilFactory.getInstance();
        // Base inset: the label gets a 15-pixel left inset, and the content area gets 30 on top
        // and 15 on the left.
        int i = 15;
        optionsPanel = new JPanel();
        // The grid always has four rows, so each row takes a quarter of the height even when fewer
        // options are enabled.
        optionsPanel.setLayout(new GridLayout(4, 1));
        maintConfig = installer.getMaintModeConfigs();
        if (maintConfig.isMaintModeSupportEnabled()) {
            if (maintConfig.isAddFeaturesEnabled()) {
                // GridLayout ignores the "Center" name; insertion order alone sets the order of
                // the rows.
                optionsPanel.add("Center", addOption);
            }
            if (maintConfig.isRemoveFeaturesEnabled()) {
                optionsPanel.add("Center", removeOption);
            }
            if (maintConfig.isRepairInstallsEnabled()) {
                optionsPanel.add("Center", repairOption);
            }
            if (maintConfig.isUninstProductEnabled()) {
                optionsPanel.add("Center", uninstallOption);
            }
        }
        // For right-to-left orientation, the instruction text is reoriented before it is placed in
        // the label.
        if (!bFactory.getPreferredOrientation().isLeftToRight()) {
            instructionLabel = new TextLabel(bFactory.applyTextOrientation(instructions, ComponentOrientation.RIGHT_TO_LEFT));
        } else {
            instructionLabel = new TextLabel(instructions);
        }
        instructionLabel.setFont(InstallerFonts.getInstallerFont());
        contentPanel.add(optionsPanel);
        // The label row stretches only horizontally, while the content row takes all extra
        // vertical space.
        gridPanel.add(instructionLabel, 0, 0, 1, 1, GridBagConstraints.BOTH, new Insets(0, i, 0, 0), GridBagConstraints.WEST, 1.0, 0);
        gridPanel.add((Component) contentPanel, 0, 1, 1, 1, GridBagConstraints.BOTH, new Insets(2 * i, i, 0, 0), GridBagConstraints.CENTER, 1.0, 1.0);
        // Orientation is applied to the whole grid, including the options added above.
        bFactory.applyComponentOrientation((Component) gridPanel);
    }

    /**
     * No validation: moving on is always allowed, because selecting a radio has already started
     * the sequence.
     */
    @Override
    public boolean okToContinueProxy() {
        return true;
    }

    /**
     * Going back is allowed whenever continuing is, which here means always.
     */
    @Override
    public boolean okToGoPreviousProxy() {
        return this.okToContinueProxy();
    }

    @Override
    public String getTitleProxy() {
        // Installer variables inside the action's step title are substituted before display.
        return VariableFacade.getInstance().substitute(((MaintModeAction) this.panelAction).getStepTitle());
    }

    private void runInstallation() {
        AAMgr manager = AAMgr.getInstance();
        // Codes 4 and 2 use the uninstall pre and post lists, and codes 1 and 3 use the install
        // lists. Any other code sets neither here, but the install hosts are still initialised and
        // the sequence still starts.
        if (InstallerModeController.getMaintenanceOption() == 4 || InstallerModeController.getMaintenanceOption() == 2) {
            manager.initPreInstall(installer.getPreUninstallActions());
            manager.initPostInstall(installer.getPostUninstallActions());
        } else if (InstallerModeController.getMaintenanceOption() == 1 || InstallerModeController.getMaintenanceOption() == 3) {
            manager.initPreInstall(installer.getPreInstallActions());
            manager.initPostInstall(installer.getPostInstallActions());
        }
        manager.initInstall(installer.getInstallHosts());
        manager.startPreInstall();
        AAMgrBase.getBaseInstance().selectPreInstallSequence();
        // Marks the pre-install phase (1) as current, and the status log records that pre-install
        // started.
        InstallPhase.current.setPhase(1);
        IAStatusLog.getInstance().setPreInstallWasStarted(true);
        // Moves focus to the frame's Next button.
        manager.getAAFrame().getButtonPanel().getNextButton().requestFocus();
    }

    private void setInstructionKey() {
        if (instructionLabel != null) {
            instructionLabel.setLabelId("LBL_1");
        }
    }

    /**
     * Sets the button id from the index, for example 3 for repair gives RDOBTN_3, and stores the
     * title and description as client properties. A radio that is not a SwingRadioButton throws
     * ClassCastException, which setupUIProxy catches.
     */
    private void setRadioMetadata(RadioButton b, int id, String title, String desc) {
        if (b != null) {
            ((SwingRadioButton) b).setButtonId("RDOBTN_" + id);
            ((SwingRadioButton) b).putClientProperty("IARDOBTN_TITLE", title);
            ((SwingRadioButton) b).putClientProperty("IARDOBTN_DESCRIPTION", desc);
        }
    }

    /**
     * When enabled, each tooltip repeats its component's visible text; when disabled, each tooltip
     * is cleared to null. Null components are skipped.
     */
    private void setToolTipsEnabled(boolean enabled) {
        if (enabled) {
            if (instructionLabel != null) {
                instructionLabel.setToolTipText(instructionLabel.getLabelText());
            }
            if (addRadio != null) {
                ((SwingRadioButton) addRadio).setToolTipText(((SwingRadioButton) addRadio).getButtonText());
            }
            if (removeRadio != null) {
                ((SwingRadioButton) removeRadio).setToolTipText(((SwingRadioButton) removeRadio).getButtonText());
            }
            if (repairRadio != null) {
                ((SwingRadioButton) repairRadio).setToolTipText(((SwingRadioButton) repairRadio).getButtonText());
            }
            if (uninstallRadio != null) {
                ((SwingRadioButton) uninstallRadio).setToolTipText(((SwingRadioButton) uninstallRadio).getButtonText());
            }
        } else {
            if (instructionLabel != null) {
                instructionLabel.setToolTipText(null);
            }
            if (addRadio != null) {
                ((SwingRadioButton) addRadio).setToolTipText(null);
            }
            if (removeRadio != null) {
                ((SwingRadioButton) removeRadio).setToolTipText(null);
            }
            if (repairRadio != null) {
                ((SwingRadioButton) repairRadio).setToolTipText(null);
            }
            if (uninstallRadio != null) {
                ((SwingRadioButton) uninstallRadio).setToolTipText(null);
            }
        }
    }
}

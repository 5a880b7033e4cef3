/*
 * Shows a modal dialog where the user either installs a new instance of the product or picks one
 * of the already installed instances, listed by installation path, to modify. The constructor
 * checks the dialog option (0, 1 or 2), creates the controls, lays them out and registers this
 * object as their listener. Each time the dialog is shown, the option decides which controls
 * appear, and the list is refilled from the instance list. Pressing OK either writes the
 * new-instance installer variables or sets up the uninstaller for the chosen path, and stores the
 * outcome, which callers read through isReturnValue once the modal call returns.
 */
package com.zerog.ia.installer;

import com.zerog.ia.installer.util.BidiUtil;
import com.zerog.ia.installer.util.BidiUtilFactory;
import com.zerog.ia.installer.util.MnemonicString;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JPanel;

import unnamed.UninstallerSetupException;
import unnamed.UninstallerLoader;
import unnamed.InstanceNumberVariable;
import unnamed.InstancePathVariable;
import unnamed.InstanceOptionVariable;
import unnamed.IProductDescriptor;
import unnamed.InstallerButton;
import unnamed.InstallerTextLabel;
import unnamed.InstanceListPanel;
import unnamed.InstallerRadioButton;

public class ManageInstancesCustomizer extends JDialog implements ActionListener
{
    /**
     * Both sizes are scaled for screen DPI; the full height fits both radios and the list, and
     * updateControlStates shrinks it for the smaller layouts.
     */
    private final int smallDialogHeight = ZGUtil.getDPIScaleSize(320.0f);
    private final int dialogWidth = ZGUtil.getDPIScaleSize(500.0f);
    /**
     * Raw list whose elements must be IProductDescriptor objects; their installation paths fill the
     * list panel, and a null or empty list leaves it empty.
     */
    private ArrayList instances;
    /**
     * Chooses the layout: 2 shows only the new-instance choice, 1 shows both choices with modify
     * preselected, 0 shows only the modify choice and the list.
     */
    private int dialogOption;
    private InstallerTextLabel descriptionLabel;
    private InstallerRadioButton installNewRadio;
    private InstallerRadioButton modifyExistingRadio;
    private InstanceListPanel instanceListPanel;
    private InstallerButton okButton;
    private InstallerButton cancelButton;
    /**
     * Starts false; set true by a new-instance OK or a successful uninstaller setup, false by
     * Cancel or a failed setup.
     */
    private boolean returnValue;
    private Installer installer;
    private BidiUtil bidiUtil = BidiUtilFactory.getInstance();
    
    public ManageInstancesCustomizer(final Installer installer, final ArrayList list) {
        // Defaults to option 1, offering both choices.
        this(installer, list, 1);
    }
    
    public ManageInstancesCustomizer(final Installer installer, final ArrayList list, final int n) {
        // Parents the dialog to a fresh Frame so it can be built without an existing owner window.
        this(new Frame(), installer, list, n);
    }
    
    public ManageInstancesCustomizer(final Frame frame, final Installer installer, final ArrayList instances, final int dialogOption) {
        super(frame);
        this.instances = instances;
        this.dialogOption = dialogOption;
        this.installer = installer;
        // The option is checked before any component is built, so an invalid value fails early;
        // setDialogOption does no such check.
        if (dialogOption != 0 && dialogOption != 1 && dialogOption != 2) {
            throw new RuntimeException("Invalid Dialog Option Specified");
        }
        // Order matters: layout and listener registration use the components that initComponents
        // creates, and would meet null fields if run first.
        this.initComponents();
        this.buildLayout();
        this.registerListeners();
    }
    
    private void buildLayout() {
        final JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        this.bidiUtil.applyComponentOrientation(panel);
        this.bidiUtil.applyComponentOrientation(this.descriptionLabel);
        this.bidiUtil.applyComponentOrientation(this.installNewRadio);
        this.bidiUtil.applyComponentOrientation(this.modifyExistingRadio);
        this.bidiUtil.applyComponentOrientation(this.instanceListPanel);
        // Column 0, row 0, REMAINDER width, weightx 1, anchored NORTHWEST, filled horizontally
        // with 5-pixel insets; every row reuses this object, so any field not reset carries over.
        final GridBagConstraints constraints = new GridBagConstraints(0, 0, GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 1, 0);
        // For right-to-left text the label moves to column 1 and anchors NORTHEAST; gridx is never
        // reset, so every later row also lands in column 1.
        if (!this.bidiUtil.getPreferredOrientation().isLeftToRight()) {
            constraints.gridx = 1;
            constraints.anchor = GridBagConstraints.NORTHEAST;
            constraints.gridwidth = 1;
        }
        panel.add(this.descriptionLabel, constraints);
        constraints.gridy = 1;
        constraints.gridheight = 1;
        // Each following row takes one cell; gridwidth is reset because the description row may
        // have spanned the remainder.
        constraints.gridwidth = 1;
        panel.add(this.installNewRadio, constraints);
        constraints.gridy = 2;
        constraints.gridheight = 1;
        constraints.gridwidth = 1;
        panel.add(this.modifyExistingRadio, constraints);
        constraints.gridy = 3;
        constraints.gridheight = 1;
        constraints.gridwidth = 1;
        panel.add(this.instanceListPanel, constraints);
        // OK and Cancel share one inner panel so they sit side by side in row 4.
        final JPanel panel2 = new JPanel();
        panel2.add(this.okButton);
        panel2.add(this.cancelButton);
        this.bidiUtil.applyComponentOrientation(panel2);
        constraints.gridy = 4;
        constraints.gridheight = 1;
        constraints.gridwidth = 1;
        panel.add(panel2, constraints);
        this.getContentPane().add(panel);
    }
    
    private void registerListeners() {
        // All five sources call actionPerformed, but only OK and Cancel change anything; radio
        // clicks and list entry actions are ignored there.
        this.okButton.addActionListener(this);
        this.cancelButton.addActionListener(this);
        this.installNewRadio.addActionListener(this);
        this.modifyExistingRadio.addActionListener(this);
        this.instanceListPanel.addEntryActionListener(this);
    }
    
    private void initComponents() {
        // Texts come from the resource bundle, with installer variables substituted and bidi text
        // orientation applied.
        this.setTitle(this.bidiUtil.applyTextOrientation(VariableFacade.getInstance().substitute(IAResourceBundle.getValue("Installer.instanceManagement.customizer.title"))));
        this.setSize(this.dialogWidth, this.smallDialogHeight);
        this.setResizable(false);
        // Modal, so setVisible(true) blocks the caller until actionPerformed disposes the dialog,
        // after which isReturnValue holds the result.
        this.setModal(true);
        this.cancelButton = new InstallerButton(IAResourceBundle.getValue("Installer.instanceManagement.customizer.cancelButton"));
        this.okButton = new InstallerButton(IAResourceBundle.getValue("Installer.instanceManagement.customizer.okButton"));
        this.descriptionLabel = new InstallerTextLabel(this.bidiUtil.applyTextOrientation(VariableFacade.getInstance().substitute(IAResourceBundle.getValue("Installer.instanceManagement.customizer.description"))));
        // MnemonicString splits the resource text into display text and mnemonic character for the
        // radio.
        final MnemonicString mnemonicString = new MnemonicString(VariableFacade.getInstance().substitute(IAResourceBundle.getValue("Installer.instanceManagement.customizer.installNewInstance")));
        (this.installNewRadio = new InstallerRadioButton(this.bidiUtil.applyTextOrientation(mnemonicString.toString()))).setMnemonic(mnemonicString.getMnemonicChar());
        final MnemonicString mnemonicString2 = new MnemonicString(VariableFacade.getInstance().substitute(IAResourceBundle.getValue("Installer.instanceManagement.customizer.modifyExistingInstance")));
        (this.modifyExistingRadio = new InstallerRadioButton(this.bidiUtil.applyTextOrientation(mnemonicString2.toString()))).setMnemonic(mnemonicString2.getMnemonicChar());
        // Grouping makes the two radios mutually exclusive.
        final ButtonGroup group = new ButtonGroup();
        group.add(this.installNewRadio);
        group.add(this.modifyExistingRadio);
        this.instanceListPanel = new InstanceListPanel();
        // Width is a fixed 400 while height is DPI-scaled.
        final Dimension dimension = new Dimension(400, ZGUtil.getDPIScaleSize(150.0f));
        this.instanceListPanel.setPreferredSize(dimension);
        this.instanceListPanel.setMinimumSize(dimension);
    }
    
    @Override
    public void setVisible(final boolean visible) {
        // Controls are refreshed only when showing; both showing and hiding recenter the dialog on
        // the screen.
        if (visible) {
            this.updateControlStates();
        }
        super.setLocationRelativeTo(null);
        super.setVisible(visible);
    }
    
    private void updateControlStates() {
        // Everything starts disabled, so a value outside 0 to 2 leaves all three controls disabled
        // while the rest of the method still runs.
        this.installNewRadio.setEnabled(false);
        this.modifyExistingRadio.setEnabled(false);
        this.instanceListPanel.setEnabled(false);
        if (this.dialogOption == 2) {
            this.installNewRadio.setEnabled(true);
            this.modifyExistingRadio.setEnabled(false);
            this.instanceListPanel.setEnabled(false);
            this.installNewRadio.setSelected(true);
            this.modifyExistingRadio.setSelected(false);
            this.installNewRadio.setVisible(true);
            this.modifyExistingRadio.setVisible(false);
            this.instanceListPanel.setVisible(false);
            // Without the modify radio and the list, the dialog loses 150 pixels of height.
            this.setSize(this.dialogWidth, this.smallDialogHeight - 150);
        }
        else if (this.dialogOption == 1) {
            this.installNewRadio.setEnabled(true);
            this.modifyExistingRadio.setEnabled(true);
            this.instanceListPanel.setEnabled(true);
            this.installNewRadio.setSelected(false);
            this.modifyExistingRadio.setSelected(true);
            this.installNewRadio.setVisible(true);
            this.modifyExistingRadio.setVisible(true);
            this.instanceListPanel.setVisible(true);
            this.setSize(this.dialogWidth, this.smallDialogHeight);
        }
        else if (this.dialogOption == 0) {
            this.installNewRadio.setEnabled(false);
            this.modifyExistingRadio.setEnabled(true);
            this.instanceListPanel.setEnabled(true);
            this.installNewRadio.setSelected(false);
            this.modifyExistingRadio.setSelected(true);
            this.installNewRadio.setVisible(false);
            this.modifyExistingRadio.setVisible(true);
            this.instanceListPanel.setVisible(true);
            // Only the new-instance radio is hidden here, so 30 pixels are removed.
            this.setSize(this.dialogWidth, this.smallDialogHeight - 30);
        }
        // Cleared before refilling so that showing the dialog again does not duplicate paths.
        this.instanceListPanel.clearEntries();
        if (this.instances != null && this.instances.size() > 0) {
            final Iterator<IProductDescriptor> iterator = this.instances.iterator();
            while (iterator.hasNext()) {
                this.instanceListPanel.addEntry(iterator.next().getInstallationPath());
            }
        }
        // Focus goes to the preselected radio; in the modify layouts the first path is also
        // selected, so OK works without a click in the list.
        if (this.dialogOption == 2) {
            this.installNewRadio.requestFocus();
        }
        else {
            this.modifyExistingRadio.requestFocus();
            if (this.instanceListPanel.getEntryCount() >= 0) {
                this.instanceListPanel.selectEntry(0);
            }
        }
    }
    
    public int getDialogOption() {
        return this.dialogOption;
    }
    
    public void setDialogOption(final int dialogOption) {
        // No validation; the value takes effect at the next setVisible(true), when
        // updateControlStates reads it.
        this.dialogOption = dialogOption;
    }
    
    public boolean isReturnValue() {
        return this.returnValue;
    }
    
    public void setReturnValue(final boolean returnValue) {
        this.returnValue = returnValue;
    }
    
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        final Object source = actionEvent.getSource();
        // If OK is pressed while neither radio is both selected and enabled, nothing happens and
        // the dialog stays open.
        if (source == this.okButton) {
            // Checks enabled as well as selected, so a radio disabled by the current option cannot
            // drive the result.
            if (this.installNewRadio.isSelected() && this.installNewRadio.isEnabled()) {
                this.returnValue = true;
                // The dialog is disposed first; the three instance variables are written
                // afterwards in this same handler.
                this.dispose();
                final InstanceOptionVariable optionVariable = (InstanceOptionVariable)VariableManager.getInstance().getVariable("IA_INSTANCE_MANAGEMENT_OPTION");
                // Each variable's write override is on only around its own setVariable call and is
                // switched off right after.
                optionVariable.setWriteOverride(true);
                VariableManager.getInstance().setVariable("IA_INSTANCE_MANAGEMENT_OPTION", "NEW");
                optionVariable.setWriteOverride(false);
                final InstancePathVariable pathVariable = (InstancePathVariable)VariableManager.getInstance().getVariable("IA_INSTANCE_MODIFY_PATH");
                pathVariable.setWriteOverride(true);
                VariableManager.getInstance().setVariable("IA_INSTANCE_MODIFY_PATH", "");
                pathVariable.setWriteOverride(false);
                final InstanceNumberVariable numberVariable = (InstanceNumberVariable)VariableManager.getInstance().getVariable("IA_INSTALL_INSTANCE_NUM");
                numberVariable.setWriteOverride(true);
                // The new instance number is the count already found on the host plus one, for
                // example 2 installed instances give "3".
                VariableManager.getInstance().setVariable("IA_INSTALL_INSTANCE_NUM", new Integer(InstanceDetector.getInstance().getNumberOfInstancesAlreadyInstalledOnHost(this.installer) + 1).toString());
                numberVariable.setWriteOverride(false);
            }
            else if (this.modifyExistingRadio.isSelected() && this.modifyExistingRadio.isEnabled()) {
                // Entries are the path strings added in updateControlStates; if nothing is
                // selected or the entry is not a String, returnValue keeps its prior value and the
                // dialog still closes.
                final Object selectedEntry = this.instanceListPanel.getSelectedEntry();
                if (selectedEntry instanceof String) {
                    final String s = (String)selectedEntry;
                    try {
                        UninstallerLoader.setupUninstaller(this.installer, s);
                        this.returnValue = true;
                    }
                    catch (UninstallerSetupException setupException) {
                        this.returnValue = false;
                    }
                }
                this.dispose();
            }
        }
        else if (source == this.cancelButton) {
            this.returnValue = false;
            this.dispose();
        }
    }
}

/*
 * Shows a modal dialog where the user picks an existing product instance, either to upgrade it or
 * to modify (maintain) it. The constructor builds the widgets, lays them out and attaches
 * listeners, in that order, because each step uses fields set by the one before. Each time the
 * dialog is shown, the two lists are refilled from the instance lists given to the constructor,
 * and the visible options are cut down to the cases that apply. Picking an entry in the upgrade
 * list stores the matching product in the RunTimeUpgradeManager's shared selected-products list
 * and sets the upgrade variables. The Upgrade button then starts an upgrade or a maintenance run.
 * The other button, and a confirmed window close, end the JVM.
 */
package com.zerog.ia.installer;

import com.zerog.ia.installer.util.BidiUtil;
import com.zerog.ia.installer.util.BidiUtilFactory;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.util.IAResourceBundle;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import unnamed.ComboListBox;
import unnamed.HeaderLabel;
import unnamed.InstallerButton;
import unnamed.InstallerButtonGroup;
import unnamed.UninstallerSetupException;
import unnamed.InstallerRadioButton;
import unnamed.UninstallerLoader;
import unnamed.UpgradeBaseLocationVariable;
import unnamed.UpgradeBaseVersionVariable;
import unnamed.UpgradeMaintenanceLocationVariable;

public class UpgradeCustomizerGUI extends JDialog implements ActionListener 
{
    private javax.swing.JPanel mainPanel;
    public javax.swing.JPanel buttonPanel;
    private RunTimeUpgradeManager upgradeManager;
    private HeaderLabel upgradeInstanceHeader;
    private HeaderLabel modifyInstanceHeader;
    private InstallerRadioButton upgradeInstanceRadio;
    private InstallerRadioButton modifyInstanceRadio;
    /**
     * Display strings for the two lists; either may be null or empty, and updateComponentStates
     * treats both alike.
     */
    private List<String> upgradableInstances;
    private List<String> modifiableInstances;
    private InstallerButton upgradeButton;
    private InstallerButton dontUpgradeButton;
    private Installer installer;
    private BidiUtil bidiUtil;
    private ComboListBox upgradeProductList;
    private ComboListBox modifyInstanceList;
    private InstallerButtonGroup radioGroup;
    /**
     * One constraints object is reused for every row, so values set for one row (anchor, fill,
     * insets, gridx 0) carry into the next unless overwritten.
     */
    public GridBagConstraints gridBagConstraints;
    /**
     * Set by updateComponentStates and read by actionPerformed to choose between upgrade and
     * maintenance.
     */
    private boolean hasUpgradableInstances = false;
    private boolean hasModifiableInstances = false;

    /**
     * The constructor only builds the UI; the lists are filled later, when setVisible(true) calls
     * updateComponentStates.
     */
    public UpgradeCustomizerGUI(Installer parent, List<String> upgradeableInstances, List<String> modifiableInstances) {
        this.upgradeManager = RunTimeUpgradeManager.getInstance();
        this.bidiUtil = BidiUtilFactory.getInstance();
        this.upgradableInstances = upgradeableInstances;
        this.modifiableInstances = modifiableInstances;
        this.installer = parent;
        createComponents();
        layoutComponents();
        addListeners();        
    }
    
    private void createComponents() {
        this.setTitle(this.bidiUtil.applyTextOrientation(IAResourceBundle.getValue("Installer.instanceManagement.customizer.upgrade.title")));
        this.setModal(true);
        this.setSize(550,300);
        this.setResizable(false);
        this.upgradeInstanceHeader = new HeaderLabel(IAResourceBundle.getValue("Installer.instanceManagement.customizer.upgrade.UpgradeInstance"));
        this.upgradeInstanceRadio = new InstallerRadioButton(IAResourceBundle.getValue("Installer.instanceManagement.customizer.upgrade.UpgradeInstance"));
        this.upgradeProductList = new ComboListBox();
        this.upgradeProductList.setEditable(false);
        this.modifyInstanceHeader = new HeaderLabel(IAResourceBundle.getValue("Installer.instanceManagement.customizer.upgrade.ModifyInstance"));
        this.modifyInstanceRadio = new InstallerRadioButton(IAResourceBundle.getValue("Installer.instanceManagement.customizer.upgrade.ModifyInstance"));
        this.modifyInstanceList = new ComboListBox();
        this.modifyInstanceList.setEditable(false);

        this.radioGroup = new InstallerButtonGroup();
        this.radioGroup.add(this.upgradeInstanceRadio);
        this.radioGroup.add(this.modifyInstanceRadio);
        this.upgradeButton = new InstallerButton(IAResourceBundle.getValue("Installer.instanceManagement.customizer.upgrade.Upgrade"));
        this.dontUpgradeButton = new InstallerButton(IAResourceBundle.getValue("Installer.instanceManagement.customizer.upgrade.dontUpgrade"));
    }
    
    private void layoutComponents() {
        this.mainPanel = new JPanel();
        this.mainPanel.setLayout(new GridBagLayout());
        this.bidiUtil.applyComponentOrientation(this.mainPanel);

        this.bidiUtil.applyComponentOrientation(this.upgradeInstanceHeader);
        this.bidiUtil.applyComponentOrientation(this.upgradeInstanceRadio);
        this.bidiUtil.applyComponentOrientation(this.upgradeProductList);
        this.bidiUtil.applyComponentOrientation(this.modifyInstanceHeader);
        this.bidiUtil.applyComponentOrientation(this.modifyInstanceRadio);
        this.bidiUtil.applyComponentOrientation(this.modifyInstanceList);
        this.bidiUtil.applyComponentOrientation(this.upgradeButton);
        this.bidiUtil.applyComponentOrientation(this.dontUpgradeButton);
        int rowNumber = 0;

        //0th Row- Label for Upgrade option.
        this.gridBagConstraints= new GridBagConstraints(0, rowNumber, GridBagConstraints.REMAINDER, 1, 1.0, 0.0,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,5,5), 1,0);
        this.gridBagConstraints.gridy = rowNumber;
        this.gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        this.gridBagConstraints.weightx = 0.0;
        this.gridBagConstraints.weighty= 0.0;
        this.gridBagConstraints.ipady =1;
        this.mainPanel.add(this.upgradeInstanceHeader, this.gridBagConstraints);
        //1st Row- Radio button for Upgrade option.
        rowNumber++;

        this.gridBagConstraints.gridy = rowNumber;
        this.gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        this.gridBagConstraints.weightx = 0.0;
        this.gridBagConstraints.weighty= 0.0;
        this.gridBagConstraints.ipady =1;
        this.mainPanel.add(this.upgradeInstanceRadio, this.gridBagConstraints);
        //2nd Row- Combo box or List box for Upgrade option.
        rowNumber++;
        this.gridBagConstraints.gridy = rowNumber;
        this.gridBagConstraints.gridwidth = 1;
        this.gridBagConstraints.weightx = 1.0;
        this.gridBagConstraints.weighty= 0.0;
        this.gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // The list rows get 40 pixels of internal vertical padding, so they are taller than the
        // one-line header and radio rows.
        this.gridBagConstraints.ipady = 40;
        this.mainPanel.add(this.upgradeProductList, this.gridBagConstraints);
        //3rd Row- Modify option label
        rowNumber++;
        this.gridBagConstraints.gridy = rowNumber;
        this.gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        this.gridBagConstraints.weightx = 0.0;
        this.gridBagConstraints.weighty= 0.0;
        this.gridBagConstraints.ipady =1;
        this.mainPanel.add(this.modifyInstanceHeader, this.gridBagConstraints);
        //4th Row- Radio button for Modify option.
        rowNumber++;
        this.gridBagConstraints.gridy = rowNumber;
        this.gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        this.gridBagConstraints.weightx = 0.0;
        this.gridBagConstraints.weighty= 0.0;
        this.gridBagConstraints.ipady =1;
        this.mainPanel.add(this.modifyInstanceRadio, this.gridBagConstraints);
        //5th Row- Combo box or List box for Modify option.
        rowNumber++;
        this.gridBagConstraints.gridy = rowNumber;
        this.gridBagConstraints.gridwidth = 1;
        this.gridBagConstraints.weightx = 1.0;
        this.gridBagConstraints.weighty= 0.0;
        this.gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        this.gridBagConstraints.ipady = 40;
        this.mainPanel.add(this.modifyInstanceList, this.gridBagConstraints);
        //Last Row- Buttons
        rowNumber += 20; // place the buttons well below the last row
        // gridy becomes 25, above rows 0 to 5, so the button panel is laid out after every other
        // row.
        this.buttonPanel = new JPanel();
        this.buttonPanel.add(this.upgradeButton);
        this.buttonPanel.add(this.dontUpgradeButton);
        this.bidiUtil.applyComponentOrientation(this.buttonPanel);
        this.gridBagConstraints.gridy = rowNumber;
        this.gridBagConstraints.gridheight = 1;
        this.gridBagConstraints.gridwidth = 1;
        this.gridBagConstraints.weightx = 1.0;
        this.gridBagConstraints.ipady = 1;
        this.mainPanel.add(buttonPanel, gridBagConstraints);
        this.getContentPane().add(this.mainPanel);
    }
    
    private void addListeners(){
        this.upgradeButton.addActionListener(this);
        this.dontUpgradeButton.addActionListener(this);
        this.upgradeInstanceRadio.addActionListener(this);
        this.modifyInstanceRadio.addActionListener(this);
        //listener for the list that displays the products
        this.upgradeProductList.addListSelectionListener(new ListSelectionListener()
        {
            // Clears the shared selection first, so it holds at most one product; when the index
            // is -1 (no selection), it is left empty.
            public void valueChanged(ListSelectionEvent e)
            {
            	upgradeManager.getUserSelectedProducts().clear();
            	int selectedIndex = upgradeProductList.getSelectedIndex();
            	if(selectedIndex >= 0)
            	{
	                // The list index is used as an index into the manager's eligible-products
	                // list, so the upgrade list must be filled in the same order as that list.
	                UpgradableProduct upgradableProduct = upgradeManager.getProductsEligibleForUpgrade().get(selectedIndex);
	                upgradeManager.getUserSelectedProducts().add(upgradableProduct);
	                setUpgradeVariables(upgradableProduct);
            	}
            }
        });
    }
    
    /**
     * The components are refreshed only when showing; hiding (as performUpgrade does) leaves them
     * as they are. A null relative component centers the dialog on screen.
     */
    public void setVisible(boolean isVisible) {
        if(isVisible)
            this.updateComponentStates();
        super.setLocationRelativeTo(null);
        super.setVisible(isVisible);

    }
    
    /**
     * Both lists start disabled and both headers hidden; the branches below then enable or show
     * only what applies. Example: with two upgradable and zero modifiable instances, the modify
     * branch hides both radios and the modify list, shows the upgrade header, enables the upgrade
     * list, shrinks the dialog to 550x175, and finally selects upgrade entry 0.
     */
    private void updateComponentStates() {
        this.upgradeProductList.setEnabled(false);
        this.modifyInstanceList.setEnabled(false);
        this.upgradeInstanceHeader.setVisible(false);
        this.modifyInstanceHeader.setVisible(false);

        // Clear out anything that might already be in the lists
        this.upgradeProductList.removeAllItems();
        this.modifyInstanceList.removeAllItems();

        // update the lists
        // if there are instances that could be upgraded
        if (this.upgradableInstances != null && this.upgradableInstances.size() > 0)
        {
            // add them into the list
            for (Iterator i = this.upgradableInstances.iterator(); i.hasNext();)
            {
            	Object newInstance = i.next();
            	this.upgradeProductList.addItem(newInstance);
            }
            // and flag that we can do upgrades
            this.hasUpgradableInstances = true;
        }
        // otherwise, no instances that we can upgrade, hide it all
        else
        {
            // do not show the radio or list boxes cause we aren't upgrading
            this.modifyInstanceRadio.setVisible(false);
            this.upgradeInstanceRadio.setVisible(false);
            this.upgradeInstanceHeader.setVisible(false);
            
            // show the modify header
            this.modifyInstanceHeader.setVisible(true);

            // hide the upgrade list
            this.upgradeProductList.setVisible(false);
            this.modifyInstanceList.setEnabled(true);

            // set that we can't upgrade
            this.hasUpgradableInstances = false;

            // Resize the main containers.
            this.setSize(550, 175);

        }
        // if there are instances that we could maintain
        if (this.modifiableInstances != null && this.modifiableInstances.size() > 0)
        {
            // add them into the list
            for (Iterator i = this.modifiableInstances.iterator(); i.hasNext();)
            {
            	Object newInstance = i.next();
            	this.modifyInstanceList.addItem(newInstance);
            }
            // and flag that we can do modifications
            this.hasModifiableInstances = true;
        }
        // otherwise, no instances we can modify, hide it all
        else
        {
            // don't show radio button and list box since it is not applicable
            this.upgradeInstanceRadio.setVisible(false);
            this.modifyInstanceRadio.setVisible(false);

            // make sure the upgrade header shows cause we can't modify
            this.upgradeInstanceHeader.setVisible(true);
            this.modifyInstanceHeader.setVisible(false);
            this.modifyInstanceList.setVisible(false);
            this.upgradeProductList.setEnabled(true);

            // the modify list is set to false
            this.hasModifiableInstances = false;
            // Resize the owners dialog.
            this.setSize(550, 175);
        }        	
        
        // With this dialog option the upgrade list is not offered
        if(upgradeManager.getDialogOption() == 0)
        {
            this.hasUpgradableInstances = false;
        	this.upgradeProductList.removeAllItems();
            this.upgradeProductList.setVisible(this.hasUpgradableInstances);
    		this.upgradeInstanceHeader.setVisible(this.hasUpgradableInstances);
    		this.upgradeInstanceRadio.setVisible(this.hasUpgradableInstances);
            this.setSize(550, 175); 
        }
           	
        //Select the first item in the list by default.
        if (this.hasUpgradableInstances && !this.hasModifiableInstances) // Has an instance which can only be upgraded.
        {
            this.upgradeProductList.setSelectedIndex(0);
        }
        else if (this.hasModifiableInstances && !this.hasUpgradableInstances) // Has an instance which can only be maintained.
        {
            this.modifyInstanceList.setSelectedIndex(0);
        }
        else if (this.hasUpgradableInstances && this.hasModifiableInstances) // Both upgrade and maintenance instances exist.
        {
            this.upgradeInstanceRadio.setSelected(true);
            // isSelected() is true here, so this enables the upgrade list while the modify list
            // stays disabled from the top of the method.
            this.upgradeProductList.setEnabled(this.upgradeInstanceRadio.isSelected());
            this.upgradeProductList.setSelectedIndex(0);
        }
        else if (!this.hasUpgradableInstances && !this.hasModifiableInstances) // No upgrade or maintenance instances.
        {
            //Do nothing here since there will be no instances to upgrade or maintain.
        }
    }
    
    /**
     * Enable or disable the combo box depending on what option is selected by the user
     */
    public void actionPerformed(ActionEvent e) {
        // Radio clicks only switch which list is enabled and move the selection to entry 0 of the
        // newly active list. Button clicks are checked separately below.
        Object source = e.getSource();
        if(source == this.upgradeInstanceRadio) {
            if(this.upgradeInstanceRadio.isSelected()) {
                this.upgradeProductList.setEnabled(this.upgradeInstanceRadio.isSelected());
                this.modifyInstanceList.setEnabled(!this.upgradeInstanceRadio.isSelected());
                // Selecting entry 0 after enabling means an upgrade target is picked whenever the
                // upgrade option is chosen; the other list is cleared so that only one choice
                // stays visible.
                this.upgradeProductList.setSelectedIndex(0);
                this.modifyInstanceList.clearSelection();
            }
        }
        else if(source == this.modifyInstanceRadio) {
            if(this.modifyInstanceRadio.isSelected()) {
                this.upgradeProductList.setEnabled(!this.modifyInstanceRadio.isSelected());
                this.modifyInstanceList.setEnabled(this.modifyInstanceRadio.isSelected());
                this.modifyInstanceList.setSelectedIndex(0);
                this.upgradeProductList.clearSelection();
            }
        }
        // Chooses the action from the flags set in updateComponentStates. When both kinds exist,
        // the selected radio decides; when neither radio is selected, or there are no instances at
        // all, the click does nothing.
        if(source == this.upgradeButton) {
            if (this.hasUpgradableInstances && !this.hasModifiableInstances) // Has an instance which can only be upgraded.
            {
                performUpgrade();
            }
            else if (!this.hasUpgradableInstances && this.hasModifiableInstances) // Has an instance which can only be maintained.
            {
                performMaintenanceUpgrade();
            }
            else if (this.hasUpgradableInstances && this.hasModifiableInstances) // Both upgrade and maintenance instances exist.
            {
                if (this.upgradeInstanceRadio.isSelected())
                {
                    performUpgrade();
                }
                else if (this.modifyInstanceRadio.isSelected())
                {
                    performMaintenanceUpgrade();
                }
            }
        } else if (source == this.dontUpgradeButton){
            // Exits the whole JVM with status 8001 instead of just closing the dialog.
            System.exit(8001);
        }
    }
    
    /**
     * Set the USER_INSTALL_DIR, IA_UPGRADE_BASE_VERSION, and IA_UPGRADE_BASE_LOCATION variables
     * based on the select upgradeable product
     */
    private void setUpgradeVariables(UpgradableProduct upgradableProduct) {
    	// USER_INSTALL_DIR is overwritten with the installed product's path only when the upgrade
    	// settings forbid customizing the install directory; otherwise the user's value is kept.
    	if(!installer.getUpgradeSettings().getAllowCustomizationOfUserInstallDirectory()) {
    		VariableManager.getInstance().setVariable("USER_INSTALL_DIR", upgradableProduct.getProductDescriptor().getInstallationPath());
    	}
    	UpgradeBaseVersionVariable baseVersionVariable = (UpgradeBaseVersionVariable)VariableManager.getInstance().getVariable("IA_UPGRADE_BASE_VERSION");
        // The base-version and base-location variables are unlocked for each write and then locked
        // again, so they stay read-only outside this method.
        baseVersionVariable.setWritable(true);
        VariableManager.getInstance().setVariable("IA_UPGRADE_BASE_VERSION", upgradableProduct.getProductDescriptor().getVersion());
        baseVersionVariable.setWritable(false);
        UpgradeBaseLocationVariable baseLocationVariable = (UpgradeBaseLocationVariable)VariableManager.getInstance().getVariable("IA_UPGRADE_BASE_LOCATION");
        baseLocationVariable.setWritable(true);
        VariableManager.getInstance().setVariable("IA_UPGRADE_BASE_LOCATION", upgradableProduct.getProductDescriptor().getInstallationPath());
        baseLocationVariable.setWritable(false);
    }
    
    
    
    public void processWindowEvent(WindowEvent e) { 
        // On a close request the user must confirm. Answering no returns before
        // super.processWindowEvent, so the close never reaches the dialog and it stays open.
        // Answering yes exits with status 1000. All other window events pass straight through to
        // super.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) 
        {
        	if(JOptionPane.showConfirmDialog(this, IAResourceBundle.getValue("ExitDialog.Exit"), IAResourceBundle.getValue("ExitDialog.ExitOption"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
        		return;
        	System.exit(1000);
        } 
        super.processWindowEvent(e);
    }
    
    /**
     * Returns the live upgrade list component itself, not a copy of its entries.
     */
    public ComboListBox getListOfEligibleUpgradableProducts() {
        return this.upgradeProductList;
    }
    
    /**
     * User has selected the product he wants to upgrade. Invoke runtime to continue with the upgrade.
     */
    private void performUpgrade() {
        
        // Takes the first entry of the shared selection, which the upgrade-list listener fills;
        // this needs a product to have been selected there first.
        UpgradableProduct upgradableProduct = this.upgradeManager.getUserSelectedProducts().get(0);
        // The order matters: variables first, then context setup from the product's uninstaller
        // location, then hiding the dialog, then triggering the upgrade itself.
        setUpgradeVariables(upgradableProduct);
        
        //This method will perform any initialization for setting the right context for the installer to execute in.
        this.upgradeManager.initVarSerializedFromInstaller(upgradableProduct.getUninstallerLocationFromUninstallComponent());
        
        //Set the upgrade ui invisible
        this.setVisible(false);
        
        // Continue with the upgrade
        this.upgradeManager.triggerUpgradeInitialization();
    }
    
    private void performMaintenanceUpgrade()
    {
        // Nothing happens unless the selected item is a String; the dialog is disposed either way.
        Object selectedValue = this.modifyInstanceList.getSelectedItem();
        if(selectedValue instanceof String) {
            String upgradeProductName = (String) selectedValue;
            // The display name with its version removed serves as the maintenance location, stored
            // both in the read-only variable and in the upgrade manager together with the
            // maintenance-mode flag.
            String upgradedProductLoc = this.upgradeManager.stripVersion(upgradeProductName);
            UpgradeMaintenanceLocationVariable baseLocationVariable = (UpgradeMaintenanceLocationVariable)VariableManager.getInstance().getVariable("IA_UPGRADE_MAINTENANCE_LOCATION");
            baseLocationVariable.setWritable(true);
            VariableManager.getInstance().setVariable("IA_UPGRADE_MAINTENANCE_LOCATION", upgradedProductLoc);
            baseLocationVariable.setWritable(false);
            
            RunTimeUpgradeManager.getInstance().setMaintModeLocation(upgradedProductLoc);
            RunTimeUpgradeManager.getInstance().setUpgradeinMaintMode(true);
            
            try {
                String productNameToMaintain = (String) selectedValue;
                // The map is keyed by the trimmed display name, so surrounding spaces in list
                // entries do not affect the lookup.
                String maintProductLoc = (String) this.upgradeManager.getMapsOfUpgradedProductsPathWithMaintMode().get(productNameToMaintain.trim());
                UninstallerLoader.setupUninstaller(this.installer, maintProductLoc);
            } catch (UninstallerSetupException e) {
                // A failed uninstaller setup is only printed; control falls through to dispose as
                // usual.
                e.printStackTrace();
            }
        }
        this.dispose();
    }	
}

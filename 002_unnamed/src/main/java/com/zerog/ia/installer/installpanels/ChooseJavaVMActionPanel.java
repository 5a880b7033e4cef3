/*
 * Builds and drives the installer panel where the user picks the Java VM the installed product
 * will use, or keeps the default install option. Setup creates, lays out and wires the widgets,
 * and each time the panel is set up it runs a VM search through the panel action. The search feeds
 * found paths into the list through a listener and appendVM, while the Next, Previous and choose
 * buttons stay disabled. The search button doubles as a stop button, and another button lets the
 * user pick a specific executable. On Continue or Previous, the chosen path, or null when the
 * install option is selected, is stored on the installer. On Japanese Windows, backslashes are
 * shown as yen signs in the list and turned back into backslashes before storing.
 */
package com.zerog.ia.installer.installpanels;

import com.zerog.ia.api.priv.ZGInstallPanelProxy;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.InstallerMetaData;
import com.zerog.ia.installer.LifeCycleManager;
import com.zerog.ia.installer.actions.ChooseJavaVMAction;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.util.BidiUtil;
import com.zerog.ia.installer.util.BidiUtilFactory;
import com.zerog.ia.installer.util.InstallFrameConfigurator;
import com.zerog.ia.installer.util.MnemonicString;
import com.zerog.ia.installer.util.magicfolders.JavaHomeMF;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;
import com.zerog.ia.installer.util.magicfolders.SystemDriveRootMF;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;
import com.zerog.util.jvm.Validator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Beans;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFileChooser;

import unnamed.GridBagPanel;
import unnamed.BidiButtonProvider;
import unnamed.ToolTipSettings;
import unnamed.MessageDialog;
import unnamed.LafColors;
import unnamed.InstallerFonts;
import unnamed.ComponentFactory;
import unnamed.FrameUtil;
import unnamed.RadioButton;
import unnamed.InstallerButtonGroup;
import unnamed.TextLabel;
import unnamed.ListBox;
import unnamed.MultiLineLabel;
import unnamed.InstallerButton;
import unnamed.VmLocator;
import unnamed.SwingRadioButton;
import unnamed.AlertDialog;
import unnamed.InstallerLog;
import unnamed.DirectoryChooserDialog;
import unnamed.JvmSearchListener;

/**
 * Listens to its own radios for item events and to its two buttons for action events, and supplies
 * its buttons for bidirectional text handling.
 */
public class ChooseJavaVMActionPanel extends ZGInstallPanelProxy implements ActionListener, ItemListener, BidiButtonProvider {
   private InstallerButtonGroup buttonGroup;
   private TextLabel spacerLabel;
   private TextLabel statusLabel;
   private MultiLineLabel headerLabel;
   private RadioButton installRadio;
   private RadioButton selectRadio;
   private ListBox vmList;
   private InstallerButton chooseButton;
   private InstallerButton searchButton;
   private final Vector pendingVMs = new Vector(10);
   /**
    * False while a search runs during panel setup; searchVMs reads it to decide whether to disable
    * the frame controls.
    */
   private boolean panelReady = false;
   /**
    * True between the start and end of startSearchIn; actionPerformed reads it to decide whether
    * the search button stops a search or starts a new one.
    */
   private boolean searching = false;
   private final String chooseText = IAResourceBundle.getValue("ChooseJavaVMActionPanel.chooseStr");
   private final String searchText = IAResourceBundle.getValue("ChooseJavaVMActionPanel.searchStr");
   private final String stopText = IAResourceBundle.getValue("ChooseJavaVMActionPanel.stopStr");
   private final String searchingText = IAResourceBundle.getValue("ChooseJavaVMActionPanel.searchingForVMsStr");
   private final String stoppingText = IAResourceBundle.getValue("ChooseJavaVMActionPanel.stoppingSearch");
   private final String doneText = IAResourceBundle.getValue("StepFrame.doneStr");
   /**
    * Holds the absolute path picked in the executable chooser; it is overwritten with the
    * normalized form before the path is appended.
    */
   private String selectedPath;
   /**
    * Index of the item selected after a chosen executable is appended, which is always the last
    * list position.
    */
   private int selectedIndex = 0;
   private boolean vmSelectionDirty = false;
   private ChooseJavaVMAction vmAction;
   private static JavaHomeMF javaHomeFolder = (JavaHomeMF)MagicFolder.get(996);
   private BidiUtil bidiUtil;
   /**
    * Next-button enabled state that setFrameControlsEnabled restores; startSearchIn sets it to
    * true just before re-enabling, so Next ends up enabled after every search.
    */
   private boolean savedSearchEnabled = false;
   /**
    * Static, so it is shared by every instance of the panel; the browse thread resets it to null
    * before each use.
    */
   private static String dialogSelectedPath = null;

   /**
    * The cast means the action passed in must be a ChooseJavaVMAction, or construction fails with
    * ClassCastException.
    */
   public ChooseJavaVMActionPanel(InstallPanelAction action) {
      super(action);
      this.bidiUtil = BidiUtilFactory.getInstance();
      this.vmAction = (ChooseJavaVMAction)action;
   }

   /**
    * Does nothing on macOS, so none of the widgets exist there; setupUIProxy likewise returns
    * early on that platform.
    */
   @Override
   public void preparePanelProxy() {
      if (ZGUtil.MACOS || ZGUtil.MACOSX) {
         return;
      }

      // In a visual designer the panel can be prepared more than once, so old widgets are removed
      // before new ones are added.
      if (Beans.isDesignTime()) {
         this.contentPanel.removeAll();
      }

      // The order matters: layout and listener wiring both use the fields that createComponents
      // fills in.
      this.createComponents();
      this.layoutComponents();
      this.addListeners();
      this.panelPrepared = true;
   }

   @Override
   public boolean setupUIProxy(CustomCodePanelProxy proxy) {
      if (ZGUtil.MACOS || ZGUtil.MACOSX) {
         return false;
      }

      // Forcing panelPrepared to false at design time makes the preflight below run on every
      // setup.
      if (Beans.isDesignTime()) {
         this.panelPrepared = false;
      }

      if (!this.panelPrepared) {
         this.preflightPanelProxy();
      }

      // The header is read again from the action because it may differ from the text used when the
      // widgets were built.
      this.headerLabel.updateText(this.bidiUtil.applyTextOrientation(this.vmAction.getHeader()));
      // Runs before panelReady becomes true, so the search that starts here sees the panel as not
      // ready and disables the frame buttons while it runs.
      this.autoSearch();
      // In a transparent frame the list gets a fully transparent background, which replaces the
      // colour setVMChoiceEnabled applied.
      if (this.panelAction.getInstaller() != null && this.panelAction.getInstaller().getInstallFrameConfigurator().getAllowTransparentInstallerFrameUI()) {
         ((JComponent)this.vmList).setOpaque(false);
         this.vmList.setBackground(new Color(0, 0, 0, 0));
      }

      this.panelReady = true;
      return true;
   }

   private void createComponents() {
      // Both buttons receive this same pair of label strings when they are created.
      String[] buttonLabels = new String[]{this.searchText, this.chooseText};
      this.buttonGroup = ComponentFactory.createButtonGroup();
      // MnemonicString separates the display text from its mnemonic character, so each widget gets
      // the plain text and the key separately.
      MnemonicString radioText = new MnemonicString(IAResourceBundle.getValue("ChooseJavaVMActionPanel.installCb"));
      this.installRadio = ComponentFactory.createRadioButton(this.bidiUtil.applyTextOrientation(radioText.toString()));
      this.installRadio.setMnemonic(radioText.getMnemonicChar());
      radioText = new MnemonicString(IAResourceBundle.getValue("ChooseJavaVMActionPanel.selectCb"));
      this.selectRadio = ComponentFactory.createRadioButton(this.bidiUtil.applyTextOrientation(radioText.toString()));
      this.selectRadio.setMnemonic(radioText.getMnemonicChar());
      this.bidiUtil.applyComponentOrientation((Component)this.installRadio);
      this.bidiUtil.applyComponentOrientation((Component)this.selectRadio);
      this.installRadio.setFont(InstallerFonts.labelFont);
      this.installRadio.setForeground(InstallerFonts.getForegroundColor());
      this.selectRadio.setFont(InstallerFonts.labelFont);
      this.selectRadio.setForeground(InstallerFonts.getForegroundColor());
      this.buttonGroup.add(this.installRadio);
      this.buttonGroup.add(this.selectRadio);
      // The install radio starts selected, so the default is not to pick a VM from the list.
      this.installRadio.setSelected(true);
      this.selectRadio.setSelected(false);
      this.headerLabel = new MultiLineLabel(this.bidiUtil.applyTextOrientation(this.vmAction.getHeader()), this.bidiUtil.resolveJustification(0));
      this.vmList = ComponentFactory.createList();
      InstallerMetaData installer = LifeCycleManager.getInstaller();
      InstallFrameConfigurator configurator = null;
      // Prefers the frame configurator from the AAMgr installer and falls back to the one from
      // LifeCycleManager. If neither is available, the list keeps its borders.
      if (AAMgr.getInstance() != null && AAMgr.getInstance().getInstaller() != null) {
         configurator = AAMgr.getInstance().getInstaller().getInstallFrameConfigurator();
      } else if (installer != null && installer.getInstaller() != null) {
         configurator = installer.getInstaller().getInstallFrameConfigurator();
      }

      if (configurator != null && !configurator.isInnerInstallFrameBorder()) {
         this.vmList.setBorder(null);
         this.vmList.setViewportBorder(null);
      }

      MnemonicString chooseLabel = new MnemonicString(this.chooseText);
      MnemonicString searchLabel = new MnemonicString(this.searchText);
      this.chooseButton = ComponentFactory.createButton(this.bidiUtil.applyTextOrientation(chooseLabel.toString()), buttonLabels);
      this.chooseButton.setFont(InstallerFonts.getInstallerFont());
      this.chooseButton.setForeground(InstallerFonts.getForegroundColor());
      this.searchButton = ComponentFactory.createButton(this.bidiUtil.applyTextOrientation(searchLabel.toString()), buttonLabels);
      this.searchButton.setForeground(InstallerFonts.getForegroundColor());
      this.searchButton.setFont(InstallerFonts.getInstallerFont());
      this.chooseButton.setMnemonic(chooseLabel.getMnemonicChar());
      this.searchButton.setMnemonic(searchLabel.getMnemonicChar());
      this.spacerLabel = ComponentFactory.createLabel(" ");
      this.statusLabel = ComponentFactory.createLabel(" ");
      // Links the status label to the list so assistive tools treat the status text as the list's
      // label.
      this.statusLabel.setLabelFor(this.vmList);
      this.headerLabel.setFont(InstallerFonts.headerFont);
      this.headerLabel.setForeground(InstallerFonts.getForegroundColor());
      this.spacerLabel.setFont(InstallerFonts.getInstallerFont());
      this.spacerLabel.setForeground(InstallerFonts.getForegroundColor());
      this.statusLabel.setFont(InstallerFonts.getInstallerFont());
      this.statusLabel.setForeground(InstallerFonts.getForegroundColor());
      ((JComponent)this.vmList).setOpaque(false);
      this.vmList.setBackground(new Color(0, 0, 0, 0));
      this.vmList.setForeground(InstallerFonts.getForegroundColor());
      ZGUtil.makePanelTransparent((JComponent)this.contentPanel);
      ZGUtil.makePanelTransparent((JComponent)this.vmList);
      this.bidiUtil.applyComponentOrientation((Component)this.vmList);
   }

   /**
    * Adds the header first, then the radios (only when the user may choose), the list, the status
    * line and the optional buttons. The list is the only widget with both weights set to 1.0, so
    * it takes up any extra space.
    */
   private void layoutComponents() {
      GridBagPanel panel = this.contentPanel;
      panel.add(this.headerLabel, 0, 0, 0, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.WEST, 1.0, 0.0);
      ZGUtil.makePanelTransparent((JComponent)this.contentPanel);
      // With a user choice available, the list starts disabled to match the selected install
      // radio. Without a choice, no radios are added and the list is enabled right away.
      if (this.vmAction.getUserHasVMChoice()) {
         this.setVMChoiceEnabled(false);
         // The radios are anchored WEST in left-to-right locales and EAST otherwise, so they sit
         // on the reading side.
         if (this.bidiUtil.getPreferredOrientation().isLeftToRight()) {
            panel.add((Component)this.installRadio, 0, 1, 0, 1, GridBagConstraints.NONE, new Insets(2, 10, 0, 0), GridBagConstraints.WEST, 0.0, 0.0);
            panel.add((Component)this.selectRadio, 0, 2, 0, 1, GridBagConstraints.NONE, new Insets(3, 10, 0, 0), GridBagConstraints.WEST, 0.0, 0.0);
         } else {
            panel.add((Component)this.installRadio, 0, 1, 0, 1, GridBagConstraints.NONE, new Insets(2, 10, 0, 0), GridBagConstraints.EAST, 0.0, 0.0);
            panel.add((Component)this.selectRadio, 0, 2, 0, 1, GridBagConstraints.NONE, new Insets(3, 10, 0, 0), GridBagConstraints.EAST, 0.0, 0.0);
         }
      } else {
         this.setVMChoiceEnabled(true);
      }

      panel.add((Component)this.vmList, 0, 3, 0, 1, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), GridBagConstraints.WEST, 1.0, 1.0);
      panel.add((Component)this.statusLabel, 1, 4, 0, 1, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), GridBagConstraints.WEST, 1.0, 0.0);
      // In right-to-left layouts the search and choose buttons swap columns and anchors, which
      // mirrors their left-to-right order.
      if (this.vmAction.getAllowSearchInOtherLocations()) {
         if (this.bidiUtil.getPreferredOrientation().isLeftToRight()) {
            panel.add(this.searchButton, 1, 5, 1, 1, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.WEST, 0.0, 0.0);
         } else {
            panel.add(this.searchButton, 2, 5, 1, 1, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.EAST, 0.0, 0.0);
         }
      }

      if (this.vmAction.getAllowChooseSpecificExe()) {
         if (this.bidiUtil.getPreferredOrientation().isLeftToRight()) {
            panel.add(this.chooseButton, 2, 5, 1, 1, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.EAST, 0.0, 0.0);
         } else {
            panel.add(this.chooseButton, 1, 5, 1, 1, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.WEST, 0.0, 0.0);
         }
      }

      // A failure while setting component ids or tooltips is only logged, so the panel still
      // shows.
      try {
         this.applyComponentIds();
      } catch (Exception e) {
         InstallerLog.logError("Failed to setComponentIDs()");
      }

      try {
         this.setToolTipsVisible(ToolTipSettings.isToolTipsEnabled());
      } catch (Exception e) {
         InstallerLog.logError("Failed to showToolTips()");
      }

   }

   private void addListeners() {
      this.installRadio.addItemListener(this);
      this.selectRadio.addItemListener(this);
      this.searchButton.addActionListener(this);
      this.chooseButton.addActionListener(this);
   }

   /**
    * Enabling selects the select radio and, if the list has items but no selection, selects the
    * first one. A later Continue therefore has a concrete path to read.
    */
   private void setVMChoiceEnabled(boolean enabled) {
      this.selectRadio.setSelected(enabled);
      this.vmList.setEnabled(enabled);
      if (enabled && this.vmList.getSelectedIndex() == -1 && this.vmList.getItemCount() > 0) {
         this.vmList.select(0);
      }

      // LafColors is skipped at design time; there the list keeps the colours set when it was
      // built.
      if (!Beans.isDesignTime()) {
         this.vmList.setBackground(enabled ? LafColors.enabledBackground() : LafColors.disabledBackground());
      }

      // Transparency is applied again after the background change, so the panels stay see-through
      // whichever colour was just set.
      ZGUtil.makePanelTransparent((JComponent)this.contentPanel);
      ZGUtil.makePanelTransparent((JComponent)this.vmList);
   }

   /**
    * Shows a file chooser that starts at the path of the drive-root folder. Any path that is
    * chosen and passes isValidVM is normalized, appended and selected. An invalid path brings up
    * the bad-VM alert and the list is left as it was.
    */
   public void askForJavaExecutable() {
      SystemDriveRootMF driveRoot = (SystemDriveRootMF)MagicFolder.get(157);
      JFileChooser chooser = new JFileChooser();
      chooser.setDialogTitle(IAResourceBundle.getValue("ChooseJavaVMActionPanel.fileDialog.open"));
      chooser.setSelectedFile(new File(driveRoot.getPath()));
      if (chooser.showOpenDialog(FrameUtil.getParentFrame((Component)this.contentPanel)) == JFileChooser.APPROVE_OPTION) {
         this.selectedPath = chooser.getSelectedFile().getAbsolutePath();
         // An empty path skips validation and goes to the else branch. There, appendVM rejects it
         // and nothing gets selected.
         if (this.selectedPath != null && !this.selectedPath.equals("") && !this.isValidVM(this.selectedPath)) {
            AlertDialog dialog = new AlertDialog(FrameUtil.getParentFrame((Component)this.contentPanel), IAResourceBundle.getValue("ChooseJavaVMActionPanel.badVMDialog.title"), IAResourceBundle.getValue("ChooseJavaVMActionPanel.badVMDialog.label"), IAResourceBundle.getValue("ChooseJavaVMActionPanel.badVMDialog.narrative"));
            dialog.show();
         } else {
            this.setVMChoiceEnabled(true);
            this.selectedPath = BidiUtilFactory.getInstance().normalizeExpression(this.selectedPath);
            // appendVM returns false for a duplicate, and in that case it has already selected the
            // existing entry because selectExisting is true. The last-item selection below only
            // runs for a new entry.
            if (this.appendVM(this.selectedPath, true)) {
               this.selectedIndex = this.vmList.getItemCount() - 1;
               this.vmList.select(this.selectedIndex);
            }

         }
      }
   }

   /**
    * A path is valid only if it both ends with one of the action's executable patterns and passes
    * the Validator check against the action's filters. The suffix check is evaluated first and
    * short-circuits.
    */
   private boolean isValidVM(String path) {
      return VmLocator.getSearcher().matchesAnySuffix(path, this.vmAction.getFilterForExePatterns()) && (new Validator()).validateVM(path, this.vmAction.getFiltersForFoundJVMs());
   }

   /**
    * Synchronized because both the search listener and the user's choice can add entries to the
    * list. Returns false for null, blank or already-listed paths, and true otherwise, including
    * when the Windows branch adds nothing. Callers use true to select the last item.
    */
   public synchronized boolean appendVM(String path, boolean selectExisting) {
      if (path != null && !path.trim().equals("")) {
         Object[] items = this.vmList.getItems();

         for(int i = 0; i < items.length; ++i) {
            // The duplicate check ignores case and compares against the stored strings. For
            // example, C:\JDK\bin\java.exe matches an existing c:\jdk\bin\java.exe.
            if (path.equalsIgnoreCase(items[i].toString())) {
               if (selectExisting) {
                  this.vmList.select(i);
               }

               this.vmList.repaint();
               return false;
            }
         }

         try {
            if (ZGUtil.WIN32) {
               // On Windows a path that is a symbolic link is left out of the list, yet the method
               // still returns true.
               if (!Files.isSymbolicLink(Paths.get(path))) {
                  String normalized = BidiUtilFactory.getInstance().normalizeExpression(path);
                  if (IAResourceBundle.getDesiredLocale().getLanguage().equals(Locale.JAPANESE.getLanguage())) {
                     // Japanese Windows displays the path separator as a yen sign
                     String yenPath = normalized.replaceAll("\\\\", "\u00a5");
                     // The raw path was already compared before yen conversion, so this second
                     // check catches entries that differ only by separator. Without it, the list
                     // could hold the same VM twice.
                     if (this.vmList.indexOf(yenPath) == -1) {
                        this.vmList.addItem(yenPath);
                     }
                  } else {
                     this.vmList.addItem(normalized);
                  }
               }
            } else {
               this.vmList.addItem(BidiUtilFactory.getInstance().normalizeExpression(path));
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

         this.vmList.repaint();
         return true;
      } else {
         return false;
      }
   }

   private void showNoVMDialog() {
      MessageDialog.create(FrameUtil.getParentFrame((Component)this.contentPanel), IAResourceBundle.getValue("ChooseJavaVMActionPanel.noVMDialog.title"), IAResourceBundle.getValue("ChooseJavaVMActionPanel.noVMDialog.label"), IAResourceBundle.getValue("ChooseJavaVMActionPanel.noVMDialog.narrative")).setVisible(true);
   }

   /**
    * Searches only once the list exists, which means createComponents has run.
    */
   private void autoSearch() {
      if (this.vmList != null) {
         this.startSearch();
      }
   }

   /**
    * Same checks as okToContinueProxy. Leaving the panel backwards also stores the current choice,
    * or null, on the installer.
    */
   @Override
   public boolean okToGoPreviousProxy() {
      if (this.selectRadio.isSelected()) {
         // With the select radio on and nothing selected, the first item is used. An empty list
         // blocks navigation and explains why in a dialog.
         if (this.vmList.getSelectedIndex() == -1 && this.vmList.getItemCount() > 0) {
            this.vmList.select(0);
         } else if (this.vmList.getItemCount() == 0) {
            this.showNoVMDialog();
            return false;
         }

         Object selected = this.vmList.getSelectedItem();
         String vmPath = selected == null ? "" : selected.toString();

         try {
            // Turns the yen signs shown on Japanese Windows back into backslashes, so the
            // installer stores a real file path.
            if (ZGUtil.WIN32 && IAResourceBundle.getDesiredLocale().getLanguage().equals(Locale.JAPANESE.getLanguage())) {
               vmPath = vmPath.replaceAll("\u00a5", "\\\\");
            }

            // Any exception while storing is printed and navigation still goes ahead.
            this.panelAction.getInstaller().setVMSelectedByInstallerOrUser(vmPath);
         } catch (Exception e) {
            System.err.println(e);
         }
      } else {
         // A null choice is stored when the install radio is selected.
         this.panelAction.getInstaller().setVMSelectedByInstallerOrUser((String)null);
      }

      return true;
   }

   /**
    * Stores the selected path on the installer when the select radio is on, and null otherwise. It
    * returns false only when the select radio is on and the list is empty.
    */
   @Override
   public boolean okToContinueProxy() {
      if (this.selectRadio.isSelected()) {
         if (this.vmList.getSelectedIndex() == -1 && this.vmList.getItemCount() > 0) {
            this.vmList.select(0);
         } else if (this.vmList.getItemCount() == 0) {
            this.showNoVMDialog();
            return false;
         }

         Object selected = this.vmList.getSelectedItem();
         String vmPath = selected == null ? "" : selected.toString();

         try {
            if (ZGUtil.WIN32 && IAResourceBundle.getDesiredLocale().getLanguage().equals(Locale.JAPANESE.getLanguage())) {
               vmPath = vmPath.replaceAll("\u00a5", "\\\\");
            }

            this.panelAction.getInstaller().setVMSelectedByInstallerOrUser(vmPath);
         } catch (Exception e) {
            System.err.println(e);
         }
      } else {
         this.panelAction.getInstaller().setVMSelectedByInstallerOrUser((String)null);
      }

      return true;
   }

   /**
    * The search button has two roles: it stops a running search, or it asks for a directory and
    * starts a new search there. Nothing happens at design time.
    */
   @Override
   public void actionPerformed(ActionEvent event) {
      Component source = (Component)event.getSource();
      if (!Beans.isDesignTime()) {
         if (source == this.chooseButton) {
            this.askForJavaExecutable();
         } else if (source == this.searchButton && this.searching) {
            this.stopSearch();
         } else if (source == this.searchButton && !this.searching) {
            this.browseForVM();
         }

      }
   }

   /**
    * Disables the button so it cannot be pressed twice while the search winds down; startSearchIn
    * re-enables it once searchVMs returns.
    */
   private void stopSearch() {
      this.searchButton.setEnabled(false);
      this.statusLabel.setText(this.stoppingText);
      VmLocator.cancelSearch();
   }

   private void startSearch() {
      this.startSearchIn((String)null);
   }

   /**
    * A null directory searches the action's default locations. The button shows the stop label and
    * the searching flag is true for the whole searchVMs call, then both are reset, frame controls
    * are re-enabled and the status line is cleared.
    */
   private void startSearchIn(String directory) {
      this.searchButton.setEnabled(false);
      this.searching = true;
      MnemonicString stopLabel = new MnemonicString(this.stopText);
      this.searchButton.setLabel(this.bidiUtil.applyTextOrientation(stopLabel.toString()));
      // The mnemonic is changed only when the label defines one, so a label without one keeps the
      // previous key.
      if (stopLabel.isMnemonicSpecified()) {
         this.searchButton.setMnemonic(stopLabel.getMnemonicChar());
      }

      this.searchButton.setEnabled(true);
      this.searchButton.setForeground(InstallerFonts.getForegroundColor());
      this.searchVMs(directory);
      MnemonicString searchLabel = new MnemonicString(this.searchText);
      this.searchButton.setLabel(this.bidiUtil.applyTextOrientation(searchLabel.toString()));
      if (searchLabel.isMnemonicSpecified()) {
         this.searchButton.setMnemonic(searchLabel.getMnemonicChar());
      }

      this.searching = false;
      this.searchButton.setEnabled(true);
      this.savedSearchEnabled = true;
      this.setFrameControlsEnabled(true);
      this.statusLabel.setText(" ");
   }

   /**
    * Both radios report here; the list's enabled state simply follows whether the select radio is
    * on.
    */
   @Override
   public void itemStateChanged(ItemEvent event) {
      Component source = (Component)event.getSource();
      if (source == this.installRadio || source == this.selectRadio) {
         this.setVMChoiceEnabled(this.selectRadio.isSelected());
      }

   }

   /**
    * Clears panelReady so the next search counts as a setup-time search. It tries to disable the
    * frame buttons, though setFrameControlsEnabled has no effect unless a search is running.
    */
   @Override
   public void panelIsDisplayedProxy() {
      this.panelReady = false;
      this.setFrameControlsEnabled(false);
      this.restoreSelectedVM();
   }

   /**
    * Restores an earlier choice if the installer has one, and falls back to the first item when it
    * is no longer listed. With no stored choice, the list selection is cleared when the user has
    * no choice; otherwise the panel returns to the install radio.
    */
   private void restoreSelectedVM() {
      String vmSelectedByInstallerOrUser = this.panelAction.getInstaller().getVMSelectedByInstallerOrUser();
      if (vmSelectedByInstallerOrUser != null) {
         // Stored paths use backslashes, while the list shows yen signs on Japanese Windows, so
         // the path is converted before the match.
         if (ZGUtil.WIN32 && IAResourceBundle.getDesiredLocale().getLanguage().equals(Locale.JAPANESE.getLanguage())) {
            vmSelectedByInstallerOrUser = vmSelectedByInstallerOrUser.replaceAll("\\\\", "\u00a5");
         }

         this.vmList.clearSelection();
         this.vmList.selectItem(vmSelectedByInstallerOrUser);
         if (this.vmList.getSelectedItem() == null && this.vmList.getItemCount() > 0) {
            this.vmList.select(0);
         }
      } else if (!this.vmAction.getUserHasVMChoice()) {
         this.vmList.clearSelection();
      } else {
         this.installRadio.setSelected(true);
         this.setVMChoiceEnabled(false);
      }

   }

   /**
    * Disabling only happens during a search while the choose button is still enabled; the Next
    * state is saved first so it can be restored. Enabling assumes the frame has a button panel
    * whenever the frame exists.
    */
   private synchronized void setFrameControlsEnabled(boolean enabled) {
      if (!enabled) {
         if (this.searching && this.chooseButton.isEnabled()) {
            if (AAMgr.getInstance().getAAFrame() != null && AAMgr.getInstance().getAAFrame().getButtonPanel() != null) {
               this.savedSearchEnabled = AAMgr.getInstance().getAAFrame().getButtonPanel().getNextButton().isEnabled();
               AAMgr.getInstance().getAAFrame().getButtonPanel().getNextButton().setEnabled(false);
               AAMgr.getInstance().getAAFrame().getButtonPanel().getPreviousButton().setEnabled(false);
            }

            this.chooseButton.setEnabled(false);
         }
      } else if (AAMgr.getInstance().getAAFrame() != null) {
         AAMgr.getInstance().getAAFrame().getButtonPanel().getNextButton().setEnabled(this.savedSearchEnabled);
         AAMgr.getInstance().getAAFrame().getButtonPanel().getPreviousButton().setEnabled(true);
         this.chooseButton.setEnabled(true);
      }

   }

   /**
    * Registers a listener so results and progress reach the list and the status line during the
    * search. Paths the action already knows are listed first. The listener is removed in a finally
    * block, so a failing search does not leave it attached to the shared searcher.
    */
   private void searchVMs(String directory) {
      Date start = new Date();
      if (!this.panelReady) {
         this.setFrameControlsEnabled(false);
      }

      JvmSearchListener listener = new JvmSearchListener() {
         @Override
         public void directoryChanged(String currentDirectory) {
            ChooseJavaVMActionPanel.this.showSearchStatus(currentDirectory);
         }

         @Override
         public void vmFound(String vmPath) {
            ChooseJavaVMActionPanel.this.appendVM(vmPath, false);
         }
      };
      VmLocator.getSearcher().addListener(listener);
      Vector currentFoundVMs = this.vmAction.getCurrentFoundVMs();
      if (currentFoundVMs != null) {
         Enumeration foundVMs = currentFoundVMs.elements();

         while(foundVMs.hasMoreElements()) {
            this.appendVM((String)foundVMs.nextElement(), false);
         }
      }

      // If a search is already under way, its current directory is shown at once rather than after
      // the next directory change.
      if (VmLocator.isSearching()) {
         this.showSearchStatus(VmLocator.getSearcher().getCurrentDirectory());
      }

      try {
         if (directory != null) {
            this.vmAction.searchForVMs(directory);
         } else {
            this.vmAction.searchForVMs();
         }
      } finally {
         VmLocator.getSearcher().removeListener(listener);
      }

      Date end = new Date();
      // Whole seconds, rounded down; a 2900 ms search logs 2.
      long elapsedSeconds = (end.getTime() - start.getTime()) / 1000L;
      InstallerLog.logMessage("Searching for VMs took " + elapsedSeconds + " seconds in the Choose Java VM Panel");
   }

   /**
    * Shows the directory dialog and runs the search on a new thread at priority 10, the Java
    * maximum. A cancelled or blank choice leaves the shared path null, so no search starts.
    */
   private void browseForVM() {
      Thread browseThread = new Thread() {
         @Override
         public void run() {
            Frame frame = FrameUtil.getParentFrame((Component)ChooseJavaVMActionPanel.getContentPanel(ChooseJavaVMActionPanel.this));
            String chosenPath = (new DirectoryChooserDialog(frame)).choose();
            ChooseJavaVMActionPanel.dialogSelectedPath = null;
            if (chosenPath != null && !chosenPath.trim().equals("")) {
               ChooseJavaVMActionPanel.dialogSelectedPath = chosenPath;
               ChooseJavaVMActionPanel.this.setVMChoiceEnabled(true);
            }

            // The frame is brought to the front again after the dialog closes.
            if (frame != null) {
               frame.toFront();
            }

            if (ChooseJavaVMActionPanel.dialogSelectedPath != null) {
               ChooseJavaVMActionPanel.this.startSearchIn(ChooseJavaVMActionPanel.dialogSelectedPath);
            }

         }
      };

      try {
         // setPriority can throw, for example a SecurityException; the thread then starts at its
         // default priority.
         browseThread.setPriority(10);
      } catch (Exception e) {
      }

      browseThread.start();
   }

   /**
    * Cuts out the middle of long status text. For a 55-character status, halfExcess is 5 and
    * length/2 is 27, so 22 characters plus "..." plus the last 23 are kept, giving 48 characters.
    */
   private void showSearchStatus(String directory) {
      int maxLength = 45;
      String status = this.searchingText + directory;
      if (status.length() > maxLength) {
         // Cut the middle of the text so it fits in the status line
         int length = status.length();
         int halfExcess = (length - maxLength) / 2;
         status = status.substring(0, length / 2 - halfExcess) + "..." + status.substring(length / 2 + halfExcess);
      }

      if (ZGUtil.WIN32 && IAResourceBundle.getDesiredLocale().getLanguage().equals(Locale.JAPANESE.getLanguage())) {
         status = status.replaceAll("\\\\", "\u00a5");
      }

      this.statusLabel.setText(status);
   }

   @Override
   public String getTitleProxy() {
      return this.vmAction.getTitle();
   }

   /**
    * Hands both buttons and both radios to the bidirectional-text support so it can orient them.
    */
   @Override
   public void provideBidiButtons(List buttons) {
      buttons.add(this.chooseButton);
      buttons.add(this.searchButton);
      buttons.add(this.installRadio);
      buttons.add(this.selectRadio);
   }

   /**
    * Each widget gets a fixed id string; null checks allow a call before the widgets exist.
    */
   private void applyComponentIds() {
      if (this.headerLabel != null) {
         this.headerLabel.setComponentId("LBL_1");
      }

      if (this.statusLabel != null) {
         this.statusLabel.setComponentId("LBL_2");
      }

      if (this.spacerLabel != null) {
         this.spacerLabel.setComponentId("LBL_3");
      }

      if (this.installRadio != null) {
         ((SwingRadioButton)this.installRadio).setComponentId("RDOBTN_1");
      }

      if (this.selectRadio != null) {
         ((SwingRadioButton)this.selectRadio).setComponentId("RDOBTN_2");
      }

      if (this.vmList != null) {
         this.vmList.setComponentId("LSTBX_1");
      }

      if (this.searchButton != null) {
         this.searchButton.setComponentId("BTN_1");
      }

      if (this.chooseButton != null) {
         this.chooseButton.setComponentId("BTN_2");
      }

   }

   /**
    * When enabled, each tooltip repeats the widget's own text; null removes the tooltip.
    */
   private void setToolTipsVisible(boolean visible) {
      if (visible) {
         if (this.statusLabel != null) {
            this.statusLabel.setToolTipText(this.statusLabel.getComponentText());
         }

         if (this.spacerLabel != null) {
            this.spacerLabel.setToolTipText(this.spacerLabel.getComponentText());
         }

         if (this.headerLabel != null) {
            this.headerLabel.setToolTip(this.headerLabel.getComponentText());
         }

         if (this.installRadio != null) {
            ((SwingRadioButton)this.installRadio).setToolTipText(((SwingRadioButton)this.installRadio).getComponentText());
         }

         if (this.selectRadio != null) {
            ((SwingRadioButton)this.selectRadio).setToolTipText(((SwingRadioButton)this.selectRadio).getComponentText());
         }

         if (this.vmList != null) {
            this.vmList.setToolTipText(this.vmList.getComponentText());
         }

         if (this.chooseButton != null) {
            this.chooseButton.setToolTipText(this.chooseButton.getComponentText());
         }

         if (this.searchButton != null) {
            this.searchButton.setToolTipText(this.searchButton.getComponentText());
         }
      } else {
         if (this.statusLabel != null) {
            this.statusLabel.setToolTipText((String)null);
         }

         if (this.spacerLabel != null) {
            this.spacerLabel.setToolTipText((String)null);
         }

         if (this.headerLabel != null) {
            this.headerLabel.setToolTip((String)null);
         }

         if (this.installRadio != null) {
            ((SwingRadioButton)this.installRadio).setToolTipText((String)null);
         }

         if (this.selectRadio != null) {
            ((SwingRadioButton)this.selectRadio).setToolTipText((String)null);
         }

         if (this.vmList != null) {
            this.vmList.setToolTipText((String)null);
         }

         if (this.chooseButton != null) {
            this.chooseButton.setToolTipText((String)null);
         }

         if (this.searchButton != null) {
            this.searchButton.setToolTipText((String)null);
         }
      }

   }

   /**
    * Static accessor that the browse thread uses to reach the protected content panel.
    */
   public static GridBagPanel getContentPanel(ChooseJavaVMActionPanel panel) {
      return panel.contentPanel;
   }
}

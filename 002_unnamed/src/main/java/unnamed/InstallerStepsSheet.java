/*
 * Drives the designer property sheet for installer-steps decorations: whether step labels show,
 * image or list style, label list editing, background options, and the install-progress image and
 * labels. buildPropertyTree creates every control first and then wraps the controls in property
 * groups. One shared action listener routes each event by its source. It writes the change into
 * the installer's frame configurator, mirrors it into the current theme's entry in
 * InstallPanelsDialog.themeConfigurations and refreshes the host preview. syncControlsFromConfig
 * pushes configurator state back into the controls under suppress flags. Sub-dialogs snapshot
 * settings on open, save to the theme on a changed OK and restore the snapshot on window close.
 */
package unnamed;

import com.zerog.ia.designer.build.BuildSettings;
import com.zerog.ia.designer.customizers.PanelSettingsController;
import com.zerog.ia.designer.customizers.PanelSettingsCustomizerView;
import com.zerog.ia.designer.gui.BackgroundColorSettingsPanel;
import com.zerog.ia.designer.gui.BackgroundColorSettingsPersistence;
import com.zerog.ia.designer.gui.DesignerColorPalette;
import com.zerog.ia.designer.gui.DialogAddToList;
import com.zerog.ia.designer.gui.DialogChooseLabelIcon;
import com.zerog.ia.designer.gui.JZGFileChooser;
import com.zerog.ia.designer.gui.ZGEtchedBorder;
import com.zerog.ia.designer.jaxb.FontSettingsType;
import com.zerog.ia.designer.jaxb.IAThemeConfigurationType;
import com.zerog.ia.designer.jaxb.InstallerStepsConfigType;
import com.zerog.ia.designer.jaxb.schema.Marshal_IAThemeConfig;
import com.zerog.ia.designer.util.DesignerUtil;
import com.zerog.ia.designer.util.InstallPanelsDialog;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.util.InstallFrameConfigurator;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.table.AbstractTableModel;

public class InstallerStepsSheet extends PropertySheetBase {
   /**
    * Table whose model refreshTable tells to redraw. It stays null until setLabelTable is called,
    * and while it is null refreshTable does nothing.
    */
   private PropertyTable labelTable = null;
   private DesignerList installLabelList;
   /**
    * Install labels as last read from the installer by syncControlsFromConfig. The customizers and
    * the progress-label code read this cached vector, so it is only as current as the most recent
    * sync.
    */
   private Vector installLabels = null;
   private DesignerList uninstallLabelList;
   /**
    * Uninstall counterpart of installLabels. It is refreshed at the same point in
    * syncControlsFromConfig and is read by the uninstall customizer's edit and emptiness checks.
    */
   private Vector uninstallLabels = null;
   private DesignerButton installStepLabelsButton;
   private DesignerButton uninstallStepLabelsButton;
   private GridBagPanel decorationPanel;
   private DesignerComboBox decorationCombo;
   private DesignerCheckBox autoPopulateInstallCheck;
   /**
    * Localized captions for the combos. Every yes/no combo is built with yes at index 0 and no at
    * index 1, and the listener and sync code test those indexes, not the captions.
    */
   private String yesOption;
   private String noOption;
   private String hideOption;
   /**
    * Inner views that give the matching PanelSettingsController access to this sheet's install or
    * uninstall label widgets and to the cached label vectors.
    */
   private InstallerStepsSheet.InstallLabelsCustomizer installSettingsCustomizer;
   private InstallerStepsSheet.UninstallLabelsCustomizer uninstallSettingsCustomizer;
   /**
    * Controllers built in the constructor around the two customizers. The second constructor
    * argument is false for the install controller and true for the uninstall one. Both are
    * re-initialized from the installer on every syncControlsFromConfig.
    */
   private PanelSettingsController installSettingsController;
   private PanelSettingsController uninstallSettingsController;
   private final String imageBasePath = "com/zerog/ia/installer/images/";
   private String imagesPath;
   public String[] launcherExecutables;
   private PropertyGroup installerPanelGroup;
   private PropertyItem addStepsImagesOption;
   private PropertyItem typeOfAdditionsOption;
   private PropertyItem uninstallLabelSettingsOption;
   /**
    * The single listener shared by nearly every combo, button, check box and list. It tells
    * controls apart by comparing the event source with these fields, so a new control needs both a
    * registration and its own branch there.
    */
   private ActionListener mainActionListener;
   private GridBagPanel typeOfAdditionsPanel;
   private GridBagPanel uninstallLabelSettingsPanel;
   private DesignerComboBox typeCombo;
   private DesignerComboBox uninstallerLabelEnableCombo;
   private PropertyGroup installLabelsGroup;
   private PropertyItem createBeveledBorderOption;
   private PropertyItem resizePanelDecorationsOption;
   private PropertyItem useSystemBgOption;
   private PropertyItem scaleHeightOption;
   private GridBagPanel beveledBorderPanel;
   private DesignerComboBox beveledBorderCombo;
   private GridBagPanel resizePanel;
   private DesignerComboBox resizeCombo;
   private GridBagPanel systemBgPanel;
   private DesignerComboBox systemBgCombo;
   private GridBagPanel scaleHeightPanel;
   private DesignerComboBox scaleHeightCombo;
   private BackgroundColorSettingsPanel backgroundColorPanel;
   private PropertyGroup imageGroup;
   private PropertyItem labelBackgroundImagePathOption;
   private PropertyItem listOfInstallLabelsOption;
   private PropertyItem listOfUninstallLabelsOption;
   private GridBagPanel defaultImagePanel;
   private DesignerCheckBox useLabelBackgroundImageCheck;
   private final String useThisImageForBackgroundText;
   private GridBagPanel labelImagePanel;
   private DesignerTextField labelImagePathField;
   private DesignerButton labelImageBrowseButton;
   private JButton defaultImageButton;
   /**
    * Cached test of decoration type 2, the list-of-steps mode. It is refreshed by
    * syncControlsFromConfig, updateProgressControls and updateProgressLabelControls, and the image
    * browse, default image and customizer code read it.
    */
   private boolean isLabelBackgroundDecoration;
   private GridBagPanel installLabelsListPanel;
   private GridBagPanel uninstallLabelsListPanel;
   private DesignerButton addInstallLabelButton;
   private DesignerButton editInstallLabelButton;
   private DesignerButton removeInstallLabelButton;
   private DesignerButton autoPopulateInstallButton;
   private DesignerButton moveInstallLabelUpButton;
   private DesignerButton moveInstallLabelDownButton;
   private DesignerButton chooseInstallIconsButton;
   private DesignerLabel installTopOffsetField;
   private DesignerTextField installTopOffsetText;
   private DesignerCheckBox allowInstallTextWrapCheck;
   private DesignerCheckBox allowInstallVerticalScrollCheck;
   private DesignerCheckBox autoPopulateUninstallCheck;
   private DesignerButton addUninstallLabelButton;
   private DesignerButton editUninstallLabelButton;
   private DesignerButton removeUninstallLabelButton;
   private DesignerButton autoPopulateUninstallButton;
   private DesignerButton moveUninstallLabelUpButton;
   private DesignerButton moveUninstallLabelDownButton;
   private DesignerButton chooseUninstallIconsButton;
   private DesignerLabel uninstallTopOffsetField;
   private DesignerTextField uninstallTopOffsetText;
   private DesignerCheckBox allowUninstallTextWrapCheck;
   private DesignerCheckBox allowUninstallVerticalScrollCheck;
   /**
    * Holds whichever install or uninstall steps dialog was opened last. Both show methods
    * overwrite it and their OK and close listeners read it back, which works while only one of
    * these dialogs is open.
    */
   private DesignerDialog labelsDialog;
   private TextActionListener textFieldListener;
   /**
    * Last selection in either label list. The install and uninstall lists share this one index. It
    * starts at -1 and is range-checked before syncControlsFromConfig reapplies it.
    */
   private int selectedLabelIndex;
   private PropertyGroup installProgressGroup;
   private PropertyItem installProgressImageOption;
   private PropertyItem installProgressImagePathOption;
   private PropertyItem installProgressLabelOption;
   private PropertyItem uninstallProgressLabelOption;
   private GridBagPanel installProgressImagePanel;
   private DesignerComboBox installProgressImageCombo;
   private GridBagPanel installProgressImagePathPanel;
   private DesignerTextField installProgressImagePathField;
   private DesignerButton installProgressImageBrowseButton;
   private GridBagPanel installProgressLabelPanel;
   private GridBagPanel uninstallProgressLabelPanel;
   private DesignerButton installStepLabelSettingsButton;
   private DesignerButton uninstallStepLabelSettingsButton;
   private ButtonGroup installLabelOptionGroup;
   private DesignerRadioButton highlightInstallLabelRadio;
   private DesignerRadioButton chooseInstallLabelRadio;
   private DesignerList installProgressLabelList;
   private DoubleClickListener labelDoubleClickListener;
   /**
    * Holds the most recently opened progress label dialog. The install and uninstall versions both
    * assign it, and their listeners dispose it through this field.
    */
   private DesignerDialog stepLabelsDialog;
   /**
    * Cached test of decoration type 1, the images mode. It decides whether the progress image
    * combo and browse button can be used.
    */
   private boolean isInstallImageDecoration;
   /**
    * True when the stored decoration type is nonzero. Only syncControlsFromConfig recomputes it,
    * so the progress methods use the value from the last sync.
    */
   private boolean isDecorationEnabled;
   private ButtonGroup uninstallLabelOptionGroup;
   private DesignerRadioButton highlightUninstallLabelRadio;
   private DesignerRadioButton chooseUninstallLabelRadio;
   private DesignerList uninstallProgressLabelList;
   private final String useThisImageWhenNoneOtherText;
   private final String doubleClickToEditText;
   /**
    * Host panel that supplies the theme combo, which is reselected after every theme write, and
    * the preview that notifyInstallerChanged refreshes. notifyInstallerChanged skips the preview
    * when the host is null.
    */
   private InstallFrameCustomSettingsPanel installPanelsHost;
   // The suppress flags are set while a control is updated from the configuration,
   // so that its listener does not write the change back into the theme.
   private boolean suppressDecorationEvents;
   private boolean suppressTypeEvents;
   private boolean suppressResizeEvents;
   private boolean suppressBevelEvents;
   private boolean suppressUninstallerEvents;
   private boolean suppressBackgroundImageEvents;
   private boolean suppressImageOptionEvents;
   private boolean suppressSystemBgEvents;
   private boolean suppressScaleEvents;
   /**
    * Snapshots taken when a progress label dialog opens. OK compares the installer against them to
    * decide whether the theme needs updating, and closing the window writes them back.
    */
   public int savedInstallLabelIndex;
   public int savedInstallLabelOption;
   public int savedUninstallLabelIndex;
   public int savedUninstallLabelOption;
   /**
    * Snapshot of the install steps dialog settings, taken in showInstallStepsDialog. The label
    * list is kept as the string built by Marshal_IAThemeConfig.getLabelList, so adding, removing,
    * renaming or reordering a label makes the comparison on OK fail.
    */
   private String savedInstallLabelList;
   private boolean savedInstallAutoPopulate;
   private int savedInstallTopOffset;
   private boolean savedInstallTextWrap;
   private boolean savedInstallVerticalScroll;
   /**
    * Icon and font snapshot for the current, previous and future step labels, taken just before
    * the icon chooser opens. Each icon is stored as its path plus its name, in the same form used
    * when the values are compared after the chooser closes.
    */
   private String savedCurrentIconPath;
   private int savedCurrentFontColor;
   private String savedCurrentFontName;
   private int savedCurrentFontSize;
   private int savedCurrentFontStyle;
   private String savedPreviousIconPath;
   private int savedPreviousFontColor;
   private String savedPreviousFontName;
   private int savedPreviousFontSize;
   private int savedPreviousFontStyle;
   private String savedFutureIconPath;
   private int savedFutureFontColor;
   private String savedFutureFontName;
   private int savedFutureFontSize;
   private int savedFutureFontStyle;
   /**
    * Snapshot of the uninstall steps dialog settings, taken in showUninstallStepsDialog and used
    * the same way as the install snapshot.
    */
   private String savedUninstallLabelList;
   private boolean savedUninstallAutoPopulate;
   private int savedUninstallTopOffset;
   private boolean savedUninstallTextWrap;
   private boolean savedUninstallVerticalScroll;

   /**
    * Captures the installer, the container and the host, loads the localized captions and seeds
    * the snapshot defaults: top offsets of 5 and auto-populate on. The controllers are created
    * here but no widget is, so buildPropertyTree must run before anything touches a control.
    */
   public InstallerStepsSheet(Installer installer, Container container, InstallFrameCustomSettingsPanel installPanelsHost) {
      this.yesOption = IAResourceBundle.getValue("Designer.PropertySheeet.yesOption");
      this.noOption = IAResourceBundle.getValue("Designer.PropertySheeet.noOption");
      this.hideOption = IAResourceBundle.getValue("Designer.PropertySheeet.hideOption");
      this.imagesPath = "com/zerog/ia/installer/images/";
      this.useThisImageForBackgroundText = IAResourceBundle.getValue("Designer.Customizer.TPanelLF.useThisImageForBackground");
      this.selectedLabelIndex = -1;
      this.useThisImageWhenNoneOtherText = IAResourceBundle.getValue("Designer.Customizer.TPanelLF.useThisImageWhenNoneOther");
      this.doubleClickToEditText = IAResourceBundle.getValue("Designer.Customizer.TPanelLF.doubleClickToEdit");
      this.suppressDecorationEvents = false;
      this.suppressTypeEvents = false;
      this.suppressResizeEvents = false;
      this.suppressBevelEvents = false;
      this.suppressUninstallerEvents = false;
      this.suppressBackgroundImageEvents = false;
      this.suppressImageOptionEvents = false;
      this.suppressSystemBgEvents = false;
      this.suppressScaleEvents = false;
      this.savedInstallLabelIndex = 0;
      this.savedInstallLabelOption = 0;
      this.savedUninstallLabelIndex = 0;
      this.savedUninstallLabelOption = 0;
      this.savedInstallLabelList = "";
      this.savedInstallAutoPopulate = true;
      this.savedInstallTopOffset = 5;
      this.savedInstallTextWrap = false;
      this.savedInstallVerticalScroll = false;
      this.savedCurrentIconPath = "";
      this.savedCurrentFontColor = 0;
      this.savedUninstallLabelList = "";
      this.savedUninstallAutoPopulate = true;
      this.savedUninstallTopOffset = 5;
      this.savedUninstallTextWrap = false;
      this.savedUninstallVerticalScroll = false;
      this.installer = installer;
      this.container = container;
      this.installPanelsHost = installPanelsHost;
      // The customizers are inner instances so that their callbacks can reach this sheet's widgets
      // and cached label vectors.
      this.installSettingsCustomizer = this.new InstallLabelsCustomizer();
      this.uninstallSettingsCustomizer = this.new UninstallLabelsCustomizer();
      this.installSettingsController = new PanelSettingsController(this.installSettingsCustomizer, false);
      this.uninstallSettingsController = new PanelSettingsController(this.uninstallSettingsCustomizer, true);
      this.imagesPath = "com/zerog/ia/installer/images/";
      this.launcherExecutables = new String[]{"iase_gui_invoker.exe", "iase_gui_highest.exe", "iase_gui_admin.exe", "iase_console_invoker.exe", "iase_console_highest.exe", "iase_console_admin.exe"};
   }

   /**
    * Signals that all rows of the label table may have changed. It runs after a dialog's OK and
    * after decoration or image changes in the shared listener.
    */
   public void refreshTable() {
      if (this.labelTable != null) {
         ((AbstractTableModel)this.labelTable.getModel()).fireTableDataChanged();
      }

   }

   /**
    * Builds the controls, then the tree. installerPanelGroup holds the show-steps, type and
    * uninstall-label items plus the install-labels and default-image subgroups.
    * installProgressGroup holds the progress image, file and label items. The order of the
    * addChild calls sets the display order. Returns the tree held by the base class once both
    * groups are added.
    */
   public PropertyGroup buildPropertyTree() {
      // This call must come first, because every createItem below is handed a panel built here and
      // would otherwise receive null.
      this.initializeControls();
      this.installerPanelGroup = PropertyFactory.getInstance().createGroup("lookAndFeelProperties.installerSteps", IAResourceBundle.getValue("Designer.Customizer.TPanelLF.installerPanelAdditions"), null);
      this.addStepsImagesOption = PropertyFactory.getInstance().createItem("lookAndFeelProperties.addStepsImagesToPanels", IAResourceBundle.getValue("Designer.Customizer.TPanelLF.addStepsImagesToPanels"), this.decorationPanel);
      this.installerPanelGroup.addChild(this.addStepsImagesOption);
      this.typeOfAdditionsOption = PropertyFactory.getInstance().createItem("lookAndFeelProperties.typeOfAdditionsToPanels", IAResourceBundle.getValue("Designer.Customizer.TPanelLF.typeOfAdditionsToPanels"), this.typeOfAdditionsPanel);
      this.uninstallLabelSettingsOption = PropertyFactory.getInstance().createItem("lookAndFeelProperties.UninstallLabelSettings", IAResourceBundle.getValue("Designer.Customizer.TLookAndFeelPropertySheet.uninstallLabelSettings"), this.uninstallLabelSettingsPanel);
      this.installerPanelGroup.addChild(this.typeOfAdditionsOption);
      this.installerPanelGroup.addChild(this.uninstallLabelSettingsOption);
      this.installLabelsGroup = PropertyFactory.getInstance().createGroup("lookAndFeelProperties.installLabelsPanelSettings", IAResourceBundle.getValue("Designer.Customizer.TPanelLF.installLabelsPanelSettings"), null);
      this.createBeveledBorderOption = PropertyFactory.getInstance().createItem("lookAndFeelProperties.createBeveledBorder", IAResourceBundle.getValue("Designer.Customizer.TPanelLF.createBeveledBorder"), this.beveledBorderPanel);
      this.installLabelsGroup.addChild(this.createBeveledBorderOption);
      this.resizePanelDecorationsOption = PropertyFactory.getInstance().createItem("lookAndFeelProperties.resizePanelDecorationsCb", IAResourceBundle.getValue("Designer.Customizer.TPanelLF.resizePanelDecorationsCb"), this.resizePanel);
      this.installLabelsGroup.addChild(this.resizePanelDecorationsOption);
      this.useSystemBgOption = PropertyFactory.getInstance().createItem("lookAndFeelProperties.useSystemBackgroundColorForInstallLabels", IAResourceBundle.getValue("Designer.Customizer.TPanelLF.useSystemBackgroundColorForInstallLabels"), this.systemBgPanel);
      this.installLabelsGroup.addChild(this.useSystemBgOption);
      this.installerPanelGroup.addChild(this.installLabelsGroup);
      // The image group takes defaultImagePanel as its own control, so the use-this-image check
      // box sits on the group row and the file, scale-height and label list items sit beneath it.
      this.imageGroup = PropertyFactory.getInstance().createGroup("lookAndFeelProperties.defaultPanelImageCategory", IAResourceBundle.getValue("Designer.Customizer.TPanelLF.defaultPanelImage"), this.defaultImagePanel);
      this.labelBackgroundImagePathOption = PropertyFactory.getInstance().createItem("lookAndFeelProperties.labelBackgroundImageFilePath", IAResourceBundle.getValue("Designer.Customizer.TPanelLF.file"), this.labelImagePanel);
      this.imageGroup.addChild(this.labelBackgroundImagePathOption);
      this.scaleHeightOption = PropertyFactory.getInstance().createItem("lookAndFeelProperties.scaleHeight", IAResourceBundle.getValue("Designer.Customizer.TPanelLF.scaleHeight"), this.scaleHeightPanel);
      this.imageGroup.addChild(this.scaleHeightOption);
      this.listOfInstallLabelsOption = PropertyFactory.getInstance().createItem("lookAndFeelProperties.listOfLabelsForInstallSteps", IAResourceBundle.getValue("Designer.Customizer.TPanelLF.listOfLabelsForInstallSteps"), this.installLabelsListPanel);
      this.imageGroup.addChild(this.listOfInstallLabelsOption);
      this.listOfUninstallLabelsOption = PropertyFactory.getInstance().createItem("lookAndFeelProperties.listOfLabelsForUnInstallSteps", IAResourceBundle.getValue("Designer.Customizer.TPanelLF.listOfLabelsForUnInstallSteps"), this.uninstallLabelsListPanel);
      this.imageGroup.addChild(this.listOfUninstallLabelsOption);
      this.installerPanelGroup.addChild(this.imageGroup);
      this.installProgressGroup = PropertyFactory.getInstance().createGroup("lookAndFeelProperties.installProgressPanel", IAResourceBundle.getValue("Designer.Customizer.TPanelLF.installProgressPanel"), null);
      this.installProgressImageOption = PropertyFactory.getInstance().createItem("lookAndFeelProperties.installProgressPanelImage", IAResourceBundle.getValue("Designer.Customizer.TPanelLF.installProgressPanelImage"), this.installProgressImagePanel);
      this.installProgressGroup.addChild(this.installProgressImageOption);
      this.installProgressImagePathOption = PropertyFactory.getInstance().createItem("lookAndFeelProperties.installProgressPanelImageFilePath", IAResourceBundle.getValue("Designer.Customizer.TPanelLF.file"), this.installProgressImagePathPanel);
      this.installProgressGroup.addChild(this.installProgressImagePathOption);
      this.installProgressLabelOption = PropertyFactory.getInstance().createItem("lookAndFeelProperties.installProgressLabel", IAResourceBundle.getValue("Designer.Customizer.TPanelLF.installProgressLabel"), this.installProgressLabelPanel);
      this.installProgressGroup.addChild(this.installProgressLabelOption);
      this.uninstallProgressLabelOption = PropertyFactory.getInstance().createItem("lookAndFeelProperties.uninstallProgressLabel", IAResourceBundle.getValue("Designer.Customizer.TPanelLF.uninstallProgressLabel"), this.uninstallProgressLabelPanel);
      this.installProgressGroup.addChild(this.uninstallProgressLabelOption);
      // The two top-level groups are added in this order, so the installer panel additions appear
      // before the install progress panel settings.
      this.addPanelGroup(this.installerPanelGroup);
      this.addPanelGroup(this.installProgressGroup);
      return this.propertyTree;
   }

   /**
    * The order of calls matters. The listeners must exist before the create methods register them,
    * and every control must exist before the offset fields, decoration selection and sync read or
    * write them.
    */
   private void initializeControls() {
      this.createMainActionListener();
      this.createTextFieldListener();
      this.initLabelDoubleClickListener();
      this.createStepLabelsModePanel();
      this.createDecorationTypePanel();
      this.createUninstallerLabelEnablePanel();
      this.createBeveledBorderPanel();
      this.createResizeDecorationPanel();
      this.createSystemBackgroundPanel();
      this.createDefaultImagePanel();
      this.createLabelImagePanel();
      this.createScaleHeightPanel();
      this.createInstallLabelsPanel();
      this.createUninstallLabelsPanel();
      this.createProgressImageCombo();
      this.createInstallProgressImagePanel();
      this.createInstallProgressLabelControls();
      this.createUninstallProgressLabelControls();
      // The offset fields are filled here straight from the configurator, because
      // syncControlsFromConfig does not touch them.
      this.installTopOffsetText.setText(String.valueOf(this.installer.getInstallFrameConfigurator().getInstallerStepTopOffSetValue()));
      this.uninstallTopOffsetText.setText(String.valueOf(this.installer.getInstallFrameConfigurator().getUnInstallerStepTopOffSetValue()));
      // Sets the type combo from the stored decoration type before the sync, because the sync
      // reads the type combo index when it resolves decoration type 3.
      this.updateDecorationSelection();
      this.syncControlsFromConfig(true);
      // When step labels are hidden, the stored type is forced to 0 and the combo shows the hide
      // entry, index 2. The flag keeps that selection from being saved to the theme, and every
      // control is then switched off.
      if (!this.installer.getInstallFrameConfigurator().isShowInstallerStepLabels()) {
         this.installer.getInstallFrameConfigurator().setDecorationType(0);
         this.applyInstallerProperty(this.installer, null, null, null);
         this.suppressDecorationEvents = true;
         this.decorationCombo.setSelectedIndex(2);
         this.suppressDecorationEvents = false;
         this.disableAllControls();
      }

      // These calls run after any disabling above and recompute progress and image enablement from
      // the decoration type again.
      this.updateProgressControls(true);
      this.updateInstallLabelControls(true, this.isLabelBackgroundDecoration);
   }

   /**
    * Image path, browse, default and scale controls need both enabled and a ticked use-image box.
    * The label buttons need enabled and labelsAvailable, and the uninstall button also needs the
    * uninstaller label setting. Example: enabled true, box unticked and labelsAvailable true
    * leaves the image controls off and the install labels button on.
    */
   public void updateInstallLabelControls(boolean enabled, boolean labelsAvailable) {
      boolean selected = this.useLabelBackgroundImageCheck.isSelected();
      this.labelImagePathField.setEnabled(enabled && selected);
      this.labelImageBrowseButton.setEnabled(enabled && selected);
      this.defaultImageButton.setEnabled(enabled && selected);
      this.scaleHeightCombo.setEnabled(enabled && selected);
      this.installStepLabelsButton.setEnabled(enabled && labelsAvailable);
      this.uninstallStepLabelsButton.setEnabled(enabled && labelsAvailable && this.installer.getInstallFrameConfigurator().getEnableUninstallerLabelSetting());
      // The system background combo exists only with this feature. It is forced off unless the
      // decoration combo is on its first entry, yes.
      if (DesignerFeatures.isEnabled(DesignerFeatures.INSTALL_STEPS_BACKGROUND)) {
         this.systemBgCombo.setEnabled(enabled);
         if (this.decorationCombo.getSelectedIndex() != 0) {
            this.systemBgCombo.setEnabled(false);
         }
      }

   }

   /**
    * Recomputes progress-panel enablement from the configurator's decoration type. Type 1 unlocks
    * the progress image combo, and type 2 unlocks the label settings buttons and radios. It
    * refreshes the two cached decoration flags as a side effect, then reselects the stored image
    * option through applyProgressImageOption.
    */
   public void updateProgressControls(boolean enabled) {
      String installProgressImagePath = this.installer.getInstallProgressImagePath();
      String installProgressImageName = this.installer.getInstallProgressImageName();
      this.isInstallImageDecoration = this.installer.getInstallFrameConfigurator().getDecorationType() == 1;
      this.isLabelBackgroundDecoration = this.installer.getInstallFrameConfigurator().getDecorationType() == 2;
      this.installProgressImageCombo.setEnabled(this.isInstallImageDecoration && enabled);
      // isDecorationEnabled is not recomputed here, so this test relies on the value from the last
      // syncControlsFromConfig.
      if (enabled && this.isDecorationEnabled && this.isLabelBackgroundDecoration) {
         this.installStepLabelSettingsButton.setEnabled(true);
      } else {
         this.installStepLabelSettingsButton.setEnabled(false);
      }

      if (enabled && this.isDecorationEnabled && this.isLabelBackgroundDecoration && this.installer.getInstallFrameConfigurator().getEnableUninstallerLabelSetting()) {
         this.uninstallStepLabelSettingsButton.setEnabled(true);
      } else {
         this.uninstallStepLabelSettingsButton.setEnabled(false);
      }

      // Browse is only ever switched off here. updateProgressImageDisplay, called next, switches
      // it on again in image mode.
      if (!this.isInstallImageDecoration || !enabled) {
         this.installProgressImageBrowseButton.setEnabled(false);
      }

      this.applyProgressImageOption(installProgressImagePath, installProgressImageName);
      this.highlightInstallLabelRadio.setEnabled(this.isLabelBackgroundDecoration);
      this.chooseInstallLabelRadio.setEnabled(this.isLabelBackgroundDecoration);
      this.highlightUninstallLabelRadio.setEnabled(this.isLabelBackgroundDecoration);
      this.chooseUninstallLabelRadio.setEnabled(this.isLabelBackgroundDecoration);
      // Outside list mode both progress label lists are switched off. In list mode they keep
      // whatever state they already had.
      if (!this.isLabelBackgroundDecoration) {
         this.installProgressLabelList.setEnabled(false);
         this.uninstallProgressLabelList.setEnabled(false);
      }

   }

   /**
    * Switches off every label, image and decoration control except the decoration combo and the
    * progress controls. This leaves the decoration combo usable so that step labels can be
    * switched back on.
    */
   public void disableAllControls() {
      this.useLabelBackgroundImageCheck.setEnabled(false);
      this.labelImagePathField.setEnabled(false);
      this.labelImageBrowseButton.setEnabled(false);
      this.defaultImageButton.setEnabled(false);
      this.scaleHeightCombo.setEnabled(false);
      this.typeCombo.setEnabled(false);
      this.uninstallerLabelEnableCombo.setEnabled(false);
      this.beveledBorderCombo.setEnabled(false);
      this.resizeCombo.setEnabled(false);
      // The system background combo and the color panel exist only with this feature, so both are
      // touched only behind the same check.
      if (DesignerFeatures.isEnabled(DesignerFeatures.INSTALL_STEPS_BACKGROUND)) {
         this.systemBgCombo.setEnabled(false);
      }

      this.installStepLabelsButton.setEnabled(false);
      this.uninstallStepLabelsButton.setEnabled(false);
      this.installLabelList.setEnabled(false);
      this.uninstallLabelList.setEnabled(false);
      this.autoPopulateInstallButton.setEnabled(false);
      this.chooseInstallIconsButton.setEnabled(false);
      this.autoPopulateInstallCheck.setEnabled(false);
      this.allowInstallTextWrapCheck.setEnabled(false);
      this.allowInstallVerticalScrollCheck.setEnabled(false);
      this.autoPopulateUninstallCheck.setEnabled(false);
      this.allowUninstallTextWrapCheck.setEnabled(false);
      this.allowUninstallVerticalScrollCheck.setEnabled(false);
      this.uninstallLabelList.setEnabled(false);
      if (DesignerFeatures.isEnabled(DesignerFeatures.INSTALL_STEPS_BACKGROUND)) {
         this.backgroundColorPanel.setEnabled(false);
      }

      // The controllers then recompute their add, edit, move and remove buttons through the
      // customizer callbacks, which is why those buttons are not listed above.
      this.installSettingsController.updateUIControls();
      this.uninstallSettingsController.updateUIControls();
   }

   /**
    * Rebuilds the controls from the configurator and the build settings. Each programmatic combo
    * or check box change is wrapped in its suppress flag so that the shared listener does not save
    * it to the theme. The parameter decides whether the image path field is rewritten. It also
    * enables or disables the decoration combo, so a call with false, as from refreshPanelUI,
    * leaves that combo disabled.
    */
   public void syncControlsFromConfig(boolean updateImagePath) {
      // The controllers re-read the installer first, so the label buttons they manage match the
      // state being shown below.
      this.installSettingsController.initialize(this.installer);
      this.uninstallSettingsController.initialize(this.installer);
      this.isDecorationEnabled = this.installer.getInstallFrameConfigurator().getDecorationType() != 0;
      this.installer.getInstallFrameConfigurator().isShowInstallerStepLabels();
      this.decorationCombo.setEnabled(updateImagePath);
      // Type 3 is what the listener stores when the first decoration entry, yes, is picked. Here
      // it is resolved from the type combo. Example: yes is picked with the type combo on index 1,
      // the listener stores 3, this branch replaces it with 2 and quietly reselects index 0.
      if (this.isDecorationEnabled && (this.installer.getInstallFrameConfigurator().getDecorationType() == 0 || this.installer.getInstallFrameConfigurator().getDecorationType() == 3)) {
         if (this.typeCombo.getSelectedIndex() == 0) {
            this.installer.getInstallFrameConfigurator().setDecorationType(1);
         } else {
            this.installer.getInstallFrameConfigurator().setDecorationType(2);
         }

         if (this.installer.getInstallFrameConfigurator().isShowInstallerStepLabels()) {
            this.suppressDecorationEvents = true;
            this.decorationCombo.setSelectedIndex(0);
            this.suppressDecorationEvents = false;
         }
      }

      // Type 0 maps to the second entry, no, while labels still show, and to the third entry,
      // hide, once they do not.
      if (this.installer.getInstallFrameConfigurator().getDecorationType() == 0) {
         this.suppressDecorationEvents = true;
         if (this.installer.getInstallFrameConfigurator().isShowInstallerStepLabels()) {
            this.decorationCombo.setSelectedIndex(1);
         } else {
            this.decorationCombo.setSelectedIndex(2);
         }

         this.suppressDecorationEvents = false;
      }

      this.isInstallImageDecoration = this.installer.getInstallFrameConfigurator().getDecorationType() == 1;
      this.isLabelBackgroundDecoration = this.installer.getInstallFrameConfigurator().getDecorationType() == 2;
      // The path field shows the label background image in list mode and the panel image
      // otherwise. In both cases the value is the stored path and name joined together.
      if (updateImagePath) {
         if (this.isLabelBackgroundDecoration) {
            this.labelImagePathField.setText(this.installer.getInstallFrameConfigurator().getLabelBackgroundImagePath() + this.installer.getInstallFrameConfigurator().getLabelBackgroundImageName());
         } else {
            this.labelImagePathField.setText(this.installer.getPanelImagePath() + this.installer.getPanelImageName());
         }
      }

      boolean enableUninstallerLabelSetting = this.installer.getInstallFrameConfigurator().getEnableUninstallerLabelSetting();
      this.suppressUninstallerEvents = true;
      if (enableUninstallerLabelSetting) {
         this.uninstallerLabelEnableCombo.setSelectedIndex(0);
      } else {
         this.uninstallerLabelEnableCombo.setSelectedIndex(1);
      }

      this.suppressUninstallerEvents = false;
      boolean bevelDecoration = this.installer.getInstallFrameConfigurator().getBevelDecoration();
      this.suppressBevelEvents = true;
      if (bevelDecoration) {
         this.beveledBorderCombo.setSelectedIndex(0);
      } else {
         this.beveledBorderCombo.setSelectedIndex(1);
      }

      this.suppressBevelEvents = false;
      // Refreshes the cached label vectors that the customizers, the progress label code and later
      // selections read.
      this.installLabels = this.installer.getOrderedInstallLabels();
      this.uninstallLabels = this.installer.getOrderedUnInstallLabels();
      this.installLabelList.setItems(this.installLabels);
      this.uninstallLabelList.setItems(this.uninstallLabels);
      // Restores the shared selection only in list mode. An index outside the vector falls back to
      // 0. Example: a cached index of 4 with three labels selects index 0.
      boolean hasLabels = this.installLabels == null || this.installLabels.size() > 0;
      if (hasLabels && this.isLabelBackgroundDecoration) {
         this.installLabelList.selectIndex(this.selectedLabelIndex >= 0 && this.selectedLabelIndex < this.installLabels.size() ? this.selectedLabelIndex : 0);
      }

      hasLabels = this.uninstallLabels == null || this.uninstallLabels.size() > 0;
      if (hasLabels && this.isLabelBackgroundDecoration) {
         this.uninstallLabelList.selectIndex(this.selectedLabelIndex >= 0 && this.selectedLabelIndex < this.uninstallLabels.size() ? this.selectedLabelIndex : 0);
      }

      // In image mode the box is forced on and locked, and its caption says the image is used when
      // no other is. In the other modes it shows the stored setting under the background caption.
      if (this.isInstallImageDecoration) {
         this.useLabelBackgroundImageCheck.setText(this.useThisImageWhenNoneOtherText);
      } else {
         this.useLabelBackgroundImageCheck.setText(this.useThisImageForBackgroundText);
      }

      this.suppressBackgroundImageEvents = true;
      this.useLabelBackgroundImageCheck.setSelected(this.isInstallImageDecoration || this.installer.getInstallFrameConfigurator().getUseLabelBackgroundImage());
      this.suppressBackgroundImageEvents = false;
      if (this.isInstallImageDecoration) {
         this.useLabelBackgroundImageCheck.setEnabled(false);
      } else {
         this.useLabelBackgroundImageCheck.setEnabled(true);
      }

      // The image path field stays read-only. It changes only through the browse and default
      // buttons, and it is greyed out while the box is unticked.
      boolean selected = this.useLabelBackgroundImageCheck.isSelected();
      this.labelImagePathField.setEditable(false);
      this.labelImagePathField.setEnabled(selected);
      this.labelImagePathField.setForeground(selected ? DesignerColors.getTextColor() : DesignerColors.getDisabledTextColor());
      this.labelImageBrowseButton.setEnabled(this.isInstallImageDecoration || selected);
      this.scaleHeightCombo.setEnabled(this.isInstallImageDecoration || selected);
      this.defaultImageButton.setEnabled(this.isInstallImageDecoration || selected);
      // The uninstaller label combo needs decoration on and the type combo on index 1, the list of
      // installer steps.
      this.typeCombo.setEnabled(this.isDecorationEnabled);
      boolean listTypeSelected = this.typeCombo.getSelectedIndex() == 1;
      this.uninstallerLabelEnableCombo.setEnabled(this.isDecorationEnabled && listTypeSelected);
      this.beveledBorderCombo.setEnabled(this.isDecorationEnabled);
      this.resizeCombo.setEnabled(this.isDecorationEnabled);
      if (DesignerFeatures.isEnabled(DesignerFeatures.INSTALL_STEPS_BACKGROUND)) {
         this.systemBgCombo.setEnabled(this.isDecorationEnabled);
      }

      // The steps settings buttons and all label list controls follow list mode. The uninstall
      // button additionally needs the uninstaller label setting.
      this.installStepLabelsButton.setEnabled(this.isDecorationEnabled && this.isLabelBackgroundDecoration);
      this.uninstallStepLabelsButton.setEnabled(this.isDecorationEnabled && this.isLabelBackgroundDecoration && this.installer.getInstallFrameConfigurator().getEnableUninstallerLabelSetting());
      this.installLabelList.setEnabled(this.isLabelBackgroundDecoration);
      this.autoPopulateInstallButton.setEnabled(this.isLabelBackgroundDecoration);
      this.chooseInstallIconsButton.setEnabled(this.isLabelBackgroundDecoration);
      this.autoPopulateInstallCheck.setEnabled(this.isLabelBackgroundDecoration);
      this.allowInstallTextWrapCheck.setEnabled(this.isLabelBackgroundDecoration);
      this.allowInstallVerticalScrollCheck.setEnabled(this.isLabelBackgroundDecoration);
      this.autoPopulateUninstallCheck.setEnabled(this.isLabelBackgroundDecoration);
      this.allowUninstallTextWrapCheck.setEnabled(this.isLabelBackgroundDecoration);
      this.allowUninstallVerticalScrollCheck.setEnabled(this.isLabelBackgroundDecoration);
      this.uninstallLabelList.setEnabled(this.isLabelBackgroundDecoration);
      // Index 0 of the system background combo means the stored flag is true, and only then is the
      // color panel enabled. The selection is made quietly so that it is not saved back.
      if (this.installer.getInstallFrameConfigurator().getUseSystemBackgroundColorForInstallLabels()) {
         if (DesignerFeatures.isEnabled(DesignerFeatures.INSTALL_STEPS_BACKGROUND)) {
            this.suppressSystemBgEvents = true;
            this.systemBgCombo.setSelectedIndex(0);
            this.suppressSystemBgEvents = false;
            this.backgroundColorPanel.setEnabled(true);
         }
      } else if (DesignerFeatures.isEnabled(DesignerFeatures.INSTALL_STEPS_BACKGROUND)) {
         this.suppressSystemBgEvents = true;
         this.systemBgCombo.setSelectedIndex(1);
         this.suppressSystemBgEvents = false;
         this.backgroundColorPanel.setEnabled(false);
      }

      // The color panel is reloaded with the stored install-steps background settings whenever the
      // feature is on.
      if (DesignerFeatures.isEnabled(DesignerFeatures.INSTALL_STEPS_BACKGROUND)) {
         this.backgroundColorPanel.setup(this.installer.getInstallFrameConfigurator().getInstallStepsBackgroundSettings());
      }

      // The auto-populate flags live in BuildSettings rather than in the frame configurator, which
      // is why the installer's build settings are cast here.
      boolean autoPopulateLabelsOnSave = ((BuildSettings)this.installer.getBuildSettings()).getAutoPopulateLabelsOnSave();
      int unusedIndex = 0;
      this.autoPopulateInstallCheck.setSelected(autoPopulateLabelsOnSave);
      this.allowInstallTextWrapCheck.setSelected(this.installer.getInstallFrameConfigurator().getAllowLabelTextToWrap());
      this.allowInstallVerticalScrollCheck.setSelected(this.installer.getInstallFrameConfigurator().getAllowVerticalScroll());
      this.installSettingsController.updateUIControls();
      boolean autoPopulateUninstallLabelsOnSave = ((BuildSettings)this.installer.getBuildSettings()).getAutoPopulateUninstallLabelsOnSave();
      this.autoPopulateUninstallCheck.setSelected(autoPopulateUninstallLabelsOnSave);
      this.allowUninstallTextWrapCheck.setSelected(this.installer.getInstallFrameConfigurator().getAllowUninstallLabelTextToWrap());
      this.allowUninstallVerticalScrollCheck.setSelected(this.installer.getInstallFrameConfigurator().getAllowUninstallVerticalScroll());
      this.uninstallSettingsController.updateUIControls();
      // Resize and scale-height follow the same pattern: yes at index 0 for true, set quietly so
      // that the listener does not write the theme.
      this.suppressResizeEvents = true;
      if (this.installer.getInstallFrameConfigurator().getResizePanelDecorations()) {
         this.resizeCombo.setSelectedIndex(0);
      } else {
         this.resizeCombo.setSelectedIndex(1);
      }

      this.suppressResizeEvents = false;
      this.suppressScaleEvents = true;
      if (this.installer.getInstallFrameConfigurator().isInstallerStepsScaleHeight()) {
         this.scaleHeightCombo.setSelectedIndex(0);
      } else {
         this.scaleHeightCombo.setSelectedIndex(1);
      }

      this.suppressScaleEvents = false;
   }

   /**
    * Builds the install progress label button, radios and list. Only the button goes into the
    * property panel, and the radios and list are placed into a new dialog each time it opens. The
    * button carries the shared listener, which only runs its common first and last steps for it,
    * and a second listener that opens the dialog.
    */
   private void createInstallProgressLabelControls() {
      this.installProgressLabelPanel = new GridBagPanel();
      this.installStepLabelSettingsButton = new DesignerButton(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.installStepLabelSettings"));
      this.installStepLabelSettingsButton.setFocusable(true);
      this.installStepLabelSettingsButton.setMargin(new Insets(2, 2, 2, 2));
      this.installStepLabelSettingsButton.addActionListener(this.mainActionListener);
      this.installLabelOptionGroup = new ButtonGroup();
      this.highlightInstallLabelRadio = new DesignerRadioButton(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.highlightSameLabelAsPrevious"), false);
      // The choose-from-list radio starts selected. updateProgressLabelControls later selects a
      // radio from the stored label option.
      this.chooseInstallLabelRadio = new DesignerRadioButton(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.chooseLabelFRomList"), true);
      this.installLabelOptionGroup.add(this.highlightInstallLabelRadio);
      this.installLabelOptionGroup.add(this.chooseInstallLabelRadio);
      this.installProgressLabelList = new DesignerList();
      this.highlightInstallLabelRadio.addActionListener(this.mainActionListener);
      this.chooseInstallLabelRadio.addActionListener(this.mainActionListener);
      this.installProgressLabelList.addSelectionListener(this.mainActionListener);
      this.installProgressLabelList.addDoubleClickListener(this.labelDoubleClickListener);
      // The control refresh runs once the dialog call returns and reloads the lists from the
      // installer.
      this.installStepLabelSettingsButton.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent event) {
            InstallerStepsSheet.this.showInstallProgressLabelDialog();
            InstallerStepsSheet.this.updateProgressLabelControls(true);
         }
      });
      this.installProgressLabelPanel.add(this.installStepLabelSettingsButton, 0, 0, 1, 1, 2, new Insets(0, 0, 0, 0), 17, 1.0D, 1.0D);
   }

   /**
    * Uninstall counterpart of createInstallProgressLabelControls, with its own radio group and
    * list and the same two listeners on its button.
    */
   private void createUninstallProgressLabelControls() {
      this.uninstallProgressLabelPanel = new GridBagPanel();
      this.uninstallStepLabelSettingsButton = new DesignerButton(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.uninstallStepLabelSettings"));
      this.uninstallStepLabelSettingsButton.setFocusable(true);
      this.uninstallStepLabelSettingsButton.setMargin(new Insets(2, 2, 2, 2));
      this.uninstallStepLabelSettingsButton.addActionListener(this.mainActionListener);
      this.uninstallLabelOptionGroup = new ButtonGroup();
      this.highlightUninstallLabelRadio = new DesignerRadioButton(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.highlightSameLabelAsPrevious"), false);
      this.chooseUninstallLabelRadio = new DesignerRadioButton(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.chooseLabelFRomList"), true);
      this.uninstallLabelOptionGroup.add(this.highlightUninstallLabelRadio);
      this.uninstallLabelOptionGroup.add(this.chooseUninstallLabelRadio);
      this.uninstallProgressLabelList = new DesignerList();
      this.highlightUninstallLabelRadio.addActionListener(this.mainActionListener);
      this.chooseUninstallLabelRadio.addActionListener(this.mainActionListener);
      this.uninstallProgressLabelList.addSelectionListener(this.mainActionListener);
      this.uninstallProgressLabelList.addDoubleClickListener(this.labelDoubleClickListener);
      this.uninstallStepLabelSettingsButton.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent event) {
            InstallerStepsSheet.this.showUninstallProgressLabelDialog();
            InstallerStepsSheet.this.updateProgressLabelControls(true);
         }
      });
      this.uninstallProgressLabelPanel.add(this.uninstallStepLabelSettingsButton, 0, 0, 1, 1, 2, new Insets(0, 0, 0, 0), 17, 1.0D, 1.0D);
   }

   /**
    * Refreshes the progress image field and combo. It then reloads both progress label lists from
    * the installer, selects and scrolls to the stored indexes, and picks a radio from the stored
    * option. Option 2 selects choose-from-list and enables the list, and option 3 selects
    * highlight-previous and disables it. Any other value is logged to standard error.
    */
   public void updateProgressLabelControls(boolean refresh) {
      String installProgressImagePath = this.installer.getInstallProgressImagePath();
      String installProgressImageName = this.installer.getInstallProgressImageName();
      this.isInstallImageDecoration = this.installer.getInstallFrameConfigurator().getDecorationType() == 1;
      this.isLabelBackgroundDecoration = this.installer.getInstallFrameConfigurator().getDecorationType() == 2;
      // This text is replaced by applyProgressImageOption below for any option from 0 to 3,
      // through updateProgressImageDisplay.
      this.installProgressImagePathField.setText(installProgressImagePath != null ? installProgressImagePath + installProgressImageName : IAResourceBundle.getValue("Designer.Customizer.TPanelLF.noImageFileSelected"));
      this.installProgressImageCombo.setEnabled(this.isInstallImageDecoration);
      if (this.isDecorationEnabled && this.isLabelBackgroundDecoration) {
         this.installStepLabelSettingsButton.setEnabled(true);
      } else {
         this.installStepLabelSettingsButton.setEnabled(false);
      }

      if (this.isDecorationEnabled && this.isLabelBackgroundDecoration && this.installer.getInstallFrameConfigurator().getEnableUninstallerLabelSetting()) {
         this.uninstallStepLabelSettingsButton.setEnabled(true);
      } else {
         this.uninstallStepLabelSettingsButton.setEnabled(false);
      }

      if (!this.isInstallImageDecoration) {
         this.installProgressImageBrowseButton.setEnabled(false);
      }

      this.applyProgressImageOption(installProgressImagePath, installProgressImageName);
      this.installProgressLabelList.setItems(this.installer.getOrderedInstallLabels());
      this.uninstallProgressLabelList.setItems(this.installer.getOrderedUnInstallLabels());
      // The emptiness test uses the cached installLabels from the last sync, not the list just
      // loaded from the installer.
      boolean hasLabels = this.installLabels == null || this.installLabels.size() > 0;
      if (hasLabels) {
         this.highlightInstallLabelRadio.setEnabled(true);
         this.chooseInstallLabelRadio.setEnabled(true);
         int installProgressLabelIndex = this.installer.getInstallProgressLabelIndex();
         this.installProgressLabelList.selectIndex(installProgressLabelIndex);
         this.installProgressLabelList.scrollToIndex(installProgressLabelIndex);
         // A switch on option 2 or 3 keeps the radio and the list's enabled state in step. For the
         // install list this goes through setInstallLabelListEnabled.
         if (this.installLabelOptionGroup != null) {
            switch(this.installer.getInstallProgressLabelOption()) {
            case 2:
               this.chooseInstallLabelRadio.setSelected(true);
               this.setInstallLabelListEnabled(true);
               break;
            case 3:
               this.highlightInstallLabelRadio.setSelected(true);
               this.setInstallLabelListEnabled(false);
               break;
            default:
               System.err.println("InstallPanelActionDashboard (ERROR): unrecognized label options directive");
            }
         }
      } else {
         this.installProgressLabelList.setEnabled(false);
         this.highlightInstallLabelRadio.setEnabled(false);
         this.chooseInstallLabelRadio.setEnabled(false);
      }

      hasLabels = this.uninstallLabels == null || this.uninstallLabels.size() > 0;
      if (hasLabels) {
         this.highlightUninstallLabelRadio.setEnabled(true);
         this.chooseUninstallLabelRadio.setEnabled(true);
         int uninstallProgressLabelIndex = this.installer.getUninstallProgressLabelIndex();
         this.uninstallProgressLabelList.selectIndex(uninstallProgressLabelIndex);
         this.uninstallProgressLabelList.scrollToIndex(uninstallProgressLabelIndex);
         if (this.uninstallLabelOptionGroup != null) {
            switch(this.installer.getUninstallProgressLabelOption()) {
            case 2:
               this.chooseUninstallLabelRadio.setSelected(true);
               this.uninstallProgressLabelList.setEnabled(true);
               break;
            case 3:
               this.highlightUninstallLabelRadio.setSelected(true);
               this.uninstallProgressLabelList.setEnabled(false);
               break;
            default:
               System.err.println("InstallPanelActionDashboard (ERROR): unrecognized label options directive");
            }
         }
      } else {
         this.uninstallProgressLabelList.setEnabled(false);
         this.highlightUninstallLabelRadio.setEnabled(false);
         this.chooseUninstallLabelRadio.setEnabled(false);
      }

      // These final lines override the radio and list enablement set above. Outside list mode
      // every radio and both lists end up disabled whatever the labels.
      this.highlightInstallLabelRadio.setEnabled(this.isLabelBackgroundDecoration);
      this.chooseInstallLabelRadio.setEnabled(this.isLabelBackgroundDecoration);
      this.highlightUninstallLabelRadio.setEnabled(this.isLabelBackgroundDecoration);
      this.chooseUninstallLabelRadio.setEnabled(this.isLabelBackgroundDecoration);
      if (!this.isLabelBackgroundDecoration) {
         this.installProgressLabelList.setEnabled(false);
         this.uninstallProgressLabelList.setEnabled(false);
      }

   }

   /**
    * Maps the stored image option to a combo entry: 0 do not display, 1 installer's default image,
    * 2 specify an image, 3 same as the previous panel. Each selection is made by caption under
    * suppressImageOptionEvents so that the listener does not save it back. Only option 2 shows a
    * path. The other options switch browse off and pass a plain concatenation that is never
    * displayed.
    */
   private void applyProgressImageOption(String imagePath, String imageName) {
      switch(this.installer.getInstallProgressImageOption()) {
      case 0:
         this.suppressImageOptionEvents = true;
         this.installProgressImageCombo.selectItem(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.doNotDisplayImage"));
         this.suppressImageOptionEvents = false;
         this.updateProgressImageDisplay(false, this.isInstallImageDecoration, imagePath + imageName);
         this.installProgressImageBrowseButton.setEnabled(false);
         break;
      case 1:
         this.suppressImageOptionEvents = true;
         this.installProgressImageCombo.selectItem(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.useInstallersDefaultImage"));
         this.suppressImageOptionEvents = false;
         this.updateProgressImageDisplay(false, this.isInstallImageDecoration, imagePath + imageName);
         this.installProgressImageBrowseButton.setEnabled(false);
         break;
      case 2:
         this.suppressImageOptionEvents = true;
         this.installProgressImageCombo.selectItem(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.specifyImage"));
         this.suppressImageOptionEvents = false;
         // A null directory is passed on as a null file so that the field takes the missing-value
         // color.
         this.updateProgressImageDisplay(true, this.isInstallImageDecoration, imagePath != null ? imagePath + imageName : null);
         break;
      case 3:
         this.suppressImageOptionEvents = true;
         this.installProgressImageCombo.selectItem(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.useSaneImageAsPreviousPanel"));
         this.suppressImageOptionEvents = false;
         this.updateProgressImageDisplay(false, this.isInstallImageDecoration, imagePath + imageName);
         this.installProgressImageBrowseButton.setEnabled(false);
         break;
      // An option outside 0 to 3 leaves the combo and the field as they were and only logs to
      // standard error.
      default:
         System.err.println("InstallPanelActionDashboard (ERROR): unrecognized image options directive");
      }

   }

   private void setInstallLabelListEnabled(boolean enabled) {
      this.installProgressLabelList.setEnabled(enabled);
   }

   /**
    * Shows the file only when an image is specified and image decoration is on. Otherwise the text
    * is cleared and painted in the field's own background color. A specified but null file gets
    * the missing-value color. Example: specified true, decoration true and file null paint the
    * field in the missing-value color with null passed as its text.
    */
   private void updateProgressImageDisplay(boolean imageSpecified, boolean imageDecoration, String imageFile) {
      if (imageDecoration) {
         // Browse is switched on here in image mode, and callers turn it off again for every
         // option other than 2.
         this.installProgressImageBrowseButton.setEnabled(imageDecoration);
      }

      if (imageSpecified && imageDecoration) {
         this.installProgressImagePathField.setText(imageFile);
      } else {
         this.installProgressImagePathField.setText("");
      }

      this.installProgressImagePathField.setForeground(imageSpecified && imageDecoration ? (imageFile != null ? DesignerColors.getTextColor() : DesignerColors.getMissingValueColor()) : this.installProgressImagePathField.getBackground());
   }

   /**
    * Creates the listener that the customizers add to or remove from the label lists, and that
    * both progress label lists receive when they are built.
    */
   private void initLabelDoubleClickListener() {
      this.labelDoubleClickListener = new DoubleClickListener() {
         @Override
         public void mouseDoubleClicked(DoubleClickEvent event) {
         }
      };
   }

   /**
    * Snapshots the stored label index and option, lays the sheet's existing radios and list into a
    * new bordered panel and opens a fixed 600 by 350 dialog. The radios and list apply changes to
    * the installer immediately through the shared listener. OK writes the theme only if the index
    * or the option changed, and closing the window writes the snapshot back.
    */
   private void showInstallProgressLabelDialog() {
      this.savedInstallLabelIndex = this.installer.getInstallProgressLabelIndex();
      this.savedInstallLabelOption = this.installer.getInstallProgressLabelOption();
      GridBagPanel content = new GridBagPanel();
      content.setBackground(this.container.getBackground());
      // The dark designer theme uses the palette's section border, font and header color. The
      // other theme uses an etched border with the header font.
      if (DesignerColorPalette.DESIGNER_THEME_BLACK) {
         content.setBorder(BorderFactory.createTitledBorder(DesignerColorPalette.getSectionBorder(), " " + IAResourceBundle.getValue("Designer.Customizer.TPanelLF.installProgressLabel") + " ", 1, 2, DesignerColorPalette.getSectionFont(), DesignerColorPalette.getHeaderOneFGColor()));
      } else {
         content.setBorder(BorderFactory.createTitledBorder(new ZGEtchedBorder(), " " + IAResourceBundle.getValue("Designer.Customizer.TPanelLF.installProgressLabel") + " ", 1, 2, DesignerFonts.headerFont));
      }

      new FillerPanel();
      FillerPanel filler = new FillerPanel();
      content.add(this.highlightInstallLabelRadio, 0, 0, 0, 1, 0, new Insets(0, 0, 0, 0), 17, 0.0D, 0.0D);
      content.add(this.chooseInstallLabelRadio, 0, 1, 0, 1, 0, new Insets(0, 0, 0, 0), 17, 0.0D, 0.0D);
      content.add(this.installProgressLabelList, 0, 2, 2, 0, 1, new Insets(0, 0, 0, 0), 17, 1.0D, 1.0D);
      content.add(filler, 2, 4, 0, 1, 0, new Insets(0, 2, 0, 0), 14, 0.0D, 0.0D);
      this.stepLabelsDialog = new DesignerDialog(DesignerUIUtil.getParentFrame(this.installStepLabelSettingsButton), IAResourceBundle.getValue("Designer.Customizer.TPanelLF.installStepLabelSettings"), true);
      this.stepLabelsDialog.setSize(600, 350);
      this.stepLabelsDialog.setResizable(false);
      DesignerButton okButton = new DesignerButton(IAResourceBundle.getValue("Designer.Customizer.ok"));
      okButton.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent event) {
            // The theme's label option and label-to-select values are converted by
            // Marshal_IAThemeConfig from the installer's stored option and index. Example: opened
            // with index 1 and option 2, then the highlight radio sets option 3, so the comparison
            // fails and the theme is updated.
            if (event.getSource() == okButton) {
               InstallerStepsSheet.this.refreshTable();
               InstallerStepsSheet.this.stepLabelsDialog.dispose();
               boolean unchanged = true;
               if (InstallerStepsSheet.this.savedInstallLabelIndex != InstallerStepsSheet.this.installer.getInstallProgressLabelIndex()) {
                  unchanged = false;
               } else if (InstallerStepsSheet.this.savedInstallLabelOption != InstallerStepsSheet.this.installer.getInstallProgressLabelOption()) {
                  unchanged = false;
               }

               // When nothing changed, OK only refreshes the table and closes, and neither the
               // theme nor the preview is touched.
               if (!unchanged) {
                  InstallerStepsSheet.this.ensureStepsEntry();
                  if (InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName) != null) {
                     IAThemeConfigurationType type = InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName);
                     InstallerStepsSheet.this.installer.getInstallFrameConfigurator();
                     InstallerStepsConfigType.ProgressLabel progressLabel = type.getInstallerStepsConfig().getProgressLabel();
                     progressLabel.setLabelOption(Marshal_IAThemeConfig.getProgressLabelType(InstallerStepsSheet.this.installer, InstallerStepsSheet.this.installer.getInstallProgressLabelOption()));
                     progressLabel.setLabelToSelect(Marshal_IAThemeConfig.getProgressLabelSelectToIndex(InstallerStepsSheet.this.installer, InstallerStepsSheet.this.installer.getOrderedInstallLabels(), InstallerStepsSheet.this.installer.getInstallProgressLabelIndex()));
                     InstallerStepsSheet.this.installPanelsHost.getThemeCombo().selectItem(InstallPanelsDialog.currentThemeName);
                  }

                  InstallerStepsSheet.this.notifyInstallerChanged();
                  InstallerStepsSheet.this.updateProgressLabelControls(false);
               }
            }

         }
      });
      GridBagConstraints constraints = new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0);
      JPanel buttonPanel = new JPanel();
      buttonPanel.add(okButton);
      constraints.gridx = 0;
      constraints.gridy = 1;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.weightx = 0.0D;
      constraints.weighty = 0.0D;
      constraints.anchor = GridBagConstraints.SOUTHEAST;
      constraints.fill = GridBagConstraints.NONE;
      content.add(buttonPanel, 2, 6, 0, 1, 2, new Insets(0, 5, 0, 10), 18, 0.0D, 1.0D);
      okButton.setDefaultButton(true);
      // Closing through the window frame counts as cancel. The snapshot overwrites whatever the
      // radios and list already applied while the dialog was open.
      this.stepLabelsDialog.addWindowListener(new WindowAdapter() {
         @Override
         public void windowClosing(WindowEvent event) {
            InstallerStepsSheet.this.stepLabelsDialog.dispose();
            InstallerStepsSheet.this.applyInstallerProperty(InstallerStepsSheet.this.installer, "installProgressLabelIndex", null, InstallerStepsSheet.this.savedInstallLabelIndex);
            InstallerStepsSheet.this.applyInstallerProperty(InstallerStepsSheet.this.installer, "installProgressLabelOption", null, InstallerStepsSheet.this.savedInstallLabelOption);
         }
      });
      this.stepLabelsDialog.getContentPane().add(content);
      this.stepLabelsDialog.show();
   }

   /**
    * A read-only path field beside a browse button that starts disabled.
    * updateProgressImageDisplay enables the button in image mode.
    */
   private void createInstallProgressImagePanel() {
      this.installProgressImagePathPanel = new GridBagPanel();
      this.installProgressImagePathField = new DesignerTextField();
      this.installProgressImagePathField.setEditable(false);
      this.installProgressImageBrowseButton = new DesignerButton("...");
      this.installProgressImageBrowseButton.setMargin(new Insets(2, 2, 2, 2));
      this.installProgressImageBrowseButton.setToolTipText(IAResourceBundle.getValue("Designer.Customizer.choose"));
      this.installProgressImageBrowseButton.setEnabled(false);
      this.installProgressImageBrowseButton.addActionListener(this.mainActionListener);
      this.installProgressImagePathPanel.add(this.installProgressImagePathField, 0, 0, 1, 1, 2, new Insets(0, 0, 0, 0), 17, 1.0D, 1.0D);
      this.installProgressImagePathPanel.add(this.installProgressImageBrowseButton, 1, 0, 1, 1, 0, new Insets(0, 2, 0, 0), 13, 0.0D, 0.0D);
   }

   /**
    * Same flow as the install version, for the uninstall index and option and the theme's progress
    * uninstall label. The dialog's parent frame is taken from the install settings button.
    */
   private void showUninstallProgressLabelDialog() {
      this.savedUninstallLabelIndex = this.installer.getUninstallProgressLabelIndex();
      this.savedUninstallLabelOption = this.installer.getUninstallProgressLabelOption();
      GridBagPanel content = new GridBagPanel();
      content.setBackground(this.container.getBackground());
      if (DesignerColorPalette.DESIGNER_THEME_BLACK) {
         content.setBorder(BorderFactory.createTitledBorder(DesignerColorPalette.getSectionBorder(), " " + IAResourceBundle.getValue("Designer.Customizer.TPanelLF.uninstallProgressLabel") + " ", 1, 2, DesignerColorPalette.getSectionFont(), DesignerColorPalette.getHeaderOneFGColor()));
      } else {
         content.setBorder(BorderFactory.createTitledBorder(new ZGEtchedBorder(), " " + IAResourceBundle.getValue("Designer.Customizer.TPanelLF.uninstallProgressLabel") + " ", 1, 2, DesignerFonts.headerFont));
      }

      new FillerPanel();
      FillerPanel filler = new FillerPanel();
      content.add(this.highlightUninstallLabelRadio, 0, 0, 0, 1, 0, new Insets(0, 0, 0, 0), 17, 0.0D, 0.0D);
      content.add(this.chooseUninstallLabelRadio, 0, 1, 0, 1, 0, new Insets(0, 0, 0, 0), 17, 0.0D, 0.0D);
      content.add(this.uninstallProgressLabelList, 0, 2, 2, 0, 1, new Insets(0, 0, 0, 0), 17, 1.0D, 1.0D);
      content.add(filler, 2, 4, 0, 1, 0, new Insets(0, 2, 0, 0), 14, 0.0D, 0.0D);
      this.stepLabelsDialog = new DesignerDialog(DesignerUIUtil.getParentFrame(this.installStepLabelSettingsButton), IAResourceBundle.getValue("Designer.Customizer.TPanelLF.uninstallStepLabelSettings"), true);
      this.stepLabelsDialog.setSize(600, 350);
      this.stepLabelsDialog.setResizable(false);
      DesignerButton okButton = new DesignerButton(IAResourceBundle.getValue("Designer.Customizer.ok"));
      okButton.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent event) {
            if (event.getSource() == okButton) {
               InstallerStepsSheet.this.refreshTable();
               InstallerStepsSheet.this.stepLabelsDialog.dispose();
               boolean unchanged = true;
               // OK compares the uninstall snapshot with the installer in the same way, so the
               // theme is only rewritten after a real change.
               if (InstallerStepsSheet.this.savedUninstallLabelIndex != InstallerStepsSheet.this.installer.getUninstallProgressLabelIndex()) {
                  unchanged = false;
               } else if (InstallerStepsSheet.this.savedUninstallLabelOption != InstallerStepsSheet.this.installer.getUninstallProgressLabelOption()) {
                  unchanged = false;
               }

               if (!unchanged) {
                  InstallerStepsSheet.this.ensureStepsEntry();
                  if (InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName) != null) {
                     IAThemeConfigurationType type = InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName);
                     InstallerStepsSheet.this.installer.getInstallFrameConfigurator();
                     InstallerStepsConfigType.ProgressLabel progressUninstallLabel = type.getInstallerStepsConfig().getProgressUninstallLabel();
                     progressUninstallLabel.setLabelOption(Marshal_IAThemeConfig.getProgressLabelType(InstallerStepsSheet.this.installer, InstallerStepsSheet.this.installer.getUninstallProgressLabelOption()));
                     progressUninstallLabel.setLabelToSelect(Marshal_IAThemeConfig.getProgressLabelSelectToIndex(InstallerStepsSheet.this.installer, InstallerStepsSheet.this.installer.getOrderedUnInstallLabels(), InstallerStepsSheet.this.installer.getUninstallProgressLabelIndex()));
                     InstallerStepsSheet.this.installPanelsHost.getThemeCombo().selectItem(InstallPanelsDialog.currentThemeName);
                  }

                  InstallerStepsSheet.this.notifyInstallerChanged();
                  InstallerStepsSheet.this.updateProgressLabelControls(false);
               }
            }

         }
      });
      GridBagConstraints constraints = new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0);
      JPanel buttonPanel = new JPanel();
      buttonPanel.add(okButton);
      constraints.gridx = 0;
      constraints.gridy = 1;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.weightx = 0.0D;
      constraints.weighty = 0.0D;
      constraints.anchor = GridBagConstraints.SOUTHEAST;
      constraints.fill = GridBagConstraints.NONE;
      content.add(buttonPanel, 2, 6, 0, 1, 2, new Insets(0, 5, 0, 10), 18, 0.0D, 1.0D);
      okButton.setDefaultButton(true);
      // Closing the window restores the uninstall index and option by property name, discarding
      // edits made in the dialog.
      this.stepLabelsDialog.addWindowListener(new WindowAdapter() {
         @Override
         public void windowClosing(WindowEvent event) {
            InstallerStepsSheet.this.stepLabelsDialog.dispose();
            InstallerStepsSheet.this.applyInstallerProperty(InstallerStepsSheet.this.installer, "uninstallProgressLabelIndex", null, InstallerStepsSheet.this.savedUninstallLabelIndex);
            InstallerStepsSheet.this.applyInstallerProperty(InstallerStepsSheet.this.installer, "uninstallProgressLabelOption", null, InstallerStepsSheet.this.savedUninstallLabelOption);
         }
      });
      this.stepLabelsDialog.getContentPane().add(content);
      this.stepLabelsDialog.show();
   }

   /**
    * The item order here is default, same as previous, do not display, specify. The listener maps
    * these indexes to option values 1, 3, 0 and 2, and applyProgressImageOption selects by
    * caption, so a reorder must update both places.
    */
   private void createProgressImageCombo() {
      this.installProgressImagePanel = new GridBagPanel();
      this.installProgressImageCombo = new DesignerComboBox();
      this.installProgressImageCombo.addItem(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.useInstallersDefaultImage"));
      this.installProgressImageCombo.addItem(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.useSaneImageAsPreviousPanel"));
      this.installProgressImageCombo.addItem(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.doNotDisplayImage"));
      this.installProgressImageCombo.addItem(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.specifyImage"));
      this.installProgressImageCombo.addActionListener(this.mainActionListener);
      this.installProgressImagePanel.add(this.installProgressImageCombo, 0, 0, 1, 0, 2, new Insets(0, 0, 0, 0), 17, 1.0D, 1.0D);
   }

   /**
    * Creates all the uninstall label editing widgets but places only the settings button into the
    * property panel. The list and buttons are laid out by showUninstallStepsDialog each time it
    * opens. Double clicks on the list go to the uninstall customizer, which opens the edit dialog.
    */
   private void createUninstallLabelsPanel() {
      this.uninstallLabelsListPanel = new GridBagPanel();
      this.uninstallStepLabelsButton = new DesignerButton(IAResourceBundle.getValue("Designer.Customizer.TLookAndFeelPropertySheet.uninstallerStepLabelssettings"));
      this.uninstallStepLabelsButton.setFocusable(true);
      this.uninstallStepLabelsButton.setMargin(new Insets(2, 2, 2, 2));
      this.uninstallLabelList = new DesignerList();
      this.uninstallLabelList.addDoubleClickListener(this.uninstallSettingsCustomizer);
      this.uninstallLabelList.addSelectionListener(this.mainActionListener);
      this.addUninstallLabelButton = new DesignerButton(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.addLabel"));
      this.addUninstallLabelButton.addActionListener(this.mainActionListener);
      this.editUninstallLabelButton = new DesignerButton(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.editLabel"));
      this.editUninstallLabelButton.addActionListener(this.mainActionListener);
      this.removeUninstallLabelButton = new DesignerButton(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.removeLabel"));
      this.removeUninstallLabelButton.addActionListener(this.mainActionListener);
      this.autoPopulateUninstallButton = new DesignerButton(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.autoPopulate"));
      this.autoPopulateUninstallButton.addActionListener(this.mainActionListener);
      this.moveUninstallLabelUpButton = new DesignerButton(new ImageIcon(DesignerUIUtil.loadImage("com/zerog/ia/designer/images/arrow_up.gif")));
      this.moveUninstallLabelUpButton.addActionListener(this.mainActionListener);
      this.moveUninstallLabelUpButton.setToolTipText(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.moveLabelUp"));
      this.moveUninstallLabelDownButton = new DesignerButton(new ImageIcon(DesignerUIUtil.loadImage("com/zerog/ia/designer/images/arrow_down.gif")));
      this.moveUninstallLabelDownButton.addActionListener(this.mainActionListener);
      this.moveUninstallLabelDownButton.setToolTipText(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.moveLabelDown"));
      this.chooseUninstallIconsButton = new DesignerButton(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.chooseIcons"));
      this.chooseUninstallIconsButton.addActionListener(this.mainActionListener);
      this.autoPopulateUninstallCheck = new DesignerCheckBox(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.autoPopulateLabels"));
      // This check box has no shared listener. Only the uninstall controller is told that the
      // setting changed.
      this.autoPopulateUninstallCheck.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent event) {
            InstallerStepsSheet.this.uninstallSettingsController.fireAutoPopulateLabelsSettingsChanged();
         }
      });
      this.uninstallTopOffsetField = new DesignerLabel(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.topOffset"));
      // A two-column numeric field. textFieldListener parses its text and stores it as the
      // uninstaller top offset.
      this.uninstallTopOffsetText = new DesignerTextField(2);
      this.uninstallTopOffsetText.setNumericInput(true);
      this.uninstallTopOffsetText.addTextActionListener(this.textFieldListener);
      this.autoPopulateUninstallCheck.setFont(DesignerFonts.baseFont);
      this.allowUninstallTextWrapCheck = new DesignerCheckBox(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.allowLabelsTextWrap"));
      this.allowUninstallTextWrapCheck.setFont(DesignerFonts.baseFont);
      this.allowUninstallTextWrapCheck.addActionListener(this.mainActionListener);
      this.allowUninstallVerticalScrollCheck = new DesignerCheckBox(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.allowVerticalScroll"));
      this.allowUninstallVerticalScrollCheck.setFont(DesignerFonts.baseFont);
      this.allowUninstallVerticalScrollCheck.addActionListener(this.mainActionListener);
      // The shared listener runs first for this button, then the second listener opens the
      // uninstall steps dialog.
      this.uninstallStepLabelsButton.addActionListener(this.mainActionListener);
      this.uninstallStepLabelsButton.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent event) {
            InstallerStepsSheet.this.showUninstallStepsDialog(true);
         }
      });
      this.uninstallLabelsListPanel.add(this.uninstallStepLabelsButton, 0, 0, 1, 1, 2, new Insets(0, 0, 0, 0), 17, 1.0D, 1.0D);
   }

   /**
    * Install counterpart of createUninstallLabelsPanel. It also creates the choose-icons button,
    * which the shared listener handles by opening the icon and font chooser for the step labels.
    */
   private void createInstallLabelsPanel() {
      this.installLabelsListPanel = new GridBagPanel();
      this.installStepLabelsButton = new DesignerButton(IAResourceBundle.getValue("Designer.Customizer.TLookAndFeelPropertySheet.installerStepLabelssettings"));
      this.installStepLabelsButton.setFocusable(true);
      this.installStepLabelsButton.setMargin(new Insets(2, 2, 2, 2));
      this.installLabelList = new DesignerList();
      this.installLabelList.addDoubleClickListener(this.installSettingsCustomizer);
      this.installLabelList.addSelectionListener(this.mainActionListener);
      this.addInstallLabelButton = new DesignerButton(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.addLabel"));
      this.addInstallLabelButton.addActionListener(this.mainActionListener);
      this.editInstallLabelButton = new DesignerButton(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.editLabel"));
      this.editInstallLabelButton.addActionListener(this.mainActionListener);
      this.removeInstallLabelButton = new DesignerButton(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.removeLabel"));
      this.removeInstallLabelButton.addActionListener(this.mainActionListener);
      this.autoPopulateInstallButton = new DesignerButton(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.autoPopulate"));
      this.autoPopulateInstallButton.addActionListener(this.mainActionListener);
      this.moveInstallLabelUpButton = new DesignerButton(new ImageIcon(DesignerUIUtil.loadImage("com/zerog/ia/designer/images/arrow_up.gif")));
      this.moveInstallLabelUpButton.addActionListener(this.mainActionListener);
      this.moveInstallLabelUpButton.setToolTipText(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.moveLabelUp"));
      this.moveInstallLabelDownButton = new DesignerButton(new ImageIcon(DesignerUIUtil.loadImage("com/zerog/ia/designer/images/arrow_down.gif")));
      this.moveInstallLabelDownButton.addActionListener(this.mainActionListener);
      this.moveInstallLabelDownButton.setToolTipText(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.moveLabelDown"));
      this.chooseInstallIconsButton = new DesignerButton(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.chooseIcons"));
      this.chooseInstallIconsButton.addActionListener(this.mainActionListener);
      this.autoPopulateInstallCheck = new DesignerCheckBox(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.autoPopulateLabels"));
      // Like the uninstall check box, this one only notifies its controller. The shared listener
      // also notifies the install controller on every event it handles.
      this.autoPopulateInstallCheck.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent event) {
            InstallerStepsSheet.this.installSettingsController.fireAutoPopulateLabelsSettingsChanged();
         }
      });
      this.installTopOffsetField = new DesignerLabel(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.topOffset"));
      this.installTopOffsetText = new DesignerTextField(2);
      this.installTopOffsetText.setNumericInput(true);
      this.installTopOffsetText.addTextActionListener(this.textFieldListener);
      this.autoPopulateInstallCheck.setFont(DesignerFonts.baseFont);
      this.allowInstallTextWrapCheck = new DesignerCheckBox(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.allowLabelsTextWrap"));
      this.allowInstallTextWrapCheck.setFont(DesignerFonts.baseFont);
      this.allowInstallTextWrapCheck.addActionListener(this.mainActionListener);
      this.allowInstallVerticalScrollCheck = new DesignerCheckBox(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.allowVerticalScroll"));
      this.allowInstallVerticalScrollCheck.setFont(DesignerFonts.baseFont);
      this.allowInstallVerticalScrollCheck.addActionListener(this.mainActionListener);
      this.installStepLabelsButton.addActionListener(this.mainActionListener);
      this.installStepLabelsButton.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent event) {
            InstallerStepsSheet.this.onInstallStepsEdit();
         }
      });
      this.installLabelsListPanel.add(this.installStepLabelsButton, 0, 0, 1, 1, 2, new Insets(0, 0, 0, 0), 17, 1.0D, 1.0D);
   }

   private void onInstallStepsEdit() {
      this.showInstallStepsDialog();
   }

   /**
    * Snapshots the label list, the auto-populate flag, the top offset, the wrap setting and the
    * scroll setting, then lays the sheet's install label widgets into a fixed 600 by 350 dialog.
    * Edits inside take effect at once through the shared listener and the controller. OK writes
    * the theme only if one of the five values differs from its snapshot. Closing the window
    * restores all five.
    */
   public void showInstallStepsDialog() {
      InstallFrameConfigurator configurator = this.installer.getInstallFrameConfigurator();
      this.savedInstallLabelList = Marshal_IAThemeConfig.getLabelList(this.installer.getOrderedInstallLabels());
      this.savedInstallAutoPopulate = ((BuildSettings)this.installer.getBuildSettings()).getAutoPopulateLabelsOnSave();
      this.savedInstallTopOffset = configurator.getInstallerStepTopOffSetValue();
      this.savedInstallTextWrap = configurator.getAllowLabelTextToWrap();
      this.savedInstallVerticalScroll = configurator.getAllowVerticalScroll();
      new GridBagPanel().setBackground(this.container.getBackground());
      GridBagPanel content = new GridBagPanel();
      content.setBackground(this.container.getBackground());
      if (DesignerColorPalette.DESIGNER_THEME_BLACK) {
         content.setBorder(BorderFactory.createTitledBorder(new ZGEtchedBorder(), " " + IAResourceBundle.getValue("Designer.Customizer.TPanelLF.listOfLabelsForInstallSteps") + " ", 1, 2, DesignerColorPalette.getSectionFont(), DesignerColorPalette.getHeaderOneFGColor()));
      } else {
         content.setBorder(BorderFactory.createTitledBorder(DesignerColorPalette.getSectionBorder(), " " + IAResourceBundle.getValue("Designer.Customizer.TPanelLF.listOfLabelsForInstallSteps") + " ", 1, 2, DesignerFonts.headerFont));
      }

      // Each two-column row pairs an edit button with a move or icon button. The last row holds
      // only the auto-populate button.
      ButtonRowPanel addRow = new ButtonRowPanel();
      addRow.setLayout(new GridLayout(1, 2, 5, 0));
      addRow.add(this.addInstallLabelButton);
      addRow.add(this.moveInstallLabelUpButton);
      ButtonRowPanel editRow = new ButtonRowPanel();
      editRow.setLayout(new GridLayout(1, 2, 5, 0));
      editRow.add(this.editInstallLabelButton);
      editRow.add(this.moveInstallLabelDownButton);
      ButtonRowPanel removeRow = new ButtonRowPanel();
      removeRow.setLayout(new GridLayout(1, 2, 5, 0));
      removeRow.add(this.removeInstallLabelButton);
      removeRow.add(this.chooseInstallIconsButton);
      ButtonRowPanel autoPopulateRow = new ButtonRowPanel();
      autoPopulateRow.setLayout(new GridLayout(1, 2, 5, 0));
      autoPopulateRow.add(this.autoPopulateInstallButton);
      content.add(this.installLabelList, 0, 0, 1, 7, 1, new Insets(-2, 10, 20, 0), 17, 1.0D, 1.0D);
      content.add(addRow, 2, 0, 0, 1, 2, new Insets(0, 10, 5, 10), 17, 0.0D, 0.0D);
      content.add(editRow, 2, 1, 0, 1, 2, new Insets(0, 10, 5, 10), 17, 0.0D, 0.0D);
      content.add(removeRow, 2, 2, 0, 1, 2, new Insets(0, 10, 5, 10), 17, 0.0D, 0.0D);
      content.add(autoPopulateRow, 2, 3, 0, 1, 2, new Insets(0, 10, 0, 10), 17, 0.0D, 0.0D);
      JPanel offsetPanel = new JPanel();
      offsetPanel.add(this.installTopOffsetField);
      offsetPanel.add(this.installTopOffsetText);
      content.add(offsetPanel, 2, 4, 1, 1, 0, new Insets(0, 5, 0, 10), 17, 0.0D, 1.0D);
      content.add(this.autoPopulateInstallCheck, 2, 5, 0, 1, 2, new Insets(-5, 5, 0, 10), 18, 0.0D, 1.0D);
      content.add(this.allowInstallTextWrapCheck, 2, 6, 0, 1, 2, new Insets(-5, 5, 0, 10), 18, 0.0D, 1.0D);
      content.add(this.allowInstallVerticalScrollCheck, 2, 7, 0, 1, 2, new Insets(-5, 5, 0, 10), 18, 0.0D, 1.0D);
      this.labelsDialog = new DesignerDialog(DesignerUIUtil.getParentFrame(this.installStepLabelsButton), "Installer Steps", true);
      this.labelsDialog.setSize(600, 350);
      this.labelsDialog.setResizable(false);
      DesignerButton okButton = new DesignerButton(IAResourceBundle.getValue("Designer.Customizer.ok"));
      okButton.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent event) {
            if (event.getSource() == okButton) {
               InstallerStepsSheet.this.labelsDialog.dispose();
               InstallerStepsSheet.this.refreshTable();
               // installStepsUnchanged stops at the first difference. Its result only decides
               // whether to save, so the order of the checks does not change the outcome.
               if (!this.installStepsUnchanged(configurator)) {
                  this.saveStepsConfig();
                  InstallerStepsSheet.this.notifyInstallerChanged();
               }
            }

         }

         // Copies the five install label settings from the installer into the theme's
         // configure-labels element, then reselects the theme in the host combo.
         private void saveStepsConfig() {
            InstallerStepsSheet.this.ensureStepsEntry();
            if (InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName) != null) {
               IAThemeConfigurationType type = InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName);
               InstallFrameConfigurator installFrameConfigurator = InstallerStepsSheet.this.installer.getInstallFrameConfigurator();
               InstallerStepsConfigType.PanelImage.ConfigureLabels configureLabels = type.getInstallerStepsConfig().getPanelImage().getConfigureLabels();
               configureLabels.setLabelList(Marshal_IAThemeConfig.getLabelList(InstallerStepsSheet.this.installer.getOrderedInstallLabels()));
               configureLabels.setAutoPopulate(((BuildSettings)InstallerStepsSheet.this.installer.getBuildSettings()).getAutoPopulateLabelsOnSave());
               configureLabels.setTopOfOffset(installFrameConfigurator.getInstallerStepTopOffSetValue());
               configureLabels.setLabelTextWrap(installFrameConfigurator.getAllowLabelTextToWrap());
               configureLabels.setAllowVerticalScroll(installFrameConfigurator.getAllowVerticalScroll());
               InstallerStepsSheet.this.installPanelsHost.getThemeCombo().selectItem(InstallPanelsDialog.currentThemeName);
            }

         }

         private boolean installStepsUnchanged(InstallFrameConfigurator frameConfigurator) {
            boolean unchanged = true;
            if (!InstallerStepsSheet.this.savedInstallLabelList.equals(Marshal_IAThemeConfig.getLabelList(InstallerStepsSheet.this.installer.getOrderedInstallLabels()))) {
               unchanged = false;
            } else if (InstallerStepsSheet.this.savedInstallAutoPopulate != ((BuildSettings)InstallerStepsSheet.this.installer.getBuildSettings()).getAutoPopulateLabelsOnSave()) {
               unchanged = false;
            } else if (InstallerStepsSheet.this.savedInstallTopOffset != frameConfigurator.getInstallerStepTopOffSetValue()) {
               unchanged = false;
            } else if (InstallerStepsSheet.this.savedInstallTextWrap != frameConfigurator.getAllowLabelTextToWrap()) {
               unchanged = false;
            } else if (InstallerStepsSheet.this.savedInstallVerticalScroll != frameConfigurator.getAllowVerticalScroll()) {
               unchanged = false;
            }

            return unchanged;
         }
      });
      GridBagConstraints constraints = new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0);
      JPanel buttonPanel = new JPanel();
      buttonPanel.add(okButton);
      constraints.gridx = 0;
      constraints.gridy = 1;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.weightx = 0.0D;
      constraints.weighty = 0.0D;
      constraints.anchor = GridBagConstraints.SOUTHEAST;
      constraints.fill = GridBagConstraints.NONE;
      content.add(buttonPanel, 2, 8, 0, 1, 2, new Insets(0, 5, 0, 10), 18, 0.0D, 1.0D);
      okButton.setDefaultButton(true);
      // Restores the settings in order: build settings and configurator first, then the widgets,
      // and last the controller re-reads the installer. When the restored auto-populate flag is
      // true, the controller's autoPopulate runs again.
      this.labelsDialog.addWindowListener(new WindowAdapter() {
         @Override
         public void windowClosing(WindowEvent event) {
            InstallerStepsSheet.this.labelsDialog.dispose();
            ((BuildSettings)InstallerStepsSheet.this.installer.getBuildSettings()).setAutoPopulateLabelsOnSave(InstallerStepsSheet.this.savedInstallAutoPopulate);
            // The offset is restored through applyInstallerProperty by property name, while wrap
            // and scroll use the configurator's setters directly.
            InstallerStepsSheet.this.applyInstallerProperty(InstallerStepsSheet.this.installer.getInstallFrameConfigurator(), "installerStepTopOffSetValue", null, new Integer(InstallerStepsSheet.this.savedInstallTopOffset));
            InstallerStepsSheet.this.installer.getInstallFrameConfigurator().setAllowLabelTextToWrap(InstallerStepsSheet.this.savedInstallTextWrap);
            InstallerStepsSheet.this.installer.getInstallFrameConfigurator().setAllowVerticalScroll(InstallerStepsSheet.this.savedInstallVerticalScroll);
            InstallerStepsSheet.this.applyInstallerProperty(InstallerStepsSheet.this.installer, null, null, null);
            InstallerStepsSheet.this.autoPopulateInstallCheck.setSelected(InstallerStepsSheet.this.savedInstallAutoPopulate);
            if (InstallerStepsSheet.this.savedInstallAutoPopulate) {
               InstallerStepsSheet.this.installSettingsController.autoPopulate();
            }

            InstallerStepsSheet.this.installTopOffsetText.setText(String.valueOf(InstallerStepsSheet.this.savedInstallTopOffset));
            InstallerStepsSheet.this.allowInstallTextWrapCheck.setSelected(InstallerStepsSheet.this.savedInstallTextWrap);
            InstallerStepsSheet.this.allowInstallVerticalScrollCheck.setSelected(InstallerStepsSheet.this.savedInstallVerticalScroll);
            InstallerStepsSheet.this.installSettingsController.initialize(InstallerStepsSheet.this.installer);
            InstallerStepsSheet.this.installSettingsController.updateUIControls();
         }
      });
      this.labelsDialog.getContentPane().add(content);
      this.labelsDialog.show();
   }

   /**
    * Uninstall counterpart of showInstallStepsDialog, using the uninstall label list, offset, wrap
    * and scroll settings and the uninstall auto-populate build setting. Its remove row holds only
    * the remove button.
    */
   public void showUninstallStepsDialog(boolean show) {
      InstallFrameConfigurator configurator = this.installer.getInstallFrameConfigurator();
      this.savedUninstallLabelList = Marshal_IAThemeConfig.getLabelList(this.installer.getOrderedUnInstallLabels());
      this.savedUninstallAutoPopulate = ((BuildSettings)this.installer.getBuildSettings()).getAutoPopulateUninstallLabelsOnSave();
      this.savedUninstallTopOffset = configurator.getUnInstallerStepTopOffSetValue();
      this.savedUninstallTextWrap = configurator.getAllowUninstallLabelTextToWrap();
      this.savedUninstallVerticalScroll = configurator.getAllowUninstallVerticalScroll();
      new GridBagPanel().setBackground(this.container.getBackground());
      GridBagPanel content = new GridBagPanel();
      content.setBackground(this.container.getBackground());
      if (DesignerColorPalette.DESIGNER_THEME_BLACK) {
         content.setBorder(BorderFactory.createTitledBorder(new ZGEtchedBorder(), " " + IAResourceBundle.getValue("Designer.Customizer.TPanelLF.listOfLabelsForUnInstallSteps") + " ", 1, 2, DesignerColorPalette.getSectionFont(), DesignerColorPalette.getHeaderOneFGColor()));
      } else {
         content.setBorder(BorderFactory.createTitledBorder(DesignerColorPalette.getSectionBorder(), " " + IAResourceBundle.getValue("Designer.Customizer.TPanelLF.listOfLabelsForUnInstallSteps") + " ", 1, 2, DesignerFonts.headerFont));
      }

      ButtonRowPanel addRow = new ButtonRowPanel();
      addRow.setLayout(new GridLayout(1, 2, 5, 0));
      addRow.add(this.addUninstallLabelButton);
      addRow.add(this.moveUninstallLabelUpButton);
      ButtonRowPanel editRow = new ButtonRowPanel();
      editRow.setLayout(new GridLayout(1, 2, 5, 0));
      editRow.add(this.editUninstallLabelButton);
      editRow.add(this.moveUninstallLabelDownButton);
      ButtonRowPanel removeRow = new ButtonRowPanel();
      removeRow.setLayout(new GridLayout(1, 2, 5, 0));
      removeRow.add(this.removeUninstallLabelButton);
      ButtonRowPanel autoPopulateRow = new ButtonRowPanel();
      autoPopulateRow.setLayout(new GridLayout(1, 2, 5, 0));
      autoPopulateRow.add(this.autoPopulateUninstallButton);
      content.add(this.uninstallLabelList, 0, 0, 1, 7, 1, new Insets(-2, 10, 20, 0), 17, 1.0D, 1.0D);
      content.add(addRow, 2, 0, 0, 1, 2, new Insets(0, 10, 5, 10), 17, 0.0D, 0.0D);
      content.add(editRow, 2, 1, 0, 1, 2, new Insets(0, 10, 5, 10), 17, 0.0D, 0.0D);
      content.add(removeRow, 2, 2, 0, 1, 2, new Insets(0, 10, 5, 10), 17, 0.0D, 0.0D);
      content.add(autoPopulateRow, 2, 3, 0, 1, 2, new Insets(0, 10, 0, 10), 17, 0.0D, 0.0D);
      JPanel offsetPanel = new JPanel();
      offsetPanel.add(this.uninstallTopOffsetField);
      offsetPanel.add(this.uninstallTopOffsetText);
      content.add(offsetPanel, 2, 4, 1, 1, 0, new Insets(0, 5, 0, 10), 17, 0.0D, 1.0D);
      content.add(this.autoPopulateUninstallCheck, 2, 5, 0, 1, 2, new Insets(-5, 5, 0, 10), 18, 0.0D, 1.0D);
      content.add(this.allowUninstallTextWrapCheck, 2, 6, 0, 1, 2, new Insets(-5, 5, 0, 10), 18, 0.0D, 1.0D);
      content.add(this.allowUninstallVerticalScrollCheck, 2, 7, 0, 1, 2, new Insets(-5, 5, 0, 10), 18, 0.0D, 1.0D);
      this.labelsDialog = new DesignerDialog(DesignerUIUtil.getParentFrame(this.installStepLabelsButton), "Uninstaller Steps", true);
      this.labelsDialog.setSize(600, 350);
      this.labelsDialog.setResizable(false);
      DesignerButton okButton = new DesignerButton(IAResourceBundle.getValue("Designer.Customizer.ok"));
      okButton.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent event) {
            if (event.getSource() == okButton) {
               InstallerStepsSheet.this.labelsDialog.dispose();
               InstallerStepsSheet.this.refreshTable();
               // Changes are detected by the five-way uninstall snapshot comparison, and only then
               // is the theme rewritten and the preview refreshed.
               if (!this.uninstallStepsUnchanged(configurator)) {
                  this.saveUninstallStepsConfig();
                  InstallerStepsSheet.this.notifyInstallerChanged();
               }
            }

         }

         // Writes the uninstall settings into the theme's configure-uninstall-labels element,
         // reading each value back from the installer.
         private void saveUninstallStepsConfig() {
            InstallerStepsSheet.this.ensureStepsEntry();
            if (InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName) != null) {
               IAThemeConfigurationType type = InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName);
               InstallFrameConfigurator installFrameConfigurator = InstallerStepsSheet.this.installer.getInstallFrameConfigurator();
               InstallerStepsConfigType.PanelImage.ConfigureLabels configureUninstallLabels = type.getInstallerStepsConfig().getPanelImage().getConfigureUninstallLabels();
               configureUninstallLabels.setLabelList(Marshal_IAThemeConfig.getLabelList(InstallerStepsSheet.this.installer.getOrderedUnInstallLabels()));
               configureUninstallLabels.setAutoPopulate(((BuildSettings)InstallerStepsSheet.this.installer.getBuildSettings()).getAutoPopulateUninstallLabelsOnSave());
               configureUninstallLabels.setTopOfOffset(installFrameConfigurator.getUnInstallerStepTopOffSetValue());
               configureUninstallLabels.setLabelTextWrap(installFrameConfigurator.getAllowUninstallLabelTextToWrap());
               configureUninstallLabels.setAllowVerticalScroll(installFrameConfigurator.getAllowUninstallVerticalScroll());
               InstallerStepsSheet.this.installPanelsHost.getThemeCombo().selectItem(InstallPanelsDialog.currentThemeName);
            }

         }

         private boolean uninstallStepsUnchanged(InstallFrameConfigurator frameConfigurator) {
            boolean unchanged = true;
            if (!InstallerStepsSheet.this.savedUninstallLabelList.equals(Marshal_IAThemeConfig.getLabelList(InstallerStepsSheet.this.installer.getOrderedUnInstallLabels()))) {
               unchanged = false;
            } else if (InstallerStepsSheet.this.savedUninstallAutoPopulate != ((BuildSettings)InstallerStepsSheet.this.installer.getBuildSettings()).getAutoPopulateUninstallLabelsOnSave()) {
               unchanged = false;
            } else if (InstallerStepsSheet.this.savedUninstallTopOffset != frameConfigurator.getUnInstallerStepTopOffSetValue()) {
               unchanged = false;
            } else if (InstallerStepsSheet.this.savedUninstallTextWrap != frameConfigurator.getAllowUninstallLabelTextToWrap()) {
               unchanged = false;
            } else if (InstallerStepsSheet.this.savedUninstallVerticalScroll != frameConfigurator.getAllowUninstallVerticalScroll()) {
               unchanged = false;
            }

            return unchanged;
         }
      });
      GridBagConstraints constraints = new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0);
      JPanel buttonPanel = new JPanel();
      buttonPanel.add(okButton);
      constraints.gridx = 0;
      constraints.gridy = 1;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.weightx = 0.0D;
      constraints.weighty = 0.0D;
      constraints.anchor = GridBagConstraints.SOUTHEAST;
      constraints.fill = GridBagConstraints.NONE;
      content.add(buttonPanel, 2, 8, 0, 1, 2, new Insets(0, 5, 0, 10), 18, 0.0D, 1.0D);
      okButton.setDefaultButton(true);
      // Closing the window restores the uninstall snapshot in the same order as the install
      // dialog, ending with the uninstall controller re-reading the installer.
      this.labelsDialog.addWindowListener(new WindowAdapter() {
         @Override
         public void windowClosing(WindowEvent event) {
            InstallerStepsSheet.this.labelsDialog.dispose();
            ((BuildSettings)InstallerStepsSheet.this.installer.getBuildSettings()).setAutoPopulateUninstallLabelsOnSave(InstallerStepsSheet.this.savedUninstallAutoPopulate);
            InstallerStepsSheet.this.applyInstallerProperty(InstallerStepsSheet.this.installer.getInstallFrameConfigurator(), "unInstallerStepTopOffSetValue", null, new Integer(InstallerStepsSheet.this.savedUninstallTopOffset));
            InstallerStepsSheet.this.installer.getInstallFrameConfigurator().setAllowUninstallLabelTextToWrap(InstallerStepsSheet.this.savedUninstallTextWrap);
            InstallerStepsSheet.this.installer.getInstallFrameConfigurator().setAllowUninstallVerticalScroll(InstallerStepsSheet.this.savedUninstallVerticalScroll);
            InstallerStepsSheet.this.applyInstallerProperty(InstallerStepsSheet.this.installer, null, null, null);
            InstallerStepsSheet.this.autoPopulateUninstallCheck.setSelected(InstallerStepsSheet.this.savedUninstallAutoPopulate);
            if (InstallerStepsSheet.this.savedUninstallAutoPopulate) {
               InstallerStepsSheet.this.uninstallSettingsController.autoPopulate();
            }

            InstallerStepsSheet.this.uninstallTopOffsetText.setText(String.valueOf(InstallerStepsSheet.this.savedUninstallTopOffset));
            InstallerStepsSheet.this.allowUninstallTextWrapCheck.setSelected(InstallerStepsSheet.this.savedUninstallTextWrap);
            InstallerStepsSheet.this.allowUninstallVerticalScrollCheck.setSelected(InstallerStepsSheet.this.savedUninstallVerticalScroll);
            InstallerStepsSheet.this.uninstallSettingsController.initialize(InstallerStepsSheet.this.installer);
            InstallerStepsSheet.this.uninstallSettingsController.updateUIControls();
         }
      });
      this.labelsDialog.getContentPane().add(content);
      this.labelsDialog.show();
   }

   /**
    * Builds the path field, the browse button and a default-image icon button in one row. On macOS
    * the field uses the base font, and with the dark theme outside Windows the default button's
    * border is not painted.
    */
   private void createLabelImagePanel() {
      this.labelImagePanel = new GridBagPanel();
      this.labelImagePathField = new DesignerTextField();
      if (ZGUtil.MACOSX) {
         this.labelImagePathField.setFont(DesignerFonts.baseFont);
      }

      this.labelImageBrowseButton = new DesignerButton("...");
      this.labelImageBrowseButton.setMargin(new Insets(2, 2, 2, 2));
      this.labelImageBrowseButton.setToolTipText(IAResourceBundle.getValue("Designer.Customizer.choose"));
      this.defaultImageButton = new JButton(new ImageIcon(DesignerUIUtil.loadImage("com/zerog/ia/designer/images/defaultButtonIcon.png")));
      this.defaultImageButton.setMargin(new Insets(2, 2, 2, 2));
      this.defaultImageButton.setToolTipText(IAResourceBundle.getValue("Designer.Customizer.default"));
      this.defaultImageButton.setFocusPainted(false);
      this.defaultImageButton.setContentAreaFilled(false);
      if (DesignerColorPalette.DESIGNER_THEME_BLACK && !ZGUtil.WIN32) {
         this.defaultImageButton.setBorderPainted(false);
      }

      this.labelImageBrowseButton.addActionListener(this.mainActionListener);
      this.defaultImageButton.addActionListener(this.mainActionListener);
      this.labelImagePanel.add(this.labelImagePathField, 0, 0, 1, 1, 2, new Insets(0, 2, 0, 2), 17, 1.0D, 1.0D);
      this.labelImagePanel.add(this.labelImageBrowseButton, 1, 0, 1, 1, 0, new Insets(0, 0, 0, 0), 17, 0.0D, 0.0D);
      this.labelImagePanel.add(this.defaultImageButton, 2, 0, 1, 1, 0, new Insets(0, 0, 0, 0), 17, 0.0D, 0.0D);
   }

   /**
    * Holds the use-this-image check box. Its caption switches between the background text and the
    * fallback text in syncControlsFromConfig.
    */
   private void createDefaultImagePanel() {
      this.defaultImagePanel = new GridBagPanel();
      this.useLabelBackgroundImageCheck = new DesignerCheckBox(this.useThisImageForBackgroundText);
      this.useLabelBackgroundImageCheck.addActionListener(this.mainActionListener);
      this.defaultImagePanel.add(this.useLabelBackgroundImageCheck, 0, 0, 1, 1, 2, new Insets(0, 0, 0, 2), 17, 1.0D, 1.0D);
      if (DesignerColorPalette.DESIGNER_THEME_BLACK) {
         this.useLabelBackgroundImageCheck.setFont(DesignerColorPalette.DESIGNER_DEFAULT_FONT);
         this.useLabelBackgroundImageCheck.setBackground(Color.WHITE);
      }

   }

   /**
    * The combo and the color panel are created only when the install-steps background feature is
    * on, and otherwise both stay null. Code that calls them either checks the same flag or runs
    * only for events from the combo. The color panel stores its behavior and color straight into
    * the configurator's background settings by property name.
    */
   private void createSystemBackgroundPanel() {
      this.systemBgPanel = new GridBagPanel();
      this.systemBgCombo = null;
      this.backgroundColorPanel = null;
      if (DesignerFeatures.isEnabled(DesignerFeatures.INSTALL_STEPS_BACKGROUND)) {
         this.systemBgCombo = new DesignerComboBox();
         this.systemBgCombo.addItem(this.yesOption);
         this.systemBgCombo.addItem(this.noOption);
         this.backgroundColorPanel = new BackgroundColorSettingsPanel("", 0, Color.WHITE, this.container);
         this.backgroundColorPanel.setInstallFrameCustomSettingsPanel(this.installPanelsHost);
         if (DesignerColorPalette.DESIGNER_THEME_BLACK) {
            this.backgroundColorPanel.setBackground(Color.white);
            this.systemBgCombo.setFont(DesignerColorPalette.DESIGNER_DEFAULT_FONT);
         } else {
            this.backgroundColorPanel.setBackground(this.systemBgPanel.getBackground());
         }

         this.backgroundColorPanel.setFont(DesignerFonts.sansDefault);
         this.backgroundColorPanel.setDataPersistence(new BackgroundColorSettingsPersistence() {
            @Override
            public void setBehavior(int behavior) {
               InstallerStepsSheet.this.applyInstallerProperty(InstallerStepsSheet.this.installer.getInstallFrameConfigurator().getInstallStepsBackgroundSettings(), "behavior", null, new Integer(behavior));
            }

            @Override
            public void setColor(int color) {
               InstallerStepsSheet.this.applyInstallerProperty(InstallerStepsSheet.this.installer.getInstallFrameConfigurator().getInstallStepsBackgroundSettings(), "colorRGB", null, new Integer(color));
            }
         });
         this.systemBgCombo.addActionListener(this.mainActionListener);
      }

      if (DesignerFeatures.isEnabled(DesignerFeatures.INSTALL_STEPS_BACKGROUND)) {
         if (DesignerColorPalette.DESIGNER_THEME_BLACK) {
            this.systemBgPanel.add(this.systemBgCombo, 0, 0, 1, 1, 2, new Insets(0, 0, 0, 0), 13, 1.0D, 1.0D);
         } else {
            this.systemBgPanel.add(this.systemBgCombo, 0, 0, 1, 1, 2, new Insets(0, 0, 0, 0), 17, 1.0D, 1.0D);
         }

         this.systemBgPanel.add(this.backgroundColorPanel, 1, 0, 1, 1, 2, new Insets(0, 0, 0, 0), 17, 1.0D, 1.0D);
      }

   }

   /**
    * Yes at index 0 means resize on, both in the listener and in the sync.
    */
   private void createResizeDecorationPanel() {
      this.resizePanel = new GridBagPanel();
      this.resizeCombo = new DesignerComboBox();
      this.resizeCombo.addItem(this.yesOption);
      this.resizeCombo.addItem(this.noOption);
      this.resizeCombo.addActionListener(this.mainActionListener);
      this.resizePanel.add(this.resizeCombo, 0, 0, 1, 1, 2, new Insets(0, 0, 0, 0), 17, 1.0D, 1.0D);
   }

   /**
    * Yes at index 0 means a beveled border, both in the listener and in the sync.
    */
   private void createBeveledBorderPanel() {
      this.beveledBorderPanel = new GridBagPanel();
      this.beveledBorderCombo = new DesignerComboBox();
      this.beveledBorderCombo.addItem(this.yesOption);
      this.beveledBorderCombo.addItem(this.noOption);
      this.beveledBorderCombo.addActionListener(this.mainActionListener);
      this.beveledBorderPanel.add(this.beveledBorderCombo, 0, 0, 1, 1, 2, new Insets(0, 0, 0, 0), 17, 1.0D, 1.0D);
   }

   /**
    * Sets both auto-populate boxes from the build settings and quietly moves the type combo to
    * index 0 for type 1 or index 1 for type 2. For types 0 and 3 the combo keeps its current
    * index.
    */
   public void updateDecorationSelection() {
      boolean imageDecoration = this.installer.getInstallFrameConfigurator().getDecorationType() == 1;
      boolean listDecoration = this.installer.getInstallFrameConfigurator().getDecorationType() == 2;
      if (this.installer == null) {
         this.autoPopulateInstallCheck.setSelected(true);
      } else {
         this.autoPopulateInstallCheck.setSelected(((BuildSettings)this.installer.getBuildSettings()).getAutoPopulateLabelsOnSave());
      }

      if (this.installer == null) {
         this.autoPopulateUninstallCheck.setSelected(true);
      } else {
         this.autoPopulateUninstallCheck.setSelected(((BuildSettings)this.installer.getBuildSettings()).getAutoPopulateUninstallLabelsOnSave());
      }

      this.suppressTypeEvents = true;
      if (imageDecoration) {
         this.typeCombo.setSelectedIndex(0);
      } else if (listDecoration) {
         this.typeCombo.setSelectedIndex(1);
      }

      this.suppressTypeEvents = false;
   }

   /**
    * Yes at index 0 means scale the image height. The combo is enabled only while the use-image
    * box is ticked or image mode is on.
    */
   private void createScaleHeightPanel() {
      this.scaleHeightPanel = new GridBagPanel();
      this.scaleHeightCombo = new DesignerComboBox();
      this.scaleHeightCombo.addItem(this.yesOption);
      this.scaleHeightCombo.addItem(this.noOption);
      this.scaleHeightCombo.addActionListener(this.mainActionListener);
      this.scaleHeightPanel.add(this.scaleHeightCombo, 0, 0, 1, 1, 2, new Insets(0, 0, 0, 0), 17, 1.0D, 1.0D);
   }

   /**
    * The combo starts on the list entry, index 1, and this initial choice is the one
    * syncControlsFromConfig falls back to when it resolves type 3.
    */
   private void createDecorationTypePanel() {
      this.typeOfAdditionsPanel = new GridBagPanel();
      this.typeCombo = new DesignerComboBox();
      this.typeCombo.addItem(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.images"));
      this.typeCombo.addItem(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.listInstallerSteps"));
      this.suppressTypeEvents = true;
      this.typeCombo.setSelectedIndex(1);
      this.suppressTypeEvents = false;
      this.typeCombo.addActionListener(this.mainActionListener);
      this.typeOfAdditionsPanel.add(this.typeCombo, 0, 0, 1, 1, 2, new Insets(0, 0, 0, 0), 17, 1.0D, 1.0D);
   }

   /**
    * Yes at index 0 enables the uninstaller label setting. The combo is enabled only in list mode.
    */
   private void createUninstallerLabelEnablePanel() {
      this.uninstallLabelSettingsPanel = new GridBagPanel();
      this.uninstallerLabelEnableCombo = new DesignerComboBox();
      this.uninstallerLabelEnableCombo.addItem(this.yesOption);
      this.uninstallerLabelEnableCombo.addItem(this.noOption);
      this.uninstallerLabelEnableCombo.addActionListener(this.mainActionListener);
      this.uninstallLabelSettingsPanel.add(this.uninstallerLabelEnableCombo, 0, 0, 1, 1, 2, new Insets(0, 0, 0, 0), 17, 1.0D, 1.0D);
   }

   /**
    * Holds three entries, yes, no and hide. The listener maps index 0 to stored type 3, index 1 to
    * type 0 with labels shown and index 2 to type 0 with labels hidden.
    */
   private void createStepLabelsModePanel() {
      this.decorationPanel = new GridBagPanel();
      this.decorationCombo = new DesignerComboBox();
      this.decorationCombo.addItem(this.yesOption);
      this.decorationCombo.addItem(this.noOption);
      this.decorationCombo.addItem(this.hideOption);
      this.decorationCombo.addActionListener(this.mainActionListener);
      this.decorationPanel.add(this.decorationCombo, 0, 0, 1, 1, 2, new Insets(0, 0, 0, 0), 17, 1.0D, 1.0D);
   }

   /**
    * Builds the listener that handles almost every control. Each branch first updates the
    * installer or its frame configurator. Unless that control's suppress flag is set, it then
    * makes sure the theme is listed, writes the matching field of the current theme's
    * configuration, reselects the theme and refreshes the preview. No theme write happens when no
    * configuration is stored under the current theme name.
    */
   private void createMainActionListener() {
      this.mainActionListener = new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent event) {
            // This call runs for every event from every source, before the dispatch below.
            InstallerStepsSheet.this.installSettingsController.fireAutoPopulateLabelsSettingsChanged();
            Component source = (Component)event.getSource();
            if (source == InstallerStepsSheet.this.decorationCombo) {
               int selectedIndex = InstallerStepsSheet.this.decorationCombo.getSelectedIndex();
               // Example: choosing hide stores type 0 with labels hidden, the theme records hide,
               // and the resync below selects index 2 and disables the type and label controls.
               if (selectedIndex == 1) {
                  InstallerStepsSheet.this.installer.getInstallFrameConfigurator().setDecorationType(0);
                  InstallerStepsSheet.this.installer.getInstallFrameConfigurator().setShowInstallerStepLabels(true);
               } else if (selectedIndex == 0) {
                  InstallerStepsSheet.this.installer.getInstallFrameConfigurator().setDecorationType(3);
                  InstallerStepsSheet.this.installer.getInstallFrameConfigurator().setShowInstallerStepLabels(true);
               } else {
                  InstallerStepsSheet.this.installer.getInstallFrameConfigurator().setDecorationType(0);
                  InstallerStepsSheet.this.installer.getInstallFrameConfigurator().setShowInstallerStepLabels(false);
               }

               // The configurator is updated even for suppressed events. Only the theme write and
               // the preview refresh are skipped.
               InstallerStepsSheet.this.applyInstallerProperty(InstallerStepsSheet.this.installer, null, null, null);
               if (!InstallerStepsSheet.this.suppressDecorationEvents) {
                  InstallerStepsSheet.this.ensureStepsEntry();
                  if (InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName) != null) {
                     IAThemeConfigurationType type = InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName);
                     InstallFrameConfigurator installFrameConfigurator = InstallerStepsSheet.this.installer.getInstallFrameConfigurator();
                     InstallerStepsConfigType installerStepsConfig = type.getInstallerStepsConfig();
                     // The type is still 3 here when yes was chosen, because the resync that turns
                     // it into 1 or 2 runs only afterwards. That is how yes is told apart from no.
                     if (installFrameConfigurator.isShowInstallerStepLabels() && installFrameConfigurator.getDecorationType() == 3) {
                        installerStepsConfig.setShowInstallerSteps("yes");
                     } else if (installFrameConfigurator.isShowInstallerStepLabels()) {
                        installerStepsConfig.setShowInstallerSteps("no");
                     } else {
                        installerStepsConfig.setShowInstallerSteps("hide");
                     }

                     InstallerStepsSheet.this.installPanelsHost.getThemeCombo().selectItem(InstallPanelsDialog.currentThemeName);
                  }
               }

               // The resync resolves type 3 and recomputes all enablement, so it has to run after
               // the theme write above.
               InstallerStepsSheet.this.syncControlsFromConfig(true);
               InstallerStepsSheet.this.updateProgressLabelControls(true);
               InstallerStepsSheet.this.refreshTable();
               if (!InstallerStepsSheet.this.suppressDecorationEvents) {
                  InstallerStepsSheet.this.notifyInstallerChanged();
               }
            } else if (source == InstallerStepsSheet.this.typeCombo) {
               // Index 0 stores type 1, images, and index 1 stores type 2, the list of steps. The
               // theme string is then chosen from the stored type.
               if (InstallerStepsSheet.this.typeCombo.getSelectedIndex() == 0) {
                  InstallerStepsSheet.this.installer.getInstallFrameConfigurator().setDecorationType(1);
                  InstallerStepsSheet.this.applyInstallerProperty(InstallerStepsSheet.this.installer.getInstallFrameConfigurator(), "decorationType", null, 1);
               } else {
                  InstallerStepsSheet.this.installer.getInstallFrameConfigurator().setDecorationType(2);
                  InstallerStepsSheet.this.applyInstallerProperty(InstallerStepsSheet.this.installer.getInstallFrameConfigurator(), "decorationType", null, 2);
               }

               if (!InstallerStepsSheet.this.suppressTypeEvents) {
                  InstallerStepsSheet.this.ensureStepsEntry();
                  if (InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName) != null) {
                     IAThemeConfigurationType type = InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName);
                     InstallFrameConfigurator installFrameConfigurator = InstallerStepsSheet.this.installer.getInstallFrameConfigurator();
                     InstallerStepsConfigType installerStepsConfig = type.getInstallerStepsConfig();
                     if (installFrameConfigurator.getDecorationType() == 1) {
                        installerStepsConfig.setInstallerStepsType("images");
                     } else if (installFrameConfigurator.getDecorationType() == 2) {
                        installerStepsConfig.setInstallerStepsType("listofinstallersteps");
                     }

                     InstallerStepsSheet.this.installPanelsHost.getThemeCombo().selectItem(InstallPanelsDialog.currentThemeName);
                  }
               }

               InstallerStepsSheet.this.syncControlsFromConfig(true);
               InstallerStepsSheet.this.updateProgressLabelControls(true);
               InstallerStepsSheet.this.refreshTable();
               if (!InstallerStepsSheet.this.suppressTypeEvents) {
                  InstallerStepsSheet.this.notifyInstallerChanged();
               }
            } else if (source == InstallerStepsSheet.this.uninstallerLabelEnableCombo) {
               // Index 0 enables the uninstaller label setting. The resync is not run here, so
               // uninstall button enablement catches up on the next sync.
               if (InstallerStepsSheet.this.uninstallerLabelEnableCombo.getSelectedIndex() == 0) {
                  InstallerStepsSheet.this.installer.getInstallFrameConfigurator().setEnableUninstallerLabelSetting(true);
               } else {
                  InstallerStepsSheet.this.installer.getInstallFrameConfigurator().setEnableUninstallerLabelSetting(false);
               }

               InstallerStepsSheet.this.applyInstallerProperty(InstallerStepsSheet.this.installer, null, null, null);
               if (!InstallerStepsSheet.this.suppressUninstallerEvents) {
                  InstallerStepsSheet.this.ensureStepsEntry();
                  if (InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName) != null) {
                     IAThemeConfigurationType type = InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName);
                     InstallFrameConfigurator installFrameConfigurator = InstallerStepsSheet.this.installer.getInstallFrameConfigurator();
                     type.getInstallerStepsConfig().setEnableUninstallerLabelSetting(installFrameConfigurator.getEnableUninstallerLabelSetting());
                     InstallerStepsSheet.this.installPanelsHost.getThemeCombo().selectItem(InstallPanelsDialog.currentThemeName);
                  }

                  InstallerStepsSheet.this.notifyInstallerChanged();
               }
            } else if (source == InstallerStepsSheet.this.beveledBorderCombo) {
               // Index 0 turns the beveled border on, and the theme records it on the installer
               // steps panel element.
               if (InstallerStepsSheet.this.beveledBorderCombo.getSelectedIndex() == 0) {
                  InstallerStepsSheet.this.installer.getInstallFrameConfigurator().setBevelDecoration(true);
               } else {
                  InstallerStepsSheet.this.installer.getInstallFrameConfigurator().setBevelDecoration(false);
               }

               InstallerStepsSheet.this.applyInstallerProperty(InstallerStepsSheet.this.installer, null, null, null);
               if (!InstallerStepsSheet.this.suppressBevelEvents) {
                  InstallerStepsSheet.this.ensureStepsEntry();
                  if (InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName) != null) {
                     IAThemeConfigurationType type = InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName);
                     InstallFrameConfigurator installFrameConfigurator = InstallerStepsSheet.this.installer.getInstallFrameConfigurator();
                     type.getInstallerStepsConfig().getInstallerStepsPanel().setBeveledBorder(installFrameConfigurator.getBevelDecoration());
                     InstallerStepsSheet.this.installPanelsHost.getThemeCombo().selectItem(InstallPanelsDialog.currentThemeName);
                  }

                  InstallerStepsSheet.this.notifyInstallerChanged();
               }
            } else if (source == InstallerStepsSheet.this.resizeCombo) {
               if (InstallerStepsSheet.this.resizeCombo.getSelectedIndex() == 0) {
                  InstallerStepsSheet.this.installer.getInstallFrameConfigurator().setResizePanelDecorations(true);
               } else {
                  InstallerStepsSheet.this.installer.getInstallFrameConfigurator().setResizePanelDecorations(false);
               }

               InstallerStepsSheet.this.applyInstallerProperty(InstallerStepsSheet.this.installer, null, null, null);
               if (!InstallerStepsSheet.this.suppressResizeEvents) {
                  InstallerStepsSheet.this.ensureStepsEntry();
                  if (InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName) != null) {
                     IAThemeConfigurationType type = InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName);
                     InstallFrameConfigurator installFrameConfigurator = InstallerStepsSheet.this.installer.getInstallFrameConfigurator();
                     // The resize choice is stored in the theme as the panel's scale-width flag.
                     type.getInstallerStepsConfig().getInstallerStepsPanel().setScaleWidth(installFrameConfigurator.getResizePanelDecorations());
                     InstallerStepsSheet.this.installPanelsHost.getThemeCombo().selectItem(InstallPanelsDialog.currentThemeName);
                  }

                  InstallerStepsSheet.this.notifyInstallerChanged();
               }
            } else if (source == InstallerStepsSheet.this.systemBgCombo) {
               // Stores the flag by property name. Only index 0 enables the color panel, and the
               // resync afterwards runs even when the event is suppressed.
               if (InstallerStepsSheet.this.systemBgCombo.getSelectedIndex() == 0) {
                  InstallerStepsSheet.this.applyInstallerProperty(InstallerStepsSheet.this.installer.getInstallFrameConfigurator(), "useSystemBackgroundColorForInstallLabels", null, new Boolean(true));
                  InstallerStepsSheet.this.backgroundColorPanel.setEnabled(true);
               } else {
                  InstallerStepsSheet.this.applyInstallerProperty(InstallerStepsSheet.this.installer.getInstallFrameConfigurator(), "useSystemBackgroundColorForInstallLabels", null, new Boolean(false));
                  InstallerStepsSheet.this.backgroundColorPanel.setEnabled(false);
               }

               if (!InstallerStepsSheet.this.suppressSystemBgEvents) {
                  InstallerStepsSheet.this.ensureStepsEntry();
                  if (InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName) != null) {
                     IAThemeConfigurationType type = InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName);
                     InstallFrameConfigurator installFrameConfigurator = InstallerStepsSheet.this.installer.getInstallFrameConfigurator();
                     type.getInstallerStepsConfig().getInstallerStepsPanel().getBackgroundcolorsettings().setUseBackgroundColor(installFrameConfigurator.getUseSystemBackgroundColorForInstallLabels());
                     InstallerStepsSheet.this.installPanelsHost.getThemeCombo().selectItem(InstallPanelsDialog.currentThemeName);
                  }

                  InstallerStepsSheet.this.notifyInstallerChanged();
               }

               InstallerStepsSheet.this.syncControlsFromConfig(true);
            } else if (source == InstallerStepsSheet.this.useLabelBackgroundImageCheck) {
               // The box's current state becomes the stored setting. The theme records it as
               // use-specified-image.
               InstallerStepsSheet.this.installer.getInstallFrameConfigurator().setUseLabelBackgroundImage(InstallerStepsSheet.this.useLabelBackgroundImageCheck.isSelected());
               InstallerStepsSheet.this.applyInstallerProperty(InstallerStepsSheet.this.installer, null, null, null);
               if (!InstallerStepsSheet.this.suppressBackgroundImageEvents) {
                  InstallerStepsSheet.this.ensureStepsEntry();
                  if (InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName) != null) {
                     IAThemeConfigurationType type = InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName);
                     InstallFrameConfigurator installFrameConfigurator = InstallerStepsSheet.this.installer.getInstallFrameConfigurator();
                     type.getInstallerStepsConfig().getPanelImage().setUseSpecifiedImage(installFrameConfigurator.getUseLabelBackgroundImage());
                     InstallerStepsSheet.this.installPanelsHost.getThemeCombo().selectItem(InstallPanelsDialog.currentThemeName);
                  }
               }

               InstallerStepsSheet.this.syncControlsFromConfig(true);
               InstallerStepsSheet.this.refreshTable();
               if (!InstallerStepsSheet.this.suppressBackgroundImageEvents) {
                  InstallerStepsSheet.this.notifyInstallerChanged();
               }
            } else if (source == InstallerStepsSheet.this.labelImageBrowseButton) {
               // chooseLabelImageFile returns null on cancel or for a non-image file, and then
               // nothing changes. In list mode the choice becomes the label background image, and
               // otherwise the panel image. The theme's file path is rebuilt from whichever target
               // the stored decoration type selects.
               String[] chosenFile = InstallerStepsSheet.this.chooseLabelImageFile();
               if (chosenFile != null) {
                  if (InstallerStepsSheet.this.isLabelBackgroundDecoration) {
                     InstallerStepsSheet.this.installer.getInstallFrameConfigurator().setLabelBackgroundImagePath(chosenFile[0]);
                     InstallerStepsSheet.this.installer.getInstallFrameConfigurator().setLabelBackgroundImageName(chosenFile[1]);
                     InstallerStepsSheet.this.applyInstallerProperty(InstallerStepsSheet.this.installer, null, null, null);
                  } else {
                     InstallerStepsSheet.this.applyInstallerProperty(InstallerStepsSheet.this.installer, "panelImagePath", null, chosenFile[0]);
                     InstallerStepsSheet.this.applyInstallerProperty(InstallerStepsSheet.this.installer, "panelImageName", null, chosenFile[1]);
                  }

                  InstallerStepsSheet.this.ensureStepsEntry();
                  if (InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName) != null) {
                     IAThemeConfigurationType type = InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName);
                     InstallFrameConfigurator installFrameConfigurator = InstallerStepsSheet.this.installer.getInstallFrameConfigurator();
                     InstallerStepsConfigType.PanelImage panelImage = type.getInstallerStepsConfig().getPanelImage();
                     Object o = null;
                     String filePath;
                     // The target is picked again from the stored type rather than from the cached
                     // flag. The two agree once a sync has run.
                     if (installFrameConfigurator.getDecorationType() == 2) {
                        filePath = installFrameConfigurator.getLabelBackgroundImagePath() + installFrameConfigurator.getLabelBackgroundImageName();
                     } else {
                        filePath = InstallerStepsSheet.this.installer.getPanelImagePath() + InstallerStepsSheet.this.installer.getPanelImageName();
                     }

                     panelImage.setFilePath(filePath);
                     InstallerStepsSheet.this.installPanelsHost.getThemeCombo().selectItem(InstallPanelsDialog.currentThemeName);
                  }

                  InstallerStepsSheet.this.syncControlsFromConfig(true);
                  InstallerStepsSheet.this.refreshTable();
                  InstallerStepsSheet.this.notifyInstallerChanged();
               }
            } else if (source == InstallerStepsSheet.this.defaultImageButton) {
               // After confirmation, list mode resets the label background image to its default,
               // and the other modes set the panel image to the installer's default path and name.
               if (InstallerStepsSheet.this.confirmUseDefaultImage()) {
                  if (InstallerStepsSheet.this.isLabelBackgroundDecoration) {
                     InstallerStepsSheet.this.installer.getInstallFrameConfigurator().resetLabelBackgroundImageToDefault();
                     InstallerStepsSheet.this.applyInstallerProperty(InstallerStepsSheet.this.installer, null, null, null);
                  } else {
                     InstallerStepsSheet.this.applyInstallerProperty(InstallerStepsSheet.this.installer, "panelImagePath", null, Installer.defaultPanelImagePath);
                     InstallerStepsSheet.this.applyInstallerProperty(InstallerStepsSheet.this.installer, "panelImageName", null, Installer.defaultPanelImageName);
                  }

                  InstallerStepsSheet.this.ensureStepsEntry();
                  if (InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName) != null) {
                     IAThemeConfigurationType type = InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName);
                     InstallFrameConfigurator installFrameConfigurator = InstallerStepsSheet.this.installer.getInstallFrameConfigurator();
                     InstallerStepsConfigType.PanelImage panelImage = type.getInstallerStepsConfig().getPanelImage();
                     Object o = null;
                     String filePath;
                     if (installFrameConfigurator.getDecorationType() == 2) {
                        filePath = installFrameConfigurator.getLabelBackgroundImagePath() + installFrameConfigurator.getLabelBackgroundImageName();
                     } else {
                        filePath = InstallerStepsSheet.this.installer.getPanelImagePath() + InstallerStepsSheet.this.installer.getPanelImageName();
                     }

                     panelImage.setFilePath(filePath);
                     InstallerStepsSheet.this.installPanelsHost.getThemeCombo().selectItem(InstallPanelsDialog.currentThemeName);
                  }

                  InstallerStepsSheet.this.syncControlsFromConfig(true);
                  InstallerStepsSheet.this.refreshTable();
                  InstallerStepsSheet.this.notifyInstallerChanged();
               }
            } else if (source == InstallerStepsSheet.this.scaleHeightCombo) {
               // Index 0 turns height scaling on. The theme records it on the panel image element.
               if (InstallerStepsSheet.this.scaleHeightCombo.getSelectedIndex() == 0) {
                  InstallerStepsSheet.this.installer.getInstallFrameConfigurator().setInstallerStepsScaleHeight(true);
               } else {
                  InstallerStepsSheet.this.installer.getInstallFrameConfigurator().setInstallerStepsScaleHeight(false);
               }

               InstallerStepsSheet.this.applyInstallerProperty(InstallerStepsSheet.this.installer, null, null, null);
               if (!InstallerStepsSheet.this.suppressScaleEvents) {
                  InstallerStepsSheet.this.ensureStepsEntry();
                  if (InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName) != null) {
                     IAThemeConfigurationType type = InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName);
                     InstallFrameConfigurator installFrameConfigurator = InstallerStepsSheet.this.installer.getInstallFrameConfigurator();
                     type.getInstallerStepsConfig().getPanelImage().setScaleHeight(installFrameConfigurator.isInstallerStepsScaleHeight());
                     InstallerStepsSheet.this.installPanelsHost.getThemeCombo().selectItem(InstallPanelsDialog.currentThemeName);
                  }

                  InstallerStepsSheet.this.notifyInstallerChanged();
               }
            } else if (source == InstallerStepsSheet.this.installLabelList) {
               // Selecting in either list overwrites the single shared selectedLabelIndex before
               // the matching controller is told.
               InstallerStepsSheet.this.selectedLabelIndex = InstallerStepsSheet.this.installLabelList.getSelectionIndex();
               InstallerStepsSheet.this.installSettingsController.fireLabelListChanged();
            } else if (source == InstallerStepsSheet.this.uninstallLabelList) {
               InstallerStepsSheet.this.selectedLabelIndex = InstallerStepsSheet.this.uninstallLabelList.getSelectionIndex();
               InstallerStepsSheet.this.uninstallSettingsController.fireLabelListChanged();
            } else if (source == InstallerStepsSheet.this.addInstallLabelButton) {
               DialogAddToList list = new DialogAddToList(DesignerUIUtil.getParentFrame(InstallerStepsSheet.this.addInstallLabelButton), IAResourceBundle.getValue("Designer.Customizer.TPanelLF.specifyNewInstallLabel"), IAResourceBundle.getValue("Designer.Customizer.TPanelLF.specifiyInstallLabel"));
               list.setVisible(true);
               String text = list.getText();
               // No label is added when the dialog returns null. Otherwise the text is inserted at
               // the list's current selection index, which may be -1, and the controller decides
               // the position.
               if (text != null) {
                  int index = InstallerStepsSheet.this.installLabelList.getSelectionIndex();
                  InstallerStepsSheet.this.installSettingsController.addLabel(index, text);
               }
            } else if (source == InstallerStepsSheet.this.addUninstallLabelButton) {
               DialogAddToList list = new DialogAddToList(DesignerUIUtil.getParentFrame(InstallerStepsSheet.this.addInstallLabelButton), IAResourceBundle.getValue("Designer.Customizer.TPanelLF.specifyNewInstallLabel"), IAResourceBundle.getValue("Designer.Customizer.TPanelLF.specifiyUnInstallLabel"));
               list.setVisible(true);
               String text = list.getText();
               if (text != null) {
                  int index = InstallerStepsSheet.this.uninstallLabelList.getSelectionIndex();
                  InstallerStepsSheet.this.uninstallSettingsController.addLabel(index, text);
               }
            } else if (source == InstallerStepsSheet.this.editInstallLabelButton) {
               InstallerStepsSheet.this.installSettingsCustomizer.editSelectedLabel();
            } else if (source == InstallerStepsSheet.this.editUninstallLabelButton) {
               InstallerStepsSheet.this.uninstallSettingsCustomizer.editSelectedLabel();
            } else if (source == InstallerStepsSheet.this.removeInstallLabelButton) {
               // Remove runs only when the list has entries, passing the selection index to the
               // controller.
               if (InstallerStepsSheet.this.installLabelList.getEntryCount() > 0) {
                  int index = InstallerStepsSheet.this.installLabelList.getSelectionIndex();
                  InstallerStepsSheet.this.installSettingsController.removeLabel(index);
               }
            } else if (source == InstallerStepsSheet.this.removeUninstallLabelButton) {
               if (InstallerStepsSheet.this.uninstallLabelList.getEntryCount() > 0) {
                  int index = InstallerStepsSheet.this.uninstallLabelList.getSelectionIndex();
                  InstallerStepsSheet.this.uninstallSettingsController.removeLabel(index);
               }
            } else if (source == InstallerStepsSheet.this.autoPopulateInstallButton) {
               ConfirmDialog confirmDialog = new ConfirmDialog(DesignerUIUtil.getParentFrame(InstallerStepsSheet.this.autoPopulateInstallButton), IAResourceBundle.getValue("Designer.Customizer.iaDesigner"), IAResourceBundle.getValue("Designer.Customizer.TPanelLF.confirmAutoPopulation"), IAResourceBundle.getValue("Designer.Customizer.TPanelLF.autoPopulateLabelsMessage"));
               confirmDialog.setCancelButtonVisible(true);
               confirmDialog.setVisible(true);
               // Button code 1 is taken as confirmation. The label list is then regenerated by the
               // controller.
               if (confirmDialog.getLastButtonPressed() == 1) {
                  InstallerStepsSheet.this.installSettingsController.autoPopulate();
               }
            } else if (source == InstallerStepsSheet.this.autoPopulateUninstallButton) {
               ConfirmDialog confirmDialog = new ConfirmDialog(DesignerUIUtil.getParentFrame(InstallerStepsSheet.this.autoPopulateInstallButton), IAResourceBundle.getValue("Designer.Customizer.iaDesigner"), IAResourceBundle.getValue("Designer.Customizer.TPanelLF.confirmAutoPopulation"), IAResourceBundle.getValue("Designer.Customizer.TPanelLF.autoPopulateUninstallLabelsMessage"));
               confirmDialog.setCancelButtonVisible(true);
               confirmDialog.setVisible(true);
               if (confirmDialog.getLastButtonPressed() == 1) {
                  InstallerStepsSheet.this.uninstallSettingsController.autoPopulate();
               }
            } else if (source == InstallerStepsSheet.this.moveInstallLabelUpButton) {
               // Moves pass the raw selection index. Range checks are left to the controller.
               InstallerStepsSheet.this.installSettingsController.moveLabelUp(InstallerStepsSheet.this.installLabelList.getSelectionIndex());
            } else if (source == InstallerStepsSheet.this.moveUninstallLabelUpButton) {
               InstallerStepsSheet.this.uninstallSettingsController.moveLabelUp(InstallerStepsSheet.this.uninstallLabelList.getSelectionIndex());
            } else if (source == InstallerStepsSheet.this.moveInstallLabelDownButton) {
               InstallerStepsSheet.this.installSettingsController.moveLabelDown(InstallerStepsSheet.this.installLabelList.getSelectionIndex());
            } else if (source == InstallerStepsSheet.this.moveUninstallLabelDownButton) {
               InstallerStepsSheet.this.uninstallSettingsController.moveLabelDown(InstallerStepsSheet.this.uninstallLabelList.getSelectionIndex());
            } else if (source == InstallerStepsSheet.this.chooseInstallIconsButton) {
               DialogChooseLabelIcon icon = new DialogChooseLabelIcon(DesignerUIUtil.getParentFrame(InstallerStepsSheet.this.chooseInstallIconsButton), InstallerStepsSheet.this.installer.getInstallFrameConfigurator());
               icon.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
               // Snapshots fifteen values, icon, font color, name, size and style for each of the
               // current, previous and future labels, before the chooser opens. Accepted changes
               // are saved to the theme only when one of them differs.
               InstallFrameConfigurator installFrameConfigurator = InstallerStepsSheet.this.installer.getInstallFrameConfigurator();
               InstallerStepsSheet.this.savedCurrentIconPath = installFrameConfigurator.getCurrentLabelIconPath() + installFrameConfigurator.getCurrentLabelIconName();
               InstallerStepsSheet.this.savedCurrentFontColor = installFrameConfigurator.getChooseCurrentFontColorIntValue();
               InstallerStepsSheet.this.savedCurrentFontName = installFrameConfigurator.getChooseCurrentFontName();
               InstallerStepsSheet.this.savedCurrentFontSize = installFrameConfigurator.getChooseCurrentFontSize();
               InstallerStepsSheet.this.savedCurrentFontStyle = installFrameConfigurator.getChooseCurrentFontStyle();
               InstallerStepsSheet.this.savedPreviousIconPath = installFrameConfigurator.getPreviousLabelIconPath() + installFrameConfigurator.getPreviousLabelIconName();
               InstallerStepsSheet.this.savedPreviousFontColor = installFrameConfigurator.getChoosePreviousFontColorIntValue();
               InstallerStepsSheet.this.savedPreviousFontName = installFrameConfigurator.getChoosePreviousFontName();
               InstallerStepsSheet.this.savedPreviousFontSize = installFrameConfigurator.getChoosePreviousFontSize();
               InstallerStepsSheet.this.savedPreviousFontStyle = installFrameConfigurator.getChoosePreviousFontStyle();
               InstallerStepsSheet.this.savedFutureIconPath = installFrameConfigurator.getFutureLabelIconPath() + installFrameConfigurator.getFutureLabelIconName();
               InstallerStepsSheet.this.savedFutureFontColor = installFrameConfigurator.getChooseFutureFontColorIntValue();
               InstallerStepsSheet.this.savedFutureFontName = installFrameConfigurator.getChooseFutureFontName();
               InstallerStepsSheet.this.savedFutureFontSize = installFrameConfigurator.getChooseFutureFontSize();
               InstallerStepsSheet.this.savedFutureFontStyle = installFrameConfigurator.getChooseFutureFontStyle();
               // The result is read right after setVisible returns. The dialog is then hidden and
               // disposed whether or not it was accepted.
               icon.setVisible(true);
               if (icon.isAccepted()) {
                  InstallerStepsSheet.this.applyInstallerProperty(InstallerStepsSheet.this.installer, null, null, null);
                  if (!this.iconSettingsUnchanged(installFrameConfigurator)) {
                     this.saveActiveStepIcons(installFrameConfigurator);
                     InstallerStepsSheet.this.notifyInstallerChanged();
                  }
               }

               icon.setVisible(false);
               icon.dispose();
            } else if (source == InstallerStepsSheet.this.allowInstallTextWrapCheck) {
               // The wrap and scroll boxes write the configurator directly. They reach the theme
               // only through the steps dialog's OK.
               InstallerStepsSheet.this.installer.getInstallFrameConfigurator().setAllowLabelTextToWrap(InstallerStepsSheet.this.allowInstallTextWrapCheck.isSelected());
               InstallerStepsSheet.this.applyInstallerProperty(InstallerStepsSheet.this.installer, null, null, null);
            } else if (source == InstallerStepsSheet.this.allowUninstallTextWrapCheck) {
               InstallerStepsSheet.this.installer.getInstallFrameConfigurator().setAllowUninstallLabelTextToWrap(InstallerStepsSheet.this.allowUninstallTextWrapCheck.isSelected());
               InstallerStepsSheet.this.applyInstallerProperty(InstallerStepsSheet.this.installer, null, null, null);
            } else if (source == InstallerStepsSheet.this.allowInstallVerticalScrollCheck) {
               InstallerStepsSheet.this.installer.getInstallFrameConfigurator().setAllowVerticalScroll(InstallerStepsSheet.this.allowInstallVerticalScrollCheck.isSelected());
               InstallerStepsSheet.this.applyInstallerProperty(InstallerStepsSheet.this.installer, null, null, null);
            } else if (source == InstallerStepsSheet.this.allowUninstallVerticalScrollCheck) {
               InstallerStepsSheet.this.installer.getInstallFrameConfigurator().setAllowUninstallVerticalScroll(InstallerStepsSheet.this.allowUninstallVerticalScrollCheck.isSelected());
               InstallerStepsSheet.this.applyInstallerProperty(InstallerStepsSheet.this.installer, null, null, null);
            } else if (source == InstallerStepsSheet.this.installProgressImageCombo) {
               // The combo's item order differs from the installer's image option values.
               int selectedIndex = InstallerStepsSheet.this.installProgressImageCombo.getSelectedIndex();
               // Index to option: 0 default image gives 1, 1 same as previous gives 3, 2 do not
               // display gives 0, 3 specify gives 2.
               if (selectedIndex == 0) {
                  InstallerStepsSheet.this.applyInstallerProperty(InstallerStepsSheet.this.installer, "installProgressImageOption", null, new Integer(1));
               } else if (selectedIndex == 2) {
                  InstallerStepsSheet.this.applyInstallerProperty(InstallerStepsSheet.this.installer, "installProgressImageOption", null, new Integer(0));
               } else if (selectedIndex == 3) {
                  InstallerStepsSheet.this.applyInstallerProperty(InstallerStepsSheet.this.installer, "installProgressImageOption", null, new Integer(2));
               } else if (selectedIndex == 1) {
                  InstallerStepsSheet.this.applyInstallerProperty(InstallerStepsSheet.this.installer, "installProgressImageOption", null, new Integer(3));
               }

               if (!InstallerStepsSheet.this.suppressImageOptionEvents) {
                  InstallerStepsSheet.this.ensureStepsEntry();
                  if (InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName) != null) {
                     IAThemeConfigurationType type = InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName);
                     InstallerStepsSheet.this.installer.getInstallFrameConfigurator();
                     // Unlike most branches, the preview is refreshed here only when a theme
                     // configuration was found.
                     type.getInstallerStepsConfig().getInstallProgressPanel().setImageOption(Marshal_IAThemeConfig.getImageOptionChoice(InstallerStepsSheet.this.installer));
                     InstallerStepsSheet.this.installPanelsHost.getThemeCombo().selectItem(InstallPanelsDialog.currentThemeName);
                     InstallerStepsSheet.this.notifyInstallerChanged();
                  }
               }

               // Runs even for suppressed events, so the path field and the browse button follow
               // the new option.
               InstallerStepsSheet.this.updateProgressLabelControls(false);
            } else if (source == InstallerStepsSheet.this.installProgressImageBrowseButton) {
               JZGFileChooser chooser = new JZGFileChooser(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.selectAnImageFile"), 0);
               chooser.addImageExtensionFilter(true);
               chooser.setFileFilter(chooser.getChoosableFileFilters()[0]);
               chooser.showDialog(DesignerUIUtil.getParentFrame(InstallerStepsSheet.this.installProgressImageBrowseButton));
               String file = chooser.getFile();
               String directory = chooser.getDirectory();
               // Only a chosen image file is stored, as its directory and name. The theme's file
               // path is the two joined together.
               if (file != null && DesignerUtil.isImage(file)) {
                  InstallerStepsSheet.this.applyInstallerProperty(InstallerStepsSheet.this.installer, "installProgressImagePath", null, directory);
                  InstallerStepsSheet.this.applyInstallerProperty(InstallerStepsSheet.this.installer, "installProgressImageName", null, file);
                  InstallerStepsSheet.this.ensureStepsEntry();
                  if (InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName) != null) {
                     IAThemeConfigurationType type = InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName);
                     InstallerStepsSheet.this.installer.getInstallFrameConfigurator();
                     type.getInstallerStepsConfig().getInstallProgressPanel().setFilePath(InstallerStepsSheet.this.installer.getInstallProgressImagePath() + InstallerStepsSheet.this.installer.getInstallProgressImageName());
                     InstallerStepsSheet.this.installPanelsHost.getThemeCombo().selectItem(InstallPanelsDialog.currentThemeName);
                  }

                  InstallerStepsSheet.this.updateProgressLabelControls(true);
                  InstallerStepsSheet.this.notifyInstallerChanged();
               }
            } else if (source == InstallerStepsSheet.this.highlightInstallLabelRadio) {
               // Option 3 is highlight-previous. Only the uninstall branch disables its list here,
               // and the install list follows on the next updateProgressLabelControls.
               InstallerStepsSheet.this.applyInstallerProperty(InstallerStepsSheet.this.installer, "installProgressLabelOption", null, new Integer(3));
            } else if (source == InstallerStepsSheet.this.highlightUninstallLabelRadio) {
               InstallerStepsSheet.this.applyInstallerProperty(InstallerStepsSheet.this.installer, "uninstallProgressLabelOption", null, new Integer(3));
               InstallerStepsSheet.this.uninstallProgressLabelList.setEnabled(false);
            } else if (source == InstallerStepsSheet.this.chooseInstallLabelRadio) {
               int index = InstallerStepsSheet.this.installProgressLabelList.getSelectionIndex();
               // Option 2 is choose-from-list. With no selection the index falls back to 0, so a
               // valid index is stored together with the option.
               if (index < 0) {
                  index = 0;
               }

               InstallerStepsSheet.this.applyInstallerProperty(InstallerStepsSheet.this.installer, "installProgressLabelIndex", null, new Integer(index));
               InstallerStepsSheet.this.applyInstallerProperty(InstallerStepsSheet.this.installer, "installProgressLabelOption", null, new Integer(2));
            } else if (source == InstallerStepsSheet.this.chooseUninstallLabelRadio) {
               int index = InstallerStepsSheet.this.uninstallProgressLabelList.getSelectionIndex();
               if (index < 0) {
                  index = 0;
               }

               InstallerStepsSheet.this.applyInstallerProperty(InstallerStepsSheet.this.installer, "uninstallProgressLabelIndex", null, new Integer(index));
               InstallerStepsSheet.this.applyInstallerProperty(InstallerStepsSheet.this.installer, "uninstallProgressLabelOption", null, new Integer(2));
               InstallerStepsSheet.this.uninstallProgressLabelList.setEnabled(true);
            } else if (source == InstallerStepsSheet.this.installProgressLabelList) {
               int index = InstallerStepsSheet.this.installProgressLabelList.getSelectionIndex();
               // A cleared selection, -1, is stored as index 0 rather than left unset.
               if (index < 0) {
                  index = 0;
               }

               InstallerStepsSheet.this.applyInstallerProperty(InstallerStepsSheet.this.installer, "installProgressLabelIndex", null, new Integer(index));
            } else if (source == InstallerStepsSheet.this.uninstallProgressLabelList) {
               int index = InstallerStepsSheet.this.uninstallProgressLabelList.getSelectionIndex();
               if (index < 0) {
                  index = 0;
               }

               InstallerStepsSheet.this.applyInstallerProperty(InstallerStepsSheet.this.installer, "uninstallProgressLabelIndex", null, new Integer(index));
            }

            // After every event, while the decoration combo is on no or hide, the use-image box
            // and the color panel are forced off again, overriding what a resync may have enabled.
            if (InstallerStepsSheet.this.decorationCombo.getSelectedIndex() == 1 || InstallerStepsSheet.this.decorationCombo.getSelectedIndex() == 2) {
               InstallerStepsSheet.this.useLabelBackgroundImageCheck.setEnabled(false);
               if (DesignerFeatures.isEnabled(DesignerFeatures.INSTALL_STEPS_BACKGROUND)) {
                  InstallerStepsSheet.this.backgroundColorPanel.setEnabled(false);
               }
            }

         }

         // Writes the three label states into the theme: current to the active step, previous to
         // the completed step and future to the upcoming step. Each gets its icon path plus name,
         // and a font color, family, size and style converted by Marshal_IAThemeConfig.
         private void saveActiveStepIcons(InstallFrameConfigurator configurator) {
            InstallerStepsSheet.this.ensureStepsEntry();
            if (InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName) != null) {
               InstallerStepsConfigType.PanelImage.ConfigureLabels configureLabels = InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName).getInstallerStepsConfig().getPanelImage().getConfigureLabels();
               InstallerStepsConfigType.PanelImage.ConfigureLabels.ActiveStep activeStep = configureLabels.getActiveStep();
               activeStep.setIconImagePath(configurator.getCurrentLabelIconPath() + configurator.getCurrentLabelIconName());
               FontSettingsType activeFont = activeStep.getFontsettings();
               activeFont.setFontColor(Marshal_IAThemeConfig.getColorStringFormat(configurator.getChooseCurrentFontColorIntValue()));
               activeFont.setFontFamily(configurator.getChooseCurrentFontName());
               activeFont.setFontSize(configurator.getChooseCurrentFontSize());
               activeFont.setFontStyle(Marshal_IAThemeConfig.getFontStyle(configurator.getChooseCurrentFontStyle()));
               InstallerStepsConfigType.PanelImage.ConfigureLabels.CompletedStep completedStep = configureLabels.getCompletedStep();
               completedStep.setIconImagePath(configurator.getPreviousLabelIconPath() + configurator.getPreviousLabelIconName());
               FontSettingsType completedFont = completedStep.getFontsettings();
               completedFont.setFontColor(Marshal_IAThemeConfig.getColorStringFormat(configurator.getChoosePreviousFontColorIntValue()));
               completedFont.setFontFamily(configurator.getChoosePreviousFontName());
               completedFont.setFontSize(configurator.getChoosePreviousFontSize());
               completedFont.setFontStyle(Marshal_IAThemeConfig.getFontStyle(configurator.getChoosePreviousFontStyle()));
               InstallerStepsConfigType.PanelImage.ConfigureLabels.UpcomingStep upcomingStep = configureLabels.getUpcomingStep();
               upcomingStep.setIconImagePath(configurator.getFutureLabelIconPath() + configurator.getFutureLabelIconName());
               FontSettingsType upcomingFont = upcomingStep.getFontsettings();
               upcomingFont.setFontColor(Marshal_IAThemeConfig.getColorStringFormat(configurator.getChooseFutureFontColorIntValue()));
               upcomingFont.setFontFamily(configurator.getChooseFutureFontName());
               upcomingFont.setFontSize(configurator.getChooseFutureFontSize());
               upcomingFont.setFontStyle(Marshal_IAThemeConfig.getFontStyle(configurator.getChooseFutureFontStyle()));
               InstallerStepsSheet.this.installPanelsHost.getThemeCombo().selectItem(InstallPanelsDialog.currentThemeName);
            }

         }

         // Compares the fifteen snapshot values in turn and stops at the first difference. Icon
         // paths and font names use equals, and the numbers use direct comparison.
         private boolean iconSettingsUnchanged(InstallFrameConfigurator configurator) {
            boolean unchanged = true;
            if (!InstallerStepsSheet.this.savedCurrentIconPath.equals(configurator.getCurrentLabelIconPath() + configurator.getCurrentLabelIconName())) {
               unchanged = false;
            } else if (InstallerStepsSheet.this.savedCurrentFontColor != configurator.getChooseCurrentFontColorIntValue()) {
               unchanged = false;
            } else if (!InstallerStepsSheet.this.savedCurrentFontName.equals(configurator.getChooseCurrentFontName())) {
               unchanged = false;
            } else if (InstallerStepsSheet.this.savedCurrentFontSize != configurator.getChooseCurrentFontSize()) {
               unchanged = false;
            } else if (InstallerStepsSheet.this.savedCurrentFontStyle != configurator.getChooseCurrentFontStyle()) {
               unchanged = false;
            } else if (!InstallerStepsSheet.this.savedPreviousIconPath.equals(configurator.getPreviousLabelIconPath() + configurator.getPreviousLabelIconName())) {
               unchanged = false;
            } else if (InstallerStepsSheet.this.savedPreviousFontColor != configurator.getChoosePreviousFontColorIntValue()) {
               unchanged = false;
            } else if (!InstallerStepsSheet.this.savedPreviousFontName.equals(configurator.getChoosePreviousFontName())) {
               unchanged = false;
            } else if (InstallerStepsSheet.this.savedPreviousFontSize != configurator.getChoosePreviousFontSize()) {
               unchanged = false;
            } else if (InstallerStepsSheet.this.savedPreviousFontStyle != configurator.getChoosePreviousFontStyle()) {
               unchanged = false;
            } else if (!InstallerStepsSheet.this.savedFutureIconPath.equals(configurator.getFutureLabelIconPath() + configurator.getFutureLabelIconName())) {
               unchanged = false;
            } else if (InstallerStepsSheet.this.savedFutureFontColor != configurator.getChooseFutureFontColorIntValue()) {
               unchanged = false;
            } else if (!InstallerStepsSheet.this.savedFutureFontName.equals(configurator.getChooseFutureFontName())) {
               unchanged = false;
            } else if (InstallerStepsSheet.this.savedFutureFontSize != configurator.getChooseFutureFontSize()) {
               unchanged = false;
            } else if (InstallerStepsSheet.this.savedFutureFontStyle != configurator.getChooseFutureFontStyle()) {
               unchanged = false;
            }

            return unchanged;
         }
      };
   }

   /**
    * Refreshes the host's preview of the selected panel only while previews are enabled and a host
    * was supplied.
    */
   private void notifyInstallerChanged() {
      if (InstallPanelsDialog.previewEnabled && this.installPanelsHost != null) {
         this.installPanelsHost.previewSelectedPanel();
      }

   }

   /**
    * Opens a chooser filtered to images, with the first filter selected, and returns the directory
    * and the file name. It returns null when no file was chosen or DesignerUtil.isImage rejects
    * the name. Callers store index 0 as the path and index 1 as the name.
    */
   private String[] chooseLabelImageFile() {
      JZGFileChooser chooser = new JZGFileChooser(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.selectAnImageFile"), 0);
      chooser.addImageExtensionFilter(true);
      chooser.setFileSelectionMode(0);
      chooser.setFileFilter(chooser.getChoosableFileFilters()[0]);
      chooser.showDialog(DesignerUIUtil.getParentFrame(this.container));
      String file = chooser.getFile();
      String directory = chooser.getDirectory();
      if (file != null && DesignerUtil.isImage(file)) {
         return new String[]{directory, file};
      } else {
         return null;
      }
   }

   /**
    * Returns true only when the last button pressed is code 1, the same code the auto-populate
    * confirmations test.
    */
   private boolean confirmUseDefaultImage() {
      String title = IAResourceBundle.getValue("Designer.Customizer.TPanelLF.qUseDefaultImage");
      String header = title;
      String message = IAResourceBundle.getValue("Designer.Customizer.TPanelLF.qWantToUseDefaultImage");
      ConfirmDialog confirmDialog = new ConfirmDialog(DesignerUIUtil.getParentFrame(this.container), title, header, message);
      confirmDialog.setCancelButtonVisible(true);
      confirmDialog.setVisible(true);
      return confirmDialog.getLastButtonPressed() == 1;
   }

   private void createTextFieldListener() {
      // Stores a top offset whenever its field holds text. Example: 12 becomes Integer 12 and is
      // written by property name. Text that fails to parse is not stored, and a parse failure or
      // any exception while storing makes the toolkit beep. Empty text is ignored.
      this.textFieldListener = new TextActionListener() {
         @Override
         public void textActionPerformed(TextActionEvent event) {
            if (event.getSource() == InstallerStepsSheet.this.installTopOffsetText && InstallerStepsSheet.this.installTopOffsetText.getText() != null && InstallerStepsSheet.this.installTopOffsetText.getText().length() > 0) {
               String text = InstallerStepsSheet.this.installTopOffsetText.getText();

               try {
                  InstallerStepsSheet.this.applyInstallerProperty(InstallerStepsSheet.this.installer.getInstallFrameConfigurator(), "installerStepTopOffSetValue", null, new Integer(text));
               } catch (Exception e) {
                  Toolkit.getDefaultToolkit().beep();
               }
            } else if (event.getSource() == InstallerStepsSheet.this.uninstallTopOffsetText && InstallerStepsSheet.this.uninstallTopOffsetText.getText() != null && InstallerStepsSheet.this.uninstallTopOffsetText.getText().length() > 0) {
               String text = InstallerStepsSheet.this.uninstallTopOffsetText.getText();

               try {
                  InstallerStepsSheet.this.applyInstallerProperty(InstallerStepsSheet.this.installer.getInstallFrameConfigurator(), "unInstallerStepTopOffSetValue", null, new Integer(text));
               } catch (Exception e) {
                  Toolkit.getDefaultToolkit().beep();
               }
            }

         }
      };
   }

   /**
    * Supplies the table that refreshTable redraws. It can be called at any time, because
    * refreshTable checks for null.
    */
   public void setLabelTable(PropertyTable labelTable) {
      this.labelTable = labelTable;
   }

   // Adds the current theme to the theme combo when it is not listed yet.
   private void ensureStepsEntry() {
      // getIndexOf returns -1 when the theme is absent. The theme is then added and selected, and
      // callers reselect it again after their own theme write.
      if (((DefaultComboBoxModel)this.installPanelsHost.getThemeCombo().getModel()).getIndexOf(InstallPanelsDialog.currentThemeName) == -1) {
         this.installPanelsHost.getThemeCombo().addItem(InstallPanelsDialog.currentThemeName);
         this.installPanelsHost.getThemeCombo().selectItem(InstallPanelsDialog.currentThemeName);
      }

   }

   /**
    * View that the uninstall PanelSettingsController drives. It reports list state and toggles
    * this sheet's uninstall buttons, and double clicks on the uninstall list open the edit dialog.
    * It reads the cached uninstallLabels, so its answers reflect the last syncControlsFromConfig.
    */
   class UninstallLabelsCustomizer implements DoubleClickListener, PanelSettingsCustomizerView {
      public UninstallLabelsCustomizer() {
      }

      private void editSelectedLabel() {
         int index = InstallerStepsSheet.this.uninstallLabelList.getSelectionIndex();
         // Edits only when the selection falls inside the cached vector. The dialog is prefilled
         // with the current text, and a null result leaves the label unchanged.
         if (InstallerStepsSheet.this.uninstallLabels != null && index < InstallerStepsSheet.this.uninstallLabels.size() && index > -1) {
            DialogAddToList list = new DialogAddToList(DesignerUIUtil.getParentFrame(InstallerStepsSheet.this.uninstallStepLabelsButton), IAResourceBundle.getValue("Designer.Customizer.TPanelLF.editExistingInstallLabel"), IAResourceBundle.getValue("Designer.Customizer.TPanelLF.modifyInstallLabel"));
            list.setTextField((String)InstallerStepsSheet.this.uninstallLabels.elementAt(index));
            list.setVisible(true);
            String text = list.getText();
            if (text != null) {
               InstallerStepsSheet.this.uninstallSettingsController.editLabel(index, text);
            }
         }

      }

      @Override
      public void mouseDoubleClicked(DoubleClickEvent event) {
         this.editSelectedLabel();
      }

      public void setAddButtonEnabled(boolean enabled) {
         InstallerStepsSheet.this.addUninstallLabelButton.setEnabled(enabled);
      }

      public void setEditButtonEnabled(boolean enabled) {
         InstallerStepsSheet.this.editUninstallLabelButton.setEnabled(enabled);
      }

      public void setMoveDownButtonEnabled(boolean enabled) {
         InstallerStepsSheet.this.moveUninstallLabelDownButton.setEnabled(enabled);
      }

      public void setMoveUpButtonEnabled(boolean enabled) {
         InstallerStepsSheet.this.moveUninstallLabelUpButton.setEnabled(enabled);
      }

      public void setRemoveButtonEnabled(boolean enabled) {
         InstallerStepsSheet.this.removeUninstallLabelButton.setEnabled(enabled);
      }

      /**
       * The uninstall auto-populate flag is stored in the build settings, not in the frame
       * configurator.
       */
      public void persistAutoPopulateSettings(boolean autoPopulate) {
         ((BuildSettings)InstallerStepsSheet.this.installer.getBuildSettings()).setAutoPopulateUninstallLabelsOnSave(autoPopulate);
         InstallerStepsSheet.this.applyInstallerProperty(InstallerStepsSheet.this.installer, null, null, null);
      }

      /**
       * Labels can be used only in list mode, decoration type 2, as cached by the last refresh.
       */
      public boolean canUseLabels() {
         return InstallerStepsSheet.this.isLabelBackgroundDecoration;
      }

      public boolean isItemSelectedInLabelList() {
         return InstallerStepsSheet.this.uninstallLabelList.getSelectionIndex() != -1;
      }

      /**
       * A null cached vector counts as not empty.
       */
      public boolean isLabelListEmpty() {
         if (InstallerStepsSheet.this.uninstallLabels != null) {
            return InstallerStepsSheet.this.uninstallLabels.size() <= 0;
         }
         return false;
      }

      public boolean isAutoPopulateLabelsEnabled() {
         return InstallerStepsSheet.this.autoPopulateUninstallCheck.isSelected();
      }

      /**
       * Adds or removes the sheet's shared double-click listener. The customizer's own edit
       * listener, added when the list was built, stays in place.
       */
      public void setLabelListShouldListenToDoubleClicks(boolean listen) {
         if (listen) {
            InstallerStepsSheet.this.uninstallLabelList.addDoubleClickListener(InstallerStepsSheet.this.labelDoubleClickListener);
         } else {
            InstallerStepsSheet.this.uninstallLabelList.removeDoubleClickListener(InstallerStepsSheet.this.labelDoubleClickListener);
         }

      }

      public void setLabelListTooltipEnabled(boolean enabled) {
         if (enabled) {
            InstallerStepsSheet.this.uninstallLabelList.setToolTipText(InstallerStepsSheet.this.doubleClickToEditText);
         } else {
            InstallerStepsSheet.this.uninstallLabelList.setToolTipText(null);
         }

      }

      /**
       * This also overwrites the index shared with the install list before selecting it in the
       * uninstall list.
       */
      public void setSelectedLabelListIndex(int selectedLabelIndex) {
         InstallerStepsSheet.this.selectedLabelIndex = selectedLabelIndex;
         InstallerStepsSheet.this.uninstallLabelList.selectIndex(selectedLabelIndex);
      }

      /**
       * Resyncs without rewriting the image path field. The false argument also leaves the
       * decoration combo disabled.
       */
      public void refreshPanelUI() {
         InstallerStepsSheet.this.syncControlsFromConfig(false);
      }

      public void updateInstaller() {
         InstallerStepsSheet.this.applyInstallerProperty(InstallerStepsSheet.this.installer, null, null, null);
      }
   }

   /**
    * Install counterpart of the uninstall customizer. It is backed by the install list and
    * buttons, the cached installLabels and the install auto-populate build setting.
    */
   class InstallLabelsCustomizer implements DoubleClickListener, PanelSettingsCustomizerView {
      public InstallLabelsCustomizer() {
      }

      private void editSelectedLabel() {
         int index = InstallerStepsSheet.this.installLabelList.getSelectionIndex();
         // Same bounds check as the uninstall version: the selection must lie within the cached
         // installLabels, and a null dialog result leaves the label unchanged.
         if (InstallerStepsSheet.this.installLabels != null && index < InstallerStepsSheet.this.installLabels.size() && index > -1) {
            DialogAddToList list = new DialogAddToList(DesignerUIUtil.getParentFrame(InstallerStepsSheet.this.installStepLabelsButton), IAResourceBundle.getValue("Designer.Customizer.TPanelLF.editExistingInstallLabel"), IAResourceBundle.getValue("Designer.Customizer.TPanelLF.modigyInstallLabel"));
            list.setTextField((String)InstallerStepsSheet.this.installLabels.elementAt(index));
            list.setVisible(true);
            String text = list.getText();
            if (text != null) {
               InstallerStepsSheet.this.installSettingsController.editLabel(index, text);
            }
         }

      }

      @Override
      public void mouseDoubleClicked(DoubleClickEvent event) {
         this.editSelectedLabel();
      }

      public void setAddButtonEnabled(boolean enabled) {
         InstallerStepsSheet.this.addInstallLabelButton.setEnabled(enabled);
      }

      public void setEditButtonEnabled(boolean enabled) {
         InstallerStepsSheet.this.editInstallLabelButton.setEnabled(enabled);
      }

      public void setMoveDownButtonEnabled(boolean enabled) {
         InstallerStepsSheet.this.moveInstallLabelDownButton.setEnabled(enabled);
      }

      public void setMoveUpButtonEnabled(boolean enabled) {
         InstallerStepsSheet.this.moveInstallLabelUpButton.setEnabled(enabled);
      }

      public void setRemoveButtonEnabled(boolean enabled) {
         InstallerStepsSheet.this.removeInstallLabelButton.setEnabled(enabled);
      }

      /**
       * The install auto-populate flag goes into the build settings, and the installer property
       * update follows.
       */
      public void persistAutoPopulateSettings(boolean autoPopulate) {
         ((BuildSettings)InstallerStepsSheet.this.installer.getBuildSettings()).setAutoPopulateLabelsOnSave(autoPopulate);
         InstallerStepsSheet.this.applyInstallerProperty(InstallerStepsSheet.this.installer, null, null, null);
      }

      public boolean canUseLabels() {
         return InstallerStepsSheet.this.isLabelBackgroundDecoration;
      }

      public boolean isItemSelectedInLabelList() {
         return InstallerStepsSheet.this.installLabelList.getSelectionIndex() != -1;
      }

      /**
       * A null cached vector counts as not empty, the same as in the uninstall customizer.
       */
      public boolean isLabelListEmpty() {
         if (InstallerStepsSheet.this.installLabels != null) {
            return InstallerStepsSheet.this.installLabels.size() <= 0;
         }
         return false;
      }

      public boolean isAutoPopulateLabelsEnabled() {
         return InstallerStepsSheet.this.autoPopulateInstallCheck.isSelected();
      }

      public void setLabelListShouldListenToDoubleClicks(boolean listen) {
         if (listen) {
            InstallerStepsSheet.this.installLabelList.addDoubleClickListener(InstallerStepsSheet.this.labelDoubleClickListener);
         } else {
            InstallerStepsSheet.this.installLabelList.removeDoubleClickListener(InstallerStepsSheet.this.labelDoubleClickListener);
         }

      }

      public void setLabelListTooltipEnabled(boolean enabled) {
         if (enabled) {
            InstallerStepsSheet.this.installLabelList.setToolTipText(InstallerStepsSheet.this.doubleClickToEditText);
         } else {
            InstallerStepsSheet.this.installLabelList.setToolTipText(null);
         }

      }

      /**
       * This also overwrites the index shared with the uninstall list before selecting it in the
       * install list.
       */
      public void setSelectedLabelListIndex(int selectedLabelIndex) {
         InstallerStepsSheet.this.selectedLabelIndex = selectedLabelIndex;
         InstallerStepsSheet.this.installLabelList.selectIndex(selectedLabelIndex);
      }

      /**
       * Resyncs without rewriting the image path field, which also leaves the decoration combo
       * disabled.
       */
      public void refreshPanelUI() {
         InstallerStepsSheet.this.syncControlsFromConfig(false);
      }

      public void updateInstaller() {
         InstallerStepsSheet.this.applyInstallerProperty(InstallerStepsSheet.this.installer, null, null, null);
      }
   }
}

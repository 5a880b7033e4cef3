/*
 * Builds the designer panel where the installer frame's look is edited and previewed. The left
 * column holds a theme picker with save, import and delete buttons, an area picker that swaps in a
 * property table for the inner frame, outer frame or installer steps, and an HTML help pane driven
 * by the selected table row. The right column lists the install panels found in the installer's
 * pre-install, post-install, pre-uninstall and post-uninstall actions and renders the chosen one
 * in place. Picking a theme rewrites the installer's frame settings from that theme and rebuilds
 * the current table and preview. The shared unsaved-theme slot in InstallPanelsDialog holds edits
 * so they can be restored later.
 */
package unnamed;

import com.zerog.ia.designer.PropertyChangeManager;
import com.zerog.ia.designer.gui.DesignerColorPalette;
import com.zerog.ia.designer.jaxb.IAThemeConfigurationType;
import com.zerog.ia.designer.jaxb.ObjectFactory;
import com.zerog.ia.designer.jaxb.schema.Marshal_IAThemeConfig;
import com.zerog.ia.designer.jaxb.schema.Unmarshal_IAThemeConfig;
import com.zerog.ia.designer.util.DesignerUtil;
import com.zerog.ia.designer.util.InstallPanelsDialog;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.MaintModeConfiguration;
import com.zerog.ia.installer.actions.ActionGroup;
import com.zerog.ia.installer.actions.InstallFinishAction;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.actions.IntroAction;
import com.zerog.ia.installer.actions.LicenseAgrAction;
import com.zerog.ia.installer.actions.MinimalUIAction;
import com.zerog.ia.installer.actions.UninstallAllOrFeaturesAction;
import com.zerog.ia.installer.actions.UninstallCompleteAction;
import com.zerog.ia.installer.actions.UninstallIntroAction;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.ui.gui.iStandardDialog;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.Beans;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.basic.BasicInternalFrameUI;
import javax.swing.table.AbstractTableModel;
import javax.swing.text.JTextComponent;
import javax.xml.bind.JAXBException;

/**
 * Designer panel for customizing the installer frame. The left side holds the theme controls and the
 * property tables with inline help; the right side shows a preview of the selected install panel.
 */

public class InstallFrameCustomSettingsPanel extends GridBagPanel {

    /**
     * Window whose content pane is shown in the preview area until the first real preview replaces
     * it; addContentPane casts it to InstallerDialog.
     */
    private InstallerWindow frameOwner;

    /**
     * Set once any panel name met in addPanelActions holds non-English characters at design time.
     * It is kept across calls, so after that the sans-serif font chosen for such names is no
     * longer reset to the default.
     */
    private boolean hasNonEnglish = false;

    /**
     * The installer being edited
     *
     */
    public transient Installer installer = null;

    /**
     * This dialog will show the preview of the currently selected panel
     *
     */
    private InstallerWindow previewDialog = null;

    /**
     * Dialog that hosts this panel. It parents the tree builders and message dialogs, is
     * revalidated after every table or preview change, and is disposed by the close button.
     */
    private DesignerDialog parentDialog;

    private GridBagPanel mainPanel;

    private GridBagPanel bottomPanel;

    private GridBagPanel installerPanel;

    private GridBagPanel extraPanel;

    private DesignerScrollPane tableScroll;

    private HtmlHelpPane helpPane;

    private DesignerLabel installerAreaLabel;

    private DesignerComboBox installerCombo;

    private DesignerLabel panelLabel;

    private DesignerComboBox panelCombo;

    private GridBagPanel previewControls;

    private GridBagPanel previewContainer;

    private DesignerScrollPane previewScroll;

    private ItemListener itemListener;

    private ActionListener actionListener;

    private PropertyTable selectionListener;

    private JSplitPane splitPane;

    /**
     * Index in panelCombo of the last panel that previewed without error. A failed preview jumps
     * the combo back here, and it is updated only after a preview has been placed.
     */
    private int lastSelectedIndex = 0;

    /**
     * Folder the inline help falls back to. showHelp loads "generalproperties.NoDataFound.html"
     * from here when a row's help file is missing, so the trailing separator is needed for plain
     * string concatenation.
     */
    public String helpDir = ZGPathManager.getInstance().getSubstitutedFilePath("$IA_HOME$") + File.separatorChar
            + "ia-help-transform" + File.separatorChar + "input-doc-xmls" + File.separatorChar + "samle_html_Files"
            + File.separatorChar;

    // Install phase prefixes shown in front of each panel in the preview list
    private String preInstallPhase = "Pre-Install :";

    /**
     * previewSelectedPanel compares a panel's stored phase with preUninstallPhase and
     * postUninstallPhase, ignoring case, to tell uninstall panels apart, so these strings must
     * match exactly what addPanelActions stores with setInstallPhase.
     */
    private String postInstallPhase = "Post-Install :";

    private String preUninstallPhase = "Pre-UnInstall :";

    private String postUninstallPhase = "Post-UnInstall :";

    private GridBagPanel themePanel;

    private DesignerLabel themeLabel;

    private DesignerComboBox themeCombo;

    private DesignerButton importButton;

    private DesignerButton saveThemeButton;

    /**
     * Name of the no-argument method called by reflection on each InstallPanelAction subclass to
     * get the panel to preview.
     */
    private String installPanelGetter = "getInstallPanel";

    /**
     * Name of the method called by reflection only when the selected item's class is exactly
     * InstallPanelAction; it takes the action itself as its single argument.
     */
    private String customInstallPanelGetter = "getCustomCodeInstallPanel";

    /**
     * Name of the no-argument method called by reflection on every action in addPanelActions; only
     * a String result from an InstallPanelAction puts that action in the panel list.
     */
    private static String visualNameGetter = "getVisualNameSelf";

    /**
     * The three area labels are both the items of installerCombo and the keys the item listener
     * compares, ignoring case, to pick which property table to build.
     */
    private static String innerFrameLabel = IAResourceBundle
            .getValue("Designer.Customizer.InstallFrameCustomSettingsPanel.innerFrame");

    private static String installerStepsLabel = IAResourceBundle
            .getValue("Designer.Customizer.InstallFrameCustomSettingsPanel.installerSteps");

    private static String outerFrameLabel = IAResourceBundle
            .getValue("Designer.Customizer.InstallFrameCustomSettingsPanel.outerFrame");

    /**
     * Maps a theme name to the folder holding its contents, ending in a separator. The default
     * theme maps to DEFAULT_THEME_LOCATION, and other themes map to "<themes
     * dir>/<name>/<name>_contents/". Filled by populateThemes, doSaveTheme and import, and trimmed
     * on delete.
     */
    private Map<String, String> themeLocations = new HashMap<>();

    private DesignerButton deleteThemeButton;

    private DesignerDialog saveDialog;

    /**
     * Checked on its own in validateInput: the character class in invalidNamePattern escapes the
     * colon with it, so the class itself does not reject a backslash.
     */
    private CharSequence backslash = "\\";

    /**
     * A name must match this class repeated in full. Any slash, colon, asterisk, question mark,
     * double quote, angle bracket or pipe makes the match fail, and validateInput then clears the
     * field.
     */
    private String invalidNamePattern = "[^//\\:*?\"<>|]*";

    /**
     * Shown in the import file chooser's filter, giving the description "IATheme (*.ia_theme)".
     */
    private String themeDescription = "IATheme";

    private PropertyTable innerFrameTable;

    private PropertyTable outerFrameTable;

    private PropertyTable stepsTable;

    /**
     * Sets the width of the theme and area combos by a sample string, so their size does not
     * depend on the longest item.
     */
    private String prototypeValue = "InstallAnyWhere Theme";

    /**
     * Appended to a theme name for the folder that holds its resources. For example, a theme
     * "blue" is valid only if its folder holds "blue.ia_theme" and "blue_contents".
     */
    private String contentsSuffix = "_contents";

    /**
     * Last real theme picked in the theme combo. When the unsaved theme is first chosen, this name
     * is stored as the base of the new snapshot, and deleting that base also discards the unsaved
     * theme.
     */
    private String baseThemeName = "";

    private DesignerButton closeButton;

    /**
     * Font for labels and the help pane. It may change while addPanelActions runs, so controls
     * styled later, such as the combos in styleComboEditor, pick up the new value while earlier
     * ones keep the old one.
     */
    private Font panelFont = DesignerFonts.sansDefault;

    /**
     * Creates the panel for the given installer.
     */
    public InstallFrameCustomSettingsPanel(InstallerWindow frameOwner, Installer inst, DesignerDialog parent) {
        // The fields must be set before initialize runs, because building the tables and the theme
        // list reads installer and parentDialog.
        this.frameOwner = frameOwner;
        installer = inst;
        parentDialog = parent;

        //BEGIN actions to set private baseThemeName
        if (inst.getInstallFrameConfigurator().getBaseThemeOfUnsavedTheme() != null
                && !("".equalsIgnoreCase(inst.getInstallFrameConfigurator().getBaseThemeOfUnsavedTheme()))) {
            // Restores the base of a theme left unsaved in an earlier session, so saving or
            // deleting can still relate the unsaved snapshot to the theme it came from. A null or
            // empty value leaves the base empty.
            baseThemeName = inst.getInstallFrameConfigurator().getBaseThemeOfUnsavedTheme();

        }
        //END actions to set private baseThemeName

        if (DesignerColorPalette.DESIGNER_THEME_BLACK) {
            // The font is picked before any control is built, because every build step reads
            // panelFont.
            panelFont = DesignerColorPalette.DESIGNER_DEFAULT_FONT;
        } else {
            panelFont = DesignerFonts.sansDefault;
        }

        initialize();

    }

    /**
     * The combos are styled only after buildPanels. By then addPanelActions may have replaced
     * panelFont, and the themed padding goes on editors that already exist.
     */
    private void initialize() {
        buildPanels();
        layoutMain();

        //STYLIZE ALL COMBOS TO HAVE PADDING
        if (DesignerColorPalette.DESIGNER_THEME_BLACK) {
            // styleComboEditor casts each combo's editor component to a text component and gives
            // it a 3-pixel left inset.
            styleComboEditor(themeCombo);
            styleComboEditor(installerCombo);
            styleComboEditor(panelCombo);
        }

    }

    /**
     * The settings column goes at grid column 0 with full weight in both directions. The preview
     * column goes at column 1 with no horizontal weight, so extra width goes to the tables.
     */
    private void layoutMain() {
        add(mainPanel, 0, 0, 1, 1, 1, new Insets(0, 10, 0, 0), GridBagConstraints.WEST, 1.0, 1.0);
        add(bottomPanel, 1, 0, 1, 1, 1, new Insets(0, 5, 0, 0), GridBagConstraints.EAST, 0.0, 1.0);
    }

    /**
     * Order here is required: the listeners are created first because the theme and table controls
     * register them while they are built, and the help area has to exist before
     * showSelectedInstallerArea puts a table into its split pane.
     */
    private void buildPanels() {

        // Creates actionListener and itemListener. buildThemeControls and populateThemes attach
        // them, so a null listener would be registered if this ran later.
        initEventListeners();

        mainPanel = new GridBagPanel();
        buildHelpArea();
        bottomPanel = new GridBagPanel();
        buildPreviewPanel();
        //we have to add the item listener now that we've refgistered
        //every panel
        installerCombo.addItemListener(itemListener);

        // The first area is selected and its property table built and shown right after the
        // listener is attached.
        installerCombo.selectItemByName(innerFrameLabel);
        // innerFrameLabel is the combo's first item and is already selected, so selectItemByName
        // fires no change event. This direct call builds the first property table instead.
        showSelectedInstallerArea();

        // Set after the items exist, so the combo's width follows the sample string and not the
        // longest area label.
        installerCombo.setPrototypeDisplayValue(prototypeValue);

        if (DesignerColorPalette.DESIGNER_THEME_BLACK) {
            setBackgroundColor(DesignerColorPalette.getInLineHelpBGColor());
        } else {
            setBackgroundColor(DesignerColorPalette.getDarkTheme_One_Dark());
        }
    }

    /**
     * Only the help pane is recoloured, using the inline-help colour under the dark designer theme
     * and the dark palette colour otherwise.
     */
    private void setBackgroundColor(Color color) {
        helpPane.setBackground(color);
    }

    /**
     * Builds the right-hand column: a holder panel inside a scroll pane, the layout that may add a
     * close button, the combo of panels to preview, and the owner window's content as the first
     * thing shown.
     */
    private void buildPreviewPanel() {

        previewControls = new GridBagPanel();
        //This is just a panel to pass as the
        //content pane of an InstallPanelActionDialog
        previewContainer = new GridBagPanel();
        // Scrollbars appear only when the preview is larger than the viewport sized just below.
        previewScroll = new DesignerScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        //add in the preview container
        previewScroll.add(previewContainer);
        //and make sure its in a viewport...

        if (installer.getInstallFrameConfigurator().isDisplayFramelessWindow()) {
            // A frameless preview gets a slightly smaller viewport than a framed one.
            // previewSelectedPanel resets the same two sizes each time it swaps frame modes.
            previewScroll.getViewport().setPreferredSize(new Dimension(602, 402));
        } else {
            previewScroll.getViewport().setPreferredSize(new Dimension(617, 434));

        }
        // The column is laid out before the panel chooser fills previewControls. The grid slots
        // are fixed, so components added afterwards still land in place.
        layoutPreviewButtons();
        buildPanelChooser();
        addContentPane();
    }

    /**
     * Fills the preview holder with the owner window's content only while no preview dialog exists
     * yet. After the first preview, previewSelectedPanel replaces the holder's contents itself.
     */
    private void addContentPane() {
        if (frameOwner != null && previewDialog == null) {
            // frameOwner is cast to InstallerDialog here, so the owner passed to the constructor
            // has to be of that type.
            previewContainer.add(((InstallerDialog) frameOwner).getContentPane());
        }
    }

    /**
     * Builds the combo of previewable panels. Phases are added in the order pre-install,
     * post-install, pre-uninstall, post-uninstall, and each action keeps its phase prefix for the
     * renderer and for the phase test in previewSelectedPanel.
     */
    private void buildPanelChooser() {
        panelLabel = new DesignerLabel(
                IAResourceBundle.getValue("Designer.Customizer.InstallFrameCustomSettingsPanel.panelToPreview"));
        panelLabel.setFont(panelFont);
        panelCombo = new DesignerComboBox();
        panelCombo.setFont(DesignerFonts.sansDefault);

        // The sample entry widens the combo so long phase-plus-name entries fit without resizing.
        panelCombo.setPrototypeDisplayValue(
                "Pre-Install :Panel: Choose Alias, Link, Shortcut Folder: Choose Shortcut Folder");
        // Under the dark designer theme on platforms other than Unix and macOS, the combo's
        // preferred height is pinned to 18 pixels while its width stays as computed.
        if (DesignerColorPalette.DESIGNER_THEME_BLACK && (!ZGUtil.UNIX && (!ZGUtil.MACOS && !ZGUtil.MACOSX))) {
            Dimension panelPrefSize = panelCombo.getPreferredSize();
            panelPrefSize.height = 18;
            panelCombo.setPreferredSize(panelPrefSize);
        }
        //PreInstall Panels
        Vector preInstallVect = installer.getPreInstallActions();
        // Each phase list may be null; a null list adds nothing, and the other phases are still
        // added.
        if (preInstallVect != null) {
            addPanelActions(preInstallVect.elements(), preInstallPhase);
        }

        //PostInstall Panels
        Vector postInstallVect = installer.getPostInstallActions();
        if (postInstallVect != null) {
            addPanelActions(postInstallVect.elements(), postInstallPhase);
        }

        //PreUninstall Panels
        Vector uninstallVect = installer.getPreUninstallActions();
        if (uninstallVect != null) {
            addPanelActions(uninstallVect.elements(), preUninstallPhase);
        }

        //PostUninstall Panels
        Vector postUninstallVect = installer.getPostUninstallActions();
        if (postUninstallVect != null) {
            addPanelActions(postUninstallVect.elements(), postUninstallPhase);
        }

        // Items are action objects, not strings, so the renderer builds the visible text. For
        // example, phase "Pre-Install :" and visual name "Introduction" render as "Pre-Install
        // :Introduction". A String item, such as the "No panel added" entry, is shown as it is.
        panelCombo.setRenderer(new DefaultListCellRenderer() {
            /**
             * To have each panel display the Phase It belongs to
             */
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
                                                          boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                if (value instanceof InstallPanelAction) {
                    InstallPanelAction panelAction = (InstallPanelAction) value;
                    setText(panelAction.getInstallPhase() + panelAction.getVisualName());
                } else if (value instanceof String) {
                    setText((String) value);
                }

                if (DesignerColorPalette.DESIGNER_THEME_BLACK) {
                    setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 0));
                }

                return this;
            }
        });

        // Previews the panel chosen in the combo. Building a preview is heavy, so the work is
        // queued on the event thread and runs after the combo has finished its selection change.
        panelCombo.addItemListener(new ItemListener() {
            /**
             * Previews the panel that has been selected in the combo.
             */
            @Override
            public void itemStateChanged(final ItemEvent e) {
                if (e.getSource() == panelCombo) {
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            previewSelectedPanel();
                        }
                    });
                }
            }
        });
        // With at least one panel, the first one is selected. Otherwise a placeholder string is
        // added, which previewSelectedPanel recognises and skips.
        if (panelCombo.getModel().getSize() > 0) {
            panelCombo.setSelectedIndex(0);
        } else { // If the panel list is empty, show a default message.
            panelCombo.addItem("No panel added");
        }

        // Label and combo share row 0 of previewControls. The 30-pixel left inset keeps the combo
        // clear of the label.
        previewControls.add(panelLabel, 0, 0, 1, 1, GridBagConstraints.NONE, new Insets(2, 2, 2, 2),
                GridBagConstraints.WEST, 1.0, 0.0);
        previewControls.add(panelCombo, 1, 0, 1, 1, GridBagConstraints.NONE, new Insets(2, 30, 2, 2),
                GridBagConstraints.WEST, 1.0, 0.0);
    }

    /**
     * Adds the panel actions of the given enumeration, including those inside action groups, to the preview list.
     */
    private void addPanelActions(Enumeration en, String phase) {
        // Walks the actions one by one. Groups are walked recursively through their visual
        // children, so nested panels get the same phase as the group that holds them.
        Object elem = null;
        while (en.hasMoreElements()) {
            elem = en.nextElement();
            // Reflection on the runtime class lets one loop cover every action type. A class
            // without a public getVisualNameSelf throws here and the element is skipped entirely,
            // group or not, because this lookup comes before the ActionGroup test.
            Class elemClass = elem.getClass();
            try {
                MaintModeConfiguration maintModeConfigs = null;
                boolean isMaintModeSupportEnabled = false;

                // Maintenance-mode support is read again for each element. With no configuration
                // it counts as disabled, and every panel action is listed.
                maintModeConfigs = installer.getMaintModeConfigs();
                if (maintModeConfigs != null) {
                    isMaintModeSupportEnabled = maintModeConfigs.isMaintModeSupportEnabled();
                }

                Method m = elemClass.getMethod(visualNameGetter);
                Object obj = m.invoke(elem);
                // Only panel actions with a String visual name go into the combo. Other actions
                // with a name, such as plain actions, fall through to the group test.
                if ((obj instanceof String) && ((elem instanceof InstallPanelAction))) {
                    // A non-English name at design time switches panelFont to a sans-serif font
                    // with the designer default's size and style. This lets such names render, and
                    // it sets hasNonEnglish so the reset at the end leaves the new font in place.
                    if (Beans.isDesignTime() && DesignerUtil.containsNonEnglishCharacters(obj.toString())) {
                        hasNonEnglish = true;
                        panelFont = new Font(Font.SANS_SERIF, DesignerColorPalette.DESIGNER_DEFAULT_FONT.getStyle(),
                                DesignerColorPalette.DESIGNER_DEFAULT_FONT.getSize());
                    }
                    // The phase is written onto the action itself after it is added. The renderer
                    // and previewSelectedPanel both read it back from the action.
                    if (!isMaintModeSupportEnabled) { //If MMUI is not enabled
                        panelCombo.addItem(elem);
                        ((InstallPanelAction) elem).setInstallPhase(phase); //To display the panel's Phase.
                    } else { //If MMUI is enabled
                        // With maintenance mode enabled, UninstallAllOrFeaturesAction is left out
                        // of the list and its phase is not set.
                        if (!(elem instanceof UninstallAllOrFeaturesAction)) { //UninstallAllOrFeaturesAction is not visible in MMUI
                            panelCombo.addItem(elem);
                            ((InstallPanelAction) elem).setInstallPhase(phase); //To display the panel's Phase.
                        }
                    }
                } else if ((elem instanceof ActionGroup)) {
                    // A group with no visual children is skipped; otherwise the recursion adds its
                    // panels under the same phase.
                    if (((ActionGroup) elem).getVisualChildren() != null) {
                        addPanelActions(((ActionGroup) elem).getVisualChildren(), phase);
                    }
                }

            } catch (Exception e) {
                // actions that cannot be inspected are skipped
            }
        }
        // Runs at the end of every call, recursive ones included. The font goes back to the
        // designer default only while no non-English name has been seen in any call so far.
        if (!hasNonEnglish) {
            panelFont = DesignerColorPalette.DESIGNER_DEFAULT_FONT;
        }
    }

    /**
     * Renders the combo's selected panel in the preview area. It picks how to get the panel by the
     * action's exact class, builds a preview dialog through InstallPanelsDialog with the step
     * labels and active index, then moves that dialog's content into a layered pane in
     * previewContainer. Preview mode stays on for the whole call and is switched off in the
     * finally block, even after the early return for the placeholder.
     */
    public void previewSelectedPanel() {
        try {
            // preview mode is on while the panel is built
            DesignerUtil.setPreviewMode(true);
            // The item is an action, or the placeholder string when the lists were empty.
            Object selectedItem = panelCombo.getSelectedItem();
            Class panelClass = null;
            InstallPanelAction panel = null;
            // Only panel actions can be previewed. A String item returns at once, before any
            // dialog is built.
            if (selectedItem instanceof InstallPanelAction) {
                panel = (InstallPanelAction) selectedItem;
                panelClass = panel.getClass();
            } else if ((selectedItem instanceof String) || (selectedItem.equals("No panel added"))) {
                //This happens only when there are no panels added.
                return;
            }

            // An action's stored phase decides between install and uninstall behaviour. Only the
            // two uninstall prefixes, compared ignoring case, clear the flag, so any other value
            // previews as an install panel.
            String installPhase = panel.getInstallPhase();
            boolean isInstallPhase = true;
            if (installPhase.equalsIgnoreCase(preUninstallPhase)
                    || (installPhase.equalsIgnoreCase(postUninstallPhase))) {
                isInstallPhase = false; //Its an UnInstallerPhase
            }

            String message = null;
            Object displayPanel = null;
            try {
                Method m = null;

                // An action of exactly the InstallPanelAction class gets its panel from the
                // one-argument custom getter, passing itself. Subclasses use the no-argument
                // getInstallPanel, so the exact-class test keeps subclasses off the custom path.
                if (panel != null && panel.getClass() == InstallPanelAction.class) {
                    Class[] argsClass = new Class[1];
                    argsClass[0] = InstallPanelAction.class;
                    m = panelClass.getMethod(customInstallPanelGetter, argsClass);
                    displayPanel = m.invoke(panel, new Object[] { panel });
                } else {
                    m = panelClass.getMethod(installPanelGetter);
                    displayPanel = m.invoke(panel);
                }

                // Only InstallPanelBase results can be previewed. A null or other result falls to
                // the error branch below, which shows a message and restores the last good
                // selection.
                if (displayPanel != null && (displayPanel instanceof InstallPanelBase)) {
                    String imagePath = null;

                    // decoration type 1 shows the panel image
                    if (installer.getInstallFrameConfigurator().getDecorationType() == 1) {
                        imagePath = installer.getPanelImagePath() + installer.getPanelImageName();
                    }

                    // The label index starts at 0, and the catch below puts it back to 0 if
                    // computeLabelIndex throws. Any reflection or configuration failure therefore
                    // highlights the first step and does not abort the preview.
                    Integer labelIndex = Integer.valueOf(0);

                    // Uninstall panels get the uninstall labels or the fixed defaults from
                    // getStepLabels. computeLabelIndex picks an index into the same list, so the
                    // two methods must agree on its length and order.
                    Vector labels = getStepLabels(isInstallPhase);

                    try {
                        labelIndex = computeLabelIndex(isInstallPhase, panel, panelClass);
                    } catch (Exception ex) {
                        labelIndex = 0;
                    }

                    // Minimal UI actions use their own preview factory with a MinimalUIPanel cast
                    // and an extra true flag. All others go through the general factory with the
                    // InstallPanelBase.
                    if (panel instanceof MinimalUIAction) {
                        previewDialog = InstallPanelsDialog.createMinimalUIPreview(installer, parentDialog,
                                panel.getVisualName(), installer.getInstallFrameConfigurator(),
                                (MinimalUIPanel) displayPanel, imagePath, labels, labelIndex, true,
                                installer.getInstallerInfoData().getInstallerTitle(), selectedItem);
                    } else {
                        previewDialog = InstallPanelsDialog.createPanelPreview(installer, parentDialog,
                                panel.getVisualName(), installer.getInstallFrameConfigurator(),
                                (InstallPanelBase) displayPanel, imagePath, labels, labelIndex,
                                installer.getInstallerInfoData().getInstallerTitle(), selectedItem);
                    }
                    // Disable the navigation buttons that do not apply to the previewed panel.
                    updateNavigation(panel, isInstallPhase);

                    // A factory may return null, which leaves the current preview in place but
                    // still lets navigation updating be skipped safely, since updateNavigation
                    // also checks for null.
                    if (previewDialog != null) {
                        // add panel to preview here
                        // Panel should be shown in a sized container.. we use a JInternalFrame instead of the JDialog
                        // that would normally be used
                        previewContainer.removeAll();

                        // The frameless path shows only the dialog's content pane, while the
                        // framed path wraps it in a title-barred internal frame. The viewport size
                        // set in each branch matches the sizes used in buildPreviewPanel.
                        if (installer.getInstallFrameConfigurator().isDisplayFramelessWindow()) {
                            ((JComponent) parentDialog.getContentPane()).setOpaque(true);

                            // JLayeredPane has no layout manager, so the content must get explicit
                            // bounds. Without the setBounds below it would have zero size and show
                            // nothing.
                            JLayeredPane container = new JLayeredPane();
                            final Container contentPane = ((InstallerDialog) previewDialog).getContentPane();
                            container.setPreferredSize(contentPane.getPreferredSize());
                            contentPane.setBounds(0, 0, contentPane.getPreferredSize().width,
                                    contentPane.getPreferredSize().height);
                            // The content pane is moved out of the preview dialog into this
                            // layered pane, which is placed in the scrolled holder inside the
                            // designer.
                            container.add(contentPane, Integer.valueOf(JLayeredPane.DEFAULT_LAYER));

                            previewContainer.add(container);
                            previewScroll.getViewport().setPreferredSize(new Dimension(602, 402));
                        } else {
                            // The internal frame is closable, resizable, maximizable and
                            // iconifiable so it looks like the real installer window.
                            // Do-nothing-on-close keeps its close button from removing the
                            // preview.
                            String title = ((InstallerDialog) previewDialog).getTitle();
                            JInternalFrame internalFrame = new JInternalFrame(title, false, true, true, true);
                            internalFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
                            // Clears the title bar's mouse listeners so presses and drags on the
                            // preview's title bar do nothing inside the designer.
                            removeTitleBarListeners(internalFrame);
                            internalFrame.setContentPane(((InstallerDialog) previewDialog).getContentPane());
                            internalFrame.setVisible(true);

                            JLayeredPane container = new JLayeredPane();
                            container.setPreferredSize(internalFrame.getPreferredSize());
                            // Bounds are set from the frame's preferred size for the same reason
                            // as the frameless path: the layered pane will not lay out its
                            // children.
                            internalFrame.setBounds(0, 0, internalFrame.getPreferredSize().width,
                                    internalFrame.getPreferredSize().height);
                            container.add(internalFrame, Integer.valueOf(JLayeredPane.DEFAULT_LAYER));

                            previewContainer.add(container);
                            // The stock small icon is set first. If the installer names both an
                            // icon path and file name, that image is loaded at 16 by 16 pixels and
                            // replaces it.
                            internalFrame.setFrameIcon(
                                    new ImageIcon(GfxUtil.loadImage("com/zerog/ia/installer/images/installIconSmall.gif"))); //For icon image on the top-left of panel-preview dialog.
                            if (installer.getInstallerIconImagePath() != null
                                    && installer.getInstallerIconImageName() != null) {
                                internalFrame.setFrameIcon(new ImageIcon(GfxUtil.loadImageScaledComponent(
                                        installer.getInstallerIconImagePath() + installer.getInstallerIconImageName(),
                                        internalFrame, 16, 16)));
                            }

                            previewScroll.getViewport().setPreferredSize(new Dimension(617, 434));
                        }
                        // The holder, scroll pane and host dialog are all revalidated and
                        // repainted so the new content is laid out and drawn on the first
                        // selection, not only on later ones.
                        previewContainer.revalidate();

                        // repaint the preview so that it's shown on the second go around
                        previewScroll.revalidate();
                        previewScroll.repaint();
                        parentDialog.revalidate();
                        parentDialog.repaint();

                        // Focus moves to the area combo once the preview is placed.
                        installerCombo.requestFocusInWindow();

                        // Recorded only after success, so a later failure can fall back to this
                        // panel.
                        lastSelectedIndex = panelCombo.getSelectedIndex();

                    }
                } else {
                    // Reached when the getter gave null or a non-panel. A message is shown only if
                    // the selection differs from the last good one, which stops a loop when
                    // restoring that entry fails too.
                    System.err.println("Could not preview panel.");
                    message = IAResourceBundle
                            .getValue("Designer.Customizer.AInstallPanelAction.previewDefaultErrMsg");
                    // Exact InstallPanelAction items show their own preview error text in an
                    // information dialog; others show the generic preview error message.
                    if (panelCombo.getSelectedIndex() != lastSelectedIndex) {
                        if (panel != null && panel.getClass() == InstallPanelAction.class) {
                            JOptionPane.showMessageDialog(this, panel.getPreviewErrorMsg(),
                                    IAResourceBundle.getValue("Designer.Customizer.AInstallPanelAction.preview"),
                                    JOptionPane.INFORMATION_MESSAGE);
                        } else {
                            JOptionPane.showMessageDialog(this, message);
                        }
                        // Jumping back fires the combo's item listener, which queues another
                        // preview of the earlier panel. The item-count check keeps the index in
                        // range when items have been removed.
                        if (panelCombo != null && panelCombo.getItemCount() > lastSelectedIndex) {
                            panelCombo.setSelectedIndex(lastSelectedIndex);

                        }
                    }
                }
            } catch (Exception e) {
                // Any reflection or factory exception shows the generic message and restores the
                // last good selection, under the same guards as the branch above.
                System.err.println("Could not preview panel.");
                JOptionPane.showMessageDialog(this, IAResourceBundle
                        .getValue("Designer.Customizer.AInstallPanelAction.previewDefaultErrMsg"));
                if (panelCombo.getSelectedIndex() != lastSelectedIndex
                        && panelCombo.getItemCount() > lastSelectedIndex) {
                    panelCombo.setSelectedIndex(lastSelectedIndex);
                }
            }
        } finally {
            // Preview mode is switched off on every exit path: success, placeholder return and
            // exceptions.
            DesignerUtil.setPreviewMode(false);
        }
    }

    /**
     * Disables the navigation buttons that do not apply to the previewed panel.
     *
     * @param isInstallPhase
     */
    private void updateNavigation(Object panel, boolean isInstallPhase) {
        // Changes only the footer of the current preview dialog. For example, a finish or
        // uninstall-complete panel shows the Done label with Previous and Cancel disabled, an
        // intro panel has Previous disabled, and a license panel starts with Next disabled.
        if (previewDialog != null) {
            FooterPanel footer = ((InstallerDialog) previewDialog).getFooterPanel();
            if (panel instanceof InstallFinishAction || panel instanceof UninstallCompleteAction) {
                ((DesignerButton) footer.getNextButton()).setText(FooterPanel.DONE_LABEL);
                ((DesignerButton) footer.getPreviousButton()).setEnabled(false);
                ((DesignerButton) footer.getCancelButton()).setEnabled(false);

            } else if (panel instanceof IntroAction || panel instanceof UninstallIntroAction) {
                ((DesignerButton) footer.getPreviousButton()).setEnabled(false);
            } else if (panel instanceof LicenseAgrAction) {
                ((DesignerButton) footer.getNextButton()).setEnabled(false);
            }
            // Uninstall previews also put the footer in uninstall mode. Install previews leave
            // that flag as it is.
            if (!isInstallPhase) {
                footer.setUninstallPreview(true);
            }
        }
    }

    /**
     * @param isInstallPhase
     * @param panel
     * @param panelClass
     */
    private Integer computeLabelIndex(boolean isInstallPhase, Object panel,
                                      Class<? extends Object> panelClass) throws NoSuchMethodException, IllegalAccessException,
            InvocationTargetException {
        // Works out which step label is highlighted. When decoration type 2 is set, uninstaller
        // label customising is off and the panel is an uninstall panel, the index is fixed to
        // match the default labels from getStepLabels. In every other case the panel's own
        // getLabelIndex is called by reflection.
        boolean isInnerFrame = false;
        MaintModeConfiguration maintModeConfigs = null;
        Integer labelIndex = Integer.valueOf(0);

        maintModeConfigs = installer.getMaintModeConfigs();

        // Only decoration type 2 sets the inner-frame flag that enables the fixed uninstall
        // indices below.
        if (installer.getInstallFrameConfigurator().getDecorationType() == 2) {
            isInnerFrame = true;
        }

        /*
         * When the inner frame is enabled and in the de-installer, if the "Enable uninstaller
         * labels setting" check box, on Installer Frame Uninstaller property panel, is checked we should update the labels
         * according to the panels present in the de-installer. If it is unck/ed, then we display the default labels(default
         * behavior)
         */
        //This is Inner Frame - unchecked and We are Uninstaller phase, and uninstaller panels preview
        if (isInnerFrame && !installer.getInstallFrameConfigurator().getEnableUninstallerLabelSetting()
                && !isInstallPhase) {
            //To tell wheter we are dealing with non-MMUI or MMUI Scenario.
            if (maintModeConfigs.isMaintModeSupportEnabled()) {
                //MMUI scenario
                labelIndex = Integer.valueOf(0);
                // With maintenance mode there are two default labels, so a complete panel maps to
                // 1 and everything else to 0.
                if (panel instanceof UninstallCompleteAction) {
                    labelIndex = Integer.valueOf(1);
                }
            } else {
                //Non-MMUI scenario
                labelIndex = Integer.valueOf(0);
                // Without maintenance mode there are three default labels. The intro maps to 0,
                // the complete panel to 2, and any other uninstall panel to the middle label, 1.
                if (panel instanceof UninstallIntroAction) {
                    labelIndex = Integer.valueOf(0);
                } else if (panel instanceof UninstallCompleteAction) {
                    labelIndex = Integer.valueOf(2);
                } else {
                    labelIndex = Integer.valueOf(1);
                };
            }
        } else {
            // getMethod throws and never returns null when the method is missing, so the null test
            // never skips the call. A missing method or a null maintenance configuration above
            // surfaces as an exception, and the caller then uses index 0.
            Method m = panelClass.getMethod("getLabelIndex");
            if (m != null) {
                labelIndex = (Integer) m.invoke(panel);
            }
        }
        return labelIndex;
    }

    /**
     * @param isInstallPhase
     * @return
     */
    private Vector getStepLabels(boolean isInstallPhase) {
        // Install panels always get the installer's ordered install labels. Uninstall panels get
        // customised uninstall labels or a fixed default list, and with no maintenance
        // configuration the result is an empty vector.
        Vector labels = new Vector();
        if (isInstallPhase) {
            labels = installer.getOrderedInstallLabels();
        } else {
            MaintModeConfiguration maintModeConfigs;
            maintModeConfigs = installer.getMaintModeConfigs();
            // With no maintenance configuration, neither branch runs and the empty vector is
            // returned.
            if (maintModeConfigs != null) {
                if (!maintModeConfigs.isMaintModeSupportEnabled()) { //If MMUI is not enabled.

                    //In non-MMUI,
                    //If inner frame is enabled AND
                    //If labels are not customized - then show defaults in the preview.
                    if (installer.getInstallFrameConfigurator().getDecorationType() == 2
                            && !installer.getInstallFrameConfigurator().getEnableUninstallerLabelSetting()) {
                        // Three fixed labels (intro, the middle uninstall step, complete), in the
                        // order computeLabelIndex assumes for indices 0, 1 and 2.
                        labels.addElement(IAResourceBundle.getValue("IntroAction.stepTitle"));
                        labels.addElement(IAResourceBundle.getValue("UnInstallerFrame.labelStr1"));
                        labels.addElement(IAResourceBundle.getValue("UFinal.completeLbl"));
                    } else {
                        labels = installer.getOrderedUnInstallLabels();
                    }
                } else {
                    // Two fixed labels for maintenance mode, matching indices 0 and 1 in
                    // computeLabelIndex.
                    labels.addElement(IAResourceBundle.getValue("MaintenenceModeRuntimePanelSettings.stepTitle"));
                    labels.addElement(IAResourceBundle.getValue("MaintModeFinal.completeLbl"));
                }
            }
        }
        return labels;
    }

    /*
        For Close Button part
     */
    private void layoutPreviewButtons() {
        // The close button is added only on platforms other than Windows and macOS, and closing
        // disposes the whole host dialog. On Windows and macOS the column holds just the controls
        // and the preview.
        if (!ZGUtil.WIN32 && (!ZGUtil.MACOSX)) {
            closeButton = new DesignerButton(IAResourceBundle.getValue("Designer.Customizer.close"));
            bottomPanel.add(previewControls, 0, 0, 1, 1, GridBagConstraints.NONE,
                    new Insets(10, 2, 10, 2), GridBagConstraints.WEST, 0.0, 0.0);
            bottomPanel.add(previewScroll, 0, 1, 1, 1, GridBagConstraints.NONE,
                    new Insets(10, 10, 2, 10), GridBagConstraints.CENTER, 0.0, 0.0);

            bottomPanel.add(closeButton, 0, 2, 1, 1, GridBagConstraints.NONE,
                    new Insets(10, 10, 2, 15), GridBagConstraints.EAST, 0.0, 0.0);

            closeButton.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent event) {
                    parentDialog.dispose();
                }
            });
        } else {
            bottomPanel.add(previewControls, 0, 0, 1, 1, GridBagConstraints.NONE,
                    new Insets(10, 2, 10, 2), GridBagConstraints.WEST, 0.0, 0.0);
            bottomPanel.add(previewScroll, 0, 1, 1, 1, GridBagConstraints.NONE,
                    new Insets(10, 10, 2, 10), GridBagConstraints.CENTER, 0.0, 0.0);
        }
    }

    /**
     * Register event listeners here... the panels will assume all listeners have been registered
     */
    private void initEventListeners() {

        //initialize actionListener, item listener
        initActionListener();
        // Both listeners are shared objects. itemListener branches on the event source to serve
        // the area and theme combos, and actionListener serves the three theme buttons.
        initItemListener();

    }

    private void buildHelpArea() {

        // Builds the left column: area controls, help pane, split pane and theme controls. The
        // split pane starts with an empty top, which showTable fills once the first area is shown.
        installerPanel = new GridBagPanel();
        buildInstallerControls();

        extraPanel = new GridBagPanel();

        /**help Pane**/
        helpPane = new HtmlHelpPane() {
            // Opens activated help links in the system browser. Links starting with "$IA_HOME$"
            // are rewritten to a local file URL first, and other links use the URL carried by the
            // event.
            @Override
            public void hyperlinkUpdate(HyperlinkEvent hle) {
                if (hle.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    if (Desktop.isDesktopSupported()) {
                        try {
                            // The raw description is used because the "$IA_HOME$" marker is not a
                            // valid URL host or scheme and would not come through in the parsed
                            // URL.
                            String hyperLink = hle.getDescription();
                            URL ddd = hle.getURL();

                            // Change always for the runtime.
                            if (hyperLink.startsWith("$IA_HOME$")) {
                                // Spaces in the install path become %20 so the file URL built
                                // below stays valid.
                                String substitutedFilePath = ZGPathManager.getInstance()
                                        .getSubstitutedFilePath("$IA_HOME$").replaceAll(" ", "%20");

                                StringBuffer sb = new StringBuffer(hyperLink);
                                sb.replace(0, "$IA_HOME$".length(), substitutedFilePath);
                                String replacedLink = sb.toString();

                                // A context-help link is redirected into the content folder. For
                                // example, "<home>/help/roottopic_CSH.htm#topic.htm" becomes
                                // "<home>/help/Content/topic.htm".
                                if ((replacedLink != null)
                                        && replacedLink.contains("roottopic_CSH.htm#" /*NOI18N*/)) {
                                    replacedLink = replacedLink.replace("roottopic_CSH.htm#" /*NOI18N*/,
                                            "Content/" /*NOI18N*/);
                                }

                                // The rewritten link replaces the event's URL. The three slashes
                                // give an empty host before an absolute path.
                                ddd = new URL("file:///" + replacedLink.toString());
                            }

                            Desktop.getDesktop().browse(ddd.toURI());
                        } catch (IOException ioe) {
                            // Failing to open the browser shows a message dialog with only an OK
                            // button, since the cancel button is hidden.
                            MessageDialog dialog = new MessageDialog(GfxUtil.getParentFrame(this),
                                    "Inline Help ", "", IAResourceBundle.getValue("Designer.PropertySheeet.inLineLinkHelp"));
                            dialog.setCancelButtonVisible(false);
                            dialog.setVisible(true);
                            ioe.printStackTrace();
                        } catch (URISyntaxException use) {
                            // A link that cannot be converted to a URI is only printed; nothing is
                            // shown to the user.
                            use.printStackTrace();
                        }
                    }
                }
            }
        };
        helpPane.setFont(panelFont);

        //editor pane style
        helpPane.setContentType("text/html; charset=utf-8");

        // The help pane is read-only, and its header is hidden so only the help page shows.
        helpPane.setEditable(false);
        helpPane.setCursor(null);
        helpPane.getHeaderComponent().setVisible(false);

        //creating split Pane. Table is at top and helpPane at bottom
        splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, tableScroll, helpPane);
        // The divider cannot be dragged. Resize weight 1 gives any extra height to the table on
        // top and keeps the help area at its set size.
        splitPane.setOneTouchExpandable(false);
        splitPane.setDividerLocation(0.5);
        splitPane.setEnabled(false);
        splitPane.setResizeWeight(1);

        // Theme controls are built after the split pane exists. populateThemes attaches
        // itemListener, and a theme chosen then can show the current area at once.
        themePanel = new GridBagPanel();
        buildThemeControls();

        layoutThemeAndInstaller();
    }

    private void buildThemeControls() {

        // Builds the theme picker and its buttons. Import stays enabled, while save and delete are
        // switched by updateThemeButtons to suit the selected theme.
        themeLabel = new DesignerLabel(
                IAResourceBundle.getValue("Designer.Customizer.InstallFrameCustomSettingsPanel.theme"));
        themeLabel.setFont(panelFont);
        themeCombo = new DesignerComboBox();
        themeCombo.setFont(DesignerFonts.sansDefault);
        // The theme combo is not editable, so selection only ever comes from names that
        // populateThemes, import or save have put in the model.
        themeCombo.setEditable(false);
        themeCombo.setPrototypeDisplayValue(prototypeValue);

        importButton = new DesignerButton(
                IAResourceBundle.getValue("Designer.Customizer.InstallFrameCustomSettingsPanel.import"));
        importButton.setMargin(new Insets(2, 4, 2, 4));
        // All three buttons share actionListener, which tells them apart by event source.
        importButton.addActionListener(actionListener);

        saveThemeButton = new DesignerButton(
                IAResourceBundle.getValue("Designer.Customizer.InstallFrameCustomSettingsPanel.saveTheme"));
        saveThemeButton.addActionListener(actionListener);
        saveThemeButton.setMargin(new Insets(2, 4, 2, 4));

        deleteThemeButton = new DesignerButton(
                IAResourceBundle.getValue("Designer.Customizer.InstallFrameCustomSettingsPanel.deleteTheme"));
        deleteThemeButton.addActionListener(actionListener);
        deleteThemeButton.setMargin(new Insets(2, 4, 2, 4));

        // Filled before the grid layout so the combo's size reflects its items.
        populateThemes(themeCombo);

        // Column 2 of the theme row is left empty; the import button is created but not placed in
        // this grid.
        themePanel.add(themeLabel, 0, 0, 1, 1, GridBagConstraints.NONE, new Insets(2, 2, 2, 2),
                GridBagConstraints.WEST, 0.0, 0.0);
        themePanel.add(themeCombo, 1, 0, 1, 1, GridBagConstraints.NONE, new Insets(2, 58, 2, 2),
                GridBagConstraints.WEST, 0.0, 0.0);
        themePanel.add(saveThemeButton, 3, 0, 1, 1, GridBagConstraints.NONE, new Insets(2, 2, 2, 2),
                GridBagConstraints.WEST, 0.0, 0.0);
        themePanel.add(deleteThemeButton, 4, 0, 1, 1, GridBagConstraints.NONE, new Insets(2, 2, 2, 2),
                GridBagConstraints.WEST, 0.0, 0.0);

    }

    private void populateThemes(DesignerComboBox themeNameCombo) {
        // Scans the themes folder for valid theme folders, records where each one's contents live,
        // and lists the names in sorted order. It then selects the installer's current theme, or
        // the default, with the item listener attached. If the themes folder does not exist,
        // nothing happens, not even button updating.
        String themelocation = Unmarshal_IAThemeConfig.IA_THEMES_LOCATION;
        File parentdir = new File(themelocation);
        Set<String> hashset = new HashSet<String>();
        // If the themes folder is missing, the combo stays empty and the button states are not
        // updated.
        if (parentdir.exists()) {
            String[] themes = parentdir.list();
            for (String theme : themes) {
                // a theme folder is valid when it holds only the theme file and its contents folder
                File thmfile = new File(themelocation + File.separator + theme);
                // A valid folder holds exactly two entries, "<name>.ia_theme" and
                // "<name>_contents". For example, a folder "blue" with those two passes, and a
                // folder with a third file or a misnamed one fails.
                if (thmfile.exists() && thmfile.list() != null && thmfile.list().length == 2) {
                    String[] contentfiles = thmfile.list();
                    boolean validIATheme = false;
                    for (String contentfile : contentfiles) {
                        // Any entry that does not match sets the flag false and stops the loop, so
                        // both entries must match for the folder to count.
                        if (contentfile.equals(theme + contentsSuffix) || (contentfile.equals(theme + ".ia_theme"))) {
                            validIATheme = true;
                        } else {
                            validIATheme = false;
                            break;
                        }
                    }
                    if (validIATheme) {
                        // The default theme is always listed when its folder is valid. Its
                        // location is recorded only when DEFAULT_THEME_LOCATION exists, and its
                        // path does not come from this folder.
                        if (theme.equals("defaultTheme")) {
                            hashset.add("defaultTheme");
                            File defThm = new File(Unmarshal_IAThemeConfig.DEFAULT_THEME_LOCATION);
                            if (defThm.exists()) {
                                themeLocations.put("defaultTheme", Unmarshal_IAThemeConfig.DEFAULT_THEME_LOCATION);
                            }
                        } else {
                            // A non-default theme is listed only if its contents folder exists;
                            // its location is that folder with a trailing separator.
                            File thmfolder = new File(thmfile.getAbsolutePath() + File.separator + theme + contentsSuffix);
                            if (thmfolder.exists()) {
                                hashset.add(theme);
                                themeLocations.put(theme,
                                        thmfile.getAbsolutePath() + File.separator + theme + contentsSuffix + File.separator);
                            }
                        }
                    }
                }
            }
            String selectThemeName = "";
            String selectThemeLocation = "";

            // The default theme is used when the installer has no current theme name or location.
            // Otherwise the stored location has path variables substituted.
            if ((installer.getInstallFrameConfigurator().getIaCurrentThemeName() == null)
                    || (installer.getInstallFrameConfigurator().getIaCurrentThemeLocation() == null)) {

                selectThemeName = "defaultTheme";
                selectThemeLocation = Unmarshal_IAThemeConfig.DEFAULT_THEME_LOCATION;
            } else {
                selectThemeName = installer.getInstallFrameConfigurator().getIaCurrentThemeName();
                selectThemeLocation = ZGPathManager.getInstance().getSubstitutedFilePath(
                        installer.getInstallFrameConfigurator().getIaCurrentThemeLocation());
            }

            // The unsaved theme is listed when a snapshot is held in the shared map or when it is
            // the installer's current theme, so it stays selectable across reopenings.
            if ((InstallPanelsDialog.unsavedThemeConfigs.get(InstallPanelsDialog.UNSAVED_THEME) != null)
                    || (selectThemeName.equalsIgnoreCase(InstallPanelsDialog.UNSAVED_THEME))) {
                hashset.add(InstallPanelsDialog.UNSAVED_THEME);
            }

            // A set removes repeats, and sorting gives the alphabetical order that doSaveTheme
            // keeps when it inserts new names.
            List<String> themeNames = new ArrayList<String>(hashset);
            Collections.sort(themeNames);
            for (String themeName : themeNames) {
                themeNameCombo.addItem(themeName);
            }
            // The listener is added only after all items are in, so filling the combo does not
            // load a theme. The selection just below can then trigger a theme load.
            themeNameCombo.addItemListener(itemListener);//item state changed - So that renderer picks.

            // A current theme that is no longer on disk is not selected, and the combo keeps
            // whatever was selected while it was filled.
            if (hashset.contains(selectThemeName)) {
                themeNameCombo.selectItemByName(selectThemeName);

            }
            // Buttons follow the wanted theme name even when that name was not found in the list.
            updateThemeButtons(selectThemeName);
        }
    }

    private void buildInstallerControls() {
        //InstallerArea Panel
        installerAreaLabel = new DesignerLabel(
                IAResourceBundle.getValue("Designer.Customizer.InstallFrameCustomSettingsPanel.installerArea"));
        installerAreaLabel.setFont(panelFont);
        installerCombo = new DesignerComboBox();
        // The item order puts the inner frame first, which buildPanels depends on: the theme
        // listener resets to index 0, which means the inner frame table.
        installerCombo.addItem(innerFrameLabel);
        installerCombo.addItem(installerStepsLabel);
        installerCombo.addItem(outerFrameLabel);
        installerCombo.setFont(DesignerFonts.sansDefault);

        installerPanel.add(installerAreaLabel, 0, 1, 1, 1, GridBagConstraints.NONE, new Insets(10, 0, 0, 0),
                GridBagConstraints.WEST, 0.0, 0.0);
        installerPanel.add(installerCombo, 1, 1, 1, 1, GridBagConstraints.NONE, new Insets(10, 28, 0, 0),
                GridBagConstraints.WEST, 0.0, 0.0);

    }

    private void layoutThemeAndInstaller() {

        // Rows: theme controls at 0, area controls at 1, and the split pane at 2, which fills the
        // remaining space.
        mainPanel.add(themePanel, 0, 0, 1, 1, GridBagConstraints.NONE, new Insets(10, 0, 0, 0),
                GridBagConstraints.WEST, 0.0, 0.0);
        mainPanel.add(installerPanel, 0, 1, 1, 1, GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
                GridBagConstraints.WEST, 0.0, 0.0);
        addSplitPane();
    }

    private void addSplitPane() {
        // The split pane takes both weights and fills both ways, so it absorbs the column's extra
        // size.
        mainPanel.add(splitPane, 0, 2, 1, 1, GridBagConstraints.BOTH, new Insets(10, 0, 20, 10),
                GridBagConstraints.CENTER, 1.0, 1.0);
    }

    private PropertyTable createTable(PropertyTree tree) {
        // Wraps a property tree in a two-column table with preferred widths of 300 and 450 pixels.
        // The item listener later overrides the first column's width.
        PropertyTable table = new PropertyTable(new PropertyTreeTableModel(tree));
        table.getColumnModel().getColumn(0).setPreferredWidth(300);
        table.getColumnModel().getColumn(1).setPreferredWidth(450);

        // Any click refreshes the whole table model, so values changed by editors or dialogs in a
        // row are redrawn.
        table.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                refreshTable(table);
            }
        });
        // Selecting a row loads that row's help page into the help pane.
        table.addRowSelectionListener(new HelpRowListener());
        return table;
    }

    private void showHelp(String fileName) {

        URL helpFileURL;
        try {
            // A missing help file falls back to the no-data page in helpDir. The path is then
            // turned into a file URL.
            File helpFile = new File(fileName);
            if (!helpFile.exists()) {
                fileName = helpDir + "generalproperties.NoDataFound.html";
            }

            // Building a URL from a string never yields null, so the null test always passes. A
            // malformed path is caught below and only printed.
            helpFileURL = new URL("file:///" + fileName);
            if (helpFileURL != null) {
                helpPane.showPage(helpFileURL);
                helpPane.invalidate();
                helpPane.revalidate();
                helpPane.repaint();
            }
        } catch (MalformedURLException e) {
            System.err.println("Error in reading inline help files." + e.getMessage());
        }

    }

    /**
     * Redraws every row of the table; the tree builders are passed this panel, and createTable
     * also calls it on each click.
     */
    public void refreshTable(PropertyTable table) {
        ((AbstractTableModel) table.getModel()).fireTableDataChanged();
    }

    private void showSelectedInstallerArea() {
        // Feeds the item listener a synthetic SELECTED event from the area combo, which rebuilds
        // and shows the table for the current area even when the selection has not changed.
        itemListener.itemStateChanged(new ItemEvent(installerCombo, ItemEvent.ITEM_STATE_CHANGED,
                installerCombo.getSelectedItem(), ItemEvent.SELECTED));
    }

    private void initItemListener() {
        itemListener = new ItemListener() {
            /**
             * Shows the property table of the selected installer area, or applies the selected theme.
             */
            @Override
            public void itemStateChanged(ItemEvent ie) {
                // Events from the area combo rebuild the chosen area's table each time, so values
                // changed through a theme show up. Events from the theme combo apply the chosen
                // theme to the installer.
                if (ie.getSource() == installerCombo) {
                    // The first column is 350 pixels wide, or 320 under the dark designer theme on
                    // platforms other than Windows.
                    int colWidth = 350;
                    if (DesignerColorPalette.DESIGNER_THEME_BLACK && (!ZGUtil.WIN32)) {
                        colWidth = 320;
                    }
                    // Labels are compared ignoring case, and each branch builds a new table before
                    // showing it, replacing the field for that area.
                    if (installerCombo.getSelectedItem().toString().equalsIgnoreCase(outerFrameLabel)) {
                        //Table for Outer Frame.
                        showOuterFrameTable(parentDialog);
                        outerFrameTable.getColumnModel().getColumn(0).setPreferredWidth(colWidth);
                        showTable(outerFrameTable);
                    } else if (installerCombo.getSelectedItem().toString().equalsIgnoreCase(innerFrameLabel)) {
                        //Table for Inner Frame.
                        showInnerFrameTable(parentDialog);
                        innerFrameTable.getColumnModel().getColumn(0).setPreferredWidth(colWidth);
                        showTable(innerFrameTable);
                    } else if (installerCombo.getSelectedItem().toString().equalsIgnoreCase(installerStepsLabel)) {
                        //Table for Installer Steps.
                        showPhaseTable(parentDialog);
                        stepsTable.getColumnModel().getColumn(0).setPreferredWidth(colWidth);
                        showTable(stepsTable);
                    }
                } else if (ie.getSource() == themeCombo) {
                    // Both the deselect and select events of a change land here, and each reads
                    // the name currently selected.
                    if (themeCombo.getSelectedName() != null) {
                        String selectThemeName = themeCombo.getSelectedName();
                        updateThemeButtons(selectThemeName);

                        // A real theme becomes the base for any later unsaved snapshot, clears the
                        // help text, and sets the installer's current theme name and location
                        // before its file is loaded.
                        if (!selectThemeName.equalsIgnoreCase(InstallPanelsDialog.UNSAVED_THEME)) {

                            baseThemeName = selectThemeName;

                            helpPane.setText("");

                            //resetting
                            installer.getInstallFrameConfigurator().setIaCurrentThemeName(selectThemeName);
                            // The stored location has variables substituted and is then stored on
                            // the installer in access-path form, so the saved project stays
                            // portable between machines.
                            String pathBasedOnAccessPath = themeLocations.get(selectThemeName);
                            String temp = ZGPathManager.getInstance().getSubstitutedFilePath(pathBasedOnAccessPath);
                            installer.getInstallFrameConfigurator().setIaCurrentThemeLocation(
                                    ZGPathManager.getInstance().createPathBasedOnAccessPath(temp));

                            //just registerring change to installer - no object details
                            firePropertyChange(installer, null, null, null);

                            //Try unmarshalling the theme-config xml and update table values
                            if (themeLocations.containsKey(selectThemeName)
                                    && (themeLocations.get(selectThemeName) != null)) {

                                // The theme file is loaded later on the event thread. Then the
                                // inner frame table is shown: directly if it is already selected,
                                // or by selecting index 0, which fires this listener. The preview
                                // is rebuilt only if it is currently showing.
                                SwingUtilities.invokeLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        Unmarshal_IAThemeConfig.doUnmarshal(temp, installer);
                                        if (installerCombo.getSelectedIndex() == 0) {
                                            showSelectedInstallerArea();
                                        } else {
                                            installerCombo.setSelectedIndex(0);
                                        }
                                        if (InstallPanelsDialog.previewShowing) {
                                            previewSelectedPanel();
                                        }

                                    }
                                });

                            }

                        } else {
                            //resetting
                            installer.getInstallFrameConfigurator().setIaCurrentThemeName(selectThemeName);
                            // The unsaved theme has no location, so an empty location is stored
                            // for it.
                            installer.getInstallFrameConfigurator().setIaCurrentThemeLocation("");
                            // The first time the unsaved theme is chosen, the installer's current
                            // frame settings are snapshotted into a new theme configuration and
                            // kept in the shared map, with baseThemeName recorded as its base.
                            // Later choices restore that snapshot instead.
                            if (InstallPanelsDialog.unsavedThemeConfigs.get(InstallPanelsDialog.UNSAVED_THEME) == null) {
                                installer.getInstallFrameConfigurator().setBaseThemeOfUnsavedTheme(baseThemeName);
                                ObjectFactory f = new ObjectFactory();
                                IAThemeConfigurationType themeConfigfromIA =
                                        f.createIAThemeConfigurationType();
                                Marshal_IAThemeConfig.addDataOfIFC(installer, null, f, themeConfigfromIA);
                                InstallPanelsDialog.unsavedThemeConfigs.put(InstallPanelsDialog.UNSAVED_THEME,
                                        themeConfigfromIA);

                            } else {

                                // Restoring writes the stored values back into the installer, then
                                // rebuilds the current area's table and, if showing, the preview,
                                // all on the event thread after this event ends.
                                SwingUtilities.invokeLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        IAThemeConfigurationType cfg =
                                                InstallPanelsDialog.unsavedThemeConfigs.get(InstallPanelsDialog.UNSAVED_THEME);
                                        Unmarshal_IAThemeConfig.updateTableValues(null, installer, cfg);
                                        // The current property table is rebuilt with the restored
                                        // values.
                                        showSelectedInstallerArea();
                                        if (InstallPanelsDialog.previewShowing) {
                                            previewSelectedPanel();
                                        }

                                    }
                                });

                            }

                        }

                    }
                }
            }

        };
    }

    private void updateThemeButtons(String selectedName) {

        // Matching is exact and case-sensitive. The default theme can be neither saved nor
        // deleted, the unsaved theme can only be saved, and any other theme can only be deleted.
        if (selectedName.equals("defaultTheme")) {
            saveThemeButton.setEnabled(false);
            deleteThemeButton.setEnabled(false);
        } else if (selectedName.equals(InstallPanelsDialog.UNSAVED_THEME)) {
            saveThemeButton.setEnabled(true);
            deleteThemeButton.setEnabled(false);
        } else {
            saveThemeButton.setEnabled(false);
            deleteThemeButton.setEnabled(true);

        }
    }

    private void showTable(PropertyTable table) {
        // A new scroll pane wraps the table on every call and is put back in the split pane with
        // the help pane. The table viewport takes the table's full preferred height, and the help
        // viewport is set to 100 pixels high at the same width.
        tableScroll = new DesignerScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        tableScroll.add(table);
        splitPane.setTopComponent(tableScroll);
        splitPane.setBottomComponent(helpPane);
        tableScroll.getViewport()
                .setPreferredSize(new Dimension(tableScroll.getViewport().getPreferredSize().width,
                        table.getPreferredSize().height));
        helpPane.getViewport()
                .setPreferredSize(new Dimension(tableScroll.getViewport().getPreferredSize().width,
                        100));
        if (DesignerColorPalette.DESIGNER_THEME_BLACK) {
            tableScroll.getViewport().setBackground(DesignerColorPalette.getPropertySheetBGColor());
        }
        // The scroll pane is validated and the host dialog revalidated and repainted so the
        // swapped table appears at once.
        tableScroll.validate();
        parentDialog.revalidate();
        parentDialog.repaint();
    }

    private void showPhaseTable(DesignerDialog parent) {
        // The three table builders work the same way. A builder reads the installer, the tree
        // becomes a fresh table with click refresh and help, and selectionListener is linked to
        // the builder.
        InstallerStepsTreeBuilder phaseTreeBuilder = new InstallerStepsTreeBuilder(installer, parent, this);
        PropertyTree phaseTree = phaseTreeBuilder.buildPropertyTree();
        stepsTable = createTable(phaseTree);
        if (DesignerColorPalette.DESIGNER_THEME_BLACK) {
            stepsTable.setDarkTheme(true);
        }
        phaseTreeBuilder.setLinkedTable(selectionListener);

    }

    private void showInnerFrameTable(DesignerDialog parentDialog2) {
        // Builds the inner frame tree from the installer's current settings; after a theme load
        // this reflects the new values.
        InnerFrameTreeBuilder builder = new InnerFrameTreeBuilder(installer, parentDialog2, this);
        PropertyTree tree = builder.buildPropertyTree();
        innerFrameTable = createTable(tree);
        if (DesignerColorPalette.DESIGNER_THEME_BLACK) {
            innerFrameTable.setDarkTheme(true);

        }
        builder.setLinkedTable(selectionListener);

    }

    private void showOuterFrameTable(Container parentDialog2) {
        // Builds the outer frame tree; the builder is given the parentDialog field.
        OuterFrameTreeBuilder treeBuilder = new OuterFrameTreeBuilder(installer, parentDialog, this);
        PropertyTree propTree = treeBuilder.buildPropertyTree();
        outerFrameTable = createTable(propTree);

        if (DesignerColorPalette.DESIGNER_THEME_BLACK) {
            outerFrameTable.setDarkTheme(true);
        }
        treeBuilder.setLinkedTable(selectionListener);

    }

    private void initActionListener() {
        actionListener = new ActionListener() {
            /**
             * Handles the save, import and delete theme buttons.
             */
            @Override
            public void actionPerformed(ActionEvent ae) {
                // Save opens the name prompt and writes the theme to disk. Import lets the user
                // pick an .ia_theme file, which the theme loader adds to the combo and to
                // themeLocations. Delete asks for confirmation and then removes the theme from the
                // combo, the map and disk.
                if (ae.getSource() == saveThemeButton) {
                    saveTheme();
                } else if (ae.getSource() == importButton) {
                    // A null path means the user cancelled or picked a file without the .ia_theme
                    // ending, and nothing is imported.
                    String absolutePath = chooseThemeFile();
                    if (absolutePath != null) {
                        Unmarshal_IAThemeConfig.importIAThemeConfig(themeCombo, themeLocations, absolutePath, installer);
                    }
                } else if (ae.getSource() == deleteThemeButton) {
                    //prompt, confirm and Delete
                    iStandardDialog deleteOKDialog =
                            DialogFactory.createQuestionDialog(
                                    GfxUtil.getParentFrame(parentDialog),
                                    IAResourceBundle
                                            .getValue("Designer.Customizer.InstallFrameCustomSettingsPanel.deleteTheme"),
                                    IAResourceBundle
                                            .getValue("Designer.Customizer.InstallFrameCustomSettingsPanel.deleteSelectedTheme"),
                                    IAResourceBundle
                                            .getValue("Designer.Customizer.InstallFrameCustomSettingsPanel.doYouWantToDeleteTheme"),
                                    0);
                    // The question dialog is modal with Yes and No labels, so the pressed button
                    // can be read right after it closes.
                    deleteOKDialog.setDefaultButtonLabel(IAResourceBundle
                            .getValue("Designer.Customizer.InstallFrameCustomSettingsPanel.yes"));
                    deleteOKDialog.setCancelButtonLabel(IAResourceBundle
                            .getValue("Designer.Customizer.InstallFrameCustomSettingsPanel.no"));
                    deleteOKDialog.setCancelButtonVisible(true);
                    deleteOKDialog.setModal(true);
                    deleteOKDialog.setVisible(true);
                    // Only the default (Yes) button deletes; any other result leaves everything as
                    // it is.
                    int LastButtonPressed = deleteOKDialog.getLastButtonPressed();
                    // 1: the default ("yes") button was pressed
                    if (LastButtonPressed == 1) {
                        String selectedTheme = themeCombo.getSelectedName();
                        DefaultComboBoxModel themecombomodel = (DefaultComboBoxModel) themeCombo.getModel();

                        // Deleting the theme an unsaved snapshot was based on also drops the
                        // snapshot: its combo entry goes, the shared map slot is set to null, and
                        // the stored base is cleared.
                        if (installer.getInstallFrameConfigurator().getBaseThemeOfUnsavedTheme() != null
                                && installer.getInstallFrameConfigurator().getBaseThemeOfUnsavedTheme()
                                .equalsIgnoreCase(selectedTheme)) {
                            //if unsaved theme is present, delete that.
                            if (themecombomodel.getIndexOf(InstallPanelsDialog.UNSAVED_THEME) != -1) {
                                themecombomodel.removeElement(InstallPanelsDialog.UNSAVED_THEME);
                                InstallPanelsDialog.unsavedThemeConfigs.put(InstallPanelsDialog.UNSAVED_THEME, null);
                                installer.getInstallFrameConfigurator().setBaseThemeOfUnsavedTheme("");

                            }

                        }

                        // The theme leaves the combo and the location map, and its whole folder
                        // under the themes directory is deleted from disk.
                        if (themecombomodel.getIndexOf(selectedTheme) != -1) {
                            themecombomodel.removeElement(selectedTheme);
                            themeLocations.remove(selectedTheme);
                            File selectedThemeLocation = new File(
                                    Unmarshal_IAThemeConfig.IA_THEMES_LOCATION + File.separator + selectedTheme);
                            Marshal_IAThemeConfig.deleteFileOrDirectory(selectedThemeLocation);
                        }

                    }

                }
            }
        };
    }

    private void saveTheme() {
        // Slot 0 holds the themes folder and slot 1 receives the name typed in the prompt.
        // doSaveTheme reads both, and both are used to build the saved paths.
        String[] themeNameAndLocation = new String[2];
        themeNameAndLocation[0] = Unmarshal_IAThemeConfig.IA_THEMES_LOCATION;
        // Slot 1 stays null if the dialog is cancelled or closed, and the test below then skips
        // saving.
        promptThemeName(themeNameAndLocation);
        if (themeNameAndLocation[1] != null && !("".equals(themeNameAndLocation[1]))) {
            File f = new File(themeNameAndLocation[0]);
            boolean isLocationExists = false;
            // The existing-name check compares the folder's entries ignoring case. For example,
            // typing "blue" when a "Blue" folder exists asks for confirmation to overwrite.
            if (f.exists()) {
                String lista[] = f.list();
                for (String string : lista) {
                    if (string.equalsIgnoreCase(themeNameAndLocation[1])) {
                        isLocationExists = true;
                        break;
                    }
                }
            }
            // On an overwrite, Yes saves over the old theme and No reopens the name prompt by
            // calling this method again, until the user picks a free name, agrees to overwrite or
            // cancels.
            if (isLocationExists) {
                iStandardDialog replaceThemeDialog =
                        DialogFactory.createQuestionDialog(
                                GfxUtil.getParentFrame(parentDialog),
                                IAResourceBundle
                                        .getValue("Designer.Customizer.InstallFrameCustomSettingsPanel.override"),
                                IAResourceBundle
                                        .getValue("Designer.Customizer.InstallFrameCustomSettingsPanel.themeAlreadyExists"),
                                IAResourceBundle
                                        .getValue("Designer.Customizer.InstallFrameCustomSettingsPanel.doYouWantToOverride"),
                                0);
                replaceThemeDialog.setDefaultButtonLabel(IAResourceBundle
                        .getValue("Designer.Customizer.InstallFrameCustomSettingsPanel.yes"));
                replaceThemeDialog.setCancelButtonLabel(IAResourceBundle
                        .getValue("Designer.Customizer.InstallFrameCustomSettingsPanel.no"));
                replaceThemeDialog.setCancelButtonVisible(true);
                replaceThemeDialog.setModal(true);
                replaceThemeDialog.setVisible(true);
                int LastButtonPressed = replaceThemeDialog.getLastButtonPressed();
                // 1: the default ("yes") button was pressed
                if (LastButtonPressed == 1) {
                    doSaveTheme(themeNameAndLocation);
                } else {
                    //selected another
                    saveTheme();
                }

            } else {
                // A new name is saved straight away.
                doSaveTheme(themeNameAndLocation);
            }
        }
    }

    private void doSaveTheme(String[] themeNameAndLocation) {

        // Writes the installer's frame settings as a theme and records it in the combo and
        // location map. It then selects the new theme and discards any unsaved snapshot. A JAXB
        // error is shown in a dialog and leaves the combo unchanged.
        Object selectedItem = themeCombo.getSelectedName();

        try {
            // The files are written first; if this throws, nothing below runs.
            Marshal_IAThemeConfig.saveIATheme(installer, themeNameAndLocation);
            DefaultComboBoxModel themecombomodel = (DefaultComboBoxModel) themeCombo.getModel();
            // A name already in the combo, as when overwriting, is not inserted again.
            if (themecombomodel.getIndexOf(themeNameAndLocation[1]) == -1) {
                // insert the new theme in sorted order
                boolean inserted = false;
                // Inserts in sorted order: the loop stops at the first entry greater than the new
                // name, or at the end. For example, with "alpha" and "delta" present, "beta"
                // compares above "alpha" and below "delta", so it goes in at index 1.
                int modelSize = themecombomodel.getSize();
                int index = 0;
                while (!inserted) {
                    if (index < modelSize) {
                        Object lement = themecombomodel.getElementAt(index);
                        Comparable<String> objectName = (Comparable<String>) lement;
                        int insClass = objectName.compareTo(themeNameAndLocation[1]);
                        if (insClass > 0) {
                            inserted = true;
                        } else {
                            ++index;
                        }

                    } else {
                        inserted = true;
                    }

                }
                // The comparison is case-sensitive. Names saved here are already lower case, so
                // mixed-case names from the initial scan may sort before them.
                themecombomodel.insertElementAt(themeNameAndLocation[1], index);

            }
            // The location follows the same layout that populateThemes expects: "<themes
            // dir>/<name>/<name>_contents/".
            themeLocations.put(themeNameAndLocation[1],
                    themeNameAndLocation[0] + File.separator + themeNameAndLocation[1] + File.separator
                            + themeNameAndLocation[1] + contentsSuffix + File.separator);
            // Selecting the saved theme fires the item listener, which makes it the installer's
            // current theme and reloads it from disk.
            themeCombo.selectItemByName(themeNameAndLocation[1]);
            //Resetting once the themes are saved
            installer.getInstallFrameConfigurator().setBaseThemeOfUnsavedTheme("");
            // Once saved, the unsaved entry is removed from the combo and its snapshot cleared, so
            // it does not reappear when the panel is reopened.
            if (themecombomodel.getIndexOf(InstallPanelsDialog.UNSAVED_THEME) != -1) {
                themecombomodel.removeElement(InstallPanelsDialog.UNSAVED_THEME);
                InstallPanelsDialog.unsavedThemeConfigs.put(InstallPanelsDialog.UNSAVED_THEME, null);
            }

        } catch (JAXBException e) {
            // getLinkedException may be null for some JAXB errors, in which case the exception's
            // own message is used.
            Throwable cause = (e.getLinkedException() != null) ? e.getLinkedException() : e;
            // The cause's message is printed and shown in an error dialog; String.valueOf turns a
            // null message into the text "null".
            System.err.println("Message=" + cause.getMessage() + "\n\n");
            JOptionPane.showMessageDialog(this, String.valueOf(cause.getMessage()),
                    IAResourceBundle.getValue("Designer.Customizer.InstallFrameCustomSettingsPanel.saveTheme"),
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    private void promptThemeName(final String[] themeNameAndLocation) {
        /*
           1)File(ia_themes_location)
           2)saveDialog window
           3)Ask for Name
         */
        saveDialog = new DesignerDialog(GfxUtil.getParentFrame(parentDialog),
                IAResourceBundle.getValue("Designer.Customizer.InstallFrameCustomSettingsPanel.saveTheme"), true);
        // The prompt's fixed size depends on the platform (Windows, macOS, others) and cannot be
        // resized.
        if (ZGUtil.WIN32) {
            saveDialog.setSize(315, 180);
        } else if (ZGUtil.MACOS || ZGUtil.MACOSX) {
            saveDialog.setSize(410, 180);
        } else {
            saveDialog.setSize(430, 200);
        }
        saveDialog.setFont(DesignerFonts.regularFont);

        saveDialog.setResizable(false);
        // Closing the window only disposes the dialog. Slot 1 of the buffer is then left unset,
        // and saveTheme treats this as a cancel.
        saveDialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent we) {
                saveDialog.dispose();
            }
        });
        GfxUtil.centerOnScreen(saveDialog);
        GridBagPanel saveDialogPanel = new GridBagPanel();

        //description Label
        String desMessage = IAResourceBundle
                .getValue("Designer.Customizer.InstallFrameCustomSettingsPanel.saveDescription");
        // The description ends with the themes folder in quotes, in access-path form, so the user
        // sees where the theme will be written.
        DesignerLabel dialogDES = new DesignerLabel("<HTML><body>" + desMessage + " <br/>" + "\""
                + ZGPathManager.getInstance().createPathBasedOnAccessPath(Unmarshal_IAThemeConfig.IA_THEMES_LOCATION)
                + "\"</body></HTML>");

        //name label
        DesignerLabel nameLabel = new DesignerLabel(
                IAResourceBundle.getValue("Designer.Customizer.InstallFrameCustomSettingsPanel.enterThemeName"));
        nameLabel.setFont(DesignerFonts.regularFont);
        // The field has no formatter, so all checks happen when Save is pressed.
        final JFormattedTextField textField = new JFormattedTextField();
        textField.setEditable(true);
        // The spaces reserve a line of height for error text that is set later.
        final DesignerLabel errorLabel = new DesignerLabel("       ");
        errorLabel.setForeground(DesignerColors.getErrorColor());
        final DesignerButton saveButton =
                new DesignerButton(IAResourceBundle.getValue("Designer.Customizer.InstallFrameCustomSettingsPanel.save"));
        final DesignerButton closeButton =
                new DesignerButton(IAResourceBundle.getValue("Designer.Customizer.InstallFrameCustomSettingsPanel.cancel"));
        // Handlers are wired before layout. Both only capture the field, labels and buttons, so
        // either order works.
        wireSaveDialog(themeNameAndLocation, textField, errorLabel, saveButton, closeButton);
        layoutSaveDialog(saveDialogPanel, dialogDES, nameLabel, textField, errorLabel, saveButton, closeButton);

        saveDialog.setContentPane(saveDialogPanel);
        saveDialog.setCloseOnEscape(true);
        saveDialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // Shows the dialog. saveTheme reads the buffer as soon as this call returns.
        saveDialog.show();
    }

    /**
     * @param dialogPanel
     * @param desLabel
     * @param nameLabel
     * @param field
     * @param closeButton
     * @param saveButton
     */
    private void layoutSaveDialog(GridBagPanel dialogPanel, DesignerLabel desLabel, DesignerLabel nameLabel,
                                  JFormattedTextField field, DesignerLabel errorMsg, DesignerButton saveButton,

                                  DesignerButton closeButton) {
        //Top part
        dialogPanel.add(desLabel, 0, 0, 3, 1, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 30, 5),
                GridBagConstraints.WEST, 1.0, 0.0);

        //Name Label
        dialogPanel.add(nameLabel, 0, 1, 1, 1, GridBagConstraints.NONE, new Insets(0, 10, 10, 10),
                GridBagConstraints.WEST, 0, 0.0);
        //Name field
        dialogPanel.add(field, 1, 1, 2, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 10, 10),
                GridBagConstraints.WEST, 1.0, 0.0);
        //For Buttons part
        dialogPanel.add(saveButton, 1, 2, 1, 1, GridBagConstraints.NONE, new Insets(5, 30, 0, 5),
                GridBagConstraints.EAST, 0.0, 0.0);
        // The Save and Cancel buttons share row 2 in columns 1 and 2. The error label spans all
        // three columns in row 3 below them.
        dialogPanel.add(closeButton, 2, 2, 1, 1, GridBagConstraints.NONE, new Insets(5, 20, 0, 5),
                GridBagConstraints.CENTER, 0.0, 0.0);

        //For error Label
        dialogPanel.add(errorMsg, 0, 3, 3, 1, GridBagConstraints.NONE, new Insets(10, 10, 10, 5),
                GridBagConstraints.WEST, 0.0, 0.0);

    }

    private void wireSaveDialog(final String[] nameAndLocationBuf, final JFormattedTextField field,
                                final DesignerLabel errorLabel, final DesignerButton saveButton,

                                final DesignerButton closeButton) {
        // Save validates the field, then accepts the trimmed, lower-cased name, with an
        // ".ia_theme" ending removed, unless it names the unsaved or default theme. Only an
        // accepted name is written to the buffer and closes the dialog; otherwise an error shows
        // and the dialog stays open.
        saveButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                validateInput(field);
                // validateInput may have cleared the field, so a rejected name reads as empty here
                // and nothing happens.
                String themeName = field.getText().trim();
                if ((themeName != null) && !("".equals(themeName))) {
                    // Lower-casing means names differing only in case map to the same folder,
                    // matching the case-insensitive existence check in saveTheme.
                    String nameOfTheme = themeName.toLowerCase();
                    // The ending is cut at its first occurrence. For example, "MyTheme.ia_theme"
                    // becomes "mytheme".
                    if (nameOfTheme.endsWith(".ia_theme")) {
                        nameOfTheme = nameOfTheme.substring(0, nameOfTheme.indexOf(".ia_theme"));
                    }
                    String unsavedKey = InstallPanelsDialog.UNSAVED_THEME;
                    // The reserved unsaved and default names are refused, with or without the
                    // ending, ignoring case, and a specific error is shown for each.
                    if (nameOfTheme.equalsIgnoreCase(unsavedKey) || nameOfTheme.equalsIgnoreCase(unsavedKey + ".ia_theme")) {
                        errorLabel.setText(IAResourceBundle
                                .getValue("Designer.Customizer.InstallFrameCustomSettingsPanel.cannotProvideUnsaved"));
                    } else if (nameOfTheme.equalsIgnoreCase("defaultTheme")
                            || nameOfTheme.equalsIgnoreCase("defaultTheme.ia_theme")) {
                        errorLabel.setText(IAResourceBundle
                                .getValue("Designer.Customizer.InstallFrameCustomSettingsPanel.cannotModifyDefault"));
                    } else {
                        // The accepted name goes to slot 1 before the dialog is disposed, so
                        // saveTheme sees it once the prompt returns.
                        nameAndLocationBuf[1] = nameOfTheme;
                        saveDialog.dispose();
                    }
                }

            }

            // Every press first shows the pattern hint in the error label. A backslash, or any
            // character outside the allowed class, clears the field, and a blank name replaces the
            // hint with the blank-name message.
            private void validateInput(JFormattedTextField nameField) {

                // The hint lists the refused characters after the localized pattern message.
                String invalidRegex = IAResourceBundle
                        .getValue("Designer.Customizer.InstallFrameCustomSettingsPanel.themeNamePattern")
                                + " /\\:*?\"<>|";
                errorLabel.setText(invalidRegex);
                String nameofTheme = nameField.getText().trim();
                // For example, "my\theme" is cleared here because the regex below would not reject
                // the backslash.
                if (nameofTheme.contains(backslash)) {
                    // a backslash is not allowed in theme names
                    field.setText("");
                } else if ("".equals(nameofTheme)) {
                    errorLabel.setText(IAResourceBundle
                            .getValue("Designer.Customizer.InstallFrameCustomSettingsPanel.cannotBeBlank"));

                }

                // The whole name must match. For example, "my:theme" fails and is cleared, and "my
                // theme" passes because spaces are allowed.
                Pattern isInvalidPattern = Pattern.compile(new String(invalidNamePattern));
                Matcher matchers = isInvalidPattern.matcher(nameofTheme);
                if (!matchers.matches()) {
                    // the name contains characters that are not allowed
                    field.setText("");
                }
            }

        });

        // Enter in the field runs the same path as clicking Save, through a named action bound in
        // the field's input and action maps.
        field.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "saveAction");
        AbstractAction saveAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                saveButton.doClick();
            }
        };
        field.getActionMap().put("saveAction", saveAction);

        // Cancel only disposes the dialog and leaves slot 1 unset, so saveTheme does nothing.
        closeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                saveDialog.dispose();
            }
        });

    }

    /**
     * @return the selected IA Theme Configuration XML file
     */
    private String chooseThemeFile() {

        // Opens a file chooser that shows only folders and files ending in ".ia_theme", ignoring
        // case. Returns the chosen file's absolute path, or null on cancel or when the path does
        // not end in ".ia_theme".
        JFileChooser fileChooser = new JFileChooser();
        fileChooser
                .setDialogTitle(IAResourceBundle.getValue("Designer.Customizer.InstallFrameCustomSettingsPanel.importIaConfig"));
        final String fileTypeName = themeDescription;

        // With the accept-all filter off, the theme filter added below is the only one, and it is
        // made the active filter.
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.addChoosableFileFilter(new FileFilter() {

            @Override
            public boolean accept(File f) {
                // Folders must pass so the user can move through them; files-only mode still stops
                // a folder being returned.
                if (f.isDirectory()) {
                    // Allow directories through the filter
                    return true;
                }
                if (f.getName().toLowerCase().endsWith(".ia_theme")) {
                    return true;
                }
                return false;
            }

            @Override
            public String getDescription() {
                // Builds the description "IATheme (*.ia_theme)"; with a null type name it would be
                // empty.
                StringBuffer fileTypeBuffer = new StringBuffer();
                if (fileTypeName != null) {
                    fileTypeBuffer.append(fileTypeName);
                    fileTypeBuffer.append(" (*");
                    fileTypeBuffer.append(".ia_theme");
                    fileTypeBuffer.append(")");
                }
                return fileTypeBuffer.toString();
            }

        });
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setFileFilter(fileChooser.getChoosableFileFilters()[0]);

        // Only CANCEL_OPTION is treated as a cancel. The debug message is printed only when debug
        // logging is enabled.
        if (fileChooser.showOpenDialog(this) == JFileChooser.CANCEL_OPTION) {
            if (FlexeraLog.isDebugLevelEnabled()) {
                System.err.println("InstallFrameCustomSettingsPanel" + "::showImportDialog()- user hit cancel");
            }
            return null;
        }

        File selectedFile = fileChooser.getSelectedFile();
        // The suffix test here is case-sensitive on the absolute path, unlike the filter above.
        if (!selectedFile.getAbsolutePath().endsWith(".ia_theme")) {
            if (FlexeraLog.isDebugLevelEnabled()) {
                System.err.println("InstallFrameCustomSettingsPanel" + "::showImportDialog()- wrong file extension");
            }
            return null;
        }
        return selectedFile.getAbsolutePath();
    }

    private void removeTitleBarListeners(JInternalFrame frame) {
        // Removes every mouse listener from the internal frame's title pane. The cast assumes a
        // Basic-derived internal-frame UI, and the loop works on the array returned by
        // getMouseListeners.
        if (frame != null) {
            if (((BasicInternalFrameUI) frame.getUI()) != null
                    && ((BasicInternalFrameUI) frame.getUI()).getNorthPane() != null) {
                for (MouseListener listener : ((BasicInternalFrameUI) frame.getUI()).getNorthPane()
                        .getMouseListeners()) {
                    ((BasicInternalFrameUI) frame.getUI()).getNorthPane().removeMouseListener(listener);
                }
            }
        }
    }

    private void firePropertyChange(Object source, String property, Object oldValue, Object newValue) {
        // A null source is ignored. Otherwise the event goes to the installer's property change
        // manager, or a diagnostic is printed when there is no installer or no manager.
        if (source == null) {
            return;
        }
        Installer parentInstaller = installer;

        if (parentInstaller != null) {
            // The theme listener passes the installer with a null property and values, which tells
            // the manager only that something changed.
            PropertyChangeManager changeManager = (PropertyChangeManager) parentInstaller.getPropertyChangeManager();
            if (changeManager != null) {
                changeManager.propertyChange(new PropertyChangeEvent(source, property, oldValue, newValue));

            } else {
                System.err.println("InstallFrameCustomSettingsPanel." + "propertyChange: The Object: " + source);

                System.err.println("    contained an Installer: " + parentInstaller);

                System.err.println("    that did not possess a property change manager");
            }
        } else {
            System.err.println("InstallFrameCustomSettingsPanel." + "propertyChange: Object " + source
                    + " doesn't have a parent Installer");
        }

    }

    /**
     * Lets outside code reach the theme combo, for example to add or select themes.
     */
    public DesignerComboBox getThemeCombo() {
        return themeCombo;
    }

    public Installer getInstaller() {
        return installer;
    }

    private void styleComboEditor(DesignerComboBox combo) {

        // A null combo is skipped. The cast assumes the editor component is a text component, and
        // the 3-pixel left inset matches the renderer padding used under the dark theme.
        if (combo != null) {

            combo.setFont(panelFont);

            JTextComponent comboTextComponent =
                    (JTextComponent) combo.getEditor().getEditorComponent();
            comboTextComponent.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 0));

        }
    }

    /**
     * Links table row selection to inline help: a row's help key is looked up in
     * InlineHelpRegistry, and a null result falls back to the registry's default page.
     */
    private class HelpRowListener implements RowSelectionListener {

        @Override
        public void onRowSelected(PropertyRow row) {
            PropertyRow item = row;
            String helpFilePath = InlineHelpRegistry.getInstance().getHelpFile(item.getHelpKey());
            if (helpFilePath == null) { //to show General Properties.html in inline-help  for root node in Desing.
                helpFilePath = InlineHelpRegistry.getInstance().getDefaultHelpFile();
            }
            // showHelp loads the page, and a file missing on disk falls back again, to the no-data
            // page in helpDir.
            showHelp(helpFilePath);
        }
    }

}

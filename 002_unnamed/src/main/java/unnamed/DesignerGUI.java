/*
 * Runs the Designer's main window: a JFrame with a menu bar, a row of task buttons and a card
 * panel whose cards are the task panels that edit the currently open Installer. The constructor
 * can first show a modal splash where New, Open or Quit is chosen. initLayout then builds the
 * menus and panels and sets guiReady, which setInstallerObjectFull waits for before handing an
 * Installer to each panel. Project commands (new, open, recent, quit) share one pattern: when the
 * open project is dirty, promptSaveChoice asks, and a Save answer sets a pending flag, registers
 * this window as a save observer and saves, so update() runs the deferred step once the save
 * reports back. Edit-menu availability lives in boolean flags that task customizers set, and the
 * install-piece and rule clipboards shared by all panels are kept here too.
 */
package unnamed;

import com.apple.mrj.MRJApplicationUtils;
import com.apple.mrj.MRJQuitHandler;
import com.zerog.ia.designer.DesignerHost;
import com.zerog.ia.designer.RollbackContainer;
import com.zerog.ia.designer.TLifeCycle;
import com.zerog.ia.designer.TaskCustomizer;
import com.zerog.ia.designer.build.ApplianceBuildConfiguration;
import com.zerog.ia.designer.build.BuildConfiguration;
import com.zerog.ia.designer.build.BuildSettings;
import com.zerog.ia.designer.customizers.SearchResultsWindow;
import com.zerog.ia.designer.customizers.TAdvanced;
import com.zerog.ia.designer.customizers.TBuildPhase;
import com.zerog.ia.designer.customizers.TInstallTree;
import com.zerog.ia.designer.customizers.TInstaller;
import com.zerog.ia.designer.customizers.TInstallerUI;
import com.zerog.ia.designer.customizers.TLookAndFeelPropertySheet;
import com.zerog.ia.designer.customizers.TManageExpressions;
import com.zerog.ia.designer.customizers.TProjInfo;
import com.zerog.ia.designer.gui.DesignerColorPalette;
import com.zerog.ia.designer.gui.DialogAboutIA;
import com.zerog.ia.designer.gui.DialogChooseInputLanguage;
import com.zerog.ia.designer.gui.DialogCreateNewProject;
import com.zerog.ia.designer.gui.JZGFileChooser;
import com.zerog.ia.designer.gui.zgbutton.ZGTaskButton;
import com.zerog.ia.designer.update.InstrumentationNagDialog;
import com.zerog.ia.designer.util.DesignerClassProvider;
import com.zerog.ia.designer.util.DesignerUtil;
import com.zerog.ia.designer.util.InstallPanelsDialog;
import com.zerog.ia.installer.DynamicMergeModule;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.LifeCycleManager;
import com.zerog.ia.installer.Rule;
import com.zerog.ia.installer.util.IAStatement;
import com.zerog.ia.installer.util.InstallFrameConfigurator;
import com.zerog.ia.installer.util.Preferences;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.ia.script.NameManager;
import com.zerog.ui.gui.iStandardDialog;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;
import com.zerog.util.LicenseMode;

import edu.stanford.cs.ejalbert.BrowserLauncher;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.Beans;
import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.JTextComponent;

import org.apache.commons.io.FileUtils;

public class DesignerGUI extends JFrame
implements DesignerHost, ActionListener, ComponentListener, WindowListener, Observer, FlexeraApplicationListener, DesignerWindow {

    /**
     * Alias for this window, used inside the many anonymous listeners below, where a bare this
     * would mean the listener object.
     */
    private DesignerGUI frame = this;
    /**
     * Set only by the Save branch of confirmQuit and confirmRestart; when update() sees it after
     * the save completes, it ends the process through exitApplication.
     */
    private boolean saveBeforeQuit = false;
    /**
     * Pending-action flags for the Save branch of the save prompt. newProject, openProject and
     * openRecentProject each set one before saving, and update() runs the matching action and
     * clears the flag once the save notifies this observer.
     */
    private boolean newAfterSave = false;
    private boolean openAfterSave = false;
    private boolean recentAfterSave = false;
    /**
     * Menu name of the recent project to open after a pending save; read by update() together with
     * recentAfterSave.
     */
    private String pendingRecentPath = null;
    /**
     * Computed once in the static block below from the screen size and shared by every window
     * instance; initLayout sizes the frame with them.
     */
    private static int designerWidth;
    private static int designerHeight;
    private String lastProjectPath;
    /**
     * Page opened by the VM packs download item; its text is also put into the warning shown when
     * the browser cannot be launched.
     */
    private final String vmPacksUrl = "https://downloads.vendor.example/utilities/jre-vm-packs.html";
    private final String vmTemplatesUrl = "https://downloads.vendor.example/" +
    "utilities.html";
    /**
     * Static, so the background update check runs at most once per JVM: the thread started by
     * checkForUpdates sets it after a completed check, and later threads then return without
     * checking.
     */
    private static boolean updateCheckDone = false;

    static {
        // Initial frame size is the screen size less a 20 pixel margin, capped at 1200 by 800. For
        // a 1366 by 768 screen, 1346 exceeds 1200 so the width is 1200, and 748 does not exceed
        // 800 so the height is 748.
        Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
        int designerWidthMax = 1200;
        int designerHeightMax = 800;
        if (size.width - 20 > designerWidthMax) {designerWidth = designerWidthMax;}
        else {designerWidth = size.width - 20;}
        if (size.height - 20 > designerHeightMax) {designerHeight = designerHeightMax;}
        else {designerHeight = size.height - 20;}
    }
    /**
     * Static initializers run in textual order, so these read the values the block above has
     * already computed; the minimum size therefore equals the initial size, and componentResized
     * and getMinimumSize hold the frame to it.
     */
    private static int minWidth = designerWidth;
    private static int minHeight = designerHeight;

    /**
     * Loaded when the class initializes; initLayout tries again if this load returned null.
     */
    private static Image logoImage =
            GfxUtil.loadImage("com/zerog/ia/designer/images/Logo.png");
    private DialogAboutIA aboutDialog = null;

    private PreferencesDialog preferencesDialog = null;
    private LogoPanel logoPanel = new LogoPanel();


    private GridBagPanel mainPanel;
    private IconButton helpButton;

    /**
     * Optional progress display fed by setProgress; while it is null, every setProgress call is
     * skipped.
     */
    public ProgressDisplay progressBar;

    // The task panels
    private TInstaller installerTask;
    private TInstallerUI installerUITask;
    private TInstallTree installTreeTask;
    private TBuildPhase buildPhaseTask;
    private TLifeCycle lifeCycleTask;

    /**
     * Set true as the last step of initLayout. Until then mainPanel paints nothing and
     * setInstallerObjectFull, when asked to wait, keeps sleeping.
     */
    public boolean guiReady = false;

    /**
     * Cards are keyed by the task buttons' labels, so each label must be distinct for showTask and
     * resetToInstallerTask to reach the right card.
     */
    private TaskCardLayout cardLayout;

    // The main card panel
    private DesignerPanel cardPanel;

    // Task button groups for each category
    private DesignerPanel installerGroup;
    private DesignerPanel installerUIGroup;
    private DesignerPanel organizationGroup;
    private DesignerPanel sequenceGroup;
    private DesignerPanel buildGroup;

    public DesignerMenuItem notSetItem;
    public DialogAboutIA splashDialog;

    public Installer installer;

    // Label of the task currently shown
    public String currentTaskLabel = null;

    // File menu objects
    private DesignerMenuItem revertItem;

    // Edit menu objects
    private DesignerMenuItem cutItem;
    private DesignerMenuItem copyItem;
    private DesignerMenuItem copyRuleSelectedItem;
    private DesignerMenuItem cutRuleSelectedItem;
    private DesignerMenuItem copyRuleAllItem;
    private DesignerMenuItem cutRuleAllItem;
    private DesignerMenuItem pasteItem;
    private DesignerMenuItem pasteRulesAppendItem;
    private DesignerMenuItem pasteRulesReplaceItem;
    private DesignerMenuItem clearItem;
    private DesignerMenuItem clearRuleSelectedItem;
    private DesignerMenuItem clearRuleAllItem;
    private DesignerMenu cutRulesMenu;
    private DesignerMenu pasteRulesMenu;
    private DesignerMenu copyRulesMenu;
    private DesignerMenu clearRulesMenu;
    /**
     * Desired state of each Edit menu entry. The menu items are only brought in line when the Edit
     * menu opens, and the flags are checked again in menuListener and the key shortcuts before an
     * action is forwarded.
     */
    private boolean cutEnabled = false;
    private boolean copyEnabled = false;
    private boolean pasteEnabled = false;
    private boolean clearEnabled = false;
    private boolean cutRulesEnabled = false;
    private boolean copyRulesEnabled = false;
    private boolean pasteRulesEnabled = false;
    private boolean clearRulesEnabled = false;
    /**
     * Time of the last Edit menu open or close. On Mac OS X, menuListener compares it with the
     * time of a cut, copy or paste command to tell a menu click from a keyboard shortcut.
     */
    private Calendar menuTimestamp = Calendar.getInstance();
    /**
     * Vertical spacing used for the task button groups in initTaskPanels: 30 by default, 20 with
     * colour scheme 2, and 23 with the black theme, which is applied after scheme 2 and so wins
     * when both hold.
     */
    private int gap = 30;

    // The glass pane on the top level component
    private DesignerGlassPane glassPane;

    private DesignerMenu openRecentMenu;

    public ActionListener menuListener;

    private static Color accentColor;
    private static Color backgroundColor;

    static {
        accentColor = DesignerColorPalette.getDesignerColorFour();
        backgroundColor = DesignerColorPalette.getDesignerColorOne();
    }
    /**
     * Prefix of the frame title; updateTitle appends the project's visual name and file name to
     * it.
     */
    private static final String title = "" + FlexeraProductInfo.getShortProductName();
    /**
     * Static path of a project manifest chosen in the open dialog. chooseProjectFile sets it when
     * a manifest file is picked, openProjectDialog then creates a project from it instead of
     * loading one, and openInstaller clears it.
     */
    private static String pendingScriptPath;

    /**
     * Static, so every window shares one language; setLanguage writes the shared value even though
     * it is called on an instance.
     */
    public static String language = "en";

    /**
     * Change or set the language the Designer should use.
     *
     * @param lang String code for the language (e.g., "zh" or "ru")
     */
    public void setLanguage(String lang) {
        this.language = lang;
    }

    /**
     * Returns the currently set language for InstallAnywhere to use.
     *
     * @return String code for the language (e.g., "zh" or "ru")
     */
    public String getLanguage() {
        return this.language;
    }



    public DesignerGUI() {
        // The no-argument form always shows the start-up splash.
        this(true);
    }




    // The constructor
    public DesignerGUI(boolean isSplash) {
        // Sets the system property that asks Mac OS X to place the menu bar at the top of the
        // screen; it is set here, before buildMenuBar creates any menu bar.
        super(title);

        //Set the Mac OS X paint menu at the top
        System.getProperties().put("com.apple.macos.useScreenMenuBar", "true");
        // Closing the window must not dispose it directly; windowClosing routes to confirmQuit so
        // the user can save or cancel first.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

        // Later theme checks override earlier ones, so the black theme's gap of 23 replaces the
        // scheme-2 value of 20 when both apply.
        if (DesignerColorPalette.NEW_COLOR_SCHEME == 2) {
            this.gap = 20;
        }
        if (DesignerColorPalette.DESIGNER_THEME_BLACK) {
            UIManager.put("ComboBox.disabledBackground", DesignerColorPalette.DESIGNER_COMPONENT_INACTIVE_BGCOLOR);
            UIManager.put("ComboBox.disabledForeground", DesignerColorPalette.DESIGNER_COMPONENT_INACTIVE_TEXT_COLOR);

            // Tab content insets differ by platform in the black theme: Unix other than Mac OS X
            // gets 1 on every side, other non-Mac systems 2, 2, 2, 3, and both Mac variants none.
            if (ZGUtil.UNIX && !ZGUtil.MACOSX) {
                UIManager.getDefaults().put("TabbedPane.contentBorderInsets", new Insets(1, 1, 1, 1));
            } else if (!ZGUtil.MACOS && !ZGUtil.MACOSX) {
                UIManager.getDefaults().put("TabbedPane.contentBorderInsets", new Insets(2, 2, 2, 3));
            } else {
                UIManager.getDefaults().put("TabbedPane.contentBorderInsets", new Insets(0, 0, 0, 0));
            }
            UIManager.put("OptionPane.messageFont", DesignerColorPalette.DESIGNER_DEFAULT_FONT);
            UIManager.put("OptionPane.font", DesignerColorPalette.DESIGNER_DEFAULT_FONT);
            UIManager.put("OptionPane.buttonFont", DesignerColorPalette.DESIGNER_DEFAULT_FONT);
            this.gap = 23;
        }

        DesignerClassProvider.getInstance().loadAll();
        // When confirmQuit ends the process it does so through System.exit and never returns. It
        // returns on Cancel, or after starting a save whose completion update() handles, and the
        // exception is then thrown back to the Mac quit mechanism.
        if (PlatformInfo.useMrjQuitHandler) {
            MRJApplicationUtils.registerQuitHandler(new MRJQuitHandler() {
                public void handleQuit() {
                    frame.confirmQuit(true);
                    throw new IllegalStateException();
                }
            });
        }

        if(isSplash) {
            // Puts the JavaBeans design-time flag on for the whole JVM; this happens only when the
            // splash is used.
            Beans.setDesignTime(true);
            // One listener serves all three splash buttons and tells them apart by event source.
            // New and Open disable the splash buttons while they work, hide the splash only when a
            // project now exists, and re-enable the buttons otherwise.
            final ActionListener splashListener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    Component source = (Component)e.getSource();
                    if (source == splashDialog.newBttn) {
                        // New runs on a separate thread rather than the event thread, while Open
                        // below is queued on the event thread with invokeLater.
                        Runnable runnable = new Runnable() {
                            public void run() {
                                disableSplashButtons();

                                newProject();

                                //If a project was selected and created, close the dialog
                                if (installer != null) {
                                    DesignerGUI.this.setVisible(true);
                                    splashDialog.setVisible(false);

                                } else {
                                    enableSplashButtons();
                                }
                            }
                        };
                        // Started here and not joined; the splash stays visible until the runnable
                        // hides it.
                        Thread t = new Thread(runnable);
                        t.start();

                    } else if (source == splashDialog.openBttn) {
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                disableSplashButtons();

                                openProject();

                                //If a project was selected and opened, close the dialog
                                if (installer != null) {
                                    DesignerGUI.this.setVisible(true);
                                    splashDialog.setVisible(false);
                                } else {
                                    enableSplashButtons();
                                }

                                // A freshly loaded project is marked unmodified so the next New or
                                // Quit does not ask to save it.
                                if (installer != null) {
                                    installer.setSaveDirty(false);
                                }
                            }
                        });
                    } else if (source == splashDialog.quitBttn) {
                        // Quit from the splash ends the JVM at once; no project is open yet, so
                        // there is nothing to save.
                        System.exit(0);
                    }
                }
            };


            // Created modal, so setVisible blocks this thread until the dialog is hidden. The
            // button listeners are therefore attached before the dialog is shown.
            splashDialog = new DialogAboutIA(null, true, false);
            // Listeners are attached before setVisible below, because the modal dialog blocks this
            // thread once shown.
            splashDialog.openBttn.addActionListener(splashListener);
            splashDialog.newBttn.addActionListener(splashListener);
            splashDialog.quitBttn.addActionListener(splashListener);
            try {
                // Clearing DesignerLauncher.running and pausing 200 ms lets the startup splash close
                // before the next window appears.
                DesignerLauncher.running = false;
                Thread.currentThread().sleep(200);
            } catch (InterruptedException e) {
                System.err.println("Error in releasing the splash screen");
            }
            // This call returns only after the splash is hidden, which the listener does once New
            // or Open has produced a project.
            splashDialog.setVisible(true);
        }

        // Give the splash dialog at least a chance to render and hang around
        try {
            // Runs in both the splash and the no-splash path, so DesignerLauncher.running is
            // cleared and the 200 ms pause taken either way.
            DesignerLauncher.running = false;
            Thread.currentThread().sleep(200);
        } catch (InterruptedException e) {
            System.err.println("Error in releasing the splash screen");
        }

        // Show the nag dialog if required, remember that we showed it only
        // once this IA session
        boolean didShowAlready = System.getProperty("com.zerog.ia.designer.nagShownOnce")
                != null;
        if (InstrumentationNagDialog.shouldShowDialog() && !didShowAlready){
            new InstrumentationNagDialog(this).show();
            System.setProperty("com.zerog.ia.designer.nagShownOnce", "true");
        }

        // Registers this window for its own component events: componentResized enforces the
        // minimum size and componentShown adjusts the frame.
        addComponentListener(this);

        StartupManager.getInstance().initialize();

        // Sizes the frame to its current contents; initLayout later sets the real size explicitly.
        this.pack();
    }

    public void initLayout() {
        // Progress runs from 10 to 65 here; setInstallerObjectFull continues from 70 to 100 when a
        // project is attached.
        setProgress(10);

        // Use the cross platform look and feel on Java 1.7 outside Windows and Mac
        if ((System.getProperty("java.version").startsWith("1.7"))
                &&  !ZGUtil.WIN32
                &&  !ZGUtil.MACOS
                &&  !ZGUtil.MACOSX) {
            try {
                UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Set the runtime icon
        setIconImage(GfxUtil.loadImage("com/zerog/ia/designer/images/" + "ialogo.png"));

        // Until guiReady is set this panel skips painting entirely, so a half-built layout is
        // never drawn.
        mainPanel = new GridBagPanel() {
            public void paintComponent(Graphics g) {
                if (DesignerGUI.this.guiReady == false) {
                    return;
                }

                Color color = getBackground();
                super.paintComponent(g);
                if ((!ZGUtil.MACOSX && !ZGUtil.MACOS)
                        || !DesignerColorPalette.isSystemAdaptiveColorScheme()) {
                    color.darker();
                    color.brighter();
                } else {
                    color.darker().darker();
                    if (!ZGUtil.MACOSX) {
                        color.brighter();
                    }
                }
            }
        };

        // Installed by initTaskPanels; setEnabled shows it while the frame is disabled.
        glassPane = new DesignerGlassPane();

        // Create a new event adapter object
        TaskButtonListener buttonListener = new TaskButtonListener();

        // Set up colors
        setForeground(DesignerTheme.getForegroundColor());
        // Background first follows the palette's colour one; colour scheme 1 or the black theme
        // then override it with white.
        setBackground(backgroundColor);
        getContentPane().setBackground(this.backgroundColor);
        if (DesignerColorPalette.NEW_COLOR_SCHEME == 1
                || DesignerColorPalette.DESIGNER_THEME_BLACK) {
            setBackground(Color.white);
            getContentPane().setBackground(Color.white);
        }

        // Uses the static size computed at class load, for example 1200 by 748 on a 1366 by 768
        // screen.
        setSize(this.designerWidth, this.designerHeight);
        FlexeraLog.debugOut("Designer width = " + this.designerWidth + " Designer height = " + this.designerHeight);
        mainPanel.setBackground(this.backgroundColor);
        setResizable(true);


        // Center the frame onscreen, slightly above the middle
        Toolkit toolkit = getToolkit();
        Dimension dim = toolkit.getScreenSize();
        Dimension frameSize = getSize();
        // Centres the frame and lifts it 15 pixels. On a 1920 by 1080 screen with a 1200 by 800
        // frame, x is 360 and y is 140 minus 15, so 125.
        int xPos = (dim.width - frameSize.width) / 2;
        int yPos = (dim.height - frameSize.height) / 2;
        yPos -= 15;
        setLocation(xPos, yPos);

        // Load the logo
        if (logoImage == null) {
            // Second attempt for when the static load returned null.
            logoImage =
                    GfxUtil.loadImage("com/zerog/ia/designer/images/Logo.png");
        }
        logoPanel.setLogo(logoImage);

        // Add the menu bar
        buildMenuBar();

        // buildMenuBar ends by setting progress to 10, so progress drops back briefly before this
        // step.
        setProgress(15);

        Font projFont = DesignerFonts.taskButtonFont;

        // Each task button follows the same steps: localized label, accent colour when active,
        // background colour when inactive, task font, then its task panel is built around it, laid
        // out horizontally and given its UI.
        ZGTaskButton b = new ZGTaskButton(IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.project"), buttonListener);
        b.setActiveBackgroundColor(accentColor);
        b.setInactiveBackgroundColor(backgroundColor);
        b.setFont(projFont);

        // create a new task panel for the project
        installerTask = new TInstaller(b, this);
        // The installer task is the first card and the first selected button, so the current task
        // label starts as its label.
        this.currentTaskLabel = installerTask.getTaskBttn().getLabel();

        //Move the position of the tab label to the top
        installerTask.getTaskBttn().setHorizontalTaskButton(true);

        // Create the task panel UI
        installerTask.createUI();

        // create a the task button and add the label
        b = new ZGTaskButton(IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.installerUI"), buttonListener);
        b.setActiveBackgroundColor(accentColor);
        b.setInactiveBackgroundColor(backgroundColor);
        b.setFont(projFont);

        // create a new task panel for the installer UI
        installerUITask = new TInstallerUI(b, this);

        //Move the position of the tab label to the top
        installerUITask.getTaskBttn().setHorizontalTaskButton(true);

        // Create the task panel UI
        installerUITask.createUI();

        setProgress(20);

        // create a new task panel for the install tree panel
        // only when the feature is available
        if (LicenseFeatures.isEnabled(LicenseFeatures.organizationTask)) {
            b = new ZGTaskButton(IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.organization"), buttonListener);
            b.setActiveBackgroundColor(accentColor);
            b.setInactiveBackgroundColor(backgroundColor);
            b.setFont(projFont);
            // The same ZGTaskButton variable b is reused for each task; the panel keeps the button
            // it was given.
            installTreeTask = new TInstallTree(b, this);

            //Move the position of the tab label to the top
            installTreeTask.getTaskBttn().setHorizontalTaskButton(true);


            // Create the task panel UI
            installTreeTask.createUI();
        }

        setProgress(25);
        // Create a new task button and add the label

        b = new ZGTaskButton(IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.sequence"), buttonListener);
        b.setActiveBackgroundColor(accentColor);
        b.setInactiveBackgroundColor(backgroundColor);
        b.setFont(projFont);

        // create a new task panel for the sequence
        lifeCycleTask = new TLifeCycle(b, this);

        //Move the position of the tab label to the top
        lifeCycleTask.getTaskBttn().setHorizontalTaskButton(true);

        // Create the task panel UI
        lifeCycleTask.createUI();

        setProgress(40);
        // Create a new task button and add the label
        b = new ZGTaskButton(IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.buildphase"), buttonListener);
        b.setActiveBackgroundColor(accentColor);
        b.setInactiveBackgroundColor(backgroundColor);
        b.setFont(projFont);

        // create a new task panel for the build
        buildPhaseTask = new TBuildPhase(b, this);

        //Move the position of the tab label to the top
        buildPhaseTask.getTaskBttn().setHorizontalTaskButton(true);


        // Create the task panel UI
        buildPhaseTask.createUI();

        setProgress(45);

        // Initialize the tasks
        initTaskPanels();

        setProgress(65);


        // Component events are enabled and this frame becomes its own window listener, so
        // windowClosing, activation and iconify events reach the methods below.
        enableEvents(AWTEvent.COMPONENT_EVENT_MASK);
        addWindowListener(this);

        // Set last so paintComponent and setInstallerObjectFull see a finished layout.
        this.guiReady = true;
    }

    private void initTaskPanels() {

        // install the glass pane
        setGlassPane(glassPane);

        // Set up the help button
        helpButton = new IconButton("");

        // The help button shows only an icon with no fill or border; clicks reach actionPerformed
        // on this frame, which opens the manual.
        helpButton.setIcon(new javax.swing.ImageIcon(GfxUtil.loadImageComponent(
                        "com/zerog/ia/designer/images/questionmarkicon.png", this)));
        helpButton.setMargin(new Insets(0, 0, 0, 0));
        helpButton.setOpaque(false);
        helpButton.setContentAreaFilled(false);
        helpButton.setBorderPainted(false);
        helpButton.addActionListener(this);
        helpButton.setToolTipText(IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.help"));

        // Hover feedback: entering fills the button and darkens its background, leaving removes
        // the fill and brightens it. It is not installed under the black theme.
        MouseAdapter helpButtonMouseListener = new MouseAdapter() {
            public void mouseExited(MouseEvent mouseEvent) {
                if (mouseEvent.getSource() instanceof JButton) {
                    JButton b = (JButton)mouseEvent.getSource();
                    b.setContentAreaFilled(false);
                    b.setBackground(b.getBackground().brighter());
                }
            }

            public void mouseEntered(MouseEvent mouseEvent) {
                if (mouseEvent.getSource() instanceof JButton) {
                    JButton b = (JButton)mouseEvent.getSource();
                    b.setContentAreaFilled(true);
                    b.setBackground(b.getBackground().darker());
                }
            }
        };

        if (!DesignerColorPalette.DESIGNER_THEME_BLACK) {
            helpButton.addMouseListener(helpButtonMouseListener);
        }

        // Create the card panel
        cardPanel = new DesignerPanel();
        // The layout is kept in cardLayout so showTask and resetToInstallerTask can switch cards
        // by label.
        cardPanel.setLayout(cardLayout = new TaskCardLayout());


        // Every task button routes clicks to showTask through this single listener.
        ActionListener taskListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showTask(e);
            }
        };
        setProgress(50);
        // Get an instance of the radio group for the button panel
        installerGroup = new TaskButtonGroup(true);

        installerUIGroup = new TaskButtonGroup();

        organizationGroup = new TaskButtonGroup();

        sequenceGroup = new TaskButtonGroup();

        buildGroup = new TaskButtonGroup();

        // Set up the task panels and the card panel
        // Add the installer task panel
        cardPanel.add(installerTask.getTaskBttn().getLabel(), installerTask);
        installerTask.getTaskBttn().addActionListener(taskListener);
        installerGroup.add(installerTask.getTaskBttn());
        installerTask.getTaskBttn().setState(true);

        // Add the installer ui task panel
        cardPanel.add(installerUITask.getTaskBttn().getLabel(), installerUITask);
        installerUITask.getTaskBttn().addActionListener(taskListener);
        installerUIGroup.add(installerUITask.getTaskBttn());

        // The organization group panel is still placed in the layout below even when it has no
        // button.
        if (installTreeTask != null) {
            // Add the install tree task panel
            cardPanel.add(installTreeTask.getTaskBttn().getLabel(), installTreeTask);
            installTreeTask.getTaskBttn().addActionListener(taskListener);
            organizationGroup.add(installTreeTask.getTaskBttn());
        }

        // Add the life cycle task panel
        cardPanel.add(lifeCycleTask.getTaskBttn().getLabel(), lifeCycleTask);
        lifeCycleTask.getTaskBttn().addActionListener(taskListener);
        sequenceGroup.add(lifeCycleTask.getTaskBttn());
        setProgress(55);

        // Add the build task panel
        cardPanel.add(buildPhaseTask.getTaskBttn().getLabel(), buildPhaseTask);
        buildPhaseTask.getTaskBttn().addActionListener(taskListener);
        buildGroup.add(buildPhaseTask.getTaskBttn());

        ImageLabel designerLogoLabel = new ImageLabel("");

        // Set the logo
        if(DesignerColorPalette.NEW_COLOR_SCHEME == 1) {
            designerLogoLabel.setIcon(new ImageIcon(GfxUtil.loadImageComponent(
                            "com/zerog/ia/designer/images/SmallInstallanywhere_Logo_White.png", this)));
        } else if (DesignerColorPalette.NEW_COLOR_SCHEME == 3) {
            designerLogoLabel.setIcon(new ImageIcon(GfxUtil.loadImageComponent(
                            "com/zerog/ia/designer/images/ialogo_black.png", this)));
        } else {
            designerLogoLabel.setIcon(new ImageIcon(GfxUtil.loadImageComponent(
                            "com/zerog/ia/designer/images/SmallInstallanywhere_Logo.jpg", this)));
        }
        //Make the logo non-opaque
        designerLogoLabel.setOpaque(false);

        // Starting column for the card panel row.
        int panelStartZero = 0;
        // Three layouts for the button row that differ in background and spacing. In the scheme-1
        // branch the groups take gap-10 as top inset and gap-20 as bottom inset, so with the
        // default gap of 30 that is 20 and 10, and with the black theme's 23 it is 13 and 3.
        if(DesignerColorPalette.NEW_COLOR_SCHEME == 1) {
            // Set a white background
            mainPanel.setBackground(Color.white);
            mainPanel.add(designerLogoLabel, 0, 1, 1, 1, 0,
                    new Insets(0, 2, 10, 20), 11, 0.0, 0.0);
            mainPanel.add(installerGroup, 1, 1, 1, 1, 0, new Insets(gap-10, 12, gap-20, 20), 11, 0.0, 0.0);
            mainPanel.add(installerUIGroup, 2, 1, 1, 1, 0, new Insets(gap-10, 10, gap-20, 20), 11, 0.0, 0.0);
            mainPanel.add(organizationGroup, 3, 1, 1, 1, 0, new Insets(gap-10, 10, gap-20, 20), 11, 0.0, 0.0);
            mainPanel.add(sequenceGroup, 4, 1, 1, 1, 0, new Insets(gap-10, 10, gap-20, 20), 11, 0.0, 0.0);
            mainPanel.add(buildGroup, 5, 1, 1, 1, 0, new Insets(gap-10, 10, gap-20, 20), 11, 0.0, 0.0);
            mainPanel.add(helpButton, 6, 1, 1, 1, 0, new Insets(3, 0, 5, 30), 13, 1.0, 0.0);

        }
        else if(DesignerColorPalette.DESIGNER_THEME_BLACK) {
            // Set a black background
            mainPanel.setBackground(DesignerColorPalette.getDesignerColorOne());
            mainPanel.add(designerLogoLabel, 0, 1, 1, 1, 0,
                    new Insets(-7, 2, 10, 2), 11, 0.0, 0.0);
            mainPanel.add(installerGroup, 1, 1, 1, 1, 1, new Insets(gap-10, 10, 0, 0), 15, 0.0, 0.0);
            mainPanel.add(installerUIGroup, 2, 1, 1, 1, 1, new Insets(gap-10, 2, 0, 0), 15, 0.0, 0.0);
            mainPanel.add(organizationGroup, 3, 1, 1, 1, 1, new Insets(gap-10, 2, 0, 0), 15, 0.0, 0.0);
            mainPanel.add(sequenceGroup, 4, 1, 1, 1, 1, new Insets(gap-10, 2, 0, 0), 15, 0.0, 0.0);
            mainPanel.add(buildGroup, 5, 1, 1, 1, 3, new Insets(gap-10, 2, 0, 0), 16, 0.0, 0.0);
            mainPanel.add(helpButton, 6, 1, 1, 1, 0, new Insets(-5, 0, 5, 30), 13, 1.0, 0.0);
        } else {
            // Default branch: groups are inset by gap above and below, 30 by default or 20 under
            // colour scheme 2.
            mainPanel.add(designerLogoLabel, 0, 1, 1, 1, 0,
                    new Insets(10, 12, 10, 20), 11, 0.0, 0.0);
            mainPanel.add(installerGroup, 1, 1, 1, 1, 0, new Insets(gap, 12, gap, 20), 11, 0.0, 0.0);
            mainPanel.add(installerUIGroup, 2, 1, 1, 1, 0, new Insets(gap, 0, gap, 20), 11, 0.0, 0.0);
            mainPanel.add(organizationGroup, 3, 1, 1, 1, 0, new Insets(gap, 0, gap, 20), 11, 0.0, 0.0);
            mainPanel.add(sequenceGroup, 4, 1, 1, 1, 0, new Insets(gap, 0, gap, 20), 11, 0.0, 0.0);
            mainPanel.add(buildGroup, 5, 1, 1, 1, 0, new Insets(gap, 0, gap, 20), 11, 0.0, 0.0);
            mainPanel.add(helpButton, 6, 1, 1, 1, 0, new Insets(3, 0, 5, 30), 13, 1.0, 0.0);
            mainPanel.setBackground(DesignerColorPalette.getDesignerColorOne());

        }
        setProgress(60);
        // On UNIX the card panel is wrapped in its own panel
        if (ZGUtil.UNIX) {
            cardPanel.validate();
            cardPanel.doLayout();
            GridBagPanel cardPanelWrapper = new GridBagPanel();
            cardPanelWrapper.setBackground(backgroundColor);
            cardPanelWrapper.add(cardPanel, 0, 0, 1, 1, 1, new Insets(0, 0, 0, 0), 10, 1.0, 1.0);
            cardPanelWrapper.validate();
            cardPanelWrapper.doLayout();
            // The card panel takes the row below the task buttons.
            mainPanel.add(cardPanelWrapper, panelStartZero, 2, 0, 0, 1, new Insets(0, 0, 0, 0), 17, 1.0, 1.0);
        } else {
            mainPanel.add(cardPanel, panelStartZero, 2, 0, 0, 1, new Insets(0, 0, 0, 0), 17, 1.0, 1.0);
        }
        this.setContentPane(mainPanel);

        // Add keyboard shortcuts
        addKeyShortcuts();


    }


    public void showTask(AWTEvent event) {
        // Lifecycle clean-up runs on every switch, including when the sequence task itself is
        // clicked again.
        lifeCycleTask.cleanUpAll();
        Object source = event.getSource();
        if (source == installerTask.getTaskBttn()) {
            installerTask.setup();
            installerTask.getTaskBttn().setState(true);

        } else if (installerUITask != null && source == installerUITask.getTaskBttn()) {
            installerUITask.setup();
            installerUITask.getTaskBttn().setState(true);
        } else if (installTreeTask != null && source == installTreeTask.getTaskBttn()) {
            installTreeTask.setup();
            installTreeTask.getTaskBttn().setState(true);
        } else if (lifeCycleTask != null && source == lifeCycleTask.getTaskBttn()) {
            lifeCycleTask.setup();
            lifeCycleTask.getTaskBttn().setState(true);
            // The sequence task additionally prepares all of its sub-tasks after its own setup.
            lifeCycleTask.setupAllTasks();
        } else if (buildPhaseTask != null && source == buildPhaseTask.getTaskBttn()) {
            buildPhaseTask.setup();
            buildPhaseTask.getTaskBttn().setState(true);
        }

        // The clicked button's label selects the card. The cast expects a ZGTaskButton as source,
        // which holds for the task buttons wired in initTaskPanels.
        String label = ((ZGTaskButton)source).getLabel();
        cardLayout.show(cardPanel, label);

        // Edit flags are cleared because any selection belonged to the previous panel; the new
        // panel's customizers enable what applies.
        disableEditMenu();
        currentTaskLabel = label;
    }

    /**
     * Application-event callbacks of the implemented listener interface; about, open-document and
     * print requests are left with empty bodies here.
     */
    public void aboutRequested() {
    }

    public void openDocumentRequested(File openFileDiskPath) {
    }

    public void printDocumentRequested(File printFileDiskPath) {
    }

    /**
     * Created on first registration; null means no approver has ever been added.
     */
    private Vector quitApprovers = null;

    public void quitRequested() {
        // Approvers are asked in registration order. The first that refuses, or throws, causes a
        // beep and ends the request without quitting.
        if (null != this.quitApprovers) {
            int approverCount = this.quitApprovers.size();
            for (int a = 0; a < approverCount; a++) {
                try {
                    if (!(((QuitApprovalListener)this.quitApprovers.elementAt(a)).quitApprovalRequested())) {
                        Toolkit.getDefaultToolkit().beep();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toolkit.getDefaultToolkit().beep();
                    return;
                }
            }
        }
        // quitting is set by confirmQuit and reset only on Cancel, so a request while a
        // save-then-quit is pending does nothing.
        if (!this.quitting) {
            confirmQuit(true);
        }
    }

    public synchronized void addZGQuitApprovalListener(QuitApprovalListener l) {
        // Registration ignores a listener that is already present, so each approver is asked once
        // per request.
        if (null == this.quitApprovers) {
            this.quitApprovers = new Vector();
        }
        if (!this.quitApprovers.contains(l)) {
            this.quitApprovers.addElement(l);
        }
    }

    public void removeZGQuitApprovalListener(QuitApprovalListener l) {
        if (null != this.quitApprovers) {
            this.quitApprovers.removeElement(l);
        }
    }

    /**
     * Called from setVisible and from exitApplication, keeping the window registry in step with
     * visibility.
     */
    private void registerWindow(boolean show) {
        if (show) {
            WindowRegistry.getInstance().register(this);
        } else {
            WindowRegistry.getInstance().unregister(this);
        }
    }

    private void buildMenuBar() {

        // MacOSX/*nix tweaks
        Font fn = null;

        // fn stays null on Mac OS X, and every setFont call below is skipped there; elsewhere it
        // becomes non-null.
        if (ZGUtil.UNIX && !ZGUtil.MACOSX) {
            fn = DesignerFonts.unixMenuFont;
            if (DesignerColorPalette.DESIGNER_THEME_BLACK) {
                fn = DesignerColorPalette.DESIGNER_DEFAULT_FONT;
            }
        } else if (!ZGUtil.MACOSX) {
            fn = DesignerFonts.menuFont;
            if (DesignerColorPalette.DESIGNER_THEME_BLACK) {
                fn = DesignerColorPalette.DESIGNER_DEFAULT_FONT;
            }
        }
        // When non-null, fn is replaced by the accelerator font, or the theme default under the
        // black theme. That font becomes the menu accelerator font and the font of each menu set
        // below.
        if (fn != null) {
            fn = DesignerFonts.acceleratorFont;
            if (DesignerColorPalette.DESIGNER_THEME_BLACK) {
                fn = DesignerColorPalette.DESIGNER_DEFAULT_FONT;
            }
            UIManager.put("MenuItem.acceleratorFont", fn);
        }

        // set up the menu
        DesignerMenuBar menuBar = new DesignerMenuBar();
        // FlowLayout aligned to the leading edge, with 10 pixels between menus and 3 above and
        // below.
        menuBar.setLayout(new FlowLayout(FlowLayout.LEADING, 10, 3));
        menuBar.setBorderPainted(false);
        menuBar.setFont(fn);

        // File Menu
        final DesignerMenu fileMenu = new DesignerMenu(IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.file"));
        // Revert is recomputed each time the File menu opens: it needs an open project that is
        // modified and has a save date, meaning it was saved at least once.
        MenuListener mnlIT = new MenuListener() {
            public void menuDeselected(MenuEvent e) {
            }

            public void menuCanceled(MenuEvent e) {
            }

            public void menuSelected(MenuEvent e) {
                // revert is only available for a modified project that has been saved before
                revertItem.setEnabled(frame.installer != null
                        && frame.installer.getSaveDirty()
                        && frame.installer.getBuildSettings()
                .getProjectSaveDate() != null);
            }
        };
        fileMenu.addMenuListener(mnlIT);
        DesignerMenuItem item;

        // Each item's action command is later set to its label, and menuListener dispatches by
        // comparing the command with the labels, so items meant for different actions need
        // distinct labels.
        item = new DesignerMenuItem(IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.new"));
        item.setIcon(new ImageIcon(GfxUtil.loadImage("com/zerog/ia/designer/images//menu/new.png")));

        final DesignerMenuItem newItem = item;

        item = new DesignerMenuItem(IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.open"));
        item.setIcon(new ImageIcon(GfxUtil.loadImage("com/zerog/ia/designer/images//menu/open.png")));
        final DesignerMenuItem openItem = item;

        item = new DesignerMenuItem(IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.save"));
        item.setIcon(new ImageIcon(GfxUtil.loadImage("com/zerog/ia/designer/images//menu/save.png")));
        final DesignerMenuItem saveItem = item;

        DesignerMenuItem saveAsItem = new DesignerMenuItem(IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.saveAs"));
        saveAsItem.setIcon(new ImageIcon(GfxUtil.loadImage("com/zerog/ia/designer/images//menu/saveas.png")));
        DesignerMenuItem saveCopyAsItem = new DesignerMenuItem(IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.saveCopyAs"));
        saveCopyAsItem.setIcon(new ImageIcon(GfxUtil.loadImage("com/zerog/ia/designer/images//menu/savecopyas.png")));

        DesignerMenuItem searchItem = new DesignerMenuItem(IAResourceBundle.getValue("designer.search.window.title"));
        // Shortcuts use the Meta key on Mac OS X and Ctrl elsewhere; this search shortcut is F.
        searchItem.setAccelerator(
                KeyStroke.getKeyStroke(KeyEvent.VK_F, ZGUtil.MACOSX ? ActionEvent.META_MASK : ActionEvent.CTRL_MASK));
        searchItem.setIcon(new ImageIcon(GfxUtil.loadImage("com/zerog/ia/designer/images//menu/search.png")));
        DesignerMenuItem jreManagerItem = new DesignerMenuItem(IAResourceBundle.getValue("Designer.VmPackUtility.wizard.createPack"));
        jreManagerItem.setIcon(new ImageIcon(GfxUtil.loadImage("com/zerog/ia/designer/images//menu/jretemplate_create.png")));


        this.revertItem = new DesignerMenuItem(IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.revertToSaved"));
        this.revertItem.setIcon(new ImageIcon(GfxUtil.loadImage("com/zerog/ia/designer/images//menu/revert.png")));

        // On Mac OS X the system owns Quit, so exitItem is null and the helper tool item exists
        // instead; elsewhere the reverse holds. The later listener registration branches on the
        // same test.
        final DesignerMenuItem exitItem;
        final DesignerMenuItem helperToolItem;
        if (!ZGUtil.MACOSX) {
            // Classic Mac OS labels the item Quit, other systems Exit; the mnemonic and shortcut
            // are Q.
            item = new DesignerMenuItem(ZGUtil.MACOS ? IAResourceBundle.getValue("Designer.Customizer.quit") :
                    IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.exit"), KeyEvent.VK_Q);
            item.setIcon(new ImageIcon(GfxUtil.loadImage("com/zerog/ia/designer/images//menu/exit.png")));
            item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, (ZGUtil.MACOSX ? ActionEvent.META_MASK : ActionEvent.CTRL_MASK)));
            exitItem = item;
            helperToolItem = null;
        } else {
            //quit item is handled by the system
            exitItem = null;
            helperToolItem = new
        DesignerMenuItem(IAResourceBundle.getValue("Designer.Mac.HelperTool.HelperTool"));
        }

        DesignerMenuItem vmPackWizardItem = new DesignerMenuItem(IAResourceBundle.getValue("Designer.createBaselineVMUtility.wizard.createVMtemplatePack"));
        vmPackWizardItem.setIcon(new ImageIcon(GfxUtil.loadImage("com/zerog/ia/designer/images//menu/vmtemplate_create.png")));


        if (fn != null) {
            menuBar.setFont(fn);
        }

        newItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, (ZGUtil.MACOSX ? ActionEvent.META_MASK : ActionEvent.CTRL_MASK)));
        openItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, (ZGUtil.MACOSX ? ActionEvent.META_MASK : ActionEvent.CTRL_MASK)));
        saveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, (ZGUtil.MACOSX ? ActionEvent.META_MASK : ActionEvent.CTRL_MASK)));

        this.openRecentMenu = new DesignerMenu(IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.openRecent"));
        this.openRecentMenu.setIcon(new ImageIcon(GfxUtil.loadImage("com/zerog/ia/designer/images//menu/recent.png")));

        fileMenu.add(newItem);
        fileMenu.add(openItem);
        fileMenu.add(this.openRecentMenu);
        fileMenu.addSeparator();

        fileMenu.add(saveItem);
        fileMenu.add(saveAsItem);
        fileMenu.add(saveCopyAsItem);
        fileMenu.add(this.revertItem);

        fileMenu.addSeparator();
        fileMenu.add(searchItem);

        // The helper tool item is added only on Mac OS X and only when its licence feature is
        // enabled.
        boolean go = ZGUtil.MACOSX;
        if (LicenseFeatures.isEnabled(LicenseFeatures.macHelperTool) && go) {
            fileMenu.addSeparator();
            fileMenu.add(helperToolItem);
        }

        // Exit is left out on both Mac variants; on classic Mac OS exitItem exists and gets a
        // listener but is not placed in the menu.
        if (!ZGUtil.MACOSX && !ZGUtil.MACOS) {
            fileMenu.addSeparator();
            fileMenu.add(exitItem);
        }

        // Starts disabled; the File menu listener above re-evaluates it each time the menu opens.
        this.revertItem.setEnabled(false);

        menuBar.add(fileMenu);


        if (fn != null) {
            fileMenu.setFont(fn);
        }

        // Edit Menu
        final DesignerMenu editMenu = new DesignerMenu(IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.edit"));
        // On open, items take the values of the flags; on close or cancel, all are enabled again.
        // Swing ignores the accelerator of a disabled menu item, so re-enabling keeps the
        // shortcuts working, and menuListener checks the flags itself before acting.
        editMenu.addMenuListener(new MenuListener() {
            public void menuDeselected(MenuEvent e) {
                frame.cutItem.setEnabled(true);
                frame.copyItem.setEnabled(true);
                frame.pasteItem.setEnabled(true);
                frame.clearItem.setEnabled(true);
                frame.cutRulesMenu.setEnabled(true);
                frame.copyRulesMenu.setEnabled(true);
                frame.pasteRulesMenu.setEnabled(true);
                frame.clearRulesMenu.setEnabled(true);
                // Closing the menu also stamps the time, so a click on an item, which closes the
                // menu just before the action fires, is seen as a menu command.
                frame.menuTimestamp = Calendar.getInstance();
            }

            public void menuCanceled(MenuEvent e) {
                frame.cutItem.setEnabled(true);
                frame.copyItem.setEnabled(true);
                frame.pasteItem.setEnabled(true);
                frame.clearItem.setEnabled(true);
                frame.cutRulesMenu.setEnabled(true);
                frame.copyRulesMenu.setEnabled(true);
                frame.pasteRulesMenu.setEnabled(true);
                frame.clearRulesMenu.setEnabled(true);
            }

            public void menuSelected(MenuEvent e) {
                //check selection to determine what items are available
                frame.cutItem.setEnabled(frame.cutEnabled);
                frame.copyItem.setEnabled(frame.copyEnabled);
                frame.pasteItem.setEnabled(frame.pasteEnabled);
                frame.clearItem.setEnabled(frame.clearEnabled);
                frame.cutRulesMenu.setEnabled(frame.cutRulesEnabled);
                frame.copyRulesMenu.setEnabled(frame.copyRulesEnabled);
                frame.pasteRulesMenu.setEnabled(frame.pasteRulesEnabled);
                frame.clearRulesMenu.setEnabled(frame.clearRulesEnabled);
                frame.menuTimestamp = Calendar.getInstance();
            }
        });

        this.cutItem = new DesignerMenuItem(IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.cutAction"));
        this.cutItem.setIcon(new ImageIcon(GfxUtil.loadImage("com/zerog/ia/designer/images//menu/action_cut.png")));

        this.copyItem = new DesignerMenuItem(IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.copyAction"));
        this.copyItem.setIcon(new ImageIcon(GfxUtil.loadImage("com/zerog/ia/designer/images//menu/action_copy.png")));

        // The rule sub-items reuse the labels for selected and all, so the same text appears in
        // several submenus; menuListener matches these by source object rather than by command.
        this.copyRuleSelectedItem = new
        DesignerMenuItem(IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.selected"));

        this.cutRuleSelectedItem = new
        DesignerMenuItem(IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.selected"));

        this.copyRuleAllItem = new
        DesignerMenuItem(IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.all"));

        this.cutRuleAllItem = new
        DesignerMenuItem(IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.all"));

        this.pasteItem = new DesignerMenuItem(IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.pastAction"));
        this.pasteItem.setIcon(new ImageIcon(GfxUtil.loadImage("com/zerog/ia/designer/images//menu/action_paste.png")));

        this.pasteRulesReplaceItem = new
        DesignerMenuItem(IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.replace"));

        this.pasteRulesAppendItem = new
        DesignerMenuItem(IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.append"));


        this.clearItem = new DesignerMenuItem(IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.clearAction"));
        this.clearItem.setIcon(new ImageIcon(GfxUtil.loadImage("com/zerog/ia/designer/images//menu/action_clear.png")));

        this.clearRuleSelectedItem = new
        DesignerMenuItem(IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.selected"));

        this.clearRuleAllItem = new
        DesignerMenuItem(IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.all"));

        this.cutRulesMenu = new
        DesignerMenu(IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.cutRules"));

        this.cutRulesMenu.setIcon(new ImageIcon(GfxUtil.loadImage("com/zerog/ia/designer/images//menu/rule_cut.png")));

        this.copyRulesMenu = new
        DesignerMenu(IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.copyRules"));

        this.copyRulesMenu.setIcon(new ImageIcon(GfxUtil.loadImage("com/zerog/ia/designer/images//menu/rule_copy.png")));

        this.pasteRulesMenu = new
        DesignerMenu(IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.pasteRules"));

        this.pasteRulesMenu.setIcon(new ImageIcon(GfxUtil.loadImage("com/zerog/ia/designer/images//menu/rule_paste.png")));

        this.clearRulesMenu = new
        DesignerMenu(IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.clearRules"));

        this.clearRulesMenu.setIcon(new ImageIcon(GfxUtil.loadImage("com/zerog/ia/designer/images//menu/rule_clear.png")));


        final DesignerMenuItem preferencesItem = new DesignerMenuItem(IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.preferences"));
        preferencesItem.setIcon(new ImageIcon(GfxUtil.loadImage("com/zerog/ia/designer/images//menu/preferences.png")));

        this.cutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, (ZGUtil.MACOSX ? ActionEvent.META_MASK : ActionEvent.CTRL_MASK)));
        this.copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, (ZGUtil.MACOSX ? ActionEvent.META_MASK : ActionEvent.CTRL_MASK)));
        this.pasteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, (ZGUtil.MACOSX ? ActionEvent.META_MASK : ActionEvent.CTRL_MASK)));

        // The all-rules variants use the same letters as cut, copy and paste with Alt added, for
        // example Alt plus Ctrl plus X outside Mac OS X.
        this.cutRuleAllItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.ALT_MASK | (ZGUtil.MACOSX ? ActionEvent.META_MASK : ActionEvent.CTRL_MASK)));

        this.copyRuleAllItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.ALT_MASK | (ZGUtil.MACOSX ? ActionEvent.META_MASK : ActionEvent.CTRL_MASK)));

        this.pasteRulesAppendItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.ALT_MASK | (ZGUtil.MACOSX ? ActionEvent.META_MASK : ActionEvent.CTRL_MASK)));

        editMenu.add(cutItem);
        editMenu.add(copyItem);
        editMenu.add(pasteItem);
        editMenu.add(clearItem);
        editMenu.addSeparator();
        editMenu.add(cutRulesMenu);
        cutRulesMenu.add(cutRuleAllItem);
        cutRulesMenu.add(cutRuleSelectedItem);
        editMenu.add(copyRulesMenu);
        copyRulesMenu.add(copyRuleAllItem);
        copyRulesMenu.add(copyRuleSelectedItem);
        editMenu.add(pasteRulesMenu);
        pasteRulesMenu.add(pasteRulesAppendItem);
        pasteRulesMenu.add(pasteRulesReplaceItem);
        editMenu.add(clearRulesMenu);
        clearRulesMenu.add(clearRuleAllItem);
        clearRulesMenu.add(clearRuleSelectedItem);

        editMenu.addSeparator();
        editMenu.add(preferencesItem);

        //side trip to disable all relevant items...
        this.cutEnabled = false;
        this.copyEnabled = false;
        this.pasteEnabled = false;
        this.clearEnabled = false;
        this.cutRulesEnabled = false;
        this.copyRulesEnabled = false;
        this.pasteRulesEnabled = false;
        this.clearRulesEnabled = false;

        menuBar.add(editMenu);
        if (fn != null) {
            editMenu.setFont(fn);
        }

        // Tools menu
        DesignerMenu toolsMenu = new DesignerMenu(IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.tools"));
        DesignerMenu wizardsMenu = new DesignerMenu(IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.wizards"));
        wizardsMenu.setIcon(new ImageIcon(GfxUtil.loadImage("com/zerog/ia/designer/images//menu/wizards.png")));
        toolsMenu.add(wizardsMenu);
        wizardsMenu.addSeparator();
        wizardsMenu.add(jreManagerItem);
        // The VM template wizard is offered only at licence level 20, checked with
        // LicenseFeatures.hasLevel.
        if (LicenseFeatures.hasLevel(20)) {
            wizardsMenu.addSeparator();
            wizardsMenu.add(vmPackWizardItem);
        }
        DesignerMenu downloadsMenu = new DesignerMenu(IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.downloads"));
        downloadsMenu.setIcon(new ImageIcon(GfxUtil.loadImage("com/zerog/ia/designer/images//menu/downloads.png")));
        toolsMenu.addSeparator();
        toolsMenu.add(downloadsMenu);
        final DesignerMenuItem checkForUpdatesItem = new DesignerMenuItem(IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.checkForUpdates"));
        checkForUpdatesItem.setIcon(new ImageIcon(GfxUtil.loadImage("com/zerog/ia/designer/images//menu/checkforupdates.png")));
        toolsMenu.addSeparator();
        toolsMenu.add(checkForUpdatesItem);
        if (fn != null) {
            toolsMenu.setFont(fn);
            wizardsMenu.setFont(fn);
            downloadsMenu.setFont(fn);
            checkForUpdatesItem.setFont(fn);
        }
        menuBar.add(toolsMenu);

        this.notSetItem = new DesignerMenuItem(IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.notSet"));

        // Help menu
        DesignerMenu helpMenu = new DesignerMenu(IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.help"));
        menuBar.add(helpMenu);
        final DesignerMenuItem aboutItem = new DesignerMenuItem(IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.aboutInstallAnywhere"));
        aboutItem.setIcon(new ImageIcon(GfxUtil.loadImage("com/zerog/ia/designer/images//menu/about_ia.png")));
        final DesignerMenuItem licenseItem = new DesignerMenuItem(IAResourceBundle.getValue("Designer.flexera.licensing.ia.wizard.intropanel.regOrConfigLicense"));
        licenseItem.setIcon(new ImageIcon(GfxUtil.loadImage("com/zerog/ia/designer/images//menu/license.png")));
        final DesignerMenuItem iaHelpItem = new DesignerMenuItem(IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.iaHelp"));
        iaHelpItem.setIcon(new ImageIcon(GfxUtil.loadImage("com/zerog/ia/designer/images//menu/ia_help.png")));
        final DesignerMenuItem vmPacksItem = new DesignerMenuItem(IAResourceBundle.getValue("Designer.Customizer.TBuild.downloadAdditonalVMpacks"));
        vmPacksItem.setIcon(new ImageIcon(GfxUtil.loadImage("com/zerog/ia/designer/images//menu/vmpacks_download.png")));
        final DesignerMenuItem vmTemplatesItem = new DesignerMenuItem(IAResourceBundle.getValue("Designer.Customizer.TBuild.downloadAdditonalVMTemplates"));
        vmTemplatesItem.setIcon(new ImageIcon(GfxUtil.loadImage("com/zerog/ia/designer/images//menu/vmtemplate_download.png")));
        // Outside the Mac variants the Help menu lists help first and About last; on Mac, About
        // comes first. Both orders fill the downloads menu the same way.
        if (!ZGUtil.MACOSX && !ZGUtil.MACOS) {
            helpMenu.add(iaHelpItem);
            downloadsMenu.addSeparator();
            downloadsMenu.add(vmPacksItem);
            if (LicenseFeatures.hasLevel(20)) {
                downloadsMenu.addSeparator();
                downloadsMenu.add(vmTemplatesItem);
            }
            helpMenu.addSeparator();
            helpMenu.add(licenseItem);
            // The licence item is enabled only when LicenseMode reports the mode character '0'.
            licenseItem.setEnabled(LicenseMode.getModeChar() == '0');
            helpMenu.addSeparator();
            helpMenu.add(aboutItem);
        } else {
            helpMenu.add(aboutItem);
            helpMenu.addSeparator();
            helpMenu.add(iaHelpItem);
            downloadsMenu.addSeparator();
            downloadsMenu.add(vmPacksItem);
            if (LicenseFeatures.hasLevel(20)) {
                downloadsMenu.addSeparator();
                downloadsMenu.add(vmTemplatesItem);
            }
            helpMenu.addSeparator();
            helpMenu.add(licenseItem);
            licenseItem.setEnabled(LicenseMode.getModeChar() == '0');
        }
        if (fn != null) {
            helpMenu.setFont(fn);
        }
        menuBar.add(helpMenu);

        // Buy Now menu
        DesignerMenu buyNowMenu = new DesignerMenu(IAResourceBundle.getValue("Designer.menu.buyNow.buyNowLbl"));
        final DesignerMenuItem buyNowItem = new DesignerMenuItem(IAResourceBundle.getValue("Designer.menu.buyNow.visitOnLineShopLbl"));
        buyNowItem.setIcon(new ImageIcon(GfxUtil.loadImage("com/zerog/ia/designer/images//menu/purchase.png")));
        final DesignerMenuItem phoneItem = new DesignerMenuItem(IAResourceBundle.getValue("Designer.menu.buyNow.phone"));
        phoneItem.setIcon(new ImageIcon(GfxUtil.loadImage("com/zerog/ia/designer/images//menu/contactus.png")));
        buyNowMenu.add(buyNowItem);
        buyNowMenu.add(phoneItem);
        if (fn != null) {
            buyNowMenu.setFont(fn);
        }
        // The buy-now menu is built in every case but added to the bar only when no standard
        // licence is present.
        if (!LicenseChecker.isStandardLicensed()) {
            menuBar.add(buyNowMenu);
        }

        // Menu bar background is white for colour scheme 1 and colour one otherwise. The
        // foreground is white under the black theme except on Windows Server 2008, else a colour
        // contrasting with the background.
        if (DesignerTheme.colorScheme == 1) {
            menuBar.setBackground(Color.WHITE);
        } else {
            menuBar.setBackground(DesignerColorPalette.getDesignerColorOne());
        }

        // special accomodations for white on black
        if (DesignerColorPalette.DESIGNER_THEME_BLACK && !ZGUtil.isWin2008Server()) {
            menuBar.setForeground(Color.WHITE);
        } else {
            menuBar.setForeground(DesignerTheme.getContrastingColor(menuBar.getBackground()));
        }
        menuBar.invalidate();
        menuBar.revalidate();
        menuBar.repaint();
        setJMenuBar(menuBar);

        // Resets the shared progress display to 10; initLayout moves it to 15 right after.
        setProgress(10);

        // Single dispatcher for all File, Edit, Tools, Help, buy-now and recent-file items.
        // Branches are tested in order and the first match wins, mostly by comparing the action
        // command with an item's label, and for items with shared labels by comparing the event
        // source.
        menuListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String cmd = e.getActionCommand();

                Object menuObject = e.getSource();


                // New creates or asks for a project and then returns the window to the installer
                // task card.
                if (cmd.equals(newItem.getLabel())) {
                    newProject();
                    resetToInstallerTask();
                } else if (cmd.equals(buyNowItem.getLabel())) {
                    try {
                        BrowserLauncher.openURL("https://store.vendor.example/en/country.aspx");
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                } else if (cmd.equals(phoneItem.getLabel())) {
                    try {
                        BrowserLauncher.openURL("http://www.vendor.example/contact");
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }
                else if (cmd.equals(openItem.getLabel())) {

                    // Open is queued on the event thread. The task views reset only when the
                    // installer object changed, so a cancelled dialog leaves the current view
                    // alone; a newly loaded project is first marked unmodified.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            Installer oldInstaller = installer;
                            openProject();
                            //If the installer has been changed, reset.
                            if (installer != oldInstaller) {
                                if (installer != null) {
                                    installer.setSaveDirty(false);
                                }
                                FrameUtil.adjustFrame(frame);
                                resetToInstallerTask();
                            }
                        }
                    });

                } else if (cmd.equals(newItem.getLabel())) {
                    newProject();
                    // Return to the initial config panel
                    resetToInstallerTask();
                } else if (cmd.equals(openItem.getLabel())) {
                    openProject();
                    FrameUtil.adjustFrame(frame);
                    resetToInstallerTask();

                } else if (cmd.startsWith("OPEN_RECENT ")) {
                    // The prefix "OPEN_RECENT " has 12 characters, so substring(12) yields the
                    // menu name. For "OPEN_RECENT MyProj" the name is "MyProj", which
                    // openProjectByName maps back to a file.
                    String project = cmd.substring(12);
                    openRecentProject(project);
                } // end if OPEN_RECENT
                else if (cmd.equals(saveItem.getLabel())) {
                    frame.requestFocus();
                    saveProject();

                } else if (cmd.equals(saveAsItem.getLabel())) {
                    saveProjectAs();

                } else if (cmd.equals(saveCopyAsItem.getLabel())) {
                    saveProjectCopy();

                } else if (cmd.equals(searchItem.getLabel())) {
                    showSearchResults();

                } else if (jreManagerItem != null && cmd.equals(jreManagerItem.getLabel())) {

                    // Clearing the field after showing means the next selection constructs a fresh
                    // wizard window; the same holds for the two wizards below.
                    showEditorWindow();
                    featureWindow = null;
                } else if (vmPackWizardItem != null && cmd.equals(vmPackWizardItem.getLabel())) {

                    showBrowserWindow();
                    toolsWindow = null;
                } else if (helperToolItem != null && cmd.equals(helperToolItem.getLabel())) {

                    showUpdatesWindow();
                    updatesWindow = null;
                } else if (cmd.equals(revertItem.getLabel())) {
                    //revert to last saved version
                    String projectName = frame.installer.getProjectFile().getName();
                    IAStatement question =
                            new IAStatement(IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.qRevertChangesStatement"));
                    question.setVariable("#PROJECT_FILENAME#", projectName);

                    IAStatement warning = new
                    IAStatement(IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.longerReveryChangesStatement"));
                    warning.setVariable("#PROJECT_FILENAME#", projectName);

                    AlertDialog revertProjectDialog =
                            new AlertDialog(frame, IAResourceBundle.getValue("Designer.Customizer.iaDesignerInstallAnywhere Designer"), question.toString(), warning.toString());
                    revertProjectDialog.setCancelButtonVisible(true);
                    revertProjectDialog.setVisible(true);

                    if (revertProjectDialog.getLastButtonPressed() == 1) {
                        loadProjectFile(frame.installer.getProjectFile().getAbsolutePath());
                    }
                } else if (exitItem != null && cmd.equals(exitItem.getLabel())) {

                    confirmQuit(true);
                } else if (cmd.equals(licenseItem.getLabel())) {

                    // With a standard licence the user must confirm first. showOptionDialog
                    // returns the chosen index, so OK_OPTION, which is 0, matches options[0], the
                    // OK label, and Cancel is the preselected option. On OK the stored licence is
                    // cleared and the state set to unlicensed before the wizard opens.
                    if (LicenseChecker.isStandardLicensed()) {
                        Object[] options = {IAResourceBundle.getValue("Designer.Customizer.ok"),
                            IAResourceBundle.getValue("Designer.Customizer.cancel") };
                        int n = JOptionPane.showOptionDialog(null, IAResourceBundle.getValue("Designer.flexera.licensing.alreadyLicensed.message"),
                                IAResourceBundle.getValue("Designer.flexera.licensing.alreadyLicensed.title"),
                                JOptionPane.OK_CANCEL_OPTION,
                                JOptionPane.QUESTION_MESSAGE,
                                null,
                                options,
                                options[1]);

                        if (n == JOptionPane.OK_OPTION) {
                            LicenseStore.getInstance().clear();
                            LicenseChecker.setLicensed(false);
                            LicenseWizard wizard = LicenseWizard.getInstance();
                            wizard.setLaunchedFromMenu(true);
                            wizard.resetPanels();
                            wizard.setVisible(true);
                        }
                    } else {
                        LicenseWizard wizard = LicenseWizard.getInstance();
                        wizard.setLaunchedFromMenu(true);
                        wizard.resetPanels();
                        wizard.setVisible(true);
                    }
                } else if (cmd.equals(iaHelpItem.getLabel())) {
                    openManual();
                } else if (cmd.equals(aboutItem.getLabel())) {
                    // The About dialog is reused while it still exists; a new one is built only
                    // when none exists or the old one is gone.
                    if (aboutDialog == null || !aboutDialog.exists()) {
                        aboutDialog = new DialogAboutIA(frame, false);
                        aboutDialog.setVisible(true);
                    }
                } else if (cmd.equals(preferencesItem.getLabel())) {
                    // A new preferences dialog is built on each selection.
                    preferencesDialog = new PreferencesDialog(frame,
                            IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.iaPreferences"));

                    preferencesDialog.setVisible(true);
                } else if (cmd.equals(vmPacksItem.getLabel())) {
                    String url = vmPacksUrl;
                    // If no browser can be launched, the error is printed and a warning shows the
                    // page's address so it can be opened by hand.
                    try {
                        BrowserLauncher.openURL(url);
                    }catch (IOException ioe) {
                        System.err.println(ioe);
                        StringBuffer sb = new StringBuffer();
                        sb.append("InstallAnywhere was unable to open the VM Packs download web page in your ");
                        sb.append("system's default browser.  To view the web page, please visit the");
                        sb.append("VMPack download web site at: <");
                        sb.append(url);
                        sb.append(">.");
                        showBuildWarning(IAResourceBundle.getValue("Designer.Customizer.TBuild.errorOpeningVMwebPage"),
                                sb.toString());
                    }
                } else if (cmd.equals(vmTemplatesItem.getLabel())) {
                    String url = vmTemplatesUrl;
                    try {
                        BrowserLauncher.openURL(url);
                    }catch (IOException ioe) {
                        System.err.println(ioe);
                        StringBuffer sb = new StringBuffer();
                        sb.append("InstallAnywhere was unable to open the VM Template download web page in your ");
                        sb.append("system's default browser.  To view the web page, please visit the ");
                        sb.append("VM Template download web site at: <");
                        sb.append(url);
                        sb.append(">.");
                        showBuildWarning(IAResourceBundle.getValue("esigner.Customizer.TBuild.errorOpeningVMTemplatewebPage"),
                                sb.toString());
                    }
                } else if (cmd.equals(cutItem.getLabel())) {
                    // On Mac OS X, a focused text component handles the action
                    // unless the menu was opened just before
                    long delta = 0;
                    // Outside Mac OS X delta stays 0, so the focused-text branch never applies and
                    // cut goes to the task customizer when enabled. On Mac OS X, a command 40 ms
                    // after the menu opened or closed gives a delta below 150 and goes to the
                    // customizer; a shortcut long after the last menu use gives a larger delta, so
                    // a focused text component cuts its own text.
                    if (ZGUtil.MACOSX) {
                        Calendar now = Calendar.getInstance();
                        delta = now.getTime().getTime() - menuTimestamp.getTime().getTime();
                    }
                    Component c = frame.getFocusOwner();
                    if (delta >= 150 && (c instanceof JTextComponent)) {
                        ((JTextComponent)c).cut();
                    } else if (cutEnabled) {
                        currentTaskCustomizer().cutActionPerformed();
                    }
                } else if (cmd.equals(copyItem.getLabel())) {
                    // On Mac OS X, a focused text component handles the action
                    // unless the menu was opened just before
                    long delta = 0;
                    // Same timing rule as cut: under 150 ms since the last menu use means the
                    // command came from the menu and goes to the task customizer.
                    if (ZGUtil.MACOSX) {
                        Calendar now = Calendar.getInstance();
                        delta = now.getTime().getTime() - menuTimestamp.getTime().getTime();
                    }
                    Component c = frame.getFocusOwner();
                    if (delta >= 150 && (c instanceof JTextComponent)) {
                        ((JTextComponent)c).copy();
                    } else if (copyEnabled) {
                        currentTaskCustomizer().copyActionPerformed();
                    }
                } else if (menuObject == copyRuleSelectedItem) {
                    if (copyRulesEnabled) {
                        currentTaskCustomizer().copyRulePerformed();
                    }
                } else if (menuObject == cutRuleSelectedItem) {
                    if (cutRulesEnabled) {
                        currentTaskCustomizer().cutRulePerformed();
                    }
                } else if (menuObject == copyRuleAllItem) {
                    if (copyRulesEnabled) {
                        currentTaskCustomizer().copyAllRulesPerformed();
                    }
                } else if (menuObject == cutRuleAllItem) {
                    if (cutRulesEnabled) {
                        currentTaskCustomizer().cutAllRulesPerformed();
                    }
                } else if (cmd.equals(pasteItem.getLabel())) {
                    // On Mac OS X, a focused text component handles the action
                    // unless the menu was opened just before
                    long delta = 0;
                    // Same timing rule as cut and copy, here applied to paste.
                    if (ZGUtil.MACOSX) {
                        Calendar now = Calendar.getInstance();
                        delta = now.getTime().getTime() - menuTimestamp.getTime().getTime();
                    }
                    Component c = frame.getFocusOwner();
                    if (delta >= 150 && (c instanceof JTextComponent)) {
                        ((JTextComponent)c).paste();
                    } else if (pasteEnabled) {
                        currentTaskCustomizer().pasteActionPerformed();
                    }
                } else if (cmd.equals(pasteRulesAppendItem.getLabel())) {
                    if (pasteRulesEnabled) {
                        currentTaskCustomizer().pasteRulesAppendPerformed();
                    }
                } else if (cmd.equals(pasteRulesReplaceItem.getLabel())) {
                    if (pasteRulesEnabled) {
                        currentTaskCustomizer().pasteRulesReplacePerformed();
                    }
                } else if (menuObject == clearItem) {
                    if (clearEnabled) {
                        currentTaskCustomizer().clearActionPerformed();
                    }
                } else if (menuObject == clearRuleSelectedItem) {
                    if (clearRulesEnabled) {
                        currentTaskCustomizer().clearRulePerformed();
                    }
                } else if (menuObject == clearRuleAllItem) {
                    if (clearRulesEnabled) {
                        currentTaskCustomizer().clearRulesAllPerformed();
                    }
                } else if (menuObject == checkForUpdatesItem) {
                    // If the update dialog is already showing it is brought forward. Otherwise the
                    // check runs on a separate thread with the item disabled during the check, and
                    // a dialog reports when no update was found.
                    if (UpdateChecker.getDialog() != null
                            && UpdateChecker.getDialog().isShowing()) {
                        UpdateChecker.getDialog().toFront();
                    } else {
                        Thread t = new Thread(
                                new Runnable() {
                                    public void run() {
                                        checkForUpdatesItem.setEnabled(false);
                                        boolean updated = UpdateChecker.getInstance().checkForUpdates();
                                        checkForUpdatesItem.setEnabled(true);
                                        if (!updated) {
                                            new AlertDialog(null,
                                                    IAResourceBundle.getValue("Designer.Customizer.installAnywhere"),
                                                    IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.checkForUpdatesDialog"),
                                                    IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.noUpdatesMessage")).setVisible(true);
                                        }
                                    }
                                }, "FNCUI-Menu-Thread");
                        t.start();
                    }
                }

            }
        };



        // populateRecentMenu attaches menuListener to the recent items it creates, so menuListener
        // must already be assigned at this point, as it is above.
        newItem.addActionListener(menuListener);
        openItem.addActionListener(menuListener);
        populateRecentMenu();

        saveItem.addActionListener(menuListener);
        saveAsItem.addActionListener(menuListener);
        saveCopyAsItem.addActionListener(menuListener);

        searchItem.addActionListener(menuListener);
        // jreManagerItem and vmPackWizardItem get listeners on every platform even though
        // vmPackWizardItem is placed in a menu only at licence level 20.
        jreManagerItem.addActionListener(menuListener);
        this.revertItem.addActionListener(menuListener);
        vmPackWizardItem.addActionListener(menuListener);

        // Matches the platform split above: exitItem exists only off Mac OS X, and helperToolItem
        // only on it.
        if (!ZGUtil.MACOSX) {
            exitItem.addActionListener(menuListener);
        } else {
            helperToolItem.addActionListener(menuListener);
        }

        iaHelpItem.addActionListener(menuListener);
        aboutItem.addActionListener(menuListener);
        licenseItem.addActionListener(menuListener);


        preferencesItem.addActionListener(menuListener);

        checkForUpdatesItem.addActionListener(menuListener);

        vmPacksItem.addActionListener(menuListener);
        vmTemplatesItem.addActionListener(menuListener);


        cutItem.addActionListener(menuListener);
        copyItem.addActionListener(menuListener);
        copyRuleSelectedItem.addActionListener(menuListener);
        cutRuleSelectedItem.addActionListener(menuListener);
        copyRuleAllItem.addActionListener(menuListener);
        cutRuleAllItem.addActionListener(menuListener);
        pasteItem.addActionListener(menuListener);
        pasteRulesAppendItem.addActionListener(menuListener);
        pasteRulesReplaceItem.addActionListener(menuListener);
        clearItem.addActionListener(menuListener);
        clearRuleSelectedItem.addActionListener(menuListener);
        clearRuleAllItem.addActionListener(menuListener);




        // Add action command text
        newItem.setActionCommand(newItem.getLabel());
        openItem.setActionCommand(openItem.getLabel());
        saveItem.setActionCommand(saveItem.getLabel());
        saveAsItem.setActionCommand(saveAsItem.getLabel());
        searchItem.setActionCommand(searchItem.getLabel());
        jreManagerItem.setActionCommand(jreManagerItem.getLabel());
        saveCopyAsItem.setActionCommand(saveCopyAsItem.getLabel());
        vmPackWizardItem.setActionCommand(vmPackWizardItem.getLabel());

        buyNowItem.addActionListener(menuListener);
        phoneItem.addActionListener(menuListener);


        buyNowItem.setActionCommand(buyNowItem.getLabel());
        phoneItem.setActionCommand(phoneItem.getLabel());

        if (!ZGUtil.MACOSX)
            exitItem.setActionCommand(exitItem.getLabel());

        aboutItem.setActionCommand(aboutItem.getLabel());


        cutItem.setActionCommand(cutItem.getLabel());
        copyItem.setActionCommand(copyItem.getLabel());
        copyRuleSelectedItem.setActionCommand(copyRuleSelectedItem.getLabel());
        cutRuleSelectedItem.setActionCommand(cutRuleSelectedItem.getLabel());
        copyRuleAllItem.setActionCommand(copyRuleAllItem.getLabel());
        cutRuleAllItem.setActionCommand(cutRuleAllItem.getLabel());
        pasteItem.setActionCommand(pasteItem.getLabel());
        pasteRulesAppendItem.setActionCommand(pasteRulesAppendItem.getLabel());
        pasteRulesReplaceItem.setActionCommand(pasteRulesReplaceItem.getLabel());
        clearItem.setActionCommand(clearItem.getLabel());
        clearRuleSelectedItem.setActionCommand(clearRuleSelectedItem.getLabel());
        clearRuleAllItem.setActionCommand(clearRuleAllItem.getLabel());

        preferencesItem.setActionCommand(preferencesItem.getLabel());

        // set up the menu icons
        MenuIcons.install(this);

        fileMenu.finishSetup();
        editMenu.finishSetup();
        helpMenu.finishSetup();
        buyNowMenu.finishSetup();
        toolsMenu.finishSetup();
    }

    /**
     * A frame-level shortcut path for copy, paste and cut. It needs Ctrl elsewhere and Meta on
     * Mac, and fires only while the matching edit action is enabled.
     */
    public void addKeyShortcuts() {
        // Add keyboard shortcuts
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                int key = evt.getKeyCode();
                // Outside both Mac variants the first test needs Ctrl and the second is true; on
                // Mac the first test is true and the second needs Meta. So Cmd+C copies on Mac and
                // Ctrl+C elsewhere, each only while copy is enabled.
                if ((evt.isControlDown() || ZGUtil.MACOS || ZGUtil.MACOSX)
                        && (evt.isMetaDown() || !(ZGUtil.MACOS || ZGUtil.MACOSX))) {
                    if (key == KeyEvent.VK_C && frame.copyEnabled)
                        currentTaskCustomizer().copyActionPerformed();
                    if (key == KeyEvent.VK_V && frame.pasteEnabled)
                        currentTaskCustomizer().pasteActionPerformed();
                    if (key == KeyEvent.VK_X && frame.cutEnabled)
                        currentTaskCustomizer().cutActionPerformed();

                }
            }
        });
    }

    // Retrieve the recent files from the preferences and populate the Recent
    // Menu
    private void populateRecentMenu() {
        // The menu is resized to the number of stored projects and then relabelled. With 3 items
        // and 5 files, 2 items are added. With 5 items and 2 files, 3 are removed from the top.
        // With no items and 15 files, only 10 are added, because one call adds at most 10.
        int maxItems = 10;
        Vector projectVector = Preferences.getPreferences().getProjectFiles();
        int menuItems = this.openRecentMenu.getItemCount();
        // Make sure we have a menu entry for every item
        int entriesDifference = projectVector.size() - menuItems;
        if (entriesDifference > 0) {
            for (int i = 0; i < entriesDifference && i < maxItems; i++) {
                DesignerMenuItem item = new DesignerMenuItem("");
                this.openRecentMenu.add(item);
                item.addActionListener(menuListener);
            }
            menuItems = this.openRecentMenu.getItemCount();
        } else if (entriesDifference < 0) {
            entriesDifference = -entriesDifference;
            for (int i = 0; i < entriesDifference; i++) {
                // Items are removed from the front; the remaining ones are relabelled below, so
                // which item object survives does not matter.
                this.openRecentMenu.remove(0);
            }
        }

        // Try and get all the entries in the menu
        for (int i = 0; i < menuItems; i++) {
            try {
                DesignerMenuItem item = (DesignerMenuItem)this.openRecentMenu.getItem(i);
                String itemString = ProjectFile.getMenuName((File)projectVector.elementAt(i));
                item.setText(itemString);
                // The command carries the menu name, not the path; openProjectByName looks the
                // file up again by that name.
                item.setActionCommand("OPEN_RECENT " + itemString);
            } catch (Exception e) {
                // Squelch
            }
        }
    }

    public void enableEditMenu(boolean available) {

        // Cut and copy are enabled only when the edit-actions feature is licensed; otherwise their
        // previous value stays. Paste is left alone here and is set by checkPasteItem.
        if (LicenseFeatures.isEnabled(LicenseFeatures.editActions)) {
            this.cutEnabled = true;
            this.copyEnabled = true;
        }
        // The rule flags follow the argument, while plain clear is set to true in every call.
        this.copyRulesEnabled = available;
        this.cutRulesEnabled = available;
        //always enable clear...
        this.clearEnabled = true;
        this.clearRulesEnabled = available;
    }

    public void disableCopyMenu() {
        this.cutEnabled = false;
        this.copyEnabled = false;
    }

    /**
     * Clears all eight flags; showTask, resetToInstallerTask and showLifeCycleTask call this when
     * the visible panel changes.
     */
    public void disableEditMenu() {
        this.copyEnabled = false;
        this.cutEnabled = false;
        this.clearEnabled = false;
        this.pasteEnabled = false;

        this.copyRulesEnabled = false;
        this.cutRulesEnabled = false;
        this.clearRulesEnabled = false;
        this.pasteRulesEnabled = false;
    }

    public void checkPasteItem() {
        // Paste is enabled only when something is held and the current customizer accepts that
        // piece; rule paste only when at least one rule is held.
        if (this.clipboard != null
                && currentTaskCustomizer().pasteableInstallPiece(this.clipboard))
            this.pasteEnabled = true;
        else
            this.pasteEnabled = false;

        if (this.rulesClipboard != null && this.rulesClipboard.size() > 0)
            this.pasteRulesEnabled = true;
        else
            this.pasteRulesEnabled = false;
    }

    /**
     * Clears only the four plain edit flags and leaves the rule flags as they are.
     */
    public void disableEditActionMenuItems() {
        this.clearEnabled = false;
        this.copyEnabled = false;
        this.cutEnabled = false;
        this.pasteEnabled = false;
    }

    /**
     * Rule expression, rule id, clipboard expression and single-selection state are held here for
     * the task customizers through the plain accessors below.
     */
    public String ruleExpression = "";
    public String ruleId = "";
    public String clipboardExpression = "";
    public boolean oneRuleSelected = false;

    public String getRuleExpression() {
        return this.ruleExpression;
    }

    public void setRuleExpression(String expr) {
        this.ruleExpression = expr;
    }

    public String getRuleId() {
        return this.ruleId;
    }

    public void setRuleId(String id) {
        this.ruleId = id;
    }

    public boolean isOneRuleSelected() {
        return this.oneRuleSelected;
    }

    public void setOneRuleSelected(boolean single) {
        this.oneRuleSelected = single;
    }

    public String getClipboardExpression() {
        return this.clipboardExpression;
    }

    public void setClipboardExpression(String expr) {
        this.clipboardExpression = expr;
    }

    /**
     * Holds the piece exactly as passed to putClipboard; getClipboard hands out a copy each time,
     * so pasting twice gives two separate pieces, while peekAtClipboard returns the stored object
     * itself.
     */
    public InstallPiece clipboard = null;
    public Vector rulesClipboard = new Vector();

    public InstallPiece getClipboard() {

        if (this.clipboard != null) {
            return this.clipboard.getCopy();
        }
        else {
            return null;
        }
    }

    public InstallPiece peekAtClipboard() {
        return this.clipboard;
    }

    public Vector getRulesClipboard() {
        // Copies rule by rule through Rule.getCopy, so a caller can change the result without
        // touching the stored rules.
        Enumeration e = this.rulesClipboard.elements();
        Vector copy = new Vector();
        while (e.hasMoreElements()) {
            copy.addElement(((Rule)e.nextElement()).getCopy());
        }
        return copy;
    }

    public Vector peekAtRulesClipboard() {
        return this.rulesClipboard;
    }

    public void showRuleWarnDialog(int state) {
        // The preference defaults to showing the warning. State 0 means no rule was pasted, 1 one
        // rule, and any other value some rules; ticking the checkbox turns the warning off for
        // later pastes.
        if (Preferences.getPreferences().getBooleanProperty("dialog.rules.paste.warning.show", true)) {
            String result;
            switch (state) {
                case 0:
                    result = IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.noRulesPasted");
                    break;
                case 1:
                    result = IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.oneRulePasted");
                    break;
                default:
                    result = IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.someRulesPasted");
                    break;
            }
            AlertDialog d = new AlertDialog(GfxUtil.getParentFrame(this), IAResourceBundle.getValue("Designer.Customizer.warning"),
                    IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.someRulesCannotBePasted"),
                    result);
            d.setCheckboxVisible(true);
            d.setCheckboxLabel(IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.doNotWarnAgain"));
            d.show();
            if (d.isCheckboxSelected()) {
                Preferences.getPreferences().setBooleanProperty("dialog.rules.paste.warning.show", false);
            }
        }
    }

    public void putClipboard(InstallPiece piece) {
        this.clipboard = piece;
    }

    public void putRuleClipboard(Vector ruleVector) {
        // Stores the given vector itself, so later changes the caller makes to that vector also
        // change the rule clipboard.
        this.rulesClipboard = ruleVector;
    }

    public void setVisible(boolean visible) {
        // Registry membership follows visibility and is updated before the frame is shown or
        // hidden.
        this.registerWindow(visible);
        super.setVisible(visible);
    }

    private void onWindowShown() {
    }

    public void componentHidden(ComponentEvent e){}

    public void componentMoved(ComponentEvent e){}

    public void componentResized(ComponentEvent e){
        // Each dimension is raised back to its minimum separately. Resizing to 900 by 900 with a
        // 1200 by 800 minimum gives 1200 by 900.
        if(this.getSize().width < minWidth) {
            if(this.getSize().height < minHeight) {
                this.setSize(minWidth, minHeight);
            }
            else {
                this.setSize(minWidth, this.getSize().height);
            }
        }
        else if(this.getSize().height < minHeight) {
            this.setSize(this.getSize().width, minHeight);
        }
    }

    public void componentShown(ComponentEvent e){
        this.onWindowShown();
        // The frame is adjusted each time it becomes visible.
        FrameUtil.adjustFrame(this);
    }

    public Dimension getMinimumSize() {
        return new Dimension(minWidth, minHeight);
    }

    /**
     * Open the default web browser to show the IA manual
     */
    private void openManual() {
        String installDir = ZGUtil.getResourceDirectory().getParent();
        String fileName = "roottopic.htm";
        String manualPath = "file://" + installDir + File.separator + "manual" + File.separator + fileName;
        try {
            BrowserLauncher.openURL(manualPath);
        } catch (IOException ex) {
            ex.printStackTrace();
            IAStatement statement = new IAStatement(IAResourceBundle.getValue("Designer.Customizer.unableToOpenWebpageSt"));
            // The placeholder is written exactly as the resource text expects it; the statement
            // then names the address that failed.
            statement.setVariable("#URL@", manualPath);
            AlertDialog errorDialog = new AlertDialog(frame,
                    IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.iaAdvancedDesigner"),
                    IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.errorOpeningIAmanual"),
                    statement.toString());
            errorDialog.show();
        }
    }

    public void actionPerformed(ActionEvent e) {
        Component c = (Component)e.getSource();
        // Only the help button is handled; other sources reaching this listener are ignored.
        if (c == helpButton) {
            openManual();
        }
    }

    public void windowClosing(WindowEvent e) {
        // Closing the window asks to save a dirty project, and Cancel keeps the window open.
        confirmQuit(true);
    }

    public void setEnabled(boolean enable) {
        // The glass pane is shown while the frame is disabled and hidden again when it is enabled.
        this.getGlassPane().setVisible(!enable);
        super.setEnabled(enable);
    }

    /**
     * Tracked from window events; confirmQuit and confirmRestart beep when the window is inactive
     * or iconified before showing the save prompt.
     */
    private boolean windowActive = true;

    public void windowActivated(WindowEvent e) {
        this.windowActive = true;
    }

    public void windowDeactivated(WindowEvent e) {
        this.windowActive = false;
    }

    public void windowDeiconified(WindowEvent e) {
        this.windowActive = true;
    }

    public void windowIconified(WindowEvent e) {
        this.windowActive = false;
    }

    public void windowClosed(WindowEvent e) {

    }

    public void windowOpened(WindowEvent e) {

    }

    public boolean closeWindow() {
        // With exit false confirmQuit skips the save prompt and exits at once, whatever the
        // project's state.
        return confirmQuit(false);
    }

    private boolean quitting = false;

    public boolean confirmQuit(boolean exit) {
        // quitting is true from here on unless the user cancels; quitRequested uses it to ignore
        // repeated requests.
        this.quitting = true;
        this.saveBeforeQuit = false;
        if (exit) {
            if (this.installer != null && this.installer.getSaveDirty()) {
                // Beeps when the window is inactive, hidden or not showing, since the modal prompt
                // may not be noticed otherwise.
                if (!this.windowActive || !this.isVisible() || !this.isShowing()) {
                    Toolkit.getDefaultToolkit().beep();
                }
                // Save registers this window as save observer and saves; the exit then happens in
                // update() when the save reports back. Don't save exits at once. Cancel, or
                // closing the prompt, returns false and keeps running.
                switch (promptSaveChoice()) {
                    case 0:
                        this.saveBeforeQuit = true;
                        ProjectConfiguration.getConfiguration(this.installer).addSaveObserver(this);
                        saveProject();
                        break;

                    case 2:
                        exitApplication();
                        break;

                    default:
                        this.quitting = false;
                        return this.quitting;
                }
            } else {
                exitApplication();
            }
        } else {
            exitApplication();
        }
        // Reached only after a Save choice; the other branches end in exitApplication, which never
        // returns.
        return this.quitting;
    }

    /**
     * Like confirmQuit, but requests a Designer restart before exiting. Cancel (1) returns false
     * without restarting or exiting. After Save the restart is requested at once, and the exit
     * follows in update().
     */
    public boolean confirmRestart(boolean exit) {
        this.quitting = true;
        this.saveBeforeQuit = false;
        if (exit) {
            if (this.installer != null && this.installer.getSaveDirty()) {
                if (!this.windowActive || !this.isVisible() || !this.isShowing()) {
                    Toolkit.getDefaultToolkit().beep();
                }
                switch (promptSaveChoice()) {
                    case 0:
                        this.saveBeforeQuit = true;
                        ProjectConfiguration.getConfiguration(this.installer).addSaveObserver(this);
                        saveProject();
                        // The restart is requested right after saveProject returns; the exit
                        // itself follows in update() because saveBeforeQuit is set.
                        DesignerUtil.restartIA();
                        break;

                    case 1:
                        this.quitting = false;
                        return this.quitting;

                    case 2:
                        DesignerUtil.restartIA();
                        exitApplication();
                        break;

                    default:
                        this.quitting = false;
                        return this.quitting;
                }
            } else {
                DesignerUtil.restartIA();
                exitApplication();
            }
        } else {
            DesignerUtil.restartIA();
            exitApplication();
        }
        return this.quitting;
    }

    private void exitApplication() {
        try {
            // Licence release failures are ignored so that shutdown continues.
            LicenseValidator.releaseLicenses();
        } catch (Exception lle) {
            // Do nothing - Squelch
        }
        // Order of shutdown: leave the window registry, hide, close the project, shut down project
        // configurations, dispose the frame, then end the JVM with status 0.
        registerWindow(false);
        setVisible(false);
        DesignerLauncher.closeProject(this, this.installer);
        ProjectConfiguration.shutdown();
        this.dispose();
        FlexeraLog.errorOut("EXITING!");
        System.exit(0);
    }

    public void disableSplashButtons() {
        // Called before New or Open runs from the splash so its buttons cannot start a second
        // request; enableSplashButtons reverses it when no project resulted.
        splashDialog.setButtonsEnabled(false);

    }

    public void enableSplashButtons() {
        splashDialog.setButtonsEnabled(true);

    }

    public void addRecentFile(File projectFile) {
        // Writes the preference file at once and rebuilds the recent menu from the updated list.
        Preferences pref = Preferences.getPreferences();
        pref.append(projectFile);
        pref.writeProperties();

        populateRecentMenu();

    }

    // Open a new project
    public void newProject() {
        // Has the current file been modified
        if (this.installer != null)
            if (this.installer.getSaveDirty()) {
                // Save defers creation: newAfterSave makes update() call createNewProject after
                // the save completes. Don't save creates the project now, and Cancel returns
                // before the update check below.
                switch (promptSaveChoice()) {
                    case 0:
                        this.newAfterSave = true;
                        ProjectConfiguration.getConfiguration(this.installer).addSaveObserver(this);
                        saveProject();
                        break;

                    case 2:
                        createNewProject();
                        break;

                    default:
                        return;
                }
            } else {
                createNewProject();
            }
        else {
            createNewProject();
        }
        // Reached in every branch except Cancel; checkForUpdates starts its background check only
        // when the matching preference is on.
        checkForUpdates();

    }

    /**
     * Called when using an installer object that was created somehow.
     *
     * @param newInstaller The installer created. Not null.
     */
    private void createNewInstaller(Installer newInstaller) {
        // The wait cursor stays until the finally block, which restores the default cursor even
        // when a step throws.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // We have to clear the reference IDs so that we don't
        // get conflicts between different installers.
        NameManager.getInstance().clearReferenceIDs();
        // Clears the preview installer stored for the default theme.
        InstallPanelsDialog.previewInstallers.put(InstallPanelsDialog.defaultThemeName,
                null);

        try {
            // Steps run in order: attach the installer to all panels, settle the input language,
            // update the title, record the file as recent, mark dirty, name the product after the
            // file, save, and rebuild reference IDs for the new installer.
            setInstallerObject(newInstaller);
            chooseInputLanguage(this.installer);
            updateTitle();

            addRecentFile(this.installer.getProjectFile());
            this.installer.setSaveDirty(true);

            // The installer title and product name are derived from the project file name through
            // formatProjectFilename.
            String productName = DesignerUtil.formatProjectFilename(this.installer.getProjectFile().getName());
            this.installer.getInstallerInfoData().setInstallerTitle(productName);
            this.installer.getInstallerInfoData().setProductName(productName);

            ProjectConfiguration.getConfiguration(this.installer).save(this, true);

            NameManager.getInstance().resetAllReferenceIDs(this.installer);

        } catch (Exception exception) {
            // Any failure is printed and swallowed, so the caller sees no error and the window
            // keeps whatever state the failed step left.
            System.err.println("DesignerGUI::doNewInstaller()- Exception: " + exception.getClass().getName() + ": " + exception.getMessage());

        } finally {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * Called when opening an older project.
     */
    private void upgradeOldProject() {
        // Older projects (script version below 24) need their theme and image paths updated
        if (installer.getSourceScriptVersionMajor() < 24) {
            // The theme is reset to the default, with an empty location.
            installer.getInstallFrameConfigurator().setIaCurrentThemeName(
                    InstallPanelsDialog.defaultThemeName);
            installer.getInstallFrameConfigurator().setIaCurrentThemeLocation(
                    "");

            // Make sure absolute image paths end with a separator
            InstallFrameConfigurator ifc = installer
                    .getInstallFrameConfigurator();
            String separator = File.separator;

            // Background image path
            File file = new File(ZGPathManager.getInstance()
                    .getSubstitutedFilePath(ifc.getBackgroundImagePath()));
            // Each image path is checked after path substitution, and when the result is absolute,
            // a separator is appended to the stored raw path if it lacks one. A background path
            // that resolves to /images/bg becomes /images/bg/, while relative paths stay
            // unchanged.
            if (file.isAbsolute()
                    && !ifc.getBackgroundImagePath().endsWith(separator))
                ifc.setBackgroundImagePath(ifc.getBackgroundImagePath()
                        + separator);

            // Minimize button image path
            file = new File(ZGPathManager.getInstance().getSubstitutedFilePath(
                    ifc.getMinimizeBttnImagePath()));
            if (file.isAbsolute()
                    && !ifc.getMinimizeBttnImagePath().endsWith(separator))
                ifc.setMinimizeBttnImagePath(ifc.getMinimizeBttnImagePath()
                        + separator);

            // Close button image path
            file = new File(ZGPathManager.getInstance().getSubstitutedFilePath(
                    ifc.getCloseBttnImagePath()));
            if (file.isAbsolute()
                    && !ifc.getCloseBttnImagePath().endsWith(separator))
                ifc.setCloseBttnImagePath(ifc.getCloseBttnImagePath()
                        + separator);

            // Label image path
            file = new File(ZGPathManager.getInstance().getSubstitutedFilePath(
                    ifc.getLabelBackgroundImagePath()));
            if (file.isAbsolute()
                    && !ifc.getLabelBackgroundImagePath().endsWith(separator))
                ifc.setLabelBackgroundImagePath(ifc
                        .getLabelBackgroundImagePath()
                        + separator);

            // Panel image path
            file = new File(ZGPathManager.getInstance().getSubstitutedFilePath(
                    installer.getPanelImagePath()));
            if (file.isAbsolute()
                    && !installer.getPanelImagePath().endsWith(separator))
                installer.setPanelImagePath(installer.getPanelImagePath()
                        + separator);

            // Label icon paths
            file = new File(ZGPathManager.getInstance().getSubstitutedFilePath(
                    ifc.getCurrentLabelIconPath()));
            if (file.isAbsolute()
                    && !ifc.getCurrentLabelIconPath().endsWith(separator))
                ifc.setCurrentLabelIconPath(ifc.getCurrentLabelIconPath()
                        + separator);
            file = new File(ZGPathManager.getInstance().getSubstitutedFilePath(
                    ifc.getPreviousLabelIconPath()));
            if (file.isAbsolute()
                    && !ifc.getPreviousLabelIconPath().endsWith(separator))
                ifc.setPreviousLabelIconPath(ifc.getPreviousLabelIconPath()
                        + separator);
            file = new File(ZGPathManager.getInstance().getSubstitutedFilePath(
                    ifc.getFutureLabelIconPath()));
            if (file.isAbsolute()
                    && !ifc.getFutureLabelIconPath().endsWith(separator))
                ifc.setFutureLabelIconPath(ifc.getFutureLabelIconPath()
                        + separator);

            // Progress image path
            file = new File(ZGPathManager.getInstance().getSubstitutedFilePath(
                    installer.getInstallProgressImagePath()));
            if (file.isAbsolute()
                    && !installer.getInstallProgressImagePath().endsWith(
                    separator))
                installer.setInstallProgressImagePath(installer
                        .getInstallProgressImagePath()
                        + separator);

            // A background behaviour of 4 is changed to 3 for these older projects.
            if (ifc.getInstallPanelBackgroundSettings().getBehavior() == 4)
                ifc.getInstallPanelBackgroundSettings().setBehavior(
                        3);

            // Mark the project as modified
            installer.setSaveDirty(true);
            // Force a build to get the new changes into effect.
            installer.setBuildDirty(true);
        }
    }

    /**
     * Chooses the input language for this {@link Installer} object.
     *
     * @param installer The installer to choose an input language for.
     */
    private void chooseInputLanguage(Installer installer) {
        // The shared Designer language is set from the installer's original input language before
        // any choice is made.
        setLanguage(installer.getInputLanguage());
        // Locale.equals also compares country and variant, so a project in en with a Designer
        // locale of en_US still counts as different and shows the dialog.
        Locale installerLocale = new Locale(installer.getInputLanguage(), "", "");

        // Display the language chooser dialog if the language differs from the Designer locale
        if (!installerLocale.equals(IAResourceBundle.getDesignerLocale())) {
            String designerLanguage = LanguageNames.getDisplayName(IAResourceBundle.getDesignerLocale());
            String installerLanguage = LanguageNames.getDisplayName(installerLocale);

            DialogChooseInputLanguage dialog = new DialogChooseInputLanguage(
                    null, designerLanguage, installerLanguage);

            // this is a modal dialog so it will stop execution until it's done
            dialog.show();

            if (dialog.useDesignerLang()) {
                // Choosing the Designer language replaces the input language with the Designer
                // locale's string form, such as en_US, and adds that value to the locales of every
                // build configuration.
                installer.setInputLanguage(IAResourceBundle.getDesignerLocale().toString());
                // add the input language to the locales of every build configuration
                Vector buildConfigs = installer.getBuildConfigurations();
                if (buildConfigs != null) {
                    for (Enumeration e = buildConfigs.elements(); e.hasMoreElements(); ) {
                        BuildConfiguration bc = (BuildConfiguration) e.nextElement();
                        bc.getRelatedProjectSettings().getLocalesToBuild().add(
                                installer.getInputLanguage());
                    }
                }
            }
        }
    }

    /**
     * Creates a project from a script file.
     *
     * @param installer The script file to create the installer from.
     * @param releaseName The manifest to import, or null.
     */
    private void createDefaultProject(File installer, String releaseName) {
        // default to English
        setLanguage("en");

        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // We have to clear the reference IDs so that we don't
        // get conflicts between different installers.
        NameManager.getInstance().clearReferenceIDs();
        InstallPanelsDialog.previewInstallers.put(InstallPanelsDialog.defaultThemeName,
                null);

        Installer newInstaller = null;
        try {


            // Create the new installer
            newInstaller = DesignerUtil.installerNewInstaller(installer,
                    DesignerUtil.formatProjectFilename(
                            installer.getAbsolutePath().substring(installer.getAbsolutePath().lastIndexOf(
                                    File.separator) + 1)));

            // With a manifest name, a ManifestImporter opens it and runs on its own thread, and
            // this method returns at once; the finally block still restores the cursor.
            if (releaseName != null && releaseName.length() > 0) {
                ManifestImporter importer = new ManifestImporter(this, newInstaller);
                importer.openManifest(releaseName);
                new Thread(importer).start();
                return;

            }

            // Without a manifest the new installer is attached, recorded as recent, given the
            // Designer's locale as input language, marked dirty and saved.
            setInstallerObject(newInstaller);
            updateTitle();


            addRecentFile(newInstaller.getProjectFile());

            this.installer.setInputLanguage(
                    IAResourceBundle.getDesignerLocale().toString());


            this.installer.setSaveDirty(true);

            ProjectConfiguration.getConfiguration(this.installer).save(this, true);

            NameManager.getInstance().resetAllReferenceIDs(this.installer);

        } catch (Exception exception) {
            System.err.println("DesignerGUI::doNewDefaultProject()- Exception: " + exception.getClass().getName() + ": " + exception.getMessage());

        } finally {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    public void openInstaller(Installer newInstaller) {
        // Loads the file at lastProjectPath, which openProjectDialog records before a manifest
        // import, and then attaches the given installer in place of whatever that load produced.
        loadProjectFile(lastProjectPath);
        setInstallerObject(newInstaller);
        updateTitle();
        this.setVisible(true);
        if (splashDialog != null) {
            splashDialog.setVisible(false);
        }
        // Clearing the static path means the next open dialog loads projects normally unless
        // another manifest is picked.
        pendingScriptPath = null;

    }

    /**
     * Open an installer from some predefined template.
     */
    private void createFromTemplate() {
        DialogCreateNewProject dialog = DialogCreateNewProject.promptUser(this);

        if (FlexeraLog.isDebugLevelEnabled()) {
            System.out.println("DesignerGUI::doCreateNewProjectFromTemplate()- got user input. response code: " + dialog.getUserResponse());
        }

        // Response 1 builds from the installer the dialog already holds, response 5 from the
        // script file it selected; any other response creates nothing. Both creating paths reset
        // the merge expressions afterwards.
        switch (dialog.getUserResponse()) {
            // Use the existing installer
            case 1:
                if (FlexeraLog.isDebugLevelEnabled()) {
                    System.out.println("DesignerGUI::doCreateNewProjectFromTemplate()- creating a new project...");
                }
                createNewInstaller(dialog.getInstaller());
                resetMergeExpressions();
                break;

            // Create from a script file
            case 5:
                createDefaultProject(dialog.getScriptFile(), null);
                resetMergeExpressions();
                break;

            default:
                if (FlexeraLog.isDebugLevelEnabled()) {
                    System.out.println("DesignerGUI::doCreateNewProjectFromTemplate()- NOT creating a new project...");
                }
                break;
        }

    }

    /**
     * Open a new project from some template.
     */
    private void createNewProject() {
        createFromTemplate();
    }

    // Open a project file
    private void openProject() {
        if (this.installer != null) {
            if (this.installer.getSaveDirty()) {
                // Ask to save
                switch (promptSaveChoice()) {
                    case 0:
                        this.openAfterSave = true;
                        ProjectConfiguration.getConfiguration(this.installer).addSaveObserver(this);

                        saveProject();
                        break;

                    case 2:
                        // Open a new project
                        openProjectDialog();
                        break;

                    default:
                        return;
                }
            } else {
                // Open a new project
                openProjectDialog();
            }
        } else {
            // Open a new project
            openProjectDialog();
        }

        // The label fixes and update check run in every branch except Cancel; in the Save branch
        // they run on the current project, before the deferred dialog appears.
        fixInstallLabelIndex();
        fixUninstallLabelIndex();

        checkForUpdates();
    }

    /**
     * Shows a dialog that asks the user to choose a project file to load.
     *
     * @param isMergeModule true to choose a merge module instead of a project.
     * @param parent The parent frame, or null if none.
     * @return Full pathname to file, or null if canceled.
     */
    public static String chooseProjectFile(boolean isMergeModule, Frame parent) {
        // The starting folder is the first preference entry whose path still exists.
        JFileChooser jfc = new JFileChooser();
        String projectName = null;

        Enumeration e = Preferences.getPreferences().elements();
        while (e.hasMoreElements()) {
            Object fileObj = e.nextElement();
            File testFile = new File(fileObj.toString());
            if (testFile.exists()) {
                jfc.setCurrentDirectory(testFile);
                break;
            }
        }

        // Set the dialog title
        if (isMergeModule) {
            jfc.setDialogTitle(IAResourceBundle.getValue("Designer.Customizer.InstallProductCust.select"));
            addFileFilter(IAResourceBundle.getValue("Designer.Gui.JZGFileChooser.iaMergeModules")
                    , true
                    , jfc
                    , ".iam.zip");
            // JFileChooser keeps its accept-all filter at index 0, so index 1 selects the first
            // filter added above as the initial one.
            jfc.setFileFilter(jfc.getChoosableFileFilters()[1]);
        } else {
            jfc.setDialogTitle(IAResourceBundle.getValue("Designer.Wizard.IAWizard.openProjectFile"));
            addFileFilter(IAResourceBundle.getValue("Designer.Gui.JZGFileChooser.iaProjectFiles")
                    , true
                    , jfc
                    , ".iap_xml"
                    , ".iap");
            addFileFilter(IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.openProjectFile.projectManifest")
                    , true
                    , jfc
                    , ".imf_xml");
            jfc.setFileFilter(jfc.getChoosableFileFilters()[1]);
        }

        // Set a "do again" flag
        boolean tryAgain = false;

        // Repeats until a valid file is chosen or the dialog is left. Leaving the dialog stores
        // its current folder in the preferences and returns null.
        do {
            tryAgain = false;

            // Show the open file dialog
            if (jfc.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) {
                Preferences pref = Preferences.getPreferences();
                pref.append(jfc.getCurrentDirectory());
                pref.writeProperties();
                break;
            }

            // Did the user select a file?
            if (jfc.getSelectedFile() == null) {
                // User hasn't selected anything
                projectName = null;
                break;
            }

            String file = jfc.getSelectedFile().getName();
            String path = jfc.getSelectedFile().getParent() + File.separator + file;
            String path1 = file.toLowerCase();
            if(isMergeModule){
                // Merge modules must end in .iam.zip, checked on the path as typed, so case
                // matters here.
                if (!path.endsWith(".iam.zip")) {
                    FrameUtil.showInvalidMergeModuleMessage(parent);
                    tryAgain = true;
                }
            } else {
                // A manifest sets pendingScriptPath and leads to a project file in the same
                // folder, named from the lower-cased file name up to its first dot. Choosing
                // Release.v2.imf_xml leads to release.iap_xml.
                if (path1.indexOf(".imf_xml") > -1) {
                    pendingScriptPath = path;
                    File pendingProject = new File(jfc.getSelectedFile().getParent(), path1.substring(0, path1.indexOf('.')) + ".iap_xml");
                    if (pendingProject.exists()) {
                        AlertDialog dialog = new AlertDialog(null,
                                IAResourceBundle.getValue("Designer.Customizer.installAnywhere"),
                                IAResourceBundle.getValue("Designer.Wizard.IAWizard.projectAlreadyExists"),
                                IAResourceBundle.getValue("Designer.Wizard.IAWizard.projectExistsDesc"));
                        dialog.setVisible(true);
                        // When that project already exists, a warning is shown and a Save As
                        // chooser asks for another name; the chosen folder plus the formatted name
                        // plus .iap_xml becomes the path.
                        JZGFileChooser chooser = new JZGFileChooser(IAResourceBundle.getValue("Designer.Wizard.IAWizard.saveNewProjectAs"),
                                1);
                        chooser.setShowLangBox(true);
                        // Set up defaults
                        chooser.addXMLProjectExtensionFilter();
                        chooser.setEnclosingFolderCheckboxVisible(true);
                        chooser.setFile("My_Product" + ".iap_xml");
                        // A chooser result of 1 is treated as cancel. It leaves the loop with
                        // projectName null and pendingScriptPath cleared.
                        if (chooser.showDialog(null) == 1) {
                            pendingScriptPath = null;
                            break;
                        }

                        // Did the user select a file?
                        if (chooser.getFile() == null || chooser.getFile().length() <= 0) {
                            // An empty or missing name is also treated as cancel and clears the
                            // pending manifest path.
                            pendingScriptPath = null;
                            break;
                        }
                        path = chooser.getDirectory() + DesignerUtil.formatProjectFilename(chooser.getFile()) + ".iap_xml";
                    } else {
                        path = jfc.getSelectedFile().getParent() + File.separator + path1.substring(0, path1.indexOf('.')) + ".iap_xml";
                    }
                } else if (!(path1.endsWith(".iap") ||
                        path.endsWith(".iam.zip") ||
                        path1.endsWith(".iap_xml"))) {
                    FrameUtil.showInvalidProjectFileMessage(parent);
                    tryAgain = true;
                }

            }
            if (!tryAgain) {
                projectName = path;
            }

        } while (tryAgain);

        return projectName;
    }


    private void openProjectDialog() {
        // The parent frame is this window, so the chooser is centred over it.
        String prop = chooseProjectFile(false, this);

        // User canceled loading the project, or there was an error
        if (prop == null) {
            return;
        }

        String filename = prop;

        // A manifest was picked: its project path is remembered in lastProjectPath and a project
        // is built from the manifest instead of being loaded.
        if (pendingScriptPath != null) {
            this.lastProjectPath = filename;
            this.createDefaultProject(new File(filename), pendingScriptPath);
        } else {
            loadProjectFile(filename);
        }
    }

    private void loadProjectFile(String path) {
        // Preview state and merge expressions are reset before loading so nothing from the
        // previous project carries over.
        InstallPanelsDialog.previewInstallers.put(InstallPanelsDialog.defaultThemeName,
                null);
        this.resetMergeExpressions();

        ProjectFile newFile = new ProjectFile(path);
        // We have to clear the reference IDs so that we don't
        // get conflicts between different installers.
        NameManager.getInstance().clearReferenceIDs();
        Installer tempInstaller = null;
        try {
            // The lifecycle manager receives the result before the null check. A null result
            // raises ProjectLoadException, which the empty catch absorbs, so the method returns
            // with this.installer unchanged.
            tempInstaller = ProjectConfiguration.loadProject(this, newFile, true, true);
            LifeCycleManager.getInstaller().setInstaller(tempInstaller);
            if (tempInstaller == null) {
                throw new ProjectLoadException("could not load project");
            }
            // Dynamic merge modules are refreshed on load only when that preference is set.
            if (Preferences.getPreferences().getBooleanProperty("designer.btmm.refresh.load")) {
                DynamicMergeModule.refreshAll(tempInstaller);
            }
            chooseInputLanguage(tempInstaller);

            if (tempInstaller != null) {
                setInstallerObject(tempInstaller);
                updateTitle();
                addRecentFile(tempInstaller.getProjectFile());
                if (this.installer != null) {
                    // Cleared after attaching so a just-opened project starts unmodified; the
                    // upgrade step below may set it again.
                    this.installer.setSaveDirty(false);
                }

            } else {
                if (this.installer != null) {
                    NameManager.getInstance().resetAllReferenceIDs(this.installer);
                }
            }

            // Do upgrades / fixup work.
            upgradeOldProject();
        } catch (ProjectLoadException e) {
        }
    }

// Open a previously opened file
    private void openRecentProject(String name) {
        // Blank or null names are ignored; the menu items start with empty text before
        // populateRecentMenu labels them.
        if (name==null || name.trim().equals("")) return;

        // Does the open file need to be saved?
        if (this.installer != null) {
            if (this.installer.getSaveDirty()) {
                // Save stores the name in pendingRecentPath and defers the open to update(). Don't
                // save opens now, and Cancel leaves the current project open.
                switch (promptSaveChoice()) {
                    case 0:
                        this.recentAfterSave = true;
                        this.pendingRecentPath = name;
                        ProjectConfiguration.getConfiguration(this.installer).addSaveObserver(this);

                        saveProject();
                        break;

                    case 2:
                        openProjectByName(name);
                        break;

                    default:
                        return;
                }
            } else {
                openProjectByName(name);
            }
        } else {
            openProjectByName(name);
        }
    }

    public void openProjectByName(String name) {
        InstallPanelsDialog.previewInstallers.put(InstallPanelsDialog.defaultThemeName,
                null);
        this.resetMergeExpressions();

        File fileToOpen = null;
        Vector v = Preferences.getPreferences().getProjectFiles();
        int vSize = v.size();
        // Make sure the file name is in the preferences
        for (int i = 0; i < vSize; i++) {
            if (ProjectFile.getMenuName((File)v.elementAt(i)).equals(name)) {
                fileToOpen = (File)v.elementAt(i);
                break;
            }
        }
        // A name no longer in the list, or a file that has gone, produces an error naming the full
        // path when known, otherwise the menu name, and nothing is loaded.
        if (fileToOpen == null || !fileToOpen.exists()) {
            String fileName = name;
            if (fileToOpen != null) {
                fileName = fileToOpen.getAbsolutePath();
            }
            IAStatement statement = new
            IAStatement(IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.unableToLoadStatement"));
            statement.setVariable("#PROJECT_FILENAME#", fileName);
            new AlertDialog(this,
                    IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.warningErrorLoadingProjectFile"),
                    statement.toString()).show();
            return;
        }

        // We have to clear the reference IDs so that we don't
        // get conflicts between different installers.
        NameManager.getInstance().clearReferenceIDs();


        Installer tempInstaller = null;
        try {
            // Same load steps as loadProjectFile, with the frame adjusted and the view reset to
            // the installer task after attaching, and the install and uninstall label indexes
            // fixed at the end.
            tempInstaller = ProjectConfiguration.loadProject(this, fileToOpen, true, true);
            LifeCycleManager.getInstaller().setInstaller(tempInstaller);
            if (tempInstaller == null) {
                throw new ProjectLoadException("could not load project");
            }
            if (Preferences.getPreferences().getBooleanProperty("designer.btmm.refresh.load")) {
                DynamicMergeModule.refreshAll(tempInstaller);
            }
            chooseInputLanguage(tempInstaller);

            if (tempInstaller != null) {

                setInstallerObject(tempInstaller);
                updateTitle();
                addRecentFile(tempInstaller.getProjectFile());
                FrameUtil.adjustFrame(this);
                resetToInstallerTask();
                //After the new project is loaded, we should set the dirty bit to false
                if (this.installer != null) {
                    this.installer.setSaveDirty(false);
                }
            } else {
                if (this.installer != null) {
                    NameManager.getInstance().resetAllReferenceIDs(this.installer);
                }
            }

            // Do upgrades / fixup work.
            upgradeOldProject();
            fixInstallLabelIndex();
            fixUninstallLabelIndex();
        } catch (ProjectLoadException e) {
        }

    }

    public void updateTitle() {
        // Needs an open project. For a project named Sample in Sample.iap_xml, the title reads the
        // product title, a dash, then Sample (Sample.iap_xml).
        setTitle(this.title + " - " + this.installer.getVisualName() + " (" + this.installer.getProjectFile().getName() + ")");
    }

    // Prompt the user to save changes, return value:
    // 0 save, 2 don't save, 1 cancel
    private int promptSaveChoice() {
        IAStatement statement = new IAStatement(
                IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.wantToSaveStatement"));
        statement.setVariable("#PROJECT_FILENAME#", this.installer.getProjectFile().getName());
        AlertDialog exitDialog = new AlertDialog(
                this, IAResourceBundle.getValue("Designer.Customizer.installAnywhere"),
                statement.toString(),
                IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.qWantToSave"));
        exitDialog.setDefaultButtonLabel(IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.save"));
        exitDialog.setCancelButtonLabel(IAResourceBundle.getValue("Designer.Customizer.cancel"));
        exitDialog.setDetailsButtonLabel(IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.dontSave"));
        exitDialog.setCancelButtonVisible(true);
        exitDialog.setDetailsButtonVisible(true); // "Don't Save"
        exitDialog.setAlertLevel(2);

        // this is a modal dialog so it will stop execution until it's done
        exitDialog.setVisible(true);

        // Button 1, the default labelled Save, maps to 0; button 3, shown as Don't Save, maps to
        // 2; any other button, including Cancel or closing the dialog, maps to 1.
        switch (exitDialog.getLastButtonPressed()) {
            case 1:
                return 0;
            case 3:
                return 2;
            default:
                return 1;
        }
    }

    public void saveProject() {
        // Has a project even been opened?
        if (this.installer != null) {
            // The wait cursor is reset in update() once the save reports back.
            setCursor(Cursor.WAIT_CURSOR);

            // Registering as observer makes update() run when this save completes, which also
            // performs any pending after-save action.
            ProjectConfiguration.getConfiguration(this.installer).addSaveObserver(this);
            this.buildPhaseTask.setConfiguration(ProjectConfiguration.getConfiguration(this.installer));
            ProjectConfiguration.getConfiguration(this.installer).save(this, true);

            addRecentFile(this.installer.getProjectFile());
        }

    }

    private VmPackWizardWindow featureWindow;
    private VmTemplateWizardWindow toolsWindow;
    private HelperToolWindow updatesWindow;
    /**
     * Set false by saveProjectCopy and back to true only by markGuiReady; while false,
     * setInstallerObjectFull returns without changing the installer.
     */
    private boolean installerChangeAllowed = true;

    // Shows the VM pack wizard window
    public void showEditorWindow() {
        // Created on first use and disposed when its window closes. menuListener clears the field
        // after each call, so each menu selection builds a new window. The two methods below
        // behave the same way.
        if (this.featureWindow == null) {
            this.featureWindow = new VmPackWizardWindow(this);
            this.featureWindow.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent evt) {
                    if (featureWindow != null) {
                        featureWindow.dispose();
                    }
                }
            });
        }
        if (!featureWindow.isVisible()) {
            this.featureWindow.setVisible(true);
        } else {
            this.featureWindow.toFront();
        }
    }

    // Shows the VM template pack wizard window
    public void showBrowserWindow() {
        if (this.toolsWindow == null) {
            this.toolsWindow = new VmTemplateWizardWindow(this);
            this.toolsWindow.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent evt) {
                    if (toolsWindow != null) {
                        toolsWindow.dispose();
                    }
                }
            });
        }

        if (!toolsWindow.isVisible()) {
            this.toolsWindow.setVisible(true);
        } else {
            this.toolsWindow.toFront();
        }
    }

    // Shows the Mac helper tool window
    public void showUpdatesWindow() {
        if (this.updatesWindow == null) {
            this.updatesWindow = new HelperToolWindow(this);
            this.updatesWindow.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent evt) {
                    if (updatesWindow != null) {
                        // This window is closed through close() rather than dispose().
                        updatesWindow.close();
                    }
                }
            });
        }

        if (!updatesWindow.isVisible()) {
            this.updatesWindow.setVisible(true);
        } else {
            this.updatesWindow.toFront();
        }
    }

    private SearchResultsWindow searchResults = null;

    public void showSearchResults() {
        // Unlike the wizards, the search window is kept and reused. Each call points it at the
        // current installer and refreshes its tags tab.
        if (this.searchResults == null) {
            this.searchResults = new SearchResultsWindow(this, this.installer);
            this.searchResults.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent evt) {
                    searchResults.dispose();
                }
            });
        }
        this.searchResults.setInst(this.installer);
        this.searchResults.refreshTagsTab();

        if (!this.searchResults.isVisible()) {
            this.searchResults.setVisible(true);
        } else {
            this.searchResults.toFront();
        }
    }

    public void saveProjectAs() {
        // Has a project even been opened yet?
        if (this.installer != null) {
            System.getProperty("file.separator");
            JZGFileChooser fd = new JZGFileChooser(IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.saveProjectAs"), 1);

            // Set up defaults
            fd.addXMLProjectExtensionFilter();
            // The chooser starts at the current file name; the new file is the chosen folder plus
            // the formatted name plus .iap_xml.
            fd.setDefaultExtension(".iap_xml");
            fd.setEnclosingFolderCheckboxVisible(true);
            fd.setFile(this.installer.getProjectFile().getName());
            fd.showDialog(this);

            // Did the user select a file?
            if (fd.getFile() != null) {

                String oldName = this.installer.getProjectFile().getAbsolutePath();
                String oldPath = oldName.substring(0, oldName.lastIndexOf(File.separator) + 1);

                String newName = DesignerUtil.formatProjectFilename(fd.getFile());

                File newFile = new File(fd.getDirectory() + newName + ".iap_xml");

                // The new file must lie outside the current project's folder. With the old project
                // at /work/A/A.iap_xml, /work/B/B.iap_xml is accepted, while /work/A/sub/C.iap_xml
                // starts with /work/A/ and is refused.
                if (!newFile.getAbsolutePath().startsWith(oldPath)) {
                    setCursor(Cursor.WAIT_CURSOR);

                    // Update the ZGPathManager with the new project file
                    ZGPathManager.getInstance().setProjectFile(newFile);

                    copyProjectFiles(fd);

                    this.installer.setProjectFile(newFile);
                    this.installer.setBuilt(false);

                    // The project counts as saved and built no longer: a fresh configuration is
                    // created for the new file, saved, and recorded as recent.
                    this.installer.setSaveDirty(false);
                    this.installer.setBuildDirty(true);

                    ProjectConfiguration configuration =
                            ProjectConfiguration.createConfiguration(this.installer);

                    this.buildPhaseTask.setConfiguration(configuration);
                    configuration.addSaveObserver(this);
                    configuration.save(this, true);
                    addRecentFile(newFile);

                    setInstallerObject(this.installer);

                    updateTitle();

                } else {
                    File savePath = new File(fd.getDirectory());
                    // On refusal, an enclosing folder the chooser created is deleted; File.delete
                    // removes a folder only when it is empty. After the warning, Save As opens
                    // again, and the loop ends when a valid place is chosen or no file is
                    // returned.
                    if (fd.getCreateEnclosingFolder()
                            && savePath.exists()) {
                        savePath.delete();
                    }
                    fd.setSelectedFile(new File(oldPath));


                    iStandardDialog saveAsErrorDialog = DialogFactory.createStandardDialog(
                            this,
                            IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.saveAs.warning"),
                            IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.saveAs.warningTitle"),
                            IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.saveAs.warningMsg"),
                            0);
                    saveAsErrorDialog.setDefaultButtonLabel(IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.saveAs.ok"));
                    saveAsErrorDialog.setCancelButtonVisible(false);
                    saveAsErrorDialog.setModal(true);
                    saveAsErrorDialog.setVisible(true);
                    saveProjectAs();
                }

            }
        }
    }

    private void copyProjectFiles(JZGFileChooser fd) {
        String oldName = this.installer.getProjectFile().getAbsolutePath();
        String oldPath = oldName.substring(0, oldName.lastIndexOf(File.separator) + 1);

        File oldDir = new File(oldPath);
        // Only top-level entries named com, licenses, resources, runtimefonts or zgtmplocales are
        // copied into the chosen folder. Everything else, including project files, configuration
        // and build output folders and the build log, stays behind.
        String[] resourceFolders = oldDir.list();

        for (String folderName : resourceFolders) {

            if (folderName.endsWith(".iap_xml")//Don't copy away project files
                    || folderName.endsWith("_Default_Configuration") //Don't copy away configuration folders
                    || folderName.endsWith("_Build_Output")
                    || folderName.equals("buildlog.xml")
                    || folderName.endsWith("ia.credstore")
                    ) {
                continue;

            } else if (!(folderName.equals("com")
                    || folderName.equals("licenses")
                    || folderName.equals("resources")
                    || folderName.equals("runtimefonts")
                    || folderName.equals("zgtmplocales"))) {
                continue;
            } else {
                File inDir = new File(oldPath + folderName);
                String destName = fd.getDirectory();
                if (inDir.isDirectory()) {
                    File outDir = new File(destName + folderName);
                    try {
                        // Folders are copied recursively with commons-io, files one by one; a
                        // failed copy is logged and the remaining entries are still processed.
                        FileUtils.copyDirectory(inDir, outDir);
                    } catch (IOException ex) {
                        FlexeraLog.logInfoWithTrace("Error while doing Save As operation.", ex);
                        continue;
                    }
                } else {
                    File outFile = new File(destName + folderName);
                    try {
                        FileUtils.copyFile(inDir, outFile);
                    } catch (IOException ex) {
                        FlexeraLog.logInfoWithTrace("Error while doing Save As operation.", ex);
                        continue;
                    }
                }

            }

        }
    }


    //Notifies this class that a Observable that it has registered with has changed,
    //so this class can update itself accordingly.
    public void update(Observable o, Object arg) {
        // The observer is removed first, so later saves do not repeat the pending actions handled
        // below.
        ProjectConfiguration.getConfiguration(this.installer).removeSaveObserver(this);
        refreshProjectInfo();
        setCursor(Cursor.DEFAULT_CURSOR);



        // Pending actions run in order new, open, recent, quit, each guarded by its flag from the
        // Save branch of the save prompt. Open is queued on the event thread, and its flag is
        // cleared only after that dialog has run.
        if (this.newAfterSave) {
            createNewProject();
            this.newAfterSave = false;
        }

        if (this.openAfterSave) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    openProjectDialog();
                    openAfterSave = false;
                }
            });

        }

        if (this.recentAfterSave) {
            openProjectByName(this.pendingRecentPath);
            this.recentAfterSave = false;

        }

        // saveBeforeQuit is not cleared because exitApplication ends the process.
        if (this.saveBeforeQuit) {

            exitApplication();
        }

    }

    public void saveProjectCopy() {
        // Has a project even been opened yet?
        if (this.installer != null) {
            System.getProperty("file.separator");
            JZGFileChooser fd = new JZGFileChooser(IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.saveProjectCopyAs"), 1);

            // Set up defaults
            fd.addXMLProjectExtensionFilter();
            fd.setDefaultExtension(".iap_xml");
            fd.setEnclosingFolderCheckboxVisible(true);
            // The suggested name prefixes the current file name with Copy of.
            fd.setFile("Copy of " + this.installer.getProjectFile().getName());
            fd.showDialog(this);

            // Did the user select a file?
            if (fd.getFile() != null) {
                setCursor(Cursor.WAIT_CURSOR);

                String newName = DesignerUtil.formatProjectFilename(fd.getFile());
                File newFile = new File(fd.getDirectory() + newName + ".iap_xml");

                // Keep the current project but write it out to a different location
                this.installerChangeAllowed = false;
                ProjectConfiguration.getConfiguration(this.installer).addSaveObserver(this);
                ProjectConfiguration.getConfiguration(this.installer).prepareCopy();


                ProjectConfiguration configuration =
                        ProjectConfiguration.getConfiguration(this.installer);
                this.buildPhaseTask.setConfiguration(configuration);
                ProjectConfiguration.getConfiguration(this.installer).saveAs(this,
                        newFile, true);
                // The copy's path, not the open project's, is added to the recent list.
                addRecentFile(newFile);
            }
        }

    }

    public void resetToInstallerTask() {
        // Lifecycle clean-up comes first, then the installer, organization and installer UI panels
        // reset their sub-tasks; the build panel is not reset here.
        this.lifeCycleTask.cleanUpAll();
        this.installerTask.resetTasks();

        if (this.installTreeTask != null) {
            this.installTreeTask.resetTasks();
        }
        this.installerUITask.resetTasks();

        this.installerTask.getTaskBttn().setState(true);
        // Shows the installer card and makes its label current, so edit actions go to the
        // installer task.
        this.cardLayout.show(this.cardPanel, this.installerTask.getTaskBttn().getLabel());
        this.currentTaskLabel = this.installerTask.getTaskBttn().getLabel();

        disableEditMenu();
    }

    public void refreshProjectInfo() {
        ((TProjInfo)(Object)this.installerTask.getTaskCustomizerOfType(TProjInfo.class)).setupSaveBuildDateInfo();
    }

    public TaskCustomizer currentTaskCustomizer() {
        //INSTALLER
        if (this.currentTaskLabel.equals(this.installerTask.getTaskBttn().getLabel())) {
            return this.installerTask;
            //INSTALLER UI
        } else if (this.currentTaskLabel.equals(this.installerUITask.getTaskBttn().getLabel())) {
            return this.installerUITask;
            //organization
        } else if (this.installTreeTask != null && this.currentTaskLabel.equals(this.installTreeTask.getTaskBttn().getLabel())) {
            return this.installTreeTask.getCurrentTaskCustomizer();
            //Sequence
        } else if (this.currentTaskLabel.equals(this.lifeCycleTask.getTaskBttn().getLabel())) {
            return this.lifeCycleTask.getCurrentCustomizer();

            //BUILD
        } else if (this.currentTaskLabel.equals(
                this.buildPhaseTask.getTaskBttn().getLabel())) {
            return this.buildPhaseTask.getCurrentTaskCustomizer();
        }
        return null;
    }

    public void refreshInstaller() {
        // Re-sends the current installer to every panel, waiting for guiReady like
        // setInstallerObject.
        if (this.installer != null) {
            setInstallerObject(this.installer);
        }
    }

    public void markGuiReady() {
        // Re-allows installer changes after saveProjectCopy blocked them.
        this.installerChangeAllowed = true;
    }

    public void setInstallerObject(Object new_installer) {
        // Passes true, so the call waits for the GUI and sends no build configuration.
        setInstallerObjectWithWait(new_installer, true);
    }

    public void setInstallerObjectWithWait(Object new_installer, boolean scrapPreviousSelections) {
        setInstallerObjectFull(new_installer, scrapPreviousSelections, null, null);
    }

    public void setInstallerObjectFull(Object new_installer, boolean scrapPreviousSelections,
            BuildConfiguration buildConfig, ApplianceBuildConfiguration abc) {
        // Returns at once while a save copy has blocked installer changes.
        if (!this.installerChangeAllowed) {
            return;
        }

        // As long as the GUI is not ready, just sleep in the current thread.
        if (scrapPreviousSelections) {
            // With true, a call made before initLayout has finished blocks its caller, polling
            // every 500 ms until guiReady is set; interrupts are ignored.
            while (!this.guiReady) {
                try {
                    Thread.currentThread().sleep(500);
                } catch (InterruptedException e) {
                }
            }
        }

        // Set the current installer object
        this.installer = (Installer)new_installer;

        // Set the installer for all the task panels

        // Installer object
        this.installerTask.setObject(this.installer);
        setProgress(70);
        // Installer UI object
        this.installerUITask.setObject(this.installer);
        // Install Tree object
        if (this.installTreeTask != null) {
            this.installTreeTask.setObject(this.installer);
        }
        setProgress(75);
        // Life cycle object

        this.lifeCycleTask.setInstaller(this.installer);
        setProgress(90);
        // Build phase object

        this.buildPhaseTask.setObjectForBuildTab(this.installer, buildConfig, abc);
        setProgress(95);
        // Update the name of the project in the UI
        updateTitle();
        setProgress(100);
    }

    public void setProgressBar(ProgressDisplay newProgress) {
        this.progressBar=newProgress;
    }

    public void setProgress(int progress) {
        // A missing progress display makes this a no-op.
        if (this.progressBar != null) {
            this.progressBar.setValue(progress);
        }
    }

    // Signal all the trees and their components to repopulate and refresh
    public void refreshAfterMerge() {
        // After a merge the sequence view rebuilds fully, the organization tree refreshes when
        // present, the installer's advanced panel and the build panel are set up again.
        this.lifeCycleTask.setupAllTasksFully();
        if (this.installTreeTask != null) {
            this.installTreeTask.refreshAfterMerge();
        }
        this.installerTask.setupAdvanced();
        this.buildPhaseTask.setup();

    }

    public RollbackContainer getRollbackContainer() {
        // The rollback container comes from the sequence task.
        return this.lifeCycleTask.getRollbackContainer();
    }

    public void pauseLifeCycle() {
        this.lifeCycleTask.refreshFilesTabs();
    }

    public void resumeLifeCycle() {
        this.lifeCycleTask.refreshFilesTabsWithRollback();

    }

    private void showBuildWarning(String title, String message) {
        new AlertDialog(
                GfxUtil.getParentFrame(this),
                IAResourceBundle.getValue("Designer.Customizer.TBuild.iaBuildWarning"),
                title,
                message).setVisible(true);
    }

    public void setInstallerAndRefresh(Installer newInstaller) {
        // The field changes at once, but the advanced and look-and-feel customizers and the
        // lifecycle pre-tasks get the new installer later on the event thread. When this runs on
        // the event thread, setupPreTasksFully below runs before those queued updates.
        installer = newInstaller;
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                installerTask.getTaskCustomizerOfType(TAdvanced.class).setObject(installer);
                installerUITask.getTaskCustomizerOfType(TLookAndFeelPropertySheet.class).setObject(DesignerGUI.this.installer);
                lifeCycleTask.setInstallerForPreTasksAndFiles(installer);

            }
        });
        lifeCycleTask.setupPreTasksFully();
    }

    public void refreshLifeCycleView() {
        lifeCycleTask.setupFilesTaskFully();
    }

    /**
     * Convenience function for adding a clean, simple file filter.
     *
     * @param description Description of the file type (e.g. "IA Project Files"). Can be
     *         null.
     * @param showExtensions true if the text box should show the extensions along with the
     *         specified description.
     * @param jfc JFileChooser that will have its extensions modified.
     * @param extensions List of the extensions to use (".iap_xml", ".iap").
     */
    public static void addFileFilter(final String description, final boolean showExtensions,
            JFileChooser jfc, final String... extensions) {
        // A null extension list adds no filter at all.
        if (extensions == null) {
            return;
        }
        jfc.addChoosableFileFilter(new FileFilter() {
            public boolean accept(File f) {
                // Folders are always accepted so the chooser can still move between them; files
                // match when their lower-cased name ends with any lower-cased extension.
                if (f.isDirectory()) {
                    return true;
                }

                String ext = f.getName().toLowerCase();
                for (int i = 0; i < extensions.length; i++) {
                    if (ext.endsWith(extensions[i].toLowerCase())) {
                        return true;
                    }
                }
                return false;
            }

            public String getDescription() {
                // For description Projects and extensions .iap_xml and .iap, the text is "Projects
                // (*.iap_xml, *.iap)". An extension without a leading dot, such as txt, shows as
                // *.txt, and with a null description only the patterns are listed.
                StringBuffer sb = new StringBuffer();
                if (description != null) {
                    sb.append(description);
                }
                if (showExtensions || description == null) {
                    if (description != null) {
                        sb.append(" (");
                    }
                    for (int i = 0; i < extensions.length; i ++) {
                        sb.append("*");
                        if (!extensions[i].startsWith(".")) {
                            sb.append(".");
                        }
                        sb.append(extensions[i]);
                        if (i != extensions.length - 1) {
                            sb.append(", ");
                        }
                    }
                    if (description != null) {
                        sb.append(")");
                    }
                }
                return sb.toString();
            }
        });
    }

    /**
     * Thrown when a project load returns null; the loading methods catch it and return without
     * further action.
     */
    private class ProjectLoadException extends Exception {

        public ProjectLoadException(String message) {
            super(message);
        }
    }

    private void resetMergeExpressions() {
        // Clears the expression and file extension containers held by the manage-expressions
        // customizer; loading or creating a project calls this first so old entries do not remain.
        TManageExpressions manager =
                ((TManageExpressions)(Object)this.installerTask.getTaskCustomizerOfType(TManageExpressions.class));
        manager.getManageExpressionsContainer().reset();
        manager.getFileExtensionContainer().reset();
    }

    public TLifeCycle showLifeCycleTask(String taskName, Object command) {
        // Selects the sequence card the way showTask does, without the lifecycle clean-up, then
        // opens the named task with the given command and returns the sequence panel.
        this.lifeCycleTask.setup();
        this.lifeCycleTask.getTaskBttn().setState(true);
        this.lifeCycleTask.setupAllTasks();
        String label = this.lifeCycleTask.getTaskBttn().getLabel();
        this.cardLayout.show(this.cardPanel, label);
        disableEditMenu();
        currentTaskLabel = label;

        // Show the requested task in the sequence view
        this.lifeCycleTask.showTaskForAction(taskName, command);
        return this.lifeCycleTask;
    }

    /**
     * Resets an out-of-range uninstall progress label index.
     */
    private void fixUninstallLabelIndex() {
        // Only an index at or beyond the label count is changed. The labels are searched, trimmed,
        // for the default uninstall label text. For labels A, Uninstalling, B, a stored index 5
        // and that default text, the index becomes 1; with no match it becomes 0.
        if(this.installer != null) {
            int installLabelFromInstaller = this.installer.getUninstallProgressLabelIndex();
            String installLabelConstant = IAResourceBundle.getValue("UnInstallerFrame.labelStr1");
            Vector<String> installLabels = this.installer.getOrderedUnInstallLabels();
            if ((installLabels != null) && (installLabelFromInstaller >= installLabels.size())) {
                int idx = -1;
                boolean literalMatchFound = false;
                for(Iterator<String> it = installLabels.iterator(); it.hasNext(); ) {
                    String val = it.next().trim();
                    idx++;
                    if ((installLabelConstant != null) && val.equals(installLabelConstant.trim())) {
                        literalMatchFound = true;
                        break;
                    }
                }
                if (literalMatchFound) {
                    installLabelFromInstaller = idx;
                } else {
                    installLabelFromInstaller = 0;
                }
                this.installer.setUninstallProgressLabelIndex(installLabelFromInstaller);
            }
        }

    }

    /**
     * Starts a background thread to check for updates to IA Designer.
     */
    private void checkForUpdates() {
        // Runs only when the update-check preference is on, and the thread does nothing once an
        // earlier check has completed. A failure to start the thread is only logged.
        if (Preferences.getPreferences().getBooleanProperty("designer.update.check")) {
            try {
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        if (!DesignerGUI.updateCheckDone) {

                            UpdateChecker.getInstance().checkForUpdates();
                            DesignerGUI.updateCheckDone = true;

                        }
                    }
                }, "FNCUI-Thread");
                t.start();
            } catch (Throwable e) {
                FlexeraLog.logDebug("Failed to launch FNC: " + e.getMessage());
            }
        }
    }

    /**
     * Resets an out-of-range install progress label index.
     */
    private void fixInstallLabelIndex() {
        // Same repair as for uninstall labels, using the install label list and the default
        // install label text: a match gives its position, no match gives 0, and an index already
        // in range is kept.
        if(this.installer != null) {
            int installLabelFromInstaller = this.installer.getInstallProgressLabelIndex();
            String installLabelConstant = IAResourceBundle.getValue("Designer.Customizer.InstallFrameCustomSettingsPanel.installLabel");
            Vector<String> installLabels = this.installer.getOrderedInstallLabels();
            if ((installLabels != null) && (installLabelFromInstaller >= installLabels.size())) {
                int idx = -1;
                boolean literalMatchFound = false;
                for(Iterator<String> it = installLabels.iterator(); it.hasNext(); ) {
                    String val = it.next().trim();
                    idx++;
                    if ((installLabelConstant != null) && val.equals(installLabelConstant.trim())) {
                        literalMatchFound = true;
                        break;
                    }
                }
                if (literalMatchFound) {
                    installLabelFromInstaller = idx;
                } else {
                    installLabelFromInstaller = 0;
                }
                this.installer.setInstallProgressLabelIndex(installLabelFromInstaller);
            }
        }

    }
}

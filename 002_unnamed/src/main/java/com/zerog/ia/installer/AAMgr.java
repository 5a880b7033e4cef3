/*
 * Drives the graphical install wizard as a single shared instance. initAAMgr builds the frame, its
 * side labels, the card panel and the button listeners, and registers the pre- and post-install
 * panels. The wizard then walks the pre-install actions one piece at a time: panels are shown as
 * cards, and other actions run directly or behind a shared wait panel. finishPreInstall hands over
 * to a progress panel, with activeSequence set to null while it runs. installProgressComplete then
 * starts the post-install sequence, and finishPostInstall disposes the frame and exits. Button
 * clicks, window closing, quit requests and key presses all come through the listener methods into
 * the same next, previous and exit paths, which share currentPiece, activeSequence and the static
 * image and label state.
 */
package com.zerog.ia.installer;

import com.zerog.ia.api.priv.ZGInstallPanelProxy;
import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.actions.ActionGroup;
import com.zerog.ia.installer.actions.BuildTimeMergeModule;
import com.zerog.ia.installer.actions.BundlesSignedJars;
import com.zerog.ia.installer.actions.CheckDiskSpace;
import com.zerog.ia.installer.actions.ChooseInstallSetAction;
import com.zerog.ia.installer.actions.CustomActionBase;
import com.zerog.ia.installer.actions.CustomizeBundles;
import com.zerog.ia.installer.actions.InstallConsoleAction;
import com.zerog.ia.installer.actions.InstallFinishAction;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.actions.MaintModeAction;
import com.zerog.ia.installer.actions.ProgressPanelAction;
import com.zerog.ia.installer.hosts.InstallHost;
import com.zerog.ia.installer.installpanels.CheckDiskSpacePanel;
import com.zerog.ia.installer.installpanels.CustomizeBundlesPanel;
import com.zerog.ia.installer.installpanels.GetUserInputPanel;
import com.zerog.ia.installer.installpanels.InstallProgressActionPanel;
import com.zerog.ia.installer.installpanels.MinimalUIPanel;
import com.zerog.ia.installer.installpanels.ProgressActionPanel;
import com.zerog.ia.installer.rules.CustomRule;
import com.zerog.ia.installer.rules.OS400Rule;
import com.zerog.ia.installer.util.BidiMnemonicContext;
import com.zerog.ia.installer.util.DependenciesPropertyData;
import com.zerog.ia.installer.util.ExitDialog;
import com.zerog.ia.installer.util.GenericInstallPanel;
import com.zerog.ia.installer.util.Help;
import com.zerog.ia.installer.util.InstallerUtil;
import com.zerog.ia.installer.util.MnemonicString;
import com.zerog.ia.installer.util.PleaseWaitPanelUser;
import com.zerog.ia.installer.util.ProgressMonitor;
import com.zerog.ia.installer.util.ReplayVariableManager;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.ia.installer.util.iJumpAction;
import com.zerog.ui.gui.iStandardDialog;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ObjectKeeper;
import com.zerog.util.ZGUtil;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JButton;
import javax.swing.JPanel;

import unnamed.FlexeraLog;
import unnamed.SkipUninstallVariable;
import unnamed.Assertions;
import unnamed.WrappedInstallPanel;
import unnamed.ButtonProvider;
import unnamed.NavigationPanel;
import unnamed.CardLayoutPanel;
import unnamed.DialogFactory;
import unnamed.EventRegistry;
import unnamed.FrameTracker;
import unnamed.HelpButton;
import unnamed.HelpDialog;
import unnamed.GfxUtil;
import unnamed.InstallFrame;
import unnamed.InstallerModeController;
import unnamed.InstallPanel;
import unnamed.InstallerFonts;
import com.zerog.ia.installer.actions.JumpLabel;
import unnamed.NavButton;
import unnamed.NavigationHost;
import unnamed.LafColors;
import unnamed.FlexeraSystemUtilAccessImpl;
import unnamed.FlexeraInstallerAccessImpl;
import unnamed.RuleProxyResources;
import unnamed.RuleProxyServices;
import unnamed.InstallPhase;
import unnamed.QuitApprovalListener;
import unnamed.QuitRegistry;
import unnamed.SplashWindow;

/**
 * The class is its own listener for the navigation buttons, the hidden notification button, the
 * frame window and the help dialog button, so every navigation event arrives in actionPerformed,
 * windowClosing or the key methods below.
 */
public final class AAMgr extends AAMgrBase
			 implements ActionListener,
				    WindowListener,
				    MouseListener,
				    KeyListener,
				    NavigationHost, BidiMnemonicContext {

    /**
     * Created only by setupHelpDialog, when the installer uses help. Otherwise it stays null,
     * which is why runInstallPhase and windowDeiconified test it before use.
     */
    private HelpDialog contextualHelpDialog;

    /**
     * The side image currently loaded. It is static, so it carries over from one panel to the
     * next. Together with panelImagePath it lets an unchanged path skip reloading the image.
     */
    private static Image panelImage = null;
    /**
     * The image of the panel shown last. showInstallPanel compares it with panelImage to detect an
     * image appearing or disappearing between panels.
     */
    private static Image previousPanelImage = null;
    /**
     * The path panelImage was loaded from, or null when there is no image. Option 3 in
     * getInstallPanelImagePath and showProgressPanel inherits this value from the previous panel.
     */
    private static String panelImagePath =
	Installer.defaultPanelImagePath +
	Installer.defaultPanelImageName;

    /**
     * The label index chosen for the last panel. Panels with the default label option, and the
     * progress panel, fall back to this value. -1 means no label has been chosen yet.
     */
    private static int labelIndex = -1;

    /**
     * The piece that owns the label list the last panel used. It is the fallback key for panels
     * with the default label option.
     */
    private static Object labelKey = null;

    /**
     * setInstallPieces and addInstallPiece treat any value other than PRE_INSTALL as post-install,
     * so POST_INSTALL is never compared directly.
     */
    public static final int PRE_INSTALL = 1;
    public static final int POST_INSTALL = 2;

    /**
     * Holds the fixed "GenericInstallPanel" and "EmptyInstallPanel" cards, plus each registered
     * panel under its getName(). Panels are brought to the front by that name through showCard, so
     * two panels with the same name share one card slot.
     */
    private CardLayoutPanel cardPanel;
    /**
     * A single wait panel reused for every non-panel action that runs through
     * runActionWithWaitPanel. setAction rebinds it to the action being run.
     */
    private final GenericInstallPanel genericPanel = new GenericInstallPanel();
    /**
     * Set by showProgressPanel and cleared by runPostInstall. While it is non-null and no sequence
     * is active, quit and window-close requests go to its exit dialog instead of the wizard's.
     */
    private ProgressActionPanel progressPanel;
    /**
     * Created lazily by getCustomCodePanelProxy and handed to every panel's setupUI.
     */
    private CustomCodePanelProxy customCodePanelProxy;
    /**
     * The disk space check kept in the pre-install list. addInstallPiece inserts new pre-install
     * pieces just before it, so it must be present in that list.
     */
    private CheckDiskSpace diskSpaceAction;

    private InstallFrame installFrame;
    private Installer installer;

	// singleton

    private static final AAMgr instance = new AAMgr();

	// optional wait dialog, disposed once the first panel is shown

    private SplashWindow waitDialog = null;

	// true if any install host has content to install

    private boolean hasInstallContent = true;

    /**
     * A hidden AWT button, created only when the environment is not headless. An action event from
     * it makes actionPerformed advance to the next piece directly, with no enabled-state check and
     * no okToContinue veto.
     */
    public static Button secretNextEventNotificationSource = null;

    /**
     * The button that receives focus after each panel is shown. It starts as Next, and
     * clickNextButton and clickPreviousButton reset it to the button that was pressed.
     */
    public NavButton currentButton = null;

    /**
     * The last panel whose setupUI succeeded. getButtonProvider asks its proxy.
     */
    private InstallPanel currentPanel;

    /**
     * The focus listener currently attached to the Next button by updateAccessibleName. It is kept
     * so the next call can detach it first.
     */
    public FocusAdapter buttonFocusListener = null;

    /**
     * Schedules the delayed attachment of buttonFocusListener. updateAccessibleName cancels it and
     * replaces it on every call.
     */
    public Timer focusTimer = new Timer();

    /**
     * Copied from the installer's maintenance configuration in initAAMgr. It picks the maintenance
     * title, blocks the uninstall labels and stops addInstallPieceAfterMe from storing the
     * pre-install list back.
     */
    private boolean maintMode = false;

    private MaintModeAction maintModeAction;

    /**
     * Mirrors the frame's lock state, so setLocked(true) is called once for a run of panels. A
     * MaintModeAction panel unlocks the frame and resets this flag.
     */
    private boolean navigationLocked = false;

    /**
     * True once a disk space check has been queued for an install. createProgressAction picks the
     * install progress action when it is true and the uninstall one otherwise. Modes 2 and 4 in
     * maintenance leave it false.
     */
    private boolean preInstallStarted = false;

    /**
     * Keeps the MaintModeAction from being added to the pre-install list twice if initPreInstall
     * runs more than once.
     */
    private boolean maintModeActionQueued = false;

    /**
     * Set by actionPerformed to true when the event source's label equals the Next label text, and
     * to false for any other source.
     */
    private boolean exitButtonPressed = false;

    /**
     * While true, actionPerformed ignores every event and showExitDialog does not open the exit
     * dialog. runPostInstall clears it.
     */
    private boolean resumeInstall = false;

    /**
     * Latched to true by hasCustomizeBundles when it finds a CustomizeBundles piece. This class
     * never resets it, so once found it stays true for the rest of the run.
     */
    private boolean customizeBundlesFound = false;

    /**
     * Absolute paths of the jars extracted by verifyAndManageForSignedJars in an uninstaller or on
     * Mac. trackSignedJarForDeletion keeps each path only once.
     */
    public List signedJarFilesToDelete = new Vector();

    /**
     * When true, a GetUserInput panel can start with Next disabled, depending on what
     * GetUserInputPanel.enableDisableNextButton returns.
     */
    public static boolean configFlag = false;

    /**
     * Set when the progress panel is shown. showInstallPanel uses it to clear the navigation
     * display once afterwards, then resets it.
     */
    private boolean progressShown = false;

    private Container container = null;

    /**
     * The first panel that canClaimPanelSlot granted in the pre-install sequence. While that panel
     * is showing, Previous stays disabled.
     */
    private InstallPanel preInstallPanel = null;

    /**
     * The same as preInstallPanel, but for the post-install sequence.
     */
    private InstallPanel postInstallPanel = null;

    static {
	ObjectKeeper.addObject(instance);
    }

    /**
     * Private, so the static instance is the only one. All setup happens later in initAAMgr.
     */
    private AAMgr() {}

    public static AAMgr getInstance() {
	return instance;
    }

    /*
     * advance the progress bar by 20 relative increments
     */

    private void advanceProgress() {
	// Twenty increments per call. initAAMgr calls this seven times, which moves the progress
	// monitor 140 increments in total while the wizard is built.
	for (int i = 0; i < 20; i++)
	  ProgressMonitor.updateScriptIncrement();
    }

    /**
     * The order matters. The installer and mode flags come first, then variables, the frame,
     * icons, labels, button listeners, the card panel and finally panel registration.
     * registerPanels needs cardPanel, and startPreInstall needs the frame, so this must run before
     * runPreInstall.
     */
    public void initAAMgr(Installer installer) {
	this.installer = installer;
	    maintMode = this.installer.getMaintModeConfigs().
		isMaintModeSupportEnabled();
	    // An installer gets a disk space check here, which initPreInstall later replaces with a
	    // fresh one. An uninstaller in maintenance mode gets a MaintModeAction instead, pinned to
	    // label index 0 with label option 2, the fixed-index option.
	    if (!InstallerModeController.isUninstaller()) {
		diskSpaceAction = new
		    CheckDiskSpace(installer.getSetToInstall(),
				   installer.vmSize());
	    } else if (InstallerModeController.isUninstaller() && maintMode) {
		this.maintModeAction = new MaintModeAction(this.installer);
		this.maintModeAction.setInstaller(this.installer);
		this.maintModeAction.setLabelIndex(0);
		this.maintModeAction.setLabelOption(2);
	    }
	    // The installer is registered with the variable manager before the frame title, labels and
	    // help text below are substituted.
	    VariableManager.getInstance().initializeInstaller(installer);

	    ReplayVariableManager replayManager = ReplayVariableManager.getInstance();
	    replayManager.initializeExcludedReplayVariables();
	    // The response file setting only switches replay on. A manager that is already enabled
	    // stays enabled whatever the installer says.
	    if (!replayManager.getEnabled()) {
		replayManager.setEnabled(installer.getResponseFileEnabled());
	    }

	    advanceProgress();

	    installFrame = DialogFactory.
		createInstallFrame(getFrameTitle(),
				   installer.getInstallFrameConfigurator());
	    installFrame.attachHost(this);

	    // on Windows, use the first icon file in the working directory's icon folder
	  boolean isSetDefIcon= false;
        // On Windows the icon comes from the "icon" folder in the working directory. Only the
        // first name File.list returns is tried, and it is used only if ZGUtil.isIconImageFile
        // accepts it. A missing folder, an empty or unreadable folder, or a rejected first file
        // falls back to the bundled default icon.
        if(ZGUtil.WIN32){
            File f = new File(System.getProperty("user.dir")+"\\icon");
            if(f.exists() && f.isDirectory())
            {
        // read the first file irrespective of its name
            	String[] lafiles=f.list();
                // File.list returns null when the directory cannot be read, so both the null test
                // and the length test are needed before reading entry 0.
                if(lafiles!=null && lafiles.length > 0 && ZGUtil.isIconImageFile(lafiles[0])){
                  	File f1= new File(System.getProperty("user.dir")+"\\icon",lafiles[0]);
                  	installFrame.setIconImage(GfxUtil.loadImageComponent(f1.getPath(), (Frame)installFrame));
                }else
                {
                  	 isSetDefIcon=true;
                }
            
            }else{
             	isSetDefIcon=true;
             }
        	if(isSetDefIcon)
        	{
	   		 installFrame.setIconImage(GfxUtil.loadImageComponent("com/zerog/ia/installer/images/iaIcon.png", (Frame) installFrame));
	  	 }
         }else{
             // On other platforms the installer's configured icon is used. A null path leaves the
             // toolkit's default icon in place.
             String iconPath=ZGUtil.makeZipArchivePath(installer.getInstaller().getInstallerIconImagePath(),installer.getInstaller().getInstallerIconImageName());
       	  	// set the icon only if iconPath is not null, else JDK will set the default icon
       	  	if(iconPath!=null)
       	  		installFrame.setIconImage(GfxUtil.loadImageComponent(iconPath, (Frame) installFrame));
        }

	    // Uninstall labels need decoration type 2 together with the uninstaller label setting, no
	    // maintenance mode and no suppression. If any one of these fails, the install labels are
	    // used, even in an uninstaller.
	    boolean useUninstallForFinish = false;
	    if (installer.getInstallFrameConfigurator().
		getDecorationType() == 2) {
		useUninstallForFinish = true;
	    }

	    if (InstallerModeController.isUninstaller() &&
		useUninstallForFinish &&
		(installer.getInstallFrameConfigurator().
		getEnableUninstallerLabelSetting()) &&
		!maintMode &&
		!InstallerModeController.isUninstallLabelSuppressed()) {
		computeUninstallLabels();
	    } else {
		computeInstallLabels();
	    }

	    installFrame.setBackground(LafColors.getBackground());

	    installFrame.getNavigationPanel().setHelpEnabled(installer.getUseInstallerHelp());

	    // An uninstaller overrides the title, using the maintenance title when maintMode is set.
	    // When AWT or Swing UI is supported it also sets the configured icon again, replacing any
	    // icon chosen above, including on Windows.
	    if (InstallerModeController.isUninstaller()) {
		if (!maintMode) {
		    installFrame.setFrameTitle(VariableFacade.getInstance().
					       substitute("$UNINSTALLER_TITLE$"));
		} else {
		    installFrame.setFrameTitle(VariableFacade.getInstance().
					       substitute("$MAINTMODE_TITLE$"));
		}
		if (installer.getSupportsAWTUI() ||
		     installer.getSupportsSwingUI()) {
		    String iconPath=ZGUtil.makeZipArchivePath(installer.getInstaller().getInstallerIconImagePath(),installer.getInstaller().getInstallerIconImageName());
		  // set the icon only if iconPath is not null, else JDK will set the default icon
		    if(iconPath!=null)
		    	installFrame.setIconImage(GfxUtil.loadImageComponent(iconPath, (Frame) installFrame));
		}
	    }

	    // Next is the initial focus target, until a Previous click changes currentButton.
	    currentButton = installFrame.getNavigationPanel().getNextButton();

	    advanceProgress();

	    if (!GraphicsEnvironment.isHeadless()) {
		secretNextEventNotificationSource = new Button();
	    }

	    addButtonListeners();

	    advanceProgress();

	    // The two fixed cards are added before any panel is registered. The empty card matches the
	    // toolkit: a Swing JPanel for UI type 2, an AWT Panel otherwise.
	    cardPanel =  new CardLayoutPanel();      // default shown
	    cardPanel.add("GenericInstallPanel",
			  (Component) genericPanel.getPanel());
	    Container emptyPanel;
	    if(InstallerModeController.getUiType() == 2) {
		emptyPanel = new JPanel();
	    } else {
		emptyPanel = new Panel();
	    }

	    cardPanel.add("EmptyInstallPanel", emptyPanel);

	    advanceProgress();

	    // The scan runs on the installer's list as given, before initPreInstall adds the disk
	    // space or maintenance actions to it.
	    checkOS400Connection(installer.getPreInstallActions());
	    initPreInstall(installer.getPreInstallActions());

	    advanceProgress();

	    initInstall(installer.getInstallHosts());

          advanceProgress();

	    initPostInstall(installer.getPostInstallActions());

          advanceProgress();

          if(this.getInstaller().getUseInstallerHelp()){
              setupHelpDialog();
          }

	    EventRegistry.register(this);
    }

    /**
     * Loading the login panel class by name means the scan is skipped quietly when the class is
     * not on the class path. If any pre-install action is an instance of it, OS400Rule is told to
     * only check when connected. The loop stops at the first match.
     */
    private void checkOS400Connection(Vector v) {
	try {
	    final String className = "com.zerog.ia.installer.installpanels.I5LoginCredentialInstallPanel";
	    final Class clz = Class.forName(className);

	    for (Enumeration e = v.elements(); e.hasMoreElements();) {
		final Object elm = e.nextElement();
		if (clz.isAssignableFrom(elm.getClass())) {
		    OS400Rule.setOnlyCheckIfConnected(true);
		    break;
		}
	    }

	} catch (ClassNotFoundException x) {
	    // ignore
	} catch (NoClassDefFoundError x) {
	    // ignore
	}
    }

    /**
     * A null list is replaced by a new list that is stored back into the installer. A non-null
     * list is changed in place. For example, a null list in mode 1 becomes [CheckDiskSpace,
     * MaintModeAction], because both are inserted at index 0. A list [A, B] in mode 3 becomes
     * [MaintModeAction, A, B, CheckDiskSpace].
     */
    public void initPreInstall(Vector preInstallActions) {

	if (preInstallActions == null)
	  {
            preInstallActions = new Vector();
                	if (!InstallerModeController.isUninstaller()) {
		diskSpaceAction = new
		    CheckDiskSpace(installer.getSetToInstall(),
				   installer.vmSize());
		preInstallActions.add(diskSpaceAction);
		preInstallStarted = true;
	    } else if (InstallerModeController.isUninstaller() && maintMode) {
		if (!maintModeActionQueued) {
		    preInstallActions.add(0, this.maintModeAction);
		    maintModeActionQueued = true;
		}
		if ((InstallerModeController.getMode() == 1) ||
		     (InstallerModeController.getMode() == 3)) {
		    diskSpaceAction = new
			CheckDiskSpace(installer.getSetToInstall(),
				       installer.vmSize());
		    preInstallActions.add(0, diskSpaceAction);
		} else if ((InstallerModeController.getMode() == 2) ||
			    (InstallerModeController.getMode() == 4)) {
		    preInstallStarted = false;
		}
	    }
	    installer.setPreInstallActions(preInstallActions);
	} else {

	    // An installer always gets the disk space check appended last, which is where
	    // addInstallPiece expects to find it.
	    if (!InstallerModeController.isUninstaller()) {
		diskSpaceAction = new
		    CheckDiskSpace(installer.getSetToInstall(),
				   installer.vmSize());
		diskSpaceAction.isEnoughDiskSpace();
		preInstallActions.add(diskSpaceAction);
		preInstallStarted = true;
	    } else if (InstallerModeController.isUninstaller() && maintMode) {
		if (!maintModeActionQueued) {
		    preInstallActions.add(0, this.maintModeAction);
		    maintModeActionQueued = true;
		}
		if ((InstallerModeController.getMode() == 1) ||
		     (InstallerModeController.getMode() == 3)) {
		    diskSpaceAction = new
			CheckDiskSpace(installer.getSetToInstall(),
				       installer.vmSize());
		    diskSpaceAction.isEnoughDiskSpace();
		    preInstallActions.add(diskSpaceAction);
		} else if ((InstallerModeController.getMode() == 2) ||
			    (InstallerModeController.getMode() == 4)) {
		    // Modes 2 and 4 get no disk space check and clear preInstallStarted, so the uninstall
		    // progress action is chosen later.
		    preInstallStarted = false;
		}
	    }
	}

	if (preInstallActions != null) {
	    setInstallPieces(preInstallActions, PRE_INSTALL);
	    registerPanels(preInstallActions);
	}
    }

    /**
     * Recurses into ActionGroups through their visual children. Only panels of InstallPanelAction
     * subclasses are registered here. Panels of the plain InstallPanelAction class are added later
     * by showInstallPanel, wrapped in a scroll component each time they are shown.
     */
    private void registerPanels(Vector preInstallActions) {
	if (preInstallActions == null) {
	    return;
	}
	for (int i = 0; i < preInstallActions.size(); i++) {
	    InstallPiece p = ((InstallPiece) preInstallActions.elementAt(i));

	    if (p instanceof ActionGroup) {
		registerPanels(p.getVisualChildrenVector());
	    } else if (p instanceof InstallPanelAction &&
			p.getClass() != InstallPanelAction.class) {
		InstallPanel panel = ((InstallPanelAction) p).getInstallPanel();

		if (panel != null) {
		    cardPanel.add(panel.getName(),
				  (Component) panel);
		}
	    }
	}
    }

    /**
     * The flag is cleared first, so an empty host list leaves it false. The loop returns at the
     * first host with content. finishPreInstall reads the flag to decide whether to skip the
     * install phase.
     */
    public void initInstall(Vector installHosts) {
	hasInstallContent = false;

	for (InstallHost installHost : (Vector<InstallHost>)installHosts)
	  if (installHost.hasContent()) {
	      hasInstallContent = true;
	      return;
	  }
    }

    public void initPostInstall(Vector postInstallActions) {
	if (postInstallActions != null) {
	    setInstallPieces(postInstallActions, POST_INSTALL);
	    registerPanels(postInstallActions);
	}
    }

    /**
     * Exit, Previous, Next and Help all report to actionPerformed. The key listeners on the three
     * navigation buttons track Ctrl, Alt and Shift and catch Escape. Only the Exit button gets a
     * mouse listener, which feeds the version dialog.
     */
    private void addButtonListeners() {
	// adds listeners

	installFrame.getNavigationPanel().getExitButton().addActionListener(this);
	installFrame.getNavigationPanel().getPreviousButton().addActionListener(this);
	installFrame.getNavigationPanel().getNextButton().addActionListener(this);
	installFrame.getNavigationPanel().getHelpButton().addActionListener(this);

	secretNextEventNotificationSource.addActionListener(this);

	// The window listener is left off only on Mac OS X with Java 1.3.0. There the close box and
	// activation tracking do not reach this class.
	if (!ZGUtil.MACOSX || !"1.3.0".equals(ZGUtil.JAVA_VERSION)) {
	    installFrame.addWindowListener(this);
	}

	((Component) installFrame.getNavigationPanel().getExitButton()).addKeyListener(this);
	((Component) installFrame.getNavigationPanel().getPreviousButton()).addKeyListener(this);
	((Component) installFrame.getNavigationPanel().getNextButton()).addKeyListener(this);
	((Component) installFrame.getNavigationPanel().getExitButton()).addMouseListener(this);
    }

    public ProgressActionPanel getProgressActionPanel() {
	return progressPanel;
    }

    public void disableFramelessCloseButton() {
	if (installFrame != null) {
	    installFrame.getCloseButton().setEnabled(false);
	}
    }

    /*
     * If there are no actions, do nothing
     */

    private void setInstallPieces(Vector actions, int which) {
	if (actions == null || actions.size() == 0) {
	    return;
	}

	switch (which) {
	    case PRE_INSTALL:
		preInstallV = actions;
		break;
	    default:
		postInstallV = actions;
		break;
	}
    }

    public Installer getInstaller() {
	return installer;
    }

    /**
     * A pre-install piece goes just before diskSpaceAction. For example, [Intro, License,
     * CheckDiskSpace] plus P becomes [Intro, License, P, CheckDiskSpace]. In an uninstaller the
     * piece is not inserted into the list at all, although it still gets the installer and its
     * panel is still registered.
     */
    public void addInstallPiece(InstallPiece piece,
				int which) {

	switch (which) {
	    case PRE_INSTALL:
		if (preInstallV == null) {
		    preInstallV = new Vector(1, 1);
		}
		piece.setInstaller(installer);
		Vector preInstallVV = preInstallV;
		if (!InstallerModeController.isUninstaller()) {
		    preInstallVV.insertElementAt(piece,
						 preInstallVV.indexOf(diskSpaceAction));
		}
		break;
	    default:
		if (postInstallV == null) {
		    postInstallV = new Vector(1, 1);
		}
		piece.setInstaller(installer);
		postInstallV.addElement(piece);
	}

	// Unlike addInstallPieceAfterMe, this assumes cardPanel exists and the panel is non-null.
	if (piece instanceof InstallPanelAction) {
	    InstallPanel installPanel =
		((InstallPanelAction) piece).getInstallPanel();
	    cardPanel.add(installPanel.getName(), (Component) installPanel);
	}
    }

    /**
     * Inserts action right after installPiece, inside the same visual parent's children, or in the
     * top-level list when there is no parent. For example, [A, B, C] with X after B becomes [A, B,
     * X, C], and X gets B's parent. If installPiece is in neither sequence, only the panel
     * registration below happens.
     */
    public void addInstallPieceAfterMe(InstallPiece installPiece,
				       InstallPiece action) {
	InstallPiece newPieceVParent;
	Vector v;
	int boost = -1;

	if (containsPiece(preInstallV, installPiece)) {
	    // Vector.equals compares element by element, so the test also matches an activeSequence
	    // that holds the same pieces in a different list object. Such a sequence is then replaced
	    // by the live list.
	    boolean insertInto = preInstallV.equals(activeSequence);
	    newPieceVParent = installPiece.getVisualParent();
	    v = null;
	    if (newPieceVParent == null) {
		v = preInstallV;
	    } else {
		v = newPieceVParent.getVisualChildrenVector();
	    }
	    v.ensureCapacity(v.size() + 1);
	    v.insertElementAt(action,
			      v.indexOf(installPiece)+1);

	    action.visualParent = newPieceVParent;

	    if (insertInto) {
		activeSequence = preInstallV;
	    }

	    // In maintenance mode the grown pre-install list is not stored back into the installer.
	    if (!maintMode) {
		installer.setPreInstallActions(preInstallV);
	    }

	} else 	if (containsPiece(postInstallV, installPiece)) {
		// Like the pre-install branch, this calls equals on the list, so it also works when no
		// sequence is active.
		boolean insertInto = postInstallV.equals(activeSequence);
	    newPieceVParent = installPiece.getVisualParent();
	    v = null;
	    if (newPieceVParent == null) {
		v = postInstallV;
	    } else {
		v = newPieceVParent.getVisualChildrenVector();
	    }
	    v.ensureCapacity(v.size() + 1);
	    v.insertElementAt(action,
			      v.indexOf(installPiece)+1);

	    action.visualParent = newPieceVParent;

	    if (insertInto) {
		activeSequence = postInstallV;
	    }

	    installer.setPostInstallActions(postInstallV);
	}
	// Registration here allows a null card panel or a null panel and simply skips them.
	if (action instanceof InstallPanelAction) {
	    InstallPanel panel =
		((InstallPanelAction) action).getInstallPanel();
	    if ((cardPanel != null) && (panel != null)) {
		cardPanel.add(panel.getName(), (Component) panel);
	    }
	}
    }

    /**
     * The splash window is kept until the first panel makes the frame visible or finishPreInstall
     * runs, and either one disposes it.
     */
    public void runPreInstall(SplashWindow waitDialog) {
	this.waitDialog = waitDialog;
	runPreInstall();
    }

    /**
     * Installs the card panel into the frame, then evaluates the installer rules and default
     * install set. The disk space check is pointed at the resulting set afterwards, so the set it
     * measures is the final one.
     */
    @Override
    public void startPreInstall() {

	installFrame.setCardsDisplay(cardPanel);
	installer.checkInstallerRules();
	installer.checkRulesAndSetDefaultInstallSet();

	if (diskSpaceAction != null) {
	    diskSpaceAction.setInstallSet(installer.getSetToInstall());
	    diskSpaceAction.setInstaller(installer);
	}
    }

    /**
     * Clears the resume flag and rollback, then shows the empty card and makes the post-install
     * list the active sequence. progressPanel is nulled so quit and close requests return to the
     * wizard's own exit dialog. An empty sequence goes straight to finishPostInstall.
     */
    public void runPostInstall() {
	getInstance().setResumeInstall(false);
	LifeCycleManager.installRollback = false;

	InstallPhase.current.setPhase(6);

	installFrame.setEmptyPanelVisible(true);

	installer.maybeInformUninstallerOfNeedToRestart();

	activeSequence = postInstallV;

	progressPanel = null;

	Vector finishVector = null;
	// For example, an uninstaller-only post list [Group[X, Finish], Y] flattens to [X, Finish, Y],
	// and the sequence becomes just [Finish]. If there is no finish action, the full list is kept.
	if (InstallerModeController.isUninstallerOnly()) { // find the InstallFinishAction and use that as the post-install sequence
	    Vector allActions = flattenVisualChildren(postInstallV);
	    if (allActions != null) {
		for (int i = 0; i < allActions.size(); i++) {
		    if (allActions.elementAt(i) instanceof InstallFinishAction) {
			finishVector = new Vector();
			finishVector.add(allActions.elementAt(i));
			break;
		    }
		}
	    }
	}
	if (finishVector != null) {
	    activeSequence = finishVector;
	    postInstallV = finishVector;
	}

	// Note that postInstall was started

	IAStatusLog.getInstance().setPostInstallWasStarted(true);

	InstallPhase.current.setPhase(2);

	if (activeSequence == null || activeSequence.size() == 0) {
	    finishPostInstall();
	} else {
	    runInstallPiece((InstallPiece) activeSequence.elementAt(0));
	}
    }

    /**
     * Depth first. Each group is replaced by its leaves and is not itself included. For example,
     * [A, G[B, G2[C]], D] becomes [A, B, C, D]. A null list gives an empty list.
     */
    private Vector flattenVisualChildren(Vector actions) {
	Vector myVector = new Vector();

	if (actions == null) {
	    return myVector;
	}

	for (int i = 0; i < actions.size(); i++) {
	    InstallPiece p = (InstallPiece) actions.get(i);
	    if (p instanceof ActionGroup) {
		Vector subVector = flattenVisualChildren(p.getVisualChildrenVector());
		for (int ii = 0; ii < subVector.size(); ii++) {
		    myVector.add(subVector.get(ii));
		}
	    } else {
		myVector.add(p);
	    }
	}

	return myVector;
    }

    /**
     * Does nothing when no enabled feature selection panel exists.
     */
    private void commitFeatureSelection() {
	CustomizeBundlesPanel panel = findFeatureSelectionPanel();

	if (panel != null) {
	    panel.commitFeatureSelection();
	}
    }

    /**
     * Searches preInstallV first, then the installer's own pre-install list. Only top-level
     * elements are checked, so a CustomizeBundles inside a group is not found.
     */
    public CustomizeBundlesPanel findFeatureSelectionPanel() {
	CustomizeBundlesPanel result = findCustomizePanelIn(preInstallV);

	if (result == null) {
	    result = findCustomizePanelIn(
		installer.getPreInstallActions());
	}

	return result;
    }

    private CustomizeBundlesPanel findCustomizePanelIn(Vector actions) {
	if (actions == null) {
	    return null;
	}

	Enumeration e = actions.elements();
	while (e.hasMoreElements()) {
	    Object o = e.nextElement();

	    if (o instanceof CustomizeBundles) {
		CustomizeBundles cb = (CustomizeBundles)o;

		// Disabled actions are skipped, so the first enabled CustomizeBundles wins.
		if (!cb.isEnabled()) {
		    // customize bundles action is disabled, so skip it
		    continue;
		}

		InstallPanel panel = cb.getInstallPanel();
		Assertions.check(panel instanceof WrappedInstallPanel);
		ZGInstallPanelProxy proxy =
		    ((WrappedInstallPanel)panel).getProxy();
		Assertions.check(proxy instanceof CustomizeBundlesPanel);
		return (CustomizeBundlesPanel)proxy;
	    }
	}

	return null;
    }

    /**
     * Navigation is disabled and rollback is switched on before the feature choice is committed.
     * The method then either jumps to post-install or starts the install phase.
     */
    @Override
    public void finishPreInstall() {
	disposeWaitDialog();

	NavigationPanel navPanel = installFrame.getNavigationPanel();

	navPanel.getNextButton().setEnabled(false);
	navPanel.getPreviousButton().setEnabled(false);
	navPanel.getHelpButton().setEnabled(false);

	InstallPhase.current.setPhase(4);

	LifeCycleManager.installRollback = true;

	commitFeatureSelection();

	finishPreInstallStep();

	// For example, an uninstaller with SKIP_UNINSTALL true goes straight to post-install. So does
	// an installer with no host content, unless its bundled JRE install option is 1.
	if (InstallerModeController.isUninstaller() && isSkipUninstall()) {
	    runPostInstall();
	} else if (RunTimeUpgradeManager.getInstance().isRunningInUpgradeMode() &&
	    InstallerModeController.shouldSkipOnUpgradeFailure()) {
			FlexeraLog.debugOut("Skipping install due to upgrade failure...");
	    runPostInstall();
	} else if (!hasInstallContent &&
		    (!InstallerModeController.isUninstaller() || isSkipUninstall()) &&
		    (getInstaller().getBundledJREInstall() != 1)) {

	    runPostInstall();
	} else {
	    runInstallPhase(navPanel);
	}
    }

    /**
     * The end of the pre-install: adding features or repairing installs the chosen set without
     * its do-not-install rules, an uninstall starts with SKIP_UNINSTALL cleared; then the
     * installer's rules are checked on the final choice.
     */
    private void finishPreInstallStep() {
	int option = InstallerModeController.getMode();
	if (InstallerModeController.isMaintenanceMode() && (option == 1 || option == 3)) {
	    Enumeration sets = installer.getInstallSetsUnfiltered();
	    while (sets != null && sets.hasMoreElements()) {
		installer.removeDoNotInstallRules((InstallPiece) sets.nextElement());
	    }
	} else if (InstallerModeController.isUninstaller()) {
	    clearSkipUninstall();
	}
	installer.checkInstallerRules();
    }

    /**
     * No sequence is active after this, and showInstallPanel keys its install-phase layout on
     * that. If the progress action cannot be created, nothing is shown and the frame keeps the
     * progress layout.
     */
    public void runInstallPhase(NavigationPanel navPanel) {
	if (contextualHelpDialog != null) {
	    contextualHelpDialog.setVisible(false);
	}
	navPanel.showProgressLayout();
	// no sequence is active while the install runs: the progress panel owns the buttons and Cancel
	activeSequence = null;

	InstallPhase.current.setPhase(3);

	ProgressPanelAction action = createProgressAction();
	if (action != null) {
	    showProgressPanel(action);
	}
    }

    /**
     * The action is created from its short class name. preInstallStarted alone decides between the
     * install and uninstall variants.
     */
    private ProgressPanelAction createProgressAction() {
	String className = null;
	if (!preInstallStarted) {
	    className = "UninstallProgressAction";
	} else {
	    className = "InstallProgressAction";
	}

	return (ProgressPanelAction) Action.createInstance(className);
    }

    /**
     * The progress image is chosen only for decoration type 1, and not when progress image mode 1
     * meets option 0. Option 1 uses the installer's panel image, option 2 a dedicated progress
     * image, and option 3 keeps the current path. Any other option gives no image.
     */
    private void showProgressPanel(ProgressPanelAction progressAction) {
	progressAction.setInstaller(installer);

	WrappedInstallPanel wip =
	    (WrappedInstallPanel) progressAction.getInstallPanel();
	progressPanel =
	    (ProgressActionPanel) wip.getProxy();

	// choose the progress panel image
	String path = null;
	if (installer.getInstallFrameConfigurator().getDecorationType() == 1 &&
	     !(InstallerModeController.getProgressImageMode() == 1 &&
	       installer.getInstallProgressImageOption() == 0)) {


	    switch (installer.getInstallProgressImageOption()) {
	    case 1:
		path = ZGUtil.makeZipArchivePath(installer.getPanelImagePath(),
						 installer.getPanelImageName());
		break;
	    case 2:
		path = ZGUtil.makeZipArchivePath(installer.getInstallProgressImagePath(),
						 installer.getInstallProgressImageName());
		break;
	    case 3:
		path = panelImagePath;
		break;
	    default:
	    }
	}

	if (path != null) {
	    // The image is reloaded only when the path changed, so option 3 always keeps the image
	    // that is already loaded.
	    if (!path.equals(panelImagePath)) {
		// The scale-height setting loads the image against a DPI-scaled right edge instead of the
		// plain one.
		if (installer.getInstallFrameConfigurator().isInstallerStepsScaleHeight()){
		    panelImage =
			GfxUtil.loadImageScaledComponent(path,
							     installFrame.getContentSize(),
							     InstallerFonts.leftColumnInner,

							     ZGUtil.getDPIScaleSize(InstallerFonts.rightEdgeInner));
		}else{

		    panelImage =
			GfxUtil.loadImageScaledComponent(path,
							     installFrame.getContentSize(),
							     InstallerFonts.leftColumnInner,
							     InstallerFonts.rightEdgeInner);
		}
	    }
	} else {
	    path = null;
	    panelImage = null;
	}

	panelImagePath = path;

	// choose the progress label
	int progressIdx = -1;
	// For decoration type 2, label option 2 takes the installer's fixed progress index. Every
	// other option falls back to the last panel's labelIndex. An uninstaller that uses uninstall
	// labels, with the same conditions as in initAAMgr, overrides this with its own progress
	// settings.
	if (installer.getInstallFrameConfigurator().getDecorationType() == 2) {
	    switch (installer.getInstallProgressLabelOption()) {
	    case 2:
		progressIdx = installer.getInstallProgressLabelIndex();
		break;
	    case 3:
		progressIdx = labelIndex;
		break;
	    default:
		progressIdx = labelIndex;
	    }

	    if (InstallerModeController.isUninstaller() &&
		 (installer.getInstallFrameConfigurator().
		getEnableUninstallerLabelSetting()) &&
		!maintMode &&
		!InstallerModeController.isUninstallLabelSuppressed()) {
		switch (installer.getUninstallProgressLabelOption()) {
		case 2:
		    progressIdx = installer.getUninstallProgressLabelIndex();
		    break;
		case 3:
		    progressIdx = labelIndex;
		    break;
		default:
		    progressIdx = labelIndex;
		}
	    }
	}
	// The progress labels are always keyed to the installer, not to the merge module a previous
	// panel may have used.
	installFrame.setLabelSource(installer, progressIdx);

	// The progress panel is registered here, because it is created after initPreInstall registered
	// the other panels.
	cardPanel.add(wip.getName(), (Component) wip);
	progressShown = true;
	showInstallPanel(wip);
    }

    /**
     * Lists are emptied in place as well as dropped, so any other holder of the same Vector sees
     * them empty too. Exceptions from dispose are ignored so that cleanup and exit still happen.
     * An uninstaller-only run exits with code 7000, and anything else exits with 0.
     */
    @Override
    public void finishPostInstall() {
	InstallPhase.current.setPhase(5);
	installFrame.setVisible(false);
	try {
	    installFrame.dispose();
	} catch (Exception ex) {
	}

	// release what the finished install no longer needs

	if (postInstallV != null) {
	    postInstallV.removeAllElements();
	}
	postInstallV = null;

	if (installer.getPostInstallActions() != null) {
	    installer.getPostInstallActions().removeAllElements();
	    installer.setPostInstallActions(new Vector());
	}
	if (installer.installSets != null) {
	    installer.installSets.removeAllElements();
	}
	installer.installSets = null;

	if (installer.installBundles != null) {
	    installer.installBundles.removeAllElements();
	}
	installer.installBundles = null;

	if (installer.billboards != null) {
	    installer.billboards.removeAllElements();
	}
	installer.billboards = null;
	if (installer.getInstallHosts() != null) {
	    installer.getInstallHosts().removeAllElements();
	}

	System.gc();
	if (InstallerModeController.isUninstallerOnly()) {
	    InstallerModeController.setExitingUninstaller(true);
	    Uninstaller.getInstance().exit(7000);
	} else {
	    installer.exit(0);
	}
    }

    /**
     * If setupUI returns false or the panel is null, the panel is skipped and the wizard advances.
     * A RuntimeException is printed and also leads to the next piece. Otherwise the panel becomes
     * currentPanel and the method sets its background, card, button labels, images and focus, and
     * then calls panelIsDisplayed.
     */
    private void showInstallPanel(InstallPanel installPanel) {
	try {

		    if(installPanel != null && installPanel.setupUI(getCustomCodePanelProxy())) {
	    		Color newBackgroundColor;
			currentPanel = installPanel;
			newBackgroundColor = installer.getInstallFrameConfigurator().getInstallPanelBackgroundColor();
			if(InstallerModeController.isUninstaller()) {
			    try {
				// In an uninstaller the colour variable is parsed as a decimal RGB integer. For
				// example "16777215" is 0xFFFFFF, which is white. A value that does not parse
				// keeps the configured colour.
				String colorStr = VariableFacade.getInstance().substitute("$INSTALLPANEL_COLOR$");
				int rgbValue = Integer.parseInt(colorStr);
				newBackgroundColor = new Color(rgbValue);
			    } catch(NumberFormatException ex) {
				//ignore
			    }
			}
			if (installer.getInstallFrameConfigurator().
			    getAllowTransparentInstallerFrameUI()) {
			    // A transparent frame gets a fully transparent background instead of the
			    // configured colour.
			    installPanel.setBackground(new Color(0, 0, 0, 0));
			} else {
			    installPanel.setBackground(newBackgroundColor);
			}
			// Panels of the plain InstallPanelAction class get the action's layout flags and are
			// added on every showing, wrapped in a scroll component. Wrapped panels of subclasses
			// are added again, and the card panel is made transparent.
			if ((currentPiece != null) &&
			    (currentPiece.getClass() == InstallPanelAction.class)) {
			    setInstallPanelLayout((InstallPanelAction) currentPiece);
				Component c = (Component) installPanel;
				Component sc = ZGUtil.getScrollComponent(c);
			    cardPanel.add(installPanel.getName(),
					  sc);
			} else if (installPanel != null &&
				  installPanel instanceof WrappedInstallPanel &&
				  currentPiece instanceof InstallPanelAction) {
			    cardPanel.add(installPanel.getName(),
					  (Component) installPanel);
				ZGUtil.makePanelTransparent(cardPanel);
			}

			// The shared wait panel keeps the buttons disabled, as runInstallPiece left them.
			// Every other panel re-enables and shows them and restores the cursor.
			if (!(installPanel instanceof WrappedInstallPanel) ||
			     !(((WrappedInstallPanel) installPanel).getProxy()
			    instanceof GenericInstallPanel)) {
			    enableAllNavigatorButtons(true);
			    showAllNavigatorButtons(true);
			    installFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}

			// On the install progress panel, Exit and the frameless close button are disabled when
			// cancelling during the install is not allowed.
			if (installPanel instanceof WrappedInstallPanel &&
			    ((WrappedInstallPanel) installPanel).getProxy() instanceof InstallProgressActionPanel) {
			    if (!installer.isCancelButtonEnabledDuringInstall()) {
				getInstance().setExitButtonEnabled(false);
				if (installer.getInstallFrameConfigurator().isDisplayFramelessWindow()){
				    getInstance().disableFramelessCloseButton();
				}
			    }
			}
			installFrame.setFrameTitle(installPanel.getTitle());
			// The Next label is chosen only on the last panel before the sequence ends, or on the
			// disk space panel. An uninstaller gets Next in modes 1 and 3 and Install in modes 2
			// and 4. In modes 1 and 2 the button is enabled only if the sequence contains
			// CustomizeBundles.
			if (activeSequence == preInstallV &&
			    (isPanelReadyToShow(installPanel, activeSequence) ||
			     installPanel instanceof CheckDiskSpacePanel)) {
			    if (InstallerModeController.isUninstaller()) {
				if ((InstallerModeController.getMode() == 1) ||
				    (InstallerModeController.getMode() == 3)) {
				    MnemonicString mstr= new MnemonicString(NavigationPanel.NEXT_LABEL);
				    installFrame.getNavigationPanel().getNextButton().setLabel(mstr.toString());
				    installFrame.getNavigationPanel().getNextButton().setMnemonic(mstr.getMnemonicChar());
				    if (InstallerModeController.getMode() == 1) {
					boolean bValue = hasCustomizeBundles(activeSequence);
					installFrame.getNavigationPanel().getNextButton().setEnabled(bValue);
				    }
				} else if ((InstallerModeController.getMode() == 4) ||
					  (InstallerModeController.getMode() == 2)) {
				    MnemonicString mstr = new MnemonicString(NavigationPanel.INSTALL_LABEL);
				    installFrame.getNavigationPanel().getNextButton().setLabel(mstr.toString());
				    installFrame.getNavigationPanel().getNextButton().setMnemonic(mstr.getMnemonicChar());
				    if (InstallerModeController.getMode() == 2) {
					boolean bValue = hasCustomizeBundles(activeSequence);
					installFrame.getNavigationPanel().getNextButton().setEnabled(bValue);
				    }
				}
			    } else if (hasInstallContent) {

				MnemonicString mstr = new MnemonicString(NavigationPanel.NEXT_LABEL);

				if(RunTimeUpgradeManager.getInstance().isRunningInUpgradeMode()){
				    mstr =  new MnemonicString(NavigationPanel.UPGRADE_LABEL);
				}

				installFrame.getNavigationPanel().getNextButton().setLabel(mstr.toString());
				installFrame.getNavigationPanel().getNextButton().setMnemonic(mstr.getMnemonicChar());
				if (InstallerModeController.getMode() == 1) {
				    boolean bValue = hasCustomizeBundles(activeSequence);
				    installFrame.getNavigationPanel().getNextButton().setEnabled(bValue);
				}
			    } else if (!(postInstallV == null || postInstallV.size() == 0)) {
				MnemonicString mstr = new MnemonicString(NavigationPanel.CONTINUE_LABEL);
				installFrame.getNavigationPanel().getNextButton().setLabel(mstr.toString());
				installFrame.getNavigationPanel().getNextButton().setMnemonic(mstr.getMnemonicChar());

			    } else {
				prepareForExit();
				installFrame.getNavigationPanel().getExitButton().setEnabled(false);
				MnemonicString mstr = new MnemonicString(NavigationPanel.FINISH_LABEL);
				installFrame.getNavigationPanel().getNextButton().setLabel(mstr.toString());
				installFrame.getNavigationPanel().getNextButton().setMnemonic(mstr.getMnemonicChar());
				installFrame.getNavigationPanel().getNextButton().requestFocus();
				if (installer.getInstallFrameConfigurator().isDisplayFramelessWindow()) {
				    installFrame.getCloseButton().setEnabled(true);
				}
			    }

			} else if (activeSequence == postInstallV &&
				   isPanelReadyToShow(installPanel,
						      activeSequence)) {
			    prepareForExit();
			    if (ZGUtil.WIN32 && !ZGUtil.getRunningPure() &&
			    	InstallerUtil.getVerbose() &&
			    	!InstallerModeController.isUninstaller() &&
			    	!InstallerModeController.isUninstallerOnly()) {
				InstallerUtil.clearIconCache();
			    }

			    installFrame.getNavigationPanel().getExitButton().setEnabled(false);
			    MnemonicString mstr = new MnemonicString(NavigationPanel.FINISH_LABEL);
			    installFrame.getNavigationPanel().getNextButton().setLabel(mstr.toString());
			    if (InstallerModeController.getUiType() == 2) {
				installFrame.getNavigationPanel().getNextButton().setMnemonic(mstr.getMnemonicChar());
			    }
			    installFrame.getNavigationPanel().getNextButton().requestFocus();
			    if (installer.getInstallFrameConfigurator().isDisplayFramelessWindow()) {
				installFrame.getCloseButton().setEnabled(true);
			    }

			} else if (activeSequence != null) {
			    MnemonicString mstr = new MnemonicString(NavigationPanel.CONTINUE_LABEL);

			    // A GetUserInput panel is recognised by its visual name containing the localised
			    // GetUserInput name. With configFlag set, Next starts disabled when
			    // enableDisableNextButton returns false.
			    if (currentPiece.getVisualName().contains(IAResourceBundle.getValue("Designer.Action.GetUserInput.visualName"))&&
				configFlag && !GetUserInputPanel.enableDisableNextButton()) {
				installFrame.getNavigationPanel().getNextButton().setEnabled(false);

			    }
			    installFrame.getNavigationPanel().getNextButton().setLabel(mstr.toString());

			    if (InstallerModeController.getUiType() == 2) {
				installFrame.getNavigationPanel().getNextButton().setMnemonic(mstr.getMnemonicChar());
			    }

			    if (installer.getInstallFrameConfigurator().isDisplayFramelessWindow()) {
				installFrame.getCloseButton().setEnabled(true);
			    }
			}

			// && binds tighter than ||, so this reads as "pre-install and claims the slot, or
			// post-install and claims the slot". canClaimPanelSlot records the first panel as a
			// side effect, and short-circuiting means it is called only for the active sequence.
			// The claimed first panel gets Previous disabled.
			if ((activeSequence == preInstallV) && (canClaimPanelSlot(installPanel, activeSequence)) ||
			     (activeSequence == postInstallV) && (canClaimPanelSlot(installPanel, activeSequence))) {
			    installFrame.getNavigationPanel().getPreviousButton().setEnabled(false);
			} else if (activeSequence != null) {
			    if (!(installPanel instanceof WrappedInstallPanel) ||
				!(((WrappedInstallPanel) installPanel).getProxy() instanceof GenericInstallPanel)) {
				installFrame.getNavigationPanel().getPreviousButton().setEnabled(true);
			    }
			}

			// With no active sequence, which is the install phase, the navigation display is
			// cleared. UI type 1 with decoration type 1 and no image switches to the empty card.
			if(activeSequence == null) {
			    installFrame.getNavigationPanel().clearDisplay();
			    if (InstallerModeController.getUiType() == 1 && panelImage == null &&
				  installer.getInstallFrameConfigurator().getDecorationType() == 1) {
				cardPanel.showCard("EmptyInstallPanel");
				installFrame.setEmptyPanelVisible(false);
			    }
			} else if((InstallerModeController.getUiType() == 1) &&
				   (installer.getInstallFrameConfigurator().getDecorationType() == 1)){
			    // When an image appears or disappears between panels, the empty card is shown
			    // first, before the real card replaces it below.
			    if ((panelImage == null && previousPanelImage != null) ||
				(panelImage != null && previousPanelImage == null)) {
				cardPanel.showCard("EmptyInstallPanel");
			    }
			}
			// Precedence makes this "(progress shown, installer and UI type 2) or UI type 1". So
			// on UI type 1 the display is cleared for every panel, while on UI type 2 it is
			// cleared once after the progress panel.
			if ((progressShown == true && !InstallerModeController.isUninstaller()) &&
			    InstallerModeController.getUiType() == 2 ||
			     InstallerModeController.getUiType() == 1) {
			    installFrame.getNavigationPanel().clearDisplay();
			    progressShown = false;
			}

			previousPanelImage = panelImage;
			installFrame.setPanelImage(panelImage);

			// The wait panel is always shown under its fixed card name. Other panels are shown
			// under their own names, and unwrapped UI type 1 panels get their layout redone.
			if ((installPanel instanceof WrappedInstallPanel) &&
			     (((WrappedInstallPanel) installPanel).getProxy() instanceof GenericInstallPanel)) {
			    installPanel.invalidate();
			    cardPanel.showCard("GenericInstallPanel");
			} else {
			    cardPanel.showCard(installPanel.getName());
			    if((InstallerModeController.getUiType() == 1) &&
				!(installPanel instanceof WrappedInstallPanel)){
				installPanel.invalidate();
				installPanel.validate();
				installPanel.doLayout();
			    }
			}

			// A minimal UI panel hides the whole navigation panel.
			if ((!(installPanel instanceof CustomCodePanel)) &&
			    (((WrappedInstallPanel) installPanel).getProxy() instanceof MinimalUIPanel)) {
			    installFrame.getNavigationPanel().setVisible(false);
			}

			// The first panel to be shown makes the frame visible and registers the quit handler.
			// Only then is the splash window disposed, so the splash stays up until the frame
			// appears.
			if (!installFrame.isVisible()) {
			    installFrame.showFrame();
			    setQuitHandlerRegistered(true);
			    Thread.yield();
			    disposeWaitDialog();
			}
			Thread.yield();
			currentButton.requestFocus();

			updateAccessibleName(installPanel);
			installPanel.panelIsDisplayed();

			// With contextual help, each panel's help text and title are substituted into the
			// dialog. Null is passed when the panel hides its help. The Help button is enabled
			// only when the panel has help and shows it, and otherwise the dialog is hidden.
			if(getInstaller().getUseInstallerHelp() && installer.getContextualHelp() && currentPiece instanceof InstallPanelAction){
					Help panelHelp = ((InstallPanelAction)currentPiece).getHelp();
					if(panelHelp!=null)
					{
						contextualHelpDialog.setHelpText(VariableManager.getInstance().substitute(panelHelp.getShowHelp() ?  panelHelp.getHelpText() : null));
						contextualHelpDialog.setHelpTitle(VariableManager.getInstance().substitute(panelHelp.getShowHelp() ?  panelHelp.getTitle() : null));
					}
					boolean helpEnabled = panelHelp!=null && panelHelp.getShowHelp();
					installFrame.getNavigationPanel().getHelpButton().setEnabled(helpEnabled);
					if(!helpEnabled)
			    		contextualHelpDialog.setVisible(false);
			}

		    } else {
			runNextInstallPiece();
		    }

	} catch (RuntimeException ex) {
	    // Suppress the exception and continue as best as we can...
	    System.err.println("Error running install panel: " +
			       installPanel.getTitle()
			       + "\n    " + ex);
	    ex.printStackTrace();
	    runNextInstallPiece();
	}
    }

    /**
     * Mode 1 scans every piece. Mode 2 scans only the pieces whose rules pass. Groups are searched
     * recursively through all their visual children. For example, in mode 1 [Intro,
     * Group[CustomizeBundles]] sets the flag in the recursion and returns true. Other modes return
     * the latched flag unchanged.
     */
    private boolean hasCustomizeBundles(Vector myVector) {
        if (InstallerModeController.getMode() == 1) {
	    for (int i = 0; i < myVector.size(); i++) {
		InstallPiece p = (InstallPiece) myVector.get(i);
		if (p instanceof ActionGroup) {
		    Vector children = p.getAllVisualChildren();
		    if (children != null) {
			for (int ii = 0; ii < children.size(); ii++) {
			    hasCustomizeBundles(children);
			}
		    }
		} else if (p instanceof CustomizeBundles) {
		    customizeBundlesFound = true;
		}
	    }
	} else if (InstallerModeController.getMode() == 2) {
	    Vector enabledActions = new Vector();
	    if(myVector != null && myVector.size() > 0) {
	    	for (int i = 0; i < myVector.size(); i++) {
	    		InstallPiece p = (InstallPiece) myVector.get(i);
	    		if (p.checkRulesSelf(null))
	    			enabledActions.add(p);
	    	}
	    }

	    for (int i = 0; i < enabledActions.size(); i++) {
		InstallPiece p = (InstallPiece)enabledActions.get(i);
		if (p instanceof ActionGroup) {
		    Vector children = p.getAllVisualChildren();
		    if (children != null) {
			for (int ii = 0; ii < children.size(); ii++) {
			    hasCustomizeBundles(children);
			}
		    }
		} else if (p instanceof CustomizeBundles) {
		    customizeBundlesFound = true;
		}
	    }
	}

        return customizeBundlesFound;
   }

    /**
     * Safe to call repeatedly, because the reference is nulled after the first disposal.
     */
    private void disposeWaitDialog() {
	if (waitDialog != null) {
	    waitDialog.setVisible(false);
	    waitDialog.dispose();
	    waitDialog = null;
	}
    }

    /**
     * Reads the static panelImagePath, so option 3 depends on the last panel shown. Option 3 also
     * rewrites the action to option 2 with that path, or to option 0 when there is none, so later
     * visits, such as going back, keep that image. For example, after a panel using "img/a.png",
     * the action becomes option 2 with path "img/a.png". Option 1 returns null when the action has
     * no installer.
     */
    public static String getInstallPanelImagePath(InstallPanelAction action) {
	String path = null;
	switch (action.getImageOption()) {
	    case 1 :
		if (action.getInstaller() == null) {
		   return null;
		}
		path = ZGUtil.makeZipArchivePath(action.getInstaller().getPanelImagePath(),
						 action.getInstaller().getPanelImageName());
		break;
	    case 2 :
		path = ZGUtil.makeZipArchivePath(action.getImagePath(),
						 action.getImageName());
		break;
	    case 3 :
		if (panelImagePath != null) {
		    action.setImageOption(2);
		    action.setImagePath(panelImagePath);
		    action.setImageName("");
		} else {
		    action.setImageOption(0);
		}
		path = panelImagePath;
		break;
	    default :
		break;
	}
	return path;
    }

    /**
     * Sets the global orientation flags in ZGUtil from the action, before its panel is wrapped for
     * display.
     */
    public void setInstallPanelLayout(InstallPanelAction action) {
	ZGUtil.setVerticalPanel(action.isVerticalPanel());
	ZGUtil.setHorizontalPanel(action.isHorizontalPanel());
    }

    /**
     * Option 2 uses the action's own index. Option 3 walks back through activeSequence to the
     * nearest earlier panel with option 2 and uses its index, or -1 if there is none. Any other
     * option reuses labelIndex. For example, [P1(option 2, index 4), Action, P2(option 3)] gives
     * P2 index 4.
     */
    public int getInstallPanelLabelIndex(InstallPanelAction action) {
	int idx = -1;
	switch (action.getLabelOption()) {
	    case 2 :
		idx = action.getLabelIndex();
		break;
	    case 3 :
		InstallPiece piece = null;
		piece = getPreviousPiece(activeSequence, action,false);
		while (piece != null) {
		    if (piece instanceof InstallPanelAction) {
			if (((InstallPanelAction)piece).getLabelOption() == 2) {
			   idx = ((InstallPanelAction)piece).getLabelIndex();
			   break;
		        }
                    }
		    piece = getPreviousPiece(activeSequence, piece,false);
	        }
		break;
	    default :
		idx = labelIndex;
		break;
	}
	return idx;
    }

    /** Return the piece whose install labels the panel uses.
     */

    public Object getInstallPanelLabelKey(InstallPanelAction action) {
	InstallPiece key = null;
	switch (action.getLabelOption()) {
	    case 2 :
		key = action.getVisualParent();
		while (key != null
			&& !(key instanceof Installer)
			&& !(key instanceof BuildTimeMergeModule)) {
		    key = key.getVisualParent();
		}
		if (key == null) {
		    key = action.getInstaller();
		}
		break;
	    case 3 :
		InstallPiece piece = null;
		piece = getPreviousPiece(activeSequence, action, false);
		while (piece != null) {
		    if (piece instanceof InstallPanelAction) {
			if (((InstallPanelAction)piece).getLabelOption() == 2) {
			   key = piece.getVisualParent();
			   while (key != null
				   && !(key instanceof Installer)
				   && !(key instanceof BuildTimeMergeModule)) {
				key = key.getVisualParent();
			   }
		           if (key == null) {
			       key = piece.getInstaller();
			   }
		           break;
		        }
                    }
		    piece = getPreviousPiece(activeSequence, piece, false);
	        }
		break;
	    default :
		key = (InstallPiece)labelKey;
		break;
	}
	return key;
    }

    /**
     * True when o is the first element, or the first leaf reached by descending through leading
     * groups. For example, in [G[G2[X, Y]], Z], X is true and Y and Z are false. A null or empty
     * list gives false.
     */
    private boolean isFirstInGroup(Vector v,
				    Object o) {
	if (v == null || v.isEmpty()) {
	    return false;
	}

	if (o == v.firstElement()) {
	    return true;
	} else if (v.firstElement() instanceof ActionGroup) {
	    Vector visualChildren = ((ActionGroup)v.firstElement()).getVisualChildrenVector();
	    return isFirstInGroup(visualChildren, o);
	} else {
	    return false;
	}

    }

    /**
     * descendToLeaf sets currentPiece to the leaf to run, and stops here when it returns false. A
     * panel whose rules pass updates the image or labels, locks navigation and is shown, and a
     * failing or panel-less one is skipped. Console actions are skipped in the GUI. Other actions
     * run with the buttons disabled, chosen by class name.
     */
    @Override
    public void runInstallPiece(InstallPiece piece) {

	installFrame.getNavigationPanel().getNextButton().requestFocus();


	if (!descendToLeaf(piece)) {
	    return;
	}

	if (FlexeraLog.isDebugEnabled()) {
	    FrameTracker.getInstance().trackFrame(installFrame);
	    FrameTracker.getInstance().trackPiece(currentPiece);
	}

	if (currentPiece instanceof InstallPanelAction) {
	    if (((Action) currentPiece).checkRulesSelf(null)) {
		if (installer.getInstallFrameConfigurator().
		    getDecorationType() == 1) {
		    String pText = null;
		    pText = getInstallPanelImagePath((InstallPanelAction) currentPiece);
		    if (pText != null) {
			// The image is reloaded when the path changed, or when no image is loaded yet for the
			// same path.
			if (!(pText.equals(panelImagePath)) ||
			     panelImage == null) {
			    if (installer.getInstallFrameConfigurator().
			    isInstallerStepsScaleHeight()){
				panelImage =
				    GfxUtil.loadImageScaledComponent(pText,
									 installFrame.getContentSize(),
									 InstallerFonts.leftColumnInner,
									 ZGUtil.getDPIScaleSize(InstallerFonts.rightEdgeInner));
			    }else{

				panelImage =
				    GfxUtil.loadImageScaledComponent(pText,
									 installFrame.getContentSize(),
									 InstallerFonts.leftColumnInner,
									 InstallerFonts.rightEdgeInner);
			    }
			}
		    } else {
			panelImage = null;
		    }
		    panelImagePath = pText;
		} else if (installer.getInstallFrameConfigurator().
		   getDecorationType() == 2) {
		    // Decoration type 2 shows labels instead of an image, so the image path is cleared and
		    // the label index and owning key are recomputed for this panel.
		    panelImagePath = null;
		    labelIndex = getInstallPanelLabelIndex(
				    (InstallPanelAction) currentPiece);
		    labelKey = getInstallPanelLabelKey(
				    (InstallPanelAction) currentPiece);
		    installFrame.setLabelSource(labelKey,
					    labelIndex);
		}

		InstallPanel installPanel =
		    ((InstallPanelAction) currentPiece).getInstallPanel();

		// A MaintModeAction panel unlocks the frame. Every other panel locks it, but only on the
		// first such panel after an unlock.
		if (currentPiece instanceof MaintModeAction) {
		    installFrame.setLocked(false);
		    navigationLocked = false;
		} else if (!navigationLocked) {
		    installFrame.setLocked(true);
		    navigationLocked = true;
		}

		if (installPanel != null) {
		    showInstallPanel(installPanel);
		} else	{
		    runNextInstallPiece();
		}
	    } else {
		runNextInstallPiece();
	    }
	} else if (currentPiece instanceof InstallConsoleAction) {
	    runNextInstallPiece();
	} else if (currentPiece instanceof Action) {

	    Action action = (Action) currentPiece;

	    if (action.checkRulesSelf(null)) {

		enableAllNavigatorButtons(false);

		String currentPieceClassName = currentPiece.getClass().getName();

		// Dialogs install themselves and do not advance here. Jump actions also do not call
		// runNextInstallPiece afterwards. Variable and registry actions run synchronously and then
		// advance.
		if (currentPieceClassName.equals("com.zerog.ia.installer.actions.ShowDialogAction")) {
		    runAction(action, true);
		} else if (currentPieceClassName.equals("com.zerog.ia.installer.actions.JumpAction")) {
		    System.err.println("AAMgr: running jump action");
		    runAction(action, false);
		} else if (currentPieceClassName.equals("com.zerog.ia.installer.actions.EditVariableTable") ||
			    currentPieceClassName.equals("com.zerog.ia.installer.actions.EditMultipleVariables") ||
			    currentPieceClassName.equals("com.zerog.ia.installer.actions.GetRegEntry")) {
		    runAction(action, false);
		    runNextInstallPiece();
		} else if (currentPieceClassName.equals("com.zerog.ia.installer.actions.Exec") ||
			    currentPieceClassName.equals("com.zerog.ia.installer.actions.ExecFile") ||
			    currentPieceClassName.equals("com.zerog.ia.installer.actions.ExecuteScript") ||
			    currentPieceClassName.equals("com.zerog.ia.installer.actions.NTServiceController")) {
		    // Process-running actions use the wait panel when they wait for the process or ask for
		    // it. Otherwise they run and advance at once. Any action not matched by name uses the
		    // wait panel.
		    if (action.getWaitForProcess()) {
			runActionWithWaitPanel(action);
		    } else if (((PleaseWaitPanelUser) action).getShowPleaseWaitPanel()) {
			runActionWithWaitPanel(action);
		    } else {
			runAction(action, false);
			runNextInstallPiece();
		    }
		} else if (action instanceof PleaseWaitPanelUser) {
		    if (((PleaseWaitPanelUser) action).getShowPleaseWaitPanel()) {
			runActionWithWaitPanel(action);
		    } else {
			runAction(action, false);
			runNextInstallPiece();
		    }
		} else {
		    runActionWithWaitPanel(action);
		}
	    } else {
		runNextInstallPiece();
	    }
	}
	if(installFrame.getNavigationPanel().getNextButton().isEnabled())
	installFrame.getNavigationPanel().getNextButton().requestFocus();

	// The frame title is reset after every piece, overriding any title a panel set.
	installFrame.setTitle(getFrameTitle());
    }

    /*
     * Extracts the jars that a custom action or rule (and its dependencies)
     * needs from the installer archive and adds them to the system class loader.
     */

    public void verifyAndManageForSignedJars(InstallPiece installPiece){
    	List requiredJarNames = new ArrayList();
    	Vector depVector = null;
	CustomActionBase customAction = null;
	CustomRule customRule = null;

    	// Based on action class type, find its dependencies
        if(installPiece instanceof CustomActionBase){
        	customAction = (CustomActionBase)installPiece;
        	requiredJarNames.add(customAction.getResourceName());
        	depVector = customAction.getDependencies();
        }else if(installPiece instanceof CustomRule){
        	customRule = (CustomRule)installPiece;
        	requiredJarNames.add(customRule.getResourceName());
        	depVector = customRule.getDependencies();
        }else if(installPiece instanceof BundlesSignedJars)
        {
        	BundlesSignedJars signedJarAction = (BundlesSignedJars)installPiece;
        	if(signedJarAction.shouldBundleDependentJar()) {
        	    requiredJarNames.add(signedJarAction.getDependentSignedJarForBundling());
        	}

        }

	// add the names of its dependencies, if it has any

	if(depVector != null && depVector.size() > 0)
	{
		String depJarName=null;
		for(int i=0; i < depVector.size(); i++)
		{
			depJarName = ((DependenciesPropertyData)(depVector.get(i))).getPropertyName();
			requiredJarNames.add(depJarName);
		}
        }

	    	  String jarLocation;
	    	  File cacheFile;
		    	// The source archive depends on the mode and platform. An uninstaller uses
		    	// uninstaller.jar in its own location. A pure run uses install.jar. Otherwise
		    	// Windows and Mac use Execute.zip and other platforms use installer.zip, all in
		    	// the installer archive's folder.
		    	if (InstallerModeController.isUninstaller()) {
				    	 // this is the case for uninstaller.
					  jarLocation = ZGUtil.getUninstallerLocation();
					  cacheFile= new File(jarLocation, "uninstaller.jar");
				} else {
					  jarLocation = (new File(ZGUtil.getInstallerZipFilePath())).getParent();

					  if (!ZGUtil.getRunningPure()) {
						if((ZGUtil.WIN32)||(ZGUtil.MACOS) || (ZGUtil.MACOSX)) {
					  	    cacheFile = new File(jarLocation, "Execute.zip");
					    } else {
						    cacheFile = new File(jarLocation, "installer.zip");
					    }
					  } else {
						    cacheFile = new File(jarLocation, "install.jar");
					  }
			       }

				ZipFile zFile = null;
				try {
					zFile = new ZipFile(cacheFile);
					for (Enumeration enumeration = zFile.entries(); enumeration.hasMoreElements();)
					{
						ZipEntry ze = (ZipEntry) enumeration.nextElement();
						// Directories and entries that are not archives are skipped before any
						// name comparison. A match must equal a required name exactly, including
						// any folder part.
						if ((!ze.getName().endsWith(".jar") && !ze.getName().endsWith(".zip")) || ze.isDirectory())
								continue;
							for (int i=0; i < requiredJarNames.size() ; i++)
							{
								if(!ze.getName().equals(requiredJarNames.get(i)))
									continue;

								InputStream in = zFile.getInputStream(ze);

								File copiedFile = new File(jarLocation, ze.getName());

								 LifeCycleManager.copyStream(in,
								     new FileOutputStream(copiedFile));
								 ZGUtil.addJarFileToSystemClassLoader(copiedFile);

								// Only uninstaller and Mac copies are recorded for later deletion.
								if (InstallerModeController.isUninstaller() || ZGUtil.MACOS || ZGUtil.MACOSX) {
								trackSignedJarForDeletion(copiedFile);
								}
							}
				}
				} catch (Exception e) {
					System.err.println("Error occured while managing signed jars");
					e.printStackTrace();
				} finally {
					if (zFile != null) {
						try {
							zFile.close();
						} catch (Exception e) {
						}
					}
				}
    }


    /**
     * This api will track the signed jars to be deleted
     */
    private void trackSignedJarForDeletion(File jarFile) {
	// Only existing regular files are recorded, each absolute path only once.
	if (jarFile.exists() && jarFile.isFile()) {
	    if (!signedJarFilesToDelete.contains(jarFile.getAbsolutePath())) {
		signedJarFilesToDelete.add(jarFile.getAbsolutePath());
	    }
	}
    }

    /**
     * Self-installing actions call installSelf(false), and the rest go through installAction.
     * Exceptions are logged and swallowed, so callers that advance afterwards still move to the
     * next piece.
     */
    private void runAction(Action action, boolean selfInstall) {
	try {

	    if (selfInstall) {
		action.installSelf(false);
	    } else {
		installAction(action);
	    }
	} catch (Exception ex) {
	    FlexeraLog.errorOut("Exception occurred while attempting to run:\n    " + action);

	    if (FlexeraLog.isDebugEnabled()) {
		ex.printStackTrace();
	    }
	}
    }

    /**
     * Shows the shared wait panel bound to the action with a wait cursor. This method neither runs
     * the action nor advances. When no image is loaded yet and the piece is first in its group,
     * the default panel image is loaded for decoration type 1.
     */
    private void runActionWithWaitPanel(Action action) {
	installFrame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
	genericPanel.setAction(action);

	if (panelImage == null &&
	     isFirstInGroup(activeSequence, currentPiece) &&
	     installer.getInstallFrameConfigurator().getDecorationType() == 1) {

	     panelImagePath = Installer.defaultPanelImagePath +
			      Installer.defaultPanelImageName;
		if (installer.getInstallFrameConfigurator().isInstallerStepsScaleHeight()){
		panelImage =
		GfxUtil.loadImageScaledComponent(panelImagePath,
						 installFrame.getContentSize(),
						 InstallerFonts.leftColumnInner,
							ZGUtil.getDPIScaleSize(InstallerFonts.rightEdgeInner));

		}else{
		    panelImage =
			GfxUtil.loadImageScaledComponent(panelImagePath,
							     installFrame.getContentSize(),
							     InstallerFonts.leftColumnInner,
							     InstallerFonts.rightEdgeInner);
		}

	    }


	showInstallPanel(genericPanel.getPanel());
    }

    /**
     * Walks back over navigable pieces. The first panel whose rules pass and whose setupUI
     * succeeds is rerun through runInstallPiece, so setupUI is called again there. A jump action
     * whose previous label is reachable jumps instead. It always returns true.
     */
    @Override
    public boolean runPrevious(InstallPiece piece) {
	InstallPiece retval = piece;

	while ((retval = getPreviousNavigablePiece(activeSequence,
						 retval)) != null) {
	    if (retval instanceof InstallPanelAction) {
		if (((InstallPanelAction) retval).checkRulesSelf(null)) {
		    InstallPanel installPanel =
			((InstallPanelAction) retval).getInstallPanel();
		    if (installPanel != null &&
			 installPanel.setupUI(getCustomCodePanelProxy())) {
			Color newBackgroundColor;
			newBackgroundColor = installer.getInstallFrameConfigurator().getInstallPanelBackgroundColor();
			if(InstallerModeController.isUninstaller()) {
			    try {
				String colorStr = VariableFacade.getInstance().substitute("$INSTALLPANEL_COLOR$");
				int rgbValue = Integer.parseInt(colorStr);
				newBackgroundColor = new Color(rgbValue);
			    } catch(NumberFormatException ex) {
				//ignore
			    }
			}
			installPanel.setBackground(newBackgroundColor);
			runInstallPiece(retval);
			break;
		    }
		}
	    } else if (retval instanceof iJumpAction) {
		if (retval.checkRulesSelf(null)) {
		    JumpLabel jlc = ((iJumpAction) retval).getPreviousJumpLabel();
		    if (isLabelReachable(jlc)) {
			jumpToLabel(jlc);
			break;
		    }
		}
	    }

	}

	// When nothing earlier can be shown, a dialog action is rerun from the same piece. A pre- or
	// post-install panel is set up again in place, with Previous disabled and Next and Exit
	// enabled.
	if (retval == null) {

	    String retvalClassName = piece.getClass().getName();

	    if (retvalClassName.equals("com.zerog.ia.installer.actions.ShowDialogAction")) {
		runFromPiece(piece);
	    } else if (activeSequence == preInstallV) {
		if (piece instanceof InstallPanelAction) {
		    InstallPanel installPanel =
			((InstallPanelAction) piece).getInstallPanel();
		    if (installPanel != null &&
			 installPanel.setupUI(getCustomCodePanelProxy())) {
			Color newBackgroundColor;
			newBackgroundColor = installer.getInstallFrameConfigurator().getInstallPanelBackgroundColor();
			if(InstallerModeController.isUninstaller()) {
			    try {
				String colorStr = VariableFacade.getInstance().substitute("$INSTALLPANEL_COLOR$");
				int rgbValue = Integer.parseInt(colorStr);
				newBackgroundColor = new Color(rgbValue);
			    }
			    catch(NumberFormatException ex) {
				//ignore
			    }
			}
			installPanel.setBackground(newBackgroundColor);
			installFrame.getNavigationPanel().getPreviousButton().
			    setEnabled(false);
			installFrame.getNavigationPanel().getNextButton().
			    setEnabled(true);
			installFrame.getNavigationPanel().getExitButton().
			    setEnabled(true);
			installFrame.setVisible(true);
			return true;
		    }
		}
	    } else if (activeSequence == postInstallV) {
		if (piece instanceof InstallPanelAction) {
		    InstallPanel installPanel =
			((InstallPanelAction) piece).getInstallPanel();
		    if (installPanel != null &&
			 installPanel.setupUI(getCustomCodePanelProxy())) {
			Color newBackgroundColor;
			newBackgroundColor = installer.getInstallFrameConfigurator().getInstallPanelBackgroundColor();
			if(InstallerModeController.isUninstaller()) {
			    try {
				String colorStr = VariableFacade.getInstance().substitute("$INSTALLPANEL_COLOR$");
				int rgbValue = Integer.parseInt(colorStr);
				newBackgroundColor = new Color(rgbValue);
			    } catch(NumberFormatException ex) {
				//ignore
			    }
			}
			installPanel.setBackground(newBackgroundColor);
			installFrame.getNavigationPanel().getPreviousButton().
			    setEnabled(false);
			installFrame.getNavigationPanel().getNextButton().
			    setEnabled(true);
			installFrame.getNavigationPanel().getExitButton().
			    setEnabled(true);
			installFrame.setVisible(true);
			return true;
		    }
		}
	    }
	}
	return true;
    }

    // called when the installation progress is complete
    public void installProgressComplete() {

	int currentInstallStatus = IAStatusLog.getInstance().
	    getInstallationStatus();

	String status = "";
	switch (currentInstallStatus) {
	    case IAStatus.FATAL_ERROR:
		status = "FATAL_ERROR";
		break;
	    case IAStatus.ERROR:
		status = "NONFATAL_ERROR";
		break;
	    case IAStatus.WARNING:
		status = "WARNING";
		break;
	    default:
		status = "SUCCESS";
	}
	VariableFacade.getInstance().setVariable("INSTALL_SUCCESS", status);

	runPostInstall();

    }

    /**
     * Like the two setters below, this does nothing before initAAMgr has created the frame.
     */
    public void setNextButtonEnabled(boolean flag) {
	if (installFrame != null) {
	    installFrame.getNavigationPanel().getNextButton().setEnabled(flag);
	}
    }

    public void setPreviousButtonEnabled(boolean flag) {
	if (installFrame != null) {
	    installFrame.getNavigationPanel().getPreviousButton().setEnabled(flag);
	}
    }

    public void setExitButtonEnabled(boolean flag) {
	if (installFrame != null) {
	    installFrame.getNavigationPanel().getExitButton().setEnabled(flag);
	}
    }

    /**
     * True when no enabled panel other than CheckDiskSpace follows currentPiece, walking forward
     * from it and into the first child of each enabled group. For example, [Welcome, Action,
     * CheckDiskSpace] with Welcome current gives true. The wait panel and MaintModeAction give
     * false. Uninstaller-only runs skip the walk and give true.
     */
    private boolean isPanelReadyToShow(InstallPanel panel,
					Vector sequence) {
	if (sequence == null) {
	    return false;
	}

	if (panel instanceof WrappedInstallPanel &&
	     ((WrappedInstallPanel) panel).getProxy() instanceof GenericInstallPanel) {
	    return false;
	}

	InstallPiece parentPiece = currentPiece;
	InstallPiece nextPiece = null;

	if (parentPiece instanceof MaintModeAction) {
	    return false;
	}

	// A disabled next piece is not treated as the end: the walk continues from it until
	// getNextPiece returns null.
	while (parentPiece != null && !InstallerModeController.isUninstallerOnly()) {
	    nextPiece = getNextPiece(parentPiece);

	    while (!isNullOrDisabled(nextPiece) && hasVisualChildren(nextPiece)) {
		nextPiece = (InstallPiece) nextPiece.getVisualChildrenVector().firstElement();
	    }
	    if(!isNullOrDisabled(nextPiece)) {
	    	if (nextPiece instanceof InstallPanelAction &&
    		!(nextPiece instanceof CheckDiskSpace)) {
    				return false;
		}
	}
	    parentPiece = nextPiece;
	}
	return true;
    }

    private boolean isNullOrDisabled(InstallPiece piece) {
	return (piece == null || piece.checkRulesSelf(null) == false);
    }

    private boolean hasVisualChildren(InstallPiece piece) {
	return piece.getVisualChildrenVector() != null && piece.getVisualChildrenVector().size() > 0;
    }

    /**
     * Grants the first panel shown in a sequence and remembers it. The same panel is granted again
     * on later visits. For example, Welcome claims the pre-install slot, License is refused, and
     * Welcome is granted again after going back. A null sequence grants and the wait panel is
     * refused.
     */
    private boolean canClaimPanelSlot(InstallPanel panel,
				       Vector sequence) {
	if (sequence == null) {
	    return true;
	}

	if (panel instanceof WrappedInstallPanel &&
	     ((WrappedInstallPanel) panel).getProxy() instanceof GenericInstallPanel) {
	    return false;
	}

	if (sequence == preInstallV) {
	    if (preInstallPanel == null) {
		preInstallPanel = panel;
		return true;
	    } else if (preInstallPanel == panel) {
		return true;
	    } else if (InstallerModeController.isMaintModeAllowed() &&
			InstallerModeController.getMode() != 0 &&
			((WrappedInstallPanel) preInstallPanel).getProxy().getAction()
			instanceof MaintModeAction) {
		preInstallPanel = panel;
		return true;
	    }
	} else {
	    // The first post-install panel also resets focus to Next. It shows the empty card when no
	    // image preceded it under progress image mode 1 and decoration type 1.
	    if (postInstallPanel == null) {
		postInstallPanel = panel;
		installFrame.getNavigationPanel().resetFocus();
		installFrame.getNavigationPanel().getNextButton().requestFocus();
		if (previousPanelImage == null &&
		     InstallerModeController.getProgressImageMode() == 1 &&
		     installer.getInstallFrameConfigurator().getDecorationType() == 1) {
		    cardPanel.showCard("EmptyInstallPanel");
		    installFrame.setEmptyPanelVisible(true);
		}

		return true;
	    } else if (postInstallPanel == panel) {
		return true;
	    }
	}
	return false;
    }

    /**
     * Set when the install set choice asks to customize. The next CustomizeBundles panel then
     * skips registering its replay variables once and clears the flag. Any other panel clears it
     * after registering.
     */
    private boolean customizeSelected = false;
    /**
     * The panel can veto with okToContinue. Otherwise buttons are disabled, the panel's replay
     * variables are registered and the next piece runs. On a RuntimeException the buttons are
     * re-enabled and the next piece is tried again. Synchronized with actionPerformed so that two
     * clicks cannot advance at the same time.
     */
    public synchronized void clickNextButton() {

	try {

	    if (currentPiece instanceof InstallPanelAction) {
		InstallPanel currentInstallPanel =
		    ((InstallPanelAction) currentPiece).getInstallPanel();

		if (!currentInstallPanel.okToContinue()) {
		    return;
		}
	    }

	    enableAllNavigatorButtons(false);
	    currentButton = installFrame.getNavigationPanel().getNextButton();


		if (((Action) currentPiece) instanceof ChooseInstallSetAction) {
				 if (((ChooseInstallSetAction) (((Action) currentPiece))).getCustomize())
					 customizeSelected = true;
				 registerReplayVariables();
			 } else if (currentPiece instanceof CustomizeBundles) {
				if (!customizeSelected )
					 registerReplayVariables();
				 else
				 	customizeSelected  = false;
			 }else {
				registerReplayVariables();
				customizeSelected  = false;
			 }

	    runNextInstallPiece();
	    	} catch (RuntimeException ex) {
		System.err.println("Error during installer execution (NEXT):"
				   + "\n    " + ex);
		ex.printStackTrace();
		enableAllNavigatorButtons(true);
	    	runNextInstallPiece();
	}
    }

    /**
     * Mirrors clickNextButton, with okToGoPrevious as the veto and runPreviousInstallPiece to go
     * back. Replay variables are always registered here.
     */
    public synchronized void clickPreviousButton() {

	try {

	    if (currentPiece instanceof InstallPanelAction) {
		InstallPanel currentInstallPanel =
		    ((InstallPanelAction) currentPiece).getInstallPanel();

		if (!currentInstallPanel.okToGoPrevious()) {
		    return;
		}
	    }

	    enableAllNavigatorButtons(false);
	    currentButton =
		installFrame.getNavigationPanel().getPreviousButton();
	    registerReplayVariables();

	    runPreviousInstallPiece();
	} catch (RuntimeException ex) {
	    // Suppress the exception and continue as best as we can...
	    System.err.println("Error during installer execution (PREV):\n"
			       + "    " + ex);
	    ex.printStackTrace();
	    enableAllNavigatorButtons(true);
	    runPreviousInstallPiece();
	}
   }

    public void enableAllNavigatorButtons(boolean flag) {
	if (installFrame != null) {
	    installFrame.getNavigationPanel().getNextButton().setEnabled(flag);
	    installFrame.getNavigationPanel().getPreviousButton().setEnabled(flag);
	    installFrame.getNavigationPanel().getExitButton().setEnabled(flag);
	}
    }

    public void showAllNavigatorButtons(boolean flag) {
	if (installFrame != null) {
	    installFrame.getNavigationPanel().getNextButton().setVisible(flag);
	    installFrame.getNavigationPanel().getPreviousButton().setVisible(flag);
	    installFrame.getNavigationPanel().getExitButton().setVisible(flag);
	}
    }

    public InstallFrame getAAFrame() {
	return installFrame;
    }

    /**
     * Only UI types 1 and 2 change the cursor.
     */
    public void showWaitCursor(boolean flag) {

	if (InstallerModeController.getUiType() == 1 ||
	     InstallerModeController.getUiType() == 2) {
	    if (flag) {
		installFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	    } else {
		installFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	    }
	}
    }

    /**
     * Created once and reused, so every panel gets the same proxy and the same service objects.
     */
    public CustomCodePanelProxy getCustomCodePanelProxy() {
	if (customCodePanelProxy == null) {
	    customCodePanelProxy =
		new CustomCodePanelProxy(installer,
					 new RuleProxyServices(),
					 new RuleProxyResources(),
					 new FlexeraSystemUtilAccessImpl(),
					 new FlexeraInstallerAccessImpl(installer));
	}

	return customCodePanelProxy;
    }



    /**
     * Ignores every event while an install is being resumed. Exit, Previous and Next act only when
     * enabled, and Exit beeps if its dialog is already open. The hidden notification button
     * advances with no checks. Help opens the help dialog, and the dialog's own button closes it.
     */
    public synchronized void actionPerformed(ActionEvent evt) {

	Component evtSrc = (Component) evt.getSource();

	if (isResumeInstall()) {
	    return;
	}

	NavButton exitButton = installFrame.getNavigationPanel().getExitButton();
	NavButton prevButton =
	    installFrame.getNavigationPanel().getPreviousButton();
	NavButton nextButton = installFrame.getNavigationPanel().getNextButton();

	MnemonicString mstr = new MnemonicString(NavigationPanel.NEXT_LABEL);
	if (evtSrc instanceof NavButton) {
		if (((NavButton)evtSrc).getLabel().equalsIgnoreCase(mstr.toString())) {
		    exitButtonPressed  = true;
		} else {
		    exitButtonPressed  = false;
		}
	} else if (evtSrc instanceof Button) {
	    	if (((Button)evtSrc).getLabel().equalsIgnoreCase(mstr.toString())) {
		    exitButtonPressed  = true;
		} else {
		    exitButtonPressed  = false;
		}
	} else {
		exitButtonPressed  = false;
	}

	if (evtSrc == exitButton && exitButton.isEnabled()) {
	    if (!exitDialogShowing) {
		showExitDialog();
	    } else {
	    	Toolkit.getDefaultToolkit().beep();
	    }
	} else if (evtSrc == prevButton && prevButton.isEnabled()) {
	    clickPreviousButton();
	} else if (evtSrc == nextButton && nextButton.isEnabled()) {
	    clickNextButton();
	} else if (evtSrc == secretNextEventNotificationSource) {
	    runNextInstallPiece();
	} else if (evtSrc == installFrame.getNavigationPanel().getHelpButton()) {
	    contextualHelpDialog.setVisible(true);
	} else if(contextualHelpDialog!=null && evtSrc!=null && contextualHelpDialog.getButton() == evtSrc)
	{
		contextualHelpDialog.setVisible(false);
	}
    }

    /**
     * Without contextual help, the installer-wide help text and title are set once here. With
     * contextual help, showInstallPanel sets them for each panel.
     */
    private void setupHelpDialog(){
	contextualHelpDialog = DialogFactory.createHelpDialog(installFrame,false,getInstaller().getHtmlHelp());
	contextualHelpDialog.getButton().addActionListener(this);
        // the help dialog button needs to be enabled for its mnemonic to work
        contextualHelpDialog.getButton().setEnabled(true);
        contextualHelpDialog.getButton().initialize();
	if(!installer.getContextualHelp()){
		contextualHelpDialog.setHelpText(VariableManager.getInstance().substitute(installer.getHelp().getHelpText()));
		contextualHelpDialog.setHelpTitle(VariableManager.getInstance().substitute(installer.getHelp().getTitle()));
	}
	contextualHelpDialog.setVisible(false);
    }

    /**
     * A guard that actionPerformed and quitRequested check so a second exit dialog is not opened.
     * It is true only while showExitDialog runs.
     */
    public boolean exitDialogShowing = false;

    /**
     * Does nothing during the install phase, because no sequence is active then. When Next reads
     * Finish, exiting means finishing, so it clicks Next. Otherwise it beeps when the frame is not
     * active or not showing, then opens the exit dialog unless an install is being resumed.
     */
    public void showExitDialog() {

	exitDialogShowing = true;

	if (activeSequence != null) {
	    NavButton nextButton = installFrame.getNavigationPanel().getNextButton();
	    MnemonicString mstr = new MnemonicString(NavigationPanel.FINISH_LABEL);
	    if (nextButton != null && nextButton.getLabel().equals(mstr.toString())) {
		this.clickNextButton();
	    } else {
		if (!isInstallFrameActive() ||
		     !installFrame.isVisible() ||
		     !installFrame.isShowing()) {
		    Toolkit.getDefaultToolkit().beep();
		}

		if ( !isResumeInstall() ) {
		    ExitDialog dialog = new ExitDialog();
		    dialog.setVisible(true);
		}
	    }
	}
	exitDialogShowing = false;

    }

    /**
     * Created on the first registration.
     */
    private Vector quitApprovalListeners = null;

    /**
     * The about, open and print requests are accepted and ignored.
     */
    public void aboutRequested() {

    }

    public void openDocumentRequested(File file) {

    }

    public void printDocumentRequested(File file) {

    }


    /**
     * Listeners are asked in registration order. Any refusal or exception beeps and cancels the
     * quit. During the install phase the progress panel's exit dialog is used, and otherwise the
     * wizard's own.
     */
    public void quitRequested() {

	if (quitApprovalListeners != null) {
	    int listeners = quitApprovalListeners.size();
	    for (int i = 0; i < listeners; i++) {
		try {
		    if (!((QuitApprovalListener)quitApprovalListeners.elementAt(i)).quitApprovalRequested()) {
			Toolkit.getDefaultToolkit().beep();
			return;
		    }
		} catch (Exception x) {
		    x.printStackTrace();
		    Toolkit.getDefaultToolkit().beep();
		    return;
		}
	    }
	}

	if (activeSequence == null &&
	     progressPanel != null) {
	    progressPanel.showExitDialog();
	} else if (!exitDialogShowing) {
	    showExitDialog();
	}
    }

    /**
     * Duplicates are ignored, as decided by Vector.contains.
     */
    public synchronized void addZGQuitApprovalListener(QuitApprovalListener listener) {
	if (quitApprovalListeners == null) {
	    quitApprovalListeners = new Vector();
	}
	if (!quitApprovalListeners.contains(listener)) {
	    quitApprovalListeners.addElement(listener);
	}
    }

    public void removeZGQuitApprovalListener(QuitApprovalListener listener) {
	if (quitApprovalListeners != null) {
	    quitApprovalListeners.removeElement(listener);
	}
    }

    /**
     * Deregisters the quit handler once Finish is offered, so a quit request no longer reaches
     * showExitDialog.
     */
    public void prepareForExit() {
	setQuitHandlerRegistered(false);
    }

    private boolean installFrameActive = true;

    /**
     * Registered when the frame is first shown in showInstallPanel, and removed by prepareForExit.
     */
    private void setQuitHandlerRegistered(boolean flag) {
	if (flag) {
	    QuitRegistry.getInstance().addListener(this);
	} else {
	    QuitRegistry.getInstance().removeListener(this);
	}
    }

    // WindowListener

    public void windowActivated(WindowEvent evt) {

	// The frame's active state is tracked so showExitDialog can beep when the frame is not in
	// front.
	setInstallFrameActive(true);
    }

    public void windowDeactivated(WindowEvent evt) {

	setInstallFrameActive(false);
    }

    public void windowDeiconified(WindowEvent evt) {

	setInstallFrameActive(true);
	    // After the frame is restored, a help dialog that was open is shown again with it.
	    if(contextualHelpDialog!=null && contextualHelpDialog.isVisible()){
		    contextualHelpDialog.setVisible(true);
	    }
    }

    public void windowIconified(WindowEvent evt) {

	setInstallFrameActive(false);

    }

    /**
     * Once a progress panel exists, closing the window asks only its exit dialog, and only when
     * cancelling during the install is allowed. Otherwise the close is ignored. Before that, the
     * wizard's exit dialog is used.
     */
    public void windowClosing(WindowEvent e) {

	if (progressPanel != null) {
	    if (installer.isCancelButtonEnabledDuringInstall()) {
		progressPanel.showExitDialog();
	    }
	} else {
	    showExitDialog();
	}
    }

    public void windowClosed(WindowEvent e) {

    }
    public void windowOpened(WindowEvent e) {

    }


    // MouseListener

    public void mousePressed(MouseEvent e) {}

    public void mouseReleased(MouseEvent e) {}

    public void mouseClicked(MouseEvent e) {}

    public void mouseExited(MouseEvent e) {}

    /**
     * Set while Ctrl or Alt is held on a navigation button. Both keys set this same flag.
     */
    private boolean ctrlHeld = false;

    private boolean shiftHeld = false;

    /**
     * Only the Exit button has this mouse listener. So holding Ctrl or Alt with Shift on a
     * navigation button and moving the mouse onto Exit opens the version dialog.
     */
    public void mouseEntered(MouseEvent e) {
	if (ctrlHeld && shiftHeld) {
	    showVersionInfoDialog();
	}
    }

    // KeyListener

    public void keyTyped(KeyEvent evt) {}

    public void keyPressed(KeyEvent evt) {

	int key = evt.getKeyCode();

	if (key == KeyEvent.VK_CONTROL ||
	     key == KeyEvent.VK_ALT) {
	    ctrlHeld = true;
	} else if (key == KeyEvent.VK_SHIFT) {
	    shiftHeld = true;
	}
    }

    public void keyReleased(KeyEvent evt) {

	int key = evt.getKeyCode();

	if (key == KeyEvent.VK_CONTROL ||
	     key == KeyEvent.VK_ALT) {
	    ctrlHeld = false;
	} else if (key == KeyEvent.VK_SHIFT) {
	    shiftHeld = false;
	} else if (key == KeyEvent.VK_ESCAPE) {
	    showExitDialog();
	}
    }


    /*
     * shown when ctrl (or alt) and shift are held while the mouse
     * enters the exit button
     */

    private static boolean aboutDialogShowing = false;

    /**
     * Builds a four-line message with build info, date, license and build IDs, and shows it in a
     * version dialog. Closing it by the window or a button disposes it and resets both modifier
     * flags, so the dialog will not open again until the keys are pressed anew.
     */
    private void showVersionInfoDialog() {
	if (aboutDialogShowing) { return; }

	aboutDialogShowing = true;

	final String lineSep = System.getProperty("line.separator");
	String aboutStr = Installer.getIACopyright();

	String msg = "This installer was built using:";
	msg = msg +
	    "\n" +
	    "InstallAnywhere " +
	    Installer.getScriptBuildInfo();

	msg = msg +
	    "\n" +
	    "Date: " +
	    Installer.getDateString();

	msg = msg +
	    "\n" +
	    "License ID: " +
	    ProgressMonitor.getScriptIdentifier();

	msg = msg +
	    "\n" +
	    "Build ID: " +
	    ProgressMonitor.getBuildIdentifier();

	final iStandardDialog dialog = DialogFactory.
	    createVersionDialog((Frame) installFrame,
				"InstallAnywhere Version Info",
				aboutStr,
				msg);
	dialog.setAlertLevel(2);
	dialog.setDefaultButtonLabel(IAResourceBundle.getValue("FolderSelectDialog.okStr"));
	dialog.setCancelButtonLabel(IAResourceBundle.getValue("FolderSelectDialog.cancelStr"));

	dialog.addWindowListener(new WindowAdapter() {
	    public void windowClosing(WindowEvent e) {
		dialog.setVisible(false);
		dialog.dispose();
		aboutDialogShowing = false;
		ctrlHeld = false;
		shiftHeld = false;
	    }
	});
	dialog.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		dialog.setVisible(false);
		dialog.dispose();
		aboutDialogShowing = false;
		ctrlHeld = false;
		shiftHeld = false;
	    }
	});

	dialog.setVisible(true);
    }

    /**
     * Only panels register replay variables, under the panel's title. Other pieces register
     * nothing.
     */
    private void registerReplayVariables() {
	ReplayVariableManager replayer =
	    ReplayVariableManager.getInstance();

	if (currentPiece instanceof InstallPanelAction) {
	    replayer.register(
		    ((InstallPanelAction) currentPiece).getReplayVariables(),
				      ((InstallPanelAction) currentPiece).getTitle());
	}
    }

    /**
     * Sets the Next button's accessible name to title, description and label. For example,
     * "License. Read the terms. Next". Five seconds later, a focus listener is attached that
     * restores the plain label when focus leaves. Cancelling and replacing the timer on each call
     * drops a pending attachment from an earlier panel.
     */
    private void updateAccessibleName(InstallPanel panel) {

	final NavButton button = installFrame.getNavigationPanel().getNextButton();
	String accessibleName = panel.getTitle() + ". ";
	accessibleName += panel.getAccessibleDescription() + " ";
	accessibleName += button.getLabel();
	button.getAccessibleContext().setAccessibleName(accessibleName);

	// restore the plain label as accessible name once the button loses focus
	if (buttonFocusListener != null) {
	    ((JButton)button).removeFocusListener(buttonFocusListener);
	}
	buttonFocusListener = new FocusAdapter() {
	    public void focusLost(FocusEvent focusEvent) {
		button.getAccessibleContext().setAccessibleName(button.getLabel());
	    }
	};
	// attach the focus listener after a delay of 5 seconds
	focusTimer.cancel();
	focusTimer = new Timer();
	focusTimer.schedule(new TimerTask() {
	    public void run() {
		((JButton)button).addFocusListener(buttonFocusListener);
		cancel();
	    }
	}, 5000);



    }

    // NavigationHost

    public Component getKeyboardTarget() {
	return (Component) installFrame;
    }

    public ButtonProvider getNavigator() {
	return installFrame.getNavigationPanel();
    }

    /**
     * Returns the current panel's proxy when it supplies its own buttons, and null otherwise.
     */
    public ButtonProvider getButtonProvider() {
	if (currentPanel instanceof WrappedInstallPanel) {
	    ZGInstallPanelProxy proxy =
		((WrappedInstallPanel) currentPanel).getProxy();
	    if (proxy instanceof ButtonProvider) {
		return (ButtonProvider) proxy;
	    }
	}

	return null;
    }

    public String getFrameTitle() {
	if (InstallerModeController.isUninstaller()) {
	    if (maintMode) {
		return VariableFacade.getInstance().substitute("$MAINTMODE_TITLE$");
	    } else {
		return VariableFacade.getInstance().substitute("$UNINSTALLER_TITLE$");
	    }
	} else {
	    return installer.getInstallerInfoData().getInstallerTitle();
	}
    }

    /**
     * The running count of label slots. Merge module labels are placed at this offset.
     */
    private int labelCount = 0;

    /**
     * Registers the installer's labels, then counts each distinct label index used by panels whose
     * label option is not 3, across pre-install, progress and post-install. For example,
     * pre-install indices 0, 0 and 1 count 2, and progress index 2 makes 3. A merge module with 2
     * labels is then placed at 3, and the count becomes 5.
     */
    private void computeInstallLabels() { // fill the frame with the labels to display
	labelCount = 0;
	installFrame.setInstallLabels(installer, installer.getOrderedInstallLabels(), -1);
	Vector IDs = new Vector(); // list of installLabels ID to check against

	// check prior to installPanels

	collectLabelIndices(installer.getPreInstallActions(), IDs);

	// check progess panel

	int progressIndex = installer.getInstallProgressLabelIndex();
	if (installer.getInstallProgressLabelOption() != 3) {
	    if (! IDs.contains(new Integer(progressIndex))) {
		IDs.add(new Integer(progressIndex));
		++labelCount;
	    }
	}

	// check post install

	collectLabelIndices(installer.getPostInstallActions(), IDs);

	installFrame.endLabelSetup();		// done
    }

    /**
     * Expects a non-null list. The IDs list is shared across calls, so an index reused in a later
     * list is counted only once. Merge modules add their labels only in mode 0, and groups are
     * searched recursively.
     */
    private void collectLabelIndices(Vector actions, Vector IDs) {
	for (int index = 0; index < actions.size(); ++index) {
	    InstallPiece action = (InstallPiece)actions.get(index);
	    if (action instanceof InstallPanelAction) {
		InstallPanelAction panelAction = (InstallPanelAction)action;
		int labelIndex = panelAction.getLabelIndex();
		if (panelAction.getLabelOption() != 3) {
		    if (! IDs.contains(new Integer(labelIndex))) {
			IDs.add(new Integer(labelIndex));
			++labelCount;
		    }
		}
	    } else if (action instanceof BuildTimeMergeModule && InstallerModeController.getMode() == 0) {
		    BuildTimeMergeModule module = (BuildTimeMergeModule)action;
		    installFrame.setInstallLabels(module, module.getResolvedInstallLabels(), labelCount);
		    labelCount += module.getInstallLabels().size();
	    } else if (action instanceof ActionGroup) {
		Vector subActions = ((ActionGroup)action).getVisualChildrenVector();
		if (subActions != null) {
		    collectLabelIndices(subActions, IDs);
		}
	    }
	}
    }

    /**
     * The uninstall counterpart of computeInstallLabels, using the uninstall label list, actions
     * and progress settings.
     */
    private void computeUninstallLabels() { // fill the frame with the labels to display
	labelCount = 0;
	installFrame.setInstallLabels(installer, installer.getOrderedUnInstallLabels(), -1);
	Vector IDs = new Vector(); // list of installLabels ID to check against

	// check prior to installPanels

	collectLabelIndices(installer.getPreUninstallActions(), IDs);

	// check progess panel

	int progressIndex = installer.getUninstallProgressLabelIndex();
	if (installer.getUninstallProgressLabelOption() != 3) {
	    if (! IDs.contains(new Integer(progressIndex))) {
		IDs.add(new Integer(progressIndex));
		++labelCount;
	    }
	}

	// check post install

	collectLabelIndices(installer.getPostUninstallActions(), IDs);

	installFrame.endLabelSetup();		// done
    }

    public CheckDiskSpace getCheckDiskSpace() {
	return this.diskSpaceAction;
    }

    public boolean isSkipUninstall() {
	// The cast assumes SKIP_UNINSTALL, when set, is a SkipUninstallVariable. When it is unset, the
	// uninstall is not skipped.
	SkipUninstallVariable skipUninstaller = (SkipUninstallVariable)
	    VariableManager.getInstance().getVariable("SKIP_UNINSTALL");
	if (skipUninstaller != null) {
	    return skipUninstaller.getValue();
	}
	return false;
    }

    /**
     * Marks whether an installation is being resumed; while set, the
     * navigation buttons are ignored.
     */
    public void setResumeInstall(boolean flag) {
	this.resumeInstall = flag;
    }

    public boolean isResumeInstall() {
	return this.resumeInstall;
    }

    public boolean isInstallFrameActive() {
	return this.installFrameActive;
    }

    public void setInstallFrameActive(boolean value) {
	this.installFrameActive = value;
    }
}

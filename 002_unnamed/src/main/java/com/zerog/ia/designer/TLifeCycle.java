/*
 * Builds the designer's lifecycle view: a column of six task buttons beside a card panel that
 * shows one task customizer at a time, covering pre install, install actions, post install, pre
 * uninstall, uninstall and post uninstall. createUI must run first; it creates each customizer
 * with its button and then calls buildLayout, which registers each card under its button's label
 * and wires one shared listener to all buttons. Switching a task, by click or through
 * showTaskForAction, cleans up every customizer, records a numeric tab index in RRunningModeChk,
 * sets up the chosen customizer, shows its card and stores its label in currentTaskLabel.
 * getCurrentCustomizer maps that label back to a customizer, and the remaining methods fan
 * installer objects, setup calls and tab refreshes out to the child customizers.
 */
package com.zerog.ia.designer;

import com.zerog.ia.designer.customizers.RRunningModeChk;
import com.zerog.ia.designer.customizers.TActions;
import com.zerog.ia.designer.customizers.TPostActions;
import com.zerog.ia.designer.customizers.TPostUninstaller;
import com.zerog.ia.designer.customizers.TPreActions;
import com.zerog.ia.designer.customizers.TPreUninstaller;
import com.zerog.ia.designer.customizers.TUninstaller;
import com.zerog.ia.designer.gui.DesignerColorPalette;
import com.zerog.ia.designer.gui.zgbutton.ZGTaskButton;
import com.zerog.ia.designer.util.DesignerUtil;
import com.zerog.ia.installer.Installer;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.border.Border;
import javax.swing.tree.TreePath;

import unnamed.DesignerCardLayout;
import unnamed.DesignerPanel;
import unnamed.InstallTreeModel;
import unnamed.GridBagPanel;
import unnamed.FeatureLicense;
import unnamed.TaskButtonIcon;
import unnamed.TaskButtonPanel;
import unnamed.TaskButtonStyle;

/**
 * Holds the six lifecycle customizers as cards and keeps the current task label in step with the
 * visible card.
 */
public class TLifeCycle extends TaskCustomizer implements ActionListener, ComponentListener {

    /**
     * Column holding the task buttons; filled in buildLayout in the order the tasks run.
     */
    private DesignerPanel buttonPanel;
    /**
     * Each card is registered under its button's label, so labels double as card names and must be
     * distinct.
     */
    private DesignerPanel cardPanel;

    private DesignerCardLayout cardLayout;

    /**
     * Each customizer is created in createUI and owns the ZGTaskButton it was constructed with;
     * other methods reach the button through getTaskBttn.
     */
    private TPreActions preInstallCustomizer;
    private TActions filesCustomizer;
    private TPostActions postInstallCustomizer;
    private TPreUninstaller preUninstallCustomizer;
    private TUninstaller uninstallCustomizer;
    private TPostUninstaller postUninstallCustomizer;

    /**
     * Label of the task whose card is showing; getCurrentCustomizer resolves it by comparing
     * against each button label.
     */
    private String currentTaskLabel = null;

    /**
     * Builds no UI; createUI must be called before any other method here, since they all
     * dereference the customizers it creates.
     */
    public TLifeCycle(ZGTaskButton bt, DesignerHost host) {
        super(bt, host);
    }

    @Override
    public void createUI() {
        ZGTaskButton taskButton;

        // tbaC is the active button colour and each customizer's background; inactiveC colours
        // idle buttons and the card panel.
        final Color tbaC = DesignerColorPalette.getDesignerColorFour();
        final Color inactiveC = DesignerColorPalette.getDesignerColorOne();

        setBackground(backgroundColor);
        cardPanel = new DesignerPanel();
        cardLayout = new DesignerCardLayout();
        cardPanel.setLayout(cardLayout);
        Border in = BorderFactory.createEmptyBorder();
        cardPanel.setBorder(in);
        cardPanel.setBackground(inactiveC);

        buttonPanel = new TaskButtonPanel();
        buttonPanel.setBorder(in);

        // One icon and one style instance are shared by all six buttons.
        TaskButtonIcon overIcon = new TaskButtonIcon(getImagePrefix() + "tabOverMid.png", getImagePrefix() + "tabDownMid.png", getImagePrefix() + "tabUpMid.png", getImagePrefix() + "tabDownMid.png", getImagePrefix() + "tabOverMid.png");
        TaskButtonStyle style = new TaskButtonStyle();

        //Initialize Pre Install Customizer
        taskButton = new ZGTaskButton(IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.preinstall"), overIcon, style);
        taskButton.setActiveBackgroundColor(tbaC);
        taskButton.setInactiveBackgroundColor(inactiveC);
        // The pre install task is the initial selection: its button is set active and its label
        // becomes currentTaskLabel without going through the switch listener.
        preInstallCustomizer = new TPreActions(taskButton, host);
        preInstallCustomizer.createUI();
        preInstallCustomizer.setBackground(tbaC);
        preInstallCustomizer.getTaskBttn().setState(true);
        currentTaskLabel = preInstallCustomizer.getTaskBttn().getLabel();

        //Initialize Actions Customizer
        taskButton = new ZGTaskButton(IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.files"), overIcon, style);
        taskButton.setActiveBackgroundColor(tbaC);
        taskButton.setInactiveBackgroundColor(inactiveC);
        filesCustomizer = new TActions(taskButton, host);
        filesCustomizer.createUI();
        filesCustomizer.setBackground(tbaC);
        taskButton.addActionListener(this);

        //Initialize Post Install Customizer
        taskButton = new ZGTaskButton(IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.postInstall"), overIcon, style);
        taskButton.setActiveBackgroundColor(tbaC);
        taskButton.setInactiveBackgroundColor(inactiveC);
        postInstallCustomizer = new TPostActions(taskButton, host);
        postInstallCustomizer.createUI();
        postInstallCustomizer.setBackground(tbaC);

        //Initialize Pre Uninstall Customizer
        taskButton = new ZGTaskButton(IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.preuninstall"), overIcon, style);
        taskButton.setActiveBackgroundColor(tbaC);
        taskButton.setInactiveBackgroundColor(inactiveC);
        preUninstallCustomizer = new TPreUninstaller(taskButton, host);
        preUninstallCustomizer.createUI();
        preUninstallCustomizer.setBackground(tbaC);

        //Initialize Uninstall Customizer
        taskButton = new ZGTaskButton(IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.uninstall"), overIcon, style);
        taskButton.setActiveBackgroundColor(tbaC);
        taskButton.setInactiveBackgroundColor(inactiveC);
        uninstallCustomizer = new TUninstaller(taskButton, host);
        uninstallCustomizer.createUI();
        taskButton.addActionListener(this);
        uninstallCustomizer.setBackground(tbaC);

        //Initialize PostUninstall Customizer
        taskButton = new ZGTaskButton(IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.postuninstall"), overIcon, style);
        taskButton.setActiveBackgroundColor(tbaC);
        taskButton.setInactiveBackgroundColor(inactiveC);
        postUninstallCustomizer = new TPostUninstaller(taskButton, host);
        postUninstallCustomizer.createUI();
        postUninstallCustomizer.setBackground(tbaC);

        // Must follow the six customizer creations, because buildLayout reads every customizer's
        // button and adds every customizer as a card.
        buildLayout();

    }

    // Adds the task buttons and their cards and lays out the button column beside the card panel.
    public void buildLayout() {

        ActionListener changeCustomizer = new ActionListener() {

            // cleanUpAll runs before the new task is set up, so the previous task's state is
            // released first. The numbers written to selectedTabInDesigner follow lifecycle order:
            // 1 pre install, 2 install, 3 post install, 4 pre uninstall, 5 uninstall, 6 post
            // uninstall.
            public void actionPerformed(ActionEvent e) {
                cleanUpAll();
                Object o = e.getSource();
                if (o == preInstallCustomizer.getTaskBttn()) {

                    RRunningModeChk.selectedTabInDesigner = 1;

                    preInstallCustomizer.setup();

                } else if (o == filesCustomizer.getTaskBttn()) {

                    RRunningModeChk.selectedTabInDesigner = 2;

                    filesCustomizer.setup();

                } else if (o == preUninstallCustomizer.getTaskBttn()) {

                    RRunningModeChk.selectedTabInDesigner = 4;

                    preUninstallCustomizer.setup();

                } else if (o == uninstallCustomizer.getTaskBttn()) {

                    RRunningModeChk.selectedTabInDesigner = 5;

                    uninstallCustomizer.setup();

                } else if (o == postInstallCustomizer.getTaskBttn()) {

                    RRunningModeChk.selectedTabInDesigner = 3;

                    postInstallCustomizer.setup();

                } else if (o == postUninstallCustomizer.getTaskBttn()) {

                    RRunningModeChk.selectedTabInDesigner = 6;

                    postUninstallCustomizer.setup();

                }
                // cards are keyed by the button labels
                cardLayout.show(cardPanel, e.getActionCommand());
                // The edit menu is disabled on every switch, whichever task was chosen.
                host.disableEditMenu();
                // Stores the action command rather than re-reading the label, which assumes the
                // command equals the label used as the card key.
                currentTaskLabel = e.getActionCommand();
            }
        };

        // Each task is added in three steps: card under its label, listener, then button, which
        // gives the button column its top-to-bottom order.
        cardPanel.add(preInstallCustomizer.getTaskBttn().getLabel(), preInstallCustomizer);
        preInstallCustomizer.getTaskBttn().addActionListener(changeCustomizer);
        buttonPanel.add(preInstallCustomizer.getTaskBttn());
        cardPanel.add(filesCustomizer.getTaskBttn().getLabel(), filesCustomizer);
        filesCustomizer.getTaskBttn().addActionListener(changeCustomizer);
        buttonPanel.add(filesCustomizer.getTaskBttn());
        cardPanel.add(postInstallCustomizer.getTaskBttn().getLabel(), postInstallCustomizer);
        postInstallCustomizer.getTaskBttn().addActionListener(changeCustomizer);
        buttonPanel.add(postInstallCustomizer.getTaskBttn());
        cardPanel.add(preUninstallCustomizer.getTaskBttn().getLabel(), preUninstallCustomizer);
        preUninstallCustomizer.getTaskBttn().addActionListener(changeCustomizer);
        buttonPanel.add(preUninstallCustomizer.getTaskBttn());

        // The uninstall card and button appear only when this licensed feature is available. The
        // customizer is still created and is still reached by cleanUpAll, setInstaller and the
        // setup methods.
        if (FeatureLicense.canHave(20)) {
            cardPanel.add(uninstallCustomizer.getTaskBttn().getLabel(), uninstallCustomizer);
            uninstallCustomizer.getTaskBttn().addActionListener(changeCustomizer);
            buttonPanel.add(uninstallCustomizer.getTaskBttn());
        }

        cardPanel.add(postUninstallCustomizer.getTaskBttn().getLabel(), postUninstallCustomizer);
        postUninstallCustomizer.getTaskBttn().addActionListener(changeCustomizer);
        buttonPanel.add(postUninstallCustomizer.getTaskBttn());

        GridBagPanel buttonAndLogoPanel = new GridBagPanel();
        buttonAndLogoPanel.setBorder(BorderFactory.createEmptyBorder());
        buttonAndLogoPanel.setLayout(new GridBagLayout());
        
        // The black theme drops the 2-pixel top margin for both the button column and the card
        // panel.
        int topLogoMargin = 2;
        if (DesignerColorPalette.DESIGNER_THEME_BLACK) {
            topLogoMargin = 0;
        }
        // The empty spacer has a vertical weight of 1.0, so it absorbs the extra height and keeps
        // the buttons packed at the top.
        JLabel spacer = new JLabel("");
        if (DesignerColorPalette.DESIGNER_THEME_BLACK) {
            buttonAndLogoPanel.add(buttonPanel, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(topLogoMargin, 2, 0, 2), GridBagConstraints.NORTH, 0.0, 0.0);
            buttonAndLogoPanel.add(spacer, 0, 1, 1, 1, GridBagConstraints.VERTICAL, new Insets(2, 2, 0, 2), GridBagConstraints.CENTER, 0.0, 1.0);
            if (null != DesignerUtil.getDesignerThemeBlackLogo()) {
                // The logo shares grid cell (0,1) with the stretched spacer and is anchored SOUTH,
                // so it sits at the bottom of the column.
                buttonAndLogoPanel.add(DesignerUtil.getDesignerThemeBlackLogo(), 0, 1, 1, 1, GridBagConstraints.NONE, new Insets(2, 0, 10, 2), GridBagConstraints.SOUTH, 0.0, 0.0);
            }
        } else {
            buttonAndLogoPanel.add(buttonPanel, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 0, 2), GridBagConstraints.NORTH, 0.0, 0.0);
            buttonAndLogoPanel.add(spacer, 0, 1, 1, 1, GridBagConstraints.VERTICAL, new Insets(2, 2, 0, 2), GridBagConstraints.SOUTH, 0.0, 1.0);
        }
        buttonAndLogoPanel.setBackground(DesignerColorPalette.getDesignerColorOne());
        // Column 0 takes no extra width. The card panel in column 1 spans two rows with both
        // weights 1.0, so it receives all spare space.
        add(buttonAndLogoPanel, 0, 0, 1, 1, GridBagConstraints.VERTICAL, new Insets(topLogoMargin, 0, 8, 0), GridBagConstraints.NORTH, 0.0, 1.0);
        add(cardPanel, 1, 0, 1, 2, GridBagConstraints.BOTH, new Insets(topLogoMargin, 0, 8, 8), GridBagConstraints.CENTER, 1.0, 1.0);

        setBackground(DesignerColorPalette.getDesignerColorOne());

        revalidate();
        repaint();
    }

    /**
     * Refreshes the layout of this customizer.
     */
    @Override
    public void setup() {
        revalidate();
        repaint();
    }

    /**
     * Calls cleanUp on all six customizers, whether or not their card is currently shown.
     */
    public void cleanUpAll() {
        preInstallCustomizer.cleanUp();
        filesCustomizer.cleanUp();
        postInstallCustomizer.cleanUp();
        preUninstallCustomizer.cleanUp();
        uninstallCustomizer.cleanUp();
        postUninstallCustomizer.cleanUp();
    }

    /**
     * Tests the labels in button-column order and returns the first match, so duplicate labels
     * resolve to the earlier task. Returns null when currentTaskLabel matches no button.
     */
    public TaskCustomizer getCurrentCustomizer() {
        if (currentTaskLabel.equals(preInstallCustomizer.getTaskBttn().getLabel())) {
            return preInstallCustomizer;
        }
        if (currentTaskLabel.equals(filesCustomizer.getTaskBttn().getLabel())) {
            return filesCustomizer;
        }
        if (currentTaskLabel.equals(postInstallCustomizer.getTaskBttn().getLabel())) {
            return postInstallCustomizer;
        }
        if (currentTaskLabel.equals(preUninstallCustomizer.getTaskBttn().getLabel())) {
            return preUninstallCustomizer;
        }
        if (currentTaskLabel.equals(uninstallCustomizer.getTaskBttn().getLabel())) {
            return uninstallCustomizer;
        }
        if (currentTaskLabel.equals(postUninstallCustomizer.getTaskBttn().getLabel())) {
            return postUninstallCustomizer;
        }
        return null;
    }

    /**
     * Hands the same installer to all six customizers, including the uninstall one even when its
     * card is not shown.
     */
    public void setInstaller(Installer inst) {
        preInstallCustomizer.setObject(inst);
        filesCustomizer.setObject(inst);
        postInstallCustomizer.setObject(inst);
        preUninstallCustomizer.setObject(inst);
        uninstallCustomizer.setObject(inst);
        postUninstallCustomizer.setObject(inst);
    }

    /**
     * Fully sets up the install actions task first, then the other five in lifecycle order.
     */
    public void setupAllTasksFully() {
        filesCustomizer.setupTaskFully();
        preInstallCustomizer.setupTaskFully();
        postInstallCustomizer.setupTaskFully();
        preUninstallCustomizer.setupTaskFully();
        uninstallCustomizer.setupTaskFully();
        postUninstallCustomizer.setupTaskFully();
    }

    public void setupFilesTaskFully() {
        filesCustomizer.setupTaskFully();
    }

    /**
     * Calls setup on all six customizers, install actions first, without changing which card is
     * visible.
     */
    public void setupAllTasks() {
        filesCustomizer.setup();
        preInstallCustomizer.setup();
        postInstallCustomizer.setup();
        preUninstallCustomizer.setup();
        uninstallCustomizer.setup();
        postUninstallCustomizer.setup();
    }

    /**
     * tabNames and components are parallel arrays; entry i names component i, so both must change
     * together. Without the licensed feature there are two tabs, properties and rules; with it a
     * third tags tab is added.
     */
    public void refreshFilesTabs() {
        String[] tabNames = {IAResourceBundle.getValue("Designer.Customizer.properties"), IAResourceBundle.getValue("Designer.Customizer.rules")};
        Component[] components = {filesCustomizer.actionsContainer, filesCustomizer.rulesContainer};
        if(FeatureLicense.canHave(20)) {
        	tabNames = new String[] {IAResourceBundle.getValue("Designer.Customizer.properties"), IAResourceBundle.getValue("Designer.Customizer.rules"), IAResourceBundle.getValue("Designer.Customizer.BuildConfiguration.BuildView.TagTab.title")};
        	components = new Component[] {filesCustomizer.actionsContainer, filesCustomizer.rulesContainer, filesCustomizer.tagsContainer};
        }
        // After refreshTabs, validate, updateUI and repaint make the rebuilt tab set appear at
        // once.
        filesCustomizer.tabP.refreshTabs(tabNames, components, DesignerColorPalette.getDesignerColorThree(), DesignerColorPalette.getDesignerColorTwo());
        filesCustomizer.tabP.validate();
        filesCustomizer.tabP.updateUI();
        filesCustomizer.tabP.repaint();

    }

    /**
     * Same as refreshFilesTabs with a rollback tab always last: three tabs without the licensed
     * feature, four with it, tags coming before rollback.
     */
    public void refreshFilesTabsWithRollback() {
        String[] tabNames = {IAResourceBundle.getValue("Designer.Customizer.properties"), IAResourceBundle.getValue("Designer.Customizer.rules"), IAResourceBundle.getValue("Designer.Customizer.rollback")};
        Component[] components = {filesCustomizer.actionsContainer, filesCustomizer.rulesContainer, filesCustomizer.rollbackContainer};
        if(FeatureLicense.canHave(20)) {
        	tabNames = new String[] {IAResourceBundle.getValue("Designer.Customizer.properties"), IAResourceBundle.getValue("Designer.Customizer.rules"), IAResourceBundle.getValue("Designer.Customizer.BuildConfiguration.BuildView.TagTab.title"), IAResourceBundle.getValue("Designer.Customizer.rollback")};
            components = new Component[] {filesCustomizer.actionsContainer, filesCustomizer.rulesContainer, filesCustomizer.tagsContainer, filesCustomizer.rollbackContainer};
        }
        filesCustomizer.tabP.refreshTabs(tabNames, components, DesignerColorPalette.getDesignerColorThree(), DesignerColorPalette.getDesignerColorTwo());
        filesCustomizer.tabP.validate();
        filesCustomizer.tabP.updateUI();
        filesCustomizer.tabP.repaint();

    }

    /**
     * Delegates to the install actions customizer.
     */
    public RollbackContainer getRollbackContainer() {
        return filesCustomizer.getRollbackContainer();
    }

    /**
     * Only the pre install, install actions and pre uninstall customizers receive the installer;
     * the post install, uninstall and post uninstall customizers keep whatever object they had.
     */
    public void setInstallerForPreTasksAndFiles(Installer inst) {
        preInstallCustomizer.setObject(inst);
        filesCustomizer.setObject(inst);
        preUninstallCustomizer.setObject(inst);
    }

    /**
     * Fully sets up just the two pre tasks, pre install before pre uninstall.
     */
    public void setupPreTasksFully() {
        preInstallCustomizer.setupTaskFully();
        preUninstallCustomizer.setupTaskFully();
    }

    @Override
    public void componentResized(ComponentEvent e) {
    }

    @Override
    public void componentMoved(ComponentEvent e) {
    }

    @Override
    public void componentShown(ComponentEvent e) {
    }

    @Override
    public void componentHidden(ComponentEvent e) {
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }

    /**
     * Shows the task card matching the given task name and selects the given
     * object in that task's tree. Task names are hard coded.
     */
    public void showTaskForAction(String taskname, Object obj) {
    	// The button defaults to pre install, so a task name matching none of the six strings
    	// still shows the pre install card and records its label. In that case no setup runs, no
    	// tree selection is made and selectedTabInDesigner keeps its value.
    	cleanUpAll();
    	ZGTaskButton button = preInstallCustomizer.getTaskBttn();
        // Names are compared with equalsIgnoreCase against whole strings, so "PRE INSTALL" matches
        // but "Pre-Install" does not, and the order of these tests does not affect the result.
        if (taskname.equalsIgnoreCase("Pre Install")) {
            button = preInstallCustomizer.getTaskBttn();
            RRunningModeChk.selectedTabInDesigner = 1;
            preInstallCustomizer.setup();
            button.setState(true);
            // Ancestors of obj are expanded before selectObject, so the selected node is in an
            // expanded branch when it is selected.
            expandTreeToObject(filesCustomizer, obj);
            preInstallCustomizer.getTree().selectObject(obj);
        } else if (taskname.equalsIgnoreCase("Pre Uninstall")) {
            button = preUninstallCustomizer.getTaskBttn();
            RRunningModeChk.selectedTabInDesigner = 4;
            preUninstallCustomizer.setup();
            button.setState(true);
            expandTreeToObject(filesCustomizer, obj);
            preUninstallCustomizer.getTree().selectObject(obj);
        } else if (taskname.equalsIgnoreCase("Post Install")) {
            button = postInstallCustomizer.getTaskBttn();
            RRunningModeChk.selectedTabInDesigner = 3;
            postInstallCustomizer.setup();
            button.setState(true);
            expandTreeToObject(filesCustomizer, obj);
            postInstallCustomizer.getTree().selectObject(obj);
        } else if (taskname.equalsIgnoreCase("Post Uninstall")) {
            button = postUninstallCustomizer.getTaskBttn();
            RRunningModeChk.selectedTabInDesigner = 6;
            postUninstallCustomizer.setup();
            button.setState(true);
            expandTreeToObject(filesCustomizer, obj);
            postUninstallCustomizer.getTree().selectObject(obj);
        } else if (taskname.equalsIgnoreCase("Uninstall")) {
            button = uninstallCustomizer.getTaskBttn();
            RRunningModeChk.selectedTabInDesigner = 5;
            uninstallCustomizer.setup();
            button.setState(true);
            expandTreeToObject(filesCustomizer, obj);
            uninstallCustomizer.getTree().selectObject(obj);
        } else if (taskname.equalsIgnoreCase("Install")) {
            button = filesCustomizer.getTaskBttn();
            RRunningModeChk.selectedTabInDesigner = 2;
            filesCustomizer.setup();
            button.setState(true);
            expandTreeToObject(filesCustomizer, obj);
            filesCustomizer.getTree().selectObject(obj);
        }
        // The rest mirrors the click listener: show the card keyed by the label, disable the edit
        // menu and record the label as current.
        String label = button.getLabel();
        cardLayout.show(cardPanel, label);
        host.disableEditMenu();
        currentTaskLabel = label;
        repaint();
        revalidate();
    }

    /**
     * Collects the parent path of location and every ancestor up to the root, nearest first, then
     * expands each collected path. The node itself is not expanded, only the branches above it.
     * For a node at root/A/B, the list holds root/A and then root.
     */
    public void expandTreeToObject(InstallTreeCustomizer tc, Object location) {
        ArrayList pathList = new ArrayList();
        // Assumes the tree's model is an InstallTreeModel; any other model type throws
        // ClassCastException at this cast.
        InstallTreeModel tm = (InstallTreeModel)tc.getTree().getModel();
        TreePath node = tm.getTreePath(location);
        TreePath parent = node.getParentPath();

        while (parent != null) {
            pathList.add(parent);
            parent = parent.getParentPath();
        }
        for (int i = 0; i < pathList.size(); i++) {
            filesCustomizer.getTree().expandPath((TreePath) pathList.get(i));
        }
    }

    @Override
    public void paintComponent(Graphics grfx) {
        // The background colour is read before the superclass paints the component.
        Color c = getBackground();
        super.paintComponent(grfx);
        // On Mac platforms with the system adaptive colour scheme, two darkenings are applied, and
        // on Mac OS X the light shade stays equal to the background. Elsewhere one darker and one
        // brighter shade are derived.
        if ((ZGUtil.MACOSX || ZGUtil.MACOS) && DesignerColorPalette.isSystemAdaptiveColorScheme()) {
            Color dbl = c.darker().darker();
            Color dbr = ZGUtil.MACOSX ? c : c.brighter();
        } else {
            Color dbl = c.darker();
            Color dbr = c.brighter();
        }
    }
}

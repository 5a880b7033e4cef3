/*
 * A Swing panel that uses a card layout to show an editor for whichever install action is
 * selected, and runs a dialog through which the user picks a new action to add. The constructor
 * registers two fixed cards, "NoAction" and "ReadOnly". addCustomizer adds one card per action
 * class, named by that class's full name, and setObject switches to the card that matches the
 * given object. The add dialog is built once and reused until requestStopActionAdding drops it;
 * when it reports a choice, addAcceptedAction creates the chosen action and hands it to the
 * registered ItemListeners as a SELECTED item event. Subclasses supply the offered actions and the
 * availability type, and the availability type also decides uninstall mode.
 */
package com.zerog.ia.designer;

import com.zerog.ia.designer.customizers.ANone;
import com.zerog.ia.designer.customizers.AReadOnly;
import com.zerog.ia.designer.customizers.ActionDashboard;
import com.zerog.ia.designer.customizers.InstallPanelActionDashboard;
import com.zerog.ia.designer.gui.DialogAddDynamic;
import com.zerog.ia.designer.gui.PlugInDetector;
import com.zerog.ia.designer.util.DesignerClassProvider;
import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.actions.CustomizeBundlesConsole;
import com.zerog.ia.installer.hosts.InstallHost;
import com.zerog.ia.installer.uninstall.UninstallHost;
import com.zerog.ia.installer.util.AvailabilityType;
import com.zerog.ia.installer.util.PlugInActionBase;
import com.zerog.util.IAResourceBundle;

import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.ItemSelectable;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JPanel;

import unnamed.DesignerTree;
import unnamed.TTPanel;
import unnamed.FrameUtil;
import unnamed.ActionCardLayout;
import unnamed.ActionCardPanel;
import unnamed.FlexeraLog;

public abstract class AbstractActionsContainer extends JPanel implements ItemSelectable
{
    public ActionCardPanel cards;
    /**
     * Assigned inside createCardPanel rather than in the constructor, so an override of
     * createCardPanel must still set it, because the constructor calls show on it right
     * afterwards.
     */
    public ActionCardLayout cardLayout;
    public AReadOnly readOnlyPanel;
    /**
     * Null until a dialog is first requested, and reset to null by requestStopActionAdding so that
     * the next request builds a fresh dialog from getActions.
     */
    public DialogAddDynamic addDialog = null;
    public InstallTreeCustomizer treeCustomizer;
    /**
     * Listeners chained through AWTEventMulticaster; the field is null while none are registered.
     */
    public transient ItemListener itemListener;
    public static final Color background;
    
    static {
        background = Dashboard.BACKGROUND;
    }
    
    public AbstractActionsContainer(final InstallTreeCustomizer treeCustomizer) {
        this.treeCustomizer = treeCustomizer;
        this.setLayout(new BorderLayout());
        this.setForeground(Color.black);
        this.setBackground(AbstractActionsContainer.background);
        this.cards = this.createCardPanel();
        final ANone panel = new ANone();
        panel.setBackground(AbstractActionsContainer.background);
        this.cards.add("NoAction", panel);
        (this.readOnlyPanel = new AReadOnly()).setBackground(AbstractActionsContainer.background);
        this.cards.add("ReadOnly", this.readOnlyPanel);
        // Starts on the empty card, so nothing is edited until setObject picks an action.
        this.cardLayout.show(this.cards, "NoAction");
        this.add("Center", this.cards);
    }
    
    public ActionCardPanel createCardPanel() {
        final ActionCardPanel panel = new ActionCardPanel();
        this.cardLayout = new ActionCardLayout();
        panel.setLayout(this.cardLayout);
        return panel;
    }
    
    public void addCustomizer(final Class clazz) {
        // A null customizer means there is no editor for this class, and no card is added.
        final ActionDashboard actionDashboard = (ActionDashboard)DesignerClassProvider.getInstance().getCustomizer(this, clazz);
        if (actionDashboard != null) {
            actionDashboard.setBackground(AbstractActionsContainer.background);
            // Errors thrown while configuring the panel are swallowed here, so the card is still
            // added.
            if (actionDashboard instanceof InstallPanelActionDashboard && this.isUninstallType()) {
                try {
                    ((InstallPanelActionDashboard)actionDashboard).setUninstallPanel(true);
                }
                catch (Throwable t) {}
            }
            // Panels for the bundle-customization console action have their tabs hidden.
            if (clazz.equals(CustomizeBundlesConsole.class)) {
                try {
                    if (actionDashboard instanceof InstallPanelActionDashboard) {
                        ((InstallPanelActionDashboard)actionDashboard).setShowsTabs(false);
                    }
                }
                catch (Throwable t2) {}
            }
            // The class name becomes the card name, and setObject later shows the card under that
            // name.
            this.cards.add(clazz.getName(), actionDashboard);
            actionDashboard.setContainer(this);
        }
    }
    
    public void removeCustomizerForBean(final Class clazz) {
        DesignerClassProvider.getInstance().removeCustomizer(this, clazz);
    }
    
    public void showDefaultAddDialog() {
        this.createAddDialog(IAResourceBundle.getValue("Designer.Customizer.AbstractActionsContainer.chooseAnAction"));
    }
    
    public void createAddDialog(final String title) {
        // The dialog is built only once, so while one exists a later call's title is ignored.
        if (this.addDialog == null) {
            final PlugInDetector detector = new PlugInDetector();
            // The dialog receives this container's action list, the installer, the availability
            // type and the uninstall flag.
            this.addDialog = new DialogAddDynamic(FrameUtil.getParentFrame(this), title, this.getActions(), new FileAction(), this.treeCustomizer.getInstaller(), this.getAvailabilityType(), detector, this.isUninstallType());
            // Every action event from the dialog goes to addAcceptedAction, which itself checks
            // whether the choice was accepted.
            this.addDialog.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent actionEvent) {
                    AbstractActionsContainer.this.addAcceptedAction();
                }
            });
        }
    }
    
    public Window getActionDialog() {
        return this.addDialog;
    }
    
    public void requestActionAdding() {
        if (this.addDialog == null) {
            this.showDefaultAddDialog();
        }
        this.addDialog.setVisible(true);
        this.addDialog.toFront();
    }
    
    public void requestActionAddingWithHost(final InstallHost host) {
        if (this.addDialog == null) {
            this.showDefaultAddDialog();
        }
        // The host is set before repopulate so that the list is rebuilt for that host.
        this.addDialog.setHost(host);
        this.addDialog.repopulate();
        this.addDialog.setVisible(true);
        this.addDialog.toFront();
    }
    
    public void actionContentsChanged() {
        // Does nothing while no dialog exists; a dialog built later reads the current actions
        // anyway.
        if (this.addDialog != null) {
            this.addDialog.repopulate();
        }
    }
    
    public void actionContentsChanged(final InstallHost host) {
        if (this.addDialog != null) {
            this.addDialog.setHost(host);
            this.addDialog.repopulate();
        }
    }
    
    public void requestStopActionAdding() {
        if (this.addDialog != null) {
            this.addDialog.dismiss();
            this.addDialog = null;
        }
    }
    
    public void addAcceptedAction() {
        // Ignores the event unless the dialog reports acceptance; a null class name from
        // getDynamic also means there is nothing to add.
        if (this.addDialog.getAccepted()) {
            final String dynamic = this.addDialog.getDynamic();
            if (dynamic != null) {
                try {
                    final Class<?> forName = Class.forName(dynamic);
                    // The editor card is registered before the action is created, so it already
                    // exists when listeners receive the new piece.
                    this.addCustomizer(forName);
                    final InstallPiece installPiece = (InstallPiece)forName.newInstance();
                    // Plug-in actions are initialised from the plug-in most recently picked in the
                    // dialog.
                    if (installPiece instanceof PlugInActionBase) {
                        ((PlugInActionBase)installPiece).initPlugIn(this.addDialog.getLastSelectedPlugIn());
                    }
                    installPiece.setInstaller(this.treeCustomizer.getInstaller());
                    this.fireItemEvent(installPiece);
                }
                catch (InstantiationException ex) {
                    FlexeraLog.debugOut("AbstractActionsContainer: Unable to instantiate action (empty constructor required): " + ex.getMessage());
                }
                catch (Exception ex2) {
                    FlexeraLog.debugOut("AbstractActionsContainer: Error adding action to project: " + ex2.getMessage());
                }
            }
        }
    }
    
    public abstract Vector getActions();
    
    @Override
    public Object[] getSelectedObjects() {
        // No selection is tracked, so this always returns null.
        return null;
    }
    
    @Override
    public void addItemListener(final ItemListener itemListener) {
        this.itemListener = AWTEventMulticaster.add(this.itemListener, itemListener);
    }
    
    @Override
    public synchronized void removeItemListener(final ItemListener itemListener) {
        this.itemListener = AWTEventMulticaster.remove(this.itemListener, itemListener);
    }
    
    public void fireItemEvent(final InstallPiece installPiece) {
        if (this.itemListener != null) {
            // Each call reports the piece as a newly selected item, with this container as the
            // event source.
            this.itemListener.itemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, installPiece, ItemEvent.SELECTED));
        }
    }
    
    public void setObject(final Object o) {
        // Null and any object that is not an InstallPiece both fall through to the empty card.
        if (o != null && o instanceof InstallPiece) {
            // Read-only pieces share the single ReadOnly card, whatever their class.
            if (((InstallPiece)o).isReadOnly()) {
                this.readOnlyPanel.setObject(o);
                this.cardLayout.show(this.cards, "ReadOnly");
            }
            else {
                // The customizer gets the object before the code checks whether its card has been
                // added to the panel.
                final ActionDashboard customizer = (ActionDashboard)DesignerClassProvider.getInstance().getCustomizer(this, o.getClass());
                if (customizer != null) {
                    customizer.setObject(o);
                    final String name = o.getClass().getName();
                    // If the customizer is not yet inside the card panel, its card is added under
                    // the class name so that the show call below can find it.
                    if (!this.cards.isAncestorOf(customizer)) {
                        this.addCustomizer(o.getClass());
                    }
                    this.cardLayout.show(this.cards, name);
                }
                else {
                    this.cardLayout.show(this.cards, "NoAction");
                }
            }
        }
        else {
            this.cardLayout.show(this.cards, "NoAction");
        }
    }
    
    public DesignerTree getTree() {
        return this.treeCustomizer.getTree();
    }
    
    public TTPanel getTTPanel() {
        return this.treeCustomizer.getTTPanel();
    }
    
    /**
     * Registers the editor card for a piece built elsewhere and attaches the installer; unlike
     * addAcceptedAction, it fires no item event.
     */
    public Object addActionToContainer(final InstallPiece installPiece) {
        try {
            this.addCustomizer(installPiece.getClass());
            installPiece.setInstaller(this.treeCustomizer.getInstaller());
        }
        catch (Exception ex) {
            System.err.println("AbstractActionsContainer: Error adding action to project:");
            // The failure is only printed, and the piece is still returned to the caller.
            ex.printStackTrace();
        }
        return installPiece;
    }
    
    private boolean isUninstallType() {
        // True only for the pre-uninstall, post-uninstall and uninstall types; any other value,
        // null included, gives false.
        return this.getAvailabilityType() == AvailabilityType.PREUNINSTALL || this.getAvailabilityType() == AvailabilityType.POSTUNINSTALL || this.getAvailabilityType() == AvailabilityType.UNINSTALL;
    }
    
    public abstract AvailabilityType getAvailabilityType();
    
    /**
     * The same steps as the InstallHost overload, but for an uninstall host.
     */
    public void requestActionAddingWithHost(final UninstallHost host) {
        if (this.addDialog == null) {
            this.showDefaultAddDialog();
        }
        this.addDialog.setHost(host);
        this.addDialog.repopulate();
        this.addDialog.setVisible(true);
        this.addDialog.toFront();
    }
    
    /**
     * Updates the dialog for the uninstall host only if a dialog already exists.
     */
    public void actionContentsChanged(final UninstallHost host) {
        if (this.addDialog != null) {
            this.addDialog.setHost(host);
            this.addDialog.repopulate();
        }
    }
}

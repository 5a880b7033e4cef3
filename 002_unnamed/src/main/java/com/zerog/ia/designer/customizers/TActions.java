package com.zerog.ia.designer.customizers;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import com.zerog.ia.designer.AbstractActionsContainer;
import com.zerog.ia.designer.DesignerHost;
import com.zerog.ia.designer.InstallTreeCustomizer;
import com.zerog.ia.designer.RollbackContainer;
import com.zerog.ia.designer.gui.zgbutton.ZGTaskButton;
import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.actions.InstallDirectory;
import com.zerog.ia.installer.actions.InstallFile;
import com.zerog.ia.installer.util.AvailabilityType;

import unnamed.ActionOptimizer;
import unnamed.DesignerTabPanel;
import unnamed.InstallTree;
import unnamed.InstallTreeModel;
import unnamed.TTPanel;

/**
 * The designer's Install task: the project's tree of install pieces (files, folders, actions),
 * with the selected piece's properties below it.
 */
public class TActions extends InstallTreeCustomizer {
    /** The tabs of the selected piece's properties, rules, tags and the project's rollback. */
    public DesignerTabPanel tabP = new DesignerTabPanel();
    public RollbackContainer rollbackContainer = new RollbackContainer();

    public TActions(ZGTaskButton taskButton, DesignerHost host) {
        super(taskButton, host);
    }

    /** Shows the project: the tree is built again over it. */
    public void setObject(Installer installer) {
        setInstaller(installer);
        rollbackContainer.setInstaller(installer);
        if (ttPanel != null) {
            treeModel = createTreeModel();
            getTree().setModel(treeModel);
            postActionTreeCleanup(null);
        }
    }

    /** Lets go of the project shown. */
    public void cleanUp() {
        setInstaller(null);
        rollbackContainer.setInstaller(null);
        setObjectOnSubContainers(null);
    }

    public RollbackContainer getRollbackContainer() {
        return rollbackContainer;
    }

    /** The root the tree shows. */
    protected InstallTreeModel createTreeModel() {
        return new InstallTreeModel(getInstaller());
    }

    /** When the actions of this task run. */
    protected AvailabilityType getAvailabilityType() {
        return AvailabilityType.INSTALL;
    }

    @Override
    public JComponent upperContainerLayout() {
        treeModel = createTreeModel();
        ttPanel = new TTPanel(new InstallTree(treeModel));
        return ttPanel;
    }

    @Override
    public JComponent lowerContainerLayout() {
        final AvailabilityType availability = getAvailabilityType();
        actionsContainer = new AbstractActionsContainer(this) {
            @Override
            public Vector getActions() {
                return getAvailableActions();
            }

            @Override
            public AvailabilityType getAvailabilityType() {
                return availability;
            }
        };
        return actionsContainer;
    }

    /** The built-in actions that can be made in the designer: concrete, with a public no-argument constructor. */
    protected Vector getAvailableActions() {
        Vector actions = new Vector();
        for (Enumeration e = ActionOptimizer.getInstance().getAllClasses().elements(); e.hasMoreElements();) {
            Class c = (Class) e.nextElement();
            if (Action.class.isAssignableFrom(c) && !Modifier.isAbstract(c.getModifiers()) && Modifier.isPublic(c.getModifiers())) {
                try {
                    c.getConstructor();
                    actions.addElement(c.getName());
                } catch (NoSuchMethodException ignored) {
                }
            }
        }
        return actions;
    }

    @Override
    public void addListeners() {
        getTree().addTreeSelectionListener(new TreeSelectionListener() {
            @Override
            public void valueChanged(TreeSelectionEvent e) {
                setObjectOnSubContainers(getTree().getSelectedObject());
            }
        });
        actionsContainer.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getItem() instanceof InstallPiece) {
                    addItemToTree((InstallPiece) e.getItem());
                }
            }
        });
    }

    /** Adds the piece under the selected piece (or the tree's root) and selects it. */
    @Override
    public void addItemToTree(InstallPiece installPiece) {
        Object selected = getTree().getSelectedObject();
        Object parent = selected instanceof InstallPiece ? selected : treeModel.getRoot();
        if (parent instanceof InstallPiece) {
            ((InstallPiece) parent).addVisualChild(installPiece);
        }
        postActionTreeCleanup(installPiece);
    }

    /** Puts the copy right after the original, under the same parent. */
    @Override
    public void addDuplicateNodeToTree(InstallPiece oldPiece, InstallPiece newPiece) {
        InstallPiece parent = oldPiece.getVisualParent();
        if (parent == null || newPiece == null) {
            return;
        }
        parent.addVisualChild(newPiece, parent.getVisualChildrenVector().indexOf(oldPiece) + 1);
    }

    /** Takes the piece out of its parent; with cleanUp, the tree shows the change at once. */
    @Override
    public InstallPiece removeItemFromTree(InstallPiece installPiece, boolean cleanUp) {
        InstallPiece parent = installPiece.getVisualParent();
        if (parent != null) {
            parent.removeVisualChild(installPiece);
        }
        if (cleanUp) {
            postActionTreeCleanup(parent);
        }
        return installPiece;
    }

    /** The task has no buttons of its own; its commands are in the menus. */
    @Override
    public void enableButtons(Object obj) {
    }

    /** Lets the user pick a file or folder to install and adds it to the tree; null when cancelled. */
    public InstallPiece showAddFilesAndDirsDialog() {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION || chooser.getSelectedFile() == null) {
            return null;
        }
        File chosen = chooser.getSelectedFile();
        FileAction piece = chosen.isDirectory() ? (FileAction) new InstallDirectory() : new InstallFile();
        piece.setSourcePath(chosen.getParent());
        piece.setSourceName(chosen.getName());
        piece.setDestinationName(chosen.getName());
        piece.setInstaller(getInstaller());
        addItemToTree(piece);
        return piece;
    }

    /** Shows the task again after its layout was rebuilt. */
    public void setupTaskFully() {
        postActionTreeCleanup(null);
    }
}

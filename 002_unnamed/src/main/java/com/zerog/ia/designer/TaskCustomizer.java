package com.zerog.ia.designer;

import java.awt.Color;

import com.zerog.ia.designer.gui.zgbutton.ZGTaskButton;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;

import unnamed.DesignerTree;
import unnamed.GridBagPanel;
import unnamed.LafColors;

/**
 * A task of the designer (a card the task buttons switch to). The edit commands of the designer's
 * menus go to the task shown; a task without a tree of install pieces has nothing to edit, so they
 * do nothing here.
 */
public abstract class TaskCustomizer extends GridBagPanel {
    /** Padding around a task's upper and lower parts. */
    protected static final int cLeftPad = 10;
    protected static final int cRightPad = 10;
    protected static final int cUpperTopPad = 10;
    protected static final int cUpperBottomPad = 5;
    protected static final int cLowerTopPad = 5;
    protected static final int cLowerBottomPad = 10;

    protected Color backgroundColor = LafColors.getBackground();
    /** The designer window; designer and host are the same object. */
    protected final DesignerHost host;
    protected final DesignerHost designer;
    private final ZGTaskButton taskButton;
    private Installer installer;

    public TaskCustomizer(ZGTaskButton taskButton, DesignerHost host) {
        this.taskButton = taskButton;
        this.host = host;
        this.designer = host;
    }

    /** Builds the task's components. */
    public abstract void createUI();

    /** Called when the task is shown. */
    public void setup() {
    }

    public ZGTaskButton getTaskBttn() {
        return taskButton;
    }

    /** Where the designer's images are. */
    public String getImagePrefix() {
        return "com/zerog/ia/designer/images/";
    }

    /** The project the task edits. */
    public Installer getInstaller() {
        return installer;
    }

    public void setInstaller(Installer installer) {
        this.installer = installer;
    }

    /** Gives the task the project (an Installer) it edits. */
    public void setObject(Object object) {
        if (object instanceof Installer) {
            setInstaller((Installer) object);
        }
    }

    public Installer getProject() {
        return installer;
    }

    /** The task's tree of install pieces; null for a task without one. */
    public DesignerTree getTree() {
        return null;
    }

    /** Whether the piece may be pasted into this task. */
    public boolean pasteableInstallPiece(InstallPiece installPiece) {
        return false;
    }

    public void cutActionPerformed() {
    }

    public void copyActionPerformed() {
    }

    public void pasteActionPerformed() {
    }

    public void clearActionPerformed() {
    }

    public void cutRulePerformed() {
    }

    public void copyRulePerformed() {
    }

    public void cutAllRulesPerformed() {
    }

    public void copyAllRulesPerformed() {
    }

    public void pasteRulesAppendPerformed() {
    }

    public void pasteRulesReplacePerformed() {
    }

    public void clearRulePerformed() {
    }

    public void clearRulesAllPerformed() {
    }
}

/*
 * Steps through the pre-install and post-install sequences of install pieces, where a piece may be
 * a group with nested children, one piece at a time. runPreInstall picks the sequence and hands
 * its first piece to the subclass's runInstallPiece. Going forward, runFromPiece finds the next
 * piece with getNextPiece and resolves the variables of any merge module being left. When nothing
 * follows, it calls the finish step for the active sequence. Going back, findPreviousPiece and
 * findLastLeaf walk the tree in reverse, skipping groups whose children all fail their rules.
 * activeSequence and currentPiece carry the position between calls, and getBaseInstance picks the
 * GUI or console subclass.
 */
package com.zerog.ia.installer;

import com.zerog.ia.installer.actions.ActionGroup;
import com.zerog.ia.installer.actions.BuildTimeMergeModule;
import com.zerog.ia.installer.actions.JumpLabel;
import com.zerog.ia.installer.actions.Subuninstaller;
import com.zerog.ia.installer.util.VariableManager;

import java.util.Enumeration;
import java.util.Vector;

import unnamed.FlexeraLog;
import unnamed.InstallPhase;
import unnamed.SkipUninstallVariable;
import unnamed.InstallerModeController;

public abstract class AAMgrBase
{
    /**
     * Top-level piece lists for each phase; runFromPiece compares activeSequence to these by
     * reference to decide which finish step to call.
     */
    public Vector preInstallV;
    public Vector postInstallV;
    public Vector activeSequence;
    /**
     * The piece the manager stands on; runNextInstallPiece and runPreviousInstallPiece start from
     * it, and descendToLeaf moves it down into groups.
     */
    public InstallPiece currentPiece = null;

    public AAMgrBase()
    {
    }

    public void runPreInstall()
    {
        if (this.isPreInstallSkipped()) {
            return;
        }
        this.startPreInstall();
        this.selectPreInstallSequence();
        // The phase and the status-log flag are set before any piece runs, so they also hold when
        // the sequence is empty and finishPreInstall is called at once.
        InstallPhase.current.setPhase(1);
        IAStatusLog.getInstance().setPreInstallWasStarted(true);
        // A null or empty sequence goes straight to the finish step without running anything.
        if (this.activeSequence != null && this.activeSequence.size() != 0) {
            this.runInstallPiece((InstallPiece)this.activeSequence.elementAt(0));
        }
        else {
            this.finishPreInstall();
        }
    }

    // A sub-installer may be told to skip its pre-install sequence through a variable.
    private boolean isPreInstallSkipped() {
        return !InstallerModeController.isTopLevelInstaller() && "true".equals(VariableManager.getInstance().substitute("$subinstaller.no_pre_install$")) && !InstallerModeController.isForcedPreInstall();
    }

    /**
     * Without the flag, merge modules met on the way back are prepared and resolved, the same as
     * passing true.
     */
    public InstallPiece getPreviousPiece(final Vector vector, final InstallPiece installPiece) {
        return this.findPreviousPiece(vector, installPiece, true);
    }

    public InstallPiece getPreviousPiece(final Vector vector, final InstallPiece installPiece, final boolean prepareModules) {
        return this.findPreviousPiece(vector, installPiece, prepareModules);
    }

    /** The piece the wizard goes back to from the given one; merge modules entered on the way set their variables. */
    public InstallPiece getPreviousNavigablePiece(final Vector vector, final InstallPiece installPiece) {
        return this.findPreviousPiece(vector, installPiece, true);
    }

    /**
     * Takes the element before a top-level piece (null at index 0) or the sibling before a child;
     * a first child steps out to its parent's predecessor, resolving a merge-module parent first
     * when b is true. A passing group found this way is replaced by its last passing leaf; a
     * passing group with no children is skipped. Non-groups and groups whose own rules fail are
     * returned unchanged. Example: sequence [A, G] with G holding [x, y] and y failing: from the
     * piece after G the candidate is G, findLastLeaf walks back from y to x, and x is returned.
     */
    public InstallPiece findPreviousPiece(final Vector vector, final InstallPiece installPiece, final boolean b) {
        final InstallPiece visualParent = installPiece.getVisualParent();
        InstallPiece installPiece2 = null;
        if (visualParent == null) {
            final int index = vector.indexOf(installPiece);
            if (index > 0) {
                installPiece2 = (InstallPiece)vector.elementAt(index - 1);
            }
        }
        else if (installPiece == visualParent.getVisualChildrenVector().firstElement()) {
            if (visualParent instanceof BuildTimeMergeModule && b) {
                ((BuildTimeMergeModule)visualParent).resolveVariables();
            }
            installPiece2 = this.findPreviousPiece(vector, visualParent, b);
        }
        else {
            // The piece must be in its parent's children list; the first-child case was handled
            // above, so index2 is at least 1 here.
            final int index2 = visualParent.getVisualChildrenVector().indexOf(installPiece);
            installPiece2 = (InstallPiece)visualParent.getVisualChildrenVector().elementAt(index2 - 1);
        }
        if (installPiece2 != null && installPiece2 instanceof ActionGroup && ((ActionGroup)installPiece2).checkRulesSelf(null)) {
            if (installPiece2.getVisualChildrenVector() != null && installPiece2.getVisualChildrenVector().size() > 0) {
                final InstallPiece lastLeaf;
                // If no child of the group passes, the search goes on before the group itself, in
                // its parent's list or in the active sequence when it is top level.
                if ((lastLeaf = findLastLeaf((ActionGroup)installPiece2, b)) == null) {
                    Vector vector2;
                    if (installPiece2.getVisualParent() != null) {
                        vector2 = installPiece2.getVisualParent().getVisualChildrenVector();
                    }
                    else {
                        vector2 = this.activeSequence;
                    }
                    return this.findPreviousPiece(vector2, installPiece2, b);
                }
                return lastLeaf;
            }
            else {
                return this.findPreviousPiece(vector, installPiece2, b);
            }
        }
        else {
            return installPiece2;
        }
    }

    /**
     * Returns the next sibling or, after a group's last child, recurses on the parent so the walk
     * climbs out. Example: in [G, B] with G holding [x, y], the piece after y is the piece after
     * G, which is B. Returns null when there is no active sequence, at the end, while aborting
     * inside a group, or when the parent is not an ActionGroup.
     */
    public InstallPiece getNextPiece(final InstallPiece installPiece) {
        if (this.activeSequence != null) {
            final InstallPiece visualParent = installPiece.getVisualParent();
            if (visualParent == null) {
                final int n = this.activeSequence.indexOf(installPiece) + 1;
                if (n < this.activeSequence.size()) {
                    return (InstallPiece)this.activeSequence.elementAt(n);
                }
            }
            else if (visualParent instanceof ActionGroup) {
                if (InstallerModeController.isAborting()) {
                    return null;
                }
                final int nextIndex = visualParent.getVisualChildrenVector().indexOf(installPiece) + 1;
                if (nextIndex < visualParent.getVisualChildrenVector().size()) {
                    return (InstallPiece)visualParent.getVisualChildrenVector().elementAt(nextIndex);
                }
                return this.getNextPiece(visualParent);
            }
        }
        return null;
    }

    /**
     * Returns true when currentPiece ends on a leaf to run, taking each group's first child. A
     * group whose rules fail, or that has no children, is passed over by running the piece after
     * it, and false is returned so the caller runs nothing more. A failing group is never
     * prepared. An empty merge module is resolved here, because resolveVariablesUpTo resolves only
     * the parents of the pieces being left.
     */
    public boolean descendToLeaf(final InstallPiece currentPiece) {
        this.currentPiece = currentPiece;
        while (this.currentPiece instanceof ActionGroup) {
            if (!((Action)this.currentPiece).checkRulesSelf(null)) {
                this.runNextInstallPiece();
                return false;
            }
            if (this.currentPiece instanceof BuildTimeMergeModule) {
                ((BuildTimeMergeModule)this.currentPiece).prepareVariables();
            }
            if (((ActionGroup)this.currentPiece).getVisualChildrenVector() == null || ((ActionGroup)this.currentPiece).getVisualChildrenVector().isEmpty()) {
                if (this.currentPiece instanceof BuildTimeMergeModule) {
                    ((BuildTimeMergeModule)this.currentPiece).resolveVariables();
                }
                this.runNextInstallPiece();
                return false;
            }
            this.currentPiece = (InstallPiece)((ActionGroup)this.currentPiece).getVisualChildrenVector().firstElement();
        }
        return true;
    }

    public void runNextInstallPiece() {
        this.runFromPiece(this.currentPiece);
    }

    public void runFromPiece(final InstallPiece installPiece) {
        final InstallPiece currentPiece = installPiece;
        InstallPiece installPiece2 = this.getNextPiece(installPiece);
        // Resolution must happen before the next piece runs, so that the variables of merge
        // modules being left are set when later pieces read them.
        this.resolveVariablesUpTo(currentPiece, installPiece2);
        if (installPiece2 != null) {
            this.runInstallPiece(installPiece2);
        }
        else if (this.activeSequence == this.preInstallV) {
            this.finishPreInstall();
        }
        else if (this.activeSequence == this.postInstallV) {
            this.finishPostInstall();
        }
    }

    /**
     * Climbs from the piece being left until it reaches the next piece's parent, resolving each
     * merge-module parent it passes. Example: leaving x inside merge module M inside top-level
     * group G, with next piece B at top level: M is resolved, G is not a module, and the climb
     * stops at G since G's parent equals B's null parent. A sibling as the next piece resolves
     * nothing.
     */
    private void resolveVariablesUpTo(final InstallPiece installPiece, final InstallPiece installPiece2) {
        InstallPiece visualParent = (installPiece2 == null) ? null : installPiece2.getVisualParent();
        for (InstallPiece installPiece3 = installPiece; installPiece3 != null && installPiece3.getVisualParent() != visualParent; installPiece3 = installPiece3.getVisualParent()) {
            if (installPiece3.getVisualParent() instanceof BuildTimeMergeModule) {
                ((BuildTimeMergeModule)installPiece3.getVisualParent()).resolveVariables();
            }
        }
    }

    public boolean runPreviousInstallPiece() {
        return this.runPrevious(this.currentPiece);
    }

    public abstract void runInstallPiece(final InstallPiece p0);

    public abstract boolean runPrevious(final InstallPiece p0);

    public abstract void startPreInstall();

    public abstract void finishPreInstall();

    public abstract void finishPostInstall();

    /**
     * Decided on each call from the current mode, not cached here.
     */
    public static AAMgrBase getBaseInstance() {
        if (InstallerModeController.isGuiMode()) {
            return AAMgr.getInstance();
        }
        return ConsoleBasedAAMgr.getInstance();
    }

    // Walks backwards through the group's children to the last one whose rules pass, descending into nested groups.
    private static InstallPiece findLastLeaf(final ActionGroup actionGroup, final boolean b) {
        // Mirrors descendToLeaf for the backward walk: a merge module entered from the end is
        // prepared first.
        if (actionGroup instanceof BuildTimeMergeModule && b) {
            ((BuildTimeMergeModule)actionGroup).prepareVariables();
        }
        final Vector visualChildrenVector = actionGroup.getVisualChildrenVector();
        // An empty child list is treated like a missing one: no leaf.
        InstallPiece elementAt = (visualChildrenVector != null && !visualChildrenVector.isEmpty()) ? ((InstallPiece)visualChildrenVector.lastElement()) : null;
        while (elementAt != null && !elementAt.checkRulesSelf(null)) {
            // Searches from the end, so the previous index is found even if the same child appears
            // more than once.
            final int lastIndex = visualChildrenVector.lastIndexOf(elementAt);
            if (lastIndex > 0) {
                elementAt = (InstallPiece)visualChildrenVector.elementAt(lastIndex - 1);
            }
            else if (lastIndex == 0) {
                elementAt = null;
                break;
            }
            else {
                elementAt = null;
                break;
            }
        }
        // Only a passing group with a children list is descended into. A passing group with an
        // empty list yields null for the whole call, and the caller then searches before the outer
        // group.
        if (elementAt != null && elementAt instanceof ActionGroup && elementAt.getVisualChildrenVector() != null && elementAt.checkRulesSelf(null)) {
            elementAt = findLastLeaf((ActionGroup)elementAt, b);
        }
        return elementAt;
    }

    public void selectPreInstallSequence() {
        this.activeSequence = this.preInstallV;
    }

    /**
     * The status starts as INFO for the action. A Subuninstaller's result is merged into it, and
     * any other action's result replaces it. The finally block logs the status in every case,
     * including failure.
     */
    public void installAction(final Action action) {
        IAStatus iaStatus = new IAStatus(action, IAStatus.INFO);
        try {
            if (action instanceof Subuninstaller) {
                iaStatus.mergeStatus(action.installSelf());
            }
            else {
                iaStatus = action.installSelf();
            }
        }
        catch (Throwable t) {
            iaStatus.appendStatus(t.toString(), IAStatus.ERROR);
            // After an exception, a report level of -3 is changed to -2; other levels are kept.
            if (iaStatus.getReportLevel() == -3) {
                iaStatus.setReportLevel(-2);
            }
            FlexeraLog.errorOut("Exception running install action:\n    " + t);
            if (FlexeraLog.isDebugEnabled()) {
                t.printStackTrace();
            }
        }
        finally {
            IAStatusLog.getInstance().addStatus(iaStatus);
        }
    }

    /**
     * Searches the list and then, recursively, the children of every group in it; a null list
     * contains nothing.
     */
    public boolean containsPiece(final Vector vector, final Object o) {
        if (vector == null) {
            return false;
        }
        if (vector.contains(o)) {
            return true;
        }
        final Enumeration<InstallPiece> elements = vector.elements();
        while (elements.hasMoreElements()) {
            final InstallPiece installPiece = elements.nextElement();
            if (installPiece instanceof ActionGroup && this.containsPiece(installPiece.getVisualChildrenVector(), o)) {
                return true;
            }
        }
        return false;
    }

    /**
     * runFromPiece starts from the label, so the piece after the label runs, not the label itself.
     * An unreachable label continues after the current piece, or does nothing when there is no
     * active sequence.
     */
    public void jumpToLabel(final JumpLabel label) {
        if (this.isLabelReachable(label)) {
            this.runFromPiece((InstallPiece)label);
        }
        else if (this.activeSequence != null) {
            this.runNextInstallPiece();
        }
    }

    public boolean isLabelReachable(final JumpLabel label) {
        return label != null && this.containsPiece(this.activeSequence, label);
    }

    public void clearSkipUninstall() {
        // The lookup result is cast, so a SKIP_UNINSTALL variable of another type would throw
        // here; a missing variable is skipped.
        final SkipUninstallVariable skipUninstall = (SkipUninstallVariable)VariableManager.getInstance().getVariable("SKIP_UNINSTALL");
        if (skipUninstall != null) {
            skipUninstall.setValue(false);
        }
    }
}

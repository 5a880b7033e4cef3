/*
 * Base class for installer pieces that do their own work first and then install their visual
 * children in order. install() checks the piece's install rules, fires a progress-start event,
 * posts a status message, runs installSelf and logs any status it returns. If installSelf throws,
 * an error is logged for the piece and for each child action whose rules pass, and the exception
 * is rethrown, so no end event is sent and no child runs. After success it fires an end event and
 * installs each Installable child, sending console-capable children through the console manager; a
 * child's exception is printed and the loop moves on to the next child.
 */
package com.zerog.ia.installer;

import com.zerog.ia.api.priv.InstallConsole;
import com.zerog.ia.installer.actions.InstallConsoleAction;
import com.zerog.ia.installer.events.EndEvent;
import com.zerog.ia.installer.hosts.ConsolesDisplayableInInstallPhase;
import com.zerog.util.IAResourceBundle;

import java.util.Enumeration;

import unnamed.ProgressStartEvent;
import unnamed.ConsolePhaseSettings;
import unnamed.TextPadding;

public abstract class InstallablePiece
extends InstallPiece
implements Installable {
    @Override
    public abstract String getVisualNameSelf();

    /** The piece's own install work, before its children's. */
    public abstract IAStatus installSelf() throws Exception;

    public String getLogDescription() {
        // Pads the localized label to 26 columns so the piece names line up in the install log.
        return TextPadding.pad(IAResourceBundle.getValue("Installer.installLog.action.description"), 26) + this.getVisualNameSelf();
    }

    @Override
    public void install() throws Exception {
        // When the rules fail the piece is skipped entirely: no events, no status and no children.
        if (!this.evalInstallRules(null)) return;
        this.processEvent(new ProgressStartEvent(this));
        try {
            IAStatusLog.getInstance().startProgressStatusMessage(this.getStatusDescription(this));
            IAStatus s = this.installSelf();
            if (s != null) {
                IAStatusLog.getInstance().addStatus(s);
            }
        }
        catch (Exception e) {
            // With visual children the log shows which child actions were left undone; with none,
            // only an error mark is added to this piece's status.
            Enumeration children;
            IAStatus s = new IAStatus(this.getLogDescription());
            if ((children = this.getVisualChildren()) != null) {
                s.appendStatus(e.toString(), IAStatus.ERROR, IAResourceBundle.getValue("Installlog.InstallablePiece.ActionsNotInstalled"));
                IAStatusLog.getInstance().addStatus(s);
                while (children.hasMoreElements()) {
                    InstallPiece piece = (InstallPiece)children.nextElement();
                    // Only children that are Actions and whose own install rules pass are logged
                    // as failed, since the others would not have run anyway.
                    if (!(piece instanceof Action) || !piece.evalInstallRules(null)) continue;
                    IAStatusLog.getInstance().addStatus(new IAStatus(piece, "Install Parent '" + this.getVisualNameSelf() + "' failed!", IAStatus.ERROR));
                }
            } else {
                s.appendStatus(IAStatus.ERROR);
                IAStatusLog.getInstance().addStatus(s);
            }
            // Rethrowing here leaves the parent to handle the failure, and it also keeps the end
            // event and the child loop below from running.
            throw e;
        }
        this.processEvent(new EndEvent(this));
        Enumeration children = this.getVisualChildren();
        if (children == null) return;
        while (children.hasMoreElements()) {
            // Called before each child, so it runs between children, not just once for the whole
            // group.
            LifeCycleManager.checkLock();
            InstallPiece piece = (InstallPiece)children.nextElement();
            if (piece == null) continue;
            if (!(piece instanceof Installable)) continue;
            try {
                if (piece instanceof ConsolesDisplayableInInstallPhase) {
                    // The console route is taken only when the piece's own rules pass and consoles
                    // are enabled; otherwise the piece falls through to its ordinary install().
                    if (piece.checkRulesSelf(null) && !ConsolePhaseSettings.isConsoleDisabled()) {
                        // The cast assumes that every piece marked
                        // ConsolesDisplayableInInstallPhase is an InstallConsoleAction.
                        InstallConsole console = ((InstallConsoleAction)piece).getInstallConsole();
                        ConsoleBasedAAMgr.getInstance(this.installer).runConsoleActionAtInstallPhase(console);
                        continue;
                    }
                }
                ((Installable)((Object)piece)).install();
                continue;
            }
            catch (Exception ex) {
                System.err.println("Action: exception while executing: " + piece);
                ex.printStackTrace();
            }
        }
    }

    /**
     * Picks the first non-blank text from three sources: the FileAction destination name, then the
     * part of an Action's log description before the colon, then the visual name. Each result
     * starts with a space; for example, a plain Action logged as "Copy:a.txt" yields " Copy".
     */
    private String getStatusDescription(InstallablePiece piece) {
        String fileName = "";
        String movedText = "";
        if (piece instanceof Action) {
            movedText = this.getTextBeforeColon(((Action)((Object)piece)).getLogDescription());
        }
        try {
            // Pieces that are not FileActions fail this cast and fall through to the other two
            // sources.
            FileAction fa = (FileAction)((Object)piece);
            fileName = fa.getDestinationName();
        }
        catch (ClassCastException cce) {
            fileName = "";
        }
        if (fileName != null && !fileName.trim().equals("")) return " " + fileName;
        if (movedText != null && !movedText.trim().equals("")) return " " + movedText;
        return " " + piece.getVisualNameSelf();
    }

    private String getTextBeforeColon(String text) {
        // Only a colon after the first character cuts the text. For "Copy:file.txt" the result is
        // "Copy"; ":x" and text with no colon come back whole.
        // A custom action whose code gives no status message has a null log description.
        if (text == null) {
            return null;
        }
        String actionDescription = text.indexOf(":") > 0 ? text.substring(0, text.indexOf(":")) : text;
        return actionDescription;
    }
}

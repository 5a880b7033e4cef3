package com.zerog.ia.designer.manageexpressions.fileextension;

import java.util.Hashtable;

import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.script.NameManager;
import com.zerog.ia.script.ScriptObject;

/**
 * A project's rule expressions by file extension: with automatic application on, a file added to
 * the project gets the expression of its extension. The designer has one project open, whose
 * settings getInstance gives.
 */
public class FileExtensions implements ScriptObject {
    private static FileExtensions current;

    private final Hashtable expressionsByExtension = new Hashtable();
    private boolean applyAutoEnabled;

    public FileExtensions() {
        current = this;
    }

    /** The settings of the project last opened (or made) in the designer. */
    public static synchronized Object getInstance() {
        if (current == null) {
            current = new FileExtensions();
        }
        return current;
    }

    public boolean isApplyAutoEnabled() {
        return applyAutoEnabled;
    }

    public void setApplyAutoEnabled(boolean applyAutoEnabled) {
        this.applyAutoEnabled = applyAutoEnabled;
    }

    /** Sets the rule expression for files ending in the extension (without the dot). */
    public void setExpression(String extension, String expression) {
        expressionsByExtension.put(extension.toLowerCase(), expression);
    }

    /** Gives a file piece the expression of its extension, when there is one. */
    public void applyExpressionAutomatically(InstallPiece piece) {
        if (!(piece instanceof FileAction)) {
            return;
        }
        String name = ((FileAction) piece).getDestinationName();
        int dot = name == null ? -1 : name.lastIndexOf('.');
        if (dot >= 0) {
            String expression = (String) expressionsByExtension.get(name.substring(dot + 1).toLowerCase());
            if (expression != null) {
                piece.setRuleExpression(expression);
            }
        }
    }

    @Override
    public String getReferenceID() {
        return NameManager.getInstance().getReferenceID(this);
    }

    @Override
    public void resetReferenceID() {
        NameManager.getInstance().releaseReferenceID(this);
    }

    @Override
    public void releaseReferenceID() {
        NameManager.getInstance().releaseReferenceID(this);
    }

    @Override
    public String[] getExternalizedProperties() {
        return null;
    }
}

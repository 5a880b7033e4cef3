package com.zerog.ia.installer;

import com.zerog.ia.installer.rules.operators.RuleEvaluationUtility;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.ZGPathManager;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A node of the install tree. Each piece has one visual parent and ordered visual children (the
 * tree the project shows), install children it links to across the tree (an install set to its
 * features, a feature to its components), and rules that decide whether it takes part.
 */
public abstract class InstallPiece {
    protected VariableFacade variableFacade = VariableFacade.getInstance();
    protected ZGPathManager pathManager = ZGPathManager.getInstance();

    private InstallPiece visualParent;
    private Vector visualChildren;
    private Vector installChildren;
    protected Vector installParents;
    private Vector rules;
    private String ruleExpression = "";
    private boolean logically_AND_Rules = true;
    private String description;
    private Installer installer;
    private transient boolean sizeRead;

    public static String[] getSerializableProperties() {
        return new String[] {"description"};
    }

    public abstract String getVisualNameSelf();

    public String getVisualName() {
        return getVisualNameSelf();
    }

    /** Pieces whose name is a property of their own override this. */
    public void setVisualName(String visualName) {
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** The installer the piece was added under, found through its visual parents. */
    public Installer getInstaller() {
        if (installer != null) {
            return installer;
        }
        return visualParent == null ? null : visualParent.getInstaller();
    }

    public void setInstaller(Installer installer) {
        this.installer = installer;
    }

    public InstallPiece getVisualParent() {
        return visualParent;
    }

    public void addVisualChild(InstallPiece child) {
        if (visualChildren == null) {
            visualChildren = new Vector();
        }
        if (child.visualParent != null) {
            child.visualParent.removeVisualChild(child);
        }
        visualChildren.addElement(child);
        child.visualParent = this;
    }

    public void removeVisualChild(InstallPiece child) {
        if (visualChildren != null && visualChildren.removeElement(child)) {
            child.visualParent = null;
        }
    }

    /** Null when the piece has no visual children. */
    public Enumeration getVisualChildren() {
        return visualChildren == null ? null : visualChildren.elements();
    }

    public Vector getVisualChildrenVector() {
        return visualChildren;
    }

    public void addInstallChild(InstallPiece child) {
        if (installChildren == null) {
            installChildren = new Vector();
        }
        if (installChildren.contains(child)) {
            return;
        }
        installChildren.addElement(child);
        if (child.installParents == null) {
            child.installParents = new Vector();
        }
        child.installParents.addElement(this);
    }

    public void removeInstallChild(InstallPiece child) {
        if (installChildren != null && installChildren.removeElement(child) && child.installParents != null) {
            child.installParents.removeElement(this);
        }
    }

    /** Null when the piece has no install children. */
    public Enumeration getInstallChildren() {
        return installChildren == null ? null : installChildren.elements();
    }

    public boolean isInstallChildPresent(InstallPiece child) {
        return installChildren != null && installChildren.contains(child);
    }

    public Vector getInstallParents() {
        return installParents;
    }

    public Vector getInstallParentsVector() {
        return installParents;
    }

    public void addInstallParent(InstallPiece parent) {
        parent.addInstallChild(this);
    }

    /** Links this piece under each of the given pieces (null adds none). */
    public void addInstallParents(Vector parents) {
        if (parents != null) {
            for (Object parent : new Vector(parents)) {
                addInstallParent((InstallPiece)parent);
            }
        }
    }

    /** Takes the piece out of the visual tree and unlinks it from every install parent. */
    public void removeFromTrees() {
        if (visualParent != null) {
            visualParent.removeVisualChild(this);
        }
        if (installParents != null) {
            for (Object parent : new Vector(installParents)) {
                ((InstallPiece)parent).removeInstallChild(this);
            }
        }
    }

    /** Every visual descendant that is an instance of the given type, in tree order. */
    public Vector getChildrenOfType(Class type) {
        Vector found = new Vector();
        collect(this, type, found);
        return found;
    }

    private static void collect(InstallPiece piece, Class type, Vector found) {
        Enumeration children = piece.getVisualChildren();
        while (children != null && children.hasMoreElements()) {
            InstallPiece child = (InstallPiece)children.nextElement();
            if (type.isInstance(child)) {
                found.addElement(child);
            }
            collect(child, type, found);
        }
    }

    /** The component the piece installs as part of: a visual ancestor, else an install parent. */
    public InstallComponent getInstallComponent() {
        for (InstallPiece p = visualParent; p != null; p = p.visualParent) {
            if (p instanceof InstallComponent) {
                return (InstallComponent)p;
            }
        }
        if (installParents != null) {
            for (Object p : installParents) {
                if (p instanceof InstallComponent) {
                    return (InstallComponent)p;
                }
            }
        }
        return null;
    }

    public void addRule(Rule rule) {
        if (rules == null) {
            rules = new Vector();
        }
        rules.addElement(rule);
        ((InstallPiece)rule).visualParent = this;
    }

    public Vector getRules() {
        return rules == null ? new Vector() : rules;
    }

    public Vector getRulesVector() {
        return getRules();
    }

    public Vector getAllRules() {
        return getRules();
    }

    public String getRuleExpression() {
        return ruleExpression;
    }

    public void setRuleExpression(String ruleExpression) {
        this.ruleExpression = ruleExpression == null ? "" : ruleExpression;
    }

    public boolean getLogically_AND_Rules() {
        return logically_AND_Rules;
    }

    public void setLogically_AND_Rules(boolean logically_AND_Rules) {
        this.logically_AND_Rules = logically_AND_Rules;
    }

    /**
     * Whether this piece's own rules pass for the given choices (null for none): its rule
     * expression when it has one, else all rules (any, when they are joined by OR; none passes).
     */
    public boolean checkRulesSelf(Hashtable variableValues) {
        if (rules == null || rules.isEmpty()) {
            return true;
        }
        if (ruleExpression.trim().length() > 0) {
            return RuleEvaluationUtility.evaluate(ruleExpression, rules, variableValues);
        }
        for (Object rule : rules) {
            if (((Rule)rule).checkSelf(variableValues) != logically_AND_Rules) {
                return !logically_AND_Rules;
            }
        }
        return logically_AND_Rules;
    }

    /** The rules of this piece and of every visual ancestor. */
    public boolean checkRules() {
        for (InstallPiece p = this; p != null; p = p.visualParent) {
            if (!p.checkRulesSelf(null)) {
                return false;
            }
        }
        return true;
    }

    public boolean evalInstallRules(Hashtable variableValues) {
        return checkRulesSelf(variableValues);
    }

    /** The bytes this piece itself puts on disk. */
    public long getSizeSelf() {
        return 0;
    }

    /**
     * The bytes of this piece and of the pieces under it, visual and install children alike.
     * Each piece counts once until resetSizeRead, so a piece reached twice is not added twice.
     */
    public long getSize() {
        if (sizeRead) {
            return 0;
        }
        sizeRead = true;
        long size = getSizeSelf();
        for (Vector children : new Vector[] {visualChildren, installChildren}) {
            if (children != null) {
                for (Object child : children) {
                    size += ((InstallPiece)child).getSize();
                }
            }
        }
        return size;
    }

    public void resetSizeRead() {
        sizeRead = false;
        for (Vector children : new Vector[] {visualChildren, installChildren}) {
            if (children != null) {
                for (Object child : children) {
                    ((InstallPiece)child).resetSizeRead();
                }
            }
        }
    }

    /** The properties a project can take from an external properties file; null for none. */
    public String[] getExternalizedProperties() {
        return null;
    }

    public boolean isInInvalidState() {
        return false;
    }

    public boolean supportsTags() {
        return false;
    }

    @Override
    public String toString() {
        return getClass().getName() + "[" + getVisualNameSelf() + "]";
    }
}

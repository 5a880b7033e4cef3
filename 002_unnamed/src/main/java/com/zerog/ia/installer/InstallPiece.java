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
public abstract class InstallPiece implements HierarchicalScriptObject {
    protected VariableFacade variableFacade = VariableFacade.getInstance();
    protected ZGPathManager pathManager = ZGPathManager.getInstance();
    /** The variables of the installer that is current when the piece is made. */
    protected transient com.zerog.ia.installer.util.VariableManager variableManager = com.zerog.ia.installer.util.VariableManager.getInstance();

    protected InstallPiece visualParent;
    protected Vector visualChildren;
    private Vector installChildren;
    public Vector installParents;
    private Vector rules;
    private String ruleExpression = "";
    private boolean logically_AND_Rules = true;
    private String description;
    protected Installer installer;
    /** The custom actions running now that show an indeterminate progress dialog (hidden on rollback). */
    public static Vector installCustomAction = new Vector();
    private transient boolean sizeRead;

    public static String[] getSerializableProperties() {
        return new String[] {"description"};
    }

    public abstract String getVisualNameSelf();

    /** The piece's own icon in the designer's tree; null when the class's icon is shown. */
    public java.awt.Image getMyDesignerTreeIcon() {
        return null;
    }

    /** Whether the designer may copy and paste the piece. */
    public boolean isCopyable() {
        return true;
    }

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

    /** Inserts the child at the given index of the visual children (appends when out of range). */
    public void addVisualChild(InstallPiece child, int index) {
        addVisualChild(child);
        if (index >= 0 && index < visualChildren.size() - 1) {
            visualChildren.removeElementAt(visualChildren.size() - 1);
            visualChildren.insertElementAt(child, index);
        }
    }

    /** -1 when the piece is not a visual child of this one. */
    public int getIndexOfVisualChild(InstallPiece child) {
        return visualChildren == null ? -1 : visualChildren.indexOf(child);
    }

    public void removeVisualChild(InstallPiece child) {
        if (visualChildren != null && visualChildren.removeElement(child)) {
            child.visualParent = null;
        }
    }

    /** Null when the piece has no visual children. */
    public int getNumberVisualChildren() {
        return visualChildren == null ? 0 : visualChildren.size();
    }

    public Enumeration getVisualChildren() {
        return visualChildren == null ? null : visualChildren.elements();
    }

    public Vector getVisualChildrenVector() {
        return visualChildren;
    }

    /** Project objects in the tree are install pieces. */
    public void addInstallChild(HierarchicalScriptObject child) {
        addInstallChild((InstallPiece) child);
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

    /** The pieces this one is an install child of; null when it has none yet. */
    public Enumeration getInstallParents() {
        return installParents == null ? null : installParents.elements();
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

    /** Links this piece under each of the given pieces (null adds none). */
    public void addInstallParents(Enumeration parents) {
        if (parents != null) {
            addInstallParents(new Vector(java.util.Collections.list(parents)));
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
    public Enumeration getChildrenOfType(Class type) {
        return getChildrenOfTypeVector(type).elements();
    }

    /** getChildrenOfType as a list. */
    public Vector getChildrenOfTypeVector(Class type) {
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

    /** Whether the designer lets the user delete the piece; pieces the project needs say no. */
    public boolean canBeRemoved() {
        return false;
    }

    public void removeRule(Rule rule) {
        if (rules != null) {
            rules.removeElement(rule);
        }
    }

    public void removeAllRules() {
        if (rules != null) {
            rules.removeAllElements();
        }
    }

    /** Whether the designer shows the piece without letting it be edited; a project's own pieces are editable. */
    public boolean isReadOnly() {
        return false;
    }

    /**
     * A copy of the piece for the designer's clipboard: a new piece of the same class with this
     * piece's settings (clone, then declone); null when the class cannot be made.
     */
    public InstallPiece getCopy() {
        try {
            InstallPiece copy = clone(getClass().getDeclaredConstructor().newInstance());
            copy.declone(this);
            return copy;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public Enumeration getRules() {
        return getRulesVector().elements();
    }

    public Vector getRulesVector() {
        return rules == null ? new Vector() : rules;
    }

    public Vector getAllRules() {
        return getRulesVector();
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

    /** Gives a piece new in the designer the default texts and images of the installer's locale; most pieces have none. */
    public void setDefaultLocaleStrings() {
    }

    private transient boolean nodeExpanded;

    /** Whether the designer's install tree shows the piece's children. */
    public boolean isNodeExpanded() {
        return nodeExpanded;
    }

    public void setNodeExpanded(boolean nodeExpanded) {
        this.nodeExpanded = nodeExpanded;
    }

    /** Whether the install records the piece in the product registry: its rules pass. */
    public boolean shouldRegister() {
        return checkRules();
    }

    /** Whether a build may leave out the piece's payload by its tags. */
    public boolean isThePayloadOptimizableDuringBuildUsingTags() {
        return false;
    }

    public boolean isInInvalidState() {
        return false;
    }

    public boolean supportsTags() {
        return false;
    }

    /**
     * Copies this piece's own settings (description, rules and how they join, installer) into
     * the new piece and returns it; subclasses copy their fields after calling it. The copy has no
     * parent and no children.
     */
    public InstallPiece clone(InstallPiece copy) {
        copy.description = description;
        copy.ruleExpression = ruleExpression;
        copy.logically_AND_Rules = logically_AND_Rules;
        copy.rules = rules == null ? null : new Vector(rules);
        copy.installer = installer;
        return copy;
    }

    /**
     * Called on a copy of a piece (the designer's copy and paste) with the original, so the copy
     * re-attaches the links a plain copy would share; a plain piece shares none.
     */
    public void declone(InstallPiece original) {
    }

    /** Packs the custom code the piece needs into the installer; the built-in pieces need none. */
    public void zipCustomCodeSelf(com.zerog.util.zip.ZipCreator z) {
    }

    /**
     * Packs the custom code of the piece, of its rules (evaluated at install time) and of its
     * visual children that pass the build's rules.
     */
    public void zipCustomCode(com.zerog.util.zip.ZipCreator z, Hashtable conditionChoices) throws java.io.IOException {
        zipCustomCodeSelf(z);
        for (Object rule : getRulesVector()) {
            ((InstallPiece) rule).zipCustomCode(z, conditionChoices);
        }
        if (visualChildren != null) {
            for (Object child : new Vector(visualChildren)) {
                InstallPiece piece = (InstallPiece)child;
                if (conditionChoices == null || piece.checkRulesSelf(conditionChoices)) {
                    piece.zipCustomCode(z, conditionChoices);
                }
            }
        }
    }

    /**
     * Adds the resources of the piece to the installer being built: those of its visual children
     * that pass the build's rules (conditionChoices, null for all). Pieces with files of their own
     * add them too.
     */
    public void zipTo(com.zerog.resources.ZGBuildOutputStream out, Hashtable conditionChoices) throws Exception {
        zipImages(out, conditionChoices);
        if (visualChildren != null) {
            for (Object child : new Vector(visualChildren)) {
                InstallPiece piece = (InstallPiece)child;
                if (conditionChoices == null || piece.checkRulesSelf(conditionChoices)) {
                    piece.zipTo(out, conditionChoices);
                }
            }
        }
    }

    /** zipTo as the builder starts it for a top-level piece. */
    public void executeZipTo(com.zerog.resources.ZGBuildOutputStream out, Hashtable conditionChoices) throws Exception {
        zipTo(out, conditionChoices);
    }

    /** Adds the images the piece shows; the plain pieces show none. */
    public void zipImages(com.zerog.resources.ZGBuildOutputStream out, Hashtable conditionChoices) throws java.io.IOException {
    }

    /** Hands progress events to this piece's own listeners; other events (zip, build) have none. */
    public void processEvent(java.util.EventObject event) {
        if (progressListeners != null) {
            for (Object o : new Vector(progressListeners)) {
                unnamed.ProgressEventListener listener = (unnamed.ProgressEventListener)o;
                if (event instanceof unnamed.ProgressStartEvent) {
                    listener.start((unnamed.ProgressStartEvent)event);
                } else if (event instanceof unnamed.ProgressEvent) {
                    listener.during((unnamed.ProgressEvent)event);
                } else if (event instanceof com.zerog.ia.installer.events.EndEvent) {
                    listener.end((com.zerog.ia.installer.events.EndEvent)event);
                }
            }
        }
    }

    private transient Vector progressListeners;

    /** Listens to this piece's progress; only ProgressEventListeners are known. */
    public void addListener(Object listener) throws com.zerog.ia.installer.exceptions.ListenerUnknownException {
        if (!(listener instanceof unnamed.ProgressEventListener)) {
            throw new com.zerog.ia.installer.exceptions.ListenerUnknownException(String.valueOf(listener));
        }
        if (progressListeners == null) {
            progressListeners = new Vector();
        }
        if (!progressListeners.contains(listener)) {
            progressListeners.addElement(listener);
        }
    }

    public void removeListener(Object listener) throws com.zerog.ia.installer.exceptions.ListenerUnknownException {
        if (progressListeners == null || !progressListeners.removeElement(listener)) {
            throw new com.zerog.ia.installer.exceptions.ListenerUnknownException(String.valueOf(listener));
        }
    }

    /** Moves the piece under another visual parent without adding it to its children (null: none). */
    public void setVisualParent(InstallPiece parent) {
        if (visualParent != null && visualParent != parent && visualParent.visualChildren != null) {
            visualParent.visualChildren.removeElement(this);
        }
        visualParent = parent;
    }

    /** Tells the pieces that act on this one's file that it goes away; only file actions have such. */
    public void notifyAllTargetListeners() {
    }

    /** The visual children (never null). */
    public Vector getAllVisualChildren() {
        return visualChildren == null ? new Vector() : new Vector(visualChildren);
    }

    /** The install children (never null). */
    public Vector getAllInstallChildren() {
        return installChildren == null ? new Vector() : new Vector(installChildren);
    }

    /** The ID of the piece in the project and its locale files (12 hex digits), given on first use. */
    public String getReferenceID() {
        return com.zerog.ia.script.NameManager.getInstance().getReferenceID(this);
    }

    /**
     * Takes the ID a loaded project gives the piece. When another piece of the open project holds
     * it already (a merged project), the piece gets a new ID and the change is kept in the
     * ExternalPropertyCache, so that its strings in the locale files can follow.
     */
    public void setReferenceID(String id) {
        com.zerog.ia.script.NameManager names = com.zerog.ia.script.NameManager.getInstance();
        Object holder = names.getObjectByID(id);
        if (holder != null && holder != this) {
            names.releaseReferenceID(this);
            unnamed.ExternalPropertyCache.put(id, names.getReferenceID(this));
        } else {
            names.register(id, this);
        }
    }

    /** Drops the ID; the piece gets a new one the next time it is asked for. */
    public void resetReferenceID() {
        com.zerog.ia.script.NameManager.getInstance().releaseReferenceID(this);
    }

    /**
     * 0 resets the reference IDs of the piece and of the objects it holds, other values release
     * them. Pieces holding such objects extend one of the three steps (each calls the next).
     */
    public void updateReferenceIDs(int state) {
        setReferenceState(state);
    }

    public void setReferenceState(int state) {
        updateReferenceID(state);
    }

    /** Brings the piece's own derived data (sizes, file lists) up to date before a save or build. */
    public void updatePieceSelf() {
    }

    public void updateReferenceID(int state) {
        if (state == 0) {
            resetReferenceID();
        } else {
            releaseReferenceID();
        }
    }

    public void releaseReferenceID() {
        com.zerog.ia.script.NameManager.getInstance().releaseReferenceID(this);
    }

    private String externalID;

    /** The key of the piece in an external properties file it was made from (e.g. an imported project). */
    public String getExternalID() {
        return externalID;
    }

    public void setExternalID(String externalID) {
        this.externalID = externalID;
    }

    private Project project;

    /** The merged project the piece came from; null for the project's own pieces. */
    public Project getProject() {
        return project;
    }

    public void setProject(Project project) {
        this.project = project;
    }

    private Vector tagsInInstallPiece;

    /** The build tags the piece is included under. */
    public Vector getTagsInInstallPiece() {
        return tagsInInstallPiece;
    }

    public void setTagsInInstallPiece(Vector tags) {
        this.tagsInInstallPiece = tags;
    }

    /** Whether one of the piece's rules checks the running mode (install, uninstall, maintenance). */
    public boolean doesPieceHaveACRMRule() {
        for (Object rule : getRulesVector()) {
            if (rule instanceof com.zerog.ia.installer.rules.RunningModeChk) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fits a piece merged from another project to this project's maintenance mode: without
     * maintenance mode support here, its running-mode rules have nothing to check and go.
     */
    public void normalizeIPForMergeofMaintMode() {
        Installer owner = getInstaller();
        if (owner != null && rules != null && !owner.getMaintModeConfigs().isMaintModeSupportEnabled()) {
            for (Object rule : new Vector(rules)) {
                if (rule instanceof com.zerog.ia.installer.rules.RunningModeChk) {
                    rules.removeElement(rule);
                }
            }
        }
    }

    public void normalizeIPForMergeOfMaintModeRecursively() {
        normalizeIPForMergeofMaintMode();
        for (Object child : getAllVisualChildren()) {
            ((InstallPiece)child).normalizeIPForMergeOfMaintModeRecursively();
        }
    }

    /** The designer's text for the piece: resource key "Designer.<class name>.<variablePart>". */
    public String getDesignerText(String variablePart) {
        return com.zerog.util.IAResourceBundle.getValue("Designer." + getClass().getSimpleName() + "." + variablePart);
    }

    /** The time the piece takes to install, in units the progress bar shares out: one per MB, at least one. */
    public long getEstimatedTimeToInstallSelf() {
        return Math.max(1L, getSizeSelf() / 1048576L);
    }

    /** Whether this edition may use the piece; the built-in pieces need no licence feature. */
    public boolean hasInstallPermissions() {
        return true;
    }

    @Override
    public String toString() {
        return getClass().getName() + "[" + getVisualNameSelf() + "]";
    }
}

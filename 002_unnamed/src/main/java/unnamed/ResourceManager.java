/*
 * Checks an installer project for files and folders it refers to that can no longer be found, then
 * lets the user locate or remove each one, or strips them when building without prompts.
 * verifyResources gathers the installer's action lists and visual children and walks them
 * recursively. checkPiece hands each piece to a type-specific validator, which calls
 * registerResource with a directory, a file name and the names of the owner's properties that hold
 * them. Misses are grouped by directory in missingResources, and a repeat of an equal entry is
 * attached to the first as a share. Resolution writes new values back through reflective setters
 * in setResourceProperty, removeResource deletes the owning piece or restores recorded defaults,
 * and flushResources clears the pass's state, including the static running flag and observer list
 * that all instances share.
 */
package unnamed;

import com.zerog.ia.designer.build.BuildConfiguration;
import com.zerog.ia.designer.gui.DFolderSelectDialog;
import com.zerog.ia.designer.gui.DialogStatus;
import com.zerog.ia.designer.gui.JZGFileChooser;
import com.zerog.ia.designer.util.DesignerUtil;
import com.zerog.ia.designer.util.ZGDesignTimePathManager;
import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.Billboard;
import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.GhostDirectory;
import com.zerog.ia.installer.ImageResourceUser;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.InstallSet;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.ResourceUser;
import com.zerog.ia.installer.SimpleImageResourceUser;
import com.zerog.ia.installer.actions.BuildTimeMergeModule;
import com.zerog.ia.installer.actions.ChooseInstallSetAction;
import com.zerog.ia.installer.actions.CreateShortcut;
import com.zerog.ia.installer.actions.Expand7zipArchieve;
import com.zerog.ia.installer.actions.ExpandFile;
import com.zerog.ia.installer.actions.ExpandTarArchive;
import com.zerog.ia.installer.actions.InstallDirCont;
import com.zerog.ia.installer.actions.InstallDirectory;
import com.zerog.ia.installer.actions.MakeExecutable;
import com.zerog.ia.installer.actions.PowerUpdateClient;
import com.zerog.ia.installer.actions.SpeedRegistry;
import com.zerog.ia.installer.dim.DIMReference;
import com.zerog.ia.installer.util.BindingWin32;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.ia.installer.util.IAStatement;
import com.zerog.ia.installer.util.InstallFrameConfigurator;
import com.zerog.ia.installer.util.Preferences;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.awt.Frame;
import java.io.File;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observer;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JDialog;

public final class ResourceManager implements Runnable
{
    /**
     * Maps a directory path, normalized by registerResource to end in the platform separator
     * unless it is a com/zerog/ classpath location, to the Vector of ResourceEntry objects missing
     * under it. Equal repeats are not stored here but hang off the first entry as shares.
     * flushResources clears it, and buildWithoutMissing removes each key as it processes it.
     */
    private Hashtable missingResources = new Hashtable();
    /**
     * Billboards whose non-default image was registered in this pass. removeResource checks its
     * size so that the last remaining billboard gets the default image back instead of being taken
     * out of the project.
     */
    private Vector billboards = new Vector();
    /**
     * Static and refreshed by every constructor, so all instances share it. pathExists uses it to
     * substitute path variables before touching the disk, and hasRedirectedPaths only offers
     * redirection when it is the design-time subtype.
     */
    private static ZGPathManager pathManager = null;
    private Hashtable resourceCache = new Hashtable();
    /**
     * Static: set by each constructor and cleared by flushResources, so isActive reflects
     * whichever instance changed it last.
     */
    private static boolean running = false;
    private Object parentWindow = null;
    /**
     * Created lazily on the first miss in a session with a parent window. verifyResources hides
     * and clears it once the tree walk is done, and the error path hides it too.
     */
    private Object statusDialog = null;
    private boolean cancelled = false;
    private boolean flushed = false;
    private Installer installer = null;
    /**
     * Starting folder for every chooser this instance opens. It is replaced by each chosen
     * directory, so consecutive prompts open where the user last looked, and promptForLocation
     * returns it as the resolved directory.
     */
    private String lastDirectory = System.getProperty("user.dir");
    private Thread worker = null;
    /**
     * Incremented once per missing registration, repeats included. resolveMissingFiles only walks
     * keys while it is positive, and only this method changes it.
     */
    private int missingCount = 0;
    private boolean verbose = FlexeraLog.isDebugEnabled();
    /**
     * Set by buildWithoutMissing. It tells removeResource to skip refreshEntry, because in that
     * mode the key's Vector has already been taken out of missingResources.
     */
    private boolean buildWithoutResources = false;
    /**
     * Static, so observers added through addResourceObserver hear from any instance.
     * flushResources deletes every observer, including ones registered elsewhere.
     */
    private static ResourceObservable observable = new ResourceObservable();
    private InstallFrameConfigurator frameConfigurator = null;
    /**
     * 0 or 1 come from the console-mode preference in the constructor, and 3 can only be set
     * outside console mode. With 1, checkPiece reports failure once anything is missing. With 3,
     * or in console mode, verifyResources strips misses instead of prompting.
     */
    private int missingBehavior = 0;
    /**
     * Set to 2 by pathExists whenever a lookup fails. Only pathExists assigns it, so after the
     * first miss it stays 2 for the life of this instance.
     */
    private int validationStatus = 0;
    /**
     * When true, verifyResources leaves the installer's uninstall actions out of the walk.
     */
    private boolean skipUninstallActions = false;
    /**
     * Read by matchesBuildTags only when buildMode is 8, 9 or 10, so it has to be set before
     * verifying in those modes. Each element must be a BuildConfiguration.
     */
    private Vector buildConfigurations;
    /**
     * Defaults to 0. matchesBuildTags treats that, like any value other than 8, 9 or 10, as
     * matching every piece.
     */
    private int buildMode;
    
    /**
     * In console mode the preference designer.resource.manager.behavior decides missingBehavior:
     * "fail", which is also the default when unset, compared case-insensitively, gives 1 and any
     * other text gives 0. Outside console mode the field keeps its initial 0. The static running
     * flag and path manager are then updated for every instance.
     */
    public ResourceManager(final Object parentWindow) {
        if (ZGUtil.isDesignerConsoleMode()) {
            if ("fail".equalsIgnoreCase(Preferences.getPreferences().getStringProperty("designer.resource.manager.behavior", "fail"))) {
                this.missingBehavior = 1;
            }
            else {
                this.missingBehavior = 0;
            }
        }
        ResourceManager.running = true;
        this.parentWindow = parentWindow;
        ResourceManager.pathManager = ZGPathManager.getInstance();
        (this.worker = new Thread(this)).start();
    }
    
    @Override
    public void run() {
    }
    
    /**
     * Accepts 0 and 1 in any mode, and 3 only outside console mode. For example, 3 in console mode
     * or 2 anywhere throws IllegalArgumentException and leaves the field unchanged.
     */
    public void setMissingBehavior(final int missingBehavior) {
        if (missingBehavior != 0 && missingBehavior != 1 && (missingBehavior != 3 || ZGUtil.isDesignerConsoleMode())) {
            throw new IllegalArgumentException("Option not supported");
        }
        this.missingBehavior = missingBehavior;
    }
    
    public static boolean isActive() {
        return ResourceManager.running;
    }
    
    public boolean isCancelled() {
        return this.cancelled;
    }
    
    public static void addResourceObserver(final Observer observer) {
        ResourceManager.observable.addObserver(observer);
    }
    
    public static void removeResourceObserver(final Observer observer) {
        ResourceManager.observable.deleteObserver(observer);
    }
    
    /**
     * The changed flag is raised first because java.util.Observable only delivers notifyObservers
     * while that flag is set. Every registered observer receives the argument, which
     * verifyResources passes as this manager.
     */
    private void notifyChanged(final Object arg) {
        ResourceManager.observable.setChangedState(true);
        ResourceManager.observable.notifyObservers(arg);
    }
    
    public Installer getInstaller() {
        return this.installer;
    }
    
    /**
     * Ends a pass. It forgets the missing entries and billboards, clears the shared running flag
     * and drops all observers. missingCount, validationStatus and the status dialog are left as
     * they are.
     */
    public void flushResources() {
        if (this.verbose) {
            System.err.println("ResourceManager: FLUSHING");
        }
        this.missingResources.clear();
        this.billboards.removeAllElements();
        this.flushed = true;
        ResourceManager.running = false;
        ResourceManager.observable.deleteObservers();
    }
    
    /**
     * Returns true unless the user cancelled or an exception ended the pass. A project whose
     * misses were removed or stripped therefore still returns true. A null installer returns false
     * straight away, before the installer and configurator fields are set and without flushing.
     */
    public boolean verifyResources(final Installer installer) {
        FlexeraLog.warningOut("ResourceManager: Checking For Missing Resources...");
        try {
            if (installer == null) {
                return false;
            }
            // The configurator must be stored before validateInstaller and validateImageUser read
            // its decoration settings.
            this.frameConfigurator = installer.getInstallFrameConfigurator();
            this.installer = installer;
            this.validateInstaller();
            // Only the top-level lists are gathered here. arePiecesValid then descends into each
            // piece's rules and visual children, so nested pieces are reached by recursion.
            final Vector pieces = new Vector();
            pieces.addAll(installer.getPreInstallActions());
            pieces.addAll(installer.getPostInstallActions());
            pieces.addAll(installer.getAllVisualChildren());
            if (!this.skipUninstallActions) {
                pieces.addAll(installer.getAllUninstallActions());
            }
            // A false result is only possible with missingBehavior 1. In that case the misses are
            // printed and nothing in the project is changed.
            if (this.arePiecesValid(pieces)) {
                // Sorting happens before reporting and prompting, so both follow ResourceEntry's
                // comparator order within each directory.
                this.sortResources();
                this.reportMissing();
                // The progress dialog is closed before any resolution prompt opens.
                if (this.statusDialog != null) {
                    ((JDialog)this.statusDialog).hide();
                    this.statusDialog = null;
                }
                // Interactive resolution runs only outside console mode and when missingBehavior
                // is not 3. Otherwise every miss goes through buildWithoutMissing.
                if (!ZGUtil.isDesignerConsoleMode() && this.missingBehavior != 3) {
                    // If the user redirected any $VARIABLE$ path, the whole check is rerun against
                    // the new mappings. The recursive call does its own flush and its result is
                    // returned directly, so the rest of this pass is skipped.
                    if (this.hasRedirectedPaths()) {
                        this.flushResources();
                        return this.verifyResources(this.getInstaller());
                    }
                    this.resolveMissingFiles();
                }
                else {
                    this.buildWithoutMissing();
                }
                // Observers are told after resolution, when project properties may already have
                // been rewritten or pieces removed.
                this.notifyChanged(this);
            }
            else {
                this.reportMissing();
            }
        }
        catch (Throwable t) {
            // cancelled is set on any error, so verifyResources returns false after an exception.
            this.cancelled = true;
            t.printStackTrace();
            // Both a parent window and a dialog must exist for the cast and hide to happen.
            if (this.parentWindow != null && this.statusDialog != null) {
                ((JDialog)this.statusDialog).setVisible(false);
            }
        }
        // Runs after a normal pass and after a caught exception, but not after the early
        // null-installer return or the redirect rerun, which return from inside the try.
        this.flushResources();
        FlexeraLog.warningOut("ResourceManager: Finished.");
        return !this.isCancelled();
    }
    
    /**
     * Checks the piece, then its rules, then its visual children. It never stops at the first
     * failure, so every nested resource is still registered and later reported or resolved.
     */
    private boolean isPieceValid(final InstallPiece piece) {
        boolean valid = true;
        if (!this.checkPiece(piece)) {
            valid = false;
        }
        if (!this.arePiecesValid(piece.getAllRules())) {
            valid = false;
        }
        if (!this.arePiecesValid(piece.getAllVisualChildren())) {
            valid = false;
        }
        return valid;
    }
    
    /**
     * An empty Vector is valid. Every element is cast to InstallPiece, and the loop keeps going
     * after a failure for the same reason as isPieceValid.
     */
    private boolean arePiecesValid(final Vector pieces) {
        boolean valid = true;
        final Enumeration elements = pieces.elements();
        while (elements.hasMoreElements()) {
            if (!this.isPieceValid((InstallPiece)elements.nextElement())) {
                valid = false;
            }
        }
        return valid;
    }
    
    /**
     * Looks only at the first segment of each missing path, splitting on either slash or
     * backslash. When that segment is wrapped in dollar signs, for example "$PROJ$" from
     * "$PROJ$/images/", the design-time path manager is asked to redirect it, with the full path
     * and parent window passed along. Each variable is asked about once per call, because declined
     * and redirected ones are remembered. The result is true only when at least one variable was
     * redirected. Any other path manager makes it false without asking.
     */
    private boolean hasRedirectedPaths() {
        final Vector declined = new Vector();
        final Vector redirected = new Vector();
        boolean hasVariablePath = false;
        final Enumeration keys = this.missingResources.keys();
        if (ResourceManager.pathManager instanceof ZGDesignTimePathManager) {
            while (keys.hasMoreElements()) {
                final String path = (String)keys.nextElement();
                final StringTokenizer tokenizer = new StringTokenizer(path, "\\/");
                if (tokenizer.hasMoreTokens()) {
                    final String token = tokenizer.nextToken();
                    if (token != null && token.startsWith("$") && token.endsWith("$")) {
                        hasVariablePath = true;
                        if (!declined.contains(token) && !redirected.contains(token)) {
                            if (((ZGDesignTimePathManager)ResourceManager.pathManager).redirectAccessPath(token, path, this.parentWindow)) {
                                redirected.addElement(token);
                            }
                            else {
                                declined.addElement(token);
                            }
                        }
                    }
                }
            }
        }
        return hasVariablePath && redirected.size() != 0;
    }
    
    /**
     * Strips every miss without asking. Each key is removed as it is visited, then removeResource
     * handles every share of each entry and then the entry itself, deleting the owning piece or
     * restoring its defaults. Shares must be handled here explicitly because they are not stored
     * in the table and would otherwise keep pointing at the missing path.
     */
    private void buildWithoutMissing() {
        this.buildWithoutResources = true;
        if (ZGUtil.isDesignerConsoleMode()) {
            System.err.println("ResourceManager: Your project will build without the above resources.");
            System.err.println("If the missing resource is from an Action, the Action will be removed.");
            System.err.println("If the missing resource is from an Install Panel or an Installer UI setting, ");
            System.err.println("the resource will be reset to the default value. ");
        }
        final Enumeration keys = this.missingResources.keys();
        while (keys.hasMoreElements()) {
            final String key = (String)keys.nextElement();
            // Hashtable.remove returns the Vector, so the key is gone before its entries are
            // processed. That is why buildWithoutResources tells removeResource not to look the
            // key up again.
            final Enumeration entries = ((Vector)this.missingResources.remove(key)).elements();
            while (entries.hasMoreElements()) {
                final ResourceEntry entry = (ResourceEntry)entries.nextElement();
                if (entry.hasShares()) {
                    this.removeAllResources(entry.getShares());
                }
                this.removeResource(entry);
            }
        }
    }
    
    private void removeAllResources(final Enumeration entries) {
        while (entries.hasMoreElements()) {
            this.removeResource((ResourceEntry)entries.nextElement());
        }
    }
    
    /**
     * Sorts each directory's Vector in place with ResourceEntry's comparator. xsort receives
     * inclusive bounds, 0 to size-1.
     */
    private void sortResources() {
        final Enumeration keys = this.missingResources.keys();
        while (keys.hasMoreElements()) {
            final Vector entries = (Vector)this.missingResources.get(keys.nextElement());
            ZGUtil.xsort(entries, 0, entries.size() - 1, ResourceEntry.getComparator());
        }
    }
    
    /**
     * Walks each directory's Vector and prompts for its first entry until the Vector is empty or
     * the load is cancelled. Each answer is then written back in one of three forms: a directory
     * alone, a directory and file name as two properties, or both joined into one property for DIM
     * references.
     */
    private void resolveMissingFiles() {
        if (this.verbose) {
            System.err.println("Asked to resolve a bunch of files!!!");
        }
        final Enumeration keys = this.missingResources.keys();
        // Keys are only walked while missingCount is positive.
        while (keys.hasMoreElements() && this.missingCount > 0) {
            final Vector entries = (Vector)this.missingResources.get(keys.nextElement());
            if (entries != null && entries.size() > 0) {
                // The loop always takes element 0, so progress depends on that entry leaving the
                // Vector, through refreshEntry here or through removeResource when the user
                // removes it. Cancellation is checked as well, because cancelLoad flushes the
                // table but not this local Vector.
                while (entries.size() > 0 && !this.cancelled) {
                    final ResourceEntry entry = (ResourceEntry)entries.elementAt(0);
                    if (this.verbose) {
                        System.err.println("\nResolving: " + entry.getDisplayPath());
                    }
                    // Captured before the owner's properties are rewritten, so updateProjectPath
                    // can find siblings still keyed by the old directory.
                    final String oldPath = entry.getPath();
                    final String[] location = this.promptForLocation(entry);
                    if (location != null) {
                        if (this.verbose) {
                            System.err.println("Got the following from resolveMissingFileDialog[0]: " + location[0]);
                        }
                        if (this.verbose) {
                            System.err.println("Got the following from resolveMissingFileDialog[1]: " + location[1]);
                        }
                        // Takes the entry out of its Vector, appending any shares in its place,
                        // before the new values are written.
                        this.refreshEntry(entry);
                        // A non-null second element means a file was picked, with location[0] as
                        // its directory. A null one means only a directory was chosen, and only
                        // the path property is written.
                        if (location[1] != null) {
                            // For a ChooseInstallSetAction with customizing enabled, the chosen
                            // file goes to the installer's custom InstallSet instead. A fresh
                            // entry is built that carries this entry's path and property names but
                            // targets that set.
                            if (entry.getOwner() instanceof ChooseInstallSetAction && ((ChooseInstallSetAction)entry.getOwner()).getCustomize()) {
                                this.applyResolvedFiles(new ResourceEntry(this.getInstaller().getCustomInstallSet(), entry.getPath(), entry.getPathProperty(), entry.getFileName(), entry.getNameProperty()), location[0], location[1]);
                            }
                            else if (entry.getOwner() instanceof DIMReference) {
                                this.applyResolvedPaths(entry, location[0], location[1], true);
                            }
                            else {
                                this.applyResolvedFiles(entry, location[0], location[1]);
                            }
                        }
                        else {
                            this.applyResolvedPath(entry, location[0]);
                        }
                        // Then the other entries missing under the same old directory are moved
                        // too, each only if its own file exists in the new directory.
                        this.updateProjectPath(oldPath, location[0]);
                    }
                    else if (this.verbose) {
                        System.err.println("Must have removed something from the project OR the load was cancelled.");
                    }
                }
            }
            else if (this.verbose) {
                System.err.println("No files to resolve");
            }
        }
    }
    
    /**
     * Removes the entry from its directory's Vector and appends its shares there, so they become
     * entries in their own right. If the Vector was already empty and the entry has no shares, the
     * key is dropped instead. For example, [e1, e2], where e1 has share s1, becomes [e2, s1]. A
     * directory with no Vector at all is left alone.
     */
    private void refreshEntry(final ResourceEntry entry) {
        boolean addShares = true;
        final Vector resourcesFor = this.getResourcesFor(entry.getPath());
        if (resourcesFor != null) {
            if (resourcesFor.size() > 0) {
                addShares = entry.hasShares();
                if (resourcesFor.removeElement(entry) && this.verbose) {
                    System.err.println("Removed " + entry + " from hashtable vector");
                }
            }
            else if (!entry.hasShares()) {
                this.removeEmptyKey(entry.getPath());
                addShares = false;
            }
            if (addShares) {
                final Enumeration shares = entry.getShares();
                while (shares.hasMoreElements()) {
                    resourcesFor.addElement(shares.nextElement());
                }
            }
        }
    }
    
    /**
     * Returns early when the new path is null or equals the old one. Only the key exactly equal to
     * oldPath is processed, after which the loop breaks. Each entry under it whose file, or for
     * directory entries the directory itself, exists at the new location is taken out through
     * refreshEntry and gets only its path property rewritten, so its file name is kept. For
     * example, old "/old/img/" and new "/new/img" become "/new/img/", and "logo.png" moves only if
     * "/new/img/logo.png" exists.
     */
    private void updateProjectPath(String oldPath, String newPath) {
        if (newPath == null) {
            return;
        }
        if (oldPath.equals(newPath)) {
            if (this.verbose) {
                System.err.println("Path has not changed, not updating project based on new path");
            }
            return;
        }
        // Same normalization as registerResource: a separator is appended unless the path is a
        // classpath location starting with com/zerog/ia/.
        if (!newPath.endsWith(File.separator) && !newPath.startsWith("com/zerog/ia/")) {
            newPath += File.separatorChar;
        }
        if (this.verbose) {
            System.err.println("Updating project path: \"" + oldPath + "\" with path: " + newPath);
        }
        final Enumeration keys = this.missingResources.keys();
        while (keys.hasMoreElements()) {
            final String key = (String)keys.nextElement();
            if (this.verbose) {
                System.err.println("    Comparing \"" + key + "\" with \"" + oldPath + "\"");
            }
            if (!key.equals(oldPath)) {
                continue;
            }
            if (this.verbose) {
                System.err.println("    >> Matched!");
            }
            final Vector resourcesFor = this.getResourcesFor(key);
            if (resourcesFor != null && resourcesFor.size() > 0) {
                final Enumeration entries = resourcesFor.elements();
                while (entries.hasMoreElements()) {
                    final ResourceEntry entry = (ResourceEntry)entries.nextElement();
                    if (this.verbose) {
                        System.err.println("    investigating: \"" + newPath + "\", \"" + entry.getFileName() + "\"");
                    }
                    File file;
                    if (entry.getFileName() != null) {
                        file = new File(newPath, entry.getFileName());
                    }
                    else {
                        file = new File(newPath);
                    }
                    if (file.exists()) {
                        if (this.verbose) {
                            System.err.println("    updating: " + entry + "\" with path: " + newPath);
                        }
                        this.refreshEntry(entry);
                        this.applyResolvedPath(entry, newPath);
                    }
                    else if (this.verbose) {
                        System.err.println("    the resource: " + entry + " is still missing");
                    }
                }
            }
            else if (this.verbose) {
                System.err.println("    >> No unresolved files left in " + oldPath);
            }
            // Only one key can equal oldPath, so the search ends after the first match.
            break;
        }
    }
    
    /**
     * Writes only the directory to the owner's path property, with a separator appended unless it
     * already ends in one or is a com/zerog/ia/ classpath path. It then recurses, so every share
     * and every share of a share gets the same directory. A null path is written as null.
     */
    private void applyResolvedPath(final ResourceEntry entry, String path) {
        if (path != null && !path.endsWith(File.separator) && !path.startsWith("com/zerog/ia/")) {
            path += File.separatorChar;
        }
        this.setResourceProperty(entry.getOwner(), entry.getPathProperty(), path);
        if (entry.hasShares()) {
            final Enumeration shares = entry.getShares();
            while (shares.hasMoreElements()) {
                this.applyResolvedPath((ResourceEntry)shares.nextElement(), path);
            }
        }
    }
    
    /**
     * Restores both properties to the defaults recorded at registration. Entries that never had
     * defaults set pass along whatever the getters return. A null name property, as for DIM
     * references, turns the second write into a no-op in setResourceProperty.
     */
    private void setDefaultImages(final ResourceEntry entry) {
        this.setResourceProperty(entry.getOwner(), entry.getPathProperty(), entry.getDefaultPath());
        this.setResourceProperty(entry.getOwner(), entry.getNameProperty(), entry.getDefaultName());
    }
    
    private void applyResolvedFiles(final ResourceEntry entry, final String path, final String name) {
        this.applyResolvedPaths(entry, path, name, false);
    }
    
    /**
     * With combined false, the directory and the name go to their separate properties. With
     * combined true, the path property receives both joined; for example, "/work/res" and "a.bin"
     * become "/work/res/a.bin" where the separator is a slash. Shares are updated recursively with
     * the same flag.
     */
    private void applyResolvedPaths(final ResourceEntry entry, String path, final String name, final boolean combined) {
        if (path != null && !path.endsWith(File.separator) && !path.startsWith("com/zerog/ia/")) {
            path += File.separatorChar;
        }
        if (combined) {
            // the owner keeps directory and file name in a single property
            this.setResourceProperty(entry.getOwner(), entry.getPathProperty(), path + name);
        }
        else {
            this.setResourceProperty(entry.getOwner(), entry.getPathProperty(), path);
            this.setResourceProperty(entry.getOwner(), entry.getNameProperty(), name);
        }
        if (entry.hasShares()) {
            final Enumeration shares = entry.getShares();
            while (shares.hasMoreElements()) {
                if (this.verbose) {
                    System.err.println("Updating shares");
                }
                this.applyResolvedPaths((ResourceEntry)shares.nextElement(), path, name, combined);
            }
        }
    }
    
    /**
     * The key is dropped only when it has no Vector or an empty one, so a directory still holding
     * other misses stays.
     */
    private void removeEmptyKey(final String key) {
        final Vector resourcesFor = this.getResourcesFor(key);
        if (resourcesFor == null || (resourcesFor != null && resourcesFor.size() == 0)) {
            this.missingResources.remove(key);
            if (this.verbose) {
                System.err.println("Removed " + key + " from the hashtable");
            }
        }
    }
    
    /**
     * The type tests are independent ifs, so a piece matching several types is registered by each
     * matching validator. Merge modules are not checked for a path here; ensureMergeResources is
     * called on them instead. The result is false only under missingBehavior 1 once
     * validationStatus is 2. Because only pathExists assigns that status, every piece checked
     * after the first miss also reports false.
     */
    private boolean checkPiece(final InstallPiece installPiece) {
        if (installPiece instanceof Installer) {
            this.validateInstaller();
        }
        if (installPiece instanceof ResourceUser) {
            this.validateResourceUser((ResourceUser)installPiece);
        }
        if (installPiece instanceof SimpleImageResourceUser) {
            this.validateImageUser((SimpleImageResourceUser)installPiece);
        }
        if (installPiece instanceof FileAction) {
            this.validateFileAction((FileAction)installPiece);
        }
        if (installPiece instanceof BuildTimeMergeModule) {
            ((BuildTimeMergeModule)installPiece).ensureMergeResources();
        }
        if (installPiece instanceof DIMReference) {
            this.validateDimReference((DIMReference)installPiece);
        }
        return this.missingBehavior != 1 || this.validationStatus != 2;
    }
    
    /**
     * Public lookup that decides whether a registration counts as missing. With a non-empty name
     * it tries three places in turn: the file under the variable-substituted directory, a
     * class-loader resource named by the raw path plus name (such as
     * "com/zerog/ia/installer/images/" plus an image name), and the archives ZGUtil.findInZips
     * searches. With a null or empty name, only the substituted directory must exist. Any failure
     * sets validationStatus to 2.
     */
    public boolean pathExists(final String path, final String name) {
        final String substitutedFilePath = ResourceManager.pathManager.getSubstitutedFilePath(path);
        if (this.verbose) {
            System.err.println("ResourceManager: Validating substituted path: " + substitutedFilePath);
        }
        if (name != null && !"".equals(name)) {
            if (this.verbose) {
                System.err.print("                 directory and file...");
            }
            final File file = new File(substitutedFilePath, name);
            if (file.exists()) {
                if (this.verbose) {
                    System.err.println(name + " exists as file");
                }
                return true;
            }
            if (this.verbose) {
                System.err.println(name + " does not exist as file");
                System.err.println("Test File Path: " + file.getPath());
            }
            if (this.getClass().getClassLoader().getResource(path + name) != null) {
                return true;
            }
            if (ZGUtil.findInZips(path + name) != null) {
                return true;
            }
            this.validationStatus = 2;
            return false;
        }
        if (this.verbose) {
            System.err.print("                 directory... ");
        }
        if (new File(substitutedFilePath).exists()) {
            if (this.verbose) {
                System.err.println("exists");
            }
            return true;
        }
        if (this.verbose) {
            System.err.println("does not exist");
        }
        this.validationStatus = 2;
        return false;
    }
    
    /**
     * Runs only when the installer supports both AWT and Swing UI. Each image setting is
     * registered only when its path differs from the built-in default. The defaults are then
     * stored on any returned entry, so removeResource can reset the setting rather than touch the
     * installer itself. All three splash slots share one default path and name.
     */
    private void validateInstaller() {
        if (this.verbose) {
            System.err.println("Validating Installer");
        }
        if (this.installer.getSupportsAWTUI() && this.installer.getSupportsSwingUI()) {
            if (!Installer.getDefaultUserSplashPath().equals(this.installer.getUserSplashPath())) {
                final ResourceEntry registerResource = this.registerResource(this.installer.getUserSplashPath(), "userSplashPath", this.installer.getUserSplashName(), "userSplashName", this.installer);
                if (registerResource != null) {
                    registerResource.setDefaultPath(Installer.getDefaultUserSplashPath());
                    registerResource.setDefaultName(Installer.getDefaultUserSplashName());
                }
            }
            if (!Installer.getDefaultUserSplashPath().equals(this.installer.getUserSplashPath1())) {
                final ResourceEntry registerResource2 = this.registerResource(this.installer.getUserSplashPath1(), "userSplashPath1", this.installer.getUserSplashName1(), "userSplashName1", this.installer);
                if (registerResource2 != null) {
                    registerResource2.setDefaultPath(Installer.getDefaultUserSplashPath());
                    registerResource2.setDefaultName(Installer.getDefaultUserSplashName());
                }
            }
            if (!Installer.getDefaultUserSplashPath().equals(this.installer.getUserSplashPath2())) {
                final ResourceEntry registerResource3 = this.registerResource(this.installer.getUserSplashPath2(), "userSplashPath2", this.installer.getUserSplashName2(), "userSplashName2", this.installer);
                if (registerResource3 != null) {
                    registerResource3.setDefaultPath(Installer.getDefaultUserSplashPath());
                    registerResource3.setDefaultName(Installer.getDefaultUserSplashName());
                }
            }
            // Panel and install-progress images are only checked for decoration type 1, and the
            // label images further down only for type 2.
            if (this.frameConfigurator.getDecorationType() == 1) {
                if (!Installer.defaultPanelImagePath.equals(this.installer.getPanelImagePath())) {
                    final ResourceEntry registerResource4 = this.registerResource(this.installer.getPanelImagePath(), "panelImagePath", this.installer.getPanelImageName(), "panelImageName", this.installer);
                    if (registerResource4 != null) {
                        registerResource4.setDefaultPath(Installer.defaultPanelImagePath);
                        registerResource4.setDefaultName(Installer.defaultPanelImageName);
                    }
                }
                if (!Installer.defaultPanelImagePath.equals(this.installer.getInstallProgressImagePath())) {
                    final ResourceEntry registerResource5 = this.registerResource(this.installer.getInstallProgressImagePath(), "installProgressImagePath", this.installer.getInstallProgressImageName(), "installProgressImageName", this.installer);
                    if (registerResource5 != null) {
                        registerResource5.setDefaultPath(Installer.defaultPanelImagePath);
                        registerResource5.setDefaultName(Installer.defaultPanelImageName);
                    }
                }
            }
            // The background image counts only when the configurator uses one and Swing UI is
            // supported. Note that the owner here, and in the blocks below, is the configurator
            // rather than the installer.
            if (this.frameConfigurator.getUseBackgroundImage() && this.installer.getSupportsSwingUI() && !"com/zerog/ia/installer/images/".equals(this.frameConfigurator.getBackgroundImagePath())) {
                final ResourceEntry registerResource6 = this.registerResource(this.frameConfigurator.getBackgroundImagePath(), "backgroundImagePath", this.frameConfigurator.getBackgroundImageName(), "backgroundImageName", this.frameConfigurator);
                if (registerResource6 != null) {
                    registerResource6.setDefaultPath("com/zerog/ia/installer/images/");
                    registerResource6.setDefaultName("BackgroundNew.jpg");
                }
            }
            if (this.frameConfigurator.isDisplayFramelessWindow() && this.installer.getSupportsSwingUI() && !"com/zerog/ia/installer/images/".equals(this.frameConfigurator.getMinimizeBttnImagePath())) {
                // These property names begin with "default", so a resolved minimize button image
                // is written through setDefaultMinimizeBttnImagePath and
                // setDefaultMinimizeBttnImageName on the configurator, not through the getters'
                // names. The close button below works the same way.
                final ResourceEntry registerResource7 = this.registerResource(this.frameConfigurator.getMinimizeBttnImagePath(), "defaultMinimizeBttnImagePath", this.frameConfigurator.getMinimzeBttnImageName(), "defaultMinimizeBttnImageName", this.frameConfigurator);
                if (registerResource7 != null) {
                    registerResource7.setDefaultPath("com/zerog/ia/installer/images/");
                    registerResource7.setDefaultName("framelessMinimize.png");
                }
            }
            if (this.frameConfigurator.isDisplayFramelessWindow() && this.installer.getSupportsSwingUI() && !"com/zerog/ia/installer/images/".equals(this.frameConfigurator.getCloseBttnImagePath())) {
                final ResourceEntry registerResource8 = this.registerResource(this.frameConfigurator.getCloseBttnImagePath(), "defaultCloseBttnImagePath", this.frameConfigurator.getCloseBttnImageName(), "defaultCloseBttnImageName", this.frameConfigurator);
                if (registerResource8 != null) {
                    registerResource8.setDefaultPath("com/zerog/ia/installer/images/");
                    registerResource8.setDefaultName("framelessClose.png");
                }
            }
            if (this.frameConfigurator.getDecorationType() == 2) {
                // The label background is registered only when enabled. The three label icons are
                // registered whenever their path differs from the built-in image folder.
                if (this.frameConfigurator.getUseLabelBackgroundImage() && !"com/zerog/ia/installer/images/".equals(this.frameConfigurator.getLabelBackgroundImagePath())) {
                    final ResourceEntry registerResource9 = this.registerResource(this.frameConfigurator.getLabelBackgroundImagePath(), "labelBackgroundImagePath", this.frameConfigurator.getLabelBackgroundImageName(), "labelBackgroundImageName", this.frameConfigurator);
                    if (registerResource9 != null) {
                        registerResource9.setDefaultPath("com/zerog/ia/installer/images/");
                        registerResource9.setDefaultName("labelBackground.png");
                    }
                }
                if (!"com/zerog/ia/installer/images/".equals(this.frameConfigurator.getCurrentLabelIconPath())) {
                    final ResourceEntry registerResource10 = this.registerResource(this.frameConfigurator.getCurrentLabelIconPath(), "currentLabelIconPath", this.frameConfigurator.getCurrentLabelIconName(), "currentLabelIconName", this.frameConfigurator);
                    if (registerResource10 != null) {
                        registerResource10.setDefaultPath("com/zerog/ia/installer/images/");
                        registerResource10.setDefaultName(InstallFrameConfigurator.defaultCurrentLabelIconName);
                    }
                }
                if (!"com/zerog/ia/installer/images/".equals(this.frameConfigurator.getPreviousLabelIconPath())) {
                    final ResourceEntry registerResource11 = this.registerResource(this.frameConfigurator.getPreviousLabelIconPath(), "previousLabelIconPath", this.frameConfigurator.getPreviousLabelIconName(), "previousLabelIconName", this.frameConfigurator);
                    if (registerResource11 != null) {
                        registerResource11.setDefaultPath("com/zerog/ia/installer/images/");
                        registerResource11.setDefaultName(InstallFrameConfigurator.defaultPreviousLabelIconName);
                    }
                }
                if (!"com/zerog/ia/installer/images/".equals(this.frameConfigurator.getFutureLabelIconPath())) {
                    final ResourceEntry registerResource12 = this.registerResource(this.frameConfigurator.getFutureLabelIconPath(), "futureLabelIconPath", this.frameConfigurator.getFutureLabelIconName(), "futureLabelIconName", this.frameConfigurator);
                    if (registerResource12 != null) {
                        registerResource12.setDefaultPath("com/zerog/ia/installer/images/");
                        registerResource12.setDefaultName(InstallFrameConfigurator.defaultFutureLabelIconName);
                    }
                }
            }
        }
    }
    
    /**
     * A SpeedRegistry that does not use a file has nothing to check. Recording ResourceUser as the
     * type lets removeResource's fallback detach the piece from its trees and action lists when no
     * earlier branch handled it.
     */
    private void validateResourceUser(final ResourceUser resourceUser) {
        if (resourceUser instanceof SpeedRegistry && !((SpeedRegistry)resourceUser).getUseFile()) {
            return;
        }
        if (this.verbose) {
            System.err.println("Validating ResourceUser: " + ZGUtil.getUnqualifiedClassName(resourceUser));
        }
        final ResourceEntry registerResource = this.registerResource(resourceUser.getResourcePath(), "resourcePath", resourceUser.getResourceName(), "resourceName", resourceUser);
        if (registerResource != null) {
            registerResource.setResourceType(ResourceUser.class);
        }
    }
    
    /**
     * Picks the first matching kind, in order: billboard, install set, customizing
     * ChooseInstallSetAction, ImageResourceUser, or any other image user. It records defaults and
     * a resource type so removeResource knows whether to reset or delete.
     */
    private void validateImageUser(final SimpleImageResourceUser simpleImageResourceUser) {
        if (this.verbose) {
            System.err.println("Validating SimpleImageResourceUser: " + ZGUtil.getUnqualifiedClassName(simpleImageResourceUser));
        }
        // Outside the combined AWT and Swing case, no piece's image is checked at all.
        if (!this.installer.getSupportsAWTUI() || !this.installer.getSupportsSwingUI()) {
            return;
        }
        // A billboard is checked only when both its path and its name differ from the defaults. It
        // is also tracked in billboards so the last one can be kept.
        if (simpleImageResourceUser instanceof Billboard && !"com/zerog/ia/installer/images/".equals(simpleImageResourceUser.getImagePath()) && !"billboard_defaultNew.png".equals(simpleImageResourceUser.getImageName())) {
            if (this.verbose) {
                System.err.println("Validating Billboard");
            }
            this.billboards.addElement(simpleImageResourceUser);
            final ResourceEntry registerResource = this.registerResource(simpleImageResourceUser.getImagePath(), "imagePath", simpleImageResourceUser.getImageName(), "imageName", simpleImageResourceUser);
            if (registerResource != null) {
                registerResource.setDefaultPath("com/zerog/ia/installer/images/");
                registerResource.setDefaultName("billboard_defaultNew.png");
                registerResource.setResourceType(Billboard.class);
            }
        }
        else if (simpleImageResourceUser instanceof InstallSet && !"com/zerog/ia/installer/images/".equals(simpleImageResourceUser.getImagePath())) {
            // Install set images matter only if some top-level pre- or post-install
            // ChooseInstallSetAction shows install sets. The scan stops at the first one that is
            // not bundles-only.
            boolean showsInstallSets = false;
            final Vector actions = new Vector();
            ZGUtil.mergeVectors(actions, this.getInstaller().getPreInstallActions());
            ZGUtil.mergeVectors(actions, this.getInstaller().getPostInstallActions());
            if (actions != null) {
                final int size = actions.size();
                for (int i = 0; !showsInstallSets && i < size; ++i) {
                    final InstallPiece installPiece = (InstallPiece)actions.elementAt(i);
                    if (installPiece instanceof ChooseInstallSetAction) {
                        showsInstallSets = !((ChooseInstallSetAction)installPiece).getBundlesOnly();
                    }
                }
            }
            if (showsInstallSets) {
                if (this.verbose) {
                    System.err.println("Validating InstallSet");
                }
                final ResourceEntry registerResource2 = this.registerResource(simpleImageResourceUser.getImagePath(), "imagePath", simpleImageResourceUser.getImageName(), "imageName", simpleImageResourceUser);
                if (registerResource2 != null) {
                    registerResource2.setDefaultPath("com/zerog/ia/installer/images/");
                    // The default name is picked by comparing the set's visual name with the
                    // localized minimal set name; any other set gets the typical image.
                    if (((InstallSet)simpleImageResourceUser).getVisualName().equals(IAResourceBundle.getValue("InstallSet.minimal.installSetName"))) {
                        registerResource2.setDefaultName("minimalNew.png");
                    }
                    else {
                        registerResource2.setDefaultName("typicalNew.png");
                    }
                    registerResource2.setResourceType(InstallSet.class);
                }
            }
        }
        else if (simpleImageResourceUser instanceof ChooseInstallSetAction && ((ChooseInstallSetAction)simpleImageResourceUser).getCustomize()) {
            if (this.verbose) {
                System.err.println("Validating ChooseInstallSetAction");
            }
            // The resource belongs to the installer's custom InstallSet, so that set is the
            // registered owner, not the action.
            final InstallSet customInstallSet = this.getInstaller().getCustomInstallSet();
            final ResourceEntry registerResource3 = this.registerResource(customInstallSet.getImagePath(), "imagePath", customInstallSet.getImageName(), "imageName", customInstallSet);
            if (registerResource3 != null) {
                registerResource3.setDefaultPath(ChooseInstallSetAction.defaultInstallSetCustomizeIconPath);
                registerResource3.setDefaultName(ChooseInstallSetAction.defaultInstallSetCustomizeIconName);
                registerResource3.setResourceType(InstallSet.class);
            }
        }
        else if (simpleImageResourceUser instanceof ImageResourceUser) {
            if (this.verbose) {
                System.err.println("Validating ImageResourceUser");
            }
            // Only image option 2 under decoration type 1 is checked. The null defaults and
            // ImageResourceUser type make removeResource's fallback switch the option to 1 rather
            // than reset the path.
            if (((ImageResourceUser)simpleImageResourceUser).getImageOption() == 2 && this.frameConfigurator.getDecorationType() == 1) {
                final ResourceEntry registerResource4 = this.registerResource(simpleImageResourceUser.getImagePath(), "imagePath", simpleImageResourceUser.getImageName(), "imageName", simpleImageResourceUser);
                if (registerResource4 != null) {
                    registerResource4.setDefaultPath(null);
                    registerResource4.setDefaultName(null);
                    registerResource4.setResourceType(ImageResourceUser.class);
                }
            }
        }
        else if (simpleImageResourceUser instanceof SimpleImageResourceUser) {
            if (this.verbose) {
                System.err.println("Validating SimpleImageResourceUser");
            }
            final ResourceEntry registerResource5 = this.registerResource(simpleImageResourceUser.getImagePath(), "imagePath", simpleImageResourceUser.getImageName(), "imageName", simpleImageResourceUser);
            if (registerResource5 != null) {
                registerResource5.setDefaultPath(null);
                registerResource5.setDefaultName(null);
                registerResource5.setResourceType(SimpleImageResourceUser.class);
            }
        }
        else {
            System.err.println("###############    Ooops a missed case!");
        }
    }
    
    /**
     * Splits the single source path into parent directory and file name; for example, "/a/b/c"
     * gives "/a/b" and "c". A path without a parent gives a null directory, which registerResource
     * ignores. No name property is passed, and resolution writes the joined path back through
     * applyResolvedPaths in combined mode.
     */
    private void validateDimReference(final DIMReference dimReference) {
        final File file = new File(dimReference.getSourcePath());
        final ResourceEntry registerResource = this.registerResource(file.getParent(), "sourcePath", file.getName(), (String)null, dimReference);
        if (registerResource != null) {
            registerResource.setResourceType(DIMReference.class);
        }
    }
    
    /**
     * Each branch returns, so a file action is registered at most once here, and the specific
     * subclasses are tested before the generic case at the end. Executables and shortcuts are
     * checked only for their icons, and directory installs only for their source directory. The
     * archive and expand actions are checked only when their source file type is 0.
     */
    private void validateFileAction(final FileAction fileAction) {
        if (fileAction instanceof GhostDirectory) {
            if (this.verbose) {
                System.err.println("Validating GhostDirectory, doing nothing");
            }
            return;
        }
        if (fileAction instanceof MakeExecutable) {
            if (this.verbose) {
                System.err.println("Validating MakeExecutable");
            }
            this.validateIcon(((MakeExecutable)fileAction).getExecutableIcon(), fileAction);
            return;
        }
        if (fileAction instanceof CreateShortcut) {
            if (this.verbose) {
                System.err.println("Validating CreateShortcut");
            }
            this.validateIcon(((CreateShortcut)fileAction).getShortcutIcon(), fileAction);
            return;
        }
        if (fileAction instanceof InstallDirectory) {
            if (this.verbose) {
                System.err.println("Validating InstallDirectory: " + fileAction.getSourcePath());
            }
            final ResourceEntry registerResource = this.registerResource(fileAction.getSourcePath(), "sourcePath", (String)null, (String)null, fileAction);
            if (registerResource != null) {
                registerResource.setResourceType(InstallDirectory.class);
            }
            return;
        }
        if (fileAction instanceof InstallDirCont) {
            if (this.verbose) {
                System.err.println("Validating InstallDirCont: " + fileAction.getSourcePath());
            }
            final ResourceEntry registerResource2 = this.registerResource(fileAction.getSourcePath(), "sourcePath", (String)null, (String)null, fileAction);
            if (registerResource2 != null) {
                registerResource2.setResourceType(InstallDirCont.class);
            }
            return;
        }
        if ((Object)fileAction instanceof PowerUpdateClient) {
            if (this.verbose) {
                System.err.println("Validating PowerUpdateClient");
            }
            final PowerUpdateClient powerUpdateClient = (PowerUpdateClient)(Object)fileAction;
            // the first missing platform resource carries the others
            ResourceEntry primary = this.registerResource(powerUpdateClient.getWindowsSourcePath(), "windowsSourcePath", powerUpdateClient.getWindowsSourceName(), "windowsSourceName", fileAction);
            if (primary != null) {
                primary.setResourceType(PowerUpdateClient.class);
            }
            // If the Windows resource was missing, the Unix entry is attached to it as a related
            // resource. If the Windows resource was found, the Unix entry becomes the primary
            // instead.
            final ResourceEntry unixEntry = this.registerResource(powerUpdateClient.getUnixSourcePath(), "unixSourcePath", powerUpdateClient.getUnixSourceName(), "unixSourceName", fileAction);
            if (primary != null) {
                if (unixEntry != null) {
                    primary.addRelatedResource(unixEntry);
                }
            }
            else {
                primary = unixEntry;
                if (primary != null) {
                    primary.setResourceType(PowerUpdateClient.class);
                }
            }
            // The Mac entry attaches to whichever primary exists. With no primary, it is only
            // typed and stays on its own.
            final ResourceEntry macEntry = this.registerResource(powerUpdateClient.getMacSourcePath(), "macSourcePath", powerUpdateClient.getMacSourceName(), "macSourceName", fileAction);
            if (primary != null) {
                if (macEntry != null) {
                    primary.addRelatedResource(macEntry);
                }
            }
            else if (macEntry != null) {
                macEntry.setResourceType(PowerUpdateClient.class);
            }
            return;
        }
        if (fileAction instanceof ExpandTarArchive) {
            if (((ExpandTarArchive)fileAction).getSourceFileType() == 0) {
                final ResourceEntry registerResource7 = this.registerResource(fileAction.getSourcePath(), "sourcePath", fileAction.getSourceName(), "sourceName", fileAction);
                if (registerResource7 != null) {
                    registerResource7.setResourceType(FileAction.class);
                }
            }
            return;
        }
        if (fileAction instanceof Expand7zipArchieve) {
            if (((Expand7zipArchieve)fileAction).getSourceFileType() == 0) {
                final ResourceEntry registerResource8 = this.registerResource(fileAction.getSourcePath(), "sourcePath", fileAction.getSourceName(), "sourceName", fileAction);
                if (registerResource8 != null) {
                    registerResource8.setResourceType(FileAction.class);
                }
            }
            return;
        }
        if (fileAction instanceof com.zerog.ia.installer.actions.DownloadFile) {
            return; // its source path is the folder it downloads into on the target machine, no project file
        }
        if (fileAction instanceof ExpandFile) {
            if (((ExpandFile)fileAction).getSourceFileType() == 0) {
                final ResourceEntry registerResource9 = this.registerResource(fileAction.getSourcePath(), "sourcePath", fileAction.getSourceName(), "sourceName", fileAction);
                if (registerResource9 != null) {
                    registerResource9.setResourceType(FileAction.class);
                }
            }
            return;
        }
        if (this.verbose) {
            System.err.println("Validating FileAction: " + fileAction.getSourcePath() + File.separator + fileAction.getSourceName());
        }
        final ResourceEntry registerResource10 = this.registerResource(fileAction.getSourcePath(), "sourcePath", fileAction.getSourceName(), "sourceName", fileAction);
        if (registerResource10 != null) {
            registerResource10.setResourceType(FileAction.class);
        }
    }
    
    /**
     * A null binding means there is no icon to check. Each of the three icon path and name pairs
     * is registered with the binding as owner and the action recorded as parent, because
     * removeResource clears the icon through that action.
     */
    private void validateIcon(final BindingWin32 bindingWin32, final Object parentAction) {
        if (bindingWin32 != null) {
            if (this.verbose) {
                System.err.println("Validating BindingWin32 ");
            }
            final ResourceEntry registerResource = this.registerResource(bindingWin32.getLargeIconPath(), "largeIconPath", bindingWin32.getLargeIconName(), "largeIconName", bindingWin32);
            if (registerResource != null) {
                registerResource.setParentAction(parentAction);
                registerResource.setResourceType(BindingWin32.class);
            }
            final ResourceEntry registerResource2 = this.registerResource(bindingWin32.getSmallIconPath(), "smallIconPath", bindingWin32.getSmallIconName(), "smallIconName", bindingWin32);
            if (registerResource2 != null) {
                registerResource2.setParentAction(parentAction);
                registerResource2.setResourceType(BindingWin32.class);
            }
            final ResourceEntry registerResource3 = this.registerResource(bindingWin32.getMacOSXIconPath(), "macOSXIconPath", bindingWin32.getMacOSXIconName(), "macOSXIconName", bindingWin32);
            if (registerResource3 != null) {
                registerResource3.setParentAction(parentAction);
                registerResource3.setResourceType(BindingWin32.class);
            }
        }
    }
    
    /**
     * Returns null when the owner is excluded by build tags, when the path is null or empty, or
     * when the resource exists. Callers rely on that null to skip recording defaults. A miss
     * returns the new entry, stored either under its directory key or as a share of an equal
     * entry. Either way, the caller's defaults and type land on it.
     */
    private ResourceEntry registerResource(String path, final String pathProperty, final String name, final String nameProperty, final Object owner) {
        if (!this.matchesBuildTags(owner)) {
            return null;
        }
        if (path == null || "".equals(path)) {
            if (this.verbose) {
                System.err.println("Received null path from " + ZGUtil.getUnqualifiedClassName(owner));
            }
            if (this.verbose) {
                System.err.println("Returning, not added for resolve");
            }
            return null;
        }
        // Normalizes directories to end in the separator so equal directories share one key; for
        // example, "/proj/img" becomes "/proj/img/". Paths containing com/zerog/ are left as they
        // are, because pathExists looks those up through the class loader with the raw path.
        if (!path.endsWith(File.separator) && path.indexOf("com/zerog/") == -1) {
            path += File.separatorChar;
        }
        final ResourceEntry entry = new ResourceEntry(owner, path, pathProperty, name, nameProperty);
        if (this.verbose) {
            System.err.println("Validating: " + entry.getDisplayPath());
        }
        if (this.verbose) {
            System.err.println("          : " + ZGUtil.getUnqualifiedClassName(owner));
        }
        if (!this.pathExists(path, name)) {
            // The progress dialog is shown once, on the first miss and only with a parent window.
            // Its show call runs on its own thread so this walk can keep going, and the 200 ms
            // pause gives it time to appear. An interrupt just ends the pause.
            if (this.parentWindow != null && this.statusDialog == null) {
                this.statusDialog = new DialogStatus((Frame) this.parentWindow, "Resource Manager", "Verifying Project Resources...", true);
                new Thread() {
                    @Override
                    public void run() {
                        ((JDialog) ResourceManager.this.statusDialog).show();
                    }
                }.start();
                try {
                    Thread.sleep(200L);
                } catch (InterruptedException ex) {
                }
            }
            if (this.verbose) {
                System.err.println("ResourceManager: Resource missing: " + entry.getDisplayPath());
            }
            // Counted before the duplicate check, so a piece met twice raises the count twice.
            ++this.missingCount;
            final ResourceEntry sharedResource = this.findSharedResource(entry);
            if (sharedResource != null && sharedResource.getOwner() == owner) {
                // the same piece met again (the installer's visual children hold its action lists
                // and every descendant): it is asked about once
                return sharedResource;
            }
            // An equal entry from another owner becomes a share of the stored one, so one answer
            // resolves both.
            if (sharedResource != null) {
                sharedResource.addShare(entry);
                if (this.verbose) {
                    System.err.println("\tAdding as a shared resource with\n\t\t" + sharedResource);
                }
            } else {
                if (this.verbose) {
                    System.err.println("\tAdding to missing resources!");
                }
                // The first miss under a directory creates that directory's Vector.
                Vector entries = (Vector) this.missingResources.get(path);
                if (entries == null) {
                    entries = new Vector();
                    this.missingResources.put(path, entries);
                }
                entries.addElement(entry);
            }
            return entry;
        }
        if (this.verbose) {
            System.err.println("\tFound!");
        }
        return null;
    }
    
    /**
     * Searches only the entries stored under the same directory key, using ResourceEntry.equals
     * through indexOf. Shares hanging off stored entries are not searched.
     */
    private ResourceEntry findSharedResource(final ResourceEntry entry) {
        final Vector entries = (Vector)this.missingResources.get(entry.getPath());
        if (entries != null) {
            final int index = entries.indexOf(entry);
            if (index != -1) {
                return (ResourceEntry)entries.elementAt(index);
            }
        }
        return null;
    }
    
    /**
     * Builds the localized message, then either loops over an alert and a chooser until a usable
     * answer arrives or, without a window, removes the resource. It returns the directory and file
     * name, a null file meaning a directory was chosen. It returns null after a cancel or a
     * removal.
     */
    private String[] promptForLocation(final ResourceEntry entry) {
        boolean located = false;
        String actionType = null;
        // The type named in the message is the owner's, or "Installer" for the configurator, or
        // the parent action's class info for an icon binding. Failures while looking it up leave
        // it null.
        if (!(entry.getOwner() instanceof InstallFrameConfigurator) && !(entry.getOwner() instanceof BindingWin32)) {
            try {
                actionType = entry.getOwnerTypeName();
            }
            catch (Exception ex) {}
        }
        else if (entry.getOwner() instanceof InstallFrameConfigurator) {
            actionType = "Installer";
        }
        else if (entry.getOwner() instanceof BindingWin32) {
            try {
                actionType = ClassInfoManager.getClassInfo(entry.getParentAction().getClass());
            }
            catch (Exception ex) {}
        }
        // selects the statement variant with the fitting article
        boolean startsWithVowel = false;
        switch (actionType.charAt(0)) {
            case 'A':
            case 'E':
            case 'I':
            case 'O':
            case 'U':
            case 'Y':
            case 'a':
            case 'e':
            case 'i':
            case 'o':
            case 'u':
            case 'y':
                startsWithVowel = true;
                break;
            default:
                break;
        }
        // Four message variants cover file versus directory crossed with whether the type name
        // starts with a vowel; Y counts as a vowel here.
        final boolean isFile = entry.getFileName() != null;
        String statementKey;
        if (isFile && startsWithVowel) {
            statementKey = "Designer.Util.ResourceManager.resourceStatement1";
        }
        else if (isFile) {
            statementKey = "Designer.Util.ResourceManager.resourceStatement2";
        }
        else if (startsWithVowel) {
            statementKey = "Designer.Util.ResourceManager.resourceStatement3";
        }
        else {
            statementKey = "Designer.Util.ResourceManager.resourceStatement4";
        }
        final IAStatement iaStatement = new IAStatement(IAResourceBundle.getValue(statementKey));
        iaStatement.setVariable("#FILE_PATH#", entry.getDisplayPath());
        iaStatement.setVariable("#ACTION_TYPE#", actionType);
        // Prompts only with a window outside console mode. Other sessions fall through to silent
        // removal below.
        if (this.parentWindow != null && !ZGUtil.isDesignerConsoleMode()) {
            final IAStatement locateStatement = new IAStatement(IAResourceBundle.getValue("Designer.Util.ResourceManager.locateMissingResourceStatement"));
            locateStatement.setVariable("#PROJECT_NAME#", this.installer.getVisualName());
            String selectedFile = null;
            String selectedDirectory = null;
            // Repeats until a location is accepted. Both a cancelled chooser and a rejected file
            // type return to the alert.
            while (!located) {
                final AlertDialog alertDialog = new AlertDialog((Frame) this.parentWindow, IAResourceBundle.getValue("Designer.Util.ResourceManager.resourceManager"), IAResourceBundle.getValue("Designer.Util.ResourceManager.missingResource"), iaStatement.toString() + locateStatement.toString(), 1);
                alertDialog.setDefaultButtonLabel(IAResourceBundle.getValue("Designer.Util.ResourceManager.locate"));
                alertDialog.setDetailsButtonLabel(IAResourceBundle.getValue("Designer.Customizer.remove"));
                alertDialog.setCancelButtonVisible(true);
                alertDialog.setDetailsButtonVisible(true);
                alertDialog.show();
                // Value 2 cancels the whole load and value 3 removes this resource. Any other
                // value opens a chooser.
                switch (alertDialog.getLastButtonPressed()) {
                    case 2: {
                        this.cancelLoad();
                        return null;
                    }
                    case 3: {
                        // Removal marks the project as needing a save and asks the designer
                        // window, when it is one, to refresh its view of the installer.
                        this.removeResource(entry);
                        this.installer.setSaveDirty(true);
                        if (this.parentWindow instanceof DesignerGUI) {
                            ((DesignerGUI)this.parentWindow).refreshInstaller();
                        }
                        return null;
                    }
                    default: {
                        // Entries with a file name get a file chooser. Directory entries get a
                        // folder dialog instead.
                        final String fileName = entry.getFileName();
                        if (fileName != null && !"".equals(fileName.trim())) {
                            // The filter follows the missing file's kind: .gif or .icns for icon
                            // bindings, otherwise generic images or code archives. Other kinds get
                            // no filter.
                            final JZGFileChooser jzgFileChooser = new JZGFileChooser(IAResourceBundle.getValue("Designer.Util.ResourceManager.locate") + " " + fileName, 0);
                            if (entry.getOwner() instanceof BindingWin32 && fileName.toLowerCase().endsWith(".gif")) {
                                if (this.verbose) {
                                    System.err.println("Setting gifFilter");
                                }
                                jzgFileChooser.addExtensionFilter(".gif", IAResourceBundle.getValue("Designer.Util.ResourceManager.gifImageFiles"));
                            }
                            else if (entry.getOwner() instanceof BindingWin32 && fileName.toLowerCase().endsWith(".icns")) {
                                if (this.verbose) {
                                    System.err.println("Setting iconsFilter");
                                }
                                jzgFileChooser.addExtensionFilter(".icns", IAResourceBundle.getValue("Designer.Util.ResourceManager.macOSXIconResourceFiles"));
                            }
                            else if (DesignerUtil.isImage(fileName)) {
                                if (this.verbose) {
                                    System.err.println("Setting imageFilter");
                                }
                                jzgFileChooser.addImageExtensionFilter(false);
                            }
                            else if (DesignerUtil.isCodeArchive(fileName)) {
                                if (this.verbose) {
                                    System.err.println("Setting codeArchiveFilter");
                                }
                                jzgFileChooser.addCodeArchiveExtensionFilter(false, true);
                            }
                            jzgFileChooser.setDirectory(this.lastDirectory);
                            jzgFileChooser.showDialog((Frame)this.parentWindow);
                            selectedDirectory = jzgFileChooser.getDirectory();
                            selectedFile = jzgFileChooser.getFile();
                            // The pick is rejected when its kind differs from the missing file's
                            // kind, for example a .png chosen for a missing .gif icon. An alert
                            // then names both files before the loop returns to the first dialog.
                            if (selectedFile != null) {
                                located = true;
                                if (entry.getOwner() instanceof BindingWin32 && fileName.toLowerCase().endsWith(".gif") && !selectedFile.toLowerCase().endsWith(".gif")) {
                                    located = false;
                                }
                                else if (entry.getOwner() instanceof BindingWin32 && fileName.toLowerCase().endsWith(".icns") && !selectedFile.toLowerCase().endsWith(".icns")) {
                                    located = false;
                                }
                                else if (DesignerUtil.isImage(fileName) && !DesignerUtil.isImage(selectedFile)) {
                                    located = false;
                                }
                                else if (DesignerUtil.isCodeArchive(fileName) && !DesignerUtil.isCodeArchive(selectedFile)) {
                                    located = false;
                                }
                                if (!located) {
                                    final IAStatement wrongTypeStatement = new IAStatement(IAResourceBundle.getValue("Designer.Util.ResourceManager.wrongFiletypeStatement"));
                                    wrongTypeStatement.setVariable("FILE", selectedFile);
                                    wrongTypeStatement.setVariable("FILENAME", fileName);
                                    new AlertDialog((Frame) this.parentWindow, IAResourceBundle.getValue("Designer.Util.ResourceManager.resourceManager"), IAResourceBundle.getValue("Designer.Util.ResourceManager.incorrectFileType"), wrongTypeStatement.toString(), 1).show();
                                }
                                continue;
                            }
                            // The chooser was dismissed without a file, so the alert is shown
                            // again.
                            located = false;
                            continue;
                        }
                        // Accepted as soon as any folder is returned. A null answer repeats the
                        // alert.
                        selectedDirectory = DFolderSelectDialog.getSelectedFolder((Frame) this.parentWindow, this.lastDirectory, "Locate " + entry.getPath());
                        located = selectedDirectory != null;
                        continue;
                    }
                }
            }
            // Only a real choice replaces the remembered directory. The returned directory is
            // always that remembered value.
            if (selectedDirectory != null) {
                this.lastDirectory = selectedDirectory;
            }
            return new String[] { this.lastDirectory, selectedFile };
        }
        // Without a window, or in console mode, there is no prompt; the resource is removed and
        // null is returned. The owner cast below expects an InstallPiece.
        if (this.verbose) {
            System.err.println(iaStatement.toString());
        }
        if (this.verbose) {
            System.err.println("Your installers will be built but without the resource following resource:");
        }
        if (this.verbose) {
            System.err.println("     " + ((InstallPiece)entry.getOwner()).getVisualName());
        }
        this.removeResource(entry);
        return null;
    }
    
    /**
     * Flushing empties the table that resolveMissingFiles reads. Clearing parentWindow makes any
     * later registration or prompt in this instance behave as windowless.
     */
    private void cancelLoad() {
        this.cancelled = true;
        if (this.verbose) {
            System.err.println("The project loading was cancelled. Flushing resources...");
        }
        this.flushResources();
        this.parentWindow = null;
    }
    
    /**
     * Drops a resource from the project according to its owner: installer, configurator and
     * install set images go back to their defaults. A billboard is deleted unless it is the last
     * one tracked. An icon binding is cleared on its parent action. File actions and DIM
     * references leave the project, and other owners fall back on the recorded resource type.
     * Afterwards the entry leaves its directory Vector, unless building without resources.
     */
    private void removeResource(final ResourceEntry entry) {
        final Object owner = entry.getOwner();
        final Vector preInstallActions = this.installer.getPreInstallActions();
        final Vector postInstallActions = this.installer.getPostInstallActions();
        final Class resourceType = entry.getResourceType();
        boolean handled = false;
        if (this.verbose) {
            System.err.println(">");
        }
        if (this.verbose) {
            System.err.println(">");
        }
        if (this.verbose) {
            System.err.println("Asked to remove " + entry + " from the search.");
        }
        if (this.verbose) {
            System.err.println("    Processing class " + ZGUtil.getUnqualifiedClassName(entry.getOwner()));
        }
        if (owner instanceof Installer || owner instanceof InstallFrameConfigurator) {
            if (this.verbose) {
                System.err.println("    Setting some default image values for the Installer");
            }
            this.setDefaultImages(entry);
            handled = true;
        }
        else if (owner instanceof InstallSet) {
            if (this.verbose) {
                System.err.println("    Setting default image values for an InstallSet");
            }
            this.setDefaultImages(entry);
            handled = true;
        }
        else if (owner instanceof Billboard) {
            // The last tracked billboard keeps its place with the default image. Any other is
            // taken out of the tracking list and the project tree.
            if (this.billboards.size() != 1) {
                if (this.verbose) {
                    System.err.println("    Removed Billboard from project");
                }
                this.billboards.removeElement(owner);
                ((InstallPiece)owner).removeFromTrees();
            }
            else {
                if (this.verbose) {
                    System.err.println("    Set default image values for the last Billboard");
                }
                this.setDefaultImages(entry);
            }
            handled = true;
        }
        else if (owner instanceof BindingWin32) {
            final Object parentAction = entry.getParentAction();
            if (parentAction instanceof CreateShortcut) {
                ((CreateShortcut)parentAction).setShortcutIcon(null);
                if (this.verbose) {
                    System.err.println("    Set BindingWin32 to null on a CreateShortcut");
                }
            }
            else if (parentAction instanceof MakeExecutable) {
                ((MakeExecutable)parentAction).setExecutableIcon(null);
                if (this.verbose) {
                    System.err.println("    Set BindingWin32 to null on a MakeExecutable");
                }
            }
            handled = true;
        }
        else if (owner instanceof PowerUpdateClient) {
            final PowerUpdateClient powerUpdateClient = (PowerUpdateClient)owner;
            // When both Windows and Unix paths are set, only this entry's pair of properties is
            // reset to its recorded defaults. Otherwise the whole action leaves the project.
            if (powerUpdateClient.getWindowsSourcePath() != null && powerUpdateClient.getUnixSourcePath() != null) {
                this.setDefaultImages(entry);
                if (this.verbose) {
                    System.err.println("    Setting resource to null in a PowerUpdateClient");
                }
            }
            else {
                ((InstallPiece)owner).removeFromTrees();
                if (this.verbose) {
                    System.err.println("    Removing PowerUpdateClient");
                }
            }
            handled = true;
        }
        else if (owner instanceof FileAction) {
            ((InstallPiece)owner).removeFromTrees();
            // a pre- or post-install action is in its list, not in a tree
            preInstallActions.removeElement(owner);
            postInstallActions.removeElement(owner);
            // Every file action reaching this branch is cast to Observer, so a file action that is
            // not one would throw here.
            removeResourceObserver((Observer)owner);
            if (this.verbose) {
                System.err.println("    Removing a FileAction");
            }
            handled = true;
        }
        else if (owner instanceof DIMReference) {
            ((InstallPiece)owner).removeFromTrees();
            if (this.verbose) {
                System.err.println("    Removing a DIMReference");
            }
            handled = true;
        }
        // Owners none of the branches above matched fall back on the recorded resource type.
        // isAssignableFrom holds when the recorded type is the named class or one of its
        // supertypes.
        if (!handled) {
            if (resourceType != null && resourceType.isAssignableFrom(ImageResourceUser.class)) {
                ((ImageResourceUser)owner).setImageOption(1);
                if (this.verbose) {
                    System.err.println("    Setting image option to DEFAULT on an ImageResourceUser");
                }
            }
            else if (resourceType != null && resourceType.isAssignableFrom(SimpleImageResourceUser.class) && !(owner instanceof ImageResourceUser)) {
                if (this.verbose) {
                    System.err.println("    Removing a SimpleImageResourceUser: " + ZGUtil.getUnqualifiedClassName(owner));
                }
                if ((preInstallActions.removeElement(owner) || postInstallActions.removeElement(owner)) && this.verbose) {
                    System.err.println("    Check");
                }
                else {
                    this.setDefaultImages(entry);
                }
            }
            // This test is separate from the image tests, so a ResourceUser is detached from its
            // trees and action lists even after an image branch ran.
            if (resourceType != null && resourceType.isAssignableFrom(ResourceUser.class)) {
                if (this.verbose) {
                    System.err.println("    Removing a ResourceUser: " + ZGUtil.getUnqualifiedClassName(owner));
                }
                ((InstallPiece)owner).removeFromTrees();
                if ((preInstallActions.removeElement(owner) || postInstallActions.removeElement(owner)) && this.verbose) {
                    System.err.println("    Check");
                }
            }
        }
        // In build-without mode the key's Vector is already out of the table, so refreshing would
        // find nothing.
        if (!this.buildWithoutResources) {
            this.refreshEntry(entry);
        }
        if (this.verbose) {
            System.err.println("Removed " + entry + " from the search.");
        }
    }
    
    private Vector getResourcesFor(final String path) {
        return (Vector)this.missingResources.get(path);
    }
    
    /**
     * Needs a non-null target and verifyResources' installer set first, and does nothing for a
     * null property. It marks the project dirty for save and build, then tells a FileAction parent
     * of an Action that its contents changed. After that it calls the setter derived from the
     * property name.
     */
    public void setResourceProperty(final Object target, final String property, final String value) {
        if (property == null) {
            return;
        }
        final Class targetClass = target.getClass();
        this.installer.setSaveDirty(true);
        this.installer.setBuildDirty(true);
        if (target instanceof Action) {
            final InstallPiece visualParent = ((InstallPiece)target).getVisualParent();
            if (visualParent instanceof FileAction) {
                ((FileAction)visualParent).contentsHaveChanged();
            }
        }
        // Derives the setter name; for example, "imagePath" becomes "setImagePath", looked up with
        // a single String parameter.
        final String capitalized = Character.toUpperCase(property.charAt(0)) + property.substring(1);
        try {
            targetClass.getMethod("set" + capitalized, String.class).invoke(target, value);
            if (this.verbose) {
                System.err.println("Invoked \"set" + capitalized + "( " + value + " )\t on " + target.getClass().getName());
            }
            if (this.verbose) {
                System.err.println();
            }
        }
        catch (Exception ex) {
            // fall back to a setter taking the primitive type of the value's wrapper class
            try {
                // Reads the primitive class from the value class's static TYPE field, then calls
                // the matching unwrapping method and a setter taking that primitive. For an
                // Integer this gives int, intValue() and set...(int); 46 is the code of the dot
                // before the simple name. A failure here is printed and the property stays as it
                // was.
                final String typeName = ((Class)value.getClass().getField("TYPE").get(null)).getName();
                final String simpleName = typeName.substring(typeName.lastIndexOf(46) + 1);
                final Method method = value.getClass().getMethod(Character.toLowerCase(simpleName.charAt(0)) + simpleName.substring(1) + "Value");
                final Object converted = method.invoke(value);
                targetClass.getMethod("set" + capitalized, method.getReturnType()).invoke(target, converted);
            }
            catch (Exception ex2) {
                if (this.verbose) {
                    System.err.println("ResourceManager: error while trying to find a");
                }
                if (this.verbose) {
                    System.err.println("setter for property " + capitalized + " of " + target);
                }
                ex2.printStackTrace(System.err);
            }
        }
    }
    
    /**
     * Prints a header once, then each directory key followed by its entries. An empty table prints
     * nothing.
     */
    private void reportMissing() {
        boolean headerPrinted = false;
        final Enumeration keys = this.missingResources.keys();
        while (keys.hasMoreElements()) {
            if (!headerPrinted) {
                System.err.println("\nThe following resources are missing from the project:");
                headerPrinted = true;
            }
            final String key = (String)keys.nextElement();
            System.err.println(key);
            this.printResources((Vector)this.missingResources.get(key));
        }
    }
    
    /**
     * Marks each entry "f" for a file or "d" for a directory. An entry with shares also prints a
     * total that counts itself; for example, an entry with two shares prints "( 3 in total )".
     */
    private void printResources(final Vector entries) {
        final Enumeration elements = entries.elements();
        while (elements.hasMoreElements()) {
            final ResourceEntry entry = (ResourceEntry)elements.nextElement();
            System.err.print("\t" + ((entry.getFileName() != null) ? " f " : " d ") + entry);
            int i = 1;
            if (entry.hasShares()) {
                final Enumeration shares = entry.getShares();
                while (shares.hasMoreElements()) {
                    ++i;
                    shares.nextElement();
                }
                if (i > 0) {
                    System.err.print(" ( " + i + " in total ) ");
                }
            }
            System.err.println();
        }
    }
    
    public int getMissingBehavior() {
        return this.missingBehavior;
    }
    
    public int getValidationStatus() {
        return this.validationStatus;
    }
    
    public void setSkipUninstallActions(final boolean skipUninstallActions) {
        this.skipUninstallActions = skipUninstallActions;
    }
    
    public void setBuildConfigurations(final Vector buildConfigurations) {
        this.buildConfigurations = buildConfigurations;
    }
    
    /**
     * Owners that are not install pieces always match. Pieces with no tag Vector match in every
     * mode. For example, take a piece tagged A and B, with one configuration holding only B. Mode
     * 8 rejects it because A is missing. Mode 10 accepts it on B after A sets matches to false.
     * Mode 9 accepts it the same way only if that configuration is added to the project build. A
     * piece with an empty tag Vector still matches in modes 9 and 10, because matches only turns
     * false after a tag has been tested.
     */
    private boolean matchesBuildTags(final Object o) {
        boolean matches = true;
        if (!(o instanceof InstallPiece)) {
            return matches;
        }
        final Vector tagsInInstallPiece = ((InstallPiece)o).getTagsInInstallPiece();
        if (this.buildMode == 8) {
            // every tag of the piece must be in every configuration
            for (int i = 0; i < this.buildConfigurations.size(); ++i) {
                final Vector tagsInConfiguration = ((BuildConfiguration)this.buildConfigurations.get(i)).getTagsInConfiguration();
                if (tagsInInstallPiece != null) {
                    for (int j = 0; j < tagsInInstallPiece.size(); ++j) {
                        if (!tagsInConfiguration.contains(tagsInInstallPiece.get(j))) {
                            return false;
                        }
                    }
                }
            }
        }
        else if (this.buildMode == 9) {
            // any tag of the piece in a configuration added to the project build
            for (int i = 0; i < this.buildConfigurations.size(); ++i) {
                final BuildConfiguration buildConfiguration = (BuildConfiguration)this.buildConfigurations.get(i);
                final Vector tagsInConfiguration = buildConfiguration.getTagsInConfiguration();
                if (buildConfiguration.isAddToProjectBuild() && tagsInInstallPiece != null) {
                    for (int j = 0; j < tagsInInstallPiece.size(); ++j) {
                        if (tagsInConfiguration.contains(tagsInInstallPiece.get(j))) {
                            return true;
                        }
                        matches = false;
                    }
                }
            }
        }
        else if (this.buildMode == 10) {
            // any tag of the piece in any configuration
            for (int i = 0; i < this.buildConfigurations.size(); ++i) {
                final Vector tagsInConfiguration = ((BuildConfiguration)this.buildConfigurations.get(i)).getTagsInConfiguration();
                if (tagsInInstallPiece != null) {
                    for (int j = 0; j < tagsInInstallPiece.size(); ++j) {
                        if (tagsInConfiguration.contains(tagsInInstallPiece.get(j))) {
                            return true;
                        }
                        matches = false;
                    }
                }
            }
        }
        return matches;
    }
    
    public void setBuildMode(final int buildMode) {
        this.buildMode = buildMode;
    }
}

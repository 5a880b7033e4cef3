package com.zerog.ia.installer;

import com.zerog.ia.installer.util.magicfolders.MagicFolder;

import java.io.File;
import java.util.Vector;

import unnamed.Permissions;
import unnamed.RegistryFileResource;
import unnamed.TargetCheck;
import unnamed.TargetListener;

/**
 * An action that puts something at a destination: a magic folder, or, when it has none, inside
 * the directory its visual parent file action creates.
 */
public class FileAction extends Action implements java.util.Observer {
    protected File sourceFile;
    protected Vector sourceEntries;
    protected String sourceName;
    /** The folder of the source, in the project's stored form (see ZGPathManager). */
    protected String sourcePath;
    private MagicFolder destinationFolder;
    protected String destinationName;
    protected static final long permissionKey = Permissions.FILE_ACTIONS;
    private boolean shouldUninstall = true;
    private boolean rollbackEnabledCancel = true;
    private boolean rollbackEnabledError = true;
    private transient Vector registryResources = new Vector();
    private transient Vector targetListeners = new Vector();

    public static String[] getSerializableProperties() {
        return new String[] {"destinationFolder", "destinationName", "description", "shouldUninstall", "rollbackEnabledCancel", "rollbackEnabledError"};
    }

    public MagicFolder getDestinationFolder() {
        return destinationFolder;
    }

    public void setDestinationFolder(MagicFolder destinationFolder) {
        this.destinationFolder = destinationFolder;
    }

    /** The kind of resource the uninstaller records for what the action installs. */
    public String getResourceType() {
        return "file";
    }

    /** What the uninstaller needs besides the path to undo the resource; null for nothing. */
    public String getResourceArguments() {
        return null;
    }

    /** True when the action takes what it installs from a resource archive of the installer. */
    public boolean usesResourceArchive() {
        return false;
    }

    public String getDestinationName() {
        return variableFacade.substitute(destinationName);
    }

    public void setDestinationName(String destinationName) {
        this.destinationName = destinationName;
    }

    /** The directory the destination goes in; "" when neither a folder nor a parent gives one. */
    public String getDestinationPath() {
        if (destinationFolder != null) {
            return destinationFolder.getPath();
        }
        InstallPiece parent = getVisualParent();
        if (parent instanceof FileAction) {
            FileAction dir = (FileAction)parent;
            return dir.getDestinationPath() + File.separator + dir.getDestinationName();
        }
        return "";
    }

    public File getDestinationFile() {
        return new File(getDestinationPath(), getDestinationName());
    }

    public String getSourcePath() {
        return sourcePath;
    }

    /** The source folder as the project keeps it (with its access path). */
    public String getRawSourcePath() {
        return sourcePath;
    }

    private transient boolean handledInSubClass;

    /** Set when a subclass already added the source file to the installer being built. */
    public boolean isHandledInSubClass() {
        return handledInSubClass;
    }

    public void setHandledInSubClass(boolean handled) {
        this.handledInSubClass = handled;
    }

    /** Adds the source file and the pieces under this one to the installer being built. */
    @Override
    public void zipTo(com.zerog.resources.ZGBuildOutputStream out, java.util.Hashtable conditionChoices) {
        com.zerog.ia.designer.build.ZipToUtility.fileActionZipTo(this, getInstaller(), out, conditionChoices);
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath == null ? null : pathManager.createPathBasedOnAccessPath(sourcePath);
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    /** The source on this machine: the substituted folder and the source name. */
    public File getSourceFile() {
        if (sourceFile != null) {
            return sourceFile;
        }
        String dir = pathManager.getSubstitutedFilePath(sourcePath);
        return sourceName == null ? new File(dir) : new File(dir, sourceName);
    }

    @Override
    public String getVisualNameSelf() {
        return getDestinationName();
    }

    protected IAStatus newStatus() {
        IAStatus status = new IAStatus(getLogDescription());
        status.setDestinationPath(getDestinationPath());
        status.setDestinationName(getDestinationName());
        return status;
    }

    /** Whether the uninstaller removes what the action put on disk. */
    public boolean getShouldUninstall() {
        return shouldUninstall;
    }

    public void setShouldUninstall(boolean shouldUninstall) {
        this.shouldUninstall = shouldUninstall;
    }

    public boolean getRollbackEnabledCancel() {
        return rollbackEnabledCancel;
    }

    public void setRollbackEnabledCancel(boolean rollbackEnabledCancel) {
        this.rollbackEnabledCancel = rollbackEnabledCancel;
    }

    public boolean getRollbackEnabledError() {
        return rollbackEnabledError;
    }

    public void setRollbackEnabledError(boolean rollbackEnabledError) {
        this.rollbackEnabledError = rollbackEnabledError;
    }

    /** A piece inside the action changed: its derived data (file lists, sizes) is made again. */
    public void contentsHaveChanged() {
        updatePieceSelf();
    }

    public TargetCheck createTargetCheck() {
        return new TargetCheck();
    }

    /** Records a file the action put on disk, for the uninstaller and for rollback. */
    public void addRegistryResource(RegistryFileResource resource) {
        registryResources.addElement(resource);
    }

    public Vector getRegistryResources() {
        return registryResources;
    }

    /** Actions that work on this action's target (the file it installs) listen to it. */
    public void addTargetListener(TargetListener listener) {
        if (!targetListeners.contains(listener)) {
            targetListeners.addElement(listener);
        }
    }

    public void removeTargetListener(TargetListener listener) {
        targetListeners.removeElement(listener);
    }

    /** The Unix mode (octal digits) the action's files get when it overrides the installer's. */
    protected String unixPermissions;
    private boolean overrideUnixPermissions;
    /** Set when the action's source changed since the last build. */
    protected transient boolean contentsChanged;

    public String getUnixPermissions() {
        return unixPermissions;
    }

    public void setUnixPermissions(String unixPermissions) {
        this.unixPermissions = unixPermissions;
    }

    public boolean getOverrideUnixPermissions() {
        return overrideUnixPermissions;
    }

    public void setOverrideUnixPermissions(boolean overrideUnixPermissions) {
        this.overrideUnixPermissions = overrideUnixPermissions;
    }

    public boolean haveContentsChanged() {
        return contentsChanged;
    }

    /** The destination as a class path entry (launchers put installed files on the class path). */
    public String getClasspath() {
        return getClasspath(true);
    }

    /** In the designer, systemInDesigner gives the path with variables rather than a display form. */
    public String getClasspath(boolean systemInDesigner) {
        String name = getDestinationName();
        return getDestinationPath() + (name == null || name.length() == 0 ? "" : File.separator + name);
    }

    /** The action goes away: the actions working on its file let go of it. */
    @Override
    public void notifyAllTargetListeners() {
        for (Object listener : new Vector(targetListeners)) {
            ((TargetListener) listener).releaseTarget();
        }
    }

    /** A plain file action (the designer's prototype of its kind) installs nothing; its subclasses do. */
    @Override
    public IAStatus installSelf() throws Exception {
        return new IAStatus(this, IAStatus.SUCCESS);
    }

    /** The resource manager tells of changed resources (a redirected path): the source is looked up again. */
    public void update(java.util.Observable resources, Object change) {
        sourceFile = null;
    }
}

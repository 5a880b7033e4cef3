package com.zerog.ia.installer;

import com.zerog.ia.installer.util.InstallFrameConfigurator;
import com.zerog.ia.installer.util.InstallerInfoData;

import java.io.File;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * The root of a project's install tree. It holds the install sets, features and components as
 * visual children, and the install variables the project defines.
 */
public class Installer extends InstallPiece implements Installable {
    private boolean rollbackEnabledProject;
    private String installerName = "Untitled Installer";
    private File projectFile;
    private final Properties projectVariables = new Properties();
    private boolean supportsSwingUI = true;
    private boolean supportsAWTUI = false;
    private boolean supportsConsoleUI = true;
    private boolean supportsSilentUI = true;
    private boolean isMergeModule = false;
    private boolean dateFormatChange = false;
    private Vector preInstallActions = new Vector();
    private Vector postInstallActions = new Vector();
    private Vector preUninstallActions = new Vector();
    private Vector postUninstallActions = new Vector();
    private InstallFrameConfigurator installFrameConfigurator = new InstallFrameConfigurator();
    private InstallerInfoData installerInfoData = new InstallerInfoData();
    private final Properties buildTimeVariables = new Properties();
    private Vector replayVariablesExcluded = new Vector();
    private Vector unsubstitutableVariables = new Vector();
    private Vector externalResourceBundles = new Vector();
    private transient boolean saveDirty;
    private transient boolean buildDirty;
    private transient boolean built;
    private transient InstallPiece currentlyInstallingPiece;

    /** The action lists run before and after the install and uninstall, by their project file tags. */
    public static final String[] ACTION_LISTS = {"preInstall", "postInstall", "preUninstall", "postUninstall"};

    public static String[] getSerializableProperties() {
        return new String[] {"installerName", "description", "supportsSwingUI", "supportsAWTUI", "supportsConsoleUI", "supportsSilentUI", "isMergeModule", "dateFormatChange"};
    }

    public String getInstallerName() {
        return installerName;
    }

    public void setInstallerName(String installerName) {
        this.installerName = installerName;
    }

    @Override
    public String getVisualNameSelf() {
        return variableFacade.substitute(installerName);
    }

    @Override
    public Installer getInstaller() {
        return this;
    }

    public File getProjectFile() {
        return projectFile;
    }

    public void setProjectFile(File projectFile) {
        this.projectFile = projectFile;
    }

    /** Variables defined in the project, by name without the $ delimiters; values stay raw. */
    public Properties getProjectVariables() {
        return projectVariables;
    }

    /** Defines a project variable and makes it current for substitution. */
    public void defineVariable(String name, String value) {
        projectVariables.setProperty(name, value);
        setVariable(name, value);
    }

    public Object getVariable(String name) {
        return variableFacade.getVariable(name);
    }

    public void setVariable(String name, Object value) {
        variableFacade.setVariable(name, value);
    }

    public void removeVariable(String name) {
        variableFacade.removeVariable(name);
    }

    /**
     * The folder of the installer's common files: the folder of the archive this class was loaded
     * from, when it was extracted by a self-extracting installer (a sea_loc file lies in it or in
     * its parent); otherwise null.
     */
    public static File getCommonDirectory() {
        try {
            java.security.CodeSource source = Installer.class.getProtectionDomain().getCodeSource();
            File archive = source == null ? null : new File(source.getLocation().toURI());
            File dir = archive == null || !archive.isFile() ? null : archive.getParentFile();
            if (dir != null && (new File(dir, "sea_loc").exists() || new File(dir, "../sea_loc").exists())) {
                return dir;
            }
        } catch (Exception e) {
            // a class source that is no local file has no common directory
        }
        return null;
    }

    /** The product's names, ids, version and vendor. */
    public InstallerInfoData getInstallerInfoData() {
        return installerInfoData;
    }

    public void setInstallerInfoData(InstallerInfoData installerInfoData) {
        this.installerInfoData = installerInfoData;
    }

    /** Whether the install log and captured output show dates in the fixed English format. */
    public boolean getDateFormatChange() {
        return dateFormatChange;
    }

    public void setDateFormatChange(boolean dateFormatChange) {
        this.dateFormatChange = dateFormatChange;
    }

    public InstallFrameConfigurator getInstallFrameConfigurator() {
        return installFrameConfigurator;
    }

    public void setInstallFrameConfigurator(InstallFrameConfigurator installFrameConfigurator) {
        this.installFrameConfigurator = installFrameConfigurator;
    }

    /** The project's build-time variables, by name; the builder loads them before a build. */
    public Properties getBuildTimeVariables() {
        return buildTimeVariables;
    }

    /** How variables are written out for replay: ReplayVariable entries, by name. */
    public Vector getReplayVariablesExcluded() {
        return replayVariablesExcluded;
    }

    public void setReplayVariablesExcluded(Vector replayVariablesExcluded) {
        this.replayVariablesExcluded = replayVariablesExcluded;
    }

    /** Variable references ($NAME$) whose values are used as they are, not substituted further. */
    public Vector getUnsubstitutableVariables() {
        return unsubstitutableVariables;
    }

    public void setUnsubstitutableVariables(Vector unsubstitutableVariables) {
        this.unsubstitutableVariables = unsubstitutableVariables;
    }

    /** The project's own locale bundles (ExternalResourceBundle). */
    public Vector getExternalResourceBundles() {
        return externalResourceBundles;
    }

    public void setExternalResourceBundles(Vector externalResourceBundles) {
        this.externalResourceBundles = externalResourceBundles;
    }

    public Vector getActionList(String tag) {
        switch (tag) {
        case "preInstall": return preInstallActions;
        case "postInstall": return postInstallActions;
        case "preUninstall": return preUninstallActions;
        case "postUninstall": return postUninstallActions;
        default: throw new IllegalArgumentException("no action list " + tag);
        }
    }

    public Vector getPreInstallActions() {
        return preInstallActions;
    }

    public void setPreInstallActions(Vector actions) {
        preInstallActions = actions;
    }

    public Vector getPostInstallActions() {
        return postInstallActions;
    }

    public void setPostInstallActions(Vector actions) {
        postInstallActions = actions;
    }

    public Vector getPreUninstallActions() {
        return preUninstallActions;
    }

    public Vector getPostUninstallActions() {
        return postUninstallActions;
    }

    /** The given pieces and all their visual descendants, each before its children. */
    public Vector recurseVisualChildren(Vector pieces) {
        Vector all = new Vector();
        for (Object o : pieces) {
            all.addElement(o);
            all.addAll(((InstallPiece)o).getChildrenOfType(InstallPiece.class));
        }
        return all;
    }

    public boolean getSupportsSwingUI() {
        return supportsSwingUI;
    }

    public void setSupportsSwingUI(boolean supportsSwingUI) {
        this.supportsSwingUI = supportsSwingUI;
    }

    public boolean getSupportsAWTUI() {
        return supportsAWTUI;
    }

    public void setSupportsAWTUI(boolean supportsAWTUI) {
        this.supportsAWTUI = supportsAWTUI;
    }

    public boolean getSupportsConsoleUI() {
        return supportsConsoleUI;
    }

    public void setSupportsConsoleUI(boolean supportsConsoleUI) {
        this.supportsConsoleUI = supportsConsoleUI;
    }

    public boolean getSupportsSilentUI() {
        return supportsSilentUI;
    }

    public void setSupportsSilentUI(boolean supportsSilentUI) {
        this.supportsSilentUI = supportsSilentUI;
    }

    public boolean getIsMergeModule() {
        return isMergeModule;
    }

    public void setIsMergeModule(boolean isMergeModule) {
        this.isMergeModule = isMergeModule;
    }

    public boolean getSaveDirty() {
        return saveDirty;
    }

    /** Marks the project as changed since it was saved (or not). */
    public void setSaveDirty(boolean saveDirty) {
        this.saveDirty = saveDirty;
    }

    public boolean getBuildDirty() {
        return buildDirty;
    }

    public void setBuildDirty(boolean buildDirty) {
        this.buildDirty = buildDirty;
    }

    public boolean getBuilt() {
        return built;
    }

    public void setBuilt(boolean built) {
        this.built = built;
    }

    /** The piece whose install runs now; progress that custom code reports belongs to it. */
    public void setCurrentlyInstallingPiece(InstallPiece piece) {
        currentlyInstallingPiece = piece;
    }

    /** Whether a failed or cancelled install undoes what the actions did. */
    public boolean isRollbackEnabledProject() {
        return rollbackEnabledProject;
    }

    public void setRollbackEnabledProject(boolean rollbackEnabledProject) {
        this.rollbackEnabledProject = rollbackEnabledProject;
    }

    public Enumeration getInstallComponents() {
        return getChildrenOfType(InstallComponent.class).elements();
    }

    /** Installs each installable child in order. */
    @Override
    public void install() throws Exception {
        Enumeration children = getVisualChildren();
        while (children != null && children.hasMoreElements()) {
            Object child = children.nextElement();
            if (child instanceof Installable) {
                ((Installable)child).install();
            }
        }
    }

    private InstanceDefinition instanceDefinition = new InstanceDefinition();

    /** The project's instance-management settings. */
    public InstanceDefinition getInstanceDefinition() {
        return instanceDefinition;
    }

    public void setInstanceDefinition(InstanceDefinition instanceDefinition) {
        this.instanceDefinition = instanceDefinition;
    }
}

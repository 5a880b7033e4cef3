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
    private boolean useJCEEncryption = false;
    private String encryptionAlgorithm = "AES";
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
        return new String[] {"installerName", "description", "supportsSwingUI", "supportsAWTUI", "supportsConsoleUI", "supportsSilentUI", "isMergeModule", "dateFormatChange", "useJCEEncryption", "encryptionAlgorithm", "classpath", "sourceScriptVersionMajor",
            "sourceScriptVersionMinor", "sourceScriptProductYear", "inputLanguage", "rollbackEnabledProject", "restartForRollback", "rulesFailedMessage",
            "logEnabled", "stdErrEnabled", "includeTimestamp", "installLogFormat", "uninstallAllLogsEnabled", "skipPreInstallLog", "unixPermissionLog",
            "installLogPath", "installLogEnabled", "addLogPath", "addLogEnabled", "removeLogPath", "removeLogEnabled", "repairLogPath", "repairLogEnabled",
            "uninstallLogPath", "uninstallLogEnabled", "multipleLaunch", "notUpdateGlobalRegistry", "responseFileEnabled", "readDefaultResponseFile",
            "generateDefaultSilentResponseFile", "userSplashPath", "userSplashName", "userSplashPath1", "userSplashName1", "userSplashPath2", "userSplashName2",
            "splashScreenGUITitle", "panelImagePath", "panelImageName", "installProgressImagePath", "installProgressImageName", "installProgressImageOption",
            "installProgressLabelOption", "installProgressLabelIndex", "uninstallProgressLabelOption", "uninstallProgressLabelIndex", "installerIconPath",
            "installerIconName", "billboardTimerEnabled", "billboardIntervals", "useInstallerHelp", "contextualHelp", "htmlHelp", "cancelButtonEnabledDuringInstall",
            "bundledJREInstall", "uninstallJRE", "bundledJREDestPathRootWithVariables", "launcher64BitLaunchSetting", "checkCrossBit", "estimatedSize",
            "unixPermissions", "macOSXPermissions", "fileModificationTimestamp", "fileModificationTimestampBehavior", "securityEnabled", "buildOnWindowsPlatform",
            "swidTagIncluded", "applyInstallerFileAttributes", "applyLauncherFileAttributes", "removeUnreferencedLocaleKeys", "sortLocaleKeys", "localesToBuild",
            "codeSignOnMacEnabled", "teamIdentifier", "developerUsername", "developerAppPassword", "pkcs12Certificate", "keystorePassword", "notarizeOnMacEnabled",
            "notaizationResponseTimeout", "processDelayTime", "oldStyleInstallersEnabled", "additionalClasspaths", "additionalFileList",
            "doNotRemoveFoldersRecursively", "replayVariablesExcluded", "unsubstitutableVariables", "windowsVmSearchPaths", "unixVmSearchPaths",
            "windowsVmSearchExePatterns", "unixVmSearchExePatterns"};
    }

    public String getInstallerName() {
        return installerName;
    }

    /** The product's development status shown after its name (null for a release). */
    public static String devStatus = null;

    private static String keyInfo;

    /** What the designer records about the licence key it runs with (a marker when it has none). */
    public static void setKeyInfo(String info) {
        keyInfo = info;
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

    /** Whether values of encrypted variables go through JCEEncryption with the key the build adds. */
    public boolean getUseJCEEncryption() {
        return useJCEEncryption;
    }

    public void setUseJCEEncryption(boolean useJCEEncryption) {
        this.useJCEEncryption = useJCEEncryption;
    }

    public String getEncryptionAlgorithm() {
        return encryptionAlgorithm;
    }

    public void setEncryptionAlgorithm(String encryptionAlgorithm) {
        this.encryptionAlgorithm = encryptionAlgorithm;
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
            all.addAll(((InstallPiece)o).getChildrenOfTypeVector(InstallPiece.class));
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
        return getChildrenOfTypeVector(InstallComponent.class).elements();
    }

    /** Installs each installable child in order. */
    @Override
    public void install() {
        recordInstalledFeatures(getSetToInstall());
        // Install Uninstaller moves the tree into the uninstaller's installer: a copy is walked
        Enumeration children = getVisualChildren() == null ? null : new Vector(getVisualChildrenVector()).elements();
        while (children != null && children.hasMoreElements()) {
            Object child = children.nextElement();
            if (child instanceof Installable && isInSetToInstall(child)) {
                // a failing piece has logged its status; the install goes on with the next one
                try {
                    ((Installable)child).install();
                } catch (Exception e) {
                    System.err.println("Installer: " + child + " failed: " + e);
                }
            }
        }
        // The uninstaller goes in two passes: its jar where it stands in the install tree, its
        // data (uninstaller properties, variables, the records of what was installed) once
        // everything else is installed.
        com.zerog.ia.installer.actions.InstallUninstaller uninstaller = getUninstaller();
        if (uninstaller != null && uninstaller.getInstallPhase() == 1) {
            try {
                uninstaller.install();
            } catch (Exception e) {
                System.err.println("Installer: " + uninstaller + " failed: " + e);
            }
        }
        // the progress panel ends on the installer's end event
        processEvent(new com.zerog.ia.installer.events.EndEvent(this));
    }

    private Vector piecesOfType(Class type) {
        Vector pieces = getChildrenOfTypeVector(type);
        for (int i = 0; i < ACTION_LISTS.length; i++) {
            for (Object o : recurseVisualChildren(getActionList(ACTION_LISTS[i]))) {
                if (type.isInstance(o) && !pieces.contains(o)) {
                    pieces.addElement(o);
                }
            }
        }
        return pieces;
    }

    public void removeListenerFromPiecesOfType(Class type, Object listener) throws com.zerog.ia.installer.exceptions.ListenerUnknownException {
        for (Object o : piecesOfType(type)) {
            try {
                ((InstallPiece)o).removeListener(listener);
            } catch (com.zerog.ia.installer.exceptions.ListenerUnknownException e) {
                // a piece made after the listener was added never had it
            }
        }
    }

    // Billboards shown while the install runs: rotated by a timer every interval (seconds) when the
    // timer is on, else advanced with the progress.
    private boolean billboardTimerEnabled = false;
    private double billboardIntervals = 5.0;
    private transient long estimatedTimeToInstall = -1;

    public boolean isBillboardTimerEnabled() { return billboardTimerEnabled; }
    public void setBillboardTimerEnabled(boolean b) { billboardTimerEnabled = b; }
    public double getBillboardIntervals() { return billboardIntervals; }
    public void setBillboardIntervals(double seconds) { billboardIntervals = seconds; }

    public Enumeration getBillboards() {
        return getChildrenOfTypeVector(Billboard.class).elements();
    }

    /**
     * The summed time estimate of the pieces that install (those whose rules pass, when the rules are
     * to be evaluated beforehand), computed once until resetEstimatedInstallTimeRead.
     */
    public long getEstimatedTimeToInstall() {
        if (estimatedTimeToInstall < 0) {
            long total = 0;
            for (Object o : piecesOfType(Action.class)) {
                InstallPiece piece = (InstallPiece)o;
                if (!com.zerog.util.ZGUtil.shouldThisEvaluateRulesBeforeHand || piece.checkRules()) {
                    total += piece.getEstimatedTimeToInstallSelf();
                }
            }
            estimatedTimeToInstall = total;
        }
        return estimatedTimeToInstall;
    }

    public void resetEstimatedInstallTimeRead() {
        estimatedTimeToInstall = -1;
    }

    /** Adds the progress listener to every piece of the project of the given type (its actions in the action lists too). */
    public void addListenerToPiecesOfType(Class type, Object listener) throws com.zerog.ia.installer.exceptions.ListenerUnknownException {
        for (Object o : piecesOfType(type)) {
            ((InstallPiece)o).addListener(listener);
        }
    }

    // Install log settings (IAStatusLog) and other project switches read at run time.
    private boolean logEnabled = true;
    private boolean stdErrEnabled = false;
    private int installLogFormat = 1;
    private boolean uninstallAllLogsEnabled = true;
    private boolean skipPreInstallLog = false;
    private String unixPermissionLog = "644";
    private boolean uninstallsAll = false;
    private boolean notUpdateGlobalRegistry = false;
    private boolean responseFileEnabled = false;
    private boolean unixAuthentication = false;
    private String unixAuthenticationErrMessage = "";
    private String installLogPath = "";
    private boolean installLogEnabled = true;
    private String addLogPath = "";
    private boolean addLogEnabled = true;
    private String removeLogPath = "";
    private boolean removeLogEnabled = true;
    private String repairLogPath = "";
    private boolean repairLogEnabled = true;
    private String uninstallLogPath = "";
    private boolean uninstallLogEnabled = true;
    private static String scriptBuildInfo = "";
    private transient com.zerog.ia.installer.actions.InstallUninstaller uninstaller;

    public boolean getLogEnabled() { return logEnabled; }
    public void setLogEnabled(boolean b) { logEnabled = b; }
    public boolean getStdErrEnabled() { return stdErrEnabled; }
    public void setStdErrEnabled(boolean b) { stdErrEnabled = b; }
    /** IAStatusLog.XML_FORMAT (0) or TEXT_FORMAT (1). */
    public int getInstallLogFormat() { return installLogFormat; }
    public void setInstallLogFormat(int format) { installLogFormat = format; }
    public boolean getUninstallAllLogsEnabled() { return uninstallAllLogsEnabled; }
    public void setUninstallAllLogsEnabled(boolean b) { uninstallAllLogsEnabled = b; }
    public boolean getSkipPreInstallLog() { return skipPreInstallLog; }
    public void setSkipPreInstallLog(boolean b) { skipPreInstallLog = b; }
    /** The Unix mode (octal digits) given to the log files. */
    public String getUnixPermissionLog() { return unixPermissionLog; }
    public void setUnixPermissionLog(String s) { unixPermissionLog = s; }
    public boolean getUninstallsAll() { return uninstallsAll; }
    public void setUninstallsAll(boolean b) { uninstallsAll = b; }
    public boolean getNotUpdateGlobalRegistry() { return notUpdateGlobalRegistry; }
    public void setNotUpdateGlobalRegistry(boolean b) { notUpdateGlobalRegistry = b; }
    public boolean getResponseFileEnabled() { return responseFileEnabled; }
    public void setResponseFileEnabled(boolean b) { responseFileEnabled = b; }
    public boolean isUnixAuthentication() { return unixAuthentication; }
    public void setUnixAuthentication(boolean b) { unixAuthentication = b; }
    public String getUnixAuthenticationErrMessage() { return unixAuthenticationErrMessage; }
    public void setUnixAuthenticationErrMessage(String s) { unixAuthenticationErrMessage = s; }
    public String getInstallLogPath() { return installLogPath; }
    public void setInstallLogPath(String s) { installLogPath = s; }
    public boolean getInstallLogEnabled() { return installLogEnabled; }
    public void setInstallLogEnabled(boolean b) { installLogEnabled = b; }
    public String getAddLogPath() { return addLogPath; }
    public void setAddLogPath(String s) { addLogPath = s; }
    public boolean getAddLogEnabled() { return addLogEnabled; }
    public void setAddLogEnabled(boolean b) { addLogEnabled = b; }
    public String getRemoveLogPath() { return removeLogPath; }
    public void setRemoveLogPath(String s) { removeLogPath = s; }
    public boolean getRemoveLogEnabled() { return removeLogEnabled; }
    public void setRemoveLogEnabled(boolean b) { removeLogEnabled = b; }
    public String getRepairLogPath() { return repairLogPath; }
    public void setRepairLogPath(String s) { repairLogPath = s; }
    public boolean getRepairLogEnabled() { return repairLogEnabled; }
    public void setRepairLogEnabled(boolean b) { repairLogEnabled = b; }
    public String getUninstallLogPath() { return uninstallLogPath; }
    public void setUninstallLogPath(String s) { uninstallLogPath = s; }
    public boolean getUninstallLogEnabled() { return uninstallLogEnabled; }
    public void setUninstallLogEnabled(boolean b) { uninstallLogEnabled = b; }
    /** The build information written into the install log header. */
    public static String getScriptBuildInfo() { return scriptBuildInfo; }
    public static void setScriptBuildInfo(String s) { scriptBuildInfo = s == null ? "" : s; }

    /** The project's Install Uninstaller action, or null if it has none. */
    public com.zerog.ia.installer.actions.InstallUninstaller getUninstaller() {
        if (uninstaller == null) {
            Vector found = getChildrenOfTypeVector(com.zerog.ia.installer.actions.InstallUninstaller.class);
            for (int i = 0; found.isEmpty() && i < ACTION_LISTS.length; i++) {
                for (Object o : getActionList(ACTION_LISTS[i])) {
                    if (o instanceof com.zerog.ia.installer.actions.InstallUninstaller) {
                        found.addElement(o);
                    }
                }
            }
            if (!found.isEmpty()) {
                uninstaller = (com.zerog.ia.installer.actions.InstallUninstaller) found.firstElement();
            }
        }
        return uninstaller;
    }

    public void setUninstaller(com.zerog.ia.installer.actions.InstallUninstaller uninstaller) {
        this.uninstaller = uninstaller;
    }

    // The Java VM bundled with the installer: whether it is installed with the product and where.
    /** 1: the bundled VM is installed with the product. */
    private int bundledJREInstall = 0;
    private boolean uninstallJRE = true;
    private String bundledJREDestPathRootWithVariables = "$USER_INSTALL_DIR$$/$jre";
    private transient long vmSize = -1;

    public int getBundledJREInstall() { return bundledJREInstall; }
    public void setBundledJREInstall(int i) { bundledJREInstall = i; }
    public boolean getUninstallJRE() { return uninstallJRE; }
    public void setUninstallJRE(boolean b) { uninstallJRE = b; }
    public String getBundledJREDestPathRootWithVariables() { return bundledJREDestPathRootWithVariables; }
    public void setBundledJREDestPathRootWithVariables(String s) { bundledJREDestPathRootWithVariables = s; }

    /** Whether the VM the installer runs with is installed with the product. */
    public boolean shouldInstallBundledVM() {
        return bundledJREInstall == 1;
    }

    /** The folder the bundled VM is installed to. */
    public String getBundledJREDestPathRoot() {
        return com.zerog.ia.installer.util.VariableManager.getInstance().substitute(bundledJREDestPathRootWithVariables);
    }

    /** The java launcher of the installed bundled VM. */
    public String getBundledJREDestPath() {
        return getBundledJREDestPathRoot() + File.separator + "bin" + File.separator + (com.zerog.util.ZGUtil.WIN32 ? "java.exe" : "java");
    }

    /** The bytes the bundled VM takes when installed (the running VM's folder); 0 when it is not installed. */
    public long vmSize() {
        if (!shouldInstallBundledVM()) {
            return 0L;
        }
        if (vmSize < 0) {
            final long[] total = {0L};
            try {
                java.nio.file.Files.walk(new File(System.getProperty("java.home")).toPath()).forEach(p -> total[0] += p.toFile().isFile() ? p.toFile().length() : 0L);
            } catch (java.io.IOException e) {
                // size unknown
            }
            vmSize = total[0];
        }
        return vmSize;
    }

    // Where the installer looks for installed Java VMs (VmLocator), per platform: the places, the
    // launcher names that count as a VM, and the filters a VM must pass; and the VM chosen.
    private Vector windowsVmSearchPaths = new Vector();
    private Vector unixVmSearchPaths = new Vector();
    private Vector windowsVmSearchExePatterns = new Vector();
    private Vector unixVmSearchExePatterns = new Vector();
    private Vector searchJVMFilters = new Vector();
    private transient String vmSelectedByInstallerOrUser;

    {
        windowsVmSearchPaths.addElement(new com.zerog.ia.installer.jvm.JVMSearchPath("<WINDOWS_REGISTRY>"));
        windowsVmSearchPaths.addElement(new com.zerog.ia.installer.jvm.JVMSearchPath("<PATH_ENVIRONMENT_VARIABLE>"));
        unixVmSearchPaths.addElement(new com.zerog.ia.installer.jvm.JVMSearchPath("<PATH_ENVIRONMENT_VARIABLE>"));
        unixVmSearchPaths.addElement(new com.zerog.ia.installer.jvm.JVMSearchPath("/usr/lib/jvm", 1));
        unixVmSearchPaths.addElement(new com.zerog.ia.installer.jvm.JVMSearchPath("/usr/java", 1));
        windowsVmSearchExePatterns.addElement("bin\\java.exe");
        unixVmSearchExePatterns.addElement("bin/java");
    }

    public Vector getWindowsVmSearchPaths() { return windowsVmSearchPaths; }
    public void setWindowsVmSearchPaths(Vector v) { windowsVmSearchPaths = v; }
    public Vector getUnixVmSearchPaths() { return unixVmSearchPaths; }
    public void setUnixVmSearchPaths(Vector v) { unixVmSearchPaths = v; }
    public Vector getWindowsVmSearchExePatterns() { return windowsVmSearchExePatterns; }
    public void setWindowsVmSearchExePatterns(Vector v) { windowsVmSearchExePatterns = v; }
    public Vector getUnixVmSearchExePatterns() { return unixVmSearchExePatterns; }
    public void setUnixVmSearchExePatterns(Vector v) { unixVmSearchExePatterns = v; }
    public Vector getSearchJVMFilters() { return searchJVMFilters; }
    public void setSearchJVMFilters(Vector v) { searchJVMFilters = v; }
    /** The launcher of the VM the installed product will use, chosen by the installer or the user; null for the running one. */
    public String getVMSelectedByInstallerOrUser() { return vmSelectedByInstallerOrUser; }
    public void setVMSelectedByInstallerOrUser(String path) { vmSelectedByInstallerOrUser = path; }

    private InstanceDefinition instanceDefinition = new InstanceDefinition();

    /** The project's instance-management settings. */
    public InstanceDefinition getInstanceDefinition() {
        return instanceDefinition;
    }

    public void setInstanceDefinition(InstanceDefinition instanceDefinition) {
        this.instanceDefinition = instanceDefinition;
    }

    // ---- run-time members the life cycle (LifeCycleManager) and the install pieces use ----

    private transient Vector installListeners = new Vector();
    private transient InstallSet chosenInstallSet;
    private transient InstallSet defaultInstallSet;
    private transient InstallSet setToInstall;
    private transient boolean shouldRebootOnWindows;
    private Vector installLabels = new Vector();
    private Vector installLabelsOrder = new Vector();
    private Vector orderedUnInstallLabels = new Vector();
    private Vector uninstallLabelsOrder = new Vector();
    private int installProgressLabelOption = 2;
    private int installProgressLabelIndex = 0;
    private Vector additionalClasspaths = new Vector();
    private Vector additionalFileList = new Vector();
    private String rulesFailedMessage = "";
    private boolean multipleLaunch = false;
    private boolean includeTimestamp = false;
    private boolean readDefaultResponseFile = true;
    private boolean generateDefaultSilentResponseFile = false;
    private boolean restartForRollback = false;
    private boolean checkCrossBit = false;
    private int sourceScriptVersionMajor = 12;
    private String unixPermissions = "";
    private String macOSXPermissions = "";
    private static String defaultUserSplashName = "";
    private static String defaultUserSplashPath = "";
    /** True while the project is being written out (the builder's uninstaller script). */
    public static boolean writingScript = false;
    private transient com.zerog.ia.installer.util.ExternalPropertyLoader externalPropertyLoader;

    /** Told when the install asks the installer to exit (an InstallLogEvent with the exit code). */
    public void addInstallListener(unnamed.InstallLogListener listener) {
        if (!installListeners.contains(listener)) {
            installListeners.addElement(listener);
        }
    }

    public void removeInstallListener(unnamed.InstallLogListener listener) {
        installListeners.removeElement(listener);
    }

    /** Tells the listeners to end the run with the exit code (and a restart when asked). */
    public void exit(int exitCode) {
        unnamed.InstallLogEvent event = new unnamed.InstallLogEvent(this, exitCode, getShouldRebootOnWindows());
        Vector targets = (Vector) installListeners.clone();
        for (int i = 0; i < targets.size(); i++) {
            ((unnamed.InstallLogListener) targets.elementAt(i)).logEventOccurred(event);
        }
    }

    public Vector getInstallSetsVector() {
        return getChildrenOfTypeVector(InstallSet.class);
    }

    /** The install set with that short name (or, failing that, that name); null when there is none. */
    public InstallSet getInstallSet(String name) {
        for (Object o : getInstallSetsVector()) {
            if (name.equalsIgnoreCase(((InstallSet) o).getShortName())) {
                return (InstallSet) o;
            }
        }
        for (Object o : getInstallSetsVector()) {
            if (name.equalsIgnoreCase(((InstallSet) o).getInstallSetName())) {
                return (InstallSet) o;
            }
        }
        return null;
    }

    /** The feature with that short name (or, failing that, that name), at any depth; null when there is none. */
    public InstallBundle getFeature(String name) {
        Vector features = getChildrenOfTypeVector(InstallBundle.class);
        for (Object o : features) {
            if (name.equalsIgnoreCase(((InstallBundle) o).getShortName())) {
                return (InstallBundle) o;
            }
        }
        for (Object o : features) {
            if (name.equalsIgnoreCase(((InstallBundle) o).getBundleName())) {
                return (InstallBundle) o;
            }
        }
        return null;
    }

    /** Whether an install set was chosen (by the user, a response file or a variable). */
    public boolean isInstallSetSelected() {
        return chosenInstallSet != null;
    }

    public Enumeration getInstallSetsUnfiltered() {
        return getInstallSetsVector().elements();
    }

    /** The top-level features, in the order of the install tree. */
    public Enumeration getInstallBundlesUnfiltered() {
        Vector bundles = new Vector();
        for (Object o : getVisualChildrenVector()) {
            if (o instanceof InstallBundle) {
                bundles.addElement(o);
            }
        }
        return bundles.elements();
    }

    public Vector getInstallChildrenVector() {
        Vector children = new Vector();
        Enumeration e = getInstallChildren();
        while (e != null && e.hasMoreElements()) {
            children.addElement(e.nextElement());
        }
        return children;
    }

    public InstallSet getChosenInstallSet() { return chosenInstallSet; }
    public void setChosenInstallSet(InstallSet set) { chosenInstallSet = set; setToInstall = set; }
    public InstallSet getDefaultInstallSet() { return defaultInstallSet; }
    public void setDefaultInstallSet(InstallSet set) { defaultInstallSet = set; }
    public InstallSet getSetToInstall() { return setToInstall; }
    public void setSetToInstall(InstallSet set) { setToInstall = set; }

    /**
     * The default install set is the first whose rules pass; it is also the set to install until
     * the user chooses another one. Its names go into the install set variables.
     */
    public void checkRulesAndSetDefaultInstallSet() {
        InstallSet first = null;
        for (Object o : getInstallSetsVector()) {
            InstallSet set = (InstallSet) o;
            if (set.checkRules()) {
                first = set;
                break;
            }
        }
        defaultInstallSet = first;
        if (chosenInstallSet == null && first != null) {
            setToInstall = first;
            addInstallSetInfoToVariables(first);
        }
    }

    public void addInstallSetInfoToVariables(InstallSet set) {
        if (set != null) {
            addInstallSetInfoToVariables(set, set.getShortName());
        }
    }

    /** CHOSEN_INSTALL_SET holds the set's short name, CHOSEN_INSTALL_SET_LONG its name. */
    public void addInstallSetInfoToVariables(InstallSet set, String shortName) {
        if (set == null) {
            return;
        }
        setVariable("CHOSEN_INSTALL_SET", shortName == null ? "" : shortName);
        setVariable("CHOSEN_INSTALL_SET_LONG", set.getInstallSetName() == null ? "" : set.getInstallSetName());
    }

    /** Takes the do-not-install rules off a set and its features, so a maintenance add or repair installs them. */
    public void removeDoNotInstallRules(InstallPiece piece) {
        removeDoNotInstallRulesOf(piece);
        for (Object o : piece.getVisualChildrenVector() == null ? new Vector() : piece.getVisualChildrenVector()) {
            removeDoNotInstallRules((InstallPiece) o);
        }
    }

    public void removeDoNotInstallRules(InstallSet set) {
        removeDoNotInstallRules((InstallPiece) set);
    }

    private static void removeDoNotInstallRulesOf(InstallPiece piece) {
        Vector rules = piece.getRulesVector();
        for (int i = rules == null ? -1 : rules.size() - 1; i >= 0; i--) {
            if (rules.elementAt(i).getClass().getSimpleName().startsWith("DoNotInstall")) {
                rules.removeElementAt(i);
            }
        }
    }

    /** Checks the rules of the installer itself; the message for a failure is kept. */
    public boolean checkInstallerRules() {
        boolean passed = checkRules();
        if (!passed) {
            rulesFailedMessage = com.zerog.util.IAResourceBundle.getValue("Installer.rulesFailed.message");
        }
        return passed;
    }

    public String getRulesFailedMessage() { return rulesFailedMessage; }
    public void setRulesFailedMessage(String s) { rulesFailedMessage = s == null ? "" : s; }

    public void showRulesFailedDialog() {
        javax.swing.JOptionPane.showMessageDialog(null, getRulesFailedMessage(), getVisualNameSelf(), javax.swing.JOptionPane.ERROR_MESSAGE);
        exit(1);
    }

    /**
     * Unix installers that require a particular user (UNIX_AUTHENTICATION) check it: the run must
     * be as root. True when no authentication is asked for.
     */
    public boolean checkUnixAuthentication() {
        if (!isUnixAuthentication() || com.zerog.util.ZGUtil.WIN32) {
            return true;
        }
        return "root".equals(System.getProperty("user.name"));
    }

    /** Stops a console or silent run whose Unix authentication fails, with its error message. */
    public void authorizeConsoleInstaller() {
        if (!checkUnixAuthentication()) {
            com.zerog.util.ZGSys.err.println(getUnixAuthenticationErrMessage());
            exit(1);
        }
    }

    /** Shows the Unix authentication error above the frame, and stops the run. */
    public void authorizeGUIInstaller(java.awt.Frame frame) {
        if (!checkUnixAuthentication()) {
            javax.swing.JOptionPane.showMessageDialog(frame, getUnixAuthenticationErrMessage(), getVisualNameSelf(), javax.swing.JOptionPane.ERROR_MESSAGE);
            exit(1);
        }
    }

    /** The installer runs in this edition only with the licence the build checked. */
    public int checkAuthorization() {
        if (!unnamed.FlexeraProductInfo.isBuildValid()) {
            com.zerog.util.ZGSys.err.println("This installer was not built with a valid license.");
            return 2;
        }
        return 0;
    }

    /** Prepares every piece's resources before the install sequence starts. */
    public void preflight() {
        for (Object o : getChildrenOfTypeVector(InstallPiece.class)) {
            if (o instanceof unnamed.PreflightableAction) {
                ((unnamed.PreflightableAction) o).preflight();
            }
        }
    }

    /** Runs the installer's own install as one step (a rollback or a merge module). */
    public void installSelf() {
        try {
            install();
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    public boolean getShouldRebootOnWindows() { return shouldRebootOnWindows; }
    public void setShouldRebootOnWindows(boolean b) { shouldRebootOnWindows = b; }

    public Vector getInstallLabels() { return installLabels; }
    public void setInstallLabels(Vector v) { installLabels = v == null ? new Vector() : v; }
    public Vector getInstallLabelsOrder() { return installLabelsOrder; }
    public void setInstallLabelsOrder(Vector v) { installLabelsOrder = v == null ? new Vector() : v; }
    /** The install labels in the order of installLabelsOrder (indexes into installLabels). */
    public Vector getOrderedInstallLabels() { return orderLabels(installLabels, installLabelsOrder); }
    public Vector getOrderedUnInstallLabels() { return orderLabels(orderedUnInstallLabels, uninstallLabelsOrder); }
    public void setUnInstallLabels(Vector v) { orderedUnInstallLabels = v == null ? new Vector() : v; }
    public Vector getUninstallLabelsOrder() { return uninstallLabelsOrder; }
    public void setUninstallLabelsOrder(Vector v) { uninstallLabelsOrder = v == null ? new Vector() : v; }
    public int getInstallProgressLabelOption() { return installProgressLabelOption; }
    public void setInstallProgressLabelOption(int i) { installProgressLabelOption = i; }
    public int getInstallProgressLabelIndex() { return installProgressLabelIndex; }
    public void setInstallProgressLabelIndex(int i) { installProgressLabelIndex = i; }

    // ---- the GUI wizard (AAMgr): uninstall step label, help, Cancel during the install ----

    private int uninstallProgressLabelOption;
    private int uninstallProgressLabelIndex;
    private boolean useInstallerHelp = false;
    private boolean contextualHelp = false;
    private boolean htmlHelp = false;
    private com.zerog.ia.installer.util.Help help = new com.zerog.ia.installer.util.Help();
    private boolean cancelButtonEnabledDuringInstall = true;
    /** The install sets Install Uninstaller hands back to the run's installer; the wizard releases the list (null) when it ends. */
    public transient Vector installSets = new Vector();
    public transient Vector installBundles;
    public transient Vector billboards;

    public int getUninstallProgressLabelOption() { return uninstallProgressLabelOption; }
    public void setUninstallProgressLabelOption(int i) { uninstallProgressLabelOption = i; }
    public int getUninstallProgressLabelIndex() { return uninstallProgressLabelIndex; }
    public void setUninstallProgressLabelIndex(int i) { uninstallProgressLabelIndex = i; }
    /** The wizard has a Help button. */
    public boolean getUseInstallerHelp() { return useInstallerHelp; }
    public void setUseInstallerHelp(boolean b) { useInstallerHelp = b; }
    /** Each panel shows its own help (else the installer's help is shown throughout). */
    public boolean getContextualHelp() { return contextualHelp; }
    public void setContextualHelp(boolean b) { contextualHelp = b; }
    /** The help texts are HTML. */
    public boolean getHtmlHelp() { return htmlHelp; }
    public void setHtmlHelp(boolean b) { htmlHelp = b; }
    public com.zerog.ia.installer.util.Help getHelp() { return help; }
    public void setHelp(com.zerog.ia.installer.util.Help h) { help = h; }
    public boolean isCancelButtonEnabledDuringInstall() { return cancelButtonEnabledDuringInstall; }
    public void setCancelButtonEnabledDuringInstall(boolean b) { cancelButtonEnabledDuringInstall = b; }

    /**
     * When the install leaves a restart pending ($RESTART_NEEDED$) on Windows, a marker named by the
     * product ID is put into the system's temporary directory: an uninstaller started before the
     * restart finds it and offers to restart first (LifeCycleManager.showUninstallRestartDialog).
     */
    public void maybeInformUninstallerOfNeedToRestart() {
        String restart = com.zerog.ia.installer.util.VariableManager.getInstance().substitute("$RESTART_NEEDED$");
        if (!com.zerog.util.ZGUtil.WIN32 || !("YES_REQUIRED".equals(restart) || "YES_RECOMMENDED".equals(restart))
            || getInstallerInfoData() == null || getInstallerInfoData().getProductID() == null) {
            return;
        }
        try {
            new java.io.File(com.zerog.util.TemporaryDirectory.getSystemInstance(), getInstallerInfoData().getProductID().toString()).createNewFile();
        } catch (java.io.IOException e) {
            unnamed.FlexeraLog.debugOut("Cannot note the pending restart for the uninstaller: " + e);
        }
    }

    /** The copyright notice of the installer toolkit, from the installer's texts. */
    public static String getIACopyright() {
        return com.zerog.util.IAResourceBundle.getValue("Installer.copyright");
    }

    /** The date of the running installer's archive (its build). */
    public static String getDateString() {
        try {
            java.io.File archive = new java.io.File(Installer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            return java.text.DateFormat.getDateTimeInstance().format(new java.util.Date(archive.lastModified()));
        } catch (Exception e) {
            return "";
        }
    }

    private static Vector orderLabels(Vector labels, Vector order) {
        if (order == null || order.isEmpty()) {
            return labels;
        }
        Vector ordered = new Vector();
        for (Object o : order) {
            try {
                int index = Integer.parseInt(o.toString().trim());
                if (index >= 0 && index < labels.size()) {
                    ordered.addElement(labels.elementAt(index));
                }
            } catch (NumberFormatException e) {
                // an entry that is no index is skipped
            }
        }
        return ordered;
    }

    /** Jar files and folders added to the class path before the install runs. */
    public Vector getAdditionalClasspaths() { return additionalClasspaths; }
    public void setAdditionalClasspaths(Vector v) { additionalClasspaths = v == null ? new Vector() : v; }
    /** Files the uninstaller removes besides what the install recorded. */
    public Vector getAdditionalFileList() { return additionalFileList; }
    public void setAdditionalFileList(Vector v) { additionalFileList = v == null ? new Vector() : v; }
    public boolean isMultipleLaunch() { return multipleLaunch; }
    public void setMultipleLaunch(boolean b) { multipleLaunch = b; }
    public boolean isIncludeTimestamp() { return includeTimestamp; }
    public void setIncludeTimestamp(boolean b) { includeTimestamp = b; }
    public boolean isReadDefaultResponseFile() { return readDefaultResponseFile; }
    public void setReadDefaultResponseFile(boolean b) { readDefaultResponseFile = b; }
    public boolean isGenerateDefaultSilentResponseFile() { return generateDefaultSilentResponseFile; }
    public void setGenerateDefaultSilentResponseFile(boolean b) { generateDefaultSilentResponseFile = b; }
    public boolean isRestartForRollback() { return restartForRollback; }
    public void setRestartForRollback(boolean b) { restartForRollback = b; }
    /** Whether instances installed by a 32-bit and a 64-bit installer count as the same product (Windows). */
    public boolean getCheckCrossBit() { return checkCrossBit; }
    public void setCheckCrossBit(boolean b) { checkCrossBit = b; }
    /** The major version of the designer that wrote the project file. */
    public int getSourceScriptVersionMajor() { return sourceScriptVersionMajor; }
    public void setSourceScriptVersionMajor(int i) { sourceScriptVersionMajor = i; }
    /** The Unix mode given to the folders the installer creates (octal digits), empty for the default. */
    public String getUnixPermissions() { return unixPermissions; }
    public void setUnixPermissions(String s) { unixPermissions = s; }
    public String getMacOSXPermissions() { return macOSXPermissions; }
    public void setMacOSXPermissions(String s) { macOSXPermissions = s; }

    /** The splash image shown when the project's own cannot be loaded (file name and zip folder). */
    public static String getDefaultUserSplashName() { return defaultUserSplashName; }
    public static void setDefaultUserSplashName(String s) { defaultUserSplashName = s == null ? "" : s; }
    public static String getDefaultUserSplashPath() { return defaultUserSplashPath; }
    public static void setDefaultUserSplashPath(String s) { defaultUserSplashPath = s == null ? "" : s; }

    /** The sea_loc file a self-extracting installer leaves beside the extracted installer. */
    public static File findSeaLoc() {
        File common = getCommonDirectory();
        if (common == null) {
            return new File(System.getProperty("user.dir"), "sea_loc");
        }
        File seaLoc = new File(common, "sea_loc");
        return seaLoc.exists() ? seaLoc : new File(common.getParentFile(), "sea_loc");
    }

    /** Whether the running VM is one the installer brought along (it lies in the installer's own folder). */
    public boolean vmWasBundled() {
        File common = getCommonDirectory();
        if (common == null) {
            return false;
        }
        String javaHome = new File(System.getProperty("java.home")).getAbsolutePath();
        String installerDir = common.getAbsoluteFile().getParentFile() == null ? common.getAbsolutePath() : common.getAbsoluteFile().getParent();
        return javaHome.startsWith(installerDir + File.separator);
    }

    /** Loads the project's externalized (localized) property values into its pieces. */
    public com.zerog.ia.installer.util.ExternalPropertyLoader getExternalPropertyLoader() {
        if (externalPropertyLoader == null) {
            externalPropertyLoader = new com.zerog.ia.installer.util.ExternalPropertyLoader(this);
        }
        return externalPropertyLoader;
    }

    // ---- settings and helpers the builder reads and sets ----
    public static final String defaultPanelImagePath = "com/zerog/ia/installer/images/";
    private Vector buildConfigurations = new Vector();
    private Vector applianceBuildConfigurations = new Vector();
    private transient com.zerog.ia.designer.build.BuildSettings buildSettings;
    private transient Object externalPropertySaver;
    private int sourceScriptVersionMinor = unnamed.FlexeraProductInfo.getMinorVersion();
    private String sourceScriptProductYear = "";
    private InstallerUpdateSettings installerUpdateSettings = new InstallerUpdateSettings();
    private UpgradeSettings upgradeSettings = new UpgradeSettings();
    private SoftwareIdentificationTag softwareIdentificationTag = new SoftwareIdentificationTag();
    private boolean swidTagIncluded = false;
    private String userSplashPath = defaultPanelImagePath;
    private String userSplashName = "splash.png";
    private int splashWidth = 0;
    private int splashHeight = 0;
    private String panelImagePath = defaultPanelImagePath;
    private String installProgressImagePath = defaultPanelImagePath;
    private int installProgressImageOption = 0;
    private int preferredGUIMode = 1;
    private boolean customizedLauncherIcon = false;
    private boolean securityEnabled = true;
    private boolean buildOnWindowsPlatform = false;
    private String inputLanguage = "en";
    private String estimatedSize = "";
    private Vector categoriesTable = new Vector();
    private Vector uninstallCategories = new Vector();
    private Vector suiteObjects = new Vector();
    private Vector advertisedVariables = new Vector();
    private Vector dimReferences = new Vector();
    private Vector localesToBuild = new Vector();
    private String manageExpressionID;
    private String fileExtensionID;
    private String installerIconPath = defaultPanelImagePath;
    private String installerIconName = "iaIcon.png";
    private boolean codeSignOnMacEnabled = false;
    private String teamIdentifier;
    private String developerUsername;
    private String developerAppPassword;
    private static boolean languagePacksForEditions = false;

    /** The designer's version, e.g. "24.0", as the build's messages show it. */
    public static String getVersionNumberString() {
        return unnamed.FlexeraProductInfo.getVersionString();
    }

    /** The designer's full version text. */
    public static String getVersionString() {
        return unnamed.FlexeraProductInfo.getVersionString();
    }

    /** The copyright line written into the manifests of built archives (ASCII only). */
    public static String getASCIICopyright() {
        return "(c) " + unnamed.FlexeraProductInfo.getProductName();
    }

    /** Whether the language packs are chosen by the designer's edition (the command-line build sets it). */
    public static void configureLanguagePacksForEditions(boolean byEdition) {
        languagePacksForEditions = byEdition;
    }

    public static boolean isLanguagePacksConfiguredForEditions() {
        return languagePacksForEditions;
    }

    public Vector getBuildConfigurations() { return buildConfigurations; }
    public void setBuildConfigurations(Vector v) { buildConfigurations = v; }
    public Vector getApplianceBuildConfigurations() { return applianceBuildConfigurations; }
    public void setApplianceBuildConfigurations(Vector v) { applianceBuildConfigurations = v; }

    public com.zerog.ia.designer.build.BuildSettings getBuildSettings() {
        if (buildSettings == null) {
            buildSettings = new com.zerog.ia.designer.build.BuildSettings(this);
        }
        return buildSettings;
    }

    public void setBuildSettings(com.zerog.ia.designer.build.BuildSettings settings) { buildSettings = settings; }

    /** The project's externalized (localized) properties, made for this installer when first asked for. */
    public Object getExternalPropertySaver() {
        if (externalPropertySaver == null) {
            externalPropertySaver = new com.zerog.ia.designer.util.ExternalPropertySaver(this);
        }
        return externalPropertySaver;
    }

    public void setExternalPropertySaver(Object saver) { externalPropertySaver = saver; }

    /** The designer version the project file was written with (the current one for a new project). */
    public int getSourceScriptVersionMinor() { return sourceScriptVersionMinor; }
    public void setSourceScriptVersionMinor(int v) { sourceScriptVersionMinor = v; }
    public String getSourceScriptProductYear() { return sourceScriptProductYear; }
    public void setSourceScriptProductYear(String s) { sourceScriptProductYear = s == null ? "" : s; }

    public InstallerUpdateSettings getInstallerUpdateSettings() { return installerUpdateSettings; }
    public void setInstallerUpdateSettings(InstallerUpdateSettings s) { installerUpdateSettings = s; }
    public UpgradeSettings getUpgradeSettings() { return upgradeSettings; }
    public void setUpgradeSettings(UpgradeSettings s) { upgradeSettings = s; }
    public SoftwareIdentificationTag getSoftwareIdentificationTag() { return softwareIdentificationTag; }
    public void setSoftwareIdentificationTag(SoftwareIdentificationTag t) { softwareIdentificationTag = t; }
    public boolean isSwidTagIncluded() { return swidTagIncluded; }
    public void setSwidTagIncluded(boolean b) { swidTagIncluded = b; }

    public String getUserSplashPath() { return userSplashPath; }
    public void setUserSplashPath(String s) { userSplashPath = s; }
    public String getUserSplashName() { return userSplashName; }
    public void setUserSplashName(String s) { userSplashName = s; }
    public int getSplashWidth() { return splashWidth; }
    public int getSplashHeight() { return splashHeight; }

    /** Takes the splash screen's size from the splash image (0 x 0 when it cannot be read). */
    public void setSplashProperties() {
        splashWidth = 0;
        splashHeight = 0;
        try {
            String dir = com.zerog.ia.installer.util.ZGPathManager.getInstance().getSubstitutedFilePath(userSplashPath);
            File image = new File(dir, userSplashName);
            java.awt.image.BufferedImage img = image.isFile() ? javax.imageio.ImageIO.read(image) : null;
            if (img != null) {
                splashWidth = img.getWidth();
                splashHeight = img.getHeight();
            }
        } catch (Exception e) {
            // an unreadable image leaves the size unknown
        }
    }

    public String getPanelImagePath() { return panelImagePath; }
    public void setPanelImagePath(String s) { panelImagePath = s; }
    public String getInstallProgressImagePath() { return installProgressImagePath; }
    public void setInstallProgressImagePath(String s) { installProgressImagePath = s; }
    public int getInstallProgressImageOption() { return installProgressImageOption; }
    public void setInstallProgressImageOption(int option) { installProgressImageOption = option; }
    public int getPreferredGUIMode() { return preferredGUIMode; }
    public void setPreferredGUIMode(int mode) { preferredGUIMode = mode; }
    public boolean isCustomizedLauncherIcon() { return customizedLauncherIcon; }
    public void setCustomizedLauncherIcon(boolean b) { customizedLauncherIcon = b; }
    public boolean isSecurityEnabled() { return securityEnabled; }
    public void setSecurityEnabled(boolean b) { securityEnabled = b; }
    public boolean isBuildOnWindowsPlatform() { return buildOnWindowsPlatform; }
    public void setBuildOnWindowsPlatform(boolean b) { buildOnWindowsPlatform = b; }
    public String getInputLanguage() { return inputLanguage; }
    public void setInputLanguage(String s) { inputLanguage = s; }
    /** The installed size to advertise, in KB, as the project gives it ("" when not given). */
    public String getEstimatedSize() { return estimatedSize; }
    public void setEstimatedSize(String s) { estimatedSize = s == null ? "" : s; }
    public Vector getCategoriesTable() { return categoriesTable; }
    public void setCategoriesTable(Vector v) { categoriesTable = v; }
    public Vector getUninstallCategories() { return uninstallCategories; }
    public void setUninstallCategories(Vector v) { uninstallCategories = v; }
    public Vector getSuiteObjects() { return suiteObjects; }
    public Vector getAdvertisedVariables() { return advertisedVariables; }
    public void setAdvertisedVariables(Vector v) { advertisedVariables = v; }
    public Vector getDIMReferences() { return dimReferences; }
    public Vector getLocalesToBuild() { return localesToBuild; }
    public void setLocalesToBuild(Vector v) { localesToBuild = v; }
    public String getManageExpressionID() { return manageExpressionID; }
    public void setManageExpressionID(String s) { manageExpressionID = s; }
    public String getFileExtensionID() { return fileExtensionID; }
    public void setFileExtensionID(String s) { fileExtensionID = s; }
    public String getInstallerIconPath() { return installerIconPath; }
    public void setInstallerIconPath(String s) { installerIconPath = s; }
    public String getInstallerIconName() { return installerIconName; }
    public void setInstallerIconName(String s) { installerIconName = s; }
    public boolean isCodeSignOnMacEnabled() { return codeSignOnMacEnabled; }
    public void setCodeSignOnMacEnabled(boolean b) { codeSignOnMacEnabled = b; }
    public String getTeamIdentifier() { return teamIdentifier; }
    public void setTeamIdentifier(String s) { teamIdentifier = s; }
    public String getDeveloperUsername() { return developerUsername; }
    public void setDeveloperUsername(String s) { developerUsername = s; }
    public String getDeveloperAppPassword() { return developerAppPassword; }
    public void setDeveloperAppPassword(String s) { developerAppPassword = s; }
    // Mac OS X signing and notarizing: the project's PKCS#12 certificate and its password (both
    // kept encoded), whether installers are notarized, and the notarization timing (minutes to
    // wait for Apple's answer, seconds between tool runs).
    private String pkcs12Certificate;
    private String keystorePassword;
    private boolean notarizeOnMacEnabled = false;
    private int notarizationResponseTimeout = 60;
    private int processDelayTime = 0;
    /** Mac OS X installers in the layout older Mac OS X versions need (no bundle signing). */
    private boolean oldStyleInstallersEnabled = false;
    /** Windows installers get the file attributes of the project (description, version) set. */
    private boolean applyInstallerFileAttributes = false;
    /** Folders the uninstaller must not remove with their contents (paths with variables). */
    private Vector doNotRemoveFoldersRecursively = new Vector();
    public String getPkcs12Certificate() { return pkcs12Certificate; }
    public void setPkcs12Certificate(String s) { pkcs12Certificate = s; }
    public String getKeystorePassword() { return keystorePassword; }
    public void setKeystorePassword(String s) { keystorePassword = s; }
    public boolean isNotarizeOnMacEnabled() { return notarizeOnMacEnabled; }
    public void setNotarizeOnMacEnabled(boolean b) { notarizeOnMacEnabled = b; }
    public int getNotaizationResponseTimeout() { return notarizationResponseTimeout; }
    public void setNotaizationResponseTimeout(int minutes) { notarizationResponseTimeout = minutes; }
    public int getProcessDelayTime() { return processDelayTime; }
    public void setProcessDelayTime(int seconds) { processDelayTime = seconds; }
    public boolean isOldStyleInstallersEnabled() { return oldStyleInstallersEnabled; }
    public void setOldStyleInstallersEnabled(boolean b) { oldStyleInstallersEnabled = b; }
    public boolean isApplyInstallerFileAttributes() { return applyInstallerFileAttributes; }
    public void setApplyInstallerFileAttributes(boolean b) { applyInstallerFileAttributes = b; }
    // Windows signing of the installer and launchers: the certificate settings and the choice of the
    // product's signing tool (signSelect 0) or the user's own tool.
    private com.flexera.ia.designer.windows.codesign.WindowsCodeSign winCodeSign = new com.flexera.ia.designer.windows.codesign.WindowsCodeSign();
    private com.flexera.ia.designer.windows.codesign.WindowsCustomSign winCustomSign = new com.flexera.ia.designer.windows.codesign.WindowsCustomSign();
    public com.flexera.ia.designer.windows.codesign.WindowsCodeSign getWinCodeSign() { return winCodeSign; }
    public void setWinCodeSign(com.flexera.ia.designer.windows.codesign.WindowsCodeSign w) { winCodeSign = w; }
    public com.flexera.ia.designer.windows.codesign.WindowsCustomSign getWinCustomSign() { return winCustomSign; }
    public void setWinCustomSign(com.flexera.ia.designer.windows.codesign.WindowsCustomSign w) { winCustomSign = w; }
    public Vector getDoNotRemoveFoldersRecursively() { return doNotRemoveFoldersRecursively; }
    public void setDoNotRemoveFoldersRecursively(Vector v) { doNotRemoveFoldersRecursively = v == null ? new Vector() : v; }

    public String getProductName() {
        return getInstallerInfoData().getProductName();
    }

    /** The top-level features; their callers walk the nested ones through each feature's visual children. */
    public Enumeration getInstallBundles() {
        return getInstallBundlesUnfiltered();
    }

    public Enumeration getInstallSets() {
        return getChildrenOfTypeVector(InstallSet.class).elements();
    }

    /** The components of the install tree, also those no install set or bundle refers to. */
    public Enumeration getInstallComponentsUnfiltered() {
        return getChildrenOfTypeVector(InstallComponent.class).elements();
    }

    public Vector getInstallHosts() {
        return getChildrenOfTypeVector(com.zerog.ia.installer.hosts.InstallHost.class);
    }

    /** The application and database server hosts (every host but the target system). */
    public Vector getNonOSHosts() {
        Vector hosts = new Vector();
        for (Object host : getInstallHosts()) {
            if (host instanceof com.zerog.ia.installer.hosts.JEEHost || host instanceof com.zerog.ia.installer.hosts.DBHost) {
                hosts.addElement(host);
            }
        }
        return hosts;
    }

    /** Every piece of the project: the install tree and the four action lists, depth first. */
    public Vector getAllVisualChildren() {
        Vector all = new Vector();
        for (int i = 0; i < ACTION_LISTS.length; i++) {
            Vector list = getActionList(ACTION_LISTS[i]);
            if (list != null) {
                for (Object piece : list) {
                    all.addElement(piece);
                    all.addAll(((InstallPiece) piece).getChildrenOfTypeVector(InstallPiece.class));
                }
            }
        }
        all.addAll(getChildrenOfTypeVector(InstallPiece.class));
        return all;
    }

    public Vector getAllUninstallActions() {
        Vector all = new Vector();
        all.addAll(getPreUninstallActions());
        all.addAll(getPostUninstallActions());
        return all;
    }

    /** Makes every piece of the project point at this installer before it is saved or built. */
    public void updatePiece() {
        for (Object piece : getAllVisualChildren()) {
            ((InstallPiece) piece).setInstaller(this);
            ((InstallPiece) piece).updatePieceSelf();
        }
    }

    /** Removes the folders of the install tree (ghost directories) that hold nothing. */
    public void removeEmptyGhostDirectories() {
        Vector dirs = getChildrenOfTypeVector(GhostDirectory.class);
        for (int i = dirs.size() - 1; i >= 0; i--) {
            GhostDirectory dir = (GhostDirectory) dirs.elementAt(i);
            Enumeration children = dir.getVisualChildren();
            if ((children == null || !children.hasMoreElements()) && dir.getVisualParent() != null
                    && !(dir.getVisualParent() instanceof com.zerog.ia.installer.hosts.InstallHost)) {
                dir.getVisualParent().removeVisualChild(dir);
            }
        }
    }

    /**
     * A project loaded from a compiled script keeps its action lists in the install tree's order;
     * each list is made free of repeats while keeping that order.
     */
    public void mergeActionVectors() {
        for (int i = 0; i < ACTION_LISTS.length; i++) {
            Vector list = getActionList(ACTION_LISTS[i]);
            if (list != null) {
                Vector merged = new Vector();
                for (Object piece : list) {
                    if (!merged.contains(piece)) {
                        merged.addElement(piece);
                    }
                }
                list.removeAllElements();
                list.addAll(merged);
            }
        }
    }

    // ---- members the designer's utilities (DesignerUtil, MergeServices, ZipToUtility, ExternalPropertySaver) use ----
    public static final String defaultPanelImageName = "panel.png";
    /** The install components among the visual children, kept as they are added and removed. */
    public transient Vector installComponents = new Vector();
    private Vector uninstallActions = new Vector();
    private Vector tags = new Vector();
    private Vector classpath = null;
    private InstallSet customInstallSet;
    private transient com.zerog.ia.installer.hosts.OSHost osHost;
    private transient String mergePath;
    private boolean removeUnreferencedLocaleKeys = false;
    private boolean sortLocaleKeys = true;
    private int defaultTargetCheckKind;
    private boolean neverReboots;
    private int fileModificationTimestampBehavior;
    private long fileModificationTimestamp;
    private String panelImageName = defaultPanelImageName;
    private String installProgressImageName = defaultPanelImageName;
    private String userSplashName1 = "splash.png";
    private String userSplashPath1 = defaultPanelImagePath;
    private String userSplashName2 = "splash.png";
    private String userSplashPath2 = defaultPanelImagePath;

    @Override
    public void addVisualChild(InstallPiece child) {
        super.addVisualChild(child);
        if (child instanceof InstallComponent && !installComponents.contains(child)) {
            installComponents.addElement(child);
        }
    }

    @Override
    public void removeVisualChild(InstallPiece child) {
        super.removeVisualChild(child);
        installComponents.removeElement(child);
    }

    /** The project itself among its suite objects, so that merged projects have a sibling entry. */
    public void addDefaultProject() {
        Project project = new Project();
        project.setName(getInstallerName());
        project.setInstaller(this);
        getSuiteObjects().insertElementAt(project, 0);
    }

    public void addProject(Project project) { getSuiteObjects().addElement(project); }
    /** The visual children; without includeOSHost the operating-system host is left out. */
    public Enumeration getVisualChildren(boolean includeOSHost) {
        Vector children = getAllVisualChildren();
        if (!includeOSHost) {
            children.removeIf(c -> c instanceof com.zerog.ia.installer.hosts.OSHost);
        }
        return children.elements();
    }
    /** Every feature of the install tree, nested ones included. */
    public Vector getBundleListFlattened() { return getChildrenOfTypeVector(InstallBundle.class); }
    /** The extra class path entries of the project (the additional classpaths). */
    public Vector getClasspath() { return classpath == null ? getAdditionalClasspaths() : classpath; }
    public void setClasspath(Vector v) { classpath = v; setAdditionalClasspaths(v); }
    /** The install set the user builds in the custom install set panel; null when there is none. */
    public InstallSet getCustomInstallSet() { return customInstallSet; }
    public void setCustomInstallSet(InstallSet set) { customInstallSet = set; }
    public boolean hasCustomInstallSet() { return customInstallSet != null && customInstallSet.getInstallChildren() != null && customInstallSet.getInstallChildren().hasMoreElements(); }

    /** The operating-system host of the tree (holds the magic folders' ghost directories), made when missing. */
    public com.zerog.ia.installer.hosts.OSHost getOSHost() {
        if (osHost == null) {
            for (Object child : getAllVisualChildren()) {
                if (child instanceof com.zerog.ia.installer.hosts.OSHost) {
                    osHost = (com.zerog.ia.installer.hosts.OSHost) child;
                }
            }
            if (osHost == null) {
                osHost = new com.zerog.ia.installer.hosts.OSHost();
                osHost.setInstaller(this);
                addVisualChild(osHost);
            }
        }
        return osHost;
    }

    /** Where a merged project's files (its locales folder) are: the merge folder, else the project's folder. */
    public String getMergePath() {
        if (mergePath == null && getProjectFile() != null) {
            return getProjectFile().getParent();
        }
        return mergePath;
    }
    public void setMergePath(String s) { mergePath = s; }
    public boolean getRemoveUnreferencedLocaleKeys() { return removeUnreferencedLocaleKeys; }
    public void setRemoveUnreferencedLocaleKeys(boolean b) { removeUnreferencedLocaleKeys = b; }
    public boolean getSortLocaleKeys() { return sortLocaleKeys; }
    public void setSortLocaleKeys(boolean b) { sortLocaleKeys = b; }
    public Vector getTags() { return tags; }
    public void setTags(Vector v) { tags = v == null ? new Vector() : v; }
    public Enumeration getTagsEnumeration() { return tags.elements(); }
    /** The actions of the uninstall phase, between the pre- and post-uninstall actions. */
    public Vector getUninstallPhaseActions() { return uninstallActions; }
    public void setUninstallActions(Vector v) { uninstallActions = v == null ? new Vector() : v; }
    public void setPreUninstallActions(Vector v) { preUninstallActions = v == null ? new Vector() : v; }
    public void setPostUninstallActions(Vector v) { postUninstallActions = v == null ? new Vector() : v; }
    public int getDefaultTargetCheckKind() { return defaultTargetCheckKind; }
    public void setDefaultTargetCheckKind(int kind) { defaultTargetCheckKind = kind; }
    /** The project changed: it needs saving and building. */
    public void setDirtyFlags() { setSaveDirty(true); setBuildDirty(true); }
    public boolean getNeverReboots() { return neverReboots; }
    public void setNeverReboots(boolean b) { neverReboots = b; }
    /** 0: files keep their own time, 1: the build time, 2: getFileModificationTimestamp. */
    public int getFileModificationTimestampBehavior() { return fileModificationTimestampBehavior; }
    public void setFileModificationTimestampBehavior(int behavior) { fileModificationTimestampBehavior = behavior; }
    public long getFileModificationTimestamp() { return fileModificationTimestamp; }
    public void setFileModificationTimestamp(long time) { fileModificationTimestamp = time; }
    public String getPanelImageName() { return panelImageName; }
    public void setPanelImageName(String s) { panelImageName = s; }
    public String getRawPanelImagePath() { return getPanelImagePath(); }
    public String getInstallProgressImageName() { return installProgressImageName; }
    public void setInstallProgressImageName(String s) { installProgressImageName = s; }
    public String getRawInstallProgressImagePath() { return getInstallProgressImagePath(); }
    public String getInstallerIconImageName() { return getInstallerIconName(); }
    public String getInstallerIconImagePath() { return getInstallerIconPath(); }
    public String getRawUserSplashPath() { return getUserSplashPath(); }
    public String getUserSplashName1() { return userSplashName1; }
    public void setUserSplashName1(String s) { userSplashName1 = s; }
    public String getUserSplashPath1() { return userSplashPath1; }
    public void setUserSplashPath1(String s) { userSplashPath1 = s; }
    public String getRawUserSplashPath1() { return userSplashPath1; }
    public String getUserSplashName2() { return userSplashName2; }
    public void setUserSplashName2(String s) { userSplashName2 = s; }
    public String getUserSplashPath2() { return userSplashPath2; }
    public void setUserSplashPath2(String s) { userSplashPath2 = s; }
    public String getRawUserSplashPath2() { return userSplashPath2; }
    /** The name of the folder the uninstaller is installed in. */
    public String getDefaultUninstallerDirectoryName() { return "Uninstall_$PRODUCT_NAME$"; }

    /**
     * Builds the project's pieces: each piece whose kind has a build step
     * (com.zerog.ia.builder.<class name>Builder) runs it with the builder's services; the project
     * is then marked built.
     */
    public void build(unnamed.BuildServices services) {
        updatePiece();
        for (Object o : getAllVisualChildren()) {
            InstallPiece piece = (InstallPiece) o;
            Builder builder = builderFor(piece);
            if (builder != null) {
                builder.build(services, piece);
            }
        }
        setBuilt(true);
        setBuildDirty(false);
    }

    private static Builder builderFor(InstallPiece piece) {
        try {
            Class c = Class.forName("com.zerog.ia.builder." + piece.getClass().getSimpleName() + "Builder");
            return Builder.class.isAssignableFrom(c) ? (Builder) c.getDeclaredConstructor().newInstance() : null;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** The project's custom code (rules, actions, panels, services) into the custom code zip. */
    public void zipCustomCode(com.zerog.util.zip.ZipCreator zip, java.util.Hashtable typeAndVersions) throws java.io.IOException {
        com.zerog.ia.designer.build.ZipToUtility.installerZipCustomCode(this, zip, typeAndVersions);
    }

    /** What runs the install (action lists, UI resources, the tree's classes) into the installer archive. */
    public void zipToExecute(com.zerog.resources.ZGBuildOutputStream out, java.util.Hashtable typeAndVersions) throws Exception {
        com.zerog.ia.designer.build.ZipToUtility.installerZipToExecute(this, out, typeAndVersions);
    }

    /** The files the install tree installs into the resource archive. */
    public void zipToResources(com.zerog.resources.ZGBuildOutputStream out, java.util.Hashtable typeAndVersions) throws Exception {
        com.zerog.ia.designer.build.ZipToUtility.installPieceZipTo(this, this, out, typeAndVersions);
        com.zerog.ia.designer.build.ZipToUtility.zipProject(this, out, typeAndVersions);
    }

    private int launcher64BitLaunchSetting = 0;

    /** How the Windows launchers pick a 64-bit VM (the launcher's output flags). */
    public int getLauncher64BitLaunchSetting() { return launcher64BitLaunchSetting; }
    public void setLauncher64BitLaunchSetting(int setting) { launcher64BitLaunchSetting = setting; }

    /** Removes the build tag checks from every piece of the project. */
    public void clearAllTagCheckRules() {
        for (Object piece : getAllVisualChildren()) {
            Vector rules = ((InstallPiece) piece).getRulesVector();
            if (rules != null) {
                for (Object rule : new Vector(rules)) {
                    if (rule instanceof com.zerog.ia.installer.rules.TagChk) {
                        rules.removeElement(rule);
                    }
                }
            }
        }
    }

    /**
     * Gives every piece that carries build tags a check against the tags of the configuration
     * being built, in place of any it had.
     */
    public void recomputeAndSetAllTagCheckRules(Vector configurationTags) {
        clearAllTagCheckRules();
        for (Object o : getAllVisualChildren()) {
            InstallPiece piece = (InstallPiece) o;
            Vector tags = piece.getTagsInInstallPiece();
            if (piece.supportsTags() && tags != null && !tags.isEmpty()) {
                piece.addRule(new com.zerog.ia.installer.rules.TagChk(configurationTags));
            }
        }
    }

    private transient ProjectObject savedExpressions;
    private transient com.zerog.ia.designer.manageexpressions.fileextension.FileExtensions fileExtensions;

    /** The project's saved (managed) rule expressions, named in the locale files by their reference ID. */
    public com.zerog.ia.script.ScriptObject getSavedExpressions() {
        if (savedExpressions == null) {
            savedExpressions = new ProjectObject();
        }
        return savedExpressions;
    }

    /** The project's file extension associations, named in the locale files by their reference ID. */
    public com.zerog.ia.designer.manageexpressions.fileextension.FileExtensions getFileExtensions() {
        if (fileExtensions == null) {
            fileExtensions = new com.zerog.ia.designer.manageexpressions.fileextension.FileExtensions();
        }
        return fileExtensions;
    }

    /** A project-wide settings object that has a reference ID of its own. */
    private static class ProjectObject implements com.zerog.ia.script.ScriptObject {
        public String getReferenceID() {
            return com.zerog.ia.script.NameManager.getInstance().getReferenceID(this);
        }

        public void resetReferenceID() {
            com.zerog.ia.script.NameManager.getInstance().releaseReferenceID(this);
        }

        public void releaseReferenceID() {
            com.zerog.ia.script.NameManager.getInstance().releaseReferenceID(this);
        }

        public String[] getExternalizedProperties() {
            return null;
        }
    }

    private MaintModeConfiguration maintModeConfigs = new MaintModeConfiguration();

    /** The project's maintenance mode settings. */
    public MaintModeConfiguration getMaintModeConfigs() { return maintModeConfigs; }
    public void setMaintModeConfigs(MaintModeConfiguration configs) { maintModeConfigs = configs; }

    private RuntimeUIMode runtimeUIMode = new RuntimeUIMode();

    /** The default UI modes of the built installer and uninstaller. */
    public RuntimeUIMode getRuntimeUIMode() { return runtimeUIMode; }
    public void setRuntimeUIMode(RuntimeUIMode mode) { runtimeUIMode = mode; }

    // ---- settings and steps the uninstaller action and launchers read ----
    private boolean applyLauncherFileAttributes = false;
    private String vmSelectedBySearchMechanism;
    private boolean containsSignedJars = false;
    private int currentInstallerProgress = 0;
    private String splashScreenGUITitle = "";
    private transient boolean preSerializedInstallerForUninstaller = false;
    private transient Properties excludedReplayValues;

    /** The folder the product is installed to ($USER_INSTALL_DIR$). */
    public File getInstallDir() {
        return new File(com.zerog.ia.installer.util.VariableFacade.getInstance().substitute("$USER_INSTALL_DIR$"));
    }

    /** The launcher's class path: the project's class path entries, variables resolved, joined by the path separator. */
    public String getClasspathStringRelativeTo(com.zerog.ia.installer.actions.MakeExecutable launcher) {
        StringBuffer sb = new StringBuffer();
        for (Object entry : getClasspath()) {
            if (sb.length() > 0) {
                sb.append(File.pathSeparator);
            }
            sb.append(com.zerog.ia.installer.util.VariableFacade.getInstance().substitute(String.valueOf(entry)));
        }
        return sb.toString();
    }

    public boolean isApplyLauncherFileAttributes() { return applyLauncherFileAttributes; }
    public void setApplyLauncherFileAttributes(boolean b) { applyLauncherFileAttributes = b; }

    /** The Java the installer itself runs on. */
    public String getVMUsedByInstaller() {
        return unnamed.VmLocator.getCurrentlyRunningJavaExe();
    }

    /** The Java the installer's VM search found (null until it finds one). */
    public String getVMSelectedBySearchMechanism() { return vmSelectedBySearchMechanism; }
    public void setVMSelectedBySearchMechanism(String path) { vmSelectedBySearchMechanism = path; }

    public Vector getUninstallLabels() { return orderedUnInstallLabels; }
    public void setUninstallLabels(Vector v) { setUnInstallLabels(v); }

    public void setSuiteObjects(Vector v) { suiteObjects = v == null ? new Vector() : v; }

    public boolean isContainsSignedJars() { return containsSignedJars; }
    public void setContainsSignedJars(boolean b) { containsSignedJars = b; }
    public int getCurrentInstallerProgress() { return currentInstallerProgress; }
    public void setCurrentInstallerProgress(int i) { currentInstallerProgress = i; }
    public String getSplashScreenGUITitle() { return splashScreenGUITitle; }
    public void setSplashScreenGUITitle(String s) { splashScreenGUITitle = s == null ? "" : s; }

    /** Set on the copy of the project the uninstaller gets, which is written before it runs. */
    public void setIsPreSerializedInstallerForUninstaller(boolean b) { preSerializedInstallerForUninstaller = b; }
    public boolean getIsPreSerializedInstallerForUninstaller() { return preSerializedInstallerForUninstaller; }

    public void setInstallerIconImagePath(String s) { setInstallerIconPath(s); }
    public void setInstallerIconImageName(String s) { setInstallerIconName(s); }

    /** Every merge module / subinstaller action of the project, the action lists' included. */
    public Vector getAllSubInstallers() {
        Vector found = new Vector();
        for (Object piece : getAllVisualChildren()) {
            if (piece instanceof com.zerog.ia.installer.actions.Subinstaller) {
                found.addElement(piece);
            }
        }
        return found;
    }

    /** The variables left out of the uninstaller's script lose their values while it is written. */
    public void updatePieceBeforeWritingUninstallerScript() {
        excludedReplayValues = new Properties();
        for (Object name : getReplayVariablesExcluded()) {
            String value = getProjectVariables().getProperty(String.valueOf(name));
            if (value != null) {
                excludedReplayValues.setProperty(String.valueOf(name), value);
                getProjectVariables().remove(String.valueOf(name));
            }
        }
    }

    /** Gives those variables their values back once the uninstaller's script is written. */
    public void updatePieceAfterWritingUninstallerScript() {
        if (excludedReplayValues != null) {
            getProjectVariables().putAll(excludedReplayValues);
            excludedReplayValues = null;
        }
    }

    // Steps InstallUninstaller and MakeExecutable run on the installer.
    private transient boolean bundledJREInstalled;

    /** A new installer that is not the running one: the uninstaller's script is built in it. */
    public static Installer createSecondaryInstaller() {
        return new Installer();
    }

    /** Adds the bundles (a parent installer's) that the project does not have yet. */
    public void addExternalResourceBundles(Vector bundles) {
        for (int i = 0; bundles != null && i < bundles.size(); i++) {
            if (!externalResourceBundles.contains(bundles.elementAt(i))) {
                externalResourceBundles.addElement(bundles.elementAt(i));
            }
        }
    }

    /**
     * Copies the Java VM the installer runs with (java.home) to the bundled VM's folder, once per
     * run, and records it for the uninstaller when the project uninstalls the VM.
     */
    public void installBundledJRE() {
        if (bundledJREInstalled) {
            return;
        }
        bundledJREInstalled = true;
        final java.nio.file.Path source = new File(System.getProperty("java.home")).toPath();
        final java.nio.file.Path target = new File(getBundledJREDestPathRoot()).toPath();
        if (target.equals(source)) {
            return;
        }
        try {
            java.nio.file.Files.walk(source).forEach(p -> {
                java.nio.file.Path to = target.resolve(source.relativize(p).toString());
                try {
                    if (java.nio.file.Files.isDirectory(p)) {
                        java.nio.file.Files.createDirectories(to);
                    } else {
                        java.nio.file.Files.copy(p, to, java.nio.file.StandardCopyOption.REPLACE_EXISTING, java.nio.file.StandardCopyOption.COPY_ATTRIBUTES);
                    }
                } catch (java.io.IOException e) {
                    throw new java.io.UncheckedIOException(e);
                }
            });
        } catch (java.io.IOException | java.io.UncheckedIOException e) {
            System.err.println("Installer: could not install the bundled VM to " + target + ": " + e.getMessage());
        }
        if (getUninstallJRE()) {
            unnamed.UninstallRecorder.getInstance().addRecord(new unnamed.DirectoryLogEntry(null, target.toString(), true, true, true, true));
        }
    }

    /**
     * Registers the installed product in the product registry now (unless the project keeps the
     * global registry unchanged): the product at $USER_INSTALL_DIR$, the features of the set to
     * install (without install sets, all of the project's, nested ones included) each under its parent
     * feature (a set lists a feature's parents before it), and the components of each feature. It is
     * called on the installer Install Uninstaller makes for the uninstaller, which then holds the
     * install tree but only the product's ID and version: the rest is the run's installer's.
     */
    public void registerToSoftwareDatabases() {
        Installer main = LifeCycleManager.getInstaller() == null ? this : LifeCycleManager.getInstaller().getInstaller();
        unnamed.RegistryManager manager = unnamed.RegistryManager.getInstance();
        if (manager.getCurrentRegistry() == null) {
            manager.loadRegistry(main, true);
        }
        unnamed.ProductRegistry registry = manager.getCurrentRegistry();
        unnamed.IProductDescriptor product = registry.createProduct();
        ((unnamed.RegistryElement) product.getDelegate()).setAttribute("id", main.getInstallerInfoData().getProductID().toString());
        product.setName(main.getProductName());
        product.setVersion(unnamed.VersionFormatter.format(main.getInstallerInfoData()));
        product.setInstallationPath(getInstallDir().getPath());
        product = manager.addProduct(product);
        Vector bundles = new Vector(java.util.Collections.list(main.getSetToInstall() != null ? main.getSetToInstall().getInstallBundles() : getInstallBundlesUnfiltered()));
        java.util.Map<InstallBundle, com.zerog.registry.FeatureDescriptor> registered = new java.util.HashMap<>();
        for (int i = 0; i < bundles.size(); i++) {
            InstallBundle bundle = (InstallBundle) bundles.elementAt(i);
            com.zerog.registry.FeatureDescriptor feature = registry.createFeature();
            feature.setName(bundle.getBundleName());
            feature.setShortName(bundle.getShortName());
            if (registered.containsKey(bundle.getParentFeature())) {
                manager.addSubFeature(feature, registered.get(bundle.getParentFeature()), product);
            } else {
                manager.addFeature(feature, product);
            }
            registered.put(bundle, feature);
            for (Enumeration sub = main.getSetToInstall() == null ? bundle.getVisualChildren() : null; sub != null && sub.hasMoreElements(); ) {
                Object child = sub.nextElement();
                if (child instanceof InstallBundle) {
                    bundles.addElement(child);
                }
            }
            for (Enumeration children = bundle.getInstallChildren(); children != null && children.hasMoreElements(); ) {
                Object child = children.nextElement();
                if (child instanceof InstallComponent) {
                    unnamed.IComponentDescriptor component = registry.createComponent();
                    ((unnamed.RegistryElement) component.getDelegate()).setAttribute("id", ((InstallComponent) child).getUniqueId().toString());
                    component.setName(((InstallComponent) child).getComponentName());
                    component.setVersion(product.getVersion());
                    component.setInstallationPath(product.getInstallationPath());
                    // the uninstaller's component is at the uninstaller (InstanceDetector.getUninstallerLocation)
                    com.zerog.ia.installer.actions.InstallUninstaller u = main.getUninstaller();
                    if (u != null && u.getInstallComponent() != null && u.getInstallComponent().getUniqueId().equals(((InstallComponent) child).getUniqueId())) {
                        component.setInstallationPath(new File(u.getDestinationPath(), u.getDestinationName()).getPath());
                    }
                    registry.addComponentToFeature(component, feature);
                }
            }
        }
        manager.commit(!getNotUpdateGlobalRegistry());
    }

    /** Once the uninstaller is in place: keeps the variable snapshot beside it. */
    public void postinstallUninstaller() {
        com.zerog.ia.installer.util.VariableSnapshotManager.getInstance().store();
    }

    /** With install sets, a component installs only when a feature of the set to install holds it. */
    private boolean isInSetToInstall(Object child) {
        if (!(child instanceof InstallComponent) || getSetToInstall() == null) {
            return true;
        }
        for (Object feature : getSetToInstall().getFeatures()) {
            if (((InstallPiece) feature).isInstallChildPresent((InstallPiece) child)) {
                return true;
            }
        }
        return false;
    }

    /**
     * CHOSEN_INSTALL_FEATURE_LIST (short names) and its _LONG form: the features of the set being
     * installed, which the install keeps in installvariables.properties for a later maintenance
     * run (InstalledFeatureRegistry).
     */
    private void recordInstalledFeatures(InstallSet set) {
        if (set == null) {
            return;
        }
        StringBuilder features = new StringBuilder(), featureNames = new StringBuilder();
        for (Object feature : set.getFeatures()) {
            features.append(features.length() > 0 ? ", " : "").append(((InstallBundle) feature).getShortName());
            featureNames.append(featureNames.length() > 0 ? ", " : "").append(((InstallBundle) feature).getFeatureName());
        }
        setVariable("CHOSEN_INSTALL_FEATURE_LIST", features.toString());
        setVariable("CHOSEN_INSTALL_FEATURE_LIST_LONG", featureNames.toString());
    }
}

package unnamed;

import com.zerog.ia.installer.Installer;

/**
 * The registry of installed products as the running installer sees it, for the actions that look
 * components up in it. The installer reads the registry of this system; an uninstaller
 * (unattended) keeps the one it has.
 */
public class InstallContext {
    private static final InstallContext instance = new InstallContext();

    private boolean unattended;
    private Repository registry;
    private boolean updateEnabled = true;

    public static InstallContext getInstance() {
        return instance;
    }

    public void setUnattended(boolean unattended) {
        this.unattended = unattended;
    }

    public boolean isUnattended() {
        return unattended;
    }

    /**
     * Reads the system's registry again before an action looks in it: after the install has
     * begun (a post-install action) it then holds what this install registered.
     */
    public synchronized void prepareRegistry(Installer installer, boolean preInstall) {
        if (preInstall && registry != null) {
            return;
        }
        registry = null;
        getRegistry();
    }

    /** prepareRegistry under the name the uninstall actions use. */
    public void configure(Installer installer, boolean preInstall) {
        prepareRegistry(installer, preInstall);
    }

    /** Whether what runs now (for example a sub-uninstaller) may update the system's registry. */
    public void setUpdateEnabled(boolean updateEnabled) {
        this.updateEnabled = updateEnabled;
    }

    public boolean isUpdateEnabled() {
        return updateEnabled;
    }

    /** The registry of this system, or null when it cannot be read. */
    public synchronized Repository getRegistry() {
        if (registry == null) {
            try {
                registry = RepositoryManager.getInstance().getGlobalRepository();
            } catch (Exception e) {
                FlexeraLog.logDebug("InstallContext: cannot read the product registry: " + e);
            }
        }
        return registry;
    }
}

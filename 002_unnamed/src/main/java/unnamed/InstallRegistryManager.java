package unnamed;

/**
 * Records what the install puts on the system: resources go to the uninstall records. While a
 * merge module installs (in its own process, writing the product registry itself) the registry the
 * parent holds is out of date; it is read again when the merge module is done.
 */
public class InstallRegistryManager {
    private static final InstallRegistryManager instance = new InstallRegistryManager();

    private boolean mergeModuleInstalling;

    public static InstallRegistryManager getInstance() {
        return instance;
    }

    public void addResource(UninstallRecorder.Record resource) {
        UninstallRecorder.getInstance().addRecord(resource);
    }

    public synchronized void beginMergeModuleInstall() {
        mergeModuleInstalling = true;
    }

    public synchronized void endMergeModuleInstall() {
        if (mergeModuleInstalling) {
            mergeModuleInstalling = false;
            InstallContext.getInstance().prepareRegistry(null, false);
        }
    }
}

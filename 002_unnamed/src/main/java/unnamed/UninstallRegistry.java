package unnamed;

/**
 * The registry an uninstaller reads to know what its product installed: the product registry file
 * of this system (see RegistryManager), loaded before the uninstall script.
 */
public class UninstallRegistry {
    private static final UninstallRegistry instance = new UninstallRegistry();

    private boolean loaded;

    public static UninstallRegistry getInstance() {
        return instance;
    }

    /** Loads the system's product registry; global selects the machine-wide one. */
    public synchronized void load(boolean global) {
        RegistryManager.getInstance().loadRegistry(null, global);
        loaded = true;
    }

    public synchronized boolean isLoaded() {
        return loaded;
    }
}

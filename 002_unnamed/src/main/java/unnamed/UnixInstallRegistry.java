package unnamed;

import java.io.IOException;

/**
 * The registry of installed products on Unix systems, as the installer holds it (InstallContext):
 * commit writes it to its file, when the install may update it.
 */
public class UnixInstallRegistry {
    private static final UnixInstallRegistry instance = new UnixInstallRegistry();

    public static UnixInstallRegistry getInstance() {
        return instance;
    }

    public void commit() {
        InstallContext context = InstallContext.getInstance();
        Repository registry = context.getRegistry();
        if (registry != null && context.isUpdateEnabled()) {
            try {
                RepositoryManager.getInstance().saveRepository(registry);
            } catch (IOException e) {
                FlexeraLog.error("Cannot write the product registry: " + e.getMessage());
            }
        }
    }
}

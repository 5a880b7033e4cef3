package unnamed;

import com.zerog.ia.installer.InstallComponent;

/**
 * A file an action put on disk, recorded with the component it belongs to and whether the
 * uninstaller removes it and a cancelled or failed install rolls it back.
 */
public class RegistryFileResource {
    private final InstallComponent component;
    private final String path;
    private final boolean uninstall;
    private final boolean rollbackOnCancel;
    private final boolean rollbackOnError;

    public RegistryFileResource(InstallComponent component, String path, boolean uninstall, boolean rollbackOnCancel, boolean rollbackOnError) {
        this.component = component;
        this.path = path;
        this.uninstall = uninstall;
        this.rollbackOnCancel = rollbackOnCancel;
        this.rollbackOnError = rollbackOnError;
    }

    public InstallComponent getComponent() {
        return component;
    }

    public String getPath() {
        return path;
    }

    public boolean getShouldUninstall() {
        return uninstall;
    }

    public boolean getRollbackEnabledCancel() {
        return rollbackOnCancel;
    }

    public boolean getRollbackEnabledError() {
        return rollbackOnError;
    }
}

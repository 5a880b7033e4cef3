package unnamed;

/**
 * Something an action put on the target system that the uninstaller undoes: its type, name, path
 * and arguments (the data the action's uninstall reads back), and whether it is undone on
 * uninstall, on a cancelled install and on a failed one.
 */
public interface InstallResource {

    String getResourceType();

    String getResourceName();

    String getResourcePath();

    String getResourceArguments();

    ResourceComponent getResourceComponent();

    boolean isResourceUninstallable();

    boolean getRollbackEnabledCancel();

    boolean getRollbackEnabledError();
}

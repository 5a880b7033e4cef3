package unnamed;

/** The uninstall registry (the record of what was installed) could not be read or written. */
public class UninstallRegistryException extends UninstallerException {
    public UninstallRegistryException(String message) {
        super(message);
    }

    public UninstallRegistryException(String message, Throwable cause) {
        super(message, cause);
    }
}

package unnamed;

/** An uninstall step failed; the message says which. */
public class UninstallerException extends Exception {
    public UninstallerException(String message) {
        super(message);
    }

    public UninstallerException(String message, Throwable cause) {
        super(message, cause);
    }
}

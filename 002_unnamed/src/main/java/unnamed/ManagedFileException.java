package unnamed;

/**
 * A file the installer manages could not be opened for writing.
 */
public class ManagedFileException extends RuntimeException {
    public ManagedFileException(String message, Throwable cause) {
        super(message, cause);
    }
}

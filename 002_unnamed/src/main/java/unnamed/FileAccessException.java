package unnamed;

/**
 * A file could not be read or written through FileAccess.
 */
public class FileAccessException extends Exception {
    public FileAccessException(String message, Throwable cause) {
        super(message, cause);
    }
}

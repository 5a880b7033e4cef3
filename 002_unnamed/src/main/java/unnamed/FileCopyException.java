package unnamed;

import java.io.IOException;

/**
 * A file could not be copied: the source is missing or the destination cannot be written.
 */
public class FileCopyException extends IOException {
    private static final long serialVersionUID = 1L;

    public FileCopyException(String message) {
        super(message);
    }

    public FileCopyException(String message, Throwable cause) {
        super(message, cause);
    }
}

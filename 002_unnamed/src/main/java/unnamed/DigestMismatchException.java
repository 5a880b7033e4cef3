package unnamed;

/**
 * The install script does not match the digest the builder recorded for it.
 */
public class DigestMismatchException extends Exception {
    public DigestMismatchException(String message) {
        super(message);
    }
}

package unnamed;

/** A product registry repository could not be read: its XML does not have the expected structure. */
public class RepositoryException extends Exception {

    public RepositoryException(String message) {
        super(message);
    }
}

package unnamed;

/** A product registry repository could not be prepared for storing. */
public class RegistryStoreException extends RuntimeException {

    public RegistryStoreException(String message) {
        super(message);
    }
}

package unnamed;

/**
 * A registry file could not be turned into a registry.
 */
public class RegistryBuildException extends Exception {
    public RegistryBuildException(String message) {
        super(message);
    }
}

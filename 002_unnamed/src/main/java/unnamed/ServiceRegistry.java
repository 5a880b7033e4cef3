package unnamed;

/**
 * Holds the services object the builder registers when InstallerBuilder is loaded: a
 * BuildServicesImpl, whose helpers bring projects of older releases up to the current model.
 */
public class ServiceRegistry {

    public static Object provider;
}

package unnamed;

/**
 * A product registry repository: the registry of installed products, features, components and
 * resources, kept as an XML document.
 */
public interface Repository extends ProductRegistry, XMLRegistry {

    /** The document the repository is kept in. */
    Object getDocument();

    /** The installed components with the id (in any version), as the Find Component action reads them. */
    default java.util.Enumeration getEntries(com.zerog.registry.UUID id) {
        java.util.Enumeration found = findAllComponents(id);
        return found != null ? found : new java.util.Vector().elements();
    }
}

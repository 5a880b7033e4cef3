package unnamed;

/**
 * A product registry kept as a document of registry elements.
 */
public interface XMLRegistry
{
    /** @return the root element of the registry document */
    Object toElement();
}

package unnamed;

import java.util.Hashtable;

/**
 * The reference ID changes made while a project was loaded: when an object of a loaded (merged)
 * project had to take a new reference ID, the old ID maps to the new one here, so that its
 * strings in the locale files can be moved to the new keys.
 */
public class ExternalPropertyCache {
    private static Hashtable properties = new Hashtable();

    public static synchronized void put(String oldReferenceId, String newReferenceId) {
        properties.put(oldReferenceId, newReferenceId);
    }

    /** The changes of the last load. */
    public static synchronized Hashtable getProperties() {
        return properties;
    }

    /** Forgets the changes; a load starts with this. */
    public static synchronized void clear() {
        properties = new Hashtable();
    }
}

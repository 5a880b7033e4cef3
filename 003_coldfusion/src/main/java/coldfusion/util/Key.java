package coldfusion.util;

import java.io.Serializable;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A case-insensitive name of a scope entry, a metadata attribute or an argument. Instances are
 * shared: getInstance hands out one Key per upper-cased name, and two keys are equal when their
 * names are equal ignoring case.
 */
public final class Key implements Serializable, Comparable<Key> {
    private static final long serialVersionUID = 1L;
    private static final ConcurrentHashMap<String, Key> KEYS = new ConcurrentHashMap<>();

    public static final Key ARGUMENTCOLLECTION = getInstance("ARGUMENTCOLLECTION");
    public static final Key ARGUMENTS = getInstance("ARGUMENTS");
    public static final Key ATTRIBUTE = getInstance("ATTRIBUTE");
    public static final Key DEFAULT = getInstance("DEFAULT");
    public static final Key EXTENDS = getInstance("EXTENDS");
    public static final Key IMPLEMENTS = getInstance("IMPLEMENTS");
    public static final Key LOCAL = getInstance("LOCAL");
    public static final Key NAME = getInstance("NAME");
    public static final Key PARAMETERS = getInstance("PARAMETERS");
    public static final Key REQUIRED = getInstance("REQUIRED");
    public static final Key THREADSCOPE_NAME = getInstance("CFTHREAD");
    public static final Key TYPE = getInstance("TYPE");
    public static final Key VARIABLES = getInstance("VARIABLES");

    private final String keyString;
    private final String upper;

    private Key(String keyString) {
        this.keyString = keyString;
        this.upper = keyString.toUpperCase(Locale.ENGLISH);
    }

    public static Key getInstance(String name) {
        String upper = name.toUpperCase(Locale.ENGLISH);
        Key key = KEYS.get(upper);
        if (key == null) {
            Key created = new Key(name);
            key = KEYS.putIfAbsent(upper, created);
            if (key == null) {
                key = created;
            }
        }
        return key;
    }

    /** The name as it was first written. */
    public String getKeyString() {
        return keyString;
    }

    public boolean equals(Object o) {
        if (o instanceof Key) {
            return upper.equals(((Key) o).upper);
        }
        return o instanceof String && upper.equals(((String) o).toUpperCase(Locale.ENGLISH));
    }

    public int hashCode() {
        return upper.hashCode();
    }

    public int compareTo(Key o) {
        return upper.compareTo(o.upper);
    }

    public String toString() {
        return keyString;
    }
}

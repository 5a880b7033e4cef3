package coldfusion.runtime;

import coldfusion.util.IteratorEnumeration;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The server's struct value: a map whose keys match ignoring case. Entries keep the case and the
 * order in which their keys were first put.
 */
public class Struct extends LinkedHashMap {
    private static final long serialVersionUID = 1L;

    /** upper-cased key name to the key as first put */
    private final Map<String, Object> names = new HashMap<>();

    public Struct() {
    }

    public Struct(Map m) {
        putAll(m);
    }

    private static String norm(Object key) {
        return String.valueOf(key).toUpperCase(Locale.ENGLISH);
    }

    public Object get(Object key) {
        Object actual = names.get(norm(key));
        return actual == null ? null : super.get(actual);
    }

    public boolean containsKey(Object key) {
        return names.containsKey(norm(key));
    }

    public Object put(Object key, Object value) {
        Object actual = names.get(norm(key));
        if (actual == null) {
            names.put(norm(key), key);
            actual = key;
        }
        return super.put(actual, value);
    }

    public void putAll(Map m) {
        for (Object o : m.entrySet()) {
            Map.Entry e = (Map.Entry) o;
            put(e.getKey(), e.getValue());
        }
    }

    public Object remove(Object key) {
        Object actual = names.remove(norm(key));
        return actual == null ? null : super.remove(actual);
    }

    public void clear() {
        names.clear();
        super.clear();
    }

    /** The keys as first put, to enumerate or iterate. */
    public IteratorEnumeration keys() {
        return new IteratorEnumeration(new java.util.ArrayList(keySet()).iterator());
    }
}

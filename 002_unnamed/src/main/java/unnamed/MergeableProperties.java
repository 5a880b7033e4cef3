package unnamed;

import java.util.Enumeration;
import java.util.Properties;

/** Properties that another set can be merged into: the other set's values win on equal keys. */
public class MergeableProperties extends Properties {

    public void merge(Properties other) {
        if (other == null) {
            return;
        }
        Enumeration keys = other.keys();
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            put(key, other.get(key));
        }
    }
}

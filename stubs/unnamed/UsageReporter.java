/*
 * Stand-in: the reporter that sends the features a build used to the maker. No such service is
 * rebuilt here: the reports are counted in memory and flush drops them.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class UsageReporter {

    private static final Map counts = new HashMap();

    public static synchronized void report(String category, String name, String className) {
        String key = category + "/" + name + "/" + className;
        Integer n = (Integer) counts.get(key);
        counts.put(key, Integer.valueOf(n == null ? 1 : n.intValue() + 1));
    }

    public static synchronized void flush() {
        counts.clear();
    }
}

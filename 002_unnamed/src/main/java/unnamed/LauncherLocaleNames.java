package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * The localized names of launchers, kept (by ExternalPropertySaver) under keys "<locale>_<default
 * launcher name>", e.g. "de_MyApp".
 */
public class LauncherLocaleNames {

    /** The keys of the map that hold a localized name of the launcher with the given default name. */
    public static Vector findLocaleKeys(Map localeNames, String launcherName) {
        Vector keys = new Vector();
        if (localeNames == null || launcherName == null) {
            return keys;
        }
        String suffix = "_" + launcherName;
        for (Iterator i = localeNames.keySet().iterator(); i.hasNext();) {
            String key = (String) i.next();
            if (key.endsWith(suffix) && key.length() > suffix.length()) {
                keys.addElement(key);
            }
        }
        return keys;
    }
}

package unnamed;

import java.util.Collections;
import java.util.Map;
import java.util.Vector;

/** Where the designer runs from, and ordering helpers for what a build writes. */
public class BuildEnvironment {

    /** The designer's folder (it holds the helper and native tool folders). */
    public static String baseDirectory = System.getProperty("user.dir");

    /** The destination names' keys in sorted order, so bundles are written in a stable order. */
    public static Vector sortDestinationKeys(Map names) {
        Vector keys = new Vector(names.keySet());
        Collections.sort(keys);
        return keys;
    }
}

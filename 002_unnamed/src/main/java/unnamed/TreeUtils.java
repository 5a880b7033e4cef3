package unnamed;

import java.util.Vector;

/** The designer's trees in use, so that a change of the project can reach them all. */
public class TreeUtils {
    private static final Vector registered = new Vector();

    public static synchronized void register(Object treeOwner) {
        if (!registered.contains(treeOwner)) {
            registered.addElement(treeOwner);
        }
    }
}

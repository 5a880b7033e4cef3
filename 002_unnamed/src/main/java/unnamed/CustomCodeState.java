package unnamed;

import java.util.HashSet;
import java.util.Set;

/**
 * State shared while the custom code of a build is zipped: whether the dependencies of custom code
 * are skipped (the first, mirror pass), and the service files gathered along the way.
 */
public class CustomCodeState {

    public static boolean skipDependencies = false;

    public static Set serviceFiles = new HashSet();
}

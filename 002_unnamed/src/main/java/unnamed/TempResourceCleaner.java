package unnamed;

import java.io.File;
import java.util.Vector;

/** Temporary files extracted for the run (resources, helper scripts): removed at shutdown. */
public class TempResourceCleaner {
    private static final Vector files = new Vector();

    public static void register(File file) {
        if (file != null && !files.contains(file)) {
            files.addElement(file);
        }
    }

    public static void cleanUp() {
        String[] paths = new String[files.size()];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = ((File) files.elementAt(i)).getPath();
        }
        files.removeAllElements();
        FileCleaner.cleanUp(paths, false);
    }
}

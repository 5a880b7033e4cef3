package unnamed;

import java.io.File;

/**
 * Removes the files and folders the installer or uninstaller leaves behind. What cannot be removed
 * now (a file still in use) is removed when the JVM exits; with a restart pending it is left to
 * the restart.
 */
public class FileCleaner {
    public static void cleanUp(String[] paths, boolean restartPending) {
        if (paths == null) {
            return;
        }
        for (int i = 0; i < paths.length; i++) {
            if (paths[i] != null && paths[i].trim().length() > 0) {
                remove(new File(paths[i].trim()), restartPending);
            }
        }
    }

    private static void remove(File file, boolean restartPending) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            for (int i = 0; children != null && i < children.length; i++) {
                remove(children[i], restartPending);
            }
        }
        if (file.exists() && !file.delete() && !restartPending) {
            file.deleteOnExit();
        }
    }
}

package unnamed;

import java.io.File;
import java.util.Vector;

/** Lists the paths under a directory. */
public class DirectoryContentsLister {
    private final File directory;

    public DirectoryContentsLister(File directory) {
        this.directory = directory;
    }

    public DirectoryContentsLister(String directory) {
        this(new File(directory));
    }

    /**
     * The paths of the files and folders under the directory, children before their folder so the
     * list can be deleted in order; with recursive false only the direct entries.
     */
    public String[] listContents(boolean recursive) throws java.io.FileNotFoundException {
        if (directory == null || !directory.isDirectory()) {
            throw new java.io.FileNotFoundException(directory + " is not a directory");
        }
        Vector paths = new Vector();
        collect(directory, recursive, paths);
        String[] result = new String[paths.size()];
        paths.copyInto(result);
        return result;
    }

    private static void collect(File dir, boolean recursive, Vector paths) {
        File[] children = dir == null ? null : dir.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            if (recursive && children[i].isDirectory()) {
                collect(children[i], true, paths);
            }
            paths.addElement(children[i].getPath());
        }
    }
}

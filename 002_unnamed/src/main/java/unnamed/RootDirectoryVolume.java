package unnamed;

import java.io.File;

/** A directory directly under "/" taken as a volume (where no mount table can be read). */
public class RootDirectoryVolume implements Volume {
    private final File root;

    public RootDirectoryVolume(File root) {
        this.root = root;
    }

    public String getName() {
        return root.getPath();
    }

    public boolean isReadOnly() {
        return !root.canWrite();
    }

    public long getTotalSpace() {
        return root.getTotalSpace();
    }

    public boolean isOnVolume(File file) {
        String path = FileSystem.canonicalPath(file.getAbsolutePath());
        String rootPath = FileSystem.canonicalPath(root.getPath());
        return path.equals(rootPath) || path.startsWith(rootPath.endsWith(File.separator) ? rootPath : rootPath + File.separator);
    }

    public String toString() {
        return "RootDirectoryVolume: " + root.getPath();
    }
}

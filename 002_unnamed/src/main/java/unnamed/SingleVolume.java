package unnamed;

import java.io.File;

/** The whole file system as one volume (platforms without separate volumes); every file is on it. */
public class SingleVolume implements Volume {
    private static final SingleVolume instance = new SingleVolume();
    private final File root = File.listRoots().length > 0 ? File.listRoots()[0] : new File(File.separator);

    public static SingleVolume getInstance() {
        return instance;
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
        return true;
    }

    public String toString() {
        return "SingleVolume: " + root.getPath();
    }
}

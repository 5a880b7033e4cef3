package coldfusion.vfs;

import java.io.File;

/** Files by path; paths of the in-memory file system (ram://) are not served by this project. */
public final class VFSFileFactory {
    private VFSFileFactory() {
    }

    public static File getFileObject(String path) {
        return new File(path);
    }
}

package unnamed;

import java.io.File;

/**
 * Hands out the managed file of a path.
 */
public class ManagedFileFactory {
    private static final ManagedFileFactory instance = new ManagedFileFactory();

    public static ManagedFileFactory getInstance() {
        return instance;
    }

    public ManagedFile getFile(String path) {
        return new ManagedFile(new File(path));
    }
}

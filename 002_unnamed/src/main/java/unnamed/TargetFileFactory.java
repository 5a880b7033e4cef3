package unnamed;

import java.io.File;

/**
 * Hands out the target file of a path.
 */
public class TargetFileFactory {
    private static final TargetFileFactory instance = new TargetFileFactory();

    public static TargetFileFactory getInstance() {
        return instance;
    }

    public TargetFile create(String path) {
        return new TargetFile(new File(path));
    }
}

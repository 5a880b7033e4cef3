package unnamed;

import java.io.File;

/**
 * A file a post-install action made that the uninstaller deletes.
 */
public class DeletableFile extends File {
    public DeletableFile(String path) {
        super(path);
    }
}

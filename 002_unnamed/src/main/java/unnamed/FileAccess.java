package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens files by path for writing their whole contents.
 */
public class FileAccess {
    private static final FileAccess instance = new FileAccess();

    public static FileAccess getInstance() {
        return instance;
    }

    public OpenFile open(String path) {
        return new OpenFile(path);
    }

    /** A file opened by path. */
    public static class OpenFile {
        private final String path;

        OpenFile(String path) {
            this.path = path;
        }

        /** Replaces the file's contents with what the stream holds. */
        public void write(InputStream in) throws FileAccessException {
            try {
                java.nio.file.Files.copy(in, java.nio.file.Paths.get(path), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                throw new FileAccessException("Cannot write " + path, e);
            }
        }
    }
}

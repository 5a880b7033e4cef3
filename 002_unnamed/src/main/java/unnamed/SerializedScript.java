package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An install script written to a file, and the name it has inside an archive.
 */
public class SerializedScript {
    private final File file;
    private final String name;

    public SerializedScript(File file, String name) {
        this.file = file;
        this.name = name;
    }

    public File getFile() {
        return file;
    }

    public String getName() {
        return name;
    }

    public InputStream openStream() throws IOException {
        return new FileInputStream(file);
    }
}

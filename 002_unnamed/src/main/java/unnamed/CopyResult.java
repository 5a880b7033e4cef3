package unnamed;

import java.io.File;

/** A file copy that was made: the source and the copy, with the number of bytes copied. */
public class CopyResult {

    private final File source;
    private final File destination;

    public CopyResult(File source, File destination) {
        this.source = source;
        this.destination = destination;
    }

    public File getSource() {
        return source;
    }

    public File getDestination() {
        return destination;
    }

    public long getLength() {
        return destination.length();
    }
}

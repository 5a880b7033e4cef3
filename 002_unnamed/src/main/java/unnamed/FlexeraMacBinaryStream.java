package unnamed;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * A file in MacBinary form (a 128-byte header with the file's name, type, creator and fork
 * lengths, then its data fork and its resource fork, each padded to 128 bytes), to be written
 * under the given name (empty: the name in the header).
 */
public class FlexeraMacBinaryStream extends FilterInputStream {

    private final String targetName;

    public FlexeraMacBinaryStream(InputStream in, String targetName) {
        super(new BufferedInputStream(in));
        this.targetName = targetName;
    }

    public String getTargetName() {
        return targetName;
    }
}

package unnamed;

import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.Arrays;
import java.util.Collections;

/** Reads the given streams one after the other, as one stream. */
public class ConcatenatedInputStream extends SequenceInputStream {

    public ConcatenatedInputStream(InputStream[] streams) {
        super(Collections.enumeration(Arrays.asList(streams)));
    }
}

package unnamed;

import java.io.IOException;
import java.io.PipedOutputStream;

/** The writing end of a pipe, connected to the given PipedBufferInputStream. */
public class PipedBufferOutputStream extends PipedOutputStream {

    public PipedBufferOutputStream(PipedBufferInputStream sink) throws IOException {
        super(sink);
    }
}

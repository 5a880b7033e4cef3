package unnamed;

import java.io.IOException;
import java.io.PipedInputStream;

/**
 * The reading end of a pipe whose buffer size is that of the given array: one thread writes an
 * archive into the PipedBufferOutputStream while another adds this stream to the installer.
 */
public class PipedBufferInputStream extends PipedInputStream {

    public PipedBufferInputStream(byte[] buffer) throws IOException {
        super(buffer.length);
    }
}

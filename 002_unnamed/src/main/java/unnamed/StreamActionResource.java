package unnamed;

import java.io.IOException;
import java.io.InputStream;

import com.zerog.ia.installer.context.FileActionResource;

/**
 * A file action resource read from an open stream; its size is what the stream has available.
 */
public class StreamActionResource extends FileActionResource {
    private final InputStream in;

    public StreamActionResource(InputStream in) {
        this.in = in;
    }

    @Override
    public long getSize() {
        try {
            return in.available();
        } catch (IOException e) {
            return -1L;
        }
    }

    @Override
    public InputStream getInputStream() {
        return in;
    }
}

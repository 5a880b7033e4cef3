package unnamed;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The stream a target file writes through; it knows the file it writes.
 */
public class TargetOutputStream extends FilterOutputStream {
    private final TargetFile target;

    public TargetOutputStream(TargetFile target, OutputStream out) {
        super(out);
        this.target = target;
    }

    public TargetFile getTargetFile() {
        return target;
    }

    public TargetFile getTarget() {
        return target;
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
    }
}

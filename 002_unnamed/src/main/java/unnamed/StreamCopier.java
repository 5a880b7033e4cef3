package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Copies a stream to another. */
public class StreamCopier {
    public static long copy(InputStream in, OutputStream out) throws IOException {
        return copy(in, out, false, false);
    }

    public static long copyStream(InputStream in, OutputStream out, boolean closeInput, boolean closeOutput) throws IOException {
        return copy(in, out, closeInput, closeOutput);
    }

    /**
     * Copies everything from in to out, then closes in and out when asked. Returns the number of
     * bytes copied.
     */
    public static long copy(InputStream in, OutputStream out, boolean closeInput, boolean closeOutput) throws IOException {
        long total = 0;
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                total += n;
            }
            out.flush();
        } finally {
            if (closeInput) {
                in.close();
            }
            if (closeOutput) {
                out.close();
            }
        }
        return total;
    }
}

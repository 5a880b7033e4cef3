package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes a deployable file out of the compiled-class entries (.ccm) of a merge module's archive:
 * the entries' streams, in order, make up the file.
 */
public class CompiledClassWriter {

    private final OutputStream out;
    private final File ccmZipFile;
    private final InputStream[] parts;

    public CompiledClassWriter(OutputStream out, File ccmZipFile, InputStream[] parts) {
        this.out = out;
        this.ccmZipFile = ccmZipFile;
        this.parts = parts;
    }

    public void write() throws IOException {
        byte[] buf = new byte[8192];
        for (int i = 0; i < parts.length; i++) {
            if (parts[i] == null) {
                throw new IOException("missing compiled class entry in " + ccmZipFile);
            }
            int n;
            while ((n = parts[i].read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        }
        out.flush();
    }
}

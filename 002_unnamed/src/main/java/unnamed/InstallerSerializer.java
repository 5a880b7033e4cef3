package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

import com.zerog.ia.installer.Installer;

/** Writes an installer as its project XML (the form ProjectXmlLoader reads back). */
public class InstallerSerializer {

    public static void serialize(OutputStream out, Installer installer) {
        try {
            out.write(ProjectWriter.toBytes(installer));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

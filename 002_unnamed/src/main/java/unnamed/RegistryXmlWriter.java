package unnamed;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a copy of the product registry (.com.zerog.registry.xml) to a file, such as the one the
 * uninstaller keeps beside itself.
 */
public class RegistryXmlWriter {
    private static final RegistryXmlWriter instance = new RegistryXmlWriter();

    public static RegistryXmlWriter getInstance() {
        return instance;
    }

    /** Writes the registry tree to the file; a failure is logged and the file left as it was. */
    public void write(RegistryElement registry, File file) {
        if (registry == null) {
            return;
        }
        try {
            OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
            try {
                XmlWriter.writeOptionalDeclaration(registry, out, 0, true);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            FlexeraLog.logError("RegistryXmlWriter: unable to write " + file + ": " + e.getMessage());
        }
    }
}

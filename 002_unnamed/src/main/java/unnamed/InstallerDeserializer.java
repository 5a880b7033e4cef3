package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import com.zerog.ia.installer.Installer;

/** Reads an installer back from the project XML InstallerSerializer wrote. */
public class InstallerDeserializer {

    public static Installer deserialize(InputStream in) {
        try {
            return ProjectXmlLoader.loadProjectBytes(in.readAllBytes(), "copy");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

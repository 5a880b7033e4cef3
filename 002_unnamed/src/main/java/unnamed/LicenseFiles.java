package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The text of a licence file, as the About dialog shows it. */
public class LicenseFiles {

    /** The file's text; empty when it cannot be read. */
    public static String readLicenseText(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.ISO_8859_1);
        } catch (IOException | RuntimeException e) {
            return "";
        }
    }
}

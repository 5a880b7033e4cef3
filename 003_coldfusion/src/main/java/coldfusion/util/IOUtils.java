package coldfusion.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** File helpers. */
public final class IOUtils {
    private IOUtils() {
    }

    /** Writes the text as UTF-8, creating the file's folder when missing. */
    public static void saveFile(File file, String text) throws IOException {
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    public static boolean delete(File file) {
        return file.delete();
    }
}

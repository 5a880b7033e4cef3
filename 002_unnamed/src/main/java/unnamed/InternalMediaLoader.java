package unnamed;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;

/**
 * Reads resources by their archive path from the installer's own archive (the class path), as
 * ZGExternalMediaLoader reads them from the resource archives beside it.
 */
public class InternalMediaLoader {
    private static final InternalMediaLoader instance = new InternalMediaLoader();

    public static InternalMediaLoader getInstance() {
        return instance;
    }

    private URL locate(String name) throws IOException {
        URL url = ClassLoader.getSystemResource(name.startsWith("/") ? name.substring(1) : name);
        if (url == null) {
            throw new FileNotFoundException(name);
        }
        return url;
    }

    /** An entry named after the resource, with its size. */
    public ZipEntry getEntry(String name) throws IOException {
        URLConnection connection = locate(name).openConnection();
        ZipEntry entry = new ZipEntry(name);
        long size = connection.getContentLengthLong();
        if (size >= 0) {
            entry.setSize(size);
        }
        return entry;
    }

    public InputStream getInputStream(String name) throws IOException {
        return locate(name).openStream();
    }
}

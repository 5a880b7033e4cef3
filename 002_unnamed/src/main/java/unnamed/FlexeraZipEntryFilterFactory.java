package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Lists the entries an extraction takes from the archive at a path: all of them. */
public class FlexeraZipEntryFilterFactory {
    private final String archivePath;

    public FlexeraZipEntryFilterFactory(String archivePath) {
        this.archivePath = archivePath;
    }

    /** The archive's entry names, in archive order. */
    public List create() throws IOException {
        List names = new ArrayList();
        try (ZipFile zip = new ZipFile(archivePath)) {
            for (Enumeration entries = zip.entries(); entries.hasMoreElements();) {
                names.add(((ZipEntry) entries.nextElement()).getName());
            }
        }
        return names;
    }
}

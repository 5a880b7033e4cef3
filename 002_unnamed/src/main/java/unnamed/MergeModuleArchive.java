package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A merge module archive (.iam.zip) and the files it carries about itself.
 */
public class MergeModuleArchive {
    private final File archive;

    public MergeModuleArchive(File archive) {
        this.archive = archive;
    }

    /** The properties file of the archive at the given path (relative to the archive's root). */
    public Properties readProperties(File entryPath) throws IOException {
        ZipFile zip = new ZipFile(archive);
        try {
            ZipEntry entry = zip.getEntry(entryPath.getPath().replace(File.separatorChar, '/'));
            if (entry == null) {
                throw new IOException(entryPath + " is not in " + archive);
            }
            Properties properties = new Properties();
            InputStream in = zip.getInputStream(entry);
            try {
                properties.load(in);
            } finally {
                in.close();
            }
            return properties;
        } finally {
            zip.close();
        }
    }
}

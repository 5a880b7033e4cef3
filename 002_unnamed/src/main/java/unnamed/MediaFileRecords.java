package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * The records of every entry a build wrote; save writes them as MediaFiles.properties (entry name =
 * size;skipped;disk:part,...) into the installer's folder.
 */
public class MediaFileRecords {

    private final Vector records = new Vector();

    public void add(MediaFileRecord record) {
        records.addElement(record);
    }

    public void save(File directory) throws IOException {
        Properties properties = new Properties();
        for (Enumeration e = records.elements(); e.hasMoreElements();) {
            MediaFileRecord record = (MediaFileRecord) e.nextElement();
            properties.setProperty(record.getName(), record.toString());
        }
        directory.mkdirs();
        OutputStream out = new FileOutputStream(new File(directory, "MediaFiles.properties"));
        try {
            properties.store(out, null);
        } finally {
            out.close();
        }
    }
}

package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks a project archive (a merge module's .iam.zip) into a folder; the compiled-class
 * entries (.ccm) are written out separately (BuildInstaller.extractCcmEntries).
 */
public class ProjectArchiveHandler {

    private final File archive;
    private File destination;

    public ProjectArchiveHandler(File archive) {
        this.archive = archive;
    }

    public void setDestinationDirectory(File destination) {
        this.destination = destination;
    }

    public void extract() throws IOException {
        ZipFile zip = new ZipFile(archive);
        try {
            String root = destination.getCanonicalPath() + File.separator;
            for (Enumeration e = zip.entries(); e.hasMoreElements();) {
                ZipEntry entry = (ZipEntry) e.nextElement();
                if (entry.getName().endsWith(".ccm")) {
                    continue;
                }
                File out = new File(destination, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("entry outside the destination: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    in.transferTo(os);
                }
            }
        } finally {
            zip.close();
        }
    }
}

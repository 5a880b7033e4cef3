package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import com.zerog.resources.BuildInfo;
import com.zerog.resources.MediaID;

/**
 * The spans an installer's resources were written to, in order. saveInstalledMedias writes
 * InstalledMedias.properties (how many disks, the parts of each, web or CD-ROM) into the
 * installer's folder and each disk's MediaId.properties into its InstData.
 */
public class MediaSet {

    private final Vector spans = new Vector();
    private final Hashtable spansById = new Hashtable();

    public void addSpan(MediaSpan span) {
        spans.addElement(span);
        spansById.put(span.getMediaID(), span);
    }

    public MediaSpan getFirstSpan() {
        return spans.isEmpty() ? null : (MediaSpan) spans.firstElement();
    }

    public MediaSpan getSpan(MediaID media) {
        return (MediaSpan) spansById.get(media);
    }

    /** The span of part part of disk disk, or null when none was made. */
    public MediaSpan getSpan(long disk, long part) {
        for (Enumeration e = spans.elements(); e.hasMoreElements();) {
            MediaSpan span = (MediaSpan) e.nextElement();
            if (span.getMediaID().getDisk() == disk && span.getMediaID().getPart() == part) {
                return span;
            }
        }
        return null;
    }

    public void saveInstalledMedias(File directory, BuildInfo info) throws IOException {
        java.util.Properties properties = new java.util.Properties();
        long disks = 0;
        for (Enumeration e = spans.elements(); e.hasMoreElements();) {
            MediaID media = ((MediaSpan) e.nextElement()).getMediaID();
            disks = Math.max(disks, media.getDisk());
            properties.setProperty("Disk" + media.getDisk() + ".Parts", String.valueOf(media.getPart()));
            if (media.getPart() == 1L) {
                media.saveMediaId();
            }
        }
        properties.setProperty("MediaCount", String.valueOf(disks));
        properties.setProperty("WebInstaller", String.valueOf(info != null && info.getIsWebInstaller()));
        directory.mkdirs();
        OutputStream out = new FileOutputStream(new File(directory, "InstalledMedias.properties"));
        try {
            properties.store(out, null);
        } finally {
            out.close();
        }
    }
}

package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import com.zerog.resources.MediaID;

/**
 * The media one entry was written across, in order, each once.
 */
public class MediaIDList {

    private final Vector ids = new Vector();

    public void add(MediaID media) {
        if (!ids.contains(media)) {
            ids.addElement(media);
        }
    }

    /** disk:part of each media, separated by commas. */
    public String toString() {
        StringBuffer text = new StringBuffer();
        for (Enumeration e = ids.elements(); e.hasMoreElements();) {
            MediaID media = (MediaID) e.nextElement();
            if (text.length() > 0) {
                text.append(',');
            }
            text.append(media.getDisk()).append(':').append(media.getPart());
        }
        return text.toString();
    }
}

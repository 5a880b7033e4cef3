package unnamed;

import com.zerog.resources.MediaID;

/**
 * Where one entry of the installer's resources was written: its name, size, whether it was
 * skipped, and the media it lies on.
 */
public class MediaFileRecord {

    private final String name;
    private final long size;
    private final boolean skipped;
    private final MediaIDList media;

    public MediaFileRecord(String name, long size, MediaID media) {
        this(name, size, false, media);
    }

    public MediaFileRecord(String name, long size, boolean skipped, MediaID media) {
        this(name, size, skipped, new MediaIDList());
        this.media.add(media);
    }

    public MediaFileRecord(String name, long size, boolean skipped, MediaIDList media) {
        this.name = name;
        this.size = size;
        this.skipped = skipped;
        this.media = media;
    }

    public String getName() {
        return name;
    }

    /** size;skipped;disk:part,... as MediaFiles.properties holds it. */
    public String toString() {
        return size + ";" + skipped + ";" + media;
    }
}

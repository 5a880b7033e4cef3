package unnamed;

import com.zerog.resources.Media;
import com.zerog.resources.MediaID;

/**
 * One zip of a CD-ROM build: part part of disk disk, with the bytes it may hold and the bytes
 * written so far. A span whose limit is not enforced takes whatever is written to it.
 */
public class MediaSpan {

    private final MediaID mediaID;
    private final String fileName;
    private final String directory;
    private long capacity;
    private long usedSize;
    private boolean limitEnforced = true;

    public MediaSpan(Media media, String fileName, String directory, long disk, long part) {
        this.mediaID = new MediaID(media.getName(), disk, part);
        // the disk's InstData folder, where saveInstalledMedias writes its MediaId.properties
        this.mediaID.setLocation(new java.io.File(directory));
        this.capacity = media.getCapacity();
        this.fileName = fileName;
        this.directory = directory;
    }

    public MediaID getMediaID() {
        return mediaID;
    }

    public long getCapacity() {
        return capacity;
    }

    public void setCapacity(long capacity) {
        this.capacity = capacity;
    }

    public void setLimitEnforced(boolean limitEnforced) {
        this.limitEnforced = limitEnforced;
    }

    public long getUsedSize() {
        return usedSize;
    }

    public void addUsedSize(long size) {
        usedSize += size;
    }

    public long getFreeSpace() {
        if (!limitEnforced) {
            return Long.MAX_VALUE - usedSize;
        }
        return Math.max(0L, capacity - usedSize);
    }
}

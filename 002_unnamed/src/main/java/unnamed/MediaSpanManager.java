package unnamed;

import java.io.File;
import java.io.IOException;

import com.zerog.resources.BuildInfo;
import com.zerog.resources.Media;
import com.zerog.resources.MediaID;
import com.zerog.resources.Medias;

/**
 * Hands out the spans of a CD-ROM build under location: the next disk when one is full, the next
 * part of a disk when a zip reaches its size limit. Each disk's size comes from the configured
 * media; without any, a CD's 681574400 bytes.
 */
public class MediaSpanManager {

    private final String location;
    private final Medias medias;
    private final MediaSet spans = new MediaSet();

    public MediaSpanManager(String location, Medias medias) {
        this.location = location;
        this.medias = medias;
    }

    public MediaID getFirstMedia() {
        return span(1L, 1L).getMediaID();
    }

    public MediaSpan getMediaSpan(MediaID media) {
        return spans.getSpan(media);
    }

    /** Part 1 of the disk after media's. */
    public MediaID getNextMedia(MediaID media) {
        return span(media.getDisk() + 1L, 1L).getMediaID();
    }

    /** The part after media's on the same disk. */
    public MediaID getNextMediaSpan(MediaID media) {
        return span(media.getDisk(), media.getPart() + 1L).getMediaID();
    }

    /** Part 1 of media's disk, the one that holds the disk's InstData. */
    public MediaID getBaseMedia(MediaID media) {
        return span(media.getDisk(), 1L).getMediaID();
    }

    public File getMediaFile(MediaID media) {
        return MediaSpanUtil.mediaFile(location, media.getDisk(), media.getPart());
    }

    public void saveInstalledMedias(File directory, BuildInfo info) throws IOException {
        spans.saveInstalledMedias(directory, info);
    }

    private MediaSpan span(long disk, long part) {
        MediaSpan span = spans.getSpan(disk, part);
        if (span == null) {
            Media media = medias == null ? null : medias.getMedia(disk);
            if (media == null) {
                media = new Media("Disk" + disk, 681574400L);
            }
            File file = MediaSpanUtil.mediaFile(location, disk, part);
            span = new MediaSpan(media, file.getName(), file.getParent(), disk, part);
            spans.addSpan(span);
        }
        return span;
    }
}

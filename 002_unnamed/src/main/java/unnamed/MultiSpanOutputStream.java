/*
 * Writes build entries into a series of zip files spread across the disks and parts that
 * MediaSpanManager manages. An entry is split by byte range across spans when it does not fit in
 * the current span's free space, or when it would push a zip past spanLimit. One SyncZipCreator
 * per MediaID is kept in writers and created on first use. currentMedia is shared state: the
 * public add methods start from it and move it forward as spans fill. Every entry is recorded in
 * mediaFiles with the media it occupies. close must run to finish the zips, set media locations
 * and save preferences.
 */
package unnamed;

import com.zerog.ia.installer.util.Preferences;
import com.zerog.resources.BuildInfo;
import com.zerog.resources.MediaID;
import com.zerog.resources.Medias;
import com.zerog.resources.ZGBuildOutputStream;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.zip.ZipCreator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class MultiSpanOutputStream extends SpanOutputStream implements ZGBuildOutputStream {
    private MediaSpanManager mediaManager;
    private MediaFileRecords mediaFiles;
    private boolean notifyDuplicates = false;
    private Hashtable writers;
    private MediaID currentMedia;
    private Preferences preferences = Preferences.getPreferences();
    /**
     * The default zip size limit is 1073741824 bytes (1 GiB). loadSizeLimit replaces it with the
     * preference value and then subtracts the headroom.
     */
    private int spanLimit = new Long(1073741824L).intValue();
    private boolean compressEntries = true;

    public MultiSpanOutputStream(String location, Medias medias, long firstDiskReserve, BuildLog buildLog) throws FileNotFoundException {
        this.mediaManager = new MediaSpanManager(location, medias);
        this.currentMedia = this.mediaManager.getFirstMedia();
        this.mediaFiles = new MediaFileRecords();
        this.writers = new Hashtable();
        MediaSpan firstSpan = this.mediaManager.getMediaSpan(this.currentMedia);
        // When the first disk cannot hold the reserve, a warning is logged once, the capacity is
        // raised to the reserve and its limit is not enforced. For example, capacity 500 and
        // reserve 800 become capacity 800, and the subtraction below leaves 0. getSpan then moves
        // straight to the next media.
        if (firstSpan.getCapacity() <= firstDiskReserve) {
            if (buildLog != null && !buildLog.hasMessage(IAResourceBundle.getValue("Resources.MultiSpanOutputStream.FirstDiskTooSmall"), false)) {
                buildLog.addMessage("WARNING", IAResourceBundle.getValue("Resources.MultiSpanOutputStream.FirstDiskTooSmall") + " " + firstDiskReserve);
            }

            firstSpan.setCapacity(firstDiskReserve);
            firstSpan.setLimitEnforced(false);
        }

        // The reserve takes room off the first disk, not off its zip's size limit.
        firstSpan.setCapacity(firstSpan.getCapacity() - firstDiskReserve);
        // Until this call, spanLimit holds the default value from its initializer.
        this.loadSizeLimit();
    }

    @Override
    public void addFileEntry(ZipEntrySource entry) throws IOException {
        this.writeEntry(entry, this.currentMedia, true);
    }

    private void writeEntry(ZipEntrySource entry, MediaID media, boolean updateCurrent) throws IOException {
        if (this.compressEntries) {
            // Method 8 is ZipEntry.DEFLATED.
            entry.getEntry().setMethod(8);
        }

        MediaIDList spannedMedia = new MediaIDList();
        long written = 0L;
        boolean overLimit = false;

        // Each pass writes one byte range of the entry into one span. written is the offset
        // reached so far.
        do {
            MediaSpan span = this.getSpan(media, updateCurrent);
            // Start a new part once the current one has reached the zip size limit
            if (span.getUsedSize() >= (long)this.spanLimit || overLimit) {
                long freeSpace = span.getFreeSpace();
                span.setCapacity(span.getUsedSize());
                media = this.nextMediaSpan(updateCurrent);
                span = this.getSpan(media, updateCurrent);
                span.setCapacity(freeSpace);
            }

            SyncZipCreator writer = this.getWriter(span.getMediaID());
            // end is the absolute offset where this pass stops. It is the whole entry if the rest
            // fits, otherwise written plus the free space. For example, size 1000, written 0 and
            // free 400 give end 400.
            long end = entry.getEntry().getSize() - written < span.getFreeSpace() ? entry.getEntry().getSize() : written + span.getFreeSpace();
            // If the range would take the zip past spanLimit, it is cut at the room left under the
            // limit. For example, spanLimit 1000, used 900, written 0 and end 400 give overLimit,
            // and the range stops at 100.
            overLimit = end > written + (long)this.spanLimit - span.getUsedSize();
            Range result = writer.addFileRange(entry, written, overLimit ? written + (long)this.spanLimit - span.getUsedSize() : end);
            // If a non-empty entry stored no bytes, the loop ends. The record below is still added
            // with the media gathered so far.
            if (result.getStart() == 0L && entry.getEntry().getSize() > 0L) {
                break;
            }

            // The start of the returned Range is used as the number of bytes stored in this pass.
            written += result.getStart();
            // Used size grows by the stored bytes plus an estimate of header overhead from
            // entrySize.
            span.addUsedSize(this.entrySize(entry, result));
            spannedMedia.add(span.getMediaID());
            // A range that stopped because the span was full moves on to the next media. A range
            // that stopped at the limit leaves the move to the limit check on the next pass.
            if (written < entry.getEntry().getSize() && !overLimit) {
                media = this.nextMedia(updateCurrent);
            }
        } while(written < entry.getEntry().getSize());

        this.mediaFiles.add(new MediaFileRecord(entry.getName(), entry.getEntry().getSize(), entry.getSkipped(), spannedMedia));
    }

    @Override
    public void addInputStream(InputStream stream, ZipEntry zipEntry) throws ZipException, IOException {
        this.addInputStream(stream, new StreamArchiveEntry(zipEntry.getName(), zipEntry.getTime()));
    }

    @Override
    public void addInputStream(InputStream stream, ZipEntrySource entry) throws ZipException, IOException {
        this.writeStream(stream, entry, this.currentMedia, true);
    }

    /**
     * Works like writeEntry, but the stream's length is not known beforehand. Each pass gives the
     * writer a byte budget. A flagged Range means the stream ended, and the loop has no other
     * normal exit.
     */
    private void writeStream(InputStream stream, ZipEntrySource entry, MediaID media, boolean updateCurrent) throws ZipException, IOException {
        if (this.compressEntries) {
            entry.getEntry().setMethod(8);
        }

        MediaIDList spannedMedia = new MediaIDList();
        long written = 0L;
        boolean overLimit = false;

        while(true) {
            MediaSpan span = this.getSpan(media, updateCurrent);
            // Start a new part once the current one has reached the zip size limit
            if (span.getUsedSize() >= (long)this.spanLimit || overLimit) {
                long freeSpace = span.getFreeSpace();
                span.setCapacity(span.getUsedSize());
                media = this.nextMediaSpan(updateCurrent);
                span = this.getSpan(media, updateCurrent);
                span.setCapacity(freeSpace);
            }

            SyncZipCreator writer = this.getWriter(span.getMediaID());
            // The budget is the room left under spanLimit when that is smaller than the free
            // space. For example, spanLimit 1000, used 700 and free 500 give overLimit and a
            // budget of 300.
            overLimit = span.getFreeSpace() > this.spanLimit - span.getUsedSize();
            Range result = writer.addInputStreamWithSize(stream, entry.getEntry(), overLimit ? (long)this.spanLimit - span.getUsedSize() : span.getFreeSpace());
            if (result.isFlagged()) {
                span.addUsedSize(this.entrySize(entry, result));
                spannedMedia.add(span.getMediaID());
                // The recorded size is everything written in earlier passes plus this pass's start
                // value.
                this.mediaFiles.add(new MediaFileRecord(entry.getName(), written + result.getStart(), entry.getSkipped(), spannedMedia));
                return;
            }

            written += result.getStart();
            // Partial passes add result.getEnd() without the header estimate that entrySize adds.
            span.addUsedSize(result.getEnd());
            spannedMedia.add(span.getMediaID());
            if (!overLimit) {
                media = this.nextMedia(updateCurrent);
            }
        }
    }

    private MediaSpan getSpan(MediaID media, boolean updateCurrent) {
        MediaSpan span = this.mediaManager.getMediaSpan(media);
        // A span with no free space is swapped for the next media's span. When updateCurrent is
        // true, currentMedia moves with it.
        if (span.getFreeSpace() == 0L) {
            MediaID next = this.advanceMedia(updateCurrent, media);
            span = this.mediaManager.getMediaSpan(next);
        }

        return span;
    }

    private MediaID nextMedia(boolean updateCurrent) {
        // Advances from currentMedia, not from the media a write loop is holding. Both public add
        // methods start from currentMedia with updateCurrent true, so the two stay in step.
        return this.advanceMedia(updateCurrent, this.currentMedia);
    }

    private MediaID advanceMedia(boolean updateCurrent, MediaID media) {
        MediaID next = this.mediaManager.getNextMedia(media);
        if (updateCurrent) {
            this.currentMedia = next;
        }

        return next;
    }

    /**
     * Used when a zip reaches the size limit, whereas nextMedia is used when a span runs out of
     * free space. Each asks the manager for a different successor.
     */
    private MediaID nextMediaSpan(boolean updateCurrent) {
        return this.advanceMediaSpan(updateCurrent, this.currentMedia);
    }

    private MediaID advanceMediaSpan(boolean updateCurrent, MediaID media) {
        MediaID next = this.mediaManager.getNextMediaSpan(media);
        if (updateCurrent) {
            this.currentMedia = next;
        }

        return next;
    }

    @Override
    public void mergeInZip(ZipFile zipFile) throws ZipException, IOException {
        // Each entry is added like any other stream, so it is spanned over the media too.
        Enumeration entries = zipFile.entries();
        while(entries.hasMoreElements()) {
            ZipEntry zipEntry = (ZipEntry)entries.nextElement();
            InputStream stream = zipFile.getInputStream(zipEntry);
            try {
                this.addInputStream(stream, zipEntry);
            } finally {
                stream.close();
            }
        }
    }

    @Override
    public void close() throws IOException {
        // Each writer's zip is finished, and its base media gets the directory of that media's
        // file as its location. Saving preferences afterwards keeps the limit that loadSizeLimit
        // wrote back.
        Enumeration mediaIds = this.writers.keys();

        while(mediaIds.hasMoreElements()) {
            MediaID media = (MediaID)mediaIds.nextElement();
            ((SyncZipCreator)this.writers.get(media)).closeZip();
            MediaID baseMedia = this.mediaManager.getBaseMedia(media);
            baseMedia.setLocation(this.mediaManager.getMediaFile(baseMedia).getParentFile());
        }

        this.saveProperties();
    }

    @Override
    public void setNotifyWhenDuplicateEntries(boolean notify) {
        this.notifyDuplicates = notify;
        // Writers that already exist are updated here. Writers created later take the flag from
        // notifyDuplicates in getWriter.
        Enumeration mediaIds = this.writers.keys();

        while(mediaIds.hasMoreElements()) {
            MediaID media = (MediaID)mediaIds.nextElement();
            ((SyncZipCreator)this.writers.get(media)).setNotifyWhenDuplicateEntries(notify);
        }

    }

    @Override
    public boolean getNotifyWhenDuplicateEntries() {
        return this.notifyDuplicates;
    }

    @Override
    public void saveMediaFiles(File file) throws IOException {
        this.mediaFiles.save(file);
    }

    @Override
    public void saveInstalledMedias(File file, BuildInfo info) throws IOException {
        this.mediaManager.saveInstalledMedias(file, info);
    }

    /**
     * Writers are created on first use, one per MediaID, over the file the manager maps to that
     * media.
     */
    private SyncZipCreator getWriter(MediaID media) throws IOException {
        if (this.writers.containsKey(media)) {
            return (SyncZipCreator)this.writers.get(media);
        } else {
            File file = this.mediaManager.getMediaFile(media);
            SyncZipCreator writer = new SyncZipCreator(new ZipCreator(file, this.notifyDuplicates));
            this.writers.put(media, writer);
            return writer;
        }
    }

    // Estimates the space an entry takes in the archive, including its header fields
    private long entrySize(ZipEntrySource entry, Range result) {
        long size = 0L;
        ZipEntry zipEntry = entry.getEntry();
        size += result.getEnd();
        if (zipEntry.getComment() != null) {
            size += (long)zipEntry.getComment().length();
        }

        if (zipEntry.getName() != null) {
            size += (long)zipEntry.getName().length();
        }

        if (zipEntry.getExtra() != null) {
            size += (long)(new String(zipEntry.getExtra())).length();
        }

        // A fixed 100 bytes is added on top of the text lengths. For example, end 5000 with the
        // name "a/b.txt" and no comment or extra gives 5107.
        size += 100L;
        return size;
    }

    // Reads the configured zip size limit and keeps 150 KB of headroom below it
    private void loadSizeLimit() {
        this.spanLimit = this.preferences.getIntegerProperty("designer.build.zip.size.limit", this.spanLimit);
        // The value is written back so the preference exists even when only the default was used.
        // With the default, spanLimit ends as 1073741824 - 153600 = 1073588224.
        this.preferences.setIntegerProperty("designer.build.zip.size.limit", this.spanLimit);
        this.spanLimit -= 153600;
    }

    private void saveProperties() {
        this.preferences.writeProperties();
    }

    @Override
    public void addDirectoryContents(String prefix, File directory) throws ZipException, IOException {
        String[] names = directory.list();
        int count = names.length;

        for(int i = 0; i < count; ++i) {
            File child = new SourceFile(directory.getPath() + File.separator + names[i]);
            String entryName = prefix.toString() + "/" + SourceFile.getEntryName(child);
            // A directory's children are added before the directory's own entry. The directory
            // entry uses its absolute path with a trailing "/".
            if (child.isDirectory()) {
                this.addDirectoryContents(entryName, child);
                this.addFile(new FileArchiveEntry(entryName, 0, -1L, new File(child.getAbsolutePath() + "/")));
            } else {
                this.addFile(new FileArchiveEntry(entryName, 0, -1L, child));
            }
        }

    }
}

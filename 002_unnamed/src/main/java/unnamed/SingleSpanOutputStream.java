/*
 * Writes every entry into a single zip at the disk 1, part 1 path under location, with no size
 * checks or splitting. It keeps the same bookkeeping as the multi-span stream in simpler form. A
 * MediaSet holds one span, and each added entry gets a MediaFileRecord pointing at that span's
 * MediaID. close finishes the zip and gives the span's media the zip's directory as its location.
 */
package unnamed;

import com.zerog.resources.BuildInfo;
import com.zerog.resources.MediaID;
import com.zerog.resources.ZGBuildOutputStream;
import com.zerog.util.zip.ZipCreator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class SingleSpanOutputStream extends SpanOutputStream implements ZGBuildOutputStream {
    private SyncZipCreator writer;
    private MediaFileRecords mediaFiles;
    private MediaSet mediaSet = null;
    private MediaID currentMedia = null;

    public SingleSpanOutputStream(String location) throws FileNotFoundException {
        // mediaFile and mediaSpan get the same disk and part numbers, so the writer's zip and the
        // recorded span point to the same file.
        this.writer = new SyncZipCreator(new ZipCreator(MediaSpanUtil.mediaFile(location, 1L, 1L), false));
        this.mediaSet = new MediaSet();
        this.mediaSet.addSpan(MediaSpanUtil.mediaSpan(location, 1L, 1L));
        this.mediaFiles = new MediaFileRecords();
        this.currentMedia = this.mediaSet.getFirstSpan().getMediaID();
    }

    @Override
    public void addFileEntry(ZipEntrySource entry) throws IOException {
        this.writer.addFile(entry);
        // Unlike the stream variant below, this record is built without the entry's skipped value.
        this.mediaFiles.add(new MediaFileRecord(entry.getName(), entry.getEntry().getSize(), this.currentMedia));
    }

    @Override
    public void addInputStream(InputStream stream, ZipEntrySource entry) throws ZipException, IOException {
        this.writer.addInputStream(stream, entry.getEntry());
        this.mediaFiles.add(new MediaFileRecord(entry.getName(), entry.getEntry().getSize(), entry.getSkipped(), this.currentMedia));
    }

    @Override
    public void addInputStream(InputStream stream, ZipEntry zipEntry) throws ZipException, IOException {
        this.writer.addInputStream(stream, zipEntry);
        // ZipEntry.getSize returns -1 when the size is not known, and the record stores that value
        // as it is.
        this.mediaFiles.add(new MediaFileRecord(zipEntry.getName(), zipEntry.getSize(), this.currentMedia));
    }

    @Override
    public void mergeInZip(ZipFile zipFile) throws ZipException, IOException {
        Enumeration entries = zipFile.entries();

        while(entries.hasMoreElements()) {
            ZipEntry zipEntry = (ZipEntry)entries.nextElement();
            // The stream is closed even if addInputStream throws.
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
        this.writer.closeZip();
        // Must follow closeZip, so the location points to the directory of the finished zip.
        this.mediaSet.getFirstSpan().getMediaID().setLocation(this.writer.getZipPath().getParentFile());
    }

    @Override
    public void setNotifyWhenDuplicateEntries(boolean notify) {
        // Unlike NoSpanOutputStream, the flag goes straight to the writer, which also answers the
        // getter.
        this.writer.setNotifyWhenDuplicateEntries(notify);
    }

    @Override
    public boolean getNotifyWhenDuplicateEntries() {
        return this.writer.getNotifyWhenDuplicateEntries();
    }

    @Override
    public void saveInstalledMedias(File file, BuildInfo info) throws IOException {
        this.mediaSet.saveInstalledMedias(file, info);
    }

    @Override
    public void saveMediaFiles(File file) throws IOException {
        this.mediaFiles.save(file);
    }

    @Override
    public void addDirectoryContents(String prefix, File directory) throws ZipException, IOException {
        String[] names = directory.list();
        int count = names.length;

        for(int i = 0; i < count; ++i) {
            File child = new SourceFile(directory.getPath() + File.separator + names[i]);
            String entryName = prefix.toString() + "/" + SourceFile.getEntryName(child);
            // A directory's children are added before the directory's own entry. The directory
            // entry uses its absolute path with a trailing "/", and names nest as prefix/name.
            if (child.isDirectory()) {
                this.addDirectoryContents(entryName, child);
                this.addFile(new FileArchiveEntry(entryName, 0, -1L, new File(child.getAbsolutePath() + "/")));
            } else {
                this.addFile(new FileArchiveEntry(entryName, 0, -1L, child));
            }
        }

    }
}

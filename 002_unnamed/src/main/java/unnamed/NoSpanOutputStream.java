/*
 * Writes every entry straight into one zip file at the given path through a single SyncZipCreator,
 * with no media, spans or per-file records. The add, merge and close calls pass directly to that
 * writer. The two save methods only log an error and return.
 */
package unnamed;

import com.zerog.resources.BuildInfo;
import com.zerog.resources.ZGBuildOutputStream;
import com.zerog.util.zip.ZipCreator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class NoSpanOutputStream implements ZGBuildOutputStream {
    private SyncZipCreator writer;
    private boolean notifyDuplicates = false;

    public NoSpanOutputStream(String path) throws FileNotFoundException {
        // notifyDuplicates is still false here, so the writer is always created with duplicate
        // notification off.
        this.writer = new SyncZipCreator(new ZipCreator(new File(path), this.notifyDuplicates));
    }

    @Override
    public void addFile(ZipEntrySource entry) throws IOException {
        this.addFile(entry, true);
    }

    /**
     * The boolean argument is ignored; every file goes to the one writer.
     */
    @Override
    public void addFile(ZipEntrySource entry, boolean flag) throws IOException {
        this.writer.addFile(entry);
    }

    @Override
    public void addDirectoryContents(String prefix, File directory) throws ZipException, IOException {
        this.writer.addDirectoryContents(prefix, directory);
    }

    @Override
    public void addInputStream(InputStream stream, ZipEntrySource entry) throws ZipException, IOException {
        this.writer.addInputStream(stream, entry.getEntry());
    }

    @Override
    public void addInputStream(InputStream stream, ZipEntry zipEntry) throws ZipException, IOException {
        this.writer.addInputStream(stream, zipEntry);
    }

    @Override
    public void mergeInZip(ZipFile zipFile) throws ZipException, IOException {
        this.writer.mergeInZip(zipFile);
    }

    @Override
    public void close() throws IOException {
        this.writer.closeZip();
    }

    /**
     * The value is only stored and returned by the getter. The writer made in the constructor is
     * not given it.
     */
    @Override
    public void setNotifyWhenDuplicateEntries(boolean notify) {
        this.notifyDuplicates = notify;
    }

    @Override
    public boolean getNotifyWhenDuplicateEntries() {
        return this.notifyDuplicates;
    }

    /**
     * Logs and returns without throwing, so callers of the save methods continue and no file is
     * written.
     */
    private void unsupported() {
        FlexeraLog.logError("NoSpanOutputStream: Use SingleSpanOutputStream or MultiSpanOutputStream, not this class");
    }

    @Override
    public void saveInstalledMedias(File file, BuildInfo info) throws IOException {
        this.unsupported();
    }

    @Override
    public void saveMediaFiles(File file) throws IOException {
        this.unsupported();
    }
}

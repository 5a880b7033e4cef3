package unnamed;

import com.zerog.resources.ZGBuildOutputStream;

import java.io.IOException;

/**
 * The part the media writers share: a file handed in through addFile is written by the writer's
 * addFileEntry, which records the media it lands on.
 */
public abstract class SpanOutputStream implements ZGBuildOutputStream {

    @Override
    public void addFile(ZipEntrySource entry) throws IOException {
        this.addFileEntry(entry);
    }

    @Override
    public void addFile(ZipEntrySource entry, boolean flag) throws IOException {
        this.addFileEntry(entry);
    }

    public abstract void addFileEntry(ZipEntrySource entry) throws IOException;
}

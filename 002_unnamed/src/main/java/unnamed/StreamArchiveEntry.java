/*
 * Describes an archive entry with an explicit name and time whose content comes from a stream
 * rather than a file.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;

public class StreamArchiveEntry extends ZipEntrySource
{

    /**
     * Always uses DEFLATED compression, takes no stream and computes no checksum.
     */
    public StreamArchiveEntry(String nameInArchive, long time) throws IOException
    {

        super(nameInArchive);
        this.entry = new ZipEntry(makeNameZipCompatible(nameInArchive));
        this.entry.setMethod(ZipEntry.DEFLATED);
        this.setTime(time);
    }

    public StreamArchiveEntry(String nameInArchive, int zipTechnique, long time, InputStream in) throws IOException
    {
        super(nameInArchive);
        this.entry = new ZipEntry(makeNameZipCompatible(nameInArchive));
        this.entry.setMethod(zipTechnique);
        this.setTime(time);
        // The checksum is computed from the stream passed in.
        this.computeStreamChecksum(in, -1, -1);
    }
}

/*
 * Describes an archive entry whose content is read from a path string. The entry name always comes
 * from the archive name as given, with no directory check and no trailing "/". The constructors
 * set the compression method and the time, then compute the checksum from the path.
 * openInputStream reopens the same path each time it is called.
 */
package unnamed;

import com.zerog.util.ZGUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;

public class PathArchiveEntry extends ZipEntrySource
{

    private String path = null;

    public PathArchiveEntry(String nameInArchive, String path) throws IOException
    {
        super(nameInArchive);
        this.path = path;
        this.entry = new ZipEntry(makeNameZipCompatible(nameInArchive));
        this.entry.setMethod(ZipEntry.DEFLATED);
        this.setTimeFrom(path, -1);
        this.computePathChecksum(path, -1, -1);
    }

    public PathArchiveEntry(String nameInArchive, int zipTechnique, long time, String path) throws IOException
    {
        super(nameInArchive);
        this.path = path;
        this.entry = new ZipEntry(makeNameZipCompatible(nameInArchive));
        this.entry.setMethod(zipTechnique);
        this.setTimeFrom(path, time);
        this.computePathChecksum(path, -1, -1);
    }

    /** The same, for a file given as a File. */
    public PathArchiveEntry(String nameInArchive, int zipTechnique, long time, java.io.File file) throws IOException
    {
        this(nameInArchive, zipTechnique, time, file.getPath());
    }

    /**
     * Delegates first so that the time and checksum are set as usual, then records the skipped
     * flag.
     */
    public PathArchiveEntry(String nameInArchive, int zipTechnique, long time, boolean skipped, String path) throws IOException
    {
        this(nameInArchive, zipTechnique, time, path);
        this.skipped = skipped;
    }

    /**
     * Copies the old entry's name, path and state, then computes the checksum again with the given
     * start and compression override.
     */
    public PathArchiveEntry(PathArchiveEntry oldEntry, long start, long overriddenZipTechnique) throws IOException
    {
        super(oldEntry.sourceName);
        this.path = oldEntry.getPath();
        this.entry = new ZipEntry(makeNameZipCompatible(sourceName));
        this.copyFrom(oldEntry);
        this.computePathChecksum(path, start, overriddenZipTechnique);
    }

    public String getPath()
    {
        return path;
    }

    /** The name the file has in the installer's archive, by which the installer reads it back. */
    public String getTempFilePath()
    {
        return entry.getName();
    }

    @Override
    public InputStream openInputStream()
    {
        // Unlike FileArchiveEntry, this does not check for a missing path before opening the
        // stream.
        return ZGUtil.getInputStream(getPath());
    }
}

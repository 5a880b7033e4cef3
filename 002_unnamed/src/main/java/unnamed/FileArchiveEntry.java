/*
 * Describes an archive entry whose content comes from a file on disk. Each constructor builds the
 * ZipEntry from the inherited sourceName, sets its compression method and time, then computes its
 * checksum from the file through the inherited helpers. A trailing "/" is added to the name only
 * when the file exists and is a directory. openInputStream later supplies the file's bytes, or
 * null when there is nothing to read.
 */
package unnamed;

import com.zerog.util.ZGUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;

public class FileArchiveEntry extends ZipEntrySource
{
    private File file = null;

    /**
     * Rejects a missing file with an IOException before any entry is built, and always uses
     * DEFLATED compression.
     */
    public FileArchiveEntry(String nameInArchive, File file) throws IOException
    {
        super(nameInArchive);

        this.file = file;

        if (!file.exists())
        {
            throw new IOException("File does not exists: " + file.getAbsolutePath());
        }

        this.entry = createZipEntry(file);
        this.entry.setMethod(ZipEntry.DEFLATED);
        this.setTimeFrom(file.getAbsolutePath(), -1);
        this.computeFileChecksum(file, -1, -1);
    }

    /**
     * Unlike the two-argument constructor, this one does not check that the file exists, so a
     * missing file gets a plain, non-directory entry name.
     */
    public FileArchiveEntry(String nameInArchive, int zipTechnique, long time, File file) throws IOException
    {
        super(nameInArchive);
        this.file = file;
        this.entry = createZipEntry(file);
        this.entry.setMethod(zipTechnique);
        this.setTimeFrom(file.getAbsolutePath(), time);
        this.computeFileChecksum(file, -1, -1);
    }

    /** The same, for a file given by its path. */
    public FileArchiveEntry(String nameInArchive, int zipTechnique, long time, String path) throws IOException
    {
        this(nameInArchive, zipTechnique, time, new File(path));
    }

    /**
     * Builds a fresh entry for the old entry's file and name, copies the old entry's state into
     * it, then computes the checksum again with the given start and compression override.
     */
    public FileArchiveEntry(FileArchiveEntry oldEntry, long start, long overriddenZipTechnique) throws IOException
    {
        super(oldEntry.sourceName);
        this.file = oldEntry.getFile();
        this.entry = createZipEntry(file);
        this.copyFrom(oldEntry);
        this.computeFileChecksum(file, start, overriddenZipTechnique);
    }

    public File getFile()
    {
        return file;
    }

    @Override
    public InputStream openInputStream() throws IOException
    {
        if (file != null)
        {
            return openFileStream(file);
        }
        return null;
    }

    /**
     * A null file or a missing file logs a warning and returns null, and a directory returns null
     * too, so callers of openInputStream must handle null.
     */
    private InputStream openFileStream(File file) throws IOException
    {
        if (file == null)
        {
            System.err.println("Warning: can not work out CRC/size as file is null");
            return null;
        }

        if (!file.exists())
        {
            System.err.println("Warning: cant work out CRC as file doesnt exist: " + file.getAbsoluteFile());
            return null;
        }
        else if (file.isDirectory())
        {
            // A directory has no content, so its size is recorded as 0.
            entry.setSize(0);
            return null;
        }
        else
        {
            return ZGUtil.getInputStream(file.getCanonicalPath());
        }
    }

    private ZipEntry createZipEntry(File file)
    {
        ZipEntry result = null;

        // A trailing "/" is how zip names mark a directory entry.
        if ((file != null) && file.exists() && file.isDirectory())
        {
            result = new ZipEntry(makeNameZipCompatible(sourceName) + "/");
        }
        else
        {
            result = new ZipEntry(makeNameZipCompatible(sourceName));
        }
        return result;
    }
}

package unnamed;

import com.zerog.util.ZGUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;

public class ZipEntrySource {

    /**
     * Static and shared by every instance, so checksum computations on different threads would
     * overwrite each other's data. Its 128 KB size also caps each read.
     */
    private static byte[] copyBuffer = new byte[1024 * 128];

    public java.util.zip.ZipEntry entry;
    public java.lang.String sourceName = null;
    private Date created = new Date();

    public boolean skipped = false;

    /**
     * The zip I/O handler and the zip entry
     *
     * @param zentryPath the path that represents the source of the entry to be written
     * @exception IOException if an I/O error has occurred
     */
    public ZipEntrySource(java.lang.String zentryPath) throws IOException {
        // Store the given path
        this.sourceName = zentryPath;
        
        // Take the path and make it zip compatible
        entry = new java.util.zip.ZipEntry(makeNameZipCompatible(zentryPath));    
        // Defaults to zero until a checksum computation sets the real size.
        entry.setSize(0);
    }

    /** An entry for the path, with the given time (-1: the time of this object's creation). */
    public ZipEntrySource(java.lang.String zentryPath, long time) throws IOException {
        this(zentryPath);
        setTime(time);
    }

    /** The zip entry to write. */
    public ZipEntry toZipEntry() {
        return entry;
    }

    /**
     * Copy relevant parts from supplied entry
     */
    public void copyFrom(ZipEntrySource copyFrom) throws IOException {
        // The method is copied only when the source entry has one. -1 is what ZipEntry returns for
        // an unset method.
        if (copyFrom.getMethod() != -1)
        entry.setMethod(copyFrom.getMethod());

        entry.setTime(copyFrom.getEntry().getTime());
        

        // Goes through setExtraData, so the copied extra data also gets the zip64 header if it is
        // missing one.
        setExtraData(copyFrom.getEntry().getExtra());
        entry.setComment(copyFrom.getEntry().getComment());
    }
    public ZipEntry getEntry() {
        return entry;
    }
    public int getMethod() {
        return entry.getMethod();
    }
    public String getName() {
        return entry.getName();
    }
    public String getSourceName() {
        return sourceName;
    }
    public boolean getSkipped() {
        return skipped;
    }
    public java.io.InputStream openInputStream() throws IOException {
        return null;
    }

    /**
     * Sets the extra data of the entry. If the data has no zip 64 header then one is added
     * at the beginning.
     * @param newExtra The extra data
     */
    public void setExtraData(byte[] newExtra) {
        // A header is added only when one is missing. Null extra data is stored as null, without a
        // header.
        if (newExtra == null || ZGUtil.isZip64HeaderPresent(newExtra)) {
            entry.setExtra(newExtra);
        } else {
            byte[] newExtra2 = ZGUtil.addZip64Header(newExtra);
            entry.setExtra(newExtra2);
        }
    }

    public void setTime(long timeToUse) throws IOException {
        setTimeFrom(null, timeToUse);
    }

    /**
     * Sets the time to use in the zip entry(and extra data) from:
     * If timeToUse is -1 then get the last modified time from the source file
     * If all else fails use the creation date of this object
     */
    public void setTimeFrom(String sourcePath, long timeToUse) throws IOException {
        // if the time is -1 and a source path was specified then use the time of the source file
        if (timeToUse == -1 && sourcePath != null) {
            File sourceFile = new File(sourcePath);
            if (sourceFile.exists()) {
                // When the file is missing, the time stays -1, which makes the code below use the
                // creation time of this object.
                timeToUse = sourceFile.lastModified();
            }
        }
        
        // If we have a time to use (its not -1) then lets use it
        if (timeToUse != -1) {
            entry.setTime(timeToUse);
            // add extra data for hex time for files and empty dirs
            setExtraData(toHexTime(timeToUse).getBytes());
        } else {
            // if we don't have a time, fall back to the created date
            entry.setTime(created.getTime());

            // add extra data for hex time for files and empty dirs
            setExtraData(toHexTime(created.getTime()).getBytes());
        }
    }

    /**
     * Makes the source an inputstream, will treat empty dirs <no filename> as entries, just adds
     * no content.
     *
     * @return a <code>InputStream</code> for using when computing the CRC. This will be null for no crc
     */
    private InputStream openSourceStream(File sourceFile) throws IOException{
        if (sourceFile == null) {
            System.err.println("Warning: can not work out CRC/size as file is null");
            return null;
        } else if (sourceFile != null && !sourceFile.exists()) {
            System.err.println("Warning: cant work out CRC as file doesnt exist: " + sourceFile.getAbsoluteFile());
            return null;
        } else if (sourceFile.isDirectory()) {
            // just add no data
            entry.setSize(0);

            return null;
        } else {
            // This we can use
            return ZGUtil.getInputStream(sourceFile.getCanonicalPath());
        }
    }

    /*
     * Compute the file data size and CRC checksum.
     **/
    public void computeFileChecksum(File sourceFile, long start, long length) throws IOException {
        InputStream in = null;
        try
        {
            in = openSourceStream(sourceFile);
            computeStreamChecksum(in, start, length);
        }
        finally
        {
            if (in != null)
                in.close();            
        }
    }


    public void computePathChecksum(String fileOrDirIdentifier, long start, long length) throws IOException {
        // A null or empty path gets size 0. A path ending in the separator is treated as a
        // directory and gets size 0.
        if (fileOrDirIdentifier!=null && fileOrDirIdentifier.length() != 0 && !fileOrDirIdentifier.endsWith(File.separator)){
            InputStream in = null;
            try
            {
                in = ZGUtil.getInputStream(fileOrDirIdentifier.toString());
                computeStreamChecksum(in, start, length);
            }
            finally
            {
                if (in != null)
                    in.close();
            }
        } else{
            entry.setSize(0);
        }
    }

    /**
     * Computes a checksum from the stream and sets entry size and checksum. If start is -1 then
     * the entire stream is used, otherwise start bytes are skipped and the bytes up to length are read.
     *
     * @param someStream stream to compute checksum from, should not be null
     * @param start starting byte of the stream to start from, used to skip into stream
     * @param length the offset in the stream up to which bytes are used
     * @exception IOException If there was a problem
     */
    public void computeStreamChecksum(InputStream someStream, long start, long length) throws IOException {
        // was a directory handled in openSourceStream?
        // or no source has been specified
        if (someStream == null) {
            // Only the size is reset. The CRC keeps whatever value it had before.
            entry.setSize(0);
            return;
        }

        int offset = 0;
        long size = 0;
        CRC32 crc = new CRC32();

        // Here we do cause a full CRC regeneration, since its the whole file
        if (start == -1) {
            offset = someStream.read(copyBuffer);
            while (offset != -1) {
                size += offset;
                crc.update(copyBuffer, 0, offset);
                offset = someStream.read(copyBuffer);
            }
        } else {
            // length is the end offset, not a count. For example, start 100 and length 300 read
            // bytes 100 to 299, which is 200 bytes.
            long amountLeftToRead = length - start;
            // suggest a max buffer size of 128kb, but could be smaller if needed to save memory
            int newEntrySourceSize = (int)Math.min(amountLeftToRead, copyBuffer.length);
            // skip may legally move fewer bytes than requested, so it is repeated until the start
            // is reached. A skip that moves no bytes is treated as a failure.
            long skipped = 0;
            while (skipped < start) {
                long moved = someStream.skip(start - skipped);
                if (moved <= 0) {
                    System.err.println("Unable to move to requested start point in file");
                    throw new IOException("Unable to skip " + start + " bytes into inputstream");
                }
                skipped += moved;
            }

            do {
                // We do an extra min around the integer downcasting cause we might be
                // talking about really big numbers that cant be represented by an int
                offset = someStream.read(copyBuffer, 0, (int)Math.min(amountLeftToRead, newEntrySourceSize));
                
                // the stream ended before the requested bytes were read
                if (offset < 0) {
                    throw new IOException("End of stream found before finished reading requested # of bytes");
                }
                crc.update(copyBuffer, 0, offset);
                amountLeftToRead -= offset;
                size += offset;
            } while (amountLeftToRead > 0);
        }

        entry.setCrc(crc.getValue());
        entry.setSize(size);
    }

    /**
     * Makes a zip entry name zip compatible, strips off leading
     * slashes, removes double slashes, replaces \ with / and : with _
     */
    /** The same entry name as makeNameZipCompatible gives (the launcher and bundle entries call it so). */
    public static java.lang.String makeNameZipCompatible2 (java.lang.String inputPath) {
        return makeNameZipCompatible(inputPath);
    }

    public static java.lang.String makeNameZipCompatible (java.lang.String inputPath) {
        java.lang.String returnPath = null;
        try {

            // Null and empty input both give "".
            if (inputPath == null || inputPath.length() == 0)
                return "";

           
            // zip files require forward slashes
            returnPath = inputPath.replace('\\','/');

            // make sure we don't have '//' in the name
            int index = returnPath.indexOf("//");
            while (index != -1)
            {
                // Removes one slash from each pair and then searches again, so a run such as "///"
                // collapses to a single "/".
                returnPath = returnPath.substring(0,index)+returnPath.substring(index+1);
                index = returnPath.indexOf("//");
            }

            // Strip off leading slashes
            while (returnPath.length() > 1 && returnPath.charAt(0) == '/')
            {
                returnPath = returnPath.substring(1);
            }

            // Fix path name if it contains a colon
            returnPath = returnPath.replace(':', '_');
            
        } catch (java.lang.Exception exc) {
            System.err.println("Problem in makeNameZipCompatible()");
            System.err.println("Name: "+inputPath);
    
        }
        
        return returnPath;
    }

    /**
     * Rounds off the millisecond if it exists and returns a hex value in a string
     */
    public static String toHexTime(long javaTime) {
        return Long.toHexString(roundToSeconds(javaTime));
    }

    /**
     * Rounds off any millisecond component, since we only store down to second.
     */
    public static long roundToSeconds(long javaTime) {
        // Integer division drops the milliseconds. For example, 1234567 becomes 1234000.
        return (javaTime / 1000) * 1000;
    }
}

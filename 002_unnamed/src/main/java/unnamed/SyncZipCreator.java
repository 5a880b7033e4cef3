/*
 * Wraps a ZipCreator so that calls from several threads reach it one at a time. Each setting,
 * adding and closing method is synchronized on this wrapper and forwards unchanged to the wrapped
 * creator. The Range-returning variants pass back whatever the creator returns. The lock only
 * orders calls made through this wrapper.
 */
package unnamed;

import com.zerog.util.zip.ZipCreator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class SyncZipCreator {

    private ZipCreator creator;

    /**
     * Nothing is opened here; this body never raises the declared FileNotFoundException.
     */
    public SyncZipCreator(ZipCreator creator) throws FileNotFoundException
    {
        this.creator = creator;
    }

    public synchronized void setNotifyWhenDuplicateEntries(boolean flag)
    {
        creator.setNotifyWhenDuplicateEntries(flag);
    }

    public synchronized boolean getNotifyWhenDuplicateEntries()
    {
        return creator.getNotifyWhenDuplicateEntries();
    }

    /**
     * The only unsynchronized method: it reads the path without waiting for an add or close in
     * progress.
     */
    public File getZipPath()
    {
        return creator.getZipPath();
    }

    /**
     * Closing takes the same lock, so it waits for any add already running.
     */
    public synchronized void closeZip()
       throws IOException
    {
        creator.closeZip();
    }

    public synchronized void addFile(ZipEntrySource abstractFileObject)
            throws ZipException, IOException
    {
        creator.addFile(abstractFileObject);
    }

    public synchronized Range addFileRange(ZipEntrySource abstractFileObject, long startOffset, long endOffset) 
        throws ZipException, IOException
    {
        return creator.addFile(abstractFileObject, startOffset, endOffset);
    }

    public synchronized void mergeInZip(ZipFile zipFile)
      throws ZipException, IOException
    {
        creator.mergeInZip(zipFile);
    }

    public synchronized void addInputStream(InputStream inputStream, ZipEntry zipEntry)
      throws ZipException, IOException
    {
        creator.addInputStream(inputStream, zipEntry);
    }

    public synchronized Range addInputStreamWithSize(InputStream inputStream, ZipEntry zipEntry, long size) 
        throws ZipException, IOException
    {
        return creator.addInputStream(inputStream, zipEntry, size);
    }

    public synchronized void addDirectoryContents(String entryPathName, File fileOrDirectory)
       throws ZipException, IOException
    {
        creator.addDirectoryContents(entryPathName, fileOrDirectory);
    }

}

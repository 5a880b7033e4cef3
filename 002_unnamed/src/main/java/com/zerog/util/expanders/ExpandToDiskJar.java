package com.zerog.util.expanders;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import unnamed.ExpandEvent;
import unnamed.ExpandListener;

/**
 * Expands jar (zip) archives to disk: a whole archive stream into a folder, or single entries.
 */
public class ExpandToDiskJar extends ExpandToDiskPMZ {
    private ExpandListener expandListener;

    public void addExpandListener(ExpandListener listener) {
        this.expandListener = listener;
        setListener(listener);
    }

    /** Expands every entry of the archive stream below destination (a folder path ending in a separator). */
    public void expandAll(InputStream in, String destination, boolean shouldUninstall, Vector installedPaths, boolean rollbackOnCancel, boolean rollbackOnError) throws IOException {
        expand(in, destination, shouldUninstall, installedPaths, rollbackOnCancel, rollbackOnError);
    }

    /** The stream of one entry of the archive; an IOException when the archive has no such entry. */
    public InputStream expandEntry(ZipFile zip, String entryName, String destinationName, boolean shouldUninstall, boolean rollbackOnCancel, boolean rollbackOnError, Vector installedPaths) throws IOException {
        ZipEntry entry = zip.getEntry(entryName);
        if (entry == null) {
            throw new IOException("no entry " + entryName + " in " + zip.getName());
        }
        return zip.getInputStream(entry);
    }

    /** Writes the data of one entry (read from in) to the file of the entry's name below destination. */
    public void expandEntry(InputStream in, ZipEntry entry, String destination, Vector installedPaths) throws IOException {
        File target = new File(destination, entry.getName());
        if (entry.isDirectory()) {
            target.mkdirs();
        } else {
            target.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(target);
            long written = 0L;
            try {
                byte[] buffer = new byte[65536];
                for (int n; (n = in.read(buffer)) != -1;) {
                    out.write(buffer, 0, n);
                    written += n;
                }
            } finally {
                out.close();
            }
            if (expandListener != null) {
                expandListener.bytesWritten(new ExpandEvent(this, written));
            }
        }
        if (entry.getTime() != -1L) {
            target.setLastModified(entry.getTime());
        }
        if (installedPaths != null) {
            installedPaths.addElement(target.getPath());
        }
        if (expandListener != null) {
            expandListener.writeFilePathToInstallerLog(target.getPath(), entry.isDirectory(), false, true, false);
        }
    }
}

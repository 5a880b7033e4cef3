package com.zerog.resources;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import com.zerog.ia.installer.context.FileActionResource;
import com.zerog.util.ZGUtil;

/**
 * Reads the installer's resources by their archive path from the media the installer was built on:
 * the resource archives registered on the class path (InstData/Resource1.zip, ...), and otherwise
 * the files of the installer's resource directory.
 */
public class ZGExternalMediaLoader {
    private static final ZGExternalMediaLoader instance = new ZGExternalMediaLoader();

    private final Hashtable openArchives = new Hashtable();

    public static ZGExternalMediaLoader getInstance() {
        return instance;
    }

    /** The archive entry of the resource, or null when it is a plain file. */
    public ZipEntry getEntry(String name) throws IOException {
        Object found = locate(name);
        if (found instanceof ZipEntry) {
            return (ZipEntry) found;
        }
        ZipEntry entry = new ZipEntry(name);
        entry.setSize(((File) found).length());
        return entry;
    }

    public InputStream getInputStream(String name) throws IOException {
        Object found = locate(name);
        if (found instanceof ZipEntry) {
            return archiveOf(name).getInputStream((ZipEntry) found);
        }
        return new FileInputStream((File) found);
    }

    public InputStream getResourceStream(String name) throws IOException {
        return getInputStream(name);
    }

    public FileActionResource getResource(final String name) throws IOException {
        final long size = getEntry(name).getSize();
        FileActionResource resource = new FileActionResource() {
            public long getSize() {
                return size;
            }

            public InputStream getInputStream() throws IOException {
                return ZGExternalMediaLoader.this.getInputStream(name);
            }
        };
        resource.setName(name);
        // an archive (a launcher resource jar, a merge module) can be opened as a zip by its users
        String lower = name.toLowerCase();
        if (lower.endsWith(".jar") || lower.endsWith(".zip")) {
            return new unnamed.FlexeraZipResource(resource);
        }
        return resource;
    }

    public FileActionResource getFileResource(String name) throws IOException {
        return getResource(name);
    }

    public FileActionResource getFileObject(String name) throws IOException {
        return getResource(name);
    }

    private String zipName(String name) {
        return name.replace('\\', '/');
    }

    private synchronized ZipFile archiveOf(String name) throws IOException {
        String path = ZGUtil.findInZips(zipName(name));
        if (path == null) {
            path = ZGUtil.findInZips(name);
        }
        if (path == null) {
            return null;
        }
        ZipFile zip = (ZipFile) openArchives.get(path);
        if (zip == null) {
            zip = new ZipFile(path);
            openArchives.put(path, zip);
        }
        return zip;
    }

    /** The ZipEntry or the File that holds the resource. */
    private Object locate(String name) throws IOException {
        ZipFile zip = archiveOf(name);
        if (zip != null) {
            ZipEntry entry = zip.getEntry(zipName(name));
            if (entry == null) {
                entry = zip.getEntry(name);
            }
            if (entry != null) {
                return entry;
            }
        }
        File dir = ZGUtil.getResourceDirectory();
        File file = dir == null ? new File(name) : new File(dir, name);
        if (file.isFile()) {
            return file;
        }
        throw new IOException("Resource not found: " + name);
    }
}

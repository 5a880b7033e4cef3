package com.zerog.resources;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import unnamed.ZipEntrySource;

/**
 * Where a build writes the installer's resources: one zip (NoSpanOutputStream), one zip that is
 * also recorded as a single media (SingleSpanOutputStream), or a zip per media of limited size
 * (MultiSpanOutputStream).
 */
public interface ZGBuildOutputStream {

    void addFile(ZipEntrySource entry) throws IOException;

    void addFile(ZipEntrySource entry, boolean flag) throws IOException;

    void addDirectoryContents(String prefix, File directory) throws ZipException, IOException;

    void addInputStream(InputStream stream, ZipEntrySource entry) throws ZipException, IOException;

    void addInputStream(InputStream stream, ZipEntry zipEntry) throws ZipException, IOException;

    void mergeInZip(ZipFile zipFile) throws ZipException, IOException;

    void close() throws IOException;

    void setNotifyWhenDuplicateEntries(boolean notify);

    boolean getNotifyWhenDuplicateEntries();

    /** Writes the ids of the media the installer was written on. */
    void saveInstalledMedias(File file, BuildInfo info) throws IOException;

    /** Writes which media holds each entry. */
    void saveMediaFiles(File file) throws IOException;
}

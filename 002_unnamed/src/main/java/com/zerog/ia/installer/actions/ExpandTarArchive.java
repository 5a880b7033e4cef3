package com.zerog.ia.installer.actions;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.compressors.CompressorException;
import org.apache.commons.compress.compressors.CompressorStreamFactory;

/**
 * Expands a tar archive (plain, or compressed with gzip, bzip2 or xz) into the destination folder,
 * keeping the entries' modes and times.
 */
public class ExpandTarArchive extends ExpandFile {

    @Override
    public String getVisualNameSelf() {
        return getSourceName() == null ? "Expand Tar Archive" : "Expand " + getSourceName();
    }

    @Override
    protected void expand(File archive, File destination) throws IOException {
        InputStream in = new BufferedInputStream(new FileInputStream(archive));
        try {
            InputStream data = in;
            try {
                data = new BufferedInputStream(new CompressorStreamFactory().createCompressorInputStream(in));
            } catch (CompressorException notCompressed) {
                // a plain tar
            }
            TarArchiveInputStream tar = new TarArchiveInputStream(data);
            for (TarArchiveEntry entry; (entry = tar.getNextEntry()) != null;) {
                File target = targetOf(destination, entry.getName());
                if (target == null) {
                    continue;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else if (entry.isFile()) {
                    target.getParentFile().mkdirs();
                    Files.copy(tar, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    target.setExecutable((entry.getMode() & 0111) != 0, (entry.getMode() & 0011) == 0);
                    target.setLastModified(entry.getModTime().getTime());
                }
            }
        } finally {
            in.close();
        }
    }
}

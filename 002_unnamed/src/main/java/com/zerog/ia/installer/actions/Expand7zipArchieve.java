package com.zerog.ia.installer.actions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

/** Expands a 7-Zip archive into the destination folder. */
public class Expand7zipArchieve extends ExpandFile {

    @Override
    public String getVisualNameSelf() {
        return getSourceName() == null ? "Expand 7-Zip Archive" : "Expand " + getSourceName();
    }

    @Override
    protected void expand(File archive, File destination) throws IOException {
        SevenZFile sevenZ = SevenZFile.builder().setFile(archive).get();
        try {
            byte[] buffer = new byte[65536];
            for (SevenZArchiveEntry entry; (entry = sevenZ.getNextEntry()) != null;) {
                File target = targetOf(destination, entry.getName());
                if (target == null) {
                    continue;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                InputStream in = sevenZ.getInputStream(entry);
                OutputStream out = new FileOutputStream(target);
                try {
                    for (int n; (n = in.read(buffer)) != -1;) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
                if (entry.getHasLastModifiedDate()) {
                    target.setLastModified(entry.getLastModifiedDate().getTime());
                }
            }
        } finally {
            sevenZ.close();
        }
    }
}

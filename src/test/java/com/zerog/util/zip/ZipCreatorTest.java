package com.zerog.util.zip;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ZipCreatorTest {

    @Test
    void writesAnArchiveThatJavaUtilZipReads(@TempDir File dir) throws Exception {
        File src = new File(dir, "src");
        new File(src, "sub").mkdirs();
        Files.writeString(new File(src, "a.txt").toPath(), "alpha");
        Files.writeString(new File(src, "sub/b.txt").toPath(), "beta ".repeat(1000));
        File zip = new File(dir, "out/test.zip");

        ZipCreator creator = new ZipCreator(zip, true);
        creator.addDirectoryContents("root", src);
        creator.closeZip();

        try (ZipFile read = new ZipFile(zip)) {
            assertEquals("alpha", text(read, "root/a.txt"));
            // a sub-directory's files go under the directory's path, followed by the directory's entry
            assertEquals("beta ".repeat(1000), text(read, "root/sub/b.txt"));
            assertTrue(read.getEntry("root/sub/").isDirectory());
        }
    }

    private static String text(ZipFile zip, String name) throws Exception {
        ZipEntry entry = zip.getEntry(name);
        assertNotNull(entry, name);
        try (InputStream in = zip.getInputStream(entry)) {
            return new String(in.readAllBytes());
        }
    }
}

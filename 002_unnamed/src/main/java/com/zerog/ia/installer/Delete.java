package com.zerog.ia.installer;

import java.io.File;
import java.io.IOException;

import com.zerog.common.java.io.FileUtil;

/**
 * Removes build output: a file, or a folder with everything in it. A path that does not exist is
 * left alone; one that is still there afterwards is reported with an IOException, so a caller can
 * fall back to another name.
 */
public class Delete {

    public static void delete(File file) throws IOException {
        FileUtil.deleteRecursively(file);
        if (file.exists()) {
            throw new IOException("could not delete " + file.getPath());
        }
    }

    public static void deleteDirectory(File dir) throws IOException {
        delete(dir);
    }
}

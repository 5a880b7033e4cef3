package com.zerog.ia.installer;

import java.io.File;
import java.util.List;

/**
 * Chooses the files of a source folder that an archive action takes into the installer.
 */
public interface PatternMatcher {
    /** Whether the file, found under the source folder, is taken. */
    boolean isMatch(File file, File source);

    /** The files under the folder, at any depth, that are taken. */
    List getFileList(File directory);
}

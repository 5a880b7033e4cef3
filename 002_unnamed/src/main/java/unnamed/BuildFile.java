package unnamed;

import java.io.File;
import java.io.IOException;

/**
 * A file or folder that a build reads or writes: a java.io.File with the path helpers the builder
 * classes call.
 */
public class BuildFile extends File {

    public BuildFile(String path) {
        super(path);
    }

    public BuildFile(File file) {
        super(file.getPath());
    }

    public BuildFile(String parent, String child) {
        super(parent, child);
    }

    public BuildFile(File parent, String child) {
        super(parent, child);
    }

    /**
     * The canonical path when the file system can give one, else the absolute path.
     */
    public static String normalizePath(String path) {
        return normalizePath(new File(path));
    }

    public static String normalizePath(File file) {
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            return file.getAbsolutePath();
        }
    }

    public static String resolvePath(File file) {
        return normalizePath(file);
    }

    /**
     * A project named on the command line may be relative to the working directory.
     */
    public static String resolveProjectPath(File projectFile) {
        return normalizePath(projectFile);
    }

    public static String getFileName(File file) {
        return file.getName();
    }

    public static String getDirectoryPath(File file) {
        File parent = file.getAbsoluteFile().getParentFile();
        return parent == null ? file.getAbsolutePath() : parent.getPath();
    }

    /**
     * Deletes a file or an empty folder; true when nothing is left at the path.
     */
    public static boolean tryDelete(File file) {
        return file.delete() || !file.exists();
    }

    /**
     * Type and creator codes are Finder metadata of the classic Mac OS file system; other file
     * systems have no place for them, so they are written nowhere else.
     */
    public static void setFileTypeAndCreator(File file, String type, String creator) {
    }
}

package unnamed;

import java.io.File;

/**
 * A file or folder that a build reads or writes. It is a FlexeraFile, whose path helpers it
 * shares, plus the ones the builder classes call by their own names.
 */
public class BuildFile extends FlexeraFile {

    public BuildFile(String path) {
        super(path);
    }

    public BuildFile(File file) {
        super(file);
    }

    public BuildFile(String parent, String child) {
        super(parent, child);
    }

    public BuildFile(File parent, String child) {
        super(parent, child);
    }

    /** The real path (links resolved), or the absolute path when that fails. */
    public static String normalizePath(String path) {
        return resolveDirectory(new File(path));
    }

    public static String normalizePath(File file) {
        return resolveDirectory(file);
    }

    public static String resolvePath(File file) {
        return resolveDirectory(file);
    }

    /** A project named on the command line may be relative to the working directory. */
    public static String resolveProjectPath(File projectFile) {
        return resolveDirectory(projectFile);
    }

    public static String getDirectoryPath(File file) {
        File parent = file.getAbsoluteFile().getParentFile();
        return parent == null ? file.getAbsolutePath() : parent.getPath();
    }

    /** Deletes a file or an empty folder; true when nothing is left at the path. */
    public static boolean tryDelete(File file) {
        return file.delete() || !file.exists();
    }

    /** The file's size for a reader: bytes, or KB, MB or GB with one decimal. */
    public String getReadableSize() {
        double size = length();
        String[] units = {"bytes", "KB", "MB", "GB"};
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return unit == 0 ? (long) size + " " + units[0] : String.format(java.util.Locale.ROOT, "%.1f %s", size, units[unit]);
    }

    /** Gives target this file's modification time and its read, write and execute permissions. */
    public void copyAttributesTo(BuildFile target) {
        target.setLastModified(lastModified());
        target.setReadable(canRead(), false);
        target.setWritable(canWrite(), false);
        target.setExecutable(canExecute(), false);
    }
}

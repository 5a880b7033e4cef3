package unnamed;

import java.io.File;

/**
 * File name rules of the archive extractors.
 */
public class FlexeraFileUtils {

    /** A zip archive that was extracted from another one and is to be unwrapped in turn. */
    public static boolean isNestedArchive(File file) {
        return file != null && file.isFile() && file.getName().toLowerCase().endsWith(".zip");
    }

    /** The file's name without its last extension: "data_1.zip" gives "data_1". */
    public static String getBaseName(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * An entry in a merge resource folder that comes without the $IA_MERGE_RESOURCES$ prefix: its
     * first segment is named as the builder names those folders, a name, an underscore and digits
     * ("SampleApp_1797641401075/...").
     */
    public static boolean isMergeResourcePath(String path) {
        return path.matches("[^/\\\\$]+_[0-9]+[/\\\\].*");
    }

    /** The folder a merge module's resources go to: its archive name less ".iam.zip" or ".zip". */
    public static String getMergeName(File archive) {
        String name = archive.getName();
        return name.toLowerCase().endsWith(".iam.zip")
            ? name.substring(0, name.length() - 8) : getBaseName(archive);
    }
}

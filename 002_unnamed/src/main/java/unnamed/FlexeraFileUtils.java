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
}

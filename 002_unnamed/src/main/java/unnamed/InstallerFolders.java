package unnamed;

import java.io.File;

/** The folders of an installer's media: disk n keeps its installer files in "Disk<n>/InstData". */
public class InstallerFolders {

    public static String folderName(long disk) {
        return "Disk" + disk + File.separator + "InstData";
    }

    /** The same folder as a path inside an archive, ending in "/". */
    public static String getMediaDirName(long disk) {
        return "Disk" + disk + "/InstData/";
    }
}

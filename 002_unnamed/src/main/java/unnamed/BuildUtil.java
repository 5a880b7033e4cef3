package unnamed;

import com.zerog.ia.installer.util.Preferences;

import java.io.File;

/**
 * Helpers the platform builders share: the labels of the build timing log, the temporary folder
 * builds work in and the switch for the per-platform exclude lists applied when an archive is
 * repacked for one platform.
 */
public class BuildUtil {

    /** The preference that turns the Windows and Mac exclude lists off (on by default). */
    public static final String EXCLUDE_LISTS_PREFERENCE = "designer.build.useExcludeLists";

    /** The system temporary folder, where builds put helper files. */
    public static final String tempDirPath = System.getProperty("java.io.tmpdir");

    private static final int LABEL_WIDTH = 48;

    /** A line label of the timing log, padded so the durations after it line up. */
    public static String timestampLabel(String label) {
        return TextPadding.pad(label, LABEL_WIDTH);
    }

    /** The label of a platform's summary line in the timing log. */
    public static String summaryTimestampLabel(String platformName) {
        return timestampLabel(platformName);
    }

    public static boolean isExcludeListEnabled() {
        return Preferences.getPreferences().getBooleanProperty(EXCLUDE_LISTS_PREFERENCE, true);
    }

    /** Whether an archive is repacked for one platform (filtered by that platform's exclude list). */
    public static boolean isPackingEnabled() {
        return isExcludeListEnabled();
    }

    public static BuildFile getTempDirectory() {
        return new BuildFile(tempDirPath);
    }

    /** Deletes the folder an archive was unpacked into, with all its contents. */
    public static void deleteUnpackedDir(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteUnpackedDir(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }
        dir.delete();
    }
}

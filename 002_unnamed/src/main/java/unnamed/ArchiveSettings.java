package unnamed;

import com.zerog.util.ZGUtil;

/** Whether resources may be read from the installer's media archives. */
public class ArchiveSettings {
    /** The command-line builder runs without installer media, so it reads files only. */
    public static boolean isArchiveLoadingDisabled() {
        return ZGUtil.isDesignerConsoleMode();
    }
}

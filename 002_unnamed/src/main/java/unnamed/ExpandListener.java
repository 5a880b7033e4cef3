package unnamed;

/**
 * Told by an archive expander about its progress and about each file and directory it writes, so
 * the action can log it for uninstall and set its permissions.
 */
public interface ExpandListener {

    void bytesWritten(ExpandEvent event);

    void writeFilePathToInstallerLog(String path, boolean isDirectory, boolean notify, boolean overwrite, boolean keepTimestamp);

    /** Listeners that do not set permissions keep the expander's defaults. */
    default void handlePermissionedEntry(String path, String permissions, boolean debug) {
    }
}

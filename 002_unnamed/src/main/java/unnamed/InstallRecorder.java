package unnamed;

import java.util.Vector;

/**
 * Collects what the install makes outside the pieces' own records: files made by post-install
 * actions, for the uninstaller to delete.
 */
public class InstallRecorder {
    private static final InstallRecorder instance = new InstallRecorder();
    private final Vector filesToDelete = new Vector();

    public static InstallRecorder getInstance() {
        return instance;
    }

    public synchronized void recordFilesToDelete(DeletableFile file) {
        if (!filesToDelete.contains(file)) {
            filesToDelete.addElement(file);
        }
    }

    public synchronized Vector getFilesToDelete() {
        return new Vector(filesToDelete);
    }
}

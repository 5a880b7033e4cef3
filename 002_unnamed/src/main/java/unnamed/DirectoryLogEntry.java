package unnamed;

import java.io.File;

import com.zerog.ia.installer.InstallComponent;

/**
 * A directory an action installed into or created; the uninstaller removes it when it is empty,
 * or with all its contents when the action cleans its directories.
 */
public class DirectoryLogEntry extends UninstallRecorder.Record {
    private static final long serialVersionUID = 1L;

    private final boolean removeContents;

    public DirectoryLogEntry(InstallComponent component, java.io.File directory, boolean uninstallable, boolean rollbackOnCancel, boolean rollbackOnError, boolean removeContents) {
        this(component, directory.getAbsolutePath(), uninstallable, rollbackOnCancel, rollbackOnError, removeContents);
    }

    public DirectoryLogEntry(InstallComponent component, String path, boolean uninstallable, boolean rollbackOnCancel, boolean rollbackOnError, boolean removeContents) {
        super(component, path, uninstallable, rollbackOnCancel, rollbackOnError);
        this.removeContents = removeContents;
    }

    public boolean getRemoveContents() {
        return removeContents;
    }

    @Override
    public boolean remove() {
        File dir = new File(getPath());
        if (removeContents) {
            deleteContents(dir);
        }
        return !dir.exists() || dir.delete();
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory() && !java.nio.file.Files.isSymbolicLink(files[i].toPath())) {
                deleteContents(files[i]);
            }
            files[i].delete();
        }
    }
}

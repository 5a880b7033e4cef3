package unnamed;

import java.io.File;

import com.zerog.ia.installer.InstallComponent;

/**
 * A file the install created (a log, a generated file); the uninstaller deletes it.
 */
public class CreatedFileRecord extends UninstallRecorder.Record {
    private static final long serialVersionUID = 1L;

    public CreatedFileRecord(InstallComponent component, String path, boolean uninstallable, boolean rollbackOnCancel, boolean rollbackOnError) {
        super(component, path, uninstallable, rollbackOnCancel, rollbackOnError);
    }

    @Override
    public boolean remove() {
        File file = new File(getPath());
        return !file.exists() || file.delete();
    }
}

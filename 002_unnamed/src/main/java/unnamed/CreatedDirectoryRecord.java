package unnamed;

import java.io.File;

import com.zerog.ia.installer.InstallComponent;

/**
 * A directory the install created, with the permission bits it was given; the uninstaller
 * removes it when nothing else is left in it.
 */
public class CreatedDirectoryRecord extends UninstallRecorder.Record {
    private static final long serialVersionUID = 1L;

    private final boolean executable;
    private final boolean writable;
    private final boolean groupReadable;
    private final boolean sticky;

    public CreatedDirectoryRecord(InstallComponent component, String path, boolean executable, boolean writable, boolean groupReadable, boolean sticky) {
        super(component, path, true, true, true);
        this.executable = executable;
        this.writable = writable;
        this.groupReadable = groupReadable;
        this.sticky = sticky;
    }

    /** Deletes the directory only if it is empty; true if it is gone afterwards. */
    @Override
    public boolean remove() {
        File dir = new File(getPath());
        if (!dir.exists()) {
            return true;
        }
        String[] left = dir.list();
        return left != null && left.length == 0 && dir.delete();
    }
}

package unnamed;

import java.io.File;

/** A Windows drive or share root ("C:\", "\\server\share\"). */
public class Win32Volume implements Volume {
    private final String root;

    public Win32Volume(String root) {
        this.root = root;
    }

    public String getName() {
        return root;
    }

    public boolean isReadOnly() {
        return !new File(root).canWrite();
    }

    public long getTotalSpace() {
        return new File(root).getTotalSpace();
    }

    /** Drive letters and share names compare without regard to case, as Windows does. */
    public boolean isOnVolume(File file) {
        return file.getAbsolutePath().toLowerCase().startsWith(root.toLowerCase());
    }

    public String toString() {
        return "Win32Volume: " + root;
    }
}

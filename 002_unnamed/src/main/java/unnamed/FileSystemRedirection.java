package unnamed;

/**
 * The file system redirection of a 32-bit process on 64-bit Windows (WOW64), turned off for a
 * while to reach the 64-bit system folders. Only Windows redirects, and its native calls are in
 * the Windows library, which is not loaded elsewhere: here disable and restore change nothing.
 */
public class FileSystemRedirection {
    private static final FileSystemRedirection instance = new FileSystemRedirection();

    public static FileSystemRedirection getInstance() {
        return instance;
    }

    public static void disable() {
    }

    public void restore() {
    }
}

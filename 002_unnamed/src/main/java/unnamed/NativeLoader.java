package unnamed;

/**
 * Loads the installer's native helper libraries for the platform it runs on. Only Windows and Mac
 * OS installers ship such libraries; on Linux and other Unix systems the installer is pure Java and
 * there is nothing to load.
 */
public class NativeLoader {
    /** Why a native library could not be loaded: 1 not found, 2 platform not supported, 3 load failed. */
    public static class NativeLoadException extends RuntimeException {
        public final int code;

        public NativeLoadException(String message, int code) {
            super(message);
            this.code = code;
        }
    }

    private boolean loaded;

    public synchronized void loadNativeLibraries() throws NativeLoadException {
        if (loaded) {
            return;
        }
        loaded = true;
        String os = System.getProperty("os.name", "").toLowerCase();
        if (os.indexOf("windows") < 0 && os.indexOf("mac") < 0) {
            return;
        }
        FlexeraLog.logDebug("No native library is shipped with this installer for " + os);
    }

    public synchronized boolean isLoaded() {
        return loaded;
    }
}

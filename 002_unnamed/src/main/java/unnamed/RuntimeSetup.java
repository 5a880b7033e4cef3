package unnamed;

/**
 * Readies the process for project automation outside the designer: the native libraries the
 * designer's helpers use are loaded (on platforms that have them).
 */
public class RuntimeSetup {

    private static RuntimeSetup instance;

    public static synchronized RuntimeSetup getInstance() {
        if (instance == null) {
            instance = new RuntimeSetup();
        }
        return instance;
    }

    public void configure() {
        NativeSupport.getProvider().loadNativeLibraries();
    }
}

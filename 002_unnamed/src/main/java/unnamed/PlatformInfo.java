package unnamed;

/** What the installer runs on: the operating system and its processor architecture. */
public class PlatformInfo {
    private static final PlatformInfo defaultInfo = new PlatformInfo();

    /** Whether the Mac OS quit handler is installed (Mac OS only). */
    public static boolean useMrjQuitHandler = System.getProperty("os.name", "").toLowerCase().startsWith("mac");

    /** The operating system as the JVM reports it. */
    public static class SystemInfo {
        public String getName() {
            return System.getProperty("os.name");
        }

        public String getVersion() {
            return System.getProperty("os.version");
        }

        /** The JVM's architecture name, e.g. "x86", "amd64", "aarch64". */
        public String getArchitecture() {
            return System.getProperty("os.arch");
        }
    }

    private final SystemInfo system = new SystemInfo();

    public static PlatformInfo getDefault() {
        return defaultInfo;
    }

    public SystemInfo getSystem() {
        return system;
    }
}

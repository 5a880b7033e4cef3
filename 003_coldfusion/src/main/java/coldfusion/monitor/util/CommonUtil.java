package coldfusion.monitor.util;

/** Helpers shared by the monitor and the runtime. */
public final class CommonUtil {
    private CommonUtil() {
    }

    /** Whether the name is the template language's null literal. */
    public static boolean checkNullKey(String name) {
        return "null".equalsIgnoreCase(name);
    }
}

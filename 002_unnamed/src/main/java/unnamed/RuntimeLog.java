package unnamed;

/** The installer runtime's own diagnostics, written through the debug log's levels. */
public class RuntimeLog {
    public static void error(String msg) {
        FlexeraLog.logError(msg);
    }

    public static void warning(String msg) {
        FlexeraLog.logWarning(msg);
    }

    public static void info(String msg) {
        FlexeraLog.logInfo(msg);
    }
}

package coldfusion.bootstrap;

/** Which application server hosts the engine; 0 when none (the command-line runner). */
public final class AppServerUtils {
    private static int appServerType = 0;

    private AppServerUtils() {
    }

    public static int getAppServerType() {
        return appServerType;
    }

    public static void setAppServerType(int type) {
        appServerType = type;
    }
}

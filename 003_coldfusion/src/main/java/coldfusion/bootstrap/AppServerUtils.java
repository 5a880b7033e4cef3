package coldfusion.bootstrap;

/** Which application server hosts the engine: 0, none, in this project (the command-line runner). */
public final class AppServerUtils {
    private AppServerUtils() {
    }

    public static int getAppServerType() {
        return 0;
    }
}

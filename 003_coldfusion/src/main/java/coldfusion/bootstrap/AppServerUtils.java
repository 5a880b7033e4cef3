package coldfusion.bootstrap;

/**
 * Which application server hosts the engine. Stand-in (part of the template engine, see
 * coldfusion.compiler.cfml40): none hosts it in this project (the command-line runner), so the type is 0.
 */
public final class AppServerUtils {
    private AppServerUtils() {
    }

    public static int getAppServerType() {
        return 0;
    }
}

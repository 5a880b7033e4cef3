package coldfusion.server;

/** A service of the server that ServiceFactory hands out. */
public interface LicenseService extends Service {
    /** Marks the service as started by the command-line runner. */
    void runAsCommandLineCompile(boolean b);
}

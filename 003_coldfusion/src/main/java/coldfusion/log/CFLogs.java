package coldfusion.log;

/** The server's standard logs. */
public final class CFLogs {
    public static final Logger SERVER_LOG = Logger.getLogger("server");
    public static final Logger APPLICATION_LOG = Logger.getLogger("application");

    private CFLogs() {
    }
}

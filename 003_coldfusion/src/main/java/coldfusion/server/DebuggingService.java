package coldfusion.server;

/** A service of the server that ServiceFactory hands out. */
public interface DebuggingService extends Service {
    boolean isEnabled();

    Debugger getDebugger();

    /** Records what happened during a request for the debugging output. */
    interface Debugger {
        void unexpected(Throwable t);
    }
}

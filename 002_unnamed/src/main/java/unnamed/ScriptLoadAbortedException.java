package unnamed;

/** Loading a compiled project script was cancelled; the load ends without an error dialog. */
public class ScriptLoadAbortedException extends RuntimeException {

    public ScriptLoadAbortedException(String message) {
        super(message);
    }
}

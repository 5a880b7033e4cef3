package unnamed;

/**
 * A shell script run by CertifiedBourneExec could not be certified, started or seen to finish.
 */
public class ScriptExecException extends Exception {

    public ScriptExecException(String message) {
        super(message);
    }
}

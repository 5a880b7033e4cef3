package coldfusion.runtime;

/**
 * A required argument was not passed. internal is true while the error still carries the
 * function's declared name; invoke rethrows it with the name the caller used.
 */
public class MissingArgumentException extends ApplicationException {
    public String paramName;
    public String functionName;
    public boolean internal;

    public MissingArgumentException(String paramName, String functionName, boolean internal) {
        super("The parameter " + paramName + " to function " + functionName + " is required but was not passed in.");
        this.paramName = paramName;
        this.functionName = functionName;
        this.internal = internal;
    }
}

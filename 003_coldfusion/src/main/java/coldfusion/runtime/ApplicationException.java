package coldfusion.runtime;

/** An error in the use of a server feature by an application. */
public class ApplicationException extends NeoException {
    private static final long serialVersionUID = 1L;

    public ApplicationException() {
    }

    public ApplicationException(String message) {
        super(message);
    }

    public ApplicationException(Throwable cause) {
        super(cause);
    }
}

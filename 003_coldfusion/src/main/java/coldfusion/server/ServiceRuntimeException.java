package coldfusion.server;

/** A ServiceException rethrown where no checked exception may pass. */
public class ServiceRuntimeException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public ServiceRuntimeException(Throwable cause) {
        super(cause);
    }

    public ServiceRuntimeException(String message) {
        super(message);
    }
}

package coldfusion.runtime;

/** An error in the evaluation of an expression or a function call. */
public class ExpressionException extends ApplicationException {
    private static final long serialVersionUID = 1L;

    public ExpressionException() {
    }

    public ExpressionException(String message) {
        super(message);
    }
}

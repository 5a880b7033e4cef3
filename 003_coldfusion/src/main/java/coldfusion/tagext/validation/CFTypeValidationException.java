package coldfusion.tagext.validation;

/** A value that is not of the type a validator checks for. */
public class CFTypeValidationException extends Exception {
    public CFTypeValidationException(String message) {
        super(message);
    }
}

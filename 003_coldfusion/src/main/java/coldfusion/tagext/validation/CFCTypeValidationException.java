package coldfusion.tagext.validation;

/** A value that is not an instance of the component type it should be. */
public class CFCTypeValidationException extends Exception {
    public CFCTypeValidationException(String message) {
        super(message);
    }
}

package coldfusion.compiler;

/** The page declares an encoding other than the one it is being read with; desiredEncoding is the declared one. */
public class ConflictingEncodingSpecificationException extends RuntimeException {
    public final String desiredEncoding;

    public ConflictingEncodingSpecificationException(String desiredEncoding) {
        super("The page declares the encoding " + desiredEncoding + ".");
        this.desiredEncoding = desiredEncoding;
    }
}

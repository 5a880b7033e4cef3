package coldfusion.compiler;

/** The page turned out to be a script component; it must be parsed again in component script state. */
public class ChangeToComponentStateException extends RuntimeException {
}

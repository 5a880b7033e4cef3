package coldfusion.runtime;

/** Ends the request quietly (cfabort). */
public class AbortException extends NeoException {
}

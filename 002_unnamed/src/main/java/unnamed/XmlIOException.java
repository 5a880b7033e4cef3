package unnamed;

/** Writing an XML document (the build log) failed; carries the I/O cause. */
public class XmlIOException extends RuntimeException {

    public XmlIOException(String message, Throwable cause) {
        super(message, cause);
    }
}

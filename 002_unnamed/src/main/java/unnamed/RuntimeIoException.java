package unnamed;

/** Writing XML failed; unchecked, and caught where an XmlIOException is. */
public class RuntimeIoException extends XmlIOException {

    public RuntimeIoException(String message) {
        super(message, null);
    }
}

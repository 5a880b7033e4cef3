package coldfusion.xml;

import coldfusion.runtime.ExpressionException;

import java.io.IOException;

/** An XML document or stylesheet could not be read. */
public class XmlIOException extends ExpressionException {
    private static final long serialVersionUID = 1L;
    public String detail;

    public XmlIOException(IOException e) {
        this.detail = e.toString();
        initCause(e);
    }
}

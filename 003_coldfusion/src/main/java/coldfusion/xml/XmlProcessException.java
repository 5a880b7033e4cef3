package coldfusion.xml;

import coldfusion.runtime.ExpressionException;

/** An XML operation failed. */
public class XmlProcessException extends ExpressionException {
    private static final long serialVersionUID = 1L;
    public String operation;
    public String detail;

    public XmlProcessException(String operation, String detail) {
        this.operation = operation;
        this.detail = detail;
    }
}

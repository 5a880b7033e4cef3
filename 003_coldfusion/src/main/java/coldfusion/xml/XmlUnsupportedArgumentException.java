package coldfusion.xml;

import coldfusion.runtime.ExpressionException;

/** A function got an argument of an unsupported type. */
public class XmlUnsupportedArgumentException extends ExpressionException {
    private static final long serialVersionUID = 1L;
    public String function;
    public String expected;

    public XmlUnsupportedArgumentException(String function, String expected) {
        this.function = function;
        this.expected = expected;
    }
}

package coldfusion.xml;

import coldfusion.runtime.ExpressionException;

/** An XML component could not be configured. */
public class XmlConfigurationException extends ExpressionException {
    private static final long serialVersionUID = 1L;
    public String component;
    public String detail;

    public XmlConfigurationException(String component, String detail) {
        this.component = component;
        this.detail = detail;
    }
}

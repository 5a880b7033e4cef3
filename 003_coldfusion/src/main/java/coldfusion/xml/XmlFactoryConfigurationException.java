package coldfusion.xml;

import coldfusion.runtime.ExpressionException;

/** The factory of an XML component (parser, transformer) could not be found or created. */
public class XmlFactoryConfigurationException extends ExpressionException {
    private static final long serialVersionUID = 1L;
    public String component;

    public XmlFactoryConfigurationException(String component) {
        this.component = component;
    }
}

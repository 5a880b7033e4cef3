package coldfusion.xml;

import java.util.Map;

import net.sf.saxon.s9api.QName;
import net.sf.saxon.s9api.XPathCompiler;
import net.sf.saxon.s9api.XPathSelector;
import net.sf.saxon.s9api.XdmAtomicValue;
import net.sf.saxon.s9api.XsltTransformer;

/**
 * Passes a map of values to an XSLT 2 transformation (as stylesheet parameters) or an XPath
 * expression (as variables): booleans and numbers keep their types, other values are strings.
 */
final class ParamUtil {
    private ParamUtil() {
    }

    static void setXsltParams(XsltTransformer transformer, Map params) {
        for (Object o : params.entrySet()) {
            Map.Entry e = (Map.Entry) o;
            transformer.setParameter(new QName(e.getKey().toString()), toXdm(e.getValue()));
        }
    }

    static void declareVariables(XPathCompiler xpath, Map params) {
        for (Object key : params.keySet()) {
            xpath.declareVariable(new QName(key.toString()));
        }
    }

    static void setXpathParams(XPathSelector selector, Map params) throws net.sf.saxon.s9api.SaxonApiException {
        for (Object o : params.entrySet()) {
            Map.Entry e = (Map.Entry) o;
            selector.setVariable(new QName(e.getKey().toString()), toXdm(e.getValue()));
        }
    }

    private static XdmAtomicValue toXdm(Object value) {
        if (value instanceof Boolean) {
            return new XdmAtomicValue((Boolean) value);
        }
        if (value instanceof Integer || value instanceof Long) {
            return new XdmAtomicValue(((Number) value).longValue());
        }
        if (value instanceof Number) {
            return new XdmAtomicValue(((Number) value).doubleValue());
        }
        return new XdmAtomicValue(String.valueOf(value));
    }
}

/*
 * Stand-in: a helper of a parser build that no registry serves. It creates a DOM builder from
 * xercesImpl's DocumentBuilderFactoryImpl with the given attributes (properties) and features.
 */
package org.apache.xerces.jaxp;

import java.util.Hashtable;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;

public final class DocBuilderHelper {
    private DocBuilderHelper() {
    }

    /**
     * A namespace-aware builder.
     * @param attributes parser properties by name, may be null
     * @param features parser features (Boolean values) by name, may be null
     * @param validating whether the builder validates
     * @throws IllegalArgumentException for an attribute or feature the parser does not know
     */
    public static DocumentBuilder getDocumentBuilder(Hashtable attributes, Hashtable features, boolean validating) {
        DocumentBuilderFactoryImpl factory = new DocumentBuilderFactoryImpl();
        factory.setNamespaceAware(true);
        factory.setValidating(validating);
        if (attributes != null) {
            for (Object o : attributes.entrySet()) {
                Map.Entry e = (Map.Entry) o;
                factory.setAttribute((String) e.getKey(), e.getValue());
            }
        }
        try {
            if (features != null) {
                for (Object o : features.entrySet()) {
                    Map.Entry e = (Map.Entry) o;
                    factory.setFeature((String) e.getKey(), (Boolean) e.getValue());
                }
            }
            return factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }
}

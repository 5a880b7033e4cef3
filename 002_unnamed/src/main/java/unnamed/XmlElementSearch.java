package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/** Finds elements by attribute value in an XmlElement tree (the element itself and all below it). */
public class XmlElementSearch {

    public static XmlElement findElementWithAttribute(XmlElement root, String attribute, String value) {
        Vector found = new Vector();
        collect(root, attribute, value, found, true);
        return found.isEmpty() ? null : (XmlElement) found.firstElement();
    }

    public static Vector findElementsWithAttribute(XmlElement root, String attribute, String value) {
        Vector found = new Vector();
        collect(root, attribute, value, found, false);
        return found;
    }

    private static void collect(XmlElement element, String attribute, String value, Vector found, boolean firstOnly) {
        if (element == null || (firstOnly && !found.isEmpty())) {
            return;
        }
        if (value.equals(element.getAttribute(attribute))) {
            found.addElement(element);
        }
        for (Enumeration e = element.childElements(); e.hasMoreElements();) {
            collect((XmlElement) e.nextElement(), attribute, value, found, firstOnly);
        }
    }
}

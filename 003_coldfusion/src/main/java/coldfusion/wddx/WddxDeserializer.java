package coldfusion.wddx;

import coldfusion.runtime.Array;
import coldfusion.runtime.Struct;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/** Reads the value of a WDDX packet: the reverse of WddxSerializer. */
public class WddxDeserializer {

    public Object deserialize(InputSource source) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        DocumentBuilder b = f.newDocumentBuilder();
        Element packet = b.parse(source).getDocumentElement();
        if (!"wddxPacket".equals(packet.getTagName())) {
            throw new WddxException("not a WDDX packet: <" + packet.getTagName() + ">");
        }
        Element data = child(packet, "data");
        if (data == null) {
            throw new WddxException("WDDX packet without <data>");
        }
        Element value = first(data);
        return value == null ? null : read(value);
    }

    /** The map a struct is read into. */
    protected Map createStruct() {
        return new Struct();
    }

    /** The list an array or a recordset column is read into. */
    protected List createArray() {
        return new Array();
    }

    private Object read(Element e) throws WddxException {
        switch (e.getTagName()) {
            case "null":
                return null;
            case "string":
                return text(e);
            case "number": {
                String s = text(e).trim();
                try {
                    return Double.valueOf(s);
                } catch (NumberFormatException ex) {
                    throw new WddxException("invalid number: " + s);
                }
            }
            case "boolean":
                return Boolean.valueOf(e.getAttribute("value"));
            case "dateTime": {
                String s = text(e).trim();
                try {
                    return new SimpleDateFormat(WddxSerializer.DATE_FORMAT).parse(s);
                } catch (ParseException ex) {
                    throw new WddxException("invalid dateTime: " + s);
                }
            }
            case "array": {
                List list = createArray();
                for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n instanceof Element) {
                        list.add(read((Element) n));
                    }
                }
                return list;
            }
            case "struct": {
                Map map = createStruct();
                for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n instanceof Element && "var".equals(((Element) n).getTagName())) {
                        Element v = first((Element) n);
                        map.put(((Element) n).getAttribute("name"), v == null ? null : read(v));
                    }
                }
                return map;
            }
            case "recordset": {
                Map columns = createStruct();
                for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n instanceof Element && "field".equals(((Element) n).getTagName())) {
                        List values = createArray();
                        for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
                            if (c instanceof Element) {
                                values.add(read((Element) c));
                            }
                        }
                        columns.put(((Element) n).getAttribute("name"), values);
                    }
                }
                return columns;
            }
            default:
                throw new WddxException("unknown WDDX element <" + e.getTagName() + ">");
        }
    }

    private static String text(Element e) {
        StringBuilder b = new StringBuilder();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && "char".equals(((Element) n).getTagName())) {
                b.append((char) Integer.parseInt(((Element) n).getAttribute("code"), 16));
            } else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
                b.append(n.getNodeValue());
            }
        }
        return b.toString();
    }

    private static Element child(Element parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && name.equals(((Element) n).getTagName())) {
                return (Element) n;
            }
        }
        return null;
    }

    private static Element first(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    /** The packet is not valid WDDX. */
    public static class WddxException extends Exception {
        private static final long serialVersionUID = 1L;

        public WddxException(String message) {
            super(message);
        }
    }
}

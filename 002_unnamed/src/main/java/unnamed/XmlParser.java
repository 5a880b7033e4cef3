package unnamed;

import com.zerog.xml.parser.ParseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads an XML document (a file or a stream) into a tree: parse() gives the root element as an
 * XmlNode (registry and log documents), parseElement() as an XmlElement (update metadata).
 * Attributes keep their document order; text and CDATA of an element are joined.
 */
public class XmlParser {
    private final File file;
    private final InputStream stream;
    private final boolean closeStream;

    public XmlParser(File file) {
        this.file = file;
        this.stream = null;
        this.closeStream = false;
    }

    /** @param closeStream whether parsing closes the stream */
    public XmlParser(InputStream stream, boolean closeStream) {
        this.file = null;
        this.stream = stream;
        this.closeStream = closeStream;
    }

    private Element readDocument() throws ParseException {
        InputStream in = stream;
        try {
            if (in == null) {
                in = new FileInputStream(file);
            }
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        } catch (Exception e) {
            throw new ParseException("Could not parse " + (file != null ? file.getPath() : "XML stream") + ": " + e.getMessage(), e);
        } finally {
            if (in != null && (stream == null || closeStream)) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing left to read
                }
            }
        }
    }

    public XmlNode parse() throws ParseException {
        return toNode(readDocument());
    }

    public XmlElement parseElement() throws ParseException {
        return toElement(readDocument());
    }

    /** The parsed document's root, as XmlElements. */
    public XmlElement getRootElement() throws ParseException {
        return parseElement();
    }

    private static String textOf(Element element) {
        StringBuffer text = new StringBuffer();
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
                text.append(child.getNodeValue());
            }
        }
        return text.toString().trim().length() > 0 ? text.toString() : null;
    }

    static XmlNode toNode(Element element) {
        XmlNode node = new XmlNode(element.getTagName());
        for (int i = 0; i < element.getAttributes().getLength(); i++) {
            Node attribute = element.getAttributes().item(i);
            node.setAttribute(attribute.getNodeName(), attribute.getNodeValue());
        }
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (children.item(i) instanceof Element) {
                node.addChild(toNode((Element) children.item(i)));
            }
        }
        String text = textOf(element);
        if (text != null) {
            node.setText(text);
        }
        return node;
    }

    static XmlElement toElement(Element element) {
        XmlElement out = new XmlElement(element.getTagName(), textOf(element));
        for (int i = 0; i < element.getAttributes().getLength(); i++) {
            Node attribute = element.getAttributes().item(i);
            out.setAttribute(attribute.getNodeName(), attribute.getNodeValue());
        }
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (children.item(i) instanceof Element) {
                out.addChild(toElement((Element) children.item(i)));
            }
        }
        return out;
    }
}

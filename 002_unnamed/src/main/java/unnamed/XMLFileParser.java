package unnamed;

import com.zerog.xml.parser.ParseException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** Reads an XML file into a tree of XMLElements (prefixes kept as written, no namespace processing). */
public class XMLFileParser {

    private final File file;

    public XMLFileParser(File file) throws IOException {
        if (!file.isFile() || !file.canRead()) {
            throw new FileNotFoundException(file.getAbsolutePath());
        }
        this.file = file;
    }

    /** The document's root element. */
    public XMLElement parse() throws ParseException {
        Document doc;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(false);
            factory.setExpandEntityReferences(false);
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            doc = factory.newDocumentBuilder().parse(file);
        } catch (Exception e) {
            throw new ParseException("Cannot parse " + file.getAbsolutePath() + ": " + e.getMessage(), e);
        }
        return convert(doc.getDocumentElement());
    }

    private static XMLElement convert(Element element) {
        XMLElement result = new XMLElement(element.getTagName());
        NamedNodeMap atts = element.getAttributes();
        for (int i = 0; i < atts.getLength(); i++) {
            Node a = atts.item(i);
            result.setAttribute(a.getNodeName(), a.getNodeValue());
        }
        StringBuffer text = new StringBuffer();
        StringBuffer cdata = null;
        NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                result.addChild(convert((Element) n));
            } else if (n.getNodeType() == Node.CDATA_SECTION_NODE) {
                if (cdata == null) {
                    cdata = new StringBuffer();
                }
                cdata.append(n.getNodeValue());
            } else if (n.getNodeType() == Node.TEXT_NODE) {
                text.append(n.getNodeValue());
            }
        }
        String t = text.toString().trim();
        result.setText(t.length() == 0 ? null : t);
        if (cdata != null) {
            result.setContent(cdata.toString());
        }
        return result;
    }
}

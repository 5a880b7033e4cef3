package coldfusion.xml;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The server's XML value: a list of DOM nodes, usually one document or element. Its text is the
 * XML of its nodes.
 */
public class XmlNodeList implements NodeList {
    private final List<Node> nodes = new ArrayList<>();
    /** Whether element and attribute names are matched with case. */
    public boolean isCaseSensitive;

    public XmlNodeList(Node node, boolean caseSensitive) {
        if (node != null) {
            nodes.add(node);
        }
        this.isCaseSensitive = caseSensitive;
    }

    public XmlNodeList(NodeList list, boolean caseSensitive) {
        for (int i = 0; i < list.getLength(); i++) {
            nodes.add(list.item(i));
        }
        this.isCaseSensitive = caseSensitive;
    }

    public Node getFirstNode() {
        return nodes.isEmpty() ? null : nodes.get(0);
    }

    public Node getNode(int index) {
        return nodes.get(index);
    }

    public int size() {
        return nodes.size();
    }

    public Node item(int index) {
        return index >= 0 && index < nodes.size() ? nodes.get(index) : null;
    }

    public int getLength() {
        return nodes.size();
    }

    public boolean isCaseSensitive() {
        return isCaseSensitive;
    }

    public String toString() {
        StringWriter out = new StringWriter();
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            for (Node n : nodes) {
                if (n.getNodeType() != Node.DOCUMENT_NODE) {
                    t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
                }
                t.transform(new DOMSource(n), new StreamResult(out));
            }
        } catch (TransformerException e) {
            throw new XmlProcessException("Serializing", e.getMessage());
        }
        return out.toString();
    }
}

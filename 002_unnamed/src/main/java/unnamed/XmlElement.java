package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/**
 * An element of an XML document built or read in memory (build log, update metadata, project
 * manifests): a name, attributes in insertion order, text and child elements.
 */
public class XmlElement {

    private final String name;
    private String text;
    private final XmlAttributes attributes = new XmlAttributes();
    private final Vector children = new Vector();
    private XmlElement parent;

    public XmlElement(String name) {
        this.name = name;
    }

    public XmlElement(String name, String text) {
        this.name = name;
        this.text = text;
    }

    public String getName() {
        return name;
    }

    public String getTagName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getAttribute(String attributeName) {
        return (String) attributes.get(attributeName);
    }

    /** A null value removes the attribute. */
    public void setAttribute(String attributeName, String value) {
        if (value == null) {
            attributes.remove(attributeName);
        } else {
            attributes.put(attributeName, value);
        }
    }

    public XmlAttributes getAttributes() {
        return attributes;
    }

    public XmlElement getParent() {
        return parent;
    }

    /** Appends the child (taking it from its former parent) and returns it. */
    public XmlElement addElement(XmlElement child) {
        if (child.parent != null) {
            child.parent.children.removeElement(child);
        }
        child.parent = this;
        children.addElement(child);
        return child;
    }

    public void addChild(XmlElement child) {
        addElement(child);
    }

    /** Adds a child element that holds only text, and returns it. */
    public XmlElement addTextElement(String childName, String childText) {
        XmlElement child = new XmlElement(childName, childText);
        addElement(child);
        return child;
    }

    /** The child elements, in document order (the live list). */
    public Vector getChildren() {
        return children;
    }

    public Vector getElements() {
        return children;
    }

    public Enumeration childElements() {
        return children.elements();
    }

    private XmlFormat format = XmlFormat.DEFAULT;

    /** How the document is laid out when written. */
    public void setFormat(XmlFormat format) {
        this.format = format;
    }

    public XmlFormat getFormat() {
        return format;
    }

    /** The root of the element's tree, whose declaration XmlProducer writes. */
    public XmlElement getDocument() {
        return parent == null ? this : parent.getDocument();
    }

    /** XmlProducer's model: this tree holds no comments, namespace prefixes or escaped values. */
    public String getComment() {
        return null;
    }

    public String getPrefix() {
        return null;
    }

    public String getValue() {
        return null;
    }

    /** Declared as version 1.0 in UTF-8, not standalone, with no instructions or doctypes. */
    public String getVersion() {
        return "1.0";
    }

    public XmlCharset getEncoding() {
        return XmlCharset.DEFAULT;
    }

    public boolean isStandalone() {
        return false;
    }

    public Vector getProcessingInstructions() {
        return null;
    }

    public Vector getDocTypes() {
        return null;
    }

    public String toString() {
        return "<" + name + ">";
    }
}

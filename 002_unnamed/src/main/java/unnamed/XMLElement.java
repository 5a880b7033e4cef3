package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * An element of an XML document as the template reader walks it: a name with its namespace
 * prefix ("j:if" has prefix "j", name "if"), attributes in document order, its own text, a CDATA
 * section if it has one, and its child elements.
 */
public class XMLElement {

    /** The attributes of an element, in document order. */
    public static class Attributes {
        private final List names = new ArrayList();
        private final List values = new ArrayList();

        public void add(String name, String value) {
            names.add(name);
            values.add(value);
        }

        public String[] getNames() {
            return (String[]) names.toArray(new String[names.size()]);
        }

        public String[] getValues() {
            return (String[]) values.toArray(new String[values.size()]);
        }

        /** The value of the named attribute, or null when the element has none of that name. */
        public String getValue(String name) {
            int i = names.indexOf(name);
            return i < 0 ? null : (String) values.get(i);
        }
    }

    private final String prefix;
    private final String name;
    private final Attributes attributes = new Attributes();
    private final Vector children = new Vector();
    private XMLElement parent;
    private String text;
    private String content;

    /** qualifiedName is the tag as written, with or without a prefix. */
    public XMLElement(String qualifiedName) {
        int colon = qualifiedName.indexOf(':');
        this.prefix = colon < 0 ? null : qualifiedName.substring(0, colon);
        this.name = colon < 0 ? qualifiedName : qualifiedName.substring(colon + 1);
    }

    public String getPrefix() {
        return prefix;
    }

    public String getName() {
        return name;
    }

    /** Same prefix and name. */
    public boolean hasSameName(XMLElement other) {
        return other != null && name.equals(other.name)
                && (prefix == null ? other.prefix == null : prefix.equals(other.prefix));
    }

    public Attributes getAttributes() {
        return attributes;
    }

    public String getAttribute(String attributeName) {
        return attributes.getValue(attributeName);
    }

    public void setAttribute(String attributeName, String value) {
        attributes.add(attributeName, value);
    }

    /** The element's own text (without its children's), or null when it has none. */
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** The element's CDATA section, or null when it has none. */
    public Object getContent() {
        return content;
    }

    public String getContentValue() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public XMLElement getParent() {
        return parent;
    }

    public void addChild(XMLElement child) {
        child.parent = this;
        children.addElement(child);
    }

    /** The child elements, in document order. */
    public Vector getChildren() {
        return children;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    public String toString() {
        return prefix == null ? name : prefix + ":" + name;
    }
}

package unnamed;

/** A product registry repository kept as an XML element tree (new, or read from a file). */
public class XmlRepository extends XMLRegistryImpl implements Repository {

    public XmlRepository() {
        super();
    }

    /** Wraps the root element of a registry file that was read. */
    public XmlRepository(RegistryElement rootElement) {
        super(documentOf(rootElement));
    }

    private static RegistryElement documentOf(RegistryElement rootElement) {
        RegistryElement document = new XmlNode("#document");
        document.addChild(rootElement);
        return document;
    }

    /**
     * The registry's root element as a tree of XmlNodes, the form the repository is stored in. It
     * is a copy: storing may rearrange it (components are gathered under one element) without
     * changing the registry.
     */
    @Override
    public Object getDocument() {
        return copyOf((RegistryElement) toElement());
    }

    private static XmlNode copyOf(RegistryElement element) {
        XmlNode copy = new XmlNode(element.getTagName());
        for (java.util.Iterator it = element.getAttributes().entrySet().iterator(); it.hasNext();) {
            java.util.Map.Entry attribute = (java.util.Map.Entry) it.next();
            copy.setAttribute((String) attribute.getKey(), (String) attribute.getValue());
        }
        copy.setText(element.getText());
        for (int i = 0; i < element.getChildVector().size(); i++) {
            copy.addChild(copyOf((RegistryElement) element.getChildVector().elementAt(i)));
        }
        return copy;
    }
}

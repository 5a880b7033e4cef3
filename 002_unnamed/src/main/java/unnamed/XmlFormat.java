package unnamed;

/** How an XmlElement document is laid out when written: DEFAULT is one element a line, indented. */
public class XmlFormat {
    public static final XmlFormat DEFAULT = new XmlFormat();

    private XmlFormat() {
    }
}

package unnamed;

/** A document type declaration: <!DOCTYPE root idType "systemId">. */
public class XmlDocType {
    private final String rootName;
    private final String idType;
    private final String systemId;

    public XmlDocType(String rootName, String idType, String systemId) {
        this.rootName = rootName;
        this.idType = idType;
        this.systemId = systemId;
    }

    public String getRootName() {
        return rootName;
    }

    public String getIdType() {
        return idType;
    }

    public String getSystemId() {
        return systemId;
    }
}

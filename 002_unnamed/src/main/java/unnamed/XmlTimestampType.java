package unnamed;

/**
 * The kinds of timestamp the XML install log records; each is written as an element of its name.
 */
public class XmlTimestampType
{
    public static final XmlTimestampType INSTALL_TIME = new XmlTimestampType( "InstallationTime" );

    private final String tagName;

    private XmlTimestampType( String tagName )
    {
        this.tagName = tagName;
    }

    public String getTagName()
    {
        return tagName;
    }
}

package unnamed;

import java.util.GregorianCalendar;

/**
 * An element of the XML install log: a RegistryElement that also adds text children and timestamps.
 */
public class XmlNode extends RegistryElement
{
    public XmlNode( String tagName )
    {
        super( tagName );
    }

    /** Adds a child element holding the text, and returns it. */
    public RegistryElement addChildElement( String tagName, String text )
    {
        return addTextElement( tagName, text );
    }

    /** Adds a child element named by the timestamp type, holding the current time. */
    public RegistryElement addDateElement( XmlTimestampType type )
    {
        return addTextElement( type.getTagName(), XmlUtil.formatTimestamp( GregorianCalendar.getInstance() ) );
    }
}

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

    /** A new element added as the last child of parent. */
    public XmlNode( XmlNode parent, String tagName )
    {
        super( tagName );
        parent.addChild( this );
    }

    /** Adds a child element holding the text, and returns it. */
    public RegistryElement addChildElement( String tagName, String text )
    {
        return addTextElement( tagName, text );
    }

    /** The tag name. */
    public String getName()
    {
        return getTagName();
    }

    /** The child elements in document order (an empty enumeration when there are none). */
    public java.util.Enumeration children()
    {
        return ( (java.util.Vector) getChildVector().clone() ).elements();
    }

    /** True when the element has no child elements. */
    public boolean isLeaf()
    {
        return getChildVector().isEmpty();
    }

    /** Takes the element out of its parent. */
    public void detach()
    {
        if ( getParent() != null )
        {
            getParent().removeChild( this );
        }
    }

    /** Adds a child element named by the timestamp type, holding the current time. */
    public RegistryElement addDateElement( XmlTimestampType type )
    {
        return addTextElement( type.getTagName(), XmlUtil.formatTimestamp( GregorianCalendar.getInstance() ) );
    }
}

package unnamed;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * An element of the product registry document: a tag name, attributes, text and child elements.
 * A document is an element whose first child is the root element.
 */
public class RegistryElement
{
    private final String tagName;
    private final Map attributes = new LinkedHashMap();
    private final Vector children = new Vector();
    private RegistryElement parent;
    private String text;

    public RegistryElement( String tagName )
    {
        this.tagName = tagName;
    }

    public RegistryElement( String tagName, String text )
    {
        this.tagName = tagName;
        this.text = text;
    }

    public String getTagName()
    {
        return tagName;
    }

    public boolean hasTagName( String name )
    {
        return tagName.equals( name );
    }

    public String getAttribute( String name )
    {
        return (String) attributes.get( name );
    }

    /** An attribute read as a property of the registry entry. */
    public String getProperty( String name )
    {
        return getAttribute( name );
    }

    /** A null value removes the attribute. */
    public void setAttribute( String name, String value )
    {
        if ( value == null )
        {
            attributes.remove( name );
        }
        else
        {
            attributes.put( name, value );
        }
    }

    /** The attributes, name to value, in the order they were first set. */
    public Map getAttributes()
    {
        return attributes;
    }

    public String getText()
    {
        return text;
    }

    public void setText( String text )
    {
        this.text = text;
    }

    public RegistryElement getParent()
    {
        return parent;
    }

    private boolean cdata;

    /** The text is written as a CDATA section (captured output, kept as it is). */
    public void markAsCData()
    {
        cdata = true;
    }

    public boolean isCData()
    {
        return cdata;
    }

    /** Moves the element under the given parent (as its last child). */
    public void setParent( RegistryElement newParent )
    {
        newParent.addChild( this );
    }

    public void addChild( RegistryElement child )
    {
        if ( child.parent != null )
        {
            child.parent.removeChild( child );
        }
        child.parent = this;
        children.addElement( child );
    }

    /** Adds a child element holding only text and returns it. */
    public RegistryElement addTextElement( String tagName, String text )
    {
        RegistryElement child = new RegistryElement( tagName, text );
        addChild( child );
        return child;
    }

    /** @return false when the element is not a child of this one */
    public boolean removeChild( RegistryElement child )
    {
        for ( int i = 0; i < children.size(); i++ )
        {
            if ( children.elementAt( i ) == child )
            {
                children.removeElementAt( i );
                child.parent = null;
                return true;
            }
        }
        return false;
    }

    /** @return the children, or null when there are none */
    public Enumeration getChildren()
    {
        return children.isEmpty() ? null : ( (Vector) children.clone() ).elements();
    }

    public Vector getChildVector()
    {
        return children;
    }

    public RegistryElement getRootElement()
    {
        return children.isEmpty() ? null : (RegistryElement) children.firstElement();
    }

    @Override
    public String toString()
    {
        StringBuffer out = new StringBuffer( "<" ).append( tagName );
        for ( Iterator it = attributes.entrySet().iterator(); it.hasNext(); )
        {
            Map.Entry e = (Map.Entry) it.next();
            out.append( ' ' ).append( e.getKey() ).append( "=\"" ).append( e.getValue() ).append( '"' );
        }
        return out.append( '>' ).toString();
    }
}

package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Searches below an element of the registry document, depth first in document order; the
 * element itself is not searched.
 */
public class ElementUtil
{
    /** @return the first element with the tag, or null */
    public static RegistryElement findElement( RegistryElement root, String tagName )
    {
        Vector found = findElements( root, tagName );
        return found == null ? null : (RegistryElement) found.firstElement();
    }

    /** @return the elements with the tag, or null when there are none */
    public static Vector findElements( RegistryElement root, String tagName )
    {
        Vector found = new Vector();
        collect( root, tagName, null, null, found );
        return found.isEmpty() ? null : found;
    }

    /** @return the elements whose attribute has the value, or null when there are none */
    public static Vector findElementsByAttribute( RegistryElement root, String attribute, String value )
    {
        Vector found = new Vector();
        collect( root, null, attribute, value, found );
        return found.isEmpty() ? null : found;
    }

    public static Vector findAllElementsByAttribute( RegistryElement root, String attribute, String value )
    {
        return findElementsByAttribute( root, attribute, value );
    }

    private static void collect( RegistryElement element, String tagName, String attribute, String value, Vector found )
    {
        Enumeration children = element.getChildren();
        while ( children != null && children.hasMoreElements() )
        {
            RegistryElement child = (RegistryElement) children.nextElement();
            if ( ( tagName == null || child.hasTagName( tagName ) )
                 && ( attribute == null || value.equals( child.getAttribute( attribute ) ) ) )
            {
                found.addElement( child );
            }
            collect( child, tagName, attribute, value, found );
        }
    }
}

package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Vector;

/**
 * Timestamps and tree walks of the registry document.
 */
public class RegistryUtil
{
    private static final String TIMESTAMP_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    public static String formatTimestamp( Calendar calendar )
    {
        if ( calendar == null )
        {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat( TIMESTAMP_FORMAT );
        format.setTimeZone( calendar.getTimeZone() );
        return format.format( calendar.getTime() );
    }

    /** @return null for a missing or unreadable timestamp */
    public static Calendar parseTimestamp( String text )
    {
        if ( text == null )
        {
            return null;
        }
        try
        {
            Calendar calendar = new GregorianCalendar();
            calendar.setTime( new SimpleDateFormat( TIMESTAMP_FORMAT ).parse( text ) );
            return calendar;
        }
        catch ( ParseException e )
        {
            return null;
        }
    }

    /**
     * @return the elements below the given one down to the given depth (1: the children), parents
     *         before their children; null when the element is null
     */
    public static Enumeration enumerateDescendants( RegistryElement element, int depth )
    {
        if ( element == null )
        {
            return null;
        }
        Vector found = new Vector();
        addDescendants( element, depth, found );
        return found.elements();
    }

    private static void addDescendants( RegistryElement element, int depth, Vector found )
    {
        Enumeration children = element.getChildren();
        while ( depth > 0 && children != null && children.hasMoreElements() )
        {
            RegistryElement child = (RegistryElement) children.nextElement();
            found.addElement( child );
            addDescendants( child, depth - 1, found );
        }
    }
}

package unnamed;

import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Vector;

/**
 * Generic utility methods used when reading/writing XML
 */
public class XmlUtil
{

    /**
     * Given a root RegistryElement, compute its descendants down to the given number of levels.<br>
     */
    public static Enumeration<RegistryElement> enumerateDescendants(RegistryElement root, int levels)
    {
        // The root seeds the breadth-first list and is removed afterwards, so it is never
        // returned; levels of 0 yields an empty enumeration.
        Vector<RegistryElement> target = new Vector<RegistryElement>();
        target.addElement(root);
        expandLevels(target, 0, levels);
        target.removeElementAt(0);
        return target.elements();
    }

    /**
     * Append the children of the entries from start onwards, one level at a time.<br>
     */
    private static void expandLevels(Vector<RegistryElement> list, int start, int levels)
    {
        if ((start < list.size()) && (levels > 0))
        {
            // end is fixed before appending, so this pass expands only the current level and its
            // new children wait for the next call.
            int end = list.size();

            for (int sweep = start; sweep < end; sweep++)
            {
                RegistryElement iter = list.elementAt(sweep);
                Vector<RegistryElement> nextLevel = iter.getChildVector();
                if (nextLevel != null)
                {
                    for (int swoop = 0; swoop < nextLevel.size(); swoop++)
                    {
                        list.addElement(nextLevel.elementAt(swoop));
                    }
                }
            }
            // The next call starts at the first child added by this pass; it stops when a level
            // adds nothing or levels reaches 0.
            expandLevels(list, end, levels - 1);
        }
    }

    /** The first child of the element with the tag name, or null (also for a null element). */
    public static RegistryElement getChild(RegistryElement element, String tagName)
    {
        Vector<RegistryElement> children = getChildren(element, tagName);
        return children.isEmpty() ? null : children.firstElement();
    }

    /** The children of the element with the tag name, in order; empty for a null element. */
    public static Vector<RegistryElement> getChildren(RegistryElement element, String tagName)
    {
        Vector<RegistryElement> found = new Vector<RegistryElement>();
        if (element != null)
        {
            for (Object child : element.getChildVector())
            {
                if (((RegistryElement) child).hasTagName(tagName))
                {
                    found.addElement((RegistryElement) child);
                }
            }
        }
        return found;
    }

    /** getChild for a tree of XmlElements. */
    public static XmlElement getChild(XmlElement element, String tagName)
    {
        Vector children = getChildren(element, tagName);
        return children.isEmpty() ? null : (XmlElement) children.firstElement();
    }

    /** getChildren for a tree of XmlElements. */
    public static Vector getChildren(XmlElement element, String tagName)
    {
        Vector found = new Vector();
        if (element != null)
        {
            for (Object child : element.getChildren())
            {
                if (child instanceof XmlElement && tagName.equals(((XmlElement) child).getTagName()))
                {
                    found.addElement(child);
                }
            }
        }
        return found;
    }

    /** The first element with the tag name below root (children before grandchildren), or null. */
    /** findChild for a tree of XmlNodes. */
    public static XmlNode findChild(XmlNode root, String tagName)
    {
        return (XmlNode) findChild((RegistryElement) root, tagName);
    }

    public static RegistryElement findChild(RegistryElement root, String tagName)
    {
        Enumeration<RegistryElement> all = enumerateDescendants(root, Integer.MAX_VALUE);
        while (all.hasMoreElements())
        {
            RegistryElement element = all.nextElement();
            if (element.hasTagName(tagName))
            {
                return element;
            }
        }
        return null;
    }

    /** Every element below root that has the attribute, whatever its value. */
    public static Vector<RegistryElement> findNodesWithAttribute(RegistryElement root, String attribute)
    {
        Vector<RegistryElement> found = new Vector<RegistryElement>();
        Enumeration<RegistryElement> all = enumerateDescendants(root, Integer.MAX_VALUE);
        while (all.hasMoreElements())
        {
            RegistryElement element = all.nextElement();
            if (element.getAttribute(attribute) != null)
            {
                found.addElement(element);
            }
        }
        return found;
    }

/**
     * Escape the XML.<br>
     *
     * @param stringObject xml to escape
     */
    public static String escapeXml(String stringObject, boolean escapeQuotes)
    {
        if (stringObject == null)
        {
            return null;
        }
        // Strings with nothing to escape are returned unchanged, without copying.
        if ((stringObject.indexOf('&') != -1) ||
                (stringObject.indexOf('<') != -1) ||
                (stringObject.indexOf('>') != -1) ||
                (stringObject.indexOf('\'') != -1) ||
                (stringObject.indexOf('\"') != -1))
        {
            StringBuffer target = new StringBuffer();
            int strlen = stringObject.length();

            for (int i = 0; i < strlen; i++)
            {
                char ch = stringObject.charAt(i);
                // '&' is replaced by its own entity, so text that is already escaped gets escaped
                // a second time, e.g. "&lt;" becomes "&amp;lt;".
                if (ch == '&')
                {
                    target.append("&amp;");
                }
                else if (ch == '<')
                {
                    target.append("&lt;");
                }
                else if (ch == '>')
                {
                    target.append("&gt;");
                }
                else if (escapeQuotes && (ch == '\''))
                {
                    target.append("&apos;");
                }
                else if (escapeQuotes && (ch == '\"'))
                {
                    target.append("&quot;");
                }
                else
                {
                    target.append(ch);
                }
            }
            stringObject = target.toString();
        }
        return stringObject;
    }


    /**
     * Unescape the XML. To unescape the following are unescaped properly:
     * &amp;
     * &lt;
     * &gt;
     * &apos;
     * &quot;
     *
     * @param input
     * @return
     */
    public static String unescapeXml(String input)
    {
        // If we have &amp; OR &lt OR &gt OR &apos; OR &quot;
        if ((input.indexOf("&amp;") != -1) ||
                (input.indexOf("&lt;") != -1) ||
                (input.indexOf("&gt;") != -1) ||
                (input.indexOf("&apos;") != -1) ||
                (input.indexOf("&quot;") != -1))
        {

            // Throws NullPointerException on null input, unlike escapeXml.
            StringBuffer target = new StringBuffer();
            int strlen = input.length();
            boolean initial = false;

            for (int i = 0; i < strlen; i++)
            {
                char ch = input.charAt(i);
                if (ch == '&')
                {
                    // The '&' is consumed here and only the character after it decides which
                    // entity to look for.
                    initial = true;
                }
                else if (initial)
                {
                    if (ch == 'a')
                    {
                        // This look-ahead can throw StringIndexOutOfBoundsException when the input
                        // ends inside an entity.
                        if ((input.charAt(i + 1) == 'm') && (input.charAt(i + 2) == 'p') && (input.charAt(i + 3) == ';'))
                        {
                            // Found &amp;
                            i += 3;
                            target.append('&');
                        }
                        else if ((input.charAt(i + 1) == 'p') && (input.charAt(i + 2) == 'o') && (input.charAt(i + 3) == 's') && (input.charAt(i + 4) == ';'))
                        {
                            // Found &apos;
                            i += 4;
                            target.append('\'');
                        }
                    }
                    else if (ch == 'l')
                    {
                        if ((input.charAt(i + 1) == 't') && (input.charAt(i + 2) == ';'))
                        {
                            // Found &lt;
                            i += 2;
                            target.append('<');
                        }
                    }
                    else if (ch == 'g')
                    {
                        if ((input.charAt(i + 1) == 't') && (input.charAt(i + 2) == ';'))
                        {
                            // Found &gt;
                            i += 2;
                            target.append('>');
                        }
                    }
                    else if (ch == 'q')
                    {
                        if ((input.charAt(i + 1) == 'u') && (input.charAt(i + 2) == 'o') && (input.charAt(i + 3) == 't') && (input.charAt(i + 4) == ';'))
                        {
                            // Found &quot;
                            i += 4;
                            target.append('"');
                        }
                    }
                    // An '&' followed by text that is not a known entity is dropped along with the
                    // next character, e.g. "&x" becomes "".
                    initial = false;
                }
                else
                {
                    target.append(ch);
                }
            }
            input = target.toString();
        }
        return input;
    }


    /**
     * Parse an XML timestamp - yyyy-mm-dd hh:mm:ss  - into a calendar object.<br>
     *
     * @param sourceTime Time in format yyyy-mm-dd hh:mm:ss
     */
    public static Calendar parseTimestamp(String sourceTime)
    {
        try
        {
            // Fixed offsets: "2024-05-06 07:08:09" gives year 2024, month index 4, day 6,
            // 07:08:09; any failure returns null.
            int year = new Integer(sourceTime.substring(0, 4)).intValue();
            //  Months are indexed from 0.
            int month = new Integer(sourceTime.substring(5, 7)).intValue() - 1;
            int day = new Integer(sourceTime.substring(8, 10)).intValue();
            int hour = new Integer(sourceTime.substring(11, 13)).intValue();
            int minute = new Integer(sourceTime.substring(14, 16)).intValue();
            int second = new Integer(sourceTime.substring(17, 19)).intValue();
            return new GregorianCalendar(year, month, day, hour, minute, second);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Format the calendar object as the XML timestamp - yyyy-mm-dd hh:mm:ss.
     *
     * @param time calendar object to format
     */
    public static String formatTimestamp(Calendar time)
    {
        // Only the year is not zero-padded, so year 5 prints as "5", not "0005".
        StringBuffer buf = new StringBuffer();
        //  Year
        buf.append(time.get(Calendar.YEAR));
        buf.append("-");

        //  Month
        if ((time.get(Calendar.MONTH) + 1) < 10)
        {
            buf.append("0");
        }
        //  Months are indexed from 0.
        buf.append(time.get(Calendar.MONTH) + 1);
        buf.append("-");

        //  DayOfMonth
        if (time.get(Calendar.DAY_OF_MONTH) < 10)
        {
            buf.append("0");
        }
        buf.append(time.get(Calendar.DAY_OF_MONTH));

        buf.append(" ");

        //  Hour
        if (time.get(Calendar.HOUR_OF_DAY) < 10)
        {
            buf.append("0");
        }
        buf.append(time.get(Calendar.HOUR_OF_DAY));
        buf.append(":");

        //  Minute
        if (time.get(Calendar.MINUTE) < 10)
        {
            buf.append("0");
        }
        buf.append(time.get(Calendar.MINUTE));
        buf.append(":");

        //  Second
        if (time.get(Calendar.SECOND) < 10)
        {
            buf.append("0");
        }
        buf.append(time.get(Calendar.SECOND));

        return buf.toString();
    }

}

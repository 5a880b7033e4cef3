package unnamed;

import java.util.LinkedHashMap;

/** The attributes of an XmlElement: names and values in insertion order. */
public class XmlAttributes extends LinkedHashMap {

    public String[] getNames() {
        return (String[]) keySet().toArray(new String[0]);
    }

    /** The values, at the positions of their names in getNames(). */
    public String[] getValues() {
        return (String[]) values().toArray(new String[0]);
    }
}

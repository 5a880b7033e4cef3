package unnamed;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A list of objects with the few bulk operations the installer variables use: calling a method
 * (or a getter, "Name" for getName) on every element and splitting a string into a list.
 */
public class ObjectList extends Vector {

    public ObjectList(Collection items) {
        super(items);
    }

    public ObjectList(Object... items) {
        for (int i = 0; i < items.length; i++) {
            addElement(items[i]);
        }
    }

    /** The pieces of the text between the delimiter's characters. */
    public static ObjectList split(String text, String delimiters) {
        ObjectList list = new ObjectList();
        StringTokenizer tokens = new StringTokenizer(text == null ? "" : text, delimiters);
        while (tokens.hasMoreTokens()) {
            list.addElement(tokens.nextToken());
        }
        return list;
    }

    /**
     * The results of calling the no-argument method on each element: the method of that name, or
     * else its getter (get + name). A null element, or one that fails, gives null.
     */
    public ObjectList invokeEach(String methodName) {
        ObjectList results = new ObjectList();
        for (int i = 0; i < size(); i++) {
            Object item = elementAt(i);
            Object result = null;
            if (item != null) {
                try {
                    result = find(item.getClass(), methodName).invoke(item);
                } catch (Exception e) {
                    FlexeraLog.logDebug("ObjectList: " + methodName + " failed on " + item + ": " + e);
                }
            }
            results.addElement(result);
        }
        return results;
    }

    private static Method find(Class type, String name) throws NoSuchMethodException {
        try {
            return type.getMethod(name);
        } catch (NoSuchMethodException e) {
            return type.getMethod("get" + name);
        }
    }
}

package coldfusion.util;

import java.util.Enumeration;
import java.util.Iterator;

/** An Iterator seen as an Enumeration. */
public class IteratorEnumeration implements Enumeration {
    private final Iterator it;

    public IteratorEnumeration(Iterator it) {
        this.it = it;
    }

    public boolean hasMoreElements() {
        return it.hasNext();
    }

    public Object nextElement() {
        return it.next();
    }
}

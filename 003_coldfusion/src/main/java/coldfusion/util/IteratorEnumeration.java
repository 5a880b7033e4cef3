package coldfusion.util;

import java.util.Enumeration;
import java.util.Iterator;

/** An Iterator seen as an Enumeration; it stays an Iterator too. */
public class IteratorEnumeration implements Enumeration, Iterator {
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

    public boolean hasNext() {
        return it.hasNext();
    }

    public Object next() {
        return it.next();
    }
}

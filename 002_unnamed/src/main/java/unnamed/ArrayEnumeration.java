package unnamed;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/** Enumerates the elements of an array in order. */
public class ArrayEnumeration implements Enumeration {
    private final Object[] elements;
    private int next = 0;

    public ArrayEnumeration(Object[] elements) {
        this.elements = elements == null ? new Object[0] : elements;
    }

    public boolean hasMoreElements() {
        return next < elements.length;
    }

    public Object nextElement() {
        if (next >= elements.length) {
            throw new NoSuchElementException();
        }
        return elements[next++];
    }
}

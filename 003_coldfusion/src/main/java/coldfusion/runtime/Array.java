package coldfusion.runtime;

import java.util.ArrayList;
import java.util.Collection;

/** The server's array value: a list of any values. */
public class Array extends ArrayList {
    private static final long serialVersionUID = 1L;

    private int dimension = 1;

    public Array() {
    }

    public Array(int dimension) {
        this.dimension = dimension;
    }

    public int getDimension() {
        return dimension;
    }

    public Array(Collection c) {
        super(c);
    }
}

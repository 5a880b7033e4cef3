package coldfusion.util;

import java.util.TreeMap;

/** A map whose string keys match ignoring case. */
public class CaseInsensitiveMap extends TreeMap {
    private static final long serialVersionUID = 1L;

    public CaseInsensitiveMap() {
        super(String.CASE_INSENSITIVE_ORDER);
    }
}

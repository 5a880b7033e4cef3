package coldfusion.runtime;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The base of compiled templates: the page context they run in, and the assignment helpers. */
public abstract class CfJspPage {
    public NeoPageContext pageContext;

    /** Keys are compared ignoring case unless the caller preserves their case. */
    public static boolean isCaseInsensitiveComparison(boolean preserveCase, Map container) {
        return !preserveCase;
    }

    /** stem[key] = value: a 1-based index of a List, or a key of a Map. */
    public static void _arrayset(Object stem, Object key, Object value, boolean checkFinal, boolean preserveCase) {
        if (stem instanceof List) {
            List list = (List) stem;
            int index = Cast._int(key) - 1;
            while (list.size() <= index) {
                list.add(null);
            }
            list.set(index, value);
        } else {
            Cast._Map(stem).put(key, value);
        }
    }

    public static void _arrayset_Final(Object stem, Object key, Object value, boolean checkFinal) {
        if (stem instanceof Scope) {
            ((Scope) stem).put_Final(String.valueOf(key), value);
        } else {
            _arrayset(stem, key, value, checkFinal, false);
        }
    }

    /** The arguments with each iterable (a spread ...value) replaced by its elements. */
    public static Object[] _expandSpreadArgs(Object[] args) {
        List<Object> out = new ArrayList<>();
        for (Object a : args) {
            if (a instanceof CFIterable) {
                for (Object e : (CFIterable) a) {
                    out.add(e);
                }
            } else {
                out.add(a);
            }
        }
        return out.toArray();
    }
}

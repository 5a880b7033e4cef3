package coldfusion.runtime;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Resolves dotted names (a.b.c) through nested maps. */
public final class DotResolver {
    private DotResolver() {
    }

    public static String[] split(String dottedName) {
        return splitStartingAt(dottedName, 0);
    }

    public static String[] splitStartingAt(String dottedName, int start) {
        List<String> parts = new ArrayList<>();
        int from = start;
        int dot;
        while ((dot = dottedName.indexOf('.', from)) != -1) {
            parts.add(dottedName.substring(from, dot));
            from = dot + 1;
        }
        parts.add(dottedName.substring(from));
        return parts.toArray(new String[0]);
    }

    public static Object resolve(Map scope, String dottedName) {
        return resolve(scope, split(dottedName), 0, false);
    }

    /**
     * The value of names[start..] in scope; a missing key gives null, as PageContext.findAttribute
     * promises (the strict lookups check that the name is defined first).
     */
    public static Object resolve(Map scope, String[] names, int start, boolean preserveNull) {
        Object value = scope;
        for (int i = start; i < names.length; i++) {
            if (!(value instanceof Map) || !((Map) value).containsKey(names[i])) {
                return null;
            }
            value = ((Map) value).get(names[i]);
        }
        return value;
    }

    public static boolean isSplitNameKeyDefined(Map scope, String[] names, int start) {
        Object value = scope;
        for (int i = start; i < names.length; i++) {
            if (!(value instanceof Map) || !((Map) value).containsKey(names[i])) {
                return false;
            }
            value = ((Map) value).get(names[i]);
        }
        return true;
    }

    /** 0: the first name is not in the scope, 1: only a leading part of the name is, 2: all of it. */
    public static int containsKey(Map scope, String[] names) {
        if (scope == null || !scope.containsKey(names[0])) {
            return 0;
        }
        return isSplitNameKeyDefined(scope, names, 0) ? 2 : 1;
    }

    /** Names are not rewritten while searching, so there is nothing to put back. */
    public static void revertKeys(String[] names, int start) {
    }

    /** The container that names[start..] lead to, creating missing levels as structures. */
    public static Object LhsResolve(Map container, String[] names, int start, boolean preserveCase) {
        Map current = container;
        for (int i = start; i < names.length; i++) {
            Object next = current.get(names[i]);
            if (next == null) {
                next = new Struct();
                current.put(names[i], next);
            }
            current = Cast._Map(next);
        }
        return current;
    }
}

package com.zerog.ia.installer.util;

import java.util.Hashtable;

/**
 * The install variables of the running installer, and substitution of $NAME$ references in
 * strings. Names are stored without their $ delimiters. A value may itself hold references,
 * which resolve in turn; a reference to an unknown variable is dropped, as VariableManager does.
 */
public class VariableFacade {
    private static final VariableFacade instance = new VariableFacade();
    private static final int MAX_DEPTH = 32;

    private final Hashtable<String, Object> variables = new Hashtable<String, Object>();

    public static VariableFacade getInstance() {
        return instance;
    }

    public synchronized Object getVariable(String name) {
        return name == null ? null : variables.get(strip(name));
    }

    /** Sets a variable (null stores "") and returns its previous value. */
    public synchronized Object setVariable(String name, Object value) {
        return variables.put(strip(name), value == null ? "" : value);
    }

    public synchronized void removeVariable(String name) {
        variables.remove(strip(name));
    }

    public String substitute(String text) {
        return substitute(text, 0);
    }

    private String substitute(String text, int depth) {
        if (text == null) {
            return "";
        }
        StringBuilder out = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            int start = text.indexOf('$', i);
            int end = start < 0 ? -1 : text.indexOf('$', start + 1);
            if (end < 0) {
                out.append(text, i, text.length());
                break;
            }
            String name = text.substring(start + 1, end);
            if (!isName(name)) {
                // not a reference: keep the first $ and look for one from the next $ on
                out.append(text, i, end);
                i = end;
                continue;
            }
            out.append(text, i, start);
            Object value = getVariable(name);
            if (value != null) {
                String s = value.toString();
                out.append(depth < MAX_DEPTH && s.indexOf('$') >= 0 ? substitute(s, depth + 1) : s);
            }
            i = end + 1;
        }
        return out.toString();
    }

    private static boolean isName(String name) {
        if (name.length() == 0) {
            return false;
        }
        for (int k = 0; k < name.length(); k++) {
            char c = name.charAt(k);
            if (!Character.isLetterOrDigit(c) && c != '_' && c != '.' && c != '-') {
                return false;
            }
        }
        return true;
    }

    private static String strip(String name) {
        name = name.trim();
        if (name.startsWith("$")) {
            name = name.substring(1);
        }
        if (name.endsWith("$")) {
            name = name.substring(0, name.length() - 1);
        }
        return name;
    }
}

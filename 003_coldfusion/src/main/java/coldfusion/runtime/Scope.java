package coldfusion.runtime;

import coldfusion.util.Key;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A scope of variables (variables, local, arguments, url, ...): a Struct whose names can be
 * searched by a ScopeSearchResult. Names bound final refuse a second assignment.
 */
public class Scope extends Struct {
    private int scopeType = -1;
    private Set<Key> finals;

    public void setScopeType(int type) {
        this.scopeType = type;
    }

    /** Looks the searcher's name up here and records the hit. */
    public void search(ScopeSearchResult searcher) {
        search(searcher, searcher.getCanonicalUnifiedKeyAsKeyObject());
    }

    public void search(ScopeSearchResult searcher, Key key) {
        String name = key.getKeyString();
        if (containsKey(name)) {
            searcher.setFound(true);
            searcher.setResult(get(name));
        }
    }

    public Object put(Object key, Object value) {
        String name = key instanceof Key ? ((Key) key).getKeyString() : String.valueOf(key);
        if (finals != null && finals.contains(Key.getInstance(name))) {
            throw new FinalVariableModificationException(name);
        }
        return super.put(name, value);
    }

    public void putInternal(Key key, Object value) {
        put(key, value);
    }

    public void bindInternal(Key key, Object value) {
        super.put(key.getKeyString(), value);
    }

    public void _bindInternal(Key key, Object value) {
        super.put(key.getKeyString(), value);
    }

    public void putInternal_Final(String name, Object value) {
        put_Final(name, value);
    }

    public void put_Final(String name, Object value) {
        put(name, value);
        if (finals == null) {
            finals = new HashSet<>();
        }
        finals.add(Key.getInstance(name));
    }

    public boolean containsName(String name) {
        return containsKey(name);
    }

    public boolean isDeclaredKey(String name) {
        return containsKey(name);
    }

    /** The names as first written. */
    public Iterator getNames() {
        return new ArrayList<Object>(keySet()).iterator();
    }

    /** A binding of the name; the name is created undefined when missing. */
    public Variable bind(String name) {
        Variable v = new Variable(name);
        if (containsKey(name)) {
            v.set(get(name));
        }
        return v;
    }

    public static class FinalVariableModificationException extends ExpressionException {
        public String name;

        public FinalVariableModificationException(String name) {
            super("Cannot modify the final variable " + name + ".");
            this.name = name;
        }
    }
}

package coldfusion.runtime;

import coldfusion.util.Key;

import java.util.Map;

/** A name being looked up through the scopes, and what the search found. */
public class ScopeSearchResult {
    private final String name;
    private final Key key;
    private boolean found;
    private Object result;
    private Variable variable;
    private int scope;

    public ScopeSearchResult(String upperName) {
        this.name = upperName;
        this.key = Key.getInstance(upperName);
    }

    public Key getCanonicalUnifiedKeyAsKeyObject() {
        return key;
    }

    public String getCanonicalUnifiedKey() {
        return name;
    }

    public boolean found() {
        return found;
    }

    public void setFound(boolean found) {
        this.found = found;
    }

    public Object get() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
        if (result instanceof Variable) {
            this.variable = (Variable) result;
            this.result = variable.value;
        }
    }

    public Variable getVariable() {
        return variable;
    }

    public int getScope() {
        return scope;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }

    /** Searches a map for the name; caseSensitive maps are tried as given and upper-cased. */
    public void search(Map m, boolean caseSensitive) {
        if (m == null) {
            return;
        }
        if (m.containsKey(name)) {
            found = true;
            setResult(m.get(name));
        } else if (caseSensitive) {
            for (Object k : m.keySet()) {
                if (k != null && k.toString().equalsIgnoreCase(name)) {
                    found = true;
                    setResult(m.get(k));
                    return;
                }
            }
        }
    }
}

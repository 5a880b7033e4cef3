package coldfusion.runtime;

import java.util.Map;

/**
 * The ARGUMENTS scope of a call: values by parameter name, positional values beyond the declared
 * parameters under their 1-based position.
 */
public class ArgumentCollection extends Scope {
    public ArgumentCollection() {
    }

    public ArgumentCollection(String[] paramNames, Object[] args) {
        int n = args == null ? 0 : args.length;
        for (int i = 0; i < n; i++) {
            put(paramNames != null && i < paramNames.length ? paramNames[i] : String.valueOf(i + 1), args[i]);
        }
    }

    public ArgumentCollection(String[] paramNames, Map namedArgs) {
        if (namedArgs != null) {
            putAll(namedArgs);
        }
    }
}

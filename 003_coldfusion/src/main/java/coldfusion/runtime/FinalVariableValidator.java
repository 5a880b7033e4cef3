package coldfusion.runtime;

import java.util.Map;

/** The rules for declaring final variables: in a named scope, one level below it. */
public final class FinalVariableValidator {
    private FinalVariableValidator() {
    }

    public static boolean finalValidator_hasScopePrefix(Map container) {
        return container instanceof Scope;
    }

    public static boolean finalValidator_hasOneLevelNesting(Object[] indices) {
        return indices != null && indices.length == 1;
    }
}

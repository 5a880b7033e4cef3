package coldfusion.runtime;

/** Checks variable names: dotted parts of a letter, '_' or '$' followed by letters, digits, '_' or '$'. */
public final class CFVariableLexer {
    private CFVariableLexer() {
    }

    public static boolean isValidVariableName(String name) {
        if (name == null || name.length() == 0) {
            return false;
        }
        for (String part : name.split("\\.", -1)) {
            if (part.length() == 0) {
                return false;
            }
            char c = part.charAt(0);
            if (!(Character.isLetter(c) || c == '_' || c == '$')) {
                return false;
            }
            for (int i = 1; i < part.length(); i++) {
                c = part.charAt(i);
                if (!(Character.isLetterOrDigit(c) || c == '_' || c == '$')) {
                    return false;
                }
            }
        }
        return true;
    }
}

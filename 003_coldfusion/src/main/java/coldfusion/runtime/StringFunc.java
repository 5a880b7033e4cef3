package coldfusion.runtime;

import java.util.Locale;

/** The string functions; positions are 1-based and 0 means not found. */
public final class StringFunc {
    private StringFunc() {
    }

    /** The position of the first substring at or after start, ignoring case; 0 when absent. */
    public static int FindNoCase(String substring, String string, int start) {
        return Find(substring.toLowerCase(Locale.ENGLISH), string.toLowerCase(Locale.ENGLISH), start);
    }

    /** The position of the first substring at or after start; 0 when absent. */
    public static int Find(String substring, String string, int start) {
        int from = Math.max(start, 1) - 1;
        if (from > string.length()) {
            return 0;
        }
        return string.indexOf(substring, from) + 1;
    }

    /** Replaces the first (scope "ONE") or every (scope "ALL") occurrence of substring. */
    public static String Replace(String string, String substring, String replacement, String scope) {
        return replace(string, substring, replacement, scope, false);
    }

    /** Replace, matching substring ignoring case. */
    public static String ReplaceNoCase(String string, String substring, String replacement, String scope) {
        return replace(string, substring, replacement, scope, true);
    }

    private static String replace(String string, String substring, String replacement, String scope, boolean noCase) {
        if (substring.isEmpty()) {
            return string;
        }
        boolean all = "ALL".equalsIgnoreCase(scope);
        String hay = noCase ? string.toLowerCase(Locale.ENGLISH) : string;
        String needle = noCase ? substring.toLowerCase(Locale.ENGLISH) : substring;
        StringBuilder b = new StringBuilder();
        int from = 0;
        int at;
        while ((at = hay.indexOf(needle, from)) >= 0) {
            b.append(string, from, at).append(replacement);
            from = at + needle.length();
            if (!all) {
                break;
            }
        }
        return b.append(string.substring(from)).toString();
    }
}

package com.zerog.ia.installer;

/**
 * One row of a pattern table: the pattern (value 0) and whether it is case sensitive (value 1,
 * "Yes" or "No"). In a pattern '*' stands for any characters but '/', '?' for one such character
 * and '**' for any characters at all; a pattern without '/' is matched against the file's name
 * alone, one with '/' against its path below the source folder.
 */
public class PatternAtom {
    public static final int PATTERN = 0;
    public static final int CASE_SENSITIVE = 1;

    private final String[] values = {"", "Yes"};

    public PatternAtom() {
    }

    public PatternAtom(String pattern, boolean caseSensitive) {
        values[PATTERN] = pattern;
        values[CASE_SENSITIVE] = caseSensitive ? "Yes" : "No";
    }

    public String getValue(int index) {
        return values[index];
    }

    public void setValue(int index, String value) {
        values[index] = value;
    }

    public boolean isCaseSensitive() {
        return !"No".equalsIgnoreCase(values[CASE_SENSITIVE]);
    }

    /** Whether the path below the source folder ('/' separated) matches the pattern. */
    public boolean matches(String relativePath) {
        String pattern = values[PATTERN] == null ? "" : values[PATTERN].trim().replace('\\', '/');
        if (pattern.length() == 0) {
            return false;
        }
        String path = relativePath;
        if (pattern.indexOf('/') < 0) {
            path = path.substring(path.lastIndexOf('/') + 1);
        } else if (pattern.startsWith("/")) {
            pattern = pattern.substring(1);
        }
        if (!isCaseSensitive()) {
            pattern = pattern.toLowerCase();
            path = path.toLowerCase();
        }
        return match(pattern, 0, path, 0);
    }

    private static boolean match(String p, int pi, String s, int si) {
        while (pi < p.length()) {
            char c = p.charAt(pi);
            if (c == '*') {
                boolean any = pi + 1 < p.length() && p.charAt(pi + 1) == '*';
                int next = pi + (any ? 2 : 1);
                if (any && next < p.length() && p.charAt(next) == '/') {
                    // "**/" also matches no folder at all
                    if (match(p, next + 1, s, si)) {
                        return true;
                    }
                }
                for (int k = si; k <= s.length(); k++) {
                    if (match(p, next, s, k)) {
                        return true;
                    }
                    if (k < s.length() && !any && s.charAt(k) == '/') {
                        return false;
                    }
                }
                return false;
            }
            if (si >= s.length() || (c == '?' ? s.charAt(si) == '/' : c != s.charAt(si))) {
                return false;
            }
            pi++;
            si++;
        }
        return si == s.length();
    }
}

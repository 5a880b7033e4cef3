package com.zerog.ia.installer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * Takes a file when it matches an include pattern (or there are none) and no exclude pattern.
 */
public class SimplePatternMatcher implements PatternMatcher {
    private Vector includePatterns = new Vector();
    private Vector excludePatterns = new Vector();
    private int referenceID;

    public Vector getIncludePatterns() {
        return includePatterns;
    }

    public void setIncludePatterns(Vector includePatterns) {
        this.includePatterns = includePatterns == null ? new Vector() : includePatterns;
    }

    public Vector getExcludePatterns() {
        return excludePatterns;
    }

    public void setExcludePatterns(Vector excludePatterns) {
        this.excludePatterns = excludePatterns == null ? new Vector() : excludePatterns;
    }

    public boolean isMatch(File file, File source) {
        String path = relativePath(file, source);
        return (includePatterns.isEmpty() || matchesAny(includePatterns, path)) && !matchesAny(excludePatterns, path);
    }

    public List getFileList(File directory) {
        List found = new ArrayList();
        collect(directory, directory, found);
        return found;
    }

    private void collect(File dir, File source, List found) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, source, found);
            } else if (isMatch(child, source)) {
                found.add(new unnamed.FlexeraFile(child));
            }
        }
    }

    private static boolean matchesAny(Vector atoms, String path) {
        for (Object atom : atoms) {
            if (((PatternAtom)atom).matches(path)) {
                return true;
            }
        }
        return false;
    }

    /** The file's path below the source folder with '/' separators; its name when not below it. */
    private static String relativePath(File file, File source) {
        String f = file.getAbsolutePath().replace(File.separatorChar, '/');
        if (source != null) {
            String s = source.getAbsolutePath().replace(File.separatorChar, '/');
            if (!s.endsWith("/")) {
                s += "/";
            }
            if (f.startsWith(s)) {
                return f.substring(s.length());
            }
        }
        return file.getName();
    }

    /** The id the matcher's properties are kept under in external property files. */
    public int getReferenceID() {
        return referenceID;
    }

    public void resetReferenceID() {
        referenceID = 0;
    }

    public void releaseReferenceID() {
        referenceID = -1;
    }

    /**
     * The patterns as a project file keeps them, one a line: "!" before an exclude pattern,
     * "(?i)" before one that ignores case.
     */
    public String toText() {
        StringBuilder text = new StringBuilder();
        for (Vector atoms : new Vector[] {includePatterns, excludePatterns}) {
            for (Object o : atoms) {
                PatternAtom atom = (PatternAtom)o;
                text.append(atoms == excludePatterns ? "!" : "").append(atom.isCaseSensitive() ? "" : "(?i)").append(atom.getValue(PatternAtom.PATTERN)).append('\n');
            }
        }
        return text.toString();
    }

    /** The matcher of patterns written by toText; a line without a prefix is a case-sensitive include pattern. */
    public static SimplePatternMatcher fromText(String text) {
        SimplePatternMatcher matcher = new SimplePatternMatcher();
        for (String line : text.trim().split("\\s*\\R\\s*")) {
            boolean exclude = line.startsWith("!");
            String pattern = exclude ? line.substring(1) : line;
            boolean ignoreCase = pattern.startsWith("(?i)");
            if (pattern.length() > 0) {
                (exclude ? matcher.excludePatterns : matcher.includePatterns).add(new PatternAtom(ignoreCase ? pattern.substring(4) : pattern, !ignoreCase));
            }
        }
        return matcher;
    }
}

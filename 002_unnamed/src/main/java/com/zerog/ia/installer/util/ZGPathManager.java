package com.zerog.ia.installer.util;

import java.beans.Beans;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the source paths of a project relative to named folders ("access paths"): a path under
 * the project's folder is stored as $IA_PROJECT_DIR$/..., one under an added access path as
 * $KEY$/..., and turned back into a file path when used. At design time getInstance() hands out
 * the designer's ZGDesignTimePathManager, which also stores the user's access paths.
 */
public class ZGPathManager {
    public static final String PROJECT_DIR = "$IA_PROJECT_DIR$";
    private static ZGPathManager instance;

    private File projectFile;
    private final Map<String, String> accessPaths = new LinkedHashMap<String, String>();
    private boolean mergeMode;
    private boolean savedMergeMode;

    public static synchronized ZGPathManager getInstance() {
        if (instance == null) {
            if (Beans.isDesignTime()) {
                try {
                    instance = (ZGPathManager)Class.forName("com.zerog.ia.designer.util.ZGDesignTimePathManager").getDeclaredConstructor().newInstance();
                } catch (Exception | LinkageError e) {
                    System.err.println("ZGPathManager: design-time path manager unavailable: " + e);
                }
            }
            if (instance == null) {
                instance = new ZGPathManager();
            }
        }
        return instance;
    }

    /** Install time keeps no stored access paths, so there is nothing to load. */
    public void initialize(boolean interactive) {
        initialize();
    }

    public void initialize() {
    }

    public void initializeDefaults() {
    }

    public void setProjectFile(File projectFile) {
        this.projectFile = projectFile == null ? null : projectFile.getAbsoluteFile();
    }

    public File getProjectFile() {
        return projectFile;
    }

    private String getProjectDir() {
        File dir = projectFile == null ? null : projectFile.getParentFile();
        return dir == null ? new File("").getAbsolutePath() : dir.getPath();
    }

    public void addAccessPath(String key, String path) {
        accessPaths.put(key, path);
    }

    public void removeAccessPath(String key) {
        accessPaths.remove(key);
    }

    /** Access paths are set only at design time; the install-time manager ignores the call. */
    public void setAccessPaths(Object toSet) {
    }

    /** The access paths in use as {key, path} pairs, the project folder first. */
    public String[][] getAccessPaths() {
        String[][] table = new String[accessPaths.size() + 1][];
        table[0] = new String[] {PROJECT_DIR, getProjectDir()};
        int i = 1;
        for (Map.Entry<String, String> e : accessPaths.entrySet()) {
            table[i++] = new String[] {e.getKey(), e.getValue()};
        }
        return table;
    }

    public boolean startsWithAccessPath(String path) {
        for (String[] entry : getAccessPaths()) {
            if (path != null && path.startsWith(entry[0])) {
                return true;
            }
        }
        return false;
    }

    public void setMergeMode(boolean mergeMode, String resourceBase) {
        this.mergeMode = mergeMode;
    }

    public boolean isMergeModeActive() {
        return mergeMode;
    }

    public void deactivateMergeMode() {
        savedMergeMode = mergeMode;
        mergeMode = false;
    }

    public void restoreMergeMode() {
        mergeMode = savedMergeMode;
    }

    /** A path under an access path in its stored form, the longest match winning; others as given. */
    public String createPathBasedOnAccessPath(String path) {
        if (path == null) {
            return null;
        }
        String p = path.replace('\\', '/');
        String[] best = null;
        for (String[] entry : getAccessPaths()) {
            // an installer has no project: its working folder does not name the sources it carries
            if (projectFile == null && entry[0].equals(PROJECT_DIR)) {
                continue;
            }
            String d = entry[1].replace('\\', '/');
            if ((p.equals(d) || p.startsWith(d + "/")) && (best == null || d.length() > best[1].length())) {
                best = new String[] {entry[0], d};
            }
        }
        return best == null ? path : best[0] + p.substring(best[1].length());
    }

    /** The stored form turned back into a path on this machine. */
    public String restorePath(String path) {
        if (path != null) {
            for (String[] entry : getAccessPaths()) {
                if (path.startsWith(entry[0])) {
                    return entry[1] + path.substring(entry[0].length()).replace('/', File.separatorChar);
                }
            }
        }
        return path;
    }

    /** An absolute path: variables substituted, relative paths taken from the project folder. */
    public String getSubstitutedFilePath(String path) {
        String p = VariableFacade.getInstance().substitute(restorePath(path));
        File f = new File(p);
        return (f.isAbsolute() ? f : new File(getProjectDir(), p)).getPath();
    }
}

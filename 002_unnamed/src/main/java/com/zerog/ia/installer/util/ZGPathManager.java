package com.zerog.ia.installer.util;

import java.io.File;

/**
 * Keeps the source paths of a project relative to the project's folder: a path under it is
 * stored as $IA_PROJECT_DIR$/..., and turned back into a file path against the current
 * project file when used.
 */
public class ZGPathManager {
    public static final String PROJECT_DIR = "$IA_PROJECT_DIR$";
    private static final ZGPathManager instance = new ZGPathManager();

    private File projectFile;

    public static ZGPathManager getInstance() {
        return instance;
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

    /** A path under the project folder in its stored form; other paths are kept as given. */
    public String createPathBasedOnAccessPath(String path) {
        if (path == null) {
            return null;
        }
        String dir = getProjectDir();
        String p = path.replace('\\', '/');
        String d = dir.replace('\\', '/');
        if (p.equals(d)) {
            return PROJECT_DIR;
        }
        if (p.startsWith(d + "/")) {
            return PROJECT_DIR + p.substring(d.length());
        }
        return path;
    }

    /** The stored form turned back into a path on this machine. */
    public String restorePath(String path) {
        if (path != null && path.startsWith(PROJECT_DIR)) {
            return getProjectDir() + path.substring(PROJECT_DIR.length()).replace('/', File.separatorChar);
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

/*
 * Finds Java VM executables for the installer and describes the selected one. searchVms runs at
 * most one search per process, on Windows or Unix, walking the configured search paths, the PATH
 * value and Java registry keys through a JvmSearcher that adds matches to the shared foundVms set.
 * The volatile searching and cancelled flags let other threads wait on, read from or stop a
 * running search. A list passed to setVmList replaces the search results for getFirstVmPath and
 * getVmList. getVm turns the selected VM into java, JRE and JDK home directories and can cache the
 * result per path.
 */
package unnamed;

import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.jvm.JVMSearchPath;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;
import com.zerog.util.ZGUtil;
import com.zerog.util.jvm.JVMInformationRetriever;
import com.zerog.util.jvm.Validator;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

public class VmLocator {
    /**
     * Keeps insertion order and drops duplicates; it is filled by the search thread while getters
     * read it, and its first entry is what getFirstVmPath returns.
     */
    private static Collection foundVms = Collections.synchronizedSet(new LinkedHashSet());
    /**
     * Null until setVmList is called; after that, getters ignore search results and skip the
     * search-disabled check.
     */
    private static Collection overrideVms = null;
    /**
     * Set before the search starts, so searchVms never searches twice, even if the first search
     * was cancelled or found nothing.
     */
    private static boolean searchDone = false;
    private static volatile boolean searching = false;
    /**
     * Checked between paths, tokens and registry homes; runSearch clears it when it ends, so a
     * cancel affects only the current search.
     */
    private static volatile boolean cancelled = false;
    /**
     * Does the actual file and registry lookups; searchPathTokens, searchRegistryKeys, containsVm
     * and cancelSearch all use this one instance.
     */
    private static JvmSearcher searcher = new DefaultJvmSearcher();
    /**
     * Maps a selected VM path to its VmInfo; getVm reads it and adds to it only when useCache is
     * true.
     */
    private static Hashtable vmCache = new Hashtable();
    public static JVMInformationRetriever javaHomeRetriever = new JVMInformationRetriever();

    public static boolean isSearching() {
        return searching;
    }

    /**
     * Does nothing unless a search is running; otherwise it sets the flag and also asks the
     * searcher to stop.
     */
    public static void cancelSearch() {
        if (searching) {
            cancelled = true;
            if (searcher != null) {
                searcher.cancel();
            }
        }
    }

    public static JvmSearcher getSearcher() {
        return searcher;
    }

    /**
     * Copies the collection into a new ordered set, so [a, b, a] becomes [a, b]; a null argument
     * makes addAll throw.
     */
    public static void setVmList(Collection vms) {
        Set set = Collections.synchronizedSet(new LinkedHashSet());
        set.addAll(vms);
        overrideVms = set;
    }

    /**
     * Polls every 100 ms until either the search ends or one VM is found, so it can return before
     * the search finishes. It returns null when search is disabled without an override, when
     * nothing was found, or when the override list is empty.
     */
    public static String getFirstVmPath() {
        if (overrideVms == null) {
            if (VmSearchSettings.isSearchDisabled()) {
                return null;
            }

            // wait until the search has found at least one VM or has finished
            while(searching && foundVms.size() == 0) {
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    InstallerLog.error("Error searching for VM.");
                }
            }

            if (foundVms.size() > 0) {
                return (String) foundVms.iterator().next();
            }
        } else if (overrideVms.size() > 0) {
            return (String) overrideVms.iterator().next();
        }

        return null;
    }

    public static Vector getVmList() {
        return getVmList(true);
    }

    /**
     * Returns a new Vector, or null when search is disabled and no override is set. With
     * waitForSearch, it polls every 250 ms until the whole search ends. On Windows, symbolic links
     * are filtered out.
     */
    public static Vector getVmList(boolean waitForSearch) {
        Vector vms = new Vector();
        Vector result = new Vector();
        if (overrideVms == null) {
            if (VmSearchSettings.isSearchDisabled()) {
                return null;
            }

            if (waitForSearch) {
                while(searching) {
                    try {
                        Thread.sleep(250L);
                    } catch (InterruptedException ie) {
                        InstallerLog.error("Error searching for VM.");
                    }
                }
            }

            vms.addAll(foundVms);
        } else {
            vms.addAll(overrideVms);
        }

        if (ZGUtil.WIN32) {
            result = removeSymlinks(vms);
        } else {
            result = vms;
        }

        return result;
    }

    /**
     * A path whose check throws is printed and dropped, just like a symbolic link.
     */
    private static Vector removeSymlinks(Vector paths) {
        Vector result = new Vector();
        for(int i = 0; i < paths.size(); ++i) {
            try {
                if (!Files.isSymbolicLink(Paths.get((String)paths.get(i)))) {
                    result.add(paths.get(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * The searchDone check happens after the installer settings are read. Nothing runs under
     * RUNNING_PURE. On platforms that are neither Windows nor Unix, it returns with searchDone
     * already set. The search runs on the calling thread.
     */
    public static void searchVms(Installer installer) {
        Vector windowsSearchPaths = installer.getWindowsVmSearchPaths();
        Vector windowsExePatterns = installer.getWindowsVmSearchExePatterns();
        Vector unixSearchPaths = installer.getUnixVmSearchPaths();
        Vector unixExePatterns = installer.getUnixVmSearchExePatterns();
        Validator validator = new Validator(installer.getSearchJVMFilters());
        if (!searchDone && !ZGUtil.RUNNING_PURE) {
            searchDone = true;
            if (ZGUtil.WIN32) {
                runSearch(windowsSearchPaths, getRegistryJavaKeys(), windowsExePatterns, validator, foundVms);
            } else {
                if (!ZGUtil.UNIX) {
                    return;
                }

                runSearch(unixSearchPaths, null, unixExePatterns, validator, foundVms);
            }

        }
    }

    /**
     * Synchronized on the class, so searches never overlap; the finally block clears both flags
     * even when the search throws.
     */
    public static synchronized void runSearch(Vector paths, String[] registryKeys, Vector exePatterns, Validator validator, Collection results) {
        searching = true;

        try {
            searchPaths(paths, registryKeys, exePatterns, validator, results);
        } finally {
            searching = false;
            cancelled = false;
        }

    }

    /**
     * Two location values act as placeholders: one is replaced by the PATH value, the other by the
     * homes found under the registry keys; every other entry is searched as given.
     */
    private static void searchPaths(Vector paths, String[] registryKeys, Vector exePatterns, Validator validator, Collection results) {
        Enumeration elements = paths.elements();
        while(elements.hasMoreElements() && !cancelled) {
            JVMSearchPath path = (JVMSearchPath)elements.nextElement();
            if (path.getLocation().equals("<PATH_ENVIRONMENT_VARIABLE>")) {
                searchPath(new JVMSearchPath(getPathEnvVariable()), exePatterns, validator, results);
            } else if (path.getLocation().equals("<WINDOWS_REGISTRY>")) {
                searchRegistryKeys(registryKeys, exePatterns, validator, results);
            } else {
                searchPath(path, exePatterns, validator, results);
            }
        }

    }

    private static String getPathEnvVariable() {
        // The PATH value comes from the lax.nl.env.path system property, looked up without regard
        // to case.
        return ZGUtil.systemGetPropertyNoCase("lax.nl.env.path");
    }

    /**
     * The six keys are each passed to findRegistryHomes; a new array is built on every call.
     */
    public static String[] getRegistryJavaKeys() {
        return new String[]{"SOFTWARE\\JavaSoft\\Java Development Kit", "SOFTWARE\\JavaSoft\\Java Runtime Environment", "SOFTWARE\\IBM\\Java2 Runtime Environment", "SOFTWARE\\IBM\\Java Development Kit", "SOFTWARE\\JavaSoft\\JDK", "SOFTWARE\\JavaSoft\\JRE"};
    }

    /**
     * Cancellation is checked before each home, so a cancel stops the search partway through a
     * key.
     */
    private static void searchRegistryKeys(String[] registryKeys, Vector exePatterns, Validator validator, Collection results) {
        for (int i = 0; i < registryKeys.length; ++i) {
            String[] homes = searcher.findRegistryHomes(registryKeys[i]);
            for(int j = 0; j < homes.length; ++j) {
                if (cancelled) {
                    return;
                }
                searchPath(new JVMSearchPath(homes[j]), exePatterns, validator, results);
            }
        }

    }

    /**
     * Splits the location on the platform path separator.
     */
    private static void searchPath(JVMSearchPath path, Vector exePatterns, Validator validator, Collection results) {
        searchPathTokens(path, exePatterns, System.getProperty("path.separator"), validator, results);
    }

    /**
     * Each token overwrites the path's location before it is searched, so the caller's object ends
     * up holding the last token. On Unix, a token that does not start with "/" loses everything up
     * to its first slash, unless that slash is the last character: "~/jdk/bin" becomes "jdk/bin",
     * while "foo/" and "jdk" stay unchanged.
     */
    private static void searchPathTokens(JVMSearchPath path, Vector exePatterns, String separator, Validator validator, Collection results) {
        if (path != null && !path.equals("")) {
            if (path.getLocation() == null) {
                return;
            }
            StringTokenizer tokenizer = new StringTokenizer(path.getLocation(), separator);
            while(tokenizer.hasMoreElements() && !cancelled) {
                String location = (String)tokenizer.nextElement();
                if (ZGUtil.UNIX && !location.startsWith("/")) {
                    int slash = location.indexOf("/");
                    if (slash != -1 && slash != location.length() - 1) {
                        location = location.substring(slash + 1);
                    }
                }
                path.setLocation(location);
                searcher.search(path, exePatterns, validator, results);
            }
            // on Unix the locations may also be separated by spaces
            if (ZGUtil.UNIX && !separator.equals(" ") && !cancelled) {
                searchPathTokens(path, exePatterns, " ", validator, results);
            }

        }
    }

    /**
     * Delegates to the searcher's suffix matching against each entry of vms.
     */
    public static boolean containsVm(String vmPath, Vector vms) {
        return searcher.matchesAnySuffix(vmPath, vms);
    }

    /** getCurrentlyRunningJavaExe under the name the merge module action uses. */
    public static String getJavaExecutablePath() {
        return getCurrentlyRunningJavaExe();
    }

    /**
     * Prefers the lax.nl.current.vm property when it is not blank; otherwise it derives the path
     * from java.home and may return "" when no executable is found there.
     */
    public static String getCurrentlyRunningJavaExe() {
        String prefix = "ChooseJavaVMUtil.getCurrentlyRunningJavaExe()- ";
        String currentVm = System.getProperty("lax.nl.current.vm", "");
        if (currentVm.trim().length() == 0) {
            InstallerLog.debug("ChooseJavaVMUtil.getCurrentlyRunningJavaExe()- trying to find current VM from java.home");
            currentVm = getJavaExeFromHome(System.getProperty("java.home"));
        } else {
            InstallerLog.debug("ChooseJavaVMUtil.getCurrentlyRunningJavaExe()- returning lax.nl.current.vm: " + currentVm);
        }
        return currentVm;
    }

    /**
     * Tries bin/jre first, then bin/java, and on Windows then jview.exe in the home's parent
     * directory or in that directory's System32. It returns "" if none of these exists.
     */
    public static String getJavaExeFromHome(String javaHome) {
        String result = "";
        File home = new File(javaHome);
        new File(home, ZGUtil.WIN32 ? "..\\bin\\jre.exe" : "..\\bin/jre");
        File exe = new File(home, ZGUtil.WIN32 ? "bin\\jre.exe" : "bin/jre");
        if (!exe.exists()) {
            exe = new File(home, ZGUtil.WIN32 ? "bin\\java.exe" : "bin/java");
            if (!exe.exists() && ZGUtil.WIN32) {
                File jview;
                if ((jview = new File(home.getParent(), "jview.exe")).exists()) {
                    exe = jview;
                } else if ((jview = new File(home.getParent(), "System32\\jview.exe")).exists()) {
                    exe = jview;
                }
            }
        }

        if (exe.exists()) {
            result = FlexeraFile.pathOf(exe);
        }

        return result;
    }

    /**
     * A null selection means the running VM and is never cached. The bundled JRE destination is
     * handled by setupBundledJre, and any other path has its home resolved first. With useCache
     * false, a new VmInfo is built each time and the cache is neither read nor updated.
     */
    public static VmInfo getVm(Installer installer, boolean useCache) {
        String selectedVm = installer.getVMSelectedByInstallerOrUser();
        if (useCache && selectedVm != null && vmCache.containsKey(selectedVm)) {
            return (VmInfo)vmCache.get(selectedVm);
        } else {
            VmInfo info = new VmInfo();
            info.vmPath = selectedVm;
            if (selectedVm == null) {
                populateVmInfo(info, getCurrentJavaHome());
            } else if (selectedVm.equals(installer.getBundledJREDestPath())) {
                setupBundledJre(info, installer);
            } else {
                populateVmInfo(info, resolveJavaHome(selectedVm));
            }

            if (useCache && selectedVm != null) {
                vmCache.put(selectedVm, info);
            }

            return info;
        }
    }

    private static String getCurrentJavaHome() {
        return MagicFolder.getCanonicalPath(System.getProperty("java.home"));
    }

    /**
     * If the path is the running executable, canonical java.home is used. Otherwise the retriever
     * is asked, and a blank answer falls back to the executable's grandparent, so
     * /opt/jdk/bin/java gives /opt/jdk.
     */
    private static String resolveJavaHome(String vmPath) {
        String currentExe = getCurrentlyRunningJavaExe();
        String javaHome;
        if (currentExe != null && vmPath.equals(currentExe)) {
            javaHome = getCurrentJavaHome();
        } else {
            javaHome = javaHomeRetriever.getJavaHome(vmPath);
            if (javaHome == null || javaHome.trim().equals("")) {
                FlexeraFile vmFile = new FlexeraFile(vmPath);
                javaHome = vmFile.getParentFile().getParent();
            }
        }

        return javaHome;
    }

    /**
     * Describes the running VM's java.home, then moves each path under the bundled root. For
     * example, javaHome /x/jdk and jreHome /x/jdk/jre leave "/jre", so jreHome becomes root +
     * "/jre". The length check prevents substring from failing when the JRE path is shorter than
     * the home.
     */
    private static void setupBundledJre(VmInfo info, Installer installer) {
        String bundledRoot = installer.getBundledJREDestPathRootWithVariables();
        populateVmInfo(info, System.getProperty("java.home"));
        // make the JRE path relative to the home, then prefix it with the bundled root
        int homeLength = info.javaHome.length();
        if (homeLength > 0 && homeLength <= info.jreHome.length()) {
            info.jreHome = info.jreHome.substring(homeLength);
        }

        info.javaHome = bundledRoot;
        info.jreHome = bundledRoot + info.jreHome;
        // An empty JDK home means no JDK was detected, and it stays empty.
        if (info.jdkHome.length() > 0) {
            info.jdkHome = bundledRoot;
        }

    }

    /**
     * With a "jre" subdirectory in any of three casings, the home counts as a JDK. A home named
     * jre whose parent has a bin directory is treated as the JRE inside that parent. Otherwise,
     * java and JRE homes are the same, and the JDK home is set only if lib/classes.zip or
     * bin/javac exists. A blank home sets all three to "".
     */
    private static void populateVmInfo(VmInfo info, String javaHome) {
        if (javaHome != null && !javaHome.trim().equals("")) {
            FlexeraFile jreDir;
            FlexeraFile homeDir = new FlexeraFile(javaHome);
            if (!(jreDir = new FlexeraFile(homeDir, "jre")).exists()) {
                jreDir = new FlexeraFile(homeDir, "JRE");
                if (!jreDir.exists()) {
                    jreDir = new FlexeraFile(homeDir, "Jre");
                }
            }

            if (jreDir.exists()) {
                info.javaHome = FlexeraFile.pathOf(homeDir);
                info.jdkHome = info.javaHome;
                info.jreHome = FlexeraFile.pathOf(jreDir);
            } else {
                boolean found = false;
                // Example: /opt/jdk/jre with /opt/jdk/bin present gives javaHome and jdkHome
                // /opt/jdk and jreHome /opt/jdk/jre.
                if (homeDir.getName().toLowerCase().equals("jre")) {
                    FlexeraFile parent = new FlexeraFile(homeDir.getParent());
                    FlexeraFile binDir;
                    if (!(binDir = new FlexeraFile(parent, "bin")).exists()) {
                        binDir = new FlexeraFile(parent, "BIN");
                        if (!binDir.exists()) {
                            binDir = new FlexeraFile(parent, "Bin");
                        }
                    }

                    if (binDir.exists()) {
                        info.javaHome = FlexeraFile.pathOf(parent);
                        info.jdkHome = info.javaHome;
                        info.jreHome = FlexeraFile.pathOf(homeDir);
                        found = true;
                    }
                }

                if (!found) {
                    info.javaHome = FlexeraFile.pathOf(homeDir);
                    info.jreHome = info.javaHome;
                    String path = info.javaHome + ZGUtil.FILE_SEPARATOR_AS_STRING + "lib" + ZGUtil.FILE_SEPARATOR_AS_STRING + "classes.zip";
                    if (new FlexeraFile(path).exists()) {
                        info.jdkHome = info.javaHome;
                    } else {
                        info.jdkHome = "";
                        String javac = "javac";
                        if (ZGUtil.WIN32) {
                            javac = "javac.exe";
                        }

                        path = info.javaHome + ZGUtil.FILE_SEPARATOR_AS_STRING + "bin" + ZGUtil.FILE_SEPARATOR_AS_STRING + javac;
                        if (new FlexeraFile(path).exists()) {
                            info.jdkHome = info.javaHome;
                        }
                    }
                }
            }

        } else {
            info.javaHome = "";
            info.jreHome = "";
            info.jdkHome = "";
        }
    }
}

/*
 * Keeps a design-time table of named source access paths and converts file paths between absolute
 * form and the $KEY$/relative form. The table is loaded from a properties file of $IA_PATH_NAME$
 * keys and from lax.nl.env.IA_PATH_ system properties, and three built-in entries are added: user
 * home, IA home and project directory. createPathBasedOnAccessPath rewrites an absolute path
 * against a value-sorted search list of user and enabled built-in entries. getSubstitutedFilePath
 * expands a key back, falling back to removed entries so older references still resolve. Missing
 * or invalid paths are reported on stderr or handled through dialogs that let the user choose a
 * folder or drop the path. In merge mode, restorePath instead maps each source to an MD5-named
 * archive under $IA_MERGE_RESOURCES$.
 */
package com.zerog.ia.designer.util;

import com.zerog.common.java.io.FileUtil;
import com.zerog.common.java.util.PropertiesUtil;
import com.zerog.ia.designer.gui.DFolderSelectDialog;
import com.zerog.ia.installer.util.BuildTimeVariableManager;
import com.zerog.ia.installer.util.IAStatement;
import com.zerog.ia.installer.util.Preferences;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.awt.Frame;
import java.beans.Beans;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;

import unnamed.AlertDialog;
import unnamed.Assertions;
import unnamed.BuildTimeVariableSettings;
import unnamed.FlexeraLog;
import unnamed.FeatureLicense;
import unnamed.FlexeraFile;
import unnamed.FlexeraMD5Digest;

/**
 A class which manages access paths while merely held in memory.
 */
public class ZGDesignTimePathManager extends ZGPathManager {

        /** Mapping system property name to path (String). */
        private Properties fileProperties;
        /**
         * Environment-defined paths, filled lazily by getMergedProperties on first use and reused
         * by every later rebuild, so system properties changed afterwards are not seen.
         */
        private Properties systemProperties;
        /**
         * Built-in values keyed by $USER_HOME$, $IA_RESOURCE_DIR$ and $IA_HOME$;
         * redirectAccessPath looks a key up here to tell a known key from an unknown one.
         */
        private Properties defaultProperties;

        /** Contains AccessPathEntry elements.  AccessPathEntry wraps a
         key/value pair in an object. */
        private Vector accessPaths;
        /**
         * Entries the user deleted. getSubstitutedFilePath still expands keys against them so
         * paths written with an old key keep resolving; removeBuiltInPaths keeps the project and
         * merge entries out of this list.
         */
        private Vector removedPaths; //always initialized during instatiation
        /**
         * Value stays null until setProjectFile stores a directory and updateProjectPath rebuilds
         * the entry; populateDefaultPaths replaces it with a null-valued entry again.
         */
        private AccessPathEntry projectPathEntry;
        /**
         * Built-in $IA_HOME$ entry, chosen in populateDefaultPaths from the launch directory, the
         * install root or the resource directory's parent.
         */
        private AccessPathEntry iaHomePathEntry;
        /**
         * Built-in $USER_HOME$ entry; on Windows it comes from USERPROFILE when that is set.
         */
        private AccessPathEntry userHomePathEntry;

        /** The file who's parent is the IA preferences directory. */
        private File prefsFile;

        /**
         * Set whenever verifyPathExists shows its dialog; saveProperties writes the table back
         * only while this is true, then clears it.
         */
        private boolean pathsChanged = false;

        /**
         * Comment text that Properties.save writes at the top of the preferences file each time it
         * is rewritten.
         */
        private static String fileHeader = "@(#)DesignerPaths.properties\n#\n#Source Paths for IAProject Files (*.iap_xml)";

        /**
         * Stored by the constructor only at design time, so getInstance returns null, and
         * setProjectFile only prints a stack dump, until such an object exists.
         */
        private static ZGDesignTimePathManager instance = null;

        /**
         * When false, verifyPathExists drops a missing path with a stderr message instead of
         * asking, and redirectAccessPath returns false without dialogs.
         */
        private boolean interactive = true;
        /**
         * Guards initialize so the file is loaded once; initializeDefaults reads it but never sets
         * it.
         */
        private boolean initialized = false;

        //
        // Path management extended for templates
        //
        private boolean templateMode = false;

        //
        // Path management extended for merges.
        //
        private String mergeResourceBase = "";

        //
        // Path management extended for binary modules.
        //
        private boolean mergeMode = false;
        /**
         * Holds mergeMode between deactivateMergeMode and restoreMergeMode; only one level is
         * kept.
         */
        private boolean savedMergeMode = false;
        /** The variable that is the prepended to zip path when modules are used. */
        static public final String MERGE_PREPEND_VARIABLE = "$IA_MERGE_RESOURCES$";

        /**
         * Static, so it is shared by all instances: the resolved parent directory of the last
         * project file, without trailing separators.
         */
        private static String projectDir = null;
        /**
         * Value of projectDir before the latest setProjectFile; resetProjectFile copies it back.
         */
        private static String previousProjectDir = null;

        /** The IA Project String */
        static public final String IA_PROJECT_KEY = "$IA_PROJECT_DIR$";
        
        /** The User Home String */
        static public final String USER_HOME_KEY = "$USER_HOME$";
        
        /** The IA Home String */
        static public final String IA_HOME_KEY = "$IA_HOME$";

        /** Paths used in searching.  Differs from accessPaths in that the built-in
          * access paths are included.
          *
          * @see #getSearchPaths
          * @see #accessPaths
          * @see #searchPathsDirty */
        private Vector cachedSearchPaths = null;

        /** Flags that cachedSearchPaths should be recalculated before being used. */
        private boolean searchPathsDirty = true;

        /**
         * While true, createPathBasedOnAccessPath returns every path unchanged.
         */
        private static boolean manifestMode = false;

        /**
         * Compiled on first use in template mode and then shared by all instances.
         */
        private static RE mergeResourcePattern = null;

        /** The shared path manager, which is this kind at design time; null outside design time. */
        public static ZGDesignTimePathManager getInstance() {
                // The base accessor's return value is discarded; the result is whatever the
                // constructor last stored in the static field, or null.
                ZGPathManager.getInstance();
                return instance;
        }

        /**
         * Outside design time only a stack dump is printed, so fileProperties, removedPaths and
         * prefsFile stay null and the shared instance is not replaced.
         */
        public ZGDesignTimePathManager() {
                super();
                if (Beans.isDesignTime()) {
                        removedPaths = new Vector();
                        fileProperties = new Properties();
                        // The preferences file lives in the preferences folder of the hidden
                        // directory; loadPathProperties reads it and setAccessPaths and
                        // savePathToFile rewrite it.
                        prefsFile =
                                new File(
                                        ZGUtil.getHiddenIADirectory().getPath()
                                                + File.separator
                                                + "preferences"
                                                + File.separator
                                                + "com.zerog.ia.PathManager.properties");

                        // A later construction at design time replaces this as the shared
                        // instance.
                        instance = this;
                } else {
                        //This method override isn't intended for install-time use
                        System.err.println(
                                "ZGDesignTimePathManager(): please report the following to IA Engineering:");
                        System.err.println("    attempt to instantiate during install-time.");
                        Thread.dumpStack();
                }

        }

        /** Loads the Path Properties.  If param is true will hit disk otherwise will init them */
        @Override
        public void initialize(boolean interactive) {
                // The flag is stored before initialize so that verifyPathExists sees it while the
                // file is loaded; since loading runs once, a second call only changes how later
                // checks behave.
                this.interactive = interactive;
                initialize();
        }

        /**
         * Initializes the path manager with the last configuration
         * that the user had initialized it with
         */
        @Override
        public void initialize() {
                if (!initialized) {
                        // Set before loading, so a load that throws is not retried by a later
                        // initialize.
                        initialized = true;
                        initializePaths(true);
                }
        }

        /**
         * Initializes the path manager with the default values, but
         * it will not retrieve any values from the stored properties file.
         */
        @Override
        public void initializeDefaults() {
                // Because initialized is not set here, a later initialize() still loads the stored
                // file and rebuilds the table.
                if (!initialized) {
                        initializePaths(false);
                }
        }

        private void initializePaths(boolean loadFile) {
                // Outside design time nothing is loaded and accessPaths stays null, so
                // getAccessPaths and the path lookups cannot be used.
                if (Beans.isDesignTime()) {
                        loadPathProperties(loadFile); //hits disk and loads into our propertes
                        populateDefaultPaths(); //sets up the built-in paths
                        // Writes back only if a dialog shown during loading marked the paths as
                        // changed; otherwise saveProperties returns at once.
                        saveProperties();
                }
        }

        /** Sets up default path values. */
        private void populateDefaultPaths() {
                int a = 0;
                defaultProperties = new Properties();

                //
                // Query the defaults and add them into our properties list.
                //

                //User Home
                String userHome = null;
                // On Windows the USERPROFILE value passed through as lax.nl.env.USERPROFILE is
                // preferred; user.home is used when it is absent or on other platforms.
                if (ZGUtil.WIN32) {
                        userHome = System.getProperty("lax.nl.env.USERPROFILE");
                }
                if (userHome == null) {
                        userHome = System.getProperty("user.home");
                }

                // Trailing separators are stripped so stored values share one form;
                // relativePathUnder adds a separator back before matching.
                userHome = ZGUtil.removeTrailingSlashes(userHome, false);

                userHomePathEntry = new AccessPathEntry(USER_HOME_KEY, userHome);
                defaultProperties.put(USER_HOME_KEY, userHome);

                a = 1;

                //IA Resources dir
                String resourceDirectory =
                        ZGUtil.removeTrailingSlashes(
                                FlexeraFile.resolvePath(
                                        ZGUtil.getResourceDirectory()),
                                false);
                // The resource directory is stored only here and gets no search entry, so paths
                // are never rewritten to $IA_RESOURCE_DIR$.
                defaultProperties.put("$IA_RESOURCE_DIR$", resourceDirectory);

                //IA Home
                String laxRootInstallDir =
                        ZGUtil.removeTrailingSlashes(System.getProperty("lax.root.install.dir"), false);
                // Both values are compared case-insensitively below, so C:\App and c:\app count as
                // the same launch directory.
                String userDir =
                        ZGUtil.removeTrailingSlashes(System.getProperty("user.dir"), false);
                String iaHome = null;

                FlexeraLog.debugOut("laxRoot = " + laxRootInstallDir);
                FlexeraLog.debugOut("userDir = " + userDir);

                //Note: Default project dir and IA home both can be bogus - the files might not exist.
                if (laxRootInstallDir != null
                        && laxRootInstallDir.equalsIgnoreCase(userDir)) {
                        iaHome = laxRootInstallDir;
                        FlexeraLog.debugOut("Set iaHome = " + iaHome);
                } else {
                        //IA was launched from some other directory.
                        FlexeraLog.debugOut("laxRoot != userDir");

                        //Guess if the IA exe is in either dir
                        String ext = "";
                        // The launcher file looked for is named with .exe on Windows, .app on Mac
                        // OS X, and no extension elsewhere.
                        if (ZGUtil.WIN32) {
                                ext = ".exe";
                        } else if (ZGUtil.MACOSX) {
                                ext = ".app";
                        }
                        // The working directory is checked before the install root, so when both
                        // hold a launcher the working directory wins; for example, on Windows with
                        // user.dir C:\Tools, the check is for the launcher .exe file in C:\Tools.
                        if (new File(userDir + File.separator + "InstallAnywhere" + ext).exists()) {
                                iaHome = userDir;
                        } else if (new File(laxRootInstallDir + File.separator + "InstallAnywhere" + ext).exists()) {
                                iaHome = laxRootInstallDir;
                        }
                }

                //Default to the parent of the resource dir
                if (iaHome == null) {
                        // Last fallback: the resource directory's parent, so a resource directory
                        // of /opt/app/resource gives /opt/app as IA home.
                        iaHome = new File(resourceDirectory).getParent();
                }

                iaHome = ZGUtil.removeTrailingSlashes(iaHome, false);
                FlexeraLog.debugOut("Set iaHome = " + iaHome);
                iaHomePathEntry = new AccessPathEntry(IA_HOME_KEY, iaHome);
                defaultProperties.put(IA_HOME_KEY, iaHome);

                //The project value might get changed if a project is being built - i.e. open from command line
                projectPathEntry = new AccessPathEntry(IA_PROJECT_KEY, null);
        }

        static public boolean isProjectFileSet() {
                // True once setProjectFile has stored a directory; resetProjectFile can set it
                // back to the earlier value, including null.
                if (projectDir != null && projectDir != "") {
                        return true;
                } else {
                        return false;
                }
        }

        /**
         * Records the project file's directory in the static projectDir and remembers the previous
         * one for resetProjectFile; the project entry and the dirty flag are updated only through
         * the shared instance.
         */
        @Override
        public void setProjectFile(File f) {

                previousProjectDir = projectDir;
                // getParent is null for a bare file name such as proj.iap_xml, which is handled
                // just below.
                projectDir = f.getParent();

                // A file with no parent maps to the current directory.
                if (projectDir == null || projectDir.trim().equals("")) {
                        // A bare name therefore maps to the absolute current working directory.
                        projectDir = new File("").getAbsolutePath();
                }
                projectDir = FlexeraFile.resolvePath(new File(projectDir));
                projectDir = ZGUtil.removeTrailingSlashes(projectDir, false);
            // If stripping trailing separators leaves a value ending in a colon, as a drive root
            // such as C:\ would, the separator is put back to give C:\ again.
            if (ZGUtil.WIN32 && projectDir.endsWith(":")) {
                projectDir += File.separator;
            }
                //keep for previous values as in the case of subflows - setting the project dir overwrites UNLESS
                //within the context of a subflow.
                if (!f.getName().endsWith(".iam.zip")) {
                        if (instance != null) {
                                // updateProjectPath copies the new static projectDir into a fresh
                                // entry; the dirty flag makes the next getSearchPaths include it.
                                instance.updateProjectPath();
                                //Mark all these we've just updated
                                instance.flagsAccessPathsAsDirty();

                        } else {
                                //This method override isn't intended for install-time use
                                System.err.println(
                                        "ZGDesignTimePathManager.setProjectFile(File f): please report the following to IA Engineering:");
                                System.err.println("    myInstance was null!");
                                Thread.dumpStack();
                        }
                }
        }

        static public void resetProjectFile() {
                // Only one level is kept: previousProjectDir itself is left as is, so a second
                // call restores the same value, and the project entry is not rebuilt.
                projectDir = previousProjectDir;
        }

        /** Sets up the project path. */
        private void updateProjectPath() {
                // The entry carries the current static projectDir, which may be null if no project
                // was set.
                projectPathEntry = new AccessPathEntry(IA_PROJECT_KEY, projectDir);
        }

        private void loadPathProperties(boolean loadFile) {
                // If the file is missing, or loading is not wanted, the list is built from an
                // empty set. If reading the file fails, accessPaths is left empty.
                if (loadFile && prefsFile.exists()) {
                        try {
                                FileInputStream in = new FileInputStream(prefsFile);
                                try {
                                        // Properties.load adds to the set created by the
                                        // constructor, so keys read by an earlier load remain.
                                        fileProperties.load(in);
                                } finally {
                                        in.close();
                                }
                        } catch (IOException e) {
                                e.printStackTrace();
                                accessPaths = new Vector();
                                return;
                        }
                } else {
                        // A fresh empty set replaces anything loaded before, so with loadFile
                        // false the user table comes out empty.
                        fileProperties = new Properties();
                }
                //Build the access paths
                accessPaths = buildAccessPathVector(loadFile);
        }

        /**
         * Turns property keys into AccessPathEntry objects named $NAME$, verifying file paths and
         * merging duplicates; i tracks where the next entry is inserted, and the result is
         * re-sorted by value before returning.
         */
        private Vector buildAccessPathVector(boolean isNormalOverriding) {
                Properties mergedProps =
                        isNormalOverriding ? getMergedProperties() : fileProperties;
                Vector accessPaths = new Vector();

                String key = null;
                Enumeration keys = mergedProps.keys();
                int i = 0;
                while (keys.hasMoreElements()) {
                        key = (String) keys.nextElement();

                        // Only $IA_PATH_ and lax.nl.env. keys are used; continue also skips the
                        // i++ at the loop end.
                        if (!key.startsWith("$IA_PATH_")
                                && !key.startsWith("lax.nl.env.")) {
                                continue;
                        }
                        //Get the path.
                        String pathStr = mergedProps.getProperty(key);

                        //Strip the key's prefix down to the bare access path name
                        String oldKey = key;
                        // A file key is cut to its bare name and upper-cased: $IA_PATH_src$
                        // (length 13) gives substring(9, 12) = src, then SRC.
                        if (key.startsWith("$IA_PATH_")) {
                                key =
                                        key
                                                .substring("$IA_PATH_".length(), key.length() - 1)
                                                .toUpperCase();
                        } else if (key.startsWith("lax.nl.env.")) {
                                // An environment key is cut after lax.nl.env.IA_PATH_: 11 + 9 - 1
                                // = 19, so lax.nl.env.IA_PATH_SRC gives SRC; unlike file keys it
                                // is not upper-cased.
                                key =
                                        toAccessKey(
                                                key.substring(
                                                        ("lax.nl.env.".length()
                                                                + "$IA_PATH_".length()
                                                                - 1),
                                                        key.length()));
                        }

                        //Skip damaged keys
                        if (!key.equals("$$")) {
                                //Verify the path unless it is a system var key.
                                if (oldKey.startsWith("$IA_PATH_")) {
                                        // Only file paths are checked here; environment paths were
                                        // already checked in loadEnvironmentPaths. The call may
                                        // return the same path, a folder newly chosen in a dialog,
                                        // or null to drop it.
                                        pathStr = verifyPathExists(key, pathStr, null);
                                }

                                //If the path isn't empty, and its been validated...
                                if (pathStr != null) {
                                        //Handle duplicates
                                        boolean keyMatchFound = false;
                                        boolean valuelessMatchFound = false;

                                        //System property match?
                                        int matchIndex = -1;
                                        // Existing entries are named $NAME$, so toAccessKey strips
                                        // them to the bare name before comparing; an environment
                                        // key records the match for removal, while a file key only
                                        // notes that the name is already present.
                                        if (accessPaths != null) {
                                                for (int a = 0; a < accessPaths.size(); a++) {
                                                        String aKey =
                                                                ((AccessPathEntry) accessPaths.elementAt(a))
                                                                        .getName();

                                                        aKey = toAccessKey(aKey);

                                                        if (key.equals(aKey)) {
                                                                if (oldKey.startsWith("lax.nl.env.")) {
                                                                        matchIndex = a;
                                                                        break;
                                                                }
                                                                if (oldKey.startsWith("$IA_PATH_")) {
                                                                        valuelessMatchFound = true;
                                                                        break;
                                                                }
                                                        }
                                                }
                                        }

                                        //Delete system property key
                                        if (matchIndex != -1) {
                                                // The environment key replaces the earlier
                                                // same-named entry; i is stepped back because the
                                                // vector just got one shorter.
                                                accessPaths.remove(matchIndex);
                                                i--;
                                        }

                                        //Value match?
                                        matchIndex = -1;
                                        if (accessPaths != null) {
                                                // compareValueToString uses String.compareTo, so
                                                // only a value equal character for character,
                                                // including case, counts as a match.
                                                for (int a = 0; a < accessPaths.size(); a++) {
                                                        AccessPathEntry e =
                                                                (AccessPathEntry) accessPaths.elementAt(a);

                                                        if (e.compareValueToString(pathStr) == 0) {
                                                                matchIndex = a;
                                                                break;
                                                        }
                                                }
                                        }

                                        //Path Already exists as in Value Exists
                                        if (matchIndex != -1 && valuelessMatchFound) {
                                                i--;
                                        } else {
                                                // The bare name is wrapped again, so SRC becomes the
                                                // entry name $SRC$.
                                                accessPaths.insertElementAt(
                                                        new AccessPathEntry(wrapInDollars(key), pathStr),
                                                        i);
                                        }
                                } else {
                                        //pathstring was empty.  Remove it.
                                        i--;
                                }
                        }
                        i++;
                }

                // The returned vector holds fresh entry objects ordered by value, highest first.
                return sortPathsByValue(accessPaths);
        }

        /** Joins system properties & ones from file.  System property overrides one from file
          * when the keys are considered equivelant.
          *@return Properties mergedProps*/
        private Properties getMergedProperties() {

                if (systemProperties == null) {
                        // The environment scan runs once; later calls reuse the cached set.
                        systemProperties = loadEnvironmentPaths();
                }

                //Extend ones already in extant properties
                Properties mergedProps;
                mergedProps = PropertiesUtil.mergeProps(fileProperties, systemProperties);

                return mergedProps;
        }

        /**
         * Sorts the given vector in place in ascending value order, then copies it in reverse into
         * new entries, so the result runs from the highest value to the lowest. Because a path
         * sorts after every path that is a prefix of it, /src/lib comes before /src, and
         * resolveInPaths tries the deeper folder first.
         */
        private Vector sortPathsByValue(Vector accessPaths) {

                quickSortPaths(accessPaths, 0, accessPaths.size() - 1);

                //Reverse the sorted order.
                Vector store = new Vector();
                // b walks back from the last element while c fills the new vector from the front.
                int b = accessPaths.size() - 1;
                for (int c = 0; c < accessPaths.size(); c++) {
                        AccessPathEntry ape = (AccessPathEntry) accessPaths.elementAt(b);
                        store.insertElementAt(
                                new AccessPathEntry(ape.getName(), ape.getValue()),
                                c);
                        b--;
                }

                return store;
        }

        /**
         * In-place quicksort of the elements from lo0 to hi0 inclusive, using the first element's
         * value as pivot; values are compared with String.compareTo, so the order is
         * case-sensitive. For example, [c, a, b] with pivot c ends the scan with lo at 3 and hi at
         * 2, c swaps with b to give [b, a, c], and then [b, a] is sorted.
         */
        private void quickSortPaths(Vector accessPaths, int lo0, int hi0) {
                int lo = lo0;
                int hi = hi0;
                if (lo >= hi)
                        return;
                AccessPathEntry pivot =
                        (AccessPathEntry) accessPaths.elementAt(lo);
                while (lo < hi) {
                        // lo skips right over values not greater than the pivot, and hi skips left
                        // over values greater than it; both are bounded by the range ends.
                        while (lo <= hi0
                                && ((AccessPathEntry) accessPaths.elementAt(lo)).compareValueTo(
                                        pivot)
                                        <= 0)
                                ++lo;
                        while (hi >= lo0
                                && ((AccessPathEntry) accessPaths.elementAt(hi)).compareValueTo(
                                        pivot)
                                        > 0)
                                --hi;
                        // The pair found on the wrong sides is exchanged and scanning continues.
                        if (lo < hi) {
                                AccessPathEntry store =
                                        (AccessPathEntry) accessPaths.elementAt(lo);
                                accessPaths.setElementAt(accessPaths.elementAt(hi), lo);
                                accessPaths.setElementAt(store, hi);
                        }
                }
                // The pivot moves to position hi, its final place, and each side is then sorted
                // without it; already sorted input recurses once per element.
                AccessPathEntry store = (AccessPathEntry) accessPaths.elementAt(lo0);
                accessPaths.setElementAt(accessPaths.elementAt(hi), lo0);
                accessPaths.setElementAt(store, hi);
                quickSortPaths(accessPaths, lo0, hi - 1);
                quickSortPaths(accessPaths, hi + 1, hi0);
        }

        /** Collects the IA_PATH_ access paths defined through environment variables. */
        private Properties loadEnvironmentPaths() {
                Properties p = System.getProperties();
                Properties newP = new Properties();

                // Without the path manager license no environment paths are returned at all.
                if (!FeatureLicense.isEnabled(FeatureLicense.PATH_MANAGER)) {
                        return newP;
                }
                String env;
                Enumeration enumeration = p.keys();
                while (enumeration.hasMoreElements()) {
                        env = (String) enumeration.nextElement();

                        // Only system properties named lax.nl.env.IA_PATH_<NAME> define paths; the
                        // full property name is kept as the key so buildAccessPathVector can tell
                        // the source.
                        if (env.startsWith("lax.nl.env.IA_PATH_")) {
                                // The four built-in names are refused with a message and never
                                // added, so they cannot be overridden from the environment.
                                if (env.equals("lax.nl.env.IA_PATH_IA_PROJECT_DIR")
                                        || env.equals("lax.nl.env.IA_PATH_USER_HOME")
                                        || env.equals("lax.nl.env.IA_PATH_IA_HOME")
                                        || env.equals("lax.nl.env.IA_PATH_IA_RESOURCE_DIR")) {
                                        System.err.println(
                                                env.substring("lax.nl.env.IA_PATH_".length())
                                                        + " is pre-defined access path.  Please quit InstallAnywhere, and change the system environment variable to something other than IA_PROJECT_DIR,USER_HOME,IA_HOME, or IA_RESOURCE_DIR.  Then restart InstallAnywhere.");
                                } else {

                                        //Get value and trim whitespace and double quotes
                                        String val = p.getProperty(env, "");
                                        // On Windows only, whitespace and one quote at each end
                                        // are stripped: "C:\src" followed by a space becomes
                                        // C:\src.
                                        if (ZGUtil.WIN32) {
                                                val = val.trim();
                                                if (val != null && val.length() > 0) {
                                                        if (val.charAt(0) == '"'
                                                                || val.charAt(0) == '\'') {
                                                                val = val.substring(1).trim();
                                                        }
                                                        if (val.charAt(val.length() - 1) == '"'
                                                                || val.charAt(val.length() - 1) == '\'') {
                                                                val = val.substring(0, val.length() - 1).trim();
                                                        }
                                                }
                                        }
                                        val = FlexeraFile.resolvePath(new File(val));
                                        // Only values naming an existing file or folder are kept;
                                        // others are reported and left out.
                                        if (new File(val).exists()) { //validate
                                                newP.put(env, val);
                                        } else {
                                                System.err.println(
                                                        "The access path '"
                                                                + env.substring(
                                                                        "lax.nl.env.IA_PATH_".length())
                                                                + "' which is defined by a system environment points to a non-existent folder, "
                                                                + val
                                                                + ".  Please quit InstallAnywhere, and change the system environment variable.  Then restart InstallAnywhere.");
                                        }
                                }
                        }
                }

                return newP;
        }

        /**
         * Returns the path to use for the key, or null when it should be dropped. With the feature
         * unlicensed or switched off in preferences, the path is returned unchecked.
         */
        private String verifyPathExists(String key, String path, Object parentComponent) {
                if (!FeatureLicense.isEnabled(FeatureLicense.PATH_MANAGER)
                        || !Preferences.getPreferences().getBooleanProperty(
                                "designer.path.manager.feature.enabled",
                                true)) {
                        return path; //if path manager is OFF don't mess around.
                }

                File pathFile = new File(path);
                if (pathFile.exists()) {
                        return path;
                }

                // Without interaction the missing path is dropped for this run only; the
                // preferences file is not changed here.
                if (!interactive) {
                        System.err.println(
                                "PathManager: Source Path, '"
                                        + key
                                        + "', Not Found");
                        System.err.println("    Removing from this build instance");
                        return null;
                } else if (ZGUtil.isDesignerConsoleMode()) {
                        System.err.println(
                                "Path Manager: Source Path Not Found\n"
                                        + "Source Path, "
                                        + key
                                        + ", Not Found\n"
                                        + "The Source Path, "
                                        + key
                                        + ", points to a non-existent folder, "
                                        + path
                                        + ".\n\n");
                        return path;
                }

                // Repeats until the user ends with an existing folder or chooses Remove.
                while (true) {
                        Object defaultObject = null;
                        IAStatement helpStatment =
                                new IAStatement(IAResourceBundle.getValue("Designer.Util.ZGDesignTimePathManager.pathNotFoundSt"));
                        IAStatement mainStatement =
                                new IAStatement(IAResourceBundle.getValue("Designer.Util.ZGDesignTimePathManager.badPathSt"));
                        helpStatment.setVariable("#KEY#", key);
                        mainStatement.setVariable("#KEY#", key);
                        mainStatement.setVariable("#PATH#", path);

                        AlertDialog aWIO =
                                new AlertDialog(
                                        (parentComponent instanceof Frame)
                                                ? (Frame) parentComponent
                                                : new Frame(),
                                        IAResourceBundle.getValue("Designer.Util.ZGDesignTimePathManager.pathNotFound"),
                                        helpStatment.toString(),
                                        mainStatement.toString());
                        aWIO.setCancelButtonLabel("Remove");
                        aWIO.setCancelButtonVisible(true);
                        aWIO.setDefaultButtonLabel("Choose...");
                        aWIO.setVisible(true);
                        // Showing the dialog marks the table as changed, so saveProperties will
                        // write it back whatever the user chooses.
                        pathsChanged = true;
                        // 1 is handled as the default button, labelled Choose..., and 2 as the
                        // cancel button, labelled Remove; any other result shows the alert again.
                        int choice = aWIO.getLastButtonPressed();

                        //Choose button pressed
                        if (choice == 1) {
                                // The folder chooser opens at the missing path's parent directory.
                                String selectedFolder =
                                        DFolderSelectDialog.getSelectedFolder(
                                                (parentComponent instanceof Frame)
                                                        ? (Frame) parentComponent
                                                        : new Frame(),
                                                (new File(path)).getParent(),
                                                "Define: " + key);
                                if (selectedFolder != null) {
                                        // The chosen folder is checked again, so a folder that
                                        // does not exist leads to another dialog instead of being
                                        // accepted.
                                        return verifyPathExists(key, selectedFolder, parentComponent);
                                }
                                // Closing the chooser without a folder shows the alert again.
                                continue;
                        }

                        //Remove button pressed
                        if (choice == 2) {
                                return null;
                        }
                }
        }

        /**
         * If this path's key is not used by the user, it offers to forward the path to
         * a new location as determined by a user-selected folder.  This method is called during a
         * search for a key that is missing in the table.
         **/
        public boolean redirectAccessPath(String key, String oldPath, Object parentComponent) {

                // A key such as $SRC$ becomes $IA_PATH_SRC$, the form stored in the preferences
                // file.
                String propertyKey = toPropertyKey(key);
                // No dialog is shown for non-interactive runs, without the license, or for the
                // three built-in keys.
                if (!interactive
                        || !FeatureLicense.isEnabled(FeatureLicense.PATH_MANAGER)
                        || isBuiltInKey(key)) {
                        return false;
                }

                // A key defined in the file, or found in defaultProperties such as
                // $IA_RESOURCE_DIR$, is treated as pointing to the wrong place; any other key as
                // undefined. Either way the result is true only when a new folder was recorded.
                if (fileProperties.containsKey(propertyKey)
                        || defaultProperties.containsKey(key)) {
                        return handleInvalidPath(key, oldPath, parentComponent);
                } else {
                        return handleMissingPath(key, oldPath, parentComponent);
                }

        }

        private boolean isBuiltInKey(String key) {
                // $IA_RESOURCE_DIR$ is not included, so it can still reach the dialogs in
                // redirectAccessPath.
                return IA_PROJECT_KEY.equals(key)
                        || USER_HOME_KEY.equals(key)
                        || IA_HOME_KEY.equals(key);
        }

        private boolean handleInvalidPath(
                String key,
                String oldPath,
                Object parentComponent) {

                // In console mode the problem is only printed and false is returned.
                if (ZGUtil.isDesignerConsoleMode()) {
                        System.err.println(
                                "Path Manager: Source Path Incorrect"
                                        + "Source Path, "
                                        + key
                                        + ", Incorrect"
                                        + "The Source Path, "
                                        + key
                                        + ", has been found in this project, but does not point to the correct path to locate the project's resources.\n\n"
                                        + "The missing resource had the following path:\n    "
                                        + oldPath);
                        return false;
                }

                while (true) {
                        AlertDialog w;

                        //Prepare the Alert Statements
                        IAStatement mainStatement =
                                new IAStatement(IAResourceBundle.getValue("Designer.Util.ZGDesignTimePathManager.pathBadSt"));
                        IAStatement helpStatement =
                                new IAStatement(IAResourceBundle.getValue("Designer.Util.ZGDesignTimePathManager.pathBadInfoSt"));
                        mainStatement.setVariable("#KEY#", key);
                        helpStatement.setVariable("#KEY#", key);
                        helpStatement.setVariable("#MISSING_PATH#", oldPath);

                        //Generate the warning dialog
                        w =
                                new AlertDialog(
                                        (parentComponent instanceof Frame)
                                                ? (Frame) parentComponent
                                                : (Frame) null,
                                        IAResourceBundle.getValue("Designer.Util.ZGDesignTimePathManager.pathBad"),
                                        mainStatement.toString(),
                                        helpStatement.toString());
                        w.setAlertLevel(1);
                        w.setCancelButtonLabel(IAResourceBundle.getValue("Designer.Customizer.cancel"));
                        w.setCancelButtonVisible(true);
                        w.setDefaultButtonLabel("Redefine...");

                        //Show it
                        w.setVisible(true);
                        int buttonPressed = w.getLastButtonPressed();

                        //Cancel button pressed - don't check path.
                        if (buttonPressed == 2) {
                                return false;
                        } else //Redefine path button pressed
                        if (buttonPressed == 1) {
                                // The chooser starts with no initial folder.
                                String newFolder =
                                        DFolderSelectDialog.getSelectedFolder(
                                                (parentComponent instanceof Frame)
                                                        ? (Frame) parentComponent
                                                        : new Frame(),
                                                "",
                                                "Redefine: " + key);

                                // verifyPathExists may open its own dialog for a folder that does
                                // not exist; if the user picks Remove there it returns null, and
                                // this alert is shown again.
                                if (newFolder != null
                                        && verifyPathExists(key, newFolder, parentComponent) != null) {
                                        // Passing true also writes the key to the preferences file
                                        // through savePathToFile.
                                        putAccessPath(key, newFolder, true); //write the path down
                                        return true;
                                }
                        }
                }
        }

        private boolean handleMissingPath(
                String key,
                String oldPath,
                Object parentComponent) {

                while (true) {

                        AlertDialog w;
                        // The console check is inside the loop, but it returns on the first pass,
                        // so no dialog appears in console mode.
                        if (ZGUtil.isDesignerConsoleMode()) {
                                System.err.println(
                                        "Path Manager: Source Path Not Found\n"
                                                + "Source Path, "
                                                + key
                                                + ", Not Found\n"
                                                + "The Source Path, "
                                                + key
                                                + ", has been found in this project, but is not defined for your copy of InstallAnywhere.\n\n"
                                                + "The missing resource had the following path:\n    "
                                                + oldPath);
                                return false;
                        }
                        //Create alert messages
                        IAStatement mainStatement =
                                new IAStatement(IAResourceBundle.getValue("Designer.Util.ZGDesignTimePathManager.pathNotFoundSt"));

                        IAStatement helpStatement =
                                new IAStatement(IAResourceBundle.getValue("Designer.Util.ZGDesignTimePathManager.pathNotFoundInfoSt"));
                        mainStatement.setVariable("#KEY#", key);
                        helpStatement.setVariable("#KEY#", key);
                        helpStatement.setVariable("#MISSING_PATH#", oldPath);

                        //Generate the warning dialog
                        w =
                                new AlertDialog(
                                        (parentComponent instanceof Frame)
                                                ? (Frame) parentComponent
                                                : (Frame) null,
                                        IAResourceBundle.getValue("Designer.Util.ZGDesignTimePathManager.pathNotFound"),
                                        mainStatement.toString(),
                                        helpStatement.toString());
                        w.setAlertLevel(1);
                        w.setCancelButtonLabel("Cancel");
                        w.setCancelButtonVisible(true);
                        w.setDefaultButtonLabel("Define...");

                        //Show it
                        w.setVisible(true);
                        int buttonPressed = w.getLastButtonPressed();

                        //Cancel button pressed - don't check path.
                        if (buttonPressed == 2) {
                                return false;
                        } else //Choose path button pressed
                        if (buttonPressed == 1) {
                                String newFolder =
                                        DFolderSelectDialog.getSelectedFolder(
                                                (parentComponent instanceof Frame)
                                                        ? (Frame) parentComponent
                                                        : new Frame(),
                                                "",
                                                "Define: " + key);
                                // Same outcome as in handleInvalidPath: true only after an
                                // existing folder is stored in the table and the file.
                                if (newFolder != null
                                        && verifyPathExists(key, newFolder, parentComponent) != null) {
                                        putAccessPath(key, newFolder, true); //write the path down
                                        return true;
                                }
                        }
                }
        }

        private String toPropertyKey(String access) {
                // toAccessKey turns $IA_PATH_ into IA_PATH_ and $SRC$ into SRC, so the result is
                // $IA_PATH_SRC$.
                return wrapInDollars(toAccessKey("$IA_PATH_") + toAccessKey(access));
        }

        /**
         * Strips one leading and one trailing dollar sign, then turns any inner ones into
         * underscores: $A$B$ gives A_B.
         */
        private String toAccessKey(String filter) {
                if (filter.startsWith("$"))
                filter = filter.substring(1);
                if (filter.endsWith("$"))
                filter = filter.substring(0, filter.length() - 1);
                filter = filter.replace('$', '_');
                return filter;
        }

        /**
         * Inverse direction for names: FOO becomes $FOO$.
         */
        private String wrapInDollars(String filter) {
                StringBuffer hugString = new StringBuffer();
                hugString.append('$');
                hugString.append(filter);
                hugString.append('$');
                return hugString.toString();
        }

        /***********************************************************************************
        Facilities for merging Module and Binary Module data inside an IA project.
        ***********************************************************************************/
        /**
         Sets the state of mergeMode.
        @param mergeMode the true if you are using PathManager for a merge.
          */
        @Override
        public void setMergeMode(boolean mergeMode, String resourceBase) {
                // The resource base is kept only while merging and goes into every archive path
                // made by makeMergeArchivePath; turning merge mode off clears it.
                this.mergeMode = mergeMode;
                if (mergeMode) {
                        this.mergeResourceBase = resourceBase;
                } else {
                        this.mergeResourceBase = "";
                }
                flagsAccessPathsAsDirty();
        }

        //
        // End Merge Support.
        //
        @Override
        public void setAccessPaths(Object toSet) {
                // Expects rows of {bare name, path}, the same shape that getAccessPaths returns.
                Assertions.check(toSet instanceof String[][]);
                String[][] paths = (String[][]) toSet;

                //Don't even think about permitting a set command during install mode
                if (Beans.isDesignTime()) {
                        FileOutputStream out = null;
                        try {
                                //clear and rebuild the props
                                fileProperties.clear();
                                for (int i = 0; i < paths.length; i++) {
                                        // A row is skipped only when both cells are null; {SRC,
                                        // /src} is stored as $IA_PATH_SRC$=/src.
                                        if (paths[i][0] != null || paths[i][1] != null) {
                                                fileProperties.put(
                                                        wrapInDollars("IA_PATH_" + paths[i][0]),
                                                        paths[i][1]);
                                        }
                                }

                                //Save into the file we load up on each initialization
                                out = new FileOutputStream(prefsFile);
                                // The file is written before the table is rebuilt, so it reflects
                                // the rows as given, not the verified result.
                                fileProperties.save(out, fileHeader);

                                // Must run before accessPaths is rebuilt, because it finds deleted
                                // entries by comparing the old table with the new rows.
                                updateRemovedPaths(paths);

                                //Set the new paths
                                accessPaths.removeAllElements();
                                // The rebuild merges environment paths again and re-verifies every
                                // file path, which may open dialogs.
                                accessPaths = buildAccessPathVector(true);

                                out.flush();
                                out.close();

                        } catch (FileNotFoundException e) {
                                // A preferences file that exists but is read-only gets a warning
                                // dialog naming its path; any other open failure is only printed.
                                if (prefsFile.exists() && !prefsFile.canWrite()) {

                                        IAStatement aStatement =
                                                new IAStatement(IAResourceBundle.getValue("Designer.Util.ZGDesignTimePathManager.pathSt"));
                                        aStatement.setVariable("#PATH#", prefsFile.getAbsolutePath());
                                        new AlertDialog(IAResourceBundle.getValue("Designer.Customizer.warning"), aStatement.toString()).show();
                                } else {
                                        System.err.println("ERROR SAVING PROPERTIES");
                                        e.printStackTrace();
                                }
                        } catch (Exception q) {
                                q.printStackTrace();

                        } finally {
                                if (out != null) {
                                        try {
                                                out.close();
                                        } catch (IOException e) {
                                                e.printStackTrace();
                                        }
                                }
                        }
                }
                // Set even when writing failed.
                flagsAccessPathsAsDirty();
        }

        public void flagsAccessPathsAsDirty() {
                searchPathsDirty = true;
        }

        /** Updates the list of deleted paths with any newly deleted ones */
        private void updateRemovedPaths(String[][] remainingPaths) {
                // Each row becomes an entry named $NAME$, matching the names in accessPaths.
                Vector paths = new Vector(remainingPaths.length);
                for (int i = 0; i < remainingPaths.length; i++) {
                        paths.addElement(
                                new AccessPathEntry(wrapInDollars(remainingPaths[i][0]), remainingPaths[i][1]));
                }
                Vector deleted = new Vector(accessPaths);
                // AccessPathEntry.equals compares names only, so deleted ends up with the old
                // entries whose name is absent from the rows: an old table of $A$ and $B$ with
                // rows {A} leaves $B$.
                deleted.removeAll(paths);
                // Removing before adding keeps one entry per name in the removed list, holding the
                // latest value.
                removedPaths.removeAll(deleted);
                removedPaths.addAll(deleted);
                removeBuiltInPaths(removedPaths);
        }

        /** Removes $IA_PROJECT_DIR$ and $IA_MERGE_RESOURCES$ from Vector.
          * @param pathEntries Vector of AccessPathEntry objects. */
        private void removeBuiltInPaths(Vector pathEntries) {
                removeEntriesNamed(pathEntries, IA_PROJECT_KEY);
                removeEntriesNamed(pathEntries, MERGE_PREPEND_VARIABLE);
        }

        /** Removes entry that has name <code>toRemove</code> from pathEntries.
          * @param pathEntries Will have all AccessPathEntries who's names are <code>toRemove</code> deleted.*/
        private void removeEntriesNamed(Vector pathEntries, String toRemove) {
                int index = 0;
                // index advances only when nothing was removed, so adjacent matching entries are
                // all taken out.
                while (index < pathEntries.size()) {
                        AccessPathEntry association = (AccessPathEntry) pathEntries.elementAt(index);
                        if (association.getName().equals(toRemove))
                        pathEntries.removeElementAt(index);
                        else
                        ++index;
                }
        }

        /** Returns the user access paths as key/value pairs.
          * @return String[][]. First dimension is the length of the number of paths.
          * The second dimension is always 2 because each entry is a key and value
          * both and available as two strings.
          */
        @Override
        public String[][] getAccessPaths() {
                //proccess access paths into User accessible ...
                String[][] pathTable = new String[accessPaths.size()][2];

                // b always equals a here; every entry fills one row.
                int b = 0;
                for (int a = 0; a < accessPaths.size(); a++) {

                        AccessPathEntry accessPathEntry =
                                (AccessPathEntry) accessPaths.elementAt(a);

                        //Create the User access key (string), and the value (string)
                        String key = accessPathEntry.getName();
                        String keyString = toAccessKey(key);
                        String valueString = accessPathEntry.getValue();

                        //Place the strings in the table which is shared with the paths table.
                        pathTable[b][0] = keyString;
                        pathTable[b][1] = valueString;

                        b++;
                }

                return pathTable;
        }

        /**
         * Default access paths are not provided.
         *
         * @return always null.
         */
        public String[][] getDefaultAccessPaths() {
                return null;
        }

        /** Rewrites an absolute path to the form $KEY$/relative/path when it lies under a known access path. */
        @Override
        public String createPathBasedOnAccessPath(String path) {
                String newPath = null;
                // Paths are rewritten only at design time, outside manifest mode, and when path
                // management, template mode or merge mode is active; otherwise the input is
                // returned as is.
                if (Beans.isDesignTime()
                        && !isManifestMode()
                        && (isPathManagementOn()
                                || isTemplateMode()
                                || isMergeModeActive())) {
                        if (path != null) {
                                Vector searchPaths = getSearchPaths();

                                // A path that already starts with a key is expanded first, so it
                                // is matched afresh and may come back under a deeper key.
                                path = getSubstitutedFilePath(path);

                                // On UNIX backslashes become slashes; on Windows, slashes become
                                // backslashes only when the path already contains a backslash, so
                                // a path with only slashes keeps them.
                                if (ZGUtil.UNIX && path.indexOf('\\') != -1) {
                                        path = path.replace('\\', '/');
                                } else if (ZGUtil.WIN32 && path.indexOf('\\')!=-1) {
                                    path = path.replace('/', '\\');
                                }

                                // The first search entry whose folder contains the path decides
                                // the key; for example, /home/u/docs/a.txt with $USER_HOME$ =
                                // /home/u gives $USER_HOME$/docs/a.txt when no deeper entry
                                // matches.
                                newPath =
                                        resolveInPaths(
                                                ZGUtil.removeDoubleSlashes(path),
                                                        searchPaths);
                        }

                        // Without a match the expanded and normalized path is returned, not the
                        // original input.
                        if (newPath != null) {
                                path = newPath;
                        }
                }
                return path;
        }

        /** Retrieves the paths used for creating paths of the form $KEY$/resourcePath.
          * @return Vector */
        private Vector getSearchPaths() {
                if (searchPathsDirty || cachedSearchPaths == null) {


                        // The shallow copy is sorted instead of accessPaths, so the user table
                        // keeps its own order.
                        cachedSearchPaths = (Vector) accessPaths.clone();

                        Preferences pref = Preferences.getPreferences();

                        // Each built-in entry is added only while its preference is true; each
                        // defaults to true.
                        if (pref.getBooleanProperty(
                                "designer.path.manager.ia.project.enabled",
                                true))
                                cachedSearchPaths.addElement(projectPathEntry);

                        if (pref.getBooleanProperty(
                                "designer.path.manager.user.home.enabled",
                                true))
                                cachedSearchPaths.addElement(userHomePathEntry);

                        if (pref.getBooleanProperty(
                                "designer.path.manager.ia.home.enabled",
                                true))
                                cachedSearchPaths.addElement(iaHomePathEntry);

                        // Sorting highest value first puts nested folders before their parents.
                        cachedSearchPaths = sortPathsByValue(cachedSearchPaths);
                }

                return cachedSearchPaths;
        }

        /** Constructs a path of the form $KEY$/relative/sub/path if possible, and returns it. If not possible
          * returns null;
          *
          * @param absolutePath needs to be absolute
          * @param searchPathsSorted
          * @see #relativePathUnder(String, String, String) for details.*/
        private String resolveInPaths(String absolutePath, Vector searchPathsSorted) {

                AccessPathEntry anEntry = null;
                String key = null;
                String value = null;
                String newPath = null;

                // Stops at the first entry that gives a path, so the order of the list decides
                // which key wins.
                for (int a = 0; newPath == null && a < searchPathsSorted.size(); a++) {
                        anEntry = (AccessPathEntry) searchPathsSorted.elementAt(a);
                        key = anEntry.getName();
                        value = anEntry.getValue();

                        newPath = relativePathUnder(absolutePath, key, value);
                }

                return newPath;
        }

        /** Determines if this path is under a folder whose *access* path is 'pathperty'.  If it is
          * constructs a path of the form accessKey/relative/sub/path and returns it.  Otherwise
          * returns null.   For example, given accessKey == $IA_ENVARS$, the file path of
          * /opt/InstllAnywhere/envars/docs/index.html would map to $IA_ENVARS$/docs/index.html.
          *
          * @param pathInQuestion Absolute path to look for under
          * @param accessKey The name with which to replace 'pathperty'
          * @param pathperty Absolute path to check if is a parent of 'pathInQuestion'
          */
        private String relativePathUnder(
                String pathInQuestion,
                String accessKey,
                String pathperty) {
                String fullPath = null;
                pathperty = FileUtil.normalizeFileName(pathperty);
                pathInQuestion = FileUtil.normalizeFileName(pathInQuestion);

                //The access path itself maps to its key.
                if (pathperty.equals(pathInQuestion)) {
                        return accessKey;
                }

                // The separator is appended so that /src matches /src/x but not /src2/x.
                if (!pathperty.endsWith(File.separator)) {
                        pathperty = pathperty + File.separator;
                }
                if (!pathperty.trim().equals("")) {
                        // The prefix test ignores case on every platform.
                        if (pathInQuestion
                                .toUpperCase()
                                .startsWith(pathperty.toUpperCase())) {
                                // For pathperty /opt/app/ and /opt/app/lib/a.jar the remainder is
                                // lib/a.jar, so the result is $APP$/lib/a.jar, joined with the
                                // platform separator.
                                String validPathPostfix =
                                        File.separator
                                                + pathInQuestion.substring(pathperty.length());
                                String constructedPath = accessKey + validPathPostfix;
                                fullPath = constructedPath;
                        }
                }
                return fullPath;
        }

        /** Given a relative key path, substitutes it for the true one if possible.
          * @param accessPathWithKey String path of the form $KEY$/relative/path/etc.
          * @return String the full path, or accessPathWithKey if no such key was found
          *
          **/
        @Override
        public String getSubstitutedFilePath(String accessPathWithKey) {
                if (Beans.isDesignTime() && isTemplateMode()) {
                        //
                        // Create full path if it's a temporary merge module zip entry variable.
                        //
                        if (mergeResourcePattern == null) {
                                try {
                                        // Matches the merge variable, one slash or backslash, and
                                        // a segment ending in an underscore and digits, such as
                                        // $IA_MERGE_RESOURCES$/mod_12.
                                        mergeResourcePattern =
                                                new RE("\\$IA_MERGE_RESOURCES\\$[/\\\\][^/\\\\]+_[0-9]+");
                                } catch (RESyntaxException re) {
                                        // The syntax error is rethrown unchecked, so callers need
                                        // not handle it.
                                        throw new RuntimeException(
                                                "RESyntaxException: " + re.getMessage());
                                }
                        }
                        // The check runs only for paths that start with the merge variable.
                        if (accessPathWithKey.startsWith(MERGE_PREPEND_VARIABLE)) {
                                if (mergeResourcePattern.match(accessPathWithKey)) {
                                        String projDir;
                                        if (isPathManagementOn()) {
                                                // With path management on, the project key stays as
                                                // text, so $IA_MERGE_RESOURCES$/mod_12/a.zip becomes
                                                // $IA_PROJECT_DIR$/resources/a.zip; otherwise the
                                                // literal project directory replaces it.
                                                projDir = IA_PROJECT_KEY; //USE the $IA$ for templates in paths.
                                        } else {
                                                projDir = projectDir;
                                        }
                                        String projectPathBase = projDir + File.separator + "resources";
                                        // This result is returned directly, so neither the project
                                        // key nor build-time variables are expanded.
                                        return mergeResourcePattern.subst(
                                                        accessPathWithKey,
                                                        projectPathBase);
                                }
                        }
                }

                String newPath = null;
                //Avoid looking for an Access key when it is simply a path
                if (Beans.isDesignTime()
                        && accessPathWithKey != null
                        && accessPathWithKey.startsWith("$")) {
                        // The first token is the key up to the first slash or backslash:
                        // $SRC$/lib/a.jar gives $SRC$.
                        StringTokenizer tokenizer =
                                new StringTokenizer(accessPathWithKey, "\\/");
                        tldLoop : if (tokenizer.hasMoreTokens()) {
                                String accessKey = tokenizer.nextToken();

                                // Determine if the key is one of the user access paths and if so resolve
                                // the path against that access path's value.
                                for (int a = 0; a < accessPaths.size(); a++) {
                                        AccessPathEntry anEntry = (AccessPathEntry) accessPaths.elementAt(a);
                                        String key = anEntry.getName();
                                        String value = anEntry.getValue();

                                        // Is the desired key found?
                                        if (key.equalsIgnoreCase(accessKey)) {

                                                //Append the portion of the file which describes the file under the path 'key'
                                                String remainderFilePath = accessPathWithKey.substring(key.length());
                                                newPath = value + remainderFilePath;
                                                break;
                                        }
                                }

                                if (newPath == null) {
                                        // Check if we have project dir, user home dir, or IA home.
                                        if (accessKey.equals(projectPathEntry.getName())) {
                                                newPath =
                                                        projectPathEntry.getValue()
                                                                + accessPathWithKey.substring(
                                                                        projectPathEntry.getName().length());
                                                // Leaving the labelled block skips the removed-path
                                                // search once a built-in key has matched.
                                                break tldLoop;
                                        } else if (accessKey.equals(userHomePathEntry.getName())) {
                                                newPath =
                                                        userHomePathEntry.getValue()
                                                                + accessPathWithKey.substring(
                                                                        userHomePathEntry.getName().length());
                                                break tldLoop;
                                        } else if (accessKey.equals(iaHomePathEntry.getName())) {
                                                newPath =
                                                        iaHomePathEntry.getValue()
                                                                + accessPathWithKey.substring(
                                                                        iaHomePathEntry.getName().length());
                                                break tldLoop;
                                        }
                                }

                                //Permit old build files to be handled by this. Search the *removed* pathperties
                                for (int a = 0;
                                        newPath == null && a < removedPaths.size();
                                        a++) {
                                        AccessPathEntry anEntry =
                                                (AccessPathEntry) removedPaths.elementAt(a);

                                        String key = anEntry.getName();
                                        String path = anEntry.getValue();

                                        if (key.equalsIgnoreCase(accessKey)) {
                                                //Append the portion of the file which describes the file under the path 'key'
                                                String remainderFilePath =
                                                        accessPathWithKey.substring(key.length());
                                                newPath = path + remainderFilePath;
                                                break;
                                        }
                                }
                        }
                }

                //Replace build tokens
                if (BuildTimeVariableSettings.isEnabled() && newPath != null) {
                        newPath = BuildTimeVariableManager.getInstance().substitute(newPath);
                }

                if (newPath == null) {
                        // An unknown key or a plain path comes back exactly as given.
                        newPath = accessPathWithKey;
                }

                return newPath;
        }

        /**
         * At design time, outside merge mode, the path is expanded and then rewritten to key form;
         * null input, or any call outside design time, returns the input unchanged.
         */
        @Override
        public String restorePath(String filePathOrAccessVar) {
                String uberPath = filePathOrAccessVar; //: assume same thing

                if (Beans.isDesignTime() && filePathOrAccessVar != null) {
                        // Get the absolute path if there are path variables (or whatever)
                        String absPath = getSubstitutedFilePath(filePathOrAccessVar);

                        //If we are merging a file meant for a project.
                        if (!mergeMode) {
                                uberPath = createPathBasedOnAccessPath(absPath);
                        } else {
                                // In merge mode a keyed path is hashed as written, while a plain
                                // path is hashed after expansion, so the same file reached through
                                // a key and through its absolute path gets different archive
                                // names.
                                if (filePathOrAccessVar.startsWith("$")) {
                                        uberPath = makeMergeArchivePath(filePathOrAccessVar);
                                        FlexeraLog.logInfo(
                                                " Old (SrcPath being MD5ed): " + filePathOrAccessVar);
                                        FlexeraLog.infoOut(
                                                "**** Old PathMgr variable: " + filePathOrAccessVar);
                                } else {
                                        String absoluteFilePath = getSubstitutedFilePath(filePathOrAccessVar);
                                        uberPath = makeMergeArchivePath(absoluteFilePath);
                                        FlexeraLog.logInfo(" Old: " + absoluteFilePath);
                                        FlexeraLog.infoOut(
                                                "****  - Old (absolute path being MD5ed): " + absoluteFilePath);
                                }
                                FlexeraLog.logInfo(" and New: " + uberPath);
                                FlexeraLog.infoOut(" and New: " + uberPath);
                        }
                }
                return uberPath;
        }

        private String makeMergeArchivePath(String pathToTransition) {
                FlexeraMD5Digest digester;
                String digest;
                String archiveName;
                String uberPath;
                // The digest is taken over the path with trailing separators removed, so /a/b and
                // /a/b/ give the same archive name.
                digester =
                        new FlexeraMD5Digest(ZGUtil.removeTrailingSlashes(pathToTransition));
                digest = digester.computeHexDigest();
                archiveName = ZGUtil.makeZipArchivePath(digest, "");
                // The text is joined with slashes on every platform; with an empty
                // mergeResourceBase the join leaves two adjacent slashes, and the whole string
                // goes through removeDoubleSlashes.
                uberPath =
                        MERGE_PREPEND_VARIABLE
                                + "/"
                                + mergeResourceBase
                                + "/"
                                + archiveName;
                uberPath = ZGUtil.removeDoubleSlashes(uberPath);
                return uberPath;
        }

        @Override
        public void addAccessPath(String key, String pathValue) {
                // Changes only the in-memory table; the preferences file is not touched.
                putAccessPath(key, pathValue, false);
        }

        /**
         * key is the full name such as $SRC$. An existing entry with that name is replaced in
         * place, keeping its position; otherwise the entry is appended unsorted. Trailing
         * separators are stripped in memory, but the file gets pathValue as given.
         */
        private void putAccessPath(
                String key,
                String pathValue,
                boolean updateFile) {

                // Add the new path in the Paths table.
                for (int i = 0; i < accessPaths.size(); i++) {
                        if (key.equals(((AccessPathEntry) accessPaths.elementAt(i)).getName())) {
                                accessPaths.set(
                                        i,
                                        new AccessPathEntry(
                                                key,
                                                ZGUtil.removeTrailingSlashes(pathValue, false)));

                                if (updateFile) {
                                        savePathToFile(key, pathValue);
                                }

                                return;
                        }
                }
                accessPaths.addElement(
                        new AccessPathEntry(
                                key,
                                ZGUtil.removeTrailingSlashes(pathValue, false)));

                if (updateFile) {
                        savePathToFile(key, pathValue);
                }
                flagsAccessPathsAsDirty();
        }

        /**
         * Reads the file fresh and changes only this one key, leaving the rest of the file and the
         * in-memory fileProperties as they were; any failure is only printed.
         */
        private void savePathToFile(String key, String pathValue) {
                try {
                        Properties userPrefs = new Properties();

                        //if the file has been deleted in the meantime, recreate it here.
                        if (!prefsFile.exists()) {
                                // A deleted preferences file is recreated empty before it is read.
                                prefsFile =
                                        new File(
                                                ZGUtil.getHiddenIADirectory().getPath()
                                                        + File.separator
                                                        + "preferences"
                                                        + File.separator
                                                        + "com.zerog.ia.PathManager.properties");
                                prefsFile.createNewFile();
                        }

                        FileInputStream in = new FileInputStream(prefsFile);
                        try {
                                userPrefs.load(in);
                        } finally {
                                in.close();
                        }
                        // $SRC$ is stored as $IA_PATH_SRC$, the form buildAccessPathVector reads
                        // back.
                        userPrefs.put("$IA_PATH_" + key.substring(1), pathValue);
                        FileOutputStream out = new FileOutputStream(prefsFile);
                        try {
                                userPrefs.save(out, fileHeader);
                                out.flush();
                        } finally {
                                out.close();
                        }
                } catch (Exception q) {
                        System.err.println("ZGPathManager: error saving new AccessPath");
                        q.printStackTrace();
                }
        }

        /** Removes all accessPaths corresponding to the passed in key.  Pretend as
          * if the key never existed.  The preferences file is not changed.
          */
        public void obliterateAccessPath(String key) {
                // The index steps back after each removal so the entry that moved into that slot
                // is checked too; unlike removeAccessPath, nothing goes to removedPaths, so the
                // key no longer expands at all.
                for (int i = 0; i < accessPaths.size(); i++) {
                        if (((AccessPathEntry) accessPaths.elementAt(i)).getName().equals(key)) {
                                accessPaths.removeElementAt(i);
                                i--;
                        }
                }
                flagsAccessPathsAsDirty();
        }

        /**
         * Removes an access path from the Access Paths table.
         */
        @Override
        public void removeAccessPath(String key) {

                // Only the first entry with the name is removed; it is kept in removedPaths so old
                // references still expand.
                for (int i = 0; i < accessPaths.size(); i++) {
                        if (key.equals(((AccessPathEntry) accessPaths.elementAt(i)).getName())) {
                                removedPaths.addElement((AccessPathEntry) accessPaths.elementAt(i));
                                removeBuiltInPaths(removedPaths);
                                accessPaths.removeElementAt(i);
                                return;
                        }
                }
                flagsAccessPathsAsDirty();
        }

        @Override
        public boolean isMergeModeActive() {
                return mergeMode;
        }

        @Override
        public void deactivateMergeMode() {
                // A second call before restoreMergeMode overwrites the saved value with false, so
                // restoring then leaves merge mode off.
                savedMergeMode = mergeMode;
                mergeMode = false;
        }

        @Override
        public void restoreMergeMode() {
                // mergeResourceBase and the dirty flag are left as they are.
                mergeMode = savedMergeMode;
        }

        public void setTemplateMode(boolean templateMode) {
                // Affects how getSubstitutedFilePath treats merge-resource paths and lets
                // createPathBasedOnAccessPath rewrite paths even when path management is off.
                this.templateMode = templateMode;
        }

        public boolean isTemplateMode() {
                return this.templateMode;
        }

        public void saveProperties() {
                if (!pathsChanged) {
                        return;
                }
                System.out.println("saving path manager properties");
                // Round trip through getAccessPaths: the table's own rows are written to the file
                // and the table is rebuilt from it, including environment paths.
                setAccessPaths(getAccessPaths()); //saves the access paths
                // Cleared after the write, which also clears it if a dialog during the rebuild set
                // it again.
                pathsChanged = false;
        }

        public boolean isPathManagementOn() {
                // Both the license and the preference, which defaults to true, are required.
                return FeatureLicense.isEnabled(FeatureLicense.PATH_MANAGER)
                        && Preferences.getPreferences().getBooleanProperty(
                                "designer.path.manager.feature.enabled",
                                true);
        }

        public static void setForManifest(boolean m) {
                manifestMode = m;
        }

        private boolean isManifestMode() {
                return manifestMode;
        }

        @Override
        public boolean startsWithAccessPath(String aString) {
                // Needs a dollar sign at index 0 and a later one beyond index 1, so $$x is
                // rejected.
                if (aString == null || aString.indexOf('$') != 0 || aString.lastIndexOf('$') <= 1) {
                        return false;
                }

                // The key runs to the last dollar sign in the string: $SRC$/lib gives $SRC$, but
                // $SRC$/a$b gives $SRC$/a$, which matches no key.
                String accessPath = aString.substring(0, aString.lastIndexOf('$') + 1);
                if (isBuiltInKey(accessPath)) {
                        return true;
                }

                // Names must match exactly, including case; removed entries do not count.
                for (AccessPathEntry cur : (Vector<AccessPathEntry>) accessPaths) {
                        if (cur.getName().equals(accessPath)) {
                                return true;
                        }
                }

                return false;
        }

        /***
        Private Inner Classes
        ***/

        private class AccessPathEntry {
                /**
                 * name holds the wrapped key such as $SRC$; value the folder, which stays null for
                 * the project entry until a project file is set.
                 */
                private String name;
                private String value;

                private AccessPathEntry(String name, String value) {
                        setName(name);
                        setValue(value);
                }

                public String getName() {
                        return name;
                }

                public void setName(String name) {
                        this.name = name;
                }

                public String getValue() {
                        return value;
                }

                public void setValue(String value) {
                        this.value = value;
                }

                /** Returns 0 if equal, + if this > other, - if this < other */
                public int compareValueTo(AccessPathEntry other) {
                        // Plain String.compareTo on the values, so the order is case-sensitive and
                        // character by character.
                        return getValue().compareTo(other.getValue());
                }

                /** Returns 0 if equal, + if this > other, - if this < other */
                public int compareValueToString(String other) {
                        return getValue().compareTo(other);
                }

                @Override
                public boolean equals(Object other) {
                        if (other instanceof AccessPathEntry) {
                                // Equality uses only the name, so Vector.removeAll in
                                // updateRemovedPaths matches entries by name whatever their
                                // values.
                                return name.equals(((AccessPathEntry) other).name) ? true : false;
                        }
                        // Any other object falls back to Object.equals, which is identity.
                        return super.equals(other);
                }
        }
}

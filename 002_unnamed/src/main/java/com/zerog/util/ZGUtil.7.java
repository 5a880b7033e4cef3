/*
 * Static helpers used across the installer. They build file-system and zip-entry paths, find and
 * cache the installer's resource directory, and total file sizes from disk, the media loader or
 * zip archives. They also rewrite one entry of a zip, gather registration log lines, and locate
 * the per-user hidden directory. Other helpers detect the Linux release, check Windows bitness and
 * format colors as hex. All state is static and filled lazily on first use, so later changes to
 * system properties or files are not seen. Registration logging needs startRegistrationLogging
 * first, because that call creates the message list the add and dump methods use.
 */
package com.zerog.util;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.LifeCycleManager;
import com.zerog.ia.installer.util.Preferences;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.resources.ZGExternalMediaLoader;

import java.awt.Color;
import java.beans.Beans;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import unnamed.PlatformInfo;
import unnamed.VersionInfo;
import unnamed.InstallerMode;
import unnamed.DebugLog;
import unnamed.InstallerFile;

public class ZGUtil
{
    // ' System related constants '
    public static final String PATH_SEPARATOR = System.getProperty("path.separator");
    /**
     * Base of the per-user hidden directories built by getWindowsHiddenIADirectory and
     * getUnixHiddenIADirectory.
     */
    public static final String USER_HOME = System.getProperty("user.home");
    // classpath at runtime
    public static String CLASS_PATH = null;

    /**
     * These three flags gate every platform choice below; WIN32 is tested first in each Windows
     * check, so environment lookups happen only when it is true.
     */
    public static final boolean MACOS;
    public static final boolean UNIX_LINUX;
    public static final boolean WIN32;
    /**
     * Cache for getFileDialogStartingDir; once non-null it is returned without checking the
     * preference or the disk again.
     */
    private static String fileDialogStartingDir = null;
    /**
     * Cache for getResourceDirectory's search; a null value makes the next call search again.
     */
    private static File resourceDirectory = null;

    /**
     * Created only by startRegistrationLogging, so dumping before that call finds it null.
     */
    private static ArrayList registrationDebugMessages = null;
    private static boolean shouldLogRegistrationMessages = false;
    private static boolean registrationStarted = false;
    private static boolean dumpRegistrationLogsEnabled = false;

    /**
     * The release-file contents and version strings are cached here after the first read; null
     * means not read yet.
     */
    private static String etcRedhatReleaseContents = null;
    private static String etcSuSEReleaseContents = null;
    /**
     * Boolean objects rather than primitives so that null can mean "not yet checked"; once set,
     * the answer never changes.
     */
    private static Boolean redhatFlag = null;
    private static Boolean suseFlag = null;
    private static String redhatVersion = null;
    private static String suseVersion = null;

    /**
     * Returns the default path used by FileDialogs.
     */
    public static String getFileDialogStartingDir()
    {
        // The lookup runs only on the first call, so the result is a fixed directory for the life
        // of the process.
        if (fileDialogStartingDir == null)
        {
            if (Beans.isDesignTime())
            {
                // Only at design time can a saved preference decide the directory; a null
                // preference falls through to the platform defaults below.
                fileDialogStartingDir = Preferences.getPreferences().getStringProperty("designer.files.dialog.startdirectory", null);
            }
            if (fileDialogStartingDir == null)
            {
                if (MACOS)
                {
                    fileDialogStartingDir = "/";
                }
                else
                {// windows and Unix/Linux
                    if (WIN32)
                    {
                        // try C drive on the box
                        fileDialogStartingDir = "C:\\";
                        // Each fallback is taken only if the previous drive root is missing, so on
                        // a machine without C: or D: the user's home directory is used.
                        if (!new File(fileDialogStartingDir).exists())
                        {
                            fileDialogStartingDir = "D:\\";
                        }
                        // try user.home as last resort
                        if (!new File(fileDialogStartingDir).exists())
                        {
                            fileDialogStartingDir = System.getProperty("user.home");
                        }
                    }
                    else
                    {
                        fileDialogStartingDir = System.getProperty("user.home");//unix
                    }
                }
            }
        }
        return fileDialogStartingDir;
    }

    /**
     * Generates a path by concatenating the two supplied paths, separated by File.separator.
     * @param parentPath The parent directory of the child directory or file.
     * @param childPath
     * @return
     */
    public static String makeFileSourcePath(String parentPath, String childPath)
    {
        // Unlike makeRawFileSourcePath, the parent path here is first run through the path
        // manager's substitution, so parse variables in it are replaced before joining.
        String finalPath;
        if (parentPath == null)
        {
            // A null parent becomes "", so a child "x" turns into File.separator + "x" before the
            // double-slash cleanup.
            parentPath = "";
        }
        else
        {
            parentPath = ZGPathManager.getInstance().getSubstitutedFilePath(parentPath);
        }

        if (childPath != null)
        {
            finalPath = parentPath + File.separator + childPath;
        }
        else
        {
            // A null child returns the (substituted) parent alone, with no trailing separator
            // added.
            finalPath = parentPath;
        }

        return removeDoubleSlashes(finalPath);

    }

    /**
     * Generates a path by concatenating the two supplied paths, separated by File.separator.  Keeps parse variables in place.
     * @param parentPath The parent directory of the child directory or file.
     * @param childPath
     * @return
     */
    public static String makeRawFileSourcePath(String parentPath, String childPath)
    {
        // Joins the parts exactly as given, with no variable substitution; makeDestinationPath
        // relies on this raw join before decoding.
        String finalPath;
        if (parentPath == null)
        {
            parentPath = "";
        }

        if (childPath != null)
        {// append
            finalPath = parentPath + File.separator + childPath;
        }
        else
        {
            finalPath = parentPath;
        }
        finalPath = removeDoubleSlashes(finalPath);

        return finalPath;
    }

    /**
     * Generates a path by concatenating the two supplied paths, separated by '/'.  The resulting path uses a platform
     * independent directory separator (ie. '/')
     * @param parentPath The parent directory of the child directory or file.
     * @param childPath
     * @return
     */
    public static String makeZipArchivePath(String parentPath, String childPath)
    {
        // Zip encoding is on by default, so callers get a path already escaped with the '@' escape
        // character.
        return makeZipArchivePath(parentPath, childPath, true);
    }

    /**
     * Generates a path by concatenating the two supplied paths, separated by '/'.  The resulting path uses a platform
     * independent directory separator (ie. '/')
     * @param parentPath The parent directory of the child directory or file.
     * @param childPath
     * @param useEncoding
     * @return
     */
    public static String makeZipArchivePath(String parentPath, String childPath, boolean useEncoding)
    {
        String finalPath;
        if (parentPath == null)
        {
            parentPath = "";
        }
        if (childPath != null)
        {// append
            finalPath = parentPath + "/" + childPath;
        }
        else
        {
            finalPath = parentPath;
        }
        // Backslashes become '/' before the slash helpers run, so a Windows parent such as
        // "dir\\sub" and a child "f.txt" give "dir/sub/f.txt" as the entry name.
        finalPath = finalPath.replace('\\', '/');
        finalPath = removeDoubleSlashes(finalPath);
        // Zip entry names are kept relative and free of a trailing slash by trimming both ends
        // after the double-slash cleanup.
        finalPath = removeLeadingSlashes(finalPath);
        finalPath = removeTrailingSlashes(finalPath);
        // Do not allow : in zip entries
        finalPath = finalPath.replace(':', '_');

        if (useEncoding)
        {
            // Encoding runs last, after all separator and ':' changes, so the escape pass sees the
            // final name.
            finalPath = defaultZipEncoding(finalPath);
        }

        return finalPath;
    }

    /**
     * Encodes a zip entry path using the default escape character.
     * @param zipEntryPath A string to encode.
     * @return An encoded string.
     */
    public static String defaultZipEncoding(String zipEntryPath)
    {
        // The '@' escape character here must match the one in defaultZipDecoding so that names
        // survive the round trip.
        return encode(zipEntryPath, true, false, '@');
    }

    /**
     * Decodes a zip entry path using the default escape character.
     * @param zipEntryPath An encoded string to decode.
     * @return A a decoded string.
     */
    public static String defaultZipDecoding(String zipEntryPath)
    {
        return decode(zipEntryPath, '@');
    }

    /**
     * Generates a path by concatenating the two supplied paths, separated by File.separator.  And then it decodes the path so that it is
     * pointing to the correct source folder.
     * @param parentPath The parent directory of the child directory or file.
     * @param childPath
     * @return
     */
    public static String makeDestinationPath(String parentPath, String childPath)
    {
        String rawResult = makeRawFileSourcePath(parentPath, childPath);
        // Decoding reverses the '@' encoding applied by makeZipArchivePath, turning an entry-style
        // name back into the on-disk name.
        String result = defaultZipDecoding(rawResult);
        return result;
    }

    /**
     * Turns an arbitrary variable name into a Java identifier with a "___" prefix, e.g. "my
     * var.x-1" becomes "my_var_x-1", then '-' is replaced by '0', giving "___my_var_x01"; null is
     * returned unchanged.
     */
    public static String makeJavaIdentifierCompatible(String variableName)
    {
        if (variableName != null)
        {
            variableName = variableName.replace(' ', '_');
            variableName = variableName.replace('.', '_');
            StringBuffer name = new StringBuffer(variableName);
            for (int z = 0; z < name.length(); z++)
            {
                // Every character that can't appear inside an identifier is overwritten with '0'
                // in place, so the length never changes.
                if (!Character.isJavaIdentifierPart(name.charAt(z)))
                {
                    name.setCharAt(z, '0');
                }
            }
            // The "___" prefix also keeps a name that starts with a digit a legal identifier, and
            // it is added only once.
            if (!variableName.startsWith("___"))
            {
                name.insert(0, "___");
                variableName = name.toString();
            }
        }
        return variableName;
    }

    /**
     * The result is a sibling of the resource directory named "isus"; null when no resource
     * directory can be found.
     */
    public static File getISUSDirectory()
    {
        File resourceDir = getResourceDirectory();
        if (resourceDir != null)
        {
            return new File(resourceDir.getParent(), "isus");
        }
        return null;
    }

    public static File getResourceDirectory()
    {
        boolean resourceDirFound = false;
        // During a rollback uninstall the rollback path wins, and a new object is returned each
        // time without touching the cache.
        if (InstallerMode.isRollbackUninstall() && LifeCycleManager.pathRollbackUninstaller != null)
        {
            File rolBackInstallDir = new File(LifeCycleManager.pathRollbackUninstaller + File.separator + "resource" + File.separator);

            return new InstallerFile(rolBackInstallDir);
        }
        // Only at runtime, outside an uninstaller, for a merge module on Windows, the resource
        // directory comes from the substituted variable instead of the search below; this result
        // is not cached either.
        if ( !Beans.isDesignTime() && !InstallerMode.isUninstaller() && LifeCycleManager.isMergeModule() && ZGUtil.WIN32)
        {
            return new File(VariableManager.getInstance().substitute("$ZG_SUPER_INSTALLER_RESOURCE_DIR$"));
        }

        // The search below runs only while the cache is null. Its steps are tried in order and
        // stop at the first candidate that isValidResourceDir accepts.
        if (resourceDirectory == null)
        {
            DebugLog
                    .log("Looking for 'resource' directory using the CLASS_PATH...");

            // Contains our CLASSPATH at both designtime and runtime; falls back to CLASS_PATH if not set
            String laxClassPath = System.getProperty("lax.class.path", CLASS_PATH);
            // The string split here must be non-null, so lax.class.path or CLASS_PATH has to be
            // set before the first call.
            StringTokenizer tokenizer = new StringTokenizer(laxClassPath, PATH_SEPARATOR);
            while (tokenizer.hasMoreElements())
            {
                String candidateTmp = removeTrailingSlashes((String) tokenizer.nextElement());
                // Matching the suffix "esource" accepts both "resource" and "Resource" entries
                // after trailing slashes are removed.
                if (!candidateTmp.endsWith("esource"))
                {
                    continue;
                }
                // The cache field is written for every candidate tried, even ones that fail
                // validation; later steps overwrite it.
                resourceDirectory = new InstallerFile(candidateTmp);
                if (isValidResourceDir(resourceDirectory))
                {
                    // that's us...
                    resourceDirFound = true;
                    break;
                }
            }

            if (!resourceDirFound)
            {
                DebugLog.log("Looking for 'resource' directory using the java.home variable...");
                // Check the parent directory of java.home
                InstallerFile javaHomeDir = new InstallerFile(System.getProperty("java.home"));
                // The parent of java.home is tried because a bundled runtime may sit beside the
                // resource directory; a root java.home has no parent, so java.home itself is
                // checked.
                if (javaHomeDir.getParent() != null)
                {// we have a parent and we check in the parent directory
                    resourceDirectory = new InstallerFile(javaHomeDir.getParent());
                }
                else
                {// we can only check the java.home directory
                    resourceDirectory = javaHomeDir;
                }
                if (isValidResourceDir(resourceDirectory))
                {// that's us...
                    resourceDirFound = true;
                }
            }

            if (!resourceDirFound)
            {
                DebugLog
                        .log("Looking for 'resource' directory by inspecting the directories under the installer's temp dir...");
                resourceDirectory = inspectInstallerSubDirsLookingForResourceDir();
                if (resourceDirectory != null)
                {
                    resourceDirFound = true;
                }
            }

            // Uninstallers skip this step, so lax.resource.dir is read only during install.
            if (!InstallerMode.isUninstaller() && !resourceDirFound)
            {
                DebugLog.log("Looking for 'resource' directory using the lax.resource.dir variable...");
                File commonDir = Installer.getCommonDirectory();

                // lax.resource.dir is resolved relative to the parent of the common directory
                String javaHomeVarValue = System.getProperty("lax.resource.dir");

                if ( (commonDir != null) && (javaHomeVarValue != null))
                {
                    // The path is built as commonDir/../<lax.resource.dir>/resource, e.g. common
                    // "/a/common" and property "lib" give "/a/common/../lib/resource".
                    resourceDirectory = new InstallerFile(commonDir.getPath() + File.separator + ".." +
                            File.separator + javaHomeVarValue + File.separator + "resource");
                    if (isValidResourceDir(resourceDirectory))
                    {// that's us...
                        resourceDirFound = true;
                    }
                }
            }

            if (!resourceDirFound)
            {
                DebugLog.log("Resource directory not found, trying the default location...");
                // This relative "resource" candidate stays in the cache at runtime even if it
                // fails validation, so later calls return it without searching again.
                resourceDirectory = new InstallerFile("resource");
                if (isValidResourceDir(resourceDirectory))
                {// that's us...
                    resourceDirFound = true;
                }
            }
            if (resourceDirFound)
            {
                DebugLog.log("Resource dir found under '" +
                        resourceDirectory.getAbsolutePath() + "'.");
                // now that we found a resource dir, let's assess its content and derive accordingly
                resourceDirectory = new InstallerFile(InstallerFile.resolveDirectory(resourceDirectory));
            }
            else
            {
                DebugLog.log("Can NOT find the installer 'resource' directory.");
                if (Beans.isDesignTime())
                {
                    // Only at design time is a failed search cleared, so the next call tries the
                    // whole chain again.
                    resourceDirectory = null;
                }
            }
        }
        return resourceDirectory;
    }

    /**
     * Influxes the contents from mergeTree into currentTree.
     * @param currentTree Target Vector to which objects are added.
     * @param mergeTree Contents are added, erasing duplicates, from this Vector
     */
    public static void mergeVectors(Vector currentTree, Vector mergeTree)
    {
        // A null mergeTree leaves currentTree unchanged; a non-null mergeTree needs a non-null
        // currentTree.
        if (mergeTree != null)
        {
            int max = mergeTree.size();
            int i = 0;
            while (i < max)
            {
                // Null elements are skipped and equals-based contains stops repeats. Since
                // currentTree grows as items are added, current [a,b] merged with [b,null,c,c]
                // gives [a,b,c].
                if ( (mergeTree.elementAt(i) != null) &&
                        (!currentTree.contains(mergeTree.elementAt(i))))
                {
                    currentTree.addElement(mergeTree.elementAt(i));
                }
                i++;
            }
        }
    } // End mergeVectors(Vector, Vector)

    /**
     * Returns a file's approximate size based on compressed or uncompressed form.
     * @param path
     * @return
     */
    public static long getFileSize(String path)
    {
        // Returns 0 for a null path; otherwise the size from the first source that answers: the
        // disk, the media loader, or an entry in a zip found by findInZips.
        long size = 0;
        if (path != null)
        {
            String zipPath = null;
            File aFile = null;
            // At design time a file on disk is read directly, and zips are searched only when it
            // is missing.
            if (Beans.isDesignTime())
            {
                aFile = new File(path);
                if (!aFile.exists())
                {
                    zipPath = findInZips(path);
                }
            }
            else
            {
                ZGExternalMediaLoader loader = ZGExternalMediaLoader.getInstance();
                try
                {
                    // At runtime the media loader is asked first; an IOException from it is the
                    // signal to look in the zips.
                    size += loader.getFileObject(path).getSize();
                }
                catch (IOException ex)
                {
                    zipPath = findInZips(path);
                }
            }

            if (zipPath != null)
            {
                ZipFile embeddedZip = null;
                try
                {
                    embeddedZip = new ZipFile(zipPath);
                    ZipEntry entry = embeddedZip.getEntry(path);
                    // ZipEntry.getSize gives the uncompressed size, or -1 when the archive doesn't
                    // record it. A missing entry throws inside this try and is only printed, so
                    // the size stays 0.
                    size += entry.getSize();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else if (null != aFile)
            {
                // At design time a file found neither on disk nor in a zip still reaches here, and
                // File.length gives 0 for it.
                size += aFile.length();
            }
        }
        return size;
    }

    /**
     * Returns the total size of files, based on compressed or uncompressed form,
     * @param paths
     * @return
     */
    public static long getFileSize(Vector paths)
    {
        long size = 0;
        if (paths != null)
        {
            Enumeration enu = paths.elements();
            while (enu.hasMoreElements())
            {
                // Each element must be a String or the cast fails; the result is the sum of the
                // single-path sizes.
                size += getFileSize((String) enu.nextElement());
            }
        }
        return size;
    }

    /**
     *  Returns the total size of files, based on compressed or uncompressed form,
     * @param paths
     * @return
     */
    public static long getFileSize(String[] paths)
    {
        long size = 0;
        if (paths != null)
        {
            for (int i = 0; i < paths.length; i++)
            {
                size += getFileSize(paths[i]);
            }
        }
        return size;
    }

    /**
     * Returns the name of the instance without the package information.
     */
    public static String getUnqualifiedClassName(Object obj)
    {
        if (obj == null)
        {
            return null;
        }
        // Delegates to the Class overload, so both overloads give the same result for an object
        // and its class.
        return getUnqualifiedClassName(obj.getClass());
    }

    /**
     * Returns the name of the class without the package information.
     */
    public static String getUnqualifiedClassName(Class aClass)
    {
        if (aClass == null)
        {
            return null;
        }

        String className = aClass.getName();
        int dotIndex = className.lastIndexOf('.');
        // With no dot, lastIndexOf gives -1 and the whole name is kept; e.g. "java.util.Vector"
        // gives "Vector", and a nested "a.B$C" gives "B$C".
        return className.substring(dotIndex + 1);
    }

    /**
     * Rewrites zipFile so that the entry named entryName holds the bytes of destFilePath, copying
     * all other entries as they are; synchronized so concurrent calls don't interleave their
     * temp-file work.
     */
    public synchronized static void replaceFileInZip(String zipFile, String destFilePath, String entryName)
            throws IOException, FileNotFoundException
    {
        InstallerFile archive = new InstallerFile(zipFile);
        if (archive.exists())
        {
            Random rand = new Random();
            int val = Math.abs(rand.nextInt());
            // The temp copy has a random name relative to the working directory, so that directory
            // must be writable.
            String onDiskZipFileName = val + ".zip";
            InstallerFile tempFile = new InstallerFile(onDiskZipFileName);
            String temOnDiskZipFileName = tempFile.getAbsolutePath();
            InstallerFile.copyFile(archive, tempFile);
            // The original is copied to the temp file and deleted before the rewrite, and every
            // entry is then read from the temp copy.
            archive.delete();

            archive = new InstallerFile(zipFile); //string to File

            ZipFile aZipFile = new ZipFile(temOnDiskZipFileName);
            ZipOutputStream outZipFile = new ZipOutputStream(new FileOutputStream(zipFile));

            File toReplaceFile = new File(destFilePath);

            ZipEntry newToReplaceFile = new ZipEntry(entryName);
            ZipEntry oldToReplaceFile = aZipFile.getEntry(entryName);
            // A new or directory entry is written STORED; otherwise the old entry's compression
            // method and comment are carried over.
            if ( (oldToReplaceFile == null) || (oldToReplaceFile.isDirectory()))
            {
                newToReplaceFile.setMethod(ZipEntry.STORED);
            }
            else
            {
                newToReplaceFile.setComment(oldToReplaceFile.getComment());
                newToReplaceFile.setMethod(oldToReplaceFile.getMethod());
            }

            if (toReplaceFile.exists())
            {

                // Size and CRC are set from the replacement file before writing, because
                // ZipOutputStream requires both for a STORED entry when putNextEntry is called.
                newToReplaceFile.setSize(toReplaceFile.length());
                CRC32 crc = new CRC32();
                InputStream toReplaceFileStream = new FileInputStream(toReplaceFile);
                int b;
                while ( (b = toReplaceFileStream.read()) != -1)
                {
                    crc.update((byte) b);
                }
                toReplaceFileStream.close();
                toReplaceFileStream = null;
                newToReplaceFile.setCrc(crc.getValue());

                Enumeration enu = aZipFile.entries();
                // Only names present in the old archive are copied, so the replacement is written
                // only when entryName already exists there; an absent name adds nothing.
                while (enu.hasMoreElements())
                {
                    ZipEntry zipEntry = (ZipEntry) enu.nextElement();
                    InputStream is;
                    if (zipEntry.getName().equals(newToReplaceFile.getName()))
                    {
                        is = new FileInputStream(toReplaceFile);
                        outZipFile.putNextEntry(newToReplaceFile);
                    }
                    else
                    {
                        is = aZipFile.getInputStream(zipEntry);
                        outZipFile.putNextEntry(zipEntry);
                    }

                    // A single copy loop serves both the replacement file and the original
                    // entries; b is reused as the count of bytes read.
                    byte[] buffer = new byte[8192];
                    while ( (b = is.read(buffer)) != -1)
                    {
                        outZipFile.write(buffer, 0, b);
                    }
                    outZipFile.flush();
                    outZipFile.closeEntry();
                    is.close();
                    is = null;
                }
                // The output must be closed before the temp file is deleted, since that close
                // writes the zip's central directory.
                outZipFile.close();
                aZipFile.close();

                File theTmpFile = new File(temOnDiskZipFileName);
                theTmpFile.delete();
            }
            else
            {
                aZipFile.close();

                File theTmpFile = new File(temOnDiskZipFileName);
                theTmpFile.delete();

                // When the replacement file is missing, the temp ZipFile is closed and deleted
                // before this exception is thrown.
                throw new FileNotFoundException("No such file: " + destFilePath);
            }
        }
        else
        {
            throw new FileNotFoundException("Zip file not found: " + zipFile);
        }
    }

    public static void startRegistrationLogging()
    {
        // Each start replaces the list, so messages from an earlier session are dropped.
        registrationDebugMessages = new ArrayList();
        registrationStarted = true;

    }
    public static void stopRegistrationLogging()
    {
        // Stopping only blocks new messages; the collected ones remain available to the dump
        // methods.
        registrationStarted = false;
    }

    public static void addToRegistrationLog(String sqlStr, String subKey, String valueSet)
    {
        // A message is kept only when logging is switched on and a session is active; each is
        // stored as "#sql#subKey# :value".
        if (shouldLogRegistrationMessages && registrationStarted)
        {
            registrationDebugMessages.add("#" + sqlStr + "#" + subKey + "# :" + valueSet);

        }
    }

    public static void dumpRegistrationLogs(PrintStream out)
    {
        // When dumping is disabled nothing is printed, not even the banner lines.
        if ( !dumpRegistrationLogsEnabled)
        {
            return;
        }

        Iterator itr = null;

        out.println("======================");
        out.println("   Registration Logs");
        out.println("======================");

        itr = registrationDebugMessages.iterator();
        while ( ( (itr) != null) && itr.hasNext())
        {
            out.println( (String) itr.next());
        }
        out.println("======================");

    }

    public static String dumpRegistrationLogs()
    {
        if ( !dumpRegistrationLogsEnabled)
        {
            return "";
        }

        StringBuffer dump = new StringBuffer();
        Iterator itr = null;

        // Needs startRegistrationLogging to have run, since the list is only created there.
        itr = registrationDebugMessages.iterator();
        while ( ( (itr) != null) && itr.hasNext())
        {
            dump.append((String) itr.next());
            dump.append("\\n");
        }

        return dump.toString();

    }

    public static File getHiddenIADirectory()
    {
        // The versioned directory, e.g. the root plus "/80/Premier" for version "80".
        return getHiddenIADirectory(getHiddenIASubDirectory());
    }

    private static File getHiddenIADirectory(String iaSubDirectory)
    {
        if (PlatformInfo.isWindows)
        {
            return getWindowsHiddenIADirectory(iaSubDirectory);
        }
        else
        {
            return getUnixHiddenIADirectory(iaSubDirectory);
        }
    }

    public static File getHiddenIARootDirectory()
    {
        // An empty sub-directory gives the hidden root directory itself.
        return getHiddenIADirectory("");
    }

    public static String getHiddenIASubDirectory()
    {
        return getHiddenIASubDirectory(getVersionStringForHiddenDirectory());
    }

    public static String getVersionStringForHiddenDirectory()
    {
        // Major and minor versions are joined with no separator, so 8 and 0 give "80", and a beta
        // build gives "80B".
        String version = "" + VersionInfo.getMajorVersion() + VersionInfo.getMinorVersion();
        if (VersionInfo.isBeta())
        {
            version = version + "B";
        }
        return version;
    }

    public static String getHiddenIASubDirectory(String versionString)
    {
        // For version "80" on Unix this gives "/80/Premier"; the leading separator lets callers
        // append it straight onto the root name.
        return File.separator + versionString + File.separator + "Premier";
    }

    private static File getWindowsHiddenIADirectory(String subDir)
    {
        //get the user's home directory
        InstallerFile rootDir = new InstallerFile(USER_HOME, "InstallAnywhere");
        // The hide command runs only when the root is first created, so a root that already exists
        // is never hidden again.
        if (!rootDir.exists())
        {
            rootDir.mkdir();

            //Attrib the rootDir into a hidden directory.  This is done because of potential
            //permissions problems.  A latter installation could be done by an elevated super user
            //who may have permission issues with an already hidden directory.
            String[] attribCommand = new String[]
                                     {"attrib", "+h", "\"" + rootDir.getAbsolutePath() + "\""};
            // The path is quoted so that a home directory with spaces reaches attrib as one
            // argument.
            execCommandLine(attribCommand, false, "", false, false);

        } //end if rootDir does not exit
        //now add the subDir to the rootDir to create the IA Hidden dir
        InstallerFile hiddenIADir = new InstallerFile(rootDir, subDir);
        return hiddenIADir;
    }

    private static File getUnixHiddenIADirectory(String subDir)
    {
        //get the user's home directory
        InstallerFile rootDir = new InstallerFile(USER_HOME, ".InstallAnywhere" +  subDir);
        if (!rootDir.exists())
        {
            // mkdir makes one level only, so a versioned path whose parent doesn't exist yet is
            // returned without being created.
            rootDir.mkdir();
        } //end if rootDir does not exit

        return rootDir;
    }

    private static boolean isJARBuiltForSystemi()
    {
        DebugLog.logVerbose("searching classpath contents...");

        // The test uses the working directory (user.dir), not the class path.
        String cp = System.getProperty("user.dir");
        DebugLog.logVerbose("in isJARBuiltForSystemi : classpath " + cp);

        File isDir = new File(cp);
        //true if the working directory is an OS400 directory
        if (isDir.getAbsolutePath().endsWith("OS400") && ( (isDir.isDirectory())))
        {
            return true;
        }
        return false;
    }

    /** Returns the contents of the file /etc/redhat-release, if
     *  it exists. This file is only found on RedHat and RedHat-derived
     *  systems. */
    private static String getEtcRedhatReleaseContents()
    {
        File etcRedhatReleaseFile = new File("/etc/redhat-release");
        // Returns null unless UNIX_LINUX is set and the file exists; the existence check runs on
        // every call, before the cached contents are used.
        if (UNIX_LINUX && etcRedhatReleaseFile.exists())
        {
            if (etcRedhatReleaseContents == null)
            {
                try
                {
                    BufferedReader reader = new BufferedReader(
                            new FileReader("/etc/redhat-release"));
                    // This should only ever be one line
                    etcRedhatReleaseContents = reader.readLine();
                    reader.close();
                } catch (IOException e)
                {
                    System.err.println(e.getClass().getName() + ": " + e.getMessage());
                }
            }
            return etcRedhatReleaseContents;
        }
        else
        {
            return null;
        }
    }

    /** Returns the "VERSION =" line of the file /etc/SuSE-release, if
     *  it exists. This file is only found on SuSE Linux
     *  systems. */
    private static String getEtcSuSEReleaseContents()
    {
        File etcSuSEReleaseFile = new File("/etc/SuSE-release");
        if (UNIX_LINUX && etcSuSEReleaseFile.exists())
        {
            if (etcSuSEReleaseContents == null)
            {
                // Set to "" before reading, so a failed read or a file with no VERSION line still
                // caches a non-null value and isSuseLinux reports true.
                etcSuSEReleaseContents = "";
                try
                {
                    BufferedReader reader = new BufferedReader(
                            new FileReader("/etc/SuSE-release"));
                    String line = null;
                    while ( (line = reader.readLine()) != null)
                    {
                        // When several lines match, the last one wins.
                        if (line.startsWith("VERSION ="))
                        {
                            etcSuSEReleaseContents = line;
                        }
                    }
                    reader.close();
                } catch (IOException e)
                {
                    System.err.println(e.getClass().getName() + ": " + e.getMessage());
                }
            }
            return etcSuSEReleaseContents;
        }
        else
        {
            return null;
        }
    }

    /** Returns true if this is a RedHat Linux installation,
     *  regardless of the version. Returns false if this is not
     *  a RedHat Linux installation. */
    public static boolean isRedhat()
    {
        if (redhatFlag == null)
        {
            // The answer is fixed on first call; a failed read of the release file caches false
            // here.
            redhatFlag = new Boolean(getEtcRedhatReleaseContents() != null);
        }
        return redhatFlag.booleanValue();
    }

    /** Returns true if this is a SuSE Linux installation,
     *  regardless of the version. Returns false if this is not a SuSE Linux installation. */
    public static boolean isSuseLinux()
    {
        if (suseFlag == null)
        {
            suseFlag = new Boolean(getEtcSuSEReleaseContents() != null);
        }
        return suseFlag.booleanValue();
    }

    /** Returns the RedHat version string from /etc/redhat-release
     *  regardless of the version. Returns "" for others */
    public static String getRedhatVersion()
    {
        if (!isRedhat())
        {
            return "";
        }
        if (redhatVersion == null)
        {
            String prefix = "Red Hat Linux release ";
            String releaseString = getEtcRedhatReleaseContents();
            // The version is taken between the fixed-length prefix and the space before '('. For
            // "Red Hat Linux release 9 (abc)", '(' is at 24, endIndex is 23 and the prefix length
            // is 22, so the result is "9". The prefix text itself is not checked.
            int endIndex = releaseString.indexOf('(') - 1;
            if (endIndex >= prefix.length())
            {
                redhatVersion = releaseString.substring(prefix.length(),
                        endIndex);
            }
            else
            {
                // A line too short or without '(' yields "", so isRedhat9 is false.
                redhatVersion = "";
            }
        }
        return redhatVersion;
    }

    /** Returns the SuSE version string from /etc/SuSE-release
     *  regardless of the version. Returns "" for others */
    public static String getSuSEVersion()
    {
        if (!isSuseLinux())
        {
            return "";
        }
        if (suseVersion == null)
        {
            String prefix = "VERSION = ";
            String releaseString = getEtcSuSEReleaseContents();
            String excerpt = "";
            int length = releaseString.length();
            StringTokenizer tokenizer = new StringTokenizer(releaseString, ".");
            int i = 0;
            if (tokenizer.countTokens() > 2)
            {
                while (i < 2) // Build a string containing only the first two parts of the version number
                {
                    excerpt = excerpt + tokenizer.nextToken().toString();
                    if (i == 0)
                    {
                        excerpt = excerpt + ".";
                    }
                    i++;
                }
                return excerpt;
            }
            if (length >= prefix.length())
            {
                // For the line "VERSION = 11.1" the split on '.' gives two tokens, so this branch
                // runs, and cutting the 10-character prefix caches "11.1".
                suseVersion = releaseString.substring(prefix.length(), length);


            }
            else
            {
                suseVersion = "";
            }
        }
        return suseVersion;
    }

    /** Returns true if this is a RedHat Linux installation,
     *  where the version is the right major version (9), however,
     *  if this is not a RedHat Linux installation or not a major
     *  version 9 release, it will return false. */
    public static boolean isRedhat9()
    {
        // Depends on getRedhatVersion's parse, so "9" and "9.0" both count as version 9.
        return (UNIX_LINUX && isRedhat() && getRedhatVersion().startsWith("9"));
    }

    /** Returns true if this is a SuSE Linux installation which is 11 or newer
     *  Returns false if this is not a SuSE Linux installation otherwise. */
    public static boolean isSuSE11AndGreater()
    {
        double suseVersion = 0;
        String version = getSuSEVersion();
        if (!"".equals(version))
        {
            // The version must be numeric here, or Double.parseDouble throws
            // NumberFormatException; "11.1" parses to 11.1, which passes, and "10.3" fails.
            suseVersion = Double.parseDouble(version);
        }
        return (UNIX_LINUX && isSuseLinux() && (suseVersion >= 11));
    }

    public static boolean isWin64()
    {
        // Based on the JVM's os.arch, so any architecture name containing "64" counts, and a
        // 32-bit JVM on 64-bit Windows reports false.
        return (WIN32 && (System.getProperty("os.arch").indexOf("64") != -1));
    }

    public static boolean isWinX64()
    {
        // Narrower than isWin64: only "amd64" or "x64" in os.arch count.
        return WIN32 && ( (System.getProperty("os.arch").indexOf("amd64") != -1)
                || (System.getProperty("os.arch").indexOf("x64") != -1));
    }

    // Checks the OS architecture rather than the JVM architecture.
    public static boolean isOSWinX64()
    {
        // Reads the process environment, so a 32-bit JVM on 64-bit Windows, which sees
        // PROCESSOR_ARCHITECTURE as x86, still gives false.
        return WIN32 && 0 == System.getenv("PROCESSOR_ARCHITECTURE").compareToIgnoreCase("amd64");
    }

    public static boolean isOSWin64Bit()
    {
        // For 32 bit JVM on a 64 bit OS, processor architecture
        // would be defined as X86.  To avoid referencing a
        // missing variable, we must catch the variable's absence
        boolean targetIsWin64 = true;
        // Only an x86 JVM needs the extra check; a 32-bit process on 64-bit Windows has
        // PROCESSOR_ARCHITEW6432 set, so its absence means a 32-bit OS. Any other architecture
        // counts as 64-bit.
        if (System.getProperty("os.arch").equalsIgnoreCase("X86"))
        {
            if (System.getenv("PROCESSOR_ARCHITEW6432") == null)
            {
                targetIsWin64 = false;
            }
        }
        return WIN32 && targetIsWin64;
    }

    public static boolean isTargetWinX64(String platformId)
    {
        if (platformId == null)
        {
            return false;
        }
        // Takes the text after the last backslash, or the whole id when there is none; e.g.
        // "x\\Windows_Pure_64_Bit" gives "Windows_Pure_64_Bit".
        String platform = platformId.substring(platformId.lastIndexOf("\\") + 1);
        // At design time this always returns false, whatever the id.
        if (!Beans.isDesignTime() && platform.equals("Windows_Pure_64_Bit"))
        {
            return true;
        }
        return false;
    }

    public static String getColorAsHexString(Color aColor)
    {
        // Each channel becomes two upper-case hex digits, so new Color(255, 128, 10) gives
        // "FF800A".
        return intToHex(aColor.getRed()) + intToHex(aColor.getGreen()) + intToHex(aColor.getBlue());
    }

    private static String intToHex(int inColor)
    {
        String toHex = Integer.toHexString(inColor);
        // Values 0 to 15 produce a single hex digit, so a leading zero keeps the width at two; 10
        // becomes "a", then "0a", then "0A".
        if (inColor < 16)
        {
            toHex = "0" + toHex; // If it's less than 10 hex, need to pad with 0
        }
        return toHex.toUpperCase();
    }
}

/*
 * Static helpers for an installer runtime. They open resources by trying the system classpath,
 * then archives, then directories, then a plain file path. They run shell commands to read the
 * Linux release files, list or delete directories, and read the macOS version. They add JARs to
 * the running class loader by reflection, with one route up to Java 8 and another from Java 9.
 * They also format Mac paths, compare platform names, sort ranges in place and shuffle with a
 * seed. Shared state lives in static platform flags and in lazily filled caches for the
 * authenticator path and the Mac startup volume.
 */
package com.zerog.util;
import com.zerog.ia.installer.util.ZGPathManager;
import java.beans.Beans;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashSet;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;
import unnamed.DebugLog;
import unnamed.MacStartupDisk;
import unnamed.ObjectComparator;
import unnamed.SortKeyProvider;
import unnamed.VirtualFile;

public class ZGUtil {

    /**
     * Strips as many trailing characters from the absolute path as the name from
     * VirtualFile.getName has, so the separator stays. For example, "/a/b/c.txt" with name "c.txt"
     * gives "/a/b/". A null file gives "" but an empty name gives null, so callers must handle
     * both.
     */
    public static String getParentDirectory(File file) {
        if (file == null)
            return "";
        String path = file.getAbsolutePath();
        String name = VirtualFile.getName(file);
        int len = name.length();

        if (len == 0)
            return null;

        return path.substring(0, path.length() - len);
    }

    /**
     * A close failure is printed with a stack dump and never rethrown, so callers can use this in
     * cleanup paths; null is ignored.
     */
    public static void closeInputStream(InputStream is) {
        try {
            if (is!=null) is.close();
        }
        catch (Exception e) {
            System.err.println("Error Closing InputStream: " + e);
            Thread.dumpStack();
        }
    }

    /*
        Opens the named resource, reporting failures on System.err.
    */
    public static InputStream getInputStream(String resourceName) {
    	return getInputStream(resourceName,true);
    }

    /*
        Looks for the resource on the system classpath, then inside a ZIP or JAR named in its path,
        then in the directory found for it, and finally at its substituted file path.
    */
    public static InputStream getInputStream(String resourceName, boolean reportErrors) {
        // A null name fails at once; an empty name is not caught here.
        if (resourceName == null) {
            if (reportErrors) {
                System.err.println("## ZGUtil.getInputStream: target was null or of zero (0) length!");
                Thread.dumpStack();
            }
            return null;
        }

        // Backslashes become forward slashes before removeDoubleSlashes runs, so Windows-style
        // names are normalised for both class loader and archive lookups.
        String localName = removeDoubleSlashes(resourceName.trim().replace('\\', '/'));
        InputStream stream = ClassLoader.getSystemResourceAsStream(localName);
        if (stream != null) {
            return stream;
        }
        // On Mac and Unix a relative name replaces the substituted path with a root-anchored one,
        // so that later file fallbacks open from the root.
        String fullPath = ZGPathManager.getInstance().getSubstitutedFilePath(localName);
        if ((MACOS || MACOSX || UNIX) && localName.charAt(0) != FILE_SEPARATOR) {
            fullPath = FILE_SEPARATOR + localName;
        }
        // at design time the resource is read straight from the file system
        if (Beans.isDesignTime()) {
            try {
                return new FileInputStream(fullPath);
            } catch (Exception dontCare) {
                // fall through to the other lookups
            }
        }

        try {
            String lowerName = localName.toLowerCase();
            try {
                // ".zip" is searched first and ".jar" only if no ".zip" occurs. For
                // "lib/a.jar/res/x.png" the archive is "lib/a.jar" and the entry is "/res/x.png",
                // including its leading slash.
                int slashex = lowerName.lastIndexOf(".zip");
                if (slashex == -1) {
                    slashex = lowerName.lastIndexOf(".jar");
                }
                if (slashex != -1) {
                    String targetJARorZIP = localName.substring(0, slashex + 4);
                    // The archive step runs only when the archive prefix exists as a real file;
                    // otherwise stream stays null and the directory lookup takes over.
                    if (new File(targetJARorZIP).exists()) {
                        stream = getInputStreamFromZipEntryX(targetJARorZIP, localName.substring(slashex + 4));
                    }
                }
            }
            catch (Exception wontWork) {
                if (reportErrors) {
                    System.err.println("ZGUtil.getInputStream(): resource not found in ZIP or JAR.");
                    System.err.println("    " + wontWork);
                }
            }

            if (stream == null) {
                // A directory ending in ".zip/" or ".jar/" is treated as an archive and the whole
                // local name becomes the entry. Any other directory is joined directly with the
                // name, so findDirectory's result must end in a separator. With no directory the
                // computed full path is opened.
                String dir = findDirectory(localName);
                if (dir != null) {
                    if (!dir.toLowerCase().endsWith(".zip/") && !dir.toLowerCase().endsWith(".jar/")) {
                        stream = new FileInputStream(dir + localName);
                    } else {
                        stream = getInputStreamFromZipEntryX(dir, localName);
                    }
                } else {
                    stream = new FileInputStream(fullPath);
                }
            }
        } catch (Exception e) {
            // Any failure in the archive or directory steps gets one last try at the full path,
            // and the error is reported only if that try also fails.
            try {
                stream = new FileInputStream(fullPath);
            } catch (Exception goodGrief) {
                // reported below
            }
            if (stream == null && reportErrors) {
                System.err.println("ZGUtil.getInputStream(): unable to load resource: ");
                System.err.println("    " + resourceName);
                e.printStackTrace();
            }
        }
        return stream;
    }


    /*
        Sums the lengths of the files listed for the given directory.
    */
    public static long sizeDirectoryContents(String dirname) {

        // Sums lengths of every path listed with listPaths(true); a FileNotFoundException returns
        // whatever total was gathered so far, which is 0 if listing itself failed.
        long size = 0;
        try {
            String[] paths = new VirtualFile(dirname).listPaths(true);

            for (int i = 0; i < paths.length; i++) {
                size += new VirtualFile(paths[i]).length();
            }
            return size;
        } catch (FileNotFoundException e) {
            return size;
        }
    }


    /**
     * RUNNING_PURE is written by the synchronized setter but read here without a lock.
     */
    public static boolean getRunningPure() {
        return RUNNING_PURE;
    }

    public synchronized static void setRunningPure(boolean x) {
        RUNNING_PURE = x;
    }

    public synchronized static void setRunningI5(boolean x) {
        RUNNING_I5 = x;
    }

    /**
     * The answer comes from isJARBuiltForSystemi alone; the flag stored by setRunningI5 is not
     * consulted here.
     */
    public static boolean getRunningI5() {
        if (isJARBuiltForSystemi()) {
            return true;
        }

        return false;
    }

    /**
     * Only an authenticated Mac OS X run honours the admin.group system property; every other
     * case, or a missing property, returns "admin".
     */
    public static String getUnixAdminGroupName() {
      if (MACOSX && isRunningAuthenticated()) {
        String property = System.getProperty("admin.group");
        if (property != null) {
          return property;
        }
      }
      return "admin";
    }
    
   /**
    * Mirrors getUnixAdminGroupName with the user.group property, but falls back to an empty string
    * and is an instance method.
    */
   public String getUserGroupName() {
      if (MACOSX && isRunningAuthenticated()) {
        String property = System.getProperty("user.group");
        if (property != null) {
          return property;
        }
      }
      return "";
    }


	/**
	* Finds a supported Linux distribution named in /etc/*-release.
	* @return the distribution name, Red Hat Enterprise Linux if none matched
	*/

    public static String getValidTargetDistro() {
        BufferedReader reader;
        String distro = "";
        String line;
        Process process;
        // The glob is expanded by the shell, so every matching release file is concatenated into
        // one stream.
        String[] pb = {"/bin/sh", "-c", "cat /etc/*-release"};
        HashSet<String> distros = new HashSet<>();
        distros.add("Red Hat Enterprise Linux");
        distros.add("CentOS");
        distros.add("Fedora");
        distros.add("openSUSE");
        distros.add("SUSE Linux Enterprise");
        distros.add("Ubuntu");
        try {
            process = new ProcessBuilder(pb).start();
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String out = "";
            // Every output line is checked against every known name, ignoring case. A later
            // matching line overwrites an earlier match. Within one line the first name hit in
            // HashSet iteration order wins.
            while ((line = reader.readLine()) != null) {
                for (String dstr : distros) {
                    if (line.toLowerCase().contains(dstr.toLowerCase())) {
                        distro = dstr;
                        break;
                    }
                }
            }

            process.waitFor();
            reader.close();
        } catch (IOException | InterruptedException ex) {
            System.err.println(ex.getClass().getName() + ": " + ex.getMessage());
        }
        // Any failure to run the command, or output naming none of the known distributions, falls
        // back to the Red Hat name.
        if (distro.isEmpty()) {
            distro = "Red Hat Enterprise Linux";
        }
        return distro;
    }

    /**
	* Check for duplicate file name and return a unique one
	* @param directoryPath the directory to list
	* @param file, the file to check
	* @return fileName that is unique in target directory
	*/

    public static File checkDuplicateFileName(String directoryPath, File file) {
        BufferedReader reader;
        String line;
        Process process;
        // the directory is passed as a positional argument so the shell does not interpret it
        String[] pb = {"/bin/sh", "-c", "cd \"$1\" && ls", "sh", String.valueOf(directoryPath)};
        // The name and directory are split at the last '/', so the directory part keeps its
        // trailing slash, for example "/tmp/out/" and "a.txt" from "/tmp/out/a.txt".
        String fileName = file.toString().substring(file.toString().lastIndexOf('/')+1);
        String directory = file.toString().substring(0, file.toString().lastIndexOf('/')+1);
        try {
            process = new ProcessBuilder(pb).start();
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String out = "";
            boolean duplicate = false;
            while ((line = reader.readLine()) != null) {
                // Each listed entry is lowercased, then tested for containing the name as given,
                // so a listed "old_a.txt" also counts as a duplicate of "a.txt".
                if (line.toLowerCase().contains(fileName)) {
                    duplicate = true;
                }
            }
            if (duplicate) {
                //make a unique name
                int dot = fileName.lastIndexOf(".");
                if (dot == -1) {
                    fileName = fileName+(int)(Math.random() * 10000);
                } else {
                    fileName = fileName.substring(0, dot)+(int)(Math.random() * 10000)+fileName.substring(dot);
                }
            }
            process.waitFor();
            reader.close();
        } catch (IOException | InterruptedException ex) {
            System.err.println(ex.getClass().getName() + ": " + ex.getMessage());
        }

        //return file object
        return new File(directory+fileName);
    }

    /**
	* Removes the given path recursively.
	* @param dir the path to remove
	*/

    public static void cleanDirectory(String dir) {

        Process process;
        // the path is passed as a positional argument so the shell does not interpret it
        String[] pb = {"/bin/sh", "-c", "rm -rf -- \"$1\"", "sh", String.valueOf(dir)};
        // Waits for the removal to finish so callers can rely on it having run; failures to start
        // or interruption are only printed, and the exit status is not examined.
        try {
            process = new ProcessBuilder(pb).start();

            process.waitFor();
        } catch (IOException | InterruptedException ex) {
            System.err.println(ex.getClass().getName() + ": " + ex.getMessage());
        }

    }

  /**
   * Adds the given jar file to the system classloader classpath.  The path must point to a valid jar file.
   * @see #addToClassPath
    * @throws InvocationTargetException
    * @throws IOException
   */
  public static void addJarFileToSystemClassLoader(String file) throws InvocationTargetException, IOException
  {
    // An absent path is reported as IOException before any class loader work happens.
    File classpathFile = new File(file);
    if (!classpathFile.exists()){
      throw new IOException("Can not load file " + file + " - Does not exist");
    }
    addJarFileToSystemClassLoader(classpathFile);
  }

  /**
   * Adds the given file to the JVM classloader classpath.
    * JVM-9 and above require a separate method.
   * @see #addToClassPath
    * @throws MalformedURLException
    * @throws InvocationTargetException
   */
  public static void addJarFileToSystemClassLoader(File classpathFile)
    throws MalformedURLException, InvocationTargetException {

    // From Java 9 the system loader is no longer a URLClassLoader, so a separate reflective route
    // is taken and its errors are printed rather than thrown.
    if (ZGUtil.isJava9AndAbove()) {
      DebugLog.log("Using Java-9 and above ClassLoader");
      ZGUtil.addJarFileToSystemClassLoaderJVM9(classpathFile);
      return;
    } else {
      DebugLog.log("Using Java-8 and below ClassLoader");
    }
    /******
     * JVM-8 and below: the system ClassLoader is a URLClassLoader
     */
    URL jarFileURL = null;
    try {
      jarFileURL = classpathFile.toURI().toURL();
    } catch (MalformedURLException exception) {
      throw exception;
    }
    if (jarFileURL == null) {
      return;
    }
    URLClassLoader systemClassLoader = (URLClassLoader) ClassLoader.getSystemClassLoader();
    URL[] urls = systemClassLoader.getURLs();
    // A URL already on the loader, compared as text ignoring case, is skipped so the same JAR is
    // not added twice.
    for (int i = 0; i < urls.length; i++) {
      if (urls[i].toString().equalsIgnoreCase(jarFileURL.toString())) {
        return;
      }
    }

    Class<?> sysclass = URLClassLoader.class;
    try {
      // addURL is protected on URLClassLoader, so it is found by reflection with the parameters
      // array and made accessible before being invoked on the system loader.
      Method method = sysclass.getDeclaredMethod("addURL", parameters);
      method.setAccessible(true);
      method.invoke(systemClassLoader, jarFileURL);
    } catch (Throwable t) {
      System.err.println("Error, could not add URL " + jarFileURL +
        " to system classloader");
      throw new InvocationTargetException(t, "Could not add URL " + jarFileURL +
        " to system classloader");
    }
  }

    public static void addJarFileToSystemClassLoaderJVM9(File classpathFile) {

    URL jarFileURL = null;
    try {
      jarFileURL = classpathFile.toURI().toURL();
    } catch (MalformedURLException exception) {
        System.err.println("Error, cannot convert file path to URL format.");
      return;
    }
    Class<? extends ClassLoader> targetClassLoader =
      ClassLoader.getSystemClassLoader().getClass();
    Field field = null;
    try {
      // From Java 16 the "ucp" field is looked up on the superclass of the system loader's class
      // instead of on that class itself.
      if (isJava16AndAbove()) {
        field = targetClassLoader.getSuperclass().getDeclaredField("ucp");
      } else {
        field = targetClassLoader.getDeclaredField("ucp");
      }
      field.setAccessible(true);
    } catch (Exception exception) {
        System.err.println("Error, cannot load 'ucp' field object from ClassLoader class object.");
      return;
    }
    Class<?> classURLClassPath;
      try {
          classURLClassPath = Class.forName("jdk.internal.loader.URLClassPath");
      } catch (ClassNotFoundException exception) {
          System.err.println("Error, cannot load URLClassPath class object");
          return;
      }

    Method method;
    try {
      // addURL is looked up on jdk.internal.loader.URLClassPath and invoked on the loader's "ucp"
      // object. Each failed step prints a message and returns without throwing.
      method = classURLClassPath.getDeclaredMethod("addURL", URL.class);
    } catch (Exception exception) {
        System.err.println("Error, cannot load 'addURL' method object from URLClassPath class object.");
      return;
    }
    ClassLoader currentLoader = ClassLoader.getSystemClassLoader();
    try {
      method.invoke(field.get(currentLoader), jarFileURL);
    } catch (Exception exception) {
        System.err.println("Error, could not add URL " + jarFileURL + " to system classloader");
    }
  }

  /**
   * traverses the path param and adds all jars found to the system classpath.
   */
  public static void addToClassPath(String p) {
    // Walks the tree depth first, adding every file ending in ".jar" or ".zip", ignoring case. A
    // path that is not a listable directory yields null from listFiles and ends the call. Failures
    // for one archive are swallowed so the others are still added.
    File file = new File(p);
    File fs[] = file.listFiles();
    if (fs == null) return;
    for (int i = 0; i < fs.length; i++) {
      if (fs[i].isFile()) {
        if (fs[i].getName().toLowerCase().endsWith(".jar")
          || fs[i].getName().toLowerCase().endsWith(".zip")) {
          try {
            addJarFileToSystemClassLoader(fs[i]);
          } catch (Exception e) {
            // ignored; go on with the next file
          }
        }
      } else if (fs[i].isDirectory()) {
        addToClassPath(fs[i].getAbsolutePath());
      }
    }
  }

  /**
   * Read through isRunningAuthenticated; gates the Mac OS X group property lookups.
   */
  private static final boolean runningAuthenticated;
  private static boolean runsAuthenticator;

  public static boolean isRunningAuthenticated() {
    return runningAuthenticated;
  }

  public static boolean isRunningAuthenticator() {
    return runsAuthenticator;
  }

    public static String getAuthenticatorDirFromClassPath() {

        // The result is cached only once found; when no entry matches, the class path is rescanned
        // on each call and null is returned.
        if (dotAppPath == null) {
            StringTokenizer st = new StringTokenizer(System.getProperty("java.class.path"), File.pathSeparator);
            while (st.hasMoreTokens()) {
                String s = st.nextToken();
                int idx;
                // only entries that contain ".app" more than once
                if ((idx = s.indexOf(".app")) != -1 && s.lastIndexOf(".app") != idx) {
                    dotAppPath = s.substring(0, idx + 4);
                    break;
                }
            }
        }
        return dotAppPath;
    }

  public static String getMacOSXStartupVolumeName() {
        if (!MACOSX) return null;

    /**
     * the startup disk is queried only on Mac OS X
     */
    if (macOSXStartupVolumeName == null) {
      String s = MacStartupDisk.getStartupDiskInfo();
      if (s == null || s.trim().equals("")) {
        macOSXStartupVolumeName = "Mac OS X Startup Disk";
      } else {
        int i = s.indexOf(':');
        if (i > 0)
          macOSXStartupVolumeName = s.substring(0, i);
        else
          macOSXStartupVolumeName = s;
      }
    }
    return macOSXStartupVolumeName;
  }


  public static boolean isMacOSXVenturaAndAbove() {

    //check if OS is mac, else return false
    if (!MACOSX) {
      return false;
    }
    // check and return if the mac version is OSX-13 and above

      boolean verAbove = false;
      Process process;

      String[] pb = {"sw_vers", "-productVersion"};
      try {
          process = new ProcessBuilder(pb).start();
          // Closing the child's stdin gives it end of input at once, so it cannot wait on input.
          process.getOutputStream().close();
          BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
          String out = "";
          String verStr = reader.readLine();
          process.waitFor();
          int verInt = 0;
          if (verStr != null) {
              // Only the major number before the first dot is compared, so "13.4.1" gives 13 and
              // true, while "10.15.7" gives 10 and false.
              if (verStr.indexOf(".") != -1) {
                  verStr = verStr.trim().split("\\.")[0];
              } else {
                  verStr = verStr.trim();
              }
              verInt = Integer.parseInt(verStr.trim());
              // check for version 13 and above
              if (verInt >= 13) {
                  verAbove = true;
              }
          }

      } catch (Throwable e) {
      verAbove = false;
    }
      return verAbove;
  }

    /**
     * Builds a phrase of the form "file" inside-text "folder" on-text "volume" from the
     * ChooseFile.macInsideStr and ChooseFile.macOnStr texts. For "/Volumes/Data/docs/a.txt" the
     * volume is "Data", the relative path "/docs/a.txt", the file "a.txt" and the folder "docs".
     */
    public static String getMacPathAsVisualString(String choosenAbsolutePath, boolean choosenAsFile) {
        StringBuilder visualPath = new StringBuilder();
        String volume_name;
        String filename = "";
        String folder = "";
        String relativePath;

        StringTokenizer st = new StringTokenizer(choosenAbsolutePath, File.separator);
        String token = File.separator;
        try {
            // An empty path or one made only of separators leaves token as the separator string,
            // since nextToken's exception is ignored.
            token = st.nextToken();
        } catch (Exception e) {
        }

        if (MACOS) {
            volume_name = token;
            relativePath = choosenAbsolutePath.substring(choosenAbsolutePath.indexOf(volume_name) + volume_name.length());
        } else if ("Volumes".equalsIgnoreCase(token)) {   //mounted volumes are under /Volumes
            volume_name = st.nextToken(); //next string is the volumename
            relativePath = choosenAbsolutePath.substring(choosenAbsolutePath.indexOf(volume_name) + volume_name.length());
        } else if ("Network".equalsIgnoreCase(token)) {
            volume_name = "Network";
            relativePath = choosenAbsolutePath.substring(choosenAbsolutePath.indexOf(volume_name) + volume_name.length());
        } else {
            // A path outside /Volumes and /Network is taken to be on the startup disk, so the
            // tokenizer restarts and all tokens are scanned for the file name.
            volume_name = getMacOSXStartupVolumeName();
            st = new StringTokenizer(choosenAbsolutePath, File.separator);
            relativePath = removeLeadingSlashes(choosenAbsolutePath);
        }

        while (st.hasMoreTokens()) {
            token = st.nextToken();
            filename = token;
        }


        // No tokens after the volume means the volume itself was chosen, so only the on-volume
        // phrase is returned.
        if (filename == null || filename.trim().equals("")) { //have the volume name
            visualPath.append(IAResourceBundle.getValue("ChooseFile.macOnStr")).append(" \"").append(volume_name).append("\"");
            return visualPath.toString();
        }

        // The parent is everything before the last occurrence of the file name in the relative
        // path, and its last token becomes the folder.
        int endIndex = relativePath.lastIndexOf(filename); //find the filename from start
        //if greater than 0 then we've folder
        String parentPath;
        if (endIndex > 0) {
            parentPath = relativePath.substring(0, endIndex);
        } else {
            parentPath = "";
        }
        //FetchPresentFolder:
        st = new StringTokenizer(parentPath, File.separator);
        while (st.hasMoreTokens()) {
            token = st.nextToken();
            folder = token;
        }
        //always prefer what the user have choosen for a directory as filename
        if (choosenAsFile && new File(choosenAbsolutePath).isDirectory()) {
            folder = filename;
        } else {
            visualPath.append("\"").append(filename).append("\" ");
        }

        //file choosen under a folder
        if (folder != null && !folder.trim().equals("")) {
            visualPath.append(IAResourceBundle.getValue("ChooseFile.macInsideStr")).append(" \"").append(folder).append("\" ");
        }

        visualPath.append(IAResourceBundle.getValue("ChooseFile.macOnStr")).append(" \"").append(volume_name).append("\"");
        return visualPath.toString();
    }

    /**
     * Check if the given os name matches the current os name.
     * Known Windows versions are answered from the WIN* flags.
     *
     * @param osName the os to check for
     * @param currentOsName the os name to compare against
     * @param useRegex treat <code>osName</code> as a regular expression
     * @return <code>true</code> if the names match.
     */
    public static boolean runningOnPlatform(String osName, String currentOsName, boolean useRegex) {
        // The Windows names return a precomputed flag without looking at currentOsName or
        // useRegex. "MacOS" is rewritten to "Mac OS" and then compared like any other name.
        if (osName.equals("MacOS")) {
            osName = "Mac OS";
        } else if (osName.equals("Windows 7")) {
            return WIN7;
        } else if (osName.equals("Windows 8")) {
            return WIN8 || WIN8_1;
        } else if (osName.equals("Windows 10")) {
            return WIN10;
        } else if (osName.equals("Windows 11")) {
            return WIN11;
        } else if (osName.equals("Windows 2016")) {
            return WIN2016;
        } else if (osName.equals("Windows 2019")) {
            return WIN2019;
        } else if (osName.equals("Windows 2022")) {
            return WIN2022;
        } else if (osName.equals("Windows 2025")) {
            return WIN2025;
        } else if (osName.equals("Windows Vista")) {
            return WINVISTA;
        }
        if (useRegex) {
            // String.matches requires the pattern to match the whole current name, not a
            // substring.
            return currentOsName.matches(osName);
        } else {
            return osName.equals(currentOsName);
        }
    }

    /**
     * Check if the currently running os matches the specified os.
     * OS_NAME is used for the current os.
     *
     * @param osName your os
     * @return <code>true</code> if the platform given by param <code>osName</code> is
     * currently running.
     */
    public static boolean runningOnPlatform(String osName) {
        return runningOnPlatform(osName, OS_NAME, false);
    }

    /**
     * Check if the currently running os matches the specified os.
     * OS_NAME is used for the current os.
     *
     * @param osName The name of the OS
     * @param useRegex Use Regular Expressions
     * @return <code>true</code> if the platform given by param <code>osName</code> is
     * currently running.
     */
    public static boolean runningOnPlatform(String osName, boolean useRegex) {
        return runningOnPlatform(osName, OS_NAME, useRegex);
    }

    /**
     * Check if the currently running os matches the specified os
     *
     * @param osName The name of the OS
     * @param currentOsName The os name to compare against
     * @return <code>true</code> if the same.
     */
    public static boolean runningOnPlatform(String osName, String currentOsName) {
        return runningOnPlatform(osName, currentOsName, false);
    }

	/**
	 * Platform flags read by runningOnPlatform and by the Mac and Unix branches elsewhere in this
	 * class; being final, they are fixed once the class is initialised.
	 */
	public static final boolean WINVISTA;
	public static final boolean WIN7;
	public static final boolean WIN8;
	public static final boolean WIN8_1;
	public static final boolean WIN10;
	public static final boolean WIN11;
	public static final boolean WIN2016;
	public static final boolean WIN2019;
	public static final boolean WIN2022;
	public static final boolean WIN2025;
	public static final boolean MACOS;
	public static final boolean MACOSX;
	public static final boolean UNIX;
	/**
	 * Mutable run-mode flags; RUNNING_PURE is returned by getRunningPure, while RUNNING_I5 is only
	 * written here.
	 */
	public static boolean RUNNING_PURE;
	public static boolean RUNNING_I5;

  /**
   * In-place quicksort of the inclusive range lo..hi, ignoring case, with arr[lo] as pivot. It is
   * not stable, and null elements make toLowerCase throw. For ["b","A","c"], i stops at 2 and j at
   * 1, the pivot is swapped with "A", and the result is ["A","b","c"] with no recursion needed.
   */
  public static void xsort (String arr[], int lo, int hi) {
    if (lo >= hi) return;
    int i = lo, j = hi;
    String pv = arr[lo].toLowerCase();
    String temp;
    while (i < j) {
      while (i <= hi && arr[i].toLowerCase().compareTo(pv) <= 0) i++;
      while (j >= lo && arr[j].toLowerCase().compareTo(pv) > 0) j--;
      if (i < j) {
          temp = arr[i];
          arr[i] = arr[j];
          arr[j] = temp;
      }
    }
    temp = arr[lo];
    arr[lo] = arr[j];
    arr[j] = temp;
    // Recursion happens only for sub-ranges with at least two elements.
    if (lo < j-1) xsort (arr, lo, j-1);
    if (j+1 < hi) xsort (arr, j+1, hi);
  }

  /**
   * Same partition scheme, keyed by the provider's sort key lowercased. getSortKey is called again
   * for every comparison, so it should be cheap and consistent.
   */
  public static void xsort (Object objs[], int lo, int hi, SortKeyProvider fc) {
    if (lo >= hi) return;
    int i = lo, j = hi;
    String pv = fc.getSortKey(objs[lo]).toLowerCase();
    Object temp;
    while (i < j) {
      while (i <= hi && fc.getSortKey(objs[i]).toLowerCase().compareTo(pv) <= 0) i++;
      while (j >= lo && fc.getSortKey(objs[j]).toLowerCase().compareTo(pv) > 0) j--;
      if (i < j) {
          temp = objs[i];
          objs[i] = objs[j];
          objs[j] = temp;
      }
    }
    temp = objs[lo];
    objs[lo] = objs[j];
    objs[j] = temp;
    if (lo < j-1) xsort (objs, lo, j-1, fc);
    if (j+1 < hi) xsort (objs, j+1, hi, fc);
  }

  /**
   * Ordering comes solely from the comparator's sign: elements comparing less than or equal to the
   * pivot stay left.
   */
  public static void xsort (Object objs[], int lo, int hi, ObjectComparator fc) {
    if (lo >= hi) return;
    int i = lo, j = hi;
    Object pv = objs[lo];
    Object temp;
    while (i < j) {
      while (i <= hi && fc.compare(objs[i], pv) <= 0) i++;
      while (j >= lo && fc.compare(objs[j], pv) > 0) j--;
      if (i < j) {
        temp = objs[i];
        objs[i] = objs[j];
        objs[j] = temp;
      }
    }
    temp = objs[lo];
    objs[lo] = objs[j];
    objs[j] = temp;
    if (lo < j-1) xsort (objs, lo, j-1, fc);
    if (j+1 < hi) xsort (objs, j+1, hi, fc);
  }

  /**
   * Vector form of the comparator sort, swapping through elementAt and setElementAt so the Vector
   * is rearranged in place.
   */
  public static void xsort(Vector objs, int lo, int hi, ObjectComparator fc) {
    if (lo >= hi) return;
    int i = lo, j = hi;
    Object pv = objs.elementAt(lo);
    Object temp;
    while (i < j) {
      while ((i <= hi) && (fc.compare(objs.elementAt(i), pv) <= 0))
	i++;
      while ((j >= lo) && (fc.compare(objs.elementAt(j), pv) > 0))
	j--;
      if (i < j) {
	temp = objs.elementAt(i);
	objs.setElementAt(objs.elementAt(j), i);
	objs.setElementAt(temp, j);
      }
    }
    temp = objs.elementAt(lo);
    objs.setElementAt(objs.elementAt(j), lo);
    objs.setElementAt(temp, j);

    if (lo < j-1)
      xsort(objs, lo, j-1, fc);
    if (j+1 < hi)
      xsort(objs, j+1, hi, fc);
  }

  /**
   * Esentially, mixes the members of an array.
   * @param seedling
   * @param inOrder
   * @param fromIndex
   * @param toIndex
   */
  public static void randomizeArray(long seedling, Object [] inOrder, int fromIndex, int toIndex) {
    // A from index greater than the to index leaves the array untouched. The same seed always
    // gives the same permutation of the range.
    if (fromIndex <= toIndex) {
      Random r;
      int randyNum;
      Object [] jumbled = new Object[inOrder.length];
      r = new Random(seedling);
      int len = toIndex - fromIndex + 1;
      boolean [] flags = new boolean[len];
      int leftToDo = len;
      while (leftToDo > 0) {
        // Each element of the range, taken in order from fromIndex, is placed into a free slot
        // chosen by the random number modulo the range length. An occupied slot is stepped past by
        // adding 23. If that slot is also taken, a fresh random number is drawn.
        randyNum = Math.abs(r.nextInt());
        boolean done = false;
        while (!done) {
          if (flags[randyNum%len] == false) {
            jumbled[randyNum%len] = inOrder[toIndex + 1 - leftToDo];
            flags[randyNum%len] = true;
            done = true;
            leftToDo--;
          }
          else {
            randyNum = Math.abs((randyNum + 23)); // Skip this number, we need to make unique jumbles.
          }
          if (flags[randyNum%len] == true) {
            randyNum = Math.abs(r.nextInt());
          }
        }
      }
      // The shuffled slots, 0 to len-1, are copied back over fromIndex..toIndex; elements outside
      // the range are not moved.
      for (int i = fromIndex; i <= toIndex; i++) {
        inOrder[i] = jumbled[i - fromIndex];
      }
    }
  }

  /**
   * First character of FILE_SEPARATOR_AS_STRING; getInputStream uses it to root relative names on
   * Mac and Unix.
   */
  public static final char FILE_SEPARATOR = ZGUtil.FILE_SEPARATOR_AS_STRING.charAt(0);


  /**
   * Argument types passed to getDeclaredMethod when looking up URLClassLoader.addURL.
   */
  public static final Class[] parameters;

  /**
   * Cache for getAuthenticatorDirFromClassPath; stays null until a matching class path entry is
   * seen.
   */
  private static String dotAppPath;


  /**
   * Cache for getMacOSXStartupVolumeName, filled on the first Mac OS X call.
   */
  private static String macOSXStartupVolumeName;
}

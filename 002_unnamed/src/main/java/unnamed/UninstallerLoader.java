/*
 * Prepares the running installer to act as the uninstaller of an already installed instance, given
 * that instance's path. setupUninstaller finds the instance's uninstaller and then branches on
 * platform and on pure Java mode. Each branch puts the uninstaller jar and its listed jars on the
 * system class loader, the ClassPathZip list and the java.class.path property. On non-Mac,
 * non-pure runs, the uninstaller's .lax properties file supplies extra class path entries and
 * output redirects; on Mac, non-pure runs, the bundle's Info.plist supplies them. The outcome is
 * recorded in InstallerModeController flags.
 */
package unnamed;

import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.InstanceDetector;
import com.zerog.util.DebugOutputConfig;
import com.zerog.util.ZGUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

public class UninstallerLoader
{
  /**
   * Clears the loaded flag first, so a blank path or any early false return leaves it false.
   * Returns true only when one of the three platform branches completes, and .lax read failures
   * raise UninstallerSetupException.
   */
  public static boolean setupUninstaller(Installer installer, String modifyPath) throws UninstallerSetupException
  {
    boolean result = false;
    InstallerModeController.setUninstallerLoaded(result);
    if(isNonBlank(modifyPath))
    {
      InstallerModeController.setUninstaller(true);
      InstallerModeController.setMaintenanceMode(true);
      // Code 4 is the same uninstall code that promptMaintenanceMode stores for its fourth option.
      InstallerModeController.setMaintenanceOption((short) 4);


      InstanceDetector.getInstance().getCorrespondingProductDescriptor(installer, modifyPath);
      String uninstallerPath = InstanceDetector.getInstance().getUninstallerLocation(installer, modifyPath);
      // Stays empty when no uninstaller location is known, so the check below returns false while
      // the mode flags set above remain set.
      String parentDir = "";
      if (uninstallerPath != null)
      {
        parentDir = new File(uninstallerPath).getParentFile().getAbsolutePath();
      }
      if (parentDir == null || parentDir.trim().equals(""))
      {
        return false;
      }
      String subDir = "";
      /** If NOT RUNNING ON Mac */
      if(!ZGUtil.MACOSX)
      {

        String subDirStr = parentDir + File.separator + "resource";
        String jarFilePath = new File(uninstallerPath).getAbsolutePath();
        Properties props = new Properties();
        FileInputStream targetFis = null;
        FlexeraFile target = new FlexeraFile(new FlexeraFile(parentDir), "uninstaller.jar");
        /** If we are not running from a PURE mode */
        if (!ZGUtil.getRunningPure())
        {
          // Replaces the whole class path with the resource directory beside the uninstaller,
          // ending in a separator; applyLaxProperties later prepends the .lax entries to this
          // value.
          System.setProperty("java.class.path", subDirStr + File.separator);

          // The .lax name is the launcher path with its .sh, .exe or .app suffix swapped for .lax,
          // or with .lax appended. For example, /opt/app/Uninstall.sh and /opt/app/Uninstall both
          // give /opt/app/Uninstall.lax. The name stays null on a platform none of the flags
          // match, and the method then returns false.
          String laxFileName = null;
          if (ZGUtil.UNIX || ZGUtil.UNIX_AIX || ZGUtil.UNIX_HPUX || ZGUtil.UNIX_LINUX || ZGUtil.UNIX_SOLARIS || ZGUtil.UNIX_SUNOS)
          {
            if (jarFilePath.endsWith(".sh"))
            {
              laxFileName = jarFilePath.substring(0, jarFilePath.lastIndexOf(".sh")) + ".lax";
            }
            else
            {
              laxFileName = jarFilePath + ".lax";
            }
          }
          else if (ZGUtil.WIN32)
          {
              if (jarFilePath.endsWith(".exe"))
            {
              laxFileName = jarFilePath.substring(0, jarFilePath.lastIndexOf(".exe")) + ".lax";
            }
            else
            {
              laxFileName = jarFilePath + ".lax";
            }
          }
          else if (ZGUtil.MACOSX)
          {
            if (jarFilePath.endsWith(".app"))
            {
              laxFileName = jarFilePath.substring(0, jarFilePath.lastIndexOf(".app")) + ".lax";
            }
            else
            {
              laxFileName = jarFilePath + ".lax";
            }
          }
          /** Validation */
          System.err.println("Lax file =" + laxFileName);
          if (laxFileName == null || laxFileName.trim().equals(""))
          {
            return false;
          }
          if (new File(laxFileName).exists() == false)
          {
            return false;
          }
          /** Validation ends..... NOW GET PROPERTIES */
          try
          {
            // After a successful load the stream stays open; it is closed further down, after the
            // jar is prepended.
            targetFis = new FileInputStream(laxFileName);
            props.load(targetFis);
          }
          catch (FileNotFoundException fnfe)
          {
            fnfe.printStackTrace();
            throw new UninstallerSetupException("Uninstall LAX File Not Found");
          }
          catch (IOException ioe)
          {
            ioe.printStackTrace();
            if (targetFis != null)
            {
              try
              {
                targetFis.close();
              }
              catch (IOException closeIoe)
              {
              }
            }
            throw new UninstallerSetupException("IO Exception while loading Uninstall LAX File");
          }
          applyLaxProperties(props, uninstallerPath);
        }
        /** if pure mode is running */
        else
        {
          // In pure mode the class path is the jar, then the InstData directory beside it with a
          // trailing separator, each followed by a path separator.
          String pureClassPath = target.getAbsolutePath() + File.pathSeparator + parentDir + File.separator + "InstData" + File.separator + File.pathSeparator;
          try
          {
            // Failures to add the jar to the class loader are ignored, and the class path property
            // and ClassPathZip are still updated.
            ZGUtil.addJarFileToSystemClassLoader(target);
          }
          catch (MalformedURLException e)
          {

          }
          catch (InvocationTargetException e)
          {

          }
          System.setProperty("java.class.path", pureClassPath);
        }
        ClassPathZip.prependZipFile(target);
        // targetFis is opened only in non-pure mode, so only that path closes it.
        if (!ZGUtil.getRunningPure())
        {
          try
          {
            targetFis.close();
          }
          catch (IOException ioe)
          {
            ioe.printStackTrace();
          }
        }
        result = true;
      }
      /** If RUNNING ON MAC ...  NOT IN PURE MODE**/
      else if (!ZGUtil.getRunningPure())
      {
        // installerDest is the folder holding the .app bundle. When the authenticator is running,
        // installerDestResource points to the Java resources of the app nested inside the bundle;
        // otherwise it stays empty.
        String installerDest = new File(uninstallerPath).getParent();
        String installerDestResource = "";
        if (ZGUtil.isRunningAuthenticator())
        {
          String appName = installer.getUninstaller().getDestinationName();
          installerDestResource = uninstallerPath + File.separator + "Contents" + File.separator + "Resources" + File.separator + appName + File.separator + "Contents" + File.separator + "Resources" + File.separator + "Java";
        }
        String classPath = installerDest + File.pathSeparator;
        String installerRoot = new File(uninstallerPath).getParentFile().getAbsolutePath() + File.separator;
        System.setProperty("java.class.path", classPath + File.pathSeparator + installerRoot + File.pathSeparator + installerDestResource + File.pathSeparator);

        String plistPath = uninstallerPath + File.separator + "Contents" + File.separator + "Info.plist";
        // Any failure while reading Info.plist or adding its jars is ignored, leaving the class
        // path set above.
        try
        {
          String javaRoot = getMacJavaResourceDir(plistPath);
          String appRoot = getMacAppRootDir(plistPath);
          addMacInfoPlistJars(plistPath, javaRoot, appRoot);
        }
        catch (Throwable t)
        {
        }
        // Looks for uninstaller.jar beside the bundle first and falls back to
        // installerDestResource.
        FlexeraFile uninstaller = new FlexeraFile(new FlexeraFile(installerDest), "uninstaller.jar");
        if (!uninstaller.exists())
        {
          uninstaller = new FlexeraFile(new FlexeraFile(installerDestResource), "uninstaller.jar");
        }
        try
        {
          ZGUtil.addJarFileToSystemClassLoader(uninstaller);
        }
        catch (MalformedURLException e)
        {

        }
        catch (InvocationTargetException e)
        {

        }
        ClassPathZip.prependZipFile(uninstaller);
        result = true;
      }
      /** If In PURE mode on MAC */
      else
      {
        // In pure mode on Mac, the jar beside the uninstaller is used, and the class path becomes
        // that jar plus its InstData directory, as in the non-Mac pure branch.
        String uninstallerDirName = parentDir;
        FlexeraFile uninstaller = new FlexeraFile(new FlexeraFile(uninstallerDirName), "uninstaller.jar");
        try
        {
          ZGUtil.addJarFileToSystemClassLoader(uninstaller);
        }
        catch (MalformedURLException e)
        {

        }
        catch (InvocationTargetException e)
        {

        }
        ClassPathZip.prependZipFile(uninstaller);
        String pureClassPath = uninstaller.getAbsolutePath() + File.pathSeparator + uninstallerDirName + File.separator + "InstData" + File.separator + File.pathSeparator;
        System.setProperty("java.class.path", pureClassPath);
        result = true;
      }
    }
    if(result)
    {
      InstallerModeController.setInstanceSelected(true);
    }
    InstallerModeController.setUninstallerLoaded(result);
    return result;

  }
  /**
   * Null, empty and whitespace-only strings count as blank; the instanceof test already rejects
   * null.
   */
  private static boolean isNonBlank(String value)
  {
    if ((value instanceof String) && value != null && !value.trim().equals(""))
    {
      return true;
    }
    else
    {
      return false;
    }
  }
  /**
   * Each entry of lax.class.path is resolved against the uninstaller's directory and prepended in
   * turn, which reverses their order. For example, "a.jar:b.jar" in /opt/app yields
   * /opt/app/b.jar:/opt/app/a.jar followed by the previous class path. Every entry is prepended,
   * but only .jar and .zip entries also go to the system class loader, and failures there are
   * ignored.
   */
  private static void applyLaxProperties(Properties props, String uninstallerPath)
  {
    String parentDir = "";
    if (uninstallerPath != null){
      parentDir = new File(uninstallerPath).getParentFile().getAbsolutePath();
    }
    //Prepends the jars defined in the lax file's class path to the java class path
    String javaClassPath = System.getProperty("java.class.path");
    String classPath = props.getProperty("lax.class.path");
    if (classPath != null && !classPath.trim().equals(""))
    {
      StringTokenizer classPathStkn = new StringTokenizer(classPath, File.pathSeparator);
      while (classPathStkn.hasMoreTokens())
      {
        String token = classPathStkn.nextToken();
        String tokenAbsPath = parentDir + File.separator + token;
        if ((tokenAbsPath != null) && (tokenAbsPath.endsWith(".jar") || tokenAbsPath.endsWith(".zip")))
        {
          try
          {

            ZGUtil.addJarFileToSystemClassLoader(tokenAbsPath);
          }
          catch (InvocationTargetException ite)
          {

          }
          catch (IOException ioe)
          {

          }
        }
        javaClassPath = tokenAbsPath + File.pathSeparator + javaClassPath;
      }
    }
    System.setProperty("java.class.path", javaClassPath);

    //With LAX_DEBUG set, output goes to the console; otherwise the lax file's redirect settings are used
    String stdErrRedirect = "";
    String stdOutRedirect = "";
    String laxDebugEnabled = System.getProperty("LAX_DEBUG");
    if ((laxDebugEnabled != null) && (laxDebugEnabled.trim().equalsIgnoreCase("true")))
    {
      stdErrRedirect = "console";
      stdOutRedirect = "console";
    }
    else
    {
      stdErrRedirect = props.getProperty("lax.stderr.redirect", "");
      stdOutRedirect = props.getProperty("lax.stdout.redirect", "");
    }
    // Both properties are set before the stream configuration call below; an entry missing from
    // the .lax file is stored as an empty string.
    System.setProperty("lax.stderr.redirect", stdErrRedirect);
    System.setProperty("lax.stdout.redirect", stdOutRedirect);
    DebugOutputConfig.configStdInStdOutStdErrOnSupportedPlatforms();
  }

  /**
   * Returns the Resources/Java directory beside the given Info.plist, or null if either does not exist.
   */

  private static String getMacJavaResourceDir(String plistPath)
  {
    File f = new File(plistPath);
    if (!f.exists())
    {
      return null;
    }
    String javaResourceDir = f.getParentFile().getAbsolutePath() + File.separator + "Resources" + File.separator + "Java" + File.separator;
    if (!new File(javaResourceDir).exists())
    {
      return null;
    }
    return javaResourceDir;
  }

  /**
   * Returns the directory two levels above Info.plist, or null if the plist or that directory is
   * missing. For /Apps/Tool.app/Contents/Info.plist this gives /Apps/Tool.app.
   */
  private static String getMacAppRootDir(String plistPath)
  {
    File f = new File(plistPath);
    if (!f.exists())
    {
      return null;
    }
    String appRoot = f.getParentFile().getParentFile().getAbsolutePath();
    if (!new File(appRoot).exists())
    {
      return null;
    }
    return appRoot;
  }

  /**
   * Parses the uninstaller's Info.plist and adds the existing jars and zips listed under ClassPath to the
   * system class loader. Parse failures are ignored.
   */
  private static void addMacInfoPlistJars(String plistPath, String javaResourceDir, String appRoot)
  {
    // Any missing input makes the method return without adding entries.
    if (!new File(plistPath).exists())
    {
      return;
    }
    if (javaResourceDir == null || appRoot == null)
    {
      return;
    }
    if (!new File(javaResourceDir).exists())
    {
      return;
    }
    if (!new File(appRoot).exists())
    {
      return;
    }

    // Parse Info.PLIST
    ArrayList<String> zipAndJarsToBeAddedToClassPath = new ArrayList<String>();
    BufferedReader br = null;
    try
    {
      br = new BufferedReader(new FileReader(plistPath));
      StringBuffer sbuff = new StringBuffer();
      String line = null;
      while ((line = br.readLine()) != null)
      {
        //assume multi-line for Classpath element
        if (ZGUtil.contains(line, "<key>ClassPath</key>"))
        {
          // Reads the lines after the ClassPath key until one containing </array> or the end of
          // the file. These inner reads advance the same reader, so the outer loop resumes after
          // the array.
          String strarray = br.readLine();
          while (strarray != null && !ZGUtil.contains(strarray, "</array>"))
          {
            // A line counts only if it contains <string> and ends with </string> with no trailing
            // whitespace. The trimmed line is assumed to start with <string>, and those eight
            // characters are cut off.
            if (ZGUtil.contains(strarray, "<string>") && strarray.endsWith("</string>"))
            {
              String tmp = strarray.trim();
              tmp = tmp.substring("<string>".length());
              String zipOrJarFile = tmp.substring(0, tmp.indexOf("</string>"));
              // Accepts entries containing .zip or .jar.
              if (ZGUtil.contains(zipOrJarFile, ".zip") || ZGUtil.contains(zipOrJarFile, ".jar"))
              {
                //resolve paths by substituting placeholders with real values
                while (ZGUtil.contains(zipOrJarFile, "$JAVAROOT"))
                {
                  // With javaResourceDir /Apps/Tool.app/Contents/Resources/Java/, the entry
                  // $JAVAROOT/lib/a.jar becomes /Apps/Tool.app/Contents/Resources/Java//lib/a.jar.
                  // Each loop repeats until no placeholder remains.
                  zipOrJarFile = ZGUtil.replaceAll(zipOrJarFile, "$JAVAROOT", javaResourceDir);
                }
                while (ZGUtil.contains(zipOrJarFile, "$APP_PACKAGE"))
                {
                  zipOrJarFile = ZGUtil.replaceAll(zipOrJarFile, "$APP_PACKAGE", appRoot);
                }
                zipAndJarsToBeAddedToClassPath.add(zipOrJarFile);
              }
            }
            strarray = br.readLine();
          }
        }
      }
      // On an IOException before this point, entries collected so far are still processed.
      br.close();
    }
    catch (IOException ioe)
    {
      //ignored: the default class path is used without the plist entries
      if (br != null)
      {
        try
        {
          br.close();
        }
        catch (IOException closeIoe)
        {
        }
      }
    }
    if (!zipAndJarsToBeAddedToClassPath.isEmpty())
    {
      Iterator<String> it = zipAndJarsToBeAddedToClassPath.iterator();
      while (it.hasNext())
      {
        String zipOrJar = it.next();
        File f = new File(zipOrJar);
        // Entries whose file does not exist are skipped, and class loader failures are ignored.
        if (f.exists())
        {
          try
          {
            ZGUtil.addJarFileToSystemClassLoader(f);
          }
          catch (MalformedURLException mue)
          {

          }
          catch (InvocationTargetException ite)
          {

          }
        }
      }
    }
  }
}

package unnamed;

import com.zerog.ia.designer.build.ZipToUtility;
import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.Rule;
import com.zerog.ia.installer.util.DependenciesPropertyData;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.util.ZGUtil;
import com.zerog.util.zip.ZipCreator;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.IOUtils;

/**
 * Build-time helpers that copy the contents of dependency jars into the archive being built. All
 * state is static and shared across calls, so the order of calls matters.
 */
public class DependenciesUtil
{

  /**
   * Maps each META-INF/services entry name to its text, concatenated across every unsigned jar
   * scanned so far.
   */
  public static HashMap serviceFiles = new HashMap();
  /**
   * Holds only the service entries found in two or more jars. addJarContents writes these instead
   * of a jar's own copy.
   */
  private static HashMap mergedServiceFiles = new HashMap();
  /**
   * Absolute paths of the jars whose service files have already been collected.
   */
  private static HashSet scannedJars = new HashSet();
  /**
   * Service merging runs only when both this flag and skipDependencies are true (see
   * mergeServiceFiles).
   */
  public static boolean mergeServices = false;
  /**
   * When true, addJarContents and writeManifestFile add nothing. Only the service-file scan still
   * runs.
   */
  public static boolean skipDependencies = false;

  public DependenciesUtil()
  {
  }

  /**
   * Scans the service files of all jars in the list before adding any of them. The merged text
   * is then ready when the first jar's entries are written. A null list adds nothing.
   */
  public static void addActionDependenciesTo(ZipCreator zipcreator, Action action, Vector dependencies, BufferedWriter bufferedwriter)
  {
    if(dependencies == null)
    {
      return;
    }
    
    mergeServiceFiles(zipcreator, dependencies);
    
    for(int i = 0; i < dependencies.size(); i++)
    {
      DependenciesPropertyData dependenciespropertydata = (DependenciesPropertyData)dependencies.elementAt(i);
      addActionFile(zipcreator, action, ZGPathManager.getInstance().getSubstitutedFilePath(dependenciespropertydata.getRawPropertyValue()), dependenciespropertydata.getPropertyName(), bufferedwriter);
    }

  }

  // Reads the META-INF/services entries of an unsigned jar; entries seen in several jars are concatenated.
  private static void collectServiceFiles(ZipCreator zipcreator, String directory, String fileName)
  {
    // Converts the separator of the other platform to the local one. For example, "a/b" becomes
    // "a\b" on Windows.
    String normalizedDirectory;
    if(ZGUtil.WIN32)
    {
      normalizedDirectory = directory.replace('/', File.separatorChar);
    } else
    {
      normalizedDirectory = directory.replace('\\', File.separatorChar);
    }
    File file = new File(normalizedDirectory, fileName);
    ZipFile zipfile = null;
    java.io.InputStream inputstream = null;
    java.io.InputStreamReader inputstreamreader = null;
    BufferedReader bufferedreader = null;
    try
    {
      // Signed jars are left out of the merge. Their service files are never collected or
      // rewritten.
      if(ZGUtil.isThisJarSigned(file.getAbsolutePath()))
      {
        return;
      }
      if(!scannedJars.add(file.getAbsolutePath()))
      {
        return;
      }
      zipfile = new ZipFile(file);
      for(Enumeration entries = zipfile.entries(); entries.hasMoreElements();)
      {
        ZipEntry zipentry = (ZipEntry)entries.nextElement();
        // Skips the bare directory entry "META-INF/services/" and keeps only the files below it.
        if(zipentry.getName() != null && zipentry.getName().trim().startsWith("META-INF/services/") && !zipentry.getName().trim().equals("META-INF/services/"))
        {
          InputStream entryStream = zipfile.getInputStream(zipentry);
          inputstream = entryStream;
          StringWriter stringwriter = new StringWriter();
          IOUtils.copy(entryStream, stringwriter, "UTF-8");
          entryStream.close();
          inputstream = null;
          
          if(serviceFiles.containsKey(zipentry.getName()))
          {
            // Joins the texts with a newline so the last line of one jar and the first line of the
            // next stay on separate lines. For example, "a.Impl" and "b.Impl" become
            // "a.Impl\nb.Impl".
            String merged = (String)serviceFiles.get(zipentry.getName()) + "\n" + stringwriter.toString();
            serviceFiles.put(zipentry.getName(), merged);
            mergedServiceFiles.put(zipentry.getName(), merged);
          } else
          {
            serviceFiles.put(zipentry.getName(), stringwriter.toString());
          }
        }
      }

    }
    catch(Exception exception)
    {
      // Any failure is only logged. Service entries collected before the failure stay in the maps.
      FlexeraLog.logTrace("Problem occured while reconstructing java archive");
    }
    finally
    {
      try
      {
        if(inputstreamreader != null)
        {
          inputstreamreader.close();
        }
        if(inputstream != null)
        {
          inputstream.close();
        }
        if(bufferedreader != null)
        {
          bufferedreader.close();
        }
      }
      catch(IOException ioexception) { }
      if(zipfile != null)
      {
        try
        {
          zipfile.close();
        }
        catch(IOException ioexception) { }
      }
    }
  }

  public static void addRuleDependenciesTo(ZipCreator zipcreator, Rule rule, Vector dependencies, BufferedWriter bufferedwriter)
  {
    if(dependencies == null)
    {
      return;
    }
    
    mergeServiceFiles(zipcreator, dependencies);
    for(int i = 0; i < dependencies.size(); i++)
    {
      DependenciesPropertyData dependenciespropertydata = (DependenciesPropertyData)dependencies.elementAt(i);
      addRuleFile(zipcreator, rule, ZGPathManager.getInstance().getSubstitutedFilePath(dependenciespropertydata.getRawPropertyValue()), dependenciespropertydata.getPropertyName(), bufferedwriter);
    }

  }

  public static void addActionDependencies(ZipCreator zipcreator, Action action, Vector dependencies)
  {
    addActionDependenciesTo(zipcreator, action, dependencies, null);
  }

  public static void addRuleDependencies(ZipCreator zipcreator, Rule rule, Vector dependencies)
  {
    addRuleDependenciesTo(zipcreator, rule, dependencies, null);
  }

  public static void addRuleFile(ZipCreator zipcreator, Rule rule, String directory, String fileName, BufferedWriter bufferedwriter)
  {
    addJarContents(zipcreator, directory, fileName, bufferedwriter, rule.getVisualNameSelf());
  }

  public static void addActionFile(ZipCreator zipcreator, Action action, String directory, String fileName, BufferedWriter bufferedwriter)
  {
    addJarContents(zipcreator, directory, fileName, bufferedwriter, action.getVisualNameSelf());
  }

  /**
   * Has an effect only when skipDependencies and mergeServices are both true. Otherwise no jar is
   * scanned.
   */
  private static void mergeServiceFiles(ZipCreator zipcreator, Vector dependencies)
  {
    if(skipDependencies && mergeServices && dependencies != null)
    {
      for(int i = 0; i < dependencies.size(); i++)
      {
        DependenciesPropertyData dependenciespropertydata = (DependenciesPropertyData)dependencies.elementAt(i);
        collectServiceFiles(zipcreator, ZGPathManager.getInstance().getSubstitutedFilePath(dependenciespropertydata.getRawPropertyValue()), dependenciespropertydata.getPropertyName());
      }

    }
  }

  /**
   * Copies every non-directory entry except the manifest from the jar into zipcreator. If
   * bufferedwriter is non-null, each copied entry name is written to it, one per line.
   */
  public static void addJarContents(ZipCreator zipcreator, String directory, String fileName, BufferedWriter bufferedwriter, String visualName)
  {
    try
    {
      if(ZGUtil.WIN32)
      {
        directory = directory.replace('/', File.separatorChar);
      } else
      {
        directory = directory.replace('\\', File.separatorChar);
      }
      // The path is normalized before this check, but nothing is added when dependencies are
      // skipped.
      if(skipDependencies)
      {
        return;
      }
      File file = new File(directory, fileName);
      
      ZipFile zipfile = null;
      try
      {
        // Signed jars are handed over whole rather than unpacked. Extracting their entries would
        // separate them from their signature files.
        if(ZGUtil.isThisJarSigned(file.getAbsolutePath()))
        {
          ZipToUtility.addSignedDependantJar(zipcreator, file, visualName, bufferedwriter);
          return;
        }
        zipfile = new ZipFile(file);
        
        for(Enumeration entries = zipfile.entries(); entries.hasMoreElements();)
        {
          ZipEntry zipentry = (ZipEntry)entries.nextElement();
          // The name is uppercased so that any casing of the manifest path is excluded.
          if(!zipentry.isDirectory() && !"META-INF/MANIFEST.MF".equals(zipentry.getName().toUpperCase()))
          {
            if(bufferedwriter != null)
            {
              bufferedwriter.write(zipentry.getName());
              bufferedwriter.newLine();
            }
            InputStream inputstream = zipfile.getInputStream(zipentry);
            // The first stream is used only to build the entry metadata. A fresh stream is opened
            // below for the actual data.
            StreamArchiveEntry zipfileentry = new StreamArchiveEntry(zipentry.getName(), 8, -1L, inputstream);
            inputstream.close();
            inputstream = zipfile.getInputStream(zipentry);
            // Only service entries that occurred in more than one jar are replaced by the merged
            // UTF-8 text.
            if(mergeServices && mergedServiceFiles != null && mergedServiceFiles.size() > 0 && mergedServiceFiles.containsKey(zipentry.getName()))
            {
              ByteArrayInputStream bytearrayinputstream = null;
              try
              {
            	  String merged = (String)mergedServiceFiles.get(zipentry.getName());
            	 	bytearrayinputstream = new ByteArrayInputStream(merged.getBytes(Charset.forName("UTF-8")));
            	  zipcreator.addInputStream(bytearrayinputstream, zipfileentry.getEntry());
            	  bytearrayinputstream.close();  
              }
              catch(Exception exception)
              {
                // If writing the merged text fails, the jar's own copy of the entry is written
                // instead.
                zipcreator.addInputStream(inputstream, zipfileentry.getEntry());
              }
              finally
              {
                if(bytearrayinputstream != null)
                {
                  bytearrayinputstream.close();
                }
              }
            } else
            {
              zipcreator.addInputStream(inputstream, zipfileentry.getEntry());
            }
            inputstream.close();
          }
        }

      }
      finally
      {
        if(zipfile != null)
        {
          try
          {
            zipfile.close();
          }
          catch(Exception ignored) { }
        }
      }
      return;
    }
    catch(IOException ioexception)
    {
      String message = "There was an I/O error storing the classes.";
      ioexception.printStackTrace();
      // The I/O failure is recorded against the action or rule name, and the build goes on.
      BuildLog.getInstance().addInstallResourceError(visualName, fileName, directory, message);
    }
  }

  public static void addActionFileWithoutWriter(ZipCreator zipcreator, Action action, String directory, String fileName)
  {
    addActionFile(zipcreator, action, directory, fileName, null);
  }

  /** The file of an action's code, packed as addActionFileWithoutWriter does. */
  public static void addFile(ZipCreator zipcreator, Action action, String directory, String fileName)
  {
    addActionFileWithoutWriter(zipcreator, action, directory, fileName);
  }

  public static void addDependencies(ZipCreator zipcreator, Action action, Vector dependencies)
  {
    addActionDependencies(zipcreator, action, dependencies);
  }

  public static void addInstallerActionDependencies(ZipCreator zipcreator, Action action, Vector dependencies)
  {
    addInstallerDependencies(action.getInstaller(), zipcreator, dependencies, action.getVisualNameSelf());
  }

  public static void addInstallerRuleDependencies(ZipCreator zipcreator, Rule rule, Vector dependencies)
  {
    addInstallerDependencies(rule.getInstaller(), zipcreator, dependencies, rule.getVisualNameSelf());
  }

  private static void addInstallerDependencies(Installer installer, ZipCreator zipcreator, Vector dependencies, String visualName)
  {
    if(dependencies == null)
    {
      return;
    }
    
    mergeServiceFiles(zipcreator, dependencies);
    for(int i = 0; i < dependencies.size(); i++)
    {
      DependenciesPropertyData dependenciespropertydata = (DependenciesPropertyData)dependencies.elementAt(i);
      writeManifestFile(installer, zipcreator, ZGPathManager.getInstance().getSubstitutedFilePath(dependenciespropertydata.getRawPropertyValue()), dependenciespropertydata.getPropertyName(), visualName);
    }

  }

  /**
   * Writes a ".ccm" list of the jar's entry names into the build temp directory, then adds that
   * list to the archive next to the restored jar path. Nothing happens if either argument is null
   * or dependencies are skipped.
   */
  public static void writeManifestFile(Installer installer, ZipCreator zipcreator, String directory, String fileName, String visualName)
  {
    if(directory == null || fileName == null)
    {
      return;
    }
    if(skipDependencies)
    {
      return;
    }
    
    BuildFile file = new BuildFile(directory + fileName + ".ccm");
    BufferedWriter bufferedwriter = null;
    try
    {
      BuildFile manifestFile = new BuildFile(((InstallerBuildInfo)InstallerBuildInfo.forInstaller(installer)).getBuildTempDirectory().getAbsolutePath(), fileName + ".ccm");
      bufferedwriter = new BufferedWriter(new FileWriter(manifestFile));
      // The entry names are written while the jar contents are added, so the list matches exactly
      // what was copied.
      addJarContents(zipcreator, directory, fileName, bufferedwriter, visualName);
      bufferedwriter.flush();
      bufferedwriter.close();
      // restorePath maps the substituted directory back to its original form, so the stored path
      // does not depend on this machine.
      String manifestPath = ZGPathManager.getInstance().restorePath(directory) + File.separator + fileName + ".ccm";
      zipcreator.addFile(new PathArchiveEntry(manifestPath, ZipEntry.DEFLATED, -1L, manifestFile));
    }
    catch(IOException ioexception)
    {
      String message = "DependienciesUitl: There was an I/O error creating the manifest for Installer.zip";
      ioexception.printStackTrace();
      BuildLog.getInstance().addInstallResourceError(visualName, directory, fileName, message);
    }
    finally
    {
      try
      {
        if(bufferedwriter != null)
        {
          bufferedwriter.close();
        }
      }
      catch(IOException ioexception1) { }
    }
  }

}

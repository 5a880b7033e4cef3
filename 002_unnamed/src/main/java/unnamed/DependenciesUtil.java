/*
 * Copies the entries of dependency jars into an archive being built for actions and rules, and can
 * record each copied entry name in a .ccm list file that is itself added to the archive. Each
 * dependency is a DependenciesPropertyData: its substituted raw value gives the directory and its
 * property name gives the jar file name. Before copying, the public entry points may pre-scan
 * every jar in the list for META-INF/services files, so that a service file found in several
 * unsigned jars is written with the joined text. Signed jars go whole to ZipToUtility. The static
 * maps and flags are shared by every call, and nothing in this class clears them.
 */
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

public class DependenciesUtil
{

  /**
   * Maps each META-INF/services entry name to that entry's text from every scanned jar, joined by
   * newlines in scan order.
   */
  public static HashMap serviceFiles = new HashMap();
  /**
   * Holds only the entry names seen in two or more jars, with the same joined text; addJarContents
   * writes this text in place of a jar's own copy.
   */
  private static HashMap mergedServiceFiles = new HashMap();
  /**
   * Absolute paths of the jars whose service files have already been collected.
   */
  private static HashSet scannedJars = new HashSet();
  /**
   * Gates both the pre-scan in mergeServiceFiles, which also needs skipDependencies, and the
   * substitution of merged text in addJarContents.
   */
  public static boolean mergeServices = false;
  /**
   * When true, addJarContents and writeManifestFile return without writing anything.
   */
  public static boolean skipDependencies = false;

  public DependenciesUtil()
  {
  }

  /**
   * Scans the service files of all jars in the list before adding any of them. The merged text
   * is then ready when the first jar's entries are written. A null list adds nothing.
   */
  public static void addActionDependenciesTo(ZipCreator zipCreator, Action action, Vector dependencies, BufferedWriter bufferedWriter)
  {
    if(dependencies == null)
    {
      return;
    }
    
    mergeServiceFiles(zipCreator, dependencies);
    
    for(int i = 0; i < dependencies.size(); i++)
    {
      DependenciesPropertyData dependencyData = (DependenciesPropertyData)dependencies.elementAt(i);
      // The directory comes from the substituted raw value and the jar name from the property
      // name; a null bufferedWriter means no entry-name list is written.
      addActionFile(zipCreator, action, ZGPathManager.getInstance().getSubstitutedFilePath(dependencyData.getRawPropertyValue()), dependencyData.getPropertyName(), bufferedWriter);
    }

  }

  // Reads the META-INF/services entries of an unsigned jar; entries seen in several jars are concatenated.
  private static void collectServiceFiles(ZipCreator zipCreator, String directory, String fileName)
  {
    String normalizedDirectory;
    // Normalizes separators for the host OS: on Windows "lib/ext" becomes "lib\ext", elsewhere
    // "lib\ext" becomes "lib/ext".
    if(ZGUtil.WIN32)
    {
      normalizedDirectory = directory.replace('/', File.separatorChar);
    } else
    {
      normalizedDirectory = directory.replace('\\', File.separatorChar);
    }
    File file = new File(normalizedDirectory, fileName);
    ZipFile zipFile = null;
    java.io.InputStream inputStream = null;
    java.io.InputStreamReader inputStreamReader = null;
    BufferedReader bufferedReader = null;
    try
    {
      // Signed jars are skipped before being recorded, so their service files never join the
      // merge.
      if(ZGUtil.isThisJarSigned(file.getAbsolutePath()))
      {
        return;
      }
      // A jar listed again, by this call or a later one, contributes only once; without this check
      // its text would be appended a second time.
      if(!scannedJars.add(file.getAbsolutePath()))
      {
        return;
      }
      zipFile = new ZipFile(file);
      for(Enumeration entries = zipFile.entries(); entries.hasMoreElements();)
      {
        ZipEntry zipEntry = (ZipEntry)entries.nextElement();
        // Matches files under META-INF/services/ but not the bare directory entry; the name is
        // trimmed for the test, but the untrimmed name is the map key.
        if(zipEntry.getName() != null && zipEntry.getName().trim().startsWith("META-INF/services/") && !zipEntry.getName().trim().equals("META-INF/services/"))
        {
          InputStream entryStream = zipFile.getInputStream(zipEntry);
          // Tracks the open entry stream so the finally block can close it if the copy throws; it
          // is nulled once the stream has closed normally.
          inputStream = entryStream;
          StringWriter stringWriter = new StringWriter();
          IOUtils.copy(entryStream, stringWriter, "UTF-8");
          entryStream.close();
          inputStream = null;
          
          // Example: jar A holds "a.Impl" and jar B holds "b.Impl" under the same name; after B
          // the value is "a.Impl\nb.Impl", stored in both maps, and a third jar with "c.Impl"
          // makes it "a.Impl\nb.Impl\nc.Impl".
          if(serviceFiles.containsKey(zipEntry.getName()))
          {
            String merged = (String)serviceFiles.get(zipEntry.getName()) + "\n" + stringWriter.toString();
            serviceFiles.put(zipEntry.getName(), merged);
            mergedServiceFiles.put(zipEntry.getName(), merged);
          } else
          {
            serviceFiles.put(zipEntry.getName(), stringWriter.toString());
          }
        }
      }

    }
    catch(Exception exception)
    {
      // Any failure stops the scan of this jar but keeps what was read so far, and the jar stays
      // marked as scanned.
      FlexeraLog.logTrace("Problem occured while reconstructing java archive");
    }
    finally
    {
      try
      {
        if(inputStreamReader != null)
        {
          inputStreamReader.close();
        }
        if(inputStream != null)
        {
          inputStream.close();
        }
        if(bufferedReader != null)
        {
          bufferedReader.close();
        }
      }
      catch(IOException ioException) { }
      if(zipFile != null)
      {
        try
        {
          zipFile.close();
        }
        catch(IOException ioException) { }
      }
    }
  }

  public static void addRuleDependenciesTo(ZipCreator zipCreator, Rule rule, Vector dependencies, BufferedWriter bufferedWriter)
  {
    if(dependencies == null)
    {
      return;
    }
    
    mergeServiceFiles(zipCreator, dependencies);
    for(int i = 0; i < dependencies.size(); i++)
    {
      DependenciesPropertyData dependencyData = (DependenciesPropertyData)dependencies.elementAt(i);
      addRuleFile(zipCreator, rule, ZGPathManager.getInstance().getSubstitutedFilePath(dependencyData.getRawPropertyValue()), dependencyData.getPropertyName(), bufferedWriter);
    }

  }

  public static void addActionDependencies(ZipCreator zipCreator, Action action, Vector dependencies)
  {
    // A null writer means no entry-name list is produced.
    addActionDependenciesTo(zipCreator, action, dependencies, null);
  }

  public static void addRuleDependencies(ZipCreator zipCreator, Rule rule, Vector dependencies)
  {
    addRuleDependenciesTo(zipCreator, rule, dependencies, null);
  }

  public static void addRuleFile(ZipCreator zipCreator, Rule rule, String directory, String fileName, BufferedWriter bufferedWriter)
  {
    addJarContents(zipCreator, directory, fileName, bufferedWriter, rule.getVisualNameSelf());
  }

  public static void addActionFile(ZipCreator zipCreator, Action action, String directory, String fileName, BufferedWriter bufferedWriter)
  {
    addJarContents(zipCreator, directory, fileName, bufferedWriter, action.getVisualNameSelf());
  }

  private static void mergeServiceFiles(ZipCreator zipCreator, Vector dependencies)
  {
    // Collection needs both flags; otherwise the maps keep whatever earlier calls gathered.
    if(skipDependencies && mergeServices && dependencies != null)
    {
      for(int i = 0; i < dependencies.size(); i++)
      {
        DependenciesPropertyData dependencyData = (DependenciesPropertyData)dependencies.elementAt(i);
        collectServiceFiles(zipCreator, ZGPathManager.getInstance().getSubstitutedFilePath(dependencyData.getRawPropertyValue()), dependencyData.getPropertyName());
      }

    }
  }

  /**
   * Copies every non-directory entry except the manifest from the jar into zipCreator. If
   * bufferedWriter is non-null, each copied entry name is written to it, one per line.
   */
  public static void addJarContents(ZipCreator zipCreator, String directory, String fileName, BufferedWriter bufferedWriter, String visualName)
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
      if(skipDependencies)
      {
        return;
      }
      File file = new File(directory, fileName);
      
      ZipFile zipFile = null;
      try
      {
        // A signed jar is handed intact to ZipToUtility, together with the writer, instead of
        // being unpacked entry by entry.
        if(ZGUtil.isThisJarSigned(file.getAbsolutePath()))
        {
          ZipToUtility.addSignedDependantJar(zipCreator, file, visualName, bufferedWriter);
          return;
        }
        zipFile = new ZipFile(file);
        
        for(Enumeration entries = zipFile.entries(); entries.hasMoreElements();)
        {
          ZipEntry zipEntry = (ZipEntry)entries.nextElement();
          // The manifest test uppercases the name, so "meta-inf/Manifest.mf" is skipped too;
          // directory entries are never copied.
          if(!zipEntry.isDirectory() && !"META-INF/MANIFEST.MF".equals(zipEntry.getName().toUpperCase()))
          {
            if(bufferedWriter != null)
            {
              // The name is recorded before the bytes are added, so a failing add still leaves the
              // name in the list.
              bufferedWriter.write(zipEntry.getName());
              bufferedWriter.newLine();
            }
            // The first stream only feeds the construction of the StreamArchiveEntry, whose entry
            // carries the name, the DEFLATED method and an unknown size of -1; a fresh stream is
            // opened for the copy.
            InputStream inputStream = zipFile.getInputStream(zipEntry);
            StreamArchiveEntry archiveEntry = new StreamArchiveEntry(zipEntry.getName(), ZipEntry.DEFLATED, -1L, inputStream);
            inputStream.close();
            inputStream = zipFile.getInputStream(zipEntry);
            // Only names in mergedServiceFiles, which were found in several scanned jars, get the
            // joined text; a service file present in one jar only is copied as it is.
            if(mergeServices && mergedServiceFiles != null && mergedServiceFiles.size() > 0 && mergedServiceFiles.containsKey(zipEntry.getName()))
            {
              ByteArrayInputStream byteArrayInputStream = null;
              try
              {
            	  String merged = (String)mergedServiceFiles.get(zipEntry.getName());
            	 	// Encoded as UTF-8, matching how collectServiceFiles decoded the text.
            	 	byteArrayInputStream = new ByteArrayInputStream(merged.getBytes(Charset.forName("UTF-8")));
            	  zipCreator.addInputStream(byteArrayInputStream, archiveEntry.getEntry());
            	  byteArrayInputStream.close();  
              }
              catch(Exception exception)
              {
                // If writing the merged text fails, the jar's own copy is added instead from the
                // still-open second stream.
                zipCreator.addInputStream(inputStream, archiveEntry.getEntry());
              }
              finally
              {
                if(byteArrayInputStream != null)
                {
                  byteArrayInputStream.close();
                }
              }
            } else
            {
              zipCreator.addInputStream(inputStream, archiveEntry.getEntry());
            }
            // Closed here for every copied entry, whichever source was written.
            inputStream.close();
          }
        }

      }
      finally
      {
        if(zipFile != null)
        {
          try
          {
            zipFile.close();
          }
          catch(Exception ignored) { }
        }
      }
      return;
    }
    catch(IOException ioException)
    {
      // Any I/O error, including one from the writer, ends the copy of this jar and is reported to
      // the build log under the action or rule name; entries already added stay in the archive.
      String message = "There was an I/O error storing the classes.";
      ioException.printStackTrace();
      BuildLog.getInstance().addInstallResourceError(visualName, fileName, directory, message);
    }
  }

  public static void addActionFileWithoutWriter(ZipCreator zipCreator, Action action, String directory, String fileName)
  {
    addActionFile(zipCreator, action, directory, fileName, null);
  }

  /** The file of an action's code, packed as addActionFileWithoutWriter does. */
  public static void addFile(ZipCreator zipCreator, Action action, String directory, String fileName)
  {
    addActionFileWithoutWriter(zipCreator, action, directory, fileName);
  }

  public static void addDependencies(ZipCreator zipCreator, Action action, Vector dependencies)
  {
    addActionDependencies(zipCreator, action, dependencies);
  }

  public static void addInstallerActionDependencies(ZipCreator zipCreator, Action action, Vector dependencies)
  {
    // Unlike addActionDependencies, this path writes a .ccm list for each jar through
    // writeManifestFile.
    addInstallerDependencies(action.getInstaller(), zipCreator, dependencies, action.getVisualNameSelf());
  }

  public static void addInstallerRuleDependencies(ZipCreator zipCreator, Rule rule, Vector dependencies)
  {
    addInstallerDependencies(rule.getInstaller(), zipCreator, dependencies, rule.getVisualNameSelf());
  }

  private static void addInstallerDependencies(Installer installer, ZipCreator zipCreator, Vector dependencies, String visualName)
  {
    if(dependencies == null)
    {
      return;
    }
    
    mergeServiceFiles(zipCreator, dependencies);
    for(int i = 0; i < dependencies.size(); i++)
    {
      DependenciesPropertyData dependencyData = (DependenciesPropertyData)dependencies.elementAt(i);
      writeManifestFile(installer, zipCreator, ZGPathManager.getInstance().getSubstitutedFilePath(dependencyData.getRawPropertyValue()), dependencyData.getPropertyName(), visualName);
    }

  }

  public static void writeManifestFile(Installer installer, ZipCreator zipCreator, String directory, String fileName, String visualName)
  {
    if(directory == null || fileName == null)
    {
      return;
    }
    if(skipDependencies)
    {
      return;
    }
    
    BufferedWriter bufferedWriter = null;
    try
    {
      // The list is written to "<fileName>.ccm" in the installer's build temp directory; for
      // "foo.jar" that is "foo.jar.ccm".
      BuildFile manifestFile = new BuildFile(((InstallerBuildInfo)InstallerBuildInfo.forInstaller(installer)).getBuildTempDirectory().getAbsolutePath(), fileName + ".ccm");
      bufferedWriter = new BufferedWriter(new FileWriter(manifestFile));
      addJarContents(zipCreator, directory, fileName, bufferedWriter, visualName);
      bufferedWriter.flush();
      // Flushed and closed before the file is added, so the archive gets the complete list.
      bufferedWriter.close();
      // Inside the archive the list sits under the jar's restored directory path, for example that
      // path plus the separator plus "foo.jar.ccm".
      String manifestPath = ZGPathManager.getInstance().restorePath(directory) + File.separator + fileName + ".ccm";
      zipCreator.addFile(new PathArchiveEntry(manifestPath, ZipEntry.DEFLATED, -1L, manifestFile));
    }
    catch(IOException ioException)
    {
      String message = "DependienciesUitl: There was an I/O error creating the manifest for Installer.zip";
      ioException.printStackTrace();
      BuildLog.getInstance().addInstallResourceError(visualName, directory, fileName, message);
    }
    finally
    {
      try
      {
        if(bufferedWriter != null)
        {
          // Closes the writer again if an exception skipped the close above; a second close of a
          // BufferedWriter has no effect.
          bufferedWriter.close();
        }
      }
      catch(IOException ioException) { }
    }
  }

}

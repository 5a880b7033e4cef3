/*
 * Copies the files that installer actions, panels and the installer itself need into the build
 * outputs. Each static method handles one kind of piece: it resolves where that piece's resources
 * sit on disk and adds entries to a ZGBuildOutputStream or a ZipCreator. The usual steps are: fire
 * a ZipStartEvent on the piece, form the disk source from the substituted raw path plus the file
 * name, form the archive path with ZGUtil.makeZipArchivePath from the non-raw path and name, add a
 * PathArchiveEntry, then fire a ZipEndEvent. In most checks a null conditionChoices table counts
 * as selecting every platform. Child pieces are reached through their own zipTo, zipCustomCode or
 * executeZipTo. Failures go to the shared BuildLog; some methods rethrow them and others print the
 * stack trace and carry on.
 */
package com.zerog.ia.designer.build;

import com.zerog.common.java.io.FileUtil;
import com.zerog.ia.designer.gui.FontChooserImporter;
import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.Project;
import com.zerog.ia.installer.Rule;
import com.zerog.ia.installer.actions.AbstractFileChooser;
import com.zerog.ia.installer.actions.AntRunner;
import com.zerog.ia.installer.actions.Expand7zipArchieve;
import com.zerog.ia.installer.actions.ExpandFile;
import com.zerog.ia.installer.actions.ExpandTarArchive;
import com.zerog.ia.installer.actions.HTMLPanelAction;
import com.zerog.ia.installer.actions.InstallDirectory;
import com.zerog.ia.installer.actions.InstallFile;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.actions.LicenseAgrAction;
import com.zerog.ia.installer.actions.MinimalUIAction;
import com.zerog.ia.installer.actions.PerformXSLT;
import com.zerog.ia.installer.actions.PowerUpdateClient;
import com.zerog.ia.installer.actions.SpeedRegistry;
import com.zerog.ia.installer.actions.UninstallAllOrFeaturesAction;
import com.zerog.ia.installer.db.RunSQLScriptAction;
import com.zerog.ia.installer.rules.CustomRule;
import com.zerog.ia.installer.util.DependenciesPropertyData;
import com.zerog.ia.installer.util.InstallFrameConfigurator;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.resources.ZGBuildOutputStream;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;
import com.zerog.util.zip.ZipCreator;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import unnamed.InstallerBuildInfo;
import unnamed.BuildLog;
import unnamed.ZipEndEvent;
import unnamed.ZipStartEvent;
import unnamed.ScmPlatform;
import unnamed.JarMerger;
import unnamed.NoSpanOutputStream;
import unnamed.FrameSettings;
import unnamed.FlexeraFile;
import unnamed.FileArchiveEntry;
import unnamed.StreamArchiveEntry;
import unnamed.PathArchiveEntry;

public class ZipToUtility {
  /**
   * Shared resolver, captured once when the class loads. Methods call getSubstitutedFilePath on it
   * to turn stored raw paths, which may hold variables, into real file-system directories before
   * reading from them.
   */
  private static ZGPathManager pathManager = ZGPathManager.getInstance();

  public static void zipProject(Installer installer, ZGBuildOutputStream zgbos, Hashtable conditionChoices){

  }

  /**
   * Adds the stylesheet of a PerformXSLT action. A null or empty resource name adds nothing, but
   * both events still fire. If addFile throws, the IOException leaves the method before the
   * ZipEndEvent, and unlike most helpers below nothing is written to BuildLog.
   */
  public static void zipTo(PerformXSLT pXSLT, Installer installer, ZGBuildOutputStream zgbos, Hashtable conditionChoices) throws IOException {
    pXSLT.processEvent(new ZipStartEvent(pXSLT));
    String name = pXSLT.getResourceName();
    String xslPath = pathManager.getSubstitutedFilePath(pXSLT.getRawResourcePath());
    if(name != null && !name.equals("")){
      // The disk source joins the substituted raw directory and the name with the platform
      // separator. The archive path below is built from getResourcePath instead, so the two paths
      // come from different getters of the same action.
      String source = xslPath +File.separator+name;
      zgbos.addFile(new PathArchiveEntry(ZGUtil.makeZipArchivePath(pXSLT.getResourcePath(), pXSLT.getResourceName()), 0, -1L, source));
    }
    pXSLT.processEvent(new ZipEndEvent(pXSLT));
  }

  /**
   * Adds what an Ant action needs, in this order: its images (zipImages runs before the start
   * event), the build script when the script type is 0, each declared dependency archive in merge
   * mode, and finally the build properties file when that is enabled. Each addFile failure is
   * logged against the action's visual name and rethrown. The remaining resources are then skipped
   * and no ZipEndEvent fires.
   */
  public static void antRunnerZipTo(AntRunner antr, Installer installer, ZGBuildOutputStream zgbos, Hashtable conditionChoices) throws Exception {
    antr.zipImages(zgbos, conditionChoices);
    antr.processEvent(new ZipStartEvent(antr));
    // Script type 0 is the only type whose file is copied here. For any other type no script is
    // added and nothing is logged at this step.
    if(antr.getBuildScriptFileType() == 0){
      String name = antr.getResourceName();
      String buildxmlPath  = pathManager.getSubstitutedFilePath(antr.getRawResourcePath());
      if(name != null && !name.equals("")){
        try{
          String source = buildxmlPath +File.separator+name;
          zgbos.addFile(new PathArchiveEntry(ZGUtil.makeZipArchivePath(antr.getResourcePath(),antr.getResourceName()), 0, -1L, source));
        }catch(Exception e){
          // The log entry names the action, the file and the resolved directory before the
          // exception is rethrown to the caller.
          BuildLog.getInstance().reportResourceError(antr.getVisualNameSelf(),name,buildxmlPath,e.getMessage());
          throw e;
        }
      } else {
        // Reached when the type is 0 but no script name is set. It is only reported as a message
        // and the build continues with the dependencies and properties.
        BuildLog.getInstance().reportMessage(antr.getVisualNameSelf() + ": " + IAResourceBundle.getValue("Designer.Build.ZipToUtility.noScriptSpecifiedForAntAction"),false);
      }
    }

    //Handle special case dependencies for merge mode projects -- they must be accounted for
    if(ZGPathManager.getInstance().isMergeModeActive()){
      // Every element must be a DependenciesPropertyData, or the cast below throws
      // ClassCastException. The raw property value supplies the directory and the property name
      // supplies the file name, so the same object yields both the disk source and, through
      // getPropertyValue, the archive folder.
      Vector deps = antr.getPropertyList();
      if(deps!=null){
        Enumeration e = deps.elements();
        while(e.hasMoreElements()){
          DependenciesPropertyData dpd = (DependenciesPropertyData) e.nextElement();
          String depPath = FileUtil.convertToOsAppropriateSeparators(dpd.getRawPropertyValue());
          String depName = dpd.getPropertyName();
          File depsFile = new File(depPath,depName);
          // Fails when the dependency is not a readable archive
          new ZipFile(depsFile).close();
          // The archive check just above sits outside this try. A missing or non-zip dependency
          // therefore throws straight out of the method with no BuildLog resource error, while a
          // failing addFile is logged and rethrown.
          try{
            String source = depPath +File.separator+depName;
            zgbos.addFile(new PathArchiveEntry(ZGUtil.makeZipArchivePath(dpd.getPropertyValue(),dpd.getPropertyName()), 0, -1L, source));
          }catch(Exception e2){
            BuildLog.getInstance().reportResourceError(antr.getVisualNameSelf(),depName,depPath,e2.getMessage());
            throw e2;
          }
        }
      }

    }

    //Now we still want to add all the data files for build
    if(antr.getUseBuildProperties()){
      // The properties file follows the script pattern: the substituted raw path is used for the
      // disk source and getBuildPropertiesPath for the archive location. A null or empty name adds
      // nothing and logs nothing.
      String name = antr.getBuildPropertiesName();
      String buildPropsLoc = pathManager.getSubstitutedFilePath(antr.getRawBuildPropertiesPath());
      if(name != null && !name.equals("")){
        try{
          String source = buildPropsLoc +File.separator+name;
          zgbos.addFile(new PathArchiveEntry(ZGUtil.makeZipArchivePath(antr.getBuildPropertiesPath(), antr.getBuildPropertiesName()), 0, -1L, source));
        }catch(Exception e){
          BuildLog.getInstance().reportResourceError(antr.getVisualNameSelf(),name,buildPropsLoc,e.getMessage());
          throw e;
        }
      }
    }else{
      // Logged whenever build properties are turned off. It uses a different resource-bundle key
      // from the script message above.
      BuildLog.getInstance().reportMessage(antr.getVisualNameSelf() + ": " + IAResourceBundle.getValue("Designer.Build.BuildInstaller.noScriptSpecifiedForAntAction"),false);
    }
      antr.processEvent(new ZipEndEvent(antr));
  }

  /**
   * Adds a SQL script action's images and, only while merge mode is active, its dependency
   * archives, using the same per-dependency steps as antRunnerZipTo. Outside merge mode only the
   * images and the two events remain; no script file is added by this method.
   */
  public static void runSQLScriptActionZipTo(RunSQLScriptAction runSQLScript, Installer installer, ZGBuildOutputStream zgbos, Hashtable conditionChoices) throws Exception {
    runSQLScript.zipImages(zgbos, conditionChoices);
    runSQLScript.processEvent(new ZipStartEvent(runSQLScript));
    //Now we still want to add all the data files for build
    if(ZGPathManager.getInstance().isMergeModeActive()){
      Vector deps = runSQLScript.getDependencies();
      if(deps!=null){
        Enumeration e = deps.elements();
        while(e.hasMoreElements()){
          DependenciesPropertyData dpd = (DependenciesPropertyData) e.nextElement();
          String depPath = FileUtil.convertToOsAppropriateSeparators(dpd.getRawPropertyValue());
          String depName = dpd.getPropertyName();
          File depsFile = new File(depPath,depName);
          // Fails when the dependency is not a readable archive
          new ZipFile(depsFile).close();
          try{
            String source = depPath +File.separator+depName;
            zgbos.addFile(new PathArchiveEntry(ZGUtil.makeZipArchivePath(dpd.getPropertyValue(),dpd.getPropertyName()), 0, -1L, source));
          }catch(Exception e3){
            BuildLog.getInstance().reportResourceError(runSQLScript.getVisualNameSelf(),depName,depPath,e3.getMessage());
            throw e3;
          }
        }
      }

    }
    runSQLScript.processEvent(new ZipEndEvent(runSQLScript));
  }

  /**
   * ZipTo for the SpeedRegistry registry file
   *
   */
  static public void speedRegistryZipTo(SpeedRegistry speedRegistry, Installer installer, ZGBuildOutputStream zgbos, Hashtable conditionChoices) throws Exception {
    // getUseFile selects between two exclusive modes: bundle one registry file, or zip the child
    // pieces attached to the action. Images and the start and end events are produced only in the
    // file mode.
    if(speedRegistry.getUseFile()){
      speedRegistry.zipImages(zgbos, conditionChoices);
      speedRegistry.processEvent(new ZipStartEvent(speedRegistry));
      //Get and clean up the path
      String name = speedRegistry.getResourceName();
      String imagePath = pathManager.getSubstitutedFilePath(speedRegistry.getRawResourcePath());
      if(name != null && !name.equals("")){
        int compressionMethod = 0;
        // The registry file is bundled only for an all-platform build (null choices) or when
        // "Windows" is a key. Example: choices {Unix} skip the file, yet both events still fire
        // and no message is logged.
        if(conditionChoices == null || conditionChoices.get("Windows")!= null){
          try{
            String source = imagePath + File.separator + name;
            zgbos.addFile(new PathArchiveEntry(ZGUtil.makeZipArchivePath(speedRegistry.getResourcePath(), speedRegistry.getResourceName()), compressionMethod, -1, source));
          }catch(Exception e){
            BuildLog.getInstance().reportResourceError(speedRegistry.getVisualNameSelf(),name,imagePath,e.getMessage());
            throw e;
          }
        }
      } else {
        BuildLog.getInstance().reportMessage(speedRegistry.getVisualNameSelf() + ": " + IAResourceBundle.getValue("Designer.Build.ZipToUtility.noRegistryFileSpecifiedForActionPanel"),false);
      }
      speedRegistry.processEvent(new ZipEndEvent(speedRegistry));
    } else {
      //Install pieces can be added to the action
      Enumeration addlActions = speedRegistry.getVisualChildren();
      if(addlActions != null){
        while(addlActions.hasMoreElements()){
          // Each child is zipped only when its rules pass for the chosen platforms. An IOException
          // from one child is printed and the loop moves on, while any other exception type
          // escapes the method.
          InstallPiece currentAction = (InstallPiece)addlActions.nextElement();
          try{
            if(conditionChoices == null || (currentAction.checkRulesSelf(conditionChoices))){
              currentAction.zipTo(zgbos, conditionChoices);
            }
          }catch(IOException ioe){
            ioe.printStackTrace();
          }
        }
      }
    }
  }

  /**
   * Adds per-platform image files that arrive as path strings in three arrays. Each platform key
   * is tested on its own, so choices holding both "Windows" and "Unix" add both arrays, and null
   * choices add all three. Null arrays and null elements are skipped. Each element serves as the
   * disk source and, with a null name, as the input to makeZipArchivePath, so both paths come from
   * one string.
   */
  static public void abstractFileChooserZipTo(AbstractFileChooser fileChooser, ZGBuildOutputStream zgbos, Hashtable conditionChoices, String[] imagePath, String[] macOSXImagePath, String[] windowsImagePath, String[] unixImagePath) throws Exception {
    Installer installer = fileChooser.getInstaller(); // Not used?
    fileChooser.processEvent(new ZipStartEvent(fileChooser));
    if ((conditionChoices == null) || (conditionChoices.get("Mac OS X") != null )) {
      for (int i=0;macOSXImagePath != null && i<macOSXImagePath.length;i++) {
        if (macOSXImagePath[i] != null) {
          zgbos.addFile(new PathArchiveEntry(ZGUtil.makeZipArchivePath(macOSXImagePath[i], null), 0, -1L, macOSXImagePath[i]));
        }
      }
    }
    if ((conditionChoices == null) || (conditionChoices.get("Windows") != null )) {
      for (int i=0;windowsImagePath != null && i<windowsImagePath.length;i++) {
        if (windowsImagePath[i] != null) {
          zgbos.addFile(new PathArchiveEntry(ZGUtil.makeZipArchivePath(windowsImagePath[i], null), 0, -1L, windowsImagePath[i]));
        }
      }
    }
    if ((conditionChoices == null) || (conditionChoices.get("Unix") != null )) {
      for (int i=0;unixImagePath != null && i<unixImagePath.length;i++) {
        if (unixImagePath[i] != null) {
          zgbos.addFile(new PathArchiveEntry(ZGUtil.makeZipArchivePath(unixImagePath[i], null), 0, -1L, unixImagePath[i]));
        }
      }
    }

    fileChooser.processEvent(new ZipEndEvent(fileChooser));
  }

  /**
   * Bundles the license text only when the source file type is 0. For any other type the method
   * does nothing, and no events fire. Only null counts as "no file": an empty name still reaches
   * addFile with a source ending in the separator. An IOException is logged and rethrown, which
   * skips the ZipEndEvent.
   */
  static public void licenseAgrActionZipTo(LicenseAgrAction licenseAgr, Installer installer, ZGBuildOutputStream zgbos, Hashtable conditionChoices) throws IOException {
    if(licenseAgr.getSourceFileType() == 0){
      licenseAgr.processEvent(new ZipStartEvent(licenseAgr));
      String name = licenseAgr.getResourceName();
      String imagePath = pathManager.getSubstitutedFilePath(licenseAgr.getRawResourcePath());
      if(name != null){
        try{
          String source = imagePath + File.separator + name;
          zgbos.addFile(new PathArchiveEntry(ZGUtil.makeZipArchivePath(licenseAgr.getResourcePath(), licenseAgr.getResourceName()), 0, -1, source));
        }catch(IOException ioe){
          BuildLog.getInstance().reportResourceError(licenseAgr.getVisualNameSelf(),name,imagePath,ioe.getMessage());
          throw ioe;
        }
      } else {
        BuildLog.getInstance().reportMessage(licenseAgr.getVisualNameSelf() + ": " + IAResourceBundle.getValue("Designer.Build.ZipToUtility.noTextHtmlFileSpecifiedForActionPanel"),false);
      }
      licenseAgr.processEvent(new ZipEndEvent(licenseAgr));
    }
  }

  /**
   * Same steps as licenseAgrActionZipTo for a minimal-UI action, including the message key that is
   * logged when no file name is set.
   */
  static public void minimalUIActionZipTo(MinimalUIAction minimalUI, Installer installer, ZGBuildOutputStream zgbos, Hashtable conditionChoices) throws IOException {
    if(minimalUI.getSourceFileType() == 0){
      minimalUI.processEvent(new ZipStartEvent(minimalUI));
      String name = minimalUI.getResourceName();
      String imagePath = pathManager.getSubstitutedFilePath(minimalUI.getRawResourcePath());
      if(name != null){
        try{
          String source = imagePath + File.separator + name;
          zgbos.addFile(new PathArchiveEntry(ZGUtil.makeZipArchivePath(minimalUI.getResourcePath(), minimalUI.getResourceName()), 0, -1, source));
        }catch(IOException ioe){
          BuildLog.getInstance().reportResourceError(minimalUI.getVisualNameSelf(),name,imagePath,ioe.getMessage());
          throw ioe;
        }
      } else {
        BuildLog.getInstance().reportMessage(minimalUI.getVisualNameSelf() + ": " + IAResourceBundle.getValue("Designer.Build.ZipToUtility.noTextHtmlFileSpecifiedForActionPanel"),false);
      }
      minimalUI.processEvent(new ZipEndEvent(minimalUI));
    }
  }

  /**
   * For source type 0 the named resource is opened as a zip archive, and each non-directory entry
   * inside it becomes its own entry in the build output. Example: resource "help.zip" in directory
   * D holding "img/a.png" gives the source "D<sep>help.zip/img/a.png" and the archive path
   * makeZipArchivePath(resourcePath, "help.zip") + "/img/a.png". A resource that is not a readable
   * zip makes ZipFile throw, and that failure is logged and rethrown.
   */
  static public void htmlPanelActionZipTo(HTMLPanelAction htmlPanel, Installer installer, ZGBuildOutputStream zgbos, Hashtable conditionChoices) throws IOException {
    if(htmlPanel.getSourceFileType() == 0){
      htmlPanel.processEvent(new ZipStartEvent(htmlPanel));
      String name = htmlPanel.getResourceName();
      String imagePath = pathManager.getSubstitutedFilePath(htmlPanel.getRawResourcePath());
      if(name != null){
        try{
          String source = imagePath + File.separator + name;

          ZipFile resZip = new ZipFile(source);
          try{
          ZipEntry entry = null;
          Enumeration entryEnum = resZip.entries();
          while(entryEnum.hasMoreElements()){
            entry = (ZipEntry) entryEnum.nextElement();
            if(!entry.isDirectory()){
              // The source reaches inside the archive with "/" as the inner separator. The entry's
              // bytes are found through this combined path; the archive is not extracted in this
              // method.
              String targSource = source + "/" + entry.getName();
              zgbos.addFile(new PathArchiveEntry(ZGUtil.makeZipArchivePath(htmlPanel.getResourcePath(), htmlPanel.getResourceName()) + "/" + entry.getName(), 0, -1, targSource));
            }
          }
          }finally{
            // Closing in finally releases the archive handle even when addFile fails partway
            // through the entries.
            resZip.close();
          }
        }catch(IOException ioe){
          BuildLog.getInstance().reportResourceError(htmlPanel.getVisualNameSelf(),name,imagePath,ioe.getMessage());
          throw ioe;
        }
      } else {
        BuildLog.getInstance().reportMessage(htmlPanel.getVisualNameSelf() + ": " + IAResourceBundle.getValue("Designer.Build.ZipToUtility.noTextHtmlFileSpecifiedForActionPanel"),false);
      }
      htmlPanel.processEvent(new ZipEndEvent(htmlPanel));
    }
  }

  /**
   * Adds the update-client file for the target platform. Null choices add the Windows, Unix and
   * Mac files. Otherwise the first matching branch wins, tested in order: Windows, the Unix
   * family, then Mac. Example: choices holding both "Windows" and "Linux" add only the Windows
   * file. Choices that match none of the listed keys add nothing but still fire both events.
   * Nothing is thrown from here; failures are handled inside addPowerUpdateFile.
   */
  static public void powerUpdateClientZipTo(PowerUpdateClient powerUpdateClient, Installer installer, ZGBuildOutputStream zgbos, Hashtable conditionChoices) {
    String name = "";

    powerUpdateClient.processEvent(new ZipStartEvent(powerUpdateClient));
    if(conditionChoices == null){
      addPowerUpdateFile(powerUpdateClient, zgbos, conditionChoices, powerUpdateClient.getRawWindowsSourcePath(), powerUpdateClient.getWindowsSourcePath(), powerUpdateClient.getWindowsSourceName());
      addPowerUpdateFile(powerUpdateClient, zgbos, conditionChoices, powerUpdateClient.getRawUnixSourcePath(), powerUpdateClient.getUnixSourcePath(), powerUpdateClient.getUnixSourceName());
      addPowerUpdateFile(powerUpdateClient, zgbos, conditionChoices, powerUpdateClient.getRawMacSourcePath(), powerUpdateClient.getMacSourcePath(), powerUpdateClient.getMacSourceName());
    } else if (conditionChoices.get("Windows") != null){
      addPowerUpdateFile(powerUpdateClient, zgbos, conditionChoices, powerUpdateClient.getRawWindowsSourcePath(), powerUpdateClient.getWindowsSourcePath(), powerUpdateClient.getWindowsSourceName());
    } else if (conditionChoices.get("Unix") != null || conditionChoices.get("Solaris") != null || conditionChoices.get("Sun OS") != null || conditionChoices.get("SunOS") != null || conditionChoices.get("Linux") != null || conditionChoices.get("LINUX") != null || conditionChoices.get("Aix") != null || conditionChoices.get("AIX") != null  || conditionChoices.get("HP-UX") != null|| conditionChoices.get("HP/UX") != null ) {
      addPowerUpdateFile(powerUpdateClient, zgbos, conditionChoices, powerUpdateClient.getRawUnixSourcePath(), powerUpdateClient.getUnixSourcePath(), powerUpdateClient.getUnixSourceName());
    } else if (conditionChoices.get("Mac OS X") != null || conditionChoices.get("MacOSX") != null) {
      addPowerUpdateFile(powerUpdateClient, zgbos, conditionChoices, powerUpdateClient.getRawMacSourcePath(), powerUpdateClient.getMacSourcePath(), powerUpdateClient.getMacSourceName());
    }
    powerUpdateClient.processEvent(new ZipEndEvent(powerUpdateClient));
  }

  /**
   * Adds one platform's file when its name is not blank and the file exists under the substituted
   * raw path. A non-blank name makes the length test after exists() true, so existence alone
   * decides. A missing file is skipped silently. Only an exception produces the "unable to add"
   * message, and it is not rethrown.
   */
  private static void addPowerUpdateFile(PowerUpdateClient powerUpdateClient, ZGBuildOutputStream zgbos, Hashtable conditionChoices, String rawPath, String regularPath, String sourceName){
    if (sourceName == null || sourceName.trim().equals("")) {
      return;
    }
    try{
      String path = pathManager.getSubstitutedFilePath(rawPath);
      String fileName = sourceName;
      FlexeraFile zf = new FlexeraFile(path, fileName);

      if(zf.exists() && ((path != null && path.length() !=0 ) || (fileName != null && fileName.length() != 0))){
        String source = path + File.separator + fileName;
        zgbos.addFile(new PathArchiveEntry(ZGUtil.makeZipArchivePath(regularPath, sourceName), 0, -1,source ));
      }
    }catch(Exception e){
      BuildLog.getInstance().reportMessage(powerUpdateClient.getVisualNameSelf() + ": " + IAResourceBundle.getValue("Designer.Build.ZipToUtility.unableToAddSpecifiedFileToInstaller"),false);
      e.printStackTrace();
    }
  }

  /**
   * Zips each visual child of a piece whose rules pass, or every child when choices are null. A
   * failure in a child's rule check or zipTo is printed and skipped, so those failures never reach
   * the caller despite the throws clause. A null enumeration adds nothing.
   */
  static public void installPieceZipTo(InstallPiece installPiece, Installer installer, ZGBuildOutputStream zgbos, Hashtable conditionChoices) throws Exception {
    Enumeration addlActions = installPiece.getVisualChildren();
    if(addlActions != null){
      while(addlActions.hasMoreElements()){
        InstallPiece currentAction = (InstallPiece)addlActions.nextElement();
        try{
          if(conditionChoices == null || (currentAction.checkRulesSelf(conditionChoices))){
            currentAction.zipTo(zgbos, conditionChoices);
          }
        }catch(Exception ioe){
          ioe.printStackTrace();
        }
      }
    }
  }

  //Add the source file for a FileAction to the installer.
  static public void fileActionZipTo(FileAction fileAction, Installer installer, ZGBuildOutputStream zgbos, Hashtable conditionChoices) {
    fileAction.processEvent(new ZipStartEvent(fileAction));
    // The source file is copied here only for plain file actions. A piece with isHandledInSubClass
    // set has already added its source, and InstallDirectory pieces are excluded. The child pieces
    // further down are zipped in every case.
    if ((!fileAction.isHandledInSubClass())&&(!(fileAction instanceof InstallDirectory))) {
      if (fileAction.getSourceName() != null) {
        try {
          String path = pathManager.getSubstitutedFilePath(fileAction.getRawSourcePath());
          String fileName = fileAction.getSourceName();
          FlexeraFile zf = new FlexeraFile(path, fileName);
          // With a non-null name the length test is true, so existence of the file under the
          // substituted raw path decides. A missing file is skipped with no log entry.
          if (zf.exists() && ((path != null && path.length() !=0 ) || (fileName != null && fileName.length() != 0))) {
            // Timestamp behaviour 1 stamps the entry with the source file's own last-modified
            // time. Behaviour 2 uses the single fixed timestamp stored on the installer. Any other
            // value leaves -1, the value most other helpers in this class pass.
            long modifiedTime = -1L;
            if (installer.getFileModificationTimestampBehavior() == 1) {
              File sourceFile = new File(path, fileName);
              modifiedTime = sourceFile.lastModified();
            } else if (installer.getFileModificationTimestampBehavior() == 2) {
              modifiedTime = installer.getFileModificationTimestamp();
            }
            String source = path + File.separator + fileName;
            int compressionMethod = 0;
            zgbos.addFile(new PathArchiveEntry(ZGUtil.makeZipArchivePath(fileAction.getSourcePath(),fileAction.getSourceName()), compressionMethod, modifiedTime, source));
          }
        } catch (Exception ex) {
          // Errors are printed and logged but not rethrown, so the children and the ZipEndEvent
          // still run.
          ex.printStackTrace();
          BuildLog.getInstance().reportResourceError(fileAction.getVisualNameSelf(),fileAction.getSourceName(),pathManager.getSubstitutedFilePath(fileAction.getSourcePath()) + fileAction.getSourceName(),ex.getMessage());
        }
      }
    }
    // Child pieces are zipped even when the source file was skipped or failed. Their errors are
    // printed here rather than passed to the caller.
    try {
      //Install pieces can be added to the action
      ZipToUtility.installPieceZipTo(fileAction,installer,zgbos,conditionChoices);
    } catch (Exception e) {
      e.printStackTrace();
    }
    fileAction.processEvent(new ZipEndEvent(fileAction));
  }

  /**
   * Delegates to fileActionZipTo when the action has a non-blank source path or existing-file path
   * and its source file type is 0 or 1. Otherwise only a "no source archive selected" message is
   * logged, and this method fires no events of its own.
   */
  static public void expand7ZipArchiveZipTo(Expand7zipArchieve expand7zipArchive, Installer installer, ZGBuildOutputStream zgbos, Hashtable conditionChoices) {
    String platform = "";
    int compressionMethod = 0;

    if (((expand7zipArchive.getSourcePath() != null && !expand7zipArchive.getSourcePath().trim().equals("")) || (expand7zipArchive.getExistingFilePath() != null && !expand7zipArchive.getExistingFilePath().trim().equals(""))) && (expand7zipArchive.getSourceFileType() == 0 || expand7zipArchive.getSourceFileType() == 1 )) {
      // fileActionZipTo declares no checked exceptions and catches its own file errors, so this
      // catch only sees unchecked failures that escape it.
      try{
        fileActionZipTo(expand7zipArchive, installer, zgbos, conditionChoices);
      }catch(Exception e){
        BuildLog.getInstance().reportMessage(expand7zipArchive.getVisualNameSelf() + ": " + IAResourceBundle.getValue("Designer.Build.ZipToUtility.unableToAddSpecifiedFileToInstaller"),false);
        e.printStackTrace();
      }
    } else {
      BuildLog.getInstance().reportMessage(expand7zipArchive.getVisualNameSelf() + ": " + IAResourceBundle.getValue("Designer.Build.ZipToUtility.noSourceArchiveSelected"), false);
    }
  }

  /**
   * Same gate and delegation as expand7ZipArchiveZipTo, applied to tar archives.
   */
  static public void expandTarArchiveZipTo(ExpandTarArchive expandTarArchive, Installer installer, ZGBuildOutputStream zgbos, Hashtable conditionChoices) {
    String platform = "";
    int compressionMethod = 0;

    if (((expandTarArchive.getSourcePath() != null && !expandTarArchive.getSourcePath().trim().equals("")) || (expandTarArchive.getExistingFilePath() != null && !expandTarArchive.getExistingFilePath().trim().equals(""))) && (expandTarArchive.getSourceFileType() == 0 || expandTarArchive.getSourceFileType() == 1 )) {
      try{
        fileActionZipTo(expandTarArchive, installer, zgbos, conditionChoices);
      }catch(Exception e){
        BuildLog.getInstance().reportMessage(expandTarArchive.getVisualNameSelf() + ": " + IAResourceBundle.getValue("Designer.Build.ZipToUtility.unableToAddSpecifiedFileToInstaller"),false);
        e.printStackTrace();
      }
    } else {
      BuildLog.getInstance().reportMessage(expandTarArchive.getVisualNameSelf() + ": " + IAResourceBundle.getValue("Designer.Build.ZipToUtility.noSourceArchiveSelected"), false);
    }
  }

  static public void expandFileZipTo(ExpandFile expandFile, Installer installer, ZGBuildOutputStream zgbos, Hashtable conditionChoices) {
    String platform = "";
    int compressionMethod = 0;
    // Unlike the two expand helpers above, this one wraps its work in its own start and end
    // events. Together with the pair fired inside fileActionZipTo, the piece receives two nested
    // pairs.
    expandFile.processEvent(new ZipStartEvent(expandFile));

    // For StuffIt-format archives with a source name, two preference files are copied from
    // nativetools/macos under the resource directory. They are stored at the root of the build
    // output under their own names, not under any project path.
    if (expandFile.getSourceName() != null && expandFile.archiveIsStuffitFormat()) {
      // Bundle the StuffIt Expander preference files from the macos native tools
      try {
        String resourcePath = FlexeraFile.resolvePath(ZGUtil.getResourceDirectory());
        File macosDir = new File(resourcePath + File.separator + "nativetools" + File.separator + "macos");

        FlexeraFile d1 = new FlexeraFile(macosDir,"StuffIt.Expander.Preference.bin");
        // The file-name literal is never null or empty, so this check reduces to whether the file
        // exists in that folder. A missing file is skipped silently.
        if(d1.exists() && ((macosDir.getAbsolutePath() != null && macosDir.getAbsolutePath().length() !=0 ) || ("StuffIt.Expander.Preference.bin" != null && "StuffIt.Expander.Preference.bin".length() != 0))){
          String source = macosDir.getAbsolutePath() + File.separator + "StuffIt.Expander.Preference.bin";
          zgbos.addFile(new PathArchiveEntry("StuffIt.Expander.Preference.bin", compressionMethod, -1,source));
        }
        FlexeraFile d4 = new FlexeraFile(macosDir,"com.aladdinsys.Expander.bin");
        if(d4.exists() && ((macosDir.getAbsolutePath() != null && macosDir.getAbsolutePath().length() !=0 ) || ("com.aladdinsys.Expander.bin" != null && "com.aladdinsys.Expander.bin".length() != 0))){
          String source = macosDir.getAbsolutePath() + File.separator + "com.aladdinsys.Expander.bin";
          zgbos.addFile(new PathArchiveEntry("com.aladdinsys.Expander.bin", compressionMethod, -1, source));
        }

      } catch (Exception ex) {
        ex.printStackTrace();
        // A failure here is printed and logged against the archive's own source name. The normal
        // source-archive step below still runs afterwards.
        BuildLog.getInstance().reportResourceError(expandFile.getVisualNameSelf(),expandFile.getSourceName(),pathManager.getSubstitutedFilePath(expandFile.getSourcePath()) + expandFile.getSourceName(),ex.getMessage());

      }
    }

    // The same source-path and type gate as in the other expand helpers decides whether the
    // archive itself is added.
    if ((((expandFile.getSourcePath() != null && !expandFile.getSourcePath().trim().equals("")) || (expandFile.getExistingFilePath() != null && !expandFile.getExistingFilePath().trim().equals(""))) && (expandFile.getSourceFileType() == 0 || expandFile.getSourceFileType() == 1)) ){
      try {
        fileActionZipTo(expandFile, installer, zgbos, conditionChoices);
      } catch (Exception e) {
        BuildLog.getInstance().reportMessage(expandFile.getVisualNameSelf() + ": " +  IAResourceBundle.getValue("Designer.Build.ZipToUtility.unableToAddSpecifiedFileToInstaller"),false);
        e.printStackTrace();
      }
    } else {
      BuildLog.getInstance().reportMessage(expandFile.getVisualNameSelf() + ": " + IAResourceBundle.getValue("Designer.Build.ZipToUtility.noSourceArchiveSelected"),false);
    }
    expandFile.processEvent(new ZipEndEvent(expandFile));
  }

  /**
   * Fills the installer's custom-code archive and then closes it, so no caller can add entries
   * through this ZipCreator afterwards. Order matters: the manifest is written from the entry
   * names collected up to that point. The pre-install and post-install custom code added after it
   * is therefore not listed in the manifest.
   */
  static public void installerZipCustomCode(Installer installer, ZipCreator zipCreator, Hashtable conditionChoices) throws IOException {
    // Custom code for every installer rule is zipped first, with no platform filter. An exception
    // from any rule leaves the method, unlike the per-child catch used for visual children.
    Enumeration ckRules = installer.getRules();
    while (ckRules != null && ckRules.hasMoreElements()) {
      InstallPiece currentAction = (InstallPiece)ckRules.nextElement();
      currentAction.zipCustomCode(zipCreator, conditionChoices);
    }

    Enumeration en = installer.getVisualChildren();
    if (en != null) {
      while(en.hasMoreElements()){
        InstallPiece currentAction = (InstallPiece)en.nextElement();
        try{
          // A child is included when choices are null, when its rules pass, or when it carries any
          // CustomRule. A piece with a custom rule therefore keeps its code even for platforms
          // where its other rules fail.
          if(conditionChoices == null || (currentAction.checkRulesSelf(conditionChoices)) || isCustomRuleApplied(currentAction)){
            currentAction.zipCustomCode(zipCreator, conditionChoices);
          }
        }catch(Exception ioe){
          ioe.printStackTrace();
        }
      }
    }
    // These library jars are added before the manifest is written, so their entries are listed in
    // it.
    servicesZipToCustomCode(installer, zipCreator, conditionChoices);
    ismpLegacyHpuxNativeZipToCustomCode(installer, zipCreator, conditionChoices);

    // Add the commons-codec jar file to the installer jar
    addCommonsCodecJar(installer, zipCreator, conditionChoices);

    //After we've been through all the custom code, create a manifest for our installer entries
    Vector installerEntryNames = zipCreator.getZipEntryNames();
    BufferedWriter bw = null;
    try {
      // An empty entry list writes no manifest file at all. When one is written, it sits in the
      // same folder as the archive file and holds one entry name per line, in the order
      // getZipEntryNames returns them.
      if (installerEntryNames.size() > 0) {
        File manifest = new File(zipCreator.getZipPath().getParent(),"manifest");
        bw = new BufferedWriter(new FileWriter(manifest));
        Enumeration enumInstallerEntryNames = installerEntryNames.elements();
        while (enumInstallerEntryNames.hasMoreElements()) {
          String entryName = (String)enumInstallerEntryNames.nextElement();
          bw.write(entryName);
          bw.newLine();
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
      // Not fatal if fail to build manifest, so don't bother other than logging the stack.
    } finally {
      if (bw != null) {
        // If this close itself throws, the IOException leaves the method before the pre-install
        // and post-install code is zipped and before the ZipCreator is closed.
        bw.close();
      }
    }

    // Pre-Install and Post-Install custom code
    zipCustomCodeForPieces(installer.getPreInstallActions(), zipCreator, conditionChoices);
    zipCustomCodeForPieces(installer.getPostInstallActions(), zipCreator, conditionChoices);

    // Closing last finishes the archive. The pre-install and post-install loops print and skip
    // their own failures, so only earlier uncaught errors can keep this close from running.
    zipCreator.close();
  }

  /**
   * Bundles the legacy HP-UX native-library jar when choices are null or contain the "HP-UX" key.
   */
  static public void ismpLegacyHpuxNativeZipToCustomCode(Installer installer, ZipCreator zipCreator, Hashtable conditionChoices) throws IOException {
    // Only zip these files if conditionChoices is null or it contains the HP-UX platform
    if (conditionChoices == null || conditionChoices.containsKey("HP-UX")) {
      // Leave out the legacy files when every selected build media is optimized by platform
      boolean includeLegacy = true;
      // With explicit choices that contain HP-UX, includeLegacy stays true and the jar is always
      // added. For null choices the jar is left out when every requested media type is optimized
      // by platform. Example: web and CD-ROM both wanted with only web optimized keeps
      // includeLegacy true; neither media wanted also keeps it true.
      if (conditionChoices == null) {
        BuildSettings bs = ((InstallerBuildInfo)InstallerBuildInfo.forInstaller(installer)).getBuildSettings();
        if (bs.getWantWeb()) {
          if (bs.getWantCdRom()) {
            if (bs.getWantOptimizationByPlatformWeb() && bs.getWantOptimizationByPlatformCdRom()) {
              includeLegacy = false;
            }
          } else if (bs.getWantOptimizationByPlatformWeb()) {
            includeLegacy = false;
          }
        } else if (bs.getWantCdRom()) {
          if (bs.getWantOptimizationByPlatformCdRom()) {
            includeLegacy = false;
          }
        }
      }
      if (includeLegacy) {
        // The jar comes from nativetools/hpux under the resource directory and goes through
        // addJarToZip, so merge mode is handled the same way as for the services jars.
        FlexeraFile hpuxLibDir = new FlexeraFile(ZGUtil.getResourceDirectory(),"nativetools/hpux");
        String hpuxPath = hpuxLibDir.getAbsolutePath();
        String hpuxJar = "ismpHpUxNativeLib.jar";
        String installClassName = Installer.class.getName();
        addJarToZip(installer, zipCreator, hpuxPath, hpuxJar, installClassName);
      }
    }
  }

  /**
   * Adds the services jar and the seven platform ppk jars when the installer's build settings, or
   * any Project among its suite objects, requires service support. The scan stops at the first
   * project that needs it, and suite objects that are not Projects are ignored. Jars are read from
   * "services" and "services/ppk" under the build info's resources directory.
   */
  static public void servicesZipToCustomCode(Installer installer, ZipCreator zipCreator, Hashtable conditionChoices) throws IOException {

    //Add support for services if a project requires Service Support.
    InstallerBuildInfo installerBean = (InstallerBuildInfo)InstallerBuildInfo.forInstaller(installer);
    boolean serviceSupport =installerBean.getBuildSettings().getRequiresServiceSupport();

    //Check all the projects if they need service support.
    if(!serviceSupport){
        Enumeration e = installer.getSuiteObjects().elements();
        while(!serviceSupport && e.hasMoreElements()){
            Object obj = e.nextElement();
            if(obj instanceof Project){
                Project project = (Project)obj;
                serviceSupport = (serviceSupport || project.getRequiresServiceSupport());
            }
        }
    }

    if(serviceSupport){
        FlexeraFile nativeToolsDir = installerBean.getResourcesDirectory();
        FlexeraFile servicesDir = new FlexeraFile(nativeToolsDir.getPath(),"services");
        FlexeraFile ppkDir = new FlexeraFile(servicesDir.getPath(),"ppk");
        String servicesPath = servicesDir.getAbsolutePath();
        String ppkPath = ppkDir.getAbsolutePath();
        String servicesJar = "services.jar";
        String hpuxJar = "hpuxppk.jar";
        String aixJar = "aixppk.jar";
        String solarisJar = "solarisppk.jar";
        String macosxJar = "macosxppk.jar";
        String linuxJar = "linuxppk.jar";
        String windowsJar = "windowsppk.jar";
        String unixJar = "genericunixppk.jar";
        String installClassName = Installer.class.getName();
        // Each jar goes through addJarToZip, which switches to the merge-mode call when merge mode
        // is active. The installer class name is passed through unchanged as the matching class
        // name.
        addJarToZip(installer, zipCreator, servicesPath , servicesJar , installClassName);
        addJarToZip(installer, zipCreator, ppkPath , aixJar , installClassName);
        addJarToZip(installer, zipCreator, ppkPath , unixJar, installClassName);
        addJarToZip(installer, zipCreator, ppkPath , hpuxJar, installClassName);
        addJarToZip(installer, zipCreator, ppkPath , linuxJar, installClassName);
        addJarToZip(installer, zipCreator, ppkPath , macosxJar, installClassName);
        addJarToZip(installer, zipCreator, ppkPath , solarisJar, installClassName);
        addJarToZip(installer, zipCreator, ppkPath , windowsJar, installClassName);
    }
  }

  /**
   * Chooses how a library jar enters the archive. In merge mode JarMerger.addMergeModeJar also
   * receives the installer; otherwise JarMerger.addJar is called with a null fourth argument and
   * the same path, name and class name.
   */
  static private void addJarToZip(Installer installer, ZipCreator zipCreator, String path, String jarName, String mmMatchingClassName) throws IOException {
    if(ZGPathManager.getInstance().isMergeModeActive()){
      JarMerger.addMergeModeJar(installer, zipCreator,path, jarName, mmMatchingClassName);
    } else {
      JarMerger.addJar(zipCreator, path, jarName, null, mmMatchingClassName);
    }
  }

  /**
   * Adds the codec jar from the "apachecommons" folder of the resources directory on every build.
   * conditionChoices is not consulted.
   */
  static private void addCommonsCodecJar(Installer installer, ZipCreator zipCreator, Hashtable conditionChoices) throws IOException {
    InstallerBuildInfo installerBean = (InstallerBuildInfo)InstallerBuildInfo.forInstaller(installer);
    String apachecommonsPath = installerBean.getResourcesDirectory().getAbsolutePath() + File.separator + "apachecommons";
    addJarToZip(installer, zipCreator, apachecommonsPath, "commons-codec-1.17.0.jar", Installer.class.getName());
  }

  /**
   * Collects the custom code of all uninstall actions into a separate jar in the build temp
   * directory, then streams that jar into the build output as "uninstallerCustomCode.jar".
   * Inclusion follows the installer's custom-code rule: null choices, passing rules, or any
   * CustomRule on the piece. setNotifyWhenDuplicateEntries(false) is called before any action adds
   * code. Each action's failure is printed and skipped.
   */
  static public void uninstallerCustomCodeZipTo(Installer installer, ZGBuildOutputStream zgbos, Hashtable conditionChoices) throws IOException {
    String tempDirPath = ((InstallerBuildInfo)InstallerBuildInfo.forInstaller(installer)).getBuildTempDirectory().getAbsolutePath();

    File uninstallerCustomCodeJar = new File(tempDirPath,"uninstallerCustomCode.jar");
    ZipCreator uninstallerCustomCodeZipCreator = new ZipCreator(uninstallerCustomCodeJar, true); //Create zip of uninstaller's actions' custom code
    uninstallerCustomCodeZipCreator.setNotifyWhenDuplicateEntries(false);

    Enumeration en = installer.getAllUninstallActions().elements();
    while (en != null && en.hasMoreElements()) {
      InstallPiece currentAction = (InstallPiece)en.nextElement();
      try{
        if(conditionChoices == null || (currentAction.checkRulesSelf(conditionChoices)) || isCustomRuleApplied(currentAction)){
          currentAction.zipCustomCode(uninstallerCustomCodeZipCreator, conditionChoices);
        }
      }catch(Exception ioe){
        ioe.printStackTrace();
      }
    }
    // The jar is closed before the FileInputStream on the same file is opened. Reading therefore
    // starts only after every action has written its code.
    uninstallerCustomCodeZipCreator.close();
    String uninstallerCustomCodeArchiveName = "uninstallerCustomCode.jar";
    zgbos.addInputStream(new FileInputStream(uninstallerCustomCodeJar), new FileArchiveEntry(uninstallerCustomCodeArchiveName, uninstallerCustomCodeJar));
  }

  /**
   * Builds "uninstallerResources.zip" in the build temp directory from two sources: the
   * uninstall-phase actions and the extra files recorded on the build info. It bundles the zip
   * only if the finished file has at least one entry. Action failures and extra-file failures are
   * printed and skipped one by one.
   */
  static public void uninstallerZipTo(Installer installer, ZGBuildOutputStream zgbos, Hashtable conditionChoices) throws IOException {
    String tempDirPath = ((InstallerBuildInfo)InstallerBuildInfo.forInstaller(installer)).getBuildTempDirectory().getAbsolutePath();
    File uninstallerZipFile = new File(tempDirPath,"uninstallerResources.zip");
    NoSpanOutputStream uninstallerZip = new NoSpanOutputStream(uninstallerZipFile.getAbsolutePath());

    Enumeration en = installer.getUninstallPhaseActions().elements();
    while (en != null && en.hasMoreElements()) {
      InstallPiece currentAction = (InstallPiece)en.nextElement();
      try{
        if(conditionChoices == null || (currentAction.checkRulesSelf(conditionChoices))){
          // Actions write into the temporary NoSpanOutputStream, not the main build stream, so
          // their resources end up inside the nested zip.
          currentAction.zipTo(uninstallerZip, conditionChoices);
        }
      }catch(Exception ioe){
        ioe.printStackTrace();
      }
    }

    //Extra files for the uninstaller are kept on the build info object as UninstallerFile objects.
    //We pull them out and add the files to the uninstaller.zip resources.
    en = ((InstallerBuildInfo)InstallerBuildInfo.forInstaller(installer)).getUninstallerFiles().elements();
    // getUninstallerFiles must return a non-null Vector, since there is no null check. Each
    // UninstallerFile supplies a file and the archive folder it goes under.
    while (en.hasMoreElements()) {
      InstallerBuildInfo.UninstallerFile afmData = (InstallerBuildInfo.UninstallerFile)en.nextElement();
      try {
        addFileEntry(afmData.getFile(), afmData.getArchivePath(), uninstallerZip);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    boolean addUninstallerZipToInstaller = false;
    // The zip is closed and then reopened with ZipFile only to see whether it has any entries. If
    // ZipFile cannot open it, for instance because nothing was written, the failure is only logged
    // and the zip is left out of the installer.
    try {
      uninstallerZip.close();
      ZipFile uninstZipFile = new ZipFile(uninstallerZipFile.getAbsolutePath());
      addUninstallerZipToInstaller = uninstZipFile.entries().hasMoreElements();
      uninstZipFile.close();
    } catch (Exception e) {
      BuildLog.log("uninstallerResources not valid zip.  May have had no entries, so will not be bundled.");
    }
    if (addUninstallerZipToInstaller) {
      String uninstallerResourcesArchiveName = "uninstallerResources.zip";
      zgbos.addInputStream(new FileInputStream(uninstallerZipFile), new FileArchiveEntry(uninstallerResourcesArchiveName, uninstallerZipFile));
    }
  }

  /**
   * Adds a file entry to the given zip.
   *
   * @param file
   * @param pathInArchive
   * @param zgbos
   * @throws Exception
   */
  private static void addFileEntry(File file, String pathInArchive, ZGBuildOutputStream zgbos) throws Exception {
    // File.getName never returns null, so only an empty name, as for a root path, skips the file.
    // Example: pathInArchive "lib" with the file /tmp/x/a.jar gives the archive path "lib" +
    // File.separator + "a.jar", which is lib/a.jar on Unix. An empty pathInArchive falls back to
    // makeZipArchivePath on the parent folder, and a null one throws NullPointerException.
    String name = file.getName();
    String path = pathManager.getSubstitutedFilePath(file.getParent());
    if(name != null && !name.equals("")){
      try{
        String archivePath = "";
        //If no target path for file, put it in the base of the zip file.
        if (pathInArchive.equals("")) {
          archivePath = ZGUtil.makeZipArchivePath(file.getParent(), file.getName());
        } else {
          archivePath = pathInArchive + File.separator + name;
        }
        zgbos.addFile(new PathArchiveEntry(archivePath, 0, -1, path + File.separator + name));
      }catch(Exception e){
        // Logged with an empty action name because no piece is known here, then rethrown to
        // uninstallerZipTo, which prints it and moves to the next file.
        BuildLog.getInstance().reportResourceError("", name,path,e.getMessage());
        throw e;
      }
    }
  }

  /**
   * Zips custom code for a list of pieces, using the same inclusion rule as the installer's visual
   * children. A null list does nothing, and each piece's failure is printed and skipped.
   */
  private static void zipCustomCodeForPieces(Vector pieces, ZipCreator zipCreator, Hashtable conditionChoices) {
    if (pieces != null) {
      Enumeration en = pieces.elements();
      while(en.hasMoreElements()) {
        InstallPiece currentAction = (InstallPiece)en.nextElement();
        try {
          if(conditionChoices == null || (currentAction.checkRulesSelf(conditionChoices)) || isCustomRuleApplied(currentAction)) {
            currentAction.zipCustomCode(zipCreator, conditionChoices);
          }
        } catch(Exception ioe){
          ioe.printStackTrace();
        }
      }
    }
  }

  /**
   * Adds the installer-level resources. Pre-install and post-install actions go first. Then, only
   * when an AWT or Swing UI is supported, the icon, panel and background images, fonts, frame
   * buttons, progress and label images, license page, splash screens, maintenance-mode images and
   * custom install set follow. Last, executeZipTo runs on the visual children and the custom
   * install set. Most image blocks have their own try, so one missing image is logged and the rest
   * continue.
   */
  static public void installerZipToExecute(Installer installer, ZGBuildOutputStream zgbos, Hashtable conditionChoices) throws Exception {
    zipPieces(installer.getPreInstallActions(),zgbos,conditionChoices);

    zipPieces(installer.getPostInstallActions(),zgbos,conditionChoices);

    // The configurator is fetched before the UI check and is read by the decoration, background,
    // font, button and label blocks below.
    InstallFrameConfigurator config = installer.getInstallFrameConfigurator();

    //Add image files if they are use.
    ZGPathManager pathManager = ZGPathManager.getInstance();
    if(installer.getSupportsAWTUI() || installer.getSupportsSwingUI()){
      if(installer.getInstaller().getInstallerIconImagePath() != null){
        String name = installer.getInstaller().getInstallerIconImageName();
        String path = pathManager.getSubstitutedFilePath(installer.getInstaller().getInstallerIconImagePath());
        // The built-in icon, named "iaIcon.png" under the packaged images path, is skipped. Any
        // other icon is added with the extra true flag to makeZipArchivePath, as the splash and
        // maintenance images are.
        if(name.equals("iaIcon.png") && path.equals("com/zerog/ia/installer/images/")){
          //the default icon is not added
        } else{
          String source = path + File.separator + name;
          zgbos.addFile(new PathArchiveEntry(ZGUtil.makeZipArchivePath(installer.getInstaller().getInstallerIconImagePath(), installer.getInstaller().getInstallerIconImageName(),true), 0, -1,source ));
        }
      }

      //panel image is added for image decoration or in merge mode
      if(installer.getPanelImagePath()!= null && (config.getDecorationType() == 1 || pathManager.isMergeModeActive())){
        // The panel image is taken when the decoration type is 1 or merge mode is active. With
        // decoration type 1 and a null path, the image is reported missing below. In merge mode
        // without type 1, a null path is ignored.
        try{
          String path = pathManager.getSubstitutedFilePath(installer.getPanelImagePath());
          String fileName =installer.getPanelImageName();

          installer.processEvent(new ZipStartEvent(installer));
          // The add is attempted when either the resolved path or the name is non-empty. Existence
          // is not checked here, so a missing file only shows up as an addFile failure in the
          // catch.
          if((path != null && path.length() !=0 ) || (fileName != null && fileName.length() != 0)){
            // The disk source uses the substituted raw panel path, while the archive path uses the
            // non-raw one.
            String source = pathManager.getSubstitutedFilePath(installer.getRawPanelImagePath()) + File.separator + installer.getPanelImageName();
            zgbos.addFile(new PathArchiveEntry(ZGUtil.makeZipArchivePath(installer.getPanelImagePath(), installer.getPanelImageName()), 0, -1,source ));
          }

          installer.processEvent(new ZipEndEvent(installer));
        }catch(Exception e){
          e.printStackTrace();
          BuildLog.getInstance().reportResourceError(installer.getVisualNameSelf(), installer.getPanelImageName(), pathManager.getSubstitutedFilePath(installer.getPanelImagePath()) + installer.getPanelImageName(),e.getMessage());
        }
      } else if(config.getDecorationType() == 1) {
        BuildLog.getInstance().reportResourceError(installer.getVisualNameSelf(), installer.getPanelImageName(), pathManager.getSubstitutedFilePath(installer.getPanelImagePath()) + installer.getPanelImageName(),"Unable to locate resource");
      }

      if(config.getBackgroundImagePath() != null){
        try{
          String path = pathManager.getSubstitutedFilePath(config.getBackgroundImagePath());
          String fileName = config.getBackgroundImageName();
          installer.processEvent(new ZipStartEvent(installer));

          if((path != null && path.length() !=0 ) || (fileName != null && fileName.length() != 0)){
            // makeFileSourcePath joins directory and name here, where the panel, progress and
            // label blocks join them with File.separator.
            String source = ZGUtil.makeFileSourcePath(pathManager.getSubstitutedFilePath(config.getRawBackgroundImagePath()),fileName);
            zgbos.addFile(new PathArchiveEntry(ZGUtil.makeZipArchivePath(config.getBackgroundImagePath(), config.getBackgroundImageName()), 0, -1,source ));
          }

          installer.processEvent(new ZipEndEvent(installer));
        }catch(Exception e){
          e.printStackTrace();
          BuildLog.getInstance().reportResourceError(installer.getVisualNameSelf(), config.getBackgroundImageName(), pathManager.getSubstitutedFilePath(config.getBackgroundImagePath()) + config.getBackgroundImageName(),e.getMessage());
        }
      } else if(FrameSettings.getFrameType() == 2 && config.getUseBackgroundImage()){
        // A missing background image is reported only when frame type 2 is in use with a
        // background image enabled.
        BuildLog.getInstance().reportResourceError(installer.getVisualNameSelf(), config.getBackgroundImageName(), pathManager.getSubstitutedFilePath(config.getBackgroundImagePath()) + config.getBackgroundImageName(),"Unable to locate resource");
      }

      // Each non-default font choice bundles "<name>.ttf" from the substituted "runtimefonts"
      // folder and stores it under the same relative folder. Example: a font named "MyFont " is
      // trimmed to "MyFont.ttf". The five font blocks (current, previous, future, general and
      // title) run independently, so addFile is called once per matching setting even when two
      // settings name the same font.
      if (config.getChooseCurrentFontName() != null && (!FontChooserImporter.isDefaultFontSelected(config.getChooseCurrentFontName()))) {
        String fontName = config.getChooseCurrentFontName().trim() + ".ttf";
        String fontPath = "runtimefonts" + File.separator;
        try {
          installer.processEvent(new ZipStartEvent(installer));

          // fontPath is a non-empty literal, so this test always passes and addFile is always
          // tried for a non-default font.
          if((fontPath != null && fontPath.length() != 0) || (fontName != null && fontName.length() != 0)){
            String source = ZGUtil.makeFileSourcePath(pathManager.getSubstitutedFilePath(fontPath), fontName);
            zgbos.addFile(new PathArchiveEntry(ZGUtil.makeZipArchivePath(fontPath, fontName), 0, -1, source));
          }

          installer.processEvent(new ZipEndEvent(installer));
        } catch (Exception ex) {
          ex.printStackTrace();
          BuildLog.getInstance().reportResourceError(installer.getVisualNameSelf(), config.getChooseCurrentFontName(), pathManager.getSubstitutedFilePath(fontPath) + fontName,ex.getMessage());
        }
      }

      if (config.getChoosePreviousFontName() != null && (!FontChooserImporter.isDefaultFontSelected(config.getChoosePreviousFontName()))) {
        String fontName = config.getChoosePreviousFontName().trim() + ".ttf";
        String fontPath = "runtimefonts" + File.separator;

        try {
          installer.processEvent(new ZipStartEvent(installer));

          if((fontPath != null && fontPath.length() != 0) || (fontName != null && fontName.length() != 0)){
            String source = ZGUtil.makeFileSourcePath(pathManager.getSubstitutedFilePath(fontPath), fontName);
            zgbos.addFile(new PathArchiveEntry(ZGUtil.makeZipArchivePath(fontPath, fontName), 0, -1, source));
          }

          installer.processEvent(new ZipEndEvent(installer));
        } catch (Exception ex) {
          ex.printStackTrace();
          BuildLog.getInstance().reportResourceError(installer.getVisualNameSelf(), config.getChoosePreviousFontName(), pathManager.getSubstitutedFilePath(fontPath) + fontName,ex.getMessage());
        }
      }

      if (config.getChooseFutureFontName() != null && (!FontChooserImporter.isDefaultFontSelected(config.getChooseFutureFontName()))) {
        String fontName = config.getChooseFutureFontName().trim() + ".ttf";
        String fontPath = "runtimefonts" + File.separator;

        try {
          installer.processEvent(new ZipStartEvent(installer));

          if((fontPath != null && fontPath.length() != 0) || (fontName != null && fontName.length() != 0)){
            String source = ZGUtil.makeFileSourcePath(pathManager.getSubstitutedFilePath(fontPath), fontName);
            zgbos.addFile(new PathArchiveEntry(ZGUtil.makeZipArchivePath(fontPath, fontName), 0, -1, source));
          }

          installer.processEvent(new ZipEndEvent(installer));
        } catch (Exception ex) {
          ex.printStackTrace();
          BuildLog.getInstance().reportResourceError(installer.getVisualNameSelf(), config.getChooseFutureFontName(), pathManager.getSubstitutedFilePath(fontPath) + fontName,ex.getMessage());
        }
      }

      if (config.getFontName() != null && (!FontChooserImporter.isDefaultFontSelected(config.getFontName()))) {
        String fontName = config.getFontName().trim() + ".ttf";
        String fontPath = "runtimefonts" + File.separator;
        try {
          installer.processEvent(new ZipStartEvent(installer));

          if((fontPath != null && fontPath.length() != 0) || (fontName != null && fontName.length() != 0)){
            String source = ZGUtil.makeFileSourcePath(pathManager.getSubstitutedFilePath(fontPath), fontName);
            zgbos.addFile(new PathArchiveEntry(ZGUtil.makeZipArchivePath(fontPath, fontName), 0, -1, source));
          }

          installer.processEvent(new ZipEndEvent(installer));
        } catch (Exception ex) {
          ex.printStackTrace();
          BuildLog.getInstance().reportResourceError(installer.getVisualNameSelf(), config.getFontName(), pathManager.getSubstitutedFilePath(fontPath) + fontName,ex.getMessage());
        }
      }

      if (config.getTitleTextFontName() != null && (!FontChooserImporter.isDefaultFontSelected(config.getTitleTextFontName()))) {
        String fontName = config.getTitleTextFontName().trim() + ".ttf";
        String fontPath = "runtimefonts" + File.separator;
        try {
          installer.processEvent(new ZipStartEvent(installer));

          if((fontPath != null && fontPath.length() != 0) || (fontName != null && fontName.length() != 0)){
            String source = ZGUtil.makeFileSourcePath(pathManager.getSubstitutedFilePath(fontPath), fontName);
            zgbos.addFile(new PathArchiveEntry(ZGUtil.makeZipArchivePath(fontPath, fontName), 0, -1, source));
          }

          installer.processEvent(new ZipEndEvent(installer));
        } catch (Exception ex) {
          ex.printStackTrace();
          BuildLog.getInstance().reportResourceError(installer.getVisualNameSelf(), config.getTitleTextFontName(), pathManager.getSubstitutedFilePath(fontPath) + fontName,ex.getMessage());
        }
      }

      // The minimize and close button images follow the background-image steps. The same
      // frame-type-2 check decides whether a null path is reported as missing.
      if(config.getMinimizeBttnImagePath() != null){
        try{
          String path = pathManager.getSubstitutedFilePath(config.getMinimizeBttnImagePath());
          String fileName = config.getMinimzeBttnImageName();
          installer.processEvent(new ZipStartEvent(installer));

          if((path != null && path.length() !=0 ) || (fileName != null && fileName.length() != 0)){
            String source = ZGUtil.makeFileSourcePath(pathManager.getSubstitutedFilePath(config.getRawMinimizeBttnImagePath()),fileName);
            zgbos.addFile(new PathArchiveEntry(ZGUtil.makeZipArchivePath(config.getMinimizeBttnImagePath(), config.getMinimzeBttnImageName()), 0, -1,source ));
          }

          installer.processEvent(new ZipEndEvent(installer));
        }catch(Exception e){
          e.printStackTrace();
          BuildLog.getInstance().reportResourceError(installer.getVisualNameSelf(), config.getMinimzeBttnImageName(), pathManager.getSubstitutedFilePath(config.getMinimizeBttnImagePath()) + config.getMinimzeBttnImageName(),e.getMessage());
        }
      } else if(FrameSettings.getFrameType() == 2 && config.getUseBackgroundImage()){
        BuildLog.getInstance().reportResourceError(installer.getVisualNameSelf(), config.getMinimzeBttnImageName(), pathManager.getSubstitutedFilePath(config.getMinimizeBttnImagePath()) + config.getMinimzeBttnImageName(),"Unable to locate resource");
      }

      if(config.getCloseBttnImagePath() != null){
        try{
          String path = pathManager.getSubstitutedFilePath(config.getCloseBttnImagePath());
          String fileName = config.getCloseBttnImageName();
          installer.processEvent(new ZipStartEvent(installer));

          if((path != null && path.length() !=0 ) || (fileName != null && fileName.length() != 0)){
            String source = ZGUtil.makeFileSourcePath(pathManager.getSubstitutedFilePath(config.getRawCloseBttnImagePath()),fileName);
            zgbos.addFile(new PathArchiveEntry(ZGUtil.makeZipArchivePath(config.getCloseBttnImagePath(), config.getCloseBttnImageName()), 0, -1,source ));
          }

          installer.processEvent(new ZipEndEvent(installer));
        }catch(Exception e){
          e.printStackTrace();
          BuildLog.getInstance().reportResourceError(installer.getVisualNameSelf(), config.getCloseBttnImageName(), pathManager.getSubstitutedFilePath(config.getCloseBttnImagePath()) + config.getCloseBttnImageName(),e.getMessage());
        }
      } else if(FrameSettings.getFrameType() == 2 && config.getUseBackgroundImage()){
        BuildLog.getInstance().reportResourceError(installer.getVisualNameSelf(), config.getCloseBttnImageName(), pathManager.getSubstitutedFilePath(config.getCloseBttnImagePath()) + config.getCloseBttnImageName(),"Unable to locate resource");
      }

      //if the decoration is image, add the installProgressImagePath
      if(config.getDecorationType() == 1 && (FrameSettings.getFrameType() == 2 ||
                                              (FrameSettings.getFrameType() == 1 &&
                                               installer.getInstallProgressImageOption() == 2)) &&
         installer.getInstallProgressImagePath() != null){
        // The progress image is taken for image decoration (type 1) when the frame type is 2, or
        // when the frame type is 1 with progress image option 2. Example: decoration 1, frame type
        // 1 and option 1 skip both the add and the missing-image report.
        try{
          String path = pathManager.getSubstitutedFilePath(installer.getInstallProgressImagePath());
          String fileName =installer.getInstallProgressImageName();
          installer.processEvent(new ZipStartEvent(installer));
          if((path != null && path.length() !=0 ) || (fileName != null && fileName.length() != 0)){
            String source = pathManager.getSubstitutedFilePath(installer.getRawInstallProgressImagePath()) + File.separator + installer.getInstallProgressImageName();
            zgbos.addFile(new PathArchiveEntry(ZGUtil.makeZipArchivePath(installer.getInstallProgressImagePath(), installer.getInstallProgressImageName()), 0, -1,source));
          }
          installer.processEvent(new ZipEndEvent(installer));
        }catch(Exception e){
          e.printStackTrace();
          BuildLog.getInstance().reportResourceError(installer.getVisualNameSelf(), installer.getInstallProgressImageName(), pathManager.getSubstitutedFilePath(installer.getInstallProgressImagePath()) + installer.getInstallProgressImageName(),e.getMessage());
        }
      } else if(config.getDecorationType() == 1 && (FrameSettings.getFrameType() == 2 ||
                                                     (FrameSettings.getFrameType() == 1 &&
                                                      installer.getInstallProgressImageOption() == 2)) ) {
        BuildLog.getInstance().reportResourceError(installer.getVisualNameSelf(), installer.getInstallProgressImageName(), pathManager.getSubstitutedFilePath(installer.getInstallProgressImagePath()) + installer.getInstallProgressImageName(),"Unable to locate resource");
      }

      //if the decoration is label, add the label background image path
      if(config.getDecorationType() == 2 && config.getUseLabelBackgroundImage() && config.getLabelBackgroundImagePath() != null){
        // Label decoration (type 2) bundles the label background only when it is enabled. The
        // three label icons are bundled whenever their paths are set, and each null icon path
        // under type 2 is reported as a missing resource.
        try{
          String path = pathManager.getSubstitutedFilePath(config.getLabelBackgroundImagePath());
          String fileName = config.getLabelBackgroundImageName();
          installer.processEvent(new ZipStartEvent(installer));
          if((path != null && path.length() !=0 ) || (fileName != null && fileName.length() != 0)){
            String source = pathManager.getSubstitutedFilePath(config.getRawLabelBackgroundImagePath()) + File.separator + config.getLabelBackgroundImageName();
            zgbos.addFile(new PathArchiveEntry(ZGUtil.makeZipArchivePath(config.getLabelBackgroundImagePath(), config.getLabelBackgroundImageName()), 0, -1,source));
          }
          installer.processEvent(new ZipEndEvent(installer));
        }catch(Exception e){
          e.printStackTrace();
          BuildLog.getInstance().reportResourceError(installer.getVisualNameSelf(), config.getLabelBackgroundImageName(), pathManager.getSubstitutedFilePath(config.getLabelBackgroundImagePath()) + config.getLabelBackgroundImageName(),e.getMessage());
        }
      } else if(config.getDecorationType() == 2 && config.getUseLabelBackgroundImage()) {
        BuildLog.getInstance().reportResourceError(installer.getVisualNameSelf(), config.getLabelBackgroundImageName(), pathManager.getSubstitutedFilePath(config.getLabelBackgroundImagePath()) + config.getLabelBackgroundImageName(),"Unable to locate resource");
      }

      //if the decoration is label, add the label icon images
      if(config.getDecorationType() == 2 && config.getCurrentLabelIconPath() != null){
        try{
          String path = pathManager.getSubstitutedFilePath(config.getCurrentLabelIconPath());
          String fileName = config.getCurrentLabelIconName();
          installer.processEvent(new ZipStartEvent(installer));
          if((path != null && path.length() !=0 ) || (fileName != null && fileName.length() != 0)){
            String source = pathManager.getSubstitutedFilePath(config.getRawCurrentLabelIconPath()) + File.separator + config.getCurrentLabelIconName();
            zgbos.addFile(new PathArchiveEntry(ZGUtil.makeZipArchivePath(config.getCurrentLabelIconPath(), config.getCurrentLabelIconName()), 0, -1,source));
          }
          installer.processEvent(new ZipEndEvent(installer));
        }catch(Exception e){
          e.printStackTrace();
          BuildLog.getInstance().reportResourceError(installer.getVisualNameSelf(), config.getCurrentLabelIconName(), pathManager.getSubstitutedFilePath(config.getCurrentLabelIconPath()) + config.getCurrentLabelIconName(),e.getMessage());
        }
      } else if(config.getDecorationType() == 2) {
        BuildLog.getInstance().reportResourceError(installer.getVisualNameSelf(), config.getCurrentLabelIconName(), pathManager.getSubstitutedFilePath(config.getCurrentLabelIconPath()) + config.getCurrentLabelIconName(),"Unable to locate resource");
      }

      //if the decoration is label, add the label icon images
      if(config.getDecorationType() == 2 && config.getPreviousLabelIconPath() != null){
        try{
          String path = pathManager.getSubstitutedFilePath(config.getPreviousLabelIconPath());
          String fileName = config.getPreviousLabelIconName();
          installer.processEvent(new ZipStartEvent(installer));
          if((path != null && path.length() !=0 ) || (fileName != null && fileName.length() != 0)){
            String source = pathManager.getSubstitutedFilePath(config.getRawPreviousLabelIconPath()) + File.separator + config.getPreviousLabelIconName();
            zgbos.addFile(new PathArchiveEntry(ZGUtil.makeZipArchivePath(config.getPreviousLabelIconPath(), config.getPreviousLabelIconName()), 0, -1,source));
          }
          installer.processEvent(new ZipEndEvent(installer));
        }catch(Exception e){
          e.printStackTrace();
          BuildLog.getInstance().reportResourceError(installer.getVisualNameSelf(), config.getPreviousLabelIconName(), pathManager.getSubstitutedFilePath(config.getPreviousLabelIconPath()) + config.getPreviousLabelIconName(),e.getMessage());
        }
      } else if(config.getDecorationType() == 2) {
        BuildLog.getInstance().reportResourceError(installer.getVisualNameSelf(), config.getPreviousLabelIconName(), pathManager.getSubstitutedFilePath(config.getPreviousLabelIconPath()) + config.getPreviousLabelIconName(),"Unable to locate resource");
      }

      //if the decoration is label, add the label icon images
      if(config.getDecorationType() == 2 && config.getFutureLabelIconPath() != null){
        try{
          String path = pathManager.getSubstitutedFilePath(config.getFutureLabelIconPath());
          String fileName = config.getFutureLabelIconName();
          installer.processEvent(new ZipStartEvent(installer));
          if((path != null && path.length() !=0 ) || (fileName != null && fileName.length() != 0)){
            String source = pathManager.getSubstitutedFilePath(config.getRawFutureLabelIconPath()) + File.separator + config.getFutureLabelIconName();
            zgbos.addFile(new PathArchiveEntry(ZGUtil.makeZipArchivePath(config.getFutureLabelIconPath(), config.getFutureLabelIconName()), 0, -1,source));
          }
          installer.processEvent(new ZipEndEvent(installer));
        }catch(Exception e){
          e.printStackTrace();
          BuildLog.getInstance().reportResourceError(installer.getVisualNameSelf(), config.getFutureLabelIconName(), pathManager.getSubstitutedFilePath(config.getFutureLabelIconPath()) + config.getFutureLabelIconName(),e.getMessage());
        }
      } else if(config.getDecorationType() == 2) {
        BuildLog.getInstance().reportResourceError(installer.getVisualNameSelf(), config.getFutureLabelIconName(), pathManager.getSubstitutedFilePath(config.getFutureLabelIconPath()) + config.getFutureLabelIconName(),"Unable to locate resource");
      }

      try {
        // The ICU license page is copied from the licenses folder under the substituted $IA_HOME$
        // into "licenses/ICU-License.htm" for every UI build. It is the only entry here given 8
        // instead of 0 as its second argument. Any exception, not only IOException, is caught and
        // logged.
        File licenseDir = new File(pathManager.getSubstitutedFilePath("$IA_HOME$"), "licenses");
        File fontLicense = new File(licenseDir, "ICU-License.htm");
        zgbos.addFile(new PathArchiveEntry("licenses/ICU-License.htm", 8, -1, fontLicense.getAbsolutePath()));
      } catch (Exception ex) {
        BuildLog.getInstance().reportResourceError(installer.getVisualNameSelf(), "ICU-License.htm", "licenses/ICU-License.htm","Unable to locate resource");
      }
      //user splash path
      try{
        // Splash images are always tried, with no null check on path or name. An IOException is
        // logged as a missing resource, while other exception types escape and skip every later
        // step of this method.
        String source = pathManager.getSubstitutedFilePath(installer.getRawUserSplashPath())+File.separator+installer.getUserSplashName();
        zgbos.addFile(new PathArchiveEntry(ZGUtil.makeZipArchivePath(installer.getUserSplashPath(), installer.getUserSplashName(),true), 0 , -1, source));
      }catch(IOException ioe){
        BuildLog.getInstance().reportResourceError(installer.getVisualNameSelf(), installer.getUserSplashName(), pathManager.getSubstitutedFilePath(installer.getUserSplashPath()) + installer.getUserSplashName(), "Unable to locate resource");
      }

      //Add userSplash image 1
      try{
        String source = pathManager.getSubstitutedFilePath(installer.getRawUserSplashPath1())+File.separator+installer.getUserSplashName1();
        zgbos.addFile(new PathArchiveEntry(ZGUtil.makeZipArchivePath(installer.getUserSplashPath1(), installer.getUserSplashName1(),true), 0 , -1, source));
      }catch(IOException ioe){
        BuildLog.getInstance().reportResourceError(installer.getVisualNameSelf(), installer.getUserSplashName1(), pathManager.getSubstitutedFilePath(installer.getUserSplashPath1()) + installer.getUserSplashName1(), "Unable to locate resource");
      }

      //Add userSplash image 2
      try{
        String source = pathManager.getSubstitutedFilePath(installer.getRawUserSplashPath2())+File.separator+installer.getUserSplashName2();
        zgbos.addFile(new PathArchiveEntry(ZGUtil.makeZipArchivePath(installer.getUserSplashPath2(), installer.getUserSplashName2(),true),0 , -1, source));
      }catch(IOException ioe){
        BuildLog.getInstance().reportResourceError(installer.getVisualNameSelf(), installer.getUserSplashName2(), pathManager.getSubstitutedFilePath(installer.getUserSplashPath2()) + installer.getUserSplashName2(),"Unable to locate resource");
      }

      //Add panel images for mmrp
      try{
        // The four maintenance-mode images (add, remove, repair and uninstall) come from the
        // runtime panel settings of getMaintModeConfigs. They follow the splash-image steps:
        // always tried, and only IOException is caught.
        String source = pathManager.getSubstitutedFilePath(installer.getMaintModeConfigs().getRuntimePanelSettings().getAddImagePath())+File.separator+ installer.getMaintModeConfigs().getRuntimePanelSettings().getAddImageName();
        zgbos.addFile(new PathArchiveEntry(ZGUtil.makeZipArchivePath(installer.getMaintModeConfigs().getRuntimePanelSettings().getAddImagePath(),installer.getMaintModeConfigs().getRuntimePanelSettings().getAddImageName(),true),  0, -1, source));
      }catch(IOException ioe){
        BuildLog.getInstance().reportResourceError(installer.getVisualNameSelf(), installer.getMaintModeConfigs().getRuntimePanelSettings().getAddImageName(), pathManager.getSubstitutedFilePath(installer.getMaintModeConfigs().getRuntimePanelSettings().getAddImagePath()) + installer.getMaintModeConfigs().getRuntimePanelSettings().getAddImageName(),"Unable to locate resource");
      }
      try{
        String source = pathManager.getSubstitutedFilePath(installer.getMaintModeConfigs().getRuntimePanelSettings().getRemoveImagePath())+File.separator+ installer.getMaintModeConfigs().getRuntimePanelSettings().getRemImageName();
        zgbos.addFile(new PathArchiveEntry(ZGUtil.makeZipArchivePath(installer.getMaintModeConfigs().getRuntimePanelSettings().getRemoveImagePath(),installer.getMaintModeConfigs().getRuntimePanelSettings().getRemImageName(),true),  0, -1, source));
      }catch(IOException ioe){
        BuildLog.getInstance().reportResourceError(installer.getVisualNameSelf(), installer.getMaintModeConfigs().getRuntimePanelSettings().getRemImageName(), pathManager.getSubstitutedFilePath(installer.getMaintModeConfigs().getRuntimePanelSettings().getRemoveImagePath()) + installer.getMaintModeConfigs().getRuntimePanelSettings().getRemImageName(),"Unable to locate resource");
      }
      try{
        String source = pathManager.getSubstitutedFilePath(installer.getMaintModeConfigs().getRuntimePanelSettings().getRepairImagePath())+File.separator+ installer.getMaintModeConfigs().getRuntimePanelSettings().getRepImageName();
        zgbos.addFile(new PathArchiveEntry(ZGUtil.makeZipArchivePath(installer.getMaintModeConfigs().getRuntimePanelSettings().getRepairImagePath(),installer.getMaintModeConfigs().getRuntimePanelSettings().getRepImageName(),true),  0, -1, source));
      }catch(IOException ioe){
        BuildLog.getInstance().reportResourceError(installer.getVisualNameSelf(), installer.getMaintModeConfigs().getRuntimePanelSettings().getRepImageName(), pathManager.getSubstitutedFilePath(installer.getMaintModeConfigs().getRuntimePanelSettings().getRepairImagePath()) + installer.getMaintModeConfigs().getRuntimePanelSettings().getRepImageName(),"Unable to locate resource");
      }
      try{
        String source = pathManager.getSubstitutedFilePath(installer.getMaintModeConfigs().getRuntimePanelSettings().getUninstallImagePath())+File.separator+ installer.getMaintModeConfigs().getRuntimePanelSettings().getUninstImageName();
        zgbos.addFile(new PathArchiveEntry(ZGUtil.makeZipArchivePath(installer.getMaintModeConfigs().getRuntimePanelSettings().getUninstallImagePath(),installer.getMaintModeConfigs().getRuntimePanelSettings().getUninstImageName(),true),  0, -1, source));
      }catch(IOException ioe){
        BuildLog.getInstance().reportResourceError(installer.getVisualNameSelf(), installer.getMaintModeConfigs().getRuntimePanelSettings().getUninstImageName(), pathManager.getSubstitutedFilePath(installer.getMaintModeConfigs().getRuntimePanelSettings().getUninstallImagePath()) + installer.getMaintModeConfigs().getRuntimePanelSettings().getUninstImageName(),"Unable to locate resource");
      }

      //Check if user added anything using the custom Install set Object
      if(installer.hasCustomInstallSet()){
        // The custom install set's own files are zipped here only for UI builds. Its executeZipTo
        // at the end runs whenever the set exists.
        installer.getCustomInstallSet().zipTo(zgbos, conditionChoices);
      }
    }
    //Execute visual children
    Enumeration en = installer.getVisualChildren();
    if (en != null) {
      while (en.hasMoreElements()) {
        InstallPiece currentAction = (InstallPiece)en.nextElement();
        try {
          if (conditionChoices == null || (currentAction.checkRulesSelf(conditionChoices))) {
            // This second pass calls executeZipTo, not zipTo, on each child whose rules pass.
            // Failures are printed and skipped.
            currentAction.executeZipTo(zgbos, conditionChoices);
          }
        } catch(Exception ioe) {
          ioe.printStackTrace();
        }
      }
    }
    // Runs whether or not a UI is supported, so the custom install set gets its execute step even
    // in builds without AWT or Swing.
    if (installer.getCustomInstallSet() != null) {
      installer.getCustomInstallSet().executeZipTo(zgbos, conditionChoices);
    }
  }

  /**
   * Same loop as zipCustomCodeForPieces, but it calls zipTo and does not admit a piece only
   * because it has a CustomRule.
   */
  private static void zipPieces(Vector pieces, ZGBuildOutputStream zgbos, Hashtable conditionChoices){
    if (pieces != null) {
      Enumeration en = pieces.elements();
      while(en.hasMoreElements()) {
        InstallPiece currentAction = (InstallPiece)en.nextElement();
        try {
          if(conditionChoices == null || (currentAction.checkRulesSelf(conditionChoices))) {
            currentAction.zipTo(zgbos, conditionChoices);
          }
        } catch(Exception ioe){
          ioe.printStackTrace();
        }
      }
    }
  }

  //Add the source file for a InstallFile to the installer.
  static public void installFileZipTo(InstallFile installFile, Installer installer, ZGBuildOutputStream zgbos, Hashtable conditionChoices) {
    // Works like fileActionZipTo for an InstallFile, with two differences. The timestamp comes
    // from the FlexeraFile already checked for existence. A successful add also marks the piece
    // handled, so fileActionZipTo, which tests isHandledInSubClass, will not add this piece's
    // source again. Further work goes through superZipTo, whose failures are printed and skipped.
    installFile.processEvent(new ZipStartEvent(installFile));
    if (installFile.getSourceName() != null) {
      try {
        String path = pathManager.getSubstitutedFilePath(installFile.getRawSourcePath());
        String fileName = installFile.getSourceName();
        FlexeraFile zf = new FlexeraFile(path, fileName);
        if (zf.exists()) {
          long modifiedTime = -1L;
          // Timestamp settings are read from the piece's own installer, not from the installer
          // argument.
          int timestampBehavior = installFile.getInstaller().getFileModificationTimestampBehavior();
          if (timestampBehavior == 1) {
            modifiedTime = zf.lastModified();
          } else if (timestampBehavior == 2) {
            modifiedTime = installFile.getInstaller().getFileModificationTimestamp();
          }

          if((path != null && path.length() !=0 ) || (fileName != null && fileName.length() != 0)){
            String source = path + File.separator + fileName;
            zgbos.addFile(new PathArchiveEntry(ZGUtil.makeZipArchivePath(installFile.getSourcePath(), installFile.getSourceName()), 0, modifiedTime,source ));
            // Set only after addFile returns, so a failed add leaves the flag unchanged.
            installFile.setHandledInSubClass(true);
          }
        }
      } catch (Exception ex) {
        ex.printStackTrace();
        BuildLog.getInstance().reportResourceError(installFile.getVisualNameSelf(), installFile.getSourceName(), pathManager.getSubstitutedFilePath(installFile.getSourcePath()) + installFile.getSourceName(),ex.getMessage());
      }
    }

    try {
      //Install pieces can be added to the action
      installFile.superZipTo(zgbos,conditionChoices);
    } catch (Exception e) {
      e.printStackTrace();
    }
    installFile.processEvent(new ZipEndEvent(installFile));
  }

  /**
   * ZipTo for the InstallPanelAction
   */
  static public void installPanelActionZipTo(InstallPanelAction action, Installer installer, ZGBuildOutputStream zgbos, Hashtable conditionChoices) throws IOException {
    // Bundles the panel's own image only when its image option is 2, the frame decoration type is
    // 1, and an AWT or Swing UI is supported. Otherwise nothing happens, not even an event. A null
    // image name produces a message. An addFile failure is logged with the unsubstituted image
    // path and rethrown.
    if(action.getImageOption() == 2 && installer.getInstallFrameConfigurator().getDecorationType() == 1 && (installer.getSupportsAWTUI() || installer.getSupportsSwingUI())){
      action.processEvent(new ZipStartEvent(action));
      String name = action.getImageName();
      String imagePath = action.getRawImagePath();
      if(name != null){
        try{
          String source = pathManager.getSubstitutedFilePath(imagePath) + File.separator + name;
          zgbos.addFile(new PathArchiveEntry(ZGUtil.makeZipArchivePath(action.getImagePath(), name), 0, -1,source ));
        }catch(IOException ioe){
          BuildLog.getInstance().reportResourceError(action.getVisualNameSelf(), action.getImageName(), action.getImagePath(), ioe.getMessage());
          throw ioe;
        }
      } else {
        BuildLog.getInstance().reportMessage(action.getVisualNameSelf() + ": " + IAResourceBundle.getValue("Designer.Build.ZipToUtility.noImageFileSpecififedForActionPanel"),false);
      }
      action.processEvent(new ZipEndEvent(action));
    }
  }

  /**
   * The source comes from the substituted raw path, while the archive path applies restorePath to
   * the same raw path, so both paths come from one stored value. A failure is logged against the
   * action and rethrown.
   */
  private static void zipUninstallImage(UninstallAllOrFeaturesAction uninstallAllOrFeaturesAction, ZGBuildOutputStream zgbos, Hashtable conditionChoices, String name, String rawImagePath) throws IOException {
    try{
      String source = pathManager.getSubstitutedFilePath(rawImagePath) + File.separator + name;
      String imagePath = pathManager.restorePath(rawImagePath);
      zgbos.addFile(new PathArchiveEntry(ZGUtil.makeZipArchivePath(imagePath, name), 0, -1, source ));
    }catch(IOException ioe){
      BuildLog.getInstance().reportResourceError(uninstallAllOrFeaturesAction.getVisualNameSelf(), name, rawImagePath, ioe.getMessage());
      throw ioe;
    }
  }

  /**
   * Only images that are not the default All and Some images are bundled. The first failure is
   * rethrown, so a failing All image also skips the Some image.
   */
  static public void allOrFeaturesZipTo(UninstallAllOrFeaturesAction uninstallAllOrFeaturesAction, ZGBuildOutputStream zgbos, Hashtable conditionChoices) throws Exception {
    if (!uninstallAllOrFeaturesAction.isDefaultAllImage()) {
      zipUninstallImage(uninstallAllOrFeaturesAction, zgbos, conditionChoices,
                        uninstallAllOrFeaturesAction.getAllImageName(),
                        uninstallAllOrFeaturesAction.getRawAllImagePath());
    }
    if (!uninstallAllOrFeaturesAction.isDefaultSomeImage()) {
      zipUninstallImage(uninstallAllOrFeaturesAction, zgbos, conditionChoices,
                        uninstallAllOrFeaturesAction.getSomeImageName(),
                        uninstallAllOrFeaturesAction.getRawSomeImagePath());
    }
  }

  /**
   * Always adds "setup.jar" from a fixed subfolder of the resource directory. When the platform
   * type string is "axis", "ron.jar" and "commons-cli.jar" from the same folder are added too.
   * Each file is handed over as a FileInputStream, so a missing file throws FileNotFoundException
   * before any later jar is added.
   */
  static public void scmRuntimeEngineInstallZipTo(Installer installer, ZGBuildOutputStream zgbos, Hashtable conditionChoices) throws Exception {
    File resourcesDir = new File(ZGUtil.getResourceDirectory(),"ibm");
    File supportScript = new File(resourcesDir,"setup.jar");
    String supportScriptName = "setup.jar";
    zgbos.addInputStream(new FileInputStream(supportScript), new FileArchiveEntry(supportScriptName, supportScript));
    if(ScmPlatform.getPlatformType() == "axis"){
      File ronJar = new File(resourcesDir,"ron.jar");
      zgbos.addInputStream(new FileInputStream(ronJar), new FileArchiveEntry("ron.jar", ronJar));
      File cliJar = new File(resourcesDir,"commons-cli.jar");
      zgbos.addInputStream(new FileInputStream(cliJar), new FileArchiveEntry("commons-cli.jar", cliJar));
    }
  }

  /**
   * Copies one file into the ZipCreator as an entry named after the file itself, with no folder.
   * The file is opened twice: once to build the StreamArchiveEntry whose getEntry supplies the zip
   * entry, and again for the bytes written. An IOException is printed and logged against
   * sourceName with a fixed message. The finally block closes whichever stream is still referenced
   * and ignores errors from that close.
   */
  public static void addSignedDependantJar(ZipCreator zipCreator, File binFile, String sourceName, BufferedWriter bw){
    InputStream binFileStream = null;
    String fileKey = binFile.getAbsolutePath();
    String binFileName = binFile.getName();
    try{
      binFileStream = ZGUtil.getInputStream(fileKey);
      StreamArchiveEntry binEntry = new StreamArchiveEntry(binFileName, 8, -1L, binFileStream);
      binFileStream.close();
      binFileStream = ZGUtil.getInputStream(fileKey);
      zipCreator.addInputStream(binFileStream, binEntry.getEntry());
      binFileStream.close();
    } catch(IOException e){
      String sourcePath = fileKey;
      String errorString = "There was an I/O error storing the signed jars.";
      e.printStackTrace();
      BuildLog.getInstance().reportResourceError(sourceName, binFileName, sourcePath, errorString);
    } finally{
      if(binFileStream != null){
        try{
          binFileStream.close();
        } catch(Exception e){
          // Ignore exceptions from this.
        }
      }
    }
  }

  /**
   * Returns true as soon as one rule in the piece's full rule list is a CustomRule or a subclass
   * of it. A null piece, a null or empty rule list, and null elements all give false. The
   * custom-code and uninstaller loops use this to keep code for pieces whose other rules would
   * exclude them.
   */
  public static boolean isCustomRuleApplied(InstallPiece pieceToCheck){
    boolean customRuleApplied = false;
    if (pieceToCheck != null){
      Vector allRules = pieceToCheck.getAllRules();
      if (allRules != null && !allRules.isEmpty()){
        Enumeration e = allRules.elements();
        while (e != null && e.hasMoreElements() && customRuleApplied == false){
          Rule ruleObj = (Rule) e.nextElement();
          if (ruleObj != null){
            if ((ruleObj instanceof CustomRule) || (ruleObj.getClass() == CustomRule.class)){
              customRuleApplied = true;
            }
          }
        }
      }
    }
    return customRuleApplied;
  }
}

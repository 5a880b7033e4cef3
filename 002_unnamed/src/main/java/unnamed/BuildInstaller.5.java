/*
 * Turns a project file on disk into a loaded Installer. It handles three source forms: an XML
 * project, a zipped merge-module project, and a legacy script. A legacy script is either compiled
 * class bytes or Java source that is compiled first, and it is then defined through a script class
 * loader and started by reflection. Several things are shared across calls and must stay
 * consistent: the static ProjectXmlLoader.loadStatus and listener list, and the path manager's
 * current project file, which is set early and reset on nearly every failure path. Once an
 * Installer exists, it goes through resource checks, version checks, backup, migration,
 * launcher-id repair and appliance repair before it is returned. Every failure yields null, with
 * the message routed through showErrorDialog and the interactive flag.
 */
package unnamed;

import com.flexera.ia.credstore.CredentialStore;
import com.flexera.ia.credstore.IACredentialStoreIdentity;
import com.flexera.ia.credstore.InstallAnywhereCredentialStore;
import com.flexera.ia.vapp.baselinevm.BaselineVM;
import com.flexera.ia.vapp.chooseavm.ChoosenVMInfo;
import com.flexera.ia.vapp.chooseavm.VMTemplateTypeOption;
import com.flexera.ia.vapp.datastructures.TargetHypervisorType;
import com.flexera.ia.vapp.datastructures.VirtualAppliance;
import com.flexera.ia.vapp.datastructures.VirtualMachine;
import com.flexera.ia.vapp.datastructures.VirtualMachineCollection;
import com.flexera.ia.vapp.datastructures.VirtualSystemEntityStartupInfo;
import com.flexera.ia.vapp.datastructures.hardware.VirtualHardwareProfile;
import com.flexera.ia.vapp.datastructures.interfaces.VirtualHardwareEntity;
import com.flexera.ia.vapp.datastructures.interfaces.VirtualMachineEntity;
import com.flexera.ia.vapp.datastructures.interfaces.VirtualSystemEntity;
import com.flexera.ia.vapp.managers.BaselineVMManager;
import com.zerog.common.java.io.InputStreamUtil;
import com.zerog.ia.designer.build.ApplianceBuildConfiguration;
import com.zerog.ia.designer.util.DesignerUtil;
import com.zerog.ia.designer.util.MergeServices;
import com.zerog.ia.designer.util.ZGDesignTimePathManager;
import com.zerog.ia.installer.BuildServices;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.actions.CopyFile;
import com.zerog.ia.installer.actions.MakeExecutable;
import com.zerog.ia.installer.actions.Subinstaller;
import com.zerog.ia.installer.util.IAStatement;
import com.zerog.ia.installer.util.Preferences;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;
import java.awt.Frame;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Vector;

/**
 * Combines the build-side interfaces in one class. The static fields are shared by every instance
 * and every load, while the instance fields hold the state of one builder; loadInstaller is static
 * and uses only static state and its arguments.
 */
public class BuildInstaller implements BuildServices, BuildEventSource, BuildCallbacks, ProjectLoadCallbacks, BuildResultProvider {
  public ZGPathManager pathManager = ZGPathManager.getInstance();
  private static Vector createdTempDirs = new Vector();
  public BuildListenerList buildListeners = new BuildListenerList();
  /**
   * Both tables are static and start with capacity 3, so every BuildInstaller in the process sees
   * the same entries; Hashtable synchronises each single call but not sequences of calls.
   */
  private static Hashtable instanceCache = new Hashtable(3);
  private static Hashtable installerOwners = new Hashtable(3);
  private static int instanceCount = 0;
  /**
   * The preference is read once, when the instance is created, so changing it later does not
   * affect builders that already exist.
   */
  private boolean saveBeforeBuild = Preferences.getPreferences().getBooleanProperty("designer.saveproject.before.guibuild");
  private boolean buildEnabled = true;
  private static boolean globalFlag = false;
  private static boolean globalOptionSet = false;
  private boolean buildSucceeded = true;
  private static String buildOutputDir;
  private static int exitCode;
  /**
   * errorPrefix has no initializer here, so a static initializer must assign it; loadInstaller
   * appends it to the text of the generic load-failure message.
   */
  private static final String errorPrefix;
  private static final String helpSeparator;
  private Installer originalInstaller;
  private Installer secondaryInstaller;
  /**
   * Being final with no initializer, instanceId must be assigned exactly once in every
   * constructor.
   */
  private final int instanceId;
  private boolean debugMode = false;

  private DesignerFile projectFile;
  private DesignerFile backupProject;
  private DesignerFile cdCommonDir;
  private DesignerFile scriptFile;

  /**
   * In designer console mode this file, rather than the resolved copy, is what gets registered as
   * the project file, both in the path manager and on the loaded installer.
   */
  private static File consoleProjectFile;

  /**
   * Loads an installer project (XML, merge module or legacy script), converting older formats where needed.
   */
  public static Installer loadInstaller(Object owner, File file, boolean interactive, boolean showProgress, boolean checkReadOnly) throws IllegalArgumentException {
    Installer installer = null;
    Object unusedValue = null;
    // Derives the backup name that is quoted in error messages. A name already ending in
    // "Backup.iap" is kept; otherwise the text before the first dot gets "Backup.iap" appended, so
    // "Setup.iap_xml" becomes "SetupBackup.iap" and "My.Setup.iap" becomes "MyBackup.iap".
    String backupName = file.getName().endsWith("Backup.iap") ? file.getName() : file.getName().substring(0, file.getName().indexOf(".")) + "Backup.iap";
    ResourceChecker resourceManager = null;
    // The checker is created when the preference is on (it defaults to true) or in console mode;
    // when it stays null, the resource verification near the end is skipped, and only the
    // merge-module branch may create it later.
    if (Preferences.getPreferences().getBooleanProperty("designer.resource.manager.checkonload", true) || ZGUtil.isDesignerConsoleMode()) {
      resourceManager = new ResourceChecker(owner);
    }
    try {
      // Non-interactive loads accept only ".iap_xml" files (case-insensitive) or merge-module
      // zips; any other file returns null after the console notice, with no dialog.
      if (!interactive && !file.getName().toLowerCase().endsWith(".iap_xml") && !isIamZipProject(file)) {
        System.err.println("BuildInstaller: Legacy Project Files must be converted to the newer");
        System.err.println("                XML-based Project File format before attempting a");
        System.err.println("                command-line build.  BuildInstaller exiting...");
        return null;
      } else {
        // converted becomes 1 once this call has converted a legacy project, which suppresses the
        // later conversion prompts for the same load.
        int converted = 0;
        boolean usedTempFile = false;
        DesignerFile tempScriptFile = null;
        Object unusedOwner = null;
        // From here on, interactive is true only when there is an owner, the caller asked for it,
        // and the designer is not in console mode. Every listener and dialog decision below
        // depends on this flag.
        if (owner == null || !interactive || ZGUtil.isDesignerConsoleMode()) {
          interactive = false;
        }
        // Checks run in order: validity, old merge-module version (always checked), then the
        // read-only and optimized checks (only when checkReadOnly is set); the first one that
        // fails ends the load.
        if (!isValidProjectFile(file)) {
          return null;
        } else if (isIamZipProject(file) && Subinstaller.isOldMM(file)) {
          showErrorDialog(owner, IAResourceBundle.getValue("Designer.Build.BuildInstaller.mergeModuleOldVersion"), interactive);
          return null;
        } else if (isIamZipProject(file) && hasReadLocEntry(file) && checkReadOnly) {
          showErrorDialog(owner, IAResourceBundle.getValue("Designer.Build.BuildInstaller.mergeModuleReadOnly"), interactive);
          return null;
        } else if (isIamZipProject(file) && isOptimizedMergeModule(file) && checkReadOnly) {
          showErrorDialog(owner, IAResourceBundle.getValue("Designer.Build.BuildInstaller.mergeModuleBuiltOptimized"), interactive);
          return null;
        } else {
          // For merge modules, the resource check is told to skip uninstall actions.
          if (isIamZipProject(file) && resourceManager != null) {
            resourceManager.setSkipUninstallActions(true);
          }

          System.err.println("BuildInstaller: Asked to load " + file.getPath());

          File resolvedFile;
          try {
            // All later loading reads the file returned here, not the argument; an IOException
            // prints its trace and returns null before any project file is registered.
            resolvedFile = prepareBuildCopy(file);
          } catch (IOException e) {
            e.printStackTrace();
            return null;
          }
          // The file is registered unless it is a merge module and a project file is already set,
          // so opening a merge module keeps the project that is already registered.
          if (!isIamZipProject(resolvedFile) || !ZGDesignTimePathManager.isProjectFileSet()) {
            if (ZGUtil.isDesignerConsoleMode() && consoleProjectFile != null) {
              ZGPathManager.getInstance().setProjectFile(consoleProjectFile);
            } else {
              ZGPathManager.getInstance().setProjectFile(resolvedFile);
            }
          }

          // loadedClass stays null for XML and merge-module projects, so the reflective script
          // handling at the loadedClass check further down runs only for legacy scripts.
          Class loadedClass = null;
          boolean legacyFormat = false;
          if (isIapXmlProject(resolvedFile)) {
            // Progress and error listeners are attached only for interactive loads, and the
            // finally block removes them so they do not carry over into the next load.
            if (interactive) {
              if (showProgress) {
                ProjectXmlLoader.addListener(new ProjectLoadProgress(owner, "Project"));
              }
              ProjectXmlLoader.addListener(new ProjectLoadErrorHandler(owner));
            }

            try {
              // A load exception is only printed; installer then stays null, and the status and
              // null checks below decide the outcome.
              installer = ProjectXmlLoader.loadProject(resolvedFile);
            } catch (Exception e) {
              e.printStackTrace();
            } finally {
              if (interactive) {
                ProjectXmlLoader.removeListeners();
              }
            }

            // loadStatus is a static shared by all loads. A value of -1 aborts with null, and both
            // -1 and 1 are reset to 0 so the next load starts from a clean status.
            if (ProjectXmlLoader.loadStatus == -1) {
              Object placeholder = null;
              ProjectXmlLoader.loadStatus = 0;
              return null;
            }

            if (ProjectXmlLoader.loadStatus == 1) {
              ProjectXmlLoader.loadStatus = 0;
            }

            if (installer == null) {
              return null;
            }
          } else if (isIamZipProject(resolvedFile)) {
            // Outside console mode, a merge module always gets a resource checker with
            // missing-resource behaviour 3, even when the preference left it null.
            if (!ZGUtil.isDesignerConsoleMode()) {
              if (resourceManager == null) {
                resourceManager = new ResourceChecker(owner);
              }
              resourceManager.setMissingBehavior(3);
            }
            // The project XML is read from inside the merge-module archive rather than from a
            // plain file.
            InputStream projectFileInputStream = MergeServices.getProjectFileInputStream(resolvedFile);
            if (interactive) {
              if (showProgress) {
                ProjectXmlLoader.addListener(new ProjectLoadProgress(owner, "MergeModule"));
              }
              ProjectXmlLoader.addListener(new ProjectLoadErrorHandler(owner));
            }

            try {
              installer = ProjectXmlLoader.loadProjectStream(projectFileInputStream);
            } catch (Exception e) {
              e.printStackTrace();
            } finally {
              if (interactive) {
                ProjectXmlLoader.removeListeners();
              }
            }

            if (installer == null) {
              return null;
            }
          } else {
            // legacyFormat is passed to migrateLegacyInstaller near the end, so legacy-only
            // migration steps know which path produced the installer.
            legacyFormat = true;

            byte[] projectBytes;
            try {
              // A read failure is rethrown, so it reaches the outermost catch and produces the
              // generic "unable to load" message.
              projectBytes = readProjectBytes(resolvedFile);
            } catch (Exception e) {
              e.printStackTrace();
              throw e;
            }
            // -889275714 is 0xCAFEBABE, the magic number of a compiled class file
            if ((projectBytes[0] + 256 << 24) + (projectBytes[1] + 256 << 16) + (projectBytes[2] + 256 << 8) + (projectBytes[3] + 256 << 0) != -889275714) {
              // Only the first 2048 bytes, decoded with the platform default charset, are searched
              // for the class declaration.
              String header = new String(projectBytes, 0, 2048);
              int classNameStart = header.indexOf("public class ") + 13;
              int classNameEnd;
              // indexOf returns -1 when the phrase is missing, so classNameStart is -1 + 13 = 12;
              // any value of 12 or less therefore means no "public class " was found.
              if (classNameStart <= 12) {
                IAStatement statement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.unableToLoadProject"));
                statement.setVariable("#FILENAME#", backupName);
                showErrorDialog(owner, statement.output(), interactive);
                ZGDesignTimePathManager.resetProjectFile();
                return null;
              }

              classNameEnd = classNameStart;

              // The do-while always moves at least one character, then stops at the first
              // non-identifier character; "public class Foo extends" yields "Foo".
              do {
                ++classNameEnd;
              } while (Character.isJavaIdentifierPart(header.charAt(classNameEnd)));

              String className = header.substring(classNameStart, classNameEnd);
              if (className.toLowerCase().equals("installscript.zip")) {
                System.err.println("BuildInstaller: Project source needs to be converted to new format");

                try {
                  // Before converting, the project is copied to "<name>_old.iap" (for example
                  // "Setup.iap" to "Setup_old.iap"), and its "SetupBackup.iap" companion, if
                  // present, is copied to "SetupBackup_old.iap". Copy failures are only logged,
                  // and conversion still goes ahead.
                  CopyFile.copyFile(resolvedFile, new File(resolvedFile.getParent(),
                          resolvedFile.getName().substring(0, resolvedFile.getName().indexOf(".iap")) + "_old.iap"));
                  DesignerFile backupCopy = new DesignerFile(resolvedFile.getParent(),
                          resolvedFile.getName().substring(0, resolvedFile.getName().indexOf(".iap")) + "Backup.iap");
                  if (backupCopy.exists()) {
                    CopyFile.copyFile(backupCopy, new File(backupCopy.getParent(),
                            backupCopy.getName().substring(0, backupCopy.getName().indexOf(".iap")) + "_old.iap"));
                  }
                } catch (CopyFailedException copyException) {
                  copyException.printStackTrace();
                  System.err.println("Unable to create backups of project to be converted");
                }

                try {
                  // The converted file replaces resolvedFile for every later step; any conversion
                  // exception reports the product version, the error and the backup name, then
                  // aborts.
                  resolvedFile = ProjectConverter.convert(resolvedFile, null);
                  converted = 1;
                } catch (Exception e) {
                  e.printStackTrace();
                  IAStatement statement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.convertProjectVersion"));
                  statement.setVariable("#VERSIONNUM#", Installer.getVersionNumberString());
                  statement.setVariable("#ERROR#", e.toString());
                  statement.setVariable("#FILENAME#", backupName);
                  showErrorDialog(owner, statement.output(), interactive);
                  ZGDesignTimePathManager.resetProjectFile();
                  return null;
                }

                System.err.println("BuildInstaller: Project has been converted.");
              } else {
                // Compiles the source into a temporary script file. Its bytes are read in the
                // block below and the file is deleted after the class is loaded; null means
                // compilation failed and the load aborts.
                tempScriptFile = (DesignerFile) compileJavaSource(owner, resolvedFile, className, projectBytes, interactive);

                try {
                  CopyFile.copyFile(resolvedFile, new File(resolvedFile.getParent(),
                          resolvedFile.getName().substring(0, resolvedFile.getName().indexOf(".iap")) + "_old.iap"));
                } catch (CopyFailedException copyException) {
                  copyException.printStackTrace();
                  System.err.println("Unable to create backups of project to be converted");
                }

                if (tempScriptFile == null) {
                  ZGDesignTimePathManager.resetProjectFile();
                  return null;
                }

                usedTempFile = true;
              }

              try {
                Object placeholder = null;

                FileInputStream inputStream;
                // projectBytes is reloaded from the compiled temp file, or from resolvedFile after
                // conversion, so it holds class bytes for the class loader.
                if (usedTempFile) {
                  inputStream = new FileInputStream(tempScriptFile);
                } else {
                  inputStream = new FileInputStream(resolvedFile);
                }

                // The stream is closed only after a successful read; any exception resets the
                // project file and returns null.
                projectBytes = InputStreamUtil.getAllBytesFromStream(inputStream);
                if (inputStream != null) {
                  inputStream.close();
                }

              } catch (Exception e) {
                e.printStackTrace();
                ZGDesignTimePathManager.resetProjectFile();
                return null;
              }
            }

            // The script class loader is required for every legacy script; without it, nothing can
            // be defined and the load ends.
            ScriptClassLoader scriptLoader = ScriptClassLoader.getInstance(true);
            if (scriptLoader == null) {
              System.err.println("BuildInstaller: Couldn't get the ScriptClassLoader.");
              ZGDesignTimePathManager.resetProjectFile();
              return null;
            }

            // The class name is read from the class bytes themselves. A case-insensitive name of
            // "installscript" marks the older script format, which is converted only when a backup
            // file exists.
            if (ClassNameReader.readClassName(new ByteArrayInputStream(projectBytes)).toLowerCase().equals("installscript")) {
              // Drops the last four characters, which assumes a four-character extension:
              // "/p/Setup.iap" gives "/p/SetupBackup.iap".
              File backupFile = new File(resolvedFile.getPath().substring(0, resolvedFile.getPath().length() - 4) + "Backup.iap");
              if (backupFile.exists()) {
                System.err.println("BuildInstaller: Project needs to be converted to new format");
                IAStatement statement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.convertProject35"));
                statement.setVariable("#PROJECTNAME# ", resolvedFile.getName());
                statement.setVariable("#VERSIONNUM#", Installer.getVersionNumberString());
                statement.setVariable("#BACKUP#", resolvedFile.getName().substring(0, resolvedFile.getName().indexOf(".iap")) + "_old.iap");
                String conversionPrompt = statement.output();
                // The load aborts when it is non-interactive, when the user declines, or when this
                // call already converted the file; confirmConversion is asked only when
                // interactive, because of short-circuit evaluation.
                if (!interactive || !confirmConversion(owner, conversionPrompt) || converted != 0) {
                  String prompt;
                  if (interactive) {
                    IAStatement statement1 = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.needsConversion"));
                    statement1.setVariable("#VERSIONNUM#", Installer.getVersionNumberString());
                    prompt = statement1.output();
                  } else {
                    IAStatement statement1 = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.moreConversion1"));
                    statement1.setVariable("#VERSIONNUM#", Installer.getVersionNumberString());
                    statement1.setVariable("#BACKUP#", "Backup.iap");
                    prompt = statement1.output();
                  }

                  System.err.println("BuildInstaller: User declined conversion.");
                  showErrorDialog(owner, prompt, interactive);
                  ZGDesignTimePathManager.resetProjectFile();
                  return null;
                }

                try {
                  CopyFile.copyFile(resolvedFile, new File(resolvedFile.getParent(),
                          resolvedFile.getName().substring(0, resolvedFile.getName().indexOf(".iap")) + "_old.iap"));
                  DesignerFile backupCopy = new DesignerFile(resolvedFile.getParent(),
                          resolvedFile.getName().substring(0, resolvedFile.getName().indexOf(".iap")) + "Backup.iap");
                  if (backupCopy.exists()) {
                    CopyFile.copyFile(backupCopy, new File(backupCopy.getParent(),
                            backupCopy.getName().substring(0, backupCopy.getName().indexOf(".iap")) + "_old.iap"));
                  }
                } catch (CopyFailedException copyException) {
                  copyException.printStackTrace();
                  System.err.println("Unable to create backups of project to be converted");
                }

                try {
                  // Conversion reads the backup file, not resolvedFile. An owner that is not a
                  // Frame makes the cast throw, and the catch below handles that like a failed
                  // conversion.
                  resolvedFile = ProjectConverter.convert(backupFile, (Frame) owner);
                  converted = 1;
                } catch (Exception e) {
                  e.printStackTrace();
                  IAStatement statement1 = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.convertProjectVersion"));
                  statement1.setVariable("#VERSIONNUM#", Installer.getVersionNumberString());
                  statement1.setVariable("#ERROR#", e.toString());
                  statement1.setVariable("#FILENAME#", backupName);
                  showErrorDialog(owner, statement1.output(), interactive);
                  ZGDesignTimePathManager.resetProjectFile();
                  return null;
                }

                IAStatement statement1 = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.successfullyConverted"));
                statement1.setVariable("#VERSIONNUM#", Installer.getVersionNumberString());
                String successMessage = statement1.output();
                System.err.println("BuildInstaller: Project has been converted.");
                // The success notice is shown through the same dialog helper that shows errors.
                showErrorDialog(owner, successMessage, interactive);

                try {
                  // The converted file's bytes replace projectBytes so that the converted class is
                  // the one defined below.
                  projectBytes = InputStreamUtil.getAllBytesFromStream(new FileInputStream(resolvedFile));
                } catch (Exception e) {
                  System.err.println("BuildInstaller: Couldn't load converted project!");
                  e.printStackTrace();
                  ZGDesignTimePathManager.resetProjectFile();
                  return null;
                }
              }
            }

            try {
              // A LinkageError while defining the class, such as malformed class bytes, is
              // reported with the "more conversion" message and ends the load.
              loadedClass = scriptLoader.loadScriptClass(projectBytes);
            } catch (LinkageError e) {
              System.err.println(e.getMessage());
              e.printStackTrace();
              IAStatement statement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.moreConversion1"));
              statement.setVariable("#VERSIONNUM#", Installer.getVersionNumberString());
              statement.setVariable("#BACKUP#", "Backup.iap");
              showErrorDialog(owner, statement.output(), interactive);
              ZGDesignTimePathManager.resetProjectFile();
              return null;
            }

            // The temporary script file is deleted with up to five retries, 250 ms apart, calling
            // System.gc() before each try; a final delete follows whose result is ignored. An
            // interrupt simply ends the retries.
            if (usedTempFile) {
              try {
                Object placeholder = null;
                System.gc();
                int attempt = 0;

                while (attempt < 5 && !tempScriptFile.delete()) {
                  System.err.println("BuildInstaller: Error removing temp Script File. Retrying...");
                  Thread.sleep(250L);
                  System.gc();
                  ++attempt;
                }

                tempScriptFile.delete();
              } catch (InterruptedException e) {
                ;
              }
            }
          }

          if (loadedClass != null) {
            try {
              // Calls the script class's public static no-argument loadScript method, then merges
              // the installer's action vectors. Any Throwable, including a missing method or a
              // null result at mergeActionVectors, goes to the catch below.
              installer = (Installer) loadedClass.getMethod("loadScript").invoke((Object) null);
              installer.mergeActionVectors();
            } catch (Throwable e) {
              // ScriptLoadAbortedException, thrown directly or wrapped in
              // InvocationTargetException, aborts silently with no dialog; any other failure is
              // unwrapped to its cause and reported with a suggestion to load the backup.
              Throwable thrown = e;
              if (thrown instanceof ScriptLoadAbortedException) {
                ZGDesignTimePathManager.resetProjectFile();
                return null;
              }

              if (thrown instanceof InvocationTargetException) {
                Throwable targetException = ((InvocationTargetException) thrown).getTargetException();
                if (targetException instanceof ScriptLoadAbortedException) {
                  ZGDesignTimePathManager.resetProjectFile();
                  return null;
                }

                targetException.printStackTrace();
                thrown = targetException;
              } else {
                thrown.printStackTrace();
              }

              IAStatement statement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.tryLoadingBackup"));
              statement.setVariable("#BACKUPFILE#", backupName);
              statement.setVariable("#ERROR#", thrown.toString());
              showErrorDialog(owner, statement.output(), interactive);
              ZGDesignTimePathManager.resetProjectFile();
              return null;
            }

            // A null installer from loadScript is diagnosed by comparing versions: major first,
            // then the script's minor against the product patch level, then the script's revision
            // against the service pack. The first difference picks the message. A product part
            // larger than the script's gives "bad script version", and a smaller one gives
            // "project more recent". When all three match, a generic bad-version message is used.
            if (installer == null) {
              int currentMajor = ProductVersion.getMajorVersion();
              int currentMinor = ProductVersion.getPatchLevel();
              int currentRevision = ProductVersion.getServicePack();
              String versionString = Installer.getVersionString();
              int ignoredMajor = 0;
              int ignoredMinor = 0;
              int ignoredRevision = 0;
              String scriptVersionText = "[undetermined version]";
              int scriptMajor;
              int scriptMinor;
              int scriptRevision;

              String scriptVersion;
              // The script class must expose the static fields majorVersion, minorVersion,
              // revisionVersion and scriptVersion; if any is missing, the reflective read throws
              // and the user is pointed to the backup.
              try {
                scriptMajor = loadedClass.getField("majorVersion").getInt((Object) null);
                scriptMinor = loadedClass.getField("minorVersion").getInt((Object) null);
                scriptRevision = loadedClass.getField("revisionVersion").getInt((Object) null);
                scriptVersion = (String) loadedClass.getField("scriptVersion").get((Object) null);
              } catch (Exception e) {
                IAStatement statement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.tryLoadingBackup"));
                statement.setVariable("#BACKUPFILE#", backupName);
                statement.setVariable("#ERROR#", e.toString());
                showErrorDialog(owner, statement.output(), interactive);
                ZGDesignTimePathManager.resetProjectFile();
                return null;
              }

              if (currentMajor > scriptMajor) {
                IAStatement statement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.badScriptVersion"));
                statement.setVariable("#BACKUPFILE#", backupName);
                statement.setVariable("#SCRIPTVERSION#", scriptVersion);
                statement.setVariable("#IAVERSION#", versionString);
                showErrorDialog(owner, statement.output(), interactive);
                ZGDesignTimePathManager.resetProjectFile();
                return null;
              }

              if (currentMajor < scriptMajor) {
                IAStatement statement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.thisProjectMoreRecent"));
                statement.setVariable("#SCRIPTVERSION#", scriptVersion);
                statement.setVariable("#OURVERSION#", versionString);
                showErrorDialog(owner, statement.output(), interactive);
                ZGDesignTimePathManager.resetProjectFile();
                return null;
              }

              if (currentMinor > scriptMinor) {
                IAStatement statement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.badScriptVersion"));
                statement.setVariable("#BACKUPFILE#", backupName);
                statement.setVariable("#SCRIPTVERSION#", scriptVersion);
                statement.setVariable("#IAVERSION#", versionString);
                showErrorDialog(owner, statement.output(), interactive);
                ZGDesignTimePathManager.resetProjectFile();
                return null;
              }

              if (currentMinor < scriptMinor) {
                IAStatement statement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.thisProjectMoreRecent"));
                statement.setVariable("#SCRIPTVERSION#", scriptVersion);
                statement.setVariable("#OURVERSION#", versionString);
                showErrorDialog(owner, statement.output(), interactive);
                ZGDesignTimePathManager.resetProjectFile();
                return null;
              }

              if (currentRevision > scriptRevision) {
                IAStatement statement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.badScriptVersion"));
                statement.setVariable("#BACKUPFILE#", backupName);
                statement.setVariable("#SCRIPTVERSION#", scriptVersion);
                statement.setVariable("#IAVERSION#", versionString);
                showErrorDialog(owner, statement.output(), interactive);
                ZGDesignTimePathManager.resetProjectFile();
                return null;
              }

              if (currentRevision < scriptRevision) {
                IAStatement statement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.thisProjectMoreRecent"));
                statement.setVariable("#SCRIPTVERSION#", scriptVersion);
                statement.setVariable("#OURVERSION#", versionString);
                showErrorDialog(owner, statement.output(), interactive);
                ZGDesignTimePathManager.resetProjectFile();
                return null;
              }

              IAStatement statement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.scriptBadVersion"));
              statement.setVariable("#BACKUPFILE#", backupName);
              showErrorDialog(owner, statement.output(), interactive);
              ZGDesignTimePathManager.resetProjectFile();
              return null;
            }

            String name = resolvedFile.getName();
            String baseName = DesignerUtil.formatProjectFilename(name);
            String extension = getProjectExtension(resolvedFile);
            // A script class that implements no interfaces, and was not converted earlier in this
            // call, needs conversion. The prompt mentions the new ".iap_xml" name only when
            // isIapProject is true for the file.
            if (loadedClass.getInterfaces().length == 0 && converted == 0) {
              System.err.println("BuildInstaller: Project needs to be converted to new format");
              IAStatement statement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.needsConervsionBackedup"));
              statement.setVariable("#PROJNAME#", name);
              statement.setVariable("#VERSIONNUM#", Installer.getVersionNumberString());
              statement.setVariable("#BASENAME#", baseName);
              statement.setVariable("#EXT#", extension);
              IAStatement statement1 = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.newlyConvertedProject"));
              statement1.setVariable("#PROJNAME#", baseName + ".iap_xml");
              statement.setVariable("#CONVERTED#", isIapProject(resolvedFile) ? statement1.output() : "");
              String conversionPrompt = statement.output();
              // Non-interactive loads always abort here, and so do interactive ones where the user
              // declines.
              if (!interactive || !confirmConversion(owner, conversionPrompt)) {
                String message;
                if (interactive) {
                  IAStatement statement2 = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.needsConversion"));
                  statement2.setVariable("#VERSIONNUM#", Installer.getVersionNumberString());
                  message = statement2.output();
                  System.err.println("BuildInstaller: User declined conversion.");
                } else {
                  IAStatement statement2 = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.moreConversion1"));
                  statement2.setVariable("#VERSIONNUM#", Installer.getVersionNumberString());
                  statement2.setVariable("#BACKUP#", "Backup.iap");
                  message = statement2.output();
                }

                showErrorDialog(owner, message, interactive);
                ZGDesignTimePathManager.resetProjectFile();
                return null;
              }

              IAStatement statement2 = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.successfullyConverted"));
              statement2.setVariable("#VERSIONNUM#", Installer.getVersionNumberString());
              String message = statement2.output();
              System.err.println("BuildInstaller: Project has been converted.");

              try {
                // If conversion throws an IOException, the success message is replaced by an error
                // message built from the current exit message, the exception and the backup name,
                // and loading still continues with the installer already loaded.
                resolvedFile = convertProject(installer, resolvedFile, interactive, owner);
              } catch (IOException e) {
                IAStatement statement3 = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.errorConverting"));
                statement3.setVariable("#VERSIONNUM#", Installer.getVersionNumberString());
                BuildInstaller builder = (BuildInstaller) getBuilder(installer);
                statement3.setVariable("#ERRORMSG#", getCurrentExitMessage());
                statement3.setVariable("#EXCEPTION#", e.toString());
                statement3.setVariable("#BACKUP#", backupName);
                message = statement3.output();
                System.err.println("BuildInstaller: Project has been converted.");
              }

              showErrorDialog(owner, message, interactive);

              try {
                InputStreamUtil.getAllBytesFromStream(new FileInputStream(resolvedFile));
              } catch (Exception e) {
                System.err.println("BuildInstaller: Couldn't load converted project!");
                e.printStackTrace();
                ZGDesignTimePathManager.resetProjectFile();
                return null;
              }
            }

            // Applies legacy interface defaults based on the script's version fields.
            try {
              int ignoredStart = 0;
              int ignoredEnd = 0;
              int majorVersion = loadedClass.getField("majorVersion").getInt((Object) null);
              int minorVersion = loadedClass.getField("minorVersion").getInt((Object) null);
              // True for any major below 4, or for major 4 with minor at most 1. Version 4.1 gets
              // the defaults, while 4.2 and 5.0 do not.
              if (majorVersion < 4 || majorVersion <= 4 && minorVersion <= 1) {
                installer.setPreferredGUIMode(1);
                installer.setSupportsAWTUI(true);
                installer.setSupportsSwingUI(false);
                installer.setInstallProgressImageOption(0);
                DesignerUtil.autoPopulateInstallLabelsVector(installer);
                DesignerUtil.autoPopulateUninstallLabelsVector(installer);
                installer.getInstallFrameConfigurator().setDecorationType(1);
                installer.getInstallFrameConfigurator().setBevelDecoration(true);
                // Console and silent UI support follow whether feature 20 is enabled in the
                // license.
                if (FeatureLicense.isFeatureEnabled(20)) {
                  installer.setSupportsConsoleUI(true);
                  installer.setSupportsSilentUI(true);
                } else {
                  installer.setSupportsConsoleUI(false);
                  installer.setSupportsSilentUI(false);
                }
              }

              // Scripts with major 5 or higher are offered conversion. Non-interactive loads skip
              // the prompt and continue unconverted, while an interactive refusal aborts the load.
              if (majorVersion >= 5) {
                IAStatement statement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.needsConervsionBackedup"));
                statement.setVariable("#PROJNAME#", name);
                statement.setVariable("#VERSIONNUM#", Installer.getVersionNumberString());
                statement.setVariable("#BASENAME#", baseName);
                statement.setVariable("#EXT#", extension);
                IAStatement statement1 = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.newlyConvertedProject"));
                statement1.setVariable("#PROJNAME#", baseName + ".iap_xml");
                statement.setVariable("#CONVERTED#", isIapProject(resolvedFile) ? statement1.output() : "");
                String conversionPrompt = statement.output();
                if (interactive && confirmConversion(owner, conversionPrompt)) {
                  try {
                    resolvedFile = convertProject(installer, resolvedFile, interactive, owner);
                  } catch (IOException e) {
                    e.printStackTrace();
                    System.err.println("Unable to create backups of project to be converted");
                  }
                } else if (interactive) {
                  IAStatement statement2 = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.needsConversion"));
                  statement2.setVariable("#VERSIONNUM#", Installer.getVersionNumberString());
                  String message = statement2.output();
                  System.err.println("BuildInstaller: User declined conversion.");
                  showErrorDialog(owner, message, interactive);
                  ZGDesignTimePathManager.resetProjectFile();
                  return null;
                }
              }
            } catch (Exception e) {
              System.err.println("*** Error determining script version information");
              e.printStackTrace();
              installer.setPreferredGUIMode(1);
              installer.setSupportsAWTUI(true);
              installer.setSupportsSwingUI(false);
              installer.setInstallProgressImageOption(0);
              DesignerUtil.autoPopulateInstallLabelsVector(installer);
              installer.getInstallFrameConfigurator().setDecorationType(1);
              installer.getInstallFrameConfigurator().setBevelDecoration(true);
              if (FeatureLicense.isFeatureEnabled(20)) {
                installer.setSupportsConsoleUI(true);
                installer.setSupportsSilentUI(true);
              } else {
                installer.setSupportsConsoleUI(false);
                installer.setSupportsSilentUI(false);
              }
            }
          }

          if (isIamZipProject(resolvedFile)) {
            // The merge path is the shared merge-resources directory, a separator, and the
            // module's id, so each module gets its own subdirectory.
            installer.setMergePath(MergeModuleResources.getMergeResourcesDir() + File.separator + getMergeModuleId(resolvedFile));
          }

          // The finally block releases merge resources for merge modules on every exit from this
          // block, including the early returns inside it.
          try {
            if (isIamZipProject(resolvedFile)) {
              loadAndRunProject(resolvedFile);
            }

            if (installer == null) {
              ZGDesignTimePathManager.resetProjectFile();
            } else {
              int proceed = 1;
              // Resources are verified only for interactive loads that have a checker; cancelling
              // the check makes proceed 0, and the load returns null.
              if (resourceManager != null && interactive) {
                resourceManager.verifyResources(installer);
                proceed = !resourceManager.isCancelled() ? 1 : 0;
                if (ZGUtil.isDesignerConsoleMode() && resourceManager.getMissingBehavior() == 1 && resourceManager.getValidationStatus() == 2) {
                  setExitMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.resourceMissing"));
                  setExitDetail(IAResourceBundle.getValue("Designer.Build.BuildInstaller.resourceMissingHelp"));
                  exitBuild(1);
                }
              }

              if (proceed == 0) {
                Object placeholder = null;
                return null;
              }

              // Authorization, removal of empty ghost directories and the project-version check
              // run in this order once the resource check passes.
              installer.checkAuthorization();
              installer.removeEmptyGhostDirectories();
              checkProjectVersion(loadedClass);
              // Console runs that are not driven by the automation API register
              // consoleProjectFile; merge modules never set the installer's project file.
              if (ZGUtil.isDesignerConsoleMode() && !isIamZipProject(resolvedFile) && !ZGUtil.isRunningProjAutoAPI()) {
                installer.setProjectFile(consoleProjectFile);
              } else if (!isIamZipProject(resolvedFile)) {
                installer.setProjectFile(resolvedFile);
              }

              // A freshly loaded installer is always marked dirty and not built, so the next build
              // cannot reuse earlier output.
              installer.setBuildDirty(true);
              installer.setBuilt(false);
            }

            // A script with a newer major, or with the same major and a minor above the product's
            // patch level, needs the user's consent to open; declining returns null.
            if (installer.getSourceScriptVersionMajor() > ProductVersion.getMajorVersion()) {
              if (!confirmOpenNewerScript(owner)) {
                return null;
              }
            } else if (installer.getSourceScriptVersionMajor() == ProductVersion.getMajorVersion() && installer.getSourceScriptVersionMinor() > ProductVersion.getPatchLevel()
                    && !confirmOpenNewerScript(owner)) {
              return null;
            }

            // Projects from an older major version are backed up outside console mode. The backup
            // name appends a dot and a random number from 100 to 999 (nextInt(900) + 100), with
            // the product year inserted first when one is recorded, such as "Setup.iap_xml.457".
            if (installer.getSourceScriptVersionMajor() < ProductVersion.getMajorVersion() && !ZGUtil.isDesignerConsoleMode()) {
              String parent = resolvedFile.getParent();
              String name = resolvedFile.getName();
              String productYear = installer.getSourceScriptProductYear().trim();
              String absolutePath = new File(parent, name + "." + Math.abs((new Random()).nextInt(900) + 100)).getAbsolutePath();
              if (productYear.trim().length() > 0) {
                absolutePath = new File(parent, name + "." + productYear + "." + Math.abs((new Random()).nextInt(900) + 100)).getAbsolutePath();
              }

              // If the required backup is not allowed, the load is abandoned before anything is
              // written.
              if (!DesignerUtil.maybeRequireBackup(absolutePath)) {
                return null;
              }

              backupProjectFile(resolvedFile, absolutePath);
              ((BuildInstaller) getBuilder(installer)).startBuild(null, false);
              // For source scripts with a major below 23, the developer username, app password and
              // team identifier are re-encoded with ZGUtil.encodeDataViaEncoder.
              if (installer.getSourceScriptVersionMajor() < 23) {
                installer.setDeveloperUsername(ZGUtil.encodeDataViaEncoder(installer.getDeveloperUsername()));
                installer.setDeveloperAppPassword(ZGUtil.encodeDataViaEncoder(installer.getDeveloperAppPassword()));
                installer.setTeamIdentifier(ZGUtil.encodeDataViaEncoder(installer.getTeamIdentifier()));
              }
            }

            // Migration can veto the load; a false result returns null, and the finally block
            // still releases merge resources.
            if (!migrateLegacyInstaller(installer, resolvedFile, legacyFormat)) {
              return null;
            }

            // On the very first load, when no start directory preference exists, the project's
            // directory becomes the default for file dialogs and is saved to the preferences.
            if (Preferences.getPreferences().getStringProperty("designer.files.dialog.startdirectory", (String) null) == null) {
              String startDirectory = DesignerFile.getDirectoryPath(resolvedFile);
              ZGUtil.setFileDialogStartingDir(startDirectory);
              Preferences.getPreferences().setStringProperty("designer.files.dialog.startdirectory", startDirectory);
              Preferences.getPreferences().writeProperties();
            }
          } finally {
            if (isIamZipProject(resolvedFile)) {
              MergeModuleResources.releaseMergeResources();
            }

          }

          // On Windows, every MakeExecutable piece that has an icon but an empty launcher id gets
          // a random id from 0 to 99. Pieces are matched by exact class or by a case-insensitive
          // simple name, and any Throwable, such as a failed cast, stops the pass with a log line.
          if (ZGUtil.WIN32) {
            try {
              Random random = new Random();
              Enumeration childrenOfType = installer.getChildrenOfType(InstallPiece.class);

              while (childrenOfType.hasMoreElements()) {
                InstallPiece piece = (InstallPiece) childrenOfType.nextElement();
                if (piece.getClass() == MakeExecutable.class || (new MakeExecutable()).getClass().getSimpleName().equalsIgnoreCase(piece.getClass().getSimpleName())) {
                  MakeExecutable executable = (MakeExecutable) piece;
                  if (executable.getLauncherId().length() == 0 && executable.getExecutableIcon() != null) {
                    executable.setLauncherId(String.valueOf(random.nextInt(100)));
                  }
                }
              }
            } catch (Throwable thr) {
              System.err.println("Problem setting launcher id of launcher");
            }
          }

          try {
            // Repairs each appliance build configuration. Any exception in this pass, such as an
            // appliance with no children when get(0) runs, is printed, and the installer is still
            // returned.
            if (installer.getApplianceBuildConfigurations() != null) {
              Enumeration enumeration = installer.getApplianceBuildConfigurations().elements();

              while (enumeration != null && enumeration.hasMoreElements()) {
                ApplianceBuildConfiguration configuration = (ApplianceBuildConfiguration) enumeration.nextElement();
                VirtualAppliance applianceSettings = configuration.getApplianceSettings();
                Object placeholder = null;
                // An appliance whose first child is a bare virtual machine is restructured: its
                // children are cleared, and the machine is placed inside a new "Default VM Tier"
                // collection with fresh startup info.
                VirtualSystemEntity entity = (VirtualSystemEntity) applianceSettings.getChildren().get(0);
                if (entity instanceof VirtualMachineEntity) {
                  VirtualMachine machine = (VirtualMachine) entity;
                  applianceSettings.getChildren().clear();
                  VirtualSystemEntityStartupInfo info = new VirtualSystemEntityStartupInfo();
                  VirtualMachineCollection collection = VirtualMachineCollection.createVirtualMachineCollection(applianceSettings, "Default VM Tier", "");
                  collection.setVseStartupInfo(info);
                  collection.addChild(machine);
                  applianceSettings.addChild(collection);
                  Object placeholderF = null;
                }

                String unusedText = "";
                // Stored credentials are resolved by nickname from the credential store. A null or
                // blank nickname skips the lookup, and a failed lookup is only logged and keeps
                // the existing information.
                if (configuration != null && configuration.getCredentialInformation() != null) {
                  String nickname = configuration.getCredentialInformation().getNickname();
                  if (nickname != null && !nickname.trim().equals("")) {
                    IACredentialStoreIdentity identity = new IACredentialStoreIdentity();
                    CredentialStore instance = InstallAnywhereCredentialStore.getInstance(installer, identity);

                    try {
                      configuration.setCredentialInformation(instance.getCredentialsForSpecifiedKey(identity, nickname));
                    } catch (Exception e) {
                      System.err.println("Could not locate the specified key " + e.getMessage());
                    }
                  }
                }

                if (configuration.getDeploymentCredentialInformation() != null) {
                  String nickname = configuration.getDeploymentCredentialInformation().getNickname();
                  if (nickname != null && !nickname.trim().equals("")) {
                    IACredentialStoreIdentity identity = new IACredentialStoreIdentity();
                    CredentialStore instance = InstallAnywhereCredentialStore.getInstance(installer, identity);

                    try {
                      configuration.setDeploymentCredentialInformation(instance.getCredentialsForSpecifiedKey(identity, nickname));
                    } catch (Exception e) {
                      System.err.println("Could not locate the specified key " + e.getMessage());
                    }
                  }
                }

                // Within each hardware profile of each VM, hardware item ids must be unique.
                // DesignerUtil.allocatedIds is a shared list that is cleared for every profile,
                // and a repeated id reports a tampered hardware section with exit code 3001.
                Iterator iterator = configuration.getApplianceSettings().getAllChildVirtualMachinesInAppliance().iterator();

                while (iterator.hasNext()) {
                  for (VirtualHardwareProfile profile : (List<VirtualHardwareProfile>) (List) ((VirtualMachineEntity) iterator.next())
                          .getVirtualHardwareInformation().getVirtualHardwareProfileList()) {
                    List hardwareItems = profile.getHardwareItems();
                    DesignerUtil.allocatedIds.clear();

                    for (VirtualHardwareEntity hardwareEntity : (List<VirtualHardwareEntity>) hardwareItems) {
                      int id = hardwareEntity.getId();
                      if (!DesignerUtil.allocatedIds.contains(id)) {
                        DesignerUtil.allocatedIds.add(id);
                      } else {
                        setExitMessage(IAResourceBundle.getValue("Designer.VirtualApp.HardwareSection.Tempered"));
                        setExitDetail(IAResourceBundle.getValue("Designer.VirtualApp.HardwareSection.Tempered.Help"));
                        exitBuild(3001);
                      }
                    }
                  }
                }

                // VMs without a chosen template get a default one: the first installed baseline VM
                // for hypervisor type 0 and the VM's JeOS type. When none is installed, only a
                // "not available" display name is set and no template path.
                for (VirtualMachineEntity vmEntity : (List<VirtualMachineEntity>) (List) configuration.getApplianceSettings().getAllChildVirtualMachinesInAppliance()) {
                  if (vmEntity.getChoosenVMInfo() == null) {
                    List installedBaseLineVMs = BaselineVMManager.getInstance().getInstalledBaseLineVMs(new TargetHypervisorType(0), vmEntity.getOSInformation().getJeosType());
                    ChoosenVMInfo info = new ChoosenVMInfo();
                    info.setTemplateTypeOption(VMTemplateTypeOption.IA_VM_TEMPLATE);
                    if (installedBaseLineVMs != null && installedBaseLineVMs.size() > 0) {
                      info.setVmTemplatePath(ZGPathManager.getInstance().createPathBasedOnAccessPath(((BaselineVM) installedBaseLineVMs.get(0)).getPathOfBaselineInfoXML()));
                      info.setVmTemplateName(((BaselineVM) installedBaseLineVMs.get(0)).getDisplayName());
                    } else {
                      info.setVmTemplateName(IAResourceBundle.getValue("Designer.VirtualApp.VMTemplates.NotAvailable"));
                    }

                    vmEntity.setChoosenVMInfo(info);
                  }
                }
              }
            }

            // The installer is returned even if the post-load repairs above throw, because it is
            // already fully loaded at that point.
            return installer;
          } catch (Exception e) {
            e.printStackTrace();
            return installer;
          }
        }
      }
    } catch (Throwable e) {
      // Any Throwable that escapes the steps above, including rethrown read errors, becomes one
      // failure message: "IAScript.loadScript() failed:", errorPrefix, four spaces, then the
      // exception text. The project file is then reset and null returned.
      System.err.println("BuildInstaller: error loading project file:");
      e.printStackTrace();
      StringBuffer buffer = new StringBuffer();
      IAStatement statement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.unableLoadProjectFailure"));
      buffer.append("IAScript.loadScript() failed:");
      buffer.append(errorPrefix);
      buffer.append("    ");
      buffer.append(e.toString());
      statement.setVariable("#ERROR#", buffer.toString());
      showErrorDialog(owner, statement.output(), interactive);
      ZGDesignTimePathManager.resetProjectFile();
      return null;
    }
  }

}

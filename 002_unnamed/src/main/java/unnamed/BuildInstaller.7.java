/*
 * Runs parts of an installer build: it checks resources against the chosen build configurations,
 * applies a product version string, copies the IAClasses.zip runtime archive and the shared
 * manifest files into the output directory, and cuts that archive down to the classes the
 * ClassOptimizer accepts. Cutting the archive down starts from markInstallerObjects, which walks
 * the installer's script-object graph and uses the NameManager marks so each object is visited
 * once. Every visited class, rule class, subinstaller class and uninstall action class is
 * registered with the ClassOptimizer singleton before initialize() runs and the zip is filtered.
 * Failures add the exception to buildErrors, clear wasBuildSuccessful, set the shared exit
 * message, detail and code, and log the failure.
 */
package unnamed;

import com.zerog.ia.designer.build.BuildConfiguration;
import com.zerog.ia.designer.build.BuildSettings;
import com.zerog.ia.designer.util.DesignerUtil;
import com.zerog.ia.installer.BuildServices;
import com.zerog.ia.installer.DynamicMergeModule;
import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.HierarchicalScriptObject;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.Project;
import com.zerog.ia.installer.actions.CopyFile;
import com.zerog.ia.installer.actions.MaintModeAction;
import com.zerog.ia.installer.actions.MaintModeActionBeanInfo;
import com.zerog.ia.installer.actions.Subinstaller;
import com.zerog.ia.installer.actions.SubinstallerBeanInfo;
import com.zerog.ia.installer.installpanels.MaintModePanel;
import com.zerog.ia.installer.util.IAStatement;
import com.zerog.ia.script.NameManager;
import com.zerog.ia.script.ScriptObject;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Holds the per-build directories, settings and error list used by the instance methods, while the
 * exit code, the NameManager marks and the ClassOptimizer registrations are static and shared
 * across instances.
 */
public class BuildInstaller implements BuildServices, BuildProgressListener, ClassOptimizationListener, DesignerBuildService, BuildTargetHost {

   /**
    * Opening text of the exit detail that copyIAClassesZip and copyBuildFile assemble, followed by
    * ERROR_HEAD_CLOSE.
    */
   private static final String CANCEL_STR;
   private static final String ERROR_HEAD_CLOSE;
   /**
    * Only copyBuildFile inserts this between the resource-directory hint and ERROR_SUFFIX.
    */
   private static final String BUILD_LABEL;
   private static final String ERROR_SUFFIX;
   /**
    * Exit detail set when the filtered IAClasses.zip cannot be written in optimizeByAction.
    */
   private static final String OPTIMIZATION_FAILURE_DETAIL;

   /**
    * Starts true and is only ever set to false here, by a copy or optimization failure.
    */
   private boolean wasBuildSuccessful = true;

   /**
    * Dereferenced on copy failures outside designer console mode, so it must be set before those
    * copies run in that mode.
    */
   private BuildThread buildThread = null;
   /**
    * Gates the progress reports in optimizeByAction and optimizePlatform; logging happens
    * regardless.
    */
   private boolean isWebBasedBuild = false;

   /**
    * Receives the WARNING status when action optimization fails, so it must be set before
    * optimizeByAction can fail.
    */
   private BuildStatusReporter statusReporter = null;

   /**
    * Static, so every instance writes the same code: -1 when IAClasses.zip cannot be copied, 503
    * when a file copy or optimization fails.
    */
   private static int exitCode;
   private static Object buildLock;
   /**
    * Joins directory paths and file names when building source and destination paths.
    */
   private static final String FILE_SEPARATOR;
   private Installer installer = null;
   private BuildSettings buildSettings = null;
   private BuildConfiguration buildConfiguration = null;
   /**
    * Collects the IOExceptions and optimization exceptions of this build in the order they occur.
    */
   private Vector buildErrors = new Vector();
   private BuildFile buildCacheDirectory;
   private BuildFile stagingDirectory;
   private BuildFile resourceDirectory;
   private BuildFile buildDirectory;
   /**
    * Destination of IAClasses.zip, both the filtered one and the fallback copy.
    */
   private BuildFile outputDirectory;
   private BuildFile installerDirectory;
   private BuildFile mediaDirectory;
   private BuildFile generatedInstallerMediaDirectory;
   private BuildFile workDirectory;
   /**
    * Source directory of the unfiltered IAClasses.zip read by copyIAClassesZip and
    * optimizeByAction.
    */
   private BuildFile iaClassesDirectory;
   /**
    * Holds uninstallmanifest.txt and laxmanifest.txt, which copyCommonFiles copies before the
    * common files.
    */
   private BuildFile manifestDirectory;
   /**
    * File objects that copyCommonFiles copies by name from each file's own parent directory.
    */
   private List commonFiles = new ArrayList();
   /**
    * Supplies the non-base build targets that runActions finishes in list order.
    */
   private BuildTargetRegistry actionProvider;

   /**
    * Picks which configurations to verify and a verifier mode, runs the verifier, and ends the
    * build with code 1 only when it reports missing resources with the stopping behaviour.
    */
   private static void verifyBuildResources(Installer installer, boolean verifyWarningY, Vector buildConfigurations) {
       ResourceVerifier resourceMgr = new ResourceVerifier(null);
       Vector selectedConfigurations = new Vector();

       Vector configurations = installer.getBuildConfigurations();
       Vector allConfigurations = new Vector();
       // buildConfigurations holds names, not objects, so a configuration is selected when its
       // name appears there; the selection keeps the installer's order, and repeated names do not
       // select a configuration twice.
       for (int i = 0; i < configurations.size(); i++) {
           BuildConfiguration config = (BuildConfiguration) configurations.get(i);
           allConfigurations.add(config);
           if (buildConfigurations.contains(config.getName()))
               selectedConfigurations.add(configurations.get(i));
       }
       resourceMgr.setBuildConfigurations(selectedConfigurations);
       // Three cases: no name matched with the flag set gives an empty selection in mode 7; no
       // match without the flag verifies all configurations in mode 9; any match uses the
       // selection in mode 10, whatever the flag.
       if (verifyWarningY && selectedConfigurations.size() == 0) {
           resourceMgr.setBuildMode(7);
       } else if (!verifyWarningY && selectedConfigurations.size() == 0) {
           resourceMgr.setBuildConfigurations(allConfigurations);
           resourceMgr.setBuildMode(9);
       } else {
           resourceMgr.setBuildMode(10);
       }
       resourceMgr.verifyResources(installer);
       // Any other combination of missing behaviour and validation status returns normally and
       // lets the build continue.
       int behavior = resourceMgr.getMissingBehavior();
       // Stop the build when required resources are missing.
       if (behavior == 1 && resourceMgr.getValidationStatus() == 2) {
           setExitMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.resourceMissing"));
           setExitDetail(IAResourceBundle.getValue("Designer.Build.BuildInstaller.resourceMissingHelp"));
           exitBuild(1);
       }
   }

   /**
    * Does nothing unless buildProperties starts with the productVersion prefix; otherwise it
    * splits the value on dots and stores up to four integer parts in the installer info data.
    */
   private static void applyProductVersion(Installer installer, String buildProperties) {
       boolean majorSet = false;
       boolean minorSet = false;
       boolean revisionSet = false;
       boolean subRevisionSet = false;
       if (buildProperties.startsWith("productVersion=")) {
           // Trims the text, then takes everything after the character that indexOf(61) finds.
           String productVersion = buildProperties.trim().substring(buildProperties.trim().indexOf(61) + 1);
           StringTokenizer st = new StringTokenizer(productVersion, ".");
           System.out.println(st.countTokens());
           // Accepts one to four dot-separated parts; five or more parts, or a value with no
           // parts, ends the build with code 200.
           if (st.countTokens() > 4 || st.countTokens() < 1) {
               ConsoleBanner.printSeparator(System.err);
               System.err.println("\nInvalid product version format...");
               System.err.println("\nTerminating build.");
               ConsoleBanner.printSeparator(System.err);
               ConsoleBanner.printNewline(System.err);
               exitBuild(200);
           } else {
               try {
                   // Each token fills the next unset field, in the order major, minor, revision,
                   // sub-revision; a version part of 1.2.3 sets major 1, minor 2 and revision 3
                   // and leaves the sub-revision as it was. The count check guarantees at most
                   // four tokens, so every pass consumes one.
                   while (st.hasMoreTokens()) {
                       if (!majorSet) {
                           int num = Integer.parseInt(st.nextToken());
                           installer.getInstallerInfoData().setProductVersionMajor(num);
                           majorSet = true;
                       } else if (!minorSet) {
                           int num = Integer.parseInt(st.nextToken());
                           installer.getInstallerInfoData().setProductVersionMinor(num);
                           minorSet = true;
                       } else if (!revisionSet) {
                           int num = Integer.parseInt(st.nextToken());
                           installer.getInstallerInfoData().setProductVersionRevision(num);
                           revisionSet = true;
                       } else if (!subRevisionSet) {
                           int num = Integer.parseInt(st.nextToken());
                           installer.getInstallerInfoData().setProductVersionSubRevision(num);
                           subRevisionSet = true;
                       }
                   }
               } catch (NumberFormatException nfe) {
                   ConsoleBanner.printSeparator(System.err);
                   System.err.println("\nInvalid product version format...");
                   System.err.println("\nTerminating build.");
                   ConsoleBanner.printSeparator(System.err);
                   ConsoleBanner.printNewline(System.err);
                   exitBuild(200);
               }
           }
       }
   }

   /**
    * Writes destZipFile as a copy of every entry of sourceZipFile plus one new entry called name
    * holding the bytes of file; exceptions are only printed, so the caller cannot tell that the
    * copy failed.
    */
   private static void addFileToZip(File file, String name, BuildFile sourceZipFile, BuildFile destZipFile) {
       try {
           ZipFile oldZipFile = new ZipFile(sourceZipFile);
           ZipOutputStream oldZipFileOut = new ZipOutputStream(new FileOutputStream(destZipFile));
           Enumeration files = oldZipFile.entries();
           while (files.hasMoreElements()) {
               ZipEntry entry = (ZipEntry) files.nextElement();
               // Reuses the source ZipEntry objects, so each copied entry keeps its name and
               // metadata.
               oldZipFileOut.putNextEntry(entry);
               StreamCopier.copy(oldZipFile.getInputStream(entry), oldZipFileOut, true, false);
               oldZipFileOut.closeEntry();
           }
           // The added entry goes after all copied entries.
           ZipEntry manifestDataEntry = new ZipEntry(name);
           oldZipFileOut.putNextEntry(manifestDataEntry);
           StreamCopier.copy(new FileInputStream(file), oldZipFileOut, true, false);
           oldZipFileOut.flush();
           oldZipFileOut.close();
       } catch (ZipException e) {
           e.printStackTrace();
       } catch (FileNotFoundException e) {
           e.printStackTrace();
       } catch (IOException e) {
           e.printStackTrace();
       }
   }

   /**
    * Copies every entry of iaClassesDirectory/IAClasses.zip into outputDirectory/IAClasses.zip
    * without filtering; optimizeByAction uses it as a fallback when filtering fails.
    */
   private void copyIAClassesZip() throws IOException {
       try {
           BuildFile dest = new BuildFile(this.outputDirectory.getPath() + FILE_SEPARATOR + "IAClasses.zip");
           ZipFile source = new ZipFile(new BuildFile(this.iaClassesDirectory.getPath() + FILE_SEPARATOR + "IAClasses.zip"));
           ZipOutputStream out = new ZipOutputStream(new FileOutputStream(dest));
           Enumeration zipEntries = source.entries();
           while (zipEntries.hasMoreElements()) {
               ZipEntry zipEntry = (ZipEntry) zipEntries.nextElement();
               out.putNextEntry(zipEntry);
               StreamCopier.copy(source.getInputStream(zipEntry), out, true, false);
               out.closeEntry();
           }
           out.flush();
           out.close();
       } catch (IOException e) {
           // Only the text of the original exception goes into the new IOException; the original
           // is not attached as its cause.
           IOException ioe = new IOException("An I/O exception has occured: " + e.toString());
           ioe.fillInStackTrace();
           this.buildErrors.addElement(ioe);
           this.wasBuildSuccessful = false;
           IAStatement is = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.fileCopyError"));
           is.setVariable("#FILE#", "IAClasses.zip");
           setExitMessage(is.toString());
           // Uses -1 rather than the 503 that copyBuildFile sets, so the exit code tells this copy
           // failure apart from the others.
           exitCode = -1;
           StringBuffer sb = new StringBuffer();
           sb.append(CANCEL_STR);
           sb.append(ERROR_HEAD_CLOSE);
           is = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.fileIsPresentInResDir"));
           is.setVariable("#FILE#", "\"IAClasses.zip\"");
           is.setVariable("#DIRECTORY#", IAResourceBundle.getValue("Designer.Build.BuildInstaller.designerResourceDirectory"));
           sb.append(is.toString() + ERROR_SUFFIX);
           setExitDetail(sb.toString());
           logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());
           // In GUI mode the build thread is told about the failure before the exception reaches
           // the caller.
           if (!ZGUtil.isDesignerConsoleMode())
               this.buildThread.reportBuildFailure();
           throw ioe;
       }
   }

   /**
    * Copies the two manifest files and then each common file into destination. Before each copy it
    * checks isBuildCancelled() and returns quietly if that reports false, so the closing log
    * message appears only after every file is copied.
    */
   private void copyCommonFiles(BuildFile destination) throws IOException {
       if (!isBuildCancelled()) {
           return;
       }
       copyBuildFile(this.manifestDirectory, destination, "uninstallmanifest.txt");
       if (!isBuildCancelled()) {
           return;
       }
       copyBuildFile(this.manifestDirectory, destination, "laxmanifest.txt");

       // Files keep only their names, so files from different parent directories all land directly
       // in destination.
       Iterator buildFiles = this.commonFiles.iterator();
       while (buildFiles.hasNext()) {
           if (!isBuildCancelled()) {
               return;
           }

           File file = (File) buildFiles.next();
           copyBuildFile(new BuildFile(file.getParent()), destination, file.getName());
       }
       logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.finishCopyingCommonFiles"));
   }

   /**
    * The same fileName is joined to both directories, so the copy keeps its name.
    */
   private void copyBuildFile(BuildFile sourceDirectory, BuildFile destination, String fileName) throws IOException {
       try {
           CopyFile.copyFile(new BuildFile(sourceDirectory.getPath() + FILE_SEPARATOR + fileName),
                   new BuildFile(destination.getPath() + FILE_SEPARATOR + fileName));
       } catch (CopyFileException cfe) {
           IOException ioe = new IOException("An I/O exception has occured: " + cfe.toString());
           ioe.fillInStackTrace();
           this.buildErrors.addElement(ioe);
           this.wasBuildSuccessful = false;
           IAStatement is = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.fileCopyError"));
           is.setVariable("#FILE#", fileName);
           setExitMessage(is.toString());
           exitCode = 503;
           StringBuffer sb = new StringBuffer();
           sb.append(CANCEL_STR);
           sb.append(ERROR_HEAD_CLOSE);
           is = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.fileIsPresentInResDir"));
           is.setVariable("#FILE#", "\"" + fileName + "\"");
           is.setVariable("#DIRECTORY#", "\"" + sourceDirectory + "\"");
           sb.append(is.toString() + BUILD_LABEL + ERROR_SUFFIX);
           setExitDetail(sb.toString());
           logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());
           if (!ZGUtil.isDesignerConsoleMode())
               this.buildThread.reportBuildFailure();
           // The rethrow stops the caller, so in copyCommonFiles the first failed copy ends the
           // remaining copies.
           throw ioe;
       }
   }

   /**
    * Always registers the maintenance-mode action, its bean info and its panel with the given
    * loader, whatever installer is passed.
    */
   public void addMaintModeClasses(Installer installer, ClassOptimizer loader) {
       loader.addActionClass(MaintModeAction.class);
       loader.addActionClass(MaintModeActionBeanInfo.class);
       loader.addActionClass(MaintModePanel.class);
   }

   /**
    * Only runs when the build settings ask for optimization by action. It registers the classes
    * that must survive, marks the script-object graph, then rewrites IAClasses.zip with only the
    * entries the optimizer accepts, falling back to an unfiltered copy on I/O failure.
    */
   public void optimizeByAction() throws IOException {
       if (!this.buildSettings.getWantOptimizationByAction()) {
           return;
       }

       // The progress step is reported only for web-based builds; the log message is always
       // written.
       if (this.isWebBasedBuild && isBuildCancelled()) {
           reportMinorProgressStep(IAResourceBundle.getValue("Designer.Build.BuildInstaller.optimizeInstallerActions"), true);
       }
       logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.optimizeInstallerActions"));
       boolean foundDimCustomAction = false;
       // Stops scanning suites at the first DynamicMergeModule, so the Subinstaller classes are
       // added once, however many such suites exist.
       Enumeration allSuites = this.installer.getSuiteObjects().elements();
       while (allSuites.hasMoreElements() && !foundDimCustomAction) {
           Project project = (Project) allSuites.nextElement();
           if (project instanceof DynamicMergeModule) {
               foundDimCustomAction = true;
               ClassOptimizer.getInstance().addActionClass(Subinstaller.class);
               ClassOptimizer.getInstance().addActionClass(SubinstallerBeanInfo.class);
           }
       }
       // Each subinstaller contributes the classes it lists as needed.
       Enumeration subs = DesignerUtil.getAllSubinstallersInInstaller(this.installer).elements();
       while (subs.hasMoreElements()) {
           Subinstaller sub = (Subinstaller) subs.nextElement();
           ClassOptimizer.getInstance().addRequestedClasses(sub.getNeededClasses());
       }
       // Uninstall actions contribute their runtime classes as selected classes, not as action
       // classes.
       Enumeration allUninstallActions = this.installer.getAllUninstallActions().elements();
       Vector uninstallActionClasses = new Vector();
       while (allUninstallActions.hasMoreElements()) {
           uninstallActionClasses.addElement(allUninstallActions.nextElement().getClass());
       }
       ClassOptimizer.getInstance().addSelectedClasses(uninstallActionClasses);
       // Marking and the maintenance-mode registrations come before initialize(), so every
       // registration is in place when the optimizer is initialized.
       markInstallerObjects(this.installer);
       addMaintModeClasses(this.installer, ClassOptimizer.getInstance());
       ClassOptimizer.getInstance().initialize();
       BuildFile src = new BuildFile(this.iaClassesDirectory, "IAClasses.zip");
       BuildFile dest = new BuildFile(this.outputDirectory, "IAClasses.zip");
       dest.getParentFile().mkdirs();
       try {
           ZipFile source = new ZipFile(src);
           ZipOutputStream out = new ZipOutputStream(new FileOutputStream(dest));
           Enumeration zipEntries = source.entries();
           ZipEntry zipEntry = null;
           ZipEntry classEntry = null;
           InputStream in = null;
           boolean isClassResource = false;
           int read = 0;
           byte[] buffer = new byte[8192];
           ClassOptimizer loader = ClassOptimizer.getInstance();
           while (zipEntries.hasMoreElements()) {
               zipEntry = (ZipEntry) zipEntries.nextElement();
               String name = zipEntry.getName();
               // This test is the filter: entries that isClassResource rejects are left out of the
               // output archive.
               if (loader.isClassResource(name)) {
                   isClassResource = true;
                   zipEntry = source.getEntry(name);
                   // The new entry takes only the name, size, method and, for stored entries, the
                   // CRC; ZipOutputStream needs the size and CRC in advance for STORED entries.
                   classEntry = new ZipEntry(name);
                   in = source.getInputStream(zipEntry);
                   if (in != null) {
                       classEntry.setSize(zipEntry.getSize());
                       if (zipEntry.getMethod() == 0) // Stored
                           classEntry.setCrc(zipEntry.getCrc());
                       classEntry.setMethod(zipEntry.getMethod());
                       out.putNextEntry(classEntry);
                       // read is reset to 0 after each entry; without that, it would still be -1
                       // and the copy loop would be skipped for every later entry.
                       while (read != -1) {
                           read = in.read(buffer);
                           if (read != -1)
                               out.write(buffer, 0, read);
                       }
                       read = 0;
                       out.flush();
                       out.closeEntry();
                       in.close();
                   } else {
                       // An entry with no input stream is logged and left out of the output.
                       logBuildMessage("!!!! BuildInstaller: ActionOpt: null InputStream for:\n   " + name);
                   }
               }
           }
           out.flush();
           out.close();
       } catch (IOException e) {
           e.printStackTrace();
           this.statusReporter.setScriptStatus("WARNING", IAResourceBundle.getValue("Designer.Build.BuildInstaller.failOptimization"));
           buildErrors.addElement(e);
           this.wasBuildSuccessful = false;
           setExitMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.createOptimizedByActionFileFailure"));
           exitCode = 503;
           setExitDetail(OPTIMIZATION_FAILURE_DETAIL);
           System.gc();
           logBuildMessage(IAResourceBundle.getValue("Designer.DIMReference.BuildWarning") + ": " + getCurrentExitMessage());
           try {
               copyIAClassesZip();
               packageIAClasses(new BuildFile(this.outputDirectory.getPath() + FILE_SEPARATOR + "IAClasses.zip"));
           } catch (IOException ioException) {
               // If the fallback also fails, the original optimization exception is rethrown, not
               // the fallback's.
               throw e;
           }
       }
       // Also logged after a successful fallback, because the catch block only throws when the
       // fallback fails.
       logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.finishOptimizingByAction"));
   }

   /**
    * Synchronized on the class because the NameManager and ClassOptimizer are shared singletons.
    * Clearing the marks first keeps an earlier run from hiding objects from this one; it then
    * marks the root and walks its properties and visual children.
    */
   public static final synchronized void markInstallerObjects(Installer codePathRoot) {
       NameManager nameManager = NameManager.getInstance();
       nameManager.purgeMarks();

       markObject(codePathRoot, nameManager);
       markChildren(codePathRoot, nameManager);

       System.gc();
   }

   /**
    * Registers the class of every object passed, even one already marked, because registration
    * comes before the mark check. Returns false for an object marked before and true for a newly
    * marked one, which markChildren uses to avoid walking an object twice.
    */
   public static final boolean markObject(ScriptObject codePathRoot, NameManager nameManager) {
       boolean newObject = true;

       ClassOptimizer.getInstance().addActionClass(codePathRoot.getClass());
       if (nameManager.isMarked(codePathRoot)) { // The object has been previously marked
           newObject = false;
           return newObject;
       } else { // The object has not been previously marked
           nameManager.mark(codePathRoot);
       }

       // Recursion into visual children happens only for hierarchical objects, and is skipped for
       // FileActions whose contents have not changed; such FileActions are still marked and their
       // class registered.
       if (codePathRoot instanceof HierarchicalScriptObject &&
           !(codePathRoot instanceof FileAction && !((FileAction) codePathRoot).haveContentsChanged())) { // Sometimes FileActions should be ignored
           if (codePathRoot instanceof HierarchicalScriptObject) {
               Enumeration children = ((HierarchicalScriptObject) codePathRoot).getVisualChildren();

               if (children != null) {
                   while (children.hasMoreElements()) {
                       // Each visual child is cast to HierarchicalScriptObject, and the child's
                       // return value is not used.
                       markObject((HierarchicalScriptObject) children.nextElement(), nameManager);
                   }
               }
           }

           // Rule classes of an InstallPiece are registered, but the rule objects themselves are
           // not marked.
           if (codePathRoot instanceof InstallPiece) {
               Enumeration rules = ((InstallPiece) codePathRoot).getRules();
               if (rules != null) {
                   while (rules.hasMoreElements()) {
                       ClassOptimizer.getInstance().addRuleClass(rules.nextElement().getClass());
                   }
               }
           }
       }
       return newObject;
   }

   /**
    * Marks the script objects reachable through the readable and writable bean
    * properties and the visual children of the given object.
    *
    * @param codePathRoot the ScriptObject whose children are marked.
    * @param nameManager a NameManager instance to track object name/mark state.
    */
   public static final void markChildren(ScriptObject codePathRoot, NameManager nameManager) {
       // The JavaBeans Introspector supplies the property list; only properties with both a getter
       // and a setter are followed.
       Class clazz = codePathRoot.getClass();
       try {
           PropertyDescriptor[] props = Introspector.getBeanInfo(clazz).getPropertyDescriptors();
           PropertyDescriptor prop = null;
           Method getter = null;
           Method setter = null;
           Class getterReturnType = null;
           Object prop_value = null;
           ScriptObject script = null;
           for (int i = 0; i < props.length; i++) {
               // The try sits inside the loop, so a property whose getter throws is printed and
               // skipped and the remaining properties are still visited.
               try {
                   prop = props[i];
                   getter = prop.getReadMethod();
                   setter = prop.getWriteMethod();
                   if (getter != null && setter != null) {
                       getterReturnType = getter.getReturnType();
                       prop_value = getter.invoke(codePathRoot);
                       if (prop_value != null) {
                           // A getter declared as returning Object takes the value's runtime
                           // class, so an Object-typed property holding a Vector is still scanned
                           // below.
                           if (getterReturnType == Object.class)
                               getterReturnType = prop_value.getClass();

                           if (prop_value instanceof ScriptObject) {
                               script = (ScriptObject) prop_value;
                               // The walk goes deeper only when markObject reports a new object,
                               // which stops cycles in the object graph from recursing forever.
                               if (markObject(script, nameManager))
                                   markChildren(script, nameManager);
                           } else {
                               // The exact class name is compared, so a property declared as a
                               // Vector subclass is not scanned; elements that are not
                               // ScriptObjects are ignored.
                               if (getterReturnType.getName().equals("java.util.Vector")) {
                                   Enumeration enum1 = ((Vector) prop_value).elements();
                                   Object o;
                                   while (enum1.hasMoreElements()) {
                                       o = enum1.nextElement();
                                       if (o instanceof ScriptObject) {
                                           script = (ScriptObject) o;
                                           if (markObject(script, nameManager))
                                               markChildren(script, nameManager);
                                       }
                                   }
                               }
                           }
                       }
                   }
               }
               catch (Exception ie) {
                   System.err.println(ie);
                   ie.printStackTrace();
               }
           }
       }
       catch (Exception e) {
           System.err.println(e);
           e.printStackTrace();
       }

       boolean isHierarchical = (codePathRoot instanceof HierarchicalScriptObject);
       // Uses the same unchanged-FileAction exclusion as markObject, but passes visual children to
       // markChildren directly, without the mark check used for properties, so each child's
       // properties are walked every time its parent is walked.
       if (isHierarchical && !(codePathRoot instanceof FileAction && !((FileAction) codePathRoot).haveContentsChanged())) {
           if (isHierarchical) {
               Enumeration children = ((HierarchicalScriptObject) codePathRoot).getVisualChildren();
               if (children != null) {
                   while (children.hasMoreElements()) {
                       markChildren((HierarchicalScriptObject) children.nextElement(), nameManager);
                   }
               }
           }
       }
   }

   /**
    * Proceeds only while isBuildCancelled() reports true. Each non-base target is finished in the
    * registry's order, and media targets first get the installer and set the shared code-sign
    * warning flag.
    */
   private void runActions() throws IOException {
       if (!isBuildCancelled()) {
           return;
       }

       Iterator buildTargets = ((List<BuildTarget>) this.actionProvider.getNonBaseTargets()).iterator();
       MediaBuildTarget mediaCreationAction = null;

       while (buildTargets.hasNext()) {
           BuildTarget buildTarget = (BuildTarget) buildTargets.next();
           if (buildTarget instanceof MediaBuildTarget) {
               mediaCreationAction = (MediaBuildTarget) buildTarget;
               // Static flag, so it stays set for later status reporting once any media target is
               // seen.
               BuildStatusReporter.isCodeSignWarningPending = true;
               mediaCreationAction.setInstaller(this.installer);
           }

           buildTarget.finishBuildIfNeeded();
       }

       if (!isBuildCancelled()) {
           return;
       }
   }

   /**
    * Maps a platform code to an OS label for progress reporting, then returns that platform's
    * properties; any code not listed returns null without looking up properties.
    */
   private Hashtable optimizePlatform(int platform, String osString) {
       switch (platform) {
           case 6:
               // Reporting needs a web-based build, a true result from isBuildCancelled() and
               // per-platform web optimization turned on in the distribution settings; the cases
               // for codes 6 and 7 report a minor step, the others a full progress step.
               if (this.isWebBasedBuild && isBuildCancelled() && this.buildConfiguration.getBuildDistribution().isWantOptimizationByPlatformWeb()) {
                   IAStatement is = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.optimizingForOS"));
                   is.setVariable("#OS#", "Win32");
                   reportMinorProgressStep(is + "...", false);
                   logBuildMessage(is + "...");
               }
               break;
           case 10:
               if (this.isWebBasedBuild && isBuildCancelled() && this.buildConfiguration.getBuildDistribution().isWantOptimizationByPlatformWeb()) {
                   IAStatement is = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.optimizingForOS"));
                   is.setVariable("#OS#", "Linux");
                   reportProgressStep(is + "...", false);
                   logBuildMessage(is + "...");
               }
               break;
           case 4:
               if (this.isWebBasedBuild && isBuildCancelled() && this.buildConfiguration.getBuildDistribution().isWantOptimizationByPlatformWeb()) {
                   IAStatement is = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.optimizingForOS"));
                   is.setVariable("#OS#", "Solaris");
                   reportProgressStep(is + "...", false);
                   logBuildMessage(is + "...");
               }
               break;
           case 7:
               if (this.isWebBasedBuild && isBuildCancelled() && this.buildConfiguration.getBuildDistribution().isWantOptimizationByPlatformWeb()) {
                   // With no osString the localized all-Unix label is shown; otherwise osString
                   // itself becomes the OS name.
                   if (osString == null) {
                       IAStatement is = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.optimizingForOS"));
                       is.setVariable("#OS#", IAResourceBundle.getValue("Designer.Customizer.TBuild.unixAll"));
                       reportMinorProgressStep(is + "...", false);
                       logBuildMessage(is + "...");
                   } else if (this.isWebBasedBuild && isBuildCancelled() && this.buildConfiguration.getBuildDistribution().isWantOptimizationByPlatformWeb()) {
                       IAStatement is = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.optimizingForOS"));
                       is.setVariable("#OS#", osString);
                       reportMinorProgressStep(is + "...", false);
                       logBuildMessage(is + "...");
                   }
               }
               break;
           case 9:
               if (this.isWebBasedBuild && isBuildCancelled() && this.buildConfiguration.getBuildDistribution().isWantOptimizationByPlatformWeb()) {
                   IAStatement is = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.optimizingForOS"));
                   is.setVariable("#OS#", "HP-UX");
                   reportProgressStep(is + "...", false);
                   logBuildMessage(is + "...");
               }
               break;
           case 11:
               if (this.isWebBasedBuild && isBuildCancelled() && this.buildConfiguration.getBuildDistribution().isWantOptimizationByPlatformWeb()) {
                   IAStatement is = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.optimizingForOS"));
                   is.setVariable("#OS#", "AIX");
                   reportProgressStep(is + "...", false);
                   logBuildMessage(is + "...");
               }
               break;
           case 27:
               if (this.isWebBasedBuild && isBuildCancelled() && this.buildConfiguration.getBuildDistribution().isWantOptimizationByPlatformWeb()) {
                   IAStatement is = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.optimizingForOS"));
                   is.setVariable("#OS#", "OS400");
                   reportProgressStep(is + "...", false);
                   logBuildMessage(is + "...");
               }
               break;
           case 14:
               if (this.isWebBasedBuild && isBuildCancelled() && this.buildConfiguration.getBuildDistribution().isWantOptimizationByPlatformWeb()) {
                   IAStatement is = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.optimizingForOS"));
                   is.setVariable("#OS#", "Mac OS");
                   reportProgressStep(is + "...", false);
                   logBuildMessage(is + "...");
               }
               break;
           case 20:
               if (this.isWebBasedBuild && isBuildCancelled() && this.buildConfiguration.getBuildDistribution().isWantOptimizationByPlatformWeb()) {
                   IAStatement is = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.optimizingForOS"));
                   is.setVariable("#OS#", "Mac OS X");
                   reportProgressStep(is + "...", false);
                   logBuildMessage(is + "...");
               }
               break;
           default:
               return null;
       }
       // Reached for every listed code, whether or not progress was reported, and passes osString
       // through unchanged.
       Hashtable properties = PlatformProperties.getProperties(platform, osString);
       return properties;
   }

}

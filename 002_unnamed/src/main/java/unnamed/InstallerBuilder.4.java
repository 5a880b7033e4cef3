/*
 * Runs the installer build and manages the temporary project copies it needs. startBuild resets
 * the static result fields, records the start time, optionally opens a progress dialog sized from
 * estimateProgressSteps, and hands the work to a BuildThread. For each configuration,
 * pushProjectState swaps in a fresh copy of the installer and a renamed project file, and
 * restoreProjectState pops both stacks and deletes the temporary project file and its locale
 * directories, so the two calls must be made in matched pairs. processExternalProperties decides
 * whether the external property data must be regenerated for every configuration or whether the
 * existing locale directories can be reused. The owner map, the current build configuration and
 * the exit fields are static, so all instances share them.
 */
package unnamed;
import com.zerog.ia.designer.build.BuildConfiguration;
import com.zerog.ia.designer.build.BuildSettings;
import com.zerog.ia.designer.util.DesignerUtil;
import com.zerog.ia.designer.util.ExternalPropertySaver;
import com.zerog.ia.designer.util.ZGDesignTimePathManager;
import com.zerog.ia.installer.BuildServices;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.actions.CopyDirectory;
import com.zerog.ia.installer.util.Preferences;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

public class InstallerBuilder implements BuildServices, BuildStatusProvider, BuildProgressHost, BuildController, BuildEventSource {
   public ZGPathManager pathManager = ZGPathManager.getInstance();
   /**
    * Maps each copied Installer to the builder that created it. pushProjectState adds the entry
    * and restoreProjectState removes it.
    */
   private static Hashtable installerOwners = new Hashtable(3);
   /**
    * Read once from the preferences when the builder is constructed, so later preference changes
    * do not affect an existing instance.
    */
   private boolean saveBeforeBuild = Preferences.getPreferences().getBooleanProperty("designer.saveproject.before.guibuild");
   private boolean buildEnabled = true;
   private static boolean globalBuildFlag = false;
   private static String buildOutputDir;
   /**
    * These result fields are static, and every startBuild call clears them together with
    * buildOutputDir, whichever instance makes the call.
    */
   private static int exitCode;
   private static String exitDetail;
   private static final String errorSuffix;
   private static final String defaultBuildKey;
   private static final String labelLocales;
   private static final String buildFailedTitle;
   private static final String errorHeadClose;
   public static final String fullRelaunchMessage;
   private static final String fullQuitMessage;
   public static final String buildFailureTitle;
   private static final String fullFilesMessage;
   private static Object buildLock2;
   private BuildListener buildListener = null;
   private BuildThread buildThread = null;
   private boolean guiMode = false;
   private static Object buildTarget;
   private Installer installer;
   private Installer originalInstaller;
   private BuildSettings buildSettings;
   private BuildConfiguration buildConfiguration;
   private boolean autoAdvance = false;
   private BuildFile projectFile;
   private BuildFile installerDir;
   private BuildFile buildDir;
   private Calendar buildStartTime = null;
   private final Object stateLock = new Object();
   /**
    * Caches the build-target count, with -1 meaning not yet computed. getBuildTargetCount fills it
    * on first use, and nothing shown resets it.
    */
   private int activeIndex = -1;
   private static File consoleProjectFile;
   private List actionList = new ArrayList();
   private boolean buildInProgress = false;
   /**
    * installerStack and actionStack hold the previous installer and project file. pushProjectState
    * pushes to both and restoreProjectState pops both, so their depths stay equal.
    */
   private Stack installerStack = new Stack();
   private Stack actionStack = new Stack();
   private static BuildConfiguration currentBuildConfiguration;
   private boolean hasPendingChanges;
   private boolean overrideFlagB;
   public static boolean debugEnabled;
   private boolean buildCancelled = false;
   private Vector messageQueue = new Vector();

   /**
    * save_mode picks how progress is shown, as a minor progress step when true or as a status line
    * when false, and it is also passed through to logMessage.
    */
   private void processExternalProperties(boolean save_mode) {
      if(this.guiMode && this.isBuildCancelled()) {
         if(save_mode) {
            this.reportMinorProgressStep(IAResourceBundle.getValue("Designer.Build.BuildInstaller.processExternalProps") + "...", true);
         } else {
            this.reportStatus(IAResourceBundle.getValue("Designer.Build.BuildInstaller.processExternalProps") + "...", true);
         }
      }

      this.logMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.processExternalProps") + "...", save_mode);
      // Unsaved changes force a full rewrite straight away, so the per-configuration directory
      // check below is skipped.
      boolean shouldWriteAllExternalIDData = this.installer.getSaveDirty();
      if(!shouldWriteAllExternalIDData) {
         Enumeration configurations = this.installer.getBuildConfigurations().elements();

         while(configurations != null && configurations.hasMoreElements()) {
            BuildConfiguration config = (BuildConfiguration)configurations.nextElement();
            String projectName = this.installer.getProjectFile().getName();
            // Strips the extension, so "MyApp.iap_xml" becomes "MyApp" and the directory checked
            // is "MyApplocales_" plus the configuration's formatted name.
            if(projectName.endsWith(".iap_xml")) {
               projectName = projectName.substring(0, projectName.indexOf(".iap_xml"));
            }

            String formattedBuildConfigurationName = config.getFormattedName();
            BuildFile locales = new BuildFile(getProjectDirectory(), projectName + "locales_" + formattedBuildConfigurationName);
            this.logMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.localesDir") + ": " + locales.getPath(), save_mode);
            // A missing locales directory forces a full rewrite. The directory is created so the
            // later save has somewhere to write, and the locale check is skipped for this
            // configuration. The outer loop still runs for the remaining configurations, creating
            // any of their directories that are missing.
            if(!locales.exists()) {
               shouldWriteAllExternalIDData = true;
               locales.mkdir();
               continue;
            }

            // The locale list always comes from this.buildConfiguration rather than the loop's
            // config, so every configuration's directory is checked against the same locales.
            Vector locsToBuild = this.buildConfiguration.getRelatedProjectSettings().getLocalesToBuild();

            // Stops at the first missing "custom_<locale>" directory. Once the flag is true, the
            // inner loop never runs again for later configurations.
            for(Enumeration localeEnum = locsToBuild.elements(); localeEnum.hasMoreElements() && !shouldWriteAllExternalIDData; ) {
               String localeStr = (String)localeEnum.nextElement();
               BuildFile temp = new BuildFile(locales, "custom_" + localeStr);
               if(!temp.exists()) {
                  shouldWriteAllExternalIDData = true;
               }
            }
         }
      }

      if(shouldWriteAllExternalIDData) {
         if(this.guiMode && this.isBuildCancelled()) {
            if(save_mode) {
               this.reportMinorProgressStep(IAResourceBundle.getValue("Designer.Build.BuildInstaller.savingExternalProperties") + "...", true);
            } else {
               this.reportStatus(IAResourceBundle.getValue("Designer.Build.BuildInstaller.savingExternalProperties") + "...", true);
            }
         }

         this.logMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.savingExternalProperties") + "...", save_mode);
         Enumeration configurations = this.installer.getBuildConfigurations().elements();

         // When a rewrite is needed, every configuration is rewritten, not just the one with
         // missing data. Each runs save, unify and ID-info write, in that order.
         while(configurations.hasMoreElements()) {
            BuildConfiguration config = (BuildConfiguration)configurations.nextElement();
            ExternalPropertySaver externalPropertySaver = (ExternalPropertySaver)this.installer.getExternalPropertySaver();
            externalPropertySaver.saveAllExternalPropertiesForProject(config);
            externalPropertySaver.unifyBuildDynamicFiles(config);
            externalPropertySaver.writeExternalIDInfoToFile(config);
         }
      } else {
         this.logMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.usingExistingExternalProperties") + "...", save_mode);
      }

   }

   /**
    * Returns the started build thread, or null when a build is already marked as running.
    */
   public Thread startBuild(Object o, BuildListener l, boolean guiBuild, Vector modeSettings, BuildConfiguration buildConfiguration) {
      exitCode = 0;
      buildOutputDir = null;
      exitDetail = null;
      // The build flag is set below before the thread starts, so a second call made while a build
      // runs is rejected here without replacing the listener or target.
      if(this.isBuilt()) {
         this.logBuildMessage(IAResourceBundle.getValue(IAResourceBundle.getValue("Designer.Build.BuildInstaller.alreadyBuilding")));
         return null;
      } else {
         this.buildStartTime = GregorianCalendar.getInstance();
         this.buildCancelled = false;
         this.buildSettings = (BuildSettings)this.installer.getBuildSettings();
         this.autoAdvance = false;
         this.buildListener = l;
         buildTarget = o;
         BuildPhaseManager.getInstance().prepareForBuild();
         this.installer.getInstallFrameConfigurator().setEnablePathSubst(Preferences.getPreferences().getBooleanProperty("designer.color.schemez", true));
         String e = formatTime(this.buildStartTime);
         this.logBuildMessage("[ " + e + " ] BUILD STARTING");
         // GUI mode needs a non-null target, a GUI request and a designer that is not in console
         // mode. Only in this mode is modeSettings.size() read, so modeSettings is dereferenced
         // only for GUI builds.
         this.guiMode = buildTarget != null && guiBuild && !ZGUtil.isDesignerConsoleMode();
         this.setBuilt(true);
         this.incrementActiveCount();
         if(this.guiMode) {
            // The dialog gets one major step per mode setting plus one. Its minor-step total is
            // the estimate plus two, which covers the extra steps reported outside the estimate.
            this.showBuildDialog(buildTarget, IAResourceBundle.getValue("Designer.Build.BuildInstaller.building"), true, true, modeSettings.size() + 1, this.estimateProgressSteps() + 2);
         }

         this.buildThread = new BuildThread(this.buildListener, buildTarget, this, this.getProgressDialog(), modeSettings, buildConfiguration);
         if(this.guiMode) {
            // run the build just below the UI thread's priority
            int dialog = Thread.currentThread().getPriority();
            // With a UI thread at priority 5 the build runs at 4. At priority 1, the lowest Java
            // allows, it stays at 1.
            this.buildThread.setPriority(dialog > 1?dialog - 1:dialog);
         }

         this.buildThread.start();
         return this.buildThread;
      }
   }

   /**
    * Computes the number of targets to build on the first call only and returns the cached value
    * afterward, even if the configuration changes later.
    */
   private int getBuildTargetCount() {
      if(this.activeIndex == -1) {
         this.activeIndex = this.buildConfiguration.getNumberOfBuildTargetsToBeBuild();
      }

      return this.activeIndex;
   }

   // weighted number of progress steps the build is expected to report
   private int estimateProgressSteps() {
      // Worked example: 2 installers (14), a merge module optimized by platform with 3 targets
      // (36), unsaved changes (4) and a web installer (2), plus the fixed 8, gives 64. With
      // autoAdvance set, only the fixed 8 is counted.
      int progSteps = 0;
      if(!this.autoAdvance) {
         progSteps += this.buildConfiguration.getNumberOfInstallers() * 7;
         if(this.buildConfiguration.getBuildDistribution().isWantMergeModule()) {
            if(this.buildConfiguration.getBuildDistribution().isWantOptimizationByPlatformMerge()) {
               progSteps += this.buildConfiguration.getNumberOfBuildTargetsToBeBuild() * 12;
            } else {
               progSteps += 12;
            }
         }

         if(this.installer.getSaveDirty()) {
            progSteps += 4;
         } else {
            progSteps += 2;
         }

         if(this.buildConfiguration.getBuildDistribution().isWantWebInstaller()) {
            progSteps += 2;
         }
      }

      progSteps += 8;
      return progSteps;
   }

   /**
    * Checks the temporary project file if one is set, otherwise the project path. It returns true
    * for an absent file whose parent directory is writable or for an existing writable file, and
    * false if resolving the path throws.
    */
   private boolean isOutputWritable() {
      Object fileToCheck = null;
      Object projectName = null;

      File file;
      try {
         String e = this.projectFile == null?this.getProjectFilePath():this.projectFile.getAbsolutePath();
         file = new File(e);
      } catch (IOException ex) {
         ex.printStackTrace();
         return false;
      }

      if(file != null && !file.exists() && file.getParentFile().canWrite()) {
         return true;
      } else if(file != null && file.canWrite()) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * Does nothing unless pushProjectState has run, since installerDir is set only there.
    */
   private void restoreProjectState() {
      if(this.installerDir != null) {
         installerOwners.remove(this.installer);
         this.installer = (Installer)this.installerStack.pop();
         // Once the stack is back at the original installer, clearing originalInstaller lets the
         // next push capture whatever installer is current then.
         if(this.installer == this.originalInstaller) {
            this.originalInstaller = null;
         }

         // For "MyAppRelease.iap_xml" this deletes "MyAppReleaselocales" and
         // "MyAppReleaselocales_<formatted name>" beside the project, and then the project file
         // itself.
         String name1 = this.projectFile.getName();
         int index = name1.lastIndexOf(".iap_xml");
         if(index > -1) {
            name1 = name1.substring(0, index) + "locales";
         }

         BuildFile name2 = new BuildFile(this.projectFile.getParent(), name1);
         deleteRecursively(name2);
         name2 = new BuildFile(this.projectFile.getParent(), name1 + "_" + this.buildConfiguration.getFormattedName());
         deleteRecursively(name2);
         deleteRecursively(this.projectFile);
         this.projectFile = (BuildFile)this.actionStack.pop();
         // Reaching the original project file again clears installerDir, which makes the next call
         // to this method a no-op until another push.
         if(this.projectFile == this.installerDir) {
            this.installerDir = null;
         }
      }

   }

   /**
    * Each copy is taken from originalInstaller, not from the current installer, so nested pushes
    * always start from the project as it was first captured.
    */
   private void pushProjectState(String configName, BuildConfiguration buildConfig) throws IOException, BuildException {
      if(this.originalInstaller == null) {
         this.originalInstaller = this.installer;
      }

      this.installerStack.push(this.installer);
      this.installer = copyInstaller(this.originalInstaller);
      installerOwners.put(this.installer, this);
      if(this.installerDir == null) {
         this.installerDir = this.projectFile;
      }

      this.actionStack.push(this.projectFile);
      String name = null;
      if(ZGUtil.isDesignerConsoleMode()) {
         // In console mode "MyAppBuild.iap_xml" becomes "MyApp", because a trailing "Build" is
         // dropped. The GUI path keeps "MyAppBuild".
         String baseName = this.installerDir.getName().substring(0, this.installerDir.getName().lastIndexOf(".iap"));
         if(baseName.endsWith("Build")) {
            name = baseName.substring(0, baseName.lastIndexOf("Build"));
         } else {
            name = baseName;
         }
      } else {
         name = this.installerDir.getName().substring(0, this.installerDir.getName().lastIndexOf(".iap"));
      }

      // The copy is saved under the base name plus the configuration name, for example "MyApp" +
      // configName + ".iap_xml", in the original project's directory.
      this.projectFile = new BuildFile(this.installerDir.getParent(), name + configName + ".iap_xml");
      this.installer.setProjectFile(this.projectFile);
      // Copies the original project's locales directory to the name that restoreProjectState later
      // deletes, so the copy starts with the same custom locale data.
      File customLocales2 = new File(this.installerDir.getParent(), name + "locales_" + buildConfig.getFormattedName());
      File localesDir = new File(this.projectFile.getParent(), name + configName + "locales_" + buildConfig.getFormattedName());
      if(customLocales2.exists()) {
         CopyDirectory.copyDirectory(customLocales2, localesDir);
      }

      if(ZGUtil.isDesignerConsoleMode() && consoleProjectFile != null) {
         ZGDesignTimePathManager designPathManager = ZGDesignTimePathManager.getInstance();
         designPathManager.setProjectFile(consoleProjectFile);
      }

      // The copied installer's appliance build configurations are emptied, so the temporary
      // project carries none of them.
      this.installer.getApplianceBuildConfigurations().removeAllElements();
   }

   private void clearSavedItems() {
      this.actionList.clear();
   }

   // fills in the configuration's output location from the build settings or a default next to the project
   private void resolveBuildOutputLocation(BuildConfiguration configuration) {
      String property = getCurrentInstaller().getBuildSettings().getProperty("com.zerog.ia.build.options.output.location");
      if(property == null || property.trim().equals("")) {
         property = getCurrentInstaller().getBuildSettings().getProperty("OUTPUT_OPTION_LOCATION");
      }

      String formattedName = configuration.getFormattedName();
      String buildOutputLocation = configuration.getBuildOutputLocation();
      if(property != null && !property.trim().equals("")) {
         // Migrated configurations use the path as given. Others get a subfolder named after the
         // configuration, for example "out/<formatted name>".
         if(configuration.isConfigurationMigratedFromEarlierRelease()) {
            configuration.setBuildOutputLocation(property);
         } else {
            configuration.setBuildOutputLocation(property + File.separator + formattedName);
         }
      } else if(buildOutputLocation == null || buildOutputLocation.trim().equals("")) {
         String projectName = DesignerUtil.formatProjectFilename(getCurrentInstaller().getProjectFile().getName());
         // Names longer than 37 characters are cut to their first 36, so a 40-character name keeps
         // 36 characters while a 37-character name stays whole.
         if(projectName.length() > 37) {
            projectName = projectName.substring(0, 36);
         }

         // Spaces become underscores, so a project named "My App" builds into
         // "My_App_Build_Output" beside its project file.
         String outputDirName = projectName.replace(' ', '_') + "_Build_Output";
         String absolutePath = new File(getCurrentInstaller().getProjectFile().getParent(), outputDirName).getAbsolutePath();
         String configOutputPath = new File(absolutePath, formattedName).getAbsolutePath();
         if(configuration.isConfigurationMigratedFromEarlierRelease()) {
            configuration.setBuildOutputLocation(absolutePath);
         } else {
            configuration.setBuildOutputLocation(configOutputPath);
         }
      }

   }

   /**
    * Static, so the value is shared by every builder instance and by callers outside a build.
    */
   public static BuildConfiguration getCurrentBuildConfiguration() {
      return currentBuildConfiguration;
   }

   public static void setCurrentBuildConfiguration(BuildConfiguration curBC) {
      currentBuildConfiguration = curBC;
   }

   /**
    * Writes the hasPendingChanges field, which isOverrideFlagA reads back. No other shown method
    * reads it.
    */
   public void setOverrideFlagA(boolean flag) {
      this.hasPendingChanges = flag;
   }

   public boolean isOverrideFlagA() {
      return this.hasPendingChanges;
   }

   public void setOverrideFlagB(boolean flag) {
      this.overrideFlagB = flag;
   }

   public boolean isOverrideFlagB() {
      return this.overrideFlagB;
   }

   /**
    * Returns the static debugEnabled field.
    */
   public static boolean isGlobalFlag() {
      return debugEnabled;
   }
}

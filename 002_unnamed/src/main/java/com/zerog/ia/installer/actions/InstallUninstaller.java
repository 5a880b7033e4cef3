package com.zerog.ia.installer.actions;

import com.flexera.ia.designer.windows.codesign.WindowsCodeSign;
import com.flexera.ia.designer.windows.codesign.WindowsCodeSignUtil;
import com.flexera.ia.designer.windows.codesign.WindowsCustomSign;
import com.zerog.common.java.io.FileUtil;
import com.zerog.ia.designer.build.BuildSettings;
import com.zerog.ia.designer.gui.FontChooserImporter;
import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.GhostDirectory;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.IAStatusLog;
import com.zerog.ia.installer.InstallComponent;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.InstallSet;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.LifeCycleManager;
import com.zerog.ia.installer.MaintModeConfiguration;
import com.zerog.ia.installer.Rule;
import com.zerog.ia.installer.RuntimeUIMode;
import com.zerog.ia.installer.context.FileActionResource;
import com.zerog.ia.installer.uninstall.UninstallService;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.ia.installer.util.DetermineInstanceNumForWindowsRegistry;
import com.zerog.ia.installer.util.ExternalPropertyLoader;
import com.zerog.ia.installer.util.ExternalResourceBundle;
import com.zerog.ia.installer.util.InstallFrameConfigurator;
import com.zerog.ia.installer.util.InstallerUtil;
import com.zerog.ia.installer.util.LAXPropertyData;
import com.zerog.ia.installer.util.SaveExternalResourceBundle;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.ia.installer.util.VariableSnapshotManager;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.ia.platform.Sys;
import com.zerog.resources.ZGBuildOutputStream;
import com.zerog.resources.ZGExternalMediaLoader;
import com.zerog.util.CheckDiskSpaceUtil;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.TemporaryDirectory;
import com.zerog.util.ZGUtil;
import com.zerog.util.expanders.ExpandToDiskJar;

import java.beans.Beans;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import unnamed.BuildLog;
import unnamed.FileArchiveEntry;
import unnamed.InstallerBuilder;
import unnamed.FlexeraLog;
import unnamed.ExpandListener;
import unnamed.FlexeraFeatureSets;
import unnamed.FileCopyException;
import unnamed.CreatedFileRecord;
import unnamed.UninstallRecorder;
import unnamed.InstallerContext;
import unnamed.InstallerModeController;
import unnamed.InstallVariable;
import unnamed.FlexeraFile;
import unnamed.ProductRegistry;
import unnamed.RegistryManager;
import unnamed.RegistryException;
import unnamed.RegistryElement;
import unnamed.RegistryValueWriter;
import unnamed.RegistryXmlWriter;
import unnamed.ScriptSerializer;
import unnamed.SerializedScript;
import unnamed.FlexeraSortComparison;
import unnamed.StreamActionResource;
import unnamed.TargetCheck;
import unnamed.TargetFile;
import unnamed.TargetFileFactory;
import unnamed.TargetOutputStream;
import unnamed.TextUtil;
import unnamed.UninstallerJarWriter;
import unnamed.ExtendedProperties;
import unnamed.UninstallerScriptPolicy;
import unnamed.VersionFormatter;
import unnamed.ZipEntrySource;

public class InstallUninstaller extends MakeExecutable implements ExpandListener, UninstallService {

   public static final String DESCRIPTION;

   public static final String UNKNOWN;

   public static final String NULL_STR = "";

   public static final String UNINSTALLER_RESOURCE_ZIP_NAME = "uninstallerResources.zip";

   private static final String installLogDescription = IAResourceBundle.getValue("Installer.installLog.installUninstaller.description");

   private boolean neverRestarts = false;

   private boolean hasExternalResourceBundle = false;

   public static final String laxManifestFile = "laxmanifest.txt";

   public static final String uninstallManifestFile = "uninstallmanifest.txt";

   public static final String macosInstallscriptZip = "installscript.zip";

   public static final String makeExecutableSpeedFolderContainingResources = "MakeExecutableAction_zg_ia_sf.jar";

   public static final String uninstallerRtDestName = "uninstaller.jar";

   public static final String iaWin32DllArchName = "iawin32.dll";

   public static final String iaWin32DllDestName = "iawin32.dll";

   public static final String iaWin64DllArchName = "iawin64.dll";

   public static final String iaWin64DllDestName = "iawin64.dll";

   public static final String iaWin64_x64DllName = "iawin64_x64.dll";

   public static final String win64_hlpr_ia64 = "win64_32.exe";

   public static final String win64_hlpr_x64 = "win64_32_x64.exe";

   public static final String removeExeArchName = "remove.exe";

   public static final String removeExeResName = "remove.exe";

   public static final String removeExeDestName = "remove.exe";

   public static final String invokerExeArchName = "invoker.exe";

   public static final String invokerExeDestName = "invoker.exe";

   public static final String execResName = "Execute.zip";

   public static final String windowsAddRemoveRegArea_localMachine = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall";

   public static final String windowsAddRemoveRegArea_currentUser = "HKEY_CURRENT_USER\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall";

   public static String windowsAddRemoveRegArea;

   public static final String uninstallerMainClass = "com.zerog.ia.installer.Main";

   public static final String installLogDestName = "install.log";

   public static final String uninstallerResDirName = "resource";

   public static final String uninstallerInstDataDirName = "InstData";

   public static final String uninstallerInstDataResName = "Resource1.zip";

   public String uninstallerJarPath;

   private InstallDirectory resourceDirectory;

   private boolean overTopInstallation;

   public static final String defaultLocale;

   private static boolean installingUninstaller;

   public static String rollbackUninstallName;

   private boolean uninstallerCreated = false;

   public static final String INSTALL_SCRIPT_NAME = "InstallScript.iap_xml";

   private File macBundleDirectory = null;

   private boolean instanceNumCached = false;

   private int cachedInstanceNum = 0;

   private boolean featureUninstallEnabled;

   private int installPhase;

   private Vector installComponents;

   private static ExtendedProperties uninstallerProperties;

   private boolean asksUserAboutRestart;

   private String cachedInstanceName;

   private transient Installer mainInstaller;

   private transient VariableFacade substitutor = VariableFacade.getInstance();

   private transient ZGPathManager fileSubstitutor = ZGPathManager.getInstance();

   static {
      DESCRIPTION = IAResourceBundle.getValue("Designer.Action.CreateUninstaller.visualName");
      UNKNOWN = DESCRIPTION + ": " + IAResourceBundle.getValue("Designer.Customizer.noNameSpecified");
      ClassInfoManager.register(InstallUninstaller.class, DESCRIPTION, "com/zerog/ia/designer/images/actions/uninstallerIcon.png");
      windowsAddRemoveRegArea = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall";
      defaultLocale = IAResourceBundle.getDefaultLocale().toString();
      installingUninstaller = false;
   }

   public static String[] getSerializableProperties() {
      return new String[]{"unixPermissions", "overrideUnixPermissions", "guiLauncher", "propertyList", "shouldUninstall", "rollbackEnabledCancel", "rollbackEnabledError", "destinationName", "executableIcon", "neverRestarts", "execLevel", "asksUserAboutRestart", "launcherVMBehavior", "ruleExpression"};
   }

   /** 0 before the uninstaller is installed, 1 once its jar is written, 2 once its data is written too. */
   public int getInstallPhase() {
      return this.installPhase;
   }

   public static boolean getInstallingUninstaller() {
      return installingUninstaller;
   }

   public boolean getFeatureUninstallEnabled() {
      return this.featureUninstallEnabled;
   }

   public void setFeatureUninstallEnabled(boolean featureUninstallEnabled) {
      this.featureUninstallEnabled = featureUninstallEnabled;
   }

   @Override
   public boolean checkRulesSelf(Hashtable hashtable) {
      boolean result = true;
      if(this.installPhase == 0) {
         result = super.checkRulesSelf(hashtable);
      }

      return result;
   }

   public void setUninstallOtherFiles(boolean uninstallOtherFiles) {
   }

   public InstallUninstaller() {
      this.featureUninstallEnabled = FlexeraFeatureSets.isEnabled(FlexeraFeatureSets.FEATURE_UNINSTALL);
      this.installPhase = 0;
      this.installComponents = new Vector();
      this.asksUserAboutRestart = true;
      this.cachedInstanceName = null;
      this.setDestinationName("Change $PRODUCT_NAME$ Installation");
      this.setExecLevel(1);
   }

   public InstallUninstaller(boolean isDefault) {
      this();
   }

   @Override
   public void setInstaller(Installer installer) {
      super.setInstaller(installer);
      installer.setUninstaller(this);
      if(Beans.isDesignTime() && installer.getBuildSettings() instanceof BuildSettings) {
         this.setShouldAuthenticate(installer.getBuildSettings().getWantAuthenticationMacOSX());
      }

   }

   @Override
   public String getVisualNameSelf() {
      String name;
      if(!Beans.isDesignTime()) {
         name = super.getVisualNameSelf();
      } else {
         String fallback = UNKNOWN;

         try {
            name = this.getDestinationName();
            if(name == null || name.trim().equals("")) {
               name = UNKNOWN;
            }
         } catch (Exception e) {
            name = fallback;
         }
      }

      return name;
   }

   private boolean needsSeparateLauncher(boolean useConsole) {
      return this.getGuiLauncher() == !useConsole && this.getExecLevel() == 0;
   }

   @Override
   public void addWindowsLauncher(ZGBuildOutputStream stream, String launcherDir, boolean useConsole, boolean win64) {
      if(!this.needsSeparateLauncher(useConsole)) {
         String archivePath = null;
         String sourcePath = null;
         String folder;
         if(win64) {
            folder = "makeExecutable_win64/";
         } else {
            folder = "makeExecutable/";
         }

         if(this.getGuiLauncher()) {
            switch(this.getExecLevel()) {
            case 0:
               sourcePath = launcherDir + "lax_gui_invoker.exe";
               archivePath = folder + "lax_gui_invoker.exe";
               break;
            case 1:
               sourcePath = launcherDir + "lax_gui_highest.exe";
               archivePath = folder + "lax_gui_highest.exe";
               break;
            case 2:
               sourcePath = launcherDir + "lax_gui_admin.exe";
               archivePath = folder + "lax_gui_admin.exe";
               break;
            default:
               break;
            }
         } else {
            switch(this.getExecLevel()) {
            case 0:
               sourcePath = launcherDir + "lax_console_invoker.exe";
               archivePath = folder + "lax_console_invoker.exe";
               break;
            case 1:
               sourcePath = launcherDir + "lax_console_highest.exe";
               archivePath = folder + "lax_console_highest.exe";
               break;
            case 2:
               sourcePath = launcherDir + "lax_console_admin.exe";
               archivePath = folder + "lax_console_admin.exe";
               break;
            default:
               break;
            }
         }

         String tempLauncher = InstallerBuilder.buildTempDirectory.getAbsolutePath() + File.separator + (new File(sourcePath)).getName();
         WindowsCodeSign winCodeSign = this.getInstaller().getWinCodeSign();
         WindowsCustomSign winCustomSign = this.getInstaller().getWinCustomSign();
         int signSelect = winCustomSign.getSignSelect();
         String launcherPath;
         if(!winCodeSign.getCertificationFileLoc().trim().equals(null) && !winCodeSign.getCertificationFileLoc().trim().equals("") && (winCodeSign.getSigningFromCertStore() || !winCodeSign.getPassword().trim().equals(null) && !winCodeSign.getPassword().trim().equals("")) && signSelect == 0) {
            String signTool = ZGUtil.getResourceDirectory().getAbsolutePath() + sep + nativetoolsPathString + sep + "windows" + sep + "IAWinDigiSign.exe";

            try {
               CopyFile.copyFile(new FlexeraFile(sourcePath), tempLauncher);
            } catch (FileCopyException e) {
               BuildLog.getInstance().addOtherError("Could not copy windows launcher to temp directory", false);
            }

            launcherPath = tempLauncher;
            this.setLauncherAttributes(launcherPath);
            if(ZGUtil.WIN32) {
               this.changeLauncherIcon(launcherPath);
               int signResult = WindowsCodeSignUtil.signExecutableAndLaunchers(launcherPath, signTool, winCodeSign, this.mainInstaller);
               if(signResult != 0) {
                  System.err.println(IAResourceBundle.getValue("Designer.Customizer.consoleWarning") + ": Windows Uninstaller " + IAResourceBundle.getValue("Designer.Build.BuildInstaller.swtag.codeSignFailure") + " : " + IAResourceBundle.getValue(WindowsCodeSignUtil.getErrorDescKey(signResult)));
               }
            }
         } else if(signSelect == 1 && !winCustomSign.getExtool().trim().equals(null) && !winCustomSign.getExtool().trim().equals("")) {
            try {
               CopyFile.copyFile(new FlexeraFile(sourcePath), tempLauncher);
            } catch (FileCopyException e) {
               BuildLog.getInstance().addOtherError("Could not copy windows launcher to temp directory", false);
            }

            launcherPath = tempLauncher;
            this.setLauncherAttributes(launcherPath);
            if(ZGUtil.WIN32) {
               this.changeLauncherIcon(launcherPath);
               String extool = winCustomSign.getExtool();
               String extarg = winCustomSign.getExtarg();
               int signResult = WindowsCodeSignUtil.signExecutableAndLaunchersWithExternalTool(launcherPath, extool, winCustomSign, this.mainInstaller, extarg);
               if(signResult != 0) {
                  System.err.println(IAResourceBundle.getValue("Designer.Customizer.consoleWarning") + ": Windows Uninstaller " + IAResourceBundle.getValue("Designer.Build.BuildInstaller.swtag.codeSignFailure") + " : " + IAResourceBundle.getValue(WindowsCodeSignUtil.getErrorDescKey(signResult)) + ", Error Code : " + WindowsCodeSignUtil.getHexcode());
               }
            }
         } else {
            try {
               CopyFile.copyFile(new FlexeraFile(sourcePath), tempLauncher);
               if(ZGUtil.WIN32) {
                  this.changeLauncherIcon(tempLauncher);
               }
            } catch (FileCopyException e) {
               BuildLog.getInstance().addOtherError("Could not copy windows launcher to temp directory", false);
            }

            launcherPath = tempLauncher;
            this.setLauncherAttributes(launcherPath);
         }

         try {
            stream.addFile(new FileArchiveEntry(ZipEntrySource.makeNameZipCompatible2(archivePath), 0, -1L, launcherPath));
         } catch (Exception e) {
            BuildLog.getInstance().addOtherError("Could not zip windows launcher wrapper", false);
         }
      } else {
         this.setLauncherAttributes(InstallerBuilder.buildTempDirectory.getAbsolutePath() + File.separator + "Windows" + File.separator + this.mainInstaller.getInstallerName() + ".exe");
      }
   }

   @Override
   public int getErrorCode() {
      return IAStatus.ERROR;
   }

   @Override
   public void installWindowsLauncher(String destination, long size, IAStatus status) {
      this.getInstaller().getBuildSettings();
      String targetWin64 = (String)VariableFacade.getInstance().getVariable("ISTARGETWIN64");
      String launcherPath;
      boolean useConsole;
      if(!ZGUtil.isTargetWinX64((String)VariableFacade.getInstance().getVariable("lax.resource.dir")) && (targetWin64 == null || 0 != targetWin64.compareTo("Yes"))) {
         launcherPath = "makeExecutable/";
         useConsole = this.getInstaller().getBuildSettings().getUseWindowsConsoleLauncher();
      } else {
         launcherPath = "makeExecutable_win64/";
         useConsole = this.getInstaller().getBuildSettings().getUseWindows64ConsoleLauncher();
      }

      if(this.needsSeparateLauncher(useConsole)) {
         this.copyWindowsWrapper(destination, size, this.getErrorCode(), status);
      } else {
         if(this.getGuiLauncher()) {
            switch(this.getExecLevel()) {
            case 0:
               launcherPath = launcherPath + "lax_gui_invoker.exe";
               break;
            case 1:
               launcherPath = launcherPath + "lax_gui_highest.exe";
               break;
            case 2:
               launcherPath = launcherPath + "lax_gui_admin.exe";
               break;
            default:
               break;
            }
         } else {
            switch(this.getExecLevel()) {
            case 0:
               launcherPath = launcherPath + "lax_console_invoker.exe";
               break;
            case 1:
               launcherPath = launcherPath + "lax_console_highest.exe";
               break;
            case 2:
               launcherPath = launcherPath + "lax_console_admin.exe";
               break;
            default:
               break;
            }
         }

         this.installLauncherFile(launcherPath, destination, this.getErrorCode(), status);
      }

   }

   @Override
   public IAStatus installSelf() throws Exception {
      if(!this.checkRules()) {
         return null;
      } else {
         IAStatus status = new IAStatus(this, 94);
         installingUninstaller = true;
         status.setActionDescription(TextUtil.pad(installLogDescription, 26) + substitutor.substitute("$PRODUCT_NAME$") + IAResourceBundle.getValue("Installer.installLog.installUninstaller.note"));
         this.mainInstaller = this.getInstaller();
         // what the install records from now on is kept for the uninstaller in its folder
         UninstallRecorder.getInstance().setStore(new File(this.getDestinationPath(), UninstallRecorder.STORE_NAME));
         IAStatusLog.getInstance().createLogDir();
         if(this.installPhase == 1) {
            ++this.installPhase;
            status.setReportLevel(-2);
            this.installUninstallerData(status);
            installingUninstaller = false;
            return status;
         } else if(this.installPhase == 0) {
            IAStatusLog.getInstance().addStatus(status);
            ++this.installPhase;
            if(InstallerModeController.getInstallMode() == 0) {
               this.buildUninstallerJar(status);
            }

            installingUninstaller = false;
            return status;
         } else {
            installingUninstaller = false;
            return null;
         }
      }
   }

   @Override
   public String getLogDescription() {
      return TextUtil.pad(installLogDescription, 26) + substitutor.substitute("$PRODUCT_NAME$") + " " + IAResourceBundle.getValue("Installer.installLog.installUninstaller.note");
   }

   private void installUninstallerData(IAStatus status) {
      boolean webInstaller = false;
      if(InstallerModeController.getInstallMode() == 0) {
         try {
            MaintModeConfiguration maintModeConfigs = this.mainInstaller.getMaintModeConfigs();
            if(!LifeCycleManager.isMergeModule()) {
               webInstaller = InstallerContext.current.getIsWebInstaller();
            }

            this.copyNativeHelpers();
            if(maintModeConfigs.isMaintModeSupportEnabled() && (maintModeConfigs.isAddFeaturesEnabled() || maintModeConfigs.isRepairInstallsEnabled())) {
               this.copyInstData(webInstaller);
            }
         } catch (Exception e) {
            FlexeraLog.errorOut(installLogDescription + " couldn't copy native uninstaller/installer data resources!");
            FlexeraLog.errorOut(installLogDescription + " some native/feature actions will fail to uninstall/install.");
            status.appendStatus(IAResourceBundle.getValue("Installlog.InstallUninstaller.errorcopyingresources"), IAStatus.ERROR);
         }

         this.registerInstalledFile(new CreatedFileRecord(this.getInstallComponent(), RegistryManager.getInstance().getRegistryPath(), true, this.getRollbackEnabledCancel(), this.getRollbackEnabledError()));
         this.getInstaller().registerToSoftwareDatabases();
         this.getInstaller().postinstallUninstaller();
      }
   }

   private Properties buildUninstallerProperties(IAStatus status) {
      this.getInstaller();
      uninstallerProperties = new ExtendedProperties();
      uninstallerProperties.put("defaultlocale", IAResourceBundle.getDefaultLocale().toString());
      uninstallerProperties.put("uninstallerDirDepth", Integer.toString(this.getUninstallerDirDepth()));
      uninstallerProperties.put("locale", ExternalPropertyLoader.getStaticLocale().toString());
      uninstallerProperties.put("featureUninstallEnabled", (new Boolean(this.featureUninstallEnabled)).toString());
      uninstallerProperties.put("neverRestarts", (new Boolean(this.neverRestarts)).toString());
      uninstallerProperties.put("asksUserAboutRestart", (new Boolean(this.asksUserAboutRestart)).toString());
      uninstallerProperties.put("uninstallerComponentId", this.getComponentUniqueId());
      this.putJrePath(uninstallerProperties);
      this.putInstallerInfo(uninstallerProperties);
      return uninstallerProperties;
   }

   private String getComponentUniqueId() {
      return this.getInstallComponent().getUniqueId().toString();
   }

   private void putJrePath(Properties properties) {
      String key = "jrePath";
      String neverUninstallsVm = substitutor.substitute("$NEVER_UNINSTALLS_VM$");
      if(neverUninstallsVm != null && !"".equals(neverUninstallsVm)) {
         this.getInstaller().setUninstallJRE(!Boolean.valueOf(neverUninstallsVm));
      }

      if(this.getInstaller().getIsMergeModule()) {
         key = "mergeModuleJrePath";
      }

      if(this.getInstaller().shouldInstallBundledVM() && this.getInstaller().getUninstallJRE()) {
         String bundledJREDestPathRoot = this.getInstaller().getBundledJREDestPathRoot();
         properties.put(key, FileUtil.normalizeFileName(FlexeraFile.resolve(new File(bundledJREDestPathRoot)).toString(), '/'));
      }

   }

   private void putInstallerInfo(Properties properties) {
      Installer installer = this.getInstaller();
      properties.put("product_id", installer.getInstallerInfoData().getProductID().toString());
      properties.put("version", VersionFormatter.format(installer.getInstallerInfoData()));
      properties.put("userInstallDir", FileUtil.normalizeFileName(substitutor.substitute("$USER_INSTALL_DIR$"), '/'));
      RuntimeUIMode runtimeUIMode = installer.getRuntimeUIMode();
      String uiMode = null;
      if(ZGUtil.getRunningPure() && !runtimeUIMode.getPureJavaFollowsPlatformUIMode()) {
         uiMode = runtimeUIMode.getDefaultPureJavaUninstallerUIMode();
      } else if(ZGUtil.WIN32) {
         uiMode = runtimeUIMode.getDefaultWinUninstallerUIMode();
      } else if(ZGUtil.UNIX) {
         uiMode = runtimeUIMode.getDefaultUnixUninstallerUIMode();
      }

      if(uiMode != null) {
         if(uiMode.equals("SAME_AS_INSTALLER")) {
            int installerUIMode = 2;
            if(LifeCycleManager.isMergeModule()) {
               String parentUI = InstallerModeController.getParentProperties().getProperty("PARENT_INSTALLER_UI");
               if(parentUI != null) {
                  installerUIMode = Integer.parseInt(parentUI);
               }
            } else {
               installerUIMode = InstallerModeController.getUIMode();
            }

            switch(installerUIMode) {
            case 2:
               uiMode = "GUI";
               break;
            case 3:
               uiMode = "Console";
               break;
            case 4:
               uiMode = "Silent";
               break;
            default:
               uiMode = "GUI";
            }
         }

         properties.put("defaultUIMode", uiMode);
      }

      if(installer.getSupportsAWTUI() || installer.getSupportsSwingUI()) {
         properties.put("splashScreenGUITitle", substitutor.substitute(installer.getSplashScreenGUITitle()));
         properties.put("splashScreenGUIImage", ZGUtil.makeZipArchivePath(installer.getUserSplashPath(), installer.getUserSplashName(), true));
         properties.put("splashScreenGUIImage1", ZGUtil.makeZipArchivePath(installer.getUserSplashPath1(), installer.getUserSplashName1(), true));
         properties.put("splashScreenGUIImage2", ZGUtil.makeZipArchivePath(installer.getUserSplashPath2(), installer.getUserSplashName2(), true));
         properties.put("ProductName", installer.getInstallerInfoData().getProductName());
         properties.put("InstallerTitle", installer.getInstallerInfoData().getInstallerTitle());
         properties.put("useProgressBarColor", String.valueOf(installer.getInstaller().getInstallFrameConfigurator().isUseProgressBarColor()));
         properties.put("progressBarColorRGB", String.valueOf(installer.getInstaller().getInstallFrameConfigurator().getProgressBarColorRGB()));
      }

   }

   private void copyNativeHelpers() throws IOException, FileCopyException {
      String tempDir = TemporaryDirectory.getCommonInstance().getAbsolutePath() + File.separator;
      String resourceDir = this.getDestinationPath() + "resource" + File.separator;
      String launchHelper = ZGUtil.getResourceDirectory().getAbsolutePath() + File.separator + "ZGWin32LaunchHelper.exe";
      if((new File(launchHelper)).exists()) {
         File target = new File(resourceDir, "ZGWin32LaunchHelper.exe");
         TargetCheck targetCheck = this.createTargetCheck();
         targetCheck.setTarget(target.getAbsolutePath());
         targetCheck.check();
         if(targetCheck.canWrite()) {
            CopyFile.copyFile(new File(launchHelper), target, this.mainInstaller, true);
            this.registerInstalledFile(new CreatedFileRecord(this.getInstallComponent(), target.getAbsolutePath(), true, this.getRollbackEnabledCancel(), this.getRollbackEnabledError()));
         } else {
            IAStatus status = targetCheck.getStatus();
            IAStatusLog.getInstance().addStatus(status);
         }
      } else {
         FlexeraLog.debugOut("ZGWin32LaunchHelper.exe does not exist at path:");
         FlexeraLog.debugOut(" " + launchHelper);
         FlexeraLog.debugOut(" Resource may not have been needed for this installation.");
      }

      String iconChanger = ZGUtil.getResourceDirectory().getAbsolutePath() + File.separator + "IconChng.exe";
      if(ZGUtil.WIN32 && (new File(iconChanger)).exists()) {
         File target = new File(resourceDir, "IconChng.exe");
         TargetCheck targetCheck = this.createTargetCheck();
         targetCheck.setTarget(target.getAbsolutePath());
         targetCheck.check();
         if(targetCheck.canWrite()) {
            CopyFile.copyFile(new File(iconChanger), target, this.mainInstaller, true);
            this.registerInstalledFile(new CreatedFileRecord(this.getInstallComponent(), target.getAbsolutePath(), true, this.getRollbackEnabledCancel(), this.getRollbackEnabledError()));
         } else {
            IAStatus status = targetCheck.getStatus();
            IAStatusLog.getInstance().addStatus(status);
         }
      }

   }

   private void copyZipExcludingEntries(File source, File destination, String[] excludedNames, String[] excludedPrefixes, String[] excludedSuffixes) throws IOException, FileCopyException {
      File tempCopy = (new File(source.getName() + ".temp")).getAbsoluteFile();
      File filteredCopy = (new File(source.getName() + ".2.temp")).getAbsoluteFile();
      tempCopy.delete();
      tempCopy.deleteOnExit();
      filteredCopy.delete();
      filteredCopy.deleteOnExit();
      CopyFile.copyFile(source, tempCopy, this.mainInstaller, true);
      byte[] buffer = new byte[1024];
      ZipInputStream zipIn = new ZipInputStream(new FileInputStream(tempCopy));
      ZipOutputStream zipOut = null;

      try {
         zipOut = new ZipOutputStream(new FileOutputStream(filteredCopy));
         ZipEntry entry = zipIn.getNextEntry();

         while(entry != null) {
            String name = entry.getName();
            boolean excluded = false;

            int index;
            for(index = 0; index < excludedNames.length; ++index) {
               if(excludedNames[index].equals(name)) {
                  excluded = true;
                  break;
               }
            }

            if(!excluded) {
               for(index = 0; index < excludedPrefixes.length; ++index) {
                  if(name.startsWith(excludedPrefixes[index])) {
                     excluded = true;
                     break;
                  }
               }
            }

            if(!excluded) {
               for(index = 0; index < excludedSuffixes.length; ++index) {
                  if(name.endsWith(excludedSuffixes[index])) {
                     excluded = true;
                     break;
                  }
               }
            }

            if(!excluded) {
               zipOut.putNextEntry(new ZipEntry(name));

               int read;
               while((read = zipIn.read(buffer)) > 0) {
                  zipOut.write(buffer, 0, read);
               }
            }

            entry = zipIn.getNextEntry();
         }

         zipIn.close();
         zipOut.close();
         CopyFile.copyFile(filteredCopy, destination, this.mainInstaller, true);
      } finally {
         zipIn.close();
         if(zipOut != null) {
            zipOut.close();
         }

         tempCopy.delete();
         filteredCopy.delete();
      }
   }

   private void copyZipFiltered(File source, File destination) throws FileCopyException {
      boolean failed = false;
      String[] excludedNames = new String[]{"InstallScript.iap_xml", "licenses/ICU-License.htm", "images/ant_logo_large.gif", "license/LICENSE", "license/LICENSE.dom-documentation.txt", "license/LICENSE.dom-software.txt", "license/LICENSE.sax.txt", "license/NOTICE", "license/README.dom.txt", "license/README.sax.txt", "META-INF/MANIFEST.MF"};
      String[] excludedPrefixes = new String[]{"com/zerog/ia/installer/images"};
      String[] excludedSuffixes = new String[0];

      try {
         this.copyZipExcludingEntries(source, destination, excludedNames, excludedPrefixes, excludedSuffixes);
      } catch (Exception e) {
         failed = true;
         e.printStackTrace();
      }

      if(failed) {
         CopyFile.copyFile(source, destination, this.mainInstaller, true);
      }

   }

   private void copyInstData(boolean webInstaller) throws IOException, FileCopyException {
      String instDataDir = this.getDestinationPath() + "InstData" + File.separator;
      boolean exists = (new File(instDataDir)).exists();
      if(!exists && ZGUtil.isRunningAuthenticator()) {
         instDataDir = this.getNormalizedDestinationPath() + "InstData" + File.separator;
         exists = (new File(instDataDir)).exists();
      }

      TargetCheck targetCheck = null;
      if(exists) {
         targetCheck = this.createTargetCheck();
         targetCheck.setTarget((new File(instDataDir + "Resource1.zip")).getAbsolutePath());
         targetCheck.check();
      }

      InstallVariable installerOptions = (InstallVariable)VariableManager.getInstance().getVariable("IA_INSTALLER_OPTIONS");
      if(!webInstaller && !LifeCycleManager.isMergeModule()) {
         String installerZip = "Execute.zip";
         if(ZGUtil.UNIX && !ZGUtil.MACOSX) {
            installerZip = "installer.zip";
         }

         String[] fileNames = new String[]{"InstalledMedias.properties", "MediaFiles.properties", installerZip};
         VariableManager.getInstance().setVariable("IA_INSTALLER_OPTIONS", "false");
         if(installerOptions != null) {
            installerOptions.setPersistent(false);
         }

         if(ZGUtil.getRunningPure()) {
            this.copyRuntimeResources(instDataDir, webInstaller);
            return;
         }

         for(int index = 0; index < fileNames.length; ++index) {
            String foundDir = ZGUtil.findInPaths(fileNames[index]);
            if(targetCheck.canWrite()) {
               CopyFile.copyFile(new File(foundDir + File.separator + fileNames[index]), new File(instDataDir + fileNames[index]), this.mainInstaller, true);
               this.registerInstalledFile(new CreatedFileRecord(this.getInstallComponent(), instDataDir + fileNames[index], true, this.getRollbackEnabledCancel(), this.getRollbackEnabledError()));
            } else {
               IAStatus status = targetCheck.getStatus();
               IAStatusLog.getInstance().addStatus(status);
            }
         }
      } else {
         String maintenanceOption = VariableFacade.getInstance().substitute("$IA_MAINTENANCE_OPTION$");
         String maintenanceMode = VariableFacade.getInstance().substitute("$IA_MAINTENANCE_MODE$");
         String resourceZipPath;
         String resourceZipDir;
         String mediaIdPath;
         String mediaIdDir;
         if(LifeCycleManager.isMergeModule() && maintenanceMode != null && maintenanceMode.equalsIgnoreCase("TRUE") && maintenanceOption != null && (maintenanceOption.equalsIgnoreCase("ADD") || maintenanceOption.equalsIgnoreCase("REPAIR"))) {
            resourceZipPath = "InstData" + File.separator + "Resource1.zip";
            resourceZipDir = ZGUtil.findInPaths(resourceZipPath);
            mediaIdPath = "InstData" + File.separator + "MediaId.properties";
            mediaIdDir = ZGUtil.findInPaths(mediaIdPath);
         } else {
            resourceZipPath = "Disk1" + File.separator + "InstData" + File.separator + "Resource1.zip";
            resourceZipDir = ZGUtil.findInPaths(resourceZipPath);
            mediaIdPath = "Disk1" + File.separator + "InstData" + File.separator + "MediaId.properties";
            mediaIdDir = ZGUtil.findInPaths(mediaIdPath);
         }

         VariableManager.getInstance().setVariable("IA_INSTALLER_OPTIONS", "true");
         if(installerOptions != null) {
            installerOptions.setPersistent(false);
         }

         if(ZGUtil.getRunningPure()) {
            this.copyRuntimeResources(instDataDir, webInstaller);
            return;
         }

         if(targetCheck.canWrite()) {
            if(resourceZipDir != null) {
               CopyFile.copyFile(new File(resourceZipDir + File.separator + resourceZipPath), new File(instDataDir + "Resource1.zip"), this.mainInstaller, true);
               this.registerInstalledFile(new CreatedFileRecord(this.getInstallComponent(), instDataDir + "Resource1.zip", true, this.getRollbackEnabledCancel(), this.getRollbackEnabledError()));
            }

            File mediaId = new File(mediaIdDir + File.separator + mediaIdPath);
            if(mediaId.exists()) {
               CopyFile.copyFile(mediaId, new File(instDataDir + "MediaId.properties"), this.mainInstaller, true);
               this.registerInstalledFile(new CreatedFileRecord(this.getInstallComponent(), instDataDir + "MediaId.properties", true, this.getRollbackEnabledCancel(), this.getRollbackEnabledError()));
            }
         } else {
            IAStatus status = targetCheck.getStatus();
            IAStatusLog.getInstance().addStatus(status);
         }
      }

      if((webInstaller || LifeCycleManager.isMergeModule()) && this.mainInstaller.getMaintModeConfigs().isMaintModeSupportEnabled() && !ZGUtil.getRunningPure()) {
         String executeZip = "Execute.zip";
         String executeZipDir = ZGUtil.findInPaths(executeZip);
         if(executeZipDir == null) {
            String installerZip = "installer.zip";
            String installerZipDir = ZGUtil.findInPaths(installerZip);
            if(installerZipDir != null) {
               this.copyZipFiltered(new File(installerZipDir + File.separator + installerZip), new File(instDataDir + "installer.zip"));
               this.registerInstalledFile(new CreatedFileRecord(this.getInstallComponent(), instDataDir + "installer.zip", true, this.getRollbackEnabledCancel(), this.getRollbackEnabledError()));
               String[] mediaFiles = new String[]{"InstalledMedias.properties", "MediaFiles.properties"};
               if(ZGUtil.getRunningPure()) {
                  this.copyRuntimeResources(instDataDir, webInstaller);
                  return;
               }

               for(int index = 0; index < mediaFiles.length; ++index) {
                  if((new File(installerZipDir + File.separator + mediaFiles[index])).exists()) {
                     CopyFile.copyFile(new File(installerZipDir + File.separator + mediaFiles[index]), new File(instDataDir + mediaFiles[index]), this.mainInstaller, true);
                     this.registerInstalledFile(new CreatedFileRecord(this.getInstallComponent(), instDataDir + mediaFiles[index], true, this.getRollbackEnabledCancel(), this.getRollbackEnabledError()));
                  }
               }
            }
         } else {
            this.copyZipFiltered(new File(executeZipDir + File.separator + executeZip), new File(instDataDir + "Execute.zip"));
            this.registerInstalledFile(new CreatedFileRecord(this.getInstallComponent(), instDataDir + "Execute.zip", true, this.getRollbackEnabledCancel(), this.getRollbackEnabledError()));
            String[] mediaFiles = new String[]{"InstalledMedias.properties", "MediaFiles.properties"};
            if(ZGUtil.getRunningPure()) {
               this.copyRuntimeResources(instDataDir, webInstaller);
               return;
            }

            for(int index = 0; index < mediaFiles.length; ++index) {
               if((new File(executeZipDir + File.separator + mediaFiles[index])).exists()) {
                  CopyFile.copyFile(new File(executeZipDir + File.separator + mediaFiles[index]), new File(instDataDir + mediaFiles[index]), this.mainInstaller, true);
                  this.registerInstalledFile(new CreatedFileRecord(this.getInstallComponent(), instDataDir + mediaFiles[index], true, this.getRollbackEnabledCancel(), this.getRollbackEnabledError()));
               }
            }
         }
      }

      try {
         if(ZGUtil.WIN32) {
            if(!webInstaller || !this.mainInstaller.getMaintModeConfigs().isMaintModeSupportEnabled() || ZGUtil.getRunningPure()) {
               if((!this.mainInstaller.getMaintModeConfigs().isMaintModeSupportEnabled() || !ZGUtil.getRunningPure()) && this.mainInstaller.getMaintModeConfigs().isMaintModeSupportEnabled()) {
                  String laxManifestDir = ZGUtil.findInPaths("laxmanifest.txt");
                  CopyFile.copyFile(new File(laxManifestDir + File.separator + "laxmanifest.txt"), new File(instDataDir + "laxmanifest.txt"), this.mainInstaller, true);
                  this.registerInstalledFile(new CreatedFileRecord(this.getInstallComponent(), instDataDir + "laxmanifest.txt", true, this.getRollbackEnabledCancel(), this.getRollbackEnabledError()));
                  String uninstallManifestDir = ZGUtil.findInPaths("uninstallmanifest.txt");
                  CopyFile.copyFile(new File(uninstallManifestDir + File.separator + "uninstallmanifest.txt"), new File(instDataDir + "uninstallmanifest.txt"), this.mainInstaller, true);
                  this.registerInstalledFile(new CreatedFileRecord(this.getInstallComponent(), instDataDir + "uninstallmanifest.txt", true, this.getRollbackEnabledCancel(), this.getRollbackEnabledError()));
               }
            } else {
               String laxManifestDir = ZGUtil.findInPaths("laxmanifest.txt");
               CopyFile.copyFile(new File(laxManifestDir + File.separator + "laxmanifest.txt"), new File(instDataDir + "laxmanifest.txt"), this.mainInstaller, true);
               this.registerInstalledFile(new CreatedFileRecord(this.getInstallComponent(), instDataDir + "laxmanifest.txt", true, this.getRollbackEnabledCancel(), this.getRollbackEnabledError()));
               String uninstallManifestDir = ZGUtil.findInPaths("uninstallmanifest.txt");
               CopyFile.copyFile(new File(uninstallManifestDir + File.separator + "uninstallmanifest.txt"), new File(instDataDir + "uninstallmanifest.txt"), this.mainInstaller, true);
               this.registerInstalledFile(new CreatedFileRecord(this.getInstallComponent(), instDataDir + "uninstallmanifest.txt", true, this.getRollbackEnabledCancel(), this.getRollbackEnabledError()));
               String installerZip = "Execute.zip";
               if(ZGUtil.UNIX && !ZGUtil.MACOSX) {
                  installerZip = "installer.zip";
               }

               String[] fileNames = new String[]{"InstalledMedias.properties", "MediaFiles.properties", installerZip};
               if(ZGUtil.getRunningPure()) {
                  this.copyRuntimeResources(instDataDir, webInstaller);
                  return;
               }

               for(int index = 0; index < fileNames.length; ++index) {
                  String foundDir = ZGUtil.findInPaths(fileNames[index]);
                  if((new File(foundDir + File.separator + fileNames[index])).exists()) {
                     CopyFile.copyFile(new File(foundDir + File.separator + fileNames[index]), new File(instDataDir + fileNames[index]), this.mainInstaller, true);
                     this.registerInstalledFile(new CreatedFileRecord(this.getInstallComponent(), instDataDir + fileNames[index], true, this.getRollbackEnabledCancel(), this.getRollbackEnabledError()));
                  }
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      try {
         MaintModeConfiguration maintModeConfigs = this.getInstaller().getMaintModeConfigs();
         if(ZGUtil.MACOSX && maintModeConfigs.isMaintModeSupportEnabled()) {
            InstallerModeController.getInstallMode();
            if(maintModeConfigs.isAddFeaturesEnabled() || maintModeConfigs.isRemoveFeaturesEnabled()) {
               String scriptZipDir = ZGUtil.findInPaths("installscript.zip");
               if(scriptZipDir != null) {
                  CopyFile.copyFile(new File(scriptZipDir + File.separator + "installscript.zip"), new File(instDataDir + "installscript.zip"), this.mainInstaller, true);
                  this.registerInstalledFile(new CreatedFileRecord(this.getInstallComponent(), instDataDir + "installscript.zip", true, this.getRollbackEnabledCancel(), this.getRollbackEnabledError()));
                  File resourceZip = new File(scriptZipDir + File.separator + "Disk1" + File.separator + "InstData" + File.separator + "Resource1.zip");
                  if(resourceZip.exists()) {
                     ZipFile zipFile = new ZipFile(resourceZip);
                     ZipEntry speedFolderEntry = zipFile.getEntry("MakeExecutableAction_zg_ia_sf.jar");
                     if(speedFolderEntry != null) {
                        ExpandToDiskJar expander = new ExpandToDiskJar();
                        expander.addExpandListener(this);
                        Enumeration entries = zipFile.entries();
                        InputStream speedFolderStream = null;

                        while(entries.hasMoreElements()) {
                           ZipEntry entry = (ZipEntry)entries.nextElement();
                           if(entry.getName().compareTo(speedFolderEntry.getName()) == 0) {
                              speedFolderStream = zipFile.getInputStream(entry);
                           }
                        }

                        if(speedFolderStream != null) {
                           expander.expand(speedFolderStream, instDataDir, true, null, true, true);
                           this.registerInstalledFile(new CreatedFileRecord(this.getInstallComponent(), instDataDir + "makeExecutable" + File.separator + "laxunix.sh", true, this.getRollbackEnabledCancel(), this.getRollbackEnabledError()));
                           this.registerInstalledFile(new CreatedFileRecord(this.getInstallComponent(), instDataDir + "makeExecutable", true, this.getRollbackEnabledCancel(), this.getRollbackEnabledError()));
                           File javaApplicationStub = new File(File.separator + "System" + File.separator + "Library" + File.separator + "Frameworks" + File.separator + "JavaVM.framework" + File.separator + "Resources" + File.separator + "MacOS" + File.separator + "JavaApplicationStub");
                           if(javaApplicationStub.exists()) {
                              CopyFile.copyFile(javaApplicationStub, new File(instDataDir + "Contents" + File.separator + "JavaApplicationStub"), this.mainInstaller, true);
                           }

                           this.registerInstalledFile(new CreatedFileRecord(this.getInstallComponent(), instDataDir + "Contents" + File.separator + "JavaApplicationStub", true, this.getRollbackEnabledCancel(), this.getRollbackEnabledError()));
                           this.registerInstalledFile(new CreatedFileRecord(this.getInstallComponent(), instDataDir + "Contents" + File.separator + "LaunchAnywhere.icns", true, this.getRollbackEnabledCancel(), this.getRollbackEnabledError()));
                           this.registerInstalledFile(new CreatedFileRecord(this.getInstallComponent(), instDataDir + "Contents" + File.separator + "PkgInfo", true, this.getRollbackEnabledCancel(), this.getRollbackEnabledError()));
                           this.registerInstalledFile(new CreatedFileRecord(this.getInstallComponent(), instDataDir + "Contents", true, this.getRollbackEnabledCancel(), this.getRollbackEnabledError()));
                        }

                        speedFolderStream.close();
                     }

                     zipFile.close();
                  }
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      if(LifeCycleManager.isMergeModule() && !webInstaller) {
         String productName = (String)VariableFacade.getInstance().getVariable("PRODUCT_NAME");
         this.extractMergeModuleResource(instDataDir + "Resource1.zip", productName);
      }

   }

   private void extractMergeModuleResource(String resourcePath, String productName) {
      if(resourcePath != null && productName != null) {
         File resourceFile = new File(resourcePath);
         File extracted = null;
         List nestedArchives = new ArrayList();
         boolean found = false;
         if(resourceFile.exists()) {
            try {
               ZipFile zipFile = new ZipFile(resourceFile.getPath());
               Enumeration entries = zipFile.entries();

               while(entries.hasMoreElements()) {
                  ZipEntry entry = (ZipEntry)entries.nextElement();
                  if(entry.getName().endsWith(productName + ".iam.zip")) {
                     extracted = this.extractEntryToTempZip(zipFile, entry, resourceFile);
                     found = true;
                     break;
                  }
               }

               zipFile.close();
               if(!found) {
                  this.unzipAndCollectIamArchives(resourceFile.getPath(), nestedArchives);
                  if(nestedArchives.size() > 0) {
                     for(int index = 0; index < nestedArchives.size(); ++index) {
                        ZipFile nestedZip = new ZipFile(new File((String)nestedArchives.get(index)));
                        Enumeration nestedEntries = nestedZip.entries();

                        while(nestedEntries.hasMoreElements()) {
                           ZipEntry entry = (ZipEntry)nestedEntries.nextElement();
                           if(entry.getName().endsWith(productName + ".iam.zip")) {
                              extracted = this.extractEntryToTempZip(nestedZip, entry, resourceFile);
                              break;
                           }
                        }

                        nestedZip.close();
                        (new File((String)nestedArchives.get(index))).delete();
                     }
                  }
               }

               if(extracted != null) {
                  resourceFile.delete();
                  extracted.renameTo(new File(extracted.getParentFile().getPath() + File.separator + "Resource1.zip"));
               }
               return;
            } catch (IOException e) {
               System.err.println("Exception during coping the MergeModule resource file " + e.getMessage());
            } catch (Exception e) {
               System.err.println("Exception during coping the MergeModule resource file " + e.getMessage());
            }
         }
      }
   }

   private File extractEntryToTempZip(ZipFile zipFile, ZipEntry entry, File resourceFile) throws IOException {
      InputStream in = zipFile.getInputStream(entry);
      File target = new File(resourceFile.getParent() + File.separator + "Resource2.zip");
      OutputStream out = new FileOutputStream(target);
      byte[] buffer = new byte[1024];

      int read;
      while((read = in.read(buffer)) > 0) {
         out.write(buffer, 0, read);
      }

      out.close();
      in.close();
      System.gc();
      return target;
   }

   private void unzipAndCollectIamArchives(String zipPath, List archives) throws ZipException, IOException {
      int bufferSize = 2048;
      File file = new File(zipPath);
      String extractDir = "";
      ZipFile zipFile = new ZipFile(file);
      if(zipFile.getName().endsWith(".zip")) {
         extractDir = zipPath.substring(0, zipPath.length() - 4);
      }

      (new File(extractDir)).mkdir();
      File extractRoot = new File(extractDir, "");
      Enumeration entries = zipFile.entries();

      while(entries.hasMoreElements()) {
         ZipEntry entry = (ZipEntry)entries.nextElement();
         String name = entry.getName();
         File target = new File(extractDir, name);
         if(!isInsideDirectory(extractRoot, target)) {
            continue;
         }

         target.getParentFile().mkdirs();
         if(!entry.isDirectory()) {
            BufferedInputStream in = new BufferedInputStream(zipFile.getInputStream(entry));
            byte[] buffer = new byte[bufferSize];
            FileOutputStream fileOut = new FileOutputStream(target);
            BufferedOutputStream out = new BufferedOutputStream(fileOut, bufferSize);

            int read;
            while((read = in.read(buffer, 0, bufferSize)) != -1) {
               out.write(buffer, 0, read);
            }

            out.flush();
            out.close();
            in.close();
            fileOut.close();
         }

         if(name.endsWith(".iam.zip")) {
            File archiveCopy = new File((new File(extractDir)).getParent() + File.separator + target.getName());
            InputStream in = new FileInputStream(target);
            OutputStream out = new FileOutputStream(archiveCopy);
            byte[] buffer = new byte[1024];

            int read;
            while((read = in.read(buffer)) > 0) {
               out.write(buffer, 0, read);
            }

            in.close();
            out.close();
            archives.add(archiveCopy.getAbsolutePath());
         }
      }

      zipFile.close();
      FlexeraFile.deleteTree(new FlexeraFile(new File(extractDir)));
   }

   private static boolean isInsideDirectory(File directory, File file) throws IOException {
      String directoryPath = directory.getCanonicalPath();
      if(!directoryPath.endsWith(File.separator)) {
         directoryPath = directoryPath + File.separator;
      }

      return file.getCanonicalPath().startsWith(directoryPath);
   }

   private void copyRuntimeResources(String instDataDir, boolean webInstaller) {
      try {
         String tempDir = TemporaryDirectory.getCommonInstance().getAbsolutePath() + File.separator;
         if(webInstaller) {
            String tempResource = (new File(tempDir, "Resource1.zip")).getAbsolutePath();
            TargetFile targetFile = TargetFileFactory.getInstance().create(tempResource);
            targetFile.setTracked(false);
            targetFile.putStream(ZGUtil.getInputStream("Disk1/InstData/Resource1.zip"), true);
            TargetCheck targetCheck = this.createTargetCheck();
            targetCheck.setTarget((new File(tempDir + "Resource1.zip")).getAbsolutePath());
            targetCheck.check();
            String mediaIdPath = tempDir + File.separator + "InstallerData" + File.separator + "Disk1" + File.separator + "InstData" + File.separator + "MediaId.properties";
            String installerDataDir = tempDir + File.separator + "InstallerData" + File.separator;
            if(targetCheck.canWrite()) {
               CopyFile.copyFile(new File(tempDir + File.separator + "Resource1.zip"), new File(instDataDir + "Resource1.zip"), this.mainInstaller, true);
               this.registerInstalledFile(new CreatedFileRecord(this.getInstallComponent(), instDataDir + "Resource1.zip", true, this.getRollbackEnabledCancel(), this.getRollbackEnabledError()));
               File mediaId = new File(mediaIdPath);
               if(mediaId.exists()) {
                  CopyFile.copyFile(mediaId, new File(instDataDir + "MediaId.properties"), this.mainInstaller, true);
                  this.registerInstalledFile(new CreatedFileRecord(this.getInstallComponent(), instDataDir + "MediaId.properties", true, this.getRollbackEnabledCancel(), this.getRollbackEnabledError()));
               }

               if((new File(installerDataDir + "MediaFiles.properties")).exists()) {
                  CopyFile.copyFile(new File(installerDataDir + "MediaFiles.properties"), new File(instDataDir + "MediaFiles.properties"), this.mainInstaller, true);
                  this.registerInstalledFile(new CreatedFileRecord(this.getInstallComponent(), instDataDir + "MediaFiles.properties", true, this.getRollbackEnabledCancel(), this.getRollbackEnabledError()));
               }

               if((new File(installerDataDir + "InstalledMedias.properties")).exists()) {
                  CopyFile.copyFile(new File(installerDataDir + "InstalledMedias.properties"), new File(instDataDir + "InstalledMedias.properties"), this.mainInstaller, true);
                  this.registerInstalledFile(new CreatedFileRecord(this.getInstallComponent(), instDataDir + "InstalledMedias.properties", true, this.getRollbackEnabledCancel(), this.getRollbackEnabledError()));
               }
            } else {
               IAStatus status = targetCheck.getStatus();
               IAStatusLog.getInstance().addStatus(status);
            }
         } else {
            String[] sourceNames = new String[]{"InstallerData" + File.separator + "InstalledMedias.properties", "InstallerData" + File.separator + "MediaFiles.properties", "duplicatesMD5s", "META-INF" + File.separator + "MANIFEST.MF"};
            String[] targetNames = new String[]{"InstalledMedias.properties", "MediaFiles.properties", "duplicatesMD5s", "MANIFEST.MF"};
            String tempName = "temp";
            String tempPath = (new File(tempDir, "temp")).getAbsolutePath();
            TargetFile targetFile = TargetFileFactory.getInstance().create(tempPath);
            targetFile.setTracked(false);

            for(int index = 0; index < targetNames.length; ++index) {
               targetFile.putStream(ZGUtil.getInputStream(sourceNames[index]), true);
               CopyFile.copyFile(new File(tempDir, "temp"), new File(instDataDir + targetNames[index]), this.mainInstaller, true);
               this.registerInstalledFile(new CreatedFileRecord(this.getInstallComponent(), instDataDir + targetNames[index], true, this.getRollbackEnabledCancel(), this.getRollbackEnabledError()));
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   private void buildUninstallerJar(IAStatus status) {
      File jarDirectory = null;
      File bundleDirectory = null;
      long timestamp = -1L;
      MaintModeConfiguration maintModeConfigs = this.mainInstaller.getMaintModeConfigs();
      if(this.getInstaller().getFileModificationTimestampBehavior() == 2) {
         timestamp = this.getInstaller().getFileModificationTimestamp();
      }

      Vector childActions = new Vector();
      Vector classSources = new Vector();
      File[] archives = null;
      String[] classLookups = new String[6];
      classLookups[0] = ZGUtil.findInZips("com/zerog/ia/uninstaller/UnInstaller.class");
      classLookups[1] = ZGUtil.findInZips("com/zerog/ia/installer/Main.class");
      classLookups[2] = ZGUtil.findInZips("i18nresources/custom_" + defaultLocale);
      classLookups[3] = ZGUtil.findInZips("com/zerog/ia/installer/images/introImage.png");
      classLookups[4] = ZGUtil.findInZips("com/zerog/lax/LAX.class");
      classLookups[5] = ZGUtil.findInZips("com/zerog/ia/platform/SysJD.class");

      for(int index = 0; index < classLookups.length; ++index) {
         if(classLookups[index] != null) {
            if(!classSources.contains(classLookups[index])) {
               classSources.addElement(classLookups[index]);
            }

            classLookups[index] = null;
         }
      }

      int classSourceCount = classSources.size();
      Vector subinstallerClasses = new Vector();
      int subinstallerClassCount = 0;

      try {
         if(this.mainInstaller.getMaintModeConfigs().isMaintModeSupportEnabled() && (this.mainInstaller.getMaintModeConfigs().isAddFeaturesEnabled() || this.mainInstaller.getMaintModeConfigs().isRepairInstallsEnabled())) {
            subinstallerClassCount = this.collectSubinstallerClasses(subinstallerClasses, this.mainInstaller.getAllSubInstallers());
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      SaveExternalResourceBundle parentBundle = null;
      if(LifeCycleManager.isMergeModule()) {
         String parentBundlePath = (String)VariableFacade.getInstance().getVariable("IA_externalResourceBundle_parent_filePath");
         if(parentBundlePath != null) {
            File parentBundleFile = new File(parentBundlePath);

            try {
               ObjectInput input = new ObjectInputStream(new FileInputStream(parentBundleFile));
               parentBundle = (SaveExternalResourceBundle)input.readObject();
               input.close();
            } catch (ClassNotFoundException e) {
               System.err.println(e.getMessage());
            } catch (FileNotFoundException e) {
               System.err.println(e.getMessage());
            } catch (IOException e) {
               System.err.println(e.getMessage());
            }

            if(parentBundle != null && parentBundle.getExternalResourceBundle() != null) {
               this.mainInstaller.addExternalResourceBundles(parentBundle.getExternalResourceBundle());
               this.hasExternalResourceBundle = true;
            }
         }
      }

      if(this.hasExternalResourceBundle) {
         if(classSourceCount > 0) {
            if(subinstallerClassCount > 0) {
               archives = new File[classSourceCount + subinstallerClassCount + 1];
            } else {
               archives = new File[classSourceCount + 1];
            }

            for(int index = 0; index < classSourceCount; ++index) {
               FlexeraLog.debugOut(installLogDescription + " Retrieving classes from " + classSources.elementAt(index));
               archives[index] = new File((String)classSources.elementAt(index));
            }

            String firstSource = (String)classSources.elementAt(0);
            if(firstSource.endsWith("IAClasses.zip")) {
               String executeZipPath = firstSource.substring(0, firstSource.indexOf("IAClasses.zip")) + "Execute.zip";
               File executeZip = new File(executeZipPath);
               if(executeZip.exists()) {
                  archives[classSourceCount] = executeZip;
               }
            }

            if(subinstallerClassCount > 0) {
               int index = classSourceCount;

               for(int subIndex = 0; index < subinstallerClassCount + classSourceCount; ++subIndex) {
                  FlexeraLog.debugOut(installLogDescription + " Retrieving classes from " + subinstallerClasses.elementAt(subIndex));
                  archives[index] = new File((String)subinstallerClasses.elementAt(subIndex));
                  ++index;
               }
            }
         } else {
            FlexeraLog.errorOut(installLogDescription + " Unable to find zip to retrieve classes from!");
            status.appendStatus(IAResourceBundle.getValue("Installlog.InstallUninstaller.unableretrieveclasses"), IAStatus.ERROR);
         }
      } else if(classSourceCount > 0) {
         if(subinstallerClassCount > 0) {
            archives = new File[classSourceCount + subinstallerClassCount];
         } else {
            archives = new File[classSourceCount];
         }

         for(int index = 0; index < classSourceCount; ++index) {
            FlexeraLog.debugOut(installLogDescription + " Retrieving classes from " + classSources.elementAt(index));
            archives[index] = new File((String)classSources.elementAt(index));
         }

         if(subinstallerClassCount > 0) {
            int index = classSourceCount;

            for(int subIndex = 0; index < subinstallerClassCount + classSourceCount; ++subIndex) {
               FlexeraLog.debugOut(installLogDescription + " Retrieving classes from " + subinstallerClasses.elementAt(subIndex));
               archives[index] = new File((String)subinstallerClasses.elementAt(subIndex));
               ++index;
            }
         }
      } else {
         FlexeraLog.errorOut(installLogDescription + " Unable to find zip to retrieve classes from!");
         status.appendStatus(IAResourceBundle.getValue("Installlog.InstallUninstaller.unableretrieveclasses"), IAStatus.ERROR);
      }

      int archiveCount = 0;

      for(int index = 0; archives != null && index < archives.length; ++index) {
         if(archives[index] != null) {
            ++archiveCount;
         }
      }

      if(archiveCount > 0) {
         File[] compacted = new File[archiveCount];
         int target = 0;

         for(int index = 0; index < archives.length; ++index) {
            if(archives[index] != null) {
               compacted[target] = archives[index];
               ++target;
            }
         }

         archives = compacted;
      }

      InputStream manifestStream = ZGUtil.getInputStream("uninstallmanifest.txt");
      InputStream customCodeManifest = ZGUtil.getInputStream("cc/manifest", false);
      if(customCodeManifest == null) {
         FlexeraLog.debugOut("No Custom Code ZIP found");
      }

      File instDataDirectory = null;
      Vector resourceNames = new Vector();
      ExternalPropertyLoader propertyLoader = this.mainInstaller.getExternalPropertyLoader();
      String localeZip = propertyLoader.createZipName(false);
      String defaultLocaleZip = propertyLoader.createZipName(false, defaultLocale, "", "");
      String localeZipAlt = propertyLoader.createZipName(true);
      String defaultLocaleZipAlt = propertyLoader.createZipName(true, defaultLocale, "", "");
      if(!propertyLoader.getCurrentLocale().toString().equals((new Locale(defaultLocale, "")).toString())) {
         resourceNames.addElement(localeZip);
         resourceNames.addElement(localeZipAlt);
      }

      resourceNames.addElement(defaultLocaleZip);
      resourceNames.addElement(defaultLocaleZipAlt);
      InstallFrameConfigurator frameConfigurator = this.mainInstaller.getInstallFrameConfigurator();
      resourceNames.addElement(ZGUtil.makeZipArchivePath(frameConfigurator.getBackgroundImagePath(), frameConfigurator.getBackgroundImageName(), true));
      resourceNames.addElement(ZGUtil.makeZipArchivePath(frameConfigurator.getMinimizeBttnImagePath(), frameConfigurator.getMinimzeBttnImageName(), true));
      resourceNames.addElement(ZGUtil.makeZipArchivePath(frameConfigurator.getCloseBttnImagePath(), frameConfigurator.getCloseBttnImageName(), true));
      resourceNames.addElement(ZGUtil.makeZipArchivePath(this.mainInstaller.getInstallProgressImagePath(), this.mainInstaller.getInstallProgressImageName(), true));
      if(frameConfigurator.getChooseCurrentFontName() != null && !FontChooserImporter.isDefaultFontSelected(frameConfigurator.getChooseCurrentFontName())) {
         String fontFile = frameConfigurator.getChooseCurrentFontName().trim() + ".ttf";
         resourceNames.addElement(ZGUtil.makeZipArchivePath(fileSubstitutor.getSubstitutedFilePath("runtimefonts"), fontFile, true));
      }

      if(frameConfigurator.getChoosePreviousFontName() != null && !FontChooserImporter.isDefaultFontSelected(frameConfigurator.getChoosePreviousFontName())) {
         String fontFile = frameConfigurator.getChoosePreviousFontName().trim() + ".ttf";
         resourceNames.addElement(ZGUtil.makeZipArchivePath(fileSubstitutor.getSubstitutedFilePath("runtimefonts"), fontFile, true));
      }

      if(frameConfigurator.getChooseFutureFontName() != null && !FontChooserImporter.isDefaultFontSelected(frameConfigurator.getChooseFutureFontName())) {
         String fontFile = frameConfigurator.getChooseFutureFontName().trim() + ".ttf";
         resourceNames.addElement(ZGUtil.makeZipArchivePath(fileSubstitutor.getSubstitutedFilePath("runtimefonts"), fontFile, true));
      }

      if(frameConfigurator.getFontName() != null && !FontChooserImporter.isDefaultFontSelected(frameConfigurator.getFontName())) {
         String fontFile = frameConfigurator.getFontName().trim() + ".ttf";
         resourceNames.addElement(ZGUtil.makeZipArchivePath(fileSubstitutor.getSubstitutedFilePath("runtimefonts"), fontFile, true));
      }

      if(frameConfigurator.getTitleTextFontName() != null && !FontChooserImporter.isDefaultFontSelected(frameConfigurator.getTitleTextFontName())) {
         String fontFile = frameConfigurator.getTitleTextFontName().trim() + ".ttf";
         resourceNames.addElement(ZGUtil.makeZipArchivePath(fileSubstitutor.getSubstitutedFilePath("runtimefonts"), fontFile, true));
      }

      if(frameConfigurator.getDecorationType() == 1) {
         resourceNames.addElement(ZGUtil.makeZipArchivePath(this.mainInstaller.getPanelImagePath(), this.mainInstaller.getPanelImageName(), true));
      } else {
         resourceNames.addElement(ZGUtil.makeZipArchivePath(frameConfigurator.getLabelBackgroundImagePath(), frameConfigurator.getLabelBackgroundImageName(), true));
      }

      resourceNames.addElement(ZGUtil.makeZipArchivePath(frameConfigurator.getCurrentLabelIconPath(), frameConfigurator.getCurrentLabelIconName(), true));
      resourceNames.addElement(ZGUtil.makeZipArchivePath(frameConfigurator.getPreviousLabelIconPath(), frameConfigurator.getPreviousLabelIconName(), true));
      resourceNames.addElement(ZGUtil.makeZipArchivePath(frameConfigurator.getFutureLabelIconPath(), frameConfigurator.getFutureLabelIconName(), true));
      resourceNames.addElement(ZGUtil.makeZipArchivePath(this.mainInstaller.getInstallerIconImagePath(), this.mainInstaller.getInstallerIconImageName(), true));
      resourceNames.addElement(ZGUtil.makeZipArchivePath("com/zerog/ia/installer/images/", "iaIcon.png", true));
      resourceNames.addElement(ZGUtil.makeZipArchivePath(this.mainInstaller.getUserSplashPath(), this.mainInstaller.getUserSplashName(), true));
      resourceNames.addElement(ZGUtil.makeZipArchivePath(this.mainInstaller.getUserSplashPath1(), this.mainInstaller.getUserSplashName1(), true));
      resourceNames.addElement(ZGUtil.makeZipArchivePath(this.mainInstaller.getUserSplashPath2(), this.mainInstaller.getUserSplashName2(), true));
      String defaultUserSplashPath = Installer.getDefaultUserSplashPath();
      resourceNames.addElement(ZGUtil.makeZipArchivePath(defaultUserSplashPath, Installer.getDefaultUserSplashName(), true));
      resourceNames.addElement(ZGUtil.makeZipArchivePath("com/zerog/ia/installer/images/", "startingLabelIcon.png", true));
      resourceNames.addElement(ZGUtil.makeZipArchivePath("com/zerog/ia/installer/images/", "billboard_defaultNew.png", true));
      resourceNames.addElement(ZGUtil.makeZipArchivePath("com/zerog/ia/installer/images/", "typicalNew.png", true));
      resourceNames.addElement(ZGUtil.makeZipArchivePath("com/zerog/ia/installer/images/", "minimalNew.png", true));
      resourceNames.addElement(ZGUtil.makeZipArchivePath("com/zerog/ia/installer/images/", "customIconNew.png", true));
      resourceNames.addElement(ZGUtil.makeZipArchivePath(this.mainInstaller.getMaintModeConfigs().getRuntimePanelSettings().getAddImagePath(), this.mainInstaller.getMaintModeConfigs().getRuntimePanelSettings().getAddImageName(), true));
      resourceNames.addElement(ZGUtil.makeZipArchivePath(this.mainInstaller.getMaintModeConfigs().getRuntimePanelSettings().getRemoveImagePath(), this.mainInstaller.getMaintModeConfigs().getRuntimePanelSettings().getRemImageName(), true));
      resourceNames.addElement(ZGUtil.makeZipArchivePath(this.mainInstaller.getMaintModeConfigs().getRuntimePanelSettings().getRepairImagePath(), this.mainInstaller.getMaintModeConfigs().getRuntimePanelSettings().getRepImageName(), true));
      resourceNames.addElement(ZGUtil.makeZipArchivePath(this.mainInstaller.getMaintModeConfigs().getRuntimePanelSettings().getUninstallImagePath(), this.mainInstaller.getMaintModeConfigs().getRuntimePanelSettings().getUninstImageName(), true));
      resourceNames.addElement(ZGUtil.makeZipArchivePath("com/zerog/ia/installer/images/", "addfeatureNew.png", true));
      resourceNames.addElement(ZGUtil.makeZipArchivePath("com/zerog/ia/installer/images/", "repairproductNew.png", true));
      resourceNames.addElement(ZGUtil.makeZipArchivePath("com/zerog/ia/installer/images/", "removefeatureNew.png", true));
      resourceNames.addElement(ZGUtil.makeZipArchivePath("com/zerog/ia/installer/images/", "uninstallNew.png", true));
      resourceNames.addElement(ZGUtil.makeZipArchivePath("com/zerog/ia/installer/images/", "typicalIconUninstallNew.png", true));
      resourceNames.addElement(ZGUtil.makeZipArchivePath("com/zerog/ia/installer/images/", "customIconUninstallNew.png", true));
      if(ZGUtil.getRunningPure()) {
         resourceNames.addElement(ZGUtil.makeZipArchivePath("com/zerog/ia/installer/images/", "disclosureTriUp.gif", true));
         resourceNames.addElement(ZGUtil.makeZipArchivePath("com/zerog/ia/installer/images/", "dirOutUp.gif", true));
         resourceNames.addElement(ZGUtil.makeZipArchivePath("com/zerog/ia/installer/images/", "dirIntoUp.gif", true));
         resourceNames.addElement(ZGUtil.makeZipArchivePath("com/zerog/ia/installer/images/", "dirNewDown.gif", true));
         resourceNames.addElement(ZGUtil.makeZipArchivePath("com/zerog/ia/installer/images/", "folder.gif", true));
         resourceNames.addElement(ZGUtil.makeZipArchivePath("com/zerog/ia/installer/images/", "file.gif", true));
      }

      resourceNames.addElement("licenses/ICU-License.htm");
      Enumeration bundles = this.getInstaller().getExternalResourceBundles().elements();

      while(bundles.hasMoreElements()) {
         ExternalResourceBundle bundle = (ExternalResourceBundle)bundles.nextElement();
         String defaultLocaleFile = "userLocales/" + bundle.getBundleName() + "_" + defaultLocale + ".properties";
         if(ZGUtil.findInZips(defaultLocaleFile) != null) {
            resourceNames.add(defaultLocaleFile);
         }

         String currentLocale = propertyLoader.getCurrentLocale().toString();
         if(!defaultLocale.equals(currentLocale)) {
            String currentLocaleFile = "userLocales/" + bundle.getBundleName() + "_" + currentLocale + ".properties";
            if(ZGUtil.findInZips(currentLocaleFile) != null) {
               resourceNames.add(currentLocaleFile);
            }
         }
      }

      if(this.hasExternalResourceBundle) {
         Enumeration parentBundles = parentBundle.getExternalResourceBundle().elements();

         while(parentBundles.hasMoreElements()) {
            ExternalResourceBundle bundle = (ExternalResourceBundle)parentBundles.nextElement();
            String defaultLocaleFile = "userLocales/" + bundle.getBundleName() + "_" + defaultLocale + ".properties";
            if(ZGUtil.findInZips(defaultLocaleFile) != null) {
               resourceNames.add(defaultLocaleFile);
            }

            String currentLocale = propertyLoader.getCurrentLocale().toString();
            if(!defaultLocale.equals(currentLocale)) {
               String currentLocaleFile = "userLocales/" + bundle.getBundleName() + "_" + currentLocale + ".properties";
               if(ZGUtil.findInZips(currentLocaleFile) != null) {
                  resourceNames.add(currentLocaleFile);
               }
            }
         }
      }

      String[] resourceNameArray = new String[resourceNames.size()];
      resourceNames.copyInto(resourceNameArray);
      File jarFile;
      if(ZGUtil.MACOSX && this.getGuiLauncher() && !ZGUtil.getRunningPure()) {
         jarFile = this.prepareMacUninstallerJar(jarDirectory, bundleDirectory, timestamp, instDataDirectory);
      } else {
         jarFile = new File(this.getDestinationPath(), "uninstaller.jar");
      }

      this.uninstallerJarPath = jarFile.getAbsolutePath();
      FlexeraLog.debugOut("Final destination for the \"uninstaller.jar\" is: " + jarFile.getAbsolutePath());
      TargetCheck jarTargetCheck = this.createTargetCheck();
      jarTargetCheck.setTarget(jarFile.getAbsolutePath());
      jarTargetCheck.check();
      UninstallerJarWriter jarWriter = null;
      OutputStream jarStream = null;
      List extraZips = null;
      if(!jarTargetCheck.canWrite()) {
         status.appendStatus(jarTargetCheck.getMessage(), IAStatus.SUCCESS);
      } else {
         ByteArrayInputStream propertiesStream = this.createPropertiesStream(status);

         try {
            jarStream = TargetFileFactory.getInstance().create(jarFile.getAbsolutePath()).getOutputStream();
            ZipFile customCodeZip = this.loadCustomCodeZip();
            extraZips = new ArrayList();
            if(customCodeZip != null) {
               extraZips.add(customCodeZip);
            }

            if(ZGUtil.getRunningPure()) {
               String tempDir = TemporaryDirectory.getCommonInstance().getAbsolutePath() + File.separator;
               String linkingName = "linking.zip";
               String linkingPath = (new File(tempDir, linkingName)).getAbsolutePath();
               FileActionResource linkingResource = this.getFileActionContext().getFileActionResource(linkingName);
               if(linkingResource.getSize() != 0L) {
                  InputStream linkingStream = linkingResource.getInputStream();
                  TargetFile targetFile = TargetFileFactory.getInstance().create(linkingPath);
                  targetFile.setTracked(false);
                  targetFile.putStream(linkingStream, true);
                  ZipFile linkingZip;
                  try {
                     linkingZip = new ZipFile(linkingPath);
                  } catch (Exception e) {
                     linkingZip = null;
                  }

                  if(linkingZip != null) {
                     if(extraZips == null) {
                        extraZips = new ArrayList();
                     }

                     extraZips.add(linkingZip);
                  }
               }
            }

            if(customCodeManifest != null) {
               jarWriter = new UninstallerJarWriter(jarStream, archives, new InputStream[]{manifestStream, customCodeManifest}, resourceNameArray, (ZipFile[])extraZips.toArray(new ZipFile[extraZips.size()]), new InputStream[]{propertiesStream}, new String[]{"uninstaller.properties"});
            } else {
               jarWriter = new UninstallerJarWriter(jarStream, archives, new InputStream[]{manifestStream}, resourceNameArray, (ZipFile[])extraZips.toArray(new ZipFile[extraZips.size()]), new InputStream[]{propertiesStream}, new String[]{"uninstaller.properties"});
            }

            if(ZGUtil.getRunningPure()) {
               jarWriter.setArchiveMode("uninstall");
            }
         } catch (Throwable e) {
            System.gc();
            e.printStackTrace();
            status.appendStatus(IAResourceBundle.getValue("Installlog.InstallUninstaller.errorinstallinguninstaller") + " " + e.toString(), IAStatus.ERROR);
            if(jarWriter == null) {
               try {
                  if(jarStream != null) {
                     jarStream.close();
                  }

                  if(manifestStream != null) {
                     manifestStream.close();
                  }

                  if(customCodeManifest != null) {
                     customCodeManifest.close();
                  }

                  if(extraZips != null) {
                     for(ZipFile zip : (List<ZipFile>)extraZips) {
                        zip.close();
                     }
                  }
               } catch (Exception e1) {
               }
            }
         }
      }

      if(!ZGUtil.getRunningPure()) {
         this.setLaunchProperties();
      }

      try {
         if(ZGUtil.WIN32 && !ZGUtil.getRunningPure()) {
            this.resourceDirectory = this.createResourceDirectory();
            childActions.addElement(this.resourceDirectory);
            this.addToVisualParent(this.resourceDirectory);
            if(ZGUtil.isWinX64()) {
               InstallFile dll64 = this.createInstallFile("iawin64_x64.dll", "iawin64_x64.dll");
               childActions.addElement(dll64);
               this.resourceDirectory.addVisualChild(dll64);
               dll64.addInstallParents(this.getInstallParents());
               if(!ZGUtil.isTargetWinX64((String)VariableFacade.getInstance().getVariable("lax.resource.dir"))) {
                  InstallFile dll32 = this.createInstallFile("iawin32.dll", "iawin32.dll");
                  childActions.addElement(dll32);
                  this.resourceDirectory.addVisualChild(dll32);
                  dll32.addInstallParents(this.getInstallParents());
               }
            } else if(ZGUtil.isWin64()) {
               InstallFile dll64 = this.createInstallFile("iawin64.dll", "iawin64.dll");
               childActions.addElement(dll64);
               this.resourceDirectory.addVisualChild(dll64);
               dll64.addInstallParents(this.getInstallParents());
               InstallFile dll32 = this.createInstallFile("iawin32.dll", "iawin32.dll");
               childActions.addElement(dll32);
               this.resourceDirectory.addVisualChild(dll32);
               dll32.addInstallParents(this.getInstallParents());
            } else {
               InstallFile dll32 = this.createInstallFile("iawin32.dll", "iawin32.dll");
               childActions.addElement(dll32);
               this.resourceDirectory.addVisualChild(dll32);
               dll32.addInstallParents(this.getInstallParents());
            }

            String nativeArchitecture = Sys.getNativeArchitecture();
            if(nativeArchitecture.equals("IA64") && !ZGUtil.isWin64()) {
               InstallFile helper = this.createInstallFile("win64_32.exe", "win64_32.exe");
               childActions.addElement(helper);
               this.resourceDirectory.addVisualChild(helper);
               helper.addInstallParents(this.getInstallParents());
            }

            if(nativeArchitecture.equals("AMD64")) {
               InstallFile helper = this.createInstallFile("win64_32_x64.exe", "win64_32_x64.exe");
               childActions.addElement(helper);
               this.resourceDirectory.addVisualChild(helper);
               helper.addInstallParents(this.getInstallParents());
            }

            InstallFile removeExe = this.createInstallFile("remove.exe", "remove.exe");
            childActions.addElement(removeExe);
            this.resourceDirectory.addVisualChild(removeExe);
            removeExe.addInstallParents(this.getInstallParents());
            InstallFile invokerExe = this.createInstallFile("invoker.exe", "invoker.exe");
            childActions.addElement(invokerExe);
            this.resourceDirectory.addVisualChild(invokerExe);
            invokerExe.addInstallParents(this.getInstallParents());

            try {
               if(!VariableManager.getInstance().substitute("$REGISTER_UNINSTALLER_WINDOWS$").toLowerCase().equals("false")) {
                  this.overTopInstallation = DetermineInstanceNumForWindowsRegistry.getInstance().isThisAnOverTopInstallationAndDoesNotRequireWinRegEntry(this.getInstaller(), this.getInstaller().getInstallerInfoData().getProductName(), windowsAddRemoveRegArea);
                  if(ZGUtil.WIN32 && this.overTopInstallation) {
                     try {
                        InstallerUtil.removeFileAssociations(InstallerUtil.readFileAssociations(this.getDestinationPath()).elements());
                     } catch (Throwable e) {
                        FlexeraLog.logDebug(FileAssociationAction.DESCRIPTION + ":  Problem occured while dissociating file associations for overtop installation");
                     }
                  }

                  if(!this.overTopInstallation) {
                     MakeRegEntry displayNameEntry = this.createDisplayNameEntry();
                     if(!ZGUtil.getRunningPure() && !this.addRegistryEntry(displayNameEntry.getKey(), displayNameEntry.getValueName(), displayNameEntry.getValue())) {
                        windowsAddRemoveRegArea = "HKEY_CURRENT_USER\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall";
                     }

                     if(ZGUtil.WIN32) {
                        if(this.getInstaller().getInstanceDefinition().isEnableInstanceManagement() && this.getInstaller().getMaintModeConfigs().isMaintModeSupportEnabled()) {
                           DetermineInstanceNumForWindowsRegistry.getInstance().removeRedundantInstanceARP(windowsAddRemoveRegArea, this.getInstaller().getInstallerInfoData().getProductName());
                        } else {
                           DetermineInstanceNumForWindowsRegistry.getInstance().removeRedundantCrossBitARP(windowsAddRemoveRegArea + "\\" + this.getInstaller().getInstallerInfoData().getProductName());
                        }
                     }

                     this.addRegEntry(this.createDisplayNameEntry(), childActions, this.resourceDirectory);
                     this.addRegEntry(this.createUninstallStringEntry(), childActions, this.resourceDirectory);
                     this.addRegEntry(this.createPublisherEntry(), childActions, this.resourceDirectory);
                     this.addRegEntry(this.createVendorUrlEntry(), childActions, this.resourceDirectory);
                     this.addRegEntry(this.createProductUrlEntry(), childActions, this.resourceDirectory);
                     this.addRegEntry(this.createContactEntry(), childActions, this.resourceDirectory);
                     this.addRegEntry(this.createProductIdEntry(), childActions, this.resourceDirectory);
                     this.addRegEntry(this.createInstallLocationEntry(), childActions, this.resourceDirectory);
                     this.addRegEntry(this.createInstallDateEntry(), childActions, this.resourceDirectory);
                     this.addRegEntry(this.createHelpLinkEntry(), childActions, this.resourceDirectory);
                     this.addRegEntry(this.createDisplayVersionEntry(), childActions, this.resourceDirectory);
                     this.addRegEntry(this.createCommentsEntry(), childActions, this.resourceDirectory);
                     this.addRegEntry(this.createDisplayIconEntry(), childActions, this.resourceDirectory);
                  }
               }
            } catch (Throwable e) {
               status.appendStatus(IAResourceBundle.getValue("Installlog.InstallUninstaller.erroraddingregistry") + " " + e.toString(), IAStatus.WARNING);
            }
         }

         if(!ZGUtil.MACOSX || !this.getGuiLauncher()) {
            try {
               if(maintModeConfigs.isMaintModeSupportEnabled() && (maintModeConfigs.isAddFeaturesEnabled() || maintModeConfigs.isRepairInstallsEnabled())) {
                  InstallDirectory instDataDir = this.createInstDataDirectory();
                  childActions.addElement(instDataDir);
                  this.addToVisualParent(instDataDir);
               }
            } catch (Throwable e) {
               status.appendStatus(IAResourceBundle.getValue("Installlog.InstallUninstaller.errorcreatingdirectory") + " " + e.toString(), IAStatus.WARNING);
            }
         }
      } catch (ClassCastException e) {
         FlexeraLog.errorOut(installLogDescription + " couldn't schedule actions!");
         FlexeraLog.errorOut(installLogDescription + " can't install uninstaller.");
         status.appendStatus(IAResourceBundle.getValue("Installlog.InstallUninstaller.unabletoschedule"), IAStatus.ERROR);
      }

      if(!ZGUtil.MACOSX || !this.getGuiLauncher()) {
         this.registerInstalledFile(new CreatedFileRecord(this.getInstallComponent(), jarFile.getAbsolutePath(), true, this.getRollbackEnabledCancel(), this.getRollbackEnabledError()));
      }

      if(!ZGUtil.getRunningPure()) {
         try {
            this.setShouldUninstall(true);
            status.mergeStatus(super.installSelf());
         } catch (Exception e) {
            FlexeraLog.errorOut("Failure to install Uninstaller executable");
            if(FlexeraLog.isBaseLevelEnabled()) {
               e.printStackTrace();
            }

            status.appendStatus(IAResourceBundle.getValue("Installlog.InstallUninstaller.failuretoinstallexecutable") + " " + e.toString(), IAStatus.ERROR);
         }

         this.installChildren(childActions);
      }

      status.mergeStatus(this.writeInstallScript(jarWriter));
      VariableSnapshotManager.getInstance().setSerializationLocation(this.getDestinationPath());
      this.writeRegistryXml(jarFile.getParent());

      try {
         if(jarWriter != null) {
            try {
               jarWriter.finish();
               this.applyFileTimestamp(timestamp, jarFile, jarStream);
            } finally {
               try {
                  if(jarStream != null) {
                     jarStream.flush();
                     jarStream.close();
                     if(ZGUtil.WIN32 && !ZGUtil.getRunningPure()) {
                        Vector estimatedSizeActions = new Vector();

                        try {
                           if(!VariableManager.getInstance().substitute("$REGISTER_UNINSTALLER_WINDOWS$").toLowerCase().equals("false")) {
                              boolean hasEstimatedSize = false;
                              if(this.mainInstaller.getEstimatedSize().trim().length() > 0) {
                                 try {
                                    if(Integer.parseInt(this.mainInstaller.getEstimatedSize()) >= 0) {
                                       hasEstimatedSize = true;
                                    }
                                 } catch (Exception e) {
                                    hasEstimatedSize = false;
                                 }
                              }

                              if(this.mainInstaller.getEstimatedSize().trim().length() == 0 && this.overTopInstallation) {
                                 hasEstimatedSize = true;
                              }

                              if(hasEstimatedSize || !this.overTopInstallation) {
                                 MakeRegEntry displayNameEntry = this.createDisplayNameEntry();
                                 if(!ZGUtil.getRunningPure() && !this.addRegistryEntry(displayNameEntry.getKey(), displayNameEntry.getValueName(), displayNameEntry.getValue())) {
                                    windowsAddRemoveRegArea = "HKEY_CURRENT_USER\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall";
                                 }

                                 this.addRegEntry(this.createEstimatedSizeEntry(), estimatedSizeActions, this.resourceDirectory);
                              }

                              this.installChildren(estimatedSizeActions);
                           }
                        } catch (Throwable e) {
                           status.appendStatus(IAResourceBundle.getValue("Installlog.InstallUninstaller.erroraddingregistry") + " " + e.toString(), IAStatus.WARNING);
                        }
                     }
                  }

                  if(manifestStream != null) {
                     manifestStream.close();
                  }

                  if(customCodeManifest != null) {
                     customCodeManifest.close();
                  }

                  if(extraZips != null) {
                     for(ZipFile zip : (List<ZipFile>)extraZips) {
                        zip.close();
                     }
                  }
               } catch (Exception e) {
                  status.appendStatus(IAResourceBundle.getValue("Installlog.InstallUninstaller.errorinstallinguninstaller") + " " + e.toString(), IAStatus.ERROR);
               }
            }
         }
      } catch (Throwable e) {
         FlexeraLog.errorOut("Error installing uninstaller: " + e.getMessage());
         status.appendStatus(IAResourceBundle.getValue("Installlog.InstallUninstaller.errorinstallinguninstaller") + " " + e.toString(), IAStatus.ERROR);
      }

      InputStream resourcesStream = null;

      try {
         resourcesStream = ZGExternalMediaLoader.getInstance().getResourceStream("uninstallerResources.zip");
         status.mergeStatus(this.installResourcesZip(resourcesStream));
      } catch (IOException e) {
         FlexeraLog.logDebug("uninstallerResources.zip not being included with uninstaller, probably because there were no such resources");
         return;
      } finally {
         if(resourcesStream != null) {
            try {
               resourcesStream.close();
            } catch (Exception e) {
            }
         }
      }

   }

   private void writeRegistryXml(String directory) {
      RegistryElement registryData = RegistryManager.getInstance().getRegistryData();
      String registryDir = (new File(RegistryManager.getInstance().getRegistryPath())).getParent();
      if(!directory.equals(registryDir)) {
         File registryFile = new File(directory + File.separator + ".com.zerog.registry.xml");
         RegistryXmlWriter.getInstance().write(registryData, registryFile);
      }

   }

   private int collectSubinstallerClasses(Vector classes, Vector subInstallers) {
      Enumeration enumeration = subInstallers.elements();

      while(enumeration != null && enumeration.hasMoreElements()) {
         classes.addAll(((Subinstaller)enumeration.nextElement()).getNeededClassesForMergeModuleInMaintenancePhase());
      }

      return classes.size();
   }

   private boolean addRegistryEntry(String key, String valueName, String value) {
      boolean success = true;
      RegistryValueWriter writer = new RegistryValueWriter(key, valueName, 0, value, 1, false);

      try {
         writer.write(this.getInstallComponent());
      } catch (RegistryException e) {
         success = false;
      }

      return success;
   }

   private void applyFileTimestamp(long timestamp, File file, OutputStream stream) {
      if(stream instanceof TargetOutputStream && stream != null) {
         new File(((TargetOutputStream)stream).getTargetFile().getFilePath());
      } else {
         File target = file;
      }

      this.setFileModificationTimestamp(file, timestamp);
   }

   private ByteArrayInputStream createPropertiesStream(IAStatus status) {
      Properties properties = this.buildUninstallerProperties(status);
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      properties.save(out, "InstallAnywhere Uninstaller Properties. DO NOT EDIT");
      return new ByteArrayInputStream(out.toByteArray());
   }

   private ZipFile loadCustomCodeZip() throws IOException, FileCopyException {
      String tempDir = TemporaryDirectory.getCommonInstance().getAbsolutePath() + File.separator;
      if(InstallerModeController.needsCommonTempDir()) {
         File commonDir = new File(TemporaryDirectory.getCommonInstance().getAbsolutePath());
         if(!commonDir.exists()) {
            commonDir.mkdir();
         }
      }

      String customCodeName = "uninstallerCustomCode.jar";
      String customCodePath = (new File(tempDir, customCodeName)).getAbsolutePath();
      FileActionResource resource = this.getFileActionContext().getFileActionResource(customCodeName);
      if(resource.getSize() == 0L) {
         return null;
      } else {
         InputStream in = resource.getInputStream();
         TargetFile targetFile = TargetFileFactory.getInstance().create(customCodePath);
         targetFile.setTracked(false);
         targetFile.putStream(in, true);

         try {
            return new ZipFile(customCodePath);
         } catch (Exception e) {
            return null;
         }
      }
   }

   private IAStatus writeInstallScript(UninstallerJarWriter jarWriter) {
      ScriptSerializer.policy = new UninstallerScriptPolicy();
      IAStatus status = new IAStatus(this, IAStatus.INFO);
      TargetFile scriptFile = TargetFileFactory.getInstance().create((new File(this.getDestinationPath(), "InstallScript.iap_xml")).getAbsolutePath());
      scriptFile.setTracked(true);
      TargetCheck targetCheck = this.createTargetCheck();
      targetCheck.setTarget(scriptFile.getPath());
      targetCheck.check();
      Installer installer = Installer.createSecondaryInstaller();
      installer.setIsPreSerializedInstallerForUninstaller(true);
      Enumeration preInstallActions = new Vector(this.mainInstaller.getPreInstallActions()).elements();

      while(preInstallActions.hasMoreElements()) {
         Object action = preInstallActions.nextElement();
         if(action instanceof CheckDiskSpace || action instanceof CheckDiskSpaceConsole || action instanceof Subuninstaller && ((Subuninstaller)action).isPartOfUpgrade()) {
            this.mainInstaller.getPreInstallActions().remove(action);
         }
      }

      installer.setPreInstallActions(this.mainInstaller.getPreInstallActions());
      installer.setPostInstallActions(this.mainInstaller.getPostInstallActions());
      installer.setPreUninstallActions(this.mainInstaller.getPreUninstallActions());
      installer.setUninstallCategories(this.mainInstaller.getUninstallCategories());
      installer.setUseInstallerHelp(this.mainInstaller.getUseInstallerHelp());
      installer.setHelp(this.mainInstaller.getHelp());
      installer.setContextualHelp(this.mainInstaller.getContextualHelp());
      installer.setPostUninstallActions(this.mainInstaller.getPostUninstallActions());
      installer.setInputLanguage(this.mainInstaller.getInputLanguage());
      installer.setInstallFrameConfigurator(this.mainInstaller.getInstallFrameConfigurator());
      installer.setPanelImagePath(this.mainInstaller.getPanelImagePath());
      installer.setPanelImageName(this.mainInstaller.getPanelImageName());
      installer.setInstallProgressImageOption(this.mainInstaller.getInstallProgressImageOption());
      installer.setInstallProgressImagePath(this.mainInstaller.getInstallProgressImagePath());
      installer.setInstallProgressImageName(this.mainInstaller.getInstallProgressImageName());
      installer.setSupportsAWTUI(this.mainInstaller.getSupportsAWTUI());
      installer.setSupportsSwingUI(this.mainInstaller.getSupportsSwingUI());
      installer.setSupportsConsoleUI(this.mainInstaller.getSupportsConsoleUI());
      installer.setSupportsSilentUI(this.mainInstaller.getSupportsSilentUI());
      installer.setUseJCEEncryption(this.mainInstaller.getUseJCEEncryption());
      installer.setEncryptionAlgorithm(this.mainInstaller.getEncryptionAlgorithm());
      installer.getInstallerInfoData().setProductID(this.mainInstaller.getInstallerInfoData().getProductID());
      installer.setReplayVariablesExcluded(this.mainInstaller.getReplayVariablesExcluded());
      installer.setNotUpdateGlobalRegistry(this.mainInstaller.getNotUpdateGlobalRegistry());
      installer.setExternalResourceBundles(this.mainInstaller.getExternalResourceBundles());
      installer.setMaintModeConfigs(this.mainInstaller.getMaintModeConfigs());
      installer.setCustomInstallSet(this.mainInstaller.getCustomInstallSet());
      installer.setWindowsVmSearchPaths(this.mainInstaller.getWindowsVmSearchPaths());
      installer.setUnixVmSearchPaths(this.mainInstaller.getUnixVmSearchPaths());
      installer.setBuildSettings(this.mainInstaller.getBuildSettings());
      installer.setClasspath(this.mainInstaller.getClasspath());
      installer.setSuiteObjects(this.mainInstaller.getSuiteObjects());
      installer.setAdvertisedVariables(this.mainInstaller.getAdvertisedVariables());
      installer.setMacOSXPermissions(this.mainInstaller.getMacOSXPermissions());
      installer.setUnixPermissions(this.mainInstaller.getUnixPermissions());
      installer.setInstallLogEnabled(this.mainInstaller.getInstallLogEnabled());
      installer.setLogEnabled(this.mainInstaller.getLogEnabled());
      installer.setAddLogEnabled(this.mainInstaller.getAddLogEnabled());
      installer.setRepairLogEnabled(this.mainInstaller.getRepairLogEnabled());
      installer.setRemoveLogEnabled(this.mainInstaller.getRemoveLogEnabled());
      installer.setUninstallLogEnabled(this.mainInstaller.getUninstallLogEnabled());
      installer.setContainsSignedJars(this.mainInstaller.isContainsSignedJars());
      installer.setInstallLogFormat(this.mainInstaller.getInstallLogFormat());
      installer.setAddLogPath(this.mainInstaller.getAddLogPath());
      installer.setRemoveLogPath(this.mainInstaller.getRemoveLogPath());
      installer.setRepairLogPath(this.mainInstaller.getRepairLogPath());
      installer.setUninstallLogPath(this.mainInstaller.getUninstallLogPath());
      installer.setInstallLogPath(this.mainInstaller.getInstallLogPath());
      installer.setMultipleLaunch(this.mainInstaller.isMultipleLaunch());
      installer.setStdErrEnabled(this.mainInstaller.getStdErrEnabled());
      installer.setIncludeTimestamp(this.mainInstaller.isIncludeTimestamp());
      installer.setDateFormatChange(this.mainInstaller.getDateFormatChange());
      installer.setUnixPermissionLog(this.mainInstaller.getUnixPermissionLog());
      installer.setSecurityEnabled(this.mainInstaller.isSecurityEnabled());
      installer.setCancelButtonEnabledDuringInstall(this.mainInstaller.isCancelButtonEnabledDuringInstall());
      installer.getInstallerInfoData().setProductVersionMajor(this.mainInstaller.getInstallerInfoData().getProductVersionMajor());
      installer.getInstallerInfoData().setProductVersionMinor(this.mainInstaller.getInstallerInfoData().getProductVersionMinor());
      installer.getInstallerInfoData().setProductVersionRevision(this.mainInstaller.getInstallerInfoData().getProductVersionRevision());
      installer.getInstallerInfoData().setProductVersionSubRevision(this.mainInstaller.getInstallerInfoData().getProductVersionSubRevision());
      installer.setUnsubstitutableVariables(this.mainInstaller.getUnsubstitutableVariables());
      installer.setDoNotRemoveFoldersRecursively(this.mainInstaller.getDoNotRemoveFoldersRecursively());
      installer.setCategoriesTable(this.mainInstaller.getCategoriesTable());
      installer.setFileModificationTimestamp(this.mainInstaller.getFileModificationTimestamp());
      installer.setFileModificationTimestampBehavior(this.mainInstaller.getFileModificationTimestampBehavior());
      installer.setUnixAuthentication(this.mainInstaller.isUnixAuthentication());
      installer.setUnixAuthenticationErrMessage(this.mainInstaller.getUnixAuthenticationErrMessage());
      installer.setInstallerIconImagePath(this.mainInstaller.getInstallerIconImagePath());
      installer.setInstallerIconImageName(this.mainInstaller.getInstallerIconImageName());
      installer.getMaintModeConfigs().getRuntimePanelSettings().setAddImagePath(this.mainInstaller.getMaintModeConfigs().getRuntimePanelSettings().getAddImagePath());
      installer.getMaintModeConfigs().getRuntimePanelSettings().setAddImageName(this.mainInstaller.getMaintModeConfigs().getRuntimePanelSettings().getAddImageName());
      installer.getMaintModeConfigs().getRuntimePanelSettings().setRemoveImagePath(this.mainInstaller.getMaintModeConfigs().getRuntimePanelSettings().getRemoveImagePath());
      installer.getMaintModeConfigs().getRuntimePanelSettings().setRemImageName(this.mainInstaller.getMaintModeConfigs().getRuntimePanelSettings().getRemImageName());
      installer.getMaintModeConfigs().getRuntimePanelSettings().setRepairImagePath(this.mainInstaller.getMaintModeConfigs().getRuntimePanelSettings().getRepairImagePath());
      installer.getMaintModeConfigs().getRuntimePanelSettings().setRepImageName(this.mainInstaller.getMaintModeConfigs().getRuntimePanelSettings().getRepImageName());
      installer.getMaintModeConfigs().getRuntimePanelSettings().setUninstallImagePath(this.mainInstaller.getMaintModeConfigs().getRuntimePanelSettings().getUninstallImagePath());
      installer.getMaintModeConfigs().getRuntimePanelSettings().setUninstImageName(this.mainInstaller.getMaintModeConfigs().getRuntimePanelSettings().getUninstImageName());
      installer.setInstallProgressImageOption(this.mainInstaller.getInstallProgressImageOption());
      installer.setInstallProgressImagePath(this.mainInstaller.getInstallProgressImagePath());
      installer.setInstallProgressImageName(this.mainInstaller.getInstallProgressImageName());
      installer.setInstallProgressLabelIndex(this.mainInstaller.getInstallProgressLabelIndex());
      installer.setInstallProgressLabelOption(this.mainInstaller.getInstallProgressLabelOption());
      installer.setCurrentInstallerProgress(this.mainInstaller.getCurrentInstallerProgress());
      installer.setInstallLabels(this.mainInstaller.getUninstallLabels());
      installer.setInstallLabelsOrder(this.mainInstaller.getUninstallLabelsOrder());
      installer.setUninstallLabels(this.mainInstaller.getUninstallLabels());
      installer.setUninstallLabelsOrder(this.mainInstaller.getUninstallLabelsOrder());
      installer.setUninstallProgressLabelIndex(this.mainInstaller.getUninstallProgressLabelIndex());
      installer.setUninstallProgressLabelOption(this.mainInstaller.getUninstallProgressLabelOption());
      // the pieces move to the uninstaller's installer one by one: a copy of the list is walked
      Enumeration visualChildren = this.mainInstaller.getVisualChildren() == null ? null : new Vector(this.mainInstaller.getVisualChildrenVector()).elements();
      Enumeration installSets = this.mainInstaller.getInstallSets();
      Enumeration installComponents = this.mainInstaller.getInstallComponents();
      if(visualChildren != null) {
         while(visualChildren.hasMoreElements()) {
            LifeCycleManager.checkLock();
            InstallPiece piece = (InstallPiece)visualChildren.nextElement();
            installer.addVisualChild(piece);
            piece.setInstaller(installer);
            Enumeration rules = piece.getRules();

            while(rules != null && rules.hasMoreElements()) {
               ((Rule)rules.nextElement()).setInstaller(installer);
            }
         }
      }

      Enumeration installChildren = this.mainInstaller.getInstallChildren();
      if(installChildren != null) {
         while(installChildren.hasMoreElements()) {
            InstallPiece piece = (InstallPiece)installChildren.nextElement();
            installer.addInstallChild(piece);
            piece.setInstaller(installer);
            Enumeration rules = piece.getRules();

            while(rules != null && rules.hasMoreElements()) {
               ((Rule)rules.nextElement()).setInstaller(installer);
            }
         }
      }

      Enumeration uninstallActions = installer.getAllUninstallActions().elements();

      while(uninstallActions.hasMoreElements()) {
         InstallPiece piece = (InstallPiece)uninstallActions.nextElement();
         piece.setInstaller(installer);
         Enumeration rules = piece.getRules();

         while(rules != null && rules.hasMoreElements()) {
            ((Rule)rules.nextElement()).setInstaller(installer);
         }
      }

      Vector replayVariablesExcluded = installer.getReplayVariablesExcluded();
      if(null != replayVariablesExcluded && !replayVariablesExcluded.isEmpty()) {
         installer.updatePieceBeforeWritingUninstallerScript();
      }

      if(targetCheck.canWrite()) {
         try {
            VariableManager.getInstance().setSubstitutionEnabled(false);

            try {
               SerializedScript script = ScriptSerializer.serialize(new File(scriptFile.getPath()), installer, false);
               if(script != null & jarWriter != null) {
                  jarWriter.addInstallScript(script);
               }
            } finally {
               VariableManager.getInstance().setSubstitutionEnabled(true);
            }
         } catch (IOException e) {
            status.appendStatus(e.getMessage(), IAStatus.ERROR);
            FlexeraLog.logWarning("Failed to copy script for uninstaller");
         }
      }

      if(installSets != null) {
         while(installSets.hasMoreElements()) {
            InstallSet installSet = (InstallSet)installSets.nextElement();
            if(!this.mainInstaller.installSets.contains(installSet)) {
               this.mainInstaller.installSets.addElement(installSet);
            }
         }
      }

      if(null != replayVariablesExcluded && !replayVariablesExcluded.isEmpty()) {
         installer.updatePieceAfterWritingUninstallerScript();
      }

      if(installComponents != null) {
         while(installComponents.hasMoreElements()) {
            InstallComponent component = (InstallComponent)installComponents.nextElement();
            if(!this.installComponents.contains(component)) {
               this.installComponents.addElement(component);
            }
         }
      }

      return status;
   }

   private IAStatus installResourcesZip(InputStream stream) {
      IAStatus status = new IAStatus(this, IAStatus.INFO);
      TargetFile targetFile = TargetFileFactory.getInstance().create((new File(this.getDestinationPath(), "uninstallerResources.zip")).getAbsolutePath());
      targetFile.setTracked(true);
      TargetCheck targetCheck = this.createTargetCheck();
      targetCheck.setTarget(targetFile.getPath());
      targetCheck.check();

      try {
         targetFile.writeStream(stream);
      } catch (Exception e) {
         FlexeraLog.errorOut("exception installing uninstaller resources: " + e);
         status.appendStatus(e.getMessage(), IAStatus.ERROR);
      }

      return status;
   }

   private int getUninstallerDirDepth() {
      GhostDirectory ghostDirectory = this.findGhostDirectoryAncestor();
      int depth = this.countPathSegments(this.getDestinationPath()) - this.countPathSegments(ghostDirectory.getDestinationPath());
      if(ghostDirectory.getDestinationFolder().getId() == 155) {
         ++depth;
      }

      return depth;
   }

   @Override
   public long getSizeSelf() {
      long sizeSelf = super.getSizeSelf();
      FlexeraLog.debugOut("#### IU.getSizeSelf(1) = " + sizeSelf);
      long size = sizeSelf + 615000L;
      long total;
      if(ZGUtil.WIN32) {
         total = size + 140000L;
      } else {
         total = size + 10000L;
      }

      FlexeraLog.debugOut(" IU.getSizeSelf(2) = " + total);

      try {
         total += (long)Integer.parseInt((String)this.substitutor.getVariable("$IA_CUSTOM_CODE_ZIP_SIZE$"));
      } catch (Exception e) {
         FlexeraLog.logWarning("Custom Code Zip Size var was improperly set or not set: not adding this value to set size self in InstallUninstaller. Size was: " + (String)this.substitutor.getVariable("$IA_CUSTOM_CODE_ZIP_SIZE$"));
      }

      FlexeraLog.debugOut(" IU.getSizeSelf(3) = " + total);
      FlexeraLog.debugOut("Uninstaller.getSize(): " + total + ": " + this.makeSourcePath());
      return total;
   }

   private GhostDirectory findGhostDirectoryAncestor() {
      InstallPiece parent;
      for(parent = this.getVisualParent(); parent != null && !(parent instanceof GhostDirectory); parent = parent.getVisualParent()) {
      }

      return (GhostDirectory)parent;
   }

   private int countPathSegments(String path) {
      String normalized = ZGUtil.removeTrailingSlashes(path.replace('\\', '/'));
      if(ZGUtil.WIN32 && normalized.length() == 2 && normalized.charAt(1) == ':') {
         normalized = normalized + "/";
      }

      int count = 0;

      for(int index = 0; index < normalized.length(); ++index) {
         if(normalized.charAt(index) == '/') {
            ++count;
         }
      }

      return count;
   }

   private void addToVisualParent(Action action) throws ClassCastException {
      ((Action)this.getVisualParent()).insertVisualInstallable(action, this);
      action.addInstallParents(this.getInstallParents());
   }

   private InstallDirectory createResourceDirectory() {
      InstallDirectory directory = new InstallDirectory();
      directory.setDestinationName("resource");
      directory.setShouldUninstall(true);
      return directory;
   }

   private InstallDirectory createInstDataDirectory() {
      InstallDirectory directory = new InstallDirectory();
      directory.setDestinationName("InstData");
      directory.setShouldUninstall(true);
      return directory;
   }

   private void addRegEntry(MakeRegEntry entry, Vector actions, InstallPiece parent) {
      if(entry != null) {
         actions.addElement(entry);
         parent.addVisualChild(entry);
         entry.addInstallParents(this.getInstallParents());
      }

   }

   private InstallFile createInstallFile(String resourceName, String destinationName) {
      File source = new File(ZGUtil.getResourceDirectory(), resourceName);
      InstallFile installFile = new InstallFile();
      installFile.setMacBinary(false);

      try {
         BufferedInputStream in = new BufferedInputStream(new FileInputStream(source));
         StreamActionResource resource = new StreamActionResource(in);
         resource.setName(resourceName);
         installFile.setNonZipActionResource(resource);
      } catch (IOException e) {
         try {
            InputStream in = ZGExternalMediaLoader.getInstance().getResourceStream(resourceName);
            StreamActionResource resource = new StreamActionResource(in);
            resource.setName(resourceName);
            installFile.setNonZipActionResource(resource);
         } catch (IOException e1) {
            FlexeraLog.errorOut(installLogDescription + " unable to find: " + resourceName);
         }
      }

      installFile.setDestinationName(destinationName);
      installFile.setShouldUninstall(true);
      installFile.setRisksReboot(true);
      return installFile;
   }

   private String getInstanceName(String registryArea) {
      if(this.cachedInstanceName != null) {
         return this.cachedInstanceName;
      } else {
         Installer installer = this.getInstaller();
         String productName = installer.getInstallerInfoData().getProductName();
         if(installer.getInstanceDefinition().isEnableInstanceManagement() && installer.getMaintModeConfigs().isMaintModeSupportEnabled()) {
            int instanceNum;
            if(!this.instanceNumCached) {
               instanceNum = DetermineInstanceNumForWindowsRegistry.getInstance().determineFreeInstanceNum(installer, productName, registryArea);
               this.cachedInstanceNum = instanceNum;
            } else {
               instanceNum = this.cachedInstanceNum;
            }

            if(instanceNum <= 0) {
               this.cachedInstanceName = productName;
            } else {
               this.cachedInstanceName = productName + "(" + instanceNum + ")";
            }
         } else {
            this.cachedInstanceName = productName;
         }

         return this.cachedInstanceName;
      }
   }

   private MakeRegEntry createDisplayNameEntry() {
      MakeRegEntry entry = new MakeRegEntry();
      String productName = this.getInstaller().getInstallerInfoData().getProductName();
      entry.setKey(windowsAddRemoveRegArea + "\\" + this.getInstanceName(windowsAddRemoveRegArea));
      entry.setValueName("DisplayName");
      String userInstallDir = VariableManager.getInstance().substitute("$USER_INSTALL_DIR$");
      if(this.getInstaller().getInstanceDefinition().isEnableInstanceManagement() && this.getInstaller().getMaintModeConfigs().isMaintModeSupportEnabled() && this.getInstaller().getInstanceDefinition().getInstanceType() != 1) {
         entry.setValue(productName + " (" + userInstallDir + ")");
      } else {
         entry.setValue(productName);
      }

      return entry;
   }

   private MakeRegEntry createUninstallStringEntry() {
      MakeRegEntry entry = new MakeRegEntry();
      entry.setKey(windowsAddRemoveRegArea + "\\" + this.getInstanceName(windowsAddRemoveRegArea));
      entry.setValueName("UninstallString");
      entry.setValue("\"" + this.getDestinationPath() + this.getDestinationName() + "\"");
      return entry;
   }

   private MakeRegEntry createPublisherEntry() {
      String vendorName = this.getInstaller().getInstallerInfoData().getVendorName();
      if(vendorName != null && !vendorName.trim().equals("")) {
         MakeRegEntry entry = new MakeRegEntry();
         entry.setKey(windowsAddRemoveRegArea + "\\" + this.getInstanceName(windowsAddRemoveRegArea));
         entry.setValueName("Publisher");
         entry.setValue(vendorName);
         return entry;
      } else {
         return null;
      }
   }

   private MakeRegEntry createVendorUrlEntry() {
      String vendorURL = this.getInstaller().getInstallerInfoData().getVendorURL();
      if(vendorURL != null && !vendorURL.trim().equals("")) {
         MakeRegEntry entry = new MakeRegEntry();
         entry.setKey(windowsAddRemoveRegArea + "\\" + this.getInstanceName(windowsAddRemoveRegArea));
         entry.setValueName("URLInfoAbout");
         entry.setValue(vendorURL);
         return entry;
      } else {
         return null;
      }
   }

   private MakeRegEntry createProductUrlEntry() {
      String productURL = this.getInstaller().getInstallerInfoData().getProductURL();
      if(productURL != null && !productURL.trim().equals("")) {
         MakeRegEntry entry = new MakeRegEntry();
         entry.setKey(windowsAddRemoveRegArea + "\\" + this.getInstanceName(windowsAddRemoveRegArea));
         entry.setValueName("URLUpdateInfo");
         entry.setValue(productURL);
         return entry;
      } else {
         return null;
      }
   }

   private MakeRegEntry createContactEntry() {
      String email = this.getInstaller().getInstallerInfoData().getEmail();
      if(email != null && !email.trim().equals("")) {
         MakeRegEntry entry = new MakeRegEntry();
         entry.setKey(windowsAddRemoveRegArea + "\\" + this.getInstanceName(windowsAddRemoveRegArea));
         entry.setValueName("Contact");
         entry.setValue(email);
         return entry;
      } else {
         return null;
      }
   }

   private MakeRegEntry createProductIdEntry() {
      MakeRegEntry entry = new MakeRegEntry();
      entry.setKey(windowsAddRemoveRegArea + "\\" + this.getInstanceName(windowsAddRemoveRegArea));
      entry.setValueName("ProductID");
      entry.setValue(this.getInstaller().getInstallerInfoData().getProductID().toString());
      return entry;
   }

   private MakeRegEntry createInstallLocationEntry() {
      MakeRegEntry entry = new MakeRegEntry();
      entry.setKey(windowsAddRemoveRegArea + "\\" + this.getInstanceName(windowsAddRemoveRegArea));
      entry.setValueName("InstallLocation");
      entry.setValue(this.substitutor.substitute("$USER_INSTALL_DIR$"));
      return entry;
   }

   private MakeRegEntry createInstallDateEntry() throws ParseException {
      MakeRegEntry entry = new MakeRegEntry();
      entry.setKey(windowsAddRemoveRegArea + "\\" + this.getInstanceName(windowsAddRemoveRegArea));
      entry.setValueName("InstallDate");
      if(LifeCycleManager.getInstaller().getInstaller().getDateFormatChange()) {
         String now = (new Date()).toString();
         entry.setValue(LifeCycleManager.dateFormation(new SimpleDateFormat("EEE MMMM dd hh:mm:ss z yyyy", Locale.ENGLISH), new SimpleDateFormat("EEE yyyy-MM-dd HH:mm:ss z"), now));
      } else {
         entry.setValue((new Date()).toString());
      }

      return entry;
   }

   private MakeRegEntry createHelpLinkEntry() {
      String supportURL = this.getInstaller().getInstallerInfoData().getSupportURL();
      if(supportURL != null && !supportURL.trim().equals("")) {
         MakeRegEntry entry = new MakeRegEntry();
         entry.setKey(windowsAddRemoveRegArea + "\\" + this.getInstanceName(windowsAddRemoveRegArea));
         entry.setValueName("HelpLink");
         entry.setValue(supportURL);
         return entry;
      } else {
         return null;
      }
   }

   private MakeRegEntry createDisplayVersionEntry() {
      MakeRegEntry entry = new MakeRegEntry();
      entry.setKey(windowsAddRemoveRegArea + "\\" + this.getInstanceName(windowsAddRemoveRegArea));
      entry.setValueName("DisplayVersion");
      entry.setValue(this.getInstaller().getInstallerInfoData().getVersionMajor() + "." + this.getInstaller().getInstallerInfoData().getVersionMinor() + "." + this.getInstaller().getInstallerInfoData().getVersionRevision() + "." + this.getInstaller().getInstallerInfoData().getVersionSubRevision());
      return entry;
   }

   private MakeRegEntry createCommentsEntry() {
      String productDescription = this.getInstaller().getInstallerInfoData().getProductDescription();
      if(productDescription != null && !productDescription.trim().equals("")) {
         MakeRegEntry entry = new MakeRegEntry();
         entry.setKey(windowsAddRemoveRegArea + "\\" + this.getInstanceName(windowsAddRemoveRegArea));
         entry.setValueName("Comments");
         entry.setValue(productDescription);
         return entry;
      } else {
         return null;
      }
   }

   private MakeRegEntry createDisplayIconEntry() {
      if(this.getExecutableIcon() != null && this.getExecutableIcon().getICOName() != null) {
         MakeRegEntry entry = new MakeRegEntry();
         entry.setKey(windowsAddRemoveRegArea + "\\" + this.getInstanceName(windowsAddRemoveRegArea));
         entry.setValueName("DisplayIcon");
         entry.setValue(this.getDestinationPath() + this.getExecutableIcon().getICOName());
         return entry;
      } else {
         return null;
      }
   }

   private MakeRegEntry createEstimatedSizeEntry() {
      boolean newerWindows = !ZGUtil.WIN2K && !ZGUtil.WIN2K3 && !ZGUtil.WINVISTA && !ZGUtil.WINXP;
      int computedSize = (int)((new CheckDiskSpaceUtil(this.mainInstaller.getSetToInstall(), this.mainInstaller.vmSize())).requiredDiskSpaceInBytes() / 1024L) + (int)((new File(this.uninstallerJarPath)).length() / 1024L);
      boolean hasEstimatedSize = false;
      int estimatedSize = 0;
      if(this.mainInstaller.getEstimatedSize().trim().length() > 0) {
         try {
            int parsed = Integer.parseInt(this.mainInstaller.getEstimatedSize());
            if(parsed > 0) {
               estimatedSize = parsed * 1024;
               hasEstimatedSize = true;
            }
         } catch (Exception e) {
            hasEstimatedSize = false;
         }
      }

      String computedHex = Integer.toHexString(computedSize);
      if(hasEstimatedSize && ZGUtil.WIN32 || computedSize != 0 && newerWindows) {
         MakeRegEntry entry = new MakeRegEntry();
         entry.setDataType(1);
         entry.setKey(windowsAddRemoveRegArea + "\\" + this.getInstanceName(windowsAddRemoveRegArea));
         entry.setValueName("EstimatedSize");
         if(hasEstimatedSize) {
            entry.setValue(Integer.toHexString(estimatedSize));
         } else {
            entry.setValue(computedHex);
         }

         return entry;
      } else {
         return null;
      }
   }

   private String replaceSubstring(String text, String target, String replacement) {
      StringBuffer buffer = new StringBuffer(text);
      int start = text.indexOf(target);
      int end = start + target.length();
      if(start != -1 && end < buffer.length()) {
         buffer.replace(start, end, replacement);
      }

      return buffer.toString();
   }

   private void setLaunchProperties() {
      MaintModeConfiguration maintModeConfigs = this.mainInstaller.getMaintModeConfigs();
      boolean maintenanceEnabled = false;
      if(maintModeConfigs.isMaintModeSupportEnabled() && (maintModeConfigs.isAddFeaturesEnabled() || maintModeConfigs.isRepairInstallsEnabled())) {
         maintenanceEnabled = true;
      }

      this.setMainClass("com.zerog.ia.installer.Main");
      FlexeraLog.debugOut(installLogDescription + " getDestinationName(): " + this.getDestinationName());
      FlexeraLog.debugOut(installLogDescription + " getDestinationPath(): " + this.getDestinationPath());
      this.setDestinationName(this.getDestinationName());
      rollbackUninstallName = this.getDestinationName();
      String classPath = "";
      if(!LifeCycleManager.isMergeModule()) {
         boolean webInstaller = InstallerContext.current.getIsWebInstaller();
         if(ZGUtil.WIN32) {
            classPath = classPath + ZGUtil.PATH_SEPARATOR + "InstData" + File.separator + "Execute.zip" + ZGUtil.PATH_SEPARATOR;
            classPath = classPath + "uninstaller.jar";
            classPath = classPath + ZGUtil.PATH_SEPARATOR + "resource";
            if(maintenanceEnabled && webInstaller) {
               classPath = classPath + ZGUtil.PATH_SEPARATOR + "InstData" + File.separator + "Resource1.zip";
            }

            this.setPropertyList(new LAXPropertyData("lax.nl.win32.microsoftvm.min.version", "3167", ""));
         } else if(ZGUtil.MACOSX && this.isMacAppBundleUninstaller()) {
            classPath = classPath + "uninstaller.jar";
            classPath = classPath + ZGUtil.PATH_SEPARATOR + ".";
            classPath = classPath + ZGUtil.PATH_SEPARATOR + "InstData" + File.separator + "Execute.zip";
            classPath = classPath + ZGUtil.PATH_SEPARATOR + "InstData" + File.separator + "installer.zip" + ZGUtil.PATH_SEPARATOR;
            if(maintenanceEnabled && webInstaller) {
               classPath = classPath + ZGUtil.PATH_SEPARATOR + "InstData" + File.separator + "Resource1.zip";
            }
         } else if(ZGUtil.MACOSX && this.getGuiLauncher()) {
            classPath = classPath + "$JAVAROOT/uninstaller.jar";
            classPath = classPath + ZGUtil.PATH_SEPARATOR + ".";
            if(maintenanceEnabled && webInstaller) {
               classPath = classPath + ZGUtil.PATH_SEPARATOR + "InstData" + sep + "Resource1.zip";
            }

            classPath = classPath + ZGUtil.PATH_SEPARATOR + "InstData" + File.separator + "Execute.zip" + ZGUtil.PATH_SEPARATOR;
         } else {
            classPath = classPath + "uninstaller.jar";
            classPath = classPath + ZGUtil.PATH_SEPARATOR + ".";
            classPath = classPath + ZGUtil.PATH_SEPARATOR + "InstData" + File.separator + "Execute.zip";
            classPath = classPath + ZGUtil.PATH_SEPARATOR + "InstData" + File.separator + "installer.zip" + ZGUtil.PATH_SEPARATOR;
            if(maintenanceEnabled && webInstaller) {
               classPath = classPath + ZGUtil.PATH_SEPARATOR + "InstData" + File.separator + "Resource1.zip";
            }
         }
      } else {
         if(ZGUtil.MACOSX && this.getGuiLauncher()) {
            classPath = classPath + "$JAVAROOT/uninstaller.jar";
            if(maintenanceEnabled && LifeCycleManager.isMergeModule()) {
               classPath = classPath + ZGUtil.PATH_SEPARATOR + "InstData" + File.separator + "Resource1.zip";
            }
         } else {
            classPath = classPath + "uninstaller.jar";
            if(maintenanceEnabled && LifeCycleManager.isMergeModule()) {
               classPath = classPath + ZGUtil.PATH_SEPARATOR + "InstData" + File.separator + "Resource1.zip";
            }
         }

         if(ZGUtil.WIN32) {
            classPath = classPath + ZGUtil.PATH_SEPARATOR + "resource";
            classPath = classPath + ZGUtil.PATH_SEPARATOR + "InstData" + File.separator + "Resource1.zip";
            this.setPropertyList(new LAXPropertyData("lax.nl.win32.microsoftvm.min.version", "3167", ""));
         } else {
            classPath = classPath + ZGUtil.PATH_SEPARATOR + ".";
         }
      }

      classPath = classPath + ZGUtil.PATH_SEPARATOR + "uninstallerResources.zip";
      if(this.getInstaller().getMaintModeConfigs().isMaintModeSupportEnabled() && (this.getInstaller().getMaintModeConfigs().isAddFeaturesEnabled() || this.getInstaller().getMaintModeConfigs().isRepairInstallsEnabled())) {
         if(ZGUtil.WIN32) {
            classPath = classPath + ZGUtil.PATH_SEPARATOR + "InstData" + ZGUtil.PATH_SEPARATOR;
         } else if(ZGUtil.MACOSX && this.getGuiLauncher()) {
            classPath = classPath + ZGUtil.PATH_SEPARATOR + "InstData" + ZGUtil.PATH_SEPARATOR;
            if(maintenanceEnabled && LifeCycleManager.isMergeModule()) {
               classPath = classPath + ZGUtil.PATH_SEPARATOR + "InstData" + File.separator + "Resource1.zip";
            }
         } else {
            classPath = classPath + ZGUtil.PATH_SEPARATOR + "InstData" + ZGUtil.PATH_SEPARATOR;
            if(maintenanceEnabled && LifeCycleManager.isMergeModule()) {
               classPath = classPath + ZGUtil.PATH_SEPARATOR + "InstData" + File.separator + "Resource1.zip";
            }
         }

         if(ZGUtil.MACOSX) {
            classPath = classPath + ZGUtil.PATH_SEPARATOR + "InstData" + File.separator + "installscript.zip" + ZGUtil.PATH_SEPARATOR;
            classPath = classPath + ZGUtil.PATH_SEPARATOR + "InstData" + File.separator + "makeExecutable" + ZGUtil.PATH_SEPARATOR;
            classPath = classPath + ZGUtil.PATH_SEPARATOR + "InstData" + File.separator + "Contents" + ZGUtil.PATH_SEPARATOR;
            classPath = classPath + ZGUtil.PATH_SEPARATOR + "InstData" + File.separator + "Resource1.zip";
         }
      }

      this.setPropertyList(new LAXPropertyData("lax.class.path", classPath, ""));
      if(!this.getInstaller().getIsMergeModule()) {
         String commandLineArgs = this.getPropertyValue("lax.command.line.args") + " -u";
         commandLineArgs = this.replaceSubstring(commandLineArgs, "$CMD_LINE_ARGUMENTS$", System.getProperty("lax.command.line.args", ""));
         this.setPropertyList(new LAXPropertyData("lax.command.line.args", commandLineArgs, ""));
      } else {
         String parentArgs = System.getProperty("lax.command.line.args");
         StringTokenizer tokenizer = new StringTokenizer(parentArgs == null ? "" : parentArgs, " ");
         String filteredArgs = "";

         while(tokenizer.hasMoreElements()) {
            String token = tokenizer.nextToken();
            if(token != null && token.equals("-f")) {
               // skip "-f" together with its (possibly quoted) file argument
               if(tokenizer.hasMoreElements()) {
                  String fileArg = tokenizer.nextToken();
                  if(fileArg.startsWith("\"") && !fileArg.endsWith("\"")) {
                     for(String part = ""; part.indexOf("\"") == -1 && tokenizer.hasMoreElements(); part = tokenizer.nextToken()) {
                     }
                  }
               }
               continue;
            }

            filteredArgs = filteredArgs.length() == 0 ? token : filteredArgs + " " + token;
         }

         String commandLineArgs = this.getPropertyValue("lax.command.line.args") + " -u";
         commandLineArgs = this.replaceSubstring(commandLineArgs, "$CMD_LINE_ARGUMENTS$", filteredArgs);
         this.setPropertyList(new LAXPropertyData("lax.command.line.args", commandLineArgs, ""));
      }

      if(ZGUtil.UNIX && !ZGUtil.MACOSX) {
         this.setPropertyList(new LAXPropertyData("lax.user.dir", TemporaryDirectory.getSystemInstance().toString(), ""));
      }

      this.setPropertyList(new LAXPropertyData("lax.nl.java.option.check.source", "off", ""));
      String maxHeapArg = "";
      String initialHeapArg = "";
      List inputArguments = ManagementFactory.getRuntimeMXBean().getInputArguments();

      for(int index = 0; index < inputArguments.size(); ++index) {
         if(((String)inputArguments.get(index)).toLowerCase().contains("-xms")) {
            initialHeapArg = (String)inputArguments.get(index);
         }

         if(((String)inputArguments.get(index)).toLowerCase().contains("-xmx")) {
            maxHeapArg = (String)inputArguments.get(index);
         }
      }

      if(!this.getLocalPropertyList().containsKey("lax.nl.java.option.java.heap.size.initial")) {
         String initialHeap = System.getProperty("lax.nl.java.option.java.heap.size.initial");
         if(initialHeap == null) {
            initialHeap = initialHeapArg;
            if(initialHeap == null || initialHeap.isEmpty()) {
               initialHeap = "16777216";
            }

            if(ZGUtil.UNIX && !ZGUtil.MACOS && !ZGUtil.MACOSX && initialHeap.toLowerCase().contains("-xms")) {
               initialHeap = initialHeap.toLowerCase().replace("-xms", "");
            }
         }

         this.setPropertyList(new LAXPropertyData("lax.nl.java.option.java.heap.size.initial", initialHeap, ""));
      }

      if(ZGUtil.WIN32) {
         int launcher64BitLaunchSetting = this.getInstaller().getLauncher64BitLaunchSetting();
         this.setPropertyList(new LAXPropertyData("lax.nl.win32.java.launcher.platform", Integer.toString(launcher64BitLaunchSetting), "Set this variable to following values for launching on a 64 bit machine.\n0, to Prefer 64bit JVM, if not available use 32 bit JVM\n1, to Prefer 32bit JVM, if not available use 64 bit JVM\n2, to Prefer 64bit JVM, if not available exit with error\n3, to Prefer 32bit JVM, if not available exit with error"));
      }

      if(!this.getLocalPropertyList().containsKey("lax.nl.java.option.java.heap.size.max")) {
         String maxHeap = System.getProperty("lax.nl.java.option.java.heap.size.max");
         if(maxHeap == null) {
            maxHeap = maxHeapArg;
            if(maxHeap == null || maxHeap.isEmpty()) {
               maxHeap = "50331648";
            }

            if(ZGUtil.UNIX && !ZGUtil.MACOS && !ZGUtil.MACOSX && maxHeap.toLowerCase().contains("-xmx")) {
               maxHeap = maxHeap.toLowerCase().replace("-xmx", "");
            }
         }

         this.setPropertyList(new LAXPropertyData("lax.nl.java.option.java.heap.size.max", maxHeap, ""));
         if(FlexeraLog.isDebugLevelEnabled()) {
            this.setLaxProperty("nl.java.option.additional", "-Dlax.debug.all=true -Dlax.debug.level=3");
            if(!this.getInstaller().getStdErrEnabled() && InstallerModeController.getUIMode() == 4) {
               File outputFile = new File(this.mainInstaller.getInstallDir().getPath(), "uninstall-output.txt");
               this.setLaxProperty("stdout.redirect", outputFile);
               this.setLaxProperty("stderr.redirect", outputFile);
            }
         }
      }

      if(this.getInstaller().getLogEnabled() && this.getInstaller().getStdErrEnabled()) {
         this.setPropertyList(new LAXPropertyData("INCLUDE_DEBUG", Boolean.toString(this.getInstaller().getStdErrEnabled()), ""));
      }

   }

   private void setLaxProperty(String name, Object value) {
      this.setPropertyList(new LAXPropertyData("lax." + name, value.toString(), ""));
   }

   public void setIsDefault(boolean isDefault) {
   }

   public void setShouldAuthenticate(boolean shouldAuthenticate) {
   }

   @Override
   public boolean evalInstallRules(Hashtable hashtable) {
      boolean rulesPassed = this.checkRulesSelf(hashtable);
      FlexeraLog.debugOut(this.getClass() + " " + this.getVisualName() + ": evaluated to " + rulesPassed);
      if(rulesPassed) {
         Enumeration installParents = this.getInstallParents();
         if(installParents != null) {
            while(installParents.hasMoreElements()) {
               InstallPiece piece = (InstallPiece)installParents.nextElement();
               if(piece instanceof Installer || piece.evalInstallRules(hashtable)) {
                  return true;
               }
            }

            return false;
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   @Override
   public boolean isCopyable() {
      return false;
   }

   @Override
   public int getUninstallSequenceNum() {
      return 1;
   }

   @Override
   public String getUninstallDisplayName(String name) {
      return null;
   }

   @Override
   public String[] uninstall(String name) {
      return null;
   }

   @Override
   public int getUninstallSortType() {
      return 0;
   }

   @Override
   public FlexeraSortComparison createSortComparisonObject() {
      return null;
   }

   @Override
   public String getUninstallFilePath(String name) {
      return null;
   }

   private File prepareMacUninstallerJar(File jarDirectory, File bundleDirectory, long timestamp, File instDataDirectory) {
      if(FlexeraLog.isDebugLevelEnabled()) {
         FlexeraLog.debugOut("The following property is: " + this.getInstaller().getBuildSettings().getProperty("com.zerog.ia.installer.options.platform.macosx.authentication"));
      }

      String javaDir;
      if(ZGUtil.isUseJava7AndAboveOracleVMOnMacOSX()) {
         javaDir = this.getNormalizedDestinationPath();
      } else if(ZGUtil.isRunningAuthenticator()) {
         javaDir = this.getNormalizedDestinationPath() + this.getDestinationName() + "/Contents/Resources/Java/";
      } else {
         javaDir = this.getNormalizedDestinationPath() + this.getDestinationName() + "/Contents/Resources/Java/";
      }

      FlexeraLog.debugOut("InstallUninstaller:macVirtualJavaDirBundlePath " + javaDir);
      File javaDirectory = new File(javaDir);
      boolean created = javaDirectory.mkdirs();
      this.macBundleDirectory = javaDirectory;
      if(javaDirectory.exists()) {
         MaintModeConfiguration maintModeConfigs = this.mainInstaller.getMaintModeConfigs();
         if(maintModeConfigs.isMaintModeSupportEnabled() && (maintModeConfigs.isAddFeaturesEnabled() || maintModeConfigs.isRepairInstallsEnabled())) {
            created = (new File(this.getNormalizedDestinationPath(), "InstData")).mkdir();
         }
      }

      if(!created) {
         FlexeraLog.debugOut("Error creating mac directories.");
      }

      return new File(javaDirectory, "uninstaller.jar");
   }

   public void setNeverRestarts(boolean neverRestarts) {
      this.neverRestarts = neverRestarts;
   }

   public boolean getNeverRestarts() {
      return this.neverRestarts;
   }

   public void setAsksUserAboutRestart(boolean asksUserAboutRestart) {
      this.asksUserAboutRestart = asksUserAboutRestart;
   }

   public boolean getAsksUserAboutRestart() {
      return this.asksUserAboutRestart;
   }

   @Override
   public void zipTo(ZGBuildOutputStream stream, Hashtable hashtable) {
      try {
         Class utilityClass = Class.forName("com.zerog.ia.designer.build.ZipToUtility");
         Method customCodeZipTo = utilityClass.getMethod("uninstallerCustomCodeZipTo", Installer.class, ZGBuildOutputStream.class, Hashtable.class);
         Method uninstallerZipTo = utilityClass.getMethod("uninstallerZipTo", Installer.class, ZGBuildOutputStream.class, Hashtable.class);
         customCodeZipTo.invoke(null, this.getInstaller(), stream, hashtable);
         super.zipTo(stream, hashtable);
         uninstallerZipTo.invoke(null, this.getInstaller(), stream, hashtable);
      } catch (Throwable e) {
         e.printStackTrace();
         BuildLog.getInstance().addInstallResourceError(this.getVisualNameSelf(), null, null, "Zipping of MakeExecutable Resources has failed: " + e.getMessage());
      }

   }

   public String determineAbsolutePathToOSXLocalRegistry() {
      File directory;
      if(this.isMacAppBundleUninstaller()) {
         directory = new File(this.getDestinationPath());
      } else if(this.getGuiLauncher() && InstallerModeController.isMacBundleFlat()) {
         directory = new File(this.getDestinationPath());
      } else if(this.getGuiLauncher()) {
         File appDir = new File(this.getDestinationPath(), this.getMacOSXExeName() + ".app");
         File contentsDir = new File(appDir, "Contents/");
         File resourcesDir = new File(contentsDir, "Resources/");
         directory = new File(resourcesDir, "Java/");
      } else {
         directory = new File(this.getDestinationPath());
      }

      return directory.getAbsolutePath();
   }

   public static ExtendedProperties getUninstallerProperties() {
      return uninstallerProperties;
   }

   public Vector getInstCompsBackup() {
      return this.installComponents;
   }
}

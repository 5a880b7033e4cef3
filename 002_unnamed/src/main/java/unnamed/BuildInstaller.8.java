/*
 * Serves as the build-time services object for an installer project: it holds the active build and
 * appliance configurations, collects uninstaller resource files, and checks project settings such
 * as right-to-left locale VM support and Mac UI mode before a build goes on. It resolves
 * $L{bundle.key} placeholders against the project's external resource bundles, finding
 * locale-specific properties files by swapping the locale suffix in a file name. Static helpers
 * open the installer from a project file and add, query or remove Amazon and VMware credentials in
 * its credential store. It also walks the installer's pieces, action lists, hosts and build
 * configurations to report feature usage, flushing the reporter once at the end. Most instance
 * methods read the installer field, so it must be set before they run.
 */
package unnamed;
import com.flexera.ia.credstore.CredentialStoreException;
import com.flexera.ia.credstore.CredentialStoreKeyException;
import com.flexera.ia.credstore.IACredentialStoreIdentity;
import com.flexera.ia.credstore.InstallAnywhereCredentialStore;
import com.flexera.ia.vapp.datastructures.AmazonCredentialInformationImpl;
import com.flexera.ia.vapp.datastructures.AmazonVAppCreationHelperHost;
import com.flexera.ia.vapp.datastructures.VMWareCredentialInformationImpl;
import com.flexera.ia.vapp.datastructures.interfaces.CredentialInformation;
import com.zerog.ia.designer.build.ApplianceBuildConfiguration;
import com.zerog.ia.designer.build.BuildConfiguration;
import com.zerog.ia.designer.build.BuildSettings;
import com.zerog.ia.designer.build.BuildTarget;
import com.zerog.ia.installer.BuildServices;
import com.zerog.ia.installer.InstallBundle;
import com.zerog.ia.installer.InstallComponent;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.InstallSet;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.Project;
import com.zerog.ia.installer.SoftwareIdentificationTag;
import com.zerog.ia.installer.actions.CopyFile;
import com.zerog.ia.installer.actions.InstallConsoleAction;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.actions.Subinstaller;
import com.zerog.ia.installer.hosts.InstallHost;
import com.zerog.ia.installer.util.BuildTimeVariableManager;
import com.zerog.ia.installer.util.ExternalResourceBundle;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class BuildInstaller
   implements BuildServices,FileConstants,DesignerConstants,ProjectConstants,BuildConstants
{
   public ZGPathManager pathManager = ZGPathManager.getInstance();

   /**
    * Static, so this Vector is shared by every BuildInstaller in the same JVM.
    */
   private static Vector createdTempDirs = new Vector();
   private boolean buildEnabled = true;
   private boolean buildSucceeded = true;
   /**
    * Static, so the exit message is shared across instances rather than held per build.
    */
   private static String exitMessage;
   private boolean guiMode = false;
   private BuildLog buildLog = null;
   private Installer installer;
   private BuildConfiguration buildConfiguration;
   private ApplianceBuildConfiguration applianceConfiguration;
   private Integer exitCode;
   private DesignerFile projectLocation;
   private DesignerFile outputLocation;
   private DesignerFile tempLocation;
   private DesignerFile resourceLocation;
   private DesignerFile libraryLocation;
   private boolean cdRomOptimized = false;
   private boolean buildStarted = false;
   private boolean buildCancelled = false;
   public static boolean verboseOutput;

   private List buildSteps = new ArrayList();
   private List actionList = new ArrayList();
   private Map buildProperties = new HashMap();
   private int errorCount;
   private String statusText = "";
   private BuildProgress buildProgress;

   private boolean continueOnError;
   private boolean buildInterrupted = false;
   private SoftwareIdentificationTag identificationTag;
   private List<ActionDescriptor> actionDescriptors = new ArrayList<ActionDescriptor>();

   /**
    * Right-to-left locales (Hebrew, Arabic) need a valid VM of version 11.0 or later.
    */
   private boolean checkBidiVMSupport(BuildLog log)
   {
      // A build is treated as right-to-left when any locale to build is "iw" or "ar"; the scan
      // does not stop at the first match.
      Vector localesToBuild = buildConfiguration.getRelatedProjectSettings().getLocalesToBuild();
      boolean bidiLocale = false;
      for (int i = 0; i < localesToBuild.size(); i++)
      {
         String locale = (String)localesToBuild.get(i);
         if (locale.equals("iw") || locale.equals("ar"))
            bidiLocale = true;
      }
      if (bidiLocale)
      {
         // The VM check runs only for right-to-left builds; any other locale set returns true
         // whatever the valid VM list holds. When the check fails, an error is logged and false is
         // returned.
         boolean invalidVM = ZGUtil.checkForInvalidVM(((BuildSettings)installer.getBuildSettings()).getValidVMList(), "11.0");
         if (invalidVM)
            log.addOtherError(IAResourceBundle.getValue("Designer.Build.BuildInstaller.bidiInvalidVM"), true);
         return !invalidVM;
      }
      return true;
   }

   @Override
   public BuildConfiguration getDefaultBuildConfiguration()
   {
      // Returns the same field as getActiveBuildConfiguration, so the default and active
      // configurations are always the same object here.
      return buildConfiguration;
   }
   
   /**
    * Holds PendingEntry objects added by both addUninstallerResourceFile overloads, in the order
    * they were added; getUninstallerResourceFiles hands back this live Vector, not a copy.
    */
   private Vector messageQueue = new Vector();

   /**
    * A file to be listed for the uninstaller, with an optional entry name.
    */
   public class PendingEntry
   {
      private File file;
      private String entryName;
      
      public PendingEntry(File file, String entryName)
      {
         this.file = file;
         this.entryName = entryName;
      }
      
      public String getEntryName()
      {
         return entryName;
      }
      
      public File getFile()
      {
         return file;
      }      
   }
   
   public Vector getUninstallerResourceFiles()
   {
      return messageQueue;
   }
   
   @Override
   public void addUninstallerResourceFile(File file)
   {
      // The one-argument form stores an empty entry name rather than null, so getEntryName never
      // returns null for these entries.
      messageQueue.add(new PendingEntry(file, ""));
   }
   
   @Override
   public void addUninstallerResourceFile(File file, String entryName)
   {
      messageQueue.add(new PendingEntry(file, entryName));
   }
   
   public BuildConfiguration getActiveBuildConfiguration()
   {
      return buildConfiguration;
   }
   
   public void setActiveBuildConfiguration( BuildConfiguration
      buildConfiguration )
   {
      this.buildConfiguration = buildConfiguration;
   }

   /*
    * PURPOSE:
    * EFFECTS:
    *  returns the categoriesTable contents, or the default category
    *  entries ("<localized name>=<key>") when the table is empty.
    */
   private Vector getCategoryNames()
   {
      // Falls back to built-in categories only when the installer's table is empty; a table with
      // any entry is used as is.
      if( installer.getCategoriesTable().size() == 0 )
      {
         Vector vReturnVector = new Vector() ;

         String[] categoryKeys = {
            "UninstallPhase.category.default.name.file",
            "UninstallPhase.category.default.name.lax",
            "UninstallPhase.category.default.name.link",
            "UninstallPhase.category.default.name.reg",
            "UninstallPhase.category.default.name.builtIn",
            "UninstallPhase.category.default.name.others",
            "UninstallPhase.category.default.name.folder" } ;

         for( int i = 0 ; i < categoryKeys.length ; i++ )
         {
            // Each entry has the form "<localized text>=<key>", so for the file category the entry
            // is the bundle value followed by "=UninstallPhase.category.default.name.file".
            vReturnVector.add( IAResourceBundle.getValue( categoryKeys[i] ) + "=" + categoryKeys[i] );
         }

         return vReturnVector ;
      }
      else
      {
         // The installer's own Vector is returned directly, so changes a caller makes to it reach
         // the installer's table.
         return installer.getCategoriesTable() ;
      }
   }

   public boolean isBuildEnabled()
   {
      return buildEnabled;
   }

   public void setBuildEnabled( boolean buildEnabled )
   {
      this.buildEnabled = buildEnabled;
   }

   /**
    * loadBuildTimeVariables
    * PURPOSE: loads BuildTimeVaraiblesManager with vars from designer project
    *          and from system environment/properties
    * ASSUMPTIONS: invokes readBuildTimeVariablesFromEnvVariables to read env vars
    */
   public void loadBuildTimeVariables(Installer installer)
   {
      // Three sources are loaded in order: project variables first, then the properties file, then
      // environment variables and system properties.
      BuildTimeVariableManager.getInstance().setDataToVariableManager(installer.getBuildTimeVariables());
      BuildTimeVariableManager.getInstance().addVariablesFromPropertiesFile();
      BuildTimeVariableManager.getInstance().readBuildTimeVariablesFromEnvVariables(true);
   }

   /**
    * Set to false by loadLocaleBundle whenever a bundle file cannot be opened or read; no shown
    * code sets it back to true.
    */
   private boolean externalBundleFound = true;

   private String resolveLocalizedString(String filename, String necessaryExtension, String defaultText)
   {
      // An empty name yields defaultText, or an empty string when defaultText is null.
      if(filename.equals(""))
         return defaultText == null? "": defaultText;

      Vector bundles = installer.getExternalResourceBundles();
      LocaleProperties rb = new LocaleProperties();

      Vector localeNames = installer.getLocalesToBuild();
      // The first locale to build is used as the default language, so the locale list must not be
      // empty.
      String defaultLocale = (String)localeNames.get(0);
      String nameOfBundle = "";
      String pathToBundle = "";

      for (int i = 0; i < bundles.size(); i++) {
         ExternalResourceBundle erb = (ExternalResourceBundle)bundles.elementAt(i);

         // A bundle matches when the text just after the first "$L{" starts with its name plus a
         // dot; the first matching bundle wins. For "$L{msgs.title}" a bundle named "msgs"
         // matches.
         if (filename.indexOf("$L{") != -1 && filename.substring(filename.indexOf("$L{") + 3).startsWith(erb.getBundleName() + "."))
         {
            nameOfBundle = erb.getBundleName();
            pathToBundle = erb.getResourcePath();
            break;
         }
      }

      ZGPathManager pathManager = ZGPathManager.getInstance();

      if (filename.indexOf("$L{") != -1 && !filename.substring(filename.indexOf("$L{")).startsWith("$L{" + nameOfBundle))
         return filename;

      String defaultFilename = "";
      // A bundle file is loaded only when a bundle matched; the path goes through the path
      // manager's substitution first.
      if(!pathToBundle.equals(""))
         loadLocaleBundle(rb, necessaryExtension, pathManager.getSubstitutedFilePath(pathToBundle),defaultLocale);
      // extractLocaleKey returns the very same String object when the text has no "$L{", so the
      // reference test below returns that text unchanged.
      String externalKeyInBundle = extractLocaleKey(filename, nameOfBundle);
      if (externalKeyInBundle == filename)
         return filename;

      // An empty or null key means the placeholder had no closing brace, or had another "$L{"
      // before it; the default text is used then.
      if (externalKeyInBundle == null || externalKeyInBundle == "")
         defaultFilename = defaultText;
      else if (rb.containsKey(externalKeyInBundle))
         defaultFilename = TextUtil.replace(filename, filename.substring(filename.indexOf("$L{"), filename.indexOf("}") + 1), rb.get(externalKeyInBundle).toString());
      else {
         // Second attempt when the key is missing: the bundle is reloaded from the raw,
         // unsubstituted path using the default locale as the language.
         if(!pathToBundle.equals(""))
            loadLocaleBundle(rb, "_" + localeNames, pathToBundle,defaultLocale);

         if(rb.containsKey(extractLocaleKey(filename, nameOfBundle)))
            defaultFilename = TextUtil.replace(filename, filename.substring(filename.indexOf("$L{"), filename.indexOf("}") + 1), rb.get(externalKeyInBundle).toString());
         else
            defaultFilename = TextUtil.replace(filename, filename.substring(filename.indexOf("$L{"), filename.indexOf("}") + 1), "");
      }

      // Each pass replaces only the first placeholder, so the method recurses until none remain.
      if (defaultFilename.indexOf("$L{") != -1)
         defaultFilename = resolveLocalizedString(defaultFilename, necessaryExtension, defaultText);
      // A blank result is replaced by defaultText, which may itself be null.
      if (defaultFilename.trim().equals(""))
         defaultFilename = defaultText;
      return defaultFilename;
   }

   private void loadLocaleBundle(LocaleProperties rb,
                                 String necessaryExtension,
                                 String pathToBundle,String language)
   {
      try
      {
         // findLocalizedFile returns "" when no file exists, and opening "" throws
         // FileNotFoundException, so a missing bundle is handled by the same catch as an
         // unreadable path.
         rb.load(new FileInputStream(findLocalizedFile(pathToBundle, necessaryExtension,language)));
      }
      catch (FileNotFoundException e)
      {
         externalBundleFound = false;
      }
      catch (IOException e)
      {
         externalBundleFound = false;
      }
   }
   /**
    * PURPOSE: to obtain the string containing the property which is a key in a bundle.
    * given a filename string starting with $L{ and ending with } which includes bundle name.
    */
   private static String extractLocaleKey(String filename, String bundleName)
   {
      // Example: "$L{msgs.title} x" with bundle "msgs" becomes "msgs.title} x", then "title} x"
      // once the bundle name and dot are cut off, then "title".
      String externalKeyInBundle = "";
      if (filename.indexOf("$L{") != -1) {
         externalKeyInBundle = filename.substring(filename.indexOf("$L") + 3);
         // The bundle name plus one character for the dot is skipped, so the caller must pass the
         // name that matched the placeholder.
         externalKeyInBundle = externalKeyInBundle.substring(bundleName.length() + 1);
         if (externalKeyInBundle.indexOf("}") != -1) {
            if (externalKeyInBundle.indexOf("$L{") != -1) {
               // Another "$L{" before the first "}" gives an empty key, which callers treat as
               // unresolvable.
               if (externalKeyInBundle.indexOf("$L{") > externalKeyInBundle.indexOf("}"))
                  externalKeyInBundle = externalKeyInBundle.substring(0, externalKeyInBundle.indexOf("}"));
               else
                  externalKeyInBundle = "";
            }
            else {
               externalKeyInBundle = externalKeyInBundle.substring(0, externalKeyInBundle.indexOf("}"));
            }
         }
         else {
            externalKeyInBundle = "";
         }
      }
      else
      {
         // The input object itself is returned here, not a copy; resolveLocalizedString relies on
         // this with a reference comparison.
         externalKeyInBundle = filename;
      }
      return externalKeyInBundle;
   }

   /**
    * find the Locale file with the locale and extension specified.
    */
   public String findLocalizedFile(String path, String necessaryExtension, String language)
   {
      // Example: path "/res/msgs_en.properties" with extension "_fr" first tries
      // "/res/msgs_fr.properties"; if that is absent and language is "de", it tries
      // "/res/msgs_de.properties"; if neither exists it returns "".
      File fullPath = new File(path);
      String fileName = fullPath.getName();
      fileName = TextUtil.replace(fileName, getLocaleSuffix(fileName), necessaryExtension);

      File fileNew = new File(fullPath.getParent() + File.separator + fileName);
      if(fileNew.exists())
         return fullPath.getParent() + File.separator + fileName;

      // The second try swaps the suffix of the original name for "_" plus the language,
      // independent of the extension passed in.
      fileNew = new File(TextUtil.replace(fullPath.getParent() + File.separator + fullPath.getName(), getLocaleSuffix(fullPath.getName()), "_" + language));
      if(fileNew.exists())
         return TextUtil.replace(fullPath.getParent() + File.separator + fullPath.getName(), getLocaleSuffix(fullPath.getName()), "_" + language);
      else return "";
   }

   private String getLocaleSuffix(String filename)
   {
      // The first suffix in array order that matches wins. "msgs_pt_BR.properties" does not end
      // with "_pt.properties", so the later "_pt_BR" entry is the one returned.
      String[] localesSupport = {"en", "ar", "eu", "ca", "zh_CN", "zh_TW", "cs", "da", "nl", "fi", "fr", "fr_CA", "de", "el", "iw", "hu", "in", "it", "ja", "ko", "no", "pl", "pt", "pt_BR", "ru", "sk", "sl", "es", "sv", "th", "tr", "hr_HR"};
      for (int i = 0; i < localesSupport.length; i++) {
         if(filename.endsWith("_" + localesSupport[i] + ".properties") || filename.endsWith("_" + localesSupport[i]))
            return "_" + localesSupport[i];
      }
      // A name with none of these suffixes yields an empty string.
      return "";
   }

   /**
    * PURPOSE: workaround to delete file "ia_a1d3f5c9c4d1_temp" 
    *          on project directory drive (for Win32 only)
    */
   private static void deleteWindowsTempFile()
   {
      // Does nothing on systems other than Windows.
      if(ZGUtil.WIN32)
      {
         String drive = "";
         String projectDirPath = getProjectDirectory().getAbsolutePath();
         if(projectDirPath != null)
            drive = projectDirPath.substring(0, 1).toUpperCase();
         File f = new File(drive + ":\\ia_a1d3f5c9c4d1_temp");
         if(f.exists())
            f.delete();
      }
   }


   /**
    * Returns the appliance build configuration.
    */
   public ApplianceBuildConfiguration getApplianceBuildConfiguration()
   {
      return applianceConfiguration;
   }

   /**
    * Sets the appliance build configuration.
    */
   public void setApplianceBuildConfiguration(ApplianceBuildConfiguration applianceConfig)
   {
      this.applianceConfiguration = applianceConfig;
   }

   /**
    * Builds Amazon credential details, including key values, certificate and private key paths and
    * a helper host, then saves them under nickName in the store of the installer opened from
    * fileProject.
    */
   public static void addAmazonCredential(File fileProject, String nickName, String accessKey, String secretKey, String accountNumber, String privateKey, String x509Cert, String hostName, String hostLoginName, String hostPassword)
      throws CredentialStoreException, CredentialStoreKeyException {
      AmazonCredentialInformationImpl credInfo = new AmazonCredentialInformationImpl();
      credInfo.setAccessKey(accessKey);
      credInfo.setAccountNumber(accountNumber);
      credInfo.setPathToAmazonIssuedPrivateKey(privateKey);
      credInfo.setPathToAmazonIssuedX509Certificate(x509Cert);
      credInfo.setSecretKey(secretKey);
      credInfo.setNickname(nickName);

      AmazonVAppCreationHelperHost amazonHost = new AmazonVAppCreationHelperHost();
      amazonHost.setHostname(hostName);
      amazonHost.setPassword(hostLoginName);
      amazonHost.setUsername(hostLoginName);

      credInfo.setVAppCreationHelperHostMachine(amazonHost);
      storeCredential(fileProject, nickName, credInfo);
   }

   /**
    * Builds VMware credential details for the direct host and the associated ESXi host, with the
    * protocol fixed to https, and saves them under nickName.
    */
   public static void addVMWareCredential(File fileProject, String nickName, String hostName, String userName, String password, String dataStoreName, String dataCenterName, String resourcePoolName, boolean useVcenterAPI, String esxiHostName, String esxiUserName, String esxiPassword, String esxiDataStoreName, String esxiDataCenterName, String esxiResourcePool)
			throws CredentialStoreException, CredentialStoreKeyException {
		VMWareCredentialInformationImpl credInfo = new VMWareCredentialInformationImpl();
		credInfo.setAssociatedESXiDatacenter(esxiDataCenterName);
		credInfo.setAssociatedESXiDatastore(esxiDataStoreName);
		credInfo.setAssociatedESXiPassword(esxiPassword);
		credInfo.setAssociatedESXiServer(esxiHostName);
		credInfo.setAssociatedESXiUsername(esxiUserName);
		credInfo.setAssociatedResourcePoolName(esxiResourcePool);
		credInfo.setVcenter(useVcenterAPI);
		credInfo.setDatacenterName(dataCenterName);
		credInfo.setDatastoreName(dataStoreName);
		credInfo.setHostName(hostName);
		credInfo.setPassword(password);
		credInfo.setUserName(userName);
		credInfo.setProtocol("https");
		credInfo.setResourcePoolName(resourcePoolName);
		credInfo.setNickname(nickName);

		storeCredential(fileProject, nickName, credInfo);
	}

   private static void storeCredential(File fileProject, String nickName, CredentialInformation credInfo)
      throws CredentialStoreException, CredentialStoreKeyException {
      // Each call makes a new identity object and fetches the store for the installer opened from
      // fileProject; isCredentialPresent and removeCredential follow the same steps.
      IACredentialStoreIdentity credStoreId = new IACredentialStoreIdentity();

      InstallAnywhereCredentialStore credsStore = InstallAnywhereCredentialStore.getInstance(openInstaller(fileProject), credStoreId);
      credsStore.addCredentialToStore(credInfo, credStoreId, nickName);
   }

   public static boolean isCredentialPresent(File fileProject, String nickName) throws CredentialStoreException
   {
      IACredentialStoreIdentity credStoreId = new IACredentialStoreIdentity();
      InstallAnywhereCredentialStore credsStore = InstallAnywhereCredentialStore.getInstance(openInstaller(fileProject), credStoreId);
      return credsStore.isCredentialPresentInStore(nickName, credStoreId);
   }

   public static void removeCredential(File fileProject, String nickName) throws CredentialStoreException, CredentialStoreKeyException
   {
      IACredentialStoreIdentity credStoreId = new IACredentialStoreIdentity();
      InstallAnywhereCredentialStore credsStore = InstallAnywhereCredentialStore.getInstance(openInstaller(fileProject), credStoreId);
      credsStore.removeCredentialFromStore(credStoreId, nickName);
   }
   
   /**
    * Returns continueBuild unchanged unless some build configuration enables a Mac target, with or
    * without a VM, while the runtime UI mode disallows Mac targets.
    */
   private boolean checkOsxUiModeSupport(BuildThread build, boolean continueBuild)
   {
      Enumeration e = installer.getBuildConfigurations().elements();
      while (e.hasMoreElements())
      {
         BuildConfiguration bc = (BuildConfiguration)e.nextElement();

         Enumeration e2 =  bc.getBuildTargets().elements();
         while (e2.hasMoreElements())
         {
            BuildTarget target = (BuildTarget)e2.nextElement();
            // platform id 2 is the Mac OS X target
            if ((target.getPlatformType().getId() == 2
                  && (target.isBuildNoVM() || target.isBuildWithVM())) &&
                        !installer.getRuntimeUIMode().getShouldBuildOSXTargets())
            {
               String errorString = IAResourceBundle.getValue("Designer.Build.BuildInstaller.osx.uimode.error");
               // On a match the error is logged, the build is marked failed, the exit message and
               // detail are set, a failure message is logged, the build thread is stopped and the
               // log output is reset.
               buildLog.addOtherError(errorString, true);
               buildSucceeded = false;
               //set the exit message and exception message no matter the
               //results of previous buildLog.addOtherError calls
               setExitMessage(errorString);
               StringBuffer sb = new StringBuffer();
               sb.append(IAResourceBundle.getValue("Designer.Build.BuildInstaller.osx.uimode.error"));
               Throwable ex = null;
               setExitDetail(sb.toString());
               logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());
               build.stopBuild();
               try
               {
                  // An IOException from resetting the log is ignored so that the failure handling
                  // still finishes.
                  BuildLog.resetOutput();
               }
               catch (IOException e1){}
               if(guiMode)
               {
                  // Only GUI builds report the outcome here.
                  finishBuildOutcome(buildSucceeded, true);
               }
               continueBuild = false;
               // The break leaves only the inner target loop; the remaining build configurations
               // are still scanned.
               break;
            }
         }
      }
      return continueBuild;
   }
   
   /**
    * Backup currently open project file
    * @param oldProjFile
    * @param newProjFileDir
    */
   private static void backupProjectFile(File oldProjFile, String newProjFileDir)
   {
      try
      {
         // Any failure while copying only prints a message to standard error; no exception reaches
         // the caller.
         CopyFile.copyFile(oldProjFile, new File(newProjFileDir));
      }
      catch (Exception e)
      {
         System.err.println("Unable to create backup of the project");
      }
   }
   
   private void applyPlatformServiceSupport()
   {
      // Prompts are skipped exactly when the build settings require platform service support.
      setSkipPrompts(getBuildSettings().getRequiresPlatformServiceSupport());
   }
   
   private void updateServiceSupport()
   {
      // Starts from the build settings' own flag, then checks each Project among the suite objects
      // and stops at the first that requires service support; a rebuild is forced if any source
      // requires it.
      boolean anyProjectRequiresServiceSupport = getBuildSettings().getRequiresServiceSupport();

      if (!anyProjectRequiresServiceSupport)
      { // will be "true" if any project has service support enabled
         Enumeration e = installer.getSuiteObjects().elements();
         while (!anyProjectRequiresServiceSupport && e.hasMoreElements())
         {
            Object obj = e.nextElement();
            if (obj instanceof Project)
            {
               Project p = (Project)obj;
               anyProjectRequiresServiceSupport = anyProjectRequiresServiceSupport || p.getRequiresServiceSupport();
            }
         }
      }
      setForceRebuild(anyProjectRequiresServiceSupport);
   }
   
   /**
    * Dump all actions in the project for reporting.
    */
   public void reportProjectUsage()
   {
      //report actions used in components
      reportActionUsage(installer.getChildrenOfType(InstallPiece.class));
      //report actions used
      reportActionUsage(installer.getPreInstallActions().elements());
      reportActionUsage(installer.getPostInstallActions().elements());
      reportActionUsage(installer.getPreUninstallActions().elements());
      reportActionUsage(installer.getPostUninstallActions().elements());
      
      // Maintenance mode is reported once if any one of the four maintenance features is enabled.
      if (installer.getMaintModeConfigs().isAddFeaturesEnabled() ||
            installer.getMaintModeConfigs().isRemoveFeaturesEnabled() ||
            installer.getMaintModeConfigs().isRepairInstallsEnabled() ||
            installer.getMaintModeConfigs().isUninstProductEnabled())
      {
         UsageReporter.report("Miscellaneous","MaintenanceMode", installer.getMaintModeConfigs().getClass().getName());
      }
      
      if (installer.getInstanceDefinition().isEnableInstanceManagement())
      {
         UsageReporter.report("Miscellaneous","InstanceManagement", installer.getInstanceDefinition().getClass().getName());
      }
      
      if (installer.getUpgradeSettings().isEnableUpgrade())
      {
         UsageReporter.report("Miscellaneous","Updrade", installer.getUpgradeSettings().getClass().getName());
      }

      // Each host that is not an OS host is reported by its visual name.
      Vector hosts = installer.getNonOSHosts();
      if (!hosts.isEmpty())
      {
         Iterator iter = hosts.iterator();
         while (iter.hasNext())
         {
            InstallHost host = (InstallHost)iter.next();
            UsageReporter.report("App/DB Server",host.getVisualName(), InstallHost.class.getName());
         }
      }

      Vector configs = installer.getBuildConfigurations();
      if (!configs.isEmpty())
      {
         Iterator iter = configs.iterator();
         while (iter.hasNext())
         {
            BuildConfiguration config = (BuildConfiguration)iter.next();
            // Configurations that build more than one locale each add a "Locales" report, so two
            // such configurations report it twice.
            if (config.getRelatedProjectSettings().getLocalesToBuild().size() > 1)
               UsageReporter.report("Miscellaneous", "Locales", BuildConfiguration.class.getName());
         }
      }
      // Flushed once, after every report from this method has been made, including those from
      // reportActionUsage.
      UsageReporter.flush();
   }
   
   /**
    * report usage of actions for the action list
    */
   public void reportActionUsage(Enumeration e)
   {
      // A null enumeration is accepted and reports nothing.
      while (e != null && e.hasMoreElements())
      {
         Object obj = e.nextElement();
         // Bundles, components, install sets and hosts are skipped; only objects whose toString
         // has "--" after its first character are parsed for a name.
         if (!(obj instanceof InstallBundle) && !(obj instanceof InstallComponent) && !(obj instanceof InstallSet) && !(obj instanceof InstallHost))
         {
            String name = obj.toString();
            if (name.indexOf("--") > 0)
            {
               if (obj instanceof InstallPanelAction)
               {
                  // The name starts six characters after "Panel" and ends at the first colon;
                  // "Panel Welcome: a -- b" reports "Welcome".
                  name = name.substring(name.indexOf("Panel") + 6).trim();
                  name = name.substring(0, name.indexOf(":"));
                  UsageReporter.report("Panel",name, obj.getClass().getName());
               }
               else if (obj instanceof InstallConsoleAction)
               {
                  name = name.substring(name.indexOf("--") + 2).trim();
                  // The name is the text between the first and second colons after "--"; "x --
                  // Console: Name: more" reports "Name".
                  name = name.substring(name.indexOf(":") + 1, name.indexOf(":",name.indexOf(":")+1)).trim();
                  UsageReporter.report("Console",name, obj.getClass().getName());
               }
               else if (obj instanceof Subinstaller && ((Subinstaller)obj).getVisualNameSelf().contains("Merge Module"))
               {
                  UsageReporter.report("Miscellaneous","Merge Module", obj.getClass().getName());
               }
               else
               {
                  // Other actions report the text before "--" after its last dot; "com.a.ShowMsg
                  // -- b" reports "ShowMsg".
                  name = name.substring(0, name.indexOf("--")).trim();
                  name = name.substring(name.lastIndexOf('.')+1);
                  UsageReporter.report("Action",name, obj.getClass().getName());
               }
            }
         }
      }
   }
}

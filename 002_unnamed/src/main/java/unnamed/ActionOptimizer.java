/*
 * Decides which class files under six package prefixes are kept, and keeps every resource outside
 * those prefixes. A static list of builtin classes, plus classes that callers register through the
 * add methods, is widened by getAllClasses. It adds each class's superclass and the classes named
 * by a static getActionAndPanelClassResources method, then caches the result. isClassResource
 * keeps a prefixed URI only when it is the class file of a collected class or of a class nested in
 * one. All state lives in the instance from getInstance, and registration must finish before the
 * first query, because only reset drops the cache.
 */
package unnamed;

import com.flexera.ia.digestutils.DigestUtils;
import com.flexera.ia.sshutils.FlexUserInfo;
import com.flexera.ia.sshutils.RemoteExecutionException;
import com.flexera.ia.sshutils.SSHConfigSpec;
import com.flexera.ia.sshutils.SSHUtils;
import com.flexera.ia.swtag.ExtendedInformation;
import com.flexera.ia.swtag.ProductVersion;
import com.flexera.ia.swtag.SoftwareCreator;
import com.flexera.ia.swtag.SoftwareID;
import com.flexera.ia.swtag.SoftwareLicensor;
import com.flexera.ia.swtag.SoftwareTagGenerator;
import com.flexera.ia.swtag.TagCreator;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.SoftwareVersion;
import com.installshield.wizard.platform.hpux.service.registry.HpuxRegistryServiceImpl;
import com.installshield.wizard.platform.hpux.service.registry.HpuxSoftObj;
import com.installshield.wizard.service.ServiceException;
import com.zerog.common.io.NullInputStream;
import com.zerog.common.io.NullOutputStream;
import com.zerog.common.java.io.FileUtil;
import com.zerog.common.java.io.InputStreamUtil;
import com.zerog.common.java.util.PropertiesUtil;
import com.zerog.ia.designer.build.BuildConfiguration;
import com.zerog.ia.designer.build.BuildConfigurationBeanInfo;
import com.zerog.ia.designer.build.BuildDistribution;
import com.zerog.ia.designer.build.BuildDistributionBeanInfo;
import com.zerog.ia.designer.build.BuildSettings;
import com.zerog.ia.designer.build.BuildTarget;
import com.zerog.ia.designer.build.BuildTargetBeanInfo;
import com.zerog.ia.designer.customizers.SearchResultsWindow;
import com.zerog.ia.designer.util.ChooseBundledVMs;
import com.zerog.ia.designer.util.DiscoverJavaVMSpecFileUtility;
import com.zerog.ia.installer.AbortUpgradeConsole;
import com.zerog.ia.installer.AbortUpgradeGUI;
import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.DynamicMergeModule;
import com.zerog.ia.installer.InstallerBeanInfo;
import com.zerog.ia.installer.InstanceDefinition;
import com.zerog.ia.installer.InstanceDefinitionBeanInfo;
import com.zerog.ia.installer.InstanceDetector;
import com.zerog.ia.installer.RPMSpec;
import com.zerog.ia.installer.RPMSpecBeanInfo;
import com.zerog.ia.installer.RelatedProjectSettings;
import com.zerog.ia.installer.RelatedProjectSettingsBeanInfo;
import com.zerog.ia.installer.Rule;
import com.zerog.ia.installer.SearchTags;
import com.zerog.ia.installer.SearchVariables;
import com.zerog.ia.installer.SoftwareIdentificationTag;
import com.zerog.ia.installer.SoftwareIdentificationTagBeanInfo;
import com.zerog.ia.installer.Tag;
import com.zerog.ia.installer.TagBeanInfo;
import com.zerog.ia.installer.TagPayloadOptimizable;
import com.zerog.ia.installer.TagSearchResult;
import com.zerog.ia.installer.TagSearchResultOptions;
import com.zerog.ia.installer.UpgradeConfiguration;
import com.zerog.ia.installer.UpgradeConfigurationBeanInfo;
import com.zerog.ia.installer.UpgradeCustomizerConsole;
import com.zerog.ia.installer.UpgradeCustomizerGUI;
import com.zerog.ia.installer.UpgradeSettings;
import com.zerog.ia.installer.VariableSearchFilterOptions;
import com.zerog.ia.installer.VariableSearchResult;
import com.zerog.ia.installer.VariableSearchable;
import com.zerog.ia.installer.actions.ASCIIFileManipulator;
import com.zerog.ia.installer.actions.ASCIIFileManipulatorBeanInfo;
import com.zerog.ia.installer.actions.ASCIIFileManipulatorZip;
import com.zerog.ia.installer.actions.ASCIIFileManipulatorZipBeanInfo;
import com.zerog.ia.installer.actions.AbortInstallAction;
import com.zerog.ia.installer.actions.AbortInstallActionBeanInfo;
import com.zerog.ia.installer.actions.AbstractDownloader;
import com.zerog.ia.installer.actions.AbstractFileOperations;
import com.zerog.ia.installer.actions.ActionContainer;
import com.zerog.ia.installer.actions.ActionContainerParentOrganizer;
import com.zerog.ia.installer.actions.ActionGroup;
import com.zerog.ia.installer.actions.ActionGroupBeanInfo;
import com.zerog.ia.installer.actions.AllOrFeaturesActionConsole;
import com.zerog.ia.installer.actions.AllOrFeaturesActionConsoleBeanInfo;
import com.zerog.ia.installer.actions.AntRunner;
import com.zerog.ia.installer.actions.BOMAction;
import com.zerog.ia.installer.actions.BOMActionBeanInfo;
import com.zerog.ia.installer.actions.BuildTimeMergeModule;
import com.zerog.ia.installer.actions.BuildTimeMergeModuleBeanInfo;
import com.zerog.ia.installer.actions.BundlesSignedJars;
import com.zerog.ia.installer.actions.CheckDiskSpace;
import com.zerog.ia.installer.actions.CheckDiskSpaceConsole;
import com.zerog.ia.installer.actions.ChooseDBConnectionAction;
import com.zerog.ia.installer.actions.ChooseDBConnectionActionBeanInfo;
import com.zerog.ia.installer.actions.ChooseDBConnectionActionConsole;
import com.zerog.ia.installer.actions.ChooseDBConnectionActionConsoleBeanInfo;
import com.zerog.ia.installer.actions.ChooseFile;
import com.zerog.ia.installer.actions.ChooseFileBeanInfo;
import com.zerog.ia.installer.actions.ChooseFolder;
import com.zerog.ia.installer.actions.ChooseFolderBeanInfo;
import com.zerog.ia.installer.actions.ChooseJavaVMAction;
import com.zerog.ia.installer.actions.ChooseJavaVMActionBeanInfo;
import com.zerog.ia.installer.actions.ChooseJavaVMActionConsole;
import com.zerog.ia.installer.actions.ChooseJavaVMActionConsoleBeanInfo;
import com.zerog.ia.installer.actions.CopyDirectory;
import com.zerog.ia.installer.actions.CopyFile;
import com.zerog.ia.installer.actions.CopyFileAction;
import com.zerog.ia.installer.actions.CopyFolderAction;
import com.zerog.ia.installer.actions.CreateDialog;
import com.zerog.ia.installer.actions.CreateDialogBeanInfo;
import com.zerog.ia.installer.actions.CreateShortcut;
import com.zerog.ia.installer.actions.CreateShortcutBeanInfo;
import com.zerog.ia.installer.actions.CustomAction;
import com.zerog.ia.installer.actions.CustomActionBase;
import com.zerog.ia.installer.actions.CustomActionBeanInfo;
import com.zerog.ia.installer.actions.CustomActionPost;
import com.zerog.ia.installer.actions.CustomizeBundles;
import com.zerog.ia.installer.actions.CustomizeBundlesBeanInfo;
import com.zerog.ia.installer.actions.CustomizeBundlesConsole;
import com.zerog.ia.installer.actions.CustomizeBundlesConsoleBeanInfo;
import com.zerog.ia.installer.actions.DeleteFileAction;
import com.zerog.ia.installer.actions.DeleteFolderAction;
import com.zerog.ia.installer.actions.DisplayMessage;
import com.zerog.ia.installer.actions.DisplayMessageBeanInfo;
import com.zerog.ia.installer.actions.DisplayMessageConsole;
import com.zerog.ia.installer.actions.DisplayMessageConsoleBeanInfo;
import com.zerog.ia.installer.actions.DisplayScrollingMessage;
import com.zerog.ia.installer.actions.DisplayScrollingMessageBeanInfo;
import com.zerog.ia.installer.actions.DownloadFile;
import com.zerog.ia.installer.actions.DownloadFileBeanInfo;
import com.zerog.ia.installer.actions.Downloader;
import com.zerog.ia.installer.actions.DumpDebugInfo;
import com.zerog.ia.installer.actions.DumpDebugInfoBeanInfo;
import com.zerog.ia.installer.actions.EditEnvironment;
import com.zerog.ia.installer.actions.EditEnvironmentBeanInfo;
import com.zerog.ia.installer.actions.EditMultipleVariables;
import com.zerog.ia.installer.actions.EditMultipleVariablesBeanInfo;
import com.zerog.ia.installer.actions.EditVariableTable;
import com.zerog.ia.installer.actions.EditVariableTableBeanInfo;
import com.zerog.ia.installer.actions.EvaluateDependenciesAction;
import com.zerog.ia.installer.actions.Exec;
import com.zerog.ia.installer.actions.ExecuteScript;
import com.zerog.ia.installer.actions.ExecuteUninstallAction;
import com.zerog.ia.installer.actions.ExecuteUninstallCategoryAIX;
import com.zerog.ia.installer.actions.ExecuteUninstallCategoryAIXBeanInfo;
import com.zerog.ia.installer.actions.ExecuteUninstallCategoryDBScript;
import com.zerog.ia.installer.actions.ExecuteUninstallCategoryDBScriptBeanInfo;
import com.zerog.ia.installer.actions.ExecuteUninstallCategoryEnvVariables;
import com.zerog.ia.installer.actions.ExecuteUninstallCategoryEnvVariablesBeanInfo;
import com.zerog.ia.installer.actions.ExecuteUninstallCategoryFiles;
import com.zerog.ia.installer.actions.ExecuteUninstallCategoryFilesBeanInfo;
import com.zerog.ia.installer.actions.ExecuteUninstallCategoryFolders;
import com.zerog.ia.installer.actions.ExecuteUninstallCategoryFoldersBeanInfo;
import com.zerog.ia.installer.actions.ExecuteUninstallCategoryJEEArchive;
import com.zerog.ia.installer.actions.ExecuteUninstallCategoryJEEArchiveBeanInfo;
import com.zerog.ia.installer.actions.ExecuteUninstallCategoryLAX;
import com.zerog.ia.installer.actions.ExecuteUninstallCategoryLAXBeanInfo;
import com.zerog.ia.installer.actions.ExecuteUninstallCategoryLinks;
import com.zerog.ia.installer.actions.ExecuteUninstallCategoryLinksBeanInfo;
import com.zerog.ia.installer.actions.ExecuteUninstallCategoryMergeModules;
import com.zerog.ia.installer.actions.ExecuteUninstallCategoryMergeModulesBeanInfo;
import com.zerog.ia.installer.actions.ExecuteUninstallCategoryNativePackages;
import com.zerog.ia.installer.actions.ExecuteUninstallCategoryNativePackagesBeanInfo;
import com.zerog.ia.installer.actions.ExecuteUninstallCategoryRAIR;
import com.zerog.ia.installer.actions.ExecuteUninstallCategoryRAIRBeanInfo;
import com.zerog.ia.installer.actions.ExecuteUninstallCategoryRPMEntries;
import com.zerog.ia.installer.actions.ExecuteUninstallCategoryRPMEntriesBeanInfo;
import com.zerog.ia.installer.actions.ExecuteUninstallCategoryRegistries;
import com.zerog.ia.installer.actions.ExecuteUninstallCategoryRegistriesBeanInfo;
import com.zerog.ia.installer.actions.ExecuteUninstallCategorySwDB;
import com.zerog.ia.installer.actions.ExecuteUninstallCategorySwDBBeanInfo;
import com.zerog.ia.installer.actions.Expand7zipArchieve;
import com.zerog.ia.installer.actions.Expand7zipArchieveBeanInfo;
import com.zerog.ia.installer.actions.ExpandFile;
import com.zerog.ia.installer.actions.ExpandFileBeanInfo;
import com.zerog.ia.installer.actions.ExpandTarArchive;
import com.zerog.ia.installer.actions.ExpandTarArchiveBeanInfo;
import com.zerog.ia.installer.actions.ExtractZip;
import com.zerog.ia.installer.actions.FTPDownloader;
import com.zerog.ia.installer.actions.FileAssociationAction;
import com.zerog.ia.installer.actions.FileAssociationActionBeanInfo;
import com.zerog.ia.installer.actions.FindFileOrFolder;
import com.zerog.ia.installer.actions.FindFileOrFolderBeanInfo;
import com.zerog.ia.installer.actions.GetPassword;
import com.zerog.ia.installer.actions.GetPasswordBeanInfo;
import com.zerog.ia.installer.actions.GetPasswordConsole;
import com.zerog.ia.installer.actions.GetPasswordConsoleBeanInfo;
import com.zerog.ia.installer.actions.GetRegEntry;
import com.zerog.ia.installer.actions.GetRegEntryBeanInfo;
import com.zerog.ia.installer.actions.GetUserInput;
import com.zerog.ia.installer.actions.GetUserInputBeanInfo;
import com.zerog.ia.installer.actions.GetUserInputConsole;
import com.zerog.ia.installer.actions.GetUserInputConsoleBeanInfo;
import com.zerog.ia.installer.actions.HTMLPanelAction;
import com.zerog.ia.installer.actions.HTMLPanelActionBeanInfo;
import com.zerog.ia.installer.actions.HTTPDownloader;
import com.zerog.ia.installer.actions.ImportantNoteAction;
import com.zerog.ia.installer.actions.ImportantNoteActionBeanInfo;
import com.zerog.ia.installer.actions.ImportantNoteActionConsole;
import com.zerog.ia.installer.actions.ImportantNoteActionConsoleBeanInfo;
import com.zerog.ia.installer.actions.InProcessSubinstaller;
import com.zerog.ia.installer.actions.InProcessSubinstallerBeanInfo;
import com.zerog.ia.installer.actions.InstallCompleteAction;
import com.zerog.ia.installer.actions.InstallCompleteActionBeanInfo;
import com.zerog.ia.installer.actions.InstallCompleteActionConsole;
import com.zerog.ia.installer.actions.InstallCompleteActionConsoleBeanInfo;
import com.zerog.ia.installer.actions.InstallConsoleAction;
import com.zerog.ia.installer.actions.InstallConsoleActionBeanInfo;
import com.zerog.ia.installer.actions.InstallDirAction;
import com.zerog.ia.installer.actions.InstallDirActionBeanInfo;
import com.zerog.ia.installer.actions.InstallDirActionConsole;
import com.zerog.ia.installer.actions.InstallDirActionConsoleBeanInfo;
import com.zerog.ia.installer.actions.InstallDirCont;
import com.zerog.ia.installer.actions.InstallDirContBeanInfo;
import com.zerog.ia.installer.actions.InstallDirectory;
import com.zerog.ia.installer.actions.InstallDirectoryBeanInfo;
import com.zerog.ia.installer.actions.InstallFailedAction;
import com.zerog.ia.installer.actions.InstallFailedActionBeanInfo;
import com.zerog.ia.installer.actions.InstallFailedActionConsole;
import com.zerog.ia.installer.actions.InstallFailedActionConsoleBeanInfo;
import com.zerog.ia.installer.actions.InstallFile;
import com.zerog.ia.installer.actions.InstallFileBeanInfo;
import com.zerog.ia.installer.actions.InstallFinishAction;
import com.zerog.ia.installer.actions.InstallFinishActionBeanInfo;
import com.zerog.ia.installer.actions.InstallHPUXPackage;
import com.zerog.ia.installer.actions.InstallHPUXPackageBeanInfo;
import com.zerog.ia.installer.actions.InstallNTService;
import com.zerog.ia.installer.actions.InstallNTServiceBeanInfo;
import com.zerog.ia.installer.actions.InstallNativePackageBase;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.actions.InstallPanelActionBeanInfo;
import com.zerog.ia.installer.actions.InstallProgressAction;
import com.zerog.ia.installer.actions.InstallProgressConsole;
import com.zerog.ia.installer.actions.InstallRPMPackage;
import com.zerog.ia.installer.actions.InstallRPMPackageBeanInfo;
import com.zerog.ia.installer.actions.InstallSolarisPackage;
import com.zerog.ia.installer.actions.InstallSolarisPackageBeanInfo;
import com.zerog.ia.installer.actions.InstallSummary;
import com.zerog.ia.installer.actions.InstallSummaryBeanInfo;
import com.zerog.ia.installer.actions.InstallSummaryConsole;
import com.zerog.ia.installer.actions.InstallSummaryConsoleBeanInfo;
import com.zerog.ia.installer.actions.InstallUninstaller;
import com.zerog.ia.installer.actions.InstallUninstallerBeanInfo;
import com.zerog.ia.installer.actions.InstallZipfile;
import com.zerog.ia.installer.actions.InstallZipfileBeanInfo;
import com.zerog.ia.installer.actions.IntroAction;
import com.zerog.ia.installer.actions.IntroActionAddFeature;
import com.zerog.ia.installer.actions.IntroActionAddFeatureBeanInfo;
import com.zerog.ia.installer.actions.IntroActionAddFeatureConsole;
import com.zerog.ia.installer.actions.IntroActionAddFeatureConsoleBeanInfo;
import com.zerog.ia.installer.actions.IntroActionBeanInfo;
import com.zerog.ia.installer.actions.IntroActionConsole;
import com.zerog.ia.installer.actions.IntroActionConsoleBeanInfo;
import com.zerog.ia.installer.actions.IntroActionRemoveFeature;
import com.zerog.ia.installer.actions.IntroActionRemoveFeatureBeanInfo;
import com.zerog.ia.installer.actions.IntroActionRemoveFeatureConsole;
import com.zerog.ia.installer.actions.IntroActionRemoveFeatureConsoleBeanInfo;
import com.zerog.ia.installer.actions.IntroActionRepairFeature;
import com.zerog.ia.installer.actions.IntroActionRepairFeatureBeanInfo;
import com.zerog.ia.installer.actions.IntroActionRepairFeatureConsole;
import com.zerog.ia.installer.actions.IntroActionRepairFeatureConsoleBeanInfo;
import com.zerog.ia.installer.actions.IsmpSoftwareInfo;
import com.zerog.ia.installer.actions.IsmpSoftwareInfoBeanInfo;
import com.zerog.ia.installer.actions.JumpAction;
import com.zerog.ia.installer.actions.JumpActionBeanInfo;
import com.zerog.ia.installer.actions.JumpLabel;
import com.zerog.ia.installer.actions.JumpLabelBeanInfo;
import com.zerog.ia.installer.actions.LaunchDefaultBrowser;
import com.zerog.ia.installer.actions.LaunchDefaultBrowserBeanInfo;
import com.zerog.ia.installer.actions.LicenseAgrAction;
import com.zerog.ia.installer.actions.LicenseAgrActionBeanInfo;
import com.zerog.ia.installer.actions.LicenseAgrActionConsole;
import com.zerog.ia.installer.actions.LicenseAgrActionConsoleBeanInfo;
import com.zerog.ia.installer.actions.MaintModeAction;
import com.zerog.ia.installer.actions.MaintModeActionBeanInfo;
import com.zerog.ia.installer.actions.MakeExecutable;
import com.zerog.ia.installer.actions.MakeExecutableBeanInfo;
import com.zerog.ia.installer.actions.MakeRegEntry;
import com.zerog.ia.installer.actions.MakeRegEntryBeanInfo;
import com.zerog.ia.installer.actions.MinimalUIAction;
import com.zerog.ia.installer.actions.MinimalUIActionBeanInfo;
import com.zerog.ia.installer.actions.MoveFileAction;
import com.zerog.ia.installer.actions.MoveFileActionBeanInfo;
import com.zerog.ia.installer.actions.MoveFolderAction;
import com.zerog.ia.installer.actions.MoveFolderActionBeanInfo;
import com.zerog.ia.installer.actions.NTServiceController;
import com.zerog.ia.installer.actions.NTServiceControllerBeanInfo;
import com.zerog.ia.installer.actions.PatternMatchingZipper;
import com.zerog.ia.installer.actions.PerformXSLTBeanInfo;
import com.zerog.ia.installer.actions.PerformXSLTZip;
import com.zerog.ia.installer.actions.PerformXSLTZipBeanInfo;
import com.zerog.ia.installer.actions.PlugInAction;
import com.zerog.ia.installer.actions.PlugInActionBeanInfo;
import com.zerog.ia.installer.actions.PlugInConsoleAction;
import com.zerog.ia.installer.actions.PlugInConsoleActionBeanInfo;
import com.zerog.ia.installer.actions.PlugInPanelAction;
import com.zerog.ia.installer.actions.PlugInPanelActionBeanInfo;
import com.zerog.ia.installer.actions.PlugInUAction;
import com.zerog.ia.installer.actions.PlugInUActionBeanInfo;
import com.zerog.ia.installer.actions.PrintToConsole;
import com.zerog.ia.installer.actions.PrintToConsoleBeanInfo;
import com.zerog.ia.installer.actions.ProgressPanelAction;
import com.zerog.ia.installer.actions.PromptUserConsole;
import com.zerog.ia.installer.actions.PromptUserConsoleBeanInfo;
import com.zerog.ia.installer.actions.ReadyToInstallActionConsole;
import com.zerog.ia.installer.actions.ReadyToInstallActionConsoleBeanInfo;
import com.zerog.ia.installer.actions.RebootAction;
import com.zerog.ia.installer.actions.RebootActionBeanInfo;
import com.zerog.ia.installer.actions.RefreshEnvironment;
import com.zerog.ia.installer.actions.RefreshEnvironmentBeanInfo;
import com.zerog.ia.installer.actions.RegistryFindAction;
import com.zerog.ia.installer.actions.RegistryFindActionBeanInfo;
import com.zerog.ia.installer.actions.RenameFileAction;
import com.zerog.ia.installer.actions.SFTPDownloader;
import com.zerog.ia.installer.actions.SetSerialNumber;
import com.zerog.ia.installer.actions.SetSerialNumberBeanInfo;
import com.zerog.ia.installer.actions.SetSerialNumberConsole;
import com.zerog.ia.installer.actions.SetSerialNumberConsoleBeanInfo;
import com.zerog.ia.installer.actions.ShortcutLocAction;
import com.zerog.ia.installer.actions.ShortcutLocActionBeanInfo;
import com.zerog.ia.installer.actions.ShortcutLocActionConsole;
import com.zerog.ia.installer.actions.ShortcutLocActionConsoleBeanInfo;
import com.zerog.ia.installer.actions.ShowDialogAction;
import com.zerog.ia.installer.actions.ShowDialogActionBeanInfo;
import com.zerog.ia.installer.actions.SpeedASCIIFileManipulator;
import com.zerog.ia.installer.actions.SpeedASCIIFileManipulatorBeanInfo;
import com.zerog.ia.installer.actions.SpeedRegistry;
import com.zerog.ia.installer.actions.SpeedRegistryBeanInfo;
import com.zerog.ia.installer.actions.Subinstaller;
import com.zerog.ia.installer.actions.SubinstallerBeanInfo;
import com.zerog.ia.installer.actions.Subuninstaller;
import com.zerog.ia.installer.actions.SubuninstallerBeanInfo;
import com.zerog.ia.installer.actions.TomcatDeploymentOptionsAction;
import com.zerog.ia.installer.actions.TomcatDeploymentOptionsActionBeanInfo;
import com.zerog.ia.installer.actions.TomcatDeploymentOptionsActionConsole;
import com.zerog.ia.installer.actions.TomcatDeploymentOptionsActionConsoleBeanInfo;
import com.zerog.ia.installer.actions.TriggerRollbackAction;
import com.zerog.ia.installer.actions.TriggerRollbackActionBeanInfo;
import com.zerog.ia.installer.actions.UCustomAction;
import com.zerog.ia.installer.actions.UCustomActionBeanInfo;
import com.zerog.ia.installer.actions.UninstallAllOrFeaturesAction;
import com.zerog.ia.installer.actions.UninstallAllOrFeaturesActionBeanInfo;
import com.zerog.ia.installer.actions.UninstallCategory;
import com.zerog.ia.installer.actions.UninstallCategoryBeanInfo;
import com.zerog.ia.installer.actions.UninstallCompleteAction;
import com.zerog.ia.installer.actions.UninstallCompleteActionBeanInfo;
import com.zerog.ia.installer.actions.UninstallCompleteActionConsole;
import com.zerog.ia.installer.actions.UninstallCompleteActionConsoleBeanInfo;
import com.zerog.ia.installer.actions.UninstallFromRegistry;
import com.zerog.ia.installer.actions.UninstallFromRegistryBeanInfo;
import com.zerog.ia.installer.actions.UninstallIntroAction;
import com.zerog.ia.installer.actions.UninstallIntroActionBeanInfo;
import com.zerog.ia.installer.actions.UninstallIntroActionConsole;
import com.zerog.ia.installer.actions.UninstallIntroActionConsoleBeanInfo;
import com.zerog.ia.installer.actions.UninstallIsmpSoftware;
import com.zerog.ia.installer.actions.UninstallIsmpSoftwareBeanInfo;
import com.zerog.ia.installer.actions.UninstallProgressAction;
import com.zerog.ia.installer.actions.UninstallProgressActionConsole;
import com.zerog.ia.installer.actions.WebsphereDeploymentOptionsAction;
import com.zerog.ia.installer.actions.WebsphereDeploymentOptionsActionBeanInfo;
import com.zerog.ia.installer.actions.WebsphereDeploymentOptionsActionConsole;
import com.zerog.ia.installer.actions.WebsphereDeploymentOptionsActionConsoleBeanInfo;
import com.zerog.ia.installer.consoles.CheckDiskSpaceConsoleUI;
import com.zerog.ia.installer.consoles.ChooseInstallSetActionConsoleUI;
import com.zerog.ia.installer.consoles.IntroActionConsoleUI;
import com.zerog.ia.installer.consoles.UninstallRollbackConsoleUI;
import com.zerog.ia.installer.consoles.ZGCoreConsoleInterface;
import com.zerog.ia.installer.events.DownloadProgressListener;
import com.zerog.ia.installer.events.MergeModuleProgressListener;
import com.zerog.ia.installer.hosts.ConsolesDisplayableInInstallPhase;
import com.zerog.ia.installer.hosts.DBHostable;
import com.zerog.ia.installer.hosts.JEEHostable;
import com.zerog.ia.installer.hosts.OSHostable;
import com.zerog.ia.installer.installpanels.BillboardImagePanel;
import com.zerog.ia.installer.installpanels.InstallProgressActionPanel;
import com.zerog.ia.installer.installpanels.MaintModePanel;
import com.zerog.ia.installer.iseries.InstallIFSActionBeanInfo;
import com.zerog.ia.installer.iseries.LodrunSpec;
import com.zerog.ia.installer.iseries.LodrunSpecBeanInfo;
import com.zerog.ia.installer.iseries.RAIRSpec;
import com.zerog.ia.installer.iseries.SystemiProcessSubinstallerBeanInfo;
import com.zerog.ia.installer.iseries.i5OSCommandBeanInfo;
import com.zerog.ia.installer.iseries.i5OSFilesBeanInfo;
import com.zerog.ia.installer.iseries.i5OSIFSBeanInfo;
import com.zerog.ia.installer.iseries.i5OSLibraryBeanInfo;
import com.zerog.ia.installer.iseries.i5OSLibraryOverridePanelBeanInfo;
import com.zerog.ia.installer.iseries.i5OSLicensedPgmBeanInfo;
import com.zerog.ia.installer.iseries.i5OSLoginCredentialBeanInfo;
import com.zerog.ia.installer.iseries.i5OSObjectBeanInfo;
import com.zerog.ia.installer.iseries.i5OSPTFBeanInfo;
import com.zerog.ia.installer.iseries.i5OSProgramBeanInfo;
import com.zerog.ia.installer.iseries.i5OSQueryRAIRBeanInfo;
import com.zerog.ia.installer.jee.SSLDeployTask;
import com.zerog.ia.installer.jvmresolution.JVMFileParseExpection;
import com.zerog.ia.installer.jvmresolution.JVMResolutionFileSpec;
import com.zerog.ia.installer.jvmresolution.JVMResolutionSpecParser;
import com.zerog.ia.installer.jvmresolution.JVMResolutionSpecParserImpl;
import com.zerog.ia.installer.resources.CustomActionResource;
import com.zerog.ia.installer.resources.MergeModuleActionResource;
import com.zerog.ia.installer.rmi.MessageReceiverRmi;
import com.zerog.ia.installer.rmi.RmiServer;
import com.zerog.ia.installer.rules.operators.ANDOperator;
import com.zerog.ia.installer.rules.operators.DoubleArguementRuleOperator;
import com.zerog.ia.installer.rules.operators.EvaluatableOperators;
import com.zerog.ia.installer.rules.operators.LeftParenthesisOperator;
import com.zerog.ia.installer.rules.operators.NotOperator;
import com.zerog.ia.installer.rules.operators.OROperator;
import com.zerog.ia.installer.rules.operators.ParenthesisOperator;
import com.zerog.ia.installer.rules.operators.RightParenthesisOperator;
import com.zerog.ia.installer.rules.operators.RuleEvaluationUtility;
import com.zerog.ia.installer.rules.operators.RuleExpression;
import com.zerog.ia.installer.rules.operators.RuleOperationException;
import com.zerog.ia.installer.rules.operators.RuleOperator;
import com.zerog.ia.installer.rules.operators.SingleArguementRuleOperator;
import com.zerog.ia.installer.uninstall.UninstallCategoryFactory;
import com.zerog.ia.installer.uninstall.UninstallHost;
import com.zerog.ia.installer.util.BidiUtilImpl;
import com.zerog.ia.installer.util.BidiUtilJava13Impl;
import com.zerog.ia.installer.util.DatabaseConnectionUtil;
import com.zerog.ia.installer.util.DetermineInstanceNumForWindowsRegistry;
import com.zerog.ia.installer.util.ListVariableCategory;
import com.zerog.ia.installer.util.ListVariables;
import com.zerog.ia.installer.util.SerialNumberManager;
import com.zerog.ia.installer.util.SubInstallerVariableAtom;
import com.zerog.ia.installer.util.SubInstallerVariableAtomBeanInfo;
import com.zerog.ia.installer.util.SubinstallerPackageCustomizee;
import com.zerog.ia.installer.util.SubinstallerVariableAtomView;
import com.zerog.ia.installer.util.editors.EditUnix;
import com.zerog.ia.installer.util.editors.EditUnixBash;
import com.zerog.ia.installer.util.editors.EditUnixCsh;
import com.zerog.ia.installer.util.editors.EditUnixKsh;
import com.zerog.ia.installer.util.editors.EditUnixQsh;
import com.zerog.ia.installer.util.editors.EditUnixSh;
import com.zerog.ia.installer.util.editors.EditUnixTcsh;
import com.zerog.ia.installer.util.editors.EditUnixZsh;
import com.zerog.ia.installer.util.editors.EditWinnt;
import com.zerog.ia.installer.util.editors.EnvironmentEditor;
import com.zerog.ia.installer.util.editors.EnvironmentEditorFactory;
import com.zerog.ia.installer.util.editors.EnvironmentEditorNotFoundException;
import com.zerog.ia.installer.util.editors.EnvironmentFileWriter;
import com.zerog.ia.installer.util.editors.EnvironmentNotFoundException;
import com.zerog.ia.installer.util.editors.MultipleEnvironmentEditor;
import com.zerog.ia.installer.util.gui.AddFeaturesTreeModel;
import com.zerog.ia.installer.util.gui.FeatureSelectionCommitterForAddFeatures;
import com.zerog.ia.installer.util.mrj.MRJOSType;
import com.zerog.ia.installer.util.mrj.MRJUtilsHelper;
import com.zerog.ia.installer.util.mrj.MRJUtilsHelperException;
import com.zerog.ia.installer.util.service.RegexEvaluatorWrapper;
import com.zerog.ia.installer.util.service.ServiceManagerFacade;
import com.zerog.ia.installer.util.service.StringResolverWrapper;
import com.zerog.interfaces.service.ServiceManager;
import com.zerog.interfaces.service.ServiceProvider;
import com.zerog.interfaces.util.DebugLog;
import unnamed.StringResolver;
import com.zerog.interfaces.util.regex.RegExprSyntaxException;
import com.zerog.interfaces.util.regex.RegexEvaluator;
import com.zerog.ui.gui.SubinstallerProgressDialog;
import com.zerog.ui.gui.swing.DesignerSearchResultsTree;
import com.zerog.ui.gui.swing.OSXSecureTextInputServices;
import com.zerog.ui.gui.swing.TagSearchResultTreePanel;
import com.zerog.ui.gui.swing.VariableSearchResultTreePanel;
import com.zerog.ui.gui.util.listvariables.AbstractCellEditor;
import com.zerog.ui.gui.util.listvariables.AbstractTreeTableModel;
import com.zerog.ui.gui.util.listvariables.ListVariableDialog;
import com.zerog.ui.gui.util.listvariables.ListVariableTreeTable;
import com.zerog.ui.gui.util.listvariables.ListVariableTreeTableModel;
import com.zerog.ui.gui.util.listvariables.ListVariableTreeTableModelAdapter;
import com.zerog.ui.gui.util.listvariables.ListVariableTreeTableNodeSelectionListener;
import com.zerog.ui.gui.util.listvariables.ListVariablesDialogModel;
import com.zerog.ui.gui.util.listvariables.VariableCategoryNode;
import com.zerog.ui.gui.util.listvariables.VariableNode;
import com.zerog.util.DebugOutputConfig;
import com.zerog.util.commands.Catalog;
import com.zerog.util.commands.aptget;
import com.zerog.util.commands.dpkg;
import com.zerog.util.commands.id;
import com.zerog.util.commands.installp;
import com.zerog.util.commands.inutoc;
import com.zerog.util.commands.pkgadd;
import com.zerog.util.commands.pkginfo;
import com.zerog.util.commands.pkgrm;
import com.zerog.util.commands.plutil;
import com.zerog.util.commands.rpm;
import com.zerog.util.commands.swinstall;
import com.zerog.util.commands.swremove;
import com.zerog.util.commands.tar;
import com.zerog.util.commands.yum;
import com.zerog.util.commands.zypper;
import unnamed.ExpandListener;
import com.zerog.util.jvm.Filter;
import com.zerog.util.jvm.Introspector;
import com.zerog.util.jvm.JVMInformationRetriever;
import com.zerog.util.jvm.JVMInformationRetrieverServer;
import com.zerog.util.jvm.RunningVMIntrospector;
import com.zerog.util.jvm.Validator;
import com.zerog.util.jvm.ValidatorTimeoutException;
import com.zerog.util.jvm.ValidatorUtils;
import com.zerog.util.jvm.Version;

import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.Vector;

public class ActionOptimizer {
    /**
     * Created lazily by getInstance and never replaced afterwards, so every caller shares one set
     * of registration vectors and one cache.
     */
    private static ActionOptimizer instance = null;
    private boolean initialized = false;
    /**
     * Filled by addActionClass, which keeps only Action subtypes inside packagePrefixes and skips
     * repeats, and by addSelectedClasses, which appends with no check at all. getAllClasses
     * filters every entry again by prefix and by name when it copies this vector.
     */
    private Vector actionClasses = new Vector();	// Vector of Classes
    /**
     * Holds the vector built by the last getAllClasses call; null means it must be rebuilt. Only
     * reset sets it back to null, so a class registered after the cache is filled has no effect on
     * getAllClasses or isClassResource until reset is called and the classes are registered again.
     */
    private Vector cachedClasses = null;		// Cache of Vector of Classes
    /**
     * Filled by addRequestedClasses with whatever the caller passes. getAllClasses casts each
     * element to Class when it copies this vector, so every element must be a Class object even
     * though the parameter that feeds it is called classNames.
     */
    private Vector externalClasses = new Vector();	// Vector of Classes
    /**
     * Filled only by addSelectedClasses, in step with actionClasses. addBeanInfoClasses walks it
     * as the last step of getAllClasses and appends the BeanInfo class of each entry. That step is
     * the only place where a BeanInfo is derived from a class rather than listed.
     */
    private Vector uninstallClasses = new Vector();//Vector of Classes

	/**
	 * Filled by addRuleClass. reset does not clear this vector, so rule classes survive a reset.
	 * getAllClasses never adds a rule class itself. It merges only each rule class's superclass
	 * and declared resource classes, through addUniqueClasses, without the prefix filter.
	 */
	private Vector ruleClasses = new Vector();			   // Vector of Rule classes

    /**
     * Each prefix is matched as the plain start of a string, with no trailing dot. isInPackages
     * tests dotted class names against it, and isClassResource tests slash-separated URIs after it
     * turns each dot into a slash.
     */
    private final String [] packagePrefixes = {
        "com.zerog.ia.installer.consoles",
        "com.zerog.ia.installer.actions",
        "com.zerog.ia.installer.iseries",
        "com.zerog.ia.installer.installpanels",
        "com.zerog.ia.installer.util.editors",
        "com.zerog.util.expanders",
    };


    private final String [] rootPrefixes = {
        "",
    };

    /**
     * Static, so it is filled once by the block below and shared by every caller. getAllClasses
     * copies it before the external and action classes, so builtin classes that pass the filter
     * come first in the collected vector.
     */
    private static final Vector builtinClasses = new Vector();
/**
 * Classes that are added only if they can be loaded.
 */
public static String[] classNames = {"com.zerog.ia.installer.actions.ReadReplaceXML",
									 "com.zerog.ia.installer.actions.ReadReplaceXMLBeanInfo",
									 "com.zerog.ia.installer.iseries.RAIRSpecBeanInfo",
									 "com.flexera.ia.swtag.ObjectFactory",
									 "com.flexera.ia.swtag.SoftwareIdentificationTagWriter"};
/**
 * Runs once when ActionOptimizer is initialized, before getInstance can hand out an instance. The
 * name-based entries are loaded first, so a class missing at run time is just left out. Every
 * class literal after them is resolved while this block runs and has to be present on the class
 * path.
 */
static
{
	// Each name gets its own try block, so a failure on one name does not stop the later names
	// from being tried.
	for (int i = 0; i < classNames.length; i++)
	{
		// Class.forName with a single argument also initializes the class it loads, so the static
		// initializer of each listed class runs at this point.
		try
		{
			// A ClassNotFoundException, or any other Exception thrown while loading or
			// initializing, is swallowed and the name is skipped with no message. Errors are not
			// caught by this handler.
			builtinClasses.addElement(Class.forName(classNames[i]));
		}
		catch(Exception e){ }
	}
    // getAllClasses copies these entries through addNewClasses. That method drops any class whose
    // name does not start with a listed prefix, and any class whose name is already in the vector.
    // A class listed here therefore reaches the collected vector directly only when it sits inside
    // the prefixes.
    builtinClasses.addElement(Expand7zipArchieve.class);
    builtinClasses.addElement(Expand7zipArchieveBeanInfo.class);
    builtinClasses.addElement(ExpandFile.class);
    builtinClasses.addElement(ExpandFileBeanInfo.class);
    builtinClasses.addElement(ExpandTarArchive.class);
    builtinClasses.addElement(ExpandTarArchiveBeanInfo.class);
    builtinClasses.addElement(InstallDirectory.class);
    builtinClasses.addElement(InstallDirectoryBeanInfo.class);
    builtinClasses.addElement(InstallFile.class);
    builtinClasses.addElement(InstallFileBeanInfo.class);
    builtinClasses.addElement(InstallZipfile.class);
    builtinClasses.addElement(InstallZipfileBeanInfo.class);
    // Action classes are listed next to their BeanInfo classes because the closure in
    // getAllClasses loads a BeanInfo only to call its resource method. It never adds the BeanInfo
    // class itself. A BeanInfo's class file is kept only through an entry like these, through a
    // resource list that names it, or through addBeanInfoClasses.
    builtinClasses.addElement (CheckDiskSpace.class);
    builtinClasses.addElement (CheckDiskSpaceConsole.class);
    builtinClasses.addElement (InstallProgressAction.class);
    builtinClasses.addElement (InstallConsoleAction.class);
    builtinClasses.addElement (InstallConsoleActionBeanInfo.class);
    builtinClasses.addElement (InstallProgressConsole.class);

    // The closure follows only superclasses and declared resource classes. A helper class that an
    // action merely calls or creates is not reached that way, so it must appear in this list or in
    // a resource list for its class file to be kept.
    builtinClasses.addElement (ASCIIFileManipulator.class);
    builtinClasses.addElement (ASCIIFileManipulatorBeanInfo.class);

    builtinClasses.addElement (MakeExecutable.class);
    builtinClasses.addElement (MakeExecutableBeanInfo.class);

    builtinClasses.addElement (CreateShortcut.class);
    builtinClasses.addElement (CreateShortcutBeanInfo.class);

    builtinClasses.addElement (MakeRegEntry.class);
    builtinClasses.addElement (MakeRegEntryBeanInfo.class);

    builtinClasses.addElement (InstallNTService.class);
    builtinClasses.addElement (InstallNTServiceBeanInfo.class);

    // Support classes are listed next to the action that uses them for the same reason. Nothing
    // links them to the action except this list, unless the action's BeanInfo or the action
    // returns them from getActionAndPanelClassResources.
    builtinClasses.addElement (Subinstaller.class);
    builtinClasses.addElement (RmiServer.class);
    builtinClasses.addElement (MessageReceiverRmi.class);
    builtinClasses.addElement (SubinstallerBeanInfo.class);
    builtinClasses.addElement (SubInstallerVariableAtom.class);
    builtinClasses.addElement (SubInstallerVariableAtomBeanInfo.class);
    builtinClasses.addElement (SubinstallerPackageCustomizee.class);
    builtinClasses.addElement (SubinstallerVariableAtomView.class);
    builtinClasses.addElement (MergeModuleProgressListener.class);
    builtinClasses.addElement (SubinstallerProgressDialog.class);

    // Worked example of the closure. Say A and B sit inside the prefixes and A extends B, which
    // extends C outside them. A is seeded from this list. The loop in getAllClasses then adds B as
    // A's superclass. When B is visited, C is offered and dropped by the prefix filter. The next
    // pass adds nothing, so the loop stops.
    builtinClasses.addElement (CustomAction.class);
    builtinClasses.addElement (CustomActionBeanInfo.class);
    builtinClasses.addElement (CustomActionPost.class);
    builtinClasses.addElement (EditEnvironment.class);
    builtinClasses.addElement (EditEnvironmentBeanInfo.class);
    builtinClasses.addElement (InstallRPMPackage.class);
    builtinClasses.addElement (InstallRPMPackageBeanInfo.class);
    builtinClasses.addElement (InstallSolarisPackage.class);
    builtinClasses.addElement (InstallSolarisPackageBeanInfo.class);
    builtinClasses.addElement (InstallHPUXPackage.class);
    builtinClasses.addElement (InstallHPUXPackageBeanInfo.class);
    // Listing a class a second time, or listing a class the closure would also find, changes
    // nothing. Each entry passes the name check in containsClassName before it is appended.
    builtinClasses.addElement   (EditMultipleVariables.class);
    builtinClasses.addElement   (EditMultipleVariablesBeanInfo.class);
    builtinClasses.addElement   (AllOrFeaturesActionConsole.class);
    builtinClasses.addElement   (AllOrFeaturesActionConsoleBeanInfo.class);
    builtinClasses.addElement   (CustomizeBundlesConsole.class);
    builtinClasses.addElement   (CustomizeBundlesConsoleBeanInfo.class);
    builtinClasses.addElement   ( UninstallCompleteActionConsole.class);
    builtinClasses.addElement   ( UninstallCompleteActionConsoleBeanInfo.class);
    builtinClasses.addElement   (SubuninstallerBeanInfo.class);
    builtinClasses.addElement   (Subuninstaller.class);
    builtinClasses.addElement   ( DisplayMessage.class );
    builtinClasses.addElement   ( DisplayMessageBeanInfo.class );
    builtinClasses.addElement   ( DisplayScrollingMessage.class );
    builtinClasses.addElement   ( DisplayScrollingMessageBeanInfo.class );
    builtinClasses.addElement   ( LicenseAgrAction.class );
    builtinClasses.addElement   (LicenseAgrActionBeanInfo.class);
    builtinClasses.addElement   (LicenseAgrActionConsole.class);
    builtinClasses.addElement   (LicenseAgrActionConsoleBeanInfo.class);
    builtinClasses.addElement   (PrintToConsole.class);
    builtinClasses.addElement   (PrintToConsoleBeanInfo.class);
    builtinClasses.addElement   (DisplayMessageConsole.class);
    builtinClasses.addElement   (DisplayMessageConsoleBeanInfo.class);

    // A fully qualified class literal acts the same as an imported one. It is resolved in this
    // block and filtered in getAllClasses like any other entry.
    builtinClasses.addElement( com.zerog.ia.installer.actions.PerformXSLT.class );
    builtinClasses.addElement( com.zerog.ia.installer.actions.ExecFile.class );
    builtinClasses.addElement( com.zerog.ia.installer.actions.CommentBeanInfo.class );

    // These BeanInfo entries are listed apart from their bean classes. A BeanInfo entry does not
    // pull in the class it describes, because the closure runs from a class to its superclass and
    // resources, never from a BeanInfo back to its bean.
    builtinClasses.addElement( com.zerog.ia.installer.actions.CopyFileActionBeanInfo.class );
    builtinClasses.addElement( com.zerog.ia.installer.actions.CopyFolderActionBeanInfo.class );

    // A console variant needs its own entry, because isClassResource matches names exactly. For a
    // collected class p.q.X it keeps p/q/X.class and anything that starts with p/q/X$. It does not
    // keep p/q/XConsole.class, since that path neither equals the first form nor starts with the
    // second.
    builtinClasses.addElement(  com.zerog.ia.installer.actions.ChooseInstallSetAction.class);
    builtinClasses.addElement(  com.zerog.ia.installer.actions.ChooseInstallSetActionConsole.class);
    builtinClasses.addElement(  com.zerog.ia.installer.actions.ChooseInstallSetActionBeanInfo.class);
    builtinClasses.addElement( com.zerog.ia.installer.actions.ChooseInstallSetActionConsoleBeanInfo.class);

    // Each entry in this run names a BeanInfo class. The bean classes they describe get their own
    // entries further down, so the order within this list has no effect on which class files are
    // kept.
    builtinClasses.addElement( com.zerog.ia.installer.actions.DeleteFileActionBeanInfo.class );
    builtinClasses.addElement( com.zerog.ia.installer.actions.DeleteFolderActionBeanInfo.class );
    builtinClasses.addElement( com.zerog.ia.installer.actions.EvaluateDependenciesActionBeanInfo.class );

    // As with the groups above, a BeanInfo listed here is kept even when its bean class is never
    // registered through addSelectedClasses. addBeanInfoClasses derives BeanInfo classes only for
    // classes passed to that method.
    builtinClasses.addElement( com.zerog.ia.installer.actions.AntRunnerBeanInfo.class );
    builtinClasses.addElement( com.zerog.ia.installer.actions.ExecBeanInfo.class );
    builtinClasses.addElement( com.zerog.ia.installer.actions.ExecuteScriptBeanInfo.class );
    builtinClasses.addElement( com.zerog.ia.installer.actions.ExecFileBeanInfo.class );


    // This run repeats some BeanInfo classes that were listed earlier. The repeats are harmless
    // because getAllClasses skips any name already in the collected vector.
    builtinClasses.addElement   (RegistryFindActionBeanInfo.class);
    builtinClasses.addElement   (GetRegEntryBeanInfo.class);
    builtinClasses.addElement   (LaunchDefaultBrowserBeanInfo.class);
    // Already listed after ASCIIFileManipulator above. The copy in getAllClasses sees the same
    // name a second time and skips it, so only one entry ends up in the collected vector.
    builtinClasses.addElement   (ASCIIFileManipulatorBeanInfo.class);
    builtinClasses.addElement   (SpeedASCIIFileManipulatorBeanInfo.class);
    builtinClasses.addElement   (DumpDebugInfoBeanInfo.class);
    builtinClasses.addElement   (IsmpSoftwareInfoBeanInfo.class);
    builtinClasses.addElement   (RefreshEnvironmentBeanInfo.class);
    // Like the entries for EditMultipleVariablesBeanInfo and MakeRegEntryBeanInfo just below, this
    // one repeats an earlier entry and collapses to a single entry when getAllClasses copies the
    // list.
    builtinClasses.addElement   (InstallNTServiceBeanInfo.class);
    builtinClasses.addElement   (RebootActionBeanInfo.class);
    builtinClasses.addElement   (EditMultipleVariablesBeanInfo.class);
    builtinClasses.addElement   (EditVariableTableBeanInfo.class);
    builtinClasses.addElement   (MakeRegEntryBeanInfo.class);
    builtinClasses.addElement   (SpeedRegistryBeanInfo.class);
    builtinClasses.addElement   (ShowDialogActionBeanInfo.class);
    builtinClasses.addElement   (NTServiceControllerBeanInfo.class);
    builtinClasses.addElement   (FileAssociationAction.class);
    builtinClasses.addElement   (FileAssociationActionBeanInfo.class);


    // Order inside this block matters only for the order of the collected vector, and through it
    // the order in which the closure loop visits classes. The final set of classes is the same
    // whatever the listing order.
    builtinClasses.addElement(SpeedRegistry.class);
    builtinClasses.addElement(NTServiceController.class);
    builtinClasses.addElement(ASCIIFileManipulatorZipBeanInfo.class);
    builtinClasses.addElement(PerformXSLTBeanInfo.class);
    builtinClasses.addElement(PerformXSLTZipBeanInfo.class);
    builtinClasses.addElement(UninstallAllOrFeaturesActionBeanInfo.class);
    builtinClasses.addElement(InstallPanelActionBeanInfo.class);
    builtinClasses.addElement(PatternMatchingZipper.class);
    builtinClasses.addElement(PlugInPanelAction.class);
    // A container class listed here is kept as a class file only. Any actions it holds at build
    // time are not found through it, because the closure looks at types, never at instances.
    builtinClasses.addElement(ActionGroup.class);
    builtinClasses.addElement(BuildTimeMergeModule.class);
    builtinClasses.addElement(ActionContainer.class);
    builtinClasses.addElement(ActionContainerParentOrganizer.class);

    // Action classes in this run are listed alongside the uninstall-side classes they go with.
    // Each one gets its superclass chain inside the prefixes added by the closure in
    // getAllClasses.
    builtinClasses.addElement(GetRegEntry.class);
    builtinClasses.addElement(MaintModeAction.class);
    builtinClasses.addElement(MaintModeActionBeanInfo.class);
    builtinClasses.addElement(ExecuteUninstallAction.class);
    builtinClasses.addElement(UninstallCategory.class);
    builtinClasses.addElement(UninstallCategoryBeanInfo.class);
    builtinClasses.addElement(UninstallHost.class);

    // Spec classes are listed in pairs with their BeanInfo, the same way as the action classes,
    // because no derivation step adds a BeanInfo for a builtin entry.
    builtinClasses.addElement(RPMSpec.class);
    builtinClasses.addElement(RPMSpecBeanInfo.class);
    builtinClasses.addElement(LodrunSpec.class);
    builtinClasses.addElement(LodrunSpecBeanInfo.class);

//iSeries Action support classes
    builtinClasses.addElement(RAIRSpec.class);
    // BeanInfo-only entries: the classes these describe are not listed here. They are collected
    // only if another entry, a superclass link or a resource list names them.
    builtinClasses.addElement(i5OSProgramBeanInfo.class);
    builtinClasses.addElement(i5OSCommandBeanInfo.class);
    builtinClasses.addElement(i5OSFilesBeanInfo.class);
    builtinClasses.addElement(i5OSIFSBeanInfo.class);
    builtinClasses.addElement(i5OSLibraryBeanInfo.class);
    builtinClasses.addElement(i5OSLibraryOverridePanelBeanInfo.class);
    builtinClasses.addElement(i5OSLicensedPgmBeanInfo.class);
    builtinClasses.addElement(i5OSLoginCredentialBeanInfo.class);
    builtinClasses.addElement(i5OSObjectBeanInfo.class);
    builtinClasses.addElement(i5OSPTFBeanInfo.class);
    builtinClasses.addElement(i5OSQueryRAIRBeanInfo.class);

    // These two BeanInfo classes are listed for the same reason as the run above. Their bean
    // classes are not pulled in by them.
    builtinClasses.addElement(InstallIFSActionBeanInfo.class);
    builtinClasses.addElement(SystemiProcessSubinstallerBeanInfo.class);

    //Expand listener API
    builtinClasses.addElement(ExpandListener.class);
    // ExpandListenerSupport appears twice in a row. The second entry is skipped by name when
    // getAllClasses copies the list.
    builtinClasses.addElement(ExpandListenerSupport.class);
    builtinClasses.addElement(ExpandListenerSupport.class);

    //Console classes
    builtinClasses.addElement(ZGCoreConsoleInterface.class);
    // getSuperclass returns null for an interface, so getSupertypeAndResourceClasses yields
    // nothing for one, and an interface is never reached through the closure. Any interface inside
    // the prefixes has to be listed here or returned from a resource method.
    builtinClasses.addElement(IntroActionConsoleUI.class);
    builtinClasses.addElement(CheckDiskSpaceConsoleUI.class);
    builtinClasses.addElement(ChooseInstallSetActionConsoleUI.class);
    builtinClasses.addElement(UninstallRollbackConsoleUI.class);

    //Panel Classes
    builtinClasses.addElement(InstallProgressActionPanel.class);
    // Panel classes listed here are kept even when no action's resource list names them. An action
    // that returns a panel from getActionAndPanelClassResources would also bring it in.
    builtinClasses.addElement(BillboardImagePanel.class);
    builtinClasses.addElement(MaintModePanel.class);

    // Entries whose package does not start with a listed prefix are dropped when getAllClasses
    // copies this vector. isClassResource still keeps their class files, because their URIs fall
    // outside every prefix and the method returns true before looking at the collected classes.
    builtinClasses.addElement(InstallerBeanInfo.class);
    builtinClasses.addElement(Tag.class);
    builtinClasses.addElement(TagBeanInfo.class);
    builtinClasses.addElement(RelatedProjectSettings.class);
    builtinClasses.addElement(RelatedProjectSettingsBeanInfo.class);
    builtinClasses.addElement(InstanceDefinition.class);
    builtinClasses.addElement(InstanceDefinitionBeanInfo.class);
    builtinClasses.addElement(TagPayloadOptimizable.class);

    // This run follows the same prefix rule as the run above. Only names that start with one of
    // the six prefixes are copied into the collected vector.
    builtinClasses.addElement(BuildConfiguration.class);
    builtinClasses.addElement(BuildConfigurationBeanInfo.class);
    builtinClasses.addElement(BuildTarget.class);
    builtinClasses.addElement(BuildTargetBeanInfo.class);
    // A nested class has a binary name of the form Outer$Inner. Its class file is kept either
    // through an entry like this or through the Outer$ rule in isClassResource once its outer
    // class is collected.
    builtinClasses.addElement(BuildTarget.BuildPlatform.class);
    builtinClasses.addElement(InstanceDetector.class);
    builtinClasses.addElement(BuildDistribution.class);
    builtinClasses.addElement(BuildDistributionBeanInfo.class);
    builtinClasses.addElement(BuildSettings.class);
    builtinClasses.addElement(DetermineInstanceNumForWindowsRegistry.class);
    builtinClasses.addElement(ChooseBundledVMs.class);

    // Classes in this run are seeded directly. Whichever of them fall inside the prefixes then
    // have their superclasses followed in the closure loop.
    builtinClasses.addElement(AddFeaturesTreeModel.class);
    builtinClasses.addElement(FeatureSelectionCommitterForAddFeatures.class);
    builtinClasses.addElement(DatabaseConnectionUtil.class);
    builtinClasses.addElement(InstallDirCont.class);
    builtinClasses.addElement(InstallDirContBeanInfo.class);
    builtinClasses.addElement(SearchResultsWindow.class);

    //Search classes
    builtinClasses.addElement(SearchTags.class);
    // When getAllClasses visits a class from this run, its superclass is offered to the collected
    // vector and kept only if it falls inside the prefixes.
    builtinClasses.addElement(TagSearchResult.class);
    builtinClasses.addElement(TagSearchResultOptions.class);
    builtinClasses.addElement(TagSearchResultTreePanel.class);
    builtinClasses.addElement(DesignerSearchResultsTree.class);
	builtinClasses.addElement(VariableSearchable.class);
    builtinClasses.addElement(SearchVariables.class);
    builtinClasses.addElement(VariableSearchResult.class);
    builtinClasses.addElement(VariableSearchFilterOptions.class);
    builtinClasses.addElement(VariableSearchResultTreePanel.class);


    // Each action here is listed with its console variant and both BeanInfo classes. That is four
    // entries, because each has a distinct class name and isClassResource matches each name on its
    // own.
    builtinClasses.addElement(GetPassword.class);
    builtinClasses.addElement(GetPasswordBeanInfo.class);
    builtinClasses.addElement(GetPasswordConsole.class);
    builtinClasses.addElement(GetPasswordConsoleBeanInfo.class);
    builtinClasses.addElement(SetSerialNumber.class);
    builtinClasses.addElement(SetSerialNumberBeanInfo.class);
    builtinClasses.addElement(SetSerialNumberConsole.class);
    builtinClasses.addElement(SetSerialNumberConsoleBeanInfo.class);

    // A class listed here still passes through the prefix filter when it is copied. The exception
    // class in this run is treated like any other entry.
    builtinClasses.addElement(MRJUtilsHelper.class);
    builtinClasses.addElement(MRJUtilsHelperException.class);
    builtinClasses.addElement(MRJOSType.class);

    //HTMLPanel action
    builtinClasses.addElement(HTMLPanelAction.class);
    // The action and its BeanInfo are listed as a pair for the reason given for the earlier action
    // groups.
    builtinClasses.addElement(HTMLPanelActionBeanInfo.class);

    // Each of the three plug-in variants is listed with its BeanInfo, for six entries in all,
    // since none of these BeanInfo classes is derived automatically.
    builtinClasses.addElement(PlugInAction.class);
    builtinClasses.addElement(PlugInActionBeanInfo.class);
    builtinClasses.addElement(PlugInConsoleAction.class);
    builtinClasses.addElement(PlugInConsoleActionBeanInfo.class);
    builtinClasses.addElement(PlugInUAction.class);
    builtinClasses.addElement(PlugInUActionBeanInfo.class);

    // This class is listed on its own, with no BeanInfo partner.
    builtinClasses.addElement(SerialNumberManager.class);

    // Utility classes in this run are listed whatever their package. The prefix filter in
    // getAllClasses decides whether each one reaches the collected vector.
    builtinClasses.addElement(InputStreamUtil.class);
    builtinClasses.addElement(FileUtil.class);
    builtinClasses.addElement(PropertiesUtil.class);
    builtinClasses.addElement(com.zerog.common.java.lang.StringUtil.class);
    builtinClasses.addElement(NullInputStream.class);
    builtinClasses.addElement(NullOutputStream.class);
    builtinClasses.addElement(DebugOutputConfig.class);
    builtinClasses.addElement(Filter.class);
    builtinClasses.addElement(Introspector.class);
    builtinClasses.addElement(JVMInformationRetriever.class);
    builtinClasses.addElement(JVMInformationRetrieverServer.class);
    builtinClasses.addElement(RunningVMIntrospector.class);
    builtinClasses.addElement(Validator.class);
    builtinClasses.addElement(ValidatorTimeoutException.class);
    builtinClasses.addElement(ValidatorUtils.class);
    builtinClasses.addElement(Version.class);
    builtinClasses.addElement(Catalog.class);
    // The lower-case class names are used as they stand. A class literal resolves the same way
    // whatever the case of the name.
    builtinClasses.addElement(id.class);
    builtinClasses.addElement(installp.class);
    builtinClasses.addElement(inutoc.class);
    builtinClasses.addElement(pkgadd.class);
    builtinClasses.addElement(pkginfo.class);
    builtinClasses.addElement(pkgrm.class);
    builtinClasses.addElement(plutil.class);
    builtinClasses.addElement(rpm.class);
    builtinClasses.addElement(aptget.class);
    builtinClasses.addElement(dpkg.class);
    builtinClasses.addElement(yum.class);
    builtinClasses.addElement(zypper.class);
    builtinClasses.addElement(swinstall.class);
    builtinClasses.addElement(swremove.class);
    builtinClasses.addElement(tar.class);
    // Types in this run are listed as class literals and go through the same filter as every other
    // entry.
    builtinClasses.addElement(DebugLog.class);
    builtinClasses.addElement(StringResolver.class);
    builtinClasses.addElement(RegexEvaluator.class);
    builtinClasses.addElement(RegExprSyntaxException.class);
    builtinClasses.addElement(ServiceProvider.class);
    builtinClasses.addElement(ServiceManager.class);
    builtinClasses.addElement(ServiceManagerFacade.class);
    builtinClasses.addElement(StringResolverWrapper.class);
    builtinClasses.addElement(RegexEvaluatorWrapper.class);
    builtinClasses.addElement(ServiceException.class);
    // This run ends in BidiUtilJava13Impl. Each of its entries is listed once.
    builtinClasses.addElement(SoftwareObjectKey.class);
    builtinClasses.addElement(SoftwareVersion.class);
    builtinClasses.addElement(HpuxRegistryServiceImpl.class);
    builtinClasses.addElement(HpuxSoftObj.class);
    // Types in this run are listed as class literals. If any of them is an interface, the closure
    // cannot reach it, so listing it here is the only way to seed it.
    builtinClasses.addElement(OSHostable.class);
    builtinClasses.addElement(JEEHostable.class);
    builtinClasses.addElement(DBHostable.class);
    builtinClasses.addElement(ConsolesDisplayableInInstallPhase.class);
    builtinClasses.addElement(BidiUtilImpl.class);
    builtinClasses.addElement(BidiUtilJava13Impl.class);

    // Input and summary actions are listed in full sets: action, console variant, and a BeanInfo
    // for each.
    builtinClasses.addElement(UninstallCategoryFactory.class);
    builtinClasses.addElement(GetUserInput.class);
    builtinClasses.addElement(GetUserInputConsole.class);
    builtinClasses.addElement(GetUserInputBeanInfo.class);
    builtinClasses.addElement(GetUserInputConsoleBeanInfo.class);
    builtinClasses.addElement(InstallSummary.class);
    builtinClasses.addElement(InstallSummaryBeanInfo.class);
    builtinClasses.addElement(InstallSummaryConsole.class);
    builtinClasses.addElement(InstallSummaryConsoleBeanInfo.class);


	//Environment editor classes
    builtinClasses.addElement(EnvironmentEditorFactory.class);
    // These classes sit under one of the six prefixes, so each is seeded directly. The closure
    // then adds the superclass of each one when that superclass is also under the prefixes.
    builtinClasses.addElement(EnvironmentEditor.class);
    builtinClasses.addElement(EditUnixBash.class);
    builtinClasses.addElement(EditUnixCsh.class);
    builtinClasses.addElement(EditUnixKsh.class);
    builtinClasses.addElement(EditUnixSh.class);
    builtinClasses.addElement(EditUnixTcsh.class);
    builtinClasses.addElement(EditUnixZsh.class);
    builtinClasses.addElement(EditUnix.class);
    builtinClasses.addElement(EditUnixQsh.class);
    // The exception classes in this run are listed directly. A class that only throws or catches
    // them does not link to them through the superclass or resource chain.
    builtinClasses.addElement(EnvironmentEditorNotFoundException.class);
    builtinClasses.addElement(EnvironmentFileWriter.class);
    builtinClasses.addElement(EditWinnt.class);
    builtinClasses.addElement(EnvironmentNotFoundException.class);
    builtinClasses.addElement(MultipleEnvironmentEditor.class);

    // Move actions are listed with their BeanInfo classes. The BeanInfo classes come first, but
    // the order has no effect on which classes are kept.
    builtinClasses.addElement(MoveFileActionBeanInfo.class);
    builtinClasses.addElement(MoveFolderActionBeanInfo.class);
    builtinClasses.addElement(MoveFileAction.class);
    builtinClasses.addElement(MoveFolderAction.class);

	//Java VM spec support classes
    builtinClasses.addElement(CustomActionResource.class);
    // Classes in this run are listed as plain class literals. Whether they reach the collected
    // vector depends only on the prefix filter.
    builtinClasses.addElement(JVMFileParseExpection.class);
    builtinClasses.addElement(JVMResolutionFileSpec.class);
    builtinClasses.addElement(JVMResolutionSpecParser.class);
    builtinClasses.addElement(JVMResolutionSpecParserImpl.class);
    builtinClasses.addElement(DiscoverJavaVMSpecFileUtility.class);

	// Rule operator classes
    builtinClasses.addElement(ANDOperator.class);
    // Rule operator classes are listed here directly. This is separate from ruleClasses, which
    // contributes only the superclasses and resources of the classes registered through
    // addRuleClass.
    builtinClasses.addElement(DoubleArguementRuleOperator.class);
    builtinClasses.addElement(LeftParenthesisOperator.class);
    builtinClasses.addElement(EvaluatableOperators.class);
    builtinClasses.addElement(NotOperator.class);
    builtinClasses.addElement(OROperator.class);
    builtinClasses.addElement(ParenthesisOperator.class);
    builtinClasses.addElement(RightParenthesisOperator.class);
    builtinClasses.addElement(RuleEvaluationUtility.class);
    builtinClasses.addElement(RuleExpression.class);
    builtinClasses.addElement(RuleOperationException.class);
    builtinClasses.addElement(RuleOperator.class);
    builtinClasses.addElement(SingleArguementRuleOperator.class);

	// Merge Module support classes
    builtinClasses.addElement(MergeModuleActionResource.class);
    // Listed alongside the merge module resource class directly above it. Neither entry is reached
    // through the closure.
    builtinClasses.addElement(DynamicMergeModule.class);

	// List Variables Classes
    builtinClasses.addElement(ListVariables.class);
    builtinClasses.addElement(ListVariableCategory.class);
    builtinClasses.addElement(ListVariableDialog.class);

    // Abstract base classes are listed directly as well. Inside the prefixes the closure would
    // also add them as the superclass of any collected subclass.
    builtinClasses.addElement(AbstractCellEditor.class);
    builtinClasses.addElement(AbstractTreeTableModel.class);
    builtinClasses.addElement(ListVariablesDialogModel.class);
    builtinClasses.addElement(VariableNode.class);
    builtinClasses.addElement(VariableCategoryNode.class);
    builtinClasses.addElement(ListVariableTreeTable.class);
    builtinClasses.addElement(ListVariableTreeTableModel.class);
    builtinClasses.addElement(ListVariableTreeTableModelAdapter.class);
    builtinClasses.addElement(ListVariableTreeTableNodeSelectionListener.class);
    // All three nested classes of ListVariableTreeTable are named explicitly. Their names contain
    // a dollar sign, and addNewClasses compares them as whole names.
    builtinClasses.addElement(ListVariableTreeTable.ListVariableTreeTableCellRenderer.class);
    builtinClasses.addElement(ListVariableTreeTable.TreeTableCellEditor.class);
    builtinClasses.addElement(ListVariableTreeTable.ListToTreeSelectionModelWrapper.class);

	//CreateDialog Classes
    builtinClasses.addElement(CreateDialog.class);
    // The dialog action is listed with its BeanInfo, the same way as the other actions.
    builtinClasses.addElement(CreateDialogBeanInfo.class);

    // A base class inside the prefixes would also be found by the closure through any collected
    // subclass. Listing it here matters only when no collected class extends it.
    builtinClasses.addElement(AbstractFileOperations.class);
    builtinClasses.addElement(CopyDirectory.class);
    builtinClasses.addElement(CopyFile.class);
    builtinClasses.addElement(CustomActionBase.class);
    builtinClasses.addElement(ExtractZip.class);
    builtinClasses.addElement(InstallNativePackageBase.class);
    builtinClasses.addElement(ProgressPanelAction.class);
    builtinClasses.addElement(RenameFileAction.class);
    builtinClasses.addElement(AntRunner.class);
    builtinClasses.addElement(ASCIIFileManipulatorZip.class);
    builtinClasses.addElement(CopyFileAction.class);
    builtinClasses.addElement(CopyFolderAction.class);
    builtinClasses.addElement(DeleteFileAction.class);
    builtinClasses.addElement(DeleteFolderAction.class);
    builtinClasses.addElement(DumpDebugInfo.class);
    builtinClasses.addElement(EditVariableTable.class);
    builtinClasses.addElement(EvaluateDependenciesAction.class);
    builtinClasses.addElement(Exec.class);
    builtinClasses.addElement(ExecuteScript.class);
	// The action classes in this run already had their BeanInfo classes listed earlier. Here the
	// actions themselves are added, so both halves of each pair are seeded.
	builtinClasses.addElement(InstallPanelAction.class);
    builtinClasses.addElement(IsmpSoftwareInfo.class);
    builtinClasses.addElement(LaunchDefaultBrowser.class);
    builtinClasses.addElement(PerformXSLTZip.class);
    builtinClasses.addElement(RebootAction.class);
    builtinClasses.addElement(RefreshEnvironment.class);
    builtinClasses.addElement(RegistryFindAction.class);
    builtinClasses.addElement(ShowDialogAction.class);
    builtinClasses.addElement(SpeedASCIIFileManipulator.class);
    builtinClasses.addElement(UninstallAllOrFeaturesAction.class);

    // These BeanInfo classes go with action classes listed earlier in the block. The pairs are
    // split across the list, which works because the order of entries does not change the result.
    builtinClasses.addElement(ActionGroupBeanInfo.class);
    builtinClasses.addElement(BuildTimeMergeModuleBeanInfo.class);
    builtinClasses.addElement(PlugInPanelActionBeanInfo.class);

    // Chooser actions are listed with their BeanInfo and console variants, each under its own
    // name.
    builtinClasses.addElement(BOMAction.class);
    builtinClasses.addElement(BOMActionBeanInfo.class);
    builtinClasses.addElement(ChooseFile.class);
    builtinClasses.addElement(ChooseFileBeanInfo.class);
    builtinClasses.addElement(ChooseFolder.class);
    builtinClasses.addElement(ChooseFolderBeanInfo.class);
    builtinClasses.addElement(ChooseJavaVMAction.class);
    builtinClasses.addElement(ChooseJavaVMActionBeanInfo.class);
    builtinClasses.addElement(ChooseJavaVMActionConsole.class);
    builtinClasses.addElement(ChooseJavaVMActionConsoleBeanInfo.class);
    builtinClasses.addElement(CustomizeBundles.class);
    builtinClasses.addElement(CustomizeBundlesBeanInfo.class);

    //Uninstall category action classes and BeanInfo classes

	builtinClasses.addElement(ExecuteUninstallCategoryAIX.class);
	// Uninstall category actions are paired with their BeanInfo explicitly. addBeanInfoClasses
	// would derive a BeanInfo only for a class passed to addSelectedClasses, and these builtin
	// entries never go through that method.
	builtinClasses.addElement(ExecuteUninstallCategoryAIXBeanInfo.class);
	builtinClasses.addElement(ExecuteUninstallCategoryDBScript.class);
	builtinClasses.addElement(ExecuteUninstallCategoryDBScriptBeanInfo.class);
	builtinClasses.addElement(ExecuteUninstallCategoryEnvVariables.class);
	builtinClasses.addElement(ExecuteUninstallCategoryEnvVariablesBeanInfo.class);
	builtinClasses.addElement(ExecuteUninstallCategoryFiles.class);
	builtinClasses.addElement(ExecuteUninstallCategoryFilesBeanInfo.class);
	builtinClasses.addElement(ExecuteUninstallCategoryFolders.class);
	builtinClasses.addElement(ExecuteUninstallCategoryFoldersBeanInfo.class);
	builtinClasses.addElement(ExecuteUninstallCategoryJEEArchive.class);
	builtinClasses.addElement(ExecuteUninstallCategoryJEEArchiveBeanInfo.class);
	builtinClasses.addElement(ExecuteUninstallCategoryLAX.class);
	builtinClasses.addElement(ExecuteUninstallCategoryLAXBeanInfo.class);
	builtinClasses.addElement(ExecuteUninstallCategoryLinks.class);
	builtinClasses.addElement(ExecuteUninstallCategoryLinksBeanInfo.class);
	builtinClasses.addElement(ExecuteUninstallCategoryMergeModules.class);
	builtinClasses.addElement(ExecuteUninstallCategoryMergeModulesBeanInfo.class);
	builtinClasses.addElement(ExecuteUninstallCategoryNativePackages.class);
	builtinClasses.addElement(ExecuteUninstallCategoryNativePackagesBeanInfo.class);
	builtinClasses.addElement(ExecuteUninstallCategoryRAIR.class);
	builtinClasses.addElement(ExecuteUninstallCategoryRAIRBeanInfo.class);
	builtinClasses.addElement(ExecuteUninstallCategoryRegistries.class);
	builtinClasses.addElement(ExecuteUninstallCategoryRegistriesBeanInfo.class);
	builtinClasses.addElement(ExecuteUninstallCategoryRPMEntries.class);
	builtinClasses.addElement(ExecuteUninstallCategoryRPMEntriesBeanInfo.class);
	builtinClasses.addElement(ExecuteUninstallCategorySwDB.class);
	builtinClasses.addElement(ExecuteUninstallCategorySwDBBeanInfo.class);

    // This run lists remaining install-flow actions, each with its BeanInfo, and with a console
    // variant and its BeanInfo where one is listed.
    builtinClasses.addElement(FindFileOrFolder.class);
    builtinClasses.addElement(FindFileOrFolderBeanInfo.class);
    builtinClasses.addElement(ImportantNoteAction.class);
    builtinClasses.addElement(ImportantNoteActionBeanInfo.class);
    builtinClasses.addElement(ImportantNoteActionConsole.class);
    builtinClasses.addElement(ImportantNoteActionConsoleBeanInfo.class);
    builtinClasses.addElement(InProcessSubinstaller.class);
    builtinClasses.addElement(InProcessSubinstallerBeanInfo.class);
    builtinClasses.addElement(InstallCompleteAction.class);
    builtinClasses.addElement(InstallCompleteActionBeanInfo.class);
    builtinClasses.addElement(InstallCompleteActionConsole.class);
    builtinClasses.addElement(InstallCompleteActionConsoleBeanInfo.class);
    builtinClasses.addElement(InstallDirAction.class);
    builtinClasses.addElement(InstallDirActionBeanInfo.class);
    builtinClasses.addElement(InstallDirActionConsole.class);
    builtinClasses.addElement(InstallDirActionConsoleBeanInfo.class);
    builtinClasses.addElement(InstallFailedAction.class);
    builtinClasses.addElement(InstallFailedActionBeanInfo.class);
    builtinClasses.addElement(InstallFailedActionConsole.class);
    builtinClasses.addElement(InstallFailedActionConsoleBeanInfo.class);
    builtinClasses.addElement(InstallFinishAction.class);
    builtinClasses.addElement(InstallFinishActionBeanInfo.class);
    builtinClasses.addElement(InstallUninstaller.class);
    builtinClasses.addElement(InstallUninstallerBeanInfo.class);
    builtinClasses.addElement(IntroAction.class);
    builtinClasses.addElement(IntroActionBeanInfo.class);
    // The add, remove and repair variants each get four entries: the GUI class, its BeanInfo, the
    // console class and the console BeanInfo.
    builtinClasses.addElement(IntroActionAddFeature.class);
    builtinClasses.addElement(IntroActionAddFeatureBeanInfo.class);
    builtinClasses.addElement(IntroActionAddFeatureConsole.class);
    builtinClasses.addElement(IntroActionAddFeatureConsoleBeanInfo.class);
    builtinClasses.addElement(IntroActionConsole.class);
    builtinClasses.addElement(IntroActionConsoleBeanInfo.class);
    builtinClasses.addElement(IntroActionRemoveFeature.class);
    builtinClasses.addElement(IntroActionRemoveFeatureBeanInfo.class);
    builtinClasses.addElement(IntroActionRemoveFeatureConsole.class);
    builtinClasses.addElement(IntroActionRemoveFeatureConsoleBeanInfo.class);
    builtinClasses.addElement(IntroActionRepairFeature.class);
    builtinClasses.addElement(IntroActionRepairFeatureBeanInfo.class);
    builtinClasses.addElement(IntroActionRepairFeatureConsole.class);
    builtinClasses.addElement(IntroActionRepairFeatureConsoleBeanInfo.class);
    // Jump actions and labels are plain pairs of class and BeanInfo.
    builtinClasses.addElement(JumpAction.class);
    builtinClasses.addElement(JumpActionBeanInfo.class);
    builtinClasses.addElement(JumpLabel.class);
    builtinClasses.addElement(JumpLabelBeanInfo.class);
    builtinClasses.addElement(PromptUserConsole.class);
    builtinClasses.addElement(PromptUserConsoleBeanInfo.class);
    builtinClasses.addElement(ReadyToInstallActionConsole.class);
    builtinClasses.addElement(ReadyToInstallActionConsoleBeanInfo.class);
    builtinClasses.addElement(ShortcutLocAction.class);
    builtinClasses.addElement(ShortcutLocActionBeanInfo.class);
    builtinClasses.addElement(ShortcutLocActionConsole.class);
    builtinClasses.addElement(ShortcutLocActionConsoleBeanInfo.class);
    builtinClasses.addElement(TriggerRollbackAction.class);
    builtinClasses.addElement(TriggerRollbackActionBeanInfo.class);
    builtinClasses.addElement(UCustomAction.class);
    builtinClasses.addElement(UCustomActionBeanInfo.class);
    builtinClasses.addElement(UninstallCompleteAction.class);
    builtinClasses.addElement(UninstallCompleteActionBeanInfo.class);
    builtinClasses.addElement(UninstallFromRegistry.class);
    builtinClasses.addElement(UninstallFromRegistryBeanInfo.class);
    builtinClasses.addElement(UninstallIntroAction.class);
    builtinClasses.addElement(UninstallIntroActionBeanInfo.class);
    builtinClasses.addElement(UninstallIntroActionConsole.class);
    builtinClasses.addElement(UninstallIntroActionConsoleBeanInfo.class);
    builtinClasses.addElement(UninstallIsmpSoftware.class);
    builtinClasses.addElement(UninstallIsmpSoftwareBeanInfo.class);
    // The two progress classes are listed without BeanInfo partners.
    builtinClasses.addElement(UninstallProgressAction.class);
    builtinClasses.addElement(UninstallProgressActionConsole.class);

    // Download classes: the action, its BeanInfo, a listener, and downloader types. Any of these
    // that are interfaces or helpers must be listed, since the closure follows only superclasses.
    builtinClasses.addElement(DownloadFile.class);
    builtinClasses.addElement(DownloadFileBeanInfo.class);
    builtinClasses.addElement(DownloadProgressListener.class);
    builtinClasses.addElement(Downloader.class);
    builtinClasses.addElement(AbstractDownloader.class);
    builtinClasses.addElement(FTPDownloader.class);
    builtinClasses.addElement(HTTPDownloader.class);
    builtinClasses.addElement(SFTPDownloader.class);

//Bundle Signed Jars
    builtinClasses.addElement(BundlesSignedJars.class);

// Software identification tag classes
	builtinClasses.addElement(ExtendedInformation.class);
	// This run lists the software tag classes, ending in the tag and its BeanInfo. Each passes
	// through the prefix filter in getAllClasses like any other entry.
	builtinClasses.addElement(ProductVersion.class);
	builtinClasses.addElement(SoftwareCreator.class);
	builtinClasses.addElement(SoftwareID.class);
	builtinClasses.addElement(SoftwareLicensor.class);
	builtinClasses.addElement(SoftwareTagGenerator.class);
	builtinClasses.addElement(TagCreator.class);
	builtinClasses.addElement(SoftwareIdentificationTag.class);
	builtinClasses.addElement(SoftwareIdentificationTagBeanInfo.class);

	// Utility and exception classes listed directly, like the other support classes in this block.
	builtinClasses.addElement(DigestUtils.class);
	builtinClasses.addElement(FlexUserInfo.class);
	builtinClasses.addElement(RemoteExecutionException.class);
	builtinClasses.addElement(SSHUtils.class);
	builtinClasses.addElement(SSHConfigSpec.class);

// Virtual appliance classes
	builtinClasses.addElement(com.flexera.ia.vapp.datastructures.ApplicationInstallationInformation.class);
	// Data structure classes are listed in pairs with their BeanInfo, each under its own fully
	// qualified name.
	builtinClasses.addElement(com.flexera.ia.vapp.datastructures.ApplicationInstallationInformationBeanInfo.class);
	builtinClasses.addElement(com.flexera.ia.vapp.datastructures.ApplicationInstaller.class);
	builtinClasses.addElement(com.flexera.ia.vapp.datastructures.ApplicationInstallerBeanInfo.class);
	builtinClasses.addElement(com.flexera.ia.vapp.datastructures.EULA.class);
	builtinClasses.addElement(com.flexera.ia.vapp.datastructures.EULABeanInfo.class);
	builtinClasses.addElement(com.flexera.ia.vapp.datastructures.OperatingSystemInformation.class);
	builtinClasses.addElement(com.flexera.ia.vapp.datastructures.OperatingSystemInformationBeanInfo.class);
	builtinClasses.addElement(com.flexera.ia.vapp.datastructures.OperatingSystemPackage.class);
	builtinClasses.addElement(com.flexera.ia.vapp.datastructures.OperatingSystemPackageBeanInfo.class);
	builtinClasses.addElement(com.flexera.ia.vapp.datastructures.ProductInformation.class);
	builtinClasses.addElement(com.flexera.ia.vapp.datastructures.ProductInformationBeanInfo.class);
	builtinClasses.addElement(com.flexera.ia.vapp.datastructures.ProductInformationProperty.class);
	builtinClasses.addElement(com.flexera.ia.vapp.datastructures.ProductInformationPropertyBeanInfo.class);
	builtinClasses.addElement(com.flexera.ia.vapp.datastructures.TargetHypervisorType.class);
	builtinClasses.addElement(com.flexera.ia.vapp.datastructures.TargetHypervisorTypeBeanInfo.class);
	builtinClasses.addElement(com.flexera.ia.vapp.datastructures.VirtualAppliance.class);
	builtinClasses.addElement(com.flexera.ia.vapp.datastructures.VirtualApplianceBeanInfo.class);
	builtinClasses.addElement(com.flexera.ia.vapp.datastructures.VirtualMachine.class);
	builtinClasses.addElement(com.flexera.ia.vapp.datastructures.VirtualMachineBeanInfo.class);
	builtinClasses.addElement(com.flexera.ia.vapp.datastructures.VirtualMachineCollection.class);
	builtinClasses.addElement(com.flexera.ia.vapp.datastructures.VirtualMachineCollectionBeanInfo.class);
	builtinClasses.addElement(com.flexera.ia.vapp.datastructures.VirtualSystemEntityStartupInfo.class);
	builtinClasses.addElement(com.flexera.ia.vapp.datastructures.VirtualSystemEntityStartupInfoBeanInfo.class);

// ENUM:
	builtinClasses.addElement(com.flexera.ia.vapp.datastructures.enums.JeOS.class);
	// Enum types are listed like any other class. Constant-specific bodies of an enum compile to
	// classes named with a dollar sign after the enum's name, so the Outer$ rule in
	// isClassResource covers them once the enum is collected.
	builtinClasses.addElement(com.flexera.ia.vapp.datastructures.enums.ProductPropertyType.class);
	builtinClasses.addElement(com.flexera.ia.vapp.datastructures.enums.ProductPropertyUserConfigurable.class);
	builtinClasses.addElement(com.flexera.ia.vapp.datastructures.enums.StartAction.class);
	builtinClasses.addElement(com.flexera.ia.vapp.datastructures.enums.StopAction.class);
	builtinClasses.addElement(com.flexera.ia.vapp.datastructures.enums.VirtualApplianceType.class);
	builtinClasses.addElement(com.flexera.ia.vapp.datastructures.enums.VirtualHardwareResourceSubtype.class);
	builtinClasses.addElement(com.flexera.ia.vapp.datastructures.enums.VirtualHardwareResourceType.class);
	builtinClasses.addElement(com.flexera.ia.vapp.datastructures.enums.VirtualSystemType.class);
	builtinClasses.addElement(com.flexera.ia.vapp.datastructures.enums.AmazonInstanceType.class);
	builtinClasses.addElement(com.flexera.ia.vapp.datastructures.enums.AmazonUbuntuKernelModuleIdentifier.class);
	builtinClasses.addElement(com.flexera.ia.vapp.datastructures.enums.AWSEndPoint.class);

	// Hardware classes are listed with their BeanInfo where one exists. The abstract base is
	// listed first, on its own.
	builtinClasses.addElement(com.flexera.ia.vapp.datastructures.hardware.AbstractVirtualHardware.class);
	builtinClasses.addElement(com.flexera.ia.vapp.datastructures.hardware.VirtualCDDrive.class);
	builtinClasses.addElement(com.flexera.ia.vapp.datastructures.hardware.VirtualCDDriveBeanInfo.class);
	builtinClasses.addElement(com.flexera.ia.vapp.datastructures.hardware.VirtualCPU.class);
	builtinClasses.addElement(com.flexera.ia.vapp.datastructures.hardware.VirtualCPUBeanInfo.class);
	builtinClasses.addElement(com.flexera.ia.vapp.datastructures.hardware.VirtualHardDisk.class);
	builtinClasses.addElement(com.flexera.ia.vapp.datastructures.hardware.VirtualHardDiskBeanInfo.class);
	builtinClasses.addElement(com.flexera.ia.vapp.datastructures.VirtualHardwareInformation.class);
	builtinClasses.addElement(com.flexera.ia.vapp.datastructures.VirtualHardwareInformationBeanInfo.class);
	builtinClasses.addElement(com.flexera.ia.vapp.datastructures.hardware.VirtualHardwareProfile.class);
	builtinClasses.addElement(com.flexera.ia.vapp.datastructures.hardware.VirtualHardwareProfileBeanInfo.class);
	builtinClasses.addElement(com.flexera.ia.vapp.datastructures.hardware.VirtualIDEController.class);
	builtinClasses.addElement(com.flexera.ia.vapp.datastructures.hardware.VirtualIDEControllerBeanInfo.class);
	builtinClasses.addElement(com.flexera.ia.vapp.datastructures.hardware.VirtualNetworkAdapter.class);
	builtinClasses.addElement(com.flexera.ia.vapp.datastructures.hardware.VirtualNetworkAdapterBeanInfo.class);
	builtinClasses.addElement(com.flexera.ia.vapp.datastructures.hardware.VirtualRAM.class);
	builtinClasses.addElement(com.flexera.ia.vapp.datastructures.hardware.VirtualRAMBeanInfo.class);
	builtinClasses.addElement(com.flexera.ia.vapp.datastructures.hardware.VirtualSCSIController.class);
	builtinClasses.addElement(com.flexera.ia.vapp.datastructures.hardware.VirtualSCSIControllerBeanInfo.class);

	// Interface types from here on are seeded only through these entries. getSuperclass gives
	// nothing for an interface, so the closure never reaches one.
	builtinClasses.addElement(com.flexera.ia.vapp.datastructures.interfaces.VirtualApplianceEntity.class);
	builtinClasses.addElement(com.flexera.ia.vapp.datastructures.interfaces.VirtualEntity.class);
	builtinClasses.addElement(com.flexera.ia.vapp.datastructures.interfaces.VirtualHardwareEntity.class);
	builtinClasses.addElement(com.flexera.ia.vapp.datastructures.interfaces.VirtualMachineCollectionEntity.class);
	builtinClasses.addElement(com.flexera.ia.vapp.datastructures.interfaces.VirtualMachineEntity.class);
	builtinClasses.addElement(com.flexera.ia.vapp.datastructures.interfaces.VirtualSystemEntity.class);

	// Credential interfaces are listed, then their implementation classes and the credential enum.
	// Each is a separate entry.
	builtinClasses.addElement(com.flexera.ia.vapp.datastructures.interfaces.CredentialInformation.class);
	builtinClasses.addElement(com.flexera.ia.vapp.datastructures.interfaces.AmazonCredentialInformation.class);
	builtinClasses.addElement(com.flexera.ia.vapp.datastructures.interfaces.VMWareCredentialInformation.class);
	builtinClasses.addElement(com.flexera.ia.vapp.datastructures.AmazonCredentialInformationImpl.class);
	builtinClasses.addElement(com.flexera.ia.vapp.datastructures.VMWareCredentialInformationImpl.class);
	builtinClasses.addElement(com.flexera.ia.vapp.datastructures.enums.CredentialType.class);
	builtinClasses.addElement(com.flexera.ia.vapp.chooseavm.ChoosenVMInfo.class);
	builtinClasses.addElement(com.flexera.ia.vapp.chooseavm.ChoosenVMInfoBeanInfo.class);
	builtinClasses.addElement(com.flexera.ia.vapp.chooseavm.VMTemplateTypeOption.class);

// Windows code signing
	builtinClasses.addElement(com.flexera.ia.designer.windows.codesign.WindowsCodeSign.class);
	// The BeanInfo is listed right after its bean class, under the same rule as the action pairs.
	builtinClasses.addElement(com.flexera.ia.designer.windows.codesign.WindowsCodeSignBeanInfo.class);

//Upgrade Support
	builtinClasses.addElement(UpgradeSettings.class);
	// Upgrade-related classes are listed as separate entries, with the configuration class paired
	// with its BeanInfo.
	builtinClasses.addElement(AbortUpgradeGUI.class);
	builtinClasses.addElement(AbortUpgradeConsole.class);
	builtinClasses.addElement(UpgradeCustomizerGUI.class);
	builtinClasses.addElement(UpgradeCustomizerConsole.class);
	builtinClasses.addElement(UpgradeConfiguration.class);
	builtinClasses.addElement(UpgradeConfigurationBeanInfo.class);

	// Tomcat deployment support
	builtinClasses.addElement(JeeDeploymentSupport.class);
	// Deployment support classes are listed ahead of the options action, its console variant and
	// their BeanInfo classes.
	builtinClasses.addElement(JeeDeploymentSettings.class);
	builtinClasses.addElement(JeeDeploymentTask.class);
	builtinClasses.addElement(JeeServerConnection.class);
	builtinClasses.addElement(JeeServerInfo.class);
	builtinClasses.addElement(TomcatDeploymentOptionsAction.class);
	builtinClasses.addElement(TomcatDeploymentOptionsActionBeanInfo.class);
	builtinClasses.addElement(SSLDeployTask.class);
	builtinClasses.addElement(TomcatDeploymentOptionsActionConsole.class);
	builtinClasses.addElement(TomcatDeploymentOptionsActionConsoleBeanInfo.class);

	// The database connection action is listed in a set of four, like the other actions with
	// console variants.
	builtinClasses.addElement(ChooseDBConnectionAction.class);
	builtinClasses.addElement(ChooseDBConnectionActionBeanInfo.class);
	builtinClasses.addElement(ChooseDBConnectionActionConsole.class);
	builtinClasses.addElement(ChooseDBConnectionActionConsoleBeanInfo.class);

	// The abort action and its BeanInfo are followed by a single text-input services class.
	builtinClasses.addElement(AbortInstallAction.class);
	builtinClasses.addElement(AbortInstallActionBeanInfo.class);
	builtinClasses.addElement(OSXSecureTextInputServices.class);

	// Another four-entry set: the action, its BeanInfo, its console variant and the console
	// BeanInfo.
	builtinClasses.addElement(WebsphereDeploymentOptionsAction.class);
	builtinClasses.addElement(WebsphereDeploymentOptionsActionBeanInfo.class);
	builtinClasses.addElement(WebsphereDeploymentOptionsActionConsole.class);
	builtinClasses.addElement(WebsphereDeploymentOptionsActionConsoleBeanInfo.class);

	// Last builtin entries. A new builtin class can be added anywhere in this block, because order
	// never changes the set that getAllClasses collects.
	builtinClasses.addElement(MinimalUIAction.class);
	builtinClasses.addElement(MinimalUIActionBeanInfo.class);

}

    /**
     * Private, so the single instance can only be obtained through getInstance.
     */
    private ActionOptimizer() {
    }

    /**
     * The first call creates the instance, and every later call returns it. Nothing is cleared
     * between callers, so reset must be called to start a fresh set of registrations.
     */
    public static ActionOptimizer getInstance() {
	if (instance == null) {
	    instance = new ActionOptimizer();
	}
	return instance;
    }

    /**
     * Accepts a class only if it is an Action subtype and its name starts with a listed prefix.
     * Anything else is dropped with no message. For example, an Action subclass under a listed
     * prefix is added on the first call and ignored on the second, while an Action subclass
     * outside every prefix is never added.
     */
    public void addActionClass(Class newActionClass) {
        if(Action.class.isAssignableFrom(newActionClass) && isInPackages(newActionClass) ) {
            // contains uses equals, which for Class objects is identity. The same class loaded by
            // two different loaders would be added twice here, but addNewClasses later keeps only
            // the first of two equal names.
            if (!actionClasses.contains(newActionClass))
            {
                actionClasses.addElement(newActionClass);
            }
        }
    }
	/**
	 *  Adds Rule to the list of allowed classes
	 *  @param newRuleClass a new class the designer has added to the class list
	*/
	public void addRuleClass(Class newRuleClass)
	{
        // No prefix check is made here, unlike in addActionClass. Any Rule subtype is accepted,
        // since getAllClasses uses these classes only for their superclasses and declared
        // resources.
        if(Rule.class.isAssignableFrom(newRuleClass))
		{
            // Skips a class already registered, by Class identity. A class that is not a Rule is
            // dropped with no message.
            if (!ruleClasses.contains(newRuleClass))
            {
				ruleClasses.addElement(newRuleClass);
            }
       }
	}

    /**
     * Builds in a fixed order: seed the builtin, external and action classes; merge rule-derived
     * classes; repeat the closure until nothing grows; append uninstall BeanInfo classes; then
     * cache. The result is not recomputed until reset clears cachedClasses.
     */
    public Vector getAllClasses() {
        // Returns the cached Vector itself, not a copy. A caller that changes the returned vector
        // changes the cache seen by later calls and by isClassResource.
        if (cachedClasses != null) {
            return cachedClasses;
        }

        Vector allClasses = new Vector();
        // Each of these three copies drops classes outside the prefixes and names already present,
        // so builtin entries win over external and action entries with the same name.
        addNewClasses(allClasses, builtinClasses);
        addNewClasses(allClasses, externalClasses);
        addNewClasses(allClasses, actionClasses);
		// Rule classes take a different path. Their superclasses and resource classes are appended
		// with only an identity check, with no prefix check and no name check. A rule's superclass
		// outside the prefixes can therefore appear in the result, though the rule class itself
		// never does.
		addUniqueClasses(allClasses, ruleClasses);


        // Fixed-point loop: it keeps passing over the vector while the last pass made it grow.
        // Growth stops because only classes with new names under the prefixes are appended, and
        // the set of loadable classes is finite.
        int lastSize = 0;
        int iterations =0;
        // Example: with a 10-class seed, lastSize starts at 0, so the first pass runs. If it adds
        // 3 classes, the size is 13 and a second pass runs. When a pass ends with the size still
        // at 13, the loop exits.
        while (lastSize != allClasses.size()) {
            iterations++;
            lastSize = allClasses.size();
            // allClasses.size() is read again on every step, so classes appended during a pass are
            // visited in that same pass. Whole chains can close in a single pass.
            for (int i = 0; i < allClasses.size(); i++) {
                Class cl = (Class)allClasses.elementAt(i);
               // Classes already present are revisited on every pass. Their supertypes and
               // resources are rejected by name, so only new names add work.
               addNewClasses(allClasses, getSupertypeAndResourceClasses(cl));
            }
        }
        // BeanInfo classes are appended after the closure has finished. Their own superclasses and
        // resources are therefore not followed, and they are not checked against the prefixes.
        addBeanInfoClasses(allClasses);
        // Stored only after the build has fully completed, so the cache is never a partly built
        // vector.
        cachedClasses = allClasses;
        return allClasses;
    }
/**
 * Adds the supertype and resource classes of each class in newClasses
 * that are not already in allClasses.
 *@param allClasses Vector of current classes
 *@param newClasses Vector of new classes.
*/
	public void addUniqueClasses(Vector allClasses,Vector newClasses)
	{
		// Only the derived classes are appended, never the classes in newClasses themselves, and
		// the derived classes get no prefix filter.
		Enumeration classEnumerator= newClasses.elements();
		Class currentClass;
		Enumeration NewClassEnumerator;
		Class newClass;
        // Walks newClasses in order. Each class may add its superclass and any resource classes
        // that pass the filter inside getSupertypeAndResourceClasses.
        while (classEnumerator.hasMoreElements()) { //For Each Class
            currentClass = (Class) classEnumerator.nextElement();
			// Find the Classes Superclass
			NewClassEnumerator = this.getSupertypeAndResourceClasses(currentClass).elements();
			while(NewClassEnumerator.hasMoreElements()) //For each superclass
			{
 				newClass = (Class) NewClassEnumerator.nextElement();
				// Deduplicates by Class identity through contains, not by name as addNewClasses
				// does. A class name loaded by a second loader could still be appended here.
				if(!allClasses.contains(newClass))
				{allClasses.add(newClass);}
			}
		}
	}


    /**
     * Returns true when the class name starts with any listed prefix. For example, with a prefix
     * a.b, both a.b.C and a.bc.D match, because no dot is required after the prefix.
     */
    public boolean isInPackages(Class cl) {
        String className = cl.getName();
        for (int i = 0; i < packagePrefixes.length; i++) {
            // The length guard keeps substring from throwing when the name is shorter than the
            // prefix. Class.getName never returns null, so the null test is only a guard.
            if(className!=null && className.length()>=packagePrefixes[i].length()){
            // Comparing this slice with equals gives the same answer as startsWith. The loop
            // returns on the first prefix that matches.
            String prefix = className.substring(0, packagePrefixes[i].length());
            if (prefix.equals(packagePrefixes[i])) {
                return true;
            }
            }
        }
        // Reached only when no prefix matched, including when the name is shorter than every
        // prefix.
        return false;
      }



    /**
     * Returns the direct superclass plus the classes listed by a static
     * getActionAndPanelClassResources method. Superclasses are followed one level per call, and
     * getAllClasses repeats the call to climb the rest of the chain.
     */
    private Vector getSupertypeAndResourceClasses(Class cl) {
        Vector classes = new Vector();

        // Object, interfaces and primitive types have no superclass, so for them the empty vector
        // is returned and no resource lookup is tried.
        if (cl != Object.class && cl.getSuperclass()!= null){
            // The superclass is added here without any prefix check. The caller decides whether to
            // filter it: the closure loop does, while addUniqueClasses does not.
            classes.addElement(cl.getSuperclass());

            // Adds the classes returned by the static getActionAndPanelClassResources() method
            // of the BeanInfo class, or of the class itself as a fallback.
		Vector actionClassResources = new Vector();

		// The BeanInfo is found only by appending BeanInfo to the fully qualified name. For
		// example, p.q.Foo is looked up as p.q.FooBeanInfo, so a BeanInfo in any other package or
		// with any other name is not consulted.
		String bi = cl.getName() + "BeanInfo";
		try{
		// A null parameter-type array and a null target with null arguments select and invoke a
		// static method that takes no parameters. The result is cast to Vector, and a non-Vector
		// result fails the cast and falls through to the catch below.
		actionClassResources = (Vector)Class.forName(bi).getMethod("getActionAndPanelClassResources",null).invoke(null, null);
		}catch(Throwable e){
			// A banner is printed only when the method exists and throws. A missing BeanInfo
			// class, a missing method or a failed cast is silent, and the lookup moves on to the
			// class itself.
			if (e instanceof InvocationTargetException) {
			System.err.println("\n****************************************************************");
			System.err.println("AO: Exception invoking getActionAndPanelClassResources() method!");
			System.err.println("    Invoked Class: " + cl);
			System.err.println("    Initial Exception: " + e);
			Throwable targetException = ((InvocationTargetException)e).getTargetException();
			System.err.println("\n    Target Exception: " + targetException + "\n");
			targetException.printStackTrace();
			System.err.println("****************************************************************");
			}

			// Fallback: the class itself is tried only when the BeanInfo attempt failed for any
			// reason. A BeanInfo method that succeeds therefore hides any method of the same name
			// on the class.
			try{
				// The same static, no-argument call as above. If this also fails,
				// actionClassResources is still the empty vector made before the first attempt, so
				// only the superclass is returned.
				actionClassResources = (Vector)cl.getMethod("getActionAndPanelClassResources",null).invoke(null, null);
			}catch(InvocationTargetException e2){
				System.err.println("\n****************************************************************");
				System.err.println("AO: Exception invoking getActionAndPanelClassResources() method!");
				System.err.println("    Invoked Class: " + cl);
				System.err.println("    Initial Exception: " + e2);
				Throwable targetException2 = e2.getTargetException();
				System.err.println("\n    Target Exception: " + targetException2 + "\n");
				targetException2.printStackTrace();
				System.err.println("****************************************************************");

			}catch(Exception exc){
			}

		}

		// Resource classes are merged through the prefix and name filter. A resource outside the
		// prefixes is never returned, while the superclass added above is returned whatever its
		// package.
		addNewClasses(classes, actionClassResources);

		}
        return classes;
        }

    /**
     * Appends only classes inside packagePrefixes whose name is not already present. Matching is
     * by name, so the same name from two class loaders counts once.
     */
    private void addNewClasses(Vector allClasses, Vector newClasses) {
        // Each element is cast to Class, so a vector that holds anything else throws
        // ClassCastException and stops the whole getAllClasses build.
        for (int i = 0; i < newClasses.size(); i++) {
            Class innerClass = (Class)newClasses.elementAt(i);

            if(isInPackages(innerClass) && !containsClassName(allClasses, innerClass )){
                allClasses.addElement(innerClass);
            }
        }
    }

    /**
     * Returns true when v already holds a class with the same binary name. The search is a linear
     * scan, so building the collected vector costs time that grows with the square of its size.
     */
    private boolean containsClassName(Vector v, Class cl){
	String className = cl.getName();
	// A null or empty name counts as already present, so such a class is never appended.
	if(className==null || className.equals(""))
	    return true;
            String compareClass = null;
	for (int i =0;  i < v.size(); i++){
	    compareClass=((Class)v.elementAt(i)).getName();
	    if(className.equals(compareClass))
		return true;
	}
        return false;
    }

    /**
     * Drops the cache and every registration vector except ruleClasses. The static builtinClasses
     * list stays untouched, so the next getAllClasses call rebuilds from the builtin list, the
     * surviving rule classes, and whatever is registered after the reset.
     */
    public void reset() {
        actionClasses = new Vector();
        cachedClasses = null;
        externalClasses = new Vector();
        uninstallClasses = new Vector();
    }

    public void initialize() {
    }

    /**
        Determines if the passed URI is a class resource to be kept.
        URIs outside the optimized packages are always kept; inside them,
        only the class files of collected classes and their nested classes are kept.
     */
    public boolean isClassResource(String uri) {
	// Starts as true, so a URI outside every prefix, including a null URI, is kept without looking
	// at the collected classes.
	boolean returnValue = true;
	for (int i=0;i<packagePrefixes.length;i++){
	    String innerPrefix = packagePrefixes[i];
		// Prefixes are turned into slash form so they can be compared with resource paths. For
		// example, a prefix p.q becomes p/q and also matches a path that starts with p/qr.
		innerPrefix = innerPrefix.replace('.','/');
		if(uri != null &&
 	           uri.startsWith(innerPrefix))
		{
			// Once the URI is found to be under a prefix, it is dropped unless the loop below
			// matches it against a collected class.
			returnValue = false;
			break;
		}
	}
	if (returnValue)
		return true;

        // This call builds and caches the class set the first time, so every registration has to
        // happen before the first isClassResource call.
        Enumeration classEnum = getAllClasses().elements();
        while (classEnum.hasMoreElements()) {
            Class nextClass = (Class)classEnum.nextElement();
            // Entries are skipped when null. A null can reach the cache only through the
            // unfiltered paths, because addNewClasses would fail on one.
            if (nextClass == null) {
                continue;
            }
            String resourceName = nextClass.getName();
            resourceName = resourceName.replace('.', '/');
            // Example: for a collected class p.q.Foo, the URI p/q/Foo.class matches here and
            // p/q/Foo$1.class matches the dollar prefix. The URI p/q/Foobar.class matches neither
            // unless Foobar is collected too.
            String classFileName = resourceName + ".class";
            String anonymousInnerClassPrefix = resourceName + "$";
                // A non-class resource under a prefix, such as p/q/image.gif, matches neither
                // form, so it is dropped unless its path begins with a collected class name
                // followed by a dollar sign.
                if(uri != null &&
 	           (uri.equals(classFileName) || uri.startsWith(anonymousInnerClassPrefix))
		   ) {
                    // A match only sets the result. The scan still runs over every collected
                    // class, since a false result can never come back once true is set.
                    returnValue = true;
            }
        }
        return returnValue;
    }

    /**
     * Appends every element to externalClasses in order, with no type, prefix or duplicate check.
     * All filtering is left to getAllClasses, and nothing appended after the cache is built is
     * seen until reset.
     */
    public void addRequestedClasses(Vector classNames) {
            // Writes the count of requested entries to standard error on every call.
            System.err.println("add Externally Requested Classes"+classNames.size());
            Enumeration enumer = classNames.elements();
            while (enumer.hasMoreElements()) {
                 externalClasses.addElement(enumer.nextElement());
            }

    }


    /**
     * Appends each element to both actionClasses and uninstallClasses with no checks, unlike
     * addActionClass. Each element must be a Class, because later steps cast every entry. These
     * classes are the only ones for which addBeanInfoClasses derives a BeanInfo.
     */
    public void addSelectedClasses(Vector classNames) {
        Enumeration enumer = classNames.elements();
        Object nextClass;
        while (enumer.hasMoreElements()) {
            nextClass  = enumer.nextElement();
            actionClasses.addElement(nextClass);
            uninstallClasses.addElement(nextClass);
        }
    }

    /**
     * Derives one BeanInfo per class passed to addSelectedClasses and appends it with only an
     * identity check. It makes no prefix test and does not follow the BeanInfo's own superclass or
     * resources.
     */
    private void addBeanInfoClasses(Vector allClasses) {
        Enumeration enumer = uninstallClasses.elements();
        Class nextClass;
        while (enumer.hasMoreElements()) {
            nextClass  = (Class)enumer.nextElement();

            try {
                // Uses the same naming rule as the resource lookup: the class name with BeanInfo
                // appended. Loading the class this way also initializes it.
                Class biClass = Class.forName(nextClass.getName() + "BeanInfo");
                // A BeanInfo already present, for example from the builtin list, is not added a
                // second time.
                if (!allClasses.contains(biClass)) {
                    allClasses.addElement(biClass);
                }
            } catch (ClassNotFoundException cnfe) {
                // A selected class without a BeanInfo is reported on standard error and skipped.
                // Other selected classes are still processed.
                System.err.println("Action Optimizer: Uninstaller class does not have bean info: " + nextClass);
            }
        }
    }


}

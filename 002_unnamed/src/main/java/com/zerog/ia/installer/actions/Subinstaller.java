/*
 * Runs a merge module, which is an installer packed as a zip, as a separate child process and
 * folds its results back into the running installer; at design time it also reads the variables
 * the module advertises. installSelf saves the parent's external resource bundles, then
 * installSubinstaller picks the module files, either every ".iam.zip" at an install-time path or
 * one build-time resource copied into the temp dir. It passes each file to installMergeModuleFile.
 * Before launching, writeSubinstallerProperties writes the child's properties file and records the
 * temp file paths in fields. After the child exits, the read* methods consume and delete those
 * files, and collectInstallLogs gathers the captured log.
 */
package com.zerog.ia.installer.actions;

import com.zerog.common.java.util.PropertiesUtil;
import com.zerog.ia.designer.util.MergeServices;
import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.DynamicMergeModule;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.IAStatusLog;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.InstallerMetaData;
import com.zerog.ia.installer.InstallerMetaDataCache;
import com.zerog.ia.installer.LifeCycleManager;
import com.zerog.ia.installer.ResourceUser;
import com.zerog.ia.installer.Uninstaller;
import com.zerog.ia.installer.context.FileActionResource;
import com.zerog.ia.installer.events.MergeModuleProgressListener;
import com.zerog.ia.installer.hosts.OSHostable;
import com.zerog.ia.installer.resources.MergeModuleActionResource;
import com.zerog.ia.installer.rmi.RmiServer;
import com.zerog.ia.installer.uninstall.UninstallService;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.ia.installer.util.ExternalPropertyLoader;
import com.zerog.ia.installer.util.MergeModuleProgressServer;
import com.zerog.ia.installer.util.SaveExternalResourceBundle;
import com.zerog.ia.installer.util.SubInstallerVariableAtom;
import com.zerog.ia.installer.util.SubinstallerPackageCustomizee;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.ia.installer.util.VariablePropertyDataIP;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.ia.script.NameManager;
import com.zerog.ia.script.ScriptObject;
import com.zerog.resources.ZGBuildOutputStream;
import com.zerog.resources.ZGExternalMediaLoader;
import com.zerog.ui.gui.SubinstallerProgressDialog;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.TemporaryDirectory;
import com.zerog.util.ZGUtil;
import unnamed.ExpandListener;
import com.zerog.util.expanders.ExpandToDiskJar;

import java.awt.Dimension;
import java.awt.Frame;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.net.BindException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import unnamed.BuildLog;
import unnamed.Permissions;
import unnamed.FlexeraProductInfo;
import unnamed.FileOutputStreamFactory;
import unnamed.MergeModuleProgressEvent;
import unnamed.CreatedFileRecord;
import unnamed.InstallerLoader;
import unnamed.InstallRegistryManager;
import unnamed.InstallerModeController;
import unnamed.VmLocator;
import unnamed.VariableProperties;
import unnamed.ProcessExecutor;
import unnamed.FlexeraLog;
import unnamed.FlexeraSortComparison;
import unnamed.TextPadding;
import unnamed.MergeModuleArchive;
import unnamed.ExpandEvent;
import unnamed.FileArchiveEntry;

public class Subinstaller extends Action implements ResourceUser, MergeModuleProgressListener, SubinstallerPackageCustomizee, OSHostable, ExpandListener, UninstallService
{

	/**
	 * Checked by canBeDisplayed and hasInstallPermissions, so this action is both shown and
	 * installed only while this permission is granted.
	 */
	public static long requiredPermissionId = Permissions.SUBINSTALLER;

	/**
	 * Placeholder that getVisualNameSelf shows whenever the active source (install-time path or
	 * build-time resource name) is null or blank.
	 */
	public static final String NONE_YET = IAResourceBundle.getValue("Designer.Action.Subinstaller.noMergeModuleSpecified");

	private static String visualName = IAResourceBundle.getValue("Designer.Action.Subinstaller.visualName");

	/**
	 * Zip entry in a build-time module holding its advertised variables; loadAdvertisedVariables
	 * parses it as a properties file.
	 */
	public static final String ADVERTISE_FILE_NAME = "advertise.properties";

	/**
	 * Entry read by readMergeModuleMetaProperties; its IAMajorVersion and IAMinorVersion values
	 * decide whether isOldMM rejects the module.
	 */
	public static final String MERGE_MODULE_META_FILE_NAME = "MM_manifest.properties";

	public static final String UNIQUE_ID_TAG = "ID";

	public static final String OPTIMIZED_TAG = "Optimized";

	public static final String IA_MAJOR_VERSION = "IAMajorVersion";

	public static final String IA_MINOR_VERSION = "IAMinorVersion";

	/**
	 * Together with the two suffixes below: for an advertised key K, the keys K plus one of these
	 * suffixes carry its comment, type and phase, and are not variables themselves.
	 */
	public static final String VAR_COMMENT_EXTENSION = ".ia_prop_comment";

	public static final String VAR_TYPE_EXTENSION = ".ia_prop_type";

	public static final String VAR_PHASE_EXTENSION = ".ia_prop_phase";

	/**
	 * Zip entry listing one class name per line; openNeededClassesList opens it for
	 * getNeededClasses and the maintenance-phase variant.
	 */
	public static final String IACLASSES_LIST_FILE_NAME = "iaclassesList.txt";

	/**
	 * When false, the progress dialog is never shown, whatever the UI mode (see
	 * shouldShowProgressDialog).
	 */
	private boolean showIndeterminateDialog = true;

	/**
	 * Created afresh by each installSubinstaller call; installSelf disconnects it in its finally
	 * block.
	 */
	private MergeModuleProgressServer progressServer;

	/**
	 * Highest percentage reported so far; setPercentDone only raises it and emits the difference
	 * as a progress increment.
	 */
	private int percentDone = 0;

	/**
	 * Set by writeSubinstallerProperties only when at least one phase-1, type-1 outbound variable
	 * exists; readOutputVariables reads it and then deletes it.
	 */
	public File outputVariablesFile = null;

	/**
	 * Path passed to the child for rollback results; readRollbackVariables loads and deletes it
	 * after the child exits.
	 */
	public File rollbackVariablesFile = null;

	/**
	 * Target for the child's full variable dump; readVariableFileAndDelete copies all non-reserved
	 * entries into this installer's metadata variable manager.
	 */
	private File variableManagerOutputFile = null;

	/**
	 * Child writes its install directory and authentication settings here; readUninstallVariables
	 * consumes and deletes it.
	 */
	private File mergeModuleUninstallFile = null;

	/**
	 * These three files receive the child's log, stderr and stdout; collectInstallLogs reads them
	 * when addMergeModuleLogWithParent is set.
	 */
	private File tempLogFile = null;

	private File tempErrorFile = null;

	private File tempOutFile = null;

	/**
	 * Set only after a successful parse in loadAdvertisedVariables, so updatePieceSelf parses the
	 * zip at most once per successful load but retries after a failure.
	 */
	private boolean advertisedVariablesLoaded = false;

	private boolean customizedLauncherIcon = false;

	/**
	 * Stored in access-path form through pathManager; for a DynamicMergeModule project the
	 * project's value takes precedence on read.
	 */
	public String resourcePath;

	public String resourceName;

	/**
	 * Filled from the advertised size keys or the nested installer's size; getSizeSelf reports it
	 * as this action's size.
	 */
	public long sourceSize;

	/**
	 * When true, the parent's substituted USER_INSTALL_DIR is written into the child's properties.
	 */
	public boolean inheritsParentInstallDir = false;

	/**
	 * Chooses between the install-time path, which is variable-substituted when read and may be a
	 * directory or a single ".iam.zip", and the build-time resource packed by zipTo.
	 */
	public boolean usesInstallTimeSubInstaller = false;

	public String installTimeSubInstallerPath = "";

	private File externalResourceBundleFile = null;

	private String launcherIconPath = "";

	/**
	 * Elements are SubInstallerVariableAtom objects. Type 0 sends an input value to the child;
	 * type 1 names an output read back; types 2 and 3 name the variables that receive captured
	 * stderr and stdout.
	 */
	public Vector outboundVariables = null;

	/**
	 * When false, writeSubinstallerProperties adds subinstaller.no_pre_install=true;
	 * runPostInstall works the same way for the post-install key.
	 */
	public boolean runPreInstall = true;

	public boolean runPostInstall = true;

	/**
	 * Passed into the MergeModuleActionResource that installSelf registers after the install.
	 */
	public boolean uninstallMergeModuleWithParent = true;

	/**
	 * When true, collectInstallLogs returns the child's log so it is appended to this action's
	 * status.
	 */
	public boolean addMergeModuleLogWithParent = false;

	/**
	 * For a DynamicMergeModule, advertised variables are merged again only when the module file's
	 * modification time is later than this value.
	 */
	public long refreshTime = 0L;

	/**
	 * Takes effect only when the parent installs a bundled VM; the child's lax file then gets
	 * lax.parent.vm pointing at the parent's bundled JRE location.
	 */
	public boolean dontInstallJRE = false;

	/**
	 * Static, so the dialog is shared across instances; both installSubinstaller and installSelf
	 * hide and dispose it.
	 */
	public static SubinstallerProgressDialog dialog;

	private final String laxParentVmKey = "lax.parent.vm";

	/* variables of the merge module that are never copied back into the parent */
	private static final Vector reservedVariableNames;

	/**
	 * Absolute path of the temp copy made for a build-time module on the most recent
	 * installSubinstaller call.
	 */
	public String lastInstalledFilePath = null;

	/**
	 * Registers the designer icon, then fills reservedVariableNames with the keys this class
	 * writes into the child's properties, so the child's variable dump cannot copy them back over
	 * the parent's.
	 */
	static
	{
		ClassInfoManager.registerClassInfo(Subinstaller.class, visualName, "com/zerog/ia/designer/images/actions/SubInstaller.png");
		dialog = null;
		reservedVariableNames = new Vector();
		reservedVariableNames.add("MERGE_MODULE");
		reservedVariableNames.add("ZG_MERGE_PROGRESS_PORT");
		reservedVariableNames.add("ZG_SUPER_INSTALLER_INSTALLERZIPFILE_DIR");
		reservedVariableNames.add("ZG_SUPER_INSTALLER_RESOURCE_DIR");
		reservedVariableNames.add("__subinstaller.output.filename");
		reservedVariableNames.add("__subinstaller.output.variables");
		reservedVariableNames.add("__subinstaller.variableManager.filename");
		reservedVariableNames.add("subinstaller.no_post_install");
		reservedVariableNames.add("subinstaller.no_pre_install");
	}

	/**
	 * The property names listed here are the ones serialized for this action, including the
	 * rollback flags declared near the end of the class.
	 */
	public static String[] getSerializableProperties()
	{
		return new String[] { "resourcePath", "resourceName", "outboundVariables", "usesInstallTimeSubInstaller", "installTimeSubInstallerPath", "sourceSize", "inheritsParentInstallDir", "showIndeterminateDialog", "runPreInstall", "runPostInstall", "refreshTime", "uninstallMergeModuleWithParent", "addMergeModuleLogWithParent", "customizedLauncherIcon", "dontInstallJRE", "rollbackEnabledCancel", "rollbackEnabledError" };
	}

	/**
	 * Uses the install-time path in that mode, otherwise the substituted resource directory joined
	 * with the resource name, after a label padded to 26 characters.
	 */
	@Override
	public String getLogDescription()
	{
		String logDesc;
		if (getUsesInstallTimeSubInstaller())
		{
			logDesc = getInstallTimeSubInstallerPath();
		}
		else
		{
			logDesc = ZGPathManager.getInstance().getSubstitutedFilePath(getResourcePath()) + File.separator + getResourceName();
		}
		return TextPadding.pad(IAResourceBundle.getValue("Installer.installLog.subinstaller.description"), 26) + logDesc;
	}

	public boolean isDynamic()
	{
		return getProject() instanceof DynamicMergeModule;
	}

	/**
	 * Unlike getResourcePath, the stored path is not passed through pathManager.restorePath; zipTo
	 * uses this form to locate the source file on disk.
	 */
	public String getRawSourcePath()
	{
		return isDynamic() ? ((DynamicMergeModule) getProject()).getResourcePath() : resourcePath;
	}

	@Override
	public String getResourcePath()
	{
		return pathManager.restorePath(isDynamic() ? ((DynamicMergeModule) getProject()).getResourcePath() : resourcePath);
	}

	/**
	 * Writes the project too when dynamic, and always the field, so both copies hold the same
	 * access-path form.
	 */
	@Override
	public void setResourcePath(String resourcePath)
	{
		if (isDynamic())
		{
			((DynamicMergeModule) getProject()).setResourcePath(pathManager.createPathBasedOnAccessPath(resourcePath));
		}
		this.resourcePath = pathManager.createPathBasedOnAccessPath(resourcePath);
	}

	/**
	 * For a DynamicMergeModule the project's resource name is used, and the field serves only as a
	 * mirror.
	 */
	@Override
	public String getResourceName()
	{
		return isDynamic() ? ((DynamicMergeModule) getProject()).getResourceName() : resourceName;
	}

	@Override
	public void setResourceName(String resourceName)
	{
		if (isDynamic())
		{
			((DynamicMergeModule) getProject()).setResourceName(resourceName);
		}
		this.resourceName = resourceName;
	}

	/**
	 * Lazy creation seeds the list with the INSTALL_SUCCESS output atom; a list installed through
	 * setOutboundVariables gets no such seed.
	 */
	@Override
	public Vector getOutboundVariables()
	{
		if (outboundVariables == null)
		{
			outboundVariables = new Vector();
			addInstallSuccessVariable();
		}
		return outboundVariables;
	}

	/**
	 * Appends the phase-1 advertised atoms that are not already present, where presence uses the
	 * atoms' own equality, to outputVariables in place and returns that same Vector. Entries that
	 * are not SubInstallerVariableAtom are skipped.
	 */
	public Vector filterInstallPhaseRelatedAdvertiseVariables(Vector outputVariables, Vector advertiseVariables)
	{
		Vector<SubInstallerVariableAtom> outputVariablesFiltered = null;
		outputVariablesFiltered = outputVariables;
		for (int i = 0; i < advertiseVariables.size(); i++)
		{
			SubInstallerVariableAtom wizardAtom;
			if (advertiseVariables.get(i) instanceof SubInstallerVariableAtom)
			{
				wizardAtom = (SubInstallerVariableAtom) advertiseVariables.get(i);
				if (wizardAtom.getPhase() == 1)
				{
					if (!outputVariablesFiltered.contains(wizardAtom))
					{
						outputVariablesFiltered.add(wizardAtom);
					}
				}

			}
		}
		return outputVariablesFiltered;
	}

	/**
	 * Type 1 marks this atom as an output; readOutputVariables turns the child's INSTALL_SUCCESS
	 * value into an IAStatus instead of setting a variable.
	 */
	private void addInstallSuccessVariable()
	{
		SubInstallerVariableAtom installSuccess = new SubInstallerVariableAtom();
		installSuccess.setComment("Get Merge Module success.");
		installSuccess.setName("INSTALL_SUCCESS");
		installSuccess.setType(1);
		outboundVariables.add(installSuccess);
	}

	/**
	 * Builds a new Vector so the caller's container is not kept. Legacy VariablePropertyDataIP
	 * entries are converted to atoms, and any other element type is logged and dropped.
	 */
	public void setOutboundVariables(Vector outboundVariables)
	{
		this.outboundVariables = new Vector();
		for (int i = 0; i < outboundVariables.size(); i++)
		{
			if (outboundVariables.elementAt(i) instanceof VariablePropertyDataIP)
			{
				FlexeraLog.notice("converting old subinstaller variable property");
				this.outboundVariables.addElement(new SubInstallerVariableAtom((VariablePropertyDataIP) outboundVariables.elementAt(i)));
			}
			else if (outboundVariables.elementAt(i) instanceof SubInstallerVariableAtom)
			{
				SubInstallerVariableAtom vpdip = (SubInstallerVariableAtom) outboundVariables.elementAt(i);
				this.outboundVariables.addElement(vpdip);
			}
			else
			{
				FlexeraLog.error("unsupported class for outbound variables " + outboundVariables.elementAt(i).getClass());
			}
		}
	}

	/**
	 * Rejects the comment, type and phase metadata keys and the two size keys, so for example
	 * "X.ia_prop_type" and "DISK_SPACE_REQUIRED" both give false.
	 */
	private static boolean isAdvertisedVariableName(String varName)
	{
		return (varName.endsWith(".ia_prop_comment") == false) && (varName.endsWith(".ia_prop_phase") == false)

				&& (varName.endsWith(".ia_prop_type") == false) && (!varName.equals("ZG_SUBINSTALLER_SIZE")) && !(varName.equals("DISK_SPACE_REQUIRED"));
	}

	/**
	 * Rebuilds the advertised list from the module zip, then merges it into outboundVariables
	 * through MergeServices.refreshVariables. Only build-time modules whose file exists are read.
	 */
	public void loadAdvertisedVariables()
	{

		if (!isValidBuildTimeMM())
		{
			return;
		}

		ZGPathManager pm = ZGPathManager.getInstance();
		File advertiseFile = new File(pm.getSubstitutedFilePath(getResourcePath()), getResourceName());
		ZipFile jarFile = null;
		Vector advertisedVariables = new Vector();
		try
		{
			if (outboundVariables == null)
			{
				outboundVariables = new Vector();
			}
			jarFile = new ZipFile(advertiseFile);
			ZipEntry advertise = jarFile.getEntry(ADVERTISE_FILE_NAME);

			Properties props = new Properties();
			props.load(jarFile.getInputStream(advertise));
			Enumeration e = props.keys();
			while (e.hasMoreElements())
			{
				String key = (String) e.nextElement();
				// A key is used only when a '$' appears after its first character. For "grp$VAR$"
				// the variable name becomes "$VAR$", while a key starting with '$' is skipped.
				if (isAdvertisedVariableName(key) && key.indexOf("$") > 0)
				{
					String varName = key.substring(key.indexOf("$"));
					String varValue = props.getProperty(key);
					String varComment = props.getProperty(key + VAR_COMMENT_EXTENSION);
					// Missing type or phase entries default to 0, which makes the atom a phase-0
					// input.
					int varType = Integer.parseInt(props.getProperty(key + VAR_TYPE_EXTENSION, "0"));
					int varPhase = Integer.parseInt(props.getProperty(key + VAR_PHASE_EXTENSION, "0"));

					SubInstallerVariableAtom vpdip = new SubInstallerVariableAtom(varName, varValue, varType, varComment, varPhase, false);

					if (!advertisedVariables.contains(vpdip))
					{
						advertisedVariables.addElement(vpdip);
					}
				}
			}

			SubInstallerVariableAtom.convertVariableAtoms(advertisedVariables);

			// DISK_SPACE_REQUIRED takes precedence; ZG_SUBINSTALLER_SIZE is used only when the
			// first key is absent.
			if (props.getProperty("DISK_SPACE_REQUIRED") != null)
			{
				setSourceSize(Long.parseLong(props.getProperty("DISK_SPACE_REQUIRED")));
			}
			else if (props.getProperty("ZG_SUBINSTALLER_SIZE") != null)
			{
				setSourceSize(Long.parseLong(props.getProperty("ZG_SUBINSTALLER_SIZE")));
			}
			advertisedVariablesLoaded = true;
		}
		catch (IOException ioe)
		{
			FlexeraLog.error("Failed to load advertised properties: " + ioe.getMessage());
			ioe.printStackTrace();
			// On a read failure all outbound variables are discarded and advertisedVariablesLoaded
			// stays false, so the next updatePieceSelf tries again.
			outboundVariables.clear();
		}
		finally
		{
			if (jarFile != null)
			{
				try
				{
					jarFile.close();
				}
				catch (IOException ioe2)
				{
					FlexeraLog.error("Failed to close zip file: " + ioe2.getMessage());
				}
			}
		}
		// A dynamic module re-merges only when its file changed since the last refresh and then
		// stamps refreshTime. A static one merges on every call.
		if (getProject() instanceof DynamicMergeModule)
		{
			File mgFile = new File(ZGPathManager.getInstance().getSubstitutedFilePath(getResourcePath()), getResourceName());
			if (mgFile.lastModified() > refreshTime)
			{
				FlexeraLog.info("Subinstaller::loadAdvertisedVariables()- refreshing variables");
				MergeServices.refreshVariables(outboundVariables, advertisedVariables);
				refreshTime = System.currentTimeMillis();
			}
		}
		else
		{
			MergeServices.refreshVariables(outboundVariables, advertisedVariables);
		}
	}

	/**
	 * Applies the same reset (0) or release (any other value) to every outbound atom, so the
	 * atoms' reference IDs follow this action's.
	 */
	@Override
	public void updateReferenceIDs(int reset)
	{

		super.updateReferenceIDs(reset);
		if (outboundVariables != null)
		{
			Enumeration e = outboundVariables.elements();
			while (e.hasMoreElements())
			{
				ScriptObject object = (ScriptObject) e.nextElement();
				if (reset == 0)
				{
					object.resetReferenceID();
				}
				else
				{
					object.releaseReferenceID();
				}
			}
		}
	}

	@Override
	public boolean getUsesInstallTimeSubInstaller()
	{
		return usesInstallTimeSubInstaller;
	}

	public void setUsesInstallTimeSubInstaller(boolean usesITSI)
	{
		usesInstallTimeSubInstaller = usesITSI;
	}

	/**
	 * Substitutes variables on every call, so the result depends on the variable values current at
	 * that moment.
	 */
	@Override
	public String getInstallTimeSubInstallerPath()
	{
		return variableManager.substitute(installTimeSubInstallerPath);
	}

	public void setInstallTimeSubInstallerPath(String path)
	{
		installTimeSubInstallerPath = path;
	}

	/**
	 * Adds the ball.gif image to the built executable; any failure is silently ignored.
	 */
	@Override
	public void executeZipTo(ZGBuildOutputStream executable, Hashtable msgs)
	{
		try
		{
			String path = "com/zerog/ia/installer/images/" + File.separator + "ball.gif";
			executable.addFile(new FileArchiveEntry(ZGUtil.makeZipArchivePath("com/zerog/ia/installer/images/", "ball.gif"), 0, -1L, path));
		}
		catch (Exception e)
		{

		}
	}

	/* zipping up the packaged subinstaller currently */
	@Override
	public void zipTo(ZGBuildOutputStream executable, Hashtable msgs)
	{
		// Only build-time modules are packed. A missing source file is skipped without a message,
		// while a blank name produces a build warning.
		try
		{
			if (!getUsesInstallTimeSubInstaller())
			{
				if ((getResourceName() != null) && !getResourceName().trim().equals(""))
				{

					int addFileReturnValue = 0;
					String sourcePath = pathManager.getSubstitutedFilePath(getRawSourcePath()) + File.separator + getResourceName();
					File f = new File(sourcePath);
					if (f.exists())
					{
						// The archive entry uses the restored path, while the bytes come from the
						// substituted raw path; extractMergeModuleToTemp later looks the entry up
						// under the same restored path.
						executable.addFile(new FileArchiveEntry(ZGUtil.makeZipArchivePath(getResourcePath(), getResourceName()), 0, -1L, sourcePath));
					}
				}
				else
				{
					BuildLog.getInstance().reportWarning(getVisualNameSelf() + ": No Merge Module Specified", false);
				}
			}

		}
		catch (IOException ioe)
		{
			ioe.printStackTrace();
			BuildLog.getInstance().reportError(getVisualNameSelf(), null, null, "Loading of Merge Module (for installation): " + getResourcePath() + getResourceName() + " has failed: " + ioe.getMessage());
		}
	}

	/**
	 * Copies the packed module into INSTALLER_TEMP_DIR under the first free name such as
	 * SubInstaller1.zip, passing this action into the copy. Any exception makes it return null. A
	 * zero size or missing stream writes nothing, yet the path is still returned.
	 */
	private File extractMergeModuleToTemp()
	{
		File temp = null;
        String installerTempDir = variableManager.substitute("$INSTALLER_TEMP_DIR$");
        temp = new File(installerTempDir, uniqueFileBaseName(installerTempDir, "SubInstaller", ".zip") + ".zip");
        File workDir = null;
        InputStream inputStream = null;
        String filePath = ZGUtil.makeZipArchivePath(getResourcePath(), getResourceName());
        ZGExternalMediaLoader mediaLoader = ZGExternalMediaLoader.getInstance();

		try
		{
			FileActionResource resource = mediaLoader.getFileResource(filePath);
			long size = resource.getSize();
			inputStream = resource.getInputStream();

			if (size != 0 && (inputStream != null))
			{
				FileOutputStream fos = FileOutputStreamFactory.getInstance().createFileOutputStream(temp.getAbsolutePath());
				InstallFile.installFile(inputStream, fos, this, size);
			}
			else if (size > 0)
			{
				System.err.println("Source file for installation was missing");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			temp = null;
		}
		return temp;
	}

	/**
	 * Starts the child through a copy of the running native launcher. On Windows the launcher is
	 * the lax.generated.launcher.name value or the first .exe file in the working directory;
	 * elsewhere it is "install" in the working directory, with the mnlmb script copied on classic
	 * Mac OS.
	 */
	private void createLauncherCopy(File resourceDir)
	{

		String goodLauncherPath = "";
		String extension = "";
		File outputFile = null;

		File mnlmbScript = null;
		if (ZGUtil.WIN32)
		{

			extension = ".exe";
			goodLauncherPath = variableManager.substitute("$lax.generated.launcher.name$");

			if ((goodLauncherPath == null) || (goodLauncherPath.equals("")))
			{
				File user_dir = new File(System.getProperty("user.dir"));
				String[] files = user_dir.list();
				String oldLoc = null;

				for (int i = 0; i < files.length; i++)
				{
					if (files[i].toLowerCase().endsWith(extension))
					{
						File x = new File(user_dir, files[i]);
						if (x.exists() && x.isFile())
						{
							goodLauncherPath = x.getAbsolutePath();
							break;
						}
					}
				}
			}
		}
		else
		{
		
			File user_dir = new File(System.getProperty("user.dir"));
			goodLauncherPath = new File(user_dir, "install").getAbsolutePath();
			mnlmbScript = new File(user_dir, "mnlmb");
		}
		if ((goodLauncherPath != null) && (!goodLauncherPath.equals("")))
		{
			File launcher = new File(goodLauncherPath);
			if (launcher.exists())
			{
				String launcherDirPath = launcher.getParent();
				String tempDirPath = variableManager.substitute("$INSTALLER_TEMP_DIR$");

				String baseName = launcher.getName();
				if (baseName.lastIndexOf(".") != -1)
				{
					baseName = baseName.substring(0, baseName.lastIndexOf("."));
				}
				// The copied launcher, lax file and properties file share one numbered base name,
				// for example install1, so they refer to each other.
				String tempBaseName = uniqueFileBaseName(launcherDirPath, baseName, extension);

				File laxFile = new File(launcherDirPath, baseName + ".lax");

				File tempLauncherFile = new File(tempDirPath, tempBaseName + extension);
				File tempLaxFile = new File(tempDirPath, tempBaseName + ".lax");

				try
				{
					Properties props = new Properties();
					InputStream laxIn = new FileInputStream(laxFile);
					try
					{
						props.load(laxIn);
					}
					finally
					{
						laxIn.close();
					}
					// The copy keeps every setting from the original lax file but gets its own
					// application name; writeLaxPropertiesFile then overrides the main class, VM,
					// class path and command-line arguments.
					props.put("lax.application.name", tempBaseName);
					writeLaxPropertiesFile(tempLaxFile, launcherDirPath, props, new File(tempDirPath, tempBaseName + ".properties"), resourceDir);

					CopyFile.copyFile(launcher, tempLauncherFile);
					if (ZGUtil.MACOS)
					{
						File laxScriptFile = new File(tempDirPath, "mnlmb");
						CopyFile.copyFile(mnlmbScript, laxScriptFile);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();

				}
				// The properties file must exist before the launch because the lax file's
				// command-line arguments point at it with -f. It is written even if the copy above
				// failed.
				writeSubinstallerProperties(tempDirPath, tempBaseName + ".properties");
				runProcessAndCaptureOutput(new String[] { tempLauncherFile.getAbsolutePath() });
			}
			else
			{
				String msg = "original launcher does not exist";
				System.err.println(msg);
			}
		}
		else
		{
			String msg = "$lax.generated.launcher.name$ does not exist";
			System.err.println(msg);
		}
	}

	/**
	 * Used on non-Windows, non-classic-Mac platforms when not running pure: writes a lax file and
	 * a shell script that starts the module's Main through the LAX class, and runs that script.
	 * Example names: lax base mergeModuleLax1, then script mergeModuleLax11.bat and properties
	 * mergeModuleLax11.properties.
	 */
	private void createMergeModuleScript(File resourceDir)
	{
		String tempDirPath = variableManager.substitute("$INSTALLER_TEMP_DIR$");
		String laxTempBaseName = uniqueFileBaseName(tempDirPath, "mergeModuleLax", ".lax");
		String scriptTempBaseName = uniqueFileBaseName(tempDirPath, laxTempBaseName, ".bat");
		String propertiesTempBaseName = uniqueFileBaseName(tempDirPath, laxTempBaseName, ".properties");
		File tempLaxFile = new File(tempDirPath, laxTempBaseName + ".lax");
		File scriptFile = new File(tempDirPath, scriptTempBaseName + ".bat");
		writeLaxPropertiesFile(tempLaxFile, null, null, new File(tempDirPath, propertiesTempBaseName + ".properties"), resourceDir);

		StringBuffer buf = new StringBuffer();
		buf.append("#!/bin/sh\n");
		buf.append("echo \"Initiating Merge Module installation...\"\n");
		buf.append("cd \"" + tempDirPath + "\"\n");
		buf.append("\"");
		buf.append(VmLocator.getJavaExecutablePath());
		buf.append("\"");
		buf.append(" -cp ");

		// On Mac this call also sets launcherIconPath as a side effect, so it has to run before
		// the -Xdock:icon option below is appended.
		buf.append(buildClassPathString(resourceDir, true));

        String maxHeapSize;
        String initialHeapSize;
        maxHeapSize = variableManager.substitute("$lax.nl.java.option.java.heap.size.max$");

		// Each fallback applies only when the lax heap variable substitutes to an empty string; a
		// missing variable that substitutes to something else passes through unchanged.
		if ("".equals(maxHeapSize))
		{
			maxHeapSize = "50331648";
		}

		initialHeapSize = variableManager.substitute("$lax.nl.java.option.java.heap.size.initial$");
		if ("".equals(initialHeapSize))
		{
			initialHeapSize = "16777216";
		}

		buf.append(" -noverify");
		buf.append(" -Xms" + initialHeapSize);
		buf.append(" -Xmx" + maxHeapSize);
		// The bundled-VM, temp path, JRE path, launcher and authentication system properties are
		// forwarded only when this VM has them set.
		if (System.getProperty("lax.bundled.vm") != null)
		{
			buf.append(" -Dlax.bundled.vm=" + System.getProperty("lax.bundled.vm"));
		}
		if (System.getProperty("java.tmp.ia.path") != null)
		{
			buf.append(" -Djava.tmp.ia.path=" + System.getProperty("java.tmp.ia.path"));
		}
		if (System.getProperty("lax.jre.path") != null)
		{
			buf.append(" -Dlax.jre.path=" + System.getProperty("lax.jre.path"));
		}

		if (System.getProperty("ia.use.java7.launcher") != null)
		{
			buf.append(" -Dia.use.java7.launcher=" + System.getProperty("ia.use.java7.launcher"));
		}

		if (System.getProperty("ia.authenticated.mode") != null)
		{
			buf.append(" -Dia.authenticated.mode=" + System.getProperty("ia.authenticated.mode"));
		}

		if (ZGUtil.MACOSX || ZGUtil.MACOS)
		{
			buf.append(" -Xdock:icon=" + "\"" + getLauncherIconPath() + "\"");
		}
		buf.append(" com.zerog.lax.LAX");

		buf.append(" \"");
		buf.append(tempLaxFile.getAbsolutePath());
		buf.append("\"");
		buf.append(" lax_no_temp_file");
		buf.append("\n");
		buf.append("echo \"...Install Merge Module script complete.\"\n");
		buf.append("##### SCRIPT END ############");
		try
		{
			String contents = buf.toString();
			System.err.println(contents);
			ASCIIFileManipulator man = new ASCIIFileManipulator();
			// Writes the script text to disk; on UNIX it is run through /bin/sh, so it needs no
			// execute permission.
			man.manipulateFile(null, scriptFile.getAbsolutePath(), contents, null, false, null, false);
			writeSubinstallerProperties(tempDirPath, propertiesTempBaseName + ".properties");
			if (ZGUtil.UNIX)
			{
				runProcessAndCaptureOutput(new String[] { "/bin/sh", scriptFile.getAbsolutePath() });
			}
			else
			{
				runProcessAndCaptureOutput(new String[] { scriptFile.getAbsolutePath() });
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Used when running pure. Runs a new VM from java.home with the module zip first on the class
	 * path, in silent mode, reading a properties file named after the parent installer that sits
	 * next to the module file.
	 */
	public void runInstallerWithJavaExec(File resourceDir)
	{

		File propFile;

		String javaHome = System.getProperty("java.home");
		String binDir = javaHome + ZGUtil.FILE_SEPARATOR + "bin";

		String javaExec = new File(binDir, "java").getAbsolutePath();

		String user_dir = System.getProperty("user.dir");
		String installer = new File(user_dir, getInstaller().getInstallerInfoData().getInstallerName() + ".jar").getAbsolutePath();
		String slaxfile = resourceDir.getAbsolutePath();

		String tempDir = new File(slaxfile).getParent();

		String installerName = getInstaller().getInstallerInfoData().getInstallerName() + ".properties";
		propFile = new File(tempDir, installerName);

		writeSubinstallerProperties(tempDir, installerName);

		// On NetWare the VM is found by name on the search path, and the parent installer jar is
		// left off the class path.
		if (ZGUtil.NETWARE)
		{
			javaExec = "java";
		}

		String cpath = slaxfile + ZGUtil.PATH_SEPARATOR + installer + ZGUtil.PATH_SEPARATOR + System.getProperty("java.class.path");
		if (ZGUtil.NETWARE)
		{
			cpath = slaxfile + ZGUtil.PATH_SEPARATOR + System.getProperty("java.class.path");
		}
		FlexeraLog.debug("javaExec is :" + javaExec);
		FlexeraLog.debug("classpath is :" + cpath);
		FlexeraLog.debug("propFile.getAbsolutePath :" + propFile.getAbsolutePath());
		String[] args = new String[] { "-classpath", cpath, "unnamed.install", "-i", "silent", "-f", propFile.getAbsolutePath(), "-l", ExternalPropertyLoader.getStaticLocale().toString() };

		ProcessExecutor executor = new ProcessExecutor(javaExec, args);
		executor.setWaitForProcess(true);
		executor.setCaptureOutput(false);
		executor.run();
	}

	/**
	 * Chooses how to launch the child, then reads back its result files. Each reader deletes its
	 * file after use, and because the file names are fixed, the next module in
	 * installSubinstaller's loop starts without stale results.
	 */
	public void installMergeModuleFile(File resourceDir)
	{
		if ((ZGUtil.WIN32 || ZGUtil.MACOS) && (!ZGUtil.getRunningPure()))
		{
			createLauncherCopy(resourceDir);
		}
		else
		{
			if (!ZGUtil.getRunningPure())
			{
				createMergeModuleScript(resourceDir);
			}
			else
			{

				runInstallerWithJavaExec(resourceDir);
			}
		}
		readOutputVariables();
		readRollbackVariables();
		readVariableFileAndDelete();
		readUninstallVariables();
	}

	/**
	 * Returns "" unless addMergeModuleLogWithParent is set and the child did not report a
	 * rollback. The log is wrapped in start and end banners, while stderr and stdout are echoed to
	 * this process's own streams and not returned.
	 */
	public String collectInstallLogs()
	{
		String isMergeModuleRolledBack = (VariableFacade.getInstance().getVariable("IA_isMergeModule_RolledBack") != null) ? (String) VariableFacade.getInstance().getVariable("IA_isMergeModule_RolledBack") : "";
		String log = "";
		if (addMergeModuleLogWithParent && (!isMergeModuleRolledBack.equalsIgnoreCase("true")))
		{
			log = readFileContents(tempLogFile);
			String mmName = getVisualName();
			if ((log != null) && (!log.equalsIgnoreCase("")))
			{
				// Windows gets CRLF blank lines around the banners; other systems get LF.
				String NL = "\r\n\r\n";
				if (!ZGUtil.WIN32)
				{
					NL = "\n\n";
				}
				log = NL + " =============== " + mmName + " Install Log =============== " + NL + log + " =============== " + mmName + " Install Log End ===============" + NL;
			}
			String stdErr = readFileContents(tempErrorFile);
			if ((stdErr != null) && (!stdErr.equalsIgnoreCase("")))
			{
				System.err.println("");
				System.err.println("=============== Start of " + mmName + " install-phase Std Error ===============");
				System.err.println("");
				System.err.println(stdErr);
				System.err.println("=============== End of " + mmName + " install-phase Std Error ===============");
			}
			String stdOut = readFileContents(tempOutFile);
			if ((stdOut != null) && (!stdOut.equalsIgnoreCase("")))
			{
				System.out.println("");
				System.out.println("=============== Start of " + mmName + " install-phase Std Out ===============");
				System.out.println("");
				System.out.println(stdOut);
				System.out.println("=============== End of " + mmName + " install-phase Std Out ===============");
			}
		}
		return log;
	}

	/**
	 * Copies the child's install directory into MERGEMODULE_INSTALL_DIR, which
	 * getMergeModuleInstallPath later reads for the uninstall resource. The authentication message
	 * is copied only when the authentication flag is present.
	 */
	public void readUninstallVariables()
	{
		VariableManager vm = VariableManager.getInstance();
		Properties props;
		if ((mergeModuleUninstallFile == null) || (!mergeModuleUninstallFile.exists()))
		{
			return;
		}

		props = new VariableProperties();

		try
		{
			InputStream in = new FileInputStream(mergeModuleUninstallFile);
			try
			{
				props.load(in);
			}
			finally
			{
				in.close();
			}
			String installDir = props.getProperty("IA_mergeModule_installed_dir_forUninstallation");
			if (installDir != null)
			{
				vm.setVariable("MERGEMODULE_INSTALL_DIR", installDir);
			}
			String unixAuthFlagForUninstall = props.getProperty("UNIX_AUTHENTICATION");
			String authErrMsgForUninstall = props.getProperty("UNIX_AUTHENTICATION_ERR_MSG");
			if (unixAuthFlagForUninstall != null)
			{
				vm.setVariable("UNIX_AUTHENTICATION", unixAuthFlagForUninstall);
				if (authErrMsgForUninstall != null)
				{
					vm.setVariable("UNIX_AUTHENTICATION_ERR_MSG", authErrMsgForUninstall);
				}
			}
		}
		catch (FileNotFoundException e)
		{
			FlexeraLog.error("Subinstaller Uninstall MergeModule Load Failed: " + e.getMessage());
		}
		catch (IOException e)
		{
			FlexeraLog.error("Subinstaller Uninstall MergeModule Load Failed: " + e.getMessage());
		}
		finally
		{
			mergeModuleUninstallFile.delete();
		}
	}

	/**
	 * Records whether the child rolled back and where it installed, for the parent's rollback
	 * handling. The file is deleted in every case once it has been found.
	 */
	public void readRollbackVariables()
	{
		VariableManager vm = VariableManager.getInstance();
		Properties props;
		if ((rollbackVariablesFile == null) || (!rollbackVariablesFile.exists()))
		{
			return;
		}

		props = new VariableProperties();

		try
		{

			InputStream in = new FileInputStream(rollbackVariablesFile);
			try
			{
				props.load(in);
			}
			finally
			{
				in.close();
			}
			String isMergeModuleRolledBack = props.getProperty("IA_isMergeModule_RolledBack");
			if (isMergeModuleRolledBack != null)
			{
				vm.setVariable("IA_isMergeModule_RolledBack", isMergeModuleRolledBack);
			}
			if (props.getProperty("IA_mergeModule_installed_dir") != null)
			{
				String installDir = props.getProperty("IA_mergeModule_installed_dir");
				// Using the current map size as a suffix gives each module its own key; with two
				// entries already present the new one is stored as IA_mergeModule_installed_dir_2.
				int installDirMapSize = LifeCycleManager.subInstallerDirPathMap.size();
				LifeCycleManager.subInstallerDirPathMap.put("IA_mergeModule_installed_dir" + "_" + installDirMapSize, installDir);
			}
		}
		catch (FileNotFoundException e)
		{
			FlexeraLog.error("Subinstaller Rollback Variable Load Failed: " + e.getMessage());
		}
		catch (IOException e)
		{
			FlexeraLog.error("Subinstaller Rollback Variable Load Failed: " + e.getMessage());
		}
		finally
		{
			rollbackVariablesFile.delete();
		}
	}

	/**
	 * For each type-1 outbound atom, looks up its delimiter-stripped name in the child's output
	 * and stores the result. The target variable is named by the atom's value, while
	 * INSTALL_SUCCESS and RESTART_NEEDED are handled specially.
	 */
	public void readOutputVariables()
	{
		VariableManager vm = VariableManager.getInstance();
		Properties props;

		if ((outputVariablesFile == null) || (!outputVariablesFile.exists()))
		{
			return;
		}

		try
		{
			props = new VariableProperties();
			InputStream in = new FileInputStream(outputVariablesFile);
			try
			{
				props.load(in);
			}
			finally
			{
				in.close();
			}
			Enumeration outVars = getOutboundVariables().elements();
			while (outVars.hasMoreElements())
			{
				SubInstallerVariableAtom outVar = (SubInstallerVariableAtom) outVars.nextElement();
				if (1 == outVar.getType())
				{

					String varName = VariableManager.stripDELIM(outVar.getName());
					if (props.getProperty(varName) != null)
					{

						if ("INSTALL_SUCCESS".equals(varName))
						{
							String mm_result = props.getProperty(varName);
							FlexeraLog.info("setting INSTALL_SUCCESS to " + mm_result);
							int mergeStatus;
							// WARNING, NONFATAL_ERROR and FATAL_ERROR map to the matching status
							// level; any other value, such as SUCCESS, counts as success.
							if ("WARNING".equals(mm_result))
							{
								mergeStatus = IAStatus.WARNING;
							}
							else if ("NONFATAL_ERROR".equals(mm_result))
							{
								mergeStatus = IAStatus.ERROR;
							}
							else if ("FATAL_ERROR".equals(mm_result))
							{
								mergeStatus = IAStatus.FATAL_ERROR;
							}
							else
							{

								mergeStatus = IAStatus.SUCCESS;
							}

							IAStatus status = new IAStatus(this, mergeStatus);
							IAStatusLog.getInstance().addStatus(status);
						}
						else if ("RESTART_NEEDED".equals(varName) && (!isTrueString(props.getProperty("RESTART_NEEDED"))))
						{
							FlexeraLog.info("Not overwriting RESTART_NEEDED");
						}
						else
						{
							vm.setVariable(outVar.getValue(), props.getProperty(varName));
						}
					}
					else
					{
						// An output absent from the child's file is recorded as the literal
						// "<null>" under the stripped name.
						vm.setVariable(varName, "<null>");
					}

					FlexeraLog.info("SubInstaller Output Variable: " + varName + "=" + vm.getVariable(varName));
				}

			}
		}
		catch (IOException ioe)
		{
			FlexeraLog.error("Subinstaller Output Variable Load Failed: " + ioe.getMessage());
		}
		finally
		{
			outputVariablesFile.delete();
		}
	}

	/**
	 * Copies every variable the child dumped into this installer's metadata variable manager,
	 * except the reserved names from the static block, then deletes the file.
	 */
	public void readVariableFileAndDelete()
	{
		if (variableManagerOutputFile != null && variableManagerOutputFile.exists())
		{
			try
			{
				Properties props = new Properties();
				InputStream fis = new FileInputStream(variableManagerOutputFile);
				try
				{
					props.load(fis);
				}
				finally
				{
					fis.close();
				}

				VariableManager varManager = InstallerMetaDataCache.INSTANCE.get(this).getVariableManager();

				Enumeration e = props.propertyNames();
				while (e.hasMoreElements())
				{
					String name = (String) e.nextElement();
					String value = props.getProperty(name);

					boolean legal_variable_name = reservedVariableNames.indexOf(name) == -1;
					if (legal_variable_name)
					{
						varManager.setVariable(name, value);
					}
				}
			}
			catch (IOException ioe)
			{
				ioe.printStackTrace();
			}
			finally
			{
				variableManagerOutputFile.delete();
			}
		}
	}

	/**
	 * Case-insensitive match of "yes" or "true"; the English locale keeps lowercasing independent
	 * of the default locale.
	 */
	private boolean isTrueString(String value)
	{
		if (value == null)
		{
			return false;
		}
		return "yes".equals(value.toLowerCase(Locale.ENGLISH)) || "true".equals(value.toLowerCase(Locale.ENGLISH));
	}

	/* returns base followed by the first index for which parentDir/base+index+suffix does not exist */
	private String uniqueFileBaseName(String parentDir, String base, String suffix)
	{
		int index = 1;
		File next = new File(parentDir, base + index + suffix);
		while (next.exists())
		{
			index++;
			next = new File(parentDir, base + index + suffix);
		}
		return base + index;
	}

	/**
	 * The unquoted form, for the lax.class.path entry of a lax file.
	 */
	private String buildClassPath(File resourceDir)
	{
		return buildClassPathString(resourceDir, false);
	}

	/**
	 * Puts resourceDir first, then every CLASS_PATH entry not ending in Installer.zip, as absolute
	 * paths. Scripts quote entries with single quotes on UNIX and double quotes elsewhere. Example
	 * UNIX script: resourceDir /t/m.zip with CLASS_PATH "a.jar:x/Installer.zip" gives
	 * '/t/m.zip':'<abs>/a.jar'.
	 */
	private String buildClassPathString(File resourceDir, boolean isScript)
	{
		String quoteString = "";
		if (isScript && ZGUtil.UNIX)
		{
			quoteString = "'";
		}
		else if (isScript)
		{
			quoteString = "\"";
		}
		String separator = System.getProperty("path.separator");
		StringTokenizer st = new StringTokenizer(ZGUtil.CLASS_PATH, separator);
		StringBuffer classPathBuffer = new StringBuffer(quoteString);
		classPathBuffer.append(resourceDir.getAbsolutePath());
		classPathBuffer.append(quoteString);

		String fileStr = null;
		while (st.hasMoreTokens())
		{
			fileStr = st.nextToken();

			if (!fileStr.endsWith("Installer.zip"))
			{
				classPathBuffer.append(separator);
				classPathBuffer.append(quoteString);
				// On Mac OS X a directory named Java is scanned for linking.zip, which is inserted
				// just before the directory itself.
				if (ZGUtil.MACOSX && new File(fileStr).getName().equals("Java") && new File(fileStr).isDirectory())
				{

					File[] contents = new File(fileStr).getAbsoluteFile().listFiles();
					for (int i = 0; i < contents.length; i++)
					{
						if (contents[i].getName().equals("linking.zip"))
						{
							classPathBuffer.append(contents[i]);
							classPathBuffer.append(quoteString);
							classPathBuffer.append(separator);
							classPathBuffer.append(quoteString);
						}
					}
				}
				classPathBuffer.append(new File(fileStr).getAbsolutePath());
				classPathBuffer.append(quoteString);
			}
		}

		String cp = classPathBuffer.toString();
		if (ZGUtil.MACOSX || ZGUtil.MACOS)
		{
			extractLauncherIconPath(cp, quoteString, separator);
		}
		return cp;
	}

	/**
	 * Writes a lax file for the child. Entries from additionalProps go in first, so the VM, main
	 * class, method, command-line arguments and class path set below always replace them.
	 */
	private void writeLaxPropertiesFile(File laxFile, String launcherDirPath, Properties additionalProps, File propertiesFile, File resourceDir)
	{
		Properties props = new Properties();

		if (additionalProps != null)
		{
			PropertiesUtil.mergeIntoProps(props, additionalProps);

		}

		props.put("lax.nl.current.vm", new File(VmLocator.getJavaExecutablePath()).getAbsolutePath());
		if (FlexeraLog.isDebugEnabled())
		{
			FlexeraLog.info("Subinstaller:: configuring debugging for merge module");
			File installDirBase = new File(VariableFacade.getInstance().substitute("$USER_INSTALL_DIR$"));
			String filename = usesInstallTimeSubInstaller ? new File(getInstallTimeSubInstallerPath()).getName() : getResourceName();
			File laxLog = new File(installDirBase, "sub." + filename + ".0.log");
			int i = 0;

			while (laxLog.exists())
			{
				laxLog = new File(installDirBase, "sub." + filename + "." + i + ".log");
				i++;
			}
			props.put("lax.stderr.redirect", laxLog.getPath());
			props.put("lax.stdout.redirect", laxLog.getPath());

			props.put("lax.nl.java.option.additional", variableManager.substitute("$lax.nl.java.option.additional$"));
			InstallRegistryManager.getInstance().addResource(new CreatedFileRecord(getInstallComponent(), laxLog.getPath(), true, getRollbackEnabledCancel(), getRollbackEnabledError()));
		}
		props.put("lax.main.class", "com.zerog.ia.installer.Main");

		if (System.getProperty("lax.resource.dir") != null)
		{
			props.put("lax.resource.dir", System.getProperty("lax.resource.dir"));
		}
		else if (!ZGUtil.MACOSX)
		{
			System.err.println("lax.resource.dir was null");
		}
		// Mac OS X points lax.parent.vm at the bundled JRE's root destination, while other systems
		// use the full destination path.
		if (getInstaller().shouldInstallBundledVM() && isDontInstallJRE())
		{
			if (ZGUtil.MACOSX)
			{
				props.put("lax.parent.vm", getInstaller().getBundledJREDestPathRoot());
			}
			else
			{

				props.put("lax.parent.vm", getInstaller().getBundledJREDestPath());
			}

		}

		props.put("lax.main.method", "main");

		// Backslashes become forward slashes inside the quoted path, so C:\t\a.properties is
		// passed as -f "C:/t/a.properties" followed by -l and the locale, for example en_US.
		props.put("lax.command.line.args", "-f \"" + propertiesFile.getAbsolutePath().replace('\\', '/') + "\" -l " + ExternalPropertyLoader.getStaticLocale().toString());

		props.put("lax.class.path", buildClassPath(resourceDir));

		if (installer != null && installer.getLogEnabled() && installer.getStdErrEnabled())
		{
			props.put("INCLUDE_DEBUG", Boolean.toString(installer.getStdErrEnabled()));
		}
		PrintStream out = null;
		try
		{
			// Written with writePropertyValue instead of Properties.store, so values get that
			// escaping and keys are written unescaped.
			out = new PrintStream(new BufferedOutputStream(new FileOutputStream(laxFile)));
			out.println("# " + "Install Merge Module Properties/Variables File");
			out.println();
			Enumeration keys = props.keys();
			while (keys.hasMoreElements())
			{
				String key = (String) keys.nextElement();
				out.print(key);
				out.print("=");
				Subinstaller.writePropertyValue(out, props.getProperty(key));
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			if (out != null)
			{
				out.flush();
				out.close();
			}
		}
	}

	/**
	 * Takes the first class path entry containing both Execute.zip and Java, cuts it before the
	 * first "Java", and appends SelfExtractor.icns. For example
	 * /App/Contents/Resources/Java/Execute.zip gives /App/Contents/Resources/SelfExtractor.icns;
	 * with no match the result is just SelfExtractor.icns.
	 */
	private void extractLauncherIconPath(String cp, String quoteString, String separator)
	{
		String launcherIconPath1 = "";
		// The split pattern is quote, separator, quote, which matches how buildClassPathString
		// joins entries; with an empty quote string it splits on the separator alone.
		String[] classpaths = cp.split(quoteString + separator + quoteString);
		for (String path : classpaths)
		{
			if (path.contains("Execute.zip") && path.contains("Java"))
			{
				launcherIconPath1 = path.substring(0, path.indexOf("Java"));
				break;
			}
		}
		launcherIconPath = launcherIconPath1 + "SelfExtractor.icns";

	}

	private String getLauncherIconPath()
	{
		return launcherIconPath;
	}

	/* writes the value escaped as in a properties file, followed by a line break */
	public static void writePropertyValue(PrintStream out, String v)
	{

		int len = v.length();
		boolean doneFirstSpace = false;
		for (int i = 0; i < len; i++)
		{
			char c = v.charAt(i);

			switch (c)
			{
				case '\r':
				{
					out.write('\\');
					out.write('r');

				}
					; break;

				case '\t':
				{
					out.write('\\');
					out.write('t');
				}
					; break;

				case '\\':
				{
					out.write('\\');
					out.write('\\');
				}
					; break;

				case '\n':
				{
					out.write('\\');
					out.write('n');
				}
					; break;

				default:
				{
					if (c < ' ' || c >= 127 || (doneFirstSpace && c == ' '))
					{
						out.write('\\');
						out.write('u');
						out.write(ZGUtil.toHex(c >> 12));
						out.write(ZGUtil.toHex(c >> 8));
						out.write(ZGUtil.toHex(c >> 4));
						out.write(ZGUtil.toHex(c >> 0));
					}
					else
					{
						out.write(c);
					}
				}
					; break;
			}
			doneFirstSpace = false;

		}
		out.println("");
	}

	/**
	 * Builds the child's properties file in base/filename. The parent's variable manager is dumped
	 * first, so every explicit key below overrides it. This call also sets the result-file fields
	 * that installMergeModuleFile's readers use afterwards.
	 */
	private void writeSubinstallerProperties(String base, String filename)
	{
		System.out.println("Subinstaller variable dir: " + base);
		Properties props = new Properties();

		InstallerMetaData metadata = InstallerMetaDataCache.INSTANCE.get(this);
		if (metadata != null)
		{
			pushVariableManagerProperties(metadata, props);
			try
			{
				variableManagerOutputFile = new File(TemporaryDirectory.getCommonInstance(), "variableManager.output");
				props.put("__subinstaller.variableManager.filename", variableManagerOutputFile.getAbsolutePath());
			}
			catch (IOException ioe)
			{
				ioe.printStackTrace();
			}
		}

		props.put("INSTALLER_UI", "SILENT");
		props.put("MERGE_MODULE", "true");
		props.put("PARENT_INSTALLER_UI", Integer.toString(InstallerModeController.getUIMode()));

		// Runs after PARENT_INSTALLER_UI is set, so a nested module can replace it with the
		// outermost installer's UI mode.
		syncParentUiMode(props);

		// A value forwarded by an outer parent wins; otherwise this installer's own resource
		// directory and installer zip path are used.
		String resourceDirPath = InstallerModeController.getLaunchProperties().getProperty("ZG_SUPER_INSTALLER_RESOURCE_DIR", ZGUtil.getResourceDirectory().getAbsolutePath());
		String installerZipFileDirPath = "";

		installerZipFileDirPath = InstallerModeController.getLaunchProperties().getProperty("ZG_SUPER_INSTALLER_INSTALLERZIPFILE_DIR", ZGUtil.getInstallerZipFilePath());
		if (installerZipFileDirPath == null)
		{

			// When no installer zip path is known, the directory is located through the zip
			// holding duplicatesMD5s, and only if searching installer zips is enabled.
			if (InstallerModeController.shouldSearchInstallerZips(installer))
			{
				String av_path = ZGUtil.findInZips("duplicatesMD5s");
				if (av_path != null)
				{
					File av_file = new File(av_path);
					if (av_file.exists())
					{
						installerZipFileDirPath = new File(av_path).getAbsolutePath();
					}
				}
			}
		}

		if (resourceDirPath != null)
		{
			props.put("ZG_SUPER_INSTALLER_RESOURCE_DIR", resourceDirPath);
		}

		if (installerZipFileDirPath != null)
		{
			props.put("ZG_SUPER_INSTALLER_INSTALLERZIPFILE_DIR", installerZipFileDirPath);
		}

		if (!runPostInstall)
		{
			props.put("subinstaller.no_post_install", "true");
		}

		if (!runPreInstall)
		{
			props.put("subinstaller.no_pre_install", "true");
		}

		if (VariableFacade.getInstance().substitute("$ZG_MERGE_PROGRESS_PORT$") != null)
		{
			props.put("ZG_MERGE_PROGRESS_PORT", VariableFacade.getInstance().substitute("$ZG_MERGE_PROGRESS_PORT$"));
		}
		// Each lax.nl.env* variable is forwarded with its substituted value.
		Enumeration e = variableManager.names();
		while (e.hasMoreElements())
		{
			String theString = (String) e.nextElement();
			if (theString.startsWith("lax.nl.env"))
			{
				props.put(theString, variableManager.substitute("$" + theString + "$"));
			}
		}

		// Only phase-1 atoms reach the child. Type 0 sends the substituted value under the
		// stripped name, and type 1 adds the name to the list the child writes back, for example
		// "[INSTALL_SUCCESS]".
		Enumeration outVars = getOutboundVariables().elements();
		Vector parametersNames = new Vector();
		while (outVars.hasMoreElements())
		{
			SubInstallerVariableAtom outVar = (SubInstallerVariableAtom) outVars.nextElement();
			if (outVar.getPhase() != 1)
			{
				continue;
			}
			String varName = VariableManager.stripDELIM(outVar.getName());
			if (0 == outVar.getType())
			{
				FlexeraLog.trace("Input parameter " + varName + " = " + outVar.getValue());
				props.put(varName, VariableManager.getInstance().substitute(outVar.getValue()));
			}
			else if (1 == outVar.getType())
			{
				parametersNames.addElement(varName);
			}
		}
		try
		{
			if (parametersNames.size() > 0)
			{
				FlexeraLog.info("SubInstaller OUTPUT Variables: " + parametersNames.toString());
				outputVariablesFile = new File(TemporaryDirectory.getCommonInstance(), "subinstaller.output");
				props.put("__subinstaller.output.filename", outputVariablesFile.getAbsolutePath());
				props.put("__subinstaller.output.variables", parametersNames.toString());
			}
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}

		try
		{
			// These five result paths are fixed names in the common temp directory, so they are
			// the same for every module this process installs.
			rollbackVariablesFile = new File(TemporaryDirectory.getCommonInstance(), "subinstaller.outputRb");
			props.put("__subinstaller.outputRb.filename", rollbackVariablesFile.getAbsolutePath());

			mergeModuleUninstallFile = new File(TemporaryDirectory.getCommonInstance(), "subinstaller.mergeModuleUninstall");
			props.put("__subinstaller.mergeModuleUninstall.filename", mergeModuleUninstallFile.getAbsolutePath());

			tempLogFile = new File(TemporaryDirectory.getCommonInstance(), "subinstaller.tempLogFile");
			props.put("__subinstaller.tempLogFile.filename", tempLogFile.getAbsolutePath());

			tempErrorFile = new File(TemporaryDirectory.getCommonInstance(), "subinstaller.tempErrorFile");
			props.put("__subinstaller.tempErrorFile.filename", tempErrorFile.getAbsolutePath());

			tempOutFile = new File(TemporaryDirectory.getCommonInstance(), "subinstaller.tempOutFile");
			props.put("__subinstaller.tempOutFile.filename", tempOutFile.getAbsolutePath());
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
		if (getInheritsParentInstallDir())
		{
			props.put("USER_INSTALL_DIR", VariableFacade.getInstance().substitute("$USER_INSTALL_DIR$"));
		}

		if (installer != null)
		{
			props.put("UNIX_AUTHENTICATION", Boolean.toString(installer.isUnixAuthentication()));
			props.put("UNIX_AUTHENTICATION_ERR_MSG", installer.getUnixAuthenticationErrMessage());
		}
		if (InstallerModeController.isMaintenanceMode())
		{
			props.put("IA_MAINTENANCE_MODE", "TRUE");
		}
		else
		{
			props.put("IA_MAINTENANCE_MODE", "FALSE");
		}
		// Option codes map as 1 to ADD, 3 to REPAIR, 2 to REMOVE and 4 to UNINSTALL; any other
		// code writes no IA_MAINTENANCE_OPTION key.
		if (InstallerModeController.getMaintenanceOption() == 1)
		{
			props.put("IA_MAINTENANCE_OPTION", "ADD");
		}
		else
		{
			if (InstallerModeController.getMaintenanceOption() == 3)
			{
				props.put("IA_MAINTENANCE_OPTION", "REPAIR");
			}
			else
			{
				if (InstallerModeController.getMaintenanceOption() == 2)
				{
					props.put("IA_MAINTENANCE_OPTION", "REMOVE");
				}
				else
				{
					if (InstallerModeController.getMaintenanceOption() == 4)
					{
						props.put("IA_MAINTENANCE_OPTION", "UNINSTALL");
					}
				}
			}
		}

		if (InstallerModeController.isParentInstallationMode())
		{
			String rmiServerValue = (String) VariableFacade.getInstance().getVariable("IA_MergeModule_RMIServer_Port");
			if (rmiServerValue != null)
				props.put("IA_MergeModule_RMIServer_Port", rmiServerValue);
		}
		props.put("IA_parent_installation_mode", Boolean.toString(InstallerModeController.isParentInstallationMode()));
		// Relies on externalResourceBundleFile, which installSelf sets through
		// saveExternalResourceBundle before installSubinstaller runs.
		props.put("IA_externalResourceBundle_parent_filePath", externalResourceBundleFile.getAbsolutePath());
		try
		{

			FileOutputStream os = new FileOutputStream(new File(base, filename));
			try
			{

				// Any write failure is only printed; the child is launched anyway by the caller.
				props.store(os, "Install Merge Module Properties/Variables File");
			}
			finally
			{
				os.close();
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Pushing the metadata makes it current during the dump, and the finally block pops it so the
	 * lifecycle stack stays balanced even if writeToProperties throws.
	 */
	private void pushVariableManagerProperties(InstallerMetaData metadata, Properties props)
	{
		LifeCycleManager.pushInstaller(metadata);
		try
		{
			metadata.getVariableManager().writeToProperties(props);

		}
		finally
		{
			LifeCycleManager.popInstaller();
		}

	}

	/**
	 * Order matters: the RMI server and merge registry session start first, and the bundle file
	 * must be saved before installSubinstaller writes the child properties. Any Throwable becomes
	 * an ERROR status, and cleanup runs whatever the outcome.
	 */
	@Override
	public IAStatus installSelf()
	{
		// in the install tree the installer is the one of the visual parents
		installer = getInstaller();
		if (InstallerModeController.isParentInstallationMode())
		{

			startRmiServer();

		}

		if (!installer.getNotUpdateGlobalRegistry())
		{
			InstallRegistryManager.getInstance().beginMergeModuleInstall();
		}

		IAStatus status = new IAStatus(this, IAStatus.INFO);

		saveExternalResourceBundle(installer);

		try
		{
			status = installSubinstaller();
		}
		catch (Throwable th)
		{
			status = new IAStatus(this, th.toString(), IAStatus.ERROR);
			th.printStackTrace();
		}
		finally
		{
			progressServer.disconnect();
			if (dialog != null && dialog.isVisible())
			{
				dialog.setVisible(false);
				dialog.dispose();
			}
		}

		InstallRegistryManager.getInstance().endMergeModuleInstall();

		String mergeModuleName = "mergemodule";
		// The uninstall resource is registered only when the action belongs to a component; its
		// path comes from MERGEMODULE_INSTALL_DIR as set by readUninstallVariables.
		if (getInstallComponent() != null)
		{
			addActionResource(new MergeModuleActionResource(this, getInstallComponent(), getMergeModuleInstallPath(), isUninstallMergeModuleWithParent(), getRollbackEnabledCancel(), getRollbackEnabledError()));
		}
		return status;
	}

	public boolean shouldShowProgressDialog()
	{
		return showIndeterminateDialog && (InstallerModeController.getUIMode() == 2 || InstallerModeController.getUIMode() == 1);
	}

	/**
	 * Returns one status that accumulates a warning for each unresolved source, an error for each
	 * version-mismatched module, and a log or "installing" entry for each module that ran. Modules
	 * are installed one after another in the order found.
	 */
	public IAStatus installSubinstaller() throws Exception
	{

		IAStatus rc = new IAStatus(this, IAStatus.INFO);
		File mmFiles[] = null;
		File temporaryMergeModuleFile = null;
		progressServer = new MergeModuleProgressServer();

		try
		{
			// The progress server's path becomes ZG_MERGE_PROGRESS_PORT, which
			// writeSubinstallerProperties forwards to the child. A BindException leaves the
			// variable unset.
			progressServer.setPath(variableManager.substitute("$INSTALLER_TEMP_DIR$"));
			progressServer.startProgressServer();
			VariableFacade.getInstance().setVariable("ZG_MERGE_PROGRESS_PORT", String.valueOf(progressServer.getPath()));
		}
		catch (BindException bx)
		{

		}
		progressServer.addProgressListener(this);

		if (shouldShowProgressDialog())
		{

			String message = IAResourceBundle.getValue("Indeterminate.mergemodule") + " ";
			String title = "                                                ";
			String productName = variableManager.substitute("$PRODUCT_NAME$");
			dialog = new SubinstallerProgressDialog((Frame) AAMgr.getInstance().getAAFrame(), variableManager.substitute(productName), title);

			progressServer.addProgressListener(dialog);
			dialog.setProgressText(message);

			dialog.setDialogSize(new Dimension(350, 80));

			dialog.show();
			AAMgr.getInstance().showWaitCursor(true);

		}

		if (usesInstallTimeSubInstaller)
		{
			String finalPath = getInstallTimeSubInstallerPath();
			if ((finalPath != null) && (!(finalPath.trim().equals(""))))
			{
				File selectedPath = new File(finalPath);
				if (selectedPath.exists())
				{
					// In a directory only names ending exactly in ".iam.zip" are taken, while a
					// single file path is matched without regard to case.
					if (selectedPath.isDirectory())
					{
						String[] list = selectedPath.list();
						Vector vMMFiles = new Vector();
						for (int i = 0; i < list.length; i++)
						{
							if (list[i].endsWith(".iam.zip"))
							{
								vMMFiles.addElement(new File(finalPath, list[i]));
							}
						}
						int size = vMMFiles.size();
						if (size > 0)
						{
							mmFiles = new File[size];
							vMMFiles.copyInto(mmFiles);
						}
						else
						{
							rc.appendStatus(IAResourceBundle.getValue("Installlog.Subinstaller.NoMergeModuleFound") + " " + finalPath, IAStatus.WARNING);
						}
					}
					else if (finalPath.toLowerCase().endsWith(".iam.zip"))
					{
						mmFiles = new File[1];
						mmFiles[0] = selectedPath;
					}
					else
					{
						rc.appendStatus(IAResourceBundle.getValue("Installlog.Subinstaller.NoMergeModuleFound") + " " + finalPath, IAStatus.WARNING);
					}
				}
				else
				{
					rc.appendStatus(IAResourceBundle.getValue("Installlog.Subinstaller.NoMergeModuleFound") + finalPath, IAStatus.WARNING);
				}
			}
			else
			{
				rc.appendStatus(IAResourceBundle.getValue("Installlog.Subinstaller.NoPathSpecified"), IAStatus.WARNING);
			}
		}
		else if (getResourceName() != null && !getResourceName().trim().equals(""))
		{
			mmFiles = new File[1];
			mmFiles[0] = extractMergeModuleToTemp();
			lastInstalledFilePath = mmFiles[0].getAbsolutePath();
		}
		else
		{
			rc.appendStatus(IAResourceBundle.getValue("Installlog.Subinstaller.NoMergeModuleSpecified"), IAStatus.WARNING);
		}

		if (mmFiles != null)
		{
			for (int i = 0; i < mmFiles.length; i++)
			{
				// A module whose manifest is missing or whose version differs from this one is
				// reported as unable to install and is skipped.
				if (isOldMM(mmFiles[i]))
				{
					rc.appendStatus(IAResourceBundle.getValue("Installlog.Subinstaller.UnableToInstall") + " " + mmFiles[i].getName(), IAStatus.ERROR, IAResourceBundle.getValue("Installlog.Subinstaller.IAVersionError"));
				}
				else
				{
					if (shouldShowProgressDialog())
					{
						dialog.setProgressEventType(7);
					}
					installMergeModuleFile(mmFiles[i]);
					String logContent = collectInstallLogs();
					if ((logContent != null) && (!logContent.equalsIgnoreCase("")))
					{
						rc.appendStatus(logContent, 94);
					}
					else
					{
						rc.appendStatus(IAResourceBundle.getValue("Installlog.Subinstaller.Installing") + " " + mmFiles[i].getName(), 94);
					}
					progressServer.disconnect();
				}

			}
		}
		if (shouldShowProgressDialog())
		{
			AAMgr.getInstance().showWaitCursor(false);
			if (dialog != null)
			{
				// Polls every 100 ms, or 200 ms on Mac OS X, until the dialog reports visible,
				// then hides and disposes it.
				while (true)
				{
					try
					{

						if (ZGUtil.MACOSX)
						{
							Thread.sleep(200);
						}
						else
						{
							Thread.sleep(100);
						}
					}
					catch (Exception ex)
					{
					}
					;
					if (dialog.isVisible())
					{
						dialog.setVisible(false);
						dialog.dispose();
						break;
					}
				}
			}
		}
		return rc;
	}

	/**
	 * Builds the label, the install-time or build-time wording, and then the path or resource
	 * name, or NONE_YET when that is blank.
	 */
	@Override
	public String getVisualNameSelf()
	{
		StringBuffer buf = new StringBuffer(visualName);
		String installTimeSubInstallerPath = null;
		if (usesInstallTimeSubInstaller)
		{
			buf.append(IAResourceBundle.getValue("Designer.Action.Subinstaller.installTime") + " ");
			installTimeSubInstallerPath = getInstallTimeSubInstallerPath();
			if ((installTimeSubInstallerPath == null) || (installTimeSubInstallerPath.trim().equals("")))
			{
				installTimeSubInstallerPath = NONE_YET;
			}
		}
		else
		{
			buf.append(IAResourceBundle.getValue("Designer.Action.Subinstaller.buildTime") + " ");
			installTimeSubInstallerPath = getResourceName();
			if ((installTimeSubInstallerPath == null) || (installTimeSubInstallerPath.trim().equals("")))
			{
				installTimeSubInstallerPath = NONE_YET;
			}
		}
		buf.append(installTimeSubInstallerPath);
		return buf.toString();
	}

	/**
	 * True when the active mode's source is null or blank: the install-time path in one mode, the
	 * resource name in the other.
	 */
	@Override
	public boolean isInInvalidState()
	{
		return (usesInstallTimeSubInstaller && ((getInstallTimeSubInstallerPath() == null) || (getInstallTimeSubInstallerPath().trim().equals("")))) || (!usesInstallTimeSubInstaller && ((getResourceName() == null) || (getResourceName().trim().equals(""))));
	}

	/**
	 * True only in build-time mode with a non-null path and name whose substituted file exists;
	 * loadAdvertisedVariables and updatePieceSelf return early otherwise.
	 */
	public boolean isValidBuildTimeMM()
	{
		if ((getUsesInstallTimeSubInstaller()) || (getResourcePath() == null) || (getResourceName() == null))
		{
			return false;
		}
		File folder = new File(pathManager.getSubstitutedFilePath(getResourcePath()), getResourceName());
		return folder.exists();
	}

	/**
	 * Loads the advertised variables once, then reads the module's InstallScript.iap_xml and takes
	 * the nested installer's size, which replaces any size set from the advertised keys.
	 */
	@Override
	public void updatePieceSelf()
	{
		if (!isValidBuildTimeMM())
		{
			return;
		}
		if (!advertisedVariablesLoaded)
		{
			loadAdvertisedVariables();
		}

		try
		{
			File mm = new File(pathManager.getSubstitutedFilePath(getResourcePath()), getResourceName());
			ZipFile mmZip = new ZipFile(mm);
			try
			{
				InputStream in = mmZip.getInputStream(mmZip.getEntry("InstallScript.iap_xml"));
				Installer mergeModuleInstaller = InstallerLoader.readInstaller(in);
				NameManager.getInstance().flushChangeHash();
				setSourceSize(mergeModuleInstaller.getSize());
			}
			finally
			{
				mmZip.close();
			}

		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public static boolean canBeDisplayed()
	{
		return (Permissions.isGranted(requiredPermissionId));
	}

	/**
	 * This action can never be placed as a pre-install or post-install action.
	 */
	public static boolean canBePreAction()
	{
		return (false);
	}

	public static boolean canBePostAction()
	{
		return (false);
	}

	@Override
	public boolean hasInstallPermissions()
	{
		return (Permissions.isGranted(requiredPermissionId));
	}

	/**
	 * Opens the class list from the module zip at its substituted path. If that file is absent, it
	 * searches the class path's zips for the module, extracts it under java.io.tmpdir as <name
	 * before .iam><random int>, and reads the list from there. Any failure in that search gives
	 * null.
	 */
	private BufferedReader openNeededClassesList() throws Exception
	{
		BufferedReader retval = null;
		File mm;
		ZipFile mmZip;
		if ((getResourcePath() != null && !"".equals(getResourcePath())))
		{
			String mmPath = ZGPathManager.getInstance().getSubstitutedFilePath(getResourcePath());
			mm = new File(mmPath, getResourceName());
			if ((null != mm) && (mm.exists()))
			{
				mmZip = new ZipFile(mm);
				ZipEntry list = mmZip.getEntry(IACLASSES_LIST_FILE_NAME);
				retval = newZipEntryReader(mmZip, list);
			}
			if (!mm.exists())
			{
				String cp = System.getProperty("java.class.path");
				StringTokenizer st = new StringTokenizer(cp, File.pathSeparator);
				while (st.hasMoreTokens())
				{
					String eachEntry = st.nextToken();
					if (eachEntry.endsWith("IAClasses.zip"))
					{

						int index = eachEntry.indexOf("IAClasses.zip");
						String tObject_str = eachEntry.substring(0, index) + File.separator + "Disk1" + File.separator + "InstData" + File.separator + "Resource1.zip";
						File tObject = new File(tObject_str);
						if (tObject.exists())
						{

							// For each IAClasses.zip on the class path, a sibling
							// Disk1/InstData/Resource1.zip is appended to java.class.path for the
							// whole VM so the zip search below can look inside it.
							cp = cp + File.pathSeparator + tObject_str + File.pathSeparator;
							System.setProperty("java.class.path", cp);
						}
					}
				}
				String mmName = ZGUtil.findInZipsInJavaClassPath(mmPath + File.separator + getResourceName());
				if (mmName != null && !mmName.trim().equals(""))
				{
					File mmPathObject = new File(mmName);
					if (mmPathObject != null && mmPathObject.exists())
					{
						try
						{
							mmZip = new ZipFile(mmPathObject);
							ZipEntry antry = mmZip.getEntry((mmPath + File.separator + getResourceName()).replaceAll("\\\\", "/"));
							ExpandToDiskJar expander = new ExpandToDiskJar();
							expander.addExpandListener(this);
							InputStream in = mmZip.getInputStream(antry);

							String name = getResourceName().substring(0, getResourceName().indexOf(".iam"));
							String tempDirPath = System.getProperty("java.io.tmpdir") + File.separator + name + new Random().nextInt();
							File tempDir = new File(tempDirPath);

							tempDir.mkdirs();
							if (antry != null)
							{
								expander.expandEntry(in, antry, tempDir.getAbsolutePath() + File.separator, null);
								mmZip = new ZipFile(tempDir.getAbsolutePath() + File.separator + mmPath + File.separator + getResourceName());
								ZipEntry list = mmZip.getEntry(IACLASSES_LIST_FILE_NAME);
								retval = newZipEntryReader(mmZip, list);

							}
							else
							{
								retval = null;
							}
						}
						catch (Exception ex)
						{
							retval = null;
						}
					}
				}
			}
		}
		return retval;
	}

	/* the returned reader also closes zip when it is closed */
	private static BufferedReader newZipEntryReader(final ZipFile zip, ZipEntry entry) throws IOException
	{
		return new BufferedReader(new InputStreamReader(zip.getInputStream(entry)))
		{
			@Override
			public void close() throws IOException
			{
				try
				{
					super.close();
				}
				finally
				{
					zip.close();
				}
			}
		};
	}

	/**
	 * Only this exact class name is exempt from the not-found report in getNeededClasses.
	 */
	private boolean isProductRegistryLoaderClass(String rcStr)
	{
		if (rcStr.equals("com.zerog.ia.installer.actions.ProductRegistryLoader"))
		{
			return true;
		}

		return false;

	}

	/**
	 * Returns the listed names as strings without loading them, so entries stay even for classes
	 * this VM lacks. Install-time modules and unreadable lists give an empty Vector.
	 */
	public Vector getNeededClassesForMergeModuleInMaintenancePhase()
	{
		Vector result = new Vector();
		if (getUsesInstallTimeSubInstaller())
		{
			return result;
		}
		final ZipFile mmZip = null;
		BufferedReader reader = null;
		try
		{
			reader = openNeededClassesList();
			if (reader != null)
			{
				String className = reader.readLine();
				while (className != null)
				{
					try
					{
						result.addElement(className);

					}
					catch (Throwable e)
					{
					}
					className = reader.readLine();
				}
			}
		}
		catch (Exception ex)
		{
			System.err.println("Error reading merge module classes needed list.");
			ex.printStackTrace();
		}
		finally
		{
			if (reader != null)
			{
				try
				{
					reader.close();
				}
				catch (IOException ioe)
				{
				}
			}
		}
		return result;
	}

	/**
	 * Loads each listed class with Class.forName; names that cannot be found are dropped from the
	 * result.
	 */
	public Vector getNeededClasses()
	{
		Vector result = new Vector();
		if (getUsesInstallTimeSubInstaller())
			return result;
		final ZipFile mmZip = null;
		BufferedReader reader = null;
		try
		{
			reader = openNeededClassesList();
			if (reader != null)
			{
				String className = reader.readLine();
				while (className != null)
				{
					try
					{
						result.addElement(Class.forName(className));
					}
					catch (ClassNotFoundException cnfe)
					{

						if (!isProductRegistryLoaderClass(className))
						{
							System.err.println("Advertised classes not found " + cnfe);
							cnfe.printStackTrace();
						}

					}
					className = reader.readLine();
				}
			}

		}
		catch (Exception ex)
		{
			System.err.println("Error reading merge module classes needed list.");
			ex.printStackTrace();
		}
		finally
		{
			if (reader != null)
			{
				try
				{
					reader.close();
				}
				catch (IOException ioe)
				{
				}
			}
		}
		return result;
	}

	public void setInstallsBefore(boolean flag)
	{
	}

	public void setSourceSize(long size)
	{
		sourceSize = size;
	}

	public long getSourceSize()
	{
		return sourceSize;
	}

	@Override
	public long getSizeSelf()
	{
		return getSourceSize();
	}

	@Override
	public boolean getInheritsParentInstallDir()
	{
		return inheritsParentInstallDir;
	}

	public void setInheritsParentInstallDir(boolean value)
	{
		inheritsParentInstallDir = value;
	}

	public void setShowIndeterminateDialog(boolean showIndeterminateDialog)
	{
		this.showIndeterminateDialog = showIndeterminateDialog;
	}

	@Override
	public boolean getShowIndeterminateDialog()
	{
		return showIndeterminateDialog;
	}

	/**
	 * Example: with percentDone at 20, a report of 45 emits an increment of 0.25 and stores 45;
	 * reports of 45 or less emit nothing.
	 */
	@Override
	public void setPercentDone(int percent)
	{
		if (percent > percentDone)
		{
			MergeModuleProgressEvent mme = new MergeModuleProgressEvent(this);
			mme.setPercentIncrement(((float) percent - (float) percentDone) / 100);

			percentDone = percent;
			processEvent(mme);
		}
	}

	@Override
	public void disconnected()
	{
	}

	/**
	 * Uses the first type-2 outbound atom's name, or MERGEMODULE_STDERR if there is none;
	 * getStdoutVariable does the same with type 3 and MERGEMODULE_STDOUT.
	 */
	public String getStderrVariable()
	{
		String varName = "MERGEMODULE_STDERR";
		Enumeration outVars = getOutboundVariables().elements();
		while (outVars.hasMoreElements())
		{
			SubInstallerVariableAtom outVar = (SubInstallerVariableAtom) outVars.nextElement();
			if (outVar.getType() == 2)
			{
				varName = outVar.getName();
				break;
			}
		}
		return varName;
	}

	public String getStdoutVariable()
	{
		String varName = "MERGEMODULE_STDOUT";
		Enumeration outVars = getOutboundVariables().elements();
		while (outVars.hasMoreElements())
		{
			SubInstallerVariableAtom outVar = (SubInstallerVariableAtom) outVars.nextElement();
			if (outVar.getType() == 3)
			{
				varName = outVar.getName();
				break;
			}
		}
		return varName;
	}

	/**
	 * command[0] is the executable and the rest are its arguments, so the array needs at least one
	 * element. The child runs with a hidden window while this thread waits. Output is captured and
	 * stored in the stdout and stderr variables when their names are non-blank.
	 */
	private void runProcessAndCaptureOutput(String[] command)
	{
		String[] args = new String[command.length - 1];
		String executable = command[0];
		for (int i = 1; i < command.length; i++)
		{
			args[i - 1] = command[i];
		}
		ProcessExecutor executor = new ProcessExecutor(executable, args);
		String stdoutName = getStdoutVariable();
		String stderrName = getStderrVariable();
		FlexeraLog.trace("stdout: " + stdoutName);
		FlexeraLog.trace("stderr: " + stderrName);
		executor.setWaitForProcess(true);
		executor.setShowProcessWindow(false);
		executor.setCaptureOutput((stdoutName.trim().length() > 0) || (stderrName.trim().length() > 0));
		executor.run();
		VariableManager vm = VariableManager.getInstance();
		if (stdoutName.trim().length() > 0)
		{
			vm.setVariable(stdoutName, executor.getStdout().toString());
		}
		if (stderrName.trim().length() > 0)
		{
			vm.setVariable(stderrName, executor.getStderr().toString());
		}
	}

	/**
	 * Both rollback flags are passed to the debug log's CreatedFileRecord and to the
	 * MergeModuleActionResource.
	 */
	private boolean rollbackEnabledCancel = true;

	private boolean rollbackEnabledError = true;

	/** Whether what the merge module recorded (its log) is removed when the install is cancelled. */
	public boolean getRollbackEnabledCancel()
	{
		return rollbackEnabledCancel;
	}

	public void setRollbackEnabledCancel(boolean enabled)
	{
		rollbackEnabledCancel = enabled;
	}

	public boolean getRollbackEnabledError()
	{
		return rollbackEnabledError;
	}

	public void setRollbackEnabledError(boolean enabled)
	{
		rollbackEnabledError = enabled;
	}

	public boolean getRunPostInstall()
	{
		return runPostInstall;
	}

	public void setRunPostInstall(boolean runPostInstall)
	{
		this.runPostInstall = runPostInstall;
	}

	public boolean getRunPreInstall()
	{
		return runPreInstall;
	}

	public void setRunPreInstall(boolean runPreInstall)
	{
		this.runPreInstall = runPreInstall;
	}

	public boolean isUninstallMergeModuleWithParent()
	{
		return uninstallMergeModuleWithParent;
	}

	public void setUninstallMergeModuleWithParent(boolean uninstallMergeModuleWithParent)
	{
		this.uninstallMergeModuleWithParent = uninstallMergeModuleWithParent;
	}

	public long getRefreshTime()
	{
		return refreshTime;
	}

	public void setRefreshTime(long refreshTime)
	{
		this.refreshTime = refreshTime;
	}

	/**
	 * Any failure opening the module or reading the manifest is printed and turned into null.
	 */
	public static Properties readMergeModuleMetaProperties(File moduleLocation)
	{
		try
		{
			MergeModuleArchive mmman = new MergeModuleArchive(moduleLocation);
			return mmman.readProperties(new File(MERGE_MODULE_META_FILE_NAME));
		}
		catch (Exception ex)
		{
			System.err.println(ex);
		}
		return null;
	}

	/**
	 * A file that does not exist gives false here. An existing module is treated as old when its
	 * manifest is unreadable, when either version key is blank, or when its major or minor version
	 * differs from the running product's.
	 */
	public static boolean isOldMM(File mmName)
	{
		if (!mmName.exists())
		{
			return false;
		}
		Properties metaProperties = readMergeModuleMetaProperties(mmName);
		if (metaProperties != null)
		{
			String majorVersion = metaProperties.getProperty(IA_MAJOR_VERSION);
			String minorVersion = metaProperties.getProperty(IA_MINOR_VERSION);
			if ((majorVersion == null) || "".equals(majorVersion) || (minorVersion == null) || "".equals(minorVersion))
			{
				return true;
			}
			int major = Integer.parseInt(majorVersion);
			int minor = Integer.parseInt(minorVersion);
			return (major != FlexeraProductInfo.getMajorVersion()) || (minor != FlexeraProductInfo.getMinorVersion());
		}
		return true;
	}

	public void ensureAllActionsForMergeAreMaintModeNormalized()
	{
		normalizeIPForMergeOfMaintModeRecursively();
	}

	@Override
	public void writeFilePathToInstallerLog(String filePath, boolean isRegistryKeyPresent, boolean isReinstExpDirChk, boolean isUser, boolean isDirectory)
	{

	}

	@Override
	public void bytesWritten(ExpandEvent event)
	{

	}

	/**
	 * The server is built around this action, and a failure to start it is printed without
	 * stopping the install.
	 */
	private void startRmiServer()
	{
		try
		{
			new RmiServer(this);

		}
		catch (IOException e)
		{
			System.err.println("IOException : While starting the RMI server" + e.getMessage());
		}
	}

	@Override
	public FlexeraSortComparison createSortComparisonObject()
	{
		return (null);
	}

	@Override
	public long getEstimatedTimeToUninstall(String uninstallFile)
	{
		return (1);
	}

	@Override
	public String getUninstallDisplayName(String uninstallFile)
	{
		return (uninstallFile);
	}

	/**
	 * Doubled slashes are removed before decoding with '@', giving the module path that uninstall
	 * opens.
	 */
	@Override
	public String getUninstallFilePath(String uninstallFile)
	{
		return (ZGUtil.decode(ZGUtil.removeDoubleSlashes(uninstallFile), '@'));

	}

	@Override
	public int getUninstallSequenceNum()
	{
		return (12500);
	}

	@Override
	public int getUninstallSortType()
	{
		return (0);
	}

	/**
	 * Runs a Subuninstaller with the stored path as its command-line arguments. It returns the
	 * path in an array when that throws, or an empty array otherwise, and logs the status in both
	 * cases.
	 */
	@Override
	public String[] uninstall(String filePath)
	{
		FlexeraLog.log(visualName + " UNINSTALL: " + filePath);
		String mmPath = getUninstallFilePath(filePath);
		File mmFile = new File(mmPath);
		IAStatus status = new IAStatus(this, IAStatus.INFO);
		status.setActionDescription(TextPadding.pad(IAResourceBundle.getValue("Installer.installLog.uninstallMergemodule.description"), 26) + mmPath);

		Subuninstaller uninstaller = new Subuninstaller();
		uninstaller.setInstaller(Uninstaller.getInstance().getInstaller());
		uninstaller.setCommandLineArgs(filePath);
		try
		{
			IAStatus uninstallStatus = uninstaller.installSelf();
			status.appendStatus(uninstallStatus.getSuccessLevel());
		}
		catch (Exception ex)
		{
			System.err.println("Could not uninstall merge module in the folder " + filePath);
			status.appendStatus(IAStatus.ERROR);
			IAStatusLog.getInstance().addStatus(status);
			return new String[] { filePath };
		}

		IAStatusLog.getInstance().addStatus(status);
		return new String[] {};
	}

	public String getMergeModuleInstallPath()
	{
		String mergeModuleInstallDir = "";
		VariableManager vm = VariableManager.getInstance();
		mergeModuleInstallDir = vm.getValueOfVariable("MERGEMODULE_INSTALL_DIR");
		return mergeModuleInstallDir;

	}

	/**
	 * Serializes the parent's external resource bundles to a file in the common temp directory;
	 * writeSubinstallerProperties hands its path to the child.
	 */
	private void saveExternalResourceBundle(Installer parent)
	{

		SaveExternalResourceBundle serializeResource = new SaveExternalResourceBundle();
		serializeResource.setExternalResourceBundle(parent.getExternalResourceBundles());
		ObjectOutput objectOutStream;
		try
		{
			externalResourceBundleFile = new File(TemporaryDirectory.getCommonInstance(), "externalResourceBundle.parent");
			objectOutStream = new ObjectOutputStream(new FileOutputStream(externalResourceBundleFile));
			objectOutStream.writeObject(serializeResource);
			objectOutStream.close();
			objectOutStream.flush();

		}
		catch (IOException ioe)
		{
			System.err.println("Unable to serialize External Resource bundle of parent..! " + ioe.getMessage());
		}
	}

	/**
	 * Each line is followed by the platform line separator; a missing file or a read error gives
	 * what was read so far, which is "" if nothing was read.
	 */
	private String readFileContents(File file)
	{
		StringBuffer sb = new StringBuffer();
		BufferedReader br = null;
		String sCurrentLine = null;

		if (file.exists())
		{
			try
			{
				br = new BufferedReader(new FileReader(file));

				while ((sCurrentLine = br.readLine()) != null)
				{
					sb.append(sCurrentLine).append(System.getProperty("line.separator"));

				}

			}
			catch (FileNotFoundException fnfex)
			{
				fnfex.printStackTrace();
			}
			catch (IOException ioex)
			{
				ioex.printStackTrace();
			}
			finally
			{
				try
				{
					if (br != null)
					{
						br.close();
					}
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}

			}
		}
		return sb.toString();
	}

	public boolean isAddMergeModuleLogWithParent()
	{
		return addMergeModuleLogWithParent;
	}

	public void setAddMergeModuleLogWithParent(boolean addMergeModuleLogWithParent)
	{
		this.addMergeModuleLogWithParent = addMergeModuleLogWithParent;
	}

	public boolean isCustomizedLauncherIcon()
	{
		return customizedLauncherIcon;
	}

	public void setCustomizedLauncherIcon(boolean customizedLauncherIcon)
	{
		this.customizedLauncherIcon = customizedLauncherIcon;
	}

	/**
	 * The top-level installer writes its UI mode to temp_subinstaller.properties in the system
	 * temp directory, and a process that is itself a merge module reads it back. Nested modules at
	 * any depth therefore pass on the outermost installer's UI mode. The file is deleted when the
	 * VM exits.
	 */
	private void syncParentUiMode(Properties props)
	{
		Properties props1 = new Properties();
		InputStream input;
		FileOutputStream os;
		File temp1 = null;
		try
		{
			if (LifeCycleManager.isMergeModule())
			{
				if (TemporaryDirectory.getSystemInstance() != null && new File(TemporaryDirectory.getSystemInstance(), "temp_subinstaller.properties").exists())
				{
					temp1 = new File(TemporaryDirectory.getSystemInstance(), "temp_subinstaller.properties");
					input = new FileInputStream(temp1);
					props1.load(input);
					if (props1.get("PARENT_INSTALLER_UI") != null)
					{
						props.put("PARENT_INSTALLER_UI", props1.get("PARENT_INSTALLER_UI").toString());
					}
					input.close();
				}
			}
			else
			{
				props1.put("PARENT_INSTALLER_UI", Integer.toString(InstallerModeController.getUIMode()));
				if (TemporaryDirectory.getSystemInstance() != null)
				{
					temp1 = new File(TemporaryDirectory.getSystemInstance(), "temp_subinstaller.properties");
					os = new FileOutputStream(temp1);
					try
					{
						props1.store(os, null);
					}
					finally
					{
						os.close();
					}
				}
			}
		}
		catch (FileNotFoundException e)
		{
			System.err.println("Could not able to set the UI mode of parent for nested merge module");
		}
		catch (IOException e)
		{
			System.err.println("Could not able to set the UI mode of parent for nested merge module");
		}
		catch (Exception e)
		{
			System.err.println("Could not able to set the UI mode of parent for nested merge module");
		}
		finally
		{
			if (temp1 != null)
				temp1.deleteOnExit();
		}
	}

	public boolean isDontInstallJRE()
	{
		return dontInstallJRE;
	}

	public void setDontInstallJRE(boolean dontInstallJRE)
	{
		this.dontInstallJRE = dontInstallJRE;
	}

}

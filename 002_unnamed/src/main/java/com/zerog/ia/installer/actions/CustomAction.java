/*
 * Runs a user-supplied class implementing CustomCodeAction as an install step, and runs it again
 * when uninstalling. The class named by clientClassFullName is loaded by reflection after variable
 * substitution, then cached, and the static installer and uninstaller proxies are pushed onto
 * CustomCodeAction before each call into it. installSelf may show a progress dialog, registers
 * rollback and cancel handlers, runs install and hands installAction a CustomActionResource.
 * Uninstall calls parse a "className rest" string into static fields that the uninstall proxy's
 * log input reads. Most failures are printed to standard error and become status entries or a zero
 * time rather than exceptions.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.api.pub.CancelButtonHandler;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.FatalInstallException;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.RollbackHandler;
import com.zerog.ia.api.pub.UninstallerAccess;
import com.zerog.ia.api.pub.UninstallerProxy;
import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.IAStatusLog;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.ResourceUser;
import com.zerog.ia.installer.hosts.DBHostable;
import com.zerog.ia.installer.hosts.JEEHostable;
import com.zerog.ia.installer.hosts.OSHostable;
import com.zerog.ia.installer.resources.CustomActionResource;
import com.zerog.ia.installer.uninstall.UninstallService;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.ia.installer.util.PleaseWaitPanelUser;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ObjectKeeper;
import com.zerog.util.ZGUtil;

import java.awt.Frame;
import java.beans.Beans;
import java.io.DataInput;
import java.io.File;

import unnamed.FlexeraCancelHandlerRegistry;
import unnamed.FlexeraSystemUtilAccessImpl;
import unnamed.FlexeraContextFactory;
import unnamed.FlexeraInstallerAccessImpl;
import unnamed.FlexeraProgressAccessImpl;
import unnamed.FlexeraVariableAccessImpl;
import unnamed.FlexeraRollbackHandlerRegistry;
import unnamed.FlexeraResourceAccessImpl;
import unnamed.FlexeraFeatureSets;
import unnamed.InstallerModeController;
import unnamed.FlexeraDialogFactory;
import unnamed.FlexeraProgressDialog;
import unnamed.FlexeraStringDataInput;
import unnamed.FlexeraSortComparison;
import unnamed.FlexeraStringFormat;

public class CustomAction extends CustomActionBase implements ResourceUser, PleaseWaitPanelUser, UninstallService, OSHostable, JEEHostable, DBHostable
{
	/**
	 * Raw value as configured; getClientClassFullName substitutes variables into it on every read.
	 */
	private String clientClassFullName;

	/**
	 * Decides whether createIndeterminateDialog may build a dialog and whether
	 * getExternalizedProperties exposes dialogLabel.
	 */
	public boolean showIndeterminateDialog = false;


  /**
   * Dialog text, passed through variable substitution only when the dialog is created.
   */
  private String dialogLabel = IAResourceBundle.getValue("Designer.Customizer.executingCustomCode");
  private boolean showPleaseWaitPanel = true;
  /**
   * Cache filled by getCustomCodeAction on first use; being transient, it is skipped by Java
   * serialization and reloaded on demand.
   */
  private transient CustomCodeAction customCodeAction;

	public static long FEATURE_SET = FlexeraFeatureSets.CUSTOM_CODE;

	/**
	 * Shared by every instance: each constructor call and each setInstaller replaces it, so the
	 * proxy in use is the one built most recently.
	 */
	public static InstallerProxy installerProxy = null;
	public static UninstallerProxy uninstallerProxy = null;
	/**
	 * Overwritten by installSelf from this action's rollback settings just before the custom code
	 * runs.
	 */
	public static boolean rollbackOnError = false;
	public static boolean rollbackOnCancel = false;
	/**
	 * Holds a FlexeraProgressDialog or null; set by createIndeterminateDialog and cleared by
	 * maybeHideDialog.
	 */
	public Object progressDialog = null;
	public static String DESCRIPTION = IAResourceBundle.getValue("Designer.Action.CustomCode.visualName");
	public static final String TAG = DESCRIPTION + ": ";
	public static final String NONE_YET = IAResourceBundle.getValue("Designer.Action.CustomCode.noCustomCodeClassSpecified");
	private String uniqueName = null;

	/**
	 * Static uninstall state written by setUninstallArguments and read by UninstallerAccessCAImpl,
	 * so one uninstall call's data is visible to every instance until the next call overwrites it.
	 */
	private static CustomCodeAction uninstallAction;
	private static String uninstallClassName;
	private static String uninstallArguments;

	/**
	 * Chooses the resource type recorded by installSelf: "customcode_post" when true, "customcode"
	 * when false.
	 */
	private boolean runsAfterFileDeletesNotBefore = false;

	static
	{
		ClassInfoManager.registerClassInfo(CustomAction.class, DESCRIPTION, "com/zerog/ia/designer/images/actions/CustomAction.png");
	}

	public CustomAction()
	{
		super();
		FlexeraContextFactory contextFactory = new FlexeraContextFactory();
		// Uses the installer field inherited from the superclass as it is at construction;
		// setInstaller rebuilds this proxy for a new installer.
		installerProxy = new InstallerProxy(installer, new FlexeraVariableAccessImpl(), new FlexeraResourceAccessImpl(), new FlexeraSystemUtilAccessImpl(), contextFactory, new FlexeraInstallerAccessImpl(installer));
		uninstallerProxy = new UninstallerProxy(new FlexeraVariableAccessImpl(), new FlexeraResourceAccessImpl(), new FlexeraSystemUtilAccessImpl(), new UninstallerAccessCAImpl());
	}

	@Override
	public void setInstaller(Installer i)
	{
		super.setInstaller(i);
		FlexeraContextFactory contextFactory = new FlexeraContextFactory();
		// Only the installer proxy depends on the installer, so the uninstaller proxy is left as
		// built in the constructor.
		installerProxy = new InstallerProxy(i, new FlexeraVariableAccessImpl(), new FlexeraResourceAccessImpl(), new FlexeraSystemUtilAccessImpl(), contextFactory, new FlexeraInstallerAccessImpl(i));
	}

	@Override
	public String getVisualNameSelf()
	{
		// At design time the label is built from the class name alone, without loading the class.
		if (Beans.isDesignTime())
		{
			String cls = getClientClassFullName();
			if (cls == null || cls.trim().equals(""))
			{
				cls = NONE_YET;
			}

			return TAG + cls;
		}

		String description = null;
		ZGUtil.verifyForSignedJars(this);
		try
		{
			// Proxies are set statically before the class is loaded so that code run during
			// loading or in getInstallStatusMessage can reach them.
			CustomCodeAction.setInstallerProxy(installerProxy);
			CustomCodeAction.setUninstallerProxy(uninstallerProxy);
			CustomCodeAction action = getCustomCodeAction();
			try
			{
				description = action.getInstallStatusMessage();
			}
			catch (RuntimeException rte)
			{
				System.err.println(DESCRIPTION);
				System.err.println("    class " + getClientClassFullName() + ".getInstallStatusMessage() runtime exception:");
				rte.printStackTrace();
				// A failing status message yields an empty description instead of propagating.
				description = "";
			}
		}
		catch (ClassNotFoundException cnfe)
		{
			System.err.println(DESCRIPTION);
			System.err.println(cnfe + " 1   class " + getClientClassFullName() + " unavailable.");
			description = "";
		}
		return description;
	}

	@Override
	public boolean isInInvalidState()
	{
		// Checks run cheapest first; the archive is opened only when both the class name and
		// resource name are present.
		if (getClientClassFullName() == null || getClientClassFullName().trim().equals(""))
		{
			return true;
		}
		if (getResourceName() == null || getResourceName().trim().equals(""))
		{
			return true;
		}
		if (!ZGUtil.isClassPresentInJarOrZip(pathSubstitutor.getSubstitutedFilePath(getResourcePath()), getResourceName(), getClientClassFullName()))
		{
			return true;
		}
		return false;
	}

	@Override
	public long getEstimatedTimeToInstallSelf()
	{
		// Stays 0 whenever loading or the estimate fails.
		long time = 0;
		try
		{
			ZGUtil.verifyForSignedJars(this);
			CustomCodeAction.setInstallerProxy(installerProxy);
			CustomCodeAction.setUninstallerProxy(uninstallerProxy);
			CustomCodeAction action = getCustomCodeAction();
			// The action receives a fresh proxy for this installer, not the shared static one.
			time = action.getEstimatedTimeToInstall(new InstallerProxy(this.installer));
		}
		catch (ClassNotFoundException cnfe)
		{
			System.err.println(DESCRIPTION);
			System.err.println(cnfe + " 2   class " + getClientClassFullName() + " unavailable.");
		}
		catch (RuntimeException rte)
		{
			System.err.println(DESCRIPTION);
			System.err.println("    class " + getClientClassFullName() + ".getEstimatedTimeToInstallSelf() runtime exception:");
			rte.printStackTrace();
		}
		catch (Throwable t)
		{
			System.err.println(DESCRIPTION);
			System.err.println("    class " + getClientClassFullName() + ".getEstimatedTimeToInstallSelf() Unexpected Fatal Error:");
			t.printStackTrace();
		}
		return time;
	}

	@Override
	public IAStatus installSelf() throws Exception
	{
		// The label is padded to 26 characters so the class name lines up in the install log.
		IAStatus installStatus = new IAStatus(this, IAStatus.INFO, FlexeraStringFormat.padToWidth(IAResourceBundle.getValue("Installer.installLog.customAction.description"), 26) + getClientClassFullName());

		installStatus.setDestinationName(getClientClassFullName());
		createIndeterminateDialog();

		// When a dialog was created, installation waits, polling every 100 ms, and continues only
		// once the dialog reports visible.
		if (progressDialog != null)
		{
			// wait until the dialog is actually showing
			while (true)
			{
				try
				{
					Thread.sleep(100);
				}
				catch (Exception e) {}

				if (((FlexeraProgressDialog) progressDialog).isVisible())
				{
					break;
				}
			}
		}
		try
		{
			// Copied into the statics before the action runs, so any rollback triggered during
			// install sees this action's settings.
			rollbackOnCancel = getRollbackEnabledCancel();
			rollbackOnError = getRollbackEnabledError();
			CustomCodeAction.setInstallerProxy(installerProxy);
			CustomCodeAction.setUninstallerProxy(uninstallerProxy);
			CustomCodeAction action = getCustomCodeAction();

			// Registering here lets rollback and cancel processing call back into the same action
			// instance that is about to install.
			if (action instanceof RollbackHandler)
			{
				FlexeraRollbackHandlerRegistry.getInstance().addHandler((RollbackHandler) action);
			}

			if (action instanceof CancelButtonHandler)
			{
				FlexeraCancelHandlerRegistry.getInstance().addHandler((CancelButtonHandler) action);
			}

			installer.setCurrentlyInstallingPiece(this);
			InstallerProxy proxyToGiveAction = new InstallerProxy(this.installer);
			// add a mechanism for actions to pass percent complete information
			// to the installer.
			proxyToGiveAction.setProgressAccess(new FlexeraProgressAccessImpl(this));
			action.install(proxyToGiveAction);
			proxyToGiveAction.setProgressAccess(null);

			String actionType = "";
			if (runsAfterFileDeletesNotBefore)
			{
				actionType = "customcode_post";
			}
			else
			{
				actionType = "customcode";
			}
			// A resource is passed on only when the action belongs to an install component; its
			// text is the class name, a space, then the action's log output, the same layout
			// setUninstallArguments splits.
			if (this.getInstallComponent() != null)
			{
				installAction(new CustomActionResource(this.uniqueName, actionType, getInstallComponent(), getClientClassFullName() + " " + proxyToGiveAction.getLogOutputAsString(), true, this.getRollbackEnabledCancel(), this.getRollbackEnabledError()));
			}
		}
		catch (ClassNotFoundException cnfe)
		{

			System.err.println(DESCRIPTION);
			System.err.println(cnfe + " 2   class " + getClientClassFullName() + " unavailable.");
			installStatus.appendStatus(IAResourceBundle.getValue("Installlog.CustomAction.unavailable") + " " + getClientClassFullName(), IAStatus.ERROR);
		}
		catch (FatalInstallException fie)
		{
			System.err.println(DESCRIPTION);
			System.err.println("    class " + getClientClassFullName() + " FatalInstallException " + fie.getMessage());
			installStatus.appendStatus("    class " + getClientClassFullName() + " FatalInstallException: " + fie.getMessage(), IAStatus.FATAL_ERROR);
		}
		catch (NonfatalInstallException nfie)
		{
			System.err.println(DESCRIPTION);
			System.err.println("    class " + getClientClassFullName() + " NonfatalInstallException " + nfie.getMessage());
			installStatus.appendStatus("    class " + getClientClassFullName() + " NonfatalInstallException " + nfie.getMessage(), IAStatus.ERROR);
		}

		catch (RuntimeException rte)
		{
			System.err.println(DESCRIPTION);
			System.err.println("    class " + getClientClassFullName() + ".install() runtime exception:");
			rte.printStackTrace();
			installStatus.appendStatus("    class " + getClientClassFullName() + ".install() runtime exception:", IAStatus.ERROR);
		}
		catch (Throwable t)
		{
			System.err.println(DESCRIPTION);
			System.err.println("    class " + getClientClassFullName() + ".install() Unexpected Fatal Error:");
			t.printStackTrace();
			installStatus.appendStatus(IAResourceBundle.getValue("Installlog.CustomAction.FatalError") + " " + getClientClassFullName() + ".install()", IAStatus.ERROR);
		}
		// Reached on every path, because the catches above cover every Throwable.
		maybeHideDialog();
		return installStatus;
	}

	public void maybeHideDialog()
	{
		// Polls every 100 ms until the dialog is visible, then hides it, disposes it and clears
		// the field so a later call does nothing.
		if (progressDialog != null)
		{
			// wait until the dialog is showing before closing it

			while (true)
			{
				try
				{
					Thread.sleep(100);
				}
				catch (Exception e) {}

				if (((FlexeraProgressDialog) progressDialog).isVisible())
				{
					break;
				}
			}

			((FlexeraProgressDialog) progressDialog).setVisible(false);
			((FlexeraProgressDialog) progressDialog).dispose();
			progressDialog = null;
		}
	}

	public void createIndeterminateDialog()
	{
		progressDialog = null;
		// A dialog needs the flag, a UI mode of 1 or 2, and either the please-wait panel enabled
		// or an install already started.
		if (showIndeterminateDialog && (InstallerModeController.getUiMode() == 1 || InstallerModeController.getUiMode() == 2) && (showPleaseWaitPanel || IAStatusLog.getInstance().getInstallWasStarted()))
		{
			// Parented to the installer frame, titled with the substituted $PRODUCT_NAME$.
			progressDialog = FlexeraDialogFactory.createProgressDialog((Frame) AAMgr.getInstance().getAAFrame(), variableSubstitutor.substitute("$PRODUCT_NAME$"), variableSubstitutor.substitute(dialogLabel));
		}
	}

	@Override
	public long getEstimatedTimeToUninstall(String args)
	{
		// The argument string must be parsed first, because the estimate reads the static
		// uninstall class name.
		setUninstallArguments(args);
		return getEstimatedTimeToUninstallSelf();
	}

	public long getEstimatedTimeToUninstallSelf()
	{
		long time = 0;
		try
		{
			// Unlike install, no cache is used: a new instance is created on every call and kept
			// in the static field.
			uninstallAction = loadCustomCodeAction(uninstallClassName);
			CustomCodeAction.setUninstallerProxy(uninstallerProxy);
			ObjectKeeper.addObject(uninstallAction.getClass());

			// Its UninstallerAccessCAImpl serves the parsed uninstall arguments as the action's
			// log input.
			UninstallerProxy proxyToGiveAction = new UninstallerProxy(new FlexeraVariableAccessImpl(), new FlexeraResourceAccessImpl(), new FlexeraSystemUtilAccessImpl(), new UninstallerAccessCAImpl());
			time = uninstallAction.getEstimatedTimeToUninstall(proxyToGiveAction);
		}
		catch (ClassNotFoundException cnfe)
		{
			System.err.println(DESCRIPTION);
			System.err.println("3    class " + uninstallClassName + " unavailable.");
		}
		catch (RuntimeException rte)
		{
			System.err.println(DESCRIPTION);
			System.err.println("    class " + uninstallClassName + ".getEstimatedTimeToUninstall() runtime exception:");
			rte.printStackTrace();
		}
		catch (Throwable t)
		{
			System.err.println(DESCRIPTION);
			System.err.println("    class " + uninstallClassName + ".getEstimatedTimeToUninstall() Unexpected Fatal Error:");
			t.printStackTrace();
		}
		return time;
	}

	@Override
	public String[] uninstall(String arguments)
	{
		setUninstallArguments(arguments);
		runUninstall();
		// Always returns an empty array, whatever the custom code did.
		return new String[0];
	}

	public void runUninstall()
	{
		try
		{
			ZGUtil.verifyForSignedJars(this);
			// Same load sequence as the uninstall estimate, with signed-jar checks first.
			uninstallAction = loadCustomCodeAction(uninstallClassName);
			CustomCodeAction.setUninstallerProxy(uninstallerProxy);
			ObjectKeeper.addObject(uninstallAction.getClass());
			UninstallerProxy proxyToGiveAction = new UninstallerProxy(new FlexeraVariableAccessImpl(), new FlexeraResourceAccessImpl(), new FlexeraSystemUtilAccessImpl(), new UninstallerAccessCAImpl());
			// add a mechanism for actions to pass percent complete information
			// to the uninstaller.
			proxyToGiveAction.setProgressAccess(new FlexeraProgressAccessImpl(this));
			uninstallAction.uninstall(proxyToGiveAction);
			proxyToGiveAction.setProgressAccess(null);
		}
		catch (ClassNotFoundException cnfe)
		{
			System.err.println(DESCRIPTION);
			System.err.println("3    class " + uninstallClassName + " unavailable.");
		}
		catch (FatalInstallException fie)
		{
			System.err.println(DESCRIPTION);
			System.err.println("    class " + uninstallClassName + " FatalInstallException.");
		}
		catch (NonfatalInstallException nfie)
		{
			System.err.println(DESCRIPTION);
			System.err.println("    class " + uninstallClassName + " NonfatalInstallException.");
		}
		catch (InstallException ie){}
		catch (RuntimeException rte)
		{
			System.err.println(DESCRIPTION);
			System.err.println("    class " + uninstallClassName + ".uninstall() runtime exception:");
			rte.printStackTrace();
		}
	}

	@Override
	public int getUninstallSequenceNum()
	{
		// Fixed position of this service in the uninstall order.
		return 1500;
	}

	@Override
	public String getUninstallFilePath(String s)
	{
		return null;
	}

	@Override
	public String getUninstallDisplayName(String s)
	{
		return null;
	}

	@Override
	public int getUninstallSortType()
	{
		return 0;
	}

	@Override
	public FlexeraSortComparison createSortComparisonObject()
	{
		return null;
	}

	public static void setUninstallArguments(String arguments)
	{
		// For "com.example.Foo a b" the class name becomes "com.example.Foo" and the arguments "a
		// b".
		uninstallClassName = extractClassName(arguments);
		uninstallArguments = extractArguments(arguments);
	}

	public static String extractClassName(String arguments)
	{
		// With no space, indexOf gives -1 and substring(0, -1) throws
		// StringIndexOutOfBoundsException; the input must contain a space.
		int firstSpaceIndex = arguments.indexOf(' ');
		return arguments.substring(0, firstSpaceIndex);
	}

	public static String extractArguments(String arguments)
	{
		// With no space this returns substring(0), the whole string; with a trailing space it
		// returns "".
		int firstSpaceIndex = arguments.indexOf(' ');
		return arguments.substring(firstSpaceIndex + 1);
	}

	private CustomCodeAction loadCustomCodeAction(String className) throws ClassNotFoundException
	{
		Object newCCA = null;

		try
		{
			// A null or empty name is reported as ClassNotFoundException with no message, which
			// callers treat like a missing class.
			if (className == null || className.equals(""))
			{
				System.err.println(DESCRIPTION + ": ");
				System.err.println("    no client class was specified,");
				System.err.println("    or we haven't been initialized yet.");
				throw new ClassNotFoundException();
			}

			Class cls = Class.forName(className);
			// Requires a public no-argument constructor; its failure modes are mapped by the
			// catches below.
			newCCA = cls.newInstance();
		}
		catch (NoClassDefFoundError noclassdef)
		{
			throw new ClassNotFoundException(className);
		}
		catch (InstantiationException ie)
		{
			System.err.println(DESCRIPTION + ": ");
			System.err.println("    " + className + " is an interface or an abstract class.");
			throw new ClassNotFoundException(className);
		}
		catch (IllegalAccessException iae)
		{
			System.err.println(DESCRIPTION + ": ");
			System.err.println("    " + className + " or its default constructor is not public");
			throw new ClassNotFoundException(className);
		}
		catch (Throwable t)
		{
			System.err.println(DESCRIPTION + ": ");
			System.err.println("    " + className + " was unable to be loaded: " + t);
			throw new ClassNotFoundException(className);
		}

		// The type is checked only after an instance is built; a class that is not a
		// CustomCodeAction still has its constructor run before being rejected.
		if (!(newCCA instanceof CustomCodeAction))
		{
			System.err.println(DESCRIPTION + ": ");
			System.err.println("    " + className + " does not implement com.zerog.ia.pub.CustomCodeAction");
			throw new ClassNotFoundException(className);
		}
		return (CustomCodeAction) newCCA;
	}

	public CustomCodeAction getCustomCodeAction() throws ClassNotFoundException
	{
		// Once cached, later changes to the class name or its variables do not reload the action.
		if (customCodeAction != null)
		{
			return customCodeAction;
		}
		customCodeAction = loadCustomCodeAction(getClientClassFullName());
		return customCodeAction;
	}

	public static boolean canBeDisplayed()
	{
		return FlexeraFeatureSets.isEnabled(FEATURE_SET);
	}

	@Override
	public boolean hasInstallPermissions()
	{
		return FlexeraFeatureSets.isEnabled(FEATURE_SET);
	}

	public static boolean canBePreAction()
	{
		return true;
	}

	public static boolean canBePostAction()
	{
		return true;
	}

	@Override
	public String[] getExternalizedProperties()
	{
		// dialogLabel is offered for externalisation only while the dialog is enabled; otherwise
		// null is returned.
		if (showIndeterminateDialog)
		{
			return new String[]
				{
					"dialogLabel"
				};
		}
		return null;
	}

	public boolean verifyCodeArchive(String s)
	{
		boolean legal = false;
		String sLowercase = null;

		if (s != null)
		{
			// The check ignores case, so "Lib.JAR" passes; null and any other suffix give false.
			sLowercase = s.toLowerCase();
			if (sLowercase.endsWith(".jar") || sLowercase.endsWith(".zip"))
			{
				legal = true;
			}
		}
		return legal;
	}

	@Override
	public void setShowPleaseWaitPanel(boolean yesNo)
	{
		showPleaseWaitPanel = yesNo;
	}

	@Override
	public boolean getShowPleaseWaitPanel()
	{
		return showPleaseWaitPanel;
	}

	public void setShowIndeterminateDialog(boolean yesNo)
	{
		showIndeterminateDialog = yesNo;
	}

	public boolean getShowIndeterminateDialog()
	{
		return showIndeterminateDialog;
	}

	public void setDialogLabel(String s)
	{
		dialogLabel = s;
	}

	public String getDialogLabel()
	{
		return dialogLabel;
	}

	/**
	 * Names of the properties stored for this action, including fields held by the superclass such
	 * as resourcePath.
	 */
	public static String[] getSerializableProperties()
	{
		return new String[]
			{
				"showPleaseWaitPanel", "showIndeterminateDialog", "dialogLabel", "clientClassFullName", "resourcePath", "resourceName", "dependencies", "runsAfterFileDeletesNotBefore", "uniqueName", "archivesSigned"
			};
	}

	public void setCodeArchive(String archivePath)
	{
		// The path is first resolved against the access path and substituted, then split: for
		// "/opt/x/lib.jar" the resource path becomes "/opt/x/" with a trailing separator, and the
		// name "lib.jar".
		String codeArchivePath = ZGPathManager.getInstance().createPathBasedOnAccessPath(archivePath);
		String path = pathSubstitutor.getSubstitutedFilePath(codeArchivePath);
		File codeArchive = new File(path);
		setResourcePath(ZGUtil.removeDoubleSlashes(codeArchive.getParent() + File.separator));
		setResourceName(codeArchive.getName());
	}

	public String getClientClassFullName()
	{
		// Substitution happens on each call, so the result follows the current variable values.
		return variableSubstitutor.substitute(clientClassFullName);
	}

	public void setClientClassFullName(String s)
	{
		this.clientClassFullName = s;
	}

	/**
	 * Accepts the value and does nothing with it.
	 */
	public void setREF(int i)
	{
	}

	public static boolean canBePreUninstallAction()
	{
		return false;
	}

	public static boolean canBePostUninstallAction()
	{
		return false;
	}

	/**
	 * Uninstall access whose log input is built from the static uninstallArguments.
	 */
	static class UninstallerAccessCAImpl implements UninstallerAccess
	{
		public FlexeraStringDataInput logInput = null;

		public UninstallerAccessCAImpl()
		{
		}

		@Override
		public DataInput getLogInput()
		{
			// Created on first request and reused afterwards, so a change to uninstallArguments
			// later is not seen by this instance.
			if (logInput == null)
			{
				logInput = new FlexeraStringDataInput(uninstallArguments);
			}
			return logInput;
		}
	}

	/**
	 * Read by installSelf to pick the recorded resource type.
	 */
	public void setRunsAfterFileDeletesNotBefore(boolean b)
	{
		this.runsAfterFileDeletesNotBefore = b;
	}

	public boolean getRunsAfterFileDeletesNotBefore()
	{
		return this.runsAfterFileDeletesNotBefore;
	}

	@Override
	public String getTopologyType()
	{
		// No topology type is reported for this action.
		return null;
	}

	@Override
	public String getIUName()
	{
		return null;
	}

	public String getUniqueName()
	{
		return this.uniqueName;
	}

	public void setUniqueName(String s)
	{
		this.uniqueName = s;
	}

}

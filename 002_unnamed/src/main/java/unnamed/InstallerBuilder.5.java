/*
 * Validates an installer project before and during a build, and writes some of its output files.
 * The checks cover custom code classes inside their jars, jar signing, the estimated size, the
 * automatic-update settings and Mac OS X signing options. The output files are the installer
 * update XML and per-directory JVM spec properties. Every failure path records its result in the
 * same places: the buildSucceeded flag, the static exitCode, the exit message and the build log's
 * script status. The harder failures also stop buildThread and reset BuildLog output, so
 * buildThread and buildLog must be set before any check runs.
 */
package unnamed;
import com.zerog.ia.designer.build.BuildConfiguration;
import com.zerog.ia.designer.build.BuildSettings;
import com.zerog.ia.designer.build.BuildTarget;
import com.zerog.ia.installer.BuildServices;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.InstallerUpdate;
import com.zerog.ia.installer.actions.ActionGroup;
import com.zerog.ia.installer.actions.CustomAction;
import com.zerog.ia.installer.actions.CustomActionBase;
import com.zerog.ia.installer.actions.InstallConsoleAction;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.util.BuildTimeVariableManager;
import com.zerog.ia.installer.util.DependenciesPropertyData;
import com.zerog.ia.installer.util.IAStatement;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

public class InstallerBuilder implements BuildServices, DesignerBuildServices, BuildProgressReporter, BuildMessageSink, BuildController
{
	/**
	 * Resolves path variables in resource paths before jars are opened to look for classes.
	 */
	public ZGPathManager pathManager = ZGPathManager.getInstance();

	/**
	 * Starts true, and each failing check clears it, so one failure marks the whole build as
	 * failed.
	 */
	private boolean buildSucceeded = true;
	/**
	 * Static, so every builder instance shares it. The codes assigned in this class are 3003 for a
	 * general failure, 2000 for a missing custom class and -1 for a validation or update XML
	 * failure.
	 */
	private static int exitCode;
	private BuildThread buildThread = null;
	private boolean guiMode = false;
	private BuildLog buildLog = null;

	private Installer installer;

	private BuildFile buildDir;
	private BuildFile backupProject;
	private BuildFile cdCommonDir;
	private BuildFile outputDir2;
	private BuildFile jvmsDirectory;
	private BuildFile windowsDir;
	private BuildFile windows64Dir;
	private BuildFile linuxDir;
	private BuildFile hpuxDir;
	private BuildFile aixDir;
	private BuildFile solarisDir;
	private BuildFile unixDir;
	private BuildFile genericUnixDir;

	private final Object stateLock = new Object();
	/**
	 * Supplies the non-base platform builders that the update XML is generated for.
	 */
	private PlatformBuilderSet actionProvider;


	/**
	 * Fails the build with exit code 3003. It records the message and detail, logs a failure line
	 * built from the current exit message, stops the build thread, then resets BuildLog output. An
	 * IOException from the reset is ignored, so the failure still finishes. Only in GUI mode is
	 * the outcome pushed back through finishBuildOutcome.
	 */
	private void failBuild(String message, String detail)
	{
		buildSucceeded = false;
		setExitMessage(message);
		exitCode = 3003;
		StringBuffer buffer = new StringBuffer();
		buffer.append(detail);
		setExitDetail(buffer.toString());
		Object unusedResult = null;
		logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());
		buildThread.stopBuild();

		try
		{
			BuildLog.resetOutput();
		}
		catch (IOException e)
		{
		}

		if (guiMode)
		{
			finishBuildOutcome(buildSucceeded, true);
		}
	}


	/**
	 * Writes the installer update XML into the output directory.
	 */
	private void writeInstallerUpdateXml()
	{
		try
		{
			// Builds a map from each target's platform type name to an option map. That option map
			// holds an empty-valued "NOVM" key and/or "VM" key, depending on which variants the
			// target builds.
			List targets = actionProvider.getNonBaseTargets();
			Map platforms = new HashMap();

			for (PlatformBuilder builder : (List<PlatformBuilder>) targets)
			{
				Map vmOptions = new HashMap();
				platforms.put(builder.getBuildTarget().getPlatformType().toString(), vmOptions);

				if (builder.getBuildTarget().getBuildNoVM())
				{
					vmOptions.put("NOVM", "");
				}

				if (builder.getBuildTarget().getBuildWithVM())
				{
					vmOptions.put("VM", "");
				}
			}

			// A false result from createXML is turned into an exception, so that it shares the
			// catch path with any runtime error thrown while the map is being built.
			if (!InstallerUpdate.getInstance().createXML(outputDir2.getPath(), installer, platforms, installer.getInstallerUpdateSettings().getDownloadURL()))
			{
				throw new Exception();
			}
		}
		catch (Throwable e)
		{
			// This catches Throwable, so a null settings object or target also ends here. It is
			// reported as a failure with exit code -1 and not rethrown.
			buildSucceeded = false;
			IAStatement statement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.installerUpdateXmlNotCreated"));
			setExitMessage(statement.toString());
			exitCode = -1;
			buildLog.setScriptStatus("FAILURE", statement.toString());
		}
	}

	/**
	 * Warns when any build configuration has a Mac OS X target and its signing settings conflict.
	 * Warnings go to both the build log status and the message log, and the build is never failed.
	 */
	private void checkMacOsxSigning()
	{
		boolean hasMacTarget = false;
		Enumeration configurations = installer.getBuildConfigurations().elements();

		while (configurations.hasMoreElements())
		{
			Enumeration targets = ((BuildConfiguration) configurations.nextElement()).getBuildTargets().elements();

			// The inner loop stops once a Mac target is found. The outer loop still walks the
			// remaining configurations, but it tests nothing more in them.
			while (targets.hasMoreElements() && hasMacTarget == false)
			{
				// platform id 2 marks a Mac OS X build target
				if (((BuildTarget) targets.nextElement()).getPlatformType().getId() == 2)
				{
					hasMacTarget = true;
				}
			}
		}

		if (hasMacTarget)
		{
			boolean wantAuthentication = ((BuildSettings) getInstaller().getBuildSettings()).getWantAuthenticationMacOSX();
			boolean codeSignEnabled = installer.isCodeSignOnMacEnabled();
String warning;

			// Authentication was requested but code signing is off.
			if (wantAuthentication && codeSignEnabled == false )
			{
				warning = IAResourceBundle.getValue("Designer.Build.BuildInstaller.osx.authentication.certificate.warning");
				buildLog.setScriptStatus("WARNING", warning);
				logBuildMessage("WARNING: " + warning);
			}

			// Signing is enabled but the build is not running on Mac OS X.
			if (codeSignEnabled && ZGUtil.MACOSX == false)
			{
				warning = "Code-signatures for OSX installers are enabled. Codesigning can only be performed on OSX systems. On other systems, this will be skipped";
				buildLog.setScriptStatus("WARNING", warning);
				logBuildMessage("WARNING: " + warning);
			}
		}
	}

	/**
	 * Reads the authentication flag straight from the build settings property, with no check for a
	 * Mac target. Boolean.valueOf treats a missing property as false, so then no warning is given.
	 */
	private void checkMacOsxAuthentication()
	{
		boolean codeSignEnabled = installer.isCodeSignOnMacEnabled();
		boolean wantAuthentication = Boolean.valueOf(installer.getBuildSettings().getProperty("com.zerog.ia.installer.options.platform.macosx.authentication"));

		if (!codeSignEnabled && wantAuthentication)
		{
			String warning = IAResourceBundle.getValue("Designer.Build.OSX.CodeSigning.Authentication.warning");
			buildLog.setScriptStatus("WARNING", warning);
			logBuildMessage("WARNING: " + warning);
		}
	}

	/**
	 * Checks the form of a "regid." registration id: digits, a '-' at index 10,
	 * a month from 1 to 12 and a '.' at index 13.
	 */
	private boolean isRegistrationId(String id)
	{
		try
		{
			String value = id;

			if (value == null)
			{
				return false;
			}

			// Only strings longer than 14 characters can pass, and any shorter one falls through
			// to the final false. For example, "regid.2001-05.x.y" parses 200 from indexes 6 to 8
			// and month 5 from indexes 11 to 12, and it has '-' at 10 and '.' at 13, so it returns
			// true.
			if (value.length() > 14)
			{
				if (!value.startsWith("regid."))
				{
					return false;
				}
				int year = Integer.parseInt(value.substring(6, 9));
				int month = Integer.parseInt(value.substring(11, 13));

				if (value.startsWith("regid.") && value.charAt(10) == 45 && year >= 0 && month >= 1 && month <= 12 && value.charAt(13) == 46)
				{
					return true;
				}
				return false;
			}

			if (value.length() > 14)
			{
				return false;
			}
		}
		catch (NumberFormatException e)
		{
			// Non-numeric year or month characters make the id invalid instead of throwing.
			return false;
		}

		return false;
	}

	/**
	 * Decides whether the action's jar or any of its dependency jars is signed. The flag already
	 * stored on the action is the fallback whenever there is no raw resource path or a file check
	 * throws.
	 */
	private boolean checkArchivesSigned(CustomActionBase action)
	{
		boolean archivesSigned = action.isArchivesSigned();
		boolean signed = false;

		try
		{
			String resourceFile;

			// A null or empty raw resource path means there is no file to inspect, so the stored
			// flag is returned unchanged.
			if (action.getRawResourcePath() != null && !"".equals(action.getRawResourcePath()))
			{
				resourceFile = action.getRawResourcePath() + File.separator + action.getResourceName();
			}
			else
			{
				return archivesSigned;
			}

			resourceFile = (new File(resourceFile)).getPath();
			String substitutedPath = ZGPathManager.getInstance().getSubstitutedFilePath(resourceFile);
			signed = ZGUtil.isThisJarSigned((new File(substitutedPath)).getAbsolutePath());
		}
		catch (Exception e)
		{
			return archivesSigned;
		}

		// A signed main jar is enough, and dependencies are not looked at.
		if (signed)
		{
			return true;
		}
		// Each dependency names its jar as the substituted raw property value plus a separator
		// plus the property name. The first signed one returns true.
		Vector dependencies = action.getDependencies();

		if (dependencies != null)
		{
			try
			{
				for (int i = 0; i < dependencies.size(); ++i)
				{
					DependenciesPropertyData data = (DependenciesPropertyData) dependencies.elementAt(i);
					String substitutedPath = ZGPathManager.getInstance().getSubstitutedFilePath(data.getRawPropertyValue());
					String propertyName = data.getPropertyName();

					if (ZGUtil.isThisJarSigned((new File(substitutedPath + File.separator + propertyName)).getAbsolutePath()))
					{
						return true;
					}
					signed = false;
				}
			}
			catch (Exception e)
			{
				return archivesSigned;
			}
		}

		// When the main jar exists and no dependency is signed, this returns false even if the
		// stored flag was true.
		return signed;
	}

	/**
	 * Scans pieces for CustomAction instances whose client class cannot be found in their jar. It
	 * stops at the first such action, and the caller passes actionName only for the error text.
	 */
	private void checkCustomActions(Enumeration pieces, String actionName)
	{
		while (pieces.hasMoreElements())
		{
			Object piece = pieces.nextElement();

			if (!(piece instanceof CustomAction))
			{
				continue;
			}

			InstallPiece visualParent = ((CustomAction) piece).getVisualParent();

			if (visualParent != null)
			{
				// An enclosing action group whose rules fail ends the whole scan here, not just
				// this piece, so later pieces in the enumeration are not checked.
				if (!checkPieceRules(visualParent))
				{
					return;
				}
			}

			CustomAction action = (CustomAction) piece;
			// The signing result is written back to the action before the class lookup, so it is
			// updated even when the build later fails here.
			boolean archivesSigned = checkArchivesSigned(action);
			action.setArchivesSigned(archivesSigned);
			String resourcePath = action.getResourcePath();
			String resourceName = action.getResourceName();
			String classFullName = action.getClientClassFullName();
			String className = BuildTimeVariableManager.getInstance().substitute(classFullName);
			// The class counts as missing if the substituted class name, jar name or resource path
			// is null or blank, or if the class is not in the jar found at the substituted
			// resource path.
			boolean missing = className == null || "".equals(className.trim()) || resourceName == null || "".equals(resourceName.trim()) || resourcePath == null || "".equals(resourcePath.trim()) || !ZGUtil.isClassPresentInJarOrZip(pathManager.getSubstitutedFilePath(resourcePath), resourceName, className);

			if (missing)
			{
				IAStatement statement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.customCodeError"));
				statement.setVariable("#className#", className);
				statement.setVariable("#jarName#", resourceName);
				statement.setVariable("#actionName#", actionName);

				// In GUI mode the builder's own failure state is set with exit code 2000.
				// Otherwise the message goes to ErrorPrinter only, and buildSucceeded and exitCode
				// are left untouched.
				if (guiMode)
				{
					buildSucceeded = false;
					exitCode = 2000;
					setExitMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildHasStopped"));
					setExitMessage(statement.toString());
				}
				else
				{
					ErrorPrinter.errorOut(statement.toString());
				}

				// In both modes the failure is logged and the build thread is stopped. Reset
				// errors are ignored.
				logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());
				buildThread.stopBuild();

				try
				{
					BuildLog.resetOutput();
				}
				catch (IOException e)
				{
				}

				return;
			}
		}
	}

	/**
	 * Walks up the visual parent chain and evaluates the rules of each ActionGroup it meets. Other
	 * pieces pass without evaluation. The walk stops at the first failure: for an action in group
	 * G inside group H, G's rules are checked first, and H's rules only if G's pass.
	 */
	private boolean checkPieceRules(InstallPiece piece)
	{
		boolean rulesPass = true;

		if (piece instanceof ActionGroup)
		{
			rulesPass = piece.checkRulesSelf(null);
		}

		if (piece.getVisualParent() != null && rulesPass)
		{
			rulesPass = checkPieceRules(piece.getVisualParent());
		}

		return rulesPass;
	}

	/**
	 * Works the same way as checkCustomActions, for install panel actions. It checks class
	 * presence only and does not refresh the archive-signed flag.
	 */
	private void checkInstallPanelActions(Enumeration pieces, String actionName)
	{
		while (pieces.hasMoreElements())
		{
			Object piece = pieces.nextElement();

			if (!(piece instanceof InstallPanelAction))
			{
				continue;
			}

			// The exact class name test skips subclasses of InstallPanelAction, even though they
			// pass the instanceof test above.
			if (!"com.zerog.ia.installer.actions.InstallPanelAction".equals(piece.getClass().getName()))
			{
				continue;
			}

			InstallPiece visualParent = ((InstallPiece) piece).getVisualParent();

			if (visualParent != null)
			{
				if (!checkPieceRules(visualParent))
				{
					return;
				}
			}

			InstallPanelAction action = (InstallPanelAction) piece;
			String resourcePath = action.getResourcePath();
			String resourceName = action.getResourceName();
			String panelClassName = action.getInstallPanelClassName();
			String className = BuildTimeVariableManager.getInstance().substitute(panelClassName);
			boolean missing = className == null || "".equals(className.trim()) || resourceName == null || "".equals(resourceName.trim()) || resourcePath == null || "".equals(resourcePath.trim()) || !ZGUtil.isClassPresentInJarOrZip(pathManager.getSubstitutedFilePath(resourcePath), resourceName, className);

			if (missing)
			{
				IAStatement statement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.customCodeError"));
				statement.setVariable("#className#", className);
				statement.setVariable("#jarName#", resourceName);
				statement.setVariable("#actionName#", actionName);

				if (guiMode)
				{
					buildSucceeded = false;
					exitCode = 2000;
					setExitMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildHasStopped"));
					setExitMessage(statement.toString());
				}
				else
				{
					ErrorPrinter.errorOut(statement.toString());
				}

				logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());
				buildThread.stopBuild();

				try
				{
					BuildLog.resetOutput();
				}
				catch (IOException e)
				{
				}

				return;
			}
		}
	}

	/**
	 * Works the same way as checkCustomActions, for install console actions, including writing
	 * back the archive-signed flag.
	 */
	private void checkInstallConsoleActions(Enumeration pieces, String actionName)
	{
		while (pieces.hasMoreElements())
		{
			Object piece = pieces.nextElement();

			if (!(piece instanceof InstallConsoleAction))
			{
				continue;
			}

			// As with panels, only the exact InstallConsoleAction class is checked and subclasses
			// are skipped.
			if (!"com.zerog.ia.installer.actions.InstallConsoleAction".equals(piece.getClass().getName()))
			{
				continue;
			}

			InstallPiece visualParent = ((InstallPiece) piece).getVisualParent();

			if (visualParent != null)
			{
				if (!checkPieceRules(visualParent))
				{
					return;
				}
			}

			InstallConsoleAction action = (InstallConsoleAction) piece;
			boolean archivesSigned = checkArchivesSigned(action);
			action.setArchivesSigned(archivesSigned);
			String resourcePath = action.getResourcePath();
			String resourceName = action.getResourceName();
			String consoleClassName = action.getInstallConsoleClassName();
			String className = BuildTimeVariableManager.getInstance().substitute(consoleClassName);
			boolean missing = className == null || "".equals(className.trim()) || resourceName == null || "".equals(resourceName.trim()) || resourcePath == null || "".equals(resourcePath.trim()) || !ZGUtil.isClassPresentInJarOrZip(pathManager.getSubstitutedFilePath(resourcePath), resourceName, className);

			if (missing)
			{
				IAStatement statement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.customCodeError"));
				statement.setVariable("#className#", className);
				statement.setVariable("#jarName#", resourceName);
				statement.setVariable("#actionName#", actionName);

				if (guiMode)
				{
					buildSucceeded = false;
					exitCode = 2000;
					setExitMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildHasStopped"));
					setExitMessage(statement.toString());
				}
				else
				{
					ErrorPrinter.errorOut(statement.toString());
				}

				logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());
				buildThread.stopBuild();

				try
				{
					BuildLog.resetOutput();
				}
				catch (IOException e)
				{
				}

				return;
			}
		}
	}

	/**
	 * Checks each of the three action kinds in turn: first the pre-install, post-install,
	 * pre-uninstall and post-uninstall trees, then every child of that type in the installer. A
	 * piece found by both routes is checked twice. Every later call still runs after an earlier
	 * one has stopped the build.
	 */
	private void checkAllActions(BuildThread thread)
	{
		Enumeration pieces = installer.recurseVisualChildren(installer.getPreInstallActions()).elements();
		this.checkCustomActions(pieces, "CustomAction");
		pieces = installer.recurseVisualChildren(installer.getPostInstallActions()).elements();
		this.checkCustomActions(pieces, "CustomAction");
		pieces = installer.recurseVisualChildren(installer.getPreUninstallActions()).elements();
		this.checkCustomActions(pieces, "CustomAction");
		pieces = installer.recurseVisualChildren(installer.getPostUninstallActions()).elements();
		this.checkCustomActions(pieces, "CustomAction");
		pieces = installer.getChildrenOfType(CustomAction.class);
		this.checkCustomActions(pieces, "CustomAction");
		pieces = installer.recurseVisualChildren(installer.getPreInstallActions()).elements();
		this.checkInstallPanelActions(pieces, "InstallPanelAction");
		pieces = installer.recurseVisualChildren(installer.getPostInstallActions()).elements();
		this.checkInstallPanelActions(pieces, "InstallPanelAction");
		pieces = installer.recurseVisualChildren(installer.getPreUninstallActions()).elements();
		this.checkInstallPanelActions(pieces, "InstallPanelAction");
		pieces = installer.recurseVisualChildren(installer.getPostUninstallActions()).elements();
		this.checkInstallPanelActions(pieces, "InstallPanelAction");
		pieces = installer.getChildrenOfType(InstallPanelAction.class);
		this.checkInstallPanelActions(pieces, "InstallPanelAction");
		pieces = installer.recurseVisualChildren(installer.getPreInstallActions()).elements();
		this.checkInstallConsoleActions(pieces, "InstallConsoleAction");
		pieces = installer.recurseVisualChildren(installer.getPostInstallActions()).elements();
		this.checkInstallConsoleActions(pieces, "InstallConsoleAction");
		pieces = installer.recurseVisualChildren(installer.getPreUninstallActions()).elements();
		this.checkInstallConsoleActions(pieces, "InstallConsoleAction");
		pieces = installer.recurseVisualChildren(installer.getPostUninstallActions()).elements();
		this.checkInstallConsoleActions(pieces, "InstallConsoleAction");
		pieces = installer.getChildrenOfType(InstallConsoleAction.class);
		this.checkInstallConsoleActions(pieces, "InstallConsoleAction");
	}

	private boolean checkEstimatedSize(BuildThread thread)
	{
		boolean valid = true;

		try
		{
			// A blank estimate is accepted without parsing, while a null estimate throws on trim
			// and is reported as out of range.
			if (installer.getEstimatedSize().trim().length() > 0)
			{
				int size = Integer.parseInt(installer.getEstimatedSize());

				// The accepted range is 0 to 4194303 inclusive. For example, "5000000" is thrown
				// into the catch block and fails, and so does any value that Integer.parseInt
				// rejects.
				if (size < 0L || size > 4194303L)
				{
					throw new NumberFormatException();
				}
			}
		}
		catch (Exception e)
		{
			buildSucceeded = false;
			IAStatement statement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.estimatedSizeOutOfRange"));
			statement.setVariable("#estimatedSize#", installer.getEstimatedSize());
			setExitMessage(statement.toString());
			exitCode = -1;
			valid = false;
			buildLog.setScriptStatus("FAILURE", statement.toString());
		}

		return valid;
	}

	/**
	 * Applies only when automatic update is on. The download URL must be non-blank, pass
	 * InstallerUpdate.isValid and end with "iaupdate.xml". For example, a URL ending in
	 * "update.xml" is rejected. When install is not forced, the prompt title and message must both
	 * be non-blank.
	 */
	private boolean checkInstallerUpdateSettings()
	{
		boolean valid = true;
		String errorMessage = "";

		try
		{
			if (installer.getInstallerUpdateSettings().isAutomaticUpdate())
			{
				String value;
				String promptMessage;
				value = installer.getInstallerUpdateSettings().getDownloadURL().trim();

				if (value.length() == 0)
				{
					errorMessage = IAResourceBundle.getValue("Designer.Build.BuildInstaller.installerUpdateDownloadUrlBlank");
					valid = false;
				}
				else if (!InstallerUpdate.isValid(value) || !value.endsWith("iaupdate.xml"))
				{
					errorMessage = IAResourceBundle.getValue("Designer.Build.BuildInstaller.installerUpdateDownloadUrlInvalid");
					valid = false;
				}

				// A prompt error replaces any URL error message set above, so only the last
				// problem found is reported.
				if (installer.getInstallerUpdateSettings().isForceInstall() == false)
				{
					value = installer.getInstallerUpdateSettings().getPromptTitle().trim();
					promptMessage = installer.getInstallerUpdateSettings().getPromptMessage().trim();

					if (value.length() == 0)
					{
						errorMessage = IAResourceBundle.getValue("Designer.Build.BuildInstaller.installerUpdatePromptTitleBlank");
						valid = false;
					}
					else if (promptMessage.length() == 0)
					{
						errorMessage = IAResourceBundle.getValue("Designer.Build.BuildInstaller.installerUpdatePromptMessageBlank");
						valid = false;
					}
				}

				// Throwing sends any failed check to the shared failure handling below. If a
				// getter itself throws first, errorMessage may still be the empty string when the
				// statement is built.
				if (valid == false)
				{
					throw new Exception();
				}
			}
		}
		catch (Throwable e)
		{
			valid = false;
			buildSucceeded = false;
			IAStatement statement = new IAStatement(errorMessage);
			setExitMessage(statement.toString());
			exitCode = -1;
			buildLog.setScriptStatus("FAILURE", statement.toString());
		}

		return valid;
	}

	/**
	 * Writes every entry of specs as a raw "key=value" line in UTF-8 to jvmspecs.properties,
	 * creating the directory and file when absent. A null directory writes nothing.
	 */
	private void writeJvmSpecs(Properties specs, BuildFile directory)
	{
		if (directory == null)
		{
			return;
		}
		try
		{
			if (!directory.exists())
			{
				directory.mkdirs();
			}

			BuildFile specsFile = new BuildFile(directory, "jvmspecs.properties");

			if (!specsFile.exists())
			{
				specsFile.createNewFile();
			}

			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(specsFile), "UTF8"));
			// The Hashtable key enumeration gives no fixed order, so the line order in the file
			// can vary. Values are written as toString() with no property-file escaping.
			Enumeration keys = specs.keys();

			while (keys.hasMoreElements())
			{
				Object key = keys.nextElement();
				Object value = specs.get(key);
				String line = key.toString() + "=" + value.toString() + "\n";
				writer.write(line);
			}

			writer.close();
		}
		catch (FileNotFoundException e)
		{
			// I/O failures are only printed, and the caller is not told the file was not written.
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Adds the without-VM and with-VM build options of a target to properties. For each variant
	 * the target does not build, no keys are added.
	 */
	private void writeVmProperties(BuildTarget target, Properties properties)
	{
		if (target.getBuildNoVM())
		{
			properties.setProperty("build.without.vm", "true");
			properties.setProperty("build.without.vm.search.option", "" + target.getWithoutVmSearchOption());

			// A null URL or checksum is stored as an empty string, because Properties cannot hold
			// null values.
			if (target.getWithoutVmSearchForVmIfNotFoundDownloadUrl() == null)
			{
				properties.setProperty("build.without.vm.not.found.download.url", "");
			}
			else
			{
				properties.setProperty("build.without.vm.not.found.download.url", target.getWithoutVmSearchForVmIfNotFoundDownloadUrl());
			}

			if (target.getWithoutVmDirectDownloadUrl() == null)
			{
				properties.setProperty("build.without.vm.direct.download.url", "");
			}
			else
			{
				properties.setProperty("build.without.vm.direct.download.url", target.getWithoutVmDirectDownloadUrl());
			}

			// Booleans and search options are stored through string concatenation, giving values
			// such as "true" or the option's decimal text.
			properties.setProperty("build.without.vm.not.found.download.url.md5Checksum.applicable", "" + target.getMd5CheckApplicable_search_notFound_download());

			if (target.getMd5CheckHash_search_notFound_download() == null)
			{
				properties.setProperty("build.without.vm.not.found.download.url.md5Checksum.value", "");
			}
			else
			{
				properties.setProperty("build.without.vm.not.found.download.url.md5Checksum.value", target.getMd5CheckHash_search_notFound_download());
			}

			properties.setProperty("build.without.vm.dont.search.download.url.md5Checksum.applicable", "" + target.getMd5CheckApplicable_dontSearch_download());

			if (target.getMd5CheckHash_dontSearch_download() == null)
			{
				properties.setProperty("build.without.vm.dont.search.download.url.md5Checksum.value", "");
			}
			else
			{
				properties.setProperty("build.without.vm.dont.search.download.url.md5Checksum.value", target.getMd5CheckHash_dontSearch_download());
			}
		}

		if (target.getBuildWithVM())
		{
			properties.setProperty("build.with.vm", "true");
			properties.setProperty("build.with.vm.search.option", "" + target.getWithVMSearchOption());
		}
	}

	private BuildFile getJvmsDirectory()
	{
		return jvmsDirectory;
	}

	/**
	 * Maps a target's platform type to its output directory field. Types are compared by identity
	 * against the BuildTarget constants, and any type not listed, such as Mac OS X, returns null.
	 */
	private BuildFile getPlatformDir(BuildTarget target)
	{
		if (target.getPlatformType() == BuildTarget.WINDOWS_BUILD_PLATFORM)
		{
			return windowsDir;
		}
		else if (target.getPlatformType() == BuildTarget.WINDOWS_PURE_64BIT_BUILD_PLATFORM)
		{
			return windows64Dir;
		}
		else if (target.getPlatformType() == BuildTarget.SOLARIS_BUILD_PLATFORM)
		{
			return solarisDir;
		}
		else if (target.getPlatformType() == BuildTarget.HPUX_BUILD_PLATFORM)
		{
			return hpuxDir;
		}
		else if (target.getPlatformType() == BuildTarget.AIX_BUILD_PLATFORM)
		{
			return aixDir;
		}
		else if (target.getPlatformType() == BuildTarget.LINUX_BUILD_PLATFORM)
		{
			return linuxDir;
		}
		else if (target.getPlatformType() == BuildTarget.UNIX_ALL_BUILD_PLATFORM)
		{
			return unixDir;
		}
		else if (target.getPlatformType() == BuildTarget.GENERIC_UNIX_BUILD_PLATFORM)
		{
			return genericUnixDir;
		}
		return null;
	}

	/**
	 * Gives the lowercase platform name for each listed type. It returns null for any other type,
	 * including the generic Unix type that getPlatformDir does map to a directory.
	 */
	private String getPlatformName(BuildTarget target)
	{
		if (target.getPlatformType() == BuildTarget.WINDOWS_BUILD_PLATFORM)
		{
			return "windows";
		}
		else if (target.getPlatformType() == BuildTarget.WINDOWS_PURE_64BIT_BUILD_PLATFORM)
		{
			return "windows64";
		}
		else if (target.getPlatformType() == BuildTarget.SOLARIS_BUILD_PLATFORM)
		{
			return "solaris";
		}
		else if (target.getPlatformType() == BuildTarget.HPUX_BUILD_PLATFORM)
		{
			return "hpux";
		}
		else if (target.getPlatformType() == BuildTarget.AIX_BUILD_PLATFORM)
		{
			return "aix";
		}
		else if (target.getPlatformType() == BuildTarget.LINUX_BUILD_PLATFORM)
		{
			return "linux";
		}
		else if (target.getPlatformType() == BuildTarget.UNIX_ALL_BUILD_PLATFORM)
		{
			return "unix";
		}
		return null;
	}
}

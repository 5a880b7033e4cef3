/*
 * Saves an installer project to disk before a build, reporting progress and recording any failure
 * in shared exit state. saveAndBuild runs its steps in a fixed order. It computes the customized
 * launcher icon flag, makes sure the build temp directory exists, probes for free disk space and
 * assigns reference IDs. It then updates pieces, optionally populates labels and cleans
 * components, reduces appliance credentials to nicknames, writes the project through
 * ProjectWriter, restores the credentials and cleans up. Each failure path records an exception in
 * errors, sets buildSucceeded false, sets exitCode and the messages, stops a live build thread,
 * clears buildInProgress and rethrows. saveExternalProperties decides whether locale property
 * files need rewriting, and iconChangeArgs assembles the argument triple for the icon changer
 * tool.
 */
package unnamed;
import com.flexera.ia.vapp.datastructures.AmazonCredentialInformationImpl;
import com.flexera.ia.vapp.datastructures.VMWareCredentialInformationImpl;
import com.flexera.ia.vapp.datastructures.enums.CredentialType;
import com.flexera.ia.vapp.datastructures.interfaces.CredentialInformation;
import com.zerog.ia.designer.build.ApplianceBuildConfiguration;
import com.zerog.ia.designer.build.BuildConfiguration;
import com.zerog.ia.designer.build.BuildSettings;
import com.zerog.ia.designer.util.DesignerUtil;
import com.zerog.ia.designer.util.ExternalPropertySaver;
import com.zerog.ia.installer.BuildServices;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.actions.MakeExecutable;
import com.zerog.ia.installer.actions.Subinstaller;
import com.zerog.ia.installer.util.IAStatement;
import com.zerog.ia.installer.util.Preferences;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;
import java.awt.Frame;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Vector;

/**
 * Implements several service interfaces, so one object acts as build services, progress source,
 * save service, status provider and path provider.
 */
public class InstallerBuilder implements BuildServices, BuildProgressSource, ProjectSaveService, BuildStatusProvider, BuildPathProvider {
	/**
	 * Static, so one list is shared by every instance.
	 */
	private static Vector createdTempDirs = new Vector();
	private static int instanceCount = 0;
	private boolean buildEnabled = true;
	private static boolean sharedBuildFlag = false;
	/**
	 * Reset to true at the start of every saveAndBuild, and set to false by each failure path
	 * before its exception is rethrown.
	 */
	private boolean buildSucceeded = true;
	private static String exitMessage;
	/**
	 * Static and shared by all instances, so the last failure recorded by any instance wins.
	 * saveAndBuild sets 666 when the temp directory can't be created, and 403 for a failed disk
	 * space probe or a failed project write.
	 */
	private static int exitCode;

	/**
	 * These texts are appended after defaultBuildKey to form the exit details. The disk space
	 * failure appends diskSpaceHint then errorSuffix, and the script write failure appends
	 * errorMiddle then errorSuffix.
	 */
	private static final String errorSuffix;
	private static final String errorMiddle;
	private static final String diskSpaceHint;
	private static final String buildErrorNotice;
	private static final String defaultBuildKey;
	private static final String buildWarningText;
	public static final String buildLabel;

	private static Object buildLock;
	private BuildThread buildThread = null;
	private boolean guiMode = false;
	/**
	 * Static and shared across instances. Each saveAndBuild assigns it at the start, and it serves
	 * as the parent frame of the read-only warning dialog.
	 */
	private static Object buildTarget;
	private static final String tempDirName;

	private Installer installer;
	private BuildSettings buildSettings;
	private BuildConfiguration buildConfiguration;
	/**
	 * Used instead of the active and appliance configurations when a designer window is reloaded
	 * during a save called with searchJustLoaded set.
	 */
	private BuildConfiguration altBuildConfiguration;

	/**
	 * Collects the wrapped IOExceptions from the failure paths. It is logged and replaced with an
	 * empty Vector at the end of a save only when autoAdvance is set.
	 */
	private Vector errors = new Vector();
	/**
	 * When true, saveAndBuild adopts the caller's guiMode, may show the saving dialog and flushes
	 * collected errors to the log.
	 */
	private boolean autoAdvance = false;

	/**
	 * Destination that ProjectWriter writes the project to.
	 */
	private ManagedFile projectFile;
	private ManagedFile installerDir;
	private ManagedFile backupProject;
	private ManagedFile buildOutputDir;
	/**
	 * Its existence is the test for the build temp directory. If it is still missing after a
	 * creation attempt, the save aborts.
	 */
	private ManagedFile archiveFile;
	private ManagedFile imagesDir;
	/**
	 * When non-null, the piece update and the project write are timed, and their durations are
	 * appended as encoded lines. When null, nothing is timed and the write is guarded by
	 * isOutputWritable.
	 */
	private Vector commonZipMessages = null;

	private boolean cdRomOptimized = false;
	private List buildSteps = new ArrayList();
	private int retryCount;
	/**
	 * True for the duration of saveAndBuild. It is set back to false before each rethrow and at
	 * the normal end.
	 */
	private boolean buildInProgress = false;

	/**
	 * searchJustLoaded routes progress to reportMinorProgressStep instead of reportStatus, keeps
	 * the build thread, selects altBuildConfiguration for window reloads and is passed to every
	 * logMessage call. notifyListeners decides whether notifySaveUpdate and notifySaveFailed are
	 * called, and firePause enables the pause dialog. Throws IOException when the temp directory
	 * is missing, the disk probe fails or the project write fails.
	 */
	private void saveAndBuild(Object target, boolean guiMode, boolean firePause, boolean android, boolean searchJustLoaded, boolean notifyListeners) throws IOException {
		buildSucceeded = true;

		buildInProgress = true;

		// Without autoAdvance, the guiMode field keeps whatever value it already had, and the
		// parameter is ignored.
		if (autoAdvance) {
			this.guiMode = guiMode;
		}
		buildTarget = target;

		// If the pieces are not to be saved (Build Non-Frozen Piece(s)) then drop the build thread
		if ((!searchJustLoaded) && buildThread != null) {
			buildThread = null;
		}

		// The same guard repeats before each phase. With searchJustLoaded the message goes to
		// reportMinorProgressStep, otherwise to reportStatus.
		if (this.guiMode && isBuildCancelled()) {
			if (autoAdvance && !searchJustLoaded) {
				showStatusDialog(buildTarget, IAResourceBundle.getValue("Designer.Build.BuildInstaller.savingProject"), false, false, estimateProgressSteps());
				if (notifyListeners) {
					notifySaveUpdate(IAResourceBundle.getValue("Designer.Build.BuildInstaller.savingProject"));
				}
			}
			if (searchJustLoaded) {
				reportMinorProgressStep(IAResourceBundle.getValue("Designer.Build.BuildInstaller.checkFreeDiskSpace"), true);
			} else {
				reportStatus(IAResourceBundle.getValue("Designer.Build.BuildInstaller.checkFreeDiskSpace"), true);
			}
		}

		// The preference defaults to true when absent. The build settings receive the same value
		// as the string "true" or "false".
		installer.setSecurityEnabled(Preferences.getPreferences().getBooleanProperty("designer.jvm.securefolder.check", true));
		buildSettings.setJVMSecurityCheck(Boolean.toString(installer.isSecurityEnabled()));

		//This section sets the 'customizedLauncherIcon' property based on whether the user
		//changed the icon of al least one executable
		if (installer != null) {
			// Reset to false first so a flag from an earlier save doesn't survive. The first
			// MakeExecutable with an ICO name sets it and ends the scan. Only if none has one are
			// Subinstallers checked the same way.
			installer.setCustomizedLauncherIcon(false);
			Enumeration mkExes = installer.getChildrenOfType(MakeExecutable.class);
			while (mkExes.hasMoreElements()) {
				Object child = mkExes.nextElement();
				if ((child instanceof MakeExecutable) && ((MakeExecutable) child).getExecutableIcon() != null && ((MakeExecutable) child).getExecutableIcon().getICOName() != null) {
					installer.setCustomizedLauncherIcon(true);
					break;
				}
			}
			if (!installer.isCustomizedLauncherIcon()) {
				Enumeration subMkExes = installer.getChildrenOfType(Subinstaller.class);
				while (subMkExes.hasMoreElements()) {
					if (((Subinstaller) subMkExes.nextElement()).isCustomizedLauncherIcon()) {
						installer.setCustomizedLauncherIcon(true);
						break;
					}
				}
			}
		}

		// Create the build temp directory if it is missing
		if (!archiveFile.exists() && canWriteFile(archiveFile)) {
			createBuildDirectories(searchJustLoaded);
		}

		// Checked again after the creation attempt, so this covers both a location that can't be
		// written and a creation that failed. The detail is the current exit message followed by
		// defaultBuildKey and errorSuffix.
		if (!archiveFile.exists()) {
			IOException ex = new IOException("The build temp directory can not be created. Unable to save or build.");
			ex.fillInStackTrace();
			errors.addElement(ex);
			buildSucceeded = false;
			exitCode = 666;
			setExitMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.couldNotCreateTempDir"));
			StringBuffer sb = new StringBuffer();
			sb.append(getCurrentExitMessage());
			sb.append(defaultBuildKey);
			sb.append(errorSuffix);
			setExitDetail(sb.toString());
			logMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage(), searchJustLoaded);
			if (notifyListeners) {
				notifySaveFailed(sb.toString());
			}
			ex.printStackTrace();

			// Stops a live build thread before rethrowing, so the build doesn't carry on after the
			// save has failed.
			if ((buildThread != null) && buildThread.isAlive()) {
				buildThread.stopBuild();
			}
			buildInProgress = false;
			throw ex;
		}

		logMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.checkFreeDiskSpace") + "...", searchJustLoaded);

		// Write a 2 MB probe file to check that there is free disk space
		File sp = new File(getProjectDirectory(), "ia" + System.currentTimeMillis());

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(sp);
			// 1024 writes of 2048 bytes give 2,097,152 bytes. Flushing after each write makes a
			// shortage show up as an IOException inside the loop rather than only at close.
			byte[] block = new byte[2048];
			for (int q = 0; q < 1024; q++) {
				fos.write(block);
				fos.flush();
			}
			fos.close();
			sp.delete();
		} catch (IOException ex) {
			IOException ee = new IOException("An I/O exception has occured: " + ex.toString());
			ee.fillInStackTrace();
			errors.addElement(ee);
			buildSucceeded = false;
			exitCode = 403;
			setExitMessage("Not Enough Disk Space");

			StringBuffer sb = new StringBuffer();
			sb.append("There was not enough free disk space to save the installer project. ");
			sb.append(defaultBuildKey);
			sb.append(diskSpaceHint);
			sb.append(errorSuffix);
			setExitDetail(sb.toString());
			logMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage(), searchJustLoaded);
			if (notifyListeners) {
				notifySaveFailed(sb.toString());
			}
			ex.printStackTrace();

			if ((buildThread != null) && buildThread.isAlive()) {
				buildThread.stopBuild();
			}
			// Close failures are swallowed, including the case where the stream never opened and
			// fos is still null.
			try {
				fos.close();
			} catch (Exception ez) {
			}
			sp.delete();
			buildInProgress = false;
			throw ex;
		} finally {
			// Runs on every path, so the probe is removed even when an earlier delete was skipped.
			sp.delete();
		}

		if (this.guiMode && isBuildCancelled()) {
			if (searchJustLoaded) {
				reportMinorProgressStep(IAResourceBundle.getValue("Designer.Build.BuildInstaller.savingProject") + "...", true);
			} else {
				reportStatus(IAResourceBundle.getValue("Designer.Build.BuildInstaller.savingProject") + "...", true);
			}
		}

		logMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.savingProject") + "...", searchJustLoaded);

		//If we have saved expressions (managed installations), and we haven't assigned
		//them an ID yet, assign it.
		if (installer.getManageExpressionID() == null) {
			// IDs are assigned only while null, so a project keeps the same reference IDs across
			// later saves.
			installer.setManageExpressionID(installer.getSavedExpressions().getReferenceID());
		}

		//If we have file extensions, and we haven't assigned them an ID yet, assign it.
		if (installer.getFileExtensionID() == null) {
			installer.setFileExtensionID(installer.getFileExtensions().getReferenceID());
		}

		installer.setSplashProperties();

		installer.setCategoriesTable(getCategoryNames());

		//Update each piece, timing it if timing messages are collected
		if (commonZipMessages != null) {
			// The start time is taken before updatePiece, so the logged span covers only the piece
			// update.
			Calendar _currentlyInBuild = GregorianCalendar.getInstance();
			logMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.updatingProjectPieces") + "...", searchJustLoaded);
			installer.updatePiece();
			if (commonZipMessages != null) {
				commonZipMessages.addElement(encodeName("    " + IAResourceBundle.getValue("Designer.Build.BuildInstaller.updatingProjectPieces") + ":") + ZGUtil.getTimeSpanString(_currentlyInBuild));
			}
		} else {
			logMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.updatingProjectPieces") + "...", searchJustLoaded);
			installer.updatePiece();
		}


		// Generate the project script
		File _newBuild = projectFile;

		if (this.guiMode && isBuildCancelled()) {
			if (searchJustLoaded) {
				reportMinorProgressStep(IAResourceBundle.getValue("Designer.Build.BuildInstaller.generatingScript") + "...", true);
			} else {
				reportStatus(IAResourceBundle.getValue("Designer.Build.BuildInstaller.generatingScript") + "...", true);
			}
		}
		logMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.generatingScript") + "...", searchJustLoaded);

		try {


			// Check the boolean flag on the BuildSettings and the decoration type on the primary
			// install frame, and auto-populate the uninstall labels if both require it
			if (((BuildSettings) installer.getBuildSettings()).getAutoPopulateUninstallLabelsOnSave() && installer.getInstallFrameConfigurator().getDecorationType() == 2) {
				// Runs only when the settings flag is on and the primary install frame's
				// decoration type equals 2.
				DesignerUtil.autoPopulateUninstallLabelsVector(installer);
				// Update the Designer if need be:
				if (this.guiMode && target instanceof DesignerWindow) {
					// Set merge mode false
					ZGPathManager.getInstance().deactivateMergeMode();
					// Merge mode stays off while the window is reloaded with the changed
					// installer. Restoring it in finally keeps a failed reload from leaving it
					// off.
					try {

						if (searchJustLoaded && altBuildConfiguration != null) {
							((DesignerWindow) target).setInstallerObjectFull(installer, false, altBuildConfiguration, null);
						} else {
							// Building is disabled while the window takes the installer with the
							// active and appliance configurations.
							setBuildEnabled(false);
							((DesignerWindow) target).setInstallerObjectFull(installer, false, getActiveBuildConfiguration(), getApplianceBuildConfiguration());
							setBuildEnabled(true);
						}

					} finally {
						// Set merge mode true
						ZGPathManager.getInstance().restoreMergeMode();
					}
				}
			}

			// Check the boolean flag on the BuildSettings and the decoration type on the primary
			// install frame, and auto-populate the install labels if both require it
			if (((BuildSettings) installer.getBuildSettings()).getAutoPopulateLabelsOnSave() && installer.getInstallFrameConfigurator().getDecorationType() == 2) {
				// Same condition and window reload as the uninstall labels above, but for the
				// install labels.
				logMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.populatingLabels") + "...", searchJustLoaded);
				DesignerUtil.autoPopulateInstallLabelsVector(installer);
				// Update the Designer if need be:
				if (this.guiMode && target instanceof DesignerWindow) {
					// Set merge mode false
					ZGPathManager.getInstance().deactivateMergeMode();
					try {

						if (searchJustLoaded && altBuildConfiguration != null) {
							((DesignerWindow) target).setInstallerObjectFull(installer, false, altBuildConfiguration, null);
						} else {
							setBuildEnabled(false);
							((DesignerWindow) target).setInstallerObjectFull(installer, false, getActiveBuildConfiguration(), getApplianceBuildConfiguration());
							setBuildEnabled(true);
						}

					} finally {
						// Set merge mode true
						ZGPathManager.getInstance().restoreMergeMode();
					}
				}
			}

			// Check the project build status and the boolean flag in the BuildSettings whether we should
			// auto-clean the unassigned components on build, and clean them if both require it
			if (isBuilt() && ((BuildSettings) installer.getBuildSettings()).getAutoCleanComponentsOnBuild()) {
				logMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.clnUnassignedFromProject") + "...", searchJustLoaded);
				DesignerUtil.cleanUnassignedComponents(installer);
			}

			// Update save/build date timestamps
			Date now = new Date();
			((BuildSettings) installer.getBuildSettings()).setProjectSaveDate(now);
			// The save date is always set, the build date only when isBuilt() holds, and both
			// share the same instant.
			if (isBuilt()) {
				((BuildSettings) installer.getBuildSettings()).setProjectBuildDate(now);
			}

			// Before the write, each appliance configuration's current credentials are stored as
			// backups. Their property maps are then replaced with those of a fresh Amazon or
			// VMWare credential object carrying only the nickname. The loop after the write sets
			// the backups back.
			Enumeration applianceBuildConfig = installer.getApplianceBuildConfigurations().elements();

			while (applianceBuildConfig != null && applianceBuildConfig.hasMoreElements()) {
				CredentialInformation nullifiedCredentialInfo = null;
				ApplianceBuildConfiguration applianceBuildConfiguration = (ApplianceBuildConfiguration) applianceBuildConfig.nextElement();

				// Reused for both the build and the deployment credentials of one configuration.
				String nickName = "";
				//Keep only the nickname of the credentials in the saved project; the backups are restored afterwards
				if (applianceBuildConfiguration.getCredentialInformation() != null) {
					applianceBuildConfiguration.setBackupCredentialInformation(applianceBuildConfiguration.getCredentialInformation());
					nickName = applianceBuildConfiguration.getCredentialInformation().getNickname();

					if (applianceBuildConfiguration.getCredentialInformation().getCredentialType() == CredentialType.Amazon) {
						nullifiedCredentialInfo = new AmazonCredentialInformationImpl();
					} else if (applianceBuildConfiguration.getCredentialInformation().getCredentialType() == CredentialType.VMWare) {
						nullifiedCredentialInfo = new VMWareCredentialInformationImpl();
					}

					nullifiedCredentialInfo.setNickname(nickName);
					applianceBuildConfiguration.getCredentialInformation().setNickname(nullifiedCredentialInfo.getNickname());
					// The live credential object is changed in place by clearing its map and
					// copying in the fresh object's entries.
					applianceBuildConfiguration.getCredentialInformation().getPropertiesRepresentationOfCredentialInformation().clear();
					applianceBuildConfiguration.getCredentialInformation().getPropertiesRepresentationOfCredentialInformation().putAll(nullifiedCredentialInfo.getPropertiesRepresentationOfCredentialInformation());
				}

				if (applianceBuildConfiguration.getDeploymentCredentialInformation() != null) {
					applianceBuildConfiguration.setBackupDeploymentCredentialInformation(applianceBuildConfiguration.getDeploymentCredentialInformation());
					nickName = applianceBuildConfiguration.getDeploymentCredentialInformation().getNickname();

					if (applianceBuildConfiguration.getDeploymentCredentialInformation().getCredentialType() == CredentialType.Amazon) {
						nullifiedCredentialInfo = new AmazonCredentialInformationImpl();
					} else if (applianceBuildConfiguration.getDeploymentCredentialInformation().getCredentialType() == CredentialType.VMWare) {
						nullifiedCredentialInfo = new VMWareCredentialInformationImpl();
					}

					nullifiedCredentialInfo.setNickname(nickName);
					applianceBuildConfiguration.getDeploymentCredentialInformation().setNickname(nullifiedCredentialInfo.getNickname());
					applianceBuildConfiguration.getDeploymentCredentialInformation().getPropertiesRepresentationOfCredentialInformation().clear();
					applianceBuildConfiguration.getDeploymentCredentialInformation().getPropertiesRepresentationOfCredentialInformation().putAll(nullifiedCredentialInfo.getPropertiesRepresentationOfCredentialInformation());
				}

			}

			// On the timed path the project is written without the isOutputWritable check.
			if (commonZipMessages != null) {
				Calendar currentlyInBuild = GregorianCalendar.getInstance();
				ProjectWriter.writeProject(_newBuild, installer, this.guiMode);
				if (commonZipMessages != null) {
					commonZipMessages.addElement(encodeName("    " + IAResourceBundle.getValue("Designer.Build.BuildInstaller.writingProjectToFile") + ":") + ZGUtil.getTimeSpanString(currentlyInBuild));
				}
			} else {

				// When output isn't writable, no exception is raised. A dialog in GUI mode, or an
				// error line on the console otherwise, reports it, and the save goes on without
				// writing the file.
				if (isOutputWritable()) {
					ProjectWriter.writeProject(_newBuild, installer, this.guiMode);

				} else if (this.guiMode && !ZGUtil.isDesignerConsoleMode()) {
					MessageDialog readOnlyDialog = new MessageDialog((Frame) buildTarget, IAResourceBundle.getValue("Designer.Build.BuildInstaller.readOnlyTitle"), IAResourceBundle.getValue("Designer.Build.BuildInstaller.readOnlyBuildText"), IAResourceBundle.getValue("Designer.Build.BuildInstaller.readOnlyBuildNarrative"));
					readOnlyDialog.show();
					if (notifyListeners) {
						notifySaveUpdate(IAResourceBundle.getValue("Designer.Build.BuildInstaller.readOnlyBuildNarrative"));
					}
				} else {
					ConsoleMessages.errorOut(IAResourceBundle.getValue("Designer.Build.BuildInstaller.readOnlyBuildNarrative"));
					if (notifyListeners) {
						notifySaveUpdate(IAResourceBundle.getValue("Designer.Build.BuildInstaller.readOnlyBuildNarrative"));
					}
				}
			}


			// Puts the backed-up build and deployment credentials back on each configuration after
			// the project file is written.
			Enumeration eApplianceBuildConfigs = installer.getApplianceBuildConfigurations().elements();

			while (eApplianceBuildConfigs != null && eApplianceBuildConfigs.hasMoreElements()) {
				ApplianceBuildConfiguration _applianceBuildConfig = (ApplianceBuildConfiguration) eApplianceBuildConfigs.nextElement();

				_applianceBuildConfig.setCredentialInformation(_applianceBuildConfig.getBackupCredentialInformation());
				_applianceBuildConfig.setDeploymentCredentialInformation(_applianceBuildConfig.getBackupDeploymentCredentialInformation());

			}


		} catch (IOException ex2) {
			IOException ee2 = new IOException("An I/O exception has occured: " + ex2.toString());
			ee2.fillInStackTrace();
			errors.addElement(ee2);
			buildSucceeded = false;
			exitCode = 403;
			setExitMessage("Error writing installer script to disk.");
			StringBuffer sb = new StringBuffer();
			sb.append(defaultBuildKey);
			sb.append(errorMiddle);
			sb.append(errorSuffix);
			setExitDetail(sb.toString());
			logMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage(), searchJustLoaded);
			if (notifyListeners) {
				notifySaveFailed(sb.toString());
			}
			ex2.printStackTrace();

			if ((buildThread != null) && buildThread.isAlive()) {
				buildThread.stopBuild();
			}
			buildInProgress = false;
			throw ex2;
		} finally {
			// Always marks the designer window ready, whether the write succeeded or failed.
			if (target instanceof DesignerWindow) {
				((DesignerWindow) target).markGuiReady();
			}
		}

		System.gc();

		// Provide for the "pause before build" debugging property
		if (this.guiMode && firePause && !ZGUtil.isDesignerConsoleMode()) {
			// The dialog text substitutes #PROJECT_FILE_PATH# with the absolute path of the
			// written project file.
			IAStatement pauseStatement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.pauseStatement"));
			pauseStatement.setVariable("#PROJECT_FILE_PATH#", _newBuild.getAbsolutePath());
			MessageDialog pauseDialog = new MessageDialog((Frame) target, IAResourceBundle.getValue("Designer.Build.BuildInstaller.iaBuilder"), IAResourceBundle.getValue("Designer.Build.BuildInstaller.developerRequestedBuildPause"), pauseStatement.toString());
			pauseDialog.setVisible(true);
		}

		// External properties are processed only when the android flag is set.
		if (android) {
			processExternalProperties(searchJustLoaded);
		}

		if (this.guiMode && isBuildCancelled()) {
			if (searchJustLoaded) {
				reportMinorProgressStep(IAResourceBundle.getValue("Designer.Build.BuildInstaller.cleaningUp") + "...", true);
			} else {
				reportStatus(IAResourceBundle.getValue("Designer.Build.BuildInstaller.cleaningUp") + "...", true);
			}
		}

		logMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.cleaningUp") + "...", searchJustLoaded);

		//Give some time for threads to end
		try {
			Thread.sleep(200L);
		} catch (InterruptedException ex) {
		}

		// Cleared only after the project has been written or the read-only case was reported.
		installer.setSaveDirty(false);

		// Log the collected errors now
		if (errors != null && autoAdvance) {
			// Each collected exception's message is logged. The Vector is then replaced so the
			// next save starts with no errors.
			for (int u = 0; u < errors.size(); u++) {
				logMessage(((Exception) errors.elementAt(u)).getMessage(), searchJustLoaded);
			}
			errors = new Vector();
		}

		deleteWindowsTempFile();
		System.gc();
		buildInProgress = false;
	}

	/**
	 * Returns the icon changer executable, the existing icon EXE and the output path. The output
	 * path is sourceExecutable concatenated directly with executableFilename, so any separator
	 * must already end sourceExecutable. For example, web temp path /w and an id other than 9 give
	 * /w/windows/IconChng.exe on a platform using "/".
	 */
	private String[] iconChangeArgs(PlatformBuilder projectFile, BuildPathProvider apiService, String existingIcon, String sourceExecutable, String executableFilename) {
		String platformDir = "windows";
		// Only a platform id of 9 selects the windows64 subfolder. Every other id uses windows.
		if (projectFile.getPlatform().getPlatformType().getPlatformId() == 9) {
			platformDir = "windows64";
		}
		String tmp[] = new String[3];
		//Set the filename of the IconChanger tool
		tmp[0] = apiService.getWebTempPath().getPath() + File.separator + platformDir + File.separator + "IconChng.exe";
		//Set the path to the existing icon EXE
		tmp[1] = apiService.getCdBuildPath().getPath() + File.separator + platformDir + File.separator + existingIcon;

		//Set the filename of the eventual file which will be created by Iconchng
		tmp[2] = sourceExecutable + executableFilename;
		return tmp;
	}

	/**
	 * Saves the externalized properties for the given build configuration, unless the
	 * project is not dirty and all locale folders of the build configurations already exist.
	 *
	 * @param searchJustLoaded whether progress is reported as a minor progress step
	 * @param _newBuild the build configuration to save the files for
	 */
	private void saveExternalProperties(boolean searchJustLoaded, BuildConfiguration _newBuild) {
		// Process all the externalizable properties:
		if ((guiMode) && isBuildCancelled()) {
			if (searchJustLoaded) {
				reportMinorProgressStep(IAResourceBundle.getValue("Designer.Build.BuildInstaller.processExternalProps") + "...", true);
			} else {
				reportStatus(IAResourceBundle.getValue("Designer.Build.BuildInstaller.processExternalProps") + "...", true);
			}
		}
		logMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.processExternalProps") + "...", searchJustLoaded);

		// A dirty project always rewrites the properties. Otherwise a rewrite happens only if some
		// locale folder is missing.
		boolean dontCopy = installer.getSaveDirty();
		if (dontCopy == false) {
			Enumeration e1 = installer.getBuildConfigurations().elements();
			while (e1 != null && e1.hasMoreElements()) {
				BuildConfiguration arg0 = (BuildConfiguration) e1.nextElement();
				String xmlFileName = installer.getProjectFile().getName();
				// Strips the extension from its first occurrence. "Setup.iap_xml" with formatted
				// name "Default" gives the folder "Setuplocales_Default" in the project directory.
				if (xmlFileName.endsWith(".iap_xml")) {
					xmlFileName = xmlFileName.substring(0, xmlFileName.indexOf(".iap_xml"));
				}
				String targetConfigCleaned = arg0.getFormattedName();
				ManagedFile localeDir = new ManagedFile(getProjectDirectory(), xmlFileName + "locales_" + targetConfigCleaned);
				logMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.localesDir") + ": " + localeDir.getPath(), searchJustLoaded);
				// A missing locale directory is created and forces a rewrite. The outer loop keeps
				// going, so later configurations' directories are still created.
				if (!localeDir.exists()) {
					dontCopy = true;
					localeDir.mkdir();
				} else {
					// Looks for a custom_<locale> folder for each locale to build. The first
					// missing one forces a rewrite and ends this scan.
					Enumeration e2 = buildConfiguration.getRelatedProjectSettings().getLocalesToBuild().elements();
					while (e2.hasMoreElements() && dontCopy == false) {
						String mLocale = (String) e2.nextElement();
						ManagedFile f4 = new ManagedFile(localeDir, "custom_" + mLocale);
						if (!f4.exists()) {
							dontCopy = true;
						}
					}
				}
			}

		}
		// The rewrite saves all external properties for the given configuration, unifies the
		// build's dynamic files and then writes the external ID information, in that order.
		if (dontCopy == true) {
			if ((guiMode) && isBuildCancelled()) {
				if (searchJustLoaded) {
					reportMinorProgressStep(IAResourceBundle.getValue("Designer.Build.BuildInstaller.savingExternalProperties") + "...", true);
				} else {
					reportStatus(IAResourceBundle.getValue("Designer.Build.BuildInstaller.savingExternalProperties") + "...", true);
				}
			}
			logMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.savingExternalProperties") + "...", searchJustLoaded);
			// update external property files
			ExternalPropertySaver saver = (ExternalPropertySaver) installer.getExternalPropertySaver();
			saver.saveAllExternalPropertiesForProject(_newBuild);
			saver.unifyBuildDynamicFiles(_newBuild);

			// Save the external ID information
			saver.writeExternalIDInfoToFile(_newBuild);
		} else {
			// Neither dirty nor missing any folder, so the existing property files are reused
			// unchanged.
			logMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.usingExistingExternalProperties") + "...", searchJustLoaded);
		}
	}

}

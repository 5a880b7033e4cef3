/*
 * Builds the Windows installer executable for one build target. It picks launcher and manifest
 * stubs by console or GUI mode and by elevation level, names the .exe and .lax outputs, writes the
 * launch properties file, puts the exe stub together with its payload files, and then code signs
 * the result. prepareLaunchers and prepareOutputs fill the file fields that later steps read.
 * prepareNoVmBuild and prepareVmBuild run finalizeBuild and then the web and CD builds.
 * finishCdBuild, which finishWebBuild also calls, produces and signs each executable, and
 * doFinishBuild copies the launcher stub, helper executables and libraries into the resource
 * directory. The Installer is held in a static field, so setInstaller on any instance changes it
 * for every instance and for the static applyFileAttributes.
 */
package unnamed;

import com.flexera.ia.designer.windows.codesign.WindowsCodeSign;
import com.flexera.ia.designer.windows.codesign.WindowsCodeSignUtil;
import com.flexera.ia.designer.windows.codesign.WindowsCustomSign;
import com.zerog.ia.designer.build.BuildConfiguration;
import com.zerog.ia.designer.build.BuildTarget;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.actions.CopyFile;
import com.zerog.ia.installer.util.IAStatement;
import com.zerog.ia.installer.util.InstallerInfoData;
import com.zerog.ia.installer.util.Preferences;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.GregorianCalendar;
import java.util.zip.ZipFile;

public class FlexeraWin32Builder extends PlatformInstallerBuilder {
	/**
	 * Invoker stub under the web VM file's path, chosen in prepareLaunchers; doFinishBuild copies
	 * it onto exeFile.
	 */
	private FlexeraFile launcherFile;
	/**
	 * Manifest stub under the CD file's path, chosen in prepareLaunchers and handed to
	 * FlexeraExeStub in finishCdBuild.
	 */
	private FlexeraFile invokerFile;

	/**
	 * Output executable in the base directory, set in prepareOutputs and returned by
	 * buildInstallerSubpath; null before prepareOutputs runs.
	 */
	private FlexeraFile exeFile;
	/**
	 * Set in prepareOutputs, returned by isValidName and written by writeArtifact in
	 * finishCdBuild.
	 */
	private BuildFile laxFile; // .lax file

	private BuildConfiguration buildConfig;
	/**
	 * Passed as the last argument to FlexeraLaxProperties in finishCdBuild; stays 0 unless
	 * setOutputFlags is called first.
	 */
	private int outputFlags = 0;
	/**
	 * Static, so one value is shared by every builder instance and by applyFileAttributes;
	 * setInstaller must run before any method that dereferences it.
	 */
	private static Installer installer;

	public FlexeraWin32Builder(BuildTarget buildTarget, String outputName, InstallerBuilder buildPaths, BuildFile rootDir, BuildConfiguration buildConfig) {
		super(buildTarget, outputName, buildPaths, rootDir);
		this.buildConfig = buildConfig;
	}

	@Override
	public void prepareLaunchers(FlexeraFile p_vmDir) {
		super.prepareLaunchers(p_vmDir);

		// launcher type 91 is the console launcher
		boolean isConsole = getBuildTarget().getWin32InstallerLauncherType() == 91;
		// Level 0, 1 and 2 map to the invoker, highest and admin manifest stubs, for example GUI
		// mode with level 2 gives iase_gui_admin.exe; any other level leaves MANIFEST_FILE null.
		int winVista = getBuildPaths().getBuildSettings().getWindowsVistaExecLevel();

		String launcherName;
		String MANIFEST_FILE = null;
		if (isConsole) {
			launcherName = "lax_console_invoker.exe";
			switch (winVista) {
				case 2:
					MANIFEST_FILE = "iase_console_admin.exe";
					break;
				case 1:
					MANIFEST_FILE = "iase_console_highest.exe";
					break;
				case 0:
					MANIFEST_FILE = "iase_console_invoker.exe";
					break;
			}
		} else {
			launcherName = "lax_gui_invoker.exe";
			switch (winVista) {
				case 2:
					MANIFEST_FILE = "iase_gui_admin.exe";
					break;
				case 1:
					MANIFEST_FILE = "iase_gui_highest.exe";
					break;
				case 0:
					MANIFEST_FILE = "iase_gui_invoker.exe";
					break;
			}
		}
		// Both paths come from whatever getWebVmFile() and getCdFile() hold at this moment, so
		// those must already be set when this runs.
		launcherFile = new FlexeraFile(getWebVmFile().getPath(), launcherName);
		invokerFile = new FlexeraFile(getCdFile().getPath(), MANIFEST_FILE);
	}

	public FlexeraFile getLauncherFile() {
		return launcherFile;
	}

	public FlexeraFile getInvokerFile() {
		return invokerFile;
	}

	@Override
	public void prepareOutputs() {
		// The executable and the .lax file share the install name, for example install name Setup
		// gives Setup.exe and Setup.lax in the base directory.
		String outName = getInstallName() + ".exe";
		String laxOut = getInstallName() + ".lax";

		exeFile = new FlexeraFile(getBaseDir().getPath(), outName);
		laxFile = new BuildFile(getBaseDir().getPath(), laxOut);

		try {
			// A failure to resolve the bundled VM is only logged at debug level, so the build
			// continues and the base step below still runs.
			setBundledVmFile(getBuildPaths().resolveFiles(getBuildTarget().getBundledVM(), getBuildTarget().getPlatformType().getDefaultVMList(), "Win32"));
		} catch (IOException e) {
			FlexeraLog.logDebugWithTrace("VM file not found", e);
		}

		// Called last so that exeFile, laxFile and the bundled VM file are already set when the
		// base class step runs.
		super.prepareOutputs();
	}

	public FlexeraFile buildInstallerSubpath() {
		return exeFile;
	}

	public BuildFile isValidName() {
		return laxFile;
	}

	@Override
	public void prepareNoVmBuild() throws IOException, CopyException {

		// Runs in the order finalize, web build, web report, CD build, CD report; an IOException
		// from any step skips the rest and is logged rather than thrown, while a CopyException
		// still propagates.
		try {
			finalizeBuild();
			buildWebInstaller(false);
			reportWebResult();
			buildCdInstaller(false);
			reportCdResult();
		} catch (IOException ioe) {
			logVmBuildError(ioe);
		}
	}

	@Override
	public void prepareCdJvmSpecs() {
		// Points the CD VM file at the CD output path; prepareCdBuild later replaces it with
		// InstallerData/Execute.zip under the CD output directory.
		setCdVmFile(getBuildPaths().getCdOutputPath());
	}

	@Override
	public void prepareCdBuild() {

		setCdVmFile(new BuildFile(getCdOutputDir().getPath() + File.separator + "InstallerData", "Execute.zip"));
	}

	@Override
	public void finishWebBuild(boolean p_buildWith) throws IOException {
		// Web finishing reuses the CD path with p_buildWeb set to true, and finishCdBuild branches
		// on that flag to pick the web files and output.
		finishCdBuild(p_buildWith, true);
	}

	@Override
	public void prepareWebJvmSpecs() {
		// Mirrors prepareCdJvmSpecs for the web side, and prepareWebBuild later overrides it with
		// the web Execute.zip.
		setWebVmFile(getBuildPaths().getWebOutputPath());
	}

	@Override
	public void prepareWebBuild() {

		setWebVmFile(new BuildFile(getWebOutputDir().getPath() + File.separator + "InstallerData", "Execute.zip"));
	}

	/**
	 * Return code of the most recent signing call, where 0 counts as success; each signing call
	 * overwrites it.
	 */
	public int signResult;

	/**
	 * Signs the installer executable already written under a VM or NoVM folder. A web build gives
	 * webTemp/outputName/VM/installName.exe and a CD build gives cdRoot/VM/installName.exe, with
	 * NoVM used when p_buildWith is false. Signing happens only on a Windows host. A nonzero
	 * result prints a warning to stderr and does not fail the build.
	 */
	private void signInstallerExecutables(boolean p_buildWith, boolean p_buildWeb) {
		String pathToInstallerExe;

		if (p_buildWeb) {
			pathToInstallerExe = getWebTempDir().getPath() + File.separator + getOutputName() + File.separator + ((p_buildWith) ? "VM" : "NoVM") + File.separator + getInstallName() + ".exe";
		} else {
			pathToInstallerExe = getCdRootDir().getPath() + File.separator + ((p_buildWith) ? "VM" : "NoVM") + File.separator + getInstallName() + ".exe";
		}

		String resourceDir = ZGUtil.getResourceDirectory().getAbsolutePath();
		String pathToSignTool = resourceDir + File.separator + "nativetools" + File.separator + "windows" + File.separator + "IAWinDigiSign.exe";
		WindowsCodeSign winCodeSign = getBuildPaths().getInstaller().getWinCodeSign();
		// The custom signing choice comes from the static installer, while the code-sign settings
		// come from the build paths' installer.
		WindowsCustomSign winCustomSign = getInstaller().getWinCustomSign();
		int signSelect = winCustomSign.getSignSelect();
		if (ZGUtil.WIN32) {
			// Sign select 0 uses the bundled IAWinDigiSign.exe with the code-sign settings; any
			// other value runs the configured external tool with its own arguments.
			if (signSelect == 0) {
				signResult = WindowsCodeSignUtil.signExecutableAndLaunchers(pathToInstallerExe, pathToSignTool, winCodeSign, installer);
				if (signResult != 0) {
					System.err.println(IAResourceBundle.getValue("Designer.Customizer.consoleWarning") + ": " + "Windows Installer" + " " + IAResourceBundle.getValue("Designer.Build.BuildInstaller.swtag.codeSignFailure") +
							" : " + IAResourceBundle.getValue(WindowsCodeSignUtil.getErrorDescKey(signResult)));
				}
			} else {
				String extool = winCustomSign.getExtool();
				String extarg = winCustomSign.getExtarg();
				signResult = WindowsCodeSignUtil.signExecutableAndLaunchersWithExternalTool(pathToInstallerExe, extool, winCustomSign, installer, extarg);
				if (signResult != 0) {
					System.err.println(IAResourceBundle.getValue("Designer.Customizer.consoleWarning") + ": " + "Windows Installer" + " " + IAResourceBundle.getValue("Designer.Build.BuildInstaller.swtag.codeSignFailure") +
							" : " + IAResourceBundle.getValue(WindowsCodeSignUtil.getErrorDescKey(signResult)) + ", Error Code : " + WindowsCodeSignUtil.getHexcode());
				}

			}
		}
	}

	/**
	 * Produces one installer executable. With a VM it opens vm.zip and finds the Java executable
	 * in the VM pack, then it writes the .lax properties, lists the payload files, builds and
	 * writes the exe stub and signs the output. Only a missing Java executable path is thrown as
	 * an IOException; stub and write failures are reported through the build paths and the method
	 * goes on.
	 */
	@Override
	public void finishCdBuild(boolean p_buildWith, boolean p_buildWeb) throws IOException {
		InputStream zipVmFile = null;
		String javaExePath = "";
		ZipFile zf = null;

		if (!getBuildPaths().isBuildCancelled()) {
			return;
		}
		if (p_buildWith) {
			// The returned stream is handed to the stub later as the VM payload; it stays null
			// when building without a VM.
			zipVmFile = getBuildPaths().openZipEntry(getTempDir(), getBuildName(), "vm.zip", zf);
			getBuildPaths().getEntrySize(getTempDir(), "vm.zip");

			if (!getBuildPaths().isBuildCancelled()) {
				return;
			}
			if (getBuildTarget().getPlatformType().getId() == 9) {
				javaExePath = findBundledVmPath(getTempDir().getName(), 9);
			} else {
				javaExePath = findBundledVmPath(getTempDir().getName(), 0);
			}
			// A null path means the VM pack has no usable executable, so the build stops here,
			// before the properties file is written.
			if (javaExePath == null) {
				logMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.unableToRetrieveVMPackFrom") + " " + getTempDir().getName(), isDebugMode());
				throw new IOException("Path to executable in VM Pack is missing");
			}
		}

		String resourceDir = getBuildTarget().getPlatformType().getDefaultOutputDirectory();
		// Preference-backed options default to false, and the JIT name to null; javaExePath stays
		// an empty string for no-VM builds, and the UI mode is upper-cased.
		FlexeraLaxProperties installerProps = new FlexeraLaxProperties(getInstallName(), resourceDir, Preferences.getPreferences().getBooleanProperty("designer.build.installer.withconsole", false), Preferences.getPreferences().getBooleanProperty("designer.build.installer.withlogs", false), Preferences.getPreferences().getStringProperty("designer.build.installer.win32.jitname", null), Preferences.getPreferences().getBooleanProperty("designer.build.installer.quitotherapps", false), javaExePath, "", "", "", getUiMode().toUpperCase(), outputFlags);

		try {
			// On failure this sets exit code PROPERTY_FILE_ERROR, progress 403, hides the status
			// and flushes the log, but does not return or throw, so the method continues past it.
			getBuildPaths().writeArtifact(installerProps, 1, isValidName());
		} catch (IOException ioe) {
			java.io.IOException sc = new java.io.IOException("An I/O exception has occured: " + ioe.toString());

			sc.fillInStackTrace();
			notifyError(sc);

			getBuildPaths().setStatusVisible(false);

			String logMessage = IAResourceBundle.getValue("Designer.Build.BuildInstaller.installerPropertyFileWriteError");
			FlexeraBuildStatus.logError(logMessage);
			getBuildPaths().setProgress(403);
			FlexeraBuildStatus.setExitCode(FlexeraBuildStatus.PROPERTY_FILE_ERROR);
			notifyProgress(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getBuildPaths().getPlatformName());
			ioe.printStackTrace();
			getBuildPaths().flushBuildLog();
		}
		if (!getBuildPaths().isBuildCancelled()) {
			return;
		}
		try {
			FlexeraFile outFile = null;
			FlexeraFile[] files = null;
			FlexeraFile[] destinations = null;
			// files and destinations are parallel arrays where destinations[i] applies to
			// files[i], so both must keep the same length: 7 for web with VM, 3 for web without,
			// and 5 for each CD layout.
			if (p_buildWeb) {
				if (isBuildVm()) {
					files = new FlexeraFile[]{getBuildPaths().getInstallerPath(), getBaseDir(), getWebExecuteZip(), getBuildPaths().resolveSubPath(getWebExecuteZip(), 1), new FlexeraFile(getBuildPaths().resolveSubPath(getWebExecuteZip(), 1).getParent(), "MediaId.properties"), new FlexeraFile(getWebExecuteZip().getParent(), "InstalledMedias.properties"), new FlexeraFile(getWebExecuteZip().getParent(), "MediaFiles.properties")};
					destinations = new FlexeraFile[]{null, null, getWebOutputDir(), getWebOutputDir(), getWebOutputDir(), getWebOutputDir(), getWebOutputDir()};
				} else {
					files = new FlexeraFile[]{getBuildPaths().getInstallerPath(), getBuildPaths().getResourcePath(), getBaseDir()};
					destinations = new FlexeraFile[]{null, getBuildPaths().getTempDirectory(), null};

				}

				// The output file follows p_buildWith, while the file list above follows
				// isBuildVm().
				if (p_buildWith) {
					outFile = getWebVmTargetFile();
				} else {
					outFile = getWebOutputFile();
				}
			} else {
				if (isCdSubfolder()) {
					// In the subfolder layout, Execute.zip is first copied into cdTemp/buildName
					// before its folder's properties files are listed.
					File cdInstallerDataDir = new File(getCdTempDir(), getBuildName());
					getBuildPaths().copyBuildFile(getCdExecuteZip().getParentFile(), getCdExecuteZip(), cdInstallerDataDir);
					files = new FlexeraFile[]{getBuildPaths().getInstallerPath(), getBaseDir(), getCdExecuteZip(), new FlexeraFile(getCdExecuteZip().getParent(), "InstalledMedias.properties"), new FlexeraFile(getCdExecuteZip().getParent(), "MediaFiles.properties")};
					destinations = new FlexeraFile[]{null, null, getCdOutputDir(), getCdOutputDir(), getCdOutputDir()};
				} else {
					// In the flat layout, the CD output file is copied into the CD temp directory,
					// and its siblings go to the main output directory.
					getBuildPaths().copyBuildFile(getBuildPaths().getCdOutputPath().getParentFile(), getBuildPaths().getCdOutputPath(), getCdTempDir());
					files = new FlexeraFile[]{getBuildPaths().getInstallerPath(), getBuildPaths().getCdOutputPath(), new FlexeraFile(getBuildPaths().getCdOutputPath().getParent(), "MediaFiles.properties"), new FlexeraFile(getBuildPaths().getCdOutputPath().getParent(), "InstalledMedias.properties"), getBaseDir()};
					destinations = new FlexeraFile[]{null, getBuildPaths().getOutputDirectory(), getBuildPaths().getOutputDirectory(), getBuildPaths().getOutputDirectory(), null};
				}

				if (p_buildWith) {
					outFile = getCdVmTargetFile();
				} else {
					outFile = getCdOutputFile();
				}
			}

			FlexeraExeStub stub = null;
			try {

				resourceDir = getBuildTarget().getPlatformType().getDefaultOutputDirectory();
				stub = new FlexeraExeStub(files, destinations, getInstallerFile(), buildInstallerSubpath(), getInstallerFile(), outFile, getInvokerFile(), zipVmFile, 393216, resourceDir);

				// Rewrites the output-name folder to the resource directory in both slash styles,
				// with and without a leading separator. For example, with output name Out and
				// resource dir Res, /Out/ becomes /Res/ and Out\ becomes Res\.
				stub.addPathReplacement("/" + getOutputName() + "/", "/" + resourceDir + "/");
				stub.addPathReplacement("\\" + getOutputName() + "\\", "\\" + resourceDir + "\\");
				stub.addPathReplacement(getOutputName() + "/", resourceDir + "/");
				stub.addPathReplacement(getOutputName() + "\\", resourceDir + "\\");

			} catch (NullPointerException npe) {
				String errorKey = "Designer.Build.BuildInstaller.createWin32InstallerExeError";
				String logMessage = IAResourceBundle.getValue(errorKey);
				getBuildPaths().reportNullError(npe, logMessage);
			} catch (java.io.FileNotFoundException fnfe) {

				String errorKey = "Designer.Build.BuildInstaller.findSelfExtractorForWin32InstallerError";
				String logMessage = IAResourceBundle.getValue(errorKey);

				getBuildPaths().reportMissingFile(fnfe, logMessage);
			}

			try {
				if (stub != null) {
					if (!getBuildPaths().isBuildCancelled()) {
						return;
					}
					// Goes through the public writeInstaller so that a subclass can override how
					// the stub is written.
					writeInstaller(stub);
				}
			} catch (java.io.FileNotFoundException fnfe) {

				String errorKey = "Error Writing the Win32 Installer to Disk.";
				String logMessage = errorKey;

				getBuildPaths().reportMissingFile(fnfe, logMessage);
			} catch (IOException ioe) {

				java.io.IOException sc = new java.io.IOException("An I/O exception has occured: " + ioe.toString());

				sc.fillInStackTrace();
				notifyError(sc);

				getBuildPaths().setStatusVisible(false);

				String errorKey = "Designer.Build.BuildInstaller.genPlatformVMInstallerError";
				IAStatement statement = new IAStatement(IAResourceBundle.getValue(errorKey));
				statement.setVariable("#PLATFORM#", "Win32");
				String logMessage = statement.toString();

				FlexeraBuildStatus.logError(logMessage);
				getBuildPaths().setProgress(403);
				FlexeraBuildStatus.setExitCode(FlexeraBuildStatus.INSTALLER_CREATION_ERROR);
				notifyProgress(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getBuildPaths().getPlatformName());
				ioe.printStackTrace();
				getBuildPaths().flushBuildLog();
			} catch (NullPointerException npe) {

				String errorKey = "Error Writing the Win32 Installer to Disk.";
				String logMessage = errorKey;

				getBuildPaths().reportNullError(npe, logMessage);
			}
		} catch (OutOfMemoryError oome) {
			getBuildPaths().reportOutOfMemory(oome);
		} catch (Exception e) {
			String errorKey = "Designer.Build.BuildInstaller.genPlatformVMInstallerError";
			IAStatement statement = new IAStatement(IAResourceBundle.getValue(errorKey));
			statement.setVariable("#PLATFORM#", "Win32");
			String logMessage = statement.toString();
			getBuildPaths().reportException(e, logMessage);
		} finally {
			if (zf != null) {
				zf.close();
			}
		}
		// Signing runs after every path that did not return early, including those where the stub
		// failed and was only reported.
		signInstallerExecutables(p_buildWith, p_buildWeb);
		// On a macOS host the web VM target file gets its type and creator codes set, whichever of
		// web or CD was just built.
		if (ZGUtil.MACOS) {
			FlexeraFile.setMacFileTypeAndCreator(getWebVmTargetFile(), "DEXE", "VtPC"); //$NON-NLS$
		}
	}

	/**
	 * Writes the assembled stub; it exists as a separate method so that it can be overridden.
	 */
	public void writeInstaller(FlexeraExeStub stub) throws java.io.FileNotFoundException, NullPointerException, IOException {
		stub.write();
	}

	/**
	 * With-VM build: msvcrt.dll is copied from the CD VM file's directory into the base directory,
	 * then the bundled VM is resolved, finalizeBuild runs and the web and CD installers are built.
	 * The temporary DLL is then deleted and the result is recorded. A failed DLL copy is reported
	 * and thrown as an IOException, so nothing else runs.
	 */
	@Override
	public void prepareVmBuild() throws IOException {
		try {

			copyInstallerFile(new FlexeraFile(getCdVmFile().getPath(), "msvcrt.dll"), new FlexeraFile(getBaseDir().getPath(), "msvcrt.dll"));
		} catch (CopyException ce) {
			getBuildPaths().reportBuildFailure(ce, IAResourceBundle.getValue("Designer.Build.BuildInstaller.msLibCopyError"), "msvcrt.dll");
			throw new java.io.IOException("An I/O exception has occured: " + ce.toString());
		}
		try {

			setBundledVmFile(getBuildPaths().resolveFiles(getBuildTarget().getBundledVM(), getBuildTarget().getPlatformType().getDefaultVMList(), "Win32"));

			// A null temp directory means the VM pack is missing. The failure is logged for each
			// enabled web or CD build, and returning here also skips the DLL removal and status
			// reporting below.
			if (getTempDir() == null) {
				IAStatement text = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.vmPackMissingBailingOut"));
				text.setVariable("#PLATFORM#", getPlatformName());
				logMessage(text.toString() + ": " + getBuildTarget().getBundledVM(), isDebugMode());
				if (isBuildWeb()) {
					logBuildStatus(getBuildTarget().getPlatformType().getBuildLogWebVmName(), getOutputName(), "FAILURE", IAResourceBundle.getValue("Designer.Build.BuildInstaller.vmPackMissing"));
				}
				if (isBuildCd()) {
					logBuildStatus(getBuildTarget().getPlatformType().getBuildLogCdVmName(), getOutputName(), "FAILURE", IAResourceBundle.getValue("Designer.Build.BuildInstaller.vmPackMissing"));
				}
				return;
			}
			GregorianCalendar.getInstance();

			finalizeBuild();
			buildWebInstaller(true);
			buildCdInstaller(true);
		} catch (IOException ioe) {
			getBuildPaths().reportFailure(ioe);
		} catch (CopyException fne) {
			getBuildPaths().reportFailure(fne);
		}

		// Removes the msvcrt.dll copy placed in the base directory at the start of this method.
		FlexeraFile msFile = new FlexeraFile(getBaseDir().getPath(), "msvcrt.dll");
		msFile.delete();
		// When VM builds are enabled, each enabled web or CD installer is recorded in the build
		// options and logged as SUCCESS with its path; otherwise each one is logged as FAILURE.
		if (getBuildPaths().isVmEnabled()) {
			IAStatement statusString = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.curInstallerIsLocatedAt"));
			statusString.setVariable("#OS#", getPlatformName());
			statusString.setVariable("#VMStatus#", IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildWithVM"));

			if (isBuildWeb()) {
				getBuildPaths().getBuildOptions().setWebInstallerFile(getBuildTarget().getPlatformType(), true, getWebVmTargetFile());
				getBuildPaths().getBuildOptions().addWebVmInstaller(getBuildTarget().getPlatformType(), getOutputName(), getBuildTarget().getVmName(), getWebVmTargetFile());
				logBuildStatus(getBuildTarget().getPlatformType().getBuildLogWebVmName(), getBuildTarget().getOutputDir(), "SUCCESS", null);
				statusString.setVariable("#Type#", IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildWeb"));
				notifyProgress(statusString + ": \n" + getWebVmTargetFile().getAbsolutePath());
			}
			if (isBuildCd()) {
				getBuildPaths().getBuildOptions().setCdInstallerFile(getBuildTarget().getPlatformType(), getCdVmTargetFile());
				getBuildPaths().getBuildOptions().addCdVmInstaller(getBuildTarget().getPlatformType(), getBuildTarget().getOutputDir(), getBuildTarget().getVmName(), getCdVmTargetFile());
				logBuildStatus(getBuildTarget().getPlatformType().getBuildLogCdVmName(), getBuildTarget().getOutputDir(), "SUCCESS", null);
				statusString.setVariable("#Type#", IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildCD"));
				notifyProgress(statusString + ": \n" + getCdVmTargetFile().getAbsolutePath());
			}
		} else {
			if (isBuildWeb()) {
				logBuildStatus(getBuildTarget().getPlatformType().getBuildLogWebVmName(), getBuildTarget().getOutputDir(), "FAILURE", getBuildPaths().getPlatformName());
			}
			if (isBuildCd()) {
				logBuildStatus(getBuildTarget().getPlatformType().getBuildLogCdVmName(), getBuildTarget().getOutputDir(), "FAILURE", getBuildPaths().getPlatformName());
			}
		}
	}

	/**
	 * Copies the launcher stub onto the output executable and signs it, then copies the
	 * uninstaller, launch helper, 64-bit helpers, the built-in DLL, the icon tools and icon, the
	 * 64-bit DLLs and invoker.exe into the resource directory. Each CopyException is reported and
	 * rethrown as an IOException, so the first failed copy stops all later ones.
	 */
	@Override
	public void doFinishBuild() throws IOException {

		/*------------------------------------------------------
		*  Ensure the existence of the installers sub-directory.
		*------------------------------------------------------*/

		if (!getResourceDir().exists()) {
			buildPaths.canWriteFile(getResourceDir());
		}

		/*------------------------------------------------------
		*  Copy the EXE stub to the installer executable and sign it.
		*------------------------------------------------------*/
		try {
			copyInstallerFile(getLauncherFile(), buildInstallerSubpath());

			WindowsCodeSign winCodeSign = getBuildPaths().getInstaller().getWinCodeSign();
			WindowsCustomSign winCustomSign = getInstaller().getWinCustomSign();
			// Built-in signing runs only when a certificate file location is set and either
			// certificate-store signing is on or a password is set; unlike
			// signInstallerExecutables, the sign call here is not limited to a Windows host, only
			// the warning is.
			if (winCustomSign.getSignSelect() == 0) {
				if (!winCodeSign.getCertificationFileLoc().trim().equals(null)
						&& !winCodeSign.getCertificationFileLoc().trim().equals("") &&
						(winCodeSign.getSigningFromCertStore() ||
								!winCodeSign.getPassword().trim().equals(null) && !winCodeSign.getPassword().trim().equals(""))) {
					String resourceDir = ZGUtil.getResourceDirectory().getAbsolutePath();
					String pathToSignTool = resourceDir + File.separator + "nativetools" + File.separator + "windows" + File.separator + "IAWinDigiSign.exe";
					signResult = WindowsCodeSignUtil.signExecutableAndLaunchers(buildInstallerSubpath().getAbsolutePath(), pathToSignTool, winCodeSign, installer);
					if (ZGUtil.WIN32 && signResult != 0) {
						System.err.println(IAResourceBundle.getValue("Designer.Customizer.consoleWarning") + ": " + "Windows Installer" + " " + IAResourceBundle.getValue("Designer.Build.BuildInstaller.swtag.codeSignFailure") +
								" : " + IAResourceBundle.getValue(WindowsCodeSignUtil.getErrorDescKey(signResult)));
					}
				}
			} else {
				String extool = winCustomSign.getExtool();
				String extarg = winCustomSign.getExtarg();
				signResult = WindowsCodeSignUtil.signExecutableAndLaunchersWithExternalTool(buildInstallerSubpath().getAbsolutePath(), extool, winCustomSign, installer, extarg);
				if (ZGUtil.WIN32 && signResult != 0) {
					System.err.println(IAResourceBundle.getValue("Designer.Customizer.consoleWarning") + ": " + "Windows Installer" + " " + IAResourceBundle.getValue("Designer.Build.BuildInstaller.swtag.codeSignFailure") +
							" : " + IAResourceBundle.getValue(WindowsCodeSignUtil.getErrorDescKey(signResult)) + ", Error Code : " + WindowsCodeSignUtil.getHexcode());
				}

			}

		} catch (CopyException ce) {

			buildPaths.reportBuildFailure(ce, IAResourceBundle.getValue("Designer.Build.BuildInstaller.exeStubCopyError"), "laxwin32[w|c].exe");
			throw new IOException("An I/O exception has occured: " + ce.toString());
		}

		/*------------------------------------------------------
		*  Copy the uninstaller exe stub to the resource dir
		*------------------------------------------------------*/
		try {
			CopyFile.copyFile(new FlexeraFile(getCdVmFile().getPath(), "remove.exe"), new FlexeraFile(getResourceDir().getPath(), "remove.exe"));
		} catch (CopyException ce) {

			buildPaths.reportBuildFailure(ce, "Error copying the Win32 uninstaller.", "remove.exe");
			throw new IOException("An I/O exception has occured: " + ce.toString());
		}

		/*------------------------------------------------------
		*  Copy the helper exe stub to the resource dir
		*------------------------------------------------------*/
		try {
			CopyFile.copyFile(new FlexeraFile(getCdVmFile().getPath(), "ZGWin32LaunchHelper.exe"), new FlexeraFile(getResourceDir().getPath(), "ZGWin32LaunchHelper.exe"));
		} catch (CopyException ce) {

			buildPaths.reportBuildFailure(ce, "Error copying the Win32 launch helper.", "ZGWin32LaunchHelper.exe");
			throw new IOException("An I/O exception has occured: " + ce.toString());
		}

		/*------------------------------------------------------
		*  Copy the helper 64-bit exe stub to the resource dir
		*------------------------------------------------------*/
		try {
			// Both 64-bit helpers share one try, and ce.getFileName() tells which copy failed.
			CopyFile.copyFile(new FlexeraFile(getCdVmFile().getPath(), "win64_32.exe"), new FlexeraFile(getResourceDir().getPath(), "win64_32.exe"));
			CopyFile.copyFile(new FlexeraFile(getCdVmFile().getPath(), "win64_32_x64.exe"), new FlexeraFile(getResourceDir().getPath(), "win64_32_x64.exe"));

		} catch (CopyException ce) {

			buildPaths.reportBuildFailure(ce, "Error copying the 64-bit helper exe.", ce.getFileName());

			throw new IOException("An I/O exception has occured: " + ce.toString());
		}

		/*------------------------------------------------------
		*  Copy the builtin library to the resource dir
		*------------------------------------------------------*/
		try {
			// iawin32.dll is copied only for platform type id 0.
			if (getBuildTarget().getPlatformType().getId() == 0) {
				CopyFile.copyFile(new FlexeraFile(getCdVmFile().getPath(), "iawin32.dll"), new FlexeraFile(getResourceDir().getPath(), "iawin32.dll"));
			}
		} catch (CopyException ce) {

			buildPaths.reportBuildFailure(ce, "Error copying the Win32 built-in libraries.", "iawin32.dll");
			throw new IOException("An I/O exception has occured: " + ce.toString());
		}

		/*------------------------------------------------------
		*  Copy the iconchange exe to the resource dir
		*------------------------------------------------------*/
		if (buildPaths.getInstaller().isCustomizedLauncherIcon()) {
			try {
				CopyFile.copyFile(new FlexeraFile(getCdVmFile().getPath(), "IconChng.exe"), new FlexeraFile(getResourceDir().getPath(), "IconChng.exe"));
			} catch (CopyException ce) {
				buildPaths.reportBuildFailure(ce, "Error copying the Icon change executable.", "IconChng.exe");
				throw new IOException("An I/O exception has occured: " + ce.toString());
			}
		}

		try {
			// The icon is copied only when its name and path are set, its substituted path joined
			// directly to the name differs from the bundled default image path, and the source
			// file exists; it goes to baseDir/Icon/name.
			if (installer.getInstallerIconImageName() != null && installer.getInstallerIconImagePath() != null) {
				if (!"com/zerog/ia/installer/images/iaIcon.png".equals(ZGPathManager.getInstance().getSubstitutedFilePath(installer.getInstallerIconImagePath()) + installer.getInstallerIconImageName()) && new FlexeraFile(ZGPathManager.getInstance().getSubstitutedFilePath(installer.getInstallerIconImagePath()), installer.getInstallerIconImageName()).exists()) {
					FlexeraFile iconDir = new FlexeraFile(getBaseDir().getPath() + File.separator + "Icon");
					iconDir.mkdir();
					CopyFile.copyFile(new FlexeraFile(ZGPathManager.getInstance().getSubstitutedFilePath(installer.getInstallerIconImagePath()), installer.getInstallerIconImageName()), new FlexeraFile(getBaseDir().getPath() + File.separator + "Icon", installer.getInstallerIconImageName()));
				}
			}
		} catch (CopyException ce) {
			buildPaths.reportBuildFailure(ce, "Error copying the Icon related files.", "IconChng.exe");
			throw new IOException("An I/O exception has occured: " + ce.toString());
		}
		/*------------------------------------------------------
		*  Copy the iawin64 dlls to the resource dir
		*------------------------------------------------------*/
		try {
			// The two iawin64 DLLs are copied only when the build settings enable Windows 64-bit
			// support.
			if (buildPaths.getInstaller().getBuildSettings().getWindows64Support()) {
				CopyFile.copyFile(new FlexeraFile(getCdVmFile().getPath(), "iawin64.dll"), new FlexeraFile(getResourceDir().getPath(), "iawin64.dll"));
				CopyFile.copyFile(new FlexeraFile(getCdVmFile().getPath(), "iawin64_x64.dll"), new FlexeraFile(getResourceDir().getPath(), "iawin64_x64.dll"));
			}
		} catch (CopyException ce) {

			buildPaths.reportBuildFailure(ce, "Error copying the Win32 built-in libraries.", ce.getFileName());
			throw new IOException("An I/O exception has occured: " + ce.toString());
		}
		try {
			CopyFile.copyFile(new FlexeraFile(getCdVmFile().getPath(), "invoker.exe"), new FlexeraFile(getResourceDir().getPath(), "invoker.exe"));
		} catch (CopyException ce) {
			buildPaths.reportBuildFailure(ce, "Error copying the Win32 built-in libraries.", ce.getFileName());
			throw new IOException("An I/O exception has occured: " + ce.toString());
		}
	}


	/**
	 * Applies the installer's file attributes to the executable file.
	 */

	public static void applyFileAttributes(String execPath) {
		if (ZGUtil.WIN32) {
			if (installer.isApplyInstallerFileAttributes()) {
				final String application = "IAFileAttributes.exe";
				String command = null;
				int returnval = 0;

				String resourceDirectory = ZGUtil.getResourceDirectory().getAbsolutePath();
				String pathToNativeTool = resourceDirectory + File.separator + "nativetools" + File.separator;
				pathToNativeTool = pathToNativeTool + "windows" + File.separator + application;

				InstallerInfoData info = installer.getInstallerInfoData();

				command = "\"" + pathToNativeTool + "\" -ExecutablePath \"" + execPath + "\" -CompanyName \"" + info.getVendorName() + "\" -FileDescription \"" + info.getProductDescription() + "\" -ProductVersion " + info.getVersionAsString() + " -FileVersion " + info.getVersionAsString() + " -ProductName \"" + info.getProductName() + "\" -Copyright \"" + info.getCopyright() + "\"";

				try {
					Process process = Runtime.getRuntime().exec(command);
					returnval = process.waitFor();
					if (returnval != 0)
						System.err.println(IAResourceBundle.getValue("Designer.Build.FileAttributeChangeFail"));
				} catch (Throwable t) {
					System.out.print(command + " failed to execute");
					t.printStackTrace();
				}
			}
		}
	}

	@Override
	public void resetBuildFlags() {
		// After the base reset, the summary-logged flag is also cleared so that the next build
		// logs its summary again.
		super.resetBuildFlags();
		setSummaryLogged(false);
	}

	/**
	 * Must be called before finishCdBuild to affect the written properties file.
	 */
	public void setOutputFlags(int flags) {
		this.outputFlags = flags;
	}
	public Installer getInstaller() {
		return installer;
	}

	/**
	 * Writes the static field, so the change applies to every builder instance and to
	 * applyFileAttributes.
	 */
	public void setInstaller(Installer installer) {
		FlexeraWin32Builder.installer = installer;
	}

}

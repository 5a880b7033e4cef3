/*
 * Builds the Mac OS X installer in two forms: a zip whose entries form an .app bundle (the web
 * form), or an .app directory tree (the CD form). Either form can carry a bundled JRE and can be
 * wrapped in an authenticator app whose Contents/Resources holds the installer app.
 * prepareNoVmBuild and prepareVmBuild run the build steps in order, and the overrides
 * buildWebInstaller, createCdExecuteZip and buildCdInstaller set buildWithVm and lay out the
 * bundle, its Info.plist, InfoPlist.strings and Java archives. When signing is on, verification
 * results go into static fields that finishNoVmBuild and finishVmBuild read, optionally notarize
 * on, and reset; notarization outcomes collect in two static maps.
 */
package unnamed;

import com.zerog.common.java.io.FileUtil;
import com.zerog.ia.designer.build.BuildConfiguration;
import com.zerog.ia.designer.build.BuildTarget;
import com.zerog.ia.designer.customizers.TInstallerSettings;
import com.zerog.ia.designer.gui.FontChooserImporter;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.actions.CopyFile;
import com.zerog.ia.installer.actions.InstallUninstaller;
import com.zerog.ia.installer.actions.MakeExecutable;
import com.zerog.ia.installer.util.BuildTimeVariableManager;
import com.zerog.ia.installer.util.IAStatement;
import com.zerog.ia.installer.util.InstallFrameConfigurator;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;
import com.zerog.util.relaunchers.MacOSXRelauncher;
import com.zerog.util.zip.ZipCreator;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;

/**
 * Extends PlatformInstallerBuilder, whose getters (getBuildPaths, getBuildTarget, getInstallName,
 * the installer-file and bundle-dir accessors) supply the paths and settings used below; this
 * class adds the Mac bundle layout, signing and notarization on top of them.
 */
public class MacOSXInstallerBuilder extends PlatformInstallerBuilder
{
	/**
	 * Written as the installer bundle's version in fillInfoPlist; the authenticator bundle uses
	 * the literal 1.2 instead.
	 */
	public static final String bundleVersion = FlexeraProductInfo.getBundleVersion();
	/**
	 * Used only as the get-info string of the authenticator bundle in fillInfoPlist; evaluated
	 * once when the class loads.
	 */
	public static final String authenticatorCopyright = "InstallAnywhere Authenticator, a part of " + FlexeraProductInfo.getProductFullName()
			+ ", " + Installer.getIACopyright();
	public static final String testVersionString = FlexeraProductInfo.getProductFullName() + " " + "test short version string";
	/**
	 * Launcher binary copied as Contents/MacOS/<installName> in both the zipped and the directory
	 * bundle; the constructor points it at the Mac resources directory.
	 */
	private BuildFile launcherFile;
	/**
	 * Source of the locale list and of the JRE-as-directory option, and its name keys the
	 * notarization maps.
	 */
	private BuildConfiguration buildConfiguration;
	/**
	 * Backs isSummaryLogged and setSummaryLogged and is read nowhere else here.
	 */
	private boolean authenticationEnabled = false;
	/**
	 * Selects the VM flavour for the bundle layout, plist values, target zip file and log names.
	 * It is assigned only when a caller passes true, so once set it stays true for the life of
	 * this builder.
	 */
	private boolean buildWithVm = false;
	/**
	 * Reset by notarize just before zipping and set by zipApp when zipping throws; notarize reads
	 * it right after that call.
	 */
	private boolean zipAppFailed = false;

	/**
	 * Shared by all builders. verifyCodeSignature sets it to false on a failed or erroring
	 * verification; finishNoVmBuild and finishVmBuild read it and then set it back to true.
	 * Because it is static, a failure stays visible until one of those finish methods runs.
	 */
	public static boolean codesignSucceeded = true;
	/**
	 * One message per failed verification, added by verifyCodeSignature (an empty string when no
	 * usable message exists); the finish methods join these into the failure text and then clear
	 * the list.
	 */
	public static List<String> codesignErrors = new ArrayList<String>();
	/**
	 * Keyed by configuration name with spaces turned into underscores, plus _VM or _NoVM; for
	 * example "My App" built without a VM gives My_App_NoVM. recordNotarizationResult appends
	 * extracted log locations here, and nothing in this class removes entries.
	 */
	public static Map<String, List<String>> notarizationLogs = new HashMap<String, List<String>>();
	/**
	 * Uses the same keys as notarizationLogs. Each recorded notarization appends Accepted or
	 * Invalid, so repeated builds of one configuration keep their results in order.
	 */
	public static Map<String, List<String>> notarizationStatus = new HashMap<String, List<String>>();

	@Override
	public void resetBuildFlags()
	{
	}

	/**
	 * Relative JRE file paths such as bin/java, filled by collectJreFiles. createWebInstaller
	 * clears it before each walk so that files from an earlier build are not added twice.
	 */
	private List<String> jreFileList = new ArrayList<String>();

	public BuildFile getLauncherFile()
	{
		return launcherFile;
	}

	public void setLauncherFile(BuildFile launcherFile)
	{
		this.launcherFile = launcherFile;
	}

	/**
	 * Stores the configuration and sets the launcher file; setLauncherFile can replace it any time
	 * before the bundle is written.
	 */
	public MacOSXInstallerBuilder(BuildTarget buildTarget, String name, InstallerBuilder ipBuilder, BuildFile workDir, BuildConfiguration buildConfiguration)
	{
		super(buildTarget, name, ipBuilder, workDir);
		this.buildConfiguration = buildConfiguration;
		setLauncherFile(new BuildFile(getMacResourcesDir().getPath(), "InstallAnywhereMacLauncher"));
	}

	/**
	 * Runs the no-VM build as prepareBuild, beginBuild(false), finishNoVmBuild, endBuild(false)
	 * and cleanUpBuild, in that order, so the signing and notarization results are used before
	 * endBuild. An IOException stops the remaining steps and is logged as a failure of the
	 * requested no-VM outputs; a BuildException propagates to the caller.
	 */
	@Override
	public void prepareNoVmBuild() throws IOException, BuildException
	{
		try
		{
			boolean buildVMInstaller = false;
			prepareBuild();
			beginBuild(buildVMInstaller);
			finishNoVmBuild();
			endBuild(buildVMInstaller);
			cleanUpBuild();
		}
		catch (IOException ioe)
		{
			handleBuildError(ioe, false);
		}

	}

	/**
	 * Runs the VM build. The VM source path is resolved through resolveBundledVm and stored with
	 * setVmSource before prepareBuild. Unlike the no-VM path, finishCdInstaller runs after
	 * endBuild and cleanUpBuild is not called. A BuildException is printed, reported and wrapped,
	 * so it ends in handleBuildError with the VM log names, just as an IOException does.
	 */
	@Override
	public void prepareVmBuild() throws IOException
	{
		try
		{
			String vmSourcePath = getBuildPaths().resolveBundledVm(
					getBuildTarget().getBundledVM(),
					getBuildTarget().getPlatformType().getDefaultVMList(),
					"mac");
			setVmSource(vmSourcePath);
			prepareBuild();
			boolean buildVMInstaller = true;
			beginBuild(buildVMInstaller);
			finishVmBuild();
			endBuild(buildVMInstaller);
			finishCdInstaller();
		}
		catch (IOException ioe)
		{

			handleBuildError(ioe, true);
		}
		catch (BuildException e)
		{
			e.printStackTrace();
			getBuildPaths().reportException(e, "BuildException while building Mac OS X installer");
			handleBuildError(new IOException(e), true);
		}
	}

	/**
	 * Registers and announces the web installer when the build succeeded, and logs FAILURE with
	 * the last error message otherwise; it does nothing unless a web build was requested. It
	 * always uses the VM installer file and the with-VM status text, and is reached from
	 * finishVmBuild.
	 */
	private void finishWebInstaller()
	{
		if (isBuildWeb())
		{
			if (getBuildPaths().isBuildSuccessful())
			{
				// create installer successful
				// change the status message to output location of current installer
				IAStatement statement = new IAStatement(
						IAResourceBundle.getValue("Designer.Build.BuildInstaller.curInstallerIsLocatedAt"));
				statement.setVariable("#OS#", getPlatformName());
				statement.setVariable("#VMStatus#",
						IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildWithVM"));

				getBuildPaths().getBuildOptions().setWebInstallerFile(getBuildTarget().getPlatformType(), true, getVmInstallerFile());
				// On a Mac OS X host createWebInstaller extracts the zip next to the installer
				// file, so the registered location is the .app beside it; on other hosts it is the
				// installer file itself.
				if (ZGUtil.MACOSX)
				{
					getBuildPaths().getBuildOptions().addWebLocation(getBuildTarget().getPlatformType(),
							getOutputDirectory(), getBuildTarget().getConfigurationName(),
							new File(getVmInstallerFile().getParentFile().getAbsolutePath() + File.separator + getInstallName() + ".app"));
				}
				else
				{
					getBuildPaths().getBuildOptions().addWebLocation(getBuildTarget().getPlatformType(),
							getOutputDirectory(), getBuildTarget().getConfigurationName(),
							getVmInstallerFile());
				}
				logBuildResult(getBuildTarget().getPlatformType().getBuildLogWebVmName(), getBuildTarget().getOutputDir(), "SUCCESS", null);
				statement.setVariable("#Type#", IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildWeb"));
				if (ZGUtil.MACOSX)
				{
					notifyProgress(statement + ": " + "\n" + getVmInstallerFile().getParentFile().getAbsolutePath() + File.separator + getInstallName() + ".app");
				}
				else
				{
					notifyProgress(statement + ": " + "\n" + getVmInstallerFile().getAbsolutePath());
				}
			}
			else
			{
				logBuildResult(getBuildTarget().getPlatformType().getBuildLogWebVmName(), getBuildTarget().getOutputDir(), "FAILURE",
						getBuildPaths().getLastErrorMessage());
			}
		}
	}

	/**
	 * Does the same reporting as finishWebInstaller for the CD output: on success it registers the
	 * VM CD installer directory and its output location, on failure it logs FAILURE, and it does
	 * nothing when no CD build was requested.
	 */
	private void finishCdInstaller()
	{
		if (isBuildCd())
		{
			if (getBuildPaths().isBuildSuccessful())
			{
				// create installer successful
				// change the status message to output location of the current installer
				IAStatement statement = new IAStatement(
						IAResourceBundle.getValue("Designer.Build.BuildInstaller.curInstallerIsLocatedAt"));
				statement.setVariable("#OS#", getPlatformName());
				statement.setVariable("#VMStatus#",
						IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildWithVM"));

				getBuildPaths().getBuildOptions().setCdInstallerFile(getBuildTarget().getPlatformType(), getCdVmInstallerDir());
				getBuildPaths().getBuildOptions().addCdLocation(getBuildTarget().getPlatformType(),
						getBuildTarget().getOutputDir(), getBuildTarget().getConfigurationName(),
						getCdVmInstallerDir());

				logBuildResult(getBuildTarget().getPlatformType().getBuildLogCdVmName(), getBuildTarget().getOutputDir(), "SUCCESS", null);
				statement.setVariable("#Type#", IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildCD"));
				notifyProgress(statement + ": " + "\n" + getCdVmInstallerDir().getAbsolutePath());
			}
			else
			{
				logBuildResult(getBuildTarget().getPlatformType().getBuildLogCdVmName(), getBuildTarget().getOutputDir(), "FAILURE",
						getBuildPaths().getLastErrorMessage());
			}
		}

	}

	/**
	 * Returns authenticationEnabled; setSummaryLogged is its only writer.
	 */
	@Override
	public boolean isSummaryLogged()
	{
		return authenticationEnabled;
	}

	@Override
	public void setSummaryLogged(boolean aFlag)
	{
		authenticationEnabled = aFlag;
	}

	/**
	 * Writes the web installer zip, the VM or no-VM file chosen by buildWithVm, entry by entry.
	 * With authentication the zip root is the authenticator app, and every installer entry carries
	 * prefixForAnything so the installer app sits inside the authenticator's Contents/Resources;
	 * for install name Setup the installer plist lands at
	 * Setup.app/Contents/Resources/Setup.app/Contents/Info.plist. After the zip is closed, signing
	 * or unsigned preparation runs on an extracted copy.
	 */
	private void createWebInstaller() throws IOException
	{
		ZipOutputStream zos = null;
		// Empty unless authentication is on; in that case it prefixes every installer entry with
		// the authenticator's Resources path.
		String prefixForAnything = "";
		InstallFrameConfigurator ifc = getBuildPaths().getInstaller().getInstallFrameConfigurator();

		// Stops before any file is opened when the build was interrupted.
		if (!getBuildPaths().canContinueBuild())
		{
			return;
		} // End interrupt check.

		try
		{
			// Name of the outer bundle. When an authenticator wraps the installer, the nested
			// installer bundle has the same name.
			String bundlePrefix = getInstallName() + ".app";

			// The target file depends only on buildWithVm; the no-VM and VM files are separate
			// outputs.
			if (!buildWithVm)
			{
				zos = new ZipOutputStream(new FileOutputStream(getNoVmInstallerFile()));
			}
			else
			{
				zos = new ZipOutputStream(new FileOutputStream(getVmInstallerFile()));
			}

			// create the installscript.zip here and use it later.
			BuildFile installScriptZip = null;
			ZipOutputStream scriptZos = null;

			// These prefixes use File.separator after the bundle name; the authentication branch
			// rebuilds them with '/' once its own entries are written.
			String contentsDir = bundlePrefix + File.separator + "Contents/";
			String resourcesDir = contentsDir + "Resources/";
			String macosDir = contentsDir + "MacOS/";
			String javaDir = resourcesDir + "Java/";

			// installscript.zip is built first in the temp directory from the two manifests. It is
			// added near the end as Resources/Java/installscript.zip and deleted after the outer
			// zip closes.
			installScriptZip = new BuildFile(getBuildPaths().getTempDir(), "installscript.zip");
			scriptZos = new ZipOutputStream(new FileOutputStream(installScriptZip));

			// create the install script file list here and ship it within the
			// script zip file.

			addFileEntry(scriptZos, new BuildFile(getBuildPaths().getManifestDir(), "uninstallmanifest.txt"), "uninstallmanifest.txt");
			addFileEntry(scriptZos, new BuildFile(getBuildPaths().getManifestDir(), "laxmanifest.txt"), "laxmanifest.txt");

			// Closed here, before the file is copied into the outer zip, so that the script
			// archive is complete on disk when it is read.
			scriptZos.flush();
			scriptZos.close();
			// Authentication branch: writes the whole authenticator app at the zip root before any
			// installer entry.
			if (getBuildPaths().getBuildSettings().getWantAuthenticationMacOSX())
			{
				String libraryDir = contentsDir + "Library/";
				String launchServicesDir = libraryDir + "LaunchServices/";

				// Only on a Mac OS X host with signing enabled is the helper copied to the temp
				// helper folder and signed there, and that copy is the one zipped; otherwise the
				// helper is taken unsigned from the authenticator directory.
				if (ZGUtil.MACOSX && getBuildPaths().getInstaller().isCodeSignOnMacEnabled())
				{
					// Copy com.flexera.ia.helper into the temp helper folder and sign it there
					copyHelperTool();

					addFileEntry(zos, new BuildFile(BuildUtil.tempDirPath + File.separator + "helper",
							"com.flexera.ia.helper"), launchServicesDir + "com.flexera.ia.helper");
				}
				else
				{
					addFileEntry(zos, new BuildFile(getAuthenticatorDir(), "com.flexera.ia.helper"),
							launchServicesDir + "com.flexera.ia.helper");
				}

				zos.flush();
				zos.closeEntry();
				prefixForAnything = bundlePrefix + File.separator + "Contents/Resources/";
				// PkgInfo, Info.plist and InfoPlist.strings written here belong to the
				// authenticator bundle; the installer bundle gets its own copies further down
				// under prefixForAnything.
				addFileEntry(zos, new BuildFile(getMacResourcesDir(), "PkgInfo"), contentsDir + "PkgInfo");

				// generate info.plist and InfoPlist.string for Authenticator application
				zos.putNextEntry(
						new ZipEntry(ZGUtil.makeZipArchivePath(contentsDir + "Info.plist", null)));
				// directoryFormat true selects the authenticator keys in fillInfoPlist. bundle
				// false passes panel image names through toShortZipPath, which matches the entry
				// names written below.
				writeInfoPlist(zos, true, false); // Just to the Authenticator
				zos.flush();
				zos.closeEntry();

				zos.putNextEntry(new ZipEntry(
						ZGUtil.makeZipArchivePath(resourcesDir + "InfoPlist.strings", null)));
				writeInfoPlistStrings(zos, true);
				zos.flush();
				zos.closeEntry();
				// Old-style installers ship both authenticator binaries, plus a generated shell
				// script as the main executable that points at them; otherwise the single newer
				// binary itself becomes Contents/MacOS/<installName>.
				if (getBuildPaths().getInstaller().isOldStyleInstallersEnabled())
				{
					addFileEntry(zos, new BuildFile(getAuthenticatorDir(), "IAAuthentication10_3"),
							macosDir + getAuthenticatorName() + "_PRE_10_4");
					addFileEntry(zos, new BuildFile(getAuthenticatorDir(), "IAAuthentication10_4"),
							macosDir + getAuthenticatorName());
					BuildFile launcher = new BuildFile(getBuildPaths().getTempDir(),
							"launchIAAuthentication_" + getAuthenticatorName() + ".sh");
					writeLauncherScript(launcher, getAuthenticatorName());
					addFileEntry(zos, launcher, macosDir + getInstallName());
				}
				else
				{
					addFileEntry(zos, new BuildFile(getAuthenticatorDir(), "IAAuthentication10_4"),
							macosDir + getInstallName());
				}
				addFileEntry(zos, new BuildFile(getAuthenticatorDir(), "Authenticator.icns"),
						resourcesDir + "Authenticator.icns");

				// The status images are optional: each one is added only if it exists in the
				// authenticator directory.
				BuildFile authenticatedImage = new BuildFile(getAuthenticatorDir(), "authenticated.png");
				if (authenticatedImage.exists())
				{
					addStreamEntry(zos,
							new FileInputStream(authenticatedImage), resourcesDir + "authenticated.png");
				}
				BuildFile notAuthenticatedImage = new BuildFile(getAuthenticatorDir(), "notauthenticated.png");
				if (notAuthenticatedImage.exists())
				{
					addStreamEntry(zos,
							new FileInputStream(notAuthenticatedImage),
							resourcesDir + "notauthenticated.png");
				}
				BuildFile authenticatingImage = new BuildFile(getAuthenticatorDir(), "authenticating.png");
				if (authenticatingImage.exists())
				{
					addStreamEntry(zos,
							new FileInputStream(authenticatingImage), resourcesDir + "authenticating.png");
				}

				// GUI resources are added only when the authenticator is set to show its window.
				// The images and fonts from the frame configurator get entry names through
				// toShortZipPath, with the directory-pattern flag set to false.
				if (getBuildPaths().getBuildSettings().getWantAuthenticationMacOSXShowGUI())
				{
					if (ifc.getUseBackgroundImage())
					{
						String backgroundImagePath = ZGUtil.makeFileSourcePath(ifc.getBackgroundImagePath(), ifc.getBackgroundImageName());
						putStreamEntry(zos,
								ZGUtil.getInputStream(backgroundImagePath),
								resourcesDir + toShortZipPath(ifc.getBackgroundImageName()),
								false);
					}
					// A font is added only when one is named and it is not the default. The file
					// comes from runtimefonts/<name>.ttf with the name trimmed, so "Serif " gives
					// Serif.ttf.
					if (ifc.getFontName() != null && !FontChooserImporter.isDefaultFontSelected(ifc.getFontName()))
					{
						String fontFileName = ifc.getFontName().trim() + ".ttf";
						String fontSourcePath = ZGUtil.makeFileSourcePath("runtimefonts" + File.separator, fontFileName);
						putStreamEntry(zos,
								ZGUtil.getInputStream(fontSourcePath),
								resourcesDir + toShortZipPath(fontFileName),
								false);
					}
					// The title font is skipped when it equals the body font. Otherwise the same
					// entry name would be written twice, and ZipOutputStream throws a ZipException
					// on a duplicate entry.
					if (ifc.getTitleTextFontName() != null &&
							!ifc.getTitleTextFontName().equals(ifc.getFontName()) &&
							!FontChooserImporter.isDefaultFontSelected(ifc.getTitleTextFontName()))
					{
						String fontFileName = ifc.getTitleTextFontName().trim() + ".ttf";
						String fontSourcePath = ZGUtil.makeFileSourcePath("runtimefonts" + File.separator, fontFileName);
						putStreamEntry(zos,
								ZGUtil.getInputStream(fontSourcePath),
								resourcesDir + toShortZipPath(fontFileName),
								false);
					}
					// A frameless window needs its own minimize and close button images.
					if (ifc.isDisplayFramelessWindow())
					{
						String minimzeBttnImgPath = ZGUtil.makeFileSourcePath(ifc.getMinimizeBttnImagePath(), ifc.getMinimzeBttnImageName());

						putStreamEntry(zos,
								ZGUtil.getInputStream(minimzeBttnImgPath),
								resourcesDir + toShortZipPath(ifc.getMinimzeBttnImageName()),
								false);
						String closeBttnImgPath = ZGUtil.makeFileSourcePath(ifc.getCloseBttnImagePath(), ifc.getCloseBttnImageName());

						putStreamEntry(zos,
								ZGUtil.getInputStream(closeBttnImgPath),
								resourcesDir + toShortZipPath(ifc.getCloseBttnImageName()),
								false);
					}
					String panelImagePath = null;
					String panelImageName = null;
					// Decoration type 1 uses the installer's panel image. Type 2 uses the label
					// background image, and only when that option is on. Any other type adds no
					// panel image. fillInfoPlist makes the same choice for its plist keys.
					if (ifc.getDecorationType() == 1)
					{
						panelImagePath = ZGUtil.makeFileSourcePath(getBuildPaths().getInstaller().getPanelImagePath(), getBuildPaths().getInstaller().getPanelImageName());
						panelImageName = getBuildPaths().getInstaller().getPanelImageName();
					}
					else if (ifc.getDecorationType() == 2 && ifc.getUseLabelBackgroundImage())
					{
						panelImagePath = ZGUtil.makeFileSourcePath(ifc.getLabelBackgroundImagePath(), ifc.getLabelBackgroundImageName());
						panelImageName = ifc.getLabelBackgroundImageName();
					}

					if (panelImagePath != null && panelImageName != null)
					{
						putStreamEntry(zos,
								ZGUtil.getInputStream(panelImagePath),
								resourcesDir + toShortZipPath(panelImageName),
								false);
					}

					addFileEntry(zos, new BuildFile(getAuthenticatorDir(), "lock.tiff"), resourcesDir + "lock.tiff");
					addFileEntry(zos, new BuildFile(getAuthenticatorDir(), "unlock.tiff"), resourcesDir + "unlock.tiff");

					// For each locale that has a <locale>.lproj folder in the authenticator
					// directory, every listed name in it is added under Resources/<locale>.lproj/.
					// Locales without such a folder are skipped.
					Vector localesForLproj = (Vector) buildConfiguration.getRelatedProjectSettings().getLocalesToBuild()
							.clone();
					File lprojDir = null;
					File lprojInstallerResourcesDir = null;
					String[] localesResourceList = null;
					for (int i = 0; i < localesForLproj.size(); i++)
					{
						lprojDir = new File(getAuthenticatorDir(), localesForLproj.elementAt(i) + ".lproj");
						if (lprojDir.exists())
						{
							lprojInstallerResourcesDir = new File(resourcesDir,
									localesForLproj.elementAt(i) + ".lproj");
							localesResourceList = lprojDir.list();
							for (int j = 0; j < localesResourceList.length; j++)
							{

								addFileEntry(zos,
										new BuildFile(lprojDir, localesResourceList[j]),
										lprojInstallerResourcesDir + File.separator + localesResourceList[j]);
							}
						}
					}
				}

				// Add the MainMenu.nib folder
				String nibFolderName = "MainMenu.nib";
				// The three nib files go under Resources/MainMenu.nib/, which the authenticator
				// plist names as its main nib (MainMenu).
				String mainNibDir = resourcesDir + nibFolderName + "/";
				BuildFile nibDirSource = new BuildFile(getAuthenticatorDir(), nibFolderName);
				addFileEntry(zos, new BuildFile(nibDirSource, "classes.nib"),
						mainNibDir + File.separator + "classes.nib");
				addFileEntry(zos, new BuildFile(nibDirSource, "info.nib"),
						mainNibDir + File.separator + "info.nib");
				addFileEntry(zos, new BuildFile(nibDirSource, "objects.nib"),
						mainNibDir + File.separator + "objects.nib");
				// Rebuilds the prefixes with '/' in place of File.separator. Combined with
				// prefixForAnything, they now address the installer app nested inside the
				// authenticator.
				bundlePrefix = getInstallName() + ".app";
				contentsDir = bundlePrefix + "/Contents/";
				resourcesDir = contentsDir + "Resources/";
				macosDir = contentsDir + "MacOS/";
				javaDir = resourcesDir + "Java/";
			}

			// Installer bundle entries start here. Without authentication prefixForAnything is
			// empty, so these sit at the zip root.
			addFileEntry(zos, new BuildFile(getMacResourcesDir(), "PkgInfo"),
					prefixForAnything + contentsDir + "PkgInfo");
			zos.putNextEntry(
					new ZipEntry(ZGUtil.makeZipArchivePath(prefixForAnything + contentsDir + "Info.plist", null)));
			// directoryFormat false selects the installer keys. bundle false selects the LAX main
			// class and puts $JAVAROOT itself on the class path.
			writeInfoPlist(zos, false, false);
			zos.flush();
			zos.closeEntry();

			zos.putNextEntry(
					new ZipEntry(ZGUtil.makeZipArchivePath(prefixForAnything + resourcesDir + "InfoPlist.strings",
							null)));
			writeInfoPlistStrings(zos, false);
			zos.flush();
			zos.closeEntry();
			// Add the executable and its associated properties into the application bundle
			addFileEntry(zos, getLauncherFile(), prefixForAnything + macosDir + getInstallName());

			// Optional native libraries are looked up two directory levels above the authenticator
			// directory. Each is added to Resources/Java only when the file exists; a missing one
			// is left out without an error.
			File externalToolDir = getAuthenticatorDir().getParentFile().getParentFile();
			if (externalToolDir != null)
			{
				String libToCopyPath = externalToolDir.getAbsolutePath() + File.separator;
				if (new File(libToCopyPath + "linking.zip").exists())
				{
					addFileEntry(zos, new BuildFile(externalToolDir, "linking.zip"),
							prefixForAnything + javaDir + "linking.zip");
				}
				libToCopyPath = externalToolDir.getAbsolutePath() + File.separator + "nativetools" + File.separator
						+ "macosx_securetext" + File.separator + "libsecuretextservices.dylib";
				File libToCopy = new BuildFile(libToCopyPath);
				if (libToCopy.exists())
				{
					addFileEntry(zos, libToCopy, prefixForAnything + javaDir + "libsecuretextservices.dylib");
				}

				libToCopyPath = externalToolDir.getAbsolutePath() + File.separator + "nativetools" + File.separator
						+ "macosx_utility" + File.separator + "IAMac.dylib";
				libToCopy = new BuildFile(libToCopyPath);
				if (libToCopy.exists())
				{
					addFileEntry(zos, libToCopy, prefixForAnything + javaDir + "IAMac.dylib");
				}

			}

			// Add system data
			UninstallerZipper utilZipper = new UninstallerZipper(getUtilityZipDir(),
					new BuildFile(getProjectSourceFile().getParentFile().getParent()), buildContext, "uninstall",
					true);
			// The uninstaller zip is rebuilt in the utility zip directory on every call and then
			// copied in as Resources/Java/uninstall.zip, which the plist names as the uninstaller
			// path.
			utilZipper.createZip();
			addFileEntry(zos,
					new BuildFile(getUtilityZipDir().getAbsolutePath() + File.separator
							+ "uninstall.zip"),
					prefixForAnything + javaDir + "uninstall.zip");

			// Add the install data
			addFileEntry(zos, new BuildFile(getMacResourcesDir(), "SelfExtractor.icns"),
					prefixForAnything + resourcesDir + "SelfExtractor.icns");

			// With packing enabled, extractAndRepack runs on the execute zip before it is added.
			// Afterwards the folder named by dropping the last four characters of its path
			// (.../InstallerData/Execute.zip gives .../InstallerData/Execute) is passed to
			// zipFolderAndDelete and deleteUnpackedDir.
			if (BuildUtil.isPackingEnabled() && getWebExecuteZip() != null)
			{
				PlatformInstallerBuilder.extractAndRepack(getWebExecuteZip(), getWebExecuteZip().getAbsolutePath(), 2);
			}

			addFileEntry(zos, getWebExecuteZip(),
					prefixForAnything + javaDir + "Execute.zip");

			if (BuildUtil.isPackingEnabled() && getWebExecuteZip() != null)
			{
				String executeZipFileName = getWebExecuteZip().getAbsolutePath();
				String executeScrFileName = executeZipFileName.substring(0, executeZipFileName.length() - 4);
				File unpackedExeFile = new File(executeScrFileName);
				PlatformInstallerBuilder.zipFolderAndDelete(unpackedExeFile.getAbsolutePath(), getWebExecuteZip());
				BuildUtil.deleteUnpackedDir(unpackedExeFile);
			}

			// add the media ids properties file
			File InstalledMediasFile = new File(getWebExecuteZip().getParentFile(), "InstalledMedias.properties");
			addFileEntry(zos, InstalledMediasFile,
					prefixForAnything + javaDir + "InstalledMedias.properties");

			File MediaFiles = new File(getWebExecuteZip().getParentFile(), "MediaFiles.properties");
			addFileEntry(zos, MediaFiles,
					prefixForAnything + javaDir + "MediaFiles.properties");

			// if application supplied
			if (hasGuiLauncher())
			{
				// launchers.zip is added only when some MakeExecutable action other than the
				// uninstaller wants a GUI launcher. Any existing launchers.zip is deleted before
				// createZip writes a new one.
				LaunchersZipper utilZip = new LaunchersZipper(getUtilityZipDir(),
						new BuildFile(getProjectSourceFile().getParentFile().getParent()), buildContext,
						"launchers", true);
				BuildFile launchersFile = new BuildFile(getUtilityZipDir().getAbsolutePath() + File.separator
						+ "launchers.zip");
				if (launchersFile.exists())
				{
					launchersFile.delete();
				}
				utilZip.createZip();
				addFileEntry(zos, new BuildFile(getUtilityZipDir().getAbsolutePath() + File.separator
						+ "launchers.zip"),
						prefixForAnything + javaDir + "launchers.zip");

			}

			// Add the jre stuff
			if (buildWithVm)
			{

				// With a VM, the vm.zip entry of the bundled VM is streamed into a new jre.zip in
				// the JRE work dir. Only file entries are copied, under paths rebuilt by
				// makeZipArchivePath; directory entries are dropped.
				InputStream virtualMachineIS = null;

				virtualMachineIS = getBuildPaths().openZipEntry(getBundledVm(), getVmPlatform(),
						"vm.zip" , null);

				// An interruption here returns before the JRE and the remaining installer entries
				// are written.
				if (!getBuildPaths().canContinueBuild())
				{
					return;
				}

				BuildFile jreZipFile = new BuildFile(getJreWorkDir()
						+ File.separator + "jre.zip");
				ZipCreator jreCreator = new ZipCreator(jreZipFile, true);

				if (virtualMachineIS != null)
				{

					ZipInputStream virtualMachineZIS = new ZipInputStream(
							virtualMachineIS);

					ZipEntry innerEntry = null;
					String thePath = null;
					while ((innerEntry = virtualMachineZIS.getNextEntry()) != null)
					{
						if (!innerEntry.isDirectory())
						{
							thePath = ZGUtil.makeZipArchivePath(null, innerEntry
									.getName(), false);
							jreCreator.addInputStream(virtualMachineZIS,
									new ZipEntrySource(thePath, -1L).toZipEntry());

						}

						virtualMachineZIS.closeEntry();
					}

					virtualMachineZIS.close();
				}

				jreCreator.close();

				// Either expands jre.zip into Resources/Java/jre/ file by file, or adds jre.zip
				// unchanged. The walk starts at <jreWorkDir>/jre, so only entries under a
				// top-level jre/ folder are found.
				if (buildConfiguration.getBuildDistribution().isIncludeJreAsDirWeb())
				{

					// unzip jre.zip and add its files to the installer
					String jreZipFilePath = getJreWorkDir() + File.separator + "jre.zip";
					String targetFilePath = getJreWorkDir() + File.separator;
					Path jreZipFilePathVar = Paths.get(jreZipFilePath);
					Path targetFilePathVar = Paths.get(targetFilePath);
					// An unzip failure is only printed; the walk then adds whatever the jre folder
					// already holds.
					try
					{
						unzipJre(jreZipFilePathVar, targetFilePathVar);
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}

					// write jre files inside the installer/Contents/Resources/Java/jre
					if (!jreFileList.isEmpty())
					{
						jreFileList.clear();
					}
					String jreFolderPath = targetFilePath + "jre";

					// For a file <jreWorkDir>/jre/bin/java the list gets bin/java, and the entry
					// becomes Resources/Java/jre/bin/java under the installer prefix.
					collectJreFiles(new File(jreFolderPath), jreFolderPath);

					for (String jrePath : jreFileList)
					{

						addFileEntry(zos,
								new BuildFile(getJreWorkDir() + File.separator + "jre" +
										File.separator + jrePath),
								prefixForAnything + javaDir + "jre" + File.separator + jrePath);
					}

				}
				else
				{
					// add jre.zip as it is
					addFileEntry(zos, jreZipFile, prefixForAnything + javaDir + "jre.zip");

				}

				reportVmBundled(getBundledVm().getName(), 8);
			}

			// Resource1.zip goes into the media directory for media id 1 under Resources/Java, and
			// MediaId.properties goes there too when it exists.
			String extractedMediaDir = prefixForAnything + javaDir + InstallerFolders.getMediaDirName(1L);
			addFileEntry(zos, getBuildPaths().getResourceZip(getWebExecuteZip(), 1), extractedMediaDir + "Resource1.zip");
			if (getBuildPaths().getMediaIdFile(getWebExecuteZip(), 1).exists())
			{
				addFileEntry(zos, getBuildPaths().getMediaIdFile(getWebExecuteZip(), 1), extractedMediaDir + "MediaId.properties");
			}
			addFileEntry(zos, getBuildPaths().getClassesZip(), prefixForAnything + javaDir + "IAClasses.zip");
			// The installscript.zip built at the start is added now and deleted once the outer zip
			// is closed.
			addFileEntry(zos, installScriptZip, prefixForAnything + javaDir + "installscript.zip");

			// Add the locale directories
			Vector localesForProj = (Vector) buildConfiguration.getRelatedProjectSettings().getLocalesToBuild().clone();
			for (int i = 0; i < localesForProj.size(); i++)
			{
				addDirectoryEntry(zos, prefixForAnything + resourcesDir + (String) localesForProj.elementAt(i) + ".lproj");
			}

			zos.flush();
			zos.close();
			installScriptZip.delete();

		}
		catch (IOException z)
		{
			// I/O failures are reported with the web install type and rethrown, after a
			// best-effort close of the outer zip.
			IAStatement loc = new IAStatement(
					IAResourceBundle.getValue("Designer.Build.BuildInstaller.macosxInstallerIOError"));
			loc.setVariable("#INSTALLTYPE#", IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildWeb"));
			getBuildPaths().reportIOException(z, loc.toString());
			try
			{
				zos.flush();
				zos.close();
			}
			catch (Exception ignore)
			{}
			throw z;
		}
		catch (Exception e)
		{
			// Any other exception, and any Error below, is reported and not rethrown, so execution
			// continues into the signing steps that follow.
			getBuildPaths().reportException(e, "Unknown error creating Mac OS X Web installer.");
			try
			{
				zos.flush();
				zos.close();
			}
			catch (Exception ignore)
			{}
		}
		catch (Error t)
		{
			getBuildPaths().reportError(t, "Unknown internal error creating Mac OS X Web installer.", 799);
			try
			{
				zos.flush();
				zos.close();
			}
			catch (Exception ignore)
			{}
		}

		// On classic Mac OS hosts the no-VM file gets a file type and creator, even during a VM
		// build.
		if (ZGUtil.MACOS)
		{
			BuildFile.setFileTypeAndCreator(getNoVmInstallerFile(), "SIT!", "SITx");
		}

		// Signing runs only for new-style installers on a Mac host. The installer zip is extracted
		// next to itself, the executables are signed in place, the .app signature is verified into
		// codesignSucceeded and codesignErrors, and <installName>.zip in that folder is then
		// removed.
		if (getBuildPaths().getInstaller().isCodeSignOnMacEnabled() && !getBuildPaths().getInstaller().isOldStyleInstallersEnabled())
		{
			if (ZGUtil.MACOSX || ZGUtil.MACOS)
			{
				String exeDir = "";

				// The VM file is extracted only when the target builds with a VM and this is the
				// VM run; any other combination uses the no-VM file. extractZip and zipApp choose
				// their folder by the same rule.
				if (getBuildTarget().isBuildWithVM() && buildWithVm)
				{
					extractZip(getVmInstallerFile().getAbsolutePath(), true);
					exeDir = getVmInstallerFile().getParentFile().getAbsolutePath();
				}
				else
				{
					extractZip(getNoVmInstallerFile().getAbsolutePath(), true);
					exeDir = getNoVmInstallerFile().getParentFile().getAbsolutePath();
				}
				// With authentication two bundles are signed. First the installer's MacOS folder,
				// nested in the authenticator's Resources, is signed with the installer
				// identifier; then the authenticator's own MacOS folder is signed with the fixed
				// authenticator identifier.
				if (getBuildPaths().getInstaller().isCodeSignOnMacEnabled() && getBuildPaths().getBuildSettings().getWantAuthenticationMacOSX())
				{
					// Code sign the installer inside the authenticator bundle
					signExecutables(exeDir + File.separator + getInstallName()
							+ ".app" + File.separator + "Contents" + File.separator + "Resources"
							+ File.separator + getInstallName() + ".app" + File.separator + "Contents"
							+ File.separator + "MacOS",
							"iainstall.", getInstallName());

					// Code sign the authenticator
					signExecutables(exeDir + File.separator + getInstallName() + ".app"
							+ File.separator + "Contents" + File.separator + "MacOS",
							"com.flexera.", getInstallName());
				}
				else if (getBuildPaths().getInstaller().isCodeSignOnMacEnabled())
				{
					signExecutables(exeDir + File.separator + getInstallName() + ".app" + File.separator
							+ "Contents" + File.separator + "MacOS",
							"iainstall.", getInstallName());
				}

				// Verify the code signature of the installer
				verifyCodeSignature(exeDir + File.separator + getInstallName() + ".app");

				// Remove the zip that was extracted for signing
				deleteZip(exeDir + File.separator + getInstallName() + ".zip");
			}
		}

		// Without signing, a Mac OS X host still extracts the zip and prepares the .app through
		// prepareUnsignedApp, then removes the zip.
		if (!getBuildPaths().getInstaller().isCodeSignOnMacEnabled())
		{
			if (ZGUtil.MACOSX)
			{
				// Extract the installer zip
				String exeDir = "";
				if (getBuildTarget().isBuildWithVM() && buildWithVm)
				{
					extractZip(getVmInstallerFile().getAbsolutePath(), true);
					exeDir = getVmInstallerFile().getParentFile().getAbsolutePath();
				}
				else
				{
					extractZip(getNoVmInstallerFile().getAbsolutePath(), true);
					exeDir = getNoVmInstallerFile().getParentFile().getAbsolutePath();
				}

				prepareUnsignedApp(exeDir + File.separator + getInstallName() + ".app");

				// Remove the extracted zip
				deleteZip(exeDir + File.separator + getInstallName() + ".zip");
			}
		}
	}

	/**
	 * Scans the installer's MakeExecutable actions and returns true at the first one that is not
	 * an InstallUninstaller and wants a GUI launcher; returns false when there is none. The web
	 * layout, the CD layout and fillInfoPlist all use it to decide on launchers.zip.
	 */
	private boolean hasGuiLauncher()
	{
		boolean isApplicationPresent = false;

		Enumeration makeExeChildren = getBuildPaths().getInstaller().getChildrenOfType(MakeExecutable.class);
		while (makeExeChildren.hasMoreElements())
		{
			MakeExecutable currentAction = (MakeExecutable) makeExeChildren.nextElement();
			if ((currentAction instanceof MakeExecutable) && !(currentAction instanceof InstallUninstaller)
					&& (currentAction.getGuiLauncher()))
			{
				isApplicationPresent = true;
				break;
			}
		}
		return isApplicationPresent;
	}

	/**
	 * Collects all the files inside the jre folder and
	 * adds their relative paths to jreFileList
	 */
	public void collectJreFiles(File aFile, String sourcePath)
	{
		// A plain file adds its path relative to sourcePath; a directory recurses into every
		// child. Empty directories add nothing, so they are not recreated in the installer.
		if (aFile.isFile())
		{
			jreFileList.add(getRelativePath(aFile.toString(), sourcePath));
		}
		if (aFile.isDirectory())
		{
			String[] list = aFile.list();
			for (String fileName : list)
			{
				File curFile = new File(aFile, fileName);
				collectJreFiles(curFile, sourcePath);
			}
		}
	}

	/**
	 * Works purely by length, so sourcePath must start with extractedPath followed by one
	 * separator. For example, extractedPath /w/jre (6 characters) and sourcePath /w/jre/bin/java
	 * give substring(7), which is bin/java.
	 */
	private String getRelativePath(String sourcePath, String extractedPath)
	{
		int beginIndex = extractedPath.length() + 1;
		int endIndex = sourcePath.length();
		return sourcePath.substring(beginIndex, endIndex);
	}

	/**
	 * Extracts the folders and files of jre.zip into the target directory
	 */
	public static void unzipJre(Path jrezipFile, Path targetDir) throws IOException
	{
		// now we will create files directory and copy files from zip.
		try (ZipInputStream zipIn = new ZipInputStream(new FileInputStream(jrezipFile.toFile())))
		{
			ZipEntry entry = zipIn.getNextEntry();
			// check for each entries of jre.zip to separate out the files and folders

			while (entry != null)
			{

				// An entry counts as a directory only when its name ends with File.separator.
				// Directories are created; files get any missing parent folders first and
				// overwrite existing files.
				boolean isDir = false;
				if (entry.getName().endsWith(File.separator)) {
			        isDir = true;
			    }
				// Every entry, file or directory, is checked against targetDir before anything is
				// written for it.
				Path filePath = resolveZipEntry(entry, targetDir);

				if (isDir)
				{

					Files.createDirectories(filePath);
				}
				else
				{
					if (filePath.getParent() != null)
					{
						if (Files.notExists(filePath.getParent()))
						{
							Files.createDirectories(filePath.getParent());
						}
					}
					// Files.copy reads zipIn only up to the end of the current entry, so the loop
					// can move on to the next one.
					Files.copy(zipIn, filePath, StandardCopyOption.REPLACE_EXISTING);
				}
				entry = zipIn.getNextEntry();
			}
			zipIn.closeEntry();

		}
	}

	/**
	 * Resolves the target path of a zip entry, rejecting entries outside the target directory
	 */
	public static Path resolveZipEntry(ZipEntry entry, Path targertDir) throws IOException
	{
		// For example, targetDir /w and entry jre/bin/java give /w/jre/bin/java. Entry ../x
		// normalizes to /x, which does not start with /w, so an IOException is thrown. startsWith
		// compares whole path elements, so /wx does not count as under /w.
		final Path targetDirResolved = targertDir.resolve(entry.getName());
		final Path normalizePath = targetDirResolved.normalize();
		if (!normalizePath.startsWith(targertDir))
		{
			throw new IOException("Bad zip entry: " + entry.getName());
		}
		return normalizePath;
	}

	/**
	 * Copies the helper into <temp>/helper only when that folder does not exist yet, but signs the
	 * copy on every call, so a second call re-signs the existing copy. Copy failures are logged,
	 * not thrown.
	 */
	public void copyHelperTool()
	{
		String filePath = BuildUtil.tempDirPath + File.separator + "helper";
		File aff = new File(filePath);
		try
		{
			// mkdir creates only the last folder, so the temp directory itself must already exist
			// for the copy to succeed.
			if (!aff.exists())
			{
				// temp/helper not found, Create folder: temp/helper
				aff.mkdir();

				// Copy com.flexera.ia.helper into temp/helper
				FileUtils.copyFile(new BuildFile(getAuthenticatorDir(), "com.flexera.ia.helper"),
						new BuildFile(filePath, "com.flexera.ia.helper"));
			}
			// code sign the helper tool
			signHelperTool(filePath + File.separator + "com.flexera.ia.helper");
		}
		catch (IOException e)
		{
			BuildLog.getInstance().log("Could not copy helper tool to temp directory.", false);
		}
	}

	/**
	 * Removes the file if it is present; a missing file or a failed delete is ignored.
	 */
	private void deleteZip(String zipFilePath)
	{
		// find the existing zip and delete it
		File zipFile = new File(zipFilePath);
		if (zipFile.exists())
		{
			zipFile.delete();
		}
	}

	/**
	 * Signs one file with the project's PKCS#12 certificate and decoded keystore password, using
	 * the identifier iainstall.<productID>. Any exception is only logged, so a signing failure
	 * does not stop the build.
	 */
	private void signHelperTool(String filePath) throws FileNotFoundException, IOException
	{
		try
		{
			MacCodeSigner csc = new MacCodeSigner(
					ZGPathManager.getInstance().getSubstitutedFilePath(ZGUtil.decodeDataViaDecoder(getBuildPaths().getInstaller().getPkcs12Certificate())),
					ZGUtil.decodeDataViaDecoder(getBuildPaths().getInstaller().getKeystorePassword()), "");

			csc.setIdentifier("iainstall." + getBuildPaths().getInstaller().getInstallerInfoData().getProductID());
			csc.signFile(filePath);
		}
		catch (Exception e)
		{
			BuildLog.getInstance().log("Could not codesign the helper tool.", false);
		}
	}

	/**
	 * Signs the executables under rootFilePath. The identifier is iainstall.<productID> (productID
	 * 12345 gives iainstall.12345) only when fileStartWith is exactly "iainstall."; any other
	 * prefix selects the fixed authenticator identifier. Keystore, certificate and signature
	 * exceptions are printed and reported but not rethrown. Only verifyCodeSignature marks
	 * codesignSucceeded as failed.
	 */
	private void signExecutables(String rootFilePath, String fileStartWith, String appName)
			throws FileNotFoundException, IOException
	{
		// Code sign the executables in the given folder

		try
		{
			CodeSigner csc = new MacCodeSigner(
					ZGPathManager.getInstance().getSubstitutedFilePath(ZGUtil.decodeDataViaDecoder(getBuildPaths().getInstaller().getPkcs12Certificate())),
					ZGUtil.decodeDataViaDecoder(getBuildPaths().getInstaller().getKeystorePassword()), "");

			// authenticator uses a fixed identifier
			if (!fileStartWith.equals("iainstall."))
			{
				csc.setIdentifier("com.flexera.authenticator");
			}
			else
			{
				// installer uses identifier iainstall.<product id>
				csc.setIdentifier(fileStartWith + getBuildPaths().getInstaller().getInstallerInfoData().getProductID());
			}
			csc.setApplicationName(appName);
			csc.signExecutables(rootFilePath);
		}
		catch (UnrecoverableKeyException e)
		{
			e.printStackTrace();
			getBuildPaths().reportException(e, "UnrecoverableKeyException while code-signing OSX Executable");
		}
		catch (KeyStoreException e)
		{
			e.printStackTrace();
			getBuildPaths().reportException(e, "KeyStoreException while code-signing OSX Executable");
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
			getBuildPaths().reportException(e, "NoSuchAlgorithmException while code-signing OSX Executable");
		}
		catch (CertificateException e)
		{
			e.printStackTrace();
			getBuildPaths().reportException(e, "CertificateException while code-signing OSX Executable");
		}
		catch (SignatureException e)
		{
			e.printStackTrace();
			getBuildPaths().reportException(e, "SignatureException while code-signing OSX Executable");
		}
	}

	/**
	 * Finishes the no-VM output. On a Mac OS X host with signing on, the installer is finished
	 * only if verification succeeded and, when notarization is enabled, notarize returned true. A
	 * failed verification logs FAILURE with the joined messages, deletes the whole folder holding
	 * the installer file and reports a build failure. The shared signing state is reset at the end
	 * for the next build.
	 */
	private void finishNoVmBuild() throws FileNotFoundException, IOException
	{
		if (ZGUtil.MACOSX && getBuildPaths().getInstaller().isCodeSignOnMacEnabled())
		{
			if (codesignSucceeded)
			{
				notifyProgress("Codesigning installer successful...!!!");
				if (getBuildPaths().getInstaller().isNotarizeOnMacEnabled())
				{
					if (notarize(getNoVmInstallerFile().getParentFile().getAbsolutePath()))
					{
						finishNoVmInstaller();
					}
				}
				else
				{
					finishNoVmInstaller();
				}
			}
			else
			{
				String codeSignErrorMsg = "";
				if (!codesignErrors.isEmpty())
				{
					// Joins the messages with a leading space before each one, so [a, b] gives " a
					// b".
					Iterator iterator = codesignErrors.iterator();
					while (iterator.hasNext())
					{
						codeSignErrorMsg = codeSignErrorMsg + " " + (String) iterator.next();

					}
				}
				notifyProgress("Codesigning installer failed...!!!" + codeSignErrorMsg);
				logBuildResult(getBuildTarget().getPlatformType().getBuildLogWebNoVmName(), getOutputDirectory(), "FAILURE", "Codesigning installer failed...!!!" + codeSignErrorMsg);
				cleanBuild(getNoVmInstallerFile().getParentFile().getAbsolutePath());
				getBuildPaths().reportBuildFailure(
						"Codesigning installer failed...!!!" + "Please check Buildlog for Details..");
			}
		}
		else
		{
			finishNoVmInstaller();
		}
		codesignSucceeded = true;
		codesignErrors.clear();
	}

	/**
	 * Makes the same decision as finishNoVmBuild for the VM output. It ends in finishWebInstaller
	 * and logs failures under the web-VM name with the target's output directory.
	 */
	private void finishVmBuild() throws FileNotFoundException, IOException
	{
		if (ZGUtil.MACOSX && getBuildPaths().getInstaller().isCodeSignOnMacEnabled())
		{
			if (codesignSucceeded)
			{
				notifyProgress("Codesigning installer successful...!!!");
				if (getBuildPaths().getInstaller().isNotarizeOnMacEnabled())
				{
					if (notarize(getVmInstallerFile().getParentFile().getAbsolutePath()))
					{
						finishWebInstaller();
					}
				}
				else
				{
					finishWebInstaller();
				}
			}
			else
			{
				String codeSignErrorMsg = "";
				if (!codesignErrors.isEmpty())
				{
					Iterator iterator = codesignErrors.iterator();
					while (iterator.hasNext())
					{
						codeSignErrorMsg = codeSignErrorMsg + " " + (String) iterator.next();

					}
				}
				notifyProgress("Codesigning installer failed...!!!" + codeSignErrorMsg);
				logBuildResult(getBuildTarget().getPlatformType().getBuildLogWebVmName(), getBuildTarget().getOutputDir(), "FAILURE",
						"Codesigning installer failed...!!!" + codeSignErrorMsg);
				cleanBuild(getVmInstallerFile().getParentFile().getAbsolutePath());
				getBuildPaths().reportBuildFailure(
						"Codesigning installer failed...!!!" + "Please check Buildlog for Details..");
			}
		}
		else
		{
			finishWebInstaller();
		}
		codesignSucceeded = true;
		codesignErrors.clear();
	}

	/**
	 * Stores the outcome of one notarization under <config name with spaces as
	 * underscores>_<VM|NoVM>. In script mode (the callers pass Notarizer.useNotarizeScript as
	 * isLinux), a log location is taken from output that contains "location:"; otherwise it is the
	 * text from the first "http" onward. Log entries are stored only when such a location was
	 * found, while the status list always gets Accepted or Invalid.
	 */
	private void recordNotarizationResult(String output, boolean isSuccess, boolean isLinux)
	{
		List<String> statusOrLog = new ArrayList<String>();
		String buildWith = "";
		if (buildWithVm)
		{
			buildWith = "VM";
		}
		else
		{
			buildWith = "NoVM";
		}
		String logUrl = "";
		if (isLinux)
		{
			if (!output.isEmpty() && output.contains("location:"))
			{
				// Takes the text after the first colon anywhere in the output and trims it, so
				// "location: abc123" gives abc123.
				logUrl = output.substring(output.indexOf(":") + 1, output.length());
				statusOrLog.add(logUrl.trim());
			}

		}
		else
		{
			if (output.contains("http"))
			{
				logUrl = output.substring(output.indexOf("http"), output.length()).trim();
				statusOrLog.add(logUrl);
			}
			else
			{
				// Without a URL the raw output is queued, but logUrl stays empty, so the check
				// below stores nothing in notarizationLogs.
				statusOrLog.add(output);
			}
		}
		
		String installerName = this.buildConfiguration.getName();
		installerName = installerName.replaceAll(" ", "_");
		if (!logUrl.isEmpty())
		{
		if (notarizationLogs.containsKey(installerName + "_" + buildWith))
		{
			List<String> oldProperties = notarizationLogs.get(installerName + "_" + buildWith);
			oldProperties.addAll(statusOrLog);
			notarizationLogs.put(installerName + "_" + buildWith, oldProperties);

		}
		else
		{
			notarizationLogs.put(installerName + "_" + buildWith, statusOrLog);
		}

		}

		if (isSuccess)
		{
			List<String> statusList = new ArrayList<String>();
			statusList.add("Accepted");
			if (notarizationStatus.containsKey(installerName + "_" + buildWith))
			{
				List<String> oldProperties = notarizationStatus.get(installerName + "_" + buildWith);
				oldProperties.addAll(statusList);
				notarizationStatus.put(installerName + "_" + buildWith, oldProperties);

			}
			else
			{
				notarizationStatus.put(installerName + "_" + buildWith, statusList);
			}
		}
		else
		{
			List<String> statusList = new ArrayList<String>();
			statusList.add("Invalid");
			if (notarizationStatus.containsKey(installerName + "_" + buildWith))
			{
				List<String> oldProperties = notarizationStatus.get(installerName + "_" + buildWith);
				oldProperties.addAll(statusList);
				notarizationStatus.put(installerName + "_" + buildWith, oldProperties);

			}
			else
			{
				notarizationStatus.put(installerName + "_" + buildWith, statusList);
			}
		}

	}

	/**
	 * Deletes the whole folder recursively with Commons IO FileUtils. Every caller here passes the
	 * installer file's parent folder, so everything beside the installer is removed too. A failed
	 * delete is only printed.
	 */
	private void cleanBuild(String buildPath)
	{
		File buildFolder = new File(buildPath);
		if (buildFolder.exists())
		{
			System.out.println("Cleaning Build...!!!");
			try
			{
				FileUtils.deleteDirectory(buildFolder);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			System.out.println("Build does not exists...!!!");
		}

	}

	/**
	 * Shows logMsg and logs FAILURE under the VM or no-VM web log name with buildErrorMsg, or with
	 * logMsg when buildErrorMsg is empty. It then deletes buildPath and reports the generic
	 * notarization failure text.
	 */
	private void reportNotarizationFailure(String logMsg, String buildErrorMsg, String buildPath)
	{
		if (buildErrorMsg.isEmpty())
		{
			buildErrorMsg = logMsg;
		}
		notifyProgress(logMsg);
		logBuildResult(buildWithVm ? getBuildTarget().getPlatformType().getBuildLogWebVmName() : getBuildTarget().getPlatformType().getBuildLogWebNoVmName(), getOutputDirectory(), "FAILURE", buildErrorMsg);
		cleanBuild(buildPath);
		getBuildPaths().reportBuildFailure(
				IAResourceBundle.getValue("Designer.Project.Platforms.MacOSX.Notarize.notarizatingFailed"));
	}

	/**
	 * Notarizes the app in buildPath and returns true only after a successful staple. It zips
	 * <installName>.app through zipApp, deletes the expanded .app and hands
	 * <buildPath>/<installName>.zip to the notarizer. On acceptance it extracts the zip again,
	 * deletes it and staples the .app. Every false return outside the exception handlers goes
	 * through reportNotarizationFailure, which deletes buildPath.
	 */
	private boolean notarize(String buildPath) throws FileNotFoundException, IOException
	{
		String zipFilePath = buildPath + File.separator + getInstallName() + ".zip";

		// Reset before zipApp so that a failure left from an earlier call is not read again.
		zipAppFailed = false;
		zipApp(buildPath + File.separator + getInstallName() + ".app", true);
		if (zipAppFailed)
		{
			reportNotarizationFailure(IAResourceBundle.getValue("Designer.Project.Platforms.MacOSX.Notarize.notarizatingFailed"), "Could not zip the application bundle for notarization.", buildPath);
			return false;
		}
		File extractedBuildFolder = new File(
				buildPath + File.separator + getInstallName() + ".app");
		// The expanded bundle is removed so only the archive remains; on success it is recreated
		// from that archive before stapling.
		FileUtil.deleteRecursively(extractedBuildFolder);
		try
		{
			// Both credentials must be non-null and non-empty in their stored, encoded form; they
			// are decoded only when handed to Notarizer.
			if (getBuildPaths().getInstaller().getDeveloperUsername() != null && !getBuildPaths().getInstaller().getDeveloperUsername().isEmpty()
					&& getBuildPaths().getInstaller().getDeveloperAppPassword() != null && !getBuildPaths().getInstaller().getDeveloperAppPassword().isEmpty())
			{
				Notarizer notarizeProcess = new Notarizer(
						ZGUtil.decodeDataViaDecoder(getBuildPaths().getInstaller().getDeveloperUsername()),
						ZGUtil.decodeDataViaDecoder(getBuildPaths().getInstaller().getDeveloperAppPassword()), getBuildPaths().getInstaller().getNotaizationResponseTimeout(),
						getBuildPaths().getInstaller().getProcessDelayTime(), ZGUtil.decodeDataViaDecoder(getBuildPaths().getInstaller().getTeamIdentifier()),
						getBuildPaths().getInstaller().getProjectFile().getAbsolutePath(), buildWithVm, getInstallName());
				notifyProgress(
						IAResourceBundle.getValue("Designer.Project.Platforms.MacOSX.Notarize.notarizationPrerequirement"));

				if (notarizeProcess.checkPrerequisites())
				{
					notifyProgress(
							IAResourceBundle.getValue("Designer.Project.Platforms.MacOSX.Notarize.notarizatingInstaller"));
					// A team identifier is required only in script mode; tool mode proceeds
					// without one.
					if (Notarizer.useNotarizeScript)
					{
						// Notarize script
						if (getBuildPaths().getInstaller().getTeamIdentifier() == null || getBuildPaths().getInstaller().getTeamIdentifier().isEmpty())
						{
							// team Identifier not provided in notarize mode
							String buildErrorMsg = "";
							reportNotarizationFailure(IAResourceBundle.getValue("Designer.Project.Platforms.MacOSX.Notarize.notarizatingInvaliTeamIdentifier"), buildErrorMsg, buildPath);
							return false;
						}
						notarizeProcess.notarizeWithScript(zipFilePath);
					}
					else
					{
						// Notarize tool
						notarizeProcess.notarizeWithTool(zipFilePath);
					}
					// Outcomes are tested in order: notarized, timed out, rejected, other. A
					// timeout records nothing in the static maps. Rejection and other failures
					// record Invalid with the notarizer output, or with "Notarization
					// failed...!!!" when that output is empty.
					if (notarizeProcess.isNotarized())
					{
						notifyProgress(
								IAResourceBundle.getValue("Designer.Project.Platforms.MacOSX.Notarize.notarizatingSuccessful"));
						// Extract the zip and run stapler
						extractZip(zipFilePath, true);// Extract the file in the folder where installer zip is present
						File filetoDelete = new File(zipFilePath);
						// The zip was just extracted into the installer file's folder, which is
						// buildPath for both callers. A failed delete of the zip is only printed,
						// and stapling still runs.
						if (!filetoDelete.delete())
						{
							System.err.println(
									(IAResourceBundle.getValue("Designer.Project.Platforms.MacOSX.Notarize.notarizatingErrorDeleteZip")));
						}
						notifyProgress(
								IAResourceBundle.getValue("Designer.Project.Platforms.MacOSX.Notarize.notarizatingStapleInstaller"));
						if (notarizeProcess.staple(buildPath + File.separator + getInstallName() + ".app"))
						{
							System.out.println(IAResourceBundle.getValue("Designer.Project.Platforms.MacOSX.Notarize.notarizatingStapleSuccess"));
							String stapleMsg = notarizeProcess.getOutput();
							// On success the staple output is recorded as Accepted, along with any
							// log location found in it.
							recordNotarizationResult(stapleMsg, true, Notarizer.useNotarizeScript);
							return true;
						}
						else
						{
							String buildErrorMsg = "";
							reportNotarizationFailure(IAResourceBundle.getValue("Designer.Project.Platforms.MacOSX.Notarize.notarizatingStapleFailed"), buildErrorMsg, buildPath);
							return false;
						}

					}
					// Response timeout
					else if (notarizeProcess.isTimedOut())
					{
						String buildErrorMsg = "";
						reportNotarizationFailure(IAResourceBundle.getValue("Designer.Project.Platforms.MacOSX.Notarize.notarizatingResponseTimeout"), buildErrorMsg, buildPath);
						return false;
					}
					else if (notarizeProcess.isRejected())
					{
						String buildErrorMsg = notarizeProcess.getOutput();
						if (buildErrorMsg.isEmpty())
						{
							buildErrorMsg = "Notarization failed...!!!";
						}
						recordNotarizationResult(buildErrorMsg, false, Notarizer.useNotarizeScript);
						reportNotarizationFailure(IAResourceBundle.getValue("Designer.Project.Platforms.MacOSX.Notarize.notarizatingFailed"), buildErrorMsg, buildPath);
						return false;

					}
					else
					{
						// notarization failed: delete the build and display the error
						String buildErrorMsg = notarizeProcess.getOutput();
						if (buildErrorMsg.isEmpty())
						{
							buildErrorMsg = "Notarization failed...!!!";
						}
						recordNotarizationResult(buildErrorMsg, false, Notarizer.useNotarizeScript);
						reportNotarizationFailure(IAResourceBundle.getValue("Designer.Project.Platforms.MacOSX.Notarize.notarizatingFailed"), buildErrorMsg, buildPath);
						return false;
					}

				}
				else
				{
					String buildErrorMsg = "";
					reportNotarizationFailure(IAResourceBundle.getValue("Designer.Project.Platforms.MacOSX.Notarize.notarizatingPrerequirementFailed"), buildErrorMsg, buildPath);
					return false;
				}

			}
			else
			{
				// Invalid Username password
				String buildErrorMsg = "";
				reportNotarizationFailure(IAResourceBundle.getValue("Designer.Project.Platforms.MacOSX.Notarize.notarizatingInvaliUsernamePassword"), buildErrorMsg, buildPath);
				return false;
			}
		}
		catch (UnrecoverableKeyException e)
		{
			// These handlers end notarization with false without calling
			// reportNotarizationFailure, so buildPath is kept even though the expanded .app was
			// already deleted. Only certificate and signature errors are reported to the build
			// paths.
			e.printStackTrace();
		}
		catch (KeyStoreException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		catch (CertificateException e)
		{
			e.printStackTrace();
			getBuildPaths().reportException(e, "CertificateException while notarizing OSX Executable");
		}
		catch (SignatureException e)
		{
			e.printStackTrace();
			getBuildPaths().reportException(e, "SignatureException while notarizing OSX Executable");
		}
		return false;
	}

	/**
	 * Verifies the .app signature and records the result in the shared static state. On failure
	 * codesignSucceeded becomes false and one message is appended. On success nothing changes, so
	 * an earlier failure remains until a finish method resets it.
	 */
	private void verifyCodeSignature(String filePath) throws FileNotFoundException, IOException
	{
		try
		{
			MacCodeSigner csc = new MacCodeSigner(
					ZGPathManager.getInstance().getSubstitutedFilePath(ZGUtil.decodeDataViaDecoder(getBuildPaths().getInstaller().getPkcs12Certificate())),
					ZGUtil.decodeDataViaDecoder(getBuildPaths().getInstaller().getKeystorePassword()), "");
			boolean isVerified = csc.verifySignature(filePath);
			System.out.println("Codesign Validation : " + isVerified);
			if (!isVerified)
			{
				List<String> codeSignErrorMsg = csc.getVerificationErrors();
				// The first verification error is kept only if it is non-empty and contains
				// File.separator. Otherwise an empty string is appended, which adds just a space
				// to the joined failure message.
				if (null != codeSignErrorMsg && !codeSignErrorMsg.isEmpty()
						&& !codeSignErrorMsg.get(0).isEmpty() && codeSignErrorMsg.get(0).contains(File.separator))
				{
					String errorMessage = codeSignErrorMsg.get(0);
					codesignErrors.add(errorMessage);

				}
				else
				{
					codesignErrors.add("");
				}
				codesignSucceeded = false;
			}
		}
		catch (UnrecoverableKeyException e)
		{
			// Keystore and certificate exceptions mark the verification failed without adding a
			// message.
			e.printStackTrace();
			codesignSucceeded = false;
		}
		catch (KeyStoreException e)
		{
			e.printStackTrace();
			codesignSucceeded = false;
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
			codesignSucceeded = false;
		}
		catch (CertificateException e)
		{
			e.printStackTrace();
			codesignSucceeded = false;
		}

	}

	/**
	 * Passes the unsigned .app to a default-constructed Notarizer's prepareApp; any exception is
	 * printed and the build continues.
	 */
	private void prepareUnsignedApp(String filePath)
	{
		try
		{
			Notarizer notarizeProcess = new Notarizer();
			notarizeProcess.prepareApp(filePath);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Opens the zip, rethrowing the original exception if it cannot be read, and extracts every
	 * entry into a folder chosen by setExePermission. With true, it picks the VM installer file's
	 * folder when the target builds with a VM and this is the VM run, and the no-VM file's folder
	 * otherwise. With false, it picks the zip's own folder.
	 */
	private void extractZip(String fileName, boolean setExePermission) throws IOException
	{
		ZipFile zip = null;
		try
		{
			zip = new ZipFile(new File(fileName));
		}
		catch (ZipException e)
		{
			System.err.println("Error in extracting the zip file");
			throw e;
		}
		catch (IOException e)
		{
			System.err.println("Error in extracting the zip file");
			throw e;
		}
		File outputPath = null;
		if (setExePermission)
		{
			if (getBuildTarget().isBuildWithVM() && buildWithVm)
			{
				outputPath = new File(getVmInstallerFile().getParentFile().getAbsolutePath());
			}
			else
			{
				outputPath = new File(getNoVmInstallerFile().getParentFile().getAbsolutePath());
			}
		}
		else
		{
			outputPath = new File(new File(fileName).getParentFile().getAbsolutePath());
		}

		extractEntries(zip, outputPath);

		zip.close();
		zip = null;
		outputPath = null;
	}

	/**
	 * Writes each entry to outputFolder + separator + entry name, creating parent folders as
	 * needed and copying in 1 KB chunks. The first IOException is printed and ends the loop; it is
	 * not passed to the caller.
	 */
	private void extractEntries(ZipFile zipFile, File outputFolder)
	{

		@SuppressWarnings("rawtypes")
		Enumeration entries = zipFile.entries();
		InputStream is = null;
		OutputStream os = null;
		File extracted = null;
		FileOutputStream fos = null;
		try
		{
			while (entries.hasMoreElements())
			{
				ZipEntry entry = (ZipEntry) entries.nextElement();
				is = zipFile.getInputStream(entry);
				byte[] buffer = new byte[1024];
				int len;
				extracted = new File(outputFolder.getAbsolutePath() + File.separator + entry.getName());
				if (entry.isDirectory())
				{
					extracted.mkdirs();
					is.close();
				}
				else
				{
					extracted.getParentFile().mkdirs();
					extracted.createNewFile();
					fos = new FileOutputStream(extracted);
					while ((len = is.read(buffer)) != -1)
					{
						fos.write(buffer, 0, len);
					}
					fos.flush();
					is.close();
					fos.close();
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try { if (is != null) is.close(); } catch (IOException e) { }
			try { if (fos != null) fos.close(); } catch (IOException e) { }
		}
		entries = null;
		os = null;
		is = null;
		extracted = null;
		fos = null;
	}

	/**
	 * With cgORauthenticator true, zips the folder at path into the installer file, chosen by the
	 * same rule as extractZip. With false, it replaces uninstall.zip in the utility zip directory.
	 * Any exception is printed and sets zipAppFailed instead of propagating.
	 */
	private void zipApp(String path, boolean cgORauthenticator)
	{
		try
		{
			if (cgORauthenticator)
			{
				if (getBuildTarget().isBuildWithVM() && buildWithVm)
				{
					zipDirectory(path, getVmInstallerFile().getAbsolutePath());
				}
				else
				{
					zipDirectory(path, getNoVmInstallerFile().getAbsolutePath());
				}
			}
			else
			{
				// authenticator uninstall
				FileUtil.deleteRecursively(new File(
						getUtilityZipDir().getAbsolutePath() + File.separator
								+ "uninstall.zip"));
				zipDirectory(path,
						getUtilityZipDir().getAbsolutePath() + File.separator
								+ "uninstall.zip");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			zipAppFailed = true;
		}
	}

	/**
	 * Creates pathToZip and fills it from directoryToZip. The stream is closed even when adding
	 * fails, which leaves a partial zip on disk.
	 */
	private void zipDirectory(String directoryToZip, String pathToZip) throws Exception

	{
		InputStream is = null;
		OutputStream os = null;
		FileOutputStream fos = new FileOutputStream(pathToZip);
		ZipOutputStream zos = new ZipOutputStream(fos);
		try
		{
			addDirectoryToZip("", directoryToZip, zos);
			zos.flush();
		}
		finally
		{
			zos.close();
		}
		zos = null;
		fos = null;
		is = null;
		os = null;
	}

	private void addPathToZip(String currPrefix, String dirName, ZipOutputStream zos) throws Exception

	{
		File filePath = new File(dirName);

		if (filePath.isDirectory())
		{
			addDirectoryToZip(currPrefix, dirName, zos);
		}
		else
		{
			byte[] buffer = new byte[1024];
			int length;

			FileInputStream fis = new FileInputStream(dirName);
			try
			{
				zos.putNextEntry(new ZipEntry(currPrefix + "/" + filePath.getName()));

				while ((length = fis.read(buffer)) > 0)
				{
					zos.write(buffer, 0, length);
				}

				zos.flush();
			}
			finally
			{
				fis.close();
			}
			fis = null;
		}

	}

	/**
	 * Names entries from the top folder down. For example, zipping /out/Setup.app that contains
	 * Contents/Info.plist: the first call has prefix "" and passes Setup.app as the prefix for
	 * Contents, and that call passes Setup.app/Contents, so the entry becomes
	 * Setup.app/Contents/Info.plist. The bundle folder is therefore at the zip root, as in
	 * createWebInstaller's layout.
	 */
	private void addDirectoryToZip(String prefix, String s, ZipOutputStream zos) throws Exception

	{
		File f = new File(s);
		String[] thelist = f.list();

		for (String fileName : thelist)
		{
			if (prefix.equals(""))
			{
				addPathToZip(f.getName(), s + "/" + fileName, zos);
			}
			else
			{
				addPathToZip(prefix + "/" + f.getName(), s + "/" + fileName, zos);
			}
		}

	}

	/**
	 * Builds the CD installer as a directory tree. With authentication, the target directory (the
	 * VM CD dir for a VM run) becomes the authenticator app, and createAppBundle builds the
	 * installer app inside its Resources. Without authentication, createAppBundle writes the
	 * installer app directly into that directory. Optional user-data conversion follows in both
	 * cases.
	 */
	private void createCdInstaller() throws IOException
	{
		// create the .app directory and copy contents there

		InstallFrameConfigurator ifc = getBuildPaths().getInstaller().getInstallFrameConfigurator();

		if (!getBuildPaths().canContinueBuild())
		{
			return;
		} // End interrupt check.

		try
		{
			// build .app directory.
			if (getBuildPaths().getBuildSettings().getWantAuthenticationMacOSX())
			{
				BuildFile tempAppDir = getCdInstallerDir();
				if (buildWithVm)
				{
					tempAppDir = getCdVmInstallerDir();
				}
				BuildFile appDir = new BuildFile(tempAppDir);
				BuildFile appContentsDir = new BuildFile(appDir, "Contents/");
				BuildFile appResourcesDir = new BuildFile(appContentsDir, "Resources/");
				BuildFile appMacOSDir = new BuildFile(appContentsDir, "MacOS/");

				// create the MacOS and Resources directories.
				getBuildPaths().createDirectory(appResourcesDir);
				getBuildPaths().createDirectory(appMacOSDir);

				// create Contents/Library and subdirs
				BuildFile appLibraryDir = new BuildFile(appContentsDir, "Library/");
				BuildFile appLaunchServicesDir = new BuildFile(appLibraryDir, "LaunchServices/");
				getBuildPaths().createDirectory(appLaunchServicesDir);

				// copy com.flexera.ia.helper to the bundle even if it is not signed
				StreamCopier.copy(new FileInputStream(new BuildFile(getAuthenticatorDir(), "com.flexera.ia.helper")), new FileOutputStream(new BuildFile(appLaunchServicesDir, "com.flexera.ia.helper")));

				// System wide launch daemon prefrences
				StreamCopier.copy(new FileInputStream(new BuildFile(getAuthenticatorDir(), "com.flexera.authenticator-Launchd.plist")),
						new FileOutputStream(new BuildFile(appContentsDir, "com.flexera.authenticator-Launchd.plist")));

				// the following are written without nested dir levels.
				StreamCopier.copy(new FileInputStream(new BuildFile(getMacResourcesDir(), "PkgInfo")),
						new FileOutputStream(new BuildFile(appContentsDir, "PkgInfo")));
				// Authenticator plist with directoryFormat true and bundle true, so panel image
				// names stay unshortened and match the full file names copied below.
				FileOutputStream infoPlist = new FileOutputStream(new BuildFile(appContentsDir, "Info.plist"));
				writeInfoPlist(infoPlist, true, true);
				infoPlist.close();

				// The old-style layout uses the script from createLauncherScriptStream as the main
				// executable, next to both authenticator binaries.
				if (getBuildPaths().getInstaller().isOldStyleInstallersEnabled())
				{
					StreamCopier.copy(new FileInputStream(new BuildFile(getAuthenticatorDir(), "IAAuthentication10_3")),
							new FileOutputStream(new BuildFile(appMacOSDir, getAuthenticatorName() + "_PRE_10_4")));
					StreamCopier.copy(new FileInputStream(new BuildFile(getAuthenticatorDir(), "IAAuthentication10_4")),
							new FileOutputStream(new BuildFile(appMacOSDir, "" + getAuthenticatorName())));
					StreamCopier.copy(createLauncherScriptStream(getAuthenticatorName()),
							new FileOutputStream(new BuildFile(appMacOSDir, getInstallName())));
				}
				else
				{
					StreamCopier.copy(new FileInputStream(new BuildFile(getAuthenticatorDir(),
							"IAAuthentication10_4")), new FileOutputStream(new BuildFile(appMacOSDir, getInstallName())));
				}
				StreamCopier.copy(new FileInputStream(new BuildFile(getAuthenticatorDir(),
						"Authenticator.icns")), new FileOutputStream(new BuildFile(appResourcesDir,
						"Authenticator.icns")));

				BuildFile authenticatedImage = new BuildFile(getAuthenticatorDir(), "authenticated.png");
				if (authenticatedImage.exists())
				{
					StreamCopier.copy(new FileInputStream(authenticatedImage),
							new FileOutputStream(new BuildFile(appResourcesDir, "authenticated.png")));
				}
				BuildFile notAuthenticatedImage = new BuildFile(getAuthenticatorDir(), "notauthenticated.png");
				if (notAuthenticatedImage.exists())
				{
					StreamCopier.copy(new FileInputStream(notAuthenticatedImage),
							new FileOutputStream(new BuildFile(appResourcesDir, "notauthenticated.png")));
				}
				BuildFile authenticatingImage = new BuildFile(getAuthenticatorDir(), "authenticating.png");
				if (authenticatingImage.exists())
				{
					StreamCopier.copy(new FileInputStream(authenticatingImage),
							new FileOutputStream(new BuildFile(appResourcesDir, "authenticating.png")));
				}

				// Unlike the web path, these GUI resources are copied whether or not the
				// authenticator shows its GUI, and they keep their full names.
				if (ifc.getUseBackgroundImage())
				{
					String backgroundImagePath = ZGUtil.makeFileSourcePath(ifc.getBackgroundImagePath(), ifc.getBackgroundImageName());
					StreamCopier.copy(ZGUtil.getInputStream(backgroundImagePath),
							new FileOutputStream(new BuildFile(appResourcesDir, ifc.getBackgroundImageName())));
				}
				if (ifc.getFontName() != null && !FontChooserImporter.isDefaultFontSelected(ifc.getFontName()))
				{
					String fontFileName = ifc.getFontName().trim() + ".ttf";
					String fontSourcePath = ZGUtil.makeFileSourcePath("runtimefonts" + File.separator, fontFileName);
					StreamCopier.copy(
							ZGUtil.getInputStream(fontSourcePath),
							new FileOutputStream(new BuildFile(appResourcesDir, fontFileName)));
				}
				// The title font is copied even when it equals the body font; copying onto the
				// same file just overwrites it, so the duplicate check needed for zip entries is
				// not needed here.
				if (ifc.getTitleTextFontName() != null &&
						!FontChooserImporter.isDefaultFontSelected(ifc.getTitleTextFontName()))
				{
					String fontFileName = ifc.getTitleTextFontName().trim() + ".ttf";
					String fontSourcePath = ZGUtil.makeFileSourcePath("runtimefonts" + File.separator, fontFileName);
					StreamCopier.copy(
							ZGUtil.getInputStream(fontSourcePath),
							new FileOutputStream(new BuildFile(appResourcesDir, fontFileName)));
				}
				// The three choose-font files are copied only on the CD path; the web zip does not
				// include them.
				if (ifc.getChooseCurrentFontName() != null &&
						!FontChooserImporter.isDefaultFontSelected(ifc.getChooseCurrentFontName()))
				{
					String fontFileName = ifc.getChooseCurrentFontName().trim() + ".ttf";
					String fontSourcePath = ZGUtil.makeFileSourcePath("runtimefonts" + File.separator, fontFileName);
					StreamCopier.copy(
							ZGUtil.getInputStream(fontSourcePath),
							new FileOutputStream(new BuildFile(appResourcesDir, fontFileName)));

				}
				if (ifc.getChoosePreviousFontName() != null &&
						!FontChooserImporter.isDefaultFontSelected(ifc.getChoosePreviousFontName()))
				{
					String fontFileName = ifc.getChoosePreviousFontName().trim() + ".ttf";
					String fontSourcePath = ZGUtil.makeFileSourcePath("runtimefonts" + File.separator, fontFileName);
					StreamCopier.copy(
							ZGUtil.getInputStream(fontSourcePath),
							new FileOutputStream(new BuildFile(appResourcesDir, fontFileName)));
				}
				if (ifc.getChooseFutureFontName() != null &&
						!FontChooserImporter.isDefaultFontSelected(ifc.getChooseFutureFontName()))
				{
					String fontFileName = ifc.getChooseFutureFontName().trim() + ".ttf";
					String fontSourcePath = ZGUtil.makeFileSourcePath("runtimefonts" + File.separator, fontFileName);
					StreamCopier.copy(
							ZGUtil.getInputStream(fontSourcePath),
							new FileOutputStream(new BuildFile(appResourcesDir, fontFileName)));
				}

				if (ifc.isDisplayFramelessWindow())
				{
					String minimzeBttnImgPath = ZGUtil.makeFileSourcePath(ifc.getMinimizeBttnImagePath(), ifc.getMinimzeBttnImageName());
					StreamCopier.copy(ZGUtil.getInputStream(minimzeBttnImgPath),
							new FileOutputStream(new BuildFile(appResourcesDir,
									ifc.getMinimzeBttnImageName())));
					String closeBttnImgPath = ZGUtil.makeFileSourcePath(ifc.getCloseBttnImagePath(), ifc.getCloseBttnImageName());
					StreamCopier.copy(ZGUtil.getInputStream(closeBttnImgPath),
							new FileOutputStream(new BuildFile(appResourcesDir,
									ifc.getCloseBttnImageName())));
				}

				String panelImagePath = null;
				String panelImageName = null;
				if (ifc.getDecorationType() == 1)
				{
					panelImagePath = ZGUtil.makeFileSourcePath(getBuildPaths().getInstaller().getPanelImagePath(), getBuildPaths().getInstaller().getPanelImageName());
					panelImageName = getBuildPaths().getInstaller().getPanelImageName();
				}
				else if (ifc.getDecorationType() == 2 && ifc.getUseLabelBackgroundImage())
				{
					panelImagePath = ZGUtil.makeFileSourcePath(ifc.getLabelBackgroundImagePath(), ifc.getLabelBackgroundImageName());
					panelImageName = ifc.getLabelBackgroundImageName();
				}

				if (panelImagePath != null && panelImageName != null)
				{
					StreamCopier.copy(ZGUtil.getInputStream(panelImagePath),
							new FileOutputStream(new BuildFile(appResourcesDir, panelImageName)));
				}

				StreamCopier.copy(new FileInputStream(new BuildFile(getAuthenticatorDir(),
						"lock.tiff")), new FileOutputStream(new BuildFile(appResourcesDir, "lock.tiff")));

				StreamCopier.copy(new FileInputStream(new BuildFile(getAuthenticatorDir(),
						"unlock.tiff")), new FileOutputStream(new BuildFile(appResourcesDir, "unlock.tiff")));

				// the InfoPlist.strings.
				FileOutputStream infoStrings = new FileOutputStream(new BuildFile(appResourcesDir,
						"InfoPlist.strings"));
				writeInfoPlistStrings(infoStrings, true);
				infoStrings.close();

				String nibFolderName = "MainMenu.nib/";

				BuildFile nibDirSource = new BuildFile(getAuthenticatorDir(), nibFolderName);
				BuildFile nibDirTarget = new BuildFile(appResourcesDir, nibFolderName);
				getBuildPaths().createDirectory(nibDirTarget);
				StreamCopier.copy(new FileInputStream(new BuildFile(nibDirSource, "classes.nib")),
						new FileOutputStream(new BuildFile(nibDirTarget, "classes.nib")));
				StreamCopier.copy(new FileInputStream(new BuildFile(nibDirSource, "info.nib")),
						new FileOutputStream(new BuildFile(nibDirTarget, "info.nib")));
				StreamCopier.copy(new FileInputStream(new BuildFile(nibDirSource, "objects.nib")),
						new FileOutputStream(new BuildFile(nibDirTarget, "objects.nib")));

				// copy the localized resources
				Vector localesForLproj = (Vector) buildConfiguration.getRelatedProjectSettings().getLocalesToBuild()
						.clone();
				File lprojDir = null;
				File lprojInstallerResourcesDir = null;
				String[] localesResourceList = null;
				// Copies each locale's authenticator .lproj files into Resources/<locale>.lproj,
				// creating that folder first; locales without a source folder are skipped.
				for (int i = 0; i < localesForLproj.size(); i++)
				{
					lprojDir = new File(getAuthenticatorDir(), localesForLproj.elementAt(i) + ".lproj");
					if (lprojDir.exists())
					{
						lprojInstallerResourcesDir = new File(appResourcesDir,
								localesForLproj.elementAt(i) + ".lproj");
						getBuildPaths().createDirectory(lprojInstallerResourcesDir);

						localesResourceList = lprojDir.list();
						for (int j = 0; j < localesResourceList.length; j++)
						{
							StreamCopier.copy(new FileInputStream(
									new BuildFile(
											lprojDir, localesResourceList[j])),
									new FileOutputStream(new BuildFile(
											lprojInstallerResourcesDir, localesResourceList[j])));
						}
					}
				}
				// The installer app is built inside the authenticator's Resources as
				// <installerName>.app with wantVM false. It therefore always takes the CD execute
				// zip and gets relauncher.properties, while buildWithVm still decides whether
				// jre.zip is bundled.
				createAppBundle(new BuildFile(appResourcesDir, getBuildPaths().getInstaller()
						.getInstallerInfoData().getInstallerName()
						+ ".app/"), getCdExecuteZip(), false);

				// The authenticator executables are signed after createAppBundle has already
				// signed the nested installer's MacOS folder.
				if (getBuildPaths().getInstaller().isCodeSignOnMacEnabled() && !getBuildPaths().getInstaller().isOldStyleInstallersEnabled())
				{
					// Code sign the authenticator executable in its MacOS folder
					try
					{
						CodeSigner csc = new MacCodeSigner(
								ZGPathManager.getInstance().getSubstitutedFilePath(ZGUtil.decodeDataViaDecoder(getBuildPaths().getInstaller().getPkcs12Certificate())),
								ZGUtil.decodeDataViaDecoder(getBuildPaths().getInstaller().getKeystorePassword()), "");
						csc.setIdentifier("com.flexera.authenticator");
						csc.setApplicationName(getInstallName());
						csc.signExecutables(appMacOSDir.getAbsolutePath());
					}
					catch (UnrecoverableKeyException e)
					{
						e.printStackTrace();
						getBuildPaths().reportException(e, "UnrecoverableKeyException while code-signing OSX Executable");
					}
					catch (KeyStoreException e)
					{
						e.printStackTrace();
						getBuildPaths().reportException(e, "KeyStoreException while code-signing OSX Executable");
					}
					catch (NoSuchAlgorithmException e)
					{
						e.printStackTrace();
						getBuildPaths().reportException(e, "NoSuchAlgorithmException while code-signing OSX Executable");
					}
					catch (CertificateException e)
					{
						e.printStackTrace();
						getBuildPaths().reportException(e, "CertificateException while code-signing OSX Executable");
					}
					catch (SignatureException e)
					{
						e.printStackTrace();
						getBuildPaths().reportException(e, "SignatureException while code-signing OSX Executable");
					}
				}
			}
			else
			{
				BuildFile appDir = getCdInstallerDir();
				if (buildWithVm)
				{
					appDir = getCdVmInstallerDir();
				}
				createAppBundle(appDir, getCdExecuteZip(), false);
			}

			if (isUserDataConversionEnabled())
			{
				// convert the user data for the uninstaller
				File tmpDir = new File(getBuildPaths().getWorkDir(), "MacOSX");
				// For user-data conversion, the CD execute zip is converted using a MacOSX folder
				// under the work dir.
				getBuildPaths().convertUserData(getCdExecuteZip().getParentFile(),
						getCdExecuteZip(), tmpDir);
			}
		}
		catch (IOException z)
		{

			// I/O errors are reported with the CD install type and rethrown. Other exceptions are
			// reported and shown as a build failure in the progress text; Errors are only
			// reported.
			IAStatement loc = new IAStatement(
					IAResourceBundle.getValue("Designer.Build.BuildInstaller.macosxInstallerIOError"));
			loc.setVariable("#INSTALLTYPE#", IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildCD"));
			getBuildPaths().reportIOException(z, loc.toString());

			throw z;
		}
		catch (Exception e)
		{

			getBuildPaths().reportException(e, "Unknown error creating Mac OS X CD-ROM installer.");

			notifyProgress(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": "
					+ getBuildPaths().getLastErrorMessage());
		}
		catch (Error t)
		{

			getBuildPaths().reportError(t, "Unknown internal error creating Mac OS X CD-ROM installer.", -1);
		}
		// Classic Mac OS hosts get an application type and creator on the no-VM CD directory.
		if (ZGUtil.MACOS)
		{
			BuildFile.setFileTypeAndCreator(getCdInstallerDir(), "APPL", "Java");
		} // End if Mac OS 9.
	}

	private String getProductName()
	{
		return getBuildPaths().getInstaller().getInstallerInfoData().getProductName();
	}

	/**
	 * Takes the name from MacOSXRelauncher.getPreparedProductNameForAuthExes, given the product
	 * name and install name. The old-style binary names and the launcher script tokens all use
	 * this name.
	 */
	private String getAuthenticatorName()
	{
		return MacOSXRelauncher.getPreparedProductNameForAuthExes(getProductName(), getInstallName());
	}

	/**
	 * Writes the launcher script to the temp directory as launchIAAuthentication_<authenticator
	 * name>.sh and returns an open stream on it for StreamCopier.
	 */
	private FileInputStream createLauncherScriptStream(String prodName) throws IOException
	{
		BuildFile launcher = new BuildFile(getBuildPaths().getTempDir(), "launchIAAuthentication_" + getAuthenticatorName() + ".sh");
		writeLauncherScript(launcher, prodName);
		return new FileInputStream(launcher);
	}

	private void writeLauncherScript(BuildFile newFile, String prodName) throws IOException
	{
		BuildFile launcherTemplate = new BuildFile(getAuthenticatorDir(), "launchIAAuthentication.sh");
		BufferedWriter writer = new BufferedWriter(new FileWriter(newFile));
		BufferedReader reader = new BufferedReader(new FileReader(launcherTemplate));

		try
		{
			String line = null;
			while ((line = reader.readLine()) != null)
			{
				if (line.indexOf("@AUTHENTICATION_10_3@") > -1)
				{
					line = line.replaceAll("@AUTHENTICATION_10_3@", getAuthenticatorName() + "_PRE_10_4");
				}
				if (line.indexOf("@AUTHENTICATION_10_4@") > -1)
				{
					line = line.replaceAll("@AUTHENTICATION_10_4@", "" + getAuthenticatorName());
				}
				writer.write(line);
				writer.write('\n');
			}
		}
		finally
		{
			reader.close();
			writer.close();
		}
	}

	/**
	 * Fills the installer .app at aDirectory. Contents/MacOS gets the launcher, and
	 * Contents/Resources/Java gets the execute, class, install-script and uninstaller archives,
	 * plus launchers.zip and jre.zip when they apply, along with the plist files. wantVM false
	 * takes the CD execute zip and adds relauncher.properties; wantVM true takes the web execute
	 * zip. Bundling a JRE depends on buildWithVm, not on wantVM.
	 */
	private void createAppBundle(BuildFile aDirectory, BuildFile prevAppCopy, boolean wantVM)
			throws IOException, BuildException
	{
		BuildFile appContentsDir = new BuildFile(aDirectory, "Contents/");
		BuildFile appResourcesDir = new BuildFile(appContentsDir, "Resources/");
		BuildFile appJavaDir = new BuildFile(appResourcesDir, "Java/");
		BuildFile appMacOSDir = new BuildFile(appContentsDir, "MacOS/");
		getBuildPaths().createDirectory(appJavaDir);
		getBuildPaths().createDirectory(appMacOSDir);

		// installscript.zip is rebuilt in the temp dir on each call from the two manifests, and it
		// is closed before being copied into Java.
		BuildFile installScriptZip = new BuildFile(getBuildPaths().getTempDir(), "installscript.zip");
		ZipOutputStream scriptZos = new ZipOutputStream(new FileOutputStream(installScriptZip));

		addFileEntry(scriptZos, new BuildFile(getBuildPaths().getManifestDir(), "uninstallmanifest.txt"), "uninstallmanifest.txt");
		addFileEntry(scriptZos, new BuildFile(getBuildPaths().getManifestDir(), "laxmanifest.txt"), "laxmanifest.txt");
		scriptZos.flush();
		scriptZos.close();

		if (!wantVM)
		{

			if (BuildUtil.isPackingEnabled() && getCdExecuteZip() != null)
			{
				PlatformInstallerBuilder.extractAndRepack(getCdExecuteZip(), getCdExecuteZip().getAbsolutePath(), 2);
			}

			// the installer executable and data
			StreamCopier.copy(new FileInputStream(getCdExecuteZip()),
					new FileOutputStream(new BuildFile(appJavaDir, "Execute.zip")));

			if (BuildUtil.isPackingEnabled() && getCdExecuteZip() != null)
			{
				String executeZipFileName = getCdExecuteZip().getAbsolutePath();
				String executeScrFileName = executeZipFileName.substring(0, executeZipFileName.length() - 4);
				File unpackedExeFile = new File(executeScrFileName);
				PlatformInstallerBuilder.zipFolderAndDelete(unpackedExeFile.getAbsolutePath(), getCdExecuteZip());
				BuildUtil.deleteUnpackedDir(unpackedExeFile);
			}

			StreamCopier.copy(new FileInputStream(
					new File(getCdExecuteZip().getParentFile(), "InstalledMedias.properties")),
					new FileOutputStream(new BuildFile(appJavaDir, "InstalledMedias.properties")));

			StreamCopier.copy(new FileInputStream(
					new File(getCdExecuteZip().getParentFile(), "MediaFiles.properties")),
					new FileOutputStream(new BuildFile(appJavaDir, "MediaFiles.properties")));

			// put together a Java properties file for the relaunch code.
			Properties relauncher = new Properties();

			// relauncher.properties carries the launch settings for the directory bundle; stderr
			// and stdout redirects default to console when they are unset.
			relauncher.put("application.name", getBuildPaths().getInstaller().getInstallerInfoData().getInstallerName());
			relauncher.put("heap.initial", getBuildPaths().getBuildSettings().getMinHeapSize());
			relauncher.put("heap.max", getBuildPaths().getBuildSettings().getMaxHeapSize());
			relauncher.put("args.extra", getBuildPaths().getBuildSettings().getOptionalInstallerArguments());
			relauncher.put("args.debug.location", getBuildPaths().getBuildSettings().getInstallerRemoteDebugger());
			relauncher.put("application.args", "relauncher.properties");
			relauncher.put("com.apple.mrj.application.growbox.intrudes", "true");
			relauncher.put("lax.main.class", "com.zerog.ia.installer.Main"); // Our main class.
			relauncher.put("lax.main.method", "main"); // Our main method.

			relauncher.put("com.flexera.cd.launcher", "true");
			// Get the stdout/stderr redirect info.
			String stderrRedirect = getBuildPaths().getBuildSettings().getStderrRedirect();
			if (stderrRedirect == null)
			{
				stderrRedirect = "console";
			}
			relauncher.put("lax.stderr.redirect", stderrRedirect);

			String stdoutRedirect = getBuildPaths().getBuildSettings().getStdoutRedirect();
			if (stdoutRedirect == null)
			{
				stdoutRedirect = "console";
			}
			relauncher.put("lax.stdout.redirect", stdoutRedirect);

			FileOutputStream launcherOutput = new FileOutputStream(new File(appJavaDir,
					"relauncher.properties"));
			relauncher.store(launcherOutput, "Mac OS X - Relauncher Properties");
			if (launcherOutput != null)
			{
				launcherOutput.close();
				launcherOutput = null;
			}
		}
		else
		{
			// the installer executable and data
			StreamCopier.copy(new FileInputStream(getWebExecuteZip()),
					new FileOutputStream(new BuildFile(appJavaDir, "Execute.zip")));

			StreamCopier.copy(new FileInputStream(
					new File(getWebExecuteZip().getParentFile(), "InstalledMedias.properties")),
					new FileOutputStream(new BuildFile(appJavaDir, "InstalledMedias.properties")));

			StreamCopier.copy(new FileInputStream(
					new File(getWebExecuteZip().getParentFile(), "MediaFiles.properties")),
					new FileOutputStream(new BuildFile(appJavaDir, "MediaFiles.properties")));
		}

		// the uninstaller data
		StreamCopier.copy(new FileInputStream(getBuildPaths().getClassesZip()),
				new FileOutputStream(new BuildFile(appJavaDir, "IAClasses.zip")));

		StreamCopier.copy(new FileInputStream(installScriptZip),
				new FileOutputStream(new BuildFile(appJavaDir, "installscript.zip")));

		// the following are written without a HFS folder structure.
		StreamCopier.copy(new FileInputStream(new BuildFile(getMacResourcesDir(), "PkgInfo")),
				new FileOutputStream(new BuildFile(appContentsDir, "PkgInfo")));

		if (buildWithVm)
		{
			// add jre.zip
			InputStream virtualMachineIS = null;
			virtualMachineIS = getBuildPaths().openZipEntry(getBundledVm(), getVmPlatform(), "vm.zip", null);

			// An interruption here returns before jre.zip, the plists, the launcher and the
			// uninstaller are written, which leaves a partial bundle.
			if (!getBuildPaths().canContinueBuild())
			{
				return;
			}

			BuildFile jreZipFile = new BuildFile(getJreWorkDir() + File.separator + "jre.zip");
			ZipCreator jreCreator = new ZipCreator(jreZipFile, true);

			if (virtualMachineIS != null)
			{
				ZipInputStream virtualMachineZIS = new ZipInputStream(
						virtualMachineIS);
				ZipEntry innerEntry = null;
				String thePath = null;
				while ((innerEntry = virtualMachineZIS.getNextEntry()) != null)
				{
					if (!innerEntry.isDirectory())
					{
						thePath = ZGUtil.makeZipArchivePath(null, innerEntry.getName(), false);
						jreCreator.addInputStream(
								virtualMachineZIS,
								new ZipEntrySource(thePath, -1L)
										.toZipEntry());
					}

					virtualMachineZIS.closeEntry();
				}
				virtualMachineZIS.close();
				virtualMachineZIS = null;
			}
			jreCreator.close();

			StreamCopier.copy(new FileInputStream(new BuildFile(getJreWorkDir() + File.separator
					+ "jre.zip")), new FileOutputStream(new BuildFile(appJavaDir, "jre.zip")));

			reportVmBundled(getBundledVm().getName(), 8);
		}
		// write out the plist.

		FileOutputStream infoPlist = new FileOutputStream(new BuildFile(appContentsDir, "Info.plist"));
		// Installer plist with bundle true, so the main class is the relauncher and no
		// remote-debug options are added.
		writeInfoPlist(infoPlist, false, true);
		infoPlist.flush();
		infoPlist.close();
		infoPlist = null;

		// the InfoPlist.strings.
		FileOutputStream infoStrings = new FileOutputStream(new BuildFile(appResourcesDir,
				"InfoPlist.strings"));
		writeInfoPlistStrings(infoStrings, false);
		infoStrings.flush();
		infoStrings.close();
		infoStrings = null;

		// add the launcher executable.
		StreamCopier.copy(new FileInputStream(getLauncherFile()),
				new FileOutputStream(new BuildFile(appMacOSDir, getInstallName())));

		StreamCopier.copy(new FileInputStream(new BuildFile(
				getMacResourcesDir(), "SelfExtractor.icns")),
				new FileOutputStream(new BuildFile(appResourcesDir, "SelfExtractor.icns")));

		Vector localesForProj = (Vector) buildConfiguration.getRelatedProjectSettings().getLocalesToBuild().clone();
		for (int i = 0; i < localesForProj.size(); i++)
		{
			getBuildPaths().createDirectory(new File(appResourcesDir, (String) localesForProj.elementAt(i) + ".lproj"));
		}

		// With user-data conversion on, Execute.zip is overwritten with prevAppCopy after the
		// earlier copy; the callers here pass getCdExecuteZip.
		if (isUserDataConversionEnabled())
		{
			CopyFile.copyFile(prevAppCopy, new BuildFile(appJavaDir, "Execute.zip"));
		}

		// Add system data
		UninstallerZipper utilZipper = new UninstallerZipper(getUtilityZipDir(),
				new BuildFile(getProjectSourceFile().getParentFile().getParent()), buildContext, "uninstall",
				true);
		utilZipper.createZip();
		StreamCopier.copy(new FileInputStream(new BuildFile(getUtilityZipDir().getAbsolutePath()
				+ File.separator + "uninstall.zip")), new FileOutputStream(new BuildFile(appJavaDir
				+ File.separator + "uninstall.zip")));

		// if application supplied
		if (hasGuiLauncher())
		{
			LaunchersZipper utilZip = new LaunchersZipper(getUtilityZipDir(),
					new BuildFile(getProjectSourceFile().getParentFile().getParent()), buildContext,
					"launchers", true);
			BuildFile launchersFile = new BuildFile(getUtilityZipDir().getAbsolutePath() + File.separator
					+ "launchers.zip");
			if (launchersFile.exists())
			{
				launchersFile.delete();
			}
			utilZip.createZip();
			StreamCopier.copy(new FileInputStream(new BuildFile(getUtilityZipDir().getAbsolutePath()
					+ File.separator + "launchers.zip")), new FileOutputStream(new BuildFile(appJavaDir
							+ File.separator + "launchers.zip")));

		}

		// Code sign the executable in MacOS folder
		if (getBuildPaths().getInstaller().isCodeSignOnMacEnabled() && !getBuildPaths().getInstaller().isOldStyleInstallersEnabled())
		{
			// installer identifier: iainstall.<product id>
			try
			{
				// New-style installers have their MacOS executables signed with
				// iainstall.<productID>. Keystore, certificate and signature errors are printed
				// and reported, not thrown.
				CodeSigner csc = new MacCodeSigner(ZGPathManager.getInstance().getSubstitutedFilePath(
						ZGUtil.decodeDataViaDecoder(getBuildPaths().getInstaller().getPkcs12Certificate())),
						ZGUtil.decodeDataViaDecoder(getBuildPaths().getInstaller().getKeystorePassword()), "");
				csc.setIdentifier("iainstall." + getBuildPaths().getInstaller().getInstallerInfoData().getProductID());
				csc.setApplicationName(getInstallName());
				csc.signExecutables(appMacOSDir.getAbsolutePath());
			}
			catch (UnrecoverableKeyException e)
			{
				e.printStackTrace();
				getBuildPaths().reportException(e, "UnrecoverableKeyException while code-signing OSX Executable");
			}
			catch (KeyStoreException e)
			{
				e.printStackTrace();
				getBuildPaths().reportException(e, "KeyStoreException while code-signing OSX Executable");
			}
			catch (NoSuchAlgorithmException e)
			{
				e.printStackTrace();
				getBuildPaths().reportException(e, "NoSuchAlgorithmException while code-signing OSX Executable");
			}
			catch (CertificateException e)
			{
				e.printStackTrace();
				getBuildPaths().reportException(e, "CertificateException while code-signing OSX Executable");
			}
			catch (SignatureException e)
			{
				e.printStackTrace();
				getBuildPaths().reportException(e, "SignatureException while code-signing OSX Executable");
			}
		}
	}

	/**
	 * Writes the file as one zip entry named through makeZipArchivePath with the given
	 * directory-pattern flag. addFileEntry and addStreamEntry always pass true; the authenticator
	 * GUI images and fonts use putStreamEntry with false.
	 */
	private void putFileEntry(ZipOutputStream zos, File file, String name, boolean hasStandardDirEntryPattern)
			throws IOException
	{
		zos.putNextEntry(new ZipEntry(ZGUtil.makeZipArchivePath(name, null, hasStandardDirEntryPattern)));
		StreamCopier.copyStream(new FileInputStream(file), zos, true, false);
		zos.closeEntry();
	}

	private void addFileEntry(ZipOutputStream zos, File file, String name) throws IOException
	{
		putFileEntry(zos, file, name, true);
	}

	private void putStreamEntry(ZipOutputStream zos,
			InputStream is, String name, boolean hasStandardDirEntryPattern) throws IOException
	{
		zos.putNextEntry(new ZipEntry(ZGUtil.makeZipArchivePath(name, null, hasStandardDirEntryPattern)));
		StreamCopier.copyStream(is, zos, true, false);
		zos.closeEntry();
	}

	private void addStreamEntry(ZipOutputStream zos, InputStream is, String nameArg)
			throws IOException
	{
		putStreamEntry(zos, is, nameArg, true);
	}

	private void writeInfoPlistStrings(OutputStream os, boolean authenticator) throws IOException
	{
		InfoPlistStrings properties = new InfoPlistStrings();
		properties.setBundleName(getProductName());
		properties.setCopyright(getBuildPaths().getInstaller().getInstallerInfoData().getCopyright());
		properties.setBundleIdentifier("iainstall." + getBuildPaths().getInstaller().getInstallerInfoData().getProductID());
		properties.setShortVersion(getBuildPaths().getInstaller().getInstallerInfoData().getVersionAsString());
		properties.setVersion(getBuildPaths().getInstaller().getInstallerInfoData().getVersionAsString());
		properties.write(os);
	}

	/**
	 * Cuts the OU value out of the subject DN. For "CN=Dev, OU=TEAM12345, O=Org", it takes the
	 * substring starting at OU= and then the part between index 3 and the next comma, giving
	 * TEAM12345. Exceptions are swallowed.
	 */
	private static String getOrganizationalUnit(X509Certificate aCert)
	{
		String orgUnit = "";
		try
		{
			orgUnit = aCert.getSubjectDN().toString();
			if (orgUnit != null)
			{

				if (!orgUnit.isEmpty())
				{
					orgUnit = orgUnit.substring(orgUnit.indexOf("OU="));
					if (orgUnit != null)
					{
						if (!orgUnit.isEmpty())
						{
							if (orgUnit.length() > 3)
							{
								if (orgUnit.indexOf(',') >= 3)
								{
									orgUnit = orgUnit.substring(3, orgUnit.indexOf(','));
								}
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
		}
		return orgUnit;
	}

	/**
	 * Builds the code-signing requirement text for the helper tool, with the fixed ten-X literal
	 * in the subject.OU clause; getHelperRequirement returns it when no usable certificate is
	 * available.
	 */
	public static String getDefaultRequirement()
	{
		StringBuilder requirements = new StringBuilder();
		requirements.append("identifier \"com.flexera.ia.helper\" and (certificate leaf[field.1.2.840.113635.100.6.1.9] /* exists */");
		requirements.append(" or certificate 1[field.1.2.840.113635.100.6.2.6] /* exists */");
		requirements.append(" and certificate leaf[field.1.2.840.113635.100.6.1.13] /* exists */");
		requirements.append(" and certificate leaf[subject.OU] = ");
		requirements.append("\"" + "XXXXXXXXXX" + "\"");
		requirements.append(")");

		return requirements.toString();
	}

	/**
	 * Produces the same requirement text as getDefaultRequirement, but the subject.OU clause takes
	 * the certificate's OU when withOu is true and that OU is non-empty, and keeps the ten-X
	 * literal otherwise. For example, OU TEAM12345 with withOu true ends in leaf[subject.OU] =
	 * "TEAM12345").
	 */
	public static String getRequirement(X509Certificate aCert, boolean withOu)
	{
		StringBuilder requirements = new StringBuilder();

		requirements
				.append("identifier \"com.flexera.ia.helper\" and (certificate leaf[field.1.2.840.113635.100.6.1.9] /* exists */");
		requirements.append(" or certificate 1[field.1.2.840.113635.100.6.2.6] /* exists */");
		requirements.append(" and certificate leaf[field.1.2.840.113635.100.6.1.13] /* exists */");
		requirements.append(" and certificate leaf[subject.OU] = ");
		if (getOrganizationalUnit(aCert).isEmpty())
		{
			requirements.append("\"" + "XXXXXXXXXX" + "\"");

		}
		else
		{
			requirements.append("\"");
			if (withOu)
			{
				requirements.append(getOrganizationalUnit(aCert));

			}
			else
			{
				requirements.append("XXXXXXXXXX");
			}
			requirements.append("\"");
		}
		requirements.append(")");
		return requirements.toString();
	}

	/**
	 * Falls back to the default requirement when the path or password is null or empty, or when
	 * the substituted certificate file does not exist. Otherwise it reads the certificate and
	 * builds the requirement, using its OU only when bUseYourCert is true. Exceptions from reading
	 * the certificate propagate.
	 */
	public static String getHelperRequirement(String authKeyPath, String password, boolean bUseYourCert)
			throws UnrecoverableKeyException, KeyStoreException, NoSuchAlgorithmException,
			CertificateException, FileNotFoundException, IOException
	{
		boolean badCert = false;
		if (authKeyPath == null || password == null)
		{
			badCert = true;
		}
		else if (authKeyPath.isEmpty() || password.isEmpty())
		{
			badCert = true;
		}
		else
		{
			File certFile = new File(
					ZGPathManager.getInstance().getSubstitutedFilePath(authKeyPath));
			if (!certFile.exists())
			{
				badCert = true;
			}
		}

		if (badCert)
		{
			return getDefaultRequirement();
		}
		else
		{
			CertificateReader certTool = new CertificateReader(authKeyPath, password, null);
			return getRequirement(certTool.getCertificate(), bUseYourCert);
		}
	}

	/**
	 * Fills one Info.plist. directoryFormat true writes the authenticator keys: fixed identifier,
	 * version 1.2, MainMenu nib, ZGExecutable, GUI options and the helper requirement.
	 * directoryFormat false writes the installer keys: class path, main class, redirects, heap, VM
	 * choice and authentication. bundle true picks the relauncher, keeps panel names unshortened
	 * and suppresses remote debugging. The JVM version, extra options, UI mode and uninstaller
	 * path are written in both cases.
	 */
	public void fillInfoPlist(InfoPlist dict, boolean directoryFormat,
			boolean bundle) throws IOException
	{

		dict.begin();
		dict.setBundleName(getBuildPaths().getInstaller().getInstallerInfoData().getProductName());
		dict.setExecutableName(getInstallName());

		if (directoryFormat)
		{// add the values.
			dict.setBundleIdentifier("com.flexera.authenticator");
			dict.setBundleVersion("1.2");
			dict.setGetInfoString(authenticatorCopyright);
			dict.setIconFile("Authenticator.icns");
			dict.setMainNibFile("MainMenu");
			dict.setPrincipalClass("NSApplication");
			StringBuffer uiPrefs = new StringBuffer();
			uiPrefs.append("Contents/Resources/");
			uiPrefs.append(getInstallName());
			uiPrefs.append(".app/Contents/MacOS/");
			uiPrefs.append(getInstallName());
			// For install name Setup this gives Contents/Resources/Setup.app/Contents/MacOS/Setup,
			// the installer binary nested by the authenticated layouts.
			dict.addCustomProperty("ZGExecutable", uiPrefs.toString());
			if (getBuildPaths().getBuildSettings().getWantAuthenticationMacOSXShowGUI())
			{
				InstallFrameConfigurator ifc = getBuildPaths().getInstaller().getInstallFrameConfigurator();
				if (ifc.getUseBackgroundImage())
				{
					dict.addCustomProperty("ZGBackgroundImage",
							toShortZipPath(ifc.getBackgroundImageName()));
					if (ifc.getFitBackgroundImageHorizontally())
					{
						dict.addCustomProperty("ZGBackgroundImageScaleHorizontally", "YES");
					}
					else
					{
						dict.addCustomProperty("ZGBackgroundImageScaleHorizontally", "NO");
					}
					if (ifc.getFitBackgroundImageVertically())
					{
						dict.addCustomProperty("ZGBackgroundImageScaleVertically", "YES");
					}
					else
					{
						dict.addCustomProperty("ZGBackgroundImageScaleVertically", "NO");
					}
				}
				String preAuth = null;
				String postAuth = null;
				// The same image is used before and after authentication. Names are shortened only
				// for the zipped form, matching the entry names written there.
				if (ifc.getDecorationType() == 1)
				{
					preAuth = getBuildPaths().getInstaller().getPanelImageName();
					postAuth = getBuildPaths().getInstaller().getPanelImageName();
				}
				else if (ifc.getDecorationType() == 2 && ifc.getUseLabelBackgroundImage())
				{
					preAuth = ifc.getLabelBackgroundImageName();
					postAuth = ifc.getLabelBackgroundImageName();
				}
				if (preAuth != null)
				{
					if (!bundle)
					{
						preAuth = toShortZipPath(preAuth);
					}
					dict.addCustomProperty("ZGPanelImagePreAuthentication", preAuth);
				}
				if (postAuth != null)
				{
					if (!bundle)
					{
						postAuth = toShortZipPath(postAuth);
					}
					dict.addCustomProperty("ZGPanelImagePostAuthentication", postAuth);
				}
				dict.addCustomProperty("ZGShouldShowGUI", "YES");
			}
			else
			{
				dict.addCustomProperty("ZGShouldShowGUI", "NO");
			}
			dict.addCustomProperty("ZGAuthenticatorMode", "install");

			// The password is decoded only when present; a null or empty password makes
			// getHelperRequirement fall back to the default requirement.
			String authKeyPath = resolveCertificatePath(getBuildPaths().getInstaller().getPkcs12Certificate());
			String password = getBuildPaths().getInstaller().getKeystorePassword();
			if (password != null && !password.isEmpty())
			{
				password = ZGUtil.decodeDataViaDecoder(password);
			}

			// A failure to build the requirement is printed and reported, and the plist is still
			// written.
			try
			{
				dict.setAuthenticatorRequirement(getHelperRequirement(authKeyPath, password, getBuildPaths().getInstaller().isCodeSignOnMacEnabled()));
			}
			catch (Exception e)
			{
				e.printStackTrace();
				getBuildPaths().reportException(e, "Could not write the authorization key for authentication to plist file");
			}
		}
		else
		{

			dict.setBundleIdentifier("iainstall." + getBuildPaths().getInstaller().getInstallerInfoData().getProductID());
			dict.setBundleVersion(bundleVersion);
			dict.setGetInfoString(FlexeraProductInfo.getProductFullName() + ", " + Installer.getIACopyright());
			dict.setIconFile("SelfExtractor.icns");
			dict.addClassPath("$JAVAROOT/Execute.zip");
			dict.addClassPath("$JAVAROOT/IAClasses.zip");
			dict.addClassPath("$JAVAROOT/installscript.zip");

			// use our relauncher if it's a bundle.
			if (bundle)
			{
				// Directory bundles start the relauncher; zipped bundles start LAX with $JAVAROOT
				// itself on the class path.
				dict.setMainClass(
						"com.zerog.util.relaunchers.MacOSXRelauncher");
			}
			else
			// otherwise use the LAX
			{
				dict.addClassPath("$JAVAROOT");
				dict.setMainClass(
						"com.zerog.lax.LAX");
			}

			dict.addClassPath("$JAVAROOT/linking.zip");
			dict.addProperty("com.apple.mrj.application.growbox.intrudes", "true");
			dict.addProperty("lax.main.class", "com.zerog.ia.installer.Main");
			dict.addProperty("lax.main.method", "main");

			String error = getBuildPaths().getBuildSettings().getStderrRedirect();
			if (error != null)
			{
				dict.addProperty("lax.stderr.redirect", error);
			}
			else
			{
				dict.addProperty("lax.stderr.redirect", "console");
			}
			String output = getBuildPaths().getBuildSettings().getStdoutRedirect();
			if (output != null)
			{
				dict.addProperty("lax.stdout.redirect", output);
			}
			else
			{
				dict.addProperty("lax.stdout.redirect", "console");
			}
			// Only two combinations set lax.bundled.vm: a no-VM target in a no-VM run gives false,
			// and a VM target in a VM run gives true. Any other combination writes neither value.
			if (getBuildTarget().isBuildNoVM() && !buildWithVm)
			{
				dict.addProperty("lax.bundled.vm", "false");
			}
			else if (getBuildTarget().isBuildWithVM()&& buildWithVm)
			{
				dict.addProperty("lax.bundled.vm", "true");
			}

			// to get the user-supplied minimum heap size, if any.
			String minHeapSize = getBuildPaths().getBuildSettings().getMinHeapSize();
			// Heap sizes go through toHeapSize with defaults 16 and 48; unset values give -Xms16m
			// and -Xmx48m.
			if (minHeapSize != null)
			{
				StringBuffer jvmHeapArg = new StringBuffer();
				jvmHeapArg.append("-Xms");

				jvmHeapArg.append(toHeapSize(minHeapSize, "16"));
				dict.addVmOption(jvmHeapArg.toString());
			}
			else
			{
				// default.
				dict.addVmOption("-Xms16m");
			}

			// to get the user-supplied maximum heap size, if any.
			String maxHeapSize = getBuildPaths().getBuildSettings().getMaxHeapSize();
			if (maxHeapSize != null)
			{
				StringBuffer jvmHeapArg = new StringBuffer();
				jvmHeapArg.append("-Xmx");

				jvmHeapArg.append(toHeapSize(maxHeapSize, "48"));
				dict.addVmOption(jvmHeapArg.toString());
			}
			else
			{
				// default.
				dict.addVmOption("-Xmx48m");
			}

			// do we want authentication?
			if (Boolean.valueOf(getBuildPaths().getBuildSettings().getWantAuthenticationMacOSX()))
			{
				// With authentication, the installer plist marks it as required and carries the
				// helper requirement, built the same way as the authenticator's.
				dict.setAuthenticationRequired("true");

				String authKeyPath = resolveCertificatePath(getBuildPaths().getInstaller().getPkcs12Certificate());
				String password = getBuildPaths().getInstaller().getKeystorePassword();
				if (password != null && !password.isEmpty())
				{
					password = ZGUtil.decodeDataViaDecoder(password);
				}

				try
				{
					dict.setHelperRequirement(getHelperRequirement(authKeyPath, password, getBuildPaths().getInstaller().isCodeSignOnMacEnabled()));
				}
				catch (Exception e)
				{
					e.printStackTrace();
					getBuildPaths().reportException(e, "Could not write the authorization key for authentication to plist file");
				}

			}
			else
			{
				dict.setAuthenticationRequired("false");
			}
		}

		// Both bundles and directories get a Java version requirement specifier:
		dict.setJvmVersion(getBuildPaths().getBuildSettings().getMacOSXPlatformVMVersion());

		// The optional installer arguments are expanded by BuildTimeVariableManager and split on
		// spaces, and each token becomes one VM option.
		StringTokenizer tokenizer = new StringTokenizer(
				BuildTimeVariableManager.getInstance().substitute(getBuildPaths().getBuildSettings().getOptionalInstallerArguments()), " ");
		while (tokenizer.hasMoreTokens())
		{
			dict.addVmOption(tokenizer.nextToken());
		}
		// Remote-debug options are added only when debugging is enabled, the designer switch is
		// on, a debugger address is set and the bundle is the zipped form.
		if (getBuildPaths().isDebugEnabled() && TInstallerSettings.ENABLE_REMOTE_DEBUG)
		{
			String remoteDebugger = getBuildPaths().getBuildSettings().getInstallerRemoteDebugger();
			if (remoteDebugger.length() > 0 && !bundle)
			{
				dict.addVmOption("-Xdebug");
				dict.addVmOption("-Xnoagent");
				dict.addVmOption("-Xint");
				dict.addVmOption("-Xrunjdwp:transport=dt_socket,server=n,address=" + remoteDebugger);
			}
		}
		// The UI mode is upper-cased, so a mode of swing becomes SWING.
		dict.addProperty("lax.installer.macosx.ui.default", "" + getInstallerUiMode().toUpperCase());

		dict.addProperty("lax.command.line.args", "$CMD_LINE_ARGUMENTS$");

		if (getBuildPaths().getInstaller().getLogEnabled() && getBuildPaths().getInstaller().getStdErrEnabled())
		{
			dict.addProperty("INCLUDE_DEBUG", Boolean.toString(getBuildPaths().getInstaller()
					.getStdErrEnabled()));
		}

		// The bundled-VM settings follow the same two combinations as lax.bundled.vm. In a no-VM
		// run, search option 13 turns VM search off and any other value turns it on.
		if (getBuildTarget().isBuildNoVM() && !buildWithVm)
		{
			dict.setBundledVm("");
			if (getBuildTarget().getWithoutVmSearchOption() == 13)
			{
				dict.setSearchForVm("false");
			}
			else
			{
				dict.setSearchForVm("true");
			}
		}
		else if (getBuildTarget().isBuildWithVM() && buildWithVm)
		{
			dict.setBundledVm("$JAVAROOT/jre.zip");
			dict.setSearchForVm("false");
		}

		dict.setUninstallerPath("$JAVAROOT/uninstall.zip");

		if (hasGuiLauncher())
		{
			dict.setLaunchersPath("$JAVAROOT/launchers.zip");
		}
		dict.write();
	}

	/**
	 * Decodes the stored certificate path and expands path variables through ZGPathManager; null
	 * or empty input is returned unchanged. Each stage is printed to stdout.
	 */
	public static String resolveCertificatePath(String authKeyPath)
	{
		System.out.println("Input Certificate Path=" + authKeyPath);
		if (authKeyPath != null && !authKeyPath.isEmpty())
		{
			authKeyPath = ZGUtil.decodeDataViaDecoder(authKeyPath);
			System.out.println("Certificate Path After Decoding=" + authKeyPath);
			authKeyPath = ZGPathManager.getInstance().getSubstitutedFilePath(authKeyPath);
			System.out.println("Certificate Path After Substitution=" + authKeyPath);
		}
		return authKeyPath;
	}

	/**
	 * A value containing 'm' is kept as is, so 256m stays 256m. Otherwise it is parsed as a byte
	 * count and divided by 1048576 with integer division: 268435456 gives 256m and 1572864 gives
	 * 1m. Unparsable text gives the default, such as 16m.
	 */
	public String toHeapSize(String heapSize, String defaultMinOrMax)
	{
		StringBuffer buf = new StringBuffer();
		if (heapSize.indexOf('m') == -1)
		{
			// a plain byte count is converted to megabytes
			try
			{
				int intValue = Integer.parseInt(heapSize) / (1024 * 1024);
				buf.append(intValue);
				buf.append('m');
			}
			catch (NumberFormatException e)
			{
				buf.append(defaultMinOrMax + "m");
			}
		}
		else
		{
			buf.append(heapSize);
		}
		return buf.toString();
	}

	/**
	 * Picks the afterOld flag for InfoPlist. It is true for every run except a no-VM run of a
	 * no-VM target; in that case it is true only for search option 10, and false for 13 or any
	 * other value.
	 */
	public void writeInfoPlist(OutputStream os, boolean directoryFormat, boolean bundle)
			throws IOException
	{
		boolean afterOld = false;
		if (getBuildTarget().isBuildNoVM() && !buildWithVm)
		{
			if (getBuildTarget().getWithoutVmSearchOption() == 10)
			{
				afterOld = true;
			}
			else if (getBuildTarget().getWithoutVmSearchOption() == 13)
			{
				afterOld = false;
			}
		}
		else
		{
			afterOld = true;
		}
		InfoPlist dict = new InfoPlist(os, afterOld);
		fillInfoPlist(dict, directoryFormat, bundle);
	}

	/**
	 * Converts a label into a zip entry path of at most 31 characters,
	 * keeping the extension.
	 * 
	 * @param aLabel
	 *            java.lang.String
	 * @return java.lang.String
	 */
	public static String toShortZipPath(String aLabel)
	{
		// A 40-character name ending in .png keeps its first 27 characters plus .png, 31 in all; a
		// long name without a dot keeps its first 31 characters. Names of 31 characters or fewer,
		// and null, are returned after makeZipArchivePath without change.
		int maxLength = 31;
		aLabel = ZGUtil.makeZipArchivePath(aLabel, null);

		if(aLabel!=null)
		{
	 	if (aLabel.length() > maxLength)
		{
			int index = aLabel.lastIndexOf('.');
			if (index != -1)
			{
				String extension = aLabel.substring(index);
				String firstpart = aLabel.substring(0, maxLength
						- extension.length());
				StringBuffer buf = new StringBuffer();
				buf.append(firstpart);
				buf.append(extension);
				return buf.toString();
			}
			else
			{
				return aLabel.substring(0, maxLength);
			}
		}
		}
			return aLabel;
	}

	/**
	 * The trailing '/' makes ZipEntry report isDirectory, so this writes an empty folder; it is
	 * used for the per-locale .lproj folders.
	 */
	private void addDirectoryEntry(ZipOutputStream zos, String name) throws IOException

	{
		zos.putNextEntry(new ZipEntry(ZGUtil.makeZipArchivePath(name, null) + "/"));
		zos.closeEntry();
	}

	/**
	 * Only records the path InstallerData/Execute.zip under the web bundle dir; no file is written
	 * here. createWebClassesZip replaces it with the web classes zip, so whichever runs last
	 * decides what createWebInstaller copies.
	 */
	@Override
	public void createWebExecuteZip() throws IOException
	{

		// Create a placeholder execute zip.
		setWebExecuteZip(new BuildFile(getWebBundleDir()
				.getPath() + File.separator + "InstallerData", "Execute.zip"));
	}

	@Override
	public void createWebClassesZip() throws IOException, BuildException
	{
		super.createWebClassesZip();
		setWebExecuteZip(getBuildPaths().getWebClassesZip());
	}

	/**
	 * Sets buildWithVm for a VM request, checks that the matching web output dir is writable, then
	 * writes the web installer. Passing false leaves an earlier true in place.
	 */
	@Override
	public void buildWebInstaller(boolean buildVmInstaller) throws IOException, BuildException
	{
		if (buildVmInstaller)
			buildWithVm = buildVmInstaller;
		getBuildPaths().canWriteFile(buildWithVm ? getWebVmDir() : getWebNoVmDir());
		createWebInstaller();
	}

	/**
	 * Sets buildWithVm for a VM request and records InstallerData/Execute.zip under the CD bundle
	 * dir as the execute zip; createCdClassesZip may later replace it.
	 */
	@Override
	public void createCdExecuteZip(boolean buildVmInstaller) throws IOException
	{
		// Create a placeholder execute zip.
		if (buildVmInstaller)
		{
			buildWithVm = buildVmInstaller;
		}
		setCdExecuteZip(new BuildFile(getCdBundleDir()
				.getPath() + File.separator + "InstallerData", "Execute.zip"));

	}

	@Override
	public void createCdClassesZip() throws IOException, BuildException
	{
		super.createCdClassesZip();
		setCdExecuteZip(getBuildPaths().getCdClassesZip());
	}

	/**
	 * Sets buildWithVm for a VM request and builds the CD installer tree.
	 */
	@Override
	public void buildCdInstaller(boolean buildVmInstaller, boolean c) throws IOException
	{
		if (buildVmInstaller)
		{
			buildWithVm = buildVmInstaller;
		}
		createCdInstaller();
	}

	/**
	 * Logs the failure of the web and CD builds after an I/O error.
	 */
	private void handleBuildError(IOException e, boolean buildVmInstaller)
	{
		// encapsulate common error handling.
		IAStatement errorMsg = new IAStatement(
				IAResourceBundle.getValue("Designer.Build.BuildInstaller.genPlatformVMInstallerError"));
		errorMsg.setVariable("#PLATFORM#", getPlatformName());
		// Logs FAILURE with the last error message for each requested output, choosing the VM or
		// no-VM log name by buildVmInstaller.
		if (isBuildWeb())
		{
			if (buildVmInstaller)
			{
				logBuildResult(getBuildTarget().getPlatformType().getBuildLogWebVmName(), getOutputDirectory(), "FAILURE", getBuildPaths().getLastErrorMessage());
			}
			else
			{
				logBuildResult(getBuildTarget().getPlatformType().getBuildLogWebNoVmName(), getOutputDirectory(), "FAILURE", getBuildPaths().getLastErrorMessage());
			}
		}
		if (isBuildCd())
		{
			if (buildVmInstaller)
			{
				logBuildResult(getBuildTarget().getPlatformType().getBuildLogCdVmName(), getOutputDirectory(), "FAILURE", getBuildPaths().getLastErrorMessage());
			}
			else
			{
				logBuildResult(getBuildTarget().getPlatformType().getBuildLogCdNoVmName(), getOutputDirectory(), "FAILURE", getBuildPaths().getLastErrorMessage());
			}
		}

		// Marking the build unsuccessful makes finishWebInstaller and finishCdInstaller log
		// FAILURE if they run afterwards.
		getBuildPaths().setBuildSuccessful(false);

	}

}

/*
 * Packs one or more macOS .app bundles into a zip named archiveBaseName.zip in outputDir, then on
 * a Mac host can unpack, sign or authenticate, and re-zip them. buildInstallerArchive walks the
 * sorted keys of the shared destination-name map and calls writeAppBundle for each key with a
 * non-empty name. It then closes the zip and passes the same filtered key list to
 * signAndPackageBundles. Bundle folders, executable names and plist values all come from
 * getAppName, so every step resolves the same display name for a key. Source files are read from
 * subfolders of installDir, which writeAppBundle dereferences unconditionally, so it must be set
 * before any bundle is written.
 */
package unnamed;

import com.zerog.common.java.io.FileUtil;
import com.zerog.ia.designer.gui.FontChooserImporter;
import com.zerog.ia.designer.util.ExternalPropertySaver;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.actions.InstallUninstaller;
import com.zerog.ia.installer.actions.MakeExecutable;
import com.zerog.ia.installer.util.BuildTimeVariableManager;
import com.zerog.ia.installer.util.InstallFrameConfigurator;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.util.ZGUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Holds one build's settings; no state changes between calls except what is written to the zip
 * stream and to outputDir.
 */
public class MacAppBundleBuilder {

	public static BuildFile sharedDir;
	/**
	 * Receives the archive; during signing or authentication the bundles are also unpacked into
	 * this folder and deleted from it afterwards.
	 */
	private BuildFile outputDir;
	/**
	 * Root of the tool tree; the nativetools, self_extractors and launchanywheres subfolders, and
	 * the optional linking.zip, are resolved against it on every call.
	 */
	private BuildFile installDir;
	private BuildServices project;
	/**
	 * File name of the archive without its .zip suffix; every rebuild targets the same path.
	 */
	private String archiveBaseName;
	/**
	 * Per-builder switch; the authenticator wrapper is written and signed only when this flag and
	 * the project's Mac authentication setting are both true.
	 */
	private boolean withAuthentication;

	public MacAppBundleBuilder(BuildFile outputDir, BuildFile installDir,
			BuildServices project, String archiveBaseName, boolean withAuthentication) {
		this.outputDir = outputDir;
		this.installDir = installDir;
		this.project = project;
		this.archiveBaseName = archiveBaseName;
		this.withAuthentication = withAuthentication;
	}

	/**
	 * Writes one bundle into the open zip stream. With authentication, an outer authenticator
	 * bundle is written and the launcher bundle is nested in its Contents/Resources; without it,
	 * the launcher bundle sits at the archive root. IO errors are printed and rethrown unchecked;
	 * the bundle may be left partly written in the zip.
	 */
	public void writeAppBundle(String appName,
			ZipOutputStream zipOutputStream, MakeExecutable makeExecutable) {
		// Prefix put before every launcher-bundle path. It stays empty when the launcher sits at
		// the archive root, and becomes the outer bundle's Contents/Resources/ when the launcher
		// is nested.
		String dot_app = "";
		InstallFrameConfigurator frameConfigurator = this.getProject().getInstaller().getInstallFrameConfigurator();
		// Source paths of fonts already added, so a font chosen for several text roles is written
		// once; a second entry with the same name would make ZipOutputStream throw a
		// duplicate-entry ZipException.
		HashSet loadedFonts = new HashSet();
		try {
			// A null name from getAppName would give the literal text null.app; callers pass only
			// keys whose names are non-empty.
			String bundleName = this.getAppName(appName) + ".app";
			String rootAuthExternalAppName = bundleName
			+ File.separator + "Contents/";
			String rootAuthExternalResourceName = rootAuthExternalAppName
			+ "Resources/";
			String rootAuthExternalMacOSName = rootAuthExternalAppName
			+ "MacOS/";
			String rootAuthExternalJavaName = rootAuthExternalResourceName
			+ "Java/";

			// Both checks must pass; otherwise the outer bundle is skipped, dot_app stays empty
			// and the launcher bundle alone is written.
			if (this.getProject().getBuildSettings().getWantAuthenticationMacOSX() && this.withAuthentication) {
				String rootAuthExternalLibName = rootAuthExternalAppName
				+ "Library/";
				String rootAuthExternalLibLaunchServices = rootAuthExternalLibName
				+ "LaunchServices/";

				// On a Mac host with code signing on, a helper under the build's base directory is
				// preferred over the copy in the native tools folder; falling back is recorded in
				// the build log.
				if (ZGUtil.MACOSX && getProject().getInstaller().isCodeSignOnMacEnabled()) {
					if (new File(BuildEnvironment.baseDirectory + File.separator
							+ "helper" + File.separator + "com.flexera.ia.helper").exists()) {
						MacBundleUtils
						.addFile(
								zipOutputStream,
								new BuildFile(
										BuildEnvironment.baseDirectory
										+ File.separator
										+ "helper",
								"com.flexera.ia.helper"),
								rootAuthExternalLibLaunchServices
								+ "com.flexera.ia.helper");
					} else {
						MacBundleUtils
						.addFile(
								zipOutputStream,
								new BuildFile(
										getNativeMacToolsDir(),
								"com.flexera.ia.helper"),
								rootAuthExternalLibLaunchServices
								+ "com.flexera.ia.helper");

						BuildLog.getInstance().addOtherError("helper file not copied.. Using original helper file.", false);
					}
				} else {
					MacBundleUtils
					.addFile(
							zipOutputStream,
							new BuildFile(
									this.getNativeMacToolsDir(),
							"com.flexera.ia.helper"),
							rootAuthExternalLibLaunchServices
							+ "com.flexera.ia.helper");
				}
				zipOutputStream.flush();
				zipOutputStream.closeEntry();

				// the launcher bundle is nested in the authenticator's resources
				dot_app = bundleName + File.separator
				+ "Contents/Resources/";
				// The outer bundle's PkgInfo, Info.plist, executable and icon go under the
				// un-prefixed Contents/ paths, before dot_app applies to anything.
				MacBundleUtils
				.addFile(
						zipOutputStream,
						new BuildFile(
								this.getSelfExtractorsMacDir(),
						"PkgInfo"),
						rootAuthExternalAppName + "PkgInfo");

				// write plist with authentication properties

				zipOutputStream
				.putNextEntry(new ZipEntry(ZGUtil.makeZipArchivePath(
						rootAuthExternalAppName + "Info.plist",
						(String) null, false)));
				// Passing true writes the authenticator keys, including the main nib, the
				// principal class and the path to the inner executable, instead of the launcher
				// keys.
				this.writeInfoPlist(zipOutputStream, true, appName);
				zipOutputStream.flush();
				zipOutputStream.closeEntry();

				// This strings file lands in the outer Resources folder, which is dot_app itself;
				// the launcher's strings file later goes one bundle deeper, so the two entry names
				// differ.
				zipOutputStream
				.putNextEntry(new ZipEntry(ZGUtil.makeZipArchivePath(
						dot_app
						+ "InfoPlist.strings",
						(String) null, false)));
				this.writeInfoPlistStrings(zipOutputStream, appName);
				zipOutputStream.flush();
				zipOutputStream.closeEntry();

				// The authenticator binary is stored under the app name, which matches the bundle
				// executable that writeInfoPlist sets.
				MacBundleUtils
				.addFile(
						zipOutputStream,
						new BuildFile(
								this.getNativeMacToolsDir(),
						"IAAuthentication10_4"),
						rootAuthExternalMacOSName
						+ this.getAppName(appName));
				MacBundleUtils
				.addFile(
						zipOutputStream,
						new BuildFile(
								this.getNativeMacToolsDir(),
						"Authenticator.icns"),
						rootAuthExternalResourceName
						+ "Authenticator.icns");
				/*
				 * Copy the authenticator view images, where present.
				 */
				BuildFile authenticatedImage = new BuildFile(
						this.getNativeMacToolsDir(), "authenticated.png");
				if (authenticatedImage.exists()) {
					MacBundleUtils
					.addStream(
							zipOutputStream,
							new FileInputStream(
									authenticatedImage),
									rootAuthExternalResourceName
									+ "authenticated.png");
				}
				BuildFile notAuthenticatedImage = new BuildFile(
						this.getNativeMacToolsDir(),
				"notauthenticated.png");
				if (notAuthenticatedImage.exists()) {
					MacBundleUtils
					.addStream(
							zipOutputStream,
							new FileInputStream(
									notAuthenticatedImage),
									rootAuthExternalResourceName
									+ "notauthenticated.png");
				}
				BuildFile authenticatingImage = new BuildFile(
						this.getNativeMacToolsDir(),
				"authenticating.png");
				if (authenticatingImage.exists()) {
					MacBundleUtils
					.addStream(
							zipOutputStream,
							new FileInputStream(
									authenticatingImage),
									rootAuthExternalResourceName
									+ "authenticating.png");
				}
				/*
				 * Images and fonts used by the authentication panel.
				 */
				if (this.getProject().getBuildSettings().getWantAuthenticationMacOSXShowGUI()) {					
					// Only the images and fonts used here are copied. Each name goes through
					// MacOSXInstallerBuilder.toShortZipPath, and writeInfoPlist applies the same call,
					// so the plist values match the entry names.
					if (frameConfigurator.getUseBackgroundImage()) {
						MacBundleUtils.addStreamEntry(zipOutputStream, ZGUtil
								.getInputStream(ZGUtil.makeFileSourcePath(frameConfigurator.getBackgroundImagePath(), frameConfigurator.getBackgroundImageName())),
								rootAuthExternalResourceName
								+ MacOSXInstallerBuilder.toShortZipPath(frameConfigurator
										.getBackgroundImageName()), false);
					}
					// Each of the five font roles follows one pattern: skip null or default fonts,
					// trim the name, map it to runtimefonts/<name>.ttf, and add it only once.
					// Example: a title font of " Arial " and a body font of "Arial" both give
					// Arial.ttf, so the second is skipped.
					if(frameConfigurator.getFontName() != null && !FontChooserImporter.isDefaultFontSelected(frameConfigurator.getFontName())) {
						String fontName = frameConfigurator.getFontName().trim() + ".ttf";
						String fontSrcLoc = ZGUtil.makeFileSourcePath("runtimefonts" + File.separator, fontName);
						if(!loadedFonts.contains(fontSrcLoc)) {
							loadedFonts.add(fontSrcLoc); 
							MacBundleUtils.addStreamEntry(zipOutputStream, ZGUtil
									.getInputStream(fontSrcLoc),
									rootAuthExternalResourceName + MacOSXInstallerBuilder.toShortZipPath(fontName), false);
						}
					}
					if (frameConfigurator.getTitleTextFontName() != null
							&& !com.zerog.ia.designer.gui.FontChooserImporter
							.isDefaultFontSelected(frameConfigurator
									.getTitleTextFontName())) {
						String fontName = frameConfigurator
						.getTitleTextFontName()
						.trim()
						+ ".ttf";
						String fontSrcLoc = ZGUtil.makeFileSourcePath("runtimefonts" + File.separator, fontName);
						if(!loadedFonts.contains(fontSrcLoc)) {
							loadedFonts.add(fontSrcLoc); 
							MacBundleUtils.addStreamEntry(zipOutputStream, ZGUtil
									.getInputStream(fontSrcLoc),
									rootAuthExternalResourceName + MacOSXInstallerBuilder.toShortZipPath(fontName), false);
						}
					}
					if (frameConfigurator.getChooseCurrentFontName() != null
							&& !com.zerog.ia.designer.gui.FontChooserImporter
							.isDefaultFontSelected(frameConfigurator.getChooseCurrentFontName())) {
						String fontName = frameConfigurator
						.getChooseCurrentFontName()
						.trim()
						+ ".ttf";
						String fontSrcLoc = ZGUtil.makeFileSourcePath("runtimefonts" + File.separator, fontName);
						if(!loadedFonts.contains(fontSrcLoc)) {
							loadedFonts.add(fontSrcLoc); 
							MacBundleUtils.addStreamEntry(zipOutputStream, ZGUtil
									.getInputStream(fontSrcLoc),
									rootAuthExternalResourceName + MacOSXInstallerBuilder.toShortZipPath(fontName), false);
						}
					}
					if (frameConfigurator.getChoosePreviousFontName() != null
							&& !com.zerog.ia.designer.gui.FontChooserImporter
							.isDefaultFontSelected(frameConfigurator
									.getChoosePreviousFontName())) {
						String fontName = frameConfigurator
						.getChoosePreviousFontName()
						.trim()
						+ ".ttf";
						String fontSrcLoc = ZGUtil.makeFileSourcePath("runtimefonts" + File.separator, fontName);
						if(!loadedFonts.contains(fontSrcLoc)) {
							loadedFonts.add(fontSrcLoc); 
							MacBundleUtils.addStreamEntry(zipOutputStream, ZGUtil
									.getInputStream(fontSrcLoc),
									rootAuthExternalResourceName + MacOSXInstallerBuilder.toShortZipPath(fontName), false);
						}
					}
					if (frameConfigurator.getChooseFutureFontName() != null
							&& !FontChooserImporter
							.isDefaultFontSelected(frameConfigurator
									.getChooseFutureFontName())) {
						String fontName = frameConfigurator
						.getChooseFutureFontName().trim()
						+ ".ttf";
						String fontSrcLoc = ZGUtil.makeFileSourcePath("runtimefonts" + File.separator, fontName);
						if(!loadedFonts.contains(fontSrcLoc)) {
							loadedFonts.add(fontSrcLoc); 
							MacBundleUtils.addStreamEntry(zipOutputStream, ZGUtil
									.getInputStream(fontSrcLoc),
									rootAuthExternalResourceName + MacOSXInstallerBuilder.toShortZipPath(fontName), false);
						}
					}
					// Both button images are copied together, and only when the frameless-window
					// option is on.
					if (frameConfigurator.isDisplayFramelessWindow()) {
						MacBundleUtils.addStreamEntry(zipOutputStream, ZGUtil
								.getInputStream(ZGUtil.makeFileSourcePath
										(frameConfigurator.getMinimizeBttnImagePath(),
												frameConfigurator.getMinimzeBttnImageName())),
												rootAuthExternalResourceName
												+ MacOSXInstallerBuilder.toShortZipPath( frameConfigurator.getMinimzeBttnImageName()), false);
						MacBundleUtils.addStreamEntry(zipOutputStream, ZGUtil
								.getInputStream(ZGUtil.makeFileSourcePath
										(frameConfigurator.getCloseBttnImagePath(),
												frameConfigurator.getCloseBttnImageName())),
												rootAuthExternalResourceName
												+ MacOSXInstallerBuilder.toShortZipPath(frameConfigurator.getCloseBttnImageName()), false);
					}
					// Picks at most one panel image: decoration type 1 uses the installer's panel
					// image, type 2 uses the label background only when it is enabled, and any
					// other type adds none. writeInfoPlist makes the same choice for its pre- and
					// post-authentication keys.
					String imgPath = null, imgName = null;
					if (frameConfigurator.getDecorationType() == 1) {
						imgPath = ZGUtil.makeFileSourcePath(
								getProject().getInstaller().getPanelImagePath(),
								getProject().getInstaller().getPanelImageName());
						imgName = getProject().getInstaller().getPanelImageName();
					} else if (frameConfigurator.getDecorationType() == 2) {
						if (frameConfigurator.getUseLabelBackgroundImage()) {
							imgPath = ZGUtil.makeFileSourcePath(
									frameConfigurator
									.getLabelBackgroundImagePath(),
									frameConfigurator
									.getLabelBackgroundImageName());
							imgName = frameConfigurator
							.getLabelBackgroundImageName();
						}
					}
					if (imgPath != null && imgName != null) {
						MacBundleUtils.addStreamEntry(zipOutputStream, ZGUtil
								.getInputStream(imgPath),
								rootAuthExternalResourceName
								+ MacOSXInstallerBuilder.toShortZipPath(imgName), false);
					}
					// The lock and unlock images are copied only when the authenticator shows its
					// GUI.
					MacBundleUtils
					.addFile(
							zipOutputStream,
							new BuildFile(
									this.getNativeMacToolsDir(),
							"lock.tiff"),
							rootAuthExternalResourceName
							+ "lock.tiff");
					MacBundleUtils
					.addFile(
							zipOutputStream,
							new BuildFile(
									this.getNativeMacToolsDir(),
							"unlock.tiff"),
							rootAuthExternalResourceName
							+ "unlock.tiff");
				}
				/*
				 * Package the main menu nib for the authenticator
				 */
				String fileName = "MainMenu.nib";
				String nibMenu = rootAuthExternalResourceName + fileName
				+ "/";
				BuildFile nibMainMenu = new BuildFile(
						this.getNativeMacToolsDir(), fileName);
				MacBundleUtils
				.addFile(
						zipOutputStream,
						new BuildFile(
								nibMainMenu, "classes.nib"),
								nibMenu + File.separator
								+ "classes.nib");
				MacBundleUtils.addFile(zipOutputStream, new BuildFile(
						nibMainMenu, "info.nib"), nibMenu
						+ File.separator + "info.nib");
				MacBundleUtils.addFile(zipOutputStream, new BuildFile(
						nibMainMenu, "objects.nib"), nibMenu
						+ File.separator + "objects.nib");

				// Rebuilds the paths relative to the inner bundle with / separators; with dot_app
				// prefixed below, every launcher file lands inside the outer bundle's Resources.
				// Example for Setup, where File.separator is /: PkgInfo goes to
				// Setup.app/Contents/Resources/Setup.app/Contents/PkgInfo.
				bundleName = this.getAppName(appName) + ".app";

				rootAuthExternalAppName = bundleName + "/Contents/";
				rootAuthExternalResourceName = rootAuthExternalAppName
				+ "Resources/";
				rootAuthExternalMacOSName = rootAuthExternalAppName
				+ "MacOS/";
				rootAuthExternalJavaName = rootAuthExternalResourceName
				+ "Java/";

			}

			// From here on the launcher bundle is written; with dot_app empty it is the only
			// bundle, rooted at Setup.app/Contents/ for a name of Setup.
			MacBundleUtils.addFile(zipOutputStream, new BuildFile(
					this.getSelfExtractorsMacDir(), "PkgInfo"), dot_app
					+ rootAuthExternalAppName + "PkgInfo");
			zipOutputStream.flush();

			zipOutputStream.putNextEntry(new ZipEntry(ZGUtil
					.makeZipArchivePath(dot_app + rootAuthExternalAppName
							+ "Info.plist", (String) null, false)));
			this.writeInfoPlist(zipOutputStream, false, appName);
			zipOutputStream.flush();
			zipOutputStream.closeEntry();

			zipOutputStream.putNextEntry(new ZipEntry(ZGUtil
					.makeZipArchivePath(dot_app
							+ rootAuthExternalResourceName
							+ "InfoPlist.strings", (String) null, false)));
			this.writeInfoPlistStrings(zipOutputStream, appName);
			zipOutputStream.flush();
			zipOutputStream.closeEntry();

			// A custom icon is used only when the chosen uninstaller executable has both a Mac
			// icon path and name. The substituted path is joined to the name with no separator, so
			// it has to end in one. The file is stored as LaunchAnywhere.icns, the icon name set
			// in the launcher plist.
			if (makeExecutable != null
					&& makeExecutable.getExecutableIcon() != null
					&& makeExecutable.getExecutableIcon()
					.getMacOSXIconPath() != null
					&& makeExecutable.getExecutableIcon()
					.getMacOSXIconName() != null) {
				String iconPath = ZGPathManager
				.getInstance()
				.getSubstitutedFilePath(
						makeExecutable.getExecutableIcon()
						.getMacOSXIconPath());
				String iconFileName = makeExecutable.getExecutableIcon()
				.getMacOSXIconName();
				BuildFile icnsIconFile = new BuildFile(iconPath + iconFileName);
				MacBundleUtils.addFile(zipOutputStream, icnsIconFile,
						dot_app + rootAuthExternalResourceName
						+ "LaunchAnywhere.icns");

			} else {
				MacBundleUtils.addFile(zipOutputStream, new BuildFile(
						this.getLaunchersMacDir(),
				"LaunchAnywhere.icns"), dot_app
				+ rootAuthExternalResourceName
				+ "LaunchAnywhere.icns");
			}

			zipOutputStream.flush();
			// Both native libraries go to Resources/Java of the launcher bundle.
			MacBundleUtils
			.addFile(
					zipOutputStream,
					new BuildFile(
							this.installDir.getAbsolutePath()
							+ File.separator
							+ "nativetools"
							+ File.separator
							+ "macosx_securetext"
							+ File.separator
							+ "libsecuretextservices.dylib"),
							dot_app + rootAuthExternalJavaName
							+ "libsecuretextservices.dylib");
			zipOutputStream.flush();

			MacBundleUtils
			.addFile(
					zipOutputStream,
					new BuildFile(
							this.installDir.getAbsolutePath()
							+ File.separator
							+ "nativetools"
							+ File.separator
							+ "macosx_utility"
							+ File.separator
							+ "IAMac.dylib"),
							dot_app + rootAuthExternalJavaName + "IAMac.dylib");
			zipOutputStream.flush();

			// The launcher binary is renamed to the app name, matching the bundle executable in
			// the launcher plist.
			MacBundleUtils.addFile(zipOutputStream, this.getMacLauncherFile(),
					dot_app + rootAuthExternalMacOSName
					+ this.getAppName(appName));

			zipOutputStream.flush();

			// linking.zip is optional and added only when it exists in installDir.
			if (this.installDir != null) {
				File linkingZip = new File(
						this.installDir.getAbsolutePath()
						+ File.separator + "linking.zip");
				if (linkingZip.exists()) {
					MacBundleUtils.addFile(zipOutputStream, new BuildFile(
							this.installDir, "linking.zip"), dot_app
							+ rootAuthExternalJavaName + "linking.zip");
				}
			}
			zipOutputStream.flush();
			loadedFonts.clear(); loadedFonts=null;
			frameConfigurator = null;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

	}

	/**
	 * Writes one bundle per valid destination key into a fresh archive, then on a Mac host signs
	 * or authenticates and repackages. Checked IO errors are printed and not rethrown, so the
	 * caller gets no result or signal.
	 */
	public void buildInstallerArchive() {
		MakeExecutable makeExecutable = null;
		File outputFile = new BuildFile(this.outputDir.getAbsolutePath()
				+ File.separator + this.archiveBaseName + ".zip");

		// Takes the first MakeExecutable child that is also an InstallUninstaller; its icon then
		// serves every bundle. If none matches, makeExecutable stays null and each bundle gets the
		// default icon.
		for (Enumeration object = this.getProject().getInstaller()
		.getChildrenOfType(MakeExecutable.class); object
		.hasMoreElements();) {

			MakeExecutable executableObj = (MakeExecutable) object
			.nextElement();
			if ((executableObj instanceof MakeExecutable)
					&& (executableObj instanceof InstallUninstaller)) {
				makeExecutable = executableObj;
				break;
			}
		}
		// The shared static map links each destination key to a raw display name;
		// sortDestinationKeys fixes the order in which bundles are written.
		Map<String, String> names = ExternalPropertySaver.destinationNameMap;
		Vector sortedMap = BuildEnvironment.sortDestinationKeys(names);

		Map<String, String> map;
		List<String> validNames;

		try {
			FileOutputStream fileoutputstream = new FileOutputStream(
					outputFile);
			ZipOutputStream zipOutputStream = new ZipOutputStream(
					fileoutputstream);

			String string;
			// Keys with a null or empty name are skipped; collectValidNames applies the same
			// filter, so signing sees exactly the bundles written here.
			for (int i = 0; i < sortedMap.size(); i++) {
				string = sortedMap.get(i).toString();
				if (names.containsKey(string)) {
					if (null != names.get(string)
							&& !names.get(string).isEmpty()) {
						writeAppBundle(string, zipOutputStream,
								makeExecutable);
					}
				}
			}			
			// The archive must be closed before signing, since a zip's central directory is
			// written only on close and signAndPackageBundles unpacks the file from disk.
			zipOutputStream.close();
			map = names;
			validNames = collectValidNames(sortedMap, map);
			if(ZGUtil.MACOSX) {
				signAndPackageBundles(outputFile, validNames);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} 


	}

	/**
	 * Returns the keys with non-null, non-empty names, in sortedMap order; keys missing from the
	 * map are dropped. Example: keys a, b and c mapped to Setup, an empty string and nothing give
	 * [a].
	 */
	private List<String> collectValidNames(Vector sortedMap,
			Map<String, String> names) {
		List<String> validNames = new ArrayList<String>();
		for (int i = 0; i < sortedMap.size(); i++) {
			String string = sortedMap.get(i).toString();
			if (names.containsKey(string)) {
				if (null != names.get(string)
						&& !names.get(string).isEmpty()) {
					validNames.add(string);
				}
			}
		}
		return validNames;
	}

	/**
	 * Built afresh on each call from installDir/nativetools/macosx.
	 */
	private BuildFile getNativeMacToolsDir() {
		return new BuildFile(this.installDir.getAbsolutePath() + File.separator + "nativetools" + File.separator + "macosx");
	}

	/**
	 * Has two separate branches: signing runs when code signing is on and old-style installers are
	 * off, and authenticating runs when code signing is off on a Mac host. With code signing and
	 * old-style installers both on, neither runs and the archive stays as first written.
	 */
	private void signAndPackageBundles(File outputFile, List<String> validNames) throws FileNotFoundException,
	IOException {
		if((this.getProject().getInstaller().isCodeSignOnMacEnabled()) && (!this.getProject().getInstaller().isOldStyleInstallersEnabled())) {
			// Unpacks the archive beside itself, in outputDir, so each bundle exists on disk as
			// Name.app.
			MacBundleUtils.unzipToParent(outputFile.getAbsolutePath());
			String bundleTempDirName = this.outputDir.getAbsolutePath();
			for (int i = 0; i < validNames.size(); i++) {
				// With the authenticator, signing goes inside out: the inner launcher executable
				// is signed and its bundle verified, then the outer executable and bundle. Signing
				// the inner bundle afterwards would change files that the outer signature covers.
				if (this.getProject().getInstaller().isCodeSignOnMacEnabled() && this.getProject().getBuildSettings().getWantAuthenticationMacOSX() && this.withAuthentication) {
					MacBundleUtils.signMacExecutable(outputFile
							.getParentFile().getAbsolutePath()
							+ File.separator
							+ this.getAppName(validNames.get(i))
							+ ".app"
							+ File.separator
							+ "Contents"
							+ File.separator
							+ "Resources"
							+ File.separator
							+ this.getAppName(validNames.get(i))
							+ ".app"
							+ File.separator
							+ "Contents"
							+ File.separator + "MacOS",
							"iainstall.",
							this.getAppName(validNames.get(i)),
							this.getProject());
					MacBundleUtils.verifyCodeSignature(outputFile
							.getParentFile().getAbsolutePath()
							+ File.separator
							+ this.getAppName(validNames.get(i))
							+ ".app"
							+ File.separator
							+ "Contents"
							+ File.separator
							+ "Resources"
							+ File.separator
							+ this.getAppName(validNames.get(i))
							+ ".app", this.getProject());
					// The outer and inner executables get different identifier prefixes passed to
					// signMacExecutable.
					MacBundleUtils.signMacExecutable(outputFile
							.getParentFile().getAbsolutePath()
							+ File.separator
							+ this.getAppName(validNames.get(i))
							+ ".app"
							+ File.separator
							+ "Contents"
							+ File.separator + "MacOS",
							"com.flexera.",
							this.getAppName(validNames.get(i)),
							this.getProject());
					MacBundleUtils.verifyCodeSignature(outputFile.getParentFile().getAbsolutePath() + File.separator
							+ this.getAppName(validNames.get(i)) + ".app", this.getProject());
				} else if (this.getProject().getInstaller().isCodeSignOnMacEnabled()) {
					MacBundleUtils.signMacExecutable(outputFile
							.getParentFile().getAbsolutePath()
							+ File.separator
							+ this.getAppName(validNames.get(i))
							+ ".app"
							+ File.separator
							+ "Contents"
							+ File.separator + "MacOS",
							"iainstall.",
							this.getAppName(validNames.get(i)),
							this.getProject());

					MacBundleUtils.verifyCodeSignature(outputFile
							.getParentFile().getAbsolutePath()
							+ File.separator
							+ this.getAppName(validNames.get(i))
							+ ".app", this.getProject());
				}
			}
			// With createZip true, the archive is rebuilt by createZipArchive when some name has
			// non-ASCII characters, and otherwise by zipAppBundles, since authEnabled is false.
			// The unpacked bundle folders are then deleted.
			createBundleZip(new File(bundleTempDirName).getAbsolutePath(), false, validNames, true);
			for (int i = 0; i < validNames.size(); i++) {
				FileUtil.deleteRecursively(new File(bundleTempDirName + File.separator + this.getAppName(validNames.get(i)) + ".app"));
			}
		} 
		// Runs the authenticator on each unpacked bundle, then rebuilds the archive through
		// zipAppBundles, because createZip is false here, and deletes the folders.
		if (!this.getProject().getInstaller().isCodeSignOnMacEnabled()&&ZGUtil.MACOSX) {
			MacBundleUtils.unzipToParent(outputFile.getAbsolutePath());
			for (int i = 0; i < validNames.size(); i++) {
				MacBundleUtils.runAuthenticator(outputFile.getParentFile().getAbsolutePath() + File.separator + this.getAppName(validNames.get(i)) + ".app");
			}
			String bundleTempDirName = this.outputDir.getAbsolutePath();
			createBundleZip(new File(bundleTempDirName).getAbsolutePath(), false, validNames, false);
			for (int i = 0; i < validNames.size(); i++) {
				FileUtil.deleteRecursively(new File(bundleTempDirName + File.separator + this.getAppName(validNames.get(i)) + ".app"));
			}
		}

	}

	/**
	 * The short version string and the bundle version both take the same installer version text,
	 * and the bundle name matches the .app folder name in the zip.
	 */
	private void writeInfoPlistStrings(OutputStream outputStream,
			String appName) throws IOException {
		InfoPlistStrings infoPlistStrings = new InfoPlistStrings();
		infoPlistStrings.setBundleName(this.getAppName(appName) + ".app");
		infoPlistStrings.setCopyright(this.getProject().getInstaller().getInstallerInfoData().getCopyright());
		infoPlistStrings.setShortVersionString(this.getProject().getInstaller().getInstallerInfoData().getVersionAsString());
		infoPlistStrings.setBundleVersion(this.getProject().getInstaller().getInstallerInfoData().getVersionAsString());
		infoPlistStrings.writeTo(outputStream);
	}

	/**
	 * Writes header, keys and footer to the entry the caller has opened; the caller also flushes
	 * and closes it. With authenticationEnabled the keys describe the outer wrapper bundle,
	 * otherwise the launcher.
	 */
	public void writeInfoPlist(OutputStream outputStream,
			boolean authenticationEnabled, String appName) throws IOException {
		InfoPlist infoPlist = new InfoPlist(outputStream, true);
		infoPlist.writeHeader();
		infoPlist.setBundleName(this.getAppName(appName) + ".app");
		infoPlist.setBundleExecutable(this.getAppName(appName));
		if (authenticationEnabled) {
			infoPlist.setBundleIdentifier("com.flexera.authenticator");
			infoPlist.setBundleVersion("1.2");
			infoPlist.setGetInfoString(MacOSXInstallerBuilder.authenticatorCopyright);
			infoPlist.setIconFile("Authenticator.icns");

			infoPlist.setMainNibFile("MainMenu");
			infoPlist.setPrincipalClass("NSApplication");
			// ZGExecutable points from the outer bundle to the inner launcher binary. Example for
			// Setup: Contents/Resources/Setup.app/Contents/MacOS/Setup, the path where
			// writeAppBundle places that binary.
			StringBuffer str = new StringBuffer();
			str.append("Contents/Resources/");
			str.append(this.getAppName(appName));
			str.append(".app/Contents/MacOS/");
			str.append(this.getAppName(appName));
			infoPlist.putString("ZGExecutable", str.toString());

			if (this.getProject().getBuildSettings().getWantAuthenticationMacOSXShowGUI()) {
				InstallFrameConfigurator frameConfigurator = this.getProject().getInstaller().getInstallFrameConfigurator();
				// The background image value uses the same shortened name that writeAppBundle
				// gives the copied entry, and the two scale flags are written only with it.
				if (frameConfigurator.getUseBackgroundImage()) {
					infoPlist.putString("ZGBackgroundImage",MacOSXInstallerBuilder.toShortZipPath(frameConfigurator.getBackgroundImageName()));
					if (frameConfigurator.getFitBackgroundImageHorizontally()) {
						infoPlist.putString("ZGBackgroundImageScaleHorizontally", "YES");
					} else {
						infoPlist.putString("ZGBackgroundImageScaleHorizontally", "NO");
					}
					if (frameConfigurator.getFitBackgroundImageVertically()) {
						infoPlist.putString("ZGBackgroundImageScaleVertically", "YES");
					} else {
						infoPlist.putString("ZGBackgroundImageScaleVertically", "NO");
					}
				}

				String preAuthenEntry = null;
				String postAuthenEntry = null;
				if (frameConfigurator.getDecorationType() == 1) {
					preAuthenEntry = this.getProject().getInstaller()
					.getPanelImageName();
					postAuthenEntry = this.getProject().getInstaller()
					.getPanelImageName();
				} else if (frameConfigurator.getDecorationType() == 2) {
					if (frameConfigurator.getUseLabelBackgroundImage()) {
						preAuthenEntry = frameConfigurator
						.getLabelBackgroundImageName();
						postAuthenEntry = frameConfigurator
						.getLabelBackgroundImageName();
					}
				}
				// authImageBit stays 0, so both names pass through toShortZipPath and match the
				// entry names written in writeAppBundle.
				int authImageBit = 0;
				if (preAuthenEntry != null) {
					if (authImageBit == 0)
						preAuthenEntry = MacOSXInstallerBuilder
						.toShortZipPath(preAuthenEntry);
					infoPlist.putString(
							"ZGPanelImagePreAuthentication",
							preAuthenEntry);
				}
				if (postAuthenEntry != null) {
					if (authImageBit == 0)
						postAuthenEntry = MacOSXInstallerBuilder
						.toShortZipPath(postAuthenEntry);
					infoPlist.putString(
							"ZGPanelImagePostAuthentication",
							postAuthenEntry);
				}
				
				// The authenticator shows its GUI only when the show-GUI setting is on.
				infoPlist.putString("ZGShouldShowGUI", "YES");
			}
			else {
				infoPlist.putString("ZGShouldShowGUI", "NO");
			}
			// Install mode is set whether or not the GUI is shown.
			infoPlist.putString("ZGAuthenticatorMode", "install");
			// The certificate path and keystore password feed getHelperRequirement, whose result
			// becomes the authorization key; a non-empty password is decoded first, while null or
			// empty is passed on unchanged.
			String pkcs12Certificate = MacOSXInstallerBuilder
			.resolveCertificatePath(this.getProject().getInstaller()
					.getPkcs12Certificate());
			String keystorePassword = this.getProject().getInstaller()
			.getKeystorePassword();
			if (keystorePassword != null && !keystorePassword.isEmpty()) {
				keystorePassword = ZGUtil
				.decodeDataViaDecoder(keystorePassword);
			}
			// A failure is reported to the project, but the plist is still completed with its
			// footer, only without the key.
			try {
				infoPlist.setAuthorizationKey(MacOSXInstallerBuilder.getHelperRequirement(
						pkcs12Certificate, keystorePassword, this
						.getProject().getInstaller()
						.isCodeSignOnMacEnabled()));

			} catch (Exception e) {
				e.printStackTrace();
				this.getProject()
				.reportException(
						e,
						"Could not write the authorization key for authentication to plist file");
			}
		} else {
			// Install
			infoPlist.setBundleIdentifier(this.getIainstallExecutableName());
			infoPlist.setIconFile("LaunchAnywhere.icns");
			infoPlist.setBundleVersion(FlexeraProductInfo.getVersion());
			infoPlist.setGetInfoString(FlexeraProductInfo.getProductName() + ", "
					+ Installer.getIACopyright());
			String pkcs12Certificate = MacOSXInstallerBuilder
			.resolveCertificatePath(this.getProject().getInstaller()
					.getPkcs12Certificate());
			String keystorePassword = this.getProject().getInstaller()
			.getKeystorePassword();
			if (keystorePassword != null && !keystorePassword.isEmpty()) {
				keystorePassword = ZGUtil
				.decodeDataViaDecoder(keystorePassword);
			}
			// Same key derivation as the authenticator branch, stored through the launcher setter;
			// failures are likewise reported without stopping the plist.
			try {
				infoPlist.setLauncherAuthorizationKey(MacOSXInstallerBuilder.getHelperRequirement(
						pkcs12Certificate, keystorePassword, this
						.getProject().getInstaller()
						.isCodeSignOnMacEnabled()));
			} catch (Exception e) {
				e.printStackTrace();
				this.getProject()
				.reportException(
						e,
						"Could not write the authorization key for authentication to plist file");
			}
		}

		infoPlist.writeFooter();
	}

	/**
	 * Example: a product ID of ABC gives iainstall.ABC.
	 */
	private String getIainstallExecutableName() {
		return "iainstall." + this.getProject().getInstaller().getInstallerInfoData().getProductID();
	}

	/**
	 * Turns a destination key into the display name used for the bundle folder, executable and
	 * plist. Returns null for a key missing from the map or mapped to an empty string. Otherwise
	 * build-time variables are substituted, $PRODUCT_NAME$ is replaced, leftover $ segments are
	 * removed, and a blank result falls back to Change <product> Installation.
	 */
	private String getAppName(String namekey) {
		String productName = this.project.getInstaller().getProductName();
		BuildTimeVariableManager varMgr = BuildTimeVariableManager.getInstance();
		String actualName;
		Map<String, String> names = ExternalPropertySaver.destinationNameMap;
		if (names.containsKey(namekey)) {
			actualName = names.get(namekey);
			if(actualName.isEmpty()) {
				return null;
			}
			actualName = varMgr.substitute(actualName);
			// Example: Install $PRODUCT_NAME$ with product Foo becomes Install Foo.
			if(actualName.contains("$PRODUCT_NAME$")) {
				actualName = actualName.replace("$PRODUCT_NAME$", productName);	
			}
			// Example: Setup $X$ Tool loses $X$ and gives Setup  Tool, with both spaces kept.
			if(actualName.contains("$")) {
				actualName = this.removeDollarSegments(actualName);
			} 
			// A name made only of variables, such as $X$, becomes empty after removal and takes
			// this fallback.
			if(actualName.trim().isEmpty()) {
				actualName = "Change " + productName + " Installation";
			}
			return actualName;
		}
		return null;
	}

	/**
	 * Drops each span from one $ to the next $, both included, and keeps the text between spans by
	 * recursing on the rest. An unpaired $ drops everything after it: a$b gives a.
	 */
	private String removeDollarSegments(String name) {
		if(!name.contains("$")) {
			return name;
		}
		StringBuilder sb = new StringBuilder();
		String firstName = name.substring(0, name.indexOf("$"));
		String endName = name.substring(name.indexOf("$") + 1);
		sb.append(firstName);
		if(endName.contains("$")) {
			sb.append(this.removeDollarSegments(endName.substring(endName.indexOf("$") + 1)));
		}
		return sb.toString();
	}


	/**
	 * With createZip and a non-ASCII name, the archive is rebuilt by
	 * MacBundleUtils.createZipArchive. Otherwise, when authEnabled is false, it is rebuilt by
	 * zipAppBundles. Every exception is reported to the project; a failed rebuild can leave the
	 * archive deleted.
	 */
	private void createBundleZip(String parentDir, boolean authEnabled, List<String> validNames, boolean createZip) {		
		try {
			if(createZip&&this.hasNonAsciiName(validNames)) {
				FileUtil.deleteRecursively(new File(this.outputDir.getAbsolutePath() + File.separator
						+ this.archiveBaseName + ".zip"));
				MacBundleUtils.createZipArchive(parentDir, this.outputDir.getAbsolutePath() + File.separator + this.archiveBaseName + ".zip",validNames);
			} else {
				if(!authEnabled) {
					FileUtil.deleteRecursively(new File(this.outputDir.getAbsolutePath() + File.separator
							+ this.archiveBaseName + ".zip"));					
					this.zipAppBundles(parentDir, this.outputDir.getAbsolutePath() + File.separator
							+ this.archiveBaseName + ".zip", validNames);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.getProject().reportException(e, "Could not create the installer archive");
		}
	}

	/**
	 * Called only when createBundleZip is asked to create the zip, which the signing branch does;
	 * an empty list counts as all ASCII.
	 */
	private boolean hasNonAsciiName(List<String> validNames) {
		if(validNames.isEmpty()) {		
			return false;
		}
		for(String item : validNames) {			
			String name = this.getAppName(item);
			for(int i=0; i<name.length(); i++) {				
				// A char above 127 counts as non-ASCII. A name that getAppName returns as null
				// would throw here, but callers pass only keys with non-empty names.
				if(name.charAt(i)>127) {					
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The streams are closed even if addDirectoryToZip throws.
	 */
	private void zipAppBundles(String parentDir, String zipFile, List<String> validNames) throws Exception {
		FileOutputStream zipFileStream = null;

		// Opening the stream truncates any existing file; createBundleZip has already deleted the
		// archive before calling here.
		zipFileStream = new FileOutputStream(zipFile);
		ZipOutputStream zipOut = new ZipOutputStream(zipFileStream);
		try {
			// Each bundle folder is added under an empty prefix, so Name.app sits at the archive
			// root, where writeAppBundle first put it.
			for(int i=0; i<validNames.size(); i++) {
				MacBundleUtils.addDirectoryToZip("", parentDir + File.separator + this.getAppName(validNames.get(i)) + ".app", zipOut);
			}
			zipOut.flush();
		} finally {
			zipOut.close();
		}
	}


	public BuildServices getProject() {
		return this.project;
	}

	/**
	 * Source of PkgInfo for both the outer and the launcher bundle.
	 */
	public BuildFile getSelfExtractorsMacDir() {
		return new BuildFile(this.installDir.getAbsolutePath() + File.separator + "self_extractors" + File.separator + "macosx");
	}

	/**
	 * Source of the default LaunchAnywhere.icns and, through getMacLauncherFile, of the launcher
	 * binary.
	 */
	public BuildFile getLaunchersMacDir() {
		return new BuildFile(this.installDir.getAbsolutePath() + File.separator + "launchanywheres" + File.separator + "macosx");
	}

	/**
	 * This binary is copied into each launcher bundle's MacOS folder under the app name.
	 */
	public BuildFile getMacLauncherFile() {
		return new BuildFile(this.getLaunchersMacDir().getPath(), "InstallAnywhereMacLauncher");
	}

}

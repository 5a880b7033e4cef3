/*
 * Prepares the pieces of an installer build. It turns per-locale custom property files into
 * splash-screen and update-prompt properties, adds source files to a build archive under remapped
 * names, creates output directories with retries, and records installer file metadata for a
 * generated web page. All methods read shared instance state: the installer model, the build
 * configuration and the build directories. These must be non-null before the methods that
 * dereference them run. Failures are handled in two ways: file errors are collected in the errors
 * vector, and resource problems are reported through the build log instead of being thrown.
 */
package unnamed;
import com.zerog.common.java.io.FileUtil;
import com.zerog.ia.designer.build.BuildConfiguration;
import com.zerog.ia.installer.BuildServices;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.InstallerUpdateSettings;
import com.zerog.ia.installer.util.IAStatement;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.resources.ZGBuildOutputStream;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;

/**
 * Acts as build services, step listener, progress source, task and environment at once, so one
 * instance carries the whole state of a single build.
 */
public class InstallerBuilder extends Object
	implements BuildServices, BuildStepListener, BuildProgressSource, BuildTask, BuildEnvironment {
	private BuildLog buildLog = null;
	private static Object buildTarget = null;
	final private static String fileSeparator;
	private Installer installer;
	private BuildConfiguration buildConfiguration;
	/**
	 * Holds the wrapped IOExceptions from addFilesMapped, so one failed file does not stop the
	 * remaining files from being added.
	 */
	private Vector errors = new Vector();
	private BuildFile installerDir;
	private BuildFile buildDir;
	private BuildFile outputDir;
	private BuildFile buildDir2;
	private BuildFile appletDir;
	private ActionProvider actionProvider;
	/**
	 * Starts true; when it is false, buildSplashProperties emits the missing-external-bundle
	 * warning.
	 */
	private boolean externalBundleFound = true;
	/**
	 * Set the first time that warning is emitted, so it is logged at most once per instance even
	 * when there are many locale files.
	 */
	private boolean buildInterrupted = false;
	public static boolean buildFlag;

	/**
	 * Copies only the keys of the map into a new Vector, in the map's iteration order, and drops
	 * the values. An empty map yields an empty Vector.
	 */
	public static Vector toKeyVector(Map<String, String> map) {
		Vector temp = new Vector();
		for(Iterator i = map.entrySet().iterator();i.hasNext();) {
			temp.add((String)((Map.Entry)i.next()).getKey());
		}
		return temp;
	}

	/**
	 * Removes every $...$ segment and keeps the text around it. Trace for "a$B$c": part1 is "a"
	 * and part2 is "B$c"; part2 holds a second $, so the method recurses on "c" and returns "ac".
	 * With a lone $ ("a$b"), everything from the $ onward is dropped, giving "a".
	 */
	private String stripVariables(String s) {
		if (! s.contains("$")) return s;
		StringBuilder builder = new StringBuilder();
		String part1 = s.substring(0, s.indexOf("$"));
		String part2 = s.substring(s.indexOf("$") + 1);
		builder.append(part1);
		if (part2.contains("$"))
			builder.append(stripVariables(part2.substring(part2.indexOf("$") + 1)));
		return builder.toString();
	}

	/**
	 * Builds one Properties object from all the locale files. Localized values get keys ending in
	 * "_" plus the file's language suffix. Install-frame settings come from the installer and not
	 * from the files, so they are rewritten with the same values on every iteration.
	 */
	private Properties buildSplashProperties(Vector splashPropertiesFiles, String languageCode)
		   throws IOException {
		BuildProperties newSplashProperties = new BuildProperties();
		Enumeration e = splashPropertiesFiles.elements();
		while (e.hasMoreElements()) {
			String splashPropertiesFile = (String)e.nextElement();
			// Takes the text after the last "custom_" as the language, so ".../custom_fr" gives
			// "fr" and the locale "_fr". If "custom_" is absent, lastIndexOf returns -1 and the
			// substring starts at index 6.
			String mylang = splashPropertiesFile.substring(splashPropertiesFile.lastIndexOf("custom_") + 7);

			BuildProperties splashValues = new BuildProperties();
			splashValues.load(new FileInputStream(splashPropertiesFile));

			// Entries in the file are keyed by the installer reference ID, for example
			// "Installer.<id>.splashScreenGUITitle".
			String id = "Installer." + installer.getReferenceID() + ".";
			String locale = "_" + mylang;

			// A missing entry reaches resolveLocalizedString as "", along with the locale suffix
			// and the resource-bundle default.
			newSplashProperties.put(
				"splashScreenGUIInstructions" + locale,
				resolveLocalizedString(
					splashValues.getProperty(id + "splashScreenGUIInstructions", ""),
					locale,
					IAResourceBundle.getValue("Installer.splashScreenGUIInstructions")));

			newSplashProperties.put(
				"splashScreenGUITitle" + locale,
				resolveLocalizedString(
					splashValues.getProperty(id + "splashScreenGUITitle", ""),
					locale,
					IAResourceBundle.getValue("Installer.splashScreenGUITitle")));

			newSplashProperties.put(
				"splashScreenGUIConfirm" + locale,
				resolveLocalizedString(
					splashValues.getProperty(id + "splashScreenGUIConfirm", ""),
					locale,
					IAResourceBundle.getValue("Installer.splashScreenGUIConfirm")));

			newSplashProperties.put("displayFramelessWindow", installer.getInstallFrameConfigurator().isDisplayFramelessWindow() ? "true" : "false");
			newSplashProperties.put("minimizeBttnImagePath", ZGUtil.makeZipArchivePath(installer.getInstallFrameConfigurator().getMinimizeBttnImagePath(), null));
			newSplashProperties.put("minimzeBttnImageName", installer.getInstallFrameConfigurator().getMinimzeBttnImageName());
			newSplashProperties.put("closeBttnImagePath", ZGUtil.makeZipArchivePath(installer.getInstallFrameConfigurator().getCloseBttnImagePath(), null));
			newSplashProperties.put("closeBttnImageName", installer.getInstallFrameConfigurator().getCloseBttnImageName());
			newSplashProperties.put("fontName", installer.getInstallFrameConfigurator().getFontName());
			newSplashProperties.put("foregroundColor", installer.getInstallFrameConfigurator().getFontColorRGB() + "");
			newSplashProperties.put("fontSize", installer.getInstallFrameConfigurator().getFontSize() + "");
			newSplashProperties.put("fontStyle", installer.getInstallFrameConfigurator().getFontStyle() + "");
			newSplashProperties.put("installerIconImageName", installer.getInstallerIconImageName());

			//Console install prompt.
			newSplashProperties.put(
				"splashScreenConsoleTitle" + locale,
				resolveLocalizedString(
					splashValues.getProperty(id + "splashScreenConsoleTitle", ""),
					locale,
					IAResourceBundle.getValue("Installer.splashScreenConsoleTitle")));

			newSplashProperties.put(
				"splashScreenConsolePrompt" + locale,
				resolveLocalizedString(
					splashValues.getProperty(id + "splashScreenConsolePrompt", ""),
					locale,
					IAResourceBundle.getValue("Installer.splashScreenConsolePrompt")));

			newSplashProperties.put("displayButtonBehavior", installer.getInstallFrameConfigurator().getRuntimePanelDisplayButtonBehavior() + "");
			newSplashProperties.put("displayButtonColor", installer.getInstallFrameConfigurator().getRuntimePanelDisplayButtonColor() + "");
			newSplashProperties.put("hoverButtonBehavior", installer.getInstallFrameConfigurator().getRuntimePanelHoverButtonBehavior() + "");
			newSplashProperties.put("hoverButtonColor", installer.getInstallFrameConfigurator().getRuntimePanelHoverButtonColor() + "");
			newSplashProperties.put("selectedButtonBehavior", installer.getInstallFrameConfigurator().getRuntimePanelSelectedButtonBehavior() + "");
			newSplashProperties.put("selectedButtonColor", installer.getInstallFrameConfigurator().getRuntimePanelSelectedButtonColor() + "");
			newSplashProperties.put("disabledButtonBehavior", installer.getInstallFrameConfigurator().getRuntimePanelDisabledButtonBehavior() + "");
			newSplashProperties.put("disabledButtonColor", installer.getInstallFrameConfigurator().getRuntimePanelDisabledButtonColor() + "");

			newSplashProperties.put("useProgressBarColor", installer.getInstallFrameConfigurator().isUseProgressBarColor() + "");
			newSplashProperties.put("progressBarColorRGB", installer.getInstallFrameConfigurator().getProgressBarColorRGB() + "");

			// Setting buildInterrupted before logging keeps later files from repeating the
			// warning.
			if(!externalBundleFound && !buildInterrupted) {
				buildInterrupted = true;
				buildLog.setScriptStatus(
					"WARNING",
					IAResourceBundle.getValue("Designer.ExternalResourceBundleNotFound.warning"));

				logBuildMessage(
					"WARNING: "
						+ IAResourceBundle.getValue("Designer.ExternalResourceBundleNotFound.warning"));
			}

			// There are three optional splash image slots: unnumbered, "1" and "2". Each one pairs
			// an ImageName key with a matching ImagePath key.
			String splashImageName = splashValues.getProperty(id + "splashScreenGUIImageName");
			if (splashImageName != null && !splashImageName.trim().equals("")) {
				String splashImagePath = ZGUtil.removeTrailingSlashes(splashValues.getProperty(id + "splashScreenGUIImagePath"));
				String cleanSplashImg = ZGUtil.removeLeadingSlashes(splashImageName);
				String splashImage = FileUtil.normalizeFileName(splashImagePath + File.separator + cleanSplashImg);
				// An image counts as found if the path exists after path-manager substitution, or
				// if findDirectory can locate it.
				boolean found = (new BuildFile(ZGPathManager.getInstance().getSubstitutedFilePath(splashImage))).exists();
				if(!found) found = ZGUtil.findDirectory(splashImage) != null;

				// Paths beginning with $IA_MERGE_RESOURCES$ are accepted without being found.
				// Other missing images are recorded as an install resource error for this locale,
				// and no property is written for that slot.
				if(!found && !splashImage.startsWith("$IA_MERGE_RESOURCES$")) {
					IAStatement errorMessage = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.splashImageError"));
					errorMessage.setVariable("#locale#", mylang);
					errorMessage.setVariable("#splashImage#", splashImage);
					BuildLog.getInstance().addInstallResourceError(installer.getVisualNameSelf(), mylang, splashImage, errorMessage.toString());
				} else {
					// The stored value is the archive path built from the image directory and the
					// name without leading slashes, not the normalized file-system path.
					splashImage = ZGUtil.makeZipArchivePath(splashImagePath, cleanSplashImg);
					newSplashProperties.put("splashScreenGUIImage" + locale, splashImage);
				}
			}
			splashImageName = splashValues.getProperty(id + "splashScreenGUIImageName1");
			if (splashImageName != null && !splashImageName.trim().equals("")) {
				String splashImagePath = ZGUtil.removeTrailingSlashes(splashValues.getProperty(id + "splashScreenGUIImagePath1"));
				String cleanSplashImg = ZGUtil.removeLeadingSlashes(splashImageName);
				String splashImage = FileUtil.normalizeFileName(splashImagePath + File.separator + cleanSplashImg);
				boolean found = (new BuildFile(ZGPathManager.getInstance().getSubstitutedFilePath(splashImage))).exists();
				if(!found) found = ZGUtil.findDirectory(splashImage) != null;

				if(!found && !splashImage.startsWith("$IA_MERGE_RESOURCES$")) {
					IAStatement errorMessage = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.splashImageError"));
					errorMessage.setVariable("#locale#", mylang);
					errorMessage.setVariable("#splashImage#", splashImage);
					BuildLog.getInstance().addInstallResourceError(installer.getVisualNameSelf(), mylang, splashImage, errorMessage.toString());
				} else {
					splashImage = ZGUtil.makeZipArchivePath(splashImagePath, cleanSplashImg);
					newSplashProperties.put("splashScreenGUIImage1" + locale, splashImage);
				}
			}
			splashImageName = splashValues.getProperty(id + "splashScreenGUIImageName2");
			if (splashImageName != null && !splashImageName.trim().equals("")) {
				String splashImagePath = ZGUtil.removeTrailingSlashes(splashValues.getProperty(id + "splashScreenGUIImagePath2"));
				String cleanSplashImg = ZGUtil.removeLeadingSlashes(splashImageName);
				String splashImage = FileUtil.normalizeFileName(splashImagePath + File.separator + cleanSplashImg);

				boolean found = (new BuildFile(ZGPathManager.getInstance().getSubstitutedFilePath(splashImage))).exists();
				if(!found) found = ZGUtil.findDirectory(splashImage) != null;
				if(!found && !splashImage.startsWith("$IA_MERGE_RESOURCES$")) {
					IAStatement errorMessage = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.splashImageError"));
					errorMessage.setVariable("#locale#", mylang);
					errorMessage.setVariable("#splashImage#", splashImage);
					BuildLog.getInstance().addInstallResourceError(installer.getVisualNameSelf(), mylang, splashImage, errorMessage.toString());
					continue;
				} else {
					splashImage = ZGUtil.makeZipArchivePath(splashImagePath, cleanSplashImg);
					newSplashProperties.put("splashScreenGUIImage2" + locale, splashImage);
				}
			}
		}

		// Set the ProductName
		newSplashProperties.put("ProductName", installer.getInstallerInfoData().getProductName());
		newSplashProperties.put("InstallerTitle", installer.getInstallerInfoData().getInstallerTitle());
		return newSplashProperties;

	}

	/**
	 * Passing a null mapping keeps each file name unchanged.
	 */
	private void addFiles(BuildArchive wrappedArchive, int type, Vector files, String otherPath)
		   {
		addFilesMapped(wrappedArchive, type, files, otherPath, null);
	}

	/**
	 * Each file is added under otherPath plus its own name, possibly remapped; the directory part
	 * of the source path is not kept. Example: "/src/lib/a.jar" with otherPath "lib/" and mapping
	 * {"a" -> "b"} becomes archive path "lib/b.jar", read from "/src/lib/a.jar".
	 */
	private void addFilesMapped(BuildArchive wrappedArchive, int type, Vector files, String otherPath, Hashtable paths)
		   {
		Vector fileVector = files;
		Enumeration e = fileVector.elements();
		String myPath;
		while (e.hasMoreElements()) {
			String filename = (String)e.nextElement();

			BuildFile myFile = new BuildFile(filename);

			myPath = otherPath + applyPrefixMapping(paths, myFile.getName());
			try {
				// Rebuilds the source path from the parent and the name with the platform
				// separator.
				String sourceFileName = myFile.getParent() + File.separator + myFile.getName();
				ArchiveEntry toAdd =
					new ArchiveEntry(myPath, type, -1L, sourceFileName);
				wrappedArchive.addFile(toAdd);
			} catch (IOException ex) {
				IOException temp = new IOException("An I/O exception has occured: " + ex.toString());
				temp.fillInStackTrace();
				errors.addElement(temp);
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Works like buildSplashProperties, but uses the InstallerUpdateSettings reference ID and only
	 * the prompt message and title. Any exception ends the loop, and the properties collected up
	 * to that point are returned.
	 */
	private Properties buildUpdatePromptProperties(Vector splashPropertiesFiles, String languageCode) {
		BuildProperties newProperties = new BuildProperties();
		try {
			Enumeration e = splashPropertiesFiles.elements();
			while (e.hasMoreElements()) {
				String splashPropertiesFile = (String)e.nextElement();
				String mylang = splashPropertiesFile.substring(splashPropertiesFile.lastIndexOf("custom_") + 7);
				BuildProperties splashValues = new BuildProperties();
				splashValues.load(new FileInputStream(splashPropertiesFile));
				String id = "InstallerUpdateSettings." + installer.getInstallerUpdateSettings().getReferenceID() + ".";
				String locale = "_" + mylang;
				newProperties.put("promptMessage" + locale, resolveLocalizedString(splashValues.getProperty(id + "promptMessage", ""), locale, InstallerUpdateSettings.DEFAULT_PROMPT_MESSAGE));
				newProperties.put("promptTitle" + locale, resolveLocalizedString(splashValues.getProperty(id + "promptTitle", ""), locale, InstallerUpdateSettings.DEFAULT_PROMPT_TITLE));
			}
		}catch(Exception ex) {

		}
		return newProperties;
	}

	/**
	 * Replaces the first matching key prefix with its mapped value. Example: {"old" -> "new"}
	 * turns "oldName.txt" into "newName.txt". Hashtable enumeration order is unspecified, so when
	 * two keys overlap, which one applies is not determined. A null mapping or no match returns
	 * the path unchanged.
	 */
	private String applyPrefixMapping(Hashtable prefixMapping, String path) {
		if (prefixMapping != null) {
			Enumeration keys = prefixMapping.keys();
			while (keys.hasMoreElements()) {
				String oldPath = (String)keys.nextElement();
				if (path.startsWith(oldPath)) {
					return (String)prefixMapping.get(oldPath) + path.substring(oldPath.length(), path.length());
				}
			}
		}
		return path;
	}

	/**
	 * Writes the duplicate tracker's MD5 stream into installArchive as the entry "duplicatesMD5s",
	 * then closes that stream.
	 */
	private void addDuplicatesMd5Entry(ZGBuildOutputStream outputStream, ZGBuildOutputStream installArchive) throws IOException {
		DuplicateTracker theDuplicates = DuplicateTracker.getInstance();
		InputStream duplicatesMd5Stream = theDuplicates.getDuplicatesMd5Stream(true);
		installArchive.addInputStream(duplicatesMd5Stream, new ZipEntry("duplicatesMD5s"));
		duplicatesMd5Stream.close();
	}

	public boolean createBuildDirectories(boolean showMessage) {
		logMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.creatingBuildDirectories") + "...", showMessage);
		// The non-short-circuit & always evaluates both operands. The directories are therefore
		// created even when the actions are not all complete.
		boolean result = canWriteFile(outputDir) & actionProvider.isAllComplete();

		setBuildSucceeded(result);

		return result;
	}

	private static String formatTime(Calendar aCalendar) {
		return ZGUtil.getTime(aCalendar);
	}

	/**
	 * Creates the directory and all its parents. If it does not exist yet, the method retries
	 * mkdirs up to 10 times, 10 ms apart, for about 100 ms in total.
	 */
	@Override
	public boolean canWriteFile(File f) {
		int attempts = 0;
		boolean processInterrupted = false;

		if(f == null) {
			logBuildMessage("The File for Directory Creation is not valid.");
			return false;
		}

		f.mkdirs();
		// An interrupt ends the loop early. The result then depends only on how many attempts had
		// been counted, not on whether the directory exists.
		while (!f.exists() && (attempts < 10) && !processInterrupted) {
			try {
				Thread.sleep(10L);
				f.mkdirs();
				attempts++;
			} catch (InterruptedException e) {
				processInterrupted = true;
			}
		}

		if (attempts >= 10)
			logBuildMessage("Unable to create " + f.getAbsolutePath());

		return (attempts < 10);
	}

	/**
	 * Records one installer in two forms. Flat "zghtml.*" keys describe it directly. A nested map
	 * is appended both to the per-ID list and to the list of all installers. Paths are relative to
	 * buildDir2 and appletDir, and backslashes become forward slashes.
	 */
	private void addInstallerEntries(String currentID, boolean hasVM, boolean hasNoVM, BuildFile vmFile, BuildFile novmFile, String tip, Properties files) {
		String b2 = buildDir2.getPath() + ZGUtil.FILE_SEPARATOR_AS_STRING;
		String ab = appletDir.getPath() + ZGUtil.FILE_SEPARATOR_AS_STRING;

		files.put("zghtml.bool." + currentID + ".vm", new Boolean( hasVM ).toString());
		files.put("zghtml.bool." + currentID + ".novm", new Boolean( hasNoVM ).toString());
		if ( hasVM ) {
			files.put("zghtml.installername." + currentID, vmFile.getName());
			files.put("zghtml." + currentID + ".vm.path", vmFile.getRelativePath( b2 ).replace('\\', '/'));
			files.put("zghtml.applet." + currentID + ".vm.path", vmFile.getRelativePath( ab ).replace('\\', '/'));
			files.put("zghtml." + currentID + ".vm.size", Long.toString(vmFile.length()));
			files.put("zghtml." + currentID + ".vm.size.readable", vmFile.getReadableSize());
		}
		if ( hasNoVM ) {
			// When both variants exist, the no-VM name overwrites the VM name here and in
			// "filename", because it is written second.
			files.put("zghtml.installername." + currentID, novmFile.getName());
			files.put("zghtml." + currentID + ".novm.path", novmFile.getRelativePath( b2 ).replace('\\', '/'));
			files.put("zghtml.applet." + currentID + ".novm.path", novmFile.getRelativePath( ab ).replace('\\', '/'));
			files.put("zghtml." + currentID + ".novm.size", Long.toString(novmFile.length()));
			files.put("zghtml." + currentID + ".novm.size.readable", novmFile.getReadableSize());
		} 
		Map vel = new HashMap();
		vel.put("hasVM", new Boolean( hasVM ).toString());
		vel.put("hasNoVM", new Boolean( hasNoVM ).toString());
		vel.put("directory", tip);
		// The display name is the directory with underscores turned into spaces, so
		// "Web_Installers" becomes "Web Installers".
		vel.put("name", TextUtil.replaceAll(tip, "_", " "));
		vel.put("is" + currentID, Boolean.TRUE.toString());
		if ( hasVM ) {
			vel.put("filename", vmFile.getName());
			Map vm = new HashMap();
			vm.put("name", vmFile.getName());
			vm.put("path", vmFile.getRelativePath( b2 ).replace('\\', '/'));
			vm.put("applet.path", vmFile.getRelativePath( ab ).replace('\\', '/'));
			vm.put("size", Long.toString(vmFile.length()));
			vm.put("size.readable", vmFile.getReadableSize());
			vel.put("vm", vm);
		}
		if ( hasNoVM ) {
			vel.put("filename", novmFile.getName());
			Map novm = new HashMap();
			novm.put("name", novmFile.getName());
			novm.put("path", novmFile.getRelativePath( b2 ).replace('\\', '/'));
			novm.put("appletPath", novmFile.getRelativePath( ab ).replace('\\', '/'));
			novm.put("size.readable", novmFile.getReadableSize());
			novm.put("size", Long.toString(novmFile.length()));
			vel.put("novm", novm);
		}
		getOrCreateList("zghtml." + currentID + ".installers", files).add(vel);
		getOrCreateList("zghtml.all.installers", files).add(vel);
	}

	/**
	 * Stores the list itself as a Properties value. A key that already maps to a non-ArrayList
	 * value causes a ClassCastException on the cast.
	 */
	private ArrayList getOrCreateList(String key, Properties files) {
		if(files.containsKey(key)) {
			return (ArrayList) files.get(key);
		}
		ArrayList installers = new ArrayList();
		files.put(key, installers);
		return installers;
	}

	/**
	 * Picks the web page template by language code: "de", "fr" and "ja" have their own files, and
	 * any other code falls back to install.en.htm. The template is read from the "web" folder
	 * under the resource directory.
	 */
	private void selectWebPage() throws IOException {
		String language = "install.en.htm";

		if ( buildConfiguration.getBuildDistribution().getWebPageLanguage().equals( "en" ) )
			language = "install.en.htm";

		if ( buildConfiguration.getBuildDistribution().getWebPageLanguage().equals( "de" ) )
			language = "install.de.htm";

		if ( buildConfiguration.getBuildDistribution().getWebPageLanguage().equals( "fr" ) )
			language = "install.fr.htm";

		if ( buildConfiguration.getBuildDistribution().getWebPageLanguage().equals( "ja" ) )
			language = "install.ja.htm";


		generateWebPage( new BuildFile( ZGUtil.getResourceDirectory() + ZGUtil.FILE_SEPARATOR_AS_STRING + "web" + ZGUtil.FILE_SEPARATOR_AS_STRING + language ) );
	}

}

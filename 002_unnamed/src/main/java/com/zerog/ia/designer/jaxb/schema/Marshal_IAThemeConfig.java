/*
 * Exports the installer frame's look as a theme package. It reads settings from the installer and
 * its InstallFrameConfigurator, builds a JAXB object tree, copies the referenced images and fonts
 * into a contents folder, writes the tree as formatted XML checked against the theme XSD, and zips
 * that folder. saveIATheme runs the whole flow. addDataOfIFC fills the inner-frame, step-panel and
 * outer-frame sections, and each section builder calls copyImage and exportFont only when it is
 * given a theme folder. With a null folder nothing is copied, and full source paths are recorded
 * instead of bare file names. The class keeps no state of its own beyond constants; everything it
 * produces lives on disk.
 */
package com.zerog.ia.designer.jaxb.schema;

import com.zerog.ia.designer.build.BuildSettings;
import com.zerog.ia.designer.gui.FontChooserImporter;
import com.zerog.ia.designer.jaxb.ColorSettingsType;
import com.zerog.ia.designer.jaxb.FontSettingsType;
import com.zerog.ia.designer.jaxb.IAThemeConfigurationType;
import com.zerog.ia.designer.jaxb.InnerFrameBGColorSettingsType;
import com.zerog.ia.designer.jaxb.InnerInstallerConfigType;
import com.zerog.ia.designer.jaxb.InstallerStepsConfigType;
import com.zerog.ia.designer.jaxb.ObjectFactory;
import com.zerog.ia.designer.jaxb.OuterFrameBGImageSettingsType;
import com.zerog.ia.designer.jaxb.OuterInstallerConfigType;
import com.zerog.ia.designer.jaxb.ProgressBarConfigType;
import com.zerog.ia.designer.jaxb.RuntimeButtonConfigType;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.util.InstallFrameConfigurator;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;
import com.zerog.util.zip.ZipCreator;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipException;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.SAXException;

import unnamed.FontDefaults;
import unnamed.FileZipEntry;

/**
 * Stateless utility; every member is static, and all output goes to the file system under the
 * folder passed to saveIATheme.
 */
public class Marshal_IAThemeConfig {

	/**
	 * Name of the Images subfolder that receives the outer frame's background image; each image
	 * category below gets its own subfolder, which is wiped and refilled on every export.
	 */
	public static final String BACKGROUND_IMAGE = "backgroundImage";	
	/**
	 * Resolved once at class load from ZGUtil.getResourceDirectory(), so the two paths below are
	 * fixed for the life of the JVM.
	 */
	private static final String IA_INSTALLED_DIR = ZGUtil.getResourceDirectory().getAbsolutePath();

	/**
	 * Base folder that copyImage puts in front of image paths that begin with "com", so bundled
	 * default images can still be copied into the theme. Ends with a separator so the relative
	 * path can be appended directly.
	 */
	private static final String IMAGE_DEFAULTS = IA_INSTALLED_DIR + File.separator + "image_defaults" + File.separator;

	/**
	 * XSD that addXSDSchema loads to validate the marshalled XML; if it cannot be parsed, the
	 * export proceeds without validation.
	 */
	private static final String THEME_XSD_lOCATION = IA_INSTALLED_DIR + File.separator + "ia_theme_configuration" + File.separator + "ia_theme_config.xsd";

	/**
	 * Folder inside the contents folder that holds one subfolder per image category.
	 */
	public static final String IMAGES = "Images";

	public static final String MINIMIZE_BUTTON = "minimizeButton";

	public static final String CLOSE_BUTTON = "closeButton";

	public static final String LABEL_BACKGROUND = "labelBackground";
	
	public static final String IMAGES_BACKGROUND = "imagesBackground";

	public static final String CURRENT_ICON = "currentIcon";

	public static final String PREVIOUS_ICON = "previousIcon";

	public static final String UPCOMING_ICON = "upcomingIcon";

	public static final String PROGRESS_IMAGE = "progressImage";

	/**
	 * Folder inside the contents folder that holds one subfolder per font category (innerFrame,
	 * outerFrame, activeFont, completedFont, upcomingFont).
	 */
	public static final String FONTS = "Fonts";
	
	public static final String INNER_FRAME = "innerFrame";	
	
	public static final String OUTER_FRAME = "outerFrame";
	
	public static final String ACTIVE_FONT = "activeFont";
		
	public static final String COMPLETED_FONT = "completedFont";
	
	public static final String UPCOMING_FONT = "upcomingFont";

	/**
	 * Extension appended to the trimmed font name, both when looking the font up in the font
	 * directory and when naming the copied file.
	 */
	public static final String FONT_FILE_FORMAT = ".ttf";

	/**
	 * Extension of the zip archive; makeZipEntries skips files with it, so the archive being
	 * written is never added to itself.
	 */
	public static final String IA_THEME_EXTN = ".ia_theme";

	private static final String TEMP_FOLDER = "temp";

	/**
	 * Written to the progress label option when the installer's option value is 3; see
	 * getProgressLabelType.
	 */
	public static final String PREVIOUS_LABEL = "previousLabel";

	/**
	 * Written to the progress label option when the installer's option value is 2.
	 */
	public static final String PRIVATE_LABEL = "privateLabel";

	/**
	 * File name of the marshalled XML inside the contents folder; the same name ends up as an
	 * entry in the zip.
	 */
	public static final String IA_THEME_CONFIGURATION_FILE = "ia_theme_configuaration.xml";

	/**
	 * Suffix added to the theme name to form the folder that holds the XML, Images and Fonts; zip
	 * entry names start at this folder.
	 */
	private static final String CONTENTS = "_contents";

	/**
	 * This function uesd to save Installer frame configuration theme to local
	 * machine
	 * 
	 * @param installer
	 * @param themeData
	 * @throws JAXBException
	 */
	public static void saveIATheme(Installer installer, String[] themeData) throws JAXBException {
		// themeData[0] is the parent directory and themeData[1] the theme name. The result is
		// <dir>/<name>/<name>_contents/ plus the XML and assets, and the archive
		// <dir>/<name>/<name>.ia_theme.
		String contentsPath;
		String savePath = themeData[0] + File.separator + themeData[1];
		contentsPath = savePath;
		File saveDirectory = new File(savePath);
		// File.mkdir creates only the last path element, so themeData[0] must already exist;
		// otherwise the later steps fail when they write into the missing folders.
		if (!saveDirectory.exists())
			saveDirectory.mkdir();

		// The contents folder is what gets zipped; keeping it inside the save directory lets
		// makeZipEntries cut entry names at "<name>_contents".
		String themeFolderPath = saveDirectory.getAbsolutePath() + File.separator + themeData[1] + CONTENTS;
		File themeFolder = new File(themeFolderPath);

		if (!themeFolder.exists())
			themeFolder.mkdir();

		File saveFile = new File(themeFolder.getAbsolutePath() + File.separator + IA_THEME_CONFIGURATION_FILE);

		// A null schema, returned when the XSD cannot be read, makes setSchema below turn
		// validation off instead of failing the save.
		Schema schema = addXSDSchema();

		JAXBContext jaxbContext = JAXBContext.newInstance(IAThemeConfigurationType.class);

		ObjectFactory objectFactory = new ObjectFactory();

		IAThemeConfigurationType iaThemeConfiguration = objectFactory
				.createIAThemeConfigurationType();

		// Must run before marshalling: besides filling the tree, it copies images and fonts into
		// the contents folder, and exportFont may change a font family that the XML then records.
		addDataOfIFC(installer, themeFolder.getAbsolutePath(), objectFactory, iaThemeConfiguration);

		JAXBElement<IAThemeConfigurationType> rootELement = objectFactory.createIathemeconfiguaration(iaThemeConfiguration);

		Marshaller jaxbMarshaller_saveOperation = jaxbContext.createMarshaller();

		// With a schema set, marshal throws a JAXBException if the tree breaks the XSD. The
		// exception leaves this method before exportAsZipFile runs, so no archive is written.
		jaxbMarshaller_saveOperation.setSchema(schema);

		jaxbMarshaller_saveOperation.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT,
				Boolean.TRUE);

		jaxbMarshaller_saveOperation.marshal(rootELement, saveFile);

		// Runs last, so the archive holds the freshly written XML together with the copied assets.
		exportAsZipFile(themeData, contentsPath, saveDirectory);

	}

	/**
	 * This function used to extract all installer local machine theme
	 * configuration settings to new XML with XSD schema validation
	 * 
	 * @param installer
	 * @param themeFolderPath
	 * @param objectFactory
	 * @param iaThemeConfiguration
	 */
	public static void addDataOfIFC(Installer installer, String themeFolderPath, ObjectFactory objectFactory,
			IAThemeConfigurationType iaThemeConfiguration) {
		// Every builder receives the same themeFolderPath. A null path records full source paths
		// and copies nothing; a non-null path records bare file names and copies the files into
		// the theme folder.
		addDataOfInnerInstallConfig(objectFactory, iaThemeConfiguration, installer, themeFolderPath);
		addDataOfInstallerStepsConfig(objectFactory, iaThemeConfiguration, installer,
				themeFolderPath);
		addDataOfOuterInstallConfig(objectFactory, iaThemeConfiguration, installer, themeFolderPath);
	}

	/**
	 * relativePath is the save directory, so the archive sits beside the contents folder it packs.
	 */
	private static void exportAsZipFile(String[] themeData, String relativePath, File saveDirectory) {
		File zipFile = null;
		try {

			zipFile = new File(relativePath + File.separator + themeData[1] + IA_THEME_EXTN);
			// An archive left from an earlier save is deleted first so the new one starts empty.
			if (zipFile.exists()) {
				deleteFileOrDirectory(zipFile);
			} else {
				zipFile = new File(relativePath + File.separator + themeData[1] + IA_THEME_EXTN);
			}

			// The file is opened here, so a FileNotFoundException from this call is caught by the
			// outer handler. The finally block closes the creator even when adding entries fails,
			// leaving a possibly partial archive on disk.
			ZipCreator zipCreator = new ZipCreator(zipFile, false);
			try {
				makeZipEntries(zipCreator, saveDirectory, themeData[1]);
			} catch (Exception exception) {
				System.err.println("Cannot create theme configuration file");
			} finally {

				zipCreator.close();
			}
		} catch (FileNotFoundException exception) {
			System.err.println("Cannot create theme configuration file");
		}

	}

	/**
	 * Walks inDir recursively and adds every regular file, each named by its path from
	 * "<name>_contents" onward. For example, <dir>/Blue/Blue_contents/Images/closeButton/x.png
	 * becomes entry Blue_contents/Images/closeButton/x.png.
	 */
	private static void makeZipEntries(ZipCreator zout, File inDir, String fileNameNoExtension) throws ZipException, IOException {

		String[] files = inDir.list();

		for (String fileName : files) {
			// Skips the archive itself, which lives in the directory being walked.
			if (fileName.endsWith(IA_THEME_EXTN)) {
				continue;
			}
			String entryName = inDir + File.separator + fileName;
			if ((new File(entryName)).isDirectory()) {
				makeZipEntries(zout, new File(entryName), fileNameNoExtension);
			} else {
				// lastIndexOf picks the final occurrence, so a parent folder that happens to
				// contain the same text does not shift the cut point.
				int indexOf = entryName.lastIndexOf(fileNameNoExtension + CONTENTS);
				String resolvedEntryName = entryName.substring(indexOf);
				FileZipEntry en = new FileZipEntry(resolvedEntryName, 8, -1L, new File(entryName));
				zout.addFile(en, -1L, -1L);
			}

		}
	}

	/**
	 * Resolves the source through ZGUtil.makeFileSourcePath. An existing absolute file is copied
	 * as is. A path beginning with "com" is looked up under IMAGE_DEFAULTS. Any other path copies
	 * nothing. Failures only print a message, so one missing image never stops the export.
	 */
	private static void copyImage(String imageLocation, String fileName, String actualImageLocation, String whichImage) {
		String sourceImage = ZGUtil.makeFileSourcePath(actualImageLocation, fileName);
		try {
			if ((new File(sourceImage)).exists() && (new File(sourceImage)).isAbsolute()) {
				copyFileUsingChannel(new File((new File(sourceImage)).getAbsolutePath()), new File(imageLocation), fileName, whichImage);
			} else if (sourceImage.startsWith("com")) {
				copyFileUsingChannel(new File((new File(IMAGE_DEFAULTS + sourceImage)).getAbsolutePath()), new File(imageLocation), fileName,
						whichImage);
			}
		} catch (Exception ex) {
			System.err.println("Image not copied");
		}
	}

	/**
	 * Places the file at <dest>/Images/<folder>/<fileName>. Each category folder is emptied before
	 * the copy, so it ends up holding only the newest image.
	 */
	private static void copyFileUsingChannel(File source, File dest, String fileName, String folder) throws IOException, FileNotFoundException {

		File imagesFolder = new File(dest.getAbsolutePath() + File.separator + IMAGES);
		if (!imagesFolder.exists()) {
			imagesFolder.mkdir();
		}

		File subImageFile = new File(imagesFolder.getAbsolutePath() + File.separator + folder);
		File destFile = new File(subImageFile.getAbsolutePath() + File.separator + fileName);
		// When the source already is the destination, for example when re-exporting into the same
		// theme folder, the copy is skipped. Otherwise the folder wipe below would delete the
		// source before it could be read. The comparison ignores case.
		if (!source.getAbsolutePath().equalsIgnoreCase(destFile.getAbsolutePath())) {
			if (!subImageFile.exists()) {
				subImageFile.mkdir();
			
			} else {
				// Deletes the whole category folder, including images from earlier saves, and
				// recreates it empty only if the delete succeeded.
				boolean isDeleted = deleteFileOrDirectory(subImageFile);
				if (isDeleted) {
					File newImageFile = new File(imagesFolder.getAbsolutePath() + File.separator + folder);
					newImageFile.mkdir();
				}
			}
			if (!destFile.exists()) {
				destFile.createNewFile();
			}
			copyFile(source, destFile);
		}
	}

	/**
	 * Recursive delete. Null or missing input counts as success. Children are deleted first,
	 * because File.delete cannot remove a non-empty directory. The return value reflects only the
	 * top-level delete, and a child that cannot be removed makes that delete fail.
	 */
	public static boolean deleteFileOrDirectory(File f) {
		if (f == null)
			return true;
		if (!(f.exists()))
			return true;

		if (f.isDirectory()) {
			String[] children = f.list();
			// list() can return null for a directory that cannot be read, in which case this loop
			// throws a NullPointerException.
			for (int i = 0; i < children.length; i++) {
				deleteFileOrDirectory(new File(f.getAbsolutePath(), children[i]));
			}
		}
		// Prints the failing path and reports false; callers such as copyFileUsingChannel use this
		// to decide whether to recreate the folder.
		if (!f.delete()) {
			System.err.println("Unable to delete: " + f.getAbsolutePath());
			return false;
		}
		return true;
	}

	/**
	 * Copies the whole file with a single channel transfer starting at position 0. Opening the
	 * FileOutputStream truncates or creates the destination.
	 */
	private static void copyFile(File sourceFile, File destFile) throws FileNotFoundException, IOException {
		FileChannel source = null;
		FileChannel destination = null;

		try {
			source = new FileInputStream(sourceFile).getChannel();
			destination = new FileOutputStream(destFile).getChannel();
			destination.transferFrom(source, 0, source.size());
		} finally {
			// Each channel is closed independently in finally so an exception during the transfer
			// does not leak either file handle.
			if (source != null) {
				source.close();
			}
			if (destination != null) {
				destination.close();
			}
		}

	}

	/**
	 * Extract Installer Outer Frame configuration details
	 * 
	 * @param objectFactory
	 * @param iaThemeConfiguration
	 * @param installer
	 * @param themeFolderPath
	 */
	private static void addDataOfOuterInstallConfig(ObjectFactory objectFactory, IAThemeConfigurationType iaThemeConfiguration, Installer installer,
			String themeFolderPath) {

		// Builds the outer-frame section: background image, title font, bevelled logo, frame size
		// and frameless-window buttons. The finished section is attached to the root only at the
		// end.
		InstallFrameConfigurator installFrameConfigurator = installer.getInstallFrameConfigurator();
		OuterInstallerConfigType outerInstallerConfigType = objectFactory.createOuterInstallerConfigType();
		OuterFrameBGImageSettingsType outerFrameBGImageSettingsType = objectFactory.createOuterFrameBGImageSettingsType();
		outerFrameBGImageSettingsType.setUseBackgroundImage(installFrameConfigurator.getUseBackgroundImage());

		String fileName = installer.getInstallFrameConfigurator().getBackgroundImageName();
		String imagePath = installer.getInstallFrameConfigurator().getBackgroundImagePath();
		// Export mode stores just the file name, because the image is copied into
		// Images/backgroundImage. Otherwise the stored value is path plus name, joined with no
		// separator, so the configurator's path is assumed to end with one.
		if (themeFolderPath != null) {
			outerFrameBGImageSettingsType.setFilePath(installFrameConfigurator.getBackgroundImageName());
			copyImage(themeFolderPath, fileName, imagePath, Marshal_IAThemeConfig.BACKGROUND_IMAGE);
		} else {
			outerFrameBGImageSettingsType.setFilePath(imagePath + fileName);
		}
		OuterFrameBGImageSettingsType.ScaleToFit scaleToFit = objectFactory.createOuterFrameBGImageSettingsTypeScaleToFit();
		scaleToFit.setHeight(installFrameConfigurator.getFitBackgroundImageVertically());
		scaleToFit.setWidth(installFrameConfigurator.getFitBackgroundImageHorizontally());
		outerFrameBGImageSettingsType.setScaleToFit(scaleToFit);
		// Mirroring for right-to-left layouts is recorded as true only when the configurator
		// returns the string "2"; any other value, including null, gives false.
		outerFrameBGImageSettingsType.setMirrorForRTL("2".equals(installFrameConfigurator.getMirrorBidiImage()) ? true : false);
		outerInstallerConfigType.setBackgroundimagesettings(outerFrameBGImageSettingsType);

		FontSettingsType fontSettingsType = objectFactory.createFontSettingsType();
		fontSettingsType.setFontColor(getColorStringFormat(installFrameConfigurator.getTitleTextColorRGB()));
		// The family is set before exportFont, because exportFont replaces it with the sans
		// default family when the font file cannot be copied.
		fontSettingsType.setFontFamily(installFrameConfigurator.getTitleTextFontName());
		if (themeFolderPath != null) {
			exportFont(themeFolderPath, fontSettingsType, installFrameConfigurator.getTitleTextFontName(), OUTER_FRAME);
		}
		fontSettingsType.setFontSize(installFrameConfigurator.getTitleTextFontSize());
		fontSettingsType.setFontStyle(getFontStyle(installFrameConfigurator.getTitleTextFontStyle()));
		fontSettingsType.setUsedefault(installFrameConfigurator.getUseSystemTitleTextColorRGB());
		outerInstallerConfigType.setFontsettings(fontSettingsType);

		outerInstallerConfigType.setBeveledLogo(installFrameConfigurator.getZerogBannerUI());

		OuterInstallerConfigType.InstallerSize installerSize = objectFactory.createOuterInstallerConfigTypeInstallerSize();
		installerSize.setHeight(installFrameConfigurator.getInstallFrameHeight());
		installerSize.setWidth(installFrameConfigurator.getInstallFrameWidth());
		outerInstallerConfigType.setInstallerSize(installerSize);

		OuterInstallerConfigType.FrameLessWindow frameLessWindow = objectFactory.createOuterInstallerConfigTypeFrameLessWindow();
		frameLessWindow.setUseFrameLess(installFrameConfigurator.isDisplayFramelessWindow());
		// Same pattern as the background image: a bare name plus a copy into Images/minimizeButton
		// when exporting, otherwise path plus name.
		if (themeFolderPath != null) {
			frameLessWindow.setMinimizeButtonPath(installFrameConfigurator.getMinimzeBttnImageName());
			copyImage(themeFolderPath, installFrameConfigurator.getMinimzeBttnImageName(), installFrameConfigurator.getMinimizeBttnImagePath(), Marshal_IAThemeConfig.MINIMIZE_BUTTON);
		} else {
			frameLessWindow.setMinimizeButtonPath(installFrameConfigurator.getMinimizeBttnImagePath() + installFrameConfigurator.getMinimzeBttnImageName());
		}
		// The close button follows the same rule as the minimize button, copying into
		// Images/closeButton.
		if (themeFolderPath != null) {
			frameLessWindow.setCloseButtonPath(installFrameConfigurator.getCloseBttnImageName());
			copyImage(themeFolderPath, installFrameConfigurator.getCloseBttnImageName(), installFrameConfigurator.getCloseBttnImagePath(), Marshal_IAThemeConfig.CLOSE_BUTTON);
		} else {
			frameLessWindow.setCloseButtonPath(installFrameConfigurator.getCloseBttnImagePath() + installFrameConfigurator.getCloseBttnImageName());
		}
		outerInstallerConfigType.setFrameLessWindow(frameLessWindow);

		iaThemeConfiguration.setOuterinstallerconfig(outerInstallerConfigType);

	}

	/**
	 * Extract Installer StepPanel configuration details
	 * 
	 * @param objectFactory
	 * @param iaThemeConfiguration
	 * @param installer
	 * @param themeFolderPath
	 */
	private static void addDataOfInstallerStepsConfig(ObjectFactory objectFactory, IAThemeConfigurationType iaThemeConfiguration, Installer installer,
			String themeFolderPath) {
		// Builds the installer-steps section: step display mode, panel styling, label lists with
		// per-state fonts and icons for install and uninstall, progress labels and the progress
		// image.
		InstallFrameConfigurator installFrameConfigurator = installer.getInstallFrameConfigurator();
		InstallerStepsConfigType installerStepsConfigType = objectFactory.createInstallerStepsConfigType();
		// Four outcomes. Labels shown with decoration type 1 give "yes"/"images". Labels shown
		// with type 2 give "yes"/"listofinstallersteps". Labels shown with any other type give
		// "no"/"listofinstallersteps". Labels not shown give "hide"/"listofinstallersteps".
		if (installFrameConfigurator.isShowInstallerStepLabels() && (installFrameConfigurator.getDecorationType() == 1 || installFrameConfigurator.getDecorationType() == 2)) {
			installerStepsConfigType.setShowInstallerSteps("yes");
			if (installFrameConfigurator.getDecorationType() == 1) {
				installerStepsConfigType.setInstallerStepsType("images");
			} else if (installFrameConfigurator.getDecorationType() == 2) {
				installerStepsConfigType.setInstallerStepsType("listofinstallersteps");
			}
		} else if (installFrameConfigurator.isShowInstallerStepLabels()) {
			installerStepsConfigType.setShowInstallerSteps("no");
			installerStepsConfigType.setInstallerStepsType("listofinstallersteps");
		} else {
			installerStepsConfigType.setShowInstallerSteps("hide");
			installerStepsConfigType.setInstallerStepsType("listofinstallersteps");
		}

		installerStepsConfigType.setEnableUninstallerLabelSetting(installFrameConfigurator.getEnableUninstallerLabelSetting());

		InstallerStepsConfigType.InstallerStepsPanel installerStepsPanel = objectFactory.createInstallerStepsConfigTypeInstallerStepsPanel();
		installerStepsPanel.setBeveledBorder(installFrameConfigurator.getBevelDecoration());
		installerStepsPanel.setScaleWidth(installFrameConfigurator.getResizePanelDecorations());

		InstallerStepsConfigType.InstallerStepsPanel.Backgroundcolorsettings backgroundcolorsettings = objectFactory.createInstallerStepsConfigTypeInstallerStepsPanelBackgroundcolorsettings();
		backgroundcolorsettings.setBackgroundColorType(installFrameConfigurator.getInstallStepsBackgroundSettings().getBehavior());
		backgroundcolorsettings.setColor(getColorStringFormat(installFrameConfigurator.getInstallStepsBackgroundSettings().getColorRGB()));
		backgroundcolorsettings.setUseBackgroundColor(installFrameConfigurator.getUseSystemBackgroundColorForInstallLabels());
		installerStepsPanel.setBackgroundcolorsettings(backgroundcolorsettings);

		installerStepsConfigType.setInstallerStepsPanel(installerStepsPanel);

		InstallerStepsConfigType.PanelImage panelImage = objectFactory.createInstallerStepsConfigTypePanelImage();
		panelImage.setUseSpecifiedImage(installFrameConfigurator.getUseLabelBackgroundImage());
		// Both the label background and the panel image are copied when exporting, whichever
		// decoration type is active, so the theme carries both files.
		if (themeFolderPath != null) {
			copyImage(themeFolderPath, installFrameConfigurator.getLabelBackgroundImageName(), installFrameConfigurator.getLabelBackgroundImagePath(), Marshal_IAThemeConfig.LABEL_BACKGROUND);
		}

		if (themeFolderPath != null) {
			copyImage(themeFolderPath, installer.getPanelImageName(), installer.getPanelImagePath(), Marshal_IAThemeConfig.IMAGES_BACKGROUND);
		}

		String imagePath = null;
		// Decoration type 2 records the label background image; every other type records the
		// installer's panel image. The name-only versus path-plus-name rule matches the other
		// image fields.
		if (themeFolderPath != null) {
			if (installFrameConfigurator.getDecorationType() == 2) {
				imagePath = installFrameConfigurator.getLabelBackgroundImageName();
			} else {
				imagePath = installer.getPanelImageName();
			}
		} else {
			if (installFrameConfigurator.getDecorationType() == 2) {
				imagePath = installFrameConfigurator.getLabelBackgroundImagePath() + installFrameConfigurator.getLabelBackgroundImageName();
			} else {
				imagePath = installer.getPanelImagePath() + installer.getPanelImageName();
			}
		}
		
		panelImage.setFilePath(imagePath);
		panelImage.setScaleHeight(installFrameConfigurator.isInstallerStepsScaleHeight());

		InstallerStepsConfigType.PanelImage.ConfigureLabels activeStepLabel = objectFactory.createInstallerStepsConfigTypePanelImageConfigureLabels();
		// The ordered install labels are used twice: joined into the label list here, and later to
		// resolve the install progress label by index.
		Vector installLabelsVector = installer.getOrderedInstallLabels();
		activeStepLabel.setLabelList(getLabelList(installLabelsVector));
		activeStepLabel.setAutoPopulate(((BuildSettings) installer.getBuildSettings()).getAutoPopulateLabelsOnSave());
		activeStepLabel.setTopOfOffset(installFrameConfigurator.getInstallerStepTopOffSetValue());
		activeStepLabel.setLabelTextWrap(installFrameConfigurator.getAllowLabelTextToWrap());
		activeStepLabel.setAllowVerticalScroll(installFrameConfigurator.getAllowVerticalScroll());

		FontSettingsType installStepsActiveFontSetting = objectFactory.createFontSettingsType();
		installStepsActiveFontSetting.setFontColor(getColorStringFormat(installFrameConfigurator.getChooseCurrentFontColorIntValue()));
		installStepsActiveFontSetting.setFontFamily(installFrameConfigurator.getChooseCurrentFontName());
		if (themeFolderPath != null) {
			exportFont(themeFolderPath, installStepsActiveFontSetting, installFrameConfigurator.getChooseCurrentFontName(), ACTIVE_FONT);
		}
		installStepsActiveFontSetting.setFontSize(installFrameConfigurator.getChooseCurrentFontSize());
		installStepsActiveFontSetting.setFontStyle(getFontStyle(installFrameConfigurator.getChooseCurrentFontStyle()));

		// The active, completed and upcoming step objects built below are reused by the uninstall
		// label settings, so install and uninstall share the same icons and fonts.
		InstallerStepsConfigType.PanelImage.ConfigureLabels.ActiveStep activeStep = objectFactory.createInstallerStepsConfigTypePanelImageConfigureLabelsActiveStep();
		if (themeFolderPath != null) {
			activeStep.setIconImagePath(installFrameConfigurator.getCurrentLabelIconName());
			copyImage(themeFolderPath, installFrameConfigurator.getCurrentLabelIconName(), installFrameConfigurator.getCurrentLabelIconPath(), Marshal_IAThemeConfig.CURRENT_ICON);
		} else {
			activeStep.setIconImagePath(installFrameConfigurator.getCurrentLabelIconPath() + installFrameConfigurator.getCurrentLabelIconName());
		}	
		activeStep.setFontsettings(installStepsActiveFontSetting);
		activeStepLabel.setActiveStep(activeStep);

		FontSettingsType installStepsCompletedFontSetting = objectFactory.createFontSettingsType();
		installStepsCompletedFontSetting.setFontColor(getColorStringFormat(installFrameConfigurator.getChoosePreviousFontColorIntValue()));
		installStepsCompletedFontSetting.setFontFamily(installFrameConfigurator.getChoosePreviousFontName());
		if (themeFolderPath != null) {
			exportFont(themeFolderPath, installStepsCompletedFontSetting, installFrameConfigurator.getChoosePreviousFontName(), COMPLETED_FONT);
		}
		installStepsCompletedFontSetting.setFontSize(installFrameConfigurator.getChoosePreviousFontSize());
		installStepsCompletedFontSetting.setFontStyle(getFontStyle(installFrameConfigurator.getChoosePreviousFontStyle()));

		InstallerStepsConfigType.PanelImage.ConfigureLabels.CompletedStep completedStep = objectFactory.createInstallerStepsConfigTypePanelImageConfigureLabelsCompletedStep();
		if (themeFolderPath != null) {
			completedStep.setIconImagePath(installFrameConfigurator.getPreviousLabelIconName());
			copyImage(themeFolderPath, installFrameConfigurator.getPreviousLabelIconName(), installFrameConfigurator.getPreviousLabelIconPath(), Marshal_IAThemeConfig.PREVIOUS_ICON);
		} else {
			completedStep.setIconImagePath(installFrameConfigurator.getPreviousLabelIconPath() + installFrameConfigurator.getPreviousLabelIconName());
		}	
		completedStep.setFontsettings(installStepsCompletedFontSetting);
		activeStepLabel.setCompletedStep(completedStep);

		FontSettingsType installStepsUpcomingFontSetting = objectFactory.createFontSettingsType();
		installStepsUpcomingFontSetting.setFontColor(getColorStringFormat(installFrameConfigurator.getChooseFutureFontColorIntValue()));
		installStepsUpcomingFontSetting.setFontFamily(installFrameConfigurator.getChooseFutureFontName());
		if (themeFolderPath != null) {
			exportFont(themeFolderPath, installStepsUpcomingFontSetting, installFrameConfigurator.getChooseFutureFontName(), UPCOMING_FONT);
		}
		installStepsUpcomingFontSetting.setFontSize(installFrameConfigurator.getChooseFutureFontSize());
		installStepsUpcomingFontSetting.setFontStyle(getFontStyle(installFrameConfigurator.getChooseFutureFontStyle()));

		InstallerStepsConfigType.PanelImage.ConfigureLabels.UpcomingStep upcomingStep = objectFactory.createInstallerStepsConfigTypePanelImageConfigureLabelsUpcomingStep();
		if (themeFolderPath != null) {
			upcomingStep.setIconImagePath(installFrameConfigurator.getFutureLabelIconName());
			copyImage(themeFolderPath, installFrameConfigurator.getFutureLabelIconName(), installFrameConfigurator.getFutureLabelIconPath(), Marshal_IAThemeConfig.UPCOMING_ICON);
		} else {
			upcomingStep.setIconImagePath(installFrameConfigurator.getFutureLabelIconPath() + installFrameConfigurator.getFutureLabelIconName());
		}	
		upcomingStep.setFontsettings(installStepsUpcomingFontSetting);
		activeStepLabel.setUpcomingStep(upcomingStep);

		panelImage.setConfigureLabels(activeStepLabel);

		// Only the label list, auto-populate flag, top offset, wrap and scroll settings differ
		// from the install labels; the three step objects are the same instances.
		InstallerStepsConfigType.PanelImage.ConfigureLabels labelSettingsUninstall = objectFactory.createInstallerStepsConfigTypePanelImageConfigureLabels();

		Vector uninstallLabelsVector = installer.getOrderedUnInstallLabels();

		labelSettingsUninstall.setLabelList(getLabelList(uninstallLabelsVector));
		labelSettingsUninstall.setAutoPopulate(((BuildSettings) installer.getBuildSettings()).getAutoPopulateUninstallLabelsOnSave());
		labelSettingsUninstall.setTopOfOffset(installFrameConfigurator.getUnInstallerStepTopOffSetValue());
		labelSettingsUninstall.setLabelTextWrap(installFrameConfigurator.getAllowUninstallLabelTextToWrap());
		labelSettingsUninstall.setAllowVerticalScroll(installFrameConfigurator.getAllowUninstallVerticalScroll());
		labelSettingsUninstall.setActiveStep(activeStep);
		labelSettingsUninstall.setCompletedStep(completedStep);
		labelSettingsUninstall.setUpcomingStep(upcomingStep);
		panelImage.setConfigureUninstallLabels(labelSettingsUninstall);

		InstallerStepsConfigType.ProgressLabel progressLabel = objectFactory.createInstallerStepsConfigTypeProgressLabel();
		progressLabel.setLabelOption(getProgressLabelType(installer, installer.getUninstallProgressLabelOption()));
		String labelToSelect;
		// A non-negative index resolves against the uninstall labels and falls back to the first
		// one when out of range. A negative index records the localized UnInstallerFrame.labelStr1
		// text.
		if (installer.getUninstallProgressLabelIndex() >= 0) {
			labelToSelect = IAResourceBundle.getValue("UnInstallerFrame.labelStr1");
			labelToSelect = getProgressLabelSelectToIndex(installer, uninstallLabelsVector,
					installer.getUninstallProgressLabelIndex());
		} else {
			labelToSelect = IAResourceBundle.getValue("UnInstallerFrame.labelStr1");
		}
		progressLabel.setLabelToSelect(labelToSelect);

		installerStepsConfigType.setProgressUninstallLabel(progressLabel);

		installerStepsConfigType.setPanelImage(panelImage);

		InstallerStepsConfigType.InstallProgressPanel installProgressPanel = objectFactory.createInstallerStepsConfigTypeInstallProgressPanel();
		// The installer's progress image option is remapped to the schema's numbering by
		// getImageOptionChoice.
		installProgressPanel.setImageOption(getImageOptionChoice(installer));
		// The progress image file is recorded, and copied when exporting, only when both the path
		// and the name are set; otherwise no file path is written.
		if ((installer.getInstallProgressImagePath() != null) && (installer.getInstallProgressImageName() != null)) {
			if (themeFolderPath != null) {
				copyImage(themeFolderPath, installer.getInstallProgressImageName(), installer.getInstallProgressImagePath(), PROGRESS_IMAGE);
				installProgressPanel.setFilePath(installer.getInstallProgressImageName());
			} else {
				installProgressPanel.setFilePath(installer.getInstallProgressImagePath() + installer.getInstallProgressImageName());
			}
		}

		installerStepsConfigType.setInstallProgressPanel(installProgressPanel);

		InstallerStepsConfigType.ProgressLabel installProgressLabel = objectFactory.createInstallerStepsConfigTypeProgressLabel();
		installProgressLabel.setLabelOption(getProgressLabelType(installer, installer.getInstallProgressLabelOption()));
		// Unlike the uninstall label, the install label always goes through index resolution, so a
		// negative index yields the first install label, or "" when there are none.
		installProgressLabel.setLabelToSelect(getProgressLabelSelectToIndex(installer, installLabelsVector,
				installer.getInstallProgressLabelIndex()));
		installerStepsConfigType.setProgressLabel(installProgressLabel);

		iaThemeConfiguration.setInstallerStepsConfig(installerStepsConfigType);


	}

	/**
	 * Joins the elements with commas and no spaces. For example ["Welcome","Install","Done"] gives
	 * "Welcome,Install,Done"; an empty vector gives "". Every element must be a String or the cast
	 * throws.
	 */
	public static String getLabelList(Vector labelList) {
		String list = "";
		String label;
		Enumeration labelsEnum = labelList.elements();
		if (labelList.size() > 0) {
			list = (String) labelsEnum.nextElement();
			while (labelsEnum.hasMoreElements()) {
				label = (String) labelsEnum.nextElement();
				list = list + "," + label;
			}
		}
		return list;
	}

	/**
	 * Maps the installer's progress label option to a schema value: 3 gives "previousLabel", 2
	 * gives "privateLabel", and any other value gives "".
	 */
	public static String getProgressLabelType(Installer installer, int uninstallProgressLable) {
		int labelOption = uninstallProgressLable;
		String labelToSelect = "";
		if (labelOption == 3) {
			labelToSelect = Marshal_IAThemeConfig.PREVIOUS_LABEL;
		} else if (labelOption == 2) {
			labelToSelect = Marshal_IAThemeConfig.PRIVATE_LABEL;
		}
		return labelToSelect;
	}

	/**
	 * An index that is out of range, negative or points at a null entry falls back to the first
	 * label. An empty list gives "".
	 */
	public static String getProgressLabelSelectToIndex(Installer installer, Vector labelList, int index) {
		String labelToSelect;
		int labelIndex = index;
		String label = "";
		// The null check matters because a null entry would otherwise be written as the selected
		// label; such an index falls through to the first-label branch.
		if (labelIndex >= 0 && labelIndex < labelList.size() && labelList.get(labelIndex) != null) {
			label = (String) labelList.get(labelIndex);
			labelToSelect = label;
		} else if (!labelList.isEmpty()) {
			label = (String) labelList.get(0);
			labelToSelect = label;
		} else {
			labelToSelect = label;
		}
		return labelToSelect;
	}

	/**
	 * Remaps the installer's progress image option to the schema's order: 1 becomes 0, 3 becomes
	 * 1, 0 becomes 2 and 2 becomes 3. Any other value also gives 0, the same as option 1.
	 */
	public static int getImageOptionChoice(Installer installer) {
		int imageChoice = 0;
		int imageOption = installer.getInstallProgressImageOption();
		if (imageOption == 1) {
			imageChoice = 0;
		} else if (imageOption == 3) {
			imageChoice = 1;
		} else if (imageOption == 0) {
			imageChoice = 2;
		} else if (imageOption == 2) {
			imageChoice = 3;
		}
		return imageChoice;
	}

	/**
	 * Extract Installer Inner Frame configuration details
	 * 
	 * @param objectFactory
	 * @param iaThemeConfiguration
	 * @param installer
	 * @param themeFolderPath
	 */
	private static void addDataOfInnerInstallConfig(ObjectFactory objectFactory, IAThemeConfigurationType iaThemeConfiguration, Installer installer,
			String themeFolderPath) {
		// Builds the inner-frame section: panel background, borders, status and progress-bar
		// visibility, body font, runtime button colours and progress-bar colour.
		InstallFrameConfigurator installFrameConfigurator = installer.getInstallFrameConfigurator();
		InnerInstallerConfigType innerInstallerConfigType = objectFactory.createInnerInstallerConfigType();
		InnerFrameBGColorSettingsType innerFrameBGColorSettingsType = objectFactory.createInnerFrameBGColorSettingsType();
		innerFrameBGColorSettingsType.setBackgroundColor(installFrameConfigurator.getInstallPanelBackgroundSettings().getBehavior());
		innerFrameBGColorSettingsType.setColor(getColorStringFormat(installFrameConfigurator.getInstallPanelBackgroundSettings().getColorRGB()));
		innerInstallerConfigType.setBackgroundcolorsettings(innerFrameBGColorSettingsType);

		innerInstallerConfigType.setPanelborder(installFrameConfigurator.getPanelBorder());
		innerInstallerConfigType.setInnerInstallFrameBorder(installFrameConfigurator.isInnerInstallFrameBorder());
		innerInstallerConfigType.setShowStatusMessage(installFrameConfigurator.isShowStatusMessage());
		innerInstallerConfigType.setShowProgressBar(installFrameConfigurator.isShowProgressBar());
		innerInstallerConfigType.setShowIndeterminateProgressBar(installFrameConfigurator.isShowIndeterminateProgressBar());
		FontSettingsType fontSettingsType = objectFactory.createFontSettingsType();
		fontSettingsType.setFontColor(getColorStringFormat(installFrameConfigurator.getFontColorRGB()));
		fontSettingsType.setFontFamily(installFrameConfigurator.getFontName());
		if (themeFolderPath != null) {
			exportFont(themeFolderPath, fontSettingsType, installFrameConfigurator.getFontName(), INNER_FRAME);
		}
		fontSettingsType.setFontSize(installFrameConfigurator.getFontSize());
		fontSettingsType.setFontStyle(getFontStyle(installFrameConfigurator.getFontStyle()));
		fontSettingsType.setUsedefault(installFrameConfigurator.getUseSystemFontColorRGB());
		innerInstallerConfigType.setFontsettings(fontSettingsType);

		RuntimeButtonConfigType runtimeButtonConfigType = objectFactory.createRuntimeButtonConfigType();
		ColorSettingsType disableColorType = objectFactory.createColorSettingsType();
		disableColorType.setColor(getColorStringFormat(installFrameConfigurator.getRuntimePanelDisabledButtonColor()));
		// For each button state, behaviour 1 records usedefault=false and every other value
		// records true. The colour itself is written in both cases.
		int disableButton = installFrameConfigurator.getRuntimePanelDisabledButtonBehavior();
		boolean isColorselected = true;
		if (disableButton == 1) {
			isColorselected = false;
		}
		disableColorType.setUsedefault(isColorselected);
		runtimeButtonConfigType.setDisableColorSettings(disableColorType);

		ColorSettingsType displayColorType = objectFactory.createColorSettingsType();
		displayColorType.setColor(getColorStringFormat(installFrameConfigurator.getRuntimePanelDisplayButtonColor()));
		int displayButtonState = installFrameConfigurator.getRuntimePanelDisplayButtonBehavior();
		boolean isColorSelectedDisplayButton = true;
		if (displayButtonState == 1) {
			isColorSelectedDisplayButton = false;
		}
		displayColorType.setUsedefault(isColorSelectedDisplayButton);
		runtimeButtonConfigType.setDisplayColorSettings(displayColorType);

		ColorSettingsType hoverColorType = objectFactory.createColorSettingsType();
		hoverColorType.setColor(getColorStringFormat(installFrameConfigurator.getRuntimePanelHoverButtonColor()));
		int hoverButtonState = installFrameConfigurator.getRuntimePanelHoverButtonBehavior();
		boolean isColorSelectedHoverButton = true;
		if (hoverButtonState == 1) {
			isColorSelectedHoverButton = false;
		}
		hoverColorType.setUsedefault(isColorSelectedHoverButton);
		runtimeButtonConfigType.setHoverColorSettings(hoverColorType);

		ColorSettingsType selectColorType = objectFactory.createColorSettingsType();
		selectColorType.setColor(getColorStringFormat(installFrameConfigurator.getRuntimePanelSelectedButtonColor()));
		int selectButtonState = installFrameConfigurator.getRuntimePanelSelectedButtonBehavior();
		boolean isColorSelectedSelectButton = true;
		if (selectButtonState == 1) {
			isColorSelectedSelectButton = false;
		}
		selectColorType.setUsedefault(isColorSelectedSelectButton);
		runtimeButtonConfigType.setSelectColorSettings(selectColorType);

		innerInstallerConfigType.setRuntimeButtonConfig(runtimeButtonConfigType);

		ProgressBarConfigType progressBarConfigType = objectFactory.createProgressBarConfigType();
		ColorSettingsType progressBarColorType = objectFactory.createColorSettingsType();
		progressBarColorType.setColor(getColorStringFormat(installFrameConfigurator.getProgressBarColorRGB()));
		// Unlike the button colours, the progress bar's usedefault flag is copied directly from
		// the configurator with no remapping.
		progressBarColorType.setUsedefault(installFrameConfigurator.isUseProgressBarColor());
		progressBarConfigType.setProgressBarColorSettings(progressBarColorType);

		innerInstallerConfigType.setProgressBarConfig(progressBarConfigType);

		iaThemeConfiguration.setInnerinstallerconfig(innerInstallerConfigType);

	}

	/**
	 * A non-default font is copied from IA_FONT_DIR/<trimmed name>.ttf into Fonts/<category>. If
	 * the copy fails, the family already written to fontSettingsType is replaced by the sans
	 * default family, so the theme never names a font it does not ship.
	 */
	private static void exportFont(String themeFolder, FontSettingsType fontSettingsType, String fontName, String fontCategory) {

		if (!FontChooserImporter.isDefaultFontSelected(fontName)) {
			String actualFontLocationFileName = FontChooserImporter.IA_FONT_DIR + File.separator + fontName.trim() + FONT_FILE_FORMAT;
			try {
				copyFont(themeFolder, fontName, actualFontLocationFileName, fontCategory);

			} catch (Exception e) {
				fontSettingsType.setFontFamily(FontDefaults.sansDefault.getFamily());
			}
		} else {
			// With a default font selected, any Fonts/<category> folder left by an earlier export
			// to the same folder is removed, so the archive holds no stale font for that category.
			File fontDirectory = new File(themeFolder + File.separator + FONTS);
			if (fontDirectory.exists()) {
				File innerFrameFontDirectory = new File(fontDirectory.getAbsolutePath() + File.separator + fontCategory);
				if (innerFrameFontDirectory.exists()) {
					deleteFileOrDirectory(innerFrameFontDirectory);
				}
			}
		}

	}

	/**
	 * Same layout rules as copyFileUsingChannel, but under Fonts. The file becomes
	 * Fonts/<category>/<trimmed name>.ttf, and the category folder is cleared before the copy. A
	 * missing source file throws FileNotFoundException, which exportFont turns into the
	 * default-family fallback.
	 */
	private static void copyFont(String themeFolder, String fontName, String actualFontLocationWithFileName, String fontCategory) throws FileNotFoundException, IOException {
		File fontDirectory = new File(themeFolder + File.separator + FONTS);
		if (!fontDirectory.exists()) {
			fontDirectory.mkdir();
		}
		File innerFrameFontDirectory = new File(fontDirectory.getAbsolutePath() + File.separator + fontCategory);
		File fontFile = new File(innerFrameFontDirectory.getAbsolutePath() + File.separator + fontName.trim() + FONT_FILE_FORMAT);
		File newFileLocation = new File(actualFontLocationWithFileName);
		// Skips the copy when source and destination are the same file, compared ignoring case;
		// otherwise the wipe below would delete the source first.
		if (!fontFile.getAbsolutePath().equalsIgnoreCase(newFileLocation.getAbsolutePath())) {
			if (!innerFrameFontDirectory.exists()) {
				innerFrameFontDirectory.mkdir();
			} else {
				boolean isDeleted = deleteFileOrDirectory(innerFrameFontDirectory);
				if (isDeleted) {
					File newinnerFrameFontDirectory = new File(fontDirectory.getAbsolutePath() + File.separator + fontCategory);
					newinnerFrameFontDirectory.mkdir();
				}
			}
			copyFile(newFileLocation, fontFile);
		}
	}

	/**
	 * Maps style codes to localized names: 0 plain, 1 bold, 2 italic, 3 bold italic; any other
	 * value gives "". The text is looked up in the resource bundle, so the written value depends
	 * on the current locale.
	 */
	public static String getFontStyle(int style) {
		String styleFont = "";
		if (style == 0)
			styleFont = (IAResourceBundle.getValue("Designer.FontChooser.Styles.plain"));
		else if (style == 1)
			styleFont = (IAResourceBundle.getValue("Designer.FontChooser.Styles.bold"));
		else if (style == 2)
			styleFont = (IAResourceBundle.getValue("Designer.FontChooser.Styles.italic"));
		else if (style == 3)
			styleFont = (IAResourceBundle.getValue("Designer.FontChooser.Styles.boldItalic"));
		return styleFont;
	}

	/**
	 * java.awt.Color(int) reads red from bits 16–23, green from bits 8–15 and blue from bits 0–7,
	 * and ignores the top byte. For example 0x336699 gives "rgb(51,102,153)".
	 */
	public static String getColorStringFormat(int color) {
		String colorRGB;
		StringBuilder rgb = new StringBuilder();
		Color colorObject = new Color(color);
		colorRGB = rgb.append("rgb(").append(colorObject.getRed()).append(",").append(colorObject.getGreen()).append(",").append(colorObject.getBlue())
				.append(")").toString();

		return colorRGB;
	}

	/**
	 * Loads the theme XSD from the resource directory. If it cannot be parsed, a message is
	 * printed and null is returned, which turns marshaller validation off rather than stopping the
	 * export.
	 */
	private static Schema addXSDSchema() {
		Schema schema = null;
		SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
		try {
			schema = factory.newSchema(new File(THEME_XSD_lOCATION));
		} catch (SAXException e) {
			System.err.println("Could not read XSD schema while exporting theme.");
		}
		return schema;
	}

}

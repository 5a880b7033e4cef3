/*
 * Builds and keeps, in static fields, the fonts, text colour and panel sizes that the installer
 * panels read. The static initializer first sets DPI-scaled sizes and default family names. It
 * then reads the configured font name, style, size and colour through loadInstallerFont, and calls
 * buildFonts to derive each named font from those settings, the platform and the locale;
 * applyConfigurator repeats this from a given configurator. A custom font is read as a TrueType
 * file by loadFont, which falls back to systemFont. Sizes are reduced by a font scaler and floored
 * by a locale-dependent minimum, and computeLayout sizes the panel, button row and left column
 * from the metrics of fonts that buildFonts sets.
 */
package unnamed;

import com.zerog.ia.designer.gui.DesignerColorPalette;
import com.zerog.ia.designer.gui.FontChooserImporter;
import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.InstallerMetaData;
import com.zerog.ia.installer.LifeCycleManager;
import com.zerog.ia.installer.util.ExternalPropertyLoader;
import com.zerog.ia.installer.util.InstallFrameConfigurator;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.beans.Beans;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Fonts, font sizes and panel dimensions shared by the installer UI.
 */
public class InstallerFonts {
   /**
    * Points subtracted from most font sizes; buildFonts sets it to 1 or 2 when the license line is
    * too wide, and the static block zeroes it before the first build.
    */
   private static int fontScaleOffset;
   /**
    * One extra point added to several macOS X font sizes, set in the static block before
    * buildFonts reads it.
    */
   private static int macFontBump;
   private static String sansFontName;
   private static String dialogFontName;
   /**
    * Family of the configured install font; for a custom font it holds the name reported by the
    * font that loadFont returned.
    */
   private static String installFontName;
   private static String altDialogName;
   /**
    * Style taken from the configurator; stays plain until loadInstallerFont or applyConfigurator
    * assigns it.
    */
   private static int fontStyle = 0;
   /**
    * Configured font size after DPI scaling; starts at baseFontSize when no configurator is found.
    */
   public static int fontSize;
   /**
    * Field initializers run before the static block at the end of the class, so these sizes are
    * ready when it uses them.
    */
   public static final int baseFontSize = scaleDpi(13);
   public static int smallFontSize = scaleDpi(9);
   public static final int titleFontSize = scaleDpi(10);
   public static final int noteFontSize = scaleDpi(11);
   /**
    * Assigned in the static block, where each receives its DPI-scaled point size.
    */
   public static final int headlineFontSize;
   public static final int hintFontSize;
   public static final int bigFontSize;
   public static final int largeFontSize;
   public static final int hugeFontSize;
   public static final int normalFontSize;
   public static final int bigTextFontSize;
   public static Font sansFont;
   public static Font sansDefaultFont;
   public static Font bigFont;
   public static Font smallDefaultFont;
   public static Font defaultFamilyFont;
   public static Font captionFont;
   public static Font dialogFont;
   public static Font labelFont;
   public static Font textFont;
   public static Font controlFont;
   public static Font altDialogFont;
   public static Font dialogPlainFont;
   public static Font mainFont;
   public static Font baseFont;
   public static Font headerFont;
   public static Font titleFont;
   public static Font plainFont;
   public static final Font systemFont;
   public static Font largeBoldFont;
   public static final Font boldBaseFont;
   public static final Font plainBaseFont;
   public static final Font headlineBaseFont;
   public static Font emphasisFont;
   public static Font boldFont;
   public static Font boldTextFont;
   public static Font regularFont;
   public static Font normalFont;
   public static Font buttonFont;
   public static Font accentFont;
   public static Font notesFont;
   public static Font headlineFont;
   public static Font hintFont;
   public static Font fallbackFont;
   public static Font footerFont;
   public static Font nameFont;
   public static Font defaultTextFont;
   public static Font defaultBodyFont;
   public static Font boldDefaultFont;
   public static Font boldNameFont;
   public static Font tinyFont;
   public static Font smallNameFont;
   public static Font plainNameFont;
   /**
    * Set by computeLayout and computeColumns; the rest hold their defaults until computeLayout
    * runs.
    */
   public static int installPanelWidth;
   public static int installPanelHeight;
   public static int leftColumnWidth;
   public static int rightEdge;
   public static int leftColumnInner;
   public static int rightEdgeInner;
   public static int buttonRowY;
   /**
    * Unscaled button row position, kept beside the DPI-scaled buttonRowY.
    */
   public static int buttonRowBase;
   /**
    * Sans font name found by findSansSerifFont; the static block clears it after the first build
    * so later calls search again with current names.
    */
   private static String cachedFontName;
   /**
    * Stays null until loadInstallerFont finds an installer or applyConfigurator runs.
    */
   private static Color fontColor;
   public static final Color blackColor = Color.BLACK;
   public static int frameWidth;
   public static int frameHeight;
   /**
    * Style value 1 (bold) or 0 (plain) that buildFonts picks by locale and uses for several
    * install-font styles.
    */
   private static int fontBoldFlag;
   public static final Font sansDefault;

   /**
    * On Windows with high contrast turned on, the system text colour wins over the configured
    * colour.
    */
   public static Color getFontColor() {
      Boolean.valueOf(false);
      return ZGUtil.WIN32 && ZGUtil.isWinHighContrastSet() ? HighContrastColors.getTextColor() : fontColor;
   }

   /** The colour of the panels' texts and controls (callers that know this class as InstallerTheme). */
   public static Color getForegroundColor() {
      return getFontColor();
   }

   public static Color getTextColor() {
      return getFontColor();
   }

   /** The font of the panels' texts: the installer font. */
   public static Font getTextFont() {
      return getInstallerFont();
   }

   /**
    * The default font is built by name; any other name is read from the font archive, at the
    * configured style and size.
    */
   public static Font getInstallerFont() {
      return !FontChooserImporter.isDefaultFontSelected(installFontName) ? loadFont(installFontName, fontStyle, (float)fontSize) : new Font(installFontName, fontStyle, fontSize);
   }

   /**
    * The font is read from name.ttf after trimming the name: inside the runtime font archive at
    * run time, or from the designer font folder at design time. Read errors are printed and lead
    * to the fallback.
    */
   public static Font loadFont(String name, int style, float size) {
      InputStream stream = null;
      String fontArchive = ZGPathManager.getInstance().getSubstitutedFilePath("runtimefonts");

      try {
         if (!Beans.isDesignTime()) {
            stream = ZGUtil.getInputStream(ZGUtil.makeZipArchivePath(fontArchive, name.trim() + ".ttf"));
         } else {
            stream = ZGUtil.getInputStream(FontChooserImporter.IA_FONT_DIR + File.separator + name.trim() + ".ttf");
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      Object unusedFirst = null;
      Object unusedSecond = null;
      Font font = null;

      try {
         // Creation type 0 reads the stream as TrueType; with no stream, systemFont is derived
         // instead, with the requested style and size in either case.
         font = (stream == null ? systemFont : Font.createFont(0, stream)).deriveFont(style, size);
      } catch (FontFormatException e) {
         e.printStackTrace();
      } catch (IOException e) {
         e.printStackTrace();
      } finally {
         // The stream is closed whether or not creation succeeded; a close failure is ignored.
         if (stream != null) {
            try {
               stream.close();
            } catch (IOException e) {
            }
         }
      }

      // Reached when createFont threw, so the method returns a font derived from systemFont and
      // not null.
      if (font == null) {
         font = systemFont.deriveFont(style, size);
      }

      return font;
   }

   /**
    * Does nothing at design time or when no GUI is available. The configurator of the AAMgr
    * installer is preferred over the one from LifeCycleManager, and with neither, the fields keep
    * their earlier values.
    */
   public static void loadInstallerFont() {
      InstallerMetaData installer = LifeCycleManager.getInstaller();
      if (!Beans.isDesignTime()) {
         if (!GuiEnvironment.isAvailable()) {
            return;
         }

         if (AAMgr.getInstance() != null && AAMgr.getInstance().getInstaller() != null) {
            fontColor = new Color(AAMgr.getInstance().getInstaller().getInstallFrameConfigurator().getFontColorRGB());
            fontStyle = AAMgr.getInstance().getInstaller().getInstallFrameConfigurator().getFontStyle();
            fontSize = AAMgr.getInstance().getInstaller().getInstallFrameConfigurator().getFontSize();
            // The configured point size is DPI-scaled before any font is built from it.
            fontSize = scaleDpi(fontSize);
            installFontName = AAMgr.getInstance().getInstaller().getInstallFrameConfigurator().getFontName();
            if (!FontChooserImporter.isDefaultFontSelected(installFontName)) {
               // Loading once swaps the configured name for the name of the font actually
               // obtained, which is the system font's name when the file could not be read.
               installFontName = loadFont(installFontName, fontStyle, (float)fontSize).getName();
            }
         } else if (installer != null && installer.getInstaller() != null) {
            fontColor = new Color(installer.getInstaller().getInstallFrameConfigurator().getFontColorRGB());
            fontStyle = installer.getInstaller().getInstallFrameConfigurator().getFontStyle();
            fontSize = installer.getInstaller().getInstallFrameConfigurator().getFontSize();
            fontSize = scaleDpi(fontSize);
            installFontName = installer.getInstaller().getInstallFrameConfigurator().getFontName();
            if (!FontChooserImporter.isDefaultFontSelected(installFontName)) {
               installFontName = loadFont(installFontName, fontStyle, (float)fontSize).getName();
            }
         }
      }
   }

   /**
    * initFamilies runs first because it resets installFontName, which the configurator value then
    * replaces. The fonts are rebuilt at the end so they reflect the new settings.
    */
   public static void applyConfigurator(InstallFrameConfigurator configurator) {
      initFamilies();
      fontColor = new Color(configurator.getFontColorRGB());
      fontStyle = configurator.getFontStyle();
      fontSize = configurator.getFontSize();
      fontSize = scaleDpi(fontSize);
      installFontName = configurator.getFontName();
      if (!FontChooserImporter.isDefaultFontSelected(installFontName)) {
         installFontName = loadFont(installFontName, fontStyle, (float)fontSize).getName();
      }

      // The alternate dialog family becomes the plain SansSerif family here, in place of "dialog".
      altDialogName = sansDefault.getFamily();
      buildFonts();
   }

   /**
    * Reads bigFont, boldDefaultFont and sansFont, so buildFonts must have set them. Height and
    * width grow only when those fonts exceed fixed budgets, and both are DPI-scaled afterwards.
    */
   public static void computeLayout(Dimension panelSize, boolean proportionalColumns) {
      Toolkit toolkit = Toolkit.getDefaultToolkit();
      int unusedFirst = 0;
      int unusedSecond = 0;
      FontMetrics bigMetrics = toolkit.getFontMetrics(bigFont);
      // The line heights of the two fonts count against a 37-pixel budget. For example, heights 20
      // and 22 give 5 over, so the padding is 8.
      int extraHeight = bigMetrics.getAscent() + bigMetrics.getDescent();
      FontMetrics boldMetrics = toolkit.getFontMetrics(boldDefaultFont);
      extraHeight += boldMetrics.getAscent() + boldMetrics.getDescent() - 37;
      int heightPadding = 0;
      if (extraHeight > 0) {
         heightPadding += 3 + extraHeight;
      }

      installPanelHeight = panelSize.height + heightPadding;
      installPanelHeight = ZGUtil.getDPIScaleSize(installPanelHeight);
      frameHeight = installPanelHeight;

      if (heightPadding > 0) {
         // The button row moves down by half the padding: with padding 8 it goes from 114 to 118.
         buttonRowY = 114 + heightPadding / 2;
      } else {
         buttonRowY = 114;
      }

      buttonRowBase = buttonRowY;
      FontMetrics licenseMetrics = toolkit.getFontMetrics(sansFont);
      // Width of the decline line of the license panel in sansFont; any excess over 325 pixels
      // widens the panel by that amount.
      int widthDelta = licenseMetrics.stringWidth("I do NOT accept the terms of the License Agreement");
      widthDelta -= 325;
      int scaler = widthDelta > 0 ? widthDelta : 0;

      // The scaler is never negative, so the max equals width plus scaler. Unix adds 3 pixels.
      installPanelWidth = Math.max(panelSize.width + scaler, panelSize.width) + (ZGUtil.UNIX ? 3 : 0);
      installPanelWidth = ZGUtil.getDPIScaleSize(installPanelWidth);
      frameWidth = installPanelWidth;
      buttonRowBase = buttonRowY;

      // buttonRowBase keeps the unscaled value and only buttonRowY is DPI-scaled.
      buttonRowY = ZGUtil.getDPIScaleSize(buttonRowY);
      InstallerLog.debugOut("INSTALLPANEL_HEIGHT = " + installPanelHeight);
      InstallerLog.debugOut(" Panel BaseLine (user specified) = " + panelSize.height);
      InstallerLog.debugOut(" INSTALLPANEL_WIDTH = " + installPanelWidth);
      InstallerLog.debugOut(" Panel BaseLine (user specified) = " + panelSize.width);
      InstallerLog.debugOut("\n Scaler was = " + scaler);
      computeColumns(proportionalColumns);
   }

   /**
    * The proportional left column takes 29% of the scaled panel width, so 600 gives 174. Otherwise
    * it is 176 scaled. The right edge stays a fixed 307 without scaling.
    */
   private static void computeColumns(boolean proportional) {
      if (proportional) {
         leftColumnWidth = new Double((double)installPanelWidth * 0.29D).intValue();
      } else {
         leftColumnWidth = 176;
         leftColumnWidth = ZGUtil.getDPIScaleSize(leftColumnWidth);
      }

      rightEdge = 307;
      leftColumnInner = leftColumnWidth - ZGUtil.getDPIScaleSize(2.0F);
      rightEdgeInner = rightEdge - 2;
   }

   /**
    * Runs only at design time or when a GUI is available; otherwise every font field keeps its
    * earlier value.
    */
   public static void buildFonts() {
      if (Beans.isDesignTime() || GuiEnvironment.isAvailable()) {
         // Bold (1) at design time or for a simple-charset locale, else plain (0); the non-Mac
         // branch uses it as the style of several install fonts.
         if (Beans.isDesignTime() || ExternalPropertyLoader.isStaticLocaleSimpleCharSet()) {
            fontBoldFlag = 1;
         } else {
            fontBoldFlag = 0;
         }

         Toolkit toolkit = Toolkit.getDefaultToolkit();
         Locale locale = IAResourceBundle.getDesiredLocale();
         Object unused = null;
         String language;
         // With no desired locale, English rules are used.
         if (locale != null) {
            language = locale.getLanguage();
         } else {
            language = "en";
         }

         // shrink the fonts when the license text does not fit the default width
         FontMetrics licenseMetrics = toolkit.getFontMetrics(new Font(dialogFontName, Font.PLAIN, normalFontSize));
         // Measured with the dialog family from the previous build, before it is reassigned below.
         // Up to 15 pixels over 345 gives offset 1, and more gives 2: a width of 355 gives offset
         // 1. When the line fits, the earlier offset stays.
         int overflow = licenseMetrics.stringWidth("I do NOT accept the terms of the License Agreement");
         overflow -= 345;
         if (overflow > 0) {
            if (overflow > 15) {
               fontScaleOffset = 2;
            } else {
               fontScaleOffset = 1;
            }
         }

         sansFontName = findSansSerifFont();
         dialogFontName = getDialogFontName();
         // The base font drops by one point whenever the scaler is positive, whatever its size.
         baseFont = new Font(sansFontName, Font.PLAIN, titleFontSize - (getFontScaler() > 0 ? 1 : 0));
         if (DesignerColorPalette.DESIGNER_THEME_BLACK) {
            baseFont = new Font(sansFontName, Font.PLAIN, 12 - (getFontScaler() > 0 ? 1 : 0));
         }

         plainFont = baseFont;
         dialogFont = new Font(dialogFontName, Font.PLAIN, normalFontSize - getFontScaler());
         regularFont = new Font(sansFontName, Font.PLAIN, 12 - getFontScaler());
         boldFont = new Font(sansFontName, Font.BOLD, 12 - getFontScaler());
         normalFont = new Font(sansFontName, Font.PLAIN, normalFontSize - getFontScaler());
         emphasisFont = new Font(dialogFontName, Font.BOLD, titleFontSize);
         textFont = regularFont;
         controlFont = regularFont;
         mainFont = plainFont;
         dialogPlainFont = new Font(altDialogName, Font.PLAIN, normalFontSize - getFontScaler());
         nameFont = new Font(installFontName, Font.PLAIN, fontSize - getFontScaler());
         altDialogFont = dialogPlainFont;
         defaultTextFont = new Font(installFontName, Font.PLAIN, fontSize - getFontScaler());
         defaultBodyFont = nameFont;
         int roundedSize;
         // Hebrew ("iw") gets bigger small fonts. With fontSize 13 and no scaling, others get tiny
         // 9 and small 11, while Hebrew gets tiny 11 and small 13.
         if (language == null || !language.equals("iw")) {
            roundedSize = Math.round(0.85F * (float)(fontSize - 2));
            tinyFont = new Font(installFontName, Font.PLAIN, clampFontSize(roundedSize));
            roundedSize = Math.round(0.85F * (float)fontSize);
            smallDefaultFont = new Font(installFontName, Font.PLAIN, clampFontSize(roundedSize));
            if (!Beans.isDesignTime()) {
               // At run time the headline is bold on Windows and Mac, 14 points on macOS X and 12
               // elsewhere; the designer's black theme fixes 12 or 13.
               headlineFont = new Font(altDialogName, ZGUtil.WIN32 || ZGUtil.MACOSX ? 1 : 0, ZGUtil.MACOSX ? hintFontSize : normalFontSize);
            } else if (DesignerColorPalette.DESIGNER_THEME_BLACK) {
               headlineFont = new Font(dialogFontName, ZGUtil.WIN32 || ZGUtil.MACOSX ? 1 : 0, ZGUtil.MACOSX ? 12 : 13);
            } else {
               headlineFont = new Font(dialogFontName, ZGUtil.WIN32 || ZGUtil.MACOSX ? 1 : 0, ZGUtil.MACOSX ? hintFontSize : normalFontSize);
            }

            if (!Beans.isDesignTime()) {
               // Notes use 11 points on macOS X and 10 elsewhere, each clamped to the locale
               // minimum.
               notesFont = new Font(altDialogName, Font.PLAIN, ZGUtil.MACOSX ? clampFontSize(noteFontSize) : clampFontSize(titleFontSize));
            } else if (DesignerColorPalette.DESIGNER_THEME_BLACK) {
               notesFont = new Font(sansFontName, Font.PLAIN, ZGUtil.MACOSX ? clampFontSize(12) : clampFontSize(12));
            } else {
               notesFont = new Font(sansFontName, Font.PLAIN, ZGUtil.MACOSX ? clampFontSize(noteFontSize) : clampFontSize(titleFontSize));
            }
         } else {
            roundedSize = Math.round(0.85F * (float)fontSize);
            tinyFont = new Font(installFontName, Font.PLAIN, clampFontSize(roundedSize));
            roundedSize = Math.round(0.85F * (float)(fontSize + 2));
            smallDefaultFont = new Font(installFontName, Font.PLAIN, clampFontSize(roundedSize));
            if (!Beans.isDesignTime()) {
               // Hebrew headlines use 13 points off macOS X, in place of 12.
               headlineFont = new Font(altDialogName, ZGUtil.WIN32 || ZGUtil.MACOSX ? 1 : 0, ZGUtil.MACOSX ? hintFontSize : headlineFontSize);
            } else if (DesignerColorPalette.DESIGNER_THEME_BLACK) {
               headlineFont = new Font(dialogFontName, ZGUtil.WIN32 || ZGUtil.MACOSX ? 1 : 0, ZGUtil.MACOSX ? 12 : 13);
            } else {
               headlineFont = new Font(dialogFontName, ZGUtil.WIN32 || ZGUtil.MACOSX ? 1 : 0, ZGUtil.MACOSX ? hintFontSize : headlineFontSize);
            }

            if (!Beans.isDesignTime()) {
               // Hebrew notes use 11 points on every platform.
               notesFont = new Font(altDialogName, Font.PLAIN, ZGUtil.MACOSX ? clampFontSize(noteFontSize) : clampFontSize(noteFontSize));
            } else if (DesignerColorPalette.DESIGNER_THEME_BLACK) {
               notesFont = new Font(sansFontName, Font.PLAIN, ZGUtil.MACOSX ? clampFontSize(12) : clampFontSize(12));
            } else {
               notesFont = new Font(sansFontName, Font.PLAIN, ZGUtil.MACOSX ? clampFontSize(noteFontSize) : clampFontSize(noteFontSize));
            }
         }

         defaultFamilyFont = nameFont;
         sansDefaultFont = nameFont;
         sansFont = dialogPlainFont;
         smallNameFont = smallDefaultFont;
         // The bold text font depends on the platform: the bold sans font on Windows, the dialog
         // font on macOS X, and a bold sans font at the title size elsewhere.
         if (ZGUtil.WIN32) {
            boldTextFont = boldFont;
         } else if (ZGUtil.MACOSX) {
            boldTextFont = dialogFont;
         } else {
            boldTextFont = new Font(sansFontName, Font.BOLD, titleFontSize - getFontScaler());
         }

         // Off Mac, titles, headers, labels and buttons share the bold sans font.
         if (!ZGUtil.MACOS && !ZGUtil.MACOSX) {
            titleFont = boldFont;
            headerFont = titleFont;
            labelFont = titleFont;
            buttonFont = titleFont;
            largeBoldFont = new Font(sansFontName, Font.BOLD, headlineFontSize - getFontScaler());
            boldNameFont = new Font(installFontName, Font.BOLD, clampFontSize(fontSize));
            // Hebrew gets one point more here. The if below rebuilds both fonts for the default
            // font or design time, so the extra point survives only in boldDefaultFont with a
            // custom font.
            if (language != null && language.equals("iw")) {
               plainNameFont = new Font(installFontName, fontBoldFlag, normalFontSize - getFontScaler() + 1);
               boldDefaultFont = new Font(installFontName, Font.BOLD, fontSize - getFontScaler() + 1);
            } else {
               plainNameFont = new Font(installFontName, fontBoldFlag, normalFontSize - getFontScaler());
               boldDefaultFont = new Font(installFontName, Font.BOLD, fontSize - getFontScaler());
            }

            if (FontChooserImporter.isDefaultFontSelected(installFontName) || Beans.isDesignTime()) {
               plainNameFont = new Font(installFontName, fontBoldFlag, normalFontSize - getFontScaler());
               boldDefaultFont = new Font(installFontName, Font.BOLD, fontSize - getFontScaler());
            } else {
               // A custom font replaces the plain name font with one read from the archive at the
               // configured style and full size.
               plainNameFont = loadFont(installFontName, fontStyle, (float)fontSize);
            }

            bigFont = new Font(installFontName, fontBoldFlag, bigFontSize - getFontScaler());
            captionFont = nameFont;
            footerFont = new Font(installFontName, fontBoldFlag, bigFontSize - getFontScaler());
            hintFont = new Font(installFontName, fontBoldFlag, hintFontSize - getFontScaler());
            fallbackFont = nameFont;
            accentFont = nameFont;
         } else {
            titleFont = dialogFont;
            headerFont = titleFont;
            labelFont = titleFont;
            buttonFont = titleFont;
            largeBoldFont = new Font(sansFontName, Font.BOLD, headlineFontSize - getFontScaler());
            Font macBoldFont;
            // Classic Mac OS reuses the title font. macOS X builds a bold install font with the
            // Mac bump and the scaler applied.
            if (ZGUtil.MACOS) {
               macBoldFont = titleFont;
            } else {
               macBoldFont = new Font(installFontName, Font.BOLD, fontSize + macFontBump - getFontScaler());
            }

            captionFont = ZGUtil.MACOSX ? dialogPlainFont : new Font(installFontName, Font.PLAIN, noteFontSize - getFontScaler());
            if (FontChooserImporter.isDefaultFontSelected(installFontName) || Beans.isDesignTime()) {
               captionFont = ZGUtil.MACOSX ? dialogPlainFont : loadFont(installFontName, 0, (float)(noteFontSize - getFontScaler()));
            } else {
               // With a custom font, the Mac bold font is read from the archive at the full
               // configured size, without bump or scaler.
               macBoldFont = loadFont(installFontName, 1, (float)fontSize);
               captionFont = ZGUtil.MACOSX ? dialogPlainFont : new Font(installFontName, Font.PLAIN, noteFontSize - getFontScaler());
            }

            boldDefaultFont = macBoldFont;
            boldNameFont = macBoldFont;
            // On Mac the plain name font is the same bold font.
            plainNameFont = boldDefaultFont;
            bigFont = new Font(installFontName, Font.PLAIN, bigFontSize + macFontBump - getFontScaler());
            footerFont = new Font(altDialogName, Font.PLAIN, bigFontSize + macFontBump - getFontScaler());
            hintFont = new Font(altDialogName, Font.PLAIN, hintFontSize + macFontBump - getFontScaler());
            fallbackFont = regularFont;
            accentFont = macBoldFont;
         }

         // A custom install font leads to a second pass that rebuilds the listed fonts from the
         // archive.
         if (!FontChooserImporter.isDefaultFontSelected(installFontName)) {
            rescaleFonts();
         }

      }
   }

   /**
    * Each listed font is reloaded from the archive unless its name is a default font; fonts not
    * listed, such as headlineFont and notesFont, stay as built. Fields that shared one font object
    * get separate ones.
    */
   public static void rescaleFonts() {
      altDialogFont = rescaleFont(altDialogFont);
      bigFont = rescaleFont(bigFont);
      boldDefaultFont = rescaleFont(boldDefaultFont);
      smallDefaultFont = rescaleFont(smallDefaultFont);
      defaultFamilyFont = rescaleFont(defaultFamilyFont);
      tinyFont = rescaleFont(tinyFont);
      boldNameFont = rescaleFont(boldNameFont);
      plainNameFont = rescaleFont(plainNameFont);
      sansFont = rescaleFont(sansFont);
      sansDefaultFont = rescaleFont(sansDefaultFont);
      captionFont = rescaleFont(captionFont);
      defaultTextFont = rescaleFont(defaultTextFont);
      defaultBodyFont = rescaleFont(defaultBodyFont);
      nameFont = rescaleFont(nameFont);
      dialogPlainFont = rescaleFont(dialogPlainFont);
      fallbackFont = rescaleFont(fallbackFont);
      smallNameFont = rescaleFont(smallNameFont);
      footerFont = rescaleFont(footerFont);
      hintFont = rescaleFont(hintFont);
      accentFont = rescaleFont(accentFont);
   }

   /**
    * Style and size carry over. Each call opens the archive again through loadFont.
    */
   public static Font rescaleFont(Font font) {
      return !FontChooserImporter.isDefaultFontSelected(font.getName()) ? loadFont(font.getName(), font.getStyle(), (float)font.getSize()) : font;
   }

   /**
    * At run time a FONT_SCALER variable overrides the computed offset, negated: "2" gives -2, so
    * subtracting it grows fonts by two points. A non-numeric value makes parseInt throw
    * NumberFormatException.
    */
   public static int getFontScaler() {
      if (Beans.isDesignTime() || VariableManager.getInstance().getVariable("FONT_SCALER") == null) {
         return fontScaleOffset;
      } else {
         InstallerLog.warningOut("Overriding font scaler with: " + VariableManager.getInstance().getVariable("FONT_SCALER"));
         return -Integer.parseInt((String)VariableManager.getInstance().getVariable("FONT_SCALER"));
      }
   }

   /**
    * Subtracts the scaler and floors the result: size 9 with scaler 2 and a Japanese minimum of 12
    * returns 12.
    */
   private static int clampFontSize(int size) {
      int minimum = getMinimumFontSize();
      int scaler = getFontScaler();
      return size - scaler >= minimum ? size - scaler : minimum;
   }

   /**
    * Chinese and Japanese add 2 and Korean adds 1; other languages, or no locale, add 0.
    */
   private static int getLanguageSizeBonus() {
      Hashtable bonuses = new Hashtable();
      bonuses.put("zh", new Integer(2));
      bonuses.put("ko", new Integer(1));
      bonuses.put("ja", new Integer(2));
      Locale locale = IAResourceBundle.getDesiredLocale();
      if (locale == null) {
         return 0;
      } else {
         String language = locale.getLanguage();
         if (language == null) {
            return 0;
         } else {
            return bonuses.get(language) == null ? 0 : (Integer)bonuses.get(language);
         }
      }
   }

   /**
    * At run time a MINIMUM_FONT_SIZE variable sets the floor directly. Otherwise CJK locales get
    * 10 plus their bonus (Korean 11) and the rest get 0, which means no floor.
    */
   private static int getMinimumFontSize() {
      if (Beans.isDesignTime() || VariableManager.getInstance().getVariable("MINIMUM_FONT_SIZE") == null) {
         int bonus = getLanguageSizeBonus();
         return bonus > 0 ? 10 + bonus : 0;
      } else {
         return Integer.parseInt((String)VariableManager.getInstance().getVariable("MINIMUM_FONT_SIZE"));
      }
   }

   /**
    * Removes spaces and lowercases, so "Lucida Sans" becomes "lucidasans" and family names compare
    * without regard to spacing or case.
    */
   private static String normalizeFontName(String name) {
      StringBuffer buffer = new StringBuffer();
      char[] chars = name.toCharArray();

      for(int i = 0; i < chars.length; ++i) {
         if (chars[i] != ' ') {
            buffer.append(chars[i]);
         }
      }

      return buffer.toString().toLowerCase();
   }

   /**
    * An AWT font built from an unknown name falls back to a default family, so a match between the
    * family and the requested name shows that the font is installed.
    */
   private static boolean isFontAvailable(String name) {
      System.out.println("checking: " + normalizeFontName((new Font(name, Font.PLAIN, 1)).getFamily()) + " = " + normalizeFontName(name));
      return normalizeFontName((new Font(name, Font.PLAIN, 1)).getFamily()).equals(normalizeFontName(name));
   }

   /**
    * The cache starts from the designer sans name or the install font name. On Red Hat 9 the first
    * installed candidate is returned without being cached, and the cached name is used only when
    * none is found.
    */
   private static String findSansSerifFont() {
      if (cachedFontName == null) {
         if (Beans.isDesignTime()) {
            cachedFontName = sansFontName;
         } else {
            cachedFontName = installFontName;
         }

         if (ZGUtil.isRedhat9()) {
            System.err.println("finding a more suitable font for Redhat " + ZGUtil.getRedhatVersion());
            String[] candidates = new String[]{"Lucida Sans", "Lucida Bright", "SansSerif"};

            for(int i = 0; i < candidates.length; ++i) {
               if (isFontAvailable(candidates[i])) {
                  System.out.println("Sans Serif Font: " + candidates[i]);
                  return candidates[i];
               }
            }
         }
      }

      return cachedFontName;
   }

   /**
    * At run time the alternate dialog family is used, at design time the dialog family. Unix
    * systems other than macOS X take the sans font search result.
    */
   private static String getDialogFontName() {
      String primaryName = dialogFontName;
      String dialogName = !Beans.isDesignTime() ? altDialogName : dialogFontName;
      if (ZGUtil.UNIX && !ZGUtil.MACOSX) {
         primaryName = findSansSerifFont();
         dialogName = findSansSerifFont();
      }

      return dialogName;
   }

   /**
    * A null font becomes plain 12-point SansSerif. At run time the size is DPI-scaled, while at
    * design time the font is returned unchanged.
    */
   public static Font getScaledFont(Font font) {
      if (!Beans.isDesignTime()) {
         if (font == null) {
            font = new Font(sansDefault.getFamily(), sansDefault.getStyle(), 12);
         }

         int scaledSize = ZGUtil.getDPIScaleSize(font.getSize());
         return new Font(font.getName(), font.getStyle(), scaledSize);
      } else {
         if (font == null) {
            font = new Font(sansDefault.getFamily(), sansDefault.getStyle(), 12);
         }

         return font;
      }
   }

   /**
    * Sizes are DPI-scaled only at run time; the designer keeps raw points.
    */
   public static int scaleDpi(int size) {
      return !Beans.isDesignTime() ? ZGUtil.getDPIScaleSize(size) : size;
   }

   static {
      headlineFontSize = scaleDpi(13);
      hintFontSize = scaleDpi(14);
      bigFontSize = scaleDpi(16);
      largeFontSize = scaleDpi(18);
      hugeFontSize = scaleDpi(36);
      normalFontSize = scaleDpi(12);
      bigTextFontSize = scaleDpi(18);
      // The order here matters. systemFont must exist before loadInstallerFont, since loadFont
      // falls back on it. initFamilies sets the names that are kept when no installer is found,
      // and the scaler and Mac bump are set before buildFonts reads them.
      fontSize = baseFontSize;
      sansDefault = new Font("SansSerif", Font.PLAIN, 12);
      systemFont = new Font("SansSerif", Font.PLAIN, baseFontSize);
      initFamilies();
      loadInstallerFont();
      boldBaseFont = new Font(dialogFontName, Font.BOLD, largeFontSize);
      plainBaseFont = new Font(dialogFontName, Font.PLAIN, noteFontSize);
      headlineBaseFont = new Font(dialogFontName, Font.BOLD, hintFontSize);
      frameWidth = 587;
      frameHeight = 340;
      fontScaleOffset = 0;
      macFontBump = ZGUtil.MACOSX ? 1 : 0;
      buildFonts();
      cachedFontName = null;
   }

   /**
    * Run time and design time get the same default families, except that the designer's black
    * theme uses its own font for the sans and dialog names.
    */
   private static void initFamilies() {
      if (!Beans.isDesignTime()) {
         sansFontName = "SansSerif";
         dialogFontName = "dialog";
         installFontName = "SansSerif";
         altDialogName = "dialog";
      } else {
         sansFontName = "SansSerif";
         dialogFontName = "dialog";
         installFontName = "SansSerif";
         altDialogName = "dialog";
         if (DesignerColorPalette.DESIGNER_THEME_BLACK) {
            sansFontName = DesignerColorPalette.DESIGNER_DEFAULT_FONT_NAME;
            dialogFontName = DesignerColorPalette.DESIGNER_DEFAULT_FONT_NAME;
         }

      }
   }
}

package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Builds the installer's splash window from the designer's splash settings (preinstaller
 * properties): text colour and font, and the progress bar colour unless the default is kept. The
 * frameless, extended and alternate variants show the same window; the window decorations and
 * animations they name are not drawn.
 */
public class SplashFactory {
    static Color color(int rgb) {
        return new Color(rgb);
    }

    static Font font(String name, int size, int style) {
        if (name == null || name.length() == 0 || size <= 0) {
            return null;
        }
        return new Font(name, style, size);
    }

    /** "true" (or nothing) keeps the look and feel's bar colour. */
    static Color barColor(String useDefaultColor, int rgb) {
        if (useDefaultColor == null || useDefaultColor.equalsIgnoreCase("true")) {
            return null;
        }
        return new Color(rgb);
    }

    static Color parseColor(String value) {
        if (value == null || value.trim().length() == 0) {
            return null;
        }
        try {
            return Color.decode(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static SplashWindow createSplash(String title, Image image, boolean showProgress, boolean win32, Frame frame, int fontColor, String fontName, int fontSize, int fontStyle, String iconImageName, boolean alternateMode, String useDefaultBarColor, int barColorRGB) {
        return new SplashWindow(frame, title, image, color(fontColor), font(fontName, fontSize, fontStyle), barColor(useDefaultBarColor, barColorRGB));
    }

    public static SplashWindow createFramelessSplash(String title, Image image, boolean showProgress, boolean win32, Frame frame, String frameless, String minimizeImageName, String minimizeImagePath, String closeImageName, String closeImagePath, int fontColor, String fontName, int fontSize, int fontStyle, boolean alternateMode, String useDefaultBarColor, int barColorRGB) {
        return new SplashWindow(frame, title, image, color(fontColor), font(fontName, fontSize, fontStyle), barColor(useDefaultBarColor, barColorRGB));
    }

    public static SplashWindow createLocaleSplash(String title, String confirm, String instructions, Image image, Locale[] locales, Frame frame, int fontColor, String fontName, int fontSize, int fontStyle, String iconImageName, ArrayList buttonSettings, String useDefaultBarColor, int barColorRGB) {
        return new LocaleSplashScreen(frame, title, confirm, instructions, image, locales, color(fontColor), font(fontName, fontSize, fontStyle), barColor(useDefaultBarColor, barColorRGB));
    }

    public static SplashWindow createFramelessLocaleSplash(String title, String confirm, String instructions, Image image, Locale[] locales, Frame frame, String frameless, String minimizeImageName, String minimizeImagePath, String closeImageName, String closeImagePath, int fontColor, String fontName, int fontSize, int fontStyle, ArrayList buttonSettings, String useDefaultBarColor, int barColorRGB) {
        return new LocaleSplashScreen(frame, title, confirm, instructions, image, locales, color(fontColor), font(fontName, fontSize, fontStyle), barColor(useDefaultBarColor, barColorRGB));
    }

    public static SplashWindow createBasic(String message, Image image, boolean showProgress, boolean win32, Frame frame, int x, String spaceBar, int indicatorHeight, int indicatorWidth, String barColor, boolean alternateMode, String bgColor, int progressBarY) {
        return new SplashWindow(frame, message, image, null, null, parseColor(barColor));
    }

    public static SplashWindow createExtended(String message, Image image, boolean showProgress, boolean win32, Frame frame, String splashName, String spinner, String textColor, String indeterminateMessage, String browserPath, int x, String spaceBar, int indicatorHeight, int indicatorWidth, boolean alternateMode, String bgColor, int progressBarY) {
        return new SplashWindow(frame, message, image, parseColor(textColor), null, null);
    }

    public static SplashWindow createAlternateBasic(String message, String buttonLabel, String imageDirName, Image image, Locale[] locales, Frame frame, int x, String spaceBar, int indicatorHeight, int indicatorWidth, String barColor, ArrayList indicatorYOffsets, String bgColor, int progressBarY) {
        return new LocaleSplashScreen(frame, message, buttonLabel, null, image, locales, null, null, parseColor(barColor));
    }

    public static SplashWindow createAlternateExtended(String message, String buttonLabel, String imageDirName, Image image, Locale[] locales, Frame frame, String splashName, String spinner, String textColor, String indeterminateMessage, String browserPath, int x, String spaceBar, int indicatorHeight, int indicatorWidth, ArrayList indicatorYOffsets, String bgColor, int progressBarY) {
        return new LocaleSplashScreen(frame, message, buttonLabel, null, image, locales, parseColor(textColor), null, null);
    }
}

package unnamed;

import java.awt.Frame;
import java.awt.Image;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Builds the loading window when the project's splash image could not be used: the default user
 * splash image if one is given, or just the title.
 */
public class InstallerFrameFactory {
    public static SplashWindow createInstallerFrame(String title, Image image, boolean showProgress, boolean win32, Frame frame, String frameless, String minimizeImageName, String minimizeImagePath, String closeImageName, String closeImagePath, int fontColor, String fontName, int fontSize, int fontStyle, boolean alternateMode, String useDefaultBarColor, int barColorRGB) {
        return new SplashWindow(frame, title, image, SplashFactory.color(fontColor), SplashFactory.font(fontName, fontSize, fontStyle), SplashFactory.barColor(useDefaultBarColor, barColorRGB));
    }

    public static SplashWindow createLocaleChooserFrame(String title, String confirm, String instructions, Image image, Locale[] locales, Frame frame, String frameless, String minimizeImageName, String minimizeImagePath, String closeImageName, String closeImagePath, int fontColor, String fontName, int fontSize, int fontStyle, ArrayList buttonSettings, String useDefaultBarColor, int barColorRGB) {
        return new LocaleSplashScreen(frame, title, confirm, instructions, image, locales, SplashFactory.color(fontColor), SplashFactory.font(fontName, fontSize, fontStyle), SplashFactory.barColor(useDefaultBarColor, barColorRGB));
    }
}

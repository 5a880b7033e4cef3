package unnamed;

import java.awt.Color;

import com.zerog.ia.designer.gui.DesignerColorPalette;

/** The designer's colour scheme as its window asks for it. */
public class DesignerTheme {
    /** The colour scheme in use (DesignerColorPalette.NEW_COLOR_SCHEME). */
    public static int colorScheme = DesignerColorPalette.NEW_COLOR_SCHEME;

    public static Color getForegroundColor() {
        return LafColors.getForegroundColor();
    }

    /** Black or white, whichever reads better on the background. */
    public static Color getContrastingColor(Color background) {
        if (background == null) {
            return Color.black;
        }
        int luminance = (299 * background.getRed() + 587 * background.getGreen() + 114 * background.getBlue()) / 1000;
        return luminance >= 128 ? Color.black : Color.white;
    }
}

package unnamed;

import java.awt.Color;
import java.awt.SystemColor;

import javax.swing.UIManager;

/** The colours of the installer's look and feel. */
public class LafColors {
    private static Color lafColor(String key, Color fallback) {
        Color c = UIManager.getColor(key);
        return c == null ? fallback : c;
    }

    /** The background of panels. */
    public static Color getDefaultBackground() {
        return lafColor("Panel.background", SystemColor.control);
    }

    public static Color getBackground() {
        return getDefaultBackground();
    }

    /** The colour the borders of the content area are shaded from. */
    public static Color getBaseColor() {
        return lafColor("control", SystemColor.control);
    }

    public static Color getForegroundColor() {
        return lafColor("Label.foreground", SystemColor.controlText);
    }

    /** The background of a list that can be used. */
    public static Color enabledBackground() {
        return lafColor("List.background", SystemColor.window);
    }

    /** The background of a list that is switched off. */
    public static Color disabledBackground() {
        return lafColor("Panel.background", SystemColor.control);
    }

    /** The background of a text field that can be typed in. */
    public static Color getFieldBackground() {
        return lafColor("TextField.background", SystemColor.text);
    }

    /** The background of a text field that cannot be typed in. */
    public static Color getDisabledFieldBackground() {
        return lafColor("TextField.inactiveBackground", SystemColor.control);
    }

    /** The text colour of fields shown in the designer's preview. */
    public static Color getDesignTimeForeground() {
        return lafColor("TextField.foreground", SystemColor.textText);
    }

    public static Color getHighContrastForeground() {
        return getHighContrastColor();
    }

    public static Color getLabelColor() {
        return lafColor("Label.foreground", SystemColor.controlText);
    }

    /** The text colour of the desktop, used for everything when Windows runs in high contrast. */
    public static Color getHighContrastColor() {
        return SystemColor.windowText;
    }
}

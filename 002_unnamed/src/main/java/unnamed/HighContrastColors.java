package unnamed;

import java.awt.Color;
import java.awt.SystemColor;

/**
 * The colours of the Windows high contrast scheme, as the system reports them.
 */
public class HighContrastColors {
    /** The text colour of the current scheme. */
    public static Color getTextColor() {
        return new Color(SystemColor.windowText.getRGB());
    }
}

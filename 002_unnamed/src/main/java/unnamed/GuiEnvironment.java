package unnamed;

import java.awt.GraphicsEnvironment;

/**
 * Whether a graphical user interface can be shown: not in a headless Java (no display).
 */
public class GuiEnvironment {
    public static boolean isAvailable() {
        return !GraphicsEnvironment.isHeadless();
    }
}

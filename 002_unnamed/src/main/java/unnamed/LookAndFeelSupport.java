package unnamed;

import javax.swing.UIManager;

/** Installs the look and feel of the installer's windows: the system's own look and feel. */
public class LookAndFeelSupport {
    private static boolean initialized;

    public static synchronized void initLookAndFeel() throws Exception {
        if (initialized) {
            return;
        }
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        initialized = true;
    }
}

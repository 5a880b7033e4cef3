package unnamed;

import com.zerog.ui.gui.swing.OSXSecureTextInputServices;

/**
 * Makes the platform's GUI services for installer panels.
 */
public class PlatformGuiFactory {

    /** The Mac OS X secure text input service; it tells itself whether it is supported here. */
    public static OSXSecureTextInputServices createOSXSecureTextInputServices() {
        return new OSXSecureTextInputServices();
    }
}

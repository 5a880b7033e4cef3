package unnamed;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.UIManager;

/**
 * Helpers for the installer's windows.
 */
public class WindowUtil {
    /** Whether the look and feel in use is the Mac one (Aqua). */
    public static boolean isMacLookAndFeel = UIManager.getLookAndFeel() != null && "Mac".equals(UIManager.getLookAndFeel().getID());

    /**
     * Loads an image from the class path and waits until it is ready for the component.
     *
     * @return the image, or null when the resource does not exist
     */
    /** Gives a designer window the designer's icon before it is shown. */
    public static void prepareWindow(java.awt.Window window) {
        Image icon = GfxUtil.loadImage("com/zerog/ia/designer/images/ialogo.png");
        if (icon != null) {
            window.setIconImage(icon);
        }
    }

    public static Image loadImageComponent(String resource, Component component) {
        URL url = WindowUtil.class.getClassLoader().getResource(resource);
        if (url == null) {
            return null;
        }
        Image image = Toolkit.getDefaultToolkit().getImage(url);
        MediaTracker tracker = new MediaTracker(component);
        tracker.addImage(image, 0);
        try {
            tracker.waitForID(0);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return image;
    }
}

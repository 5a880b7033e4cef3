package unnamed;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.SwingUtilities;

/**
 * Finding the frame a component is shown in.
 */
public class FrameUtil {
    /** The frame that holds the component (the component itself if it is one), or null. */
    public static Frame getParentFrame(Component component) {
        Component c = component;
        while (c != null && !(c instanceof Frame)) {
            c = c.getParent();
        }
        if (c == null && component != null) {
            c = SwingUtilities.getWindowAncestor(component);
            while (c != null && !(c instanceof Frame)) {
                c = ((java.awt.Window) c).getOwner();
            }
        }
        return (Frame) c;
    }

    /** Lays the frame out again after its content changed, keeping it within the screen. */
    public static void adjustFrame(Frame frame) {
        java.awt.Dimension screen = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        java.awt.Dimension size = frame.getSize();
        if (size.width > screen.width || size.height > screen.height) {
            frame.setSize(Math.min(size.width, screen.width), Math.min(size.height, screen.height));
        }
        frame.invalidate();
        frame.validate();
        frame.repaint();
    }

    /** Tells the user the chosen file is no project file (.iap_xml, .iap, .iam.zip or .imf_xml). */
    public static void showInvalidProjectFileMessage(Frame parent) {
        new AlertDialog(parent, com.zerog.util.IAResourceBundle.getValue("Designer.Customizer.installAnywhere"),
                com.zerog.util.IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.invalidProjectFile"),
                ".iap_xml, .iap, .iam.zip, .imf_xml").setVisible(true);
    }

    /** Tells the user the chosen file is no merge module (.iam.zip). */
    public static void showInvalidMergeModuleMessage(Frame parent) {
        new AlertDialog(parent, com.zerog.util.IAResourceBundle.getValue("Designer.Customizer.installAnywhere"),
                com.zerog.util.IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.invalidMergeModule"),
                ".iam.zip").setVisible(true);
    }
}

package unnamed;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/** The designer's main window. */
public class DesignerFrame extends JFrame {

    public DesignerFrame(String title) {
        super(title);
    }

    /**
     * Adds a filter for the given extensions (".iap_xml", ".iap") to the chooser; its description
     * lists the extensions when showExtensions is set or no description is given.
     */
    public static void addFileFilter(final String description, final boolean showExtensions, JFileChooser jfc,
            final String... extensions) {
        if (extensions == null) {
            return;
        }
        jfc.addChoosableFileFilter(new FileFilter() {
            public boolean accept(File f) {
                String name = f.getName().toLowerCase();
                for (int i = 0; i < extensions.length; i++) {
                    if (name.endsWith(extensions[i].toLowerCase())) {
                        return true;
                    }
                }
                return f.isDirectory();
            }

            public String getDescription() {
                StringBuffer sb = new StringBuffer(description == null ? "" : description);
                if (showExtensions || description == null) {
                    sb.append(description == null ? "" : " (");
                    for (int i = 0; i < extensions.length; i++) {
                        sb.append(i > 0 ? ", *" : "*").append(extensions[i].startsWith(".") ? "" : ".").append(extensions[i]);
                    }
                    sb.append(description == null ? "" : ")");
                }
                return sb.toString();
            }
        });
    }

    /** Shows the project again after its contents changed outside the window. */
    public void refreshDisplay() {
        getContentPane().invalidate();
        getContentPane().validate();
        repaint();
    }

    /** Closes the window; false when it stays open. */
    public boolean closeWindow() {
        setVisible(false);
        dispose();
        return true;
    }

    /** Asks whether the designer may close so that the system can restart; closes it when the user agrees. */
    public boolean confirmRestart(boolean ask) {
        if (ask && JOptionPane.showConfirmDialog(this, "The system needs to restart. Close the designer now?", getTitle(), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return false;
        }
        return closeWindow();
    }
}

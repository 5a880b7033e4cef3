package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;

import javax.swing.JDialog;

/** A modal dialog of the installer over its frame. */
public class InstallerDialog extends JDialog {
    public InstallerDialog(Frame owner, String title) {
        super(owner, title, true);
        getContentPane().setLayout(new BorderLayout());
    }

    /** Shows the component as the dialog's whole content, centred on the owner. */
    public void setContent(Component content) {
        getContentPane().removeAll();
        getContentPane().add(content, BorderLayout.CENTER);
        setLocationRelativeTo(getOwner());
    }
}

package unnamed;

import java.awt.Frame;

import javax.swing.JDialog;

/** A plain dialog of the installer, centred on its owner. */
public class BaseDialog extends JDialog {
    public BaseDialog(Frame owner, String title) {
        super(owner, title);
        setLocationRelativeTo(owner);
    }

    public BaseDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
        setLocationRelativeTo(owner);
    }
}

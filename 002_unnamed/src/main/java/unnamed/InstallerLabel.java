package unnamed;

import javax.swing.JLabel;

/** A one-line label of the installer's dialogs. */
public class InstallerLabel extends JLabel {
    public InstallerLabel() {
        super();
    }

    public InstallerLabel(String text) {
        super(text);
    }
}

package unnamed;

/** A radio button of the installer's dialogs. */
public class InstallerRadioButton extends SwingRadioButton {
    public InstallerRadioButton(String text) {
        super(text);
        setOpaque(false);
    }
}

package unnamed;

import com.zerog.ia.installer.util.MnemonicString;

/** A button whose text may carry a mnemonic marker ('&'). */
public class HelpButton extends NavButton {
    private final String rawLabel;

    public HelpButton(String rawLabel) {
        super(new MnemonicString(rawLabel).toString());
        this.rawLabel = rawLabel;
    }

    /** Applies the label and its mnemonic. */
    public void initialize() {
        MnemonicString m = new MnemonicString(rawLabel);
        setText(m.toString());
        if (m.getMnemonicChar() != 0) {
            setMnemonic(m.getMnemonicChar());
        }
    }
}

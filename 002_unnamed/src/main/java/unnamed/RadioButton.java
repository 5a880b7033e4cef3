package unnamed;

import javax.swing.JRadioButton;

/** A radio button of a wizard panel. */
public class RadioButton extends JRadioButton {
    public RadioButton() {
        super();
        setOpaque(false);
    }

    public RadioButton(String text) {
        super(text);
        setOpaque(false);
    }
}

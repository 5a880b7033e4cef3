package unnamed;

import javax.swing.JTextField;

/** A text field of the designer's themed views; the designer sets its font and colours. */
public class ThemedTextField extends JTextField {

    public ThemedTextField() {
    }

    public ThemedTextField(String text) {
        super(text);
    }
}

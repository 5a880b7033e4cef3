package unnamed;

import javax.swing.JTextArea;

/** A text area of the designer's themed views; the designer sets its font and colours. */
public class ThemedTextArea extends JTextArea {

    public ThemedTextArea() {
    }

    public ThemedTextArea(String text) {
        super(text);
    }
}

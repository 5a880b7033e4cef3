package unnamed;

import javax.swing.JTextArea;

/** A text area of the designer's dialogs (wrapping at words). */
public class DesignerTextArea extends JTextArea {

    public DesignerTextArea(String text) {
        super(text);
        setLineWrap(true);
        setWrapStyleWord(true);
    }
}

package unnamed;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/** A multi-line, word-wrapped, read-only text shown like a label. */
public class InstallerTextLabel extends JTextArea {
    public InstallerTextLabel(String text) {
        super(text);
        setEditable(false);
        setFocusable(false);
        setLineWrap(true);
        setWrapStyleWord(true);
        setOpaque(false);
        setFont(UIManager.getFont("Label.font"));
    }
}

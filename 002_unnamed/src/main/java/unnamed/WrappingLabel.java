package unnamed;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A label whose text wraps at word boundaries to the width it is given, shown as a read-only,
 * borderless text area.
 */
public class WrappingLabel extends JTextArea {
    /**
     * @param text the label text
     * @param rows the rows shown at least
     * @param columns the columns the preferred width is based on
     */
    public WrappingLabel(String text, int rows, int columns) {
        super(text, rows, columns);
        setLineWrap(true);
        setWrapStyleWord(true);
        setEditable(false);
        setFocusable(false);
        setOpaque(false);
        setBorder(null);
        setFont(UIManager.getFont("Label.font"));
    }

    public void setLabelText(String text) {
        setText(text);
    }
}

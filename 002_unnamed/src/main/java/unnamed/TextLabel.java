package unnamed;

import javax.swing.JLabel;

/**
 * A text of a wizard panel, with an id that accessibility and test tools find it by. A label made
 * for more than one line wraps its text (and keeps its line breaks).
 */
public class TextLabel extends JLabel {
    private boolean multiLine = false;
    private String labelText;

    public TextLabel(String text) {
        super(text);
        labelText = text;
    }

    public TextLabel(String text, int alignment) {
        super(text, alignment);
        labelText = text;
    }

    public TextLabel(String text, int alignment, int lines) {
        super("", alignment);
        multiLine = lines > 1;
        setLabelText(text);
    }

    public String getLabelText() {
        return labelText == null ? getText() : labelText;
    }

    public void setLabelText(String text) {
        labelText = text;
        if (multiLine && text != null) {
            String html = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
            setText("<html>" + html + "</html>");
        } else {
            setText(text);
        }
    }

    public void setLabelId(String id) {
        setComponentId(id);
    }

    public void setLabelKey(String id) {
        setComponentId(id);
    }

    public void setComponentId(String id) {
        setName(id);
        getAccessibleContext().setAccessibleDescription(id);
    }

    public String getComponentText() {
        return getLabelText();
    }

    /** The tooltip a label shows when tooltips are on: its own text. */
    public String getDefaultToolTip() {
        return getLabelText();
    }

    public String getToolTip() {
        return getDefaultToolTip();
    }

    public void setToolTip(String text) {
        setToolTipText(text);
    }
}

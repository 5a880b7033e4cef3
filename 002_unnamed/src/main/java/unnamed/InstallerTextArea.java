package unnamed;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/** A word-wrapped text area of a wizard panel, read-only unless made editable. */
public class InstallerTextArea extends JTextArea implements AccessibleText {
    public InstallerTextArea(boolean editable) {
        setEditable(editable);
        setLineWrap(true);
        setWrapStyleWord(true);
        setFont(UIManager.getFont("Label.font"));
    }

    public void setAccessibleId(String id) {
        setName(id);
        getAccessibleContext().setAccessibleDescription(id);
    }

    public String getAccessibleId() {
        return getName();
    }

    public void setLabelKey(String id) {
        setAccessibleId(id);
    }

    /** The tooltip shown when tooltips are on: the text's id. */
    public String getDefaultToolTip() {
        return getAccessibleId();
    }
}

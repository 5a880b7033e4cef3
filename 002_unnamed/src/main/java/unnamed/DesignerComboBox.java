package unnamed;

import javax.swing.JComboBox;

/** A combo box of the designer's views; an editable one is read and set by its text. */
public class DesignerComboBox extends JComboBox {

    public DesignerComboBox() {
        super();
    }

    /** The text shown: what is typed into an editable box, else the selected item's text ("" for none). */
    public String getSelectedText() {
        Object item = isEditable() ? getEditor().getItem() : getSelectedItem();
        return item == null ? "" : item.toString();
    }

    public void setSelectedText(String text) {
        setSelectedItem(text);
        if (isEditable()) {
            getEditor().setItem(text);
        }
    }
}

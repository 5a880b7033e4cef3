package unnamed;

import java.awt.Dimension;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

/**
 * A scrolling single-selection list offered with the item methods of a combo box (addItem,
 * getSelectedItem, removeAllItems).
 */
public class ComboListBox extends JScrollPane {
    private final DefaultListModel model = new DefaultListModel();
    private final JList list = new JList(model);
    private boolean editable;

    public ComboListBox() {
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setVisibleRowCount(4);
        setViewportView(list);
        setPreferredSize(new Dimension(250, 80));
    }

    /** The list offers its items only; the flag is kept for callers that ask. */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isEditable() {
        return editable;
    }

    public void addItem(Object item) {
        model.addElement(item);
    }

    public void removeAllItems() {
        model.removeAllElements();
    }

    public int getItemCount() {
        return model.getSize();
    }

    public Object getItemAt(int index) {
        return model.getElementAt(index);
    }

    public int getSelectedIndex() {
        return list.getSelectedIndex();
    }

    /** Selects the item at index; an index outside the list clears the selection. */
    public void setSelectedIndex(int index) {
        if (index >= 0 && index < model.getSize()) {
            list.setSelectedIndex(index);
            list.ensureIndexIsVisible(index);
        } else {
            list.clearSelection();
        }
    }

    public Object getSelectedItem() {
        return list.getSelectedValue();
    }

    public void clearSelection() {
        list.clearSelection();
    }

    public void addListSelectionListener(ListSelectionListener l) {
        list.addListSelectionListener(l);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        list.setEnabled(enabled);
    }
}

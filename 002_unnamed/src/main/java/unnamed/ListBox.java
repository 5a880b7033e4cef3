package unnamed;

import java.awt.Color;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/** A scrolled single-choice list of a wizard panel. */
public class ListBox extends JScrollPane {
    private final DefaultListModel model = new DefaultListModel();
    private final JList list = new JList(model);

    public ListBox() {
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setViewportView(list);
    }

    public void addItem(Object item) {
        model.addElement(item);
    }

    public int getItemCount() {
        return model.getSize();
    }

    public Object[] getItems() {
        return model.toArray();
    }

    public int indexOf(Object item) {
        return model.indexOf(item);
    }

    public void select(int index) {
        list.setSelectedIndex(index);
        list.ensureIndexIsVisible(index);
    }

    /** Selects the item equal to the given one, if the list has it. */
    public void selectItem(Object item) {
        int index = model.indexOf(item);
        if (index >= 0) {
            select(index);
        }
    }

    public int getSelectedIndex() {
        return list.getSelectedIndex();
    }

    public Object getSelectedItem() {
        return list.getSelectedValue();
    }

    public void clearSelection() {
        list.clearSelection();
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        list.setEnabled(enabled);
    }

    public void setBackground(Color color) {
        super.setBackground(color);
        if (list != null) {
            list.setBackground(color);
            getViewport().setBackground(color);
        }
    }

    public void setForeground(Color color) {
        super.setForeground(color);
        if (list != null) {
            list.setForeground(color);
        }
    }

    public void setOpaque(boolean opaque) {
        super.setOpaque(opaque);
        if (list != null) {
            list.setOpaque(opaque);
            getViewport().setOpaque(opaque);
        }
    }

    public void setComponentId(String id) {
        setName(id);
        list.getAccessibleContext().setAccessibleDescription(id);
    }

    /** The text of the selected item ("" when none). */
    public String getComponentText() {
        Object selected = getSelectedItem();
        return selected == null ? "" : selected.toString();
    }
}

package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** The list of installed instances (their paths) a user picks one from. */
public class InstanceListPanel extends JPanel {
    private final DefaultListModel model = new DefaultListModel();
    private final JList list = new JList(model);
    private final Vector entryListeners = new Vector();

    public InstanceListPanel() {
        super(new BorderLayout());
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        add(new JScrollPane(list), BorderLayout.CENTER);
        list.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (e.getValueIsAdjusting()) {
                    return;
                }
                ActionEvent event = new ActionEvent(InstanceListPanel.this, ActionEvent.ACTION_PERFORMED, String.valueOf(list.getSelectedValue()));
                for (int i = 0; i < entryListeners.size(); i++) {
                    ((ActionListener) entryListeners.elementAt(i)).actionPerformed(event);
                }
            }
        });
    }

    /** Told whenever the selected entry changes. */
    public void addEntryActionListener(ActionListener l) {
        entryListeners.addElement(l);
    }

    public void clearEntries() {
        model.removeAllElements();
    }

    public void addEntry(Object entry) {
        model.addElement(entry);
    }

    public int getEntryCount() {
        return model.getSize();
    }

    public void selectEntry(int index) {
        if (index >= 0 && index < model.getSize()) {
            list.setSelectedIndex(index);
        }
    }

    public Object getSelectedEntry() {
        return list.getSelectedValue();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        list.setEnabled(enabled);
    }
}

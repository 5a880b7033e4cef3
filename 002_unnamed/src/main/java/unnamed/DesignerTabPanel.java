package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTabbedPane;

/** The tabs below a task's tree (properties, rules, tags, rollback). */
public class DesignerTabPanel extends JTabbedPane {

    /** Shows the components as the named tabs, replacing the tabs shown before. */
    public void refreshTabs(String[] names, Component[] components, Color selectedColor, Color otherColor) {
        int selected = getSelectedIndex();
        removeAll();
        for (int i = 0; i < names.length && i < components.length; i++) {
            if (components[i] != null) {
                addTab(names[i], components[i]);
            }
        }
        for (int i = 0; i < getTabCount(); i++) {
            setBackgroundAt(i, otherColor);
        }
        if (getTabCount() > 0) {
            setSelectedIndex(selected >= 0 && selected < getTabCount() ? selected : 0);
            setBackgroundAt(getSelectedIndex(), selectedColor);
        }
    }
}

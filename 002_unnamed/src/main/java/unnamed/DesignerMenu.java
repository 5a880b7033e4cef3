package unnamed;

import java.awt.Component;

import javax.swing.JMenu;

/** A menu of the designer's menu bar. */
public class DesignerMenu extends JMenu {

    public DesignerMenu(String label) {
        super(label);
    }

    /** Once the items are in: they take the menu's font (set from the designer's menu font), submenus too. */
    public void finishSetup() {
        for (int i = 0; i < getMenuComponentCount(); i++) {
            Component c = getMenuComponent(i);
            if (getFont() != null) {
                c.setFont(getFont());
            }
            if (c instanceof DesignerMenu) {
                ((DesignerMenu) c).finishSetup();
            }
        }
    }
}

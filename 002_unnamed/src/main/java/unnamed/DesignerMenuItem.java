package unnamed;

import javax.swing.JMenuItem;

/** An item of the designer's menus. */
public class DesignerMenuItem extends JMenuItem {

    public DesignerMenuItem(String label) {
        super(label);
    }

    public DesignerMenuItem(String label, int mnemonic) {
        super(label, mnemonic);
    }
}

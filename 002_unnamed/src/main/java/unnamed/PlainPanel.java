package unnamed;

import javax.swing.JPanel;

/** A plain, see-through panel of the designer's dialogs (filler, card holder). */
public class PlainPanel extends JPanel {

    public PlainPanel() {
        setOpaque(false);
    }
}

package unnamed;

import javax.swing.JPanel;

/** The row of buttons at the foot of a designer dialog. */
public class ButtonPanel extends JPanel {

    public ButtonPanel() {
        setOpaque(false);
    }
}

package unnamed;

import java.awt.FlowLayout;

import javax.swing.JPanel;

/**
 * The row of a panel that holds the licence agreement's check box and link.
 */
public class EulaPanel extends JPanel {
    public EulaPanel() {
        super(new FlowLayout(FlowLayout.LEFT, 0, 0));
    }
}

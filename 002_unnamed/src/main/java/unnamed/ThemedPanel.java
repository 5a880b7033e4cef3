package unnamed;

import java.awt.LayoutManager;
import javax.swing.JPanel;

/** A panel of the designer's themed views; the designer sets its font and colours. */
public class ThemedPanel extends JPanel {

    public ThemedPanel() {
    }

    public ThemedPanel(LayoutManager layout) {
        super(layout);
    }
}

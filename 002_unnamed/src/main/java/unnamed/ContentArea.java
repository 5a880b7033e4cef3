package unnamed;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/** A bordered area of a wizard panel that holds one block of content. */
public class ContentArea extends JPanel {
    public ContentArea() {
        super(new BorderLayout());
        setBorderVisible(true);
    }

    public void setBorderVisible(boolean visible) {
        setBorder(visible ? BorderFactory.createEtchedBorder() : null);
    }
}

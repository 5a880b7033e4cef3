package unnamed;

import javax.swing.JLabel;

/** A text label of the designer's views. */
public class DesignerLabel extends JLabel {

    public DesignerLabel() {
        super();
    }

    public DesignerLabel(String text) {
        super(text);
    }
}

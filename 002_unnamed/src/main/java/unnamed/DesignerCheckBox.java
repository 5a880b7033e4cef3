package unnamed;

import javax.swing.JCheckBox;

/** A check box of the designer's views. */
public class DesignerCheckBox extends JCheckBox {

    public DesignerCheckBox(String label) {
        super(label);
    }
}

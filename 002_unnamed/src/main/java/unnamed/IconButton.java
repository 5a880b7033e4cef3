package unnamed;

import javax.swing.JButton;

/** A button shown by its icon (the designer's help button). */
public class IconButton extends JButton {

    public IconButton(String label) {
        super(label);
    }
}

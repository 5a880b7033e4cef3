package unnamed;

import javax.swing.JButton;

/** A push button of the designer's dialogs, in the designer's button font. */
public class DesignerButton extends JButton {

    public DesignerButton(String label) {
        super(label);
        setFont(DesignerFonts.BUTTON_FONT);
    }
}

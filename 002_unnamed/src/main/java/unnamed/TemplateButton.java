package unnamed;

import javax.swing.Icon;
import javax.swing.JButton;

/** A button of the template chooser showing one template's icon. */
public class TemplateButton extends JButton {

    public TemplateButton(Icon icon) {
        super(icon);
    }
}

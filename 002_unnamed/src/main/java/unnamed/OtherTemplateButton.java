package unnamed;

import javax.swing.JButton;

/** The template chooser's button that lets the user pick a template archive elsewhere. */
public class OtherTemplateButton extends JButton {

    public OtherTemplateButton(String label) {
        super(label);
    }
}

package unnamed;

import javax.swing.JButton;

/** A navigation button of the wizard (Previous, Next, Cancel, Help). */
public class NavButton extends JButton {
    public NavButton(String label) {
        super(label);
    }
}

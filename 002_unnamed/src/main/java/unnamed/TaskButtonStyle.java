package unnamed;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;

/**
 * How the designer's task buttons are drawn: flat, opaque, with a small margin, the text over the
 * images.
 */
public class TaskButtonStyle {
    public void applyTo(AbstractButton button) {
        button.setBorder(BorderFactory.createEmptyBorder(4, 8, 4, 8));
        button.setContentAreaFilled(true);
        button.setOpaque(true);
        button.setBorderPainted(false);
    }
}

package unnamed;

import javax.swing.Icon;
import javax.swing.JButton;

/** The button that collapses or restores a task's properties. */
public class CollapseButton extends JButton {
    public CollapseButton(Icon icon) {
        super(icon);
    }
}

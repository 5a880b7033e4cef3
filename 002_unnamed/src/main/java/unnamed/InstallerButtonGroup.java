package unnamed;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;

/** Keeps one radio button of a group selected. */
public class InstallerButtonGroup extends ButtonGroup {
    public void addButton(AbstractButton button) {
        add(button);
    }
}

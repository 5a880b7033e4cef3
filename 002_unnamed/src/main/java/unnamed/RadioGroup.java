package unnamed;

import javax.swing.ButtonGroup;

/** Keeps one radio button of a wizard panel's group selected. */
public class RadioGroup extends ButtonGroup {
    public void addButton(RadioButton button) {
        if (button != null) {
            add(button);
        }
    }
}

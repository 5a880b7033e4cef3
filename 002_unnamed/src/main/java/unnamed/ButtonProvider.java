package unnamed;

import javax.swing.JButton;

/** Something that holds buttons of the wizard (its navigation bar, or a panel with its own buttons). */
public interface ButtonProvider {
    /** The button that Enter presses. */
    JButton getDefaultButton();
}

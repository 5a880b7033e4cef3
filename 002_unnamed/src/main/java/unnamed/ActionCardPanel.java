package unnamed;

import javax.swing.JPanel;

/** The panel whose cards are the property panels of the actions of a task. */
public class ActionCardPanel extends JPanel {
}

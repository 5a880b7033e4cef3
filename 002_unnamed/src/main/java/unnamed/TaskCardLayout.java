package unnamed;

import java.awt.CardLayout;

/** The card layout of the designer's task panels, keyed by the task buttons' labels. */
public class TaskCardLayout extends CardLayout {
}

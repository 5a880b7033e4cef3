package unnamed;

import java.awt.CardLayout;

/** The layout that shows one action's property panel at a time. */
public class ActionCardLayout extends CardLayout {
}

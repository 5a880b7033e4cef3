package unnamed;

import java.awt.CardLayout;

/**
 * The card layout of the designer's task cards and dialogs: each card is shown under the name it
 * was added with.
 */
public class DesignerCardLayout extends CardLayout {
}

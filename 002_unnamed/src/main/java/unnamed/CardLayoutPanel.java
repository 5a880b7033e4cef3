package unnamed;

import java.awt.CardLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * The wizard's panel area: one card per install panel, shown by name. Adding a card under a
 * name that is already there replaces it.
 */
public class CardLayoutPanel extends JPanel {
    private final CardLayout cards = new CardLayout();

    public CardLayoutPanel() {
        setLayout(cards);
        setOpaque(false);
    }

    public Component add(String name, Component comp) {
        if (comp.getParent() == this) {
            remove(comp);
        }
        comp.setName(name);
        super.add(comp, name);
        return comp;
    }

    public void showCard(String name) {
        cards.show(this, name);
        revalidate();
        repaint();
    }
}

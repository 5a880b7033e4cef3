package unnamed;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/** A panel laid out by GridBagLayout, with an add method that takes the constraints' values. */
public class GridBagPanel extends JPanel {
    public GridBagPanel() {
        super(new GridBagLayout());
        setOpaque(false);
    }

    /**
     * Adds a component at grid cell (x, y) spanning width x height cells. A width or height of 0
     * makes the component the last of its row or column (GridBagConstraints.REMAINDER).
     */
    public void add(Component comp, int x, int y, int width, int height, int fill, Insets insets, int anchor, double weightX, double weightY) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = x;
        c.gridy = y;
        c.gridwidth = width;
        c.gridheight = height;
        c.fill = fill;
        c.insets = insets == null ? new Insets(0, 0, 0, 0) : insets;
        c.anchor = anchor;
        c.weightx = weightX;
        c.weighty = weightY;
        add(comp, c);
    }
}

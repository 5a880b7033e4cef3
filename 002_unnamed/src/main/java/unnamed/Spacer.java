package unnamed;

import java.awt.Dimension;

import javax.swing.JComponent;

/** An empty gap between components of a flow. */
public class Spacer extends JComponent {
    private final Dimension size;

    public Spacer() {
        this(5, 5);
    }

    public Spacer(int width, int height) {
        size = new Dimension(width, height);
        setOpaque(false);
    }

    public Dimension getPreferredSize() {
        return size;
    }

    public Dimension getMinimumSize() {
        return size;
    }
}

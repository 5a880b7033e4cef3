package unnamed;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;

/** A container laid out by a GridBagLayout that adds components by their grid cell and constraints. */
public interface GridBagContainer {

    /** The constraints object implementations fill in for each add (one thread, the event thread). */
    GridBagConstraints CONSTRAINTS = new GridBagConstraints();

    void add(Component c, int x, int y, int width, int height, int fill, Insets insets, int anchor, double weightx,
            double weighty);
}

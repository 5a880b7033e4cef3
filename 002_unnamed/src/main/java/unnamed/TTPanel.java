package unnamed;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** A task's tree panel: the install tree in a scroll pane. */
public class TTPanel extends JPanel {
    private final InstallTree tree;

    public TTPanel(InstallTree tree) {
        super(new BorderLayout());
        this.tree = tree;
        add(new JScrollPane(tree), BorderLayout.CENTER);
    }

    public InstallTree getTree() {
        return tree;
    }

    /** Shows the tree again after its pieces changed. */
    public void refresh() {
        tree.revalidate();
        tree.repaint();
    }
}

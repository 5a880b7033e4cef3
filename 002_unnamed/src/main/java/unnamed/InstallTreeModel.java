package unnamed;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import com.zerog.ia.installer.InstallPiece;

/** The install pieces under a root piece, by their visual children. */
public class InstallTreeModel implements TreeModel {
    private final Object root;
    /** The pieces under a root that is a label, not a piece; null for a piece root. */
    private final Vector topLevel;
    private final ArrayList listeners = new ArrayList();

    public InstallTreeModel(InstallPiece root) {
        this.root = root;
        this.topLevel = null;
    }

    /** A tree whose root is a label over the given pieces (e.g. the uninstall categories). */
    public InstallTreeModel(String rootLabel, Vector topLevel) {
        this.root = rootLabel;
        this.topLevel = topLevel;
    }

    @Override
    public Object getRoot() {
        return root;
    }

    private Vector children(Object node) {
        if (node == root && topLevel != null) {
            return topLevel;
        }
        Vector v = node instanceof InstallPiece ? ((InstallPiece) node).getVisualChildrenVector() : null;
        return v == null ? new Vector() : v;
    }

    @Override
    public Object getChild(Object parent, int index) {
        return children(parent).elementAt(index);
    }

    @Override
    public int getChildCount(Object parent) {
        return children(parent).size();
    }

    @Override
    public boolean isLeaf(Object node) {
        return getChildCount(node) == 0;
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        return children(parent).indexOf(child);
    }

    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
    }

    /** The number of pieces in the tree, the root included; 0 without a root. */
    public int getRowCount() {
        return root == null ? 0 : count(root);
    }

    private int count(Object node) {
        int n = 1;
        for (int i = 0; i < getChildCount(node); i++) {
            n += count(getChild(node, i));
        }
        return n;
    }

    /** The path from the root to the piece, or null when the piece is not in the tree. */
    public TreePath getTreePath(Object piece) {
        if (piece == null || root == null) {
            return null;
        }
        ArrayList path = new ArrayList();
        for (Object p = piece; p != null; p = p instanceof InstallPiece ? ((InstallPiece) p).getVisualParent() : null) {
            path.add(0, p);
            if (p == root) {
                return new TreePath(path.toArray());
            }
            if (topLevel != null && topLevel.contains(p)) {
                path.add(0, root);
                return new TreePath(path.toArray());
            }
        }
        return null;
    }

    /** Tells the tree that the pieces changed. */
    public void reload() {
        if (root == null) {
            return;
        }
        TreeModelEvent event = new TreeModelEvent(this, new Object[] {root});
        for (int i = 0; i < listeners.size(); i++) {
            ((TreeModelListener) listeners.get(i)).treeStructureChanged(event);
        }
    }

    @Override
    public void addTreeModelListener(TreeModelListener l) {
        listeners.add(l);
    }

    @Override
    public void removeTreeModelListener(TreeModelListener l) {
        listeners.remove(l);
    }
}

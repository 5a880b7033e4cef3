package unnamed;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/** A tree of the designer whose nodes are the objects themselves (install pieces). */
public class DesignerTree extends JTree {
    public DesignerTree(TreeModel model) {
        super(model);
    }

    /** The object of the selected node, or null. */
    public Object getSelectedObject() {
        TreePath path = getSelectionPath();
        return path == null ? null : path.getLastPathComponent();
    }

    /** Selects the node of the object, when the tree has it. */
    public void setSelectedObject(Object object) {
        if (getModel() instanceof InstallTreeModel) {
            TreePath path = ((InstallTreeModel) getModel()).getTreePath(object);
            if (path != null) {
                setSelectionPath(path);
                return;
            }
        }
        clearSelection();
    }
}

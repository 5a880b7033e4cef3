package unnamed;

/** The tree of a project's install pieces. */
public class InstallTree extends DesignerTree {
    public InstallTree(InstallTreeModel model) {
        super(model);
        setRootVisible(true);
        setShowsRootHandles(true);
    }

    /** Selects the object's node and scrolls it into view. */
    public void selectObject(Object object) {
        setSelectedObject(object);
        if (getSelectionPath() != null) {
            scrollPathToVisible(getSelectionPath());
        }
    }
}

package unnamed;

/** The tree a TreeHeaderImage draws: nodes walked by first child and next sibling, each with a name. */
public interface HeaderTreeModel {

    Object getRoot();

    Object getFirstChild(Object node);

    Object getNextSibling(Object node);

    String getNodeName(Object node);
}

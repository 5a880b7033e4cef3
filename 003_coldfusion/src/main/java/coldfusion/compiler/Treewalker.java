package coldfusion.compiler;

/** Walks a parsed page for a TreeTransformer. */
public final class Treewalker {
    private Treewalker() {
    }

    /** preTransform on the way down, transform after the children; a returned node replaces the old one. */
    public static Node postorder(Node node, TreeTransformer t) {
        node = t.preTransform(node);
        for (int i = 0; i < node.jjtGetNumChildren(); i++) {
            Node child = postorder(node.jjtGetChild(i), t);
            if (child == null) {
                node.jjtRemoveChild(i--);
            } else if (child != node.jjtGetChild(i)) {
                node.jjtSetChild(i, child);
            }
        }
        return t.transform(node);
    }
}

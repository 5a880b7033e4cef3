package coldfusion.compiler;

/** A pass over a parsed page: each node may be replaced by what transform returns. */
public interface TreeTransformer {
    Node preTransform(Node n);

    Node transform(Node n);
}

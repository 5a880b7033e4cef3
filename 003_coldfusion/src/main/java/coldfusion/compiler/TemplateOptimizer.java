package coldfusion.compiler;

/** Joins neighbouring runs of literal text of a parsed page into one (template-engine stand-in). */
public class TemplateOptimizer implements TreeTransformer {
    public Node preTransform(Node n) {
        return n;
    }

    public Node transform(Node n) {
        for (int i = 1; i < n.jjtGetNumChildren(); i++) {
            Node prev = n.jjtGetChild(i - 1);
            Node cur = n.jjtGetChild(i);
            if (prev.id == Node.TEXT && cur.id == Node.TEXT) {
                prev.image = prev.image + cur.image;
                n.jjtRemoveChild(i--);
            }
        }
        return n;
    }
}

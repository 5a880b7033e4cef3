package coldfusion.compiler;

/** Visits each node of a parsed page; this base class does nothing with them. */
public class JJTreeVisitor {
    public void visit(Node node) {
    }
}

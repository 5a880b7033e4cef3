package coldfusion.compiler;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a parsed template (part of the template-engine stand-in, see cfml40): its kind, its
 * text (literal text, an expression's source, a name) and its place in the page.
 */
public class Node {
    // statements
    public static final int START = 0;
    public static final int TEXT = 1;
    public static final int OUTPUT = 2;
    public static final int SET = 3;
    public static final int EXPR_STMT = 4;
    public static final int INCLUDE = 5;
    public static final int ABORT = 6;
    public static final int FUNCTION = 7;
    public static final int ARGUMENT = 8;
    public static final int RETURN = 9;
    // expressions
    public static final int STRING = 10;
    public static final int NUMBER = 11;
    public static final int BOOLEAN = 12;
    public static final int NAME = 13;
    public static final int MEMBER = 14;
    public static final int CALL = 15;
    public static final int INDEX = 16;
    public static final int BINOP = 17;
    public static final int NOT = 18;
    // blocks: IF (image: the condition; children: the block, the else block), TRY (child: the block)
    public static final int IF = 19;
    public static final int TRY = 20;
    public static final int BLOCK = 21;

    public final int id;
    public String image;
    /** For SET: the name of the variable assigned (its image is the expression). */
    public String name;
    /** The attributes of a FUNCTION or ARGUMENT tag, names lower-cased. */
    public final java.util.Map<String, String> attributes = new java.util.LinkedHashMap<>();
    public final int line;
    public final int column;
    public Node parent;
    protected final List<Node> children = new ArrayList<>();

    public Node(int id, String image, int line, int column) {
        this.id = id;
        this.image = image;
        this.line = line;
        this.column = column;
    }

    public int jjtGetNumChildren() {
        return children.size();
    }

    public Node jjtGetChild(int i) {
        return children.get(i);
    }

    public void jjtAddChild(Node n) {
        n.parent = this;
        children.add(n);
    }

    public void jjtSetChild(int i, Node n) {
        n.parent = this;
        children.set(i, n);
    }

    public void jjtRemoveChild(int i) {
        children.remove(i);
    }

    /** Visits this node, then its children in order. */
    public void accept(JJTreeVisitor visitor) {
        visitor.visit(this);
        for (int i = 0; i < children.size(); i++) {
            children.get(i).accept(visitor);
        }
    }
}

package coldfusion.compiler;

import java.util.Locale;
import java.util.Set;

/**
 * Parses the expressions of a parsed page's statements (template-engine stand-in), so that a
 * malformed expression or a function the stand-in does not have fails at compile time.
 */
public class ExprVisitor implements TreeTransformer {
    /** The functions of the template language this stand-in runs. */
    public static final Set<String> FUNCTIONS = Set.of("writeoutput", "writedump", "issimplevalue", "isnull", "len", "ucase",
            "lcase", "trim");
    private final NeoTranslationContext tc;
    private final java.util.Set<String> pageFunctions = new java.util.HashSet<>();

    public ExprVisitor(NeoTranslationContext tc) {
        this.tc = tc;
    }

    /** The functions the page declares may be called anywhere in it. */
    public Node preTransform(Node n) {
        if (n.id == Node.START) {
            for (int i = 0; i < n.jjtGetNumChildren(); i++) {
                if (n.jjtGetChild(i).id == Node.FUNCTION) {
                    pageFunctions.add(n.jjtGetChild(i).attributes.get("name").toLowerCase(Locale.ENGLISH));
                }
            }
        }
        return n;
    }

    public Node transform(Node n) {
        if (n.id == Node.OUTPUT || n.id == Node.SET || n.id == Node.EXPR_STMT || n.id == Node.RETURN || n.id == Node.IF) {
            check(cfml40.parseExpression(n.image, n.line, n.column));
        }
        return n;
    }

    private void check(Node e) {
        if (e.id == Node.CALL && e.jjtGetChild(0).id == Node.NAME && e.jjtGetChild(0).image.isEmpty()
                && !FUNCTIONS.contains(e.image.toLowerCase(Locale.ENGLISH))
                && !pageFunctions.contains(e.image.toLowerCase(Locale.ENGLISH))) {
            throw new ParseException("The function " + e.image + " is not run by the template-engine stand-in", e.line,
                    e.column);
        }
        for (int i = 0; i < e.jjtGetNumChildren(); i++) {
            check(e.jjtGetChild(i));
        }
    }
}

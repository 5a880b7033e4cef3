package coldfusion.compiler;

/**
 * Checks the statements of a parsed page (template-engine stand-in): an include names a
 * template, written as a quoted string.
 */
public class SemanticAnalyzer implements TreeTransformer {
    private final NeoTranslationContext tc;

    public SemanticAnalyzer(NeoTranslationContext tc) {
        this.tc = tc;
    }

    public Node preTransform(Node n) {
        return n;
    }

    public Node transform(Node n) {
        if (n.id == Node.INCLUDE) {
            String t = n.image.trim();
            if (t.length() >= 2 && (t.charAt(0) == '"' || t.charAt(0) == '\'')) {
                t = t.substring(1, t.length() - 1);
            }
            if (t.trim().length() == 0) {
                throw new ParseException("The template attribute of cfinclude is empty", n.line, n.column);
            }
            n.image = t;
        }
        return n;
    }
}

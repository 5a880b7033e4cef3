package coldfusion.compiler;

/** The root of a parsed page (template-engine stand-in); its children are the page's statements. */
public class ASTstart extends Node {
    public final cfml40 parser;

    public ASTstart(cfml40 parser) {
        super(START, null, 1, 1);
        this.parser = parser;
    }
}

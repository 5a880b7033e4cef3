package coldfusion.compiler.validation;

import coldfusion.compiler.JJTreeVisitor;
import coldfusion.compiler.Node;
import coldfusion.compiler.ParseException;
import coldfusion.runtime.CFVariableLexer;

/**
 * Checks a parsed page before it is compiled: every assignment targets a valid variable name.
 * With a collector the errors are gathered; without one the first is thrown.
 */
public class CFMLCodeValidator extends JJTreeVisitor {
    private final CFMLCompileError errors;

    public CFMLCodeValidator() {
        this(null);
    }

    public CFMLCodeValidator(CFMLCompileError errors) {
        this.errors = errors;
    }

    public void visit(Node node) {
        if (node.id == Node.SET && !CFVariableLexer.isValidVariableName(node.name)) {
            ParseException e = new ParseException("Invalid variable name " + node.name, node.line, node.column);
            if (errors == null) {
                throw e;
            }
            errors.add(e);
        }
    }
}

package coldfusion.runtime;

/** A final variable must be declared with a scope prefix. */
public class FinalVariableNonScopePrefixException extends ExpressionException {
    public String scope;

    public FinalVariableNonScopePrefixException(String scope) {
        this.scope = scope;
    }
}

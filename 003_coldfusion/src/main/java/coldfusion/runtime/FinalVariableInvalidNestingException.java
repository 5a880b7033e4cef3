package coldfusion.runtime;

/** A final variable may only be nested one level below its scope. */
public class FinalVariableInvalidNestingException extends ExpressionException {
    public String scope;

    public FinalVariableInvalidNestingException(String scope) {
        this.scope = scope;
    }
}

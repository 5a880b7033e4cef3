package coldfusion.runtime;

/** A variable that is not defined in any scope searched. */
public class UndefinedVariableException extends ExpressionException {
    public String name;

    public UndefinedVariableException(String name) {
        super("Variable " + name.toUpperCase() + " is undefined.");
        this.name = name;
    }
}

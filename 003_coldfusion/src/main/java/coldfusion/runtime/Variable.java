package coldfusion.runtime;

/** A named binding in a scope. inScope is false while a query column hides it. */
public class Variable {
    public String name;
    public Object value;
    public boolean inScope = true;
    private boolean defined;
    private boolean isStatic;

    public Variable(String name) {
        this.name = name;
    }

    public Variable(String name, boolean isStatic) {
        this.name = name;
        this.isStatic = isStatic;
    }

    public boolean isDefined() {
        return defined;
    }

    public boolean isStatic() {
        return isStatic;
    }

    public void set(Object value) {
        this.value = value;
        this.defined = true;
    }
}

package unnamed;

/** A run-time variable holding a number. */
public class NumberVariable extends InstallVariable {
    public NumberVariable() {
        super();
    }

    public NumberVariable(Object initialValue) {
        super(initialValue);
    }
}

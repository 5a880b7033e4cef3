package unnamed;

/** A run-time variable whose value is one of a fixed set of option words. */
public class OptionVariable extends InstallVariable {
    public OptionVariable() {
        super();
    }

    public OptionVariable(Object initialValue) {
        super(initialValue);
    }
}

package unnamed;

/** IA_INSTALL_INSTANCE_NUM: the number of the instance being installed. */
public class InstanceNumberVariable extends NumberVariable {
    public InstanceNumberVariable() {
        super();
    }

    public InstanceNumberVariable(Object initialValue) {
        super(initialValue);
    }
}

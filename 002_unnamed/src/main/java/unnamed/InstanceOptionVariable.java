package unnamed;

/** IA_INSTANCE_MANAGEMENT_OPTION: NEW, MODIFY or UPGRADE. */
public class InstanceOptionVariable extends OptionVariable {
    public InstanceOptionVariable() {
        super();
    }

    public InstanceOptionVariable(Object initialValue) {
        super(initialValue);
    }
}

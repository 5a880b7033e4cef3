package unnamed;

/** IA_INSTANCE_MANAGEMENT_OPTION as the installer registers it. */
public class InstanceManagementOptionVariable extends InstanceOptionVariable {
    public InstanceManagementOptionVariable() {
        super();
    }

    public InstanceManagementOptionVariable(Object initialValue) {
        super(initialValue);
    }
}

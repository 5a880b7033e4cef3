package unnamed;

/** IA_INSTANCE_MODIFY_PATH as the installer registers it. */
public class InstanceModifyPathVariable extends InstancePathVariable {
    public InstanceModifyPathVariable() {
        super();
    }

    public InstanceModifyPathVariable(Object initialValue) {
        super(initialValue);
    }
}

package unnamed;

/** IA_INSTANCE_MODIFY_PATH: the installed instance to modify, empty for a new one. */
public class InstancePathVariable extends PathVariable {
    public InstancePathVariable() {
        super();
    }

    public InstancePathVariable(Object initialValue) {
        super(initialValue);
    }
}

package unnamed;

/** IA_ROLLBACK: whether the run may roll back ("true"/"false"). */
public class RollbackVariable extends InstallVariable {
    public RollbackVariable() {
        super();
    }

    public RollbackVariable(Object initialValue) {
        super(initialValue);
    }
}

package unnamed;

/** IA_MAINTENANCE_MODE: whether maintenance mode is supported ("true"/"false"). */
public class MaintenanceModeVariable extends InstallVariable {
    public MaintenanceModeVariable() {
        super();
    }

    public MaintenanceModeVariable(Object initialValue) {
        super(initialValue);
    }
}

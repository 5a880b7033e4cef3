package unnamed;

/** IA_UPGRADE_MAINTENANCE_LOCATION: the location of the product upgraded in maintenance mode. */
public class UpgradeMaintenanceLocationVariable extends PathVariable {
    public UpgradeMaintenanceLocationVariable() {
        super();
    }

    public UpgradeMaintenanceLocationVariable(Object initialValue) {
        super(initialValue);
    }
}

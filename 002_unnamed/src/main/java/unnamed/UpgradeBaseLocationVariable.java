package unnamed;

/** IA_UPGRADE_BASE_LOCATION: the install location of the product being upgraded. */
public class UpgradeBaseLocationVariable extends PathVariable {
    public UpgradeBaseLocationVariable() {
        super();
    }

    public UpgradeBaseLocationVariable(Object initialValue) {
        super(initialValue);
    }
}

package unnamed;

/** IA_UPGRADE_BASE_VERSION: the version of the product being upgraded. */
public class UpgradeBaseVersionVariable extends InstallVariable {
    public UpgradeBaseVersionVariable() {
        super();
    }

    public UpgradeBaseVersionVariable(Object initialValue) {
        super(initialValue);
    }
}

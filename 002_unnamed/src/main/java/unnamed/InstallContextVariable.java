package unnamed;

/**
 * A variable of the installer whose value is applied the same way at install and uninstall time:
 * applyValue gets the new value and tells whether it was taken.
 */
public abstract class InstallContextVariable extends FlexeraProductVariable {

    public InstallContextVariable(InstallerContext context) {
        super(context);
    }

    public abstract boolean applyValue(Object value);

    @Override
    public void applyInstall(Object data) {
        applyValue(data);
    }

    @Override
    public void applyUninstall(Object data) {
        applyValue(data);
    }
}

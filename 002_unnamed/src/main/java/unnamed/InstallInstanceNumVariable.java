package unnamed;

/** IA_INSTALL_INSTANCE_NUM as the installer registers it. */
public class InstallInstanceNumVariable extends InstanceNumberVariable {
    public InstallInstanceNumVariable() {
        super();
    }

    public InstallInstanceNumVariable(Object initialValue) {
        super(initialValue);
    }
}

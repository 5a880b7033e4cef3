package unnamed;

/** IA_8DOT3_FILENAMECREATION_STATE: the Windows 8.3 file name creation setting read from the registry. */
public class RegistryStateVariable extends InstallVariable {
    public RegistryStateVariable() {
        super();
    }

    public RegistryStateVariable(Object initialValue) {
        super(initialValue);
    }
}

package unnamed;

/**
 * Holds the uninstaller location found for a registered component.
 */

public class FlexeraUninstallerLocation {

    private IComponentDescriptor p;
    private String name;

    public FlexeraUninstallerLocation(String name, IComponentDescriptor p) {
        this.name = name;
        this.p = p;
    }

    public String getName() {
        return name;
    }

    /**
     * Read on each call from the component's property delegate, so it reflects the current
     * "location" property.
     */
    public String getLocation() {
        RegistryElement d = (RegistryElement) p.getDelegate();
        return d.getProperty("location");
    }
}

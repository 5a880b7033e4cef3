package unnamed;

/**
 * Holds the name and location of a registered component whose product has an uninstaller.
 */

public class FlexeraUninstallerLocation {

    private IComponentDescriptor component;
    private String name;

    public FlexeraUninstallerLocation(String name, IComponentDescriptor component) {
        this.name = name;
        this.component = component;
    }

    public String getName() {
        return name;
    }

    /**
     * Read on each call from the component's property delegate, so it reflects the current
     * "location" property.
     */
    public String getLocation() {
        return ((RegistryElement) component.getDelegate()).getProperty("location");
    }
}

package unnamed;

import com.zerog.ia.installer.InstallComponent;

import java.util.Vector;

/** The registry entries of already installed components that this install relies on. */
public class ComponentRegistry {

    private static ComponentRegistry instance;

    private final Vector components = new Vector();

    public static synchronized ComponentRegistry getInstance() {
        if (instance == null) {
            instance = new ComponentRegistry();
        }
        return instance;
    }

    public synchronized void addComponent(RegistryComponent component) {
        components.addElement(component);
    }

    public synchronized Vector getComponents() {
        return new Vector(components);
    }

    /** Whether an entry was recorded for the project's component. */
    public synchronized boolean contains(InstallComponent component) {
        for (int i = 0; i < components.size(); i++) {
            if (((RegistryComponent) components.elementAt(i)).getInstallComponent() == component) {
                return true;
            }
        }
        return false;
    }
}

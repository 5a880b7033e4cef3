package unnamed;

import com.zerog.ia.installer.Installer;

/** The installer whose resources (images, texts, files) this run serves; set once the script is loaded. */
public class InstallerResources {
    private static InstallerResources instance;

    private final Installer installer;

    private InstallerResources(Installer installer) {
        this.installer = installer;
    }

    public static synchronized InstallerResources createInstance(Installer installer) {
        instance = new InstallerResources(installer);
        return instance;
    }

    public static synchronized InstallerResources getInstance() {
        return instance;
    }

    public Installer getInstaller() {
        return installer;
    }
}

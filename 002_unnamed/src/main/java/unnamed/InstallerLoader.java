package unnamed;

import com.zerog.ia.installer.Installer;

import java.io.InputStream;

/**
 * Loads the install script of a merge module from a stream; null when it cannot be read, with
 * the reason reported by ProjectXmlLoader.
 */
public class InstallerLoader {

    public static Installer load(InputStream stream) {
        return ProjectXmlLoader.loadProjectStream(stream);
    }

    public static Installer readInstaller(InputStream stream) {
        return load(stream);
    }
}

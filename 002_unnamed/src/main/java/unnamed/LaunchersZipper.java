package unnamed;

import java.io.File;

/**
 * Zips the launcher application bundles a Mac OS X installer carries ("launchers.zip"), in the same
 * way as the uninstaller bundle.
 */
public class LaunchersZipper extends UninstallerZipper {

    public LaunchersZipper(File zipDir, File projectDir, InstallerBuilder context, String name, boolean compress) {
        super(zipDir, projectDir, context, name, compress);
    }
}

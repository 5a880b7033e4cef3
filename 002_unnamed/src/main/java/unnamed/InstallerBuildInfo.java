package unnamed;

import com.zerog.ia.designer.build.BuildSettings;
import com.zerog.ia.installer.Installer;

import java.io.File;
import java.util.Vector;

/**
 * What the build of a project knows while it runs: its settings, the designer's resource folder,
 * its temporary folder and the extra files the uninstaller gets. The builder of the project
 * (InstallerBuilder.getBuilder) is it.
 */
public interface InstallerBuildInfo {

    /** The builder of the installer's project. */
    static Object forInstaller(Installer installer) {
        return InstallerBuilder.getBuilder(installer);
    }

    BuildSettings getBuildSettings();

    /** The designer's resource folder (native tools, services, commons jars). */
    FlexeraFile getResourcesDirectory();

    File getBuildTempDirectory();

    /** The UninstallerFile entries to add to the uninstaller's resources. */
    Vector getUninstallerFiles();

    /** A file added to the uninstaller's resources under a path of the archive. */
    interface UninstallerFile {
        File getFile();

        String getArchivePath();
    }
}

package unnamed;

import java.io.File;
import java.io.IOException;

import com.zerog.ia.installer.Installer;

/** Writes a project file and returns the digest of what it wrote (null if it cannot be read back). */
public class ProjectManager {

    public static InstallerDigest writeProject(File projectFile, Installer installer, boolean guiMode) throws IOException {
        ProjectWriter.writeProject(projectFile, installer, guiMode);
        return InstallerSnapshots.digest(projectFile);
    }
}

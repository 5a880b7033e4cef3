package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import com.zerog.ia.installer.Installer;

/**
 * Records what a build put into an installer's script: the digest of the project file as written,
 * which the installer's manifest carries as IA-Digest.
 */
public class InstallerSnapshots {

    /**
     * Writes the project file from the installer (guiMode as ProjectWriter takes it), as the build
     * does with the project it has just built, and returns its digest, or null when it cannot be
     * written or read back.
     */
    public static InstallerDigest create(File projectFile, Installer installer, boolean guiMode) {
        try {
            ProjectWriter.writeProject(projectFile, installer, guiMode);
            return digest(projectFile);
        } catch (IOException e) {
            return null;
        }
    }

    /** The digest of a project file as written, or null when it cannot be read. */
    public static InstallerDigest digest(File projectFile) {
        try {
            return InstallerDigest.of(Files.readAllBytes(projectFile.toPath()));
        } catch (IOException e) {
            return null;
        }
    }
}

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
     * The digest of the project file (written from the installer first when write is true), or
     * null when the file cannot be read.
     */
    public static InstallerDigest create(File projectFile, Installer installer, boolean write) {
        try {
            if (write) {
                ProjectWriter.writeProject(projectFile, installer, false);
            }
            return InstallerDigest.of(Files.readAllBytes(projectFile.toPath()));
        } catch (IOException e) {
            return null;
        }
    }
}

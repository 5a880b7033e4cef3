package unnamed;

import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.util.zip.ZipCreator;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * Merges the classes of a support jar (services, platform packs, commons) into the installer's
 * custom code archive.
 */
public class JarMerger {

    /**
     * Merges path/jarName into the archive. A missing jar is reported to the build log as a
     * resource error of the class it is needed for.
     */
    public static void addJar(ZipCreator zipCreator, String path, String jarName, String entryPrefix, String matchingClassName) throws IOException {
        File jar = new File(path, jarName);
        if (!jar.isFile()) {
            BuildLog.getInstance().reportResourceError(matchingClassName, jarName, path, "Unable to locate resource");
            return;
        }
        ZipFile zip = new ZipFile(jar);
        try {
            zipCreator.mergeInZip(zip);
        } finally {
            zip.close();
        }
    }

    /** In merge mode the jar's folder may still name a merge access path; it is resolved first. */
    public static void addMergeModeJar(Installer installer, ZipCreator zipCreator, String path, String jarName, String matchingClassName) throws IOException {
        addJar(zipCreator, ZGPathManager.getInstance().getSubstitutedFilePath(path), jarName, null, matchingClassName);
    }
}

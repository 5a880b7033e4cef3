package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.regexp.RE;

import com.zerog.ia.installer.util.ZGPathManager;

/**
 * File helpers of the designer.
 */
public class DesignerFileUtil {

    /** The designer's work folder (merge module resources are unpacked below it). */
    /** The work folder's path (merged projects' resources are unpacked under it, in mergeResources). */
    public static String getBaseDirectory() {
        return getWorkDir().getAbsolutePath();
    }

    public static File getWorkDir() {
        File dir = new File(System.getProperty("java.io.tmpdir"), "IADesignerWork");
        dir.mkdirs();
        return dir;
    }

    /**
     * Loads a project or merge module (the loader tells them apart by the file); a partial load,
     * as the design view asks for, shows no progress.
     */
    public static com.zerog.ia.installer.Installer loadInstaller(java.awt.Frame frame, File file, boolean interactive,
            boolean asMergeModule, boolean partialLoad) {
        return BuildInstaller.loadInstaller(frame, file, interactive, interactive && !partialLoad, false);
    }

    /**
     * Unpacks a project archive into destDir. Entry names are mapped as a project's resources
     * are: a part matching mergeResourcePattern (none when null) is replaced by replacement,
     * "locales..." entries go to "zgtmplocales..." (moved into the project's locales later), and
     * path variables are substituted. An entry name with a ".." segment stops the unpack.
     */
    public static void unzip(File archive, String destDir, RE mergeResourcePattern, String replacement) throws IOException {
        File base = new File(destDir);
        try (ZipFile zip = new ZipFile(archive)) {
            for (Enumeration e = zip.entries(); e.hasMoreElements();) {
                ZipEntry entry = (ZipEntry) e.nextElement();
                String path = entry.getName();
                if (path.trim().length() == 0) {
                    continue;
                }
                if (("/" + path.replace('\\', '/') + "/").indexOf("/../") != -1) {
                    throw new IOException("Invalid zip entry name: " + path);
                }
                if (mergeResourcePattern != null && path.indexOf("$IA_MERGE_RESOURCES$") != -1) {
                    path = mergeResourcePattern.subst(path, replacement);
                }
                if (path.startsWith("locales")) {
                    path = "zgtmp" + path;
                }
                File target = new File(base, ZGPathManager.getInstance().getSubstitutedFilePath(path));
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
                    in.transferTo(out);
                }
            }
        }
    }
}

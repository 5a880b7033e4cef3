package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.resources.ZGBuildOutputStream;
import com.zerog.util.ZGUtil;

/**
 * Adds the images a locale file names to the installer: for every key ending in "ImageName" whose
 * companion key ending in "ImagePath" names a folder, the image in that folder is put into the
 * archive at its zip path.
 */
public class ImagePathLoader {

    public static void loadImagePaths(String localeFile, ZGBuildOutputStream out, int compressionMethod) throws IOException {
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(localeFile)) {
            props.load(in);
        }
        ZGPathManager pathManager = ZGPathManager.getInstance();
        for (Enumeration e = props.propertyNames(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            if (!key.endsWith("ImageName")) {
                continue;
            }
            String name = props.getProperty(key);
            String rawPath = props.getProperty(key.substring(0, key.length() - "ImageName".length()) + "ImagePath");
            if (name == null || name.length() == 0 || rawPath == null) {
                continue;
            }
            File image = new File(pathManager.getSubstitutedFilePath(rawPath), name);
            if (image.isFile()) {
                out.addFile(new PathArchiveEntry(ZGUtil.makeZipArchivePath(rawPath, name, true), compressionMethod, -1, image.getPath()));
            }
        }
    }
}

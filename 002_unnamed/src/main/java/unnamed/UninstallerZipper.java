package unnamed;

import com.zerog.util.ZGUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zips the uninstaller application bundle a Mac OS X installer carries ("uninstall.zip" in the
 * utility folder): the bundle template of the designer's resources (launchanywheres/macosx/<name>).
 * An installer run from a CD-ROM extracts it beside the installed product.
 */
public class UninstallerZipper {

    private final File zipDir;
    private final String name;
    private final boolean compress;

    /** The project folder and the build are not needed to zip a template. */
    public UninstallerZipper(File zipDir, File projectDir, InstallerBuilder context, String name, boolean compress) {
        this.zipDir = zipDir;
        this.name = name;
        this.compress = compress;
    }

    /** The folder whose contents go into the zip. */
    public File getSourceDir() {
        return new File(ZGUtil.getResourceDirectory().getPath() + File.separator + "launchanywheres" + File.separator + "macosx", name);
    }

    public File getZipFile() {
        return new File(zipDir, name + ".zip");
    }

    /** Writes <utility folder>/<name>.zip; a missing template gives a zip with the empty folder. */
    public void createZip() throws IOException {
        zipDir.mkdirs();
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(getZipFile()));
        try {
            zos.setMethod(compress ? ZipOutputStream.DEFLATED : ZipOutputStream.STORED);
            zos.setLevel(compress ? 9 : 0);
            zos.putNextEntry(new ZipEntry(name + "/"));
            zos.closeEntry();
            File source = getSourceDir();
            if (source.isDirectory()) {
                addContents(zos, source, name + "/");
            }
        } finally {
            zos.close();
        }
    }

    private void addContents(ZipOutputStream zos, File dir, String prefix) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            String entryName = prefix + files[i].getName();
            if (files[i].isDirectory()) {
                zos.putNextEntry(new ZipEntry(entryName + "/"));
                zos.closeEntry();
                addContents(zos, files[i], entryName + "/");
            } else {
                ZipEntry entry = new ZipEntry(entryName);
                entry.setTime(files[i].lastModified());
                if (!compress) {
                    entry.setSize(files[i].length());
                    entry.setCrc(crcOf(files[i]));
                }
                zos.putNextEntry(entry);
                copy(files[i], zos);
                zos.closeEntry();
            }
        }
    }

    private static long crcOf(File file) throws IOException {
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1;) {
                crc.update(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return crc.getValue();
    }

    private static void copy(File file, ZipOutputStream zos) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1;) {
                zos.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
    }
}

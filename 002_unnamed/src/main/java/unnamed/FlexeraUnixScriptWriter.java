package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.PosixFilePermission;
import java.util.HashSet;
import java.util.Set;

/**
 * Writes a Unix launcher script from its template and makes it executable: rwxr-xr-x, or the
 * octal permissions (such as "750") the action gives.
 */
public class FlexeraUnixScriptWriter {
    public static void write(String path, InputStream template) throws IOException {
        writeWithPermissions(path, template, "755");
    }

    public static void writeWithPermissions(String path, InputStream template, String permissions) throws IOException {
        Path target = new File(path).toPath();
        try {
            Files.copy(template, target, StandardCopyOption.REPLACE_EXISTING);
        } finally {
            template.close();
        }
        int mode;
        try {
            mode = Integer.parseInt(permissions == null || permissions.trim().length() == 0 ? "755" : permissions.trim(), 8);
        } catch (NumberFormatException e) {
            mode = 0755;
        }
        try {
            Files.setPosixFilePermissions(target, toPosix(mode));
        } catch (UnsupportedOperationException e) {
            target.toFile().setExecutable((mode & 0111) != 0, (mode & 0011) == 0);
        }
    }

    private static Set<PosixFilePermission> toPosix(int mode) {
        PosixFilePermission[] bits = {
            PosixFilePermission.OTHERS_EXECUTE, PosixFilePermission.OTHERS_WRITE, PosixFilePermission.OTHERS_READ,
            PosixFilePermission.GROUP_EXECUTE, PosixFilePermission.GROUP_WRITE, PosixFilePermission.GROUP_READ,
            PosixFilePermission.OWNER_EXECUTE, PosixFilePermission.OWNER_WRITE, PosixFilePermission.OWNER_READ};
        Set<PosixFilePermission> set = new HashSet<PosixFilePermission>();
        for (int i = 0; i < bits.length; i++) {
            if ((mode & (1 << i)) != 0) {
                set.add(bits[i]);
            }
        }
        return set;
    }
}

package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UnixFileTest {

    @Test
    void modeReadFromLsAsOctal(@TempDir File dir) throws Exception {
        assumeTrue(new File("/bin/ls").canExecute());
        File file = new File(dir, "f");
        file.createNewFile();
        Files.setPosixFilePermissions(file.toPath(), PosixFilePermissions.fromString("rwxr-x--x"));
        assertEquals("751", new UnixFile(file).toOctalMode());
        Files.setPosixFilePermissions(file.toPath(), PosixFilePermissions.fromString("rw-r--r--"));
        assertEquals("644", new UnixFile(file).toOctalMode());
        assertEquals("000", new UnixFile(new File(dir, "missing")).toOctalMode());
    }

    /** Setuid, setgid and sticky bits show as s, s and t in the execute places, which stay set. */
    @Test
    void specialBitsKeepTheExecuteBits(@TempDir File dir) throws Exception {
        assumeTrue(new File("/bin/ls").canExecute() && new File("/bin/chmod").canExecute());
        assertEquals(0, new ProcessBuilder("/bin/chmod", "7777", dir.getPath()).start().waitFor());
        assertEquals("777", new UnixFile(dir).toOctalMode());
    }

    /** Modes queued for one file during an install are set in the order queued, so the later one holds. */
    @Test
    void theLastModeQueuedForAFileIsTheOneItKeeps(@TempDir File dir) throws Exception {
        assumeTrue(new File("/bin/sh").canExecute());
        File file = new File(dir, "f");
        file.createNewFile();
        FileCommandBatch.getInstance().setUnixPermissions(file.getAbsolutePath(), "600", false, false);
        FileCommandBatch.getInstance().setUnixPermissions(file.getAbsolutePath(), "751", false, false);
        FileCommandBatch.getInstance().commit();
        assertEquals("rwxr-x--x", PosixFilePermissions.toString(Files.getPosixFilePermissions(file.toPath())));
    }

    /** A volume's total space is its size as df reports it, not the space still free on it. */
    @Test
    void aVolumesTotalSpaceIsItsSize(@TempDir File dir) throws Exception {
        assumeTrue(new File("/bin/df").canExecute());
        assertEquals(dir.getTotalSpace() / 1024, UnixVolumeManager.getInstance().getVolumeFor(dir).getTotalSpace() / 1024);
    }
}

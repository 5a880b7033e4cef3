package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Unix self-extracting installer: its shell header must name where the installer zip and the
 * resource zip lie, so the self-installer script can cut them out of the file it runs from.
 */
class VmInstallerWriterTest {

    @TempDir
    Path dir;

    private File zip(String name, String entry, String text) throws Exception {
        File file = dir.resolve(name).toFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(text.getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        return file;
    }

    @Test
    void theScriptCutsTheArchivesOutOfTheInstaller() throws Exception {
        File installerZip = zip("installer.zip", "InstallScript.iap_xml", "<project/>");
        File resourceZip = zip("Resource1.zip", "payload.txt", "the project's files");
        File sis = dir.resolve("sis.sh").toFile();
        Files.write(sis.toPath(), ("out=\"$1\"\n"
            + "tail -c +$((IA_ZIP_OFFSET + 1)) \"$0\" | head -c $IA_ZIP_SIZE > \"$out/installer.zip\"\n"
            + "tail -c +$((IA_RESOURCE_OFFSET + 1)) \"$0\" | head -c $IA_RESOURCE_SIZE > \"$out/Resource1.zip\"\n"
            + "echo \"$IA_UI_MODE\"\n").getBytes(StandardCharsets.UTF_8));
        File output = dir.resolve("out/install.bin").toFile();

        new VmInstallerWriter("Unix", installerZip, resourceZip, null, 0L, null, sis, null, null, output, 262144, null,
            "GUI", null).write();

        File extracted = Files.createDirectory(dir.resolve("extracted")).toFile();
        Process sh = new ProcessBuilder("/bin/sh", output.getPath(), extracted.getPath()).redirectErrorStream(true).start();
        assertTrue(sh.waitFor(30, TimeUnit.SECONDS));
        String said = new String(sh.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, sh.exitValue(), said);
        assertEquals("GUI", said.trim());
        assertArrayEquals(Files.readAllBytes(installerZip.toPath()), Files.readAllBytes(new File(extracted, "installer.zip").toPath()));
        assertArrayEquals(Files.readAllBytes(resourceZip.toPath()), Files.readAllBytes(new File(extracted, "Resource1.zip").toPath()));
    }
}

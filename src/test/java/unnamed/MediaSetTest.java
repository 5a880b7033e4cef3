package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.zerog.resources.BuildInfo;
import com.zerog.resources.Media;

/**
 * A CD-ROM build spread over disks records them in InstalledMedias.properties, which the builder
 * reads back through InstalledMedia when it copies the disks, and marks each disk's InstData with
 * its MediaId.properties; a second part of a disk adds no disk.
 */
class MediaSetTest {

    @TempDir
    Path dir;

    private static Properties load(File file) throws Exception {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
        }
        return properties;
    }

    @Test
    void recordsTheDisksAndMarksEachDisk() throws Exception {
        String location = dir.toString();
        MediaSet set = new MediaSet();
        long[][] spans = {{1, 1}, {1, 2}, {2, 1}};
        for (long[] span : spans) {
            File file = new File(location, "Disk" + span[0] + "/InstData/Resource" + span[0] + (span[1] > 1 ? "-part" + span[1] : "") + ".zip");
            MediaSpan mediaSpan = new MediaSpan(new Media("Disk" + span[0], 1000L), file.getName(), file.getParent(), span[0], span[1]);
            mediaSpan.getMediaID().setLocation(file.getParentFile());
            set.addSpan(mediaSpan);
        }

        set.saveInstalledMedias(dir.toFile(), new BuildInfo(false, false));

        Properties installed = load(dir.resolve("InstalledMedias.properties").toFile());
        assertEquals(2, new InstalledMedia(installed).getMediaCount());
        assertEquals("2", installed.getProperty("Disk1.Parts"));
        for (long disk = 1; disk <= 2; disk++) {
            File mediaId = new File(location, "Disk" + disk + "/InstData/MediaId.properties");
            assertTrue(mediaId.isFile(), mediaId.getPath());
            assertEquals(String.valueOf(disk), load(mediaId).getProperty("MediaId"));
        }
    }
}

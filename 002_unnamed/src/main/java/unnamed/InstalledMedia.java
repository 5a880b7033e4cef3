package unnamed;

import java.util.Properties;

/**
 * The media an installer was written on, as MediaSet saved them in InstalledMedias.properties.
 */
public class InstalledMedia {

    private final Properties properties;

    public InstalledMedia(Properties properties) {
        this.properties = properties;
    }

    /** How many disks the installer spans; 0 when the file names none. */
    public int getMediaCount() {
        return Integer.parseInt(properties.getProperty("MediaCount", "0").trim());
    }
}

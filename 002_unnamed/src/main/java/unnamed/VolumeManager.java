package unnamed;

import java.io.File;
import java.util.Enumeration;

/** Lists the volumes of the local file systems (one manager per platform) and finds the one a file is on. */
public abstract class VolumeManager {
    /** The volumes, or null when they cannot be listed. */
    public abstract Enumeration getVolumes();

    /** The first volume the file lies on, or null. */
    public Volume getVolumeFor(File file) {
        Enumeration volumes = getVolumes();
        while (volumes != null && volumes.hasMoreElements()) {
            Volume v = (Volume) volumes.nextElement();
            if (v.isOnVolume(file)) {
                return v;
            }
        }
        return null;
    }
}

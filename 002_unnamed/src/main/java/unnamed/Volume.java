package unnamed;

import java.io.File;

/** A volume (drive, mount point) of the local file systems, as a volume manager lists it. */
public interface Volume {
    String getName();

    boolean isReadOnly();

    long getTotalSpace();

    /** Whether the file lies on this volume. */
    boolean isOnVolume(File file);
}

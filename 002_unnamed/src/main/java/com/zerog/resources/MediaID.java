package com.zerog.resources;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

/**
 * One disk (and part of it) of an installer: its number, its part number and the folder its
 * InstData was written to. saveMediaId writes the MediaId.properties by which the installer knows
 * which disk is inserted.
 */
public class MediaID {

    private final String name;
    private final long disk;
    private final long part;
    private File location;

    public MediaID(String name, long disk, long part) {
        this.name = name;
        this.disk = disk;
        this.part = part;
    }

    public String getName() {
        return name;
    }

    public long getDisk() {
        return disk;
    }

    public long getPart() {
        return part;
    }

    public File getLocation() {
        return location;
    }

    public void setLocation(File location) {
        this.location = location;
    }

    /** Writes MediaId.properties into the media's folder; nothing when no folder was set. */
    public void saveMediaId() throws IOException {
        if (location == null) {
            return;
        }
        Properties properties = new Properties();
        properties.setProperty("MediaId", String.valueOf(disk));
        properties.setProperty("MediaName", name);
        location.mkdirs();
        OutputStream out = new FileOutputStream(new File(location, "MediaId.properties"));
        try {
            properties.store(out, null);
        } finally {
            out.close();
        }
    }
}

package com.zerog.ia.installer.context;

import java.io.IOException;
import java.io.InputStream;

/**
 * A resource a file action installs: a named stream of bytes from the installer's media.
 */
public abstract class FileActionResource {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The size in bytes, or -1 when it is not known before reading. */
    public abstract long getSize();

    public abstract InputStream getInputStream() throws IOException;
}

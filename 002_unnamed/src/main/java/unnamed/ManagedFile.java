package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A file the installer writes: its folders are made on the way, and an existing file is written
 * over only when overwriting is allowed.
 */
public class ManagedFile {
    private final File file;
    private boolean overwrite;

    ManagedFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }

    public OutputStream getOutputStream() throws IOException {
        if (file.exists() && !overwrite) {
            throw new ManagedFileException("file exists and may not be overwritten: " + file, null);
        }
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new ManagedFileException("cannot create the folder of " + file, null);
        }
        return new FileOutputStream(file);
    }
}

package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file an action writes on the target system. Its folders are made on the way; an existing
 * file is replaced only when overwriting is allowed (the default). A tracked file is recorded
 * for the uninstaller once it is written; an untracked one (the default) is left to its caller.
 */
public class TargetFile {
    private final File file;
    private boolean tracked = false;
    private boolean overwrite = true;
    private boolean append;
    private OutputStream out;

    TargetFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public String getPath() {
        return file.getPath();
    }

    public String getFilePath() {
        return file.getAbsolutePath();
    }

    public boolean isTracked() {
        return tracked;
    }

    public void setTracked(boolean tracked) {
        this.tracked = tracked;
    }

    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }

    /** Writes after the file's present content instead of replacing it. */
    public void setAppend(boolean append) {
        this.append = append;
    }

    /** The stream that writes the file; null when the file exists and may not be overwritten. */
    public OutputStream getOutputStream() throws IOException {
        if (out == null) {
            if (file.exists() && !overwrite && !append) {
                return null;
            }
            File parent = file.getAbsoluteFile().getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("cannot create the folder of " + file);
            }
            out = new TargetOutputStream(this, new FileOutputStream(file, append));
            if (tracked) {
                UninstallRecorder.getInstance().addRecord(new CreatedFileRecord(null, file.getAbsolutePath(), true, true, true));
            }
        }
        return out;
    }

    /** Writes the whole stream into the file, closing the input when closeInput is set. */
    public void putStream(InputStream in, boolean closeInput) throws IOException {
        try {
            OutputStream target = getOutputStream();
            if (target != null) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    target.write(buffer, 0, n);
                }
                close();
            }
        } finally {
            if (closeInput) {
                in.close();
            }
        }
    }

    /** Writes the whole stream into the file and closes both. */
    public void writeStream(InputStream in) throws IOException {
        putStream(in, true);
    }

    public void write(InputStream in) throws IOException {
        putStream(in, true);
    }

    public void write(byte[] buffer, int offset, int length) throws IOException {
        OutputStream target = getOutputStream();
        if (target != null) {
            target.write(buffer, offset, length);
        }
    }

    public void close() throws IOException {
        if (out != null) {
            OutputStream o = out;
            out = null;
            o.close();
        }
    }
}

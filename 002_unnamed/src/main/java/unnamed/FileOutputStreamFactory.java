package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Opens the files the installer writes, making their missing parent folders first.
 */
public class FileOutputStreamFactory {
    private static final FileOutputStreamFactory instance = new FileOutputStreamFactory();

    public static FileOutputStreamFactory getInstance() {
        return instance;
    }

    public FileOutputStream createFileOutputStream(String path) throws FileNotFoundException {
        File parent = new File(path).getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return new FileOutputStream(path);
    }
}

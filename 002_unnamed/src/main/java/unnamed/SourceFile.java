package unnamed;

import java.io.File;

/** A file or folder whose contents go into an installer archive. */
public class SourceFile extends File {

    public SourceFile(String path) {
        super(path);
    }

    /** The file's name as an archive entry name (separators as "/"). */
    public static String getEntryName(File file) {
        return FlexeraFile.getName(file).replace(File.separatorChar, '/');
    }
}

package unnamed;

/** A VM pack available to builds: the folder and file of the pack and the name it is shown by. */
public class VMPackInfo {

    private final String directory;
    private final String fileName;
    private final String displayName;

    public VMPackInfo(String directory, String fileName, String displayName) {
        this.directory = directory;
        this.fileName = fileName;
        this.displayName = displayName;
    }

    public String getDirectory() {
        return directory;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDisplayName() {
        return displayName;
    }
}

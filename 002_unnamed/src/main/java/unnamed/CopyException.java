package unnamed;

/**
 * A platform builder could not copy or assemble a file of the installer, so its build stops. The
 * builders catch it around the copies of CopyFile, beside their IOException handlers, so it is
 * unchecked; getFileName names the file that failed.
 */
public class CopyException extends BuildException {

    private final String fileName;

    public CopyException(String message, String fileName) {
        super(message);
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}

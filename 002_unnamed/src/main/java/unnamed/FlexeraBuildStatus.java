package unnamed;

/**
 * Failures a platform builder reports to the build as a whole: the message goes to the build log
 * as a fatal error and the code becomes the build's exit code.
 */
public class FlexeraBuildStatus {

    /** The installer's launcher properties (.lax) could not be written. */
    public static final int PROPERTY_FILE_ERROR = 301;

    /** The installer executable could not be made. */
    public static final int INSTALLER_CREATION_ERROR = 403;

    public static void logError(String message) {
        System.err.println(message);
        BuildLog log = BuildLog.getInstance();
        if (log != null) {
            log.addOtherError(message, true);
        }
    }

    public static void setExitCode(int exitCode) {
        InstallerBuilder.exitCode = exitCode;
    }
}

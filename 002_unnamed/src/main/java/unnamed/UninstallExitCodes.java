package unnamed;

/**
 * The exit codes with which an uninstaller reports that it did not remove its product: 1000 when
 * it was cancelled or stopped by the system, 2000 when it failed with an error.
 */
public class UninstallExitCodes {
    public static final int CANCELLED = 1000;
    public static final int FAILED = 2000;

    public static int[] getExitCodes() {
        return new int[] {CANCELLED, FAILED};
    }
}

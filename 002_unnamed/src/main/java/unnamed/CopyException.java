package unnamed;

/**
 * A platform builder could not copy or assemble a file of the installer, so its build stops.
 */
public class CopyException extends Exception {
}

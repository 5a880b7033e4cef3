package unnamed;

/**
 * Checks of an action's own settings; a failed check is reported as an invalid argument of the
 * action.
 */
public class Assertions {
    public static void fail(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void notNull(String message, Object value) {
        if (value == null) {
            fail(message);
        }
    }

    public static void check(boolean condition) {
        isTrue("assertion failed", condition);
    }

    public static void isTrue(String message, boolean condition) {
        if (!condition) {
            fail(message);
        }
    }
}

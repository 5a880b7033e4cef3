package unnamed;

/** Checks of a structure that is read in; a failed check is an IllegalStateException with the message. */
public class Verify {

    public static void notNull(String message, Object value) {
        if (value == null) {
            throw new IllegalStateException(message);
        }
    }

    public static void isTrue(String message, boolean condition) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }
}

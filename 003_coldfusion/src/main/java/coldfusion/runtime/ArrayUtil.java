package coldfusion.runtime;

/** The array functions. */
public final class ArrayUtil {
    private ArrayUtil() {
    }

    /** Appends the value at the end of the array. */
    public static boolean ArrayAppend(Array array, Object value) {
        return array.add(value);
    }
}

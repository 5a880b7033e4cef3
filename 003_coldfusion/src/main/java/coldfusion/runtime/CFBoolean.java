package coldfusion.runtime;

/** A boolean value of a page, written as YES or NO. */
public final class CFBoolean {
    public static final CFBoolean TRUE = new CFBoolean(true);
    public static final CFBoolean FALSE = new CFBoolean(false);

    private final boolean value;

    private CFBoolean(boolean value) {
        this.value = value;
    }

    public boolean booleanValue() {
        return value;
    }

    public String toString() {
        return value ? "YES" : "NO";
    }
}

package unnamed;

/**
 * A secret the user typed (a password), handed on as a value of its own rather than as a plain
 * string.
 */
public class SecretValue {
    private final String value;

    public SecretValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}

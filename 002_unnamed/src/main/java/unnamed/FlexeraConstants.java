package unnamed;

/**
 * Values the installer compares variables against.
 */
public class FlexeraConstants {
    public static final String TRUE_STRING = "true";
}

package unnamed;

/**
 * String helpers for log lines, build labels and file names.
 */
public class TextUtil {

    /** The text followed by spaces up to the given width; longer text gets a single space. */
    public static String pad(String text, int width) {
        return TextPadding.pad(text, width);
    }

    /** Same as pad: the text left-aligned in a column of the given width. */
    public static String padRight(String text, int width) {
        return TextPadding.pad(text, width);
    }

    /** The text filled with spaces to exactly the given length; longer text is kept whole. */
    public static String padToLength(String text, int length) {
        StringBuilder out = new StringBuilder(text == null ? "" : text);
        while (out.length() < length) {
            out.append(' ');
        }
        return out.toString();
    }

    /** The first length characters of the text. */
    public static String truncate(String text, int length) {
        if (text == null || text.length() <= length) {
            return text;
        }
        return text.substring(0, length);
    }

    /**
     * The text fitted into width characters: a longer text keeps its start and its last tail
     * characters with "..." between them; with pad set, a shorter text is filled with spaces.
     */
    public static String format(String text, int width, int tail, boolean pad) {
        if (text == null) {
            text = "";
        }
        if (text.length() > width) {
            int head = Math.max(0, width - tail - 3);
            text = text.substring(0, head) + "..." + text.substring(text.length() - Math.min(tail, text.length() - head));
        }
        return pad ? padToLength(text, width) : text;
    }

    /** Every occurrence of target in text replaced by replacement (no pattern matching). */
    public static String replace(String text, String target, String replacement) {
        if (text == null || target == null || target.length() == 0) {
            return text;
        }
        return text.replace(target, replacement == null ? "" : replacement);
    }

    /** Same as replace. */
    public static String replaceAll(String text, String target, String replacement) {
        return replace(text, target, replacement);
    }

    /** True when the whole text matches the regular expression. */
    public static boolean matches(String text, String regex) {
        return text != null && text.matches(regex);
    }
}

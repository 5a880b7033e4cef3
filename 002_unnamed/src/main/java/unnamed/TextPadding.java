package unnamed;

/**
 * Pads log labels so the values after them line up in a column.
 */
public class TextPadding {
    /** The text followed by spaces up to the given width; longer text gets a single space. */
    public static String pad(String text, int width) {
        if (text == null) {
            text = "";
        }
        StringBuilder out = new StringBuilder(text);
        do {
            out.append(' ');
        } while (out.length() < width);
        return out.toString();
    }
}

package unnamed;

import com.zerog.util.IAResourceBundle;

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

    /** The character repeated count times. */
    public static String repeat(char c, int count) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < count; i++) {
            out.append(c);
        }
        return out.toString();
    }

    /** True when the installer's locale writes double-width characters (Chinese, Japanese, Korean). */
    public static boolean isDoubleByteLocale() {
        String language = IAResourceBundle.getDesiredLocale().getLanguage();
        return "zh".equals(language) || "ja".equals(language) || "ko".equals(language);
    }
}

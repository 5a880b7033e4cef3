package unnamed;

import java.util.StringTokenizer;

/** Text helpers of the actions' install logs and uninstall data: padding, joining and splitting on a separator. */
public class TextHelper {

    public static String pad(String text, int width) {
        return TextPadding.pad(text, width);
    }

    public static String join(String[] parts, String separator) {
        StringBuffer joined = new StringBuffer();
        for (int i = 0; parts != null && i < parts.length; i++) {
            if (i > 0) {
                joined.append(separator);
            }
            joined.append(parts[i]);
        }
        return joined.toString();
    }

    /** The pieces between the separator's characters (empty pieces dropped). */
    public static String[] split(String text, String separator) {
        StringTokenizer tokens = new StringTokenizer(text, separator);
        String[] parts = new String[tokens.countTokens()];
        for (int i = 0; i < parts.length; i++) {
            parts[i] = tokens.nextToken();
        }
        return parts;
    }
}

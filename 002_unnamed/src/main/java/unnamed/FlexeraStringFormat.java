package unnamed;

/**
 * Text layout for the install log.
 */
public class FlexeraStringFormat {

	/** The text followed by spaces up to the width; longer text is kept whole. */
	public static String padToWidth(String text, int width) {
		StringBuilder sb = new StringBuilder(text == null ? "" : text);
		while (sb.length() < width) {
			sb.append(' ');
		}
		return sb.toString();
	}
}

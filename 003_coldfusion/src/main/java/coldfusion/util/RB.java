package coldfusion.util;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The server's message texts, read from the bundle coldfusion/util/messages. A key that the bundle
 * lacks is returned as it is, so a message is never lost.
 */
public final class RB {
    private static final String BUNDLE = "coldfusion.util.messages";

    private RB() {
    }

    /**
     * @param context the caller or its class; kept for the callers' form, all messages share one bundle
     * @param key the message key
     * @param args the values put into {0}, {1}...
     */
    public static String getString(Object context, String key, Object... args) {
        String text;
        try {
            text = ResourceBundle.getBundle(BUNDLE).getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
        return args == null || args.length == 0 ? text : MessageFormat.format(text, args);
    }
}

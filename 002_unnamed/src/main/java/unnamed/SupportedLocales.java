package unnamed;

import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;

/** The locales an installer can be localized into: those the Java runtime knows. */
public class SupportedLocales {
    private static Vector supported;

    public static synchronized Vector getSupportedLocales() {
        if (supported == null) {
            supported = new Vector(Arrays.asList(Locale.getAvailableLocales()));
        }
        return supported;
    }
}

package unnamed;

import java.util.Locale;
import java.util.Vector;

/** The locales a project is built for when nothing else names them: English and the default. */
public class LocaleList {

    public static Vector getDefaultLocales() {
        Vector locales = new Vector();
        locales.addElement(Locale.ENGLISH);
        Locale current = new Locale(Locale.getDefault().getLanguage());
        if (!locales.contains(current)) {
            locales.addElement(current);
        }
        return locales;
    }
}

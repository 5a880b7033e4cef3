package unnamed;

import java.util.Locale;

/**
 * One language the installer offers: its locale and the names shown for it in the language
 * chooser (the Windows console gets the name in English, other consoles the name in the
 * language itself).
 */
public class LocaleEntry {
    private static LocaleEntry defaultEntry = new LocaleEntry(Locale.ENGLISH);

    private final Locale locale;

    public LocaleEntry(Locale locale) {
        this.locale = locale == null ? Locale.ENGLISH : locale;
    }

    public static LocaleEntry forLocale(Locale locale) {
        return new LocaleEntry(locale);
    }

    /** The entry chosen in the designer as the installer's default language. */
    public static LocaleEntry getDefaultEntry() {
        return defaultEntry;
    }

    public static void setDefault(LocaleEntry entry) {
        if (entry != null) {
            defaultEntry = entry;
        }
    }

    public Locale getLocale() {
        return locale;
    }

    public String getDisplayName() {
        return locale.getDisplayName(locale);
    }

    public String getWindowsDisplayName() {
        return locale.getDisplayName(Locale.ENGLISH);
    }

    public boolean equals(Object o) {
        return o instanceof LocaleEntry && ((LocaleEntry) o).locale.equals(locale);
    }

    public int hashCode() {
        return locale.hashCode();
    }

    /** The locale id, e.g. "fr" or "pt_BR". */
    public String toString() {
        return locale.toString();
    }
}

package unnamed;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

/**
 * Chooses among the languages an installer was built with: it lists them and proposes the one that
 * fits the system's locale best (same locale, else same language, else the first).
 */
public class LocaleChooser {
    private final Locale[] locales;

    public LocaleChooser(Locale[] available) {
        int n = 0;
        for (int i = 0; available != null && i < available.length; i++) {
            if (available[i] != null) {
                n++;
            }
        }
        locales = new Locale[n];
        n = 0;
        for (int i = 0; available != null && i < available.length; i++) {
            if (available[i] != null) {
                locales[n++] = available[i];
            }
        }
    }

    public Locale[] getLocales() {
        return locales;
    }

    public Locale getSystemLocale() {
        return Locale.getDefault();
    }

    public LocaleEntry[] getLocaleEntries() {
        LocaleEntry[] entries = new LocaleEntry[locales.length];
        for (int i = 0; i < locales.length; i++) {
            entries[i] = new LocaleEntry(locales[i]);
        }
        return entries;
    }

    /** A copy sorted by the names shown for the entries. */
    public LocaleEntry[] sortEntries(LocaleEntry[] entries) {
        LocaleEntry[] sorted = entries.clone();
        Arrays.sort(sorted, new Comparator() {
            public int compare(Object a, Object b) {
                return ((LocaleEntry) a).getDisplayName().compareToIgnoreCase(((LocaleEntry) b).getDisplayName());
            }
        });
        return sorted;
    }

    public Locale getChosenLocale() {
        Locale system = getSystemLocale();
        for (int i = 0; i < locales.length; i++) {
            if (locales[i].equals(system)) {
                return locales[i];
            }
        }
        for (int i = 0; i < locales.length; i++) {
            if (locales[i].getLanguage().equals(system.getLanguage())) {
                return locales[i];
            }
        }
        return locales.length > 0 ? locales[0] : LocaleEntry.getDefaultEntry().getLocale();
    }
}

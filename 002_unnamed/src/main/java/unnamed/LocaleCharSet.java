package unnamed;

import java.util.Locale;

/**
 * The kind of script a locale writes: a simple one-byte alphabet, or a double-byte (Chinese,
 * Japanese, Korean) or right-to-left (Arabic, Hebrew) script that needs special text handling.
 */
public class LocaleCharSet {
    private final Locale locale;

    private LocaleCharSet(Locale locale) {
        this.locale = locale;
    }

    public static LocaleCharSet forLocale(Locale locale) {
        return new LocaleCharSet(locale);
    }

    public boolean isDoubleByte() {
        String language = locale.getLanguage();
        return "zh".equals(language) || "ja".equals(language) || "ko".equals(language);
    }

    public boolean isRightToLeft() {
        String language = locale.getLanguage();
        return "ar".equals(language) || "iw".equals(language) || "he".equals(language);
    }

    public boolean isSimpleCharSet() {
        return !isDoubleByte() && !isRightToLeft();
    }
}

package unnamed;

import java.util.Locale;

import com.zerog.util.IAResourceBundle;

/** Names of languages as the designer shows them: in the designer's own language. */
public class LanguageNames {

    public static String getDisplayName(Locale locale) {
        Locale designer = IAResourceBundle.getDesignerLocale();
        return designer == null ? locale.getDisplayName() : locale.getDisplayName(designer);
    }
}

package unnamed;

import com.zerog.util.IAResourceBundle;
import java.util.Locale;
import java.util.ResourceBundle;

/*
 * A locale the installer shows its texts in: one that the IAResources bundles hold, the base
 * bundle standing for English. The current one is the language the installer runs in.
 */
public class InstallerLocale
{
    private static InstallerLocale currentLocale;

    private final Locale locale;

    public InstallerLocale( Locale locale )
    {
        this.locale = locale;
    }

    /** The Java locale. */
    public Locale getLocale()
    {
        return locale;
    }

    /** The locale of a resolved bundle: the base bundle (Locale.ROOT) holds the English texts. */
    public static InstallerLocale forBundleLocale( Locale bundleLocale )
    {
        return new InstallerLocale( Locale.ROOT.equals( bundleLocale ) ? Locale.ENGLISH : bundleLocale );
    }

    /** The nearest supported locale: same language and country, else same language, else English. */
    public static InstallerLocale findSupportedLocale( Locale locale )
    {
        ResourceBundle bundle = ResourceBundle.getBundle( IAResourceBundle.BUNDLE_NAME , locale , InstallerLocale.class.getClassLoader() ,
                ResourceBundle.Control.getNoFallbackControl( ResourceBundle.Control.FORMAT_PROPERTIES ) );
        return forBundleLocale( bundle.getLocale() );
    }

    public static synchronized InstallerLocale getCurrentLocale()
    {
        return currentLocale;
    }

    public static synchronized void setCurrentLocale( InstallerLocale locale )
    {
        currentLocale = locale;
    }
}

package unnamed;

/*
 * The licence check of the product's licensed features (path manager, localization, custom code,
 * instance management = 20). A feature is enabled only by a licence key; no key ships with this
 * build and none is read here, so every check refuses and the features stay locked.
 */
public class FeatureLicense
{
    public static final int LOCALIZATION = 10;
    public static final long PATH_MANAGER = 1L << 0;
    public static final long customCodeFeature = 1L << 1;

    public static boolean isFeatureEnabled( int feature )
    {
        return false;
    }

    public static final int LOCALE_FEATURE = LOCALIZATION;

    /** isFeatureEnabled under the name the designer's task cards use. */
    public static boolean canHave( int feature )
    {
        return isFeatureEnabled( feature );
    }

    public static boolean isFeatureEnabled( long feature )
    {
        return false;
    }

    public static boolean isKeybitEnabled( int bit )
    {
        return false;
    }

    public static boolean hasFeature( long feature )
    {
        return false;
    }

    public static boolean isEnabled( long featureSet )
    {
        return false;
    }
}

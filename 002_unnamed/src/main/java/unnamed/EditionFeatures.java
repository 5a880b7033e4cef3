package unnamed;

/*
 * The edition check: whether the licensed edition includes a feature (20: instance management and
 * upgrades at install time). Only a licence key tells the edition; no key ships with this build
 * and none is read here, so every check refuses.
 */
public class EditionFeatures
{
    public static boolean isFeatureEnabled( int feature )
    {
        return false;
    }
}

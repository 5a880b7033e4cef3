package unnamed;

/*
 * The edition check: whether the licensed edition includes a feature (20: instance management and
 * upgrades at install time; COMMAND_LINE_BUILD: building from the command line). Only a licence key tells the edition; no key ships with this build
 * and none is read here, so every check refuses.
 */
public class EditionFeatures
{
    public static final int COMMAND_LINE_BUILD = 1;

    public static boolean isAvailable( int feature )
    {
        return isFeatureEnabled( feature );
    }

    public static boolean isFeatureEnabled( int feature )
    {
        return false;
    }
}

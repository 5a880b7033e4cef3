package unnamed;

/*
 * Whether this designer supports the extended licence (extra features bought on top of an
 * edition). The support comes with a licence key; none ships with this build, so it is not
 * available.
 */
public class ExtendedLicenseSupport
{
    public static boolean isAvailable()
    {
        return false;
    }
}

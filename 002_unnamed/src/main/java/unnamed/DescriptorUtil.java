package unnamed;

/**
 * Comparisons of registry descriptors.
 */
public class DescriptorUtil
{
    /** Both null, or equal. */
    public static boolean stringsEqual( String a, String b )
    {
        return a == null ? b == null : a.equals( b );
    }

    /** The same product: same id, version and installation path. */
    public static boolean productsEqual( IProductDescriptor a, IProductDescriptor b )
    {
        if ( a == b )
        {
            return true;
        }
        if ( a == null || b == null )
        {
            return false;
        }
        return stringsEqual( String.valueOf( a.getUuid() ), String.valueOf( b.getUuid() ) )
               && stringsEqual( a.getVersion(), b.getVersion() )
               && stringsEqual( a.getInstallationPath(), b.getInstallationPath() );
    }
}

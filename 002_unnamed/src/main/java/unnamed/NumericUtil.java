package unnamed;

/*
 * Number checks on strings.
 */
public class NumericUtil
{
    /** True for a non-empty string of decimal digits only. */
    public static boolean isNumeric( String s )
    {
        if ( s == null || s.length() == 0 )
        {
            return false;
        }
        for ( int i = 0; i < s.length(); i++ )
        {
            if ( !Character.isDigit( s.charAt( i ) ) )
            {
                return false;
            }
        }
        return true;
    }
}

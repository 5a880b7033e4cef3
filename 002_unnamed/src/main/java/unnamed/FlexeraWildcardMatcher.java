package unnamed;

/*
 * Matches a whole name against a wildcard pattern: '*' stands for any run of characters (also
 * none), '?' for exactly one character; every other character, the backslash too, stands for
 * itself.
 */
public class FlexeraWildcardMatcher
{
    public static boolean matches( String pattern , String text )
    {
        int p = 0;
        int t = 0;
        int starP = -1;
        int starT = 0;
        while ( t < text.length() )
        {
            if ( p < pattern.length() && ( pattern.charAt( p ) == '?' || pattern.charAt( p ) == text.charAt( t ) ) )
            {
                p++;
                t++;
            }
            else if ( p < pattern.length() && pattern.charAt( p ) == '*' )
            {
                starP = p++;
                starT = t;
            }
            else if ( starP >= 0 )
            {
                p = starP + 1;
                t = ++starT;
            }
            else
            {
                return false;
            }
        }
        while ( p < pattern.length() && pattern.charAt( p ) == '*' )
        {
            p++;
        }
        return p == pattern.length();
    }
}

/*
 * Writes log messages to standard error, gated by a single numeric level that is set once when the
 * class loads. Each message is checked against a threshold (0 error, 1 warning, 2 info, 3 debug, 4
 * trace), and the many alias methods only pick one of these thresholds. The matching is...Enabled
 * queries let callers skip building messages that would be dropped.
 */
package unnamed;

public class FlexeraLog
{

    /**
     * Every output and query method compares against this one value, and it is public and mutable,
     * so assigning it at runtime changes filtering everywhere at once. It stays 0, errors only,
     * unless the startup properties below raise it.
     */
    static public int debugLevel = 0;

    static
    {
        // Only the exact string "true" turns on extra logging; a missing property is read as the
        // empty string and leaves the level at 0.
        if ( System.getProperty( "lax.debug.all" , "" ).equals( "true" ) )
        {
            debugLevel = 3;
            try
            {
                // An explicit level replaces the default 3. For example, lax.debug.level=2 shows
                // errors, warnings and info but hides debug and trace. A missing or non-numeric
                // value ends up at 3.
                debugLevel = Integer.parseInt( System.getProperty( "lax.debug.level" , "" ) );
            }
            catch ( NumberFormatException nfe )
            {
                // keep the default level when no valid level is given
                debugLevel = 3;
            }
        }
        // This goes through the debug threshold, so it only appears when the level chosen above is
        // 3 or more.
        logDebug( "Setting debug level to: " + debugLevel );
    }

    public static void logWarning( String msg )
    {
        if ( debugLevel >= 1 )
        {
            System.err.println( msg );
        }
    }

    public static void logError( String msg )
    {
        // Errors print at every level of zero or above; a negative lax.debug.level is the only way
        // to silence them.
        if ( debugLevel >= 0 )
        {
            System.err.println( msg );
        }
    }

    public static void logInfo( String msg )
    {
        if ( debugLevel >= 2 )
        {
            System.err.println( msg );
        }
    }

    public static void logDebug( String msg )
    {
        if ( debugLevel >= 3 )
        {
            System.err.println( msg );
        }
    }

    public static void logTrace( String msg )
    {
        if ( debugLevel >= 4 )
        {
            System.err.println( msg );
        }
    }

    /**
     * The methods from here on add no filtering of their own: each forwards to one of the five
     * threshold methods above, so its output depends only on that method's level.
     */
    public static void logFine( String msg )
    {
        logTrace( msg );
    }

    public static void debugOut( String msg )
    {
        logDebug( msg );
    }

    public static void infoOut( String msg )
    {
        logInfo( msg );
    }

    public static void warningOut( String msg )
    {
        logWarning( msg );
    }

    public static void errorOut( String msg )
    {
        logError( msg );
    }

    public static void log( String msg )
    {
        logDebug( msg );
    }

    public static void debug( String msg )
    {
        logDebug( msg );
    }

    public static void info( String msg )
    {
        logInfo( msg );
    }

    public static void notice( String msg )
    {
        logInfo( msg );
    }

    public static void error( String msg )
    {
        logError( msg );
    }

    public static void trace( String msg )
    {
        logTrace( msg );
    }

    public static void logVerbose( String msg )
    {
        logTrace( msg );
    }

    /** Whether anything beyond errors is logged (lax.debug.all set). */
    public static boolean isEnabled()
    {
        return debugLevel > 0;
    }

    public static boolean isVerbose()
    {
        return debugLevel >= 4;
    }

    public static boolean isErrorEnabled()
    {
        return debugLevel >= 0;
    }

    public static boolean isWarningEnabled()
    {
        return debugLevel >= 1;
    }

    public static boolean isInfoEnabled()
    {
        return debugLevel >= 2;
    }

    public static boolean isDebugEnabled()
    {
        return debugLevel >= 3;
    }

    public static boolean isBaseLevelEnabled()
    {
        return debugLevel >= 0;
    }

    public static boolean isWarningLevelEnabled()
    {
        return debugLevel >= 1;
    }

    public static boolean isInfoLevelEnabled()
    {
        return debugLevel >= 2;
    }

    public static boolean isDebugLevelEnabled()
    {
        return debugLevel >= 3;
    }

    /**
     * The ...WithTrace methods print the message and then the full stack trace, but only when
     * their level test passes; otherwise neither is written.
     */
    public static void logErrorWithTrace( String message , Throwable throwable )
    {
        if ( isBaseLevelEnabled() )
        {
            printThrowable( message , throwable );
        }
    }

    public static void logWarningWithTrace( String message , Throwable throwable )
    {
        if ( isWarningLevelEnabled() )
        {
            printThrowable( message , throwable );
        }
    }

    public static void logInfoWithTrace( String message , Throwable throwable )
    {
        if ( isInfoLevelEnabled() )
        {
            printThrowable( message , throwable );
        }
    }

    public static void logDebugWithTrace( String message , Throwable throwable )
    {
        if ( isDebugLevelEnabled() )
        {
            printThrowable( message , throwable );
        }
    }

    /**
     * The throwable must be non-null, because its stack trace is printed without a check.
     */
    private static void printThrowable( String message , Throwable throwable )
    {
        System.err.println( message );
        throwable.printStackTrace( System.err );
    }
}

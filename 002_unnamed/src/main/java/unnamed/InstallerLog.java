package unnamed;

/**
 * The installer runtime's log. The levels and the *Out methods are FlexeraLog's; the short
 * names below are the ones runtime callers use.
 */
public class InstallerLog extends FlexeraLog
{
    public static void debug( String msg )
    {
        logDebug( msg );
    }

    public static void error( String msg )
    {
        logError( msg );
    }

    public static void warn( String msg )
    {
        logWarning( msg );
    }

    public static void log( String msg )
    {
        logInfo( msg );
    }

    public static void logMessage( String msg )
    {
        logInfo( msg );
    }
}

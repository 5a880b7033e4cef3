package unnamed;

/**
 * The installer runtime's log: FlexeraLog, with the two short names that some runtime callers
 * use besides.
 */
public class InstallerLog extends FlexeraLog
{
    public static void warn( String msg )
    {
        logWarning( msg );
    }

    public static void logMessage( String msg )
    {
        logInfo( msg );
    }

    public static void logError( String msg , Throwable throwable )
    {
        logErrorWithTrace( msg, throwable );
    }
}

package unnamed;

/**
 * Thrown when the uninstaller of an installed instance cannot be loaded to modify that instance.
 */
public class UninstallerSetupException extends Exception
{
    public UninstallerSetupException( String message )
    {
        super( message );
    }
}

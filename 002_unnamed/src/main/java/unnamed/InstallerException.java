package unnamed;

/*
 * An installer operation failed: the message, the operation that was under way, the cause and
 * details of what it worked on.
 */
public class InstallerException extends Exception
{
    private final String operation;
    private final String details;

    public InstallerException( String message , String operation , Throwable cause , String details )
    {
        super( message + " (" + operation + ": " + details + ")" , cause );
        this.operation = operation;
        this.details = details;
    }

    public String getOperation()
    {
        return operation;
    }

    public String getDetails()
    {
        return details;
    }
}

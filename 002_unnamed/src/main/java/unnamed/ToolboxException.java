package unnamed;

import com.apple.mrj.macos.toolbox.MacOSError;

/*
 * A Mac OS Toolbox call failed; carries the result code.
 */
public class ToolboxException extends Exception
{
    private final int result;

    public ToolboxException( int result )
    {
        super( "Toolbox error " + result );
        this.result = result;
    }

    public ToolboxException( MacOSError error )
    {
        super( error );
        this.result = error.getError();
    }

    public int getErrorCode()
    {
        return result;
    }

    public static void checkResult( int result ) throws ToolboxException
    {
        if ( result != 0 )
        {
            throw new ToolboxException( result );
        }
    }

    public static void checkShortResult( short result ) throws ToolboxException
    {
        checkResult( result );
    }
}

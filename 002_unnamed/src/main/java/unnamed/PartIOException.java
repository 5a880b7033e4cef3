package unnamed;

import java.io.IOException;

/*
 * A parted stream was asked for a part it does not have.
 */
public class PartIOException extends IOException
{
    public PartIOException( String message )
    {
        super( message );
    }
}

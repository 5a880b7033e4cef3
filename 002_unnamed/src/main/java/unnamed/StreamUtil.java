package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies one stream into another, closing either side when asked.
 */
public class StreamUtil
{
    /** Copies everything and closes both streams. */
    public static void copy( InputStream in, OutputStream out ) throws IOException
    {
        copy( in, out, true, true );
    }

    public static void copy( InputStream in, OutputStream out, boolean closeIn, boolean closeOut ) throws IOException
    {
        try
        {
            byte[] buf = new byte[8192];
            for ( int n; ( n = in.read( buf ) ) != -1; )
            {
                out.write( buf, 0, n );
            }
            out.flush();
        }
        finally
        {
            if ( closeIn )
            {
                in.close();
            }
            if ( closeOut )
            {
                out.close();
            }
        }
    }
}

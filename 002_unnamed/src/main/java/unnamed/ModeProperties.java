package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Properties;

/**
 * The installer properties of a run: those of the properties or response file, then the
 * command line's -D values.
 */
public class ModeProperties extends Properties
{
    /**
     * Reads properties-file text. With replace set, a key read replaces the value held;
     * otherwise a value already held is kept.
     */
    public void loadProperties( Reader reader, boolean replace ) throws IOException
    {
        Properties read = new Properties();
        try
        {
            read.load( reader );
        }
        finally
        {
            reader.close();
        }
        for ( Enumeration keys = read.propertyNames(); keys.hasMoreElements(); )
        {
            String key = (String) keys.nextElement();
            if ( replace || !containsKey( key ) )
            {
                setProperty( key, read.getProperty( key ) );
            }
        }
    }
}

package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/*
 * Runs a command line and reads its standard output line by line; readLine gives null at the end
 * of the output, once the process has ended.
 */
public class FlexeraProcessReader
{
    private final Process process;
    private final BufferedReader reader;

    public FlexeraProcessReader( String commandLine ) throws IOException
    {
        process = Runtime.getRuntime().exec( commandLine );
        process.getOutputStream().close();
        reader = new BufferedReader( new InputStreamReader( process.getInputStream() ) );
    }

    public String readLine() throws IOException
    {
        String line = reader.readLine();
        if ( line == null )
        {
            reader.close();
            try
            {
                process.waitFor();
            }
            catch ( InterruptedException e )
            {
                Thread.currentThread().interrupt();
            }
        }
        return line;
    }
}

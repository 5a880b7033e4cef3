package com.zerog.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/*
 * Sends standard output and standard error to the files named by lax.stdout.redirect and
 * lax.stderr.redirect (set from the launcher properties); "console" or an empty value keeps the
 * console. outFile and errFile hold the files in use, or null.
 */
public class DebugOutputConfig
{
    public static File outFile;
    public static File errFile;

    public static void configStdInStdOutStdErrOnSupportedPlatforms()
    {
        File out = redirectTarget( System.getProperty( "lax.stdout.redirect" ) );
        File err = redirectTarget( System.getProperty( "lax.stderr.redirect" ) );
        try
        {
            if ( out != null )
            {
                System.setOut( open( out ) );
                outFile = out;
            }
            if ( err != null )
            {
                System.setErr( err.equals( out ) ? System.out : open( err ) );
                errFile = err;
            }
        }
        catch ( IOException e )
        {
            System.err.println( "Could not redirect output: " + e.getMessage() );
        }
        ZGSys.initialize();
    }

    public static File stdOutFile()
    {
        return outFile;
    }

    public static File stdErrFile()
    {
        return errFile;
    }

    private static File redirectTarget( String value )
    {
        if ( value == null || value.trim().length() == 0 || value.trim().equalsIgnoreCase( "console" ) )
        {
            return null;
        }
        return new File( value.trim() ).getAbsoluteFile();
    }

    private static PrintStream open( File file ) throws IOException
    {
        File parent = file.getParentFile();
        if ( parent != null )
        {
            parent.mkdirs();
        }
        return new PrintStream( new FileOutputStream( file , true ) , true );
    }
}

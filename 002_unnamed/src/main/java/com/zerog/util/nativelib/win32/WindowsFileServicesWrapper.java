package com.zerog.util.nativelib.win32;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/*
 * File operations Windows carries out at the next restart (for files in use). Outside Windows a
 * file in use can be deleted or moved at once; the operation is done when this VM ends.
 */
public class WindowsFileServicesWrapper
{
    public static void deleteOnReboot( final String path )
    {
        atExit( new Runnable()
        {
            public void run()
            {
                delete( new File( path ) );
            }
        } );
    }

    public static void moveOnReboot( final String from , final String to )
    {
        atExit( new Runnable()
        {
            public void run()
            {
                try
                {
                    Files.move( new File( from ).toPath() , new File( to ).toPath() , StandardCopyOption.REPLACE_EXISTING );
                }
                catch ( IOException e )
                {
                    System.err.println( "Could not move " + from + " to " + to + ": " + e.getMessage() );
                }
            }
        } );
    }

    private static void atExit( Runnable operation )
    {
        Runtime.getRuntime().addShutdownHook( new Thread( operation ) );
    }

    private static void delete( File file )
    {
        File[] children = file.listFiles();
        if ( children != null )
        {
            for ( File child : children )
            {
                delete( child );
            }
        }
        file.delete();
    }
}

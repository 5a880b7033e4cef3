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
                try
                {
                    com.zerog.common.java.io.FileUtil.deleteRecursively( new File( path ) );
                }
                catch ( IOException e )
                {
                    System.err.println( "Could not delete " + path + ": " + e.getMessage() );
                }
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
}

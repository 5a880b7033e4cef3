package com.zerog.ia.platform;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import unnamed.ProcessContext;

/**
 * Facts about the platform under the running VM. On Windows a 32-bit VM on a 64-bit system
 * runs under WOW64; the system then names the native processor in PROCESSOR_ARCHITEW6432 and the
 * emulated one in PROCESSOR_ARCHITECTURE.
 */
public class Sys
{
    /**
     * Starts the command in execDir (the current directory when null); with waitForCompletion the
     * call waits and records the exit code. A process that cannot start is recorded as the
     * context's failure.
     */
    public static void startProcess( ProcessContext context, String[] commandLine, String execDir, boolean waitForCompletion )
    {
        try
        {
            ProcessBuilder builder = new ProcessBuilder( commandLine );
            if ( execDir != null && execDir.length() > 0 )
            {
                builder.directory( new File( execDir ) );
            }
            Process process = builder.start();
            context.setProcess( process );
            if ( waitForCompletion )
            {
                context.setExitCode( process.waitFor() );
            }
        }
        catch ( IOException e )
        {
            context.setFailure( e );
        }
        catch ( InterruptedException e )
        {
            Thread.currentThread().interrupt();
            context.setFailure( e );
        }
    }

    public static boolean isRunningWow64()
    {
        return System.getenv( "PROCESSOR_ARCHITEW6432" ) != null;
    }

    /** @return the native processor architecture, such as "AMD64", "IA64" or "X86" */
    public static String getNativeArchitecture()
    {
        String arch = System.getenv( "PROCESSOR_ARCHITEW6432" );
        if ( arch == null )
        {
            arch = System.getenv( "PROCESSOR_ARCHITECTURE" );
        }
        if ( arch == null )
        {
            arch = System.getProperty( "os.arch", "" );
        }
        return arch.toUpperCase( Locale.ENGLISH );
    }
}

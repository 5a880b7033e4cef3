package com.zerog.ia.platform;

import java.util.Locale;

/**
 * Facts about the platform under the running VM. On Windows a 32-bit VM on a 64-bit system
 * runs under WOW64; the system then names the native processor in PROCESSOR_ARCHITEW6432 and the
 * emulated one in PROCESSOR_ARCHITECTURE.
 */
public class Sys
{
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

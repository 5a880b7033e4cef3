package com.zerog.util.nativelib.win32;

/*
 * A Windows call failed; carries the Windows error code (5 is ERROR_ACCESS_DENIED, 120
 * ERROR_CALL_NOT_IMPLEMENTED).
 */
public class Win32Exception extends RuntimeException
{
    public static final int ERROR_CALL_NOT_IMPLEMENTED = 120;

    private final int errorCode;

    public Win32Exception( String message , int errorCode )
    {
        super( message + " (error " + errorCode + ")" );
        this.errorCode = errorCode;
    }

    public int getErrorCode()
    {
        return errorCode;
    }

    /** The error of a Windows call made where there is no Windows. */
    static Win32Exception notOnThisPlatform( String call )
    {
        return new Win32Exception( call + ": the Windows API is not available on " + System.getProperty( "os.name" ) , ERROR_CALL_NOT_IMPLEMENTED );
    }
}

// Stand-in for the classic Mac OS runtime (MRJ) class of the same name, which no registry serves:
// a Toolbox result code other than 0 (noErr) as an unchecked error.
package com.apple.mrj.macos.toolbox;

public class MacOSError extends RuntimeException
{
    private final int error;

    public MacOSError( int error )
    {
        super( "Mac OS error " + error );
        this.error = error;
    }

    public int getError()
    {
        return error;
    }

    public static void CheckResult( int result )
    {
        if ( result != 0 )
        {
            throw new MacOSError( result );
        }
    }

    /** CheckResult under its other spelling. */
    public static void checkResult( int result )
    {
        CheckResult( result );
    }
}

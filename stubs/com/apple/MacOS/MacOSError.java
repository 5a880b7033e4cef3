// Stand-in for the classic Mac OS runtime class com.apple.MacOS.MacOSError, which no registry
// serves: a Toolbox result code other than 0 (noErr) as an unchecked error.
package com.apple.MacOS;

public class MacOSError extends RuntimeException
{
    public MacOSError( int error )
    {
        super( "Mac OS error " + error );
    }

    public static void CheckResult( int result )
    {
        if ( result != 0 )
        {
            throw new MacOSError( result );
        }
    }
}

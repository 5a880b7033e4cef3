package com.zerog.util.nativelib.win32;

/*
 * File system facts the installer's Windows library gives. Outside Windows the calls fail with a
 * Win32Exception (ERROR_CALL_NOT_IMPLEMENTED); callers make them only on Windows.
 */
public class Win32File
{
    /** 1 when the user has administrator rights, 0 when not. */
    public static int isAdministrator()
    {
        throw Win32Exception.notOnThisPlatform( "CheckTokenMembership" );
    }

    /** The root paths of the drives ("C:\"). */
    public static String[] getAllVolumes()
    {
        throw Win32Exception.notOnThisPlatform( "GetLogicalDriveStrings" );
    }
}

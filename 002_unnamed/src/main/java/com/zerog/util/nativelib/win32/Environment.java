package com.zerog.util.nativelib.win32;

/*
 * Tells running Windows programs that the environment variables changed (a WM_SETTINGCHANGE
 * broadcast). Outside Windows the call fails with a Win32Exception (ERROR_CALL_NOT_IMPLEMENTED).
 */
public class Environment
{
    public static void refresh()
    {
        throw Win32Exception.notOnThisPlatform( "SendMessageTimeout(WM_SETTINGCHANGE)" );
    }
}

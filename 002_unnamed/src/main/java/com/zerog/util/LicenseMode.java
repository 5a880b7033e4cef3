package com.zerog.util;

/*
 * The licence mode of the designer: the same flag as the licence key check (xsc). '0' means no
 * licence key is configured, so the designer offers its licence entry.
 */
public class LicenseMode
{
    public static char getModeChar()
    {
        return xsc.b();
    }
}

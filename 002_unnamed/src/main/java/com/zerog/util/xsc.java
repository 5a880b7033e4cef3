package com.zerog.util;

/*
 * The licence key flag read by the licence and build checks. No key ships with this build: b()
 * answers '0' (no key configured), so those checks stay in force.
 */
public class xsc
{
    public static char b()
    {
        return '0';
    }
}

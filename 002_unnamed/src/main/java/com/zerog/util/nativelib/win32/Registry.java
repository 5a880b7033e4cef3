package com.zerog.util.nativelib.win32;

/*
 * The Windows registry, reached through the installer's Windows library with key handles (ints).
 * Outside Windows there is no registry: every call fails with a Win32Exception
 * (ERROR_CALL_NOT_IMPLEMENTED), which the callers treat as a missing key or value.
 */
public class Registry
{
    public static int openKey( String path , int access )
    {
        throw Win32Exception.notOnThisPlatform( "RegOpenKeyEx " + path );
    }

    public static int openKey( int parent , String subKey , int access )
    {
        throw Win32Exception.notOnThisPlatform( "RegOpenKeyEx " + subKey );
    }

    public static int createKey( String path , int access )
    {
        throw Win32Exception.notOnThisPlatform( "RegCreateKeyEx " + path );
    }

    public static void closeKey( int handle )
    {
        throw Win32Exception.notOnThisPlatform( "RegCloseKey" );
    }

    public static void deleteKey( int parent , String subKey )
    {
        throw Win32Exception.notOnThisPlatform( "RegDeleteKey " + subKey );
    }

    public static void deleteKey( int parent , String subKey , int access )
    {
        throw Win32Exception.notOnThisPlatform( "RegDeleteKeyEx " + subKey );
    }

    public static int queryKeySubKeyCnt( int handle )
    {
        throw Win32Exception.notOnThisPlatform( "RegQueryInfoKey" );
    }

    public static int queryKeyValueCnt( int handle )
    {
        throw Win32Exception.notOnThisPlatform( "RegQueryInfoKey" );
    }

    public static String enumKey( int handle , int index )
    {
        throw Win32Exception.notOnThisPlatform( "RegEnumKeyEx" );
    }

    public static int getValueType( int handle , String name )
    {
        throw Win32Exception.notOnThisPlatform( "RegQueryValueEx " + name );
    }

    public static String getStringValue( int handle , String name )
    {
        throw Win32Exception.notOnThisPlatform( "RegQueryValueEx " + name );
    }

    public static byte[] getBinaryValue( int handle , String name )
    {
        throw Win32Exception.notOnThisPlatform( "RegQueryValueEx " + name );
    }

    public static int getIntValue( int handle , String name )
    {
        throw Win32Exception.notOnThisPlatform( "RegQueryValueEx " + name );
    }

    public static void setValue( int handle , String name , int value )
    {
        throw Win32Exception.notOnThisPlatform( "RegSetValueEx " + name );
    }

    public static void setValue( int handle , String name , String value )
    {
        throw Win32Exception.notOnThisPlatform( "RegSetValueEx " + name );
    }

    public static void setValue( int handle , String name , byte[] value )
    {
        throw Win32Exception.notOnThisPlatform( "RegSetValueEx " + name );
    }

    public static void deleteKeyValue( int handle , String name )
    {
        throw Win32Exception.notOnThisPlatform( "RegDeleteValue " + name );
    }
}

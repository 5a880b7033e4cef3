package com.zerog.ia.api.pub;

/*
 * Reads and writes Windows registry keys and values for custom code; keyPath is the full path
 * with backslashes ("HKEY_LOCAL_MACHINE\SOFTWARE\..."), an empty valueName the key's default value.
 */
public interface SimpleRegistryManager
{
    boolean setRegistryKeyValue( String keyPath , String valueName , Object data );

    Object getRegistryKeyValue( String keyPath , String valueName );

    boolean deleteRegistryKeyValue( String keyPath , String valueName );

    boolean createRegistryKey( String keyPath );

    boolean deleteRegistryKey( String keyPath );
}

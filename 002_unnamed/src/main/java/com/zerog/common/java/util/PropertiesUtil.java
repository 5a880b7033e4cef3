package com.zerog.common.java.util;

import java.util.Properties;

/*
 * Combining property sets.
 */
public class PropertiesUtil
{
    /** A new set holding base and, over it, every property of extension. */
    public static Properties mergeProps( Properties base , Properties extension )
    {
        Properties merged = new Properties();
        mergeIntoProps( merged , base );
        mergeIntoProps( merged , extension );
        return merged;
    }

    /** Puts every property of additional into target, replacing values of the same name. */
    public static void mergeIntoProps( Properties target , Properties additional )
    {
        for ( String name : additional.stringPropertyNames() )
        {
            target.setProperty( name , additional.getProperty( name ) );
        }
    }
}

package com.zerog.util;

import java.util.Vector;

/*
 * Keeps a strong reference to objects (singletons, classes) for the life of the program, so that
 * they are not collected or unloaded while only the program's static fields point at them.
 */
public class ObjectKeeper
{
    private static final Vector objects = new Vector();

    public static synchronized void addObject( Object object )
    {
        if ( object != null && !objects.contains( object ) )
        {
            objects.addElement( object );
        }
    }
}

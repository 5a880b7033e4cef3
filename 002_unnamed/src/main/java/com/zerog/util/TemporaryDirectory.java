package com.zerog.util;

import java.io.File;
import java.util.Vector;

/*
 * Temporary directories: the system one (java.io.tmpdir, or lax.nl.env.iatempdir when set) and a
 * common one that this run creates under it and deletes at the end (wipeOutAutoDeleteInstances).
 */
public class TemporaryDirectory extends File
{
    private static TemporaryDirectory systemInstance;
    private static TemporaryDirectory commonInstance;
    private static final Vector autoDeleteInstances = new Vector();

    private TemporaryDirectory( String path )
    {
        super( path );
    }

    public static synchronized TemporaryDirectory getSystemInstance()
    {
        if ( systemInstance == null )
        {
            String path = System.getProperty( "lax.nl.env.iatempdir" );
            if ( path == null || path.trim().length() == 0 || !new File( path ).isDirectory() )
            {
                path = System.getProperty( "java.io.tmpdir" );
            }
            systemInstance = new TemporaryDirectory( new File( path ).getAbsolutePath() );
        }
        return systemInstance;
    }

    public static synchronized TemporaryDirectory getCommonInstance() throws java.io.IOException
    {
        if ( commonInstance == null || !commonInstance.isDirectory() )
        {
            File system = getSystemInstance();
            TemporaryDirectory dir;
            do
            {
                dir = new TemporaryDirectory( new File( system , Long.toString( System.nanoTime() & 0xffffffffL , 36 ) + ".tmp" ).getPath() );
            }
            while ( dir.exists() );
            if ( !dir.mkdirs() )
            {
                throw new java.io.IOException( "Cannot create the temporary directory " + dir );
            }
            commonInstance = dir;
            autoDeleteInstances.addElement( dir );
        }
        return commonInstance;
    }

    public static synchronized void wipeOutAutoDeleteInstances()
    {
        for ( int i = 0; i < autoDeleteInstances.size(); i++ )
        {
            try
            {
                com.zerog.common.java.io.FileUtil.deleteRecursively( (File) autoDeleteInstances.elementAt( i ) );
            }
            catch ( java.io.IOException e )
            {
                // the others are still deleted
            }
        }
        autoDeleteInstances.removeAllElements();
        commonInstance = null;
    }
}

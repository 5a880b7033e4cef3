package com.zerog.util.commands;

import java.io.File;
import java.util.Hashtable;
import unnamed.FlexeraCommand;

/*
 * The commands the installer may run. FlexeraCommand itself runs any command line; each class of
 * this package stands for one system program and is available only where that program is found
 * on the search path (PATH). Classes not listed here are not available.
 */
public class Catalog
{
    private static Catalog instance;

    private final Hashtable programs = new Hashtable();

    private Catalog()
    {
        programs.put( aptget.class , "apt-get" );
        programs.put( dpkg.class , "dpkg" );
        programs.put( id.class , "id" );
        programs.put( installp.class , "installp" );
        programs.put( inutoc.class , "inutoc" );
        programs.put( pkgadd.class , "pkgadd" );
        programs.put( pkginfo.class , "pkginfo" );
        programs.put( pkgrm.class , "pkgrm" );
        programs.put( plutil.class , "plutil" );
        programs.put( rpm.class , "rpm" );
        programs.put( swinstall.class , "swinstall" );
        programs.put( swremove.class , "swremove" );
        programs.put( tar.class , "tar" );
        programs.put( yum.class , "yum" );
        programs.put( zypper.class , "zypper" );
    }

    public static synchronized Catalog getInstance()
    {
        if ( instance == null )
        {
            instance = new Catalog();
        }
        return instance;
    }

    public boolean isCommandAvailable( Class commandClass )
    {
        if ( commandClass == FlexeraCommand.class )
        {
            return true;
        }
        String program = (String) programs.get( commandClass );
        return program != null && findProgram( program ) != null;
    }

    /** The program's file on the search path, or null. */
    public static File findProgram( String program )
    {
        String path = System.getenv( "PATH" );
        if ( path == null )
        {
            return null;
        }
        for ( String dir : path.split( File.pathSeparator ) )
        {
            File candidate = new File( dir.length() == 0 ? "." : dir , program );
            if ( candidate.isFile() && candidate.canExecute() )
            {
                return candidate;
            }
        }
        return null;
    }
}

package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/*
 * The installer's File: a java.io.File with the path helpers the installer and builder use
 * (path, name and directory resolution, copying, listing a tree, batch paths, Mac type codes).
 */
public class FlexeraFile extends File
{
    public FlexeraFile( String path )
    {
        super( path );
    }

    public FlexeraFile( String parent , String child )
    {
        super( parent , child );
    }

    public FlexeraFile( File parent , String child )
    {
        super( parent , child );
    }

    public FlexeraFile( File file )
    {
        super( file.getPath() );
    }

    public static FlexeraFile from( File file )
    {
        if ( file == null || file instanceof FlexeraFile )
        {
            return (FlexeraFile) file;
        }
        return new FlexeraFile( file );
    }

    /** The absolute path of the file. */
    public static String pathOf( File file )
    {
        return file.getAbsolutePath();
    }

    /** The absolute path with "." and ".." steps removed. */
    public static String getNormalizedPath( File file )
    {
        return file.getAbsoluteFile().toPath().normalize().toString();
    }

    /** The last name of the path; for a path that ends with a separator, the name before it. */
    /** The folder that holds the file; "" for a file without one. */
    public static String getParentPath( File file )
    {
        String parent = file.getParent();
        return parent == null ? "" : parent;
    }

    public static String getName( File file )
    {
        String name = file.getName();
        if ( name.length() == 0 )
        {
            String path = file.getPath();
            int end = path.length();
            while ( end > 0 && ( path.charAt( end - 1 ) == '/' || path.charAt( end - 1 ) == separatorChar ) )
            {
                end--;
            }
            name = path.substring( path.lastIndexOf( separatorChar , end - 1 ) + 1 , end );
        }
        return name;
    }

    public static String getFileName( File file )
    {
        return getName( file );
    }

    /** The file at its real path (links resolved), or at its absolute path when that fails. */
    public static FlexeraFile resolve( File file )
    {
        return new FlexeraFile( resolveDirectory( file ) );
    }

    /** Deletes the file, or the directory with everything in it. */
    public static void deleteTree( File file )
    {
        File[] children = file.isDirectory() && !java.nio.file.Files.isSymbolicLink( file.toPath() ) ? file.listFiles() : null;
        for ( int i = 0; children != null && i < children.length; i++ )
        {
            deleteTree( children[i] );
        }
        file.delete();
    }

    /** The real path of a directory (links resolved), or its absolute path when that fails. */
    public static String resolveDirectory( File directory )
    {
        try
        {
            return directory.getCanonicalPath();
        }
        catch ( IOException e )
        {
            return directory.getAbsolutePath();
        }
    }

    public static String resolvePath( File file )
    {
        return resolveDirectory( file );
    }

    public static boolean isWritable( File file )
    {
        if ( file.exists() )
        {
            return file.canWrite();
        }
        // a missing folder can be made where its nearest existing parent folder can be written
        File parent = file.getAbsoluteFile().getParentFile();
        while ( parent != null && !parent.exists() )
        {
            parent = parent.getParentFile();
        }
        return parent != null && parent.isDirectory() && parent.canWrite();
    }

    public static void copyFile( File source , File destination ) throws IOException
    {
        try ( InputStream in = new FileInputStream( source ) ; OutputStream out = new FileOutputStream( destination ) )
        {
            in.transferTo( out );
        }
        destination.setLastModified( source.lastModified() );
    }

    /**
     * The path as a batch file may use it: on Windows a path with spaces is quoted, elsewhere the
     * path is returned as it is.
     */
    public static String toBatchPath( String path )
    {
        if ( separatorChar == '\\' && path.indexOf( ' ' ) >= 0 && !path.startsWith( "\"" ) )
        {
            return "\"" + path + "\"";
        }
        return path;
    }

    /** Type and creator codes exist only on classic Mac OS file systems: nothing to set here. */
    public static void setFileTypeAndCreator( File file , String type , String creator )
    {
    }

    public static void setMacFileTypeAndCreator( File file , String type , String creator )
    {
        setFileTypeAndCreator( file , type , creator );
    }

    /** True when the file exists and this process may delete it (its directory is writable). */
    public boolean canBeRemoved()
    {
        File parent = getAbsoluteFile().getParentFile();
        return exists() && parent != null && parent.canWrite();
    }

    /** Called where an operation needs the file to exist and it does not: logs the path. */
    protected void handleMissingFile()
    {
        FlexeraLog.debugOut( "File does not exist: " + getAbsolutePath() );
    }

    /**
     * The files under this directory (with recursive, of every sub-directory too), as FlexeraFiles;
     * directories themselves are not listed.
     */
    public java.util.Vector getFiles( boolean recursive )
    {
        java.util.Vector files = new java.util.Vector();
        collectFiles( this, recursive, files );
        return files;
    }

    private static void collectFiles( File dir, boolean recursive, java.util.Vector files )
    {
        File[] children = dir.listFiles();
        if ( children == null )
        {
            return;
        }
        for ( int i = 0; i < children.length; i++ )
        {
            if ( children[i].isDirectory() )
            {
                if ( recursive )
                {
                    collectFiles( children[i], true, files );
                }
            }
            else
            {
                files.addElement( new FlexeraFile( children[i] ) );
            }
        }
    }

    /** The paths of the files under this directory (with recursive, of every sub-directory too). */
    public String[] listPaths( boolean recursive ) throws FileNotFoundException
    {
        if ( !isDirectory() )
        {
            throw new FileNotFoundException( getPath() );
        }
        Vector paths = new Vector();
        collect( this , recursive , paths );
        String[] result = new String[paths.size()];
        paths.copyInto( result );
        return result;
    }

    private static void collect( File dir , boolean recursive , Vector paths )
    {
        File[] children = dir.listFiles();
        if ( children == null )
        {
            return;
        }
        for ( File child : children )
        {
            if ( child.isDirectory() )
            {
                if ( recursive )
                {
                    collect( child , true , paths );
                }
            }
            else
            {
                paths.addElement( child.getPath() );
            }
        }
    }

    /** This file's path from the folder base, with .. where it lies outside it. */
    public String getRelativePath(String base) {
        return new File(base).getAbsoluteFile().toPath().normalize().relativize(getAbsoluteFile().toPath().normalize()).toString();
    }
}

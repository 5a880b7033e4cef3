package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The archive the running installer was loaded from: the jar or zip on the class path that holds
 * preinstaller.properties (the builder writes it at the root of every installer).
 */
public class InstallerArchive
{
    public static class ArchiveException extends Exception
    {
        public ArchiveException( String message )
        {
            super( message );
        }
    }

    private static final String MARKER = "preinstaller.properties";
    private static InstallerArchive instance;

    private final ZipFile zipFile;

    private InstallerArchive( ZipFile zipFile )
    {
        this.zipFile = zipFile;
    }

    public static synchronized InstallerArchive getInstance() throws ArchiveException
    {
        if ( instance == null )
        {
            StringTokenizer tokens = new StringTokenizer( System.getProperty( "java.class.path", "" ), File.pathSeparator );
            while ( instance == null && tokens.hasMoreTokens() )
            {
                File entry = new File( tokens.nextToken() );
                if ( !entry.isFile() )
                {
                    continue;
                }
                try
                {
                    ZipFile zip = new ZipFile( entry );
                    if ( zip.getEntry( MARKER ) != null )
                    {
                        instance = new InstallerArchive( zip );
                    }
                    else
                    {
                        zip.close();
                    }
                }
                catch ( IOException notAZip )
                {
                    // not an archive: go on with the next class-path entry
                }
            }
            if ( instance == null )
            {
                throw new ArchiveException( "No installer archive holding " + MARKER + " on the class path" );
            }
        }
        return instance;
    }

    public InputStream getEntryStream( String name ) throws ArchiveException, IOException
    {
        ZipEntry entry = zipFile.getEntry( name );
        if ( entry == null )
        {
            throw new ArchiveException( name + " not found in " + zipFile.getName() );
        }
        return zipFile.getInputStream( entry );
    }
}

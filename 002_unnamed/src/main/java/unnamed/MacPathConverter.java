package unnamed;

/*
 * Turns a slash path into the colon path of classic Mac OS: "/Disk/Folder/file" gives
 * "Disk:Folder:file", a relative "Folder/file" gives ":Folder:file".
 */
public class MacPathConverter
{
    public static String convert( String path )
    {
        if ( path == null || path.indexOf( '/' ) < 0 )
        {
            return path;
        }
        String converted = path.replace( '/' , ':' );
        return path.startsWith( "/" ) ? converted.substring( 1 ) : ":" + converted;
    }
}

package unnamed;

import java.io.File;
import java.io.IOException;

/*
 * Finds the name of the Mac OS X startup disk: the entry of /Volumes that leads to "/". Gives
 * null when there is none (not a Mac).
 */
public class MacStartupDisk
{
    public static String getStartupDiskInfo()
    {
        File[] volumes = new File( "/Volumes" ).listFiles();
        if ( volumes == null )
        {
            return null;
        }
        for ( File volume : volumes )
        {
            try
            {
                if ( volume.getCanonicalPath().equals( "/" ) )
                {
                    return volume.getName();
                }
            }
            catch ( IOException e )
            {
                // skip a volume that cannot be resolved
            }
        }
        return null;
    }
}

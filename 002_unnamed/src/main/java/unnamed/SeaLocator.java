package unnamed;

import java.io.File;

/**
 * The launcher of a self-extracting installer leaves a file "sea_loc" in the working directory
 * whose first line is the path of the installer executable.
 */
public class SeaLocator
{
    public static File getSeaLocFile()
    {
        return new File( System.getProperty( "user.dir" ), "sea_loc" );
    }
}

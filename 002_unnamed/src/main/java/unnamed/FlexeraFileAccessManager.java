package unnamed;

import java.io.File;

/*
 * Tells whether this process may look at a file: a file must be readable, a directory readable
 * and searchable.
 */
public class FlexeraFileAccessManager
{
    private static final FlexeraFileAccessManager instance = new FlexeraFileAccessManager();

    public static FlexeraFileAccessManager getInstance()
    {
        return instance;
    }

    public Permissions getPermissions( File file )
    {
        return new Permissions( file.canRead() && ( !file.isDirectory() || file.canExecute() ) );
    }

    public static class Permissions
    {
        private final boolean allowed;

        Permissions( boolean allowed )
        {
            this.allowed = allowed;
        }

        public boolean isAllowed()
        {
            return allowed;
        }
    }
}

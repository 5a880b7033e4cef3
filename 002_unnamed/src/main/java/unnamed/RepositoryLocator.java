package unnamed;

import java.io.File;
import java.util.Hashtable;

/**
 * Finds the files of product registry repositories (the system's global one and the local one
 * beside an installed product) and remembers which file each loaded repository belongs to.
 */
public abstract class RepositoryLocator {

    private static RepositoryLocator defaultLocator;

    private final Hashtable repositoryFiles = new Hashtable();

    public static synchronized RepositoryLocator getDefault() {
        if (defaultLocator == null) {
            defaultLocator = new DefaultRepositoryLocator();
        }
        return defaultLocator;
    }

    public abstract File getGlobalRepositoryFile();

    public abstract File getLocalRepositoryFile(File from);

    public abstract String getFileName();

    public void setRepositoryFile(Repository repository, File file) {
        repositoryFiles.put(repository, file);
    }

    public File getRepositoryFile(Repository repository) {
        return (File) repositoryFiles.get(repository);
    }
}

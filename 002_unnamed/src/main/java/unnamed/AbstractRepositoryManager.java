package unnamed;

import java.io.IOException;

/** Loads and stores product registry repositories; getInstance gives the manager of this system. */
public abstract class AbstractRepositoryManager {

    private static AbstractRepositoryManager instance;

    public static synchronized AbstractRepositoryManager getInstance() {
        if (instance == null) {
            instance = new RepositoryManager();
        }
        return instance;
    }

    public abstract RepositoryLocator getLocator();

    public abstract Repository getGlobalRepository() throws IOException, RepositoryException;

    public abstract Repository openLocalRepository(String fileName) throws IOException, RepositoryException;

    public abstract void saveRepository(Repository repository) throws IOException;

    public abstract void saveRepositoryWithHiding(Repository repository, boolean hidden) throws IOException;
}

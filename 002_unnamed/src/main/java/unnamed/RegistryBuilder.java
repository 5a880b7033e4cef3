package unnamed;

import java.io.File;
import java.io.IOException;

/**
 * Reads a registry of installed products from a registry file other than the ones the repository
 * manager looks after (for example the one in the user's home directory).
 */
public class RegistryBuilder {
    private static final RegistryBuilder instance = new RegistryBuilder();
    private final Configuration configuration = new Configuration();

    public static RegistryBuilder getInstance() {
        return instance;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    /** The registry kept in the file. */
    public Repository buildRegistry(String path) throws IOException, RegistryBuildException {
        File file = new File(path);
        if (!file.isFile()) {
            throw new IOException("No registry file " + path);
        }
        RepositoryManager manager = (RepositoryManager) RepositoryManager.getInstance();
        Repository previous = manager.getLocalRepository();
        manager.loadLocalRepository(file);
        Repository built = manager.getLocalRepository();
        if (built == null || built == previous) {
            throw new RegistryBuildException("Could not read the registry " + path);
        }
        return built;
    }

    /** How registry files are named. */
    public static class Configuration {
        public String getRegistryFileName() {
            return ".com.zerog.registry.xml";
        }
    }
}

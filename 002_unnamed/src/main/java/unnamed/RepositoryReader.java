package unnamed;

/** Builds a product registry repository from its stored form. */
public interface RepositoryReader {

    Repository read() throws RepositoryException;
}
